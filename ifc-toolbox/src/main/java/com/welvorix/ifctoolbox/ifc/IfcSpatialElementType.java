/*
 * Adds no members. It only places spatial element types under IfcTypeProduct, and its Ifc4 form
 * under IfcTypeProduct.Ifc4.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.ClassInterface;
import com.welvorix.step.core.CloneableObject;

public interface IfcSpatialElementType extends ClassInterface, CloneableObject, IfcTypeProduct {

	public interface Ifc4 extends ClassInterface_Ifc4, IfcSpatialElementType, IfcTypeProduct.Ifc4 {
	}
}
