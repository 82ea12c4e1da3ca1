/*
 * Alert shown while Cocon is closing, with a fixed French title and a message asking not to
 * interrupt.
 */
package com.vallarex.gui.fx.application;

import javafx.scene.control.Alert;

public class CoconClosePane extends Alert {

  public CoconClosePane(AlertType alertType) {
    super(alertType);
    this.setTitle("Fermeture de Cocon en cours");
    this.setContentText("Ne pas interrompre");

  }
}
