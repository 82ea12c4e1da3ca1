/*
 * Creates a new IfcDiscreteAccessoryType named by the caller and records it as an add change in
 * the caller's list. The schema string of the model, compared case-insensitively with Xfc.IFC2X3
 * and Xfc.IFC4, selects one of two builders. Both builders set the identifier, a new owner history
 * and the label. They then append a DataXfcAddObjectsModelChange for ifcModel and the object
 * before returning it.
 */
package com.vallarex.xfc.typeobject;

import com.welvorix.ifctoolbox.ifc.IfcDiscreteAccessoryType;
import com.welvorix.ifctoolbox.ifc.IfcLabel;
import com.welvorix.ifctoolbox.ifc.IfcOwnerHistory;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.xfc.Xfc;
import com.vallarex.xfc.modelchange.DataXfcAddObjectsModelChange;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;

import java.util.List;

public class XfcDiscreteAccessoryType extends XfcElementType {

	public static IfcDiscreteAccessoryType createInstance(
			IfcModel ifcModel, String name, List<IDataXfcModelChange> dataXfcModelChanges
	) {
		if (Xfc.IFC2X3.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
			return createInstance_Ifc2x3(ifcModel, name, dataXfcModelChanges);
		}
		else if (Xfc.IFC4.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
			return createInstance_Ifc4(ifcModel, name, dataXfcModelChanges);
		}
		else {
			// Neither schema matched, so the caller receives null and the change list is
			// unchanged.
			System.out.println("IfcDiscreteAccessoryType - createInstance version IFC inconnue !");
			return null;
		}
	}

	private static IfcDiscreteAccessoryType createInstance_Ifc2x3(
			IfcModel ifcModel, String name, List<IDataXfcModelChange> dataXfcModelChanges
	) {
		// The IFC2x3 constructor here takes six null attributes after the label, one fewer than
		// the IFC4 builder below.
		IfcDiscreteAccessoryType newIfcObj = new IfcDiscreteAccessoryType.Ifc2x3.Instance(
			createIfcGloballyUniqueId_Ifc2x3(),
			new IfcOwnerHistory.Ifc2x3.Instance(),
			new IfcLabel.Ifc2x3(name, true),
			null, null, null, null, null, null);

		DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel, newIfcObj);
		dataXfcModelChanges.add(addObjectsModelChange);

		return newIfcObj;
	}

	private static IfcDiscreteAccessoryType createInstance_Ifc4(
			IfcModel ifcModel, String name, List<IDataXfcModelChange> dataXfcModelChanges
	) {
		// The IFC4 constructor gets seven null attributes after the label.
		IfcDiscreteAccessoryType newIfcObj = new IfcDiscreteAccessoryType.Ifc4.Instance(
			createIfcGloballyUniqueId_Ifc4(),
			new IfcOwnerHistory.Ifc4.Instance(),
			new IfcLabel.Ifc4(name, true),
			null, null, null, null, null, null, null);

		DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel, newIfcObj);
		dataXfcModelChanges.add(addObjectsModelChange);

		return newIfcObj;
	}
}
