package solvenor.metrics;

/**
 * The entropy of a partition, H(G): -sum p log2 p over the clusters, where p is the share of the
 * n nodes in a cluster. 0 for one cluster; log2(k) for k clusters of equal size.
 */
public class StructuralEntropy {

	public static float structuralEntropy(int[][] partition, int n) {
		if (n <= 0)
			return 0;
		double h = 0;
		for (int[] cluster : partition) {
			// An empty cluster adds 0 to p log p, but 0 times Math.log(0) would give NaN. Two
			// clusters of 2 with n = 4 give 1.
			if (cluster.length == 0)
				continue;
			double p = (double) cluster.length / n;
			h -= p * Math.log(p) / Math.log(2);
		}
		return (float) h;
	}
}
