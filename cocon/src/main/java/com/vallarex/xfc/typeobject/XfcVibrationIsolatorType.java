/*
 * Creates a named vibration isolator type object for an IFC2x3 or IFC4 model and records its
 * addition in a caller-supplied list of model changes. createInstance reads the schema string from
 * the model and calls the matching private builder. Both builders follow the same order: they
 * construct the instance, wrap it together with the model in a DataXfcAddObjectsModelChange,
 * append that change, and then return the instance. The only state they share is the caller's
 * list, which grows by one entry for each successful call.
 */
package com.vallarex.xfc.typeobject;

import com.welvorix.ifctoolbox.ifc.IfcLabel;
import com.welvorix.ifctoolbox.ifc.IfcOwnerHistory;
import com.welvorix.ifctoolbox.ifc.IfcVibrationIsolatorType;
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
 * IfcVibrationIsolatorType vibrationIsolatorTypeAdded =  (IfcVibrationIsolatorType) XfcVibrationIsolatorType.createInstance(
 *							        					  	ifcModel,
 *                                              			  	"vibrationIsolatorTypeName",
 *                                              			  	dataXfcModelChangeList);
 *                                                 
 */
public class XfcVibrationIsolatorType extends XfcElementType {
	
	
	// COMMON CREATOR + GENERIC PROCESS ------------------------------------------------	
		
	public static IfcVibrationIsolatorType createInstance(IfcModel ifcModel,
	  		     							  		  	  String name, 
	  		    							  		  	  List<IDataXfcModelChange> dataXfcModelChanges){
		
		// The comparison ignores case, and the schema string is read again for the second test; a
		// value that matches neither constant prints a message and yields null.
		if(Xfc.IFC2X3.equalsIgnoreCase(ifcModel.getFile_SchemaString()))
			return createInstance_Ifc2x3(ifcModel, name, dataXfcModelChanges );
		else if(Xfc.IFC4.equalsIgnoreCase(ifcModel.getFile_SchemaString()))
			return createInstance_Ifc4(ifcModel, name, dataXfcModelChanges );
		else {
			System.out.println("IfcVibrationIsolatorType  - createInstance version IFC inconnue !");
			// Returning null here also means no change entry is added, so callers that iterate the
			// list will not see a failed creation.
			return null;
		}
			
	}
	
	private static IfcVibrationIsolatorType createInstance_Ifc2x3(IfcModel ifcModel,
	  		     					         	      			  String name, 
	  		    							          			  List<IDataXfcModelChange> dataXfcModelChanges){
				
		// The instance gets an id from the inherited IFC2x3 helper, a new owner history and the
		// name label; the seven trailing attributes are left null.
		IfcVibrationIsolatorType newIfcObj = new IfcVibrationIsolatorType.Ifc2x3.Instance(createIfcGloballyUniqueId_Ifc2x3(),	
											    				 new IfcOwnerHistory.Ifc2x3.Instance(), 
																 new IfcLabel.Ifc2x3(name, true),
																 null,
																 null,
																 null,
																 null, 
																 null,
																 null,
																 null);
		// The change is built only after the instance exists, because it must reference the object
		// that was just created.
		DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel, newIfcObj);
	    dataXfcModelChanges.add(addObjectsModelChange);	
		return newIfcObj;
		
	}
	
	private static IfcVibrationIsolatorType createInstance_Ifc4(IfcModel ifcModel,
    		     							  		      		String name, 
    		    							  		      		List<IDataXfcModelChange> dataXfcModelChanges){
		
		// The IFC4 branch passes the same arguments as the IFC2x3 branch, using the IFC4 classes
		// for the owner history and the label.
		IfcVibrationIsolatorType newIfcObj = new IfcVibrationIsolatorType.Ifc4.Instance(createIfcGloballyUniqueId_Ifc4(),	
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
