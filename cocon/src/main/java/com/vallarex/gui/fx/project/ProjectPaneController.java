/*
 * Builds and drives the project tree-table: one top-level row per opened model, plus a set of
 * columns for each variant letter. Through the shared changes store it applies and undoes edits:
 * type copy/paste/clear, renaming, service-instance edits and variant create/rename/delete. It
 * keeps the table in step with its sources in both directions. Opened-model list changes add or
 * remove rows, per-model object-to-item maps and listeners. Variant events rebuild the columns.
 * Selections are mirrored between the table and each model's CAD selection model. Text or UUID
 * search and filtering work on the tree items. setApplicationModelRoot must run after the FXML
 * initialize, because initialize creates the changes store that both the cells and the rebuilt
 * columns use.
 */
package com.vallarex.gui.fx.project;

import com.welvorix.gui.core.model.applicationmodel.ApplicationModelNode;
import com.welvorix.gui.core.model.cadobjectmodel.CadObject;
import com.welvorix.gui.core.model.cadobjectmodel.CadObjectModel;
import com.welvorix.gui.core.model.selectionmodel.SelectionModel;
import com.welvorix.gui.core.model.selectionmodel.SelectionModelListener;
import com.welvorix.ifctoolbox.ifc.IfcElement;
import com.welvorix.ifctoolbox.ifc.IfcObject;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.welvorix.step.core.ClassInterface;
import com.vallarex.CoconResources;
import com.vallarex.application.CoconBimApplicationModelRoot;
import com.vallarex.application.CoconBimMainController;
import com.vallarex.gui.fx.CoconFxUtils;
import com.vallarex.gui.fx.building.BuildingPaneController;
import com.vallarex.gui.fx.project.objectTypeManagement.ObjectTypeManagementController;
import com.vallarex.gui.fx.project.variant.VariantEditionType;
import com.vallarex.gui.fx.utils.CoSymbol;
import com.vallarex.gui.fx.utils.ContextMenuButton;
import com.vallarex.gui.model.project.CoconModelChangesStore;
import com.vallarex.gui.model.project.ModifyVariantCoconModelChange;
import com.vallarex.gui.model.project.ProjectPaneFilterManager;
import com.vallarex.gui.model.project.ProjectTreeItem;
import com.vallarex.gui.model.project.RemoveVariantCoconModelChange;
import com.vallarex.gui.model.project.ServiceInstance;
import com.vallarex.gui.model.project.ServiceInstanceData;
import com.vallarex.gui.model.project.SpatialByClassAndTypeObjectNode;
import com.vallarex.gui.model.project.SpatialNode;
import com.vallarex.gui.model.project.TypeAssignmentCoconModelChange;
import com.vallarex.gui.resources.icons.Icons;
import com.vallarex.model.certifications.rs2e.enums.E_Rs2e_contributeur;
import com.vallarex.model.core.CoConstants;
import com.vallarex.model.core.CoProjectVariant;
import com.vallarex.model.core.CoServiceInstanceCreationEditionChange;
import com.vallarex.model.core.CoUtils;
import com.vallarex.model.core.CoconModel;
import com.vallarex.model.core.ECoconModelEventType;
import com.vallarex.model.core.ICoEditionChange;
import com.vallarex.model.core.ICoEditionListener;
import com.vallarex.model.core.ICoMsg;
import com.vallarex.model.core.ICoconModelEvent;
import com.vallarex.model.core.ICoconModelListener;
import com.vallarex.model.core.measure.IMxComputedMeasure;
import com.vallarex.model.lca.LcaCoconIndicator;
import com.vallarex.model.library.ILiAssignableType;
import com.vallarex.xfc.Xfc;
import com.vallarex.xfc.XfcObject;
import com.vallarex.xfc.data.TypeSearchResult;
import com.vallarex.xfc.element.XfcElement;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;
import javafx.scene.control.skin.TreeTableViewSkin;
import javafx.scene.control.skin.VirtualFlow;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.Callable;

import javafx.application.Platform;
import javafx.beans.binding.Bindings;
import javafx.beans.property.ReadOnlyStringWrapper;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.Skin;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TextField;
import javafx.scene.control.TextInputDialog;
import javafx.scene.control.Tooltip;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeTableCell;
import javafx.scene.control.TreeTableColumn;
import javafx.scene.control.TreeTablePosition;
import javafx.scene.control.TreeTableRow;
import javafx.scene.control.TreeTableView;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.DragEvent;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.TransferMode;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;
import javafx.stage.Modality;
import javafx.util.Callback;
import javafx.util.Pair;
import javafx.util.StringConverter;

import javax.swing.JOptionPane;

import org.eclipse.fx.ui.controls.tree.TreeItemPredicate;

/**
 * Registered as a CAD selection listener and as a model listener for each opened model in
 * setApplicationModelRoot, so objectsSelected and eventOccured are called from outside this class.
 */
public class ProjectPaneController implements SelectionModelListener, ICoconModelListener {

    @FXML
    BorderPane projectPane;
    @FXML
    VBox searchVBoxPane;
    @FXML
    HBox undoRedoFilterSearchHBox;
    @FXML
    TabPane tabPane;
    @FXML
    Tab treeTab;
    @FXML
    Tab objectTypeManagementTab;

    @FXML
    ObjectTypeManagementController objectTypeManagementPaneController;

    @FXML
    private TreeTableView<Object> projectTableView;

    @FXML
    private TreeTableColumn<Object, String> mainColumn;

    @FXML
    private TreeTableColumn<Object, ImageView> contributeurColumn;

    @FXML
    private TreeTableColumn<Object, Boolean> visibleColumn;

    @FXML
    private TreeTableColumn<Object, String> countColumn;

    @FXML
    private TreeTableColumn<Object, String> unitListColumn;

    @FXML
    private TextField searchBoxTextField;

    @FXML
    private CheckBox searchCheckBoxWholeSentence;

    @FXML
    private CheckBox searchCheckBoxAllTheWords;

    @FXML
    private CheckBox searchCheckBoxUuids;

    @FXML
    private Button searchBoxClearButton;

    @FXML
    private Button nextButton;

    @FXML
    private Button previousButton;

    @FXML
    private Label searchCounterLabel;

    @FXML
    Button redoButton;
    @FXML
    Button undoButton;
    @FXML
    Button searchMainButton;
    @FXML
    Button filterButton;

    @FXML
    Tooltip searchMainButtonTooltip;
    @FXML
    Tooltip filterButtonTooltip;

    /**
     * Position of the currently shown hit inside descendantItems. It is set to 0 by a search that
     * finds something, and reset to null by stringsToFind, so previous/next do nothing until a
     * search has run.
     */
    Integer focusedItemIndex;
    /**
     * Hits of the last text or UUID search, in the order the previous/next buttons walk them. It
     * is null until the first search and cleared when the search text drops below three
     * characters.
     */
    List<ProjectTreeItem> descendantItems;

    /**
     * Header box of each variant column, keyed by letter. It outlives column removal so a
     * recreated column for the same letter reuses it. Its children are laid out as label, symbol
     * image, menu button, and the variant edition listener relies on the image being at index 1.
     */
    Map<Character, HBox> variantColumnHeaderHboxMap = new HashMap<>();

    /**
     * Columns currently shown for each variant letter. It is the source of truth for which letters
     * already have columns, for the greatest letter used by the new-variant menu, and for sorted
     * insertion of new columns.
     */
    private Map<Character, InnerVariantAndMeasureColumns> variantAndMeasureColumnsMap = new LinkedHashMap<>();

    /**
     * Trailing header column that carries the new-variant menu. When no existing variant letter
     * sorts after a new one, the new variant column is inserted just before it, so it stays
     * rightmost.
     */
    @FXML
    private TreeTableColumn<Object, String> newVariantColumn;

    /**
     * Invisible root whose direct children are the per-model rows. It stays null until
     * setApplicationModelRoot runs; the tree-tab handler and the list listener both read it.
     */
    private ProjectTreeItem rootItem = null;

    private CoconBimApplicationModelRoot applicationModelRoot;

    private List<IProjectPaneListener> projectPaneListeners = new ArrayList<>();
    /**
     * For each opened model, a lookup from a tree item's value (and, for spatial nodes, also their
     * spatial structure element) to that item. objectsSelected uses it to find the row for a CAD
     * selection without walking the tree; entries are added and dropped with the model.
     */
    private Map<CoconModel, Map<Object, ProjectTreeItem>> itemsMapOfMaps = new HashMap<>();

    /**
     * Scrolling container of the table, taken from the skin once it is installed. The selection
     * listener uses it to tell whether the selected row is already on screen before scrolling.
     */
    private VirtualFlow<?> projectTableVirtualFlow;

    private ProjectPaneFilterManager projectPaneFilterManager = new ProjectPaneFilterManager();


    /**
     * Undo/redo store shared with every cell factory and with the variant and service-instance
     * changes built here. It is created in initialize before init_undoRedoManagement and the cell
     * factories, which all capture it.
     */
    private CoconModelChangesStore coconModelChangesStore = null;
    /**
     * Models for which the variant header edition listener has already been registered.
     */
    private Set<CoconModel> editionListenerModels = new HashSet<>();
    /**
     * Preferred LCA indicator cached as a one-element list and as its code. Each new
     * preference-indicator cell is given these values by its column factory, so they are refreshed
     * before each table refresh that should show a new indicator.
     */
    private List<LcaCoconIndicator> prefIndicList = new ArrayList<>();
    private String prefIndicCode = "";

