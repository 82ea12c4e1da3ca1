/*
 * Holds one row of a spreadsheet metric import: the row index, the IFC element class and the text
 * columns as JavaFX string properties. When the class, unit and metric are all present, the
 * constructor also derives a MetricMeasure from them.
 */
package com.vallarex.gui.fx.importation.excelMetric;

import javafx.beans.property.SimpleStringProperty;

public class ExcelMetricItem {

	private final Class<?> ifcObjectClass;
	private final SimpleStringProperty objectType;
	private final int rowIndex;
	private final SimpleStringProperty buildingIndex;
	private final SimpleStringProperty unit;
	private final SimpleStringProperty metric;
	private final SimpleStringProperty storeyIndex;
	private final SimpleStringProperty label;
	private final SimpleStringProperty uid;
	/**
	 * Built only once, in the constructor, and stays null if the class, unit or metric is null.
	 * Later setUnit or setMetric calls do not rebuild it.
	 */
	private MetricMeasure metricMeasure = null;

	public ExcelMetricItem(int rowIndex, Class<?> c, String objectType, String buildingIndex, String storeyIndex,
			String label, String metric, String unit, String uid) {
		this.rowIndex = rowIndex;
		this.ifcObjectClass = c;
		this.objectType = new SimpleStringProperty(objectType);
		this.buildingIndex = new SimpleStringProperty(buildingIndex);
		this.storeyIndex = new SimpleStringProperty(storeyIndex);
		this.label = new SimpleStringProperty(label);
		this.metric = new SimpleStringProperty(metric);
		this.unit = new SimpleStringProperty(unit);
		this.uid = new SimpleStringProperty(uid);
		// The raw unit and metric strings go straight into MetricMeasure, so an empty but non-null
		// value still creates one, and that constructor then leaves its quantity and measure class
		// unset.
		if( ifcObjectClass != null && unit !=null && metric != null )
			metricMeasure = new MetricMeasure(ifcObjectClass, unit, metric);
	}

	public int getRowIndex() {
		return rowIndex;
	}

	public Class<?> getIfcObjectClass() {
		return ifcObjectClass;
	}

	public String getObjectType() {
		return objectType.get();
	}

	public void setObjectType(String sobjectType) {
		this.objectType.set(sobjectType);
	}

	public String getLabel() {
		return label.get();
	}
	
	public void setLabel(String slabel) {
		this.label.set(slabel);
	}

	public String getBuildingIndex() {
		return buildingIndex.get();
	}

	/**
	 * Sets the buildingIndex property that getBuildingIndex returns, as setLevel below does for
	 * storeyIndex.
	 */
	public void setBuildingNumber(String sBuildingNumber) {
		this.buildingIndex.set(sBuildingNumber);
	}

	public String getStoreyIndex() {
		return this.storeyIndex.get();
	}

	public void setLevel(String slevel) {
		this.storeyIndex.set(slevel);
	}

	public String getMetric() {
		return this.metric.get();
	}

	public void setMetric(String fName) {
		this.metric.set(fName);
	}	

	public String getUnit() {
		return unit.get();
	}

	public void setUnit(String sunit) {
		this.unit.set(sunit);
	}
	
	public String getUid() {
		return uid.get();
	}

	public void setUid(String suid) {
		this.uid.set(suid);
	}

}
