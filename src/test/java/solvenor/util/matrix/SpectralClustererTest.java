package solvenor.util.matrix;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import cern.colt.matrix.impl.SparseDoubleMatrix2D;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

import solvenor.metrics.NetworkModularity;

class SpectralClustererTest {

	/** Two 5-cliques {0..4} and {5..9} joined by the link 4-5; node 10 has no links. */
	static SparseDoubleMatrix2D twoCliques() {
		// Each link is set once: clique links above the diagonal, the bridge at (5,4) below it.
		SparseDoubleMatrix2D mat = new SparseDoubleMatrix2D(11, 11);
		for (int c = 0; c < 10; c += 5)
			for (int i = c; i < c + 5; i++)
				for (int j = i + 1; j < c + 5; j++)
					mat.setQuick(i, j, 0.7);
		mat.setQuick(5, 4, 0.3);
		return mat;
	}

	static int[][] sorted(int[][] partition) {
		for (int[] c : partition)
			Arrays.sort(c);
		return partition;
	}

	@Test
	void separatesTwoCliques() {
		// Q below is 2 × (10/21 − (21/42)²) = 20/21 − 0.5, counting links and not their 0.7 and
		// 0.3 weights.
		SparseDoubleMatrix2D mat = twoCliques();
		int[][] partition = sorted(new SpectralClusterer().main(mat));
		// Node 10 has no links and forms a cluster of its own.
		assertEquals(3, partition.length);
		assertArrayEquals(new int[] { 0, 1, 2, 3, 4 }, partition[0]);
		assertArrayEquals(new int[] { 5, 6, 7, 8, 9 }, partition[1]);
		assertArrayEquals(new int[] { 10 }, partition[2]);
		// 21 links, 10 in each clique, each clique's degrees summing to 21
		assertEquals(20 / 21.0 - 0.5, NetworkModularity.Q(mat, partition, false), 1e-5);
	}

	@Test
	void alphaStarSetsTheNumberOfClusters() {
		// the advanced clustering scans alpha* from 0.3 to 0.65: the two cliques hold throughout
		SpectralClusterer clusterer = new SpectralClusterer();
		// Float steps of 0.05 from 0.3; rounding decides whether a value near 0.65 is tried too.
		for (float alpha = 0.3f; alpha < 0.65; alpha += 0.05) {
			clusterer.setAlphaStar(alpha);
			assertEquals(3, clusterer.main(twoCliques()).length, "alpha " + alpha);
		}
		// above the second eigenvalue the cliques merge into one cluster
		clusterer.setAlphaStar(0.99f);
		int[][] partition = sorted(clusterer.main(twoCliques()));
		// The merged cliques and the lone node 10; the cluster of ten must come first.
		assertEquals(2, partition.length);
		assertEquals(10, partition[0].length);
	}
}
