/*
 * Builds a ramp-flight type object whose entity classes match the schema of a given model, either
 * IFC2x3 or IFC4. createInstance reads the model's schema string and dispatches to one private
 * builder. The object is returned without being recorded anywhere. Each builder sets the GlobalId,
 * a new empty owner history and the name label, and passes null for every other attribute.
 */
package com.vallarex.xfc.typeobject;

import com.welvorix.ifctoolbox.ifc.IfcLabel;
import com.welvorix.ifctoolbox.ifc.IfcOwnerHistory;
import com.welvorix.ifctoolbox.ifc.IfcRampFlightType;
import com.welvorix.ifctoolbox.ifc.IfcTypeObject;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.xfc.Xfc;

public class XfcRampFlightType extends XfcBuildingElementType {
    /**
     * Any other schema returns null after printing to standard output. That includes a null schema
     * string, because equalsIgnoreCase(null) is false.
     */
    public static IfcTypeObject createInstance( IfcModel ifcModel, String name) {
        if (Xfc.IFC2X3.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
            return createInstance_Ifc2x3(ifcModel, name);
        } else if (Xfc.IFC4.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
            return createInstance_Ifc4(ifcModel, name);
        } else{
            System.out.println("XfcRampFlightType createInstance version inconnue !");
            return null;
        }
    }
    private static IfcTypeObject createInstance_Ifc2x3( IfcModel  ifcModel, String name){
        // Arguments follow the entity's attribute order: GlobalId, OwnerHistory and Name, then
        // seven optional attributes, all null.
        return new IfcRampFlightType.Ifc2x3.Instance(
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

    /**
     * Same ten-argument layout as the IFC2x3 builder, built from IFC4 classes, with the last slot
     * holding the predefined type.
     */
    private static IfcTypeObject createInstance_Ifc4( IfcModel  ifcModel, String name){
        return new IfcRampFlightType.Ifc4.Instance(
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
