/*
 * Builds a named IfcSpatialZoneType for an IFC4 model and records its creation as an add change in
 * the caller's list. createInstance reads the model's schema string and compares it, ignoring
 * case, with the IFC2X3 and IFC4 constants. Only the IFC4 branch constructs anything. The other
 * branches return null, and an unknown schema also prints a console message.
 */
package com.vallarex.xfc.typeobject;

import com.welvorix.ifctoolbox.ifc.IfcLabel;
import com.welvorix.ifctoolbox.ifc.IfcOwnerHistory;
import com.welvorix.ifctoolbox.ifc.IfcSpatialZoneType;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.xfc.Xfc;
import com.vallarex.xfc.modelchange.DataXfcAddObjectsModelChange;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;

import java.util.List;

public class XfcSpatialZoneType extends XfcElementType {
	public static IfcSpatialZoneType createInstance(IfcModel ifcModel, String name, List<IDataXfcModelChange> dataXfcModelChanges) {
		// A null schema string fails both equalsIgnoreCase tests and falls through to the final
		// branch.
		if (Xfc.IFC2X3.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
			// IFC2X3 non implementee.
			return null;
		} else if (Xfc.IFC4.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
			return createInstance_Ifc4(ifcModel, name, dataXfcModelChanges);
		} else {
			System.out.println("IfcSpatialZoneType  - createInstance version IFC inconnue !");
			return null;
		}
	}
	
	private static IfcSpatialZoneType createInstance_Ifc4(IfcModel ifcModel, String name, List<IDataXfcModelChange> dataXfcModelChanges) {
		// Apart from the id, the owner history and the label, the eight remaining constructor
		// arguments are left null.
		IfcSpatialZoneType newIfcObj = new IfcSpatialZoneType.Ifc4.Instance(createIfcGloballyUniqueId_Ifc4(),new IfcOwnerHistory.Ifc4.Instance(),
				new IfcLabel.Ifc4(name,true),null,null,null,null,null,null,null,null);
		DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel, newIfcObj);
		// The change is appended only after the object is built. With a null list, add throws once
		// the object already exists, and no change is recorded.
		dataXfcModelChanges.add(addObjectsModelChange);
		return newIfcObj;
	}
}
