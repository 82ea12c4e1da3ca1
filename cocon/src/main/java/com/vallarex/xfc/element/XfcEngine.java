/*
 * Creates IfcEngine entities for IFC4 models with a global id chosen by the caller and records
 * each creation in the caller's change list. createInstance reads the model's schema string, and
 * only its IFC4 branch builds an entity or records a change.
 */
package com.vallarex.xfc.element;

import com.welvorix.ifctoolbox.ifc.IfcEngine;
import com.welvorix.ifctoolbox.ifc.IfcGloballyUniqueId;
import com.welvorix.ifctoolbox.ifc.IfcLabel;
import com.welvorix.ifctoolbox.ifc.IfcOwnerHistory;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.xfc.Xfc;
import com.vallarex.xfc.modelchange.DataXfcAddObjectsModelChange;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;

import java.util.List;

public class XfcEngine extends XfcBuildingElement {

	public XfcEngine() {
		super();
	}
	   
	/**
	 * An IFC2X3 model returns null without a message, any unrecognised schema prints one and
	 * returns null, and neither case adds a change.
	 */
	public static IfcEngine createInstance( IfcModel ifcModel, String name, String uuid, List<IDataXfcModelChange> dataXfcModelChanges) {
		
		if(Xfc.IFC2X3.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
			return null; // Non disponible pour IFC2X3
		}
		else if(Xfc.IFC4.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
			return createInstance_Ifc4(ifcModel, name, uuid, dataXfcModelChanges);
		}
		else {
			System.out.println("IfcEngine - createInstance version IFC inconnue !");
			return null;
		}
	}
	
	/**
	 * The uuid is used as given for the global id and the name as label, with a new owner history
	 * and six null attributes, so dataXfcModelChanges must be non-null.
	 */
	private static IfcEngine createInstance_Ifc4( IfcModel ifcModel, String name, String uuid, List<IDataXfcModelChange> dataXfcModelChanges) {
		IfcEngine newIfcObj = new IfcEngine.Ifc4.Instance(
				new IfcGloballyUniqueId.Ifc4(uuid,true),  new IfcOwnerHistory.Ifc4.Instance(), new IfcLabel.Ifc4(name,true),
			    null, null, null, null, null, null);

		// Change d'ajout d'objet
		DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel, newIfcObj);
		dataXfcModelChanges.add(addObjectsModelChange);
		
		return newIfcObj;
	}

	 
}
