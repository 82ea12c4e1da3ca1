/*
 * Creates an IfcDoorStyle for an IFC2X3 or IFC4 model and records it as an add-objects change. The
 * public createInstance reads the model's schema string and hands off to a schema-specific
 * builder. That builder fills in a new global id, a blank owner history and the name, then appends
 * one DataXfcAddObjectsModelChange to the caller's list.
 */
package com.vallarex.xfc.typeobject;

import com.welvorix.ifctoolbox.ifc.IfcDoorStyle;
import com.welvorix.ifctoolbox.ifc.IfcLabel;
import com.welvorix.ifctoolbox.ifc.IfcOwnerHistory;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.xfc.Xfc;
import com.vallarex.xfc.modelchange.DataXfcAddObjectsModelChange;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;

import java.util.List;

public class XfcDoorStyle extends XfcElementType {

	/**
	 * The schema match ignores case. An unknown or null schema prints a notice and returns null
	 * without touching the list.
	 */
	public static IfcDoorStyle createInstance( IfcModel ifcModel, String name, List<IDataXfcModelChange> dataXfcModelChanges )  {
		
		if( Xfc.IFC2X3.equalsIgnoreCase( ifcModel.getFile_SchemaString() ) ) {
			return createInstance_Ifc2x3( ifcModel, name, dataXfcModelChanges );
		}
	
		if( Xfc.IFC4.equalsIgnoreCase( ifcModel.getFile_SchemaString() ) ) {
			return createInstance_Ifc4( ifcModel, name, dataXfcModelChanges );
		}
		System.out.println( "IfcDoorStyle  - createInstance version IFC inconnue !");
		return null;
	}
	
	private static IfcDoorStyle createInstance_Ifc2x3( IfcModel ifcModel, String name, List<IDataXfcModelChange> dataXfcModelChanges )  {
		
		// Only the id, owner history and label are set; every further attribute is passed as null.
		IfcDoorStyle   newIfcObj = new IfcDoorStyle.Ifc2x3.Instance(
				createIfcGloballyUniqueId_Ifc2x3(), 
				new IfcOwnerHistory.Ifc2x3.Instance(), 
				new IfcLabel.Ifc2x3( name, true),
				null,  null,  null,  null, null, null, null, null, null
				);
		
		DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange( ifcModel, newIfcObj );
		dataXfcModelChanges.add( addObjectsModelChange );
			
		return newIfcObj;
	}
	
	private static IfcDoorStyle createInstance_Ifc4( IfcModel ifcModel, String name, List<IDataXfcModelChange> dataXfcModelChanges )  {
		
		// This is the IFC4 builder, with the same sequence as above but the Ifc4 id generator and
		// label type. The change is appended only after the object exists.
		IfcDoorStyle   newIfcObj = new IfcDoorStyle.Ifc4.Instance(
				createIfcGloballyUniqueId_Ifc4(), 
				new IfcOwnerHistory.Ifc4.Instance(), 
				new IfcLabel.Ifc4( name, true),
				null,  null,  null,  null, null, null, null, null, null
				);

		DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange( ifcModel, newIfcObj );
		dataXfcModelChanges.add( addObjectsModelChange );
			
		return newIfcObj;
	}
	
	
}
