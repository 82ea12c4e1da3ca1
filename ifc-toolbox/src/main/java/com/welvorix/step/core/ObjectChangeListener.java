/*
 * Receives the changed entity as its argument, so one listener can serve many entities.
 */
package com.welvorix.step.core;

/**
 * Told by an entity each time one of its attributes is set, added to, or removed from.
 */
public interface ObjectChangeListener {

	public void ifcModelObjectChange(ClassInterface theObject);
}
