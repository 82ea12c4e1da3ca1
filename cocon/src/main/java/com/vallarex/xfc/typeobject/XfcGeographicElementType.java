/*
 * Creates a geographic element type object, which this code builds only for IFC4 models. For
 * IFC2x3 it prints that the type does not exist in that schema and returns null. The IFC4 builder
 * sets a new global id, a newly constructed owner history and the name as label, with the other
 * attributes null. Nothing is recorded as a model change, so the caller must add the returned
 * object to a model.
 */
package com.vallarex.xfc.typeobject;

import com.welvorix.ifctoolbox.ifc.IfcGeographicElementType;
import com.welvorix.ifctoolbox.ifc.IfcLabel;
import com.welvorix.ifctoolbox.ifc.IfcOwnerHistory;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.xfc.Xfc;

public class XfcGeographicElementType extends XfcElementType {

	public static IfcGeographicElementType createInstance(IfcModel ifcModel, String name) {

		if (Xfc.IFC2X3.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
			System.out.println("IfcGeographicElementType  - n'existe pas en IFC2x3 !");
			return null;
		} else if (Xfc.IFC4.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
			return createInstance_Ifc4(ifcModel, name);
		}
		System.out.println("IfcGeographicElementType  - createInstance version IFC inconnue !");
		return null;
	}

	private static IfcGeographicElementType createInstance_Ifc4(IfcModel ifcModel, String name) {
		return new IfcGeographicElementType.Ifc4.Instance(createIfcGloballyUniqueId_Ifc4(),
				new IfcOwnerHistory.Ifc4.Instance(),
				new IfcLabel.Ifc4(name, true), null, null, null, null, null, null, null);
	}

}
