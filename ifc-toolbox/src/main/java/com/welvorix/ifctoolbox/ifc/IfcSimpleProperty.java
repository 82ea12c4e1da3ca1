/*
 * Adds no members; it only ties simple properties into each schema's IfcProperty hierarchy through
 * the nested Ifc2x3 and Ifc4 interfaces.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.ClassInterface;
import com.welvorix.step.core.CloneableObject;

public interface IfcSimpleProperty extends ClassInterface, CloneableObject, IfcProperty {

	public interface Ifc2x3 extends ClassInterface_Ifc2x3, IfcSimpleProperty, IfcProperty.Ifc2x3 {
	}

	public interface Ifc4 extends ClassInterface_Ifc4, IfcSimpleProperty, IfcProperty.Ifc4 {
	}
}
