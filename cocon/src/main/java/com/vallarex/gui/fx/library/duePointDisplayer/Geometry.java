/*
 * Stateless helper; the segment test solves for the position along each segment's direction
 * vector.
 */
package com.vallarex.gui.fx.library.duePointDisplayer;

/**
 * Plane geometry helpers of the dew point display.
 */
public class Geometry {

	/**
	 * Intersection of the segments (x0,y0)-(x1,y1) and (x2,y2)-(x3,y3), ends included.
	 *
	 * @param intersection receives {x, y} of the intersection point when there is one
	 * @return 1 when the segments cross at one point, 0 when they do not meet, -1 when they are
	 *         parallel (or one of them has no length)
	 */
	public static int findLineSegmentIntersection(double x0, double y0, double x1, double y1,
			double x2, double y2, double x3, double y3, double[] intersection) {
		double dx1 = x1 - x0;
		double dy1 = y1 - y0;
		double dx2 = x3 - x2;
		double dy2 = y3 - y2;
		double denominator = dx1 * dy2 - dy1 * dx2;
		double scale = Math.abs(dx1 * dx1 + dy1 * dy1) * Math.abs(dx2 * dx2 + dy2 * dy2);
		// Comparing the squared cross product with the product of squared lengths makes the
		// parallel test relative, so near-parallel pairs are rejected whatever the segments' size.
		if (denominator == 0 || denominator * denominator <= 1e-20 * scale) {
			return -1;
		}
		// positions along each segment, from 0 at its first point to 1 at its second one
		double t = ((x2 - x0) * dy2 - (y2 - y0) * dx2) / denominator;
		double u = ((x2 - x0) * dy1 - (y2 - y0) * dx1) / denominator;
		// Example: (0,0)-(2,2) and (0,2)-(2,0) give denominator -8, t = 0.5 and u = 0.5, hence the
		// point (1,1).
		if (t < 0 || t > 1 || u < 0 || u > 1) {
			return 0;
		}
		// The array, which needs two slots, is written only when 1 is returned.
		intersection[0] = x0 + t * dx1;
		intersection[1] = y0 + t * dy1;
		return 1;
	}
}
