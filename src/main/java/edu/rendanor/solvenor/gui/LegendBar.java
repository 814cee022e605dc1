package edu.rendanor.solvenor.gui;

import edu.rendanor.solvenor.util.ColorPair;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.JPanel;

/**
 * The colour legend of the time slices: one box per slice, in its colour, with the slice's label.
 */
@SuppressWarnings("serial")
public class LegendBar extends JPanel {

	ColorPair[] colormaps;
	String[] labels;
	boolean colored = true;	// rainbow colours; otherwise the blue scale

	public LegendBar(ColorPair[] colormaps, String[] labels) {
		this.colormaps = colormaps;
		this.labels = labels;
		setBackground(Color.white);
		setPreferredSize(new Dimension(100, 24));
	}

	/**
	 * Redraws the legend in rainbow colours, or in the blue scale when colored is false.
	 */
	public void repaint(boolean colored) {
		this.colored = colored;
		repaint();
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		int n = colormaps == null ? 0 : colormaps.length;
		if (n == 0)
			return;
		int w = getWidth() / n;
		int h = getHeight();
		g.setFont(new Font("SansSerif", Font.PLAIN, 10));
		FontMetrics fm = g.getFontMetrics();
		for (int i = 0; i < n; i++) {
			Color c = colored ? colormaps[i].getRainbowColor() : colormaps[i].getBlueMonoColor();
			g.setColor(c);
			g.fillRect(i * w, 0, w, h);
			if (labels != null && i < labels.length && labels[i] != null) {
				// dark text on light boxes, white on dark ones
				int brightness = (c.getRed() * 30 + c.getGreen() * 59 + c.getBlue() * 11) / 100;
				g.setColor(brightness > 128 ? Color.black : Color.white);
				int tx = i * w + Math.max(2, (w - fm.stringWidth(labels[i])) / 2);
				g.drawString(labels[i], tx, (h + fm.getAscent()) / 2 - 1);
			}
		}
	}
}
