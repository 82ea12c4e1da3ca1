/*
 * Writes pattern swatches as standalone SVG files: parallel hatch lines, a square grid, or a
 * lattice of circles, each rotated and cut to an rx by ry rectangle. Each make*File method builds
 * an oversized pattern in a JavaFX SVGPath and rotates that node. It intersects the pattern with
 * the rectangle through Shape.intersect and turns the result back into path data with
 * ShapeConverter.shapeToSvgPath. It then prints an svg document holding the box and the clipped
 * pattern. When no file name is given, makeDefaultFileName builds one from all the parameters.
 */
package com.vallarex.gui.fx.utils.sketchMaker;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import javafx.scene.paint.Color;
import javafx.scene.shape.SVGPath;
import javafx.scene.shape.Shape;

public class SVGPathMaker {

	/**
	 * Returns true once the file is written and false if anything throws. An existing file at the
	 * same path is overwritten.
	 */
	public static boolean makeHatchesFile(String dirPath, String fileName, double rx, double ry,
			double spacing, double angle, Color strokeColor,
			double strokeWidth, Color strokeBoxColor, double strokeBoxWidth, Color fillBoxColor) {

		try {
			// A null or empty name is replaced by one built from the parameters, so two calls with
			// the same settings write to the same file.
			if (fileName == null || fileName.length() == 0) {
				fileName = makeDefaultFileName("hatches", rx, ry, spacing, angle, strokeColor, 
						strokeWidth, strokeBoxColor, strokeBoxWidth, fillBoxColor);
			}

			// ".svg" is always appended, so fileName must be given without an extension.
			String filePath = dirPath + File.separator + fileName + ".svg";

			SVGPath svgLinesPath = new SVGPath();

			// The clip box is rx by ry, centred on cx, cy, and the lines reach dx beyond that centre in each
			// direction. With rx=500, x runs from -750 to 1250, so after rotation about the node's
			// centre the lines still cover the whole box.
			double cx = rx / 2.0;
			double cy = ry / 2.0;
			double dx = rx * 2;
			double dy = ry * 2;

			SVGPath svgRectanglePath = new SVGPath();
			svgRectanglePath.setContent("M 0 0 L " + rx + " " + 0 + " L " 
					+ rx + " " + ry + " L " + " " + 0 + " " + ry + " Z");

			String path = "";
			// Spacing must be positive, or x never advances and the loop never ends. With rx=500
			// and spacing=20, the loop emits 101 vertical lines from x=-750 to x=1250.
			for (double x = cx - dx; x <= cx + dx; x += spacing) {
				// In SVG path syntax, a moveto followed by a second coordinate pair is an implicit
				// lineto, so each segment is one vertical line from cy-dy to cy+dy. The next "M"
				// starts a new segment without any separator.
				path += "M " + x + " " + (cy - dy) + " " + x + " " + (cy + dy);
			}
			svgLinesPath.setContent(path);
			// Shape.intersect counts the stroked outline of a shape, so without a stroke these
			// zero-area lines would leave nothing to intersect.
			svgLinesPath.setStroke(strokeColor);
			// The rotation turns the node about the centre of its bounds, which lies close to (cx,
			// cy). Shape.intersect applies this rotation, while the clip rectangle stays
			// axis-aligned.
			svgLinesPath.setRotate(angle);

			Shape intersectionShape = SVGPath.intersect(svgLinesPath, svgRectanglePath);

			// The intersection comes back as a generic Shape, so it is converted back to path data
			// for the d attribute.
			SVGPath intersectionSVGPath = ShapeConverter.shapeToSvgPath(intersectionShape);

			// Color.toString() yields "0x" followed by eight hex digits for red, green, blue and
			// opacity. Dropping the first two characters leaves the form written after '#'.
			String strokeColorString = strokeColor.toString().substring(2);
			String fillColorString = fillBoxColor.toString().substring(2);
			String strokeBoxColorString = strokeBoxColor.toString().substring(2);
			String fillBoxColorString = fillBoxColor.toString().substring(2);

			SVGPath svgBoxPath = new SVGPath();
			svgBoxPath.setContent("M 0 0 L " + rx + " " + 0 + " L " 
					+ rx + " " + ry + " L " + " " + 0 + " " + ry + " Z");

			FileWriter fileWriter = new FileWriter(filePath);
			PrintWriter printWriter = new PrintWriter(fileWriter);
			// The viewBox matches the clip rectangle, so the output uses the rectangle's own
			// coordinates, 0..rx by 0..ry.
			printWriter.print("<svg xmlns='http://www.w3.org/2000/svg' viewBox='0 0 " + rx + " " + ry + "'>\n");
			// The box is written first, so the pattern written next is painted over its fill.
			printWriter.print("<path d='" + svgBoxPath.getContent() + "' stroke='#" + strokeBoxColorString + "' stroke-width= '" 
					+ strokeBoxWidth + "' fill='#" + fillBoxColorString + "'/>\n");
			printWriter.print("<path d='" + intersectionSVGPath.getContent() + "' stroke='#" + strokeColorString + "' stroke-width= '" 
					+ strokeWidth + "' fill='#" + fillColorString + "'/>\n");
			printWriter.print("</svg>");
			printWriter.close();

			return true;
		} catch (Exception e) {
			// Any exception, such as a missing directory or a null colour, is only printed and
			// reported as false.
			System.out.println("SVGPathMaker - makeHatchesFile Exception:" + e);
			return false;
		}
	}

