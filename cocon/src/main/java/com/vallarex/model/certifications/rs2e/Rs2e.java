/*
 * Converts building-energy and life-cycle data between an RSET XML document, an IFC model and the
 * application's project tree. fillIfcModelFromRset walks the document's EP, DC and SP sections by
 * building, zone and generation index. It creates IFC buildings, envelope elements, ventilation,
 * generation and PV elements, each carrying a common property set and a set named per variant.
 * Other public methods work on an opened project: they turn site and building inputs into water,
 * earthworks, worksite and energy service instances, assign lump-sum types to fixed lot nodes, and
 * check that required inputs exist. IFC edits are collected in IDataXfcModelChange lists and
 * applied with Xfc.applyDataXfcModelChanges, while project edits go through
 * CoconModelChangesStore.applyChange; the static calcul and compute helpers hold the fixed-rate
 * formulas.
 */
package com.vallarex.model.certifications.rs2e;
import com.welvorix.ifctoolbox.ifc.IfcBuilding;
import com.welvorix.ifctoolbox.ifc.IfcInteger;
import com.welvorix.ifctoolbox.ifc.IfcObject;
import com.welvorix.ifctoolbox.ifc.IfcProject;
import com.welvorix.ifctoolbox.ifc.IfcPropertySetDefinition;
import com.welvorix.ifctoolbox.ifc.IfcSite;
import com.welvorix.ifctoolbox.ifc.IfcSpatialStructureElement;
import com.welvorix.ifctoolbox.ifc.IfcText;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.CoconResources;
import com.vallarex.model.certifications.rs2e.enums.E_Rs2e_usage_principal;
import com.vallarex.model.certifications.rs2e.rset.Rset;
import com.vallarex.model.certifications.rs2e.rset.RsetDC;
import com.vallarex.model.certifications.rs2e.rset.RsetEP;
import com.vallarex.model.certifications.rs2e.rset.RsetSP;
import com.vallarex.model.core.CoMsg;
import com.vallarex.model.core.CoconModel;
import com.vallarex.model.core.ICoMsg;
import com.vallarex.xfc.Xfc;
import com.vallarex.xfc.XfcObject;
import com.vallarex.xfc.XfcProject;
import com.vallarex.xfc.XfcPropOrQuantSet;
import com.vallarex.xfc.XfcSite;
import com.vallarex.xfc.data.PropOrQuantSetCreationData;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import com.vallarex.application.CoconBimMainController;
import com.vallarex.gui.fx.CoconFxUtils;
import com.vallarex.gui.model.project.CoconModelChangesStore;
import com.vallarex.gui.model.project.ProjectTreeItem;
import com.vallarex.gui.model.project.ServiceInstanceData;
import com.vallarex.gui.model.project.SpatialNode;
import com.vallarex.model.certifications.rs2e.enums.E_Rs2e_assainissement;
import com.vallarex.model.certifications.rs2e.enums.E_Rs2e_chantier_consommations;
import com.vallarex.model.certifications.rs2e.enums.E_Rs2e_contributeur;
import com.vallarex.model.certifications.rs2e.enums.E_Rs2e_eau_type;
import com.vallarex.model.certifications.rs2e.enums.E_Rs2e_energie_vecteur;
import com.vallarex.model.certifications.rs2e.enums.E_Rs2e_gestion_eaux_pluviales;
import com.vallarex.model.certifications.rs2e.enums.E_Rs2e_typologie_batiment;
import com.vallarex.model.core.CoServiceInstanceCreationEditionChange;
import com.vallarex.model.core.cfg.service.CoServiceUtils;
import com.vallarex.model.lca.LcaPhase;
import com.vallarex.gui.model.project.MeasureCoconModelChange;
import com.vallarex.model.certifications.rs2e.enums.E_Rs2e_energie_usage;
import com.vallarex.model.certifications.rs2e.rset.RsetInfos;
import com.welvorix.ifctoolbox.ifc.IfcElement;
import com.welvorix.step.core.ClassInterface;
import com.vallarex.gui.model.project.TypeAssignmentCoconModelChange;
import com.vallarex.model.lca.E_LcaReferentiel;
import com.vallarex.model.core.CoUniqueId;
import com.vallarex.model.core.Cocon;
import com.vallarex.model.library.ILiEquipment;
import com.vallarex.model.library.ILiMaterial;
import com.vallarex.model.workpackage.Workpackage;
import com.vallarex.xfc.XfcSpatialStructureElement;
import com.welvorix.ifctoolbox.ifc.IfcBuildingElementProxy;
import com.welvorix.ifctoolbox.ifc.IfcDistributionElement;
import com.vallarex.gui.model.project.NewSpatialNodeChildModelChange;
import com.vallarex.model.library.ILiBuildingEltType;
import com.vallarex.xfc.element.XfcBuildingElement;
import com.vallarex.xfc.element.XfcDistributionElement;
import com.vallarex.xfc.element.XfcElement;
import com.welvorix.ifctoolbox.ifc.IfcEnergyConversionDevice;
import com.vallarex.xfc.element.XfcEnergyConversionDevice;
import com.welvorix.ifctoolbox.ifc.IfcReal;
import java.util.UUID;
import com.welvorix.ifctoolbox.ifc.IfcAreaMeasure;
import com.welvorix.ifctoolbox.ifc.IfcDoor;
import com.welvorix.ifctoolbox.ifc.IfcRoof;
import com.welvorix.ifctoolbox.ifc.IfcSlab;
import com.welvorix.ifctoolbox.ifc.IfcWall;
import com.welvorix.ifctoolbox.ifc.IfcWindow;
import com.vallarex.model.certifications.rs2e.enums.E_Rs2e_water_consumption_param;
import java.time.LocalDate;
import java.util.LinkedHashMap;
import javafx.util.Pair;
import com.vallarex.model.library.ILiAssignableType;
import com.vallarex.xfc.data.TypeSearchResult;

/**
 * The class has no fields. Every method is static and receives the models, elements and change
 * stores it touches as arguments, or reaches the project tree through the main controller
 * singleton, so calls share no state beyond those objects.
 */
@SuppressWarnings("restriction")
public class Rs2e {

	
	/**
	 * Fills an IFC model from a parsed RSET document in a fixed order. It first prepares the site
	 * and project data, then creates every building with its envelope, zones, ventilation, wells
	 * and PV installations, and only then the generation systems. Generations run last because
	 * each one is attached through the building index map that the building loop fills.
	 */
	public static void fillIfcModelFromRset(CoconModel templateCoconModel, Document rsetDoc) {
		// Every pset written in one call uses variant 1, so building psets are named
		// "VALLAREX_RS2E_VARIANT_1".
		int C_VARIANT_INDEX = 1;
		try {
			// Everything below writes into this model. The document is only read, never changed.
			IfcModel ifcModel = templateCoconModel.getIfcModel();
			IfcProject ifcProject = ifcModel.getIfcProject();
			// The elements that decompose the project. Only the first element of this set is used.
			Set<IfcSpatialStructureElement> spatialStructureElementSet = XfcProject.getSpatialDecomposingElements(ifcProject);
			// The template project must decompose into a site first. Any other element type throws
			// a ClassCastException, and an empty set throws a NoSuchElementException. The catch
			// below shows either one and throws it on, with nothing filled.
			IfcSite ifcSite = (IfcSite) spatialStructureElementSet.iterator().next();
			// Runs with the simplified flag set to true, before anything is read from the
			// document, so the site is prepared before any building exists under it.
			fillIfcModel_siteServices(ifcModel, ifcSite, C_VARIANT_INDEX, true);
			Element rsetRootElt = rsetDoc.getDocumentElement();
			// Writes the project-level RSET data into property sets on the project before the
			// building loop starts.
			Rset.XmlDoc2PropSet(rsetDoc, ifcProject, ifcModel, C_VARIANT_INDEX);
			// EP, DC and SP buildings are matched by the same integer index. The EP map drives the
			// loop, so a building found only in DC or SP is never created.
			Map<Integer, Element> epBatEltMap = RsetEP.Root_getEPBatimentCMap(rsetRootElt);
			Map<Integer, Element> dcBatEltMap = RsetDC.Root_getDCBatimentMap(rsetRootElt);
			Map<Integer, Element> spBatCEltMap = RsetSP.Root_getSPBatimentCMap(rsetRootElt);
			// Index-to-building map kept for the generation pass after the loop, which uses it to
			// attach each generation to the building it serves.
			Map<Integer, IfcBuilding> ifcBatMap = new HashMap<Integer, IfcBuilding>();
			for (Map.Entry<Integer, Element> epBatEntry : epBatEltMap.entrySet()) {
				Integer batIndex = epBatEntry.getKey();
				Element epBatElt = epBatEntry.getValue();
				String batName = RsetEP.getName(epBatElt);
				List<IDataXfcModelChange> dataXfcModelChanges = new ArrayList<IDataXfcModelChange>();
				// Creates the building under the site with the EP name. Its changes are collected
				// in the list and applied on the next line, so the building is in the model before
				// any property set is hung on it.
				IfcBuilding ifcBuilding = XfcSite.createBuilding(ifcSite, ifcModel, batName, dataXfcModelChanges);
				Xfc.applyDataXfcModelChanges(dataXfcModelChanges);
				// Recorded by RSET index so that generations, which only know building indices,
				// can find their IfcBuilding later.
				ifcBatMap.put(batIndex, ifcBuilding);
				// Remplissage du pset variante du bâtiment (index du bâtiment)
				// ------------------------------------------------------------
				{
					String rsenvPsetName = "VALLAREX_RS2E" + "_VARIANT_" + C_VARIANT_INDEX;
					// The same list is reused for every batch. Clearing it before each batch means
					// the next apply call gets only the new changes and not those already applied
					// for the building creation.
					dataXfcModelChanges.clear();
					// Stores the RSET building index on the building as an integer property, e.g.
					// "index" = "2" for the EP building with index 2.
					IfcPropertySetDefinition rs2ePset = XfcObject.getOrCreatePropOrQuantSet((IfcObject) ifcBuilding, ifcModel, rsenvPsetName, true, dataXfcModelChanges);
					XfcPropOrQuantSet.setPropOrQuant(rs2ePset, ifcModel, "index", IfcInteger.class, batIndex.toString(), dataXfcModelChanges);
					Xfc.applyDataXfcModelChanges(dataXfcModelChanges);
				}
				// Remplissage du pset Batiment
				// ---------------------------
				dataXfcModelChanges.clear();
				{
					// SP building data is matched by the same index as the EP building.
					Element rsetSPBatCElt = spBatCEltMap.get(batIndex);
					// A building with no SP section gets no fuel consumption data. Only a console
					// line reports it, and the import goes on.
					if (rsetSPBatCElt == null) {
						System.out.println("DEBUG - !!!!!!!! PAS DE rsetSPBatCElt pour le batiment d'index " + batIndex);
					} else {
						// Writes each positive annual fuel consumption found in the SP building as
						// a quantity in the building's variant services set, with JSON metadata in
						// the shared services set.
						fillIfcModel_energyConsumption(ifcModel, ifcBuilding, rsetSPBatCElt, C_VARIANT_INDEX);
					}
				}
				dataXfcModelChanges.clear();
				// The DC building with the same index. It can be null, and is still passed below
				// to the zone, ventilation and PV lookups.
				Element dcBatElt = dcBatEltMap.get(batIndex);
				// Walls and glazed walls come only from the DC section. Without one, the building
				// gets no envelope elements and only a console line is printed.
				if (dcBatElt != null) {
					// Each opaque wall becomes one IFC building element contained in the building.
					// Its IFC class is chosen from its wall type and nature.
					List<Element> dcParoiOpaqueEltList = RsetDC.Batiment_getDCParoiOpaqueList(dcBatElt);
					for (Element dcParoiOpaqueElt : dcParoiOpaqueEltList) {
						fillIfcModel_paroiOpaque(ifcModel, ifcBuilding, dcParoiOpaqueElt, C_VARIANT_INDEX);
					}
					// Glazed walls always become windows contained in the building.
					List<Element> dcParoiVitreeEltList = RsetDC.Batiment_getDCParoiVitreeList(dcBatElt);
					for (Element dcParoiVitreeElt : dcParoiVitreeEltList) {
						fillIfcModel_paroiVitree(ifcModel, ifcBuilding, dcParoiVitreeElt, C_VARIANT_INDEX);
					}
				} else {
					System.out.println("DEBUG - !!!!!!!! PAS DE DatasComp pour le batiment d'index " + batIndex);
				}

				// Traitement des zones
				// --------------------
				Map<Integer, Element> epZoneEltMap = RsetEP.Batiment_getEPZoneMap(epBatElt);
				// DC zones are keyed by the same index as EP zones. The EP zone map drives the
				// loop, so a zone present only in DC is skipped.
				Map<Integer, Element> dcZoneEltMap = RsetDC.Batiment_getDCZoneMap(dcBatElt);
				for (Iterator<Map.Entry<Integer, Element>> epZoneIt = epZoneEltMap.entrySet().iterator(); epZoneIt.hasNext();) {
					Map.Entry<Integer, Element> epZoneEntry = epZoneIt.next();
					Integer zoneIndex = epZoneEntry.getKey();
					Element epZoneElt = epZoneEntry.getValue();
					// The DC zone with this index. It may be null and is only used to look up DC
					// ventilation data.
					Element dcZoneElt = dcZoneEltMap.get(zoneIndex);
					// Ajout d'un pset usage (sous le batiment)
					// -------------------------------------------------
					E_Rs2e_usage_principal usage = RsetEP.getEltEnumValue(epZoneElt, "Usage", E_Rs2e_usage_principal.class);
					// Zone psets are hung on the building and keyed by zone index, so zones don't
					// overwrite each other. Zone 3 in variant 1 gives
					// "VALLAREX_RS2E_VARIANTZONE_1_3".
					String zonePsetName = "VALLAREX_RS2E" + "_VARIANTZONE_" + C_VARIANT_INDEX + "_" + zoneIndex;
					dataXfcModelChanges.clear();
					// One set per zone, hung on the building itself. No IFC zone object is
					// created.
					IfcPropertySetDefinition psetZone = XfcObject.getOrCreatePropOrQuantSet((IfcObject) ifcBuilding, ifcModel, zonePsetName, true, dataXfcModelChanges);
					// The usage is stored as the text of its integer value, not as its name, under
					// the E_Usage property.
					XfcPropOrQuantSet.setPropOrQuant(psetZone, ifcModel, "E_Usage", IfcText.class, usage.getIntValue() + "", dataXfcModelChanges);
					Xfc.applyDataXfcModelChanges(dataXfcModelChanges);
					// Génération des systèmes de ventilation mécanique attachés la zone courant
					// --------------------------------------------------------------------------
					Map<Integer, Element> epVentilationMecaniqueEltMap = RsetEP.Zone_getEPVentilationMecaniqueMap(epZoneElt);
					// DC ventilation data matched to each EP ventilation by index. A missing DC
					// entry passes a null element to the fill method.
					Map<Integer, Element> dcVentilationMecaniqueEltMap = RsetDC.Zone_getDCVentilationMecaniqueMap(dcZoneElt);
					for (Map.Entry<Integer, Element> entry : epVentilationMecaniqueEltMap.entrySet()) {
						Integer ventilationMecaniqueIndex = entry.getKey();
						Element epVentilationMecaniqueElt = entry.getValue();
						Element dcVentilationMecaniqueElt = dcVentilationMecaniqueEltMap.get(ventilationMecaniqueIndex);
						// The ventilation element is contained in the building, not in a zone
						// object. The zone index is passed along but plays no part in where the
						// element is placed.
						fillIfcModel_ventilationMecanique(ifcModel, ifcBuilding, epVentilationMecaniqueElt, dcVentilationMecaniqueElt, C_VARIANT_INDEX, zoneIndex);
					}
					// Génération des puits climatiques attachés la zone courant
					// ----------------------------------------------------------
					Map<Integer, Element> epPuitsClimatiqueEltMap = RsetEP.Zone_getEPPuitsClimatiqueMap(epZoneElt);
					for (Map.Entry<Integer, Element> entry : epPuitsClimatiqueEltMap.entrySet()) {
						Element epPuitsClimatiqueElt = entry.getValue();
						// Climatic wells come from EP only, with no DC counterpart, and are also
						// contained in the building.
						fillIfcModel_puitsClimatique(ifcModel, ifcBuilding, epPuitsClimatiqueElt, C_VARIANT_INDEX, zoneIndex);
					}
				}
				// Génération des systèmes et appareils d'install indicés dans le bâtiment courant
				// -------------------------------------------------------------------------------
				Map<Integer, Element> epPvInstallEltMap = RsetEP.Batiment_getEPPvInstallMap(epBatElt);
				// PV installations belong to the building, not to a zone, so they are created once
				// per building after the zone loop, with EP and DC matched by index.
				Map<Integer, Element> dcPvInstallEltMap = RsetDC.Batiment_getDCPvInstallMap(dcBatElt);
				for (Map.Entry<Integer, Element> entry : epPvInstallEltMap.entrySet()) {
					Integer pvInstallIndex = entry.getKey();
					Element epPvInstallElt = entry.getValue();
					Element dcPvInstallElt = dcPvInstallEltMap.get(pvInstallIndex);
					fillIfcModel_pvInstall(ifcModel, ifcBuilding, epPvInstallElt, dcPvInstallElt, C_VARIANT_INDEX);
				}
			}
			// Génération des systèmes et appareils de génération des bâtiments éventuellement non identifiés
			// ----------------------------------------------------------------------------------
			Map<Integer, Element> epGenerationEltMap = RsetEP.Root_getEPGenerationMap(rsetRootElt);
			// Generations are listed at the document root, not under a building, which is why they
			// are handled after every building exists.
			Map<Integer, Element> dcGenerationEltMap = RsetDC.Root_getDCGenerationMap(rsetRootElt);
			for (Iterator<Map.Entry<Integer, Element>> epElt = epGenerationEltMap.entrySet().iterator(); epElt.hasNext();) {
				Map.Entry<Integer, Element> epGenerationEntry = epElt.next();
				Integer generationIndex = epGenerationEntry.getKey();
				Element epGenerationElt = epGenerationEntry.getValue();
				Element dcGenerationElt = dcGenerationEltMap.get(generationIndex);
				// The DC generation lists the indices of the buildings it serves.
				List<Integer> batIndices = RsetDC.Generation_getBatIndices(dcGenerationElt);
				IfcSpatialStructureElement ifcParent = null;
				// A generation serving exactly one building that was created above goes under that
				// building. Indices [1] with building 1 created attach to building 1, while [1,
				// 2], an empty list or an unknown index fall back to the site.
				if (batIndices.size() == 1) {
					ifcParent = ifcBatMap.get(batIndices.get(0));
				}
				// Rattachement au site si la génération ne concerne pas un seul bâtiment connu
				if (ifcParent == null) {
					ifcParent = ifcSite;
				}
				// Creates the generation element with its generators and storage units under the
				// chosen parent.
				fillIfcModel_generation(ifcModel, ifcParent, epGenerationElt, dcGenerationElt, C_VARIANT_INDEX);
			}
			return;
		} catch(Exception e) {
			e.printStackTrace();
			// The user is told, and the caller gets the failure, so a half-filled model is not
			// opened.
			CoconFxUtils.displayMsgInAlertDialog(new CoMsg(ICoMsg.EMsgLevel.ERROR, e.toString()), null);
			throw new RuntimeException(e);
		}
	}

	
	public static void fillIfcModel_siteServices(IfcModel ifcModel, IfcSite ifcSite, int variantIndex, boolean simplifiedMethod) throws XPathExpressionException {
		List<IDataXfcModelChange> dataXfcModelChanges = new ArrayList<IDataXfcModelChange>();
		List<PropOrQuantSetCreationData> pqSetCreationList = new ArrayList<PropOrQuantSetCreationData>();
		PropOrQuantSetCreationData pqSetRs2e = new PropOrQuantSetCreationData("VALLAREX_RS2E", true);
		pqSetCreationList.add(pqSetRs2e);
		{
			String pqSetRs2eVariantName = "VALLAREX_RS2E" + "_VARIANT_" + variantIndex;
			PropOrQuantSetCreationData pqSetServicesVariant = new PropOrQuantSetCreationData(pqSetRs2eVariantName, true);
			pqSetCreationList.add(pqSetServicesVariant);
		}
		Xfc.applyDataXfcModelChanges(dataXfcModelChanges);
		return;
	}

	
	/**
	 * Checks every building of the model for a known main usage and a floor area for the variant.
	 * All failures are gathered and reported together in one error dialog, and the result tells
	 * the caller whether to go on.
	 */
	public static boolean areBasicDataAvailable(IfcModel ifcModel, int variantIndex) {
		List<CoMsg> coMsgList = new ArrayList<CoMsg>();
		// Every building in the model is checked, not only those of one site.
		Collection<IfcBuilding> ifcBuildings = ifcModel.getCollection(IfcBuilding.class);
		for (IfcBuilding ifcBuilding : ifcBuildings) {
			String buildingName = "";
			if (ifcBuilding.getName() != null) {
				buildingName = ifcBuilding.getName().getDecodedValue();
			}
			// UNKNOWN stands for no usage set. It is compared with equals on the returned value,
			// so the getter must return an enum value, never null.
			E_Rs2e_usage_principal rset_batiment_usage = Rs2eUtils.getRsetUsagePrincipal(ifcBuilding);
			if (rset_batiment_usage.equals(E_Rs2e_usage_principal.UNKNOWN)) {
				CoMsg coMsg = new CoMsg(ICoMsg.EMsgLevel.ERROR, CoconResources.formatString("Rs2e.msg.buildingUsageNotDefined", buildingName));
				if (coMsg != null) {
					coMsgList.add(coMsg);
				}
			}
			Float floorArea = Rs2eUtils.getFloorAreaSdp(ifcBuilding, variantIndex);
			// A null or negative area is an error, while zero passes. A building with a floor area
			// of 0 is therefore treated as defined.
			if ((floorArea == null) || (floorArea < 0)) {
				CoMsg coMsg = new CoMsg(ICoMsg.EMsgLevel.ERROR, CoconResources.formatString("Rs2e.msg.buildingFloorAreaNotDefined", buildingName));
				if (coMsg != null) {
					coMsgList.add(coMsg);
				}
			}
		}
		if(coMsgList.size() > 0) {
			String content = "";
			for (CoMsg coMsg : coMsgList) {
				// The messages are joined one per line, so two errors give their two texts each
				// followed by a newline.
				content += coMsg.getText() + "\n";
			}
			final String content2 = content;
			// The dialog is queued on the Swing event thread. The method returns false at once,
			// before the dialog appears, and does not wait for the user to close it.
			SwingUtilities.invokeLater(
					new Runnable() {
						public void run() {
							JOptionPane.showMessageDialog(null, content2, CoconResources.getString("Rs2e.siteServices.errorMessage.title"), JOptionPane.ERROR_MESSAGE);
						}
					}
				);
			return false;
		}
		return true;
	}
	
	
	/**
	 * Fuel for hauling earth is 1.45 times volume times distance, e.g. a volume of 10 over a
	 * distance of 20 gives 290. A missing volume or distance gives 0 rather than null, so callers
	 * always get a value.
	 */
	private static float calculSimplifieConsoCarburantTransportTerre(Float volTerreEvacuee, Float distance) {
		if ((volTerreEvacuee == null) || (distance == null)) {
			return 0.0f;
		}
		// Computed in float. The two boxed arguments are unboxed here, after the null check above.
		float consoCarburantTransportTerre = 1.45f * volTerreEvacuee * distance;
		return consoCarburantTransportTerre;
	}

	
	/**
	 * Excavation fuel equals the excavated volume, so a volume of 150 gives 150.
	 */
	private static float calculConsoCarburantExcavationTerre(float volTerreExcaveeEnM3) {
		// consommation carburant relative à l'excavation, proportionnelle au volume excavé
		float consoCarburantExcavationTerre = 1 * volTerreExcaveeEnM3;
		return consoCarburantExcavationTerre;
	}


