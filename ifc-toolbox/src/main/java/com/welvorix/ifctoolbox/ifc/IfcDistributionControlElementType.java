/*
 * Declares the marker type for distribution control element types and its Ifc2x3 and Ifc4
 * variants, each also extending the matching IfcDistributionElementType variant and schema class
 * interface.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.ClassInterface;
import com.welvorix.step.core.CloneableObject;

public interface IfcDistributionControlElementType extends ClassInterface, CloneableObject, IfcDistributionElementType {

	public interface Ifc2x3 extends ClassInterface_Ifc2x3, IfcDistributionControlElementType, IfcDistributionElementType.Ifc2x3 {
	}

	public interface Ifc4 extends ClassInterface_Ifc4, IfcDistributionControlElementType, IfcDistributionElementType.Ifc4 {
	}
}
