package solvenor.io.data.derwent;

/**
 * A Derwent class code with its description, e.g. "A97" and "Miscellaneous".
 */
public class DerwentClassCode {
	String code;
	String description;
	
	public DerwentClassCode(String code, String description) {
		this.code = code;
		this.description = description;
	}
	
	/**
	 * "A97 (Miscellaneous)", or the code alone when there is no description.
	 */
	public String toString() {
		// A null or empty description gives the code without empty parentheses.
		if (description == null || description.length() == 0)
			return code;
		return code + " (" + description + ")";
	}
}