	/**
	 * Adds the usual water, earthworks and worksite services to the site and to each of its buildings
	 * for the given variant.
	 */
	public static CoMsg addUsualsServicesToSiteAndBuildings(CoconModel coconModel, IfcSite ifcSite, Map<IfcBuilding, Boolean> ifcBuildings, int variantNumber, CoconModelChangesStore coconModelChangesStore,
			List<IDataXfcModelChange> dataXfcModelChanges){

		// Stays null unless some building has no main usage or an exception occurs. Line 464 then
		// turns a null into an empty INFO message.
		CoMsg coMsg = null;
		// Any exception in the body ends the whole pass. Building services already applied through
		// the store stay, site services still in the list are not applied, and an ERROR message
		// with the exception text is returned.
		try {

			System.out.println("RE2020 ALIX A FAIRE - addUsualsServicesToSiteAndBuildings Calcul comblements de cavité (préparation de la parcelle avant construction)");

			// Quantities are stored per variant letter. Every quantity map built below holds only
			// this one letter.
			char variant = coconModel.getVariantLetterForNumber(variantNumber);
			// The site and building nodes are looked up in the project tree shown by the main
			// controller, not in coconModel itself.
			ProjectTreeItem rootPti = CoconBimMainController.singleton().getProjectPaneController().getRootItem();
			List<ServiceInstanceData> siteServiceInstanceDataList = new ArrayList<>();
			ProjectTreeItem sitePti = rootPti.getDescendantItemContainingMainIfcObject(ifcSite);

			// Without a tree item for the site, nothing is computed or applied, and the method
			// returns an empty INFO message.
			if(sitePti != null){

				SpatialNode siteSpatialNode = sitePti.getSpatialNode();

				// The site life expectancy is an Integer. It is unboxed in each multiplication
				// below, so a site without one makes the first such product throw and ends the
				// pass.
				Integer ifcSiteLTE = Rs2eUtils.getLifeTimeExpectancy(ifcSite);
				Float siteSprayedArea = Rs2eUtils.getSprayedArea(ifcSite, variantNumber);
				// A missing sprayed area counts as 0, which gives a computed watering need of 0
				// below.
				if(siteSprayedArea == null) {siteSprayedArea = 0f;}
				Float parcelArea = Rs2eUtils.getParcelArea(ifcSite, variantNumber); // Surface de la parcelle
				// Annual rain water used for watering, defaulted to 0. It is subtracted from the
				// computed potable watering need before the lifetime factor is applied.
				Float consEauDePluieArrosageSite = Rs2eUtils.getRainWaterForWatering(ifcSite, variantNumber);
				if(consEauDePluieArrosageSite == null) {consEauDePluieArrosageSite = 0f;}
				Float volEauxPluviales = Rs2eUtils.getRainWaterVol(ifcSite, variantNumber);
				// The rain water volume on the parcel is scaled by the site lifetime, e.g. 200 per
				// year over 50 gives 10000. A null value stays null and skips the rain-water
				// services further down.
				if(volEauxPluviales != null) {volEauxPluviales *= ifcSiteLTE;} // Durée de vie

				//Récupération de l'identifiant de service d'assainissement
				String idServiceTraitementEau = null;
				// Chooses the provider of worksite waste-water treatment. Infiltration leaves it
				// null, a separate network uses the collective or the non-collective service by
				// sanitation type, and any other management uses the collective one.
				E_Rs2e_gestion_eaux_pluviales gestionEauxPluviales = Rs2eUtils.getGestionEauxPluviales(ifcSite);
				E_Rs2e_assainissement assainissement = Rs2eUtils.getAssainissement(ifcSite);
				if (!gestionEauxPluviales.equals(E_Rs2e_gestion_eaux_pluviales.INFILTRATION)){
					if(gestionEauxPluviales.equals(E_Rs2e_gestion_eaux_pluviales.RESEAU_SEPARATIF)) {
						if(assainissement.equals(E_Rs2e_assainissement.AC)) { // Si assainissement collectif
							idServiceTraitementEau = "e5f39a4d-5a67-8cf0-edee-04ba4e0fcabe";
						} else {
							idServiceTraitementEau = "0a8ce607-af86-18e1-3d36-50f18e561abd";
						}
					} else { //Si réseau unitaire
						idServiceTraitementEau = "e5f39a4d-5a67-8cf0-edee-04ba4e0fcabe";
					}
				}



				//---------------------------------//
				//------EAU DE PLUIE ARROSAGE------// 
				//---------------------------------//
				Float eauDePluiePourArrosage = Rs2eUtils.getRainWaterForWatering(ifcSite, variantNumber);
				// Read again from the same getter as the watering value above. Here it is scaled
				// by the site lifetime and carries no provider.
				if(eauDePluiePourArrosage !=null){

					eauDePluiePourArrosage *= ifcSiteLTE;
					String nomenclatureCode = "parcel.eau_pluie_arrosage";
					String unit = CoServiceUtils.getUnitForNomenclatureCode(nomenclatureCode);
					Map<Character, Float> qtyMap_eauDePluiePourArrosage = new HashMap<>();
					qtyMap_eauDePluiePourArrosage.put(variant, eauDePluiePourArrosage);
					// The rain-water watering service is booked in phase B7 with the EAU
					// contributor and the RAIN_WATER water type.
					ServiceInstanceData serviceInstanceDataEauDePluiePourArrosage = new ServiceInstanceData(nomenclatureCode/*serviceNomenclature*/, null/*svNm*/, "78473218-facb-4547-a5d8-e369da010b1g"/*serviceGlobalId*/, unit/*serviceUnitOfMeasure*/, ""/*serviceUnitName*/, 
							qtyMap_eauDePluiePourArrosage/*quantityVariantsMap*/, null/*serviceProvider*/, E_Rs2e_contributeur.EAU/*categIndicator*/, null/*_serviceChantierConso*/, null/*_serviceEnergieVecteur*/, 
							null/*_serviceEquipement*/, E_Rs2e_eau_type.RAIN_WATER, LcaPhase.INIES_B7);
					siteServiceInstanceDataList.add(serviceInstanceDataEauDePluiePourArrosage);
				}

				//-------------------------------------//
				//------EAU POTABLE POUR ARROSAGE------// 
				//-------------------------------------//
				Float consoEauPotableArrosageSite = calculConsoAnnuelleEauArrosageSite(siteSprayedArea);
				// The helper returns a primitive float, so the boxed value is never null and this
				// service is always added.
				if(consoEauPotableArrosageSite != null){

					// Potable watering is the computed need minus the rain water used, over the
					// lifetime, floored at 0 on the next line. A sprayed area of 500 needs 33 per
					// year; with 10 of rain water and a lifetime of 50 this gives 1150, while 40
					// of rain water gives 0.
					consoEauPotableArrosageSite = ifcSiteLTE *(consoEauPotableArrosageSite - consEauDePluieArrosageSite);
					consoEauPotableArrosageSite = Math.max(0f, consoEauPotableArrosageSite);
					String nomenclatureCode = "parcel.eau_potable_arrosage";
					String unit = CoServiceUtils.getUnitForNomenclatureCode(nomenclatureCode);
					Map<Character, Float> qtyMap_consoEauPotableArrosage = new HashMap<>();
					qtyMap_consoEauPotableArrosage.put(variant, consoEauPotableArrosageSite);
					ServiceInstanceData serviceInstanceDataConsoEauPotableArrosage = new ServiceInstanceData(nomenclatureCode/*serviceNomenclature*/, null/*svNm*/, "71c23220-1414-4725-8951-36902df974b4"/*serviceGlobalId*/, unit/*serviceUnitOfMeasure*/, ""/*serviceUnitName*/, 
							qtyMap_consoEauPotableArrosage/*quantityVariantsMap*/, "a95c48e8-c4c3-ded9-6398-87c9fd0f660c"/*serviceProvider*/, E_Rs2e_contributeur.EAU/*categIndicator*/, null/*_serviceChantierConso*/, null/*_serviceEnergieVecteur*/, 
							null/*_serviceEquipement*/, E_Rs2e_eau_type.RAIN_WATER, LcaPhase.INIES_B7);
					siteServiceInstanceDataList.add(serviceInstanceDataConsoEauPotableArrosage);
				}


				//----------------------------------------------------//
				//------EAU POTABLE POUR USAGES PARTICULIERS SITE------// 
				//----------------------------------------------------//
				Float consoEauPotableUsagesParticuliers = Rs2eUtils.getSwimmingPoolWaterVol(ifcSite, variantNumber);
				// Water for particular site uses is the swimming-pool volume, scaled by the site
				// lifetime. It is skipped when no volume is set.
				if(consoEauPotableUsagesParticuliers != null){
					consoEauPotableUsagesParticuliers *= ifcSiteLTE;
					String nomenclatureCode = "parcel.eau_usag_part";
					String unit = CoServiceUtils.getUnitForNomenclatureCode(nomenclatureCode);
					Map<Character, Float> qtyMap_consoEauPotableUsagesParticuliers = new HashMap<>();
					qtyMap_consoEauPotableUsagesParticuliers.put(variant, consoEauPotableUsagesParticuliers);
					ServiceInstanceData serviceInstanceDataConsoEauPotablePiscine = new ServiceInstanceData(nomenclatureCode/*serviceNomenclature*/, null/*svNm*/, "78473218-facb-4547-a5d8-e369da010b1d"/*serviceGlobalId*/, unit/*serviceUnitOfMeasure*/, ""/*serviceUnitName*/, 
							qtyMap_consoEauPotableUsagesParticuliers/*quantityVariantsMap*/, "a95c48e8-c4c3-ded9-6398-87c9fd0f660c"/*serviceProvider*/, E_Rs2e_contributeur.EAU/*categIndicator*/, null/*_serviceChantierConso*/, null/*_serviceEnergieVecteur*/, 
							null/*_serviceEquipement*/, E_Rs2e_eau_type.DRINKING_WATER, LcaPhase.INIES_B7);
					siteServiceInstanceDataList.add(serviceInstanceDataConsoEauPotablePiscine);
				}



				//----------------------------------------------//
				//------EAU DE PLUIE POUR USAGES INTERIEURS------// 
				//----------------------------------------------//
				float consoEauPluiePourUsagesInterieurSite = 0f;

				//------------------------------------------//
				//------EAU POTABLE POUR USAGES SITE------// 
				//------------------------------------------//
				float consoEauPotableConvSite = 0f;

				
				//===================================================//
				//------BOUCLE SUR LES BÂTIMENTS DU PROJET SITE------//
				//===================================================//
				for (Map.Entry<IfcBuilding, Boolean> entry : ifcBuildings.entrySet()) {
					// Each entry pairs a building with whether its lot lump sum is applied. The
					// flag decides below whether the building's equipment lowers its water use.
					IfcBuilding ifcBuilding = entry.getKey();
					// Unboxed in the negation further down, so each map value must be non-null.
					Boolean lotForfaitaireIsApplied = entry.getValue();
					
					//-------------------------------------------------//
					//------------VARIABLES COMMUNES AUX USAGES--------//
					//-------------------------------------------------//
					Integer ifcBuildingLTE = Rs2eUtils.getLifeTimeExpectancy(ifcBuilding);
					String buildingName ="";
					if(ifcBuilding.getName()!=null)buildingName = ifcBuilding.getName().getDecodedValue();

					// Worksite month counts by season, with and without crane. They feed the
					// fallback water and electricity formulas when no measured value was entered.
					int nbMoisHiverAvecGrue = Rs2eUtils.getNbMoisHiverAvecGrue(ifcBuilding, variantNumber);
					int nbMoisEteAveGrue = Rs2eUtils.getNbMoisEteAvecGrue(ifcBuilding, variantNumber);
					int nbMoisHiverSansGrue = Rs2eUtils.getNbMoisHiverSansGrue(ifcBuilding, variantNumber);
					int nbMoisEteSansGrue = Rs2eUtils.getNbMoisEteSansGrue(ifcBuilding, variantNumber);
					Float volExcavTerre = Rs2eUtils.getEarthExcavVol(ifcBuilding, variantNumber);
					Float volExportTerre = Rs2eUtils.getEarthExportVol(ifcBuilding, variantNumber);
					Float distExportTerre = Rs2eUtils.getEarthExportDist(ifcBuilding, variantNumber);
					Float volImportTerre = Rs2eUtils.getEarthImportVol(ifcBuilding, variantNumber);
					Float distImportTerre = Rs2eUtils.getEarthImportDist(ifcBuilding, variantNumber);
					// Never null: a missing volume or distance gives 0, so the earth-import
					// service further down is always added, with 0 in that case.
					Float consoCarburantImportTerre = calculSimplifieConsoCarburantTransportTerre(volImportTerre, distImportTerre);
					Float consoEauChantierBatiment = Rs2eUtils.getConstructionWaterConsumption(ifcBuilding, variantNumber);
					Float rejetEauChantier = Rs2eUtils.getConstructionWaterRejection(ifcBuilding, variantNumber);
					Float constructionElecCons = Rs2eUtils.getConstructionElecCons(ifcBuilding, variantNumber);
					Float consoCarburantChantier = Rs2eUtils.getConstructionFuelCons(ifcBuilding, variantNumber);

					// A building without a tree item makes the next line throw, which ends the
					// pass through the catch below with an ERROR message.
					ProjectTreeItem buildingPti = rootPti.getDescendantItemContainingMainIfcObject(ifcBuilding);
					SpatialNode buildingSpatialNode = buildingPti.getSpatialNode();

					//------Récupération de l'usage principal du bâtiment------//
					E_Rs2e_usage_principal batiment_usage = Rs2eUtils.getRsetUsagePrincipal(ifcBuilding);
					if (batiment_usage.equals(E_Rs2e_usage_principal.UNKNOWN)) //Arrêt des calculs pour ce bâtiment si aucun usage n'est défini
					{coMsg = new CoMsg(ICoMsg.EMsgLevel.ERROR,
								CoconResources.formatString("Rs2e.msg.buildingUsageNotDefined",
										buildingName));
						// Only the last such message is returned. Later buildings are still
						// processed, and the site services are still applied.
						continue;
					}

					// The typology chooses the construction electricity provider and the default
					// water rate.
					E_Rs2e_typologie_batiment typologie_batiment = batiment_usage.getTypologie_batiment();
					List<ServiceInstanceData> buildingServiceInstanceDataList = new ArrayList<>();

					Float floorAreaSdp = Rs2eUtils.getFloorAreaSdp(ifcBuilding, variantNumber);
					// The occupant count drives the default drinking-water consumption on the next
					// line.
					int inhabitantsNumber = Rs2eUtils.getInhabitantsNumber(ifcBuilding, variantNumber);

					// Default drinking water over the building life is the lifetime times the
					// per-occupant rate of the typology. Residential with 4 occupants and a
					// lifetime of 50 gives 48 x 4 x 50 = 9600, and typologies other than the three
					// handled give 0.
					Float consoAnEauParDefautTousUsagesBatiment = ifcBuildingLTE * calculConsoAnEauPotableParDefautTousUsagesDuBatiment(batiment_usage, inhabitantsNumber);

					//------CONSO. ET MASSES LIEES A LA CONSTRUCTION------//
					//-----------------------------------------------//
					//------FORFAITS CONSO D'EAU ET D'ÉLEC CHANTIER------//
					//-----------------------------------------------//
					if(consoEauChantierBatiment == null)consoEauChantierBatiment = calculConsoChantierEauPotable(batiment_usage, nbMoisHiverAvecGrue, nbMoisEteAveGrue, nbMoisHiverSansGrue, nbMoisEteSansGrue);
					// Values entered by the user win. The fixed-rate formulas run only when no
					// construction water or electricity consumption was entered.
					if(constructionElecCons == null)constructionElecCons = calculConsoElecChantier(batiment_usage, nbMoisHiverAvecGrue, nbMoisEteAveGrue, nbMoisHiverSansGrue, nbMoisEteSansGrue);
					//------------------------------------//
					//------TERASSEMENT COMBLE CAVITES------//
					//------------------------------------//
					if(volExportTerre == null && parcelArea != null && floorAreaSdp != null)volExportTerre = calculVolTerreExport(parcelArea, floorAreaSdp);

					//-------------------------------------------------//
					//------TRAITEMENT DES EAUX ET DE LA MATIERES------//
					//-------------------------------------------------//
					if(rejetEauChantier == null) rejetEauChantier = consoEauChantierBatiment;

					//------Variables pour les consommations et les masses------//
					Float consoCarburantExcavationTerre = null;
					// These three stay null unless earth is exported, and each null skips its
					// service below.
					Float consoCarburantExportTerre = null;
					Float masseTerreEvacuee = null;
					float consoEauPotableConvBatiment = 0f; // Consommations d'eau potable sans usages intérieurs

					//----------------------------------------------------//
					//----------CALCUL CA CONS CARB EXPORT TERRE----------//
					//-----------------------------------------------//
					if(volExportTerre != null && volExportTerre > 0f && distExportTerre != null && distExportTerre > 0f){

						//------CALCUL DE LA CONSO CARB POUR EXPORTER LA TERRE------//
						masseTerreEvacuee = volExportTerre * 1450; // 1 m3 de terre = 1450 kg
						// Fuel for the export, e.g. a volume of 100 over a distance of 10 gives
						// 1.45 x 100 x 10 = 1450, with a mass of 145000 just above.
						consoCarburantExportTerre = calculSimplifieConsoCarburantTransportTerre(volExportTerre, distExportTerre);

						// Excavation fuel is computed only inside this block, so it needs an
						// excavated volume and also a positive export volume and distance.
						if(volExcavTerre != null) consoCarburantExcavationTerre = calculConsoCarburantExcavationTerre(volExcavTerre);
					}

					// Always true, since the value is a boxed float product and never null.
					if (consoAnEauParDefautTousUsagesBatiment != null) {
						float waterConsumptionFactor = 1f;
						// With the lot lump sum applied, the full default consumption is kept.
						// Otherwise the equipment counts lower it through the factor.
						if(!lotForfaitaireIsApplied){
							waterConsumptionFactor = computeWaterConsumptionFactor(batiment_usage, ifcBuilding, variantNumber);
						}
						// E.g. 9600 with a factor of 0.978 gives about 9389. That figure is also
						// added to the site total.
						consoEauPotableConvBatiment = consoAnEauParDefautTousUsagesBatiment * waterConsumptionFactor;
						consoEauPotableConvSite += consoEauPotableConvBatiment;

						String nomenclatureCode = "usage.eau_conv";
						String unit = CoServiceUtils.getUnitForNomenclatureCode(nomenclatureCode);
						Map<Character, Float> qtyMap_consoEauPotableConv = new HashMap<>();
						qtyMap_consoEauPotableConv.put(variant, consoEauPotableConvBatiment);
						ServiceInstanceData serviceInstanceDataConsoEauPotableConv = new ServiceInstanceData(nomenclatureCode/*serviceNomenclature*/, null/*svNm*/, "e0bbe26f-9203-4ea3-9e22-045c1adf412f"/*serviceGlobalId*/, unit/*serviceUnitOfMeasure*/, ""/*serviceUnitName*/, 
								qtyMap_consoEauPotableConv/*quantityVariantsMap*/, "a95c48e8-c4c3-ded9-6398-87c9fd0f660c"/*serviceProvider*/, E_Rs2e_contributeur.EAU/*categIndicator*/, null/*_serviceChantierConso*/, null/*_serviceEnergieVecteur*/, 
								null/*_serviceEquipement*/, E_Rs2e_eau_type.DRINKING_WATER, LcaPhase.INIES_B7);
						buildingServiceInstanceDataList.add(serviceInstanceDataConsoEauPotableConv);
					}


					//-----------------------------------------------//
					//------TRAITEMENT DES EAUX ET DE LA MATIERES------//
					//-----------------------------------------------//			

					//----------------------------------------//
					//----------CONSOMMATION D'EAU----------//
					//-----------------------------------------------//
					if(consoEauChantierBatiment != null){
						// Worksite water, waste water, electricity, fuel and earth services go
						// into the site list. They are therefore attached to the site node, even
						// though their values are computed per building.
						String nomenclatureCode = "worksite.eau_potab";
						String unit = CoServiceUtils.getUnitForNomenclatureCode(nomenclatureCode);
						Map<Character,Float> qtyMap_consoEauChantierBatiment = new HashMap<>();
						qtyMap_consoEauChantierBatiment.put(variant, consoEauChantierBatiment);
						ServiceInstanceData serviceInstanceDataConsoEauChantierBatiment = new ServiceInstanceData(nomenclatureCode/*serviceNomenclature*/, null/*svNm*/, "a62f2fe9-3f98-4950-b001-08b223ae62b1"/*serviceGlobalId*/, unit/*serviceUnitOfMeasure*/, ""/*serviceUnitName*/, 
								qtyMap_consoEauChantierBatiment/*quantityVariantsMap*/, "a95c48e8-c4c3-ded9-6398-87c9fd0f660c"/*serviceProvider*/, E_Rs2e_contributeur.CHANTIER/*categIndicator*/, E_Rs2e_chantier_consommations.DRINKING_WATER/*_serviceChantierConso*/, null/*_serviceEnergieVecteur*/, 
								null/*serviceEquipement*/, E_Rs2e_eau_type.DRINKING_WATER, LcaPhase.INIES_A5);
						siteServiceInstanceDataList.add(serviceInstanceDataConsoEauChantierBatiment);
					}

					//----------------------------------------//
					//----------TRAITEMENT EAUX USEES----------//
					//-----------------------------------------------//
					if(rejetEauChantier != null){
						String nomenclatureCode = "worksite.trait_eau_ass";
						String unit = CoServiceUtils.getUnitForNomenclatureCode(nomenclatureCode);
						Map<Character,Float> qtyMap_rejetEauChantierBatiment = new HashMap<>();
						qtyMap_rejetEauChantierBatiment.put(variant, rejetEauChantier);
						// The waste-water provider is the one chosen before the loop from the
						// site's rain-water management and sanitation types.
						ServiceInstanceData serviceInstanceDataRejetEauChantierBatiment = new ServiceInstanceData(nomenclatureCode/*serviceNomenclature*/, null/*svNm*/, "38a6f77d-1dc5-495d-a828-f4e6c4dd752f"/*serviceGlobalId*/, unit/*serviceUnitOfMeasure*/, ""/*serviceUnitName*/, 
								qtyMap_rejetEauChantierBatiment/*quantityVariantsMap*/, idServiceTraitementEau/*serviceProvider*/, E_Rs2e_contributeur.CHANTIER/*categIndicator*/, E_Rs2e_chantier_consommations.WASTE_WATER_SANITATION/*_serviceChantierConso*/, null/*_serviceEnergieVecteur*/, 
								null/*serviceEquipement*/, E_Rs2e_eau_type.DRINKING_WATER, LcaPhase.INIES_A5);
						siteServiceInstanceDataList.add(serviceInstanceDataRejetEauChantierBatiment);
					}

					//----------------------------------------//
					//----------CONSOMMATION ELEC----------//
					//-----------------------------------------------//
					if(constructionElecCons != null){
						// Construction electricity is booked in phase A5 with the worksite
						// contributor and the electricity vector.
						String nomenclatureCode = "worksite.energ_imp_elec_autre";
						String unit = CoServiceUtils.getUnitForNomenclatureCode(nomenclatureCode);
						Map<Character,Float> qtyMap_consoElecChantier = new HashMap<>();
						qtyMap_consoElecChantier.put(variant, constructionElecCons);
						String energyServiceId = "8cc05963-1734-19d1-7848-001388406a48";
						// Non-residential typologies switch to another electricity provider.
						if(!typologie_batiment.equals(E_Rs2e_typologie_batiment.RESIDENTIEL))energyServiceId = "fd7da43a-1b6e-b365-8130-85f48d3074d2";
						ServiceInstanceData consoEnergieChantierServiceInstanceData = new ServiceInstanceData(nomenclatureCode/*serviceNomenclature*/, null/*svNm*/, "6ddea8f1-f214-409b-8a7a-d43bcefe98e4"/*serviceGlobalId*/, unit/*serviceUnitOfMeasure*/, ""/*serviceUnitName*/, 
								qtyMap_consoElecChantier/*quantityVariantsMap*/, energyServiceId/*serviceProvider*/, E_Rs2e_contributeur.CHANTIER/*categIndicator*/, E_Rs2e_chantier_consommations.ELECTRICTY/*_serviceChantierConso*/, 
								E_Rs2e_energie_vecteur.ELECTRICTY/*_serviceEnergieVecteur*/, null/*serviceEquipement*/, null/*waterOrigin*/, LcaPhase.INIES_A5);
						siteServiceInstanceDataList.add(consoEnergieChantierServiceInstanceData);
					}

					//----------------------------------------//
					//----------CONSOMMATION CARBUANT----------//
					//-----------------------------------------------//
					if(consoCarburantChantier != null){
						// Only a fuel consumption entered by the user is used here; there is no
						// formula fallback for it.
						String nomenclatureCode = "worksite.engins_carb_engin";
						String unit = CoServiceUtils.getUnitForNomenclatureCode(nomenclatureCode);
						Map<Character,Float> qtyMap_consoCarburantEngins = new HashMap<>();
						qtyMap_consoCarburantEngins.put(variant, consoCarburantChantier);
						ServiceInstanceData consoCarbEnginsServiceInstanceData = new ServiceInstanceData(nomenclatureCode/*serviceNomenclature*/, null/*svNm*/, "42acef5d-5b48-4d7f-a9e1-85c25f5de32d"/*serviceGlobalId*/, unit/*serviceUnitOfMeasure*/, ""/*serviceUnitName*/, 
								qtyMap_consoCarburantEngins/*quantityVariantsMap*/, "b7ff7717-ec16-41dc-83c9-50da301e81e6"/*serviceProvider*/, E_Rs2e_contributeur.CHANTIER/*categIndicator*/, E_Rs2e_chantier_consommations.PETROL/*_serviceChantierConso*/, 
								E_Rs2e_energie_vecteur.PETROL/*_serviceEnergieVecteur*/, null/*serviceEquipement*/, null/*waterOrigin*/, LcaPhase.INIES_A5);
						siteServiceInstanceDataList.add(consoCarbEnginsServiceInstanceData);
					}

					//----------------------------------------------//
					//----------CONSOMMATION CARBURANT TERRE----------//
					//-------------------------------------------//
					if(consoCarburantExcavationTerre != null){
						// Excavation fuel is booked in phase A5, while earth export, earth
						// treatment and earth import use A4.
						String nomenclatureCode = "worksite.terrassement_carb_excavTerre";
						String unit = CoServiceUtils.getUnitForNomenclatureCode(nomenclatureCode);
						Map<Character,Float> qtyMap_consoCarburantExcavTerre = new HashMap<>();
						qtyMap_consoCarburantExcavTerre.put(variant, consoCarburantExcavationTerre);
						ServiceInstanceData consoCarbTerreExcavServiceInstanceData = new ServiceInstanceData(nomenclatureCode/*serviceNomenclature*/, null/*svNm*/, "b8047a15-b377-4981-87dd-c71298d62055"/*serviceGlobalId*/, unit/*serviceUnitOfMeasure*/, ""/*serviceUnitName*/, 
								qtyMap_consoCarburantExcavTerre/*quantityVariantsMap*/, "b7ff7717-ec16-41dc-83c9-50da301e81e6"/*serviceProvider*/, E_Rs2e_contributeur.CHANTIER/*categIndicator*/, E_Rs2e_chantier_consommations.EARTH_TRANSPORT/*_serviceChantierConso*/, 
								E_Rs2e_energie_vecteur.PETROL/*_serviceEnergieVecteur*/, null/*serviceEquipement*/, null/*waterOrigin*/, LcaPhase.INIES_A5);
						siteServiceInstanceDataList.add(consoCarbTerreExcavServiceInstanceData);
					}

					//----------------------------------------------//
					//----------CONSOMMATION CARBURANT EVACUATION TERRE----------//
					//-----------------------------------------------//
					if(consoCarburantExportTerre != null){

						String nomenclatureCode = "worksite.terrassement_exportTerre";
						String unit = CoServiceUtils.getUnitForNomenclatureCode(nomenclatureCode);
						Map<Character,Float> qtyMap_consoCarburantExportTerre = new HashMap<>();
						qtyMap_consoCarburantExportTerre.put(variant, consoCarburantExportTerre);
						ServiceInstanceData consoCarbTerreEvacueeServiceInstanceData = new ServiceInstanceData(nomenclatureCode/*serviceNomenclature*/, null/*svNm*/, "8953f600-24fa-43b9-8e3e-f8a1af5cbbe0"/*serviceGlobalId*/, unit/*serviceUnitOfMeasure*/, ""/*serviceUnitName*/, 
								qtyMap_consoCarburantExportTerre/*quantityVariantsMap*/, "b7ff7717-ec16-41dc-83c9-50da301e81e6"/*serviceProvider*/, E_Rs2e_contributeur.CHANTIER/*categIndicator*/, E_Rs2e_chantier_consommations.EARTH_TRANSPORT/*_serviceChantierConso*/, 
								E_Rs2e_energie_vecteur.PETROL/*_serviceEnergieVecteur*/, null/*serviceEquipement*/, null/*waterOrigin*/, LcaPhase.INIES_A4);
						siteServiceInstanceDataList.add(consoCarbTerreEvacueeServiceInstanceData);
					}

					//-------------------------------------------------------//
					//----------TRAITEMENT MASSE TERRE EXPORTEE----------//
					//-----------------------------------------------//
					if(masseTerreEvacuee != null){

						// Treatment of the exported earth, with the mass as quantity, under its
						// own provider.
						String nomenclatureCode = "worksite.trait_exportTerre";
						String unit = CoServiceUtils.getUnitForNomenclatureCode(nomenclatureCode);
						Map<Character,Float> qtyMap_masseTerreTraitee = new HashMap<>();
						qtyMap_masseTerreTraitee.put(variant, masseTerreEvacuee);
						ServiceInstanceData masseTerreTraiteeServiceInstanceData = new ServiceInstanceData(nomenclatureCode/*serviceNomenclature*/, null/*svNm*/, "73a20d0c-d92a-11e9-8a34-2a2ae2dbcce4"/*serviceGlobalId*/, unit/*serviceUnitOfMeasure*/, ""/*serviceUnitName*/, 
								qtyMap_masseTerreTraitee/*quantityVariantsMap*/, "5537da0f-74d5-3e9b-0260-0f18f7442337"/*serviceProvider*/, E_Rs2e_contributeur.CHANTIER/*categIndicator*/, null/*_serviceChantierConso*/, 
								null/*_serviceEnergieVecteur*/, null/*serviceEquipement*/, null/*waterOrigin*/, LcaPhase.INIES_A4);
						siteServiceInstanceDataList.add(masseTerreTraiteeServiceInstanceData);
					}

					//-----------------------------------------------//
					//----------CONSOMMATION CARBURANT IMPORTATION TERRE----------//
					//-----------------------------------------------//
					if(consoCarburantImportTerre != null){
						// Earth import fuel uses a different provider from the export and
						// excavation fuel.
						String nomenclatureCode = "worksite.terrassement_importTerre";
						String unit = CoServiceUtils.getUnitForNomenclatureCode(nomenclatureCode);
						Map<Character,Float> qtyMap_consoCarbTerreImportee = new HashMap<>();
						qtyMap_consoCarbTerreImportee.put(variant, consoCarburantImportTerre);
						ServiceInstanceData volTerreImporteeServiceInstanceData = new ServiceInstanceData(nomenclatureCode/*serviceNomenclature*/, null/*svNm*/, "9d69b37b-8b0c-4d09-8afb-528136d7f1ad"/*serviceGlobalId*/, unit/*serviceUnitOfMeasure*/, ""/*serviceUnitName*/, 
								qtyMap_consoCarbTerreImportee/*quantityVariantsMap*/, "fb869d0a-9bac-3d3a-5e56-16c021d60a1a"/*serviceProvider*/, E_Rs2e_contributeur.CHANTIER/*categIndicator*/, E_Rs2e_chantier_consommations.EARTH_TRANSPORT/*_serviceChantierConso*/, 
								E_Rs2e_energie_vecteur.PETROL/*_serviceEnergieVecteur*/, null/*serviceEquipement*/, null/*waterOrigin*/, LcaPhase.INIES_A4);
						siteServiceInstanceDataList.add(volTerreImporteeServiceInstanceData);
					}

					
					//----------------------------------------------//
					//-----EAU DE PLUIE POUR USAGES INTERIEURS -----//
					//----------------------------------------------//
					Float consoEauPluiePourUsagesInterieur = Rs2eUtils.getRainWaterForInternalUses(ifcBuilding, variantNumber);
					// Added to a site total. The service below is added even when the value is
					// null, so its quantity map then holds null for the variant.
					if(consoEauPluiePourUsagesInterieur != null){
						consoEauPluiePourUsagesInterieurSite += consoEauPluiePourUsagesInterieur; 
					}
					String nomenclatureCode = "usage.eau_pluie_usage_int";
					String unit = CoServiceUtils.getUnitForNomenclatureCode(nomenclatureCode);
					Map<Character,Float> qtyMap_consoEauPluiePourUsagesInterieur = new HashMap<>();
					qtyMap_consoEauPluiePourUsagesInterieur.put(variant, consoEauPluiePourUsagesInterieur);
					ServiceInstanceData consoEauPluiePourUsagesInterieurServiceInstanceData = new ServiceInstanceData(nomenclatureCode/*serviceNomenclature*/, null/*svNm*/, "e0bbe26f-9203-4ea3-9e22-045c1adf412g"/*serviceGlobalId*/, unit/*serviceUnitOfMeasure*/, ""/*serviceUnitName*/, 
							qtyMap_consoEauPluiePourUsagesInterieur/*quantityVariantsMap*/, null/*serviceProvider*/, E_Rs2e_contributeur.EAU/*categIndicator*/, null/*_serviceChantierConso*/, null/*_serviceEnergieVecteur*/, 
							null/*_serviceEquipement*/, null/*waterOrigin*/, LcaPhase.INIES_B7);				
					buildingServiceInstanceDataList.add(consoEauPluiePourUsagesInterieurServiceInstanceData);

					//------------------------------------------------//
					//----------EAU USEE DU BATIMENT AU SITE----------//
					//-----------------------------------------------//
					float eauxUseesBatiment = consoEauPotableConvBatiment + (consoEauPluiePourUsagesInterieur != null ? consoEauPluiePourUsagesInterieur : 0f);
					// Building waste water is its conventional potable consumption plus the rain
					// water used indoors, e.g. 9389 + 300 = 9689.
					nomenclatureCode = "usage.trait_eau_ass";
					String unitAssainissementEauBatiment = CoServiceUtils.getUnitForNomenclatureCode(nomenclatureCode);
					Map<Character,Float> qtyMap_assainissementEauBatiment = new HashMap<>();
					qtyMap_assainissementEauBatiment.put(variant, eauxUseesBatiment);

					String assainissementServiceId = null;
					// Only non-collective sanitation picks the first provider; every other
					// sanitation type uses the collective one.
					if(assainissement.equals(E_Rs2e_assainissement.ANC)){ // Si assainissement non collectif
						assainissementServiceId = "0a8ce607-af86-18e1-3d36-50f18e561abd";
					} else { // Si assainissement collectif
						assainissementServiceId = "e5f39a4d-5a67-8cf0-edee-04ba4e0fcabe";
					}
					ServiceInstanceData assainissementEauBatimentServiceInstanceData = new ServiceInstanceData(nomenclatureCode/*serviceNomenclature*/, null/*svNm*/, "38a6f77d-1dc5-495d-a828-f4e6c4dd752e"/*serviceGlobalId*/, unitAssainissementEauBatiment/*serviceUnitOfMeasure*/, ""/*serviceUnitName*/, 
							qtyMap_assainissementEauBatiment/*quantityVariantsMap*/, assainissementServiceId/*serviceProvider*/, E_Rs2e_contributeur.EAU/*categIndicator*/, null/*_serviceChantierConso*/, null/*_serviceEnergieVecteur*/, 
							null/*_serviceEquipement*/, null/*waterOrigin*/, LcaPhase.INIES_B7);				
					buildingServiceInstanceDataList.add(assainissementEauBatimentServiceInstanceData);
					
					//------Add the buildingServiceInstanceDataList to the Building------//
					CoServiceInstanceCreationEditionChange buildingCreationEditionChange
					= new CoServiceInstanceCreationEditionChange(coconModelChangesStore, coconModel, buildingSpatialNode, buildingServiceInstanceDataList);
					// Each building's services are applied at the end of its own loop turn, before
					// the site services, which are applied once after all buildings.
					coconModelChangesStore.applyChange(buildingCreationEditionChange);
				}
					
				
				//----------------------------------------//
				//---- EAUX PLUVIALES ----//
				//----------------------------------------//
				if(volEauxPluviales != null){
					// Rain water falling on the parcel, already scaled by the site lifetime, with
					// no provider.
					String nomenclatureCode = "parcel.eau_pluie_sur_parcelle";
					String unit = CoServiceUtils.getUnitForNomenclatureCode(nomenclatureCode);
					Map<Character, Float> qtyMap_volEauxPluviales = new HashMap<>();
					qtyMap_volEauxPluviales.put(variant, volEauxPluviales);
					ServiceInstanceData serviceInstanceDataVolEauxPluviales = new ServiceInstanceData(nomenclatureCode/*serviceNomenclature*/, null/*svNm*/, "78473218-facb-4547-a5d8-e369da010b1f"/*serviceGlobalId*/, unit/*serviceUnitOfMeasure*/, ""/*serviceUnitName*/, 
							qtyMap_volEauxPluviales/*quantityVariantsMap*/, null/*serviceProvider*/, E_Rs2e_contributeur.EAU/*categIndicator*/, null/*_serviceChantierConso*/, null/*_serviceEnergieVecteur*/, 
							null/*_serviceEquipement*/, E_Rs2e_eau_type.RAIN_WATER, LcaPhase.INIES_B7);
					siteServiceInstanceDataList.add(serviceInstanceDataVolEauxPluviales);
				}

				//------------------------------------------------//
				//----------EAU USEE DU SITE A L'OTV----------//
				//-----------------------------------------------//
				float eauxUseesSite = 0f;
				
				// Eaux pluviale en réseau unitaire
				if (gestionEauxPluviales.equals(E_Rs2e_gestion_eaux_pluviales.RESEAU_UNITAIRE) && volEauxPluviales != null){
					// Only a unitary network sends rain water to treatment. With any other
					// management, the site sanitation quantity stays 0.
					eauxUseesSite += volEauxPluviales;
				}

				//----------ASSAINISSEMENT----------//
				String nomenclatureCode = "parcel.trait_eau_ass";
				String assainissementServiceId = null;
				if(assainissement.equals(E_Rs2e_assainissement.ANC)){ // Si assainissement non collectif
					assainissementServiceId = "0a8ce607-af86-18e1-3d36-50f18e561abd";
				} else { // Si assainissement collectif
					assainissementServiceId = "e5f39a4d-5a67-8cf0-edee-04ba4e0fcabe";
				}
				
				String unit = CoServiceUtils.getUnitForNomenclatureCode(nomenclatureCode);
				Map<Character, Float> qtyMap_traitEau = new HashMap<>();
				qtyMap_traitEau.put(variant, eauxUseesSite);

				//Service d'assainissement à l'OTV
				ServiceInstanceData serviceInstanceDataAssEau = new ServiceInstanceData(nomenclatureCode/*serviceNomenclature*/, null/*svNm*/, "38a6f77d-1dc5-495d-a828-f4e6c4dd752e"/*serviceGlobalId*/, unit/*serviceUnitOfMeasure*/, ""/*serviceUnitName*/, 
						qtyMap_traitEau/*quantityVariantsMap*/, assainissementServiceId/*serviceProvider*/, E_Rs2e_contributeur.EAU/*categIndicator*/, null/*_serviceChantierConso*/, null/*_serviceEnergieVecteur*/, 
						null/*_serviceEquipement*/, E_Rs2e_eau_type.SANITATION, LcaPhase.INIES_B7);
				// The site sanitation service is added in every case, even with a quantity of 0.
				siteServiceInstanceDataList.add(serviceInstanceDataAssEau);

				//------Add the siteServiceInstanceDataList to the site------//
				CoServiceInstanceCreationEditionChange siteCreationEditionChange
				= new CoServiceInstanceCreationEditionChange(coconModelChangesStore, coconModel, siteSpatialNode, siteServiceInstanceDataList);
				// All site-level services, worksite ones included, go to the site node in one
				// change.
				coconModelChangesStore.applyChange(siteCreationEditionChange);
			}
		} catch (Exception e) {
			// An exception is printed and returned as an ERROR message.
			coMsg = new CoMsg(ICoMsg.EMsgLevel.ERROR, e.toString());
			System.out.println("addUsualsServicesToBuilding - refreshDisplayedData: exception" + e);
			e.printStackTrace();
		}
		if(coMsg == null){
			coMsg = new CoMsg(ICoMsg.EMsgLevel.INFO, "");
		}
		return coMsg;

	}


	
	// Remet à zéro, pour le batiment dont on donne en paramètre l'objet Building IFCToolbox,
	// les quantités des services énergétiques,
	// pour la variante passée en paramètre
	public static CoMsg clearBuildingEnergyServices (CoconModel coconModel, IfcModel ifcModel, IfcBuilding ifcBuilding,
			int variantNumber,
			CoconModelChangesStore coconModelChangesStore,
			List<IDataXfcModelChange> dataXfcModelChanges){

		// Récupération TreeItem bâtiment
		ProjectTreeItem rootPti = CoconBimMainController.singleton().getProjectPaneController().getRootItem();
		// Nothing happens when the building has no tree item. The method returns null in every
		// case.
		ProjectTreeItem buildingPti = rootPti.getDescendantItemContainingMainIfcObject(ifcBuilding);
		// Si TreeItem trouvé
		if (buildingPti!=null){
			// Récupération des TreeItem de services énergétiques déjà définis (dans la variante passée en paramètre uniquement)
			char variantLetter = coconModel.getVariantLetterForNumber(variantNumber);
			// Only services of this variant letter are collected, so the quantities of other
			// variants are kept.
			Set<ProjectTreeItem> servicePtiList = ProjectTreeItem.getAllDescendantsServicesItems(buildingPti,variantLetter);
			if (servicePtiList != null){
				// Parcours des services identifiés précédemment dont le contributeur RS2E est l'énergie
				for (ProjectTreeItem pti : servicePtiList){
					// Services whose contributor is not energy are left alone. The matched ones
					// keep their node and type; only their user-defined quantity becomes "0.0".
					if (E_Rs2e_contributeur.ENERGIE.equals(pti.getRs2eContributeur())){
						// Mise à jour de la quantité avec 0
						MeasureCoconModelChange measureChange = new MeasureCoconModelChange (coconModelChangesStore,coconModel,
								"0.0","userDefQuant", pti,variantLetter);
						coconModelChangesStore.applyChange(measureChange);
					}
				}
			}
		}

		return null;
	}
	
	
	// Ajout pour le batiment dont on donne en paramètre l'objet Building IFCToolbox,
	// des données des services énergétiques dans la base de données, à partir des
	// données de consommations trouvées dans les calculs effectués en RSET
	public static CoMsg addBuildingEnergyServices (CoconModel coconModel, IfcModel ifcModel, IfcBuilding ifcBuilding,
			int variantNumber,
			CoconModelChangesStore coconModelChangesStore,
			List<IDataXfcModelChange> dataXfcModelChanges){
		
		// Récupération de la lettre de variante à partir du numéro de variante
		char variant = coconModel.getVariantLetterForNumber(variantNumber);
		
		// Récupération du nom du bâtiment
		String buildingName = "";
		// The name is used only in the error message for an unknown usage.
		if (ifcBuilding.getName()!=null)
			buildingName = ifcBuilding.getName().getDecodedValue();


		
		// Récupération TreeItem bâtiment 
		ProjectTreeItem rootPti = CoconBimMainController.singleton().getProjectPaneController().getRootItem();
		ProjectTreeItem buildingPti = rootPti.getDescendantItemContainingMainIfcObject(ifcBuilding);
		// The building must have a tree item, since its spatial node is read here before any
		// check.
		SpatialNode buildingSpatialNode = buildingPti.getSpatialNode();

		
	
		
		// Stays null on success and on caught exceptions. Only an unknown usage yields an ERROR
		// message.
		CoMsg coMsg = null;
		
		// Récupération usage principal du bâtiment
		E_Rs2e_usage_principal rset_batiment_usage = Rs2eUtils.getRsetUsagePrincipal(ifcBuilding);
		if (rset_batiment_usage.equals(E_Rs2e_usage_principal.UNKNOWN)){
			coMsg = new CoMsg(ICoMsg.EMsgLevel.ERROR,CoconResources.formatString("Rs2e.msg.buildingUsageNotDefined", buildingName));
		}
		
		else{


			// Récupération des données RSET
			RsetInfos rsetInfos = coconModel.getRsetInfos(ifcBuilding,variantNumber);

			// Without RSET results for this building and variant, no service is created, but the
			// tree is still refreshed.
			if (rsetInfos!=null){

				try{
					// Récupération des données du bâtiment utiles pour le calcul des consommation annuelles
					float sRef = rsetInfos.getSRef();

					// Récupération de la durée de vie du batiment
					float dvp_srt = buildingPti.getLifeTimeExpectancy()*sRef;

					// Récupération des consommations pour chaque usage et création des services
					float value=(float)0.0;
					// Comment text given to the refrigerant fluid services outside the residential
					// branch. There a null comment makes buildServiceInstanceData use the usage
					// name instead.
					String refregrantFluidComment = CoconResources.getString("Rs2e.refregrantFluidComment");
					List<ServiceInstanceData> sidList = new ArrayList<ServiceInstanceData> ();
					// RESIDENTIAL BUILDING
					if (rset_batiment_usage.equals(E_Rs2e_usage_principal.INDIVIDUAL_DWELLING)||
							rset_batiment_usage.equals(E_Rs2e_usage_principal.COLLECTIVE_DWELLING)){

						// Electricité - Chauffage
						value = rsetInfos.getCef_elec_imp_ch_annuel();
						// Each quantity is the annual value times dvp_srt, which is the tree
						// item's life expectancy times sRef. A lifetime of 50, an sRef of 100 and
						// 20 per year give 20 x 5000 = 100000, while a value of 0 or less adds no
						// service.
						if (value > 0){

							ServiceInstanceData s2 = buildServiceInstanceData(variant,value*dvp_srt,"usage.energ.imp_elec_chauf",
									"264a081f-97af-3be8-55e6-b77324c44320", E_Rs2e_contributeur.ENERGIE,
									null, E_Rs2e_energie_vecteur.ELECTRICTY, E_Rs2e_energie_usage.HEATING,null, null);			
							sidList.add(s2);
						}

						// Electricité - Froid
						value = rsetInfos.getCef_elec_imp_fr_annuel();
						// This branch covers only individual and collective dwellings;
						// young-worker collective dwellings take the tertiary branch.
						if (value > 0){
							ServiceInstanceData s3 = buildServiceInstanceData(variant,value*dvp_srt,"usage.energ.imp_elec_clim",
									"c2c1d376-c45c-1ba7-3c24-2b69cd2edc4a", E_Rs2e_contributeur.ENERGIE,
									null, E_Rs2e_energie_vecteur.ELECTRICTY, E_Rs2e_energie_usage.COOLING,null, null);
							sidList.add(s3);
							//Fluide frigorigène
							ServiceInstanceData s3f = buildServiceInstanceData(variant,0f,"usage.fluide",
									"6f4bc4ce-a990-d3fd-8d42-7fb22882f1fc", E_Rs2e_contributeur.EQT,
									null, null, E_Rs2e_energie_usage.COOLING,null, null);
							// A positive electric cooling consumption also adds a refrigerant
							// fluid service with quantity 0, contributed as equipment rather than
							// energy.
							sidList.add(s3f);
						}

						// Electricité - ECS
						value = rsetInfos.getCef_elec_imp_ecs_annuel();
						if (value > 0){
							ServiceInstanceData s4 = buildServiceInstanceData(variant,value*dvp_srt,"usage.energ.imp_elec_ecs",
									"38e1e9be-f813-241d-6171-24c7a2cca019", E_Rs2e_contributeur.ENERGIE,
									null, E_Rs2e_energie_vecteur.ELECTRICTY, E_Rs2e_energie_usage.DOMESTIC_HOT_WATER,null, null);
							sidList.add(s4);
						}


						// Electricité - Eclairage
						value = rsetInfos.getCef_elec_imp_ecl_annuel();
						if (value > 0){
							ServiceInstanceData s5 = buildServiceInstanceData(variant,value*dvp_srt,"usage.energ.imp_elec_eclair",
									"6a8da47d-1082-caef-8963-b9815baf8682", E_Rs2e_contributeur.ENERGIE,
									null, E_Rs2e_energie_vecteur.ELECTRICTY, E_Rs2e_energie_usage.LIGHTNING,null, null);
							sidList.add(s5);
						}
						// Electricité - Ventilation
						value = rsetInfos.getCef_aux_ventilateur_annuel();
						if (value > 0){
							ServiceInstanceData s6 = buildServiceInstanceData(variant,value*dvp_srt,"usage.energ.imp_elec_vent",
									"8cc05963-1734-19d1-7848-001388406a48", E_Rs2e_contributeur.ENERGIE,
									null, E_Rs2e_energie_vecteur.ELECTRICTY, E_Rs2e_energie_usage.VENTILATION,null, null);
							sidList.add(s6);
						}
						//Electricité - Pompe
						value = rsetInfos.getCef_aux_distribution_annuel();
						if (value > 0){
							ServiceInstanceData s7 = buildServiceInstanceData(variant,value*dvp_srt,"usage.energ.imp_elec_dist",
									"8cc05963-1734-19d1-7848-001388406a49", E_Rs2e_contributeur.ENERGIE,
									null, E_Rs2e_energie_vecteur.ELECTRICTY, E_Rs2e_energie_usage.DISPRIBUTION,null, null);
							sidList.add(s7);
						}
						// Electricité - Autres
						value = rsetInfos.getCef_elec_imp_AUE_annuel();
						if (value > 0){
							ServiceInstanceData s8 = buildServiceInstanceData(variant,value*dvp_srt,"usage.energ.imp_elec_aue",
									"8cc05963-1734-19d1-7848-001388406a50", E_Rs2e_contributeur.ENERGIE,
									null, E_Rs2e_energie_vecteur.ELECTRICTY, E_Rs2e_energie_usage.OTHERS,null, null);
							sidList.add(s8);
						}
					}
					// TERTIAIRE
					else{
						// Electricité - Chauffage
						value = rsetInfos.getCef_elec_imp_ch_annuel();
						if (value > 0){
							// Any usage other than the two dwelling types lands in this branch.
							// Its GUIDs differ from the residential ones for the same usage,
							// except for other uses.
							ServiceInstanceData s10 = buildServiceInstanceData(variant,value*dvp_srt,"usage.energ.imp_elec_chauf",
									"9d8a5017-b35c-c39a-798a-41b80d134df5", E_Rs2e_contributeur.ENERGIE,
									null, E_Rs2e_energie_vecteur.ELECTRICTY, E_Rs2e_energie_usage.HEATING,null, null);
							// Heating, cooling, hot water, lighting, ventilation and distribution
							// each use their own tertiary service id.
							sidList.add(s10);
						}
						// Electricité - Froid
						value = rsetInfos.getCef_elec_imp_fr_annuel();
						if (value > 0){
							ServiceInstanceData s11 = buildServiceInstanceData(variant,value*dvp_srt,"usage.energ.imp_elec_clim",
									"66b78387-218b-4834-29b3-94df136c7e0a", E_Rs2e_contributeur.ENERGIE,
									null, E_Rs2e_energie_vecteur.ELECTRICTY, E_Rs2e_energie_usage.COOLING,null, null);
							sidList.add(s11);
							// Fluide frigorigène
							ServiceInstanceData s11f = buildServiceInstanceData(variant,0f,"usage.fluide",
									"6f4bc4ce-a990-d3fd-8d42-7fb22882f1fc", E_Rs2e_contributeur.EQT,
									null, null, E_Rs2e_energie_usage.COOLING,null, refregrantFluidComment);
							// Unlike the residential branch, the tertiary refrigerant service
							// carries the fluid comment text.
							sidList.add(s11f);
						}

						// Electricité - ECS
						value = rsetInfos.getCef_elec_imp_ecs_annuel();
						if (value > 0){
							ServiceInstanceData s12 = buildServiceInstanceData(variant,value*dvp_srt,"usage.energ.imp_elec_ecs",
									"4c69071c-7f11-17f9-7619-06a272e444be", E_Rs2e_contributeur.ENERGIE,
									null, E_Rs2e_energie_vecteur.ELECTRICTY, E_Rs2e_energie_usage.DOMESTIC_HOT_WATER,null, null);			
							sidList.add(s12);
						}

						// Electricité - Eclairage
						value = rsetInfos.getCef_elec_imp_ecl_annuel();
						if (value > 0){
							ServiceInstanceData s13 = buildServiceInstanceData(variant,value*dvp_srt,"usage.energ.imp_elec_eclair",
									"19b51003-f346-74b1-3173-990df4a1cde8", E_Rs2e_contributeur.ENERGIE,
									null, E_Rs2e_energie_vecteur.ELECTRICTY, E_Rs2e_energie_usage.LIGHTNING,null, null);
							sidList.add(s13);
							
						}


						// Electricité - Ventilation
						value = rsetInfos.getCef_aux_ventilateur_annuel();
						if (value > 0){
							ServiceInstanceData s14 = buildServiceInstanceData(variant,value*dvp_srt,"usage.energ.imp_elec_vent",
									"fd7da43a-1b6e-b365-8130-85f48d3074d2", E_Rs2e_contributeur.ENERGIE,
									null, E_Rs2e_energie_vecteur.ELECTRICTY, E_Rs2e_energie_usage.VENTILATION,null, null);
							sidList.add(s14);
							
						}

						// Electricité - Pompe
						value = rsetInfos.getCef_aux_distribution_annuel();
						if (value > 0){
							ServiceInstanceData s15 = buildServiceInstanceData(variant,value*dvp_srt,"usage.energ.imp_elec_dist",
									"fd7da43a-1b6e-b365-8130-85f48d3074d3", E_Rs2e_contributeur.ENERGIE,
									null, E_Rs2e_energie_vecteur.ELECTRICTY, E_Rs2e_energie_usage.DISPRIBUTION,null, null);
							sidList.add(s15);
						}
						// Electricité - Autres 
						value = rsetInfos.getCef_elec_imp_AUE_annuel();
						if (value > 0){
							// The library has no tertiary service for other uses, so the
							// residential one is used.
							ServiceInstanceData s16 = buildServiceInstanceData(variant,value*dvp_srt,"usage.energ.imp_elec_aue",
									"8cc05963-1734-19d1-7848-001388406a50", E_Rs2e_contributeur.ENERGIE,
									null, E_Rs2e_energie_vecteur.ELECTRICTY, E_Rs2e_energie_usage.OTHERS,null, null);
							sidList.add(s16);
						}
					}

					// Gaz - Chauffage
					value = rsetInfos.getCep_ch_gaz_annuel();
					// Gas, wood and fuel oil are handled after the electric branch, for dwellings
					// and tertiary buildings alike, each usage gated by a positive annual value.
					if (value > 0){
						ServiceInstanceData s20 = buildServiceInstanceData(variant,value*dvp_srt,"usage.energ.imp_gaz_chaud",
								"7234a8bc-1cda-de21-2174-802808426297", E_Rs2e_contributeur.ENERGIE,
								null, E_Rs2e_energie_vecteur.GPL, E_Rs2e_energie_usage.HEATING,null, null);
						sidList.add(s20);
					}
					// Gaz - Froid
					value = rsetInfos.getCep_fr_gaz_annuel();
					if (value > 0){
						ServiceInstanceData s21 = buildServiceInstanceData(variant,value*dvp_srt,"usage.energ.imp_gaz_clim",
								"7234a8bc-1cda-de21-2174-802808426299", E_Rs2e_contributeur.ENERGIE,
								null, E_Rs2e_energie_vecteur.GPL, E_Rs2e_energie_usage.COOLING,null, null);
						sidList.add(s21);
					}
					// Fluide frigorigène
					if (value > 0){
						// Still tests the gas cooling value read above, so this refrigerant
						// service exists only with a positive gas cooling consumption.
						ServiceInstanceData s21f = buildServiceInstanceData(variant,0f,"usage.fluide",
								"6f4bc4ce-a990-d3fd-8d42-7fb22882f1fc", E_Rs2e_contributeur.EQT,
								null, null, E_Rs2e_energie_usage.COOLING,null, refregrantFluidComment);
						sidList.add(s21f);
					}

					// Gaz - ECS
					value = rsetInfos.getCep_ecs_gaz_annuel();
					if (value > 0){
						ServiceInstanceData s22 = buildServiceInstanceData(variant,value*dvp_srt,"usage.energ.imp_gaz_ecs",
								"7234a8bc-1cda-de21-2174-802808426298", E_Rs2e_contributeur.ENERGIE,
								null, E_Rs2e_energie_vecteur.GPL, E_Rs2e_energie_usage.DOMESTIC_HOT_WATER,null, null);
						sidList.add(s22);
			
					}


					// Bois - Chauffage
					value = rsetInfos.getCep_ch_bois_annuel();
					if (value > 0){
						ServiceInstanceData s23 = buildServiceInstanceData(variant,value*dvp_srt,"usage.energ.imp_bois_chaud",
								"ece17597-8b09-dc63-3d90-19c7d3b40237", E_Rs2e_contributeur.ENERGIE,
								null, E_Rs2e_energie_vecteur.WOOD_PELLETS, E_Rs2e_energie_usage.HEATING,null, null);
						sidList.add(s23);
						

					}

					// Bois - Froid
					value = rsetInfos.getCep_fr_bois_annuel();
					if (value > 0){
						ServiceInstanceData s24 = buildServiceInstanceData(variant,value*dvp_srt,"usage.energ.imp_bois_froid",
								"ece17597-8b09-dc63-3d90-19c7d3b40239", E_Rs2e_contributeur.ENERGIE,
								null, E_Rs2e_energie_vecteur.WOOD_PELLETS,  E_Rs2e_energie_usage.COOLING,null, null);
						sidList.add(s24);


					}
					// Fluide frigorigène
					if (value > 0){
						// Paired the same way with the wood cooling value just read.
						ServiceInstanceData s24f = buildServiceInstanceData(variant,0f,"usage.fluide",
								"6f4bc4ce-a990-d3fd-8d42-7fb22882f1fc", E_Rs2e_contributeur.EQT,
								null, null, E_Rs2e_energie_usage.COOLING,null, refregrantFluidComment);
						sidList.add(s24f);
					}

					// Bois - ECS
					value = rsetInfos.getCep_ecs_bois_annuel();
					if (value > 0){
						ServiceInstanceData s25 = buildServiceInstanceData(variant,value*dvp_srt,"usage.energ.imp_bois_ecs",
								"ece17597-8b09-dc63-3d90-19c7d3b40238", E_Rs2e_contributeur.ENERGIE,
								null, E_Rs2e_energie_vecteur.WOOD_PELLETS,  E_Rs2e_energie_usage.DOMESTIC_HOT_WATER,null, null);
						sidList.add(s25);


					}

					// Fioul - Chauffage
					value = rsetInfos.getCep_ch_fioul_annuel();
					if (value > 0){
						ServiceInstanceData s26 = buildServiceInstanceData(variant,value*dvp_srt,"usage.energ.imp_fioul_chaud",
								"eacd964f-5e74-9874-efcc-6f9668eda881", E_Rs2e_contributeur.ENERGIE,
								null, E_Rs2e_energie_vecteur.GPL, E_Rs2e_energie_usage.HEATING,null, null);
						sidList.add(s26);
				

					}

					// Fioul - Froid
					value = rsetInfos.getCep_fr_fioul_annuel();
					if (value > 0){
						ServiceInstanceData s27 = buildServiceInstanceData(variant,value*dvp_srt,"usage.energ.imp_fioul_froid",
								"eacd964f-5e74-9874-efcc-6f9668eda883", E_Rs2e_contributeur.ENERGIE,
								null, E_Rs2e_energie_vecteur.GPL, E_Rs2e_energie_usage.COOLING,null, null);
						sidList.add(s27);
					}
					// Fluide frigorigène
					if (value > 0){
						// Paired with the fuel-oil cooling value just read.
						ServiceInstanceData s27f = buildServiceInstanceData(variant,0f,"usage.fluide",
								"6f4bc4ce-a990-d3fd-8d42-7fb22882f1fc", E_Rs2e_contributeur.EQT,
								null, null, E_Rs2e_energie_usage.COOLING,null, refregrantFluidComment);
						sidList.add(s27f);
					}

					// Fioul - ECS
					value = rsetInfos.getCep_ecs_fioul_annuel();
					if (value > 0){
						ServiceInstanceData s28 = buildServiceInstanceData(variant,value*dvp_srt,"usage.energ.imp_fioul_ecs",
								"eacd964f-5e74-9874-efcc-6f9668eda882", E_Rs2e_contributeur.ENERGIE,
								null, E_Rs2e_energie_vecteur.GPL, E_Rs2e_energie_usage.DOMESTIC_HOT_WATER,null, null);	
						sidList.add(s28);
						
					}
					// Réseau de chaleur - Chauffage
					float Cep_ch_reseau_chaleur_annuel = rsetInfos.getO_Cep_ch_res_ch_annuel();
					// Only the non-renewable share of network energy is counted: with a renewable
					// ratio of 0.3 and 100 per year, the value is 70.
					float RatENR_rdch = rsetInfos.getRatENR_rdch();		
					value = (1-RatENR_rdch)*Cep_ch_reseau_chaleur_annuel;
					// The test is on the raw annual value, so a fully renewable network still adds
					// a service, with quantity 0.
					if (Cep_ch_reseau_chaleur_annuel > 0){
						ServiceInstanceData s30 = buildServiceInstanceData(variant,value*dvp_srt,"usage.energ.res_fourn_chaud",
								"873c83e7-1a04-0fc5-6053-104c176a604a", E_Rs2e_contributeur.ENERGIE,
								null, E_Rs2e_energie_vecteur.NET_PROVIDER, E_Rs2e_energie_usage.HEATING,null, null);
						sidList.add(s30);
						
					}

					// Réseau de froid - Froid
					float Cep_fr_reseau_chaleur_annuel = rsetInfos.getCep_fr_reseau_annuel();
					float RatENR_rdfr = rsetInfos.getRatENR_rdfr();
					// Cooling network energy uses its own renewable ratio.
					value = (1-RatENR_rdfr)*Cep_fr_reseau_chaleur_annuel;
					if (Cep_fr_reseau_chaleur_annuel > 0){
						ServiceInstanceData s31 = buildServiceInstanceData(variant,value*dvp_srt,"usage.energ.res_fourn_froid",
								"6a36c002-4814-9b00-4829-c226a740c92b", E_Rs2e_contributeur.ENERGIE,
								null, E_Rs2e_energie_vecteur.NET_PROVIDER, E_Rs2e_energie_usage.COOLING,null, null);
						sidList.add(s31);
					}

					// Réseau de chaleur - ECS
					float Cep_ecs_reseau_chaleur_annuel = rsetInfos.getCep_ecs_reseau_annuel();
					// Hot water from the network reuses the heating network's renewable ratio.
					value = (1-RatENR_rdch)*Cep_ecs_reseau_chaleur_annuel;
					if (Cep_ecs_reseau_chaleur_annuel > 0){
						ServiceInstanceData s32 = buildServiceInstanceData(variant,value*dvp_srt,"usage.energ.res_fourn_ecs",
								"1a33835d-56d7-63fe-40f6-616651faae4b", E_Rs2e_contributeur.ENERGIE,
								null, E_Rs2e_energie_vecteur.NET_PROVIDER, E_Rs2e_energie_usage.DOMESTIC_HOT_WATER,null, null);
						sidList.add(s32);
						
					}




					// Enregistrement ds serviceInstances
					CoServiceInstanceCreationEditionChange cec = new CoServiceInstanceCreationEditionChange(coconModelChangesStore,
							coconModel,buildingSpatialNode, sidList);
					// All services of the building are created in one change, so they reach the
					// store together.
					coconModelChangesStore.applyChange(cec);
				}
				catch (Exception e) {

					// A failure is printed only. coMsg stays null, and none of the services built
					// so far are applied.
					System.out.println("addEnergyServicesToBuilding - refreshDisplayedData: exception"+e);
					e.printStackTrace();
				}
			}

			// Rafraichissement affichage ss la racine
			rootPti.forceRefresh(true);
		}
		return coMsg;
	}
	



