/*
 * Creates a named IfcUnitaryEquipmentType for either IFC2X3 or IFC4 models, selected by the
 * model's schema string. Each schema-specific builder fills only the identity and name fields.
 * Each then appends one DataXfcAddObjectsModelChange to the caller's list instead of inserting the
 * instance into the model itself.
 */
package com.vallarex.xfc.typeobject;

import com.welvorix.ifctoolbox.ifc.IfcLabel;
import com.welvorix.ifctoolbox.ifc.IfcOwnerHistory;
import com.welvorix.ifctoolbox.ifc.IfcUnitaryEquipmentType;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.xfc.Xfc;
import com.vallarex.xfc.modelchange.DataXfcAddObjectsModelChange;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;

import java.util.List;

public class XfcUnitaryEquipmentType extends XfcElementType
{
	public static IfcUnitaryEquipmentType createInstance(IfcModel ifcModel, String name, List<IDataXfcModelChange> dataXfcModelChanges)
	{
		// The schema string is compared case-insensitively. Any other schema prints a message and
		// returns null without appending a change.
		if(Xfc.IFC2X3.equalsIgnoreCase(ifcModel.getFile_SchemaString()))		
			return createInstance_Ifc2x3(ifcModel, name, dataXfcModelChanges);
		else if(Xfc.IFC4.equalsIgnoreCase(ifcModel.getFile_SchemaString()))	
			return createInstance_Ifc4(ifcModel, name, dataXfcModelChanges);
		else 
		{
			System.out.println("IfcUnitaryEquipmentType - createInstance version IFC inconnue !");
			return null;
		}
	}

	private static IfcUnitaryEquipmentType createInstance_Ifc2x3(IfcModel ifcModel, String name, List<IDataXfcModelChange> dataXfcModelChanges)
	{
		// The new instance gets a fresh GlobalId, a new owner history and the name label, and the
		// other seven constructor arguments are null.
		IfcUnitaryEquipmentType.Ifc2x3 newIfcObj = new IfcUnitaryEquipmentType.Ifc2x3.Instance
				(createIfcGloballyUniqueId_Ifc2x3(), new IfcOwnerHistory.Ifc2x3.Instance(), new IfcLabel.Ifc2x3(name, true), null, null, null, null, null, null, null);
		
		// The instance reaches the model only through this recorded change. The method does not
		// add it to ifcModel itself.
		DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel, newIfcObj);
		dataXfcModelChanges.add(addObjectsModelChange);
		
		return newIfcObj;
	}
	private static IfcUnitaryEquipmentType createInstance_Ifc4(IfcModel ifcModel, String name, List<IDataXfcModelChange> dataXfcModelChanges)
	{
		// Ifc4 build with the same argument pattern as the Ifc2x3 path: identity and name set, the
		// seven remaining attributes null.
		IfcUnitaryEquipmentType.Ifc4 newIfcObj = new IfcUnitaryEquipmentType.Ifc4.Instance
				(createIfcGloballyUniqueId_Ifc4(), new IfcOwnerHistory.Ifc4.Instance(), new IfcLabel.Ifc4(name, true), null, null, null, null, null, null, null);
		
		DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel, newIfcObj);
		dataXfcModelChanges.add(addObjectsModelChange);
		
		return newIfcObj;
	}
}
