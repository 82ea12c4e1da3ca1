/*
 * Produces an IFC4 space heater with the given uuid and name, and passes its addition on as a
 * DataXfcAddObjectsModelChange in the caller's list. createInstance chooses the path from the
 * schema string.
 */
package com.vallarex.xfc.element;

import com.welvorix.ifctoolbox.ifc.IfcGloballyUniqueId;
import com.welvorix.ifctoolbox.ifc.IfcLabel;
import com.welvorix.ifctoolbox.ifc.IfcOwnerHistory;
import com.welvorix.ifctoolbox.ifc.IfcSpaceHeater;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.xfc.Xfc;
import com.vallarex.xfc.modelchange.DataXfcAddObjectsModelChange;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;

import java.util.List;

public class XfcSpaceHeater extends XfcBuildingElement {

    /**
     * Returns null for IFC2X3 without a message, and for unknown schemas after printing one, so
     * callers must check the result for null.
     */
    public static IfcSpaceHeater createInstance(IfcModel ifcModel, String name, String uuid, List<IDataXfcModelChange> dataXfcModelChanges) {
        if( Xfc.IFC2X3.equalsIgnoreCase(ifcModel.getFile_SchemaString()) ) {
            return null;
        } else if( Xfc.IFC4.equalsIgnoreCase(ifcModel.getFile_SchemaString()) ) {
            return createInstance_Ifc4(ifcModel, name, uuid, dataXfcModelChanges);
        } else {
            System.out.println("IfcSpaceHeater   - createInstance version IFC inconnue !");
        }
        return null;
    }

    private static IfcSpaceHeater createInstance_Ifc4(IfcModel ifcModel, String name,
            String uuid, List<IDataXfcModelChange> dataXfcModelChanges)
    {
        IfcSpaceHeater newIfcObj = new IfcSpaceHeater.Ifc4.Instance(new IfcGloballyUniqueId.Ifc4(uuid,true), new IfcOwnerHistory.Ifc4.Instance(), new IfcLabel.Ifc4(name,true), null, null, null, null, null, null);

        DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel, newIfcObj);
        // The change is recorded before the object is returned, so each non-null result has a
        // matching entry in the list.
        dataXfcModelChanges.add(addObjectsModelChange);

        return newIfcObj;
    }
}
