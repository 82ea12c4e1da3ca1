/*
 * Holds an SRT floor area as a JavaFX double property and an observable list of EnergyConsItem
 * entries, which both start from the constructor.
 */
package com.vallarex.model.RT2012;

import javafx.beans.property.SimpleDoubleProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class RT2012Abstract  {
	private SimpleDoubleProperty SRTfloorArea;
	
	ObservableList<EnergyConsItem> energyConsItemsList;
		
	public RT2012Abstract(double SRTfloorArea) {
		super();
		// setSRTfloorArea swaps in another property object, so listeners bound to this one miss
		// later values.
		this.SRTfloorArea = new SimpleDoubleProperty();
		this.SRTfloorArea.set(SRTfloorArea);
		
		// The list starts empty; addEnergyConsItem appends in call order and does not check for
		// duplicates.
		energyConsItemsList = FXCollections.observableArrayList();		
	
	}

	public SimpleDoubleProperty getSRTfloorArea() {
		return SRTfloorArea;
	}
	public void setSRTfloorArea(SimpleDoubleProperty sRTfloorArea) {
		SRTfloorArea = sRTfloorArea;
	}
	
	public void addEnergyConsItem(EnergyConsItem energyConsItem){
		energyConsItemsList.add(energyConsItem);
	}
	
	public ObservableList<EnergyConsItem> getEnergyConsItemsList() {
		return energyConsItemsList;
	}
	
}
