package com.vallarex.gui.fx.meteo;

import com.vallarex.gui.fx.utils.ColorUtils;
import com.vallarex.model.core.CoUtils;
import com.vallarex.model.core.Cocon;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.canvas.Canvas;
import javafx.scene.canvas.GraphicsContext;
import javafx.scene.chart.LineChart;
import javafx.scene.chart.NumberAxis;
import javafx.scene.chart.XYChart;
import javafx.scene.control.Label;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.shape.Circle;
import javafx.scene.shape.Line;
import javafx.scene.shape.Rectangle;

/**
 * Widget graphique détaillant un graphe des températures min, moy, max
 */
public class CoMeteoTempChart extends VBox {

	/**
	 * Side of the marker shapes in pixels. It also sizes the legend sample line, at 5 and 1.5
	 * times this value.
	 */
	double nodeSize = 8.0;

	final String T_MIN = "T° min. ";
	final String T_MEAN = "T° moy. ";
	final String T_MAX = "T° max. ";

	Map<XYChart.Series<Number, Number>, Color> seriesColorMap = new HashMap<>();
	Map<XYChart.Series<Number, Number>, Node> seriesNodeMap = new HashMap<>();

	/**
	 * Constructeur
	 */
	public CoMeteoTempChart(List<CoMeteo> coMeteoList, double minTempValue, double maxTempValue,
							boolean minValueDisplay, boolean meanValueDisplay, boolean maxValueDisplay,
							String frequency, boolean displayNodes,
							boolean chartPerChartDisplay, int maxGridPaneColsNb, int chartsSize) {

		this.getChildren().clear();

		// Le GridPane contenant les VBox de chaque graphique
		GridPane gridPane = new GridPane();
		gridPane.setHgap(5);
		gridPane.setVgap(5);

		// Le scrollPane conteanant le gridPane
		ScrollPane scrollPane = new ScrollPane(gridPane);
		scrollPane.setFitToWidth(true);
		scrollPane.setFitToHeight(true);
		scrollPane.setMaxWidth(Double.MAX_VALUE);
		scrollPane.setMaxHeight(Double.MAX_VALUE);
		this.getChildren().add(scrollPane);
		this.setMaxWidth(Double.MAX_VALUE);
		this.setMaxHeight(Double.MAX_VALUE);
		VBox.setVgrow(scrollPane, Priority.ALWAYS);

		// un graphique par station dans la liste
		if (chartPerChartDisplay) {


			int gridPaneCol = 0;
			int gridPaneRow = 0;
			for (CoMeteo coMeteo : coMeteoList) {

				// ----------Les axes---------------------------------------------------------------
				NumberAxis xAxis;
				// Any frequency other than per month gets the 0 to 365 day axis, with a tick every
				// 10.
				if (frequency.equals("FREQUENCY_PER_MONTH")) {
					xAxis = new NumberAxis(0.0d,12.0d,1.0d);
				} else {
					xAxis = new NumberAxis(0.0,365.0,10);
				}

				LineChart<Number, Number> chart = new LineChart<Number, Number>(xAxis, CoMeteoUtils.createYaxis(minTempValue, maxTempValue));
				// A fixed square size gives every chart in the grid the same footprint, so they
				// line up.
				chart.setMinHeight(chartsSize);
				chart.setMaxHeight(chartsSize);
				chart.setMaxWidth(chartsSize);
				chart.setMinWidth(chartsSize);
				chart.setLegendVisible(false);	// On n'affiche pas légende du chart car on utilise celle basée sur une FlowPane
				if (frequency.equals("FREQUENCY_PER_DAY")) {
					// Tous les points sont créés trop chargé si trop de données !
					chart.setCreateSymbols(false);
				}
				// One legend per chart, filled later by redrawLineSeries.
				FlowPane legendFlowPane = createLegendFlowPane();

				// Titre au dessus du chart avec lieu, altitude, température min. moy. max.
				String locationTitle = coMeteo.getLocation() + " - altitude : " + coMeteo.getAltitude().intValue() + " m";
				Label locationTitleLabel = new Label(locationTitle);
				locationTitleLabel.setStyle("-fx-font-weight: bold;");
				Label altAndTempLabel = new Label(" Températures (°C) min : " + CoUtils.round(coMeteo.getMinDbTemp().floatValue(),1) + ", moy : "
						+ CoUtils.round(coMeteo.getMeanDbTemp().floatValue(),1) + ", max : " + CoUtils.round(coMeteo.getMaxDbTemp().floatValue(),1));
				String scenarioTitle = "Année : " + coMeteo.getReferenceYear()
						+ " - Scénario IPCC " + coMeteo.getScenario()
						+ " (" + coMeteo.getScenarioCode() + ")";
				Label scenarioTitleLabel = new Label(scenarioTitle);

				String subjectTitle = "Températures (°C) par jour";
				if (frequency.equals("FREQUENCY_PER_MONTH")) {
					subjectTitle = "Températures (°C) par mois";
				}
				Label subjectLabel = new Label(subjectTitle);
				subjectLabel.setStyle("-fx-font-weight: bold;");

				VBox chartAndLegendVBox = new VBox();
				chartAndLegendVBox.setAlignment(Pos.TOP_CENTER);
				chartAndLegendVBox.getChildren().addAll(locationTitleLabel, altAndTempLabel, scenarioTitleLabel, subjectLabel,
						chart, legendFlowPane);

				addSeriesToChart(chart, legendFlowPane, coMeteo, minValueDisplay, meanValueDisplay, maxValueDisplay, frequency, displayNodes);

				// Must run after addSeriesToChart, because series.getNode() only exists once the
				// series is in the chart. Each call also adds one legend entry for every series of
				// the chart.
				redrawLineSeries(chart, displayNodes, legendFlowPane);

				// Rangement du tracé et de la légende dans un VBOx ajouté au GridPane
				gridPane.add(chartAndLegendVBox, gridPaneCol, gridPaneRow);

				// On passe à la colonne suivante et si nécessaire à la ligne suivante
				gridPaneCol += 1;

				// Wraps after maxGridPaneColsNb charts. With 3, the fourth chart goes to column 0,
				// row 1. A value of 0 or less puts every chart on its own row.
				if (gridPaneCol >= maxGridPaneColsNb) {
					// Retour à la 0-ième colonne
					gridPaneCol = 0;
					// On descend à la ligne suivante
					gridPaneRow +=1;
				}

				// Ajout du VBox dans le clipBoard
				CoMeteoPaneController.addChartToClipboard(gridPane, chartAndLegendVBox);
			}
		}
		// Tous les graphes sur un seul chart
		else {

			VBox chartAndLegendVBox = new VBox();
			chartAndLegendVBox.setAlignment(Pos.TOP_CENTER);

			Map<Float, String> seriesColorMap = new HashMap<>();
			Map<Float, String> seriesNodeMap = new HashMap<>();

			NumberAxis xAxis;
			if (frequency.equals("FREQUENCY_PER_MONTH")) {
				xAxis = new NumberAxis(0.0d,12.0d,1.0d);
			} else {
				xAxis = new NumberAxis(0.0,365.0,10);
			}

			// Le graphique
			LineChart<Number, Number> chart = new LineChart<Number, Number>(xAxis, CoMeteoUtils.createYaxis(minTempValue, maxTempValue));
			chart.setMinHeight(chartsSize);
			chart.setMaxHeight(chartsSize);
			chart.setMaxWidth(chartsSize);
			chart.setMinWidth(chartsSize);
			chart.setLegendVisible(false);	// On n'affiche pas légende du chart car on utilise celle basée sur une FlowPane
			if (frequency.equals("FREQUENCY_PER_DAY")) {
				// Tous les points sont créés trop chargé si trop de données !
				chart.setCreateSymbols(false);
			}

			FlowPane legendFlowPane = createLegendFlowPane();

			String title = "Températures (°C) par jour";
			if (frequency.equals("FREQUENCY_PER_MONTH")) {
				title = "Températures (°C) par mois";
			}
			Label titleLabel = new Label(title);
			titleLabel.setStyle("-fx-font-weight: bold;");

			// Rangement du Titre, du tracé et de la légende dans un VBOx ajouté au GridPane
			chartAndLegendVBox.getChildren().addAll(titleLabel, chart, legendFlowPane);
			// The combined chart always sits in cell (0,0), and maxGridPaneColsNb is not used in
			// this mode.
			gridPane.add(chartAndLegendVBox, 0, 0);

			for (CoMeteo coMeteo : coMeteoList) {

				addSeriesToChart(chart, legendFlowPane, coMeteo, minValueDisplay, meanValueDisplay, maxValueDisplay, frequency, displayNodes);
			}

			// Called once, after all stations, because each call adds a legend entry for every
			// series already in the chart. Calling it inside the loop would repeat entries.
			redrawLineSeries(chart, displayNodes, legendFlowPane);

			// Ajout du VBox dans le clipBoard
			CoMeteoPaneController.addChartToClipboard(gridPane, chartAndLegendVBox);
		}
	}

