/*
 * Shows, for a building, each selected variant's annual self-consumption rates for cogeneration
 * and for electricity, read from the model's RsetInfos, in a grid with one column per variant.
 * synchronise stores the shared refresh buttons, progress bar and variant selection; it must run
 * before setCurrentProjectTreeItem, which uses them without null checks. setCurrentProjectTreeItem
 * picks the building and calls afficheAutoConso. That method rebuilds the grid with empty text
 * fields, then starts a background Service. When the Service succeeds, fillTextFieldAutoConso
 * writes the values into those fields.
 */
package com.vallarex.gui.fx.certifications.rs2e.lower;

import com.welvorix.ifctoolbox.ifc.IfcBuilding;
import com.welvorix.ifctoolbox.ifc.IfcSite;
import com.welvorix.ifctoolbox.ifc.IfcSpatialStructureElement;
import com.vallarex.CoconResources;
import com.vallarex.application.CoconBimMainController;
import com.vallarex.gui.fx.lower.ILowerPaneListener;
import com.vallarex.gui.model.project.IProjectTreeItemChange;
import com.vallarex.gui.model.project.IProjectTreeItemChangeListener;
import com.vallarex.gui.model.project.ProjectTreeItem;
import com.vallarex.gui.model.project.SpatialNode;
import com.vallarex.gui.resources.icons.Icons;
import com.vallarex.model.certifications.rs2e.Rs2eUtils;
import com.vallarex.model.certifications.rs2e.rset.RsetInfos;
import com.vallarex.model.core.CoconModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.application.Platform;
import javafx.beans.property.SetProperty;
import javafx.beans.value.ChangeListener;
import javafx.concurrent.Service;
import javafx.concurrent.Task;
import javafx.concurrent.Worker;
import javafx.fxml.FXML;
import javafx.geometry.HPos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressBar;
import javafx.scene.control.Tab;
import javafx.scene.control.TextField;
import javafx.scene.image.ImageView;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;

/**
 * Rs2e autoconsommation.
 */
public class Rs2eAutoConso implements IProjectTreeItemChangeListener, ILowerPaneListener {

  /**
   * Minimum width of grid column 0, which holds the row labels.
   */
  private final double LABEL_COL_MIN_WIDTH = 150;
  /**
   * Used as both minimum and maximum width, so every variant column has exactly this width.
   */
  private final double VALUE_WIDTH = 70;
  private final double H_GAP = 5;

  /**
   * Supplied by synchronise. afficheAutoConso shows the progress bar and cancel button while
   * computing, and the state listener restores the refresh button once the task succeeds or fails.
   */
  private Button refreshButton;
  private ProgressBar progressBar;
  private Button refreshCancelButton;
  /**
   * Row header labels injected from FXML. Clearing the grid removes them, and afficheAutoConso
   * adds them back to column 0 on every display.
   */
  @FXML
  Label rs2eAutoconsoVariantLabel;
  @FXML
  Label rs2eTacCogenLabel;
  @FXML
  Label rs2eTacPvLabelLabel;
  @FXML
  Tab rs2eAutoConsoTab;
  @FXML
  GridPane rs2eAutoconsoGridPane;

  private CoconModel coconModel;

  /**
   * Only variant letters in this set get a column and a computed value.
   */
  private SetProperty<Character> selectedVariantsProperty;

  /**
   * Read by afficheAutoConso for the model it lays out, and refreshed by itemChanged.
   */
  private ProjectTreeItem currentProjectTreeItem;

  /**
   * Called by JavaFX framework. Do not call explicitly!
   */
  @FXML
  private void initialize() {

  }

  public void synchronise(Button refreshButton, Button refreshCancelButton, ProgressBar progressBar,
      SetProperty<Character> selectedVariantsProperty) {
    // Only stores the references; nothing is laid out until a tree item is set.
    this.refreshButton = refreshButton;
    this.selectedVariantsProperty = selectedVariantsProperty;
    this.progressBar = progressBar;
    this.refreshCancelButton = refreshCancelButton;
  }

