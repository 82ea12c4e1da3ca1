/*
 * Declares a connection relationship type with no members, with Ifc2x3 and Ifc4 subtypes that only
 * join the matching connects interfaces.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.ClassInterface;
import com.welvorix.step.core.CloneableObject;

public interface IfcRelFillsElement extends ClassInterface, CloneableObject, IfcRelConnects {

	public interface Ifc2x3 extends ClassInterface_Ifc2x3, IfcRelFillsElement, IfcRelConnects.Ifc2x3 {
	}

	public interface Ifc4 extends ClassInterface_Ifc4, IfcRelFillsElement, IfcRelConnects.Ifc4 {
	}
}
