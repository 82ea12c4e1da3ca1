/*
 * Maps a spreadsheet quantity and its unit onto an IFC quantity name and the IFC measure class
 * that carries it, chosen by the element class. The constructor does all the work: it parses the
 * quantity as a Double, normalizes the unit with CoUtils.unitUniformize, then branches on the unit
 * (m2, m3, m, kg, otherwise a count) and, inside that branch, on the first listed supertype the
 * element class matches. Results are read back only through the getters. Any unmatched combination
 * leaves quantName and ifcMeasureClass null.
 */
package com.vallarex.gui.fx.importation.excelMetric;

import com.welvorix.ifc2x3toolbox.ifc2x3.IfcCountMeasure;
import com.welvorix.ifc2x3toolbox.ifc2x3.IfcTransportElement;
import com.welvorix.ifctoolbox.ifc.IfcAreaMeasure;
import com.welvorix.ifctoolbox.ifc.IfcBeam;
import com.welvorix.ifctoolbox.ifc.IfcBoiler;
import com.welvorix.ifctoolbox.ifc.IfcBuildingElementProxy;
import com.welvorix.ifctoolbox.ifc.IfcChimney;
import com.welvorix.ifctoolbox.ifc.IfcColumn;
import com.welvorix.ifctoolbox.ifc.IfcCovering;
import com.welvorix.ifctoolbox.ifc.IfcCurtainWall;
import com.welvorix.ifctoolbox.ifc.IfcDoor;
import com.welvorix.ifctoolbox.ifc.IfcFooting;
import com.welvorix.ifctoolbox.ifc.IfcLengthMeasure;
import com.welvorix.ifctoolbox.ifc.IfcMassMeasure;
import com.welvorix.ifctoolbox.ifc.IfcMember;
import com.welvorix.ifctoolbox.ifc.IfcPile;
import com.welvorix.ifctoolbox.ifc.IfcPlate;
import com.welvorix.ifctoolbox.ifc.IfcPositiveLengthMeasure;
import com.welvorix.ifctoolbox.ifc.IfcRailing;
import com.welvorix.ifctoolbox.ifc.IfcRamp;
import com.welvorix.ifctoolbox.ifc.IfcRampFlight;
import com.welvorix.ifctoolbox.ifc.IfcRoof;
import com.welvorix.ifctoolbox.ifc.IfcShadingDevice;
import com.welvorix.ifctoolbox.ifc.IfcSite;
import com.welvorix.ifctoolbox.ifc.IfcSlab;
import com.welvorix.ifctoolbox.ifc.IfcStair;
import com.welvorix.ifctoolbox.ifc.IfcStairFlight;
import com.welvorix.ifctoolbox.ifc.IfcVolumeMeasure;
import com.welvorix.ifctoolbox.ifc.IfcWall;
import com.welvorix.ifctoolbox.ifc.IfcWallStandardCase;
import com.welvorix.ifctoolbox.ifc.IfcWindow;
import com.vallarex.model.core.CoUtils;

public class MetricMeasure {
	/**
	 * quantName and ifcMeasureClass stay null when the quantity or unit is null or empty, when
	 * parsing fails, or when no branch matches. doubleQty is null only in the first two cases.
	 */
	Class<?> ifcMeasureClass;
	String quantName, qty;
	Double doubleQty;

