/*
 * Adds no members; it only places simple quantities under the general quantity type and under each
 * schema's quantity interface.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.ClassInterface;
import com.welvorix.step.core.CloneableObject;

public interface IfcPhysicalSimpleQuantity extends ClassInterface, CloneableObject, IfcPhysicalQuantity {

	public interface Ifc2x3 extends ClassInterface_Ifc2x3, IfcPhysicalSimpleQuantity, IfcPhysicalQuantity.Ifc2x3 {
	}

	public interface Ifc4 extends ClassInterface_Ifc4, IfcPhysicalSimpleQuantity, IfcPhysicalQuantity.Ifc4 {
	}
}
