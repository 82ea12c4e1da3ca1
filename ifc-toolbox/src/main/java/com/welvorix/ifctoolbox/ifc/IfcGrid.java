/*
 * Declares the grid product type, with IFC2x3 and IFC4 subinterfaces each extending the matching
 * version of IfcProduct.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.ClassInterface;
import com.welvorix.step.core.CloneableObject;

public interface IfcGrid extends ClassInterface, CloneableObject, IfcProduct, IfcObject {

	public interface Ifc2x3 extends ClassInterface_Ifc2x3, IfcGrid, IfcProduct.Ifc2x3 {
	}

	public interface Ifc4 extends ClassInterface_Ifc4, IfcGrid, IfcProduct.Ifc4 {
	}
}
