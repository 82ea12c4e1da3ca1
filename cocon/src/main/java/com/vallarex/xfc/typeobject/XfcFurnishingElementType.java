/*
 * Creates a furnishing element type object for IFC2x3 or IFC4 models. It dispatches on the model's
 * schema string to a builder that assigns a new global id, a newly constructed owner history and
 * the given name as label, leaving the other attributes null. No model change is recorded here, so
 * adding the returned object to a model is left to the caller.
 */
package com.vallarex.xfc.typeobject;

import com.welvorix.ifctoolbox.ifc.IfcFurnishingElementType;
import com.welvorix.ifctoolbox.ifc.IfcLabel;
import com.welvorix.ifctoolbox.ifc.IfcOwnerHistory;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.xfc.Xfc;

public class XfcFurnishingElementType extends XfcElementType {

	/**
	 * Schema matching ignores case; any other schema string, or null, prints a console message and
	 * returns null.
	 */
	public static IfcFurnishingElementType createInstance(IfcModel ifcModel, String name) {

		if (Xfc.IFC2X3.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
			return createInstance_Ifc2x3(ifcModel, name);
		} else if (Xfc.IFC4.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
			return createInstance_Ifc4(ifcModel, name);
		}
		System.out.println("IfcFurnishingElementType  - createInstance version IFC inconnue !");
		return null;
	}

	private static IfcFurnishingElementType createInstance_Ifc2x3(IfcModel ifcModel, String name) {
		return new IfcFurnishingElementType.Ifc2x3.Instance(createIfcGloballyUniqueId_Ifc2x3(),
				new IfcOwnerHistory.Ifc2x3.Instance(),
				new IfcLabel.Ifc2x3(name, true), null, null, null, null, null, null);
	}

	private static IfcFurnishingElementType createInstance_Ifc4(IfcModel ifcModel, String name) {
		return new IfcFurnishingElementType.Ifc4.Instance(createIfcGloballyUniqueId_Ifc4(),
				new IfcOwnerHistory.Ifc4.Instance(),
				new IfcLabel.Ifc4(name, true), null, null, null, null, null, null);
	}

}
