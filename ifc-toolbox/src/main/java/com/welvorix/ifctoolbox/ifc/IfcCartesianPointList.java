/*
 * Declares a point-list entity type that exists only in the Ifc4 variant and has no members of its
 * own.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.ClassInterface;
import com.welvorix.step.core.CloneableObject;

public interface IfcCartesianPointList extends ClassInterface, CloneableObject, IfcGeometricRepresentationItem {

	public interface Ifc4 extends ClassInterface_Ifc4, IfcCartesianPointList, IfcGeometricRepresentationItem.Ifc4 {
	}
}
