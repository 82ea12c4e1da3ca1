/*
 * Creates a space-heater type for either IFC2x3 or IFC4 and records each creation as a model
 * change. createInstance picks a builder by comparing the model's schema string with the two
 * constants. Each builder constructs the entity with only GlobalId, owner history and name set,
 * wraps it with the model in a DataXfcAddObjectsModelChange, appends that to the caller's list and
 * returns the entity. An unknown schema prints a message and returns null.
 */
package com.vallarex.xfc.typeobject;

import com.welvorix.ifctoolbox.ifc.IfcLabel;
import com.welvorix.ifctoolbox.ifc.IfcOwnerHistory;
import com.welvorix.ifctoolbox.ifc.IfcSpaceHeaterType;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.xfc.Xfc;
import com.vallarex.xfc.modelchange.DataXfcAddObjectsModelChange;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;

import java.util.List;

public class XfcSpaceHeaterType extends XfcElementType {

    public static IfcSpaceHeaterType createInstance (IfcModel ifcModel,
                                                     String name,
                                                     List<IDataXfcModelChange> dataXfcModelChanges){
        // Comparison ignores case and tests IFC2x3 first. A null schema string fails both tests
        // and goes to the else branch.
        if(Xfc.IFC2X3.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
            return createInstance_Ifc2x3(ifcModel, name, dataXfcModelChanges);
        }else if(Xfc.IFC4.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
            return createInstance_Ifc4(ifcModel, name, dataXfcModelChanges);
        }else {
            System.out.println("IfcSpaceHeaterType - createInstance version IFC inconnue !");
            return null;
        }
    }

    /**
     * Ten arguments in attribute order: IFC2x3 GlobalId from the inherited helper, a new empty
     * owner history, the name label, then seven optional attributes passed as null.
     */
    private static IfcSpaceHeaterType createInstance_Ifc2x3(   IfcModel ifcModel,
                                                            String name,
                                                            List<IDataXfcModelChange> dataXfcModelChanges) {
        IfcSpaceHeaterType newIfcObj = new IfcSpaceHeaterType.Ifc2x3.Instance(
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
        // Appended after the constructor returns, so only fully built entities are recorded. The
        // list must be non-null and modifiable, or add throws.
        dataXfcModelChanges.add(addObjectsModelChange);
        return newIfcObj;
    }

    /**
     * Same flow as the IFC2x3 builder with IFC4 classes. The last slot is the predefined type,
     * left null.
     */
    private static IfcSpaceHeaterType createInstance_Ifc4(IfcModel ifcModel,
                                                          String name,
                                                          List<IDataXfcModelChange> dataXfcModelChanges) {
        IfcSpaceHeaterType newIfcObj = new IfcSpaceHeaterType.Ifc4.Instance(
                createIfcGloballyUniqueId_Ifc4(),
                new IfcOwnerHistory.Ifc4.Instance(),
                new IfcLabel.Ifc4(name,true),
                null,   //.. welvorix IfcText Description
                null,   //.. welvorix IfcLabel ApplicableOccurrence
                null,   //welvorix products
                null,   //welvorix HasPropertySets
                null,   //welvorix RepresentationMaps
                null,   //welvorix Tag
                null // welvorix predefinedType IfcSpaceHeaterTypeEnum
        );
        //ajout de l'entité dans modelChanges
        DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel, newIfcObj);
        // One change per call, holding the entity that is returned, so callers see the new type
        // both in the result and in their list.
        dataXfcModelChanges.add(addObjectsModelChange);
        return newIfcObj;
    }
}
