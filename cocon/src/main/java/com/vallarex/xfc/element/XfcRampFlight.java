package com.vallarex.xfc.element;

import com.welvorix.ifctoolbox.ifc.IfcGloballyUniqueId;
import com.welvorix.ifctoolbox.ifc.IfcLabel;
import com.welvorix.ifctoolbox.ifc.IfcOwnerHistory;
import com.welvorix.ifctoolbox.ifc.IfcRampFlight;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.xfc.Xfc;
import com.vallarex.xfc.modelchange.DataXfcAddObjectsModelChange;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;

import java.util.List;

/**
 * Static factory for IfcRampFlight entities, for Ifc2x3 and Ifc4 models. Null comes back only for
 * an unrecognised schema.
 */
public class XfcRampFlight extends XfcBuildingElement {

    /*
    IfcRoot:
        _GlobalId               / GlobalId                  IfcGloballyUniqueId		    V
        _OwnerHistory           / OwnerHistory             IfcOwnerHistory

    IfcRoot<-IfcObjectDefinition<-IfcObject:
        _Name                   / Name                     IfcLabel					    V

    */

    /**
     * Création d'un IfcRampFlight
     * @param ifcModel : le modèle auquel ajouter le nouvel élément. Attention : le modèle doit être cohérent vs l'élément à créer (schémas identiques)
     * @param name : le nom de l'élément à créer (attribut commun à toutes les entités du patron IfcRoot)
     * @param uuid : l'identifiant global de l'élément à créer
     * @param dataXfcModelChanges : la liste de changements à mettre à jour
     * @return l'IfcRampFlight créé, ou null si le schéma n'est pas géré
     */
    public static IfcRampFlight createInstance(IfcModel ifcModel, String name, String uuid, List<IDataXfcModelChange> dataXfcModelChanges){
        // The schema string is compared ignoring case and decides which entity classes are built;
        // it must match the model receiving the object.
        if (Xfc.IFC2X3.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
            // Ajout Schema Ifc2x3
            return XfcRampFlight.createInstance_Ifc2x3(ifcModel, name, uuid, dataXfcModelChanges);
        } else if (Xfc.IFC4.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
            // Ajout Schema Ifc4
            return XfcRampFlight.createInstance_Ifc4(ifcModel, name, uuid, dataXfcModelChanges);
        } else {
            // An unknown schema prints a console message, records no change and returns null, so
            // callers must test the result.
            System.out.println("IfcRampFlight - createInstance version IFC inconnue !");
            return null;
        }
    }

    /**
     * Création d'un IfcRampFlight - Ifc2x3
     * @param ifcModel : le modèle auquel ajouter le nouvel élément
     * @param name : le nom de l'élément à créer (attribut commun à toutes les entités du patron IfcRoot)
     * @param uuid : l'identifiant global de l'élément à créer
     * @param dataXfcModelChanges : la liste de changements à mettre à jour
     * @return l'IfcRampFlight créé
     */
    private static IfcRampFlight createInstance_Ifc2x3(IfcModel ifcModel, String name, String uuid, List<IDataXfcModelChange> dataXfcModelChanges){

        // IfcRoot
        // IfcOwnerHistory.Ifc2x3
        IfcOwnerHistory.Ifc2x3 ownerHistory = new IfcOwnerHistory.Ifc2x3.Instance();

        // IfcObject
        IfcLabel.Ifc2x3 ifcName = new IfcLabel.Ifc2x3(name, true);

        // IfcRampFlight
        // NA

        // création IfcRampFlight.Ifc2x3
        IfcRampFlight.Ifc2x3 newIfcObj = new IfcRampFlight.Ifc2x3.Instance(
                new IfcGloballyUniqueId.Ifc2x3(uuid, true), // GlobalId
                ownerHistory, // OwnerHistory
                ifcName, // Name
                null, // Description
                null, // ObjectType
                null, // ObjectPlacement
                null, // Representation
                null // Tag
        );

        // Créer le DataXfcModelChange de type DataXfcAddObjectsModelChange et l'ajouter à la liste
        DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel, newIfcObj);
        // The change is appended before returning, so a returned flight always has its add change.
        // A null or read-only list makes add throw.
        dataXfcModelChanges.add(addObjectsModelChange);

        // The Ifc2x3 constructor takes eight arguments ending at Tag; it has no PredefinedType,
        // unlike the nine-argument Ifc4 one. Adding an argument here would not match.
        return newIfcObj;
    }

    /**
     * Création d'un IfcRampFlight - Ifc4
     * @param ifcModel : le modèle auquel ajouter le nouvel élément
     * @param name : le nom de l'élément à créer (attribut commun à toutes les entités du patron IfcRoot)
     * @param uuid : l'identifiant global de l'élément à créer
     * @param dataXfcModelChanges : la liste de changements à mettre à jour
     * @return l'IfcRampFlight créé
     */
    private static IfcRampFlight createInstance_Ifc4(IfcModel ifcModel, String name, String uuid, List<IDataXfcModelChange> dataXfcModelChanges){

        // IfcRoot
        // IfcOwnerHistory.Ifc4
        IfcOwnerHistory.Ifc4 ownerHistory = new IfcOwnerHistory.Ifc4.Instance();

        // IfcObject
        IfcLabel.Ifc4 ifcName = new IfcLabel.Ifc4(name, true);

        // IfcRampFlight
        // NA

        // création IfcRampFlight.Ifc4
        IfcRampFlight.Ifc4 newIfcObj = new IfcRampFlight.Ifc4.Instance(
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
        // Same rule as the Ifc2x3 branch: record the add change first, then return.
        dataXfcModelChanges.add(addObjectsModelChange);

        // The Ifc4 flight has a ninth argument, PredefinedType, left null with everything except
        // GlobalId, OwnerHistory and Name.
        return newIfcObj;
    }

}
