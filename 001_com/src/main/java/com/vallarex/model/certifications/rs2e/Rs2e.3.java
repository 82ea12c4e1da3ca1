package com.vallarex.model.certifications.rs2e;
import com.welvorix.ifctoolbox.ifc.IfcBuilding;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.CoconResources;
import com.vallarex.application.CoconBimMainController;
import com.vallarex.gui.model.project.CoconModelChangesStore;
import com.vallarex.gui.model.project.MeasureCoconModelChange;
import com.vallarex.gui.model.project.ProjectTreeItem;
import com.vallarex.gui.model.project.ServiceInstanceData;
import com.vallarex.gui.model.project.SpatialNode;
import com.vallarex.model.certifications.rs2e.enums.E_Rs2e_contributeur;
import com.vallarex.model.certifications.rs2e.enums.E_Rs2e_energie_usage;
import com.vallarex.model.certifications.rs2e.enums.E_Rs2e_energie_vecteur;
import com.vallarex.model.certifications.rs2e.enums.E_Rs2e_usage_principal;
import com.vallarex.model.certifications.rs2e.rset.RsetInfos;
import com.vallarex.model.core.CoMsg;
import com.vallarex.model.core.CoServiceInstanceCreationEditionChange;
import com.vallarex.model.core.CoconModel;
import com.vallarex.model.core.ICoMsg;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class Rs2e {
	
	// Remet à zéro, pour le batiment dont on donne en paramètre l'objet Building IFCToolbox,
	// les quantités des services énergétiques,
	// pour la variante passée en paramètre
	public static CoMsg clearBuildingEnergyServices (CoconModel coconModel, IfcModel ifcModel, IfcBuilding ifcBuilding,
			int variantNumber,
			CoconModelChangesStore coconModelChangesStore,
			List<IDataXfcModelChange> dataXfcModelChanges){

		// Récupération TreeItem bâtiment
		ProjectTreeItem rootPti = CoconBimMainController.singleton().getProjectPaneController().getRootItem();
		// If the building is not in the tree, nothing is cleared.
		ProjectTreeItem buildingPti = rootPti.getDescendantItemContainingMainIfcObject(ifcBuilding);
		// Si TreeItem trouvé
		if (buildingPti!=null){
			// Récupération des TreeItem de services énergétiques déjà définis (dans la variante passée en paramètre uniquement)
			char variantLetter = coconModel.getVariantLetterForNumber(variantNumber);
			// The search is limited to the letter of the given variant, so services of other
			// variants keep their quantities.
			Set<ProjectTreeItem> servicePtiList = ProjectTreeItem.getAllDescendantsServicesItems(buildingPti,variantLetter);
			// A null set means there is nothing to clear.
			if (servicePtiList != null){
				// Parcours des services identifiés précédemment dont le contributeur RS2E est l'énergie
				for (ProjectTreeItem pti : servicePtiList){
					// Only ENERGIE services are reset. Fluid services with contributor EQT keep
					// their values.
					if (E_Rs2e_contributeur.ENERGIE.equals(pti.getRs2eContributeur())){
						// Mise à jour de la quantité avec 0
						MeasureCoconModelChange measureChange = new MeasureCoconModelChange (coconModelChangesStore,coconModel,
								"0.0","userDefQuant", pti,variantLetter);
						// Each reset is applied as its own change, writing "0.0" into userDefQuant
						// for that variant.
						coconModelChangesStore.applyChange(measureChange);
					}
				}
			}
		}

		// This method always returns null, whether or not anything was cleared.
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
		// The name stays empty when the building has none. It is used only in the error message.
		if (ifcBuilding.getName()!=null)
			buildingName = ifcBuilding.getName().getDecodedValue();


		
		// Récupération TreeItem bâtiment 
		ProjectTreeItem rootPti = CoconBimMainController.singleton().getProjectPaneController().getRootItem();
		ProjectTreeItem buildingPti = rootPti.getDescendantItemContainingMainIfcObject(ifcBuilding);
		// The building must be present in the project tree, because its spatial node is read
		// without a check.
		SpatialNode buildingSpatialNode = buildingPti.getSpatialNode();

		
	
		
		CoMsg coMsg = null;
		
		// Récupération usage principal du bâtiment
		E_Rs2e_usage_principal rset_batiment_usage = Rs2eUtils.getRsetUsagePrincipal(ifcBuilding);
		// With an UNKNOWN usage, no RSET data is read, no service is created and the tree is not
		// refreshed. The error message is returned instead.
		if (rset_batiment_usage.equals(E_Rs2e_usage_principal.UNKNOWN)){
			coMsg = new CoMsg(ICoMsg.EMsgLevel.ERROR,CoconResources.formatString("Rs2e.msg.buildingUsageNotDefined", buildingName));
		}
		
		else{


			// Récupération des données RSET
			RsetInfos rsetInfos = coconModel.getRsetInfos(ifcBuilding,variantNumber);

			// Without RSET data, nothing is added, but the tree below the root is still refreshed.
			if (rsetInfos!=null){

				// Any exception in this block is only printed. Services built before it are not
				// recorded, because the single applyChange below comes last, and coMsg stays null.
				try{
					// Récupération des données du bâtiment utiles pour le calcul des consommation annuelles
					float sRef = rsetInfos.getSRef();

					// Récupération de la durée de vie du batiment
					float dvp_srt = buildingPti.getLifeTimeExpectancy()*sRef;

					// Récupération des consommations pour chaque usage et création des services
					float value=(float)0.0;
					// This text is attached to the fluid services in the tertiary, gas, wood and
					// fuel oil branches.
					String refregrantFluidComment = CoconResources.getString("Rs2e.refregrantFluidComment");
					// All services are collected here and recorded together as one change.
					List<ServiceInstanceData> sidList = new ArrayList<ServiceInstanceData> ();
					// RESIDENTIAL BUILDING
					if (rset_batiment_usage.equals(E_Rs2e_usage_principal.INDIVIDUAL_DWELLING)||
							rset_batiment_usage.equals(E_Rs2e_usage_principal.COLLECTIVE_DWELLING)){

						// Electricité - Chauffage
						value = rsetInfos.getCef_elec_imp_ch_annuel();
						// A consumption of zero or below creates no service.
						if (value > 0){

							// Each quantity is the annual value times dvp_srt, which is the
							// building lifetime times sRef. For example, a lifetime of 50 and an
							// sRef of 100 give 5000, so an annual value of 12 becomes 60000.
							ServiceInstanceData s2 = buildServiceInstanceData(variant,value*dvp_srt,"usage.energ.imp_elec_chauf",
									"264a081f-97af-3be8-55e6-b77324c44320", E_Rs2e_contributeur.ENERGIE,
									null, E_Rs2e_energie_vecteur.ELECTRICTY, E_Rs2e_energie_usage.HEATING,null, null);			
							sidList.add(s2);
						}

						// Electricité - Froid
						value = rsetInfos.getCef_elec_imp_fr_annuel();
						if (value > 0){
							// Each positive cooling consumption also adds a refrigerant fluid
							// service with quantity 0 and contributor EQT. All of these share the
							// same GUID.
							ServiceInstanceData s3 = buildServiceInstanceData(variant,value*dvp_srt,"usage.energ.imp_elec_clim",
									"c2c1d376-c45c-1ba7-3c24-2b69cd2edc4a", E_Rs2e_contributeur.ENERGIE,
									null, E_Rs2e_energie_vecteur.ELECTRICTY, E_Rs2e_energie_usage.COOLING,null, null);
							sidList.add(s3);
							//Fluide frigorigène
							ServiceInstanceData s3f = buildServiceInstanceData(variant,0,"usage.fluide",
									"6f4bc4ce-a990-d3fd-8d42-7fb22882f1fc", E_Rs2e_contributeur.EQT,
									null, null, E_Rs2e_energie_usage.COOLING,null, null);
							// The residential fluid service carries no comment. The tertiary and
							// fuel-based ones pass refregrantFluidComment.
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
							// Its GUIDs differ from the residential ones for the same usage.
							ServiceInstanceData s10 = buildServiceInstanceData(variant,value*dvp_srt,"usage.energ.imp_elec_chauf",
									"9d8a5017-b35c-c39a-798a-41b80d134df5", E_Rs2e_contributeur.ENERGIE,
									null, E_Rs2e_energie_vecteur.ELECTRICTY, E_Rs2e_energie_usage.HEATING,null, null);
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
							ServiceInstanceData s11f = buildServiceInstanceData(variant,0,"usage.fluide",
									"6f4bc4ce-a990-d3fd-8d42-7fb22882f1fc", E_Rs2e_contributeur.EQT,
									null, null, E_Rs2e_energie_usage.COOLING,null, refregrantFluidComment);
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
						
					}

					// Gaz - Chauffage
					value = rsetInfos.getCep_ch_gaz_annuel();
					// The gas, wood, fuel oil and network services are added for every building
					// usage, after the residential or tertiary branch.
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
						// This reuses value from gas cooling, so the fluid service exists only
						// when gas cooling consumption is positive.
						ServiceInstanceData s21f = buildServiceInstanceData(variant,0,"usage.fluide",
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
						// This fluid service depends on the wood cooling value read just above.
						ServiceInstanceData s24f = buildServiceInstanceData(variant,0,"usage.fluide",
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
						// This fluid service depends on the fuel oil cooling value read just
						// above.
						ServiceInstanceData s27f = buildServiceInstanceData(variant,0,"usage.fluide",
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
					float RatENR_rdch = rsetInfos.getRatENR_rdch();		
					// Only the share not covered by RatENR_rdch is kept. For example, RatENR_rdch
					// 0.25 with 40 annual gives 30.
					value = (1-RatENR_rdch)*Cep_ch_reseau_chaleur_annuel;
					// The test is on the raw consumption, not on value. When RatENR_rdch is 1, a
					// service with quantity 0 is still added.
					if (Cep_ch_reseau_chaleur_annuel > 0){
						ServiceInstanceData s30 = buildServiceInstanceData(variant,value*dvp_srt,"usage.energ.res_fourn_chaud",
								"873c83e7-1a04-0fc5-6053-104c176a604a", E_Rs2e_contributeur.ENERGIE,
								null, E_Rs2e_energie_vecteur.NET_PROVIDER, E_Rs2e_energie_usage.HEATING,null, null);
						sidList.add(s30);
						
					}

					// Réseau de froid - Froid
					float Cep_fr_reseau_chaleur_annuel = rsetInfos.getCep_fr_reseau_annuel();
					float RatENR_rdfr = rsetInfos.getRatENR_rdfr();
					value = (1-RatENR_rdfr)*Cep_fr_reseau_chaleur_annuel;
					if (Cep_fr_reseau_chaleur_annuel > 0){
						ServiceInstanceData s31 = buildServiceInstanceData(variant,value*dvp_srt,"usage.energ.res_fourn_froid",
								"6a36c002-4814-9b00-4829-c226a740c92b", E_Rs2e_contributeur.ENERGIE,
								null, E_Rs2e_energie_vecteur.NET_PROVIDER, E_Rs2e_energie_usage.COOLING,null, null);
						sidList.add(s31);
					}

					// Réseau de chaleur - ECS
					float Cep_ecs_reseau_chaleur_annuel = rsetInfos.getCep_ecs_reseau_annuel();
					// Hot water from the network reuses the heating network ratio RatENR_rdch, not
					// a separate one.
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
					// This is reached even when no consumption was positive, in which case the
					// change carries an empty list.
					coconModelChangesStore.applyChange(cec);
				}
				catch (Exception e) {

					// The error is written to the console only. The caller receives coMsg
					// unchanged.
					System.out.println("addEnergyServicesToBuilding - refreshDisplayedData: exception"+e);
					e.printStackTrace();
				}
			}

			// Rafraichissement affichage ss la racine
			rootPti.forceRefresh(true);
		}
		// This is null unless the building usage is UNKNOWN.
		return coMsg;
	}
	
}
