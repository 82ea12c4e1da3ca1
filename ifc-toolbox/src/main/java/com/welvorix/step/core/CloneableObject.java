/*
 * Lets aggregates copy their elements without knowing their concrete types, since Object.clone is
 * protected.
 */
package com.welvorix.step.core;

/**
 * A value or entity that gives a copy of itself through a public clone().
 */
public interface CloneableObject {

	public Object clone();
}
