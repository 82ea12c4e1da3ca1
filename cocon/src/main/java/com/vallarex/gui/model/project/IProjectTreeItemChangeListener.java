/*
 * One callback receives every kind of change, passed as the change object.
 */
package com.vallarex.gui.model.project;

/**
 * Told of the changes made on a project tree item or on one of its descendants.
 */
public interface IProjectTreeItemChangeListener {

	void itemChanged(IProjectTreeItemChange change);
}
