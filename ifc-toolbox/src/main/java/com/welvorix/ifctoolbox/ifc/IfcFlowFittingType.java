/*
 * Declares the flow fitting type entity as a marker interface, with Ifc2x3 and Ifc4 variants that
 * each also extend that schema's distribution flow element type.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.ClassInterface;
import com.welvorix.step.core.CloneableObject;

public interface IfcFlowFittingType extends ClassInterface, CloneableObject, IfcDistributionFlowElementType {

	public interface Ifc2x3 extends ClassInterface_Ifc2x3, IfcFlowFittingType, IfcDistributionFlowElementType.Ifc2x3 {
	}

	public interface Ifc4 extends ClassInterface_Ifc4, IfcFlowFittingType, IfcDistributionFlowElementType.Ifc4 {
	}
}
