/*
 * Declares the window lining property set type with schema-specific sub-interfaces: the Ifc2x3 one
 * extends IfcPropertySetDefinition.Ifc2x3, while the Ifc4 one extends
 * IfcPreDefinedPropertySet.Ifc4.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.ClassInterface;
import com.welvorix.step.core.CloneableObject;

public interface IfcWindowLiningProperties extends ClassInterface, CloneableObject, IfcPropertySetDefinition {

	public interface Ifc2x3 extends ClassInterface_Ifc2x3, IfcWindowLiningProperties, IfcPropertySetDefinition.Ifc2x3 {
	}

	public interface Ifc4 extends ClassInterface_Ifc4, IfcWindowLiningProperties, IfcPreDefinedPropertySet.Ifc4 {
	}
}
