/*
 * Places reinforcing element types under the component type hierarchy, with a single Ifc4
 * sub-interface.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.ClassInterface;
import com.welvorix.step.core.CloneableObject;

public interface IfcReinforcingElementType extends ClassInterface, CloneableObject, IfcElementComponentType {

	public interface Ifc4 extends ClassInterface_Ifc4, IfcReinforcingElementType, IfcElementComponentType.Ifc4 {
	}
}
