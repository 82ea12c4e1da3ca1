package com.vallarex.xfc.typeobject;

import com.welvorix.ifctoolbox.ifc.IfcLabel;
import com.welvorix.ifctoolbox.ifc.IfcOwnerHistory;
import com.welvorix.ifctoolbox.ifc.IfcProtectiveDeviceTrippingUnitType;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.xfc.Xfc;
import com.vallarex.xfc.modelchange.DataXfcAddObjectsModelChange;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;

import java.util.List;

/**
 * Factory for IfcProtectiveDeviceTrippingUnitType. Only IFC4 models produce an object.
 */
public class XfcProtectiveDeviceTrippingUnitType extends XfcElementType {

	/**
	 * Creates an IfcProtectiveDeviceTrippingUnitType instance for the specified IfcModel.
	 * Returns null for IFC2x3 models.
	 *
	 * @param ifcModel
	 * @param name
	 * @param dataXfcModelChanges
	 * @return the newly created IfcProtectiveDeviceTrippingUnitType instance.
	 */
	public static IfcProtectiveDeviceTrippingUnitType createInstance(IfcModel ifcModel, String name, List<IDataXfcModelChange> dataXfcModelChanges) {
		// IFC2x3 returns null silently, before the IFC4 test. No message is printed and the list
		// is untouched.
		if (Xfc.IFC2X3.equalsIgnoreCase(ifcModel.getFile_SchemaString()))
			return null;
		
		if (Xfc.IFC4.equalsIgnoreCase(ifcModel.getFile_SchemaString()))
			return createInstance_Ifc4(ifcModel, name, dataXfcModelChanges);
		
		// This line appears only for schemas that are neither IFC2x3 nor IFC4.
		System.out.println("IfcProtectiveDeviceTrippingUnitType - createInstance version IFC inconnue !");
		
		return null;
	}

	/**
	 * Creates an IfcProtectiveDeviceTrippingUnitType instance for the specified IfcModel (IFC4)
	 *
	 * @param ifcModel
	 * @param name
	 * @param dataXfcModelChanges
	 * @return the newly created IfcProtectiveDeviceTrippingUnitType instance (IFC4).
	 */
	private static IfcProtectiveDeviceTrippingUnitType createInstance_Ifc4(IfcModel ifcModel, String name, List<IDataXfcModelChange> dataXfcModelChanges) {
		// Only Name is filled. GlobalId, owner history and label all come from Ifc4 classes to
		// match the instance.
		IfcProtectiveDeviceTrippingUnitType newIfcObj = new IfcProtectiveDeviceTrippingUnitType.Ifc4.Instance(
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
		
		// The change list is where the new object is reported. A null or read-only list throws
		// here.
		DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel, newIfcObj);
		dataXfcModelChanges.add(addObjectsModelChange);

		return newIfcObj;
	}

}
