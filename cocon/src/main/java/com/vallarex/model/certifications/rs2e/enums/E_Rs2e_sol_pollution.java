package com.vallarex.model.certifications.rs2e.enums;

import com.vallarex.CoconResources;

/**
 * A flag stored as code 0 or 1; any other code resolves to the caller's default.
 */
public enum E_Rs2e_sol_pollution {
	FALSE (0),
	TRUE (1)
	; 
	int value; 
	
	private E_Rs2e_sol_pollution(int value_to_put){
		this.value = value_to_put; 
	}
	
	public String toString() {
		// The resource key uses the constant name, FALSE or TRUE.
		return CoconResources.getString("Rs2e.E_Rs2e_sol_pollution."+name());
	}
	
	public int getValue() {
		return this.value; 
	}
	
	/**
	  * @param value_to_find la valeur selon laquelle choisir le enumerateur
	  * @param EDefaut valeur renvoyee si aucun enumerateur ne correspond
	  * @return l'enum pour cette valeur
	  */
	public static E_Rs2e_sol_pollution getEnumFromType(int value_to_find,E_Rs2e_sol_pollution EDefaut){
		for(E_Rs2e_sol_pollution e : E_Rs2e_sol_pollution.values()){
			if(e.value==value_to_find){
				return e;
				}
			
		}
		return EDefaut; 
	}
}
