/*
 * Creates a tendon entity for either IFC2X3 or IFC4 models and records its addition as a model
 * change on a list the caller supplies. The public method inspects the schema string and delegates
 * to the matching builder, and both builders follow the same steps with that schema's wrapper
 * types. Unknown schemas return null after a console message.
 */
package com.vallarex.xfc.element;

import com.welvorix.ifctoolbox.ifc.IfcGloballyUniqueId;
import com.welvorix.ifctoolbox.ifc.IfcLabel;
import com.welvorix.ifctoolbox.ifc.IfcOwnerHistory;
import com.welvorix.ifctoolbox.ifc.IfcTendon;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.xfc.Xfc;
import com.vallarex.xfc.modelchange.DataXfcAddObjectsModelChange;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;

import java.util.List;

public class XfcTendon extends XfcBuildingElement {

	public static IfcTendon createInstance(IfcModel ifcModel, String name, String uuid, List<IDataXfcModelChange> dataXfcModelChanges) {

		// IFC2X3 is handled here too, so null comes back only for an unrecognised schema.
		if (Xfc.IFC2X3.equalsIgnoreCase(ifcModel.getFile_SchemaString())) { 
			return createInstance_Ifc2x3(ifcModel, name, uuid, dataXfcModelChanges);
		}
		else if (Xfc.IFC4.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
			return createInstance_Ifc4(ifcModel, name, uuid, dataXfcModelChanges);
		}
		else {
			System.out.println("IfcTendon   - createInstance version IFC inconnue !"); //$NON-NLS-1$
			return null;
		}
	}

	private static IfcTendon createInstance_Ifc2x3(IfcModel ifcModel, String name, String uuid, List<IDataXfcModelChange> dataXfcModelChanges) {

		// Every wrapper here uses the Ifc2x3 variant to match the model's schema; the fourteen
		// trailing nulls leave later attributes unset.
		IfcTendon newIfcObj = new IfcTendon.Ifc2x3.Instance(
				new IfcGloballyUniqueId.Ifc2x3(uuid, true),
				new IfcOwnerHistory.Ifc2x3.Instance(),
				new IfcLabel.Ifc2x3(name, true),
				null, null, null, null, null, null, null, null, null, null, null, null, null, null);

		
		DataXfcAddObjectsModelChange	addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel, newIfcObj);
		dataXfcModelChanges.add(addObjectsModelChange);

		return newIfcObj;
	}

	private static IfcTendon createInstance_Ifc4(IfcModel ifcModel, String name, String uuid, List<IDataXfcModelChange> dataXfcModelChanges) {

		// This has the same shape as the IFC2X3 builder, with Ifc4 wrappers and again fourteen
		// trailing nulls.
		IfcTendon newIfcObj = new IfcTendon.Ifc4.Instance(
				new IfcGloballyUniqueId.Ifc4(uuid, true),
				new IfcOwnerHistory.Ifc4.Instance(),
				new IfcLabel.Ifc4(name, true),
				null, null, null, null, null, null, null, null, null, null, null, null, null, null);

		DataXfcAddObjectsModelChange	addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel, newIfcObj);
		dataXfcModelChanges.add(addObjectsModelChange);

		return newIfcObj;
	}
}
