/*
 * Single-method callback, so a lambda can be registered; it receives the newly selected tree item.
 */
package com.vallarex.gui.fx.project;

import com.vallarex.gui.model.project.ProjectTreeItem;

/**
 * Told when a tree item is selected in the project pane.
 */
public interface IProjectPaneListener {
	void projectTreeItemSelected(ProjectTreeItem projectTreeItem);
}
