/*
 * Creates an IFC4 communications appliance carrying the caller's name and uuid, and appends a
 * change recording its addition to the caller's list. createInstance reads the model's schema
 * string and passes IFC4 models to createInstance_Ifc4, which builds the object first and then the
 * change.
 */
package com.vallarex.xfc.element;

import com.welvorix.ifctoolbox.ifc.IfcCommunicationsAppliance;
import com.welvorix.ifctoolbox.ifc.IfcGloballyUniqueId;
import com.welvorix.ifctoolbox.ifc.IfcLabel;
import com.welvorix.ifctoolbox.ifc.IfcOwnerHistory;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.xfc.Xfc;
import com.vallarex.xfc.modelchange.DataXfcAddObjectsModelChange;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;

import java.util.List;

public class XfcCommunicationsAppliance extends XfcBuildingElement
{
	
	public static IfcCommunicationsAppliance createInstance (IfcModel ifcModel, String name, String uuid, List<IDataXfcModelChange> dataXfcModelChanges)
	{ 
		
		// The schema match ignores case; an IFC2X3 model gets null, and no change is appended.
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
			System.out.println("IfcCommunicationsAppliance   - createInstance version IFC inconnue !");
		}
		return null;
	}
	
	
	private static IfcCommunicationsAppliance createInstance_Ifc4(IfcModel ifcModel, String name, String uuid, List<IDataXfcModelChange> dataXfcModelChanges)
	{ 
		// Only the GlobalId, owner history and name are set; the six remaining attributes stay
		// null.
		IfcCommunicationsAppliance newIfcObj = new IfcCommunicationsAppliance.Ifc4.Instance(
				new IfcGloballyUniqueId.Ifc4(uuid, true), new IfcOwnerHistory.Ifc4.Instance(), new IfcLabel.Ifc4(name, true), 
				null, null, null, null, null, null);
		
		DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel, newIfcObj); 
		// Throws if the list is null or unmodifiable, so the object is not returned in that case.
		dataXfcModelChanges.add(addObjectsModelChange);
		
		return newIfcObj;
	}
	
}
