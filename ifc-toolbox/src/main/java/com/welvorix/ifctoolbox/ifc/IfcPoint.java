/*
 * Declares a member-less point supertype for both schema releases, so geometric point entities can
 * be typed as points in either schema.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.ClassInterface;
import com.welvorix.step.core.CloneableObject;

public interface IfcPoint extends ClassInterface, CloneableObject, IfcGeometricRepresentationItem {

	public interface Ifc2x3 extends ClassInterface_Ifc2x3, IfcPoint, IfcGeometricRepresentationItem.Ifc2x3 {
	}

	public interface Ifc4 extends ClassInterface_Ifc4, IfcPoint, IfcGeometricRepresentationItem.Ifc4 {
	}
}
