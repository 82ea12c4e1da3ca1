// Stand-in for the viewer framework's ConvexPickZone: the zone of the view swept by a rubber-band rectangle.
package com.welvorix.gui.core.j3d.util.j3d;

import java.awt.Rectangle;

public class ConvexPickZone {

	private final Rectangle zone;

	/**
	 * @param frustrum the zone returned by Ifc3DViewJ3D.getFrustrum
	 */
	public ConvexPickZone(Rectangle frustrum) {
		this.zone = new Rectangle(frustrum);
	}

	public Rectangle getZone() {
		return zone;
	}
}
