/*
 * Gas fuel kinds coded 0 for gaz_naturel and 1 for GPL; there is no Sans_objet entry here, so 0 is
 * a real fuel.
 */
package com.vallarex.model.certifications.rs2e.enums;

import com.vallarex.CoconResources;

public enum E_Combustible_Gaz {
	gaz_naturel(0),
	GPL(1);

	private int value;

	private E_Combustible_Gaz(int value) {
		this.value = value;
	}

	public String toString() {
		return CoconResources.getString("Rs2e.E_Combustible_Gaz." + name());
	}

	public int getValue() {
		return value;
	}

	/**
	 * Any code other than 0 or 1 yields defaultEnum.
	 */
	public static E_Combustible_Gaz getEnumFromType(int value, E_Combustible_Gaz defaultEnum) {
		for (E_Combustible_Gaz e : E_Combustible_Gaz.values()) {
			if (e.value == value) {
				return e;
			}
		}
		return defaultEnum;
	}
}
