/*
 * Creates a motor connection entity and records its addition as a change, but only for IFC4
 * models. Under IFC4 the builder sets GlobalId, a new owner history and Name from the arguments
 * and appends an add-objects change for the model to the caller's list. Every other schema yields
 * null.
 */
package com.vallarex.xfc.element;

import com.welvorix.ifctoolbox.ifc.IfcGloballyUniqueId;
import com.welvorix.ifctoolbox.ifc.IfcLabel;
import com.welvorix.ifctoolbox.ifc.IfcMotorConnection;
import com.welvorix.ifctoolbox.ifc.IfcOwnerHistory;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.xfc.Xfc;
import com.vallarex.xfc.modelchange.DataXfcAddObjectsModelChange;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;

import java.util.List;

public class XfcMotorConnection extends XfcBuildingElement {
    public static IfcMotorConnection createInstance(IfcModel ifcModel, String name, String uuid, List<IDataXfcModelChange> dataXfcModelChanges) {
        if (Xfc.IFC2X3.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
            // For IFC2x3 no entity is built and nothing is appended. Unlike an unknown schema, no
            // message is printed, so the null arrives silently.
            return null;
        }
        else if (Xfc.IFC4.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
            return createInstance_Ifc4(ifcModel, name, uuid, dataXfcModelChanges);
        }
        else {
            // A null or unmatched schema string lands here and the method returns null.
            System.out.println("IfcMotorConnection - createInstance version IFC inconnue !");
        }
        return null;
    }

    // TODO : prise en compte des parametres
    private static IfcMotorConnection createInstance_Ifc4(IfcModel ifcModel, String name, String uuid, List<IDataXfcModelChange> dataXfcModelChanges) {
        IfcMotorConnection newIfcObj = new IfcMotorConnection.Ifc4.Instance(new IfcGloballyUniqueId.Ifc4(uuid, true), new IfcOwnerHistory.Ifc4.Instance(),
                new IfcLabel.Ifc4(name, true),
                null, null, null, null, null, null);
        DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel, newIfcObj);
        // The change, not the returned entity, carries the model reference. Callers must keep the
        // list to apply the addition.
        dataXfcModelChanges.add(addObjectsModelChange);
        return newIfcObj;
    }
}
