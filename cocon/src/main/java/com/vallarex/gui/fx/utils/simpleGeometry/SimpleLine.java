/*
 * Mutable holder: the constructor sets the public coordinates, which anyone may then change
 * directly without any check.
 */
package com.vallarex.gui.fx.utils.simpleGeometry;

/**
 * Segment from (x1, y1) to (x2, y2).
 */
public class SimpleLine {
    public double x1;
    public double y1;
    public double x2;
    public double y2;

    public SimpleLine(double x1, double y1, double x2, double y2) {
        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;
    }
}
