/*
 * Creates a pipe segment entity and records its addition as a change, for IFC4 models only. The
 * builder sets GlobalId from uuid, Name from name and a fresh owner history, and leaves the
 * remaining six attributes null. It wraps the entity with the model in an add-objects change and
 * appends it to the caller's list.
 */
package com.vallarex.xfc.element;

import com.welvorix.ifctoolbox.ifc.IfcGloballyUniqueId;
import com.welvorix.ifctoolbox.ifc.IfcLabel;
import com.welvorix.ifctoolbox.ifc.IfcOwnerHistory;
import com.welvorix.ifctoolbox.ifc.IfcPipeSegment;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.xfc.Xfc;
import com.vallarex.xfc.modelchange.DataXfcAddObjectsModelChange;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;

import java.util.List;

public class XfcPipeSegment extends XfcBuildingElement {
    public static IfcPipeSegment createInstance(IfcModel ifcModel, String name, String uuid, List<IDataXfcModelChange> dataXfcModelChanges) {
        if (Xfc.IFC2X3.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
            // IFC2x3 yields null silently; no entity is made and no change is recorded.
            return null;
        }
        else if (Xfc.IFC4.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
            return createInstance_Ifc4(ifcModel, name, uuid, dataXfcModelChanges);
        }
        else {
            // Any schema string other than the two constants, or null, prints this and returns
            // null.
            System.out.println("IfcPipeSegment   - createInstance version IFC inconnue !");
        }
        return null;
    }

    // TODO : prise en compte des parametres
    private static IfcPipeSegment createInstance_Ifc4(IfcModel ifcModel, String name, String uuid, List<IDataXfcModelChange> dataXfcModelChanges) {
        IfcPipeSegment newIfcObj = new IfcPipeSegment.Ifc4.Instance(new IfcGloballyUniqueId.Ifc4(uuid, true), new IfcOwnerHistory.Ifc4.Instance(),
                new IfcLabel.Ifc4(name, true),
                null, null, null, null, null, null);
        DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel, newIfcObj);
        // Add fails with an exception on a null or unmodifiable list, after the entity has been
        // built.
        dataXfcModelChanges.add(addObjectsModelChange);
        return newIfcObj;
    }
}
