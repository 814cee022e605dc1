package solvenor.io.data;

/**
 * One institution named in a record's C1 field: one row of the institutions table.
 */
public class InstitutionInstance {
	String name;
	String country;
	String uid;	// the record it comes from
	/**
	 * The record's year as passed in; no check is made here.
	 */
	int year;
	/**
	 * Empty rather than null until setProject is called.
	 */
	String project = "";
	
	public InstitutionInstance(String name, String country, String uid, int year) {
		this.name = name;
		this.country = country;
		this.uid = uid;
		this.year = year;
	}
	
	public String getName() {
		return name;
	}
	
	public String getCountry() {
		return country;
	}
	
	public String getUid() {
		return uid;
	}
	
	public int getYear() {
		return year;
	}
	
	public String getProject() {
		return project;
	}
	
	public void setProject(String project) {
		this.project = project;
	}
}
