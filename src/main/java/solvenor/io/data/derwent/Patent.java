/*
 * Holds one Derwent patent record as parsed fields and turns it back into tagged text or into a
 * WOSRec. Each string setter takes the raw field text and usually strips its two-letter tag and
 * following space first. It then splits the text into that field's form: semicolon lists for PN,
 * MC and IP, one entry per line for AE, AU, CP and CR, date columns for PD, AD and PI, and
 * code/description pairs for DC. toString writes the set fields back between "PT P" and "ER" with
 * three-space continuation lines, and toWOSRec maps them onto WOS fields, marking journal-only
 * fields with "-". Each setter replaces its field, so the setters can be called in any order.
 */
package solvenor.io.data.derwent;

import solvenor.io.data.bib.Author;
import solvenor.io.data.bib.PDate;
import solvenor.io.data.wos.CitedRef;
import solvenor.io.data.wos.WOSRec;

import edu.rendanor.solvenor.io.Log;

import java.util.Vector;

/**
 * Derwent Record
 */
public class Patent{

	// fields
	Vector<String> PN;	// patent number (US, CA)
	String TI;			// Title
	Vector<PatentAuthor> AU;	// Author/ or Inventor	
	Vector<String> AE;	// Patent Assignee (name, city, state, etc), could be multiple entries
	/**
	 * Kept without its tag; Statistics.counting takes its first four characters as a year when a
	 * patent has no priority date.
	 */
	String GA;
	StructuredAbstract AB;		// structured abstract: novelty, use, advantage
	Vector<DerwentClassCode> DC; 	// Derwent Class Codes
	Vector<String> MC;			// Manual Codes
	Vector<String> IP;			// International Patent Class
	
	Vector<PatentRef> CP;		// CP, US-Cited Patents
	Vector<CitedRef> CR;		// CR, Non-patent references, i.e., journal articles.

	             
	// additional fields
	PatentDate PD; 	// Patent Date
	PatentDate AD;	// Application Date (filing date)
	PatentDate PI;	// Priority Date
	/**
	 * Record identifier, copied unchanged to the WOS UT field by toWOSRec.
	 */
	String UT;
	
	// original data record
	String record; 	// original record in Derwent format
	
	/**
	 * Receives the messages written when parseCR skips an irregular reference or author.
	 */
	Log log = new Log("Patent Log", 1, false);
	
	public Patent(){
		
	}
	
	// patent number
	public void setPN(Vector<String> v){
		PN = v;
	}
	
	/**
	 * Splits on semicolons and keeps the trimmed, non-empty numbers, e.g. "PN US123-A; CA45" gives
	 * [US123-A, CA45].
	 */
	public void setPN(String s){
		PN = toVector(s, ";", "PN ");
	}
	
	public Vector<String> getPN(){
		return PN;
	}
	
	/**
	 * Joins the numbers with "; ", so [A, B] yields "A; B" and an empty list yields "".
	 */
	public String getPNString(){
		StringBuffer sb = new StringBuffer();
		int size = PN.size();
		for(int i=0; i<size; i++){
			sb.append( PN.elementAt(i) );
			if( i < size-1 ) sb.append("; ");
		}
		return sb.toString();
	}
	
	/**
	 * Returns null when no abstract was set; Statistics.counting replaces that null with an empty
	 * string.
	 */
	public String getNovelty(){
		if( AB != null ) 
			return AB.getNovelty();
		else
			return null;
	}
	
	public String getUse(){
		return AB.getUse();
	}
	
	public String getAdvantage(){
		return AB.getAdvantage();
	}
	
	public String getGeneral(){
		return AB.getGeneral();
	}

	/**
	 * The tag is removed only when present, so an untagged value is stored as it is.
	 */
	public void setTI(String s){
		if( s.startsWith("TI ") ){
			s = s.substring(3);
		}
		TI = s;
	}
	
	public String getTI(){
		return TI;
	}
	
	/**
	 * Each line is one inventor, and PatentAuthor trims it and splits it into a last name and
	 * run-together initials, e.g. "SMITH J R" becomes SMITH and JR. Any earlier list is replaced.
	 */
	public void setAU(String s){
		if( s.startsWith("AU ") ){
			s = s.substring(3);
		}
		
		String[] cols = s.split("\n");
		AU = new Vector<PatentAuthor>();
		PatentAuthor author = null;
		for( String col : cols ){
			author = new PatentAuthor(col);
			AU.add(author);
		}
	}
	// AE entry is a vector because of possible multiple entries
	public void setAE(String s){
		AE = toVector(s,"\n", "AE ");
	}
	
