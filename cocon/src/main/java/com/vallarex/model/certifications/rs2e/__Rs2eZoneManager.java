/*
 * Keeps one zone-data object per building in a HashMap. Adding again for the same building
 * replaces the earlier entry, and an unknown building returns null.
 */
package com.vallarex.model.certifications.rs2e;

import com.welvorix.ifctoolbox.ifc.IfcBuilding;

import java.util.HashMap;
import java.util.Map;

public class __Rs2eZoneManager {

	private Map<IfcBuilding, __Rs2eZoneData> zoneDataByBuildingMap = new HashMap<>();

	public void addZoneData(IfcBuilding ifcBuilding, __Rs2eZoneData zoneData) {
		zoneDataByBuildingMap.put(ifcBuilding, zoneData);
	}

	public __Rs2eZoneData getZoneData(IfcBuilding ifcBuilding) {
		return zoneDataByBuildingMap.get(ifcBuilding);
	}
}
