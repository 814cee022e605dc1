package edu.rendanor.solvenor.data.dialogweb;

import edu.rendanor.solvenor.data.DefaultRec;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Converts records saved from DialogWeb in its tagged format to WoS. Every DialogWeb*.txt file in
 * the working directory is read and written as download_DialogWeb*.txt beside it. Each record
 * starts with its set/format/item line and gives one field per tag, longer values going on in
 * indented lines:
 * <pre>
 * 1/9/1
 * AN- 0012345
 * TI- Mapping the literature of terrorism
 * AU- Smith, John A; Doe, Jane
 * CS- Drexel Univ, Philadelphia, PA 19104 USA
 * SO- Journal of Information Science, v 30, n 3, p 211-230
 * PY- 2004
 * AB- The abstract
 *     goes on here
 * DE- Citation analysis; Visualization
 * </pre>
 * JN names the journal when SO is absent; DT is the document type.
 */
public class DialogWeb {

	/**
	 * Two capital letters, a dash and an optional space, e.g. "AU- Smith" gives tag AU and value
	 * "Smith".
	 */
	static final Pattern FIELD = Pattern.compile("^([A-Z]{2})- ?(.*)$");
	/**
	 * A set/format/item line such as "1/9/1", with trailing whitespace allowed.
	 */
	static final Pattern RECORD = Pattern.compile("^\\d+/\\d+/\\d+\\s*$");

	public DialogWeb() {
		// Constructing the object runs the conversion of all matching files at once.
		DefaultRec.convertFiles("DialogWeb", "DialogWeb", this::parse);
	}

	Vector<DefaultRec> parse(File f) throws IOException {
		Vector<DefaultRec> recs = new Vector<DefaultRec>();
		BufferedReader br = new BufferedReader(new FileReader(f));
		String line, tag = null;
		StringBuffer value = new StringBuffer();
		Vector<String[]> fields = new Vector<String[]>();
		while ((line = br.readLine()) != null) {
			Matcher m = FIELD.matcher(line);
			boolean newRecord = RECORD.matcher(line).matches();
			// A record line or a new tag closes the pending field; a record line also closes the
			// previous record.
			if (newRecord || m.matches()) {
				if (tag != null) fields.add(new String[] { tag, value.toString().trim() });
				tag = null;
				value = new StringBuffer();
				if (newRecord) {
					// A record without fields, such as two record lines in a row, yields nothing.
					if (fields.size() > 0) recs.add(toRec(fields));
					fields = new Vector<String[]>();
				} else {
					tag = m.group(1);
					value.append(m.group(2).trim()).append(" ");
				}
			} else if (tag != null && line.startsWith(" ") && line.trim().length() > 0) {
				value.append(line.trim()).append(" ");
			} else if (line.trim().length() == 0) {
				if (tag != null) fields.add(new String[] { tag, value.toString().trim() });
				tag = null;
				value = new StringBuffer();
			}
		}
		// No record line follows the last record, so the end of the file flushes it.
		if (tag != null) fields.add(new String[] { tag, value.toString().trim() });
		if (fields.size() > 0) recs.add(toRec(fields));
		br.close();
		return recs;
	}

	DefaultRec toRec(Vector<String[]> fields) {
		String source = "";
		for (String[] f : fields) {
			// SO always wins; JN is taken only while no source has been seen.
			if (f[0].equals("SO") || (f[0].equals("JN") && source.length() == 0)) source = f[1];
		}
		// The journal is the source up to its first comma; "v 30, n 3, p 211-230" follow it.
		DefaultRec rec = new DefaultRec(source.split(",")[0].trim());
		// Absent parts stay null, e.g. "..., v 30, n 3, p 211-230" gives volume "30", issue "3"
		// and pages "211-230".
		rec.setVolume(DefaultRec.find(source, ",\\s*v (\\S+?)(,|$)"));
		rec.setIssue(DefaultRec.find(source, ",\\s*n (\\S+?)(,|$)"));
		rec.setPages(DefaultRec.find(source, ",\\s*pp? (\\S+?)(,|$)"));
		for (String[] f : fields) {
			String t = f[0], v = f[1];
			if (t.equals("CS")) rec.setAddress(v);
			else if (t.equals("DT")) rec.setDocType(v);
			else if (t.equals("AN")) rec.setID("DialogWeb:" + v);
			else if (t.equals("DE")) rec.setKeywords(v.split(";"));
			else rec.setTagged(t, v);
		}
		return rec;
	}
}
