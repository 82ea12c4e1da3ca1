/*
 * Marker interface with a nested Ifc4 subtype; it declares no methods and only combines
 * CloneableObject and RootInterface.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.RootInterface;

public interface IfcBendingParameterSelect extends CloneableObject, RootInterface {

	public interface Ifc4 extends RootInterface, IfcBendingParameterSelect {

	}
}
