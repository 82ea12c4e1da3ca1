/*
 * Sets the name of an IfcBuildingStorey as a label of the schema that Xfc derives from the
 * storey's own class.
 */
package com.vallarex.xfc;

import com.welvorix.ifctoolbox.ifc.IfcBuildingStorey;
import com.welvorix.ifctoolbox.ifc.IfcLabel;

public class XfcBuildingStorey {


	public static void setName(IfcBuildingStorey ifcBuildingStorey, String name) {
		String ifcVersion = Xfc.getIfcVersion(ifcBuildingStorey.getClass());
		if (Xfc.IFC2X3.equalsIgnoreCase(ifcVersion)) {
			ifcBuildingStorey.setName(new IfcLabel.Ifc2x3(name, true));
		} else if (Xfc.IFC4.equalsIgnoreCase(ifcVersion)) {
			ifcBuildingStorey.setName(new IfcLabel.Ifc4(name, true));
		} else {
			// For any other schema the name is left unchanged and only a console message is
			// printed.
			System.out.println("ifcBuildingStorey.setName !");
		}

	}
	
}
