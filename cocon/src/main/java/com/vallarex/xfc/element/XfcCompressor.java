/*
 * Creates an IFC4 compressor named and identified by the caller, and records its addition in the
 * caller's list of model changes. The model's schema string chooses the path: only IFC4 reaches
 * createInstance_Ifc4, which builds the object before appending the change.
 */
package com.vallarex.xfc.element;

import com.welvorix.ifctoolbox.ifc.IfcCompressor;
import com.welvorix.ifctoolbox.ifc.IfcGloballyUniqueId;
import com.welvorix.ifctoolbox.ifc.IfcLabel;
import com.welvorix.ifctoolbox.ifc.IfcOwnerHistory;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.xfc.Xfc;
import com.vallarex.xfc.modelchange.DataXfcAddObjectsModelChange;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;

import java.util.List;

/**
 * Compresseur
 *
 */
public class XfcCompressor extends XfcBuildingElement
{
	
	public static IfcCompressor createInstance (IfcModel ifcModel, String name, String uuid, List<IDataXfcModelChange> dataXfcModelChanges)
	{ 
		
		// An IFC2X3 model returns null here and the change list is left untouched.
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
			// Any other schema, including a null string (for which equalsIgnoreCase is false), is
			// only logged before null is returned.
			System.out.println("IfcCompressor   - createInstance version IFC inconnue !");
		}
		return null;
	}
	
	
	private static IfcCompressor createInstance_Ifc4(IfcModel ifcModel, String name, String uuid, List<IDataXfcModelChange> dataXfcModelChanges)
	{ 
		IfcCompressor newIfcObj = new IfcCompressor.Ifc4.Instance(
				new IfcGloballyUniqueId.Ifc4(uuid, true), new IfcOwnerHistory.Ifc4.Instance(), new IfcLabel.Ifc4(name, true), 
				null, null, null, null, null, null);
		
		DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel, newIfcObj); 
		dataXfcModelChanges.add(addObjectsModelChange);
		
		return newIfcObj;
	}
	
}
