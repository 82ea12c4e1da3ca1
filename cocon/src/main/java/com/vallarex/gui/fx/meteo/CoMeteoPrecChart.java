/*
 * Builds a VBox that holds a scrollable grid of precipitation bar charts from a list of CoMeteo
 * records, all using one y-axis scale taken from the largest monthly precipitation in the list. In
 * per-chart mode each record gets its own chart with title labels and a legend, placed left to
 * right and wrapping after maxGridPaneColsNb columns. Otherwise every record becomes one series of
 * a single chart at cell 0,0. redrawLineSeries colours the bars and fills the custom legend, using
 * a symbol per series name that is kept in Cocon so the same name keeps the same colour.
 */
package com.vallarex.gui.fx.meteo;

import com.vallarex.gui.fx.utils.CoSymbol;
import com.vallarex.gui.fx.utils.ColorUtils;
import com.vallarex.model.core.Cocon;

import java.util.ArrayList;
import java.util.List;

import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.chart.BarChart;
import javafx.scene.chart.CategoryAxis;
import javafx.scene.chart.XYChart;
import javafx.scene.control.Label;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;
import javafx.scene.shape.Rectangle;

/**
 * init of the precipitation bar chart.
 */
public class CoMeteoPrecChart extends VBox {
	/**
	 * Each legend row uses this value as both its minimum and maximum height, so rows stay the
	 * same height.
	 */
	final double LEGEND_HEIGHT = 20;

