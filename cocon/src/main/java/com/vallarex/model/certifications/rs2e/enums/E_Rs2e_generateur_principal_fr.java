package com.vallarex.model.certifications.rs2e.enums;

import com.vallarex.CoconResources;

/** ENUM E_Rs2e_generateur_principal_fr */
public enum E_Rs2e_generateur_principal_fr {
	/**
	 * Codes 0 to 21 equal the number in each constant name. Because GPFR_0 exists, 0 is a valid
	 * code and never falls back to defaultEnum.
	 */
	GPFR_0(0),
	GPFR_1(1),
	GPFR_2(2),
	GPFR_3(3),
	GPFR_4(4),
	GPFR_5(5),
	GPFR_6(6),
	GPFR_7(7),
	GPFR_8(8),
	GPFR_9(9),
	GPFR_10(10),
	GPFR_11(11),
	GPFR_12(12),
	GPFR_13(13),
	GPFR_14(14),
	GPFR_15(15),
	GPFR_16(16),
	GPFR_17(17),
	GPFR_18(18),
	GPFR_19(19),
	GPFR_20(20),
	GPFR_21(21);

	int value;

	/**
	 * Instantiates a new generateur principal fr.
	 *
	 * @param value the value
	 */
	private E_Rs2e_generateur_principal_fr(int value) {
		this.value = value;
	}

	/**
	 * Surcharge de toString.
	 *
	 * @return the string
	 */
	@Override
	public String toString() {
		return CoconResources.getString("Rs2e.E_Rs2e_generateur_principal_fr." + name());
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
	 * @param value : valeur du type de générateur principal du FR
	 * @param defaultEnum : valeur de l'enumérable
	 * @return E_Rs2e_generateur_principal_fr : renvoie le type de générateur principal associée au nombre donné */
	public static E_Rs2e_generateur_principal_fr getEnumFromType(int value, E_Rs2e_generateur_principal_fr defaultEnum) {
		for (E_Rs2e_generateur_principal_fr e : E_Rs2e_generateur_principal_fr.values()) {
			if (e.value == value) {
				return e;
			}
		}
		return defaultEnum;
	}
	/**
	 * __________ METHOD TO FIND IFCCLASSNAME _____________.
	 *
	 * @return the ifc class name
	 */
	String getIfcClassName(int value) {
		String className = null;
		if (value == 1) {
			className = "????";
		} else if (value >= 2 && value <= 13) {
			className = "IfcChiller";
		}
		return className;
	}


}
