/*
 * Draws schematic fill patterns for building materials into a rectangle on a JavaFX canvas.
 * sketchMaterial reads a material's thermal conductivity, density, heat capacity and wood ratio,
 * then picks one pattern: an outline only, a sinusoid, a grid of circles, single or crossed
 * hatches, or a filled rectangle. The spacing and size of each pattern are scaled from the density
 * or the conductivity. Hatches are built as long lines through the rectangle's centre and then
 * clipped to the rectangle by clipLine and computeRegionCode. The three angle fields are shared
 * mutable state: each sketchMaterial call that reaches a hatch branch flips the sign of that
 * tier's angle, so successive calls alternate the hatch direction.
 */
package com.vallarex.gui.fx.utils.sketchMaker;

import com.vallarex.model.library.ILiMaterial;

import javafx.scene.canvas.GraphicsContext;
import javafx.scene.image.Image;
import javafx.scene.paint.Color;

public class CoSketch {

    /**
     * Conductivity threshold below which a material is drawn as insulation. It is checked before
     * any density tier, so a dense insulator still takes the insulation branch.
     */
    static final float MAX_INSULATION_THERM_COND = 0.08f;
    /**
     * Density tier limits in kg/m3. Each density branch compares against one of these or against a
     * fraction of the light limit, such as 250 and 450 for the light one.
     */
    static final float MAX_LIGHT_DENS = 400; //kg/m3
    static final float MAX_MEDIUM_DENS = 1200; //kg/m3
    static final float MAX_HIGHT_DENS = 1800; //kg/m3
    static final float MAX_VERY_HIGHT_DENS = 3000; //kg/m3
    /**
     * Hatch angles in degrees, one per density tier. They are not final because sketchMaterial
     * negates the matching one on every hatch drawing, so each alternates between 45 and -45 and
     * is shared by all callers.
     */
    static double INVERTABLE_ANGLE_MAX_MEDIUM_DENS = 45;
    static double INVERTABLE_ANGLE_MAX_HIGHT_DENS = 45;
    static double INVERTABLE_ANGLE_MAX_VERY_HIGHT_DENS = 45;

