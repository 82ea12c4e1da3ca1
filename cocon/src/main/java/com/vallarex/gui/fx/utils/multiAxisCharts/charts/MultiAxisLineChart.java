/*
 * One LineChart with the left axis draws every line. The listener on getData creates a drawn
 * series for each added series and keeps it in drawnSeries. fill converts items of axis 1 with
 * toLeftScale. layoutChildren places the line chart, then puts the right axis at the height of the
 * plot area. The right axis only labels the values, so its bounds and the left bounds must be set
 * before data is added; values already drawn are not converted again.
 */
package com.vallarex.gui.fx.utils.multiAxisCharts.charts;

import java.util.IdentityHashMap;
import java.util.Map;

import javafx.collections.ListChangeListener;
import javafx.geometry.Bounds;
import javafx.geometry.Side;
import javafx.scene.Node;
import javafx.scene.chart.Axis;
import javafx.scene.chart.LineChart;
import javafx.scene.chart.ValueAxis;
import javafx.scene.chart.XYChart;

/**
 * Line chart with a value axis on the left (axis index 0) and one on the right (axis index 1).
 * The lines are drawn by a LineChart on the left axis; the values of the right axis are carried
 * over to the scale of the left one, and the right axis is laid out beside the plot area.
 */
public class MultiAxisLineChart<X, Y extends Number> extends MultiAxisChart<X, Y> {

	private final LineChart<X, Number> lineChart;
	private final ValueAxis<Number> leftAxis;
	private final ValueAxis<Number> rightAxis;
	/**
	 * The map is keyed by identity, so two series with equal contents stay separate.
	 */
	private final Map<Series<X, Y>, XYChart.Series<X, Number>> drawnSeries = new IdentityHashMap<>();

	public MultiAxisLineChart(Axis<X> xAxis, ValueAxis<Number> leftAxis, ValueAxis<Number> rightAxis) {
		this.leftAxis = leftAxis;
		this.rightAxis = rightAxis;
		lineChart = new LineChart<>(xAxis, leftAxis);
		lineChart.setAnimated(false);
		rightAxis.setSide(Side.RIGHT);
		getChildren().addAll(lineChart, rightAxis);

		getData().addListener((ListChangeListener<Series<X, Y>>) change -> {
			while (change.next()) {
				for (Series<X, Y> series : change.getRemoved()) {
					// The mapping is removed here so that a removed series keeps no drawn copy in
					// the line chart.
					lineChart.getData().remove(drawnSeries.remove(series));
					series.setNode(null);
				}
				for (Series<X, Y> series : change.getAddedSubList()) {
					XYChart.Series<X, Number> drawn = new XYChart.Series<>();
					drawn.setName(series.getName());
					fill(series, drawn);
					drawnSeries.put(series, drawn);
					lineChart.getData().add(drawn);
					series.setNode(drawn.getNode());
					// Any change to the items rebuilds the whole drawn series with fill.
					series.getData().addListener((ListChangeListener<Data<X, Y>>) dataChange -> fill(series, drawn));
				}
			}
		});
	}

	private void fill(Series<X, Y> series, XYChart.Series<X, Number> drawn) {
		drawn.getData().clear();
		for (Data<X, Y> item : series.getData()) {
			double value = item.getYValue().doubleValue();
			// Any axis index other than 1 is drawn against the left axis without conversion.
			drawn.getData().add(new XYChart.Data<>(item.getXValue(), item.getAxisIndex() == 1 ? toLeftScale(value) : value));
		}
	}

	/**
	 * The value of the right axis at the same height as value on the left axis.
	 */
	double toLeftScale(double value) {
		// Example: with left 0..100 and right 0..50, the value 25 on the right becomes 0 + 25 ×
		// 100 / 50 = 50.
		double rightRange = rightAxis.getUpperBound() - rightAxis.getLowerBound();
		if (rightRange == 0) {
			// A right axis with no range would divide by zero, so every value is placed at the
			// left lower bound.
			return leftAxis.getLowerBound();
		}
		return leftAxis.getLowerBound()
				+ (value - rightAxis.getLowerBound()) * (leftAxis.getUpperBound() - leftAxis.getLowerBound()) / rightRange;
	}

	public void setLegendVisible(boolean visible) {
		lineChart.setLegendVisible(visible);
	}

	public void setCreateSymbols(boolean createSymbols) {
		lineChart.setCreateSymbols(createSymbols);
	}

	@Override
	protected void layoutChildren() {
		double width = getWidth() - snappedLeftInset() - snappedRightInset();
		double height = getHeight() - snappedTopInset() - snappedBottomInset();
		// A hidden right axis takes no width, so the line chart gets the whole width.
		double rightAxisWidth = rightAxis.isVisible() ? rightAxis.prefWidth(height) : 0;
		lineChart.resizeRelocate(snappedLeftInset(), snappedTopInset(), Math.max(0, width - rightAxisWidth), height);
		// The line chart is laid out first so that the plot background already has its final
		// bounds.
		lineChart.layout();
		Node plotBackground = lineChart.lookup(".chart-plot-background");
		if (plotBackground != null) {
			Bounds plot = plotBackground.getBoundsInLocal();
			// The bounds are carried up through each parent until they are in the coordinates of
			// this region.
			for (Node node = plotBackground; node != null && node != this; node = node.getParent()) {
				plot = node.localToParent(plot);
			}
			// The right axis spans only the height of the plot area, so its ticks line up with the
			// left axis.
			rightAxis.resizeRelocate(snappedLeftInset() + width - rightAxisWidth, plot.getMinY(), rightAxisWidth, plot.getHeight());
		}
	}
}
