/*
 * Creates a medical device type object for IFC4 models and records its addition as a model change,
 * returning null for IFC2X3 and for unknown schemas. The IFC4 builder constructs the object with a
 * new global id, an owner history and the name label, adds one DataXfcAddObjectsModelChange to the
 * caller's list and returns it.
 */
package com.vallarex.xfc.typeobject;

import com.welvorix.ifctoolbox.ifc.IfcLabel;
import com.welvorix.ifctoolbox.ifc.IfcMedicalDeviceType;
import com.welvorix.ifctoolbox.ifc.IfcOwnerHistory;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.xfc.Xfc;
import com.vallarex.xfc.modelchange.DataXfcAddObjectsModelChange;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;

import java.util.List;

/**
 * Classe representant : IfcMedicalDeviceType
 */
public class XfcMedicalDeviceType extends XfcElementType {

    /**
     * Neither null path touches the list, and only the unknown-schema path prints a message.
     */
    public static IfcMedicalDeviceType createInstance(IfcModel ifcModel, String name, List<IDataXfcModelChange> dataXfcModelChanges) {
        if (Xfc.IFC2X3.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
            return null; //IfcMedicalDeviceType n'existe pas en IFC2X3
        } else if (Xfc.IFC4.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
            return createInstance_Ifc4(ifcModel, name, dataXfcModelChanges);
        } else {
            System.out.println("IfcMedicalDeviceType  - createInstance version IFC inconnue !");
            return null;
        }
    }

    private static IfcMedicalDeviceType createInstance_Ifc4(IfcModel ifcModel, String name, List<IDataXfcModelChange> dataXfcModelChanges) {
        // Seven null attributes follow the name label.
        IfcMedicalDeviceType newIfcObj = new IfcMedicalDeviceType.Ifc4.Instance(createIfcGloballyUniqueId_Ifc4(), new IfcOwnerHistory.Ifc4.Instance(), new IfcLabel.Ifc4(name, true), null, null, null, null, null, null, null);
        DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel, newIfcObj);
        // A null list throws NullPointerException here, after construction, so no change is
        // recorded.
        dataXfcModelChanges.add(addObjectsModelChange);
        return newIfcObj;
    }
}
