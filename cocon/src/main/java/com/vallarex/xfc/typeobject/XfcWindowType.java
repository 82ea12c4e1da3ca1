/*
 * Builds a named window type object for a model and returns it without recording a change or
 * adding it, so the caller adds it to the model, as the usage example shows. The public method
 * picks a builder from the schema string. On IFC4 the builder returns an IfcWindowType. On IFC2x3
 * it returns an IfcWindowStyle, which is why the declared return type is the common IfcTypeObject.
 */
package com.vallarex.xfc.typeobject;

import com.welvorix.ifctoolbox.ifc.IfcLabel;
import com.welvorix.ifctoolbox.ifc.IfcOwnerHistory;
import com.welvorix.ifctoolbox.ifc.IfcTypeObject;
import com.welvorix.ifctoolbox.ifc.IfcWindowStyle;
import com.welvorix.ifctoolbox.ifc.IfcWindowType;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.xfc.Xfc;

/**
 * 
 * EXEMPLE OF USE
 * 
 * // CREATE AND ADD INSTANCE
 * IfcWindowType windowTypeAdded =  (IfcWindowType) XfcWindowType.createInstance(
 *             										   ifcModel,
 *                                		               "windowTypeName");
 *ifcModel.add(windowTypeAdded ); 
 *
 */
public class XfcWindowType extends XfcTypeProduct {
	
	
	// COMMON CREATOR + GENERIC PROCESS ------------------------------------------------	
		
	public static IfcTypeObject createInstance(IfcModel ifcModel,
	  		     							   String name){
		
		// The check ignores case; a schema matching neither constant prints a message and returns
		// null.
		if(Xfc.IFC2X3.equalsIgnoreCase(ifcModel.getFile_SchemaString()))
			return createInstance_Ifc2x3(ifcModel, name);
		else if(Xfc.IFC4.equalsIgnoreCase(ifcModel.getFile_SchemaString()))
			return createInstance_Ifc4(ifcModel, name );
		else {
			System.out.println("XfcWindowType createInstance version inconnue !");
			return null;
		}
			
	}
	
	/**
	 * Callers on an IFC2x3 model receive an IfcWindowStyle from this builder, so a cast of the
	 * result to IfcWindowType holds only for IFC4 models.
	 */
	private static IfcTypeObject createInstance_Ifc2x3(IfcModel ifcModel,
			 										   String name){
		
		// IFC2x3 has no IfcWindowType, an IfcWindowStyle is created instead
		return new IfcWindowStyle.Ifc2x3.Instance( createIfcGloballyUniqueId_Ifc2x3(),	
												 	   new IfcOwnerHistory.Ifc2x3.Instance(), 
													   new IfcLabel.Ifc2x3(name, true),
													   null,
													   null,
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
		
		// The IFC4 window type takes thirteen arguments: the id, owner history and name are set,
		// and the remaining ten are null.
		return new IfcWindowType.Ifc4.Instance(   	 createIfcGloballyUniqueId_Ifc4(),	
														new IfcOwnerHistory.Ifc4.Instance(), 
														new IfcLabel.Ifc4(name, true),
														 null,
														 null,
														 null,
														 null,
														 null, 
														 null,
														 null,
														 null,
														 null,
														 null);
		
	}
	
}
