/*
 * Creates an IFC4 cooled beam with the caller's name and uuid, and records its addition as a model
 * change in the caller's list. createInstance compares the model's schema string without regard to
 * case and delegates only IFC4 to createInstance_Ifc4; IFC2X3 and unknown schemas return null, the
 * latter after a console message.
 */
package com.vallarex.xfc.element;

import com.welvorix.ifctoolbox.ifc.IfcCooledBeam;
import com.welvorix.ifctoolbox.ifc.IfcGloballyUniqueId;
import com.welvorix.ifctoolbox.ifc.IfcLabel;
import com.welvorix.ifctoolbox.ifc.IfcOwnerHistory;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.xfc.Xfc;
import com.vallarex.xfc.modelchange.DataXfcAddObjectsModelChange;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;

import java.util.List;

public class XfcCooledBeam extends XfcBuildingElement
{
	
	public static IfcCooledBeam createInstance (IfcModel ifcModel, String name, String uuid, List<IDataXfcModelChange> dataXfcModelChanges)
	{ 
		
		if (Xfc.IFC2X3.equalsIgnoreCase(ifcModel.getFile_SchemaString()))
		{
			return null;
		}
		else if (Xfc.IFC4.equalsIgnoreCase(ifcModel.getFile_SchemaString()))
		{
			return createInstance_Ifc4(ifcModel, name, uuid, dataXfcModelChanges);
		}
		else
		{
			System.out.println("IfcCooledBeam - createInstance version IFC inconnue !");
		}
		return null;
	}
	
	
	private static IfcCooledBeam createInstance_Ifc4(IfcModel ifcModel, String name, String uuid, List<IDataXfcModelChange> dataXfcModelChanges)
	{ 
		// Nine constructor arguments: the GlobalId, a new owner history, the name, then six nulls.
		IfcCooledBeam newIfcObj = new IfcCooledBeam.Ifc4.Instance(
				new IfcGloballyUniqueId.Ifc4(uuid, true), new IfcOwnerHistory.Ifc4.Instance(), new IfcLabel.Ifc4(name, true), 
				null, null, null, null, null, null);
		
		DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel, newIfcObj); 
		// Appending can throw on a null or unmodifiable list.
		dataXfcModelChanges.add(addObjectsModelChange);
		
		return newIfcObj;
	}
	
}
