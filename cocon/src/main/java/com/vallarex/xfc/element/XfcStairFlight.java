/*
 * Creates stair flights for IFC2X3 or IFC4 models. createInstance reads the model's schema string
 * and delegates to the matching builder, which builds the flight from the caller's uuid and name,
 * gives it a fresh owner history, and appends an add-objects change to the caller's list.
 */
package com.vallarex.xfc.element;

import com.welvorix.ifctoolbox.ifc.IfcGloballyUniqueId;
import com.welvorix.ifctoolbox.ifc.IfcLabel;
import com.welvorix.ifctoolbox.ifc.IfcOwnerHistory;
import com.welvorix.ifctoolbox.ifc.IfcStairFlight;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.xfc.Xfc;
import com.vallarex.xfc.modelchange.DataXfcAddObjectsModelChange;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;

import java.util.List;

public class XfcStairFlight
extends XfcBuildingElement
{

    /**
     * An unknown schema prints a message and returns null, and no change is recorded in that case.
     */
    public static IfcStairFlight createInstance(IfcModel ifcModel, String name, String uuid, List<IDataXfcModelChange> dataXfcModelChanges) {
        if( Xfc.IFC2X3.equalsIgnoreCase(ifcModel.getFile_SchemaString()) ) {
            return createInstance_Ifc2x3(ifcModel, name, uuid, dataXfcModelChanges);
        } else if( Xfc.IFC4.equalsIgnoreCase(ifcModel.getFile_SchemaString()) ) {
            return createInstance_Ifc4(ifcModel, name, uuid, dataXfcModelChanges);
        } else {
            System.out.println("IfcStairFlight - createInstance version IFC inconnue !");
        }
        return null;
    }

    private static IfcStairFlight createInstance_Ifc2x3(IfcModel ifcModel, String name,
            String uuid, List<IDataXfcModelChange> dataXfcModelChanges)
    {
        // The IFC2X3 flight takes nine null attributes after the name, more than the other
        // elements here.
        IfcStairFlight newIfcObj = new IfcStairFlight.Ifc2x3.Instance(new IfcGloballyUniqueId.Ifc2x3(uuid,true), new IfcOwnerHistory.Ifc2x3.Instance(), new IfcLabel.Ifc2x3(name,true), null, null, null, null, null, null, null, null, null);

        DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel, newIfcObj);
        dataXfcModelChanges.add(addObjectsModelChange);
        return newIfcObj;
    }

    private static IfcStairFlight createInstance_Ifc4(IfcModel ifcModel, String name,
            String uuid, List<IDataXfcModelChange> dataXfcModelChanges)
    {
        // The IFC4 constructor takes ten trailing nulls, one more than the IFC2X3 one, so the two
        // builders cannot share an argument list.
        IfcStairFlight newIfcObj = new IfcStairFlight.Ifc4.Instance(new IfcGloballyUniqueId.Ifc4(uuid,true), new IfcOwnerHistory.Ifc4.Instance(), new IfcLabel.Ifc4(name,true), null, null, null, null, null, null, null, null, null, null);

        DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel, newIfcObj);
        // Recording happens before the return, so each non-null flight has a change entry.
        dataXfcModelChanges.add(addObjectsModelChange);
        return newIfcObj;
    }
}
