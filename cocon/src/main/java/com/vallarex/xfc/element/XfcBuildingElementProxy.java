/*
 * Creates a named building-element-proxy object for an IFC model and records its creation as a
 * model change. createInstance reads the model's schema string and hands off to either the Ifc2x3
 * or the Ifc4 builder. Each builder makes the schema-specific instance from the given GUID and
 * name, then appends one DataXfcAddObjectsModelChange, pairing the model with the new object, to
 * the caller's list. The caller owns that list and must pass one that accepts add.
 */
package com.vallarex.xfc.element;

import com.welvorix.ifctoolbox.ifc.IfcBuildingElementProxy;
import com.welvorix.ifctoolbox.ifc.IfcGloballyUniqueId;
import com.welvorix.ifctoolbox.ifc.IfcLabel;
import com.welvorix.ifctoolbox.ifc.IfcOwnerHistory;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.xfc.Xfc;
import com.vallarex.xfc.modelchange.DataXfcAddObjectsModelChange;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;

import java.util.List;

public class XfcBuildingElementProxy extends XfcBuildingElement {

    /**
     * The schema string is compared case-insensitively, with IFC2X3 checked first. A null or
     * unrecognised schema string fails both equalsIgnoreCase checks, so a message is printed to
     * standard output, null is returned and nothing is added to the list.
     */
    public static IfcBuildingElementProxy createInstance(IfcModel ifcModel, String name, String uuid, List<IDataXfcModelChange> dataXfcModelChanges) {
        if (Xfc.IFC2X3.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
            return createInstance_Ifc2x3(ifcModel, name, uuid, dataXfcModelChanges);
        } else if (Xfc.IFC4.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
            return createInstance_Ifc4(ifcModel, name, uuid, dataXfcModelChanges);
        } else {
            System.out.println("IfcBuildingElementProxy - createInstance version IFC inconnue !");
            return null;
        }
    }

    private static IfcBuildingElementProxy createInstance_Ifc2x3(IfcModel ifcModel, String name, String uuid, List<IDataXfcModelChange> dataXfcModelChanges) {
        // Every call builds a fresh owner-history instance instead of sharing one, and the six
        // trailing attributes are left null.
        IfcBuildingElementProxy newIfcObj = new IfcBuildingElementProxy.Ifc2x3.Instance(
                new IfcGloballyUniqueId.Ifc2x3(uuid, true),
                new IfcOwnerHistory.Ifc2x3.Instance(),
                new IfcLabel.Ifc2x3(name, true),
                null,
                null,
                null,
                null,
                null,
                null);
        // The change entry is built only after construction succeeds, so a constructor that throws
        // leaves the list unchanged.
        DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel, newIfcObj);
        dataXfcModelChanges.add(addObjectsModelChange);
        return newIfcObj;
    }

    private static IfcBuildingElementProxy createInstance_Ifc4(IfcModel ifcModel, String name, String uuid, List<IDataXfcModelChange> dataXfcModelChanges) {
        IfcBuildingElementProxy newIfcObj = new IfcBuildingElementProxy.Ifc4.Instance(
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
