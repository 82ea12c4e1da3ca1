/*
 * direct builds the design matrices from the centred points. It removes the linear coefficients by
 * expressing them through the quadratic ones, then calls solveConstrained for the quadratic part,
 * which is checked with isEllipse. varToDimensions is a separate step that turns the returned
 * coefficients into the centre, axes and angle. No state is shared between calls.
 */
package com.vallarex.gui.fx.utils.doube;

import org.apache.commons.math3.linear.Array2DRowRealMatrix;
import org.apache.commons.math3.linear.EigenDecomposition;
import org.apache.commons.math3.linear.LUDecomposition;
import org.apache.commons.math3.linear.RealMatrix;
import org.apache.commons.math3.linear.RealVector;

/**
 * Least-squares fit of an ellipse to a set of points (direct method constrained to ellipses:
 * 4AC - B^2 > 0, solved as a 3x3 eigenproblem), and conversion of the fitted conic to the
 * centre, semi-axes and angle of the ellipse.
 */
public class FitEllipse {

	/**
	 * Fits the conic A x^2 + B xy + C y^2 + D x + E y + F = 0 to the points. The points are
	 * moved by (-cx, -cy) before the fit, so a centre close to the points gives a well
	 * conditioned computation; the result is given in the coordinates of the points.
	 *
	 * @param xy points, xy[i][0] = x and xy[i][1] = y (at least 5)
	 * @return {A, B, C, D, E, F}, or null when no ellipse fits the points
	 */
	public static double[] direct(double[][] xy, double cx, double cy) {
		int n = xy.length;
		// A conic has five degrees of freedom, so fewer than five points cannot fix it.
		if (n < 5) {
			return null;
		}
		// d1 holds the quadratic terms (x², xy, y²) and d2 the linear terms (x, y, 1) of each
		// centred point.
		double[][] d1 = new double[n][3];
		double[][] d2 = new double[n][3];
		for (int i = 0; i < n; i++) {
			double x = xy[i][0] - cx;
			double y = xy[i][1] - cy;
			d1[i][0] = x * x;
			d1[i][1] = x * y;
			d1[i][2] = y * y;
			d2[i][0] = x;
			d2[i][1] = y;
			d2[i][2] = 1;
		}
		try {
			// false makes the matrix wrap the arrays instead of copying them.
			RealMatrix quadratic = new Array2DRowRealMatrix(d1, false);
			RealMatrix linear = new Array2DRowRealMatrix(d2, false);
			RealMatrix s1 = quadratic.transpose().multiply(quadratic);
			RealMatrix s2 = quadratic.transpose().multiply(linear);
			RealMatrix s3 = linear.transpose().multiply(linear);
			// linear part as a function of the quadratic part: a2 = t a1
			RealMatrix t = new LUDecomposition(s3).getSolver().getInverse().multiply(s2.transpose()).scalarMultiply(-1);
			RealMatrix m = s1.add(s2.multiply(t));
			// Averaging with the transpose removes rounding asymmetry, so the eigendecomposition
			// sees a symmetric matrix.
			m = m.add(m.transpose()).scalarMultiply(0.5);
			RealVector a1 = solveConstrained(m);
			if (a1 == null) {
				return null;
			}
			RealVector a2 = t.operate(a1);
			double a = a1.getEntry(0), b = a1.getEntry(1), c = a1.getEntry(2);
			double d = a2.getEntry(0), e = a2.getEntry(1), f = a2.getEntry(2);
			// back to the coordinates of the points: x' = x - cx, y' = y - cy
			return new double[] { a, b, c,
					d - 2 * a * cx - b * cy,
					e - b * cx - 2 * c * cy,
					f + a * cx * cx + b * cx * cy + c * cy * cy - d * cx - e * cy };
		} catch (RuntimeException ex) {
			// singular or not converging: the points fit no ellipse
			return null;
		}
	}

