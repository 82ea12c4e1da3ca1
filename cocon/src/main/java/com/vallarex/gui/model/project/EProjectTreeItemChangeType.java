/*
 * Plain constants with no data; BasicProjectTreeItemChange pairs one of them with the changed
 * item.
 */
package com.vallarex.gui.model.project;

/**
 * Kind of change made on a project tree item, carried by the change sent to its listeners.
 */
public enum EProjectTreeItemChangeType {
	MEASURE_CHANGE,
	TYPE_AFFECTATION_CHANGE,
	USER_COMMENT_CHANGE,
	PHASE_CODES_TO_SUBSTRACT
}
