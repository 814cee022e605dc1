/*
 * Drives the Network Summary Table window through real Swing. The test opens the window, finds its
 * "Save As CSV" button and answers the save dialog with DialogDriver. It then checks that the CSV
 * lists nodes by descending frequency and quotes labels that contain commas.
 */
package edu.rendanor.solvenor.gui.table;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import edu.rendanor.solvenor.entity.Article;
import edu.rendanor.solvenor.graph.Node;
import solvenor.io.data.DialogDriver;

class GraphTableTest {

	@AfterEach
	void close() {
		// Disposes every frame after each test, so later frame lookups by title find no leftover
		// windows.
		for (Frame f : Frame.getFrames())
			f.dispose();
	}

	/**
	 * Depth-first search for the first button whose text matches exactly; returns null if none in
	 * the tree matches.
	 */
	static AbstractButton button(Container c, String text) {
		for (Component k : c.getComponents()) {
			if (k instanceof AbstractButton && text.equals(((AbstractButton) k).getText()))
				return (AbstractButton) k;
			AbstractButton b = (k instanceof Container) ? button((Container) k, text) : null;
			if (b != null)
				return b;
		}
		return null;
	}

	@Test
	void summaryTableIsSavedAsCSVByFrequency(@TempDir Path home) throws Exception {
		Vector<Node> nodes = new Vector<Node>();
		// Frequencies 9, 10 and 2 are out of order on purpose, so the sort shows in the output.
		// The keys contain commas.
		int[] freq = { 9, 10, 2 };
		for (int i = 0; i < freq.length; i++) {
			Node node = new Node();
			node.setKey("AUTHOR" + i + " A, 200" + i + ", J TEST, V" + i);
			node.setLabel();
			node.setTC(freq[i]);
			node.setClusterID(i % 2);
			node.setArticle(new Article(i, 2000 + i, freq[i], node.getKey(), "AUTHOR" + i + " A", "Title " + i,
					"J TEST", "V" + i, "1"));
			nodes.add(node);
		}
		File csv = new File(home.toFile(), "network_summary_2000-2002.csv");

		// Export > Network Summary Table, then Save As CSV
		GraphTable table = new GraphTable(nodes, home.toString());
		// invokeAndWait makes sure the window is showing before the frame list is searched.
		SwingUtilities.invokeAndWait(() -> table.showWindow(true));
		Frame window = null;
		for (Frame f : Frame.getFrames())
			if (f.isShowing() && f.getTitle().startsWith("SolveNor: Network Summary Table"))
				window = f;
		AbstractButton save = button(window, "Save As CSV");
		try (DialogDriver driver = new DialogDriver(csv)) {
			// The click is queued on the event thread so this thread stays free to wait. The
			// driver's first message marks the end of the save, with polling every 50 ms up to 20
			// s.
			SwingUtilities.invokeLater(save::doClick);
			long end = System.currentTimeMillis() + 20000;
			while (driver.getMessages().isEmpty() && System.currentTimeMillis() < end)
				Thread.sleep(50);
		}

		List<String> lines = Files.readAllLines(csv.toPath());
		// One header line plus one row per node: 10, then 9, then 2.
		assertEquals(4, lines.size());
		assertTrue(lines.get(0).startsWith("Freq,Burst,"), lines.get(0));
		// most frequent first, 10 before 9
		assertTrue(lines.get(1).startsWith("10,"), lines.get(1));
		assertTrue(lines.get(2).startsWith("9,"), lines.get(2));
		assertTrue(lines.get(3).contains("\"AUTHOR2 A, 2002, J TEST, V2\""), "a label with commas is quoted: " + lines.get(3));
	}
}
