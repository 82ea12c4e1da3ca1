package com.vallarex.model.certifications.rs2e;
import com.welvorix.ifctoolbox.ifc.IfcBuilding;
import com.welvorix.ifctoolbox.ifc.IfcBuildingElementProxy;
import com.welvorix.ifctoolbox.ifc.IfcDistributionElement;
import com.welvorix.ifctoolbox.ifc.IfcElement;
import com.welvorix.ifctoolbox.ifc.IfcSite;
import com.welvorix.ifctoolbox.ifc.IfcSpatialStructureElement;
import com.welvorix.ifctoolbox.ifc.IfcText;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.welvorix.step.core.ClassInterface;
import com.vallarex.CoconResources;
import com.vallarex.application.CoconBimMainController;
import com.vallarex.gui.model.project.CoconModelChangesStore;
import com.vallarex.gui.model.project.MeasureCoconModelChange;
import com.vallarex.gui.model.project.NewSpatialNodeChildModelChange;
import com.vallarex.gui.model.project.ProjectTreeItem;
import com.vallarex.gui.model.project.SpatialNode;
import com.vallarex.gui.model.project.TypeAssignmentCoconModelChange;
import com.vallarex.model.certifications.rs2e.rset.RsetDC;
import com.vallarex.model.certifications.rs2e.rset.RsetEP;
import com.vallarex.model.core.CoUniqueId;
import com.vallarex.model.core.Cocon;
import com.vallarex.model.core.CoconModel;
import com.vallarex.model.library.ILiBuildingEltType;
import com.vallarex.model.library.ILiEquipment;
import com.vallarex.xfc.Xfc;
import com.vallarex.xfc.XfcObject;
import com.vallarex.xfc.XfcSpatialStructureElement;
import com.vallarex.xfc.data.PropOrQuantSetCreationData;
import com.vallarex.xfc.element.XfcBuildingElement;
import com.vallarex.xfc.element.XfcDistributionElement;
import com.vallarex.xfc.element.XfcElement;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import javax.xml.xpath.XPathExpressionException;
import org.w3c.dom.Element;

public class Rs2e
{
   /**
    * Makes sure the site has a road node, tagged UNIQUE_NODE_ID VOIRIE_NODE, for this variant. If
    * the node is found, its quantity is set to the artificial area and its type is reassigned.
    * Otherwise the node is created with both.
    */
   public static void addOrRemoveLotStandardToPsets (CoconModel coconModel, IfcModel ifcModel, IfcSite ifcSite, int variantNumber, CoconModelChangesStore coconModelChangesStore, List<IDataXfcModelChange> dataXfcModelChanges)
   {
      char variantLetter = coconModel.getVariantLetterForNumber (variantNumber);

      Float artificialArea = Rs2eUtils.getArtificialArea (ifcSite, variantNumber);

      // -- VOIRIE_NODE --------------------------------------------------------------------------------------------------------------------------------------------------------------
      List<IfcElement> elts = XfcSpatialStructureElement.getElements (ifcSite);

      // Holds the UNIQUE_NODE_ID of the last site element read. The loop stops early only on a
      // case-insensitive VOIRIE_NODE match. Otherwise the leftover value, which is null for an
      // empty site, never equals VOIRIE_NODE, so the add branch below runs.
      String alreadyExistsNodeSignature = null;
      for (IfcElement elt : elts)
      {
         // gestion nodeId (l'object contient s'il a un node non modifiable est associé à cet object directement via sa liste de valeur
         alreadyExistsNodeSignature = XfcObject.getStringValueForPropOrQuant (elt, "VALLAREX", "UNIQUE_NODE_ID");

         if ((alreadyExistsNodeSignature != null) && (alreadyExistsNodeSignature.equalsIgnoreCase ("VOIRIE_NODE")))
         {
            // Noeud voirie trouvé
            break;
         }
      }

      String eltCoconUniqueId = "VOIRIE_NODE";
      // Library building element type id, assigned to the road node in either branch.
      String signatureToAdd = "0f062940-587e-4284-a626-555bf545e1ea";

      if ((eltCoconUniqueId == null) || (eltCoconUniqueId.equalsIgnoreCase (alreadyExistsNodeSignature)))
      {
         // le noeud voirie existe déjà : mise à jour de sa quantité et de sa technique

         ProjectTreeItem rootPti = CoconBimMainController.singleton ().getRootProjectTreeItem ();
         List<ProjectTreeItem> allDescendantItems = rootPti.getAllDescendantItems ();
         for (ProjectTreeItem pti : allDescendantItems)
         {
            // -- UNIQUE_NODE_ID --------------------------------------------------------------------------------------------------------------------------------------------------------------
            ClassInterface ifcElementOrType = pti.getIfcElementOrType ();
            if (!(ifcElementOrType instanceof IfcElement))
               continue;

            IfcElement ifcElement = (IfcElement) ifcElementOrType;

            String uu = XfcObject.getStringValueForPropOrQuant (ifcElement, "VALLAREX", "UNIQUE_NODE_ID");
            if (uu == null)
               continue;

            if (!uu.equals (eltCoconUniqueId))
               continue;

            TypeAssignmentCoconModelChange assigment = null;

            // ajout quantitie
            ILiBuildingEltType type = Cocon.singleton ().getBuildingEltType (new CoUniqueId (signatureToAdd));

            // Without an area, only the type is reassigned and the stored quantity is left as it
            // was.
            if (artificialArea != null)
            {
               MeasureCoconModelChange measureChange = new MeasureCoconModelChange (coconModelChangesStore, coconModel, artificialArea.toString (), "userDefQuant", pti, variantLetter);
               coconModelChangesStore.applyChange (measureChange);
            }

            // ajout technique
            assigment = new TypeAssignmentCoconModelChange (coconModelChangesStore, coconModel, type, pti, variantLetter);
            coconModelChangesStore.applyChange (assigment);
            pti.forceRefresh (true);
            // Only the first tree item carrying VOIRIE_NODE is updated.
            break;
         }

         // The existing-node path ends here and never creates an element. If no tree item carries
         // VOIRIE_NODE, nothing is updated.
         return;
      }
      else
      {
         // rajouter ou changer technique VOIRIE_NODE
         String eltLabel = CoconResources.getString ("Rs2e.Voirie");

         // The new element carries UNIQUE_NODE_ID = VOIRIE_NODE, which is what the site scan above
         // looks for. A later call therefore takes the update branch instead of adding a second
         // road node.
         addBuildingElement (eltLabel, eltCoconUniqueId, ifcModel, coconModel, variantLetter, ifcSite, artificialArea, signatureToAdd, coconModelChangesStore, dataXfcModelChanges);
      }

   }

