package com.vallarex.xfc.typeobject;

import com.welvorix.ifctoolbox.ifc.IfcLabel;
import com.welvorix.ifctoolbox.ifc.IfcOwnerHistory;
import com.welvorix.ifctoolbox.ifc.IfcProtectiveDeviceType;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.xfc.Xfc;
import com.vallarex.xfc.modelchange.DataXfcAddObjectsModelChange;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;

import java.util.List;

/**
 * Factory for IfcProtectiveDeviceType objects. It supports IFC2x3 and IFC4 and returns null for
 * any other schema.
 */
public class XfcProtectiveDeviceType extends XfcElementType {

	/**
	 * Creates an IfcProtectiveDeviceType instance for the specified IfcModel.
	 * 
	 * @param ifcModel
	 * @param name
	 * @param dataXfcModelChanges
	 * @return the newly created IfcProtectiveDeviceType instance
	 */
	public static IfcProtectiveDeviceType createInstance(IfcModel ifcModel, String name, List<IDataXfcModelChange> dataXfcModelChanges) {
		// The test ignores case, and a null schema string is handled because the constant is the
		// receiver.
		if (Xfc.IFC2X3.equalsIgnoreCase(ifcModel.getFile_SchemaString()))
			return createInstance_Ifc2x3(ifcModel, name, dataXfcModelChanges);
		
		if (Xfc.IFC4.equalsIgnoreCase(ifcModel.getFile_SchemaString()))
			return createInstance_Ifc4(ifcModel, name, dataXfcModelChanges);
		
		// The console line is the only signal of an unknown schema. The caller gets null and no
		// change is queued.
		System.out.println("IfcProtectiveDeviceType - createInstance version IFC inconnue !");
		
		return null;
	}

	/**
	 * Creates an IfcProtectiveDeviceType instance for the specified IfcModel (IFC2x3)
	 * 
	 * @param ifcModel
	 * @param name
	 * @param dataXfcModelChanges
	 * @return the newly created IfcProtectiveDeviceType instance (IFC2x3)
	 */
	private static IfcProtectiveDeviceType createInstance_Ifc2x3(IfcModel ifcModel, String name, List<IDataXfcModelChange> dataXfcModelChanges) {
		// A new owner history is created for every call rather than shared. Name is the only
		// attribute given; the rest are null.
		IfcProtectiveDeviceType newIfcObj = new IfcProtectiveDeviceType.Ifc2x3.Instance(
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
		
		// The change is appended after the object is fully built. If the list is null or
		// read-only, the object is built but never recorded.
		DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel, newIfcObj);
		dataXfcModelChanges.add(addObjectsModelChange);

		return newIfcObj;
	}

	/**
	 * Creates an IfcProtectiveDeviceType instance for the specified IfcModel (IFC4)
	 * 
	 * @param ifcModel
	 * @param name
	 * @param dataXfcModelChanges
	 * @return the newly created IfcProtectiveDeviceType instance (IFC4)
	 */
	private static IfcProtectiveDeviceType createInstance_Ifc4(IfcModel ifcModel, String name, List<IDataXfcModelChange> dataXfcModelChanges) {
		// The IFC4 builder has the same attributes, with every value taken from Ifc4 classes.
		IfcProtectiveDeviceType newIfcObj = new IfcProtectiveDeviceType.Ifc4.Instance(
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
