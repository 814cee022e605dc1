package edu.rendanor.solvenor.util;

import java.io.BufferedWriter;
import java.io.IOException;

/**
 * Matrix helpers for the database panel's matrix export: a zero matrix, and the writers of the
 * matrix file and its row-label file.
 */
public class Utility {

	/**
	 * A rows x cols matrix of zeros.
	 */
	public static double[][] initDouble(int rows, int cols) {
		// Java fills a new double array with 0.0.
		return new double[rows][cols];
	}

	/**
	 * Writes one matrix row per line, the values separated by sep.
	 */
	public static void export(double[][] matrix, BufferedWriter writer, String sep) throws IOException {
		for (double[] row : matrix) {
			StringBuffer sb = new StringBuffer();
			for (int j = 0; j < row.length; j++) {
				if (j > 0) sb.append(sep);
				// Values are written as Double.toString gives them, e.g. 1.0 or 2.5E-4, with no
				// rounding.
				sb.append(row[j]);
			}
			writer.write(sb.toString());
			writer.newLine();
		}
	}

	/**
	 * Writes one label per line. Labels come from query result lines, so the tab that ends each
	 * is trimmed off.
	 */
	public static void export(String[] labels, BufferedWriter writer) throws IOException {
		for (String label : labels) {
			// trim drops all leading and trailing whitespace, not only the tab.
			writer.write(label.trim());
			writer.newLine();
		}
	}
}
