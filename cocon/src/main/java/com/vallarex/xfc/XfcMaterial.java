/*
 * Creates a named IfcMaterial in the schema of a given model and records its addition.
 * createInstance picks the Ifc2x3 or Ifc4 builder by comparing the model's schema string with
 * Xfc's constants, ignoring case. Each builder wraps the name in a label of that schema and builds
 * the material. It then appends a DataXfcAddObjectsModelChange for the material to the caller's
 * list, so that list must be non-null and modifiable.
 */
package com.vallarex.xfc;

import com.welvorix.ifctoolbox.ifc.IfcLabel;
import com.welvorix.ifctoolbox.ifc.IfcMaterial;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.xfc.modelchange.DataXfcAddObjectsModelChange;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;

import java.util.List;

public class XfcMaterial {

	/**
	 * Creation d'un IfcMaterial (version IFC du modèle)
	 */
	public static IfcMaterial createInstance(IfcModel ifcModel, String name, String uuid,
			List<IDataXfcModelChange> dataXfcModelChanges) {
		if (Xfc.IFC2X3.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
			return createInstance_Ifc2x3(ifcModel, name, uuid, dataXfcModelChanges);
		} else if (Xfc.IFC4.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
			return createInstance_Ifc4(ifcModel, name, uuid, dataXfcModelChanges);
		} else {
			System.out.println("IfcMaterial - createInstance version IFC inconnue !");
		}
		// With an unknown schema, null is returned and nothing is added to the list.
		return null;
	}
	
	private static IfcMaterial createInstance_Ifc2x3(IfcModel ifcModel, String name, String uuid,
			List<IDataXfcModelChange> dataXfcModelChanges) {
		IfcMaterial newIfcObj = new IfcMaterial.Ifc2x3.Instance(
				new IfcLabel.Ifc2x3(name, true));
		DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(
				ifcModel, newIfcObj);
		// The change is appended after the material is fully built, so the queued entry refers to
		// the same object that is returned.
		dataXfcModelChanges.add(addObjectsModelChange);

		return newIfcObj;
	}
	
	private static IfcMaterial createInstance_Ifc4(IfcModel ifcModel, String name, String uuid,
			List<IDataXfcModelChange> dataXfcModelChanges) {
		IfcMaterial newIfcObj = new IfcMaterial.Ifc4.Instance(
				new IfcLabel.Ifc4(name, true), null, null);
		DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(
				ifcModel, newIfcObj);
		dataXfcModelChanges.add(addObjectsModelChange);
		return newIfcObj;
	}

}
