/*
 * Holds an opening element: an optional ILiBuildingEltType plus a name, a count, width, allege,
 * height and area, all exposed through IThermalBuildingElt. The thermal getters delegate to the
 * type with the same rounding and defaults as ThermalBuildingElt. The geometry values are plain
 * stored fields with string getters for display, and toCsvString turns the thermal getters into
 * one delimited row.
 */
package com.vallarex.gui.fx.simulations.thermalBox;

import com.vallarex.model.core.CoUniqueId;
import com.vallarex.model.core.CoUtils;
import com.vallarex.model.library.ILiBuildingEltType;

import javafx.scene.paint.Color;

public class ThermalOpeningBuildingElt implements IThermalBuildingElt{		

		/**
		 * No constructor takes a type, so until setBuildingEltType runs, every thermal getter
		 * returns its default and getUniqueId returns null.
		 */
		ILiBuildingEltType buildingEltType = null;
		int nbFenetre  = 0;
		double width = 0.0;
		double allege = 0.0;
		double height = 0.0;
		String name = "";
		/**
		 * Stored on its own: nothing here derives it from width, height or nbFenetre, so it
		 * changes only through setArea.
		 */
		double area = 0.0;


		public ThermalOpeningBuildingElt(String name) {
			super();
			this.name = name;
		}

		public ILiBuildingEltType getBuildingEltType() {
			return buildingEltType;
		}

		public void setBuildingEltType(ILiBuildingEltType buildingEltType) {
			this.buildingEltType = buildingEltType;
		}
	
		/**
		 * Widens the int to double, so 3 comes back as 3.0, while getNbWindowToString formats the
		 * int as "3".
		 */
		public double getNbFenetre() {
			return nbFenetre;
		}

		public void setNbFenetre(int nbFenetre) {
			this.nbFenetre = nbFenetre;
		}

		public double getWidth() {
			return width;
		}

		public void setWidth(double width) {
			this.width = width;
		}

		public double getAllege() {
			return allege;
		}

		public void setAllege(double allege) {
			this.allege = allege;
		}

		public double getHeight() {
			return height;
		}
		
		public void setHeight(double height) {
			this.height = height;
		}
	
	
		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getColorToString() {
			if(buildingEltType != null && buildingEltType.getColor() != null) return buildingEltType.getColor().toString();
			return Color.BLACK.toString();
		}

		public String getNbWindowToString() {
			return String.valueOf(nbFenetre);
		}

		public String getAllegeToString() {
			// String.valueOf on a double keeps a decimal part, so 1 becomes "1.0".
			return String.valueOf(allege);
		}

		public String getWidthToString() {
			return String.valueOf(width);
		}

		public String getHeightToString() {
			return String.valueOf(height);
		}


		@Override
		public CoUniqueId getUniqueId() {
			if(buildingEltType != null) {
				return buildingEltType.getUniqueId();
			}
			return null;
		}
		
		@Override
		public double getAmortissement() {		
			if(buildingEltType != null){
				Double value = buildingEltType.getAmortissement();
				// Rounds to one decimal: 1.26 scales to 12.6, rounds to 13 and returns 1.3.
				if(value != null) return (double)Math.round(value*10)/10;
			}
			return 0;
		}

		@Override
		public double getHeatTransmissionDelay() {
			if(buildingEltType != null){
				Double value = buildingEltType.getHeatTransmissionDelay();
				// Passed through unrounded; a null from the type falls back to 0.
				if(value != null) return value;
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
		public String getLabel() {
			if(buildingEltType != null) return buildingEltType.getLabel();
			return "";
		}

		@Override
		public double getThermalResistance() {
			if(buildingEltType != null){
				// Rounds to two decimals: 0.1749 gives round(17.49) = 17, so 0.17.
				return (double)Math.round(buildingEltType.getThermalResistance()*100)/100;
			}
			return 0;
		}

		@Override
		public double getU() {
			if(buildingEltType != null){
				return (double)Math.round(buildingEltType.getU()*1000)/1000;
			}
			return 0;
		}

		@Override
		public double getArea() {
			return area;
		}

		@Override
		public double getCumulatedWeight() {
			if(buildingEltType != null){
				Float  value = buildingEltType.getCumulatedWeight();
				// Math.round on the float product returns an int: 8.004 scales to about 800.4,
				// rounds to 800 and yields 8.0.
				if(value != null) return (double)Math.round(value * 100) / 100;
			}
			return 0;

		}

		public void setArea(double area) {
			this.area = area;
		}
		
		@Override
		public String toCsvString(String separator, String csvDecimalSeparator) {
			// The columns follow the same order as in ThermalBuildingElt, so rows from both
			// element kinds line up.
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
			// Replaces every '.' in the assembled row, the label included, matching the dot
			// literally.
			csvString = csvString.replace(".", csvDecimalSeparator);
			return csvString;
		}

	}
