/*
 * Method-less marker whose Ifc4 form joins IfcMaterialSelect.Ifc4 and is extended by the Ifc4
 * layer set usage.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.ClassInterface;
import com.welvorix.step.core.CloneableObject;

public interface IfcMaterialUsageDefinition extends ClassInterface, CloneableObject {

	public interface Ifc4 extends ClassInterface_Ifc4, IfcMaterialUsageDefinition, IfcMaterialSelect.Ifc4 {
	}
}
