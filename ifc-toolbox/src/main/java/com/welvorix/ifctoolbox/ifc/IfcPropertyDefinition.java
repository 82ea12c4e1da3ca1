/*
 * Groups property definitions under IfcRoot for both schemas; only the Ifc4 variant is also an
 * IfcDefinitionSelect.Ifc4 subtype.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.ClassInterface;
import com.welvorix.step.core.CloneableObject;

public interface IfcPropertyDefinition extends ClassInterface, CloneableObject, IfcRoot {

	public interface Ifc2x3 extends ClassInterface_Ifc2x3, IfcPropertyDefinition, IfcRoot.Ifc2x3 {
	}

	public interface Ifc4 extends ClassInterface_Ifc4, IfcPropertyDefinition, IfcRoot.Ifc4, IfcDefinitionSelect.Ifc4 {
	}
}
