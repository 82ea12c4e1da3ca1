/*
 * Combines the STEP writing and cloning contracts with a line number and a listener registry,
 * through which entities report attribute changes to ObjectChangeListener.
 */
package com.welvorix.step.core;

/**
 * An entity instance: one numbered line of a STEP file.
 */
public interface ClassInterface extends RootInterface, CloneableObject {

	/**
	 * The whole line, such as "#12= IFCDIRECTION((1.,0.,0.));".
	 */
	public String getStepLine();

	/**
	 * The n of "#n", 0 while the object is in no model.
	 */
	public int getStepLineNumber();

	public void addObjectChangeListener(ObjectChangeListener listener);

	public void removeObjectChangeListener(ObjectChangeListener listener);

	public void removeAllObjectChangeListeners();
}
