/*
 * Lays out one ombrothermic diagram per meteo in a scrollable grid: monthly precipitation as a bar
 * chart, monthly mean temperature as a line chart stacked over it, and a Canvas on top drawing a
 * blue precipitation axis left and a red temperature axis right, since both charts hide their own
 * y axes. Temperature uses half the precipitation range, so t °C lines up with 2t mm.
 * maxPrecipitationForDisplay is set per meteo before the chart builders read it, then copied into
 * the bar chart's properties so drawCanvas, fired later by size listeners, uses that chart's own
 * scale.
 */
package com.vallarex.gui.fx.meteo;

import com.vallarex.model.core.CoUtils;

import java.util.List;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.canvas.Canvas;
import javafx.scene.canvas.GraphicsContext;
import javafx.scene.chart.BarChart;
import javafx.scene.chart.CategoryAxis;
import javafx.scene.chart.LineChart;
import javafx.scene.chart.XYChart;
import javafx.scene.chart.XYChart.Data;
import javafx.scene.chart.XYChart.Series;
import javafx.scene.control.Label;
import javafx.scene.control.ScrollPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.shape.Line;
import javafx.scene.shape.Rectangle;
import javafx.scene.text.Font;

public class CoMeteoOmbrothermChart extends VBox {

    /**
     * Side length in pixels given to every chart, fixed as both min and max width and height.
     */
    int chartsSize;
    /**
     * Offsets added to the plot-background bounds before drawing the canvas axes; MAGIC_X also
     * sets tick length and label spacing.
     */
    final double MAGIC_X = 5d;
    final double MAGIC_Y = 5d;
    /**
     * Ratio between the two scales: a temperature t is drawn at the height of precipitation t
     * times this factor.
     */
    final double TEMP_PREC_FACTOR = 2d;
    /**
     * Exclusive upper bound of the temperature tick labels, which run 0, 5, ... 55.
     */
    final double MAX_TEMPERATURES_GRAD = 60d;
    final double TITLE_HEIGHT = 50d;
    final double LEGEND_HEIGHT = 50d;

    /**
     * Read by createBarChart and createLineChart for their y axis, so it must be set before they
     * are called; each loop pass overwrites it.
     */
    double maxPrecipitationForDisplay = 0d;