    /**
     * Chooses a pattern from the material's properties and draws it into the given rectangle, and
     * a null material draws nothing. Branches are tested in order, so the first matching rule
     * wins.
     */
    public static void sketchMaterial (ILiMaterial material, GraphicsContext gc, double rectX, double rectY, double rectWidth, double rectHeight,
                                       Color strokeColor, double strokeWidth, Color fillColor) {
        if (material != null) {
            Float thermalCond = material.getThermalConductivity();
            Float density = material.getAverageDensity();
            Float heatCapacity = material.getSpecificHeatCapacity();
            Float woodRatio = material.getWoodRatio();
            // Saving here and restoring at the end keeps the stroke, fill and line width set by
            // the pattern methods from leaking into the caller's later drawing.
            gc.save();
            // A missing or non-positive conductivity, density or heat capacity draws nothing. A
            // density under 2 is treated as gas and gets only the outline with a transparent fill.
            if (thermalCond == null || thermalCond <= 0 || density == null || density <= 0 || heatCapacity == null || heatCapacity <= 0) {
                //no dessin
            } else if (density < 2) {
                //gas dessin
                sketchRectangle(gc, rectX, rectY, rectWidth, rectHeight, strokeColor, strokeWidth, Color.TRANSPARENT);
            } else if (thermalCond < MAX_INSULATION_THERM_COND) {//insulation dessin
                // Light insulation up to 250 kg/m3 gets a sinusoid whose wave count grows as
                // conductivity falls. At conductivity 0.04, 0.08/0.04*8 gives 16, which
                // sketchSinusoid draws as 16 half-waves.
                if (density <= MAX_LIGHT_DENS*0.625f) {
                    double oscillationsNumber = (MAX_INSULATION_THERM_COND/thermalCond)*8;
                    sketchSinusoid(gc, rectX, rectY, rectWidth, rectHeight, oscillationsNumber, strokeColor, strokeWidth);
                } else {
                    // Denser insulation gets filled circles. The diameter shrinks as density grows
                    // and is capped at 10, while the spacing grows: density 500 gives diameter 8
                    // and offset 18.75.
                    double diameter = MAX_LIGHT_DENS / density * 10;
                    if (diameter > 10) diameter = 10;
                    double offset = (density / MAX_LIGHT_DENS) * 15;
                    sketchCircles(gc, rectX, rectY, rectWidth, rectHeight, diameter, offset, strokeColor, strokeWidth, fillColor);
                }
            } else if (density <= MAX_LIGHT_DENS*1.125f) {
                // Non-insulating materials up to 450 kg/m3 get hollow circles spaced wider than in
                // the insulation case. Density 300 gives 13.3, capped to a diameter of 10, and an
                // offset of 15.
                double diameter = MAX_LIGHT_DENS / density * 10;
                if (diameter > 10) diameter = 10;
                double offset = (density / MAX_LIGHT_DENS) * 20;
                sketchCircles(gc, rectX, rectY, rectWidth, rectHeight, diameter, offset, strokeColor, strokeWidth, Color.TRANSPARENT);
            } else if (density <= MAX_MEDIUM_DENS) {
                // Medium-density material that is at least 95% wood is drawn as a solid filled
                // rectangle instead of hatches.
                if (woodRatio != null && woodRatio >= 0.95) {//bois dessin
                    sketchRectangle(gc, rectX, rectY, rectWidth, rectHeight, strokeColor, strokeWidth, fillColor);
                } else {
                    // Negating the shared angle before use means each call flips the hatch
                    // direction. The offset scales with density, so 600 kg/m3 gives 7.5.
                    INVERTABLE_ANGLE_MAX_MEDIUM_DENS*=(-1.);
                    double offset = (density / MAX_MEDIUM_DENS) * 15;
                    sketchHatches(gc, rectX, rectY, rectWidth, rectHeight, INVERTABLE_ANGLE_MAX_MEDIUM_DENS, offset, strokeColor, strokeWidth);
                }
            } else if (density <= MAX_HIGHT_DENS) {
                // Material up to 1800 kg/m3 gets crossed hatches, again flipping this tier's angle
                // on each call. The offset is density/1800*15, so 1500 gives 12.5.
                INVERTABLE_ANGLE_MAX_HIGHT_DENS*=(-1.);
                double offset = (density / MAX_HIGHT_DENS) * 15;
                sketchDoubleHatches(gc, rectX, rectY, rectWidth, rectHeight, INVERTABLE_ANGLE_MAX_HIGHT_DENS, offset, strokeColor, strokeWidth);
            } else if (density <= MAX_VERY_HIGHT_DENS) {
                INVERTABLE_ANGLE_MAX_VERY_HIGHT_DENS*=(-1.);
                // The very dense tier uses a smaller factor of 7, so spacing runs from about 4.2
                // just above 1800 up to 7 at 3000.
                double offset = (density / MAX_VERY_HIGHT_DENS) * 7; //max--> 7
                sketchDoubleHatches(gc, rectX, rectY, rectWidth, rectHeight, INVERTABLE_ANGLE_MAX_VERY_HIGHT_DENS, offset, strokeColor, strokeWidth);
            } else { //metal
                // Anything above 3000 kg/m3 is drawn as a filled rectangle.
                sketchRectangle(gc, rectX, rectY, rectWidth, rectHeight, strokeColor, strokeWidth, fillColor);
            }
        }
        gc.restore();
    }

    public static void sketchSinusoid(GraphicsContext gc, double rectX, double rectY, double rectWidth, double rectHeight,
                                      double oscillationsNumber, Color strokeColor, double strokeWidth) {
        gc.setStroke(strokeColor);
        gc.setLineWidth(strokeWidth);

        // Calculate the amplitude and frequency of the sinusoid wave
        double amplitude = rectHeight / 2.0;
        // The frequency makes the sine argument run from 0 to oscillationsNumber times pi across
        // the width. That gives oscillationsNumber half-waves, each spanning the full height.
        double frequency = oscillationsNumber * Math.PI / rectWidth;

        // Calculate the y-coordinate of the center of the rectangle
        double centerY = rectY + rectHeight / 2.0;

        // Draw the sinusoid wave within the rectangle
        gc.beginPath();
        // Samples one point per unit of x. The first sample starts the path with moveTo and the
        // rest extend it, so a single stroke draws the whole curve.
        for (double x = 0; x <= rectWidth; x += 1) {
            double screenX = rectX + x;
            double screenY = centerY - amplitude * Math.sin(frequency * x);
            if (x == 0) {
                gc.moveTo(screenX, screenY);
            } else {
                gc.lineTo(screenX, screenY);
            }
        }
        gc.stroke();
    }

