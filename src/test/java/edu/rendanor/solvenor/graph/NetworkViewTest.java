package edu.rendanor.solvenor.graph;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cern.colt.matrix.impl.SparseDoubleMatrix2D;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JSlider;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * Opens a NetworkView of three nodes at given positions and inspects painted pixels. Node a links
 * to b only, and the positions span the bounds (0,0) to (100,100). The test finds the frame by
 * title and requires the view to be larger than 200 pixels each way. It paints the view into an
 * offscreen image to check the link colour, empty background and node c. It then zooms to 200%,
 * scrolls by the visible size and checks that c reappears and that the inverse mapping halves the
 * drawing coordinates.
 */
class NetworkViewTest {

	@Test
	void drawsANetworkAtItsGivenPositions() throws Exception {
		SparseDoubleMatrix2D mat = new SparseDoubleMatrix2D(3, 3);
		// Only (0,1) is set, with weight 1. No b-c link exists, which the white pixel below relies
		// on.
		mat.setQuick(0, 1, 1);
		Network net = new Network(mat, new ArrayList<String>(Arrays.asList("a", "b", "c")));
		ArrayList<Point> points = new ArrayList<Point>(Arrays.asList(new Point(0, 0), new Point(100, 0), new Point(100, 100)));
		NetworkView view = new NetworkView(net, points, new Point(0, 0), new Point(100, 100));
		SwingUtilities.invokeAndWait(() -> view.show());
		Frame frame = null;
		for (Frame f : Frame.getFrames())
			if (f.isShowing() && f.getTitle().equals("SolveNor: View a Network with a Predefined Layout"))
				frame = f;
		try {
			assertNotNull(frame);
			// An empty task waits until events already queued, such as the frame's layout, have
			// been handled, so the view size is final.
			SwingUtilities.invokeAndWait(() -> {});
			int w = view.getWidth(), h = view.getHeight();
			assertTrue(w > 200 && h > 200, w + "x" + h);

			// positions span the panel less a 50-pixel margin: a at (50,50), b at (w-50,50), c at
			// (w-50,h-50)
			BufferedImage image = paint(view, w, h);
			Color link = Color.yellow.brighter();
			assertEquals(link.getRGB(), image.getRGB(w / 2, 50), "the link a-b");
			assertEquals(Color.white.getRGB(), image.getRGB(w - 50, h / 2), "no link b-c");
			assertTrue(near(image, w - 50, h - 50, Color.blue), "node c");

			// zoomed to 200% the drawing is twice as large; scrolled by the visible size, c comes
			// into view again
			JSlider zoom = (JSlider) view.getZoomBar();
			// Zoom is set on the event thread like the other Swing changes here.
			SwingUtilities.invokeAndWait(() -> zoom.setValue(200));
			image = paint(view, w, h);
			assertEquals(link.getRGB(), image.getRGB(w / 2, 50));
			// At 200% nothing is drawn at c's old place, so that pixel stays white.
			assertEquals(Color.white.getRGB(), image.getRGB(w - 50, h - 50));
			javax.swing.JScrollBar hbar = (javax.swing.JScrollBar) view.getHorizontalBar();
			javax.swing.JScrollBar vbar = (javax.swing.JScrollBar) view.getVerticalBar();
			SwingUtilities.invokeAndWait(() -> {
				hbar.setValue(w);
				vbar.setValue(h);
			});
			// With zoom c sits at (2w-50, 2h-50). After scrolling by (w, h) it shows at (w-50,
			// h-50). For example, w = 400 gives cx = 750, a screen x of 350 and an inverted x of
			// 375.
			int cx = 2 * w - 50, cy = 2 * h - 50;
			image = paint(view, w, h);
			assertTrue(near(image, cx - w, cy - h, Color.blue));
			assertEquals(cx / 2, view.getInvertedX(cx - w), 1);
			assertEquals(cy / 2, view.getInvertedY(cy - h), 1);
		} finally {
			if (frame != null)
				frame.dispose();
		}
	}

	/**
	 * Searches a 5x5 square around (x, y) for the exact colour. It does no bounds check, so the
	 * point must be at least 2 pixels inside the image.
	 */
	static boolean near(BufferedImage image, int x, int y, Color c) {
		for (int i = x - 2; i <= x + 2; i++)
			for (int j = y - 2; j <= y + 2; j++)
				if (image.getRGB(i, j) == c.getRGB())
					return true;
		return false;
	}

	/**
	 * Paints on the event thread into a new w by h RGB image, calling paintComponent directly so
	 * no frame decoration is drawn.
	 */
	static BufferedImage paint(NetworkView view, int w, int h) throws Exception {
		BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		SwingUtilities.invokeAndWait(() -> {
			Graphics2D g = image.createGraphics();
			view.paintComponent(g);
			g.dispose();
		});
		return image;
	}
}
