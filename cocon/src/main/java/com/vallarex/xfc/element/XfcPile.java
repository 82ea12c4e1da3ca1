/*
 * Creates a pile entity for IFC2x3 or IFC4 models and records its addition as a change.
 * createInstance compares the model's schema string, ignoring case, and chooses the matching
 * builder. Both builders set GlobalId from uuid, Name from name and a new owner history, then wrap
 * the entity with the model in an add-objects change. That change is appended to the caller's list
 * before the entity is returned.
 */
package com.vallarex.xfc.element;

import com.welvorix.ifctoolbox.ifc.IfcGloballyUniqueId;
import com.welvorix.ifctoolbox.ifc.IfcLabel;
import com.welvorix.ifctoolbox.ifc.IfcOwnerHistory;
import com.welvorix.ifctoolbox.ifc.IfcPile;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.xfc.Xfc;
import com.vallarex.xfc.modelchange.DataXfcAddObjectsModelChange;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;

import java.util.List;

public class XfcPile extends XfcBuildingElement {
    public static IfcPile createInstance(IfcModel ifcModel, String name, String uuid, List<IDataXfcModelChange> dataXfcModelChanges) {
        if (Xfc.IFC2X3.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
            // IFC2x3 is tested first; a schema string equal to both constants would take this
            // branch.
            return createInstance_Ifc2x3(ifcModel, name, uuid, dataXfcModelChanges);
        }
        else if (Xfc.IFC4.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
            return createInstance_Ifc4(ifcModel, name, uuid, dataXfcModelChanges);
        }
        else {
            // Unknown schemas only print this notice; the null return leaves the list unchanged.
            System.out.println("IfcPile - createInstance version IFC inconnue !");
        }
        return null;
    }

    // TODO : prise en compte des parametres
    private static IfcPile createInstance_Ifc2x3(IfcModel ifcModel, String name, String uuid, List<IDataXfcModelChange> dataXfcModelChanges) {
        // Here both versions take seven trailing null attributes, unlike the other builders whose
        // IFC4 form takes one more.
        IfcPile newIfcObj = new IfcPile.Ifc2x3.Instance(new IfcGloballyUniqueId.Ifc2x3(uuid, true), new IfcOwnerHistory.Ifc2x3.Instance(),
                new IfcLabel.Ifc2x3(name, true),
                null, null, null, null, null, null, null);
        DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel, newIfcObj);
        // The list must accept additions. A null list throws and the built entity is dropped.
        dataXfcModelChanges.add(addObjectsModelChange);
        return newIfcObj;
    }

    // TODO : prise en compte des parametres
    private static IfcPile createInstance_Ifc4(IfcModel ifcModel, String name, String uuid, List<IDataXfcModelChange> dataXfcModelChanges) {
        IfcPile newIfcObj = new IfcPile.Ifc4.Instance(new IfcGloballyUniqueId.Ifc4(uuid, true), new IfcOwnerHistory.Ifc4.Instance(),
                new IfcLabel.Ifc4(name, true),
                null, null, null, null, null, null, null);
        DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel, newIfcObj);
        // Same recording step as the IFC2x3 path, using the IFC4 entity.
        dataXfcModelChanges.add(addObjectsModelChange);
        return newIfcObj;
    }
}