	public Vector<String> getAE(){
		return AE;
	}
	/**
	 * The text is trimmed only when the tag is present, then handed to StructuredAbstract, whose
	 * novelty, use, advantage and general parts the getters above read.
	 */
	public void setAB(String s){
		
		if( s.startsWith("AB ") ){
			s = s.substring(3).trim();
		}
		AB = new StructuredAbstract(s);
	}
	/**
	 * Reads whitespace-separated columns as number, day, month and year, e.g. "PD US5448225 05 Sep
	 * 1995" gives US5448225, 05, Sep, 1995. If the first line holds a single token, the second
	 * line is read instead. With fewer than four columns PD keeps its previous value.
	 */
	public void setPD(String s){
		if( s.startsWith("PD ")){
			s = s.substring(3);
		}
		s = s.trim();
		String[] lines = s.split("\n"); 
		String[] cols = lines[0].trim().split("\\s+");
		if( cols.length == 1 ){
			cols = lines[1].trim().split("\\s+");
		}
		if( cols.length >= 4 ){
			PD = new PatentDate();
			PD.setPN(cols[0]);
			PD.setDate(cols[1]);
			PD.setMonth(cols[2]);
			PD.setYear(cols[3]);
		}
	}
	
	public PatentDate getPD(){
		return PD;
	}
	
	/**
	 * Same column layout as setPD, except that only the first line is ever read.
	 */
	public void setPI(String s){
		if( s.startsWith("PI ")){
			s = s.substring(3);
		}
		s = s.trim();
		String[] lines = s.split("\n");
		String[] cols = lines[0].trim().split("\\s+");
		if( cols.length >= 4 ){
			PI = new PatentDate();
			PI.setPN(cols[0]);
			PI.setDate(cols[1]);
			PI.setMonth(cols[2]);
			PI.setYear(cols[3]);
		}
	}
	
	public PatentDate getPI(){
		return PI;
	}
	
	/**
	 * Application dates have one more column after the number, which is dropped, so day, month and
	 * year come from columns 2 to 4. For example, "X123 A 12 Mar 1993" gives day 12, month Mar and
	 * year 1993.
	 */
	public void setAD(String s){
		if( s.startsWith("AD ")){
			s = s.substring(3);
		}
		s = s.trim();
		String[] lines = s.split("\n");
		String[] cols = lines[0].trim().split("\\s+");
		if( cols.length >= 5 ){
			AD = new PatentDate();
			AD.setPN(cols[0]);
			AD.setDate(cols[2]);
			AD.setMonth(cols[3]);
			AD.setYear(cols[4]);
		}
	}
	
	public PatentDate getAD(){
		return AD;
	}
	
	// DC includes Derwent Class Code and its Derwent Class Description
	public void setDC(String s){
		// Continuation lines are joined with spaces only when the tag is present.
		if( s.startsWith("DC ")){
			s = s.substring(3);
			s = s.replaceAll("\n", " ");
		}
		
		// some DC entries contain more than one comma,; this can confuse the parsing
		// so we replace commas (and the following spaces) with underscores.
		s = s.replaceAll(",\\s+", "_");
		// Underscores put in for commas stay in the stored descriptions.
		DC = new Vector<DerwentClassCode>();
		// Drops the final ")", which the split on ");" below cannot remove from the last entry.
		s = s.substring(0, s.length()-1);
		String[] records = s.split("\\);"); // split on ");"
		DerwentClassCode dcc = null;
		for(String record : records ){
			record = record.trim();
			if( record.length() > 0 ){
				// " (" separates the code from its description; a single part means the code has
				// no description.
				String[] parts = record.split(" \\(");
				int len = parts.length;
				if( len == 2 ){
					dcc= new DerwentClassCode(parts[0].trim(), parts[1]);
					DC.add( dcc );
				}
				if( len == 1 ){
					dcc= new DerwentClassCode(parts[0].trim(), "");
					DC.add( dcc );
				}
				// the description itself contains " (", so rejoin the remaining parts
				if( len > 2 ){
					// Example: "A12 (Polymers (Other)" splits into A12, Polymers and "Other)", and
					// the rejoined description is "Polymers (Other)".
					StringBuffer sb = new StringBuffer();
					for(int j=1; j<len; j++){
						sb.append(parts[j]);
						if( j < len-1){
							sb.append(" (");
						}
					}
					String desc = sb.toString();
					dcc = new DerwentClassCode(parts[0].trim(), desc);
					DC.add(dcc);
				}
			}
		}
	}
	
	public Vector<DerwentClassCode> getDC(){
		return DC;
	}
	
