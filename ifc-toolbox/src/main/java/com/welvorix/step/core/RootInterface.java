package com.welvorix.step.core;

/**
 * Any value that can be written as a parameter of a STEP (ISO 10303-21) line.
 */
public interface RootInterface {

	/**
	 * The value as a STEP parameter. With typed set, a defined type or enumeration value is
	 * wrapped in its type name, as required inside a select: IFCLABEL('x'). Entities give "#n"
	 * either way.
	 */
	public String getStepParameter(boolean typed);

	/**
	 * The EXPRESS name of the type, without schema, such as "IfcLabel".
	 */
	public String getClassName();
}
