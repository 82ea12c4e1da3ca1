/*
 * Creates a named cable-carrier segment for an IFC4 model and logs it in the caller's list of
 * model changes. The entry point checks the model's schema string, IFC2X3 first and then IFC4. On
 * the IFC4 path the object is built from the supplied GUID and name, and a
 * DataXfcAddObjectsModelChange holding the model and object is appended. A successful call
 * therefore adds exactly one entry.
 */
package com.vallarex.xfc.element;

import com.welvorix.ifctoolbox.ifc.IfcCableCarrierSegment;
import com.welvorix.ifctoolbox.ifc.IfcGloballyUniqueId;
import com.welvorix.ifctoolbox.ifc.IfcLabel;
import com.welvorix.ifctoolbox.ifc.IfcOwnerHistory;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.xfc.Xfc;
import com.vallarex.xfc.modelchange.DataXfcAddObjectsModelChange;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;

import java.util.List;

public class XfcCableCarrierSegment extends XfcBuildingElement {

    public static IfcCableCarrierSegment createInstance(IfcModel ifcModel, String name, String uuid, List<IDataXfcModelChange> dataXfcModelChanges) {
        // IFC2X3 returns null without a message. A null schema string fails both equalsIgnoreCase
        // checks, prints a message and also returns null.
        if (Xfc.IFC2X3.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
            return null;
        } else if (Xfc.IFC4.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
            return createInstance_Ifc4(ifcModel, name, uuid, dataXfcModelChanges);
        } else {
            System.out.println("IfcCableCarrierSegment   - createInstance version IFC inconnue !");
            return null;
        }
    }

    private static IfcCableCarrierSegment createInstance_Ifc4(IfcModel ifcModel, String name, String uuid, List<IDataXfcModelChange> dataXfcModelChanges) {
        // Only the GUID, owner history and name are given values; the six remaining arguments are
        // null.
        IfcCableCarrierSegment newIfcObj = new IfcCableCarrierSegment.Ifc4.Instance(
                new IfcGloballyUniqueId.Ifc4(uuid, true),
                new IfcOwnerHistory.Ifc4.Instance(),
                new IfcLabel.Ifc4(name, true),
                null,
                null,
                null,
                null,
                null,
                null);
        // The change is created after the object, so it refers to the fully built instance that is
        // also returned.
        DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel, newIfcObj);
        dataXfcModelChanges.add(addObjectsModelChange);
        return newIfcObj;
    }

}
