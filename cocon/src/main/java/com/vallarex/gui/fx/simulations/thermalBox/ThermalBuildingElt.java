/*
 * Wraps a library building-element type together with a surface area and a factor so that it can
 * be shown as an IThermalBuildingElt. The thermal getters delegate to the type and round some
 * values to a fixed number of decimals. When no type is set, they fall back to 0, an empty label,
 * a null id or black, and toCsvString joins those getters into one row.
 */
package com.vallarex.gui.fx.simulations.thermalBox;

import com.vallarex.model.core.CoUniqueId;
import com.vallarex.model.core.CoUtils;
import com.vallarex.model.library.ILiBuildingEltType;

import java.util.Map;

import javafx.scene.paint.Color;

public class ThermalBuildingElt implements IThermalBuildingElt{

	ILiBuildingEltType buildingEltType = null;
	double area = 0.0;
	String name = "";
	double factor = 0.0;

	/**
	 * This constructor takes only a name, so the type stays null and area stays 0, and every
	 * thermal getter returns its default.
	 */
	public ThermalBuildingElt(String name) {
		super();
		this.name = name;
	}

	public ThermalBuildingElt(ILiBuildingEltType buildingEltType, double area) {
		super();
		this.buildingEltType = buildingEltType;
		this.area = area;
	}

	/**
	 * Returns null rather than an empty map when no type is set, so callers must check the result
	 * before iterating over it.
	 */
	public Map<Integer, Double> getAreicHeatCapacities(int nbJours) {
		if (buildingEltType!=null)
			return buildingEltType.getAreicHeatCapacities(nbJours);
		return null;
	}

	public ILiBuildingEltType getBuildingEltType() {
		return buildingEltType;
	}

	public void setBuildingEltType(ILiBuildingEltType buildingEltType) {
		this.buildingEltType = buildingEltType;
	}

	public double getArea() {
		return area;
	}

	public void setArea(double area) {
		this.area = area;
	}

	public String getColorToString(){
		if(buildingEltType != null && buildingEltType.getColor() != null) return buildingEltType.getColor().toString();
		return Color.BLACK.toString();
	}

	public String getName() {
		return name;
	}

	public void setFactor(double factor) {
		this.factor = factor;
	}
	
	public double getFactor() {
		return factor;
	}

	public String getFactorToString(){
			return String.valueOf(factor);
	}
	@Override
	public CoUniqueId getUniqueId() {
		if(buildingEltType != null){
			return buildingEltType.getUniqueId();
		}
		return  null;
	}

	@Override
	public double getAmortissement() {
		if(buildingEltType != null){
			Double value = buildingEltType.getAmortissement();
			// The (double) cast before dividing keeps the division in floating point: 0.46 gives
			// round(4.6) = 5, then 5/10 = 0.5, where long division would give 0.
			if(value != null) return (double)Math.round(value*10)/10;
		}
		return 0;
	}

	@Override
	public double getHeatTransmissionDelay() {
		if(buildingEltType != null){
			Double value = buildingEltType.getHeatTransmissionDelay();
			if(value != null) return value;
		}
		return 0;
	}

	@Override
	public String getLabel() {
		if(buildingEltType != null) return buildingEltType.getLabel();
		return "";
	}

	@Override
	public double getThermalResistance() {
		if(buildingEltType != null){
			return (double)Math.round(buildingEltType.getThermalResistance()*100)/100;
		}
		return 0;
	}

	@Override
	public double getU() {
		if(buildingEltType != null){
			// Keeps three decimals: 0.2864 becomes round(286.4) = 286, which gives 0.286.
			return (double)Math.round(buildingEltType.getU()*1000)/1000;
		}
		return 0;
	}

	@Override
	public double getAreicHeatCapacity_1day() {
		if(buildingEltType != null){
			Double value = buildingEltType.getAreicHeatCapacity_1day();
			if(value != null) return value;
		}
		return 0;
	}

	@Override
	public double getCumulatedWeight() {
		if(buildingEltType != null){
			Float  value = buildingEltType.getCumulatedWeight();
			// The value is scaled in float, so Math.round returns an int: 12.3456 gives 1235, then
			// 12.35.
			if(value != null) return (double)Math.round(value * 100) / 100;
		}
		return 0;

	}
	
	@Override
	public String toCsvString(String separator, String csvDecimalSeparator) {
		String csvString="";
		csvString +=getLabel();
		csvString += separator+ getArea();
		csvString += separator+getAreicHeatCapacity_1day();
		// The int cast drops any fractional part of the delay before it is formatted.
		csvString += separator+CoUtils.secToDayHourMin((int) getHeatTransmissionDelay());
		csvString += separator+ getAmortissement();
		csvString += separator+ getThermalResistance();
		csvString += separator+ getU();
		csvString += separator+ getCumulatedWeight();
		// Applies to the whole assembled row, so a '.' inside the label is swapped too;
		// String.replace matches the dot literally, not as a regex.
		csvString = csvString.replace(".", csvDecimalSeparator);
		return csvString;
	}
}
