/*
 * Creates a projection element entity for IFC2x3 or IFC4 models and records its addition as a
 * change. createInstance reads the model's schema string twice, once per case-insensitive
 * comparison, and chooses the matching builder. That builder creates the entity with GlobalId from
 * uuid, a new owner history and Name, and leaves the rest null. It then appends an add-objects
 * change holding the model and entity to the caller's list.
 */
package com.vallarex.xfc.element;

import com.welvorix.ifctoolbox.ifc.IfcGloballyUniqueId;
import com.welvorix.ifctoolbox.ifc.IfcLabel;
import com.welvorix.ifctoolbox.ifc.IfcOwnerHistory;
import com.welvorix.ifctoolbox.ifc.IfcProjectionElement;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.xfc.Xfc;
import com.vallarex.xfc.modelchange.DataXfcAddObjectsModelChange;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;

import java.util.List;

public class XfcProjectionElement extends XfcBuildingElement {
    public static IfcProjectionElement createInstance(IfcModel ifcModel, String name, String uuid, List<IDataXfcModelChange> dataXfcModelChanges) {
        if (Xfc.IFC2X3.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
            // A null schema string matches neither constant and goes to the message branch.
            return createInstance_Ifc2x3(ifcModel, name, uuid, dataXfcModelChanges);
        }
        else if (Xfc.IFC4.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
            return createInstance_Ifc4(ifcModel, name, uuid, dataXfcModelChanges);
        }
        else {
            // For an unknown schema only this notice is printed. The null result must be checked
            // by callers.
            System.out.println("IfcProjectionElement   - createInstance version IFC inconnue !");
        }
        return null;
    }

    // TODO : prise en compte des parametres
    private static IfcProjectionElement createInstance_Ifc2x3(IfcModel ifcModel, String name, String uuid, List<IDataXfcModelChange> dataXfcModelChanges) {
        // Five trailing attributes stay null under IFC2x3.
        IfcProjectionElement newIfcObj = new IfcProjectionElement.Ifc2x3.Instance(new IfcGloballyUniqueId.Ifc2x3(uuid, true), new IfcOwnerHistory.Ifc2x3.Instance(),
                new IfcLabel.Ifc2x3(name, true),
                null, null, null, null, null);
        DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel, newIfcObj);
        // The change is appended before return. A null or unmodifiable list throws and the entity
        // is lost.
        dataXfcModelChanges.add(addObjectsModelChange);
        return newIfcObj;
    }

    // TODO : prise en compte des parametres
    private static IfcProjectionElement createInstance_Ifc4(IfcModel ifcModel, String name, String uuid, List<IDataXfcModelChange> dataXfcModelChanges) {
        // Under IFC4 six trailing attributes stay null, one more than the IFC2x3 constructor.
        IfcProjectionElement newIfcObj = new IfcProjectionElement.Ifc4.Instance(new IfcGloballyUniqueId.Ifc4(uuid, true), new IfcOwnerHistory.Ifc4.Instance(),
                new IfcLabel.Ifc4(name, true),
                null, null, null, null, null, null);
        DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel, newIfcObj);
        dataXfcModelChanges.add(addObjectsModelChange);
        return newIfcObj;
    }
}
