package com.vallarex.xfc.element;

import com.welvorix.ifctoolbox.ifc.IfcGloballyUniqueId;
import com.welvorix.ifctoolbox.ifc.IfcLabel;
import com.welvorix.ifctoolbox.ifc.IfcOwnerHistory;
import com.welvorix.ifctoolbox.ifc.IfcReinforcingBar;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.xfc.Xfc;
import com.vallarex.xfc.modelchange.DataXfcAddObjectsModelChange;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;

import java.util.List;

/**
 * Static factory for IfcReinforcingBar entities, supporting Ifc2x3 and Ifc4. An unknown schema
 * yields null.
 */
public class XfcReinforcingBar extends XfcBuildingElement {

    /*
    IfcRoot:
        _GlobalId               / GlobalId                  IfcGloballyUniqueId		    V
        _OwnerHistory           / OwnerHistory             IfcOwnerHistory

    IfcRoot<-IfcObjectDefinition<-IfcObject:
        _Name                   / Name                     IfcLabel					    V

    */

    /**
     * Création d'un IfcReinforcingBar
     * @param ifcModel : le modèle auquel ajouter le nouvel élément. Attention : le modèle doit être cohérent vs l'élément à créer (schémas identiques)
     * @param name : le nom de l'élément à créer (attribut commun à toutes les entités du patron IfcRoot)
     * @param uuid : l'identifiant global de l'élément à créer
     * @param dataXfcModelChanges : la liste de changements à mettre à jour
     * @return l'IfcReinforcingBar créé, ou null si le schéma n'est pas géré
     */
    public static IfcReinforcingBar createInstance(IfcModel ifcModel, String name, String uuid, List<IDataXfcModelChange> dataXfcModelChanges){
        // Matching ignores case. The branch fixes which schema's classes are used, so it must
        // agree with the target model.
        if (Xfc.IFC2X3.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
            // Ajout Schema Ifc2x3
            return XfcReinforcingBar.createInstance_Ifc2x3(ifcModel, name, uuid, dataXfcModelChanges);
        } else if (Xfc.IFC4.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
            // Ajout Schema Ifc4
            return XfcReinforcingBar.createInstance_Ifc4(ifcModel, name, uuid, dataXfcModelChanges);
        } else {
            // For an unrecognised schema only a console line is written; the change list is not
            // touched.
            System.out.println("IfcReinforcingBar   - createInstance version IFC inconnue !");
            return null;
        }
    }

    /**
     * Création d'un IfcReinforcingBar - Ifc2x3
     * @param ifcModel : le modèle auquel ajouter le nouvel élément
     * @param name : le nom de l'élément à créer (attribut commun à toutes les entités du patron IfcRoot)
     * @param uuid : l'identifiant global de l'élément à créer
     * @param dataXfcModelChanges : la liste de changements à mettre à jour
     * @return l'IfcReinforcingBar créé
     */
    private static IfcReinforcingBar createInstance_Ifc2x3(IfcModel ifcModel, String name, String uuid, List<IDataXfcModelChange> dataXfcModelChanges){

        // IfcRoot
        // IfcOwnerHistory.Ifc2x3
        IfcOwnerHistory.Ifc2x3 ownerHistory = new IfcOwnerHistory.Ifc2x3.Instance();

        // IfcObject
        IfcLabel.Ifc2x3 ifcName = new IfcLabel.Ifc2x3(name, true);

        // IfcReinforcingBar
        // NA

        // création IfcReinforcingBar.Ifc2x3
        IfcReinforcingBar.Ifc2x3 newIfcObj = new IfcReinforcingBar.Ifc2x3.Instance(
                new IfcGloballyUniqueId.Ifc2x3(uuid, true), // GlobalId
                ownerHistory, // OwnerHistory
                ifcName, // Name
                null, // Description
                null, // ObjectType
                null, // ObjectPlacement
                null, // Representation
                null, // Tag
                null, // SteelGrade
                null, // NominalDiameter
                null, // CrossSectionArea
                null, // BarLength
                null, // BarRole
                null  // BarSurface
        );

        // Créer le DataXfcModelChange de type DataXfcAddObjectsModelChange et l'ajouter à la liste
        DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel, newIfcObj);
        // The add change is appended before returning, so every returned bar has its change in the
        // list. A null or read-only list makes add throw.
        dataXfcModelChanges.add(addObjectsModelChange);

        // The Ifc2x3 constructor takes fourteen arguments, the thirteenth being BarRole. Steel
        // grade, diameter, area, length and surface are all left null.
        return newIfcObj;
    }

    /**
     * Création d'un IfcReinforcingBar - Ifc4
     * @param ifcModel : le modèle auquel ajouter le nouvel élément
     * @param name : le nom de l'élément à créer (attribut commun à toutes les entités du patron IfcRoot)
     * @param uuid : l'identifiant global de l'élément à créer
     * @param dataXfcModelChanges : la liste de changements à mettre à jour
     * @return l'IfcReinforcingBar créé
     */
    private static IfcReinforcingBar createInstance_Ifc4(IfcModel ifcModel, String name, String uuid, List<IDataXfcModelChange> dataXfcModelChanges){

        // IfcRoot
        // IfcOwnerHistory.Ifc4
        IfcOwnerHistory.Ifc4 ownerHistory = new IfcOwnerHistory.Ifc4.Instance();

        // IfcObject
        IfcLabel.Ifc4 ifcName = new IfcLabel.Ifc4(name, true);

        // IfcReinforcingBar
        // NA

        // création IfcReinforcingBar.Ifc4
        IfcReinforcingBar.Ifc4 newIfcObj = new IfcReinforcingBar.Ifc4.Instance(
                new IfcGloballyUniqueId.Ifc4(uuid, true), // GlobalId
                ownerHistory, // OwnerHistory
                ifcName, // Name
                null, // Description
                null, // ObjectType
                null, // ObjectPlacement
                null, // Representation
                null, // Tag
                null, // SteelGrade
                null, // NominalDiameter
                null, // CrossSectionArea
                null, // BarLength
                null, // PredefinedType
                null // BarSurface
        );

        // Créer le DataXfcModelChange de type DataXfcAddObjectsModelChange et l'ajouter à la liste
        DataXfcAddObjectsModelChange addObjectsModelChange = new DataXfcAddObjectsModelChange(ifcModel, newIfcObj);
        // Ifc4 branch; the change is recorded before the object is handed back.
        dataXfcModelChanges.add(addObjectsModelChange);

        // The Ifc4 constructor also takes fourteen arguments, but the thirteenth is PredefinedType
        // instead of BarRole. Keep positions aligned when filling either one.
        return newIfcObj;
    }

}