   /**
    * Creates a distribution element with VALLAREX properties inside the building, registers it as
    * a child node of the building, then optionally assigns an equipment type. Any exception,
    * including a building with no tree item, is printed and swallowed, so the caller gets no
    * signal of failure.
    */
   private static void addDistributionElement (String eltLabel, String nodeUniqueId, IfcModel ifcModel, CoconModel coconModel, char variantLetter, IfcBuilding ifcBuilding, Float computedQuant, String liEquipmentTypeUniqueId, CoconModelChangesStore coconModelChangesStore, List<IDataXfcModelChange> dataXfcModelChanges)
   {
      try
      {
         ProjectTreeItem rootPti = CoconBimMainController.singleton ().getProjectPaneController ().getRootItem ();

         ProjectTreeItem buildingPti = rootPti.getDescendantItemContainingMainIfcObject (ifcBuilding);
         SpatialNode buildingSpatialNode = buildingPti.getSpatialNode ();

         // g\u00e9n\u00e9ration PSET
         List<PropOrQuantSetCreationData> pqSetCreationList = new ArrayList<> ();

         PropOrQuantSetCreationData pqSetCreationData = new PropOrQuantSetCreationData ("VALLAREX", true);
         pqSetCreationList.add (pqSetCreationData);

         if (computedQuant != null)
         {
            // The quantity is stored as text, e.g. 12.5f becomes "12.5".
            pqSetCreationData.add ("userDefQuant", IfcText.class, computedQuant + "");
         }

         if (nodeUniqueId != null)
         {
            pqSetCreationData.add ("UNIQUE_NODE_ID", IfcText.class, nodeUniqueId);
         }

         IfcElement ifcElement = (IfcElement) XfcDistributionElement.createInstance (ifcModel, IfcDistributionElement.class, eltLabel, pqSetCreationList, dataXfcModelChanges);
         XfcSpatialStructureElement.addToContainedElements (ifcBuilding, ifcModel, ifcElement, dataXfcModelChanges);

         NewSpatialNodeChildModelChange modelChange = new NewSpatialNodeChildModelChange (coconModelChangesStore, dataXfcModelChanges, buildingSpatialNode, ifcElement);
         coconModelChangesStore.applyChange (modelChange);

         // technique
         if (liEquipmentTypeUniqueId != null)
         {
            // The new element's item is looked up under the building only after the change adding
            // it has been applied.
            ProjectTreeItem newEltPti = buildingPti.getDescendantItemContainingObject (ifcElement);
            ILiEquipment newType = Cocon.singleton ().getEquipmentType (new CoUniqueId (liEquipmentTypeUniqueId));

            if (newType != null)
            {
               TypeAssignmentCoconModelChange assigment = new TypeAssignmentCoconModelChange (coconModelChangesStore, coconModel, newType, newEltPti, variantLetter);
               coconModelChangesStore.applyChange (assigment);
               newEltPti.forceRefresh (true);
            }
            else
            {
               // An unknown equipment type id leaves the new element in place, without a type.
               System.out.println ("ERREUR TODO LUC Rs2e - liEquipmentTypeUniqueId non trouv\u00e9 : " + liEquipmentTypeUniqueId);
            }
         }
      }
      catch (Exception e)
      {
         System.out.println ("Exception - Rs2e addDistributionElement - eltLabel: " + eltLabel);
         e.printStackTrace ();
      }
   }

