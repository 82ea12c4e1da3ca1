/*
 * Water flow kinds coded 1 for drinking water, 2 for sanitation and 3 for rain water; labels are
 * looked up by constant name.
 */
package com.vallarex.model.certifications.rs2e.enums;

import com.vallarex.CoconResources;

public enum E_Rs2e_eau_type {
	DRINKING_WATER(1),
	SANITATION(2),
	RAIN_WATER(3);

	int eau_type;

	private E_Rs2e_eau_type(int eau_type) {
		this.eau_type = eau_type;
	}

	public String toString() {
		return CoconResources.getString("Rs2e.E_Rs2e_eau_type." + name());
	}

	public int getValue() {
		return eau_type;
	}

	/**
	 * Codes other than 1-3, including 0, return defaultEnum.
	 */
	public static E_Rs2e_eau_type getEnumFromType(int value, E_Rs2e_eau_type defaultEnum) {
		for (E_Rs2e_eau_type e : E_Rs2e_eau_type.values()) {
			if (e.eau_type == value) {
				return e;
			}
		}
		return defaultEnum;
	}
}
