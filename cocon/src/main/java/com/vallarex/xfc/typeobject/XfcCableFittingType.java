/*
 * Creates a cable fitting type object for IFC4 models only, and records its addition in the
 * caller's change list. createInstance reads the schema string and calls the single IFC4 builder.
 * The builder sets a new globally unique id, a new owner history and a label from the name, and
 * leaves the remaining attributes null.
 */
package com.vallarex.xfc.typeobject;

import com.welvorix.ifctoolbox.ifc.IfcCableFittingType;
import com.welvorix.ifctoolbox.ifc.IfcLabel;
import com.welvorix.ifctoolbox.ifc.IfcOwnerHistory;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.xfc.Xfc;
import com.vallarex.xfc.modelchange.DataXfcAddObjectsModelChange;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;

import java.util.List;

/**
 * Type Object CableFittingType
 * Si IFC2X3 -> null
 */

public class XfcCableFittingType extends XfcElementType {

	public static IfcCableFittingType createInstance (IfcModel ifcModel, String name,List<IDataXfcModelChange> dataXfcModelChanges ) {
		
		// IFC2X3 returns null with no message, whereas an unknown schema prints a warning before
		// returning null; no change is recorded in either case.
		if (Xfc.IFC2X3.equalsIgnoreCase(ifcModel.getFile_SchemaString()))
			return null;
		
		if (Xfc.IFC4.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
			
			return createInstance_Ifc4(ifcModel, name,dataXfcModelChanges );
		}
		
    	System.out.println("IfcCableFittingType   - createInstance version IFC inconnue !")	;
		return null;
	}
	
	
	private static IfcCableFittingType createInstance_Ifc4 (IfcModel ifcModel, String name,List<IDataXfcModelChange> dataXfcModelChanges ) {
					
		IfcCableFittingType newIfcObj = new IfcCableFittingType.Ifc4.Instance(createIfcGloballyUniqueId_Ifc4(),
				new IfcOwnerHistory.Ifc4.Instance(), new IfcLabel.Ifc4(name,true), null, null, null, null, null, null,
				null);
			
		// The list must be non-null and mutable, since the change is appended to it directly.
		DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel,newIfcObj);
		dataXfcModelChanges.add(addObjectsModelChange );
			
		return newIfcObj;
	}

}
