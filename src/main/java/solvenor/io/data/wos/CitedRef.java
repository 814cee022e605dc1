package solvenor.io.data.wos;

import solvenor.io.data.scopus.ScopusCompleteFormat;

import edu.rendanor.solvenor.graph.NetworkType;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JOptionPane;

/**
 * formatter for each cited reference. Each cited reference is converted to the following format:
 * author, year, source, volume, page
 *
 */
public class CitedRef {
	String bibcode;
	String author;
	String year;
	String title;
	String source;
	String volume;
	String page;	
	String ref;
	String url;
	String doi;	
	boolean valid; // check if the cited reference is valid
	
	//used in toCR(int) to identify how to output the cited references
	public static final int ACA = 0; //author cocitation 
	public static final int DCA = 1; //document cocitation
	public static final int JCA = 2; //journal cocitation
	
	public static final String DEFAULT_Year = "1900";
	
	/**
	 * default constructor
	 */
	public CitedRef() {
		init();
	}
	
	/**
	 * constructor
	 * 
	 * @param citedRef
	 */
	public CitedRef(String citedRef) {
		doi = "";
		
		if (citedRef.indexOf(",") >= 0) {
			
			//normalize the separators between fields
			String f = citedRef.replaceAll(",\\s+", ",");
			
			String[] parsers = f.split("\\,");
			int len = parsers.length;
			init();
			
			// The number of comma-separated parts decides which fields are filled; anything under
			// 2 or over 6 parts is counted and marked invalid.
			switch (len) {
				case 2: 
					// Only the year is taken here and author stays empty, so IsValid() still
					// returns false for such a reference.
					if (parsers[1].startsWith("ASTROPH") || parsers[1].startsWith("ASTROPHYSICS")) {
						//derive the year from the two digits after the prefix
						if (parsers[1].substring(7,8).equals("0")) {
							year = "20" + parsers[1].substring(7,9);
						} else {
							year = "19" + parsers[1].substring(7,9);
						}
						
					} else if (parsers[1].startsWith("HEPPH") || parsers[1].startsWith("HEPTH")) {
						// Same rule after the 5-character prefix, e.g. "HEPTH9901001" gives
						// "1999".
						if (parsers[1].substring(5,6).equals("0")) {
							year = "20" + parsers[1].substring(5,7);
						} else {
							year = "19" + parsers[1].substring(5,7);
						}				
					}
					valid = true;
					break;
				
				case 3:
					author = parsers[0];
					year = parsers[1];
					source = parsers[2];
					ref = f;
					valid = true;
					break;
				
				case 4: 
					author = parsers[0];
					year = parsers[1];
					source = parsers[2];
					volume = parsers[3];
					ref = f;
					valid = true;
					break;
					
				case 5: 
					author = parsers[0];
					year = parsers[1];
					source = parsers[2];
					volume = parsers[3];
					page = parsers[4];
					ref = f;
					valid = true;
					break;
				
				case 6:	
					author = parsers[0];				
					year = parsers[1];
					source = parsers[2];
					volume = parsers[3];
					page = parsers[4];

					// Only a sixth part starting "DOI " is kept; the 4-character prefix is
					// stripped.
					if (parsers[5].startsWith("DOI ")) {
						doi = parsers[5].substring(4);
					}
					ref = f;
					valid = true;
					break;
					
				default: 
  					Constant.invalidCR++;
					System.err.println("CitedRef(140): Excluded invalid cited reference: " + Constant.invalidCR + "\t" + f);
  					// A null author makes IsValid() false, so toString() returns null for this
  					// reference.
  					author = null;
  					valid = false; 	
					break;
			}
		} else {
			Constant.invalidCR++;
			System.err.println("CitedRef(149): Excluded invalid cited reference: " + Constant.invalidCR + "\t" + citedRef);
			author = null;
  			valid = false; 
		}
	}
	
	/**
	 * copies the fields of the given cited reference
	 */
	public void update(CitedRef cr) {
		if (cr != null) {
			this.author = cr.author;
			this.title = cr.title;
			this.year = cr.year;
			this.source = cr.source;
			this.volume = cr.volume;
			this.page = cr.page;
			this.ref = cr.ref;
			this.doi = cr.doi;
			this.url = cr.url;
			this.valid = cr.valid;
		}
	}	
	
