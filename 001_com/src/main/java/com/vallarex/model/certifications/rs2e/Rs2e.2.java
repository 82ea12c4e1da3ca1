package com.vallarex.model.certifications.rs2e;
import com.welvorix.ifctoolbox.ifc.IfcBuilding;
import com.welvorix.ifctoolbox.ifc.IfcSite;
import com.vallarex.CoconResources;
import com.vallarex.application.CoconBimMainController;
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
import com.vallarex.model.certifications.rs2e.enums.E_Rs2e_usage_principal;
import com.vallarex.model.core.CoMsg;
import com.vallarex.model.core.CoServiceInstanceCreationEditionChange;
import com.vallarex.model.core.CoconModel;
import com.vallarex.model.core.ICoMsg;
import com.vallarex.model.core.cfg.service.CoServiceUtils;
import com.vallarex.model.lca.LcaPhase;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Static helper that turns site and building properties into RS2E service instances and applies
 * them to the model as change objects.
 */
public class Rs2e {

	/**
	 * Adds the usual water, earthworks and worksite services to the site and to each of its buildings
	 * for the given variant.
	 */
	public static CoMsg addUsualsServicesToSiteAndBuildings(CoconModel coconModel, IfcSite ifcSite, Map<IfcBuilding, Boolean> ifcBuildings, int variantNumber, CoconModelChangesStore coconModelChangesStore,
			List<IDataXfcModelChange> dataXfcModelChanges){

		// Stays null unless some building has no main usage. Line 464 then turns it into an empty
		// INFO message.
		CoMsg coMsg = null;
		try {

			System.out.println("RE2020 ALIX A FAIRE - addUsualsServicesToSiteAndBuildings Calcul comblements de cavité (préparation de la parcelle avant construction)");

			// Every quantity map below is keyed by this letter and holds just this one variant's
			// value. Other variants of the same service are not touched here.
			char variant = coconModel.getVariantLetterForNumber(variantNumber);
			ProjectTreeItem rootPti = CoconBimMainController.singleton().getProjectPaneController().getRootItem();
			List<ServiceInstanceData> siteServiceInstanceDataList = new ArrayList<>();
			// If the site is not in the project tree, nothing is added for the site or its
			// buildings, and an INFO message is returned.
			ProjectTreeItem sitePti = rootPti.getDescendantItemContainingMainIfcObject(ifcSite);

			if(sitePti != null){

				SpatialNode siteSpatialNode = sitePti.getSpatialNode();

				// The site lifetime scales every site-level annual quantity below: watering,
				// rainwater on the parcel and particular-use water.
				Integer ifcSiteLTE = Rs2eUtils.getLifeTimeExpectancy(ifcSite);
				Float siteSprayedArea = Rs2eUtils.getSprayedArea(ifcSite, variantNumber);
				// A missing sprayed area counts as zero before the annual watering use is derived
				// from it.
				if(siteSprayedArea == null) {siteSprayedArea = 0f;}
				Float parcelArea = Rs2eUtils.getParcelArea(ifcSite, variantNumber); // Surface de la parcelle
				// This copy of the watering rainwater stays annual and unscaled, and defaults to
				// 0. It is subtracted from the annual potable watering need at line 104, before
				// the lifetime factor is applied.
				Float consEauDePluieArrosageSite = Rs2eUtils.getRainWaterForWatering(ifcSite, variantNumber);
				if(consEauDePluieArrosageSite == null) {consEauDePluieArrosageSite = 0f;}
				Float volEauxPluviales = Rs2eUtils.getRainWaterVol(ifcSite, variantNumber);
				// Converted here from an annual volume to a whole-lifetime volume. Both the parcel
				// rainwater service and the site wastewater at line 433 use this lifetime figure.
				if(volEauxPluviales != null) {volEauxPluviales *= ifcSiteLTE;} // Durée de vie

				//Récupération de l'identifiant de service d'assainissement
				String idServiceTraitementEau = null;
				E_Rs2e_gestion_eaux_pluviales gestionEauxPluviales = Rs2eUtils.getGestionEauxPluviales(ifcSite);
				E_Rs2e_assainissement assainissement = Rs2eUtils.getAssainissement(ifcSite);
				// The worksite wastewater provider depends on both rainwater management and
				// sanitation type. Under INFILTRATION it stays null, and the worksite treatment
				// service at line 274 gets no provider.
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
				if(eauDePluiePourArrosage !=null){

					// Converts the annual value to a lifetime value. With a lifetime of 50 and 20
					// per year, the quantity is 1000.
					eauDePluiePourArrosage *= ifcSiteLTE;
					String nomenclatureCode = "parcel.eau_pluie_arrosage";
					String unit = CoServiceUtils.getUnitForNomenclatureCode(nomenclatureCode);
					Map<Character, Float> qtyMap_eauDePluiePourArrosage = new HashMap<>();
					qtyMap_eauDePluiePourArrosage.put(variant, eauDePluiePourArrosage);
					ServiceInstanceData serviceInstanceDataEauDePluiePourArrosage = new ServiceInstanceData(nomenclatureCode/*serviceNomenclature*/, null/*svNm*/, "78473218-facb-4547-a5d8-e369da010b1g"/*serviceGlobalId*/, unit/*serviceUnitOfMeasure*/, ""/*serviceUnitName*/, 
							qtyMap_eauDePluiePourArrosage/*quantityVariantsMap*/, null/*serviceProvider*/, E_Rs2e_contributeur.EAU/*categIndicator*/, null/*_serviceChantierConso*/, null/*_serviceEnergieVecteur*/, 
							null/*_serviceEquipement*/, E_Rs2e_eau_type.RAIN_WATER, LcaPhase.INIES_B7);
					siteServiceInstanceDataList.add(serviceInstanceDataEauDePluiePourArrosage);
				}

				//-------------------------------------//
				//------EAU POTABLE POUR ARROSAGE------// 
				//-------------------------------------//
				Float consoEauPotableArrosageSite = calculConsoAnnuelleEauArrosageSite(siteSprayedArea);
				if(consoEauPotableArrosageSite != null){

					// The rainwater used for watering is subtracted from the annual need, and the
					// result is multiplied by the site lifetime. With a need of 120, rainwater of
					// 20 and a lifetime of 50, the quantity is 50 × 100 = 5000.
					consoEauPotableArrosageSite = ifcSiteLTE *(consoEauPotableArrosageSite - consEauDePluieArrosageSite);
					consoEauPotableArrosageSite = Math.abs(consoEauPotableArrosageSite);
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
				if(consoEauPotableUsagesParticuliers != null){
					// The swimming-pool water volume is annual, so it is scaled to the site
					// lifetime like the other parcel water uses.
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
					IfcBuilding ifcBuilding = entry.getKey();
					// When this flag is true, the default building water consumption is used as is
					// and the consumption factor at line 232 is skipped.
					Boolean lotForfaitaireIsApplied = entry.getValue();
					
					//-------------------------------------------------//
					//------------VARIABLES COMMUNES AUX USAGES--------//
					//-------------------------------------------------//
					Integer ifcBuildingLTE = Rs2eUtils.getLifeTimeExpectancy(ifcBuilding);
					// Empty by default, so the usage error message still formats when the building
					// has no name.
					String buildingName ="";
					if(ifcBuilding.getName()!=null)buildingName = ifcBuilding.getName().getDecodedValue();

					int nbMoisHiverAvecGrue = Rs2eUtils.getNbMoisHiverAvecGrue(ifcBuilding, variantNumber);
					int nbMoisEteAveGrue = Rs2eUtils.getNbMoisEteAvecGrue(ifcBuilding, variantNumber);
					int nbMoisHiverSansGrue = Rs2eUtils.getNbMoisHiverSansGrue(ifcBuilding, variantNumber);
					int nbMoisEteSansGrue = Rs2eUtils.getNbMoisEteSansGrue(ifcBuilding, variantNumber);
					Float volExcavTerre = Rs2eUtils.getEarthExcavVol(ifcBuilding, variantNumber);
					Float volExportTerre = Rs2eUtils.getEarthExportVol(ifcBuilding, variantNumber);
					Float distExportTerre = Rs2eUtils.getEarthExportDist(ifcBuilding, variantNumber);
					Float volImportTerre = Rs2eUtils.getEarthImportVol(ifcBuilding, variantNumber);
					Float distImportTerre = Rs2eUtils.getEarthImportDist(ifcBuilding, variantNumber);
					// Fuel for imported earth is computed on its own, from the read volume and
					// distance. It does not depend on the export condition at line 219.
					Float consoCarburantImportTerre = calculSimplifieConsoCarburantTransportTerre(volImportTerre, distImportTerre);
					Float consoEauChantierBatiment = Rs2eUtils.getConstructionWaterConsumption(ifcBuilding, variantNumber);
					Float rejetEauChantier = Rs2eUtils.getConstructionWaterRejection(ifcBuilding, variantNumber);
					Float constructionElecCons = Rs2eUtils.getConstructionElecCons(ifcBuilding, variantNumber);
					Float consoCarburantChantier = Rs2eUtils.getConstructionFuelCons(ifcBuilding, variantNumber);

					ProjectTreeItem buildingPti = rootPti.getDescendantItemContainingMainIfcObject(ifcBuilding);
					// Each building carries its own service list. A failure anywhere in the loop
					// reaches the outer catch, so the remaining buildings and the site change are
					// skipped.
					SpatialNode buildingSpatialNode = buildingPti.getSpatialNode();

					//------Récupération de l'usage principal du bâtiment------//
					E_Rs2e_usage_principal batiment_usage = Rs2eUtils.getRsetUsagePrincipal(ifcBuilding);
					// A building with no main usage gets no services at all, including its
					// worksite ones. Only the message for the last such building is returned.
					if (batiment_usage.equals(E_Rs2e_usage_principal.UNKNOWN)) //Arrêt des calculs pour ce bâtiment si aucun usage n'est défini
					{coMsg = new CoMsg(ICoMsg.EMsgLevel.ERROR,
								CoconResources.formatString("Rs2e.msg.buildingUsageNotDefined",
										buildingName));
						continue;
					}

					E_Rs2e_typologie_batiment typologie_batiment = batiment_usage.getTypologie_batiment();
					List<ServiceInstanceData> buildingServiceInstanceDataList = new ArrayList<>();

					Float floorAreaSdp = Rs2eUtils.getFloorAreaSdp(ifcBuilding, variantNumber);
					int inhabitantsNumber = Rs2eUtils.getInhabitantsNumber(ifcBuilding, variantNumber);

					// The annual default consumption, derived from usage and inhabitants, is
					// multiplied by the building lifetime. With 60 per year and a lifetime of 50,
					// the result is 3000.
					Float consoAnEauParDefautTousUsagesBatiment = ifcBuildingLTE * calculConsoAnEauPotableParDefautTousUsagesDuBatiment(batiment_usage, inhabitantsNumber);

					//------CONSO. ET MASSES LIEES A LA CONSTRUCTION------//
					//-----------------------------------------------//
					//------FORFAITS CONSO D'EAU ET D'ÉLEC CHANTIER------//
					//-----------------------------------------------//
					if(consoEauChantierBatiment == null)consoEauChantierBatiment = calculConsoChantierEauPotable(batiment_usage, nbMoisHiverAvecGrue, nbMoisEteAveGrue, nbMoisHiverSansGrue, nbMoisEteSansGrue);
					if(constructionElecCons == null)constructionElecCons = calculConsoElecChantier(batiment_usage, nbMoisHiverAvecGrue, nbMoisEteAveGrue, nbMoisHiverSansGrue, nbMoisEteSansGrue);
					//------------------------------------//
					//------TERASSEMENT COMBLE CAVITES------//
					//------------------------------------//
					if(volExportTerre == null)volExportTerre = calculVolTerreExport(parcelArea, floorAreaSdp);

					//-------------------------------------------------//
					//------TRAITEMENT DES EAUX ET DE LA MATIERES------//
					//-------------------------------------------------//
					if(rejetEauChantier == null) rejetEauChantier = consoEauChantierBatiment;

					//------Variables pour les consommations et les masses------//
					Float consoCarburantExcavationTerre = null;
					Float consoCarburantExportTerre = null;
					Float masseTerreEvacuee = null;
					float consoEauPotableConvBatiment = 0f; // Consommations d'eau potable sans usages intérieurs

					//----------------------------------------------------//
					//----------CALCUL CA CONS CARB EXPORT TERRE----------//
					//-----------------------------------------------//
					if(volExportTerre != null && volExportTerre > 0f && distExportTerre != null && distExportTerre > 0f){

						//------CALCUL DE LA CONSO CARB POUR EXPORTER LA TERRE------//
						masseTerreEvacuee = volExportTerre * 1450; // 1 m3 de terre = 1450 kg
						consoCarburantExportTerre = calculSimplifieConsoCarburantTransportTerre(volExportTerre, distExportTerre);

						consoCarburantExcavationTerre = calculConsoCarburantExcavationTerre(volExcavTerre);
					}

					if (consoAnEauParDefautTousUsagesBatiment != null) {
						float waterConsumptionFactor = 1f;
						if(!lotForfaitaireIsApplied){
							waterConsumptionFactor = computeWaterConsumptionFactor(batiment_usage, ifcBuilding, variantNumber);
						}
						// With a default of 3000 and a factor of 0.8, the quantity is 2400. This
						// value also feeds the building wastewater at line 388, and it stays 0
						// when no service is created here.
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
						String nomenclatureCode = "worksite.eau_potab";
						String unit = CoServiceUtils.getUnitForNomenclatureCode(nomenclatureCode);
						Map<Character,Float> qtyMap_consoEauChantierBatiment = new HashMap<>();
						qtyMap_consoEauChantierBatiment.put(variant, consoEauChantierBatiment);
						ServiceInstanceData serviceInstanceDataConsoEauChantierBatiment = new ServiceInstanceData(nomenclatureCode/*serviceNomenclature*/, null/*svNm*/, "a62f2fe9-3f98-4950-b001-08b223ae62b1"/*serviceGlobalId*/, unit/*serviceUnitOfMeasure*/, ""/*serviceUnitName*/, 
								qtyMap_consoEauChantierBatiment/*quantityVariantsMap*/, "a95c48e8-c4c3-ded9-6398-87c9fd0f660c"/*serviceProvider*/, E_Rs2e_contributeur.CHANTIER/*categIndicator*/, E_Rs2e_chantier_consommations.DRINKING_WATER/*_serviceChantierConso*/, null/*_serviceEnergieVecteur*/, 
								null/*serviceEquipement*/, E_Rs2e_eau_type.DRINKING_WATER, LcaPhase.INIES_A5);
						// Worksite services are computed per building but added to the site list,
						// so they are attached to the site node when line 458 applies the site
						// change.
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
						// The provider is the one chosen at lines 67–77 from rainwater management
						// and sanitation type, not the one used for building wastewater.
						ServiceInstanceData serviceInstanceDataRejetEauChantierBatiment = new ServiceInstanceData(nomenclatureCode/*serviceNomenclature*/, null/*svNm*/, "38a6f77d-1dc5-495d-a828-f4e6c4dd752f"/*serviceGlobalId*/, unit/*serviceUnitOfMeasure*/, ""/*serviceUnitName*/, 
								qtyMap_rejetEauChantierBatiment/*quantityVariantsMap*/, idServiceTraitementEau/*serviceProvider*/, E_Rs2e_contributeur.CHANTIER/*categIndicator*/, E_Rs2e_chantier_consommations.WASTE_WATER_SANITATION/*_serviceChantierConso*/, null/*_serviceEnergieVecteur*/, 
								null/*serviceEquipement*/, E_Rs2e_eau_type.DRINKING_WATER, LcaPhase.INIES_A5);
						siteServiceInstanceDataList.add(serviceInstanceDataRejetEauChantierBatiment);
					}

					//----------------------------------------//
					//----------CONSOMMATION ELEC----------//
					//-----------------------------------------------//
					if(constructionElecCons != null){
						String nomenclatureCode = "worksite.energ_imp_elec_autre";
						String unit = CoServiceUtils.getUnitForNomenclatureCode(nomenclatureCode);
						Map<Character,Float> qtyMap_consoElecChantier = new HashMap<>();
						qtyMap_consoElecChantier.put(variant, constructionElecCons);
						String energyServiceId = "8cc05963-1734-19d1-7848-001388406a48";
						// Residential buildings keep the first electricity provider. Every other
						// typology uses the second one.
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
						String nomenclatureCode = "worksite.terrassement_carb_excavTerre";
						String unit = CoServiceUtils.getUnitForNomenclatureCode(nomenclatureCode);
						Map<Character,Float> qtyMap_consoCarburantExcavTerre = new HashMap<>();
						qtyMap_consoCarburantExcavTerre.put(variant, consoCarburantExcavationTerre);
						// Excavation fuel is booked in phase A5, while the transport of exported
						// or imported earth and the treatment of exported earth are booked in
						// phase A4.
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
					// The site total collects the internal rainwater of each building that has a
					// value.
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
					nomenclatureCode = "usage.trait_eau_ass";
					String unitAssainissementEauBatiment = CoServiceUtils.getUnitForNomenclatureCode(nomenclatureCode);
					Map<Character,Float> qtyMap_assainissementEauBatiment = new HashMap<>();
					qtyMap_assainissementEauBatiment.put(variant, eauxUseesBatiment);

					String assainissementServiceId = null;
					// The building sanitation provider depends only on ANC versus every other
					// sanitation type. Rainwater management does not affect it, unlike the
					// worksite provider.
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
					// Each building's change is applied inside the loop, so building services
					// reach the model before the site change at line 458.
					coconModelChangesStore.applyChange(buildingCreationEditionChange);
				}
					
				
				//----------------------------------------//
				//---- EAUX PLUVIALES ----//
				//----------------------------------------//
				if(volEauxPluviales != null){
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
					// Rainwater volume counts as site wastewater only with a unitary network. With
					// any other management, the site sanitation quantity stays 0.
					eauxUseesSite += volEauxPluviales;
				}

				//----------ASSAINISSEMENT----------//
				String nomenclatureCode = "parcel.trait_eau_ass";
				String assainissementServiceId = null;
				// Uses the same ANC-versus-other rule as the building wastewater provider at line
				// 395.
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
				// The site sanitation service is always added, even when its quantity is 0.
				siteServiceInstanceDataList.add(serviceInstanceDataAssEau);

				//------Add the siteServiceInstanceDataList to the site------//
				CoServiceInstanceCreationEditionChange siteCreationEditionChange
				= new CoServiceInstanceCreationEditionChange(coconModelChangesStore, coconModel, siteSpatialNode, siteServiceInstanceDataList);
				// The site change is applied once, after the loop, because the site list also
				// holds the worksite services gathered from every building.
				coconModelChangesStore.applyChange(siteCreationEditionChange);
			}
		} catch (Exception e) {
			// An exception is only printed. The returned message still reflects only the building
			// usage errors, or INFO if there were none.
			System.out.println("addUsualsServicesToBuilding - refreshDisplayedData: exception" + e);
			e.printStackTrace();
		}
		// Callers always receive a message, never null. INFO with empty text means no building was
		// skipped for a missing usage.
		if(coMsg == null){
			coMsg = new CoMsg(ICoMsg.EMsgLevel.INFO, "");
		}
		return coMsg;

	}

}
