/*
 * Builds a switching-device entity for IFC4 models only, and returns it after appending an
 * add-objects change for it to the caller's change list. The schema string chooses the path, and
 * an IFC2X3 or unknown schema gives null.
 */
package com.vallarex.xfc.element;

import com.welvorix.ifctoolbox.ifc.IfcGloballyUniqueId;
import com.welvorix.ifctoolbox.ifc.IfcLabel;
import com.welvorix.ifctoolbox.ifc.IfcOwnerHistory;
import com.welvorix.ifctoolbox.ifc.IfcSwitchingDevice;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.xfc.Xfc;
import com.vallarex.xfc.modelchange.DataXfcAddObjectsModelChange;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;

import java.util.List;

public class XfcSwitchingDevice extends XfcBuildingElement {

	public static IfcSwitchingDevice createInstance(IfcModel ifcModel, String name, String uuid, List<IDataXfcModelChange> dataXfcModelChanges) {

		// The test is case-insensitive, so a lower-case schema string still routes correctly;
		// IFC2X3 yields null with nothing queued.
		if (Xfc.IFC2X3.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
			// not supported in IFC2x3
			return null;
		} else if (Xfc.IFC4.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
			return createInstance_Ifc4(ifcModel, name, uuid, dataXfcModelChanges);
		}
		else {
			System.out.println("IfcSwitchingDevice  - createInstance version IFC inconnue !"); //$NON-NLS-1$
			return null;
		}
	}

	private static IfcSwitchingDevice createInstance_Ifc4(IfcModel ifcModel, String name, String uuid, List<IDataXfcModelChange> dataXfcModelChanges) {

		IfcSwitchingDevice newIfcObj = new IfcSwitchingDevice.Ifc4.Instance(
				new IfcGloballyUniqueId.Ifc4(uuid, true),
				new IfcOwnerHistory.Ifc4.Instance(),
				new IfcLabel.Ifc4(name, true),
				null, null, null, null, null, null);

		// The change is appended after the entity is built, so a failing constructor leaves the
		// list untouched; a null list fails here with the entity already built.
		DataXfcAddObjectsModelChange	addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel, newIfcObj);
		dataXfcModelChanges.add(addObjectsModelChange);

		return newIfcObj;
	}
}
