package com.vallarex.xfc.element;

import com.welvorix.ifctoolbox.ifc.IfcGloballyUniqueId;
import com.welvorix.ifctoolbox.ifc.IfcInterceptor;
import com.welvorix.ifctoolbox.ifc.IfcLabel;
import com.welvorix.ifctoolbox.ifc.IfcOwnerHistory;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.xfc.Xfc;
import com.vallarex.xfc.modelchange.DataXfcAddObjectsModelChange;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;

import java.util.List;

/**
 * Factory for IfcInterceptor. Only IFC4 models produce an instance; IFC2x3 and unknown schemas
 * both return null.
 */
public class XfcInterceptor extends XfcBuildingElement {

	public static IfcInterceptor createInstance(IfcModel ifcModel, String objectTypeValue, String uuid_create, List<IDataXfcModelChange> dataXfcModelChanges) {

		// The IFC2x3 branch is silent: it returns null without logging and without adding to
		// dataXfcModelChanges.
		if (Xfc.IFC2X3.equalsIgnoreCase(ifcModel.getFile_SchemaString()) ) {

			// pas de création pour IFC2x3
			return null;

		} else if (Xfc.IFC4.equalsIgnoreCase(ifcModel.getFile_SchemaString()) ) {
			return createInstance_Ifc4(ifcModel, objectTypeValue, uuid_create, dataXfcModelChanges);
		} else {
			// For an unknown schema only a console message is printed, and the list stays
			// unchanged.
			System.out.println("IfcInterceptor   - createInstance version IFC inconnue !");
		}
		return null;

	}


	// ==============================================================================================================================================
	// Création d'un instance d'IfcInterceptor 
	// Elle permet d'instantier tous les paramètres obligatoires en fonction de la version IFC
	// ==============================================================================================================================================

	private static IfcInterceptor createInstance_Ifc4(IfcModel ifcModel, String objectTypeValue, String uuid_create, List<IDataXfcModelChange> dataXfcModelChanges) {

		// define obligatory entity for IfcRoot, implemented by IfcObject
		// uuid_create is optional, but here is obligatory, uuid_create is necessary.
		IfcGloballyUniqueId globalId = new IfcGloballyUniqueId.Ifc4(uuid_create, true);
		// A new owner history is built on each call and is not looked up in ifcModel.
		IfcOwnerHistory ownerHistory = new IfcOwnerHistory.Ifc4.Instance();
		// The constructor below takes nine positional arguments. The order of the trailing nulls
		// must be kept.
		IfcLabel  objectTypeLabel = new IfcLabel.Ifc4( objectTypeValue, true);

				// create new instance of IfcInterceptor
				IfcInterceptor newIfcObj = new IfcInterceptor.Ifc4.Instance(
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
				// The new element is only queued as a pending add; this method does not insert it
				// into ifcModel. A null list throws here after construction.
				dataXfcModelChanges.add(addObjectsModelChange);

				return newIfcObj;
			}

}
