/*
 * Runs a standalone JavaFX application that loads the project configuration pane from its FXML
 * resource and shows it as the primary stage's only scene.
 */
package com.vallarex.gui.fx.configuration;

import com.vallarex.gui.fx.CoconFxUtils;

import java.net.URL;

import javafx.application.Application;
import javafx.fxml.FXMLLoader;
import javafx.scene.Scene;
import javafx.scene.layout.Pane;
import javafx.stage.Stage;

public class ProjectConfigurationPaneTest extends Application{
	
	@Override
	public void start(Stage primaryStage) {
		FXMLLoader loader = new FXMLLoader();
		URL url = CoconFxUtils.class.getResource("/com/vallarex/gui/fx/configuration/ProjectConfigurationPane.fxml");
		loader.setLocation(url);
		try {
			// The FXML root must be a Pane or a subclass; if the cast or the load fails, only the
			// stack trace is printed and no window appears.
			Pane fxmlPane = (Pane) loader.load();
			Scene scene = new Scene(fxmlPane);
			primaryStage.setTitle("FIXME à traduire");
			primaryStage.setScene(scene);
			primaryStage.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void main(String[] args) {
		launch(args);
	}
}
