package solvenor.io.data.graphml;

import java.awt.geom.Point2D;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Random;
import java.util.Vector;

import cern.colt.matrix.impl.SparseDoubleMatrix2D;

import edu.rendanor.solvenor.entity.Article;
import edu.rendanor.solvenor.graph.Centrality;
import edu.rendanor.solvenor.graph.CitationNetwork;
import edu.rendanor.solvenor.graph.Network;
import edu.rendanor.solvenor.time.Interval;
import edu.rendanor.solvenor.util.project.Signature;

/**
 * Lays a citation network out with a force-directed (Fruchterman-Reingold) layout for the given
 * time in milliseconds, then, when asked to save, writes it as GraphML to the project home as
 * network_<begin>-<end>.graphml. Nodes carry x, y, freq (local citations), centrality
 * (betweenness), label, author and year; edges their weight and the first year of the slice the
 * link appeared in. getUpdatedLayoutPositions runs the layout on and gives the positions, centred
 * on the origin, in the order of the network's nodes.
 */
public class GraphMLWriter {
	/**
	 * Target edge length for the layout; the side of the start square grows with it.
	 */
	static final double EdgeLength = 40;
	static final int StepsPerUpdate = 10;

	Signature signature;
	SparseDoubleMatrix2D mat, timed;
	Article[] tops;
	ArrayList<Interval> intervals;
	int n;
	double[] x, y;
	double temperature;

	public GraphMLWriter(Signature signature, CitationNetwork network, SparseDoubleMatrix2D timed, Article[] tops,
			boolean useTerms, boolean save, long waiting, ArrayList<Interval> intervals) {
		this.signature = signature;
		this.mat = network.getMat();
		this.timed = timed;
		this.tops = tops;
		this.intervals = intervals;
		n = mat.rows();
		x = new double[n];
		y = new double[n];
		// Seeded with the node count, so a network of the same size always starts from the same
		// positions.
		Random random = new Random(n);
		// The side grows with the square root of the node count, so the start density stays about
		// the same. For example, n = 99 gives a side of 40 * 10 = 400, coordinates in [-200, 200)
		// and a start temperature of 40.
		double side = EdgeLength * Math.sqrt(n + 1);
		for (int i = 0; i < n; i++) {
			x[i] = (random.nextDouble() - 0.5) * side;
			y[i] = (random.nextDouble() - 0.5) * side;
		}
		temperature = side / 10;

		long stop = System.currentTimeMillis() + waiting;
		// This is a do-while, so at least one step runs even when waiting is 0 or negative.
		do {
			step();
		} while (System.currentTimeMillis() < stop);

		if (save) {
			try {
				write();
			} catch (IOException e) {
				// A failed write is only reported; the layout stays usable for
				// getUpdatedLayoutPositions.
				System.err.println("GraphMLWriter: " + e.getMessage());
			}
		}
	}

	// One move of every node; cools down to a floor, so that later updates still settle dragged
	// nodes.
	void step() {
		Network.step(mat, x, y, EdgeLength, 0.01, temperature);
		// At 0.95 per step, a start temperature of 40 reaches the floor of 1 after about 72 steps.
		temperature = Math.max(1, temperature * 0.95);
	}

	/**
	 * Runs StepsPerUpdate more steps, then gives one position per node, in node order.
	 */
	public Vector<Point2D> getUpdatedLayoutPositions() {
		for (int s = 0; s < StepsPerUpdate; s++)
			step();
		// The mean position is subtracted so the positions centre on the origin. With n = 0
		// neither loop runs and the vector is empty.
		double cx = 0, cy = 0;
		for (int i = 0; i < n; i++) {
			cx += x[i] / n;
			cy += y[i] / n;
		}
		Vector<Point2D> positions = new Vector<Point2D>();
		for (int i = 0; i < n; i++)
			positions.add(new Point2D.Double(x[i] - cx, y[i] - cy));
		return positions;
	}

	void write() throws IOException {
		double[] centrality = Centrality.betweenness(mat);
		String home = signature.getProjectHomePath();
		File file = new File(home, "network_" + signature.getBegin() + "-" + signature.getEnd() + ".graphml");
		// Written in UTF-8 to match the encoding named in the XML declaration.
		PrintWriter out = new PrintWriter(file, "UTF-8");
		out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		out.println("<graphml xmlns=\"http://graphml.graphdrawing.org/xmlns\">");
		// Key ids equal their attribute names, which the data elements refer to. The keys are all
		// written before the graph element, as GraphML requires.
		String[][] nodeKeys = { { "x", "float" }, { "y", "float" }, { "freq", "float" }, { "centrality", "double" },
				{ "label", "string" }, { "author", "string" }, { "year", "int" } };
		for (String[] key : nodeKeys)
			out.println("<key id=\"" + key[0] + "\" for=\"node\" attr.name=\"" + key[0] + "\" attr.type=\"" + key[1] + "\"/>");
		out.println("<key id=\"weight\" for=\"edge\" attr.name=\"weight\" attr.type=\"float\"/>");
		out.println("<key id=\"year\" for=\"edge\" attr.name=\"year\" attr.type=\"int\"/>");
		out.println("<graph id=\"G\" edgedefault=\"undirected\">");
		for (int i = 0; i < n; i++) {
			Article a = (tops != null && i < tops.length) ? tops[i] : null;
			out.println("<node id=\"n" + i + "\">");
			out.println("  <data key=\"x\">" + (float) x[i] + "</data>");
			out.println("  <data key=\"y\">" + (float) y[i] + "</data>");
			// At least 1, so a node without an article, or with no local citations, still gets a
			// positive size.
			out.println("  <data key=\"freq\">" + (a == null ? 1 : Math.max(1, a.getLocalCitationCounts())) + "</data>");
			out.println("  <data key=\"centrality\">" + centrality[i] + "</data>");
			if (a != null) {
				// terms carry their "@PHRASE" mark in the key, which the label leaves out
				out.println("  <data key=\"label\">" + text(a.getKey().replaceFirst("^@PHRASE", "")) + "</data>");
				out.println("  <data key=\"author\">" + text(a.getAU()) + "</data>");
				out.println("  <data key=\"year\">" + a.getPY() + "</data>");
			}
			out.println("</node>");
		}
		int e = 0;
		for (int i = 0; i < n; i++) {
			// Because j starts above i, each undirected pair is written once and the diagonal
			// never. Pairs with weight 0 or less give no edge, and the edge ids stay consecutive.
			for (int j = i + 1; j < n; j++) {
				double w = Network.weight(mat, i, j);
				if (w <= 0)
					continue;
				out.println("<edge id=\"e" + (e++) + "\" source=\"n" + i + "\" target=\"n" + j + "\">");
				out.println("  <data key=\"weight\">" + (float) w + "</data>");
				// A cell of timed holds the index of the slice the link appeared in. Without
				// timed, or with an index outside intervals, the edge gets no year.
				int slice = (timed == null) ? -1 : (int) timed.getQuick(i, j);
				if (intervals != null && slice >= 0 && slice < intervals.size())
					out.println("  <data key=\"year\">" + intervals.get(slice).getBegin() + "</data>");
				out.println("</edge>");
			}
		}
		out.println("</graph>");
		out.println("</graphml>");
		out.close();
	}

	static String text(String s) {
		if (s == null)
			return "";
		// The & is replaced first, so the & of the entities added after it is not escaped again.
		// Only element text goes through here, so quotes are left as they are.
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
