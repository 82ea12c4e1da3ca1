/*
 * Lists wall and floor boundary kinds coded 1 to 4, and maps codes back to constants and to IFC
 * class names.
 */
package com.vallarex.model.certifications.rs2e.enums;

import com.vallarex.CoconResources;

public enum E_Rs2e_type_paroi {
	VERTICAL (1),
	LOW_FLOOR (2),
	HIGTEST_FLOOR (3),
	HEATED_AREA_WALL (4)
	; 
	private E_Rs2e_type_paroi(int value){
		this.value = value; 
	}
	private int value; 
	
	public String toString() {
		// The key uses the prefix "Rs2e.E_type_paroi." with underscores removed, so LOW_FLOOR
		// reads "Rs2e.E_type_paroi.LOWFLOOR".
		return CoconResources.getString("Rs2e.E_type_paroi."+name().replace("_",""));
	}
	
	public int getValue() {
		return this.value; 
	}
	
	public static E_Rs2e_type_paroi getEnumFromType(int value,E_Rs2e_type_paroi EDefaut){
		for(E_Rs2e_type_paroi e : E_Rs2e_type_paroi.values()){
			if(e.value==value){
				return e;
				}
			
		}
		return EDefaut; 
	}

	/**
	 * Codes 1 and 4 give IfcWall, and 2 and 3 give IfcSlab; the argument is used, not this
	 * constant's code.
	 */
	String getIfcClassName(int value){
		String className =null;
		if(value==1){
			className ="IfcWall";
		}else if(value==2){
			className ="IfcSlab";
		}else if(value==3){
			className ="IfcSlab";
		}else if(value==4){
			className ="IfcWall";
		}else{
			className ="E_type_paroi ?????";
		}
		return className ;
	}
}
