/*
 * Creates stairs for either IFC2X3 or IFC4 models, choosing the schema-specific classes from the
 * model's schema string. Each builder wraps the caller's uuid and name in that schema's value
 * types, attaches a newly built owner history, and leaves the other six attributes null. It then
 * records the addition as a change appended to the caller's list before returning the stair.
 */
package com.vallarex.xfc.element;

import com.welvorix.ifctoolbox.ifc.IfcGloballyUniqueId;
import com.welvorix.ifctoolbox.ifc.IfcLabel;
import com.welvorix.ifctoolbox.ifc.IfcOwnerHistory;
import com.welvorix.ifctoolbox.ifc.IfcStair;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.xfc.Xfc;
import com.vallarex.xfc.modelchange.DataXfcAddObjectsModelChange;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;

import java.util.List;

public class XfcStair
extends XfcBuildingElement
{
	/**
	 * Matching ignores case, so a lower-case schema string also selects a builder. An unrecognised
	 * schema prints a message and returns null without touching the list.
	 */
	public static IfcStair createInstance(IfcModel ifcModel, String name, String uuid, List<IDataXfcModelChange> dataXfcModelChanges) {
		if( Xfc.IFC2X3.equalsIgnoreCase(ifcModel.getFile_SchemaString()) ) {
			return createInstance_Ifc2x3(ifcModel, name, uuid, dataXfcModelChanges);
		} else if( Xfc.IFC4.equalsIgnoreCase(ifcModel.getFile_SchemaString()) ) {
			return createInstance_Ifc4(ifcModel, name, uuid, dataXfcModelChanges);
		} else {
			System.out.println("IfcStair - createInstance version IFC inconnue !");
		}
		return null;
	}

    private static IfcStair createInstance_Ifc2x3(IfcModel ifcModel, String name,
            String uuid, List<IDataXfcModelChange> dataXfcModelChanges)
    {
        // Uses the IFC2X3 id, label and owner-history types throughout, matching the branch that
        // selected this builder.
        IfcStair newIfcObj = new IfcStair.Ifc2x3.Instance(new IfcGloballyUniqueId.Ifc2x3(uuid,true), new IfcOwnerHistory.Ifc2x3.Instance(), new IfcLabel.Ifc2x3(name,true), null, null, null, null, null, null);

        DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel, newIfcObj);
        dataXfcModelChanges.add(addObjectsModelChange);
        return newIfcObj;
    }

    private static IfcStair createInstance_Ifc4(IfcModel ifcModel, String name,
            String uuid, List<IDataXfcModelChange> dataXfcModelChanges)
    {
        IfcStair newIfcObj = new IfcStair.Ifc4.Instance(new IfcGloballyUniqueId.Ifc4(uuid,true), new IfcOwnerHistory.Ifc4.Instance(), new IfcLabel.Ifc4(name,true), null, null, null, null, null, null);

        DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel, newIfcObj);
        dataXfcModelChanges.add(addObjectsModelChange);
        return newIfcObj;
    }
}
