/*
 * 2-D helpers for projecting a polygon onto an axis and measuring the gap between two projections.
 * ProjectPolygon uses the Point overload of dot_product on each vertex and returns the {min, max}
 * range. IntervalDistance then compares two such ranges.
 */
package edu.rendanor.solvenor.geom;

import java.awt.Point;
import java.awt.Polygon;

public class PolygonCollision {

	 public float dot_product(float[] vector1, float[] vector2){ 
		 int l = vector1.length;
		 if (l != vector2.length) {
			 // Vectors of different lengths return −1 instead of a product.
			 return -1;
		 }
		 float r = 0;
		 for (int i = 0; i < l; i++) {
			 r += vector1[i] * vector2[i];
		}
		 return r;
	 }
	 
	 public float dot_product(float[] vector1, Point vector2){ 
		 if (vector1.length != 2) {
			 return -1;
		 }
		 float r = vector1[0] * vector2.x + vector1[1] * vector2.y;
		 return r;
	 }
	 
	 /**
	  * Returns the interval {min, max} that the polygon covers when projected on the axis.
	  */
	 public float[] ProjectPolygon(float[] axis, Polygon polygon, float min, float max){
		 int _n = polygon.npoints;
		 Point[] vertices = new Point[_n];
		 int[] tx = polygon.xpoints;
		 int[] ty = polygon.ypoints;
		 for (int i = 0; i < _n; i++) {
			vertices[i] = new Point(tx[i], ty[i]);
		}
	
		 // Seeds both bounds from the first vertex, so the polygon needs at least one point. The
		 // incoming min and max values are overwritten, and only the returned array carries the
		 // result.
		 float d = dot_product(axis, vertices[0]);
		 min = d;
		 max = d;
		 for (int i = 0; i < _n; i++) {
			 d = dot_product(axis, vertices[i]);
			 if(d < min ){
				 min = d;
			 }else{
				 if(d > max ){
					 max = d;
				 }
			 }
		}
		 return new float[] { min, max };
	 }
	 
	 public float IntervalDistance(float minA, float maxA, float minB, float maxB){
		 if (minA < minB) {
			 // A negative result means the intervals overlap. For A = [0, 5] and B = [3, 8] the
			 // result is 3 − 5 = −2. For A = [0, 2] and B = [5, 8] the result is a gap of 3.
			 return (minB - maxA);
		 }else{
			 return (minA - maxB);
		 }
		 
	 }

}