	/**
	 * chartsSize is used as the fixed width and height of every chart, and displayNodes is only
	 * passed on to redrawLineSeries.
	 */
	public CoMeteoPrecChart(List<CoMeteo> coMeteoList, boolean displayNodes, boolean chartPerChartDisplay, int maxGridPaneColsNb, int chartsSize) {

		GridPane gridPane = new GridPane();
		gridPane.setHgap(10);
		gridPane.setVgap(10);

		// For making the GridPane scrollable
		ScrollPane scrollPane = new ScrollPane(gridPane);
		// Fitting to width and height lets the grid stretch with the viewport, and scroll bars
		// appear only when the charts need more room.
		scrollPane.setFitToWidth(true);
		scrollPane.setFitToHeight(true);
		scrollPane.setMaxWidth(Double.MAX_VALUE);
		scrollPane.setMaxHeight(Double.MAX_VALUE);
		this.getChildren().add(scrollPane);

		this.setMaxWidth(Double.MAX_VALUE);
		this.setMaxHeight(Double.MAX_VALUE);
		VBox.setVgrow(scrollPane, Priority.ALWAYS);

		// We search for the maximum precipitations of all meteo instances, so we can
		// have the same scale for all charts
		float allCoMeteoMaxPrecPerMonth = 0;
		// On an empty list the maximum stays 0, so the axis built later runs from 0 to 10; for
		// maxima of 87.4 and 120.6 it becomes 120.6, which rounds to 121, giving an upper bound of
		// 131.
		for (CoMeteo coMeteo : coMeteoList) {
			if (coMeteo.getMaxPrecipitationsPerMonth() > allCoMeteoMaxPrecPerMonth) allCoMeteoMaxPrecPerMonth = coMeteo.getMaxPrecipitationsPerMonth();
		}

		// One chart per chart
		if (chartPerChartDisplay) {

			int gridPaneCol = 0; // For counting the columns of the grid
			int gridPaneRow = 0; // For counting the row of the grid

			for (CoMeteo coMeteo : coMeteoList) {

				coMeteo.getLocation();
				coMeteo.getReferenceYear();
				coMeteo.getScenario();
				List<Float> precPerMonth = coMeteo.getPrecipitationsPerMonthList();

				// Labels
				String locationTitle = coMeteo.getLocation() +	" - altitude : " + coMeteo.getAltitude().intValue() + " m";
				Label locationTitleLabel = new Label(locationTitle);
				locationTitleLabel.setStyle("-fx-font-weight: bold;");

				String scenarioTitle =
						"Année : " + coMeteo.getReferenceYear() +
						" - Scénario IPCC " + coMeteo.getScenario() +
						" (" + coMeteo.getScenarioCode() + ")";
				Label scenarioTitleLabel = new Label(scenarioTitle);

				String yearPrecipitations =
						"Total precipitations / an : " + coMeteo.getTotalPrecipitationsPerYear().intValue() + " mm";
				Label precipitationsLabel = new Label(yearPrecipitations);

				Label subjectLabel = new Label("Précipitations (en mm)");
				subjectLabel.setStyle("-fx-font-weight: bold;");

				// Each chart gets the same y-axis bounds, so bar heights can be compared across
				// charts.
				final BarChart<String, Number> chart = new BarChart<>(
						new CategoryAxis(),
						CoMeteoUtils.createYaxis(0, Math.round(allCoMeteoMaxPrecPerMonth) + 10));

				chart.setMinHeight(chartsSize);
				chart.setMaxHeight(chartsSize);
				chart.setMinWidth(chartsSize);
				chart.setMaxWidth(chartsSize);
				chart.setLegendVisible(false);

				XYChart.Series<String, Number> series = new XYChart.Series<String, Number>();
				// The file name is the key for the colour lookup and also the legend text.
				series.setName(coMeteo.getFileName());

				// Categories are the strings "1" to "n", because i + 1 is added as an int before
				// it is joined to the string; for example, i = 11 gives "12".
				for (int i = 0; i < precPerMonth.size(); i++) {
					series.getData().add(new XYChart.Data<String, Number>(i + 1 + "", precPerMonth.get(i)));
				}

				chart.getData().add(series);

				FlowPane legendFlowPane = createLegendFlowPane();
				// This runs after the series is added to the chart, because it styles and installs
				// tooltips on the bar nodes that the chart owns.
				redrawLineSeries(chart, displayNodes, legendFlowPane);

				VBox chartAndLegendVBox = new VBox();
				chartAndLegendVBox.setAlignment(Pos.TOP_CENTER);
				chartAndLegendVBox.getChildren().addAll(
						locationTitleLabel,
						precipitationsLabel,
						scenarioTitleLabel,
						subjectLabel,
						chart,
						legendFlowPane);

				gridPane.add(chartAndLegendVBox, gridPaneCol, gridPaneRow);

				// With maxGridPaneColsNb = 3, the fourth record goes to column 0 of row 1; with a
				// value of 1 or less, each chart gets its own row.
				gridPaneCol++; // Go to next column
				if (gridPaneCol >= maxGridPaneColsNb) {
					gridPaneCol = 0; // Back to first column and change the row
					gridPaneRow ++;
				}

				CoMeteoPaneController.addChartToClipboard(gridPane, chartAndLegendVBox);

			}

		} else {

			List<XYChart.Series<String, Number>> allSeries = new ArrayList<XYChart.Series<String, Number>>();

			for (CoMeteo coMeteo : coMeteoList) {

				List<Float> precPerMonth = coMeteo.getPrecipitationsPerMonthList();

				XYChart.Series<String, Number> series = new XYChart.Series<String, Number>();
				series.setName(coMeteo.getFileName());

				for (int i = 0; i < precPerMonth.size(); i++) {
					series.getData().add(new XYChart.Data<String, Number>(i + 1 + "", precPerMonth.get(i)));
				}

				allSeries.add(series);
			}


			final BarChart<String, Number> chart = new BarChart<>(
					new CategoryAxis(),
					CoMeteoUtils.createYaxis(0, Math.round(allCoMeteoMaxPrecPerMonth) + 10));

			chart.setMinHeight(chartsSize);
			chart.setMaxHeight(chartsSize);
			chart.setMinWidth(chartsSize);
			chart.setMaxWidth(chartsSize);
			chart.setLegendVisible(false); // we won't use the chart legend, but we create our own custom one

		 	// All series share one chart, so for each month the bars of the different records are
		 	// grouped side by side.
		 	chart.getData().addAll(allSeries);

			FlowPane legendFlowPane = createLegendFlowPane();
			redrawLineSeries(chart, displayNodes, legendFlowPane);

			VBox chartAndLegendVBox = new VBox();
			chartAndLegendVBox.setAlignment(Pos.TOP_CENTER);

			Label titleLabel = new Label("Précipitations (mm)");
			titleLabel.setStyle("-fx-font-weight: bold;");

			chartAndLegendVBox.getChildren().addAll(titleLabel, chart, legendFlowPane);
			gridPane.add(chartAndLegendVBox, 0, 0);

			CoMeteoPaneController.addChartToClipboard(gridPane, chartAndLegendVBox);

			// Each bar's tooltip is set to the bare value with "mm", and the bar gets the fill
			// colour of its series symbol.
			for (XYChart.Series<String, Number> series : chart.getData()) {

				// A name not yet in Cocon gets a new symbol, which is stored so that later charts
				// with that name use the same colour.
				CoSymbol coSymbol = Cocon.getStringCoSymbol(series.getName());
				if (coSymbol == null) {
					coSymbol = CoSymbol.getCoSymbol(series.getName());
					Cocon.putStringCoSymbol(series.getName(), coSymbol);
				}

				for (XYChart.Data<String, Number> data : series.getData()) {
					Node dataNode = data.getNode();
					data.getExtraValue();
					Tooltip t = new Tooltip(data.getYValue() + "mm");
					Tooltip.install(dataNode, t);

					data.getNode().setStyle("-fx-bar-fill:" + ColorUtils.toRGBCode(coSymbol.getStrokeColor()) + ";");
				}
			}
		}
	}

