/*
 * Creates a named IfcStairFlightType by picking the IFC2X3 or IFC4 constructor from the model's
 * schema string, and returns it as a plain IfcTypeObject. Unlike the factories that take a change
 * list, this class records nothing and only returns the object. An unknown schema prints a message
 * and yields null, as does a null schema string, because equalsIgnoreCase(null) is false.
 */
package com.vallarex.xfc.typeobject;

import com.welvorix.ifctoolbox.ifc.IfcLabel;
import com.welvorix.ifctoolbox.ifc.IfcOwnerHistory;
import com.welvorix.ifctoolbox.ifc.IfcStairFlightType;
import com.welvorix.ifctoolbox.ifc.IfcTypeObject;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.xfc.Xfc;

public class XfcStairFlightType extends XfcBuildingElementType{
	public static IfcTypeObject createInstance(IfcModel ifcModel, String name) {
		if (Xfc.IFC2X3.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
			return createInstance_Ifc2x3(ifcModel, name);
		} else if (Xfc.IFC4.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
			return createInstance_Ifc4(ifcModel, name);
		} else {
			System.out.println("XfcStairFlightType createInstance version inconnue !");
			return null;
		}
	}
	
	private static IfcTypeObject createInstance_Ifc2x3(IfcModel ifcModel, String name) {
		// The object gets an id from the inherited Ifc2x3 helper, a new owner history and the
		// label, and its other seven attributes are null.
		return new IfcStairFlightType.Ifc2x3.Instance(createIfcGloballyUniqueId_Ifc2x3(), new IfcOwnerHistory.Ifc2x3.Instance(), new IfcLabel.Ifc2x3(name,true), null, null, null, null, null, null, null);
	}
	
	private static IfcTypeObject createInstance_Ifc4(IfcModel ifcModel, String name) {
		// Same layout as the IFC2X3 variant, built from the Ifc4 id helper and classes.
		return new IfcStairFlightType.Ifc4.Instance(createIfcGloballyUniqueId_Ifc4(), new IfcOwnerHistory.Ifc4.Instance(), new IfcLabel.Ifc4(name,true), null, null, null, null, null, null, null);
	}
}
