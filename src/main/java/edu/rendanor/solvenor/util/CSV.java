package edu.rendanor.solvenor.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.Arrays;

import javax.swing.JOptionPane;

/**
 * Merges the network summary tables saved as CSV in a project folder
 * (network_summary_YYYY-YYYY.csv, Network Summary Table > Save As CSV) into one file,
 * merged_network_summary.csv. Its first column, Timespan, tells which file a row came from; the
 * other columns are those of the first file.
 */
public class CSV {
	public static final String PREFIX = "network_summary";
	/**
	 * This name does not start with PREFIX, so a later merge never reads its own output.
	 */
	public static final String MERGED = "merged_network_summary.csv";

	/**
	 * All the work is done here. An I/O error goes only to stderr and skips the closing dialog.
	 */
	public CSV(String projectDir) {
		File dir = new File(projectDir);
		File[] files = dir.listFiles(new java.io.FilenameFilter() {
			public boolean accept(File d, String name) {
				return name.startsWith(PREFIX) && name.endsWith(".csv");
			}
		});
		if (files == null || files.length == 0) {
			JOptionPane.showMessageDialog(null, "No " + PREFIX + "*.csv files found in " + projectDir + ".");
			return;
		}
		// Files are taken in name order. The header comes from the first name, and four-digit
		// spans come out in ascending order.
		Arrays.sort(files);
		File merged = new File(dir, MERGED);
		int rows = 0;
		try {
			PrintWriter out = new PrintWriter(merged, "UTF-8");
			String header = null;
			for (File f : files) {
				// network_summary_2000-2005.csv => 2000-2005
				String span = f.getName().substring(PREFIX.length(), f.getName().length() - ".csv".length());
				// Both network_summary_2000-2005.csv and network_summary2000-2005.csv give
				// 2000-2005.
				if (span.startsWith("_"))
					span = span.substring(1);
				BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(f), "UTF-8"));
				String line = br.readLine();
				// the header is written once, from the first file
				if (header == null && line != null) {
					header = line;
					out.println("Timespan," + header);
				} else if (line != null && !line.equals(header)) {
					System.err.println("CSV(57): the columns of " + f.getName() + " differ from the first file's.");
				}
				while ((line = br.readLine()) != null) {
					// Blank lines are skipped and not counted in rows.
					if (line.trim().length() == 0)
						continue;
					out.println(span + "," + line);
					rows++;
				}
				br.close();
			}
			out.close();
		} catch (IOException e) {
			System.err.println("CSV(69): " + e.getMessage());
			return;
		}
		JOptionPane.showMessageDialog(null, files.length + " files (" + rows + " rows) merged into " + merged.getAbsolutePath());
	}
}
