/*
 * Creates a sanitary-terminal type for either IFC2x3 or IFC4 and records each creation as a model
 * change. createInstance picks a builder from the model's schema string. Each builder constructs
 * the entity with only GlobalId, owner history and name set, wraps it with the model in a
 * DataXfcAddObjectsModelChange, appends that to the caller's list and returns the entity. An
 * unknown schema prints a message and returns null without touching the list.
 */
package com.vallarex.xfc.typeobject;

import com.welvorix.ifctoolbox.ifc.IfcLabel;
import com.welvorix.ifctoolbox.ifc.IfcOwnerHistory;
import com.welvorix.ifctoolbox.ifc.IfcSanitaryTerminalType;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.xfc.Xfc;
import com.vallarex.xfc.modelchange.DataXfcAddObjectsModelChange;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;

import java.util.List;

public class XfcSanitaryTerminalType extends XfcElementType {

    public static IfcSanitaryTerminalType createInstance (IfcModel ifcModel,
                                                          String name,
                                                          List<IDataXfcModelChange> dataXfcModelChanges){
        // Matching is case-insensitive with IFC2x3 tested first. A null schema string matches
        // neither constant because equalsIgnoreCase(null) returns false.
        if(Xfc.IFC2X3.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
            return createInstance_Ifc2x3(ifcModel, name, dataXfcModelChanges);
        }else if(Xfc.IFC4.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
            return createInstance_Ifc4(ifcModel, name, dataXfcModelChanges);
        }else {
            System.out.println("IfcSanitaryTerminalType - createInstance version IFC inconnue !");
            return null;
        }
    }

    /**
     * Ten arguments in attribute order: the IFC2x3 GlobalId from the inherited helper, a new empty
     * owner history, the name label, then seven optional attributes passed as null.
     */
    private static IfcSanitaryTerminalType createInstance_Ifc2x3(   IfcModel ifcModel,
                                                                    String name,
                                                                    List<IDataXfcModelChange> dataXfcModelChanges) {
        IfcSanitaryTerminalType newIfcObj = new IfcSanitaryTerminalType.Ifc2x3.Instance(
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
        // Appending happens after construction, so the list gains exactly one change per
        // successful call. A null or unmodifiable list throws here, after the entity has been
        // built.
        dataXfcModelChanges.add(addObjectsModelChange);
        return newIfcObj;
    }

    /**
     * Mirrors the IFC2x3 builder with IFC4 classes. Its last argument is the predefined type slot,
     * left null.
     */
    private static IfcSanitaryTerminalType createInstance_Ifc4(IfcModel ifcModel,
                                                              String name,
                                                              List<IDataXfcModelChange> dataXfcModelChanges) {
        IfcSanitaryTerminalType newIfcObj = new IfcSanitaryTerminalType.Ifc4.Instance(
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
        // Same list precondition as the IFC2x3 builder. The returned entity is the one passed to
        // the change.
        dataXfcModelChanges.add(addObjectsModelChange);
        return newIfcObj;
    }

}
