/*
 * Creates an IFC4 reinforcing-bar type and records its creation as a model change. createInstance
 * checks the model's schema. For IFC4, the builder constructs the entity, wraps it together with
 * the model in a DataXfcAddObjectsModelChange, appends that change to the caller's list and
 * returns the entity. The caller supplies the list and collects the recorded changes from it.
 */
package com.vallarex.xfc.typeobject;

import com.welvorix.ifctoolbox.ifc.IfcLabel;
import com.welvorix.ifctoolbox.ifc.IfcOwnerHistory;
import com.welvorix.ifctoolbox.ifc.IfcReinforcingBarType;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.xfc.Xfc;
import com.vallarex.xfc.modelchange.DataXfcAddObjectsModelChange;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;

import java.util.List;

public class XfcReinforcingBarType extends XfcElementType {

    public static IfcReinforcingBarType createInstance (IfcModel ifcModel,
                                                        String name,
                                                        List<IDataXfcModelChange> dataXfcModelChanges){
        // An IFC2x3 model yields null silently. No message is printed and nothing is added to the
        // list.
        if(Xfc.IFC2X3.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
            return null;
        }else if(Xfc.IFC4.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
            return createInstance_Ifc4(ifcModel, name, dataXfcModelChanges);
        }else {
            System.out.println("IfcReinforcingBarType  - createInstance version IFC inconnue !");
            return null;
        }
    }

    /**
     * The list must be non-null and modifiable, or add throws. The change is appended only after
     * the constructor returns, so a failing constructor leaves the list unchanged.
     */
    private static IfcReinforcingBarType createInstance_Ifc4(IfcModel ifcModel,
                                                             String name,
                                                             List<IDataXfcModelChange> dataXfcModelChanges) {
        // Sixteen arguments: GlobalId, owner history and name, then seven shared type attributes
        // and six bar attributes (surface, bending code, bending parameters, diameter, area,
        // length), all null.
        IfcReinforcingBarType newIfcObj = new IfcReinforcingBarType.Ifc4.Instance(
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
                null,   // barSurface IfcReinforcingBarSurfaceEnum,
                null,   // bendingShapeCode
                null,   // bendingParameters
                null,   // nominalDiameter IfcPositiveLengthMeasure,
                null,   // crossSectionArea IfcAreaMeasure,
                null    // barLength IfcPositiveLengthMeasure
        );
        //ajout de l'entité dans modelChanges
        DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel, newIfcObj);
        dataXfcModelChanges.add(addObjectsModelChange);
        return newIfcObj;
    }

}
