/*
 * Lists eighteen material constants whose int codes run from 1 to 18 in declaration order.
 * getValue returns that code, and toString returns a label looked up in CoconResources.
 */
package com.vallarex.model.certifications.rs2e.enums;

import com.vallarex.CoconResources;

public enum E_Rs2e_materiau_remplissage_facade {

	CONCRETE(1),
	HIGHT_PERF_CONCRETE(2),
	BLOCK(3),
	CELLULAR_CONCRETE(4),
	FIBER_CONCRETE(5),
	HEMP_CONCRETE(6),
	WOOD_CONCRETE(7),
	TERRACOTTA(8),
	RAW_EARTH(9),
	GLASS(10),
	SANDWICCH_PANELS(11),
	MASSIVE_WOOD(12),
	RECONSTITUTED_WOOD(13),
	WOOD_AND_FIBERS_PANELS(14),
	STRAW(15),
	ROCK(16),
	OTHER_BIOBASED_MATERIAL(17),
	OTHER(18);

	private int value;

	private E_Rs2e_materiau_remplissage_facade(int materiau_remplissage_facade) {
		this.value = materiau_remplissage_facade;

	}

	@Override
	public String toString() {
		// The key comes from name() rather than the int code. For example, GLASS looks up
		// Rs2e.E_Rs2e_materiau_remplissage_facade.GLASS.
		return CoconResources.getString("Rs2e.E_Rs2e_materiau_remplissage_facade." + name());
	}

	public int getValue() {
		return this.value;
	}

}
