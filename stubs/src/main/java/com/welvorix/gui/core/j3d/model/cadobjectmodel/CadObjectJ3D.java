// Stand-in for the viewer framework's CadObjectJ3D: a CadObject that is also a scene-graph group; no geometry, only state and the place where the stand-in view drew it.
package com.welvorix.gui.core.j3d.model.cadobjectmodel;

import com.welvorix.gui.core.j3d.util.j3d.ConvexPickZone;
import com.welvorix.gui.core.model.cadobjectmodel.CadObject;
import com.welvorix.javax.media.j3d.Group;
import com.welvorix.javax.media.j3d.Node;
import com.welvorix.step.core.ClassInterface;

import java.awt.Color;
import java.awt.Rectangle;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.Set;

public class CadObjectJ3D extends Group implements CadObject {

	private final ClassInterface ifcObject;
	private boolean visible = true;
	private boolean transparent;
	private boolean selected;
	private Color color;
	private Rectangle drawnBounds;

	public CadObjectJ3D(ClassInterface ifcObject) {
		this.ifcObject = ifcObject;
		// A pick returns the node's user data as the picked CadObject.
		setUserData(this);
	}

	@Override
	public ClassInterface getIfcObject() {
		return ifcObject;
	}

	@Override
	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	@Override
	public boolean isVisible() {
		return visible;
	}

	@Override
	public void setTransparent(boolean transparent) {
		this.transparent = transparent;
	}

	@Override
	public boolean isTransparent() {
		return transparent;
	}

	@Override
	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	@Override
	public boolean isSelected() {
		return selected;
	}

	@Override
	public void colorize(Color color) {
		this.color = color;
	}

	public Color getColor() {
		return color;
	}

	/**
	 * All nodes below this one, at any depth.
	 */
	public Set<Node> getAllNodes() {
		Set<Node> allNodes = new LinkedHashSet<>();
		for (Enumeration<Node> children = getAllChildren(); children.hasMoreElements();) {
			Node child = children.nextElement();
			allNodes.add(child);
			if (child instanceof CadObjectJ3D) {
				allNodes.addAll(((CadObjectJ3D) child).getAllNodes());
			}
		}
		return Collections.unmodifiableSet(allNodes);
	}

	/**
	 * @return 0 when the object lies inside the zone, 1 when it crosses its border, -1 when it lies
	 *         outside or was not drawn
	 */
	public int isLocatedTo(ConvexPickZone convexPickZone) {
		if (drawnBounds == null) return -1;
		if (convexPickZone.getZone().contains(drawnBounds)) return 0;
		return convexPickZone.getZone().intersects(drawnBounds) ? 1 : -1;
	}

	public Rectangle getDrawnBounds() {
		return drawnBounds;
	}

	public void setDrawnBounds(Rectangle drawnBounds) {
		this.drawnBounds = drawnBounds;
	}
}
