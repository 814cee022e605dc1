/*
 * Holds a patent number with the day, month and year of one date, each kept as the text it was
 * given.
 */
package solvenor.io.data.derwent;

public class PatentDate{

	String pn;	// patent number
	String yy;	// year, 4-digit
	String mm; 	// month, 2-letter code
	String dd;	// date, integer
	
	public PatentDate(){
	
	}
	
	/**
	 * Expects "day month year", e.g. "05 Sep 1995"; any other column count leaves all three date
	 * parts null.
	 */
	public PatentDate(String pn, String date){
		this.pn = pn;
		String[] cols = date.split("\\s+");
		if( cols.length == 3 ){
			yy = cols[2];
			mm = cols[1];
			dd = cols[0];
		}
	}
	
	public void setPN(String s){
		pn = s;
	}
	
	public String getPN(){
		return pn;
	}
	
	public void setYear(String s){
		yy = s;
	}
	
	public void setMonth(String s){
		mm = s;
	}
	
	public void setDate(String s){
		dd = s;
	}
	
	public String getYear(){
		return yy;
	}
	
	public String getMonth(){
		return mm;
	}
	
	public String getDate(){
		return dd;
	}
	
	/**
	 * Prints the number, a tab, then "day month year".
	 */
	public String toString(){
		return pn + "\t" + dd + " " + mm + " " + yy;
	}
}
