/*
 * Builds a JavaFX tree table of life-cycle-assessment indicator values, with columns by variant
 * and phase, and exports what it shows as delimited text. synchronise stores the parent pane's
 * properties and criteria panes. It must run first, because synchronizeTablePane,
 * updateDisplayedData and the CSV export all read those fields. synchronizeTablePane rebuilds the
 * columns (id, entity, then phase columns, grouped under one parent column per variant when
 * variants are managed) and installs the right-click export menu. updateDisplayedData asks the
 * indicator provider for one LcaValuesMap per variant and builds the tree root → indicator →
 * detail through createChildrenTreeItems and InnerLcaDataRow. Cells and CSV both scale raw values
 * by the entity coefficient when the provider is a ProjectTreeItem.
 */
package com.vallarex.gui.fx.lca.pane;

import com.vallarex.CoconResources;
import com.vallarex.application.CoconBimMainController;
import com.vallarex.gui.fx.lca.criteria.CoconIndicatorsPane;
import com.vallarex.gui.fx.lca.criteria.IniesPhasesPane;
import com.vallarex.gui.fx.lca.criteria.WorkpackageCriteriaPane;
import com.vallarex.gui.fx.lower.ILowerPaneListener;
import com.vallarex.gui.model.project.IProjectTreeItemChange;
import com.vallarex.gui.model.project.IProjectTreeItemChangeListener;
import com.vallarex.gui.model.project.ProjectTreeItem;
import com.vallarex.model.lca.E_LcaReferentiel;
import com.vallarex.model.lca.ILcaCoconIndicatorProvider;
import com.vallarex.model.lca.LcaCoconIndicator;
import com.vallarex.model.lca.LcaPhase;
import com.vallarex.model.lca.LcaValuesMap;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.property.SetProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Label;
import javafx.scene.control.MenuItem;
import javafx.scene.control.ProgressBar;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.Tooltip;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeTableColumn;
import javafx.scene.control.TreeTableView;
import javafx.scene.input.Clipboard;
import javafx.scene.input.ClipboardContent;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.stage.FileChooser;
import javafx.stage.Window;
import javafx.util.Callback;
import javafx.util.Pair;

/**
 * Gets its state through synchronise rather than through the listener callbacks, whose bodies here
 * are empty.
 */
public class LcaTables implements IProjectTreeItemChangeListener, ILowerPaneListener {
    /**
     * Level of a table row. createChildrenTreeItems gives ROOT one INDICATOR child per selected
     * indicator, and gives each INDICATOR one INDICATOR_DETAIL child per source object found in
     * the sub-maps.
     */
    public enum InnerLcaTreeItemNature {
        ROOT, INDICATOR, INDICATOR_DETAIL
    }
    /**
     * Source of all values. When it is null, variants are not managed and updateDisplayedData
     * returns without replacing the tree.
     */
    private ILcaCoconIndicatorProvider currentIndicatorProvider;

    // Parent pane properties ----------------
    StringProperty entityProperty;
    /**
     * Variant letters to show. Read only when the provider can manage variants, and always sorted
     * before use.
     */
    private SetProperty<Character> selectedVariantsProperty;
    private IniesPhasesPane iniesPhasesPane;
    private CoconIndicatorsPane coconIndicatorsPane;
    private BooleanProperty fullIndicatorsLabelDisplayProperty;
    /**
     * Passed unchanged to computeCoconIndicatorValues for every variant.
     */
    Integer dvp;
    /**
     * Phases and indicators handed to LcaValuesMap.sum when two sub-maps of one source object are
     * merged. Their order follows the set's iteration.
     */
    private SetProperty<LcaPhase> selectedPhasesProperty;
    private SetProperty<LcaCoconIndicator> selectedIndicatorsProperty;
    // ---------------------------------------

    @FXML
    private TreeTableView<InnerLcaDataRow> lcaTreeTableView;

    /**
     * Its selected workpackage codes filter the computation only while the pane is visible.
     */
    private WorkpackageCriteriaPane workpackageCriteriaPane;

    /**
     * Owner window of the CSV save dialog.
     */
    private Window underlyingWindow;

