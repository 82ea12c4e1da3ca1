// Stand-in for the viewer framework's repackaged javax.vecmath.Point3d: a point in 3D space.
package com.welvorix.javax.vecmath;

public class Point3d {

	public double x;
	public double y;
	public double z;

	public Point3d() {
	}

	public Point3d(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}
}
