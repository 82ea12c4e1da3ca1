/*
 * Builds an IFC4 cooling tower for a model and appends a change describing its addition to the
 * caller's change list. The public method dispatches on the model's schema string, and the private
 * IFC4 builder creates the object and then the DataXfcAddObjectsModelChange that pairs it with the
 * model.
 */
package com.vallarex.xfc.element;

import com.welvorix.ifctoolbox.ifc.IfcCoolingTower;
import com.welvorix.ifctoolbox.ifc.IfcGloballyUniqueId;
import com.welvorix.ifctoolbox.ifc.IfcLabel;
import com.welvorix.ifctoolbox.ifc.IfcOwnerHistory;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.xfc.Xfc;
import com.vallarex.xfc.modelchange.DataXfcAddObjectsModelChange;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;

import java.util.List;

/**
 * Tour de Refroidissement / Cooling Tower
 */
public class XfcCoolingTower extends XfcBuildingElement
{

	public static IfcCoolingTower createInstance(IfcModel ifcModel, String name, String uuid, List<IDataXfcModelChange> dataXfcModelChanges)
	{

		// IFC2X3 is matched regardless of case and yields null, with no message and no change.
		if (Xfc.IFC2X3.equalsIgnoreCase(ifcModel.getFile_SchemaString()))
		{
			return null;
		}
		else if (Xfc.IFC4.equalsIgnoreCase(ifcModel.getFile_SchemaString()))
		{
			return createInstance_Ifc4(ifcModel, name, uuid, dataXfcModelChanges);
		}
		else
		{
			System.out.println("IfcCoolingTower - createInstance version IFC inconnue !");
		}
		return null;
	}

	private static IfcCoolingTower createInstance_Ifc4(IfcModel ifcModel, String name, String uuid, List<IDataXfcModelChange> dataXfcModelChanges)
	{
		IfcCoolingTower newIfcObj = new IfcCoolingTower.Ifc4.Instance(new IfcGloballyUniqueId.Ifc4(uuid, true), new IfcOwnerHistory.Ifc4.Instance(),
				new IfcLabel.Ifc4(name, true), null, null, null, null, null, null);

		DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel, newIfcObj);
		dataXfcModelChanges.add(addObjectsModelChange);

		// The returned object is the same one held by the appended change.
		return newIfcObj;
	}
	
}
