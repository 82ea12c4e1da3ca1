/*
 * Lists roof types coded 1 to 4; getValue returns the code, and toString fetches the label keyed
 * "Rs2e.E_Rs2e_type_toiture." plus the name.
 */
package com.vallarex.model.certifications.rs2e.enums;

import com.vallarex.CoconResources;

public enum E_Rs2e_type_toiture {
	FILLER_TILES (1),
	SINGLE_SLOPING (2),
	DOUBLE_SLOPING (3),
	TRIPLE_SLOPING (4)
	; 
	int value; 
	private E_Rs2e_type_toiture(int type_toiture){
		this.value = type_toiture; 
	}
	
	public String toString() {
		return CoconResources.getString("Rs2e.E_Rs2e_type_toiture."+name());
	}
	
	public int getValue() {
		return this.value; 
	}

}
