/*
 * Declares the window panel property set type; its Ifc2x3 interface extends
 * IfcPropertySetDefinition.Ifc2x3, and its Ifc4 interface extends IfcPreDefinedPropertySet.Ifc4.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.ClassInterface;
import com.welvorix.step.core.CloneableObject;

public interface IfcWindowPanelProperties extends ClassInterface, CloneableObject, IfcPropertySetDefinition {

	public interface Ifc2x3 extends ClassInterface_Ifc2x3, IfcWindowPanelProperties, IfcPropertySetDefinition.Ifc2x3 {
	}

	public interface Ifc4 extends ClassInterface_Ifc4, IfcWindowPanelProperties, IfcPreDefinedPropertySet.Ifc4 {
	}
}
