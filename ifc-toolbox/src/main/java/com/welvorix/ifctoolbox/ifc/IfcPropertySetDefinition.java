/*
 * Declares only a name accessor, narrowed to each schema's label class; the Ifc4 form additionally
 * belongs to a select type.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.ClassInterface;
import com.welvorix.step.core.CloneableObject;

public interface IfcPropertySetDefinition extends ClassInterface, CloneableObject, IfcPropertyDefinition {

	public IfcLabel getName();

	public interface Ifc2x3 extends ClassInterface_Ifc2x3, IfcPropertySetDefinition, IfcPropertyDefinition.Ifc2x3 {

		public IfcLabel.Ifc2x3 getName();
	}

	/**
	 * The extra parent lets Ifc4 definitions stand wherever IfcPropertySetDefinitionSelect.Ifc4 is
	 * expected.
	 */
	public interface Ifc4 extends ClassInterface_Ifc4, IfcPropertySetDefinition, IfcPropertyDefinition.Ifc4, IfcPropertySetDefinitionSelect.Ifc4 {

		public IfcLabel.Ifc4 getName();
	}
}
