/*
 * Creates a cable carrier fitting type object for an IFC2X3 or IFC4 model, chosen from the model's
 * schema string. createInstance hands off to one private builder per schema. Each builder sets a
 * new globally unique id, a new owner history and a label built from the name, and leaves the
 * other attributes null. It then appends an add-objects change for the instance to the caller's
 * list.
 */
package com.vallarex.xfc.typeobject;

import com.welvorix.ifctoolbox.ifc.IfcCableCarrierFittingType;
import com.welvorix.ifctoolbox.ifc.IfcLabel;
import com.welvorix.ifctoolbox.ifc.IfcOwnerHistory;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.xfc.Xfc;
import com.vallarex.xfc.modelchange.DataXfcAddObjectsModelChange;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;

import java.util.List;

/**
 * Type Object CableCarrierFittingType
 * Si IFC2X3 -> Ifc2X3.Instance
 */

public class XfcCableCarrierFittingType extends XfcElementType {

	public static IfcCableCarrierFittingType createInstance (IfcModel ifcModel, String name,List<IDataXfcModelChange> dataXfcModelChanges ) {
		
		// The schema check ignores case, and an IFC2X3 match returns before the IFC4 test is
		// reached.
		if (Xfc.IFC2X3.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
			return createInstance_Ifc2x3(ifcModel, name,dataXfcModelChanges );
		} 
		
		if (Xfc.IFC4.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
			return createInstance_Ifc4(ifcModel, name,dataXfcModelChanges );
		}
		
    	// When neither schema matches, a message is printed and null is returned, and the change
    	// list stays unchanged.
    	System.out.println("IfcCableCarrierFittingType - createInstance version IFC inconnue !")	;
		return null;
	}
	
	
	private static IfcCableCarrierFittingType createInstance_Ifc2x3 (IfcModel ifcModel, String name,List<IDataXfcModelChange> dataXfcModelChanges ) {
				
		// The id generator, owner history and label all come from the Ifc2x3 variants, so every
		// attribute of the instance belongs to one schema.
		IfcCableCarrierFittingType newIfcObj = new IfcCableCarrierFittingType.Ifc2x3.Instance(createIfcGloballyUniqueId_Ifc2x3(),
				new IfcOwnerHistory.Ifc2x3.Instance(), new IfcLabel.Ifc2x3(name,true), null, null, null, null, null,
				null, null);
			
		// The change is appended only after construction succeeds, so the list must be non-null
		// and mutable.
		DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel,newIfcObj);
		dataXfcModelChanges.add(addObjectsModelChange );
		
		return newIfcObj;
	}


	private static IfcCableCarrierFittingType createInstance_Ifc4 (IfcModel ifcModel, String name,List<IDataXfcModelChange> dataXfcModelChanges ) {
					
		// Mirrors the IFC2X3 builder, but with the Ifc4 entity, id generator, owner history and
		// label.
		IfcCableCarrierFittingType newIfcObj = new IfcCableCarrierFittingType.Ifc4.Instance(createIfcGloballyUniqueId_Ifc4(),
				new IfcOwnerHistory.Ifc4.Instance(), new IfcLabel.Ifc4(name,true), null, null, null, null, null, null,
				null);
			
		DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel,newIfcObj);
		dataXfcModelChanges.add(addObjectsModelChange );
			
		return newIfcObj;
	}

}
