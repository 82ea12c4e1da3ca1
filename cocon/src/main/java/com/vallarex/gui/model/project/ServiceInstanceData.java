/*
 * Holds one service instance's values: its nomenclature code, uuid, label, unit, comment, assigned
 * service id, per-variant quantities and RS2E/LCA qualifiers. Every field is set in the
 * constructor and only read afterwards.
 */
package com.vallarex.gui.model.project;

import com.vallarex.CoconResources;
import com.vallarex.model.certifications.rs2e.enums.E_Rs2e_chantier_consommations;
import com.vallarex.model.certifications.rs2e.enums.E_Rs2e_contributeur;
import com.vallarex.model.certifications.rs2e.enums.E_Rs2e_eau_type;
import com.vallarex.model.certifications.rs2e.enums.E_Rs2e_energie_usage;
import com.vallarex.model.certifications.rs2e.enums.E_Rs2e_energie_vecteur;
import com.vallarex.model.lca.LcaPhase;

import java.util.Map;

/**
 *         <p>
 *         Regroupe les données d'une instance de service.
 *
 */
public class ServiceInstanceData {

	private String serviceNomenclatureCode;
	private String instanceUuid;
	private String label;
	private String unit;
	private String comment;

	private String serviceId;

	/**
	 * Quantities keyed by variant letter. The map passed to the constructor is stored as given.
	 */
	private Map<Character, Float> qtyMap;

	/**
	 * The constructor always assigns this field from its parameter, even when that parameter is
	 * null, so this initial value never survives construction.
	 */
	private E_Rs2e_contributeur rs2eContributeur = E_Rs2e_contributeur.MAT_OR_EQT;
	private E_Rs2e_chantier_consommations chantier_consommations;
	private E_Rs2e_energie_vecteur energie_vecteur;
	private E_Rs2e_energie_usage energie_usage;
	private E_Rs2e_eau_type eau_type;
	private LcaPhase lcaPhase;

	public ServiceInstanceData(String serviceNomenclatureCode,
			String optionalLabel, String instanceUuid, String unit,
			String comment, Map<Character, Float> qtyMap, String serviceId,
			E_Rs2e_contributeur contributeur,
			E_Rs2e_chantier_consommations chantier_consommations,
			E_Rs2e_energie_vecteur energie_vecteur,
			E_Rs2e_energie_usage energie_usage, E_Rs2e_eau_type eau_type,
			LcaPhase lcaPhase) {
		this.serviceNomenclatureCode = serviceNomenclatureCode;
		// A null label falls back to the resource string keyed "service.nodeType." followed by the
		// nomenclature code. Any non-null label, even an empty one, is kept as given.
		if (optionalLabel == null) {
			this.label = CoconResources
					.getString("service.nodeType." + serviceNomenclatureCode);
		} else {
			this.label = optionalLabel;
		}

		this.instanceUuid = instanceUuid;
		this.unit = unit;
		this.comment = comment;
		this.qtyMap = qtyMap;

		this.serviceId = serviceId;

		this.rs2eContributeur = contributeur;

		this.chantier_consommations = chantier_consommations;
		this.energie_vecteur = energie_vecteur;
		this.energie_usage = energie_usage;
		this.eau_type = eau_type;
		this.lcaPhase = lcaPhase;
	}

	public E_Rs2e_chantier_consommations getChantier_consommations() {
		return chantier_consommations;
	}

	public E_Rs2e_energie_vecteur getEnergie_vecteur() {
		return energie_vecteur;
	}

	public E_Rs2e_energie_usage getEnergie_usage() {
		return energie_usage;
	}

	public E_Rs2e_eau_type getEau_type() {
		return eau_type;
	}

	public String getServiceNomenclatureCode() {
		return serviceNomenclatureCode;
	}

	public String getInstanceUuid() {
		return instanceUuid;
	}

	public String getLabel() {
		return label;
	}

	public String getUnit() {
		return unit;
	}

	public String getComment() {
		return comment;
	}

	public Map<Character, Float> getQtyMap() {
		return qtyMap;
	}

	public String getServiceId() {
		return serviceId;
	}

	public E_Rs2e_contributeur getRs2eContributeur() {
		return rs2eContributeur;
	}

	public LcaPhase getLcaPhase() {
		return lcaPhase;
	}

}
