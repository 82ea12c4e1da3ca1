/*
 * Marker interfaces for texture coordinates; only the Ifc4 variant also extends
 * IfcPresentationItem.Ifc4, which the root interface does not.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.ClassInterface;
import com.welvorix.step.core.CloneableObject;

public interface IfcTextureCoordinate extends ClassInterface, CloneableObject {

	public interface Ifc2x3 extends ClassInterface_Ifc2x3, IfcTextureCoordinate {
	}

	public interface Ifc4 extends ClassInterface_Ifc4, IfcTextureCoordinate, IfcPresentationItem.Ifc4 {
	}
}
