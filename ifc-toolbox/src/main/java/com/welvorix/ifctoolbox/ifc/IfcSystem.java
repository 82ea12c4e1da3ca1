/*
 * Declares the system group type and its Ifc4 view, adding no members beyond those inherited.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.ClassInterface;
import com.welvorix.step.core.CloneableObject;

public interface IfcSystem extends ClassInterface, CloneableObject, IfcGroup {

	public interface Ifc4 extends ClassInterface_Ifc4, IfcSystem, IfcGroup.Ifc4 {
	}
}
