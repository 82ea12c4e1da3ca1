/*
 * Creates a boiler type object for an IFC model, picking the IFC2X3 or IFC4 entity class from the
 * model's schema string. The public createInstance hands off to one private builder per schema.
 * Each builder sets a new globally unique id, a new owner history and a label built from the name,
 * and leaves the other attributes null. It then appends an add-objects change for the new instance
 * to the caller's list.
 */
package com.vallarex.xfc.typeobject;

import com.welvorix.ifctoolbox.ifc.IfcBoilerType;
import com.welvorix.ifctoolbox.ifc.IfcLabel;
import com.welvorix.ifctoolbox.ifc.IfcOwnerHistory;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.xfc.Xfc;
import com.vallarex.xfc.modelchange.DataXfcAddObjectsModelChange;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;

import java.util.List;

/**
 * Type Object BoilerType
 * Si IFC2X3 -> Ifc2X3.Instance
 */

public class XfcBoilerType extends XfcElementType {

	public static IfcBoilerType createInstance (IfcModel ifcModel, String name,List<IDataXfcModelChange> dataXfcModelChanges ) {
		
		// The comparison ignores case, so a schema string of "ifc2x3" still selects the IFC2X3
		// builder.
		if (Xfc.IFC2X3.equalsIgnoreCase(ifcModel.getFile_SchemaString()))
			return createInstance_Ifc2x3(ifcModel, name,dataXfcModelChanges );
		
		if (Xfc.IFC4.equalsIgnoreCase(ifcModel.getFile_SchemaString()))
			return createInstance_Ifc4(ifcModel, name,dataXfcModelChanges );
		
    	// Any other schema prints a message and returns null, and no change is added to the list.
    	System.out.println("IfcBoilerType - createInstance version IFC inconnue !")	;
		return null;
	}
	
	
	private static IfcBoilerType createInstance_Ifc2x3 (IfcModel ifcModel, String name,List<IDataXfcModelChange> dataXfcModelChanges ) {
			
		IfcBoilerType newIfcObj = new IfcBoilerType.Ifc2x3.Instance(createIfcGloballyUniqueId_Ifc2x3(),
				new IfcOwnerHistory.Ifc2x3.Instance(), new IfcLabel.Ifc2x3(name,true), null, null, null, null, null,
				null, null);
			
		// The change is recorded only once an instance exists, so the list passed in must be
		// non-null and mutable.
		DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel,newIfcObj);
		dataXfcModelChanges.add(addObjectsModelChange );
		
		return newIfcObj;
	}

	
	private static IfcBoilerType createInstance_Ifc4 (IfcModel ifcModel, String name,List<IDataXfcModelChange> dataXfcModelChanges ) {
			
		IfcBoilerType newIfcObj = new IfcBoilerType.Ifc4.Instance(createIfcGloballyUniqueId_Ifc4(),
				new IfcOwnerHistory.Ifc4.Instance(), new IfcLabel.Ifc4(name,true), null, null, null, null, null, null,
				null);
			
		DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel,newIfcObj);
		dataXfcModelChanges.add(addObjectsModelChange );
		
		return newIfcObj;
	}

}