	public MetricMeasure(Class<?> ifcClass, String unit, String qty) {
		// Stored before any check, so getQty returns exactly the string passed in, even when it is
		// empty or not a number.
		this.qty = qty;
		try {
			if (qty != null && qty.length() > 0 && unit != null && unit.length() > 0) {
				// new Double throws NumberFormatException for text such as "12,5" or "abc". The
				// catch below logs it, and the object then keeps only the raw qty.
				doubleQty = new Double(qty);
				// The unit tests below are exact, case-sensitive string matches, so they only
				// recognize the normalized spelling.
				unit = CoUtils.unitUniformize(unit);
				ifcClass.getSuperclass();
				if ("m2".equals(unit)) {
					// isAssignableFrom also accepts subclasses of each listed type, and the first
					// matching group wins. For example, any IfcWall subtype with an m2 unit gets
					// NetSideArea.
					if (IfcBuildingElementProxy.class.isAssignableFrom(ifcClass)
							|| IfcCurtainWall.class.isAssignableFrom(ifcClass)
							|| IfcShadingDevice.class.isAssignableFrom(ifcClass)
							|| IfcWall.class.isAssignableFrom(ifcClass)
							|| IfcWallStandardCase.class.isAssignableFrom(ifcClass)) {
						quantName = "NetSideArea";
						ifcMeasureClass = IfcAreaMeasure.class;
					} else if (IfcCovering.class.isAssignableFrom(ifcClass)
							|| IfcRoof.class.isAssignableFrom(ifcClass)
							|| IfcPlate.class.isAssignableFrom(ifcClass)
							|| IfcSlab.class.isAssignableFrom(ifcClass)) {
						quantName = "NetArea";
						ifcMeasureClass = IfcAreaMeasure.class;
					} else if (IfcMember.class.isAssignableFrom(ifcClass)) {
						quantName = "NetSurfaceArea";
						ifcMeasureClass = IfcAreaMeasure.class;
					} else if (IfcWindow.class.isAssignableFrom(ifcClass)
							|| IfcDoor.class.isAssignableFrom(ifcClass)) {
						quantName = "Area";
						ifcMeasureClass = IfcAreaMeasure.class;
					} else if (IfcSite.class.isAssignableFrom(ifcClass)) {
						quantName = "BuildableArea";
						ifcMeasureClass = IfcAreaMeasure.class;
					} else if (IfcSite.class.isAssignableFrom(ifcClass)) {
						quantName = "TotalArea";
						ifcMeasureClass = IfcAreaMeasure.class;
					}
				} else if ("m3".equals(unit)) {
					if (IfcBeam.class.isAssignableFrom(ifcClass)
							|| IfcBuildingElementProxy.class.isAssignableFrom(ifcClass)
							|| IfcColumn.class.isAssignableFrom(ifcClass)
							|| IfcFooting.class.isAssignableFrom(ifcClass)
							|| IfcMember.class.isAssignableFrom(ifcClass)
							|| IfcPile.class.isAssignableFrom(ifcClass)
							|| IfcPlate.class.isAssignableFrom(ifcClass)
							|| IfcSlab.class.isAssignableFrom(ifcClass)
							|| IfcWall.class.isAssignableFrom(ifcClass)
							|| IfcWallStandardCase.class.isAssignableFrom(ifcClass)) {
						// Example: an IfcSlab row whose unit normalizes to m3 with qty "2.5" gives
						// quantName NetVolume, IfcVolumeMeasure and doubleQty 2.5.
						quantName = "NetVolume";
						ifcMeasureClass = IfcVolumeMeasure.class;
					}
				} else if ("m".equals(unit)) {
					if (IfcBeam.class.isAssignableFrom(ifcClass)
							|| IfcChimney.class.isAssignableFrom(ifcClass)
							|| IfcColumn.class.isAssignableFrom(ifcClass)
							|| IfcFooting.class.isAssignableFrom(ifcClass)
							|| IfcMember.class.isAssignableFrom(ifcClass)
							|| IfcPile.class.isAssignableFrom(ifcClass)
							|| IfcRamp.class.isAssignableFrom(ifcClass)
							|| IfcRampFlight.class.isAssignableFrom(ifcClass)
							|| IfcRailing.class.isAssignableFrom(ifcClass)
							|| IfcStair.class.isAssignableFrom(ifcClass)
							|| IfcStairFlight.class.isAssignableFrom(ifcClass)) {
						quantName = "Length";
						ifcMeasureClass = IfcLengthMeasure.class;
					} else if (IfcSite.class.isAssignableFrom(ifcClass)) {
						quantName = "BuildingHeightLimit";
						ifcMeasureClass = IfcPositiveLengthMeasure.class;
					}
				} else if ("kg".equals(unit)) {
					if (IfcBeam.class.isAssignableFrom(ifcClass)
							|| IfcColumn.class.isAssignableFrom(ifcClass)
							|| IfcFooting.class.isAssignableFrom(ifcClass)
							|| IfcMember.class.isAssignableFrom(ifcClass)
							|| IfcPile.class.isAssignableFrom(ifcClass)
							|| IfcPlate.class.isAssignableFrom(ifcClass)
							|| IfcWall.class.isAssignableFrom(ifcClass)) {
						quantName = "NetWeight";
						ifcMeasureClass = IfcMassMeasure.class;
					}
				} else if (IfcTransportElement.class.isAssignableFrom(ifcClass)
						|| IfcBoiler.class.isAssignableFrom(ifcClass)) {
					quantName = "Unit";
					ifcMeasureClass = IfcCountMeasure.class;
				} else {
					// Prints only for units outside the four handled ones with a class that is
					// neither transport element nor boiler. Unmatched classes inside the unit
					// branches are left unset without any output.
					System.out.println("MetricMeasure - classe non trait\u00e9e :" + ifcClass + " unit:" + unit + " qty:" + qty );
				}
			}
		} catch (Exception e) {
			System.out.println("Exception MetricMeasure");
			e.printStackTrace();
		}
	}

	public Class<?> getIfcMeasureClass() {
		return ifcMeasureClass;
	}
	
	public String getQuantName() {
		return quantName;
	}
	
	public String getQty() {
		return qty;
	}

	public Double getDoubleQty() {
		return doubleQty;
	}
}
