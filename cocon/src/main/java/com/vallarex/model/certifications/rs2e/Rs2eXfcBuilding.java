/*
 * Scans a building's property sets for variant-zone sets and turns each well-formed one into an
 * Rs2eZone, taking the variant number and zone index from the set's name.
 */
package com.vallarex.model.certifications.rs2e;

import com.welvorix.ifctoolbox.ifc.IfcBuilding;
import com.welvorix.ifctoolbox.ifc.IfcObject;
import com.welvorix.ifctoolbox.ifc.IfcPropertySet;
import com.welvorix.ifctoolbox.ifc.IfcPropertySetDefinition;
import com.vallarex.model.core.CoconModel;
import com.vallarex.xfc.XfcObject;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class Rs2eXfcBuilding {
	/**
	 * Builds one zone per property set named VALLAREX_RS2E_VARIANTZONE_<variant>_<zone>; other
	 * sets are skipped, and an empty list comes back when none match.
	 */
	public static List<Rs2eZone> getZones(CoconModel coconModel, IfcBuilding ifcBuilding) {

		List<Rs2eZone> zones = new ArrayList<>();

		// The building is cast to IfcObject to fetch both property and quantity sets, and only
		// IfcPropertySet entries are kept below.
		List<IfcPropertySetDefinition> pqSets = XfcObject.getPropOrQuantSets((IfcObject) ifcBuilding);
		for (IfcPropertySetDefinition pqSet : pqSets) {
			if (pqSet instanceof IfcPropertySet) {
				String name = pqSet.getName().getDecodedValue();

				if (name.startsWith("VALLAREX_RS2E_VARIANTZONE_")) {

					String rightPart = name.substring("VALLAREX_RS2E_VARIANTZONE_".length());
					// For example, suffix 2_3 splits into variant 2 and zone 3, while 2_3_4 or a
					// bare 2 fails the length check.
					String splitted[] = rightPart.split("_");

					// isNumeric rejects empty parts and signs, so _3 or 2_-1 are skipped.
					if (splitted.length == 2 && StringUtils.isNumeric(splitted[0]) && StringUtils.isNumeric(splitted[1])) {

						int variantNumber = Integer.parseInt(splitted[0]);
						int zoneIndex = Integer.parseInt(splitted[1]);

						Rs2eZone zone = new Rs2eZone(coconModel, ifcBuilding, variantNumber, zoneIndex, pqSet);
						zones.add(zone);
					}
				}
			}
		}

		return zones;
	}
}
