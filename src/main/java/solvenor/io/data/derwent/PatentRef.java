package solvenor.io.data.derwent;

import edu.rendanor.solvenor.io.Log;

import java.util.Vector;

public class PatentRef{

	String PN; // patent number
	Vector<PatentAuthor> AU;	// author/inventor
	String AE;	// Assignee/applicant country
	PatentDate date; // application date
	Log log;
	
	public PatentRef(){
		init();
	}

	/**
	 * Parse a CP line of columns separated by three spaces
	 * (patent number, country, inventors) to reconstruct the fields
	 */
	public PatentRef(String line){
		init();
		// Columns are split on exactly three spaces, so the column count decides which fields are
		// present.
		String[] parts = line.split("   ");

		switch( parts.length ){
		case 1: // only patent number: 1742147
			// A lone patent number is left null on purpose so Patent.setCP discards the reference.
			PN = null;
			break;
		case 2:	// has PN and AE: 5448225   US
			PN = parts[0];
			AE = parts[1]; 
			break;		
		case 3:	// has PN, AE, and AU
			PN = parts[0];
			AE = parts[1]; 
			AU = new Vector<PatentAuthor>();
			
			// author
			String[] authors = parts[2].split(",");
			PatentAuthor author = null;
			for(String s : authors){
				author = new PatentAuthor(s);
				if( author != null ){
					AU.add( author );
				}
			}	
			break;
		case 4: // has PN, applicant country, subject, inventor name
			PN = parts[0];
			AE = parts[1].replace(";", "");
			// In the four-column form only the number and country are kept; the semicolon is
			// removed from the country.
			break;
		default:
			log.out("PatentRef(52): Irregular CP entry skipped: " + line + "\n");
			break;
		}
	}
	
	public void init(){
		log = new Log("Patent Ref", 1, false);
	}
	
	public int getAuthorCount(){
		// AU is set only for three-column lines, so this throws for other references.
		return AU.size(); 
	}
	
	public String getPN(){
		return PN;
	}
	
	public Vector<PatentAuthor> getPatentAuthors(){
		return AU;
	}
	
	public PatentDate getPatentDate(){
		return date;
	}
	
	public String getAE(){
		return AE;
	}
	
	public void setDate(PatentDate date){
		this.date = date;
	}
	
	public String toString(){
		String line = PN;
		if( AE != null ) line += "\t" + AE;
		if( AU != null ){
			int size = AU.size();
			if( size > 0 ){
				line += "\t";				
				for(int i=0; i<size; i++){
					PatentAuthor author = AU.elementAt(i);
					line += author.toString();
					if( i < size - 1 ) line += "; ";
				}
			}
		}
		return line;
	}
}
