/*
 * Creates a civil element type for IFC4 models only. An IFC2x3 model or an unrecognised schema
 * string prints a notice to standard output and yields null, and no change record is produced on
 * any path.
 */
package com.vallarex.xfc.typeobject;

import com.welvorix.ifctoolbox.ifc.IfcCivilElementType;
import com.welvorix.ifctoolbox.ifc.IfcLabel;
import com.welvorix.ifctoolbox.ifc.IfcOwnerHistory;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.xfc.Xfc;

public class XfcCivilElementType extends XfcElementType {

    public static IfcCivilElementType createInstance(IfcModel ifcModel, String name) {
        if (Xfc.IFC2X3.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
            System.out.println("IfcCivilElementType  - n'existe pas en IFC2x3 !");
            return null;
        } else if (Xfc.IFC4.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
            return createInstance_Ifc4(ifcModel, name);
        } else {
            System.out.println("IfcCivilElementType  - createInstance version IFC inconnue !");
            return null;
        }
    }

    private static IfcCivilElementType createInstance_Ifc4(IfcModel ifcModel, String name) {
        // The six attributes after the label stay null, so the type starts with only an id, an
        // empty owner history and its name.
        return new IfcCivilElementType.Ifc4.Instance(createIfcGloballyUniqueId_Ifc4(),
                new IfcOwnerHistory.Ifc4.Instance(), new IfcLabel.Ifc4(name, true), null, null, null, null, null, null);
    }

}
