/*
 * JavaFX about panel that places a splash image, a version label, a Java runtime label, two
 * file-name labels and a close button at fixed pixel positions. The two file-name labels start
 * empty and are filled later through their setters. The close button is only exposed, so whoever
 * shows the pane sets its action.
 */
package com.vallarex.gui.fx.application;

import com.vallarex.gui.resources.icons.Icons;
import com.vallarex.model.core.Cocon;

import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.Pane;

public class CoconAboutPane extends Pane {

  private Button closeButton;
  private Label mathieresLabel;
  private Label coconDataLibraryLabel;

  public CoconAboutPane() {
    // The splash image is read from a resource beside this class, and the labels stack 20 pixels
    // apart from y=74 on top of it, so a new label needs its own free row.
    ImageView splashImage = new ImageView(new Image(this.getClass().getResourceAsStream("splash_screen.png")));
    String versionInfo = "Version " + Cocon.COCON_VERSION;
    Label versionLabel = new Label(versionInfo);
    versionLabel.setLayoutX(57);
    versionLabel.setLayoutY(74);
    String   javaInfo  = "Java: " + System.getProperty("java.runtime.version") + "   JVM Bit size: " + System.getProperty("sun.arch.data.model");
    Label javaLabel = new Label(javaInfo);
    javaLabel.setLayoutX(57);
    javaLabel.setLayoutY(94);
    mathieresLabel = new Label();
    mathieresLabel.setLayoutX(57);
    mathieresLabel.setLayoutY(114);
    coconDataLibraryLabel = new Label();
    coconDataLibraryLabel.setLayoutX(57);
    coconDataLibraryLabel.setLayoutY(134);
    closeButton        = new Button("", new ImageView(Icons.DELETE_12));
    closeButton.setLayoutX(380);
    closeButton.setLayoutY(10);
    // Clearing the default style classes drops the standard button look, leaving only the
    // close-app-button stylesheet rule.
    closeButton.getStyleClass().clear();
    closeButton.getStyleClass().add("close-app-button");
    getChildren().addAll(new Node[]{splashImage, versionLabel, javaLabel, mathieresLabel, coconDataLibraryLabel, closeButton});
  }

  public Button getCloseButton() {
    return closeButton;
  }

  public void setCoconDataLibraryFileFileName(String coconDataLibraryFileName) {
    // Null leaves the label as it is, and the text is set only when it differs from what is shown.
    if (coconDataLibraryFileName != null && !coconDataLibraryFileName.equals(coconDataLibraryLabel.getText())) {
      coconDataLibraryLabel.setText(coconDataLibraryFileName);
    }
  }

  public void setMathieresFileName(String mathieresFileName) {
    if (mathieresFileName != null && !mathieresFileName.equals(mathieresLabel.getText())) {
      mathieresLabel.setText(mathieresFileName);
    }
  }
}
