/*
 * Creates an IFC4 shading device from a caller-supplied name and uuid, and reports it through an
 * add-objects change appended to the given list. The public entry point routes by schema and
 * refuses IFC2X3.
 */
package com.vallarex.xfc.element;

import com.welvorix.ifctoolbox.ifc.IfcGloballyUniqueId;
import com.welvorix.ifctoolbox.ifc.IfcLabel;
import com.welvorix.ifctoolbox.ifc.IfcOwnerHistory;
import com.welvorix.ifctoolbox.ifc.IfcShadingDevice;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.xfc.Xfc;
import com.vallarex.xfc.modelchange.DataXfcAddObjectsModelChange;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;

import java.util.List;

public class XfcShadingDevice
extends XfcBuildingElement
{

    /**
     * The schema test ignores case: IFC2X3 prints a notice and returns null, IFC4 delegates, and
     * anything else prints an unknown-version message and falls through to null.
     */
    public static IfcShadingDevice createInstance(IfcModel ifcModel, String name, String uuid, List<IDataXfcModelChange> dataXfcModelChanges) {
        if( Xfc.IFC2X3.equalsIgnoreCase(ifcModel.getFile_SchemaString()) ) {
            System.out.println("IfcShadindDevice not available in Ifc2x3");
            return null;
        } else if( Xfc.IFC4.equalsIgnoreCase(ifcModel.getFile_SchemaString()) ) {
            return createInstance_Ifc4(ifcModel, name, uuid, dataXfcModelChanges);
        } else {
            System.out.println("IfcShadingDevice - createInstance version IFC inconnue !");
        }
        return null;
    }

    private static IfcShadingDevice createInstance_Ifc4(IfcModel ifcModel, String name,
            String uuid, List<IDataXfcModelChange> dataXfcModelChanges)
    {
        IfcShadingDevice newIfcObj = new IfcShadingDevice.Ifc4.Instance(new IfcGloballyUniqueId.Ifc4(uuid,true), new IfcOwnerHistory.Ifc4.Instance(), new IfcLabel.Ifc4(name,true), null, null, null, null, null, null);

        DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel, newIfcObj);
        // Appending changes the caller's list, so that list must accept additions; an unmodifiable
        // list would throw UnsupportedOperationException before the object is returned.
        dataXfcModelChanges.add(addObjectsModelChange);
        return newIfcObj;
    }
}
