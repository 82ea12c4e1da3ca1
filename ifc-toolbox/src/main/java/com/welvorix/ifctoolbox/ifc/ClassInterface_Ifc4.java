package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.ClassInterface;

/**
 * Marks the entity interfaces and instances of the IFC4 schema.
 */
public interface ClassInterface_Ifc4 extends ClassInterface {

}
