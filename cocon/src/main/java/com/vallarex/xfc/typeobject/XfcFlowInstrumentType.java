/*
 * Builds flow instrument type objects for IFC2x3 or IFC4 models and records each new object as an
 * add-objects change. createInstance reads the model's schema string and routes to the builder for
 * that schema. The builder sets a new global id, a newly constructed owner history and the name as
 * label, with seven null attributes after it. It appends the change to the supplied list and
 * returns the object, so the list and the return value refer to the same instance.
 */
package com.vallarex.xfc.typeobject;

import com.welvorix.ifctoolbox.ifc.IfcFlowInstrumentType;
import com.welvorix.ifctoolbox.ifc.IfcLabel;
import com.welvorix.ifctoolbox.ifc.IfcOwnerHistory;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.xfc.Xfc;
import com.vallarex.xfc.modelchange.DataXfcAddObjectsModelChange;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;

import java.util.List;

public class XfcFlowInstrumentType extends XfcElementType {

	/**
	 * Matching is case-insensitive; a schema string equal to neither constant, or null, gives a
	 * console message and a null result, and the list gains no entry.
	 */
	public static IfcFlowInstrumentType createInstance(IfcModel ifcModel, String name, List<IDataXfcModelChange> dataXfcModelChanges) {

		if (Xfc.IFC2X3.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
			return createInstance_Ifc2x3(ifcModel, name, dataXfcModelChanges);
		} else if (Xfc.IFC4.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
			return createInstance_Ifc4(ifcModel, name, dataXfcModelChanges);
		}
		System.out.println("IfcFlowInstrumentType - createInstance version IFC inconnue !");
		return null;
	}

	private static IfcFlowInstrumentType createInstance_Ifc2x3(IfcModel ifcModel, String name, List<IDataXfcModelChange> dataXfcModelChanges) {
		IfcFlowInstrumentType newIfcObj = new IfcFlowInstrumentType.Ifc2x3.Instance(createIfcGloballyUniqueId_Ifc2x3(),
				new IfcOwnerHistory.Ifc2x3.Instance(), new IfcLabel.Ifc2x3(name, true), null, null, null, null, null, null, null);
		// The change holds both the target model and the new object, so the caller can later apply
		// it to the right model from the list alone.
		DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel, newIfcObj);
		dataXfcModelChanges.add(addObjectsModelChange);
		return newIfcObj;
	}

	private static IfcFlowInstrumentType createInstance_Ifc4(IfcModel ifcModel, String name, List<IDataXfcModelChange> dataXfcModelChanges) {
		IfcFlowInstrumentType newIfcObj = new IfcFlowInstrumentType.Ifc4.Instance(createIfcGloballyUniqueId_Ifc4(),
				new IfcOwnerHistory.Ifc4.Instance(), new IfcLabel.Ifc4(name, true), null, null, null, null, null, null, null);
		DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel, newIfcObj);
		dataXfcModelChanges.add(addObjectsModelChange);
		return newIfcObj;
	}

}
