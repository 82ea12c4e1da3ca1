package com.vallarex.model.certifications.rs2e.enums;

import com.vallarex.CoconResources;

/** ENUM E_Rs2e_generateur_ecs_liee_ch */
public enum E_Rs2e_generateur_ecs_liee_ch {

	/**
	 * Stores a yes/no flag as 0 for FALSE and 1 for TRUE, and only those two codes map to a
	 * constant.
	 */
	FALSE(0),
	TRUE(1);

	int value;

	/** Attribue une valeur au boolean
	 * @param value_to_put : attribue la valeur du boolean
	 */
	private E_Rs2e_generateur_ecs_liee_ch(int value_to_put) {
		this.value = value_to_put;
	}

	/** Surcharge de la méthode toString
	 * @return String */
	@Override
	public String toString() {
		// The label key is the prefix plus the constant name, so renaming a constant breaks its
		// label lookup.
		return CoconResources.getString("Rs2e.E_Rs2e_generateur_ecs_liee_ch." + name());
	}

	/** Accesseur getValue
	 * @return int : renvoie la reférence*/
	public int getValue() {
		return value;
	}

	/** Permet de renvoyer la liste enum correspondante au type
	 *
	 * @param value_to_find : valeur du type de générateur ECS liée au générateur CH
	 * @param defaultEnum : valeur renvoyée si aucun type ne correspond
	 * @return E_Rs2e_generateur_ecs_liee_ch: renvoie le type de générateur ECS liée au CH associée au nombre donné */
	public static E_Rs2e_generateur_ecs_liee_ch getEnumFromType(int value_to_find, E_Rs2e_generateur_ecs_liee_ch defaultEnum) {
		// Codes other than 0 and 1 return defaultEnum unchanged, even when it is null.
		for (E_Rs2e_generateur_ecs_liee_ch e : E_Rs2e_generateur_ecs_liee_ch.values()) {
			if (e.value == value_to_find) {
				return e;
			}
		}
		return defaultEnum;
	}

}
