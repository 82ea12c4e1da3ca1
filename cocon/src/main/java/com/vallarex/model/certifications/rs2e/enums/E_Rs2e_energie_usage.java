package com.vallarex.model.certifications.rs2e.enums;

import com.vallarex.CoconResources;

/** ENUM E_Rs2e_energie_usage : Liste des usages d'énergie */
public enum E_Rs2e_energie_usage {

	/**
	 * Codes 1 to 7 are what getValue returns and what getEnumFromType matches, so changing a code
	 * changes which constant a stored number maps to.
	 */
	HEATING(1),
	COOLING(2),
	DOMESTIC_HOT_WATER(3),
	LIGHTNING(4),
	VENTILATION(5),
	DISPRIBUTION(6),
	OTHERS(7);

	int energie_usage;

	/** Constructeur de E_Rs2e_energie_usage
	 * @param energie_usage : type d'usage d'énergie */
	private E_Rs2e_energie_usage(int energie_usage) {
		this.energie_usage = energie_usage;
	}

	/**Surcharge de la méthode toString
	 * @return String : résultat de toString */
	@Override
	public String toString() {
		// The label key is "Rs2e.E_Rs2e_energie_usage." plus the constant name, so renaming a
		// constant needs its resource key renamed too.
		return CoconResources.getString("Rs2e.E_Rs2e_energie_usage." + name());
	}

	/** Accesseur getValue
	 * @return int : renvoie la reférence */
	public int getValue() {
		return this.energie_usage;
	}
	/** Permet de renvoyer la liste enum correspondante au type
	 *
	 * @param value : valeur du type de l'usage d'énergie
	 * @param defaultEnum : valeur renvoyée si aucun type ne correspond
	 * @return E_Rs2e_energie_usage : renvoie le type d'usage d'énergie associé au nombre donné */
	public static E_Rs2e_energie_usage getEnumFromType(int value, E_Rs2e_energie_usage defaultEnum) {
		// A code with no match, such as 0 or 8, returns defaultEnum as passed, even null.
		for (E_Rs2e_energie_usage e : E_Rs2e_energie_usage.values()) {
			if (e.energie_usage == value) {
				return e;
			}
		}
		return defaultEnum;
	}

}
