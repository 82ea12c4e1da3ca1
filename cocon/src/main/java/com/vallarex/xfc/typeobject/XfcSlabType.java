/*
 * Builds a slab type object using the entity classes that match the model's schema, IFC2x3 or
 * IFC4. createInstance reads the schema string and calls one private builder. Each builder sets
 * the GlobalId, a new empty owner history and the name, and passes null for the rest. The result
 * is returned without being added to any change list.
 */
package com.vallarex.xfc.typeobject;

import com.welvorix.ifctoolbox.ifc.IfcLabel;
import com.welvorix.ifctoolbox.ifc.IfcOwnerHistory;
import com.welvorix.ifctoolbox.ifc.IfcSlabType;
import com.welvorix.ifctoolbox.ifc.IfcTypeObject;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.xfc.Xfc;

public class XfcSlabType extends XfcBuildingElementType  {
    /**
     * Unrecognised schemas, including a null schema string, print a message and return null.
     */
    public static IfcTypeObject createInstance( IfcModel ifcModel, String name) {
        if (Xfc.IFC2X3.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
            return createInstance_Ifc2x3(ifcModel, name);
        } else if (Xfc.IFC4.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
            return createInstance_Ifc4(ifcModel, name);
        } else{
            System.out.println("XfcSlabType createInstance version inconnue !");
            return null;
        }
    }
    private static IfcTypeObject createInstance_Ifc2x3( IfcModel  ifcModel, String name){
        // Ten arguments in attribute order: GlobalId, OwnerHistory, Name, then seven optional
        // attributes, all null.
        return new IfcSlabType.Ifc2x3.Instance(
                createIfcGloballyUniqueId_Ifc2x3(),
                new IfcOwnerHistory.Ifc2x3.Instance(),
                new IfcLabel.Ifc2x3(name,true),
                null,   //.. welvorix IfcText Description
                null,   //.. welvorix IfcLabel ApplicableOccurrence
                null,   //welvorix products
                null,   //welvorix HasPropertySets
                null,   //welvorix RepresentationMaps
                null,   //welvorix Tag
                null // welvorix elementType
        );
    }

    private static IfcTypeObject createInstance_Ifc4( IfcModel  ifcModel, String name){
        // Mirrors the IFC2x3 builder with IFC4 classes. The last slot holds the predefined type
        // instead.
        return new IfcSlabType.Ifc4.Instance(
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
