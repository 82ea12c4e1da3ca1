/*
 * Version-specific marker interfaces for an IFC application entity, adding no members beyond
 * ClassInterface and CloneableObject.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.ClassInterface;
import com.welvorix.step.core.CloneableObject;

public interface IfcApplication extends ClassInterface, CloneableObject {

	public interface Ifc2x3 extends ClassInterface_Ifc2x3, IfcApplication {
	}

	public interface Ifc4 extends ClassInterface_Ifc4, IfcApplication {
	}
}
