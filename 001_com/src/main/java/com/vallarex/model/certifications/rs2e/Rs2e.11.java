package com.vallarex.model.certifications.rs2e;

import com.welvorix.ifctoolbox.ifc.IfcBuilding;
import com.welvorix.ifctoolbox.ifc.IfcSite;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.CoconResources;
import com.vallarex.application.CoconBimMainController;
import com.vallarex.gui.model.project.ProjectTreeItem;
import com.vallarex.model.certifications.rs2e.rset.RsetInfos;
import com.vallarex.model.core.CoMsg;
import com.vallarex.model.core.CoconModel;
import com.vallarex.model.core.ICoMsg;
import com.vallarex.model.library.ILiAssignableType;
import com.vallarex.model.library.ILiEquipment;
import com.vallarex.xfc.data.TypeSearchResult;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.util.Pair;

public class Rs2e {

	/**
	 * Fills in site information that is missing on the IFC site from the RSET data.
	 */
	public static void addSiteInfos(CoconModel coconModel, IfcModel ifcModel, IfcSite ifcSite,
			IfcBuilding ifcBuilding, Integer variantNumber) {
		// Nothing is written without a site. Without RSET data for this building and variant, the
		// site is left unchanged.
		if (ifcSite != null) {
			RsetInfos rsetInfos = coconModel.getRsetInfos(ifcBuilding, variantNumber);
			if (rsetInfos != null) {

				// Each field is filled only when the site value is null or empty, so values
				// already on the site are never overwritten by RSET data.
				String operationAdresse = Rs2eUtils.getOperationAdresse(ifcSite);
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
	 * Returns an error message when any of the three annual network consumptions is above zero and
	 * no network is found on the site. Returns null otherwise, including when there is no RSET
	 * data.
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
							"Rs2e.msg.siteHeatingNetworkNotDefined", ifcSite.getName().getDecodedValue()));
					return coMsg;
				}
			}
		}
		return null;
	}

	/**
	 * Returns an error message when the annual cooling network consumption is above zero and no
	 * network is found on the site. Returns null otherwise.
	 */
	public static CoMsg checkCoolingNetworkDefinition(CoconModel coconModel, IfcSite ifcSite, IfcBuilding ifcBuilding,
			Integer variantNumber) {
		RsetInfos rsetInfos = coconModel.getRsetInfos(ifcBuilding, variantNumber);
		if (rsetInfos != null) {
			if (rsetInfos.getCep_fr_reseau_annuel() > 0) {
				R2eHeatingCoolingNetwork network = Rs2eUtils.getHeatingNetwork(ifcSite);
				if (network == null) {
					CoMsg coMsg = new CoMsg(ICoMsg.EMsgLevel.ERROR, CoconResources.formatString(
							"Rs2e.msg.siteCoolingNetworkNotDefined", ifcSite.getName().getDecodedValue()));
					return coMsg;
				}
			}
		}
		return null;
	}

	/**
	 * Groups, per variant letter, the project tree items whose applicable type is an equipment
	 * that uses fluide frigo. Variants with no such equipment get no key, so callers see a missing
	 * entry rather than an empty list.
	 */
	public static Map<Character, List<Pair<ProjectTreeItem, ILiEquipment>>> getEquipmentUsingFluideFrigoMap(
			CoconModel coconModel) {
		ProjectTreeItem rootPti = CoconBimMainController.singleton().getProjectPaneController().getRootItem();

		Map<Character, List<Pair<ProjectTreeItem, ILiEquipment>>> equipmentUsingFluideFrigoList = new HashMap<>();

		for (Character variant : coconModel.getVariantLetters()) {
			List<Pair<ProjectTreeItem, ILiEquipment>> pairEquipmentList = new ArrayList<>();
			// The full descendant list is scanned again for each variant, because the applicable
			// type depends on the variant letter.
			for (ProjectTreeItem pti : rootPti.getAllDescendantItems()) {
				TypeSearchResult typeSearchResult = pti.getLiTypeApplicableForVariantLetter(variant);
				ILiAssignableType assignableType = typeSearchResult.getAssignableType();
				// A null assignable type also fails this instanceof test and is skipped.
				if (assignableType instanceof ILiEquipment) {
					ILiEquipment equipment = (ILiEquipment) assignableType;
					if (equipment.useFluideFrigo()) {
						pairEquipmentList.add(new Pair<ProjectTreeItem, ILiEquipment>(pti, equipment));
					}
				}
			}
			if (!pairEquipmentList.isEmpty())
				equipmentUsingFluideFrigoList.put(variant, pairEquipmentList);
		}
		return equipmentUsingFluideFrigoList;
	}
}
