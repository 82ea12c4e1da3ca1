/*
 * Mutable holder whose public coordinates are read and written directly.
 */
package com.vallarex.gui.fx.utils.simpleGeometry;

/**
 * Point of the plane.
 */
public class SimplePoint {
    public double x;
    public double y;

    public SimplePoint(double x, double y) {
        this.x = x;
        this.y = y;
    }
}
