/*
 * Writes small GraphML files into a temporary directory and opens each with GraphMLView. A
 * DialogDriver built on the file is kept open only while the view is constructed. The first test
 * checks the parsed nodes, edges, edge years and the year range. It then finds the viewer frame by
 * its title and paints the view into an image to count drawn pixels. The second test checks that a
 * node with an empty author string does not stop the file from loading.
 */
package edu.rendanor.solvenor.graph;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.rendanor.solvenor.graph.graphml.GMLEdge;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import solvenor.io.data.DialogDriver;

class GraphMLViewTest {

	/**
	 * Builds one node element with data keys x, y, freq, centrality, label, author and year. The
	 * label is "author, year", so an empty author gives ", 2001".
	 */
	static String node(String id, int x, int y, int freq, double c, String author, int year) {
		return "<node id=\"" + id + "\"><data key=\"x\">" + x + "</data><data key=\"y\">" + y + "</data>"
				+ "<data key=\"freq\">" + freq + "</data><data key=\"centrality\">" + c + "</data>"
				+ "<data key=\"label\">" + author + ", " + year + "</data><data key=\"author\">" + author
				+ "</data><data key=\"year\">" + year + "</data></node>\n";
	}

	@Test
	void opensAGraphMLFile(@TempDir Path dir) throws Exception {
		File file = dir.resolve("net.graphml").toFile();
		// n0 is given a frequency of 2000, far above the others. Its label is the one the painting
		// comment below calls frequent.
		Files.write(file.toPath(), ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
				+ "<graphml xmlns=\"http://graphml.graphdrawing.org/xmlns\"><graph edgedefault=\"undirected\">\n"
				+ node("n0", -100, -50, 2000, 0.2, "SMITH J", 2001)
				+ node("n1", 100, 50, 40, 0.01, "JONES K", 2003)
				+ node("n2", 0, 80, 10, 0.0, "LEE M", 2004)
				// an attribute after target, as GraphMLWriter writes it
				+ "<edge id=\"e0\" source=\"n0\" target=\"n1\" directedEdge=\"false\"><data key=\"weight\">0.5</data><data key=\"year\">2003</data></edge>\n"
				// an edge without a year
				+ "<edge id=\"e1\" source=\"n1\" target=\"n2\"><data key=\"weight\">0.3</data></edge>\n"
				+ "</graph></graphml>\n").getBytes("UTF-8"));

		GraphMLView view;
		// Try-with-resources closes the driver as soon as the constructor returns, so it only
		// serves dialogs opened during construction.
		try (DialogDriver driver = new DialogDriver(file)) {
			view = new GraphMLView();
		}
		Frame frame = null;
		try {
			// Keeps the last showing frame whose title carries the absolute file path.
			for (Frame f : Frame.getFrames())
				if (f.isShowing() && f.getTitle().equals("SolveNor: View a Network in GraphML: " + file.getAbsolutePath()))
					frame = f;
			assertNotNull(frame, "the viewer window");

			assertEquals(3, view.nodes.size());
			assertEquals(2, view.edges.size());
			GMLEdge e0 = view.edges.get(0);
			assertEquals("n0", e0.getSource());
			assertEquals("n1", e0.getTarget());
			// e0's year, 2003, is read from its data element even though the directedEdge
			// attribute follows target.
			assertEquals(2003, e0.getYear());
			assertEquals("n2", view.edges.get(1).getTarget());
			assertEquals("SMITH J", view.nodes.get("n0").getAuthor());
			// The range spans the node years: 2001 from n0 up to 2004 from n2.
			assertEquals(2001, view.firstYear);
			assertEquals(2004, view.lastYear);

			// the whole network paints, edges, nodes and the label of the frequent node
			BufferedImage image = new BufferedImage(view.getWidth(), view.getHeight(), BufferedImage.TYPE_INT_RGB);
			Graphics2D g = image.createGraphics();
			view.paint(g);
			g.dispose();
			// Counts every pixel differing from light gray over the whole view-sized image. More
			// than 20 shows that something was drawn.
			int background = Color.lightGray.getRGB(), painted = 0;
			for (int x = 0; x < image.getWidth(); x++)
				for (int y = 0; y < image.getHeight(); y++)
					if (image.getRGB(x, y) != background)
						painted++;
			assertTrue(painted > 20, "pixels drawn: " + painted);
		} finally {
			// Disposal sits in finally so a failed assertion does not leave the viewer window
			// open.
			if (frame != null)
				frame.dispose();
		}
	}

	@Test
	void opensAFileWithAnEmptyAuthor(@TempDir Path dir) throws Exception {
		File file = dir.resolve("empty.graphml").toFile();
		// a node without an author, as GraphMLWriter writes it: <data key="author"></data>
		Files.write(file.toPath(), ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<graphml><graph>\n"
				+ node("n0", 0, 0, 5, 0.0, "", 2001) + node("n1", 10, 10, 5, 0.0, "LEE M", 2002)
				+ "</graph></graphml>\n").getBytes("UTF-8"));
		GraphMLView view;
		try (DialogDriver driver = new DialogDriver(file)) {
			view = new GraphMLView();
		} finally {
			// Every frame is disposed, because this test never looks the viewer window up.
			for (Frame f : Frame.getFrames())
				f.dispose();
		}
		assertEquals(2, view.nodes.size());
		// n1's year, 2002, still reads correctly after a node whose author element is empty.
		assertEquals(2002, view.nodes.get("n1").getYear());
	}
}
