/*
 * Holds one Scopus complete-format record as raw string fields and turns such records into WOSRec
 * objects. The batch scopus2wos first loads a tab-delimited key-to-cited-reference table from
 * irregulars_map.txt in the working directory into the static map. It then converts each record
 * with the per-record scopus2wos and writes the map back out through flushMap. The map is static
 * state shared by every instance and exposed through getMap and setMap, and each batch call
 * replaces it with a fresh HashMap before loading. toString gives a readable one-label-per-line
 * dump of a record.
 */
package solvenor.io.data.scopus;

import solvenor.io.data.bib.Author;
import solvenor.io.data.bib.PDate;
import solvenor.io.data.wos.CitedRef;
import solvenor.io.data.wos.WOSRec;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * Constructs a ScopusCompleteForm data structure.
 * It collects all fields that are provided in the complete format from Scopus
 * and converts records to WOS records.
 */
public class ScopusCompleteFormat {
    
    /**
     * Every field keeps the text exactly as read from the export; nothing is parsed or checked
     * until scopus2wos.
     */
    String authors;
    String title;
    String year;
    String volume;
    String issue;
    String page_start;
    String page_end;
    /**
     * Page count as given by the export; when it is empty, scopus2wos computes it from page_start
     * and page_end instead.
     */
    String page_cnt;
    String citation_count;
    String source;
    String type;
    String link;
    String abs;
    String author_keywords;
    String index_keywords;
    /**
     * Cited references in one string, separated by semicolons; both scopus2wos and toString rely
     * on ';' as the separator.
     */
    String references;
    String affiliations;
    String issn;
    String doi;
    String publisher;
    String editors;
    String language;
    String correspondence_address;
    String abbreviated_source_title;
    String trade_names;
    String accession_numbers;
    String conference_info;
    
