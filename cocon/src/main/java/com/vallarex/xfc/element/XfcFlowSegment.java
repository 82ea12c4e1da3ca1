/*
 * Produces an IfcFlowSegment for models whose schema string matches Xfc.IFC2X3 or Xfc.IFC4,
 * ignoring case, and logs the creation in the caller's change list. createInstance dispatches to
 * one of two private builders. Each creates the instance with an identifier from the inherited
 * createIfcGloballyUniqueId helper for its schema and the given name as label. Description, object
 * type, placement, representation and tag are all null. The builder wraps the new object in a
 * DataXfcAddObjectsModelChange, appends it to the list and returns the object. Unknown schemas
 * print a message and return null with the list unchanged.
 */
package com.vallarex.xfc.element;

import com.welvorix.ifctoolbox.ifc.IfcFlowSegment;
import com.welvorix.ifctoolbox.ifc.IfcLabel;
import com.welvorix.ifctoolbox.ifc.IfcOwnerHistory;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.xfc.Xfc;
import com.vallarex.xfc.modelchange.DataXfcAddObjectsModelChange;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;

import java.util.List;

public class XfcFlowSegment extends XfcElement {
	
	/**
	 * Order matters for the result: IFC2x3 is tested first, then IFC4. A null ifcModel throws
	 * NullPointerException at the first comparison.
	 */
	public static IfcFlowSegment createInstance(IfcModel ifcModel, String name, List<IDataXfcModelChange> dataXfcModelChanges) {
		if (Xfc.IFC2X3.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
			return createInstance_Ifc2x3(ifcModel, name, dataXfcModelChanges);
		} else if (Xfc.IFC4.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
			return createInstance_Ifc4(ifcModel, name, dataXfcModelChanges);
		} else {
			// This branch is reached only when the schema string equals neither constant. Nothing
			// is created, and the only effect is the line written to standard output.
			System.out.println("IfcFlowSegment - createInstance version IFC inconnue !");
			return null;
		}
	}
	
	/* *****************************************
	 * PRIVATE
	 * *******************************************/

	private static IfcFlowSegment createInstance_Ifc2x3(IfcModel ifcModel, String name, List<IDataXfcModelChange> dataXfcModelChanges) {
		/* *****************************************
		 * CREATION DE L'INSTANCE
		 * *******************************************/
		// New instance IfcFlowSegment
		IfcFlowSegment newIfcObj = new IfcFlowSegment.Ifc2x3.Instance(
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
		// One change per call, added after the segment exists, so the record and the return value
		// are the same object. A null list throws here after construction.
		dataXfcModelChanges.add(addObjectsModelChange);
		
		return newIfcObj;
	}
	
	/**
	 * This builder uses the same steps as the IFC2x3 path, with Ifc4 variants of the instance,
	 * owner history, label and identifier.
	 */
	private static IfcFlowSegment createInstance_Ifc4(IfcModel ifcModel, String name, List<IDataXfcModelChange> dataXfcModelChanges) {
		/* *****************************************
		 * CREATION DE L'INSTANCE
		 * *******************************************/
		// New instance IfcFlowSegment
		IfcFlowSegment newIfcObj = new IfcFlowSegment.Ifc4.Instance(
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
