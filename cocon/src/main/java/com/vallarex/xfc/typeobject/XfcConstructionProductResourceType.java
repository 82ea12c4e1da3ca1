/*
 * Creates a construction product resource type for IFC4 models and records it in the caller's
 * change list. An IFC2x3 model yields null silently, and an unknown schema prints a notice before
 * yielding null. Neither null path modifies the list.
 */
package com.vallarex.xfc.typeobject;

import com.welvorix.ifctoolbox.ifc.IfcConstructionProductResourceType;
import com.welvorix.ifctoolbox.ifc.IfcLabel;
import com.welvorix.ifctoolbox.ifc.IfcOwnerHistory;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.xfc.Xfc;
import com.vallarex.xfc.modelchange.DataXfcAddObjectsModelChange;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;

import java.util.List;

/**
 * IfcConstructionProductResourceType is absent in IFC2X3.
 */
public class XfcConstructionProductResourceType extends XfcElementType {

    /**
     * The schema check ignores case, so only the value and not its capitalisation decides the
     * branch; a model matching neither constant reaches the notice.
     */
    public static IfcConstructionProductResourceType createInstance(IfcModel ifcModel, String name, List<IDataXfcModelChange> dataXfcModelChanges) {

        if (Xfc.IFC2X3.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
            return null;

        } else if (Xfc.IFC4.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
            return createInstance_Ifc4(ifcModel, name, dataXfcModelChanges);

        } else {
            System.out.println("IfcConstructionProductResourceType  - createInstance version IFC inconnue !");
            return null;
        }
    }

    private static IfcConstructionProductResourceType createInstance_Ifc4(IfcModel ifcModel, String name, List<IDataXfcModelChange> dataXfcModelChanges) {
        // Only the id, the empty owner history and the name label are set; the nine remaining
        // attributes start as null.
        IfcConstructionProductResourceType newIfcObj = new IfcConstructionProductResourceType.Ifc4.Instance(createIfcGloballyUniqueId_Ifc4(),
                new IfcOwnerHistory.Ifc4.Instance(), new IfcLabel.Ifc4(name, true), null, null, null, null, null, null,
                null, null, null);

        // create IDataXfcModelChange and add to dataXfcModelChanges !
        DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel, newIfcObj);
        // The entry is appended after construction, so the list holds a record only for an object
        // that was actually built and returned.
        dataXfcModelChanges.add(addObjectsModelChange);

        return newIfcObj;
    }

}
