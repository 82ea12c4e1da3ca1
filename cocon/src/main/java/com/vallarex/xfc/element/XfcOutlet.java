/*
 * Creates an outlet entity and records its addition as a change, supported for IFC4 models only.
 * The builder takes GlobalId from uuid and Name from name, attaches a fresh owner history, and
 * leaves the rest null. It then appends an add-objects change linking the entity to the model in
 * the caller's list.
 */
package com.vallarex.xfc.element;

import com.welvorix.ifctoolbox.ifc.IfcGloballyUniqueId;
import com.welvorix.ifctoolbox.ifc.IfcLabel;
import com.welvorix.ifctoolbox.ifc.IfcOutlet;
import com.welvorix.ifctoolbox.ifc.IfcOwnerHistory;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.xfc.Xfc;
import com.vallarex.xfc.modelchange.DataXfcAddObjectsModelChange;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;

import java.util.List;

public class XfcOutlet extends XfcBuildingElement {
    public static IfcOutlet createInstance(IfcModel ifcModel, String name, String uuid, List<IDataXfcModelChange> dataXfcModelChanges) {
        if (Xfc.IFC2X3.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
            // IFC2x3 models silently get null. No entity is created and the list is untouched.
            return null;
        }
        else if (Xfc.IFC4.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
            return createInstance_Ifc4(ifcModel, name, uuid, dataXfcModelChanges);
        }
        else {
            // Any other schema, including a null schema string, prints this notice and returns
            // null.
            System.out.println("IfcOutlet   - createInstance version IFC inconnue !");
        }
        return null;
    }

    // TODO : prise en compte des parametres
    private static IfcOutlet createInstance_Ifc4(IfcModel ifcModel, String name, String uuid, List<IDataXfcModelChange> dataXfcModelChanges) {
        IfcOutlet newIfcObj = new IfcOutlet.Ifc4.Instance(new IfcGloballyUniqueId.Ifc4(uuid, true), new IfcOwnerHistory.Ifc4.Instance(),
                new IfcLabel.Ifc4(name, true),
                null, null, null, null, null, null);
        DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel, newIfcObj);
        // If the list is null or unmodifiable, add throws after construction.
        dataXfcModelChanges.add(addObjectsModelChange);
        return newIfcObj;
    }
}
