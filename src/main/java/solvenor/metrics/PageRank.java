package solvenor.metrics;

import cern.colt.list.DoubleArrayList;
import cern.colt.list.IntArrayList;
import cern.colt.matrix.impl.SparseDoubleMatrix2D;

import solvenor.util.matrix.SpectralClusterer;

/**
 * PageRank of the nodes of an undirected weighted network (a cell set in either triangle is a
 * link): a random walk follows links in proportion to their weights and jumps to any node with
 * probability 0.15. Nodes without links spread their rank over all nodes. The ranks sum to 1.
 */
public class PageRank {

	static final double DAMPING = 0.85;
	static final int MAX_ITERATIONS = 100;
	static final double EPSILON = 1e-9;

	double[] ranks;

	/**
	 * An empty matrix gives an empty rank array. Otherwise ranks start at 1/n, and the loop stops
	 * after MAX_ITERATIONS or once the summed absolute change over all nodes drops below EPSILON.
	 */
	public PageRank(SparseDoubleMatrix2D mat) {
		int n = mat.rows();
		ranks = new double[n];
		if (n == 0)
			return;
		// symmetric weights
		SparseDoubleMatrix2D w = SpectralClusterer.symmetric(mat);
		double[] strength = new double[n];
		IntArrayList rows = new IntArrayList(), cols = new IntArrayList();
		DoubleArrayList values = new DoubleArrayList();
		w.getNonZeros(rows, cols, values);
		for (int k = 0; k < rows.size(); k++)
			strength[rows.getQuick(k)] += values.getQuick(k);

		java.util.Arrays.fill(ranks, 1.0 / n);
		for (int it = 0; it < MAX_ITERATIONS; it++) {
			double dangling = 0;
			for (int i = 0; i < n; i++)
				if (strength[i] == 0)
					dangling += ranks[i];
			double[] next = new double[n];
			// The jump share plus the dangling rank, spread evenly. With n = 4 and dangling 0.2
			// each node starts at 0.15/4 + 0.85·0.2/4 = 0.08. This keeps the sum at 1.
			java.util.Arrays.fill(next, (1 - DAMPING) / n + DAMPING * dangling / n);
			for (int k = 0; k < rows.size(); k++) {
				int i = rows.getQuick(k), j = cols.getQuick(k);
				next[j] += DAMPING * ranks[i] * values.getQuick(k) / strength[i];
			}
			double change = 0;
			for (int i = 0; i < n; i++)
				change += Math.abs(next[i] - ranks[i]);
			ranks = next;
			if (change < EPSILON)
				break;
		}
	}

	public double[] getRanks() {
		return ranks;
	}
}
