/*
 * Declares the association relationship as a shared parent type for both schemas, with nested 2x3
 * and 4 variants and no members of its own.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.ClassInterface;
import com.welvorix.step.core.CloneableObject;

public interface IfcRelAssociates extends ClassInterface, CloneableObject, IfcRelationship {

	public interface Ifc2x3 extends ClassInterface_Ifc2x3, IfcRelAssociates, IfcRelationship.Ifc2x3 {
	}

	public interface Ifc4 extends ClassInterface_Ifc4, IfcRelAssociates, IfcRelationship.Ifc4 {
	}
}
