/*
 * Builds an IFC4 electric motor from a model, a name and an id, returns the new object, and queues
 * an add change in the list the caller passes in. Any schema other than IFC4 gives null.
 */
package com.vallarex.xfc.element;

import com.welvorix.ifctoolbox.ifc.IfcElectricMotor;
import com.welvorix.ifctoolbox.ifc.IfcGloballyUniqueId;
import com.welvorix.ifctoolbox.ifc.IfcLabel;
import com.welvorix.ifctoolbox.ifc.IfcOwnerHistory;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.xfc.Xfc;
import com.vallarex.xfc.modelchange.DataXfcAddObjectsModelChange;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;

import java.util.List;

public class XfcElectricMotor extends XfcBuildingElement {

	
	static public IfcElectricMotor createInstance(IfcModel ifcModel, String name, String UUID,
			List<IDataXfcModelChange> dataXfcModelChanges) {
		
		if (Xfc.IFC2X3.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
			return null;
		}
		// Reached only when the schema is not IFC2X3; an IFC4 match, ignoring case, creates the
		// motor.
		if (Xfc.IFC4.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
			return createInstance_Ifc4 (ifcModel, name, UUID, dataXfcModelChanges);
		}
		// Unrecognised schemas are reported on standard output, and the change list is left
		// unchanged.
		System.out.println ("IfcElectricMotor - createInstance version IFC inconnue !");
		return null;
	}
	

	static  private IfcElectricMotor createInstance_Ifc4 (IfcModel ifcModel, String name, String UUID,
															 List<IDataXfcModelChange> dataXfcModelChanges)
	{
		IfcElectricMotor newIfcObj = new IfcElectricMotor.Ifc4.Instance(
				new IfcGloballyUniqueId.Ifc4(UUID, true),
				new IfcOwnerHistory.Ifc4.Instance(),
				new IfcLabel.Ifc4(name, true), null, null, null, null, null,
				null);
		
		// The list gains exactly one entry for each created motor, holding both the model and the
		// object.
		DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel,newIfcObj);
		dataXfcModelChanges.add(addObjectsModelChange);
		
		return newIfcObj;
	}

	

	

}
