package edu.rendanor.solvenor.geom;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import java.awt.Point;
import java.util.Arrays;
import java.util.Vector;

import org.junit.jupiter.api.Test;

/**
 * The convex hull of a cluster's node positions, as the cluster outlines take it from
 * ConvexHullTest.
 */
class HullOfClusterTest {

	static Point[] hull(Point... points) {
		ConvexHullTest hull = new ConvexHullTest();
		// initPoints takes a Vector, so the points are copied into one.
		hull.initPoints(new Vector<Point>(Arrays.asList(points)));
		return hull.getHullPoints();
	}

	@Test
	void hullOfAFewPoints() {
		// the inner points are left out; the corners come counterclockwise from the lowest
		Point[] h = hull(new Point(0, 0), new Point(10, 0), new Point(5, 5), new Point(10, 10), new Point(0, 10),
				new Point(7, 3));
		assertArrayEquals(new Point[] { new Point(0, 0), new Point(10, 0), new Point(10, 10), new Point(0, 10) }, h);
	}

	@Test
	void hullsOfSmallAndFarClusters() {
		// a cluster of one node is its own outline
		assertArrayEquals(new Point[] { new Point(3, 4) }, hull(new Point(3, 4)));
		// a cluster placed low on a large panel, every y above 1024
		Point[] h = hull(new Point(100, 1600), new Point(150, 1500), new Point(200, 1600), new Point(150, 1700),
				new Point(150, 1600));
		// The hull starts at the smallest y, (150, 1500), and runs in the same turning order as
		// above. The centre (150, 1600) is left out.
		assertArrayEquals(new Point[] { new Point(150, 1500), new Point(200, 1600), new Point(150, 1700), new Point(100, 1600) }, h);
	}
}
