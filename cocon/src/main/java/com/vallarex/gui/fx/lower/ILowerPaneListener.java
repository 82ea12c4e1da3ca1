/*
 * Single-method interface, so a lambda or method reference can serve as the tab controller's hook.
 */
package com.vallarex.gui.fx.lower;

import com.vallarex.gui.model.project.ProjectTreeItem;

/**
 * Controller of a tab of the lower pane: it receives the current project tree item each time its
 * tab is selected.
 */
public interface ILowerPaneListener {
	void setCurrentProjectTreeItem(ProjectTreeItem projectTreeItem);
}
