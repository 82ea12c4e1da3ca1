/*
 * Builds a new IfcCooledBeamType with the caller's name in the schema that the model's file
 * declares, and records it as an add change. createInstance compares the schema string, ignoring
 * case, first with Xfc.IFC2X3 and then with Xfc.IFC4, and passes the call to the matching private
 * builder. Each builder sets only the identifier, a new owner history and the name label, and
 * leaves the seven other attributes null. It then appends a DataXfcAddObjectsModelChange for the
 * object to the caller's list before returning the same instance.
 */
package com.vallarex.xfc.typeobject;

import com.welvorix.ifctoolbox.ifc.IfcCooledBeamType;
import com.welvorix.ifctoolbox.ifc.IfcLabel;
import com.welvorix.ifctoolbox.ifc.IfcOwnerHistory;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.xfc.Xfc;
import com.vallarex.xfc.modelchange.DataXfcAddObjectsModelChange;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;

import java.util.List;

public class XfcCooledBeamType extends XfcElementType {

	public static IfcCooledBeamType createInstance(
			IfcModel ifcModel, String name, List<IDataXfcModelChange> dataXfcModelChanges
	) {
		if (Xfc.IFC2X3.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
			return createInstance_Ifc2x3(ifcModel, name, dataXfcModelChanges);
		}
		else if (Xfc.IFC4.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
			return createInstance_Ifc4(ifcModel, name, dataXfcModelChanges);
		}
		else {
			// A schema string that matches neither constant gets only this console message and a
			// null result, and nothing is appended to the change list, so callers must check for
			// null.
			System.out.println("IfcCooledBeamType - createInstance version IFC inconnue !");
			return null;
		}
	}

	private static IfcCooledBeamType createInstance_Ifc2x3(
			IfcModel ifcModel, String name, List<IDataXfcModelChange> dataXfcModelChanges
	) {
		IfcCooledBeamType newIfcObj = new IfcCooledBeamType.Ifc2x3.Instance(
			createIfcGloballyUniqueId_Ifc2x3(),
			new IfcOwnerHistory.Ifc2x3.Instance(),
			new IfcLabel.Ifc2x3(name, true),
			null, null, null, null, null, null, null);

		DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel, newIfcObj);
		dataXfcModelChanges.add(addObjectsModelChange);

		return newIfcObj;
	}

	private static IfcCooledBeamType createInstance_Ifc4(
			IfcModel ifcModel, String name, List<IDataXfcModelChange> dataXfcModelChanges
	) {
		IfcCooledBeamType newIfcObj = new IfcCooledBeamType.Ifc4.Instance(
			createIfcGloballyUniqueId_Ifc4(),
			new IfcOwnerHistory.Ifc4.Instance(),
			new IfcLabel.Ifc4(name, true),
			null, null, null, null, null, null, null);

		DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel, newIfcObj);
		dataXfcModelChanges.add(addObjectsModelChange);

		return newIfcObj;
	}
}
