/*
 * Creates IfcFan entities for IFC4 models with a caller-supplied global id and records each
 * creation in the caller's change list. createInstance picks the builder from the model's schema
 * string, and IFC4 is the only schema that produces an entity.
 */
package com.vallarex.xfc.element;

import com.welvorix.ifctoolbox.ifc.IfcFan;
import com.welvorix.ifctoolbox.ifc.IfcGloballyUniqueId;
import com.welvorix.ifctoolbox.ifc.IfcLabel;
import com.welvorix.ifctoolbox.ifc.IfcOwnerHistory;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.xfc.Xfc;
import com.vallarex.xfc.modelchange.DataXfcAddObjectsModelChange;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;

import java.util.List;

public class XfcFan extends XfcBuildingElement {

	public XfcFan() {
		super();
	}
	
	/**
	 * Null comes back for IFC2X3 without a message and for unknown schemas after printing one, and
	 * the change list is left as it was.
	 */
	public static IfcFan createInstance( IfcModel ifcModel, String name, String uuid, List<IDataXfcModelChange> dataXfcModelChanges) {
		
		if(Xfc.IFC2X3.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
			return null; // Non disponible pour IFC2X3
		}
		else if(Xfc.IFC4.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
			return createInstance_Ifc4(ifcModel, name, uuid, dataXfcModelChanges);
		}
		else {
			System.out.println("IfcFan   - createInstance version IFC inconnue !");
			return null;
		}
	}
	
	/**
	 * Builds the IFC4 fan from the given uuid and name with a new owner history and six null
	 * attributes, then records it as an added object.
	 */
	private static IfcFan createInstance_Ifc4( IfcModel ifcModel, String name, String uuid, List<IDataXfcModelChange> dataXfcModelChanges) {
		IfcFan newIfcObj = new IfcFan.Ifc4.Instance(
				new IfcGloballyUniqueId.Ifc4(uuid,true),  new IfcOwnerHistory.Ifc4.Instance(), new IfcLabel.Ifc4(name,true),
			    null, null, null, null, null, null);

		// Change d'ajout d'objet
		DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel, newIfcObj);
		dataXfcModelChanges.add(addObjectsModelChange);

		return newIfcObj;
	}

}
