package solvenor.io.data.csv;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Arrays;
import java.util.Vector;

/**
 * Reads CSV records, one per line, e.g. "uid","year","x","author","title","abstract", for the
 * database import.
 */
public class CSVReader {
	
	public CSVReader() {
	}
	
	/**
	 * The non-empty lines of a CSV file, or of every .csv file in a directory (in name order).
	 */
	public static Vector<String> getContent(String path) {
		Vector<String> lines = new Vector<String>();
		File f = new File(path);
		File[] files;
		if (f.isDirectory()) {
			// The suffix match ignores case, so .CSV files are included.
			files = f.listFiles((dir, name) -> name.toLowerCase().endsWith(".csv"));
			// listFiles gives null when the directory cannot be read; the result is then empty.
			if (files == null)
				return lines;
			Arrays.sort(files);
		} else {
			files = new File[] { f };
		}
		for (File file : files) {
			try {
				BufferedReader br = new BufferedReader(new FileReader(file));
				String line = null;
				while ((line = br.readLine()) != null) {
					// Blank lines are skipped, and other lines keep their spacing. A file that
					// fails to read is logged and the rest are still read.
					if (line.trim().length() > 0)
						lines.add(line);
				}
				br.close();
			} catch (IOException e) {
				System.err.println("CSVReader: " + e.getMessage());
			}
		}
		return lines;
	}
}
