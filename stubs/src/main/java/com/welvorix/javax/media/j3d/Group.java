// Stand-in for the viewer framework's repackaged Java3D Group: a scene-graph node holding child nodes.
package com.welvorix.javax.media.j3d;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

public class Group extends Node {

	private final List<Node> children = new ArrayList<>();

	public void addChild(Node child) {
		children.add(child);
	}

	/**
	 * The direct children, in the order they were added.
	 */
	public Enumeration<Node> getAllChildren() {
		return Collections.enumeration(new ArrayList<>(children));
	}
}
