/*
 * Declares the indexed colour map as an IFC4-only presentation item type with no members of its
 * own.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.ClassInterface;
import com.welvorix.step.core.CloneableObject;

public interface IfcIndexedColourMap extends ClassInterface, CloneableObject, IfcPresentationItem {

	public interface Ifc4 extends ClassInterface_Ifc4, IfcIndexedColourMap, IfcPresentationItem.Ifc4 {
	}
}
