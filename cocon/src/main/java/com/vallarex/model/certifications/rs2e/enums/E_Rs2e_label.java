/*
 * Lists five labels whose toString looks up the display text in CoconResources under
 * "Rs2e.E_Rs2e_label." plus the constant name, so BBCA uses "Rs2e.E_Rs2e_label.BBCA".
 */
package com.vallarex.model.certifications.rs2e.enums;

import com.vallarex.CoconResources;

/**
 * Label de qualité environnementale ou énergétique du bâtiment (un label non listé se saisit dans
 * le champ "label_autre").
 */
public enum E_Rs2e_label {
	EFFINERGIE_PLUS,
	BEPOS_EFFINERGIE_2017,
	BEPOS_PLUS_EFFINERGIE_2017,
	BBCA,
	BATIMENT_BIOSOURCE;

	@Override
	public String toString() {
		return CoconResources.getString("Rs2e.E_Rs2e_label." + name());
	}
}
