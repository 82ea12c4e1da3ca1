/*
 * Creates a named IfcSwitchingDeviceType for an IFC2X3 or IFC4 model and registers it as an add
 * change in the caller's list. The public method picks a private builder from the model's schema
 * string, compared case-insensitively. Each builder makes the object with an id from the inherited
 * helper, a new owner history and the label, wraps it with the model in a change, appends the
 * change and returns the object. Unknown schemas print a message, return null and leave the list
 * untouched.
 */
package com.vallarex.xfc.typeobject;

import com.welvorix.ifctoolbox.ifc.IfcLabel;
import com.welvorix.ifctoolbox.ifc.IfcOwnerHistory;
import com.welvorix.ifctoolbox.ifc.IfcSwitchingDeviceType;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.xfc.Xfc;
import com.vallarex.xfc.modelchange.DataXfcAddObjectsModelChange;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;

import java.util.List;

public class XfcSwitchingDeviceType extends XfcElementType{
	public static IfcSwitchingDeviceType createInstance(IfcModel ifcModel, String name, List<IDataXfcModelChange> dataXfcModelChanges) {
		// A null schema string matches neither constant and takes the final branch.
		if (Xfc.IFC2X3.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
			return createInstance_Ifc2x3(ifcModel, name, dataXfcModelChanges);
		} else if (Xfc.IFC4.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
			return createInstance_Ifc4(ifcModel, name, dataXfcModelChanges);
		} else {
			System.out.println("IfcSwitchingDeviceType - createInstance version IFC inconnue !");
			return null;
		}
	}
	
	private static IfcSwitchingDeviceType createInstance_Ifc2x3(IfcModel ifcModel, String name, List<IDataXfcModelChange> dataXfcModelChanges) {
		// All parts come from Ifc2x3 nested classes to match the schema, and the seven attributes
		// after the label stay null.
		IfcSwitchingDeviceType newIfcObj = new IfcSwitchingDeviceType.Ifc2x3.Instance(createIfcGloballyUniqueId_Ifc2x3(), new IfcOwnerHistory.Ifc2x3.Instance(), new IfcLabel.Ifc2x3(name,true), null, null, null, null, null, null, null);
		DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel, newIfcObj);
		// The list is appended to only after construction, so a failing constructor adds nothing.
		dataXfcModelChanges.add(addObjectsModelChange);
		return newIfcObj;
	}
	
	private static IfcSwitchingDeviceType createInstance_Ifc4(IfcModel ifcModel, String name, List<IDataXfcModelChange> dataXfcModelChanges) {
		// Same sequence as the IFC2X3 builder, using the Ifc4 classes and id helper.
		IfcSwitchingDeviceType newIfcObj = new IfcSwitchingDeviceType.Ifc4.Instance(createIfcGloballyUniqueId_Ifc4(), new IfcOwnerHistory.Ifc4.Instance(), new IfcLabel.Ifc4(name,true), null, null, null, null, null, null, null);
		DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel, newIfcObj);
		dataXfcModelChanges.add(addObjectsModelChange);
		return newIfcObj;
	}
}