    public CoMeteoOmbrothermChart(final List<CoMeteo> coMeteoList, final int maxGridPaneColsNb, final int chartsSize) {
        this.chartsSize = chartsSize;
        final GridPane gridPane = new GridPane();
        gridPane.setHgap(5);
        gridPane.setVgap(5);
        gridPane.setMaxWidth(Double.MAX_VALUE);
        gridPane.setMaxHeight(Double.MAX_VALUE);

        final ScrollPane scrollPane = new ScrollPane(gridPane);
        scrollPane.setFitToWidth(true);
        scrollPane.setFitToHeight(true);
        scrollPane.setMaxWidth(Double.MAX_VALUE);
        scrollPane.setMaxHeight(Double.MAX_VALUE);
        getChildren().add(scrollPane);
        setMaxWidth(Double.MAX_VALUE);
        setMaxHeight(Double.MAX_VALUE);
        VBox.setVgrow(scrollPane, Priority.ALWAYS);

        // Next grid cell, filled left to right.
        int gridPaneCol = 0;
        int gridPaneRow = 0;
        float maxPrecipitation = Float.MIN_VALUE;
        float maxTemperature = Float.MIN_VALUE;

        for (final CoMeteo coMeteo : coMeteoList) {

            final VBox chartAndLegendVBox = new VBox();
            chartAndLegendVBox.setAlignment(Pos.TOP_CENTER);

            final List<Float> precPerMonth = coMeteo.getPrecipitationsPerMonthList();
            final List<Float> tempPerMonth = coMeteo.getMeanTemperaturesPerMonthList();

            // Maximums accumulated over the meteos processed so far
            for (final Float p : precPerMonth) {
                if (p != null && p > maxPrecipitation) {
                    maxPrecipitation = p;
                }
            }
            for (final Float t : tempPerMonth) {
                if (t != null && t > maxTemperature) {
                    maxTemperature = t;
                }
            }

            // Reset to 120 mm for each meteo and raised to the running maximum plus 20 when that
            // exceeds 120: a maximum of 150 gives 170, one of 100 keeps 120.
            this.maxPrecipitationForDisplay = 120d;
            if (maxPrecipitation > maxPrecipitationForDisplay) {
                maxPrecipitationForDisplay = maxPrecipitation + 20f;
            }

            final StackPane chartsStackPane = new StackPane();

            // Creating Labels

            final String locationTitle = coMeteo.getLocation() + " - altitude : " + coMeteo.getAltitude().intValue() + " m";
            final Label locationTitleLabel = new Label(locationTitle);
            locationTitleLabel.setStyle("-fx-font-weight: bold;");

            final Label altAndTempLabel = new Label(" Températures (°C) min : " + CoUtils.round(coMeteo.getMinDbTemp().floatValue(), 1) + ", moy : " + CoUtils.round(coMeteo.getMeanDbTemp().floatValue(), 1)
                    + ", max : " + CoUtils.round(coMeteo.getMaxDbTemp().floatValue(), 1));

            final Label precipitationsLabel = new Label("Total precipitations / an : " + coMeteo.getTotalPrecipitationsPerYear().intValue() + " mm");

            final String scenarioTitle = "Année : " + coMeteo.getReferenceYear() + " - Scénario IPCC " + coMeteo.getScenario() + " (" + coMeteo.getScenarioCode() + ")";
            final Label scenarioTitleLabel = new Label(scenarioTitle);
            scenarioTitleLabel.setStyle("-fx-font-weight: bold;");

            final Label subjectLabel = new Label("Diagramme ombrothermique");
            subjectLabel.setStyle("-fx-font-weight: bold;");
            // Vertical order: title, temperature summary, yearly total, scenario, subject, then
            // the charts; the legend row is appended last.
            chartAndLegendVBox.getChildren().add(locationTitleLabel);
            chartAndLegendVBox.getChildren().add(altAndTempLabel);
            chartAndLegendVBox.getChildren().add(precipitationsLabel);
            chartAndLegendVBox.getChildren().add(scenarioTitleLabel);
            chartAndLegendVBox.getChildren().add(subjectLabel);
            chartAndLegendVBox.getChildren().add(chartsStackPane);

            // Creating BarChart

            final BarChart<String, Number> barChart = createBarChart(precPerMonth);
            // Keeps this chart's scale with the chart, because drawCanvas runs later from the size
            // listeners when the field may hold another meteo's value.
            barChart.getProperties().put("maxPrecipitationForDisplay", maxPrecipitationForDisplay);
            final LineChart<String, Number> lineChart = createLineChart(tempPerMonth);
            // The bar chart goes in first and stays at the back; the line chart becomes a
            // transparent overlay, and the canvas added next lies above both.
            layerCharts(chartsStackPane, barChart, lineChart);

            // Creating Canvas for saving Y Axis properties

            final Canvas canvas = new Canvas();
            chartsStackPane.getChildren().add(canvas);

            final GraphicsContext gc = canvas.getGraphicsContext2D();

            // Each listener copies one dimension to the canvas and redraws all of it, so the axes
            // follow every resize.
            final ChangeListener<Number> widthSizeListener = (obs, o, n) -> {
                canvas.setWidth(chartsStackPane.getWidth());
                drawCanvas(canvas, barChart);
            };
            final ChangeListener<Number> heightSizeListener = (obs, o, n) -> {
                canvas.setHeight(chartsStackPane.getHeight());
                drawCanvas(canvas, barChart);
            };
            chartsStackPane.widthProperty().addListener(widthSizeListener);
            chartsStackPane.heightProperty().addListener(heightSizeListener);

            // Setting some style

            // We get Precipitations only for the first Chart series
            barChart.getData().get(0).getData().forEach(item -> item.getNode().setStyle("-fx-background-color: blue"));
            // We get Temperatures only for the first Chart series
            lineChart.getData().get(0).getNode().setStyle("-fx-stroke: red; -fx-stroke-width: 2px;");

            CoMeteoPaneController.addChartToClipboard(gridPane, chartAndLegendVBox);

            // Creating Legend

            final double xOffset = MAGIC_X;

            // These marks use the plot area as laid out at this moment; drawCanvas clears the
            // whole canvas and draws both axes again on each resize.
            final Node drawArea = barChart.lookup(".chart-plot-background");

            final double drawAreaMinX = drawArea.getBoundsInParent().getMinX() + MAGIC_X;
            final double drawAreaMaxX = drawArea.getBoundsInParent().getMaxX() + MAGIC_X;
            final double drawAreaMinY = drawArea.getBoundsInParent().getMinY() + MAGIC_Y;
            final double drawAreaMaxY = drawArea.getBoundsInParent().getMaxY() + MAGIC_Y;

            // draw Y precipitations axis on canvas including labels
            gc.setStroke(Color.BLUE);
            gc.strokeLine(drawAreaMinX, drawAreaMinY, drawAreaMinX, drawAreaMaxY);
            // draw Y temperatures axis on canvas including labels
            gc.setStroke(Color.RED);
            // The temperature axis sits xOffset pixels inside the right edge of the plot area.
            gc.strokeLine(drawAreaMaxX - xOffset, drawAreaMinY, drawAreaMaxX - xOffset, drawAreaMaxY);

            gc.setFont(new Font("Arial", 12));
            gc.setFill(Color.RED);

            // remember prec = (temp * TEMP_PREC_FACTOR)
            final double yFactor = (drawAreaMaxY - drawAreaMinY) / (maxPrecipitationForDisplay / TEMP_PREC_FACTOR);
            final double grad = 5 * yFactor;
            double y = drawAreaMaxY;
            // Each tick runs from 10 to 5 px left of the right edge, its label at the right edge.
            for (int t = 0; t < MAX_TEMPERATURES_GRAD; t += 5) {
                gc.strokeLine(drawAreaMaxX - xOffset * TEMP_PREC_FACTOR, y, drawAreaMaxX - xOffset, y);
                gc.fillText("" + t, drawAreaMaxX, y);
                y -= grad;
            }

            final HBox legendHBox = new HBox();
            legendHBox.setAlignment(Pos.CENTER_LEFT);
            legendHBox.setMinHeight(LEGEND_HEIGHT);
            legendHBox.setMaxHeight(LEGEND_HEIGHT);
            final Rectangle rectangle = new Rectangle(25, 12.5);
            rectangle.setFill(Color.BLUE);
            legendHBox.getChildren().add(rectangle);
            legendHBox.getChildren().add(new Label(" Précipitations(mm)    "));
            final Line line = new Line(0, 0, 25, 12.5);
            line.setStrokeWidth(2);
            line.setStroke(Color.RED);
            legendHBox.getChildren().add(line);
            legendHBox.getChildren().add(new Label(" Températures (°C) "));
            final Insets insets = new Insets(5, 5, 5, 5);
            chartAndLegendVBox.getChildren().add(legendHBox);
            VBox.setMargin(legendHBox, insets);

            // With maxGridPaneColsNb 3 the cells go (0,0), (1,0), (2,0), then (0,1); a value of 1
            // or less puts every diagram on its own row.
            gridPane.add(chartAndLegendVBox, gridPaneCol, gridPaneRow);
            gridPaneCol++;
            if (gridPaneCol >= maxGridPaneColsNb) {
                gridPaneCol = 0;
                gridPaneRow++;
            }
        }
    }

