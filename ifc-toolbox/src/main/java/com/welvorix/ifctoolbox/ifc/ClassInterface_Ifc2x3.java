package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.ClassInterface;

/**
 * Marks the entity interfaces and instances of the IFC2X3 schema.
 */
public interface ClassInterface_Ifc2x3 extends ClassInterface {

}
