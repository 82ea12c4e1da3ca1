/*
 * Builds a new IfcCoveringType named by the caller for an IFC2x3 or IFC4 model, choosing the
 * schema by comparing the file's schema string with each constant while ignoring case. Unlike the
 * builders that take a change list, nothing here records the object. The caller gets a bare
 * IfcTypeObject with a generated identifier, a new owner history, the label and seven null
 * attributes, and any recording is left to the caller.
 */
package com.vallarex.xfc.typeobject;

import com.welvorix.ifctoolbox.ifc.IfcCoveringType;
import com.welvorix.ifctoolbox.ifc.IfcLabel;
import com.welvorix.ifctoolbox.ifc.IfcOwnerHistory;
import com.welvorix.ifctoolbox.ifc.IfcTypeObject;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.xfc.Xfc;

public class XfcCoveringType extends XfcBuildingElementType {

	public static IfcTypeObject createInstance(IfcModel ifcModel, String name) {
		if (Xfc.IFC2X3.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
			return createInstance_Ifc2x3(ifcModel, name);
		}
		else if (Xfc.IFC4.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
			return createInstance_Ifc4(ifcModel, name);
		}
		else {
			// Any other schema prints this line and returns null.
			System.out.println("XfcCoveringType createInstance version inconnue !");
			return null;
		}
	}

	private static IfcTypeObject createInstance_Ifc2x3(IfcModel ifcModel, String name) {
		return new IfcCoveringType.Ifc2x3.Instance(
			createIfcGloballyUniqueId_Ifc2x3(),
			new IfcOwnerHistory.Ifc2x3.Instance(),
			new IfcLabel.Ifc2x3(name, true),
			null, null, null, null, null, null, null);
	}

	private static IfcTypeObject createInstance_Ifc4(IfcModel ifcModel, String name) {
		return new IfcCoveringType.Ifc4.Instance(
				createIfcGloballyUniqueId_Ifc4(),
				new IfcOwnerHistory.Ifc4.Instance(),
				new IfcLabel.Ifc4(name, true),
				null, null, null, null, null, null, null);
	}
}