   /**
    * Same steps as addDistributionElement, but creates an IfcBuildingElementProxy in a building or
    * site. It does nothing when the building or site has no item in the project tree. Exceptions
    * are not caught here.
    */
   public static void addBuildingElement (String eltLabel, String eltCoconUniqueId, IfcModel ifcModel, CoconModel coconModel, char variantLetter,
                                          IfcSpatialStructureElement ifcBuildingOrSite, Float computedQuant, String liBuildingEltTypeUniqueId, CoconModelChangesStore coconModelChangesStore, List<IDataXfcModelChange> dataXfcModelChanges)
   {
      ProjectTreeItem rootPti = CoconBimMainController.singleton ().getProjectPaneController ().getRootItem ();
      ProjectTreeItem buildingOrSitePti = rootPti.getDescendantItemContainingMainIfcObject (ifcBuildingOrSite);
      if (buildingOrSitePti != null)
      {
         SpatialNode buildingSpatialNode = buildingOrSitePti.getSpatialNode ();

         // g\u00e9n\u00e9ration PSET
         List<PropOrQuantSetCreationData> pqSetCreationList = new ArrayList<> ();

         PropOrQuantSetCreationData pqSetCreationData = new PropOrQuantSetCreationData ("VALLAREX", true);
         pqSetCreationList.add (pqSetCreationData);

         if (computedQuant != null)
         {
            // The quantity is stored as text, e.g. 12.5f becomes "12.5".
            pqSetCreationData.add ("userDefQuant", IfcText.class, computedQuant + "");
         }

         if (eltCoconUniqueId != null)
         {
            pqSetCreationData.add ("UNIQUE_NODE_ID", IfcText.class, eltCoconUniqueId);
         }

         IfcElement ifcElement = (IfcElement) XfcBuildingElement.createBuildingEltInstance (ifcModel, IfcBuildingElementProxy.class, eltLabel, null, pqSetCreationList, dataXfcModelChanges);
         XfcSpatialStructureElement.addToContainedElements (ifcBuildingOrSite, ifcModel, ifcElement, dataXfcModelChanges);

         NewSpatialNodeChildModelChange modelChange = new NewSpatialNodeChildModelChange (coconModelChangesStore, dataXfcModelChanges, buildingSpatialNode, ifcElement);
         coconModelChangesStore.applyChange (modelChange);

         // technique
         if (liBuildingEltTypeUniqueId != null)
         {
            ProjectTreeItem pti = buildingOrSitePti.getDescendantItemContainingObject (ifcElement);
            ILiBuildingEltType newType = Cocon.singleton ().getBuildingEltType (new CoUniqueId (liBuildingEltTypeUniqueId));

            if (newType != null)
            {
               TypeAssignmentCoconModelChange assigment = new TypeAssignmentCoconModelChange (coconModelChangesStore, coconModel, newType, pti, variantLetter);
               coconModelChangesStore.applyChange (assigment);
               pti.forceRefresh (true);
            }
            else
            {
               // An unknown type id leaves the new element in place, without a type.
               System.out.println ("ERREUR TODO LUC liBuildingEltTypeUniqueId non trouvé : " + liBuildingEltTypeUniqueId);
            }

            pti.forceRefresh (true);
         }
      }
   }

