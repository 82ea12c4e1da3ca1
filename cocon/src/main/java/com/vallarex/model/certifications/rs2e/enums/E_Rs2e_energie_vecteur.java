package com.vallarex.model.certifications.rs2e.enums;

import com.vallarex.CoconResources;

/** ENUM E_Rs2e_energie_vecteur : Liste des vecteurs énergétiques */
public enum E_Rs2e_energie_vecteur {

	/**
	 * Codes here start at 0 with WITHOUT, so getEnumFromType(0, ...) returns WITHOUT rather than
	 * the default.
	 */
	WITHOUT(0),
	ELECTRICTY(1),
	GPL(2),
	PETROL(3),
	WOOD_PELLETS(4),
	WOOD_LOGS(5),
	WOOD_CHIPS(6),
	NET_PROVIDER(7),
	COAL(8);

	int energie_vecteur;

	/** Constructeur de E_Rs2e_energie_vecteur
	 * @param energie_vecteur : type de vecteur énergétique */
	private E_Rs2e_energie_vecteur(int energie_vecteur) {
		this.energie_vecteur = energie_vecteur;
	}

	/** Surcharge de la méthode toString
	 * @return String : résultat de toString*/
	@Override
	public String toString() {
		// The resource key is built from the constant name, so renaming a constant needs the
		// matching key renamed.
		return CoconResources.getString("Rs2e.E_Rs2e_energie_vecteur." + name());
	}

	/** Accesseur getValue
	 * @return int : renvoie la reférence*/
	public int getValue() {
		return this.energie_vecteur;
	}

	/** Permet de renvoyer la liste enum correspondante au type
	 *
	 * @param value : valeur du type du vecteur énergétique
	 * @param defaultEnum : valeur renvoyée si aucun type ne correspond
	 * @return E_Rs2e_energie_vecteur : renvoie le type de vecteur associé au nombre donné */
	public static E_Rs2e_energie_vecteur getEnumFromType(int value, E_Rs2e_energie_vecteur defaultEnum) {
		// Codes with no match, such as 9 or -1, fall through to defaultEnum as passed, even null.
		for (E_Rs2e_energie_vecteur e : E_Rs2e_energie_vecteur.values()) {
			if (e.energie_vecteur == value) {
				return e;
			}
		}
		return defaultEnum;
	}

}
