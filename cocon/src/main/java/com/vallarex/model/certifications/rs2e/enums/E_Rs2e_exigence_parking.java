package com.vallarex.model.certifications.rs2e.enums;

import com.vallarex.CoconResources;

/** ENUM E_Rs2e_exigence_parking */
public enum E_Rs2e_exigence_parking {

	/**
	 * Stores a yes/no flag as 0 or 1, and only those two codes map to a constant.
	 */
	FALSE(0),
	TRUE(1);

	int value;
	/** Attribue une valeur au boolean
	 * @param value_to_put : attribue la valeur du boolean
	 */
	private E_Rs2e_exigence_parking(int value_to_put) {
		this.value = value_to_put;
	}
	/** Surcharge de la méthode toString
	 * @return String */
	@Override
	public String toString() {
		return CoconResources.getString("Rs2e.E_Rs2e_exigence_parking." + name());
	}
	/** Accesseur getValue
	 * @return int : renvoie la reférence*/
	public int getValue() {
		return value;
	}
	/** Permet de renvoyer la liste enum correspondante au type
	 *
	 * @param value_to_find : valeur du type d'exigence
	 * @param defaultEnum : valeur de l'enumérable
	 * @return E_Rs2e_exigence_parking : renvoie le type d'exigence associée au nombre donné */
	public static E_Rs2e_exigence_parking getEnumFromType(int value_to_find, E_Rs2e_exigence_parking defaultEnum) {
		// Any other code, such as 2, returns defaultEnum, so the caller decides what an unknown
		// value means.
		for (E_Rs2e_exigence_parking e : E_Rs2e_exigence_parking.values()) {
			if (e.value == value_to_find) {
				return e;
			}
		}
		return defaultEnum;
	}

}
