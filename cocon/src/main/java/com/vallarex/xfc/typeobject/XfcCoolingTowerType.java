/*
 * Creates a new IfcCoolingTowerType labelled with the given name and notes it in the caller's
 * change list. The public createInstance reads the model's schema string and picks the IFC2x3 or
 * IFC4 builder, ignoring letter case. Both builders pass a generated identifier, a new owner
 * history and the label, followed by seven null attributes. They wrap the new object in a
 * DataXfcAddObjectsModelChange tied to ifcModel, append it to the list, and return the object.
 */
package com.vallarex.xfc.typeobject;

import com.welvorix.ifctoolbox.ifc.IfcCoolingTowerType;
import com.welvorix.ifctoolbox.ifc.IfcLabel;
import com.welvorix.ifctoolbox.ifc.IfcOwnerHistory;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.xfc.Xfc;
import com.vallarex.xfc.modelchange.DataXfcAddObjectsModelChange;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;

import java.util.List;

public class XfcCoolingTowerType extends XfcElementType {

	public static IfcCoolingTowerType createInstance(
			IfcModel ifcModel, String name, List<IDataXfcModelChange> dataXfcModelChanges
	) {
		if (Xfc.IFC2X3.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
			return createInstance_Ifc2x3(ifcModel, name, dataXfcModelChanges);
		}
		else if (Xfc.IFC4.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
			return createInstance_Ifc4(ifcModel, name, dataXfcModelChanges);
		}
		else {
			// An unmatched schema leaves the list untouched and yields null.
			System.out.println("IfcCoolingTowerType - createInstance version IFC inconnue !");
			return null;
		}
	}

	private static IfcCoolingTowerType createInstance_Ifc2x3(
			IfcModel ifcModel, String name, List<IDataXfcModelChange> dataXfcModelChanges
	) {
		IfcCoolingTowerType newIfcObj = new IfcCoolingTowerType.Ifc2x3.Instance(
			createIfcGloballyUniqueId_Ifc2x3(),
			new IfcOwnerHistory.Ifc2x3.Instance(),
			new IfcLabel.Ifc2x3(name, true),
			null, null, null, null, null, null, null);

		// The change is appended before the object is returned, so the caller's list already holds
		// it on return; a null list would throw NullPointerException here, after the object was
		// built.
		DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel, newIfcObj);
		dataXfcModelChanges.add(addObjectsModelChange);

		return newIfcObj;
	}

	private static IfcCoolingTowerType createInstance_Ifc4(
			IfcModel ifcModel, String name, List<IDataXfcModelChange> dataXfcModelChanges
	) {
		IfcCoolingTowerType newIfcObj = new IfcCoolingTowerType.Ifc4.Instance(
			createIfcGloballyUniqueId_Ifc4(),
			new IfcOwnerHistory.Ifc4.Instance(),
			new IfcLabel.Ifc4(name, true),
			null, null, null, null, null, null, null);

		DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel, newIfcObj);
		dataXfcModelChanges.add(addObjectsModelChange);

		return newIfcObj;
	}
}