	// Manual Code, a term set for Derwent Manual of the Organic Chemical Industry
	public void setMC(String s){
		MC = toVector(s, ";", "MC ");
	}
	
	public Vector<String> getMC(){
		return MC;
	}
	
	// main international patent classification
	public void setIP(String s){
		IP = toVector(s, ";", "IP ");
	}
	
	public Vector<String> getIP(){
		return IP;
	}
	
	/**
	 * Unlike the other setters, an untagged value is ignored and GA keeps its previous value.
	 */
	public void setGA(String s){
		if( s.startsWith("GA ")){
			GA = s.substring(3);
		}
	}
	
	public String getGA(){
		return GA;
	}
	
	public void setUT(String s){
		if( s.startsWith("UT ")){
			s = s.substring(3);
		}
		UT = s;
	}
	
	public String getUT(){
		return UT;
	}
	
	// US Patent Citations
	public void setCP(String s){
		// Without the tag the method returns before CP is touched, so CP keeps its previous value.
		if( !s.startsWith("CP ") ) return;
	
		CP = new Vector<PatentRef>();
		String[] records = s.split("\n");	
		int len = records.length;
		PatentRef ref = null;
		
		// records[0] is the field name, so need to start from 1.
		for(int i=1; i<len; i++){
			// PatentRef gives no number to a one-column line or to a layout it does not know, so
			// such lines are left out here.
			ref = new PatentRef( records[i].trim() );
			if( ref != null && ref.PN != null ) 
				CP.add( ref );
		}
	}
	
	public Vector<PatentRef> getCP(){
		return CP;
	}

	// Non-patent references
	public void setCR(String s){
		
		// Unlike setCP, there is no tag check here: the first line is skipped whatever it holds,
		// and lines that parseCR rejects are left out.
		CR = new Vector<CitedRef>();
		String[] records = s.split("\n");	
		int len = records.length;
		
		// records[0] is the field name, so need to start from 1.
		CitedRef ref = null;
		for(int i=1; i<len; i++){
			 ref = parseCR(records[i].trim());
			 if( ref != null ) CR.add(ref);
		}
	}
	
	public Vector<CitedRef> getCR(){
		return CR;
	}
	
	/**
	 * Fields are written in the order PN, TI, AU, AE, GA, AB, DC, MC, IP, PD, AD, PI, CP, CR, UT,
	 * and unset optional fields are omitted.
	 */
	public String toString(){
		StringBuffer sb = new StringBuffer();
		sb.append("PT P\n");
		sb = append(sb, PN, "PN ", "; ");
		sb.append("\n");
		if( TI != null ) sb.append("TI " + TI + "\n");
		if( AU != null ){
			sb.append("AU ");
			PatentAuthor au = null;
			int size = AU.size();	
			for(int i=0; i<size; i++){
				au = AU.elementAt(i);
				
				// Continuation lines begin with three spaces, so they are not read as a new tag.
				if( i > 0 ) sb.append("   ");
				sb.append( au.getLastname() + " " + au.getInitials() + "\n");
			}
		}
		if( AE != null ){
			sb = append(sb, AE, "AE ", "\n");
			sb.append( "\n");
		}
		
		if( GA != null ) sb.append("GA " + GA + "\n");
		
		if( AB != null ) sb.append("AB " + AB.toString() );
		
		if( DC != null ){
			sb.append("DC "); // no need to add tab for continuation
			DerwentClassCode dcc = null;
			int size = DC.size();
			for(int i=0; i<size; i++){
				dcc = DC.elementAt(i);
				sb.append( dcc.toString() );
				if( i < size - 1 ){
					sb.append("; ");
				}
			}
			sb.append("\n");
		}
		
		if( MC != null ){
			sb = append(sb, MC, "MC ", "; ");
			sb.append("\n");
		}
		if( IP != null ){
			sb = append(sb, IP, "IP ", "; ");
			sb.append("\n");
		}
		
		if( PD != null ) sb.append("PD " + PD.toString() + "\n");
		if( AD != null ) sb.append("AD " + AD.toString() + "\n");
		if( PI != null ) sb.append("PI " + PI.toString() + "\n");

		if( CP != null ){
			sb.append("CP ");
			int size = CP.size();
			PatentRef ref = null;
			for(int i=0; i<size; i++){
				ref = CP.elementAt(i);
				if( i > 0 ) sb.append("   ");
				sb.append( ref.toString() + "\n");
			}
		}
		
		if( CR != null ){
			int size = CR.size();
			// The CR tag is written only if at least one reference gives non-empty CR text; blank
			// references are dropped.
			if( size > 0 ){
				CitedRef ref = null;
				StringBuffer cr = new StringBuffer();
				for(int i=0; i<size; i++){
					ref = CR.elementAt(i);
					// skip empty entries in CR field.
					if( ref.toCR().length() > 0 ){
						if( i > 0 ) cr.append("   ");
						cr.append( ref.toCR() + "\n");
						ref = null;
					}
				}
				if( cr.length() > 0 ){
					sb.append("CR " + cr.toString() );
					cr = null;
				}
			}
		}
		if( UT != null ) sb.append("UT " + UT + "\n");
		sb.append("ER\n");
		return sb.toString();
	}
	
