package com.vallarex.model.certifications.rs2e;
import com.welvorix.ifctoolbox.ifc.IfcBuilding;
import com.welvorix.ifctoolbox.ifc.IfcElement;
import com.welvorix.ifctoolbox.ifc.IfcObject;
import com.welvorix.ifctoolbox.ifc.IfcSpatialStructureElement;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.welvorix.step.core.ClassInterface;
import com.vallarex.CoconResources;
import com.vallarex.application.CoconBimMainController;
import com.vallarex.gui.model.project.CoconModelChangesStore;
import com.vallarex.gui.model.project.MeasureCoconModelChange;
import com.vallarex.gui.model.project.ProjectTreeItem;
import com.vallarex.gui.model.project.TypeAssignmentCoconModelChange;
import com.vallarex.model.certifications.rs2e.enums.E_Rs2e_typologie_batiment;
import com.vallarex.model.certifications.rs2e.enums.E_Rs2e_usage_principal;
import com.vallarex.model.core.CoUniqueId;
import com.vallarex.model.core.Cocon;
import com.vallarex.model.core.CoconModel;
import com.vallarex.model.lca.E_LcaReferentiel;
import com.vallarex.model.library.ILiEquipment;
import com.vallarex.model.library.ILiMaterial;
import com.vallarex.model.workpackage.Workpackage;
import com.vallarex.xfc.XfcObject;
import com.vallarex.xfc.XfcSpatialStructureElement;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;
import java.util.List;

/**
 * Provides processing utility methods for Rs2e workpackages for the IFC model.
 */
public class Rs2e {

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
		// Changes are stored per variant letter, so the number is converted once and reused for
		// every change below.
		char variantLetter = coconModel.getVariantLetterForNumber(variantNumber);
		Float floorAreaSdp = Rs2eUtils.getFloorAreaSdp(ifcBuilding, variantNumber);
		E_Rs2e_usage_principal usage = Rs2eUtils.getRsetUsagePrincipal(ifcBuilding);
		// The referentiel is read from the IFC project, not from the building, so all buildings of
		// a project share it.
		E_LcaReferentiel referentiel = Rs2eUtils.getReferentiel(coconModel.getIfcModel().getIfcProject());

		List<IfcElement> elts = XfcSpatialStructureElement.getElements(ifcBuilding);
		String alreadyExistsNodeSignature = null;
		// After this loop the variable holds the matching UNIQUE_NODE_ID only when the loop
		// breaks. Otherwise it holds the last element's value, which may be null, so the equality
		// test further down is true only after a break.
		for (IfcElement elt : elts) {
			alreadyExistsNodeSignature = XfcObject.getStringValueForPropOrQuant((IfcObject) elt, "VALLAREX",
						"UNIQUE_NODE_ID");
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
		// The label is only used when a new node is created.
		String wpLabel = CoconResources.getString("Workpackage.flatWorkpage.text") + " " + workpackageToCreate.getLabel();
		if (workpackageToCreate.equals(Workpackage.E_8)) {
			eltCoconUniqueId = "LOT_8_NODE";
			if (simplifiedMethod) {
				// A lump-sum lot 8 as a whole exists only for the EPCM referentiel. Under any
				// other referentiel the method logs and returns.
				if (!E_LcaReferentiel.EPCM.equals(referentiel)) {
					System.out.println("RE2020 Lot n° 8 seul n'existe pas !");
					return;
				}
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
		if (workpackageToCreate.equals(Workpackage.E_8_1)) {
			eltCoconUniqueId = "LOT_8_1_NODE";
			// Lots 8.1, 8.3, 8.4 and 8.5 are only handled with the simplified method under RE2020.
			// In every other case the method returns before any change.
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
				// Lots 8.3 to 8.5 have no lump-sum type for individual or collective dwellings, so
				// the method logs and stops.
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
		// From lot 9 on, the branches are exclusive and all require the simplified method. They do
		// not depend on the RE2020 check used for lots 8.x.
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
			// Lots 10 and 11 split on EPCM versus any other referentiel. Only the non-EPCM side
			// has a separate type for teaching buildings.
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
		// Each branch that sets signatureToAdd has already set eltCoconUniqueId. Workpackages
		// without a branch (E_8_2), E_8 without the simplified method, and typologies with no
		// match all leave it null, so the method ends without any change.
		if (signatureToAdd != null) {
			// le node existe deja : on lui affecte le type
			if (eltCoconUniqueId == null || eltCoconUniqueId.equalsIgnoreCase(alreadyExistsNodeSignature)) {
				ProjectTreeItem rootPti = CoconBimMainController.singleton().getRootProjectTreeItem();
				List<ProjectTreeItem> allDescendantItems = rootPti.getAllDescendantItems();
				// The node is found through the project tree rather than the building elements,
				// because the changes are built on a ProjectTreeItem. Only the first item whose
				// UNIQUE_NODE_ID matches exactly is changed.
				for (ProjectTreeItem pti : allDescendantItems) {
					ClassInterface ifcElementOrType = pti.getIfcElementOrType();
					if (ifcElementOrType instanceof IfcElement) {
						IfcElement ifcElement = (IfcElement) ifcElementOrType;
						String uu = XfcObject.getStringValueForPropOrQuant((IfcObject) ifcElement, "VALLAREX",
								"UNIQUE_NODE_ID");
						if (uu != null && uu.equals(eltCoconUniqueId)) {
							TypeAssignmentCoconModelChange assigment = null;
							// Lot 9 is typed from the material library and created as a building
							// element, while the other lots use equipment types and distribution
							// elements. This branch must stay in step with the one at creation.
							if (workpackageToCreate.equals(Workpackage.E_9)) {
								ILiMaterial type = Cocon.singleton().getMaterial(new CoUniqueId(signatureToAdd));
								// The SDP area becomes a user-defined quantity in its string form,
								// for example 1250.5f gives "1250.5". It is written before the
								// type is assigned and is skipped when the building has no area
								// for this variant.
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
							// The first matching node ends the method, so duplicates of the same
							// lot node keep their old type.
							return;
						}
					}
				}
				// No tree item carries the id, so nothing is changed and no second node is
				// created.
				return;
			}
			// Create new
			if (workpackageToCreate.equals(Workpackage.E_9)) {
				addBuildingElement(wpLabel, eltCoconUniqueId, ifcModel, coconModel, variantLetter,
						(IfcSpatialStructureElement) ifcBuilding, floorAreaSdp, signatureToAdd, coconModelChangesStore, dataXfcModelChanges);
			} else {
				addDistributionElement(wpLabel, eltCoconUniqueId, ifcModel, coconModel, variantLetter, ifcBuilding, floorAreaSdp,
						signatureToAdd, coconModelChangesStore, dataXfcModelChanges);
			}
		}
	}

}
