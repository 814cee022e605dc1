package edu.rendanor.solvenor.gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A horizontal slider with two thumbs, such as the minimum and maximum cluster label font size.
 * Thumb 0 stays at or below thumb 1. Dragging the thumb nearest to the mouse moves it.
 */
public class MultiSlider extends JComponent {
	static final int MARGIN = 8;

	int min, max;
	int[] values;
	int majorTickSpacing = 0;
	boolean paintTicks = false;
	int dragged = -1;

	// orientation is kept for the JSlider-like form of the call; the slider is drawn horizontally.
	public MultiSlider(int orientation, int min, int max, int v1, int v2) {
		this.min = min;
		this.max = max;
		values = new int[] { v1, v2 };

		MouseAdapter mouse = new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				int x0 = toX(values[0]), x1 = toX(values[1]);
				// The nearest thumb wins; at equal distance thumb 0 is taken.
				dragged = (Math.abs(e.getX() - x0) <= Math.abs(e.getX() - x1)) ? 0 : 1;
				// Thumbs on one spot: move the one the mouse leads away from.
				if (x0 == x1)
					dragged = (e.getX() < x0) ? 0 : 1;
				// A press moves the chosen thumb to the mouse at once, not only on a later drag.
				moveTo(e.getX());
			}

			public void mouseDragged(MouseEvent e) {
				moveTo(e.getX());
			}

			public void mouseReleased(MouseEvent e) {
				dragged = -1;
			}
		};
		addMouseListener(mouse);
		addMouseMotionListener(mouse);
	}

	public void setMajorTickSpacing(int n) {
		majorTickSpacing = n;
		repaint();
	}

	public void setPaintTicks(boolean b) {
		paintTicks = b;
		repaint();
	}

	public void addChangeListener(ChangeListener l) {
		listenerList.add(ChangeListener.class, l);
	}

	public int getValueAt(int thumb) {
		return values[thumb];
	}

	void moveTo(int x) {
		if (dragged < 0)
			return;
		int v = toValue(x);
		// Clamping to the other thumb keeps thumb 0 at or below thumb 1.
		if (dragged == 0)
			v = Math.min(v, values[1]);
		else
			v = Math.max(v, values[0]);
		// A drag that stays within one value step changes nothing and fires no change event.
		if (v == values[dragged])
			return;
		values[dragged] = v;
		repaint();
		ChangeEvent ce = new ChangeEvent(this);
		for (ChangeListener l : listenerList.getListeners(ChangeListener.class))
			l.stateChanged(ce);
	}

	int toX(int v) {
		int w = getWidth() - 2 * MARGIN;
		// With width 166, w is 150; for min 10, max 40 and v 25 this gives 8 + round(15 * 150 /
		// 30) = 83.
		return MARGIN + (int) Math.round((v - min) * w / (double) (max - min));
	}

	int toValue(int x) {
		// At least 1, so the divisor stays positive when the component is narrower than its two
		// margins.
		int w = Math.max(1, getWidth() - 2 * MARGIN);
		int v = min + (int) Math.round((x - MARGIN) * (max - min) / (double) w);
		// A mouse beyond either end stops the thumb at min or max.
		return Math.max(min, Math.min(max, v));
	}

	public Dimension getPreferredSize() {
		return new Dimension(150, 30);
	}

	protected void paintComponent(Graphics g) {
		int y = 10;
		g.setColor(Color.gray);
		g.fillRect(MARGIN, y - 2, getWidth() - 2 * MARGIN, 4);
		g.setColor(new Color(90, 120, 200));
		g.fillRect(toX(values[0]), y - 2, toX(values[1]) - toX(values[0]), 4);
		// A spacing of 0 or less would keep the tick loop from advancing, so ticks are drawn only
		// for a positive spacing.
		if (paintTicks && majorTickSpacing > 0) {
			g.setColor(Color.darkGray);
			for (int v = min; v <= max; v += majorTickSpacing)
				g.drawLine(toX(v), y + 8, toX(v), y + 13);
		}
		for (int i = 0; i < 2; i++) {
			int x = toX(values[i]);
			g.setColor(Color.white);
			g.fillRect(x - 4, y - 7, 8, 14);
			g.setColor(Color.darkGray);
			g.drawRect(x - 4, y - 7, 8, 14);
		}
	}
}
