/*
 * Declares the representation item type. Each version narrows the styled-by inverse accessor to
 * its own IfcStyledItem subtype and adds a layer assignment accessor of its own.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.ClassInterface;
import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.SET;

public interface IfcRepresentationItem extends ClassInterface, CloneableObject {

	public SET<? extends IfcStyledItem> getStyledByItem_Inverse();

	public interface Ifc2x3 extends ClassInterface_Ifc2x3, IfcRepresentationItem {

		public SET<IfcPresentationLayerAssignment.Ifc2x3> getLayerAssignments_Inverse();
		public SET<IfcStyledItem.Ifc2x3> getStyledByItem_Inverse();
	}

	public interface Ifc4 extends ClassInterface_Ifc4, IfcRepresentationItem {

		/**
		 * The Ifc4 name is singular, unlike the Ifc2x3 getLayerAssignments_Inverse, so callers
		 * must pick the method by version.
		 */
		public SET<IfcPresentationLayerAssignment.Ifc4> getLayerAssignment_Inverse();
		public SET<IfcStyledItem.Ifc4> getStyledByItem_Inverse();
	}
}
