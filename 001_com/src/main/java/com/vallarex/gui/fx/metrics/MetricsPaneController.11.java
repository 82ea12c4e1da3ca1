package com.vallarex.gui.fx.metrics;

import com.vallarex.CoconResources;
import com.vallarex.application.CoconBimMainController;
import com.vallarex.gui.fx.CoconFxUtils;
import com.vallarex.gui.fx.lca.criteria.EGraphicType;
import com.vallarex.gui.fx.lca.criteria.GraphicTypePane;
import com.vallarex.gui.fx.lower.ILowerPaneListener;
import com.vallarex.gui.model.project.IProjectTreeItemChangeListener;
import com.vallarex.gui.model.project.ProjectTreeItem;
import com.vallarex.model.core.CoMsg;
import com.vallarex.model.core.ICoMsg;
import com.vallarex.model.lca.LcaCoconIndicator;
import com.vallarex.model.lca.LcaPhase;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.List;
import javafx.beans.property.BooleanProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.ObservableSet;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.RadioButton;
import javafx.scene.control.Tab;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.VBox;

/**
 * Controller of the metrics pane: five tabs (materials, equipment, services, building elements,
 * all components), each shown as a table or as a grid of charts, chosen by a table/chart radio
 * pair. Configuration changes only re-enable the refresh button instead of recomputing data.
 */
public class MetricsPaneController implements IProjectTreeItemChangeListener, ILowerPaneListener {

  // ------------------------
  //
  //    ATTRIBUTES
  //
  // ========================

  @FXML
  Button refreshButton;

  // ------- UI Configuration Fields.-------

  @FXML
  Tab matTab;

  @FXML
  Tab eqtTab;

  @FXML
  Tab servTab;

  @FXML
  Tab buildingEltTab;

  @FXML
  Tab bltMatEqtSrvTab;

  // Pane to modify graphic type.
  private GraphicTypePane wpChartGraphicTypePane;
  // Parent of the graphic configuration panes.
  @FXML
  private VBox chartsConfigurationPaneParent;

  // Table configurations
  // 1. Materials

  @FXML
  TableView<MaterialMetricItem> matMetricsTableView;

  // 2. Equipment

  @FXML
  TableView<EquipmentMetricItem> eqtMetricsTableView;

  // 3. Service

  @FXML
  TableView<ServiceMetricItem> servMetricsTableView;

  // 4. Building element.

  @FXML
  TableView<BuildingEltMetricItem> buildingEltMetricsTableView;

  // 5. All bilt, copmponents.

  @FXML
  TableView<BltMatEqtSrvMetricItem> bltMatEqtSrvMetricsTableView;

  // Table
  // Chart
  @FXML
  RadioButton tableMatRadio;

  @FXML
  RadioButton chartMatRadio;

  @FXML
  RadioButton tableEqtRadio;

  @FXML
  RadioButton chartEqtRadio;

  @FXML
  RadioButton tableServRadio;

  @FXML
  RadioButton chartServRadio;

  @FXML
  RadioButton tableBuildingEltRadio;

  @FXML
  RadioButton chartBuildingEltRadio;

  @FXML
  RadioButton tableBltMatEqtSrvRadio;

  @FXML
  RadioButton chartBltMatEqtSrvRadio;

  // Chart
  @FXML
  GridPane chartMatGridPane;

  @FXML
  GridPane chartEqtGridPane;

  @FXML
  GridPane chartServGridPane;

  @FXML
  GridPane chartBuildingEltGridPane;

  @FXML
  GridPane chartBltMatEqtSrvGridPane;

  /**
   * When true, chart titles use the indicator's full label instead of its long label. It must be
   * set before a title is built for a non-null indicator.
   */
  private BooleanProperty fullIndicatorsLabelDisplayProperty;
  private ProjectTreeItem currentProjectTreeItem;

  // LCA configuration
  List<LcaPhase> selectedPhases;
  /**
   * Phases and indicators are passed unchanged to every row's toCsvString, so exported cells
   * follow the current selection.
   */
  List<LcaCoconIndicator> selectedIndicators;

  // Use to generate variants chart labels.
  List<Character> variantsToShow;

  // ------------------------
  //
  //    EXPORT CSV table
  //
  // ========================

