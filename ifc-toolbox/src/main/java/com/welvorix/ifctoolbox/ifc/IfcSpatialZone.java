/*
 * Adds no members and has only an Ifc4 form, which extends IfcSpatialElement.Ifc4.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.ClassInterface;
import com.welvorix.step.core.CloneableObject;

public interface IfcSpatialZone extends ClassInterface, CloneableObject, IfcSpatialElement {

	public interface Ifc4 extends ClassInterface_Ifc4, IfcSpatialZone, IfcSpatialElement.Ifc4 {
	}
}