    public static void sketchRectangle(GraphicsContext gc, double rectX, double rectY, double rectWidth, double rectHeight, Color strokeColor, double strokeWidth, Color fillColor) {
        gc.setStroke(strokeColor);
        gc.setLineWidth(strokeWidth);
        // Draw the rectangle border
        gc.strokeRect(rectX, rectY, rectWidth, rectHeight);

        // Fill the rectangle
        gc.setFill(fillColor);
        // The fill is painted after the border, so an opaque fillColor covers the inner half of
        // the stroke, which is centred on the edge.
        gc.fillRect(rectX, rectY, rectWidth, rectHeight);
    }

    public static void sketchRail(GraphicsContext gc, double rectX, double rectY, double rectWidth, double rectHeight,
                                  Color strokeColor, double strokeWidth, Color fillColor) {
        // A null fillColor skips filling and leaves only the outline.
        if (fillColor != null) {
            // Fill the shape
            gc.setFill(fillColor);
            gc.fillRect(rectX, rectY, rectWidth, rectHeight);
        }

        // Draw the border
        gc.setStroke(strokeColor);
        gc.setLineWidth(strokeWidth);

        // The top, right and bottom edges are drawn whole, but the left edge only as its top and
        // bottom fifths, leaving a gap in the middle. A height of 50 gives two 10-unit stubs.
        gc.strokeLine(rectX, rectY+rectHeight/5, rectX, rectY);
        gc.strokeLine(rectX, rectY, rectX+rectWidth, rectY);
        gc.strokeLine(rectX+rectWidth, rectY, rectX+rectWidth, rectY+rectHeight);
        gc.strokeLine(rectX+rectWidth, rectY+rectHeight, rectX, rectY+rectHeight);
        gc.strokeLine(rectX, rectY+rectHeight-rectHeight/5, rectX, rectY+rectHeight);
    }
    public static void sketchImage (GraphicsContext gc, Image image,
            double rectX, double rectY, double rectWidth, double rectHeight) {
        gc.drawImage(image, rectX, rectY, rectWidth, rectHeight);
    }

    public static void sketchSingleCross (GraphicsContext gc, double rectX, double rectY, double rectWidth, double rectHeight, Color strokeColor, double strokeWidth) {
        gc.setStroke(strokeColor);
        gc.setLineWidth(strokeWidth);
        gc.strokeLine(rectX, rectY, rectX + rectWidth, rectY + rectHeight);
        gc.strokeLine(rectX, rectY + rectHeight, rectX + rectWidth, rectY);
    }

    public static void sketchDiagonalCrosses(GraphicsContext gc, double rectX, double rectY, double rectWidth, double rectHeight,
                                             double sideSize, double offset, Color strokeColor, double strokeWidth) {
        // Draws an X of width sideSize at each grid centre. Centres start half an offset in from
        // the left and top edges, then step by offset while they are below the far edge minus half
        // an offset. For example, width 100 and offset 20 give x at 10, 30, 50 and 70. The offset
        // must be positive for the loops to advance.
        double halfSize = sideSize / 2;
        double halfOffset = offset / 2;
        gc.setStroke(strokeColor);
        gc.setLineWidth(strokeWidth);
        // Draw the cross shapes within the rectangle bounds
        for (double x = rectX + halfOffset; x < rectX + rectWidth - halfOffset; x += offset) {
            for (double y = rectY + halfOffset; y < rectY + rectHeight - halfOffset; y += offset) {
                gc.moveTo(x, y);
                gc.strokeLine(x - halfSize, y - halfSize, x + halfSize, y + halfSize);
                gc.strokeLine(x - halfSize, y + halfSize, x + halfSize, y - halfSize);
            }
        }
    }

