package com.vallarex.gui.fx.lca.criteria;

import com.vallarex.CoconResources;
import com.vallarex.gui.resources.icons.Icons;
import com.vallarex.model.core.ICoconModelEvent;
import com.vallarex.model.core.ICoconModelListener;
import com.vallarex.model.lca.E_LcaReferentiel;

import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.control.ToggleGroup;
import javafx.scene.image.ImageView;
import javafx.scene.layout.HBox;

/**
 * A pane designed to give users the possibility (or not) to access methods rrelated to EPCM
 *
 */
public class LcaReferentielPane extends HBox implements ICoconModelListener {
  
  HBox lcaMethodHBox;
  Label lcaReferentielLabel;
  RadioButton re2020RadioButton;
  RadioButton epcmRadioButton;
  /**
   * Starts at EPCM, matching the radio button that is shown selected.
   */
  E_LcaReferentiel referentiel = E_LcaReferentiel.EPCM;
  
  
  /**
   * a constructor that builds the referentiel choice components
   */
  public LcaReferentielPane() {
    
    
    // The method choice pane
    lcaMethodHBox = new HBox(10);
    lcaReferentielLabel = new Label(CoconResources.getString("LcaPane.criteria.lcaReferentielLabel"));
    re2020RadioButton = new RadioButton(CoconResources.getString("LcaPane.criteria.re2020RadioButton"));
    epcmRadioButton = new RadioButton(CoconResources.getString("LcaPane.criteria.epcmRadioButton"));
    
    // The toggle group makes the two buttons mutually exclusive, so at most one of the two tests
    // in the handler below can be true.
    final ToggleGroup lcaMethodGroup = new ToggleGroup();
    re2020RadioButton.setToggleGroup(lcaMethodGroup);
    re2020RadioButton.setOnAction(event -> {
      if (re2020RadioButton.isSelected()) {
        referentiel = E_LcaReferentiel.getByDefault();
      } else if (epcmRadioButton.isSelected()) {
        referentiel = E_LcaReferentiel.EPCM;
      }
    });
    
    epcmRadioButton.setToggleGroup(lcaMethodGroup);
    epcmRadioButton.setOnAction(re2020RadioButton.getOnAction());
    // setSelected fires no action event, so referentiel is not changed by this call.
    epcmRadioButton.setSelected(true);
    epcmRadioButton.setGraphic(new ImageView(Icons.ENERGIE_CARBONE_16x16));
    
    lcaMethodHBox.getChildren().addAll(lcaReferentielLabel, re2020RadioButton, epcmRadioButton);
    getChildren().add(lcaMethodHBox);
  }
  
  /**
   * Getter
   * 
   * @return the selected lcaReferentiel as a {@link E_LcaReferentiel} enum
   */
  public E_LcaReferentiel getSelectedReferentiel() {
    return referentiel;
  }
  
  /**
   * Listener contract only. Model events are ignored here.
   */
  @Override
  public void eventOccured(ICoconModelEvent coconModelEvent) {
    // model events are ignored by this pane
  }
}
