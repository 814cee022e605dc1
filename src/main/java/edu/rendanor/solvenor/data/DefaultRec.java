package edu.rendanor.solvenor.data;

import edu.rendanor.solvenor.data.isi.ISIExportRec;

import java.util.Vector;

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
	 * Fields the record lacks keep ISIExportRec's defaults; keywords are joined with "; " into DE.
	 */
	public ISIExportRec toISIExportRec() {
		ISIExportRec rec = new ISIExportRec();
		for (String name : authors) {
			rec.addAuthor(new Author(name));
		}
		if (title != null) rec.setTI(title);
		if (journal != null) rec.setSO(journal.toUpperCase());
		if (year != null) rec.setPY(year);
		if (volume != null) rec.setVL(volume);
		if (issue != null) rec.setIS(issue);
		if (pages != null) rec.setPG(pages);
		if (abstr != null) rec.setAB(abstr);
		rec.setDT(docType);
		rec.setC1(address == null ? "" : address);
		if (keywords != null && keywords.length > 0) rec.setDE(join(keywords));
		for (String ref : references) {
			rec.setCR2(ref);
		}
		rec.setNR(String.valueOf(references.size()));
		rec.setUT(id);
		return rec;
	}

	public static String join(String[] terms) {
		StringBuffer sb = new StringBuffer();
		for (String t : terms) {
			if (sb.length() > 0) sb.append("; ");
			sb.append(t.trim());
		}
		return sb.toString();
	}
}
