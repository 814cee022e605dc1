/*
 * Holds one article's metadata, its authors, raw cited-reference strings and a map of Reference
 * objects, and renders it as a tagged text record with fields such as PT, AU, TI, CR and ER.
 * Setters fill the fields in any order, and toFormatedString then reads them, using the raw
 * reference strings for the CR block ahead of the Reference map. The static formatAuthorName turns
 * a full name into surname plus initials and is also used by Reference.
 */
package edu.rendanor.solvenor.data.citeseer.CSV;

import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

public class Article {
	String ID;
	Vector<String> authorsVec;
	String title;
	String _abstract;
	String date;
	String source;
	String c1;
	/**
	 * Citation count written as the TC field; it stays 0 unless setTC is called.
	 */
	int tc;
	/**
	 * -1 marks an unknown year, both from the no-argument constructor and from getYearFromDate.
	 */
	int year;
	/**
	 * Raw cited-reference lines; when non-empty they replace refsMap in the CR block and give the
	 * NR count.
	 */
	Vector<String> crs;
	Map<String, Reference> refsMap;
    Vector <String> inRefsVec; //Cited-by list
	
    
	public Article () {
		ID = null;
		authorsVec = null;
		title = null;
		date = null;
		year = -1;
    	crs = null;
    	// An empty C1 makes the record line read "C1 " rather than "C1 null".
    	c1 = "";
    	refsMap = null;
    	inRefsVec = null;
	}
    
    /**
     * Authors, date, source, abstract and both citation lists stay null here, and tc stays 0.
     */
    public Article (String ID, String title, int year) {
    	this.ID = ID;
    	this.title = title;
    	this.year = year;
    	this.crs = null;
    	this.c1 = "";
    	this.refsMap = null;
    }
    
    public void setCR (Vector<String> crs) {
    	this.crs = crs;
    }

    /**
     * Appends one reference string and creates the list on first use, so repeated calls
     * accumulate; setCR(Vector) instead replaces the whole list.
     */
    public void setCR (String cr) {
    	if (crs == null) {
    		crs = new Vector<String>();
       }
       crs.add(cr);
    }

    public Vector<String> getCR () {
      return crs;
    }

    public void setTC (int tc) {
    	this.tc = tc;
    }

    public int getTC () {
    	return tc;
    }

    public void setC1 (String c1) {
    	this.c1 = c1;
    }

    public String getC1 () {
    	return c1;
    }
    public String getID () {
        return this.ID;
    }
    
    public String getTitle () {
        return this.title;
    }

    public int getYear () {
        return this.year;
    }
    
    public Vector<String> getAuthors () {
    	return this.authorsVec;
    }

    public Map<String, Reference> getRefsMap() {
		return refsMap;
	}
    
    public Vector<String> getInRefers() {
		return inRefsVec;
	}
    
    public String getSource() {
		return source;
	}
    
    public String getAbstract() {
		return _abstract;
	}
    
    public void setID (String ID) {
        this.ID = ID;
    }
    
    public void setTitle (String title) {
        this.title = title;
    }

    public void setYear (int year) {
        this.year = year;
    }
    
    public void setAuthors(Vector<String> authors) {
    	this.authorsVec = authors;
    }
    
    /**
     * Appends one author and creates the list on first use; setAuthors replaces the list instead.
     */
    public void setAuthor (String author) {
    	if (this.authorsVec == null) {
    		this.authorsVec = new Vector<String>();
    	}
    	this.authorsVec.add(author);
    }
    
    public void setRefsMap(Map<String, Reference> refsMap) {
		this.refsMap = refsMap;
	}
    
    public void setInRefs(Vector<String> inRefsVec) {
		this.inRefsVec = inRefsVec;
	}
	
	public void setDate(String date) {
		this.date = date;
	}
	
	public void setSource(String source) {
		this.source = source;
	}
	
	public void setAbstract(String _abstract) {
		this._abstract = _abstract;
	}

