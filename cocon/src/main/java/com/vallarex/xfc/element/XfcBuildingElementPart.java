/*
 * Builds an IfcBuildingElementPart for either IFC2X3 or IFC4 models. createInstance reads the
 * schema string and routes to the builder for that schema, returning null with a message for
 * anything else. Each builder creates the schema's GlobalId from the uuid, a new owner history and
 * a label from the name. It appends an add-objects change to the caller's list and returns the
 * object.
 */
package com.vallarex.xfc.element;

import com.welvorix.ifctoolbox.ifc.IfcBuildingElementPart;
import com.welvorix.ifctoolbox.ifc.IfcGloballyUniqueId;
import com.welvorix.ifctoolbox.ifc.IfcLabel;
import com.welvorix.ifctoolbox.ifc.IfcOwnerHistory;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.xfc.Xfc;
import com.vallarex.xfc.modelchange.DataXfcAddObjectsModelChange;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;

import java.util.List;

public class XfcBuildingElementPart extends XfcBuildingElement {
	
	/**
	 * This four-argument signature lets createBuildingEltInstance reach this class by reflection,
	 * for example when given IfcBuildingElementPart.
	 */
	public static IfcBuildingElementPart createInstance(IfcModel ifcModel, String name, String uuid, List<IDataXfcModelChange> dataXfcModelChanges) {
		if (Xfc.IFC2X3.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
			return createInstance_Ifc2x3(ifcModel, name, uuid, dataXfcModelChanges);
		} else if (Xfc.IFC4.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
			return createInstance_Ifc4(ifcModel, name, uuid, dataXfcModelChanges);
		} else {
			System.out.println("IfcBuildingElementPart   - createInstance version IFC inconnue !");
			return null;
		}
	}
	
	private static IfcBuildingElementPart createInstance_Ifc2x3(IfcModel ifcModel, String name, String uuid, List<IDataXfcModelChange> dataXfcModelChanges) {
		// The IFC2X3 entity has eight constructor arguments, ending at Tag. All id, history and
		// label types here must be the Ifc2x3 variants.
		IfcBuildingElementPart newIfcObj = new IfcBuildingElementPart.Ifc2x3.Instance(	new IfcGloballyUniqueId.Ifc2x3(uuid, true),
																						new IfcOwnerHistory.Ifc2x3.Instance(),
																						new IfcLabel.Ifc2x3(name, true),
																						null,	// Description
																						null,	// ObjectType
																						null,	// ObjectPlacement
																						null,	// Representation
																						null);	// Tag
		// Appending here, after the constructor returns, means a constructor failure leaves the
		// change list untouched.
		DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel, newIfcObj);
		dataXfcModelChanges.add(addObjectsModelChange );
		return newIfcObj;
	}
	
	private static IfcBuildingElementPart createInstance_Ifc4(IfcModel ifcModel, String name, String uuid, List<IDataXfcModelChange> dataXfcModelChanges) {
		// The IFC4 entity adds a ninth argument, PredefinedType, which is left null like the other
		// optional attributes.
		IfcBuildingElementPart newIfcObj = new IfcBuildingElementPart.Ifc4.Instance(	new IfcGloballyUniqueId.Ifc4(uuid, true),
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
