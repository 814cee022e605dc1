/*
 * Wraps one JAXB abstract record and returns its fields as strings. List fields are joined with
 * separators. The pubdate is parsed once into an ADS_Date, which supplies the year, month, day and
 * fractional time. toWOS builds a WOSRec from the first author, the joined title, the abstract,
 * the keywords, a shortened source and the year. The static helpers cut a bibcode out of a link
 * string and a year out of a bibcode.
 */
package solvenor.io.data.ads;

import solvenor.io.data.bib.Author;
import solvenor.io.data.bib.PDate;
import solvenor.io.data.wos.WOSRec;

import edu.harvard.ads.schema.abs._1_0.abstracts.Record;

import java.util.List;

public class ADSRec {
	Record rec;
	/**
	 * Built in the constructor. A pubdate that does not split into exactly two tokens leaves the
	 * year, month and time at 0.
	 */
	ADS_Date date;
	
	public ADSRec(Record rec) {
		this.rec = rec;
		this.date = new ADS_Date(this.rec.getPubdate());
	}
	
	public String getTitle() {
		// The parts are joined with "::", so ["A", "B"] gives "A::B", and an empty list gives "".
		String title="";
		List list = rec.getTitle();
		String name="";
		for(int i=0; i<list.size(); i++) {
			name = (String)list.get(i);
			title += name;
			if(i<(list.size()-1)) title += "::";
		}
		
		return title;
	}
	
	public String getKeywords() {
		// The keywords are joined with ";", and the result is "" when the record has no keywords
		// element.
		String keyword="";
		
		Record.Keywords keywords= rec.getKeywords();
		if(keywords!=null) {
			List list = keywords.getKeyword();
			String name="";
			for(int i=0; i<list.size(); i++) {
				name = (String)list.get(i);
				keyword += name;
				if(i<(list.size()-1)) keyword += ";";
			}
		}

		return keyword;
	}
	
	/**
	 * Returns null, not an empty list, when there is no keywords element.
	 */
	public List<String> getKeywordList() {
		Record.Keywords keywords= rec.getKeywords();
		if(keywords!=null) {
			return keywords.getKeyword();
		}
		return null;
	}
	
	/**
	 * Return the publication year of this record.
	 * @return
	 */
	public int getYear() {
		return this.date.getYear();
	}
	
	/**
	 * Return the publication month of this record.
	 * @return
	 */
	public int getMonth() {
		return this.date.getMonth();
	}

	/**
	 * Return the publication date of this record.
	 * @return
	 */
	public int getDate() {
		return this.date.getDate();
	}

	/**
	 * Return the publication time of this record.
	 * @return
	 */
	public float getTime() {
		// ADS_Date sets this to year + (30*(month-1)+15)/365, so "Mar 2010" gives 2010 + 75/365 ≈
		// 2010.205.
		return this.date.getTime();
	}

	public String getAuthors() {
		// The names are joined with ";", and the result is "" when the author list is null.
		String authors="";
		List list = rec.getAuthor();
		String name="";
		if(list!=null) {
			for(int i=0; i<list.size(); i++) {
				name = (String)list.get(i);
				authors += name;
				if(i<(list.size()-1)) authors += ";";
			}
		}

		return authors;
	}

	/**
	 * Return the first author of this record.
	 * @return
	 */
	public String getFirstAuthor() {
		// The result is null when the list is null or empty.
		String firstAuthor=null;
		List list = rec.getAuthor();
		
		if(list!=null && !list.isEmpty()) {
			firstAuthor = (String)list.get(0);
		}

		return firstAuthor;
	}

	/**
	 * Return the abstract of this record.
	 * @return
	 */
	public String getAbstract() {
		return rec.getAbstract();
	}

	public String getBibcode() {
		return rec.getBibcode();
	}
	
	public String getPY() {
		// Gives "0" when the pubdate could not be parsed.
		return String.valueOf(this.getYear());
	}

	@Override
	public String toString() {
		StringBuffer strbuf = new StringBuffer();
		
		strbuf.append("Title: "+getTitle()+"\n");
		strbuf.append("Authors: "+getAuthors()+"\n");
		strbuf.append("Abstract: "+rec.getAbstract()+"\n");
		strbuf.append("Pubdate: "+getYear()+"-"+getMonth()+" Days: "+getTime()+"\n");
		strbuf.append("Journal: "+rec.getJournal()+"\n");
		strbuf.append("Keywords: "+getKeywords()+"\n");
		strbuf.append("BibCode: "+rec.getBibcode()+"\n");
		
		return strbuf.toString();
	}
	
	public String getSource() {
		String source=rec.getJournal();
		// The journal is cut at the first dot or comma, and then a trailing " v" or ", v" is
		// removed. For example, "Some Journal v.12" gives "Some Journal v" and then "Some
		// Journal".
		String[] tokens = source.split("[\\.,]");
		try {
			source = tokens[0].replaceAll(", v$| v$", "");
		} catch(Exception e) {
			// On an exception the uncut journal string is returned.
			System.err.println("ADSRec 129: "+source+"\t"+e.getMessage());
		}
		
		return source;
	}
	
	public String getVolume() {
		return rec.getVolume();
	}
	
	public String getPage() {
		return rec.getPage();
	}
	
	public int getCitations() {
		// A missing citation count is reported as 0.
		if(rec.getCitations()!=null)
			return rec.getCitations().intValue();
		else
			return 0;
	}
	
	/**
	 * Convert a ADS record to a corresponding WoS record. This conversion improves the compatibility of ADS records. 
	 * @return
	 */
	public WOSRec toWOS() {
		// Only the first author is carried over.
		WOSRec rec = new WOSRec();
		
		// AF
		rec.setAuthor(new Author(this.getFirstAuthor()));
		// TI
		rec.setTitle(this.getTitle());
		// AB
		rec.setSummary(this.getAbstract());
		// DE
		rec.setKeywordDE(this.getKeywords());
		// SO
		rec.setSource(this.getSource());
		
		//PY
		PDate date = new PDate();
		// This PDate gets only the year, so the month and day parsed in ADS_Date are not carried
		// over.
		date.setYear(String.valueOf(this.getYear()));
		rec.setPDate(date);
		rec.setPY(date.getYear());
		
		return rec;
	}
	
	public static String getBibcode(String str) {
		int startPos = str.indexOf("?bibcode=");
		int endPos = str.indexOf("&link_type=");
		
		// Returns the text between "?bibcode=" and "&link_type=", so "x?bibcode=ABC&link_type=Y"
		// gives "ABC".
		return str.substring(startPos+"?bibcode=".length(), endPos);
	}
	
	public static String getYearFromBibcode(String bibcode){
		// Takes the first four characters of the bibcode as the year.
		return bibcode.substring(0, 4);
	}
}
