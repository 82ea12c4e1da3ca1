/*
 * Creates a controller type for IFC2x3 or IFC4 models and registers the creation as an add-objects
 * change in the caller's list. The case-insensitive schema comparison tries IFC2x3 before IFC4.
 * Each branch builds the schema-specific instance from a new global id, an empty owner history and
 * the name, appends one change entry and returns the instance. Unknown schemas print a notice and
 * return null without touching the list.
 */
package com.vallarex.xfc.typeobject;

import com.welvorix.ifctoolbox.ifc.IfcControllerType;
import com.welvorix.ifctoolbox.ifc.IfcLabel;
import com.welvorix.ifctoolbox.ifc.IfcOwnerHistory;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.xfc.Xfc;
import com.vallarex.xfc.modelchange.DataXfcAddObjectsModelChange;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;

import java.util.List;

public class XfcControllerType extends XfcElementType {

    /**
     * A null model fails at the schema lookup. For a supported schema the list must be non-null
     * and modifiable, because exactly one entry is appended per call.
     */
    public static IfcControllerType createInstance(IfcModel ifcModel, String name, List<IDataXfcModelChange> dataXfcModelChanges) {
        if (Xfc.IFC2X3.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
            return createInstance_Ifc2x3(ifcModel, name, dataXfcModelChanges);

        } else if (Xfc.IFC4.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
            return createInstance_Ifc4(ifcModel, name, dataXfcModelChanges);

        } else {
            System.out.println("IfcControllerType - createInstance version IFC inconnue !");
            return null;
        }
    }

    private static IfcControllerType createInstance_Ifc2x3(IfcModel ifcModel, String name, List<IDataXfcModelChange> dataXfcModelChanges) {
        // The seven attributes following the label are null, so the new type carries only
        // identity, an empty owner history and its name.
        IfcControllerType newIfcObj = new IfcControllerType.Ifc2x3.Instance(createIfcGloballyUniqueId_Ifc2x3(),
                new IfcOwnerHistory.Ifc2x3.Instance(), new IfcLabel.Ifc2x3(name, true), null, null, null, null, null,
                null, null);

        // create IDataXfcModelChange and add to dataXfcModelChanges !
        DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel, newIfcObj);
        dataXfcModelChanges.add(addObjectsModelChange);

        return newIfcObj;
    }

    private static IfcControllerType createInstance_Ifc4(IfcModel ifcModel, String name, List<IDataXfcModelChange> dataXfcModelChanges) {
        IfcControllerType newIfcObj = new IfcControllerType.Ifc4.Instance(createIfcGloballyUniqueId_Ifc4(),
                new IfcOwnerHistory.Ifc4.Instance(), new IfcLabel.Ifc4(name, true), null, null, null, null, null, null,
                null);

        // create IDataXfcModelChange and add to dataXfcModelChanges !
        DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel, newIfcObj);
        // This is the IFC4 counterpart of the IFC2x3 recording step; both branches leave the list
        // one entry longer than before the call.
        dataXfcModelChanges.add(addObjectsModelChange);

        return newIfcObj;
    }

}
