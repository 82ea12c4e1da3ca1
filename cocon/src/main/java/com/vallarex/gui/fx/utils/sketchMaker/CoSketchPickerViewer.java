/*
 * Standalone JavaFX launcher that shows a CoSketchPicker inside a ScrollPane in a 1200 by 1000
 * window, for browsing and copying the pattern tiles.
 */
package com.vallarex.gui.fx.utils.sketchMaker;

import javafx.application.Application;
import javafx.scene.Scene;
import javafx.scene.control.ScrollPane;
import javafx.scene.layout.StackPane;
import javafx.stage.Stage;

public class CoSketchPickerViewer extends Application {

    @Override
    public void start(Stage primaryStage) throws Exception {
        // Crée un GridPane pour afficher les canvases
    	CoSketchPicker coSketchPicker = new CoSketchPicker();
        StackPane root = new StackPane(new ScrollPane(coSketchPicker));
        Scene scene = new Scene(root, 1200, 1000);
        primaryStage.setTitle("CoSketchPicker");
        primaryStage.setScene(scene);
        primaryStage.show();
    }

    public static void main(String[] args) {
        // launch starts the JavaFX runtime, which then calls start with the primary stage.
        launch(args);
    }
}
