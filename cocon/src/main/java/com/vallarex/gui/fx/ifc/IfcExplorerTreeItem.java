/*
 * Tree item that builds its children from an IModelTreeExplorer on first request, so the model
 * graph is walked only as nodes are opened. Leaf status is computed once. It also marks the item
 * as a loop when its object already appears among its ancestors, and such an item is treated as a
 * leaf so the cycle is not opened again. A depth counter handed down to the children decides how
 * many levels start expanded.
 */
package com.vallarex.gui.fx.ifc;

import com.vallarex.model.explorer.IModelTreeExplorer;

import java.util.Collection;

import javafx.collections.ObservableList;
import javafx.scene.control.TreeItem;

public class IfcExplorerTreeItem extends TreeItem<Object> {
	private IModelTreeExplorer modelTreeExplorer;

	/**
	 * One-shot flags: children and leaf status are computed on the first call and cached, so later
	 * model changes are not picked up.
	 */
	private boolean isFirstTimeChildren = true;
	private boolean isFirstTimeLeaf = true;
	private boolean isLeaf;

	/**
	 * Remaining levels to show expanded; for example, 3 at the root expands the items at depths 0,
	 * 1 and 2 and leaves depth 3 collapsed.
	 */
	private int nbLevelToExpand;

	private boolean isLoop;

	public IfcExplorerTreeItem(Object value, IModelTreeExplorer modelTreeExplorer, int nbLevelToExpand)
	{
		super(value);
		this.modelTreeExplorer = modelTreeExplorer;
		this.nbLevelToExpand = nbLevelToExpand;
		setExpanded(nbLevelToExpand > 0);
	}
	
	@Override
    public ObservableList<TreeItem<Object>> getChildren() {
		if (isFirstTimeChildren)
		{
			isFirstTimeChildren = false;
			fillChildren();
		}
    	return super.getChildren();
    }
	
	@Override
	public boolean isLeaf() {
		if (isFirstTimeLeaf)
		{
			isFirstTimeLeaf = false;
			// The check walks the parent chain, so it depends on the item already being attached;
			// if it runs earlier, it finds no ancestors and caches false.
			isLoop = computeIsLoop(this.getValue());
			if (isLoop) {
				this.isLeaf = true;
				System.out.println("PATH=" + debug_getPath()); 
			} else {
				Collection<?> modelChildren = modelTreeExplorer.getChildren(this.getValue());
				isLeaf = ((modelChildren == null) || (modelChildren.isEmpty()));
			}
		}
		return isLeaf;
		
	}

	private String debug_getPath() 
	{
		String path = modelTreeExplorer.getLabel(this.getValue());
		IfcExplorerTreeItem parentItem = (IfcExplorerTreeItem) this.getParent();
		if (parentItem != null)
		{
			path = parentItem.debug_getPath() + " > " + path;
		}
		return path;
	}
	
	
	public boolean isLoop()
	{
		return isLoop;
	}
	
	private boolean computeIsLoop(Object objectToCheck)
	{
		IfcExplorerTreeItem parentItem = (IfcExplorerTreeItem) this.getParent();
		if (parentItem != null)
		{
			// Compares by identity, so only the same instance on the ancestor path counts as a
			// loop, not an equal copy.
			if (parentItem.getValue() == objectToCheck) {
				System.out.println("############################ IS LOOP ");
				return true;
			}
			return parentItem.computeIsLoop(objectToCheck);
		}
		else
		{
			return false;
		}
		
	}
	
	protected void fillChildren()
	{
		ObservableList<TreeItem<Object>> children = super.getChildren();
		
		Collection<?> modelChildren = modelTreeExplorer.getChildren(getValue());
		
		// Counts down to zero without going negative, so children of a depth-0 item also get 0 and
		// start collapsed.
		int nbSubLevelToExpand = (nbLevelToExpand > 0) ? nbLevelToExpand - 1 : 0;  
		for (Object modelChild: modelChildren) {
			children.add(new IfcExplorerTreeItem(modelChild, modelTreeExplorer, nbSubLevelToExpand));
		}
	}
	
}
