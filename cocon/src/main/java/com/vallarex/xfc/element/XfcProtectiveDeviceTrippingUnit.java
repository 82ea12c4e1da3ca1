package com.vallarex.xfc.element;

import com.welvorix.ifctoolbox.ifc.IfcGloballyUniqueId;
import com.welvorix.ifctoolbox.ifc.IfcLabel;
import com.welvorix.ifctoolbox.ifc.IfcOwnerHistory;
import com.welvorix.ifctoolbox.ifc.IfcProtectiveDeviceTrippingUnit;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.xfc.Xfc;
import com.vallarex.xfc.modelchange.DataXfcAddObjectsModelChange;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;

import java.util.List;

/**
 * Static factory for IfcProtectiveDeviceTrippingUnit entities. Like the protective device, it
 * builds only Ifc4 objects and returns null for any other schema.
 */
public class XfcProtectiveDeviceTrippingUnit extends XfcBuildingElement {

    /*
    IfcRoot:
        _GlobalId               / GlobalId                  IfcGloballyUniqueId		    V
        _OwnerHistory           / OwnerHistory             IfcOwnerHistory

    IfcRoot<-IfcObjectDefinition<-IfcObject:
        _Name                   / Name                     IfcLabel					    V

    */

    /**
     * Création d'un IfcProtectiveDeviceTrippingUnit
     * @param ifcModel : le modèle auquel ajouter le nouvel élément. Attention : le modèle doit être cohérent vs l'élément à créer (schémas identiques)
     * @param name : le nom de l'élément à créer (attribut commun à toutes les entités du patron IfcRoot)
     * @param uuid : l'identifiant global de l'élément à créer
     * @param dataXfcModelChanges : la liste de changements à mettre à jour
     * @return l'IfcProtectiveDeviceTrippingUnit créé, ou null si le schéma n'est pas géré
     */
    public static IfcProtectiveDeviceTrippingUnit createInstance(IfcModel ifcModel, String name, String uuid, List<IDataXfcModelChange> dataXfcModelChanges){
        // The comparison ignores case. For Ifc2x3 the method returns null without a message and
        // without touching dataXfcModelChanges, so the caller cannot tell this case apart from an
        // unknown schema except by the console output.
        if (Xfc.IFC2X3.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
            // Schema Ifc2x3 non géré
            return null;
        } else if (Xfc.IFC4.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
            // Ajout Schema Ifc4
            return XfcProtectiveDeviceTrippingUnit.createInstance_Ifc4(ifcModel, name, uuid, dataXfcModelChanges);
        } else {
            // This message goes to standard output only; no exception is thrown. Callers must
            // handle the null return themselves.
            System.out.println("IfcProtectiveDeviceTrippingUnit - createInstance version IFC inconnue !");
            return null;
        }
    }

    /**
     * Création d'un IfcProtectiveDeviceTrippingUnit - Ifc4
     * @param ifcModel : le modèle auquel ajouter le nouvel élément
     * @param name : le nom de l'élément à créer (attribut commun à toutes les entités du patron IfcRoot)
     * @param uuid : l'identifiant global de l'élément à créer
     * @param dataXfcModelChanges : la liste de changements à mettre à jour
     * @return l'IfcProtectiveDeviceTrippingUnit créé
     */
    private static IfcProtectiveDeviceTrippingUnit createInstance_Ifc4(IfcModel ifcModel, String name, String uuid, List<IDataXfcModelChange> dataXfcModelChanges){

        // IfcRoot
        // IfcOwnerHistory.Ifc4
        IfcOwnerHistory.Ifc4 ownerHistory = new IfcOwnerHistory.Ifc4.Instance();

        // IfcObject
        IfcLabel.Ifc4 ifcName = new IfcLabel.Ifc4(name, true);

        // IfcProtectiveDeviceTrippingUnit
        // NA

        // création IfcProtectiveDeviceTrippingUnit.Ifc4
        IfcProtectiveDeviceTrippingUnit.Ifc4 newIfcObj = new IfcProtectiveDeviceTrippingUnit.Ifc4.Instance(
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
        // Adding to the list must happen before the return. A caller holding a non-null result can
        // rely on the list containing its add change. The list must be non-null and modifiable, or
        // add throws.
        dataXfcModelChanges.add(addObjectsModelChange);

        // Only GlobalId, OwnerHistory and Name are filled; every other attribute of the returned
        // object is left null.
        return newIfcObj;
    }
}
