package edu.rendanor.solvenor.util;

import edu.rendanor.solvenor.io.filters.InputFilenameFilter;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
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
	
	public DuplicatesRemoval(File inDir, File outDir) {
		File[] files = inDir.listFiles(new InputFilenameFilter());
		if (files == null) {
			System.err.println("DuplicatesRemoval: no data files in " + inDir);
			return;
		}
		Arrays.sort(files);
		outDir.mkdirs();
		Set<String> seen = new HashSet<String>();
		try {
			for (File f : files) {
				Vector<String> kept = new Vector<String>();
				BufferedReader br = new BufferedReader(new FileReader(f));
				StringBuffer rec = null;
				String ut = null;
				String line = null;
				while ((line = br.readLine()) != null) {
					if (line.startsWith("PT ")) {
						rec = new StringBuffer();
						ut = null;
					}
					if (rec == null)
						continue;	// FN, VR, EF and blank lines between records
					rec.append(line + "\n");
					if (line.startsWith("UT ")) {
						ut = line.substring(3).trim();
					}
					if (line.startsWith("ER")) {
						records++;
						String key = (ut != null && ut.length() > 0) ? ut : rec.toString();
						if (seen.add(key)) {
							kept.add(rec.toString());
						} else {
							duplicates++;
						}
						rec = null;
					}
				}
				br.close();
				
				BufferedWriter bw = new BufferedWriter(new FileWriter(new File(outDir, f.getName())));
				bw.write("FN ISI Export Format\n");
				bw.write("VR 1.0\n");
				for (String r : kept) {
					bw.write(r + "\n");
				}
				bw.write("EF\n");
				bw.close();
			}
		} catch (IOException e) {
			System.err.println("DuplicatesRemoval: " + e.getMessage());
		}
		System.err.println("DuplicatesRemoval: " + records + " records read, " + duplicates + " duplicates removed.");
	}
}
