/*
 * All the work is done once in the constructor. It takes min and max in either order and uses
 * niceNum twice. The first call rounds the span up to a nice range. The second rounds that range,
 * divided into MAX_TICKS - 1 gaps, to the nearest nice spacing. The bounds are then snapped
 * outwards to multiples of that spacing, and the getters only return the stored results.
 */
package com.vallarex.gui.fx.utils;

/**
 * Round bounds and tick spacing for a chart axis that must show the values from min to max:
 * the spacing is 1, 2, 5 or 10 times a power of ten, giving about ten ticks, and the bounds are
 * the multiples of the spacing around min and max. For example 0.3 .. 97 gives 0 .. 100 by 10.
 */
public class NiceScale {

	private static final double MAX_TICKS = 10;

	private final double niceMin;
	private final double niceMax;
	private final double tickSpacing;

	public NiceScale(double min, double max) {
		double lower = Math.min(min, max);
		double upper = Math.max(min, max);
		double range = niceNum(upper - lower, false);
		// The range is also 0 when the span is infinite or NaN, because niceNum returns 0 for
		// those values.
		if (range == 0) {
			// a single value: one unit of its own magnitude around it
			range = niceNum(Math.abs(upper) > 0 ? Math.abs(upper) : 1, false);
		}
		// Ten ticks leave nine gaps between them, which is why the range is divided by MAX_TICKS -
		// 1.
		tickSpacing = niceNum(range / (MAX_TICKS - 1), true);
		niceMin = Math.floor(lower / tickSpacing) * tickSpacing;
		double ceilMax = Math.ceil(upper / tickSpacing) * tickSpacing;
		// Example for min = max = 5: the range becomes 5 and the spacing becomes 0.5. Both floor
		// and ceil give 5, so niceMax is pushed up to 5.5 to keep the axis from being empty.
		niceMax = ceilMax > niceMin ? ceilMax : niceMin + tickSpacing;
	}

	/**
	 * The "nice" number (1, 2, 5 or 10 times a power of ten) nearest to range when round is set,
	 * else the smallest one not below range.
	 */
	private static double niceNum(double range, boolean round) {
		if (range <= 0 || Double.isInfinite(range) || Double.isNaN(range)) {
			return 0;
		}
		double exponent = Math.floor(Math.log10(range));
		double fraction = range / Math.pow(10, exponent);
		double niceFraction;
		if (round) {
			// The rounding thresholds are 1.5, 3 and 7. For example, 4.2 / 9 = 0.467 has the
			// fraction 4.67 and becomes 0.5.
			if (fraction < 1.5)
				niceFraction = 1;
			else if (fraction < 3)
				niceFraction = 2;
			else if (fraction < 7)
				niceFraction = 5;
			else
				niceFraction = 10;
		} else {
			// Here the fraction is rounded upwards, so the result is never below range. For
			// example, 96.7 has the fraction 9.67 and becomes 100.
			if (fraction <= 1)
				niceFraction = 1;
			else if (fraction <= 2)
				niceFraction = 2;
			else if (fraction <= 5)
				niceFraction = 5;
			else
				niceFraction = 10;
		}
		return niceFraction * Math.pow(10, exponent);
	}

	public double getNiceMin() {
		return niceMin;
	}

	public double getNiceMax() {
		return niceMax;
	}

	public double getTickSpacing() {
		return tickSpacing;
	}
}
