/*
 * Declares a relationship type with no members of its own. Its Ifc2x3 and Ifc4 subtypes only
 * combine the matching schema marker and connects interfaces.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.ClassInterface;
import com.welvorix.step.core.CloneableObject;

public interface IfcRelCoversBldgElements extends ClassInterface, CloneableObject, IfcRelConnects {

	public interface Ifc2x3 extends ClassInterface_Ifc2x3, IfcRelCoversBldgElements, IfcRelConnects.Ifc2x3 {
	}

	public interface Ifc4 extends ClassInterface_Ifc4, IfcRelCoversBldgElements, IfcRelConnects.Ifc4 {
	}
}
