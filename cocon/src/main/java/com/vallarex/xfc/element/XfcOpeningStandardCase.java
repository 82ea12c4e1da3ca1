/*
 * Creates a standard-case opening entity and records its addition as a model change, for IFC4
 * models only. When the schema matches IFC4, the builder sets GlobalId, a new owner history and
 * Name. It leaves six further attributes null and appends an add-objects change holding the model
 * and entity to the caller's list.
 */
package com.vallarex.xfc.element;

import com.welvorix.ifctoolbox.ifc.IfcGloballyUniqueId;
import com.welvorix.ifctoolbox.ifc.IfcLabel;
import com.welvorix.ifctoolbox.ifc.IfcOpeningStandardCase;
import com.welvorix.ifctoolbox.ifc.IfcOwnerHistory;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.xfc.Xfc;
import com.vallarex.xfc.modelchange.DataXfcAddObjectsModelChange;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;

import java.util.List;

public class XfcOpeningStandardCase extends XfcBuildingElement {
    public static IfcOpeningStandardCase createInstance(IfcModel ifcModel, String name, String uuid, List<IDataXfcModelChange> dataXfcModelChanges) {
        if (Xfc.IFC2X3.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
            // IFC2x3 gets null with no message and no recorded change. Callers cannot tell this
            // apart from failure except by checking the schema.
            return null;
        }
        else if (Xfc.IFC4.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
            return createInstance_Ifc4(ifcModel, name, uuid, dataXfcModelChanges);
        }
        else {
            // Reached for a null or unmatched schema string. It prints the notice and falls
            // through to return null.
            System.out.println("IfcOpeningStandardCase   - createInstance version IFC inconnue !");
        }
        return null;
    }

    // TODO : prise en compte des parametres
    private static IfcOpeningStandardCase createInstance_Ifc4(IfcModel ifcModel, String name, String uuid, List<IDataXfcModelChange> dataXfcModelChanges) {
        IfcOpeningStandardCase newIfcObj = new IfcOpeningStandardCase.Ifc4.Instance(new IfcGloballyUniqueId.Ifc4(uuid, true), new IfcOwnerHistory.Ifc4.Instance(),
                new IfcLabel.Ifc4(name, true),
                null, null, null, null, null, null);
        DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel, newIfcObj);
        // The entity is returned only after its change has been appended.
        dataXfcModelChanges.add(addObjectsModelChange);
        return newIfcObj;
    }
}
