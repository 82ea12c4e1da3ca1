/*
 * Rs2e method, simplified or detailed, mapped to codes 0 and 1 so it can be stored as an int and
 * looked up again from it.
 */
package com.vallarex.model.certifications.rs2e;

import com.vallarex.CoconResources;
import com.vallarex.model.core.IEnumWithIntCode;

public enum E_Rs2e_method implements IEnumWithIntCode {
	SIMPLIFIED(0),
	DETAILED(1);

	private int value;

	private E_Rs2e_method(int value) {
		this.value = value;
	}

	/**
	 * Returns the same value as getValue; this accessor satisfies IEnumWithIntCode.
	 */
	public int getIntValue() {
		return value;
	}

	public String toString() {
		return CoconResources.getString("Rs2e.E_Rs2e_method." + name());
	}

	public int getValue() {
		return value;
	}

	/**
	 * Codes other than 0 and 1 return defaultEnum.
	 */
	public static E_Rs2e_method getEnumFromType(int value, E_Rs2e_method defaultEnum) {
		for (E_Rs2e_method e : values()) {
			if (e.value == value) {
				return e;
			}
		}
		return defaultEnum;
	}

	/**
	 * True only for code 0, that is SIMPLIFIED.
	 */
	public boolean isSimlified() {
		if (value == 0)
			return true;
		else
			return false;
	}
}
