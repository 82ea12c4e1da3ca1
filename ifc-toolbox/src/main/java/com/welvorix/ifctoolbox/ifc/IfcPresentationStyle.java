/*
 * Declares a presentation style exposing a name, and each variant narrows getName to return its
 * own IfcLabel variant.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.ClassInterface;
import com.welvorix.step.core.CloneableObject;

/**
 * Code holding the common type gets a plain IfcLabel, while code holding a variant gets the
 * narrowed label with no cast.
 */
public interface IfcPresentationStyle extends ClassInterface, CloneableObject {

	public IfcLabel getName();

	public interface Ifc2x3 extends ClassInterface_Ifc2x3, IfcPresentationStyle {

		public IfcLabel.Ifc2x3 getName();
	}

	public interface Ifc4 extends ClassInterface_Ifc4, IfcPresentationStyle {

		public IfcLabel.Ifc4 getName();
	}
}
