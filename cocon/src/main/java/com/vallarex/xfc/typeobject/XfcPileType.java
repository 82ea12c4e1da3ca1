package com.vallarex.xfc.typeobject;

import com.welvorix.ifctoolbox.ifc.IfcLabel;
import com.welvorix.ifctoolbox.ifc.IfcOwnerHistory;
import com.welvorix.ifctoolbox.ifc.IfcPileType;
import com.welvorix.ifctoolbox.ifc.IfcTypeObject;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.xfc.Xfc;

/**
 * Factory for IfcPileType. Unlike the list-taking factories, it records no model change and
 * returns the general IfcTypeObject type.
 */
public class XfcPileType extends XfcBuildingElementType {

	/**
	 * Creates an IfcPileType instance for the specified IfcModel.
	 * 
	 * @param ifcModel
	 * @param name
	 * @return the newly created IfcPileType instance
	 */
	public static IfcTypeObject createInstance(IfcModel ifcModel, String name) {
		// IFC2x3 models get null from this branch, with no message printed.
		if (Xfc.IFC2X3.equalsIgnoreCase(ifcModel.getFile_SchemaString()))
			return XfcPileType.createInstance_Ifc2x3(ifcModel, name);
		
		if (Xfc.IFC4.equalsIgnoreCase(ifcModel.getFile_SchemaString()))
			return XfcPileType.createInstance_Ifc4(ifcModel, name);
		
		// Only a schema that is neither IFC2x3 nor IFC4 prints this line. Both cases return null.
		System.out.println("XfcPileType createInstance version inconnue !");
		
		return null;
	}

	/**
	 * Not supported for IFC2x3.
	 * 
	 * @param ifcModel
	 * @param name
	 * @return always null
	 */
	private static IfcTypeObject createInstance_Ifc2x3(IfcModel ifcModel, String name) {
		// There is no IFC2x3 pile type built here. Callers get null and cannot tell it apart from
		// the unknown-schema result without checking the schema.
		return null;
	}

	/**
	 * Creates an IfcPileType instance for the specified IfcModel (IFC4)
	 * 
	 * @param ifcModel
	 * @param name
	 * @return the newly created IfcPileType instance (IFC4)
	 */
	private static IfcTypeObject createInstance_Ifc4(IfcModel ifcModel, String name) {
		// The ifcModel argument is only read for its schema. The caller must add the returned
		// object to the model.
		return new IfcPileType.Ifc4.Instance(
								createIfcGloballyUniqueId_Ifc4(), 				// GlobalId
								new IfcOwnerHistory.Ifc4.Instance(), 			// OwnerHistory
								new IfcLabel.Ifc4(name, true), 					// Name
								null, 											// Description
								null,											// ApplicableOccurrence
								null, 											// HasPropertySets
								null, 											// RepresentationMaps
								null, 											// Tag
								null, 											// ElementType
								null);											// PredefinedType
	}

}
