/*
 * Shows one check box per variant letter of the current CocoN model and keeps an observable set of
 * the checked letters. setCurrentCoconModel moves the model listener from the old model to the new
 * one and rebuilds the boxes; a VARIANTS_CHANGED event rebuilds them again. Ticking or unticking a
 * box updates the set and shows or hides that variant's column in the project pane.
 */
package com.vallarex.gui.fx.lca.criteria;

import com.vallarex.application.CoconBimMainController;
import com.vallarex.model.core.CoConstants;
import com.vallarex.model.core.CoconModel;
import com.vallarex.model.core.ECoconModelEventType;
import com.vallarex.model.core.ICoconModelEvent;
import com.vallarex.model.core.ICoconModelListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javafx.beans.property.SetProperty;
import javafx.beans.property.SimpleSetProperty;
import javafx.collections.FXCollections;
import javafx.geometry.Insets;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.HBox;

public class VariantPane extends HBox implements ICoconModelListener {
  
  /**
   * Mirrors the checked boxes; outside code reads and watches it through selectedVariantsProperty.
   */
  private SetProperty<Character> selectedVariantLetters =
      new SimpleSetProperty<Character>(FXCollections.observableSet());
  
  /**
   * A TreeMap keeps the letters sorted, so the boxes are laid out in letter order when re-added.
   */
  Map<Character, CheckBox> checkBoxMap = new TreeMap<>();
  
  private CoconModel currentCoconModel;
  
  public VariantPane() {
    super();
    setPadding(new Insets(4, 4, 4, 4));
    setSpacing(4);
  }
  
  public void setCurrentCoconModel(CoconModel coconModel) {
    // Passing the model already held, including null twice, does nothing, so the listener is never
    // registered twice.
    if (currentCoconModel != coconModel) {
      if (currentCoconModel != null) {
        currentCoconModel.removeCoconModelListener(this);
      }
      
      currentCoconModel = coconModel;
      
      if (currentCoconModel != null) {
        currentCoconModel.addCoconModelListener(this);
      }
      
      synchronizeGui();
    }
    
  }
  
  public SetProperty<Character> selectedVariantsProperty() {
    return selectedVariantLetters;
  }
  
  public void setVariantCheckBoxSelection(Character variantLetter, boolean value) {
    CheckBox checkBox = checkBoxMap.get(variantLetter);
    if (value != checkBox.isSelected()) {
      checkBox.selectedProperty().set(value);
    }
  }
  
  private CheckBox createCheckBoxAndSetListener(final Character variant) {
    CheckBox checkBox = new CheckBox("" + variant);
    // The box is ticked before its listener exists, so the letter is added to the set by hand.
    checkBox.setSelected(true);
    selectedVariantLetters.add(variant);
    checkBox.selectedProperty().addListener((observable, oldValue, newValue) -> {
      if (newValue) {
        if (!selectedVariantLetters.contains(variant)) {
          selectedVariantLetters.add(variant);
        } else {
          System.out.println("ETONNANT : variant déjà présente : " + variant);
        }
      } else {
        if (selectedVariantLetters.contains(variant)) {
          selectedVariantLetters.remove(variant);
        } else {
          System.out.println("ETONNANT : variant non présente : " + variant);
        }
      }
      // This runs on every change of the box, including changes made by synchronizeGui.
      CoconBimMainController.singleton().getProjectPaneController().setVariantColumVisible(variant, newValue);
    });
    
    return checkBox;
  }
  
  @Override
  public void eventOccured(ICoconModelEvent coconModelEvent) {
    if (ECoconModelEventType.VARIANTS_CHANGED.equals(coconModelEvent.getEventType())) {
      synchronizeGui();
    }
  }
  
  private void synchronizeGui() {
    // With no model the list stays empty, so every box is dropped below.
    List<Character> newVariantLetters = Collections.emptyList();
    if (currentCoconModel != null) {
      newVariantLetters = currentCoconModel.getVariantLetters();
      for (Character newVariantLetter : newVariantLetters) {
        String newVariantLabel = currentCoconModel.getProjectVariantForLetter(newVariantLetter).getLabel();
        CheckBox checkBox = checkBoxMap.get(newVariantLetter);
        if (checkBox == null) {
          checkBox = createCheckBoxAndSetListener(newVariantLetter);
          checkBoxMap.put(newVariantLetter, checkBox);
        }
        checkBox.setTooltip(new Tooltip(newVariantLabel));
      }
    }
    
    // Iterates over a copy of the keys so entries can be removed from the map during the loop.
    Set<Character> variantLetterToCheckSet = new HashSet<Character>(checkBoxMap.keySet());
    for (Character variantLetterToCheck : variantLetterToCheckSet) {
      if (!newVariantLetters.contains(variantLetterToCheck)) {
        checkBoxMap.remove(variantLetterToCheck);
      }
    }
    
    // Keeps the earlier selection only for letters that still exist. Boxes created above already
    // put their letter in the set, so new variants stay ticked: selected {A}, model now has A and
    // B, result [A, B]. If nothing survives, for example selected {C} and letters [A, B], the A
    // variant is picked.
    List<Character> previousSelectedVariantLetters = new ArrayList<>();
    for (Character variantLetterToCheck : selectedVariantLetters) {
      if (newVariantLetters.contains(variantLetterToCheck)) {
        previousSelectedVariantLetters.add(variantLetterToCheck);
      }
    }
    if (previousSelectedVariantLetters.isEmpty() && newVariantLetters.contains(CoConstants.A_VARIANT)) {
      previousSelectedVariantLetters.add(CoConstants.A_VARIANT);
    }
    
    for (Character variantLetter : previousSelectedVariantLetters) {
      final CheckBox checkBox = checkBoxMap.get(variantLetter);
      if (checkBox != null) {
        checkBox.setSelected(true);
      }
    }
    
    // Rebuilds the children from the map, so removed letters disappear and new ones are shown in
    // sorted order.
    getChildren().clear();
    getChildren().addAll(checkBoxMap.values());
    
    // Replaces the whole set with the computed selection, which notifies anyone watching it.
    selectedVariantLetters.clear();
    selectedVariantLetters.addAll(previousSelectedVariantLetters);
    
  }
  
  
}
