package com.vallarex.xfc.typeobject;

import com.welvorix.ifctoolbox.ifc.IfcLabel;
import com.welvorix.ifctoolbox.ifc.IfcOwnerHistory;
import com.welvorix.ifctoolbox.ifc.IfcPlateType;
import com.welvorix.ifctoolbox.ifc.IfcTypeObject;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.xfc.Xfc;

/**
 * Factory for IfcPlateType. No model change is recorded, so the caller must add the returned
 * IfcTypeObject to the model.
 */
public class XfcPlateType extends XfcBuildingElementType {
	
	/**
	 * Creates an IfcPlateType instance for the specified IfcModel.
	 * 
	 * @param ifcModel
	 * @param name
	 * @return the newly created IfcPlateType instance
	 */
	public static IfcTypeObject createInstance(IfcModel ifcModel, String name) {
		// A null schema string fails both checks because the constant is the receiver, giving the
		// null return.
		if (Xfc.IFC2X3.equalsIgnoreCase(ifcModel.getFile_SchemaString()))
			return createInstance_Ifc2x3(ifcModel, name);
		
		if (Xfc.IFC4.equalsIgnoreCase(ifcModel.getFile_SchemaString()))
			return createInstance_Ifc4(ifcModel, name);
		
		// Schemas other than IFC2x3 and IFC4 print this line and yield null.
		System.out.println("XfcPlateType createInstance version inconnue !");
		
		return null;
	}
	
	/**
	 * Creates an IfcPlateType instance for the specified IfcModel (IFC2x3)
	 * 
	 * @param ifcModel
	 * @param name
	 * @return the newly created IfcPlateType instance (IFC2x3)
	 */
	private static IfcTypeObject createInstance_Ifc2x3(IfcModel ifcModel, String name) {
		// Only Name is set. The ifcModel argument is never touched here; it only chose the schema.
		return new IfcPlateType.Ifc2x3.Instance(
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
	 * Creates an IfcPlateType instance for the specified IfcModel (IFC4)
	 * 
	 * @param ifcModel
	 * @param name
	 * @return the newly created IfcPlateType instance (IFC4)
	 */
	private static IfcTypeObject createInstance_Ifc4(IfcModel ifcModel, String name) {
		// Built the same way as the IFC2x3 version, using Ifc4 classes for every argument.
		return new IfcPlateType.Ifc4.Instance(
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
