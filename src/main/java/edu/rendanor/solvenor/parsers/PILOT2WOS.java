package edu.rendanor.solvenor.parsers;

import edu.rendanor.solvenor.data.DefaultRec;
import edu.rendanor.solvenor.data.ncptsd.PilotRec;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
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

	/**
	 * Tags start in column 0, so indented value lines never match; the label after the colon is
	 * dropped.
	 */
	static final Pattern FIELD = Pattern.compile("^([A-Z]{2}):.*$");

	public PILOT2WOS() {
		DefaultRec.convertFiles("PILOT", "PILOT2WOS", this::parse);
	}

	/**
	 * Value lines of a field are trimmed and joined with single spaces. Lines before the first
	 * tag, and blank lines, are dropped.
	 */
	Vector<PilotRec> parse(File f) throws IOException {
		Vector<PilotRec> recs = new Vector<PilotRec>();
		BufferedReader br = new BufferedReader(new FileReader(f));
		String line, tag = null;
		StringBuffer value = new StringBuffer();
		Vector<String[]> fields = new Vector<String[]>();
		while ((line = br.readLine()) != null) {
			Matcher m = FIELD.matcher(line);
			// A "Record " line closes the pending field as well as the record, so a field never
			// runs into the next record.
			if (line.startsWith("Record ") || m.matches()) {
				if (tag != null) fields.add(new String[] { tag, value.toString().trim() });
				tag = null;
				value = new StringBuffer();
				if (line.startsWith("Record ")) {
					// Text before the first "Record " line yields no record unless it holds tagged
					// fields.
					if (fields.size() > 0) recs.add(toRec(fields));
					fields = new Vector<String[]>();
				} else {
					tag = m.group(1);
				}
			} else if (tag != null && line.trim().length() > 0) {
				value.append(line.trim()).append(" ");
			}
		}
		// The last field and record have no following "Record " line, so they are closed here.
		if (tag != null) fields.add(new String[] { tag, value.toString().trim() });
		if (fields.size() > 0) recs.add(toRec(fields));
		br.close();
		return recs;
	}

	PilotRec toRec(Vector<String[]> fields) {
		String source = "";
		for (String[] f : fields) {
			// The first SO or JN wins. With neither, the journal is empty.
			if (f[0].equals("SO") || f[0].equals("JN")) {
				source = f[1];
				break;
			}
		}
		// The journal is the source up to its first comma; volume, issue and pages follow it.
		String journal = source.split(",")[0].trim();
		PilotRec rec = new PilotRec(journal);
		// For "Journal of Traumatic Stress, vol. 17, no. 3, pp. 231-240, Jun 2004" the patterns
		// capture 17, 3 and 231-240.
		rec.setVolume(DefaultRec.find(source, "vol\\. (\\S+?),"));
		rec.setIssue(DefaultRec.find(source, "no\\. (\\S+?),"));
		rec.setPages(DefaultRec.find(source, "pp?\\. ([^,]+)"));
		for (String[] f : fields) {
			String t = f[0], v = f[1];
			if (t.equals("AF")) rec.setAddress(v);
			else if (t.equals("PT")) rec.setDocType(v);
			else if (t.equals("AN")) rec.setID("PILOT:" + v);
			else if (t.equals("DE")) {
				String[] terms = v.split(";");
				for (int i = 0; i < terms.length; i++) {
					// Asterisks are removed from each term before it is trimmed.
					terms[i] = terms[i].replace("*", "").trim();
				}
				rec.setThesaurus(terms);
				rec.setKeywords(terms); // WoS gets the thesaurus terms as DE
			}
			else rec.setTagged(t, v);
		}
		return rec;
	}
}
