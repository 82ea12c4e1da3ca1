package com.vallarex.xfc.element;

import com.welvorix.ifctoolbox.ifc.IfcGloballyUniqueId;
import com.welvorix.ifctoolbox.ifc.IfcLabel;
import com.welvorix.ifctoolbox.ifc.IfcOwnerHistory;
import com.welvorix.ifctoolbox.ifc.IfcReinforcingMesh;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.xfc.Xfc;
import com.vallarex.xfc.modelchange.DataXfcAddObjectsModelChange;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;

import java.util.List;

/**
 * Static factory for IfcReinforcingMesh entities, supporting Ifc2x3 and Ifc4. Only an unknown
 * schema gives null.
 */
public class XfcReinforcingMesh extends XfcBuildingElement {

    /*
    IfcRoot:
        _GlobalId               / GlobalId                  IfcGloballyUniqueId		    V
        _OwnerHistory           / OwnerHistory             IfcOwnerHistory

    IfcRoot<-IfcObjectDefinition<-IfcObject:
        _Name                   / Name                     IfcLabel					    V

    */

    /**
     * Création d'un IfcReinforcingMesh
     * @param ifcModel : le modèle auquel ajouter le nouvel élément. Attention : le modèle doit être cohérent vs l'élément à créer (schémas identiques)
     * @param name : le nom de l'élément à créer (attribut commun à toutes les entités du patron IfcRoot)
     * @param uuid : l'identifiant global de l'élément à créer
     * @param dataXfcModelChanges : la liste de changements à mettre à jour
     * @return l'IfcReinforcingMesh créé, ou null si le schéma n'est pas géré
     */
    public static IfcReinforcingMesh createInstance(IfcModel ifcModel, String name, String uuid, List<IDataXfcModelChange> dataXfcModelChanges){
        // The comparison ignores case. The selected branch determines the entity classes, which
        // must belong to the same schema as the model.
        if (Xfc.IFC2X3.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
            // Ajout Schema Ifc2x3
            return XfcReinforcingMesh.createInstance_Ifc2x3(ifcModel, name, uuid, dataXfcModelChanges);
        } else if (Xfc.IFC4.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
            // Ajout Schema Ifc4
            return XfcReinforcingMesh.createInstance_Ifc4(ifcModel, name, uuid, dataXfcModelChanges);
        } else {
            // An unrecognised schema is reported on standard output only, with no recorded change
            // and a null result.
            System.out.println("IfcReinforcingMesh   - createInstance version IFC inconnue !");
            return null;
        }
    }

    /**
     * Création d'un IfcReinforcingMesh - Ifc2x3
     * @param ifcModel : le modèle auquel ajouter le nouvel élément
     * @param name : le nom de l'élément à créer (attribut commun à toutes les entités du patron IfcRoot)
     * @param uuid : l'identifiant global de l'élément à créer
     * @param dataXfcModelChanges : la liste de changements à mettre à jour
     * @return l'IfcReinforcingMesh créé
     */
    private static IfcReinforcingMesh createInstance_Ifc2x3(IfcModel ifcModel, String name, String uuid, List<IDataXfcModelChange> dataXfcModelChanges){

        // IfcRoot
        // IfcOwnerHistory.Ifc2x3
        IfcOwnerHistory.Ifc2x3 ownerHistory = new IfcOwnerHistory.Ifc2x3.Instance();

        // IfcObject
        IfcLabel.Ifc2x3 ifcName = new IfcLabel.Ifc2x3(name, true);

        // IfcReinforcingMesh
        // NA

        // création IfcReinforcingMesh.Ifc2x3
        IfcReinforcingMesh.Ifc2x3 newIfcObj = new IfcReinforcingMesh.Ifc2x3.Instance(
                new IfcGloballyUniqueId.Ifc2x3(uuid, true), // GlobalId
                ownerHistory, // OwnerHistory
                ifcName, // Name
                null, // Description
                null, // ObjectType
                null, // ObjectPlacement
                null, // Representation
                null, // Tag
                null, // SteelGrade
                null, // MeshLength
                null, // MeshWidth
                null, // LongitudinalBarNominalDiameter
                null, // TransverseBarNominalDiameter
                null, // LongitudinalBarCrossSectionArea
                null, // TransverseBarCrossSectionArea
                null, // LongitudinalBarSpacing
                null // TransverseBarSpacing
        );

        // Créer le DataXfcModelChange de type DataXfcAddObjectsModelChange et l'ajouter à la liste
        DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel, newIfcObj);
        // The change is appended before the return, so a returned mesh always has its add change.
        // A null or read-only list makes add throw.
        dataXfcModelChanges.add(addObjectsModelChange);

        // The Ifc2x3 constructor takes seventeen arguments ending with TransverseBarSpacing. All
        // mesh dimensions, diameters, areas and spacings are left null.
        return newIfcObj;
    }

    /**
     * Création d'un IfcReinforcingMesh - Ifc4
     * @param ifcModel : le modèle auquel ajouter le nouvel élément
     * @param name : le nom de l'élément à créer (attribut commun à toutes les entités du patron IfcRoot)
     * @param uuid : l'identifiant global de l'élément à créer
     * @param dataXfcModelChanges : la liste de changements à mettre à jour
     * @return l'IfcReinforcingMesh créé
     */
    private static IfcReinforcingMesh createInstance_Ifc4(IfcModel ifcModel, String name, String uuid, List<IDataXfcModelChange> dataXfcModelChanges){

        // IfcRoot
        // IfcOwnerHistory.Ifc4
        IfcOwnerHistory.Ifc4 ownerHistory = new IfcOwnerHistory.Ifc4.Instance();

        // IfcObject
        IfcLabel.Ifc4 ifcName = new IfcLabel.Ifc4(name, true);

        // IfcReinforcingMesh
        // NA

        // création IfcReinforcingMesh.Ifc4
        IfcReinforcingMesh.Ifc4 newIfcObj = new IfcReinforcingMesh.Ifc4.Instance(
                new IfcGloballyUniqueId.Ifc4(uuid, true), // GlobalId
                ownerHistory, // OwnerHistory
                ifcName, // Name
                null, // Description
                null, // ObjectType
                null, // ObjectPlacement
                null, // Representation
                null, // Tag
                null, // SteelGrade
                null, // MeshLength
                null, // MeshWidth
                null, // LongitudinalBarNominalDiameter
                null, // TransverseBarNominalDiameter
                null, // LongitudinalBarCrossSectionArea
                null, // TransverseBarCrossSectionArea
                null, // LongitudinalBarSpacing
                null, // TransverseBarSpacing
                null // PredefinedType
        );

        // Créer le DataXfcModelChange de type DataXfcAddObjectsModelChange et l'ajouter à la liste
        DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel, newIfcObj);
        // Ifc4 branch; as for Ifc2x3, the change is recorded first.
        dataXfcModelChanges.add(addObjectsModelChange);

        // The Ifc4 constructor takes eighteen arguments: the same seventeen plus a trailing
        // PredefinedType. Dropping it would no longer match the constructor.
        return newIfcObj;
    }

}
