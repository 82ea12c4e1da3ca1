package com.vallarex.gui.fx.lca.criteria;

import com.vallarex.CoconResources;
import com.vallarex.gui.fx.certifications.rs2e.lower.Rs2eBalancePaneController;
import com.vallarex.gui.fx.lca.pane.LcaPaneController;
import com.vallarex.model.lca.E_LcaReferentiel;
import com.vallarex.model.lca.LcaPhase;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javafx.beans.property.SetProperty;
import javafx.beans.property.SimpleSetProperty;
import javafx.collections.FXCollections;
import javafx.collections.SetChangeListener;
import javafx.scene.control.Accordion;
import javafx.scene.control.CheckBox;
import javafx.scene.control.TitledPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.VBox;

/**
 * Grid of phase cells, each a label with a checkbox. Row 0 holds the whole life cycle and the two
 * ABCD totals. Row 1 holds the phase groups and D. Row 2 holds the single phases. Rows 3 and 4
 * hold B6 and B7. Checkbox states and the shared selectedCoconPhases set are kept in step in both
 * directions.
 */
public class IniesPhasesPane extends GridPane {
  
  /**
   * LinkedHashMap keeps phases in the order their cells were added to the grid.
   */
  private Map<LcaPhase, SinglePhasePane> phasePanelMap = new LinkedHashMap<>();
  
  /**
   * A static counter used for the first instanciation of the class only. It will help to preSelect
   * RE2020 phase at the orogramm lauch
   */
  private static int counter = 0;
  
  /**
   * all the checboxes takes part in this GridPane
   */
  private Set<CheckBox> allPhasesCheckBoxSet = new HashSet<>();
  
  /**
   * the set of all phases selected by the user. This class exposes this set as a SetProperty, due
   * to the Fact that Lca models have to listen to this property . This property content is
   * synchronized with the selected checkBoxes.
   */
  private static SetProperty<LcaPhase> selectedCoconPhases =
      new SimpleSetProperty<>(FXCollections.observableSet(new LcaPhase[0]));
  
  /**
   * all these given phases are known as "All the phases known in the cocon-bim tool"
   */
  private List<LcaPhase> allPhases = new ArrayList<>();
  
  /**
   * Kept as fields because updateGui changes their visibility after construction.
   */
  private SinglePhasePane wholeLifeCyclePhasePane;
  private SinglePhasePane re2020AbcdPane;
  private SinglePhasePane rs2eAbcdPane;
  private SinglePhasePane phasePane_D;
  private SinglePhasePane phasePane_RS2E_D;
  
  
  /**
   * The contructor of the LcaPhasesPane when th eLcaPaneController is involved on the lcaTab
   * 
   * @param lcaPaneController
   */
  public IniesPhasesPane(LcaPaneController lcaPaneController, VBox phasesVBox) {
    this();
    phasesVBox.getChildren().clear();
    phasesVBox.getChildren().add(this);
  }
  
  /**
   * The contructor of the LcaPhasesPane when the Rs2eBalancePaneController is involved on the
   * RS2e_Balance tab
   * 
   * @param rs2eBalancePaneController
   */
  public IniesPhasesPane(Rs2eBalancePaneController rs2eBalancePaneController, VBox phasesVBox) {
    this();
    phasesVBox.getChildren().clear();
    phasesVBox.getChildren().add(this);
  }
  