	/**
	 * parse regular Web of Science citations
	 * 
	 * @param citedRef
	 * @param nt
	 * @return
	 */
	public static String parseWOSCR(String citedRef, NetworkType nt) {
		String f = citedRef;
		String doi = "";
		
		//clean up such as ", DOI 10.1016/j.asr.2004.04.019"
		int d = f.indexOf(", DOI 10.");
		if (d > 0) {
			f = f.substring(0,d);
			doi = citedRef.substring(d+6);
		}
		
		//lose pmid info
		int d2 = f.indexOf(", PMID ");
		// Each marker truncates everything after it, so their order matters only when several
		// occur.
		if (d2 > 0) {
			f = f.substring(0,d2);
		}

		//lose artn info
		int d3 = f.indexOf(", ARTN ");
		if (d3 > 0) {
			f = f.substring(0,d3);
		}

		//lose unsp info
		int d4 = f.indexOf(", UNSP ");
		if (d4 > 0) {
			f = f.substring(0,d4);
		}

		CitedRef cr = new CitedRef(f);
		// This replaces whatever DOI the constructor found, so it is empty whenever ", DOI 10."
		// was not present.
		cr.doi = doi;
		
		//response to user's choices
		if (nt.aca)	{
			return cr.toCR(CitedRef.ACA);
		} else if (nt.dca) {
			return cr.toCR(CitedRef.DCA);
		} else if (nt.jca) {
			return cr.toCR(CitedRef.JCA);
		} else {
			return cr.toCR();
		}
	}	
	
	/**
	* parse Scopus citations, the CR field differs from the Web of Science counter part in structure and syntax and many items are not in fixed format.
	* this method takes care of broad range of known scenarios and falls back to the special citation table for any citation whose format is unfamiliar.
	*
	* Sample citations:
	*
	* IEEE Guide for CT Applications, (2006)
	* Author, A., Author, B., Title of the work (1998) Source Name, 1, pp. 579-584.
	*
	*/
	public void parseScopusReferences(String record) {
		System.err.println("CitedRef(208): " + record);
		if (record.length() == 0) {
			return;
		}		
		//track position of open ()
		int openparen = record.indexOf("(");
		Matcher ym = Pattern.compile("\\(\\d{4}\\)").matcher(record);
		if (ym.find()) {
			openparen = ym.start();
		}

		//track position of close ()
		int closeparen = record.indexOf(")", openparen);

		//save a well formed record to Source
		if ((openparen >= 0) && (closeparen >= 0)) {
			// The first "(YYYY)" is used when present, otherwise the first "(" and the ")" after
			// it.
			year = record.substring(openparen + 1, closeparen);
			String sourcestr = record.substring(0, openparen);
			String restOfrec = record.substring(closeparen + 1).trim();

			String temp = sourcestr.substring(0, sourcestr.length());

			// An empty text before "(" means there is no author; the record is resolved through
			// the shared special table instead.
			if (temp.length() == 0) {
				//must consult handwritten reference for these special citations 
				//otherwise they will be collapsed to one
				CitedRef cr = getSpecial(record);
				update(cr);

				return;
			}

			if (temp.equals("United Nations Educational, Scientific and Cultural Organization ")) {
				author = "UNESCO ORG";
			} else {
				//try to get author name
				try{
					// The author is everything before the first ".,"; without one, indexOf returns
					// -1 and substring throws, which sends the record to the special table.
					author = temp.substring(0, temp.indexOf(".,"));
					author = author.replaceAll("[\\.\\,]","");
				} catch (StringIndexOutOfBoundsException sioobe) {
					CitedRef cr = getSpecial(record);
					update(cr);
					return;
				}
			}
			valid = true; // an author was found; the fallbacks below clear it again
			int offset = temp.lastIndexOf(".,");
			// Text after the last ".," longer than two characters is taken as the title; otherwise
			// the text after ")" up to its first comma is used as title and source.
			if (offset < (temp.length() - 3)) {
				title = temp.substring(offset + 2).trim();

				//the remaining text varies widely in format; whatever cannot be split
				//falls back to the special citation table
				String[] toks = restOfrec.split("\\,");

				//set the source field
				source = toks[0].trim();

				//catch case of "Author (YEAR)  title"
				if (toks.length == 1) {
					CitedRef cr = getSpecial(record);
					update(cr);
					return;
				}

				//drop any parenthesised part after the volume
				int vLoc = toks[1].indexOf("(");
				if (vLoc > 0) {
					volume = ("V" + toks[1].substring(0, vLoc - 1).trim());
				} else {
					volume = ("V" + toks[1].trim());
				}

				//page field follows the last "pp."
				int ppLoc = restOfrec.lastIndexOf("pp.");

				//the page field may come before a URL, which is cut off and kept separately
				int urlLoc = restOfrec.lastIndexOf("http");
				if (ppLoc < 0) {
					page = "P";
					if (urlLoc > 0) {
						url = restOfrec.substring(urlLoc);
					}
				} else if (urlLoc > 0) {
					// "urlLoc - 2" drops the separator before the URL.
					page = "P" + (restOfrec.substring(ppLoc + 3, urlLoc - 2).trim()).replaceAll("[,\\.]", "");
					url = restOfrec.substring(urlLoc);
				} else {
					page = "P" + (restOfrec.substring(ppLoc + 3).trim()).replaceAll("\\.", "");
				}
			} else {
				//try to get title string
				try {
					title = restOfrec.substring(0, restOfrec.indexOf(","));
					source = title;
				} catch (StringIndexOutOfBoundsException sioobe) {
					CitedRef cr = getSpecial(record);
					update(cr);
				}
			}
			
		} else {	
			CitedRef cr = getSpecial(record);
			update(cr);
		}		
	}
	
