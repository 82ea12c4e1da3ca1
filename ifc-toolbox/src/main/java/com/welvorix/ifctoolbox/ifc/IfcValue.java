/*
 * Marks types that can serve as a value in each schema flavour; the Ifc4 form also counts as an
 * applied-value select and a metric-value select.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.RootInterface;

public interface IfcValue extends CloneableObject, RootInterface {

	public interface Ifc2x3 extends RootInterface, IfcValue {

	}

	public interface Ifc4 extends RootInterface, IfcValue, IfcAppliedValueSelect.Ifc4, IfcMetricValueSelect.Ifc4 {

	}
}
