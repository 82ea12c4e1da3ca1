/*
 * Draws a shape around a cloud of x/y data points on a canvas laid over a chart: the regression
 * line, a rectangle aligned with that line, or an ellipse fitted to the points. The constructor
 * stores its inputs and computes the regression. A one-shot daemon timer then waits one second and
 * hands the drawing to the JavaFX application thread. There, each point is mapped to pixels
 * through the two axes plus the draw-area offsets. Lines parallel and perpendicular to the
 * regression line are moved to the outermost points and widened by groupMargin, and their four
 * intersections give the rectangle. The helper methods use the same metric-to-screen mapping and
 * the graphics context that the drawing pass sets.
 */
package com.vallarex.gui.fx.library.products_comparator;

import com.vallarex.gui.fx.utils.doube.FitEllipse;
import com.vallarex.model.utils.StatsUtils;

import java.util.Timer;
import java.util.TimerTask;

import javafx.application.Platform;
import javafx.scene.canvas.Canvas;
import javafx.scene.canvas.GraphicsContext;
import javafx.scene.chart.Axis;
import javafx.scene.paint.Color;
import javafx.scene.shape.Ellipse;
import javafx.scene.shape.Rectangle;

import org.apache.commons.math3.geometry.euclidean.twod.Line;
import org.apache.commons.math3.geometry.euclidean.twod.Vector2D;
import org.apache.commons.math3.stat.descriptive.DescriptiveStatistics;
import org.apache.commons.math3.stat.regression.SimpleRegression;

public class GeometricalComputations {

	static final double MAGIC_X = 0d;
	static final double MAGIC_Y = 0d;

	/**
	 * Each row is one point in axis units, with x at index 0 and y at index 1.
	 */
	double[][] xyValues;
	Canvas canvas;
	Axis<Number> xAxis;
	Axis<Number> yAxis;
	/**
	 * Pixel offsets added to every axis display position to turn it into a canvas coordinate.
	 */
	double drawAreaMinX;
	double drawAreaMinY;

	GraphicsContext graphicsContext;

	DescriptiveStatistics xDescriptiveStatistics;
	DescriptiveStatistics yDescriptiveStatistics;
	/**
	 * Only its type is used: a Rectangle selects the polygon and an Ellipse selects the fitted
	 * oval. Any other type draws at most the regression line.
	 */
	Object shapeObject;
	/**
	 * Pixel distance used to widen the rectangle's bounding lines and to grow both ellipse
	 * semi-axes.
	 */
	double groupMargin;

	// screen values
	double s_xmin = Double.POSITIVE_INFINITY;
	/**
	 * These start at the infinities so that the first point replaces all four extremes.
	 */
	double s_xmax = Double.NEGATIVE_INFINITY;
	double s_ymin = Double.POSITIVE_INFINITY;
	double s_ymax = Double.NEGATIVE_INFINITY;

	// Metric values
	double minx;
	double maxx;
	double miny;
	double maxy;
	double meanx;
	double meany;

	// Metric coordinates
	Vector2D cl;
	/**
	 * Axis values of the leftmost, rightmost, topmost and bottommost points on screen. Screen y
	 * grows downward, so cu holds the point with the smallest screen y.
	 */
	Vector2D cr;
	Vector2D cu;
	Vector2D cb;

	// screen coordinates
	Vector2D s_cl;
	Vector2D s_cr;
	Vector2D s_cu;
	Vector2D s_cb;

