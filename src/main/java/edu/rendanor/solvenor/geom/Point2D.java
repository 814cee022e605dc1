package edu.rendanor.solvenor.geom;

/**
 * A point with double coordinates, as the hull algorithms use it: public x and y, distance and
 * equals come from java.awt.geom.Point2D.Double.
 */
@SuppressWarnings("serial")
public class Point2D extends java.awt.geom.Point2D.Double {

	/**
	 * The origin, (0, 0), as in Point2D.Double.
	 */
	public Point2D() {
		super();
	}

	public Point2D(double x, double y) {
		super(x, y);
	}
}
