package com.vallarex.model.certifications.rs2e;

import com.welvorix.ifctoolbox.ifc.IfcBoolean;
import com.welvorix.ifctoolbox.ifc.IfcBuilding;
import com.welvorix.ifctoolbox.ifc.IfcLabel;
import com.welvorix.ifctoolbox.ifc.IfcProject;
import com.welvorix.ifctoolbox.ifc.IfcPropertySetDefinition;
import com.welvorix.ifctoolbox.ifc.IfcReal;
import com.welvorix.ifctoolbox.ifc.IfcSite;
import com.welvorix.ifctoolbox.ifc.IfcText;
import com.welvorix.ifctoolbox.ifc.IfcValue;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.model.certifications.rs2e.enums.E_Rs2e_CE;
import com.vallarex.model.certifications.rs2e.enums.E_Rs2e_usage_principal;
import com.vallarex.model.core.CoconModel;
import com.vallarex.model.lca.E_LcaReferentiel;
import com.vallarex.model.workpackage.Workpackage;
import com.vallarex.xfc.Xfc;
import com.vallarex.xfc.XfcObject;
import com.vallarex.xfc.XfcPropOrQuantSet;
import com.vallarex.xfc.XfcValue;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Rs2eUtils {

	static public void setSolPollutionCode(IfcSite ifcSite, IfcModel ifcModel, Integer pollutionSolCode) {
		if (pollutionSolCode != null) {
			List<IDataXfcModelChange> changes = new ArrayList<IDataXfcModelChange>();
			// Passing true lets the VALLAREX set be created if missing, and its creation goes
			// into the same change list as the value, so one apply covers both.
			IfcPropertySetDefinition propertySet = XfcObject.getOrCreatePropOrQuantSet(ifcSite, ifcModel,
					"VALLAREX", true, changes);
			XfcPropOrQuantSet.setPropOrQuant(propertySet, ifcModel, "SOIL_POLLUTION_CODE", IfcText.class,
					pollutionSolCode+"", changes);
			// Changes are applied only when something was recorded.
			if (!changes.isEmpty()) {
				Xfc.applyDataXfcModelChanges(changes);
			}
		}
	}

	/**
	 * Getter generic method : getExigenceParking
	 */
	static public boolean getExigenceParking(IfcSite ifcSite) {
		// Acces par la propriété sur l'ifcSite
		String exigenceParkingString = XfcObject.getStringValueForPropOrQuant(ifcSite, "VALLAREX",
		                "PARKING_REQUIRED");
		Boolean exigenceParking = null;
		if (exigenceParkingString != null) {
			try {
				// 2. Conversion la valeur String en Boolean
				exigenceParking = Boolean.valueOf(exigenceParkingString);
			} catch (Exception e) {
				System.out.println("FIXME Erreur interne exigenceParking = " + exigenceParking + " exception:"
						+ e.getMessage());
			}
		}
		// A missing property reads as false, and Boolean.valueOf turns any text other than "true"
		// (ignoring case) into false.
		return exigenceParking != null?exigenceParking:false;
	}
	/**
	 * Setter generic method : setExigenceParking
	 */
	static public void setExigenceParking(IfcSite ifcSite, IfcModel ifcModel, Boolean exigenceParking) {
		if (exigenceParking != null) {
			List<IDataXfcModelChange> changes = new ArrayList<IDataXfcModelChange>();
			IfcPropertySetDefinition propertySet = XfcObject.getOrCreatePropOrQuantSet(ifcSite, ifcModel,
					"VALLAREX", true, changes);
			
			String exigenceParkingString = "";
			if (exigenceParking != null) {
				exigenceParkingString = exigenceParking.toString();
			}
			// Stored as IfcBoolean from the "true" or "false" text of the Boolean, which the
			// getter reads back as a string.
			XfcPropOrQuantSet.setPropOrQuant(propertySet, ifcModel, "PARKING_REQUIRED", IfcBoolean.class,
					exigenceParkingString, changes);
			if (!changes.isEmpty()) {
				Xfc.applyDataXfcModelChanges(changes);
			}
		}
	}
	
	
	/**
	 * setter of name
	 */
	static public void setName(IfcSite ifcSite, String name) {
		String ifcversion = Xfc.getIfcVersion(ifcSite.getClass());
		// The label class must match the schema of the site's class; a version other than IFC2X3
		// or IFC4 leaves the name unchanged.
		if (Xfc.IFC2X3.equalsIgnoreCase(ifcversion)) {
			// IFC2x3
			ifcSite.setName(new IfcLabel.Ifc2x3(name, true));
		} else if (Xfc.IFC4.equalsIgnoreCase(ifcversion)) {
			ifcSite.setName(new IfcLabel.Ifc4(name, true));
		} else {
			System.out.println("TODO erreur - ifcSite.setName !");
		}
	}

	
	
	/**
	 * Getter generic method : getLotForfaitaireBooleanValue
	 */
	static public Boolean getLotForfaitaireBooleanValue(IfcBuilding ifcBuilding, Integer variantNumber,
				Workpackage lot) {
		// The key joins variant number and lot code, e.g. variant 2 and a lot with code X read
		// "VARIANT_2_LOT_FORFAITAIRE_X".
		String lotForfaitaireId = "VARIANT_" + variantNumber + "_" + "LOT_FORFAITAIRE"+"_"+lot.getCode();
		Boolean estForfaitaire = XfcObject.getBooleanValueForPropOrQuant(ifcBuilding, "VALLAREX",
				lotForfaitaireId);
		// A lot with no stored value counts as forfaitaire.
		return estForfaitaire != null?estForfaitaire:true;
	}
	
	/**
	 * Getter generic method : getRsetUsagePrincipal
	 */
	static public E_Rs2e_usage_principal getRsetUsagePrincipal(IfcBuilding ifcBuilding) {
		// Acces par la propriété sur l'ifcBuilding
		Integer usageAsString = XfcObject.getIntegerValueForPropOrQuant(ifcBuilding, "VALLAREX",
				"RSET_BUILDING_USAGE");
		E_Rs2e_usage_principal usage = null;
		if (usageAsString != null) {
			try {
				// 2. Conversion la valeur Integer en enum
				usage = E_Rs2e_usage_principal.getEnumFromType(usageAsString, E_Rs2e_usage_principal.UNKNOWN);
			} catch (Exception e) {
				System.out.println("FIXME Erreur interne getRsetUsage = " + usageAsString + " exception:"
						+ e.getMessage());
			}
		}
		// UNKNOWN when the property is absent or the conversion threw.
		return usage != null?usage:E_Rs2e_usage_principal.UNKNOWN;
	}
	
	/**
	 * Getter generic method : getCE
	 */
	static public E_Rs2e_CE getCE(IfcBuilding ifcBuilding) {
		// Acces par la propriété sur l'ifcBuilding
		String CEasString = XfcObject.getStringValueForPropOrQuant(ifcBuilding, "VALLAREX",
				"CE");
		if (CEasString != null) {
			// 2. Conversion la valeur String en enum
			for (E_Rs2e_CE ce : E_Rs2e_CE.values()) {
				// Exact, case-sensitive match on the enum's toString, so stored text must be
				// written in that form.
				if (ce.toString().equals(CEasString)) {
					return ce;
				}
			}
		}
		// Absent or unmatched text falls back to CE.
		return E_Rs2e_CE.CE; // par défaut, CE

	}


	/**
	 * Getter generic method : getReferentiel
	 */
	static public E_LcaReferentiel getReferentiel(IfcProject ifcProject) {
		// Acces par la propriété sur l'ifcProject
		try {
			IfcValue value = XfcObject.getValueForPropOrQuant(ifcProject, "VALLAREX",
					"REFERENTIEL");
			if (value != null) {
				// 2. Conversion la valeur String en enum
				String referentielAsString = XfcValue.getValueAsString(value);
				if (referentielAsString != null) {
					// The stored text is the referentiel code written by setReferentiel.
					return E_LcaReferentiel.getEnumFromCode(referentielAsString);
				}
			}
		} catch (Exception e) {
			System.out.println("FIXME Erreur interne E_Rs2e_referentiel");
			e.printStackTrace();
		}
		// Reached when the property is absent, its text is null, or reading threw.
		return E_LcaReferentiel.getByDefault();
	}

	/**
	 * Setter generic method : setReferentiel
	 */
	static public void setReferentiel(IfcModel ifcModel, E_LcaReferentiel referentiel) {
		if (referentiel != null) {
			// The value is written on the model's project, the same object getReferentiel reads.
			IfcProject ifcProject = ifcModel.getIfcProject();
			List<IDataXfcModelChange> changes = new ArrayList<IDataXfcModelChange>();
			IfcPropertySetDefinition propertySet = XfcObject.getOrCreatePropOrQuantSet(ifcProject, ifcModel,
					"VALLAREX", true, changes);
			XfcPropOrQuantSet.setPropOrQuant(propertySet, ifcModel, "REFERENTIEL", IfcText.class,
					referentiel.getCode(), changes);
			// The set-or-create and the value write are applied together from one list.
			Xfc.applyDataXfcModelChanges(changes);
		}
	} 
	
	
	/**
	 * Getter generic method : getIndoorParkingArea
	 */
	static public float getIndoorParkingArea(IfcBuilding ifcBuilding, int variantNumber) {
		// Acces par la propriété sur l'ifcBuilding
		String indoorParkingAreaAsString = XfcObject.getStringValueForPropOrQuant(ifcBuilding, "VALLAREX",
				"INDOOR_PARKING_AREA_VARIANT_" + variantNumber);
		// The key carries the variant, e.g. variant 1 reads "INDOOR_PARKING_AREA_VARIANT_1".
		Float indoorParkingArea = null;
		if (indoorParkingAreaAsString != null) {
			try {
				// 2. Conversion la valeur String en float
				indoorParkingArea = Float.parseFloat(indoorParkingAreaAsString);
			} catch (Exception e) {
				System.out.println("FIXME Erreur interne getIndoorParkingArea = " + indoorParkingAreaAsString
						+ " exception:" + e.getMessage());
			}
		}
		// Absent or unparsable values read as 0.
		return indoorParkingArea!=null?indoorParkingArea:0f;
	}

	/**
	 * Setter generic method : setIndoorParkingArea
	 */
	static public void setIndoorParkingArea(IfcBuilding ifcBuilding, IfcModel ifcModel, int variantNumber, Float indoorParkingArea) {
		if (indoorParkingArea != null)
		{
			List<IDataXfcModelChange> changes = new ArrayList<IDataXfcModelChange>();
			IfcPropertySetDefinition propertySet = XfcObject.getOrCreatePropOrQuantSet(ifcBuilding, ifcModel,
					"VALLAREX", true, changes);
			// The float is stored as its string form, e.g. 12.5f becomes "12.5", which the getter
			// parses back with Float.parseFloat.
			XfcPropOrQuantSet.setPropOrQuant(propertySet, ifcModel, "INDOOR_PARKING_AREA_VARIANT_" + variantNumber, IfcReal.class,
					indoorParkingArea + "", changes);
			if (!changes.isEmpty()) {
				Xfc.applyDataXfcModelChanges(changes);
			}
		}
	}


	/**
	 * Getter generic method : getFloorAreaSdp
	 */
	static public Float getFloorAreaSdp(IfcBuilding ifcBuilding, int variantNumber) {
		// Acces par la propriété sur l'ifcBuilding
		String floorAreaAsString = XfcObject.getStringValueForPropOrQuant(ifcBuilding, "VALLAREX",
				"FLOOR_AREA_SDP_VARIANT_" + variantNumber);
		Float floorArea = null;
		if (floorAreaAsString != null) {
			try {
				// 2. Conversion la valeur String en float
				floorArea = Float.parseFloat(floorAreaAsString);
			} catch (Exception e) {
				System.out.println("FIXME Erreur interne getFloorAreaSdp = " + floorAreaAsString
						+ " exception:" + e.getMessage());
			}
		}
		// Unlike the parking area, this returns null when the value is absent or unparsable, so
		// callers must handle null.
		return floorArea;
	}
	
	
	/**
	 * Ratios are not computed here; each building maps to its raw SDP for the variant.
	 */
	static public Map<IfcBuilding, Float> getBuildingsFloorAreaSdpMap(CoconModel cocomModel, int variantNumber) {
		Collection<IfcBuilding> ifcBuildings = cocomModel.getIfcBuildings();

		Map<IfcBuilding, Float> mapSdp = new HashMap<IfcBuilding, Float>();
		for (IfcBuilding ifcBuilding : ifcBuildings) {
			// Each building needs a readable FLOOR_AREA_SDP value for this variant, because the
			// returned Float is unboxed into a float here.
			float sdp = getFloorAreaSdp(ifcBuilding, variantNumber);
			mapSdp.put(ifcBuilding, sdp);
		}
		
		return mapSdp;
	}
	
	static public Map<IfcBuilding, Float> getBuildingsFloorAreaSdpRatioMap(CoconModel cocomModel, int variantNumber) {
		Map<IfcBuilding, Float> mapRatio = new HashMap<IfcBuilding, Float>();

		Collection<IfcBuilding> ifcBuildings = cocomModel.getIfcBuildings();
		// Exactly one building gets a ratio of 1 without its SDP being read. Zero buildings take
		// this branch, giving a sum of 0 and an empty map.
		if (ifcBuildings.size()!=1) {
		
			Map<IfcBuilding, Float> mapSdp = new HashMap<IfcBuilding, Float>();
			float sdpSum = 0;
			for (IfcBuilding ifcBuilding : ifcBuildings) {
				// Each building needs a readable SDP value for this variant, because the returned
				// Float is unboxed here; the sum covers every building of the model.
				float sdp = getFloorAreaSdp(ifcBuilding, variantNumber);
				mapSdp.put(ifcBuilding, sdp);
				sdpSum+=sdp;
			}
			// no ratio when the total SDP is not positive
			if (sdpSum>0) {
				for(IfcBuilding ifcBuilding : ifcBuildings) {
					// Each ratio is the building's share of the total, e.g. SDPs of 300 and 100
					// give 0.75 and 0.25, so the ratios add up to 1.
					mapRatio.put(ifcBuilding, (float) (mapSdp.get(ifcBuilding)/sdpSum));
				}
			}
		} else {
			mapRatio.put(ifcBuildings.iterator().next(), 1f);
		}
		
		return mapRatio;
		
	}
	
	static public Float getBuildingFloorAreaSdpRatio(CoconModel cocomModel, int variantNumber, IfcBuilding ifcBuilding) {
		Map<IfcBuilding, Float> mapRatio = getBuildingsFloorAreaSdpRatioMap(cocomModel, variantNumber);
		// Null when the building is not in the model's building list, or when the total SDP was
		// not positive and no ratio was stored.
		return mapRatio.get(ifcBuilding);
	}
	


	/**
	 * Setter generic method : setFloorAreaSdp
	 */
	static public void setFloorAreaSdp(IfcBuilding ifcBuilding, IfcModel ifcModel, int variantNumber, Float floorArea) {
		if (floorArea != null)
		{
			List<IDataXfcModelChange> changes = new ArrayList<IDataXfcModelChange>();
			IfcPropertySetDefinition propertySet = XfcObject.getOrCreatePropOrQuantSet(ifcBuilding, ifcModel,
					"VALLAREX", true, changes);
			// Key must match getFloorAreaSdp, e.g. variant 3 writes "FLOOR_AREA_SDP_VARIANT_3".
			XfcPropOrQuantSet.setPropOrQuant(propertySet, ifcModel, "FLOOR_AREA_SDP_VARIANT_" + variantNumber, IfcReal.class,
					floorArea + "", changes);
			if (!changes.isEmpty()) {
				Xfc.applyDataXfcModelChanges(changes);
			}
		}
	}
	

	/**
	 * Getter generic method : getFloorAreaSrt
	 */
	static public Float getFloorAreaSrt(IfcBuilding ifcBuilding, int variantNumber) {
		// Acces par la propriété sur l'ifcBuilding
		String floorAreaAsString = XfcObject.getStringValueForPropOrQuant(ifcBuilding, "VALLAREX",
				"FLOOR_AREA_SRT_VARIANT_" + variantNumber);
		Float floorArea = null;
		if (floorAreaAsString != null) {
			try {
				// 2. Conversion la valeur String en float
				floorArea = Float.parseFloat(floorAreaAsString);
			} catch (Exception e) {
				System.out.println("FIXME Erreur interne getFloorAreaSrt = " + floorAreaAsString
						+ " exception:" + e.getMessage());
			}
		}
		// Null when absent or unparsable.
		return floorArea;
	}

	
	/**
	 * Setter generic method : setFloorAreaSrt
	 */
	static public void setFloorAreaSrt(IfcBuilding ifcBuilding, IfcModel ifcModel, int variantNumber, Float floorArea) {
		if (floorArea != null)
		{
			List<IDataXfcModelChange> changes = new ArrayList<IDataXfcModelChange>();
			IfcPropertySetDefinition propertySet = XfcObject.getOrCreatePropOrQuantSet(ifcBuilding, ifcModel,
					"VALLAREX", true, changes);
			// Key must match getFloorAreaSrt for the same variant number.
			XfcPropOrQuantSet.setPropOrQuant(propertySet, ifcModel, "FLOOR_AREA_SRT_VARIANT_" + variantNumber, IfcReal.class,
					floorArea + "", changes);
			if (!changes.isEmpty()) {
				Xfc.applyDataXfcModelChanges(changes);
			}
		}
	}

	/**
	 * Getter generic method : getFloorAreaShab
	 */
	static public Float getFloorAreaShab(IfcBuilding ifcBuilding, int variantNumber) {
		// Acces par la propriété sur l'ifcBuilding
		String floorAreaAsString = XfcObject.getStringValueForPropOrQuant(ifcBuilding, "VALLAREX",
				"FLOOR_AREA_SHAB_VARIANT_" + variantNumber);
		Float floorArea = null;
		if (floorAreaAsString != null) {
			try {
				// 2. Conversion la valeur String en float
				floorArea = Float.parseFloat(floorAreaAsString);
			} catch (Exception e) {
				System.out.println("FIXME Erreur interne getFloorAreaShab = " + floorAreaAsString
						+ " exception:" + e.getMessage());
			}
		}
		// Null when absent or unparsable.
		return floorArea;
	}


	/**
	 * Setter generic method : setFloorAreaShab
	 */
	static public void setFloorAreaShab(IfcBuilding ifcBuilding, IfcModel ifcModel, int variantNumber, Float floorArea) {
		if (floorArea != null)
		{
			List<IDataXfcModelChange> changes = new ArrayList<IDataXfcModelChange>();
			IfcPropertySetDefinition propertySet = XfcObject.getOrCreatePropOrQuantSet(ifcBuilding, ifcModel,
					"VALLAREX", true, changes);
			// Key must match getFloorAreaShab for the same variant number.
			XfcPropOrQuantSet.setPropOrQuant(propertySet, ifcModel, "FLOOR_AREA_SHAB_VARIANT_" + variantNumber, IfcReal.class,
					floorArea + "", changes);
			if (!changes.isEmpty()) {
				Xfc.applyDataXfcModelChanges(changes);
			}
		}
	}

	/**
	 * Getter generic method : getFloorAreaSurt
	 */
	static public Float getFloorAreaSurt(IfcBuilding ifcBuilding, int variantNumber) {
		// Acces par la propriété sur l'ifcBuilding
		String floorAreaAsString = XfcObject.getStringValueForPropOrQuant(ifcBuilding, "VALLAREX",
				"FLOOR_AREA_SURT_VARIANT_" + variantNumber);
		Float floorArea = null;
		if (floorAreaAsString != null) {
			try {
				// 2. Conversion la valeur String en float
				floorArea = Float.parseFloat(floorAreaAsString);
			} catch (Exception e) {
				System.out.println("FIXME Erreur interne getFloorAreaSurt = " + floorAreaAsString
						+ " exception:" + e.getMessage());
			}
		}
		// Null when absent or unparsable.
		return floorArea;
	}

	

	/**
	 * Setter generic method : setFloorAreaSurt
	 */
	static public void setFloorAreaSurt(IfcBuilding ifcBuilding, IfcModel ifcModel, int variantNumber, Float floorArea) {
		if (floorArea != null)
		{
			List<IDataXfcModelChange> changes = new ArrayList<IDataXfcModelChange>();
			IfcPropertySetDefinition propertySet = XfcObject.getOrCreatePropOrQuantSet(ifcBuilding, ifcModel,
					"VALLAREX", true, changes);
			// Key must match getFloorAreaSurt for the same variant number.
			XfcPropOrQuantSet.setPropOrQuant(propertySet, ifcModel, "FLOOR_AREA_SURT_VARIANT_" + variantNumber, IfcReal.class,
					floorArea + "", changes);
			if (!changes.isEmpty()) {
				Xfc.applyDataXfcModelChanges(changes);
			}
		}
	}
	

	/**
	 * Getter generic method : getSurfCombles
	 */
	static public Float getSurfCombles(IfcBuilding ifcBuilding, int variantNumber) {
		// Acces par la propriété sur l'ifcBuilding
		String surfComblesAsString = XfcObject.getStringValueForPropOrQuant(ifcBuilding, "VALLAREX",
				"SURF_COMBLES" + "_" + variantNumber);
		// Starting at 0 makes a missing or unparsable value return 0 rather than null.
		Float surfCombles = 0f;
		if (surfComblesAsString != null) {
			try {
				// 2. Conversion la valeur String en float
				surfCombles = Float.parseFloat(surfComblesAsString);
			} catch (Exception e) {
				System.out.println("FIXME Erreur interne getSurfCombles = " + surfComblesAsString
						+ " exception:" + e.getMessage());
			}
		}
		return surfCombles;
	}
	
	/**
	 * Setter generic method : setSurfCombles
	 */
	static public void setSurfCombles(IfcBuilding ifcBuilding, IfcModel ifcModel, int variantNumber, Float surfCombles) {
		if (surfCombles != null)
		{
			List<IDataXfcModelChange> changes = new ArrayList<IDataXfcModelChange>();
			IfcPropertySetDefinition propertySet = XfcObject.getOrCreatePropOrQuantSet(ifcBuilding, ifcModel,
					"VALLAREX", true, changes);
			// This key has no "VARIANT" part, e.g. variant 2 writes "SURF_COMBLES_2", and it must
			// stay in step with getSurfCombles.
			XfcPropOrQuantSet.setPropOrQuant(propertySet, ifcModel, "SURF_COMBLES" + "_" + variantNumber, IfcReal.class,
					surfCombles + "", changes);
			if (!changes.isEmpty()) {
				Xfc.applyDataXfcModelChanges(changes);
			}
		}
	}
	
	
	
	/**
	 * Getter generic method : getInhabitantsNumber
	 */
	static public int getInhabitantsNumber(IfcBuilding ifcBuilding, int variantNumber) {
		// Acces par la propriété sur l'ifcBuilding
		String inhabitantsNumberAsString = XfcObject.getStringValueForPropOrQuant(ifcBuilding, "VALLAREX",
				"INHABITANTS_NUMBER" + "_VARIANT_" + variantNumber);
		// The key reads e.g. "INHABITANTS_NUMBER_VARIANT_1" for variant 1.
		Integer inhabitantsNumber = null;
		if (inhabitantsNumberAsString != null) {
			try {
				// 2. Conversion la valeur String en int
				inhabitantsNumber = Integer.parseInt(inhabitantsNumberAsString);
			} catch (Exception e) {
				System.out.println("FIXME Erreur interne inhabitantsNumber = " + inhabitantsNumberAsString
						+ " exception:" + e.getMessage());
			}
		}
		// Absent or non-integer text, such as "2.5", reads as 0.
		return inhabitantsNumber!=null?inhabitantsNumber:0;
	}


}
