package com.vallarex.xfc;

/**
 * Static helpers over IfcProduct (elements and spatial structure elements); everything they need
 * is inherited from XfcObject.
 */
public class XfcProduct extends XfcObject {
}