	/**
	 * Crée la zone de légende
	 */
	private FlowPane createLegendFlowPane() {

		// Pour placer les courbes à coté les unes des autres dans la légende
		FlowPane legendFlowPane = new FlowPane(10.0, 5.0);
		legendFlowPane.setAlignment(Pos.TOP_LEFT);
		return legendFlowPane;
	}

	/**
	 * Dessins
	 */
	private Circle drawCircle(Color strokeColor, double nodeSize) {

		Circle circle = new Circle(nodeSize / 2.0);
		circle.setStroke(strokeColor);
		circle.setFill(Color.TRANSPARENT);
		return circle;
	}

	private Rectangle drawRectangleNode(Color strokeColor, double nodeSize) {

		Rectangle rectangle = new Rectangle(nodeSize, nodeSize);
		rectangle.setStroke(strokeColor);
		rectangle.setFill(Color.TRANSPARENT);
		return rectangle;
	}

	private Canvas drawCrossCanvas(Color strokeColor, double nodeSize) {

		Canvas canvas = new Canvas(nodeSize, nodeSize);
		GraphicsContext gc = canvas.getGraphicsContext2D();
		gc.setStroke(strokeColor);
		gc.strokeLine(0, 0, nodeSize, nodeSize);
		gc.strokeLine(nodeSize, 0, 0, nodeSize);

		return canvas;
	}