  public String servCsvStringExport(String separator, String csvDecimalSepararator)
      throws Exception {
    // Builds the service table as CSV text: three header rows that mirror up to three levels of
    // nested columns, then one line per item. Lines end with "\n" only.
    String csvString = "";
    try {
      String firstRow = "";
      String secondRow = "";
      String thirdRow = "";
      // Example with ";": top columns "Name" (no children) and "GWP", whose children are "A1" (a
      // leaf) and "B" (children "x", "y"), give "Name;GWP;;", ";A1;B;" and ";;x;y", one cell per
      // leaf column. The second and third rows get one leading separator per child, which leaves
      // exactly one empty cell under the first top column. Alignment therefore holds only while
      // that is the only childless top column.
      for (int c1 = 0; c1 < this.servMetricsTableView.getColumns().size(); c1++) {
        @SuppressWarnings("unchecked")
        TableColumn<ServiceMetricItem, ?> topCol =
            ( (TableColumn<ServiceMetricItem, ?>) this.servMetricsTableView.getColumns().get(c1));
        String topColumnText = topCol.getText();
        if (c1 == 0) {
          firstRow = topColumnText;
        }
        else {
          firstRow = (new StringBuilder(String.valueOf(firstRow))).append(separator).append(topColumnText)
              .toString();
        }
        for (int c2 = 0; c2 < topCol.getColumns().size(); c2++) {
          @SuppressWarnings("unchecked")
          TableColumn<ServiceMetricItem, ?> bottomCol =
              ( (TableColumn<ServiceMetricItem, ?>) topCol.getColumns().get(c2));
          String bottomColumnText = bottomCol.getText();
          // A second or later child widens its parent's first-row cell by one empty cell.
          if (c2 > 0) {
            firstRow = (new StringBuilder(String.valueOf(firstRow))).append(separator).toString();
          }
          // A second-level leaf has no third-level text, so an empty cell keeps the third row
          // aligned.
          if (bottomCol.getColumns().isEmpty()) {
            thirdRow = (new StringBuilder(String.valueOf(thirdRow))).append(separator).toString();
          }
          secondRow = (new StringBuilder(String.valueOf(secondRow))).append(separator)
              .append(bottomColumnText).toString();
          for (int c3 = 0; c3 < bottomCol.getColumns().size(); c3++) {
            @SuppressWarnings("unchecked")
            TableColumn<ServiceMetricItem, ?> thirdCol =
                ( (TableColumn<ServiceMetricItem, ?>) bottomCol.getColumns().get(c3));
            String thirdColumnText = thirdCol.getText();
            // Every third-level column after the first widens both parent header cells by one.
            if (c3 > 0) {
              firstRow = (new StringBuilder(String.valueOf(firstRow))).append(separator).toString();
              secondRow =
                  (new StringBuilder(String.valueOf(secondRow))).append(separator).toString();
            }
            thirdRow = (new StringBuilder(String.valueOf(thirdRow))).append(separator)
                .append(thirdColumnText).toString();
          }
        }
      }
      firstRow = (new StringBuilder(String.valueOf(firstRow))).append("\n").toString();
      secondRow = (new StringBuilder(String.valueOf(secondRow))).append("\n").toString();
      thirdRow = (new StringBuilder(String.valueOf(thirdRow))).append("\n").toString();
      csvString = (new StringBuilder(String.valueOf(csvString))).append(firstRow).toString();
      csvString = (new StringBuilder(String.valueOf(csvString))).append(secondRow).toString();
      csvString = (new StringBuilder(String.valueOf(csvString))).append(thirdRow).toString();
      // Each item formats its own line from the current phase, indicator and variant selection.
      for (ServiceMetricItem metricItem : this.servMetricsTableView.getItems()) {
        String text = (new StringBuilder(String.valueOf(metricItem.toCsvString(separator,
            csvDecimalSepararator, this.selectedPhases, this.selectedIndicators, this.variantsToShow)))).append("\n")
            .toString();
        csvString = (new StringBuilder(String.valueOf(csvString))).append(text).toString();
      }

    }
    catch (Exception ex) {
      // Any exception is only printed. The method then returns whatever was built, which is empty
      // if the failure came before the header rows were appended.
      ex.printStackTrace();
    }
    return csvString;
  }

