/*
 * Checks PageRank on small sparse matrices: the ranks sum to one, a node with more links ranks
 * higher, equal leaves tie, an isolated node ranks lowest, and heavier weights draw more rank.
 */
package solvenor.metrics;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cern.colt.matrix.impl.SparseDoubleMatrix2D;

import org.junit.jupiter.api.Test;

class PageRankTest {

	@Test
	void hubRanksAboveItsLeaves() {
		// hub 0 with leaves 1, 2, 3; leaf 3 also leads on to 4; node 5 has no links
		SparseDoubleMatrix2D mat = new SparseDoubleMatrix2D(6, 6);
		// One cell per link above the diagonal; node 3 has links to 0 and 4, the other leaves one
		// each.
		mat.setQuick(0, 1, 1);
		mat.setQuick(0, 2, 1);
		mat.setQuick(0, 3, 1);
		mat.setQuick(3, 4, 1);
		double[] r = new PageRank(mat).getRanks();

		double sum = 0;
		for (double v : r)
			sum += v;
		assertEquals(1, sum, 1e-6);
		assertTrue(r[0] > r[3], "hub above the leaf with two links");
		assertTrue(r[3] > r[1], "two links above one");
		assertEquals(r[1], r[2], 1e-9);
		assertTrue(r[1] > r[5], "any linked node above the isolated one");
	}

	@Test
	void weightsSteerTheWalk() {
		// 0 links to 1 strongly and to 2 weakly
		SparseDoubleMatrix2D mat = new SparseDoubleMatrix2D(3, 3);
		mat.setQuick(0, 1, 0.9);
		mat.setQuick(0, 2, 0.1);
		double[] r = new PageRank(mat).getRanks();
		assertTrue(r[1] > r[2]);
	}
}
