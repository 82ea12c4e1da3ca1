/*
 * Groups every unit kind under one marker type per schema, so unit sets can hold mixed units.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.ClassInterface;
import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.RootInterface;

public interface IfcUnit extends CloneableObject, ClassInterface {

	public interface Ifc2x3 extends RootInterface, IfcUnit {

	}

	public interface Ifc4 extends RootInterface, IfcUnit {

	}
}
