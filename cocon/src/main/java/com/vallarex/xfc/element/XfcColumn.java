/*
 * Creates a named column for an IFC2X3 or IFC4 model and records it as an added object.
 * createInstance compares the model's schema string case-insensitively, trying IFC2X3 first, and
 * calls the matching builder. Both builders wrap the GUID and name in that schema's value types,
 * attach a new owner-history instance, and append one DataXfcAddObjectsModelChange for the model
 * and object to the caller's list.
 */
package com.vallarex.xfc.element;

import com.welvorix.ifctoolbox.ifc.IfcColumn;
import com.welvorix.ifctoolbox.ifc.IfcGloballyUniqueId;
import com.welvorix.ifctoolbox.ifc.IfcLabel;
import com.welvorix.ifctoolbox.ifc.IfcOwnerHistory;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.xfc.Xfc;
import com.vallarex.xfc.modelchange.DataXfcAddObjectsModelChange;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;

import java.util.List;

public class XfcColumn extends XfcBuildingElement {

    public static IfcColumn createInstance(IfcModel ifcModel, String name, String uuid, List<IDataXfcModelChange> dataXfcModelChanges) {
        // Both schemas are supported here, so null comes back only for an unrecognised or null
        // schema string, after a message is printed; the list is then left unchanged.
        if (Xfc.IFC2X3.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
            return createInstance_Ifc2x3(ifcModel, name, uuid, dataXfcModelChanges);
        } else if (Xfc.IFC4.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
            return createInstance_Ifc4(ifcModel, name, uuid, dataXfcModelChanges);
        } else {
            System.out.println("IfcColumn - createInstance version IFC inconnue !");
            return null;
        }
    }

    private static IfcColumn createInstance_Ifc2x3(IfcModel ifcModel, String name, String uuid, List<IDataXfcModelChange> dataXfcModelChanges) {
        // The IFC2X3 constructor takes five trailing null arguments, one fewer than the IFC4
        // constructor below, so the two argument lists differ and cannot be shared.
        IfcColumn newIfcObj = new IfcColumn.Ifc2x3.Instance(
                new IfcGloballyUniqueId.Ifc2x3(uuid, true),
                new IfcOwnerHistory.Ifc2x3.Instance(),
                new IfcLabel.Ifc2x3(name, true),
                null,
                null,
                null,
                null,
                null);
        // The change entry is appended only after construction succeeds, so the list never refers
        // to an object that failed to build.
        DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel, newIfcObj);
        dataXfcModelChanges.add(addObjectsModelChange);
        return newIfcObj;
    }

    private static IfcColumn createInstance_Ifc4(IfcModel ifcModel, String name, String uuid, List<IDataXfcModelChange> dataXfcModelChanges) {
        // The IFC4 constructor takes six trailing nulls; apart from the count and the
        // schema-specific types, this builder matches the IFC2X3 one.
        IfcColumn newIfcObj = new IfcColumn.Ifc4.Instance(
                new IfcGloballyUniqueId.Ifc4(uuid, true),
                new IfcOwnerHistory.Ifc4.Instance(),
                new IfcLabel.Ifc4(name, true),
                null,
                null,
                null,
                null,
                null,
                null);
        // As in the IFC2X3 path, exactly one entry is added per column returned.
        DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel, newIfcObj);
        dataXfcModelChanges.add(addObjectsModelChange);
        return newIfcObj;
    }

}
