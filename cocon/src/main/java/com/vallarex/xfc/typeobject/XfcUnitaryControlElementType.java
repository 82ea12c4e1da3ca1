/*
 * Creates a named IfcUnitaryControlElementType for a model, choosing the schema from the model's
 * schema string. Only IFC4 produces an instance. IFC2X3 and unknown schemas return null with no
 * change recorded, and an unknown schema also prints a message. The new instance goes to the model
 * only through a DataXfcAddObjectsModelChange appended to the caller's list.
 */
package com.vallarex.xfc.typeobject;

import com.welvorix.ifctoolbox.ifc.IfcLabel;
import com.welvorix.ifctoolbox.ifc.IfcOwnerHistory;
import com.welvorix.ifctoolbox.ifc.IfcUnitaryControlElementType;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.xfc.Xfc;
import com.vallarex.xfc.modelchange.DataXfcAddObjectsModelChange;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;

import java.util.List;

public class XfcUnitaryControlElementType extends XfcElementType
{

	public static IfcUnitaryControlElementType createInstance(IfcModel ifcModel, String name, List<IDataXfcModelChange> dataXfcModelChanges)
	{
		if(Xfc.IFC2X3.equalsIgnoreCase(ifcModel.getFile_SchemaString()))		
			return null;
		else if(Xfc.IFC4.equalsIgnoreCase(ifcModel.getFile_SchemaString()))	
			return createInstance_Ifc4(ifcModel, name, dataXfcModelChanges);
		else 
		{
			System.out.println("IfcUnitaryControlElementType - createInstance version IFC inconnue !");
			return null;
		}
	}

	private static IfcUnitaryControlElementType createInstance_Ifc4(IfcModel ifcModel, String name, List<IDataXfcModelChange> dataXfcModelChanges)
	{
		// Fresh GlobalId, new owner history and the name label, with all seven remaining
		// attributes null.
		IfcUnitaryControlElementType.Ifc4 newIfcObj = new IfcUnitaryControlElementType.Ifc4.Instance
				(createIfcGloballyUniqueId_Ifc4(), new IfcOwnerHistory.Ifc4.Instance(), new IfcLabel.Ifc4(name, true), null, null, null, null, null, null, null);
		
		DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel, newIfcObj);
		dataXfcModelChanges.add(addObjectsModelChange);
		
		return newIfcObj;
	}
}
