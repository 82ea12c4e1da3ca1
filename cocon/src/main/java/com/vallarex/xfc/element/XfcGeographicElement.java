package com.vallarex.xfc.element;

import com.welvorix.ifctoolbox.ifc.IfcGeographicElement;
import com.welvorix.ifctoolbox.ifc.IfcGloballyUniqueId;
import com.welvorix.ifctoolbox.ifc.IfcLabel;
import com.welvorix.ifctoolbox.ifc.IfcOwnerHistory;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.xfc.Xfc;
import com.vallarex.xfc.modelchange.DataXfcAddObjectsModelChange;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;

import java.util.List;

/**
 * Factory for IfcGeographicElement. It creates instances only when the model's schema is IFC4.
 */
public class XfcGeographicElement extends XfcBuildingElement {

	// ==============================================================================================================================================
	// Couche d'entrée pour la création d'un instance d'IfcGeographicElement 
	// Elle permet de filtrer l'appel vers les méthodes spécifiques d'IFC2x3 ou IFC4.
	// ==============================================================================================================================================

	/**
	 * create new Instance of IfcGeographicElement.<br>
	 * 
	 * @param ifcModel - the model to add this instance, its schema selects the IFC version
	 * @param objectTypeValue - the user instance name ( human name in string. this name can be change after creation), example : "mon_objet"
	 * @param uuid_create - the unique identifier of new instance. To take an existing uuid. example : "2Ew4Uxwer4y7B3JiZQQJI6"
	 * @param dataXfcModelChanges - In this list to add a ModelChange to IfcModel in memory.
	 * @return the new instance, or null for IFC2x3 or an unknown IFC version
	 */
	public static IfcGeographicElement createInstance(IfcModel ifcModel, String objectTypeValue, String uuid_create, List<IDataXfcModelChange> dataXfcModelChanges) {

		// An IFC2x3 model returns null with no message and no queued change. The caller sees the
		// same null as for an unknown schema.
		if (Xfc.IFC2X3.equalsIgnoreCase(ifcModel.getFile_SchemaString()) ) {

			// pas de création pour IFC2x3
			return null;

		} else if (Xfc.IFC4.equalsIgnoreCase(ifcModel.getFile_SchemaString()) ) {
			return createInstance_Ifc4(ifcModel, objectTypeValue, uuid_create, dataXfcModelChanges);
		} else {
			// An unknown schema is only reported on the console. No exception is thrown and the
			// change list is left as it was.
			System.out.println("IfcGeographicElement   - createInstance version IFC inconnue !");
		}
		// Callers must handle null here, since neither schema string matched.
		return null;

	}


	// ==============================================================================================================================================
	// Création d'un instance d'IfcGeographicElement 
	// Elle permet d'instantier tous les paramètres obligatoires en fonction de la version IFC
	// ==============================================================================================================================================

	private static IfcGeographicElement createInstance_Ifc4(IfcModel ifcModel, String objectTypeValue, String uuid_create, List<IDataXfcModelChange> dataXfcModelChanges) {

		// define obligatory entity for IfcRoot, implemented by IfcObject
		// uuid_create is optional, but here is obligatory, uuid_create is necessary.
		IfcGloballyUniqueId globalId = new IfcGloballyUniqueId.Ifc4(uuid_create, true);
		// A new owner history is created on each call rather than taken from ifcModel.
		IfcOwnerHistory ownerHistory = new IfcOwnerHistory.Ifc4.Instance();
		// The constructor below has nine positional arguments. The two trailing unlabeled nulls
		// fill the remaining attributes in order, so their count must match the IFC4 constructor.
		IfcLabel  objectTypeLabel = new IfcLabel.Ifc4( objectTypeValue, true);

		// create new instance of IfcGeographicElement
		IfcGeographicElement newIfcObj = new IfcGeographicElement.Ifc4.Instance(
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
		// This only queues the addition; the model itself is not touched by this method. A null
		// list throws after the element has been built.
		dataXfcModelChanges.add(addObjectsModelChange);

		return newIfcObj;
	}

}
