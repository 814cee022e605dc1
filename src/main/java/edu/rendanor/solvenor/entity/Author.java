package edu.rendanor.solvenor.entity;

/**
 * An author name in the Web of Science AU form "Lastname, Initials"; the parsing is that of
 * solvenor.io.data.bib.Author, e.g. "John A. Smith" gives "Smith, JA".
 */
public class Author extends solvenor.io.data.bib.Author {

	public Author(String name) {
		super(name);
	}

	/**
	 * This returns the inherited toAUString form, unchanged.
	 */
	public String getAU() {
		return toAUString();
	}
}
