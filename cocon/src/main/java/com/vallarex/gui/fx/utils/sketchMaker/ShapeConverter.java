/*
 * Walks the elements of a Path and writes each one as an SVG command with absolute coordinates.
 * The text is given to a new SVGPath, so the outline can be drawn or stored as path data.
 */
package com.vallarex.gui.fx.utils.sketchMaker;

import javafx.scene.shape.ClosePath;
import javafx.scene.shape.CubicCurveTo;
import javafx.scene.shape.LineTo;
import javafx.scene.shape.MoveTo;
import javafx.scene.shape.Path;
import javafx.scene.shape.PathElement;
import javafx.scene.shape.QuadCurveTo;
import javafx.scene.shape.SVGPath;
import javafx.scene.shape.Shape;

/**
 * Turns JavaFX shapes into SVG path data.
 */
public class ShapeConverter {

	/**
	 * An SVGPath with the outline of the shape. The shape is taken as the Path that the Shape
	 * operations (intersect, union...) return, which holds only absolute moves, lines, quadratic and
	 * cubic curves and closings; another shape is first turned into such a Path by a union with
	 * itself.
	 */
	public static SVGPath shapeToSvgPath(Shape shape) {
		// A union of the shape with itself gives its outline as a Path with the same area.
		Path path = (shape instanceof Path) ? (Path) shape : (Path) Shape.union(shape, shape);
		StringBuilder content = new StringBuilder();
		for (PathElement element : path.getElements()) {
			if (element instanceof MoveTo) {
				MoveTo moveTo = (MoveTo) element;
				// Coordinates are written with Java's default double format, for example "M 1.0
				// 2.0".
				content.append("M ").append(moveTo.getX()).append(' ').append(moveTo.getY());
			} else if (element instanceof LineTo) {
				LineTo lineTo = (LineTo) element;
				content.append("L ").append(lineTo.getX()).append(' ').append(lineTo.getY());
			} else if (element instanceof QuadCurveTo) {
				QuadCurveTo quadCurveTo = (QuadCurveTo) element;
				content.append("Q ").append(quadCurveTo.getControlX()).append(' ').append(quadCurveTo.getControlY())
						.append(' ').append(quadCurveTo.getX()).append(' ').append(quadCurveTo.getY());
			} else if (element instanceof CubicCurveTo) {
				CubicCurveTo cubicCurveTo = (CubicCurveTo) element;
				content.append("C ").append(cubicCurveTo.getControlX1()).append(' ').append(cubicCurveTo.getControlY1())
						.append(' ').append(cubicCurveTo.getControlX2()).append(' ').append(cubicCurveTo.getControlY2())
						.append(' ').append(cubicCurveTo.getX()).append(' ').append(cubicCurveTo.getY());
			} else if (element instanceof ClosePath) {
				content.append('Z');
			}
			// Every element is followed by a space, and the final trim removes the last one.
			// Element types not handled above add only this space, so they are left out of the
			// path.
			content.append(' ');
		}
		SVGPath svgPath = new SVGPath();
		svgPath.setContent(content.toString().trim());
		return svgPath;
	}
}
