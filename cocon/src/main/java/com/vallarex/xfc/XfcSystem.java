package com.vallarex.xfc;

/**
 * Static helpers over IfcSystem (an IfcGroup, so an IfcObject); everything they need is inherited
 * from XfcObject.
 */
public class XfcSystem extends XfcObject {
}
