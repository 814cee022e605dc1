package edu.rendanor.solvenor.data.isi;

import java.util.Arrays;

/**
 * Mean and median of a list of values; an empty list gives 0.
 */
public class Average {

	public static double mean(double[] a) {
		if (a == null || a.length == 0)
			return 0;
		double sum = 0;
		for (double v : a)
			sum += v;
		return sum / a.length;
	}

	// the middle value, or the mean of the two middle values
	public static double median(double[] a) {
		if (a == null || a.length == 0)
			return 0;
		// The caller's array is sorted as a copy, keeping its order; e.g. {3, 1, 2, 4} gives 2.5.
		double[] b = a.clone();
		Arrays.sort(b);
		int n = b.length;
		if (n % 2 == 1)
			return b[n / 2];
		return (b[n / 2 - 1] + b[n / 2]) / 2;
	}
}
