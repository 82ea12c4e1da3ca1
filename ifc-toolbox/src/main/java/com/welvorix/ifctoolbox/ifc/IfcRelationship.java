/*
 * Declares the relationship base type, which splits into Ifc2x3 and Ifc4 subtypes that each extend
 * the matching IfcRoot version.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.ClassInterface;
import com.welvorix.step.core.CloneableObject;

public interface IfcRelationship extends ClassInterface, CloneableObject, IfcRoot {

	public interface Ifc2x3 extends ClassInterface_Ifc2x3, IfcRelationship, IfcRoot.Ifc2x3 {
	}

	public interface Ifc4 extends ClassInterface_Ifc4, IfcRelationship, IfcRoot.Ifc4 {
	}
}
