package edu.rendanor.solvenor.data.nsf;

import solvenor.io.data.wos.WOSRec;

import edu.rendanor.solvenor.data.Author;
import edu.rendanor.solvenor.data.isi.ISIExportRec;

import java.util.Vector;

/**
 * 
 * An NSFAward instance represents one NSF award abstract.
 * 
 *
 */
public class NSFAwardAbstract {
	
	public String awardID     = ""; // AwardID
	public String title;            // AwardTitle
	public String division;
	public String program;
	public String startDate;
	public String endDate  = "";
	public String amendmentDate = "";
	public String PI;
	public String PI_phone;
	public String PI_email;
	public String state;
	public String org;
	public String awardType = "";
	public String programManager;
	public int    amount = 0;
	public String coPI;
	public String email;
	public String street;
	public String city;
	public String zip;
	public String phone;
	public String directorate;
	public String programElementCode;
	public String programReferenceCode;
	public String fieldApplication;	
	public String summary;
	
	/**
	 * Every String field starts out empty rather than null, so the conversions can call length,
	 * equals and split on them, except PI_phone and PI_email, which stay null.
	 */
	public NSFAwardAbstract() {
		endDate = amendmentDate = "";
		amount = 0;
		startDate = PI = coPI = email 
		= title = summary = org = street = city = state 
		= zip = phone = directorate = program = division 
		= programManager = programElementCode = programReferenceCode = fieldApplication = "";
	}
	
	/**
	 * Describe how the NSF award fields are mapped to WoS fields.
	 */
	public static String conversion_schema(){
		StringBuffer sb = new StringBuffer();
		sb.append("NSF Award"     + "\t>>>" + "WoS" +"\n");
		sb.append("award ID"      + "\t>>>" + "UT"  + "\n");
		sb.append("award type"    + "\t>>>" + "DT"  + "\n");
		sb.append("PI"            + "\t>>>" + "AU"  + "\n");
		sb.append("co-PI"         + "\t>>>" + "AU"  + "\n");
		sb.append("award title"   + "\t>>>" + "TI"  + "\n");
		sb.append("program"       + "\t>>>" + "DE"  + "\n");    
		sb.append("program"       + "\t>>>" + "SC"  + "\n");
		sb.append("division"      + "\t>>>" + "SO"  + "\n");		
		sb.append("abstract"      + "\t>>>" + "AB"  + "\n");
		sb.append("organization, street, city, state, zip" + " >>>" + "C1" + "\n");
		sb.append("amount"        + "\t>>>" + "TC"  + "\n");
		sb.append("start date"    + "\t>>>" + "PY"  + "\n");
		sb.append("state date"    + "\t>>>" + "PD"  + "\n");
		sb.append("start date"    + "\t>>>" + "BP"  + "\n");
		sb.append("end date"      + "\t>>>" + "EP"  + "\n");
		sb.append("program manager" + "\t>>>" + "ED"  + "\n\n");
		sb.append("You may use Data Utility functions to select specific programs, e.g. SCIENCE OF SCIENCE POLICY; SCIENCE, TECH & SOCIETY\n");
		return sb.toString();
	}
	
	/**
	 * Convert an NSF award to an ISI export record.
	 */
	public ISIExportRec NSF2ISI() {
		ISIExportRec ier = new ISIExportRec();
		
		ier.setUT(this.awardID);
		ier.setTI(this.title);
		
		// An empty program leaves DE unset rather than setting it to an empty string.
		if(program.equals("") == false) ier.setDE(this.program);
		ier.setPY(getYear(this.startDate));
		// PD here is only the month, while NSF2WOSRec appends the day as well.
		ier.setPD(getMonth(this.startDate));
		
		Author p = new Author(this.PI);
		ier.addAuthor(p);
		ier.setDT(this.awardType);
		
		StringBuffer sb = new StringBuffer();		
		sb.append(this.org + ",");
		
		ier.setTC(String.valueOf(amount));
		
		// Co-PIs are split on semicolons here but on commas in NSF2WOSRec; removeTag turns "|"
		// into ";", which this split relies on.
		String regex = "\\;";
		if(this.coPI.length() > 0) {
			String[] coPIs = this.coPI.split(regex);
			for(String a: coPIs){
				ier.addAuthor(new Author(a.trim()));
			}
		}
		
		ier.setEM(this.email);
		
		sb.append(this.street + ",");
		sb.append(this.city + ",");
		// The address is built as org,street,city,state zip USA, e.g. "Drexel,3141 Chestnut
		// St,Philadelphia,PA 19104 USA"; the full zip is kept here.
		sb.append(this.state + " " + this.zip + " USA");		
		
		ier.setC1(sb.toString());		
		ier.setSO(this.division);
		ier.setAB(this.summary);
		
		return ier;
	}
	
