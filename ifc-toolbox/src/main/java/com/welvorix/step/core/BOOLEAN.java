/*
 * Wraps a primitive boolean so it can be written as a STEP parameter and copied like the other
 * values. All three setters end in the same field, and the Object form dispatches on the runtime
 * type.
 */
package com.welvorix.step.core;

/**
 * EXPRESS BOOLEAN, written .T. or .F.
 */
public class BOOLEAN implements RootInterface, CloneableObject {

	public boolean value;

	public BOOLEAN() { }

	public BOOLEAN(boolean value) {
		this.value = value;
	}

	public boolean getValue() { return (this.value); }

	public void setValue(boolean value) { this.value = value; }

	/**
	 * Copies the value out, so later changes to the argument do not reach this object.
	 */
	public void setValue(BOOLEAN value) { this.value = value.value; }

	/**
	 * Takes a BOOLEAN or a java.lang.Boolean; other objects throw ClassCastException.
	 */
	public void setValue(Object value) {
		// A null argument is not a BOOLEAN, so it reaches the Boolean cast, and unboxing it throws
		// NullPointerException.
		if (value instanceof BOOLEAN)
			setValue((BOOLEAN) value);
		else setValue(((Boolean) value).booleanValue());
	}

	@Override
	public Object clone() { return (new BOOLEAN(this.value)); }

	@Override
	public String getStepParameter(boolean typed) { return (this.value ? ".T." : ".F."); }

	@Override
	public String getClassName() { return ("BOOLEAN"); }

	@Override
	public String toString() { return ("" + this.value); }
}