  @Override
  public void setCurrentProjectTreeItem(ProjectTreeItem projectTreeItem) {
    currentProjectTreeItem = projectTreeItem;
    boolean manageVariants = false;
    if (currentProjectTreeItem != null) {
      coconModel = currentProjectTreeItem.getCoconModel();
      manageVariants = currentProjectTreeItem.canManageVariants();
      if (!manageVariants) {
        // An empty selection makes afficheAutoConso build no variant columns, so only the row
        // labels remain.
        selectedVariantsProperty.clear();
      }
      Object o = currentProjectTreeItem.getValue();
      if (o != null && o instanceof SpatialNode) {
        SpatialNode spatialNode = (SpatialNode) o;
        IfcSpatialStructureElement spatialStructureElement = spatialNode.getSpatialStructureElement();
        String missingRs2eInformationsMsg = null;
        if (spatialStructureElement instanceof IfcSite) {
          IfcSite ifcSite = (IfcSite) spatialStructureElement;
          Collection<IfcBuilding> ifcBuildings = coconModel.getIfcBuildings();
          if (ifcBuildings != null && ifcBuildings.size() > 0) {
            // Only the first building in the collection's iteration order is displayed.
            IfcBuilding ifcBuilding = ifcBuildings.iterator().next();
            afficheAutoConso(ifcBuilding);
          }
          if (!Rs2eUtils.isRs2eCompliant(coconModel, ifcSite)) {
            missingRs2eInformationsMsg = CoconResources.getString("Rs2eBalancePaneController.missingSiteData");
          }
        } else if (spatialStructureElement instanceof IfcBuilding) {
          IfcBuilding ifcBuilding = (IfcBuilding) spatialStructureElement;
          IfcSite ifcSite = Rs2eUtils.getIfcSite(ifcBuilding);
          if (Rs2eUtils.isRs2eCompliant(coconModel, ifcSite)) {
            afficheAutoConso(ifcBuilding);
          } else {
            missingRs2eInformationsMsg = CoconResources.getString("Rs2eBalancePaneController.missingSiteData");
          }
          if (!Rs2eUtils.isRs2eCompliant(coconModel, ifcBuilding)) {
            if (missingRs2eInformationsMsg == null) {
              // Starting from an empty string lets the building message append in both cases. If
              // both site and building fail, the text is the site message, then the building
              // message, then a newline.
              missingRs2eInformationsMsg = "";
            }
            missingRs2eInformationsMsg = missingRs2eInformationsMsg
                + CoconResources.getString("Rs2eBalancePaneController.missingBuildingData") + "\n";
          }
          if (missingRs2eInformationsMsg != null) {
            // Specific warning message
            Label rs2eBilanTabWarningLabel = new Label(missingRs2eInformationsMsg);
            rs2eBilanTabWarningLabel.setGraphic(new ImageView(Icons.CIRCLE_ORANGE));
          }
        }
        if (missingRs2eInformationsMsg != null) {
          Label label = new Label(missingRs2eInformationsMsg);
          label.setStyle("-fx-font-weight:Bold;");
        }
      }
    }
  }

  public void effaceAutoConso() {
    // Also removes the FXML row labels, which is why afficheAutoConso re-adds them after calling
    // this.
    rs2eAutoconsoGridPane.getChildren().clear();
  }

