/*
 * Builds an IfcBoiler for IFC4 models from a name and a caller-supplied uuid, and appends an
 * add-objects change to the caller's list. createInstance refuses IFC2X3 with an explicit error
 * message and returns null. It does the same for any other schema, with a different message. Only
 * GlobalId, owner history and Name get values.
 */
package com.vallarex.xfc.element;

import com.welvorix.ifctoolbox.ifc.IfcBoiler;
import com.welvorix.ifctoolbox.ifc.IfcGloballyUniqueId;
import com.welvorix.ifctoolbox.ifc.IfcLabel;
import com.welvorix.ifctoolbox.ifc.IfcOwnerHistory;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.xfc.Xfc;
import com.vallarex.xfc.modelchange.DataXfcAddObjectsModelChange;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;

import java.util.List;

public class XfcBoiler extends XfcBuildingElement {
	
	public static IfcBoiler createInstance(IfcModel ifcModel, String name, String uuid, List<IDataXfcModelChange> dataXfcModelChanges) {
		if (Xfc.IFC2X3.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
			// Printing the refusal tells IFC2X3 callers why they got null. The IFC4-only siblings
			// such as XfcAirTerminal skip this message.
			System.out.println("Erreur - IfcBoiler createInstance impossible en version Ifc2x3");
			return null;
		} else if (Xfc.IFC4.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
			return createInstance_Ifc4(ifcModel, name, uuid, dataXfcModelChanges);
		} else {
			System.out.println("IfcBoiler - createInstance version IFC inconnue !");
			return null;
		}
	}
	
	private static IfcBoiler createInstance_Ifc4(IfcModel ifcModel, String name, String uuid, List<IDataXfcModelChange> dataXfcModelChanges) {
		// Name is the third positional argument. The commented nulls after it keep Description
		// through PredefinedType empty.
		IfcBoiler newIfcObj = new IfcBoiler.Ifc4.Instance(	new IfcGloballyUniqueId.Ifc4(uuid, true),
															new IfcOwnerHistory.Ifc4.Instance(),
															new IfcLabel.Ifc4(name, true),						// Name
															null,								// Description: null,
															null,								// ObjectType: null
															null,								// ObjectPlacement: null
															null,								// Representation: null
															null,								// Tag
															null);								// PredefinedType
		DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel, newIfcObj);
		dataXfcModelChanges.add(addObjectsModelChange );
		return newIfcObj;
	}
	
}
