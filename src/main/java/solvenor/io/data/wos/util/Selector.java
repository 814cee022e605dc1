package solvenor.io.data.wos.util;

import edu.rendanor.solvenor.util.DuplicatesRemoval;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.JTextArea;

/**
 * Data > Filter: keeps the DT=Article records of the WoS files (ISI Export format, *.txt) in a
 * chosen folder. The records kept from each file go to the folder's "articles" subfolder, under
 * the file's name with the download prefix, e.g. savedrecs.txt gives articles/download_savedrecs.txt,
 * so that they are read as data files.
 */
public class Selector {
	
	public static void start(JTextArea area) {
		JFileChooser chooser = new JFileChooser(System.getProperty("user.home"));
		chooser.setDialogTitle("Select the folder of the WoS data files");
		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		if (chooser.showOpenDialog(null) != JFileChooser.APPROVE_OPTION)
			return;
		File dir = chooser.getSelectedFile();
		// The match is case-insensitive, so .TXT files count too. listFiles gives null when the
		// folder cannot be listed.
		File[] files = dir.listFiles((d, name) -> name.toLowerCase().endsWith(".txt"));
		if (files == null || files.length == 0) {
			area.append("No .txt files in " + dir + "\n");
			return;
		}
		// Sorted so the files are handled and reported in name order.
		Arrays.sort(files);
		File outDir = new File(dir, "articles");
		// The result is not checked; an existing folder is simply used.
		outDir.mkdirs();
		int total = 0;
		for (File f : files) {
			// A name that already starts with "download" is kept as it is, so no second prefix is
			// added.
			String name = f.getName().startsWith("download") ? f.getName() : "download_" + f.getName();
			try {
				int[] n = select(f, new File(outDir, name));
				area.append(f.getName() + ": " + n[1] + " of " + n[0] + " records kept in " + name + "\n");
				total += n[1];
			} catch (IOException e) {
				area.append(f.getName() + ": " + e.getMessage() + "\n");
			}
		}
		area.append("# Articles selected: " + total + " (" + outDir + ")\n");
	}
	
	/**
	 * Copies the records of in whose document type is Article to out.
	 * @return the numbers of records read and kept
	 */
	static int[] select(File in, File out) throws IOException {
		Vector<String> recs = DuplicatesRemoval.readRecords(in), kept = new Vector<String>();
		for (String rec : recs) {
			// e.g. "DT Article" or "DT Article; Proceedings Paper"
			String dt = DuplicatesRemoval.field(rec, "DT");
			// The field is split on semicolons with any spaces around them. Only an exact,
			// case-sensitive "Article" entry keeps the record.
			if (dt != null && Arrays.asList(dt.split("\\s*;\\s*")).contains("Article"))
				kept.add(rec);
		}
		DuplicatesRemoval.writeRecords(out, kept);
		return new int[] { recs.size(), kept.size() };
	}
}
