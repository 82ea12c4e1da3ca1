/*
 * Builds a named chiller for an IFC4 model and records the new object in the caller's change list.
 * createInstance checks the model's schema string, ignoring case. The IFC4 path constructs the
 * object from the GUID and name, then appends one DataXfcAddObjectsModelChange holding the model
 * and that object.
 */
package com.vallarex.xfc.element;

import com.welvorix.ifctoolbox.ifc.IfcChiller;
import com.welvorix.ifctoolbox.ifc.IfcGloballyUniqueId;
import com.welvorix.ifctoolbox.ifc.IfcLabel;
import com.welvorix.ifctoolbox.ifc.IfcOwnerHistory;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.xfc.Xfc;
import com.vallarex.xfc.modelchange.DataXfcAddObjectsModelChange;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;

import java.util.List;

public class XfcChiller extends XfcBuildingElement {

    public static IfcChiller createInstance(IfcModel ifcModel, String name, String uuid, List<IDataXfcModelChange> dataXfcModelChanges) {
        // An IFC2X3 model returns null with no output. An unrecognised or null schema string
        // prints a message and returns null. Neither case touches the list.
        if (Xfc.IFC2X3.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
            return null;
        } else if (Xfc.IFC4.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
            return createInstance_Ifc4(ifcModel, name, uuid, dataXfcModelChanges);
        } else {
            System.out.println("IfcChiller - createInstance version IFC inconnue !");
            return null;
        }
    }

    private static IfcChiller createInstance_Ifc4(IfcModel ifcModel, String name, String uuid, List<IDataXfcModelChange> dataXfcModelChanges) {
        // A new owner-history instance is made for each chiller, and the six remaining attributes
        // are left null.
        IfcChiller newIfcObj = new IfcChiller.Ifc4.Instance(
                new IfcGloballyUniqueId.Ifc4(uuid, true),
                new IfcOwnerHistory.Ifc4.Instance(),
                new IfcLabel.Ifc4(name, true),
                null,
                null,
                null,
                null,
                null,
                null);
        // The object is returned only after its change entry has been appended, so every non-null
        // result has a matching list entry.
        DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel, newIfcObj);
        dataXfcModelChanges.add(addObjectsModelChange);
        return newIfcObj;
    }

}
