/*
 * Heat and hot-water generator types keyed by sparse int codes grouped in hundreds (1xx gas, 2xx
 * fuel oil, 4xx wood, 5xx electric and heat pumps, 6xx networks, 7xx cogeneration); toString looks
 * up a localized label by constant name.
 */
package com.vallarex.model.certifications.rs2e.enums;

import com.vallarex.CoconResources;

public enum E_Generateur {
	/**
	 * Codes are not contiguous, with gaps such as 401-402 and 505-506; a new constant needs a
	 * value no other constant uses, or lookups will return whichever is declared first.
	 */
	Chaudiere_Standard_Gaz(100),
	Chaudiere_Basse_Temperature_Gaz(101),
	Chaudiere_Condensation_Gaz(102),
	Radiateurs_Gaz(103),
	Chauffe_Eau_Gaz(104),
	Accumulateur_Gaz(105),
	Generateur_Air_Chaud_Standard(106),
	Generateur_Air_Chaud_Condensation(107),
	Tube_Radiant_Gaz(108),
	Panneau_Radiant_Au_Gaz(109),
	Chaudiere_Standard_Fioul(200),
	Chaudiere_Condensation_Fioul(201),
	Chaudiere_au_Bois(400),
	Poele_a_bois(403),
	Insert_bois(404),
	Generateur_Effet_Joule_Direct(500),
	Generateur_ECS_Effet_Joule_Direct(501),
	Ballon_Effet_Joule(502),
	PAC_Compression_Electrique(503),
	PAC_A_Absorption(504),
	Pac_Sur_Boucle_Eau(507),
	Thermofrigopompe(508),
	Generateur_DRV(509),
	Reseau_De_Chaleur(600),
	Reseau_De_Froid(601),
	Systeme_cogeneration_gaz(700),
	Systeme_cogeneration_fioul(701);

	private int value;

	private E_Generateur(int value) {
		this.value = value;
	}

	public String toString() {
		return CoconResources.getString("Rs2e.E_Generateur." + name());
	}

	public int getValue() {
		return value;
	}

	/**
	 * getEnumFromType(403, d) returns Poele_a_bois, while 402 matches no constant and returns d.
	 */
	public static E_Generateur getEnumFromType(int value, E_Generateur defaultEnum) {
		for (E_Generateur e : E_Generateur.values()) {
			if (e.value == value) {
				return e;
			}
		}
		return defaultEnum;
	}

}
