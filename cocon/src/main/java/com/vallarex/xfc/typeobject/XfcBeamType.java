/*
 * Builds a new IfcBeamType for the schema of a given model, with a name and every other attribute
 * unset. createInstance reads the model's schema string and delegates to the IFC2x3 or the IFC4
 * builder. Each builder only constructs the object.
 */
package com.vallarex.xfc.typeobject;

import com.welvorix.ifctoolbox.ifc.IfcBeamType;
import com.welvorix.ifctoolbox.ifc.IfcLabel;
import com.welvorix.ifctoolbox.ifc.IfcOwnerHistory;
import com.welvorix.ifctoolbox.ifc.IfcTypeObject;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.xfc.Xfc;

public class XfcBeamType extends XfcBuildingElementType {

    /**
     * Case-insensitive schema dispatch. An unrecognised or null schema string prints a message and
     * falls through to return null.
     */
    public static IfcTypeObject createInstance(IfcModel ifcModel, String name) {
        // Calling equalsIgnoreCase on the constant means a null schema string gives false rather
        // than an exception; ifcModel itself must not be null.
        if (Xfc.IFC2X3.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
            return createInstance_Ifc2x3(ifcModel, name);

        } else if (Xfc.IFC4.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
            return createInstance_Ifc4(ifcModel, name);

        } else {
            System.out.println("XfcBeamType createInstance version inconnue !");
        }
        return null;
    }

    /**
     * The name is used as the label and the other attributes are null. Unlike the builders that
     * take a change list, this one records no model change.
     */
    private static IfcTypeObject createInstance_Ifc2x3(IfcModel ifcModel, String name) {
        // The returned type is not put in the model here, so the caller has to add it. The GUID
        // comes from the inherited generator.
        return new IfcBeamType.Ifc2x3.Instance(createIfcGloballyUniqueId_Ifc2x3(),
                new IfcOwnerHistory.Ifc2x3.Instance(), new IfcLabel.Ifc2x3(name, true), null, null, null, null, null,
                null, null);
    }

    /**
     * IFC4 counterpart with the same unset attributes and no change record.
     */
    private static IfcTypeObject createInstance_Ifc4(IfcModel ifcModel, String name) {
        return new IfcBeamType.Ifc4.Instance(createIfcGloballyUniqueId_Ifc4(),
                new IfcOwnerHistory.Ifc4.Instance(), new IfcLabel.Ifc4(name, true), null, null, null, null, null, null,
                null);
    }

}
