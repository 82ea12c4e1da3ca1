/*
 * Builds, for the selected project tree item, one table per selected indicator and per selected
 * variant, splitting that indicator's phase values among the main RS2E contributors and ending
 * with a total row. synchronise hands over the shared buttons, progress bar, selection panes and
 * properties, so it must be called before anything else. setCurrentProjectTreeItem then decides
 * from the item's site or building whether to start a build. The build runs in a JavaFX Service
 * whose task fills a row-to-column map of VBoxes off the FX thread; when the service succeeds, the
 * state listener places that map into the grid pane. Right-clicking a table offers to copy its
 * rows to the clipboard as tab-separated text.
 */
package com.vallarex.gui.fx.certifications.rs2e.lower;

import com.welvorix.ifctoolbox.ifc.IfcBuilding;
import com.welvorix.ifctoolbox.ifc.IfcSite;
import com.welvorix.ifctoolbox.ifc.IfcSpatialStructureElement;
import com.vallarex.CoconResources;
import com.vallarex.application.CoconBimMainController;
import com.vallarex.gui.fx.lca.criteria.CoconIndicatorsPane;
import com.vallarex.gui.fx.lca.criteria.IniesPhasesPane;
import com.vallarex.gui.fx.lower.ILowerPaneListener;
import com.vallarex.gui.model.project.IProjectTreeItemChange;
import com.vallarex.gui.model.project.IProjectTreeItemChangeListener;
import com.vallarex.gui.model.project.ProjectTreeItem;
import com.vallarex.gui.model.project.SpatialNode;
import com.vallarex.gui.resources.icons.Icons;
import com.vallarex.model.certifications.rs2e.Rs2eUtils;
import com.vallarex.model.certifications.rs2e.enums.E_Rs2e_contributeur;
import com.vallarex.model.core.CoconModel;
import com.vallarex.model.lca.LcaCoconIndicator;
import com.vallarex.model.lca.LcaPhase;
import com.vallarex.model.lca.LcaValuesMap;
import com.vallarex.model.lca.LcaValuesMap.IndicatorData;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javafx.application.Platform;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SetProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.concurrent.Service;
import javafx.concurrent.Task;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Label;
import javafx.scene.control.MenuItem;
import javafx.scene.control.ProgressBar;
import javafx.scene.control.Tab;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableColumn.CellDataFeatures;
import javafx.scene.control.TableView;
import javafx.scene.image.ImageView;
import javafx.scene.input.Clipboard;
import javafx.scene.input.ClipboardContent;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.VBox;
import javafx.util.Callback;
import javafx.util.Pair;

/**
 * Receives the current tree item through ILowerPaneListener and item edits through
 * IProjectTreeItemChangeListener, and draws its tables into the injected grid pane.
 */
public class Rs2eContributeurs implements IProjectTreeItemChangeListener, ILowerPaneListener {
    @FXML
    Tab rs2eContributeursTab;

    /**
     * Cleared at the start of every build and refilled only when that build's service succeeds.
     */
    @FXML
    GridPane contribTablesGridPane;

    private IniesPhasesPane iniesPhasesPane;
    private CoconIndicatorsPane coconIndicatorsPane;
    private BooleanProperty fullIndicatorsLabelDisplayProperty;
    private StringProperty entityProperty;
    private IntegerProperty dvpProperty;
    private Button refreshButton;
    private ProgressBar progressBar;
    private Button refreshCancelButton;
    private CoconModel coconModel;
    /**
     * Letters of the variants to show, one table column per letter; cleared when the current item
     * cannot manage variants.
     */
    private SetProperty<Character> selectedVariantsProperty;
    private ProjectTreeItem currentProjectTreeItem;
    /**
     * Kept so that starting a new build can cancel the one still running.
     */
    private Service<Map<Integer, Map<Integer, VBox>>> currentCalculateService;

    @FXML
    private void initialize() {
    }

    /**
     * Only stores references and builds nothing; setCurrentProjectTreeItem dereferences
     * selectedVariantsProperty, so this call has to come first.
     */
    public void synchronise(
            Button refreshButton
            , Button refreshCancelButton
            , ProgressBar progressBar
            , SetProperty<Character> selectedVariantsProperty
            , IniesPhasesPane iniesPhasesPane
            , CoconIndicatorsPane coconIndicatorsPane
            , BooleanProperty fullIndicatorsLabelDisplayProperty
            , StringProperty entityProperty
            , IntegerProperty dvpProperty
    ) {
        this.refreshButton = refreshButton;
        this.refreshCancelButton = refreshCancelButton;
        this.selectedVariantsProperty = selectedVariantsProperty;
        this.progressBar = progressBar;
        this.iniesPhasesPane = iniesPhasesPane;
        this.coconIndicatorsPane = coconIndicatorsPane;
        this.fullIndicatorsLabelDisplayProperty = fullIndicatorsLabelDisplayProperty;
        this.entityProperty = entityProperty;
        this.dvpProperty = dvpProperty;

    }

