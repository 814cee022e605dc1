/*
 * Paints a DrawingPanel with four 2×2 matrices onto a 40×20 image and samples the off-diagonal
 * cell of each drawn matrix. Cosine is expected in black, Dice in red and overlap in blue. The
 * panel is disposed in finally, even when an assertion fails.
 */
package edu.rendanor.solvenor.examples;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

class DrawingPanelTest {

	@Test
	void eachPanelDrawsItsOwnMatrix() {
		float[][] cosin = { { 1, 0 }, { 0, 1 } };
		float[][] dice = { { 1, 0.99f }, { 0.99f, 1 } };
		float[][] overlap = { { 1, 0.33f }, { 0.33f, 1 } };
		DrawingPanel panel = new DrawingPanel(2, cosin, cosin, dice, overlap);
		try {
			BufferedImage image = new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = image.createGraphics();
			panel.paint(g);
			g.dispose();
			// cell (0, 1): 2 pixels from the left of a panel of 2 cells of 2 pixels, at y 10
			assertEquals(Color.black.getRGB(), image.getRGB(14, 10), "cosine");
			// x 14, 18 and 22 are the same cell in consecutive panels, which start 4 pixels apart.
			assertEquals(Color.red.getRGB(), image.getRGB(18, 10), "Dice");
			assertEquals(Color.blue.getRGB(), image.getRGB(22, 10), "overlap");
		} finally {
			panel.dispose();
		}
	}
}
