/*
 * Yes/no flag coded 0 and 1, shaped like E_Rs2e_boolean_0_1 but not implementing IEnumWithIntCode;
 * labels are looked up by constant name.
 */
package com.vallarex.model.certifications.rs2e.enums;

import com.vallarex.CoconResources;

public enum E_Rs2e_elements_prefabriques {
	FALSE(0),
	TRUE(1);

	int value;

	private E_Rs2e_elements_prefabriques(int value_to_put) {
		this.value = value_to_put;
	}

	public String toString() {
		return CoconResources.getString("Rs2e.E_Rs2e_elements_prefabriques." + name());
	}

	public int getValue() {
		return this.value;
	}

	/**
	 * Any code outside 0 and 1 returns defaultEnum.
	 */
	public static E_Rs2e_elements_prefabriques getEnumFromType(int value_to_find,
			E_Rs2e_elements_prefabriques defaultEnum) {
		for (E_Rs2e_elements_prefabriques e : E_Rs2e_elements_prefabriques.values()) {
			if (e.value == value_to_find) {
				return e;
			}
		}
		return defaultEnum;
	}
}
