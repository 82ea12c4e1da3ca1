/*
 * Plain holder of three public fields, with no behaviour; a field that is never assigned stays
 * null.
 */
package com.vallarex.gui.fx;

import javafx.embed.swing.JFXPanel;
import javafx.scene.Scene;

/**
 * Result of a JavaFX scene built from an FXML view on the FX thread: the scene, the controller
 * given by the FXMLLoader, and the Swing panel that shows the scene. A field stays null when the
 * build failed.
 */
public class RunnableFxSceneCreationResult {
	public Scene scene;
	public Object controller;
	public JFXPanel jfxPanel;
}
