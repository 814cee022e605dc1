package edu.rendanor.solvenor.terms;

import java.io.Serializable;
import java.util.Map;
import java.util.TreeMap;

/**
 * A word or n-gram with its counts per year. The year map holds year strings to count strings,
 * e.g. "2003" -> "4"; word.list holds a serialized Vector of these.
 */
public class WordCount implements Serializable {

	/**
	 * word.list holds serialized WordCounts; changing this value or the fields makes existing
	 * lists unreadable.
	 */
	private static final long serialVersionUID = 8000L;

	String word;
	int count = 0; // total across all years
	/**
	 * Counts are kept as strings. String order sorts four-digit years correctly.
	 */
	Map<String, String> yearCntMap = new TreeMap<String, String>();

	public WordCount(String word) {
		this.word = word;
	}

	/**
	 * Adds n occurrences in the given year, to the year's count and the total.
	 */
	public void add(String year, int n) {
		// add("2003", 4) then add("2003", 2) leaves "2003" -> "6" and count 6.
		int c = n;
		if (yearCntMap.containsKey(year))
			c += Integer.parseInt(yearCntMap.get(year));
		yearCntMap.put(year, String.valueOf(c));
		count += n;
	}

	public int getCount() {
		return count;
	}

	public String getWord() {
		return word;
	}

	public Map<String, String> getYearCntMap() {
		return yearCntMap;
	}
}
