/*
 * Shows a 400 by 400 window with one light blue square path with a dark blue outline. When the
 * user closes the window, it asks for a file and writes the path's data to it. start wires the
 * close handler to saveSVGPathToFile, which handles the whole save: the dialog, the writing and
 * the error reporting.
 */
package com.vallarex.gui.fx.utils.sketchMaker;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import javafx.application.Application;
import javafx.scene.Scene;
import javafx.scene.layout.Pane;
import javafx.scene.paint.Color;
import javafx.scene.shape.SVGPath;
import javafx.stage.FileChooser;
import javafx.stage.Stage;

public class SaveSVGPathWithFileWriter extends Application {

	@Override
	public void start(Stage primaryStage) {
		// Créer un conteneur
		Pane root = new Pane();

		// Créer un SVGPath
		SVGPath svgPath = new SVGPath();
		svgPath.setContent("M10 10 H 90 V 90 H 10 Z"); // Exemple de rectangle
		svgPath.setFill(Color.LIGHTBLUE);
		svgPath.setStroke(Color.DARKBLUE);
		svgPath.setStrokeWidth(2);

		root.getChildren().add(svgPath);

		// Action de sauvegarde lors de la fermeture
		primaryStage.setOnCloseRequest(event -> {
			// The handler does not consume the event, so the window still closes after the dialog
			// returns, whether or not a file was saved.
			saveSVGPathToFile(svgPath, primaryStage);
		});

		// Scène
		Scene scene = new Scene(root, 400, 400);
		primaryStage.setTitle("Sauvegarder un SVGPath avec FileWriter");
		primaryStage.setScene(scene);
		primaryStage.show();
	}

	private void saveSVGPathToFile(SVGPath svgPath, Stage primaryStage) {
		// Boîte de dialogue pour choisir le fichier
		FileChooser fileChooser = new FileChooser();
		fileChooser.setTitle("Enregistrer le SVGPath");
		fileChooser.getExtensionFilters().add(new FileChooser.ExtensionFilter("Fichiers SVG", "*.svg"));
		File file = fileChooser.showSaveDialog(primaryStage);

		// A cancelled dialog returns null, and then nothing is written.
		if (file != null) {
			// Try-with-resources closes the writer even when the write fails, and FileWriter
			// replaces any existing file.
			try (FileWriter writer = new FileWriter(file)) {
				// Écrire le contenu SVGPath
				writer.write(svgPath.getContent());
				System.out.println("SVGPath sauvegardé avec succès dans : " + file.getAbsolutePath());
			} catch (IOException e) {
				System.err.println("Erreur lors de la sauvegarde : " + e.getMessage());
			}
		}
	}

	public static void main(String[] args) {
		launch(args); // Lancer l'application
	}
}
