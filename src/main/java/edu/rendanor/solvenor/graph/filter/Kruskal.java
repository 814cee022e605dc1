package edu.rendanor.solvenor.graph.filter;

import cern.colt.list.DoubleArrayList;
import cern.colt.list.IntArrayList;
import cern.colt.matrix.impl.SparseDoubleMatrix2D;

import java.util.Arrays;

/**
 * Kruskal's algorithm on a similarity matrix: the maximum spanning tree of each connected part,
 * taking the strongest links first.
 */
public class Kruskal {

	SparseDoubleMatrix2D mat;

	public Kruskal(SparseDoubleMatrix2D mat) {
		this.mat = mat;
	}

	public SparseDoubleMatrix2D getMST() {
		int n = mat.rows();
		SparseDoubleMatrix2D mst = new SparseDoubleMatrix2D(n, n);

		// the links: one per pair of nodes, weighted by the stronger of the two cells
		IntArrayList rows = new IntArrayList();
		IntArrayList cols = new IntArrayList();
		DoubleArrayList values = new DoubleArrayList();
		mat.getNonZeros(rows, cols, values);
		int count = 0;
		double[][] links = new double[rows.size()][];
		for (int k = 0; k < rows.size(); k++) {
			int i = rows.get(k), j = cols.get(k);
			double w = Math.max(mat.getQuick(i, j), mat.getQuick(j, i));
			if (i < j && w > 0 || i > j && mat.getQuick(j, i) == 0 && w > 0) {
				links[count++] = new double[] { w, Math.min(i, j), Math.max(i, j) };
			}
		}
		links = Arrays.copyOf(links, count);
		Arrays.sort(links, (a, b) -> Double.compare(b[0], a[0]));

		int[] parent = new int[n];
		for (int i = 0; i < n; i++)
			parent[i] = i;
		for (double[] link : links) {
			int i = (int) link[1], j = (int) link[2];
			int a = Pathfinder.find(parent, i), b = Pathfinder.find(parent, j);
			if (a != b) {
				parent[a] = b;
				mst.setQuick(i, j, mat.getQuick(i, j));
				mst.setQuick(j, i, mat.getQuick(j, i));
			}
		}
		return mst;
	}
}
