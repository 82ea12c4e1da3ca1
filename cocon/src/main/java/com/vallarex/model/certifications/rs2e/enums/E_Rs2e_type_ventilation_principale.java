/*
 * Lists main ventilation types TVP_1 to TVP_13, each coded by its own suffix number, so TVP_10 has
 * code 10; toString reads "Rs2e.E_Rs2e_type_ventilation_principale." plus the name from the
 * resources.
 */
package com.vallarex.model.certifications.rs2e.enums;

import com.vallarex.CoconResources;

public enum E_Rs2e_type_ventilation_principale {
	TVP_1 (1),
	TVP_2 (2),
	TVP_3 (3),
	TVP_4 (4),
	TVP_5 (5),
	TVP_6 (6),
	TVP_7 (7),
	TVP_8 (8),
	TVP_9 (9),
	TVP_10 (10),
	TVP_11 (11),
	TVP_12 (12),
	TVP_13 (13)
	; 
	int value; 
	private E_Rs2e_type_ventilation_principale(int type_ventilation_principale){
		this.value = type_ventilation_principale; 
	}
	
	public String toString() {
		return CoconResources.getString("Rs2e.E_Rs2e_type_ventilation_principale."+name());
	}
	
	public int getValue() {
		return this.value; 
	} 

}
