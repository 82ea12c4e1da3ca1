/*
 * Opens an empty 700 by 500 window titled with the angle. It then writes a file at a fixed path
 * that holds only an empty svg element with a viewBox of rx by ry (360 by 400). The file is
 * written after show(), and any failure is only printed.
 */
package com.vallarex.gui.fx.utils.sketchMaker;

import java.io.FileWriter;
import java.io.PrintWriter;

import javafx.application.Application;
import javafx.scene.Scene;
import javafx.scene.layout.Pane;
import javafx.stage.Stage;

public class SVGPathMakerViewer extends Application {

	@Override
	public void start(Stage primaryStage) {
		Pane root = new Pane(); // Conteneur
	
		double spacing = 20;
		double angle = 45;
		double rx = 360;
		double ry = 400;
		double radius = 10;
		double angleDegres = 45;

		Scene scene = new Scene(root, 700, 500); // Créer la scène
		primaryStage.setTitle("SVG en JavaFX : angle:" + angleDegres); // Titre de la fenêtre
		primaryStage.setScene(scene); // Ajouter la scène au stage
		primaryStage.show(); // Afficher la fenêtre
		
		String svgFilePath = "c:/tmp/aa.svg";

        try {
        	 FileWriter fileWriter = new FileWriter(svgFilePath);
        	 PrintWriter printWriter = new PrintWriter(fileWriter);

        	// Nothing is written between the opening and closing tags, so the document renders as
        	// a blank 360 by 400 canvas.
        	printWriter.print("<svg xmlns='http://www.w3.org/2000/svg' viewBox='0 0 " + rx + " " + ry + "'>\n");
        	printWriter.print("</svg>");
             
       	printWriter.close();
        } catch (Exception e) {
            System.out.println("Exception:" + e);
        }
	}

	public static void main(String[] args) {
		launch(args); // Lancer l'application
	}
}
