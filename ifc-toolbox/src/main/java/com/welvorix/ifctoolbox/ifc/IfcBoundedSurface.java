/*
 * Groups bounded surfaces under IfcSurface without adding members, so each version sub-interface
 * only joins its own IfcSurface variant.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.ClassInterface;
import com.welvorix.step.core.CloneableObject;

public interface IfcBoundedSurface extends ClassInterface, CloneableObject, IfcSurface {

	public interface Ifc2x3 extends ClassInterface_Ifc2x3, IfcBoundedSurface, IfcSurface.Ifc2x3 {
	}

	public interface Ifc4 extends ClassInterface_Ifc4, IfcBoundedSurface, IfcSurface.Ifc4 {
	}
}
