/*
 * Method-less marker whose per-schema forms join the matching IfcValue form, so measure values can
 * be held as values.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.RootInterface;

public interface IfcMeasureValue extends CloneableObject, RootInterface {

	public interface Ifc2x3 extends RootInterface, IfcMeasureValue, IfcValue.Ifc2x3 {

	}

	public interface Ifc4 extends RootInterface, IfcMeasureValue, IfcValue.Ifc4 {

	}
}
