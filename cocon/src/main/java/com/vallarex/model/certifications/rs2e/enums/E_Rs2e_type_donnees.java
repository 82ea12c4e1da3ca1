/*
 * Maps each kind of environmental data to the integer code returned by getType_donnees.
 */
package com.vallarex.model.certifications.rs2e.enums;

/**
 * Type de donnée environnementale d'un composant, écrit comme code entier dans l'élément
 * &lt;type_donnees&gt; du RSEnv : donnée spécifique (FDES ou PEP), donnée par défaut (DED), donnée de
 * service (DES), valeur forfaitaire de lot, donnée issue d'un configurateur.
 */
public enum E_Rs2e_type_donnees {
	/**
	 * FDES and PEP share code 1, and DED_FDES and DED_PEP share 3, so a code read back cannot tell
	 * which constant wrote it.
	 */
	FDES(1),
	PEP(1),
	DED_FDES(3),
	DED_PEP(3),
	DES(4),
	LOT_FORFAITAIRE(5),
	CONFIGURATEUR(6);

	private int type_donnees;

	private E_Rs2e_type_donnees(int type_donnees) {
		this.type_donnees = type_donnees;
	}

	public int getType_donnees() {
		return type_donnees;
	}
}
