/*
 * Builds a new chimney type from a model's schema string. Only the IFC4 branch produces an object,
 * and every other path ends in null, so callers must check the result.
 */
package com.vallarex.xfc.typeobject;

import com.welvorix.ifctoolbox.ifc.IfcChimneyType;
import com.welvorix.ifctoolbox.ifc.IfcLabel;
import com.welvorix.ifctoolbox.ifc.IfcOwnerHistory;
import com.welvorix.ifctoolbox.ifc.IfcTypeObject;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.xfc.Xfc;

public class XfcChimneyType extends XfcBuildingElementType {

    public static IfcTypeObject createInstance(IfcModel ifcModel, String name) {
        if (Xfc.IFC2X3.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
            return createInstance_Ifc2x3(ifcModel, name);

        } else if (Xfc.IFC4.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
            return createInstance_Ifc4(ifcModel, name);

        } else {
            // An unrecognised schema only prints a notice to standard output and then falls
            // through to the shared null return below.
            System.out.println("XfcChimneyType createInstance version inconnue !");
        }
        return null;
    }

    // No chimney type is created for IFC2x3 models.
    private static IfcTypeObject createInstance_Ifc2x3(IfcModel ifcModel, String name) {
        return null;
    }


    private static IfcTypeObject createInstance_Ifc4(IfcModel ifcModel, String name) {
        // This gets a fresh global id and an empty owner history, the name goes into the label,
        // and the seven trailing attributes stay null.
        return new IfcChimneyType.Ifc4.Instance(createIfcGloballyUniqueId_Ifc4(),
                new IfcOwnerHistory.Ifc4.Instance(), new IfcLabel.Ifc4(name, true), null, null, null, null, null, null,
                null);
    }

}
