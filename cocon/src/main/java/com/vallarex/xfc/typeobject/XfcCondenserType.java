/*
 * Creates a condenser type for either supported schema and appends a matching add-objects change
 * to the caller's list. The model's schema string is compared without regard to case, IFC2x3
 * first, so exactly one branch runs. Each branch builds a fresh instance with a new id, an empty
 * owner history and the given name, then records and returns it. Unknown schemas print a notice
 * and return null with the list untouched.
 */
package com.vallarex.xfc.typeobject;

import com.welvorix.ifctoolbox.ifc.IfcCondenserType;
import com.welvorix.ifctoolbox.ifc.IfcLabel;
import com.welvorix.ifctoolbox.ifc.IfcOwnerHistory;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.xfc.Xfc;
import com.vallarex.xfc.modelchange.DataXfcAddObjectsModelChange;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;

import java.util.List;

public class XfcCondenserType extends XfcElementType {

    /**
     * The list is an output parameter: a successful call adds one entry and a null return adds
     * none, so its size grows by one for each condenser type created.
     */
    public static IfcCondenserType createInstance(IfcModel ifcModel, String name, List<IDataXfcModelChange> dataXfcModelChanges) {
        if (Xfc.IFC2X3.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
            return createInstance_Ifc2x3(ifcModel, name, dataXfcModelChanges);

        } else if (Xfc.IFC4.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
            return createInstance_Ifc4(ifcModel, name, dataXfcModelChanges);

        } else {
            System.out.println("IfcCondenserType - createInstance version IFC inconnue !");
            return null;
        }
    }

    private static IfcCondenserType createInstance_Ifc2x3(IfcModel ifcModel, String name, List<IDataXfcModelChange> dataXfcModelChanges) {
        // The seven attributes after the label are left null, so only the id, owner history and
        // name are set on creation.
        IfcCondenserType newIfcObj = new IfcCondenserType.Ifc2x3.Instance(createIfcGloballyUniqueId_Ifc2x3(),
                new IfcOwnerHistory.Ifc2x3.Instance(), new IfcLabel.Ifc2x3(name, true), null, null, null, null, null,
                null, null);

        // create IDataXfcModelChange and add to dataXfcModelChanges !
        DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel, newIfcObj);
        dataXfcModelChanges.add(addObjectsModelChange);

        return newIfcObj;
    }

    private static IfcCondenserType createInstance_Ifc4(IfcModel ifcModel, String name, List<IDataXfcModelChange> dataXfcModelChanges) {
        IfcCondenserType newIfcObj = new IfcCondenserType.Ifc4.Instance(createIfcGloballyUniqueId_Ifc4(),
                new IfcOwnerHistory.Ifc4.Instance(), new IfcLabel.Ifc4(name, true), null, null, null, null, null, null,
                null);

        // create IDataXfcModelChange and add to dataXfcModelChanges !
        DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel, newIfcObj);
        // The change is added after the object is built, so a constructor that throws leaves the
        // list unchanged.
        dataXfcModelChanges.add(addObjectsModelChange);

        return newIfcObj;
    }

}
