/*
 * Builds JavaFX legend nodes from three kinds of input: phases, one indicator paired with each of
 * several phases, or objects that carry a CoSymbol. Each public method turns its list into an
 * ordered map from label text to color and passes it to setBarsTitleAndLegend, which draws the
 * visible legend. Alongside the map, each method fills a local ExtendedStackedBarChart with one
 * single-item series per entry. Each data item is tagged with its source object through its extra
 * value, and its bar is styled with that object's color. Every chart and map is local to one call,
 * so calls share no state.
 */
package com.vallarex.gui.fx.utils;

import com.vallarex.gui.fx.lca.charts.ExtendedStackedBarChart;
import com.vallarex.gui.fx.library.products_comparator.IComparedObject;
import com.vallarex.model.core.Cocon;
import com.vallarex.model.lca.LcaCoconIndicator;
import com.vallarex.model.lca.LcaPhase;
import com.vallarex.model.library.ILiAssignableType;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.chart.CategoryAxis;
import javafx.scene.chart.NumberAxis;
import javafx.scene.chart.XYChart.Data;
import javafx.scene.chart.XYChart.Series;
import javafx.scene.control.Label;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.HBox;
import javafx.scene.paint.Color;
import javafx.scene.shape.Rectangle;
import javafx.util.Pair;

/**
 * This class is used to easily contruct a legend for a list of phases, for couples
 * indicator/phase or for objects with a CoSymbol.
 *
 */
public class ChartsLegendUtils {

	/**
	 * All members are static, so an instance carries no state.
	 */
	public ChartsLegendUtils() {
	}

	/**
	 * Creates a legend for a single indicator combined with each of the given phases
	 * 
	 * @param lcaCoconIndicator
	 * @param phasesList
	 * @return
	 */
	public static Node getLegendNodeForIndicatorsAndPhases(
			LcaCoconIndicator lcaCoconIndicator, List<LcaPhase> phasesList) {
		// Define the information to destplay below the bar chart
		NumberAxis legendXAxis = new NumberAxis();
		CategoryAxis legendYAxis = new CategoryAxis();

		// The chart
		ExtendedStackedBarChart lcaChartForLegend = new ExtendedStackedBarChart(
				legendXAxis, legendYAxis, '?', null);
		// Maps label text to fill color in input order; this map alone decides which entries and
		// colors the returned node shows.
		Map<String, Color> textAndColorMapForLegend = new LinkedHashMap<>();
		// Keyed by the same label as the color map, so two phases with equal short labels collapse
		// into one series holding the later one, placed where the first was inserted.
		Map<String, Series<Number, String>> seriesMap = new LinkedHashMap<String, Series<Number, String>>();

		// Create series and data
		for (LcaPhase lcaPhase : phasesList) {
			// For indicator short label "X" and phase short label "P1" this gives "[X | P1]"
			// followed by a tab, and the tab ends up in both the series name and the legend label.
			String textToDisplay = "[" + lcaCoconIndicator.getShortLabel()
					+ " | " + lcaPhase.getShortLabel() + "]\t";

			ObservableList<Data<Number, String>> data = FXCollections
					.observableArrayList();
			// A zero value with an empty category gives the bar no length; the item exists only to
			// carry the pair below.
			Data<Number, String> dataItem = new Data<>(0, "");
			data.add(dataItem);
			Pair<LcaCoconIndicator, LcaPhase> pair = new Pair<LcaCoconIndicator, LcaPhase>(
					lcaCoconIndicator, lcaPhase);
			// Storing the pair lets the coloring loop recompute the color from the data item
			// alone, without the surrounding loop variables.
			dataItem.setExtraValue(pair);
			Series<Number, String> series = new Series<>(textToDisplay, data);
			seriesMap.put(textToDisplay, series);
			textAndColorMapForLegend.put(textToDisplay,
					Cocon.getColorForIndicatorAndPhase(lcaCoconIndicator, lcaPhase));
		}

		// Add data and series on chart
		lcaChartForLegend.getData().clear();
		// Series are added in the map's insertion order, which is the order of phasesList apart
		// from collapsed duplicates.
		lcaChartForLegend.getData().addAll(seriesMap.values());

		// Color bars
		for (Series<Number, String> data : lcaChartForLegend.getData()) {
			ObservableList<Data<Number, String>> items = data.getData();
			for (Data<Number, String> item : items) {
				@SuppressWarnings("unchecked")
				Pair<LcaCoconIndicator, LcaPhase> pair = (Pair<LcaCoconIndicator, LcaPhase>) item
						.getExtraValue();
				// Every item built above carries a pair, so this check only skips items from some
				// other source.
				if (pair != null) {
					Color fillColor = Cocon.getColorForIndicatorAndPhase(
							pair.getKey(), pair.getValue());
					// toRGBCode gives "#RRGGBB": red 1.0, green 0.5, blue 0.0 become
					// (int)(0.5*255)=127, so "#FF7F00".
					item.getNode().setStyle(
							"-fx-bar-fill: " + ColorUtils.toRGBCode(fillColor));
				}
			}
		}
		return setBarsTitleAndLegend(textAndColorMapForLegend);
	}

