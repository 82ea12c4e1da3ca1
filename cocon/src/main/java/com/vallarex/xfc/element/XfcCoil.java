/*
 * Builds a named coil for an IFC4 model and registers it in the caller's list of model changes.
 * The entry point compares the model's schema string case-insensitively against the IFC2X3 and
 * IFC4 constants. Only the IFC4 path creates the object, then appends one
 * DataXfcAddObjectsModelChange holding the model and object.
 */
package com.vallarex.xfc.element;

import com.welvorix.ifctoolbox.ifc.IfcCoil;
import com.welvorix.ifctoolbox.ifc.IfcGloballyUniqueId;
import com.welvorix.ifctoolbox.ifc.IfcLabel;
import com.welvorix.ifctoolbox.ifc.IfcOwnerHistory;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.xfc.Xfc;
import com.vallarex.xfc.modelchange.DataXfcAddObjectsModelChange;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;

import java.util.List;

public class XfcCoil extends XfcBuildingElement {

    public static IfcCoil createInstance(IfcModel ifcModel, String name, String uuid, List<IDataXfcModelChange> dataXfcModelChanges) {
        // IFC2X3 returns null without a message. Unknown or null schema strings print a message
        // and return null, and the list is left unchanged in both cases.
        if (Xfc.IFC2X3.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
            return null;
        } else if (Xfc.IFC4.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
            return createInstance_Ifc4(ifcModel, name, uuid, dataXfcModelChanges);
        } else {
            System.out.println("IfcCoil - createInstance version IFC inconnue !");
            return null;
        }
    }

    private static IfcCoil createInstance_Ifc4(IfcModel ifcModel, String name, String uuid, List<IDataXfcModelChange> dataXfcModelChanges) {
        // A new owner-history instance is made per coil, and the six remaining attributes are
        // null.
        IfcCoil newIfcObj = new IfcCoil.Ifc4.Instance(
                new IfcGloballyUniqueId.Ifc4(uuid, true),
                new IfcOwnerHistory.Ifc4.Instance(),
                new IfcLabel.Ifc4(name, true),
                null,
                null,
                null,
                null,
                null,
                null);
        // Each successful call adds exactly one entry, matching the one object returned.
        DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel, newIfcObj);
        dataXfcModelChanges.add(addObjectsModelChange);
        return newIfcObj;
    }

}