    /**
     * Builds one record that ends with "ER" and a blank line. Each author goes on its own line,
     * the first after "AU " and later ones indented three spaces, and with no authors the line
     * reads "[anon]". Fields with no data get fixed placeholder values. Example: authors [Doe, J;
     * Roe, K] give "AU Doe, J\n   Roe, K\n".
     */
    public String toFormatedString(String label) { //label is the name of resource/database
		StringBuffer auStr = new StringBuffer();
		
		// Prepare authors String
		if (this.authorsVec != null && this.authorsVec.size() > 0) {
			String au_name = null;
			for (int i=0; i<this.authorsVec.size(); i++) {
				if (i>0)	
					auStr.append("   "); //3 spaces, start newline
				au_name = this.authorsVec.elementAt(i);
				if (au_name != null) {
					auStr.append(au_name);	
					auStr.append("\n");
				}
			}	
		}
		else
			auStr.append("[anon]\n");
		
    // 1. Construct the records for this article in WOS format
    StringBuffer sb = new StringBuffer();
    sb.append("PT J\n");
    sb.append("AU "+auStr);
    
    sb.append("TI "+this.title+"\n");
    sb.append("SO "+label+"\n");
    sb.append("LA English\n");
    sb.append("DT Article\n");
    sb.append("AB "+this._abstract+"\n");
    
    sb.append("C1 "+this.c1+"\n");
    sb.append("RP \n");
    
    // References:
    String crs_str = ""; 
    // Each string is indented three spaces, then the first indent is cut and replaced by the tag:
    // ["a","b"] gives "CR a\n   b\n".
    if (this.crs != null && this.crs.size() > 0) {
       for (String cr : this.crs)
        crs_str += "   "+ cr + "\n";
       crs_str = "CR "+crs_str.substring(3);
    }
    else//use the cited references
       if (refsMap != null && refsMap.size() > 0) {
    	   crs_str = "";
        int i=0;
        String crStr = null;
	   	// Map iteration order decides the line order. A reference whose formatted string is null,
	   	// because its year is "0", contributes only its prefix.
	   	for (Iterator<String> itr=refsMap.keySet().iterator(); itr.hasNext();) {
	   	  Reference r = refsMap.get(itr.next()); //The reference
		  if (i==0) {
			  crs_str = "CR ";
			  i++;
		  }
		  else
		     crs_str += "   ";
	   	  crStr = r.toFormattedString();
	   	  if (crStr != null)
	   		  crs_str += (crStr += "\n");
	   	  
        }		
       } 
    
    // Skips the block when nothing was built or when it holds only the bare "CR " prefix.
    if (crs_str.length()>3)
       sb.append(crs_str);
    
    // NR counts only the raw strings, so an article whose references come from refsMap reports NR
    // 0.
    if (this.crs != null)
       sb.append("NR "+this.crs.size()+"\n");
    else   
    	sb.append("NR 0\n");
    sb.append("TC "+this.tc+"\n");
    
    sb.append("PU Publisher\n");
    sb.append("PI City\n");
    sb.append("PA Address\n");
    sb.append("SN 0000-0000\n");
    sb.append("J9 Journal\n");
    sb.append("JI Journal\n");
    sb.append("PD Date\n");
    sb.append("PY "+this.year+"\n");
    sb.append("VL 0\n");
    sb.append("IS 0\n");
    sb.append("BP 0\n");
    sb.append("EP 0\n");
    sb.append("PG 0\n");
    sb.append("SC Subject\n");
    sb.append("GA Unknown\n");
    // Example: label "CiteSeer" and ID "42" give "UT CiteSeer:42".
    if (label.equals(""))
    	sb.append("UT "+this.ID+"\n");
    else
	    sb.append("UT "+label+":"+this.ID+"\n");
    sb.append("ER\n\n");
    return sb.toString();
  }
    
	/**
	 * Reparses the year from the first dash-separated part of the date and stores it, overwriting
	 * any year set earlier: "2001-07-17" gives 2001. A null date, a date with no dash or only a
	 * leading dash, or a non-numeric first part gives -1.
	 */
	public int getYearFromDate(){ //e.g. date = 2001-07-17
		if (this.date != null && this.date.indexOf("-") > 0){
					String[] strArr = this.date.split("-");
					try {
						this.year = Integer.parseInt(strArr[0]);
					} catch (Exception e) {
						this.year = -1; //unknown year
					}
		}
		else this.year = -1;
		return this.year;
	}
	
	public int getOutRefsCount() { //references
		int size = 0; 
		if (this.refsMap != null)
			size = this.refsMap.size();
		return size;
	}
	
	public int getInRefsCount() { //cited by
		int size = 0;
		if (this.inRefsVec != null)
			size = this.inRefsVec.size();
		return size;
	}
	
    /**
     * References with year "0" are left out, and a reference with no author set is named "A" plus
     * its cited ID.
     */
    @Override
    public String toString () {

    	String authorStr = "";
    	if (this.authorsVec != null)
    		for (String author: this.authorsVec){
    			authorStr += author + "; ";
    		}
    	
    	StringBuffer refs = new StringBuffer();
    	if (this.refsMap != null) {
    	   for (Iterator<String> itr= this.refsMap.keySet().iterator(); itr.hasNext();) {
    		  Reference r = this.refsMap.get(itr.next());//the reference
    		  String rauthor = r.getAuthorsString();
    		  if (rauthor == null)
    			  rauthor  = "A"+r.getCitedID();
    		  if (!"0".equals(r.getYear())) //not include empty reference
    		     refs.append(rauthor + ", " +r.getYear() + ", "+r.getSource()+", "+r.getCitedID() + ", P\n");
    	   }
    	}
    	String records = "ID "+this.ID+"\nAuthor "+authorStr+"\nTitle "+this.title+"\nyear "+this.year+"\nrefs "+refs; 
    	
    	return records;
    }
	/**
	 * Assume the name is: <last name><delim><initials>.
	 */
	public static String formatAuthorName(String name, String delim) {
		// An empty name yields "[anon]" without further parsing.
		if (name.equals(""))
			return "[anon]";
		String abbrName = "";
		String initials = "";
		if (name.indexOf(",") >= 0) {
		}
		// A parenthesis at position 0 is kept, because the cut needs it after the first character.
		if (name.indexOf("(")>0) //()
		   name = name.substring(0, name.indexOf("(")); //get rid of a parenthesized part
		
		abbrName = name.replaceAll(" Phd", "");
		abbrName = abbrName.replaceAll(" Msc", "");
		abbrName = abbrName.replaceAll(" Md", "");
		abbrName = abbrName.replaceAll(" Ms", "");//priority to sort Msc > Md  > Ms
		// Splits on any single dot, whitespace or plus sign. Every piece but the last contributes
		// its capitalised first letter, and the last piece becomes the surname. Example: "John q.
		// Smith" with delim ", " splits into John, q, "", Smith and gives "Smith, JQ".
		String[] str = abbrName.split("[.\\s+]");
		// first name abbr
	   for (int i=0; i<str.length-1; i++) {
	      // The first letter of each piece but the last; empty pieces give none.
	      if (str[i].length() > 0)
	         initials += str[i].substring(0,1).toUpperCase();
	   }	
       abbrName = str[str.length-1]+ delim + initials;
		return abbrName;
	}

	
}