   /**
    * Builds the generation element under ifcParent from the paired EP and DC RSET elements, then
    * its generator and production/storage children.
    */
   private static void fillIfcModel_generation (IfcModel ifcModel, IfcSpatialStructureElement ifcParent, Element epGenerationElt, Element dcGenerationElt, int variantNumber)
         throws XPathExpressionException
   {
      String name = RsetEP.getName (epGenerationElt);
      // The EP name wins, and the DC name is used only when the EP element has none.
      if (name == null)
         name = RsetDC.getName (dcGenerationElt);

      List<IDataXfcModelChange> dataXfcModelChanges = new ArrayList<> ();

      List<PropOrQuantSetCreationData> pqSetCreationList = new ArrayList<> ();

      // VALLAREX set
      PropOrQuantSetCreationData pqSetCommonCreationData = new PropOrQuantSetCreationData ("VALLAREX", true);
      pqSetCreationList.add (pqSetCommonCreationData);
      addTextPropFromString (pqSetCommonCreationData, "nodeLabelResource", getNodeLabelResource (epGenerationElt), null);

      // VALLAREX_RSET_VARIANT_<n> set
      String rsetPsetName = "VALLAREX_RSET_VARIANT_" + variantNumber;
      PropOrQuantSetCreationData pqSetRs2eCreationData = new PropOrQuantSetCreationData (rsetPsetName, true);
      pqSetCreationList.add (pqSetRs2eCreationData);

      addTextPropFromElt (pqSetRs2eCreationData, epGenerationElt, "Description", null);

      addTextPropFromElt (pqSetRs2eCreationData, epGenerationElt, "Theta_Wm_Ch", null);
      addTextPropFromElt (pqSetRs2eCreationData, epGenerationElt, "Theta_Wm_Fr", null);
      addTextPropFromElt (pqSetRs2eCreationData, epGenerationElt, "Theta_Wm_Ecs", null);

      addEnumPropFromElt (pqSetRs2eCreationData, epGenerationElt, "Type_Gestion_Chaud_Gen", null);
      addEnumPropFromElt (pqSetRs2eCreationData, epGenerationElt, "Type_Gestion_Froid_Gen", null);

      // The solar thermal type is copied only when the DC element has a value for it.
      String typeSolaireThermique = RsetDC.getEltStringValue (dcGenerationElt, "type_solaire_thermique");
      if (typeSolaireThermique != null)
         addTextPropFromElt (pqSetRs2eCreationData, dcGenerationElt, "type_solaire_thermique", null);

      IfcDistributionElement ifcGeneration = XfcDistributionElement.createInstance (ifcModel, IfcDistributionElement.class, name, pqSetCreationList, dataXfcModelChanges);
      XfcSpatialStructureElement.addToContainedElements (ifcParent, ifcModel, ifcGeneration, dataXfcModelChanges);
      // These changes are applied before the child loops, because each child builds and applies
      // its own change list with ifcGeneration as its parent.
      Xfc.applyDataXfcModelChanges (dataXfcModelChanges);

      // Parcours EPGenerateur    
      Map<Integer, Element> epGenerateurEltMap = RsetEP.Generation_getEPGenerateurMap (epGenerationElt);
      Map<Integer, Element> dcGenerateurEltMap = RsetDC.Generation_getDCGenerateurMap (dcGenerationElt);
      // Pour chaque génerateur           
      for (Map.Entry<Integer, Element> entry : epGenerateurEltMap.entrySet ())
      {
         Integer generateurIndex = entry.getKey ();
         Element epGenerateurElt = entry.getValue ();
         Element dcGenerateurElt = dcGenerateurEltMap.get (generateurIndex);

         fillIfcModel_generateur (ifcModel, ifcGeneration, epGenerateurElt, dcGenerateurElt, variantNumber);
      }

      // Parcours EPProductionStockage  
      Map<Integer, Element> epProductionStockageEltMap = RsetEP.Generation_getEPProductionStockageMap (epGenerationElt);
      Map<Integer, Element> dcProductionStockageEltMap = RsetDC.Generation_getDCProductionStockageMap (dcGenerationElt);
      // Pour chaque production stockage
      for (Map.Entry<Integer, Element> entry : epProductionStockageEltMap.entrySet ())
      {
         Integer productionStockageIndex = entry.getKey ();
         Element epProductionStockageElt = entry.getValue ();
         Element dcProductionStockageElt = dcProductionStockageEltMap.get (productionStockageIndex);

         fillIfcModel_productionStockage (ifcModel, ifcGeneration, epProductionStockageElt, dcProductionStockageElt, variantNumber);
      }
   }

