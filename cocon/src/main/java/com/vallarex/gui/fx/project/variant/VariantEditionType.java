/*
 * Two modes, so one edition pane serves both creation and renaming.
 */
package com.vallarex.gui.fx.project.variant;

/**
 * Mode of the variant edition pane: create a new variant or rename an existing one.
 */
public enum VariantEditionType {
	NEW,
	RENAME
}
