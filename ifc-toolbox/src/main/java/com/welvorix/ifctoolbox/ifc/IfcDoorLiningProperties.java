/*
 * Marker type with no members of its own; the Ifc2x3 variant sits under the plain property set
 * definition, while the Ifc4 variant sits under the predefined property set instead.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.ClassInterface;
import com.welvorix.step.core.CloneableObject;

public interface IfcDoorLiningProperties extends ClassInterface, CloneableObject, IfcPropertySetDefinition {

	public interface Ifc2x3 extends ClassInterface_Ifc2x3, IfcDoorLiningProperties, IfcPropertySetDefinition.Ifc2x3 {
	}

	public interface Ifc4 extends ClassInterface_Ifc4, IfcDoorLiningProperties, IfcPreDefinedPropertySet.Ifc4 {
	}
}
