package com.vallarex.xfc;

import com.welvorix.ifctoolbox.ifc.IfcBuilding;
import com.welvorix.ifctoolbox.ifc.IfcBuildingStorey;
import com.welvorix.ifctoolbox.ifc.IfcLabel;
import com.welvorix.ifctoolbox.ifc.IfcObjectDefinition;
import com.welvorix.ifctoolbox.ifc.IfcOwnerHistory;
import com.welvorix.ifctoolbox.ifc.IfcRelAggregates;
import com.welvorix.ifctoolbox.ifc.IfcRelDecomposes;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.welvorix.step.core.SET;
import com.vallarex.xfc.modelchange.DataXfcAddObjectsModelChange;
import com.vallarex.xfc.modelchange.DataXfcDoByIntrospectionModelChange;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;

import java.util.Iterator;
import java.util.List;

/**
 * Spatial structure changes are recorded as IDataXfcModelChange entries for a building. They are
 * later applied or cancelled as a list.
 */
public class XfcBuilding extends XfcSpatialStructureElement {

    /**
     * Crée et ajoute un IfcBuildingStorey au IfcBuilding fourni.
     * La méthode pré-enregistre les modifications minimalement nécessaires
     * à la création du nouvel élément de structure spatiale au modèle fourni.
     * Les modifications sont retournées au travers la liste fourni sous la forme de
     * DataXfcModelChange(s).
     * @param ifcBuilding le IfcBuilding auquel on ajoute un IfcBuildingStorey
     * @param ifcModel le IfcModel contenant le IfcBuilding
     * @param name le nom du nouveau IfcBuildingStorey
     * @param dataXfcModelChanges les DataXfcModelChange générés
     * @return le nouveau IfcBuildingStorey
     */
    @SuppressWarnings("all")
    public static IfcBuildingStorey createBuildingStorey(IfcBuilding ifcBuilding,
                                                   IfcModel ifcModel,
                                                   String name,
                                                   List<IDataXfcModelChange> dataXfcModelChanges
    ) {
        // Only Ifc2x3 and Ifc4 buildings are handled. Any other class throws AssertionError, and a
        // null building throws NullPointerException.
        if (ifcBuilding instanceof IfcBuilding.Ifc2x3) {
            return XfcBuilding.createBuildingStorey_Ifc2x3((IfcBuilding.Ifc2x3) ifcBuilding, ifcModel, name, dataXfcModelChanges);
        } else if (ifcBuilding instanceof IfcBuilding.Ifc4) {
            return XfcBuilding.createBuildingStorey_Ifc4((IfcBuilding.Ifc4) ifcBuilding, ifcModel, name, dataXfcModelChanges);
        } else {
            System.out.println("createBuildingStorey() - Unexpected class for IfcObject: " + ifcBuilding.getClass().getName());
            throw new AssertionError();
        }
    }

    /*
     * Création et ajout d'un IfcBuildingStorey (Ifc2x3) sur un IfcBuilding (Ifc2x3) existant :
     */
    @SuppressWarnings("all")
    private static IfcBuildingStorey.Ifc2x3 createBuildingStorey_Ifc2x3(IfcBuilding.Ifc2x3 ifcObj,
                                                   IfcModel ifcModel,
                                                   String name,
                                                   List<IDataXfcModelChange> dataXfcModelChanges) {

        // Le parent est un élément de composition (Aggregate) :
        // Il faut rechercher la relation d'aggrégation (s'il y en a une) dont il est le RelatingObject
        // Pour y compléter les RelatedObjects.
        boolean relIsNew = true;
        IfcRelDecomposes.Ifc2x3 rel = null;
        IfcRelAggregates.Ifc2x3 relIfcRelAggregates = null;
        // The first IfcRelAggregates found among the building's decompositions is reused, so the
        // storey joins the existing aggregation. A new relation is created only when none exists.
        // Only relIfcRelAggregates is used after the loop.
        SET<IfcRelDecomposes.Ifc2x3> set = ifcObj.getIsDecomposedBy_Inverse();
        if (set != null) {
            Iterator<IfcRelDecomposes.Ifc2x3> iterator = set.iterator();
            while (iterator.hasNext()) {
                rel = iterator.next();
                if (rel instanceof IfcRelAggregates.Ifc2x3) {
                    relIsNew = false;
                    relIfcRelAggregates = (IfcRelAggregates.Ifc2x3) rel;
                    break;
                }
            }
        }

        // Ajout d'un nouvel élément dans la partie aggrégation du parent :
        // 1) Création du nouvel enfant
        IfcBuildingStorey.Ifc2x3 newChild = new IfcBuildingStorey.Ifc2x3.Instance(
                createIfcGloballyUniqueId_Ifc2x3(),
                new IfcOwnerHistory.Ifc2x3.Instance(),  // TODO voir si remplir
                new IfcLabel.Ifc2x3(name, true),
                null, // TODO A REVOIR QUE METTRE EN DESCRIPTION ?
                null,
                null,
                null,
                null,
                null,
                null
        );

        // 2) Si la relation d'agrégation n'existe pas elle est crée (liée au parent) :
        if (relIsNew) {
            // The new relation points to the building and starts with an empty RelatedObjects set.
            // The storey is added to it by the introspection change below, not here.
            relIfcRelAggregates = new IfcRelAggregates.Ifc2x3.Instance(
                    createIfcGloballyUniqueId_Ifc2x3(),
                    new IfcOwnerHistory.Ifc2x3.Instance(),  // TODO voir si remplir
                    null,  // TODO voir si remplir
                    null,  // TODO voir si remplir
                    ifcObj,  // ParentObjectDefinition comme RelatingObject
                    new SET<>()
            );
        }

        // 3) Ajout du nouveau dans la relation d'agrégation
        // Partie agrégation :
        // Ajout du nouvel enfant au Model : dans l'ajout des objets
        // Si la relation d'agrégation a été elle-même ajoutée comme nouvel espace

        DataXfcAddObjectsModelChange addObjectsModelChange
                = new DataXfcAddObjectsModelChange(ifcModel, newChild);
        // Only a relation created here is added to the model. An existing relation is already in
        // it and only gains a related object.
        if (relIsNew) {
            addObjectsModelChange.append(relIfcRelAggregates);
        }

        // Rajout du nouvel enfant à la relation d'agrégation
        DataXfcDoByIntrospectionModelChange relatedObjectsChange
                = new DataXfcDoByIntrospectionModelChange("addRelatedObjects", "removeRelatedObjects",
                relIfcRelAggregates, newChild, IfcObjectDefinition.class);

        // This order is required. The add-objects change comes first so the storey and any new
        // relation are in the model before addRelatedObjects links them. removeRelatedObjects is
        // the reverse step used on cancel.
        dataXfcModelChanges.add(addObjectsModelChange); // ajout du entities ajoutées au modèle
        // ajout du entity modifiée (containedElements de l'élément parent)
        dataXfcModelChanges.add(relatedObjectsChange);

        // The caller owns dataXfcModelChanges, and the two entries appended here belong together.
        return newChild;
    }