	/**
	 * Follows the same steps as makeHatchesFile, but adds a second set of horizontal lines, so the
	 * rotated pattern is a grid of square cells with side spacing.
	 */
	public static boolean makeGridsFile(String dirPath, String fileName, double rx, double ry,
			double spacing, double angle, Color strokeColor,
			double strokeWidth, Color strokeBoxColor, double strokeBoxWidth, Color fillBoxColor) {

		try {
			if (fileName == null || fileName.length() == 0) {
				fileName = makeDefaultFileName("grids", rx, ry, spacing, angle, strokeColor, 
						strokeWidth, strokeBoxColor, strokeBoxWidth, fillBoxColor);
			}

			String filePath = dirPath + File.separator + fileName + ".svg";

			SVGPath svgLinesPath = new SVGPath();

			double cx = rx / 2.0;
			double cy = ry / 2.0;
			double dx = rx * 2;
			double dy = ry * 2;

			SVGPath svgRectanglePath = new SVGPath();
			svgRectanglePath.setContent("M 0 0 L " + rx + " " + 0 + " L " 
					+ rx + " " + ry + " L " + " " + 0 + " " + ry + " Z");

			String path = "";
			for (double x = cx - dx; x <= cx + dx; x += spacing) {
				path += "M " + x + " " + (cy - dy) + " " + x + " " + (cy + dy);
			}
			// The horizontal lines span the same range around cy. With ry=700 and spacing=20 there
			// are 141 of them, from y=-1050 to y=1750.
			for (double y = cy - dy; y <= cy + dy; y += spacing) {
				path += "M " + (cx - dx) + " " + y + " " + (cx + dx) + " " + y;
			}
			svgLinesPath.setContent(path);
			svgLinesPath.setStroke(strokeColor);
			svgLinesPath.setRotate(angle);

			Shape intersectionShape = SVGPath.intersect(svgLinesPath, svgRectanglePath);

			SVGPath intersectionSVGPath = ShapeConverter.shapeToSvgPath(intersectionShape);

			String strokeColorString = strokeColor.toString().substring(2);
			String fillColorString = fillBoxColor.toString().substring(2);
			String strokeBoxColorString = strokeBoxColor.toString().substring(2);
			String fillBoxColorString = fillBoxColor.toString().substring(2);

			SVGPath svgBoxPath = new SVGPath();
			svgBoxPath.setContent("M 0 0 L " + rx + " " + 0 + " L " 
					+ rx + " " + ry + " L " + " " + 0 + " " + ry + " Z");

			FileWriter fileWriter = new FileWriter(filePath);
			PrintWriter printWriter = new PrintWriter(fileWriter);
			printWriter.print("<svg xmlns='http://www.w3.org/2000/svg' viewBox='0 0 " + rx + " " + ry + "'>\n");
			printWriter.print("<path d='" + svgBoxPath.getContent() + "' stroke='#" + strokeBoxColorString + "' stroke-width= '" 
					+ strokeBoxWidth + "' fill='#" + fillBoxColorString + "'/>\n");
			printWriter.print("<path d='" + intersectionSVGPath.getContent() + "' stroke='#" + strokeColorString + "' stroke-width= '" 
					+ strokeWidth + "' fill='#" + fillColorString + "'/>\n");
			printWriter.print("</svg>");
			printWriter.close();

			return true;
		} catch (Exception e) {
			System.out.println("SVGPathMaker - makeGridsFile Exception:" + e);
			return false;
		}
	}

