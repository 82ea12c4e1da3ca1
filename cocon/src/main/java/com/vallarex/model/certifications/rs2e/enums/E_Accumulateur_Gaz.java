/*
 * Gas storage heater categories, each tied to an int code from 0 to 2 with Sans_objet as 0;
 * toString reads a localized label from CoconResources under "Rs2e.E_Accumulateur_Gaz." plus the
 * constant name.
 */
package com.vallarex.model.certifications.rs2e.enums;

import com.vallarex.CoconResources;

public enum E_Accumulateur_Gaz {
	Sans_objet(0),
	Accumulateurs_gaz_appareils_de_plus_de_200litre_avec_temps_demontee_en_temperature_inferieure_45_mn(1),
	Autres_accumulateurs_gaz(2);

	private int value;

	private E_Accumulateur_Gaz(int value) {
		this.value = value;
	}

	public String toString() {
		return CoconResources.getString("Rs2e.E_Accumulateur_Gaz." + name());
	}

	public int getValue() {
		return value;
	}

	/**
	 * Returns the first constant whose code equals value, so 3 or -1 returns defaultEnum.
	 */
	public static E_Accumulateur_Gaz getEnumFromType(int value, E_Accumulateur_Gaz defaultEnum) {
		for (E_Accumulateur_Gaz e : E_Accumulateur_Gaz.values()) {
			if (e.value == value) {
				return e;
			}
		}
		return defaultEnum;
	}

}
