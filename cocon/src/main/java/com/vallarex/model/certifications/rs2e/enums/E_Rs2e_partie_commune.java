package com.vallarex.model.certifications.rs2e.enums;

import com.vallarex.CoconResources;

/** ENUM E_Rs2e_partie_commune */
public enum E_Rs2e_partie_commune {

	/**
	 * NO is 0 and YES is 1. Unlike its sibling enums, the code is read through getRef, not
	 * getValue.
	 */
	NO(0),
	YES(1);

	int partie_commune;

	/** Constructeur
	 * @param partie_commune */
	private E_Rs2e_partie_commune(int partie_commune) {
		this.partie_commune = partie_commune;
	}

	/** Surcharge de la méthode toString
	 * @return String
	 */
	@Override
	public String toString() {
		return CoconResources.getString("Rs2e.E_Rs2e_partie_commune." + name());
	}

	/** Accesseur getRef
	 * @return int : renvoie la reférence
	 */
	public int getRef() {
		return partie_commune;
	}

	/** Permet de renvoyer la liste enumérable correspondante au type
	 *
	 * @param partie_commune
	 * @param defaultEnum
	 * @return E_Rs2e_partie_commune
	 */
	public static E_Rs2e_partie_commune getEnumFromType(int partie_commune, E_Rs2e_partie_commune defaultEnum) {
		// Codes other than 0 and 1 return defaultEnum as passed.
		for (E_Rs2e_partie_commune e : E_Rs2e_partie_commune.values()) {
			if (e.partie_commune == partie_commune) {
				return e;
			}
		}
		return defaultEnum;
	}

}
