package com.vallarex.gui.fx.meteo;

import com.vallarex.gui.fx.utils.CoSymbol;
import com.vallarex.gui.fx.utils.ColorUtils;
import com.vallarex.model.core.CoUtils;
import com.vallarex.model.core.Cocon;
import com.vallarex.model.utils.DateAxis;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.SnapshotParameters;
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
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.shape.Rectangle;

/**
 * Builds a scrollable grid of temperature line charts for the colder or warmer period of each
 * CoMeteo. It shows either one chart per file or every file on a single chart.
 */
public class CoMeteoColderWarmer extends VBox {

    /**
     * 
     * @param coMeteoList : The list of input coMeteo meteorological files
     * @param colderWarmerDuration : the duration in days of the colder or warmer period
     * @param cold : true for cold periods, false for hot periods
     * @param displayNodes : false allows load many meteorological files faster
     * @param chartPerChartDisplay : true diplays meteorological files charts by charts,
     * 								 false by plotting the periods from all files on only one chart
     * @param maxGridPaneColsNb : The maximum columns number on the grid flow pane for chat/meteorological file
     * @param chartsSize : the width and height of each chart
     */
    public CoMeteoColderWarmer(List<CoMeteo> coMeteoList, int colderWarmerDuration, boolean cold, 
    		boolean displayNodes, boolean chartPerChartDisplay, int maxGridPaneColsNb, int chartsSize) { 
    	
    	GridPane gridPane = new GridPane();
    	gridPane.setHgap(10);
    	gridPane.setVgap(10);

    	ScrollPane scrollPane = new ScrollPane(gridPane);
    	scrollPane.setFitToWidth(true);
    	scrollPane.setFitToHeight(true);
    	scrollPane.setMaxWidth(Double.MAX_VALUE);
    	scrollPane.setMaxHeight(Double.MAX_VALUE);
    	
    	this.getChildren().add(scrollPane);
    	
    	this.setMaxWidth(Double.MAX_VALUE);
    	this.setMaxHeight(Double.MAX_VALUE);
    	
    	VBox.setVgrow(scrollPane, Priority.ALWAYS);

    	// Store the colder/warmer period items of each coMeteo into a map
    	// And find the min and max Y values among all coMeteoList dbTemp.
    	Map<CoMeteo, List<CoMeteoItem>> colderHoterMap = new LinkedHashMap<>();
    	float allComMeteoMinDbTemp = Float.MAX_VALUE;
    	float allComMeteoMaxDbTemp = Float.MIN_VALUE;
    	for(CoMeteo coMeteo : coMeteoList) {
    		// Get the items of the colder or warmer period (for the current coMeteo object)
    		List<CoMeteoItem> meteoItems = coMeteo.getColderWarmerPeriodCoMeteoItems(colderWarmerDuration, cold);
    		colderHoterMap.put(coMeteo, meteoItems);

    		// Find min and max temperature for this coMeteo
    		float minDbTemp = CoMeteo.getMinDbTempFromItemList(meteoItems);
    		float maxDbTemp = CoMeteo.getMaxDbTempFromItemList(meteoItems);

    		if(minDbTemp < allComMeteoMinDbTemp) {
    			allComMeteoMinDbTemp = minDbTemp;
    		}

    		if(maxDbTemp > allComMeteoMaxDbTemp) {
    			allComMeteoMaxDbTemp = maxDbTemp;
    		}
    	} 	
    	// The Y axis always includes 0: minima of 3.2 and 5.1 still give an axis that starts at 0.
    	if(allComMeteoMinDbTemp > 0) {
    		allComMeteoMinDbTemp = 0;
    	}

    	if(chartPerChartDisplay) {
    		// One chart for each coMeteo
    		int gridPaneCol = 0;
    		int gridPaneRow = 0;
    		for(CoMeteo coMeteo : coMeteoList) {
    			final DateAxis xAxis = new DateAxis();
    			// Every chart gets the same Y bounds, so charts of different files can be compared
    			// directly.
    			final NumberAxis yAxis = CoMeteoUtils.createYaxis(allComMeteoMinDbTemp, allComMeteoMaxDbTemp);
    			final LineChart<Long,Number> chart = new LineChart<Long,Number>(xAxis, yAxis);
    			chart.setMinHeight(chartsSize);
    			chart.setMaxHeight(chartsSize);
    			chart.setMinWidth(chartsSize);
    			chart.setMaxWidth(chartsSize);
    			chart.setLegendVisible(false);
    			
    			// With displayNodes false, no data nodes are created; redrawLinesSeries only
    			// touches data nodes when displayNodes is true.
    			chart.setCreateSymbols(displayNodes);

    			List<CoMeteoItem> meteoItems = colderHoterMap.get(coMeteo);
    			addSeriesToChart(meteoItems, chart, coMeteo, 
    					colderWarmerDuration, cold);
    			
    			FlowPane legendFlowPane = createLegendFlowPane();

    			// Add the chart and the legend to a VBox
    			final VBox chartAndLegendVBox = new VBox();
    			chartAndLegendVBox.setAlignment(Pos.TOP_CENTER);
    			// TODO i18n
    			String locationTitle = coMeteo.getLocation() + " - altitude : " + coMeteo.getAltitude().intValue() + " m";
    			final Label locationTitleLabel = new Label(locationTitle);
    			locationTitleLabel.setStyle("-fx-font-weight: bold;");
    			final Label altAndTempLabel = new Label(" Températures (°C) min : " + CoUtils.round(coMeteo.getMinDbTemp().floatValue() , 1) + ", "
    					+ "moy : " + CoUtils.round(coMeteo.getMeanDbTemp().floatValue() , 1) + ", "
    					+ "max : " + CoUtils.round(coMeteo.getMaxDbTemp().floatValue() , 1));
    			String scenarioTitle = "Année " + ": " + coMeteo.getReferenceYear() 
    			             + " - Scénario IPCC " + coMeteo.getScenario() 
    			             + " (" + coMeteo.getScenarioCode() + ")";
    			final Label scenarioTitleLabel = new Label(scenarioTitle);
    			String subject = "Période la plus chaude de l'année";
    			if(cold) {
    				subject = "Période la plus froide de l'année";
    			}
    			subject += " (durant " + colderWarmerDuration + " jours)";
    			final Label subjectLabel = new Label(subject);
    			subjectLabel.setStyle("-fx-font-weight: bold;");
    			chartAndLegendVBox.getChildren().addAll(locationTitleLabel, altAndTempLabel,
    					scenarioTitleLabel, subjectLabel, chart, legendFlowPane);

    			gridPane.add(chartAndLegendVBox, gridPaneCol, gridPaneRow);

    			// With maxGridPaneColsNb 3, the fourth chart goes to column 0, row 1. A value of 1
    			// or less gives one chart per row.
    			gridPaneCol++;
    			if(gridPaneCol >= maxGridPaneColsNb) {
    				gridPaneCol = 0;
    				gridPaneRow++;
    			}

    			// Runs after addSeriesToChart because it restyles the series' line node and data
    			// nodes.
    			redrawLinesSeries(chart, displayNodes, legendFlowPane);

    			// Add copy to clipboard...
    			CoMeteoPaneController.addChartToClipboard(gridPane, chartAndLegendVBox);
    		}
    		// The per-file layout ends here; the code below builds the single combined chart.
    		return;
    	} // End case of chartPerChartDisplay

    	// Create the legend FlowPane
    	FlowPane legendFlowPane = createLegendFlowPane();

    	// Add the chart and the legend to a VBox
    	final VBox chartAndLegendVBox = new VBox();
    	chartAndLegendVBox.setAlignment(Pos.TOP_CENTER);
    	String title = "Période la plus chaude de l'année";
    	if(cold) {
    		title = "Période la plus froide de l'année";
    	}
    	final DateAxis xAxis = new DateAxis();
    	final NumberAxis yAxis = CoMeteoUtils.createYaxis(allComMeteoMinDbTemp, allComMeteoMaxDbTemp);
    	final LineChart<Long,Number> chart = new LineChart<Long,Number>(xAxis, yAxis);
    	chart.setMinHeight(chartsSize);
    	chart.setMaxHeight(chartsSize);
    	chart.setMinWidth(chartsSize);
    	chart.setMaxWidth(chartsSize);
    	chart.setLegendVisible(false);
    	chart.setCreateSymbols(displayNodes);

    	// All files share one chart; their series names, which are the file names, tell them apart
    	// in the legend.
    	for(CoMeteo coMeteo : coMeteoList) {
    		List<CoMeteoItem> meteoItems = colderHoterMap.get(coMeteo);
    		addSeriesToChart(meteoItems, chart, coMeteo, 
    				colderWarmerDuration, cold);
    	}

    	chartAndLegendVBox.getChildren().addAll(new Label(title), chart, legendFlowPane);

    	gridPane.add(chartAndLegendVBox, 0, 0);

    	redrawLinesSeries(chart, displayNodes, legendFlowPane);

    	// Add copy to clipboard...
    	CoMeteoPaneController.addChartToClipboard(gridPane, chartAndLegendVBox);
    }