	/**
	 * Writes the tag and then the entries joined by separator, with no trailing newline. When the
	 * separator is "\n", each later entry also gets the three-space indent, e.g. [a, b] gives "AE
	 * a\n   b".
	 */
	public StringBuffer append(StringBuffer sb, Vector<String> entries, String fieldName, String separator){
		sb.append(fieldName);
		int size = entries.size();
		for(int i=0; i<size; i++){
			if( separator.equals("\n") ){
				if( i > 0 ) sb.append("   ");
		
			}
			sb.append( entries.elementAt(i) );
			if( i < size-1 ) sb.append( separator );
		}
		return sb;
	}
	/**
	 * Removes three characters when s starts with fieldName, which fits a two-letter tag plus a
	 * space. The separator is used as a regex, and only trimmed, non-empty parts are kept, e.g.
	 * "MC A; ;B" gives [A, B].
	 */
	public Vector<String> toVector(String s, String separator, String fieldName){
		
		if( s.startsWith(fieldName) ){
			s = s.substring(3);
		}
		String[] parts = s.split(separator);
		Vector<String> entries = new Vector<String>();
		for( String part : parts ){
			if( part.trim().length() > 0 )
				entries.add( part.trim() );
		}
		return entries;
	}

	// regularize the expression of the CR:
	// split on quotation marks and turn "Lastname, A. B." into "Lastname AB"
	public CitedRef parseCR(String line){
		// skip these first: 
		if( line.startsWith("DN ") || line.startsWith("MN ") )
			return null;
			
		// Lines starting with "DN " or "MN " have already returned null above.
		CitedRef ref = new CitedRef();

		// A regular entry has exactly two quotation marks, which give the author part, the quoted
		// title and the source details. Example: Smith, J. K. et al., "A study," Phys Rev, 1990,
		// pp. 12, vol. 63.
		String[] parts = line.split("\"");
		int len = parts.length;

		// some entries are in an irregular form
		if( len != 3 ){
			log.out("Patent(470) Irregular CR entry skipped: " + line + "\n");
			return null;
		}
		
		String author = parts[0];
		author = author.replace(" et al.,", "");
		int pos = author.indexOf(",");
		if( pos >= 0 ){
			// In the example, "J. K. " loses its dots, the first space between initials is
			// removed, and the author becomes "Smith JK".
			String initials = author.substring(pos + 2).replaceAll("\\.", ""); // strip only dots
			int space = initials.trim().indexOf(" ");
			if( space > 0 ){
				initials = initials.substring(0, 1) + initials.substring(space + 1);
			}
			author = author.substring(0, pos) + " " + initials.trim();
			ref.setAuthor( author );
			
		}
		else if( author.indexOf("et al.") > 0 ){
			author = author.replace("et al.", "");
			ref.setAuthor( author.trim() );
		}
		else{
			
			log.out("Patent(489): Irregular CR author entry skipped: [" + author + "]\n");
		}

		try{
			ref.setTitle( parts[1].substring(0, parts[1].length()-1 ));  // trailing comma

		}
		catch( java.lang.ArrayIndexOutOfBoundsException pe ){
			log.out(line + "\n");
		}
		// Four segments give source, year, page and volume; in the example these are Phys Rev,
		// 1990, pp. 12 and 63. Five segments have one extra column after the source, which is
		// dropped. Three segments reject the reference, and any other count keeps only author and
		// title.
		String[] segs = parts[2].trim().split(", ");
		switch( segs.length ){
		case 3:
			return null;
		case 5:
			ref.setSource( segs[0].replaceAll("\\.",""));
			ref.setYear(segs[2]);
			ref.setPage(segs[3]);
			String vol = segs[4].replace("vol. ", "");
			pos = vol.indexOf("."); //	vol. 63.
			if( pos > 0 ){
				vol = vol.substring(0, pos);
			}
			ref.setVolume(vol);
			break;
		case 4:
			ref.setSource( segs[0].replaceAll("\\.",""));
			ref.setYear(segs[1]);
			ref.setPage(segs[2]);
			vol = segs[3].replace("vol. ", "");
			pos = vol.indexOf("."); //	vol. 63.
			if( pos > 0 ){
				vol = vol.substring(0, pos);
			}
			ref.setVolume(vol);
			break;
		default:
			break;	
		}
		return ref;
	}
	
