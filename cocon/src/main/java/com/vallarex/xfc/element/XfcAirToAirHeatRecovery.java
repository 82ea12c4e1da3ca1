/*
 * Builds an IfcAirToAirHeatRecovery for IFC4 models and logs its creation in the caller's change
 * list. createInstance returns null for IFC2X3 without a message, and prints one for any other
 * unknown schema. On the IFC4 path, the object gets the supplied uuid as GlobalId, a fresh owner
 * history and the name; every other attribute stays null.
 */
package com.vallarex.xfc.element;

import com.welvorix.ifctoolbox.ifc.IfcAirToAirHeatRecovery;
import com.welvorix.ifctoolbox.ifc.IfcGloballyUniqueId;
import com.welvorix.ifctoolbox.ifc.IfcLabel;
import com.welvorix.ifctoolbox.ifc.IfcOwnerHistory;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.xfc.Xfc;
import com.vallarex.xfc.modelchange.DataXfcAddObjectsModelChange;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;

import java.util.List;

public class XfcAirToAirHeatRecovery extends XfcBuildingElement {
	
	/**
	 * Public, static, and shaped (IfcModel, String, String, List) so the reflective lookup in
	 * XfcBuildingElement can invoke it with a null receiver.
	 */
	public static IfcAirToAirHeatRecovery createInstance(IfcModel ifcModel, String name, String uuid, List<IDataXfcModelChange> dataXfcModelChanges) {
		if (Xfc.IFC2X3.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
			return null;
		} else if (Xfc.IFC4.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
			return createInstance_Ifc4(ifcModel, name, uuid, dataXfcModelChanges);
		} else {
			System.out.println("IfcAirToAirHeatRecovery - createInstance version IFC inconnue !");
			return null;
		}
	}
	
	private static IfcAirToAirHeatRecovery createInstance_Ifc4(IfcModel ifcModel, String name, String uuid, List<IDataXfcModelChange> dataXfcModelChanges) {
		// The arguments follow the IFC4 attribute order, and the trailing comments name the null
		// slots. A new value must go in its matching position, or it will be taken as a different
		// attribute.
		IfcAirToAirHeatRecovery newIfcObj = new IfcAirToAirHeatRecovery.Ifc4.Instance(	new IfcGloballyUniqueId.Ifc4(uuid, true),
																						new IfcOwnerHistory.Ifc4.Instance(),
																						new IfcLabel.Ifc4(name, true),
																						null,	// Description
																						null,	// ObjectType
																						null,	// ObjectPlacement
																						null,	// Representation
																						null,	// Tag
																						null);	// PredefinedType
		DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel, newIfcObj);
		dataXfcModelChanges.add(addObjectsModelChange );
		return newIfcObj;
	}

}
