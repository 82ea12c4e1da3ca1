/*
 * Callback contract for watchers of a model. The single and bulk add and remove calls pass the
 * affected entities, while modelContentChanged passes nothing.
 */
package com.welvorix.ifctoolbox.ifcmodel;

import com.welvorix.step.core.ClassInterface;

import java.util.Collection;

/**
 * Told by an IfcModel when objects are added or removed, and when an object of the model
 * changes.
 */
public interface IfcModelListener {

	public void modelObjectAdded(ClassInterface ifcClassInterface);

	public void modelObjectRemoved(ClassInterface ifcClassInterface);

	/**
	 * The bulk forms pass every affected entity in one call instead of one call each.
	 */
	public void modelObjectsAdded(Collection<ClassInterface> ifcClassInterfaces);

	public void modelObjectsRemoved(Collection<ClassInterface> ifcClassInterfaces);

	public void modelContentChanged();
}
