/*
 * Lists measurement units with codes 1 to 46. getValue reads a code, and getEnumFromType turns a
 * code back into a constant. toString looks up "Rs2e.E_Rs2e_unite_uf." plus the name, so a
 * constant's name is also part of its resource key.
 */
package com.vallarex.model.certifications.rs2e.enums;

import com.vallarex.CoconResources;

public enum E_Rs2e_unite_uf {
	dm2 (1),
	m2 (2),
	kg (3), 
	m3 (4), 
	m (5), 
	MJ (6), 
	kWh (7), 
	litre (8), 
	g (9), 
	cm (10), 
	/**
	 * ml (11) and mL (38) are separate constants because names are case-sensitive, so each has its
	 * own code and resource key.
	 */
	ml (11), 
	pourcent (12), 
	unite (13), 
	kg_eq__CO2 (14), 
	kg_eq__SO2 (15),
	kg_CFC_eq__R11 (16), 
	kg_eq__ethylene (17), 
	mg (18), 
	mm3 (19),
	g_eq_SO2 (20), 
	g_eq_ethylene (21), 
	g_m2 (22), 
	kg_eq_Antimoine (23), 
	m3_UF (24), 
	kg_m2 (25), 
	kWhep (26), 
	tiret (27), 
	m3_air (28), 
	kg_eq_C2H4 (29), 
	kg_eq_PO43 (30), 
	t (31), 
	m3_eau (32), 
	Person_Reserve (33), 
	kg_eq_sb (34), 
	Mole_eq_Hplus (35), 
	Mole_eq_N (36), 
	km (37), 
	mL (38), 
	g_eq_CO2 (39), 
	g_eq_CFC_m11 (40), 
	g_eq_P04_3 (41), 
	g_eq_H_plus (42), 
	dm3 (43), 
	year_m1 (44),
	kWc (45), 
	t_km (46)
	;						
	int value; 
	private E_Rs2e_unite_uf(int unite_uf){
		this.value = unite_uf; 
	}
	
	public String toString() {
		return CoconResources.getString("Rs2e.E_Rs2e_unite_uf."+name());
	}

	
	
	public int getValue() {
		return value;
	}

	
	/**
	  * @param value la valeur selon laquelle choisir le enumerateur
	  * @param EDefaut valeur renvoyee si aucun enumerateur ne correspond
	  * @return l'enum pour cette valeur
	  */
	public static E_Rs2e_unite_uf getEnumFromType(int value,E_Rs2e_unite_uf EDefaut){
		// Scans in declaration order: 24 gives m3_UF, and 47 matches nothing, so EDefaut is
		// returned.
		for(E_Rs2e_unite_uf e : E_Rs2e_unite_uf.values()){
			if(e.value==value){
				return e;
				}
			
		}
		return EDefaut; 
	}

}