  /**
   * The constructor which incorporate all the general components for the LcaPhasesPane
   */
  public IniesPhasesPane() {
    
    setVgap(2);
    setHgap(2);
    
    SinglePhasePane phasePane;
    
    // GridPane.add takes (node, column, row, columnSpan, rowSpan). The three totals each span 5
    // columns across row 0: columns 0-4, 5-9 and 10-14.
    wholeLifeCyclePhasePane = new SinglePhasePane(LcaPhase.INIES_Wholelifecycle, true);
    this.add(wholeLifeCyclePhasePane, 0, 0, 5, 1);
    storePanelAndSetListener(wholeLifeCyclePhasePane, 0);
    
    wholeLifeCyclePhasePane.checkBox.setOnAction((value) -> {
      wholeLifeCyclePhasePane.checkBox.isSelected();
    });
    
    re2020AbcdPane = new SinglePhasePane(LcaPhase.RE2020_ABCD, true);
    this.add(re2020AbcdPane, 5, 0, 5, 1);
    storePanelAndSetListener(re2020AbcdPane, 0);
    
    rs2eAbcdPane = new SinglePhasePane(LcaPhase.EPCM_ABCD, true);
    this.add(rs2eAbcdPane, 10, 0, 5, 1);
    storePanelAndSetListener(rs2eAbcdPane, 0);
    
    
    // Group cells in row 1 span the columns of their single-phase cells in row 2. For example,
    // A1-A3 spans columns 0-2 above A1, A2 and A3.
    SinglePhasePane phasePane_A1_A3 = new SinglePhasePane(LcaPhase.INIES_A1_TO_A3, true);
    this.add(phasePane_A1_A3, 0, 1, 3, 1);
    storePanelAndSetListener(phasePane_A1_A3, 1);
    
    phasePane = new SinglePhasePane(LcaPhase.INIES_A1, false);
    this.add(phasePane, 0, 2, 1, 1);
    storePanelAndSetListener(phasePane, 2);
    phasePane = new SinglePhasePane(LcaPhase.INIES_A2, false);
    
    this.add(phasePane, 1, 2, 1, 1);
    
    
    storePanelAndSetListener(phasePane, 2);
    phasePane = new SinglePhasePane(LcaPhase.INIES_A3, false);
    this.add(phasePane, 2, 2, 1, 1);
    storePanelAndSetListener(phasePane, 2);
    
    SinglePhasePane phasePane_A4_A5 = new SinglePhasePane(LcaPhase.INIES_A4_TO_A5, true);
    this.add(phasePane_A4_A5, 3, 1, 2, 1);
    storePanelAndSetListener(phasePane_A4_A5, 1);
    
    phasePane = new SinglePhasePane(LcaPhase.INIES_A4, false);
    this.add(phasePane, 3, 2, 1, 1);
    storePanelAndSetListener(phasePane, 2);
    
    phasePane = new SinglePhasePane(LcaPhase.INIES_A5, false);
    this.add(phasePane, 4, 2, 1, 1);
    storePanelAndSetListener(phasePane, 2);
    
    
    SinglePhasePane phasePane_B1_B7 = new SinglePhasePane(LcaPhase.INIES_B1_TO_B7, true);
    this.add(phasePane_B1_B7, 5, 1, 5, 1);
    storePanelAndSetListener(phasePane_B1_B7, 1);
    
    phasePane = new SinglePhasePane(LcaPhase.INIES_B1, false);
    this.add(phasePane, 5, 2, 1, 1);
    storePanelAndSetListener(phasePane, 2);
    
    phasePane = new SinglePhasePane(LcaPhase.INIES_B2, false);
    this.add(phasePane, 6, 2, 1, 1);
    storePanelAndSetListener(phasePane, 2);
    
    phasePane = new SinglePhasePane(LcaPhase.INIES_B3, false);
    this.add(phasePane, 7, 2, 1, 1);
    storePanelAndSetListener(phasePane, 2);
    
    phasePane = new SinglePhasePane(LcaPhase.INIES_B4, false);
    this.add(phasePane, 8, 2, 1, 1);
    storePanelAndSetListener(phasePane, 2);
    
    phasePane = new SinglePhasePane(LcaPhase.INIES_B5, false);
    this.add(phasePane, 9, 2, 1, 1);
    storePanelAndSetListener(phasePane, 2);
    
    
    // B6 and B7 get full-width rows of their own (3 and 4) under columns 5-9, instead of one
    // column each in row 2.
    phasePane = new SinglePhasePane(LcaPhase.INIES_B6, true);
    this.add(phasePane, 5, 3, 5, 1);
    storePanelAndSetListener(phasePane, 2);
    
    phasePane = new SinglePhasePane(LcaPhase.INIES_B7, true);
    this.add(phasePane, 5, 4, 5, 1);
    storePanelAndSetListener(phasePane, 2);
    
    
    
    SinglePhasePane phasePane_C1_C4 = new SinglePhasePane(LcaPhase.INIES_C1_TO_C4, true);
    this.add(phasePane_C1_C4, 10, 1, 4, 1);
    storePanelAndSetListener(phasePane_C1_C4, 1);
    
    phasePane = new SinglePhasePane(LcaPhase.INIES_C1, false);
    this.add(phasePane, 10, 2, 1, 1);
    storePanelAndSetListener(phasePane, 2);
    
    phasePane = new SinglePhasePane(LcaPhase.INIES_C2, false);
    this.add(phasePane, 11, 2, 1, 1);
    storePanelAndSetListener(phasePane, 2);
    
    phasePane = new SinglePhasePane(LcaPhase.INIES_C3, false);
    this.add(phasePane, 12, 2, 1, 1);
    storePanelAndSetListener(phasePane, 2);
    
    phasePane = new SinglePhasePane(LcaPhase.INIES_C4, false);
    this.add(phasePane, 13, 2, 1, 1);
    storePanelAndSetListener(phasePane, 2);
    
    
    // D sits in column 14 of row 1, with the EPCM D cell under it in row 2.
    phasePane_D = new SinglePhasePane(LcaPhase.INIES_D, true);
    this.add(phasePane_D, 14, 1, 1, 1);
    storePanelAndSetListener(phasePane_D, 3);
    
    phasePane_RS2E_D = new SinglePhasePane(LcaPhase.EPCM_D, false);
    this.add(phasePane_RS2E_D, 14, 2, 1, 1);
    storePanelAndSetListener(phasePane_RS2E_D, 3);
    
    
    Accordion accordion = new Accordion();
    
    TitledPane titledPane = new TitledPane();
    
    titledPane.setText(CoconResources.getString("IniesPhasePane.colorsLabel"));
    LcaPhaseColorPicker scrollPane = new LcaPhaseColorPicker();
    
    titledPane.setContent(scrollPane);
    accordion.getPanes().add(titledPane);
    
    // The colour accordion goes at row 16 below all phase rows, spanning 14 columns.
    this.add(accordion, 0, 16, 14, 1);
    
    // Only the first instance preselects RE2020 ABCD. The checkbox listener was registered in
    // storePanelAndSetListener before this line, so the phase also lands in the shared set.
    if (counter == 0) {
      re2020AbcdPane.checkBox.setSelected(true);
    } else {
      for (LcaPhase phase : allPhases) {
        if (selectedCoconPhases.contains(phase)) {
          phasePanelMap.get(phase).checkBox.setSelected(true);
        }
      }
    }
    
    // Every instance adds this listener to the static set, so a change made in one pane updates
    // the checkboxes of all panes. Each checkbox is checked when its phase is in the set and
    // unchecked otherwise. The isSelected guards skip redundant setSelected calls, so the checkbox
    // listener does not re-fire for boxes already in the right state.
    selectedCoconPhases.addListener((SetChangeListener<LcaPhase>) change -> {
      Iterator<CheckBox> itr = allPhasesCheckBoxSet.iterator();
      CheckBox c;
      
      while (itr.hasNext()) {
        c = itr.next();
        for (LcaPhase lcaCoconIndicator : selectedCoconPhases) {
          if (c.getUserData().equals(lcaCoconIndicator)) {
            if (!c.isSelected()) {
              c.setSelected(true);
            }
          }
        }
        // User data is always the LcaPhase set in storePanelAndSetListener, so this cast holds for
        // every box in allPhasesCheckBoxSet.
        LcaPhase checkBoxIndicator = (LcaPhase) c.getUserData();
        for (LcaPhase lcaCoconIndicator : allPhases) {
          if (selectedCoconPhases.contains(lcaCoconIndicator)) {
            if (checkBoxIndicator.equals(lcaCoconIndicator)) {
              if (!c.isSelected()) {
                c.setSelected(true);
              }
            }
          } else {
            if (checkBoxIndicator.equals(lcaCoconIndicator)) {
              if (c.isSelected()) {
                c.setSelected(false);
              }
            }
          }
        }
      }
    });
    
    // Incremented after the preselection test, so later instances do not preselect RE2020 ABCD
    // again.
    counter++;
  }
  
