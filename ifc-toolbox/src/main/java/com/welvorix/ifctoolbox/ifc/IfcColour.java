/*
 * Memberless marker interfaces that make colour values usable wherever each schema version expects
 * a fill style selection.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.ClassInterface;
import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.RootInterface;

public interface IfcColour extends CloneableObject, ClassInterface {

	public interface Ifc2x3 extends RootInterface, IfcColour, IfcFillStyleSelect.Ifc2x3 {

	}

	public interface Ifc4 extends RootInterface, IfcColour, IfcFillStyleSelect.Ifc4 {

	}
}
