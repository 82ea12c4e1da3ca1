/*
 * Opens a JavaFX window whose canvas shows a polar "rose" chart built from a fixed map of azimuths
 * in degrees to quantities. start builds the scene, fills an insertion-ordered map and passes it
 * to drawRose. drawRose scales each quantity against the largest one, strokes evenly spaced black
 * spokes from the given centre, and fills a blue polygon with one vertex per map entry. A triangle
 * path is then appended and painted with whatever fill and stroke drawRose left set. main launches
 * the application and, once launch returns, constructs a DrivingRainGenerateRoses with the same
 * arguments.
 */
package zaldeTro;

import java.util.LinkedHashMap;
import java.util.Map;

import javafx.application.Application;
import javafx.scene.Scene;
import javafx.scene.canvas.Canvas;
import javafx.scene.canvas.GraphicsContext;
import javafx.scene.layout.BorderPane;
import javafx.scene.paint.Color;
import javafx.stage.Stage;

public class DrawRose  extends Application {
    BorderPane rootPane;
    int nbPetals=8;
    double roseDim = 500;

    @Override
    public void start(Stage primaryStage) {
        try {
            rootPane = new BorderPane();

            Scene scene = new Scene(rootPane, roseDim, roseDim);
            // The stylesheet is looked up beside this class on the classpath; if it is absent the
            // resulting exception falls into the catch below and no window is shown.
            scene.getStylesheets().add(getClass().getResource("application.css").toExternalForm());

            Canvas canvas = new Canvas(500, 500);
            GraphicsContext gc = canvas.getGraphicsContext2D();

            // Insertion order decides vertex order, so the polygon visits the azimuths 0, 45, …
            // 315 in turn and its outline goes round the centre.
            Map<Double, Double>  azimutQtyMap = new LinkedHashMap<Double, Double> ();
            azimutQtyMap.put(0.0, 10.);
            azimutQtyMap.put(45.0, 50.);
            azimutQtyMap.put(90.0, 20.);
            azimutQtyMap.put(135.0, 70.);
            azimutQtyMap.put(180.0, 100.);
            azimutQtyMap.put(225.0, 3.);
            azimutQtyMap.put(270.0, 25.);
            azimutQtyMap.put(315.0, 90.);

            double cx = roseDim / 2;
            double cy = roseDim / 2;
            drawRose(gc, azimutQtyMap, nbPetals, roseDim, cy, cy);

            // The triangle is added to the current path, so fill uses the blue set in drawRose and
            // stroke uses the black spoke colour.
            gc.appendSVGPath("M 50 50 L 150 50 L 100 150 z");

            gc.fill();
            gc.stroke();

            rootPane.setCenter(canvas);
            primaryStage.setScene(scene);
            primaryStage.show();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    private void drawRose(GraphicsContext gc, Map<Double, Double> azimutQtyMap, int nbPetals, double roseDim,
            double cx, double cy) {

        // Spokes and the longest petal reach 75% of half the size: with roseDim 500 that is 187.5
        // px.
        double petalMaxLenght = roseDim/2 * 0.75;

        // If every quantity is zero, max stays 0 and each petal length below becomes NaN.
        double max=0;
        for(Map.Entry<Double, Double> entry : azimutQtyMap.entrySet()){
            Double p = entry.getKey();
            Double v = entry.getValue();

            if (v >max) {
                max =v;
            }
        }

        // With 8 petals the step is π/4, giving spokes at 0°, 45°, … 315°.
        double petalAngle = 2 * Math.PI / nbPetals;
        for (double angle = 0; angle < 2 * Math.PI; angle += petalAngle) {
            gc.setStroke(Color.BLACK);
            gc.setLineWidth(1.0);
            double x = cx + Math.cos(angle) * petalMaxLenght;
            double y = cy + Math.sin(angle) * petalMaxLenght;
            gc.strokeLine(cx, cy, x, y);
        }

        double xp = cx;
        double yp = cy;
        double x = cx;
        double y = cy;
        // Arrays are sized by nbPetals, so the map may hold at most nbPetals entries or the writes
        // below go out of bounds.
        double[] xValues = new double[nbPetals];
        double[] yValues = new double[nbPetals];
        gc.setFill(Color.BLUE);
        int nb=0;
        for(Map.Entry<Double, Double> entry : azimutQtyMap.entrySet()){
            Double az = entry.getKey();
            Double v = entry.getValue();

            // Degrees become radians, e.g. 135 → 0.75π; since canvas y grows downward, increasing
            // angles turn clockwise from the +x direction.
            Double azimut = az/360 * 2. * Math.PI;

            if (v != null) {
                // Worked example: 180° has the maximum 100, giving 187.5 px; 225° with 3 gives
                // 3/100 × 187.5 = 5.625 px.
                double petalLength = (v / max) * petalMaxLenght;
                gc.setLineWidth(2.0);
                x = cx + Math.cos(azimut) * petalLength;
                y = cy + Math.sin(azimut) * petalLength;

                xValues[nb] = x;
                yValues[nb] = y;

                System.out.println("az:" + az + " azimut" + azimut + " x:" + x + " y:" + y);


            } else {
                // A null quantity puts its vertex at the centre, so the polygon still has one
                // vertex per entry.
                xValues[nb] = cx;
                yValues[nb] = cy;
            }
            nb++;
        }
        gc.fillPolygon(xValues, yValues, nb);

    }

    public static void main(String[] args) {
        // launch blocks until the JavaFX application exits, so the next line runs only after the
        // window closes.
        launch(args);

        DrivingRainGenerateRoses roses = new DrivingRainGenerateRoses(args);
    }
}
