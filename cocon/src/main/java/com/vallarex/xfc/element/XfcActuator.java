/*
 * Builds an IfcActuator for an IFC4 model and records its creation. createInstance checks the
 * model's schema string and sends IFC4 to createInstance_Ifc4. For IFC2X3 or any other schema it
 * prints a message and returns null, building nothing. The builder sets GlobalId, owner history
 * and Name, and appends an add-objects change for the model to the caller's list.
 */
package com.vallarex.xfc.element;

import com.welvorix.ifctoolbox.ifc.IfcActuator;
import com.welvorix.ifctoolbox.ifc.IfcLabel;
import com.welvorix.ifctoolbox.ifc.IfcOwnerHistory;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.xfc.Xfc;
import com.vallarex.xfc.modelchange.DataXfcAddObjectsModelChange;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;

import java.util.List;

public class XfcActuator extends XfcElement {

	public static IfcActuator createInstance(IfcModel ifcModel, String name, List<IDataXfcModelChange> dataXfcModelChanges) {
		// The comparison ignores case, so a schema string that differs from Xfc.IFC2X3 or Xfc.IFC4
		// only in letter case still matches.
		if (Xfc.IFC2X3.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
			System.out.println("IfcActuator not available in Ifc2x3");
			return null;
		} else if (Xfc.IFC4.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
			return createInstance_Ifc4(ifcModel, name, dataXfcModelChanges);
		} else {
			System.out.println("IfcActuator - createInstance version IFC inconnue !");
			return null;
		}
	}
	
	private static IfcActuator createInstance_Ifc4(IfcModel ifcModel, String name, List<IDataXfcModelChange> dataXfcModelChanges) {
		// No uuid is taken, so the GlobalId comes from createIfcGloballyUniqueId_Ifc4. This
		// three-argument createInstance also does not match the four-argument signature that
		// XfcBuildingElement looks up by reflection.
		IfcActuator newIfcObj = new IfcActuator.Ifc4.Instance(	createIfcGloballyUniqueId_Ifc4(),
																new IfcOwnerHistory.Ifc4.Instance(),
																new IfcLabel.Ifc4(name, true),
																null,	// Description
																null,	// ObjectType
																null,	// ObjectPlacement
																null,	// Representation
																null,	// Tag
																null);	// PredefinedType
		DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel, newIfcObj);
		dataXfcModelChanges.add(addObjectsModelChange );
		return newIfcObj;
	}
	
}
