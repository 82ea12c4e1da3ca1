/*
 * Builds a scrollable two-column grid with one row per phase returned by LcaPhase.getAllPhases():
 * a color picker that opens on the phase's current color, and the phase's long label. Choosing a
 * color writes it straight back to that phase through setColor.
 */
package com.vallarex.gui.fx.lca.criteria;

import com.vallarex.model.lca.LcaPhase;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.scene.control.ColorPicker;
import javafx.scene.control.Label;
import javafx.scene.control.ScrollPane;
import javafx.scene.layout.GridPane;
import javafx.scene.paint.Color;

public class LcaPhaseColorPicker extends ScrollPane {
  public LcaPhaseColorPicker() {
    GridPane gridPane = new GridPane();
    setContent(gridPane);
    this.setPadding(new Insets(5, 5, 5, 5));
    
    int row = 0;
    for (LcaPhase phase : LcaPhase.getAllPhases()) {
      Label longLabel = new Label(phase.getLongLabel());
      longLabel.setPadding(new Insets(0, 5, 0, 5));
      ColorPicker colorPicker = new ColorPicker(phase.getColor());
      // Hides the text that names the color, so only the swatch is shown.
      colorPicker.setStyle("-fx-color-label-visible: false ;");
      colorPicker.setOnAction(new EventHandler<ActionEvent>() {
        @Override
        public void handle(ActionEvent t) {
          Color color = colorPicker.getValue();
          phase.setColor(color);
        }
      });
      gridPane.add(colorPicker, 0, row);
      // The post-increment puts the label on the same row as its picker, then moves to the next
      // row.
      gridPane.add(longLabel, 1, row++);
    }
  }
}