  private void afficheAutoConso(IfcBuilding ifcBuilding) {
    // This replaces the field, but the local coconModel declared below shadows it. The grid layout
    // and the background task both use the tree item's model.
    this.coconModel = CoconBimMainController.singleton().getActiveCoconModel();
    progressBar.setVisible(true);
    progressBar.setProgress(0.0);
    refreshButton.setVisible(false);
    refreshCancelButton.setVisible(true);
    effaceAutoConso();
    rs2eAutoconsoGridPane.setHgap(H_GAP);
    if (currentProjectTreeItem != null) {
      CoconModel coconModel = currentProjectTreeItem.getCoconModel();
      // Without this clear, the constraints from earlier calls would pile up and shift the column
      // widths.
      rs2eAutoconsoGridPane.getColumnConstraints().clear();
      // First column
      ColumnConstraints ccAu = new ColumnConstraints();
      ccAu.setHalignment(HPos.RIGHT);
      ccAu.setMinWidth(LABEL_COL_MIN_WIDTH);
      rs2eAutoconsoGridPane.getColumnConstraints().add(ccAu);
      // Fixed values (translations)
      rs2eAutoconsoVariantLabel.setText(CoconResources.getString("GuiCommon.variant"));
      rs2eTacCogenLabel.setText(CoconResources.getString("Rs2e.O_TAC_coge_annuel"));
      rs2eTacPvLabelLabel.setText(CoconResources.getString("Rs2e.O_TAC_elec_annuel"));

      // Fixed row layout: row 0 holds the variant letters, row 1 the cogeneration rate and row 2
      // the electricity rate.
      int row = 0;
      rs2eAutoconsoGridPane.add(rs2eAutoconsoVariantLabel, 0, row++);
      rs2eAutoconsoGridPane.add(rs2eTacCogenLabel, 0, row++);
      rs2eAutoconsoGridPane.add(rs2eTacPvLabelLabel, 0, row++);
      // Variant columns
      int col = 0;
      // Copying the set to a list gives the task a fixed snapshot, so later changes to the
      // selection don't affect this run.
      List<Character> variantsToShow = new ArrayList<Character>(selectedVariantsProperty.get());
      for (Character variantLetter : coconModel.getVariantLetters()) {
        if (variantsToShow.contains(variantLetter)) {
          ColumnConstraints autoConsoColumnConstraints = new ColumnConstraints();
          autoConsoColumnConstraints.setHalignment(HPos.CENTER);
          autoConsoColumnConstraints.setMinWidth(VALUE_WIDTH);
          autoConsoColumnConstraints.setMaxWidth(VALUE_WIDTH);
          rs2eAutoconsoGridPane.getColumnConstraints().add(autoConsoColumnConstraints);
          col++;
          rs2eAutoconsoGridPane.add(new Label(variantLetter + ""), col, 0);
          // Autoconsommation values
          row = 1;
          rs2eAutoconsoGridPane.add(new TextField(""), col, row++);
          rs2eAutoconsoGridPane.add(new TextField(""), col, row++);
        }
      }
      // Each started task runs call() off the FX thread. The result maps a variant letter to an
      // inner map, where key 1 is the cogeneration rate and key 2 is the electricity rate.
      final Service<Map<Character, Map<Integer, Float>>> calculateService = new Service<Map<Character, Map<Integer, Float>>>() {
        @Override
        protected Task<Map<Character, Map<Integer, Float>>> createTask() {
          return new Task<Map<Character, Map<Integer, Float>>>() {

            @Override
            protected Map<Character, Map<Integer, Float>> call() throws Exception {
              progressBar.setVisible(true);
              progressBar.setProgress(0.0);
              Map<Character, Map<Integer, Float>> store = new HashMap<Character, Map<Integer, Float>>();
              // Progress is i divided by the number of shown variants. With letters A and B both
              // shown, it goes to 0.5 and then 1.0.
              double i = 0.0;
              progressBar.setProgress(0.0);
              for (Character variantLetter : coconModel.getVariantLetters()) {
                i++;
                final double n = i / variantsToShow.size();
                if (variantsToShow.contains(variantLetter)) {
                  Map<Integer, Float> rawValues = new HashMap<Integer, Float>();
                  store.put(variantLetter, rawValues);
                  int variantNumber = coconModel.getVariantNumberForLetter(variantLetter);
                  // Read the autoconsommation rates from the Rset results
                  RsetInfos rsetInfos = coconModel.getRsetInfos(ifcBuilding, variantNumber);
                  // A variant without Rset results keeps an empty inner map.
                  // fillTextFieldAutoConso skips that entry, so its fields stay blank.
                  if (rsetInfos != null) {
                    // The task runs off the FX thread, so the progress update is posted to the FX
                    // thread instead.
                    Platform.runLater(new Runnable() {
                      @Override
                      public void run() {
                        progressBar.setProgress(n);
                      }
                    });
                    Float autoConsoCogen = rsetInfos.getTAC_COGE_annuel();
                    Float autoConsoPv = rsetInfos.getTAC_PV_annuel();
                    rawValues.put(1, autoConsoCogen);
                    rawValues.put(2, autoConsoPv);
                  }
                }
              }
              return store;
            }
          };
        }
      };
      calculateService.start();
      // The Service reports state changes on the FX thread. This listener is added in the same FX
      // event that calls start, so it still receives SUCCEEDED or FAILED.
      calculateService.stateProperty().addListener((ChangeListener<Worker.State>) (observable, oldValue, newValue) -> {
        switch (newValue) {
        // Success and failure hide the progress bar and restore the refresh button. Other states
        // leave the controls as afficheAutoConso set them.
        case SUCCEEDED:
          Map<Character, Map<Integer, Float>> variantLetterMap = calculateService.getValue();
          fillTextFieldAutoConso(variantLetterMap);
          progressBar.setVisible(false);
          progressBar.setProgress(0.0);
          refreshButton.setVisible(true);
          refreshCancelButton.setVisible(false);
          break;
        case FAILED:
          System.out.println("Failed CalculateServiceAutoConso ");
          progressBar.setVisible(false);
          progressBar.setProgress(0.0);
          refreshButton.setVisible(true);
          refreshCancelButton.setVisible(false);
          break;
        default:
          break;
        }
      });
    }
  }

  /**
   * Scans the children linearly and returns the first node at the given column and row, or null.
   * Nodes placed with GridPane.add carry both indexes.
   */
  private Node getNodeFromGridPane(GridPane gridPane, int col, int row) {
    for (Node node : gridPane.getChildren()) {
      if (node != null && GridPane.getColumnIndex(node) == col && GridPane.getRowIndex(node) == row) {
        return node;
      }
    }
    return null;
  }

  public void fillTextFieldAutoConso(Map<Character, Map<Integer, Float>> variantLetterMap) {
    // Assigns columns 1, 2 and so on in the map's iteration order. The column counter advances
    // even past empty entries, so each entry keeps its own position.
    int col = 1;
    for (Map.Entry<Character, Map<Integer, Float>> variant : variantLetterMap.entrySet()) {
      Map<Integer, Float> valuesMap = variant.getValue();
      if (valuesMap != null && valuesMap.size() > 0) {
        // The cast relies on the layout from afficheAutoConso, where rows 1 and 2 of every variant
        // column hold TextFields.
        TextField textFieldCogen = (TextField) getNodeFromGridPane(rs2eAutoconsoGridPane, col, 1);
        textFieldCogen.setText(valuesMap.get(1) + ""); // O_TAC_coge_a
        TextField textFieldPv = (TextField) getNodeFromGridPane(rs2eAutoconsoGridPane, col, 2);
        textFieldPv.setText(valuesMap.get(2) + ""); // O_TAC_elec_a
      }
      col++;
    }
  }

  @Override
  public void itemChanged(IProjectTreeItemChange change) {
    // Any change to the tracked item triggers a refresh of the current item, so this expects
    // setCurrentProjectTreeItem to have stored a non-null item.
    currentProjectTreeItem.forceRefresh(false);
  }

}
