package com.vallarex.model.certifications.rs2e.enums;

import com.vallarex.CoconResources;

public enum E_Rs2e_materiau_principal {

	/**
	 * Codes run 1 to 16. This enum has no getEnumFromType, so turning a code back into a constant
	 * needs a scan of values().
	 */
	CONCRETE(1),
	CELLULAR_CONCRETE(2),
	HEMP_CONCRETE(3),
	WOOD_CONCRETE(4),
	FIBER_CONCRETE(5),
	HIGHT_PERF_CONCRETE(6),
	TERRACOTTA(7),
	RAW_EARTH(8),
	MASSIVE_WOOD(9),
	RECONSTITUTED_WOOD(10),
	STEEL(11),
	CONCRETE_AND_WOOD(12),
	CONCRETE_AND_STEEL(13),
	WOOD_AND_STEEL(14),
	ROCK(15),
	OTHER(16);

	private int value;

	/** Constructeur d'énumérable
	 * @param materiau_principal */
	private E_Rs2e_materiau_principal(int materiau_principal) {
		this.value = materiau_principal;

	}
	/** Surcharge de la méthode toString
	 * @return String : résultat de toString */
	@Override
	public String toString() {
		// The label key is "Rs2e.E_Rs2e_materiau_principal." plus the constant name.
		return CoconResources.getString("Rs2e.E_Rs2e_materiau_principal." + name());
	}

	/** Acesseur getValue
	 * @return int : renvoie la reférence */
	public int getValue() {
		return this.value;
	}
}
