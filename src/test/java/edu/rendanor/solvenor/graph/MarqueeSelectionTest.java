package edu.rendanor.solvenor.graph;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.nio.file.Path;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import edu.rendanor.solvenor.viz.Spring;
import edu.rendanor.solvenor.viz.SpringWindow;

/**
 * Checks that an Alt-drag rectangle on the graph panel selects exactly the nodes inside it. The
 * test opens a two-group network, stops the panel and takes the bounding box of the first four
 * nodes in drawing coordinates, padded by 3. It counts every node in that box, maps the corners
 * through the panel's scaleAT to mouse coordinates and dispatches press, drag and release on the
 * event thread. It then compares the count with the rows of the first tab's table.
 */
class MarqueeSelectionTest {

	@AfterEach
	void close() {
		SpringWindow.disposeAll();
	}

	static MouseEvent mouse(GraphPanel panel, int id, Point2D p) {
		// Alt plus button 1 in the modifiers marks a marquee drag. Coordinates are truncated to
		// int, so a corner can move up to a pixel inward.
		return new MouseEvent(panel, id, System.currentTimeMillis(), InputEvent.ALT_DOWN_MASK | InputEvent.BUTTON1_DOWN_MASK,
				(int) p.getX(), (int) p.getY(), 1, false, MouseEvent.BUTTON1);
	}

	@Test
	void altDragSelectsTheNodesInTheRectangle(@TempDir Path home) throws Exception {
		System.setProperty("user.home", home.toString());
		Spring sp = SpringWindow.open(SpringWindow.twoGroups(4, 3));
		GraphPanel panel = sp.getGraphPanel();
		panel.stop();
		// Gives the panel time to settle after stop, so node positions no longer move while the
		// rectangle is measured.
		Thread.sleep(500);

		// a rectangle around the first group, in the panel's drawing coordinates
		double x0 = Double.MAX_VALUE, y0 = Double.MAX_VALUE, x1 = -Double.MAX_VALUE, y1 = -Double.MAX_VALUE;
		for (int i = 0; i < 4; i++) {
			Node n = panel.nodesVec.elementAt(i);
			x0 = Math.min(x0, n.x);
			y0 = Math.min(y0, n.y);
			x1 = Math.max(x1, n.x);
			y1 = Math.max(y1, n.y);
		}
		x0 -= 3; y0 -= 3; x1 += 3; y1 += 3;
		// All nodes are counted, not just the first four, since nodes of the other group may fall
		// inside the padded box.
		int expected = 0;
		for (Node n : panel.nodesVec)
			if (n.x >= x0 && n.x <= x1 && n.y >= y0 && n.y <= y1)
				expected++;
		assertTrue(expected >= 4);
		// where the mouse has to be, through the transform the panel draws with
		Point2D from = panel.scaleAT.transform(new Point2D.Double(x0, y0), null);
		Point2D to = panel.scaleAT.transform(new Point2D.Double(x1, y1), null);

		// All three events run in one event-thread task, in press, drag, release order.
		SwingUtilities.invokeAndWait(() -> {
			panel.dispatchEvent(mouse(panel, MouseEvent.MOUSE_PRESSED, from));
			panel.dispatchEvent(mouse(panel, MouseEvent.MOUSE_DRAGGED, to));
			panel.dispatchEvent(mouse(panel, MouseEvent.MOUSE_RELEASED, to));
		});

		// Assumes tab 0 of the panel's tabbed pane holds a scroll pane whose view is the
		// selected-nodes table.
		JTable selected = (JTable) ((JScrollPane) panel.getTabbedPane().getComponentAt(0)).getViewport().getView();
		assertEquals(expected, selected.getRowCount(), "rows of Selected Nodes");
	}
}
