package com.vallarex.model.certifications.rs2e.enums;

import com.vallarex.CoconResources;

public enum E_Rs2e_indicateurs_performance {

	EGES(1),
	EGES_MAX_1(2),
	EGES_MAX_2(3),
	EGES_PCE(4),
	EGES_PCE_MAX_1(5),
	EGES_PCE_MAX_2(6);

	private int value;

	/**
	 * Instantiates a new indicateurs performance.
	 *
	 * @param value the value
	 */
	private E_Rs2e_indicateurs_performance(int value) {
		this.value = value;
	}

	/**
	 * Surcharge de toString.
	 *
	 * @return the string
	 */
	@Override
	public String toString() {
		// The resource key spells "Indicateurs" with a capital I, unlike the enum name, so the
		// resource file must use that spelling.
		return CoconResources.getString("Rs2e.E_Rs2e_Indicateurs_performance." + name());
	}

	/**
	 * Accesseur getValue.
	 *
	 * @return Valeur du value
	 */
	public int getValue() {
		return this.value;
	}

	public static E_Rs2e_indicateurs_performance getEnumFromType(int value, E_Rs2e_indicateurs_performance defaultEnum) {
		// Codes outside 1 to 6 return defaultEnum as passed.
		for (E_Rs2e_indicateurs_performance e : E_Rs2e_indicateurs_performance.values()) {
			if (e.value == value) {
				return e;
			}
		}
		return defaultEnum;
	}
}
