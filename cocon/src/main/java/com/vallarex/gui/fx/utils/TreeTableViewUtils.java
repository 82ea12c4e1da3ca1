/*
 * Collects nodes of a TreeTableView whose items hold plain Objects. getAllChildren gathers the
 * root and all of its descendants in breadth-first order, and getAllExpandedNodes filters that
 * list down to the nodes marked expanded.
 */
package com.vallarex.gui.fx.utils;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeTableView;

public class TreeTableViewUtils {
	
	/**
	 * The list doubles as the queue: index walks it while each node's children are appended, so a
	 * root with children A and B, where A has child C, yields root, A, B, C; with no root the list
	 * is empty.
	 */
	public static List<TreeItem<Object>> getAllChildren(TreeTableView<Object> treeTableView) {
	    List<TreeItem<Object>> allChildrenList = new ArrayList<>();
	    TreeItem<Object> root = treeTableView.getRoot();
	    if (root != null) {
	    	allChildrenList.add(root);
	    	int index = 0;
			do {
				allChildrenList.addAll(allChildrenList.get(index).getChildren());
				index++;
			} while (index < allChildrenList.size());
	    }
	    return allChildrenList;
	}

	/**
	 * Checks every node, collapsed branches included, so an expanded node under a collapsed parent
	 * is still returned.
	 */
	public static List<TreeItem<Object>> getAllExpandedNodes(TreeTableView<Object> treeTableView) {
		List<TreeItem<Object>> allExpandedNodesList = new ArrayList<>();
		List<TreeItem<Object>> allChildrenList = getAllChildren(treeTableView);
		for (TreeItem<Object> ti : allChildrenList)
			if (ti.isExpanded())
				allExpandedNodesList.add(ti);
		return allExpandedNodesList;
	}

}
