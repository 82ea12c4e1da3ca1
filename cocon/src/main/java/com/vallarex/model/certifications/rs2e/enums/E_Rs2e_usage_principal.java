/*
 * Lists main building uses, each with an integer code, two float coefficients ce1 and ce2, and a
 * building typology. Callers turn a stored code into a constant with getEnumFromType. They then
 * read the coefficients through getRs2e_CE1 and getRs2e_CE2, and the typology through
 * getTypologie_batiment. toString fetches a label keyed "Rs2e.E_Rs2e_usage_principal." plus the
 * name.
 */
package com.vallarex.model.certifications.rs2e.enums;

import com.vallarex.CoconResources;
import com.vallarex.model.core.IEnumWithIntCode;

public enum E_Rs2e_usage_principal implements IEnumWithIntCode{
	/**
	 * UNKNOWN carries -1 as its code and as both coefficients, so passing it as the lookup default
	 * yields -1 coefficients for any unmatched code.
	 */
	UNKNOWN (-1,(float) -1, (float) -1,E_Rs2e_typologie_batiment.AUTRES),
	OTHERS (0,(float) 1, (float) 1,E_Rs2e_typologie_batiment.AUTRES),
	INDIVIDUAL_DWELLING (1,(float) 1, (float) 1.1,E_Rs2e_typologie_batiment.RESIDENTIEL), 
	COLLECTIVE_DWELLING (2,(float) 1, (float) 1.1,E_Rs2e_typologie_batiment.RESIDENTIEL),
	NURSERIE (3,(float) 1.7, (float) 1.6,E_Rs2e_typologie_batiment.AUTRES),
	PRIMARY_SCHOOL (4,(float) 2, (float) 2.3,E_Rs2e_typologie_batiment.ENSEIGNEMENT), 
	SECONDARY_SCHOOL_DAY_AREA (5,(float) 1.1, (float) 1.2,E_Rs2e_typologie_batiment.ENSEIGNEMENT),
	SECONDARY_SCHOOLS_NIGHT_AREA (6,(float) 2.1, (float) 2.2,E_Rs2e_typologie_batiment.ENSEIGNEMENT),
	UNIVERSITY (7,(float) 1.1, (float) 1.3,E_Rs2e_typologie_batiment.ENSEIGNEMENT),
	COLLECTIVE_DWELLING_YOUNG_WORKERS (8,(float) 1.4, (float) 1.5,E_Rs2e_typologie_batiment.RESIDENTIEL), 
	/**
	 * The codes are not contiguous: 9, 21, 23, 25, 31 and 35 belong to no constant, so looking
	 * them up returns the default.
	 */
	HOTEL_0_1_NIGHT_AREA (10,(float) 1.4, (float) 1.5,E_Rs2e_typologie_batiment.RESIDENTIEL), 
	HOTEL_2_NIGHT_AREA (11,(float) 1.8, (float) 1.9,E_Rs2e_typologie_batiment.RESIDENTIEL),
	HOTEL_3_NIGHT_AREA (12,(float) 1.5, (float) 1.7,E_Rs2e_typologie_batiment.RESIDENTIEL),
	HOTEL_4_5_NIGHT_AREA (13,(float) 1.5, (float) 1.7,E_Rs2e_typologie_batiment.RESIDENTIEL),
	HOTEL_0_1_2_DAY_AREA (14,(float) 2.3, (float) 2.4,E_Rs2e_typologie_batiment.RESIDENTIEL),
	HOTEL_3_4_5_DAY_AREA (15,(float) 2.1, (float) 2.2,E_Rs2e_typologie_batiment.RESIDENTIEL),
	OFFICES (16,(float) 1, (float) 1.2,E_Rs2e_typologie_batiment.BUREAUX),
	RESTAURANT_18H_7D7 (17,(float) 2.8, (float) 3.1,E_Rs2e_typologie_batiment.AUTRES),
	RESTAURANT_1_MEAL_5D7 (18,(float) 1.5, (float) 1.6,E_Rs2e_typologie_batiment.AUTRES),
	RESTAURANT_2_MEAL_7D7 (19,(float) 2.7, (float) 3.0,E_Rs2e_typologie_batiment.AUTRES),
	RESTAURANT_2_MEAL_6D7 (20,(float)2.5, (float) 2.6,E_Rs2e_typologie_batiment.AUTRES),
	COMMERCIAL (22,(float) 3.3, (float) 4.1,E_Rs2e_typologie_batiment.AUTRES),
	SCHOOL_ATHLETIC_SPACE (24,(float)1.2, (float) 1.3,E_Rs2e_typologie_batiment.ENSEIGNEMENT),
	SANITARY_DWELLING (26,(float) 1.4, (float) 1.5,E_Rs2e_typologie_batiment.RESIDENTIEL),
	HOSPITAL_NIGHT_AREA (27,(float) 2.9, (float) 3.0,E_Rs2e_typologie_batiment.AUTRES),
	HOSPITAL_DAY_AREA (28,(float) 2, (float) 2.1,E_Rs2e_typologie_batiment.AUTRES),
	TRANSPORTATION_AIRPORT (29,(float) 2.2, (float) 2.5,E_Rs2e_typologie_batiment.AUTRES), 
	UNIVERSITY_RESIDENCE (30,(float) 1.4, (float) 1.5,E_Rs2e_typologie_batiment.RESIDENTIEL),
	INDUSTRY_3X8H (32,(float) 6.8, (float) 6.9,E_Rs2e_typologie_batiment.AUTRES),
	INDUSTRY_8H_3_18H (33,(float) 2.7, (float) 2.8,E_Rs2e_typologie_batiment.AUTRES),
	TRIBUNAL (34,(float) 1, (float) 2,E_Rs2e_typologie_batiment.AUTRES),
	PRIVATE_OR_PUBLIC_ATHLETIC_SPACE (36,(float) 2.6, (float) 2.7,E_Rs2e_typologie_batiment.ENSEIGNEMENT),
	SCHOOL_RESTAURANT_1_MEAL_5D7 (37,(float) 1.6, (float) 1.8,E_Rs2e_typologie_batiment.AUTRES),
	SCHOOL_RESTAURANT_3_MEAL_5D7 (38,(float)2.4, (float) 2.7,E_Rs2e_typologie_batiment.AUTRES);
	

