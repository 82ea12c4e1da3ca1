/*
 * Builds a minimal IFC4 unitary equipment entity for a model and records its addition as a model
 * change. The public factory compares the model's schema string with the known schema names and
 * only forwards IFC4 models to the private builder. The builder sets GlobalId, a new owner history
 * and Name, leaves the other attributes null, and appends one add-objects change to the caller's
 * list. Callers must handle a null return.
 */
package com.vallarex.xfc.element;

import com.welvorix.ifctoolbox.ifc.IfcGloballyUniqueId;
import com.welvorix.ifctoolbox.ifc.IfcLabel;
import com.welvorix.ifctoolbox.ifc.IfcOwnerHistory;
import com.welvorix.ifctoolbox.ifc.IfcUnitaryEquipment;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.xfc.Xfc;
import com.vallarex.xfc.modelchange.DataXfcAddObjectsModelChange;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;

import java.util.List;

public class XfcUnitaryEquipment extends XfcBuildingElement {

	
	/*
	 * utilisation de la classe Ifc4 uniquement, la version Ifc2x3 n'est pas geree (retourne null)
	 */
	public static IfcUnitaryEquipment createInstance(IfcModel ifcModel, String name, String uuid, List<IDataXfcModelChange> dataXfcModelChanges) {
		// The comparison ignores case, so "ifc2x3" and "IFC2X3" take the same branch. The schema
		// string is read again for the IFC4 test.
		if (Xfc.IFC2X3.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
			// IFC2X3 models get null and no change is appended, so the caller's list is left
			// untouched.
			return null;
		} else if (Xfc.IFC4.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
			return createInstance_Ifc4(ifcModel, name, uuid, dataXfcModelChanges);
		}
		// Any schema matching neither constant falls through to here. The message goes to standard
		// output, and no exception is thrown.
		System.out.println("IfcUnitaryEquipment  - createInstance version IFC inconnue !");
		return null;
	}
	
	/*
	 * attribut minimum
	 */
	private static IfcUnitaryEquipment createInstance_Ifc4(IfcModel ifcModel, String name, String uuid, List<IDataXfcModelChange> dataXfcModelChanges) {
		IfcUnitaryEquipment newIfcObj = new IfcUnitaryEquipment.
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
		// Besides the return value, this change is the only record of the new entity. A null list
		// would throw here, after the entity has already been built.
		dataXfcModelChanges.add(addObjectsModelChange);
		return newIfcObj;	
	}


}
