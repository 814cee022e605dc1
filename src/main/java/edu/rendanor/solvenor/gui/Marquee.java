package edu.rendanor.solvenor.gui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;

/**
 * The rubber-band rectangle of a marquee selection, from the point where the drag started to
 * the point it has reached, both in panel coordinates. It is active from the start of a drag
 * until it has been painted.
 */
public class Marquee {
	Point start, end;
	boolean active = false;
	int selected = 0;
	double zoomScale = 100;
	AffineTransform horizontalAT, verticalAT;

	public Marquee() {
	}

	public Marquee(Point p) {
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

	public void update(Point p) {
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

	Rectangle getRectangle() {
		if (start == null)
			return new Rectangle();
		return new Rectangle(Math.min(start.x, end.x), Math.min(start.y, end.y),
				Math.abs(end.x - start.x), Math.abs(end.y - start.y));
	}

	public boolean isInside(int x, int y) {
		Rectangle r = getRectangle();
		return x >= r.x && x <= r.x + r.width && y >= r.y && y <= r.y + r.height;
	}

	// the number of nodes the last selection caught, shown beside the rectangle
	public void setSelected(int n) {
		selected = n;
	}

	// the zoom scale in percent, as ZoomablePanel gives it
	public void setZoomAT(double scale) {
		zoomScale = scale;
	}

	public void setPaneATs(AffineTransform h, AffineTransform v) {
		horizontalAT = h;
		verticalAT = v;
	}

	// The graphics already carry the panel's zoom and pan, so the rectangle is drawn as it is.
	public void paint(Graphics2D g) {
		if (start == null)
			return;
		Rectangle r = getRectangle();
		g.setColor(new Color(0, 0, 255, 40));
		g.fill(r);
		g.setColor(Color.blue);
		g.draw(r);
		if (selected > 0)
			g.drawString(selected + " selected", r.x, r.y - 4);
	}
}
