package edu.rendanor.solvenor.graph;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cern.colt.matrix.impl.SparseDoubleMatrix2D;

import org.junit.jupiter.api.Test;

class CentralityTest {

	/**
	 * Only one direction is set, with an arbitrary 0.5. The star below shows that lower-triangle
	 * entries alone are enough to make a link.
	 */
	static SparseDoubleMatrix2D graph(int n, int[][] links) {
		SparseDoubleMatrix2D mat = new SparseDoubleMatrix2D(n, n);
		for (int[] l : links)
			mat.setQuick(l[0], l[1], 0.5);
		return mat;
	}

	@Test
	void betweennessOfPathAndStar() {
		// path 0-1-2-3: node 1 lies on the paths 0-2 and 0-3, 2 of the 3 pairs without it
		double[] path = Centrality.betweenness(graph(4, new int[][] { { 0, 1 }, { 1, 2 }, { 2, 3 } }));
		// Values are divided by the (n-1)(n-2)/2 = 3 pairs that leave a node out. Node 1 lies on
		// 0-2 and 0-3, giving 2/3.
		assertArrayEquals(new double[] { 0, 2 / 3.0, 2 / 3.0, 0 }, path, 1e-9);

		// star centred on 0, links given in the lower triangle
		double[] star = Centrality.betweenness(graph(5, new int[][] { { 1, 0 }, { 2, 0 }, { 3, 0 }, { 4, 0 } }));
		// The centre lies on all 6 leaf pairs: 6 / 6 = 1.
		assertArrayEquals(new double[] { 1, 0, 0, 0, 0 }, star, 1e-9);
	}

	@Test
	void betweennessSplitsOverEqualPaths() {
		// a square 0-1-2-3-0: each node carries half of the one pair across from it
		double[] square = Centrality.betweenness(graph(4, new int[][] { { 0, 1 }, { 1, 2 }, { 2, 3 }, { 0, 3 } }));
		// Pair 0-2 has two shortest paths, through 1 or through 3, so each of those gets 1/2.
		// Divided by 3 pairs, that is 1/6.
		assertArrayEquals(new double[] { 1 / 6.0, 1 / 6.0, 1 / 6.0, 1 / 6.0 }, square, 1e-9);
	}

	@Test
	void centralityDivergenceOfAChangedNetwork() {
		SparseDoubleMatrix2D path = graph(4, new int[][] { { 0, 1 }, { 1, 2 }, { 2, 3 } });
		// Identical networks give exactly 0.
		assertEquals(0, Centrality.NetworkSimilarityByCentrality(path, path), 1e-12);
		// a new link 0-3 closes the path into a ring and moves centrality to 0 and 3
		SparseDoubleMatrix2D ring = graph(4, new int[][] { { 0, 1 }, { 1, 2 }, { 2, 3 }, { 0, 3 } });
		assertTrue(Centrality.NetworkSimilarityByCentrality(path, ring) > 0.1);
	}
}
