/*
 * Declares the relationship supertype that the property and type relationships below extend, split
 * into Ifc2x3 and Ifc4 subtypes that add no members.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.ClassInterface;
import com.welvorix.step.core.CloneableObject;

public interface IfcRelDefines extends ClassInterface, CloneableObject, IfcRelationship {

	public interface Ifc2x3 extends ClassInterface_Ifc2x3, IfcRelDefines, IfcRelationship.Ifc2x3 {
	}

	public interface Ifc4 extends ClassInterface_Ifc4, IfcRelDefines, IfcRelationship.Ifc4 {
	}
}
