/*
 * Wraps a nullable Boolean so the three-valued EXPRESS LOGICAL can be written and copied. Null is
 * the UNKNOWN state throughout, not an error.
 */
package com.welvorix.step.core;

/**
 * EXPRESS LOGICAL, written .T., .F. or .U.; null stands for UNKNOWN.
 */
public class LOGICAL implements RootInterface, CloneableObject {

	public Boolean value;

	public LOGICAL() { }

	public LOGICAL(Boolean value) {
		this.value = value;
	}

	public Boolean getValue() { return (this.value); }

	public void setValue(Boolean value) { this.value = value; }

	/**
	 * A null LOGICAL argument throws NullPointerException, unlike a null Boolean, which sets
	 * UNKNOWN.
	 */
	public void setValue(LOGICAL value) { this.value = value.value; }

	/**
	 * Takes a LOGICAL, a java.lang.Boolean or null (UNKNOWN); other objects throw
	 * ClassCastException.
	 */
	public void setValue(Object value) {
		// Null fails instanceof and casts to a null Boolean, so it sets UNKNOWN rather than
		// throwing.
		if (value instanceof LOGICAL)
			setValue((LOGICAL) value);
		else setValue((Boolean) value);
	}

	@Override
	public Object clone() { return (new LOGICAL(this.value)); }

	@Override
	public String getStepParameter(boolean typed) {
		// Checked first because calling booleanValue on null would throw.
		if (this.value == null)
			return (".U.");
		return (this.value.booleanValue() ? ".T." : ".F.");
	}

	@Override
	public String getClassName() { return ("LOGICAL"); }

	@Override
	public String toString() { return ("" + this.value); }
}
