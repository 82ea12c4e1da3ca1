package com.vallarex.model.certifications.rs2e.enums;

import com.vallarex.CoconResources;

/**
 * Codes 1 to 8 match E_Rs2e_vecteur_energie_principal_fr constant for constant, but the two types
 * are not interchangeable and read different resource keys.
 */
public enum E_Rs2e_vecteur_energie_principal_ecs{
	ELECTRICITY(1), 
	GAS(2),
	OIL(3), 
	WOOD_PELETS(4), 
	WOOD_LOG(5), 
	WOOD_CHIPS(6),
	NETWORK(7), 
	COAL(8)
	; 
	
	private E_Rs2e_vecteur_energie_principal_ecs(int value_to_put){
		this.value = value_to_put; 
	}
	
	int value; 
	
	public String toString() {
		return CoconResources.getString("Rs2e.E_Rs2e_vecteur_energie_principal_ecs."+name());
	}
	
	public int getValue() {
		return this.value; 
	}
	
	/**
	  * @param value_to_find la valeur selon laquelle choisir le enumerateur
	  * @param EDefaut valeur renvoyee si aucun enumerateur ne correspond
	  * @return l'enum pour cette valeur
	  */
	public static E_Rs2e_vecteur_energie_principal_ecs getEnumFromType(int value_to_find,E_Rs2e_vecteur_energie_principal_ecs EDefaut){
		// Codes outside 1 to 8 give EDefaut, which may be null.
		for(E_Rs2e_vecteur_energie_principal_ecs e : E_Rs2e_vecteur_energie_principal_ecs.values()){
			if(e.value==value_to_find){
				return e;
				}
			
		}
		return EDefaut; 
	}
}
