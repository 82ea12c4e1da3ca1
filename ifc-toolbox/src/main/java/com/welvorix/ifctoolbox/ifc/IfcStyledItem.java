/*
 * Declares the styled-item type as a marker interface over representation items, with one
 * sub-interface per schema release extending that release's representation-item interface.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.ClassInterface;
import com.welvorix.step.core.CloneableObject;

public interface IfcStyledItem extends ClassInterface, CloneableObject, IfcRepresentationItem {

	public interface Ifc2x3 extends ClassInterface_Ifc2x3, IfcStyledItem, IfcRepresentationItem.Ifc2x3 {
	}

	public interface Ifc4 extends ClassInterface_Ifc4, IfcStyledItem, IfcRepresentationItem.Ifc4 {
	}
}
