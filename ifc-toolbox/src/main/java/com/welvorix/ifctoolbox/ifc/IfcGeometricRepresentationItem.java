/*
 * Declares the geometric representation item type, with separate IFC2x3 and IFC4 subinterfaces
 * that each extend the matching version of IfcRepresentationItem.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.ClassInterface;
import com.welvorix.step.core.CloneableObject;

public interface IfcGeometricRepresentationItem extends ClassInterface, CloneableObject, IfcRepresentationItem {

	public interface Ifc2x3 extends ClassInterface_Ifc2x3, IfcGeometricRepresentationItem, IfcRepresentationItem.Ifc2x3 {
	}

	public interface Ifc4 extends ClassInterface_Ifc4, IfcGeometricRepresentationItem, IfcRepresentationItem.Ifc4 {
	}
}
