package com.welvorix.ifc4x3toolbox.ifc4x3;

/**
 * IfcSign of the IFC4X3 toolbox. The program only tests objects against this type.
 */
public interface IfcSign {

}
