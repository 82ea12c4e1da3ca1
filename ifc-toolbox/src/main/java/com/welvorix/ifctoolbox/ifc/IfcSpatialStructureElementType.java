/*
 * Adds no members. It hangs the type under a different parent in each schema:
 * IfcElementType.Ifc2x3 for Ifc2x3 and IfcSpatialElementType.Ifc4 for Ifc4.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.ClassInterface;
import com.welvorix.step.core.CloneableObject;

public interface IfcSpatialStructureElementType extends ClassInterface, CloneableObject, IfcTypeProduct {

	public interface Ifc2x3 extends ClassInterface_Ifc2x3, IfcSpatialStructureElementType, IfcElementType.Ifc2x3 {
	}

	public interface Ifc4 extends ClassInterface_Ifc4, IfcSpatialStructureElementType, IfcSpatialElementType.Ifc4 {
	}
}
