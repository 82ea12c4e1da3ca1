/*
 * Marker interface for flow terminal types, split into Ifc2x3 and Ifc4 subinterfaces that each
 * join their schema's base interface and the parent type's matching subinterface.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.ClassInterface;
import com.welvorix.step.core.CloneableObject;

public interface IfcFlowTerminalType extends ClassInterface, CloneableObject, IfcDistributionFlowElementType {

	public interface Ifc2x3 extends ClassInterface_Ifc2x3, IfcFlowTerminalType, IfcDistributionFlowElementType.Ifc2x3 {
	}

	public interface Ifc4 extends ClassInterface_Ifc4, IfcFlowTerminalType, IfcDistributionFlowElementType.Ifc4 {
	}
}
