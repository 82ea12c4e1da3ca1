/*
 * Declares no members. It only places IfcContext under IfcObjectDefinition, with a matching Ifc4
 * variant.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.ClassInterface;
import com.welvorix.step.core.CloneableObject;

public interface IfcContext extends ClassInterface, CloneableObject, IfcObjectDefinition {

	public interface Ifc4 extends ClassInterface_Ifc4, IfcContext, IfcObjectDefinition.Ifc4 {
	}
}
