/*
 * Builds a shading-device type object for a model's schema, returning it without recording it
 * anywhere. Only IFC4 creates an entity. The IFC2x3 builder returns null, and an unknown schema
 * prints a message to standard output and returns null.
 */
package com.vallarex.xfc.typeobject;

import com.welvorix.ifctoolbox.ifc.IfcLabel;
import com.welvorix.ifctoolbox.ifc.IfcOwnerHistory;
import com.welvorix.ifctoolbox.ifc.IfcShadingDeviceType;
import com.welvorix.ifctoolbox.ifc.IfcTypeObject;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.xfc.Xfc;

public class XfcShadingDeviceType extends XfcBuildingElementType {
    /**
     * The schema string is compared case-insensitively against IFC2x3, then IFC4. A null string
     * reaches the else branch.
     */
    public static IfcTypeObject createInstance( IfcModel ifcModel, String name) {
        if (Xfc.IFC2X3.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
            return createInstance_Ifc2x3(ifcModel, name);
        } else if (Xfc.IFC4.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
            return createInstance_Ifc4(ifcModel, name);
        } else{
            System.out.println("XfcShadingDeviceType createInstance version inconnue !");
            return null;
        }
    }
    private static IfcTypeObject createInstance_Ifc2x3( IfcModel  ifcModel, String name){
        //welvorix there is no IFcShadingDeviceType for Ifc2x3 version
        return null;
    }

    private static IfcTypeObject createInstance_Ifc4( IfcModel  ifcModel, String name){
        // Ten arguments: IFC4 GlobalId from the inherited helper, a new empty owner history, the
        // name label, then seven optional attributes ending with the predefined type, all null.
        return new IfcShadingDeviceType.Ifc4.Instance(
                createIfcGloballyUniqueId_Ifc4(),
                new IfcOwnerHistory.Ifc4.Instance(),
                new IfcLabel.Ifc4(name,true),
                null,   // IfcText description welvorix
                null,   // IfcLabel ApplicableOccurence welvorix
                null,   // RelatedObjects welvorix
                null,   // HasPropertySets welvorix
                null,   // HasAssociations welvorix
                null,   // Tag welvorix
                null    // PredefinedType welvorix
        );
    }

}