	/**
	 * Follows the same steps as makeHatchesFile, but the pattern is a lattice of circles of the
	 * given radius, one per spacing-sized cell. The radius is also added to the default name.
	 */
	public static boolean makeCirclesFile(String dirPath, String fileName, double rx, double ry,
			double spacing, double angle, Color strokeColor,
			double strokeWidth, Color strokeBoxColor, double strokeBoxWidth, Color fillBoxColor,
			double radius) {

		try {
			if (fileName == null || fileName.length() == 0) {
				fileName = makeDefaultFileName("circles", rx, ry, spacing, angle, strokeColor, 
						strokeWidth, strokeBoxColor, strokeBoxWidth, fillBoxColor, radius);
			}
			String filePath = dirPath + File.separator + fileName + ".svg";
			System.out.println(fileName.length() + " " + fileName);

			SVGPath svgCirclesPath = new SVGPath();

			double cx = rx / 2.0;
			double cy = ry / 2.0;
			double dx = rx * 2;
			double dy = ry * 2;

			SVGPath svgRectanglePath = new SVGPath();
			svgRectanglePath.setContent("M 0 0 L " + rx + " " + 0 + " L " 
					+ rx + " " + ry + " L " + " " + 0 + " " + ry + " Z");

			// Each circle is drawn as two half-arcs
			String path = "";
			// Centres start half a spacing in, so each sits in the middle of its cell. With
			// rx=500, ry=700 and spacing=100, centres run from x=-700 to 1200 and from y=-1000 to
			// 1700, giving a 20 by 28 lattice.
			for (double x = cx - dx + spacing/2.0; x <= cx + dx; x += spacing) {
				for (double y = cy - dy + spacing/2.0; y <= cy + dy; y += spacing) {
					// The pen starts at the circle's leftmost point, (x - radius, y).
					path += "M " + (x - radius) + "," + y;
					// Two relative arcs, with large-arc flag 1 and sweep flag 0, go 2*radius to
					// the right and then back, closing the circle at its start point. A single arc
					// cannot do this, because an arc whose end point equals its start point draws
					// nothing.
					path +=  " a " + radius + ", " + radius + " 0 1,0 " + (2.0 * radius) + " ,0";
					path +=  " a " + radius + ", " + radius + " 0 1,0 " + (- 2.0 * radius) + " ,0" + "\n";
				}
			}
			svgCirclesPath.setContent(path);
			svgCirclesPath.setStroke(strokeColor);
			svgCirclesPath.setRotate(angle);

			Shape intersectionShape = SVGPath.intersect(svgCirclesPath, svgRectanglePath);

			SVGPath intersectionSVGPath = ShapeConverter.shapeToSvgPath(intersectionShape);

			String strokeColorString = strokeColor.toString().substring(2);
			String fillColorString = fillBoxColor.toString().substring(2);
			String strokeBoxColorString = strokeBoxColor.toString().substring(2);
			String fillBoxColorString = fillBoxColor.toString().substring(2);

			SVGPath svgBoxPath = new SVGPath();
			svgBoxPath.setContent("M 0 0 L " + rx + " " + 0 + " L " 
					+ rx + " " + ry + " L " + " " + 0 + " " + ry + " Z");

			FileWriter fileWriter = new FileWriter(filePath);
			PrintWriter printWriter = new PrintWriter(fileWriter);
			printWriter.print("<svg xmlns='http://www.w3.org/2000/svg' viewBox='0 0 " + rx + " " + ry + "'>\n");
			printWriter.print("<path d='" + svgBoxPath.getContent() + "' stroke='#" + strokeBoxColorString + "' stroke-width= '" 
					+ strokeBoxWidth + "' fill='#" + fillBoxColorString + "'/>\n");
			printWriter.print("<path d='" + intersectionSVGPath.getContent() + "' stroke='#" + strokeColorString + "' stroke-width= '" 
					+ strokeWidth + "' fill='#" + fillColorString + "'/>\n");
			printWriter.print("</svg>");
			printWriter.close();

			return true;
		} catch (Exception e) {
			System.out.println("SVGPathMaker - makeCirclesFile Exception:" + e);
			return false;
		}
	}

