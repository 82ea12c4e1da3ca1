/*
 * Creates IfcEvaporativeCooler entities for IFC4 models using a global id supplied by the caller,
 * and records each creation as a change in the caller's list. createInstance checks the model's
 * schema string first, and only the IFC4 branch reaches the builder.
 */
package com.vallarex.xfc.element;

import com.welvorix.ifctoolbox.ifc.IfcEvaporativeCooler;
import com.welvorix.ifctoolbox.ifc.IfcGloballyUniqueId;
import com.welvorix.ifctoolbox.ifc.IfcLabel;
import com.welvorix.ifctoolbox.ifc.IfcOwnerHistory;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.xfc.Xfc;
import com.vallarex.xfc.modelchange.DataXfcAddObjectsModelChange;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;

import java.util.List;

public class XfcEvaporativeCooler extends XfcBuildingElement {

	public XfcEvaporativeCooler() {
		super();
	}
	
	/**
	 * Returns null for IFC2X3 models silently and for unknown schemas after printing a message,
	 * and in both cases the change list stays unchanged.
	 */
	public static IfcEvaporativeCooler createInstance( IfcModel ifcModel, String name, String uuid, List<IDataXfcModelChange> dataXfcModelChanges) {
		
		if(Xfc.IFC2X3.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
			return null; // Non disponible pour IFC2X3
		}
		else if(Xfc.IFC4.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
			return createInstance_Ifc4(ifcModel, name, uuid, dataXfcModelChanges);
		}
		else {
			System.out.println("IfcEvaporativeCooler - createInstance version IFC inconnue !");
			return null;
		}
	}
	
	/**
	 * Wraps uuid and name as the global id and label, adds a new owner history and leaves the six
	 * remaining attributes null, then appends the add change.
	 */
	private static IfcEvaporativeCooler createInstance_Ifc4( IfcModel ifcModel, String name, String uuid, List<IDataXfcModelChange> dataXfcModelChanges) {
		IfcEvaporativeCooler newIfcObj = new IfcEvaporativeCooler.Ifc4.Instance(
				new IfcGloballyUniqueId.Ifc4(uuid,true),  new IfcOwnerHistory.Ifc4.Instance(), new IfcLabel.Ifc4(name,true),
			    null, null, null, null, null, null);

		// Change d'ajout d'objet
		DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel, newIfcObj);
		dataXfcModelChanges.add(addObjectsModelChange);

		return newIfcObj;
	}
	
}