	/**
	 * Colors the bars of each series, installs their tooltips and adds a legend entry per series.
	 */
	private void redrawLineSeries(BarChart<String, Number> chart, boolean displayNodes, FlowPane legendFlowPane) {
		// For each series, the bars are filled with the stroke colour of the symbol. A legend row
		// is then added with a 10x10 swatch of that colour and the series name.
		for (XYChart.Series<String, Number> series : chart.getData()) {

			// The symbol is looked up by name first and created and stored only on a miss, so the
			// bar colour and legend colour always match the other charts.
			CoSymbol coSymbol = Cocon.getStringCoSymbol(series.getName());
			if (coSymbol == null) {
				coSymbol = CoSymbol.getCoSymbol(series.getName());
				Cocon.putStringCoSymbol(series.getName(), coSymbol);
			}

			for (XYChart.Data<String, Number> data : series.getData()) {
				Node dataNode = data.getNode();
				data.getExtraValue();
				Tooltip t = new Tooltip("Précipitations " + data.getYValue() + "mm");
				Tooltip.install(dataNode, t);

				data.getNode().setStyle("-fx-bar-fill:" + ColorUtils.toRGBCode(coSymbol.getStrokeColor()) + ";");
			}

			HBox legendHBox = new HBox();
			legendHBox.setAlignment(Pos.CENTER_LEFT);

			Rectangle rectangle = new Rectangle(10,10);
			rectangle.setFill(coSymbol.getStrokeColor());
			legendHBox.getChildren().add(rectangle);
			legendHBox.setMinHeight(LEGEND_HEIGHT);
			legendHBox.setMaxHeight(LEGEND_HEIGHT);

			legendHBox.getChildren().add(new Label(" " + series.getName()));

			legendFlowPane.getChildren().add(legendHBox);
		}
	}

	/**
	 * The legend uses a horizontal gap of 10 and a vertical gap of 5 between entries, and entries
	 * wrap when the row is full.
	 */
	private FlowPane createLegendFlowPane() {
		FlowPane legendFlowPane = new FlowPane(10, 5);
		legendFlowPane.setAlignment(Pos.TOP_LEFT);
		return legendFlowPane;
	}
}