  public String buildingEltCsvStringExport(String separator, String csvDecimalSepararator)
      throws Exception {
    // Same header layout, row format and failure handling as servCsvStringExport, applied to the
    // building element table.
    String csvString = "";
    try {

      String firstRow = "";
      String secondRow = "";
      String thirdRow = "";
      for (int c1 = 0; c1 < this.buildingEltMetricsTableView.getColumns().size(); c1++) {
        @SuppressWarnings("unchecked")
        TableColumn<BuildingEltMetricItem, ?> topCol =
            ( (TableColumn<BuildingEltMetricItem, ?>) this.buildingEltMetricsTableView.getColumns().get(c1));
        String topColumnText = topCol.getText();
        if (c1 == 0) {
          firstRow = topColumnText;
        }
        else {
          firstRow = (new StringBuilder(String.valueOf(firstRow))).append(separator).append(topColumnText)
              .toString();
        }
        for (int c2 = 0; c2 < topCol.getColumns().size(); c2++) {
          @SuppressWarnings("unchecked")
          TableColumn<BuildingEltMetricItem, ?> bottomCol =
              ( (TableColumn<BuildingEltMetricItem, ?>) topCol.getColumns().get(c2));
          String bottomColumnText = bottomCol.getText();
          if (c2 > 0) {
            firstRow = (new StringBuilder(String.valueOf(firstRow))).append(separator).toString();
          }
          if (bottomCol.getColumns().isEmpty()) {
            thirdRow = (new StringBuilder(String.valueOf(thirdRow))).append(separator).toString();
          }
          secondRow = (new StringBuilder(String.valueOf(secondRow))).append(separator)
              .append(bottomColumnText).toString();
          for (int c3 = 0; c3 < bottomCol.getColumns().size(); c3++) {
            @SuppressWarnings("unchecked")
            TableColumn<BuildingEltMetricItem, ?> thirdCol =
                ( (TableColumn<BuildingEltMetricItem, ?>) bottomCol.getColumns().get(c3));
            String thirdColumnText = thirdCol.getText();
            if (c3 > 0) {
              firstRow = (new StringBuilder(String.valueOf(firstRow))).append(separator).toString();
              secondRow =
                  (new StringBuilder(String.valueOf(secondRow))).append(separator).toString();
            }
            thirdRow = (new StringBuilder(String.valueOf(thirdRow))).append(separator)
                .append(thirdColumnText).toString();
          }
        }
      }
      firstRow = (new StringBuilder(String.valueOf(firstRow))).append("\n").toString();
      secondRow = (new StringBuilder(String.valueOf(secondRow))).append("\n").toString();
      thirdRow = (new StringBuilder(String.valueOf(thirdRow))).append("\n").toString();
      csvString = (new StringBuilder(String.valueOf(csvString))).append(firstRow).toString();
      csvString = (new StringBuilder(String.valueOf(csvString))).append(secondRow).toString();
      csvString = (new StringBuilder(String.valueOf(csvString))).append(thirdRow).toString();
      for (BuildingEltMetricItem metricItem : this.buildingEltMetricsTableView.getItems()) {
        String text = (new StringBuilder(String.valueOf(metricItem.toCsvString(separator,
            csvDecimalSepararator, this.selectedPhases, this.selectedIndicators, this.variantsToShow)))).append("\n")
            .toString();
        csvString = (new StringBuilder(String.valueOf(csvString))).append(text).toString();
      }
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
    return csvString;
  }

  public String bltMatEqtSrvCsvStringExport(String separator, String csvDecimalSepararator)
      throws Exception {
    // Same header layout, row format and failure handling as servCsvStringExport, applied to the
    // all-components table.
    String csvString = "";
    try {
      String firstRow = "";
      String secondRow = "";
      String thirdRow = "";
      for (int c1 = 0; c1 < this.bltMatEqtSrvMetricsTableView.getColumns().size(); c1++) {
        @SuppressWarnings("unchecked")
        TableColumn<BltMatEqtSrvMetricItem, ?> topCol =
            ( (TableColumn<BltMatEqtSrvMetricItem, ?>) this.bltMatEqtSrvMetricsTableView.getColumns().get(c1));
        String topColumnText = topCol.getText();
        if (c1 == 0) {
          firstRow = topColumnText;
        }
        else {
          firstRow = (new StringBuilder(String.valueOf(firstRow))).append(separator).append(topColumnText)
              .toString();
        }
        for (int c2 = 0; c2 < topCol.getColumns().size(); c2++) {
          @SuppressWarnings("unchecked")
          TableColumn<BltMatEqtSrvMetricItem, ?> bottomCol =
              ( (TableColumn<BltMatEqtSrvMetricItem, ?>) topCol.getColumns().get(c2));
          String bottomColumnText = bottomCol.getText();
          if (c2 > 0) {
            firstRow = (new StringBuilder(String.valueOf(firstRow))).append(separator).toString();
          }
          if (bottomCol.getColumns().isEmpty()) {
            thirdRow = (new StringBuilder(String.valueOf(thirdRow))).append(separator).toString();
          }
          secondRow = (new StringBuilder(String.valueOf(secondRow))).append(separator)
              .append(bottomColumnText).toString();
          for (int c3 = 0; c3 < bottomCol.getColumns().size(); c3++) {
            @SuppressWarnings("unchecked")
            TableColumn<BltMatEqtSrvMetricItem, ?> thirdCol =
                ( (TableColumn<BltMatEqtSrvMetricItem, ?>) bottomCol.getColumns().get(c3));
            String thirdColumnText = thirdCol.getText();
            if (c3 > 0) {
              firstRow = (new StringBuilder(String.valueOf(firstRow))).append(separator).toString();
              secondRow =
                  (new StringBuilder(String.valueOf(secondRow))).append(separator).toString();
            }
            thirdRow = (new StringBuilder(String.valueOf(thirdRow))).append(separator)
                .append(thirdColumnText).toString();
          }
        }
      }
      firstRow = (new StringBuilder(String.valueOf(firstRow))).append("\n").toString();
      secondRow = (new StringBuilder(String.valueOf(secondRow))).append("\n").toString();
      thirdRow = (new StringBuilder(String.valueOf(thirdRow))).append("\n").toString();
      csvString = (new StringBuilder(String.valueOf(csvString))).append(firstRow).toString();
      csvString = (new StringBuilder(String.valueOf(csvString))).append(secondRow).toString();
      csvString = (new StringBuilder(String.valueOf(csvString))).append(thirdRow).toString();
      for (BltMatEqtSrvMetricItem metricItem : this.bltMatEqtSrvMetricsTableView.getItems()) {
        String text = (new StringBuilder(String.valueOf(metricItem.toCsvString(separator,
            csvDecimalSepararator, this.selectedPhases, this.selectedIndicators, this.variantsToShow)))).append("\n")
            .toString();
        csvString = (new StringBuilder(String.valueOf(csvString))).append(text).toString();
      }
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
    return csvString;
  }

  public void servCsvExport(File file, String separator, String decimalSepararator)
      throws Exception {
    Writer writer = null;

    try {
      // Output is ISO-8859-1, so characters outside that charset are written as '?'. If the file
      // cannot be opened, the error is printed and nothing is written.
      writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "iso-8859-1"));

      String csvString = servCsvStringExport(separator, decimalSepararator);
      writer.write(csvString);
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
    finally {
      if (writer != null) {
        // flush and close are outside the catch, so an I/O error while closing propagates to the
        // caller.
        writer.flush();
        writer.close();
      }
    }
  }

  public void buildingEltCsvExport(File file, String separator, String decimalSepararator)
      throws Exception {
    Writer writer = null;

    try {
      // Same encoding and error handling as servCsvExport.
      writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "iso-8859-1"));
      String csvString = buildingEltCsvStringExport(separator, decimalSepararator);
      writer.write(csvString);
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
    finally {
      if (writer != null) {
        writer.flush();
        writer.close();
      }
    }
  }

