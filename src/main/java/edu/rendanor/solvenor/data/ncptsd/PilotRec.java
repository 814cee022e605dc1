/*
 * A DefaultRec built from a journal string, plus a thesaurus keyword array that is stored and
 * returned by reference.
 */
package edu.rendanor.solvenor.data.ncptsd;

import edu.rendanor.solvenor.data.DefaultRec;

public class PilotRec extends DefaultRec {
	
	protected String[] thesaurus;
	
	public PilotRec(String journal){
		super(journal);
	}
	
	public void setThesaurus(String[] keywords){
		this.thesaurus = keywords;
	}
	
	public String[] getThesaurus(){
		return this.thesaurus;
	}
}
