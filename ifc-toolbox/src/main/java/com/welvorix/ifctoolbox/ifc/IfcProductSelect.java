/*
 * Declares a select type that exists only in an Ifc4 variant, which adds RootInterface to the
 * shared type.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.ClassInterface;
import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.RootInterface;

public interface IfcProductSelect extends CloneableObject, ClassInterface {

	public interface Ifc4 extends RootInterface, IfcProductSelect {

	}
}
