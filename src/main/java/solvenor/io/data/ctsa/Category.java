package solvenor.io.data.ctsa;

import java.io.Serializable;

/**
 * A CTSA label of an address: the discipline (the label column of labels.txt) and the science
 * (its description column).
 */
public class Category implements Serializable {
	/**
	 * A fixed ID keeps stored labels readable as long as the fields stay compatible.
	 */
	private static final long serialVersionUID = 8000L;

	String id;
	String label;
	String description;

	public Category(String id, String label, String description) {
		this.id = id;
		this.label = label;
		this.description = description;
	}

	public String getDiscipline() {
		return label;
	}

	public String getScience() {
		return description;
	}

	public String toString() {
		// Tab-separated, in the column order of labels.txt.
		return id + "\t" + label + "\t" + description;
	}
}
