/*
 * Lists heating-emitter kinds, each with a fixed integer code from 1 to 21. getValue exposes the
 * code, and getEnumFromType maps a code back to its constant. toString builds the resource key
 * "Rs2e.E_Rs2e_type_emet_chaud." plus the constant name, so renaming a constant changes which
 * label is read.
 */
package com.vallarex.model.certifications.rs2e.enums;

import com.vallarex.CoconResources;

public enum E_Rs2e_type_emet_chaud {
	Sans_emetteur_de_chauffage (1),
	Convecteur_electrique (2),
	Ventilo_convecteur (3),
	Poutres_climatiques (4),
	Aerotherme (5),
	Panneaux_rayonnants_electriques (6),
	Radiateur_a_eau_chaude (7),
	Plancher_rayonnant_electrique (8),
	Plancher_chauffant_eau_chaude (9),
	Plancher_chauffant_solaire (10),
	Tube_rayonnant_gaz_basse_temperature (11),
	Panneau_radiant_lumineux_gaz (12),
	Murs_chauffants (13),
	Panneaux_rayonnants_de_plafonds (14),
	Cassette_rayonnante_basse_ou_moyenne_temperature (15),
	Plafond_chauffant_electrique (16),
	Plafond_chauffant_eau_chaude (17),
	Radiant_electrique_infrarouge_moyen_ou_cours (18),
	Diffusion_d_air_chaud_par_reseau_aeraulique (19),
	Emetteurs_a_forte_induction (20),
	Autres_cas (21)
	; 
	/**
	 * The codes are distinct, so a lookup matches at most one constant.
	 */
	int value; 
	
	private E_Rs2e_type_emet_chaud(int value){
		this.value = value; 
	}
	
	public String toString() {
		return CoconResources.getString("Rs2e.E_Rs2e_type_emet_chaud."+name());
	}
	
	public int getValue() {
		return this.value; 
	}
	
	/**
	  * @param value la valeur selon laquelle choisir le enumerateur
	  * @param EDefaut valeur renvoyee si aucun enumerateur ne correspond
	  * @return l'enum pour cette valeur
	  */
	public static E_Rs2e_type_emet_chaud getEnumFromType(int value,E_Rs2e_type_emet_chaud EDefaut){
		// Scans in declaration order: for example 7 returns Radiateur_a_eau_chaude, while 0 or 22
		// match nothing.
		for(E_Rs2e_type_emet_chaud e : E_Rs2e_type_emet_chaud.values()){
			if(e.value==value){
				return e;
				}
			
		}
		// An unmatched code returns the caller's default, which may be null.
		return EDefaut; 
	}
	
	/**
	 * Reads the argument, not this constant's own code; codes 1 and 2 through 13 get a name, and
	 * any other code returns null.
	 */
	String getIfcClassName(int value){
		String className =null;
		if(value==1){
			className ="????";
		}else if(value>=2&&value<=13){
			className ="IfcChiller";
		}
		return className ;
	}
}