    public static void sketchStraightCrosses(GraphicsContext gc, double rectX, double rectY, double rectWidth, double rectHeight,
                                       double sideSize, double offset, Color strokeColor, double strokeWidth) {
        // Uses the same grid as sketchDiagonalCrosses, but each cross is one horizontal and one
        // vertical stroke of length sideSize.
        double halfSize = sideSize / 2;
        double halfOffset = offset / 2;
        gc.setStroke(strokeColor);
        gc.setLineWidth(strokeWidth);
        // Draw the cross shapes within the rectangle bounds
        for (double x = rectX + halfOffset; x < rectX + rectWidth - halfOffset; x += offset) {
            for (double y = rectY + halfOffset; y < rectY + rectHeight - halfOffset; y += offset) {
                gc.moveTo(x - halfSize, y + halfSize);
                gc.strokeLine(x - halfSize, y, x + halfSize, y);
                gc.strokeLine(x, y - halfSize, x, y + halfSize);
            }
        }
    }

    public static void sketchSquares(GraphicsContext gc, double rectX, double rectY, double rectWidth, double rectHeight,
                                         double sideSize, double offset, Color strokeColor, double strokeWidth, Color fillColor) {
        // Uses the same grid, with a square of side sideSize outlined and then filled at each
        // centre. When sideSize exceeds offset, the squares overlap and can cross the rectangle's
        // edges.
        double halfSide = sideSize / 2;
        double halfOffset = offset / 2;
        gc.setStroke(strokeColor);
        gc.setLineWidth(strokeWidth);
        gc.setFill(fillColor);
        for (double x = rectX + halfOffset; x < rectX + rectWidth - halfOffset; x += offset) {
            for (double y = rectY + halfOffset; y < rectY + rectHeight - halfOffset; y += offset) {
                gc.strokeRect(x - halfSide, y - halfSide, sideSize, sideSize);
                gc.fillRect(x - halfSide, y - halfSide, sideSize, sideSize);
            }
        }
    }

    public static void sketchCircles(GraphicsContext gc, double rectX, double rectY, double rectWidth, double rectHeight,
                                     double diameter, double offset, Color strokeColor, double strokeWidth, Color fillColor) {
        // Uses the same grid layout as the cross and square methods, with one circle of the given
        // diameter outlined and filled per centre.
        double radius = diameter / 2;
        double halfOffset = offset / 2;

        gc.setStroke(strokeColor);
        gc.setLineWidth(strokeWidth);
        gc.setFill(fillColor);

        // Draw the circles within the rectangle bounds
        for (double x = rectX + halfOffset; x < rectX + rectWidth - halfOffset; x += offset) {
            for (double y = rectY + halfOffset; y < rectY + rectHeight - halfOffset; y += offset) {
                gc.strokeOval(x - radius, y - radius, diameter, diameter);
                gc.fillOval(x - radius, y - radius, diameter, diameter);
            }
        }
    }

    public static void sketchHatches(GraphicsContext gc, double rectX, double rectY, double rectWidth, double rectHeight,
                                     double angle, double offset, Color strokeColor, double strokeWidth) {
        // Builds parallel lines around the rectangle's centre. For each c the segment runs along
        // the direction (-sin, cos), and successive c values shift it by offset along (cos, sin),
        // so lines are offset apart and perpendicular to the angle direction.
        double angleRadians = Math.toRadians(angle);
        double cos = Math.cos(angleRadians);
        double sin = Math.sin(angleRadians);
        // Using the diagonal as the half-length, with c running over the same span, makes the
        // lines reach past every corner, so clipping alone sets their visible ends.
        double diagonal = Math.sqrt(rectWidth * rectWidth + rectHeight * rectHeight);
        double start = -diagonal;
        double end = diagonal + offset;

        for (double c = start; c <= end; c += offset) {
            double x1 = c * cos - start * sin;
            double y1 = c * sin + start * cos;
            double x2 = c * cos - end * sin;
            double y2 = c * sin + end * cos;

            x1 += rectX + rectWidth / 2.0;
            y1 += rectY + rectHeight / 2.0;
            x2 += rectX + rectWidth / 2.0;
            y2 += rectY + rectHeight / 2.0;

            // Lines that fall wholly outside the rectangle are dropped by the clipper, so the loop
            // may draw fewer lines than it generates.
            clipAndDrawLine(gc, x1, y1, x2, y2, rectX, rectY, rectWidth, rectHeight, strokeColor, strokeWidth);
        }
    }

