package solvenor.metrics;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cern.colt.matrix.impl.SparseDoubleMatrix2D;

import org.junit.jupiter.api.Test;

class NetworkModularityTest {

	/** Two 4-cliques {0..3} and {4..7}, all links 0.8, joined by the link 3-4 of 0.2. */
	static SparseDoubleMatrix2D twoCliques() {
		// Only the upper triangle is set, so each link appears once, with i < j.
		SparseDoubleMatrix2D mat = new SparseDoubleMatrix2D(8, 8);
		for (int c = 0; c < 8; c += 4)
			for (int i = c; i < c + 4; i++)
				for (int j = i + 1; j < c + 4; j++)
					mat.setQuick(i, j, 0.8);
		mat.setQuick(3, 4, 0.2);
		return mat;
	}

	static final int[][] CLIQUES = { { 0, 1, 2, 3 }, { 4, 5, 6, 7 } };

	@Test
	void modularityOfTwoCliquesJoinedByOneLink() {
		// 13 links, 6 inside each clique; each clique's degrees sum to 13:
		// Q = 2 * (6/13 - (13/26)^2) = 12/13 - 1/2
		assertEquals(12 / 13.0 - 0.5, NetworkModularity.Q(twoCliques(), CLIQUES, false), 1e-6);
		// weighted: m = 12*0.8 + 0.2 = 9.8, inside 9.6, each clique's strength 9.8
		assertEquals(9.6 / 9.8 - 0.5, NetworkModularity.Q(twoCliques(), CLIQUES, true), 1e-6);
		// one cluster holding everything scores 0
		assertEquals(0, NetworkModularity.Q(twoCliques(), new int[][] { { 0, 1, 2, 3, 4, 5, 6, 7 } }, false), 1e-6);
		// a partition across the cliques scores below 0
		assertTrue(NetworkModularity.Q(twoCliques(), new int[][] { { 0, 1, 4, 5 }, { 2, 3, 6, 7 } }, false) < 0);
	}

	@Test
	void silhouettesLinkageAndEntropyOfTheCliques() {
		// One silhouette per cluster. Distance is 1 minus weight. The bridge term 0.75/0.95 ≈
		// 0.789 gives (2.4 + 0.789) / 4 ≈ 0.797.
		float[] s = NetworkModularity.Silhouttes(twoCliques(), CLIQUES);
		assertEquals(2, s.length);
		// inside distance 0.2 and across 1 give (1-0.2)/1; the bridge node 3 is 0.8 from 4, so
		// its distance across averages 0.95 and it scores (0.95-0.2)/0.95
		float expected = (float) ((3 * 0.8 + 0.75 / 0.95) / 4);
		assertEquals(expected, s[0], 1e-5);
		assertEquals(expected, NetworkModularity.averageSilhouette(s), 1e-5);

		// one link between two clusters, per cluster
		assertEquals(0.5f, NetworkModularity.InterClusterLinkage(twoCliques(), CLIQUES, false), 1e-6);
		// Weighted, the one crossing link counts 0.2, shared over 2 clusters: 0.1.
		assertEquals(0.1f, NetworkModularity.InterClusterLinkage(twoCliques(), CLIQUES, true), 1e-6);

		// Two equal clusters give log2(2) = 1 bit. One cluster gives 0.
		assertEquals(1f, StructuralEntropy.structuralEntropy(CLIQUES, 8), 1e-6);
		assertEquals(0f, StructuralEntropy.structuralEntropy(new int[][] { { 0, 1, 2 } }, 3), 1e-6);
	}

	@Test
	void mutualInformationOfATermAndACluster() {
		// the term makes up half of the cluster's words but a tenth of all words
		assertEquals(Math.log(5) / Math.log(2), MutualInfo.MI(10, 0, 10, 80), 1e-5);
		// With no co-occurrence, MI is exactly 0 rather than the log of zero. The case above is
		// log2(0.5 / 0.1) = log2 5.
		assertEquals(0f, MutualInfo.MI(0, 5, 10, 80), 0);
	}
}
