/*
 * Creates a named waste terminal type object for an IFC model and queues its addition as a model
 * change. createInstance selects the builder for IFC2x3 or IFC4 from the model's schema string;
 * any other schema gives null. Each builder creates the instance with an id from the inherited
 * helper, a new owner history and the name label. It then appends a DataXfcAddObjectsModelChange
 * that links the model and the instance to the caller's list and returns the instance.
 */
package com.vallarex.xfc.typeobject;

import com.welvorix.ifctoolbox.ifc.IfcLabel;
import com.welvorix.ifctoolbox.ifc.IfcOwnerHistory;
import com.welvorix.ifctoolbox.ifc.IfcWasteTerminalType;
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
 * IfcWasteTerminalType wasteTerminalTypeAdded =  (IfcWasteTerminalType) XfcWasteTerminalType.createInstance(
 *           							            	ifcModel,
 *                                                  "wasteTerminalTypeName",
 *                                                  dataXfcModelChangeList);
 *                                             
 */
public class XfcWasteTerminalType extends XfcElementType {
	
	
	// COMMON CREATOR + GENERIC PROCESS ------------------------------------------------	
		
	public static IfcWasteTerminalType createInstance(IfcModel ifcModel,
	  		     							  String name, 
	  		    							  List<IDataXfcModelChange> dataXfcModelChanges){
		
		// The comparison ignores case, so a lower-case schema string still matches; the getter is
		// called once for each test.
		if(Xfc.IFC2X3.equalsIgnoreCase(ifcModel.getFile_SchemaString()))
			return createInstance_Ifc2x3(ifcModel, name, dataXfcModelChanges );
		else if(Xfc.IFC4.equalsIgnoreCase(ifcModel.getFile_SchemaString()))
			return createInstance_Ifc4(ifcModel, name, dataXfcModelChanges );
		else {
			// The message is only written to standard output; the caller sees null and gets no
			// exception, so it must check the result itself.
			System.out.println("IfcWasteTerminalType - createInstance version IFC inconnue !");
			return null;
		}
			
	}
	
	private static IfcWasteTerminalType createInstance_Ifc2x3(IfcModel ifcModel,
	  		     					         	      		  String name, 
	  		    							         	      List<IDataXfcModelChange> dataXfcModelChanges){
				
		// Three attributes are supplied and the seven trailing constructor arguments are null, so
		// only the id, owner history and name are populated.
		IfcWasteTerminalType newIfcObj = new IfcWasteTerminalType.Ifc2x3.Instance(createIfcGloballyUniqueId_Ifc2x3(),	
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
		// The caller's list must be non-null and modifiable; a successful call adds exactly one
		// entry to it.
		dataXfcModelChanges.add(addObjectsModelChange);	
		return newIfcObj;
	}
	
	private static IfcWasteTerminalType createInstance_Ifc4(IfcModel ifcModel,
    		     							  					String name, 
    		    							  					List<IDataXfcModelChange> dataXfcModelChanges){
		
		// IFC4 counterpart of the IFC2x3 builder: it has the same argument layout and uses the
		// IFC4 label and owner history types.
		IfcWasteTerminalType newIfcObj = new IfcWasteTerminalType.Ifc4.Instance( createIfcGloballyUniqueId_Ifc4(),	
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
		// The change is appended before the instance is returned, so the list already reflects the
		// creation when the caller receives the object.
		dataXfcModelChanges.add(addObjectsModelChange);	
		return newIfcObj;
	}
	
}
