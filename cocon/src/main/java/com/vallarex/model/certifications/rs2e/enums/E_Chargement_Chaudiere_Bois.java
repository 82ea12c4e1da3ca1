/*
 * Wood boiler loading modes keyed by int codes 0 to 3, with Sans_objet at 0; labels come from
 * CoconResources under the "Rs2e.E_Chargement_Chaudiere_Bois." prefix plus the constant name.
 */
package com.vallarex.model.certifications.rs2e.enums;

import com.vallarex.CoconResources;

public enum E_Chargement_Chaudiere_Bois {
	Sans_objet(0),
	Chaudiere_atmospherique_a_biomasse_a_chargement_manuel(1),
	Chaudiere_a_biomasse_assistee_par_ventilateur_a_chargement_manuel(2),
	Chaudiere_a_biomasse_a_chargement_automatique(3);

	private int value;

	private E_Chargement_Chaudiere_Bois(int value) {
		this.value = value;
	}

	public String toString() {
		return CoconResources.getString("Rs2e.E_Chargement_Chaudiere_Bois." + name());
	}

	public int getValue() {
		return value;
	}

	/**
	 * Scans in declaration order, so 3 gives the automatic-loading constant while 4 or -1 gives
	 * defaultEnum, which may be null.
	 */
	public static E_Chargement_Chaudiere_Bois getEnumFromType(int value, E_Chargement_Chaudiere_Bois defaultEnum) {
		for (E_Chargement_Chaudiere_Bois e : E_Chargement_Chaudiere_Bois.values()) {
			if (e.value == value) {
				return e;
			}
		}
		return defaultEnum;
	}

}
