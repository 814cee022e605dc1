package solvenor.metrics;

/**
 * Mutual information of a term and a cluster from a 2x2 table of counts: a = the term in the
 * cluster, b = the term elsewhere, c = other terms in the cluster, d = other terms elsewhere.
 */
public class MutualInfo {

	/**
	 * Pointwise mutual information log2(P(term,cluster) / (P(term) P(cluster))); positive when the
	 * term is more frequent in the cluster than elsewhere, 0 when it is absent.
	 */
	public static float MI(int a, int b, int c, int d) {
		// The total is taken in double, so the sum and a * n cannot overflow int.
		double n = (double) a + b + c + d;
		if (a <= 0 || n <= 0)
			return 0;
		// For example, a=2, b=2, c=8, d=88 gives n=100 and 200 / (4 * 10) = 5, so log2 5 ≈ 2.32.
		// With a > 0 and non-negative counts, the divisor is positive.
		return (float) (Math.log(a * n / ((double) (a + b) * (a + c))) / Math.log(2));
	}
}
