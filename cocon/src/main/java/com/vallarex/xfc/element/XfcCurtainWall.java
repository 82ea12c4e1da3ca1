/*
 * Creates a curtain wall for an IFC2X3 or IFC4 model with the caller's name and uuid, and appends
 * a change recording its addition to the caller's list. createInstance chooses the builder from
 * the model's schema string, compared without regard to case. Each builder creates the object from
 * its own schema's classes and then appends the DataXfcAddObjectsModelChange. Other schemas are
 * logged and give null.
 */
package com.vallarex.xfc.element;

import com.welvorix.ifctoolbox.ifc.IfcCurtainWall;
import com.welvorix.ifctoolbox.ifc.IfcGloballyUniqueId;
import com.welvorix.ifctoolbox.ifc.IfcLabel;
import com.welvorix.ifctoolbox.ifc.IfcOwnerHistory;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.xfc.Xfc;
import com.vallarex.xfc.modelchange.DataXfcAddObjectsModelChange;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;

import java.util.List;

/**
 * Mur Rideau
 */
public class XfcCurtainWall extends XfcBuildingElement
{
	
	public static IfcCurtainWall createInstance (IfcModel ifcModel, String name, String uuid, List<IDataXfcModelChange> dataXfcModelChanges)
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
			System.out.println("IfcCurtainWall - createInstance version IFC inconnue !");
		}
		return null;
	}
	
	
	private static IfcCurtainWall createInstance_Ifc2x3(IfcModel ifcModel, String name, String uuid, List<IDataXfcModelChange> dataXfcModelChanges)
	{ 
		// The IFC2X3 constructor takes eight arguments, three set and five null, which is one
		// fewer than the IFC4 constructor below.
		IfcCurtainWall newIfcObj = new IfcCurtainWall.Ifc2x3.Instance(
				new IfcGloballyUniqueId.Ifc2x3(uuid, true), new IfcOwnerHistory.Ifc2x3.Instance(), new IfcLabel.Ifc2x3(name, true), 
				null, null, null, null, null);
		
		DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel, newIfcObj); 
		dataXfcModelChanges.add(addObjectsModelChange);
		
		return newIfcObj;
	}
	
	
	private static IfcCurtainWall createInstance_Ifc4(IfcModel ifcModel, String name, String uuid, List<IDataXfcModelChange> dataXfcModelChanges)
	{ 
		// IFC4 takes nine: the GlobalId, a new owner history, the name, then six nulls.
		IfcCurtainWall newIfcObj = new IfcCurtainWall.Ifc4.Instance(
				new IfcGloballyUniqueId.Ifc4(uuid, true), new IfcOwnerHistory.Ifc4.Instance(), new IfcLabel.Ifc4(name, true), 
				null, null, null, null, null, null);
		
		DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel, newIfcObj); 
		// Throws on a null or unmodifiable list.
		dataXfcModelChanges.add(addObjectsModelChange);
		
		return newIfcObj;
	}
	
}
