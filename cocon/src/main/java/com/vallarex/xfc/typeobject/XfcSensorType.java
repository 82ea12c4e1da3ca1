/*
 * Creates a sensor type for an IFC2x3 or IFC4 model and records it as an add-object change.
 * createInstance selects a builder from the model's schema string. That builder constructs the
 * entity with only the identity fields and name set, wraps it with the model in a
 * DataXfcAddObjectsModelChange, appends the change to the caller's list, and returns the entity.
 * Unknown schemas print a message and return null, leaving the list as it was.
 */
package com.vallarex.xfc.typeobject;

import com.welvorix.ifctoolbox.ifc.IfcLabel;
import com.welvorix.ifctoolbox.ifc.IfcOwnerHistory;
import com.welvorix.ifctoolbox.ifc.IfcSensorType;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.xfc.Xfc;
import com.vallarex.xfc.modelchange.DataXfcAddObjectsModelChange;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;

import java.util.List;

public class XfcSensorType extends XfcElementType {

    public static IfcSensorType createInstance (IfcModel ifcModel,
                                                String name,
                                                List<IDataXfcModelChange> dataXfcModelChanges){
        // Both comparisons ignore case, and a null schema string fails both and ends in the
        // message branch.
        if(Xfc.IFC2X3.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
            return createInstance_Ifc2x3(ifcModel, name, dataXfcModelChanges);
        }else if(Xfc.IFC4.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
            return createInstance_Ifc4(ifcModel, name, dataXfcModelChanges);
        }else {
            System.out.println("IfcSensorType - createInstance version IFC inconnue !");
            return null;
        }
    }

    /**
     * GlobalId comes from the inherited IFC2x3 helper, owner history is a fresh empty instance,
     * and the name fills the third slot. The seven remaining attributes are null.
     */
    private static IfcSensorType createInstance_Ifc2x3(   IfcModel ifcModel,
                                                                    String name,
                                                                    List<IDataXfcModelChange> dataXfcModelChanges) {
        IfcSensorType newIfcObj = new IfcSensorType.Ifc2x3.Instance(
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
        //ajout de l'entité dans modelChanges
        DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel, newIfcObj);
        // The change is added only after the constructor returns. The list must therefore be
        // non-null and modifiable, or this line throws.
        dataXfcModelChanges.add(addObjectsModelChange);
        return newIfcObj;
    }

    /**
     * Same layout as the IFC2x3 builder but with IFC4 classes. The final null fills the predefined
     * type.
     */
    private static IfcSensorType createInstance_Ifc4(IfcModel ifcModel,
                                                              String name,
                                                              List<IDataXfcModelChange> dataXfcModelChanges) {
        IfcSensorType newIfcObj = new IfcSensorType.Ifc4.Instance(
                createIfcGloballyUniqueId_Ifc4(),
                new IfcOwnerHistory.Ifc4.Instance(),
                new IfcLabel.Ifc4(name,true),
                null,   //.. welvorix IfcText Description
                null,   //.. welvorix IfcLabel ApplicableOccurrence
                null,   //welvorix products
                null,   //welvorix HasPropertySets
                null,   //welvorix RepresentationMaps
                null,   //welvorix Tag
                null    // welvorix predefined type
        );
        //ajout de l'entité dans modelChanges
        DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel, newIfcObj);
        // Exactly one change is appended per call, referring to the entity that is returned.
        dataXfcModelChanges.add(addObjectsModelChange);
        return newIfcObj;
    }
}