	/**
	 * Builds a name such as shapeType_rx500_ry700_sp20_a45, followed by the three colours as eight
	 * hex digits and the two stroke widths with one decimal each.
	 */
	public static String makeDefaultFileName(String shapeType, 
			double rx, double ry, double spacing, double angle, Color strokeColor,
			double strokeWidth, Color strokeBoxColor, double strokeBoxWidth, Color fillBoxColor) {
		
		// Locale.US fixes '.' as the decimal separator whatever the default locale is. "##" rounds
		// to a whole number, half-even by default, so an angle of 22.5 becomes 22.
		DecimalFormat f0 = new DecimalFormat("##",new DecimalFormatSymbols(Locale.US));
		// "##.0" always keeps one decimal and drops a leading zero, so 1 gives "1.0" and 0.5 gives
		// ".5".
		DecimalFormat f1 = new DecimalFormat("##.0",new DecimalFormatSymbols(Locale.US));

		String fileName = shapeType + "_rx" + f0.format(rx) + "_ry" + f0.format(ry)
				+ "_sp" + f0.format(spacing) + "_a" + f0.format(angle);
		fileName += "_sc" + strokeColor.toString().substring(2);
		fileName += "_sw" + f1.format(strokeWidth);
		fileName += "_sbc" + strokeBoxColor.toString().substring(2);
		fileName += "_sbw" + f1.format(strokeBoxWidth);
		fileName += "_fbc" + fillBoxColor.toString().substring(2);

		return fileName;
	}

	/**
	 * Appends "_r" and the radius, rounded to a whole number, to the base name.
	 */
	public static String makeDefaultFileName(String shapeType, 
			double rx, double ry, double spacing, double angle, Color strokeColor,
			double strokeWidth, Color strokeBoxColor, double strokeBoxWidth, Color fillBoxColor,
			double radius) {

		DecimalFormat f0 = new DecimalFormat("##",new DecimalFormatSymbols(Locale.US));

		String fileName = makeDefaultFileName(shapeType, rx, ry, spacing, angle, strokeColor, 
				strokeWidth, strokeBoxColor, strokeBoxWidth, fillBoxColor) + "_r" + f0.format(radius);

		return fileName;
	}

	/**
	 * Writes one sample of each pattern into a fixed directory under generated names. The returned
	 * success flags are not checked.
	 */
	public static void main(String[] args) {
		makeHatchesFile("c:/tmp/", null,
				500, 700, 20, 45,
				Color.VIOLET, 1, Color.GREEN, 2, Color.GRAY);
		
		makeGridsFile("c:/tmp/", null,
				500, 700, 20, 30,
				Color.RED, 1, Color.GREEN, 2, Color.GRAY);
		
		makeCirclesFile("c:/tmp/", null,
				500, 700, 100, 60,
				Color.RED, 3, Color.GREEN, 2, Color.LIGHTGRAY, 20);
	}
}
