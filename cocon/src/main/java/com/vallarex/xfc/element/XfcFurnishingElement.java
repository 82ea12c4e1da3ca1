package com.vallarex.xfc.element;

import com.welvorix.ifctoolbox.ifc.IfcFurnishingElement;
import com.welvorix.ifctoolbox.ifc.IfcGloballyUniqueId;
import com.welvorix.ifctoolbox.ifc.IfcLabel;
import com.welvorix.ifctoolbox.ifc.IfcOwnerHistory;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.xfc.Xfc;
import com.vallarex.xfc.modelchange.DataXfcAddObjectsModelChange;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;

import java.util.List;

/**
 * Factory for IfcFurnishingElement that supports both IFC2x3 and IFC4 models. The schema string of
 * ifcModel picks which set of Ifc wrapper classes is used.
 */
public class XfcFurnishingElement extends XfcBuildingElement {

	// ==============================================================================================================================================
	// Couche d'entrée pour la création d'un instance d'IfcFurnishingElement 
	// Elle permet de filtrer l'appel vers les méthodes spécifiques d'IFC2x3 ou IFC4.
	// ==============================================================================================================================================

	/**
	 * create new Instance of IfcFurnishingElement.<br>
	 * 
	 * @param ifcModel - the model to add this instance, its schema selects the IFC version
	 * @param objectTypeValue - the user instance name ( human name in string. this name can be change after creation), example : "mon_objet"
	 * @param uuid_create - the unique identifier of new instance. To take an existing uuid. example : "2Ew4Uxwer4y7B3JiZQQJI6"
	 * @param dataXfcModelChanges - In this list to add a ModelChange to IfcModel in memory.
	 * @return the new instance, or null if the IFC version is unknown
	 */
	public static IfcFurnishingElement createInstance(IfcModel ifcModel, String objectTypeValue, String uuid_create, List<IDataXfcModelChange> dataXfcModelChanges) {

		// The schema comparison ignores case, so "ifc2x3" and "IFC2X3" take the same branch. A
		// null ifcModel throws NullPointerException here, before anything is created.
		if (Xfc.IFC2X3.equalsIgnoreCase(ifcModel.getFile_SchemaString()) ) {
			return createInstance_Ifc2x3(ifcModel, objectTypeValue, uuid_create, dataXfcModelChanges);
		} else if (Xfc.IFC4.equalsIgnoreCase(ifcModel.getFile_SchemaString()) ) {
			return createInstance_Ifc4(ifcModel, objectTypeValue, uuid_create, dataXfcModelChanges);
		} else {
			// An unknown schema only prints a console message. No exception is thrown and nothing
			// is added to dataXfcModelChanges.
			System.out.println("IfcFurnishingElement    - createInstance version IFC inconnue !");
		}
		// This is reached only when neither schema matched, so callers must check the result for
		// null.
		return null;

	}


	// ==============================================================================================================================================
	// Création d'un instance d'IfcFurnishingElement 
	// Elle permet d'instantier tous les paramètres obligatoires en fonction de la version IFC
	// ==============================================================================================================================================

	private static IfcFurnishingElement createInstance_Ifc2x3(IfcModel ifcModel, String objectTypeValue, String uuid_create, List<IDataXfcModelChange> dataXfcModelChanges) {

		// define obligatory entity for IfcRoot, implemented by IfcObject
		// uuid_create is optional, but here is obligatory, uuid_create is necessary.
		IfcGloballyUniqueId globalId = new IfcGloballyUniqueId.Ifc2x3(uuid_create, true);
		// A new owner history is built on every call rather than read from ifcModel, so two
		// elements created one after the other do not share one.
		IfcOwnerHistory ownerHistory = new IfcOwnerHistory.Ifc2x3.Instance();
		IfcLabel  objectTypeLabel = new IfcLabel.Ifc2x3( objectTypeValue, true);

		// create new instance of IfcFurnishingElement
		IfcFurnishingElement newIfcObj = new IfcFurnishingElement.Ifc2x3.Instance(
				globalId,
				ownerHistory,
				objectTypeLabel,  // nom de l'instance
				null,  // description IfcText optional entity 
				null,  // type (inverse) IfcTypeObject optional entity 
				null,  // ObjectPlacement (inverse) IfcObjectPlacement optional entity 
				null,  // Representation (IfcProductRepresentation shape) optional entity 
				null
				);

		// Add on the list modelchange DataXfcAddObjectsModelChange.
		DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel, newIfcObj);
		// The element is only recorded here as a pending add in the caller's list; this method
		// does not insert it into ifcModel itself. If dataXfcModelChanges is null, the element is
		// built and then a NullPointerException is thrown at this line.
		dataXfcModelChanges.add(addObjectsModelChange);

		return newIfcObj;
	}
	/**
	 * This mirrors createInstance_Ifc2x3 but uses the Ifc4 subtypes of IfcGloballyUniqueId,
	 * IfcOwnerHistory and IfcLabel.
	 */
	private static IfcFurnishingElement createInstance_Ifc4(IfcModel ifcModel, String objectTypeValue, String uuid_create, List<IDataXfcModelChange> dataXfcModelChanges) {

		// define obligatory entity for IfcRoot, implemented by IfcObject
		// uuid_create is optional, but here is obligatory, uuid_create is necessary.
		IfcGloballyUniqueId globalId = new IfcGloballyUniqueId.Ifc4(uuid_create, true);
		IfcOwnerHistory ownerHistory = new IfcOwnerHistory.Ifc4.Instance();
		IfcLabel  objectTypeLabel = new IfcLabel.Ifc4( objectTypeValue, true);

		// create new instance of IfcFurnishingElement
		IfcFurnishingElement newIfcObj = new IfcFurnishingElement.Ifc4.Instance(
				globalId,
				ownerHistory,
				objectTypeLabel,  // nom de l'instance
				null,  // description IfcText optional entity 
				null,  // type (inverse) IfcTypeObject optional entity 
				null,  // ObjectPlacement (inverse) IfcObjectPlacement optional entity 
				null,  // Representation (IfcProductRepresentation shape) optional entity 
				null
				);

		// Add on the list modelchange DataXfcAddObjectsModelChange.
		DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel, newIfcObj);
		dataXfcModelChanges.add(addObjectsModelChange);

		// On this path the list always gains exactly one entry before the element is returned.
		return newIfcObj;
	}

}
