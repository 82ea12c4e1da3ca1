/*
 * Produces a minimal IFC4 vibration isolator and registers its creation in the caller's change
 * list. createInstance reads the model's schema string and dispatches. An IFC4 model reaches
 * createInstance_Ifc4, which fills GlobalId, a new owner history and Name and leaves the remaining
 * six attributes null. An IFC2X3 model returns null silently, and any other schema returns null
 * after printing a message. The same list and model passed in are the ones the recorded change
 * refers to.
 */
package com.vallarex.xfc.element;

import com.welvorix.ifctoolbox.ifc.IfcGloballyUniqueId;
import com.welvorix.ifctoolbox.ifc.IfcLabel;
import com.welvorix.ifctoolbox.ifc.IfcOwnerHistory;
import com.welvorix.ifctoolbox.ifc.IfcVibrationIsolator;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.xfc.Xfc;
import com.vallarex.xfc.modelchange.DataXfcAddObjectsModelChange;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;

import java.util.List;

public class XfcVibrationIsolator extends XfcBuildingElement {

	
	/*
	 * utilisation de la classe Ifc4 uniquement, la version Ifc2x3 n'est pas geree (retourne null)
	 */
	public static IfcVibrationIsolator createInstance(IfcModel ifcModel, String name, String uuid, List<IDataXfcModelChange> dataXfcModelChanges) {
		// The schema string decides the branch, compared without regard to case. IFC2X3 is
		// explicitly unsupported here.
		if (Xfc.IFC2X3.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
			return null;
		} else if (Xfc.IFC4.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
			return createInstance_Ifc4(ifcModel, name, uuid, dataXfcModelChanges);
		}
		// This is reached only when the schema is neither IFC2X3 nor IFC4. Both null paths append
		// nothing.
		System.out.println("IfcVibrationIsolator   - createInstance version IFC inconnue !");
		return null;
	}
	
	/*
	 * attribut minimum
	 */
	private static IfcVibrationIsolator createInstance_Ifc4(IfcModel ifcModel, String name, String uuid, List<IDataXfcModelChange> dataXfcModelChanges) {
		// The uuid and name are wrapped in IFC4 value types. Description through PredefinedType
		// are passed as null, so placement and geometry must be set elsewhere if needed.
		IfcVibrationIsolator newIfcObj = new IfcVibrationIsolator.
				Ifc4.Instance(
						new IfcGloballyUniqueId.Ifc4(uuid, true) //GlobalId
						, new IfcOwnerHistory.Ifc4.Instance()
						, new IfcLabel.Ifc4(name, true)
						, null //Description
						, null //ObjectType
						, null //ObjectPlacement
						, null //Representation
						, null //Tag
						, null //PredefinedType
				);
		// creation et ajout de l'operation
		DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel, newIfcObj);
		// The change holds both the model and the new entity, which ties the add to this model.
		dataXfcModelChanges.add(addObjectsModelChange);
		return newIfcObj;	
	}


}
