/*
 * Common base for enumeration wrappers, so aggregates and setters can treat any enumeration value
 * alike. Subclasses supply the storage, lookup by constant name, and the copy.
 */
package com.welvorix.step.core;

/**
 * Base of the enumeration classes; each holds its own Java enum and gives it through
 * getValue().
 */
public abstract class ENUM implements RootInterface, CloneableObject {

	public ENUM() { }

	public abstract Enum<?> getValue();

	/**
	 * Which argument forms are accepted is up to each subclass.
	 */
	public abstract void setValue(Object theValue);

	/**
	 * Sets the constant of that exact name, as read between the dots of ".NAME.".
	 */
	public abstract void setValue(String theValue);

	@Override
	public abstract Object clone();
}
