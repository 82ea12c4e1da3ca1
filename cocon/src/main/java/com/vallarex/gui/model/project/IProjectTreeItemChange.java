package com.vallarex.gui.model.project;

/**
 * A change made on a project tree item, sent to its change listeners and to those of its parents.
 */
public interface IProjectTreeItemChange {
}
