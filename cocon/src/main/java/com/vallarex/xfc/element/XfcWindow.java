/*
 * Builds a minimal window for either IFC2X3 or IFC4 and records its addition as a model change.
 * The factory dispatches on the model's schema string, compared without case. Each builder
 * constructs the window with its schema's own GlobalId, owner history and label types, passes null
 * for every other attribute and appends one add-objects change. The constructors differ in size:
 * ten arguments for IFC2X3 and thirteen for IFC4. An edit to one builder therefore cannot simply
 * be copied to the other. An unknown schema prints a message and returns null.
 */
package com.vallarex.xfc.element;

import com.welvorix.ifctoolbox.ifc.IfcGloballyUniqueId;
import com.welvorix.ifctoolbox.ifc.IfcLabel;
import com.welvorix.ifctoolbox.ifc.IfcOwnerHistory;
import com.welvorix.ifctoolbox.ifc.IfcWindow;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.xfc.Xfc;
import com.vallarex.xfc.modelchange.DataXfcAddObjectsModelChange;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;

import java.util.List;

public class XfcWindow extends XfcBuildingElement {

	
	/*
	 * utilisation de la classe specifique IfcVersion (Ifc2x3 ou Ifc4), attention differents d'une version l'autre
	 *  
	 */
	public static IfcWindow createInstance(IfcModel ifcModel, String name, String uuid, List<IDataXfcModelChange> dataXfcModelChanges) {
		// Both supported schemas have a builder, so a null result here only means the schema
		// string is unrecognised.
		if (Xfc.IFC2X3.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
			return createInstance_Ifc2x3(ifcModel, name, uuid, dataXfcModelChanges);
		} else if (Xfc.IFC4.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
			return createInstance_Ifc4(ifcModel, name, uuid, dataXfcModelChanges);
		}
		// Only unknown schema strings reach this line. The message goes to standard output, and
		// the caller receives null with no change recorded.
		System.out.println("IfcWindow - createInstance version IFC inconnue !");
		return null;
	}
	
	/*
	 * attribut minimum
	 */
	private static IfcWindow createInstance_Ifc2x3(IfcModel ifcModel, String name, String uuid, List<IDataXfcModelChange> dataXfcModelChanges) {
		// Ten arguments in total: GlobalId, OwnerHistory and Name, the five named nulls, and two
		// further nulls after Tag.
		IfcWindow newIfcObj = new IfcWindow.
				Ifc2x3.Instance(
						new IfcGloballyUniqueId.Ifc2x3(uuid, true) //GlobalId
						, new IfcOwnerHistory.Ifc2x3.Instance() //OwnerHistory
						, new IfcLabel.Ifc2x3(name, true) //Name
						, null //Description
						, null //ObjectType
						, null //ObjectPlacement
						, null //Representation
						, null //Tag
						, null
						, null
				);	
		// creation et ajout de l'operation
		DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel, newIfcObj);
		// The change is built from the same model whose schema chose this branch, keeping the
		// entity and the model on one schema.
		dataXfcModelChanges.add(addObjectsModelChange);
		return newIfcObj;	
	}
	
	/*
	 * attribut minimum
	 */
	private static IfcWindow createInstance_Ifc4(IfcModel ifcModel, String name, String uuid, List<IDataXfcModelChange> dataXfcModelChanges) {
		// Thirteen arguments: the three set values followed by ten nulls. The null count must
		// match the IFC4 constructor exactly or the call will not compile.
		IfcWindow newIfcObj = new IfcWindow.
				Ifc4.Instance(
						new IfcGloballyUniqueId.Ifc4(uuid, true) 
						, new IfcOwnerHistory.Ifc4.Instance() 
						, new IfcLabel.Ifc4(name, true)
						, null 
						, null
						, null 
						, null 
						, null 
						, null
						, null
						, null
						, null
						, null
				);
		// creation et ajout de l'operation
		DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel, newIfcObj);
		// Exactly one change is appended per window, the same as on the IFC2X3 path.
		dataXfcModelChanges.add(addObjectsModelChange);
		return newIfcObj;	
	}


}
