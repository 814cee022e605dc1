package edu.rendanor.solvenor.gui;

import java.awt.Polygon;

/**
 * The head of an arrow as a filled triangle. The tip is at (tipX, tipY) and the head points away
 * from (cornerX, cornerY); its base lies length pixels back from the tip and is width pixels wide.
 */
public class Arrow {
	Polygon polygon;

	public Arrow(int tipX, int tipY, int cornerX, int cornerY, int width, int length) {
		double dx = tipX - cornerX;
		double dy = tipY - cornerY;
		double d = Math.sqrt(dx * dx + dy * dy);
		// A corner on the tip gives no direction; the head then points along x.
		if (d == 0) {
			dx = 1;
			d = 1;
		}
		dx /= d;
		dy /= d;
		double baseX = tipX - dx * length;
		double baseY = tipY - dy * length;
		double half = width / 2.0;

		polygon = new Polygon();
		polygon.addPoint(tipX, tipY);
		polygon.addPoint((int) Math.round(baseX - dy * half), (int) Math.round(baseY + dx * half));
		polygon.addPoint((int) Math.round(baseX + dy * half), (int) Math.round(baseY - dx * half));
	}

	public Polygon getPolygon() {
		return polygon;
	}
}