	/**
	 * Quadratic part (A, B, C) minimising a'Ma under the ellipse constraint 4AC - B^2 = 1:
	 * with K = M^-1/2 G M^-1/2 (G the constraint matrix), the solution is M^-1/2 w for the
	 * eigenvector w of the only positive eigenvalue of K. When M is singular the points lie
	 * exactly on a conic: its null vector is the solution if it is an ellipse.
	 */
	private static RealVector solveConstrained(RealMatrix m) {
		EigenDecomposition eigenM = new EigenDecomposition(m);
		double[] lambda = eigenM.getRealEigenvalues();
		// The zero test is relative to the largest eigenvalue, so it does not depend on the units
		// of the points.
		double max = Math.max(Math.abs(lambda[0]), Math.max(Math.abs(lambda[1]), Math.abs(lambda[2])));
		RealMatrix inverseRoot = new Array2DRowRealMatrix(3, 3);
		for (int k = 0; k < 3; k++) {
			RealVector u = eigenM.getEigenvector(k);
			if (lambda[k] <= 1e-12 * max) {
				return isEllipse(u) ? u : null;
			}
			// M^-1/2 is built as the sum of u uᵀ / √λ over the eigenvectors.
			inverseRoot = inverseRoot.add(u.outerProduct(u).scalarMultiply(1 / Math.sqrt(lambda[k])));
		}
		// With a = (A, B, C), aᵀ G a = 4AC − B², so G holds the ellipse constraint.
		RealMatrix constraint = new Array2DRowRealMatrix(new double[][] { { 0, 0, 2 }, { 0, -1, 0 }, { 2, 0, 0 } }, false);
		RealMatrix k = inverseRoot.multiply(constraint).multiply(inverseRoot);
		EigenDecomposition eigenK = new EigenDecomposition(k.add(k.transpose()).scalarMultiply(0.5));
		double[] mu = eigenK.getRealEigenvalues();
		int best = 0;
		for (int i = 1; i < 3; i++) {
			if (mu[i] > mu[best]) {
				best = i;
			}
		}
		// Without a positive eigenvalue, no vector meets 4AC − B² > 0.
		if (mu[best] <= 0) {
			return null;
		}
		RealVector a1 = inverseRoot.operate(eigenK.getEigenvector(best));
		return isEllipse(a1) ? a1 : null;
	}

	private static boolean isEllipse(RealVector quadratic) {
		return 4 * quadratic.getEntry(0) * quadratic.getEntry(2) - quadratic.getEntry(1) * quadratic.getEntry(1) > 0;
	}

	/**
	 * @param conic {A, B, C, D, E, F} of an ellipse
	 * @return {cx, cy, a, b, theta}: centre, semi-axis along the direction theta (radians, from
	 *         the x axis towards the y axis) and semi-axis across it, a being the larger one
	 */
	public static double[] varToDimensions(double[] conic) {
		double a = conic[0], b = conic[1], c = conic[2], d = conic[3], e = conic[4], f = conic[5];
		double discriminant = b * b - 4 * a * c;
		// For an ellipse the discriminant is negative. Example: x² + y² − 1 gives −4, centre (0,
		// 0), common = 8, both semi-axes √16 / 4 = 1, and theta = 0.
		double cx = (2 * c * d - b * e) / discriminant;
		double cy = (2 * a * e - b * d) / discriminant;
		double common = 2 * (a * e * e + c * d * d - b * d * e + discriminant * f);
		double root = Math.sqrt((a - c) * (a - c) + b * b);
		double semiMajor = -Math.sqrt(common * (a + c + root)) / discriminant;
		double semiMinor = -Math.sqrt(common * (a + c - root)) / discriminant;
		double theta = 0.5 * Math.atan2(-b, c - a);
		if (semiMajor < semiMinor) {
			// the conic was given with the opposite sign: the axes come out swapped
			return new double[] { cx, cy, semiMinor, semiMajor, theta + Math.PI / 2 };
		}
		return new double[] { cx, cy, semiMajor, semiMinor, theta };
	}
}
