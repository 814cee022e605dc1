package edu.rendanor.solvenor.data;

import java.util.Vector;

public class Author {

	String id, firstname, lastname;

	String initials;

	public Author(String firstname, String lastname) {
		this.firstname = firstname;
		this.lastname = lastname;
	}

	public void setInitials(String s) {
		this.initials = s;
	}

	/**
	 * "Smith, John Adam" gives last name Smith, first name John and initials JA. "John Adam Smith"
	 * gives the same, with the last token left out of the initials. A single token becomes the
	 * last name with no initials, and a leading comma sends the name to the whitespace branch.
	 */
	public Author(String fullname) {
		// if the name is in the form "Lastname, Initials"
		if (fullname.indexOf(",") > 0) {
			String[] x = fullname.split(",");
			if (x.length >= 2) {
				lastname = x[0].trim();
				String[] temp = x[1].trim().split("\\s+");// firstname and middle
															// name
				firstname = temp[0];
				initials = getInitials(temp, temp.length);
			}
		} else {
			String[] x = fullname.split("\\s+");
			if (x.length >= 2) {
				firstname = x[0];
				lastname = x[x.length - 1];
				initials = getInitials(x, x.length - 1);
			} else {
				lastname = fullname.trim();
				initials = "";
			}
		}

	}

	/**
	 * initials stays null here and in the two-name constructor until setInitials is called.
	 */
	public Author(String id, String firstname,
			String lastname) {
		this.id = id;
		this.firstname = firstname;
		this.lastname = lastname;
	}

	public String getLastname() {
		return lastname;
	}

	public String getFirstname() {
		return firstname;
	}

	public void setFirstname(String s) {
		this.firstname = s;
	}

	public void setLastname(String s) {
		this.lastname = s;
	}

	private String getInitial(String s) {
		return s.substring(0, 1).toUpperCase();
	}

	private String getInitials(String[] t, int length) {
		StringBuffer sb = new StringBuffer();
		// Caps length so that callers may pass the full array length.
		if (length > t.length) {
			length = t.length;
		}
		for (int i = 0; i < length; i++) {
			sb.append(getInitial(t[i]));
		}
		return sb.toString();
	}

	public String toStringCitingFormat() {
		return lastname + ", " + initials;
	}
	
	/**
	 * Every entry after the first is indented by three spaces, and each ends with a newline.
	 */
	public static String toStringCitingFormat(Vector<Author> list) {
		StringBuffer sb = new StringBuffer();
		int size = list.size();
		Author a = null;
		for (int i=0; i<size; i++) {
			a = list.elementAt(i);
			if (i>0) {
				sb.append("   ");
			}
			sb.append(a.toStringCitingFormat() + "\n");
		}
		return sb.toString();
	}

	/**
	 * Same as the citing form, but without the comma.
	 */
	public String toStringCitedFormat() {
		return lastname + " " + initials;
	}
}
