/*
 * Marker interface for topological representation items; its Ifc2x3 and Ifc4 sub-interfaces tie
 * the shared type to each schema's representation item hierarchy and add no members.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.ClassInterface;
import com.welvorix.step.core.CloneableObject;

public interface IfcTopologicalRepresentationItem extends ClassInterface, CloneableObject, IfcRepresentationItem {

	public interface Ifc2x3 extends ClassInterface_Ifc2x3, IfcTopologicalRepresentationItem, IfcRepresentationItem.Ifc2x3 {
	}

	public interface Ifc4 extends ClassInterface_Ifc4, IfcTopologicalRepresentationItem, IfcRepresentationItem.Ifc4 {
	}
}
