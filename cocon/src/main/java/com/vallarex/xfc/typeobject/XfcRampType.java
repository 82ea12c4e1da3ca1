/*
 * Creates a ramp type object for a model's schema, but only the IFC4 path constructs one. The
 * IFC2x3 builder returns null. An unrecognised schema also returns null and prints a message to
 * standard output.
 */
package com.vallarex.xfc.typeobject;

import com.welvorix.ifctoolbox.ifc.IfcLabel;
import com.welvorix.ifctoolbox.ifc.IfcOwnerHistory;
import com.welvorix.ifctoolbox.ifc.IfcRampType;
import com.welvorix.ifctoolbox.ifc.IfcTypeObject;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.xfc.Xfc;

public class XfcRampType extends XfcBuildingElementType {
    /**
     * The schema string is compared case-insensitively, IFC2x3 first. A null schema string matches
     * neither and takes the message branch.
     */
    public static IfcTypeObject createInstance( IfcModel ifcModel, String name) {
        if (Xfc.IFC2X3.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
            return createInstance_Ifc2x3(ifcModel, name);
        } else if (Xfc.IFC4.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
            return createInstance_Ifc4(ifcModel, name);
        } else{
            System.out.println("XfcRampType createInstance version inconnue !");
            return null;
        }
    }
    private static IfcTypeObject createInstance_Ifc2x3( IfcModel  ifcModel, String name){
        //welvorix there is no IfcRampType.Ifc2x3 entity
        return null;
    }

    private static IfcTypeObject createInstance_Ifc4( IfcModel  ifcModel, String name){
        // Only the name is supplied by the caller. The GlobalId comes from the inherited IFC4
        // helper, each call gets a new empty owner history, and the seven remaining attributes are
        // null.
        return new IfcRampType.Ifc4.Instance(
                createIfcGloballyUniqueId_Ifc4(),
                new IfcOwnerHistory.Ifc4.Instance(),
                new IfcLabel.Ifc4(name,true),
                null,   //.. welvorix IfcText Description
                null,   //.. welvorix IfcLabel ApplicableOccurrence
                null,   //welvorix products
                null,   //welvorix HasPropertySets
                null,   //welvorix RepresentationMaps
                null,   //welvorix Tag
                null // welvorix PredefinedType
                );
    }

}