	public GeometricalComputations(final double[][] xyValues, final Canvas canvas, final Axis<Number> xAxis,
			final Axis<Number> yAxis, final double drawAreaMinX, final double drawAreaMinY,
			final Color regressionLineColor, final double regressionLineWidth, final Color cloudAreaStrokeColor,
			final double cloudAreaStrokWidth, final Color cloudAreaFillColor, final Object shapeObject,
			final double groupMargin) {

		this.xyValues = xyValues;
		this.canvas = canvas;
		this.xAxis = xAxis;
		this.yAxis = yAxis;
		this.drawAreaMinX = drawAreaMinX;
		this.drawAreaMinY = drawAreaMinY;

		this.shapeObject = shapeObject;
		this.groupMargin = groupMargin;

		// Regression line
		final SimpleRegression xySimpleRegression = StatsUtils.computeSimpleRegression(xyValues);
		final double reg_intercept = xySimpleRegression.getIntercept();
		final double reg_slope = xySimpleRegression.getSlope();

		// Graphics
		final Timer timer = new Timer(true);
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				timer.cancel();
				// Canvas drawing runs on the JavaFX application thread, so the work is queued
				// there from the timer thread.
				Platform.runLater(new Runnable() {
					@Override
					public void run() {
						try {
							final int nbValues = xyValues.length;
							graphicsContext = canvas.getGraphicsContext2D();
							graphicsContext.save();

							// Regression line -> screen
							final double width = canvas.getWidth();
							// Takes two points of y = intercept + slope * x, at x = 0 and x =
							// canvas width, converts them to pixels, and builds the line with zero
							// tolerance.
							final Vector2D v1 = new Vector2D(0d, reg_intercept);
							final Vector2D v2 = new Vector2D(width, reg_intercept + reg_slope * width);
							final Vector2D s_v1 = new Vector2D(
									drawAreaMinX + xAxis.getDisplayPosition(v1.getX()),
									drawAreaMinY + yAxis.getDisplayPosition(v1.getY()));
							final Vector2D s_v2 = new Vector2D(
									drawAreaMinX + xAxis.getDisplayPosition(v2.getX()),
									drawAreaMinY + yAxis.getDisplayPosition(v2.getY()));
							final Line s_regressionLine = new Line(s_v1, s_v2, 0d); // careful s_ are screen

							// Orthogonal line
							final Line s_orthoLine = new Line(s_regressionLine);
							// A copy turned by a quarter turn gives the perpendicular through the
							// same point.
							s_orthoLine.setAngle(s_regressionLine.getAngle() + Math.PI / 2.0);

							// Screen points coordinates, matching the metric
							// coordinates
							final double[] xValues = new double[nbValues];
							final double[] yValues = new double[nbValues];
							final Vector2D[] s_xyPoints = new Vector2D[nbValues];

							// computation of remarkable points
							for (int i = 0; i < nbValues; i++) {
								xValues[i] = xyValues[i][0];
								yValues[i] = xyValues[i][1];

								final double s_x = drawAreaMinX + xAxis.getDisplayPosition((xValues[i]));
								final double s_y = drawAreaMinY + yAxis.getDisplayPosition((yValues[i]));
								s_xyPoints[i] = new Vector2D(s_x, s_y);
								if (s_x < s_xmin) {
									s_xmin = s_x;
									cl = new Vector2D(xyValues[i][0], xyValues[i][1]);
									s_cl = new Vector2D(s_x, s_y);
								}
								if (s_x > s_xmax) {
									s_xmax = s_x;
									cr = new Vector2D(xyValues[i][0], xyValues[i][1]);
									s_cr = new Vector2D(s_x, s_y);
								}
								if (s_y < s_ymin) {
									s_ymin = s_y;
									cu = new Vector2D(xyValues[i][0], xyValues[i][1]);
									s_cu = new Vector2D(s_x, s_y);
								}
								if (s_y > s_ymax) {
									s_ymax = s_y;
									cb = new Vector2D(xyValues[i][0], xyValues[i][1]);
									s_cb = new Vector2D(s_x, s_y);
								}
							}

							xDescriptiveStatistics = StatsUtils.computeDescriptiveStatistics(xValues);
							yDescriptiveStatistics = StatsUtils.computeDescriptiveStatistics(yValues);
							minx = xDescriptiveStatistics.getMin();
							maxx = xDescriptiveStatistics.getMax();
							meanx = xDescriptiveStatistics.getMean();

							miny = yDescriptiveStatistics.getMin();
							maxy = yDescriptiveStatistics.getMax();
							meany = yDescriptiveStatistics.getMean();

							// Looking for The two tangent lines parallel to the
							// regression line
							double minParalOffset = Double.POSITIVE_INFINITY;
							double maxParalOffset = Double.NEGATIVE_INFINITY;

							double minOrthoOffset = Double.POSITIVE_INFINITY;
							double maxOrthoOffset = Double.NEGATIVE_INFINITY;

							Line s_topParalLine = null;
							Line s_downParalLine = null;

							Line s_leftOrthoLine = null;
							Line s_rightOrthoLine = null;

							// For each point, copies of the regression line and of its
							// perpendicular are moved onto it. Their offsets are signed distances,
							// and the smallest and largest offsets pick the lines touching the
							// cloud on each side.
							for (int i = 0; i < xyValues.length; i++) {
								// Parallel
								final Line s_paralLine = new Line(s_regressionLine);
								s_paralLine.translateToPoint(s_xyPoints[i]);

								final double paralOffset = s_regressionLine.getOffset(s_paralLine);
								if (paralOffset < minParalOffset) {
									minParalOffset = paralOffset;
									s_downParalLine = s_paralLine;
								}
								if (paralOffset > maxParalOffset) {
									maxParalOffset = paralOffset;
									s_topParalLine = s_paralLine;
								}

								// Orthogonal
								final Line s_ortLine = new Line(s_orthoLine);
								s_ortLine.translateToPoint(s_xyPoints[i]);

								final double orthoOffset = s_orthoLine.getOffset(s_ortLine);
								if (orthoOffset < minOrthoOffset) {
									minOrthoOffset = orthoOffset;
									s_leftOrthoLine = s_ortLine;
								}
								if (orthoOffset > maxOrthoOffset) {
									maxOrthoOffset = orthoOffset;
									s_rightOrthoLine = s_ortLine;
								}
							}

							// adding the margin
							if (s_rightOrthoLine != null) {
								s_rightOrthoLine.setOriginOffset(s_rightOrthoLine.getOriginOffset() - groupMargin);
							}
							if (s_leftOrthoLine != null) {
								s_leftOrthoLine.setOriginOffset(s_leftOrthoLine.getOriginOffset() + groupMargin);
							}
							if (s_downParalLine != null) {
								s_downParalLine.setOriginOffset(s_downParalLine.getOriginOffset() + groupMargin);
							}
							if (s_topParalLine != null) {
								s_topParalLine.setOriginOffset(s_topParalLine.getOriginOffset() - groupMargin);
							}

							// pixel representation of the cloud rectangle
							if (s_downParalLine != null && s_topParalLine != null && s_leftOrthoLine != null
									&& s_rightOrthoLine != null && s_regressionLine != null) {
								// Rectangle summits
								final Vector2D s_br = s_downParalLine.intersection(s_rightOrthoLine);
								final Vector2D s_bl = s_downParalLine.intersection(s_leftOrthoLine);
								final Vector2D s_ul = s_topParalLine.intersection(s_leftOrthoLine);
								final Vector2D s_ur = s_topParalLine.intersection(s_rightOrthoLine);

								// These locals hide the fields of the same name. They are the ends
								// of the regression line at the left and right boundaries.
								final Vector2D s_cl = s_regressionLine.intersection(s_leftOrthoLine);
								final Vector2D s_cr = s_regressionLine.intersection(s_rightOrthoLine);

								// Theorem : The two diagonals of a rectangle intercept at its center.
								// The center of the rectangle (ellipse): intersection of the two lines built on
								// diagonals
								final Line interLineA = new Line(s_ul, s_br, 0d); // screen values
								final Line interLineB = new Line(s_bl, s_ur, 0d);

								// Where the diagonals ul–br and bl–ur cross is the rectangle
								// center. It is passed to the ellipse fit as a hint.
								final Vector2D geoCenter = interLineA.intersection(interLineB);

								// Drawing the regression line
								if (regressionLineColor != null) {
									// The drawn regression segment stops at the two perpendicular
									// boundaries, so it spans exactly the rectangle's length.
									final Vector2D s_reg_beg = s_regressionLine.intersection(s_leftOrthoLine);
									final Vector2D s_reg_end = s_regressionLine.intersection(s_rightOrthoLine);
									drawScreenLine(s_reg_beg, s_reg_end, regressionLineColor, regressionLineWidth);
								}

								// *********************************************
								if (shapeObject instanceof Rectangle) {
									// The order bl, br, ur, ul walks around the perimeter, so the
									// filled and stroked polygon does not cross itself.
									final double[] rectX = new double[4];
									final double[] rectY = new double[4];
									rectX[0] = s_bl.getX();
									rectY[0] = s_bl.getY();
									rectX[1] = s_br.getX();
									rectY[1] = s_br.getY();
									rectX[2] = s_ur.getX();
									rectY[2] = s_ur.getY();
									rectX[3] = s_ul.getX();
									rectY[3] = s_ul.getY();

									if (cloudAreaFillColor != null) {
										graphicsContext.setFill(cloudAreaFillColor);
										graphicsContext.fillPolygon(rectX, rectY, 4);
									}
									if (cloudAreaStrokeColor != null) {
										graphicsContext.setLineWidth(cloudAreaStrokWidth);
										graphicsContext.setStroke(cloudAreaStrokeColor);
										graphicsContext.strokePolygon(rectX, rectY, 4);
									}
								} // *********************************************
								else if (nbValues >= 2 && shapeObject instanceof Ellipse) {
									// Holds the data points plus six boundary points. For example,
									// 10 points give 16 rows, with rows 10 to 15 holding the two
									// regression ends and four corners.
									final double xy[][] = new double[nbValues + 6][2];
									for (int i = 0; i < nbValues; i++) {
										xy[i][0] = s_xyPoints[i].getX();
										xy[i][1] = s_xyPoints[i].getY();
									}
									// adding meaningful summits
									xy[nbValues][0] = s_cl.getX();
									xy[nbValues][1] = s_cl.getY();
									xy[nbValues + 1][0] = s_cr.getX();
									xy[nbValues + 1][1] = s_cr.getY();
									xy[nbValues + 2][0] = s_bl.getX();
									xy[nbValues + 2][1] = s_bl.getY();
									xy[nbValues + 3][0] = s_br.getX();
									xy[nbValues + 3][1] = s_br.getY();
									xy[nbValues + 4][0] = s_ul.getX();
									xy[nbValues + 4][1] = s_ul.getY();
									xy[nbValues + 5][0] = s_ur.getX();
									xy[nbValues + 5][1] = s_ur.getY();

									// Computing the ellipse equation from the set of adjusted points
									final double ellipseEquation[] = FitEllipse.direct(xy, geoCenter.getX(),
											geoCenter.getY());

									if (ellipseEquation != null) {
										// Geometrical parameters
										// returns: vector containing geometric parameters (cx,cy,a,b,theta).
										final double[] geometricParameters;
										geometricParameters = FitEllipse.varToDimensions(ellipseEquation);
										final double cx = geometricParameters[0];
										final double cy = geometricParameters[1];
										final double semiAxisA = geometricParameters[2];
										final double semiAxisB = geometricParameters[3];
										final double angle = geometricParameters[4];

										// Drawing the ellipse
										final double ulx = -1 * (semiAxisA + groupMargin); // upper left x relative to
																										// the ellipse center
										final double uly = -1 * (semiAxisB + groupMargin); // upper left y
										final double lrx = 2 * (semiAxisA + groupMargin); // oval width
										final double lry = 2 * (semiAxisB + groupMargin); // oval height
										if (cloudAreaFillColor != null) {
											// save and restore undo the translate and rotate, so
											// the stroke pass and later drawing start from the
											// unmoved context.
											graphicsContext.save();
											graphicsContext.setFill(cloudAreaFillColor);
											graphicsContext.translate(cx, cy); // recenter the canvas in cx, cy
											graphicsContext.rotate(Math.toDegrees(angle));
											graphicsContext.fillOval(ulx, uly, lrx, lry);
											graphicsContext.restore();
										}
										if (cloudAreaStrokeColor != null) {
											graphicsContext.save();
											graphicsContext.setLineWidth(cloudAreaStrokWidth);
											graphicsContext.setStroke(cloudAreaStrokeColor);
											graphicsContext.translate(cx, cy); // recenter the canvas in cx, cy
											graphicsContext.rotate(Math.toDegrees(angle));
											graphicsContext.strokeOval(ulx, uly, lrx, lry);
											graphicsContext.restore();
										}
									}
								}
							}

						} catch (final Exception e) {
							System.out.println("Exception - GeometricalComputations " + e);
							e.printStackTrace();
						}
					}
				});
			}
		}, 1000);
	}

	/**
	 * Converts two axis-unit points into a zero-tolerance line in canvas pixels, using the same
	 * mapping as the drawing pass.
	 */
	public Line getDisplayedLine(double x0, double y0, double x1, double y1) {
		final double s_x0 = drawAreaMinX + xAxis.getDisplayPosition(x0);
		final double s_y0 = drawAreaMinY + yAxis.getDisplayPosition(y0);
		final double s_x1 = drawAreaMinX + xAxis.getDisplayPosition(x1);
		final double s_y1 = drawAreaMinY + yAxis.getDisplayPosition(y1);
		return new Line(new Vector2D(s_x0, s_y0), new Vector2D(s_x1, s_y1), 0d);
	}

	/**
	 * Paint un segment
	 * 
	 * @param deb   point de depart
	 * @param fin   point de fin
	 * @param color couleur
	 * @return l'angle du segment
	 */
	public double drawLine(Vector2D deb, Vector2D fin, Color color) {
		graphicsContext.moveTo(xAxis.getDisplayPosition(deb.getX()), yAxis.getDisplayPosition(deb.getY()));
		graphicsContext.setStroke(color);
		// Both endpoints are converted with the draw-area offsets before stroking. graphicsContext
		// is set only by the deferred drawing pass, so that pass must have run first.
		final double s_x0 = drawAreaMinX + xAxis.getDisplayPosition(deb.getX());
		final double s_y0 = drawAreaMinY + yAxis.getDisplayPosition(deb.getY());
		final double s_x1 = drawAreaMinX + xAxis.getDisplayPosition(fin.getX());
		final double s_y1 = drawAreaMinY + yAxis.getDisplayPosition(fin.getY());
		graphicsContext.strokeLine(s_x0, s_y0, s_x1, s_y1);
		System.out.println("drawLine screen s_x0:" + s_x0 + " s_y0:" + s_y0 + " s_x1:" + s_x1 + " s_y1:" + s_y1);

		// The angle is measured in screen pixels. For example, from (0, 0) to (10, 10) gives π/4,
		// which points down-right because screen y grows downward.
		return getAngle(s_x0, s_y0, s_x1, s_y1);
	}

	/**
	 * Paint a segment
	 * 
	 * @param deb    point de depart
	 * @param fin    point de fin
	 * @param color  couleur
	 * @param lwidth epaisseur du trait
	 */
	private void drawScreenLine(Vector2D deb, Vector2D fin, Color color, double lwidth) {
		// The endpoints are already in canvas pixels, so no axis conversion is done.
		graphicsContext.setStroke(color);
		graphicsContext.setLineWidth(lwidth);
		graphicsContext.strokeLine(deb.getX(), deb.getY(), fin.getX(), fin.getY());
	}

	/**
	 * Transforme un angle au format -PI, PI
	 * 
	 * @param angle a transformer
	 * @return l'angle
	 */
	public static double normalizeAngle(double angle) {
		// Going through sin and cos folds any angle into (-π, π]. For example, 3π/2 becomes -π/2.
		return Math.atan2(Math.sin(angle), Math.cos(angle));
	}

	/**
	 * Calcul l'angle dun segment
	 * 
	 * @param x       coordonnee x du point source
	 * @param y       coordonnees y du point source
	 * @param targetX coordonnee x de la cible
	 * @param targetY coordonnees y de la cible
	 * @return l'angle du segment
	 */
	public double getAngle(double x, double y, double targetX, double targetY) {
		// atan2 of the differences, dy first. For example, from (2, 2) to (2, 5) gives π/2.
		return Math.atan2(targetY - y, targetX - x);
	}
}