	/**
	 * Builds the description of one service quantity for one variant letter. The first id is the
	 * nomenclature code and also selects the unit; the second id is passed as both the service
	 * global id and the provider.
	 */
	public static ServiceInstanceData buildServiceInstanceData(Character variantLetter,	Float value,
															   String guidVastClass, String guidClassOthers,
															   E_Rs2e_contributeur contributeur,
															   E_Rs2e_chantier_consommations chantier_consommationsEnumValue,
															   E_Rs2e_energie_vecteur energieVecteurEnumValue,
															   E_Rs2e_energie_usage energieUsageEnumValue,
															   E_Rs2e_eau_type eau_typeEnumValue,
															   String uuid)
	{
		String serviceInsanceNodeLabel=null;
		ServiceInstanceData serviceInsanceNode=null;
		try
		{
			// A null value returns null before anything is built.
			if ( value == null )
			{
				return serviceInsanceNode;
			}

			// The unit comes from the nomenclature code passed as first argument.
			String unitSpecif = CoServiceUtils.getUnitForNomenclatureCode(guidVastClass);

			final Map<Character, Float> mapVariantValues = new HashMap<Character, Float>();
			mapVariantValues.put(variantLetter, value);

			// Without a comment, the energy usage is used as comment
			if( (uuid==null || uuid.length()==0) && (energieUsageEnumValue!=null))
			{
				// The usage name becomes the text stored in the fifth constructor slot, which
				// other callers in this class fill with an empty unit name.
				uuid = energieUsageEnumValue.toString();
			}

			// Only energy contributors get phase B6. Others, such as the refrigerant services with
			// the EQT contributor, get no phase.
			LcaPhase lcaPhaseValue = null;
			if ( E_Rs2e_contributeur.ENERGIE.equals(contributeur) )
			{
				lcaPhaseValue=LcaPhase.INIES_B6;
			}

			// The energy usage is passed in the slot that the other constructor calls in this
			// class label as equipment.
			serviceInsanceNode = new ServiceInstanceData( guidVastClass,
					null,
					guidClassOthers,
					unitSpecif,
					uuid,
					mapVariantValues,
					guidClassOthers,
					contributeur,
					chantier_consommationsEnumValue,
					energieVecteurEnumValue,
					energieUsageEnumValue,
					eau_typeEnumValue,
					lcaPhaseValue
			);
		}
		catch( Exception e )
		{
			// On an exception the method prints it and returns null.
			System.out.println("Exception buildServiceInstanceData - nodeLabelToDisplay:" + serviceInsanceNodeLabel );
			System.out.println("Exception:" + e);

		}
		return serviceInsanceNode;
	}

