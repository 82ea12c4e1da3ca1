package com.welvorix.ifc2x3toolbox.ifc2x3;

/**
 * IfcCountMeasure of the IFC2X3-only toolbox. The program names it as a class only.
 */
public interface IfcCountMeasure {

}
