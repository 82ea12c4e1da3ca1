/*
 * Creates a named civil element for an IFC4 model and records it as an added object.
 * createInstance picks a branch from the model's schema string, ignoring case. The IFC4 builder
 * constructs the object and appends one DataXfcAddObjectsModelChange, pairing the model with it,
 * to the caller's list.
 */
package com.vallarex.xfc.element;

import com.welvorix.ifctoolbox.ifc.IfcCivilElement;
import com.welvorix.ifctoolbox.ifc.IfcGloballyUniqueId;
import com.welvorix.ifctoolbox.ifc.IfcLabel;
import com.welvorix.ifctoolbox.ifc.IfcOwnerHistory;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.xfc.Xfc;
import com.vallarex.xfc.modelchange.DataXfcAddObjectsModelChange;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;

import java.util.List;

public class XfcCivilElement extends XfcBuildingElement {

    public static IfcCivilElement createInstance(IfcModel ifcModel, String name, String uuid, List<IDataXfcModelChange> dataXfcModelChanges) {
        // An IFC2X3 model yields null silently. An unknown or null schema string prints a message
        // and yields null, and neither adds a list entry.
        if (Xfc.IFC2X3.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
            return null;
        } else if (Xfc.IFC4.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
            return createInstance_Ifc4(ifcModel, name, uuid, dataXfcModelChanges);
        } else {
            System.out.println("IfcCivilElement - createInstance version IFC inconnue !");
            return null;
        }
    }

    private static IfcCivilElement createInstance_Ifc4(IfcModel ifcModel, String name, String uuid, List<IDataXfcModelChange> dataXfcModelChanges) {
        // This constructor takes five trailing null arguments rather than the six used by the
        // sibling builders, so its argument count must not be copied from them.
        IfcCivilElement newIfcObj = new IfcCivilElement.Ifc4.Instance(
                new IfcGloballyUniqueId.Ifc4(uuid, true),
                new IfcOwnerHistory.Ifc4.Instance(),
                new IfcLabel.Ifc4(name, true),
                null,
                null,
                null,
                null,
                null);
        // The list must accept add, because the entry is appended before the object is returned.
        DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel, newIfcObj);
        dataXfcModelChanges.add(addObjectsModelChange);
        return newIfcObj;
    }

}
