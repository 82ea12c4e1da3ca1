/*
 * Lists cooling-emitter kinds coded 1 to 7, with code lookup and localized labels.
 */
package com.vallarex.model.certifications.rs2e.enums;

import com.vallarex.CoconResources;

public enum E_Rs2e_type_emet_froid {
	_1 (1),
	_2 (2),
	_3 (3),
	_4 (4),
	_5 (5),
	_6 (6),
	_7 (7)
	; 
	private E_Rs2e_type_emet_froid(int value){
		this.value = value; 
	}
	private int value; 
	
	public String toString() {
		// Strips the underscores from the name, so _3 reads the key "Rs2e.E_type_emet_froid.3".
		return CoconResources.getString("Rs2e.E_type_emet_froid."+name().replace("_",""));
	}
	
	public int getValue() {
		return this.value; 
	}
	
	/**
	 * Scans the constants for the code and returns EDefaut when none matches, as for 8.
	 */
	public static E_Rs2e_type_emet_froid getEnumFromType(int value,E_Rs2e_type_emet_froid EDefaut){
		for(E_Rs2e_type_emet_froid e : E_Rs2e_type_emet_froid.values()){
			if(e.value==value){
				return e;
				}
			
		}
		return EDefaut; 
	}
	
	/**
	 * Reads the argument rather than this constant's code; codes 1 and 2 return null.
	 */
	String getIfcClassName(int value){
		String className =null;
		if(value==1){
			className =null;
		}else if(value==2){
			className =null;
		}else if(value==3){
			className ="IfcColdBeam";
		}else if(value==4){
			className ="???";
		}else{
			className ="?????";
		}
		return className ;
	}
}
