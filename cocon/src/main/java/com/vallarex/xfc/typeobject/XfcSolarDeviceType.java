/*
 * Creates an IFC4 solar-device type and records its creation in a caller-supplied list of model
 * changes. createInstance checks the model's schema. For IFC4, the builder constructs the entity,
 * wraps it with the model in a DataXfcAddObjectsModelChange, appends that change and returns the
 * entity. Other schemas return null without adding anything.
 */
package com.vallarex.xfc.typeobject;

import com.welvorix.ifctoolbox.ifc.IfcLabel;
import com.welvorix.ifctoolbox.ifc.IfcOwnerHistory;
import com.welvorix.ifctoolbox.ifc.IfcSolarDeviceType;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.xfc.Xfc;
import com.vallarex.xfc.modelchange.DataXfcAddObjectsModelChange;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;

import java.util.List;

public class XfcSolarDeviceType extends XfcElementType {

    public static IfcSolarDeviceType createInstance (IfcModel ifcModel,
                                                     String name,
                                                     List<IDataXfcModelChange> dataXfcModelChanges){
        // IFC2x3 returns null with no message printed. An unknown schema prints a message first.
        if(Xfc.IFC2X3.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
            return null;
        }else if(Xfc.IFC4.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
            return createInstance_Ifc4(ifcModel, name, dataXfcModelChanges);
        }else {
            System.out.println("IfcSolarDeviceType  - createInstance version IFC inconnue !");
            return null;
        }
    }

    /**
     * The list must be non-null and modifiable. The change is appended only after construction
     * succeeds, so a failing constructor adds nothing.
     */
    private static IfcSolarDeviceType createInstance_Ifc4(IfcModel ifcModel,
                                                          String name,
                                                          List<IDataXfcModelChange> dataXfcModelChanges) {
        // Ten arguments: GlobalId, a new empty owner history and the name label, then seven
        // optional attributes ending with the predefined type, all null.
        IfcSolarDeviceType newIfcObj = new IfcSolarDeviceType.Ifc4.Instance(
                createIfcGloballyUniqueId_Ifc4(),
                new IfcOwnerHistory.Ifc4.Instance(),
                new IfcLabel.Ifc4(name,true),
                null,   //.. welvorix IfcText Description
                null,   //.. welvorix IfcLabel ApplicableOccurrence
                null,   //welvorix products
                null,   //welvorix HasPropertySets
                null,   //welvorix RepresentationMaps
                null,   //welvorix Tag
                null // welvorix predefinedType IfcSolarDeviceTypeEnum

        );
        //ajout de l'entité dans modelChanges
        DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel, newIfcObj);
        // Exactly one change is added per IFC4 call, and it refers to the same entity that is
        // returned.
        dataXfcModelChanges.add(addObjectsModelChange);
        return newIfcObj;
    }

}
