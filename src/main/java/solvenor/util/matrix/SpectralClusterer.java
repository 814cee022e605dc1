package solvenor.util.matrix;

import Jama.EigenvalueDecomposition;
import Jama.Matrix;

import cern.colt.list.DoubleArrayList;
import cern.colt.list.IntArrayList;
import cern.colt.matrix.impl.SparseDoubleMatrix2D;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Spectral clustering of a similarity matrix (Ng, Jordan and Weiss). The eigenvectors of the
 * normalized similarity matrix D^-1/2 W D^-1/2 whose eigenvalues reach alpha* span the clusters:
 * their number is the number of clusters, and k-means on the rows of those eigenvectors, scaled to
 * unit length, assigns the nodes. A lower alpha* gives more, smaller clusters. Nodes without links
 * form clusters of their own.
 */
public class SpectralClusterer {

	/**
	 * Eigenvalues at or above this threshold each count as a cluster.
	 */
	float alphaStar = 0.5f;
	static final int MAX_ITERATIONS = 100;

	public SpectralClusterer() {
	}

	/**
	 * The eigenvalue threshold, between 0 and 1.
	 */
	public void setAlphaStar(float alpha) {
		this.alphaStar = alpha;
	}

	/**
	 * The links of the matrix in both triangles: a positive cell off the diagonal, set in either
	 * triangle, links its two nodes, with the larger of the two cells as its weight.
	 */
	public static SparseDoubleMatrix2D symmetric(SparseDoubleMatrix2D mat) {
		// Example: cells (1,2) = 3 and (2,1) = 5 give 5 in both cells. Diagonal and non-positive
		// cells are dropped, so every stored weight is positive.
		int n = mat.rows();
		SparseDoubleMatrix2D w = new SparseDoubleMatrix2D(n, n);
		IntArrayList rows = new IntArrayList(), cols = new IntArrayList();
		DoubleArrayList values = new DoubleArrayList();
		mat.getNonZeros(rows, cols, values);
		for (int k = 0; k < rows.size(); k++) {
			int i = rows.getQuick(k), j = cols.getQuick(k);
			double v = values.getQuick(k);
			if (i == j || v <= 0)
				continue;
			w.setQuick(i, j, Math.max(w.getQuick(i, j), v));
			w.setQuick(j, i, Math.max(w.getQuick(j, i), v));
		}
		return w;
	}

	/**
	 * Clusters the nodes of the matrix; a cell set in either triangle links its two nodes. Returns
	 * one row of node indices per cluster, larger clusters first.
	 */
	public int[][] main(SparseDoubleMatrix2D mat) {
		int n = mat.rows();
		double[][] w = symmetric(mat).toArray();

		// linked nodes take part in the decomposition; the others stay alone
		double[] degree = new double[n];
		List<Integer> linked = new ArrayList<Integer>();
		List<int[]> clusters = new ArrayList<int[]>();
		// A node's degree is the row sum of its symmetric weights. A node of degree 0 becomes its
		// own cluster and stays out of the matrix, whose normalization would otherwise divide by
		// zero.
		for (int i = 0; i < n; i++) {
			for (int j = 0; j < n; j++)
				degree[i] += w[i][j];
			if (degree[i] > 0)
				linked.add(i);
			else
				clusters.add(new int[] { i });
		}

		int m = linked.size();
		if (m > 0) {
			Matrix a = new Matrix(m, m);
			for (int p = 0; p < m; p++)
				for (int q = 0; q < m; q++) {
					int i = linked.get(p), j = linked.get(q);
					a.set(p, q, w[i][j] / Math.sqrt(degree[i] * degree[j]));
				}
			// The normalized matrix is symmetric, so its real eigenvalues are all there are.
			EigenvalueDecomposition eig = a.eig();
			double[] lambda = eig.getRealEigenvalues();
			Matrix v = eig.getV();

			// eigenvalues in descending order
			Integer[] order = new Integer[m];
			for (int i = 0; i < m; i++)
				order[i] = i;
			Arrays.sort(order, (x, y) -> Double.compare(lambda[y], lambda[x]));
			int k = 0;
			while (k < m && lambda[order[k]] >= alphaStar)
				k++;
			// At least one eigenvector is kept, even when none reaches alphaStar.
			k = Math.max(1, k);

			double[][] y = new double[m][k];
			for (int p = 0; p < m; p++) {
				double norm = 0;
				for (int c = 0; c < k; c++) {
					y[p][c] = v.get(p, order[c]);
					norm += y[p][c] * y[p][c];
				}
				norm = Math.sqrt(norm);
				// A zero row stays zero instead of becoming NaN.
				if (norm > 0)
					for (int c = 0; c < k; c++)
						y[p][c] /= norm;
			}
			int[] assignment = kmeans(y, k);
			for (int c = 0; c < k; c++) {
				List<Integer> members = new ArrayList<Integer>();
				for (int p = 0; p < m; p++)
					if (assignment[p] == c)
						members.add(linked.get(p));
				if (!members.isEmpty()) {
					int[] row = new int[members.size()];
					for (int t = 0; t < row.length; t++)
						row[t] = members.get(t);
					clusters.add(row);
				}
			}
		}
		// Every row has at least one member, so x[0] exists. Rows of equal size are ordered by
		// their first node index.
		clusters.sort((x, z) -> z.length != x.length ? z.length - x.length : x[0] - z[0]);
		return clusters.toArray(new int[0][]);
	}

	/**
	 * k-means on the rows of y. The first centre is row 0, each next one the row farthest from the
	 * centres chosen so far, so the result does not depend on chance.
	 */
	static int[] kmeans(double[][] y, int k) {
		// Requires m ≥ 1 and k no larger than the row length of y. nearest holds each row's
		// squared distance to its closest centre chosen so far.
		int m = y.length, d = k;
		double[][] centres = new double[k][];
		centres[0] = y[0].clone();
		double[] nearest = new double[m];
		Arrays.fill(nearest, Double.MAX_VALUE);
		for (int c = 1; c < k; c++) {
			int far = 0;
			for (int p = 0; p < m; p++) {
				nearest[p] = Math.min(nearest[p], distance(y[p], centres[c - 1]));
				if (nearest[p] > nearest[far])
					far = p;
			}
			centres[c] = y[far].clone();
		}
		int[] assignment = new int[m];
		// Starting at -1 makes the first pass always count as a change, so the centres are
		// recomputed at least once.
		Arrays.fill(assignment, -1);
		for (int it = 0; it < MAX_ITERATIONS; it++) {
			boolean changed = false;
			for (int p = 0; p < m; p++) {
				int best = 0;
				for (int c = 1; c < k; c++)
					if (distance(y[p], centres[c]) < distance(y[p], centres[best]))
						best = c;
				if (assignment[p] != best) {
					assignment[p] = best;
					changed = true;
				}
			}
			if (!changed)
				break;
			for (int c = 0; c < k; c++) {
				double[] sum = new double[d];
				int count = 0;
				for (int p = 0; p < m; p++)
					if (assignment[p] == c) {
						for (int t = 0; t < d; t++)
							sum[t] += y[p][t];
						count++;
					}
				// A centre with no members keeps its previous position.
				if (count > 0) {
					for (int t = 0; t < d; t++)
						sum[t] /= count;
					centres[c] = sum;
				}
			}
		}
		return assignment;
	}

	/**
	 * Squared Euclidean distance; it orders points the same way as the true distance.
	 */
	static double distance(double[] a, double[] b) {
		double s = 0;
		for (int t = 0; t < a.length; t++)
			s += (a[t] - b[t]) * (a[t] - b[t]);
		return s;
	}
}
