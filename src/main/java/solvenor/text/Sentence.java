/*
 * Holds one sentence text with the ID of its source document; getSentencesAsString extracts the
 * texts in order.
 */
package solvenor.text;

import java.util.Vector;

public class Sentence{

	String sentence = null;
	String documentID = null;
	
	public Sentence(){
		
	}
	
	public void setDocumentID(String id){
		this.documentID = id;
	}
	public void setSentence(String s){
		this.sentence = s;
	}
	
	public String getDocumentID(){
		return documentID;
	}
	
	public String getSentence(){
		return this.sentence;
	}
	
	public static Vector<String> getSentencesAsString(Vector<Sentence> vector){
		Vector<String> v = new Vector<String>();
		// A sentence whose text was never set adds a null entry.
		for( Sentence s: vector){
			String text = s.getSentence();
			v.add(text);
		}
		
		return v;
	}
}
