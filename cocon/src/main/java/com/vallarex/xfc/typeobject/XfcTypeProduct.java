package com.vallarex.xfc.typeobject;

/**
 * Static helpers over IfcTypeProduct (element types); everything they need is inherited from
 * XfcTypeObject.
 */
public class XfcTypeProduct extends XfcTypeObject {
}
