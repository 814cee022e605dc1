package solvenor.io.data.ads;

/**
 * A processor of a string object into a data object. It
 * implements a tool to tackle the temporal dimension of a bibliographical record.
 * 
 *
 */
public class ADS_Date {
	int year;
	int month;
	int date;
	float time;
	
	public ADS_Date(String pubdate) {
		String[] tokens = pubdate.split("\\s+");
		
		// Only "Mon YYYY" is parsed. Any other form leaves every field 0. An unknown month name
		// gives month 0.
		if(tokens.length==2) {
			this.month = parseMonth(tokens[0]);
			this.year = Integer.parseInt(tokens[1]);
			// The day is fixed at the middle of the month.
			this.date = 15;
			// Each month is approximated as 30 days. For example, "Mar 2010" gives 2010 +
			// (60+15)/365 ≈ 2010.205.
			this.time = year+(30*(month-1)+date)/365.0F;
		}
	}
	
	/**
	 * Return the publication time as a float value in the year unit.
	 * @return
	 */
	public float getTime() {
		return this.time;
	}
	
	public int getYear() {
		return this.year;
	}
	
	public int getMonth() {
		return this.month;
	}

	public int getDate() {
		return this.date;
	}

	private int parseMonth(String shortname) {
		if(shortname.equals("Jan")) {
			return 1;
		}
		if(shortname.equals("Feb")) {
			return 2;
		}
		if(shortname.equals("Mar")) {
			return 3;
		}
		if(shortname.equals("Apr")) {
			return 4;
		}
		if(shortname.equals("May")) {
			return 5;
		}
		if(shortname.equals("Jun")) {
			return 6;
		}
		if(shortname.equals("Jul")) {
			return 7;
		}
		if(shortname.equals("Aug")) {
			return 8;
		}
		if(shortname.equals("Sep")) {
			return 9;
		}
		if(shortname.equals("Oct")) {
			return 10;
		}
		if(shortname.equals("Nov")) {
			return 11;
		}
		if(shortname.equals("Dec")) {
			return 12;
		}
		return 0;
	}
}
