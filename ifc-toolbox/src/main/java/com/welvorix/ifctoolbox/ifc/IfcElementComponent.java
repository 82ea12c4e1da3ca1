/*
 * Marker interfaces only: they place element components in the element hierarchy, with one
 * subinterface per schema, Ifc2x3 and Ifc4, that adds no members of its own.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.ClassInterface;
import com.welvorix.step.core.CloneableObject;

public interface IfcElementComponent extends ClassInterface, CloneableObject, IfcElement {

	public interface Ifc2x3 extends ClassInterface_Ifc2x3, IfcElementComponent, IfcElement.Ifc2x3 {
	}

	public interface Ifc4 extends ClassInterface_Ifc4, IfcElementComponent, IfcElement.Ifc4 {
	}
}
