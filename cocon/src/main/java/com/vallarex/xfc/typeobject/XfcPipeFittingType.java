package com.vallarex.xfc.typeobject;

import com.welvorix.ifctoolbox.ifc.IfcLabel;
import com.welvorix.ifctoolbox.ifc.IfcOwnerHistory;
import com.welvorix.ifctoolbox.ifc.IfcPipeFittingType;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.xfc.Xfc;
import com.vallarex.xfc.modelchange.DataXfcAddObjectsModelChange;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;

import java.util.List;

/**
 * Factory for IfcPipeFittingType objects, chosen by schema. Unknown schemas yield null.
 */
public class XfcPipeFittingType extends XfcElementType {


	/**
	 * 
	 * @param ifcModel
	 * @param name
	 * @param dataXfcModelChanges
	 * @return le nouvel objet IfcPipeFittingType créé
	 */
	public static IfcPipeFittingType createInstance(IfcModel ifcModel, String name, List<IDataXfcModelChange> dataXfcModelChanges) {
		// Case is ignored when comparing. A null schema string fails both checks without an
		// exception.
		if (Xfc.IFC2X3.equalsIgnoreCase(ifcModel.getFile_SchemaString()))
			return createInstance_Ifc2x3(ifcModel, name, dataXfcModelChanges);
		
		if (Xfc.IFC4.equalsIgnoreCase(ifcModel.getFile_SchemaString()))
			return createInstance_Ifc4(ifcModel, name, dataXfcModelChanges);
		
		// For an unknown schema, the only outcome is this printed line plus a null result. The
		// list is left unchanged.
		System.out.println("IfcPipeFittingType - createInstance version IFC inconnue !");
		
		return null;
	}
	
	/**
	 * Creates an IfcPipeFittingType instance for the specified IfcModel (IFC2x3)
	 *
	 * @param ifcModel
	 * @param name
	 * @param dataXfcModelChanges
	 * @return the newly created IfcPipeFittingType instance (IFC2x3)
	 */
	private static IfcPipeFittingType createInstance_Ifc2x3(IfcModel ifcModel, String name, List<IDataXfcModelChange> dataXfcModelChanges) {
		// Only Name is given; every other attribute is null. Keep all argument classes on the
		// Ifc2x3 side so they match the instance.
		IfcPipeFittingType newIfcObj = new IfcPipeFittingType.Ifc2x3.Instance(
						createIfcGloballyUniqueId_Ifc2x3(), 				// GlobalId
						new IfcOwnerHistory.Ifc2x3.Instance(), 				// OwnerHistory
						new IfcLabel.Ifc2x3(name, true), 					// Name
						null, 												// Description
						null,												// ApplicableOccurrence
						null, 												// HasPropertySets
						null, 												// RepresentationMaps
						null, 												// Tag
						null, 												// ElementType
						null);													// PredefinedType
		
		// Appending this change is how the caller learns of the new object. The list must exist
		// and be modifiable.
		DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel, newIfcObj);
		dataXfcModelChanges.add(addObjectsModelChange);
				
		return newIfcObj;
	}

	/**
	 * Creates an IfcPipeFittingType instance for the specified IfcModel (IFC4)
	 *
	 * @param ifcModel
	 * @param name
	 * @param dataXfcModelChanges
	 * @return the newly created IfcPipeFittingType instance (IFC4)
	 */
	private static IfcPipeFittingType createInstance_Ifc4(IfcModel ifcModel, String name, List<IDataXfcModelChange> dataXfcModelChanges) {
		// The IFC4 counterpart, with the same attributes filled and left empty.
		IfcPipeFittingType newIfcObj = new IfcPipeFittingType.Ifc4.Instance(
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
