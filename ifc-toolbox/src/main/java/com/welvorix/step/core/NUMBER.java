/*
 * Holds an EXPRESS NUMBER in a double, so integer input is stored as a real. Writing reuses
 * DOUBLE's formatting, so both types print the same. Example: 3 is written "3.".
 */
package com.welvorix.step.core;

/**
 * EXPRESS NUMBER, an integer or a real, kept as a double.
 */
public class NUMBER implements RootInterface, CloneableObject {

	public double value;

	public NUMBER() { }

	public NUMBER(double value) {
		this.value = value;
	}

	public double getValue() { return (this.value); }

	public void setValue(double value) { this.value = value; }

	public void setValue(NUMBER value) { this.value = value.value; }

	/**
	 * Takes a NUMBER or any java.lang.Number; other objects throw ClassCastException.
	 */
	public void setValue(Object value) {
		// Integers arrive through Number.doubleValue, so a long above 2^53 loses precision.
		if (value instanceof NUMBER)
			setValue((NUMBER) value);
		else setValue(((Number) value).doubleValue());
	}

	@Override
	public Object clone() { return (new NUMBER(this.value)); }

	/**
	 * Written like a REAL, with a decimal point, which STEP accepts for any NUMBER.
	 */
	@Override
	public String getStepParameter(boolean typed) { return (new DOUBLE(this.value).getStepParameter(false)); }

	@Override
	public String getClassName() { return ("NUMBER"); }

	@Override
	public String toString() { return ("" + this.value); }
}
