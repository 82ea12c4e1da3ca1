/*
 * Declares the connection-with-realizing-elements relationship beneath the element-connection
 * type, with 2x3 and 4 variants; only the type hierarchy is defined, with no members.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.ClassInterface;
import com.welvorix.step.core.CloneableObject;

public interface IfcRelConnectsWithRealizingElements extends ClassInterface, CloneableObject, IfcRelConnectsElements {

	public interface Ifc2x3 extends ClassInterface_Ifc2x3, IfcRelConnectsWithRealizingElements, IfcRelConnectsElements.Ifc2x3 {
	}

	public interface Ifc4 extends ClassInterface_Ifc4, IfcRelConnectsWithRealizingElements, IfcRelConnectsElements.Ifc4 {
	}
}
