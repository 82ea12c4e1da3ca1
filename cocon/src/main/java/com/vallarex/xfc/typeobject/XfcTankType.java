/*
 * Creates a named IfcTankType for an IFC2X3 or IFC4 model, chosen by comparing the model's schema
 * string without regard to case, and records it as an add change. Both builders follow the same
 * order: build the object, wrap it with the model in a DataXfcAddObjectsModelChange, append that
 * to the caller's list and return the object. Other schemas print a message and return null
 * without recording anything.
 */
package com.vallarex.xfc.typeobject;

import com.welvorix.ifctoolbox.ifc.IfcLabel;
import com.welvorix.ifctoolbox.ifc.IfcOwnerHistory;
import com.welvorix.ifctoolbox.ifc.IfcTankType;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.xfc.Xfc;
import com.vallarex.xfc.modelchange.DataXfcAddObjectsModelChange;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;

import java.util.List;

public class XfcTankType extends XfcElementType {
	public static IfcTankType createInstance(IfcModel ifcModel, String name, List<IDataXfcModelChange> dataXfcModelChanges) {
		// A null schema string matches neither constant and reaches the final branch.
		if (Xfc.IFC2X3.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
			return createInstance_Ifc2x3(ifcModel, name, dataXfcModelChanges);
		} else if (Xfc.IFC4.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
			return createInstance_Ifc4(ifcModel, name, dataXfcModelChanges);
		} else {
			System.out.println("IfcTankType - createInstance version IFC inconnue !");
			return null;
		}
	}
	
	private static IfcTankType createInstance_Ifc2x3(IfcModel ifcModel, String name, List<IDataXfcModelChange> dataXfcModelChanges) {
		// The id, the owner history and the label come from the Ifc2x3 classes, and the seven
		// remaining attributes are null.
		IfcTankType newIfcObj = new IfcTankType.Ifc2x3.Instance(createIfcGloballyUniqueId_Ifc2x3(), new IfcOwnerHistory.Ifc2x3.Instance(), new IfcLabel.Ifc2x3(name,true), null, null, null, null, null, null, null);
		DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel, newIfcObj);
		// The change is added only after the constructor returns, so a failure leaves the list
		// untouched.
		dataXfcModelChanges.add(addObjectsModelChange);
		return newIfcObj;
	}
	
	private static IfcTankType createInstance_Ifc4(IfcModel ifcModel, String name, List<IDataXfcModelChange> dataXfcModelChanges) {
		// Same steps as the IFC2X3 builder, with the Ifc4 classes and id helper.
		IfcTankType newIfcObj = new IfcTankType.Ifc4.Instance(createIfcGloballyUniqueId_Ifc4(), new IfcOwnerHistory.Ifc4.Instance(), new IfcLabel.Ifc4(name,true), null, null, null, null, null, null, null);
		DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel, newIfcObj);
		dataXfcModelChanges.add(addObjectsModelChange);
		return newIfcObj;
	}
}
