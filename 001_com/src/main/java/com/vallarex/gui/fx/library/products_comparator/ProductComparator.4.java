package com.vallarex.gui.fx.library.products_comparator;

import com.vallarex.CoconResources;
import com.vallarex.application.CoconBimMainController;
import com.vallarex.gui.fx.CoconFxUtils;
import com.vallarex.gui.fx.IDisplayableDialogController;
import com.vallarex.gui.fx.IEditionResultListener;
import com.vallarex.gui.fx.lca.annotations.AnnotationItem;
import com.vallarex.gui.fx.lca.criteria.CoconIndicatorsPane;
import com.vallarex.gui.fx.lca.criteria.EGraphicType;
import com.vallarex.gui.fx.lca.criteria.IniesPhasesPane;
import com.vallarex.gui.fx.library.products_comparator.chooser.ComparatorChooserController;
import com.vallarex.gui.fx.library.thermal_displayer.ThermalDisplayerController;
import com.vallarex.gui.fx.utils.CoSymbol;
import com.vallarex.gui.model.project.CoconModelChangesStore;
import com.vallarex.gui.resources.icons.Icons;
import com.vallarex.model.certifications.rs2e.Rs2eUtils;
import com.vallarex.model.core.CoMsg;
import com.vallarex.model.core.CoUniqueId;
import com.vallarex.model.core.CoUtils;
import com.vallarex.model.core.Cocon;
import com.vallarex.model.core.ICoEditableObject;
import com.vallarex.model.core.ICoMsg;
import com.vallarex.model.lca.ILcaCoconIndicatorProvider;
import com.vallarex.model.lca.LcaCoconIndicator;
import com.vallarex.model.lca.LcaPhase;
import com.vallarex.model.library.ILiBuildingEltType;
import com.vallarex.model.library.ILiEquipment;
import com.vallarex.model.library.ILiMaterial;
import com.vallarex.model.library.ILiService;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import javafx.beans.property.ReadOnlyDoubleWrapper;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ListChangeListener;
import javafx.collections.MapChangeListener;
import javafx.collections.ObservableList;
import javafx.collections.ObservableSet;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.Node;
import javafx.scene.canvas.Canvas;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Dialog;
import javafx.scene.control.Label;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuButton;
import javafx.scene.control.MenuItem;
import javafx.scene.control.RadioButton;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.Tab;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.TextInputDialog;
import javafx.scene.control.Toggle;
import javafx.scene.control.ToggleGroup;
import javafx.scene.control.Tooltip;
import javafx.scene.control.cell.ComboBoxTableCell;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.control.cell.TextFieldTableCell;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.ClipboardContent;
import javafx.scene.input.Dragboard;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.TransferMode;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.Pane;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.text.TextAlignment;
import javafx.stage.Modality;
import javafx.util.Callback;
import javafx.util.Pair;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * The comparator pane shows the products from indicatorProviders as IComparedObject rows in an
 * editable table. It switches between XY, environmental, technical and thermal displays, and saves
 * comparators by name.
 */
