package edu.rendanor.solvenor.graph;

import cern.colt.list.IntArrayList;
import cern.colt.matrix.impl.SparseDoubleMatrix2D;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import solvenor.util.matrix.SpectralClusterer;

/**
 * Betweenness centrality over a similarity matrix. Any positive cell, in either triangle, is an
 * undirected link; paths are counted in links, not weighted.
 */
public class Centrality {

	/**
	 * Normalized betweenness of each node (Brandes): the share of shortest paths between other
	 * pairs that pass through it, divided by (n-1)(n-2)/2, so the centre of a star has 1.
	 */
	public static double[] betweenness(SparseDoubleMatrix2D mat) {
		int n = mat.rows();
		List<int[]> adj = adjacency(mat);
		double[] cb = new double[n];
		int[] dist = new int[n];
		double[] sigma = new double[n];
		double[] delta = new double[n];
		int[] stack = new int[n];
		List<List<Integer>> pred = new ArrayList<List<Integer>>();
		for (int i = 0; i < n; i++)
			pred.add(new ArrayList<Integer>());

		for (int s = 0; s < n; s++) {
			int top = 0;
			for (int i = 0; i < n; i++)
				pred.get(i).clear();
			// -1 marks a node not yet reached from s. Unreached nodes keep sigma 0, are never
			// pushed, and add nothing.
			Arrays.fill(dist, -1);
			Arrays.fill(sigma, 0);
			Arrays.fill(delta, 0);
			dist[s] = 0;
			sigma[s] = 1;
			ArrayDeque<Integer> queue = new ArrayDeque<Integer>();
			queue.add(s);
			while (!queue.isEmpty()) {
				int v = queue.poll();
				stack[top++] = v;
				for (int w : adj.get(v)) {
					if (dist[w] < 0) {
						dist[w] = dist[v] + 1;
						queue.add(w);
					}
					// Also true for a w found earlier at the same level, so sigma[w] sums the
					// paths through every predecessor. A node listed as its own neighbour never
					// passes this test.
					if (dist[w] == dist[v] + 1) {
						sigma[w] += sigma[v];
						pred.get(w).add(v);
					}
				}
			}
			// Nodes pop in order of falling distance, so delta[w] is final before it is passed to
			// w's predecessors.
			while (top > 0) {
				int w = stack[--top];
				for (int v : pred.get(w))
					delta[v] += sigma[v] / sigma[w] * (1 + delta[w]);
				if (w != s)
					cb[w] += delta[w];
			}
		}
		// every pair was counted from both ends
		double norm = n > 2 ? (n - 1) * (n - 2) : 1;
		for (int i = 0; i < n; i++)
			cb[i] = cb[i] / norm;
		return cb;
	}

	/**
	 * How much the centrality structure changed from one network to the other: the relative
	 * entropy (Kullback-Leibler divergence) of the betweenness distribution after against the one
	 * before. 0 when they are alike; nodes with no centrality get a small share instead of 0.
	 */
	public static double NetworkSimilarityByCentrality(SparseDoubleMatrix2D before, SparseDoubleMatrix2D after) {
		double[] p = betweenness(before);
		double[] q = betweenness(after);
		double eps = 1e-6;
		double sp = 0, sq = 0;
		for (int i = 0; i < p.length; i++) {
			// The small share keeps both sums above 0 and every ratio finite, even for a network
			// with no paths.
			p[i] += eps;
			q[i] += eps;
			sp += p[i];
			sq += q[i];
		}
		double kl = 0;
		for (int i = 0; i < p.length; i++) {
			double pi = p[i] / sp, qi = q[i] / sq;
			// Terms are weighted by the after distribution, so this is D(after || before);
			// swapping p and q gives another value.
			kl += qi * Math.log(qi / pi);
		}
		return kl;
	}

	/**
	 * The neighbours of each node, in ascending order.
	 */
	static List<int[]> adjacency(SparseDoubleMatrix2D mat) {
		SparseDoubleMatrix2D w = SpectralClusterer.symmetric(mat);
		List<int[]> adj = new ArrayList<int[]>();
		for (int i = 0; i < w.rows(); i++) {
			IntArrayList cols = new IntArrayList();
			w.viewRow(i).getNonZeros(cols, null);
			// elements() may be longer than size(), so only the first size() entries are
			// neighbours.
			adj.add(Arrays.copyOf(cols.elements(), cols.size()));
		}
		return adj;
	}
}
