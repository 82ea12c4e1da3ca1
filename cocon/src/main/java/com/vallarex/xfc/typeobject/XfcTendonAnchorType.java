/*
 * Builds a named IfcTendonAnchorType for an IFC4 model and records its creation as an add change
 * in the caller's list. createInstance compares the model's schema string case-insensitively, and
 * only the IFC4 branch constructs an object. IFC2X3 returns null, and any other schema prints a
 * message and returns null.
 */
package com.vallarex.xfc.typeobject;

import com.welvorix.ifctoolbox.ifc.IfcLabel;
import com.welvorix.ifctoolbox.ifc.IfcOwnerHistory;
import com.welvorix.ifctoolbox.ifc.IfcTendonAnchorType;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.xfc.Xfc;
import com.vallarex.xfc.modelchange.DataXfcAddObjectsModelChange;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;

import java.util.List;

public class XfcTendonAnchorType extends XfcElementType {
	public static IfcTendonAnchorType createInstance(IfcModel ifcModel, String name, List<IDataXfcModelChange> dataXfcModelChanges) {
		// A null schema string fails both comparisons and takes the final branch.
		if (Xfc.IFC2X3.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
			// IFC2X3 non implementee.
			return null;
		} else if (Xfc.IFC4.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
			return createInstance_Ifc4(ifcModel, name, dataXfcModelChanges);
		} else {
			System.out.println("IfcTendonAnchorType  - createInstance version IFC inconnue !");
			return null;
		}
	}
	
	private static IfcTendonAnchorType createInstance_Ifc4(IfcModel ifcModel, String name, List<IDataXfcModelChange> dataXfcModelChanges) {
		// Besides the id, the owner history and the label, the seven remaining attributes are left
		// null.
		IfcTendonAnchorType newIfcObj = new IfcTendonAnchorType.Ifc4.Instance(createIfcGloballyUniqueId_Ifc4(),new IfcOwnerHistory.Ifc4.Instance(), 
				new IfcLabel.Ifc4(name,true),null,null,null,null,null,null,null);
		DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel, newIfcObj);
		// The change is appended after construction, and a null list makes add throw once the
		// object exists.
		dataXfcModelChanges.add(addObjectsModelChange);
		return newIfcObj;
	}
}