public class ProductComparator extends StackPane implements IDisplayableDialogController, ICoEditableObject,
        ILcaCoconIndicatorProvider {
    @FXML
    private ThermalDisplayerController thermalDisplayerPaneController;
    /**
     * The leading empty entry lets the group combo choose "no group". The edit-commit handler
     * removes the id from groupUniqueIdMap when the new value is empty.
     */
    String[] groupLetterValues = {"", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P",
            "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
    private final String SPACE = "";
    /**
     * This pattern is for display only. Committed price dates are parsed with a dash-separated
     * pattern after conversion.
     */
    private DateTimeFormatter dateFormatter = DateTimeFormatter.ofPattern("yyyy/MM/dd");
    ObservableList<AnnotationItem> annotationsObsList = null;
    private TableColumn<IComparedObject, Number> thermalCondCol = null;
    private TableColumn<IComparedObject, Number> heatCapacityCol = null;
    private TableColumn<IComparedObject, Number> specificHeatCapacityCol = null;
    private TableColumn<IComparedObject, Number> volumetricHeatCapacityCol = null;
    private TableColumn<IComparedObject, Number> heatCapacityJCol = null;
    private TableColumn<IComparedObject, Number> specificHeatCapacityJCol = null;
    private TableColumn<IComparedObject, Number> volumetricHeatCapacityJCol = null;
    private TableColumn<IComparedObject, Number> amortissementCol = null;
    private TableColumn<IComparedObject, Number> thermalResistanceCol = null;
    private TableColumn<IComparedObject, Number> diffusivityCol = null;
    private TableColumn<IComparedObject, Number> effusivityCol = null;
    private TableColumn<IComparedObject, Number> effusivityJCol = null;
    private TableColumn<IComparedObject, Number> uCol = null;
    private TableColumn<IComparedObject, Number> weightCol = null;
    private TableColumn<IComparedObject, Number> densityCol = null;
    private TableColumn<IComparedObject, Number> bsWeightCol = null;
    private TableColumn<IComparedObject, Number> bsVolCol = null;
    private TableColumn<IComparedObject, Number> woodWeightCol = null;
    private TableColumn<IComparedObject, Number> woodVolCol = null;
    private TableColumn<IComparedObject, Number> bsWeightRatioCol = null;
    private TableColumn<IComparedObject, Number> bsVolRatioCol = null;
    private TableColumn<IComparedObject, Number> woodWeightRatioCol = null;
    private TableColumn<IComparedObject, Number> woodVolRatioCol = null;
    private TableColumn<IComparedObject, Number> cbBioCol = null;
    private TableColumn<IComparedObject, Number> txCbBioCol = null;
    private TableColumn<IComparedObject, String> declarantsCol = null;
    private TableColumn<IComparedObject, Pane> sourcesColumn = null;
    private TableColumn<IComparedObject, Number> lcaMalusCol = null;
    private TableColumn<IComparedObject, Number> internalAreicHeatCapacities = null;
    private TableColumn<IComparedObject, Number> internalAreicHeatCapacityColOneDay = null;
    private TableColumn<IComparedObject, Number> internalAreicHeatCapacityColTwoDays = null;
    private TableColumn<IComparedObject, Number> internalAreicHeatCapacityColTenDays = null;
    private TableColumn<IComparedObject, Number> heatDelayCol = null;
    private TableColumn<IComparedObject, String> priceCol = null;
    private TableColumn<IComparedObject, String> priceUFCol = null;
    private TableColumn<IComparedObject, String> priceDateCol = null;
    private TableColumn<IComparedObject, ImageView> countryCol = null;
    private TableColumn<IComparedObject, Number> qtyCol = null;
    private JDialog swingDialog;
    private IEditionResultListener editionResultListener;
    @FXML
    StackPane rootPane;
    @FXML
    private ComboBox<EProductComparatorObjective> objectiveComboBox;
    @FXML
    TextField objectiveTextField;
    @FXML
    Label objectiveLabel;
    @FXML
    VBox histoMainVBox;
    @FXML
    VBox thermalVBox;
    @FXML
    VBox xyChartVBox;
    @FXML
    XYChartHBox xyChartHBoxController;
    @FXML
    RadioButton xyChartRb;
    @FXML
    RadioButton envImpactsRb;
    @FXML
    RadioButton techParamsRb;
    @FXML
    RadioButton thermalDisplayRb;
    /**
     * The selected toggle in this group decides which display mode the listener in buildGui shows.
     */
    ToggleGroup toogleGroup = new ToggleGroup();
    @FXML
    protected TableView<IComparedObject> comparedObjectsTable;
    @FXML
    private TableColumn<IComparedObject, Integer> indexCol;
    @FXML
    private TableColumn<IComparedObject, String> rs2eMsgCol;
    @FXML
    private TableColumn<IComparedObject, String> groupCol;
    @FXML
    private TableColumn<IComparedObject, Node> availablePhasesCol;
    @FXML
    private TableColumn<IComparedObject, String> labelCol;
    @FXML
    private TableColumn<IComparedObject, String> legendCol;
    @FXML
    private TableColumn<IComparedObject, String> userCommentCol;
    @FXML
    private Tab statsTab;
    @FXML
    Button newButton;
    @FXML
    Button libraryButton;
    @FXML
    Button refreshButton;

    /**
     * Builds and wires the whole comparator GUI: texts, table columns, cell factories, key, mouse
     * and drag handlers, saving and display modes. It needs the FXML fields injected and the panes
     * and properties used here already created. Any exception stops the remaining setup and is
     * only printed, leaving the rest of the controls unwired.
     */
    private void buildGui() {
        try {
            objectiveLabel.setText(CoconResources.getString("ProductComparator.objective.text"));
            newButton.setText(CoconResources.getString("ProductComparator.reinitButton.text"));
            displayTab.setText(CoconResources.getString("ProductComparator.display"));
            legendTab.setText(CoconResources.getString("ProductComparator.legend"));
            indicatorsTab.setText(CoconResources.getString("LcaPane.criteria.indicators"));
            phasesTab.setText(CoconResources.getString("LcaPane.criteria.phases"));
            groupsTab.setText(CoconResources.getString("ProductComparator.groups"));
            refreshButton.setText(CoconResources.getString("LcaPane.chart.criteria.refreshButton"));
            comparedObjectsTable.setPlaceholder(new Label(CoconResources.getString("ProductComparator.dragAndDropDataMsg")));
            comparatorFileName.addListener(new ChangeListener<String>() {
                @Override
                public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
                    // The window title changes only for a non-empty file name. It reads as the
                    // localized title for the comparator type, then " - ", then the name.
                    // swingDialog must already be set by the time a name is assigned.
                    if (ProductComparator.this.comparatorFileName != null
                            && ProductComparator.this.comparatorFileName.get() != null
                            && !((String) ProductComparator.this.comparatorFileName.get()).isEmpty()) {
                        String dialogTitle = CoconResources.getString(new StringBuilder("ProductComparator.title.")
                                .append(ProductComparator.this.comparatorType.name()).toString());
                        ProductComparator.this.swingDialog.setTitle(new StringBuilder(String.valueOf(dialogTitle))
                                .append(" - ").append((String) ProductComparator.this.comparatorFileName.get())
                                .toString());
                    }
                }
            });
            saveButton.setText(CoconResources.getString("ProductComparator.saveButton"));
            saveAsButton.setText(CoconResources.getString("ProductComparator.saveAsButton"));
            saveButton.setDisable(true);
            saveAsButton.setDisable(true);
            comparatorsLibraryButton.setText(CoconResources.getString("ProductComparator.comparatorsLibraryButton"));
            comparatorsLibraryButton.setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent event) {
                    CoconBimMainController.singleton().showComparatorChooser();
                }
            });
            shapeSymbolRb.setText(CoconResources.getString("ProductComparator.shapeSymbolRb"));
            shapeCircleRb.setText(CoconResources.getString("ProductComparator.shapeCircleRb"));
            sticksLineCb.setText(CoconResources.getString("ProductComparator.sticksLineCb"));
            annotationsObsList = annotationsPane.getAnnotationsObsList();
            annotationsObsList.addListener(new ListChangeListener<AnnotationItem>() {
                @Override
                public void onChanged(ListChangeListener.Change<? extends AnnotationItem> c) {
                    // Any change to the annotation list enables Refresh and Save. Refresh disables
                    // itself again when pressed.
                    ProductComparator.this.refreshButton.setDisable(false);
                    ProductComparator.this.saveButton.setDisable(false);
                }
            });
            docxExportButton.setText(CoconResources.getString("ProductComparator.docxExportButton"));
            docxExportButton.setDisable(true);
            docxExportButton.setGraphic(new ImageView(Icons.REPORT));
            docxExportButton.setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent event) {
                    // Export needs rows selected in the table. With none, a warning is shown and
                    // the button is disabled until currentSelection becomes non-empty again.
                    if (ProductComparator.this.comparedObjectsTable.getSelectionModel().getSelectedItems().size() > 0) {
                        ProductComparator.this.docxExport();
                    } else {
                        String m = CoconResources.getString("ProductComparator.emptySelection");
                        ICoMsg msg = new CoMsg(ICoMsg.EMsgLevel.WARNING, m);
                        CoconFxUtils.displayMsgInAlertDialog(msg, null);
                        ProductComparator.this.docxExportButton.setDisable(true);
                    }
                }
            });
            currentSelection.addListener(new MapChangeListener<String, IComparedObject>() {
                @Override
                public void onChanged(MapChangeListener.Change<? extends String, ? extends IComparedObject> change) {
                    // The export button follows currentSelection: enabled when it holds at least
                    // one object, disabled when it is empty.
                    if (ProductComparator.this.currentSelection.size() > 0) {
                        ProductComparator.this.docxExportButton.setDisable(false);
                    } else {
                        ProductComparator.this.docxExportButton.setDisable(true);
                    }
                }
            });
            newButton.setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent event) {
                    // Reset asks for confirmation only when something is being compared. With no
                    // providers the button does nothing.
                    if (ProductComparator.this.indicatorProviders.size() > 0) {
                        Alert alert = new Alert(Alert.AlertType.CONFIRMATION);
                        alert.setTitle(CoconResources.getString("ProductComparator.reinit.title"));
                        alert.setContentText(CoconResources.getString("ProductComparator.reinit.msg"));
                        Optional<ButtonType> result = alert.showAndWait();
                        if (result.get() == ButtonType.OK) {
                            // The providers are cleared and the ids reset before synchronizeData,
                            // so the rebuilt table starts empty.
                            ProductComparator.this.indicatorProviders.clear();
                            ProductComparator.this.resetComparatorIds();
                            ProductComparator.this.synchronizeData();
                        }
                    }
                }
            });
            rootPane.setOnKeyPressed(event -> _lambda$21(event));
            refreshButton.setMaxWidth(Double.MAX_VALUE);
            refreshButton.setDisable(true);
            refreshButton.setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent e) {
                    // Refresh disables itself before resynchronizing, so it stays disabled until
                    // annotations change again.
                    ProductComparator.this.refreshButton.setDisable(true);
                    ProductComparator.this.refreshButton.setVisible(true);
                    ProductComparator.this.synchronizeData();
                }
            });
            editionResultListener = new IEditionResultListener() {
                @Override
                public void editionEnded(IEditionResultListener.EEditionResult editionResult, Object editedObject) {
                    // Only a SAVED result triggers a resync. Cancelled edits leave the table as it
                    // was.
                    if (IEditionResultListener.EEditionResult.SAVED.equals(editionResult)) {
                        ProductComparator.this.synchronizeData();
                    }
                }
            };
            objectivesOptions = FXCollections.observableArrayList(new EProductComparatorObjective[]{EProductComparatorObjective.R,
                    EProductComparatorObjective.U, EProductComparatorObjective.QTY, EProductComparatorObjective.WEIGHT});
            objectiveComboBox.setItems(objectivesOptions);
            // The first option, R, is the default objective and is read back into
            // selectedObjective.
            objectiveComboBox.setValue((EProductComparatorObjective) objectivesOptions.get(0));
            selectedObjective = (EProductComparatorObjective) objectiveComboBox.getValue();
            objectiveComboBox.setOnAction(event -> _lambda$22(event));
            // The objective value starts at "5", and the text field is kept narrow because it only
            // holds a number.
            objectiveTextField.setText("5");
            objectiveTextField.setMaxWidth(50.0);
            objectiveTextField.setOnAction(event -> _lambda$23(event));
            iniesPhasesPane = new IniesPhasesPane();
            selectedPhasesProperty = iniesPhasesPane.selectedPhasesProperty();
            selectedPhasesProperty.addListener((ChangeListener) (observable, oldValue, newValue) -> _lambda$24(observable,
                    (ObservableSet) oldValue, (ObservableSet) newValue));
            // Removing and re-adding the first selected phase notifies the listener above
            LcaPhase firstSelectedPhase = (LcaPhase) selectedPhasesProperty.iterator().next();
            // The phases pane must start with at least one selected phase, since iterator().next()
            // throws on an empty set. That exception would end this setup in the catch at the end.
            if (firstSelectedPhase != null) {
                selectedPhasesProperty.remove(firstSelectedPhase);
                selectedPhasesProperty.add(firstSelectedPhase);
            }
            iniesPhasesPaneParent.getChildren().add(iniesPhasesPane);
            // The ordered phase list is taken only after the re-add above has notified the
            // listener.
            phases = iniesPhasesPane.getSelectedPhasesOrderedList();
            coconIndicatorsPane = new CoconIndicatorsPane();
            selectedIndicatorsProperty = coconIndicatorsPane.selectedCoconIndicatorsProperty();
            selectedIndicatorsProperty.addListener((ChangeListener) (observable, oldValue, newValue) -> _lambda$25(observable,
                    (ObservableSet) oldValue, (ObservableSet) newValue));
            // Removing and re-adding the first selected indicator notifies the listener above
            LcaCoconIndicator firstSelectedIndicator = (LcaCoconIndicator) selectedIndicatorsProperty.iterator().next();
            if (firstSelectedIndicator != null) {
                selectedIndicatorsProperty.remove(firstSelectedIndicator);
                selectedIndicatorsProperty.add(firstSelectedIndicator);
            }
            coconIndicatorsPaneParent.setContent(coconIndicatorsPane);
            // The indicator set is filled from the ordered list after the listener has been
            // notified through the re-add above.
            indicatorSet.addAll(coconIndicatorsPane.getSelectedCoconIndicatorsOrderedList());
            annotationsVBox.getChildren().add(annotationsPane);
            addChartLegendImageContextMenu(legendVBox);
            comparedObjectsTable.setEditable(true);
            // Multiple selection with cell selection is required. The right-click check reads
            // selected cells, and the single-click handler reads selected items.
            comparedObjectsTable.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
            comparedObjectsTable.getSelectionModel().setCellSelectionEnabled(true);
            comparedObjectsTable.setOnMouseClicked(new EventHandler<MouseEvent>() {
                @Override
                public void handle(MouseEvent event) {
                    if (MouseButton.PRIMARY.equals(event.getButton())) {
                        ProductComparator.this.currentSelection.clear();
                        // A primary click first empties currentSelection. A double click then
                        // leaves it empty, while a single click refills it from the table
                        // selection and highlights those objects in the XY chart.
                        if (event.getClickCount() > 1) {
                            IComparedObject lastSelectedObject = (IComparedObject) ProductComparator.this.comparedObjectsTable.getSelectionModel()
                                    .getSelectedItem();
                            // On double click, only building element types open an editor.
                            // Materials open nothing, and equipment and services reach no editor
                            // call here.
                            if (lastSelectedObject != null && !ProductComparator.this.worksWithMaterials()) {
                                if (ProductComparator.this.worksWithBuildingEltTypes()) {
                                    // The editor receives editionResultListener, so the comparator
                                    // resynchronizes only when the edit ends with SAVED.
                                    ILiBuildingEltType buildingEltType = ((MiniBuildingElt) lastSelectedObject).buildingElt;
                                    CoconBimMainController.singleton()
                                            .showBuildingEltTypeEditor(buildingEltType,
                                            ProductComparator.this.editionResultListener);
                                } else if (!ProductComparator.this.worksWithEquipments()) {
                                    ProductComparator.this.worksWithServices();
                                }
                            }
                        } else if (event.getClickCount() == 1) {
                            // The whole table selection is copied into currentSelection keyed by
                            // id, so duplicate ids keep one entry.
                            for (IComparedObject comparedObject : ProductComparator.this.comparedObjectsTable.getSelectionModel()
                                    .getSelectedItems()) {
                                ProductComparator.this.currentSelection.put(comparedObject.getId(), comparedObject);
                            }
                            ProductComparator.this.xyChartHBoxController.displaySelectionIntoChart();
                        } else if (event.getClickCount() > 1) {
                            IComparedObject selectedObject = (IComparedObject) ProductComparator.this.comparedObjectsTable.getSelectionModel()
                                    .getSelectedItem();
                            if (selectedObject instanceof MiniBuildingElt) {
                                ILiBuildingEltType iLiBuildingEltType = (ILiBuildingEltType) selectedObject.getSourceObject();
                                CoconBimMainController.singleton().showBuildingEltTypeEditor(iLiBuildingEltType, null);
                            }
                        }
                    }
                    // The context menu is rebuilt on every right click and shown only when at
                    // least one cell is selected. With cell selection enabled, a row counts
                    // through its cells.
                    if (MouseButton.SECONDARY.equals(event.getButton())
                            && !ProductComparator.this.comparedObjectsTable.getSelectionModel().getSelectedCells()
                            .isEmpty()) {
                        ProductComparator.this.fillTableMenu();
                        ProductComparator.this.tableMenu.show(ProductComparator.this.comparedObjectsTable,
                                event.getScreenX(), event.getScreenY());
                    }
                }
            });
            comparedObjectsTable.setOnDragDetected(new EventHandler<MouseEvent>() {
                @Override
                public void handle(MouseEvent event) {
                    // One MOVE drag is started for the whole selection, but the dragboard content
                    // is replaced for each object. Only the string of the last selected object
                    // stays on the dragboard. The controller's current dragged object also ends up
                    // being the last one.
                    Dragboard db = ProductComparator.this.comparedObjectsTable.startDragAndDrop(new TransferMode[]{TransferMode.MOVE});
                    ObservableList<IComparedObject> selectedObjects = ProductComparator.this.comparedObjectsTable.getSelectionModel()
                            .getSelectedItems();
                    for (IComparedObject selectedObject : selectedObjects) {
                        if (selectedObject != null) {
                            if (selectedObject instanceof MiniMat) {
                                MiniMat miniMat = (MiniMat) selectedObject;
                                ILiMaterial iLiMaterial = (ILiMaterial) miniMat.getSourceObject();
                                ClipboardContent cc = new ClipboardContent();
                                // The dragboard text has the form "Cocon#<simple class
                                // name>#<hashCode>". A drop target matching on it relies on that
                                // exact form.
                                cc.putString(new StringBuilder("Cocon#").append(iLiMaterial.getClass().getSimpleName())
                                        .append("#").append(iLiMaterial.hashCode()).toString());
                                db.setContent(cc);
                                // Materials, equipment and services are bookmarked when dragged.
                                // Building element types are only set as the current dragged
                                // object.
                                CoconBimMainController.singleton().addMatEqtSrvToBookmark(iLiMaterial);
                                CoconBimMainController.singleton().setCurrentDraggedObject(iLiMaterial);
                                continue;
                            }
                            if (selectedObject instanceof MiniEqt) {
                                MiniEqt miniEqt = (MiniEqt) selectedObject;
                                ILiEquipment iLiEquipment = (ILiEquipment) miniEqt.getSourceObject();
                                ClipboardContent cc = new ClipboardContent();
                                cc.putString(new StringBuilder("Cocon#").append(iLiEquipment.getClass().getSimpleName())
                                        .append("#").append(iLiEquipment.hashCode()).toString());
                                db.setContent(cc);
                                CoconBimMainController.singleton().addMatEqtSrvToBookmark(iLiEquipment);
                                CoconBimMainController.singleton().setCurrentDraggedObject(iLiEquipment);
                                continue;
                            }
                            if (selectedObject instanceof MiniSrv) {
                                MiniSrv miniSrv = (MiniSrv) selectedObject;
                                ILiService iLiService = (ILiService) miniSrv.getSourceObject();
                                ClipboardContent cc = new ClipboardContent();
                                cc.putString(new StringBuilder("Cocon#").append(iLiService.getClass().getSimpleName())
                                        .append("#").append(iLiService.hashCode()).toString());
                                db.setContent(cc);
                                CoconBimMainController.singleton().addMatEqtSrvToBookmark(iLiService);
                                CoconBimMainController.singleton().setCurrentDraggedObject(iLiService);
                                continue;
                            }
                            if (selectedObject instanceof MiniBuildingElt) {
                                MiniBuildingElt miniBuilingElt = (MiniBuildingElt) selectedObject;
                                ILiBuildingEltType iLiBuildingEltType = (ILiBuildingEltType) miniBuilingElt.getSourceObject();
                                ClipboardContent cc = new ClipboardContent();
                                cc.putString(new StringBuilder("Cocon#")
                                        .append(iLiBuildingEltType.getClass().getSimpleName()).append("#")
                                        .append(iLiBuildingEltType.hashCode()).toString());
                                db.setContent(cc);
                                CoconBimMainController.singleton().setCurrentDraggedObject(iLiBuildingEltType);
                                continue;
                            }
                            // Selected rows of any other IComparedObject type are only logged and
                            // contribute nothing to the drag.
                            System.out.println(new StringBuilder("ProductComparator comparedObjectsTable.setOnDragDetected - objet non trait\u00e9:")
                                    .append(selectedObject).toString());
                        }
                    }
                }
            });
            comparedObjectsTable.setOnKeyPressed(new EventHandler<KeyEvent>() {
                @Override
                public void handle(KeyEvent keyEvent) {
                    // The branches are tested in a fixed order. Copy (Ctrl/Meta-C or the COPY key)
                    // comes first, then paste (Ctrl/Meta-V or PASTE). Next come cut and delete
                    // (Ctrl/Meta-X, DELETE, BACK_SPACE). Only when none of these match is the key
                    // treated as a group letter or space. A shortcut moved into a later branch
                    // would be shadowed by an earlier one.
                    if (!CoconFxUtils.CTRL_C.match(keyEvent) && !CoconFxUtils.META_C.match(keyEvent)
                            && !keyEvent.getCode().equals(KeyCode.COPY)) {
                        if (!CoconFxUtils.CTRL_V.match(keyEvent) && !CoconFxUtils.META_V.match(keyEvent)
                                && !keyEvent.getCode().equals(KeyCode.PASTE)
                                && !keyEvent.getCode().equals(KeyCode.PASTE)) {
                            if (!CoconFxUtils.CTRL_X.match(keyEvent) && !CoconFxUtils.META_X.match(keyEvent)
                                    && !keyEvent.getCode().equals(KeyCode.DELETE)
                                    && !keyEvent.getCode().equals(KeyCode.BACK_SPACE)) {
                                // Space clears the group of the selected objects, a letter assigns it
                                if (!keyEvent.isShiftDown()) {
                                    // Grouping applies to currentSelection, which is filled only
                                    // by a single primary click. Rows selected with the keyboard
                                    // alone are not regrouped until they are clicked. Holding
                                    // Shift turns grouping off.
                                    if (keyEvent.getCode() == KeyCode.SPACE) {
                                        Collection<IComparedObject> selectedObjects = ProductComparator.this.currentSelection.values();
                                        for (IComparedObject selectedObject : selectedObjects) {
                                            // Space writes an empty group on both the object and
                                            // the map entry, then resynchronizes.
                                            selectedObject.getGroupProperty().setValue("");
                                            ProductComparator.this.groupUniqueIdMap.put(selectedObject.getId(), "");
                                        }
                                        ProductComparator.this.synchronizeData();
                                        return;
                                    }
                                    // Keys that are neither space nor a single letter fall through
                                    // without changing groups or resynchronizing.
                                    String string = keyEvent.getText();
                                    // Only single-character key text is considered. Any Unicode
                                    // letter passes isLetter and is upper-cased, so an accented
                                    // letter becomes a group value that is not among
                                    // groupLetterValues.
                                    if (string.length() == 1) {
                                        boolean isLetter = string.chars().allMatch(Character::isLetter);
                                        if (isLetter) {
                                            Collection<IComparedObject> selectedObjects = ProductComparator.this.currentSelection.values();
                                            for (IComparedObject selectedObject : selectedObjects) {
                                                selectedObject.getGroupProperty().setValue(string.toUpperCase());
                                                ProductComparator.this.groupUniqueIdMap.put(selectedObject.getId(),
                                                        string.toUpperCase());
                                            }
                                            ProductComparator.this.synchronizeData();
                                            return;
                                        }
                                    }
                                }
                            } else {
                                // Cut or delete
                                IComparedObject selectedObject = (IComparedObject) ProductComparator.this.comparedObjectsTable.getSelectionModel()
                                        .getSelectedItem();
                                // Cut, DELETE and BACK_SPACE share this path. Each stores the
                                // focused item's source object as the controller's copy-paste
                                // object, so deleting a row also replaces what a later paste will
                                // insert. Materials, equipment and services are also bookmarked.
                                // Building element types are not.
                                if (selectedObject != null) {
                                    if (selectedObject instanceof MiniMat) {
                                        MiniMat miniMat = (MiniMat) selectedObject;
                                        ILiMaterial iLiMaterial = (ILiMaterial) miniMat.getSourceObject();
                                        CoconBimMainController.singleton().addMatEqtSrvToBookmark(iLiMaterial);
                                        ClipboardContent cc = new ClipboardContent();
                                        cc.putString(new StringBuilder("Cocon#")
                                                .append(iLiMaterial.getClass().getSimpleName()).append("#")
                                                .append(iLiMaterial.hashCode()).toString());
                                        CoconBimMainController.singleton()
                                                .setCopyPasteCancelLcaCoconIndicatorProvide(iLiMaterial);
                                    } else if (selectedObject instanceof MiniEqt) {
                                        MiniEqt miniEqt = (MiniEqt) selectedObject;
                                        ILiEquipment iLiEquipment = (ILiEquipment) miniEqt.getSourceObject();
                                        CoconBimMainController.singleton().addMatEqtSrvToBookmark(iLiEquipment);
                                        ClipboardContent cc = new ClipboardContent();
                                        cc.putString(new StringBuilder("Cocon#")
                                                .append(iLiEquipment.getClass().getSimpleName()).append("#")
                                                .append(iLiEquipment.hashCode()).toString());
                                        CoconBimMainController.singleton()
                                                .setCopyPasteCancelLcaCoconIndicatorProvide(iLiEquipment);
                                    } else if (selectedObject instanceof MiniSrv) {
                                        MiniSrv miniSrv = (MiniSrv) selectedObject;
                                        ILiService iLiService = (ILiService) miniSrv.getSourceObject();
                                        CoconBimMainController.singleton().addMatEqtSrvToBookmark(iLiService);
                                        ClipboardContent cc = new ClipboardContent();
                                        cc.putString(new StringBuilder("Cocon#")
                                                .append(iLiService.getClass().getSimpleName()).append("#")
                                                .append(iLiService.hashCode()).toString());
                                        CoconBimMainController.singleton()
                                                .setCopyPasteCancelLcaCoconIndicatorProvide(iLiService);
                                    } else if (selectedObject instanceof MiniBuildingElt) {
                                        MiniBuildingElt miniBuilingElt = (MiniBuildingElt) selectedObject;
                                        ILiBuildingEltType iLiBuildingEltType = (ILiBuildingEltType) miniBuilingElt.getSourceObject();
                                        ClipboardContent cc = new ClipboardContent();
                                        cc.putString(new StringBuilder("Cocon#")
                                                .append(iLiBuildingEltType.getClass().getSimpleName()).append("#")
                                                .append(iLiBuildingEltType.hashCode()).toString());
                                        CoconBimMainController.singleton()
                                                .setCopyPasteCancelLcaCoconIndicatorProvide(iLiBuildingEltType);
                                    } else {
                                        System.out.println(new StringBuilder("ProductComparator setOnKeyPressed CTRL-X - objet non trait\u00e9:")
                                                .append(selectedObject).toString());
                                    }
                                }
                                // Removal runs even when no single item is focused, so the
                                // selection is removed in every case.
                                ProductComparator.this.removeSelectedItems();
                            }
                        } else {
                            // Paste
                            ILcaCoconIndicatorProvider toPaste = CoconBimMainController.singleton()
                                    .getCopyPasteCancelLcaCoconIndicatorProvider();
                            // A paste needs a copy-paste object in the main controller, and it is
                            // added only when checkDragCompatibility finds compatible objects for
                            // this comparator type. The false argument is passed as is.
                            if (toPaste != null) {
                                ProductDragCompatibilityCheckResult checkResult = ProductComparator.this.checkDragCompatibility(toPaste,
                                        false);
                                if (checkResult.hasCompatibleObjects()) {
                                    // The pasted provider goes into indicatorProviders, and
                                    // synchronizeData rebuilds the table rows from it.
                                    ProductComparator.this.indicatorProviders.add(toPaste);
                                    ProductComparator.this.synchronizeData();
                                }
                            }
                        }
                    } else {
                        // Copy
                        IComparedObject selectedObject = (IComparedObject) ProductComparator.this.comparedObjectsTable.getSelectionModel()
                                .getSelectedItem();
                        // Copy uses getSelectedItem, so only the focused row is copied even when
                        // several rows are selected. The copied object is held by the main
                        // controller, not by this comparator.
                        if (selectedObject != null) {
                            if (selectedObject instanceof MiniMat) {
                                MiniMat miniMat = (MiniMat) selectedObject;
                                ILiMaterial iLiMaterial = (ILiMaterial) miniMat.getSourceObject();
                                CoconBimMainController.singleton().addMatEqtSrvToBookmark(iLiMaterial);
                                ClipboardContent cc = new ClipboardContent();
                                cc.putString(new StringBuilder("Cocon#").append(iLiMaterial.getClass().getSimpleName())
                                        .append("#").append(iLiMaterial.hashCode()).toString());
                                CoconBimMainController.singleton()
                                        .setCopyPasteCancelLcaCoconIndicatorProvide(iLiMaterial);
                            } else if (selectedObject instanceof MiniEqt) {
                                MiniEqt miniEqt = (MiniEqt) selectedObject;
                                ILiEquipment iLiEquipment = (ILiEquipment) miniEqt.getSourceObject();
                                CoconBimMainController.singleton().addMatEqtSrvToBookmark(iLiEquipment);
                                ClipboardContent cc = new ClipboardContent();
                                cc.putString(new StringBuilder("Cocon#").append(iLiEquipment.getClass().getSimpleName())
                                        .append("#").append(iLiEquipment.hashCode()).toString());
                                CoconBimMainController.singleton()
                                        .setCopyPasteCancelLcaCoconIndicatorProvide(iLiEquipment);
                            } else if (selectedObject instanceof MiniSrv) {
                                MiniSrv miniSrv = (MiniSrv) selectedObject;
                                ILiService iLiService = (ILiService) miniSrv.getSourceObject();
                                CoconBimMainController.singleton().addMatEqtSrvToBookmark(iLiService);
                                ClipboardContent cc = new ClipboardContent();
                                cc.putString(new StringBuilder("Cocon#").append(iLiService.getClass().getSimpleName())
                                        .append("#").append(iLiService.hashCode()).toString());
                                CoconBimMainController.singleton()
                                        .setCopyPasteCancelLcaCoconIndicatorProvide(iLiService);
                            } else if (selectedObject instanceof MiniBuildingElt) {
                                MiniBuildingElt miniBuilingElt = (MiniBuildingElt) selectedObject;
                                ILiBuildingEltType iLiBuildingEltType = (ILiBuildingEltType) miniBuilingElt.getSourceObject();
                                ClipboardContent cc = new ClipboardContent();
                                cc.putString(new StringBuilder("Cocon#")
                                        .append(iLiBuildingEltType.getClass().getSimpleName()).append("#")
                                        .append(iLiBuildingEltType.hashCode()).toString());
                                CoconBimMainController.singleton()
                                        .setCopyPasteCancelLcaCoconIndicatorProvide(iLiBuildingEltType);
                            } else {
                                System.out.println(new StringBuilder("ProductComparator setOnKeyPressed CTRL-C - objet non trait\u00e9:")
                                        .append(selectedObject).toString());
                            }
                        }
                    }
                }
            });
            legendCol.setText(CoconResources.getString("ProductComparator.table.column.legend"));
            legendCol.setCellFactory(new Callback<TableColumn<IComparedObject, String>, TableCell<IComparedObject, String>>() {
                @Override
                public TableCell<IComparedObject, String> call(TableColumn<IComparedObject, String> param) {
                    return new TableCell<IComparedObject, String>() {
                        @Override
                        protected void updateItem(String item, boolean empty) {
                            super.updateItem(item, empty);
                            if (empty) {
                                setText(null);
                                setGraphic(null);
                            } else {
                                TableView<IComparedObject> tableView = param.getTableView();
                                ObservableList<IComparedObject> items = tableView.getItems();
                                // The row object is read from the table items at the cell index,
                                // not from the cell item, because this column's value is not used
                                // for display.
                                IComparedObject o = (IComparedObject) items.get(getIndex());
                                if (o instanceof MiniMat) {
                                    MiniMat mini = (MiniMat) o;
                                    // A new menu button with all symbol families is built on every
                                    // updateItem call. Materials and building element types get
                                    // one. Other rows get no graphic.
                                    MenuButton symbolMenuButton = new MenuButton();
                                    symbolMenuButton.setMinWidth(40.0);
                                    symbolMenuButton.setMaxWidth(40.0);
                                    symbolMenuButton.getItems().clear();
                                    if (mini != null) {
                                        CoSymbol symbol = mini.getCoSymbol();
                                        symbolMenuButton.setUserData(symbol);
                                        symbolMenuButton.setGraphic(new ImageView(symbol.getImage()));
                                    }
                                    Map<Integer, List<CoSymbol>> coSymbolsByIdMap = CoSymbol.getAllSymbolsById();
                                    ContextMenu symbolContextMenu = new ContextMenu();
                                    for (Map.Entry<Integer, List<CoSymbol>> coSymbolsById : coSymbolsByIdMap.entrySet()) {
                                        Integer symbolId = coSymbolsById.getKey();
                                        List<CoSymbol> coSymbolsList = coSymbolsById.getValue();
                                        // Each symbol family is labelled with its id times 50, so
                                        // family id 3 shows "150". The family icon is its first
                                        // symbol, so every list from getAllSymbolsById must hold
                                        // at least one symbol.
                                        Integer symbolFamily = symbolId.intValue() * 50;
                                        Menu menu = new Menu(symbolFamily.toString(),
                                                new ImageView(coSymbolsList.get(0).getImage()));
                                        for (CoSymbol symbol : coSymbolsList) {
                                            MenuItem menuItem = new MenuItem(new StringBuilder(String.valueOf(symbol.getIndex()))
                                                    .toString(), new ImageView(symbol.getImage()));
                                            menuItem.setOnAction(event -> onMatSymbolSelected(symbolMenuButton, symbol, mini,
                                                    tableView, event));
                                            menu.getItems().add(menuItem);
                                        }
                                        symbolContextMenu.getItems().add(menu);
                                    }
                                    // The ContextMenu only gathers the family menus. Its items are
                                    // copied onto the menu button, which is what gets displayed.
                                    symbolMenuButton.getItems().addAll(symbolContextMenu.getItems());
                                    setGraphic(symbolMenuButton);
                                    return;
                                }
                                if (o instanceof MiniBuildingElt) {
                                    MiniBuildingElt mini = (MiniBuildingElt) o;
                                    MenuButton symbolMenuButton = new MenuButton();
                                    symbolMenuButton.setMinWidth(40.0);
                                    symbolMenuButton.setMaxWidth(40.0);
                                    symbolMenuButton.getItems().clear();
                                    if (mini != null) {
                                        CoSymbol symbol = mini.getCoSymbol();
                                        symbolMenuButton.setUserData(symbol);
                                        symbolMenuButton.setGraphic(new ImageView(symbol.getImage()));
                                    }
                                    Map<Integer, List<CoSymbol>> coSymbolsByIdMap = CoSymbol.getAllSymbolsById();
                                    ContextMenu symbolContextMenu = new ContextMenu();
                                    for (Map.Entry<Integer, List<CoSymbol>> coSymbolsById : coSymbolsByIdMap.entrySet()) {
                                        Integer symbolId = coSymbolsById.getKey();
                                        List<CoSymbol> coSymbolsList = coSymbolsById.getValue();
                                        Integer symbolFamily = symbolId.intValue() * 50;
                                        Menu menu = new Menu(symbolFamily.toString(),
                                                new ImageView(coSymbolsList.get(0).getImage()));
                                        for (CoSymbol symbol : coSymbolsList) {
                                            MenuItem menuItem = new MenuItem(new StringBuilder(String.valueOf(symbol.getIndex()))
                                                    .toString(), new ImageView(symbol.getImage()));
                                            menuItem.setOnAction(event -> onBuildingEltSymbolSelected(symbolMenuButton, symbol, mini,
                                                    tableView, event));
                                            menu.getItems().add(menuItem);
                                        }
                                        symbolContextMenu.getItems().add(menu);
                                    }
                                    symbolMenuButton.getItems().addAll(symbolContextMenu.getItems());
                                    setGraphic(symbolMenuButton);
                                    return;
                                }
                                setGraphic(null);
                            }
                        }

                        private void onMatSymbolSelected(MenuButton button, CoSymbol symbol, MiniMat mat, TableView view,
                                ActionEvent event) {
                            button.setUserData(symbol);
                            button.setGraphic(new ImageView(symbol.getImage()));
                            if (mat != null) {
                                // The chosen symbol is written into the compared object before the
                                // table refresh and resync, so the chart and legend pick it up.
                                mat.putCoSymbol(symbol);
                            }
                            view.refresh();
                            ProductComparator.this.synchronizeData();
                        }

                        private void onBuildingEltSymbolSelected(MenuButton button, CoSymbol symbol, MiniBuildingElt elt, TableView view,
                                ActionEvent event) {
                            button.setUserData(symbol);
                            button.setGraphic(new ImageView(symbol.getImage()));
                            if (elt != null) {
                                elt.putCoSymbol(symbol);
                            }
                            view.refresh();
                            ProductComparator.this.synchronizeData();
                        }
                    };
                }
            });
            countryCol = new TableColumn(CoconResources.getString("ProductComparator.table.column.country"));
            countryCol.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<IComparedObject, ImageView>, ObservableValue<ImageView>>() {
                @Override
                public ObservableValue<ImageView> call(TableColumn.CellDataFeatures<IComparedObject, ImageView> param) {
                    IComparedObject comparedObject = (IComparedObject) param.getValue();
                    ImageView imageView = null;
                    Tooltip tooltip = null;
                    String countryCode = comparedObject.getCountryCode();
                    // A missing country code or one without a flag icon is logged with the
                    // object's label and gives an empty cell.
                    if (countryCode != null) {
                        Image countryFlag = Icons.getCountryFlag(countryCode);
                        if (countryFlag != null) {
                            imageView = new ImageView(countryFlag);
                            String tooltipText = CoconResources.getString(new StringBuilder("CountryCode.")
                                    .append(countryCode).toString());
                            // The tooltip is installed only when a localized country name is found
                            // for "CountryCode.<code>".
                            if (tooltipText != null) {
                                tooltip = new Tooltip(tooltipText);
                            }
                        } else {
                            System.out.println(new StringBuilder("Code pays manquant ou erron\u00e9 pour :")
                                    .append(comparedObject.getLabel()).toString());
                        }
                    } else {
                        System.out.println(new StringBuilder("Code pays manquant ou erron\u00e9 pour :")
                                .append(comparedObject.getLabel()).toString());
                    }
                    if (imageView != null && tooltip != null) {
                        Tooltip.install(imageView, tooltip);
                    }
                    return new SimpleObjectProperty(imageView);
                }
            });
            countryCol.setPrefWidth(20.0);
            availablePhasesCol.setText(CoconResources.getString("ProductComparator.table.column.availablePhases"));
            Tooltip.install(availablePhasesCol.getGraphic(),
                    new Tooltip(CoconResources.getString("ProductComparator.table.column.availablePhases.tooltip")));
            availablePhasesCol.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<IComparedObject, Node>, ObservableValue<Node>>() {
                @Override
                public ObservableValue<Node> call(TableColumn.CellDataFeatures<IComparedObject, Node> param) {
                    IComparedObject comparedObject = (IComparedObject) param.getValue();
                    Canvas phasesCanvas = comparedObject.getPhasesCanvas();
                    // The canvas user data is cast to String and used as the tooltip text. A null
                    // canvas gives an empty pane.
                    if (phasesCanvas != null) {
                        Tooltip tooltip = new Tooltip((String) phasesCanvas.getUserData());
                        Tooltip.install(phasesCanvas, tooltip);
                    }
                    BorderPane pane = new BorderPane();
                    pane.setCenter(phasesCanvas);
                    return new SimpleObjectProperty(pane);
                }
            });
            availablePhasesCol.setPrefWidth(51.0);
            groupCol.setText(CoconResources.getString("ProductComparator.table.column.group"));
            groupCol.setMinWidth(50.0);
            Tooltip.install(groupCol.getGraphic(),
                    new Tooltip(CoconResources.getString("ProductComparator.table.column.group.tooltip")));
            groupCol.setCellValueFactory(features -> _lambda$26((TableColumn.CellDataFeatures) features));
            // Group cells are edited through a combo of the blank entry and the letters A to Z.
            groupCol.setCellFactory(ComboBoxTableCell.forTableColumn(groupLetterValues));
            groupCol.setPrefWidth(20.0);
            groupCol.setCellValueFactory((Callback) new PropertyValueFactory("group"));
            groupCol.setOnEditCommit(new EventHandler<TableColumn.CellEditEvent<IComparedObject, String>>() {
                @Override
                public void handle(TableColumn.CellEditEvent<IComparedObject, String> t) {
                    // A non-empty group is set on the row and recorded by id in groupUniqueIdMap.
                    // An empty or null choice only removes the id from the map and leaves the
                    // row's group unchanged.
                    String group = (String) t.getNewValue();
                    IComparedObject comparedObject = (IComparedObject) t.getRowValue();
                    if (group != null && group.length() > 0) {
                        ((IComparedObject) t.getTableView().getItems().get(t.getTablePosition().getRow()))
                                .setGroup(group);
                        ProductComparator.this.groupUniqueIdMap.put(comparedObject.getId(), group);
                    } else {
                        ProductComparator.this.groupUniqueIdMap.remove(comparedObject.getId());
                    }
                    // Group edits redraw groups and sticks on the XY chart without a full
                    // synchronizeData.
                    ProductComparator.this.xyChartHBoxController.drawGroupsAndSticksIntoXYChartCanvas();
                }
            });
            qtyCol = new TableColumn(CoconResources.getString("ProductComparator.table.column.qtyCol"));
            qtyCol.setText(CoconResources.getString("ProductComparator.table.column.thickness"));
            qtyCol.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<IComparedObject, Number>, ObservableValue<Number>>() {
                @Override
                public ObservableValue<Number> call(TableColumn.CellDataFeatures<IComparedObject, Number> param) {
                    IComparedObject comparedObject = (IComparedObject) param.getValue();
                    double value = comparedObject.getThickness();
                    value *= 1000.0;
                    // The thickness is multiplied by 1000 and rounded to one decimal, so 0.04567
                    // shows as 45.7.
                    return (ObservableValue) new ReadOnlyDoubleWrapper(Math.round(value * 10.0) / 10.0);
                }
            });
            qtyCol.setStyle("-fx-alignment: CENTER-RIGHT;");
            thermalCondCol = new TableColumn(CoconResources.getString("ProductComparator.table.column.thermalCond"));
            thermalCondCol.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<IComparedObject, Number>, ObservableValue<Number>>() {
                @Override
                public ObservableValue<Number> call(TableColumn.CellDataFeatures<IComparedObject, Number> param) {
                    IComparedObject comparedObject = (IComparedObject) param.getValue();
                    if (ProductComparator.this.worksWithMaterials()) {
                        // The value is rounded to three decimals, so 0.03549 shows as 0.035. For
                        // anything other than materials the column shows 0.0.
                        return (ObservableValue) new ReadOnlyDoubleWrapper(Math.round(comparedObject.getThermalConductivity()
                                * 1000.0) / 1000.0);
                    }
                    return (ObservableValue) new ReadOnlyDoubleWrapper(0.0);
                }
            });
            thermalCondCol.setStyle("-fx-alignment: CENTER-RIGHT;");
            heatCapacityCol = new TableColumn(CoconResources.getString("ProductComparator.table.column.heatCapacityCol"));
            heatCapacityCol.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<IComparedObject, Number>, ObservableValue<Number>>() {
                @Override
                public ObservableValue<Number> call(TableColumn.CellDataFeatures<IComparedObject, Number> param) {
                    IComparedObject comparedObject = (IComparedObject) param.getValue();
                    // Heat capacity is shown for materials and building element types. A null
                    // value, or any other comparator type, shows 0.0.
                    if (ProductComparator.this.worksWithMaterials() && comparedObject.getHeatCapacity() != null) {
                        return (ObservableValue) new ReadOnlyDoubleWrapper(Math.round(comparedObject.getHeatCapacity()
                                .doubleValue() * 1000.0) / 1000.0);
                    }
                    if (ProductComparator.this.worksWithBuildingEltTypes() && comparedObject.getHeatCapacity() != null) {
                        return (ObservableValue) new ReadOnlyDoubleWrapper(Math.round(comparedObject.getHeatCapacity()
                                .doubleValue() * 1000.0) / 1000.0);
                    }
                    return (ObservableValue) new ReadOnlyDoubleWrapper(0.0);
                }
            });
            heatCapacityCol.setStyle("-fx-alignment: CENTER-RIGHT;");
            specificHeatCapacityCol = new TableColumn(CoconResources.getString("ProductComparator.table.column.specificHeatCapacityCol"));
            specificHeatCapacityCol.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<IComparedObject, Number>, ObservableValue<Number>>() {
                @Override
                public ObservableValue<Number> call(TableColumn.CellDataFeatures<IComparedObject, Number> param) {
                    IComparedObject comparedObject = (IComparedObject) param.getValue();
                    // A null specific heat capacity, or a comparator not working with materials,
                    // shows 0.0 rather than an empty cell.
                    if (ProductComparator.this.worksWithMaterials() && comparedObject.getSpecificHeatCapacity() != null) {
                        return (ObservableValue) new ReadOnlyDoubleWrapper(Math.round(comparedObject.getSpecificHeatCapacity()
                                .doubleValue() * 1000.0) / 1000.0);
                    }
                    return (ObservableValue) new ReadOnlyDoubleWrapper(0.0);
                }
            });
            specificHeatCapacityCol.setStyle("-fx-alignment: CENTER-RIGHT;");
            volumetricHeatCapacityCol = new TableColumn(CoconResources.getString("ProductComparator.table.column.volumetricHeatCapacityCol"));
            volumetricHeatCapacityCol.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<IComparedObject, Number>, ObservableValue<Number>>() {
                @Override
                public ObservableValue<Number> call(TableColumn.CellDataFeatures<IComparedObject, Number> param) {
                    IComparedObject comparedObject = (IComparedObject) param.getValue();
                    if (ProductComparator.this.worksWithMaterials()
                            && comparedObject.getVolumetricHeatCapacity() != null) {
                        return (ObservableValue) new ReadOnlyDoubleWrapper(Math.round(comparedObject.getVolumetricHeatCapacity()
                                .doubleValue() * 1000.0) / 1000.0);
                    }
                    return (ObservableValue) new ReadOnlyDoubleWrapper(0.0);
                }
            });
            volumetricHeatCapacityCol.setStyle("-fx-alignment: CENTER-RIGHT;");
            heatCapacityJCol = new TableColumn(CoconResources.getString("ProductComparator.table.column.heatCapacityJCol"));
            heatCapacityJCol.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<IComparedObject, Number>, ObservableValue<Number>>() {
                @Override
                public ObservableValue<Number> call(TableColumn.CellDataFeatures<IComparedObject, Number> param) {
                    IComparedObject comparedObject = (IComparedObject) param.getValue();
                    if (ProductComparator.this.worksWithMaterials() && comparedObject.getHeatCapacity() != null) {
                        // The J columns multiply by 3600 before rounding to three decimals, so a
                        // heat capacity of 0.5 shows as 1800.0.
                        return (ObservableValue) new ReadOnlyDoubleWrapper(Math.round(comparedObject.getHeatCapacity()
                                .doubleValue() * 3600.0 * 1000.0) / 1000.0);
                    }
                    if (ProductComparator.this.worksWithBuildingEltTypes() && comparedObject.getHeatCapacity() != null) {
                        return (ObservableValue) new ReadOnlyDoubleWrapper(Math.round(comparedObject.getHeatCapacity()
                                .doubleValue() * 3600.0 * 1000.0) / 1000.0);
                    }
                    return (ObservableValue) new ReadOnlyDoubleWrapper(0.0);
                }
            });
            heatCapacityJCol.setStyle("-fx-alignment: CENTER-RIGHT;");
            specificHeatCapacityJCol = new TableColumn(CoconResources.getString("ProductComparator.table.column.specificHeatCapacityJCol"));
            specificHeatCapacityJCol.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<IComparedObject, Number>, ObservableValue<Number>>() {
                @Override
                public ObservableValue<Number> call(TableColumn.CellDataFeatures<IComparedObject, Number> param) {
                    IComparedObject comparedObject = (IComparedObject) param.getValue();
                    if (ProductComparator.this.worksWithMaterials() && comparedObject.getSpecificHeatCapacity() != null) {
                        return (ObservableValue) new ReadOnlyDoubleWrapper(Math.round(comparedObject.getSpecificHeatCapacity()
                                .doubleValue() * 3600.0 * 1000.0) / 1000.0);
                    }
                    return (ObservableValue) new ReadOnlyDoubleWrapper(0.0);
                }
            });
            specificHeatCapacityJCol.setStyle("-fx-alignment: CENTER-RIGHT;");
            volumetricHeatCapacityJCol = new TableColumn(CoconResources.getString("ProductComparator.table.column.volumetricHeatCapacityJCol"));
            volumetricHeatCapacityJCol.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<IComparedObject, Number>, ObservableValue<Number>>() {
                @Override
                public ObservableValue<Number> call(TableColumn.CellDataFeatures<IComparedObject, Number> param) {
                    IComparedObject comparedObject = (IComparedObject) param.getValue();
                    if (ProductComparator.this.worksWithMaterials()
                            && comparedObject.getVolumetricHeatCapacity() != null) {
                        return (ObservableValue) new ReadOnlyDoubleWrapper(Math.round(comparedObject.getVolumetricHeatCapacity()
                                .doubleValue() * 3600.0 * 1000.0) / 1000.0);
                    }
                    return (ObservableValue) new ReadOnlyDoubleWrapper(0.0);
                }
            });
            volumetricHeatCapacityJCol.setStyle("-fx-alignment: CENTER-RIGHT;");
            diffusivityCol = new TableColumn(CoconResources.getString("ProductComparator.table.column.diffusivityCol"));
            diffusivityCol.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<IComparedObject, Number>, ObservableValue<Number>>() {
                @Override
                public ObservableValue<Number> call(TableColumn.CellDataFeatures<IComparedObject, Number> param) {
                    IComparedObject comparedObject = (IComparedObject) param.getValue();
                    if (ProductComparator.this.worksWithMaterials() && comparedObject.getDiffusivity() != null) {
                        return (ObservableValue) new ReadOnlyDoubleWrapper(Math.round(comparedObject.getDiffusivity()
                                .doubleValue() * 1000.0) / 1000.0);
                    }
                    return (ObservableValue) new ReadOnlyDoubleWrapper(0.0);
                }
            });
            diffusivityCol.setStyle("-fx-alignment: CENTER-RIGHT;");
            effusivityCol = new TableColumn(CoconResources.getString("ProductComparator.table.column.effusivityCol"));
            effusivityCol.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<IComparedObject, Number>, ObservableValue<Number>>() {
                @Override
                public ObservableValue<Number> call(TableColumn.CellDataFeatures<IComparedObject, Number> param) {
                    IComparedObject comparedObject = (IComparedObject) param.getValue();
                    if (ProductComparator.this.worksWithMaterials() && comparedObject.getEffusivity() != null) {
                        return (ObservableValue) new ReadOnlyDoubleWrapper(Math.round(comparedObject.getEffusivity()
                                .doubleValue() * 1000.0) / 1000.0);
                    }
                    return (ObservableValue) new ReadOnlyDoubleWrapper(0.0);
                }
            });
            effusivityCol.setStyle("-fx-alignment: CENTER-RIGHT;");
            effusivityJCol = new TableColumn(CoconResources.getString("ProductComparator.table.column.effusivityJCol"));
            effusivityJCol.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<IComparedObject, Number>, ObservableValue<Number>>() {
                @Override
                public ObservableValue<Number> call(TableColumn.CellDataFeatures<IComparedObject, Number> param) {
                    IComparedObject comparedObject = (IComparedObject) param.getValue();
                    if (ProductComparator.this.worksWithMaterials() && comparedObject.getEffusivityJ() != null) {
                        return (ObservableValue) new ReadOnlyDoubleWrapper(Math.round(comparedObject.getEffusivityJ()
                                .doubleValue() * 1000.0) / 1000.0);
                    }
                    return (ObservableValue) new ReadOnlyDoubleWrapper(0.0);
                }
            });
            effusivityJCol.setStyle("-fx-alignment: CENTER-RIGHT;");
            indexCol.setText(CoconResources.getString("ProductComparator.table.column.index"));
            indexCol.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<IComparedObject, Integer>, ObservableValue<Integer>>() {
                @Override
                public ObservableValue<Integer> call(TableColumn.CellDataFeatures<IComparedObject, Integer> param) {
                    IComparedObject comparedObject = (IComparedObject) param.getValue();
                    return new SimpleIntegerProperty(comparedObject.getIndex()).asObject();
                }
            });
            labelCol.setText(CoconResources.getString("ProductComparator.table.column.label"));
            labelCol.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<IComparedObject, String>, ObservableValue<String>>() {
                @Override
                public ObservableValue<String> call(TableColumn.CellDataFeatures<IComparedObject, String> param) {
                    IComparedObject comparedObject = (IComparedObject) param.getValue();
                    return (ObservableValue) comparedObject.getLabel();
                }
            });
            labelCol.setMinWidth(300.0);
            rs2eMsgCol.setCellFactory(new Callback<TableColumn<IComparedObject, String>, TableCell<IComparedObject, String>>() {
                @Override
                public TableCell<IComparedObject, String> call(TableColumn<IComparedObject, String> param) {
                    return new TableCell<IComparedObject, String>() {
                        @Override
                        protected void updateItem(String item, boolean empty) {
                            super.updateItem(item, empty);
                            String iconToolTipText = null;
                            if (empty) {
                                setText(null);
                                setGraphic(null);
                            } else {
                                TableView<IComparedObject> tableView = param.getTableView();
                                ObservableList<IComparedObject> items = tableView.getItems();
                                IComparedObject o = (IComparedObject) items.get(getIndex());
                                Object object = o.getSourceObject();
                                if (object != null) {
                                    // Materials supply their own RS2E icon. Building element types
                                    // get one from their compliance level through Rs2eUtils. Any
                                    // other source object shows no icon.
                                    if (object instanceof ILiMaterial) {
                                        ImageView iconImageView = ((ILiMaterial) object).getRs2eIconImageView();
                                        if (iconImageView != null) {
                                            iconToolTipText = (String) iconImageView.getUserData();
                                            setGraphic(iconImageView);
                                            setTooltip(new Tooltip(iconToolTipText));
                                        }
                                    } else if (object instanceof ILiBuildingEltType) {
                                        int rs2eComplianceLevel = ((ILiBuildingEltType) object).rs2eComplianceLevel();
                                        ImageView iconImageView = Rs2eUtils.getRs2eIconImageView(rs2eComplianceLevel);
                                        if (iconImageView != null) {
                                            iconToolTipText = (String) iconImageView.getUserData();
                                            setGraphic(iconImageView);
                                            setTooltip(new Tooltip(iconToolTipText));
                                        }
                                    }
                                }
                            }
                        }
                    };
                }
            });
            userCommentCol.setText(CoconResources.getString("ProductComparator.table.column.comment"));
            userCommentCol.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<IComparedObject, String>, ObservableValue<String>>() {
                @Override
                public ObservableValue<String> call(TableColumn.CellDataFeatures<IComparedObject, String> param) {
                    IComparedObject comparedObject = (IComparedObject) param.getValue();
                    return (ObservableValue) comparedObject.getUserCommentProperty();
                }
            });
            userCommentCol.setMinWidth(100.0);
            userCommentCol.setCellFactory(TextFieldTableCell.forTableColumn());
            userCommentCol.setOnEditCommit(new EventHandler<TableColumn.CellEditEvent<IComparedObject, String>>() {
                @Override
                public void handle(TableColumn.CellEditEvent<IComparedObject, String> t) {
                    ((IComparedObject) t.getTableView().getItems().get(t.getTablePosition().getRow()))
                            .setUserComment((String) t.getNewValue());
                    // The comment is also recorded by id in userCommentMap so it survives the
                    // resync that follows.
                    ProductComparator.this.userCommentMap.put(((IComparedObject) t.getTableView().getItems()
                            .get(t.getTablePosition().getRow())).getId(), (String) t.getNewValue());
                    // synchronizeData runs before the table refresh so the refreshed rows show the
                    // rebuilt data.
                    ProductComparator.this.synchronizeData();
                    t.getTableView().refresh();
                }
            });
            heatDelayCol = new TableColumn(CoconResources.getString("ProductComparator.table.column.heatDelay"));
            heatDelayCol.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<IComparedObject, Number>, ObservableValue<Number>>() {
                @Override
                public ObservableValue<Number> call(TableColumn.CellDataFeatures<IComparedObject, Number> param) {
                    IComparedObject comparedObject = (IComparedObject) param.getValue();
                    // The heat delay is rounded to one decimal, so 7.46 shows as 7.5.
                    return (ObservableValue) new ReadOnlyDoubleWrapper(Math.round(comparedObject.getHeatDelay() * 10.0)
                            / 10.0);
                }
            });
            heatDelayCol.setStyle("-fx-alignment: CENTER-RIGHT;");
            amortissementCol = new TableColumn(CoconResources.getString("ProductComparator.table.column.amortissement"));
            amortissementCol.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<IComparedObject, Number>, ObservableValue<Number>>() {
                @Override
                public ObservableValue<Number> call(TableColumn.CellDataFeatures<IComparedObject, Number> param) {
                    IComparedObject comparedObject = (IComparedObject) param.getValue();
                    return (ObservableValue) new ReadOnlyDoubleWrapper(Math.round(comparedObject.getAmortissement()
                            * 10.0) / 10.0);
                }
            });
            amortissementCol.setStyle("-fx-alignment: CENTER-RIGHT;");
            thermalResistanceCol = new TableColumn(CoconResources.getString("ProductComparator.table.column.thermalResistance"));
            thermalResistanceCol.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<IComparedObject, Number>, ObservableValue<Number>>() {
                @Override
                public ObservableValue<Number> call(TableColumn.CellDataFeatures<IComparedObject, Number> param) {
                    IComparedObject comparedObject = (IComparedObject) param.getValue();
                    // The thermal resistance is rounded to two decimals, so 2.345 shows as 2.35.
                    // Math.round on the scaled value rounds halves up.
                    return (ObservableValue) new ReadOnlyDoubleWrapper(Math.round(comparedObject.getThermalResistance()
                            * 100.0) / 100.0);
                }
            });
            thermalResistanceCol.setStyle("-fx-alignment: CENTER-RIGHT;");
            uCol = new TableColumn(CoconResources.getString("ProductComparator.table.column.u"));
            uCol.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<IComparedObject, Number>, ObservableValue<Number>>() {
                @Override
                public ObservableValue<Number> call(TableColumn.CellDataFeatures<IComparedObject, Number> param) {
                    IComparedObject comparedObject = (IComparedObject) param.getValue();
                    // U is rounded to three decimals, so 0.2346 shows as 0.235.
                    return (ObservableValue) new ReadOnlyDoubleWrapper(Math.round(comparedObject.getU() * 1000.0)
                            / 1000.0);
                }
            });
            uCol.setStyle("-fx-alignment: CENTER-RIGHT;");
            weightCol = new TableColumn(CoconResources.getString("ProductComparator.table.column.weight"));
            weightCol.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<IComparedObject, Number>, ObservableValue<Number>>() {
                @Override
                public ObservableValue<Number> call(TableColumn.CellDataFeatures<IComparedObject, Number> param) {
                    IComparedObject comparedObject = (IComparedObject) param.getValue();
                    return (ObservableValue) new ReadOnlyDoubleWrapper(Math.round(comparedObject.getWeight() * 100.0)
                            / 100.0);
                }
            });
            weightCol.setStyle("-fx-alignment: CENTER-RIGHT;");
            priceCol = new TableColumn(CoconResources.getString("ProductComparator.table.column.price"));
            priceCol.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<IComparedObject, String>, ObservableValue<String>>() {
                @Override
                public ObservableValue<String> call(TableColumn.CellDataFeatures<IComparedObject, String> param) {
                    IComparedObject comparedObject = (IComparedObject) param.getValue();
                    // The price is rounded to two decimals and turned into text with
                    // String.valueOf, so 12.5 shows as "12.5" and not "12.50".
                    return (ObservableValue) new SimpleStringProperty(String.valueOf(Math.round(comparedObject.getPrice()
                            * 100.0) / 100.0));
                }
            });
            priceCol.setStyle("-fx-alignment: CENTER-RIGHT;");
            priceUFCol = new TableColumn(CoconResources.getString("ProductComparator.table.column.priceUF"));
            priceUFCol.setStyle("-fx-alignment: CENTER-RIGHT;");
            priceUFCol.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<IComparedObject, String>, ObservableValue<String>>() {
                @Override
                public ObservableValue<String> call(TableColumn.CellDataFeatures<IComparedObject, String> param) {
                    IComparedObject comparedObject = (IComparedObject) param.getValue();
                    // A missing unit price shows as an empty cell rather than 0.
                    if (comparedObject.getPriceUF() != null) {
                        return (ObservableValue) new SimpleStringProperty(String.valueOf(CoUtils.roundAvoid(comparedObject.getPriceUF()
                                .floatValue(), 2)));
                    }
                    return (ObservableValue) new SimpleStringProperty("");
                }
            });
            priceUFCol.setCellFactory(TextFieldTableCell.forTableColumn());
            priceUFCol.setOnEditCommit(new EventHandler<TableColumn.CellEditEvent<IComparedObject, String>>() {
                @Override
                public void handle(TableColumn.CellEditEvent<IComparedObject, String> t) {
                    String value = (String) t.getNewValue();
                    // Empty text or text that CoUtils.isFloat rejects is ignored. The row keeps
                    // its old price and nothing is recomputed.
                    if (!value.isEmpty() && CoUtils.isFloat(value)) {
                        Float price = Float.parseFloat(value);
                        ((IComparedObject) t.getTableView().getItems().get(t.getTablePosition().getRow()))
                                .setPriceUF(price);
                        CoUniqueId id = new CoUniqueId(((IComparedObject) t.getTableView().getItems()
                                .get(t.getTablePosition().getRow())).getId());
                        Cocon.singleton();
                        Pair<Float, LocalDateTime> pricePair = Cocon.getPriceUF(id);
                        // Editing the price keeps the date already stored for this id. Only a
                        // first price gets the current time.
                        LocalDateTime date = LocalDateTime.now();
                        if (pricePair != null) {
                            date = (LocalDateTime) pricePair.getValue();
                        }
                        // The date is formatted and parsed back, so the row's date is cut to whole
                        // seconds. The store at putPriceUF receives the unrounded date.
                        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
                        String formattedDate = date.format(formatter);
                        ((IComparedObject) t.getTableView().getItems().get(t.getTablePosition().getRow()))
                                .setPriceDate(LocalDateTime.parse(formattedDate, formatter));
                        Cocon.singleton();
                        // The price is stored under a CoUniqueId built from the row id, so every
                        // comparator showing the same product reads the same price.
                        Cocon.putPriceUF(id, price, date);
                        // Every open displayable dialog is refreshed so that views other than this
                        // comparator show the new price.
                        for (IDisplayableDialogController dialogController : CoconBimMainController.singleton()
                                .displayableDialogControllersProperty()) {
                            dialogController.refresh();
                        }
                        t.getTableView().refresh();
                        // Shape, painting and circle-legend values are recomputed before the chart
                        // refresh so the redraw uses the new price.
                        ProductComparator.this.computeShapeValues();
                        ProductComparator.this.computePaintingValues();
                        ProductComparator.this.computeCircleLegend();
                        ProductComparator.this.xyChartHBoxController.refreshChart();
                        return;
                    }
                }
            });
            priceDateCol = new TableColumn(CoconResources.getString("ProductComparator.table.column.priceDate"));
            priceDateCol.setCellFactory(TextFieldTableCell.forTableColumn());
            priceDateCol.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<IComparedObject, String>, ObservableValue<String>>() {
                @Override
                public ObservableValue<String> call(TableColumn.CellDataFeatures<IComparedObject, String> param) {
                    IComparedObject comparedObject = (IComparedObject) param.getValue();
                    if (comparedObject != null && comparedObject.getPriceDate() != null) {
                        // Price dates are shown with dateFormatter (yyyy/MM/dd). Entry uses the
                        // same slashes, which the commit handler turns into dashes for parsing.
                        return (ObservableValue) new SimpleStringProperty(comparedObject.getPriceDate()
                                .format(ProductComparator.this.dateFormatter));
                    }
                    return (ObservableValue) new SimpleStringProperty("");
                }
            });
            priceDateCol.setOnEditCommit(new EventHandler<TableColumn.CellEditEvent<IComparedObject, String>>() {
                @Override
                public void handle(TableColumn.CellEditEvent<IComparedObject, String> t) {
                    if (!((String) t.getNewValue()).isEmpty()) {
                        // Completes a short entry (yy, yyyy or yyyy/MM) into a full yyyy/MM/dd date
                        String chaine = (String) t.getNewValue();
                        // Two characters are read as a two-digit year in the 2000s, so "yy"
                        // becomes "20yy/01/01". Four characters are a year and get January 1st.
                        // Seven characters ("yyyy/MM") get the first day of the month. Other
                        // lengths pass through unchanged.
                        if (chaine.length() == 2) {
                            chaine = new StringBuilder("20").append(chaine.concat("/01/01")).toString();
                        } else if (chaine.length() == 4) {
                            chaine = chaine.concat("/01/01");
                        } else if (chaine.length() == 7) {
                            chaine = chaine.concat("/01");
                        }
                        // The slashes become dashes and a midnight time is appended to match the
                        // parse pattern. For example, "yyyy/MM/dd" becomes "yyyy-MM-dd 00:00:00",
                        // which is 10 + 9 = 19 characters.
                        String formattedDate = chaine.replace("/", "-").concat(" 00:00:00");
                        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
                        // Only a full "yyyy-MM-dd HH:mm:ss" string of exactly 19 characters is
                        // accepted. An entry such as "yyyy/M/d" misses the length check and
                        // nothing is stored. An entry of the right length with an impossible month
                        // or day makes parse throw DateTimeParseException, which leaves this
                        // handler before anything is stored.
                        if (formattedDate.length() == 19 && LocalDateTime.parse(formattedDate, formatter) != null) {
                            ((IComparedObject) t.getTableView().getItems().get(t.getTablePosition().getRow()))
                                    .setPriceDate(LocalDateTime.parse(formattedDate, formatter));
                            CoUniqueId id = new CoUniqueId(((IComparedObject) t.getTableView().getItems()
                                    .get(t.getTablePosition().getRow())).getId());
                            Cocon.singleton();
                            Pair<Float, LocalDateTime> pricePair = Cocon.getPriceUF(id);
                            Float price = null;
                            if (pricePair != null) {
                                // With no stored price pair the price stays null, and a null price
                                // is stored together with the new date.
                                price = (Float) pricePair.getKey();
                            }
                            Cocon.singleton();
                            Cocon.putPriceUF(id, price, LocalDateTime.parse(formattedDate, formatter));
                            for (IDisplayableDialogController dialogController : CoconBimMainController.singleton()
                                    .displayableDialogControllersProperty()) {
                                dialogController.refresh();
                            }
                        }
                        // The table refresh and the chart recomputation below run even when the
                        // entry was rejected, so a refused edit falls back to showing the stored
                        // date.
                        t.getTableView().refresh();
                        ProductComparator.this.computeShapeValues();
                        ProductComparator.this.computePaintingValues();
                        ProductComparator.this.computeCircleLegend();
                        ProductComparator.this.xyChartHBoxController.refreshChart();
                    }
                }
            });
            priceDateCol.setStyle("-fx-alignment: CENTER-RIGHT;");
            densityCol = new TableColumn(CoconResources.getString("ProductComparator.table.column.density"));
            densityCol.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<IComparedObject, Number>, ObservableValue<Number>>() {
                @Override
                public ObservableValue<Number> call(TableColumn.CellDataFeatures<IComparedObject, Number> param) {
                    IComparedObject comparedObject = (IComparedObject) param.getValue();
                    return (ObservableValue) new ReadOnlyDoubleWrapper(Math.round(comparedObject.getAverageDensity()
                            .doubleValue() * 100.0) / 100.0);
                }
            });
            densityCol.setStyle("-fx-alignment: CENTER-RIGHT;");
            bsWeightCol = new TableColumn(CoconResources.getString("ProductComparator.table.column.bsWeight"));
            bsWeightCol.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<IComparedObject, Number>, ObservableValue<Number>>() {
                @Override
                public ObservableValue<Number> call(TableColumn.CellDataFeatures<IComparedObject, Number> param) {
                    IComparedObject comparedObject = (IComparedObject) param.getValue();
                    return (ObservableValue) new ReadOnlyDoubleWrapper(Math.round(comparedObject.getBsWeight() * 100.0)
                            / 100.0);
                }
            });
            bsWeightCol.setStyle("-fx-alignment: CENTER-RIGHT;");
            bsVolCol = new TableColumn(CoconResources.getString("ProductComparator.table.column.bsVol"));
            bsVolCol.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<IComparedObject, Number>, ObservableValue<Number>>() {
                @Override
                public ObservableValue<Number> call(TableColumn.CellDataFeatures<IComparedObject, Number> param) {
                    IComparedObject comparedObject = (IComparedObject) param.getValue();
                    return (ObservableValue) new ReadOnlyDoubleWrapper(Math.round(comparedObject.getBsVol() * 100.0)
                            / 100.0);
                }
            });
            bsVolCol.setStyle("-fx-alignment: CENTER-RIGHT;");
            woodWeightCol = new TableColumn(CoconResources.getString("ProductComparator.table.column.woodWeight"));
            woodWeightCol.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<IComparedObject, Number>, ObservableValue<Number>>() {
                @Override
                public ObservableValue<Number> call(TableColumn.CellDataFeatures<IComparedObject, Number> param) {
                    IComparedObject comparedObject = (IComparedObject) param.getValue();
                    return (ObservableValue) new ReadOnlyDoubleWrapper(Math.round(comparedObject.getWoodWeight() * 100.0)
                            / 100.0);
                }
            });
            woodWeightCol.setStyle("-fx-alignment: CENTER-RIGHT;");
            woodVolCol = new TableColumn(CoconResources.getString("ProductComparator.table.column.woodVol"));
            woodVolCol.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<IComparedObject, Number>, ObservableValue<Number>>() {
                @Override
                public ObservableValue<Number> call(TableColumn.CellDataFeatures<IComparedObject, Number> param) {
                    IComparedObject comparedObject = (IComparedObject) param.getValue();
                    return (ObservableValue) new ReadOnlyDoubleWrapper(Math.round(comparedObject.getWoodVol() * 100.0)
                            / 100.0);
                }
            });
            woodVolCol.setStyle("-fx-alignment: CENTER-RIGHT;");
            bsWeightRatioCol = new TableColumn(CoconResources.getString("ProductComparator.table.column.bsWeightRatio"));
            bsWeightRatioCol.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<IComparedObject, Number>, ObservableValue<Number>>() {
                @Override
                public ObservableValue<Number> call(TableColumn.CellDataFeatures<IComparedObject, Number> param) {
                    IComparedObject comparedObject = (IComparedObject) param.getValue();
                    // The ratio is multiplied by 100 and kept to one decimal, so 0.12345 shows as
                    // 12.3.
                    return (ObservableValue) new ReadOnlyDoubleWrapper(Math.round(comparedObject.getBsWeightRatio()
                            * 100.0 * 10.0) / 10.0);
                }
            });
            bsWeightRatioCol.setStyle("-fx-alignment: CENTER-RIGHT;");
            bsVolRatioCol = new TableColumn(CoconResources.getString("ProductComparator.table.column.bsVolRatio"));
            bsVolRatioCol.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<IComparedObject, Number>, ObservableValue<Number>>() {
                @Override
                public ObservableValue<Number> call(TableColumn.CellDataFeatures<IComparedObject, Number> param) {
                    IComparedObject comparedObject = (IComparedObject) param.getValue();
                    return (ObservableValue) new ReadOnlyDoubleWrapper(Math.round(comparedObject.getBsVolRatio() * 100.0
                            * 10.0) / 10.0);
                }
            });
            bsVolRatioCol.setStyle("-fx-alignment: CENTER-RIGHT;");
            woodWeightRatioCol = new TableColumn(CoconResources.getString("ProductComparator.table.column.woodWeightRatio"));
            woodWeightRatioCol.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<IComparedObject, Number>, ObservableValue<Number>>() {
                @Override
                public ObservableValue<Number> call(TableColumn.CellDataFeatures<IComparedObject, Number> param) {
                    IComparedObject comparedObject = (IComparedObject) param.getValue();
                    return (ObservableValue) new ReadOnlyDoubleWrapper(Math.round(comparedObject.getWoodWeightRatio()
                            * 100.0 * 10.0) / 10.0);
                }
            });
            woodWeightRatioCol.setStyle("-fx-alignment: CENTER-RIGHT;");
            woodVolRatioCol = new TableColumn(CoconResources.getString("ProductComparator.table.column.woodVolRatio"));
            woodVolRatioCol.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<IComparedObject, Number>, ObservableValue<Number>>() {
                @Override
                public ObservableValue<Number> call(TableColumn.CellDataFeatures<IComparedObject, Number> param) {
                    IComparedObject comparedObject = (IComparedObject) param.getValue();
                    return (ObservableValue) new ReadOnlyDoubleWrapper(Math.round(comparedObject.getWoodVolRatio()
                            * 100.0 * 10.0) / 10.0);
                }
            });
            woodVolRatioCol.setStyle("-fx-alignment: CENTER-RIGHT;");
            cbBioCol = new TableColumn(CoconResources.getString("ProductComparator.table.column.cbBio"));
            cbBioCol.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<IComparedObject, Number>, ObservableValue<Number>>() {
                @Override
                public ObservableValue<Number> call(TableColumn.CellDataFeatures<IComparedObject, Number> param) {
                    IComparedObject comparedObject = (IComparedObject) param.getValue();
                    return (ObservableValue) new ReadOnlyDoubleWrapper(Math.round(comparedObject.getCbBio() * 100.0)
                            / 100.0);
                }
            });
            cbBioCol.setStyle("-fx-alignment: CENTER-RIGHT;");
            txCbBioCol = new TableColumn(CoconResources.getString("ProductComparator.table.column.txCbBio"));
            txCbBioCol.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<IComparedObject, Number>, ObservableValue<Number>>() {
                @Override
                public ObservableValue<Number> call(TableColumn.CellDataFeatures<IComparedObject, Number> param) {
                    IComparedObject comparedObject = (IComparedObject) param.getValue();
                    return (ObservableValue) new ReadOnlyDoubleWrapper(Math.round(comparedObject.getTxCbBio() * 100.0)
                            / 100.0);
                }
            });
            txCbBioCol.setStyle("-fx-alignment: CENTER-RIGHT;");
            declarantsCol = new TableColumn(CoconResources.getString("ProductComparator.table.column.declarants"));
            declarantsCol.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<IComparedObject, String>, ObservableValue<String>>() {
                @Override
                public ObservableValue<String> call(TableColumn.CellDataFeatures<IComparedObject, String> param) {
                    IComparedObject comparedObject = (IComparedObject) param.getValue();
                    StringProperty declarants = comparedObject.getDeclarants();
                    return (ObservableValue) declarants;
                }
            });
            sourcesColumn = new TableColumn(CoconResources.getString("ProductComparator.table.column.sources"));
            sourcesColumn.setCellValueFactory(features -> _lambda$27((TableColumn.CellDataFeatures) features));
            lcaMalusCol = new TableColumn(CoconResources.getString("ProductComparator.table.column.lcaMalus"));
            lcaMalusCol.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<IComparedObject, Number>, ObservableValue<Number>>() {
                @Override
                public ObservableValue<Number> call(TableColumn.CellDataFeatures<IComparedObject, Number> param) {
                    IComparedObject comparedObject = (IComparedObject) param.getValue();
                    return (ObservableValue) new ReadOnlyDoubleWrapper(Math.round(comparedObject.getLcaMalus() * 100.0)
                            / 100.0);
                }
            });
            lcaMalusCol.setStyle("-fx-alignment: CENTER-RIGHT;");
            internalAreicHeatCapacities = new TableColumn(CoconResources.getString("ProductComparator.table.column.AreicHeatCapacities"));
            internalAreicHeatCapacities.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<IComparedObject, Number>, ObservableValue<Number>>() {
                @Override
                public ObservableValue<Number> call(TableColumn.CellDataFeatures<IComparedObject, Number> param) {
                    IComparedObject comparedObject = (IComparedObject) param.getValue();
                    // Math.round on the areic heat capacity gives a whole number, so 123.6 shows
                    // as 124.
                    return (ObservableValue) new ReadOnlyDoubleWrapper(Math.round(comparedObject.getInternalAreicHeatCapacityOneDay()));
                }
            });
            internalAreicHeatCapacities.setStyle("-fx-alignment: CENTER-RIGHT;");
            internalAreicHeatCapacityColOneDay = new TableColumn(CoconResources.getString("ProductComparator.table.column.AreicHeatCapacityOneDay"));
            internalAreicHeatCapacityColOneDay.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<IComparedObject, Number>, ObservableValue<Number>>() {
                @Override
                public ObservableValue<Number> call(TableColumn.CellDataFeatures<IComparedObject, Number> param) {
                    IComparedObject comparedObject = (IComparedObject) param.getValue();
                    return (ObservableValue) new ReadOnlyDoubleWrapper(Math.round(comparedObject.getInternalAreicHeatCapacityOneDay()));
                }
            });
            internalAreicHeatCapacityColOneDay.setStyle("-fx-alignment: CENTER-RIGHT;");
            internalAreicHeatCapacityColTwoDays = new TableColumn(CoconResources.getString("ProductComparator.table.column.AreicHeatCapacityTwoDays"));
            internalAreicHeatCapacityColTwoDays.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<IComparedObject, Number>, ObservableValue<Number>>() {
                @Override
                public ObservableValue<Number> call(TableColumn.CellDataFeatures<IComparedObject, Number> param) {
                    IComparedObject comparedObject = (IComparedObject) param.getValue();
                    return (ObservableValue) new ReadOnlyDoubleWrapper(Math.round(comparedObject.getInternalAreicHeatCapacity_3Days()));
                }
            });
            internalAreicHeatCapacityColTwoDays.setStyle("-fx-alignment: CENTER-RIGHT;");
            internalAreicHeatCapacityColTenDays = new TableColumn(CoconResources.getString("ProductComparator.table.column.AreicHeatCapacityTenDays"));
            internalAreicHeatCapacityColTenDays.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<IComparedObject, Number>, ObservableValue<Number>>() {
                @Override
                public ObservableValue<Number> call(TableColumn.CellDataFeatures<IComparedObject, Number> param) {
                    IComparedObject comparedObject = (IComparedObject) param.getValue();
                    return (ObservableValue) new ReadOnlyDoubleWrapper(Math.round(comparedObject.getInternalAreicHeatCapacity_12Days()));
                }
            });
            internalAreicHeatCapacityColTenDays.setStyle("-fx-alignment: CENTER-RIGHT;");
            libraryButton.setTextAlignment(TextAlignment.CENTER);
            libraryButton.setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent event) {
                    // The chooser opened depends on the kind of object this comparator works with.
                    // The first matching kind wins.
                    if (ProductComparator.this.worksWithMaterials()) {
                        CoconBimMainController.singleton().showMathieresChooser();
                    } else if (ProductComparator.this.worksWithBuildingEltTypes()) {
                        CoconModelChangesStore fakeChangeStore = new CoconModelChangesStore(null);
                        CoconBimMainController.singleton().showBuildingEltTypeChooser(fakeChangeStore, '?');
                    } else if (ProductComparator.this.worksWithEquipments()) {
                        CoconBimMainController.singleton().showEquipmentChooser();
                    } else if (ProductComparator.this.worksWithServices()) {
                        CoconBimMainController.singleton().showServiceChooser();
                    }
                }
            });
            saveButton.setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent event) {
                    // A comparator that already has a name is saved under it without a prompt.
                    // Otherwise a name is asked for, and cancelling or leaving it empty saves
                    // nothing.
                    if (ProductComparator.this.comparatorFileName != null
                            && ProductComparator.this.comparatorFileName.get() != null
                            && !((String) ProductComparator.this.comparatorFileName.get()).isEmpty()) {
                        ProductComparator.this.saveAsXmlFile();
                        ComparatorChooserController comparatorChooserController = CoconBimMainController.singleton()
                                .getComparatorChooserController();
                        // The chooser list is refreshed only when its controller exists, so the
                        // new or updated file shows up there.
                        if (comparatorChooserController != null) {
                            comparatorChooserController.refreshTableView();
                        }
                        ProductComparator.this.saveButton.setDisable(true);
                    } else {
                        TextInputDialog dialog = new TextInputDialog();
                        dialog.setTitle(CoconResources.getString("ProductComparator.saveButton"));
                        dialog.setContentText(CoconResources.getString("ProductComparator.textInputDialog.text"));
                        dialog.setHeaderText(null);
                        dialog.initModality(Modality.APPLICATION_MODAL);
                        CoconFxUtils.setAlwayOnTop((Dialog) dialog);
                        Optional<String> result = dialog.showAndWait();
                        if (result.isPresent() && result.get().length() > 0) {
                            // The name is set before saving. This also updates the window title
                            // through the file-name listener.
                            ProductComparator.this.comparatorFileName.set((String) result.get());
                            ProductComparator.this.saveAsXmlFile();
                            ComparatorChooserController comparatorChooserController = CoconBimMainController.singleton()
                                    .getComparatorChooserController();
                            if (comparatorChooserController != null) {
                                comparatorChooserController.refreshTableView();
                            }
                            ProductComparator.this.saveButton.setDisable(true);
                        }
                    }
                }
            });
            saveAsButton.setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent event) {
                    // Save As starts from the current name. A name already returned by
                    // getFilesName (exact, case-sensitive match) is refused with a warning and
                    // nothing is written.
                    TextInputDialog dialog = new TextInputDialog((String) ProductComparator.this.comparatorFileName.get());
                    dialog.setTitle(CoconResources.getString("ProductComparator.saveAsButton"));
                    dialog.setContentText(CoconResources.getString("ProductComparator.textInputDialog.text"));
                    dialog.setHeaderText(null);
                    dialog.initModality(Modality.APPLICATION_MODAL);
                    CoconFxUtils.setAlwayOnTop((Dialog) dialog);
                    Optional<String> result = dialog.showAndWait();
                    if (result.isPresent() && result != null && result.get().length() > 0) {
                        ComparatorChooserController comparatorChooserController = CoconBimMainController.singleton()
                                .getComparatorChooserController();
                        ArrayList<String> comparatorFilesNameList = ProductComparator.this.getFilesName();
                        if (comparatorFilesNameList.contains(result.get())) {
                            SwingUtilities.invokeLater(new Runnable() {
                                @Override
                                public void run() {
                                    // The message is shown through Swing on the Swing event
                                    // thread. The value 2 is JOptionPane.WARNING_MESSAGE.
                                    JOptionPane.showMessageDialog(null,
                                            CoconResources.getString("ProductComparator.saveAsButton.alert.content"),
                                            CoconResources.getString("ProductComparator.saveAsButton.alert.title"), 2);
                                }
                            });
                        } else {
                            // Ids are reset before the new name is set and the file is written.
                            // Save As then disables itself, and the Save button keeps its state.
                            ProductComparator.this.resetComparatorIds();
                            ProductComparator.this.comparatorFileName.set((String) result.get());
                            ProductComparator.this.saveAsXmlFile();
                            if (comparatorChooserController != null) {
                                comparatorChooserController.refreshTableView();
                            }
                            ProductComparator.this.saveAsButton.setDisable(true);
                        }
                    }
                }
            });
            toogleGroup.selectedToggleProperty().addListener(new ChangeListener<Toggle>() {
                @Override
                public void changed(ObservableValue<? extends Toggle> ov, Toggle old_toggle, Toggle new_toggle) {
                    if (new_toggle != null) {
                        // Each display mode clears the chart configuration area and shows exactly
                        // one of the histogram, thermal or XY boxes. Only the XY mode enables the
                        // statistics tab.
                        if (((Object) new_toggle).equals(ProductComparator.this.xyChartRb)) {
                            ProductComparator.this.chartsConfigurationPaneParent.getChildren().clear();
                            ProductComparator.this.chartsConfigurationPaneParent.getChildren()
                                    .add(ProductComparator.this.stackedChartGraphicTypePane);
                            ProductComparator.this.stackedChartGraphicTypePane.setGuiConfiguration(EGraphicType.ONLY_SUB_ITEM_LABEL_COMBO);
                            ProductComparator.this.histoMainVBox.setVisible(false);
                            ProductComparator.this.thermalVBox.setVisible(false);
                            ProductComparator.this.statsTab.setDisable(false);
                            ProductComparator.this.xyChartVBox.setVisible(true);
                            ProductComparator.this.stackedChartGraphicTypePane.setDisableColorByPhaseRB(false);
                            ProductComparator.this.stackedChartGraphicTypePane.setDisableColorByIndicPhaseRB(false);
                            ProductComparator.this.displayPilotTabPane.getSelectionModel()
                                    .select(ProductComparator.this.drawingTab);
                        } else if (((Object) new_toggle).equals(ProductComparator.this.thermalDisplayRb)) {
                            ProductComparator.this.chartsConfigurationPaneParent.getChildren().clear();
                            // The thermal view is given the live comparedObjects list before it is
                            // shown.
                            ProductComparator.this.thermalDisplayerPaneController.setComparedObjectList(ProductComparator.this.comparedObjects);
                            ProductComparator.this.histoMainVBox.setVisible(false);
                            ProductComparator.this.thermalVBox.setVisible(true);
                            ProductComparator.this.statsTab.setDisable(true);
                            ProductComparator.this.xyChartVBox.setVisible(false);
                            ProductComparator.this.displayPilotTabPane.getSelectionModel()
                                    .select(ProductComparator.this.displayTab);
                        } else if (((Object) new_toggle).equals(ProductComparator.this.envImpactsRb)) {
                            ProductComparator.this.chartsConfigurationPaneParent.getChildren().clear();
                            ProductComparator.this.chartsConfigurationPaneParent.getChildren()
                                    .add(ProductComparator.this.stackedChartGraphicTypePane);
                            ProductComparator.this.stackedChartGraphicTypePane.setGuiConfiguration(EGraphicType.SINGLE_ITEM_BAR_CHART_WITH_NUMBERS);
                            ProductComparator.this.histoMainVBox.setVisible(true);
                            ProductComparator.this.thermalVBox.setVisible(false);
                            ProductComparator.this.statsTab.setDisable(true);
                            ProductComparator.this.xyChartVBox.setVisible(false);
                            ProductComparator.this.stackedChartGraphicTypePane.setDisableColorByPhaseRB(false);
                            ProductComparator.this.stackedChartGraphicTypePane.setDisableColorByIndicPhaseRB(false);
                            ProductComparator.this.displayEnvHistoCharts();
                            ProductComparator.this.displayPilotTabPane.getSelectionModel()
                                    .select(ProductComparator.this.displayTab);
                        } else if (((Object) new_toggle).equals(ProductComparator.this.techParamsRb)) {
                            ProductComparator.this.chartsConfigurationPaneParent.getChildren().clear();
                            ProductComparator.this.chartsConfigurationPaneParent.getChildren()
                                    .add(ProductComparator.this.stackedChartGraphicTypePane);
                            ProductComparator.this.stackedChartGraphicTypePane.setGuiConfiguration(EGraphicType.SINGLE_ITEM_BAR_CHART_WITH_NUMBERS);
                            ProductComparator.this.histoMainVBox.setVisible(true);
                            ProductComparator.this.thermalVBox.setVisible(false);
                            ProductComparator.this.statsTab.setDisable(true);
                            ProductComparator.this.xyChartVBox.setVisible(false);
                            // Technical parameters turn off both colour-by-phase and
                            // colour-by-indicator-phase options. The environmental mode turns them
                            // back on.
                            ProductComparator.this.stackedChartGraphicTypePane.setDisableColorByPhaseRB(true);
                            ProductComparator.this.stackedChartGraphicTypePane.setDisableColorByIndicPhaseRB(true);
                            ProductComparator.this.displayTechParamsCharts();
                            ProductComparator.this.displayPilotTabPane.getSelectionModel()
                                    .select(ProductComparator.this.displayTab);
                        }
                    }
                }
            });
            comparedObjects.addListener(new ListChangeListener<IComparedObject>() {
                @Override
                public void onChanged(ListChangeListener.Change<? extends IComparedObject> c) {
                    Toggle currentToggle = ProductComparator.this.toogleGroup.getSelectedToggle();
                    // When the compared objects change, the same layout as in the toggle listener
                    // is reapplied for the current mode and the charts are redrawn. The selected
                    // pilot tab is left as it is.
                    if (((Object) currentToggle).equals(ProductComparator.this.xyChartRb)) {
                        ProductComparator.this.chartsConfigurationPaneParent.getChildren().clear();
                        ProductComparator.this.chartsConfigurationPaneParent.getChildren()
                                .add(ProductComparator.this.stackedChartGraphicTypePane);
                        ProductComparator.this.stackedChartGraphicTypePane.setGuiConfiguration(EGraphicType.ONLY_SUB_ITEM_LABEL_COMBO);
                        ProductComparator.this.histoMainVBox.setVisible(false);
                        ProductComparator.this.thermalVBox.setVisible(false);
                        ProductComparator.this.statsTab.setDisable(false);
                        ProductComparator.this.xyChartVBox.setVisible(true);
                        ProductComparator.this.stackedChartGraphicTypePane.setDisableColorByPhaseRB(false);
                        ProductComparator.this.stackedChartGraphicTypePane.setDisableColorByIndicPhaseRB(false);
                    } else if (((Object) currentToggle).equals(ProductComparator.this.thermalDisplayRb)) {
                        ProductComparator.this.chartsConfigurationPaneParent.getChildren().clear();
                        ProductComparator.this.thermalDisplayerPaneController.setComparedObjectList(ProductComparator.this.comparedObjects);
                        ProductComparator.this.histoMainVBox.setVisible(false);
                        ProductComparator.this.thermalVBox.setVisible(true);
                        ProductComparator.this.statsTab.setDisable(true);
                        ProductComparator.this.xyChartVBox.setVisible(false);
                    } else if (((Object) currentToggle).equals(ProductComparator.this.envImpactsRb)) {
                        ProductComparator.this.chartsConfigurationPaneParent.getChildren().clear();
                        ProductComparator.this.chartsConfigurationPaneParent.getChildren()
                                .add(ProductComparator.this.stackedChartGraphicTypePane);
                        ProductComparator.this.stackedChartGraphicTypePane.setGuiConfiguration(EGraphicType.SINGLE_ITEM_BAR_CHART_WITH_NUMBERS);
                        ProductComparator.this.histoMainVBox.setVisible(true);
                        ProductComparator.this.thermalVBox.setVisible(false);
                        ProductComparator.this.statsTab.setDisable(true);
                        ProductComparator.this.xyChartVBox.setVisible(false);
                        ProductComparator.this.stackedChartGraphicTypePane.setDisableColorByPhaseRB(false);
                        ProductComparator.this.stackedChartGraphicTypePane.setDisableColorByIndicPhaseRB(false);
                        ProductComparator.this.displayEnvHistoCharts();
                    } else if (((Object) currentToggle).equals(ProductComparator.this.techParamsRb)) {
                        ProductComparator.this.chartsConfigurationPaneParent.getChildren().clear();
                        ProductComparator.this.chartsConfigurationPaneParent.getChildren()
                                .add(ProductComparator.this.stackedChartGraphicTypePane);
                        ProductComparator.this.stackedChartGraphicTypePane.setGuiConfiguration(EGraphicType.SINGLE_ITEM_BAR_CHART_WITH_NUMBERS);
                        ProductComparator.this.histoMainVBox.setVisible(true);
                        ProductComparator.this.thermalVBox.setVisible(false);
                        ProductComparator.this.statsTab.setDisable(true);
                        ProductComparator.this.xyChartVBox.setVisible(false);
                        ProductComparator.this.stackedChartGraphicTypePane.setDisableColorByPhaseRB(true);
                        ProductComparator.this.stackedChartGraphicTypePane.setDisableColorByIndicPhaseRB(true);
                        ProductComparator.this.displayTechParamsCharts();
                    }
                }
            });
            // The XY chart receives the selected indicators property itself, not a copy, so later
            // indicator changes reach it.
            xyChartHBoxController.setSelectedCoconIndicators(selectedIndicatorsProperty);
        } catch (Exception e) {
            System.out.println(new StringBuilder("Exception ProductComparator - buildGui :").append(e).toString());
            e.printStackTrace();
        }
    }
}