    /**
     * Called by the FXML loader once the injected fields are set. It localises the labels, wires
     * keyboard, drag-and-drop, search, undo/redo and selection handlers, and installs the cell
     * factories. The whole body sits in one try block, so any exception skips the rest of the
     * setup and is only printed.
     */
    @FXML
    private void initialize() {
        try {
            searchCheckBoxWholeSentence.setText(CoconResources.getString("Find.searchCheckBoxWholeSentence"));

            filterButtonTooltip.setText(CoconResources.getString("ProjectPane.filterButton.tooltip"));
            searchMainButtonTooltip.setText(CoconResources.getString("ProjectPane.searchMainButton.tooltip"));

            searchBoxTextField.setPromptText(CoconResources.getString("ProjectPane.searchBox.PromptText"));
            searchCheckBoxAllTheWords.setText(CoconResources.getString("Find.searchCheckBoxAllTheWords"));
            searchCheckBoxUuids.setText(CoconResources.getString("Find.searchCheckBoxUuids"));

            previousButton.setText(CoconResources.getString("Find.previous.shortLabel"));
            nextButton.setText(CoconResources.getString("Find.next.shortLabel"));

            countColumn.setText(CoconResources.getString("ProjectPane.countColumn.title"));
            unitListColumn.setText(CoconResources.getString("ProjectPane.unitColumn.title"));
            visibleColumn.setText(CoconResources.getString("ProjectPane.visibleColumn.title"));

            treeTab.setText(CoconResources.getString("ProjectPane.treeTab"));
            objectTypeManagementTab.setText(CoconResources.getString("ProjectPane.objectTypeManagementTab"));

            // Pane-level shortcuts. Ctrl/Cmd+F opens the search box and focuses it. Ctrl/Cmd+S
            // saves the active model, but only when the main controller reports itself available;
            // a non-null message returned by the save is shown in an alert.
            projectPane.setOnKeyPressed(new EventHandler<KeyEvent>() {
                @Override
                public void handle(KeyEvent keyEvent) {
                    if (CoconFxUtils.CTRL_F.match(keyEvent) || CoconFxUtils.META_F.match(keyEvent)) {
                        searchVBoxPane.setVisible(true);
                        searchMainButton.setVisible(false);
                        searchBoxTextField.requestFocus();
                    } else if (CoconBimMainController.isAvailable(true) && (CoconFxUtils.CTRL_S.match(keyEvent) || CoconFxUtils.META_S.match(keyEvent))) {
                        ICoMsg msg = CoconBimMainController.singleton().getActiveCoconModel().saveModel(null);
                        if (msg != null) {
                            CoconFxUtils.displayMsgInAlertDialog(msg, null);
                        }
                    }
                }
            });

            // Accepting MOVE only when files are dragged is what lets the drop handler below
            // receive IFC files dropped anywhere on the tabs.
            tabPane.setOnDragOver(new EventHandler<DragEvent>() {
                @Override
                public void handle(DragEvent event) {
                    if (event.getDragboard().hasFiles()) {
                        event.acceptTransferModes(TransferMode.MOVE);
                    }
                    event.consume();
                }
            });

            tabPane.setOnDragDropped(new EventHandler<DragEvent>() {
                @Override
                public void handle(DragEvent event) {
                    CoconBimMainController.singleton().handleDragAndDropIfcFile(event);
                }
            });

            // When the first tab (the tree) becomes selected, the cached preferred indicator is
            // reloaded. The table is then refreshed, which rebuilds cells so the
            // preference-indicator cells pick up an indicator changed while another tab was shown.
            tabPane.getSelectionModel().selectedItemProperty()
                  .addListener(new ChangeListener<Tab>() {
                      @Override
                      public void changed(ObservableValue<? extends Tab> ov, Tab t, Tab t1) {
                        if (t1 == tabPane.getTabs().get(0)) {
                            prefIndicList = LcaCoconIndicator
                                                        .getSingleIndicAsList(CoconBimMainController.singleton().getPrefIndicator().get());
                            prefIndicCode = CoconBimMainController.singleton().getPrefIndicator().get().getIndicatorCode();
                            projectTableView.refresh();
                        }
                      }
                 });

            // The search box starts hidden behind the magnifier button. Clicking the button swaps
            // the two, and the clear button swaps them back.
            searchVBoxPane.setVisible(false);
            searchMainButton.setGraphic(new ImageView(Icons.SEARCH));

            searchMainButton.setOnMouseClicked(e -> {
                searchVBoxPane.setVisible(true);
                searchMainButton.setVisible(false);
            });
            nextButton.setDisable(true);
            previousButton.setDisable(true);
            searchCounterLabel.setDisable(true);
            searchCheckBoxAllTheWords.setDisable(false);
            searchCheckBoxWholeSentence.setDisable(false);
            searchCheckBoxUuids.setDisable(false);
            // Clearing resets the search UI to its idle state: empty text, disabled navigation and
            // check boxes, the "?/?" counter, and the search box hidden again.
            searchBoxClearButton.addEventHandler(ActionEvent.ACTION, new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent event) {
                    searchBoxTextField.clear();
                    nextButton.setDisable(true);
                    previousButton.setDisable(true);
                    searchCounterLabel.setDisable(true);
                    searchCheckBoxAllTheWords.setDisable(true);
                    searchCheckBoxWholeSentence.setDisable(true);
                    searchCheckBoxUuids.setDisable(true);
                    searchCounterLabel.setText("?/?");
                    searchVBoxPane.setVisible(false);
                    searchMainButton.setVisible(true);
                }
            });

            // Search runs live on every edit once the raw text has at least three characters. The
            // length test is on untrimmed text, so "ab " enables the buttons, yet stringsToFind
            // trims it to "ab" and returns null, and no search happens.
            searchBoxTextField.textProperty().addListener(
                (ChangeListener<String>) (observable, oldText, newText) -> {
                    if (newText != null && newText.length() >= 3) {
                        // Enable button.
                        nextButton.setDisable(false);
                        previousButton.setDisable(false);
                        searchCounterLabel.setDisable(false);
                        searchCheckBoxAllTheWords.setDisable(false);
                        searchCheckBoxWholeSentence.setDisable(false);
                        searchCheckBoxUuids.setDisable(false);
                        // The UUID check box switches the live search from label matching to
                        // matching the items' global ids.
                        if (searchCheckBoxUuids.isSelected()) {
                            searchUuidAction();
                        } else {
                            searchAction();
                        }
                    } else {
                        // Disable button.
                        nextButton.setDisable(true);
                        previousButton.setDisable(true);
                        searchCounterLabel.setDisable(true);
                        searchCheckBoxAllTheWords.setDisable(true);
                        searchCheckBoxWholeSentence.setDisable(true);
                        searchCheckBoxUuids.setDisable(true);
                        searchCounterLabel.setText("?/?");
                        // Dropping the previous hits stops previous/next from walking a stale
                        // result list after the query became too short.
                        if (descendantItems != null) {
                            descendantItems.clear();
                        }
                    }
                });

            // The store needs this controller, and it must exist before init_undoRedoManagement
            // and the cell factories below, which capture it.
            coconModelChangesStore = new CoconModelChangesStore(this);

            filterButton.setGraphic(new ImageView(Icons.FILTER));
            filterButton.setOnMouseClicked(e -> {
                CoconBimMainController.singleton()
                                      .showProjectFilterPane(applicationModelRoot, projectPaneFilterManager);
            });

            init_undoRedoManagement();

            // The root is only a container for the per-model rows, so it is hidden and each opened
            // model appears as a top-level row.
            projectTableView.showRootProperty().set(false);

            // Every row gets the same file drag-and-drop handling as the tab pane, so an IFC file
            // can also be dropped onto the tree rows themselves.
            projectTableView.setRowFactory(
                new Callback<TreeTableView<Object>, TreeTableRow<Object>>() {
                    @Override
                    public TreeTableRow<Object> call(TreeTableView<Object> param) {
                        final TreeTableRow<Object> row = new TreeTableRow<>();
                        row.setOnDragOver(new EventHandler<DragEvent>() {
                            @Override
                            public void handle(DragEvent event) {
                                if (event.getDragboard().hasFiles()) {
                                    event.acceptTransferModes(TransferMode.MOVE);
                                }
                                event.consume();
                            }
                        });

                        row.setOnDragDropped(new EventHandler<DragEvent>() {
                            @Override
                            public void handle(DragEvent event) {

                                CoconBimMainController.singleton().handleDragAndDropIfcFile(event);
                            }
                        });

                        return row;
                    }
                }
            );

            // The scrolling container is only reachable through the skin, so it is captured
            // whenever a skin is installed. A null skin or a skin without children yet is ignored,
            // and the field keeps its previous value.
            projectTableView.skinProperty().addListener(
                new ChangeListener<Skin<?>>() {
                    @Override
                    public void changed(ObservableValue<? extends Skin<?>> observable, Skin<?> oldValue, Skin<?> newValue) {
                        if (newValue == null) {
                            return;
                        }

                        // Le skin s'installe d'abord
                        TreeTableViewSkin<?> tvs = (TreeTableViewSkin<?>) newValue;

                        ObservableList<?> children = tvs.getChildren();
                        if (children == null || children.isEmpty()) {
                            return;
                        }

                        // Relies on the table skin placing its scrolling container as the second
                        // child, after the column header row.
                        projectTableVirtualFlow = (VirtualFlow<?>) children.get(1);
                    }
                }
            );

