package edu.rendanor.solvenor.viz;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import cern.colt.matrix.impl.SparseDoubleMatrix2D;

import edu.rendanor.solvenor.entity.Article;
import edu.rendanor.solvenor.graph.CitationNetwork;
import edu.rendanor.solvenor.graph.GraphPanel;
import edu.rendanor.solvenor.time.Interval;
import edu.rendanor.solvenor.util.project.Project;
import edu.rendanor.solvenor.util.project.Signature;

/**
 * Test helper: opens the visualization window on a small network, the way the adjacency-list
 * loader does, and waits until its panel holds the nodes.
 */
public class SpringWindow {

	/** Two groups of nodes, {0..a-1} and {a..a+b-1}, each fully linked, and one link between them. */
	public static SparseDoubleMatrix2D twoGroups(int a, int b) {
		// twoGroups(4, 3) makes nodes 0-3 and 4-6, with 6 + 3 links of 0.8 inside the groups and
		// the link 3-4 at 0.1. Both a and b must be at least 1.
		int n = a + b;
		SparseDoubleMatrix2D m = new SparseDoubleMatrix2D(n, n);
		for (int i = 0; i < n; i++)
			for (int j = i + 1; j < n; j++)
				if ((i < a) == (j < a))
					link(m, i, j, 0.8);
		link(m, a - 1, a, 0.1);
		return m;
	}

	/**
	 * The matrix is kept symmetric.
	 */
	static void link(SparseDoubleMatrix2D m, int i, int j, double w) {
		m.setQuick(i, j, w);
		m.setQuick(j, i, w);
	}

	public static Article[] articles(int n) {
		Article[] tops = new Article[n];
		for (int i = 0; i < n; i++)
			tops[i] = new Article(i, 2000 + i % 3, 1 + i, "AUTHOR" + i + " A, " + (2000 + i % 3) + ", J TEST, V" + i,
					"AUTHOR" + i + " A", "Title " + i, "J TEST", "V" + i, String.valueOf(10 + i));
		return tops;
	}

	/** Points the window's Quick Guide at a page in user.home instead of the help host. */
	public static void localHelp() throws Exception {
		File help = new File(System.getProperty("user.home"), "help.html");
		Files.write(help.toPath(), "<html><body>Quick Guide</body></html>".getBytes("UTF-8"));
		// The window takes its Quick Guide address from this property.
		System.setProperty("solvenor.help.url", help.toURI().toString());
	}

	/** Opens the window; the project home is user.home, as the loader's new Project() has it. */
	public static Spring open(SparseDoubleMatrix2D mat) throws Exception {
		localHelp();
		int n = mat.rows();
		Article[] tops = articles(n);
		ArrayList<String> keys = new ArrayList<String>();
		int[] citations = new int[n];
		for (int i = 0; i < n; i++) {
			keys.add(tops[i].getKey());
			// These counts match each article's 1 + i.
			citations[i] = 1 + i;
		}
		ArrayList<Interval> time = new ArrayList<Interval>();
		time.add(new Interval(2000, 2000));
		time.add(new Interval(2001, 2001));
		time.add(new Interval(2002, 2002));
		// the slice in which each link first appeared
		SparseDoubleMatrix2D timed = new SparseDoubleMatrix2D(n, n);
		for (int i = 0; i < n; i++)
			for (int j = 0; j < n; j++)
				if (mat.getQuick(i, j) > 0)
					timed.setQuick(i, j, Math.max(i, j) % time.size());
		Signature signature = new Signature();
		Spring sp = new Spring(new Project(), signature, "Test", false, false, 1.0F, 0, time, n,
				new CitationNetwork(mat, keys, tops), citations, 0f, tops, timed, time.size(), false);
		sp.start();
		return waitForNodes(sp, n);
	}

	public static Spring waitForNodes(Spring sp, int n) throws Exception {
		// The wait ends after 30 seconds, with a check every 100 ms.
		long end = System.currentTimeMillis() + 30000;
		while (System.currentTimeMillis() < end) {
			GraphPanel panel = sp.getGraphPanel();
			// the layout thread starts last, once the window is complete
			if (panel != null && panel.nodesVec.size() == n && sp.isShowing() && panel.getRelaxer() != null)
				return sp;
			Thread.sleep(100);
		}
		throw new AssertionError("the window did not show " + n + " nodes");
	}

	public static void disposeAll() {
		// This disposes every window in the JVM, not only those opened here.
		for (Window w : Window.getWindows())
			w.dispose();
	}
}
