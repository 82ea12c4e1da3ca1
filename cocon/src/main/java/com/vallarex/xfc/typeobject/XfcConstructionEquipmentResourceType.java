/*
 * Creates a construction equipment resource type for IFC4 models and records its creation in the
 * caller's change list. An IFC2x3 model returns null without any message, and an unrecognised
 * schema prints a notice and returns null. On both null paths the list is left unchanged.
 */
package com.vallarex.xfc.typeobject;

import com.welvorix.ifctoolbox.ifc.IfcConstructionEquipmentResourceType;
import com.welvorix.ifctoolbox.ifc.IfcLabel;
import com.welvorix.ifctoolbox.ifc.IfcOwnerHistory;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.xfc.Xfc;
import com.vallarex.xfc.modelchange.DataXfcAddObjectsModelChange;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;

import java.util.List;

/**
 * IfcConstructionEquipmentResourceType is absent in IFC2X3.
 */
public class XfcConstructionEquipmentResourceType extends XfcElementType {

    /**
     * The schema string is read once per comparison and matched ignoring case. A model whose
     * schema matches neither constant ends in the printed-notice branch.
     */
    public static IfcConstructionEquipmentResourceType createInstance(IfcModel ifcModel, String name, List<IDataXfcModelChange> dataXfcModelChanges) {

        if (Xfc.IFC2X3.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
            return null;

        } else if (Xfc.IFC4.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
            return createInstance_Ifc4(ifcModel, name, dataXfcModelChanges);

        } else {
            System.out.println("IfcConstructionEquipmentResourceType  - createInstance version IFC inconnue !");
            return null;
        }
    }

    private static IfcConstructionEquipmentResourceType createInstance_Ifc4(IfcModel ifcModel, String name, List<IDataXfcModelChange> dataXfcModelChanges) {
        // Unlike the element types, this constructor takes nine trailing attributes, all null
        // here, after the id, empty owner history and name label.
        IfcConstructionEquipmentResourceType newIfcObj = new IfcConstructionEquipmentResourceType.Ifc4.Instance(createIfcGloballyUniqueId_Ifc4(),
                new IfcOwnerHistory.Ifc4.Instance(), new IfcLabel.Ifc4(name, true), null, null, null, null, null, null,
                null, null, null);

        // create IDataXfcModelChange and add to dataXfcModelChanges !
        DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel, newIfcObj);
        // This adds exactly one entry for the returned object, so the list must be non-null and
        // accept additions.
        dataXfcModelChanges.add(addObjectsModelChange);

        return newIfcObj;
    }

}
