/*
 * Creates a named IfcSystemFurnitureElementType for an IFC2X3 or IFC4 model and records its
 * creation in the caller's change list. The schema string, compared without regard to case,
 * selects one of two private builders. Each builder constructs the object, wraps it with the model
 * in a DataXfcAddObjectsModelChange, appends the change and returns the object. An unrecognised
 * schema prints a message and returns null with the list unchanged.
 */
package com.vallarex.xfc.typeobject;

import com.welvorix.ifctoolbox.ifc.IfcLabel;
import com.welvorix.ifctoolbox.ifc.IfcOwnerHistory;
import com.welvorix.ifctoolbox.ifc.IfcSystemFurnitureElementType;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.xfc.Xfc;
import com.vallarex.xfc.modelchange.DataXfcAddObjectsModelChange;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;

import java.util.List;

public class XfcSystemFurnitureElementType extends XfcElementType{
	public static IfcSystemFurnitureElementType createInstance(IfcModel ifcModel, String name, List<IDataXfcModelChange> dataXfcModelChanges) {
		// A null schema string fails both tests and ends in the last branch.
		if (Xfc.IFC2X3.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
			return createInstance_Ifc2x3(ifcModel, name, dataXfcModelChanges);
		} else if (Xfc.IFC4.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
			return createInstance_Ifc4(ifcModel, name, dataXfcModelChanges);
		} else {
			System.out.println("IfcSystemFurnitureElementType  - createInstance version IFC inconnue !");
			return null;
		}
	}
	
	private static IfcSystemFurnitureElementType createInstance_Ifc2x3(IfcModel ifcModel, String name, List<IDataXfcModelChange> dataXfcModelChanges) {
		// The IFC2X3 constructor here takes six null attributes after the label, one fewer than
		// the IFC4 one below, so the two argument lists are not interchangeable.
		IfcSystemFurnitureElementType newIfcObj = new IfcSystemFurnitureElementType.Ifc2x3.Instance(createIfcGloballyUniqueId_Ifc2x3(),
				new IfcOwnerHistory.Ifc2x3.Instance(),new IfcLabel.Ifc2x3(name,true),null,null,null,null,null,null);
		DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel, newIfcObj);
		// The change is appended only once construction succeeds, and a null list makes add throw
		// after the object is built.
		dataXfcModelChanges.add(addObjectsModelChange);
		return newIfcObj;
	}
	
	private static IfcSystemFurnitureElementType createInstance_Ifc4(IfcModel ifcModel, String name, List<IDataXfcModelChange> dataXfcModelChanges) {
		// The IFC4 variant passes seven null attributes after the label, using Ifc4 classes
		// throughout.
		IfcSystemFurnitureElementType newIfcObj = new IfcSystemFurnitureElementType.Ifc4.Instance(createIfcGloballyUniqueId_Ifc4(),new IfcOwnerHistory.Ifc4.Instance(),new IfcLabel.Ifc4(name,true),null,null,null,null,null,null,null);
		DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel, newIfcObj);
		dataXfcModelChanges.add(addObjectsModelChange);
		return newIfcObj;
	}
	
	
}
