/*
 * Overlays a transparent canvas on a scatter chart and, shortly after the window appears, draws on
 * it in chart pixel coordinates: a green square at each data point, a purple line and a rotated
 * brown square. The canvas sits in the same stack pane as the chart and copies its width and
 * height through listeners, so canvas and chart pixels share an origin. Drawing waits for a timer
 * and is then handed to the FX thread, because plot bounds and axis display positions only mean
 * something after layout has run.
 */
package tests;

import java.util.Timer;
import java.util.TimerTask;

import javafx.application.Application;
import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.canvas.Canvas;
import javafx.scene.canvas.GraphicsContext;
import javafx.scene.chart.Axis;
import javafx.scene.chart.NumberAxis;
import javafx.scene.chart.ScatterChart;
import javafx.scene.chart.XYChart;
import javafx.scene.control.Label;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;
import javafx.scene.transform.Affine;
import javafx.scene.transform.Rotate;
import javafx.stage.Stage;

import org.apache.commons.math3.geometry.euclidean.twod.Line;
import org.apache.commons.math3.geometry.euclidean.twod.Vector2D;

public class DrawCanvasOverChart extends Application {


    @Override
    public void start(Stage primaryStage) throws Exception {
        int DIM_X = 500;
        int DIM_Y = 500;
        // Pixel offsets added only to the purple line's endpoints; the green squares do not use
        // them.
        double MAGIC_X = 5;
        double MAGIC_Y = 5;


        ScatterChart<Double, Double> chart = new ScatterChart(new NumberAxis(), new NumberAxis());
        XYChart.Series<Double, Double> series = new XYChart.Series<>();
        ObservableList<XYChart.Series<Double, Double>> seriesDataSet = FXCollections.observableArrayList();
        // With animation off, the points already sit at their final positions when the overlay
        // reads them 100 ms later.
        chart.setAnimated(false);
        chart.setPrefWidth(DIM_X);
        chart.setPrefHeight(DIM_Y);
        seriesDataSet.add(series);
        chart.setData(seriesDataSet);

        series.getData().add(new XYChart.Data<>(0.5, 0.5));
        series.getData().add(new XYChart.Data<>(10.0, 10.0));
        series.getData().add(new XYChart.Data<>(20.0, 20.0));

        Canvas canvas = new Canvas();
        // The canvas starts at zero size; these listeners resize it to match the chart after
        // layout, so it covers the same area in the stack pane.
        chart.widthProperty().addListener((obs, oldVal, newVal) -> canvas.setWidth(chart.getWidth()));
        chart.heightProperty().addListener((obs, oldVal, newVal) -> canvas.setHeight(chart.getHeight()));
        Axis<Double> xAxis = chart.getXAxis();
        Axis<Double> yAxis = chart.getYAxis();
        GraphicsContext gc = canvas.getGraphicsContext2D();

        StackPane stackPane = new StackPane();
        stackPane.getChildren().addAll(chart, canvas);

        Label title = new Label("Un titre bidon\npour voir");
        title.setFont(new Font(20));

        VBox vBox = new VBox(title, stackPane);
        primaryStage.setScene(new Scene(vBox, 800, 600));

        primaryStage.show();

        ObservableList<XYChart.Data<Double, Double>> seriesData = series.getData();
        // The delay runs on a java.util.Timer thread, so the drawing is posted through
        // Platform.runLater to the FX application thread, the thread on which the live scene graph
        // may be changed.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                Platform.runLater(new Runnable() {
                    @Override
                    public void run() {
                        // save and the matching restore at the end keep the rotation applied below
                        // from carrying over to later drawing on this context.
                        gc.save();
                        // The plot background's bounds in its parent give the offset from the
                        // chart's top-left corner to the plot area's corner.
                        Node drawArea = chart.lookup(".chart-plot-background");
                        double drawAreaMinX = drawArea.getBoundsInParent().getMinX();
                        double drawAreaMinY = drawArea.getBoundsInParent().getMinY();
                        double drawAreaMaxX = drawArea.getBoundsInParent().getMaxX();
                        double drawAreaMaxY = drawArea.getBoundsInParent().getMaxY();

                        System.out.println("chart - width:" + chart.getWidth() + "  height:" + chart.getHeight());
                        System.out.println("chartArea - boundsInParent - width:" + drawArea.getBoundsInParent().getWidth() + "  height:" + drawArea.getBoundsInParent().getHeight());
                        System.out.println("chartArea - boundsInParent - minX:" + drawAreaMinX + " minY:" + drawAreaMinY + " maxX:" + drawAreaMaxX + " maxY:" + drawAreaMaxY);

                        for (XYChart.Data<Double, Double> data : seriesData) {
                            // Get data point coordinates

                            Double xValue = data.getXValue();
                            Double yValue = data.getYValue();

                            // Display positions are measured inside each axis, so adding the plot
                            // corner moves them into canvas pixels; for example position 120 with
                            // drawAreaMinX 40 gives x 160. Each square's top-left sits on the
                            // point and it extends 10 pixels right and down.
                            double x = drawAreaMinX + chart.getXAxis().getDisplayPosition(xValue);
                            double y = drawAreaMinY + chart.getYAxis().getDisplayPosition(yValue);

                            // Draw on canvas
                            gc.setStroke(Color.GREEN);
                            gc.strokeRect(x, y, 10, 10);
                        }

                        double displayX1 = chart.getXAxis().getDisplayPosition(1.0);
                        double displayY1 = chart.getYAxis().getDisplayPosition(1.0);
                        // The commons-math Line runs from the origin toward the pixel positions of
                        // value 1.0 on each axis; getAngle returns its direction in radians.
                        Line s_regressionLine = new Line(new Vector2D(0, 0), new Vector2D(displayX1, displayY1), 0);
                        double s_regressionLineAngle = s_regressionLine.getAngle();
                        System.out.println("s_regressionLineAngle: " + s_regressionLineAngle + " deg:" + Math.toDegrees(s_regressionLineAngle));
                        // fxy and fyx are reciprocal ratios of those two positions; being double
                        // arithmetic, a zero position yields infinity or NaN rather than an
                        // exception.
                        double fxy = displayX1 / displayY1;
                        double fyx = displayY1/displayX1;
                        Line s_orthoLine = new Line(new Vector2D(0, 0), new Vector2D(-fyx, fxy), 0);
                        double s_orthoAngle = s_orthoLine.getAngle();

                        // The purple line joins the display position of data point (0, 0) to that
                        // of (fyx·DIM_X, fxy·DIM_Y), each shifted by the plot corner and the MAGIC
                        // offsets.
                        double s_r0x = MAGIC_X + drawAreaMinX + xAxis.getDisplayPosition(0.0);
                        double s_r0y = MAGIC_Y + drawAreaMinY + yAxis.getDisplayPosition(0.0);
                        double s_r1x = MAGIC_X + drawAreaMinX + xAxis.getDisplayPosition(fyx * DIM_X);
                        double s_r1y = MAGIC_Y + drawAreaMinY + yAxis.getDisplayPosition(fxy * DIM_Y);

                        gc.setStroke(Color.PURPLE);
                        gc.strokeLine(s_r0x, s_r0y, s_r1x, s_r1y);

                        // The pivot is (250, 250) after integer division; the four brown lines
                        // then trace a 500-by-500 square from the canvas origin, rotated about
                        // that point by s_orthoAngle in degrees.
                        Affine affine = new Affine(new Rotate(Math.toDegrees(s_orthoAngle), DIM_X / 2, DIM_Y / 2));
                        gc.transform(affine);
                        gc.setStroke(Color.BROWN);
                        gc.strokeLine(0, 0, DIM_X, 0);
                        gc.strokeLine(DIM_X, 0, DIM_X, DIM_Y);
                        gc.strokeLine(DIM_X, DIM_Y, 0, DIM_Y);
                        gc.strokeLine(0, DIM_Y, 0, 0);

                        gc.restore();
                    }
                });
            }
        }, 100);
    }

    /**
     * Returns the pixel rise over pixel run for a line of the given slope through the origin,
     * using display positions at x 0 and 1; absolute values drop the downward-growing y direction.
     * For example, 20 px of run and 40 px of rise give 2; a zero run gives infinity or NaN.
     */
    double computeDisplayFactor(Axis<Double> xAxis, Axis<Double> yAxis, double slope) {
        double s_r0x = xAxis.getDisplayPosition(0.0);
        double s_r0y = yAxis.getDisplayPosition(0.0);
        double s_r1x = xAxis.getDisplayPosition(1.0);
        double s_r1y = yAxis.getDisplayPosition(slope);
        double dx = Math.abs(s_r1x - s_r0x);
        double dy = Math.abs(s_r1y - s_r0y);

        double factor = dy / dx;

        System.out.println("s_r0x:" + s_r0x + " s_r0y:" + s_r0y + " s_r1x:" + s_r1x + " s_r1y:" + s_r1y + "  dx:" + dx + "  dy:" + dy);
        System.out.println("factor:" + factor);
        return factor;
    }

    /**
     * Returns the angle in radians, in (-π, π], of the vector from (x, y) to the target; a target
     * straight right gives 0, and one straight below on screen (larger y) gives π/2.
     */
    public static double getAngle( double x, double y, double targetX, double targetY ) {

        return Math.atan2(targetY - y, targetX - x);

    }

    public static void main(String[] args) {
        launch(args);
    }
}
