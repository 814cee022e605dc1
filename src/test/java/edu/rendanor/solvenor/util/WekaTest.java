/*
 * Runs the Weka window's EM clustering on a six-node chain through main and checks what it leaves
 * in the working folder. The test creates a home folder, runs main there and expects exit code 0.
 * It then checks that weka.arff declares an author attribute and that each node's colour in
 * result.txt is one of the palette colours allowed for the cluster count.
 */
package edu.rendanor.solvenor.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cern.colt.matrix.impl.SparseDoubleMatrix2D;

import edu.rendanor.solvenor.data.InWorkingDir;
import edu.rendanor.solvenor.entity.Article;
import edu.rendanor.solvenor.graph.CitationNetwork;
import edu.rendanor.solvenor.graph.GraphPanel;
import edu.rendanor.solvenor.graph.Node;
import edu.rendanor.solvenor.time.Interval;
import edu.rendanor.solvenor.util.project.Project;
import edu.rendanor.solvenor.util.project.Signature;
import edu.rendanor.solvenor.viz.Spring;
import edu.rendanor.solvenor.viz.SpringWindow;

import java.awt.Color;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * EM clustering of the nodes of a small network, from the Weka window's "Start EM". weka.arff
 * goes to the working directory, so the window runs in a child JVM working in a test folder.
 */
class WekaTest {

	/**
	 * The check takes only the first entries of this list, as many as the clusters found.
	 */
	static final Color[] PALETTE = { Color.blue, Color.red, Color.green, Color.cyan, Color.pink,
			new Color(255, 0, 255), Color.orange, new Color(255, 0, 0), new Color(0, 255, 0), Color.white };

	@Test
	void emColoursNodesByCluster(@TempDir Path dir) throws Exception {
		// main points user.home at this folder, so it has to exist before the child starts.
		Files.createDirectory(dir.resolve("home"));
		assertEquals(0, InWorkingDir.run(dir, WekaTest.class.getName()));

		assertTrue(Files.readString(dir.resolve("weka.arff")).contains("@attribute author {"));
		List<String> lines = Files.readAllLines(dir.resolve("result.txt"));
		int clusters = Integer.parseInt(lines.get(0));
		assertTrue(clusters >= 1, lines.toString());
		// One line holds the cluster count and one RGB value follows per node: 1 + 6 = 7.
		assertEquals(7, lines.size(), lines.toString());
		// Clusters are numbered from 1; cluster k takes the k-th colour of the palette.
		List<Color> used = new ArrayList<Color>();
		for (int k = 0; k < clusters; k++) used.add(PALETTE[k]);
		for (String rgb : lines.subList(1, lines.size())) {
			assertTrue(used.contains(new Color(Integer.parseInt(rgb))), lines.toString());
		}
	}

	/** The child: a six-node network in its window, then EM from the Weka window. */
	public static void main(String[] args) throws Exception {
		// Sends the program's home files into the test folder instead of the real home.
		System.setProperty("user.home", System.getProperty("user.dir") + "/home");
		int n = 6;
		String[] authors = { "SMITH J", "SMITH J", "LEE K", "LEE K", "ROE A", "ROE A" };
		Article[] tops = new Article[n];
		int[] citations = new int[n];
		ArrayList<String> keys = new ArrayList<String>();
		SparseDoubleMatrix2D mat = new SparseDoubleMatrix2D(n, n);
		for (int i = 0; i < n; i++) {
			// i / 2 pairs the nodes, and each pair shares an author: nodes 0-1 get year 2000, 2-3
			// year 2003 and 4-5 year 2006. citations[i] is 5, 15 or 25 to match.
			tops[i] = new Article(i, 2000 + 3 * (i / 2), 5 + 10 * (i / 2), authors[i] + ", " + i, authors[i], "T" + i, "SCIENCE", "1", "1");
			citations[i] = 5 + 10 * (i / 2);
			keys.add(tops[i].getKey());
			if (i > 0) {
				// Setting 0.5 in both directions links each node to the one before it, giving a
				// symmetric chain 0-1-2-3-4-5.
				mat.setQuick(i, i - 1, 0.5);
				mat.setQuick(i - 1, i, 0.5);
			}
		}
		ArrayList<Interval> intervals = new ArrayList<Interval>();
		intervals.add(new Interval(2000, 2010));
		Spring spring = new Spring(new Project(), new Signature(), "WoS", false, false, 1.0f, 0, intervals, n,
				new CitationNetwork(mat, keys, tops), citations, 0f, tops, mat, 1, true);
		spring.start();
		// The Weka window reads the panel's nodes, so all six must be shown first.
		SpringWindow.waitForNodes(spring, n);
		GraphPanel panel = spring.getGraphPanel();

		Weka[] weka = new Weka[1];
		// Construction and the click both run on the event thread, and invokeAndWait blocks until
		// each finishes, so the colours are set before they are read below.
		SwingUtilities.invokeAndWait(() -> weka[0] = new Weka(panel));
		SwingUtilities.invokeAndWait(() -> weka[0].configPanel.goB.doClick());

		try (PrintWriter out = new PrintWriter("result.txt")) {
			out.println(weka[0].configPanel.clusters);
			for (Node node : panel.nodesVec) out.println(node.getColor().getRGB());
		}
		// Exit code 0 is what the parent test expects from InWorkingDir.run.
		System.exit(0);
	}
}
