package edu.rendanor.solvenor.geom;

import java.awt.Point;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.QuadCurve2D;

/**
 * Curved links between two points. The curve bends to the left of the direction from p to q, by
 * a fifth of the distance between them, so a link and its reverse bend to opposite sides.
 */
public class Spline {

	static final double BEND = 0.2;	// control point offset as a share of the length

	/**
	 * A quadratic curve from p to q.
	 */
	public static Shape drawCurvedLine(Point p, Point q) {
		// The arrow form uses the same control point, so both draw the same curve for the same p
		// and q.
		double[] c = controlPoint(p, q);
		return new QuadCurve2D.Double(p.x, p.y, c[0], c[1], q.x, q.y);
	}

	/**
	 * The same curve with an arrow head at q, pointing along the curve's end tangent. The head is
	 * a tenth of the link's length, at least 4 pixels.
	 */
	public static Shape drawCurvedLineWithArrow(Point p, Point q) {
		double[] c = controlPoint(p, q);
		GeneralPath path = new GeneralPath(new QuadCurve2D.Double(p.x, p.y, c[0], c[1], q.x, q.y));

		// the end tangent of a quadratic curve points from the control point to q
		double dx = q.x - c[0];
		double dy = q.y - c[1];
		double d = Math.sqrt(dx * dx + dy * dy);
		// Only when p equals q. The control point is then q itself, and there is no direction for
		// a head.
		if (d == 0)
			return path;
		// E.g. a 100-pixel link gets a 10-pixel head, and any link under 40 pixels gets 4.
		double len = Math.max(4, p.distance(q) / 10);
		double ux = dx / d, uy = dy / d;
		// two wings at 25 degrees either side of the reversed tangent
		double cos = Math.cos(Math.toRadians(25)), sin = Math.sin(Math.toRadians(25));
		double lx = -(ux * cos - uy * sin) * len, ly = -(ux * sin + uy * cos) * len;
		double rx = -(ux * cos + uy * sin) * len, ry = -(-ux * sin + uy * cos) * len;
		path.moveTo((float) (q.x + lx), (float) (q.y + ly));
		path.lineTo(q.x, q.y);
		path.lineTo((float) (q.x + rx), (float) (q.y + ry));
		return path;
	}

	/**
	 * The control point: the midpoint moved along the left normal of p→q.
	 */
	static double[] controlPoint(Point p, Point q) {
		double mx = (p.x + q.x) / 2.0;
		double my = (p.y + q.y) / 2.0;
		double dx = q.x - p.x;
		double dy = q.y - p.y;
		// E.g. p (0, 0) and q (10, 0) give midpoint (5, 0) and control (5, -2). That is above the
		// line on screen, where y grows downwards.
		return new double[] { mx + BEND * dy, my - BEND * dx };
	}
}
