/*
 * Creates a chiller type object for an IFC2X3 or IFC4 model, chosen from the model's schema
 * string. createInstance calls one private builder per schema. Each builder sets a new globally
 * unique id, a new owner history and a label from the name, and leaves the other attributes null.
 * It then appends an add-objects change for the new instance to the caller's list.
 */
package com.vallarex.xfc.typeobject;

import com.welvorix.ifctoolbox.ifc.IfcChillerType;
import com.welvorix.ifctoolbox.ifc.IfcLabel;
import com.welvorix.ifctoolbox.ifc.IfcOwnerHistory;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.xfc.Xfc;
import com.vallarex.xfc.modelchange.DataXfcAddObjectsModelChange;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;

import java.util.List;

/**
 * Type Object ChillerType
 * Si IFC2X3 -> Ifc2X3.Instance
 */

public class XfcChillerType extends XfcElementType {

	public static IfcChillerType createInstance (IfcModel ifcModel, String name,List<IDataXfcModelChange> dataXfcModelChanges ) {
		
		// The comparison ignores case, so "IFC2x3" and "ifc2x3" both select this branch.
		if (Xfc.IFC2X3.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
			return createInstance_Ifc2x3(ifcModel, name,dataXfcModelChanges );
		} 
		
		if (Xfc.IFC4.equalsIgnoreCase(ifcModel.getFile_SchemaString()))
			return createInstance_Ifc4(ifcModel, name,dataXfcModelChanges );
		
    	// Any other schema prints a message and yields null, and no change is recorded.
    	System.out.println("IfcChillerType - createInstance version IFC inconnue !")	;
		return null;
	}
	
	
	
	private static IfcChillerType createInstance_Ifc2x3 (IfcModel ifcModel, String name,List<IDataXfcModelChange> dataXfcModelChanges ) {
				
		// The entity and all its attribute objects come from Ifc2x3, so the instance does not mix
		// schemas.
		IfcChillerType newIfcObj = new IfcChillerType.Ifc2x3.Instance(createIfcGloballyUniqueId_Ifc2x3(),
				new IfcOwnerHistory.Ifc2x3.Instance(), new IfcLabel.Ifc2x3(name,true), null, null, null, null, null,
				null, null);
			
		// The change is appended to the caller's list, which must be non-null and mutable.
		DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel,newIfcObj);
		dataXfcModelChanges.add(addObjectsModelChange );
		
		return newIfcObj;
	}



	private static IfcChillerType createInstance_Ifc4 (IfcModel ifcModel, String name,List<IDataXfcModelChange> dataXfcModelChanges ) {
					
		// Uses the Ifc4 entity, id generator, owner history and label in place of the Ifc2x3 ones.
		IfcChillerType newIfcObj = new IfcChillerType.Ifc4.Instance(createIfcGloballyUniqueId_Ifc4(),
				new IfcOwnerHistory.Ifc4.Instance(), new IfcLabel.Ifc4(name,true), null, null, null, null, null, null,
				null);
			
		DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel,newIfcObj);
		dataXfcModelChanges.add(addObjectsModelChange );
			
		return newIfcObj;
	}

}
