package solvenor.metrics;

import cern.colt.list.DoubleArrayList;
import cern.colt.list.IntArrayList;
import cern.colt.matrix.impl.SparseDoubleMatrix2D;

import solvenor.util.matrix.SpectralClusterer;

/**
 * Measures of how well a partition (one row of node indices per cluster) fits a network given by
 * its similarity matrix. A cell set in either triangle is a link; its weight is the larger of the
 * two cells.
 */
public class NetworkModularity {

	/**
	 * Newman's modularity Q: the share of link weight inside clusters minus the share expected
	 * when links are placed at random with the same degrees. With weighted false every link
	 * counts 1. Nodes in no cluster only add to the degrees. 0 for a network without links.
	 */
	public static float Q(SparseDoubleMatrix2D mat, int[][] clusters, boolean weighted) {
		int n = mat.rows();
		double[][] links = links(mat, weighted);
		int[] member = membership(n, clusters);
		double[] degree = new double[n];
		double m = 0, inside = 0;
		for (double[] l : links) {
			int i = (int) l[0], j = (int) l[1];
			degree[i] += l[2];
			degree[j] += l[2];
			m += l[2];
			// The check member[i] >= 0 keeps two unclustered nodes, both -1, from counting as
			// inside.
			if (member[i] >= 0 && member[i] == member[j])
				inside += l[2];
		}
		// With no links, this returns before m is used as a divisor.
		if (m == 0)
			return 0;
		double expected = 0;
		double[] clusterDegree = new double[clusters.length];
		for (int i = 0; i < n; i++)
			if (member[i] >= 0)
				clusterDegree[member[i]] += degree[i];
		// For example, take two clusters, each with one link of weight 1: m = 2, inside = 2 and
		// each cluster degree is 2. Then expected = 2 * (2/4)^2 = 0.5, so Q = 1 - 0.5 = 0.5.
		for (double d : clusterDegree)
			expected += (d / (2 * m)) * (d / (2 * m));
		return (float) (inside / m - expected);
	}

	/**
	 * The silhouette of each cluster: the mean over its members of (b-a)/max(a,b), where a is a
	 * node's mean distance to the other members of its cluster, b its mean distance to the nearest
	 * other cluster, and the distance of two nodes is 1 minus their similarity. A member alone in
	 * its cluster counts 0. Indexed like clusters.
	 */
	public static float[] Silhouttes(SparseDoubleMatrix2D mat, int[][] clusters) {
		float[] s = new float[clusters.length];
		for (int c = 0; c < clusters.length; c++) {
			// A cluster of one member, or a partition with a single cluster, has no silhouette and
			// keeps 0.
			if (clusters[c].length < 2 || clusters.length < 2)
				continue;
			double sum = 0;
			for (int i : clusters[c]) {
				double a = meanDistance(mat, i, clusters[c]);
				double b = Double.MAX_VALUE;
				for (int o = 0; o < clusters.length; o++)
					if (o != c && clusters[o].length > 0)
						b = Math.min(b, meanDistance(mat, i, clusters[o]));
				double max = Math.max(a, b);
				// When both distances are 0, this adds 0 rather than dividing by 0.
				if (max > 0)
					sum += (b - a) / max;
			}
			s[c] = (float) (sum / clusters[c].length);
		}
		return s;
	}

	/**
	 * The mean of the cluster silhouettes; 0 for none.
	 */
	public static float averageSilhouette(float[] silhouettes) {
		if (silhouettes == null || silhouettes.length == 0)
			return 0;
		double sum = 0;
		for (float s : silhouettes)
			sum += s;
		return (float) (sum / silhouettes.length);
	}

	/**
	 * Cluster linkage: the weight of the links between different clusters, per cluster. With
	 * weighted false every link counts 1.
	 */
	public static float InterClusterLinkage(SparseDoubleMatrix2D mat, int[][] clusters, boolean weighted) {
		if (clusters.length == 0)
			return 0;
		int[] member = membership(mat.rows(), clusters);
		double between = 0;
		for (double[] l : links(mat, weighted)) {
			int i = (int) l[0], j = (int) l[1];
			// A link to a node in no cluster is not counted. The total is divided by the number of
			// clusters, not of links.
			if (member[i] >= 0 && member[j] >= 0 && member[i] != member[j])
				between += l[2];
		}
		return (float) (between / clusters.length);
	}

	static double meanDistance(SparseDoubleMatrix2D mat, int i, int[] cluster) {
		double sum = 0;
		int count = 0;
		for (int j : cluster) {
			if (j == i)
				continue;
			// This takes the larger of the two cells, as for links. An unset pair has similarity
			// 0, and so distance 1.
			double sim = Math.max(mat.getQuick(i, j), mat.getQuick(j, i));
			// A similarity above 1 is clamped to distance 0.
			sum += Math.max(0, 1 - sim);
			count++;
		}
		return count == 0 ? 0 : sum / count;
	}

	/**
	 * The cluster of each node, -1 for none.
	 */
	static int[] membership(int n, int[][] clusters) {
		int[] member = new int[n];
		java.util.Arrays.fill(member, -1);
		// A node listed in two clusters ends up in the later one. An index outside 0..n-1 throws.
		for (int c = 0; c < clusters.length; c++)
			for (int i : clusters[c])
				member[i] = c;
		return member;
	}

	/**
	 * Each undirected link once, as {i, j, weight} with i < j.
	 */
	static double[][] links(SparseDoubleMatrix2D mat, boolean weighted) {
		IntArrayList rows = new IntArrayList(), cols = new IntArrayList();
		DoubleArrayList values = new DoubleArrayList();
		SpectralClusterer.symmetric(mat).getNonZeros(rows, cols, values);
		java.util.List<double[]> links = new java.util.ArrayList<double[]>();
		for (int k = 0; k < rows.size(); k++)
			if (rows.getQuick(k) < cols.getQuick(k))
				links.add(new double[] { rows.getQuick(k), cols.getQuick(k), weighted ? values.getQuick(k) : 1 });
		return links.toArray(new double[0][]);
	}
}
