/*
 * Flattens JavaFX chart series into x/y double pairs and wraps Apache Commons Math descriptive
 * statistics and simple linear regression around plain arrays.
 */
package com.vallarex.model.utils;

import javafx.collections.ObservableList;
import javafx.scene.chart.XYChart;

import org.apache.commons.math3.stat.descriptive.DescriptiveStatistics;
import org.apache.commons.math3.stat.regression.SimpleRegression;

public class StatsUtils {

	public static double[][] getDoubleXYValues(ObservableList<XYChart.Series<Number, Number>> chartData) {
		// one row per data point over all series
		int pointCount = 0;
		for (XYChart.Series<Number, Number> series : chartData) {
			pointCount += series.getData().size();
		}
		// Rows follow series order, then point order within each series. For example, series of 3
		// and 2 points give 5 rows, with the second series starting at row 3.
		double[][] values = new double[pointCount][2];

		int i = 0;
		for (int d = 0; d < chartData.size(); d++) {
			XYChart.Series<Number, Number> seriesData = chartData.get(d);
			for (XYChart.Data<Number, Number> data : seriesData.getData()) {
				values[i][0] = data.getXValue().doubleValue();
				values[i][1] = data.getYValue().doubleValue();
				i++;
			}
		}

		return values;
	}

	/**
	 * Returns the filled statistics object, from which callers can read the mean, the percentiles
	 * and the standard deviation.
	 */
	public static DescriptiveStatistics computeDescriptiveStatistics(double[] values) {
		DescriptiveStatistics descriptiveStatistics = new DescriptiveStatistics();

		for (double value : values) {
			descriptiveStatistics.addValue(value);
		}

		descriptiveStatistics.getMean();
		descriptiveStatistics.getPercentile(50);
		descriptiveStatistics.getStandardDeviation();

		return descriptiveStatistics;
	}

	public static SimpleRegression computeSimpleRegression(double[][] data) {
		SimpleRegression regression = new SimpleRegression();
		// With fewer than two rows no data is added, so the regression's slope and intercept
		// report NaN.
		if (data.length >= 2) {
			regression.addData(data);
		}
		return regression;
	}

}
