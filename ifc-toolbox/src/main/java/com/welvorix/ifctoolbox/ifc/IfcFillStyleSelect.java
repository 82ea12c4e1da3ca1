/*
 * Marker type for fill style values, with empty Ifc2x3 and Ifc4 subinterfaces for tagging per
 * schema.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.ClassInterface;
import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.RootInterface;

public interface IfcFillStyleSelect extends CloneableObject, ClassInterface {

	public interface Ifc2x3 extends RootInterface, IfcFillStyleSelect {

	}

	public interface Ifc4 extends RootInterface, IfcFillStyleSelect {

	}
}
