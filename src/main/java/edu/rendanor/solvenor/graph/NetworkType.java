package edu.rendanor.solvenor.graph;

/**
 * The type of network to build; the GUI starts with document co-citation (DCA).
 */
public class NetworkType {

	public boolean aca = false;		// author co-citation
	public boolean dca = true;		// document co-citation
	public boolean jca = false;		// journal co-citation
	public boolean coa = false;		// co-authors
	public boolean cot = false;		// co-occurring terms
	public boolean paper = false;	// citing papers
	public boolean wc = false;		// subject categories
	public boolean grant = false;	// grant agencies
	public boolean country = false;	// countries
	public boolean desc = false;	// keywords
	public boolean org = false;		// institutions

	public NetworkType() {
	}
}
