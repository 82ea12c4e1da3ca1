/*
 * Creates a member entity for the model's IFC schema and records its addition as a change.
 * createInstance reads the model's schema string and picks the IFC2x3 or IFC4 builder. Each
 * builder creates the entity from the given uuid and name, wraps it with the model in an
 * add-objects change, and appends that change to the caller's list.
 */
package com.vallarex.xfc.element;

import com.welvorix.ifctoolbox.ifc.IfcGloballyUniqueId;
import com.welvorix.ifctoolbox.ifc.IfcLabel;
import com.welvorix.ifctoolbox.ifc.IfcMember;
import com.welvorix.ifctoolbox.ifc.IfcOwnerHistory;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.xfc.Xfc;
import com.vallarex.xfc.modelchange.DataXfcAddObjectsModelChange;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;

import java.util.List;

public class XfcMember extends XfcBuildingElement {
    public static IfcMember createInstance(IfcModel ifcModel, String name, String uuid, List<IDataXfcModelChange> dataXfcModelChanges) {
        // The test ignores case, so "ifc2x3" and "IFC2X3" both match. A null schema string fails
        // both tests and ends up in the message branch.
        if (Xfc.IFC2X3.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
            return createInstance_Ifc2x3(ifcModel, name, uuid, dataXfcModelChanges);
        }
        else if (Xfc.IFC4.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
            return createInstance_Ifc4(ifcModel, name, uuid, dataXfcModelChanges);
        }
        else {
            // For an unrecognised schema this line is only printed and the method returns null. No
            // change is appended, so callers must check for null.
            System.out.println("IfcMember - createInstance version IFC inconnue !");
        }
        return null;
    }

    // TODO : prise en compte des parametres
    private static IfcMember createInstance_Ifc2x3(IfcModel ifcModel, String name, String uuid, List<IDataXfcModelChange> dataXfcModelChanges) {
        // Only GlobalId, a new owner history and Name are filled; the five trailing attributes
        // stay null.
        IfcMember newIfcObj = new IfcMember.Ifc2x3.Instance(new IfcGloballyUniqueId.Ifc2x3(uuid, true), new IfcOwnerHistory.Ifc2x3.Instance(),
                new IfcLabel.Ifc2x3(name, true),
                null, null, null, null, null);
        DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel, newIfcObj);
        // The list must be non-null and mutable. If add throws, the new entity is lost to the
        // caller.
        dataXfcModelChanges.add(addObjectsModelChange);
        return newIfcObj;
    }

    // TODO : prise en compte des parametres
    private static IfcMember createInstance_Ifc4(IfcModel ifcModel, String name, String uuid, List<IDataXfcModelChange> dataXfcModelChanges) {
        // The IFC4 constructor takes one more trailing attribute than the IFC2x3 one, also left
        // null.
        IfcMember newIfcObj = new IfcMember.Ifc4.Instance(new IfcGloballyUniqueId.Ifc4(uuid, true), new IfcOwnerHistory.Ifc4.Instance(),
                new IfcLabel.Ifc4(name, true),
                null, null, null, null, null, null);
        DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel, newIfcObj);
        dataXfcModelChanges.add(addObjectsModelChange);
        return newIfcObj;
    }
}
