/*
 * Declares the space boundary relationship type, with one subtype per schema version that extends
 * the same version of IfcRelConnects.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.ClassInterface;
import com.welvorix.step.core.CloneableObject;

public interface IfcRelSpaceBoundary extends ClassInterface, CloneableObject, IfcRelConnects {

	public interface Ifc2x3 extends ClassInterface_Ifc2x3, IfcRelSpaceBoundary, IfcRelConnects.Ifc2x3 {
	}

	public interface Ifc4 extends ClassInterface_Ifc4, IfcRelSpaceBoundary, IfcRelConnects.Ifc4 {
	}
}
