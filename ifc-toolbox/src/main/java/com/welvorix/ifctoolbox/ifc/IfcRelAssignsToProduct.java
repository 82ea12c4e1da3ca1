/*
 * Declares the product-assignment relationship type with 2x3 and 4 schema variants and adds no
 * members beyond those of its parent types.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.ClassInterface;
import com.welvorix.step.core.CloneableObject;

public interface IfcRelAssignsToProduct extends ClassInterface, CloneableObject, IfcRelAssigns {

	public interface Ifc2x3 extends ClassInterface_Ifc2x3, IfcRelAssignsToProduct, IfcRelAssigns.Ifc2x3 {
	}

	public interface Ifc4 extends ClassInterface_Ifc4, IfcRelAssignsToProduct, IfcRelAssigns.Ifc4 {
	}
}