	/**
	 * Affichage d'une série Min, Moy ou Max
	 * @param minValueDisplay si l'on doit afficher la série des min
	 * @param meanValueDisplay si l'on doit afficher la série des mean
	 * @param maxValueDisplay si l'on doit afficher la série des max
	 * @param displayNodes si l'on doit faire apparaitre des points sur le tracé
	 */
	private void addSeriesToChart(LineChart<Number, Number> chart, FlowPane legendFlowPane, CoMeteo coMeteo,
								  boolean minValueDisplay, boolean meanValueDisplay, boolean maxValueDisplay,
								  String frequency, boolean displayNodes) {

		String location = coMeteo.getLocation();
		int referenceYear = coMeteo.getReferenceYear();
		String scenario = coMeteo.getScenario();
		// Ligne servant à repérer chaque courbe
		String seriesNamePrefix = location + " " + referenceYear + " " + scenario;

		Color strokeColor = null;

		// Série des Tmin
		//===============
		if (minValueDisplay) {

			// frequency must be "FREQUENCY_PER_MONTH" or "FREQUENCY_PER_DAY". Any other value
			// leaves tempList null, and tempList.size() then throws NullPointerException.
			List<Float> tempList = null;
			// Sélection de la série Tmin selon la fréquence
			if (frequency.equals("FREQUENCY_PER_MONTH")) {
				tempList = coMeteo.getMinDbTempPerMonthList();
			} else if (frequency.equals("FREQUENCY_PER_DAY")) {
				tempList = coMeteo.getMinDbTempPerDayList();
			}
			// The name must begin with T_MIN because redrawLineSeries picks the dash pattern from
			// this prefix.
			String name = T_MIN + location + " " + referenceYear + " " + scenario;
			XYChart.Series<Number, Number> series = new XYChart.Series<Number, Number>();
			series.setName(name);
			// Min, mean and max of one file share this color. The dash pattern and the marker
			// shape (circle, square, cross) tell them apart.
			strokeColor = Cocon.getStringCoSymbol(coMeteo.getFileName()).getStrokeColor();
			seriesColorMap.put(series, strokeColor);		// On mémorise la couleur de la courbe min.

			if (displayNodes) {
				// Le Node de marquage de la série
				Node node = drawCircle(strokeColor, nodeSize);
				seriesNodeMap.put(series, node);
			}

			for (int i = 0; i < tempList.size(); i++) {

				// X values start at 1, so the first month or day is plotted at 1, and the 0 tick
				// of the axis stays empty.
				XYChart.Data<Number, Number> data = new XYChart.Data<Number, Number>(i + 1, tempList.get(i));
				Tooltip t = new Tooltip("T°" + data.getYValue());
				if (displayNodes) {
					// Le Node de marquage
					Circle circle = drawCircle(strokeColor, nodeSize);
					data.setNode(circle);
					data.getExtraValue();
					Tooltip.install(circle, t);
				}
				else {
					Node lineNode = series.getNode();
					if (lineNode != null) {
						Tooltip.install(lineNode, t);
					}
				}

				series.getData().add(data);
			}

			// Ajout de la data séries Tmin
			chart.getData().add(series);
		}

		// Série des Tmoy
		//===============
		if (meanValueDisplay) {

			List<Float> tempList = null;
			// Sélection de la série Tmoy selon la fréquence
			if (frequency.equals("FREQUENCY_PER_MONTH")) {
				tempList = coMeteo.getMeanTemperaturesPerMonthList();
			} else if (frequency.equals("FREQUENCY_PER_DAY")) {
				tempList = coMeteo.getMeanDbTempPerDayList();
			}
			String name = T_MEAN + location + " " + referenceYear + " " + scenario;
			XYChart.Series<Number, Number> series = new XYChart.Series<Number, Number>();
			series.setName(name);
			strokeColor = Cocon.getStringCoSymbol(coMeteo.getFileName()).getStrokeColor();
			seriesColorMap.put(series, strokeColor);		// On mémorise la couleur de la courbe moy.

			if (displayNodes) {
				// Le Node de marquage de la série
				Node node = drawRectangleNode(strokeColor, nodeSize);
				seriesNodeMap.put(series, node);
			}

			for (int i = 0; i < tempList.size(); i++) {

				XYChart.Data<Number, Number> data = new XYChart.Data<Number, Number>(i + 1, tempList.get(i));
				Tooltip t = new Tooltip("T°" + data.getYValue());
				if (displayNodes) {
					// Le Node de marquage
					Rectangle rectangle = drawRectangleNode(strokeColor, nodeSize);
					data.setNode(rectangle);
					data.getExtraValue();
					Tooltip.install(rectangle, t);
				}
				else {
					Node lineNode = series.getNode();
					if (lineNode != null) {
						Tooltip.install(lineNode, t);
					}
				}

				series.getData().add(data);
			}

			// Ajout de la data séries Tmoy
			chart.getData().add(series);
		}

		// Série des Tmax
		//===============
		if (maxValueDisplay) {

			List<Float> tempList = null;
			// Sélection de la série Tmax selon la fréquence
			if (frequency.equals("FREQUENCY_PER_MONTH")) {
				tempList = coMeteo.getMaxDbTempPerMonthList();
			} else if (frequency.equals("FREQUENCY_PER_DAY")) {
				tempList = coMeteo.getMaxTemperaturesPerDayList();
			}
			String name = T_MAX + location + " " + referenceYear + " " + scenario;
			XYChart.Series<Number, Number> series = new XYChart.Series<Number, Number>();
			series.setName(name);
			strokeColor = Cocon.getStringCoSymbol(coMeteo.getFileName()).getStrokeColor();
			seriesColorMap.put(series, strokeColor);		// On mémorise la couleur de la courbe max.

			if (displayNodes) {
				// Le Node de marquage de la série
				Node node = drawCrossCanvas(strokeColor, nodeSize);
				seriesNodeMap.put(series, node);
			}

			for (int i = 0; i < tempList.size(); i++) {

				XYChart.Data<Number, Number> data = new XYChart.Data<Number, Number>(i + 1, tempList.get(i));
				Tooltip t = new Tooltip("T°" + data.getYValue());
				if (displayNodes) {
					// Le Node de marquage
					Canvas canvas = drawCrossCanvas(strokeColor, nodeSize);
					data.setNode(canvas);
					data.getExtraValue();
					Tooltip.install(canvas, t);
				}
				else {
					Node lineNode = series.getNode();
					if (lineNode != null) {
						Tooltip.install(lineNode, t);
					}
				}

				series.getData().add(data);
			}

			// Ajout de la data séries Tmax
			chart.getData().add(series);
		}
	}

