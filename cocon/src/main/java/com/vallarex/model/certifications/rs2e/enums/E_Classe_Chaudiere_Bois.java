/*
 * Wood boiler classes 1 to 5 plus Sans_objet, with each int code equal to the class number, so
 * code 3 maps to classe_3; labels are looked up by constant name.
 */
package com.vallarex.model.certifications.rs2e.enums;

import com.vallarex.CoconResources;

public enum E_Classe_Chaudiere_Bois {
	Sans_objet(0),
	classe_1(1),
	classe_2(2),
	classe_3(3),
	classe_4(4),
	classe_5(5);

	private int value;

	private E_Classe_Chaudiere_Bois(int value) {
		this.value = value;
	}

	public String toString() {
		return CoconResources.getString("Rs2e.E_Classe_Chaudiere_Bois." + name());
	}

	public int getValue() {
		return value;
	}

	/**
	 * Codes outside 0-5 return defaultEnum unchanged.
	 */
	public static E_Classe_Chaudiere_Bois getEnumFromType(int value, E_Classe_Chaudiere_Bois defaultEnum) {
		for (E_Classe_Chaudiere_Bois e : E_Classe_Chaudiere_Bois.values()) {
			if (e.value == value) {
				return e;
			}
		}
		return defaultEnum;
	}

}