    private void addSeriesToChart(List<CoMeteoItem> meteoItems, LineChart<Long,Number> chart, 
    		CoMeteo coMeteo,
    		int colderHoterDuration, 
    		boolean cold) {

    	final XYChart.Series<Long,Number> series = new XYChart.Series<Long,Number>();
    	
    	series.setName(coMeteo.getFileName());

    	for(CoMeteoItem meteoItem : meteoItems) {
    		LocalDateTime dateTime = meteoItem.getDateTime();
    		// The index is counted in hours: index 5 gives 5 × 1000 × 3600 = 18,000,000 ms on the
    		// DateAxis.
    		long milliSecondsIndex = meteoItem.getIndex() * 1000L;
    		// convert to milliseconds
    		milliSecondsIndex = milliSecondsIndex * 60 * 60;

    		XYChart.Data<Long,Number> data = new XYChart.Data<Long,Number>(milliSecondsIndex, meteoItem.getDbTemp());
    		// The X value holds only the offset, so the real date is kept here for the tooltip.
    		data.setExtraValue(dateTime);
    		series.getData().add(data);
    	}
    	chart.getData().add(series);
    }

    private void redrawLinesSeries(LineChart<Long,Number> chart, 
    		boolean displayNodes, FlowPane legendFlowPane) {

    	DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH");

    	// Redraw the symbols and colors
    	Cocon.singleton();
    	for(XYChart.Series<Long,Number> series : chart.getData()) {
    		// Symbols are stored per series name in Cocon, so the same file gets the same colour
    		// in every chart and on later builds.
    		CoSymbol coSymbol = Cocon.getStringCoSymbol(series.getName());
    		if(coSymbol == null) {
    			coSymbol = CoSymbol.getCoSymbol(series.getName());
    			Cocon.putStringCoSymbol(series.getName(), coSymbol);
    		}
			  
    		// Set symbol for each data
    		for(XYChart.Data<Long,Number> data : series.getData()) {
    			if(displayNodes) {
    				// The data node's children are replaced with a small rectangle in the series
    				// colour, and the node is then scaled to half size.
    				StackPane stackPane = (StackPane) data.getNode();
    				stackPane.getChildren().clear();
    				Rectangle shape = new Rectangle(0.5, 0.5, coSymbol.getStrokeColor());
    				stackPane.getChildren().add(shape);

    				Node dataNode = data.getNode();
        			LocalDateTime dateTime = (LocalDateTime) data.getExtraValue();
        			dataNode.setScaleX(0.5);
        			dataNode.setScaleY(0.5);
        			Tooltip t = new Tooltip("T " + data.getYValue() + "°C \tDate " + dateTime.format(formatter));
        			Tooltip.install(dataNode, t);
    			}
    		}
    		
    		// Update line color
			Node lineNode = series.getNode().lookup(".chart-series-line");
			// Matches the line colour to the symbol's stroke colour so the line agrees with the
			// hand-made legend.
			lineNode.setStyle("-fx-stroke: " + ColorUtils.toRGBCode(coSymbol.getStrokeColor()) + ";");

			// Update the legend nodes

			// Snapshot the symbol node
        	coSymbol.getShape().snapshot(new SnapshotParameters(), null);

        	// Create a canvas to display the line
        	Canvas canvas = new Canvas(10 + 10, 10 + 10);
        	GraphicsContext gc = canvas.getGraphicsContext2D();

        	// Draw a line in the canvas
        	gc.setStroke(coSymbol.getStrokeColor());
        	gc.setLineWidth(2.);
        	gc.strokeLine(0, 0, 20, 20);

        	// Create the HBox for the legend flowPane
			HBox hBox = new HBox(canvas, new Label(series.getName()));
			// The built-in legend is hidden, so entries are added here in series order.
			legendFlowPane.getChildren().add(hBox);
		}
	}

	private FlowPane createLegendFlowPane() {
		final FlowPane legendFlowPane = new FlowPane(10,5);
		legendFlowPane.setAlignment(Pos.TOP_LEFT);
		return legendFlowPane;
	}
}
