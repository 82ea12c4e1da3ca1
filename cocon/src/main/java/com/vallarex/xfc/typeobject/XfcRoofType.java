/*
 * Builds a roof type object for the schema of a given model. Only IFC4 produces an entity. IFC2x3
 * returns null through its builder, and an unknown schema prints a message to standard output and
 * returns null.
 */
package com.vallarex.xfc.typeobject;

import com.welvorix.ifctoolbox.ifc.IfcLabel;
import com.welvorix.ifctoolbox.ifc.IfcOwnerHistory;
import com.welvorix.ifctoolbox.ifc.IfcRoofType;
import com.welvorix.ifctoolbox.ifc.IfcTypeObject;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.xfc.Xfc;

public class XfcRoofType extends XfcBuildingElementType {
    /**
     * The IFC2x3 constant is tested before IFC4, both case-insensitively. A null schema string
     * falls through to the message branch.
     */
    public static IfcTypeObject createInstance( IfcModel ifcModel, String name) {
        if (Xfc.IFC2X3.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
            return createInstance_Ifc2x3(ifcModel, name);
        } else if (Xfc.IFC4.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
            return createInstance_Ifc4(ifcModel, name);
        } else{
            System.out.println("XfcRoofType createInstance version inconnue !");
            return null;
        }
    }
    private static IfcTypeObject createInstance_Ifc2x3( IfcModel  ifcModel, String name){
        //welvorix there is no IfcRoofType for Ifc2x3 version...
        return null;
    }

    /**
     * Ten arguments: an IFC4 GlobalId from the inherited helper, a new empty owner history, the
     * name label, then seven optional attributes ending with the predefined type, all null.
     */
    private static IfcTypeObject createInstance_Ifc4( IfcModel  ifcModel, String name){
        return new IfcRoofType.Ifc4.Instance(
                createIfcGloballyUniqueId_Ifc4(),
                new IfcOwnerHistory.Ifc4.Instance(),
                new IfcLabel.Ifc4(name,true),
                null,   //IfcText Description welvorix
                null,   //IfcLabel ApplicableOccurrence welvorix
                null,   //products welvorix
                null,   //HasPropertySets welvorix
                null,   //RepresentationMaps welvorix
                null,   //Tag welvorix
                null    //PredefinedType welvorix
                );
    }

}
