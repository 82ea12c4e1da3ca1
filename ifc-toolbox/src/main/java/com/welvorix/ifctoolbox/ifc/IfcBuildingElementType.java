/*
 * Groups both schema branches of building element types under one parent and requires implementers
 * to provide setName with a schema-neutral IfcLabel.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.ClassInterface;
import com.welvorix.step.core.CloneableObject;

public interface IfcBuildingElementType extends ClassInterface, CloneableObject, IfcElementType {

	public void setName(IfcLabel value);

	public interface Ifc2x3 extends ClassInterface_Ifc2x3, IfcBuildingElementType, IfcElementType.Ifc2x3 {
	}

	public interface Ifc4 extends ClassInterface_Ifc4, IfcBuildingElementType, IfcElementType.Ifc4 {
	}
}
