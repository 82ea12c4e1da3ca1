/*
 * Creates an IfcFlowTerminal for IFC2x3 or IFC4 models and records the addition in a change list
 * passed in by the caller. createInstance compares the model's schema string, ignoring case,
 * against Xfc.IFC2X3 and then Xfc.IFC4. It delegates to the builder for that schema. Each builder
 * generates the identifier with the inherited createIfcGloballyUniqueId helper for its schema and
 * turns the name into an IfcLabel. The five optional attributes are left null. The builder then
 * appends a DataXfcAddObjectsModelChange that holds the new terminal and returns the terminal. For
 * any other schema the method prints a message and returns null.
 */
package com.vallarex.xfc.element;

import com.welvorix.ifctoolbox.ifc.IfcFlowTerminal;
import com.welvorix.ifctoolbox.ifc.IfcLabel;
import com.welvorix.ifctoolbox.ifc.IfcOwnerHistory;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.xfc.Xfc;
import com.vallarex.xfc.modelchange.DataXfcAddObjectsModelChange;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;

import java.util.List;

public class XfcFlowTerminal extends XfcElement {
	
	/**
	 * Returns null only for an unrecognised schema. A null ifcModel throws NullPointerException
	 * before anything is created.
	 */
	public static IfcFlowTerminal createInstance(IfcModel ifcModel, String name, List<IDataXfcModelChange> dataXfcModelChanges) {
		if (Xfc.IFC2X3.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
			return createInstance_Ifc2x3(ifcModel, name, dataXfcModelChanges);
		} else if (Xfc.IFC4.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
			return createInstance_Ifc4(ifcModel, name, dataXfcModelChanges);
		} else {
			// In this case the terminal is never built and the change list is left as received.
			// The caller sees only the null result and the console line.
			System.out.println("IfcFlowTerminal - createInstance version IFC inconnue !");
			return null;
		}
	}
	
	/* *****************************************
	 * PRIVATE
	 * *******************************************/

	private static IfcFlowTerminal createInstance_Ifc2x3(IfcModel ifcModel, String name, List<IDataXfcModelChange> dataXfcModelChanges) {
		/* *****************************************
		 * CREATION DE L'INSTANCE
		 * *******************************************/
		// New instance IfcFlowTerminal
		IfcFlowTerminal newIfcObj = new IfcFlowTerminal.Ifc2x3.Instance(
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
		// The record is built from the instance just created, so the list entry and the return
		// value refer to one object. A null list throws here after construction.
		dataXfcModelChanges.add(addObjectsModelChange);
		
		return newIfcObj;
	}
	
	private static IfcFlowTerminal createInstance_Ifc4(IfcModel ifcModel, String name, List<IDataXfcModelChange> dataXfcModelChanges) {
		/* *****************************************
		 * CREATION DE L'INSTANCE
		 * *******************************************/
		// New instance IfcFlowTerminal
		IfcFlowTerminal newIfcObj = new IfcFlowTerminal.Ifc4.Instance(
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
		// This is the IFC4 counterpart of the append above: one entry per created terminal, added
		// before the return.
		dataXfcModelChanges.add(addObjectsModelChange);
		
		return newIfcObj;
	}
	
}
