package com.vallarex.xfc.element;

import com.welvorix.ifctoolbox.ifc.IfcFurniture;
import com.welvorix.ifctoolbox.ifc.IfcGloballyUniqueId;
import com.welvorix.ifctoolbox.ifc.IfcLabel;
import com.welvorix.ifctoolbox.ifc.IfcOwnerHistory;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.xfc.Xfc;
import com.vallarex.xfc.modelchange.DataXfcAddObjectsModelChange;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;

import java.util.List;

/**
 * Factory for IfcFurniture. It creates instances only for IFC4 models.
 */
public class XfcFurniture extends XfcBuildingElement {

	// ==============================================================================================================================================
	// Couche d'entrée pour la création d'un instance d'IfcFurniture 
	// Elle permet de filtrer l'appel vers les méthodes spécifiques d'IFC2x3 ou IFC4.
	// ==============================================================================================================================================

	/**
	 * create new Instance of IfcFurniture.
	 * 
	 * @param ifcModel - the model to add this instance, its schema selects the IFC version
	 * @param objectTypeValue - the user instance name ( human name in string. this name can be change after creation), example : "mon_objet"
	 * @param uuid_create - the unique identifier of new instance. To take an existing uuid. example : "2Ew4Uxwer4y7B3JiZQQJI6"
	 * @param dataXfcModelChanges - In this list to add a ModelChange to IfcModel in memory.
	 * @return the new instance, or null for IFC2x3 or an unknown IFC version
	 */
	public static IfcFurniture createInstance(IfcModel ifcModel, String objectTypeValue, String uuid_create, List<IDataXfcModelChange> dataXfcModelChanges) {

		// An IFC2x3 model returns null without a message and without queuing a change. The
		// unknown-version branch does print, but both give the caller the same null.
		if (Xfc.IFC2X3.equalsIgnoreCase(ifcModel.getFile_SchemaString()) ) {

			// pas de création pour IFC2x3
			return null;

		} else if (Xfc.IFC4.equalsIgnoreCase(ifcModel.getFile_SchemaString()) ) {
			return createInstance_Ifc4(ifcModel, objectTypeValue, uuid_create, dataXfcModelChanges);
		} else {
			// An unknown schema is only logged to the console, and dataXfcModelChanges is left
			// unchanged.
			System.out.println("IfcFurniture   - createInstance version IFC inconnue !");
		}
		// Callers must check for null, because two different branches end here or return null.
		return null;

	}


	// ==============================================================================================================================================
	// Création d'un instance d'IfcFurniture 
	// Elle permet d'instantier tous les paramètres obligatoires en fonction de la version IFC
	// ==============================================================================================================================================

	private static IfcFurniture createInstance_Ifc4(IfcModel ifcModel, String objectTypeValue, String uuid_create, List<IDataXfcModelChange> dataXfcModelChanges) {

		// define obligatory entity for IfcRoot, implemented by IfcObject
		// uuid_create is optional, but here is obligatory, uuid_create is necessary.
		IfcGloballyUniqueId globalId = new IfcGloballyUniqueId.Ifc4(uuid_create, true);
		IfcOwnerHistory ownerHistory = new IfcOwnerHistory.Ifc4.Instance();
		// The constructor below takes nine positional arguments. The trailing unlabeled nulls must
		// keep their order, since adding or removing one shifts every later attribute.
		IfcLabel  objectTypeLabel = new IfcLabel.Ifc4( objectTypeValue, true);

		// create new instance of IfcFurniture
		IfcFurniture newIfcObj = new IfcFurniture.Ifc4.Instance(
				globalId,
				ownerHistory,
				objectTypeLabel,  // nom de l'instance
				null,  // description IfcText optional entity 
				null,  // type (inverse) IfcTypeObject optional entity 
				null,  // ObjectPlacement (inverse) IfcObjectPlacement optional entity 
				null,  // Representation (IfcProductRepresentation shape) optional entity 
				null,
				null
				);

		// Add on the list modelchange DataXfcAddObjectsModelChange.
		DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel, newIfcObj);
		// The element is only queued as an add in the caller's list; this method does not put it
		// into ifcModel. A null list throws here, after the element has been built.
		dataXfcModelChanges.add(addObjectsModelChange);

		return newIfcObj;
	}

}
