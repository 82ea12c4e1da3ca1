/*
 * Builds a minimal wall for IFC2X3 or IFC4 models and queues its addition as a model change. The
 * factory picks the builder by comparing the model's schema string, ignoring case, with the two
 * schema constants. The builders differ in arity: the IFC2X3 wall takes eight constructor
 * arguments ending at Tag, and the IFC4 wall takes nine, adding PredefinedType. Both set GlobalId,
 * owner history and Name and leave the rest null, then append one add-objects change. An unknown
 * schema prints a message and returns null.
 */
package com.vallarex.xfc.element;

import com.welvorix.ifctoolbox.ifc.IfcGloballyUniqueId;
import com.welvorix.ifctoolbox.ifc.IfcLabel;
import com.welvorix.ifctoolbox.ifc.IfcOwnerHistory;
import com.welvorix.ifctoolbox.ifc.IfcWall;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.xfc.Xfc;
import com.vallarex.xfc.modelchange.DataXfcAddObjectsModelChange;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;

import java.util.List;

public class XfcWall extends XfcBuildingElement {

	
	/*
	 * utilisation de la classe specifique IfcVersion (Ifc2x3 ou Ifc4), attention differents d'une version l'autre
	 *  
	 */
	public static IfcWall createInstance(IfcModel ifcModel, String name, String uuid, List<IDataXfcModelChange> dataXfcModelChanges) {
		// Both schemas are supported here, so a null return only signals a schema string matching
		// neither constant.
		if (Xfc.IFC2X3.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
			return createInstance_Ifc2x3(ifcModel, name, uuid, dataXfcModelChanges);
		} else if (Xfc.IFC4.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
			return createInstance_Ifc4(ifcModel, name, uuid, dataXfcModelChanges);
		}
		System.out.println("IfcWall - createInstance version IFC inconnue !");
		return null;
	}
	
	/*
	 * attribut minimum
	 */
	private static IfcWall createInstance_Ifc2x3(IfcModel ifcModel, String name, String uuid, List<IDataXfcModelChange> dataXfcModelChanges) {
		// Schema-specific nested types are required: GlobalId, owner history and label all use
		// their Ifc2x3 variants to match the wall type.
		IfcWall newIfcObj = new IfcWall.
				Ifc2x3.Instance(
						new IfcGloballyUniqueId.Ifc2x3(uuid, true) //GlobalId
						, new IfcOwnerHistory.Ifc2x3.Instance() //OwnerHistory
						, new IfcLabel.Ifc2x3(name, true) //Name
						, null //Description
						, null //ObjectType
						, null //ObjectPlacement
						, null //Representation
						, null //Tag
				);	
		// creation et ajout de l'operation
		DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel, newIfcObj);
		// The change is appended after construction, so a constructor failure leaves the caller's
		// list unchanged.
		dataXfcModelChanges.add(addObjectsModelChange);
		return newIfcObj;	
	}
	
	/*
	 * attribut minimum
	 */
	private static IfcWall createInstance_Ifc4(IfcModel ifcModel, String name, String uuid, List<IDataXfcModelChange> dataXfcModelChanges) {
		// The same leading three values as the IFC2X3 path, followed by six nulls. The last null
		// fills the PredefinedType slot that the IFC2X3 wall lacks.
		IfcWall newIfcObj = new IfcWall.
				Ifc4.Instance(
						new IfcGloballyUniqueId.Ifc4(uuid, true) 
						, new IfcOwnerHistory.Ifc4.Instance() 
						, new IfcLabel.Ifc4(name, true)
						, null 
						, null
						, null 
						, null 
						, null 
						, null //PredefinedType
				);
		// creation et ajout de l'operation
		DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel, newIfcObj);
		// The IFC4 path records its change in the same way, so callers see identical list
		// behaviour for both schemas.
		dataXfcModelChanges.add(addObjectsModelChange);
		return newIfcObj;	
	}


}
