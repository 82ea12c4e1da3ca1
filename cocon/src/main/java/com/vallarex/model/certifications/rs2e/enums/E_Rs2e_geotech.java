package com.vallarex.model.certifications.rs2e.enums;

import com.vallarex.CoconResources;

public enum E_Rs2e_geotech {

	/**
	 * Codes 1 to 21 follow declaration order. 0 is not a code, so getEnumFromType(0, d) returns d.
	 */
	SILT(1),
	DRY_TOP_SOIL(2),
	HUMID_TOP_SOIL(3),
	SOAK_TOP_SOIL(4),
	EMBANKMENT(5),
	DRY_CLAY(6),
	HUMID_CLAY(7),
	PLASTIC_CLAY(8),
	DRY_SANDY_CLAY(9),
	HUMID_GRAVEL_CLAY(10),
	DRY_COMPACT_CLAY(11),
	SAND(12),
	GRAVEL(13),
	COMPACT_MARL(14),
	VERY_COMPACT_MARL(15),
	CHALK(16),
	CLINKER(17),
	PEAT(18),
	MUD(19),
	STRATIFIED_ROCK(20),
	MASSIV_ROCK(21);

	int value;

	/** Constructeur.
	 * @param geotech */
	private E_Rs2e_geotech(int geotech) {
		this.value = geotech;
	}

	/** Surcharge de la méthode toString
	 * @return String : résultat de toString */
	@Override
	public String toString() {
		// The label key is the prefix plus the constant name, so renaming a constant needs its
		// resource key renamed.
		return CoconResources.getString("Rs2e.E_Rs2e_geotech." + name());
	}

	/**
	 * Accesseur getValue.
	 *
	 * @return Valeur du value
	 */
	public int getValue() {
		return this.value;
	}
	/** Permet de renvoyer la liste enum correspondante au type
	 * @param geotech : valeur du type de géoté
	 * @param defaultEnum : valeur de l'enumérable
	 * @return E_Rs2e_geotech : renvoie le type de géoté associée au nombre donné */
	public static E_Rs2e_geotech getEnumFromType(int geotech, E_Rs2e_geotech defaultEnum) {
		// Codes are unique, so at most one constant matches. Any other code returns defaultEnum.
		for (E_Rs2e_geotech e : E_Rs2e_geotech.values()) {
			if (e.value == geotech) {
				return e;
			}
		}
		return defaultEnum;
	}

}
