/*
 * Builds a new IfcCurtainWallType labelled with the given name for the model's IFC2x3 or IFC4
 * schema, matched without regard to case. It only constructs and returns the object, typed as
 * IfcTypeObject, with a generated identifier, a new owner history, the label and seven null
 * attributes. No change record is produced, so adding it anywhere is the caller's job.
 */
package com.vallarex.xfc.typeobject;

import com.welvorix.ifctoolbox.ifc.IfcCurtainWallType;
import com.welvorix.ifctoolbox.ifc.IfcLabel;
import com.welvorix.ifctoolbox.ifc.IfcOwnerHistory;
import com.welvorix.ifctoolbox.ifc.IfcTypeObject;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.xfc.Xfc;

public class XfcCurtainWallType extends XfcBuildingElementType {

	public static IfcTypeObject createInstance(IfcModel ifcModel, String name) {
		if (Xfc.IFC2X3.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
			return createInstance_Ifc2x3(ifcModel, name);
		}
		else if (Xfc.IFC4.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
			return createInstance_Ifc4(ifcModel, name);
		}
		else {
			// Any unmatched schema string ends here with a printed note and a null return.
			System.out.println("XfcCurtainWallType createInstance version inconnue !");
			return null;
		}
	}

	private static IfcTypeObject createInstance_Ifc2x3(IfcModel ifcModel, String name) {
		return new IfcCurtainWallType.Ifc2x3.Instance(
			createIfcGloballyUniqueId_Ifc2x3(),
			new IfcOwnerHistory.Ifc2x3.Instance(),
			new IfcLabel.Ifc2x3(name, true),
			null, null, null, null, null, null, null);
	}

	private static IfcTypeObject createInstance_Ifc4(IfcModel ifcModel, String name) {
		return new IfcCurtainWallType.Ifc4.Instance(
				createIfcGloballyUniqueId_Ifc4(),
				new IfcOwnerHistory.Ifc4.Instance(),
				new IfcLabel.Ifc4(name, true),
				null, null, null, null, null, null, null);
	}
}
