/*
 * Builds a named IfcTendonType for an IFC4 model and records its creation as an add change in the
 * caller's list. createInstance dispatches on the model's schema string, compared ignoring case.
 * IFC2X3 and unknown schemas both return null, and unknown ones also print a console message.
 */
package com.vallarex.xfc.typeobject;

import com.welvorix.ifctoolbox.ifc.IfcLabel;
import com.welvorix.ifctoolbox.ifc.IfcOwnerHistory;
import com.welvorix.ifctoolbox.ifc.IfcTendonType;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.xfc.Xfc;
import com.vallarex.xfc.modelchange.DataXfcAddObjectsModelChange;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;

import java.util.List;

public class XfcTendonType extends XfcElementType{
	public static IfcTendonType createInstance(IfcModel ifcModel, String name, List<IDataXfcModelChange> dataXfcModelChanges) {
		// A null schema string fails both tests and ends in the final branch.
		if (Xfc.IFC2X3.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
			// IFC2X3 non implementee.
			return null;
		} else if (Xfc.IFC4.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
			return createInstance_Ifc4(ifcModel, name, dataXfcModelChanges);
		} else {
			System.out.println("IfcTendonType  - createInstance version IFC inconnue !");
			return null;
		}
	}
	
	private static IfcTendonType createInstance_Ifc4(IfcModel ifcModel, String name, List<IDataXfcModelChange> dataXfcModelChanges) {
		// This constructor takes ten null attributes after the label, the most of any factory
		// here, so the count must follow its signature.
		IfcTendonType newIfcObj = new IfcTendonType.Ifc4.Instance(createIfcGloballyUniqueId_Ifc4(),new IfcOwnerHistory.Ifc4.Instance(), 
				new IfcLabel.Ifc4(name,true),null,null,null,null,null,null,null,null,null,null);
		DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel, newIfcObj);
		// Recording follows construction, so a failing constructor adds no change to the list.
		dataXfcModelChanges.add(addObjectsModelChange);
		return newIfcObj;
	}
}
