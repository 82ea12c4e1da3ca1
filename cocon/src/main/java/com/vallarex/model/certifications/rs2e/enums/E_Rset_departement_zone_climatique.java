/*
 * Maps each department constant to its climate zone string, returned by getClimatZoneCode, while
 * getCode returns the constant name itself.
 */
package com.vallarex.model.certifications.rs2e.enums;

/**
 * Départements de France métropolitaine et leur zone climatique de la réglementation thermique
 * (RT 2012, reprise par la RE 2020) : H1-a, H1-b, H1-c, H2-a, H2-b, H2-c, H2-d, H3. Le code d'un
 * département est le nom de sa constante (par exemple "D_01"), tel qu'il est enregistré sur le
 * site.
 */
public enum E_Rset_departement_zone_climatique {
	D_01("H1-c"),
	D_02("H1-a"),
	D_03("H1-c"),
	D_04("H2-d"),
	D_05("H1-c"),
	D_06("H3"),
	D_07("H2-d"),
	D_08("H1-b"),
	D_09("H2-c"),
	D_10("H1-b"),
	D_11("H3"),
	D_12("H2-c"),
	D_13("H3"),
	D_14("H1-a"),
	D_15("H1-c"),
	D_16("H2-b"),
	D_17("H2-b"),
	D_18("H2-b"),
	D_19("H1-c"),
	/**
	 * The two letter-coded departments come between D_19 and D_21, so values() and ordinal() do
	 * not follow numeric department order.
	 */
	D_2A("H3"),
	D_2B("H3"),
	D_21("H1-c"),
	D_22("H2-a"),
	D_23("H1-c"),
	D_24("H2-c"),
	D_25("H1-c"),
	D_26("H2-d"),
	D_27("H1-a"),
	D_28("H2-b"),
	D_29("H2-a"),
	D_30("H3"),
	D_31("H2-c"),
	D_32("H2-c"),
	D_33("H2-c"),
	D_34("H3"),
	D_35("H2-a"),
	D_36("H2-b"),
	D_37("H2-b"),
	D_38("H1-c"),
	D_39("H1-c"),
	D_40("H2-c"),
	D_41("H2-b"),
	D_42("H1-c"),
	D_43("H1-c"),
	D_44("H2-b"),
	D_45("H1-b"),
	D_46("H2-c"),
	D_47("H2-c"),
	D_48("H2-d"),
	D_49("H2-b"),
	D_50("H2-a"),
	D_51("H1-b"),
	D_52("H1-b"),
	D_53("H2-b"),
	D_54("H1-b"),
	D_55("H1-b"),
	D_56("H2-a"),
	D_57("H1-b"),
	D_58("H1-b"),
	D_59("H1-a"),
	D_60("H1-a"),
	D_61("H1-a"),
	D_62("H1-a"),
	D_63("H1-c"),
	D_64("H2-c"),
	D_65("H2-c"),
	D_66("H3"),
	D_67("H1-b"),
	D_68("H1-b"),
	D_69("H1-c"),
	D_70("H1-b"),
	D_71("H1-c"),
	D_72("H2-b"),
	D_73("H1-c"),
	D_74("H1-c"),
	D_75("H1-a"),
	D_76("H1-a"),
	D_77("H1-a"),
	D_78("H1-a"),
	D_79("H2-b"),
	D_80("H1-a"),
	D_81("H2-c"),
	D_82("H2-c"),
	D_83("H3"),
	D_84("H2-d"),
	D_85("H2-b"),
	D_86("H2-b"),
	D_87("H1-c"),
	D_88("H1-b"),
	D_89("H1-b"),
	D_90("H1-b"),
	D_91("H1-a"),
	D_92("H1-a"),
	D_93("H1-a"),
	D_94("H1-a"),
	D_95("H1-a");

	/**
	 * Set once in the constructor and never changed. The strings use the hyphenated form "H1-a",
	 * so comparisons elsewhere must use the same spelling.
	 */
	private String climatZoneCode;

	private E_Rset_departement_zone_climatique(String climatZoneCode) {
		this.climatZoneCode = climatZoneCode;
	}

	/**
	 * Returns name(), so the code keeps the "D_" prefix: D_75.getCode() is "D_75". valueOf(code)
	 * turns a stored code back into the constant and throws IllegalArgumentException for a name
	 * not declared here.
	 */
	public String getCode() {
		return name();
	}

	/**
	 * @return le code de zone climatique, sous la forme de E_Rs2e_MgcGeo (par exemple "H1-a")
	 */
	public String getClimatZoneCode() {
		return climatZoneCode;
	}
}
