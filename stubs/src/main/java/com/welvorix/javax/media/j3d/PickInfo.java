// Stand-in for the viewer framework's repackaged Java3D PickInfo: one hit of a pick in the view.
package com.welvorix.javax.media.j3d;

import com.welvorix.javax.vecmath.Point3d;

public class PickInfo {

	private final Node node;
	private final Point3d closestIntersectionPoint;
	private final Transform3D localToVWorld;

	public PickInfo(Node node, Point3d closestIntersectionPoint, Transform3D localToVWorld) {
		this.node = node;
		this.closestIntersectionPoint = closestIntersectionPoint;
		this.localToVWorld = localToVWorld;
	}

	public Node getNode() {
		return node;
	}

	public Point3d getClosestIntersectionPoint() {
		return closestIntersectionPoint;
	}

	public Transform3D getLocalToVWorld() {
		return localToVWorld;
	}
}