    public void setAuthors(String authors) {
        this.authors = authors;
    }
    public String getAuthors() {
        return authors;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public String getTitle() {
        return title;
    }
    public void setYear(String year) {
        this.year = year;
    }
    public String getYear() {
        return year;
    }
    public void setVolume(String volume) {
        this.volume = volume;
    }
    public String getVolume() {
        return volume;
    }
    public void setIssue(String issue) {
        this.issue = issue;
    }
    public String getIssue() {
        return issue;
    }
    public void setPageStart(String page_start) {
        this.page_start = page_start;
    }
    public void setPageEnd(String page_end) {
        this.page_end = page_end;
    }
    public void setPageCnt(String page_cnt) {
        this.page_cnt = page_cnt;
    }
    public String getPageStart() {
        return page_start;
    }
    public String getPageEnd() {
        return page_end;
    }
    public String getPageCnt() {
        return page_cnt;
    }
    public void setCitationCount(String citation_count) {
        this.citation_count = citation_count;
    }
    public String getCitationCount() {
        return this.citation_count;
    }
    public void setSource(String source) {
        this.source = source;
    }
    public String getSource() {
        return this.source;
    }
    public void setType(String type) {
        this.type = type;
    }
    public String getType() {
        return this.type;
    }
    public void setAbstract(String abs) {
        this.abs = abs;
    }
    public String getAbstract() {
        return this.abs;
    }
    public void setAuthorKeywords(String author_keywords) {
        this.author_keywords = author_keywords;
    }
    public String getAuthorKeywords() {
        return this.author_keywords;
    }
    public void setIndexKeywords(String index_keywords) {
        this.index_keywords = index_keywords;
    }
    public String getIndexKeywords() {
        return this.index_keywords;
    }
    public void setReferences(String references) {
        this.references = references;
    }
    public String getReferences() {
        return this.references;
    }
    public void setAffiliations(String affiliations) {
        this.affiliations = affiliations;
    }
    public String getAffiliations() {
        return this.affiliations;
    }
    public void setISSN(String issn) {
        this.issn = issn;
    }
    public String getISSN() {
        return this.issn;
    }
    public void setDOI(String doi) {
        this.doi = doi;
    }
    public String getDOI() {
        return this.doi;
    }
    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }
    public String getPublisher() {
        return this.publisher;
    }
    public void setEditors(String editors) {
        this.editors = editors;
    }
    public String getEditors() {
        return this.editors;
    }
    public void setLanguage(String language) {
        this.language = language;
    }
    public String getLanuage() {
        return this.language;
    }
    public void setAbbreviatedSourceTitle(String abbreviated_source_title) {
        this.abbreviated_source_title = abbreviated_source_title;
    }
    public String getAbbreviatedSourceTitle() {
        return this.abbreviated_source_title;
    }
    public void setTradeNames(String trade_names) {
        this.trade_names = trade_names;
    }
    public String getTradeNames() {
        return this.trade_names;
    }  
    public void setAccessionNumbers(String accession_numbers) {
        this.accession_numbers = accession_numbers;
    }
    public String getAccessionNumbers() {
        return this.accession_numbers;
    }  
    public void setConferenceInfo(String conference_info) {
        this.conference_info = conference_info;
    }
    public String getConferenceInfo() {
        return this.conference_info;
    }  
    public void setLink(String link) {
        this.link = link;
    }
    public String getLink() {
        return link;
    }
    // ////////////////////////////////
    // conversion method
    // ////////////////////////////////
    static Map<String, CitedRef> map;// hashmap for irregular cited references
    /**
     * Returns one WOSRec per input record, in input order; an IOException while reading or writing
     * the table is printed to stderr, and the records converted so far are still returned.
     */
    public static Vector<WOSRec> scopus2wos(Vector<ScopusCompleteFormat> scopus) {
        Vector<WOSRec> vWOS = new Vector<WOSRec>();
        // /////////////////////////////////////////////////////
        //Load the irregular cited references mapping table
        //and write it back after the conversion.
        // "irregulars_map.txt" is a tab delimited format:
        //key<TAB>cited reference
        try {
            // A new map is built on every call, so any map installed earlier through setMap is
            // discarded here.
            map = new HashMap<String, CitedRef>();
            File f = new File("irregulars_map.txt"); //"irregulars_map.txt" is a tab delimited file
            // When the file does not exist the map stays empty, yet it is still written out after
            // conversion, which creates the file.
            if (f.exists()) {
                FileReader file = new FileReader(f);
                BufferedReader in = new BufferedReader(file);
                String line = null;
                while ((line = in.readLine()) != null) {
                    // Each line is split on tabs; a line without a second column is skipped.
                    String[] tmp = line.split("\\t");
                    if (tmp.length < 2) {
                        continue;
                    }
                    // Keys are lower-cased and trimmed and the first line for a key wins, e.g.
                    // "Smith J\tA" followed by " smith j\tB" keeps only A under "smith j".
                    String key = tmp[0].toLowerCase().trim(); // the cited ref key
                    if (!map.containsKey(key)) {
                        map.put(key, new CitedRef(tmp[1]));
                    }
                }
                in.close();
                file.close();
                System.err.println("ScopusCompleteFormat(157): #irregulars: " + map.size());
            }
            
            if(scopus == null) {
            	System.err.println("scopus==null");
            } 
            // /////////////
            // Conversion
            // /////////////
            for (ScopusCompleteFormat s: scopus) {
                WOSRec r = scopus2wos(s);
                vWOS.add(r);
            }
            
            // save the mapping table
            FileWriter file = new FileWriter(f);
            BufferedWriter out = new BufferedWriter(file);
            flushMap(map, out);
            file.flush();
            out.close();
            file.close();
        }   catch (IOException e) {
            System.err.println("ScopusCompleteFormat(172): " + e.getMessage());
        }
        return vWOS;
    }
    /**
     * Writes a hashmap of merged irregular cited ref names to a buffered writer.
     * key<TAB>WOSformatedCitedRefString
     * @param map
     * @param out
     * @throws IOException
     */
    public static void flushMap(Map<String, CitedRef> map, BufferedWriter out) throws IOException {
        // Each entry becomes one line, key<TAB>ref.toCR(), and lines come out in HashMap iteration
        // order rather than file order.
        for (String key : map.keySet()) {
            key = key.toLowerCase().trim();
            CitedRef ref = map.get(key);
            out.write(key+"\t"+ref.toCR()+"\n");
        }
        out.flush();
    }

