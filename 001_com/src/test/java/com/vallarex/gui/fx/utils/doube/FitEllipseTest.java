package com.vallarex.gui.fx.utils.doube;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

/**
 * Ellipse drawn around a group of points in the comparator XY chart.
 */
class FitEllipseTest {

	@Test
	void fitOfPointsOfARotatedEllipseGivesItsCentreAxesAndAngle() {
		double[][] xy = new double[12][2];
		for (int i = 0; i < xy.length; i++) {
			double t = 2 * Math.PI * i / xy.length;
			double x = 20 * Math.cos(t);
			double y = 10 * Math.sin(t);
			xy[i][0] = 50 + x * Math.cos(0.5) - y * Math.sin(0.5);
			xy[i][1] = 30 + x * Math.sin(0.5) + y * Math.cos(0.5);
		}
		double[] dimensions = FitEllipse.varToDimensions(FitEllipse.direct(xy, 48, 31));
		assertArrayEquals(new double[] { 50, 30, 20, 10, 0.5 }, dimensions, 1e-6);
	}

	@Test
	void alignedPointsFitNoEllipse() {
		double[][] xy = { { 0, 0 }, { 1, 1 }, { 2, 2 }, { 3, 3 }, { 4, 4 }, { 5, 5 } };
		assertNull(FitEllipse.direct(xy, 2, 2));
	}
}