	/**
	 * Creates a legend of list of phases
	 */
	public static Node getLegendNodeForPhases(List<LcaPhase> phasesList) {
		// Define the information to destplay below the bar chart
		NumberAxis legendXAxis = new NumberAxis();
		CategoryAxis legendYAxis = new CategoryAxis();

		// The chart
		ExtendedStackedBarChart lcaChartForLegend = new ExtendedStackedBarChart(
				legendXAxis, legendYAxis, '?',
				null); // NOTE
						// null
						// units

		Map<String, Color> textAndColorMapForLegend = new LinkedHashMap<>();
		Map<String, Series<Number, String>> seriesMap = new LinkedHashMap<String, Series<Number, String>>();

		// Create series and data
		for (LcaPhase lcaPhase : phasesList) {
			// The label shows the phase's short label, then " = " and its long label, inside
			// brackets and followed by a tab.
			String phaseInfo = "[" + lcaPhase.getShortLabel() + " = "
					+ lcaPhase.getLongLabel() + "]\t";

			ObservableList<Data<Number, String>> data = FXCollections
					.observableArrayList();
			Data<Number, String> dataItem = new Data<>(0, "");
			data.add(dataItem);
			dataItem.setExtraValue(lcaPhase);
			Series<Number, String> series = new Series<>(phaseInfo, data);
			seriesMap.put(phaseInfo, series);
			// Here the color comes from the phase itself, not from Cocon as in the
			// indicator-and-phase legend.
			textAndColorMapForLegend.put(phaseInfo, lcaPhase.getColor());
		}

		// Add data and series on chart
		lcaChartForLegend.getData().clear();
		lcaChartForLegend.getData().addAll(seriesMap.values());

		// Color bars
		for (Series<Number, String> data : lcaChartForLegend.getData()) {
			ObservableList<Data<Number, String>> items = data.getData();
			for (Data<Number, String> item : items) {
				// The extra value is the LcaPhase stored when the item was built, so this cast
				// matches what was set.
				LcaPhase phase = (LcaPhase) item.getExtraValue();
				if (phase != null) {
					Color fillColor = phase.getColor();
					item.getNode().setStyle(
							"-fx-bar-fill: " + ColorUtils.toRGBCode(fillColor));
				}
			}
		}
		return setBarsTitleAndLegend(textAndColorMapForLegend);
	}

	/**
	 * Creates a legend of a list of assignable types or compared objects, colored by their CoSymbol
	 */
	public static Node getCoSymbolLegendNodeForObjectList(List<?> assignableList) {
		// Define the information to destplay below the bar chart
		NumberAxis legendXAxis = new NumberAxis();
		CategoryAxis legendYAxis = new CategoryAxis();

		// The chart
		ExtendedStackedBarChart lcaChartForLegend = new ExtendedStackedBarChart(
				legendXAxis, legendYAxis, '?',
				null); // NOTE null units

		Map<String, Color> textAndColorMapForLegend = new LinkedHashMap<>();
		Map<String, Series<Number, String>> seriesMap = new LinkedHashMap<String, Series<Number, String>>();

		// Create series and data
		for (Object object : assignableList) {
			// Stays empty for objects that are neither type; such an object still gets a series
			// named "" but no color entry, so it never appears in the legend.
			String textToDisplay = "";
			ObservableList<Data<Number, String>> data = FXCollections
					.observableArrayList();
			Data<Number, String> dataItem = new Data<>(0, "");
			// ILiAssignableType is tested first, so an object implementing both interfaces uses
			// its ILiAssignableType label and CoSymbol.
			if (object instanceof ILiAssignableType) {
				ILiAssignableType assignableType = (ILiAssignableType) object;
				textToDisplay = assignableType.getLabel();
				dataItem.setExtraValue(assignableType.getCoSymbol());
				textAndColorMapForLegend.put(textToDisplay, assignableType.getCoSymbol().getFillColor());
			} else if (object instanceof IComparedObject) {
				IComparedObject comparedObject = (IComparedObject) object;
				// getLabel() returns a holder here, and get() reads its current value once; later
				// label changes do not update the legend.
				textToDisplay = comparedObject.getLabel().get();
				dataItem.setExtraValue(comparedObject.getCoSymbol());
				textAndColorMapForLegend.put(textToDisplay, comparedObject.getCoSymbol().getFillColor());
			}
			data.add(dataItem);
			Series<Number, String> series = new Series<>(textToDisplay, data);
			seriesMap.put(textToDisplay, series);
		}

		// Add data and series on chart
		lcaChartForLegend.getData().clear();
		lcaChartForLegend.getData().addAll(seriesMap.values());

		// Color bars
		for (Series<Number, String> data : lcaChartForLegend.getData()) {
			ObservableList<Data<Number, String>> items = data.getData();
			for (Data<Number, String> item : items) {
				// Null for objects of neither type, because no extra value was set on their item;
				// those items keep their default style.
				CoSymbol coSymbol = (CoSymbol) item.getExtraValue();
				if (coSymbol != null) {
					Color fillColor = coSymbol.getFillColor();
					item.getNode().setStyle(
							"-fx-bar-fill: " + ColorUtils.toRGBCode(fillColor));
				}
			}
		}
		return setBarsTitleAndLegend(textAndColorMapForLegend);
	}

	/**
	 * Renders one entry per map item in map order: a 10x10 rectangle filled with the color, then a
	 * label, aligned center-left in an HBox. The FlowPane wraps entries onto new rows when its
	 * width runs out.
	 */
	private static Node setBarsTitleAndLegend(Map<String, Color> textAndColorMapForLegend) {
		FlowPane flowPane = new FlowPane();
		flowPane.setPadding(new Insets(5, 5, 5, 5));
		for (Map.Entry<String, Color> entry : textAndColorMapForLegend.entrySet()) {
			HBox hbox = new HBox();
			String text = entry.getKey();
			Color color = entry.getValue();
			Rectangle rectangle = new Rectangle(10, 10);
			rectangle.setFill(color);
			hbox.getChildren().addAll(rectangle, new Label(text));
			hbox.setPadding(new Insets(0, 5, 0, 5));
			hbox.setSpacing(5);
			hbox.setAlignment(Pos.CENTER_LEFT);
			flowPane.getChildren().add(hbox);
		}
		return flowPane;
	}

}
