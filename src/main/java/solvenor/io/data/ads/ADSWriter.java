/*
 * Writes WOSRec lists as ISI export text. The static method writes the FN and VR header lines,
 * each record's export text and an EF trailer. It returns 0 on success, or prints the message and
 * returns 1 after an IOException. The instance method only prints a timestamp and constructs a
 * Database named dbName.
 */
package solvenor.io.data.ads;

import solvenor.io.data.wos.WOSRec;
import solvenor.io.database.Database;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

public class ADSWriter {
		
	public static int exportInISIExportFormat(File file, Vector<WOSRec> records) {
		try {
			FileWriter writer = new FileWriter(file);
			BufferedWriter bufWriter = new BufferedWriter(writer);
			
			bufWriter.write("FN ISI Export Format"+"\n");
			bufWriter.write("VR 1.0"+"\n");

			// Each record's text is followed by a newline, so the EF line starts on its own line.
			for(Iterator i=records.iterator(); i.hasNext();) {
				WOSRec rec = (WOSRec)i.next();
				bufWriter.write(rec.toISIExportFormat()+"\n");
			}
			
			bufWriter.write("EF"+"\n");
			bufWriter.flush();
			writer.flush();
			
			bufWriter.close();
			writer.close();
			
			return 0;
		} catch (IOException e) {
			System.err.println("ADSWriter: "+e.getMessage());
		}
		return 1;
	}


	/**
	 * Initialize the given database.
	 * @param file
	 * @param dbName
	 */
	public void exportInISIExportFormat(File file, String dbName) {
		System.err.println(new Date()+"\tInitializing database ...");
		new Database(dbName);
		
	}
}
