/*
 * Creates a named chimney for an IFC4 model and logs it as an add-objects change. createInstance
 * reads the model's schema string and compares it case-insensitively. The IFC4 builder makes the
 * object from the GUID and name and appends one DataXfcAddObjectsModelChange for the model and
 * object to the caller's list.
 */
package com.vallarex.xfc.element;

import com.welvorix.ifctoolbox.ifc.IfcChimney;
import com.welvorix.ifctoolbox.ifc.IfcGloballyUniqueId;
import com.welvorix.ifctoolbox.ifc.IfcLabel;
import com.welvorix.ifctoolbox.ifc.IfcOwnerHistory;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.xfc.Xfc;
import com.vallarex.xfc.modelchange.DataXfcAddObjectsModelChange;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;

import java.util.List;

public class XfcChimney extends XfcBuildingElement {

    public static IfcChimney createInstance(IfcModel ifcModel, String name, String uuid, List<IDataXfcModelChange> dataXfcModelChanges) {
        // Unlike several sibling builders, the IFC2X3 branch prints its own message before
        // returning null. An unknown or null schema string prints a different message and also
        // returns null, and neither case changes the list.
        if (Xfc.IFC2X3.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
            System.out.println("IfcChimney not available in Ifc2x3");
            return null;
        } else if (Xfc.IFC4.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
            return createInstance_Ifc4(ifcModel, name, uuid, dataXfcModelChanges);
        } else {
            System.out.println("IfcChimney - createInstance version IFC inconnue !");
            return null;
        }
    }

    private static IfcChimney createInstance_Ifc4(IfcModel ifcModel, String name, String uuid, List<IDataXfcModelChange> dataXfcModelChanges) {
        // The GUID and name are wrapped in IFC4 types, the owner history is a fresh instance, and
        // six trailing arguments are null.
        IfcChimney newIfcObj = new IfcChimney.Ifc4.Instance(
                new IfcGloballyUniqueId.Ifc4(uuid, true),
                new IfcOwnerHistory.Ifc4.Instance(),
                new IfcLabel.Ifc4(name, true),
                null,
                null,
                null,
                null,
                null,
                null);
        // The change entry is made after construction, so a null return always means nothing was
        // appended.
        DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel, newIfcObj);
        dataXfcModelChanges.add(addObjectsModelChange);
        return newIfcObj;
    }

}
