package edu.rendanor.solvenor.entity;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.rendanor.solvenor.time.Interval;

import java.util.Arrays;
import java.util.Set;

import org.junit.jupiter.api.Test;

class ArticleTest {

	// a cited reference as openfile builds it
	static Article cited(String key, int year) {
		// The text before the first comma of the key, "SMITH J" here, is passed alongside the full
		// key.
		return new Article(0, year, 0, key, key.split(",")[0], "...", "SO", "V1", "P1");
	}

	@Test
	void yearCitedBookkeeping() {
		Article a = cited("SMITH J, 2000, J TEST, V1, P1", 2000);
		a.addYearCited(2003, "CITER A");
		a.addYearCited(2003, "CITER A"); // the same record citing it twice counts once
		a.addYearCited(2003, "CITER B");
		a.addYearCited(2005, "CITER C");

		// Three distinct citers, A, B and C, because the repeated A in 2003 adds nothing.
		assertEquals(3, a.getLocalCitationCounts());
		assertEquals(3, a.getTotalLocalCites());
		// the burst export and the tree rings look years up as strings
		assertEquals(2, ((Set) a.getYearCited().get("2003")).size());
		assertEquals(1, ((Set) a.getYearCited().get("2005")).size());

		// tally by slice: the most citations in a single year
		a.updateMCT();
		// 2003 has two citers and 2005 has one, so the largest single-year count is 2.
		assertEquals(2, a.getMCT());

		assertEquals(Arrays.asList("CITER A", "CITER B", "CITER C"), a.getCitedByList());
		// Only the 2005 citation falls within 2004-2006.
		assertArrayEquals(new String[] { "CITER C" }, a.getCitedByList(new Interval(2004, 2006)));
		// An interval with no citations gives null, not an empty array.
		assertNull(a.getCitedByList(new Interval(2010, 2012)));
	}

	@Test
	void citationAgesAndHalfLife() {
		// PY 2000 cited once in 2001, twice in 2003 and once in 2006: ages 1, 3, 3, 6
		Article a = cited("SMITH J, 2000, J TEST, V1, P1", 2000);
		a.addYearCited(2001, "A");
		a.addYearCited(2003, "B");
		a.addYearCited(2003, "C");
		a.addYearCited(2006, "D");
		assertEquals(3, a.getHalfLife2(), 1e-9); // half of the 4 citations had come by age 3
		// The mean age is (1 + 3 + 3 + 6) / 4 = 3.25.
		assertEquals(3.25, a.getMean2(), 1e-9);
		// Sorted ages 1, 3, 3, 6 have the middle pair 3 and 3, so the median is 3.
		assertEquals(3, a.getMedian2(), 1e-9);

		// a later citation moves them once recomputed, as the ARFF export does
		a.addYearCited(2010, "E");
		a.setMeanMedianHalfLife();
		assertEquals(3, a.getMedian2(), 1e-9);
		// Ages 1, 3, 3, 6 and 10 give a mean of 23 / 5 = 4.6, and the median is still the third
		// age, 3.
		assertEquals(4.6, a.getMean2(), 1e-9);
	}

	@Test
	void citationCountsAndCoCitationOfAMergedUniverse() {
		Article a = cited("A, 1990, SO, V1, P1", 1990);
		Article b = cited("B, 1991, SO, V1, P1", 1991);
		a.addYearCited(2004, "X");
		a.addYearCited(2004, "Y");
		b.addYearCited(2004, "X");
		b.addYearCited(2005, "Y");
		// The count is zeroed first, so the 2 asserted below can only come from getTCs writing it
		// back.
		a.setLocalCitationCounts(0);

		Article[] universe = { a, b, null };
		// The null slot gets a count of 0 instead of being skipped or failing.
		assertArrayEquals(new int[] { 2, 2, 0 }, Article.getTCs(universe));
		assertEquals(2, a.getLocalCitationCounts());

		// X cites both articles in 2004.
		assertTrue(Article.CocitedBy(universe, 0, 1, "X", 2004));
		// Y cites both, but b in another year
		assertFalse(Article.CocitedBy(universe, 0, 1, "Y", 2004));
		// X cited both only in 2004, so asking about 2005 finds no co-citation.
		assertFalse(Article.CocitedBy(universe, 0, 1, "X", 2005));
	}
}
