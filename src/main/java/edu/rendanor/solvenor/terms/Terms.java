/*
 * Extracts noun phrases and present-tense verbs from part-of-speech-tagged text, using regular
 * expressions over word/tag tokens. An instance adds up phrase counts in phraseMap across calls to
 * extractPhrases and extractVerbs, filtering with a stoplist and an optional alias dictionary. The
 * static path instead tags raw text with the Stanford MaxentTagger in getTaggedSentences. It then
 * returns stemmed phrases per sentence from extractTaggedPhrases. setPatterns builds the phrase
 * regex for both paths.
 */
package edu.rendanor.solvenor.terms;

import edu.stanford.nlp.tagger.maxent.MaxentTagger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Terms {
	Stopwords stoplist;
	/**
	 * Maps each accepted phrase or verb to how many times it matched, summed over every extract
	 * call on this instance.
	 */
	Map<String, Integer> phraseMap;
	
	int min;
	int max;
	String tag;
	
	String nounPTN;
	String nounGroupPTN;
	String adjPTN;
	String phrasePTN;
	String word;
	
	Pattern p, vp;
	Matcher m;
	
	public Terms(int min, int max, String tag) {
		stoplist = new Stopwords();	
		phraseMap = new HashMap<String, Integer>(); 
		//make sure that min is smaller than max
		if(min > max)
		{
			// The swap keeps the {min,max} quantifier valid: Terms(4, 2, tag) behaves like
			// Terms(2, 4, tag).
			int temp = max;
			max = min;
			min = temp;
		}		
	    this.min = min;
	    this.max = max;
	    this.tag = tag;
		phrasePTN = setPatterns(min, max, tag);
		p = Pattern.compile(phrasePTN.toLowerCase());
		// a word tagged as a verb, present tense, not 3rd person singular
		vp = Pattern.compile("(?:[-\\w]+)/vbp");
	}
	
	/**
	 * Builds a lowercased regex whose group 1 takes one of two forms. The first is zero or more
	 * adjective tokens (vbg, jj, jjs) followed by min to max noun tokens, each followed by
	 * whitespace. The second is one or more adjectives followed by one noun with nothing after it.
	 * Example with min 1, max 2 and tag NN([SP]?): "supermassive/jj black/jj holes/nns" has no
	 * space after the noun, so it matches through the second form.
	 */
	public static String setPatterns(int min, int max, String tag)
	{
		String word = "(?:[-\\w]+)";
		String nounPTN = word + "/" + tag; // CommonNN and ProperNN (singular or
											// plural)
		String nounGroupPTN = "(?:" + nounPTN + "\\s+){" + min + "," + max + "}";
		 // VBG, JJ and JJS
		String adjPTN = "(?:" + word + "/(VBG|JJ([S]?))\\s+)";
		String phrasePTN = "(" + adjPTN + "*" + nounGroupPTN + "|" + adjPTN
			+ "+" + nounPTN + ")";
		return phrasePTN.toLowerCase();		
	}
	
	public Map<String, Integer> getMap()
	{
		return phraseMap;
	}
	/**
	 * Lowercases the text and also the tag field, which stays lowercased afterwards. For each
	 * match it strips the tags and drops phrases found in stopwords_plus or whose first or last
	 * word is in the stoplist. It then applies the alias dictionary to the last word and counts
	 * phrases longer than 2 characters. Either map or set argument may be null.
	 */
	public void extractPhrases(String taggedtext, Set<String> stopwords_plus, Map<String,String> alias_dictionary) {
		String tmp = taggedtext.toLowerCase();		
		taggedtext = tmp;
		tmp = tag.toLowerCase();
		tag = tmp;
		
		m = p.matcher(taggedtext);
				
		//words need to be treated as plural in 
		//order to work with normalization algorithm
		taggedtext = taggedtext.replaceAll("dwarfs/vbz", "dwarfs/nns");
		taggedtext = taggedtext.replaceAll("stars/vbz", "stars/nns");
		
		while (m.find()) {
			// Example: "supermassive/jj black/jj holes/nns" becomes "supermassive black holes".
			String phrase = m.group(1).replaceAll("/" + tag + "|/jj", "")
					.trim(); // get 'texts ' and trim
			//remove all adjective gradwords JJ, JJS and VBG
			phrase = phrase.replaceAll("/vbg|/jjs", "");
			
			boolean stemming = false;
			if (stemming &&  phrase.endsWith("s") && !phrase.endsWith("is") && !phrase.endsWith("ies") && !phrase.endsWith("gas") && !phrase.endsWith("mass") &&!phrase.endsWith("news") && !phrase.endsWith("ness"))
				phrase = phrase.substring(0, phrase.length() - 1);
	
				//skip extra stop phrases
				if(stopwords_plus != null && stopwords_plus.contains(phrase)) continue;
				
				String[] words = phrase.split("\\s+");
				String first_word = words[0];
				String last_word = words[words.length - 1];
	
				if (!stoplist.contains(first_word) && !stoplist.contains(last_word)) { 
					//normalize the last word via the alias dictionary
					if (alias_dictionary != null && alias_dictionary.containsKey(last_word)) {
						String norm = alias_dictionary.get(last_word);
						// replaceAll reads last_word as a regex and substitutes every place it
						// occurs in the phrase.
						phrase = phrase.replaceAll(last_word, norm);
					}
	
					if (phrase.length() > 2) {
						int i = 1;
						// The count starts at 1 and adds any earlier count for the same phrase.
						if (phraseMap.containsKey(phrase))
							i += Integer.valueOf(phraseMap.get(phrase))
									.intValue();
						phraseMap.put(phrase, new Integer(i));
					}
				}
			
		}
		// This runs after every match is counted, so this phrase never stays in the map.
		phraseMap.remove("science b");
	}
	/**
	 * Counts words tagged vbp into the same phraseMap as the noun phrases, so both share one count
	 * table. Removing a comma or colon just before the slash lets a token like "use,/vbp" count as
	 * "use".
	 */
	public void extractVerbs(String taggedtext) {
		String tmp = taggedtext.toLowerCase().replaceAll("[,:]/", "/");		
		taggedtext = tmp;
		
		m = vp.matcher(taggedtext);
		
		while(m.find())
		{
			String phrase = m.group().replaceAll("/vbp", "").trim();
			if (phrase.length() > 2) {
				int i = 1;
				if (phraseMap.containsKey(phrase))
					i += Integer.valueOf(phraseMap.get(phrase)).intValue();
				phraseMap.put(phrase, new Integer(i));
			}
		}											
	}
	
	/**
	 * Static version used by Paragraph. It compiles the pattern on each call, strips the tags,
	 * applies a simple plural stemmer, and keeps phrases longer than 2 characters that start with
	 * no "science b" and contain none of the listed apostrophe-free contractions. It uses no
	 * stoplist and no alias dictionary. It returns every kept match, duplicates included, in text
	 * order.
	 */
	public static Vector<String> extractTaggedPhrases(String taggedtext, String tag, int min, int max) {
		
		Vector<String> phrasesVec = new Vector<String>();
		
		// Example: "frequency,/NN" becomes "frequency/NN", so the token can match [-\w]+.
		String tmp = taggedtext.replaceAll("[,:]/", "/");
		taggedtext = tmp.toLowerCase();
		tmp = tag.toLowerCase();
		tag = tmp;

		String phrasePTN = setPatterns(min, max, tag);

		Pattern p  = Pattern.compile(phrasePTN);

		Matcher m = p.matcher(taggedtext);
				
		//words need to be treated as plural in 
		//order to work with normalization algorithm
		taggedtext = taggedtext.replaceAll("dwarfs/vbz", "dwarfs/nns");
		taggedtext = taggedtext.replaceAll("stars/vbz", "stars/nns");
		
		while (m.find()) {
			String phrase = m.group(1).replaceAll("/" + tag + "|/jj", "")
					.trim(); // get 'texts ' and trim
			//remove all adjective gradwords JJ, JJS and VBG
			phrase = phrase.replaceAll("/vbg|/jjs", "");
			
			boolean stemming = true;
			if (stemming)
			{
				// Examples: "black holes" loses its final s and gives "black hole". "studies"
				// fails this test because it ends in ies, then the next branch turns it into
				// "study". "mass" and "news" are kept as they are.
				if ( phrase.endsWith("s") && !phrase.endsWith("is") && !phrase.endsWith("ies") && !phrase.endsWith("gas") && !phrase.endsWith("mass") &&!phrase.endsWith("news") && !phrase.endsWith("ness"))
					phrase = phrase.substring(0, phrase.length() - 1);
				else if (phrase.endsWith("ies") && phrase.length() > 4) 
					phrase = phrase.replace("ies", "y");
			}

					//phrase w/o Stopword removal

					if (phrase.length()> 2 
							&& !phrase.startsWith("science b")
							&& phrase.indexOf("doesnt") < 0
							&& phrase.indexOf("cannot") < 0
							&& phrase.indexOf("hasnt") < 0
							&& !phrase.matches(".*\\bim\\b.*")
							&& phrase.indexOf("theyre") < 0
							&& phrase.indexOf("wont") < 0
							&& !phrase.matches(".*\\bwon\\b.*")
							&& !phrase.matches(".*\\bcant\\b.*")
							&& phrase.indexOf("thats") < 0
							&& !phrase.matches(".*\\bdont\\b.*"))
							phrasesVec.add(phrase);
	
		}
		return phrasesVec;
	}
	
	/**
	 * Formats a network record line with the phrase and the given year.
	 */
	public static Vector<String> addTermToNetwork(Vector<String> crs, String term, int year)
	{
		crs.add("@PHRASE" + term + ", " + year + ", CW, VL, PG");
		return crs;
	}

	/**
	 * The same record with the year field fixed at 1000.
	 */
	public static Vector<String> addTermToNetwork(Vector<String> crs, String term)
	{
		crs.add("@PHRASE" + term + ", " + "1000" + ", CW, VL, PG");
		return crs;
	}

	/**
	 * The split treats commas, colons, parentheses, brackets and quotes as ends too, not only
	 * sentence ends. A piece whose tagging throws is logged and skipped, so the result can hold
	 * fewer entries than pieces, or none.
	 */
	public static Vector<String> getTaggedSentences(String paragraph)
	{
		String sentences[] = paragraph.split("[\\!\\;\\,\\.\\?\\:\\(\\)\\\"\\[\\]]");
		
	      Vector<String> taggedSentences = new Vector<String>();
	      String tagged = null;

	    for(String s : sentences)
	    {
			try {
				if(s.trim().length() > 0)
				{
					// Apostrophes are removed before tagging, so the contraction filter in
					// extractTaggedPhrases looks for forms like dont and cant.
					tagged = MaxentTagger.tagString(s.trim().replaceAll("'", ""));
					taggedSentences.add(tagged);
				}
			} catch (Exception e) {
			
				System.err.println("Terms(315): " + e.getMessage());
			} 
	      
	    }
	    return taggedSentences;
	}
	
	/**
	 * Runs the instance extractor on a pre-tagged phrase with no stop or alias sets. It then tags
	 * plain text and runs the static extractor with 2 to 4 nouns, printing to standard error.
	 */
	public static void main(String argv[]) {
		
		String s = "science/NN a/DT literature/NN review/NN uncovered/VBD six/CD distinctive/JJ indicators/NNS of/IN failed/JJ information/NN epidemics/NNS in/IN the/DT scientific/JJ journal/NN literature:/NN (1)/CD presence/NN of/IN seminal/JJ papers(s),/NN (2)/CD rapid/JJ growth/decline/NN in/IN author/NN frequency,/NN (3)/CD multi-disciplinary/JJ research,/NN (4)/CD epidemic/JJ growth/decline/NN in/IN journal/NN publication/NN frequency,/NN (5)/CD predominance/NN of/IN rapid/JJ communication/NN journal/NN publications,/NN and/CC (6)/CD increased/VBD multi-authorship./JJ these/DT indicators/NNS were/VBD applied/VBN to/TO journal/NN publication/NN data/NNS from/IN two/CD known/VBN failed/VBD information/NN epidemics,/NN polywater/NN and/CC cold/JJ nuclear/JJ fusion./NN indicators/NNS 1-4/CD were/VBD distinctive/JJ of/IN the/DT failed/JJ epidemics,/NN indicator/NN 6/CD was/VBD not,/JJ and/CC indicator/NN 5/CD might/MD be./VB further/JJ bibliometric/JJ study/NN of/IN these/DT five/CD indicators/NNS in/IN the/DT context/NN of/IN other/JJ epidemic/JJ literatures/NNS needed.social/JJ inertia/NN in/IN collaboration/NN networks/NNS complex/JJ networks/NNS yeast/NN this/DT work/NN is/VBZ a/DT study/NN of/IN the/DT properties/NNS of/IN collaboration/NN networks/NNS employing/VBG the/DT formalism/NN of/IN weighted/JJ graphs/NNS to/TO represent/VB their/PRP$ one-mode/JJ projection./NN the/DT weight/NN of/IN the/DT edges/NNS is/VBZ directly/RB the/DT number/NN of/IN times/NNS that/IN a/DT partnership/NN has/VBZ been/VBN repeated./VBN this/DT representation/NN allows/VBZ us/PRP to/TO define/VB the/DT concept/NN of/IN social/JJ inertia/NN that/WDT measures/VBZ the/DT tendency/NN of/IN authors/NNS to/TO keep/VB on/IN collaborating/VBG with/IN previous/JJ partners./NN we/PRP use/VBP a/DT collection/NN of/IN empirical/JJ datasets/NNS to/TO analyze/VB several/JJ aspects/NNS of/IN the/DT social/JJ inertia:/NN (1)/CD its/PRP$ probability/NN distribution,/NN (2)/CD its/PRP$ correlation/NN with/IN other/JJ properties,/NN and/CC (3)/CD the/DT correlations/NNS of/IN the/DT inertia/NN between/IN neighbors/NNS in/IN the/DT network./NN we/PRP also/RB contrast/VBP these/DT empirical/JJ results/NNS with/IN the/DT predictions/NNS of/IN a/DT recently/RB proposed/VBN theoretical/JJ model/NN for/IN the/DT growth/NN of/IN collaboration/NN networks.acceptance/NN of/IN visual/JJ search/NN interfaces/NNS for/IN the/DT web/NN -/: design/NN and/CC empirical/JJ evaluation/NN of/IN a/DT book/NN search/NN interface/NN information-technology/JJ user/NN acceptance/NN";
		String a = "supermassive/JJ black/JJ holes/NNS";
		String b = "supermassive black holes";
		
		    Terms ts = new Terms(1, 2, "NN([SP]?)");

		    ts.extractPhrases(a, null, null);			
		    Map<String, Integer> map = ts.getMap();
		    System.err.println("# terms\t" + map.keySet().size());
			Iterator it = map.keySet().iterator();
			while(it.hasNext())
				System.err.println((String)it.next());

		    System.err.println("Test 2 - static method:");
			Vector<String> taggedSentences = getTaggedSentences(b);
			String tag = "NN([SP]?)";
			Vector<String> termsVec = new Vector<String>();
			
			for (String tagged : taggedSentences)
			{
				
			      System.err.println(tagged);
				Vector<String> terms = extractTaggedPhrases(tagged, tag, 2, 4);
				termsVec.addAll(terms);
				
			}
			for (String t : termsVec)
			{
				System.err.println(t);
			}
			
	}
	
}
