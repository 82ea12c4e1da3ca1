/*
 * Creates a named cable segment for an IFC4 model and registers it as an added object. The static
 * entry point compares the model's schema string case-insensitively against the IFC2X3 and IFC4
 * constants. Only the IFC4 builder runs, and it constructs the object and appends one
 * DataXfcAddObjectsModelChange for the model and object to the given list.
 */
package com.vallarex.xfc.element;

import com.welvorix.ifctoolbox.ifc.IfcCableSegment;
import com.welvorix.ifctoolbox.ifc.IfcGloballyUniqueId;
import com.welvorix.ifctoolbox.ifc.IfcLabel;
import com.welvorix.ifctoolbox.ifc.IfcOwnerHistory;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.xfc.Xfc;
import com.vallarex.xfc.modelchange.DataXfcAddObjectsModelChange;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;

import java.util.List;

public class XfcCableSegment extends XfcBuildingElement {

    public static IfcCableSegment createInstance(IfcModel ifcModel, String name, String uuid, List<IDataXfcModelChange> dataXfcModelChanges) {
        // Both IFC2X3 and unknown or null schema strings give null with no list entry. Only the
        // unknown case writes a message to standard output.
        if (Xfc.IFC2X3.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
            return null;
        } else if (Xfc.IFC4.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
            return createInstance_Ifc4(ifcModel, name, uuid, dataXfcModelChanges);
        } else {
            System.out.println("IfcCableSegment   - createInstance version IFC inconnue !");
            return null;
        }
    }

    private static IfcCableSegment createInstance_Ifc4(IfcModel ifcModel, String name, String uuid, List<IDataXfcModelChange> dataXfcModelChanges) {
        // The GUID and name are wrapped in IFC4 value types, a fresh owner history is attached,
        // and six trailing attributes are null.
        IfcCableSegment newIfcObj = new IfcCableSegment.Ifc4.Instance(
                new IfcGloballyUniqueId.Ifc4(uuid, true),
                new IfcOwnerHistory.Ifc4.Instance(),
                new IfcLabel.Ifc4(name, true),
                null,
                null,
                null,
                null,
                null,
                null);
        // The caller's list must be mutable, because the change entry is added here after the
        // object exists.
        DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel, newIfcObj);
        dataXfcModelChanges.add(addObjectsModelChange);
        return newIfcObj;
    }

}
