/*
 * Declares a relationship type with no members. Its Ifc2x3 subtype inherits the Ifc2x3 connects
 * interface, while its Ifc4 subtype inherits the Ifc4 decomposes interface.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.ClassInterface;
import com.welvorix.step.core.CloneableObject;

public interface IfcRelProjectsElement extends ClassInterface, CloneableObject, IfcRelationship {

	public interface Ifc2x3 extends ClassInterface_Ifc2x3, IfcRelProjectsElement, IfcRelConnects.Ifc2x3 {
	}

	public interface Ifc4 extends ClassInterface_Ifc4, IfcRelProjectsElement, IfcRelDecomposes.Ifc4 {
	}
}
