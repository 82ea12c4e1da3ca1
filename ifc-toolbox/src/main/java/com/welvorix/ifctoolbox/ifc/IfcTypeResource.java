/*
 * Marks a type object as a resource type; only an Ifc4 variant is defined.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.ClassInterface;
import com.welvorix.step.core.CloneableObject;

public interface IfcTypeResource extends ClassInterface, CloneableObject, IfcTypeObject {

	public interface Ifc4 extends ClassInterface_Ifc4, IfcTypeResource, IfcTypeObject.Ifc4 {
	}
}
