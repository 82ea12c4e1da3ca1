/*
 * Builds a heat exchanger type object for an IFC model and records its addition as a change.
 * createInstance reads the model's schema string and hands off to the IFC2X3 or IFC4 builder. Each
 * builder creates the object with a new global id, a fresh owner history and the given name,
 * appends one DataXfcAddObjectsModelChange to the caller's list and returns the object.
 */
package com.vallarex.xfc.typeobject;

import com.welvorix.ifctoolbox.ifc.IfcHeatExchangerType;
import com.welvorix.ifctoolbox.ifc.IfcLabel;
import com.welvorix.ifctoolbox.ifc.IfcOwnerHistory;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.xfc.Xfc;
import com.vallarex.xfc.modelchange.DataXfcAddObjectsModelChange;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;

import java.util.List;

/**
 * Classe representant : IfcHeatExchangerType
 */
public class XfcHeatExchangerType extends XfcElementType {

    /**
     * Schema matching ignores letter case. For any other schema a message goes to standard output
     * and null is returned without adding anything to the list, so callers must check for null.
     */
    public static IfcHeatExchangerType createInstance(IfcModel ifcModel, String name, List<IDataXfcModelChange> dataXfcModelChanges) {
        if (Xfc.IFC2X3.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
            return createInstance_Ifc2x3(ifcModel, name, dataXfcModelChanges);
        } else if (Xfc.IFC4.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
            return createInstance_Ifc4(ifcModel, name, dataXfcModelChanges);
        } else {
            System.out.println("IfcHeatExchangerType - createInstance version IFC inconnue !");
            return null;
        }
    }

    private static IfcHeatExchangerType createInstance_Ifc2x3(IfcModel ifcModel, String name, List<IDataXfcModelChange> dataXfcModelChanges) {
        // The id helper is inherited through the superclass chain, and the seven attributes after
        // the name stay null.
        IfcHeatExchangerType newIfcObj = new IfcHeatExchangerType.Ifc2x3.Instance(createIfcGloballyUniqueId_Ifc2x3(),
                new IfcOwnerHistory.Ifc2x3.Instance(), new IfcLabel.Ifc2x3(name, true), null, null, null, null, null, null, null);
        DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel, newIfcObj);
        // A null list throws NullPointerException here, after the object was built, so no change
        // is recorded.
        dataXfcModelChanges.add(addObjectsModelChange);
        return newIfcObj;
    }

    private static IfcHeatExchangerType createInstance_Ifc4(IfcModel ifcModel, String name, List<IDataXfcModelChange> dataXfcModelChanges) {
        IfcHeatExchangerType newIfcObj = new IfcHeatExchangerType.Ifc4.Instance(createIfcGloballyUniqueId_Ifc4(), new IfcOwnerHistory.Ifc4.Instance(), new IfcLabel.Ifc4(name, true), null, null, null, null, null, null, null);
        DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel, newIfcObj);
        dataXfcModelChanges.add(addObjectsModelChange);
        return newIfcObj;
    }
}
