package edu.rendanor.solvenor.geom;

import java.io.Serializable;

/**
 * A point in space, e.g. a vertex position read from a Pajek .net file.
 */
@SuppressWarnings("serial")
public class Point3D implements Serializable {

	public double x;
	public double y;
	public double z;

	public Point3D(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	@Override
	public String toString() {
		return "(" + x + "," + y + "," + z + ")";
	}
}