	/**
	 * Convert an NSF award to a WOS record.
	 * 
	 * de: program, sc: program, so: program, ty: AwardInstrument
	 */
	public WOSRec NSF2WOSRec(){
		WOSRec rec = new WOSRec();
		rec.setUT(this.awardID);
		rec.setTI(this.title);
		
		if(program.equals("") == false) {
			rec.setDE(this.program);
			rec.setSC(this.program);
		}
		rec.setPY(getYear(this.startDate));
		rec.setPD(getMonth(this.startDate)+" " +getDate(this.startDate));

		Vector<solvenor.io.data.bib.Author> aus = new Vector<solvenor.io.data.bib.Author>();
		solvenor.io.data.bib.Author p = new solvenor.io.data.bib.Author(this.PI);
		aus.add(p);
		// A co-PI value starting with "#" is ignored entirely; the PI is always the first author
		// even when empty.
		if(this.coPI.trim().length() > 0 && coPI.startsWith("#") == false) {			
			for(String name: this.coPI.split(",")){				
				aus.add(new solvenor.io.data.bib.Author(name.trim()));				
			}			
		}
		rec.setAuthors(aus);
		
		rec.setDT(this.awardType);
		rec.setType(awardType);
		
		rec.setBP(this.startDate);  // starting page is set to the start date
		rec.setEP(this.endDate);    // ending page is set to the end date
		rec.setTC(String.valueOf(amount));
		// ED holds the program manager rewritten through Author.toAFString, unlike the raw name
		// other fields keep.
		rec.setED(new solvenor.io.data.bib.Author(this.programManager).toAFString());
		
		StringBuffer sb = new StringBuffer();
		sb.append(this.org + ",");
		rec.setEM(this.email);
		sb.append(this.street + ",");
		sb.append(this.city + ",");
		// keep only the five-digit part of the zip code
		String zip5 = this.zip.length() > 5 ? this.zip.substring(0,5) : this.zip;
		sb.append(this.state + " " + zip5 + " USA");
		rec.setC1(sb.toString());

		// SO takes the program here, whereas NSF2ISI puts the division into SO.
		rec.setSO(this.program);
		rec.setSummary(this.summary);
				
		return rec;
	}
	
	/**
	 * Extract the month from an input date.
	 * 
	 * The input date is either separated by - or /, e.g. 02/12/2008,
	 * or starts with the month name, e.g. May 12, 2005.
	 * @param date
	 * @return
	 */
	private String getMonth(String date){
		String month = "";
		// "02/12/2008" gives month "02", while "May 12, 2005" falls through and gives "MAY"; a
		// non-numeric input shorter than three characters throws StringIndexOutOfBoundsException.
		String[] next = date.split("[-/]");
		if(next.length == 3) month = next[0];
		else {
			month = date.substring(0, 3).toUpperCase();
			
		}
		return month;
	}

	/**
	 * Get the "date" part of the date: 25, as in, Feb 25, 2011.
	 * @param date
	 * @return
	 */
	private String getDate(String date){
		String cDate = "";
		String[] next = date.split("[-/]");
		if(next.length == 3) cDate = next[1];
		else {
			// Without a - or / separated date the whole input is returned, so "Feb 25, 2011"
			// yields "Feb 25, 2011", not "25".
			cDate = date;	
		}
		return cDate;
	}
	
	/**
	 * Extract the year from an input date.
	 * 
	 * The input date string must contain a string with either a
	 * comma or a /, e.g. May 12, 2005, or 02/12/2008.
	 * @param date
	 * @return
	 */
	private String getYear(String date){
		String year = "";
		int index = date.indexOf(",");
		// A comma wins over separators: "May 12, 2005" gives "2005", "02/12/2008" gives "2008",
		// anything else is returned unchanged.
		if(index > 0) {
			year = date.substring(index + 1).trim();
		}
		else {
			String[] next = date.split("[-/]");
			if(next.length == 3) year = next[2];
			else {				
				year = date;
			}
		}
		return year;
	}

}
