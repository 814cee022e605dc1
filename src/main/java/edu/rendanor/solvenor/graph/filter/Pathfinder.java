package edu.rendanor.solvenor.graph.filter;

import cern.colt.list.DoubleArrayList;
import cern.colt.list.IntArrayList;
import cern.colt.matrix.impl.SparseDoubleMatrix2D;

import java.util.Arrays;
import java.util.Comparator;

/**
 * Pathfinder network scaling PFNET(r = infinity, q = n - 1) of a similarity matrix, run as a
 * thread. A link stays unless another path joins its two ends whose weakest link is stronger than
 * it. Equivalently, a link stays if its ends are not yet joined by the strictly stronger links,
 * so the result is the union of all maximum spanning trees.
 */
public class Pathfinder extends Thread {

	SparseDoubleMatrix2D input;
	SparseDoubleMatrix2D output;
	boolean multithread;	// sort the links in parallel

	public Pathfinder(SparseDoubleMatrix2D mat, boolean multithread) {
		this.input = mat;
		this.multithread = multithread;
	}

	public void run() {
		getOutput();
	}

	/**
	 * The pruned matrix; it waits for a pruning already under way, or prunes now.
	 */
	public synchronized SparseDoubleMatrix2D getOutput() {
		if (output == null && input != null) {
			output = prune(input);
		}
		return output;
	}

	private SparseDoubleMatrix2D prune(SparseDoubleMatrix2D mat) {
		int n = mat.rows();
		SparseDoubleMatrix2D pruned = new SparseDoubleMatrix2D(n, n);

		for (int i = 0; i < n; i++)
			pruned.setQuick(i, i, mat.getQuick(i, i)); // the diagonal is left as it is
		double[][] links = links(mat, multithread);
		int count = links.length;

		// links of equal weight are tested against the components of the stronger links only
		int[] parent = new int[n];
		for (int i = 0; i < n; i++)
			parent[i] = i;
		int start = 0;
		while (start < count) {
			int end = start;
			while (end < count && links[end][0] == links[start][0])
				end++;
			for (int k = start; k < end; k++) {
				int i = (int) links[k][1], j = (int) links[k][2];
				if (find(parent, i) != find(parent, j)) {
					pruned.setQuick(i, j, mat.getQuick(i, j));
					pruned.setQuick(j, i, mat.getQuick(j, i));
				}
			}
			for (int k = start; k < end; k++) {
				union(parent, (int) links[k][1], (int) links[k][2]);
			}
			start = end;
		}
		return pruned;
	}

	/**
	 * The links of the matrix, strongest first: one { weight, i, j } with i < j per pair of nodes
	 * off the diagonal, weighted by the stronger of the two cells. parallel sorts them in parallel.
	 */
	static double[][] links(SparseDoubleMatrix2D mat, boolean parallel) {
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
		Comparator<double[]> strongestFirst = (a, b) -> Double.compare(b[0], a[0]);
		if (parallel)
			Arrays.parallelSort(links, strongestFirst);
		else
			Arrays.sort(links, strongestFirst);
		return links;
	}

	static int find(int[] parent, int i) {
		while (parent[i] != i) {
			parent[i] = parent[parent[i]];
			i = parent[i];
		}
		return i;
	}

	static void union(int[] parent, int i, int j) {
		int a = find(parent, i), b = find(parent, j);
		if (a != b)
			parent[a] = b;
	}
}
