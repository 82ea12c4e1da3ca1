/*
 * Creates an IfcElectricDistributionBoardType for IFC4 models and records it as an add-objects
 * change in the caller's list. Only an IFC4 builder exists: the schema check routes IFC4 there and
 * returns null for everything else.
 */
package com.vallarex.xfc.typeobject;

import com.welvorix.ifctoolbox.ifc.IfcElectricDistributionBoardType;
import com.welvorix.ifctoolbox.ifc.IfcLabel;
import com.welvorix.ifctoolbox.ifc.IfcOwnerHistory;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.xfc.Xfc;
import com.vallarex.xfc.modelchange.DataXfcAddObjectsModelChange;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;

import java.util.List;

public class XfcElectricDistributionBoardType extends XfcElementType {
	
	public static IfcElectricDistributionBoardType createInstance( IfcModel ifcModel, String name, List<IDataXfcModelChange> dataXfcModelChanges )  {
		
		// An IFC2X3 model yields null without printing anything, whereas an unknown schema also
		// prints a notice. Neither case adds to the list.
		if( Xfc.IFC2X3.equalsIgnoreCase( ifcModel.getFile_SchemaString() ) ) {
			// Ifc2x3 non géré
			return null;
		}
	
		if( Xfc.IFC4.equalsIgnoreCase( ifcModel.getFile_SchemaString() ) ) {
			return createInstance_Ifc4( ifcModel, name, dataXfcModelChanges );
		}
		System.out.println( "IfcElectricDistributionBoardType   - createInstance version IFC inconnue !");
		return null;
	}
	
	private static IfcElectricDistributionBoardType createInstance_Ifc4( IfcModel ifcModel, String name, List<IDataXfcModelChange> dataXfcModelChanges )  {
		
		// Sets a new global id, a blank owner history and the name label, and leaves the remaining
		// attributes null. One change is appended afterward.
		IfcElectricDistributionBoardType   newIfcObj = new IfcElectricDistributionBoardType.Ifc4.Instance(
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