	/**
	 * The float casts store each literal as the nearest float, so 1.1 is held as a float close to,
	 * but not exactly, 1.1.
	 */
	private E_Rs2e_usage_principal (int value, float ce1, float ce2, E_Rs2e_typologie_batiment typologie_batiment) { 
		this.value = value;
		this.ce1 = ce1;
		this.ce2= ce2;
		this.typologie_batiment = typologie_batiment;
		}
	
	/**
	 * The codes are distinct across the constants, so a lookup finds at most one match.
	 */
	private int value;
	private float ce1;
	private float ce2;
	private E_Rs2e_typologie_batiment typologie_batiment;
	
	/**
	 * Returns the same code as getValue, which fulfils IEnumWithIntCode.
	 */
	@Override
	public int getIntValue() {
		return value;
	}
	
	
	/**
	 * Returns 1 for every constant and reads neither ce1 nor ce2.
	 */
	public float getRs2e_CE() {
		return 1;
	}
	public float getRs2e_CE1() {
		return ce1;
	}
	public float getRs2e_CE2() {
		return ce2;
	}
	
	public String toString() {
		return CoconResources.getString("Rs2e.E_Rs2e_usage_principal."+name());
	}
	
	public int getValue() {
		return this.value; 
	}
	
	/**
	  * @param value la valeur selon laquelle choisir le enumerateur
	  * @param EDefaut valeur renvoyee si aucun enumerateur ne correspond
	  * @return l'enum pour cette valeur
	  */
	public static E_Rs2e_usage_principal getEnumFromType(int value, E_Rs2e_usage_principal EDefaut){
		// For example, 16 with default UNKNOWN returns OFFICES, whose CE1 is 1.0, CE2 is 1.2 and
		// typology is BUREAUX; 9 returns UNKNOWN.
		for(E_Rs2e_usage_principal e : E_Rs2e_usage_principal.values()){
			if(e.value==value){
				return e;
				}
			
		}
		return EDefaut; 
	}
	/**
	 * The typology is fixed per constant in the declaration; for example, every hotel constant
	 * gives RESIDENTIEL.
	 */
	public E_Rs2e_typologie_batiment getTypologie_batiment() {
		return typologie_batiment;
	}
}
