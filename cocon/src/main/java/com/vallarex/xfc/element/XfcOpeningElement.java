/*
 * Creates an opening element entity for either IFC2x3 or IFC4 and records its addition in a
 * caller-supplied list of model changes. createInstance picks the builder by comparing the model's
 * schema string, ignoring case. The chosen builder fills only GlobalId, a new owner history and
 * Name, then wraps the entity with the model in an add-objects change and appends it.
 */
package com.vallarex.xfc.element;

import com.welvorix.ifctoolbox.ifc.IfcGloballyUniqueId;
import com.welvorix.ifctoolbox.ifc.IfcLabel;
import com.welvorix.ifctoolbox.ifc.IfcOpeningElement;
import com.welvorix.ifctoolbox.ifc.IfcOwnerHistory;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.xfc.Xfc;
import com.vallarex.xfc.modelchange.DataXfcAddObjectsModelChange;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;

import java.util.List;

public class XfcOpeningElement extends XfcBuildingElement {
    public static IfcOpeningElement createInstance(IfcModel ifcModel, String name, String uuid, List<IDataXfcModelChange> dataXfcModelChanges) {
        // The schema string is read again for each test. A null value matches neither branch.
        if (Xfc.IFC2X3.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
            return createInstance_Ifc2x3(ifcModel, name, uuid, dataXfcModelChanges);
        }
        else if (Xfc.IFC4.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
            return createInstance_Ifc4(ifcModel, name, uuid, dataXfcModelChanges);
        }
        else {
            // An unknown schema prints this line and returns null without touching the list.
            System.out.println("IfcOpeningElement - createInstance version IFC inconnue !");
        }
        return null;
    }

    // TODO : prise en compte des parametres
    private static IfcOpeningElement createInstance_Ifc2x3(IfcModel ifcModel, String name, String uuid, List<IDataXfcModelChange> dataXfcModelChanges) {
        // The GlobalId is taken from uuid as given.
        IfcOpeningElement newIfcObj = new IfcOpeningElement.Ifc2x3.Instance(new IfcGloballyUniqueId.Ifc2x3(uuid, true), new IfcOwnerHistory.Ifc2x3.Instance(),
                new IfcLabel.Ifc2x3(name, true),
                null, null, null, null, null);
        // The change is tied to the same model that decided the schema version, so entity and
        // model agree.
        DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel, newIfcObj);
        // The list has to be mutable and non-null, or add throws after the entity is built.
        dataXfcModelChanges.add(addObjectsModelChange);
        return newIfcObj;
    }

    // TODO : prise en compte des parametres
    private static IfcOpeningElement createInstance_Ifc4(IfcModel ifcModel, String name, String uuid, List<IDataXfcModelChange> dataXfcModelChanges) {
        // As in the IFC2x3 path, the GlobalId is taken from uuid.
        IfcOpeningElement newIfcObj = new IfcOpeningElement.Ifc4.Instance(new IfcGloballyUniqueId.Ifc4(uuid, true), new IfcOwnerHistory.Ifc4.Instance(),
                new IfcLabel.Ifc4(name, true),
                null, null, null, null, null, null);
        // Same wrapping as the IFC2x3 path; only the entity's version differs.
        DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel, newIfcObj);
        dataXfcModelChanges.add(addObjectsModelChange);
        return newIfcObj;
    }
}
