/*
 * Holds one variant zone of a building, read from its property set when the zone is built. The
 * constructor stores the identifiers and reads the common-part flag, usage and sdp with defaults.
 * It then asks the model for the variant letter, prepares one empty contributor per category, and
 * finally walks the project tree through compute_contributeur_composants. The getters return the
 * values fixed at construction.
 */
package com.vallarex.model.certifications.rs2e;

import com.welvorix.ifctoolbox.ifc.IfcBuilding;
import com.welvorix.ifctoolbox.ifc.IfcElement;
import com.welvorix.ifctoolbox.ifc.IfcPropertySetDefinition;
import com.vallarex.application.CoconBimMainController;
import com.vallarex.gui.model.project.ProjectTreeItem;
import com.vallarex.model.certifications.rs2e.enums.E_Rs2e_boolean_0_1;
import com.vallarex.model.certifications.rs2e.enums.E_Rs2e_contributeur;
import com.vallarex.model.certifications.rs2e.enums.E_Rs2e_usage_principal;
import com.vallarex.model.core.CoconModel;
import com.vallarex.xfc.XfcPropOrQuantSet;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Rs2eZone {
	private CoconModel coconModel;
	private IfcBuilding ifcBuilding;
	/**
	 * Derived from variantNumber by the model during construction.
	 */
	private char variantLetter;
	private int variantNumber;
	private int zoneIndex;
	private E_Rs2e_boolean_0_1 partieCommune;
	private E_Rs2e_usage_principal usage;
	private Double sdp;
	/**
	 * The property set this zone was built from, and the source of partieCommune, usage and sdp.
	 */
	private IfcPropertySetDefinition variantZoneSet;

	public Rs2eZone(CoconModel coconModel, IfcBuilding ifcBuilding, int variantNumber, int zoneIndex,
			IfcPropertySetDefinition variantZoneSet) {

		this.coconModel = coconModel;
		this.ifcBuilding = ifcBuilding;
		this.variantNumber = variantNumber;
		this.zoneIndex = zoneIndex;
		this.variantZoneSet = variantZoneSet;

		// Missing properties fall back to FALSE and COMMERCIAL rather than failing; a missing sdp stays null.
		partieCommune = XfcPropOrQuantSet.getEnumValueOrDefaultFromPropOrQuant(variantZoneSet, "E_partie_commune",
				E_Rs2e_boolean_0_1.class, E_Rs2e_boolean_0_1.FALSE);

		usage = XfcPropOrQuantSet.getEnumValueOrDefaultFromPropOrQuant(variantZoneSet, "E_Usage",
				E_Rs2e_usage_principal.class, E_Rs2e_usage_principal.COMMERCIAL);

		// NaN serves as the default so that an absent value cannot be confused with a stored
		// number.
		sdp = XfcPropOrQuantSet.getDoubleValueOrDefaultFromPropOrQuant(variantZoneSet, "sdp", Double.NaN);
		if (sdp.isNaN())
			sdp = null;

		// coconModel must be non-null here, since a method is called on it.
		variantLetter = coconModel.getVariantLetterForNumber(variantNumber);

		// LinkedHashMap keeps the six categories in insertion order, from MAT_OR_EQT to CHANTIER.
		Map<E_Rs2e_contributeur, Rs2eContributeur> contributeurs = new LinkedHashMap<>();
		contributeurs.put(E_Rs2e_contributeur.MAT_OR_EQT, new Rs2eContributeur());
		contributeurs.put(E_Rs2e_contributeur.MAT, new Rs2eContributeur());
		contributeurs.put(E_Rs2e_contributeur.EQT, new Rs2eContributeur());
		contributeurs.put(E_Rs2e_contributeur.ENERGIE, new Rs2eContributeur());
		contributeurs.put(E_Rs2e_contributeur.EAU, new Rs2eContributeur());
		contributeurs.put(E_Rs2e_contributeur.CHANTIER, new Rs2eContributeur());

		// Runs after every field is set. It reads the application-wide project tree, so building a
		// zone needs the main controller's singleton to have a root item loaded.
		compute_contributeur_composants();

	}

	/**
	 * Gathers every tree item under the root that embeds an IfcElement and prints the ones tagged
	 * with a contributor category, skipping the rest. It returns nothing and changes no field of
	 * the zone.
	 */
	public void compute_contributeur_composants() {
		System.out.println("DEBUT compute_contributeur_composants");

		ProjectTreeItem rootPti = CoconBimMainController.singleton().getRootProjectTreeItem();

		List<ProjectTreeItem> allDescendants = rootPti.getAllDescendantItemsEmbedding(IfcElement.class);

		for (ProjectTreeItem pti : allDescendants) {
			E_Rs2e_contributeur rs2eContributeur = pti.getRs2eContributeur();
			if (rs2eContributeur != null)
				System.out.println("rs2eContributeur:" + rs2eContributeur + "  " + pti.getLabel());
		}

	}

	public IfcBuilding getIfcBuilding() {
		return ifcBuilding;
	}

	public int getVariantNumber() {
		return variantNumber;
	}

	public int getZoneIndex() {
		return zoneIndex;
	}

	public E_Rs2e_boolean_0_1 getPartieCommune() {
		return partieCommune;
	}

	public E_Rs2e_usage_principal getUsage() {
		return usage;
	}

	/**
	 * Null when the property set carries no sdp value.
	 */
	public Double getSdp() {
		return sdp;
	}
}
