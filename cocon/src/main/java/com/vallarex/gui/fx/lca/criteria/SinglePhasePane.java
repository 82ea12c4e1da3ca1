package com.vallarex.gui.fx.lca.criteria;

import com.vallarex.model.lca.LcaPhase;

import javafx.beans.property.BooleanProperty;
import javafx.geometry.Pos;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

/**
 * A class dedicated to the visual representation of a LcaPhase. It is a simple {@code StackPane}
 * that contains a {@link Label} and a {@link CheckBox}. Both of them have get at to a phase as
 * class attribute
 */
public class SinglePhasePane extends StackPane {
  
  /**
   * Fields are protected, and IniesPhasesPane reads checkBox directly from the same package.
   */
  protected LcaPhase phase;
  /**
   * can be either a Hbox or a Vbox
   */
  protected Pane box;
  
  protected CheckBox checkBox;
  protected Label label;
  
  /**
   * The unique constructor of this SinglePhasePane It is made the checkBox and the Label and we put
   * them together within a HBox for aligning them hotizontally or within a Vbox for aligning them
   * vertically
   * 
   * @param phase a LcaPhase
   * @param horizontal a boolean used to orient the chekcBox relatively to the label position (right
   *        or bottom)
   */
  public SinglePhasePane(LcaPhase phase, boolean horizontal) {
    this.phase = phase;
    // Grey background and thin border mark out each cell inside the phase grid.
    this.setStyle("-fx-background-color: #DDD; -fx-border-color: #999; -fx-border-width: 0.8px; -fx-padding: 1; ");
    label = new Label(phase.getShortLabel());
    label.setTooltip(new Tooltip(phase.getLongLabel()));
    
    
    checkBox = new CheckBox();
    
    box = null;
    
    // The concern phase cell is initially created,than it identity is built
    if (horizontal) {
      // Horizontal puts the checkbox to the right of the label. Vertical puts it below. Both are
      // centred.
      HBox hbox = new HBox();
      hbox.setAlignment(Pos.CENTER);
      box = hbox;
    } else {
      VBox vbox = new VBox();
      vbox.setAlignment(Pos.CENTER);
      box = vbox;
    }
    
    // Label is added first so it comes before the checkbox in either orientation.
    box.getChildren().add(label);
    box.getChildren().add(checkBox);
    
    getChildren().add(box);
  }
  
  /**
   * Getter
   * 
   * @return the phase corresponding to this panel
   */
  public LcaPhase getPhase() {
    return phase;
  }
  
  /**
   * a method used in case of we want to wrute a propertyChangeListener on the panel
   * 
   * @return the property defined by the selected state of the embded
   */
  public BooleanProperty selectedProperty() {
    // Returns the checkbox's own property, so listeners here see the same changes as listeners
    // added through checkBox.
    return checkBox.selectedProperty();
  }
  
}
