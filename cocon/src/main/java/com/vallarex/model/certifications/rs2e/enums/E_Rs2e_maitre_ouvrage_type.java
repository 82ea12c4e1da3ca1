package com.vallarex.model.certifications.rs2e.enums;

import com.vallarex.CoconResources;

/** ENUM E_Rs2e_maitre_ouvrage_type */
public enum E_Rs2e_maitre_ouvrage_type {

	/**
	 * Codes 1 and 2 are what getValue returns and what getEnumFromType matches. 0 matches nothing.
	 */
	LEGAL_PERSON(1),
	PERSON(2);

	private int maitre_ouvrage_type;

	/**Constructeur
	 * @param maitre_ouvrage_type */
	private E_Rs2e_maitre_ouvrage_type(int maitre_ouvrage_type) {
		this.maitre_ouvrage_type = maitre_ouvrage_type;
	}

	/**Surcharge de la methode toString
	 * @return String : résultat de toString */
	@Override
	public String toString() {
		// The label key is the prefix plus the constant name.
		return CoconResources.getString("Rs2e.E_Rs2e_maitre_ouvrage_type." + name());
	}

	/** Accesseur getValue
	 * @return int : renvoie la reférence*/
	public int getValue() {
		return this.maitre_ouvrage_type;
	}

	/** Permet de renvoyer la liste enum correspondante au type
	 *
	 * @param maitre_ouvrage_type : valeur du type de maître d'ouvrage
	 * @param defaultEnum : valeur renvoyée si aucun type ne correspond
	 * @return E_Rs2e_maitre_ouvrage_type : renvoie le type de maître d'ouvrage associé au nombre donné */
	public static E_Rs2e_maitre_ouvrage_type getEnumFromType(int maitre_ouvrage_type, E_Rs2e_maitre_ouvrage_type defaultEnum) {
		// Codes with no match return defaultEnum as passed, even null.
		for (E_Rs2e_maitre_ouvrage_type e : E_Rs2e_maitre_ouvrage_type.values()) {
			if (e.maitre_ouvrage_type == maitre_ouvrage_type) {
				return e;
			}
		}
		return defaultEnum;
	}

}
