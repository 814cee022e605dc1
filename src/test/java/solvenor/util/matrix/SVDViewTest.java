package solvenor.util.matrix;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SVDViewTest {

	/**
	 * The database panel exports a phrase-by-article matrix and its row labels; "SVD" shows the
	 * latest export in the plane of the first two singular dimensions.
	 */
	@Test
	void showsTheLatestExportedMatrix(@TempDir Path dir) throws Exception {
		Files.write(dir.resolve("old_phrases_x_articles_matrix.txt"), Arrays.asList("1.0 0.0"));
		// Backdating the old export leaves proj as the newest file whatever the clock says.
		dir.resolve("old_phrases_x_articles_matrix.txt").toFile().setLastModified(1000000000L);
		// two phrases in articles 1 and 2, two others only in article 3
		Files.write(dir.resolve("proj_phrases_x_articles_matrix.txt"),
				Arrays.asList("2.0 1.0 0.0", "2.0 1.0 0.0", "0.0 0.0 3.0", "0.0 0.0 3.0"));
		// The tab after "burst" is expected to be trimmed from the label.
		Files.write(dir.resolve("proj_phrases_x_articles_row_label.txt"),
				Arrays.asList("citation network", "co-citation", "burst\t", "entropy"));

		SVD svd = new SVD(dir.toString(), 0);
		try {
			assertTrue(svd.frame.isShowing());
			assertTrue(svd.frame.getTitle().endsWith("proj_phrases_x_articles_matrix.txt"), svd.frame.getTitle());
			assertArrayEquals(new String[] { "citation network", "co-citation", "burst", "entropy" }, svd.plot.terms);
			assertArrayEquals(new String[] { "d1", "d2", "d3" }, svd.plot.docs);

			// phrases used alike sit together; the two groups lie apart, within [-1, 1]
			double[][] t = svd.plot.B.getArray();
			// Rows of B are the two dimensions and columns the phrases, so identical matrix rows
			// give identical columns.
			assertEquals(t[0][0], t[0][1], 1e-9);
			assertEquals(t[1][0], t[1][1], 1e-9);
			assertEquals(t[0][2], t[0][3], 1e-9);
			// The first phrase must not sit at the origin.
			assertNotEquals(t[0][0] * t[0][0] + t[1][0] * t[1][0], 0, 1e-6);
			// Distance summed over both dimensions between one phrase of each group.
			assertTrue(Math.abs(t[0][0] - t[0][2]) + Math.abs(t[1][0] - t[1][2]) > 0.5);
			for (double[] row : t)
				for (double v : row)
					assertTrue(Math.abs(v) <= 1 + 1e-9);
		} finally {
			// In finally, so a failed assertion still closes the window.
			svd.frame.dispose();
		}
	}
}
