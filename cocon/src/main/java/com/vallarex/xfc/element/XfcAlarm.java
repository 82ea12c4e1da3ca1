/*
 * Builds an IfcAlarm for an IFC4 model and records the addition. createInstance tests the model's
 * schema string. IFC4 goes to createInstance_Ifc4, while IFC2X3 and any other value print a
 * message and return null. The builder fills GlobalId, owner history and Name, then appends an
 * add-objects change to the caller's list.
 */
package com.vallarex.xfc.element;

import com.welvorix.ifctoolbox.ifc.IfcAlarm;
import com.welvorix.ifctoolbox.ifc.IfcLabel;
import com.welvorix.ifctoolbox.ifc.IfcOwnerHistory;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.xfc.Xfc;
import com.vallarex.xfc.modelchange.DataXfcAddObjectsModelChange;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;

import java.util.List;

public class XfcAlarm extends XfcElement {

	/**
	 * Takes no uuid, so the reflective lookup for a four-argument createInstance in
	 * XfcBuildingElement would not find this method.
	 */
	public static IfcAlarm createInstance(IfcModel ifcModel, String name, List<IDataXfcModelChange> dataXfcModelChanges) {
		if (Xfc.IFC2X3.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
			System.out.println("IfcAlarm not available in Ifc2x3");
			return null;
		} else if (Xfc.IFC4.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
			return createInstance_Ifc4(ifcModel, name, dataXfcModelChanges);
		} else {
			System.out.println("IfcAlarm - createInstance version IFC inconnue !");
			return null;
		}
	}
	
	private static IfcAlarm createInstance_Ifc4(IfcModel ifcModel, String name, List<IDataXfcModelChange> dataXfcModelChanges) {
		// The GlobalId is made by createIfcGloballyUniqueId_Ifc4, not passed in, so callers cannot
		// choose it.
		IfcAlarm newIfcObj = new IfcAlarm.Ifc4.Instance(	createIfcGloballyUniqueId_Ifc4(),
															new IfcOwnerHistory.Ifc4.Instance(),
															new IfcLabel.Ifc4(name, true),
															null,	// Description
															null,	// ObjectType
															null,	// ObjectPlacement
															null,	// Representation
															null,	// Tag
															null);	// PredefinedType
		DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel, newIfcObj);
		dataXfcModelChanges.add(addObjectsModelChange );
		return newIfcObj;
	}

}
