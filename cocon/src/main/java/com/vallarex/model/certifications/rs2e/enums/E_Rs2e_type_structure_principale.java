/*
 * Pairs each main structure type with the integer code 1 to 3 that getValue returns. toString
 * gives localized text from CoconResources under "Rs2e.E_Rs2e_type_structure_principale." plus the
 * constant name.
 */
package com.vallarex.model.certifications.rs2e.enums;

import com.vallarex.CoconResources;

/**
 * Type de structure principale du bâtiment ; getValue donne le code écrit dans le RSEnv.
 */
public enum E_Rs2e_type_structure_principale {
	POSTS_AND_BEAMS(1),
	LOAD_BEARING_WALLS(2),
	MIXED(3);

	private int value;

	private E_Rs2e_type_structure_principale(int type_structure_principale) {
		this.value = type_structure_principale;
	}

	@Override
	public String toString() {
		return CoconResources.getString("Rs2e.E_Rs2e_type_structure_principale." + name());
	}

	public int getValue() {
		return this.value;
	}
}
