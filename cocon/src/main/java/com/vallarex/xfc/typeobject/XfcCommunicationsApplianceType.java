/*
 * Creates a communications appliance type for IFC4 models and records it as an add-objects change
 * in the caller's list. For IFC2x3 the method returns null silently, while an unrecognised schema
 * prints a notice first; in neither case is the list modified.
 */
package com.vallarex.xfc.typeobject;

import com.welvorix.ifctoolbox.ifc.IfcCommunicationsApplianceType;
import com.welvorix.ifctoolbox.ifc.IfcLabel;
import com.welvorix.ifctoolbox.ifc.IfcOwnerHistory;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.xfc.Xfc;
import com.vallarex.xfc.modelchange.DataXfcAddObjectsModelChange;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;

import java.util.List;

/**
 * IfcCommunicationsApplianceType is absent in IFC2X3.
 */
public class XfcCommunicationsApplianceType extends XfcElementType {

    public static IfcCommunicationsApplianceType createInstance(IfcModel ifcModel, String name, List<IDataXfcModelChange> dataXfcModelChanges) {
        if (Xfc.IFC2X3.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
            // Unlike the unknown-schema branch, nothing is printed here, so a null from an IFC2x3
            // model leaves no trace in the output.
            return null;

        } else if (Xfc.IFC4.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
            return createInstance_Ifc4(ifcModel, name, dataXfcModelChanges);

        } else {
            System.out.println("IfcCommunicationsApplianceType - createInstance version IFC inconnue !");
            return null;
        }
    }

    private static IfcCommunicationsApplianceType createInstance_Ifc4(IfcModel ifcModel, String name, List<IDataXfcModelChange> dataXfcModelChanges) {
        // This uses a new IFC4 global id and an empty owner history, with the name as the label;
        // the seven remaining attributes are null.
        IfcCommunicationsApplianceType newIfcObj = new IfcCommunicationsApplianceType.Ifc4.Instance(createIfcGloballyUniqueId_Ifc4(),
                new IfcOwnerHistory.Ifc4.Instance(), new IfcLabel.Ifc4(name, true), null, null, null, null, null, null,
                null);

        // create IDataXfcModelChange and add to dataXfcModelChanges !
        DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel, newIfcObj);
        // The change entry wraps both the model and the new object. The list gains one entry per
        // IFC4 call, so it must be non-null and modifiable.
        dataXfcModelChanges.add(addObjectsModelChange);

        return newIfcObj;
    }

}
