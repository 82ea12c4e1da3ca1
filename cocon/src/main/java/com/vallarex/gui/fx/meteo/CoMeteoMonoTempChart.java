/*
 * Builds a temperature duration chart for one or more meteo data sets over the period set by start
 * month, day and hour and the day and hour counts. For each meteo, the per-temperature counts from
 * getMonotoneDbTempPerHourMap become cumulative percentages from the hottest degree down. Each
 * point therefore gives the share of counted values at or above that temperature. All series share
 * one temperature axis, and a colored legend built here replaces the chart's own.
 */
package com.vallarex.gui.fx.meteo;

import com.vallarex.gui.fx.utils.CoSymbol;
import com.vallarex.gui.fx.utils.ColorUtils;
import com.vallarex.model.core.Cocon;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.canvas.Canvas;
import javafx.scene.canvas.GraphicsContext;
import javafx.scene.chart.LineChart;
import javafx.scene.chart.NumberAxis;
import javafx.scene.chart.XYChart.Data;
import javafx.scene.chart.XYChart.Series;
import javafx.scene.control.Label;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.shape.Rectangle;

public class CoMeteoMonoTempChart extends VBox {

    public CoMeteoMonoTempChart(final List<CoMeteo> coMeteoList,
                                final int monthBegin, final int dayBegin, final int hourBegin, final int dayNb, final int hourNb) {

        // Détermine minTemp et maxTemp et la somme
        final List<Series<Number, Number>> seriesList = new ArrayList<>();
        // LinkedHashMap keeps the meteos in list order; each inner map goes from integer
        // temperature to cumulative percent, inserted hottest first.
        final Map<CoMeteo, Map<Integer, Integer>> monotonePercentMap = new LinkedHashMap<>();
        // Range over every meteo, used for the shared y axis and for walking each series; if every
        // monotone map is empty they keep these sentinels and no point is added.
        int allCoMeteoMinTemp = Integer.MAX_VALUE;
        int allCoMeteoMaxTemp = Integer.MIN_VALUE;
        for (final CoMeteo coMeteo : coMeteoList) {
            int tempMin = Integer.MAX_VALUE;
            int tempMax = Integer.MIN_VALUE;
            final Map<Integer, Integer> monotone = coMeteo.getMonotoneDbTempPerHourMap(monthBegin, dayBegin, hourBegin, dayNb, hourNb);
            for (final Map.Entry<Integer, Integer> ent : monotone.entrySet()) {
                final Integer t = ent.getKey();
                if (t < tempMin) { tempMin = t; }
                if (t > tempMax) { tempMax = t; }
            }
            if (tempMin < allCoMeteoMinTemp) { allCoMeteoMinTemp = tempMin; }
            if (tempMax > allCoMeteoMaxTemp) { allCoMeteoMaxTemp = tempMax; }

            final Map<Integer, Integer> monotonePercent = new LinkedHashMap<>();

            int countSum = 0;
            // Running sum from the hottest degree down, so each degree holds the count at or above
            // it; a missing degree repeats the previous sum. Example: counts {30:2, 28:3} give
            // 30→2, 29→2, 28→5 with countSum 5.
            for (int temp = tempMax; temp >= tempMin; temp--) {
                final Integer count = monotone.get(temp);
                if (count != null) { countSum += count; }
                monotonePercent.put(temp, countSum);
            }
            // Turns the sums into truncated whole percents: the example gives 30→40, 29→40,
            // 28→100, so the coldest degree reaches 100 whenever countSum is positive.
            for (int temp = tempMax; temp >= tempMin; temp--) {
                final Integer count = monotonePercent.get(temp);
                if (countSum > 0) {
                    monotonePercent.put(temp, (int)(count.doubleValue() / countSum * 100D));
                } else {
                    monotonePercent.put(temp, 0);
                }
            }
            monotonePercentMap.put(coMeteo, monotonePercent);
        }

        for (final CoMeteo coMeteo : coMeteoList) {
            final Map<Integer, Integer> monotonePercent = monotonePercentMap.get(coMeteo);
            final Series<Number, Number> series = new Series<>();
            series.setName(coMeteo.getFileName());

            // Walks the shared range but adds only degrees this meteo has, so each series spans
            // its own min to max; x is the percent and y the temperature.
            for (int tempDeg = allCoMeteoMaxTemp; tempDeg >= allCoMeteoMinTemp; tempDeg--) {
                final Integer percent = monotonePercent.get(tempDeg);
                if (percent != null) {
                    series.getData().add(new Data<>(percent, tempDeg));
                }
            }
            seriesList.add(series);
        }

        // On définit l'axe des abscisses.
        final NumberAxis xAxis = new NumberAxis(0d, 100d, 10d);
        xAxis.setLabel("%");

        // The y axis runs from the global minimum to one degree above the global maximum.
        final LineChart<Number, Number> chart = new LineChart<>(xAxis, CoMeteoUtils.createYaxis(allCoMeteoMinTemp,
                Math.floor(allCoMeteoMaxTemp) + 1d));
        chart.getYAxis().setLabel("Température (°C)");
        chart.setLegendVisible(false);

        chart.getData().addAll(seriesList);
        getChildren().add(chart);
        CoMeteoPaneController.addChartToClipboard(this, chart);

        final FlowPane legendFlowPane = new FlowPane(10, 5);
        legendFlowPane.setAlignment(Pos.TOP_LEFT);
        getChildren().add(legendFlowPane);

        // Data and series nodes exist only once the series are in the chart, so this styling must
        // follow chart.getData().addAll.
        for (final Series<Number, Number> series : chart.getData()) {
            // One symbol per series name gives the color for markers, line and legend swatch, so
            // they match.
            final CoSymbol coSymbol = Cocon.getStringCoSymbol(series.getName());
            for (final Data<Number, Number> data : series.getData()) {
                final StackPane stackPane = (StackPane) data.getNode();
                // Replaces the symbol's content with a tiny rectangle in the series color, keeping
                // a hover target for the tooltip.
                stackPane.getChildren().clear();
                final Rectangle shape = new Rectangle(0.5, 0.5, coSymbol.getStrokeColor());
                stackPane.getChildren().add(shape);

                final Node dataNode = data.getNode();
                final Object dataObject = data.getExtraValue();
                // Tooltip shows temperature then percent, e.g. "T°25 40%".
                final Tooltip t = new Tooltip("T°" + data.getYValue() + " " + data.getXValue() + "%");
                Tooltip.install(dataNode, t);
            }

            final Node lineNode = series.getNode().lookup(".chart-series-line");
            lineNode.setStyle("-fx-stroke: " + ColorUtils.toRGBCode(coSymbol.getStrokeColor()) + ";");

            // Legend swatch: a 20 by 20 canvas with a diagonal line in the series color, beside
            // the series name.
            final Canvas canvas = new Canvas(20, 20);
            final GraphicsContext gc = canvas.getGraphicsContext2D();
            gc.setStroke(coSymbol.getStrokeColor());
            gc.setLineWidth(2);
            gc.strokeLine(0, 0, 20, 20);
            final Label label = new Label(series.getName());
            final HBox hBox = new HBox(canvas, label);
            legendFlowPane.getChildren().add(hBox);
        }
    }

}
