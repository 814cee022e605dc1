package edu.rendanor.solvenor.gui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * The rubber-band rectangle of a marquee selection, from the point where the drag started to
 * the point it has reached, both in panel coordinates. It is active from the start of a drag
 * until it has been painted.
 */
public class Marquee {
	Point2D start, end;
	boolean active = false;
	int selected = 0;

	public Marquee() {
	}

	public Marquee(Point2D p) {
		start = p;
		end = p;
		active = true;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean b) {
		active = b;
	}

	public void update(Point2D p) {
		if (start == null)
			start = p;
		end = p;
		active = true;
	}

	public void reset() {
		start = null;
		end = null;
		selected = 0;
		active = false;
	}

	Rectangle2D getRectangle() {
		Rectangle2D r = new Rectangle2D.Double();
		if (start != null)
			r.setFrameFromDiagonal(start, end);
		return r;
	}

	public boolean isInside(int x, int y) {
		Rectangle2D r = getRectangle();
		return x >= r.getMinX() && x <= r.getMaxX() && y >= r.getMinY() && y <= r.getMaxY();
	}

	// the number of nodes the last selection caught, shown beside the rectangle
	public void setSelected(int n) {
		selected = n;
	}

	// The graphics already carry the panel's zoom and pan, so neither is needed to draw.
	public void setZoomAT(double scale) {
	}

	public void setPaneATs(AffineTransform h, AffineTransform v) {
	}

	public void paint(Graphics2D g) {
		if (start == null)
			return;
		Rectangle2D r = getRectangle();
		g.setColor(new Color(0, 0, 255, 40));
		g.fill(r);
		g.setColor(Color.blue);
		g.draw(r);
		if (selected > 0)
			g.drawString(selected + " selected", (float) r.getX(), (float) r.getY() - 4);
	}
}
