/*
 * Wraps a primitive int for STEP writing and copying. Setters accept an int, another INTEGER, or
 * any Number.
 */
package com.welvorix.step.core;

/**
 * EXPRESS INTEGER. Defined types based on INTEGER extend this class.
 */
public class INTEGER implements RootInterface, CloneableObject {

	public int value;

	public INTEGER() { }

	public INTEGER(int value) {
		this.value = value;
	}

	public int getValue() { return (this.value); }

	public void setValue(int value) { this.value = value; }

	public void setValue(INTEGER value) { this.value = value.value; }

	/**
	 * Takes an INTEGER or any java.lang.Number; other objects throw ClassCastException.
	 */
	public void setValue(Object value) {
		// Number.intValue truncates, so a Double 2.9 sets 2, and a Long beyond the int range keeps
		// only its low 32 bits.
		if (value instanceof INTEGER)
			setValue((INTEGER) value);
		else setValue(((Number) value).intValue());
	}

	@Override
	public Object clone() { return (new INTEGER(this.value)); }

	/**
	 * Plain decimal digits, with a leading minus when negative. The typed flag is ignored.
	 */
	@Override
	public String getStepParameter(boolean typed) { return ("" + this.value); }

	@Override
	public String getClassName() { return ("INTEGER"); }

	@Override
	public String toString() { return ("" + this.value); }
}
