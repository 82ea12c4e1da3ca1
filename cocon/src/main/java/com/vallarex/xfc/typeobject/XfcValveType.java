/*
 * Creates a named valve type object for an IFC model and records its addition as a model change
 * instead of adding it to the model. The public createInstance reads the model's schema string and
 * passes control to one of two private builders, one for each supported schema. Each builder
 * constructs the schema-specific instance with an id from the inherited helper, a new owner
 * history and the name label. It then appends a DataXfcAddObjectsModelChange for that instance to
 * the caller's list and returns the instance.
 */
package com.vallarex.xfc.typeobject;

import com.welvorix.ifctoolbox.ifc.IfcLabel;
import com.welvorix.ifctoolbox.ifc.IfcOwnerHistory;
import com.welvorix.ifctoolbox.ifc.IfcValveType;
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
 * IfcValveType valveTypeAdded =  (IfcValveType) XfcValveType.createInstance(
 *            					  	ifcModel,
 *                                  "valveTypeName",
 *                                  dataXfcModelChangeList);
 * 
 */
public class XfcValveType extends XfcElementType {

	
	// COMMON CREATOR + GENERIC PROCESS ------------------------------------------------	
		
	public static IfcValveType createInstance(IfcModel ifcModel,
	  		     							  String name, 
	  		    							  List<IDataXfcModelChange> dataXfcModelChanges){
		
		// The schema string is compared ignoring case, so "ifc4" and "IFC4" choose the same
		// branch; any other value reaches the else branch.
		if(Xfc.IFC2X3.equalsIgnoreCase(ifcModel.getFile_SchemaString()))
			return createInstance_Ifc2x3(ifcModel, name, dataXfcModelChanges );
		else if(Xfc.IFC4.equalsIgnoreCase(ifcModel.getFile_SchemaString()))
			return createInstance_Ifc4(ifcModel, name, dataXfcModelChanges );
		else {
			// For an unknown schema nothing is built and nothing is appended, so the caller gets
			// null and its change list is unchanged.
			System.out.println("IfcValveType - createInstance version IFC inconnue !");
			return null;
		}
			
	}
	
	private static IfcValveType createInstance_Ifc2x3(IfcModel ifcModel,
	  		     					         	      String name, 
	  		    							          List<IDataXfcModelChange> dataXfcModelChanges){
				
		// Only the id, owner history and name are set here; the seven remaining constructor
		// attributes are passed as null.
		IfcValveType newIfcObj = new IfcValveType.Ifc2x3.Instance(createIfcGloballyUniqueId_Ifc2x3(),	
										    	     new IfcOwnerHistory.Ifc2x3.Instance(), 
												     new IfcLabel.Ifc2x3(name, true),
													 null,
													 null,
													 null,
													 null,
													 null, 
													 null,
													 null);
		
	    DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel, newIfcObj);
	    // The list must be non-null and must accept additions; this method records the change but
	    // does not touch ifcModel itself.
	    dataXfcModelChanges.add(addObjectsModelChange);	
		return newIfcObj;
		
	}
	
	private static IfcValveType createInstance_Ifc4(IfcModel ifcModel,
    		     							  		String name, 
    		    							  		List<IDataXfcModelChange> dataXfcModelChanges){
		
		IfcValveType newIfcObj = new IfcValveType.Ifc4.Instance(createIfcGloballyUniqueId_Ifc4(),	
										    	   new IfcOwnerHistory.Ifc4.Instance(), 
												   new IfcLabel.Ifc4(name, true),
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
