/*
 * Creates a plate entity for IFC2x3 or IFC4 models and records its addition in a caller-supplied
 * list of changes. createInstance compares the model's schema string case-insensitively to choose
 * a builder. Each builder sets only GlobalId, a new owner history and Name, then appends an
 * add-objects change tying the entity to the model.
 */
package com.vallarex.xfc.element;

import com.welvorix.ifctoolbox.ifc.IfcGloballyUniqueId;
import com.welvorix.ifctoolbox.ifc.IfcLabel;
import com.welvorix.ifctoolbox.ifc.IfcOwnerHistory;
import com.welvorix.ifctoolbox.ifc.IfcPlate;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.xfc.Xfc;
import com.vallarex.xfc.modelchange.DataXfcAddObjectsModelChange;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;

import java.util.List;

public class XfcPlate extends XfcBuildingElement {
    public static IfcPlate createInstance(IfcModel ifcModel, String name, String uuid, List<IDataXfcModelChange> dataXfcModelChanges) {
        if (Xfc.IFC2X3.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
            // For example, a model whose schema string is "ifc2x3" in lower case still takes this
            // branch.
            return createInstance_Ifc2x3(ifcModel, name, uuid, dataXfcModelChanges);
        }
        else if (Xfc.IFC4.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
            return createInstance_Ifc4(ifcModel, name, uuid, dataXfcModelChanges);
        }
        else {
            // Null or unmatched schemas print this line and return null. The list is left as it
            // was.
            System.out.println("IfcPlate - createInstance version IFC inconnue !");
        }
        return null;
    }

    // TODO : prise en compte des parametres
    private static IfcPlate createInstance_Ifc2x3(IfcModel ifcModel, String name, String uuid, List<IDataXfcModelChange> dataXfcModelChanges) {
        // The IFC2x3 constructor here takes five trailing attributes, all null.
        IfcPlate newIfcObj = new IfcPlate.Ifc2x3.Instance(new IfcGloballyUniqueId.Ifc2x3(uuid, true), new IfcOwnerHistory.Ifc2x3.Instance(),
                new IfcLabel.Ifc2x3(name, true),
                null, null, null, null, null);
        DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel, newIfcObj);
        // The list must be non-null and mutable, or add throws once the entity exists.
        dataXfcModelChanges.add(addObjectsModelChange);
        return newIfcObj;
    }

    // TODO : prise en compte des parametres
    private static IfcPlate createInstance_Ifc4(IfcModel ifcModel, String name, String uuid, List<IDataXfcModelChange> dataXfcModelChanges) {
        // The IFC4 form takes six trailing attributes, one more than IFC2x3, all null.
        IfcPlate newIfcObj = new IfcPlate.Ifc4.Instance(new IfcGloballyUniqueId.Ifc4(uuid, true), new IfcOwnerHistory.Ifc4.Instance(),
                new IfcLabel.Ifc4(name, true),
                null, null, null, null, null, null);
        DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel, newIfcObj);
        dataXfcModelChanges.add(addObjectsModelChange);
        return newIfcObj;
    }
}
