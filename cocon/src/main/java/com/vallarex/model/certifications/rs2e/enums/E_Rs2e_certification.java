/*
 * Lists five certifications whose display text is looked up in CoconResources under
 * "Rs2e.E_Rs2e_certification." plus the constant name, such as "Rs2e.E_Rs2e_certification.BREEAM".
 */
package com.vallarex.model.certifications.rs2e.enums;

import com.vallarex.CoconResources;

/**
 * Certification environnementale du bâtiment (une certification non listée se saisit dans le
 * champ "certification_autre").
 */
public enum E_Rs2e_certification {
	NF_HABITAT,
	NF_HABITAT_HQE,
	HQE_BATIMENT_DURABLE,
	BREEAM,
	LEED;

	@Override
	public String toString() {
		return CoconResources.getString("Rs2e.E_Rs2e_certification." + name());
	}
}
