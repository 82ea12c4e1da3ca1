package com.vallarex.model.certifications.rs2e.enums;

import com.vallarex.CoconResources;

public enum E_Rs2e_maquette_numerique {

	/**
	 * Stores a yes/no flag as 0 or 1, and only those two codes map to a constant.
	 */
	FALSE(0),
	TRUE(1);

	int value;
	/** Attribue une valeur au boolean
	 * @param value_to_put : attribue la valeur du boolean
	 */
	private E_Rs2e_maquette_numerique(int value_to_put) {
		this.value = value_to_put;
	}
	/** Surcharge de la méthode toString
	 * @return String
	 */
	@Override
	public String toString() {
		return CoconResources.getString("Rs2e.E_Rs2e_maquette_numerique." + name());
	}
	/** Accesseur getValue
	 * @return int
	 */
	public int getValue() {
		return value;
	}

	/** Permet de renvoyer la liste enum correspondante au type
	 *
	 * @param value_to_find : valeur du type de maquette numérique
	 * @param defaultEnum : valeur de l'enumérable
	 * @return E_Rs2e_maquette_numerique : renvoie le type de maquette numérique associée au nombre donné */
	public static E_Rs2e_maquette_numerique getEnumFromType(int value_to_find, E_Rs2e_maquette_numerique defaultEnum) {
		// Codes other than 0 and 1 return defaultEnum, so the caller picks what an unset value
		// means.
		for (E_Rs2e_maquette_numerique e : E_Rs2e_maquette_numerique.values()) {
			if (e.value == value_to_find) {
				return e;
			}
		}
		return defaultEnum;
	}

}
