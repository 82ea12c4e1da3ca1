package tests;

import javafx.application.Application;
import javafx.scene.Scene;
import javafx.scene.layout.Pane;
import javafx.scene.paint.Color;
import javafx.scene.shape.SVGPath;
import javafx.stage.Stage;

public class BezierCurveExample extends Application {
    @Override
    public void start(Stage primaryStage) {
        // 1. Créer le nœud racine
        Pane pane = new Pane();

        // 2. Créer une courbe de Bézier via SVGPath avec du bleu
        SVGPath bezierCurve = new SVGPath();
        // Quadratic curve from (100,300) to (300,300) with control point (200,100). At t = 0.5 it
        // reaches y = 0.25*300 + 0.5*100 + 0.25*300 = 200, halfway to the control point.
        bezierCurve.setContent("M 100 300 Q 200 100 300 300");
        bezierCurve.setStroke(Color.BLUE);
        bezierCurve.setStrokeWidth(2);
        // Shape fill defaults to black, which would paint the area between the curve and its
        // chord; transparent leaves only the stroke.
        bezierCurve.setFill(Color.TRANSPARENT);

        // Ajouter la courbe bleue au panneau
        pane.getChildren().add(bezierCurve);

        // 3. Créer une seconde courbe de Bézier en rouge
        SVGPath bezierCurve2 = new SVGPath();
        // This path and width match the blue curve, and the red one is added later, so it fully
        // covers the blue one.
        bezierCurve2.setContent("M 100 300 Q 200 100 300 300");
        bezierCurve2.setStroke(Color.RED);
        bezierCurve2.setStrokeWidth(2);
        bezierCurve2.setFill(Color.TRANSPARENT);

        // Ajouter la courbe rouge au panneau
        pane.getChildren().add(bezierCurve2);

        // 4. Créer la scène et la fenêtre
        Scene scene = new Scene(pane, 400, 400);
        primaryStage.setTitle("Courbe de Bézier en JavaFX");
        primaryStage.setScene(scene);
        primaryStage.show();
    }

    public static void main(String[] args) {
        launch(args);
    }
}
