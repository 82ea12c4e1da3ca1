/*
 * Creates a covering in either IFC2X3 or IFC4, with the caller's name and uuid, and appends a
 * change recording its addition to the caller's list. createInstance reads the model's schema
 * string and picks the builder for the matching schema. Each builder uses that schema's GlobalId,
 * owner history and label classes, constructs the object, then appends the change. Any other
 * schema gives null after a console message.
 */
package com.vallarex.xfc.element;

import com.welvorix.ifctoolbox.ifc.IfcCovering;
import com.welvorix.ifctoolbox.ifc.IfcGloballyUniqueId;
import com.welvorix.ifctoolbox.ifc.IfcLabel;
import com.welvorix.ifctoolbox.ifc.IfcOwnerHistory;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.xfc.Xfc;
import com.vallarex.xfc.modelchange.DataXfcAddObjectsModelChange;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;

import java.util.List;

/**
 * Calepinage / Bardage / Couche
 */
public class XfcCovering extends XfcBuildingElement
{
	
	public static IfcCovering createInstance (IfcModel ifcModel, String name, String uuid, List<IDataXfcModelChange> dataXfcModelChanges)
	{ 
		
		// Both comparisons ignore case; a null schema string fails both and reaches the else
		// branch.
		if (Xfc.IFC2X3.equalsIgnoreCase(ifcModel.getFile_SchemaString()))
		{
			return createInstance_Ifc2x3(ifcModel, name, uuid, dataXfcModelChanges);
		}
		else if (Xfc.IFC4.equalsIgnoreCase(ifcModel.getFile_SchemaString()))
		{
			return createInstance_Ifc4(ifcModel, name, uuid, dataXfcModelChanges);
		}
		else
		{
			System.out.println("IfcCovering - createInstance version IFC inconnue !");
		}
		return null;
	}
	
	
	private static IfcCovering createInstance_Ifc2x3(IfcModel ifcModel, String name, String uuid, List<IDataXfcModelChange> dataXfcModelChanges)
	{ 
		// Every argument uses the Ifc2x3 variant to match the model; only the first three
		// attributes are set and six stay null.
		IfcCovering newIfcObj = new IfcCovering.Ifc2x3.Instance(
				new IfcGloballyUniqueId.Ifc2x3(uuid, true), new IfcOwnerHistory.Ifc2x3.Instance(), new IfcLabel.Ifc2x3(name, true), 
				null, null, null, null, null, null);
		
		DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel, newIfcObj); 
		dataXfcModelChanges.add(addObjectsModelChange);
		
		return newIfcObj;
	}
	
	
	private static IfcCovering createInstance_Ifc4(IfcModel ifcModel, String name, String uuid, List<IDataXfcModelChange> dataXfcModelChanges)
	{ 
		IfcCovering newIfcObj = new IfcCovering.Ifc4.Instance(
				new IfcGloballyUniqueId.Ifc4(uuid, true), new IfcOwnerHistory.Ifc4.Instance(), new IfcLabel.Ifc4(name, true), 
				null, null, null, null, null, null);
		
		DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel, newIfcObj); 
		dataXfcModelChanges.add(addObjectsModelChange);
		
		return newIfcObj;
	}
	
}
