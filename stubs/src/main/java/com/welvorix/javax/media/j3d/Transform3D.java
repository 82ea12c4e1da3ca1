// Stand-in for the viewer framework's repackaged Java3D Transform3D. The stand-in view has no 3D space, so every transform is the identity.
package com.welvorix.javax.media.j3d;

import com.welvorix.javax.vecmath.Point3d;

public class Transform3D {

	/**
	 * Identity: the point is left as it is.
	 */
	public void transform(Point3d point) {
	}
}
