/*
 * Creates IFC4 solar devices from the caller's name and uuid, returning the object and queuing its
 * addition as a model change. Schema routing happens in createInstance, and construction happens
 * in the private builder.
 */
package com.vallarex.xfc.element;

import com.welvorix.ifctoolbox.ifc.IfcGloballyUniqueId;
import com.welvorix.ifctoolbox.ifc.IfcLabel;
import com.welvorix.ifctoolbox.ifc.IfcOwnerHistory;
import com.welvorix.ifctoolbox.ifc.IfcSolarDevice;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.xfc.Xfc;
import com.vallarex.xfc.modelchange.DataXfcAddObjectsModelChange;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;

import java.util.List;

public class XfcSolarDevice
extends XfcBuildingElement
{

    /**
     * IFC2X3 yields null without a message, and an unknown schema prints a message before
     * returning null; only the IFC4 path touches the change list.
     */
    public static IfcSolarDevice createInstance(IfcModel ifcModel, String name, String uuid, List<IDataXfcModelChange> dataXfcModelChanges) {
        if( Xfc.IFC2X3.equalsIgnoreCase(ifcModel.getFile_SchemaString()) ) {
            return null;
        } else if( Xfc.IFC4.equalsIgnoreCase(ifcModel.getFile_SchemaString()) ) {
            return createInstance_Ifc4(ifcModel, name, uuid, dataXfcModelChanges);
        } else {
            System.out.println("IfcSolarDevice - createInstance version IFC inconnue !");
        }
        return null;
    }

    private static IfcSolarDevice createInstance_Ifc4(IfcModel ifcModel, String name,
            String uuid, List<IDataXfcModelChange> dataXfcModelChanges)
    {
        // The uuid and name are wrapped as IFC4 values, the owner history is a new instance built
        // with no arguments, and the six later attributes are null.
        IfcSolarDevice newIfcObj = new IfcSolarDevice.Ifc4.Instance(new IfcGloballyUniqueId.Ifc4(uuid,true), new IfcOwnerHistory.Ifc4.Instance(), new IfcLabel.Ifc4(name,true), null, null, null, null, null, null);

        DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel, newIfcObj);
        dataXfcModelChanges.add(addObjectsModelChange);

        return newIfcObj;
    }
}
