/*
 * Keeps only the data model, which is the list of series. Each series holds immutable items that
 * carry their own axis index. Drawing is left to subclasses, which listen to getData and set each
 * series' node.
 */
package com.vallarex.gui.fx.utils.multiAxisCharts.charts;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.scene.Node;
import javafx.scene.layout.Region;

/**
 * Chart with one X axis and two value axes: each data item tells, by its axis index (0 or 1),
 * against which value axis it is drawn.
 */
public abstract class MultiAxisChart<X, Y extends Number> extends Region {

	/**
	 * Adding or removing series here is what a subclass reacts to in order to draw or erase lines.
	 */
	private final ObservableList<Series<X, Y>> data = FXCollections.observableArrayList();

	public ObservableList<Series<X, Y>> getData() {
		return data;
	}

	/**
	 * Named list of data items. Its node is the drawn line once the series is shown in a chart.
	 */
	public static class Series<X, Y extends Number> {

		private String name;
		private final ObservableList<Data<X, Y>> data = FXCollections.observableArrayList();
		/**
		 * The node is set only from this package, by the chart that draws the series, and is
		 * cleared when the series is removed.
		 */
		private Node node;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public ObservableList<Data<X, Y>> getData() {
			return data;
		}

		public Node getNode() {
			return node;
		}

		void setNode(Node node) {
			this.node = node;
		}
	}

	/**
	 * Value at x, drawn against the value axis of index axisIndex (0: first, 1: second).
	 */
	public static class Data<X, Y extends Number> {

		private final X xValue;
		private final Y yValue;
		/**
		 * Items are immutable; to change a value or its axis, the item has to be replaced in the
		 * series list.
		 */
		private final int axisIndex;

		public Data(X xValue, Y yValue, int axisIndex) {
			this.xValue = xValue;
			this.yValue = yValue;
			this.axisIndex = axisIndex;
		}

		public X getXValue() {
			return xValue;
		}

		public Y getYValue() {
			return yValue;
		}

		public int getAxisIndex() {
			return axisIndex;
		}
	}
}
