/*
 * Sorts three articles with ArticleComparator and checks that they come out in falling order of
 * citation count.
 */
package edu.rendanor.solvenor.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import edu.rendanor.solvenor.entity.Article;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

class ArticleComparatorTest {

	@Test
	void mostCitedFirstForNodeSelection() {
		List<Article> l = new ArrayList<Article>();
		int[] citations = { 1, 3, 2 };
		for (int i = 0; i < citations.length; i++) {
			// Article i is keyed "K" plus i, so citations {1, 3, 2} give the order K1 (3), K2 (2),
			// K0 (1).
			Article a = new Article(i, 2000, 0, "K" + i, "K" + i, "...", "SO", "V", "P");
			for (int c = 0; c < citations[i]; c++)
				a.addYearCited(2001, "CITER " + c);
			l.add(a);
		}
		Collections.sort(l, new ArticleComparator());
		assertEquals(Arrays.asList("K1", "K2", "K0"), Arrays.asList(l.get(0).getKey(), l.get(1).getKey(), l.get(2).getKey()));
	}
}