	public void setBibCode(String s) {
		bibcode = s;
	}
	
	public void setAuthor(String s) {
		author = s;
	}
	
	public void setYear(String s) {
		year = s;
	}
	
	public void setSource(String s) {
		source = s;
	}
	
	public void setVolume(String s) {
		volume = s;
	}
	
	public void setPage(String s) {
		page = s;
	}
	
	public void setRef(String s) {
		ref = s;
	}
	
	public void setTitle(String s) {
		title = s;
	}
	
	public String getBibCode() {
		return bibcode;
	}
	
	public String getAuthorName() {
		return author;
	}
	
	public String getYear(){
		return year;
	}

	public String getTitle(){
		return title;
	}	
	
	public String getSource() {
		return source;
	}
	
	public String getVolume() {
		return volume;
	}
	
	public String getPage() {
		return page;
	}
	
	public String getRef() {
		return ref;
	}
	
	public String getURL() {
		return url;
	}	
	
	public void setURL(String s) {
		url = s;
	}
	
	public String toString() {

		// Invalid references give null, not an empty string.
		if (!IsValid())
			return null;
		//handle some incomplete reference types
		if (volume == null) {
			// Missing volume and page are filled in place, so calling this changes the object.
			volume = "V";
		}
		
		if (page == null) {
			page = "P";
		}

		// When both are placeholders, an empty author, year or source gives "" instead of a
		// partial citation.
		if (volume.equals("V") && page.equals("P")) {
			if (this.author.length() > 0 && this.year.length() > 0 && this.source.length() > 0) {
				return (this.author + ", " + this.year + ", " + this.source + ", V, P");
			} else {
				return "";
			}
		} 

		if (doi.length() > 0) {
			return (author + ", " + year + ", " + source + ", " + volume + ", " + page + ", DOI " + doi);
		} else {
			return (author + ", " + year + ", " + source + ", " + volume + ", " + page);
		}
	}	
	
	public String toCR() {  //default citation format
		return toString();
	} 
	