    /**
     * Empty FXML hook; the table view is configured in synchronise instead.
     */
    @FXML
    private void initialize() throws InterruptedException {

    }

    /**
     * Kept so setEntityColumnVisible can reach it; null until synchronizeTablePane has run once.
     */
    private TreeTableColumn<InnerLcaDataRow, Object> entityColumn = null;

    /**
     * Column cache keyed by column id. Cached columns survive tableColumns.clear(), so a rebuilt
     * layout reuses the same column objects with their current state. The variant parent columns
     * are not cached and are recreated on each rebuild.
     */
    private Map<String, TreeTableColumn<InnerLcaDataRow, Object>> lcaTableViewColumnsMap = new LinkedHashMap<String, TreeTableColumn<InnerLcaDataRow, Object>>();
    /**
     * Copies the collaborators into fields and turns on multi-cell selection. Call it before
     * synchronizeTablePane or updateDisplayedData, which dereference these fields.
     */
    public void synchronise(Button refreshButton, ProgressBar progressBar,
                            SetProperty<Character> selectedVariantsProperty,
                            IniesPhasesPane iniesPhasesPane,
                            CoconIndicatorsPane coconIndicatorsPane,
                            StringProperty entityProperty,
                            Integer dvp,
                            ILcaCoconIndicatorProvider currentIndicatorProvider,
                            BooleanProperty fullIndicatorsLabelDisplayProperty,
                            WorkpackageCriteriaPane workpackageCriteriaPane,
                            SetProperty<LcaPhase> selectedPhasesProperty,
                            SetProperty<LcaCoconIndicator> selectedIndicatorsProperty) {

        this.selectedVariantsProperty = selectedVariantsProperty;
        this.iniesPhasesPane = iniesPhasesPane;
        this.coconIndicatorsPane = coconIndicatorsPane;
        this.workpackageCriteriaPane = workpackageCriteriaPane;
        this.currentIndicatorProvider = currentIndicatorProvider;
        this.entityProperty = entityProperty;
        this.dvp = dvp;
        this.selectedPhasesProperty = selectedPhasesProperty;
        this.selectedIndicatorsProperty = selectedIndicatorsProperty;
        this.fullIndicatorsLabelDisplayProperty = fullIndicatorsLabelDisplayProperty;

        // Cell selection together with MULTIPLE mode lets the user select ranges of individual
        // cells rather than whole rows.
        lcaTreeTableView.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
        lcaTreeTableView.getSelectionModel().setCellSelectionEnabled(true);

    }

