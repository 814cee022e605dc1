/*
 * Builds one vocabulary of noun phrases shared by every Paragraph. Each constructor tags the
 * text's sentences, pulls phrases with Terms.extractTaggedPhrases, and records each phrase as a
 * Term holding this paragraph's id under the given mode. The vocabulary and the id index are
 * static, so they accumulate over all paragraphs built in the process. setModes must run before
 * the first paragraph is built, because each new Term sizes its per-mode arrays from it and mode
 * must be below that count.
 */
package edu.rendanor.solvenor.terms;

import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

public class Paragraph {
	static int modes;

	int pid; // paragraph
	int mode;
	String text;
	
	static Map<String, Term> vocabulary;	
	static Map<String, String> index;

	public Paragraph(int id, String content, int modeIndex, int min, int max) {
		pid = id;
		text = content;
		
		mode = modeIndex;
		
		if (vocabulary == null)
			vocabulary = new TreeMap<String, Term>();
		if (index == null)
			index = new TreeMap<String, String>();
		
	    Vector<String> taggedSentences = Terms.getTaggedSentences(text);
	    String tag = "NN([SP]?)";
	    
	    for (String tagged : taggedSentences)
	    {
	    	Vector<String> terms = Terms.extractTaggedPhrases(tagged, tag, min, max);
	    	updateVocabulary(terms);
	    }
	    
	}
	
	public static void setModes (int m)
	{
		modes = m;
	}
	private void updateVocabulary(Vector<String> terms) {
		Term term = null;
		for (String t : terms) {
			if(t.length() > 0)
			{
				if (vocabulary.containsKey(t)) {
					term = vocabulary.get(t);
				} else {
					// The ID is the vocabulary size at creation, so IDs run "0", "1", "2"... in
					// first-seen order. make_occurrence_matrix relies on this to use them as array
					// indices.
					term = new Term(String.valueOf(vocabulary.size()), t, modes);
				}
	
				term.addOccurrence(String.valueOf(pid), mode);
				// A new term must be stored here; for an existing term this puts back the same
				// object.
				vocabulary.put(t, term);
				String id = term.getID();
				if (!index.containsKey(id)) {
					index.put(id, t);
				}
			}
		}
	}

	public static String indexOf(String id) {
		return index.get(id);
	}
	
	public static Vector<Term> getAllTerms()
	{
		Vector<Term> termsVec = new Vector<Term>();
		// TreeMap iteration returns terms in alphabetical order of phrase text.
		Iterator terms = vocabulary.keySet().iterator();
		String key = null;
		Term term = null;
		while (terms.hasNext()) {
			key = (String) terms.next();
			term = vocabulary.get(key);
			termsVec.add(term);
		}
		return termsVec;
	}
	
	public static String vocabularyToString()
	{
		String newline = System.getProperty("line.separator");
		Vector<Term> termsVec = getAllTerms();
		Collections.sort(termsVec);
		StringBuffer buf = new StringBuffer();
		for(Term t : termsVec)
		{
			int id = Integer.parseInt(t.getID());
			// Terms print in descending total order from Term.compareTo. Example: id "0" with text
			// "black hole" prints as 1 "black_hole".
			buf.append(id+1 + " \"" + t.term.replaceAll("\\s+", "_") + "\"" + newline);   //start with 1
		}		
		return buf.toString();		
		
	}
	public static int getVocabularySize()
	{
		return vocabulary.size();
	}
}
