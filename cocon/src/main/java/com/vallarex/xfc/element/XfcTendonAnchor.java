/*
 * Creates a tendon-anchor entity for IFC2X3 or IFC4 models, each through its own builder, and
 * queues an add-objects change for it on the caller's list before returning it. The schema string
 * picks the builder; any other schema prints a message and yields null.
 */
package com.vallarex.xfc.element;

import com.welvorix.ifctoolbox.ifc.IfcGloballyUniqueId;
import com.welvorix.ifctoolbox.ifc.IfcLabel;
import com.welvorix.ifctoolbox.ifc.IfcOwnerHistory;
import com.welvorix.ifctoolbox.ifc.IfcTendonAnchor;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.xfc.Xfc;
import com.vallarex.xfc.modelchange.DataXfcAddObjectsModelChange;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;

import java.util.List;

public class XfcTendonAnchor extends XfcBuildingElement {

	public static IfcTendonAnchor createInstance(IfcModel ifcModel, String name, String uuid, List<IDataXfcModelChange> dataXfcModelChanges) {

		// The comparison is case-insensitive, and a null schema string matches neither branch and
		// falls through to the else.
		if (Xfc.IFC2X3.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
			return createInstance_Ifc2x3(ifcModel, name, uuid, dataXfcModelChanges);
		}
		else if (Xfc.IFC4.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
			return createInstance_Ifc4(ifcModel, name, uuid, dataXfcModelChanges);
		}
		else {
			System.out.println("IfcTendonAnchor   - createInstance version IFC inconnue !"); //$NON-NLS-1$
			return null;
		}
	}

	private static IfcTendonAnchor createInstance_Ifc2x3(IfcModel ifcModel, String name, String uuid, List<IDataXfcModelChange> dataXfcModelChanges) {

		// The IFC2X3 constructor takes six trailing nulls after the id, owner history and name.
		IfcTendonAnchor newIfcObj = new IfcTendonAnchor.Ifc2x3.Instance(
				new IfcGloballyUniqueId.Ifc2x3(uuid, true),
				new IfcOwnerHistory.Ifc2x3.Instance(),
				new IfcLabel.Ifc2x3(name, true),
				null, null, null, null, null, null);


		DataXfcAddObjectsModelChange	addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel, newIfcObj);
		dataXfcModelChanges.add(addObjectsModelChange);

		return newIfcObj;
	}

	private static IfcTendonAnchor createInstance_Ifc4(IfcModel ifcModel, String name, String uuid, List<IDataXfcModelChange> dataXfcModelChanges) {

		// The IFC4 constructor takes seven trailing nulls, one more than the IFC2X3 one, so the
		// two builders cannot share an argument list.
		IfcTendonAnchor newIfcObj = new IfcTendonAnchor.Ifc4.Instance(
				new IfcGloballyUniqueId.Ifc4(uuid, true),
				new IfcOwnerHistory.Ifc4.Instance(),
				new IfcLabel.Ifc4(name, true),
				null, null, null, null, null, null, null);


		// The change is queued only after construction succeeds.
		DataXfcAddObjectsModelChange	addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel, newIfcObj);
		dataXfcModelChanges.add(addObjectsModelChange);

		return newIfcObj;
	}
}
