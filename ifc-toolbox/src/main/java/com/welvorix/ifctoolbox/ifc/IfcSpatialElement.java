/*
 * Declares the LongName accessor for spatial elements. The Ifc4 sub-interface narrows its return
 * type to IfcLabel.Ifc4, so Ifc4 callers need no cast.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.ClassInterface;
import com.welvorix.step.core.CloneableObject;

public interface IfcSpatialElement extends ClassInterface, CloneableObject, IfcProduct, IfcObject {

	public IfcLabel getLongName();

	public interface Ifc4 extends ClassInterface_Ifc4, IfcSpatialElement, IfcProduct.Ifc4 {

		public IfcLabel.Ifc4 getLongName();
	}
}
