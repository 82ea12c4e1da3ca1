// Stand-in for the viewer framework's ApplicationModelRoot: the list of loaded model nodes shown by the viewer.
package com.welvorix.gui.core.model.applicationmodel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ApplicationModelRoot {

	private final List<ApplicationModelNode> nodes = new CopyOnWriteArrayList<>();

	public void addNode(ApplicationModelNode node) {
		nodes.add(node);
	}

	/**
	 * Adds the nodes directly, without going through addNode.
	 */
	public void addNodes(Collection<ApplicationModelNode> nodes) {
		this.nodes.addAll(nodes);
	}

	public void removeNode(ApplicationModelNode node) {
		nodes.remove(node);
	}

	public void removeNodes(Collection<ApplicationModelNode> nodes) {
		this.nodes.removeAll(nodes);
	}

	public void clearNodes() {
		nodes.clear();
	}

	/**
	 * A copy of the node list.
	 */
	public List<ApplicationModelNode> getNodes() {
		return new ArrayList<>(nodes);
	}

	public int getNodeCount() {
		return nodes.size();
	}

	public ApplicationModelNode getNode(int index) {
		return nodes.get(index);
	}
}
