// Stand-in for the viewer framework's repackaged Java3D Node: a scene-graph node carrying user data.
package com.welvorix.javax.media.j3d;

public class Node {

	private Object userData;

	public Object getUserData() {
		return userData;
	}

	public void setUserData(Object userData) {
		this.userData = userData;
	}
}
