/*
 * Declares no members; it only places element component types under element types, once without a
 * schema and once for each of Ifc2x3 and Ifc4.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.ClassInterface;
import com.welvorix.step.core.CloneableObject;

public interface IfcElementComponentType extends ClassInterface, CloneableObject, IfcElementType {

	public interface Ifc2x3 extends ClassInterface_Ifc2x3, IfcElementComponentType, IfcElementType.Ifc2x3 {
	}

	public interface Ifc4 extends ClassInterface_Ifc4, IfcElementComponentType, IfcElementType.Ifc4 {
	}
}
