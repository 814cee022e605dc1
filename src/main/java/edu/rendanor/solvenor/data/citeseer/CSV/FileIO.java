/*
 * Wraps a buffered reader over one file, opened in the constructor, and hands out its lines one
 * call at a time. If the file cannot be opened, or once the end has been reached and the reader
 * closed, readLine returns null, so callers loop until they get null.
 */
package edu.rendanor.solvenor.data.citeseer.CSV;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public class FileIO {

	File f;
	FileReader fr;
	BufferedReader br;
	boolean IsReadyRead ;
	
	public FileIO (File f) {
		this.f = f;
		IsReadyRead = false;
		
		try {
			this.fr = new FileReader(f);
			this.br = new BufferedReader(fr);
			IsReadyRead = true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	public String readLine() {

			String line;
			if (IsReadyRead)
			try {
				line = this.br.readLine();	
			if (line == null) {
				this.IsReadyRead = false;				
				this.close();
				return null;
			}
			else
				return line;
			} catch (IOException e) {
				e.printStackTrace();
			}
		return null;
		
	}
	
	private void close() throws IOException {
		this.br.close();
	}
}