    /**
     * Copies the record's fields onto the matching WOSRec setters one to one, apart from the
     * references, the page count and the identifier, which are transformed first.
     */
    public static WOSRec scopus2wos(ScopusCompleteFormat s) {
        WOSRec w = new WOSRec();
        // ///////////
        // producing fields
        // ///////////
        
        // parse author
        String authors = s.getAuthors();
        // One PDate built from the year string supplies both the PY field and the record's
        // publication date set below.
        PDate d = new PDate(s.getYear());
        
        w.setDT(s.getType());
        w.setAuthors(Author.parseScopusAuthors(authors));
        w.setTitle(s.getTitle());
        w.setSource(s.getSource());
        w.setKeywordDE(s.getAuthorKeywords());
        w.setKeywordID(s.getIndexKeywords());
        w.setSummary(s.getAbstract());
        w.setC1(s.getAffiliations());
        
        // When the record has no reference string, no cited references are set on the WOSRec.
        if (s.getReferences() != null) {// cited refs exist--------------------
            // Each ';' becomes a period plus tab, e.g. "A, 2001; B, 2002" turns into "A, 2001.\t
            // B, 2002"; the space after the semicolon is kept.
            String crs = s.getReferences().replaceAll("\\;", ".\t"); // The ISI delimiter
            w.setCitedRefsFromScopus(crs);
        }
        w.setTC(s.getCitationCount());
        w.setJ9(s.getAbbreviatedSourceTitle());
        w.setSN(s.getISSN());
        w.setPY(d.getYear());
        w.setVL(s.getVolume());
        w.setIS(s.getIssue());
        w.setBP(s.getPageStart());
        w.setEP(s.getPageEnd());
        String pg = s.getPageCnt();
        // A non-empty page count from the export is used as is, without checking it against the
        // page range.
        if(pg.length()>0) {
        	w.setPG(pg);
        }else {
        	// derive the page count from the page range
        	try{
	    		// Inclusive range, e.g. start "10" and end "19" give 19-10+1 = 10; a non-numeric
	    		// or missing page such as "e123" makes parseInt throw, and the count falls back to
	    		// "0".
	    		int pgCnt = Integer.parseInt(s.getPageEnd())-Integer.parseInt(s.getPageStart())+1;
	    		w.setPG(String.valueOf(pgCnt));
        	} catch(Exception e) {
        		w.setPG("0");
        	}
        }
         w.setPDate(d);
         // The WOS identifier field carries the Scopus link prefixed with "Scopus:".
         String snippet = "Scopus:"+s.getLink();
         w.setUT(snippet);
         return w;
    }

    /**
     * Each line is a label, a tab and the raw field value; the reference list is split so each
     * reference sits on its own line ending in a period.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("Author\t" + authors + "\n");
        sb.append("Year\t"+ year + "\n");
        sb.append("Title\t"+ title + "\n");
        sb.append("Source\t"+ source + "\n");
        sb.append("Volume\t"+ volume + "\n");
        sb.append("Issue\t"+ issue + "\n");
        sb.append("Pages\t"+ page_start + "-" + page_end + "\n");
        sb.append("Language\t"+ language+ "\n");
        sb.append("Keywords\t"+ author_keywords + "\n");
        sb.append("Index\t"+ index_keywords + "\n");
        sb.append("Abstract\t"+ abs + "\n");
        sb.append("Citations\t"+ citation_count + "\n");
        // E.g. "A; B" is printed as "A.\n B.\n", one reference per line.
        sb.append("References\t"+ references.replaceAll("\\;", ".\n") + ".\n");
        sb.append("URL\t"+ link  + "\n");
        return sb.toString();
    }
    /**
     * @return the map
     */
    public static Map<String, CitedRef> getMap() {
        // Returns the shared static table; it stays null until the first batch conversion or a
        // call to setMap.
        return map;
    }
    /**
     * @param map the map to set
     */
    public static void setMap(Map<String, CitedRef> map) {
        ScopusCompleteFormat.map = map;
    }
}
