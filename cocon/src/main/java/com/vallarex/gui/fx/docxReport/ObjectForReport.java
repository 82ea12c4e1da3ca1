/*
 * Holds the four values passed to the constructor; the report reads them back through the getters.
 */
package com.vallarex.gui.fx.docxReport;

/**
 * Object handed to the docx report pane: the source object (library type, mini object, IFC
 * building, ...), the variant letter it belongs to (null when none), its unit and its quantity.
 */
public class ObjectForReport {

	private Object sourceObject;
	private Character variant;
	private String unit;
	/**
	 * Public and boxed: it may be null, and callers can change it after construction, unlike the
	 * private fields.
	 */
	public Double qty;

	public ObjectForReport(Object sourceObject, Character variant, String unit, Double qty) {
		this.sourceObject = sourceObject;
		this.variant = variant;
		this.unit = unit;
		this.qty = qty;
	}

	public Object getSourceObject() {
		return sourceObject;
	}

	public String getUnit() {
		return unit;
	}

	public Double getQty() {
		return qty;
	}
}
