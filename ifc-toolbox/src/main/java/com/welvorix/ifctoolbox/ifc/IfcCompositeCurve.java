/*
 * Declares the composite curve as a cloneable class type that is a bounded curve, with empty
 * Ifc2x3 and Ifc4 subinterfaces tied to each version's bounded curve.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.ClassInterface;
import com.welvorix.step.core.CloneableObject;

public interface IfcCompositeCurve extends ClassInterface, CloneableObject, IfcBoundedCurve {

	public interface Ifc2x3 extends ClassInterface_Ifc2x3, IfcCompositeCurve, IfcBoundedCurve.Ifc2x3 {
	}

	public interface Ifc4 extends ClassInterface_Ifc4, IfcCompositeCurve, IfcBoundedCurve.Ifc4 {
	}
}