            // An event filter, not a handler, so these shortcuts run before the table's own key
            // handling. It covers copy, paste, cut/delete, rename and undo on the selected cells.
            projectTableView.addEventFilter(
                KeyEvent.KEY_PRESSED,
                new EventHandler<KeyEvent>() {
                    @Override
                    public void handle(final KeyEvent event) {
                        // Copy takes only the first selected cell. If that cell lies in a variant
                        // sub-column of a row that can hold a type, the type applicable for that
                        // variant is stored in the main controller's clipboard. Nothing is stored
                        // when no type is found.
                        if (CoconFxUtils.CTRL_C.match(event) || CoconFxUtils.META_C.match(event)) {
                            // copies the type assigned in the selected variant cell
                            ProjectTreeItem projectTreeItem = (ProjectTreeItem) projectTableView.getSelectionModel().getSelectedItem();
                            if (projectTreeItem != null && projectTreeItem.canHandleCoconType()) {
                                TreeTablePosition<Object, ?> ttp = projectTableView.getSelectionModel().getSelectedCells().get(0);
                                Object userData = ttp.getTableColumn().getUserData();
                                // Every variant sub-column (measure, assignment, preference
                                // indicator) has its variant letter as user data. Cells in other
                                // columns carry none, so they are skipped.
                                if (userData instanceof Character) {
                                    char variantLetter = (Character) userData;
                                    TypeSearchResult searchResult = projectTreeItem.getLiTypeApplicableForVariantLetter(variantLetter);
                                    if (searchResult.isFound()) {
                                        CoconBimMainController.singleton().setCopyPasteType(searchResult.getAssignableType());
                                    }
                                }
                            }
                        } else if (CoconFxUtils.CTRL_V.match(event) || CoconFxUtils.META_V.match(event)) {

                            // Paste collects one (item, variant letter) pair per selected variant
                            // cell. The pairs are assigned the clipboard type as a single undoable
                            // change.
                            Set<CoconModel> modelSet = new HashSet<>();
                            List<Pair<ProjectTreeItem, Character>> pairs = new ArrayList<>();

                            ILiAssignableType pastedAssignableType = CoconBimMainController.singleton().getCopyPasteType();

                            if (pastedAssignableType != null) {
                                for (TreeTablePosition<Object, ?> ttp : projectTableView.getSelectionModel()
                                                                                   .getSelectedCells()) {
                                    ProjectTreeItem projectTreeItem = (ProjectTreeItem) ttp.getTreeItem();
                                    if (projectTreeItem != null && projectTreeItem.canHandleCoconType()) {

                                        Object userData = ttp.getTableColumn().getUserData();
                                        if (userData instanceof Character) {
                                            Character variantLetter = (Character) userData;
                                            pairs.add(new Pair<>(projectTreeItem, variantLetter));
                                            modelSet.add(projectTreeItem.getCoconModel());
                                        }
                                    }
                                }
                            }

                            // The change is applied only when every collected pair belongs to the
                            // same model. For example, cells from two opened models give modelSet
                            // size 2, and nothing is pasted.
                            if (modelSet.size() == 1 && pairs.size() > 0) {
                                CoconModel coconModel = modelSet.iterator().next();
                                TypeAssignmentCoconModelChange assigment = new TypeAssignmentCoconModelChange(coconModelChangesStore, coconModel, pastedAssignableType, pairs);
                                coconModelChangesStore.applyChange(assigment);
                            }

                        } else if (CoconFxUtils.CTRL_X.match(event) || CoconFxUtils.META_X.match(event) || event.getCode().equals(KeyCode.DELETE) || event.getCode().equals(KeyCode.BACK_SPACE)) {
                            // Cut, Delete and Backspace collect pairs the same way as paste and
                            // apply a TypeAssignmentCoconModelChange with null in place of the
                            // type, again only when all pairs come from one model. Cut does not
                            // fill the clipboard.
                            Set<CoconModel> modelSet = new HashSet<>();
                            List<Pair<ProjectTreeItem, Character>> pairs = new ArrayList<>();

                            for (TreeTablePosition<Object, ?> ttp : projectTableView.getSelectionModel()
                                                                               .getSelectedCells()) {
                                ProjectTreeItem projectTreeItem = (ProjectTreeItem) ttp.getTreeItem();
                                if (projectTreeItem != null && projectTreeItem.canHandleCoconType()) {
                                    Object userData = ttp.getTableColumn().getUserData();
                                    if (userData instanceof Character) {
                                        Character variantLetter = (Character) userData;
                                        pairs.add(new Pair<>(projectTreeItem, variantLetter));
                                        modelSet.add(projectTreeItem.getCoconModel());
                                    }
                                }
                            }

                            if (modelSet.size() == 1 && pairs.size() > 0) {
                                CoconModel coconModel = modelSet.iterator().next();
                                TypeAssignmentCoconModelChange assigment = new TypeAssignmentCoconModelChange(coconModelChangesStore, coconModel, null, pairs);
                                coconModelChangesStore.applyChange(assigment);
                            }

                        } else if (CoconFxUtils.CTRL_R.match(event) || CoconFxUtils.META_R.match(event)) {

                            // check that I can rename (selected object only)
                            boolean onlyIfcObject = true;
                            // Rename needs every selected cell to be in the main column, otherwise
                            // the handler returns at once. The cells must also be all IFC objects
                            // or all service instances, since the two kinds are renamed by
                            // different paths.
                            boolean onlyServiceInstance = true;
                            for (TreeTablePosition<Object, ?> tablePosition : projectTableView.getSelectionModel()
                                                                                         .getSelectedCells()) {
                                if (tablePosition.getColumn() != projectTableView.getColumns()
                                                                                 .indexOf(mainColumn)) {
                                    return;
                                }

                                if (!(tablePosition.getTreeItem().getValue() instanceof IfcObject)) {
                                    onlyIfcObject = false;
                                }
                                if (!(tablePosition.getTreeItem().getValue() instanceof ServiceInstance)) {
                                    onlyServiceInstance = false;
                                }
                            }

                            if (onlyIfcObject || onlyServiceInstance) {

                                // will rename selected object
                                // get item for the first selected row
                                ProjectTreeItem projectTreeItem
                                = (ProjectTreeItem) projectTableView.getTreeItem(projectTableView.getSelectionModel()
                                                                                   .getSelectedIndex());
                                // The dialog is pre-filled from the first selected row, but the
                                // entered name is then written to every selected cell. Selecting
                                // three walls and typing "Wall" names all three "Wall".
                                if (projectTreeItem == null) {
                                    return;
                                }
                                // get the object (element or spatialNode)
                                Object object = projectTreeItem.getValue();

                                if (object instanceof IfcObject) {
                                    IfcObject ifcObject = (IfcObject) object;

                                    // TODO from localization
                                    String name = "?";
                                    if (ifcObject.getName() != null) {
                                        name = ifcObject.getName().getDecodedValue();
                                    }
                                    TextInputDialog dialog = new TextInputDialog(name);

                                    dialog.setTitle(CoconResources.getString("ProjectPaneMainCell.rename.dialog.title"));
                                    dialog.setContentText(CoconResources.getString("ProjectPaneMainCell.newName.dialog.label"));

                                    dialog.initModality(Modality.APPLICATION_MODAL);
                                    CoconFxUtils.setAlwayOnTop(dialog);

                                    // Traditional way to get the response value.
                                    Optional<String> result = dialog.showAndWait();

                                    // An empty answer or a cancelled dialog leaves every name
                                    // unchanged. Otherwise each selected object is renamed through
                                    // XfcElement, its row is forced to redraw, and the model is
                                    // marked dirty.
                                    if (result.isPresent() && result.get().length() > 0) {
                                        for (TreeTablePosition<Object, ?> tablePositionVerified : projectTableView.getSelectionModel()
                                                                                                                  .getSelectedCells()) {
                                            ProjectTreeItem projectTreeItemVerified = (ProjectTreeItem) tablePositionVerified.getTreeItem();
                                            Object objectVerified = projectTreeItemVerified.getValue();
                                            IfcObject ifcObjectVerfied = (IfcObject) objectVerified;
                                            XfcElement.setName(ifcObjectVerfied, result.get());
                                            projectTreeItemVerified.forceRefresh(true);
                                            CoconModel coconModel = projectTreeItem.getCoconModel();
                                            coconModel.setDirtyStatus(true);
                                        }
                                    }
                                } else if (object instanceof ServiceInstance) {
                                    // Service instances are renamed through modifyLabel. The
                                    // rename goes through the changes store, so unlike the IFC
                                    // rename above it can be undone.
                                    ServiceInstance serviceInstance = (ServiceInstance) object;

                                    // TODO from localization
                                    String name = "?";
                                    if (serviceInstance.getLabel() != null) {
                                        name = serviceInstance.getLabel();
                                    }
                                    TextInputDialog dialog = new TextInputDialog(name);
                                    dialog.setTitle(CoconResources.getString("ProjectPaneMainCell.rename.dialog.title"));
                                    dialog.setContentText(CoconResources.getString("ProjectPaneMainCell.newName.dialog.label"));

                                    dialog.initModality(Modality.APPLICATION_MODAL);
                                    CoconFxUtils.setAlwayOnTop(dialog);
                                    // Traditional way to get the response value.
                                    Optional<String> result = dialog.showAndWait();
                                    if (result.isPresent() && result != null && result.get().length() > 0) {
                                        for (TreeTablePosition<Object, ?> tablePositionVerified : projectTableView.getSelectionModel()
                                                                                                                  .getSelectedCells()) {
                                            ProjectTreeItem projectTreeItemVerified = (ProjectTreeItem) tablePositionVerified.getTreeItem();

                                            CoconModel activeCoconModelVerified = projectTreeItemVerified.getCoconModel();
                                            IfcModel ifcModelVerified = activeCoconModelVerified.getIfcModel();
                                            modifyLabel(activeCoconModelVerified, ifcModelVerified, projectTreeItemVerified, result.get());
                                            CoconModel coconModel = projectTreeItem.getCoconModel();
                                            coconModel.setDirtyStatus(true);

                                        }

                                    }

                                }

                            }
                        } else if (CoconFxUtils.CTRL_Z.match(event) || CoconFxUtils.META_Z.match(event) || event.getCode().equals(KeyCode.UNDO)) {
                            // Ctrl/Cmd+Z and the Undo key cancel the last change in the store, the
                            // same action as the undo button.
                            if (coconModelChangesStore != null) {
                                coconModelChangesStore.cancelLastAppliedChange();
                            }
                        }
                    }
                });

            // Cell selection with multiple mode is what lets copy, paste and delete work per
            // variant column across several rows.
            projectTableView.getSelectionModel().setCellSelectionEnabled(true);
            projectTableView.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
            // On a new selected row index, the handler expands its ancestors and scrolls only if
            // the row is outside the visible range. The work goes through runInFxThread, and the
            // index is read when the runnable runs.
            projectTableView.getSelectionModel().selectedIndexProperty().addListener(
                new ChangeListener<Number>() {
                    @Override
                    public void changed(final ObservableValue<? extends Number> observable, final Number oldValue, final Number newValue) {
                        Runnable runnable = new Runnable() {
                            @Override
                            public void run() {
                                int pos = (int) newValue;

                                // Rend visible tous les parents
                                if (pos >= 0) {
                                    ProjectTreeItem projectTreeItem = (ProjectTreeItem) projectTableView.getTreeItem(pos);
                                    if (projectTreeItem != null) {
                                        expandTreeView(projectTreeItem);
                                    }

                                    if (projectTableVirtualFlow != null) {
                                        // When no cell is visible yet, the range becomes
                                        // -1..99999, so practically any index counts as visible
                                        // and no scroll happens.
                                        int firstPos = (projectTableVirtualFlow.getFirstVisibleCell() != null ? projectTableVirtualFlow.getFirstVisibleCell().getIndex() : -1);
                                        int lastPos = (projectTableVirtualFlow.getFirstVisibleCell() != null ? projectTableVirtualFlow.getLastVisibleCell().getIndex() : 99999);
                                        // The target row is placed five rows below the top rather
                                        // than at the very top. Selecting row 40 while rows 0..20
                                        // are shown scrolls to row 35; rows 0..4 scroll to 0.
                                        if (pos < firstPos || pos > lastPos) {
                                            // Pour centrer ligne sur le milieu de la page
                                            pos = pos < 5 ? 0 : pos - 5;
                                            // Pour scroller jusqu'a afficher la ligne sélectionnée
                                            projectTableView.scrollTo(pos);
                                        }
                                    }

                                }
                            }
                        };
                        CoconFxUtils.runInFxThread(runnable, null);
                    }
                });

            // Main, visible and unit cells are given the shared store so their edits join the same
            // undo history.
            mainColumn.setCellFactory(column -> new ProjectPaneMainCell(coconModelChangesStore));

            visibleColumn.setCellFactory(
                new Callback<TreeTableColumn<Object, Boolean>, TreeTableCell<Object, Boolean>>() {
                    @Override
                    public TreeTableCell<Object, Boolean> call(TreeTableColumn<Object, Boolean> param) {
                        return new ProjectPaneVisibleCell();
                    }
                });

            // Rows that cannot be shown or hidden return a null value, which leaves their
            // visibility cell empty. Other rows bind directly to the item's visible property.
            visibleColumn.setCellValueFactory(
                cellDataFeatures -> {
                    ProjectTreeItem item = (ProjectTreeItem) cellDataFeatures.getValue();
                    if (item.canBeVisible()) {
                        return item.visibleProperty();
                    } else {
                        return null;
                    }
                });

            // Show Rs2e contributeur icon in treetable view
            contributeurColumn.setCellValueFactory(
                new Callback<TreeTableColumn.CellDataFeatures<Object, ImageView>, ObservableValue<ImageView>>() {
                    @Override
                    public ObservableValue<ImageView> call(TreeTableColumn.CellDataFeatures<Object, ImageView> param) {
                        // The contributor icon column shows an image only for items that have an
                        // RS2E contributor. Other rows get a null value and stay blank.
                        ProjectTreeItem projectTreeItem = (ProjectTreeItem) param.getValue();
                        if (projectTreeItem != null) {
                            E_Rs2e_contributeur contributeur = projectTreeItem.getRs2eContributeur();

                            if (contributeur != null) {
                                return new SimpleObjectProperty<ImageView>(contributeur.getImageView());
                            }
                        }
                        return null;
                    }
                });

            // Only grouping nodes by class and type show a count: the number of elements they
            // gather. A node with 12 elements shows "12"; all other rows stay blank.
            countColumn.setCellValueFactory(
                new Callback<TreeTableColumn.CellDataFeatures<Object, String>, ObservableValue<String>>() {
                    @Override
                    public ObservableValue<String> call(TreeTableColumn.CellDataFeatures<Object, String> param) {
                        ProjectTreeItem projectTreeItem = (ProjectTreeItem) param.getValue();
                        if (projectTreeItem != null) {
                            Object o = projectTreeItem.getValue();
                            if (o instanceof SpatialByClassAndTypeObjectNode) {
                                SpatialByClassAndTypeObjectNode node = (SpatialByClassAndTypeObjectNode) o;

                                return new ReadOnlyStringWrapper(node.getElements().size() + "");
                            }
                        }
                        return null;
                    }
                });

            unitListColumn.setCellFactory(
                new Callback<TreeTableColumn<Object, String>, TreeTableCell<Object, String>>() {
                    @Override
                    public TreeTableCell<Object, String> call(TreeTableColumn<Object, String> param) {
                        return new UnitListCell(coconModelChangesStore);
                    }
                });

            // Header button of the trailing new-variant column. Its menu is rebuilt each time it
            // shows or hides, and only while the main controller is available, so the proposed
            // letter and the model list are always current.
            ContextMenuButton newVariantColumnContextMenuButton = new ContextMenuButton("header-menu-button", false);

