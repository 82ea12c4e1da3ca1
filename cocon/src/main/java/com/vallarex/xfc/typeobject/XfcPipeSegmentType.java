package com.vallarex.xfc.typeobject;

import com.welvorix.ifctoolbox.ifc.IfcLabel;
import com.welvorix.ifctoolbox.ifc.IfcOwnerHistory;
import com.welvorix.ifctoolbox.ifc.IfcPipeSegmentType;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.xfc.Xfc;
import com.vallarex.xfc.modelchange.DataXfcAddObjectsModelChange;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;

import java.util.List;

/**
 * Factory for IfcPipeSegmentType objects. It switches on the model's schema string and returns
 * null for anything unsupported.
 */
public class XfcPipeSegmentType extends XfcElementType {

	/**
	 * Creates an IfcPipeSegmentType instance for the specified IfcModel.
	 *
	 * @param ifcModel
	 * @param name
	 * @param dataXfcModelChanges
	 * @return the newly created IfcPipeSegmentType instance
	 */
	public static IfcPipeSegmentType createInstance(IfcModel ifcModel, String name, List<IDataXfcModelChange> dataXfcModelChanges) {
		// Because the constant is tested first, a model with no schema string reaches the null
		// return instead of throwing.
		if (Xfc.IFC2X3.equalsIgnoreCase(ifcModel.getFile_SchemaString()))
			return createInstance_Ifc2x3(ifcModel, name, dataXfcModelChanges);
		
		if (Xfc.IFC4.equalsIgnoreCase(ifcModel.getFile_SchemaString()))
			return createInstance_Ifc4(ifcModel, name, dataXfcModelChanges);
		
		// Unsupported schemas are reported only on standard output. No object is built and no
		// change is recorded.
		System.out.println("IfcPipeSegmentType - createInstance version IFC inconnue !");
		
		return null;
	}

	/**
	 * Creates an IfcPipeSegmentType instance for the specified IfcModel (IFC2x3)
	 *
	 * @param ifcModel
	 * @param name
	 * @param dataXfcModelChanges
	 * @return the newly created IfcPipeSegmentType instance (IFC2x3)
	 */
	private static IfcPipeSegmentType createInstance_Ifc2x3(IfcModel ifcModel, String name, List<IDataXfcModelChange> dataXfcModelChanges) {
		// The instance gets a fresh GlobalId, its own empty owner history and the given Name. All
		// other attributes are null.
		IfcPipeSegmentType newIfcObj = new IfcPipeSegmentType.Ifc2x3.Instance(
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
		
		// The new segment type is handed back through this add-objects change. The caller's list
		// must be non-null and mutable.
		DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel, newIfcObj);
		dataXfcModelChanges.add(addObjectsModelChange);

		return newIfcObj;
	}

	/**
	 * Creates an IfcPipeSegmentType instance for the specified IfcModel (IFC4)
	 *
	 * @param ifcModel
	 * @param name
	 * @param dataXfcModelChanges
	 * @return the newly created IfcPipeSegmentType instance (IFC4)
	 */
	private static IfcPipeSegmentType createInstance_Ifc4(IfcModel ifcModel, String name, List<IDataXfcModelChange> dataXfcModelChanges) {
		// Same attribute set as the IFC2x3 builder, with every value built from Ifc4 classes.
		IfcPipeSegmentType newIfcObj = new IfcPipeSegmentType.Ifc4.Instance(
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
