/*
 * Builds a new IfcFlowFitting for a model whose schema string is IFC2x3 or IFC4, and records the
 * creation as a DataXfcAddObjectsModelChange in a list the caller owns. createInstance compares
 * the model's schema string with Xfc.IFC2X3 and then Xfc.IFC4, ignoring case, and hands off to the
 * matching private builder. Each builder takes its identifier from the inherited schema-specific
 * createIfcGloballyUniqueId helper and wraps the name in a schema-matched IfcLabel. Description,
 * object type, placement, representation and tag are left null. The builder then appends the
 * change record and returns the same object.
 */
package com.vallarex.xfc.element;

import com.welvorix.ifctoolbox.ifc.IfcFlowFitting;
import com.welvorix.ifctoolbox.ifc.IfcLabel;
import com.welvorix.ifctoolbox.ifc.IfcOwnerHistory;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.xfc.Xfc;
import com.vallarex.xfc.modelchange.DataXfcAddObjectsModelChange;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;

import java.util.List;

public class XfcFlowFitting extends XfcElement {
	
	/**
	 * Returns the new fitting, or null for any other schema. A null ifcModel throws
	 * NullPointerException at the first schema read, before anything is built or appended.
	 */
	public static IfcFlowFitting createInstance(IfcModel ifcModel, String name, List<IDataXfcModelChange> dataXfcModelChanges) {
		if (Xfc.IFC2X3.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
			return createInstance_Ifc2x3(ifcModel, name, dataXfcModelChanges);
		} else if (Xfc.IFC4.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
			return createInstance_Ifc4(ifcModel, name, dataXfcModelChanges);
		} else {
			// This branch runs when the schema string equals neither constant. The message goes to
			// standard output, and the method returns without creating an object or appending a
			// change.
			System.out.println("IfcFlowFitting - createInstance version IFC inconnue !");
			return null;
		}
	}
	
	/* *****************************************
	 * PRIVATE
	 * *******************************************/

	private static IfcFlowFitting createInstance_Ifc2x3(IfcModel ifcModel, String name, List<IDataXfcModelChange> dataXfcModelChanges) {
		/* *****************************************
		 * CREATION DE L'INSTANCE
		 * *******************************************/
		// New instance IfcFlowFitting
		IfcFlowFitting newIfcObj = new IfcFlowFitting.Ifc2x3.Instance(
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
		// The record is created after the instance, so it refers to the very object returned
		// below. A null list throws here, after the instance was already built.
		dataXfcModelChanges.add(addObjectsModelChange);
		
		return newIfcObj;
	}
	
	private static IfcFlowFitting createInstance_Ifc4(IfcModel ifcModel, String name, List<IDataXfcModelChange> dataXfcModelChanges) {
		/* *****************************************
		 * CREATION DE L'INSTANCE
		 * *******************************************/
		// New instance IfcFlowFitting
		IfcFlowFitting newIfcObj = new IfcFlowFitting.Ifc4.Instance(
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
