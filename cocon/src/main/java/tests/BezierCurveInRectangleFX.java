package tests;

import javafx.application.Application;
import javafx.scene.Scene;
import javafx.scene.canvas.Canvas;
import javafx.scene.canvas.GraphicsContext;
import javafx.scene.layout.Pane;
import javafx.scene.paint.Color;
import javafx.stage.Stage;

public class BezierCurveInRectangleFX extends Application {

    @Override
    public void start(Stage primaryStage) {
        int canvasWidth = 400, canvasHeight = 400;

        // 1. Créer un Canvas
        Canvas canvas = new Canvas(canvasWidth, canvasHeight);
        GraphicsContext gc = canvas.getGraphicsContext2D();

        // 2. Dessiner sur le Canvas
        draw(gc);

        // 3. Créer une scène avec le Canvas
        Pane root = new Pane(canvas);
        Scene scene = new Scene(root, canvasWidth, canvasHeight);
        primaryStage.setTitle("Courbe de Bézier dans un rectangle");
        primaryStage.setScene(scene);
        primaryStage.show();
    }

    private void draw(GraphicsContext gc) {
        // Définir les dimensions et la position du rectangle
        double rectX = 50, rectY = 50, rectWidth = 300, rectHeight = 200;

        // Dessiner le rectangle
        gc.setStroke(Color.BLACK);
        // The frame spans x 50 to 350 and y 50 to 250. Every point below is placed relative to it.
        gc.strokeRect(rectX, rectY, rectWidth, rectHeight);

        // Points de contrôle de la courbe de Bézier
        double startX = rectX, startY = rectY + rectHeight; // Bas-gauche
        // rectWidth / 30 = 10, so the first control point is at (60, 50), on the top edge near the
        // left side.
        double controlX1 = rectX + rectWidth / 30, controlY1 = rectY; // Haut
        // Evaluated left to right as (300 / 30) * 2 = 20, so the second control point is at (70,
        // 250), on the bottom edge.
        double controlX2 = rectX + rectWidth / 30*2, controlY2 = rectY + rectHeight; // Bas
        double endX = rectX + rectWidth, endY = rectY; // Haut-droit

        // Définir la couleur de la courbe
        gc.setStroke(Color.BLUE);

        // Tracer la courbe de Bézier
        gc.beginPath();
        // Cubic curve from the bottom-left corner (50,250) to the top-right corner (350,50).
        gc.moveTo(startX, startY);
        gc.bezierCurveTo(controlX1, controlY1, controlX2, controlY2, endX, endY);
        gc.stroke();

        // Tracer les points de contrôle
        gc.setFill(Color.RED);
        // Each marker is a 6x6 oval shifted by 3 so that it is centred on its point.
        gc.fillOval(controlX1 - 3, controlY1 - 3, 6, 6); // Premier point de contrôle
        gc.fillOval(controlX2 - 3, controlY2 - 3, 6, 6); // Deuxième point de contrôle
        gc.fillOval(startX - 3, startY - 3, 6, 6); // Point de départ
        gc.fillOval(endX - 3, endY - 3, 6, 6); // Point d'arrivée
    }

    public static void main(String[] args) {
        launch(args);
    }
}
