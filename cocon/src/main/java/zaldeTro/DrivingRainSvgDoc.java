/*
 * Produces JavaFX SVGPath nodes for the driving rain drawing, one call per line segment.
 */
package zaldeTro;

import javafx.scene.paint.Color;
import javafx.scene.shape.SVGPath;

/**
 * Builds the SVG paths of a driving rain drawing.
 */
public class DrivingRainSvgDoc {

	/**
	 * A straight line from (xb, yb) to (xe, ye) with the given stroke width and colour.
	 */
	public SVGPath svgAddLine(double xb, double yb, double xe, double ye, double lineWidth, Color lineColor) {
		SVGPath svgPath = new SVGPath();
		// For example, a line from (0, 0) to (10, 5) gives "M 0.0 0.0 L 10.0 5.0".
		svgPath.setContent("M " + xb + " " + yb + " L " + xe + " " + ye);
		svgPath.setStrokeWidth(lineWidth);
		svgPath.setStroke(lineColor);
		return svgPath;
	}
}