    /**
     * Rebuilds only the column layout and the context menu, not the tree of rows. The wait cursor
     * set here is reset at the end; an exception in between would leave it set.
     */
    public void synchronizeTablePane() {
        CoconBimMainController.singleton().setCursorWait();

        ProjectTreeItem pti = null;

        ObservableList<TreeTableColumn<InnerLcaDataRow, ?>> tableColumns
                = lcaTreeTableView.getColumns();
        // Removes every column from the view; getOrCreateTreeTableViewColumn then hands back the
        // cached objects for ids it has already seen.
        tableColumns.clear();

        TreeTableColumn<InnerLcaDataRow, Object> idColumn = null;

        // Title is the empty string, so the first CSV header cell is empty.
        idColumn = getOrCreateTreeTableViewColumn("id",
                "", "", 200, 100, null);
        tableColumns.add(idColumn);
        idColumn.setCellValueFactory(new Callback<TreeTableColumn.CellDataFeatures<InnerLcaDataRow, Object>, ObservableValue<Object>>() {

            public ObservableValue<Object> call(
                    TreeTableColumn.CellDataFeatures<InnerLcaDataRow, Object> cellData) {

                InnerLcaDataRow dataRow = cellData.getValue().getValue();
                // Every row, root included, shows its label here.
                return new ReadOnlyObjectWrapper(dataRow.label);
            }
        });

        entityColumn = getOrCreateTreeTableViewColumn("entity",
                "", "", 50, 10, null);
        tableColumns.add(entityColumn);
        entityColumn.setCellValueFactory(new Callback<TreeTableColumn.CellDataFeatures<InnerLcaDataRow, Object>, ObservableValue<Object>>() {

            public ObservableValue<Object> call(
                    TreeTableColumn.CellDataFeatures<InnerLcaDataRow, Object> cellData) {
                // Reads the property at render time, so every row shows the same current entity
                // value.
                return new ReadOnlyObjectWrapper(entityProperty.get());
            }
        });

        // Without a provider, or when it cannot manage variants, all code below works with the
        // single variant letter '?'.
        boolean manageVariants = currentIndicatorProvider != null && currentIndicatorProvider.canManageVariants();
        List<Character> variantsToShow = new ArrayList();
        if (manageVariants) {
            variantsToShow.addAll(selectedVariantsProperty);
        } else {
            // single placeholder variant when variants are not managed
            variantsToShow.add('?');
        }
        // The same sorted order is used in csvStringExport and updateDisplayedData, so CSV cells
        // line up with the header and each variant's values land under its own column group.
        Collections.sort(variantsToShow);

        for (final char variantLetter : variantsToShow) {
            // For a ProjectTreeItem provider, the variant letter is turned into the model's
            // variant number before the entity coefficient is computed.
            if (currentIndicatorProvider instanceof ProjectTreeItem) {
                pti = (ProjectTreeItem) currentIndicatorProvider;
                int variantNumber = pti.getCoconModel().getVariantNumberForLetter(variantLetter);
                pti.computeEntityCoeffAndFunctionalUnitInfo(
                        entityProperty.getValue(),
                        variantNumber);
            }

            ObservableList<TreeTableColumn<InnerLcaDataRow, ?>> fatherColumns = null;
            // With variants, each letter gets a parent column whose text and user data are the
            // letter, and the phase columns nest under it. Without variants, the phase columns sit
            // at the top level beside id and entity.
            if (manageVariants) {
                TreeTableColumn<InnerLcaDataRow, Object> variantColumn = new TreeTableColumn(variantLetter + "");
                // the CSV export reads its title from the user data, as for the other columns
                variantColumn.setUserData(variantLetter + "");
                tableColumns.add(variantColumn);
                fatherColumns = variantColumn.getColumns();
            } else {
                fatherColumns = tableColumns;
            }
            for (final LcaPhase phase : iniesPhasesPane.getSelectedPhasesOrderedList()) {
                String columnId;
                // The id must be unique per variant and phase, because the cache is keyed by it.
                // For example, variant 'B' and a phase coded "C2" give "B-C2", while the '?'
                // placeholder gives just "C2".
                if (variantLetter == '?') {
                    columnId = phase.getPhaseCode();
                } else {
                    columnId = variantLetter + "-" + phase.getPhaseCode();
                }
                // Header shows the phase short label; the tooltip carries the long label.
                TreeTableColumn<InnerLcaDataRow, Object> phColumn = getOrCreateTreeTableViewColumn(columnId,
                        phase.getShortLabel(), phase.getLongLabel(), 80, 40, null);
                fatherColumns.add(phColumn);

                phColumn.setCellValueFactory(new Callback<TreeTableColumn.CellDataFeatures<InnerLcaDataRow, Object>, ObservableValue<Object>>() {

                    public ObservableValue<Object> call(
                            TreeTableColumn.CellDataFeatures<InnerLcaDataRow, Object> cellData) {

                        InnerLcaDataRow dataRow
                                = cellData.getValue().getValue();
                        // variantLetter and phase are captured from the enclosing loops, so each
                        // column reads only its own variant and phase.
                        Float value = dataRow.getValueForVariantAndPhase(variantLetter, phase);

                        // A missing value is shown as "-". The root row always takes this branch
                        // because it has no indicator.
                        if (value == null) {
                            return new ReadOnlyObjectWrapper("-");
                        }
                        // Defaults to 1 for providers that are not ProjectTreeItem. Otherwise it
                        // is recomputed on every cell render from the current entity and variant.
                        Float entityCoeff = 1f;
                        if (currentIndicatorProvider instanceof ProjectTreeItem) {
                            ProjectTreeItem pti = (ProjectTreeItem) currentIndicatorProvider;
                            int variantNumber = pti.getCoconModel().getVariantNumberForLetter(variantLetter);
                            Pair<Float, String> entityCoeffAndFunctionalUnitInfo = pti.computeEntityCoeffAndFunctionalUnitInfo(
                                    entityProperty.getValue(),
                                    variantNumber);
                            entityCoeff = entityCoeffAndFunctionalUnitInfo.getKey();
                        }
                        // For example, a raw 2.5 with an entity coefficient of 4 displays as 10,
                        // formatted by the indicator pattern.
                        Float dataValue = value * entityCoeff;

                        // dataRow.indicator is non-null here, because a non-null value only comes
                        // from a row that has an indicator. The DecimalFormat output is then used
                        // as a String.format pattern, so text without % conversions passes through
                        // unchanged.
                        NumberFormat formatter = new DecimalFormat(dataRow.indicator.getDefaultDecimalFormatString());
                        String patternString = formatter.format(dataValue);
                        String valuesSumString = String.format(patternString, dataValue);

                        return new ReadOnlyObjectWrapper(valuesSumString + "");
                    }
                });
            }
        }
        // Copies with a tab separator whatever the configured CSV separator, which suits pasting
        // into spreadsheets. Failures are only printed.
        MenuItem tableCopyToClipboardItem = new MenuItem(CoconResources.getString("LcaPane.ContextMenu.copyDataIntoClipBord"));
        tableCopyToClipboardItem.setOnAction(new EventHandler<ActionEvent>() {

            @Override
            public void handle(ActionEvent event) {

                try {
                    String csvString = csvStringExport("\t");
                    final Clipboard clipboard = Clipboard.getSystemClipboard();
                    final ClipboardContent content = new ClipboardContent();
                    content.putString(csvString);
                    clipboard.setContent(content);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        // Opens a save dialog only when the main controller reports itself available. After a
        // successful save it remembers the parent directory as the next initial directory.
        MenuItem tableSaveAsCsvFileItem = new MenuItem(CoconResources.getString("LcaPane.ContextMenu.exportDataAsCsvFile"));
        tableSaveAsCsvFileItem.setOnAction(new EventHandler<ActionEvent>() {

            @Override
            public void handle(ActionEvent event) {
                if (CoconBimMainController.isAvailable(true)) {
                    try {
                        FileChooser fileChooser = new FileChooser();
                        FileChooser.ExtensionFilter extFilter
                                = new FileChooser.ExtensionFilter(
                                        CoconResources.getString("LcaPane.fileFilter.csvFile.text"),
                                        "*.csv");
                        fileChooser.getExtensionFilters().add(extFilter);

                        String initialDir = CoconBimMainController.singleton().getLastCsvExportDirPath();
                        // A null or empty remembered path leaves the chooser at its default
                        // directory.
                        if (initialDir != null && initialDir.length() > 0) {
                            fileChooser.setInitialDirectory(new File(initialDir));
                        }

                        File file = fileChooser.showSaveDialog(underlyingWindow);
                        // A null file means the dialog was cancelled, so nothing is written.
                        if (file != null) {
                            csvExport(file, CoconBimMainController.singleton().getCsvSeparator());
                            CoconBimMainController.singleton().setLastCsvExportDirPath(file.getParentFile().getAbsolutePath());
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        });

        // One menu instance is reused for every right-click and positioned at the click's screen
        // coordinates.
        final ContextMenu tableMenu = new ContextMenu(tableCopyToClipboardItem, tableSaveAsCsvFileItem);

        lcaTreeTableView.setOnMouseClicked(new EventHandler<MouseEvent>() {

            @Override
            public void handle(MouseEvent event) {
                if (MouseButton.SECONDARY.equals(event.getButton())) {
                    tableMenu.show(lcaTreeTableView, event.getScreenX(), event.getScreenY());
                }
            }
        });

        CoconBimMainController.singleton().setCursorDefault();
    }

    /**
     * Writes the same text as csvStringExport in ISO-8859-1. Characters outside that charset are
     * replaced by the encoder. Errors while writing are printed, not rethrown; only flush or close
     * can throw to the caller.
     */
    public void csvExport(File file, String separator) throws Exception {

        Writer writer = null;
        try {
            writer = new BufferedWriter(new OutputStreamWriter(
                    new FileOutputStream(file), "iso-8859-1"));
            String csvString = csvStringExport(separator);
            writer.write(csvString);
        } catch (java.lang.Exception ex) {
            ex.printStackTrace();
        } finally {
            if (writer != null) {
                writer.flush();
                writer.close();
            }
        }
    }

    /**
     * Returns the cached column for id if it exists, ignoring the other arguments. Otherwise it
     * creates the column with a Label header, so the tooltip can be attached, and stores the title
     * as user data, where csvStringExport reads header text. A null maxWidth leaves the maximum
     * width unset.
     */
    private TreeTableColumn<InnerLcaDataRow, Object> getOrCreateTreeTableViewColumn(
            String id,
            String title,
            String tooltip,
            int prefWidth,
            int minWidth,
            Integer maxWidth) {
        TreeTableColumn<InnerLcaDataRow, Object> column = null;

        column = lcaTableViewColumnsMap.get(id);
        if (column == null) {
            column = new TreeTableColumn();
            column.setId(id);
            column.setUserData(title);
            Label label = new Label(title);
            if (tooltip != null && tooltip.length() > 0) {
                label.setTooltip(new Tooltip(tooltip));
            }
            column.setGraphic(label);
            column.setPrefWidth(prefWidth);
            column.setMinWidth(minWidth);
            if (maxWidth != null) {
                column.setMaxWidth(maxWidth);
            }
            lcaTableViewColumnsMap.put(id, column);
        }
        return column;
    }

    /**
     * Produces two header lines from the column tree, then one line per visible tree row. Cells
     * hold unformatted coefficient-scaled values rather than the on-screen pattern. Each data line
     * ends with a trailing separator.
     */
    public String csvStringExport(String separator) throws Exception {
        String csvString = "";
        String csvDecimalSeparator = CoconBimMainController.singleton().getCsvDecimalSeparator();
        boolean manageVariants = currentIndicatorProvider != null && currentIndicatorProvider.canManageVariants();
        List<Character> variantsToShow = new ArrayList();
        if (manageVariants) {
            variantsToShow.addAll(selectedVariantsProperty);
        } else {
            variantsToShow.add('?');
        }
        Collections.sort(variantsToShow);

        String topHd = "";
        String bottomHd = "";

        try {
            for (int topIndex = 0;
                    topIndex < lcaTreeTableView.getColumns().size();
                    topIndex++) {
                TreeTableColumn<InnerLcaDataRow, ?> topCol = lcaTreeTableView.getColumns().get(topIndex);
                // Every top column's user data is a String: empty for id and entity, the letter
                // for a variant group, the short label for a top-level phase.
                String topColumnText = (String) topCol.getUserData();
                if (topIndex == 0) {
                    topHd = topColumnText;
                } else {
                    topHd = topHd + separator + topColumnText;
                }
                // Worked case with separator ";", variants A and B, and phases P1 and P2: the top
                // line becomes ";;A;;B;" and the bottom line ";;P1;P2;P1;P2", so each letter sits
                // above its first phase. Without variants the phase columns have no children,
                // their labels go on the top line, and the bottom line is empty.
                for (int bottomIndex = 0; bottomIndex < topCol.getColumns().size(); bottomIndex++) {
                    TreeTableColumn<InnerLcaDataRow, ?> bottomCol = topCol.getColumns().get(bottomIndex);
                    String bottomColumnText = (String) bottomCol.getUserData();
                    if (bottomIndex > 0) {
                        topHd = topHd + separator;
                    }
                    // Seeds the bottom line with the two empty cells under id and entity; the next
                    // line adds the second separator.
                    if (bottomHd.isEmpty()) {
                        // empty cell under the id column
                        bottomHd = separator;
                    }
                    bottomHd = bottomHd + separator + bottomColumnText;
                }
            }
            topHd = topHd + "\n";
            bottomHd = bottomHd + "\n";

            csvString = csvString + topHd;
            csvString = csvString + bottomHd;

            // rows are read until the first one past the end fails
            int row = 0;
            boolean isOk = true;
            do {
                try {
                    // getTreeItem indexes only visible rows, so children of collapsed items are
                    // not exported. Past the last row it returns null, and the following
                    // dereference throws and ends the loop. With no root, only the headers are
                    // produced.
                    TreeItem<InnerLcaDataRow> item = lcaTreeTableView.getTreeItem(row);
                    InnerLcaDataRow innerLcaDataRow = item.getValue();
                    String label = innerLcaDataRow.label;
                    csvString = csvString + label + separator + entityProperty.get() + separator;

                    // The same loop order as the column build (sorted variants, then selected
                    // phases) keeps the values under their header cells.
                    for (char variant : variantsToShow) {
                        Float entityCoeff = 1f;
                        if (currentIndicatorProvider != null && currentIndicatorProvider instanceof ProjectTreeItem) {
                            ProjectTreeItem pti = (ProjectTreeItem) currentIndicatorProvider;
                            int variantNumber = pti.getCoconModel().getVariantNumberForLetter(variant);
                            Pair<Float, String> entityCoeffAndFunctionalUnitInfo = pti.computeEntityCoeffAndFunctionalUnitInfo(
                                    entityProperty.getValue(),
                                    variantNumber);
                            entityCoeff = entityCoeffAndFunctionalUnitInfo.getKey();
                        }

                        for (LcaPhase phase : iniesPhasesPane.getSelectedPhasesOrderedList()) {
                            Float value = innerLcaDataRow.getValueForVariantAndPhase(variant, phase);
                            if (value != null) {
                                Float pondValue = entityCoeff * value;
                                // Float.toString may use exponent form, for example 1.0E-5 becomes
                                // "1,0E-5" when the decimal separator is ",".
                                String sValue = pondValue.toString().replace(".", csvDecimalSeparator);
                                csvString = csvString + sValue + separator;
                            } else {
                                // A missing value leaves an empty cell, so the column count still
                                // matches the header.
                                csvString = csvString + separator;
                            }
                        }
                    }
                    csvString = csvString + "\n";
                    row++;
                } catch (Exception e) {
                    isOk = false;
                }
            } while (isOk);

        } catch (java.lang.Exception ex) {
            ex.printStackTrace();
        }
        return csvString;
    }

    /**
     * Computes one LcaValuesMap per shown variant and installs a new root. When there is no
     * provider, no selected phase or no selected indicator, it resets the cursor and returns,
     * leaving the previous rows in place.
     */
    public void updateDisplayedData() {
        boolean manageVariants = currentIndicatorProvider != null && currentIndicatorProvider.canManageVariants();
        List<Character> variantsToShow = new ArrayList();
        if (manageVariants) {
            variantsToShow.addAll(selectedVariantsProperty);
        } else {
            variantsToShow.add('?');
        }
        Collections.sort(variantsToShow);

        // Copied because the same list instance is passed to every per-variant computation.
        List<LcaPhase> phases = new ArrayList(iniesPhasesPane.getSelectedPhasesOrderedList());
        List<LcaCoconIndicator> indicators = coconIndicatorsPane.getSelectedCoconIndicatorsOrderedList();
        List<String> requestedWpCodes = null;
        // When the pane is hidden, null is passed so no workpackage filter is requested.
        if (workpackageCriteriaPane.isVisible()) {
            requestedWpCodes = workpackageCriteriaPane.getSelectedWorkpackagesCodeOrderedList();
        }

        Map<Character, LcaValuesMap> lcaValuesMapOfMap = new LinkedHashMap<Character, LcaValuesMap>();

        int nbMaxElts = 0;
        String rootLabel = null;

        if (currentIndicatorProvider != null
                && !phases.isEmpty()
                && !indicators.isEmpty()) {
            for (Character variant : variantsToShow) {
                // In the non-variant case the letter '?' itself is passed as the variant. A null
                // result is still stored under its letter, and getValueForVariantAndPhase treats
                // it as missing data.
                LcaValuesMap lcaValuesMap = currentIndicatorProvider.computeCoconIndicatorValues(
                        null,
                        phases,
                        indicators,
                        requestedWpCodes,
                        null,
                        variant,
                        dvp,
                        null,
                        E_LcaReferentiel.getByDefault(),
                        currentIndicatorProvider);
                if (lcaValuesMap != null && lcaValuesMap.eltCount > nbMaxElts) {
                    nbMaxElts = lcaValuesMap.eltCount;
                }
                lcaValuesMapOfMap.put(variant, lcaValuesMap);

                // The root label comes from the first non-null map in sorted variant order.
                if (rootLabel == null && lcaValuesMap != null) {
                    rootLabel = lcaValuesMap.label;
                }
            }
        }

        // Empty only when the guard above skipped the loop, since every loop pass adds an entry.
        if (lcaValuesMapOfMap.isEmpty()) {
            CoconBimMainController.singleton().setCursorDefault();
            return;
        }

        InnerLcaDataRow rootDataRow = new InnerLcaDataRow(
                InnerLcaTreeItemNature.ROOT,
                lcaValuesMapOfMap,
                null,
                rootLabel);
        TreeItem<InnerLcaDataRow> rootTreeItem = new TreeItem(rootDataRow);
        // Builds the whole tree before it is attached, so the view receives a complete root in one
        // setRoot call.
        createChildrenTreeItems(rootTreeItem);

        rootTreeItem.setExpanded(true);

        lcaTreeTableView.setRoot(rootTreeItem);
    }

    /**
     * Recursive builder. ROOT gets one INDICATOR child per selected indicator, in pane order and
     * sharing the root's per-variant maps, and recurses into each. INDICATOR gets its detail rows.
     * INDICATOR_DETAIL adds nothing, which ends the recursion.
     */
    private void createChildrenTreeItems(TreeItem<InnerLcaDataRow> treeItem) {
        InnerLcaDataRow dataRow = treeItem.getValue();

        if (dataRow.nature.equals(InnerLcaTreeItemNature.ROOT)) {

            for (LcaCoconIndicator indicator : coconIndicatorsPane.getSelectedCoconIndicatorsOrderedList()) {
                String indicLabel = indicator.getLongLabelWithUnit();
                // The full-label setting is read once per build, so toggling it shows only after
                // updateDisplayedData runs again.
                if (fullIndicatorsLabelDisplayProperty.get()) {
                    indicLabel = indicator.getFullLabelWithUnit();
                }
                InnerLcaDataRow childRow = new InnerLcaDataRow(
                        InnerLcaTreeItemNature.INDICATOR,
                        dataRow.valuesMapOfMap,
                        indicator,
                        indicLabel);
                TreeItem<InnerLcaDataRow> childItem = new TreeItem(childRow);
                childItem.setExpanded(true);
                treeItem.getChildren().add(childItem);

                createChildrenTreeItems(childItem);
            }

        } else if (dataRow.nature.equals(InnerLcaTreeItemNature.INDICATOR)) {

            List<InnerLcaDataRow> childrenRows = dataRow.deriveDetailChildrenFromSubValues();
            for (InnerLcaDataRow childRow : childrenRows) {
                TreeItem<InnerLcaDataRow> childItem = new TreeItem(childRow);
                childItem.setExpanded(true);
                treeItem.getChildren().add(childItem);
            }
        }
    }

    /**
     * Row model shared by all three levels. valuesMapOfMap is keyed by variant letter; indicator
     * selects which indicator's values the row shows and is null on the root.
     */
    public class InnerLcaDataRow {

        public InnerLcaTreeItemNature nature;
        public Map<Character, LcaValuesMap> valuesMapOfMap;
        public LcaCoconIndicator indicator;
        public String label;

        public InnerLcaDataRow(
                InnerLcaTreeItemNature nature,
                Map<Character, LcaValuesMap> lcaValuesMapOfMap,
                LcaCoconIndicator indicator,
                String label) {
            this.label = label;
            this.nature = nature;
            this.valuesMapOfMap = lcaValuesMapOfMap;
            this.indicator = indicator;
        }

        /**
         * Groups the sub-maps of all variants by their source object, so a source appears as one
         * row with values for every variant that has it. Rows keep first-seen order, take their
         * label from the first occurrence, and match sources by equals/hashCode. For example, if
         * variant A lists source S twice and variant B once, the row for S holds A's two maps
         * summed and B's map as is.
         */
        public List<InnerLcaDataRow> deriveDetailChildrenFromSubValues() {
            List<InnerLcaDataRow> children = new ArrayList();

            // Map< Subjacent source object, Map<Variant , LcaValuesMap>
            Map<Object, Map<Character, LcaValuesMap>> sourceToVariantMap = new LinkedHashMap<Object, Map<Character, LcaValuesMap>>();

            // Map< Subjacent source object, LcaValuesMap.label>
            Map<Object, String> sourceToLabel = new LinkedHashMap();

            for (Character variant : valuesMapOfMap.keySet()) {
                LcaValuesMap valuesMap = valuesMapOfMap.get(variant);
                if (valuesMap != null && valuesMap.subLcaValuesMapList != null) {
                    for (LcaValuesMap childValuesMap : valuesMap.subLcaValuesMapList) {
                        Map<Character, LcaValuesMap> variantMap = sourceToVariantMap.get(childValuesMap.sourceObject);
                        if (variantMap == null) {
                            variantMap = new LinkedHashMap();
                            sourceToVariantMap.put(childValuesMap.sourceObject, variantMap);
                            sourceToLabel.put(childValuesMap.sourceObject, childValuesMap.label);
                        }
                        // A second sub-map for the same source within one variant is merged with
                        // the one already stored, using LcaValuesMap.sum over the selected phases
                        // and indicators.
                        if (variantMap.containsKey(variant)) {
                            // --> Regroupement --------------
                            List<LcaValuesMap> listToSum = new ArrayList();
                            listToSum.add(variantMap.get(variant));
                            listToSum.add(childValuesMap);
                            List<LcaPhase> requestedPhases = new ArrayList<LcaPhase>(selectedPhasesProperty.get());
                            List<LcaCoconIndicator> requestedIndicators = new ArrayList<LcaCoconIndicator>(selectedIndicatorsProperty.get());
                            LcaValuesMap sumValuesMap = LcaValuesMap.sum(
                                    childValuesMap.sourceObject,
                                    childValuesMap.label,
                                    requestedPhases,
                                    requestedIndicators,
                                    listToSum);
                            variantMap.put(variant, sumValuesMap);
                            // <-- Regroupement --------------
                        } else {
                            variantMap.put(variant, childValuesMap);
                        }
                    }
                }
            }

            for (Object sourceObject : sourceToVariantMap.keySet()) {
                Map<Character, LcaValuesMap> detailMapOfMap = sourceToVariantMap.get(sourceObject);
                String associatedLabel = sourceToLabel.get(sourceObject);
                // Detail rows keep the parent's indicator, so their cells read that indicator's
                // values from the per-source maps.
                InnerLcaDataRow childRow = new InnerLcaDataRow(
                        InnerLcaTreeItemNature.INDICATOR_DETAIL,
                        detailMapOfMap,
                        indicator,
                        associatedLabel);
                children.add(childRow);
            }

            return children;
        }

        /**
         * Returns null when the row has no indicator, the variant has no map, or the map has no
         * data for this phase and indicator. Cells show null as "-" and CSV leaves the cell empty.
         */
        public Float getValueForVariantAndPhase(char variant, LcaPhase phase) {
            if (indicator != null) {
                LcaValuesMap valuesMap = valuesMapOfMap.get(variant);
                if (valuesMap != null) {
                    LcaValuesMap.IndicatorData indicatorData
                            = valuesMap.getDataForPhaseAndIndicator(phase, indicator);
                    if (indicatorData != null) {
                        return indicatorData.indicatorValue;
                    }
                }
            }
            return null;
        }
    }

    // ---------------------------------------------------------------------------
    // IProjectTreeItemChangeListener methods
    // .............................
    @Override
    public void setCurrentProjectTreeItem(ProjectTreeItem projectTreeItem) {
    }

    /**
     * Ignores change notifications; the table is refreshed by calling synchronizeTablePane and
     * updateDisplayedData.
     */
    @Override
    public void itemChanged(IProjectTreeItemChange change) {
    }

    /**
     * Needs synchronizeTablePane to have run first, since entityColumn is null before that. A
     * hidden entity column stays in the column list, so csvStringExport still writes its header
     * cell and the entity value on each row.
     */
    public void setEntityColumnVisible(boolean value) {
        entityColumn.setVisible(value);
    }

}
