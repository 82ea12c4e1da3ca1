/*
 * Builds a named wall type object for an IFC2x3 or IFC4 model and returns it. Unlike the sibling
 * creators, it neither records a model change nor adds the object, so the caller must add it, as
 * the usage example does with ifcModel.add. The public method picks the schema-specific builder
 * from the model's schema string.
 */
package com.vallarex.xfc.typeobject;

import com.welvorix.ifctoolbox.ifc.IfcLabel;
import com.welvorix.ifctoolbox.ifc.IfcOwnerHistory;
import com.welvorix.ifctoolbox.ifc.IfcTypeObject;
import com.welvorix.ifctoolbox.ifc.IfcWallType;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.xfc.Xfc;

/**
 * 
 * EXEMPLE OF USE
 * 
 * // CREATE AND ADD INSTANCE
 * IfcWallType wallTypeAdded =  (IfcWallType) XfcWallType.createInstance(
 *            					  ifcModel,
 *                                "wallTypeName");
 * ifcModel.add(wallTypeAdded); 
 * 
 */
public class XfcWallType extends XfcBuildingElementType {
	
	
	// COMMON CREATOR + GENERIC PROCESS ------------------------------------------------	
		
	public static IfcTypeObject createInstance(IfcModel ifcModel,
	  		     					  String name){
		
		// The check ignores case; a schema string that matches neither constant leads to the
		// console message and a null result, which callers must check before adding.
		if(Xfc.IFC2X3.equalsIgnoreCase(ifcModel.getFile_SchemaString()))
			return createInstance_Ifc2x3(ifcModel, name);
		else if(Xfc.IFC4.equalsIgnoreCase(ifcModel.getFile_SchemaString()))
			return createInstance_Ifc4(ifcModel, name );
		else {
			System.out.println("XfcWallType createInstance version inconnue !");
			return null;
		}
			
	}
	
	private static IfcTypeObject createInstance_Ifc2x3(IfcModel ifcModel,
													  String name){
				
		// The new instance gets an id from the inherited helper, a new owner history and the name
		// label; its seven other attributes stay null.
		return new IfcWallType.Ifc2x3.Instance(createIfcGloballyUniqueId_Ifc2x3(),	
										    	      new IfcOwnerHistory.Ifc2x3.Instance(), 
													  new IfcLabel.Ifc2x3(name, true),
													  null,
													  null,
													  null,
													  null,
													  null, 
													  null,
													  null);
		
	}
	
	private static IfcTypeObject createInstance_Ifc4(IfcModel ifcModel,
			  										String name){
		
		// This mirrors the IFC2x3 branch with the IFC4 classes; the model parameter is not read by
		// either builder.
		return new IfcWallType.Ifc4.Instance(createIfcGloballyUniqueId_Ifc4(),	
											    	new IfcOwnerHistory.Ifc4.Instance(), 
													new IfcLabel.Ifc4(name, true),
													null,
													null,
													null,
													null,
													null, 
													null,
													null);
		
	}
	
}
