/*
 * Two constraint categories, each with an int code, which can be looked up by code or shown as
 * localized text.
 */
package com.vallarex.model.certifications.re2020;

import com.vallarex.CoconResources;

public enum E_cat_contraintes_ext {
 
	CAT_1(1),
	CAT_2(2);
 
	private int value;
	
	private E_cat_contraintes_ext(int value) {
		this.value = value; 
	}
	
	public String toString() {
		// The resource key drops underscores from the constant name, so CAT_1 reads the key ending
		// in CAT1.
		return CoconResources.getString("Rs2e.E_cat_contraintes_ext."+name().replace("_", ""));
	}

	
	public int getValue() {
		return value;
	}
	
	/**
	 * Linear scan over the constants; a code that matches none returns defaultEnum, which may be
	 * null.
	 */
	public static E_cat_contraintes_ext getEnumFromType(int value, E_cat_contraintes_ext defaultEnum) {
		for(E_cat_contraintes_ext e : values()) {
			if(e.value == value) {
				return e;
			}
		}
		return defaultEnum;
	}	
}
