package com.vallarex.xfc.typeobject;

import com.welvorix.ifctoolbox.ifc.IfcLabel;
import com.welvorix.ifctoolbox.ifc.IfcOwnerHistory;
import com.welvorix.ifctoolbox.ifc.IfcRailingType;
import com.welvorix.ifctoolbox.ifc.IfcTypeObject;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.xfc.Xfc;

/**
 * Factory for IfcRailingType. It returns the general IfcTypeObject type and records no model
 * change.
 */
public class XfcRailingType extends XfcBuildingElementType {

	/**
	 * Creates an IfcRailingType instance for the specified IfcModel.
	 *
	 * @param ifcModel
	 * @param name
	 * @return the newly created IfcRailingType instance
	 */
	public static IfcTypeObject createInstance(IfcModel ifcModel, String name) {
		// The comparison ignores case. A null schema string fails both tests without throwing.
		if (Xfc.IFC2X3.equalsIgnoreCase(ifcModel.getFile_SchemaString()))
			return createInstance_Ifc2x3(ifcModel, name);
		
		if (Xfc.IFC4.equalsIgnoreCase(ifcModel.getFile_SchemaString()))
			return createInstance_Ifc4(ifcModel, name);
		
		// Schemas other than IFC2x3 and IFC4 print this line and return null.
		System.out.println("XfcRailingType createInstance version inconnue !");
		
		return null;
	}

	/**
	 * Creates an IfcRailingType instance for the specified IfcModel (IFC2x3)
	 *
	 * @param ifcModel
	 * @param name
	 * @return the newly created IfcRailingType instance (IFC2x3)
	 */
	private static IfcTypeObject createInstance_Ifc2x3(IfcModel ifcModel, String name) {
		// Only Name is set. The ifcModel argument is not used beyond the schema check, so the
		// caller must place the object in the model.
		return new IfcRailingType.Ifc2x3.Instance(
						createIfcGloballyUniqueId_Ifc2x3(), 			// GlobalId
						new IfcOwnerHistory.Ifc2x3.Instance(), 			// OwnerHistory
						new IfcLabel.Ifc2x3(name, true), 				// Name
						null, 											// Description
						null,											// ApplicableOccurrence
						null, 											// HasPropertySets
						null, 											// RepresentationMaps
						null, 											// Tag
						null, 											// ElementType
						null);											// PredefinedType
	}

	/**
	 * Creates an IfcRailingType instance for the specified IfcModel (IFC4)
	 *
	 * @param ifcModel
	 * @param name
	 * @return the newly created IfcRailingType instance (IFC4)
	 */
	private static IfcTypeObject createInstance_Ifc4(IfcModel ifcModel, String name) {
		// Built like the IFC2x3 version, with Ifc4 classes for every attribute value.
		return new IfcRailingType.Ifc4.Instance(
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
