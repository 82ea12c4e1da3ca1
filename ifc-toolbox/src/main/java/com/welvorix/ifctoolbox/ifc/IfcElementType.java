/*
 * Declares the element-type interface, which adds a getter for the association relationships that
 * point back at a type. The Ifc2x3 and Ifc4 sub-interfaces narrow that set to their own schema's
 * relationship type.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.ClassInterface;
import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.SET;

public interface IfcElementType extends ClassInterface, CloneableObject, IfcTypeProduct {

	public SET<? extends IfcRelAssociates> getHasAssociations_Inverse();

	public interface Ifc2x3 extends ClassInterface_Ifc2x3, IfcElementType, IfcTypeProduct.Ifc2x3 {

		public SET<IfcRelAssociates.Ifc2x3> getHasAssociations_Inverse();
	}

	public interface Ifc4 extends ClassInterface_Ifc4, IfcElementType, IfcTypeProduct.Ifc4 {

		public SET<IfcRelAssociates.Ifc4> getHasAssociations_Inverse();
	}
}
