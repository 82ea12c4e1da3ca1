/*
 * Member-less marker interfaces that place placements under geometric representation items in both
 * the Ifc2x3 and Ifc4 variants.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.ClassInterface;
import com.welvorix.step.core.CloneableObject;

public interface IfcPlacement extends ClassInterface, CloneableObject, IfcGeometricRepresentationItem {

	public interface Ifc2x3 extends ClassInterface_Ifc2x3, IfcPlacement, IfcGeometricRepresentationItem.Ifc2x3 {
	}

	public interface Ifc4 extends ClassInterface_Ifc4, IfcPlacement, IfcGeometricRepresentationItem.Ifc4 {
	}
}
