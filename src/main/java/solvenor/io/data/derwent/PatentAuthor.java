/*
 * Holds one inventor as a last name and initials, parsed from a whitespace-separated name line
 * whose first token is the last name.
 */
package solvenor.io.data.derwent;

public class PatentAuthor{

	String lastname;
	String initials;
	
	public PatentAuthor(){
	
	}
	
	/**
	 * All later tokens are run together, so "SMITH J R" gives initials "JR", and a single token
	 * gives empty initials.
	 */
	public PatentAuthor(String s){
		s = s.trim();
		String[] parts = s.split("\\s+");
		lastname = parts[0];
		initials = "";
		for(int i=1; i<parts.length; i++){
			initials += parts[i];
		}
	}
	
	public PatentAuthor(String lastname, String initials){
		this.lastname = lastname;
		this.initials = initials;
	}
	
	public String getLastname(){
		return lastname;
	}
	
	public String getInitials(){
		return initials;
	}
	
	public void setLastname(String s){
		lastname = s;
	}
	
	public void setInitials(String s){
		initials = s;
	}
	
	public String toString(){
		return lastname + " " + initials;
	}
}
