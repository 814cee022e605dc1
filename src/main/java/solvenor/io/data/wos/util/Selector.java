package solvenor.io.data.wos.util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;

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
		File[] files = dir.listFiles((d, name) -> name.toLowerCase().endsWith(".txt"));
		if (files == null || files.length == 0) {
			area.append("No .txt files in " + dir + "\n");
			return;
		}
		Arrays.sort(files);
		File outDir = new File(dir, "articles");
		outDir.mkdirs();
		int total = 0;
		for (File f : files) {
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
		int read = 0, kept = 0;
		BufferedReader br = new BufferedReader(new FileReader(in));
		BufferedWriter bw = new BufferedWriter(new FileWriter(out));
		bw.write("FN ISI Export Format\n");
		bw.write("VR 1.0\n");
		StringBuffer rec = null;
		boolean article = false;
		String line = null;
		while ((line = br.readLine()) != null) {
			if (line.startsWith("PT ")) {
				rec = new StringBuffer();
				article = false;
			}
			if (rec == null)
				continue;
			rec.append(line + "\n");
			// e.g. "DT Article" or "DT Article; Proceedings Paper"
			if (line.startsWith("DT ")) {
				article = Arrays.asList(line.substring(3).trim().split("\\s*;\\s*")).contains("Article");
			}
			if (line.startsWith("ER")) {
				read++;
				if (article) {
					bw.write(rec.toString() + "\n");
					kept++;
				}
				rec = null;
			}
		}
		bw.write("EF\n");
		br.close();
		bw.close();
		return new int[] { read, kept };
	}
}
