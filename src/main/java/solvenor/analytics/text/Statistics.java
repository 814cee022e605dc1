package solvenor.analytics.text;

import java.util.Map;
import java.util.TreeMap;

/**
 * Part-of-speech statistics of the text that Text2Belief tags: sentences, tokens, the count of
 * each tag, the predicates found and the running time.
 */
public class Statistics {

	int sentences;	// tagged sentences parsed
	int tokens;	// word/tag tokens in them
	int predicates;	// subject-verb-object predicates found
	long runtime;	// milliseconds
	Map<String,Integer> tagCounts;	// tag -> count, tags in lower case

	public Statistics(){
		sentences=0;
		tokens=0;
		predicates=0;
		runtime=0;
		tagCounts=new TreeMap<String,Integer>();
	}

	/**
	 * Counts the tokens of one tagged sentence, "word/TAG word/TAG ...". The tag is the text after
	 * the last slash; a token without a slash is counted as a token only.
	 */
	public void parse(String taggedSentence){
		// Null and blank lines do not count as sentences.
		if(taggedSentence==null) return;
		String s=taggedSentence.trim();
		if(s.length()==0) return;
		sentences++;
		for(String token: s.split("\\s+")){
			tokens++;
			// The last slash is used, so "1/2/CD" still gives the tag "cd".
			int slash=token.lastIndexOf('/');
			// A token with no slash or a trailing slash counts only as a token, so the tag counts
			// can sum to less than tokens.
			if(slash<0 || slash==token.length()-1) continue;
			// Lower case, so "NN" and "nn" share a count.
			String tag=token.substring(slash+1).toLowerCase();
			Integer n=tagCounts.get(tag);
			tagCounts.put(tag, n==null? 1 : n+1);
		}
	}

	/**
	 * Counts one predicate found.
	 */
	public void hit(){
		predicates++;
	}

	public void setRuntime(long ms){
		runtime=ms;
	}

	/**
	 * The report: totals first, then each tag with its count and its share of the tokens.
	 */
	public String toString(){
		StringBuffer sb=new StringBuffer();
		sb.append("POS Statistics\n");
		sb.append("Sentences:\t"+sentences+"\n");
		sb.append("Tokens:\t"+tokens+"\n");
		sb.append("Predicates:\t"+predicates+"\n");
		sb.append("Runtime:\t"+runtime+" ms\n");
		sb.append("Tag\tCount\t%\n");
		// TreeMap lists the tags in alphabetical order.
		for(Map.Entry<String,Integer> e: tagCounts.entrySet()){
			// Share of all tokens: 25 of 200 gives 12.50. With no tokens the share is 0 rather
			// than a division by zero.
			float share= tokens==0? 0f : 100f*e.getValue()/tokens;
			sb.append(e.getKey()+"\t"+e.getValue()+"\t"+String.format("%.2f", share)+"\n");
		}
		return sb.toString();
	}
}
