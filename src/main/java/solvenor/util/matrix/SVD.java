package solvenor.util.matrix;

import Jama.Matrix;
import Jama.SingularValueDecomposition;

import java.awt.Color;
import java.awt.Container;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;

/**
 * The SVD view of a term-by-document matrix exported by the database panel: dir holds
 * <name>_matrix.txt (one row per term, values separated by spaces) and <name>_row_label.txt (one
 * term per line). The most recently exported matrix is decomposed, and its terms (blue) and
 * documents (red) are drawn in the plane of two singular dimensions, starting at dimension mode
 * (0 shows dimensions 0 and 1).
 */
public class SVD {

	static final String MATRIX_SUFFIX = "_matrix.txt";
	static final String LABEL_SUFFIX = "_row_label.txt";

	File matrixFile;
	Matrix X;
	String[] terms;
	String[] docs;
	Plot plot;
	JFrame frame;

	/**
	 * Asks for mode + 2 dimensions so that dimensions mode and mode + 1 both exist to plot. If no
	 * matrix is found or it cannot be read, the error goes to stderr and no window opens.
	 */
	public SVD(String dir, int mode) {
		matrixFile = latestMatrix(new File(dir));
		if (matrixFile == null) {
			System.err.println("SVD: no *" + MATRIX_SUFFIX + " in " + dir);
			return;
		}
		try {
			read(matrixFile);
		} catch (IOException e) {
			System.err.println("SVD: " + e.getMessage());
			return;
		}
		Matrix[] ab = decompose(mode + 2);
		plot = new Plot(ab[0], ab[1], terms, docs, mode, null);
		frame = new JFrame("SolveNor - SVD: " + terms.length + " terms (blue); " + docs.length
				+ " documents (red) " + matrixFile.getName());
		Container c = frame.getContentPane();
		c.setBackground(Color.white);
		c.add(plot.makeLSALayout());
		frame.setSize(plot.getWidth(), plot.getHeight());
		frame.setLocationRelativeTo(null);
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame.setVisible(true);
	}

	/**
	 * Returns null when dir is missing or is not a directory. On equal modification times, the
	 * first file listed wins.
	 */
	static File latestMatrix(File dir) {
		File[] files = dir.listFiles();
		File latest = null;
		if (files == null)
			return null;
		for (File f : files)
			if (f.getName().endsWith(MATRIX_SUFFIX) && (latest == null || f.lastModified() > latest.lastModified()))
				latest = f;
		return latest;
	}

	/**
	 * Reads the matrix and its row labels; documents are numbered from 1.
	 */
	void read(File file) throws IOException {
		List<double[]> rows = new ArrayList<double[]>();
		BufferedReader br = new BufferedReader(new FileReader(file));
		String line;
		while ((line = br.readLine()) != null) {
			line = line.trim();
			if (line.length() == 0)
				continue;
			String[] tokens = line.split("\\s+");
			double[] row = new double[tokens.length];
			for (int j = 0; j < tokens.length; j++)
				row[j] = Double.parseDouble(tokens[j]);
			rows.add(row);
		}
		br.close();
		X = new Matrix(rows.toArray(new double[0][]));

		terms = new String[X.getRowDimension()];
		String name = file.getPath();
		// The label file shares the matrix file's stem, so "x_matrix.txt" pairs with
		// "x_row_label.txt". Terms without a label line become "t1", "t2", and so on.
		File labels = new File(name.substring(0, name.length() - MATRIX_SUFFIX.length()) + LABEL_SUFFIX);
		if (labels.exists()) {
			br = new BufferedReader(new FileReader(labels));
			for (int i = 0; i < terms.length && (line = br.readLine()) != null; i++)
				terms[i] = line.trim();
			br.close();
		}
		for (int i = 0; i < terms.length; i++)
			if (terms[i] == null)
				terms[i] = "t" + (i + 1);
		docs = new String[X.getColumnDimension()];
		for (int j = 0; j < docs.length; j++)
			docs[j] = "d" + (j + 1);
	}

	/**
	 * The documents (V S) and the terms (U S) as columns of two matrices with one row per
	 * dimension, at least dims rows; each dimension is scaled so that its largest value is 1.
	 */
	Matrix[] decompose(int dims) {
		// If X is wider than tall, X^T = U S V^T is decomposed instead. Then X = V S U^T, so the
		// roles of U and V swap.
		boolean transposed = X.getRowDimension() < X.getColumnDimension();
		// Jama decomposes matrices with at least as many rows as columns
		SingularValueDecomposition svd = (transposed ? X.transpose() : X).svd();
		Matrix u = transposed ? svd.getV() : svd.getU();
		Matrix v = transposed ? svd.getU() : svd.getV();
		double[] s = svd.getSingularValues();
		// Keeps at least dims rows even when there are fewer singular values; rows past s.length
		// stay zero.
		int k = Math.max(dims, s.length);
		Matrix docsAt = new Matrix(k, X.getColumnDimension());
		Matrix termsAt = new Matrix(k, X.getRowDimension());
		for (int d = 0; d < s.length; d++) {
			double max = 0;
			for (int j = 0; j < X.getColumnDimension(); j++)
				max = Math.max(max, Math.abs(v.get(j, d) * s[d]));
			for (int i = 0; i < X.getRowDimension(); i++)
				max = Math.max(max, Math.abs(u.get(i, d) * s[d]));
			// An all-zero dimension stays zero rather than dividing by 0. Terms and documents
			// share one scale factor per dimension, so their positions stay comparable.
			if (max == 0)
				continue;
			for (int j = 0; j < X.getColumnDimension(); j++)
				docsAt.set(d, j, v.get(j, d) * s[d] / max);
			for (int i = 0; i < X.getRowDimension(); i++)
				termsAt.set(d, i, u.get(i, d) * s[d] / max);
		}
		System.err.println("SVD: singular values " + java.util.Arrays.toString(s));
		return new Matrix[] { docsAt, termsAt };
	}
}
