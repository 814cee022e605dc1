package edu.rendanor.solvenor.graph;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Frame;
import java.awt.geom.Point2D;
import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Vector;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import cern.colt.matrix.impl.SparseDoubleMatrix2D;

import edu.rendanor.solvenor.entity.Article;
import edu.rendanor.solvenor.graph.graphml.GMLEdge;
import edu.rendanor.solvenor.graph.graphml.GMLNode;
import edu.rendanor.solvenor.time.Interval;
import edu.rendanor.solvenor.util.project.Signature;
import edu.rendanor.solvenor.viz.SpringWindow;
import solvenor.io.data.DialogDriver;
import solvenor.io.data.graphml.GraphMLWriter;

/**
 * Round-trips a network through GraphMLWriter and GraphMLView. It builds a five-node two-group
 * matrix, article records, two intervals and a matrix marking the slice in which one link
 * appeared. It writes the file into a temporary home named by a saved Signature, then reopens it
 * through a DialogDriver. The reopened graph must have the same node and edge counts, author and
 * year fields, and a link year taken from the timed matrix. A second writer run on the graph with
 * the middle link removed checks that the layout keeps each disconnected piece visibly spread.
 */
class GraphMLWriterTest {

	@AfterEach
	void close() {
		// All frames are closed after the test, since both the writer and the viewer may leave
		// windows.
		for (Frame f : Frame.getFrames())
			f.dispose();
	}

	@Test
	void writesANetworkThatTheGraphMLViewerReads(@TempDir Path home) throws Exception {
		// Per the count below, nodes 0 to 2 and 3 to 4 form the groups and 2-3 is the one link
		// between them.
		SparseDoubleMatrix2D mat = SpringWindow.twoGroups(3, 2);
		Article[] tops = SpringWindow.articles(5);
		ArrayList<String> keys = new ArrayList<String>();
		for (Article a : tops)
			keys.add(a.getKey());
		ArrayList<Interval> intervals = new ArrayList<Interval>();
		intervals.add(new Interval(2000, 2001));
		intervals.add(new Interval(2002, 2003));
		// Both directions of link 2-3 carry 1, and the expected edge year 2002 is the start of
		// intervals.get(1). The value therefore selects the second slice.
		SparseDoubleMatrix2D timed = new SparseDoubleMatrix2D(5, 5);
		timed.setQuick(2, 3, 1);
		timed.setQuick(3, 2, 1);
		Signature signature = new Signature();
		// The signature is saved into home. Its begin and end then name the output file checked
		// below.
		signature.save(home.toString());

		// the main run's "Save as GraphML" choice
		new GraphMLWriter(signature, new CitationNetwork(mat, keys, tops), timed, tops, false, true, 200L, intervals);
		File file = new File(home.toFile(), "network_" + signature.getBegin() + "-" + signature.getEnd() + ".graphml");
		assertTrue(file.exists(), file.getName());

		// Network > Visualize Network (GraphML)
		GraphMLView view;
		try (DialogDriver driver = new DialogDriver(file)) {
			view = new GraphMLView();
		}
		assertEquals(5, view.nodes.size());
		// 3 + 1 links inside the groups, one between them
		assertEquals(5, view.edges.size());
		GMLNode n0 = view.nodes.get("n0");
		assertEquals("AUTHOR0 A", n0.getAuthor());
		assertEquals(2000, n0.getYear());
		boolean between = false;
		for (GMLEdge e : view.edges) {
			assertTrue(view.nodes.containsKey(e.getSource()) && view.nodes.containsKey(e.getTarget()));
			// Only the n2 to n3 direction is recognised, so an edge written as n3 to n2 would fail
			// the "between" assertion.
			if (e.getSource().equals("n2") && e.getTarget().equals("n3")) {
				between = true;
				assertEquals(2002, e.getYear(), "first year of the slice the link appeared in");
			}
		}
		assertTrue(between, "the link between the groups");
		// the layout spreads the nodes out
		GMLNode n4 = view.nodes.get("n4");
		// The Manhattan distance between n0 and n4 must exceed 1, so the layout cannot have left
		// them at one point.
		assertTrue(Math.abs(n0.getX() - n4.getX()) + Math.abs(n0.getY() - n4.getY()) > 1);

		// without the link between them the groups are two pieces, which the window fits in
		// together: neither may shrink to a speck beside the distance between them
		mat.setQuick(2, 3, 0);
		mat.setQuick(3, 2, 0);
		Vector<Point2D> p = new GraphMLWriter(signature, new CitationNetwork(mat, keys, tops), timed, tops, false, false,
				1200L, intervals).getUpdatedLayoutPositions();
		// `whole` is the largest pairwise distance over all positions. For example, if it is 500,
		// nodes 0 and 1, and likewise 3 and 4, must be more than 50 apart.
		double whole = 0;
		for (Point2D a : p)
			for (Point2D b : p)
				whole = Math.max(whole, a.distance(b));
		assertTrue(p.get(0).distance(p.get(1)) > whole / 10, "first piece");
		assertTrue(p.get(3).distance(p.get(4)) > whole / 10, "second piece");
	}
}
