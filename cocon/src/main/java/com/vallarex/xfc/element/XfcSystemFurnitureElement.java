/*
 * Creates a system-furniture element for an IFC4 model, records its addition on a caller-owned
 * list of model changes, and returns the new entity. Schema detection happens in the public
 * method, and IFC2X3 and unknown schemas return null.
 */
package com.vallarex.xfc.element;

import com.welvorix.ifctoolbox.ifc.IfcGloballyUniqueId;
import com.welvorix.ifctoolbox.ifc.IfcLabel;
import com.welvorix.ifctoolbox.ifc.IfcOwnerHistory;
import com.welvorix.ifctoolbox.ifc.IfcSystemFurnitureElement;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.xfc.Xfc;
import com.vallarex.xfc.modelchange.DataXfcAddObjectsModelChange;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;

import java.util.List;

public class XfcSystemFurnitureElement extends XfcBuildingElement {

	public static IfcSystemFurnitureElement createInstance(IfcModel ifcModel, String name, String uuid, List<IDataXfcModelChange> dataXfcModelChanges) {

		// An IFC2X3 model gets null silently; only the unknown-schema branch below prints a
		// message.
		if (Xfc.IFC2X3.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
			// not supported in IFC2x3
			return null;
		} else if (Xfc.IFC4.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
			return createInstance_Ifc4(ifcModel, name, uuid, dataXfcModelChanges);
		}
		else {
			// Any other schema string, including null because equalsIgnoreCase returns false for
			// it, is logged to standard output and returns null rather than throwing.
			System.out.println("IfcSystemFurnitureElement   - createInstance version IFC inconnue !"); //$NON-NLS-1$
			return null;
		}
	}

	private static IfcSystemFurnitureElement createInstance_Ifc4(IfcModel ifcModel, String name, String uuid, List<IDataXfcModelChange> dataXfcModelChanges) {

		IfcSystemFurnitureElement newIfcObj = new IfcSystemFurnitureElement.Ifc4.Instance(
				new IfcGloballyUniqueId.Ifc4(uuid, true),
				new IfcOwnerHistory.Ifc4.Instance(),
				new IfcLabel.Ifc4(name, true),
				null, null, null, null, null, null);

		DataXfcAddObjectsModelChange	addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel, newIfcObj);
		dataXfcModelChanges.add(addObjectsModelChange);

		return newIfcObj;
	}
}
