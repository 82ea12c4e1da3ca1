/*
 * Yes/no values coded 0 and 1, exposed through both getIntValue from IEnumWithIntCode and
 * getValue, which return the same number.
 */
package com.vallarex.model.certifications.rs2e.enums;

import com.vallarex.CoconResources;
import com.vallarex.model.core.IEnumWithIntCode;

public enum E_Rs2e_boolean_0_1 implements IEnumWithIntCode {
	FALSE(0),
	TRUE(1);

	private int value;

	private E_Rs2e_boolean_0_1(int value) {
		this.value = value;
	}

	@Override
	public int getIntValue() {
		return value;
	}

	public String toString() {
		return CoconResources.getString("Rs2e.E_Rs2e_boolean_0_1." + name());
	}

	public int getValue() {
		return value;
	}

	/**
	 * Any code other than 0 or 1, such as 2, returns defaultEnum rather than TRUE.
	 */
	public static E_Rs2e_boolean_0_1 getEnumFromType(int value, E_Rs2e_boolean_0_1 defaultEnum) {
		for (E_Rs2e_boolean_0_1 e : E_Rs2e_boolean_0_1.values()) {
			if (e.value == value) {
				return e;
			}
		}
		return defaultEnum;
	}
}
