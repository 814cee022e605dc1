/*
 * Holds a publication date as year, month and day strings, defaulting to an empty year on JUN 15.
 * The string constructor splits free text into these parts; the Int getters convert them and
 * toString and getMonthDate format them.
 */
package solvenor.io.data.bib;

public class PDate {
	String year;
	String month;
	String date;
	public PDate(){
		year="";
		month="JUN";
		date="15";
	}
	
	/**
	 * A null argument, or one splitting into more than three parts, leaves all fields null; one
	 * part is the year, two are month then year, as in "Jun 2001".
	 */
	public PDate(String d){
		if(d!=null){
			// Splits on runs of commas, whitespace or hyphens, so "Jun 15, 2001" yields three parts.
			String[] comps = d.trim().split("[\\,\\s\\-]+");
			int len = comps.length;
			if(len==1){
				this.year=comps[0];
				month="JUN";
				date="15";
			}
			if(len==2){
				this.year=comps[1];
				this.month=comps[0];
				date="15";
			}
			// Three parts are read as month, day, year, e.g. "Jun-15-2001",
			// or as year, month, day when the first part is a four-digit year.
			if(len==3){
				if(comps[0].matches("\\d{4}")){
					this.year=comps[0];
					this.month=comps[1];
					this.date=comps[2];
				}else{
					this.year=comps[2];
					this.month=comps[0];
					this.date=comps[1];
				}
			}
		}
	}
	
	public void setYear(String year){
		this.year = year;
	}
	
	public void setMonth(String month){
		this.month = month;
	}
	
	public void setDate(String date){
		this.date = date;
	}
	
	public String getYear(){return year;}
	
	public String getMonth(){return month;}
	
	public String getDate(){return date;}
	
	public int getYearInt(){
		// Throws NumberFormatException for an empty or non-numeric year, including the default "".
		return Integer.parseInt(year);
	}
	
	/**
	 * Matches the first three letters ignoring case, so "September" gives 9; an unrecognised month
	 * gives 6.
	 */
	public int getMonthInt(){
		int i=6;
		if(month.toLowerCase().startsWith("jan")) i = 1;
		if(month.toLowerCase().startsWith("feb")) i = 2;
		if(month.toLowerCase().startsWith("mar")) i = 3;
		if(month.toLowerCase().startsWith("apr")) i = 4;
		if(month.toLowerCase().startsWith("may")) i = 5;
		if(month.toLowerCase().startsWith("jun")) i = 6;
		if(month.toLowerCase().startsWith("jul")) i = 7;
		if(month.toLowerCase().startsWith("aug")) i = 8;
		if(month.toLowerCase().startsWith("sep")) i = 9;
		if(month.toLowerCase().startsWith("oct")) i = 10;
		if(month.toLowerCase().startsWith("nov")) i = 11;
		if(month.toLowerCase().startsWith("dec")) i = 12;
		return i;
	}
	
	public int getDateInt(){
		return Integer.parseInt(date);
	}
	
	public boolean IsYearValid(){
		return year.length()>0;
	}
	
	public boolean IsMonthValid(){
		return month.length()>0;
	}
	
	public boolean IsDateValid(){
		return date.length()>0;
	}
	
	/**
	 * Gives e.g. "Jun 2001"; with an empty year trim drops the space, so the default prints "JUN".
	 */
	public String toString(){
		return (month+" "+year).trim();
	}
	
	public String getMonthDate(){
		StringBuffer b = new StringBuffer();
		b.append(month);
		if(date!=null&&date.length()>0) b.append("-"+date);
		return b.toString();
	}
}
