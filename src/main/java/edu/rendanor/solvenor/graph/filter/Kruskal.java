package edu.rendanor.solvenor.graph.filter;

import cern.colt.matrix.impl.SparseDoubleMatrix2D;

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

		// the links, strongest first
		double[][] links = Pathfinder.links(mat, false);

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
