/*
 * Declares a property contract exposing a Name, with one subinterface per schema that narrows the
 * return to that schema's identifier type.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.ClassInterface;
import com.welvorix.step.core.CloneableObject;

public interface IfcProperty extends ClassInterface, CloneableObject {

	public IfcIdentifier getName();

	public interface Ifc2x3 extends ClassInterface_Ifc2x3, IfcProperty {

		public IfcIdentifier.Ifc2x3 getName();
	}

	public interface Ifc4 extends ClassInterface_Ifc4, IfcProperty, IfcPropertyAbstraction.Ifc4 {

		public IfcIdentifier.Ifc4 getName();
	}
}
