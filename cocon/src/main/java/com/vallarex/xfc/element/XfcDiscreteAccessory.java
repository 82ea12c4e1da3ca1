/*
 * Creates a discrete accessory for an IFC2X3 or IFC4 model, named and identified by the caller,
 * and appends a change recording its addition to the caller's list. createInstance selects the
 * builder from the model's schema string, ignoring case. Each builder builds the object from its
 * schema's own GlobalId, owner history and label classes, then appends the
 * DataXfcAddObjectsModelChange. Unknown schemas print a message and give null.
 */
package com.vallarex.xfc.element;

import com.welvorix.ifctoolbox.ifc.IfcDiscreteAccessory;
import com.welvorix.ifctoolbox.ifc.IfcGloballyUniqueId;
import com.welvorix.ifctoolbox.ifc.IfcLabel;
import com.welvorix.ifctoolbox.ifc.IfcOwnerHistory;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.xfc.Xfc;
import com.vallarex.xfc.modelchange.DataXfcAddObjectsModelChange;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;

import java.util.List;

/**
 * Element à la Unité
 *
 */
public class XfcDiscreteAccessory extends XfcBuildingElement
{
	
	public static IfcDiscreteAccessory createInstance (IfcModel ifcModel, String name, String uuid, List<IDataXfcModelChange> dataXfcModelChanges)
	{ 
		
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
			System.out.println("IfcDiscreteAccessory - createInstance version IFC inconnue !");
		}
		return null;
	}
	
	
	private static IfcDiscreteAccessory createInstance_Ifc2x3(IfcModel ifcModel, String name, String uuid, List<IDataXfcModelChange> dataXfcModelChanges)
	{ 
		// Under IFC2X3 the constructor takes eight arguments, five of them null; the IFC4
		// constructor below takes nine, six of them null.
		IfcDiscreteAccessory newIfcObj = new IfcDiscreteAccessory.Ifc2x3.Instance(
				new IfcGloballyUniqueId.Ifc2x3(uuid, true), new IfcOwnerHistory.Ifc2x3.Instance(), new IfcLabel.Ifc2x3(name, true), 
				null, null, null, null, null);
		
		DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel, newIfcObj); 
		// The caller's list must be non-null and modifiable; otherwise add throws and the object
		// is not returned.
		dataXfcModelChanges.add(addObjectsModelChange);
		
		return newIfcObj;
	}
	
	
	private static IfcDiscreteAccessory createInstance_Ifc4(IfcModel ifcModel, String name, String uuid, List<IDataXfcModelChange> dataXfcModelChanges)
	{ 
		IfcDiscreteAccessory newIfcObj = new IfcDiscreteAccessory.Ifc4.Instance(
				new IfcGloballyUniqueId.Ifc4(uuid, true), new IfcOwnerHistory.Ifc4.Instance(), new IfcLabel.Ifc4(name, true), 
				null, null, null, null, null, null);
		
		DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel, newIfcObj); 
		dataXfcModelChanges.add(addObjectsModelChange);
		
		return newIfcObj;
	}
	
}
