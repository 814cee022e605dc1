package edu.rendanor.solvenor.parsers;

import edu.rendanor.solvenor.data.DefaultRec;
import edu.rendanor.solvenor.data.ncptsd.PilotRec;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Converts PILOT database exports to WoS. Every PILOT*.txt file in the working directory is read
 * and written as download_PILOT*.txt beside it. An export lists records as
 * <pre>
 * Record 1 of 2
 * TI: Title
 *     Trauma and memory
 * AU: Author
 *     Smith, John A; Doe, Jane
 * SO: Source
 *     Journal of Traumatic Stress, vol. 17, no. 3, pp. 231-240, Jun 2004
 * PY: Publication Year
 *     2004
 * DE: Descriptors
 *     Posttraumatic Stress Disorder; Memory
 * </pre>
 * a field tag line followed by its indented value lines. AF is the address, AB the abstract, PT
 * the publication type and AN the accession number; DE holds the PILOT thesaurus terms.
 */
public class PILOT2WOS {

	static final Pattern FIELD = Pattern.compile("^([A-Z]{2}):.*$");

	public PILOT2WOS() {
		File dir = new File(System.getProperty("user.dir"));
		File[] files = dir.listFiles(new FilenameFilter() {
			public boolean accept(File d, String name) {
				return name.startsWith("PILOT") && name.endsWith(".txt");
			}
		});
		if (files == null) return;
		for (File f : files) {
			try {
				Vector<PilotRec> recs = parse(f);
				BufferedWriter bw = new BufferedWriter(new FileWriter(new File(dir, "download_" + f.getName())));
				for (PilotRec rec : recs) {
					bw.write(toWOS(rec));
				}
				bw.close();
				System.err.println("PILOT2WOS: " + f.getName() + "\t" + recs.size() + " records");
			} catch (IOException e) {
				System.err.println("PILOT2WOS: " + f.getName() + "\t" + e.getMessage());
			}
		}
	}

	Vector<PilotRec> parse(File f) throws IOException {
		Vector<PilotRec> recs = new Vector<PilotRec>();
		BufferedReader br = new BufferedReader(new FileReader(f));
		String line, tag = null;
		StringBuffer value = new StringBuffer();
		Vector<String[]> fields = new Vector<String[]>();
		while ((line = br.readLine()) != null) {
			Matcher m = FIELD.matcher(line);
			if (line.startsWith("Record ") || m.matches()) {
				if (tag != null) fields.add(new String[] { tag, value.toString().trim() });
				tag = null;
				value = new StringBuffer();
				if (line.startsWith("Record ")) {
					if (fields.size() > 0) recs.add(toRec(fields));
					fields = new Vector<String[]>();
				} else {
					tag = m.group(1);
				}
			} else if (tag != null && line.trim().length() > 0) {
				value.append(line.trim()).append(" ");
			}
		}
		if (tag != null) fields.add(new String[] { tag, value.toString().trim() });
		if (fields.size() > 0) recs.add(toRec(fields));
		br.close();
		return recs;
	}

	PilotRec toRec(Vector<String[]> fields) {
		String source = "";
		for (String[] f : fields) {
			if (f[0].equals("SO") || f[0].equals("JN")) {
				source = f[1];
				break;
			}
		}
		// The journal is the source up to its first comma; volume, issue and pages follow it.
		String journal = source.split(",")[0].trim();
		PilotRec rec = new PilotRec(journal);
		rec.setVolume(find(source, "vol\\. (\\S+?),"));
		rec.setIssue(find(source, "no\\. (\\S+?),"));
		rec.setPages(find(source, "pp?\\. ([^,]+)"));
		for (String[] f : fields) {
			String t = f[0], v = f[1];
			if (t.equals("TI")) rec.setTitle(v);
			else if (t.equals("AU")) {
				for (String name : v.split(";")) {
					if (name.trim().length() > 0) rec.addAuthor(name.trim());
				}
			}
			else if (t.equals("PY")) rec.setYear(v);
			else if (t.equals("AB")) rec.setAbstract(v);
			else if (t.equals("AF")) rec.setAddress(v);
			else if (t.equals("PT")) rec.setDocType(v);
			else if (t.equals("AN")) rec.setID("PILOT:" + v);
			else if (t.equals("DE")) {
				String[] terms = v.split(";");
				for (int i = 0; i < terms.length; i++) {
					terms[i] = terms[i].replace("*", "").trim();
				}
				rec.setThesaurus(terms);
			}
		}
		return rec;
	}

	static String find(String s, String regex) {
		Matcher m = Pattern.compile(regex).matcher(s);
		return m.find() ? m.group(1).trim() : null;
	}

	String toWOS(PilotRec rec) {
		rec.setKeywords(rec.getThesaurus());
		return rec.toISIExportRec().toString();
	}
}