  public void bltMatEqtSrvCsvExport(File file, String separator, String decimalSepararator)
      throws Exception {
    Writer writer = null;

    try {
      // Same encoding and error handling as servCsvExport.
      writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "iso-8859-1"));
      String csvString = bltMatEqtSrvCsvStringExport(separator, decimalSepararator);
      writer.write(csvString);
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
    finally {
      if (writer != null) {
        writer.flush();
        writer.close();
      }
    }
  }

  // ------------------------
  //
  //    Utils
  //
  // ========================

  public void setRefreshButtonDisable(boolean value) {
    this.refreshButton.setDisable(value);
    // Enabling also focuses the button and makes it the default, so Enter triggers a refresh.
    // Disabling leaves the default flag as it was.
    if (!value) {
      this.refreshButton.requestFocus();
      this.refreshButton.setDefaultButton(true);
    }
  }

  private String computeChartTitle(String variants, String itemLabel, String subItemLabel,
      String functionalUnitInfo, LcaCoconIndicator indicator, String valuesSum) {
    String chartTitle = "";
    // "?" means there is no variant label, so the title then starts with the item label. Example:
    // variants "V1", unit info "per m2", item "Wall", no sub-item and sum "12.5" give "V1 - per m2
    // \nWall\n<label>  [12.5 <unit>]\n".
    if ( (variants != null) && (!variants.equals("?"))) {
      chartTitle = variants;
      if ( (functionalUnitInfo != null) && (functionalUnitInfo.length() > 0)) {
        chartTitle =
            (new StringBuilder(String.valueOf(chartTitle))).append(" - ").append(functionalUnitInfo)
                .append(" ").toString();
      }
      chartTitle = (new StringBuilder(String.valueOf(chartTitle))).append("\n").toString();
    }
    if ( (itemLabel != null) && (itemLabel.length() > 0)) {
      chartTitle = (new StringBuilder(String.valueOf(chartTitle))).append(itemLabel).append("\n")
          .toString();
    }
    if ( (subItemLabel != null) && (subItemLabel.length() > 0)) {
      chartTitle = (new StringBuilder(String.valueOf(chartTitle))).append(subItemLabel).append("\n")
          .toString();
    }
    if (indicator != null) {
      String indicLabel = indicator.getLongLabel();
      if (fullIndicatorsLabelDisplayProperty.get()) {
        indicLabel = indicator.getFullLabel();
      }
      // With a sum, the unit goes in brackets after it; without one, it goes in parentheses.
      if (valuesSum != null) {
        chartTitle =
            (new StringBuilder(String.valueOf(chartTitle))).append(indicLabel).append("  [")
                .append(valuesSum).append(" ").append(indicator.getCoconUnit()).append("]\n")
                .toString();
      }
      else {
        chartTitle =
            (new StringBuilder(String.valueOf(chartTitle))).append(indicLabel).append(" (")
                .append(indicator.getCoconUnit()).append(")\n").toString();
      }
    }
    return chartTitle;
  }

  // Demo versions (negative version number) do not offer this function.
  private boolean isAvailable() {
    // The warning dialog is shown here, so callers only need to stop when this returns false.
    if (CoconBimMainController.singleton().getDVersion() < 0.0F) {
      String m = CoconResources.getString("DemoMode.functionNotAvailable");
      ICoMsg msg = new CoMsg(ICoMsg.EMsgLevel.WARNING, m);
      CoconFxUtils.displayMsgInAlertDialog(msg, null);
      return false;
    }
    return true;
  }

  // ------------------------
  //
  //    CONFIGURATION
  //
  // =========================

  private void onStringValueChanged(ObservableValue observable, String oldValue, String newValue) {
    // Text edits do not recompute anything; they only let the user request a refresh.
    setRefreshButtonDisable(false);
  }

  private void onTabChanged(ObservableValue ov, Tab oldTab, Tab newTab) {
    // Nothing happens until a project tree item is selected.
    if (currentProjectTreeItem != null) {
      currentProjectTreeItem.forceRefresh(false);

      // Materials
      if (newTab.equals(matTab)) {
        // If neither radio of a tab is selected, the view is left as it was.
        if (tableMatRadio.isSelected()) {
          chartsConfigurationPaneParent.getChildren().clear();
          wpChartGraphicTypePane.setVisible(false);
          // Items are cleared before reloading, so old rows are not kept while the table
          // refreshes.
          matMetricsTableView.getItems().clear();
          matMetricsTableView.setVisible(true);
          matMetricsTableView.toFront();
          matTableRefreshDisplayedData();
        }
        else if (chartMatRadio.isSelected()) {
          // Charts pane
          chartsConfigurationPaneParent.getChildren().clear();
          // Clearing first keeps the shared graphic type pane from being added twice to the same
          // children list, which JavaFX rejects.
          chartsConfigurationPaneParent.getChildren().add(wpChartGraphicTypePane);
          // Every chart view resets the pane to the several-items stacked bar configuration on
          // each tab switch.
          wpChartGraphicTypePane.setGuiConfiguration(EGraphicType.SEVERAL_ITEMS_STACKED_BAR_CHART);
          wpChartGraphicTypePane.setVisible(true);
          matMetricsTableView.setVisible(false);
          // Charts
          chartMatGridPane.getChildren().clear();
          // Old charts are removed, and the grid is brought in front of the hidden table before
          // new charts are built.
          chartMatGridPane.toFront();
          matChartRefreshDisplayedData();
        }

      }
      // Equipment
      else if (newTab.equals(eqtTab)) {
        if (tableEqtRadio.isSelected()) {
          eqtMetricsTableView.getItems().clear();
          eqtMetricsTableView.setVisible(true);
          eqtMetricsTableView.toFront();
          eqtTableRefreshDisplayedData();
        }
        else if (chartEqtRadio.isSelected()) {
          // Charts pane
          chartsConfigurationPaneParent.getChildren().clear();
          chartsConfigurationPaneParent.getChildren().add(wpChartGraphicTypePane);
          wpChartGraphicTypePane.setGuiConfiguration(EGraphicType.SEVERAL_ITEMS_STACKED_BAR_CHART);
          wpChartGraphicTypePane.setVisible(true);
          eqtMetricsTableView.setVisible(false);
          // Charts
          chartEqtGridPane.getChildren().clear();
          chartEqtGridPane.toFront();
          eqtChartRefreshDisplayedData();
        }
      }
      // Service
      else if (newTab.equals(servTab)) {
        if (tableServRadio.isSelected()) {
          servMetricsTableView.getItems().clear();
          servMetricsTableView.setVisible(true);
          servMetricsTableView.toFront();
          servTableRefreshDisplayedData();
        }
        else if (chartServRadio.isSelected()) {
          // Charts pane
          chartsConfigurationPaneParent.getChildren().clear();
          chartsConfigurationPaneParent.getChildren().add(wpChartGraphicTypePane);
          wpChartGraphicTypePane.setGuiConfiguration(EGraphicType.SEVERAL_ITEMS_STACKED_BAR_CHART);
          wpChartGraphicTypePane.setVisible(true);
          servMetricsTableView.setVisible(false);
          // Charts
          chartServGridPane.getChildren().clear();
          chartServGridPane.toFront();
          servChartRefreshDisplayedData();
        }
      }
      // Building Element
      else if (newTab.equals(buildingEltTab)) {
        if (tableBuildingEltRadio.isSelected()) {
          buildingEltMetricsTableView.getItems().clear();
          buildingEltMetricsTableView.setVisible(true);
          buildingEltMetricsTableView.toFront();
          buildingEltTableRefreshDisplayedData();
        }
        else if (chartBuildingEltRadio.isSelected()) {
          // Charts pane
          chartsConfigurationPaneParent.getChildren().clear();
          chartsConfigurationPaneParent.getChildren().add(wpChartGraphicTypePane);
          wpChartGraphicTypePane.setGuiConfiguration(EGraphicType.SEVERAL_ITEMS_STACKED_BAR_CHART);
          wpChartGraphicTypePane.setVisible(true);
          buildingEltMetricsTableView.setVisible(false);
          // Charts
          chartBuildingEltGridPane.getChildren().clear();
          chartBuildingEltGridPane.toFront();
          buildingEltChartRefreshDisplayedData();
        }
      }
      // All Building Component
      else if (newTab.equals(bltMatEqtSrvTab)) {
        if (tableBltMatEqtSrvRadio.isSelected()) {
          bltMatEqtSrvMetricsTableView.getItems().clear();
          bltMatEqtSrvMetricsTableView.setVisible(true);
          bltMatEqtSrvMetricsTableView.toFront();
          bltMatEqtSrvTableRefreshDisplayedData();
        }
        else if (chartBltMatEqtSrvRadio.isSelected()) {
          // Charts pane
          chartsConfigurationPaneParent.getChildren().clear();
          chartsConfigurationPaneParent.getChildren().add(wpChartGraphicTypePane);
          wpChartGraphicTypePane.setGuiConfiguration(EGraphicType.SEVERAL_ITEMS_STACKED_BAR_CHART);
          wpChartGraphicTypePane.setVisible(true);
          bltMatEqtSrvMetricsTableView.setVisible(false);
          // Charts
          chartBltMatEqtSrvGridPane.getChildren().clear();
          chartBltMatEqtSrvGridPane.toFront();
          bltMatEqtSrvtChartRefreshDisplayedData();
        }
      }
    }
  }

  // ------------------------
  //
  //    LCA Phases
  //
  // =========================

  private void onPhasesChanged(ObservableValue observable, ObservableSet oldValue,
      ObservableSet newValue) {
    // Phase changes only re-enable refresh; nothing is recomputed here.
    setRefreshButtonDisable(false);
  }

  // ------------------------
  //
  //   LCA Indicators
  //
  // ========================

  private void onIndicatorsChanged(ObservableValue observable, ObservableSet oldValue,
      ObservableSet newValue) {
    // Indicator changes are handled like phase changes.
    setRefreshButtonDisable(false);
  }

}
