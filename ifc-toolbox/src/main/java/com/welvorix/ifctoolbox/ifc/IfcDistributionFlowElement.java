/*
 * Places distribution flow elements under distribution elements for each schema version, adding no
 * members, so implementations inherit every contract from their parents.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.ClassInterface;
import com.welvorix.step.core.CloneableObject;

public interface IfcDistributionFlowElement extends ClassInterface, CloneableObject, IfcDistributionElement {

	public interface Ifc2x3 extends ClassInterface_Ifc2x3, IfcDistributionFlowElement, IfcDistributionElement.Ifc2x3 {
	}

	public interface Ifc4 extends ClassInterface_Ifc4, IfcDistributionFlowElement, IfcDistributionElement.Ifc4 {
	}
}
