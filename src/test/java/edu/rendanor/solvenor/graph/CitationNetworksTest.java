package edu.rendanor.solvenor.graph;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import cern.colt.matrix.impl.SparseDoubleMatrix2D;

import edu.rendanor.solvenor.entity.Article;
import edu.rendanor.solvenor.time.Interval;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;

import org.junit.jupiter.api.Test;

class CitationNetworksTest {

	ArrayList<Interval> intervals = new ArrayList<Interval>(Arrays.asList(new Interval(2001, 2002), new Interval(2003, 2004)));
	@SuppressWarnings("unchecked")
	Map<String, Article>[] space = new Map[] { new TreeMap<String, Article>(), new TreeMap<String, Article>() };

	// a cited reference of slice s with its citing records (key, year)
	Article cite(int s, String key, Object... citers) {
		// A repeated call adds its citers to the same article of that slice.
		Article a = space[s].get(key);
		if (a == null) {
			a = new Article(0, 1990, 0, key, key, "...", "SO", "V", "P");
			space[s].put(key, a);
		}
		// Citers come in (key, year) pairs, key first. An odd count or swapped order throws.
		for (int i = 0; i < citers.length; i += 2)
			a.addYearCited((Integer) citers[i + 1], (String) citers[i]);
		return a;
	}

	// a slice network as go() builds it from the top cited articles and the co-citation matrix
	static CitationNetwork slice(Article[] tops, double[][] links) {
		SparseDoubleMatrix2D mat = new SparseDoubleMatrix2D(tops.length, tops.length);
		for (double[] l : links) {
			// Both directions are set, so each matrix is symmetric.
			mat.setQuick((int) l[0], (int) l[1], l[2]);
			mat.setQuick((int) l[1], (int) l[0], l[2]);
		}
		ArrayList<String> keys = new ArrayList<String>();
		for (Article a : tops)
			keys.add(a.getKey());
		// keys follows the order of tops, which is also the matrix index order.
		return new CitationNetwork(mat, keys, tops);
	}

	CitationNetwork[] twoSlices() {
		Article a = cite(0, "A", "c1", 2001, "c2", 2001);
		Article b0 = cite(0, "B", "c1", 2001, "c2", 2002);
		Article c0 = cite(0, "C", "c2", 2002);
		Article b1 = cite(1, "B", "c3", 2003);
		Article c1 = cite(1, "C", "c3", 2003, "c4", 2004);
		// B and C appear in both slices, as separate Article objects.
		Article d = cite(1, "D", "c4", 2004);
		// slice 0: A-B 0.8, B-C 0.5; slice 1 ranks C first: C-B 0.6, C-D 0.7
		return new CitationNetwork[] {
				slice(new Article[] { a, b0, c0 }, new double[][] { { 0, 1, 0.8 }, { 1, 2, 0.5 } }),
				slice(new Article[] { c1, b1, d }, new double[][] { { 0, 1, 0.6 }, { 0, 2, 0.7 } }) };
	}

	@Test
	void mergeTwoSlices() {
		CitationNetworks networks = new CitationNetworks(twoSlices(), intervals);
		networks.mergeNetworks(true);
		Article[] merged = networks.getMergedArticles(space);
		int[] counts = Article.getTCs(merged);
		CitationNetwork mergedNetwork = networks.getMergedCitationNetwork(0.55f, merged);

		assertEquals(4, networks.getMergedNodes().size());
		// The links are A-B and B-C from slice 0 and C-B and C-D from slice 1, with B-C shared,
		// giving 3.
		assertEquals(3, networks.getMergedLinks().size()); // B-C of both slices is one link
		String[] keys = new String[merged.length];
		for (int i = 0; i < merged.length; i++)
			keys[i] = merged[i].getKey();
		// The merged order follows first appearance. Slice 0 gives A, B, C, and slice 1 adds only
		// D.
		assertEquals(Arrays.asList("A", "B", "C", "D"), Arrays.asList(keys));
		// citations of both slices: B by c1, c2, c3; C by c2, c3, c4
		assertEquals(Arrays.toString(new int[] { 2, 3, 3, 1 }), Arrays.toString(counts));
		assertEquals(2, space[0].get("B").getLocalCitationCounts()); // the slice's own article is untouched

		SparseDoubleMatrix2D mat = mergedNetwork.getMat();
		assertSame(merged, mergedNetwork.getArticles());
		assertEquals(0.8, mat.getQuick(0, 1), 1e-6);
		// C is index 2 and D is index 3 in the merged order.
		assertEquals(0.7, mat.getQuick(3, 2), 1e-6);
		assertEquals(0, mat.getQuick(1, 2)); // B-C (0.5, first seen in slice 0) is below 0.55
		// A-B and C-D are each stored in both directions: 4 entries.
		assertEquals(4, mat.cardinality());

		SparseDoubleMatrix2D timed = networks.getTimed();
		// A link already present in the first slice is marked 0. A link first seen in a later
		// slice, C-D here, is marked 1 in both directions.
		assertEquals(0, timed.getQuick(0, 1));
		assertEquals(1, timed.getQuick(2, 3));
		assertEquals(1, timed.getQuick(3, 2));
	}

	@Test
	void mergeBranches() {
		CitationNetwork[] two = twoSlices();
		// a slice without qualified items has no network
		CitationNetwork[] nets = { two[0], two[1], null };
		// the visualization shortens a displayed article's key; the slice keys still find it
		two[0].getArticles()[1].setKey("B shown");

		// keeping the heaviest link: B-C comes from slice 1 with 0.6
		CitationNetworks heaviest = new CitationNetworks(nets, intervals);
		heaviest.mergeNetworks(false);
		Article[] merged = heaviest.getMergedArticles(space);
		assertEquals(3, merged[1].getLocalCitationCounts());
		SparseDoubleMatrix2D mat = heaviest.getMergedCitationNetwork(0, merged).getMat();
		assertEquals(0.6, mat.getQuick(1, 2), 1e-6);
		// The kept weight came from slice 1, so the link counts as new there.
		assertEquals(1, heaviest.getTimed().getQuick(1, 2));

		// keeping the first appearance: B-C comes from slice 0 with 0.5
		CitationNetworks first = new CitationNetworks(nets, intervals);
		first.mergeNetworks(true);
		mat = first.getMergedCitationNetwork(0, first.getMergedArticles(space)).getMat();
		// The merged matrix is symmetric, so (2, 1) holds the same value as (1, 2).
		assertEquals(0.5, mat.getQuick(2, 1), 1e-6);
		// The kept link comes from slice 0, so it is not marked.
		assertEquals(0, first.getTimed().getQuick(1, 2));
	}
}
