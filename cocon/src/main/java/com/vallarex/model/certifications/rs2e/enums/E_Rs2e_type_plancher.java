/*
 * Lists floor construction types coded 1 to 5; toString reads the localized label keyed by
 * "Rs2e.E_Rs2e_type_plancher." plus the constant name.
 */
package com.vallarex.model.certifications.rs2e.enums;

import com.vallarex.CoconResources;

public enum E_Rs2e_type_plancher {
	FILLER_TILES (1),
	WOOD (2),
	COLLABORANT_FLOOR (3),
	PRECAST_SLAB (4),
	SOLID_SLAB (5)
	; 
	int value; 
	private E_Rs2e_type_plancher(int type_plancher){
		this.value = type_plancher; 
	}
	
	public String toString() {
		return CoconResources.getString("Rs2e.E_Rs2e_type_plancher."+name());
	}
	
	public int getValue() {
		return this.value; 
	}

}
