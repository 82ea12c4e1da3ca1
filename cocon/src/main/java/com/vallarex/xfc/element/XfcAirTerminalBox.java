/*
 * Builds an IfcAirTerminalBox from a caller-supplied name and uuid, but only for IFC4 models. An
 * IFC2X3 model yields null silently, and an unrecognised schema prints a message before returning
 * null. After construction, an add-objects change is appended to the caller's list, and the new
 * object is returned.
 */
package com.vallarex.xfc.element;

import com.welvorix.ifctoolbox.ifc.IfcAirTerminalBox;
import com.welvorix.ifctoolbox.ifc.IfcGloballyUniqueId;
import com.welvorix.ifctoolbox.ifc.IfcLabel;
import com.welvorix.ifctoolbox.ifc.IfcOwnerHistory;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.xfc.Xfc;
import com.vallarex.xfc.modelchange.DataXfcAddObjectsModelChange;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;

import java.util.List;

public class XfcAirTerminalBox extends XfcBuildingElement {
	
	public static IfcAirTerminalBox createInstance(IfcModel ifcModel, String name, String uuid, List<IDataXfcModelChange> dataXfcModelChanges) {
		if (Xfc.IFC2X3.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
			return null;
		} else if (Xfc.IFC4.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
			// A null uuid goes straight into IfcGloballyUniqueId.Ifc4. createBuildingEltInstance
			// swaps null for a random UUID before calling here, but direct callers get no such
			// default.
			return createInstance_Ifc4(ifcModel, name, uuid, dataXfcModelChanges);
		} else {
			System.out.println("IfcAirTerminalBox  - createInstance version IFC inconnue !");
			return null;
		}
	}
	
	private static IfcAirTerminalBox createInstance_Ifc4(IfcModel ifcModel, String name, String uuid, List<IDataXfcModelChange> dataXfcModelChanges) {
		IfcAirTerminalBox newIfcObj = new IfcAirTerminalBox.Ifc4.Instance(	new IfcGloballyUniqueId.Ifc4(uuid, true),
																			new IfcOwnerHistory.Ifc4.Instance(),
																			new IfcLabel.Ifc4(name, true),
																			null,	// Description
																			null,	// ObjectType
																			null,	// ObjectPlacement
																			null,	// Representation
																			null,	// Tag
																			null);	// PredefinedType
		// The record is built only after the object exists, so it never refers to a half-made
		// instance.
		DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel, newIfcObj);
		dataXfcModelChanges.add(addObjectsModelChange );
		return newIfcObj;
	}

}
