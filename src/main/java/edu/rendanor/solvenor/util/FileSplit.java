package edu.rendanor.solvenor.util;

import edu.rendanor.solvenor.io.filters.InputFilenameFilter;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.JTextArea;

/**
 * Splits the data files (download*.txt, ISI Export Format) of a data directory by publication
 * year before POS tagging, so that each tagged file (and its _pos.txt cache) belongs to one year.
 * A year's records go to downloadYYYYunique.txt, which is read only for the slice holding that
 * year; at most hundreds * 100 records go in one file, the rest in downloadYYYY_2unique.txt and
 * so on. A record seen before (same UT) is written once. The original files are moved to the
 * folder "original" in the data directory, so that no record is read twice.
 */
public class FileSplit {
	// byte for byte: the records are copied, not interpreted
	static final String ENCODING = "ISO-8859-1";

	int records = 0;
	int duplicates = 0;
	int undated = 0;
	int written = 0;

	/**
	 * hundreds should be 1 or more, since max = hundreds * 100 is the size of one part.
	 */
	public FileSplit(int hundreds, JTextArea statusArea, String dataDir) {
		File dir = new File(dataDir);
		File[] files = dir.listFiles(new InputFilenameFilter() {
			public boolean accept(File d, String name) {
				// records only; no keywords_ or _pos.txt caches
				return super.accept(d, name) && name.startsWith("download") && !name.endsWith("_pos.txt");
			}
		});
		if (files == null || files.length == 0) {
			statusArea.append("No data files to split in " + dataDir + "\n");
			return;
		}
		Arrays.sort(files);
		// With hundreds = 5, 1200 records of 2004 go to download2004unique.txt (500),
		// download2004_2unique.txt (500) and download2004_3unique.txt (200).
		int max = hundreds * 100;

		// year => its records, in the order they were read
		Map<String, Vector<String>> years = new TreeMap<String, Vector<String>>();
		Set<String> seen = new HashSet<String>();
		try {
			for (File f : files) {
				BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(f), ENCODING));
				StringBuffer rec = null;
				String ut = null, py = null, line;
				while ((line = br.readLine()) != null) {
					if (line.startsWith("PT ")) {
						rec = new StringBuffer();
						ut = null;
						py = null;
					}
					if (rec == null)
						continue; // FN, VR, EF and blank lines
					// Lines are kept exactly as read, so the record is copied unchanged.
					rec.append(line).append("\n");
					if (line.startsWith("UT "))
						ut = line.substring(3).trim();
					if (line.startsWith("PY "))
						py = line.substring(3).trim();
					if (line.startsWith("ER")) {
						records++;
						String key = ut != null && ut.length() > 0 ? ut : rec.toString();
						// The duplicate check comes before the year check. An undated record still
						// marks its UT as seen, so a later dated copy counts as a duplicate.
						if (!seen.add(key)) {
							duplicates++;
						} else if (py == null || !py.matches("\\d{4}")) {
							undated++;
						} else {
							Vector<String> v = years.get(py);
							if (v == null) {
								v = new Vector<String>();
								years.put(py, v);
							}
							v.add(rec.toString());
						}
						rec = null;
					}
				}
				br.close();
			}

			// move the originals out of the way before writing the year files
			File original = new File(dir, "original");
			original.mkdirs();
			for (File f : files) {
				File target = new File(original, f.getName());
				// A copy left in original by an earlier run is replaced.
				if (target.exists())
					target.delete();
				// A failed move is reported and does not stop the split.
				if (!f.renameTo(target))
					statusArea.append("Unable to move " + f.getName() + " to " + original + "\n");
			}

			for (String year : years.keySet()) {
				Vector<String> v = years.get(year);
				for (int part = 0; part * max < v.size(); part++) {
					// The first part has no number and the second gets _2: download2004unique.txt,
					// then download2004_2unique.txt.
					String name = "download" + year + (part == 0 ? "" : "_" + (part + 1)) + "unique.txt";
					BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(new File(dir, name)), ENCODING));
					bw.write("FN ISI Export Format\n");
					bw.write("VR 1.0\n");
					for (int i = part * max; i < v.size() && i < (part + 1) * max; i++) {
						bw.write(v.get(i));
						// A blank line after each record, as between records in the input.
						bw.write("\n");
					}
					bw.write("EF\n");
					bw.close();
					written++;
				}
			}
		} catch (IOException e) {
			// A read error comes before any file is moved. A write error leaves the originals
			// already moved to original.
			statusArea.append("FileSplit: " + e.getMessage() + "\n");
			return;
		}
		statusArea.append(records + " records in " + files.length + " files split into " + written + " files by year ("
				+ duplicates + " duplicates, " + undated + " without a year left out). The original files are in "
				+ new File(dir, "original").getAbsolutePath() + "\n");
	}
}
