package edu.rendanor.solvenor.util;

import java.util.Comparator;

/**
 * Orders word counts by descending count, so the most frequent words come first; equal counts
 * keep their order.
 */
public class WordCountComparator implements Comparator<WordCount> {

	public int compare(WordCount a, WordCount b) {
		// b - a puts the larger counts first. Ties keep their order only under a stable sort.
		return b.getCount() - a.getCount();
	}
}
