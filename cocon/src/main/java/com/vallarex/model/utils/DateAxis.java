/*
 * Maps epoch-millisecond timestamps onto pixel positions for a JavaFX chart axis. invalidateRange
 * records the data's extremes, autoRange offers them as a long[] range, and setRange stores that
 * range in lowerBound and upperBound. Every position conversion and tick calculation then reads
 * those two bounds. Ticks use the smallest fixed step that keeps them at least about 60 pixels
 * apart, and labels are formatted in UTC.
 */
package com.vallarex.model.utils;

import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import javafx.scene.chart.Axis;

/**
 * Axe de graphique pour des dates exprimées en millisecondes (depuis le 1er janvier 1970, UTC). La
 * plage s'ajuste aux données et les graduations tombent sur des heures ou des jours entiers.
 */
public class DateAxis extends Axis<Long> {

	private static final long HOUR = 3600 * 1000L;
	private static final long DAY = 24 * HOUR;
	private static final long[] TICK_STEPS = { HOUR, 3 * HOUR, 6 * HOUR, 12 * HOUR, DAY, 2 * DAY, 7 * DAY, 14 * DAY, 30 * DAY,
			91 * DAY };
	private static final double MIN_TICK_SPACING = 60;

	private long lowerBound = 0;
	private long upperBound = DAY;
	private long dataMin = 0;
	private long dataMax = DAY;

	public DateAxis() {
		setAutoRanging(true);
	}

	@Override
	public void invalidateRange(List<Long> data) {
		super.invalidateRange(data);
		if (!data.isEmpty()) {
			long min = Long.MAX_VALUE;
			long max = Long.MIN_VALUE;
			for (Long value : data) {
				min = Math.min(min, value);
				max = Math.max(max, value);
			}
			dataMin = min;
			// A single value, or all-identical values, would give a zero span and a division by
			// zero in getDisplayPosition, so the range is widened by one hour. Empty data keeps
			// the previous extremes, initially 0 to one day.
			dataMax = (max > min) ? max : min + HOUR;
		}
	}

	@Override
	protected Object autoRange(double length) {
		if (isAutoRanging()) {
			return new long[] { dataMin, dataMax };
		}
		return getRange();
	}

	@Override
	protected void setRange(Object range, boolean animate) {
		long[] bounds = (long[]) range;
		lowerBound = bounds[0];
		upperBound = bounds[1];
	}

	@Override
	protected Object getRange() {
		return new long[] { lowerBound, upperBound };
	}

	@Override
	public double getZeroPosition() {
		return getDisplayPosition(0L);
	}

	private boolean isHorizontal() {
		return getSide() == null || getSide().isHorizontal();
	}

	private double getLength() {
		return isHorizontal() ? getWidth() : getHeight();
	}

	@Override
	public double getDisplayPosition(Long value) {
		double ratio = (double) (value - lowerBound) / (double) (upperBound - lowerBound);
		// Screen y grows downwards, so on a vertical axis the ratio is inverted to put lowerBound
		// at the bottom.
		return isHorizontal() ? ratio * getLength() : (1 - ratio) * getLength();
	}

	@Override
	public Long getValueForDisplay(double displayPosition) {
		double ratio = isHorizontal() ? displayPosition / getLength() : 1 - displayPosition / getLength();
		return lowerBound + Math.round(ratio * (upperBound - lowerBound));
	}

	@Override
	public boolean isValueOnAxis(Long value) {
		return value >= lowerBound && value <= upperBound;
	}

	@Override
	public double toNumericValue(Long value) {
		return (value != null) ? value : 0;
	}

	@Override
	public Long toRealValue(double value) {
		return Math.round(value);
	}

	@Override
	protected List<Long> calculateTickValues(double length, Object range) {
		long[] bounds = (long[]) range;
		long span = bounds[1] - bounds[0];
		// Example: 600 px allows at most 10 ticks. For a 5-day span the 1h, 3h and 6h steps give
		// 120, 40 and 20 ticks, and 12h gives 10, so 12h is chosen. A span too long for every step
		// keeps the last one, 91 days.
		int maxTicks = Math.max(2, (int) (length / MIN_TICK_SPACING));
		long step = TICK_STEPS[TICK_STEPS.length - 1];
		for (long tickStep : TICK_STEPS) {
			if (span / tickStep <= maxTicks) {
				step = tickStep;
				break;
			}
		}
		List<Long> ticks = new ArrayList<>();
		// Rounds the lower bound up to a multiple of step, so ticks fall on whole steps counted
		// from the epoch in UTC.
		long first = ((bounds[0] + step - 1) / step) * step;
		for (long tick = first; tick <= bounds[1]; tick += step) {
			ticks.add(tick);
		}
		return ticks;
	}

	@Override
	protected String getTickMarkLabel(Long value) {
		long span = upperBound - lowerBound;
		// Spans of up to two days show the hour; longer spans show only day and month.
		String pattern = (span <= 2 * DAY) ? "dd/MM HH'h'" : "dd/MM";
		return DateTimeFormatter.ofPattern(pattern).format(Instant.ofEpochMilli(value).atZone(ZoneOffset.UTC));
	}
}
