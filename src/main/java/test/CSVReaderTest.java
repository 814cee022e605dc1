/*
 * Starts the program by constructing a CSVReader with no arguments.
 */
package test;

import solvenor.io.data.csv.CSVReader;

public class CSVReaderTest {
	
	public static void main(String[] args) {
		new CSVReader();
	}

}