	/**
	 * For each tree item whose IFC element has a VALLAREX UNIQUE_NODE_ID in the chosen list, sets
	 * the quantity to "0" and clears the type assignment for every variant letter of the model.
	 */
	public static void forceToZero(final CoconModel coconModel, CoconModelChangesStore coconModelChangesStore, final List<IDataXfcModelChange> dataXfcModelChanges)
	{
		// The project's referentiel chooses which lot node ids are reset.
		final E_LcaReferentiel referentiel = Rs2eUtils.getReferentiel( coconModel.getIfcModel().getIfcProject() );

		final List<String> re2020UuidList = new ArrayList<>();
		re2020UuidList.add( "LOT_8_1_NODE" );
		re2020UuidList.add( "LOT_8_2_NODE" );
		re2020UuidList.add( "LOT_8_3_NODE" );
		re2020UuidList.add( "LOT_8_4_NODE" );
		re2020UuidList.add( "LOT_8_5_NODE" );
		final List<String> epcmUuidList = new ArrayList<>();
		epcmUuidList.add( "LOT_8_NODE" );

		final List<String> toForceList;
		// With an EPCM referentiel, the five LOT_8_1 to LOT_8_5 node ids are selected; any other
		// referentiel selects the single LOT_8_NODE id.
		if( referentiel.isEPCM() )
		{
			toForceList = re2020UuidList;
		}
		else
		{
			toForceList = epcmUuidList;
		}

		final ProjectTreeItem rootPti = CoconBimMainController.singleton().getRootProjectTreeItem();
		// All tree items are scanned, but only items backed by an IFC element that carries a
		// UNIQUE_NODE_ID can match.
		final List<ProjectTreeItem> allDescendantItems = rootPti.getAllDescendantItems();
		for ( ProjectTreeItem pti : allDescendantItems )
		{
			final ClassInterface ifcElementOrType = pti.getIfcElementOrType();
			if( ifcElementOrType instanceof IfcElement )
			{
				final IfcElement ifcElement = (IfcElement)ifcElementOrType;
				final String uu = XfcObject.getStringValueForPropOrQuant( (IfcObject)ifcElement, "VALLAREX", "UNIQUE_NODE_ID" );
				if( uu != null )
				{
					// Matching is exact and case-sensitive. An item matches at most one id, since
					// the list holds distinct strings.
					for ( String toRemoveUuid : toForceList )
					{
						if( uu.equals( toRemoveUuid  ) )
						{
							// Set the quantity to 0 and remove the type assignment for every variant
							for ( char variantLetter : coconModel.getVariantLetters() )
							{
									// For each variant letter of the model, the quantity is set to
									// "0" before the type assignment is cleared.
									final MeasureCoconModelChange measureChange = new MeasureCoconModelChange(coconModelChangesStore, coconModel, "0", "userDefQuant", pti, variantLetter);
									coconModelChangesStore.applyChange(measureChange);

								final TypeAssignmentCoconModelChange assigment = new TypeAssignmentCoconModelChange(coconModelChangesStore, coconModel, null, pti, variantLetter);
								coconModelChangesStore.applyChange(assigment);
							}
						}
					}
				}
			}
		}

		// The tree is refreshed once, after all changes have been applied.
		rootPti.forceRefresh(true);
	}



	/**
	 * Assigns the lump-sum type of an Rs2e lot to its node, creating the node
	 * when it does not exist yet.
	 * 
	 * @param coconModel             The cocon model
	 * @param ifcModel               The IFC model
	 * @param ifcBuilding            The building the lot belongs to
	 * @param variantNumber          The variant number
	 * @param workpackageToCreate    The Rs2e workpackage of the lot (lot8, lot84,
	 *                               lot9 ...)
	 * @param simplifiedMethod       Whether the simplified (lump-sum) method is used
	 * @param coconModelChangesStore The store the changes are applied to
	 * @param dataXfcModelChanges    The collected model changes
	 */
	public static void addOrRemoveLotForfaitaireToPsets(CoconModel coconModel, IfcModel ifcModel,
			IfcBuilding ifcBuilding, int variantNumber, Workpackage workpackageToCreate, boolean simplifiedMethod, CoconModelChangesStore coconModelChangesStore, List<IDataXfcModelChange> dataXfcModelChanges) {
		// This letter is used for every quantity and type change below, and the floor area becomes
		// the lot quantity.
		char variantLetter = coconModel.getVariantLetterForNumber(variantNumber);
		Float floorAreaSdp = Rs2eUtils.getFloorAreaSdp(ifcBuilding, variantNumber);
		E_Rs2e_usage_principal usage = Rs2eUtils.getRsetUsagePrincipal(ifcBuilding);
		E_LcaReferentiel referentiel = Rs2eUtils.getReferentiel(coconModel.getIfcModel().getIfcProject());

		// Looks among the building's elements for one that already carries the node id of the
		// requested lot.
		List<IfcElement> elts = XfcSpatialStructureElement.getElements(ifcBuilding);
		String alreadyExistsNodeSignature = null;
		for (IfcElement elt : elts) {
			alreadyExistsNodeSignature = XfcObject.getStringValueForPropOrQuant((IfcObject) elt, "VALLAREX",
						"UNIQUE_NODE_ID");
			// After the loop this variable holds the matching id when found; otherwise it holds
			// the last element's id or null. That leftover id never equals the wanted id, so the
			// later test still tells whether the node exists.
			if (alreadyExistsNodeSignature != null) {
				if (   (workpackageToCreate.equals(Workpackage.E_8  ) && alreadyExistsNodeSignature.equalsIgnoreCase("LOT_8_NODE"  ))
					|| (workpackageToCreate.equals(Workpackage.E_8_1) && alreadyExistsNodeSignature.equalsIgnoreCase("LOT_8_1_NODE"))
					|| (workpackageToCreate.equals(Workpackage.E_8_2) && alreadyExistsNodeSignature.equalsIgnoreCase("LOT_8_2_NODE"))
					|| (workpackageToCreate.equals(Workpackage.E_8_3) && alreadyExistsNodeSignature.equalsIgnoreCase("LOT_8_3_NODE"))
					|| (workpackageToCreate.equals(Workpackage.E_8_4) && alreadyExistsNodeSignature.equalsIgnoreCase("LOT_8_4_NODE"))
					|| (workpackageToCreate.equals(Workpackage.E_8_5) && alreadyExistsNodeSignature.equalsIgnoreCase("LOT_8_5_NODE"))
					|| (workpackageToCreate.equals(Workpackage.E_9  ) && alreadyExistsNodeSignature.equalsIgnoreCase("LOT_9_NODE"  ))
					|| (workpackageToCreate.equals(Workpackage.E_10 ) && alreadyExistsNodeSignature.equalsIgnoreCase("LOT_10_NODE" ))
					|| (workpackageToCreate.equals(Workpackage.E_11 ) && alreadyExistsNodeSignature.equalsIgnoreCase("LOT_11_NODE" ))
					|| (workpackageToCreate.equals(Workpackage.E_12 ) && alreadyExistsNodeSignature.equalsIgnoreCase("LOT_12_NODE" ))) {
					break;
				}
			}
		}

		String signatureToAdd = null, eltCoconUniqueId = null;
		// Label given to a newly created node: the flat-workpackage text followed by the
		// workpackage label.
		String wpLabel = CoconResources.getString("Workpackage.flatWorkpage.text") + " " + workpackageToCreate.getLabel();
		// Lot 8 gets a type only with the simplified method and the EPCM referentiel. Without the
		// simplified method the id is set but no type, so nothing is done.
		if (workpackageToCreate.equals(Workpackage.E_8)) {
			eltCoconUniqueId = "LOT_8_NODE";
			if (simplifiedMethod) {
				if (!E_LcaReferentiel.EPCM.equals(referentiel)) {
					System.out.println("RE2020 Lot n° 8 seul n'existe pas !");
					return;
				}
				// The type depends on usage: individual dwelling, collective dwelling including
				// young workers, or any other usage.
				if (E_Rs2e_usage_principal.INDIVIDUAL_DWELLING.equals(usage)) {
					signatureToAdd = "1df7667d-9037-fc14-017f-6e755a8d1395";
				} else if (E_Rs2e_usage_principal.COLLECTIVE_DWELLING.equals(usage)
						|| E_Rs2e_usage_principal.COLLECTIVE_DWELLING_YOUNG_WORKERS.equals(usage)) {
					signatureToAdd = "835e125c-e0ff-c928-2121-c8407a5cc96d"; // Collectif
				} else {
					signatureToAdd = "ca94b7fb-9076-9db1-19ac-aeb0306aefe9"; // Autres
				}
			}
		}
		// Sub-lots 8.1 to 8.5 need the simplified method and the RE2020 referentiel, otherwise the
		// method returns. A typology with no case below leaves the type null, so nothing is done.
		if (workpackageToCreate.equals(Workpackage.E_8_1)) {
			eltCoconUniqueId = "LOT_8_1_NODE";
			if (simplifiedMethod && referentiel.isRE2020()) {
				if (E_Rs2e_usage_principal.INDIVIDUAL_DWELLING.equals(usage)) {
					signatureToAdd = "6fbe5091-7990-8839-6700-c0d94729bdb0";
				} else if (E_Rs2e_usage_principal.COLLECTIVE_DWELLING.equals(usage)
						|| E_Rs2e_usage_principal.COLLECTIVE_DWELLING_YOUNG_WORKERS.equals(usage)) {
					signatureToAdd = "c129d390-8010-39fc-47bb-9204146fe736"; // Collectif
				} else if (usage.getTypologie_batiment().equals(E_Rs2e_typologie_batiment.BUREAUX)) {
					signatureToAdd = "df2f3583-8872-bc35-2ce0-944c7112f748";
				} else if (usage.getTypologie_batiment().equals(E_Rs2e_typologie_batiment.ENSEIGNEMENT)) {
					signatureToAdd = "e942d9d8-3000-7cb5-8a84-4e0c62bb773d";
				}
			} else {
				return;
			}
		} 
		if (workpackageToCreate.equals(Workpackage.E_8_3)) {
			eltCoconUniqueId = "LOT_8_3_NODE";
			if (simplifiedMethod && referentiel.isRE2020()) {		
				// For 8.3, 8.4 and 8.5, dwellings get no type and only a console line is printed;
				// offices and teaching each have one type.
				if (E_Rs2e_usage_principal.INDIVIDUAL_DWELLING.equals(usage)) {
					System.out.println("ATTENTION RE2020 Lot n° 8.3 maison individuelle non disponible");
					return;
				}
				else if (E_Rs2e_usage_principal.COLLECTIVE_DWELLING.equals(usage)
						|| E_Rs2e_usage_principal.COLLECTIVE_DWELLING_YOUNG_WORKERS.equals(usage)) {
					System.out.println("ATTENTION RE2020 Lot n° 8.3 log. collectifs non disponible");
					return;
				} 
				else if (usage.getTypologie_batiment().equals(E_Rs2e_typologie_batiment.BUREAUX)) {
					signatureToAdd = "eb9afa5d-2090-3465-65cd-28bafac548dc";
				} else if (usage.getTypologie_batiment().equals(E_Rs2e_typologie_batiment.ENSEIGNEMENT)) {
					signatureToAdd = "b80c10f8-245f-e860-8ec0-d83413f73c1b";
				}
			} else {
				return;
			}
		}
		if (workpackageToCreate.equals(Workpackage.E_8_4)) {
			eltCoconUniqueId = "LOT_8_4_NODE";
			if (simplifiedMethod && referentiel.isRE2020()) {		
				if (E_Rs2e_usage_principal.INDIVIDUAL_DWELLING.equals(usage)) {
					System.out.println("ATTENTION RE2020 Lot n° 8.4 maison individuelle non disponible");
					return;
				}
				else if (E_Rs2e_usage_principal.COLLECTIVE_DWELLING.equals(usage)
						|| E_Rs2e_usage_principal.COLLECTIVE_DWELLING_YOUNG_WORKERS.equals(usage)) {
					System.out.println("ATTENTION RE2020 Lot n° 8.4 log. collectifs non disponible");
					return;
				} 
				else if (usage.getTypologie_batiment().equals(E_Rs2e_typologie_batiment.BUREAUX)) {
					signatureToAdd = "656640a5-5bb0-3148-5efb-83a40e624e01";
				} else if (usage.getTypologie_batiment().equals(E_Rs2e_typologie_batiment.ENSEIGNEMENT)) {
					signatureToAdd = "7972108b-35f8-4285-8874-15ce3dcd891e";
				}
			} else {
				return;
			}
		}
		if (workpackageToCreate.equals(Workpackage.E_8_5)) {
			eltCoconUniqueId = "LOT_8_5_NODE";
			if (simplifiedMethod && referentiel.isRE2020()) {		
				if (E_Rs2e_usage_principal.INDIVIDUAL_DWELLING.equals(usage)) {
					System.out.println("ATTENTION RE2020 Lot n° 8.5 maison individuelle non disponible");
					return;
				}
				else if (E_Rs2e_usage_principal.COLLECTIVE_DWELLING.equals(usage)
						|| E_Rs2e_usage_principal.COLLECTIVE_DWELLING_YOUNG_WORKERS.equals(usage)) {
					System.out.println("ATTENTION RE2020 Lot n° 8.5 log. collectifs non disponible");
					return;
				} 
				else if (usage.getTypologie_batiment().equals(E_Rs2e_typologie_batiment.BUREAUX)) {
					signatureToAdd = "a3617f69-fc5c-f0f1-4753-aef7b089893a";
				} else if (usage.getTypologie_batiment().equals(E_Rs2e_typologie_batiment.ENSEIGNEMENT)) {
					signatureToAdd = "d96e732c-92ff-935e-9c67-73181a3978cc";
				}
			} else {
				return;
			}
		}
		// Lots 9 to 12 form one else-if chain. Each needs the simplified method and picks its type
		// by usage, and lots 10 and 11 are also split by referentiel.
		if (workpackageToCreate.equals(Workpackage.E_9)) {
			eltCoconUniqueId = "LOT_9_NODE";
			if (!simplifiedMethod) {
				return;
			}
			if (E_Rs2e_usage_principal.INDIVIDUAL_DWELLING.equals(usage)) {
				signatureToAdd = "91a2386f-261e-00dd-acad-6b2008cc3dc6";
			} else if (E_Rs2e_usage_principal.COLLECTIVE_DWELLING.equals(usage)
					|| E_Rs2e_usage_principal.COLLECTIVE_DWELLING_YOUNG_WORKERS.equals(usage)) {
				signatureToAdd = "35a83524-69b1-cfe2-4b47-d596835b1898";
			} else {
				signatureToAdd = "2bb14c29-a0ec-01c6-75a1-53a37f53f548";
			}
		} else if (workpackageToCreate.equals(Workpackage.E_10)) {
			eltCoconUniqueId = "LOT_10_NODE";
			if (!simplifiedMethod) {
				return;
			}
			// Under EPCM, lot 10 knows three usage groups; otherwise teaching gets its own type as
			// a fourth case.
			if (referentiel.isEPCM()) {
				if (E_Rs2e_usage_principal.INDIVIDUAL_DWELLING.equals(usage)) {
					signatureToAdd = "a252d0aa-0c75-82df-481d-93e4633cbef0";
				} else if (E_Rs2e_usage_principal.COLLECTIVE_DWELLING.equals(usage)
						|| E_Rs2e_usage_principal.COLLECTIVE_DWELLING_YOUNG_WORKERS.equals(usage)) {
					signatureToAdd = "af77f2ec-8986-6072-3bf0-37dbcfef44a1";
				} else {
					signatureToAdd = "139747fc-0289-2c4b-3753-433ed64407f8";
				}
			} else {
				if (E_Rs2e_usage_principal.INDIVIDUAL_DWELLING.equals(usage)) {
					signatureToAdd = "2cc1dee2-487b-60bc-51e8-b07be38e3b74";
				} else if (E_Rs2e_usage_principal.COLLECTIVE_DWELLING.equals(usage)
						|| E_Rs2e_usage_principal.COLLECTIVE_DWELLING_YOUNG_WORKERS.equals(usage)) {
					signatureToAdd = "a192d59f-5b2a-bd20-7293-5f5ea3b768d1";
				} else if (usage.getTypologie_batiment().equals(E_Rs2e_typologie_batiment.ENSEIGNEMENT)) {
					signatureToAdd = "9dd6144b-074d-e417-40d7-185a00903dbc";
				} else {
					signatureToAdd = "c0f7a453-3ed8-94e0-45c1-91377c183e33";
				}
			}
		} else if (workpackageToCreate.equals(Workpackage.E_11)) {
			eltCoconUniqueId = "LOT_11_NODE";
			if (!simplifiedMethod) {
				return;
			}
			// Lot 11 follows the same split by referentiel and usage as lot 10, with its own type
			// ids.
			if (referentiel.isEPCM()) {
				if (E_Rs2e_usage_principal.INDIVIDUAL_DWELLING.equals(usage)) {
					signatureToAdd = "4018bf64-a049-f3f8-3327-6885f1b50ec2";
				} else if (E_Rs2e_usage_principal.COLLECTIVE_DWELLING.equals(usage)
						|| E_Rs2e_usage_principal.COLLECTIVE_DWELLING_YOUNG_WORKERS.equals(usage)) {
					signatureToAdd = "67ba2db8-0b2b-260d-5aeb-07c60c1fe96d";
				} else {
					signatureToAdd = "bbafa8d2-f4af-9ddb-62a4-a654730f3566";
				}
			} else {
				if (E_Rs2e_usage_principal.INDIVIDUAL_DWELLING.equals(usage)) {
					signatureToAdd = "d89d1d5b-6279-c356-c122-f2fc74a0a7f8";
				} else if (E_Rs2e_usage_principal.COLLECTIVE_DWELLING.equals(usage)
						|| E_Rs2e_usage_principal.COLLECTIVE_DWELLING_YOUNG_WORKERS.equals(usage)) {
					signatureToAdd = "cd19b2b6-f1de-62a3-9d2c-2bbb18c2b70b";
				} else if (usage.getTypologie_batiment().equals(E_Rs2e_typologie_batiment.ENSEIGNEMENT)) {
					signatureToAdd = "75e1b498-e3ad-a612-76ab-d7ac63788a1b";
				} else {
					signatureToAdd = "b695cc3b-99c3-3466-21fd-efbfa4ee649d";
				}
			}
		} else if (workpackageToCreate.equals(Workpackage.E_12)) {
			eltCoconUniqueId = "LOT_12_NODE";
			if (!simplifiedMethod) {
				return;
			}
			if (E_Rs2e_usage_principal.INDIVIDUAL_DWELLING.equals(usage)) {
				signatureToAdd = "0b06daad-d395-cb56-5c40-022e0ed8057d";
			} else if (E_Rs2e_usage_principal.COLLECTIVE_DWELLING.equals(usage)
					|| E_Rs2e_usage_principal.COLLECTIVE_DWELLING_YOUNG_WORKERS.equals(usage)) {
				signatureToAdd = "38af83f1-2a5e-a3c2-3ffd-7a26936f88a0";
			} else {
				signatureToAdd = "34c0d114-c124-82b3-b231-6e47c4a54197";
			}
		}
		// Without a chosen type, nothing is created or changed.
		if (signatureToAdd != null) {
			// le node existe deja : on lui affecte le type
			if (eltCoconUniqueId == null || eltCoconUniqueId.equalsIgnoreCase(alreadyExistsNodeSignature)) {
				// The node already exists: its tree item is found by node id, given the floor area
				// as quantity and the chosen type, and the method returns.
				ProjectTreeItem rootPti = CoconBimMainController.singleton().getRootProjectTreeItem();
				List<ProjectTreeItem> allDescendantItems = rootPti.getAllDescendantItems();
				for (ProjectTreeItem pti : allDescendantItems) {
					ClassInterface ifcElementOrType = pti.getIfcElementOrType();
					if (ifcElementOrType instanceof IfcElement) {
						IfcElement ifcElement = (IfcElement) ifcElementOrType;
						String uu = XfcObject.getStringValueForPropOrQuant((IfcObject) ifcElement, "VALLAREX",
								"UNIQUE_NODE_ID");
						// Exact, case-sensitive comparison here, while the search over the
						// building's elements above ignores case.
						if (uu != null && uu.equals(eltCoconUniqueId)) {
							TypeAssignmentCoconModelChange assigment = null;
							// Lot 9 types are materials; every other lot type here is an equipment
							// type.
							if (workpackageToCreate.equals(Workpackage.E_9)) {
								ILiMaterial type = Cocon.singleton().getMaterial(new CoUniqueId(signatureToAdd));
								// The quantity is applied before the type. Without a floor area,
								// only the type changes.
								if (floorAreaSdp != null) {
									MeasureCoconModelChange measureChange = new MeasureCoconModelChange(coconModelChangesStore,coconModel, floorAreaSdp.toString(), "userDefQuant", pti, variantLetter);
									coconModelChangesStore.applyChange(measureChange);
								}
								assigment = new TypeAssignmentCoconModelChange(coconModelChangesStore, coconModel, type, pti, variantLetter);
							} else {
								ILiEquipment type = Cocon.singleton().getEquipmentType(new CoUniqueId(signatureToAdd));
								if (floorAreaSdp != null) {
									MeasureCoconModelChange measureChange = new MeasureCoconModelChange(coconModelChangesStore,coconModel, floorAreaSdp.toString(), "userDefQuant", pti, variantLetter);
									coconModelChangesStore.applyChange(measureChange);
								}
								assigment = new TypeAssignmentCoconModelChange(coconModelChangesStore, coconModel, type, pti, variantLetter);
							}
							coconModelChangesStore.applyChange(assigment);
							pti.forceRefresh(true);
							return;
						}
					}
				}
				// If no tree item carries the id, nothing is created, even though the IFC element
				// exists.
				return;
			}
			// Create new
			if (workpackageToCreate.equals(Workpackage.E_9)) {
				// Lot 9 becomes a building element proxy; the other lots become distribution
				// elements. Both are contained in the building and carry the floor area and node
				// id.
				addBuildingElement(wpLabel, eltCoconUniqueId, ifcModel, coconModel, variantLetter,
						(IfcSpatialStructureElement) ifcBuilding, floorAreaSdp, signatureToAdd, coconModelChangesStore, dataXfcModelChanges);
			} else {
				addDistributionElement(wpLabel, eltCoconUniqueId, ifcModel, coconModel, variantLetter, ifcBuilding, floorAreaSdp,
						signatureToAdd, coconModelChangesStore, dataXfcModelChanges);
			}
		}
	}


