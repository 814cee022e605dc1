/*
 * Tests Entropy on yearly download files in TempHome's folder. Each line holds a number, '@' and
 * comma-separated terms, and the year comes from the file name. The first test runs start and
 * showChart, then finds the chart window by its title and checks the CSV output and per-year
 * values. The second reads relative-term-entropy.csv. The third checks that buildTermYearMatrixCSV
 * keeps a zero column for a missing year. Frames opened by the first test, and any log window
 * titled with Entropy's class name, are disposed afterward.
 */
package solvenor.metrics;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import javax.swing.SwingUtilities;

import org.jfree.chart.ChartPanel;
import org.jfree.data.category.CategoryDataset;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import solvenor.io.data.TempHome;

class EntropyChartTest extends TempHome {

	/**
	 * Plot Information Entropy: new Entropy(projectDir, false), start(), showChart().
	 */
	@Test
	void entropyPerYearIsCharted() throws Exception {
		Path dir = home.toPath();
		// Frames that exist before the test are recorded so that finally disposes only the ones it
		// opened.
		Frame[] before = Frame.getFrames();
		try {
			// 2001: two terms once each (1 bit); 2002: four terms once each (2 bits)
			Files.write(dir.resolve("download2001.txt"), Arrays.asList("1@network,cluster"));
			Files.write(dir.resolve("download2002.txt"), Arrays.asList("2@network,cluster", "3@citation,burst"));
			Entropy entropy = new Entropy(dir.toString(), false);
			entropy.start();
			entropy.showChart();

			assertTrue(new File(home, "term-entropy.csv").exists());
			ChartPanel chart = null;
			for (Frame f : Frame.getFrames())
				if (f.isShowing() && f.getTitle().equals("Entropy: " + dir))
					chart = find(f, ChartPanel.class);
			assertNotNull(chart, "the entropy window");
			// Waits until events already queued on the event dispatch thread have run, so the log
			// window is showing before it is checked.
			SwingUtilities.invokeAndWait(() -> {}); // the log window shows with its first message
			assertTrue(Arrays.stream(Frame.getFrames()).anyMatch(f -> f.isShowing() && f.getTitle().equals(Entropy.class.getName())));
			CategoryDataset data = chart.getChart().getCategoryPlot().getDataset();
			assertEquals(Arrays.asList("2001", "2002"), data.getColumnKeys());
			// Row 0, column 0 is 2001: two terms with p = 1/2 give −2·(1/2·log2 1/2) = 1; 2002 has
			// four terms with p = 1/4, giving 4·(1/4·2) = 2.
			assertEquals(1.0, data.getValue(0, 0).doubleValue(), 1e-6);
			assertEquals(2.0, data.getValue(0, 1).doubleValue(), 1e-6);
		} finally {
			for (Frame f : Frame.getFrames())
				if (!Arrays.asList(before).contains(f))
					f.dispose();
		}
	}

	@Test
	void aTermSpreadLikeAllTermsHasNoRelativeEntropy() throws Exception {
		Path dir = home.toPath();
		// each term has half of each year's frequency, as all terms together have
		Files.write(dir.resolve("download2001.txt"), Arrays.asList("1@network,cluster"));
		Files.write(dir.resolve("download2002.txt"), Arrays.asList("2@network,cluster"));
		new Entropy(dir.toString(), false).start();

		List<String> rows = Files.readAllLines(dir.resolve("relative-term-entropy.csv"));
		// The third line of the file must hold network's row. Network's counts (1, 1) over the two
		// years split as ½ and ½, as the totals (2, 2) do, so each term of the sum is ½·log(1) =
		// 0.
		assertEquals("network", rows.get(2).split(",")[0]);
		assertEquals(0.0, Double.parseDouble(rows.get(2).split(",")[1]), 1e-6);
	}

	@Test
	void csvYearsWithAGapKeepTheirColumns() throws Exception {
		Path csv = home.toPath().resolve("keywords.csv");
		// Quoted rows of year, count and term. Years 2000 and 2002 span three columns, so 2001 is
		// filled with 0.
		Files.write(csv, Arrays.asList("\"2000\",\"3\",\"network\"", "\"2002\",\"5\",\"network\""));
		Entropy entropy = new Entropy(home.toString(), false);
		entropy.buildTermYearMatrixCSV(csv.toFile());
		assertArrayEquals(new int[] { 3, 0, 5 }, entropy.termXyear.get("network"));
	}

	@AfterEach
	void closeLogWindows() {
		for (Frame f : Frame.getFrames())
			if (f.getTitle().equals(Entropy.class.getName()))
				f.dispose();
	}

	/**
	 * Depth-first search that returns the first match, the container itself included, or null when
	 * none is found.
	 */
	static <T> T find(Container c, Class<T> type) {
		if (type.isInstance(c))
			return type.cast(c);
		for (Component child : c.getComponents())
			if (child instanceof Container) {
				T t = find((Container) child, type);
				if (t != null)
					return t;
			}
		return null;
	}
}