    /**
     * Months become categories "1" to "n" from list position; the y axis spans 0 to
     * maxPrecipitationForDisplay, which must be set beforehand, and is hidden because the canvas
     * draws it.
     */
    private BarChart<String, Number> createBarChart(final List<Float> precPerMonth) {
        final Series<String, Number> precSeries = new XYChart.Series<>();
        precSeries.setName("Précipitations");
        for (int i = 0; i < precPerMonth.size(); i++) {
            precSeries.getData().add(new Data<>(i + 1 + "", precPerMonth.get(i)));
        }

        final BarChart<String, Number> chart = new BarChart<>(new CategoryAxis(),
                CoMeteoUtils.createYaxis(0D, maxPrecipitationForDisplay));

        chart.setMinHeight(chartsSize);
        chart.setMaxHeight(chartsSize);
        chart.setMaxWidth(chartsSize);
        chart.setMinWidth(chartsSize);

        setDefaultChartProperties(chart);

        chart.getYAxis().setVisible(false);

        chart.getData().addAll(precSeries);

        return chart;
    }

    /**
     * Its y axis spans half the precipitation range, so a 30 °C point aligns with 60 mm on the bar
     * chart beneath; only the line is drawn, no symbols.
     */
    private LineChart<String, Number> createLineChart(final List<Float> tempPerMonth) {
        final LineChart<String, Number> chart = new LineChart<String, Number>(new CategoryAxis(),
                CoMeteoUtils.createYaxis(0D, maxPrecipitationForDisplay / 2D));

        setDefaultChartProperties(chart);
        chart.setCreateSymbols(false);

        chart.setMinHeight(chartsSize);
        chart.setMaxHeight(chartsSize);
        chart.setMaxWidth(chartsSize);
        chart.setMinWidth(chartsSize);

        final Series<String, Number> tempSeries = new XYChart.Series<>();
        tempSeries.setName("Températures");

        for (int i = 0; i < tempPerMonth.size(); i++) {
            tempSeries.getData().add(new Data<>(i + 1 + "", tempPerMonth.get(i)));
        }

        chart.getData().addAll(tempSeries);

        return chart;
    }

