/*
 * Holds a source title fixed at construction and read through a getter.
 */
package edu.rendanor.solvenor.data;

public class Source {
	
	protected String title;
	
	public Source(String title) {
		this.title = title;
	}
	
	public String getTitle() {
		return title;
	}
}
