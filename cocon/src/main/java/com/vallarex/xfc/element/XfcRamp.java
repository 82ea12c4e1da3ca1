package com.vallarex.xfc.element;

import com.welvorix.ifctoolbox.ifc.IfcGloballyUniqueId;
import com.welvorix.ifctoolbox.ifc.IfcLabel;
import com.welvorix.ifctoolbox.ifc.IfcOwnerHistory;
import com.welvorix.ifctoolbox.ifc.IfcRamp;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.xfc.Xfc;
import com.vallarex.xfc.modelchange.DataXfcAddObjectsModelChange;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;

import java.util.List;

/**
 * Static factory for IfcRamp entities, covering both Ifc2x3 and Ifc4. Null is returned only when
 * the schema string matches neither.
 */
public class XfcRamp extends XfcBuildingElement {

    /*
    IfcRoot:
        _GlobalId               / GlobalId                  IfcGloballyUniqueId		    V
        _OwnerHistory           / OwnerHistory             IfcOwnerHistory

    IfcRoot<-IfcObjectDefinition<-IfcObject:
        _Name                   / Name                     IfcLabel					    V

    */

    /**
     * Création d'un IfcRamp
     * @param ifcModel : le modèle auquel ajouter le nouvel élément. Attention : le modèle doit être cohérent vs l'élément à créer (schémas identiques)
     * @param name : le nom de l'élément à créer (attribut commun à toutes les entités du patron IfcRoot)
     * @param uuid : l'identifiant global de l'élément à créer
     * @param dataXfcModelChanges : la liste de changements à mettre à jour
     * @return l'IfcRamp créé, ou null si le schéma n'est pas géré
     */
    public static IfcRamp createInstance(IfcModel ifcModel, String name, String uuid, List<IDataXfcModelChange> dataXfcModelChanges){
        // Matching ignores case. The chosen branch fixes the entity classes used, so the model's
        // schema must agree with it.
        if (Xfc.IFC2X3.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
            // Ajout Schema Ifc2x3
            return XfcRamp.createInstance_Ifc2x3(ifcModel, name, uuid, dataXfcModelChanges);
        } else if (Xfc.IFC4.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
            // Ajout Schema Ifc4
            return XfcRamp.createInstance_Ifc4(ifcModel, name, uuid, dataXfcModelChanges);
        } else {
            // For an unknown schema a console line is the only signal; no exception, no recorded
            // change.
            System.out.println("IfcRamp - createInstance version IFC inconnue !");
            return null;
        }
    }

    /**
     * Création d'un IfcRamp - Ifc2x3
     * @param ifcModel : le modèle auquel ajouter le nouvel élément
     * @param name : le nom de l'élément à créer (attribut commun à toutes les entités du patron IfcRoot)
     * @param uuid : l'identifiant global de l'élément à créer
     * @param dataXfcModelChanges : la liste de changements à mettre à jour
     * @return l'IfcRamp créé
     */
    private static IfcRamp createInstance_Ifc2x3(IfcModel ifcModel, String name, String uuid, List<IDataXfcModelChange> dataXfcModelChanges){

        // IfcRoot
        // IfcOwnerHistory.Ifc2x3
        IfcOwnerHistory.Ifc2x3 ownerHistory = new IfcOwnerHistory.Ifc2x3.Instance();

        // IfcObject
        IfcLabel.Ifc2x3 ifcName = new IfcLabel.Ifc2x3(name, true);

        // IfcRamp
        // NA

        // création IfcRamp.Ifc2x3
        IfcRamp.Ifc2x3 newIfcObj = new IfcRamp.Ifc2x3.Instance(
                new IfcGloballyUniqueId.Ifc2x3(uuid, true), // GlobalId
                ownerHistory, // OwnerHistory
                ifcName, // Name
                null, // Description
                null, // ObjectType
                null, // ObjectPlacement
                null, // Representation
                null, // Tag
                null // ShapeType
        );

        // Créer le DataXfcModelChange de type DataXfcAddObjectsModelChange et l'ajouter à la liste
        DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel, newIfcObj);
        // The change is appended before the return, so every non-null ramp has its add change in
        // the list. A null or read-only list makes add throw.
        dataXfcModelChanges.add(addObjectsModelChange);

        // In Ifc2x3 the last constructor argument is ShapeType, whereas the Ifc4 constructor takes
        // PredefinedType in that position. Both are left null here.
        return newIfcObj;
    }

    /**
     * Création d'un IfcRamp - Ifc4
     * @param ifcModel : le modèle auquel ajouter le nouvel élément
     * @param name : le nom de l'élément à créer (attribut commun à toutes les entités du patron IfcRoot)
     * @param uuid : l'identifiant global de l'élément à créer
     * @param dataXfcModelChanges : la liste de changements à mettre à jour
     * @return l'IfcRamp créé
     */
    private static IfcRamp createInstance_Ifc4(IfcModel ifcModel, String name, String uuid, List<IDataXfcModelChange> dataXfcModelChanges){

        // IfcRoot
        // IfcOwnerHistory.Ifc4
        IfcOwnerHistory.Ifc4 ownerHistory = new IfcOwnerHistory.Ifc4.Instance();

        // IfcObject
        IfcLabel.Ifc4 ifcName = new IfcLabel.Ifc4(name, true);

        // IfcRamp
        // NA

        // création IfcRamp.Ifc4
        IfcRamp.Ifc4 newIfcObj = new IfcRamp.Ifc4.Instance(
                new IfcGloballyUniqueId.Ifc4(uuid, true), // GlobalId
                ownerHistory, // OwnerHistory
                ifcName, // Name
                null, // Description
                null, // ObjectType
                null, // ObjectPlacement
                null, // Representation
                null, // Tag
                null // PredefinedType
        );

        // Créer le DataXfcModelChange de type DataXfcAddObjectsModelChange et l'ajouter à la liste
        DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel, newIfcObj);
        // Ifc4 branch; the change is recorded first, then the object is returned.
        dataXfcModelChanges.add(addObjectsModelChange);

        // Only GlobalId, OwnerHistory and Name are set on the Ifc4 ramp; a fresh OwnerHistory is
        // built for each call.
        return newIfcObj;
    }

}
