/*
 * Writes each record's toISIExportFormat text plus a newline to the given file, replacing its
 * contents; I/O errors are printed to standard error instead of thrown.
 */
package solvenor.io.data.wos;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Vector;

/**
 * write WOS-style records
 */
public class WOSWriter {

	/**
	 * write WOS records to a file
	 * 
	 * @param records
	 * @param outputFile
	 */
	public static void write(Vector<WOSRec> records, File outputFile) {

		try {
			FileWriter out = new FileWriter(outputFile);
			BufferedWriter bw = new BufferedWriter(out);

			for (WOSRec rec : records) {
				bw.write(rec.toISIExportFormat() + "\n");
			}

			// bw.flush must run before out.close, or text still buffered in bw would be lost.
			out.flush();
			bw.flush();

			out.close();
			bw.close();

			System.err.println("Output generated: " + outputFile.getAbsolutePath());
		} catch (IOException ioe) {
			System.err.println("WOSWriter: " + ioe.getMessage());
		}
	}
}
