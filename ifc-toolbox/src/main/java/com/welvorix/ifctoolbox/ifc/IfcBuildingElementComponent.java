/*
 * Groups the element and building element types for components, and its Ifc2x3 variant adds the
 * Ifc2x3 base interfaces on top of that.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.ClassInterface;
import com.welvorix.step.core.CloneableObject;

public interface IfcBuildingElementComponent extends ClassInterface, CloneableObject, IfcBuildingElement, IfcElement {

	public interface Ifc2x3 extends ClassInterface_Ifc2x3, IfcBuildingElementComponent, IfcBuildingElement.Ifc2x3 {
	}
}
