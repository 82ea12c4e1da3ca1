/*
 * Builds a named burner object for an IFC4 model and records it as an addition in the caller's
 * change list. createInstance dispatches on the model's schema string. Only the IFC4 path
 * constructs an object, and it then appends one DataXfcAddObjectsModelChange holding the model and
 * the object.
 */
package com.vallarex.xfc.element;

import com.welvorix.ifctoolbox.ifc.IfcBurner;
import com.welvorix.ifctoolbox.ifc.IfcGloballyUniqueId;
import com.welvorix.ifctoolbox.ifc.IfcLabel;
import com.welvorix.ifctoolbox.ifc.IfcOwnerHistory;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.xfc.Xfc;
import com.vallarex.xfc.modelchange.DataXfcAddObjectsModelChange;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;

import java.util.List;

public class XfcBurner extends XfcBuildingElement {

    public static IfcBurner createInstance(IfcModel ifcModel, String name, String uuid, List<IDataXfcModelChange> dataXfcModelChanges) {
        // An IFC2X3 model yields null with no message and no list entry. An unknown or null schema
        // string also returns null, but only after printing a message.
        if (Xfc.IFC2X3.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
            return null;
        } else if (Xfc.IFC4.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
            return createInstance_Ifc4(ifcModel, name, uuid, dataXfcModelChanges);
        } else {
            System.out.println("IfcBurner - createInstance version IFC inconnue !");
            return null;
        }
    }

    private static IfcBurner createInstance_Ifc4(IfcModel ifcModel, String name, String uuid, List<IDataXfcModelChange> dataXfcModelChanges) {
        // The GUID and name are wrapped in IFC4 value types, a new owner-history instance is
        // attached, and the six remaining attributes stay null.
        IfcBurner newIfcObj = new IfcBurner.Ifc4.Instance(
                new IfcGloballyUniqueId.Ifc4(uuid, true),
                new IfcOwnerHistory.Ifc4.Instance(),
                new IfcLabel.Ifc4(name, true),
                null,
                null,
                null,
                null,
                null,
                null);
        DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel, newIfcObj);
        dataXfcModelChanges.add(addObjectsModelChange);
        return newIfcObj;
    }

}
