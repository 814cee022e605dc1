package edu.rendanor.solvenor.util;

import edu.rendanor.solvenor.io.filters.InputFilenameFilter;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

/**
 * Removes duplicate records from data files in the ISI Export format. The data files of the input
 * directory (download*.txt) are read in name order; a record whose UT was already seen, in the
 * same file or an earlier one, is dropped. Each file is written under its own name to the output
 * directory, its records unchanged. Records without a UT are compared by their whole text.
 */
public class DuplicatesRemoval {
	int records = 0;	// records read
	int duplicates = 0;	// records dropped
	
	/**
	 * All the work is done here; the counts and errors go to stderr. An IOException stops the run,
	 * and files already written stay.
	 */
	public DuplicatesRemoval(File inDir, File outDir) {
		File[] files = inDir.listFiles(new InputFilenameFilter());
		// Only a missing or unreadable directory gives null. An empty one gives an empty array,
		// and then nothing is written.
		if (files == null) {
			System.err.println("DuplicatesRemoval: no data files in " + inDir);
			return;
		}
		// Name order decides which copy of a record is kept: the one in the earliest file.
		Arrays.sort(files);
		outDir.mkdirs();
		// The set is shared across files, so a UT seen in an earlier file drops the record in a
		// later one.
		Set<String> seen = new HashSet<String>();
		try {
			for (File f : files) {
				Vector<String> kept = new Vector<String>();
				for (String rec : readRecords(f)) {
					records++;
					String ut = field(rec, "UT");
					// An empty UT counts as missing. The key is then the whole text of the record,
					// tags included.
					String key = (ut != null && ut.length() > 0) ? ut : rec;
					if (seen.add(key)) {
						kept.add(rec);
					} else {
						duplicates++;
					}
				}
				// A file whose records were all dropped is still written, with only the FN, VR and
				// EF lines.
				writeRecords(new File(outDir, f.getName()), kept);
			}
		} catch (IOException e) {
			System.err.println("DuplicatesRemoval: " + e.getMessage());
		}
		System.err.println("DuplicatesRemoval: " + records + " records read, " + duplicates + " duplicates removed.");
	}
	
	/**
	 * The records of an ISI Export file as they stand, each from its PT line to its ER line with
	 * every line ended by "\n"; FN, VR, EF and blank lines between records are left out.
	 */
	public static Vector<String> readRecords(File f) throws IOException {
		Vector<String> recs = new Vector<String>();
		BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(f), "ISO-8859-1"));
		StringBuffer rec = null;
		String line = null;
		while ((line = br.readLine()) != null) {
			// A PT line inside an open record starts a new record, and the unfinished lines are
			// lost. Lines after the last ER are also lost.
			if (line.startsWith("PT "))
				rec = new StringBuffer();
			if (rec == null)
				continue;
			rec.append(line + "\n");
			if (line.startsWith("ER")) {
				recs.add(rec.toString());
				rec = null;
			}
		}
		br.close();
		return recs;
	}
	
	/**
	 * The trimmed value of the record's last line tagged tag, or null if it has none.
	 */
	public static String field(String rec, String tag) {
		String value = null;
		for (String line : rec.split("\n")) {
			// This expects a two-letter tag: the value starts after "XX ", at index 3.
			if (line.startsWith(tag + " "))
				value = line.substring(3).trim();
		}
		return value;
	}
	
	/**
	 * Writes the records to out as an ISI Export file, each followed by a blank line.
	 */
	public static void writeRecords(File out, Vector<String> recs) throws IOException {
		BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(out), "ISO-8859-1"));
		bw.write("FN ISI Export Format\n");
		bw.write("VR 1.0\n");
		for (String r : recs) {
			// Each record already ends in "\n", so the extra one makes the blank line.
			bw.write(r + "\n");
		}
		bw.write("EF\n");
		bw.close();
	}
}
