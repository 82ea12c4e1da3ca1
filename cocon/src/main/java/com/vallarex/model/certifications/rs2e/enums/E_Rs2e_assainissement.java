/*
 * Sanitation kinds AC and ANC, each storing its own name as its string value.
 */
package com.vallarex.model.certifications.rs2e.enums;

import com.vallarex.CoconResources;

public enum E_Rs2e_assainissement {
	AC("AC"),
	ANC("ANC");

	String value;

	private E_Rs2e_assainissement(String value_to_put) {
		this.value = value_to_put;
	}

	public String toString() {
		return CoconResources.getString("Rs2e.E_Rs2e_assainissement." + name());
	}

	public String getValue() {
		return this.value;
	}

	/**
	 * A null argument returns ANC whatever defaultEnum is; other strings must match exactly, so
	 * "ac" returns defaultEnum.
	 */
	public static E_Rs2e_assainissement getEnumFromType(String value_to_find, E_Rs2e_assainissement defaultEnum) {
		if (value_to_find == null)
			return ANC;
		for (E_Rs2e_assainissement e : E_Rs2e_assainissement.values()) {
			if (e.value.equals(value_to_find)) {
				return e;
			}
		}
		return defaultEnum;
	}
}
