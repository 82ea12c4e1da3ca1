package com.vallarex.model.certifications.rs2e.enums;

import com.vallarex.CoconResources;

public enum E_Rs2e_gestion_eaux_pluviales {

	INFILTRATION(1),
	RESEAU_SEPARATIF(2),
	RESEAU_UNITAIRE(3);

	/**
	 * The code is held as an Integer, boxed from the int passed to the constructor.
	 */
	Integer value;

	/** Constructeur
	 * @param value_to_put */
	private E_Rs2e_gestion_eaux_pluviales(int value_to_put) {
		this.value = value_to_put;
	}
	/** Surcharge de la méthode toString
	 * @return String
	 */
	@Override
	public String toString() {
		return CoconResources.getString("Rs2e.E_Rs2e_gestion_eaux_pluviales." + name());
	}
	/** Accesseur getValue
	 * @return int
	 */
	public int getValue() {
		return value;
	}

	/** Permet de renvoyer la liste enum correspondante au type
	 * (INFILTRATION si la valeur est nulle)
	 *
	 * @param value_to_find
	 * @param defaultEnum
	 * @return E_Rs2e_gestion_eaux_pluviales
	 */
	public static E_Rs2e_gestion_eaux_pluviales getEnumFromType(String value_to_find, E_Rs2e_gestion_eaux_pluviales defaultEnum) {
		// A null string returns INFILTRATION whatever defaultEnum is.
		if (value_to_find == null) return E_Rs2e_gestion_eaux_pluviales.INFILTRATION;
		for (E_Rs2e_gestion_eaux_pluviales e : E_Rs2e_gestion_eaux_pluviales.values()) {
			// Integer.valueOf throws NumberFormatException for non-numeric text such as "abc", so
			// only numeric strings reach the comparison.
			if (e.value == Integer.valueOf(value_to_find)) {
				return e;
			}
		}
		return defaultEnum;
	}
}