    @Override
    public void setCurrentProjectTreeItem(ProjectTreeItem projectTreeItem) {
        // With a null item nothing else happens, and coconModel keeps the model of the previous
        // item.
        currentProjectTreeItem = projectTreeItem;
        boolean manageVariants = false;
        if (currentProjectTreeItem != null) {
            coconModel = currentProjectTreeItem.getCoconModel();
            manageVariants = currentProjectTreeItem.canManageVariants();
            // Clearing the selection leaves afficheContribLcaTables with no variants, so every
            // indicator row stays empty and the grid shows no tables.
            if (!manageVariants) selectedVariantsProperty.clear();
            Object o = currentProjectTreeItem.getValue();
            if (o != null && o instanceof SpatialNode) {

                SpatialNode spatialNode = (SpatialNode) o;
                IfcSpatialStructureElement spatialStructureElement = spatialNode.getSpatialStructureElement();
                String missingRs2eInformationsMsg = null;
                // For a site, tables are built whenever the model holds at least one building, and
                // the site's RS2E compliance only decides whether a warning text is prepared.
                if (spatialStructureElement instanceof IfcSite) {
                    IfcSite ifcSite = (IfcSite) spatialStructureElement;
                    Collection<IfcBuilding> ifcBuildings = coconModel.getIfcBuildings();
                    if (ifcBuildings != null && ifcBuildings.size() > 0) {
                        afficheContribLcaTables();
                    }
                    if (!Rs2eUtils.isRs2eCompliant(coconModel, ifcSite)) {
                        missingRs2eInformationsMsg = CoconResources.getString("Rs2eBalancePaneController.missingSiteData");
                    }
                } else if (spatialStructureElement instanceof IfcBuilding) {
                    IfcBuilding ifcBuilding = (IfcBuilding) spatialStructureElement;
                    IfcSite ifcSite = Rs2eUtils.getIfcSite(ifcBuilding);
                    if (Rs2eUtils.isRs2eCompliant(coconModel, ifcSite)) {
                        afficheContribLcaTables();
                    } else {
                        missingRs2eInformationsMsg = CoconResources.getString("Rs2eBalancePaneController.missingSiteData");
                    }
                    if (!Rs2eUtils.isRs2eCompliant(coconModel, ifcBuilding)) {
                        // A null message means no warning yet, so it becomes an empty string
                        // before the building text and a newline are appended.
                        if (missingRs2eInformationsMsg == null) {
                            missingRs2eInformationsMsg = "";
                        }
                        missingRs2eInformationsMsg = missingRs2eInformationsMsg + CoconResources.getString("Rs2eBalancePaneController.missingBuildingData") + "\n";
                    }

                    if (missingRs2eInformationsMsg != null) {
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

    /**
     * The label, the variant letters and the phases are read here on the calling thread, before
     * the task starts. The indicator list, by contrast, is read inside call() on the worker
     * thread.
     */
    private void afficheContribLcaTables() {
        String indicProviderLabel = currentProjectTreeItem.getLabel();
        List<Character> variantsToShow = new ArrayList<>(selectedVariantsProperty.get());
        List<LcaPhase> phases = iniesPhasesPane.getSelectedPhasesOrderedList();
        // Cancelling a still-running build moves it to CANCELLED rather than SUCCEEDED, so its
        // listener does not put old tables into the grid cleared just below.
        if (currentCalculateService != null) {
            currentCalculateService.cancel();
        }
        contribTablesGridPane.getChildren().clear();
        contribTablesGridPane.setHgap(5);
        contribTablesGridPane.setVgap(10);
        Service<Map<Integer, Map<Integer, VBox>>> calculateService = new Service<Map<Integer, Map<Integer, VBox>>>() {
            @Override
            protected Task<Map<Integer, Map<Integer, VBox>>> createTask() {
                return new Task<Map<Integer, Map<Integer, VBox>>>() {
                    @Override
                    protected Map<Integer, Map<Integer, VBox>> call() throws Exception {
                        // The cancel button is rebound at each run, so it always cancels the task
                        // of the latest build.
                        refreshCancelButton.setOnAction(event -> {
                            cancel();
                        });
                        // call() runs off the FX thread, so the button and progress bar changes
                        // are posted with Platform.runLater.
                        Platform.runLater(new Runnable() {
                            @Override
                            public void run() {
                                refreshButton.setVisible(false);
                                refreshCancelButton.setVisible(true);
                                progressBar.setProgress(0.0);
                                progressBar.setVisible(true);
                            }
                        });
                        int gridRowIndex = 0;
                        // The counter is a double so that i / nb gives a fraction; with four
                        // indicators, the progress becomes 0.25 after the first row.
                        double i = 0.0;
                        Map<Integer, Map<Integer, VBox>> tableViewMap = new HashMap<Integer, Map<Integer, VBox>>();
                        int nb = coconIndicatorsPane.getSelectedCoconIndicatorsOrderedList().size();

                        for (LcaCoconIndicator indicator : coconIndicatorsPane.getSelectedCoconIndicatorsOrderedList()) {
                            int gridColIndex = 0;
                            Map<Integer, VBox> rowMap = new HashMap<Integer, VBox>();
                            // The row key is the indicator's position and the column key is the
                            // variant's position. With two indicators and variants A and C, the
                            // keys are {0:{0,1}, 1:{0,1}}.
                            tableViewMap.put(gridRowIndex, rowMap);
                            i++;
                            for (Character variant : variantsToShow) {
                                int variantNumber = coconModel.getVariantNumberForLetter(variant);
                                // The returned coefficient scales every value in this table, and
                                // the functional-unit text, when present, becomes the last title
                                // line.
                                Pair<Float, String> entityCoeffAndFunctionalUnitInfo = currentProjectTreeItem.computeEntityCoeffAndFunctionalUnitInfo(entityProperty.getValue(), variantNumber);
                                Float coeff = entityCoeffAndFunctionalUnitInfo.getKey();
                                String entityFunctionalUnitInfo = entityCoeffAndFunctionalUnitInfo.getValue();
                                // The title has these lines in order: the variant word with its
                                // letter, the variant label, the item label if non-empty, the
                                // indicator's full or long label depending on the toggle, and the
                                // functional-unit text if non-empty.
                                String title = CoconResources.getString("LcaPane.title.variant") + " " + variant;
                                title = title + "\n" + coconModel.getProjectVariantForLetter(variant.charValue()).getLabel();
                                if (indicProviderLabel != null && indicProviderLabel.length() > 0)
                                    title = title + "\n" + indicProviderLabel;

                                if (fullIndicatorsLabelDisplayProperty.get())
                                    title = title + "\n" + indicator.getFullLabel();
                                else
                                    title = title + "\n" + indicator.getLongLabel();
                                if (entityFunctionalUnitInfo != null && entityFunctionalUnitInfo.length() > 0) {
                                    title = title + "\n" + entityFunctionalUnitInfo;
                                }

                                Label tableviewTitle = new Label(title);

                                tableviewTitle.setStyle("-fx-alignment:center; -fx-font-size:12px; -fx-font-weight:bold;");

                                TableView tableView = buildContribTableView(variant, indicator, phases, coeff);

                                VBox wpTableBox = new VBox(tableviewTitle, tableView);
                                wpTableBox.setSpacing(10);

                                VBox.setMargin(tableView, new Insets(5, 5, 5, 5));
                                wpTableBox.setAlignment(Pos.CENTER);
                                rowMap.put(gridColIndex, wpTableBox);
                                gridColIndex++;
                            }
                            // nn is a new local for each row because i changes in the loop and
                            // cannot be captured by the Runnable.
                            double nn = i / nb;
                            Platform.runLater(new Runnable() {
                                @Override
                                public void run() {
                                    progressBar.setProgress(nn);
                                }
                            });
                            gridRowIndex++;
                        }
                        return tableViewMap;
                    }
                };
            }

        };

        currentCalculateService = calculateService;
        calculateService.start();
        // The listener only acts on SUCCEEDED and CANCELLED, which the service reaches after
        // start() has returned, so registering it after start() still catches them.
        calculateService.stateProperty().addListener((observable, oldValue, newValue) -> {
            switch (newValue) {
                // Only the SUCCEEDED branch fills the grid. The progress bar is then hidden and
                // reset, and the refresh button replaces the cancel button.
                case SUCCEEDED:
                    Map<Integer, Map<Integer, VBox>> rowAndColContribDisplayMap = calculateService.getValue();
                    fillGridPane(rowAndColContribDisplayMap);
                    progressBar.setVisible(false);
                    progressBar.setProgress(0.0);
                    refreshButton.setVisible(true);
                    refreshCancelButton.setVisible(false);
                    break;
                case CANCELLED:
                    progressBar.setVisible(false);
                    progressBar.setProgress(0.0);
                    refreshButton.setVisible(true);
                    refreshCancelButton.setVisible(false);
                    break;
                // On FAILED only a console message is written, and the progress bar and both
                // buttons keep their current state.
                case FAILED:
                    System.out.println("Failed CalculateServiceContributeurs ");
                    break;
            }
        });
    }

    /**
     * Map keys are used directly as GridPane column and row, so the HashMap's iteration order does
     * not change the layout. The call adds nodes to the scene, so it is made from the state
     * listener on the FX thread.
     */
    public void fillGridPane(Map<Integer, Map<Integer, VBox>> rowAndColContribDisplayMap) {
        Integer row;
        Integer col;
        Map<Integer, VBox> colContribDisplayMap;
        for (Map.Entry<Integer, Map<Integer, VBox>> entry : rowAndColContribDisplayMap.entrySet()) {
            row = entry.getKey();
            colContribDisplayMap = entry.getValue();
            for (Map.Entry<Integer, VBox> table : colContribDisplayMap.entrySet()) {
                col = table.getKey();
                VBox contribVBox = table.getValue();
                contribTablesGridPane.add(contribVBox, col, row);
            }
        }
    }


    /**
     * Builds one table for a variant and an indicator. Column 0 holds the contributor label and
     * each requested phase gets one column after it; there is one row per main contributor, then a
     * Total row. Any exception is printed, and the table built up to that point is still returned.
     */
    private TableView buildContribTableView(Character variant, LcaCoconIndicator indicator, List<LcaPhase> requestedPhases, float coeff) {
        TableView tableView = new TableView();
        try {

            String decimalFormatString = coconIndicatorsPane.getDecimalFormatString(indicator);

            // The pattern comes per indicator from the indicators pane, and DecimalFormat uses the
            // default locale's symbols. As a result, the cells may hold commas or no-break spaces
            // that computeCsvString later strips or converts.
            NumberFormat nf = new DecimalFormat(decimalFormatString);
            // The value computation takes a list, so the single indicator is wrapped in one.
            List<LcaCoconIndicator> indicators = new ArrayList<>();
            indicators.add(indicator);
            int lifeTimeExpectancy = dvpProperty.get();
            ObservableList<ObservableList<String>> data = FXCollections.observableArrayList();

            int colIndex = 0;
            TableColumn labelCol = new TableColumn(CoconResources.getString("LcaPane.contrib"));
            labelCol.setStyle("-fx-alignment: CENTER-RIGHT;");
            // Each row is a list of strings read by position; this column reads element 0, the
            // contributor label or "Total".
            labelCol.setCellValueFactory(new Callback<CellDataFeatures<ObservableList, String>, ObservableValue<String>>() {
                @Override
                public ObservableValue<String> call(CellDataFeatures<ObservableList, String> param) {
                    return new SimpleStringProperty(param.getValue().get(0).toString());
                }
            });
            tableView.getColumns().add(labelCol);
            colIndex++;
            for (LcaPhase phase : requestedPhases) {
                // position of this phase's value within each row
                final int j = colIndex;
                TableColumn col = new TableColumn(phase.getShortLabel());
                col.setStyle("-fx-alignment: CENTER-RIGHT;");
                col.setCellValueFactory(new Callback<CellDataFeatures<ObservableList, String>, ObservableValue<String>>() {
                    @Override
                    public ObservableValue<String> call(CellDataFeatures<ObservableList, String> param) {
                        return new SimpleStringProperty(param.getValue().get(j).toString());
                    }
                });
                tableView.getColumns().add(col);
                colIndex++;
            }
            // Holds the running per-phase sum across contributors; the LinkedHashMap keeps phases
            // in the order they were first summed.
            Map<LcaPhase, Float> phaseSumMap = new LinkedHashMap<>();
            int i = 0;
            for (E_Rs2e_contributeur contributeur : E_Rs2e_contributeur.getMainValues()) {

                // Values are computed per contributor for this variant, with the lifetime taken
                // from dvpProperty and the model's referentiel. A null result fills every phase
                // cell of that row with an empty string.
                LcaValuesMap contributeurLcaValues =
                        currentProjectTreeItem.computeCoconIndicatorValues(null, requestedPhases, indicators, null, contributeur, variant, lifeTimeExpectancy, null, coconModel.getReferentiel(), null);

                ObservableList<String> row = FXCollections.observableArrayList();
                row.add(contributeur.getLabel());

                for (LcaPhase phase : requestedPhases) {
                    Float phaseContribSum = phaseSumMap.get(phase);
                    // Worked example with a coefficient of 2: contributor A has 2.0 and
                    // contributor B has 3.5 for a phase. The cells show 4.0 and 7.0, and the phase
                    // sum reaches 11.0.
                    if (phaseContribSum == null) phaseContribSum = 0.0f;
                    if (contributeurLcaValues != null) {
                        IndicatorData indicData = contributeurLcaValues.getDataForPhaseAndIndicator(phase, indicator);
                        if (indicData != null) {
                            // The coefficient is applied before both the display and the sum, so
                            // the Total row shows scaled values.
                            Float value = indicData.indicatorValue * coeff;
                            if (value != null) {
                                row.add(nf.format(value));
                                Float pSum = phaseContribSum + value;
                                // Replaces the old sum for the phase with the new one.
                                phaseSumMap.remove(phase);
                                phaseSumMap.put(phase, pSum);
                            }
                        } else {
                            row.add("");
                        }
                    } else {
                        row.add("");
                    }
                }
                data.add(row);
            }
            ObservableList<String> totalRow = FXCollections.observableArrayList();
            totalRow.add("Total");
            // A phase for which no contributor returned data has no entry in the sum map and gets
            // an empty total cell.
            for (LcaPhase phase : requestedPhases) {
                Float value = phaseSumMap.get(phase);
                if (value != null) {
                    totalRow.add(nf.format(value));
                } else {
                    totalRow.add("");
                }
            }
            data.add(totalRow);

            tableView.setItems(data);

            // The copy action works on this table's data list, with a tab character as the
            // separator.
            MenuItem tableCopyToClipboardItem = new MenuItem(CoconResources.getString("Rs2eBilan.copyDataIntoClipBoard"));
            tableCopyToClipboardItem.setOnAction(new EventHandler<ActionEvent>() {

                @Override
                public void handle(ActionEvent event) {
                    try {
                        String csvString = computeCsvString("	", data);
                        final Clipboard clipboard = Clipboard.getSystemClipboard();
                        final ClipboardContent content = new ClipboardContent();
                        content.putString(csvString);
                        clipboard.setContent(content);
                    } catch (Exception e) {
                        System.out.println("Exception - tableCopyToClipboardItem:" + e);
                    }
                }
            });

            final ContextMenu menu = new ContextMenu(tableCopyToClipboardItem);
            // Only the secondary button opens the menu, at the pointer's screen position.
            tableView.setOnMouseClicked(new EventHandler<MouseEvent>() {
                @Override
                public void handle(MouseEvent event) {
                    if (MouseButton.SECONDARY.equals(event.getButton())) {
                        menu.show(tableView, event.getScreenX(), event.getScreenY());
                    }
                }
            });
        } catch (Exception e) {
            System.out.println("Exception LcaPaneController - fillContribTableView:" + e);

            e.printStackTrace();
        }
        return tableView;
    }



    /**
     * Asks the current item to refresh itself. currentProjectTreeItem must already be set,
     * otherwise this call throws.
     */
    @Override
    public void itemChanged(IProjectTreeItemChange change) {
        currentProjectTreeItem.forceRefresh(false);
    }

    /**
     * The header row is a resource label followed by the phase short labels read from the phases
     * pane at copy time. Each cell, header cells included, is followed by the separator, and each
     * row ends with a newline.
     */
    private String computeCsvString(String separator, ObservableList<ObservableList<String>> data) {
        String csvString = "";
        String csvDecimalSeparator = CoconBimMainController.singleton().getCsvDecimalSeparator();
        List<LcaPhase> phases = iniesPhasesPane.getSelectedPhasesOrderedList();
        try {
            csvString = csvString + CoconResources.getString("LcaPane.workpackage") + separator;
            for (LcaPhase phase : phases) {
                csvString = csvString + phase.getShortLabel() + separator;
            }
            csvString = csvString + "\n";
            int nb;
            for (ObservableList<String> entry : data) {
                nb = entry.size();
                for (int i = 0; i < nb; i++) {
                    try {
                        Float value = Float.parseFloat(entry.get(i).replaceAll("\u00A0", "").replace(",", csvDecimalSeparator));
                        // The number is written with Float's toString, which gives "1234.5" in
                        // this case. Magnitudes of ten million or more, or below one thousandth,
                        // come out in exponent form.
                        csvString = csvString + value + separator;
                    } catch (NumberFormatException e) {
                        csvString = csvString + entry.get(i) + separator;
                    }
                }
                csvString = csvString + "\n";
            }
        } catch (Exception e) {
            // Any other exception is only printed, and the text built so far is returned.
            System.out.println("Exception - Rs2eLots : computeCsvString " + e);
        }
        return csvString;
    }


}
