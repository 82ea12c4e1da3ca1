/*
 * Creates a building element proxy type object for an IFC2X3 or IFC4 model, chosen from the
 * model's schema string. Unlike the other type helpers here, it takes no change list and records
 * nothing, so the caller must register the object. XfcBuildingElementType.createInstance does that
 * after finding this method by reflection.
 */
package com.vallarex.xfc.typeobject;

import com.welvorix.ifctoolbox.ifc.IfcBuildingElementProxyType;
import com.welvorix.ifctoolbox.ifc.IfcLabel;
import com.welvorix.ifctoolbox.ifc.IfcOwnerHistory;
import com.welvorix.ifctoolbox.ifc.IfcTypeObject;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.xfc.Xfc;

/**
 * Type Object BuildingElementProxyType
 * Si IFC2X3 -> Ifc2X3.Instance
 */

public class XfcBuildingElementProxyType extends XfcBuildingElementType {

	/**
	 * This exact (IfcModel, String) signature is what XfcBuildingElementType looks up
	 * reflectively, so changing it breaks that creator.
	 */
	public static IfcTypeObject createInstance (IfcModel ifcModel, String name ) {
		
		if (Xfc.IFC2X3.equalsIgnoreCase(ifcModel.getFile_SchemaString()))
			return createInstance_Ifc2x3(ifcModel, name );
		
		if (Xfc.IFC4.equalsIgnoreCase(ifcModel.getFile_SchemaString()))
			return createInstance_Ifc4(ifcModel, name );
		
    	// An unknown schema returns null here, and in the reflective caller that null fails on the
    	// getGlobalId call and is caught there.
    	System.out.println("IfcBuildingElementProxyType createInstance version inconnue !")	;
		return null;
	}
	
	
	private static IfcTypeObject createInstance_Ifc2x3 (IfcModel ifcModel, String name ) {
			
		return new IfcBuildingElementProxyType.Ifc2x3.Instance(createIfcGloballyUniqueId_Ifc2x3(),
				new IfcOwnerHistory.Ifc2x3.Instance(), new IfcLabel.Ifc2x3(name,true), null, null, null, null, null,
				null, null);
	}

	
	
	private static IfcTypeObject createInstance_Ifc4 (IfcModel ifcModel, String name ) {
		
		return new IfcBuildingElementProxyType.Ifc4.Instance(createIfcGloballyUniqueId_Ifc4(),
				new IfcOwnerHistory.Ifc4.Instance(), new IfcLabel.Ifc4(name,true), null, null, null, null, null, null,
				null);
	}

}
