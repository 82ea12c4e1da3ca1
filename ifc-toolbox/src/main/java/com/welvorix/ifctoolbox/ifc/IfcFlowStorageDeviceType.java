/*
 * Declares the flow storage device type as an interface with no members of its own, with Ifc2x3
 * and Ifc4 forms that each extend the matching distribution flow element type form.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.ClassInterface;
import com.welvorix.step.core.CloneableObject;

public interface IfcFlowStorageDeviceType extends ClassInterface, CloneableObject, IfcDistributionFlowElementType {

	public interface Ifc2x3 extends ClassInterface_Ifc2x3, IfcFlowStorageDeviceType, IfcDistributionFlowElementType.Ifc2x3 {
	}

	public interface Ifc4 extends ClassInterface_Ifc4, IfcFlowStorageDeviceType, IfcDistributionFlowElementType.Ifc4 {
	}
}
