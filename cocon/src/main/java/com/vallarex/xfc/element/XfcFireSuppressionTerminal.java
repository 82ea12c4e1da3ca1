/*
 * Creates IfcFireSuppressionTerminal entities for IFC4 models with a global id supplied by the
 * caller, and records each creation in the caller's change list. createInstance reads the model's
 * schema string, compared ignoring case, and only IFC4 leads to the builder.
 */
package com.vallarex.xfc.element;

import com.welvorix.ifctoolbox.ifc.IfcFireSuppressionTerminal;
import com.welvorix.ifctoolbox.ifc.IfcGloballyUniqueId;
import com.welvorix.ifctoolbox.ifc.IfcLabel;
import com.welvorix.ifctoolbox.ifc.IfcOwnerHistory;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.xfc.Xfc;
import com.vallarex.xfc.modelchange.DataXfcAddObjectsModelChange;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;

import java.util.List;

public class XfcFireSuppressionTerminal extends XfcBuildingElement {

	public XfcFireSuppressionTerminal() {
		super();
	}
	
	/**
	 * For IFC2X3 this returns null without a message, and for any unrecognised schema it prints
	 * one and returns null, and no change is recorded in either case.
	 */
	public static IfcFireSuppressionTerminal createInstance( IfcModel ifcModel, String name, String uuid, List<IDataXfcModelChange> dataXfcModelChanges) {
		
		if(Xfc.IFC2X3.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
			return null; // Non disponible pour IFC2X3
		}
		else if(Xfc.IFC4.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
			return createInstance_Ifc4(ifcModel, name, uuid, dataXfcModelChanges);
		}
		else {			
			System.out.println("IfcFireSuppressionTerminal   - createInstance version IFC inconnue !");
			return null;
		}
	}
	
	/**
	 * The uuid and name become the global id and label, a new owner history is attached and six
	 * attributes stay null before the add change is appended.
	 */
	private static IfcFireSuppressionTerminal createInstance_Ifc4( IfcModel ifcModel, String name, String uuid, List<IDataXfcModelChange> dataXfcModelChanges) {
		IfcFireSuppressionTerminal newIfcObj = new IfcFireSuppressionTerminal.Ifc4.Instance(
				new IfcGloballyUniqueId.Ifc4(uuid,true),  new IfcOwnerHistory.Ifc4.Instance(), new IfcLabel.Ifc4(name,true),
			    null, null, null, null, null, null);

		// Change d'ajout d'objet
		DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel, newIfcObj);
		dataXfcModelChanges.add(addObjectsModelChange);

		return newIfcObj;
	}

}
