/*
 * Places distribution flow element types under IfcDistributionElementType for each schema version,
 * adding no members, so implementations meet the matching parent contract.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.ClassInterface;
import com.welvorix.step.core.CloneableObject;

public interface IfcDistributionFlowElementType extends ClassInterface, CloneableObject, IfcDistributionElementType {

	public interface Ifc2x3 extends ClassInterface_Ifc2x3, IfcDistributionFlowElementType, IfcDistributionElementType.Ifc2x3 {
	}

	public interface Ifc4 extends ClassInterface_Ifc4, IfcDistributionFlowElementType, IfcDistributionElementType.Ifc4 {
	}
}
