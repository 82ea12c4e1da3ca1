/*
 * Creates a coil type for IFC2x3 or IFC4 models and records the creation as a change entry in the
 * caller's list. The schema string is compared case-insensitively, IFC2x3 first. Each branch
 * builds the schema-specific instance with a new global id, an empty owner history and the given
 * name, appends one add-objects change and returns the object. An unrecognised schema prints a
 * notice and returns null without touching the list.
 */
package com.vallarex.xfc.typeobject;

import com.welvorix.ifctoolbox.ifc.IfcCoilType;
import com.welvorix.ifctoolbox.ifc.IfcLabel;
import com.welvorix.ifctoolbox.ifc.IfcOwnerHistory;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.xfc.Xfc;
import com.vallarex.xfc.modelchange.DataXfcAddObjectsModelChange;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;

import java.util.List;

public class XfcCoilType extends XfcElementType {

    /**
     * The list must be non-null and accept additions. Each successful call appends exactly one
     * entry, so creating three coil types leaves three new change records.
     */
    public static IfcCoilType createInstance(IfcModel ifcModel, String name, List<IDataXfcModelChange> dataXfcModelChanges) {
        if (Xfc.IFC2X3.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
            return createInstance_Ifc2x3(ifcModel, name, dataXfcModelChanges);

        } else if (Xfc.IFC4.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
            return createInstance_Ifc4(ifcModel, name, dataXfcModelChanges);

        } else {
            System.out.println("IfcCoilType - createInstance version IFC inconnue !");
            return null;
        }
    }

    private static IfcCoilType createInstance_Ifc2x3(IfcModel ifcModel, String name, List<IDataXfcModelChange> dataXfcModelChanges) {
        IfcCoilType newIfcObj = new IfcCoilType.Ifc2x3.Instance(createIfcGloballyUniqueId_Ifc2x3(),
                new IfcOwnerHistory.Ifc2x3.Instance(), new IfcLabel.Ifc2x3(name, true), null, null, null, null, null,
                null, null);

        // create IDataXfcModelChange and add to dataXfcModelChanges !
        DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel, newIfcObj);
        // The entry is appended only after construction, so a constructor that throws leaves the
        // list unchanged.
        dataXfcModelChanges.add(addObjectsModelChange);

        return newIfcObj;
    }

    private static IfcCoilType createInstance_Ifc4(IfcModel ifcModel, String name, List<IDataXfcModelChange> dataXfcModelChanges) {
        IfcCoilType newIfcObj = new IfcCoilType.Ifc4.Instance(createIfcGloballyUniqueId_Ifc4(),
                new IfcOwnerHistory.Ifc4.Instance(), new IfcLabel.Ifc4(name, true), null, null, null, null, null, null,
                null);

        // create IDataXfcModelChange and add to dataXfcModelChanges !
        DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel, newIfcObj);
        dataXfcModelChanges.add(addObjectsModelChange);

        return newIfcObj;
    }

}
