package com.vallarex.model.certifications.rs2e.enums;

import com.vallarex.CoconResources;
import com.vallarex.model.lca.LcaPhase;

/**
 * Life-cycle phases, each with a fixed code from 1 to 7 that the int lookup compares against.
 */
public enum E_Rs2e_phase_acv {
	PRODUCTION (1),
	CONSTRUCTION (2),
	USE (3), 
	END_OF_LIFE (4), 
	BEYOND_LIFE_CYCLE_BENEFITS_AND_LOADS (5), 
	ENERGY_EXPORT_BENEFITS_AND_LOADS (6), 
	PRODUCTS_VALORISATION_BENEFITS_AND_LOADS (7)
	; 
	private int valeur_phase_acv;
	
	private E_Rs2e_phase_acv(int valeur_phase_acv) {
		this.valeur_phase_acv=valeur_phase_acv;
	}
	
	/**
	 * The label is looked up by constant name, so renaming a constant needs a new resource key.
	 */
	public String toString() {
		return CoconResources.getString("Rs2e.E_Rs2e_phase_acv."+name());
	}

	
	
	public int getValeur_phase_acv() {
		return valeur_phase_acv;
	}

	
	/**
	  * @param valeur_phase_acv la valeur selon laquelle choisir le enumerateur
	  * @param EDefaut valeur renvoyee si aucun enumerateur ne correspond
	  * @return l'enum pour cette valeur
	  */
	public static E_Rs2e_phase_acv getEnumFromType(int valeur_phase_acv,E_Rs2e_phase_acv EDefaut){
		// Scans every constant; an unmatched code returns EDefaut unchanged, even if it is null.
		for(E_Rs2e_phase_acv e : E_Rs2e_phase_acv.values()){
			if(e.valeur_phase_acv==valeur_phase_acv){
				return e;
				}
			
		}
		return EDefaut; 
	}
	
	
	/**
	  * @param lcaPhase la phase a traduire en enum
	  * @return l'enum pour cette phase, ou null si aucune ne correspond
	  */
	public static E_Rs2e_phase_acv getEnumFromType(LcaPhase lcaPhase){
		// Throws if lcaPhase is null. C1 to C4, EPCM_ABCD and RE2020_ABCD all give END_OF_LIFE;
		// any other phase gives null.
		if (lcaPhase.equals(LcaPhase.INIES_A1_TO_A3))
			{
			return PRODUCTION; 
			}
		else if (lcaPhase.equals(LcaPhase.INIES_A4_TO_A5))
		{
		return CONSTRUCTION; 
		}
		else if (lcaPhase.equals(LcaPhase.INIES_B1_TO_B7))
		{
		return USE; 
		}
		else if (lcaPhase.equals(LcaPhase.INIES_C1_TO_C4))
		{
		return END_OF_LIFE; 
		}
		else if (lcaPhase.equals(LcaPhase.EPCM_ABCD))
		{
		return END_OF_LIFE; 
		}
		else if (lcaPhase.equals(LcaPhase.RE2020_ABCD))
		{
		return END_OF_LIFE; 
		}
		
		else return null; 
		
		
		
	}

}
