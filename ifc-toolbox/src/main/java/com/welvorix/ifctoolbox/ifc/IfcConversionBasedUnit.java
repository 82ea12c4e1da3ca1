/*
 * Declares the conversion-based unit type as a marker interface, with one sub-interface per schema
 * release that also extends that release's named-unit interface.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.ClassInterface;
import com.welvorix.step.core.CloneableObject;

public interface IfcConversionBasedUnit extends ClassInterface, CloneableObject, IfcNamedUnit {

	public interface Ifc2x3 extends ClassInterface_Ifc2x3, IfcConversionBasedUnit, IfcNamedUnit.Ifc2x3 {
	}

	public interface Ifc4 extends ClassInterface_Ifc4, IfcConversionBasedUnit, IfcNamedUnit.Ifc4 {
	}
}
