/*
 * Defines a relationship type. Its Ifc2x3 subtype exposes a set of related object definitions and
 * one relating object definition, while its Ifc4 subtype only joins the Ifc4 relationship
 * interface and adds nothing.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.ClassInterface;
import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.SET;

public interface IfcRelDecomposes extends ClassInterface, CloneableObject, IfcRelationship {

	public interface Ifc2x3 extends ClassInterface_Ifc2x3, IfcRelDecomposes, IfcRelationship.Ifc2x3 {

		public SET<IfcObjectDefinition.Ifc2x3> getRelatedObjects();
		public IfcObjectDefinition.Ifc2x3 getRelatingObject();
	}

	public interface Ifc4 extends ClassInterface_Ifc4, IfcRelDecomposes, IfcRelationship.Ifc4 {
	}
}
