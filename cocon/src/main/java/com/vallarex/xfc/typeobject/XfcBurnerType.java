/*
 * Creates a burner type object only for IFC4 models, and records its addition in the caller's
 * change list. createInstance reads the schema string and calls the IFC4 builder. The builder sets
 * a new globally unique id, a new owner history and a label from the name, and leaves the
 * remaining attributes null.
 */
package com.vallarex.xfc.typeobject;

import com.welvorix.ifctoolbox.ifc.IfcBurnerType;
import com.welvorix.ifctoolbox.ifc.IfcLabel;
import com.welvorix.ifctoolbox.ifc.IfcOwnerHistory;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.xfc.Xfc;
import com.vallarex.xfc.modelchange.DataXfcAddObjectsModelChange;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;

import java.util.List;

/**
 * Type Object BurnerType
 * Si IFC2X3 -> null
 */

public class XfcBurnerType extends XfcElementType {

	public static IfcBurnerType createInstance (IfcModel ifcModel, String name,List<IDataXfcModelChange> dataXfcModelChanges ) {
		
		// IFC2X3 models get null with no message. Unknown schemas also get null but print a
		// warning. Neither case adds a change.
		if (Xfc.IFC2X3.equalsIgnoreCase(ifcModel.getFile_SchemaString()))
			return null;
		
		if (Xfc.IFC4.equalsIgnoreCase(ifcModel.getFile_SchemaString()))
			return createInstance_Ifc4(ifcModel, name,dataXfcModelChanges );
		
    	System.out.println("IfcBurnerType - createInstance version IFC inconnue !")	;
		return null;
	}
	
	
	private static IfcBurnerType createInstance_Ifc4 (IfcModel ifcModel, String name,List<IDataXfcModelChange> dataXfcModelChanges ) {
			
		IfcBurnerType newIfcObj = new IfcBurnerType.Ifc4.Instance(createIfcGloballyUniqueId_Ifc4(),
				new IfcOwnerHistory.Ifc4.Instance(), new IfcLabel.Ifc4(name,true), null, null, null, null, null, null,
				null);
			
		DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel,newIfcObj);
		dataXfcModelChanges.add(addObjectsModelChange );
		
		return newIfcObj;
	}


}
