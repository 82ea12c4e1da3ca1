/*
 * Creates a construction material resource type for IFC4 models and appends an add-objects change
 * for it to the caller's list. IFC2x3 models get null without a message, and any other schema
 * prints a notice and gets null. The list changes only on the IFC4 path.
 */
package com.vallarex.xfc.typeobject;

import com.welvorix.ifctoolbox.ifc.IfcConstructionMaterialResourceType;
import com.welvorix.ifctoolbox.ifc.IfcLabel;
import com.welvorix.ifctoolbox.ifc.IfcOwnerHistory;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.xfc.Xfc;
import com.vallarex.xfc.modelchange.DataXfcAddObjectsModelChange;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;

import java.util.List;

/**
 * IfcConstructionMaterialResourceType is absent in IFC2X3.
 */
public class XfcConstructionMaterialResourceType extends XfcElementType {

    /**
     * Callers must handle null for every non-IFC4 schema. Because the IFC2x3 case prints nothing,
     * the printed notice alone does not reveal why null came back.
     */
    public static IfcConstructionMaterialResourceType createInstance(IfcModel ifcModel, String name, List<IDataXfcModelChange> dataXfcModelChanges) {

        if (Xfc.IFC2X3.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
            return null;

        } else if (Xfc.IFC4.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
            return createInstance_Ifc4(ifcModel, name, dataXfcModelChanges);

        } else {
            System.out.println("IfcConstructionMaterialResourceType  - createInstance version IFC inconnue !");
            return null;
        }
    }


    private static IfcConstructionMaterialResourceType createInstance_Ifc4(IfcModel ifcModel, String name, List<IDataXfcModelChange> dataXfcModelChanges) {
        // The id comes from the IFC4 helper and the owner history is a new empty instance; the
        // nine attributes after the label are all null.
        IfcConstructionMaterialResourceType newIfcObj = new IfcConstructionMaterialResourceType.Ifc4.Instance(createIfcGloballyUniqueId_Ifc4(),
                new IfcOwnerHistory.Ifc4.Instance(), new IfcLabel.Ifc4(name, true), null, null, null, null, null, null,
                null, null, null);

        // create IDataXfcModelChange and add to dataXfcModelChanges !
        DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel, newIfcObj);
        // The record pairs the model with the new object, and one entry is added per successful
        // call.
        dataXfcModelChanges.add(addObjectsModelChange);

        return newIfcObj;
    }

}
