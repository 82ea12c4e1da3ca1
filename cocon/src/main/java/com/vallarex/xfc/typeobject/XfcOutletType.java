package com.vallarex.xfc.typeobject;

import com.welvorix.ifctoolbox.ifc.IfcLabel;
import com.welvorix.ifctoolbox.ifc.IfcOutletType;
import com.welvorix.ifctoolbox.ifc.IfcOwnerHistory;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.xfc.Xfc;
import com.vallarex.xfc.modelchange.DataXfcAddObjectsModelChange;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;

import java.util.List;

/**
 * Factory for IfcOutletType objects. It selects the IFC2x3 or IFC4 builder from the model's schema
 * string.
 */
public class XfcOutletType extends XfcElementType {

	/**
	 * Creates an IfcOutletType instance for the specified IfcModel.
	 *
	 * @param ifcModel
	 * @param name
	 * @param dataXfcModelChanges
	 * @return the newly created IfcOutletType instance
	 */
	public static IfcOutletType createInstance(IfcModel ifcModel, String name, List<IDataXfcModelChange> dataXfcModelChanges) {
		// A null schema string is safe here because the constant is the receiver. It falls through
		// to the unknown-schema path.
		if (Xfc.IFC2X3.equalsIgnoreCase(ifcModel.getFile_SchemaString()))
			return createInstance_Ifc2x3(ifcModel, name, dataXfcModelChanges);
		
		if (Xfc.IFC4.equalsIgnoreCase(ifcModel.getFile_SchemaString()))
			return createInstance_Ifc4(ifcModel, name, dataXfcModelChanges);
		
		// This is the only trace of an unsupported schema. The caller gets null, and no change is
		// added to the list.
		System.out.println("IfcOutletType - createInstance version IFC inconnue !");
		
		return null;
	}

	/**
	 * Creates an IfcOutletType instance for the specified IfcModel (IFC2x3)
	 *
	 * @param ifcModel
	 * @param name
	 * @param dataXfcModelChanges
	 * @return the newly created IfcOutletType instance (IFC2x3)
	 */
	private static IfcOutletType createInstance_Ifc2x3(IfcModel ifcModel, String name, List<IDataXfcModelChange> dataXfcModelChanges) {
		// Only Name is filled in; the other attributes stay empty. The GlobalId, owner history and
		// label must all come from the Ifc2x3 side.
		IfcOutletType newIfcObj = new IfcOutletType.Ifc2x3.Instance(
						createIfcGloballyUniqueId_Ifc2x3(), 				// GlobalId
						new IfcOwnerHistory.Ifc2x3.Instance(), 				// OwnerHistory
						new IfcLabel.Ifc2x3(name, true), 					// Name
						null, 												// Description
						null,												// ApplicableOccurrence
						null, 												// HasPropertySets
						null, 												// RepresentationMaps
						null, 												// Tag
						null, 												// ElementType
						null);												// PredefinedType
		
		// The add-objects change is appended to the caller's list. A null or read-only list makes
		// this call throw after the object is built.
		DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel, newIfcObj);
		dataXfcModelChanges.add(addObjectsModelChange);

		return newIfcObj;
	}

	/**
	 * Creates an IfcOutletType instance for the specified IfcModel (IFC4)
	 *
	 * @param ifcModel
	 * @param name
	 * @param dataXfcModelChanges
	 * @return the newly created IfcOutletType instance (IFC4)
	 */
	private static IfcOutletType createInstance_Ifc4(IfcModel ifcModel, String name, List<IDataXfcModelChange> dataXfcModelChanges) {
		// This mirrors the IFC2x3 builder with Ifc4 classes.
		IfcOutletType newIfcObj = new IfcOutletType.Ifc4.Instance(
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
		
		DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel, newIfcObj);
		dataXfcModelChanges.add(addObjectsModelChange);
		
		return newIfcObj;
	}

}