    private LineChart<String, Number> createEmptyLineChart(final List<Float> tempPerMonth) {
        final LineChart<String, Number> lineChart = new LineChart<String, Number>(new CategoryAxis(),
                CoMeteoUtils.createYaxis(0D, maxPrecipitationForDisplay / 2D));
        setDefaultChartProperties(lineChart);
        lineChart.setCreateSymbols(false);

        final Series<String, Number> tempSeries = new XYChart.Series<>();
        tempSeries.setName("Températures");
        for (int i = 0; i < tempPerMonth.size(); i++) {
            tempSeries.getData().add(new Data<>(i + 1 + "", tempPerMonth.get(i) * TEMP_PREC_FACTOR));
        }

        lineChart.getData().addAll(tempSeries);
        lineChart.getYAxis().setVisible(false);

        return lineChart;
    }

    /**
     * Legend off because each diagram builds its own legend row; animation off so charts render
     * their data directly.
     */
    private void setDefaultChartProperties(final XYChart<String, Number> chart) {
        chart.setLegendVisible(false);
        chart.setAnimated(false);
    }

    /**
     * The first chart keeps its grid and fills as background; each later one is stripped to a
     * transparent overlay. Charts enter the stack pane in argument order, so later ones lie on
     * top.
     */
    @SafeVarargs
    private final void layerCharts(final StackPane chartsStackPane, final XYChart<String, Number>... charts) {
        for (int i = 1; i < charts.length; i++) {
            configureOverlayChart(charts[i]);
        }
        chartsStackPane.getChildren().addAll(charts);
    }