            newVariantColumnContextMenuButton.showingProperty().addListener(new ChangeListener<Boolean>() {
                @Override
                public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
                    if (CoconBimMainController.isAvailable(true)) {
                        fillNewVariantColumnContextMenuButton(newVariantColumn, newVariantColumnContextMenuButton);
                    }
                }
            });

            // Anchoring the button 2 px from the top right keeps it in the header corner whatever
            // the column width.
            AnchorPane anchorPane = new AnchorPane();
            anchorPane.getChildren().addAll(newVariantColumnContextMenuButton);
            AnchorPane.setRightAnchor(newVariantColumnContextMenuButton, 2d);
            AnchorPane.setTopAnchor(newVariantColumnContextMenuButton, 2d);
            newVariantColumn.setGraphic(anchorPane);

            // Row selection drives three things: the ancestors are expanded, pane listeners are
            // notified (also with null when the selection is cleared), and for model objects the
            // CAD selection is replaced.
            projectTableView.getSelectionModel()
            .selectedItemProperty()
            .addListener((ChangeListener<TreeItem<Object>>) (observable, oldValue, newValue) -> {
                ProjectTreeItem projectTreeItem = (ProjectTreeItem) newValue;

                expandTreeView(projectTreeItem);

                for (IProjectPaneListener projectPaneListener : projectPaneListeners) {
                    projectPaneListener.projectTreeItemSelected(projectTreeItem);
                }

                if (projectTreeItem != null) {
                    ApplicationModelNode applicationModelNode = projectTreeItem.getApplicationModelNode();
                    if (applicationModelNode != null) {
                        Object o = projectTreeItem.getValue();
                        // Only values that are model entities (ClassInterface) have CAD objects.
                        // The ClassInterface selection is cleared first, so the CAD view ends up
                        // showing just this object, or nothing when it has no CAD object.
                        if (o instanceof ClassInterface) {
                            CadObjectModel cadObjectModel = applicationModelNode.getCadObjectModel();
                            CadObject cadObject = cadObjectModel.getCadObject((ClassInterface) o);

                            SelectionModel selectionModel = applicationModelNode.getSelectionModel();
                            // The controller passes itself as the source of the clear and select
                            // calls on the selection model.
                            selectionModel.clearSelection(this, ClassInterface.class);
                            if (cadObject != null) {
                                selectionModel.select(this, cadObject);
                            }
                        }
                    }
                }

            });

            // While the tree tab is selected and no application root has been set, the object type
            // management tab is disabled. Selecting the tree tab after the root exists, or leaving
            // it, enables the tab again.
            treeTab.setOnSelectionChanged(e -> {
                if (treeTab.isSelected() && rootItem == null) {
                    objectTypeManagementTab.setDisable(true);
                } else {
                    objectTypeManagementTab.setDisable(false);
                }
            });

            // The object type management pane is given the active model and root each time its tab
            // is selected, so it reflects the model active at that moment.
            objectTypeManagementTab.setOnSelectionChanged(e -> {
                if (objectTypeManagementTab.isSelected() && CoconBimMainController.singleton().getActiveCoconModel() != null) {
                    objectTypeManagementPaneController.init_setContext(CoconBimMainController.singleton().getActiveCoconModel(), applicationModelRoot);
                }
            });
        }
        catch (Exception e) {
            System.out.println("Exception ProjectPaneController : intialiise:" + e);
        }
    }

    /**
     * Wires the undo and redo buttons to the changes store. Both start disabled. A store listener
     * keeps their enabled state in step with what can be undone or redone after every applied
     * change.
     */
    private void init_undoRedoManagement() {
        undoButton.setGraphic(new ImageView(Icons.UNDO));
        undoButton.setDisable(true);
        undoButton.addEventHandler(
            ActionEvent.ACTION,
            new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent event) {
                    coconModelChangesStore.cancelLastAppliedChange();
                }
            });

        Tooltip undoTooltip = new Tooltip();
        // The undo tooltip text is computed only when it is about to show. It formats the last
        // change's description into the localized pattern, or shows the "nothing to undo" text.
        undoTooltip.showingProperty()
        .addListener(
                     new ChangeListener<Boolean>() {

                         @Override
                         public void changed(ObservableValue<? extends Boolean> observable,
                                             Boolean oldValue,
                                             Boolean newValue) {
                             if (newValue) {
                                 if (coconModelChangesStore.canCancelLastAppliedChange()) {
                                     String description = coconModelChangesStore.getDescriptionOfLastAppliedChange();
                                     if (description != null) {
                                         undoTooltip.setText(
                                                             String.format(
                                                                           CoconResources.getString(
                                                                                                    "ProjectPane.undoButton.tooltip"),
                                                                           description));
                                     }
                                 } else {
                                     undoTooltip.setText(
                                                         CoconResources.getString(
                                                                                  "ProjectPane.undoButton.tooltip_noUpdate"));
                                 }
                             }
                         }
                     });
        undoButton.setTooltip(undoTooltip);

        redoButton.setGraphic(new ImageView(Icons.REDO));
        redoButton.setDisable(true);
        redoButton.addEventHandler(
            ActionEvent.ACTION,
            new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent event) {
                    coconModelChangesStore.reapplyLastCancelledChange();
                }
            });

        Tooltip redoTooltip = new Tooltip();
        // The redo tooltip is updated only when something can be redone and its description is
        // non-null. Otherwise it keeps whatever text it last had.
        redoTooltip.showingProperty()
        .addListener(
                     new ChangeListener<Boolean>() {

                         @Override
                         public void changed(ObservableValue<? extends Boolean> observable,
                                             Boolean oldValue,
                                             Boolean newValue) {
                             if (newValue && coconModelChangesStore.canReapplyLastCancelledChange()) {
                                 String description = coconModelChangesStore.getDescriptionOfLastCancelledChange();
                                 if (description != null) {
                                     redoTooltip.setText(
                                                         String.format(
                                                                       CoconResources.getString(
                                                                                                "ProjectPane.redoButton.tooltip"),
                                                                       description));
                                 }
                             }
                         }
                     });
        redoButton.setTooltip(redoTooltip);

        // Runs after each change the store applies and refreshes the undo/redo button state first.
        // Variant edits and service-instance changes then also need the table redrawn.
        coconModelChangesStore.addEditionListener(
            new ICoEditionListener() {

                @Override
                public void changeApplied(ICoEditionChange change) {
                    undoButton.setDisable(!coconModelChangesStore.canCancelLastAppliedChange());
                    redoButton.setDisable(!coconModelChangesStore.canReapplyLastCancelledChange());
                    // After a variant edit, the row of the affected model is found among the
                    // root's direct children, which are the per-model rows.
                    if (change instanceof ModifyVariantCoconModelChange) {
                        ModifyVariantCoconModelChange renameChange = (ModifyVariantCoconModelChange) change;
                        CoconModel coconModel = renameChange.getTargetObject();
                        ProjectTreeItem modelTreeItem = null;
                        for (TreeItem<Object>t : rootItem.getInternalChildren()) {
                            if (t.getValue() == coconModel) {
                                modelTreeItem = (ProjectTreeItem) t;
                                break;
                            }
                        }
                        if (modelTreeItem != null) {
                            // Setting null and then the same model forces a value change.
                            // Assigning the identical object would fire nothing, and the row would
                            // keep showing the old variant data.
                            modelTreeItem.setValue(null);
                            modelTreeItem.setValue(coconModel);
                        }
                    } else if (change instanceof CoServiceInstanceCreationEditionChange) {
                        projectTableView.refresh();
                    }
                }
            });
    }

    /**
     * Renames a service instance through the same undoable path as a full edit. Every other field
     * is passed as null, and null means "keep the current value".
     */
    public void modifyLabel(CoconModel coconModel, IfcModel ifcModel, ProjectTreeItem pti, String newLabel) {
        modifyProjectTreeItem(coconModel, ifcModel, pti, newLabel, null, null, null, null);
    }

    /**
     * Rebuilds a service instance with the given overrides and applies the result as one undoable
     * creation/edition change. Each argument left null keeps the current value. Only rows whose
     * value is a ServiceInstance are handled; any other value leaves the method without effect.
     */
    public void modifyProjectTreeItem(
        CoconModel coconModel,
        IfcModel ifcModel,
        ProjectTreeItem pti,
        String newLabel,
        String newComment,
        E_Rs2e_contributeur newContributeur,
        Map<Character, Float> newQtyMap,
        Map<Character, String> newApplicableTypeIdMap
    ) {

        Object object = pti.getValue();

        if (object instanceof ServiceInstance) {
            ServiceInstance serviceInstance = (ServiceInstance) object;
            if (newLabel != null) {
                serviceInstance.setLabel(newLabel);
            } else {
                newLabel = serviceInstance.getLabel();
            }
            // A new contributor is written straight onto the instance before the change is built,
            // so it is not part of the undoable change's own effect. Without one, the current
            // contributor is carried into the new data.
            if (newContributeur != null) {
                setRs2eContributeur(ifcModel, object, newContributeur);
            } else {
                newContributeur = serviceInstance.getRs2eContributeur();
            }
            String comment = null;
            if (newComment != null) {
                comment = newComment;
            } else {
                newComment = serviceInstance.getComnent();
            }

            // Quantities start from the original value of each variant's current measure. Non-null
            // entries of newQtyMap then override them. With variants A and B measuring 10 and 12,
            // and newQtyMap {B=15}, the map becomes {A=10, B=15}.
            Map<Character, IMxComputedMeasure> variantMeasureMap = pti.getVariantMeasureMap();

            Map<Character, Float> localQtyMap = new LinkedHashMap<>();
            for (Character variantLetter : pti.getVariantLetters()) {
                localQtyMap.put(variantLetter, variantMeasureMap.get(variantLetter).getOriginalValue());
                if (newQtyMap != null) {
                    Float qty = newQtyMap.get(variantLetter);
                    if (qty != null) {
                        localQtyMap.put(variantLetter, qty);
                    }
                }
            }

            // Type ids are built the same way: the id of the currently applicable type per
            // variant, replaced by any non-null id in newApplicableTypeIdMap. A variant with no
            // current type and no override has no entry and ends up with a null id.
            Map<Character, TypeSearchResult> liTypeApplicableMap = pti.getLiTypeApplicableMap();

            Map<Character, String> localLiTypeApplicableMap = new LinkedHashMap<>();

            for (Character variantLetter : pti.getVariantLetters()) {
                TypeSearchResult ifcElementOrType = liTypeApplicableMap.get(variantLetter);
                if (ifcElementOrType != null) {
                    localLiTypeApplicableMap.put(variantLetter, ifcElementOrType.getAssignableType().getUniqueId().getIdValue());
                }
                if (newApplicableTypeIdMap != null) {
                    String newApplicableId = newApplicableTypeIdMap.get(variantLetter);
                    if (newApplicableId != null) {
                        localLiTypeApplicableMap.put(variantLetter, newApplicableId);
                    }
                }
            }
            List<ServiceInstanceData> serviceInstanceCreationDataList = new ArrayList<>();

            String instanceUuid = serviceInstance.getInstanceUuid();
            String unit = serviceInstance.getStdUnit();

            // One creation record per variant letter. All records share the same label, comment,
            // contributor and quantity map, and differ only in the type id for their letter.
            for (Character variantLetter : pti.getVariantLetters()) {
                String idValue = localLiTypeApplicableMap.get(variantLetter);
                ServiceInstanceData creationData = new ServiceInstanceData(
                    serviceInstance.getServiceNomenclatureCode(),
                    newLabel,
                    instanceUuid,
                    unit,
                    newComment,
                    localQtyMap,
                    idValue,
                    newContributeur,
                    null,
                    null,
                    null,
                    null,
                    null);
                serviceInstanceCreationDataList.add(creationData);
            }
            // Going through the store is what makes the edit undoable and triggers the edition
            // listener. That listener refreshes the table for this kind of change.
            CoServiceInstanceCreationEditionChange creationEditionChange = new CoServiceInstanceCreationEditionChange(
                coconModelChangesStore,
                coconModel,
                pti.getSpatialNode(),
                serviceInstanceCreationDataList);
            coconModelChangesStore.applyChange(creationEditionChange);
            pti.forceRefresh(true);
        }
    }

    /**
     * IFC objects are updated by collecting XFC data changes and applying them together. Service
     * instances are set directly. Any other value is only reported on the console.
     */
    private void setRs2eContributeur(IfcModel ifcModel, Object object, E_Rs2e_contributeur contributeur) {
        if (object instanceof IfcObject) {
            IfcObject ifcObj = (IfcObject) object;
            List<IDataXfcModelChange> dataXfcModelChanges = new ArrayList<>();
            XfcObject.setRs2eContributeur(ifcObj, ifcModel, contributeur, dataXfcModelChanges);
            Xfc.applyDataXfcModelChanges(dataXfcModelChanges);
        }
        else if (object instanceof ServiceInstance) {
            ServiceInstance serviceInstance = (ServiceInstance) object;
            serviceInstance.setRs2eContributeur(contributeur);
        }
        else {
            System.out.println("ERROR setRs2eContributeur function not available for: " + object);
        }
    }

    /**
     * Fills the new-variant menu. With several opened models, each model gets a submenu named
     * after it; with one, the items go straight into the menu; with none, the menu stays empty.
     * Each entry proposes the letter after the greatest letter already having columns.
     */
    private void fillNewVariantColumnContextMenuButton(TreeTableColumn<Object, String> newVariantColumn, ContextMenuButton contextMenuButton) {
        contextMenuButton.getItems().clear();
        ObservableList<CoconModel> coconModels = applicationModelRoot.getOpenedCoconModels();
        Map<CoconModel, ObservableList<MenuItem>> menuItemsPerModel = new HashMap<>();
        if (coconModels.size() > 1) {

            for (CoconModel coconModel : coconModels) {
                Menu projectMenu = new Menu(coconModel.getName());
                contextMenuButton.getItems().add(projectMenu);
                ObservableList<MenuItem> menuItems = projectMenu.getItems();
                menuItemsPerModel.put(coconModel, menuItems);
            }
        } else if (coconModels.size() == 1) {
            menuItemsPerModel.put(coconModels.get(0), contextMenuButton.getItems());

        }

        for (Map.Entry<CoconModel, ObservableList<MenuItem>> entry : menuItemsPerModel.entrySet()) {
            CoconModel coconModel = entry.getKey();
            ObservableList<MenuItem> menuItems = entry.getValue();

            // The proposal is one past the greatest existing letter. With columns for A and C the
            // menu offers D, even though B is free.
            char newVariantLetter = getGreatestLetterInVariantColumns();
            newVariantLetter++;
            char newVariantLetterFinal = newVariantLetter;
            MenuItem menuItem =
                createAndAddMenuItem(
                    menuItems,
                    Icons.CREATE,
                    "ProjectPane.variantCell.menu.newVariant",
                    newVariantLetterFinal);
            // The chosen model and letter are captured per entry. The edit pane opens in NEW mode,
            // with the default symbol for that letter.
            menuItem.setOnAction(new EventHandler<ActionEvent>() {

                @Override
                public void handle(ActionEvent event) {

                    CoconFxUtils.showEditVariantPane(
                        coconModelChangesStore,
                        coconModel,
                        newVariantLetterFinal,
                        CoSymbol.getSymbol(newVariantLetterFinal),
                        VariantEditionType.NEW);
                }
            });
        }
    }

    /**
     * Builds a menu item labelled from a localized pattern filled with the given arguments, with
     * an optional icon. It adds the item to the given list and returns it so the caller can attach
     * the action.
     */
    private MenuItem createAndAddMenuItem(ObservableList<MenuItem> menuItems, Image image, String labelKey, Object... labelFormatingArgs) {
        String label = CoconResources.formatString(labelKey, labelFormatingArgs);
        ImageView imageView = image != null ? new ImageView(image) : null;
        MenuItem menuItem = new MenuItem(label, imageView);
        menuItems.add(menuItem);
        return menuItem;
    }

    /**
     * Recurses to the top first and then expands each non-leaf item on the way back down. The
     * whole path down to the item becomes open, the item itself included when it has children.
     */
    private void expandTreeView(ProjectTreeItem item){
        if (item != null) {
            expandTreeView((ProjectTreeItem)item.getParent());
            if (!item.isLeaf()){
                item.setExpanded(true);
            }

        }
    }

    /**
     * Installs the application root. A listener on the opened-model list keeps the tree rows,
     * per-model maps, model and selection listeners, and variant columns in step with models
     * opening and closing. The root item and its filter predicate binding are then created, and
     * the root is placed in the table. Exceptions are printed and the rest of the setup is
     * skipped.
     */
    public void setApplicationModelRoot(CoconBimApplicationModelRoot applicationModelRoot, boolean displayAlertMsg) {
        try {
            this.applicationModelRoot = applicationModelRoot;

            applicationModelRoot.getOpenedCoconModels()
            .addListener(
                         new ListChangeListener<CoconModel>() {
                             @Override
                             public void onChanged(ListChangeListener.Change<? extends CoconModel> c) {
                                 // One notification can hold several change ranges, so each is
                                 // handled in turn. Column synchronisation and default selection
                                 // run after every range.
                                 while (c.next()) {

                                     if (c.wasPermutated()) {
                                         System.out.println("DEBUG - c.wasPermutated()");
                                     }
                                     if (c.wasUpdated()) {
                                         System.out.println("DEBUG - c.wasUpdated()");
                                     }

                                     ObservableList<TreeItem<Object>> rootItemInternalChildren = rootItem.getInternalChildren();

                                     if (c.wasAdded()) {
                                         for (CoconModel addedCoconModel : c.getAddedSubList()) {
                                             ProjectTreeItem addedTreeItem = new ProjectTreeItem(addedCoconModel, addedCoconModel);
                                             ObservableList<TreeItem<Object>>internalChildren = rootItem.getInternalChildren();
                                             if (rootItem != null && addedTreeItem != null && internalChildren != null) {
                                                 // Each added model is listened to for variant
                                                 // events, gets its own object-to-item map filled
                                                 // from its full unfiltered subtree, and is appended
                                                 // as a top-level row.
                                                 addedCoconModel.addCoconModelListener(ProjectPaneController.this);
                                                 Map<Object,
                                                 ProjectTreeItem>newMap
                                                 = new HashMap<>();
                                                 itemsMapOfMaps.put(addedCoconModel, newMap);
                                                 fillMapLoop(newMap, addedTreeItem);

                                                 internalChildren.add(addedTreeItem);

                                                 if (rootItemInternalChildren.size() <= 0 && addedTreeItem != null) {
                                                     rootItemInternalChildren.add(addedTreeItem);
                                                 }

                                                 // TODO : mecanisme pour remplir les cases
                                                 ApplicationModelNode node = addedCoconModel.getApplicationModelNode();
                                                 SelectionModel selectionModel = node.getSelectionModel();
                                                 // Selections made in this model's CAD view come back
                                                 // to objectsSelected, which mirrors them into the
                                                 // table.
                                                 selectionModel.addSelectionModelListener(ClassInterface.class,
                                                                                          ProjectPaneController.this);

                                                 // Base-quantity coverage is totalled across IFC
                                                 // classes. With walls at 2 of 10 not computed and
                                                 // slabs at 0 of 5, the totals are 2 missing out of
                                                 // 15 and 13 available, and a line "2/10 … (class
                                                 // name)" is listed for walls only.
                                                 Map<String, CoconModel.InnerMeasureCount> measureCountMap = addedCoconModel.getMeasureCountElementMap();

                                                 int notComputedAllTypes = 0;
                                                 int totalAllTypes = 0;
                                                 int availableMeasuresElementsCount = 0;

                                                 String missingMeasuresElementsCounts = "";

                                                 for (Map.Entry<String, CoconModel.InnerMeasureCount> entry : measureCountMap.entrySet()) {
                                                     String className = entry.getKey();
                                                     CoconModel.InnerMeasureCount measureCount = entry.getValue();

                                                     if (measureCount.notComputed > 0) {
                                                         String classPluralName = CoconResources.getPluralForIfcClass(className);

                                                         missingMeasuresElementsCounts += measureCount.notComputed + "/" + measureCount.total + " \t" + classPluralName + " \t(" + className + ")\n";

                                                         notComputedAllTypes += measureCount.notComputed;
                                                         totalAllTypes += measureCount.total;
                                                         availableMeasuresElementsCount += (measureCount.total - measureCount.notComputed);
                                                     } else {
                                                         totalAllTypes += measureCount.total;
                                                         availableMeasuresElementsCount += measureCount.total;
                                                     }
                                                 }

                                                 // When asked for, one modal dialog is shown per
                                                 // added model. A total of zero elements gives the
                                                 // "no base quantities" message. Otherwise any
                                                 // missing quantities give the count summary plus the
                                                 // per-class lines.
                                                 if (displayAlertMsg && totalAllTypes == 0) {
                                                     String title = CoconResources.getString("MeasureCountPane.title");
                                                     String msg = CoconResources.formatString("MeasureCountPane.msg.noBaseQuantities");
                                                     JOptionPane.showConfirmDialog(CoconBimMainController.singleton().getSwingMainFrame(), msg, title, JOptionPane.DEFAULT_OPTION);
                                                 } else if (displayAlertMsg && notComputedAllTypes > 0) {

                                                     String title = CoconResources.getString("MeasureCountPane.title");
                                                     String msg = CoconResources.formatString("MeasureCountPane.msg.availableMeasuresElementsCount", availableMeasuresElementsCount);
                                                     msg += "\n" + CoconResources.formatString("MeasureCountPane.msg.missingSomeBaseQuantities", notComputedAllTypes, totalAllTypes);
                                                     msg += "\n" + missingMeasuresElementsCounts;
                                                     JOptionPane
                                                     .showConfirmDialog(CoconBimMainController.singleton().getSwingMainFrame(), msg, title, JOptionPane.DEFAULT_OPTION);

                                                     // The elements lacking base quantities are also
                                                     // printed to the console, one per line with global
                                                     // id, class, name and plural class label.
                                                     System.out.println("Liste des élements sans quantités de base");
                                                     List<IfcElement> elementWithoutMeasureList = addedCoconModel.getElementWithoutMeasureList();

                                                     String elementWithoutMeasureMsg = "";
                                                     for (IfcElement elt : elementWithoutMeasureList) {
                                                         String label = "";
                                                         if (elt.getName() != null) {
                                                             label = elt.getName().getDecodedValue();
                                                         }
                                                         String uuid = elt.getGlobalId().getDecodedValue();
                                                         String className = elt.getClassName();
                                                         String pluralName = "";
                                                         // Class names starting with "Ifc" take their plural
                                                         // label from the IFC class table; other names use
                                                         // the project-node table.
                                                         if (className.startsWith("Ifc")) {
                                                             pluralName = CoconResources.getPluralForIfcClass(className);
                                                         } else {
                                                             pluralName = CoconResources.getPluralForAbstractCoconProjectNodeClassName(className);
                                                         }

                                                         elementWithoutMeasureMsg += "\n" + uuid + "\t" + className + "\t" + label + "\t" + pluralName;
                                                     }
                                                     System.out.println(elementWithoutMeasureMsg);
                                                 }
                                             }
                                         }
                                     }
                                     // Removal looks for the top-level row whose value is the
                                     // removed model. It drops that row, the model's object map
                                     // and its selection listener, after detaching the model
                                     // listener.
                                     if (c.wasRemoved()) {
                                         for (CoconModel removedCoconModel : c.getRemoved()) {
                                             removedCoconModel.removeCoconModelListener(ProjectPaneController.this);

                                             // The children are copied to an array first because
                                             // rows are removed from the live list while looping
                                             // over it.
                                             Object[] childrenArray = rootItemInternalChildren.toArray();
                                             for (int i = 0; i < childrenArray.length; i++) {
                                                 ProjectTreeItem projectTreeItem = (ProjectTreeItem) childrenArray[i];
                                                 if (projectTreeItem != null) {
                                                     if (projectTreeItem.getValue() == removedCoconModel) {
                                                         rootItemInternalChildren.remove(projectTreeItem);
                                                         itemsMapOfMaps.remove(removedCoconModel);
                                                         // TODO : mecanisme pour enlever cases
                                                         ApplicationModelNode node = removedCoconModel.getApplicationModelNode();
                                                         SelectionModel selectionModel = node.getSelectionModel();
                                                         selectionModel.removeSelectionModelListener(ClassInterface.class,
                                                                                                     ProjectPaneController.this);
                                                     }
                                                 }
                                             }
                                         }
                                         // Filtered item state held by the filter manager is
                                         // released after removals, since some of those items may
                                         // belong to the removed model.
                                         projectPaneFilterManager.releaseAllFilteredItems();
                                     }

                                     synchronizeVariantColumns();

                                     // Select default view if no view is selected
                                     if (CoconBimMainController.singleton().getActiveCoconModel() == null && projectTableView.getSelectionModel().isEmpty()
                                             && !rootItem.getInternalChildren().isEmpty()) {
                                         // When no model is active and nothing is selected, the
                                         // first model row is selected. That in turn pushes the
                                         // selection to listeners and to the CAD view.
                                         projectTableView.getSelectionModel().select(rootItem.getInternalChildren().get(0));
                                     }
                                 }
                             }

                             // Walks the item and all unfiltered descendants, so objects hidden by
                             // the current filter still map to their rows. Spatial nodes are
                             // registered twice: under the node and under its spatial structure
                             // element, so a CAD selection of either finds the row.
                             private void fillMapLoop(Map<Object, ProjectTreeItem>newMap, ProjectTreeItem projectTreeItem) {
                                 Object o = projectTreeItem.getValue();
                                 newMap.put(o, projectTreeItem);
                                 if (o instanceof SpatialNode) {
                                     o = ((SpatialNode) o).getSpatialStructureElement();
                                     newMap.put(o, projectTreeItem);
                                 }
                                 for(TreeItem<Object> child : projectTreeItem.getUnfilteredChildren()) {
                                     fillMapLoop(newMap, (ProjectTreeItem) child);
                                 }
                             }
                         });

            // The root wraps the application model root and has no application model node. Its
            // children are added only through the opened-model listener above.
            rootItem = new ProjectTreeItem(applicationModelRoot, null);

            // The predicate is recomputed each time the filter trigger property fires. Filter
            // recording starts before the new predicate is built. When filtering is off, held
            // items are released and the predicate becomes null.
            rootItem.predicateProperty()
                    .bind(
                          Bindings.createObjectBinding(
                                                       new Callable<TreeItemPredicate<Object>>() {
                                                           @Override
                                                           public TreeItemPredicate<Object> call() throws Exception {
                                                               projectPaneFilterManager.startsRecordingFilteringState();
                                                               if (!projectPaneFilterManager.isFilteringActivated()) {
                                                                   projectPaneFilterManager.releaseAllFilteredItems();
                                                                   return null;
                                                               }

                                                               return new TreeItemPredicate<Object>() {
                                                                   @Override
                                                                   public boolean test(TreeItem<Object> parent, Object object) {
                                                                       return projectPaneFilterManager.processFiltering(parent, object);
                                                                   }
                                                               };
                                                           }
                                                       },
                                                       projectPaneFilterManager.filterTriggerProperty));
            // Recording stops once the new predicate has been set. The start in the binding and
            // this stop in the listener bracket each re-filtering.
            rootItem.predicateProperty()
                    .addListener(
                                 new ChangeListener<TreeItemPredicate<Object>>() {
                                     @Override
                                     public void changed(ObservableValue<? extends TreeItemPredicate<Object>> observable,
                                                         TreeItemPredicate<Object> oldValue,
                                                         TreeItemPredicate<Object> newValue) {
                                         projectPaneFilterManager.stopsRecordingFilteringState();
                                     }
                                 });

            projectTableView.setRoot(rootItem);
        }
        catch (Exception e) {
            System.out.println("Exception - ProjectPaneController setApplicationModelRoot: " + e);
            e.printStackTrace();
        }

    }

    /**
     * Makes the variant columns match the union of variant letters over all opened models. Columns
     * of letters no longer used are removed, and columns are created for new letters at their
     * sorted place. The work runs later on the FX thread, so callers from model events or list
     * changes don't touch the table directly.
     */
    private void synchronizeVariantColumns() {
        // Calcul ensemble des variantes
        // ToDo :  ajouter un listener sur les modeles ifc et réactiver la synchronisation

        Platform.runLater(new Runnable() {
            @Override
            public void run() {
                // A letter used by any opened model keeps its column. With one model using A, B
                // and another using A, C, the columns are A, B and C.
                Set<Character> variantLettersForOpenedModels = new HashSet<>();

                for (CoconModel coconModel : applicationModelRoot.getOpenedCoconModels()) {
                    variantLettersForOpenedModels.addAll(coconModel.getVariantLetters());
                }

                // The cached preferred indicator is refreshed here so new preference-indicator
                // cells are created with the current one.
                prefIndicList = LcaCoconIndicator.getSingleIndicAsList(CoconBimMainController.singleton().getPrefIndicator().get());
                prefIndicCode = CoconBimMainController.singleton().getPrefIndicator().get().getIndicatorCode();
                try {
                    // The key set is copied because entries are removed from the map inside the
                    // loop.
                    for (Character letterForColumn : new ArrayList<>(variantAndMeasureColumnsMap.keySet())) {
                        if (!variantLettersForOpenedModels.contains(letterForColumn)) {
                            InnerVariantAndMeasureColumns variantAndMeasureColumns = variantAndMeasureColumnsMap.remove(letterForColumn);

                            if (variantAndMeasureColumns != null) {
                                TreeTableColumn<Object, ILiAssignableType> removedAssignmentColumn = variantAndMeasureColumns.assignmentColumn;
                                TreeTableColumn<Object, String> removedVariantColumn = variantAndMeasureColumns.variantColumn;
                                if (projectTableView.getColumns() != null && projectTableView.getColumns().size() > 0) {
                                    // The entry is dropped from the map whatever happens. The
                                    // header column, which holds the three sub-columns, is removed
                                    // from the table only if the table still contains it. A failed
                                    // removal is printed without stopping the loop.
                                    if (removedAssignmentColumn != null && projectTableView.getColumns().contains(removedVariantColumn)) {
                                        try {
                                            projectTableView.getColumns().remove(removedVariantColumn);
                                        } catch (Exception e) {
                                            System.out.println("Echec projectTableView.getColumns().remove:" + removedVariantColumn);
                                        }

                                    }
                                }
                            }


                        }
                    }
                } catch (Exception e) {
                    System.out.println("Exception - ProjectPaneController - Plantage columns for variants not existing further are removed: \n" + e);
                }

                // faut il que la mesure soit au meme endroit dans la bonne variante??
                Set<Character> remainingLetters = variantAndMeasureColumnsMap.keySet();

                // Letters already in the map keep their existing columns untouched. Only missing
                // letters get a new column group.
                for (Character letter : variantLettersForOpenedModels) {

                    if (!remainingLetters.contains(letter)) {
                        // Aucune mesure n'est associée à cette lettre on créééér une nouvelle colonne
                        TreeTableColumn<Object, String> variantColumn = new TreeTableColumn<>();
                        // Assignment sub-column: shows and edits the type assigned for this
                        // letter. Its user data letter is what copy, paste and delete read, and
                        // the header menu finds its letter by matching this column.
                        TreeTableColumn<Object, ILiAssignableType> assignmentColumn = new TreeTableColumn<>();
                        assignmentColumn.setMinWidth(110d);
                        assignmentColumn.setPrefWidth(150d);
                        assignmentColumn.setEditable(false);
                        assignmentColumn.setSortable(false);
                        assignmentColumn.setUserData(letter);
                        assignmentColumn.setCellFactory(new Callback<TreeTableColumn<Object, ILiAssignableType>, TreeTableCell<Object, ILiAssignableType>>() {
                            @Override
                            public TreeTableCell<Object, ILiAssignableType> call(TreeTableColumn<Object, ILiAssignableType> param) {
                                return new ProjectPaneVariantCell(coconModelChangesStore, letter);
                            }
                        });
                        AnchorPane headerPane = new AnchorPane();
                        Label headerLabel = new Label(CoconResources.getString("ProjectPane.assignmentColumn.title"));
                        headerPane.getChildren().addAll(headerLabel);
                        AnchorPane.setLeftAnchor(headerLabel, 0d);
                        AnchorPane.setRightAnchor(headerLabel, 0d);
                        assignmentColumn.setGraphic(headerPane);

                        // The header menu is rebuilt on each show or hide. Rename, delete and
                        // create entries therefore reflect the variants that currently exist in
                        // each model.
                        ContextMenuButton headerContextMenuButton = new ContextMenuButton("header-menu-button", false);
                        headerContextMenuButton.showingProperty().addListener(new ChangeListener<Boolean>() {
                            @Override
                            public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
                                fillExistingVariantColumnContextMenuButton(assignmentColumn, headerContextMenuButton);
                            }
                        });

                        // The header box is reused per letter and emptied, so a recreated column
                        // doesn't stack old children.
                        HBox variantHBox = variantColumnHeaderHboxMap.get(letter);
                        if (variantHBox == null) {
                            variantHBox = new HBox();
                            variantColumnHeaderHboxMap.put(letter, variantHBox);
                        }
                        variantHBox.getChildren().clear();

                        Label label = new Label(CoconResources.formatString("ProjectPane.variantColumn.title", letter));

                        ObservableList<CoconModel> coconModels = applicationModelRoot.getOpenedCoconModels();

                        ImageView imageView = null;
                        // The header symbol comes from the last model in the opened list; each
                        // loop pass replaces the image built by the previous one.
                        for (CoconModel coconModel : coconModels) {
                            imageView = new ImageView(coconModel.getSymbolForLetter(letter).getImage());
                        }
                        // The child order label, image, button is relied upon by the variant
                        // edition listener, which replaces the child at index 1.
                        variantHBox.getChildren()
                        .addAll(
                            label,
                            imageView,
                            headerContextMenuButton);
                        HBox.setHgrow(label, Priority.ALWAYS);
                        variantHBox.setAlignment(Pos.CENTER);
                        variantHBox.setFillHeight(true);
                        HBox.setMargin(label, new Insets(5d, 5d, 5d, 5d));
                        HBox.setMargin(imageView, new Insets(5d, 5d, 5d, 5d));
                        HBox.setMargin(headerContextMenuButton, new Insets(5d, 5d, 5d, 5d));

                        variantColumn.setGraphic(variantHBox);

                        // Measure sub-column: narrow, 55 to 150 px, rendering this letter's
                        // measure through a ProjectPaneMeasureCell.
                        TreeTableColumn<Object, String> measureColumn = new TreeTableColumn<>();
                        measureColumn.setMinWidth(55d);
                        measureColumn.setPrefWidth(55d);
                        measureColumn.setMaxWidth(150d);
                        measureColumn.setEditable(false);
                        measureColumn.setSortable(false);
                        measureColumn.setUserData(letter);
                        measureColumn.setText(CoconResources.getString("ProjectPane.measureColumn.title"));
                        measureColumn.setCellFactory(new Callback<TreeTableColumn<Object, String>, TreeTableCell<Object, String>>() {
                            @Override
                            public TreeTableCell<Object, String> call(TreeTableColumn<Object, String> param) {
                                return new ProjectPaneMeasureCell(coconModelChangesStore, letter);
                            }
                        });

                        // Preference-indicator sub-column. Its header is a combo box listing the
                        // available indicators, which sets the application-wide preferred
                        // indicator.
                        TreeTableColumn<Object, String> prefIndicColumn = new TreeTableColumn<>();
                        prefIndicColumn.setMinWidth(55d);
                        prefIndicColumn.setPrefWidth(100d);
                        prefIndicColumn.setEditable(false);
                        prefIndicColumn.setSortable(false);
                        prefIndicColumn.setUserData(letter);

                        ComboBox<LcaCoconIndicator> prefIndicComboBox = new ComboBox<>();
                        prefIndicComboBox.setTooltip(new Tooltip(
                            CoconBimMainController.singleton().getPrefIndicator().get().getFullLabelWithUnit()));
                        ObservableList<LcaCoconIndicator> indicatorsList
                        = FXCollections.observableArrayList(LcaCoconIndicator.getRs2eAllIndicsAndCbBio());
                        prefIndicComboBox.setItems(indicatorsList);
                        // Each combo follows the global preferred indicator, so a change made from
                        // one variant header is shown in all of them.
                        CoconBimMainController.singleton().getPrefIndicator().addListener(new ChangeListener<Object>() {
                            @Override
                            public void changed(ObservableValue observable, Object oldValue, Object newValue) {
                                prefIndicComboBox.getSelectionModel()
                                .select(
                                    CoconBimMainController.singleton().getPrefIndicator().get());

                            }
                        });
                        prefIndicComboBox.getSelectionModel()
                        .select(
                            CoconBimMainController.singleton().getPrefIndicator().get());

                        // Define rendering of the list of values in ComboBox drop down.
                        prefIndicComboBox.setConverter(
                            new StringConverter<LcaCoconIndicator>() {

                                // Items are shown by their short label with unit. fromString
                                // returns null because the combo box is not editable.
                                @Override
                                public String toString(LcaCoconIndicator type) {
                                    if (type == null) {
                                        return null;
                                    } else {
                                        return type.getShortLabelWithUnit(" ");
                                    }
                                }

                                @Override
                                public LcaCoconIndicator fromString(String personString) {
                                    return null; // No conversion fromString needed.
                                }
                            });
                        // Choosing an indicator stores it globally, updates the tooltip and the
                        // cached list and code, then refreshes the table. The refresh recreates
                        // the cells, so the factory hands them the new indicator.
                        prefIndicComboBox.setOnAction(
                            event -> {
                                CoconBimMainController.singleton().setPrefIndicator(prefIndicComboBox.getSelectionModel().getSelectedItem());
                                prefIndicComboBox.setTooltip(new Tooltip(
                                    CoconBimMainController.singleton().getPrefIndicator().get().getFullLabelWithUnit()));
                                prefIndicList = LcaCoconIndicator.getSingleIndicAsList(prefIndicComboBox.getSelectionModel().getSelectedItem());
                                prefIndicCode = prefIndicComboBox.getSelectionModel().getSelectedItem().getIndicatorCode();
                                projectTableView.refresh();
                            });

                        prefIndicColumn.setGraphic(prefIndicComboBox);

                        prefIndicColumn.setCellFactory(new Callback<TreeTableColumn<Object, String>, TreeTableCell<Object, String>>() {
                            @Override
                            public TreeTableCell<Object, String> call(TreeTableColumn<Object, String> param) {
                                // The factory reads the cached fields each time it creates a cell.
                                // Cells built after a refresh get the indicator current at that
                                // moment.
                                return new ProjectPanePrefIndicCell(coconModelChangesStore, letter, prefIndicList, prefIndicCode);
                            }
                        });

                        // Only the measure, assignment and header columns are recorded. The
                        // preference-indicator sub-column is reached only through its header
                        // column.
                        InnerVariantAndMeasureColumns variantAndMeasureColumns = new InnerVariantAndMeasureColumns();
                        variantAndMeasureColumns.variantLetter = letter;
                        variantAndMeasureColumns.measureColumn = measureColumn;
                        variantAndMeasureColumns.assignmentColumn = assignmentColumn;
                        variantAndMeasureColumns.variantColumn = variantColumn;

                        // The letter is recorded before its position is computed. The position
                        // search only considers letters greater than the new one, so the new entry
                        // itself does not affect the result.
                        variantAndMeasureColumnsMap.put(letter, variantAndMeasureColumns);

                        int insertionPos = getInsertionPosForNewVariantColumn(letter);

                        // The three sub-columns sit under one variant header. Inserting that
                        // header keeps the table's variant groups in letter order.
                        variantColumn.getColumns().addAll(measureColumn, assignmentColumn, prefIndicColumn);
                        projectTableView.getColumns().add(insertionPos, variantColumn);
                    }
                }

            }
        });

    }

    /**
     * Fills a variant header's menu per model: rename and delete when the model has a variant for
     * this letter (delete never for the A variant), create when it does not. It also registers,
     * once per model, the listener that updates this header after variant edits.
     */
    private void fillExistingVariantColumnContextMenuButton(TreeTableColumn<Object, ILiAssignableType> variantColumn, ContextMenuButton contextMenuButton) {
        // Rename, delete or create the variant of this column
        contextMenuButton.getItems().clear();
        // A column whose letter is no longer in the map, for example one removed meanwhile, leaves
        // the menu empty.
        Character variantLetter = getLetterForVariantColumn(variantColumn);
        if (variantLetter == null) {
            return;
        }
        ObservableList<CoconModel> coconModels = applicationModelRoot.getOpenedCoconModels();
        Map<CoconModel, ObservableList<MenuItem>> menuItemsPerModel = new HashMap<>();
        // Same layout as the new-variant menu: a submenu per model when several are opened, direct
        // items for a single model.
        if (coconModels.size() > 1) {
            for (CoconModel coconModel : coconModels) {
                Menu projectMenu = new Menu(coconModel.getName());
                contextMenuButton.getItems().add(projectMenu);
                ObservableList<MenuItem> menuItems = projectMenu.getItems();
                menuItemsPerModel.put(coconModel, menuItems);
            }
        } else if (coconModels.size() == 1) {
            menuItemsPerModel.put(coconModels.get(0), contextMenuButton.getItems());
        }

        for (Map.Entry<CoconModel, ObservableList<MenuItem>> entry : menuItemsPerModel.entrySet()) {
            CoconModel coconModel = entry.getKey();
            ObservableList<MenuItem> menuItems = entry.getValue();

            CoProjectVariant projectVariant = coconModel.getProjectVariantForLetter(variantLetter);
            if (projectVariant != null) {
                MenuItem renameMenuItem =
                    createAndAddMenuItem(
                        menuItems,
                        null,
                        "ProjectPane.variantCell.menu.modifyVariant",
                        variantLetter,
                        projectVariant.getLabel());
                renameMenuItem.setOnAction(new EventHandler<ActionEvent>() {

                    @Override
                    public void handle(ActionEvent event) {
                        handle_modifyVariant(coconModelChangesStore, coconModel, projectVariant);
                    }
                });
            }
            // The A variant can be renamed but never deleted from this menu.
            if (projectVariant != null && !variantLetter.equals(CoConstants.A_VARIANT)) {
                MenuItem deleteMenuItem =
                    createAndAddMenuItem(
                        menuItems,
                        Icons.DELETE,
                        "ProjectPane.variantCell.menu.deleteVariant",
                        variantLetter,
                        projectVariant.getLabel());
                deleteMenuItem.setOnAction(new EventHandler<ActionEvent>() {

                    @Override
                    public void handle(ActionEvent event) {
                        handle_deleteVariant(coconModelChangesStore, coconModel, projectVariant);
                    }
                });
            }
            if (projectVariant == null) {
                MenuItem deleteMenuItem =
                    createAndAddMenuItem(
                        menuItems,
                        Icons.CREATE,
                        "ProjectPane.variantCell.menu.createVariant",
                        variantLetter);
                deleteMenuItem.setOnAction(new EventHandler<ActionEvent>() {

                    @Override
                    public void handle(ActionEvent event) {
                        handle_createVariant(coconModelChangesStore, coconModel, variantLetter);
                    }
                });
            }

            // The set's add returns true only the first time, so each model registers exactly one
            // header listener even though this menu is rebuilt on every show.
            if (editionListenerModels.add(coconModel)) {
            coconModelChangesStore.addEditionListener(new ICoEditionListener() {

                @Override
                public void changeApplied(ICoEditionChange change) {
                    if (change instanceof ModifyVariantCoconModelChange) {
                        Character letter = ((ModifyVariantCoconModelChange) change).getProjectVariantToRename().getLetter();
                        HBox variantHBox = variantColumnHeaderHboxMap.get(letter);
                        if (variantHBox != null) {
                            // After a variant edit the symbol image, child 1 of the header box, is
                            // replaced with the model's current symbol for that letter. The table
                            // is then refreshed.
                            variantHBox.getChildren().remove(1);
                            ImageView imageView = new ImageView(coconModel.getSymbolForLetter(letter).getImage());
                            HBox.setMargin(imageView, new Insets(5d, 5d, 5d, 5d));
                            variantHBox.getChildren().add(1, imageView);
                            projectTableView.refresh();
                        }
                    } else if (change instanceof RemoveVariantCoconModelChange) {
                        // A removed variant's header box is forgotten, so a later variant with the
                        // same letter gets a fresh one.
                        variantColumnHeaderHboxMap.remove(((RemoveVariantCoconModelChange) change).getProjectVariantToRemove().getLetter());
                    } else if (change instanceof CoServiceInstanceCreationEditionChange) {
                        projectTableView.refresh();
                    }
                }
            });
            }
        }
    }

    /**
     * Opens the variant edit pane in RENAME mode with the variant's current letter and symbol. The
     * pane applies its own change through the given store.
     */
    private void handle_modifyVariant(CoconModelChangesStore coconModelChangesStore, CoconModel coconModel, CoProjectVariant projectVariant) {
        CoconFxUtils.showEditVariantPane(
            coconModelChangesStore,
            coconModel,
            projectVariant.getLetter(),
            projectVariant.getSymbol(),
            VariantEditionType.RENAME);
    }

    /**
     * Deletion needs no dialog and is applied right away as an undoable change. The resulting
     * variant event then removes the column if no opened model still uses the letter.
     */
    private void handle_deleteVariant(CoconModelChangesStore coconModelChangesStore, CoconModel coconModel, CoProjectVariant projectVariant) {
        RemoveVariantCoconModelChange modelChange = new RemoveVariantCoconModelChange(coconModelChangesStore, coconModel, projectVariant);
        coconModelChangesStore.applyChange(modelChange);
    }

    /**
     * Opens the variant edit pane in NEW mode for the column's letter, with that letter's default
     * symbol.
     */
    private void handle_createVariant(CoconModelChangesStore coconModelChangesStore, CoconModel coconModel, char variantLetter) {
        CoconFxUtils.showEditVariantPane(
            coconModelChangesStore,
            coconModel,
            variantLetter,
            CoSymbol.getSymbol(variantLetter),
            VariantEditionType.NEW);
    }

    /**
     * Returns the table index where a new variant header goes: just before the column of the
     * smallest existing letter greater than the new one. With A and D present, a new B goes before
     * D. Without a greater letter it goes before the trailing new-variant column.
     */
    private int getInsertionPosForNewVariantColumn(Character newLetter) {
        Character nextLetter = null;
        for (Character letter : variantAndMeasureColumnsMap.keySet()) {
            if (letter.compareTo(newLetter) > 0) {
                if (nextLetter == null) {
                    nextLetter = letter;
                } else if (letter.compareTo(nextLetter) < 0) {
                    nextLetter = letter;
                }
            }
        }

        if (nextLetter != null) {
            InnerVariantAndMeasureColumns nextVariantAndMeasureColumns = variantAndMeasureColumnsMap.get(nextLetter);
            return projectTableView.getColumns().indexOf(nextVariantAndMeasureColumns.variantColumn);
        } else {
            return projectTableView.getColumns().indexOf(newVariantColumn);
        }
    }

    /**
     * Scans every letter with columns and keeps the largest by character order.
     */
    public char getGreatestLetterInVariantColumns() {
        Character greatestLetter = null;
        for (Character letter : variantAndMeasureColumnsMap.keySet()) {
            if (greatestLetter == null) {
                greatestLetter = letter;
            } else if (letter.compareTo(greatestLetter) > 0) {
                greatestLetter = letter;
            }
        }
        return greatestLetter;
    }

    /**
     * Finds a letter by identity of its assignment sub-column, the column the header menu is
     * attached to.
     */
    private Character getLetterForVariantColumn(TreeTableColumn<Object, ILiAssignableType> variantColumn) {
        for (Map.Entry<Character, InnerVariantAndMeasureColumns> entry : variantAndMeasureColumnsMap.entrySet()) {
            if (variantColumn.equals(entry.getValue().assignmentColumn)) {
                return entry.getKey();
            }
        }
        return null;
    }

    /**
     * Shows or hides the stored columns of one letter. An unknown letter is ignored.
     */
    public void setVariantColumVisible(Character variantLetter, boolean value) {
        InnerVariantAndMeasureColumns variantAndMeasureColumn = variantAndMeasureColumnsMap.get(variantLetter);
        if (variantAndMeasureColumn != null) {
            variantAndMeasureColumn.measureColumn.setVisible(value);
            variantAndMeasureColumn.variantColumn.setVisible(value);
            variantAndMeasureColumn.assignmentColumn.setVisible(value);
        }
    }

    /**
     * Only variant changes matter here. They rebuild the variant columns and ask the building
     * pane, if one exists, to resynchronise its own display.
     */
    @Override
    public void eventOccured(ICoconModelEvent coconModelEvent) {
        if (ECoconModelEventType.VARIANTS_CHANGED.equals(coconModelEvent.getEventType())) {
            synchronizeVariantColumns();
            // ToDo : faire un observableList des buildingPaneController dans coconFXController

            BuildingPaneController buildingPaneController = CoconBimMainController.singleton().getBuildingPaneController();
            if (buildingPaneController != null) {
                buildingPaneController.synchronizeGui();
            }
        }
    }

    /**
     * Listeners are told of every selected item, including null when the selection is cleared.
     */
    public void addProjectPaneListener(IProjectPaneListener projectPaneListener) {
        projectPaneListeners.add(projectPaneListener);
    }

    /**
     * Mirrors a CAD selection into the table on the FX thread. The table selection is always
     * cleared first; then, if objects were selected, only the first of them is looked up in each
     * model's map and its row is selected.
     */
    @Override
    public void objectsSelected(Collection<Object> objects, boolean isSelected) {
        Platform.runLater(new Runnable() {
            @Override
            public void run() {
                TreeTableView.TreeTableViewSelectionModel<Object> selectionModel = projectTableView.getSelectionModel();

                if (projectTableView == null || selectionModel == null) {
                    return;
                }

                if (!selectionModel.isEmpty()) {
                    selectionModel.clearSelection();
                }

                if (!isSelected || objects.isEmpty()) {
                    return;
                }

                Object firstObject = objects.iterator().next();

                if (firstObject instanceof ClassInterface) {
                    // Every model's map is checked, so the same object shown in several opened
                    // models selects each of its rows.
                    for (Map.Entry<CoconModel, Map<Object, ProjectTreeItem>> entry : itemsMapOfMaps.entrySet()) {
                        ProjectTreeItem projectTreeItem = entry.getValue().get(firstObject);
                        if (projectTreeItem != null) {
                            selectionModel.select(projectTreeItem);
                        }
                    }
                }
            }
        });
    }

    /**
     * Selects every item whose global id is in the given collection. The search starts from the
     * parent of the main controller's root project item and walks all of its descendants. Nothing
     * happens when that item or its parent is missing.
     */
    public void selectFromUuids(Collection<String> uuids) {
        ProjectTreeItem rootProjetcTreeItem = CoconBimMainController.singleton().getRootProjectTreeItem();
        if (rootProjetcTreeItem == null || rootProjetcTreeItem.getParent() == null) {
            return;
        }
        ProjectTreeItem rootPti = (ProjectTreeItem) rootProjetcTreeItem.getParent();

        projectTableView.getSelectionModel().clearSelection();
        // FIXME remplacer les iterateurs par les map (objetsVSpti..)
        List<ProjectTreeItem> ptis = rootPti.getAllDescendantItems();
        // Each descendant is compared against every id. For n items and m ids that is n×m string
        // comparisons.
        for (ProjectTreeItem pti : ptis) {
            String ptiUuid = pti.getGlobalId();
            for (String uuid : uuids) {
                if (uuid.equals(ptiUuid)) {
                    projectTableView.getSelectionModel().select(pti);
                }
            }
        }
    }

    public TreeTableView<Object> getProjectTableView() {
        return projectTableView;
    }

    public ProjectTreeItem getRootItem() {
        return rootItem;
    }

    public CoconModelChangesStore getCoconModelChangesStore() {
        return coconModelChangesStore;
    }

    /**
     * Turns the search box text into search terms. It returns null when the trimmed text is
     * shorter than three characters. Otherwise the text is passed through the unaccented
     * lower-case helper and either kept whole (whole-sentence mode) or split on whitespace runs,
     * so "a b  c" gives three terms.
     */
    public String[] stringsToFind() {
        String[] fArray;
        // Every call forgets the current hit, so previous/next stay inert until the caller finds
        // results and sets the index again.
        focusedItemIndex = null;
        boolean filterOnText = (searchBoxTextField.getText() == null || searchBoxTextField.getText().trim().length() < 3) ? false : true;
        if (!filterOnText) {
            return null;
        }
        String s1 = CoUtils.getUnaccentedLowerCaseString(searchBoxTextField.getText().trim());
        if (searchCheckBoxWholeSentence.isSelected()) {
            fArray = new String[1];
            fArray[0] = s1;
        } else {
            fArray = s1.split("\\s+");
        }
        return fArray;
    }

    /**
     * Runs a label search from the root over all descendants, matching all terms or any term
     * depending on the check box. It selects the first hit and shows "1/n". Without hits the
     * counter shows "?/?", and an empty query leaves the selection untouched.
     */
    private void searchAction() {
        // on clear la sélection des cellules
        TreeTableView.TreeTableViewSelectionModel<Object> projectTableViewSelectionModel = projectTableView.getSelectionModel();
        String[] strings = stringsToFind();
        if (strings != null) {
            projectTableViewSelectionModel.clearSelection();
            descendantItems = rootItem.getAllDescendantItemsContaingLabel(strings, searchCheckBoxAllTheWords.isSelected());
            if (descendantItems.size() > 0) {
                focusedItemIndex = 0;
                ProjectTreeItem itemToSelect = descendantItems.get(focusedItemIndex);
                if (itemToSelect != null) {
                    projectTableView.getSelectionModel().select(itemToSelect);
                }
                nextButton.setDisable(false);
                previousButton.setDisable(false);
                searchCounterLabel.setDisable(false);
                searchCheckBoxAllTheWords.setDisable(false);
                searchCheckBoxWholeSentence.setDisable(false);
                searchCheckBoxUuids.setDisable(false);
                searchCounterLabel.setText((focusedItemIndex + 1) + "/" + descendantItems.size());
            } else {
                searchCounterLabel.setText("?/?");
            }
        }
    }

    /**
     * Like searchAction, but matches items by global id. The terms are passed through the
     * unaccented lower-case helper a second time before the lookup.
     */
    private void searchUuidAction() {
        // on clear la sélection des cellules
        TreeTableView.TreeTableViewSelectionModel<Object> projectTableViewSelectionModel = projectTableView.getSelectionModel();

        String[] strings = stringsToFind();
        if (strings != null && strings.length > 0) {
            for (int i = 0; i < strings.length; i++) {
                strings[i] = CoUtils.getUnaccentedLowerCaseString(strings[i]);
            }
        }

        if (strings != null) {
            projectTableViewSelectionModel.clearSelection();
            descendantItems = rootItem.getAllDescendantItemsFromUuidList(strings);
            if (descendantItems.size() > 0) {
                focusedItemIndex = 0;
                ProjectTreeItem itemToSelect = descendantItems.get(focusedItemIndex);
                if (itemToSelect != null) {
                    projectTableView.getSelectionModel().select(itemToSelect);
                }
                nextButton.setDisable(false);
                previousButton.setDisable(false);
                searchCounterLabel.setDisable(false);
                searchCheckBoxAllTheWords.setDisable(false);
                searchCheckBoxWholeSentence.setDisable(false);
                searchCheckBoxUuids.setDisable(false);
                searchCounterLabel.setText((focusedItemIndex + 1) + "/" + descendantItems.size());
            } else {
                searchCounterLabel.setText("?/?");
            }

        }
    }

    /**
     * Steps back one hit. The selection is always cleared first, so at the first hit, or before
     * any search, the table is left with nothing selected.
     */
    @FXML
    public void fx_previousButton_onAction() {
        TreeTableView.TreeTableViewSelectionModel<Object> projectTableViewSelectionModel = projectTableView.getSelectionModel();

        if (projectTableViewSelectionModel != null) {
            projectTableViewSelectionModel.clearSelection();
            if (focusedItemIndex != null && focusedItemIndex > 0) {
                focusedItemIndex -= 1;
                ProjectTreeItem itemToSelect = descendantItems.get(focusedItemIndex);
                if (itemToSelect != null) {
                    projectTableView.getSelectionModel().select(itemToSelect);
                    searchCounterLabel.setText((focusedItemIndex + 1) + "/" + descendantItems.size());
                }
            }
        }
    }

    /**
     * Steps forward one hit without wrapping. With 3 hits and the index at 2, nothing moves and
     * the selection stays cleared.
     */
    @FXML
    public void fx_nextButton_onAction() {
        TreeTableView.TreeTableViewSelectionModel<Object> projectTableViewSelectionModel = projectTableView.getSelectionModel();

        if (projectTableViewSelectionModel != null) {
            projectTableViewSelectionModel.clearSelection();
            if (focusedItemIndex != null && focusedItemIndex < descendantItems.size() - 1) {
                focusedItemIndex += 1;
                ProjectTreeItem itemToSelect = descendantItems.get(focusedItemIndex);
                if (itemToSelect != null) {
                    projectTableView.getSelectionModel().select(itemToSelect);
                    searchCounterLabel.setText((focusedItemIndex + 1) + "/" + descendantItems.size());
                }
            }
        }
    }

    /**
     * The three search modes exclude one another: checking one unchecks the other two and reruns
     * the matching search.
     */
    @FXML
    public void fx_searchCheckBoxWholeSentence_onAction() {
        searchCheckBoxAllTheWords.selectedProperty().setValue(false);
        searchCheckBoxUuids.selectedProperty().setValue(false);
        searchAction();
    }

    @FXML
    public void fx_searchCheckBoxAllTheWords_onAction() {
        searchCheckBoxWholeSentence.selectedProperty().setValue(false);
        searchCheckBoxUuids.selectedProperty().setValue(false);
        searchAction();
    }

    /**
     * Switching to UUID mode reruns the search against global ids instead of labels.
     */
    @FXML
    public void fx_searchCheckBoxUuids_onAction() {
        searchCheckBoxAllTheWords.selectedProperty().setValue(false);
        searchCheckBoxWholeSentence.selectedProperty().setValue(false);
        searchUuidAction();
    }

    public ProjectPaneFilterManager getProjectPaneFilterManager() {
        return projectPaneFilterManager;
    }

    public void setRootPaneVisible(boolean value) {
        projectPane.setVisible(value);
    }

    public void setProjectTableViewVisible(boolean value) {
        projectTableView.setVisible(value);
    }

    public TabPane getTabPane() {
        return tabPane;
    }

    public void selectTreeTab() {
        tabPane.getSelectionModel().select(treeTab);
    }

    public void selectObjectTypeManagementTabPane() {
        tabPane.getSelectionModel().select(objectTypeManagementTab);
    }

    /**
     * Groups the columns created for one variant letter, so they can be found, shown, hidden or
     * removed together. The variant column is the header holding the sub-columns.
     */
    private class InnerVariantAndMeasureColumns {
        public Character variantLetter;
        TreeTableColumn<Object, String> variantColumn;
        public TreeTableColumn<Object, String> measureColumn;
        public TreeTableColumn<Object, ILiAssignableType> assignmentColumn;
    }
}
