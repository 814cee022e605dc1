package edu.rendanor.solvenor.util;

import edu.rendanor.solvenor.entity.Article;

import java.util.Comparator;

/**
 * Orders articles by local citation counts, most cited first.
 */
public class ArticleComparator implements Comparator<Article> {

	public int compare(Article a, Article b) {
		// The arguments are swapped to give descending order. Integer.compare cannot overflow the
		// way a subtraction can.
		return Integer.compare(b.getLocalCitationCounts(), a.getLocalCitationCounts());
	}
}
