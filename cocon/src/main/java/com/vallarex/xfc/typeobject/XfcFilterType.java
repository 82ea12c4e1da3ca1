/*
 * Produces filter type objects for IFC2x3 or IFC4 models and queues their addition in a
 * caller-owned change list. createInstance compares the model's schema string against the two
 * schema constants and calls the matching builder. That builder gives the object a new global id,
 * a newly constructed owner history and the name as label, with the other attributes null. It
 * wraps the model and object in an add-objects change, appends it, and returns the object.
 */
package com.vallarex.xfc.typeobject;

import com.welvorix.ifctoolbox.ifc.IfcFilterType;
import com.welvorix.ifctoolbox.ifc.IfcLabel;
import com.welvorix.ifctoolbox.ifc.IfcOwnerHistory;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.xfc.Xfc;
import com.vallarex.xfc.modelchange.DataXfcAddObjectsModelChange;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;

import java.util.List;

public class XfcFilterType extends XfcElementType {

	/**
	 * Returns null after printing a console message when the schema string matches neither
	 * constant case-insensitively; a null schema string also lands here.
	 */
	public static IfcFilterType createInstance(IfcModel ifcModel, String name, List<IDataXfcModelChange> dataXfcModelChanges) {

		if (Xfc.IFC2X3.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
			return createInstance_Ifc2x3(ifcModel, name, dataXfcModelChanges);
		} else if (Xfc.IFC4.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
			return createInstance_Ifc4(ifcModel, name, dataXfcModelChanges);
		}
		System.out.println("IfcFilterType - createInstance version IFC inconnue !");
		return null;
	}

	private static IfcFilterType createInstance_Ifc2x3(IfcModel ifcModel, String name, List<IDataXfcModelChange> dataXfcModelChanges) {
		IfcFilterType newIfcObj = new IfcFilterType.Ifc2x3.Instance(createIfcGloballyUniqueId_Ifc2x3(), new IfcOwnerHistory.Ifc2x3.Instance(),
				new IfcLabel.Ifc2x3(name, true), null, null, null, null, null, null, null);
		// The change is appended only after the object is built, so a failing constructor leaves
		// the list unchanged; the list must be non-null and accept additions.
		DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel, newIfcObj);
		dataXfcModelChanges.add(addObjectsModelChange);
		return newIfcObj;
	}

	private static IfcFilterType createInstance_Ifc4(IfcModel ifcModel, String name, List<IDataXfcModelChange> dataXfcModelChanges) {
		IfcFilterType newIfcObj = new IfcFilterType.Ifc4.Instance(createIfcGloballyUniqueId_Ifc4(), new IfcOwnerHistory.Ifc4.Instance(),
				new IfcLabel.Ifc4(name, true), null, null, null, null, null, null, null);
		DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel, newIfcObj);
		dataXfcModelChanges.add(addObjectsModelChange);
		return newIfcObj;
	}

}
