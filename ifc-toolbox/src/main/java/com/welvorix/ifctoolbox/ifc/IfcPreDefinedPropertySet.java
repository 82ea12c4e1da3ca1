/*
 * Declares a property-set definition type that has only an Ifc4 variant, with no members of its
 * own.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.ClassInterface;
import com.welvorix.step.core.CloneableObject;

public interface IfcPreDefinedPropertySet extends ClassInterface, CloneableObject, IfcPropertySetDefinition {

	public interface Ifc4 extends ClassInterface_Ifc4, IfcPreDefinedPropertySet, IfcPropertySetDefinition.Ifc4 {
	}
}
