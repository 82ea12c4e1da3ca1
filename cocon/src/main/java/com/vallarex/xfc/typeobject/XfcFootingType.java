/*
 * Creates a footing type object for a model, choosing a builder from the model's schema string.
 * The IFC4 builder assigns a new global id, a newly constructed owner history and the name as
 * label, with the other attributes null. Unlike the change-list factories in this package, nothing
 * is recorded as a model change here. The object is only returned, typed as the general
 * IfcTypeObject.
 */
package com.vallarex.xfc.typeobject;

import com.welvorix.ifctoolbox.ifc.IfcFootingType;
import com.welvorix.ifctoolbox.ifc.IfcLabel;
import com.welvorix.ifctoolbox.ifc.IfcOwnerHistory;
import com.welvorix.ifctoolbox.ifc.IfcTypeObject;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.xfc.Xfc;

public class XfcFootingType extends XfcBuildingElementType {

	/**
	 * An unrecognised or null schema string prints a console message and returns null.
	 */
	public static IfcTypeObject createInstance(IfcModel ifcModel, String name) {

		if (Xfc.IFC2X3.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
			return createInstance_Ifc2x3(ifcModel, name);
		} else if (Xfc.IFC4.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
			return createInstance_Ifc4(ifcModel, name);
		}
		System.out.println("XfcFootingType createInstance version inconnue !");
		return null;
	}

	private static IfcTypeObject createInstance_Ifc2x3(IfcModel ifcModel, String name) {

		return null;
	}

	private static IfcTypeObject createInstance_Ifc4(IfcModel ifcModel, String name) {
		return new IfcFootingType.Ifc4.Instance(createIfcGloballyUniqueId_Ifc4(),
				new IfcOwnerHistory.Ifc4.Instance(),
				new IfcLabel.Ifc4(name, true), null, null, null, null, null, null, null);
	}

}
