/*
 * Builds an IfcFooting for an IFC2x3 or IFC4 model and records the addition in the caller's change
 * list. The identifier comes from the caller's uuid string, not from a generated value.
 * createInstance compares the model's schema string with Xfc.IFC2X3 and then Xfc.IFC4, ignoring
 * case, and routes to the builder for that schema. Both builders pass nine attributes: the uuid, a
 * new owner history and the name, followed by six nulls ending with predefinedType. Each builder
 * appends one DataXfcAddObjectsModelChange and returns the footing. Other schemas print a message
 * and return null.
 */
package com.vallarex.xfc.element;

import com.welvorix.ifctoolbox.ifc.IfcFooting;
import com.welvorix.ifctoolbox.ifc.IfcGloballyUniqueId;
import com.welvorix.ifctoolbox.ifc.IfcLabel;
import com.welvorix.ifctoolbox.ifc.IfcOwnerHistory;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.xfc.Xfc;
import com.vallarex.xfc.modelchange.DataXfcAddObjectsModelChange;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;

import java.util.List;

public class XfcFooting extends XfcBuildingElement {
	
	/**
	 * The same uuid string goes unchanged to whichever builder runs. With an unknown schema it is
	 * never used, and a null ifcModel throws NullPointerException before the uuid is read.
	 */
	public static IfcFooting createInstance(IfcModel ifcModel, String name, String uuid, List<IDataXfcModelChange> dataXfcModelChanges) {
		if (Xfc.IFC2X3.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
			return createInstance_Ifc2x3(ifcModel, name, uuid, dataXfcModelChanges);
		} else if (Xfc.IFC4.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
			return createInstance_Ifc4(ifcModel, name, uuid, dataXfcModelChanges);
		} else {
			// No footing is built in this branch, and no change is appended.
			System.out.println("IfcFooting - createInstance version IFC inconnue !");
			return null;
		}
	}
	
	/* *****************************************
	 * PRIVATE
	 * *******************************************/

	private static IfcFooting createInstance_Ifc2x3(IfcModel ifcModel, String name, String uuid, List<IDataXfcModelChange> dataXfcModelChanges) {
		/* *****************************************
		 * CREATION DE L'INSTANCE
		 * *******************************************/
		// New instance IfcFooting
		IfcFooting newIfcObj = new IfcFooting.Ifc2x3.Instance(
				new IfcGloballyUniqueId.Ifc2x3(uuid, true),
				new IfcOwnerHistory.Ifc2x3.Instance(),
				new IfcLabel.Ifc2x3(name, true),
				null, /* IfcText description */
				null, /* IfcLabel objectType */
				null, /* IfcLocalPlacement objectPlacement */
				null, /* IfcProductRepresentation representation */
				null, /* IfcLabel tag */
				null /* IfcFootingTypeEnum predefinedType */
				);
		
		/* *****************************************
		 * AJOUT DE L'ACTION addObjectsModelChange
		 * *******************************************/
		// Creation d'un DataXfcAddObjectsModelChange
		DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel, newIfcObj);
		// The change is appended only after construction succeeds, so each list entry matches a
		// returned footing. A null list throws here with the footing already built.
		dataXfcModelChanges.add(addObjectsModelChange);
		
		return newIfcObj;
	}
	
	/**
	 * This builder uses the same nine-argument order as the IFC2x3 builder, with Ifc4 identifier,
	 * owner-history and label types around the caller's uuid and name.
	 */
	private static IfcFooting createInstance_Ifc4(IfcModel ifcModel, String name, String uuid, List<IDataXfcModelChange> dataXfcModelChanges) {
		/* *****************************************
		 * CREATION DE L'INSTANCE
		 * *******************************************/
		// New instance IfcFooting
		IfcFooting newIfcObj = new IfcFooting.Ifc4.Instance(
				new IfcGloballyUniqueId.Ifc4(uuid, true),
				new IfcOwnerHistory.Ifc4.Instance(),
				new IfcLabel.Ifc4(name, true),
				null, /* IfcText description */
				null, /* IfcLabel objectType */
				null, /* IfcLocalPlacement objectPlacement */
				null, /* IfcProductRepresentation representation */
				null, /* IfcLabel tag */
				null /* IfcFootingTypeEnum predefinedType */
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