	/**
	 * converts to different types of citation format 
	 * @param mode ACA, DCA or JCA
	 * @return
	 */
	public String toCR(int mode) {

		if (!valid) {
			return null;
		}
		if (mode == ACA) {
			// Author cocitation keeps only author and year; the remaining fields are fixed
			// placeholders.
			return author + ", " + year + ", SO, V, P"; 	// need only this info
		} else if (mode == JCA) {
			// Journal cocitation puts the source in the author slot so that references are grouped
			// by journal.
			return source + ", " + year + ", " + source + ", V, P"; // for journal citation analysis
		} else {
			return toCR();
		}
	}
	 
	public void setDOI(String s) {
		this.doi = s;
	}
	
	public String getDOI() {
		return doi;
	}	

	public String getDOIURL() {
		return "http://dx.doi.org/" + doi;
	}
	
	/**
	 * Fields start as "" or the "V"/"P" placeholders, so later string calls do not meet null
	 * unless a setter stores one.
	 */
	public void init(){
		bibcode = "";
		author = "";
		year = "";
		title = "";
		source = "";
		volume = "V";
		page = "P";
		ref = "";
		doi = "";
		valid = false;
	}

	/**
	 * special handler for Scopus citations that lack a proper author or source, 
	 * such as "IEEE Guide for CT Applications, (2006)".
	 * 
	 * The citations are kept in a shared table keyed by the lower-cased citation;
	 * a citation not yet in the table gets an empty entry.
	 * 
	 * @param citation
	 */
	
	public CitedRef getSpecial(String citation) {
		Map hmCRMap = ScopusCompleteFormat.getMap(); //get static table
		String s = citation.toLowerCase().trim();
		CitedRef cr = null;
		// Keys are lower-cased and trimmed, so citations that differ only in case or outer spaces
		// share one entry.
		if (hmCRMap.containsKey(s)) {
			cr  = (CitedRef)hmCRMap.get(s);
		} else {
			// A new, invalid CitedRef is stored for unknown citations so that later lookups return
			// that same object.
			cr = new CitedRef();
			if (cr != null) {
				hmCRMap.put(s,cr);
			}
		}	
		ScopusCompleteFormat.setMap(hmCRMap);//update static table

		return cr;
	}
	
	/**
	 * for each of the unrecognizable citations, ask users whether to continue to enter it manually
	 *
	 */
	public CitedRef enterSpecial(String citation) {
		
		CitedRef cr = null;
		String msg = citation + "\n\nDo you want to enter the record mannually? y/n";
		String input = JOptionPane.showInputDialog(null, msg);
		// Returns null unless the user answers "y"; any cancelled field dialog leaves that field
		// null.
		if (input != null && input.toLowerCase().equals("y")) {
			cr = new CitedRef();
			cr.author = JOptionPane.showInputDialog(null, citation + "\nFirst author:", citation);				
			cr.year = JOptionPane.showInputDialog(null, citation + "\nYear:", citation);
			cr.source = JOptionPane.showInputDialog(null, citation + "\nSource:", citation);
			cr.volume = JOptionPane.showInputDialog(null, citation + "\nvolume:", citation);
			cr.page = JOptionPane.showInputDialog(null, citation + "\npage:", citation);
			cr.title = JOptionPane.showInputDialog(null, citation + "\ntitle:", citation);
			// valid is set here, so IsValid() then depends only on the entered author.
			cr.valid = true;
			cr.setRef(cr.toString()); 
		} 
		return cr;
	}
	
	public String getAuthorLastname() {
		String[] authors = author.split(" ");
		return authors[0];
	}
	
	public boolean IsValid() {
		// Authors beginning with "1" or "2" are rejected because such an author field is a year or
		// number, not a name.
		if(this.author == null || 
			 this.author.startsWith("1") ||	this.author.startsWith("2") || this.author.trim().length() == 0 ||
			(this.author.equals("") && this.year.equals(""))) {
			return false;
		}
		return valid;
	}
	
	public static void main(String[] args) {
		
		String s = "ERTEN C, 2004, P SOC PHOTO-OPT INS, V5295, P45, DOI 10.1117/12.539245";
		
		NetworkType nt = new NetworkType();
		nt.dca = true;
		
		s = parseWOSCR(s, nt);
		
		System.err.println(s);
	}
}
