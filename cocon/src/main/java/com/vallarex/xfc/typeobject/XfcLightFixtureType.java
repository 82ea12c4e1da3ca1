/*
 * Produces a light fixture type object for an IFC model and registers its creation as a change.
 * createInstance compares the schema string with the two known schema constants and calls the
 * matching builder. Each builder constructs the object with a fresh global id, a new owner history
 * and the name label, then appends a single DataXfcAddObjectsModelChange to the given list.
 */
package com.vallarex.xfc.typeobject;

import com.welvorix.ifctoolbox.ifc.IfcLabel;
import com.welvorix.ifctoolbox.ifc.IfcLightFixtureType;
import com.welvorix.ifctoolbox.ifc.IfcOwnerHistory;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.xfc.Xfc;
import com.vallarex.xfc.modelchange.DataXfcAddObjectsModelChange;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;

import java.util.List;

/**
 * Classe representant : IfcLightFixtureType
 */
public class XfcLightFixtureType extends XfcElementType {

    /**
     * For any other schema it prints a message and returns null, and in that case no change is
     * added to the list, so callers need a null check.
     */
    public static IfcLightFixtureType createInstance(IfcModel ifcModel, String name, List<IDataXfcModelChange> dataXfcModelChanges) {
        if (Xfc.IFC2X3.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
            return createInstance_Ifc2x3(ifcModel, name, dataXfcModelChanges);
        } else if (Xfc.IFC4.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
            return createInstance_Ifc4(ifcModel, name, dataXfcModelChanges);
        } else {
            System.out.println("IfcLightFixtureType - createInstance version IFC inconnue !");
            return null;
        }
    }

    private static IfcLightFixtureType createInstance_Ifc2x3(IfcModel ifcModel, String name, List<IDataXfcModelChange> dataXfcModelChanges) {
        // The global id comes from a static helper inherited from the superclass chain, and the
        // remaining seven attributes are null.
        IfcLightFixtureType newIfcObj = new IfcLightFixtureType.Ifc2x3.Instance(createIfcGloballyUniqueId_Ifc2x3(),
                new IfcOwnerHistory.Ifc2x3.Instance(), new IfcLabel.Ifc2x3(name, true), null, null, null, null, null, null, null);
        DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel, newIfcObj);
        dataXfcModelChanges.add(addObjectsModelChange);
        return newIfcObj;
    }

    private static IfcLightFixtureType createInstance_Ifc4(IfcModel ifcModel, String name, List<IDataXfcModelChange> dataXfcModelChanges) {
        IfcLightFixtureType newIfcObj = new IfcLightFixtureType.Ifc4.Instance(createIfcGloballyUniqueId_Ifc4(), new IfcOwnerHistory.Ifc4.Instance(), new IfcLabel.Ifc4(name, true), null, null, null, null, null, null, null);
        DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel, newIfcObj);
        dataXfcModelChanges.add(addObjectsModelChange);
        return newIfcObj;
    }
}
