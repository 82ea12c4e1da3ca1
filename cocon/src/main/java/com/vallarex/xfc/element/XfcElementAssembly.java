/*
 * Builds a new IfcElementAssembly entity for an IFC model and records its creation in the caller's
 * change list. The public factory reads the model's schema string and hands off to one private
 * builder for IFC2x3 and one for IFC4. Each builder uses the given uuid as the global id, a fresh
 * owner history and the name as label. It leaves the other attributes null.
 */
package com.vallarex.xfc.element;

import com.welvorix.ifctoolbox.ifc.IfcElementAssembly;
import com.welvorix.ifctoolbox.ifc.IfcGloballyUniqueId;
import com.welvorix.ifctoolbox.ifc.IfcLabel;
import com.welvorix.ifctoolbox.ifc.IfcOwnerHistory;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.xfc.Xfc;
import com.vallarex.xfc.modelchange.DataXfcAddObjectsModelChange;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;

import java.util.List;

public class XfcElementAssembly extends XfcBuildingElement {

	public XfcElementAssembly() {
	}
	
	/**
	 * Creates a new instance of XfcElementAssembly.
	 * 
	 * @param ifcModel  the associated IfcModel object
	 * @param name  name to attribute to instance to create
	 * @param uuid  uuid to attribute to instance to create
	 * @return the new instance 
	 */
	public static IfcElementAssembly createInstance(IfcModel ifcModel, String name, String uuid,
			List<IDataXfcModelChange> dataXfcModelChanges) {
		// XfcElement.createInstance finds this factory by reflection using exactly these four
		// parameter types, so changing the signature breaks that lookup. The schema match ignores
		// case. Any other schema only prints a message and returns null, adding nothing to the
		// change list.
		if (Xfc.IFC2X3.equalsIgnoreCase(ifcModel.getFile_SchemaString()))
			return createInstance_Ifc2x3(ifcModel, name, uuid, dataXfcModelChanges);
		else if (Xfc.IFC4.equalsIgnoreCase(ifcModel.getFile_SchemaString()))
			return createInstance_Ifc4(ifcModel, name, uuid, dataXfcModelChanges);
		else
			System.out.println("IfcElementAssembly   - createInstance version IFC inconnue !");
		return null;
	}
	
	private static IfcElementAssembly createInstance_Ifc2x3(IfcModel ifcModel, String name, String uuid,
			List<IDataXfcModelChange> dataXfcModelChanges) {
		IfcElementAssembly newIfcObj = new IfcElementAssembly.Ifc2x3.Instance(
				new IfcGloballyUniqueId.Ifc2x3(uuid, true),
				new IfcOwnerHistory.Ifc2x3.Instance(),
				new IfcLabel.Ifc2x3(name, true),
				null,
				null,
				null,
				null,
				null,
				null,
				null);
		DataXfcAddObjectsModelChange addObjectsModelChange = 
				new DataXfcAddObjectsModelChange(ifcModel, newIfcObj);
		// The change list must not be null, or add throws and the built entity is never returned.
		dataXfcModelChanges.add(addObjectsModelChange);
		return newIfcObj;
	}
	
	private static IfcElementAssembly createInstance_Ifc4(IfcModel ifcModel, String name, String uuid,
			List<IDataXfcModelChange> dataXfcModelChanges) {
		IfcElementAssembly newIfcObj = new IfcElementAssembly.Ifc4.Instance(
				new IfcGloballyUniqueId.Ifc4(uuid, true),
				new IfcOwnerHistory.Ifc4.Instance(),
				new IfcLabel.Ifc4(name, true),
				null,
				null,
				null,
				null,
				null,
				null, 
				null);
		DataXfcAddObjectsModelChange addObjectsModelChange = 
				new DataXfcAddObjectsModelChange(ifcModel, newIfcObj);
		dataXfcModelChanges.add(addObjectsModelChange);
		return newIfcObj;
	}
}
