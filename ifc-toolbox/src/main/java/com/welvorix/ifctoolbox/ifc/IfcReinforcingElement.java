/*
 * Joins reinforcing elements to the element hierarchy, with one member-less sub-interface per
 * schema variant under that variant's component parent.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.ClassInterface;
import com.welvorix.step.core.CloneableObject;

public interface IfcReinforcingElement extends ClassInterface, CloneableObject, IfcElement {

	public interface Ifc2x3 extends ClassInterface_Ifc2x3, IfcReinforcingElement, IfcBuildingElementComponent.Ifc2x3 {
	}

	public interface Ifc4 extends ClassInterface_Ifc4, IfcReinforcingElement, IfcElementComponent.Ifc4 {
	}
}
