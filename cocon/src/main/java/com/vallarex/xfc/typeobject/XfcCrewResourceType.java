/*
 * Builds a new IfcCrewResourceType with the given name and records it as an add change, but only
 * for IFC4 models. createInstance checks the model's schema string, ignoring case. The single
 * builder fills the identifier, a new owner history and the label, and appends a
 * DataXfcAddObjectsModelChange for the object to the caller's list before returning it.
 */
package com.vallarex.xfc.typeobject;

import com.welvorix.ifctoolbox.ifc.IfcCrewResourceType;
import com.welvorix.ifctoolbox.ifc.IfcLabel;
import com.welvorix.ifctoolbox.ifc.IfcOwnerHistory;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.xfc.Xfc;
import com.vallarex.xfc.modelchange.DataXfcAddObjectsModelChange;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;

import java.util.List;

public class XfcCrewResourceType extends XfcElementType {

	public static IfcCrewResourceType createInstance(
			IfcModel ifcModel, String name, List<IDataXfcModelChange> dataXfcModelChanges
	) {
		if (Xfc.IFC2X3.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
			// An IFC2x3 model gets null here with no message and no change appended, unlike the
			// unknown-schema branch below, which at least prints a line.
			return null;
		}
		else if (Xfc.IFC4.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
			return createInstance_Ifc4(ifcModel, name, dataXfcModelChanges);
		}
		else {
			System.out.println("IfcCrewResourceType  - createInstance version IFC inconnue !");
			return null;
		}
	}

	private static IfcCrewResourceType createInstance_Ifc4(
			IfcModel ifcModel, String name, List<IDataXfcModelChange> dataXfcModelChanges
	) {
		// This IFC4 constructor takes nine trailing attributes after the label, and all are left
		// null.
		IfcCrewResourceType newIfcObj = new IfcCrewResourceType.Ifc4.Instance(
			createIfcGloballyUniqueId_Ifc4(),
			new IfcOwnerHistory.Ifc4.Instance(),
			new IfcLabel.Ifc4(name, true),
			null, null, null, null, null, null,
			null, null, null);

		DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel, newIfcObj);
		dataXfcModelChanges.add(addObjectsModelChange);

		return newIfcObj;
	}
}
