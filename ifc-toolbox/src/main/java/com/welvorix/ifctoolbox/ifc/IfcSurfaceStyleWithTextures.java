/*
 * Declares the textured surface style contract and its IFC2x3 and IFC4 variants; the IFC4 variant
 * is also a presentation item.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.ClassInterface;
import com.welvorix.step.core.CloneableObject;

public interface IfcSurfaceStyleWithTextures extends ClassInterface, CloneableObject {

	public interface Ifc2x3 extends ClassInterface_Ifc2x3, IfcSurfaceStyleWithTextures {
	}

	public interface Ifc4 extends ClassInterface_Ifc4, IfcSurfaceStyleWithTextures, IfcPresentationItem.Ifc4 {
	}
}
