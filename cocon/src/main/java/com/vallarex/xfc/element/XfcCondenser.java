/*
 * Builds an IFC4 condenser from a name and uuid and appends a DataXfcAddObjectsModelChange for it
 * to the caller's list. createInstance dispatches on the model's schema string, so the object and
 * its change record exist only for IFC4 models; every other case yields null.
 */
package com.vallarex.xfc.element;

import com.welvorix.ifctoolbox.ifc.IfcCondenser;
import com.welvorix.ifctoolbox.ifc.IfcGloballyUniqueId;
import com.welvorix.ifctoolbox.ifc.IfcLabel;
import com.welvorix.ifctoolbox.ifc.IfcOwnerHistory;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.xfc.Xfc;
import com.vallarex.xfc.modelchange.DataXfcAddObjectsModelChange;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;

import java.util.List;

/**
 * Condenser
 */
public class XfcCondenser extends XfcBuildingElement
{

	public static IfcCondenser createInstance(IfcModel ifcModel, String name, String uuid, List<IDataXfcModelChange> dataXfcModelChanges)
	{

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
			System.out.println("IfcCondenser - createInstance version IFC inconnue !");
		}
		return null;
	}

	private static IfcCondenser createInstance_Ifc4(IfcModel ifcModel, String name, String uuid, List<IDataXfcModelChange> dataXfcModelChanges)
	{
		// The uuid string becomes the GlobalId and a newly constructed owner history is attached;
		// the last six attributes are null.
		IfcCondenser newIfcObj = new IfcCondenser.Ifc4.Instance(new IfcGloballyUniqueId.Ifc4(uuid, true), new IfcOwnerHistory.Ifc4.Instance(),
				new IfcLabel.Ifc4(name, true), null, null, null, null, null, null);

		DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel, newIfcObj);
		// The change is appended after construction, so a constructor that fails leaves the list
		// unchanged.
		dataXfcModelChanges.add(addObjectsModelChange);

		return newIfcObj;
	}

}
