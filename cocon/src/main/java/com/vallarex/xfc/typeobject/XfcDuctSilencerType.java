/*
 * Creates an IfcDuctSilencerType for an IFC2X3 or IFC4 model and appends the creation to a change
 * list as an add-objects change. The public createInstance dispatches on the model's schema string
 * to one of two private builders. Each builder fills a fresh global id, a blank owner history and
 * the name label, then records one DataXfcAddObjectsModelChange. The public signature matches what
 * the reflective factory in XfcDistributionElementType looks up, so this class can be reached that
 * way too.
 */
package com.vallarex.xfc.typeobject;

import com.welvorix.ifctoolbox.ifc.IfcDuctSilencerType;
import com.welvorix.ifctoolbox.ifc.IfcLabel;
import com.welvorix.ifctoolbox.ifc.IfcOwnerHistory;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.xfc.Xfc;
import com.vallarex.xfc.modelchange.DataXfcAddObjectsModelChange;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;

import java.util.List;

public class XfcDuctSilencerType extends XfcElementType {
	
	/**
	 * The comparison is case-insensitive. An unrecognised or null schema only prints a notice and
	 * returns null, adding nothing to the list.
	 */
	public static IfcDuctSilencerType createInstance( IfcModel ifcModel, String name, List<IDataXfcModelChange> dataXfcModelChanges )  {
		
		if( Xfc.IFC2X3.equalsIgnoreCase( ifcModel.getFile_SchemaString() ) ) {
			return createInstance_Ifc2x3( ifcModel, name, dataXfcModelChanges );
		}
	
		if( Xfc.IFC4.equalsIgnoreCase( ifcModel.getFile_SchemaString() ) ) {
			return createInstance_Ifc4( ifcModel, name, dataXfcModelChanges );
		}
		System.out.println( "IfcDuctSilencerType - createInstance version IFC inconnue !");
		return null;
	}
	
	private static IfcDuctSilencerType createInstance_Ifc2x3( IfcModel ifcModel, String name, List<IDataXfcModelChange> dataXfcModelChanges )  {
		
		// All attributes after the label are null. The change record is added only once
		// construction has returned.
		IfcDuctSilencerType   newIfcObj = new IfcDuctSilencerType.Ifc2x3.Instance(
				createIfcGloballyUniqueId_Ifc2x3(), 
				new IfcOwnerHistory.Ifc2x3.Instance(), 
				new IfcLabel.Ifc2x3( name, true),
				null,  null,  null, null, null, null, null 
				);
		
		DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange( ifcModel, newIfcObj );
		dataXfcModelChanges.add( addObjectsModelChange );
			
		return newIfcObj;
	}
	
	private static IfcDuctSilencerType createInstance_Ifc4( IfcModel ifcModel, String name, List<IDataXfcModelChange> dataXfcModelChanges )  {
		
		IfcDuctSilencerType   newIfcObj = new IfcDuctSilencerType.Ifc4.Instance(
				createIfcGloballyUniqueId_Ifc4(), 
				new IfcOwnerHistory.Ifc4.Instance(), 
				new IfcLabel.Ifc4( name, true),
				null,  null,  null, null, null, null, null
				);

		DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange( ifcModel, newIfcObj );
		dataXfcModelChanges.add( addObjectsModelChange );
			
		return newIfcObj;
	}
	
	
}
