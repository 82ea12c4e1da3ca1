/*
 * Worksite consumption kinds (energy carriers, water, sanitation, earth transport) with int codes
 * 1 to 13 in declaration order; labels come from CoconResources by constant name.
 */
package com.vallarex.model.certifications.rs2e.enums;

import com.vallarex.CoconResources;

public enum E_Rs2e_chantier_consommations {
	ELECTRICTY(1),
	GPL(2),
	PETROL(3),
	WOOD_PELLETS(4),
	WOOD_LOGS(5),
	WOOD_CHIPS(6),
	NET_PROVIDER(7),
	COAL(8),
	DRINKING_WATER(9),
	WASTE_WATER_SANITATION(10),
	EARTH_SANITATION(11),
	EARTH_TRANSPORT(12),
	KEROSENE(13);

	/**
	 * No constant uses 0, so a 0 code never matches.
	 */
	int chantier_consommations;

	private E_Rs2e_chantier_consommations(int chantier_consommations) {
		this.chantier_consommations = chantier_consommations;
	}

	public String toString() {
		return CoconResources.getString("Rs2e.E_Rs2e_chantier_consommations." + name());
	}

	public int getValue() {
		return chantier_consommations;
	}

	/**
	 * A code of 0 or above 13 returns defaultEnum; 9 returns DRINKING_WATER.
	 */
	public static E_Rs2e_chantier_consommations getEnumFromType(int value, E_Rs2e_chantier_consommations defaultEnum) {
		for (E_Rs2e_chantier_consommations e : E_Rs2e_chantier_consommations.values()) {
			if (e.chantier_consommations == value) {
				return e;
			}
		}
		return defaultEnum;
	}
}
