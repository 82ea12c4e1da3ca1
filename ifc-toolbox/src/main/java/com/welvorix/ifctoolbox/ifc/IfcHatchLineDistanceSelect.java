/*
 * Marker type for values usable as a hatch line distance, with one empty sub-interface per schema
 * version.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.RootInterface;

public interface IfcHatchLineDistanceSelect extends CloneableObject, RootInterface {
		
	public static interface Ifc2x3 extends IfcHatchLineDistanceSelect, RootInterface {
		
	}
	public static interface Ifc4 extends IfcHatchLineDistanceSelect, RootInterface {
		
	}

}