  // Getter
  /**
   *
   * @return selected phases as a SetProperty<LcaPhase>
   */
  public SetProperty<LcaPhase> selectedPhasesProperty() {
    // Returns the static property, the same object for every instance.
    return selectedCoconPhases;
  }
  
  
  /**
   * @return selected phases ordered like in the allCoconPhasesOrderedList
   * 
   */
  public List<LcaPhase> getSelectedPhasesOrderedList() {
    // Result follows grid insertion order, not selection order. If INIES_D then INIES_A1 were
    // selected, this returns [INIES_A1, INIES_D].
    List<LcaPhase> orderedList = new ArrayList<>();
    for (LcaPhase phase : allPhases) {
      if (selectedCoconPhases.contains(phase)) {
        orderedList.add(phase);
      }
    }
    return orderedList;
  }
  
  /**
   * @return the list of all phases present in this panel ordred by the way they have been wrote on
   *         the GridPane
   */
  public List<LcaPhase> getAllPhases() {
    // Returns the internal list itself, so changes made by a caller alter the order used by
    // getSelectedPhasesOrderedList.
    return allPhases;
  }
  
  /**
   * A method that fill several structures by informations required for the proper functioning of
   * the IniesPhasesPane.<br/>
   * 
   * It store all phase tab indicator into a Phase <--> Pane map.<br/>
   * It add the phase to a list.<br/>
   * It ste within that pane an ID (in the form of a data user) . It add a ChangeListenere on the
   * checkBox of this panes listening when they are selected or not. Synchronize the checkBox and
   * the SetProperty containing the gene indicator list.<br/>
   * At the end, it put all CheckBox to a Set to not loose track of them
   * 
   * @param phasePanel: a phase pane limited to its visual representation
   */
  private void storePanelAndSetListener(SinglePhasePane phasePanel, int level) {
    // Must run before any checkbox is set programmatically, or that selection never reaches the
    // shared set.
    LcaPhase phase = phasePanel.getPhase();
    
    phasePanelMap.put(phase, phasePanel);
    allPhases.add(phase);
    
    
    phasePanel.checkBox.setUserData(phase);
    phasePanel.checkBox.selectedProperty().addListener((observable, oldValue, newValue) -> {
      if (newValue) {
        // The contains guards mean a checkbox change echoed back from the set listener does not
        // add or remove the phase a second time.
        if (!selectedCoconPhases.contains(phase)) {
          selectedCoconPhases.add(phase);
        }
      } else {
        if (selectedCoconPhases.contains(phase)) {
          selectedCoconPhases.remove(phase);
        }
      }
    });
    
    // HashSet gives no iteration order. The set listener does not depend on order.
    allPhasesCheckBoxSet.add(phasePanel.checkBox);
  }
  
  /**
   * This method shows or hides the graphic components related to EPCM depending on the given
   * referentiel
   * 
   */
  public void updateGui(E_LcaReferentiel referentiel) {
    
    // RE2020 hides the EPCM cells, and EPCM shows every cell. Any other referentiel leaves
    // visibility as it was. Hidden cells keep their checkbox state, so phases already checked stay
    // in the selected set.
    if (referentiel.isRE2020()) {
      phasePane_D.setVisible(true);
      re2020AbcdPane.setVisible(true);
      
      phasePane_RS2E_D.setVisible(false);
      rs2eAbcdPane.setVisible(false);
      
    } else if (referentiel.isEPCM()) {
      phasePane_D.setVisible(true);
      re2020AbcdPane.setVisible(true);
      
      phasePane_RS2E_D.setVisible(true);
      rs2eAbcdPane.setVisible(true);
    }
    
  }
  
  
}
