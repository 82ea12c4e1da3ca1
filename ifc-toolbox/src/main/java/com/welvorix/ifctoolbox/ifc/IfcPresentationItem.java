/*
 * Declares no members of its own; its nested Ifc4 variant also takes on ClassInterface_Ifc4.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.ClassInterface;
import com.welvorix.step.core.CloneableObject;

public interface IfcPresentationItem  extends ClassInterface, CloneableObject {
    interface Ifc4 extends ClassInterface_Ifc4, IfcPresentationItem{    }
}
