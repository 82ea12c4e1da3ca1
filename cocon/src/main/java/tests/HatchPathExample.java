package tests;

import javafx.application.Application;
import javafx.scene.Group;
import javafx.scene.Scene;
import javafx.scene.paint.Color;
import javafx.scene.shape.SVGPath;
import javafx.stage.Stage;

public class HatchPathExample extends Application {

    @Override
    public void start(Stage stage) {
        Group root = new Group();

        // Define a rectangle using SVGPath
        SVGPath rectSvgPath = new SVGPath();
        rectSvgPath.setContent("M 50 50 L 250 50 L 250 150 L 50 150 Z");
        rectSvgPath.setFill(Color.LIGHTGRAY);
        rectSvgPath.setStroke(Color.BLACK);

        // Create hatch lines within the rectangle
        double hatchSpacing = 10.0;
        double startX = 50, startY = 50, endX = 250, endY = 150;

        // Every line segment begins with its own M, so this leading move draws nothing.
        String path = "M " + (startX - (endY - startY)) + " " + endX;
        // Lines run at 45°, from (x, 50) to (x + 100, 150). Starting 100 px left of the rectangle,
        // at x = -50, makes the first lines cover its bottom-left corner. x steps by 10 up to 240,
        // giving 30 lines.
        for (double x = startX - (endY - startY); x < endX; x += hatchSpacing) {
            path += " M " + x + " " + startY + " L " + (x + (endY - startY)) + " " + endY;
        }

        SVGPath svgPath = new SVGPath();
        svgPath.setStroke(Color.RED);
        svgPath.setContent(path);
        // The rectangle serves as the clip of the hatch lines
        svgPath.setClip(rectSvgPath);

        // Add the hatch path to the scene
        root.getChildren().add(svgPath);

        Scene scene = new Scene(root, 300, 250);
        stage.setTitle("JavaFX SVGPath Hatch Pattern Example");
        stage.setScene(scene);
        stage.show();
    }

    public static void main(String[] args) {
        launch(args);
    }
}