   /**
    * Keeps a road node on the site whose quantity is the site's artificial area and whose type is
    * one fixed building-element type. It updates the node when an element of the site already
    * carries the road id, and creates it otherwise.
    */
   public static void addOrRemoveLotStandardToPsets (CoconModel coconModel, IfcModel ifcModel, IfcSite ifcSite, int variantNumber, CoconModelChangesStore coconModelChangesStore, List<IDataXfcModelChange> dataXfcModelChanges)
   {
      char variantLetter = coconModel.getVariantLetterForNumber (variantNumber);

      // May be null; the node then gets or keeps its type without a quantity change.
      Float artificialArea = Rs2eUtils.getArtificialArea (ifcSite, variantNumber);

      // -- VOIRIE_NODE --------------------------------------------------------------------------------------------------------------------------------------------------------------
      List<IfcElement> elts = XfcSpatialStructureElement.getElements (ifcSite);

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
      String signatureToAdd = "0f062940-587e-4284-a626-555bf545e1ea";

      // After the loop the variable holds the road id only when it was found. Otherwise it holds
      // another id or null, and a new node is created.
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

            // Without an artificial area only the type is assigned.
            if (artificialArea != null)
            {
               MeasureCoconModelChange measureChange = new MeasureCoconModelChange (coconModelChangesStore, coconModel, artificialArea.toString (), "userDefQuant", pti, variantLetter);
               coconModelChangesStore.applyChange (measureChange);
            }

            // ajout technique
            assigment = new TypeAssignmentCoconModelChange (coconModelChangesStore, coconModel, type, pti, variantLetter);
            coconModelChangesStore.applyChange (assigment);
            pti.forceRefresh (true);
            // Only the first tree item carrying the id is updated.
            break;
         }

