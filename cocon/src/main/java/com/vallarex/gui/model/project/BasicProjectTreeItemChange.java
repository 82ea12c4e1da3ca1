/*
 * Both values are final and set once in the constructor, so a change object always describes the
 * same item and the same kind of change.
 */
package com.vallarex.gui.model.project;

/**
 * A change of the given type made on one project tree item.
 */
public class BasicProjectTreeItemChange implements IProjectTreeItemChange {

	private final EProjectTreeItemChangeType changeType;
	private final ProjectTreeItem projectTreeItem;

	public BasicProjectTreeItemChange(EProjectTreeItemChangeType changeType, ProjectTreeItem projectTreeItem) {
		this.changeType = changeType;
		this.projectTreeItem = projectTreeItem;
	}
}
