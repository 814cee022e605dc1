/*
 * Round-trips a visualization through its saved file. A window with two node groups is opened, its
 * layout stopped, and node keys and positions recorded. It is then saved under user.home and
 * opened into a second Spring window, whose nodes, edges, cluster and node summary table are
 * compared. A second test expects a layout carrying an object outside FILTER to open as null,
 * while the same panel's plain layout opens. All windows are disposed after each test.
 */
package edu.rendanor.solvenor.graph;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Frame;
import java.io.File;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Vector;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import edu.rendanor.solvenor.viz.ClusterInfo;
import edu.rendanor.solvenor.viz.Spring;
import edu.rendanor.solvenor.viz.SpringWindow;

class LayoutTest {

	@AfterEach
	void close() {
		SpringWindow.disposeAll();
	}

	@Test
	void savedVisualizationOpensWithItsNodesAndPositions(@TempDir Path home) throws Exception {
		System.setProperty("user.home", home.toString());
		Spring sp = SpringWindow.open(SpringWindow.twoGroups(4, 3));
		GraphPanel panel = sp.getGraphPanel();
		panel.stop();
		// Positions are recorded only after this pause following stop.
		Thread.sleep(300);
		int n = panel.nodesVec.size();
		String[] keys = new String[n];
		double[] x = new double[n], y = new double[n];
		for (int i = 0; i < n; i++) {
			Node node = panel.nodesVec.elementAt(i);
			keys[i] = node.getKey();
			x[i] = node.x;
			y[i] = node.y;
		}

		// a cluster record, as labeling keeps them
		panel.cluster_info_map = new HashMap<Integer, ClusterInfo>();
		panel.cluster_info_map.put(0, new ClusterInfo(new Vector<Node>(panel.nodesVec.subList(0, 4))));

		// File > Save Visualization under the default name
		panel.saveLayout(true);
		// The default name comes from the counts: with nnodes 7 and nedges 9 the file is v7e9.viz.
		File viz = new File(home.toFile(), "v" + panel.nnodes + "e" + panel.nedges + ".viz");
		assertTrue(viz.exists(), viz.getName());

		// Visualization > Open Saved Visualization
		Spring.openSavedLayoutFile(viz);
		Spring opened = null;
		// The reopened window is the displayable Spring other than sp; if several match, the last
		// one found is taken.
		for (Frame f : Frame.getFrames())
			if (f instanceof Spring && f != sp && f.isDisplayable())
				opened = (Spring) f;
		assertNotNull(opened, "a second visualization window");
		SpringWindow.waitForNodes(opened, n);
		Thread.sleep(500);

		GraphPanel reopened = opened.getGraphPanel();
		assertEquals(n, reopened.nodesVec.size());
		assertEquals(panel.nedges, reopened.edgesVec.size());
		// Nodes are compared by index, so the saved file must keep the order of nodesVec;
		// positions must match to 1e-9.
		for (int i = 0; i < n; i++) {
			Node node = reopened.nodesVec.elementAt(i);
			assertEquals(keys[i], node.getKey());
			assertEquals(x[i], node.x, 1e-9, "x of " + keys[i]);
			assertEquals(y[i], node.y, 1e-9, "y of " + keys[i]);
		}
		// The cluster built from the first four nodes must come back with size 4.
		assertEquals(4, reopened.getCluster_info_map().get(0).getClusterSize());
		// the node summary table comes back with the layout
		assertEquals(n, opened.getNodeSummary_model().getRowCount());
	}

	@Test
	void layoutFileHoldingAnotherClassIsRefused(@TempDir Path home) throws Exception {
		System.setProperty("user.home", home.toString());
		Spring sp = SpringWindow.open(SpringWindow.twoGroups(4, 3));
		GraphPanel panel = sp.getGraphPanel();
		panel.stop();
		panel.saveLayout(true);
		assertNotNull(panel.openSavedLayout(true), "a plain layout opens");

		// a layout that carries an object of a class no layout is made of
		HashMap<Integer, Object> year2color = new HashMap<Integer, Object>();
		// java.io.File matches none of FILTER's patterns, so the final !* rejects it when the file
		// is read.
		year2color.put(2000, new File(home.toFile(), "outside"));
		panel.year2color = year2color;
		panel.saveLayout(true);
		// A refused file yields null rather than an exception.
		assertNull(panel.openSavedLayout(true));
	}
}
