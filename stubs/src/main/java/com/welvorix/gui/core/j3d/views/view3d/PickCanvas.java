// Stand-in for the viewer framework's pick canvas: picks the object whose name the stand-in view drew under the mouse.
package com.welvorix.gui.core.j3d.views.view3d;

import com.welvorix.gui.core.j3d.model.cadobjectmodel.CadObjectJ3D;
import com.welvorix.javax.media.j3d.PickInfo;
import com.welvorix.javax.media.j3d.Transform3D;
import com.welvorix.javax.vecmath.Point3d;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

public class PickCanvas {

	private final Ifc3DViewJ3D view;
	private Point shapeLocation;

	PickCanvas(Ifc3DViewJ3D view) {
		this.view = view;
	}

	public void setShapeLocation(MouseEvent mouseEvent) {
		this.shapeLocation = mouseEvent.getPoint();
	}

	/**
	 * @return the hits at the shape location, or null when there is none
	 */
	public PickInfo[] pickAllSorted() {
		if (shapeLocation == null) return null;
		List<PickInfo> hits = new ArrayList<>();
		for (CadObjectJ3D cadObject : view.getDrawnObjects()) {
			if (cadObject.getDrawnBounds().contains(shapeLocation)) {
				hits.add(new PickInfo(cadObject, new Point3d(shapeLocation.x, shapeLocation.y, 0), new Transform3D()));
			}
		}
		return hits.isEmpty() ? null : hits.toArray(new PickInfo[0]);
	}
}
