/*
 * Builds furniture type objects for IFC2x3 or IFC4 models and records each as an add-objects
 * change in the caller's list. createInstance picks a builder from the model's schema string. Each
 * builder creates the object with a fresh global id, a newly constructed owner history and the
 * name as label, leaving the rest null. It then queues the change and returns the object.
 */
package com.vallarex.xfc.typeobject;

import com.welvorix.ifctoolbox.ifc.IfcFurnitureType;
import com.welvorix.ifctoolbox.ifc.IfcLabel;
import com.welvorix.ifctoolbox.ifc.IfcOwnerHistory;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.xfc.Xfc;
import com.vallarex.xfc.modelchange.DataXfcAddObjectsModelChange;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;

import java.util.List;

public class XfcFurnitureType extends XfcElementType {

	/**
	 * An unrecognised or null schema string prints a console message and returns null, adding
	 * nothing to dataXfcModelChanges.
	 */
	public static IfcFurnitureType createInstance(IfcModel ifcModel, String name, List<IDataXfcModelChange> dataXfcModelChanges) {

		if (Xfc.IFC2X3.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
			return createInstance_Ifc2x3(ifcModel, name, dataXfcModelChanges);
		} else if (Xfc.IFC4.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
			return createInstance_Ifc4(ifcModel, name, dataXfcModelChanges);
		}
		System.out.println("IfcFurnitureType  - createInstance version IFC inconnue !");
		return null;
	}

	private static IfcFurnitureType createInstance_Ifc2x3(IfcModel ifcModel, String name, List<IDataXfcModelChange> dataXfcModelChanges) {
		IfcFurnitureType newIfcObj = new IfcFurnitureType.Ifc2x3.Instance(createIfcGloballyUniqueId_Ifc2x3(), new IfcOwnerHistory.Ifc2x3.Instance(),
				new IfcLabel.Ifc2x3(name, true), null, null, null, null, null, null, null);
		DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel, newIfcObj);
		dataXfcModelChanges.add(addObjectsModelChange);
		return newIfcObj;
	}

	private static IfcFurnitureType createInstance_Ifc4(IfcModel ifcModel, String name, List<IDataXfcModelChange> dataXfcModelChanges) {
		// The IFC4 constructor here takes eight trailing nulls against seven for IFC2x3 above, so
		// the two argument lists differ in length.
		IfcFurnitureType newIfcObj = new IfcFurnitureType.Ifc4.Instance(createIfcGloballyUniqueId_Ifc4(), new IfcOwnerHistory.Ifc4.Instance(),
				new IfcLabel.Ifc4(name, true), null, null, null, null, null, null, null, null);
		DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel, newIfcObj);
		dataXfcModelChanges.add(addObjectsModelChange);
		return newIfcObj;
	}

}