	/**
	 * Set the original Derwent record before parsing and converting
	 * to the WOS format.
	 */
	public void setRecord(String s){
		record = s;
	}
	
	public String getRecord(){
		return record;
	}

	/**
	 * Convert Derwent records to the WOS format
	 */
	public WOSRec toWOSRec(){
		WOSRec wos = new WOSRec();
		
		wos.setPT("P");
		
		if( AU != null ){
			// Inventors become WOS authors with the same last name and initials.
			Vector<Author> authors = new Vector<Author>();
			Author author = null;
			for(PatentAuthor au : AU){
				author = new Author();
				author.setInitials(au.getInitials());	
				author.setLastname( au.getLastname() );
				authors.add( author );
			}
			wos.setAuthors(authors);
		}		
		
		wos.setTitle( TI );
		
		if( AB != null ){
			// Prefers the novelty section and falls back to the general one; with neither, the
			// summary is an empty string rather than null.
			String summary = "";
			if( AB.novelty != null ){
				summary = AB.novelty;
			}
			else if( AB.general != null ){
				summary = AB.general;
			}
			wos.setSummary(summary);
		}
		
		if( IP != null && IP.size() > 0 ){
			// IP codes are joined with ";" and no space, e.g. [A61K, C07D] gives "A61K;C07D".
			wos.setSource( vec2string(IP, ";") );
		}
		
		if( DC != null ){

			// Uses the same code text as the DC line of toString, but joined by ";" without a
			// space.
			StringBuffer sb = new StringBuffer();
			DerwentClassCode dcc = null;
			int size = DC.size();
			for(int i=0; i<size; i++){
				dcc = DC.elementAt(i);
				sb.append( dcc.toString() );
				if( i < size - 1){
					sb.append(";");
				}
			}
			wos.setKeywordDE(sb.toString());
		}
		
		if( MC != null && MC.size() > 0){
			wos.setSC( vec2string(MC, ";") );
		}
		
		// application date = publication date
		if( AD != null ){
			// A full application date fills the WOS date; without it, only the year of the patent
			// date is copied and no date is set.
			PDate pd = new PDate();
			pd.setYear(AD.getYear());
			pd.setMonth(AD.getMonth());
			pd.setDate( AD.getDate());
			wos.setPDate(pd);
			wos.setPY( AD.getYear() );
		}
		else if( PD != null ){
			wos.setPY( PD.getYear() );
		}

		if( AE != null && AE.size() > 0){
			// assignees go into the address field
			wos.setC1( vec2string(AE, ";") );
		}
		
		if( CP != null && CP.size() > 0 ){
			wos.setCP( CP );
		}

		// journal fields do not apply to patents
		wos.setJ9("-");
		wos.setVL("-");
		wos.setIS("-");
		wos.setBP("-");
		wos.setEP("-");
		wos.setPG("-");
		// GA and UT are copied even when null.
		wos.setGA(GA);
		wos.setUT( getUT() );
		return wos;
	}

	/**
	 * Joins the entries without trimming or extra spacing; an empty vector gives "".
	 */
	public String vec2string(Vector<String> v, String separator){
		StringBuffer sb = new StringBuffer();
		int size = v.size();
		for(int i=0; i<size; i++){
			sb.append( v.elementAt(i));
			if( i < size -1 ) sb.append(separator);
		}
		return sb.toString();
	}
	
	/**
	 * Describes, as text for the user, the DC, MC, IP, AD and abstract mappings that toWOSRec
	 * applies.
	 */
	public static String getConversionInfo(){
		StringBuffer sb = new StringBuffer();
		sb.append("Derwent records are converted according to the following scheme:\n");
		sb.append("  Derwent Class Code => Keywords(DE)\n");
		sb.append("  Manual Classification (MC) => Subject Category(SC)\n");
		sb.append("  IP => Source\n");
		sb.append("  Application Date (AD) => PY\n");
		sb.append("  Abstract (novelty; general) => Abstract\n");
		sb.append("\nManual Code Lookup: http://scientific.thomson.com/cgi-bin/mc/search.cgi\n");
		sb.append("\nPossible analysis: Term, Keyword (Derwent Class Code), Cateogry (Manual Code)\n");
		sb.append("*Patent citation analysis is not supported in this version.\n");
		return sb.toString();
	}
}
