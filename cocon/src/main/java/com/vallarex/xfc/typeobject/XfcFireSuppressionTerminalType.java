/*
 * Creates fire suppression terminal type objects for models in the IFC2x3 or IFC4 schema.
 * createInstance selects a builder from the model's schema string. Each builder constructs the
 * object with a fresh global id, a newly constructed owner history and the given name as label,
 * leaving the remaining attributes null. It then records an add-objects change for the model and
 * object in the caller's list. Callers get back the same object that the recorded change refers
 * to.
 */
package com.vallarex.xfc.typeobject;

import com.welvorix.ifctoolbox.ifc.IfcFireSuppressionTerminalType;
import com.welvorix.ifctoolbox.ifc.IfcLabel;
import com.welvorix.ifctoolbox.ifc.IfcOwnerHistory;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.xfc.Xfc;
import com.vallarex.xfc.modelchange.DataXfcAddObjectsModelChange;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;

import java.util.List;

public class XfcFireSuppressionTerminalType extends XfcElementType {

	/**
	 * Either known schema produces exactly one new change entry; any other schema string,
	 * including null, prints a console message, returns null and adds nothing.
	 */
	public static IfcFireSuppressionTerminalType createInstance(IfcModel ifcModel, String name, List<IDataXfcModelChange> dataXfcModelChanges) {

		if (Xfc.IFC2X3.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
			return createInstance_Ifc2x3(ifcModel, name, dataXfcModelChanges);
		} else if (Xfc.IFC4.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
			return createInstance_Ifc4(ifcModel, name, dataXfcModelChanges);
		}
		System.out.println("IfcFireSuppressionTerminalType - createInstance version IFC inconnue !");
		return null;
	}

	private static IfcFireSuppressionTerminalType createInstance_Ifc2x3(IfcModel ifcModel,
			String name, List<IDataXfcModelChange> dataXfcModelChanges) {
		// The IFC2x3 global id helper is used here so the id matches the schema of the IFC2x3
		// label and owner history built alongside it.
		IfcFireSuppressionTerminalType newIfcObj = new IfcFireSuppressionTerminalType.Ifc2x3.Instance(createIfcGloballyUniqueId_Ifc2x3(),
				new IfcOwnerHistory.Ifc2x3.Instance(), new IfcLabel.Ifc2x3(name, true),
				null, null, null, null, null, null, null);
		// The caller's list must be non-null and modifiable, since add is called on it directly.
		DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel, newIfcObj);
		dataXfcModelChanges.add(addObjectsModelChange);
		return newIfcObj;
	}

	private static IfcFireSuppressionTerminalType createInstance_Ifc4(IfcModel ifcModel,
			String name, List<IDataXfcModelChange> dataXfcModelChanges) {
		IfcFireSuppressionTerminalType newIfcObj = new IfcFireSuppressionTerminalType.Ifc4.Instance(createIfcGloballyUniqueId_Ifc4(),
				new IfcOwnerHistory.Ifc4.Instance(), new IfcLabel.Ifc4(name, true),
				null, null, null, null, null, null, null);
		DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel, newIfcObj);
		dataXfcModelChanges.add(addObjectsModelChange);
		return newIfcObj;
	}

}
