/*
 * Creates a building element part type object for IFC4 models only, and records its addition in
 * the caller's change list. createInstance checks the model's schema string and calls the single
 * IFC4 builder. That builder sets a new globally unique id, a new owner history and a label from
 * the name, and leaves every other attribute null.
 */
package com.vallarex.xfc.typeobject;

import com.welvorix.ifctoolbox.ifc.IfcBuildingElementPartType;
import com.welvorix.ifctoolbox.ifc.IfcLabel;
import com.welvorix.ifctoolbox.ifc.IfcOwnerHistory;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.xfc.Xfc;
import com.vallarex.xfc.modelchange.DataXfcAddObjectsModelChange;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;

import java.util.List;

/**
 * Type Object BuildingElementPartType
 * Si IFC2X3 -> null
 */

public class XfcBuildingElementPartType extends XfcElementType {

	public static IfcBuildingElementPartType createInstance (IfcModel ifcModel, String name,List<IDataXfcModelChange> dataXfcModelChanges ) {
		
		// An IFC2X3 model gets null with no message, while an unknown schema also gets null but
		// prints one; in neither case is a change recorded.
		if (Xfc.IFC2X3.equalsIgnoreCase(ifcModel.getFile_SchemaString()))
			return null;
		
		if (Xfc.IFC4.equalsIgnoreCase(ifcModel.getFile_SchemaString()))
			return createInstance_Ifc4(ifcModel, name,dataXfcModelChanges );
		
    	System.out.println("IfcBuildingElementPartType  - createInstance version IFC inconnue !")	;
		return null;
	}
	
	
	private static IfcBuildingElementPartType createInstance_Ifc4 (IfcModel ifcModel, String name,List<IDataXfcModelChange> dataXfcModelChanges ) {
			
		IfcBuildingElementPartType newIfcObj = new IfcBuildingElementPartType.Ifc4.Instance(createIfcGloballyUniqueId_Ifc4(),
				new IfcOwnerHistory.Ifc4.Instance(), new IfcLabel.Ifc4(name,true), null, null, null, null, null, null,
				null);
			
		DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel,newIfcObj);
		dataXfcModelChanges.add(addObjectsModelChange );
		
		return newIfcObj;
	}

}
