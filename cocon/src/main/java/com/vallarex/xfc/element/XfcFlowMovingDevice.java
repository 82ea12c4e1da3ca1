/*
 * Creates an IfcFlowMovingDevice for an IFC2x3 or IFC4 model and records it as an added object in
 * the caller's change list. createInstance picks the schema-specific builder by comparing the
 * model's schema string, ignoring case, first with Xfc.IFC2X3 and then with Xfc.IFC4. Both
 * builders draw a fresh identifier from the inherited createIfcGloballyUniqueId helper for their
 * schema. They label the object with the given name and leave the five remaining attributes null.
 * Each builder appends one DataXfcAddObjectsModelChange before returning. Any other schema prints
 * a message and returns null without touching the list.
 */
package com.vallarex.xfc.element;

import com.welvorix.ifctoolbox.ifc.IfcFlowMovingDevice;
import com.welvorix.ifctoolbox.ifc.IfcLabel;
import com.welvorix.ifctoolbox.ifc.IfcOwnerHistory;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.xfc.Xfc;
import com.vallarex.xfc.modelchange.DataXfcAddObjectsModelChange;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;

import java.util.List;

public class XfcFlowMovingDevice extends XfcElement {
	
	/**
	 * The result is never null for IFC2x3 or IFC4. A null ifcModel fails with NullPointerException
	 * on the schema read, before any object or change exists.
	 */
	public static IfcFlowMovingDevice createInstance(IfcModel ifcModel, String name, List<IDataXfcModelChange> dataXfcModelChanges) {
		if (Xfc.IFC2X3.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
			return createInstance_Ifc2x3(ifcModel, name, dataXfcModelChanges);
		} else if (Xfc.IFC4.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
			return createInstance_Ifc4(ifcModel, name, dataXfcModelChanges);
		} else {
			// No device is built in this branch, so callers must treat null as "schema not
			// handled". The list is left exactly as it was passed in.
			System.out.println("IfcFlowMovingDevice - createInstance version IFC inconnue !");
			return null;
		}
	}
	
	/* *****************************************
	 * PRIVATE
	 * *******************************************/

	private static IfcFlowMovingDevice createInstance_Ifc2x3(IfcModel ifcModel, String name, List<IDataXfcModelChange> dataXfcModelChanges) {
		/* *****************************************
		 * CREATION DE L'INSTANCE
		 * *******************************************/
		// New instance IfcFlowMovingDevice
		IfcFlowMovingDevice newIfcObj = new IfcFlowMovingDevice.Ifc2x3.Instance(
				createIfcGloballyUniqueId_Ifc2x3(),
				new IfcOwnerHistory.Ifc2x3.Instance(),
				new IfcLabel.Ifc2x3(name, true),
				null, /* IfcText description */
				null, /* IfcLabel objectType */
				null, /* IfcLocalPlacement objectPlacement */
				null, /* IfcProductRepresentation representation */
				null /* IfcLabel tag */
				);
		
		/* *****************************************
		 * AJOUT DE L'ACTION addObjectsModelChange
		 * *******************************************/
		// Creation d'un DataXfcAddObjectsModelChange
		DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel, newIfcObj);
		// Appending after construction ties the record to the returned device. If the list is
		// null, the device is built but this call throws before it is returned.
		dataXfcModelChanges.add(addObjectsModelChange);
		
		return newIfcObj;
	}
	
	/**
	 * This builder matches the IFC2x3 one step for step. Only the Ifc4 instance, owner-history,
	 * label and identifier types differ.
	 */
	private static IfcFlowMovingDevice createInstance_Ifc4(IfcModel ifcModel, String name, List<IDataXfcModelChange> dataXfcModelChanges) {
		/* *****************************************
		 * CREATION DE L'INSTANCE
		 * *******************************************/
		// New instance IfcFlowMovingDevice
		IfcFlowMovingDevice newIfcObj = new IfcFlowMovingDevice.Ifc4.Instance(
				createIfcGloballyUniqueId_Ifc4(),
				new IfcOwnerHistory.Ifc4.Instance(),
				new IfcLabel.Ifc4(name, true),
				null, /* IfcText description */
				null, /* IfcLabel objectType */
				null, /* IfcLocalPlacement objectPlacement */
				null, /* IfcProductRepresentation representation */
				null /* IfcLabel tag */
				);
		
		/* *****************************************
		 * AJOUT DE L'ACTION addObjectsModelChange
		 * *******************************************/
		// Creation d'un DataXfcAddObjectsModelChange
		DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel, newIfcObj);
		dataXfcModelChanges.add(addObjectsModelChange);
		
		return newIfcObj;
	}
	
}
