package solvenor.metrics;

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

import javax.swing.SwingUtilities;

import org.jfree.chart.ChartPanel;
import org.jfree.data.category.CategoryDataset;
import org.junit.jupiter.api.Test;

import solvenor.io.data.TempHome;

/**
 * Runs Entropy on download files in a temporary home, then reads the values back from the chart
 * window it opens.
 */
class EntropyChartTest extends TempHome {

	/**
	 * Plot Information Entropy: new Entropy(projectDir, false), start(), showChart().
	 */
	@Test
	void entropyPerYearIsCharted() throws Exception {
		Path dir = home.toPath();
		// Frames open before the test are noted, so the finally block disposes only the ones the
		// test opened.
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
			// The chart window is found by its title: "Entropy: " followed by the folder.
			for (Frame f : Frame.getFrames())
				if (f.isShowing() && f.getTitle().equals("Entropy: " + dir))
					chart = find(f, ChartPanel.class);
			assertNotNull(chart, "the entropy window");
			// An empty task queued on the event thread returns only after the events before it,
			// including the log window's show.
			SwingUtilities.invokeAndWait(() -> {}); // the log window shows with its first message
			assertTrue(Arrays.stream(Frame.getFrames()).anyMatch(f -> f.isShowing() && f.getTitle().equals(Entropy.class.getName())));
			CategoryDataset data = chart.getChart().getCategoryPlot().getDataset();
			assertEquals(Arrays.asList("2001", "2002"), data.getColumnKeys());
			assertEquals(1.0, data.getValue(0, 0).doubleValue(), 1e-6);
			assertEquals(2.0, data.getValue(0, 1).doubleValue(), 1e-6);
		} finally {
			for (Frame f : Frame.getFrames())
				if (!Arrays.asList(before).contains(f))
					f.dispose();
		}
	}

	/**
	 * Depth-first search for the first component of the given type, the container itself included.
	 * Returns null when none matches.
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
