/*
 * Declares no members. It only ties construction resource types into the IfcTypeResource
 * hierarchy, with a matching Ifc4 variant.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.ClassInterface;
import com.welvorix.step.core.CloneableObject;

public interface IfcConstructionResourceType extends ClassInterface, CloneableObject, IfcTypeResource {

	public interface Ifc4 extends ClassInterface_Ifc4, IfcConstructionResourceType, IfcTypeResource.Ifc4 {
	}
}
