/*
 * Creates a named IfcStackTerminalType for either an IFC2X3 or an IFC4 model, choosing the
 * schema-specific constructor from the model's schema string. Each branch builds the object with
 * an id from the inherited helper and a new owner history. It then wraps the object with the model
 * in a DataXfcAddObjectsModelChange, appends that change to the caller's list and returns the
 * object. An unrecognised schema prints a message and returns null without touching the list.
 */
package com.vallarex.xfc.typeobject;

import com.welvorix.ifctoolbox.ifc.IfcLabel;
import com.welvorix.ifctoolbox.ifc.IfcOwnerHistory;
import com.welvorix.ifctoolbox.ifc.IfcStackTerminalType;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.xfc.Xfc;
import com.vallarex.xfc.modelchange.DataXfcAddObjectsModelChange;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;

import java.util.List;

public class XfcStackTerminalType extends XfcElementType{
	public static IfcStackTerminalType createInstance(IfcModel ifcModel, String name, List<IDataXfcModelChange> dataXfcModelChanges) {
		// The comparison ignores case, so a schema string that differs from the constant only in
		// letter case takes the same branch.
		if (Xfc.IFC2X3.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
			return createInstance_Ifc2x3(ifcModel, name, dataXfcModelChanges);
		} else if (Xfc.IFC4.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
			return createInstance_Ifc4(ifcModel, name, dataXfcModelChanges);
		} else {
			System.out.println("IfcStackTerminalType - createInstance version IFC inconnue !");
			return null;
		}
	}
	
	private static IfcStackTerminalType createInstance_Ifc2x3(IfcModel ifcModel, String name, List<IDataXfcModelChange> dataXfcModelChanges) {
		// The id, the owner history and the label all come from Ifc2x3 nested classes, matching
		// this branch, and the seven trailing attributes are left null.
		IfcStackTerminalType newIfcObj = new IfcStackTerminalType.Ifc2x3.Instance(createIfcGloballyUniqueId_Ifc2x3(), new IfcOwnerHistory.Ifc2x3.Instance(), new IfcLabel.Ifc2x3(name,true), null, null, null, null, null, null, null);
		DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel, newIfcObj);
		// The change is added only after construction succeeds, so a constructor that throws
		// leaves the caller's list unchanged.
		dataXfcModelChanges.add(addObjectsModelChange);
		return newIfcObj;
	}
	
	private static IfcStackTerminalType createInstance_Ifc4(IfcModel ifcModel, String name, List<IDataXfcModelChange> dataXfcModelChanges) {
		// Mirrors the IFC2X3 path, using the Ifc4 id helper and classes and the same seven null
		// attributes.
		IfcStackTerminalType newIfcObj = new IfcStackTerminalType.Ifc4.Instance(createIfcGloballyUniqueId_Ifc4(), new IfcOwnerHistory.Ifc4.Instance(), new IfcLabel.Ifc4(name,true), null, null, null, null, null, null, null);
		DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel, newIfcObj);
		dataXfcModelChanges.add(addObjectsModelChange);
		return newIfcObj;
	}
}
