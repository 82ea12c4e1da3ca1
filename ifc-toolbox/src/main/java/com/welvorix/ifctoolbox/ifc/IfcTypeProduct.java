/*
 * Marks a type object as a product type in both schemas; in Ifc4 it can also stand wherever an
 * IfcProductSelect is accepted.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.ClassInterface;
import com.welvorix.step.core.CloneableObject;

public interface IfcTypeProduct extends ClassInterface, CloneableObject, IfcTypeObject {

	public interface Ifc2x3 extends ClassInterface_Ifc2x3, IfcTypeProduct, IfcTypeObject.Ifc2x3 {
	}

	public interface Ifc4 extends ClassInterface_Ifc4, IfcTypeProduct, IfcTypeObject.Ifc4, IfcProductSelect.Ifc4 {
	}
}
