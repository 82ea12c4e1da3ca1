/*
 * Declares the unit-type accessor for named units; each nested interface narrows getUnitType to
 * its own release's IfcUnitEnum variant, so callers need no cast.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.ClassInterface;
import com.welvorix.step.core.CloneableObject;

public interface IfcNamedUnit extends ClassInterface, CloneableObject {

	public IfcUnitEnum getUnitType();

	public interface Ifc2x3 extends ClassInterface_Ifc2x3, IfcNamedUnit, IfcUnit.Ifc2x3 {

		public IfcUnitEnum.Ifc2x3 getUnitType();
	}

	public interface Ifc4 extends ClassInterface_Ifc4, IfcNamedUnit, IfcUnit.Ifc4 {

		public IfcUnitEnum.Ifc4 getUnitType();
	}
}
