package com.vallarex.xfc.element;

import com.welvorix.ifctoolbox.ifc.IfcGloballyUniqueId;
import com.welvorix.ifctoolbox.ifc.IfcLabel;
import com.welvorix.ifctoolbox.ifc.IfcMechanicalFastener;
import com.welvorix.ifctoolbox.ifc.IfcOwnerHistory;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.xfc.Xfc;
import com.vallarex.xfc.modelchange.DataXfcAddObjectsModelChange;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;

import java.util.List;

/**
 * Factory for IfcMechanicalFastener. Unlike most element factories here, it builds instances for
 * both IFC2x3 and IFC4.
 */
public class XfcMechanicalFastener extends XfcBuildingElement {

	public static IfcMechanicalFastener createInstance(IfcModel ifcModel, String objectTypeValue, String uuid_create, List<IDataXfcModelChange> dataXfcModelChanges) {

		// The schema comparison ignores case. A null ifcModel throws NullPointerException here,
		// before anything is created.
		if (Xfc.IFC2X3.equalsIgnoreCase(ifcModel.getFile_SchemaString()) ) {
			return createInstance_Ifc2x3(ifcModel, objectTypeValue, uuid_create, dataXfcModelChanges);
		} else if (Xfc.IFC4.equalsIgnoreCase(ifcModel.getFile_SchemaString()) ) {
			return createInstance_Ifc4(ifcModel, objectTypeValue, uuid_create, dataXfcModelChanges);
		} else {
			// An unknown schema only prints a message. Nothing is thrown, the change list is
			// untouched and null is returned below.
			System.out.println("IfcMechanicalFastener - createInstance version IFC inconnue !");
		}
		return null;

	}


	// ==============================================================================================================================================
	// Création d'un instance d'IfcMechanicalFastener 
	// Elle permet d'instantier tous les paramètres obligatoires en fonction de la version IFC
	// ==============================================================================================================================================

	private static IfcMechanicalFastener createInstance_Ifc2x3(IfcModel ifcModel, String objectTypeValue, String uuid_create, List<IDataXfcModelChange> dataXfcModelChanges) {

		// define obligatory entity for IfcRoot, implemented by IfcObject
		// uuid_create is optional, but here is obligatory, uuid_create is necessary.
		IfcGloballyUniqueId globalId = new IfcGloballyUniqueId.Ifc2x3(uuid_create, true);
		// A new owner history is built on every call rather than read from ifcModel.
		IfcOwnerHistory ownerHistory = new IfcOwnerHistory.Ifc2x3.Instance();
		// The IFC2x3 constructor below takes ten positional arguments, while the IFC4 one takes
		// eleven. The trailing nulls are version-specific and cannot be copied from one branch to
		// the other.
		IfcLabel  objectTypeLabel = new IfcLabel.Ifc2x3( objectTypeValue, true);

		// create new instance of IfcMechanicalFastener
		IfcMechanicalFastener newIfcObj = new IfcMechanicalFastener.Ifc2x3.Instance(
				globalId,
				ownerHistory,
				objectTypeLabel,  // nom de l'instance
				null,  // description IfcText optional entity 
				null,  // type (inverse) IfcTypeObject optional entity 
				null,  // ObjectPlacement (inverse) IfcObjectPlacement optional entity 
				null,  // Representation (IfcProductRepresentation shape) optional entity 
				null,
				null,
				null
				);

		// Add on the list modelchange DataXfcAddObjectsModelChange.
		DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel, newIfcObj);
		// The element is only queued as a pending add; this method does not insert it into
		// ifcModel. A null list throws here after the element has been built.
		dataXfcModelChanges.add(addObjectsModelChange);

		return newIfcObj;
	}
	/**
	 * This mirrors createInstance_Ifc2x3 with the Ifc4 subtypes, plus one extra trailing null
	 * argument in the constructor.
	 */
	private static IfcMechanicalFastener createInstance_Ifc4(IfcModel ifcModel, String objectTypeValue, String uuid_create, List<IDataXfcModelChange> dataXfcModelChanges) {

		// define obligatory entity for IfcRoot, implemented by IfcObject
		// uuid_create is optional, but here is obligatory, uuid_create is necessary.
		IfcGloballyUniqueId globalId = new IfcGloballyUniqueId.Ifc4(uuid_create, true);
		IfcOwnerHistory ownerHistory = new IfcOwnerHistory.Ifc4.Instance();
		IfcLabel  objectTypeLabel = new IfcLabel.Ifc4( objectTypeValue, true);

				// create new instance of IfcMechanicalFastener
				IfcMechanicalFastener newIfcObj = new IfcMechanicalFastener.Ifc4.Instance(
						globalId,
						ownerHistory,
						objectTypeLabel,  // nom de l'instance
						null,  // description IfcText optional entity 
						null,  // type (inverse) IfcTypeObject optional entity 
						null,  // ObjectPlacement (inverse) IfcObjectPlacement optional entity 
						null,  // Representation (IfcProductRepresentation shape) optional entity 
						null,
						null,
						null,
						null
						);

				// Add on the list modelchange DataXfcAddObjectsModelChange.
				DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel, newIfcObj);
				// On this path the list always gains exactly one entry before the element is
				// returned.
				dataXfcModelChanges.add(addObjectsModelChange);

				return newIfcObj;
			}

}
