/*
 * Adds no members of its own; these interfaces only place the type under
 * IfcDistributionFlowElementType for each schema version.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.ClassInterface;
import com.welvorix.step.core.CloneableObject;

public interface IfcFlowControllerType extends ClassInterface, CloneableObject, IfcDistributionFlowElementType {

	public interface Ifc2x3 extends ClassInterface_Ifc2x3, IfcFlowControllerType, IfcDistributionFlowElementType.Ifc2x3 {
	}

	public interface Ifc4 extends ClassInterface_Ifc4, IfcFlowControllerType, IfcDistributionFlowElementType.Ifc4 {
	}
}
