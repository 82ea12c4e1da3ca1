package com.vallarex.xfc.element;

import com.welvorix.ifctoolbox.ifc.IfcGloballyUniqueId;
import com.welvorix.ifctoolbox.ifc.IfcLabel;
import com.welvorix.ifctoolbox.ifc.IfcOwnerHistory;
import com.welvorix.ifctoolbox.ifc.IfcRailing;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.xfc.Xfc;
import com.vallarex.xfc.modelchange.DataXfcAddObjectsModelChange;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;

import java.util.List;

/**
 * Static factory for IfcRailing entities. Unlike the protective device and pump factories, it
 * supports both Ifc2x3 and Ifc4 and returns null only for an unknown schema.
 */
public class XfcRailing extends XfcBuildingElement {

    /*
    IfcRoot:
        _GlobalId               / GlobalId                  IfcGloballyUniqueId		    V
        _OwnerHistory           / OwnerHistory             IfcOwnerHistory

    IfcRoot<-IfcObjectDefinition<-IfcObject:
        _Name                   / Name                     IfcLabel					    V

    */

    /**
     * Création d'un IfcRailing
     * @param ifcModel : le modèle auquel ajouter le nouvel élément. Attention : le modèle doit être cohérent vs l'élément à créer (schémas identiques)
     * @param name : le nom de l'élément à créer (attribut commun à toutes les entités du patron IfcRoot)
     * @param uuid : l'identifiant global de l'élément à créer
     * @param dataXfcModelChanges : la liste de changements à mettre à jour
     * @return l'IfcRailing créé, ou null si le schéma n'est pas géré
     */
    public static IfcRailing createInstance(IfcModel ifcModel, String name, String uuid, List<IDataXfcModelChange> dataXfcModelChanges){
        // The branch decides which schema's entity classes are built, so the schema string must
        // describe the model the object is meant for. Ifc2x3 and Ifc4 classes are not mixed.
        // Matching ignores case.
        if (Xfc.IFC2X3.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
            // Ajout Schema Ifc2x3
            return XfcRailing.createInstance_Ifc2x3(ifcModel, name, uuid, dataXfcModelChanges);
        } else if (Xfc.IFC4.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
            // Ajout Schema Ifc4
            return XfcRailing.createInstance_Ifc4(ifcModel, name, uuid, dataXfcModelChanges);
        } else {
            // Only an unrecognised schema reaches this point; the message goes to standard output
            // and no change is recorded.
            System.out.println("IfcRailing - createInstance version IFC inconnue !");
            return null;
        }
    }

    /**
     * Création d'un IfcRailing - Ifc2x3
     * @param ifcModel : le modèle auquel ajouter le nouvel élément
     * @param name : le nom de l'élément à créer (attribut commun à toutes les entités du patron IfcRoot)
     * @param uuid : l'identifiant global de l'élément à créer
     * @param dataXfcModelChanges : la liste de changements à mettre à jour
     * @return l'IfcRailing créé
     */
    private static IfcRailing createInstance_Ifc2x3(IfcModel ifcModel, String name, String uuid, List<IDataXfcModelChange> dataXfcModelChanges){

        // IfcRoot
        // IfcOwnerHistory.Ifc2x3
        IfcOwnerHistory.Ifc2x3 ownerHistory = new IfcOwnerHistory.Ifc2x3.Instance();

        // IfcObject
        IfcLabel.Ifc2x3 ifcName = new IfcLabel.Ifc2x3(name, true);

        // IfcRailing
        // NA

        // création IfcRailing.Ifc2x3
        IfcRailing.Ifc2x3 newIfcObj = new IfcRailing.Ifc2x3.Instance(
                new IfcGloballyUniqueId.Ifc2x3(uuid, true), // GlobalId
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
        // The add change is recorded before returning, so every Ifc2x3 railing handed back has its
        // change in the list. A null or read-only list makes add throw.
        dataXfcModelChanges.add(addObjectsModelChange);

        // Each call builds its own empty OwnerHistory; none is shared between elements. Name and
        // GlobalId are the only other filled attributes.
        return newIfcObj;
    }

    /**
     * Création d'un IfcRailing - Ifc4
     * @param ifcModel : le modèle auquel ajouter le nouvel élément
     * @param name : le nom de l'élément à créer (attribut commun à toutes les entités du patron IfcRoot)
     * @param uuid : l'identifiant global de l'élément à créer
     * @param dataXfcModelChanges : la liste de changements à mettre à jour
     * @return l'IfcRailing créé
     */
    private static IfcRailing createInstance_Ifc4(IfcModel ifcModel, String name, String uuid, List<IDataXfcModelChange> dataXfcModelChanges){

        // IfcRoot
        // IfcOwnerHistory.Ifc4
        IfcOwnerHistory.Ifc4 ownerHistory = new IfcOwnerHistory.Ifc4.Instance();

        // IfcObject
        IfcLabel.Ifc4 ifcName = new IfcLabel.Ifc4(name, true);

        // IfcRailing
        // NA

        // création IfcRailing.Ifc4
        IfcRailing.Ifc4 newIfcObj = new IfcRailing.Ifc4.Instance(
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
        // Same ordering as the Ifc2x3 branch: the change is appended first, then the object is
        // returned.
        dataXfcModelChanges.add(addObjectsModelChange);

        // The Ifc4 railing ends with PredefinedType, left null like every attribute except
        // GlobalId, OwnerHistory and Name.
        return newIfcObj;
    }

}
