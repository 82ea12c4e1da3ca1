/*
 * Declares a select type with empty Ifc2x3 and Ifc4 variants that members of the select can
 * implement.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.RootInterface;

public interface IfcPresentationStyleSelect extends CloneableObject, RootInterface {

	public interface Ifc2x3 extends RootInterface, IfcPresentationStyleSelect {

	}

	public interface Ifc4 extends RootInterface, IfcPresentationStyleSelect {

	}
}
