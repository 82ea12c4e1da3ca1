/*
 * Creates a compressor type in the model's schema and reports it through the caller's change list.
 * The schema string is tested case-insensitively against IFC2x3 and then IFC4. The matching branch
 * constructs the instance with a new global id, empty owner history and the name as label, adds
 * one add-objects change for it and returns it. Any other schema prints a notice, returns null and
 * leaves the list as it was.
 */
package com.vallarex.xfc.typeobject;

import com.welvorix.ifctoolbox.ifc.IfcCompressorType;
import com.welvorix.ifctoolbox.ifc.IfcLabel;
import com.welvorix.ifctoolbox.ifc.IfcOwnerHistory;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.xfc.Xfc;
import com.vallarex.xfc.modelchange.DataXfcAddObjectsModelChange;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;

import java.util.List;

public class XfcCompressorType extends XfcElementType {

    /**
     * A null model fails on the schema lookup before anything is built. A null or unmodifiable
     * list fails only after the instance exists, when the change is appended.
     */
    public static IfcCompressorType createInstance(IfcModel ifcModel, String name, List<IDataXfcModelChange> dataXfcModelChanges) {
        if (Xfc.IFC2X3.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
            return createInstance_Ifc2x3(ifcModel, name, dataXfcModelChanges);

        } else if (Xfc.IFC4.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
            return createInstance_Ifc4(ifcModel, name, dataXfcModelChanges);

        } else {
            System.out.println("IfcCompressorType - createInstance version IFC inconnue !");
            return null;
        }
    }

    private static IfcCompressorType createInstance_Ifc2x3(IfcModel ifcModel, String name, List<IDataXfcModelChange> dataXfcModelChanges) {
        IfcCompressorType newIfcObj = new IfcCompressorType.Ifc2x3.Instance(createIfcGloballyUniqueId_Ifc2x3(),
                new IfcOwnerHistory.Ifc2x3.Instance(), new IfcLabel.Ifc2x3(name, true), null, null, null, null, null,
                null, null);

        // create IDataXfcModelChange and add to dataXfcModelChanges !
        DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel, newIfcObj);
        // A single change entry per created object keeps the list in step with the objects
        // returned; an IFC2x3 call appends one entry here and nothing else.
        dataXfcModelChanges.add(addObjectsModelChange);

        return newIfcObj;
    }

    private static IfcCompressorType createInstance_Ifc4(IfcModel ifcModel, String name, List<IDataXfcModelChange> dataXfcModelChanges) {
        IfcCompressorType newIfcObj = new IfcCompressorType.Ifc4.Instance(createIfcGloballyUniqueId_Ifc4(),
                new IfcOwnerHistory.Ifc4.Instance(), new IfcLabel.Ifc4(name, true), null, null, null, null, null, null,
                null);

        // create IDataXfcModelChange and add to dataXfcModelChanges !
        DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel, newIfcObj);
        // The IFC4 path mirrors the IFC2x3 one, differing only in which schema classes build the
        // object and its id.
        dataXfcModelChanges.add(addObjectsModelChange);

        return newIfcObj;
    }

}
