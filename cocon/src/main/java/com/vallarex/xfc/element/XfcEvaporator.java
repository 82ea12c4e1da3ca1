/*
 * Creates IfcEvaporator entities for IFC4 models with a global id chosen by the caller, and
 * records each creation in the caller's change list. createInstance reads the model's schema
 * string and only the IFC4 case builds anything.
 */
package com.vallarex.xfc.element;

import com.welvorix.ifctoolbox.ifc.IfcEvaporator;
import com.welvorix.ifctoolbox.ifc.IfcGloballyUniqueId;
import com.welvorix.ifctoolbox.ifc.IfcLabel;
import com.welvorix.ifctoolbox.ifc.IfcOwnerHistory;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.xfc.Xfc;
import com.vallarex.xfc.modelchange.DataXfcAddObjectsModelChange;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;

import java.util.List;

public class XfcEvaporator extends XfcBuildingElement {

	public XfcEvaporator() {
		super();
	}
	
	/**
	 * IFC2X3 gives null with no output, other unknown schemas print a message and give null, and
	 * no change is recorded for either.
	 */
	public static IfcEvaporator createInstance( IfcModel ifcModel, String name, String uuid, List<IDataXfcModelChange> dataXfcModelChanges) {
		
		if(Xfc.IFC2X3.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
			return null; // Non disponible pour IFC2X3
		}
		else if(Xfc.IFC4.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
			return createInstance_Ifc4(ifcModel, name, uuid, dataXfcModelChanges);
		}
		else {
			System.out.println("IfcEvaporator - createInstance version IFC inconnue !");
			return null;
		}
	}
	
	/**
	 * The caller's uuid becomes the global id unchanged, the name becomes the label, and six
	 * attributes stay null before the add change is appended.
	 */
	private static IfcEvaporator createInstance_Ifc4( IfcModel ifcModel, String name, String uuid, List<IDataXfcModelChange> dataXfcModelChanges) {
		IfcEvaporator newIfcObj = new IfcEvaporator.Ifc4.Instance(
				new IfcGloballyUniqueId.Ifc4(uuid,true),  new IfcOwnerHistory.Ifc4.Instance(), new IfcLabel.Ifc4(name,true),
			    null, null, null, null, null, null);

		// Change d'ajout d'objet
		DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel, newIfcObj);
		dataXfcModelChanges.add(addObjectsModelChange);

		return newIfcObj;
	}

}
