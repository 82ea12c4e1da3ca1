/*
 * Creates a pipe fitting entity and records its addition as a model change, for IFC4 only. The
 * IFC4 builder fills GlobalId, a new owner history and Name and leaves six attributes null. It
 * appends an add-objects change with the model and entity to the caller's list; other schemas
 * return null without recording anything.
 */
package com.vallarex.xfc.element;

import com.welvorix.ifctoolbox.ifc.IfcGloballyUniqueId;
import com.welvorix.ifctoolbox.ifc.IfcLabel;
import com.welvorix.ifctoolbox.ifc.IfcOwnerHistory;
import com.welvorix.ifctoolbox.ifc.IfcPipeFitting;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.xfc.Xfc;
import com.vallarex.xfc.modelchange.DataXfcAddObjectsModelChange;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;

import java.util.List;

public class XfcPipeFitting extends XfcBuildingElement {
    public static IfcPipeFitting createInstance(IfcModel ifcModel, String name, String uuid, List<IDataXfcModelChange> dataXfcModelChanges) {
        if (Xfc.IFC2X3.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
            // Under IFC2x3 the method returns null at once and prints nothing. This differs from
            // the unknown-schema branch.
            return null;
        }
        else if (Xfc.IFC4.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
            return createInstance_Ifc4(ifcModel, name, uuid, dataXfcModelChanges);
        }
        else {
            // A null schema string also ends here, since equalsIgnoreCase(null) is false.
            System.out.println("IfcPipeFitting   - createInstance version IFC inconnue !");
        }
        return null;
    }

    // TODO : prise en compte des parametres
    private static IfcPipeFitting createInstance_Ifc4(IfcModel ifcModel, String name, String uuid, List<IDataXfcModelChange> dataXfcModelChanges) {
        IfcPipeFitting newIfcObj = new IfcPipeFitting.Ifc4.Instance(new IfcGloballyUniqueId.Ifc4(uuid, true), new IfcOwnerHistory.Ifc4.Instance(),
                new IfcLabel.Ifc4(name, true),
                null, null, null, null, null, null);
        DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel, newIfcObj);
        // The caller's list collects the change. The returned entity and the recorded change refer
        // to the same object.
        dataXfcModelChanges.add(addObjectsModelChange);
        return newIfcObj;
    }
}
