/*
 * Declares the connection relationship as a schema-neutral parent type with 2x3 and 4 variants and
 * adds no methods to IfcRelationship.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.ClassInterface;
import com.welvorix.step.core.CloneableObject;

public interface IfcRelConnects extends ClassInterface, CloneableObject, IfcRelationship {

	public interface Ifc2x3 extends ClassInterface_Ifc2x3, IfcRelConnects, IfcRelationship.Ifc2x3 {
	}

	public interface Ifc4 extends ClassInterface_Ifc4, IfcRelConnects, IfcRelationship.Ifc4 {
	}
}
