package com.vallarex.xfc.typeobject;

import com.welvorix.ifctoolbox.ifc.IfcLabel;
import com.welvorix.ifctoolbox.ifc.IfcMotorConnectionType;
import com.welvorix.ifctoolbox.ifc.IfcOwnerHistory;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.xfc.Xfc;
import com.vallarex.xfc.modelchange.DataXfcAddObjectsModelChange;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;

import java.util.List;

/**
 * Factory for IfcMotorConnectionType objects. It keeps no state and only chooses an IFC2x3 or IFC4
 * builder from the model's schema string.
 */
public class XfcMotorConnectionType extends XfcElementType {

	/**
	 * Creates an IfcMotorConnectionType instance for the specified IfcModel.
	 *
	 * @param ifcModel
	 * @param name
	 * @param dataXfcModelChanges
	 * @return the newly created IfcMotorConnectionType instance
	 */
	public static IfcMotorConnectionType createInstance(IfcModel ifcModel, String name, List<IDataXfcModelChange> dataXfcModelChanges) {
		// The constant is on the left, so a null schema string fails both tests instead of
		// throwing. Matching ignores case.
		if (Xfc.IFC2X3.equalsIgnoreCase(ifcModel.getFile_SchemaString()))
			return createInstance_Ifc2x3(ifcModel, name, dataXfcModelChanges);
		
		if (Xfc.IFC4.equalsIgnoreCase(ifcModel.getFile_SchemaString()))
			return createInstance_Ifc4(ifcModel, name, dataXfcModelChanges);
		
		// Any schema other than IFC2x3 or IFC4 only prints a console line. Nothing is created or
		// recorded, so callers must handle the null.
		System.out.println("IfcMotorConnectionType - createInstance version IFC inconnue !");
		
		return null;
	}

	/**
	 * Creates an IfcMotorConnectionType instance for the specified IfcModel (IFC2x3)
	 *
	 * @param ifcModel
	 * @param name
	 * @param dataXfcModelChanges
	 * @return the newly created IfcMotorConnectionType instance (IFC2x3)
	 */
	private static IfcMotorConnectionType createInstance_Ifc2x3(IfcModel ifcModel, String name, List<IDataXfcModelChange> dataXfcModelChanges) {
		// Every attribute value comes from the Ifc2x3 classes to match the instance. Only Name is
		// set. Each call builds its own empty owner history.
		IfcMotorConnectionType newIfcObj = new IfcMotorConnectionType.Ifc2x3.Instance(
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
		
		// The change list is the only place the new object is recorded here. It must be non-null
		// and accept additions.
		DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel, newIfcObj);
		dataXfcModelChanges.add(addObjectsModelChange);
		
		return newIfcObj;
	}

	/**
	 * Creates an IfcMotorConnectionType instance for the specified IfcModel (IFC4)
	 *
	 * @param ifcModel
	 * @param name
	 * @param dataXfcModelChanges
	 * @return the newly created IfcMotorConnectionType instance (IFC4)
	 */
	private static IfcMotorConnectionType createInstance_Ifc4(IfcModel ifcModel, String name, List<IDataXfcModelChange> dataXfcModelChanges) {
		// Same layout as the IFC2x3 builder, but Ifc4 classes are used throughout.
		IfcMotorConnectionType newIfcObj = new IfcMotorConnectionType.Ifc4.Instance(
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
