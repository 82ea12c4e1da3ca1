/*
 * Holds an EXPRESS BINARY as its raw STEP text and writes it in quotes. The value is never parsed
 * or checked, so its form is left to whoever sets it.
 */
package com.welvorix.step.core;

/**
 * EXPRESS BINARY, kept in its STEP form: the count of unused leading bits (0-3) followed by
 * hexadecimal digits, such as "0FF00".
 */
public class BINARY implements RootInterface, CloneableObject {

	public String value;

	public BINARY() { }

	public BINARY(String value) {
		this.value = value;
	}

	public String getValue() { return (this.value); }

	public void setValue(String value) { this.value = value; }

	@Override
	public Object clone() { return (new BINARY(this.value)); }

	@Override
	public String getStepParameter(boolean typed) { return ("\"" + this.value + "\""); }

	@Override
	public String getClassName() { return ("BINARY"); }

	@Override
	public String toString() { return (this.value); }
}
