/*
 * Declares the group type, with IFC2x3 and IFC4 subinterfaces each extending the matching version
 * of IfcObject.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.ClassInterface;
import com.welvorix.step.core.CloneableObject;

public interface IfcGroup extends ClassInterface, CloneableObject, IfcObject {

	public interface Ifc2x3 extends ClassInterface_Ifc2x3, IfcGroup, IfcObject.Ifc2x3 {
	}

	public interface Ifc4 extends ClassInterface_Ifc4, IfcGroup, IfcObject.Ifc4 {
	}
}
