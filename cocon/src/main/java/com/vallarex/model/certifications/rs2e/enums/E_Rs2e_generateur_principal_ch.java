package com.vallarex.model.certifications.rs2e.enums;

import com.vallarex.CoconResources;

/** ENUM E_Rs2e_generateur_principal_ch */
public enum E_Rs2e_generateur_principal_ch {

	/**
	 * Codes 1 to 49 equal the number in each constant name, so GPC_n always has getValue() == n.
	 * getIfcClassName works on ranges of these codes.
	 */
	GPC_1(1),
	GPC_2(2),
	GPC_3(3),
	GPC_4(4),
	GPC_5(5),
	GPC_6(6),
	GPC_7(7),
	GPC_8(8),
	GPC_9(9),
	GPC_10(10),
	GPC_11(11),
	GPC_12(12),
	GPC_13(13),
	GPC_14(14),
	GPC_15(15),
	GPC_16(16),
	GPC_17(17),
	GPC_18(18),
	GPC_19(19),
	GPC_20(20),
	GPC_21(21),
	GPC_22(22),
	GPC_23(23),
	GPC_24(24),
	GPC_25(25),
	GPC_26(26),
	GPC_27(27),
	GPC_28(28),
	GPC_29(29),
	GPC_30(30),
	GPC_31(31),
	GPC_32(32),
	GPC_33(33),
	GPC_34(34),
	GPC_35(35),
	GPC_36(36),
	GPC_37(37),
	GPC_38(38),
	GPC_39(39),
	GPC_40(40),
	GPC_41(41),
	GPC_42(42),
	GPC_43(43),
	GPC_44(44),
	GPC_45(45),
	GPC_46(46),
	GPC_47(47),
	GPC_48(48),
	GPC_49(49);

	private int value;

	/** Constructeur de E_Rs2e_generateur_principal_ch.
	 * @param generateur_principal_ch */
	private E_Rs2e_generateur_principal_ch(int generateur_principal_ch) {
		this.value = generateur_principal_ch;
	}

	/** Surcharge de la méthode toString
	 * @return String : résultat de toString */
	@Override
	public String toString() {
		return CoconResources.getString("Rs2e.E_Rs2e_generateur_principal_ch." + name());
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
	 *
	 * @param generateur_principal_ch : valeur du type de générateur principal du CH
	 * @param defaultEnum : valeur de l'enumérable
	 * @return E_Rs2e_generateur_principal_ch : renvoie le type de générateur principal associée au nombre donné */
	public static E_Rs2e_generateur_principal_ch getEnumFromType(int generateur_principal_ch, E_Rs2e_generateur_principal_ch defaultEnum) {
		// Codes with no match, such as 0 or 50, return defaultEnum as passed.
		for (E_Rs2e_generateur_principal_ch e : E_Rs2e_generateur_principal_ch.values()) {
			if (e.value == generateur_principal_ch) {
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

	String getIfcClassName(int generateur_principal_ch) { String className = null;
		// Codes 1 to 11 give "IfcBoiler" and 34 to 42 give "IfcSolarDevice". Codes 12 to 33, 43 to
		// 49 and anything outside 1 to 49 return null, so callers must handle null.
		if (generateur_principal_ch >= 1 && generateur_principal_ch <= 8) {
			className = "IfcBoiler";
		} else if (generateur_principal_ch >= 9 && generateur_principal_ch <= 11) {
			className = "IfcBoiler";
		} else if (generateur_principal_ch >= 34 && generateur_principal_ch <= 42) {
			className = "IfcSolarDevice";
		}
		return className;
	}

}
