package com.vallarex.xfc;

import com.welvorix.ifctoolbox.ifc.IfcSIPrefix;
import com.welvorix.ifctoolbox.ifc.IfcSIUnit;
import com.welvorix.ifctoolbox.ifc.IfcUnit;
import com.welvorix.ifctoolbox.ifc.IfcUnitEnum;
import com.vallarex.model.core.CoUnitUtils;
import com.vallarex.xfc.data.EMeasureType;

import java.util.HashMap;
import java.util.Map;

/**
 * Converts IFC units into symbol strings and keeps each result in one static cache shared by all
 * callers.
 */
public class XfcUnit {

	
	// Cache pour memoriser les unites deja analysees
	protected static Map<IfcUnit, String> unitAsStringMap = new HashMap<>();
	
	
	
	/**
	 * Retourne les unites sous une chaine contenant les symboles
	 * 
	 * @param i_UnitObj - l'unite IFC
	 * 
	 * @return l'unite en chaine (peut etre null)
	 */
	public static String getUnitAsString(IfcUnit i_UnitObj) {
		
		// Only non-null results are ever cached, so a unit that yields null is analysed again on
		// every call.
		String unitAsString = unitAsStringMap.get(i_UnitObj);
		if ( unitAsString != null ) {
			// unite deja analysee
			return unitAsString;
		} 
		
		if ( i_UnitObj instanceof IfcSIUnit) {
			IfcSIUnit ifcSIUnit = (IfcSIUnit)i_UnitObj;
			IfcUnitEnum type = ifcSIUnit.getUnitType();
			
			// Le name est en fait une enum
			String name      = ifcSIUnit.getName().getValue().name();
			IfcSIPrefix prefix = ifcSIUnit.getPrefix();
			
			// -----------------------------------------------------
			// Generation de l'unite prefixee
			// -----------------------------------------------------
			for (EMeasureType measureType : EMeasureType.values()) {
				// Every matching measure type is visited with no break, so if several match, the
				// last one sets the result.
				if (measureType.getIfcUnitTypeAsString().equals(type.toString())) {
					if (prefix == null) {
						unitAsString = measureType.getDefaultUnit();
					} else {
						// The prefix is looked up by its toString form. A prefix missing from the
						// table leaves the result null and is only logged.
						CoUnitUtils.InnerPrefixData prefixData = CoUnitUtils.prefixes.get(prefix.toString());
						if (prefixData != null) {
							// il ne faut pas mettre de ' ' entre unite et prefixe
							unitAsString = prefixData.prefix + measureType.getDefaultUnit();
						} else {
							System.out.println(">>> ERROR - prefix non géré "+prefix+" pour unité "+name); // controle
						}
					}
				}
			}
			
		}
		
		// Gestion du cache des unités
		if ( unitAsString != null ) {
			unitAsStringMap.put(i_UnitObj, unitAsString);
		}

		return unitAsString;
		
	}




}
