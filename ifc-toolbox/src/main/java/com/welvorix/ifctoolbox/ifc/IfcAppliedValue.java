/*
 * Declares the applied-value entity only for Ifc4, where it also counts as an Ifc4 metric value
 * select.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.ClassInterface;
import com.welvorix.step.core.CloneableObject;

public interface IfcAppliedValue extends ClassInterface, CloneableObject {

	public interface Ifc4 extends ClassInterface_Ifc4, IfcAppliedValue, IfcMetricValueSelect.Ifc4 {
	}
}
