/*
 * Builds regular expressions over part-of-speech tagged text, where each token is written word/tag
 * with lowercase tags such as nn, vbz or dt, and tokens are separated by whitespace. Small
 * fragments for words, determiners, adjectives, nouns and verbs are concatenated into larger
 * patterns for noun phrases, verb groups, assertions and rhetorical "that" clauses. getPattern
 * returns one of these patterns by its int constant. main prints the fragments and runs the
 * assertion pattern over a sample sentence.
 */
package solvenor.text;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class POS {

	/**
	 * Selectors passed to getPattern; any other value gets the assertion pattern.
	 */
	public static final int Assertion = 0;
	public static final int Rhetorical = 1; 
	public static final int Noun = 2;
	public static final int Verb = 3;
	
	/**
	 * Token separator: any run of commas or semicolons, then at least one whitespace character.
	 */
	public static String w = "[,;]*\\s+";
	public static String word = "(?:[-\\w]+)";
	public static String tword = "(?:"+word+"/[\\w+]+)";
	public static String twords = "(?:"+tword + w+")+";
	/**
	 * The bracket class is a union, so after "vb" it takes any one character other than g. This
	 * keeps vbg tokens out; those are handled by vbg.
	 */
	public static String _verb = "(?:"+word+"/vb[dzpn[^g]])";
	/**
	 * Chains verbs joined by a coordinating conjunction, as in "identifies/vbz and/cc
	 * visualizes/vbz" from text2.
	 */
	public static String _verb1 = "(?:"+_verb+"(?:"+w+word+"/cc"+w+_verb+")*" + ")";
	/**
	 * Optional modals come first. Then one capturing group repeats a verb chain followed either by
	 * prepositions or by "to" and another verb chain.
	 */
	public static String verb  = "(?:"+word+"/md\\s+)*"
	                            +"("+
	                            _verb1
	                            +"(?:(?:\\s+" + word+"/in)|(?:\\s+" + word+"/to\\s+"+ _verb1+"))*)+";

	public static String dt = "(?:"+word+"/dt)";
	public static String rb = "(?:"+word+"/rb)";
	/**
	 * Each adjective may carry leading adverbs, and "jj[s]*" accepts jj, jjs and longer runs of s.
	 */
	public static String adj = "(?:(?:"+rb+"\\s+)*" +word+"/jj[s]*)+"; 
	public static String adjs = "(?:"+adj+"(?:\\s+"+word+"/cc\\s+"+adj+")*"+")"; 
	/**
	 * "nn[sp]*" accepts nn, nns, nnp, nnps and longer runs of s and p.
	 */
	public static String _noun = "(?:" + word+"/nn[sp]*)";
	public static String noun = "(?:(?:"+dt+"\\s+)*" + "(?:"+adjs+"\\s+)*"+_noun +")";
	public static String nouns2 = "(?:(?:"+noun+"(?:"+w+")*(?:"+word+"[,;]*/cc"+w+")*)*"+ noun+")";
	public static String nouns = "(?:"+noun+")";
                               
	/**
	 * Noun lists linked by "of/in", e.g. "the/dt degree/nn of/in novelty/nn and/cc familiarity/nn"
	 * in text1; the whole phrase is one capturing group.
	 */
	public static String noun_phrase = "((?:"+nouns2+w+"of/in"+w +")*"+ nouns2 + ")";
	public static String vbg = "("+word+"/vbg"+w+twords+"(?:"+noun+"|"+noun_phrase+")*"+")";
	
	public static String subject0 = noun_phrase;
	public static String subject1 = "("+noun+"|"+noun_phrase+"|"+word+"/prp)";
	public static String relation = "(?:"+word+"/jjr\\s+"+word+"/in)";
	public static String action = "("+word+"/md\\s+)*" +"(?:"+word+"/rb\\s+)*"+"(?:"+_verb+"[\\s+]*)+";
	public static String actions = "("+"(?:"+action+"(?:\\s+" + word+"/cc" + "\\s+" + action+")*)|" + relation+")";
	public static String clause  = "("+noun + w + "that/in"+w+twords+")";
	public static String object = "(?:"+vbg+"|"+noun_phrase+"|"+clause+")*"; 
	
	
	/**
	 * Subject, verb group and object each capture. A match therefore exposes them as separate
	 * groups, along with the nested groups from the fragments.
	 */
	public static String assertion = "(?:"+subject1+w+ verb + w +"("+noun_phrase+"|"+noun+"|"+vbg+"))";
	public static String predicate = "("+noun+"\\s+"+verb+")";
	public static String rhetorical = "("+subject1+"\\s+"+actions+"\\s+"+"that/in)";


	public static String getPattern(int type){

		 switch(type){
		    
		    case Assertion:
		    	return assertion;
		    case Rhetorical:
		    	return rhetorical;
		    case Noun:
		    	return noun_phrase;
		    case Verb:
		    	return verb;
		 }
		
		return assertion;
	}
	public static void main(String [] args){
		
		
		String text1 = "international/nnp tourists/nns can/md be/vb classified/vbn according/vbg to/to the/dt degree/nn of/in novelty/nn and/cc familiarity/nn";
		String text2 = "the/dt method/nn identifies/vbz and/cc visualizes/vbz concepts/nns and/cc relations/nns in/in unstructured/jj text/nn.";
		String text3 = "this paper describes both the user interaction and the technical implementation approach for a visual analysis system designed to support constantly evolving text collections.";
		
		System.err.println(text3);
        System.err.println("noun: " + noun);
        System.err.println("noun phrase: " + noun_phrase);
        System.err.println("subject: " + subject1); 
        System.err.println("nouns2: " + nouns2);
        System.err.println("verb: "  + verb);
        System.err.println("assertion: " + assertion);
        
        Pattern p = Pattern.compile(assertion);
   	
        Matcher m = p.matcher(text3.toLowerCase());
   	
        while(m.find()){
   	 
        	int gcnt;
        	gcnt = m.groupCount();
        	System.err.println("POS(93): gcnt=" + gcnt);
        	String [] groups;
        	// Group 0 is the whole match; the loop prints indexes 0 through gcnt-1 and skips null
        	// or empty groups.
        	groups = new String[ gcnt ==0? 1: gcnt];
   	
        	for(int g = 0; g<gcnt; g++){
        		groups[g] = m.group(g); 
        		if(groups[g]==null) continue;
        		if(groups[g].length()==0) continue;
        		
        		if(groups[g].startsWith("the/dt ")){
        		}
        		if(groups[g].startsWith("a/dt ")){
        		}
        		System.err.println("107:\t" + g + "________" + groups[g] + "_______");
        	}
   	              
	    }
	    
	}
	
}
