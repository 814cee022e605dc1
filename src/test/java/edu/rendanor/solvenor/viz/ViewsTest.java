/*
 * Checks that switching the layout to Timezone moves the nodes. Switching back to Cluster View
 * must restore each node's earlier x and y to within 1e-9.
 */
package edu.rendanor.solvenor.viz;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import java.nio.file.Path;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import edu.rendanor.solvenor.graph.GraphPanel;

class ViewsTest {

	@AfterEach
	void close() {
		SpringWindow.disposeAll();
	}

	/**
	 * Flattens the positions as x0, y0, x1, y1, ... in node order.
	 */
	static double[] positions(GraphPanel panel) {
		double[] p = new double[2 * panel.nodesVec.size()];
		for (int i = 0; i < panel.nodesVec.size(); i++) {
			p[2 * i] = panel.nodesVec.elementAt(i).x;
			p[2 * i + 1] = panel.nodesVec.elementAt(i).y;
		}
		return p;
	}

	static void waitForMode(GraphPanel panel, String mode) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		// Polls every 50 ms for up to 20 s. It returns even on timeout, so a mode that never comes
		// shows up as a failed position check.
		while (!panel.getMode().equals(mode) && System.currentTimeMillis() < end)
			Thread.sleep(50);
		// The extra pause gives the nodes time to settle after the mode string changes.
		Thread.sleep(500);
	}

	@Test
	@Timeout(60) // a file chooser here would wait for ever
	void clusterViewComesBackToTheLayoutLeft(@TempDir Path home) throws Exception {
		System.setProperty("user.home", home.toString());
		Spring sp = SpringWindow.open(SpringWindow.twoGroups(4, 3));
		GraphPanel panel = sp.getGraphPanel();
		// Stopping the layout and pausing keeps the nodes still, so the "before" snapshot is
		// stable.
		panel.stop();
		Thread.sleep(300);
		double[] before = positions(panel);

		// Control Panel > Layout: Timezone, then Cluster View again
		SwingUtilities.invokeAndWait(() -> sp.timezoneViewRB.setSelected(true));
		waitForMode(panel, "timezone");
		assertNotEquals(before[0], positions(panel)[0], "nodes placed by time zone");

		SwingUtilities.invokeAndWait(() -> sp.clusterViewRB.setSelected(true));
		waitForMode(panel, "default");
		double[] after = positions(sp.getGraphPanel());
		for (int i = 0; i < before.length; i++)
			assertEquals(before[i], after[i], 1e-9);
	}
}
