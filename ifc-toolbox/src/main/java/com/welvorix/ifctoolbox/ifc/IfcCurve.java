/*
 * Marker interface grouping curve entities into Ifc2x3 and Ifc4 sub-interfaces that inherit the
 * matching IfcGeometricRepresentationItem flavour; it adds no members.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.ClassInterface;
import com.welvorix.step.core.CloneableObject;

public interface IfcCurve extends ClassInterface, CloneableObject, IfcGeometricRepresentationItem {

	public interface Ifc2x3 extends ClassInterface_Ifc2x3, IfcCurve, IfcGeometricRepresentationItem.Ifc2x3 {
	}

	public interface Ifc4 extends ClassInterface_Ifc4, IfcCurve, IfcGeometricRepresentationItem.Ifc4 {
	}
}