    /**
     * Hides grid, fills and both axes and adds overlay-chart.css, resolved next to this class, so
     * only the series show through.
     */
    private void configureOverlayChart(final XYChart<String, Number> chart) {
        chart.setAlternativeRowFillVisible(false);
        chart.setAlternativeColumnFillVisible(false);
        chart.setHorizontalGridLinesVisible(false);
        chart.setVerticalGridLinesVisible(false);
        chart.getXAxis().setVisible(false);
        chart.getYAxis().setVisible(false);
        chart.getStylesheets()
                .addAll(getClass().getResource("overlay-chart.css").toExternalForm());
    }

    /**
     * Redraws both custom axes for one chart, with the scale taken from the bar chart's properties
     * where the constructor stored it as a Double. The canvas is cleared at once, but drawing
     * waits for a later runnable on the FX application thread, so the plot bounds are read after
     * the current size change rather than inside the listener.
     */
    private void drawCanvas(final Canvas canvas, final BarChart barChart) {
        final GraphicsContext gc = canvas.getGraphicsContext2D();
        final double maxPrecForDisplay = (Double) barChart.getProperties().get("maxPrecipitationForDisplay");
        gc.clearRect(0, 0, canvas.getWidth(), canvas.getHeight());

        Platform.runLater(new Runnable() {
            @Override
            public void run() {

                final double xOffset = MAGIC_X;

                // Looked up on every call because the plot area moves and resizes with the chart.
                final Node drawArea = barChart.lookup(".chart-plot-background");

                final double drawAreaMinX = drawArea.getBoundsInParent().getMinX() + MAGIC_X;
                final double drawAreaMaxX = drawArea.getBoundsInParent().getMaxX() + MAGIC_X;
                final double drawAreaMinY = drawArea.getBoundsInParent().getMinY() + MAGIC_Y;
                final double drawAreaMaxY = drawArea.getBoundsInParent().getMaxY() + MAGIC_Y;

                gc.setFont(new Font("Arial", 12));

                gc.setFill(Color.WHITESMOKE);
                // Whitesmoke strip left of the plot area, from y 10 down, behind the precipitation
                // labels.
                gc.fillRect(0, 10, drawAreaMinX, drawAreaMaxY);

                gc.setFill(Color.BLACK);
                // draw Y precipitations axis on canvas including labels
                gc.setStroke(Color.BLUE);
                gc.strokeLine(drawAreaMinX, drawAreaMinY, drawAreaMinX, drawAreaMaxY);
                // Pixels per millimetre, ticks every 10 mm. Example: 300 px and 120 mm give 2.5 px
                // per mm, 25 px per tick, labels 0 to 110 placed 25 px left of the axis.
                final double precYFactor = (drawAreaMaxY - drawAreaMinY) / maxPrecForDisplay;
                final double precGrad = 10 * precYFactor;
                double yp = drawAreaMaxY;
                for (int p = 0; p < maxPrecForDisplay; p += 10) {
                    gc.strokeLine(drawAreaMinX, yp, drawAreaMinX + xOffset, yp);
                    gc.fillText("" + p, drawAreaMinX - xOffset * 5, yp);
                    yp -= precGrad;
                }
                // draw Y temperatures axis on canvas including labels
                gc.setStroke(Color.RED);
                gc.strokeLine(drawAreaMaxX - xOffset, drawAreaMinY, drawAreaMaxX - xOffset, drawAreaMaxY);
                // remember prec = (temp * TEMP_PREC_FACTOR)
                final double tempYFactor = (drawAreaMaxY - drawAreaMinY) / (maxPrecForDisplay / TEMP_PREC_FACTOR);
                final double tempGrad = 5 * tempYFactor;
                double yt = drawAreaMaxY;
                for (int t = 0; t < MAX_TEMPERATURES_GRAD; t += 5) {
                    gc.strokeLine(drawAreaMaxX - xOffset * TEMP_PREC_FACTOR, yt, drawAreaMaxX - xOffset, yt);
                    gc.fillText("" + t, drawAreaMaxX, yt);
                    yt -= tempGrad;
                }
            }
        });
    }

}
