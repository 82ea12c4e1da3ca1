/*
 * Wraps a double for STEP writing. Setters copy the number in, and getStepParameter turns Java's
 * text into the STEP real form, which NUMBER also reuses.
 */
package com.welvorix.step.core;

/**
 * EXPRESS REAL. Defined types based on REAL extend this class and add their name when written
 * typed.
 */
public class DOUBLE implements RootInterface, CloneableObject {

	public double value;

	public DOUBLE() { }

	public DOUBLE(double value) {
		this.value = value;
	}

	public double getValue() { return (this.value); }

	public void setValue(double value) { this.value = value; }

	public void setValue(DOUBLE value) { this.value = value.value; }

	/**
	 * Takes a DOUBLE or any java.lang.Number; other objects throw ClassCastException.
	 */
	public void setValue(Object value) {
		// A java.lang.Integer is accepted through Number.doubleValue, but an INTEGER wrapper is
		// not a Number and throws ClassCastException.
		if (value instanceof DOUBLE)
			setValue((DOUBLE) value);
		else setValue(((Number) value).doubleValue());
	}

	@Override
	public Object clone() { return (new DOUBLE(this.value)); }

	/**
	 * STEP real: always with a decimal point, "2.5", "0.", "1.0E-5". The typed flag is ignored
	 * here; subclasses wrap the result in their type name.
	 */
	@Override
	public String getStepParameter(boolean typed) {
		// Double.toString gives forms such as "2.0", "2.5" or "1.0E-5", and only whole numbers end
		// in ".0".
		String text = Double.toString(this.value);
		// Example: 2.0 gives "2.0", cut to "2."; 1.0E-5 does not end in ".0" and is kept.
		if (text.endsWith(".0"))
			text = text.substring(0, text.length() - 1);
		return (text);
	}

	@Override
	public String getClassName() { return ("DOUBLE"); }

	@Override
	public String toString() { return ("" + this.value); }
}
