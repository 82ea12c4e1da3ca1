package com.vallarex.xfc.element;

import com.welvorix.ifctoolbox.ifc.IfcGloballyUniqueId;
import com.welvorix.ifctoolbox.ifc.IfcLabel;
import com.welvorix.ifctoolbox.ifc.IfcOwnerHistory;
import com.welvorix.ifctoolbox.ifc.IfcProtectiveDevice;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.xfc.Xfc;
import com.vallarex.xfc.modelchange.DataXfcAddObjectsModelChange;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;

import java.util.List;

/**
 * Static factory for IfcProtectiveDevice entities. Only the Ifc4 schema produces an object; every
 * other schema string yields null.
 */
public class XfcProtectiveDevice extends XfcBuildingElement {

    /*
    IfcRoot:
        _GlobalId               / GlobalId                  IfcGloballyUniqueId		    V
        _OwnerHistory           / OwnerHistory             IfcOwnerHistory

    IfcRoot<-IfcObjectDefinition<-IfcObject:
        _Name                   / Name                     IfcLabel					    V

    */

    /**
     * Création d'un IfcProtectiveDevice
     * @param ifcModel : le modèle auquel ajouter le nouvel élément. Attention : le modèle doit être cohérent vs l'élément à créer (schémas identiques)
     * @param name : le nom de l'élément à créer (attribut commun à toutes les entités du patron IfcRoot)
     * @param uuid : l'identifiant global de l'élément à créer
     * @param dataXfcModelChanges : la liste de changements à mettre à jour
     * @return l'IfcProtectiveDevice créé, ou null si le schéma n'est pas géré
     */
    public static IfcProtectiveDevice createInstance(IfcModel ifcModel, String name, String uuid, List<IDataXfcModelChange> dataXfcModelChanges){
        // The schema string is compared ignoring case, so "IFC4" and "ifc4" match alike. Ifc2x3
        // returns null silently: nothing is printed and nothing is added to the change list.
        if (Xfc.IFC2X3.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
            // Schema Ifc2x3 non géré
            return null;
        } else if (Xfc.IFC4.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
            // Ajout Schema Ifc4
            return XfcProtectiveDevice.createInstance_Ifc4(ifcModel, name, uuid, dataXfcModelChanges);
        } else {
            // An unrecognised schema is only reported on standard output. The caller gets null and
            // the change list is untouched, so a null result must be checked before use.
            System.out.println("IfcProtectiveDevice  - createInstance version IFC inconnue !");
            return null;
        }
    }

    /**
     * Création d'un IfcProtectiveDevice - Ifc4
     * @param ifcModel : le modèle auquel ajouter le nouvel élément
     * @param name : le nom de l'élément à créer (attribut commun à toutes les entités du patron IfcRoot)
     * @param uuid : l'identifiant global de l'élément à créer
     * @param dataXfcModelChanges : la liste de changements à mettre à jour
     * @return l'IfcProtectiveDevice créé
     */
    private static IfcProtectiveDevice createInstance_Ifc4(IfcModel ifcModel, String name, String uuid, List<IDataXfcModelChange> dataXfcModelChanges){

        // IfcRoot
        // IfcOwnerHistory.Ifc4
        IfcOwnerHistory.Ifc4 ownerHistory = new IfcOwnerHistory.Ifc4.Instance();

        // IfcObject
        IfcLabel.Ifc4 ifcName = new IfcLabel.Ifc4(name, true);

        // IfcProtectiveDevice
        // NA

        // création IfcProtectiveDevice.Ifc4
        IfcProtectiveDevice.Ifc4 newIfcObj = new IfcProtectiveDevice.Ifc4.Instance(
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
        // The change is recorded before the object is returned, so every non-null result has a
        // matching add change in the list. A null or read-only list makes add throw, and then no
        // object is returned.
        dataXfcModelChanges.add(addObjectsModelChange);

        return newIfcObj;
    }
}
