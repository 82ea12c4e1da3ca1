/*
 * Creates a named window style object for an IFC2x3 or IFC4 model and records its addition in the
 * caller's list of model changes. The public createInstance tests the model's schema string and
 * calls the matching private builder, or returns null when neither schema matches. Each builder
 * fills in the id, owner history and name label, then wraps the instance and the model in a
 * DataXfcAddObjectsModelChange. It appends that change before returning the instance, so every
 * non-null result has one matching change entry.
 */
package com.vallarex.xfc.typeobject;

import com.welvorix.ifctoolbox.ifc.IfcLabel;
import com.welvorix.ifctoolbox.ifc.IfcOwnerHistory;
import com.welvorix.ifctoolbox.ifc.IfcWindowStyle;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.xfc.Xfc;
import com.vallarex.xfc.modelchange.DataXfcAddObjectsModelChange;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;

import java.util.List;

/**
 * 
 * EXEMPLE OF USE
 * 
 * // CREATE AND ADD INSTANCE
 * IfcWindowStyle windowStyleAdded =  (IfcWindowStyle) XfcWindowStyle.createInstance(
 *              										ifcModel,
 *                              							"nameWindowStyle",
 *                              							dataXfcModelChangeList);
 *                                                
 */
public class XfcWindowStyle extends XfcElementType {
	
	
	// COMMON CREATOR + GENERIC PROCESS ------------------------------------------------	
		
	public static IfcWindowStyle createInstance(IfcModel ifcModel,
	  		     									String name, 
	  		    								    List<IDataXfcModelChange> dataXfcModelChanges){
		
		// The test ignores case; an unmatched schema string leads to the else branch, which
		// records nothing.
		if(Xfc.IFC2X3.equalsIgnoreCase(ifcModel.getFile_SchemaString()))
			return createInstance_Ifc2x3(ifcModel, name, dataXfcModelChanges );
		else if(Xfc.IFC4.equalsIgnoreCase(ifcModel.getFile_SchemaString()))
			return createInstance_Ifc4(ifcModel, name, dataXfcModelChanges );
		else {
			// The message goes only to standard output, and the null return is the caller's only
			// signal that creation failed.
			System.out.println("IfcWindowStyle  - createInstance version IFC inconnue !");
			return null;
		}
			
	}
	
	private static IfcWindowStyle createInstance_Ifc2x3(IfcModel ifcModel,
	  		     										String name, 
	  		    								    		List<IDataXfcModelChange> dataXfcModelChanges){
				
		// Window style constructors take twelve arguments here; only the first three are set and
		// the other nine are null.
		IfcWindowStyle newIfcObj = new IfcWindowStyle.Ifc2x3.Instance( createIfcGloballyUniqueId_Ifc2x3(),	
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
		
		DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel, newIfcObj);
		// Because add is called on it, the list must be non-null and mutable; the model is not
		// changed directly by this class.
		dataXfcModelChanges.add(addObjectsModelChange);	
		return newIfcObj;
		
	}
	
	private static IfcWindowStyle createInstance_Ifc4(IfcModel ifcModel,
    		  										  String name, 
    		    								      List<IDataXfcModelChange> dataXfcModelChanges){
		
		// This has the same twelve-argument layout as the IFC2x3 branch, using the IFC4 id helper,
		// owner history and label types.
		IfcWindowStyle newIfcObj = new IfcWindowStyle.Ifc4.Instance(   	 createIfcGloballyUniqueId_Ifc4(),	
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
														 null);
		
		DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel, newIfcObj);
		dataXfcModelChanges.add(addObjectsModelChange);	
		return newIfcObj;
		
	}
	
}
