package edu.rendanor.solvenor.geom;

/**
 * A point in space, e.g. a vertex position read from a Pajek .net file.
 */
public class Point3D {

	/**
	 * Public and mutable: any holder can move the point in place.
	 */
	public double x;
	public double y;
	public double z;

	public Point3D(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}
}
