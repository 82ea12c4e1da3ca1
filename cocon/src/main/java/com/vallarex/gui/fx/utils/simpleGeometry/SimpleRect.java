/*
 * Mutable holder whose public fields are read and written directly; nothing checks that the width
 * or height is non-negative.
 */
package com.vallarex.gui.fx.utils.simpleGeometry;

/**
 * Rectangle of the plane, given by its corner (x, y) with the smallest coordinates and its size.
 */
public class SimpleRect {
    public double x;
    public double y;
    public double width;
    public double height;

    public SimpleRect(double x, double y, double width, double height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}
