/*
 * Creates an IFC4 reinforcing-mesh type and records it as an add-object model change in a list
 * supplied by the caller. createInstance checks the model's schema and calls the IFC4 builder only
 * for IFC4. The builder constructs the entity, wraps it with the model in a
 * DataXfcAddObjectsModelChange, appends the change and returns the same entity. Other schemas
 * return null and add nothing to the list.
 */
package com.vallarex.xfc.typeobject;

import com.welvorix.ifctoolbox.ifc.IfcLabel;
import com.welvorix.ifctoolbox.ifc.IfcOwnerHistory;
import com.welvorix.ifctoolbox.ifc.IfcReinforcingMeshType;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.xfc.Xfc;
import com.vallarex.xfc.modelchange.DataXfcAddObjectsModelChange;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;

import java.util.List;

public class XfcReinforcingMeshType extends XfcElementType {

    public static IfcReinforcingMeshType createInstance (IfcModel ifcModel,
                                                        String name,
                                                        List<IDataXfcModelChange> dataXfcModelChanges){
        // IFC2x3 has no builder here, so it returns null without a message and leaves the list
        // untouched.
        if(Xfc.IFC2X3.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
            return null;
        }else if(Xfc.IFC4.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
            return createInstance_Ifc4(ifcModel, name, dataXfcModelChanges);
        }else {
            System.out.println("IfcReinforcingMeshType  - createInstance version IFC inconnue !");
            return null;
        }
    }

    /**
     * dataXfcModelChanges must be non-null and accept add, otherwise the call throws after the
     * entity is built. The change is appended only once construction has succeeded.
     */
    private static IfcReinforcingMeshType createInstance_Ifc4(IfcModel ifcModel,
                                                             String name,
                                                             List<IDataXfcModelChange> dataXfcModelChanges) {
        // Twenty arguments in attribute order: GlobalId, owner history and name, seven shared type
        // attributes, then ten mesh attributes (length, width, two diameters, two areas, two
        // spacings, bending code and parameters). Every argument after the name is null.
        IfcReinforcingMeshType newIfcObj = new IfcReinforcingMeshType.Ifc4.Instance(
                createIfcGloballyUniqueId_Ifc4(),
                new IfcOwnerHistory.Ifc4.Instance(),
                new IfcLabel.Ifc4(name,true),
                null,   //.. welvorix IfcText Description
                null,   //.. welvorix IfcLabel ApplicableOccurrence
                null,   //welvorix products
                null,   //welvorix HasPropertySets
                null,   //welvorix RepresentationMaps
                null,   //welvorix Tag
                null,   // welvorix elementType

                null,   // meshLength IfcPositiveLengthMeasure,
                null,   // meshWidth IfcPositiveLengthMeasure,
                null,   // longitudinalBarNominalDiameter IfcPositiveLengthMeasure,
                null,   // transverseBarNominalDiameter IfcPositiveLengthMeasure,
                null,   // longitudinalBarCrossSectionArea IfcAreaMeasure,
                null,   // transverseBarCrossSectionArea IfcAreaMeasure,
                null,   // longitudinalBarSpacing IfcPositiveLengthMeasure,
                null,   // TransverseBarSpacing IfcPositiveLengthMeasure,
                null,   // bendingShapeCode
                null    // bendingParameters
        );
        //ajout de l'entité dans modelChanges
        DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel, newIfcObj);
        dataXfcModelChanges.add(addObjectsModelChange);
        return newIfcObj;
    }
}
