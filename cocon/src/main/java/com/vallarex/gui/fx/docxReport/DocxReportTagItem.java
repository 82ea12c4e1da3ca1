/*
 * Holds a report tag value and its display label as JavaFX string properties for one table row.
 */
package com.vallarex.gui.fx.docxReport;

import javafx.beans.property.SimpleStringProperty;

public class DocxReportTagItem {

	private SimpleStringProperty	tagValue	= null;
	private SimpleStringProperty	tagLabel	= null;

	public DocxReportTagItem(String tag) {
		super();
		this.tagValue = new SimpleStringProperty(tag);
		// Without an explicit label, the label is looked up from the tag value through
		// DocxReportTag.getTagLabel.
		this.tagLabel = new SimpleStringProperty(DocxReportTag.getTagLabel(tag));
	}
	public DocxReportTagItem(String tag, String label) {
		super();
		this.tagValue = new SimpleStringProperty(tag);
		this.tagLabel = new SimpleStringProperty(label);
	}
	
	public String getTag() {
		return tagValue.get();
	}
	public void setTag(String s) {
		tagValue.set(s);
	}

	public String getTagLabel() {
		return tagLabel.get();
	}
	public void setTagLabel(String l) {
		tagLabel.set(l);
	}
	
	
	
}