	/**
	 * Redessine les series avec leurs couleurs propres
	 */
	private void redrawLineSeries(LineChart<Number, Number> chart, boolean displayNodes, FlowPane legendFlowPane) {

		for (XYChart.Series<Number, Number> series : chart.getData()) {

			// The chart creates the series node when the series is added. The lookup may still
			// return null, hence the check below.
			Node lineNode = series.getNode().lookup(".chart-series-line");

			String dashStyle = "";
			// These literal prefixes must stay equal to T_MIN and T_MAX, since series are told
			// apart only by name here. Min curves get 5/5 dashes, max curves 10/10, and mean
			// curves stay solid.
			if (series.getName().startsWith("T° min. ")) {
				dashStyle = " -fx-stroke-dash-array: 5 5;";
			} else if (series.getName().startsWith("T° max. ")) {
				dashStyle = " -fx-stroke-dash-array: 10 10;";
			}

			Color strokeColor = seriesColorMap.get(series);
			String lineStyle = "-fx-stroke: " + ColorUtils.toRGBCode(strokeColor) + "; -fx-stroke-width: 1px;" + dashStyle;
			if (lineNode != null) {
				lineNode.setStyle(lineStyle);
			}

			// Suppression des Node présents sur la série de données si l'on n'est pas en affichage "Courbe avec Nodes".
			if (!displayNodes) {
				// Per-month charts still create their default symbols when displayNodes is false,
				// so they are hidden and their references are cleared from each data item here.
				for (XYChart.Data<Number, Number> data : series.getData()) {
					Node dataNode = data.getNode();
					if (dataNode != null) {
						dataNode.setVisible(false);
					}
					data.setNode(null);
				}
			}

			// Ajout à la légende
			Line line = new Line(0, 0, nodeSize * 5, nodeSize * 1.5);
			// The legend sample reuses the curve style, so its color and dash match the plotted
			// line. With nodeSize 8 it spans 40 by 12.
			line.setStyle(lineStyle);
			Label label = new Label(series.getName());
			HBox hBox = new HBox(line, label);
			legendFlowPane.getChildren().add(hBox);
		}
	}
}
