/*
 * Creates IfcFlowController entities in IFC2X3 or IFC4 models and records each creation in the
 * caller's change list. Unlike the factories that take a uuid, it has no id parameter, and each
 * builder gets a fresh global id from the schema's own createIfcGloballyUniqueId method.
 * createInstance picks the builder from the model's schema string, compared ignoring case. Each
 * builder attaches a new owner history and the name as label, leaves five attributes null, and
 * appends one DataXfcAddObjectsModelChange.
 */
package com.vallarex.xfc.element;

import com.welvorix.ifctoolbox.ifc.IfcFlowController;
import com.welvorix.ifctoolbox.ifc.IfcLabel;
import com.welvorix.ifctoolbox.ifc.IfcOwnerHistory;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.xfc.Xfc;
import com.vallarex.xfc.modelchange.DataXfcAddObjectsModelChange;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;

import java.util.List;

public class XfcFlowController extends XfcElement {

	public XfcFlowController() {
		super();
	}
	
	/**
	 * Both known schemas build an entity, while any other schema prints a message and returns null
	 * without adding anything to dataXfcModelChanges.
	 */
	public static IfcFlowController createInstance(IfcModel ifcModel, String name, List<IDataXfcModelChange> dataXfcModelChanges) {
		
		if(Xfc.IFC2X3.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
			return createInstance_Ifc2x3(ifcModel, name, dataXfcModelChanges);
		}
		else if(Xfc.IFC4.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
			return createInstance_Ifc4(ifcModel, name, dataXfcModelChanges);
		}
		else {			
			System.out.println("IfcFlowController - createInstance version IFC inconnue !");
			return null;
		}
	}
	
	/**
	 * dataXfcModelChanges must be non-null, since the add change is appended to it right after the
	 * entity is constructed.
	 */
	private static IfcFlowController createInstance_Ifc2x3(IfcModel ifcModel, String name, List<IDataXfcModelChange> dataXfcModelChanges) {
		IfcFlowController newIfcObj = new IfcFlowController.Ifc2x3.Instance(
				createIfcGloballyUniqueId_Ifc2x3(), new IfcOwnerHistory.Ifc2x3.Instance(), new IfcLabel.Ifc2x3(name,true),
			    null, null, null, null, null);

		// Change d'ajout d'objet
		DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel, newIfcObj);
		dataXfcModelChanges.add(addObjectsModelChange);

		return newIfcObj;
	}

	/**
	 * Mirrors the IFC2X3 builder with the IFC4 id, owner history and label types, and also leaves
	 * five attributes null.
	 */
	private static IfcFlowController createInstance_Ifc4(IfcModel ifcModel, String name, List<IDataXfcModelChange> dataXfcModelChanges) {
		IfcFlowController newIfcObj = new IfcFlowController.Ifc4.Instance(
				createIfcGloballyUniqueId_Ifc4(), new IfcOwnerHistory.Ifc4.Instance(), new IfcLabel.Ifc4(name,true),
			    null, null, null, null, null);

		// Change d'ajout d'objet
		DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel, newIfcObj);
		dataXfcModelChanges.add(addObjectsModelChange);

		return newIfcObj;
	}

	   
}
