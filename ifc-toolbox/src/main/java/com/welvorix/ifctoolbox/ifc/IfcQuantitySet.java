/*
 * Declares a quantity set type with only an Ifc4 variant and no attributes or methods of its own.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.ClassInterface;
import com.welvorix.step.core.CloneableObject;

public interface IfcQuantitySet extends ClassInterface, CloneableObject, IfcPropertySetDefinition {

	public interface Ifc4 extends ClassInterface_Ifc4, IfcQuantitySet, IfcPropertySetDefinition.Ifc4 {
	}
}