    /*
     * Création et ajout d'un IfcBuildingStorey (Ifc4) sur un IfcBuilding (Ifc4) existant :
     */
    private static IfcBuildingStorey.Ifc4 createBuildingStorey_Ifc4(IfcBuilding.Ifc4 ifcObj,
                                                                        IfcModel ifcModel,
                                                                        String name,
                                                                        List<IDataXfcModelChange> dataXfcModelChanges) {
        // Le parent est un élément de composition (Aggregate) :
        // Il faut rechercher la relation d'aggrégation (s'il y en a une) dont il est le RelatingObject
        // Pour y compléter les RelatedObjects.
        boolean relIsNew = true;
        IfcRelDecomposes.Ifc4 rel = null;
        IfcRelAggregates.Ifc4 relIfcRelAggregates = null;
        // In Ifc4 the inverse set is declared with IfcRelAggregates elements, so its first element
        // is reused.
        SET<IfcRelAggregates.Ifc4> set = ifcObj.getIsDecomposedBy_Inverse();
        if (set != null) {
            Iterator iterator = set.iterator();
            while (iterator.hasNext()) {
                rel = (IfcRelDecomposes.Ifc4) iterator.next();
                if (rel instanceof IfcRelAggregates.Ifc4) {
                    relIsNew = false;
                    relIfcRelAggregates = (IfcRelAggregates.Ifc4) rel;
                    break;
                }
            }
        }

        // Ajout d'un nouvel élément dans la partie aggrégation du parent :

        // 1) Création du nouvel enfant
        IfcBuildingStorey.Ifc4 newChild = new IfcBuildingStorey.Ifc4.Instance(
                createIfcGloballyUniqueId_Ifc4(),
                new IfcOwnerHistory.Ifc4.Instance(),  // TODO voir si remplir
                new IfcLabel.Ifc4(name, true),
                null, // TODO A REVOIR QUE METTRE EN DESCRIPTION ?
                null,
                null,
                null,
                null,
                null,
                null
        );

        // 2) Si la relation d'agrégation n'existe pas elle est crée (liée au parent) :
        if (relIsNew) {
            // This is the same rule as for Ifc2x3: the relation is created only when the building
            // has no aggregation.
            relIfcRelAggregates = new IfcRelAggregates.Ifc4.Instance(
                    createIfcGloballyUniqueId_Ifc4(),
                    new IfcOwnerHistory.Ifc4.Instance(),  // TODO voir si remplir
                    null,  // TODO voir si remplir
                    null,  // TODO voir si remplir
                    ifcObj,  // ParentObjectDefinition comme RelatingObject
                    new SET<>()
            );
        }

        // 3) Ajout du nouveau dans la relation d'agrégation
        // Partie agrégation :
        // Ajout du nouvel enfant au Model : dans l'ajout des objets
        // Si la relation d'agrégation a été elle-même ajoutée comme nouvel espace

        DataXfcAddObjectsModelChange addObjectsModelChange
                = new DataXfcAddObjectsModelChange(ifcModel, newChild);
        // As for Ifc2x3, a relation that already exists is not added to the model again.
        if (relIsNew) {
            addObjectsModelChange.append(relIfcRelAggregates);
        }

        // Rajout du nouvel enfant à la relation d'agrégation
        DataXfcDoByIntrospectionModelChange relatedObjectsChange
                = new DataXfcDoByIntrospectionModelChange("addRelatedObjects", "removeRelatedObjects",
                relIfcRelAggregates, newChild, IfcObjectDefinition.class);

        // The add-objects change must stay before the link change, so the objects exist when the
        // link is made.
        dataXfcModelChanges.add(addObjectsModelChange); // ajout du entities ajoutées au modèle
        // ajout du entity modifiée (containedElements de l'élément parent)
        dataXfcModelChanges.add(relatedObjectsChange);

        return newChild;
    }




}