    public static void sketchDoubleHatches(GraphicsContext gc, double rectX, double rectY, double rectWidth, double rectHeight,
                                           double angle, double offset, Color strokeColor, double strokeWidth) {
        sketchHatches(gc, rectX, rectY, rectWidth, rectHeight, angle, offset, strokeColor, strokeWidth);
        // The second pass at angle plus 90 crosses the first pass, giving a grid with the same
        // spacing.
        sketchHatches(gc, rectX, rectY, rectWidth, rectHeight, angle + 90, offset, strokeColor, strokeWidth);
    }

    private static void clipAndDrawLine(GraphicsContext gc, double x1, double y1, double x2, double y2,
                                        double rectX, double rectY, double rectWidth, double rectHeight,
                                        Color strokeColor, double strokeWidth) {
        double rectLeft = rectX;
        double rectTop = rectY;
        double rectRight = rectX + rectWidth;
        double rectBottom = rectY + rectHeight;

        double[] clippedPoints = new double[4];
        // clipLine writes the visible endpoints into clippedPoints only when it returns true.
        boolean isVisible = clipLine(x1, y1, x2, y2, rectLeft, rectTop, rectRight, rectBottom, clippedPoints);

        if (isVisible) {
            gc.setStroke(strokeColor);
            gc.setLineWidth(strokeWidth);
            gc.strokeLine(clippedPoints[0], clippedPoints[1], clippedPoints[2], clippedPoints[3]);
        }
    }

    // This is Cohen-Sutherland clipping algorithm implementation
    private static boolean clipLine(double x1, double y1, double x2, double y2,
                                    double rectLeft, double rectTop, double rectRight, double rectBottom,
                                    double[] result) {
        // Each loop pass moves one outside endpoint onto the rectangle edge its code names, then
        // recomputes that code. The loop ends when both codes are zero (accept) or share a bit,
        // which means both points lie beyond the same edge (reject).
        int code1 = computeRegionCode(x1, y1, rectLeft, rectTop, rectRight, rectBottom);
        int code2 = computeRegionCode(x2, y2, rectLeft, rectTop, rectRight, rectBottom);

        while (true) {
            if ((code1 | code2) == 0) {
                // Both points are inside the rectangle, line is fully visible
                result[0] = x1;
                result[1] = y1;
                result[2] = x2;
                result[3] = y2;
                return true;
            } else if ((code1 & code2) != 0) {
                // Line is entirely outside the rectangle
                return false;
            } else {
                // Line is partially visible, clip it
                int outCode = code1 != 0 ? code1 : code2;
                double x = 0, y = 0;

                // The denominator cannot be zero here. The top or bottom bit is set only when this
                // endpoint lies beyond that edge and the other endpoint does not, so their y
                // values differ; the same holds for x in the left and right cases.
                if ((outCode & 8) != 0) { // Top
                    x = x1 + (x2 - x1) * (rectTop - y1) / (y2 - y1);
                    y = rectTop;
                } else if ((outCode & 4) != 0) { // Bottom
                    x = x1 + (x2 - x1) * (rectBottom - y1) / (y2 - y1);
                    y = rectBottom;
                } else if ((outCode & 2) != 0) { // Right
                    y = y1 + (y2 - y1) * (rectRight - x1) / (x2 - x1);
                    x = rectRight;
                } else if ((outCode & 1) != 0) { // Left
                    y = y1 + (y2 - y1) * (rectLeft - x1) / (x2 - x1);
                    x = rectLeft;
                }

                // Whichever endpoint was clipped is replaced. When both are outside, endpoint 1 is
                // handled first and endpoint 2 on a later pass.
                if (outCode == code1) {
                    x1 = x;
                    y1 = y;
                    code1 = computeRegionCode(x1, y1, rectLeft, rectTop, rectRight, rectBottom);
                } else {
                    x2 = x;
                    y2 = y;
                    code2 = computeRegionCode(x2, y2, rectLeft, rectTop, rectRight, rectBottom);
                }
            }
        }
    }

    private static int computeRegionCode(double x, double y, double rectLeft, double rectTop, double rectRight, double rectBottom) {
        int code = 0;
        // Comparisons are strict, so points exactly on an edge count as inside. A y above rectTop
        // is coded as top because canvas y grows downward.
        if (x < rectLeft) code |= 1; // Left
        if (x > rectRight) code |= 2; // Right
        if (y < rectTop) code |= 8; // Top
        if (y > rectBottom) code |= 4; // Bottom
        return code;
    }
}
