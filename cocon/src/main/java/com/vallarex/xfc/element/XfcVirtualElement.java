/*
 * Builds a minimal virtual element for either IFC2X3 or IFC4 models and records its addition in
 * the caller's list of model changes. The factory tests the model's schema string, ignoring case,
 * and calls the builder for the matching schema. Each builder uses that schema's own value and
 * entity types. For example, an IFC2X3 model gets IfcGloballyUniqueId.Ifc2x3 and
 * IfcOwnerHistory.Ifc2x3, and types from the two schemas are never mixed. Both builders set
 * GlobalId, owner history and Name and null the rest. Only an unrecognised schema returns null.
 */
package com.vallarex.xfc.element;

import com.welvorix.ifctoolbox.ifc.IfcGloballyUniqueId;
import com.welvorix.ifctoolbox.ifc.IfcLabel;
import com.welvorix.ifctoolbox.ifc.IfcOwnerHistory;
import com.welvorix.ifctoolbox.ifc.IfcVirtualElement;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.xfc.Xfc;
import com.vallarex.xfc.modelchange.DataXfcAddObjectsModelChange;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;

import java.util.List;

public class XfcVirtualElement extends XfcBuildingElement {

	
	/*
	 * utilisation de la classe specifique IfcVersion (Ifc2x3 ou Ifc4)
	 */
	public static IfcVirtualElement createInstance(IfcModel ifcModel, String name, String uuid, List<IDataXfcModelChange> dataXfcModelChanges) {
		// Unlike the IFC4-only factories, both recognised schemas lead to a builder here, so a
		// null result means an unknown schema.
		if (Xfc.IFC2X3.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
			return createInstance_Ifc2x3(ifcModel, name, uuid, dataXfcModelChanges);
		} else if (Xfc.IFC4.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
			return createInstance_Ifc4(ifcModel, name, uuid, dataXfcModelChanges);
		}
		System.out.println("IfcVirtualElement   - createInstance version IFC inconnue !");
		return null;
	}
	
	/*
	 * attribut minimum
	 */
	private static IfcVirtualElement createInstance_Ifc2x3(IfcModel ifcModel, String name, String uuid, List<IDataXfcModelChange> dataXfcModelChanges) {
		// The IFC2X3 constructor takes eight arguments, ending at Tag, with no PredefinedType
		// slot.
		IfcVirtualElement newIfcObj = new IfcVirtualElement.
				Ifc2x3.Instance(
						new IfcGloballyUniqueId.Ifc2x3(uuid, true) //GlobalId
						, new IfcOwnerHistory.Ifc2x3.Instance()
						, new IfcLabel.Ifc2x3(name, true)
						, null //Description
						, null //ObjectType
						, null //ObjectPlacement
						, null //Representation
						, null //Tag
				);
		// creation et ajout de l'operation
		DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel, newIfcObj);
		// The add-objects change is created with the same model that supplied the schema, so the
		// schema types inside the entity match that model.
		dataXfcModelChanges.add(addObjectsModelChange);
		return newIfcObj;	
	}
	
	/*
	 * attribut minimum
	 */
	private static IfcVirtualElement createInstance_Ifc4(IfcModel ifcModel, String name, String uuid, List<IDataXfcModelChange> dataXfcModelChanges) {
		// The IFC4 form also takes eight arguments here, mirroring the IFC2X3 builder but with
		// Ifc4 value types.
		IfcVirtualElement newIfcObj = new IfcVirtualElement.
				Ifc4.Instance(
						new IfcGloballyUniqueId.Ifc4(uuid, true) //GlobalId
						, new IfcOwnerHistory.Ifc4.Instance()
						, new IfcLabel.Ifc4(name, true)
						, null //Description
						, null //ObjectType
						, null //ObjectPlacement
						, null //Representation
						, null //Tag
				);
		// creation et ajout de l'operation
		DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel, newIfcObj);
		// Exactly one change is appended per call, whichever schema branch built the element.
		dataXfcModelChanges.add(addObjectsModelChange);
		return newIfcObj;	
	}


}
