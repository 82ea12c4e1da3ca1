/*
 * Abstract row base: subclasses supply getLabel, while setLabel only fills the package-visible
 * field, which getLabel need not use.
 */
package com.vallarex.gui.fx.metrics;

/**
 * Row of a metrics table: a label and the unit of its quantities.
 */
abstract class MetricItem {

	String unit;
	String label;

	public abstract String getLabel();

	public void setLabel(String label) {
		this.label = label;
	}
}
