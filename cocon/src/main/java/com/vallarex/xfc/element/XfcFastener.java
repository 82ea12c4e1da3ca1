/*
 * Creates IfcFastener entities in IFC2X3 or IFC4 models with a global id supplied by the caller,
 * and records each creation in the caller's change list. createInstance reads the model's schema
 * string, compared ignoring case, and picks the matching builder. The builders differ only in the
 * schema's types and in their count of trailing null attributes, five for IFC2X3 and six for IFC4.
 */
package com.vallarex.xfc.element;

import com.welvorix.ifctoolbox.ifc.IfcFastener;
import com.welvorix.ifctoolbox.ifc.IfcGloballyUniqueId;
import com.welvorix.ifctoolbox.ifc.IfcLabel;
import com.welvorix.ifctoolbox.ifc.IfcOwnerHistory;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.xfc.Xfc;
import com.vallarex.xfc.modelchange.DataXfcAddObjectsModelChange;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;

import java.util.List;

public class XfcFastener extends XfcBuildingElement {

	public XfcFastener() {
		super();
	}

	/**
	 * Unlike the IFC4-only factories beside it, both known schemas produce an entity, and only an
	 * unrecognised schema prints a message and returns null without recording a change.
	 */
	public static IfcFastener createInstance( IfcModel ifcModel, String name, String uuid, List<IDataXfcModelChange> dataXfcModelChanges) {
		
		if(Xfc.IFC2X3.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
			return createInstance_Ifc2x3(ifcModel, name, uuid, dataXfcModelChanges);
		}
		else if(Xfc.IFC4.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
			return createInstance_Ifc4(ifcModel, name, uuid, dataXfcModelChanges);
		}
		else {
			System.out.println("IfcFastener   - createInstance version IFC inconnue !");
			return null;
		}
	}
	
	/**
	 * Wraps uuid and name in IFC2X3 id and label types, adds a new owner history and leaves five
	 * attributes null before appending the add change.
	 */
	private static IfcFastener createInstance_Ifc2x3( IfcModel ifcModel, String name, String uuid, List<IDataXfcModelChange> dataXfcModelChanges) {
		IfcFastener newIfcObj = new IfcFastener.Ifc2x3.Instance(
				new IfcGloballyUniqueId.Ifc2x3(uuid,true),  new IfcOwnerHistory.Ifc2x3.Instance(), new IfcLabel.Ifc2x3(name,true),
			    null, null, null, null, null);

		// Change d'ajout d'objet
		DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel, newIfcObj);
		dataXfcModelChanges.add(addObjectsModelChange);

		return newIfcObj;
	}

	/**
	 * The IFC4 variant takes the same steps but leaves six attributes null.
	 */
	private static IfcFastener createInstance_Ifc4( IfcModel ifcModel, String name, String uuid, List<IDataXfcModelChange> dataXfcModelChanges) {
		IfcFastener newIfcObj = new IfcFastener.Ifc4.Instance(
				new IfcGloballyUniqueId.Ifc4(uuid,true),  new IfcOwnerHistory.Ifc4.Instance(), new IfcLabel.Ifc4(name,true),
			    null, null, null, null, null, null);

		// Change d'ajout d'objet
		DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel, newIfcObj);
		dataXfcModelChanges.add(addObjectsModelChange);

		return newIfcObj;
	}


}
