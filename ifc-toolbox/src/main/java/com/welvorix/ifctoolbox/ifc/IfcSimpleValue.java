/*
 * Declares no members; the nested Ifc2x3 and Ifc4 interfaces only place simple values under each
 * schema's IfcValue hierarchy.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.RootInterface;

public interface IfcSimpleValue extends CloneableObject, RootInterface {

	public interface Ifc2x3 extends RootInterface, IfcSimpleValue, IfcValue.Ifc2x3 {

	}

	public interface Ifc4 extends RootInterface, IfcSimpleValue, IfcValue.Ifc4 {

	}
}
