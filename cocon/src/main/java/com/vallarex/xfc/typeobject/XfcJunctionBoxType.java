/*
 * Builds a junction box type object suited to the model's IFC schema and notes the addition as a
 * model change. createInstance selects the IFC2X3 or IFC4 builder by comparing the schema string.
 * Each builder constructs the object with a generated global id, an empty owner history and the
 * given name, records a DataXfcAddObjectsModelChange referencing it in the caller's list, and
 * hands the object back.
 */
package com.vallarex.xfc.typeobject;

import com.welvorix.ifctoolbox.ifc.IfcJunctionBoxType;
import com.welvorix.ifctoolbox.ifc.IfcLabel;
import com.welvorix.ifctoolbox.ifc.IfcOwnerHistory;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.xfc.Xfc;
import com.vallarex.xfc.modelchange.DataXfcAddObjectsModelChange;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;

import java.util.List;

/**
 * Classe representant : IfcJunctionBoxType
 */
public class XfcJunctionBoxType extends XfcElementType {

    /**
     * The match ignores letter case. Any other schema gives a console message and a null result,
     * and no change is recorded.
     */
    public static IfcJunctionBoxType createInstance(IfcModel ifcModel, String name, List<IDataXfcModelChange> dataXfcModelChanges) {
        if (Xfc.IFC2X3.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
            return createInstance_Ifc2x3(ifcModel, name, dataXfcModelChanges);
        } else if (Xfc.IFC4.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
            return createInstance_Ifc4(ifcModel, name, dataXfcModelChanges);
        } else {
            System.out.println("IfcJunctionBoxType - createInstance version IFC inconnue !");
            return null;
        }
    }

    private static IfcJunctionBoxType createInstance_Ifc2x3(IfcModel ifcModel, String name, List<IDataXfcModelChange> dataXfcModelChanges) {
        // Only the id, owner history and label are set here; the seven remaining constructor
        // arguments are null.
        IfcJunctionBoxType newIfcObj = new IfcJunctionBoxType.Ifc2x3.Instance(createIfcGloballyUniqueId_Ifc2x3(),
                new IfcOwnerHistory.Ifc2x3.Instance(), new IfcLabel.Ifc2x3(name, true), null, null, null, null, null, null, null);
        DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel, newIfcObj);
        // The change is appended after construction, so the list entry refers to the object this
        // method returns.
        dataXfcModelChanges.add(addObjectsModelChange);
        return newIfcObj;
    }

    private static IfcJunctionBoxType createInstance_Ifc4(IfcModel ifcModel, String name, List<IDataXfcModelChange> dataXfcModelChanges) {
        IfcJunctionBoxType newIfcObj = new IfcJunctionBoxType.Ifc4.Instance(createIfcGloballyUniqueId_Ifc4(), new IfcOwnerHistory.Ifc4.Instance(), new IfcLabel.Ifc4(name, true), null, null, null, null, null, null, null);
        DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel, newIfcObj);
        dataXfcModelChanges.add(addObjectsModelChange);
        return newIfcObj;
    }
}
