/*
 * Creates a labor resource type object for IFC4 models and records the addition as a model change;
 * IFC2X3 and unrecognized schemas produce null. The IFC4 builder sets a new global id, an owner
 * history and the name label, appends one DataXfcAddObjectsModelChange to the caller's list and
 * returns the object.
 */
package com.vallarex.xfc.typeobject;

import com.welvorix.ifctoolbox.ifc.IfcLabel;
import com.welvorix.ifctoolbox.ifc.IfcLaborResourceType;
import com.welvorix.ifctoolbox.ifc.IfcOwnerHistory;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.xfc.Xfc;
import com.vallarex.xfc.modelchange.DataXfcAddObjectsModelChange;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;

import java.util.List;

/**
 * Classe representant : IfcLaborResourceType
 */
public class XfcLaborResourceType extends XfcElementType {

    /**
     * The IFC2X3 case returns null with no message. Only an unknown schema is reported on standard
     * output, and neither null path changes the list.
     */
    public static IfcLaborResourceType createInstance(IfcModel ifcModel, String name, List<IDataXfcModelChange> dataXfcModelChanges) {
        if (Xfc.IFC2X3.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
            return null; //IfcLaborResourceType n'existe pas en IFC2X3
        } else if (Xfc.IFC4.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
            return createInstance_Ifc4(ifcModel, name, dataXfcModelChanges);
        } else {
            System.out.println("IfcLaborResourceType  - createInstance version IFC inconnue !");
            return null;
        }
    }

    private static IfcLaborResourceType createInstance_Ifc4(IfcModel ifcModel, String name, List<IDataXfcModelChange> dataXfcModelChanges) {
        // This constructor takes nine trailing null attributes after the name label.
        IfcLaborResourceType newIfcObj = new IfcLaborResourceType.Ifc4.Instance(createIfcGloballyUniqueId_Ifc4(), new IfcOwnerHistory.Ifc4.Instance(), new IfcLabel.Ifc4(name, true), null, null, null, null, null, null, null, null, null);
        DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel, newIfcObj);
        dataXfcModelChanges.add(addObjectsModelChange);
        return newIfcObj;
    }
}
