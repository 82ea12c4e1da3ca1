/*
 * Creates a cable segment type object for an IFC2X3 or IFC4 model, chosen from the model's schema
 * string. createInstance calls one private builder per schema. Each builder sets a new globally
 * unique id, a new owner history and a label from the name, and leaves the other attributes null.
 * It then appends an add-objects change for the new instance to the caller's list.
 */
package com.vallarex.xfc.typeobject;

import com.welvorix.ifctoolbox.ifc.IfcCableSegmentType;
import com.welvorix.ifctoolbox.ifc.IfcLabel;
import com.welvorix.ifctoolbox.ifc.IfcOwnerHistory;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.xfc.Xfc;
import com.vallarex.xfc.modelchange.DataXfcAddObjectsModelChange;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;

import java.util.List;

/**
 * Type Object CableSegmentType
 * Si IFC2X3 -> Ifc2X3.Instance
 */

public class XfcCableSegmentType extends XfcElementType {

	public static IfcCableSegmentType createInstance (IfcModel ifcModel, String name,List<IDataXfcModelChange> dataXfcModelChanges ) {
		
		// The schema string is matched without regard to case, and IFC2X3 is tested first.
		if (Xfc.IFC2X3.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
			return createInstance_Ifc2x3(ifcModel, name,dataXfcModelChanges );
		} 
		
		if (Xfc.IFC4.equalsIgnoreCase(ifcModel.getFile_SchemaString()))
			return createInstance_Ifc4(ifcModel, name,dataXfcModelChanges );
		
    	// No match means a printed message and a null result, and nothing is added to the list.
    	System.out.println("IfcCableSegmentType - createInstance version IFC inconnue !")	;
		return null;
	}
	
	
	
	private static IfcCableSegmentType createInstance_Ifc2x3 (IfcModel ifcModel, String name,List<IDataXfcModelChange> dataXfcModelChanges ) {
				
		// The id, owner history and label all use Ifc2x3 classes, matching the entity.
		IfcCableSegmentType newIfcObj = new IfcCableSegmentType.Ifc2x3.Instance(createIfcGloballyUniqueId_Ifc2x3(),
				new IfcOwnerHistory.Ifc2x3.Instance(), new IfcLabel.Ifc2x3(name,true), null, null, null, null, null,
				null, null);
			
		// The caller's list receives the change directly, so it must be non-null and mutable.
		DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel,newIfcObj);
		dataXfcModelChanges.add(addObjectsModelChange );
		
		return newIfcObj;
	}

	
	
	private static IfcCableSegmentType createInstance_Ifc4 (IfcModel ifcModel, String name,List<IDataXfcModelChange> dataXfcModelChanges ) {
					
		// Same construction with the Ifc4 entity and its own id generator, owner history and
		// label.
		IfcCableSegmentType newIfcObj = new IfcCableSegmentType.Ifc4.Instance(createIfcGloballyUniqueId_Ifc4(),
				new IfcOwnerHistory.Ifc4.Instance(), new IfcLabel.Ifc4(name,true), null, null, null, null, null, null,
				null);
			
		DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel,newIfcObj);
		dataXfcModelChanges.add(addObjectsModelChange );
			
		return newIfcObj;
	}

}
