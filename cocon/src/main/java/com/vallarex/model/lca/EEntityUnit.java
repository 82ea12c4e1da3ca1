/*
 * Lists the units an entity quantity can be expressed in, each with a code equal to its constant
 * name; toString gives a localized label keyed by that name.
 */
package com.vallarex.model.lca;

import com.vallarex.CoconResources;

public enum EEntityUnit {
	COMPLETE("COMPLETE") ,
	PER_INHABITANT("PER_INHABITANT"), 
	PER_INHABITANT_PER_YEAR("PER_INHABITANT_PER_YEAR"), 
	PER_UNIT("PER_UNIT"), 
	PER_UNIT_PER_YEAR("PER_UNIT_PER_YEAR"), 
	PER_FLOOR_AREA_SDP("PER_FLOOR_AREA_SDP"), 
	PER_FLOOR_AREA_SDP_PER_YEAR("PER_FLOOR_AREA_SDP_PER_YEAR"), 
	PER_YEAR("PER_YEAR");
	
	private String value;
	
	private EEntityUnit(String value) {
		this.value = value;
	}
	
	@Override
	public String toString() {

		return CoconResources.getString("Lca.EEntityUnit." + name());
	}
	
	public String getValue() {
		return value;
	}
	
	/**
	 * Case-sensitive match; an unknown or null code returns defaultEnum.
	 */
	public static EEntityUnit getEnumFromType(String value, EEntityUnit defaultEnum) {
		for (EEntityUnit e : EEntityUnit.values()) {
			if (e.value.equals(value)) return e;
		}
		return defaultEnum;
	}
}
