/*
 * Creates a cable carrier segment type object for an IFC2X3 or IFC4 model, chosen from the model's
 * schema string. createInstance calls one private builder per schema. Each builder sets a new
 * globally unique id, a new owner history and a label from the name, and leaves the other
 * attributes null. It then appends an add-objects change for the new instance to the caller's
 * list.
 */
package com.vallarex.xfc.typeobject;

import com.welvorix.ifctoolbox.ifc.IfcCableCarrierSegmentType;
import com.welvorix.ifctoolbox.ifc.IfcLabel;
import com.welvorix.ifctoolbox.ifc.IfcOwnerHistory;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.xfc.Xfc;
import com.vallarex.xfc.modelchange.DataXfcAddObjectsModelChange;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;

import java.util.List;

/**
 * Type Object CableCarrierSegmentType
 * Si IFC2X3 -> Ifc2X3.Instance
 */

public class XfcCableCarrierSegmentType extends XfcElementType {

	public static IfcCableCarrierSegmentType createInstance (IfcModel ifcModel, String name,List<IDataXfcModelChange> dataXfcModelChanges ) {
		
		// A case-insensitive comparison, so a lower-case schema string still matches.
		if (Xfc.IFC2X3.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
			return createInstance_Ifc2x3(ifcModel, name,dataXfcModelChanges );
		} 
		
		if (Xfc.IFC4.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
			return createInstance_Ifc4(ifcModel, name,dataXfcModelChanges );
		}
		
    	// An unrecognised schema prints a message and returns null without adding a change.
    	System.out.println("IfcCableCarrierSegmentType - createInstance version IFC inconnue !")	;
		return null;
	}
	
	
	private static IfcCableCarrierSegmentType createInstance_Ifc2x3 (IfcModel ifcModel, String name,List<IDataXfcModelChange> dataXfcModelChanges ) {
				
		// Every attribute object is built from the Ifc2x3 variant, which keeps the instance inside
		// one schema.
		IfcCableCarrierSegmentType newIfcObj = new IfcCableCarrierSegmentType.Ifc2x3.Instance(createIfcGloballyUniqueId_Ifc2x3(),
				new IfcOwnerHistory.Ifc2x3.Instance(), new IfcLabel.Ifc2x3(name,true), null, null, null, null, null,
				null, null);
			
		// The caller's list has to be non-null and mutable, because the change is appended to it
		// directly.
		DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel,newIfcObj);
		dataXfcModelChanges.add(addObjectsModelChange );
		
		return newIfcObj;
	}


	private static IfcCableCarrierSegmentType createInstance_Ifc4 (IfcModel ifcModel, String name,List<IDataXfcModelChange> dataXfcModelChanges ) {
					
		// Builds the same object with the Ifc4 classes and id generator.
		IfcCableCarrierSegmentType newIfcObj = new IfcCableCarrierSegmentType.Ifc4.Instance(createIfcGloballyUniqueId_Ifc4(),
				new IfcOwnerHistory.Ifc4.Instance(), new IfcLabel.Ifc4(name,true), null, null, null, null, null, null,
				null);
			
		DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel,newIfcObj);
		dataXfcModelChanges.add(addObjectsModelChange );
			
		return newIfcObj;
	}


}
