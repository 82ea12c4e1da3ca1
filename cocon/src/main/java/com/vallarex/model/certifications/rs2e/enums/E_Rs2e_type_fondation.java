/*
 * Lists foundation types with integer codes 1 to 6; getValue gives the code, and toString reads
 * the label under "Rs2e.E_Rs2e_type_fondation." plus the name.
 */
package com.vallarex.model.certifications.rs2e.enums;

import com.vallarex.CoconResources;

public enum E_Rs2e_type_fondation {
	SUPERFICIAL_PILES (1),
	SUPERFICIAL_CONTINUOUS_FOOTING (2),
	SUPERFICIAL_APRON (3),
	SUPERFICIAL_MICRO_PILES (4),
	DEEP_PILES (5),
	DEEP_LOAD_BEARING_WALLS (6)
	;
	private E_Rs2e_type_fondation (int type_fondation){
		this.value=type_fondation;
	}
	
	private int value;
	
	public String toString() {
		return CoconResources.getString("Rs2e.E_Rs2e_type_fondation."+name());
	}
	public int getValue(){
		return this.value;
	}
}
