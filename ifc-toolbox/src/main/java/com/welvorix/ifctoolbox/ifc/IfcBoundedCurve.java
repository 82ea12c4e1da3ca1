/*
 * Groups bounded curves under IfcCurve without adding members; each version sub-interface joins
 * the matching IfcCurve variant.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.ClassInterface;
import com.welvorix.step.core.CloneableObject;

public interface IfcBoundedCurve extends ClassInterface, CloneableObject, IfcCurve {

	public interface Ifc2x3 extends ClassInterface_Ifc2x3, IfcBoundedCurve, IfcCurve.Ifc2x3 {
	}

	public interface Ifc4 extends ClassInterface_Ifc4, IfcBoundedCurve, IfcCurve.Ifc4 {
	}
}
