package edu.rendanor.solvenor.data;

import edu.rendanor.solvenor.data.isi.ISIExportRec;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A bibliographic record as the source databases give it: the journal it appeared in, its title,
 * authors ("Lastname, Firstname" or "Firstname Lastname"), year, volume, issue, pages, abstract,
 * keywords, address and cited references. toISIExportRec turns it into a WoS record.
 */
public class DefaultRec {

	protected String journal;
	protected String id;
	protected String title;
	protected Vector<String> authors = new Vector<String>();
	protected String year;
	protected String volume;
	protected String issue;
	protected String pages;
	protected String abstr;
	protected String docType = "Article";
	protected String address;
	protected String[] keywords;
	protected Vector<String> references = new Vector<String>();

	public DefaultRec(String journal) {
		this.journal = journal;
	}

	public void setID(String id) { this.id = id; }
	public void setTitle(String title) { this.title = title; }
	public void addAuthor(String name) { authors.add(name); }
	public void setYear(String year) { this.year = year; }
	public void setVolume(String volume) { this.volume = volume; }
	public void setIssue(String issue) { this.issue = issue; }
	public void setPages(String pages) { this.pages = pages; }
	public void setAbstract(String abstr) { this.abstr = abstr; }
	public void setDocType(String docType) { this.docType = docType; }
	public void setAddress(String address) { this.address = address; }
	public void setKeywords(String[] keywords) { this.keywords = keywords; }
	public void addReference(String ref) { references.add(ref); }

	/**
	 * Sets the field of a tag that the tagged export formats share: TI the title, AU the authors
	 * separated by ";", PY the year, AB the abstract. Other tags are left alone.
	 */
	public void setTagged(String tag, String value) {
		if (tag.equals("TI")) setTitle(value);
		else if (tag.equals("AU")) {
			// Blank names are skipped, so "Doe, J;; Smith, A;" adds two authors.
			for (String name : value.split(";")) {
				if (name.trim().length() > 0) addAuthor(name.trim());
			}
		}
		else if (tag.equals("PY")) setYear(value);
		else if (tag.equals("AB")) setAbstract(value);
	}

	/**
	 * Fields the record lacks keep ISIExportRec's defaults; keywords are joined with "; " into DE.
	 */
	public ISIExportRec toISIExportRec() {
		ISIExportRec rec = new ISIExportRec();
		for (String name : authors) {
			rec.addAuthor(new Author(name));
		}
		if (title != null) rec.setTI(title);
		// The journal is always written upper-case into SO.
		if (journal != null) rec.setSO(journal.toUpperCase());
		if (year != null) rec.setPY(year);
		if (volume != null) rec.setVL(volume);
		if (issue != null) rec.setIS(issue);
		if (pages != null) rec.setPG(pages);
		if (abstr != null) rec.setAB(abstr);
		rec.setDT(docType);
		// C1 is always set, to an empty string when there is no address.
		rec.setC1(address == null ? "" : address);
		if (keywords != null && keywords.length > 0) rec.setDE(join(keywords));
		for (String ref : references) {
			rec.setCR2(ref);
		}
		// NR counts every added reference, duplicates included, in the order they were added.
		rec.setNR(String.valueOf(references.size()));
		// UT is set unconditionally, so a record without setID passes null.
		rec.setUT(id);
		return rec;
	}

	/**
	 * Reads the records of one export file.
	 */
	public interface Parser {
		Vector<? extends DefaultRec> parse(File f) throws IOException;
	}

	/**
	 * Converts every prefix*.txt file in the working directory: its records, as parser reads them,
	 * are written in WoS format as download_<name> beside it. The count of records, or the error,
	 * of each file goes to standard error after the converter's name.
	 */
	public static void convertFiles(final String prefix, String converter, Parser parser) {
		File dir = new File(System.getProperty("user.dir"));
		File[] files = dir.listFiles(new FilenameFilter() {
			public boolean accept(File d, String name) {
				return name.startsWith(prefix) && name.endsWith(".txt");
			}
		});
		// listFiles gives null when the directory cannot be read; then nothing is converted or
		// printed.
		if (files == null) return;
		for (File f : files) {
			try {
				Vector<? extends DefaultRec> recs = parser.parse(f);
				// An existing download_ file of the same name is overwritten.
				BufferedWriter bw = new BufferedWriter(new FileWriter(new File(dir, "download_" + f.getName())));
				for (DefaultRec rec : recs) {
					bw.write(rec.toISIExportRec().toString());
				}
				bw.close();
				// The count is printed only after the file is closed. A failure in parse or write
				// prints the message instead, and the remaining files are still converted.
				System.err.println(converter + ": " + f.getName() + "\t" + recs.size() + " records");
			} catch (IOException e) {
				System.err.println(converter + ": " + f.getName() + "\t" + e.getMessage());
			}
		}
	}

	/**
	 * The first group of the first match of regex in s, trimmed; null if there is none.
	 */
	public static String find(String s, String regex) {
		// The regex must hold at least one capturing group, since group 1 is read.
		Matcher m = Pattern.compile(regex).matcher(s);
		return m.find() ? m.group(1).trim() : null;
	}

	public static String join(String[] terms) {
		StringBuffer sb = new StringBuffer();
		for (String t : terms) {
			// Terms are trimmed and separated by "; ", e.g. {" a", "b "} gives "a; b".
			if (sb.length() > 0) sb.append("; ");
			sb.append(t.trim());
		}
		return sb.toString();
	}
}
