/*
 * Converts Derwent records to the ISI Export format, one output file per input file. convert lists
 * the .txt files of the source directory in name order and creates the target directory. It passes
 * each file to read and writes the file header, one converted record per Patent and the closing EF
 * line. read works through the lines as a small state machine: it holds the pending tag and its
 * text, and set hands each finished field to the matching Patent setter. main takes the source and
 * target directories as its two arguments.
 */
package solvenor.io.data.derwent;

import solvenor.io.data.wos.WOSRec;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;
import java.util.Vector;

/**
 * Derwent to WoS: reads the Derwent records (field-tagged, "PT P" ... "ER") of every .txt file in
 * the source directory and writes them in the ISI Export format to download_<name> in the target
 * directory.
 */
public class Main {
	String sourceDir;
	String targetDir;
	
	public Main() {
	}
	
	public void setSourceDir(String dir) {
		sourceDir = dir;
	}
	
	public void setTargetDir(String dir) {
		targetDir = dir;
	}
	
	/**
	 * Converts every file; returns the number of records converted.
	 */
	public int convert() throws IOException {
		// Null when the source path is not a readable directory, which gives a count of 0.
		File[] files = new File(sourceDir).listFiles((dir, name) -> name.toLowerCase().endsWith(".txt"));
		if (files == null)
			return 0;
		// Name order makes the output files and the count come out the same on every run.
		Arrays.sort(files);
		// Creates the target directory if it is missing, so the writers below can open their
		// files.
		new File(targetDir).mkdirs();
		int count = 0;
		for (File f : files) {
			Vector<Patent> patents = read(f);
			BufferedWriter bw = new BufferedWriter(new FileWriter(new File(targetDir, "download_" + f.getName())));
			bw.write("FN ISI Export Format\n");
			bw.write("VR 1.0\n");
			for (Patent p : patents) {
				WOSRec rec = p.toWOSRec();
				bw.write(rec.toISIExportFormat() + "\n");
			}
			bw.write("EF\n");
			bw.close();
			// Total over all files, not per file.
			count += patents.size();
		}
		return count;
	}
	
	/**
	 * The patents of one file. Each field is passed to its setter with its tag, its continuation
	 * lines joined by "\n".
	 */
	public Vector<Patent> read(File f) throws IOException {
		Vector<Patent> patents = new Vector<Patent>();
		BufferedReader br = new BufferedReader(new FileReader(f));
		Patent patent = null;
		StringBuffer record = null;
		String tag = null;
		StringBuffer field = null;
		String line = null;
		while ((line = br.readLine()) != null) {
			// A "PT " line starts a new record; lines before the first one are skipped by the null
			// check below.
			if (line.startsWith("PT ")) {
				patent = new Patent();
				record = new StringBuffer();
				tag = null;
			}
			if (patent == null)
				continue;
			// The raw record keeps every line from PT to ER, continuation lines included.
			record.append(line + "\n");
			// Three leading spaces mark a continuation line of the current field, which joins it
			// after a newline.
			if (line.startsWith("   ") && field != null) {
				field.append("\n" + line);
				continue;
			}
			set(patent, tag, field);
			tag = null;
			field = null;
			// After ER the patent is null, so lines up to the next PT are ignored.
			if (line.startsWith("ER")) {
				patent.setRecord(record.toString());
				patents.add(patent);
				patent = null;
			} else if (line.length() >= 2) {
				tag = line.substring(0, 2);
				// The field text keeps its two-letter tag and a space before the rest of the line,
				// so setters receive "TI ..." and not the bare value.
				field = new StringBuffer(tag + " " + (line.length() > 3 ? line.substring(3) : ""));
			}
		}
		br.close();
		return patents;
	}
	
	private void set(Patent p, String tag, StringBuffer field) {
		// The PT line sets no field, and tags that match no branch below are dropped.
		if (tag == null)
			return;
		String s = field.toString();
		// Normalisation differs by tag: newlines become spaces for PN, MC and IP, TI collapses all
		// whitespace around them, GA and UT are trimmed, and the other fields keep their newlines.
		if (tag.equals("PN")) p.setPN(s.replaceAll("\n", " "));
		else if (tag.equals("TI")) p.setTI(s.replaceAll("\\s*\n\\s*", " ").trim());
		else if (tag.equals("AU")) p.setAU(s);
		else if (tag.equals("AE")) p.setAE(s);
		else if (tag.equals("GA")) p.setGA(s.trim());
		else if (tag.equals("AB")) p.setAB(s);
		else if (tag.equals("DC")) p.setDC(s);
		else if (tag.equals("MC")) p.setMC(s.replaceAll("\n", " "));
		else if (tag.equals("IP")) p.setIP(s.replaceAll("\n", " "));
		else if (tag.equals("PD")) p.setPD(s);
		else if (tag.equals("AD")) p.setAD(s);
		else if (tag.equals("PI")) p.setPI(s);
		else if (tag.equals("CP")) p.setCP(s);
		else if (tag.equals("CR")) p.setCR(s);
		else if (tag.equals("UT")) p.setUT(s.trim());
	}
	
	public static void main(String[] args) throws IOException {
		Main m = new Main();
		m.setSourceDir(args[0]);
		m.setTargetDir(args[1]);
		System.err.println(m.convert() + " Derwent records converted.");
	}
}
