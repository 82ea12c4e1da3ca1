/*
 * Creates a named IfcStairType for an IFC4 model and returns it as an IfcTypeObject, choosing the
 * branch by comparing the model's schema string without regard to case. No model change is
 * recorded, so the caller only receives the object. An unknown schema prints a message and returns
 * null.
 */
package com.vallarex.xfc.typeobject;

import com.welvorix.ifctoolbox.ifc.IfcLabel;
import com.welvorix.ifctoolbox.ifc.IfcOwnerHistory;
import com.welvorix.ifctoolbox.ifc.IfcStairType;
import com.welvorix.ifctoolbox.ifc.IfcTypeObject;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.xfc.Xfc;

public class XfcStairType extends XfcBuildingElementType{
	public static IfcTypeObject createInstance(IfcModel ifcModel, String name) {
		if (Xfc.IFC2X3.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
			return createInstance_Ifc2x3(ifcModel, name);
		} else if (Xfc.IFC4.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
			return createInstance_Ifc4(ifcModel, name);
		} else {
			System.out.println("XfcStairType createInstance version inconnue !");
			return null;
		}
	}
	
	private static IfcTypeObject createInstance_Ifc2x3(IfcModel ifcModel, String name) {
		return null;
	}
	
	private static IfcTypeObject createInstance_Ifc4(IfcModel ifcModel, String name) {
		// The id, the owner history and the label come from the Ifc4 classes, and the remaining
		// seven attributes are null.
		return new IfcStairType.Ifc4.Instance(createIfcGloballyUniqueId_Ifc4(), new IfcOwnerHistory.Ifc4.Instance(), new IfcLabel.Ifc4(name,true), null, null, null, null, null, null, null);
	}
}
