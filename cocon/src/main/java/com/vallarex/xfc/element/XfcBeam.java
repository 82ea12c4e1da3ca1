/*
 * Builds an IfcBeam for either IFC2X3 or IFC4 models, choosing the schema-specific entity classes
 * from the model's schema string. Each private builder wraps the uuid and name in that schema's
 * GlobalId and label types, and creates a matching owner history. It then appends an add-objects
 * change to the caller's list. An unrecognised schema prints a message and returns null.
 */
package com.vallarex.xfc.element;

import com.welvorix.ifctoolbox.ifc.IfcBeam;
import com.welvorix.ifctoolbox.ifc.IfcGloballyUniqueId;
import com.welvorix.ifctoolbox.ifc.IfcLabel;
import com.welvorix.ifctoolbox.ifc.IfcOwnerHistory;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.xfc.Xfc;
import com.vallarex.xfc.modelchange.DataXfcAddObjectsModelChange;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;

import java.util.List;

public class XfcBeam extends XfcBuildingElement {
	
	public static IfcBeam createInstance(IfcModel ifcModel, String name, String uuid, List<IDataXfcModelChange> dataXfcModelChanges) {
		// Both supported schemas build an object here, so null comes only from an unknown schema
		// string.
		if (Xfc.IFC2X3.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
			return createInstance_Ifc2x3(ifcModel, name, uuid, dataXfcModelChanges);
		} else if (Xfc.IFC4.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
			return createInstance_Ifc4(ifcModel, name, uuid, dataXfcModelChanges);
		} else {
			System.out.println("IfcBeam - createInstance version IFC inconnue !");
			return null;
		}
	}
	
	private static IfcBeam createInstance_Ifc2x3(IfcModel ifcModel, String name, String uuid, List<IDataXfcModelChange> dataXfcModelChanges) {
		// The IFC2X3 constructor takes eight arguments and ends at Tag, with no PredefinedType
		// slot. Mixing Ifc4 label or id types into this call would pair IFC4 values with an IFC2X3
		// entity.
		IfcBeam newIfcObj = new IfcBeam.Ifc2x3.Instance(	new IfcGloballyUniqueId.Ifc2x3(uuid, true),
															new IfcOwnerHistory.Ifc2x3.Instance(),
															new IfcLabel.Ifc2x3(name, true),
															null,	// Description
															null,	// ObjectType
															null,	// ObjectPlacement
															null,	// Representation
															null);	// Tag
		DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel, newIfcObj);
		dataXfcModelChanges.add(addObjectsModelChange);
		return newIfcObj;
	}

	private static IfcBeam createInstance_Ifc4(IfcModel ifcModel, String name, String uuid, List<IDataXfcModelChange> dataXfcModelChanges) {
		// The IFC4 constructor takes nine arguments. The extra trailing slot is PredefinedType,
		// left null here.
		IfcBeam newIfcObj = new IfcBeam.Ifc4.Instance(	new IfcGloballyUniqueId.Ifc4(uuid, true),
														new IfcOwnerHistory.Ifc4.Instance(),
														new IfcLabel.Ifc4(name, true),
														null,	// Description
														null,	// ObjectType
														null,	// ObjectPlacement
														null,	// Representation
														null,	// Tag
														null);	// PredefinedType
		// Each branch records its own change, so exactly one add record is appended per successful
		// call.
		DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel, newIfcObj);
		dataXfcModelChanges.add(addObjectsModelChange);
		return newIfcObj;
	}

}
