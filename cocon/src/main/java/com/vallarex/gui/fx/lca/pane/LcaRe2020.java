/*
 * Fills a JavaFX grid with four values per variant (cbBio, icDed, icLot1, icLot2) computed by an
 * indicator provider. A right-click menu lets the user copy the grid to the clipboard or save it
 * as a CSV file. synchronise must run first, because it stores the provider, the criteria panes,
 * the variant set, the entity property and dvp that the later calls read. synchronizeGridPane then
 * clears the grid, calls updateDisplayedData to rebuild it, and wires the menu. Both exports read
 * the grid's nodes back through csvStringExport, so they match what is displayed.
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
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SetProperty;
import javafx.beans.property.StringProperty;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.geometry.HPos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Label;
import javafx.scene.control.MenuItem;
import javafx.scene.control.ProgressBar;
import javafx.scene.control.TextField;
import javafx.scene.input.Clipboard;
import javafx.scene.input.ClipboardContent;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.stage.FileChooser;
import javafx.stage.Window;
import javafx.util.Pair;

public class LcaRe2020 implements IProjectTreeItemChangeListener, ILowerPaneListener {
    @FXML private GridPane re2020GP;

    /**
     * Read only when the provider can manage variants; otherwise the grid has a single column
     * headed '?'.
     */
    private SetProperty<Character> selectedVariantsProperty; // NOT NULL

    /**
     * When null, updateDisplayedData adds nothing, so the grid and both exports stay empty.
     */
    private ILcaCoconIndicatorProvider currentIndicatorProvider; // NULL possible
    private IniesPhasesPane iniesPhasesPane; // NOT NULL
    private CoconIndicatorsPane coconIndicatorsPane; // NOT NULL
    private WorkpackageCriteriaPane workpackageCriteriaPane; // NOT NULL
    /**
     * Passed unchanged as the dvp argument of computeCoconIndicatorValues for every variant.
     */
    Integer dvp;

    /**
     * Its value selects the entity for the per-variant normalisation, which is applied only when
     * the provider is a ProjectTreeItem.
     */
    StringProperty entityProperty;
    private Window underlyingWindow;

    /**
     * Empty, so nothing is drawn when the FXML is loaded.
     */
    @FXML
    private void initialize() throws InterruptedException {

    }

    /**
     * Stores references and draws nothing, so synchronizeGridPane must be called afterwards. The
     * variant set and the panes' selections are read at draw time, so later changes show on the
     * next redraw.
     */
    public void synchronise(final Button refreshButton, final ProgressBar progressBar,
                            final SetProperty<Character> selectedVariantsProperty,
                            final IniesPhasesPane iniesPhasesPane, final CoconIndicatorsPane coconIndicatorsPane,
                            final StringProperty entity, Integer dvp,
                            final ILcaCoconIndicatorProvider currentIndicatorProvider,
                            final BooleanProperty fullIndicatorsLabelDisplayProperty,
                            final WorkpackageCriteriaPane workpackageCriteriaPane,
                            final SetProperty<LcaPhase> selectedPhasesProperty,
                            final SetProperty<LcaCoconIndicator> selectedIndicatorsProperty) {

        this.selectedVariantsProperty = selectedVariantsProperty;
        this.iniesPhasesPane = iniesPhasesPane;
        this.coconIndicatorsPane = coconIndicatorsPane;
        this.workpackageCriteriaPane = workpackageCriteriaPane;
        this.currentIndicatorProvider = currentIndicatorProvider;

        entityProperty = entity;
        this.dvp = dvp;


    }

    /**
     * Shows the wait cursor for the whole rebuild and restores the default cursor once the menu is
     * wired.
     */
    public void synchronizeGridPane() {
        CoconBimMainController.singleton().setCursorWait();

        // Clearing first matters because updateDisplayedData only adds nodes; without it, a redraw
        // would stack new labels and fields over the old ones in the same cells.
        re2020GP.getChildren().clear();

        // Variantes
        boolean manageVariants = (this.currentIndicatorProvider != null && this.currentIndicatorProvider.canManageVariants());

        List<Character> variantsToShow = new ArrayList<Character>();

        if (manageVariants) {
            variantsToShow.addAll(this.selectedVariantsProperty);
        } else
            variantsToShow.add('?');

        Collections.sort(variantsToShow);

        updateDisplayedData();


        // The copy uses a tab separator whatever the CSV separator preference, while the file
        // export below uses the preference.
        MenuItem tableCopyToClipboardItem = new MenuItem(CoconResources.getString("LcaPane.ContextMenu.copyDataIntoClipBord"));
        tableCopyToClipboardItem.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                try {
                    // Tab-separated values, as the Tableau sub-tab copies its table.
                    ClipboardContent content = new ClipboardContent();
                    content.putString(csvStringExport("\t"));
                    Clipboard.getSystemClipboard().setContent(content);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        MenuItem tableSaveAsCsvFileItem = new MenuItem(CoconResources.getString("LcaPane.ContextMenu.exportDataAsCsvFile"));
        tableSaveAsCsvFileItem.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                // Nothing happens unless CoconBimMainController.isAvailable(true) returns true.
                if (CoconBimMainController.isAvailable(true)) {
                    try {
                        FileChooser fileChooser = new FileChooser();
                        FileChooser.ExtensionFilter extFilter = new FileChooser.ExtensionFilter(CoconResources.getString("LcaPane.fileFilter.csvFile.text"), "*.csv");
                        fileChooser.getExtensionFilters().add(extFilter);

                        String initialDir = CoconBimMainController.singleton().getLastCsvExportDirPath();
                        // A null or empty remembered path leaves the chooser on its default
                        // directory.
                        if (initialDir != null && initialDir.length() > 0)
                            fileChooser.setInitialDirectory(new File(initialDir));

                        File file = fileChooser.showSaveDialog(underlyingWindow);
                        // A null file means the dialog was cancelled, so nothing is written and
                        // the remembered directory is kept.
                        if (file != null) {
                            csvExport(file, CoconBimMainController.singleton().getCsvSeparator());
                            CoconBimMainController.singleton().setLastCsvExportDirPath(file.getParentFile().getAbsolutePath()); // mémorise pour la prochaine fois
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        });

        final ContextMenu tableMenu = new ContextMenu(tableCopyToClipboardItem, tableSaveAsCsvFileItem);

        // The menu is shown at the click's screen position for secondary-button clicks only; other
        // clicks do nothing.
        re2020GP.setOnMouseClicked(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent event) {
                if (MouseButton.SECONDARY.equals(event.getButton()))
                    tableMenu.show(re2020GP, event.getScreenX(), event.getScreenY());
            }
        });

        CoconBimMainController.singleton().setCursorDefault();

    }

    /**
     * Adds nodes and column constraints without removing any, so it expects an empty grid.
     */
    public void updateDisplayedData() {
        boolean manageVariants = (this.currentIndicatorProvider != null && this.currentIndicatorProvider.canManageVariants());

        List<Character> variantsToShow = new ArrayList<Character>();

        if (manageVariants) {
            variantsToShow.addAll(this.selectedVariantsProperty);
        } else
            variantsToShow.add('?');

        Collections.sort(variantsToShow);

        List<LcaPhase> phases = new ArrayList<LcaPhase>(iniesPhasesPane.getSelectedPhasesOrderedList());
        List<LcaCoconIndicator> indicators = coconIndicatorsPane.getSelectedCoconIndicatorsOrderedList();
        List<String> requestedWpCodes = null;

        // While the workpackage pane is hidden, null codes are passed and its selection has no
        // effect.
        if (workpackageCriteriaPane.isVisible())
            requestedWpCodes = workpackageCriteriaPane.getSelectedWorkpackagesCodeOrderedList();

        if (currentIndicatorProvider != null) {
            int rowIndex = 0;
            int colIndex = 0;

            // Column 0 holds the row captions: row 0 for the variant headers and rows 1 to 4 for
            // the four values filled below.
            re2020GP.add(new Label("Variantes"), 0, rowIndex++);
            re2020GP.add(new Label("cbBio"), 0, rowIndex++);
            re2020GP.add(new Label("icDed"), 0, rowIndex++);
            re2020GP.add(new Label("icLot1"), 0, rowIndex++);
            re2020GP.add(new Label("icLot2"), 0, rowIndex);

            // The first constraint sizes the caption column (50 to 100 px). Each variant then adds
            // one for its own column (50 to 80 px), so constraints line up with columns in order.
            ColumnConstraints cc = new ColumnConstraints();
            cc.setMinWidth(50);
            cc.setMaxWidth(100);
            re2020GP.getColumnConstraints().add(cc);

            colIndex = 1;
            // Variants were sorted, so a selection {C, A} puts A in column 1 and C in column 2.
            for (Character variant : variantsToShow) {
                Label variantLabel = new Label(variant + "");
                re2020GP.add(variantLabel, colIndex++, 0);
                GridPane.setHalignment(variantLabel, HPos.CENTER);

                ColumnConstraints cv = new ColumnConstraints();
                cv.setMinWidth(50);
                cv.setMaxWidth(80);
                re2020GP.getColumnConstraints().add(cv);
            }

            colIndex = 1;
            for (Character variant : variantsToShow) {
                // The coefficient stays 1 for providers other than ProjectTreeItem, leaving the
                // computed values unscaled.
                Float entityCoeff = 1f;

                /* Normalisation by FunctionalUnit */
                // on fait le calcul pour chaque variante car elles peuvent donner des résultats différents.
                if (this.currentIndicatorProvider instanceof ProjectTreeItem) {
                    ProjectTreeItem pti = (ProjectTreeItem) currentIndicatorProvider;
                    // The letter is turned into the model's variant number for
                    // computeEntityCoeffAndFunctionalUnitInfo; only the coefficient of the
                    // returned pair is used.
                    int variantNumber = pti.getCoconModel().getVariantNumberForLetter(variant);
                    Pair<Float, String> entityCoeffAndFunctionalUnitInfo = pti
                            .computeEntityCoeffAndFunctionalUnitInfo(this.entityProperty.getValue(), variantNumber);
                    entityCoeff = entityCoeffAndFunctionalUnitInfo.getKey();
                }
                /* Normalisation by FunctionalUnit */

                rowIndex = 1;
                // Each variant is computed on its own, with the same phases, indicators,
                // workpackage codes and dvp and the default referential.
                LcaValuesMap lcaValuesMap = currentIndicatorProvider.computeCoconIndicatorValues(null, phases, indicators,
                        requestedWpCodes, null, variant, dvp, null, E_LcaReferentiel.getByDefault(), null);

                // A null map leaves rows 1 to 4 of this column empty. colIndex still advances, so
                // later variants stay under their own headers.
                if (lcaValuesMap != null) {
                    // Each value is the float times the coefficient, written as Float.toString
                    // text. For example, 12.5 with coefficient 0.5 gives "6.25", and very small or
                    // large results use exponent form such as "1.0E-4".
                    TextField cbBioTF = new TextField(lcaValuesMap.getCbBio() * entityCoeff + "");
                    TextField icDedTF = new TextField(lcaValuesMap.getIcDed() * entityCoeff + "");
                    TextField icLot1TF = new TextField(lcaValuesMap.getIcLot1() * entityCoeff + "");
                    TextField icLot2TF = new TextField(lcaValuesMap.getIcLot2() * entityCoeff + "");

                    re2020GP.add(cbBioTF, colIndex, rowIndex++);
                    re2020GP.add(icDedTF, colIndex, rowIndex++);
                    re2020GP.add(icLot1TF, colIndex, rowIndex++);
                    re2020GP.add(icLot2TF, colIndex, rowIndex);
                }

                colIndex++;
            }

            return;
        }
    }

    /**
     * Errors while opening or writing are printed and swallowed, so the method returns normally;
     * only a failure in flush or close reaches the caller.
     */
    public void csvExport(File file, String separator) throws Exception {
        Writer writer = null;

        try {
            // Text is encoded as ISO-8859-1; characters outside that set are written as the
            // encoder's replacement '?'.
            writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "iso-8859-1"));
            writer.write(csvStringExport(separator));
        } catch (Exception ex) {
            ex.printStackTrace();
            return;
        } finally {
            if (writer != null) {
                writer.flush();
                writer.close();
            }
        }
    }

    /**
     * One line per grid row, one cell per grid column, as the grid shows them; values take the
     * CSV decimal separator of the preferences.
     */
    public String csvStringExport(String separator) {
        String csvDecimalSeparator = CoconBimMainController.singleton().getCsvDecimalSeparator();
        int nbRows = 0;
        int nbCols = 0;
        // Grid size is the largest row and column index plus one. Every child must have been
        // placed with GridPane.add, because a missing index is null and fails on unboxing. An
        // empty grid gives 0 by 0 and an empty string.
        for (Node node : re2020GP.getChildren()) {
            nbRows = Math.max(nbRows, GridPane.getRowIndex(node) + 1);
            nbCols = Math.max(nbCols, GridPane.getColumnIndex(node) + 1);
        }
        // Cells are placed by their grid position: a rebuild may add a cell over an equal one.
        String[][] cells = new String[nbRows][nbCols];
        for (Node node : re2020GP.getChildren()) {
            // Only TextField text gets its dots replaced, so with a ',' decimal separator "6.25"
            // becomes "6,25" while captions and variant letters are kept. Any other child must be
            // a Label, or the cast fails.
            String text = (node instanceof TextField) ? ((TextField) node).getText().replace(".", csvDecimalSeparator) : ((Label) node).getText();
            cells[GridPane.getRowIndex(node)][GridPane.getColumnIndex(node)] = text;
        }
        String csvString = "";
        // A cell with no node, such as a variant whose values map was null, gives an empty field.
        // Every cell, the last one included, is followed by the separator, so with a tab and
        // variants A and B the header row reads "Variantes\tA\tB\t" and then a newline.
        for (String[] row : cells) {
            for (String cell : row) {
                csvString = csvString + (cell != null ? cell : "") + separator;
            }
            csvString = csvString + "\n";
        }
        return csvString;
    }

    /**
     * Left empty, so a tree item change neither updates the stored provider nor redraws the grid.
     */
    @Override
    public void setCurrentProjectTreeItem(ProjectTreeItem projectTreeItem) {

    }

    @Override
    public void itemChanged(IProjectTreeItemChange change) {

    }
}