   /**
    * Builds one production/storage element as a part of the generation, then its base and backup
    * tank source children.
    */
   private static void fillIfcModel_productionStockage (IfcModel ifcModel, IfcDistributionElement ifcParent, Element epProductionStockageElt, Element dcProductionStockageElt, int variantNumber)
         throws XPathExpressionException
   {
      String name = RsetEP.getName (epProductionStockageElt);

      List<IDataXfcModelChange> dataXfcModelChanges = new ArrayList<> ();

      List<PropOrQuantSetCreationData> pqSetCreationList = new ArrayList<> ();

      // VALLAREX set
      PropOrQuantSetCreationData pqSetCommonCreationData = new PropOrQuantSetCreationData ("VALLAREX", true);
      pqSetCreationList.add (pqSetCommonCreationData);
      addTextPropFromString (pqSetCommonCreationData, "nodeLabelResource", getNodeLabelResource (epProductionStockageElt), null);

      // gestion computedQuant
      int rdim = RsetEP.getEltIntegerValue (epProductionStockageElt, "Rdim", 1);
      // computedQuant_<n> is written only when Rdim differs from 1. For example, Rdim 3 in variant
      // 2 gives computedQuant_2 = "3".
      if (rdim != 1)
         addTextPropFromString (pqSetCommonCreationData, "computedQuant_" + variantNumber, rdim + "", null);

      // VALLAREX_RSET_VARIANT_<n> set
      String rsetPsetName = "VALLAREX_RSET_VARIANT_" + variantNumber;
      PropOrQuantSetCreationData pqSetRs2eCreationData = new PropOrQuantSetCreationData (rsetPsetName, true);
      pqSetCreationList.add (pqSetRs2eCreationData);

      addTextPropFromElt (pqSetRs2eCreationData, epProductionStockageElt, "Description", null);

      addEnumPropFromElt (pqSetRs2eCreationData, epProductionStockageElt, "Type_prod_stockage", null);

      addTextPropFromElt (pqSetRs2eCreationData, dcProductionStockageElt, "marque_generateur", null);
      addTextPropFromElt (pqSetRs2eCreationData, dcProductionStockageElt, "deno_comm_gene", null);

      addTextPropFromElt (pqSetRs2eCreationData, dcProductionStockageElt, "marque_ballon", null);
      addTextPropFromElt (pqSetRs2eCreationData, dcProductionStockageElt, "deno_comm_ballon", null);

      addTextPropFromElt (pqSetRs2eCreationData, dcProductionStockageElt, "marque_ballon_appoint", null);
      addTextPropFromElt (pqSetRs2eCreationData, dcProductionStockageElt, "deno_comm_ballon_appoint", null);

      IfcDistributionElement ifcProductionStockage = XfcDistributionElement.createInstance (ifcModel, IfcDistributionElement.class, name, pqSetCreationList, dataXfcModelChanges);
      // The generation is contained in the spatial parent, but production/storage is attached as a
      // decomposing part of the generation element.
      XfcElement.addDecomposingElement (ifcParent, ifcModel, ifcProductionStockage, dataXfcModelChanges);
      Xfc.applyDataXfcModelChanges (dataXfcModelChanges);

      // Parcours EPSSourceBallonBase
      Map<Integer, Element> epSourceBallonBaseEltMap = RsetEP.ProductionStockage_getEPSourceBallonBaseMap (epProductionStockageElt);
      Map<Integer, Element> dcSourceBallonBaseEltMap = RsetDC.ProductionStockage_getDCSourceBallonBaseMap (dcProductionStockageElt);
      // Pour chaque SourceBallonBase
      for (Map.Entry<Integer, Element> entry : epSourceBallonBaseEltMap.entrySet ())
      {
         Integer sourceBallonBaseIndex = entry.getKey ();
         Element epSourceBallonBaseElt = entry.getValue ();
         Element dcSourceBallonBaseElt = dcSourceBallonBaseEltMap.get (sourceBallonBaseIndex);

         fillIfcModel_sourceBallonBase (ifcModel, ifcProductionStockage, epSourceBallonBaseElt, dcSourceBallonBaseElt, variantNumber);
      }

      // Parcours EPSourceBallonAppoint
      Map<Integer, Element> epSourceBallonAppointEltMap = RsetEP.ProductionStockage_getEPSourceBallonAppointMap (epProductionStockageElt);
      Map<Integer, Element> dcSourceBallonAppointEltMap = RsetDC.ProductionStockage_getDCSourceBallonAppointMap (dcProductionStockageElt);
      // Pour chaque SourceBallonAppoint
      for (Map.Entry<Integer, Element> entry : epSourceBallonAppointEltMap.entrySet ())
      {
         Integer sourceBallonAppointIndex = entry.getKey ();
         Element epSourceBallonAppointElt = entry.getValue ();
         Element dcSourceBallonAppointElt = dcSourceBallonAppointEltMap.get (sourceBallonAppointIndex);

         fillIfcModel_sourceBallonAppoint (ifcModel, ifcProductionStockage, epSourceBallonAppointElt, dcSourceBallonAppointElt, variantNumber);
      }
   }

}