         // Returns whether or not a tree item was found; an IFC element with no tree item gets no
         // change.
         return;
      }
      else
      {
         // rajouter ou changer technique VOIRIE_NODE
         String eltLabel = CoconResources.getString ("Rs2e.Voirie");

         // Creates the road node as a building element contained in the site, with the area as
         // quantity and the road type.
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
         // A building without a tree item throws here, which the catch below prints and swallows.
         SpatialNode buildingSpatialNode = buildingPti.getSpatialNode ();

         // g\u00e9n\u00e9ration PSET
         List<PropOrQuantSetCreationData> pqSetCreationList = new ArrayList<> ();

         PropOrQuantSetCreationData pqSetCreationData = new PropOrQuantSetCreationData ("VALLAREX", true);
         pqSetCreationList.add (pqSetCreationData);

         // The quantity is stored as text, e.g. 120.5f gives "120.5". A null quantity adds no
         // property.
         if (computedQuant != null)
         {
            pqSetCreationData.add ("userDefQuant", IfcText.class, computedQuant + "");
         }

         if (nodeUniqueId != null)
         {
            pqSetCreationData.add ("UNIQUE_NODE_ID", IfcText.class, nodeUniqueId);
         }

         // The element is created with the common set holding quantity and node id, then contained
         // in the building.
         IfcElement ifcElement = (IfcElement) XfcDistributionElement.createInstance (ifcModel, IfcDistributionElement.class, eltLabel, pqSetCreationList, dataXfcModelChanges);
         XfcSpatialStructureElement.addToContainedElements (ifcBuilding, ifcModel, ifcElement, dataXfcModelChanges);

         // This change creates the tree node for the element. It must be applied before the new
         // element's tree item can be looked up below.
         NewSpatialNodeChildModelChange modelChange = new NewSpatialNodeChildModelChange (coconModelChangesStore, dataXfcModelChanges, buildingSpatialNode, ifcElement);
         coconModelChangesStore.applyChange (modelChange);

         // technique
         if (liEquipmentTypeUniqueId != null)
         {
            ProjectTreeItem newEltPti = buildingPti.getDescendantItemContainingObject (ifcElement);
            ILiEquipment newType = Cocon.singleton ().getEquipmentType (new CoUniqueId (liEquipmentTypeUniqueId));

            // An unknown type id leaves the node untyped; only a console line reports it.
            if (newType != null)
            {
               TypeAssignmentCoconModelChange assigment = new TypeAssignmentCoconModelChange (coconModelChangesStore, coconModel, newType, newEltPti, variantLetter);
               coconModelChangesStore.applyChange (assigment);
               newEltPti.forceRefresh (true);
            }
            else
            {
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
    * Works like addDistributionElement, but creates a building element proxy and can place it
    * under a building or the site. A container without a tree item makes the method do nothing,
    * and exceptions are not caught here.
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
            pqSetCreationData.add ("userDefQuant", IfcText.class, computedQuant + "");
         }

         if (eltCoconUniqueId != null)
         {
            pqSetCreationData.add ("UNIQUE_NODE_ID", IfcText.class, eltCoconUniqueId);
         }

         // The element is created with a null fourth argument and the common set holding quantity
         // and node id.
         IfcElement ifcElement = (IfcElement) XfcBuildingElement.createBuildingEltInstance (ifcModel, IfcBuildingElementProxy.class, eltLabel, null, pqSetCreationList, dataXfcModelChanges);
         XfcSpatialStructureElement.addToContainedElements (ifcBuildingOrSite, ifcModel, ifcElement, dataXfcModelChanges);

         // Applied before the lookup below, so the new element already has a tree item under the
         // container.
         NewSpatialNodeChildModelChange modelChange = new NewSpatialNodeChildModelChange (coconModelChangesStore, dataXfcModelChanges, buildingSpatialNode, ifcElement);
         coconModelChangesStore.applyChange (modelChange);

         // technique
         if (liBuildingEltTypeUniqueId != null)
         {
            // Found through the container's tree item, after the new-child change has been
            // applied.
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
               System.out.println ("ERREUR TODO LUC liBuildingEltTypeUniqueId non trouvé : " + liBuildingEltTypeUniqueId);
            }

            pti.forceRefresh (true);
         }
      }
   }

   /**
    * Creates a generation element under the given building or site with its identifying and
    * temperature data. It then creates the generators and production-storage units as parts of it.
    */
   private static void fillIfcModel_generation (IfcModel ifcModel, IfcSpatialStructureElement ifcParent, Element epGenerationElt, Element dcGenerationElt, int variantNumber)
         throws XPathExpressionException
   {
      // The EP name is preferred; the DC name is used only when EP has none.
      String name = RsetEP.getName (epGenerationElt);
      if (name == null)
         name = RsetDC.getName (dcGenerationElt);

      List<IDataXfcModelChange> dataXfcModelChanges = new ArrayList<> ();

      List<PropOrQuantSetCreationData> pqSetCreationList = new ArrayList<> ();

      // VALLAREX set
      PropOrQuantSetCreationData pqSetCommonCreationData = new PropOrQuantSetCreationData ("VALLAREX", true);
      pqSetCreationList.add (pqSetCommonCreationData);
      // The label resource key comes from the XML element's own name, not from the name read
      // above.
      addTextPropFromString (pqSetCommonCreationData, "nodeLabelResource", getNodeLabelResource (epGenerationElt), null);

      // VALLAREX_RSET_VARIANT_<n> set
      String rsetPsetName = "VALLAREX_RSET_VARIANT_" + variantNumber;
      // The set name ends in the variant number, so each variant keeps its own RSET values.
      PropOrQuantSetCreationData pqSetRs2eCreationData = new PropOrQuantSetCreationData (rsetPsetName, true);
      pqSetCreationList.add (pqSetRs2eCreationData);

      addTextPropFromElt (pqSetRs2eCreationData, epGenerationElt, "Description", null);

      addTextPropFromElt (pqSetRs2eCreationData, epGenerationElt, "Theta_Wm_Ch", null);
      addTextPropFromElt (pqSetRs2eCreationData, epGenerationElt, "Theta_Wm_Fr", null);
      addTextPropFromElt (pqSetRs2eCreationData, epGenerationElt, "Theta_Wm_Ecs", null);

      // Enum values are stored as text under an E_ prefix, e.g. "E_Type_Gestion_Chaud_Gen".
      addEnumPropFromElt (pqSetRs2eCreationData, epGenerationElt, "Type_Gestion_Chaud_Gen", null);
      addEnumPropFromElt (pqSetRs2eCreationData, epGenerationElt, "Type_Gestion_Froid_Gen", null);

      String typeSolaireThermique = RsetDC.getEltStringValue (dcGenerationElt, "type_solaire_thermique");
      // The solar thermal type is written only when present in the DC generation.
      if (typeSolaireThermique != null)
         addTextPropFromElt (pqSetRs2eCreationData, dcGenerationElt, "type_solaire_thermique", null);

      IfcDistributionElement ifcGeneration = XfcDistributionElement.createInstance (ifcModel, IfcDistributionElement.class, name, pqSetCreationList, dataXfcModelChanges);
      // Contained in the given parent, which is a building or the site.
      XfcSpatialStructureElement.addToContainedElements (ifcParent, ifcModel, ifcGeneration, dataXfcModelChanges);
      // The generation's changes are applied before its generators and storage units are created
      // and attached to it.
      Xfc.applyDataXfcModelChanges (dataXfcModelChanges);

      // Parcours EPGenerateur    
      Map<Integer, Element> epGenerateurEltMap = RsetEP.Generation_getEPGenerateurMap (epGenerationElt);
      // Children are matched EP to DC by index, as buildings are. The EP map drives the loop.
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
    * Creates one production-storage unit as a part of the generation element, then its base and
    * backup sources as parts of the unit.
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
      // Label resource key from the EP element's own name.
      addTextPropFromString (pqSetCommonCreationData, "nodeLabelResource", getNodeLabelResource (epProductionStockageElt), null);

      // gestion computedQuant
      int rdim = RsetEP.getEltIntegerValue (epProductionStockageElt, "Rdim", 1);
      // Rdim defaults to 1 when absent, and only another value is stored. E.g. Rdim 3 in variant 2
      // gives "computedQuant_2" = "3" in the common set.
      if (rdim != 1)
         addTextPropFromString (pqSetCommonCreationData, "computedQuant_" + variantNumber, rdim + "", null);

      // VALLAREX_RSET_VARIANT_<n> set
      String rsetPsetName = "VALLAREX_RSET_VARIANT_" + variantNumber;
      PropOrQuantSetCreationData pqSetRs2eCreationData = new PropOrQuantSetCreationData (rsetPsetName, true);
      pqSetCreationList.add (pqSetRs2eCreationData);

      addTextPropFromElt (pqSetRs2eCreationData, epProductionStockageElt, "Description", null);

      addEnumPropFromElt (pqSetRs2eCreationData, epProductionStockageElt, "Type_prod_stockage", null);

      // Generator and tank trade data come from the DC unit; the description and type come from
      // EP.
      addTextPropFromElt (pqSetRs2eCreationData, dcProductionStockageElt, "marque_generateur", null);
      addTextPropFromElt (pqSetRs2eCreationData, dcProductionStockageElt, "deno_comm_gene", null);

      addTextPropFromElt (pqSetRs2eCreationData, dcProductionStockageElt, "marque_ballon", null);
      addTextPropFromElt (pqSetRs2eCreationData, dcProductionStockageElt, "deno_comm_ballon", null);

      addTextPropFromElt (pqSetRs2eCreationData, dcProductionStockageElt, "marque_ballon_appoint", null);
      addTextPropFromElt (pqSetRs2eCreationData, dcProductionStockageElt, "deno_comm_ballon_appoint", null);

      IfcDistributionElement ifcProductionStockage = XfcDistributionElement.createInstance (ifcModel, IfcDistributionElement.class, name, pqSetCreationList, dataXfcModelChanges);
      // Production-storage units are parts of the generation element, not contained in the
      // building.
      XfcElement.addDecomposingElement (ifcParent, ifcModel, ifcProductionStockage, dataXfcModelChanges);
      // Applied before the sources are attached to the new unit.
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



    /**
     * Creates one generator as an IfcDistributionElement decomposing ifcGeneration. It carries a
     * common "VALLAREX" set and a "VALLAREX_RSET_VARIANT_<n>" set that mixes EP and DC values.
     */
    private static void fillIfcModel_generateur(IfcModel ifcModel, IfcDistributionElement ifcGeneration, Element epGenerateurElt, Element dcGenerateurElt, int variantNumber) {
        final List<IDataXfcModelChange> dataXfcModelChanges = new ArrayList<>();

        final String epGenerateurEltName = RsetEP.getName(epGenerateurElt);

        final List<PropOrQuantSetCreationData> pqSetCreationList = new ArrayList<>();

        // Every element gets two property sets: the shared "VALLAREX" set, and a set named per
        // variant so that each variant writes its own values.
        final PropOrQuantSetCreationData pqSetCommonCreationData = new PropOrQuantSetCreationData("VALLAREX", true);

        pqSetCreationList.add(pqSetCommonCreationData);

        // The label key is refined by the combustion type or the stove category.
        addTextPropFromString(pqSetCommonCreationData, "nodeLabelResource", getGenerateurNodeLabelResource(epGenerateurElt, dcGenerateurElt), null);

        // Rajout de la valeur Rdim, si elle diffère de 1 :
        final int rdim = RsetEP.getEltIntegerValue(epGenerateurElt, "Rdim", 1);
        // A default Rdim of 1 is not stored; any other value becomes the computed quantity of this
        // variant.
        if (rdim != 1) {
            addTextPropFromString(pqSetCommonCreationData, "computedQuant_" + variantNumber, "" + rdim, null);
        }

        final String rsetPsetName = "VALLAREX_RSET_VARIANT_" + variantNumber;

        final PropOrQuantSetCreationData pqSetRs2eCreationData = new PropOrQuantSetCreationData(rsetPsetName, true);

        pqSetCreationList.add(pqSetRs2eCreationData);

        addTextPropFromElt(pqSetRs2eCreationData, epGenerateurElt, "Description", null);

        // DC values carry a prefix, e.g. "DC.generateur.marque_generateur" and
        // "DC.generateur.E_type_prod_chauffage".
        addTextPropFromElt(pqSetRs2eCreationData, dcGenerateurElt, "marque_generateur", "DC.generateur");
        addTextPropFromElt(pqSetRs2eCreationData, dcGenerateurElt, "deno_comm_gene", "DC.generateur");
        addTextPropFromElt(pqSetRs2eCreationData, dcGenerateurElt, "categorie", "DC.generateur");

        addEnumPropFromElt(pqSetRs2eCreationData, dcGenerateurElt, "type_prod_chauffage", "DC.generateur");
        addEnumPropFromElt(pqSetRs2eCreationData, dcGenerateurElt, "type_prod_ECS", "DC.generateur");

        // Only a network-supply generator gets the heat network reference. The name tested is the
        // EP name read above.
        if ("Generateur_Reseau_Fourniture".equals(epGenerateurEltName)) {
            addEnumPropFromElt(pqSetRs2eCreationData, epGenerateurElt, "Reseau_Chaleur", null);
        }

        final IfcDistributionElement ifcGenerateur = XfcDistributionElement.createInstance(
                ifcModel,
                IfcDistributionElement.class,
                epGenerateurEltName,
                pqSetCreationList,
                dataXfcModelChanges
        );
        // Generators are parts of the generation element, not contained in the building.
        XfcElement.addDecomposingElement(ifcGeneration, ifcModel, ifcGenerateur, dataXfcModelChanges);

        Xfc.applyDataXfcModelChanges(dataXfcModelChanges);
    }

    /**
     * Builds a label resource key from the EP element name, refined for two generator kinds. A
     * combustion generator with Generateur missing gives
     * "Rset.nodeLabelResource.Generateur_Combustion.NOT_SPECIFIED".
     */
    private static String getGenerateurNodeLabelResource(Element epGenerateurElt, Element dcGenerateurElt) {
        String epGenerateurEltName = epGenerateurElt.getNodeName();
        String nodeLabelResourceSuffix = epGenerateurEltName;
        if ("Generateur_Combustion".equals(epGenerateurEltName)) {
            String generateur = Rset.getEltStringValue(epGenerateurElt, "Generateur");
            if (generateur == null) {
                generateur = "NOT_SPECIFIED";
            }
            nodeLabelResourceSuffix += "." + generateur;
        } else if ("Generateur_Poele_Insert".equals(epGenerateurEltName)) {
            // For stoves and inserts the category is read from the DC element, not from EP.
            String categorie = Rset.getEltStringValue(dcGenerateurElt, "categorie");
            if (categorie == null) {
                categorie = "NOT_SPECIFIED";
            }
            nodeLabelResourceSuffix += "." + categorie;
        }
        // Any other element name is used as is, with no suffix.
        return "Rset.nodeLabelResource." + nodeLabelResourceSuffix;
    }

    /**
     * Creates a PV installation contained in the given building, then its inverters as parts of
     * it, and each inverter's sensors as parts of that inverter.
     */
    private static void fillIfcModel_pvInstall(IfcModel ifcModel, IfcSpatialStructureElement ifcParent, Element epPvInstallElt, Element dcPvInstallElt, int variantNumber) throws XPathExpressionException {
        final String name = RsetEP.getName(epPvInstallElt);

        final List<IDataXfcModelChange> dataXfcModelChanges = new ArrayList<>();

        final List<PropOrQuantSetCreationData> pqSetCreationList = new ArrayList<>();

        final PropOrQuantSetCreationData pqSetCommonCreationData = new PropOrQuantSetCreationData("VALLAREX", true);

        pqSetCreationList.add(pqSetCommonCreationData);

        addTextPropFromString(pqSetCommonCreationData, "nodeLabelResource", getNodeLabelResource(epPvInstallElt), null);

        final String rsetPsetName = "VALLAREX_RSET_VARIANT_" + variantNumber;

        final PropOrQuantSetCreationData pqSetRs2eCreationData = new PropOrQuantSetCreationData(rsetPsetName, true);

        pqSetCreationList.add(pqSetRs2eCreationData);

        addTextPropFromElt(pqSetRs2eCreationData, epPvInstallElt, "Description", null);

        final IfcEnergyConversionDevice ifcPvInstall = XfcEnergyConversionDevice.createInstance(
                ifcModel,
                IfcEnergyConversionDevice.class,
                name,
                pqSetCreationList,
                dataXfcModelChanges
        );
        // Contained in the building, like ventilation, unlike inverters and sensors, which are
        // parts of their parent device.
        XfcSpatialStructureElement.addToContainedElements(ifcParent, ifcModel, ifcPvInstall, dataXfcModelChanges);

        Xfc.applyDataXfcModelChanges(dataXfcModelChanges); // Soit on applique les changements maintenant (il faut ce qui suit pour la suite) soit il faut retourner le ifcPvInstall ci-dessous

        final Map<Integer, Element> epOnduleurPvEltMap = RsetEP.PvInstall_getEPOnduleurPvMap(epPvInstallElt);
        // DC inverters are matched to EP inverters by index.
        final Map<Integer, Element> dcOnduleurPvEltMap = RsetDC.PvInstall_getDCOnduleurPvMap(dcPvInstallElt);

        for (final Map.Entry<Integer, Element> entry : epOnduleurPvEltMap.entrySet()) {
            Integer onduleurPvIndex = entry.getKey();
            Element epOnduleurPvElt = entry.getValue();
            Element dcOnduleurPvElt = dcOnduleurPvEltMap.get(onduleurPvIndex);
            fillIfcModel_onduleurPv(ifcModel, ifcPvInstall, epOnduleurPvElt, dcOnduleurPvElt, variantNumber);
        }
    }

    /**
     * Creates one inverter as part of the PV installation, then its sensors. Its changes are
     * applied before the sensors are attached to it.
     */
    private static void fillIfcModel_onduleurPv(IfcModel ifcModel, IfcEnergyConversionDevice ifcParent, Element epOnduleurPvElt, Element dcOnduleurPvElt, int variantNumber) throws XPathExpressionException {
        final String name = RsetEP.getName(epOnduleurPvElt);

        final List<IDataXfcModelChange> dataXfcModelChanges = new ArrayList<>();

        final List<PropOrQuantSetCreationData> pqSetCreationList = new ArrayList<>();

        final PropOrQuantSetCreationData pqSetCommonCreationData = new PropOrQuantSetCreationData("VALLAREX", true);

        pqSetCreationList.add(pqSetCommonCreationData);

        addTextPropFromString(pqSetCommonCreationData, "nodeLabelResource", getNodeLabelResource(epOnduleurPvElt), null);

        final String rsetPsetName = "VALLAREX_RSET_VARIANT_" + variantNumber;

        final PropOrQuantSetCreationData pqSetRs2eCreationData = new PropOrQuantSetCreationData(rsetPsetName, true);

        pqSetCreationList.add(pqSetRs2eCreationData);

        addTextPropFromElt(pqSetRs2eCreationData, epOnduleurPvElt, "Description", null);

        final IfcEnergyConversionDevice ifcOnduleurPv = XfcEnergyConversionDevice.createInstance(
                ifcModel,
                IfcEnergyConversionDevice.class,
                name,
                pqSetCreationList,
                dataXfcModelChanges
        );
        XfcElement.addDecomposingElement(ifcParent, ifcModel, ifcOnduleurPv, dataXfcModelChanges);

        Xfc.applyDataXfcModelChanges(dataXfcModelChanges);

        // DC sensors are matched to EP sensors by index.
        final Map<Integer, Element> epCapteurPvEltMap = RsetEP.OnduleurPv_getEPCapteurPvMap(epOnduleurPvElt);
        final Map<Integer, Element> dcCapteurPvEltMap = RsetDC.OnduleurPv_getDCCapteurPvMap(dcOnduleurPvElt);

        for (final Map.Entry<Integer, Element> entry : epCapteurPvEltMap.entrySet()) {
            Integer capteurPvIndex = entry.getKey();
            Element epCapteurPvElt = entry.getValue();
            Element dcCapteurPvElt = dcCapteurPvEltMap.get(capteurPvIndex);
            fillIfcModel_capteurPv(ifcModel, ifcOnduleurPv, epCapteurPvElt, dcCapteurPvElt, variantNumber);
        }
    }

    /**
     * Creates one PV sensor group as a part of its inverter, with type, trade name and brand.
     */
    private static void fillIfcModel_capteurPv(IfcModel ifcModel, IfcEnergyConversionDevice ifcParent, Element epCapteurPvElt, Element dcCapteurPvElt, int variantNumber) throws XPathExpressionException {
        final String name = RsetEP.getName(epCapteurPvElt);

        final List<IDataXfcModelChange> dataXfcModelChanges = new ArrayList<>();

        final List<PropOrQuantSetCreationData> pqSetCreationList = new ArrayList<>();

        final PropOrQuantSetCreationData pqSetCommonCreationData = new PropOrQuantSetCreationData("VALLAREX", true);

        pqSetCreationList.add(pqSetCommonCreationData);

        addTextPropFromString(pqSetCommonCreationData, "nodeLabelResource", getNodeLabelResource(epCapteurPvElt), null);

        // Rajout de la valeur nbCapteurPV, si elle diffère de 1 :
        final int nbCapteurPV = RsetEP.getEltIntegerValue(epCapteurPvElt, "Nb_capteurs_PV", 1);
        // The sensor count defaults to 1, and only another count is stored as the variant's
        // computed quantity, e.g. 12 sensors in variant 1 give "computedQuant_1" = "12".
        if (nbCapteurPV != 1) {
            addTextPropFromString(pqSetCommonCreationData, "computedQuant_" + variantNumber, "" + nbCapteurPV, null);
        }

        final String rsetPsetName = "VALLAREX_RSET_VARIANT_" + variantNumber;

        final PropOrQuantSetCreationData pqSetRs2eCreationData = new PropOrQuantSetCreationData(rsetPsetName, true);

        pqSetCreationList.add(pqSetRs2eCreationData);

        addTextPropFromElt(pqSetRs2eCreationData, epCapteurPvElt, "Description", null);

        // Stored as "EP.Capteur_PV.E_Type_Techno_Capteur".
        addEnumPropFromElt(pqSetRs2eCreationData, epCapteurPvElt, "Type_Techno_Capteur", "EP.Capteur_PV");

        addTextPropFromElt(pqSetRs2eCreationData, dcCapteurPvElt, "deno_com_capteur", null);
        addTextPropFromElt(pqSetRs2eCreationData, dcCapteurPvElt, "marque_capteur", null);

        final IfcEnergyConversionDevice ifcOnduleurPv = XfcEnergyConversionDevice.createInstance(
                ifcModel,
                IfcEnergyConversionDevice.class,
                name,
                pqSetCreationList,
                dataXfcModelChanges
        );
        XfcElement.addDecomposingElement(ifcParent, ifcModel, ifcOnduleurPv, dataXfcModelChanges);

        Xfc.applyDataXfcModelChanges(dataXfcModelChanges);
    }

    /**
     * Creates one climatic well contained in the building, with label and description only. The
     * instance class passed is IfcEnergyConversionDevice.
     */
    private static void fillIfcModel_puitsClimatique(IfcModel ifcModel, IfcSpatialStructureElement ifcParent, Element epPuitsClimatiqueElt, int variantNumber, Integer zoneIndex) {
        final String name = RsetEP.getName(epPuitsClimatiqueElt);

        final List<IDataXfcModelChange> dataXfcModelChanges = new ArrayList<>();

        final List<PropOrQuantSetCreationData> pqSetCreationList = new ArrayList<>();

        final PropOrQuantSetCreationData pqSetCommonCreationData = new PropOrQuantSetCreationData("VALLAREX", true);

        pqSetCreationList.add(pqSetCommonCreationData);

        addTextPropFromString(pqSetCommonCreationData, "nodeLabelResource", getNodeLabelResource(epPuitsClimatiqueElt), null);

        final String rsetPsetName = "VALLAREX_RSET_VARIANT_" + variantNumber;

        final PropOrQuantSetCreationData pqSetRs2eCreationData = new PropOrQuantSetCreationData(rsetPsetName, true);

        pqSetCreationList.add(pqSetRs2eCreationData);

        addTextPropFromElt(pqSetRs2eCreationData, epPuitsClimatiqueElt, "Description", null);

        final IfcDistributionElement ifcPuitsClimatique = XfcDistributionElement.createInstance(
                ifcModel,
                IfcEnergyConversionDevice.class,
                name,
                pqSetCreationList,
                dataXfcModelChanges
        );
        XfcSpatialStructureElement.addToContainedElements(ifcParent, ifcModel, ifcPuitsClimatique, dataXfcModelChanges);

        Xfc.applyDataXfcModelChanges(dataXfcModelChanges);
    }

    /**
     * Creates one mechanical ventilation contained in the building, with its EP type and its DC
     * trade name and brand.
     */
    private static void fillIfcModel_ventilationMecanique(IfcModel ifcModel, IfcSpatialStructureElement ifcParent, Element epVentilationMecaniqueElt, Element dcVentilationMecaniqueElt, int variantNumber, Integer zoneIndex) {
        final String name = RsetEP.getName(epVentilationMecaniqueElt);

        final List<IDataXfcModelChange> dataXfcModelChanges = new ArrayList<>();

        final List<PropOrQuantSetCreationData> pqSetCreationList = new ArrayList<>();

        final PropOrQuantSetCreationData pqSetCommonCreationData = new PropOrQuantSetCreationData("VALLAREX", true);

        pqSetCreationList.add(pqSetCommonCreationData);

        addTextPropFromString(pqSetCommonCreationData, "nodeLabelResource", getNodeLabelResource(epVentilationMecaniqueElt), null);

        final String rsetPsetName = "VALLAREX_RSET_VARIANT_" + variantNumber;

        final PropOrQuantSetCreationData pqSetRs2eCreationData = new PropOrQuantSetCreationData(rsetPsetName, true);

        pqSetCreationList.add(pqSetRs2eCreationData);

        addTextPropFromElt(pqSetRs2eCreationData, epVentilationMecaniqueElt, "Description", null);

        addEnumPropFromElt(pqSetRs2eCreationData, epVentilationMecaniqueElt, "Type_Ventilation_Mecanique", null);

        // The DC element may be null when DC has no ventilation with this index.
        addTextPropFromElt(pqSetRs2eCreationData, dcVentilationMecaniqueElt, "deno_comm", null);
        addTextPropFromElt(pqSetRs2eCreationData, dcVentilationMecaniqueElt, "marque", null);

        final IfcDistributionElement ifcVentilationMecanique = XfcDistributionElement.createInstance(
                ifcModel,
                IfcDistributionElement.class,
                name,
                pqSetCreationList,
                dataXfcModelChanges
        );
        XfcSpatialStructureElement.addToContainedElements(ifcParent, ifcModel, ifcVentilationMecanique, dataXfcModelChanges);

        Xfc.applyDataXfcModelChanges(dataXfcModelChanges);
    }

    /**
     * Resource key from the XML element's own name, e.g. an element named Zone gives
     * "Rset.nodeLabelResource.Zone".
     */
    private static String getNodeLabelResource(Element elt) {
        return "Rset.nodeLabelResource." + elt.getNodeName();
    }

    /**
     * Builds a property name from an optional prefix and an E_ mark for enums. ("Type",
     * "DC.generateur", true) gives "DC.generateur.E_Type", and ("Uw", null, false) gives "Uw".
     */
    private static String composePropFullName(String propName, String propPrefix, boolean isEnum) {
        String pName = isEnum ? "E_" + propName : propName;
        return propPrefix != null ? propPrefix + "." + pName : pName;
    }

    /**
     * Reads the child value the same way as addTextPropFromElt; only the E_ in the property name
     * differs.
     */
    private static void addEnumPropFromElt(PropOrQuantSetCreationData pqSetCreationData, final Element rootElt, String propName, String propPrefix) {
        String propFullName = composePropFullName(propName, propPrefix, true);
        pqSetCreationData.add(
                propFullName,
                IfcText.class,
                Rset.getEltStringValue(rootElt, propName)
        );
    }

    /**
     * Stores a value already at hand, such as a type number turned into text.
     */
    private static void addEnumPropFromString(PropOrQuantSetCreationData pqSetCreationData, String propName, String propValue, String propPrefix) {
        String propFullName = composePropFullName(propName, propPrefix, true);
        pqSetCreationData.add(
                propFullName,
                IfcText.class,
                propValue
        );
    }

    /**
     * The value is read from the named child of the element and stored as IfcText under the
     * composed name.
     */
    private static void addTextPropFromElt(PropOrQuantSetCreationData pqSetCreationData, final Element rootElt, String propName, String propPrefix) {
        String propFullName = composePropFullName(propName, propPrefix, false);
        pqSetCreationData.add(
                propFullName,
                IfcText.class,
                Rset.getEltStringValue(rootElt, propName)
        );
    }

    /**
     * Stores a value already at hand as IfcText, with no E_ prefix.
     */
    private static void addTextPropFromString(PropOrQuantSetCreationData pqSetCreationData, String propName, String propValue, String propPrefix) {
        String propFullName = composePropFullName(propName, propPrefix, false);
        pqSetCreationData.add(
                propFullName,
                IfcText.class,
                propValue
        );
    }


	
	
	// Reads the annual energy consumptions of the RSET element and, for each fuel and usage,
	// writes the quantity into the variant property set and its JSON metadata into the services property set of the building.
	private static void fillIfcModel_energyConsumption(IfcModel ifcModel, IfcBuilding ifcBuilding,
			Element rsetSPBatCElt, int variantNumber) {

		// One list reused across all twelve fuel and usage blocks. It is cleared before each
		// batch, so each apply call gets only its own changes.
		List<IDataXfcModelChange> dataXfcModelChanges = new ArrayList<>();

		if (true) {
			
			// Read with a default of 0, so a missing element adds nothing; only values above 0 are
			// written.
			Float cep_bois_annuel_chaud = RsetSP.getEltFloatValue( rsetSPBatCElt,
					"O_Cep_ch_bois_annuel", 0.0f);

			if (cep_bois_annuel_chaud != null && cep_bois_annuel_chaud > 0) {

				String dv_nomenclatureCode = "usage.energ.imp_bois_chaud";
				String dv_unit = CoServiceUtils.getUnitForNomenclatureCode( dv_nomenclatureCode);
				// Fixed label placed into the JSON metadata.
				String dv_label = "Conso chauffage bois";

				// set qty
				String variantName = "VALLAREX_SERVICES_VARIANT_" + variantNumber;
				// A new random id links the quantity to its metadata: the quantity is "<id>_qty"
				// in the variant set, and the JSON is stored under "<id>" in the shared services
				// set. Each call uses new ids, so it adds entries rather than replacing those of
				// an earlier call.
				String dv_uuid = UUID.randomUUID().toString();
				String dv_comment = "";
				E_Rs2e_contributeur dv_contributeur = E_Rs2e_contributeur.ENERGIE;
				E_Rs2e_chantier_consommations dv_chantier_consos = null;
				E_Rs2e_energie_vecteur dv_energie_vecteur = E_Rs2e_energie_vecteur.WOOD_PELLETS;
				E_Rs2e_energie_usage dv_energie_usage =  E_Rs2e_energie_usage.HEATING;
				E_Rs2e_eau_type dv_eau_type = null;

				// The set name ends in the variant number, e.g. variant 1 gives
				// "_SERVICES_VARIANT_1".
				dataXfcModelChanges.clear();
				// The variant set name is built from variantNumber, e.g. variantNumber 3 gives
				// "VALLAREX_SERVICES_VARIANT_3".
				IfcPropertySetDefinition psetServices = XfcObject.getOrCreatePropOrQuantSet( ifcBuilding, ifcModel, variantName, true, dataXfcModelChanges);
				// The quantity is written as an IfcReal from the float's text, e.g. 1520.0.
				XfcPropOrQuantSet.setPropOrQuant(psetServices, ifcModel, dv_uuid + "_qty", IfcReal.class,	cep_bois_annuel_chaud.toString(), dataXfcModelChanges);
				Xfc.applyDataXfcModelChanges(dataXfcModelChanges);

				// set metadata
				String dm_uuid = dv_uuid;

				// The metadata holds the id, nomenclature code, label, unit, empty comment and the
				// enum tags, with null as last argument.
				String json = CoServiceUtils.serializeToJson( dm_uuid, dv_nomenclatureCode, dv_label,
						dv_unit, dv_comment, dv_contributeur,
						dv_chantier_consos, dv_energie_vecteur, dv_energie_usage, dv_eau_type, null);

				dataXfcModelChanges.clear();
				// Metadata goes into one set shared by all variants, while quantities go into each
				// variant's own set.
				IfcPropertySetDefinition psetService = XfcObject.getOrCreatePropOrQuantSet( ifcBuilding, ifcModel, "VALLAREX_SERVICES", true, dataXfcModelChanges);
				XfcPropOrQuantSet.setPropOrQuant(psetService, ifcModel, dm_uuid, IfcText.class, json, dataXfcModelChanges);
				Xfc.applyDataXfcModelChanges(dataXfcModelChanges);
			}

		}

		if (true) {
			// Same steps as the heating block, for wood used for cooling.
			Float cep_bois_annuel_froid = RsetSP.getEltFloatValue( rsetSPBatCElt,
					"O_Cep_fr_bois_annuel", 0.0f);

			if (cep_bois_annuel_froid != null && cep_bois_annuel_froid > 0) {
				String dv_nomenclatureCode = "usage.energ.imp_bois_froid";
				String dv_unit = CoServiceUtils.getUnitForNomenclatureCode( dv_nomenclatureCode);
				String dv_label = "Conso chauffage bois";

				// set qty
				String variantName = "VALLAREX_SERVICES_VARIANT_" + variantNumber;
				String dv_uuid = UUID.randomUUID().toString();
				String dv_comment = "";
				E_Rs2e_contributeur dv_contributeur = E_Rs2e_contributeur.ENERGIE;
				E_Rs2e_chantier_consommations dv_chantier_consos = null;
				E_Rs2e_energie_vecteur dv_energie_vecteur = E_Rs2e_energie_vecteur.WOOD_PELLETS;
				E_Rs2e_energie_usage dv_energie_usage =  E_Rs2e_energie_usage.COOLING;
				E_Rs2e_eau_type dv_eau_type = null;

				dataXfcModelChanges.clear();
				IfcPropertySetDefinition psetServices = XfcObject.getOrCreatePropOrQuantSet( ifcBuilding, ifcModel, variantName, true, dataXfcModelChanges);
				XfcPropOrQuantSet.setPropOrQuant(psetServices, ifcModel, dv_uuid + "_qty", IfcReal.class,	cep_bois_annuel_froid.toString(), dataXfcModelChanges);
				Xfc.applyDataXfcModelChanges(dataXfcModelChanges);

				// set metadata
				String dm_uuid = dv_uuid;

				String json = CoServiceUtils.serializeToJson( dm_uuid, dv_nomenclatureCode, dv_label,
						dv_unit, dv_comment, dv_contributeur,
						dv_chantier_consos, dv_energie_vecteur, dv_energie_usage, dv_eau_type, null);

				dataXfcModelChanges.clear();
				IfcPropertySetDefinition psetService = XfcObject.getOrCreatePropOrQuantSet( ifcBuilding, ifcModel, "VALLAREX_SERVICES", true, dataXfcModelChanges);
				XfcPropOrQuantSet.setPropOrQuant(psetService, ifcModel, dm_uuid, IfcText.class, json, dataXfcModelChanges);
				Xfc.applyDataXfcModelChanges(dataXfcModelChanges);
			}

		}

		// Wood for hot water, with the same steps.
		if (true) {
			Float cep_bois_annuel_ecs = RsetSP.getEltFloatValue( rsetSPBatCElt,
					"O_Cep_ecs_bois_annuel", 0.0f);

			if (cep_bois_annuel_ecs != null && cep_bois_annuel_ecs > 0) {
				String dv_nomenclatureCode = "usage.energ.imp_bois_ecs";
				String dv_unit = CoServiceUtils.getUnitForNomenclatureCode( dv_nomenclatureCode);
				String dv_label = "Conso chauffage bois";

				// set qty
				String variantName = "VALLAREX_SERVICES_VARIANT_" + variantNumber;
				String dv_uuid = UUID.randomUUID().toString();
				String dv_comment = "";
				E_Rs2e_contributeur dv_contributeur = E_Rs2e_contributeur.ENERGIE;
				E_Rs2e_chantier_consommations dv_chantier_consos = null;
				E_Rs2e_energie_vecteur dv_energie_vecteur = E_Rs2e_energie_vecteur.WOOD_PELLETS;
				E_Rs2e_energie_usage dv_energie_usage =  E_Rs2e_energie_usage.DOMESTIC_HOT_WATER;
				E_Rs2e_eau_type dv_eau_type = null;

				dataXfcModelChanges.clear();
				IfcPropertySetDefinition psetServices = XfcObject.getOrCreatePropOrQuantSet( ifcBuilding, ifcModel, variantName, true, dataXfcModelChanges);
				XfcPropOrQuantSet.setPropOrQuant(psetServices, ifcModel, dv_uuid + "_qty", IfcReal.class,	cep_bois_annuel_ecs.toString(), dataXfcModelChanges);
				Xfc.applyDataXfcModelChanges(dataXfcModelChanges);

				// set metadata
				String dm_uuid = dv_uuid;

				String json = CoServiceUtils.serializeToJson( dm_uuid, dv_nomenclatureCode, dv_label,
						dv_unit, dv_comment, dv_contributeur,
						dv_chantier_consos, dv_energie_vecteur, dv_energie_usage, dv_eau_type, null);

				dataXfcModelChanges.clear();
				IfcPropertySetDefinition psetService = XfcObject.getOrCreatePropOrQuantSet( ifcBuilding, ifcModel, "VALLAREX_SERVICES", true, dataXfcModelChanges);
				XfcPropOrQuantSet.setPropOrQuant(psetService, ifcModel, dm_uuid, IfcText.class, json, dataXfcModelChanges);
				Xfc.applyDataXfcModelChanges(dataXfcModelChanges);
			}

		}

		// Coal blocks follow, tagged with the COAL vector for heating, cooling and hot water.
		if (true) {
			
			Float cep_charbon_annuel_chaud = RsetSP.getEltFloatValue(rsetSPBatCElt,
					"O_Cep_ch_charbon_annuel", 0.0f);

			if (cep_charbon_annuel_chaud != null && cep_charbon_annuel_chaud > 0) {
				String dv_nomenclatureCode = "usage.energ.imp_charbon_chaud";
				String dv_unit = CoServiceUtils.getUnitForNomenclatureCode( dv_nomenclatureCode);
				String dv_label = "Conso usage charbon";

				// set qty
				String variantName = "VALLAREX_SERVICES_VARIANT_" + variantNumber;
				String dv_uuid = UUID.randomUUID().toString();
				String dv_comment = "";
				E_Rs2e_contributeur dv_contributeur = E_Rs2e_contributeur.ENERGIE;
				E_Rs2e_chantier_consommations dv_chantier_consos = null;
				E_Rs2e_energie_vecteur dv_energie_vecteur = E_Rs2e_energie_vecteur.COAL;
				E_Rs2e_energie_usage dv_energie_usage =  E_Rs2e_energie_usage.HEATING;
				E_Rs2e_eau_type dv_eau_type = null;

				dataXfcModelChanges.clear();
				IfcPropertySetDefinition psetServices = XfcObject.getOrCreatePropOrQuantSet( ifcBuilding, ifcModel, variantName, true, dataXfcModelChanges);
				XfcPropOrQuantSet.setPropOrQuant(psetServices, ifcModel, dv_uuid + "_qty", IfcReal.class,	cep_charbon_annuel_chaud.toString(), dataXfcModelChanges);
				Xfc.applyDataXfcModelChanges(dataXfcModelChanges);

				// set metadata
				String dm_uuid = dv_uuid;

				String json = CoServiceUtils.serializeToJson( dm_uuid, dv_nomenclatureCode, dv_label,
						dv_unit, dv_comment, dv_contributeur,
						dv_chantier_consos, dv_energie_vecteur, dv_energie_usage, dv_eau_type, null);

				dataXfcModelChanges.clear();
				IfcPropertySetDefinition psetService = XfcObject.getOrCreatePropOrQuantSet( ifcBuilding, ifcModel, "VALLAREX_SERVICES", true, dataXfcModelChanges);
				XfcPropOrQuantSet.setPropOrQuant(psetService, ifcModel, dm_uuid, IfcText.class, json, dataXfcModelChanges);
				Xfc.applyDataXfcModelChanges(dataXfcModelChanges);
			}		
		}

		if (true) {
			Float cep_charbon_annuel_droid = RsetSP.getEltFloatValue(rsetSPBatCElt,
					"O_Cep_fr_charbon_annuel", 0.0f);

			if (cep_charbon_annuel_droid != null && cep_charbon_annuel_droid > 0) {
				String dv_nomenclatureCode = "usage.energ.imp_charbon_froid";
				String dv_unit = CoServiceUtils.getUnitForNomenclatureCode( dv_nomenclatureCode);
				String dv_label = "Conso usage charbon";

				// set qty
				String variantName = "VALLAREX_SERVICES_VARIANT_" + variantNumber;
				String dv_uuid = UUID.randomUUID().toString();
				String dv_comment = "";
				E_Rs2e_contributeur dv_contributeur = E_Rs2e_contributeur.ENERGIE;
				E_Rs2e_chantier_consommations dv_chantier_consos = null;
				E_Rs2e_energie_vecteur dv_energie_vecteur = E_Rs2e_energie_vecteur.COAL;
				E_Rs2e_energie_usage dv_energie_usage =  E_Rs2e_energie_usage.COOLING;
				E_Rs2e_eau_type dv_eau_type = null;

				dataXfcModelChanges.clear();
				IfcPropertySetDefinition psetServices = XfcObject.getOrCreatePropOrQuantSet( ifcBuilding, ifcModel, variantName, true, dataXfcModelChanges);
				XfcPropOrQuantSet.setPropOrQuant(psetServices, ifcModel, dv_uuid + "_qty", IfcReal.class,	cep_charbon_annuel_droid.toString(), dataXfcModelChanges);
				Xfc.applyDataXfcModelChanges(dataXfcModelChanges);

				// set metadata
				String dm_uuid = dv_uuid;

				String json = CoServiceUtils.serializeToJson( dm_uuid, dv_nomenclatureCode, dv_label,
						dv_unit, dv_comment, dv_contributeur,
						dv_chantier_consos, dv_energie_vecteur, dv_energie_usage, dv_eau_type, null);

				dataXfcModelChanges.clear();
				IfcPropertySetDefinition psetService = XfcObject.getOrCreatePropOrQuantSet( ifcBuilding, ifcModel, "VALLAREX_SERVICES", true, dataXfcModelChanges);
				XfcPropOrQuantSet.setPropOrQuant(psetService, ifcModel, dm_uuid, IfcText.class, json, dataXfcModelChanges);
				Xfc.applyDataXfcModelChanges(dataXfcModelChanges);
			}
		}

		if (true) {
			Float cep_charbon_annuel_ecs = RsetSP.getEltFloatValue(rsetSPBatCElt,
					"O_Cep_ecs_charbon_annuel", 0.0f);

			if (cep_charbon_annuel_ecs != null && cep_charbon_annuel_ecs > 0) {
				String dv_nomenclatureCode = "usage.energ.imp_charbon_ecs";
				String dv_unit = CoServiceUtils.getUnitForNomenclatureCode( dv_nomenclatureCode);
				String dv_label = "Conso usage charbon";

				// set qty
				String variantName = "VALLAREX_SERVICES_VARIANT_" + variantNumber;
				String dv_uuid = UUID.randomUUID().toString();
				String dv_comment = "";
				E_Rs2e_contributeur dv_contributeur = E_Rs2e_contributeur.ENERGIE;
				E_Rs2e_chantier_consommations dv_chantier_consos = null;
				E_Rs2e_energie_vecteur dv_energie_vecteur = E_Rs2e_energie_vecteur.COAL;
				E_Rs2e_energie_usage dv_energie_usage =  E_Rs2e_energie_usage.DOMESTIC_HOT_WATER;
				E_Rs2e_eau_type dv_eau_type = null;

				dataXfcModelChanges.clear();
				IfcPropertySetDefinition psetServices = XfcObject.getOrCreatePropOrQuantSet( ifcBuilding, ifcModel, variantName, true, dataXfcModelChanges);
				XfcPropOrQuantSet.setPropOrQuant(psetServices, ifcModel, dv_uuid + "_qty", IfcReal.class,	cep_charbon_annuel_ecs.toString(), dataXfcModelChanges);
				Xfc.applyDataXfcModelChanges(dataXfcModelChanges);

				// set metadata
				String dm_uuid = dv_uuid;

				String json = CoServiceUtils.serializeToJson( dm_uuid, dv_nomenclatureCode, dv_label,
						dv_unit, dv_comment, dv_contributeur,
						dv_chantier_consos, dv_energie_vecteur, dv_energie_usage, dv_eau_type, null);

				dataXfcModelChanges.clear();
				IfcPropertySetDefinition psetService = XfcObject.getOrCreatePropOrQuantSet( ifcBuilding, ifcModel, "VALLAREX_SERVICES", true, dataXfcModelChanges);
				XfcPropOrQuantSet.setPropOrQuant(psetService, ifcModel, dm_uuid, IfcText.class, json, dataXfcModelChanges);
				Xfc.applyDataXfcModelChanges(dataXfcModelChanges);
			}
		}

		// Fuel-oil blocks follow, tagged with the PETROL vector.
		if (true) {
			

			Float cep_fioul_annuel_chaud = RsetSP.getEltFloatValue(rsetSPBatCElt,
					"O_Cep_ch_fioul_annuel", 0.0f);

			if (cep_fioul_annuel_chaud != null && cep_fioul_annuel_chaud > 0) {
				String dv_nomenclatureCode = "usage.energ.imp_fioul_chaud";
				String dv_unit = CoServiceUtils.getUnitForNomenclatureCode( dv_nomenclatureCode);
				String dv_label = "Conso chauffage fioul";

				// set qty
				String variantName = "VALLAREX_SERVICES_VARIANT_" + variantNumber;
				String dv_uuid = UUID.randomUUID().toString();
				String dv_comment = "";
				E_Rs2e_contributeur dv_contributeur = E_Rs2e_contributeur.ENERGIE;
				E_Rs2e_chantier_consommations dv_chantier_consos = null;
				E_Rs2e_energie_vecteur dv_energie_vecteur = E_Rs2e_energie_vecteur.PETROL;
				E_Rs2e_energie_usage dv_energie_usage =  E_Rs2e_energie_usage.HEATING;
				E_Rs2e_eau_type dv_eau_type = null;

				dataXfcModelChanges.clear();
				IfcPropertySetDefinition psetServices = XfcObject.getOrCreatePropOrQuantSet( ifcBuilding, ifcModel, variantName, true, dataXfcModelChanges);
				XfcPropOrQuantSet.setPropOrQuant(psetServices, ifcModel, dv_uuid + "_qty", IfcReal.class,	cep_fioul_annuel_chaud.toString(), dataXfcModelChanges);
				Xfc.applyDataXfcModelChanges(dataXfcModelChanges);
				// set metadata
				String dm_uuid = dv_uuid;

				String json = CoServiceUtils.serializeToJson( dm_uuid, dv_nomenclatureCode, dv_label,
						dv_unit, dv_comment, dv_contributeur,
						dv_chantier_consos, dv_energie_vecteur, dv_energie_usage, dv_eau_type, null);

				dataXfcModelChanges.clear();
				IfcPropertySetDefinition psetService = XfcObject.getOrCreatePropOrQuantSet( ifcBuilding, ifcModel, "VALLAREX_SERVICES", true, dataXfcModelChanges);
				XfcPropOrQuantSet.setPropOrQuant(psetService, ifcModel, dm_uuid, IfcText.class, json, dataXfcModelChanges);
				Xfc.applyDataXfcModelChanges(dataXfcModelChanges);	
			}
		}
		
		if (true) {
			Float cep_fioul_annuel_froid = RsetSP.getEltFloatValue(rsetSPBatCElt,
					"O_Cep_fr_fioul_annuel", 0.0f);

			if (cep_fioul_annuel_froid != null && cep_fioul_annuel_froid > 0) {
				String dv_nomenclatureCode = "usage.energ.imp_fioul_froid";
				String dv_unit = CoServiceUtils.getUnitForNomenclatureCode( dv_nomenclatureCode);
				String dv_label = "Conso clim. fioul";

				// set qty
				String variantName = "VALLAREX_SERVICES_VARIANT_" + variantNumber;
				String dv_uuid = UUID.randomUUID().toString();
				String dv_comment = "";
				E_Rs2e_contributeur dv_contributeur = E_Rs2e_contributeur.ENERGIE;
				E_Rs2e_chantier_consommations dv_chantier_consos = null;
				E_Rs2e_energie_vecteur dv_energie_vecteur = E_Rs2e_energie_vecteur.PETROL;
				E_Rs2e_energie_usage dv_energie_usage =  E_Rs2e_energie_usage.COOLING;
				E_Rs2e_eau_type dv_eau_type = null;

				dataXfcModelChanges.clear();
				IfcPropertySetDefinition psetServices = XfcObject.getOrCreatePropOrQuantSet( ifcBuilding, ifcModel, variantName, true, dataXfcModelChanges);
				XfcPropOrQuantSet.setPropOrQuant(psetServices, ifcModel, dv_uuid + "_qty", IfcReal.class,	cep_fioul_annuel_froid.toString(), dataXfcModelChanges);
				Xfc.applyDataXfcModelChanges(dataXfcModelChanges);

				// set metadata
				String dm_uuid = dv_uuid;

				String json = CoServiceUtils.serializeToJson( dm_uuid, dv_nomenclatureCode, dv_label,
						dv_unit, dv_comment, dv_contributeur,
						dv_chantier_consos, dv_energie_vecteur, dv_energie_usage, dv_eau_type, null);

				dataXfcModelChanges.clear();
				IfcPropertySetDefinition psetService = XfcObject.getOrCreatePropOrQuantSet( ifcBuilding, ifcModel, "VALLAREX_SERVICES", true, dataXfcModelChanges);
				XfcPropOrQuantSet.setPropOrQuant(psetService, ifcModel, dm_uuid, IfcText.class, json, dataXfcModelChanges);
				Xfc.applyDataXfcModelChanges(dataXfcModelChanges);
			}
		}

		if (true) {
			Float cep_fioul_annuel_ecs = RsetSP.getEltFloatValue(rsetSPBatCElt,
					"O_Cep_ecs_fioul_annuel", 0.0f);

			if (cep_fioul_annuel_ecs != null && cep_fioul_annuel_ecs > 0) {
				String dv_nomenclatureCode = "usage.energ.imp_fioul_ecs";
				String dv_unit = CoServiceUtils.getUnitForNomenclatureCode( dv_nomenclatureCode);
				String dv_label = "Conso fioul ECS";

				// set qty
				String variantName = "VALLAREX_SERVICES_VARIANT_" + variantNumber;
				String dv_uuid = UUID.randomUUID().toString();
				String dv_comment = "";
				E_Rs2e_contributeur dv_contributeur = E_Rs2e_contributeur.ENERGIE;
				E_Rs2e_chantier_consommations dv_chantier_consos = null;
				E_Rs2e_energie_vecteur dv_energie_vecteur = E_Rs2e_energie_vecteur.PETROL;
				E_Rs2e_energie_usage dv_energie_usage =  E_Rs2e_energie_usage.DOMESTIC_HOT_WATER;
				E_Rs2e_eau_type dv_eau_type = null;

				dataXfcModelChanges.clear();
				IfcPropertySetDefinition psetServices = XfcObject.getOrCreatePropOrQuantSet( ifcBuilding, ifcModel, variantName, true, dataXfcModelChanges);
				XfcPropOrQuantSet.setPropOrQuant(psetServices, ifcModel, dv_uuid + "_qty", IfcReal.class,	cep_fioul_annuel_ecs.toString(), dataXfcModelChanges);
				Xfc.applyDataXfcModelChanges(dataXfcModelChanges);

				// set metadata
				String dm_uuid = dv_uuid;

				String json = CoServiceUtils.serializeToJson( dm_uuid, dv_nomenclatureCode, dv_label,
						dv_unit, dv_comment, dv_contributeur,
						dv_chantier_consos, dv_energie_vecteur, dv_energie_usage, dv_eau_type, null);

				dataXfcModelChanges.clear();
				IfcPropertySetDefinition psetService = XfcObject.getOrCreatePropOrQuantSet( ifcBuilding, ifcModel, "VALLAREX_SERVICES", true, dataXfcModelChanges);
				XfcPropOrQuantSet.setPropOrQuant(psetService, ifcModel, dm_uuid, IfcText.class, json, dataXfcModelChanges);
				Xfc.applyDataXfcModelChanges(dataXfcModelChanges);
			}
		}

		// Gas blocks follow, tagged with the GPL vector.
		if (true) {
			Float cep_gaz_annuel_chaud = RsetSP.getEltFloatValue(rsetSPBatCElt,
					"O_Cep_ch_gaz_annuel", 0.0f);

			if (cep_gaz_annuel_chaud != null && cep_gaz_annuel_chaud > 0) {
				String dv_nomenclatureCode = "usage.energ.imp_gaz_chaud";
				String dv_unit = CoServiceUtils.getUnitForNomenclatureCode( dv_nomenclatureCode);
				String dv_label = "Conso. chauffage gaz";

				// set qty
				String variantName = "VALLAREX_SERVICES_VARIANT_" + variantNumber;
				String dv_uuid = UUID.randomUUID().toString();
				String dv_comment = "";
				E_Rs2e_contributeur dv_contributeur = E_Rs2e_contributeur.ENERGIE;
				E_Rs2e_chantier_consommations dv_chantier_consos = null;
				E_Rs2e_energie_vecteur dv_energie_vecteur = E_Rs2e_energie_vecteur.GPL;
				E_Rs2e_energie_usage dv_energie_usage =  E_Rs2e_energie_usage.HEATING;
				E_Rs2e_eau_type dv_eau_type = null;

				dataXfcModelChanges.clear();
				IfcPropertySetDefinition psetServices = XfcObject.getOrCreatePropOrQuantSet( ifcBuilding, ifcModel, variantName, true, dataXfcModelChanges);
				XfcPropOrQuantSet.setPropOrQuant(psetServices, ifcModel, dv_uuid + "_qty", IfcReal.class,	cep_gaz_annuel_chaud.toString(), dataXfcModelChanges);
				Xfc.applyDataXfcModelChanges(dataXfcModelChanges);
				// set metadata
				String dm_uuid = dv_uuid;

				String json = CoServiceUtils.serializeToJson( dm_uuid, dv_nomenclatureCode, dv_label,
						dv_unit, dv_comment, dv_contributeur,
						dv_chantier_consos, dv_energie_vecteur, dv_energie_usage, dv_eau_type, null);

				dataXfcModelChanges.clear();
				IfcPropertySetDefinition psetService = XfcObject.getOrCreatePropOrQuantSet( ifcBuilding, ifcModel, "VALLAREX_SERVICES", true, dataXfcModelChanges);
				XfcPropOrQuantSet.setPropOrQuant(psetService, ifcModel, dm_uuid, IfcText.class, json, dataXfcModelChanges);
				Xfc.applyDataXfcModelChanges(dataXfcModelChanges);	
			}
		}
		
		if (true) {
			Float cep_gaz_annuel_clim = RsetSP.getEltFloatValue(rsetSPBatCElt,
					"O_Cep_fr_gaz_annuel", 0.0f);

			if (cep_gaz_annuel_clim != null && cep_gaz_annuel_clim > 0) {
				String dv_nomenclatureCode = "usage.energ.imp_gaz_clim";
				String dv_unit = CoServiceUtils.getUnitForNomenclatureCode( dv_nomenclatureCode);
				String dv_label = "Conso. clim. gaz";

				// set qty
				String variantName = "VALLAREX_SERVICES_VARIANT_" + variantNumber;
				String dv_uuid = UUID.randomUUID().toString();
				String dv_comment = "";
				E_Rs2e_contributeur dv_contributeur = E_Rs2e_contributeur.ENERGIE;
				E_Rs2e_chantier_consommations dv_chantier_consos = null;
				E_Rs2e_energie_vecteur dv_energie_vecteur = E_Rs2e_energie_vecteur.GPL;
				E_Rs2e_energie_usage dv_energie_usage =  E_Rs2e_energie_usage.COOLING;
				E_Rs2e_eau_type dv_eau_type = null;

				dataXfcModelChanges.clear();
				IfcPropertySetDefinition psetServices = XfcObject.getOrCreatePropOrQuantSet( ifcBuilding, ifcModel, variantName, true, dataXfcModelChanges);
				XfcPropOrQuantSet.setPropOrQuant(psetServices, ifcModel, dv_uuid + "_qty", IfcReal.class,	cep_gaz_annuel_clim.toString(), dataXfcModelChanges);
				Xfc.applyDataXfcModelChanges(dataXfcModelChanges);
				// set metadata
				String dm_uuid = dv_uuid;

				String json = CoServiceUtils.serializeToJson( dm_uuid, dv_nomenclatureCode, dv_label,
						dv_unit, dv_comment, dv_contributeur,
						dv_chantier_consos, dv_energie_vecteur, dv_energie_usage, dv_eau_type, null);

				dataXfcModelChanges.clear();
				IfcPropertySetDefinition psetService = XfcObject.getOrCreatePropOrQuantSet( ifcBuilding, ifcModel, "VALLAREX_SERVICES", true, dataXfcModelChanges);
				XfcPropOrQuantSet.setPropOrQuant(psetService, ifcModel, dm_uuid, IfcText.class, json, dataXfcModelChanges);
				Xfc.applyDataXfcModelChanges(dataXfcModelChanges);	
			}
		}
		
		if (true) {

			Float cep_gaz_annuel_ecs = RsetSP.getEltFloatValue(rsetSPBatCElt,
					"O_Cep_ecs_gaz_annuel", 0.0f);

			if (cep_gaz_annuel_ecs != null && cep_gaz_annuel_ecs > 0) {
				String dv_nomenclatureCode = "usage.energ.imp_gaz_ecs";
				String dv_unit = CoServiceUtils.getUnitForNomenclatureCode( dv_nomenclatureCode);
				String dv_label = "Conso. ECS gaz";

				// set qty
				String variantName = "VALLAREX_SERVICES_VARIANT_" + variantNumber;
				String dv_uuid = UUID.randomUUID().toString();
				String dv_comment = "";
				E_Rs2e_contributeur dv_contributeur = E_Rs2e_contributeur.ENERGIE;
				E_Rs2e_chantier_consommations dv_chantier_consos = null;
				E_Rs2e_energie_vecteur dv_energie_vecteur = E_Rs2e_energie_vecteur.GPL;
				E_Rs2e_energie_usage dv_energie_usage =  E_Rs2e_energie_usage.DOMESTIC_HOT_WATER;
				E_Rs2e_eau_type dv_eau_type = null;

				dataXfcModelChanges.clear();
				IfcPropertySetDefinition psetServices = XfcObject.getOrCreatePropOrQuantSet( ifcBuilding, ifcModel, variantName, true, dataXfcModelChanges);
				XfcPropOrQuantSet.setPropOrQuant(psetServices, ifcModel, dv_uuid + "_qty", IfcReal.class,	cep_gaz_annuel_ecs.toString(), dataXfcModelChanges);
				Xfc.applyDataXfcModelChanges(dataXfcModelChanges);
				// set metadata
				String dm_uuid = dv_uuid;

				String json = CoServiceUtils.serializeToJson( dm_uuid, dv_nomenclatureCode, dv_label,
						dv_unit, dv_comment, dv_contributeur,
						dv_chantier_consos, dv_energie_vecteur, dv_energie_usage, dv_eau_type, null);

				dataXfcModelChanges.clear();
				IfcPropertySetDefinition psetService = XfcObject.getOrCreatePropOrQuantSet( ifcBuilding, ifcModel, "VALLAREX_SERVICES", true, dataXfcModelChanges);
				XfcPropOrQuantSet.setPropOrQuant(psetService, ifcModel, dm_uuid, IfcText.class, json, dataXfcModelChanges);
				Xfc.applyDataXfcModelChanges(dataXfcModelChanges);	
			}
		}

		
		
		
		
	}




	/**
	 * Creates one opaque wall from a DC wall element. The IFC class and area quantity name are
	 * chosen from type_paroi and nature, and the surface, insulation and construction data go into
	 * the variant set.
	 */
	private static void fillIfcModel_paroiOpaque(IfcModel ifcModel, IfcBuilding ifcBuilding, Element dcParoiOpaqueElt, int variantNumber) {
		List<IDataXfcModelChange> dataXfcModelChanges = new ArrayList<IDataXfcModelChange>();
		Integer typeParoi = RsetDC.getAttrIntegerValue(dcParoiOpaqueElt, "type_paroi");
		Integer nature = RsetDC.getEltIntegerValue(dcParoiOpaqueElt, "nature");
		String paroiName = RsetDC.getName(dcParoiOpaqueElt);
		// A missing surface counts as 0.
		Float paroiSurf = RsetDC.getEltFloatValue(dcParoiOpaqueElt, "surface_totale", 0f);
		Class<?> c = IfcWall.class;
		String quantName = "NetSideArea";
		
		// The first matching case wins, so type 2 with nature 1 is a slab and any other type 2 a
		// roof. Combinations not listed keep IfcWall with NetSideArea, e.g. type 1 with nature 2.
		if (typeParoi == 1 && nature == 5) {
			c = IfcWindow.class;
			quantName = "Area";
		} else if (typeParoi == 1 && nature == 6) {
			c = IfcDoor.class;
			quantName = "Area";
		} else if (typeParoi == 2 && nature == 1) {
			c = IfcSlab.class;
			quantName = "NetArea";
		} else if (typeParoi == 2) {
			c = IfcRoof.class;
			quantName = "NetArea";
		} else if (typeParoi == 3) {
			c = IfcSlab.class;
			quantName = "NetArea";
		} else if (typeParoi == 4 && nature == 1) {
			c = IfcSlab.class;
			quantName = "NetArea";
		} else if (typeParoi == 4 && nature == 5) {
			c = IfcDoor.class;
			quantName = "Area";
		} else if (typeParoi == 100) {
			c = IfcWall.class;
			quantName = "NetSideArea";
		} else if (typeParoi == 200) {
			c = IfcSlab.class;
			quantName = "NetArea";
		} else if (typeParoi == 300) {
			c = IfcSlab.class;
			quantName = "NetArea";
		} else if (typeParoi == 400) {
			c = IfcWall.class;
			quantName = "NetSideArea";
		}
			
		List<PropOrQuantSetCreationData> pqSetCreationList = new ArrayList<>();
		
		// The area goes into a set named BaseQuantities, created with the flag false, unlike the
		// property sets.
		PropOrQuantSetCreationData quantitiesCreationData = new PropOrQuantSetCreationData("BaseQuantities", false);
		pqSetCreationList.add(quantitiesCreationData);
		
		// The surface is stored twice: as this area quantity and as text in the variant set.
		quantitiesCreationData.add(quantName, IfcAreaMeasure.class, paroiSurf);
		
		// Each variant gets its own property set, so variant 2 writes to
		// "VALLAREX_RSET_VARIANT_2" and leaves the sets of other variants untouched.
		String rsetPsetName = "VALLAREX_RSET_VARIANT_" + variantNumber;
		PropOrQuantSetCreationData pqSetRsetCreationData = new PropOrQuantSetCreationData(rsetPsetName, true);
		pqSetCreationList.add(pqSetRsetCreationData);
		
		addEnumPropFromElt(pqSetRsetCreationData, dcParoiOpaqueElt, "Is_Vegetalise", null);
		addEnumPropFromElt(pqSetRsetCreationData, dcParoiOpaqueElt, "systeme_constructif", null);
		addTextPropFromElt(pqSetRsetCreationData, dcParoiOpaqueElt, "systeme_constructif_autre", null);
		addTextPropFromElt(pqSetRsetCreationData, dcParoiOpaqueElt, "epaisseur_isolant", null);
		addTextPropFromElt(pqSetRsetCreationData, dcParoiOpaqueElt, "surface_totale", null);
		addTextPropFromElt(pqSetRsetCreationData, dcParoiOpaqueElt, "resistance_thermique_isolant", null);
		addEnumPropFromString(pqSetRsetCreationData, "type_paroi", "" + typeParoi, null);
		// Combined key, e.g. type 2 with nature 1 gives "2_1" under E_type_paroi_nature.
		addEnumPropFromString(pqSetRsetCreationData, "type_paroi_nature", "" + typeParoi + "_" + nature, null);

		
		IfcElement ifcParoi = (IfcElement) XfcBuildingElement.createBuildingEltInstance(ifcModel, c, paroiName, null, pqSetCreationList, dataXfcModelChanges);
		
		// Contained directly in the building.
		XfcSpatialStructureElement.addToContainedElements((IfcSpatialStructureElement) ifcBuilding, ifcModel, ifcParoi, dataXfcModelChanges);
		
		Xfc.applyDataXfcModelChanges(dataXfcModelChanges);
	}
	
	/**
	 * Creates one glazed wall, always as a window with an Area quantity, from a DC glazed-wall
	 * element.
	 */
	private static void fillIfcModel_paroiVitree(IfcModel ifcModel, IfcBuilding ifcBuilding, Element dcParoiVitreeElt, int variantNumber) {
		List<IDataXfcModelChange> dataXfcModelChanges = new ArrayList<IDataXfcModelChange>();

		Integer typeParoi = RsetDC.getAttrIntegerValue(dcParoiVitreeElt, "type_paroi");

		String paroiName = RsetDC.getName(dcParoiVitreeElt);

		Float paroiSurf = RsetDC.getEltFloatValue(dcParoiVitreeElt, "surface_totale", 0f);
		// Protection and frame types are read as attributes, not child elements.
		Integer type_protection = RsetDC.getAttrIntegerValue(dcParoiVitreeElt, "type_protection");
		Integer type_menuiserie = RsetDC.getAttrIntegerValue(dcParoiVitreeElt, "type_menuiserie");

		Class<?> c = IfcWindow.class;
		String quantName = "Area";
		
		List<PropOrQuantSetCreationData> pqSetCreationList = new ArrayList<>();
		
		PropOrQuantSetCreationData quantitiesCreationData = new PropOrQuantSetCreationData("BaseQuantities", false);
		pqSetCreationList.add(quantitiesCreationData);
		
		quantitiesCreationData.add(quantName, IfcAreaMeasure.class, paroiSurf);
		
		String rsetPsetName = "VALLAREX_RSET_VARIANT_" + variantNumber;
		PropOrQuantSetCreationData pqSetRsetCreationData = new PropOrQuantSetCreationData(rsetPsetName, true);
		pqSetCreationList.add(pqSetRsetCreationData);

		addTextPropFromElt(pqSetRsetCreationData, dcParoiVitreeElt, "surface_totale", null);
		addTextPropFromElt(pqSetRsetCreationData, dcParoiVitreeElt, "Uw", null);
		// Integers are turned into text by concatenation, so a null Integer would be written as
		// the text "null".
		addEnumPropFromString(pqSetRsetCreationData, "type_paroi_vitree", "" + typeParoi, null);
		addEnumPropFromString(pqSetRsetCreationData, "type_protection", "" + type_protection, null);
		addEnumPropFromString(pqSetRsetCreationData, "type_menuiserie", "" + type_menuiserie, null);

		IfcElement ifcParoi = (IfcElement) XfcBuildingElement.createBuildingEltInstance(ifcModel, c, paroiName, null, pqSetCreationList, dataXfcModelChanges);

		XfcSpatialStructureElement.addToContainedElements((IfcSpatialStructureElement) ifcBuilding, ifcModel, ifcParoi, dataXfcModelChanges);

		Xfc.applyDataXfcModelChanges(dataXfcModelChanges);
	}
	
	/**
	 * Creates the base source of a storage unit as a part of it, with description and sensor trade
	 * data.
	 */
	private static void fillIfcModel_sourceBallonBase(IfcModel ifcModel, IfcDistributionElement ifcParent, Element epSourceBallonBaseElt, Element dcSourceBallonBaseElt, int variantNumber) {
		
		String name = RsetEP.getName(epSourceBallonBaseElt);
		List<IDataXfcModelChange> dataXfcModelChanges = new ArrayList<IDataXfcModelChange>();

		List<PropOrQuantSetCreationData> pqSetCreationList = new ArrayList<>();
		PropOrQuantSetCreationData pqSetCommonCreationData = new PropOrQuantSetCreationData("VALLAREX", true);
		pqSetCreationList.add(pqSetCommonCreationData);
		
		addTextPropFromString(pqSetCommonCreationData, "nodeLabelResource", getNodeLabelResource(epSourceBallonBaseElt), null);
		
		// a non-default Rdim is stored as a computed quantity
		int rdim = RsetEP.getEltIntegerValue(epSourceBallonBaseElt, "Rdim", 1);
		// As with production-storage units, only an Rdim other than 1 is stored as the variant's
		// computed quantity.
		if (rdim != 1) {
			addTextPropFromString(pqSetCommonCreationData, "computedQuant_" + variantNumber, "" + rdim, null);
		}
		
		String rsetPsetName = "VALLAREX_RSET_VARIANT_" + variantNumber;
		PropOrQuantSetCreationData pqSetRs2eCreationData = new PropOrQuantSetCreationData(rsetPsetName, true);
		pqSetCreationList.add(pqSetRs2eCreationData);

		addTextPropFromElt(pqSetRs2eCreationData, epSourceBallonBaseElt, "Description", null);
		addTextPropFromElt(pqSetRs2eCreationData, dcSourceBallonBaseElt, "marque_capteurs", null);
		addTextPropFromElt(pqSetRs2eCreationData, dcSourceBallonBaseElt, "deno_comm_capteurs", null);

		IfcDistributionElement ifcSourceBallonBase = XfcDistributionElement.createInstance(ifcModel, IfcEnergyConversionDevice.class, name, pqSetCreationList, dataXfcModelChanges);

		// A part of the storage unit, not contained in the building.
		XfcElement.addDecomposingElement(ifcParent, ifcModel, (IfcElement) ifcSourceBallonBase, dataXfcModelChanges);

		Xfc.applyDataXfcModelChanges(dataXfcModelChanges);
	}
	
	/**
	 * Creates the backup source of a storage unit as a part of it, with description, brand and
	 * trade name.
	 */
	private static void fillIfcModel_sourceBallonAppoint(IfcModel ifcModel, IfcDistributionElement ifcParent, Element epSourceBallonAppointElt, Element dcSourceBallonAppointElt, int variantNumber) {
		
		String name = RsetEP.getName(epSourceBallonAppointElt);
		List<IDataXfcModelChange> dataXfcModelChanges = new ArrayList<IDataXfcModelChange>();

		List<PropOrQuantSetCreationData> pqSetCreationList = new ArrayList<>();
		PropOrQuantSetCreationData pqSetCommonCreationData = new PropOrQuantSetCreationData("VALLAREX", true);
		pqSetCreationList.add(pqSetCommonCreationData);
		
		addTextPropFromString(pqSetCommonCreationData, "nodeLabelResource", getNodeLabelResource(epSourceBallonAppointElt), null);
		
		// a non-default Rdim is stored as a computed quantity
		int rdim = RsetEP.getEltIntegerValue(epSourceBallonAppointElt, "Rdim", 1);
		// Only an Rdim other than 1 is stored as the variant's computed quantity.
		if (rdim != 1) {
			addTextPropFromString(pqSetCommonCreationData, "computedQuant_" + variantNumber, "" + rdim, null);
		}
		
		String rsetPsetName = "VALLAREX_RSET_VARIANT_" + variantNumber;
		PropOrQuantSetCreationData pqSetRs2eCreationData = new PropOrQuantSetCreationData(rsetPsetName, true);
		pqSetCreationList.add(pqSetRs2eCreationData);

		addTextPropFromElt(pqSetRs2eCreationData, epSourceBallonAppointElt, "Description", null);
		addTextPropFromElt(pqSetRs2eCreationData, dcSourceBallonAppointElt, "marque", null);
		addTextPropFromElt(pqSetRs2eCreationData, dcSourceBallonAppointElt, "deno_comm", null);

		IfcDistributionElement ifcSourceBallonBase = XfcDistributionElement.createInstance(ifcModel, IfcEnergyConversionDevice.class, name, pqSetCreationList, dataXfcModelChanges);

		XfcElement.addDecomposingElement(ifcParent, ifcModel, (IfcElement) ifcSourceBallonBase, dataXfcModelChanges);

		Xfc.applyDataXfcModelChanges(dataXfcModelChanges);
	}
	
	/**
	 * Calcul de la consommation d'eau potable par defaut selon l'usage et le nombre d'occupants.
	 * @param usage
	 * @param nbOccupants
	 * @return
	 */
	static float calculConsoAnEauPotableParDefautTousUsagesDuBatiment(E_Rs2e_usage_principal usage, int nbOccupants) {
		// Annual rate per occupant by typology: residential with 3 occupants gives 48 x 3 = 144,
		// and offices with 10 give 55.9. Any other typology gives 0.
		if(E_Rs2e_typologie_batiment.RESIDENTIEL.equals(usage.getTypologie_batiment())) return 48.0f * nbOccupants;
		else if(E_Rs2e_typologie_batiment.BUREAUX.equals(usage.getTypologie_batiment())) return 5.59f * nbOccupants;//bureaux
		else if(E_Rs2e_typologie_batiment.ENSEIGNEMENT.equals(usage.getTypologie_batiment())) return 1.44f * nbOccupants;
		else return 0f;
	}


	/* ##############################################################################################################
	 * ##############################################################################################################
	 * ##############################################################################################################
	 * ####### TABLEAU 2 : CONSOMMATION D’EAU POTABLE – USAGES PERMANENTS ###########################################
	 * ##############################################################################################################
	 * ##############################################################################################################
	 */

	/**
	 * Calcul du facteur d'abattement de la consommation d'eau selon les équipements du bâtiment,
	 * chaque équipement étant pondéré par son nombre au sein de sa catégorie
	 *
	 * @param usage
	 * @param ifcBuilding
	 * @param variantNumber
	 * @return
	 */
	static float computeWaterConsumptionFactor(E_Rs2e_usage_principal usage, IfcBuilding ifcBuilding, int variantNumber) {

		// 1. Calcul du nombre de chaques équipements du batiment
		Map<E_Rs2e_water_consumption_param, Integer> waterConsumptionParamMap = new LinkedHashMap<>();
		// Counts are read for the variant. The map only groups them, and each is read back by key
		// below.
		waterConsumptionParamMap.put(E_Rs2e_water_consumption_param.DRY_TOILETS,
				Rs2eUtils.getDryToiletsCount(ifcBuilding, variantNumber)
		);
		waterConsumptionParamMap.put(E_Rs2e_water_consumption_param.RAIN_WATER_FLOW_FLUSH,
				Rs2eUtils.getRainWaterFlowFlushCount(ifcBuilding, variantNumber)
		);
		waterConsumptionParamMap.put(E_Rs2e_water_consumption_param.SINGLE_FLOW_FLUSH,
				Rs2eUtils.getSingleFlowFlushCount(ifcBuilding, variantNumber));
		waterConsumptionParamMap.put(E_Rs2e_water_consumption_param.DOUBLE_2L_4L_FLOW_FLUSH,
				Rs2eUtils.getDouble2l4lFlowFlushCount(ifcBuilding, variantNumber));
		waterConsumptionParamMap.put(E_Rs2e_water_consumption_param.DOUBLE_3L_6L_FLOW_FLUSH,
				Rs2eUtils.getDouble3l6lFlowFlushCount(ifcBuilding, variantNumber));
		waterConsumptionParamMap.put(E_Rs2e_water_consumption_param.URINAL,
				Rs2eUtils.getUrinalCount(ifcBuilding, variantNumber));
		waterConsumptionParamMap.put(E_Rs2e_water_consumption_param.BATHROOM_SINK_TAP_WITH_FLOW_CONTROLLER,
				Rs2eUtils.getBathroomSinkTapWithFlowControlCount(ifcBuilding, variantNumber));
		waterConsumptionParamMap.put(E_Rs2e_water_consumption_param.BATHROOM_SINK_TAP_WITHOUT_FLOW_CONTROLLER,
				Rs2eUtils.getBathroomSinkTapWithoutFlowControlCount(ifcBuilding, variantNumber));
		waterConsumptionParamMap.put(E_Rs2e_water_consumption_param.KITCHEN_SINK_TAP_WITH_FLOW_CONTROLLER,
				Rs2eUtils.getKitchenSinkTapWithFlowControlCount(ifcBuilding, variantNumber));
		waterConsumptionParamMap.put(E_Rs2e_water_consumption_param.KITCHEN_SINK_TAP_WITHOUT_FLOW_CONTROLLER,
				Rs2eUtils.getKitchenSinkTapWithoutFlowControlCount(ifcBuilding, variantNumber));
		waterConsumptionParamMap.put(E_Rs2e_water_consumption_param.SHOWER,
				Rs2eUtils.getShowerCount(ifcBuilding, variantNumber));
		waterConsumptionParamMap.put(E_Rs2e_water_consumption_param.SHOWER_WITH_FLOW_CONTROLLER,
				Rs2eUtils.getShowerWithFlowControllerCount(ifcBuilding, variantNumber));
		waterConsumptionParamMap.put(E_Rs2e_water_consumption_param.DISHWASHER,
				Rs2eUtils.getDishwasherCount(ifcBuilding, variantNumber));
		waterConsumptionParamMap.put(E_Rs2e_water_consumption_param.WASHING_MACHINE,
				Rs2eUtils.getWashingMachineCount(ifcBuilding, variantNumber));
		// Hot-water supply distance, compared with 8 below for dwellings.
		float hotWaterSupplyDistance = Rs2eUtils.getHotWaterSupplyDistanceCount(ifcBuilding, variantNumber);


// 2. Obtention de la liste des nombres d'équipements du batiment depuis la Map
		Integer dryToiletsCount = waterConsumptionParamMap.get(E_Rs2e_water_consumption_param.DRY_TOILETS);
		// Each count is unboxed in the category sums below.
		Integer rainWaterFlowFlushCount = waterConsumptionParamMap.get(E_Rs2e_water_consumption_param.RAIN_WATER_FLOW_FLUSH);
		Integer singleFlowFlushCount = waterConsumptionParamMap.get(E_Rs2e_water_consumption_param.SINGLE_FLOW_FLUSH);
		Integer double2l4lFlowFlushCount = waterConsumptionParamMap.get(E_Rs2e_water_consumption_param.DOUBLE_2L_4L_FLOW_FLUSH);
		Integer double3l6lFlowFlushCount = waterConsumptionParamMap.get(E_Rs2e_water_consumption_param.DOUBLE_3L_6L_FLOW_FLUSH);
		Integer urinalCount = waterConsumptionParamMap.get(E_Rs2e_water_consumption_param.URINAL);

		Integer bathroomSinkWithFlowCount = waterConsumptionParamMap.get(E_Rs2e_water_consumption_param.BATHROOM_SINK_TAP_WITH_FLOW_CONTROLLER);
		Integer bathroomSinkWithoutFlowCount = waterConsumptionParamMap.get(E_Rs2e_water_consumption_param.BATHROOM_SINK_TAP_WITHOUT_FLOW_CONTROLLER);

		Integer kitchenSinkWithFlowCount = waterConsumptionParamMap.get(E_Rs2e_water_consumption_param.KITCHEN_SINK_TAP_WITH_FLOW_CONTROLLER);
		Integer kitchenSinkWithoutFlowCount = waterConsumptionParamMap.get(E_Rs2e_water_consumption_param.KITCHEN_SINK_TAP_WITHOUT_FLOW_CONTROLLER);

		Integer dishwasherCount = waterConsumptionParamMap.get(E_Rs2e_water_consumption_param.DISHWASHER);

		Integer showerCount = waterConsumptionParamMap.get(E_Rs2e_water_consumption_param.SHOWER);
		Integer showerWithFlowCount = waterConsumptionParamMap.get(E_Rs2e_water_consumption_param.SHOWER_WITH_FLOW_CONTROLLER);

		Integer washingMachineCount = waterConsumptionParamMap.get(E_Rs2e_water_consumption_param.WASHING_MACHINE);


// 4. Calcul du facteur d'abattement pour chaque équipement

		// 4.1. Facteur d'abattement des équipements de la catégorie des chasses d'eau ("Chasse d'eau (LVR / LL)")

		int flushTotalCount = dryToiletsCount + rainWaterFlowFlushCount + singleFlowFlushCount + double2l4lFlowFlushCount + double3l6lFlowFlushCount + urinalCount;

		// Each share is (1 - correction) weighted by its count within the category. Residential
		// with 2 double 3/6 L flushes and 2 single flushes: the total is 4, the share is (1 -
		// 0.956) x 2/4 = 0.022, and single flushes have correction 1, so they add 0.
		float dryToiletsFactor = dryToiletsCount != 0 ?
				(1 - facteurCorrectionConsoEauSelonEqtsDuBat(usage, E_Rs2e_water_consumption_param.DRY_TOILETS)) * dryToiletsCount / flushTotalCount : 0;
		float rainWaterFlowFlushFactor = rainWaterFlowFlushCount != 0 ?
				(1 - facteurCorrectionConsoEauSelonEqtsDuBat(usage, E_Rs2e_water_consumption_param.RAIN_WATER_FLOW_FLUSH)) * rainWaterFlowFlushCount / flushTotalCount : 0;
		float singleFlowFlushFactor = singleFlowFlushCount != 0 ?
				(1 - facteurCorrectionConsoEauSelonEqtsDuBat(usage, E_Rs2e_water_consumption_param.SINGLE_FLOW_FLUSH)) * singleFlowFlushCount / flushTotalCount : 0;
		float double2l4lFlowFlushFactor = double2l4lFlowFlushCount != 0 ?
				(1 - facteurCorrectionConsoEauSelonEqtsDuBat(usage, E_Rs2e_water_consumption_param.DOUBLE_2L_4L_FLOW_FLUSH)) * double2l4lFlowFlushCount / flushTotalCount : 0;
		float double3l6lFlowFlushFactor = double3l6lFlowFlushCount != 0 ?
				(1 - facteurCorrectionConsoEauSelonEqtsDuBat(usage, E_Rs2e_water_consumption_param.DOUBLE_3L_6L_FLOW_FLUSH)) * double3l6lFlowFlushCount / flushTotalCount : 0;
		float urinalFactor = urinalCount != 0 ?
				(1 - facteurCorrectionConsoEauSelonEqtsDuBat(usage, E_Rs2e_water_consumption_param.URINAL)) * urinalCount / flushTotalCount : 0;

		// A category with no equipment at all contributes 0, since each term is guarded by its own
		// count and the total is never divided when that count is 0.
		float flushFactor =
				dryToiletsFactor +
						rainWaterFlowFlushFactor +
						singleFlowFlushFactor +
						double2l4lFlowFlushFactor +
						double3l6lFlowFlushFactor +
						urinalFactor;

		// 4.2. Facteur d'abattement des équipements de la catégorie des lavabos ("Lavabo robinet (lavabo / lavabo)")

		int bathroomSinkTotalCount = bathroomSinkWithFlowCount + bathroomSinkWithoutFlowCount;

		// Sinks are weighted within their own category, e.g. 1 controlled tap out of 2 in offices
		// gives (1 - 0.856) x 1/2 = 0.072.
		float bathroomSinkWithFlowFactor = bathroomSinkWithFlowCount != 0 ?
				(1 - facteurCorrectionConsoEauSelonEqtsDuBat(usage, E_Rs2e_water_consumption_param.BATHROOM_SINK_TAP_WITH_FLOW_CONTROLLER)) * bathroomSinkWithFlowCount / bathroomSinkTotalCount : 0;
		float bathroomSinkWithoutFlowFactor = bathroomSinkWithoutFlowCount != 0 ?
				(1 - facteurCorrectionConsoEauSelonEqtsDuBat(usage, E_Rs2e_water_consumption_param.BATHROOM_SINK_TAP_WITHOUT_FLOW_CONTROLLER)) * bathroomSinkWithoutFlowCount / bathroomSinkTotalCount : 0;

		float bathroomSinkFactor = bathroomSinkWithFlowFactor + bathroomSinkWithoutFlowFactor;

		// 4.3. Facteur d'abattement des équipements de la catégorie des éviers ("Evier robinet (évier / évier)")

		int kitchenSinkTotalCount = kitchenSinkWithFlowCount + kitchenSinkWithoutFlowCount;

		// Kitchen sinks follow the same weighting, with the residential correction of 0.935 for a
		// controlled tap.
		float kitchenSinkWithFlowFactor = kitchenSinkWithFlowCount != 0 ?
				(1 - facteurCorrectionConsoEauSelonEqtsDuBat(usage, E_Rs2e_water_consumption_param.KITCHEN_SINK_TAP_WITH_FLOW_CONTROLLER)) * kitchenSinkWithFlowCount / kitchenSinkTotalCount : 0;
		float kitchenSinkWithoutFlowFactor = kitchenSinkWithoutFlowCount != 0 ?
				(1 - facteurCorrectionConsoEauSelonEqtsDuBat(usage, E_Rs2e_water_consumption_param.KITCHEN_SINK_TAP_WITHOUT_FLOW_CONTROLLER)) * kitchenSinkWithoutFlowCount / kitchenSinkTotalCount : 0;

		float kitchenSinkFactor = kitchenSinkWithFlowFactor + kitchenSinkWithoutFlowFactor;

		// 4.4. Facteur d'abattement des équipements de la catégorie des douches ("Douche débit (douche / douches)")

		int showerTotalCount = showerWithFlowCount + showerCount;

		// Showers follow the same weighting, with the residential correction of 0.797 for a
		// controlled shower.
		float showerWithFlowFactor = showerWithFlowCount != 0 ?
				(1 - facteurCorrectionConsoEauSelonEqtsDuBat(usage, E_Rs2e_water_consumption_param.SHOWER_WITH_FLOW_CONTROLLER)) * showerWithFlowCount / showerTotalCount : 0;
		float showerFactorFactorPart = showerCount != 0 ?
				(1 - facteurCorrectionConsoEauSelonEqtsDuBat(usage, E_Rs2e_water_consumption_param.SHOWER)) * showerCount / showerTotalCount : 0;

		// Dishwasher and washing machine terms are not weighted by count: any count above 0 gives
		// the full (1 - correction), which is 0 for both with the corrections defined here.
		float showerFactor = showerWithFlowFactor + showerFactorFactorPart;

		// 4.5. Facteur d'abattement des équipements de la catégorie des lave-vaisselles ("Lave vaisselle (lave vaisselle / lave vaisselle)")

		float dishwasherFactor = dishwasherCount != 0 ? (1 - facteurCorrectionConsoEauSelonEqtsDuBat(usage, E_Rs2e_water_consumption_param.DISHWASHER)) : 0;

		// 4.6. Facteur d'abattement des équipements de la catégorie des lave-linges ("Lave linge (lave linge / lave linge - sèche linge)")

		float washingMachineFactor = washingMachineCount != 0 ? (1 - facteurCorrectionConsoEauSelonEqtsDuBat(usage, E_Rs2e_water_consumption_param.WASHING_MACHINE)) : 0;

		// 4.7. Facteur d'abattement lié à la distance de distribution d'eau chaude (logements uniquement)

		float hotWaterFactor = 0;
		// Only individual and collective dwellings get the hot-water term: 0.01999998 when the
		// distance is below 8, else 0. The result is 1 minus the sum of all terms, e.g. 1 - 0.022
		// = 0.978 when only the flush term is set.
		if(E_Rs2e_usage_principal.INDIVIDUAL_DWELLING.equals(usage) || E_Rs2e_usage_principal.COLLECTIVE_DWELLING.equals(usage)	){
			hotWaterFactor = (hotWaterSupplyDistance < 8) ? 0.01999998f : 0.00f;
		}

		// 3. Calcul du facteur d'abattement de la consommation d'eau totale
		return 1 - (
				flushFactor +
						bathroomSinkFactor +
						kitchenSinkFactor +
						showerFactor +
						dishwasherFactor +
						washingMachineFactor +
						hotWaterFactor);
	}

	/**
	 * Facteur de correction de la consommation d'eau d'un équipement selon la typologie du bâtiment (1 par défaut)
	 *
	 * @param usage
	 * @param eqt
	 * @return
	 */
	static float facteurCorrectionConsoEauSelonEqtsDuBat(E_Rs2e_usage_principal usage, E_Rs2e_water_consumption_param eqt){

		// Résidentiel
		if(E_Rs2e_typologie_batiment.RESIDENTIEL.equals(usage.getTypologie_batiment())) {

			// Residential corrections. Equipment not listed, such as the single flush or taps
			// without flow control, falls through to the default 1.
			if (E_Rs2e_water_consumption_param.KITCHEN_SINK_TAP_WITH_FLOW_CONTROLLER.equals(eqt)) return 0.935f;
			if (E_Rs2e_water_consumption_param.BATHROOM_SINK_TAP_WITH_FLOW_CONTROLLER.equals(eqt)) return 0.973f;
			if (E_Rs2e_water_consumption_param.SHOWER_WITH_FLOW_CONTROLLER.equals(eqt)) return 0.797f;
			if (E_Rs2e_water_consumption_param.DOUBLE_3L_6L_FLOW_FLUSH.equals(eqt)) return 0.956f;
			if (E_Rs2e_water_consumption_param.DOUBLE_2L_4L_FLOW_FLUSH.equals(eqt)) return 0.927f;
			if (E_Rs2e_water_consumption_param.RAIN_WATER_FLOW_FLUSH.equals(eqt)) return 1;
			if (E_Rs2e_water_consumption_param.DRY_TOILETS.equals(eqt)) return 0.869f;

		// Bureaux
		} else if(E_Rs2e_typologie_batiment.BUREAUX.equals(usage.getTypologie_batiment())) {

			// Office corrections, including one for urinals; showers and kitchen sinks are not
			// listed and get 1.
			if (E_Rs2e_water_consumption_param.BATHROOM_SINK_TAP_WITH_FLOW_CONTROLLER.equals(eqt)) return 0.856f;
			if (E_Rs2e_water_consumption_param.DOUBLE_3L_6L_FLOW_FLUSH.equals(eqt)) return 0.768f;
			if (E_Rs2e_water_consumption_param.DOUBLE_2L_4L_FLOW_FLUSH.equals(eqt)) return 0.615f;
			if (E_Rs2e_water_consumption_param.RAIN_WATER_FLOW_FLUSH.equals(eqt)) return 1;
			if (E_Rs2e_water_consumption_param.URINAL.equals(eqt)) return 0.613f;

		// Enseignement
		} else if(E_Rs2e_typologie_batiment.ENSEIGNEMENT.equals(usage.getTypologie_batiment())){

			// Teaching corrections, listed the same way as the office ones.
			if (E_Rs2e_water_consumption_param.BATHROOM_SINK_TAP_WITH_FLOW_CONTROLLER.equals(eqt)) return 0.806f;
			if (E_Rs2e_water_consumption_param.DOUBLE_3L_6L_FLOW_FLUSH.equals(eqt)) return 0.749f;
			if (E_Rs2e_water_consumption_param.DOUBLE_2L_4L_FLOW_FLUSH.equals(eqt)) return 0.583f;
			if (E_Rs2e_water_consumption_param.RAIN_WATER_FLOW_FLUSH.equals(eqt)) return 1;
			if (E_Rs2e_water_consumption_param.RAIN_WATER_FLOW_FLUSH.equals(eqt)) return 1;
			if (E_Rs2e_water_consumption_param.URINAL.equals(eqt)) return 0.581f;

		}


		// Default 1 for unlisted equipment and for typologies other than the three handled, which
		// gives that equipment a share of 0 in the factor.
		return 1;
	}

	/**
	 * Consommation quotidienne d'eau potable (en m3) selon le scénario d'usage du bâtiment
	 *
	 * @param usage
	 * @param nbOccupants
	 * @return
	 */
	static float calculConsoQuotidienneEauPotableSelonScenario(E_Rs2e_usage_principal usage, int nbOccupants) {

		// Sums litres per scenario and returns m3. Residential with 2 occupants gives 36 + 15 +
		// 168 + 36 + 34 + 6 = 295 litres, so 0.295.
		float conso = (float) 0.;

		if(E_Rs2e_typologie_batiment.RESIDENTIEL.equals(usage.getTypologie_batiment())) {

			// Plage horaire 1 – Robinet d'évier sans régulateur de débit - 12L
			conso += nbOccupants * 12 * (3 * 0.5) * facteurCorrectionConsoEauSelonEqtsDuBat(usage, E_Rs2e_water_consumption_param.KITCHEN_SINK_TAP_WITHOUT_FLOW_CONTROLLER);
			// Plage horaire 2 – Robinet de lavabo sans régulateur de débit - 10L
			conso += nbOccupants * 10 * (3 * 0.25) * facteurCorrectionConsoEauSelonEqtsDuBat(usage, E_Rs2e_water_consumption_param.BATHROOM_SINK_TAP_WITHOUT_FLOW_CONTROLLER);
			// Plage horaire 3 – Douche sans régulateur de débit - 12L
			conso += (nbOccupants * 12 * (1 * 7) * facteurCorrectionConsoEauSelonEqtsDuBat(usage, E_Rs2e_water_consumption_param.SHOWER));
			// Plage horaire 4 – Toilettes fréquence 1 - durée 1 - %debit 3 Toilette sifon simple - 6L
			conso += (nbOccupants * 6 * (3) * facteurCorrectionConsoEauSelonEqtsDuBat(usage, E_Rs2e_water_consumption_param.SINGLE_FLOW_FLUSH));

			// Plage horaire 5 – Machine laver fréquence 1 - durée 1 - %debit 4 Machine a laver default - 34L
			conso += 34 * facteurCorrectionConsoEauSelonEqtsDuBat(usage, E_Rs2e_water_consumption_param.WASHING_MACHINE);
			// Plage horaire 6 – Lave vaisselle fréquence 1 - durée 1 - %debit 5 Lave vaisselle default - 6L
			conso += 6 * facteurCorrectionConsoEauSelonEqtsDuBat(usage, E_Rs2e_water_consumption_param.DISHWASHER);

			/* Ni fuite ni pertes de distribution */

		}
		else if(E_Rs2e_typologie_batiment.BUREAUX.equals(usage.getTypologie_batiment())) {
			// Robinet de lavabo sans régulateur de débit - 10L
			conso += nbOccupants * 10 * (3 * 0.25) * facteurCorrectionConsoEauSelonEqtsDuBat(usage, E_Rs2e_water_consumption_param.BATHROOM_SINK_TAP_WITHOUT_FLOW_CONTROLLER);
			// Toilette sifon simple - 6L
			conso += nbOccupants * 6 * (3) * facteurCorrectionConsoEauSelonEqtsDuBat(usage, E_Rs2e_water_consumption_param.SINGLE_FLOW_FLUSH);

			// Offices with 10 occupants give 75 + 180 + 2 + 3 = 260 litres, so 0.26.
			conso += nbOccupants * 0.2; // fuite
			conso += nbOccupants * 0.3; // pertes de distribution (maintenance etc.)
		}
		else if(E_Rs2e_typologie_batiment.ENSEIGNEMENT.equals(usage.getTypologie_batiment())) {

			// Plage horaire 1 – Lavabo fréquence 10 - durée 1 - %debit 2 Robinet de lavabo debit default - 1,5L = 0,75L d'eau tiede + 0,75 L d'eau froide
			conso += nbOccupants * 10 * 1 * 0.15 * facteurCorrectionConsoEauSelonEqtsDuBat(usage, E_Rs2e_water_consumption_param.BATHROOM_SINK_TAP_WITHOUT_FLOW_CONTROLLER);
			// Plage horaire 2 – Toilettes fréquence 1 - durée 1 - %debit 3 Toilette sifon simple - 6L
			conso += nbOccupants * 6 * 1 * facteurCorrectionConsoEauSelonEqtsDuBat(usage, E_Rs2e_water_consumption_param.SINGLE_FLOW_FLUSH);

			// Teaching with 20 occupants gives 30 + 120 + 4 + 6 = 160 litres, so 0.16.
			conso += nbOccupants * 0.2; // fuite
			conso += nbOccupants * 0.3; // pertes de distribution (maintenance etc.)

		}

		// Any other typology keeps 0 and returns 0.
		return  conso / 1000;
	}

	/**
	 * Détermination de la consommation d'eau pour les besoins d'arrosages du site
	 *
	 * @param surfVegetalisee
	 * @return
	 */
	static float calculConsoAnnuelleEauArrosageSite(float surfVegetalisee) {
		// Equals 0.066 per unit of area, e.g. 500 gives 33.
		return 3.3f * surfVegetalisee * 0.02f;
	}

	/**
	 * Détermination forfaitaire de la consommation d'eau pendant le chantier
	 *
	 * @param nbMoisHiverAvecGrue
	 * @param nbMoisEteAveGrue
	 * @return
	 */
	public static float calculConsoChantierEauPotable(E_Rs2e_usage_principal usage, int nbMoisHiverAvecGrue, int nbMoisEteAveGrue, int nbMoisHiverSansGrue, int nbMoisEteSansGrue) {

		// Only individual and collective dwellings get the flat 10. Young-worker dwellings and
		// other usages use months: 2 winter and 3 summer months with crane plus 5 without give 5 x
		// 60 + 5 x 40 = 500.
		if(E_Rs2e_usage_principal.INDIVIDUAL_DWELLING.equals(usage) || E_Rs2e_usage_principal.COLLECTIVE_DWELLING.equals(usage)) {
			// forfait pour les logements
			return 10.f;
		}else{
			return (nbMoisHiverAvecGrue + nbMoisEteAveGrue) * 60 + (nbMoisHiverSansGrue + nbMoisEteSansGrue) * 40;
		}

	}
	public static float calculConsoElecChantier(E_Rs2e_usage_principal usage, int nbMoisHiverAvecGrue, int nbMoisEteAveGrue, int nbMoisHiverSansGrue, int nbMoisEteSansGrue) {

		if(E_Rs2e_usage_principal.INDIVIDUAL_DWELLING.equals(usage)) {
			return 0;
		}
		else {
			// Only individual dwellings get 0; collective dwellings use the formula too. E.g. 2
			// summer and 3 winter months with crane, plus 1 of each without, give 20800 + 58500 +
			// 5200 + 10400 = 94900.
			return (nbMoisEteAveGrue * 10400) + (nbMoisHiverAvecGrue * 19500) + (nbMoisEteSansGrue * 5200) + (nbMoisHiverSansGrue * 10400);
		}

	}

	/* ##############################################################################################################
	 * ##############################################################################################################
	 * ##############################################################################################################
	 * ####### TABLEAU 8 : BESOINS EN CONSTRUCTION ##################################################################
	 * ##############################################################################################################
	 * ##############################################################################################################
	 */

	/**
	 * Calcul du volume de terre de déblais d'excavation de l'emprise batie du chantier
	 *
	 * @param parcelArea surface de la parcelle
	 * @param floorArea  surface batie du chantier
	 * @return
	 */
	static float calculVolTerreExport(float parcelArea, float floorArea) {
		// Only parcels larger than 500 give a volume: 600 with a floor area of 200 gives 224,
		// while exactly 500 gives 0.
		return parcelArea > 500 ? 1.12f * floorArea : 0.0f;
	}


	/**
	 * Nombre de mois d'hiver et d'été entre deux dates
	 *
	 * @param beginDate
	 * @param endDate
	 * @return paire (nombre de mois d'hiver, nombre de mois d'été)
	 */
	static Pair<Integer,Integer> computeWinterSummerMonthsCount(LocalDate beginDate, LocalDate endDate){

		// Vérification de la cohérence des dates
		if(beginDate==null || endDate==null || !endDate.isAfter(beginDate)) return new Pair<>(0,0);

		int winterMonthsNb=0;
		int summerMonthsNb=0;

		int year = beginDate.getYear();
		int month = beginDate.getMonthValue();
		// Starts at the first day of the begin month, so that month always counts, whatever its
		// day.
		LocalDate theDate = LocalDate.of(year, month, 1);

		do {

			// Months 1 to 3 and 10 to 12 count as winter, months 4 to 9 as summer.
			if (month<4 || month>9) winterMonthsNb++;
			else summerMonthsNb++;

			if (month < 12) month += 1;
			else{month=1; year += 1;}

			// The loop stops at the first month start that is not before endDate, so the end month
			// counts only if endDate is after its first day. Begin in month 3 and end after the
			// first of month 5 give March as winter and April and May as summer, that is (1, 2).
			theDate = LocalDate.of(year, month, 1);

		}while(theDate.isBefore(endDate));

		return new Pair<>(winterMonthsNb,summerMonthsNb);
	}


	/**
	 * Returns pefExp x (deRef - ip / pefTot - deP), e.g. 2 x (5 - 4/2 - 1) = 4. A pefTot of 0
	 * makes the float division give an infinite or NaN result.
	 */
	static float computeBeneficesEtChargesLiesAExportEnergie(float pefExp, float deRef, float deP,float ip, float pefTot){
		return pefExp * (deRef - (ip/pefTot) - deP);
	}




	/**
	 * Fills in site information that is missing on the IFC site from the RSET data.
	 */
	public static void addSiteInfos(CoconModel coconModel, IfcModel ifcModel, IfcSite ifcSite,
			IfcBuilding ifcBuilding, Integer variantNumber) {
		// Nothing happens without a site or without RSET results for this building and variant.
		if (ifcSite != null) {
			RsetInfos rsetInfos = coconModel.getRsetInfos(ifcBuilding, variantNumber);
			if (rsetInfos != null) {

				String operationAdresse = Rs2eUtils.getOperationAdresse(ifcSite);
				// Each of the nine fields is written only when it is null or empty, so values
				// already entered on the site are kept.
				if (operationAdresse == null || operationAdresse.length() == 0)
					Rs2eUtils.setOperationAdresse(ifcSite, ifcModel, rsetInfos.getOperation_adresse());

				String operationCodePostal = Rs2eUtils.getOperationCodePostal(ifcSite);
				if (operationCodePostal == null || operationCodePostal.length() == 0)
					Rs2eUtils.setOperationCodePostal(ifcSite, ifcModel, rsetInfos.getOperation_code_postal());

				String operationNom = Rs2eUtils.getOperationNom(ifcSite);
				if (operationNom == null || operationNom.length() == 0)
					Rs2eUtils.setOperationNom(ifcSite, ifcModel, rsetInfos.getOperation_nom());

				String operationVille = Rs2eUtils.getOperationVille(ifcSite);
				if (operationVille == null || operationVille.length() == 0)
					Rs2eUtils.setOperationVille(ifcSite, ifcModel, rsetInfos.getOperation_ville());

				String maitreOeuvreNom = Rs2eUtils.getMaitreOeuvreNom(ifcSite);
				if (maitreOeuvreNom == null || maitreOeuvreNom.length() == 0)
					Rs2eUtils.setMaitreOeuvreNom(ifcSite, ifcModel, rsetInfos.getMaitre_oeuvre_nom());

				String maitreOuvrageAdresse = Rs2eUtils.getMaitreOuvrageAdresse(ifcSite);
				if (maitreOuvrageAdresse == null || maitreOuvrageAdresse.length() == 0)
					Rs2eUtils.setMaitreOuvrageAdresse(ifcSite, ifcModel, rsetInfos.getMaitre_ouvrage_adresse());

				String maitreOuvrageCodePostal = Rs2eUtils.getMaitreOuvrageCodePostal(ifcSite);
				if (maitreOuvrageCodePostal == null || maitreOuvrageCodePostal.length() == 0)
					Rs2eUtils.setMaitreOuvrageCodePostal(ifcSite, ifcModel, rsetInfos.getMaitre_ouvrage_code_postal());

				String maitreOuvrageNom = Rs2eUtils.getMaitreOuvrageNom(ifcSite);
				if (maitreOuvrageNom == null || maitreOuvrageNom.length() == 0)
					Rs2eUtils.setMaitreOuvrageNom(ifcSite, ifcModel, rsetInfos.getMaitre_ouvrage_nom());

				String maitreOuvrageVille = Rs2eUtils.getMaitreOuvrageVille(ifcSite);
				if (maitreOuvrageVille == null || maitreOuvrageVille.length() == 0)
					Rs2eUtils.setMaitreOuvrageVille(ifcSite, ifcModel, rsetInfos.getMaitre_ouvrage_ville());
			}
		}
	}

	/**
	 * Returns an ERROR message when the RSET results show a positive heating-network,
	 * cooling-network or network hot-water consumption and the site has no heating network;
	 * otherwise returns null.
	 */
	public static CoMsg checkHeatingNetworkDefinition(CoconModel coconModel, IfcSite ifcSite, IfcBuilding ifcBuilding,
			Integer variantNumber) {
		RsetInfos rsetInfos = coconModel.getRsetInfos(ifcBuilding, variantNumber);
		if (rsetInfos != null) {
			if (rsetInfos.getCep_reseau_annuel() > 0 || rsetInfos.getO_Cep_fr_res_fr_annuel() > 0
					|| rsetInfos.getCep_ecs_reseau_annuel() > 0) {
				R2eHeatingCoolingNetwork network = Rs2eUtils.getHeatingNetwork(ifcSite);
				if (network == null) {
					CoMsg coMsg = new CoMsg(ICoMsg.EMsgLevel.ERROR, CoconResources.formatString(
							"Rs2e.msg.siteHeatingNetworkNotDefined", ifcSite.getName() != null ? ifcSite.getName().getDecodedValue() : ""));
					return coMsg;
				}
			}
		}
		return null;
	}

	/**
	 * Returns an ERROR message when the cooling-network consumption is positive and
	 * Rs2eUtils.getHeatingNetwork finds no network on the site; otherwise returns null.
	 */
	public static CoMsg checkCoolingNetworkDefinition(CoconModel coconModel, IfcSite ifcSite, IfcBuilding ifcBuilding,
			Integer variantNumber) {
		RsetInfos rsetInfos = coconModel.getRsetInfos(ifcBuilding, variantNumber);
		if (rsetInfos != null) {
			if (rsetInfos.getCep_fr_reseau_annuel() > 0) {
				R2eHeatingCoolingNetwork network = Rs2eUtils.getHeatingNetwork(ifcSite);
				if (network == null) {
					CoMsg coMsg = new CoMsg(ICoMsg.EMsgLevel.ERROR, CoconResources.formatString(
							"Rs2e.msg.siteCoolingNetworkNotDefined", ifcSite.getName() != null ? ifcSite.getName().getDecodedValue() : ""));
					return coMsg;
				}
			}
		}
		return null;
	}

	/**
	 * Lists, per variant letter, the tree items whose applicable type is an equipment using
	 * refrigerant fluid.
	 */
	public static Map<Character, List<Pair<ProjectTreeItem, ILiEquipment>>> getEquipmentUsingFluideFrigoMap(
			CoconModel coconModel) {
		ProjectTreeItem rootPti = CoconBimMainController.singleton().getProjectPaneController().getRootItem();

		Map<Character, List<Pair<ProjectTreeItem, ILiEquipment>>> equipmentUsingFluideFrigoList = new HashMap<>();

		for (Character variant : coconModel.getVariantLetters()) {
			List<Pair<ProjectTreeItem, ILiEquipment>> pairEquipmentList = new ArrayList<>();
			for (ProjectTreeItem pti : rootPti.getAllDescendantItems()) {
				// The type that applies to this item for the variant letter.
				TypeSearchResult typeSearchResult = pti.getLiTypeApplicableForVariantLetter(variant);
				ILiAssignableType assignableType = typeSearchResult.getAssignableType();
				if (assignableType instanceof ILiEquipment) {
					ILiEquipment equipment = (ILiEquipment) assignableType;
					if (equipment.useFluideFrigo()) {
						pairEquipmentList.add(new Pair<ProjectTreeItem, ILiEquipment>(pti, equipment));
					}
				}
			}
			// Variants with no such equipment get no entry, so a lookup for them returns null
			// rather than an empty list.
			if (!pairEquipmentList.isEmpty())
				equipmentUsingFluideFrigoList.put(variant, pairEquipmentList);
		}
		return equipmentUsingFluideFrigoList;
	}
}
