/*
 * Creates an IFC4 damper with the caller's name and uuid, and appends a change recording its
 * addition to the caller's list. createInstance delegates IFC4 models to createInstance_Ifc4. For
 * IFC2X3 it returns null without a message; for any other schema it prints a message and returns
 * null.
 */
package com.vallarex.xfc.element;

import com.welvorix.ifctoolbox.ifc.IfcDamper;
import com.welvorix.ifctoolbox.ifc.IfcGloballyUniqueId;
import com.welvorix.ifctoolbox.ifc.IfcLabel;
import com.welvorix.ifctoolbox.ifc.IfcOwnerHistory;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.xfc.Xfc;
import com.vallarex.xfc.modelchange.DataXfcAddObjectsModelChange;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;

import java.util.List;

/**
 * Clapet / Volet
 *
 */
public class XfcDamper extends XfcBuildingElement
{
	
	public static IfcDamper createInstance (IfcModel ifcModel, String name, String uuid, List<IDataXfcModelChange> dataXfcModelChanges)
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
			System.out.println("IfcDamper  - createInstance version IFC inconnue !");
		}
		return null;
	}
	
	
	private static IfcDamper createInstance_Ifc4(IfcModel ifcModel, String name, String uuid, List<IDataXfcModelChange> dataXfcModelChanges)
	{ 
		// The uuid becomes the GlobalId, a new owner history and the name follow, and six
		// attributes stay null.
		IfcDamper newIfcObj = new IfcDamper.Ifc4.Instance(
				new IfcGloballyUniqueId.Ifc4(uuid, true), new IfcOwnerHistory.Ifc4.Instance(), new IfcLabel.Ifc4(name, true), 
				null, null, null, null, null, null);
		
		DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel, newIfcObj); 
		// The change is appended only after the object exists.
		dataXfcModelChanges.add(addObjectsModelChange);
		
		return newIfcObj;
	}
}
