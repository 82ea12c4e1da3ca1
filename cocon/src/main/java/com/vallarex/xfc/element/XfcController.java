/*
 * Creates an IFC4 controller named by the caller and appends a change recording its addition to
 * the caller's list. Unlike the other element classes here, it extends XfcElement and takes no
 * uuid; its GlobalId comes from the inherited createIfcGloballyUniqueId_Ifc4 helper.
 */
package com.vallarex.xfc.element;

import com.welvorix.ifctoolbox.ifc.IfcController;
import com.welvorix.ifctoolbox.ifc.IfcLabel;
import com.welvorix.ifctoolbox.ifc.IfcOwnerHistory;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.xfc.Xfc;
import com.vallarex.xfc.modelchange.DataXfcAddObjectsModelChange;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;

import java.util.List;

public class XfcController extends XfcElement
{
	
	public static IfcController createInstance (IfcModel ifcModel, String name, List<IDataXfcModelChange> dataXfcModelChanges)
	{ 
		
		// For IFC2X3 a message is printed and null is returned, with no change appended.
		if (Xfc.IFC2X3.equalsIgnoreCase(ifcModel.getFile_SchemaString()))
		{
			System.out.println("IfcController not available in Ifc2x3");
			return null;
		}
		else if (Xfc.IFC4.equalsIgnoreCase(ifcModel.getFile_SchemaString()))
		{
			return createInstance_Ifc4(ifcModel, name, dataXfcModelChanges);
		}
		else
		{
			// Unknown schemas are logged in the same way and also give null.
			System.out.println("IfcController - createInstance version IFC inconnue !");
		}
		return null;
	}
	
	
	private static IfcController createInstance_Ifc4(IfcModel ifcModel, String name, List<IDataXfcModelChange> dataXfcModelChanges)
	{ 
		IfcController newIfcObj = new IfcController.Ifc4.Instance(
				createIfcGloballyUniqueId_Ifc4(), new IfcOwnerHistory.Ifc4.Instance(), new IfcLabel.Ifc4(name, true), 
				null, null, null, null, null, null);
		
		DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel, newIfcObj); 
		// The list must be non-null and modifiable, or add throws.
		dataXfcModelChanges.add(addObjectsModelChange);
		
		return newIfcObj;
	}
	
}
