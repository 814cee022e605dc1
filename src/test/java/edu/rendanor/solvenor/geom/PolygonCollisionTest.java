/*
 * Projects a triangle with x coordinates 2, 7 and 4 onto axis (1, 0) with zero offset, and expects
 * the least and greatest dot products, 2 and 7.
 */
package edu.rendanor.solvenor.geom;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import java.awt.Polygon;

import org.junit.jupiter.api.Test;

class PolygonCollisionTest {

	@Test
	void projectionOfATriangleOnTheXAxis() {
		Polygon triangle = new Polygon(new int[] { 2, 7, 4 }, new int[] { 0, 1, 6 }, 3);
		assertArrayEquals(new float[] { 2, 7 }, new PolygonCollision().ProjectPolygon(new float[] { 1, 0 }, triangle, 0, 0));
	}
}
