/*
 * Creates a named cable-carrier fitting in an IFC4 model and registers it as an add-objects
 * change. createInstance picks the builder by comparing the model's schema string
 * case-insensitively. The IFC4 builder wraps the GUID and name, leaves the other attributes null
 * and appends one change entry for the model and object to the caller's list.
 */
package com.vallarex.xfc.element;

import com.welvorix.ifctoolbox.ifc.IfcCableCarrierFitting;
import com.welvorix.ifctoolbox.ifc.IfcGloballyUniqueId;
import com.welvorix.ifctoolbox.ifc.IfcLabel;
import com.welvorix.ifctoolbox.ifc.IfcOwnerHistory;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.xfc.Xfc;
import com.vallarex.xfc.modelchange.DataXfcAddObjectsModelChange;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;

import java.util.List;

public class XfcCableCarrierFitting extends XfcBuildingElement {

    public static IfcCableCarrierFitting createInstance(IfcModel ifcModel, String name, String uuid, List<IDataXfcModelChange> dataXfcModelChanges) {
        // The IFC2X3 case and an unrecognised or null schema string both return null and leave the
        // list untouched. Only the unrecognised case prints a message.
        if (Xfc.IFC2X3.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
            return null;
        } else if (Xfc.IFC4.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
            return createInstance_Ifc4(ifcModel, name, uuid, dataXfcModelChanges);
        } else {
            System.out.println("IfcCableCarrierFitting   - createInstance version IFC inconnue !");
            return null;
        }
    }

    private static IfcCableCarrierFitting createInstance_Ifc4(IfcModel ifcModel, String name, String uuid, List<IDataXfcModelChange> dataXfcModelChanges) {
        // Each object gets its own new owner-history instance, and six trailing constructor
        // arguments are null.
        IfcCableCarrierFitting newIfcObj = new IfcCableCarrierFitting.Ifc4.Instance(
                new IfcGloballyUniqueId.Ifc4(uuid, true),
                new IfcOwnerHistory.Ifc4.Instance(),
                new IfcLabel.Ifc4(name, true),
                null,
                null,
                null,
                null,
                null,
                null);
        // The list must accept add; otherwise the object is built but this call fails before
        // returning it.
        DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel, newIfcObj);
        dataXfcModelChanges.add(addObjectsModelChange);
        return newIfcObj;
    }

}
