package com.vallarex.gui.fx.utils.sketchMaker;

import javafx.application.Application;
import javafx.scene.Scene;
import javafx.scene.canvas.Canvas;
import javafx.scene.canvas.GraphicsContext;
import javafx.scene.image.Image;
import javafx.scene.layout.StackPane;
import javafx.scene.paint.Color;
import javafx.stage.Stage;

public class ImageInRectangle extends Application {

    @Override
    public void start(Stage primaryStage) {
        // Charger l'image
		Image image		= new Image("file:C:/tmp/aa.jpg");
    	
    	// The Image loads synchronously, so these sizes are known here. If the file cannot be read
    	// they are 0, and only the 50-pixel margin remains.
    	double imgDimX	= image.getWidth();
    	double imgDimY	= image.getHeight();
        // Définir les dimensions du rectangle
        double rectX		= 50;
        double rectY		= 50;
        double rectWidth	= imgDimX;  // Largeur du rectangle (égale à la largeur de l'image)
        double rectHeight	= imgDimY;  // Hauteur du rectangle (égale à la hauteur de l'image)

        // Créer un canvas avec une taille suffisante pour contenir le rectangle
        Canvas canvas = new Canvas(rectX + rectWidth, rectY + rectHeight);
        GraphicsContext gc = canvas.getGraphicsContext2D();

        // Dessiner un rectangle (optionnel, pour vérification)
        gc.strokeRect(rectX, rectY, rectWidth, rectHeight);

        // Dessiner l'image dans le rectangle
        gc.drawImage(image, rectX, rectY, rectWidth, rectHeight);

    	// The circles are drawn after the image, so they sit on top of it.
    	double diameter		= 15; // Diamètre des cercles
    	double spacing      = 100.0; // Espacement de la texture
        // Dessiner des cercles sur le rectangle
        CoSketch.sketchCircles(gc, rectX, rectY, rectWidth, rectHeight, diameter, spacing, Color.BLUE, 1, Color.RED);


        // Ajouter le canvas à la scène et à la fenêtre principale
        StackPane root = new StackPane(canvas);
        // With the 50-pixel offset, an image wider or taller than 950 pixels does not fit in this
        // window.
        Scene scene = new Scene(root, 1000, 1000);
        primaryStage.setTitle("Afficher une Image dans un Rectangle");
        primaryStage.setScene(scene);
        primaryStage.show();
    }

    public static void main(String[] args) {
        launch(args);
    }
}
