/*
 * Read-only view of one element: its type and id, its thermal values as plain doubles, and a CSV
 * line the element builds itself.
 */
package com.vallarex.gui.fx.simulations.thermalBox;

import com.vallarex.model.core.CoUniqueId;
import com.vallarex.model.library.ILiBuildingEltType;

/**
 * Row of the thermal box table: a building element (opaque or opening) with its thermal values.
 */
public interface IThermalBuildingElt {
	ILiBuildingEltType getBuildingEltType();
	CoUniqueId getUniqueId();
	String getLabel();
	double getArea();
	double getU();
	double getThermalResistance();
	double getAmortissement();
	double getHeatTransmissionDelay();
	double getAreicHeatCapacity_1day();
	double getCumulatedWeight();
	/**
	 * Both separators come from the caller, so an element can be written, for instance, as
	 * semicolon-separated fields with comma decimals.
	 */
	String toCsvString(String separator, String csvDecimalSeparator);
}
