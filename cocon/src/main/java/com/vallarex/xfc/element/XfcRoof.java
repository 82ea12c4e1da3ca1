package com.vallarex.xfc.element;

import com.welvorix.ifctoolbox.ifc.IfcGloballyUniqueId;
import com.welvorix.ifctoolbox.ifc.IfcLabel;
import com.welvorix.ifctoolbox.ifc.IfcOwnerHistory;
import com.welvorix.ifctoolbox.ifc.IfcRoof;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.xfc.Xfc;
import com.vallarex.xfc.modelchange.DataXfcAddObjectsModelChange;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;

import java.util.List;

/**
 * Static factory for IfcRoof entities, supporting Ifc2x3 and Ifc4. Null is returned only when the
 * schema is neither.
 */
public class XfcRoof extends XfcBuildingElement {

    /*
    IfcRoot:
        _GlobalId               / GlobalId                  IfcGloballyUniqueId		    V
        _OwnerHistory           / OwnerHistory             IfcOwnerHistory

    IfcRoot<-IfcObjectDefinition<-IfcObject:
        _Name                   / Name                     IfcLabel					    V

    */

    /**
     * Création d'un IfcRoof
     * @param ifcModel : le modèle auquel ajouter le nouvel élément. Attention : le modèle doit être cohérent vs l'élément à créer (schémas identiques)
     * @param name : le nom de l'élément à créer (attribut commun à toutes les entités du patron IfcRoot)
     * @param uuid : l'identifiant global de l'élément à créer
     * @param dataXfcModelChanges : la liste de changements à mettre à jour
     * @return l'IfcRoof créé, ou null si le schéma n'est pas géré
     */
    public static IfcRoof createInstance(IfcModel ifcModel, String name, String uuid, List<IDataXfcModelChange> dataXfcModelChanges){
        // The schema string is matched ignoring case and picks the entity classes; it must agree
        // with the model that receives the roof.
        if (Xfc.IFC2X3.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
            // Ajout Schema Ifc2x3
            return XfcRoof.createInstance_Ifc2x3(ifcModel, name, uuid, dataXfcModelChanges);
        } else if (Xfc.IFC4.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
            // Ajout Schema Ifc4
            return XfcRoof.createInstance_Ifc4(ifcModel, name, uuid, dataXfcModelChanges);
        } else {
            // An unknown schema leads only to a console line; no change is recorded and the caller
            // gets null.
            System.out.println("IfcRoof - createInstance version IFC inconnue !");
            return null;
        }
    }

    /**
     * Création d'un IfcRoof - Ifc2x3
     * @param ifcModel : le modèle auquel ajouter le nouvel élément
     * @param name : le nom de l'élément à créer (attribut commun à toutes les entités du patron IfcRoot)
     * @param uuid : l'identifiant global de l'élément à créer
     * @param dataXfcModelChanges : la liste de changements à mettre à jour
     * @return l'IfcRoof créé
     */
    private static IfcRoof createInstance_Ifc2x3(IfcModel ifcModel, String name, String uuid, List<IDataXfcModelChange> dataXfcModelChanges){

        // IfcRoot
        // IfcOwnerHistory.Ifc2x3
        IfcOwnerHistory.Ifc2x3 ownerHistory = new IfcOwnerHistory.Ifc2x3.Instance();

        // IfcObject
        IfcLabel.Ifc2x3 ifcName = new IfcLabel.Ifc2x3(name, true);

        // IfcRoof
        // NA

        // création IfcRoof.Ifc2x3
        IfcRoof.Ifc2x3 newIfcObj = new IfcRoof.Ifc2x3.Instance(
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
        // The add change is appended before returning, so every returned roof has its change in
        // the list. A null or read-only list makes add throw.
        dataXfcModelChanges.add(addObjectsModelChange);

        // The Ifc2x3 roof ends with ShapeType, while the Ifc4 roof takes PredefinedType in that
        // last position. Both are left null here.
        return newIfcObj;
    }

    /**
     * Création d'un IfcRoof - Ifc4
     * @param ifcModel : le modèle auquel ajouter le nouvel élément
     * @param name : le nom de l'élément à créer (attribut commun à toutes les entités du patron IfcRoot)
     * @param uuid : l'identifiant global de l'élément à créer
     * @param dataXfcModelChanges : la liste de changements à mettre à jour
     * @return l'IfcRoof créé
     */
    private static IfcRoof createInstance_Ifc4(IfcModel ifcModel, String name, String uuid, List<IDataXfcModelChange> dataXfcModelChanges){

        // IfcRoot
        // IfcOwnerHistory.Ifc4
        IfcOwnerHistory.Ifc4 ownerHistory = new IfcOwnerHistory.Ifc4.Instance();

        // IfcObject
        IfcLabel.Ifc4 ifcName = new IfcLabel.Ifc4(name, true);

        // IfcRoof
        // NA

        // création IfcRoof.Ifc4
        IfcRoof.Ifc4 newIfcObj = new IfcRoof.Ifc4.Instance(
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
        // Ifc4 branch; the change is recorded before the object is returned.
        dataXfcModelChanges.add(addObjectsModelChange);

        // Only GlobalId, OwnerHistory and Name are filled; each call builds its own empty
        // OwnerHistory instance.
        return newIfcObj;
    }

}
