/*
 * Creates a minimal IFC4 waste terminal and records the add in the caller's change list.
 * createInstance checks the model's schema string, ignoring case, and only an IFC4 model reaches
 * createInstance_Ifc4. That builder fills GlobalId, a new owner history and Name and passes null
 * for the other six attributes. IFC2X3 gives null without output, and any other schema gives null
 * with a printed message. Nothing is appended when null is returned.
 */
package com.vallarex.xfc.element;

import com.welvorix.ifctoolbox.ifc.IfcGloballyUniqueId;
import com.welvorix.ifctoolbox.ifc.IfcLabel;
import com.welvorix.ifctoolbox.ifc.IfcOwnerHistory;
import com.welvorix.ifctoolbox.ifc.IfcWasteTerminal;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.xfc.Xfc;
import com.vallarex.xfc.modelchange.DataXfcAddObjectsModelChange;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;

import java.util.List;

public class XfcWasteTerminal extends XfcBuildingElement {

	
	/*
	 * utilisation de la classe Ifc4 uniquement, la version Ifc2x3 n'est pas geree (retourne null)
	 */
	public static IfcWasteTerminal createInstance(IfcModel ifcModel, String name, String uuid, List<IDataXfcModelChange> dataXfcModelChanges) {
		// IFC2X3 is recognised but not supported for this entity, so it gets a silent null.
		if (Xfc.IFC2X3.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
			return null;
		} else if (Xfc.IFC4.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
			return createInstance_Ifc4(ifcModel, name, uuid, dataXfcModelChanges);
		}
		// Both IFC checks failed, so the schema string is unrecognised. This is logged to standard
		// output only.
		System.out.println("IfcWasteTerminal   - createInstance version IFC inconnue !");
		return null;
	}
	
	/*
	 * attribut minimum
	 */
	private static IfcWasteTerminal createInstance_Ifc4(IfcModel ifcModel, String name, String uuid, List<IDataXfcModelChange> dataXfcModelChanges) {
		// The nine-argument IFC4 constructor is used, and the last six attributes, Description
		// through PredefinedType, are left unset.
		IfcWasteTerminal newIfcObj = new IfcWasteTerminal.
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
		// Appending the change is the builder's only side effect. A null list throws here after
		// the entity was created.
		dataXfcModelChanges.add(addObjectsModelChange);
		return newIfcObj;	
	}


}
