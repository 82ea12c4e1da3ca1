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

/**
 * Static helpers that build IFC buildings and RS2E psets from an RSET document and check the
 * building data needed afterwards.
 */
public class Rs2e {

	
	public static void fillIfcModelFromRset(CoconModel templateCoconModel, Document rsetDoc) {
		// Every pset written in one call uses variant 1, so building psets are named
		// "VALLAREX_RS2E_VARIANT_1".
		int C_VARIANT_INDEX = 1;
		try {
			IfcModel ifcModel = templateCoconModel.getIfcModel();
			IfcProject ifcProject = ifcModel.getIfcProject();
			Set<IfcSpatialStructureElement> spatialStructureElementSet = XfcProject.getSpatialDecomposingElements(ifcProject);
			// The template project must decompose into a site first. Any other element type throws
			// a ClassCastException, and an empty set throws a NoSuchElementException. The catch
			// below prints either one and returns with nothing filled.
			IfcSite ifcSite = (IfcSite) spatialStructureElementSet.iterator().next();
			fillIfcModel_siteServices(ifcModel, ifcSite, C_VARIANT_INDEX, true);
			Element rsetRootElt = rsetDoc.getDocumentElement();
			Rset.XmlDoc2PropSet(rsetDoc, ifcProject, ifcModel, C_VARIANT_INDEX);
			Map<Integer, Element> epBatEltMap = RsetEP.Root_getEPBatimentCMap(rsetRootElt);
			Map<Integer, Element> dcBatEltMap = RsetDC.Root_getDCBatimentMap(rsetRootElt);
			Map<Integer, Element> spBatCEltMap = RsetSP.Root_getSPBatimentCMap(rsetRootElt);
			// Maps each RSET building index to the IfcBuilding created for it, so generations read
			// after the loop can find their parent building.
			Map<Integer, IfcBuilding> ifcBatMap = new HashMap<Integer, IfcBuilding>();
			// The EP map drives building creation. The DC and SP elements are looked up by the
			// same index and may be absent.
			for (Map.Entry<Integer, Element> epBatEntry : epBatEltMap.entrySet()) {
				Integer batIndex = epBatEntry.getKey();
				Element epBatElt = epBatEntry.getValue();
				String batName = RsetEP.getName(epBatElt);
				List<IDataXfcModelChange> dataXfcModelChanges = new ArrayList<IDataXfcModelChange>();
				IfcBuilding ifcBuilding = XfcSite.createBuilding(ifcSite, ifcModel, batName, dataXfcModelChanges);
				// The building must be applied to the model before psets can be attached to it
				// below.
				Xfc.applyDataXfcModelChanges(dataXfcModelChanges);
				ifcBatMap.put(batIndex, ifcBuilding);
				// Remplissage du pset variante du bâtiment (index du bâtiment)
				// ------------------------------------------------------------
				{
					String rsenvPsetName = "VALLAREX_RS2E" + "_VARIANT_" + C_VARIANT_INDEX;
					dataXfcModelChanges.clear();
					IfcPropertySetDefinition rs2ePset = XfcObject.getOrCreatePropOrQuantSet((IfcObject) ifcBuilding, ifcModel, rsenvPsetName, true, dataXfcModelChanges);
					XfcPropOrQuantSet.setPropOrQuant(rs2ePset, ifcModel, "index", IfcInteger.class, batIndex.toString(), dataXfcModelChanges);
					Xfc.applyDataXfcModelChanges(dataXfcModelChanges);
				}
				// Remplissage du pset Batiment
				// ---------------------------
				dataXfcModelChanges.clear();
				{
					Element rsetSPBatCElt = spBatCEltMap.get(batIndex);
					if (rsetSPBatCElt == null) {
						System.out.println("DEBUG - !!!!!!!! PAS DE rsetSPBatCElt pour le batiment d'index " + batIndex);
					} else {
						fillIfcModel_energyConsumption(ifcModel, ifcBuilding, rsetSPBatCElt, C_VARIANT_INDEX);
					}
				}
				dataXfcModelChanges.clear();
				Element dcBatElt = dcBatEltMap.get(batIndex);
				if (dcBatElt != null) {
					List<Element> dcParoiOpaqueEltList = RsetDC.Batiment_getDCParoiOpaqueList(dcBatElt);
					for (Element dcParoiOpaqueElt : dcParoiOpaqueEltList) {
						fillIfcModel_paroiOpaque(ifcModel, ifcBuilding, dcParoiOpaqueElt, C_VARIANT_INDEX);
					}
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
				Map<Integer, Element> dcZoneEltMap = RsetDC.Batiment_getDCZoneMap(dcBatElt);
				for (Iterator<Map.Entry<Integer, Element>> epZoneIt = epZoneEltMap.entrySet().iterator(); epZoneIt.hasNext();) {
					Map.Entry<Integer, Element> epZoneEntry = epZoneIt.next();
					Integer zoneIndex = epZoneEntry.getKey();
					Element epZoneElt = epZoneEntry.getValue();
					Element dcZoneElt = dcZoneEltMap.get(zoneIndex);
					// Ajout d'un pset usage (sous le batiment)
					// -------------------------------------------------
					E_Rs2e_usage_principal usage = RsetEP.getEltEnumValue(epZoneElt, "Usage", E_Rs2e_usage_principal.class);
					// Zone psets are hung on the building and keyed by zone index, so zones don't
					// overwrite each other. Zone 3 in variant 1 gives
					// "VALLAREX_RS2E_VARIANTZONE_1_3".
					String zonePsetName = "VALLAREX_RS2E" + "_VARIANTZONE_" + C_VARIANT_INDEX + "_" + zoneIndex;
					dataXfcModelChanges.clear();
					IfcPropertySetDefinition psetZone = XfcObject.getOrCreatePropOrQuantSet((IfcObject) ifcBuilding, ifcModel, zonePsetName, true, dataXfcModelChanges);
					// The usage is stored as its integer value written out as text, not as the
					// enum name.
					XfcPropOrQuantSet.setPropOrQuant(psetZone, ifcModel, "E_Usage", IfcText.class, usage.getIntValue() + "", dataXfcModelChanges);
					Xfc.applyDataXfcModelChanges(dataXfcModelChanges);
					// Génération des systèmes de ventilation mécanique attachés la zone courant
					// --------------------------------------------------------------------------
					Map<Integer, Element> epVentilationMecaniqueEltMap = RsetEP.Zone_getEPVentilationMecaniqueMap(epZoneElt);
					Map<Integer, Element> dcVentilationMecaniqueEltMap = RsetDC.Zone_getDCVentilationMecaniqueMap(dcZoneElt);
					// DC elements are paired with EP elements by index; when no DC element has
					// that index, null is passed on.
					for (Map.Entry<Integer, Element> entry : epVentilationMecaniqueEltMap.entrySet()) {
						Integer ventilationMecaniqueIndex = entry.getKey();
						Element epVentilationMecaniqueElt = entry.getValue();
						Element dcVentilationMecaniqueElt = dcVentilationMecaniqueEltMap.get(ventilationMecaniqueIndex);
						fillIfcModel_ventilationMecanique(ifcModel, ifcBuilding, epVentilationMecaniqueElt, dcVentilationMecaniqueElt, C_VARIANT_INDEX, zoneIndex);
					}
					// Génération des puits climatiques attachés la zone courant
					// ----------------------------------------------------------
					Map<Integer, Element> epPuitsClimatiqueEltMap = RsetEP.Zone_getEPPuitsClimatiqueMap(epZoneElt);
					for (Map.Entry<Integer, Element> entry : epPuitsClimatiqueEltMap.entrySet()) {
						Element epPuitsClimatiqueElt = entry.getValue();
						fillIfcModel_puitsClimatique(ifcModel, ifcBuilding, epPuitsClimatiqueElt, C_VARIANT_INDEX, zoneIndex);
					}
				}
				// Génération des systèmes et appareils d'install indicés dans le bâtiment courant
				// -------------------------------------------------------------------------------
				Map<Integer, Element> epPvInstallEltMap = RsetEP.Batiment_getEPPvInstallMap(epBatElt);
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
			Map<Integer, Element> dcGenerationEltMap = RsetDC.Root_getDCGenerationMap(rsetRootElt);
			for (Iterator<Map.Entry<Integer, Element>> epElt = epGenerationEltMap.entrySet().iterator(); epElt.hasNext();) {
				Map.Entry<Integer, Element> epGenerationEntry = epElt.next();
				Integer generationIndex = epGenerationEntry.getKey();
				Element epGenerationElt = epGenerationEntry.getValue();
				Element dcGenerationElt = dcGenerationEltMap.get(generationIndex);
				List<Integer> batIndices = RsetDC.Generation_getBatIndices(dcGenerationElt);
				IfcSpatialStructureElement ifcParent = null;
				// A generation hangs under a building only when it names exactly one building
				// index and that index was created from the EP map. With zero or several indices,
				// or an unknown one, it falls back to the site.
				if (batIndices.size() == 1) {
					ifcParent = ifcBatMap.get(batIndices.get(0));
				}
				// Rattachement au site si la génération ne concerne pas un seul bâtiment connu
				if (ifcParent == null) {
					ifcParent = ifcSite;
				}
				fillIfcModel_generation(ifcModel, ifcParent, epGenerationElt, dcGenerationElt, C_VARIANT_INDEX);
			}
			return;
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	
	public static void fillIfcModel_siteServices(IfcModel ifcModel, IfcSite ifcSite, int variantIndex, boolean simplifiedMethod) throws XPathExpressionException {
		List<IDataXfcModelChange> dataXfcModelChanges = new ArrayList<IDataXfcModelChange>();
		List<PropOrQuantSetCreationData> pqSetCreationList = new ArrayList<PropOrQuantSetCreationData>();
		// Base pset name shared by the site, building and zone psets. The variant set name here
		// matches the one written on buildings for the same index.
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
	 * Checks every building in the model for a defined usage and a floor area. Returns false if
	 * any building fails either check.
	 */
	public static boolean areBasicDataAvailable(IfcModel ifcModel, int variantIndex) {
		List<CoMsg> coMsgList = new ArrayList<CoMsg>();
		Collection<IfcBuilding> ifcBuildings = ifcModel.getCollection(IfcBuilding.class);
		for (IfcBuilding ifcBuilding : ifcBuildings) {
			String buildingName = "";
			if (ifcBuilding.getName() != null) {
				buildingName = ifcBuilding.getName().getDecodedValue();
			}
			E_Rs2e_usage_principal rset_batiment_usage = Rs2eUtils.getRsetUsagePrincipal(ifcBuilding);
			if (rset_batiment_usage.equals(E_Rs2e_usage_principal.UNKNOWN)) {
				CoMsg coMsg = new CoMsg(ICoMsg.EMsgLevel.ERROR, CoconResources.formatString("Rs2e.msg.buildingUsageNotDefined", buildingName));
				if (coMsg != null) {
					coMsgList.add(coMsg);
				}
			}
			Float floorArea = Rs2eUtils.getFloorAreaSdp(ifcBuilding, variantIndex);
			// A floor area of zero passes; only a missing or negative area is reported.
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
				// Messages are joined one per line into a single dialog text, so there is one
				// dialog for all buildings.
				content += coMsg.getText() + "\n";
			}
			final String content2 = content;
			// The dialog is queued on the Swing event thread, so this method returns false before
			// the user sees it.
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
	
	
	private static float calculSimplifieConsoCarburantTransportTerre(Float volTerreEvacuee, Float distance) {
		if ((volTerreEvacuee == null) || (distance == null)) {
			return 0.0f;
		}
		// Linear in both inputs. For example, 10 for volume and 20 for distance give 1.45 × 10 ×
		// 20 = 290. A null input gives 0 rather than an error.
		float consoCarburantTransportTerre = 1.45f * volTerreEvacuee * distance;
		return consoCarburantTransportTerre;
	}

	
	private static float calculConsoCarburantExcavationTerre(float volTerreExcaveeEnM3) {
		// consommation carburant relative à l'excavation, proportionnelle au volume excavé
		float consoCarburantExcavationTerre = 1 * volTerreExcaveeEnM3;
		return consoCarburantExcavationTerre;
	}
}
