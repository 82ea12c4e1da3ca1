/*
 * Builds an IfcAirTerminal with a caller-chosen GlobalId for an IFC4 model and records it as a
 * change. createInstance branches on the model's schema string. IFC4 goes to createInstance_Ifc4,
 * IFC2X3 returns null with no message, and any other schema prints a message and returns null.
 * Only GlobalId, owner history and Name are filled.
 */
package com.vallarex.xfc.element;

import com.welvorix.ifctoolbox.ifc.IfcAirTerminal;
import com.welvorix.ifctoolbox.ifc.IfcGloballyUniqueId;
import com.welvorix.ifctoolbox.ifc.IfcLabel;
import com.welvorix.ifctoolbox.ifc.IfcOwnerHistory;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.xfc.Xfc;
import com.vallarex.xfc.modelchange.DataXfcAddObjectsModelChange;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;

import java.util.List;

public class XfcAirTerminal extends XfcBuildingElement {
	
	/**
	 * The (IfcModel, String, String, List) signature, with name before uuid, is the one
	 * createBuildingEltInstance finds by reflection.
	 */
	public static IfcAirTerminal createInstance(IfcModel ifcModel, String name, String uuid, List<IDataXfcModelChange> dataXfcModelChanges) {
		if (Xfc.IFC2X3.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
			return null;
		} else if (Xfc.IFC4.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
			return createInstance_Ifc4(ifcModel, name, uuid, dataXfcModelChanges);
		} else {
			System.out.println("IfcAirTerminal   - createInstance version IFC inconnue !");
			return null;
		}
	}
	
	private static IfcAirTerminal createInstance_Ifc4(IfcModel ifcModel, String name, String uuid, List<IDataXfcModelChange> dataXfcModelChanges) {
		IfcAirTerminal newIfcObj = new IfcAirTerminal.Ifc4.Instance(	new IfcGloballyUniqueId.Ifc4(uuid, true),
																		new IfcOwnerHistory.Ifc4.Instance(),
																		new IfcLabel.Ifc4(name, true),
																		null,	// Description
																		null,	// ObjectType
																		null,	// ObjectPlacement
																		null,	// Representation
																		null,	// Tag
																		null);	// PredefinedType
		// The caller gets the object back, and dataXfcModelChanges gets an add record naming
		// ifcModel and this object. Without this append, that list would hold no trace of the
		// creation.
		DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel, newIfcObj);
		dataXfcModelChanges.add(addObjectsModelChange );
		return newIfcObj;
	}

}
