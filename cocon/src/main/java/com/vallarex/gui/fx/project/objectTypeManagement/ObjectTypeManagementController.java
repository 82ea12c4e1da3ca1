/*
 * Builds a tabbed table view of a model's IFC type objects, one tab per IFC type class, with a
 * group of columns per project variant showing the cumulated measure, the assigned library type
 * and the preferred indicator sum. FXML calls initialize first; init_setContext must then be
 * called with the model. That method registers the tab listeners, groups type objects into
 * ObjectTypeManagementItem rows, creates empty tabs, and fills each tab's table only when the tab
 * is first selected. Paste, delete and variant create, rename and delete edits go through the
 * shared CoconModelChangesStore as change objects, and forceRefresh reselects the project pane
 * tabs so that the tables show the result. An edition listener on the store keeps the undo and
 * redo buttons and the cached column maps in step with each applied change.
 */
package com.vallarex.gui.fx.project.objectTypeManagement;

import com.welvorix.gui.core.model.applicationmodel.ApplicationModelNode;
import com.welvorix.gui.core.model.cadobjectmodel.CadObject;
import com.welvorix.gui.core.model.cadobjectmodel.CadObjectModel;
import com.welvorix.ifctoolbox.ifc.IfcTypeObject;
import com.welvorix.step.core.ClassInterface;
import com.vallarex.CoconResources;
import com.vallarex.application.CoconBimApplicationModelRoot;
import com.vallarex.application.CoconBimMainController;
import com.vallarex.gui.fx.CoconFxUtils;
import com.vallarex.gui.fx.project.variant.VariantEditionType;
import com.vallarex.gui.fx.utils.CoSymbol;
import com.vallarex.gui.fx.utils.ContextMenuButton;
import com.vallarex.gui.model.project.CoconModelChangesStore;
import com.vallarex.gui.model.project.ModifyVariantCoconModelChange;
import com.vallarex.gui.model.project.ProjectTreeItem;
import com.vallarex.gui.model.project.RemoveVariantCoconModelChange;
import com.vallarex.gui.model.project.SpatialByClassAndTypeObjectNode;
import com.vallarex.gui.model.project.TypeAssignmentCoconModelChange;
import com.vallarex.gui.resources.icons.Icons;
import com.vallarex.model.core.CoConstants;
import com.vallarex.model.core.CoProjectVariant;
import com.vallarex.model.core.CoconModel;
import com.vallarex.model.core.ICoEditionChange;
import com.vallarex.model.core.ICoEditionListener;
import com.vallarex.model.lca.LcaCoconIndicator;
import com.vallarex.model.library.ILiAssignableType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TablePosition;
import javafx.scene.control.TableView;
import javafx.scene.control.Tooltip;
import javafx.scene.control.TreeItem;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;
import javafx.util.Callback;
import javafx.util.StringConverter;

public class ObjectTypeManagementController {
	
	@FXML BorderPane mainBorderpane;
	@FXML TabPane tabPane;
    @FXML Button redoButton;
    @FXML Button undoButton;
    
    ILiAssignableType typeToReplace = null;
    ILiAssignableType newAssignableType = null;
    
    /**
     * Root of the project tree. It is read in initialize and again in createTabForIfcClass, and is
     * used to clear CAD selections and to find a model's tree node after a rename.
     */
    ProjectTreeItem rootPti = null;
    
    CoconBimApplicationModelRoot applicationModelRoot;
    CoconModel coconModel;
	/**
	 * Obtained from the project pane controller in init_setContext. Undo, redo, paste, delete and
	 * the variant menu actions all read this field when they run, not when they are registered.
	 */
	CoconModelChangesStore coconModelChangesStore = null;
    /**
     * Variant letters of the current model. The tabs iterate over them to create one column group
     * per letter.
     */
    ObservableList<Character> variantLetters;
    ObservableList<CoconModel> coconModels = null;
    
    /**
     * Tab name, then variant letter, maps to the HBox shown as the variant group header. The HBox
     * is kept across refills and its children are cleared before it is repopulated.
     */
    Map<String, Map<Character,HBox>> variantColumnHeaderHboxMap = new HashMap<>();
    /**
     * Tab name, then variant letter, maps to the columns built for that variant.
     * getLetterForVariantColumn searches this map to turn an assignment column back into its
     * letter.
     */
    Map<String, Map<Character, InnerVariantAndMeasureColumns>> variantAndMeasureColumnsMap = new LinkedHashMap<>();
    /**
     * Tab name, then type object, maps to its row item. The LinkedHashMap keeps insertion order,
     * and that order becomes the row order when a tab's table is filled.
     */
    Map<String, Map<IfcTypeObject, ObjectTypeManagementItem>> ifcClassNameTypeObjectObjectTypeManagementItemMap = new LinkedHashMap<>();
    
    /**
     * Tab name, then column header text, maps to the last known column width. Because it lives on
     * the controller, widths survive when a tab's table is rebuilt.
     */
    Map<String, Map<String, Double>> mapColumnWidth = new HashMap<>();
    /**
     * Scratch list rebuilt by getAllColumns on every table fill and then used to restore and track
     * widths.
     */
    List<TableColumn<?, ?>> allColumnsList = new ArrayList<>();
    /**
     * Snapshot of the preferred indicator taken when the tab pane is built. Both this list and
     * prefIndicCode are handed to every new row item.
     */
    private List<LcaCoconIndicator> prefIndicList = new ArrayList<>();
    private String prefIndicCode = "";
    
	/**
	 * Invoked by FXMLLoader after injection. Only model-independent setup happens here; everything
	 * that needs the model waits for init_setContext.
	 */
	@FXML private void initialize() {
		this.coconModels = CoconBimMainController.getOpenedCoconModels();
		this.rootPti = CoconBimMainController.singleton().getRootProjectTreeItem();
		init_buttons();
	}
	
	/**
	 * Index of the tab the user last chose. It is restored after createTabForIfcClass rebuilds the
	 * tabs.
	 */
	Number lastSelectedTab = null;
	public IntegerProperty filterTriggerProperty = new SimpleIntegerProperty(0);
	
	/**
	 * The tab listeners are registered before createIfcClassTabPane, so the selection made while
	 * tabs are recreated already triggers filling of the shown tab. The store is fetched before
	 * init_undoRedoManagement because that method registers a listener on it.
	 */
	public void init_setContext(CoconModel coconModel, CoconBimApplicationModelRoot applicationModelRoot) {
		this.coconModel = coconModel;
		this.variantLetters = coconModel.getVariantLetters();
		
		this.applicationModelRoot = applicationModelRoot;

		tabPane.getSelectionModel().selectedIndexProperty().addListener(new ChangeListener<Number>() {
			@Override
			public void changed(ObservableValue<? extends Number> ov, Number oldTab, Number newTab) {
				// Clearing the tabs drives the index to -1, and the first tab added afterwards is
				// selected with old index -1. Both are ignored so that the user's choice survives
				// a rebuild. Example: the user is on tab 3; the clear goes 3→-1 (ignored), the add
				// goes -1→0 (ignored), and select(3) restores it.
				if (newTab.intValue() >= 0 && oldTab.intValue() != -1) {
					lastSelectedTab = newTab;
				}
			}
		});

		tabPane.getSelectionModel().selectedItemProperty().addListener((ChangeListener<Tab>) (observable, oldTab, newTab) -> {
			if (newTab != null) {
				Tab selectedTab = newTab;

				// Each tab carries a Boolean set to false in createTabForIfcClass and to true once
				// filled, so the cast requires that user data. Tables are built lazily: only tabs
				// the user visits get one.
				boolean alreadyFilled = (boolean) selectedTab.getUserData();

				if (!alreadyFilled) {
					fillIfcTypeTableTab(selectedTab, selectedTab.getText(), variantLetters);
				}
			}
		});
		
		createIfcClassTabPane(variantLetters);

		coconModelChangesStore = CoconBimMainController.singleton().getProjectPaneController().getCoconModelChangesStore();
		init_undoRedoManagement();
	}
	
	/**
	 * Regroups all type objects of the model by tab name. One row item is created per type object,
	 * even when several tree items point to it, and it collects every descendant tree item for
	 * every variant letter. Any exception is printed and swallowed, which leaves the tab pane as
	 * it was before the failing step.
	 */
	private void createIfcClassTabPane(List<Character> sortedVariantLetters) {
		try {
			this.ifcClassNameTypeObjectObjectTypeManagementItemMap.clear();

			// The preferred indicator is read once here and must be present. Items created later
			// in this call all share this snapshot.
			this.prefIndicList = LcaCoconIndicator.getSingleIndicAsList(CoconBimMainController.singleton().getPrefIndicator().get());
			this.prefIndicCode = CoconBimMainController.singleton().getPrefIndicator().get().getIndicatorCode();

			Collection<IfcTypeObject> ifcTypeObjects = coconModel.getIfcTypeObjects();
			for (IfcTypeObject ifcTypeObject : ifcTypeObjects) {
				Class<? extends IfcTypeObject> ifcClass = ifcTypeObject.getClass();

				String ifcTypeClassName = CoconResources.getPluralForIfcClass(ifcClass);
				// Uses the plural label for the IFC class when one exists, otherwise the class's
				// simple name. The result is also the tab title and the key of every per-tab map.
				if (ifcTypeClassName == null) { ifcTypeClassName = ifcClass.getSimpleName(); }

				// Type objects without any tree item get no row, so a class whose type objects all
				// lack tree items gets no tab.
				List<ProjectTreeItem> ptiList = ProjectTreeItem.getPtiFromFastAccessMap(coconModel, ifcTypeObject);

				if (ptiList != null) {
					for (ProjectTreeItem pti : ptiList) {

						Map<IfcTypeObject, ObjectTypeManagementItem> typeObjectObjectTypeManagementItemMap = ifcClassNameTypeObjectObjectTypeManagementItemMap.get(ifcTypeClassName);
						if (typeObjectObjectTypeManagementItemMap == null) {
							typeObjectObjectTypeManagementItemMap = new LinkedHashMap<IfcTypeObject, ObjectTypeManagementItem>();
							ifcClassNameTypeObjectObjectTypeManagementItemMap.put(ifcTypeClassName, typeObjectObjectTypeManagementItemMap);
						}

						// Creates the item only the first time a type object is met. Later tree
						// items for the same type object add their descendants to that same item.
						ObjectTypeManagementItem csi = typeObjectObjectTypeManagementItemMap.get(ifcTypeObject);
						if (csi == null) {
							csi = new ObjectTypeManagementItem(coconModel, pti, ifcTypeClassName, ifcTypeObject, prefIndicList, prefIndicCode);
							typeObjectObjectTypeManagementItemMap.put(ifcTypeObject, csi);
						}

						// Each descendant is added once per variant letter. For example, 5
						// descendants and variants A and B give 10 add calls on the item.
						for (ProjectTreeItem subPti : pti.getAllDescendantItems()) {
							for (Character variantLetter : variantLetters) {
								csi.add(variantLetter, subPti);
							}
						}
					}
				}
			}

			createTabForIfcClass();
		} catch (Exception e) { System.out.println("Exception - createIfcClassTabPane"); e.printStackTrace(); };
	}
	
	/**
	 * Builds the table for one tab. ifcTypeClass is the tab text, which always comes from a key of
	 * ifcClassNameTypeObjectObjectTypeManagementItemMap. The fixed columns come first, then one
	 * column group per variant letter, then a narrow column whose menu creates a new variant.
	 */
	private void fillIfcTypeTableTab(Tab ifcTypeTab, String ifcTypeClass, List<Character> sortedVariantLetters) {

		Map<Character, TableColumn<ObjectTypeManagementItem, ILiAssignableType>> columnPervariantMap = new HashMap<>();

		TableView<ObjectTypeManagementItem> tableView = new TableView<>();

		Map<IfcTypeObject, ObjectTypeManagementItem> typeObjectObjectTypeManagementItemMap = ifcClassNameTypeObjectObjectTypeManagementItemMap.get(ifcTypeClass);
		// FXCollections.observableArrayList copies the map values, so the rows are a snapshot
		// taken at fill time.
		ObservableList<ObjectTypeManagementItem> csiList = FXCollections.observableArrayList(typeObjectObjectTypeManagementItemMap.values());
		tableView.setItems(csiList);

		{
			String columnName = CoconResources.getString("ObjectTypeManagement.modelNameColumn");
			TableColumn<ObjectTypeManagementItem, String> modelNameColumn = new TableColumn<>(columnName);
			modelNameColumn.setCellValueFactory(new PropertyValueFactory<>("modelName"));
			// The model name column is part of the table but starts hidden.
			modelNameColumn.setVisible(false);

			columnName = CoconResources.getString("ObjectTypeManagement.labelColumn");
			TableColumn<ObjectTypeManagementItem, String> labelColumn = new TableColumn<>(columnName);
			labelColumn.setCellValueFactory(new PropertyValueFactory<>("label"));

			columnName = CoconResources.getString("ObjectTypeManagement.nbColumn");
			TableColumn<ObjectTypeManagementItem, Integer> nbColumn = new TableColumn<>(columnName);
			nbColumn.setCellValueFactory(new PropertyValueFactory<>("nb"));

			columnName = CoconResources.getString("ObjectTypeManagement.unitColumn");
			TableColumn<ObjectTypeManagementItem, String> unitColumn = new TableColumn<>(columnName);
			unitColumn.setCellValueFactory(new PropertyValueFactory<>("unit"));

			tableView.getColumns().add(modelNameColumn);
			tableView.getColumns().add(labelColumn);
			tableView.getColumns().add(nbColumn);
			tableView.getColumns().add(unitColumn);
		}

		tableView.setEditable(true);
		tableView.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
		// Cell selection, not row selection, is what lets copy, paste and delete act on individual
		// variant cells. The key filter reads the column of each selected cell.
		tableView.getSelectionModel().setCellSelectionEnabled(true);
		VBox.setVgrow(tableView, Priority.ALWAYS);
		
		// Select in 3D view
		tableView.getSelectionModel().selectedItemProperty().addListener((observable, oldSelection, newSelection) -> {
			ObjectTypeManagementItem selectedItem = newSelection;

			// Every CAD object in the whole project tree is deselected first, even when the new
			// selection is null. Only the objects of the current row stay highlighted afterwards.
			for(ProjectTreeItem pti : rootPti.getAllDescendantItems()) {	// deselects all selected items (or those now selected in Model tree) 
				List<CadObject> cadObjects = pti.getCadObjects();
				for (CadObject cadObject : cadObjects) {
					cadObject.setSelected(false);
				}
			}

			if (selectedItem != null && !selectedItem.getBrothersPti().isEmpty()) { // select in 3D view:
				// The CAD object model is taken from the application node of the first brother
				// tree item and is used for all brothers.
				ApplicationModelNode applicationModelNode = selectedItem.getBrothersPti().iterator().next().getApplicationModelNode();
				Set<ProjectTreeItem> brothersPti = selectedItem.getBrothersPti();
				
				for(ProjectTreeItem pti : brothersPti) {	
					if(pti != null) {
						Object o = pti.getValue();
						if(o instanceof ClassInterface) {
							CadObjectModel cadObjectModel = applicationModelNode.getCadObjectModel();
							CadObject cadObject = cadObjectModel.getCadObject((ClassInterface)o);

							if (brothersPti.contains(pti)) {  cadObject.setSelected(true); }
						}
					}
				}
			}
		});

		// columnPervariantMap is new for every call. It only stops a letter that appears twice in
		// the list from getting two column groups.
		for (final Character variantLetter : sortedVariantLetters) {

			if (columnPervariantMap.get(variantLetter) == null) {

				TableColumn<ObjectTypeManagementItem, ILiAssignableType> variantColumn = new TableColumn<>();

				TableColumn<ObjectTypeManagementItem, ILiAssignableType> assignmentColumn = new TableColumn<>();
				columnPervariantMap.put(variantLetter, assignmentColumn);

				// The header has two lines, for example "Variant B" and then B's label.
				// getProjectVariantForLetter must return a variant for every listed letter.
				String columnTitle = new StringBuilder(String.valueOf(CoconResources.getString("ObjectTypeManagement.variant")))
						.append(" ")
						.append(variantLetter)
						.append("\n")
						.append(coconModel.getProjectVariantForLetter(variantLetter.charValue()).getLabel()).toString();

				assignmentColumn.setText(columnTitle);
				assignmentColumn.setStyle(null);

				assignmentColumn.setSortable(true);
				assignmentColumn.setMinWidth(110);
				assignmentColumn.setPrefWidth(150);
				// The table's own edit mechanism is not used for this column. Assignments change
				// through the custom cells and through the key filter below, which go through the
				// store.
				assignmentColumn.setEditable(false);

				// The letter stored as column user data is what the Ctrl+C branch uses to tell a
				// variant assignment cell from other cells.
				assignmentColumn.setUserData(variantLetter);

				assignmentColumn.setCellFactory(new Callback<TableColumn<ObjectTypeManagementItem, ILiAssignableType>, TableCell<ObjectTypeManagementItem,ILiAssignableType>>() {
					@Override
					public TableCell<ObjectTypeManagementItem, ILiAssignableType> call(TableColumn<ObjectTypeManagementItem, ILiAssignableType> param) {
						// Each cell receives the whole item map, the store and its variant letter.
						return new ObjectTypeManagementVariantCell(ifcClassNameTypeObjectObjectTypeManagementItemMap, coconModelChangesStore, variantLetter);
					}
				});

				ContextMenuButton headerContextMenuButton = new ContextMenuButton("header-menu-button", false);
				// The menu is rebuilt every time its showing state changes, so its entries always
				// reflect the variants that exist at that moment.
				headerContextMenuButton.showingProperty().addListener(new ChangeListener<Boolean>() {
					@Override
					public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
						fillExistingVariantColumnContextMenuButton(assignmentColumn, headerContextMenuButton);
					}
				});

				// The header HBox is cached per tab and letter and emptied before reuse. Refilling
				// a tab therefore replaces its children instead of adding more.
				Map<Character,HBox> variantHBoxMap = variantColumnHeaderHboxMap.get(ifcTypeClass);
				if (variantHBoxMap == null) {
					variantHBoxMap = new HashMap<>();
					variantColumnHeaderHboxMap.put(ifcTypeClass, variantHBoxMap);
				}

				HBox variantHBox = variantHBoxMap.get(variantLetter);
				if (variantHBox == null) {
					variantHBox = new HBox();
					variantHBoxMap.put(variantLetter, variantHBox);
				}
				variantHBox.getChildren().clear();

				Label label = new Label(CoconResources.formatString("ProjectPane.variantColumn.title", variantLetter));
				ObservableList<CoconModel> coconModels = applicationModelRoot.getOpenedCoconModels();
				ImageView imageView = null;
				// One ImageView is built per open model, and the one kept is the symbol from the
				// last model in the list.
				for (CoconModel model : coconModels) {
					imageView = new ImageView(model.getSymbolForLetter(variantLetter.charValue()).getImage());
				}

				variantHBox.getChildren().addAll(label, imageView, headerContextMenuButton);
				HBox.setHgrow(label, Priority.ALWAYS);
				variantHBox.setAlignment(Pos.CENTER);
				variantHBox.setFillHeight(true);

				HBox.setMargin(label, new Insets(5,5,5,5));
				HBox.setMargin(imageView, new Insets(5,5,5,5));
				HBox.setMargin(headerContextMenuButton, new Insets(5,5,5,5));

				// Compute Column
				variantColumn.setGraphic(variantHBox);
				TableColumn<ObjectTypeManagementItem, String> measureColumn = new TableColumn<>();

				measureColumn.setMinWidth(55);
				measureColumn.setPrefWidth(55);
				measureColumn.setEditable(false);
				measureColumn.setSortable(false);

				measureColumn.setText(CoconResources.getString("ObjectTypeManagement.measureColumn.title"));

				// A measure is shown only when the row's first tree item holds a
				// SpatialByClassAndTypeObjectNode. That node's cumulated measure for this variant
				// is then formatted with two decimals. A null measure or any other node type gives
				// an empty cell.
				measureColumn.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<ObjectTypeManagementItem,String>, ObservableValue<String>>() {
					@Override
					public ObservableValue<String> call(TableColumn.CellDataFeatures<ObjectTypeManagementItem, String> param) {
						ObjectTypeManagementItem consItem = param.getValue();

						Object value = consItem.getFirstPti().getValue();
						if (value instanceof SpatialByClassAndTypeObjectNode) {
							SpatialByClassAndTypeObjectNode node = (SpatialByClassAndTypeObjectNode) value;
							Float cumulatedValue = node.getCumulatedComputedMeasure(variantLetter).getStdValue();

							if (cumulatedValue != null) {
								return new SimpleStringProperty(CoconFxUtils.formatNumber(CoconFxUtils.numberFormat2Digit, cumulatedValue));
							} else {
								return new SimpleStringProperty("");
							}
						} else {
							return new SimpleStringProperty("");
						}
					}
				});
				
				TableColumn<ObjectTypeManagementItem, String> prefIndicColumn = new TableColumn<>();
				prefIndicColumn.setMinWidth(55);
				prefIndicColumn.setPrefWidth(100);
				prefIndicColumn.setEditable(false);
				prefIndicColumn.setSortable(false);
				
				// Every variant group gets its own combo box, but all of them read and write the
				// single preferred indicator held by CoconBimMainController.
				ComboBox<LcaCoconIndicator> prefIndicComboBox = new ComboBox<>();
				
				prefIndicComboBox.setTooltip(new Tooltip(CoconBimMainController.singleton().getPrefIndicator().get().getFullLabelWithUnit()));

				ObservableList<LcaCoconIndicator> indicatorsList = FXCollections.observableArrayList(LcaCoconIndicator.getRs2eAllIndics());
				prefIndicComboBox.setItems(indicatorsList);

				prefIndicComboBox.getSelectionModel().select(CoconBimMainController.singleton().getPrefIndicator().get());
				
				prefIndicComboBox.setConverter(new StringConverter<LcaCoconIndicator>() {
					// The converter is only used to display indicators by their short label. The
					// combo box is not made editable, so fromString never has to parse text.
					@Override public String toString(LcaCoconIndicator type) {
						if (type==null){ return null;} 
						return type.getShortLabelWithUnit(" ");
					}
					@Override public LcaCoconIndicator fromString(String personString) { return null;}
				});
				
				// Changing the indicator updates the global preference, renews this combo box's
				// tooltip, and calls forceRefresh so that the cell values are recomputed.
				prefIndicComboBox.setOnAction(event -> {
					CoconBimMainController.singleton().setPrefIndicator(prefIndicComboBox.getSelectionModel().getSelectedItem());
					prefIndicComboBox.setTooltip(new Tooltip(CoconBimMainController.singleton().getPrefIndicator().get().getFullLabelWithUnit()));
					forceRefresh();
				});

				prefIndicColumn.setGraphic(prefIndicComboBox);

				prefIndicColumn.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<ObjectTypeManagementItem,String>, ObservableValue<String>>() {
					@Override
					public ObservableValue<String> call(TableColumn.CellDataFeatures<ObjectTypeManagementItem, String> param) {
						ObjectTypeManagementItem consItem = param.getValue();

						// A null sum from the item means no value for this variant, and an empty
						// string is shown.
						if (consItem.getIndicSum(variantLetter) != null) {
							return new SimpleStringProperty(CoconFxUtils.formatNumber(CoconFxUtils.numberFormat2Digit, Double.valueOf(consItem.getIndicSum(variantLetter).doubleValue())));
						} else {
							return new SimpleStringProperty("");
						}
					}
				});

				// Stocking columns
				Map<Character, InnerVariantAndMeasureColumns> variantAndMeasureColumnsSubMap = variantAndMeasureColumnsMap.get(ifcTypeClass);
				if (variantAndMeasureColumnsSubMap == null) {
					variantAndMeasureColumnsSubMap = new HashMap<>();
					variantAndMeasureColumnsMap.put(ifcTypeClass, variantAndMeasureColumnsSubMap);
				}

				// The holder for a tab and letter is reused across refills and its fields are
				// overwritten. Lookups therefore always find the columns of the latest fill of
				// that tab.
				InnerVariantAndMeasureColumns variantAndMeasureColumns = variantAndMeasureColumnsSubMap.get(variantLetter);
				if (variantAndMeasureColumns == null) {
					variantAndMeasureColumns = new InnerVariantAndMeasureColumns();
					variantAndMeasureColumnsSubMap.put(variantLetter, variantAndMeasureColumns);
				}

				variantAndMeasureColumns.variantLetter = variantLetter;
				variantAndMeasureColumns.measureColumn = measureColumn;
				variantAndMeasureColumns.assignmentColumn = assignmentColumn;
				variantAndMeasureColumns.variantColumn = variantColumn;

				// Each variant group shows its measure, the assigned type and the indicator sum,
				// in that order.
				variantColumn.getColumns().add(measureColumn);
				variantColumn.getColumns().add(assignmentColumn);
				variantColumn.getColumns().add(prefIndicColumn);
				
				tableView.getColumns().add(variantColumn);

			}
		}

		// Column offering the creation of a new variant
		TableColumn<ObjectTypeManagementItem, String> newVariantColumn = new TableColumn<>();
		newVariantColumn.setResizable(false);
		newVariantColumn.setPrefWidth(30);
		newVariantColumn.setSortable(false);
		tableView.getColumns().add(newVariantColumn);

		ContextMenuButton newVariantColumnContextMenuButton = new ContextMenuButton("header-menu-button", false);
		newVariantColumnContextMenuButton.showingProperty().addListener(new ChangeListener<Boolean>() {
			@Override
			public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
				// The new-variant menu is filled only while
				// CoconBimMainController.isAvailable(true) is true; otherwise the button shows an
				// empty menu.
				if (CoconBimMainController.isAvailable(true)) {
					fillNewVariantColumnContextMenuButton(newVariantColumn, newVariantColumnContextMenuButton, sortedVariantLetters);
				}
			}
		});

		AnchorPane anchorPane = new AnchorPane();
		anchorPane.getChildren().addAll(newVariantColumnContextMenuButton);
		AnchorPane.setRightAnchor(newVariantColumnContextMenuButton, 2.);
		AnchorPane.setTopAnchor(newVariantColumnContextMenuButton, 2.);
		newVariantColumn.setGraphic(anchorPane);

		ifcTypeTab.setContent(tableView);

		// Marks the tab as filled so that selecting it again does not rebuild the table.
		ifcTypeTab.setUserData(true);
		
		// An event filter sees key presses before the table's own handling. Copy, paste and delete
		// work on the cell selection rather than on the focused editor.
		tableView.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {

			@Override
			public void handle(KeyEvent event) {

				// CTRL+C
				if(CoconFxUtils.CTRL_C.match(event) || CoconFxUtils.META_C.match(event)) {
					// The variant comes from the first selected cell's column, and the type comes
					// from the selection model's selected item. Cells outside an assignment column
					// have no Character user data, so copying them does nothing.
					TablePosition ttp = tableView.getSelectionModel().getSelectedCells().get(0);
					Object userData = ttp.getTableColumn().getUserData();
					if(userData instanceof Character) {
						char variantLetter = (char)userData;
						ILiAssignableType assignableType = tableView.getSelectionModel().getSelectedItem().getAssignableTypeForVariantLetter(variantLetter);
						if(assignableType != null) {
							CoconBimMainController.singleton().setCopyPasteType(assignableType);
						}
					}
				}

				else {

					//CTRL+V
					if(CoconFxUtils.CTRL_V.match(event) || CoconFxUtils.META_V.match(event)) {

						// The type stored by the last copy is pasted into every selected cell.
						// Each cell produces its own TypeAssignmentCoconModelChange, applied one
						// after another through the store.
						ILiAssignableType object = CoconBimMainController.singleton().getCopyPasteType();

						for (TablePosition<ObjectTypeManagementItem, ILiAssignableType> ttp : tableView.getSelectionModel().getSelectedCells()) {
							int row = ttp.getRow();
							ObjectTypeManagementItem csi = tableView.getItems().get(row);
							if (csi != null) {
								Character variant = getLetterForVariantColumn(ttp.getTableColumn());
								TypeAssignmentCoconModelChange assigment = new TypeAssignmentCoconModelChange(coconModelChangesStore, coconModel, object, csi.getFirstPti(), variant);
								coconModelChangesStore.applyChange(assigment);
							}
						}

						// events so that lists are updated and only once
						forceRefresh();
					}

					//CTRL+X, DELETE or BACK_SPACE
					else {

						if(CoconFxUtils.CTRL_X.match(event) || CoconFxUtils.META_X.match(event) || event.getCode().equals(KeyCode.DELETE) || event.getCode().equals(KeyCode.BACK_SPACE)) {
							for (TablePosition<ObjectTypeManagementItem, ILiAssignableType> ttp : tableView.getSelectionModel().getSelectedCells()) {
								int row = ttp.getRow();
								ObjectTypeManagementItem csi = tableView.getItems().get(row);
								if (csi != null) {
									Character variant = getLetterForVariantColumn(ttp.getTableColumn());
									// A null type in the assignment change removes the assignment
									// for that variant. This branch serves cut, Delete and
									// Backspace alike.
									TypeAssignmentCoconModelChange assigment = new TypeAssignmentCoconModelChange(coconModelChangesStore, coconModel, null, csi.getFirstPti(), variant);
									coconModelChangesStore.applyChange(assigment);
								}
							}

							// events so that lists are updated and only once
							forceRefresh();

						}
					}

				}

			}

		});
		
		// Map to store 'columnWidth' values.
		if (mapColumnWidth.get(ifcTypeClass) == null) {
			// The entry is created up front so that the width listeners below always find a map
			// for this tab.
			mapColumnWidth.put(ifcTypeClass, new HashMap<>());
		}
		// 'columnWidth' map = mapColumnWidth(ifcClass).
		// Restore the stored widths of the columns as their preferred widths.
		getAllColumns(tableView);
		for (TableColumn<?,?> column : allColumnsList) {
			if (mapColumnWidth.get(ifcTypeClass)!=null) {
				Map<String, Double> map = mapColumnWidth.get(ifcTypeClass);
				String columnText = column.getText();
				if (map.get(columnText)!=null) {
					column.setPrefWidth(map.get(columnText));
				}
			}	
		}
		// Store the width of each column whenever it changes.
		for (TableColumn<?,?> column : allColumnsList) {

			// The first width change of a column stores its current width. Later changes overwrite
			// the stored value whenever the new width differs, so the map follows user resizing.
			column.widthProperty().addListener(new ChangeListener<Number>() {

				@Override
				public void changed(ObservableValue<? extends Number> ov, Number t, Number t1) {
										
					Map<String, Double> map = mapColumnWidth.get(ifcTypeClass); 
					String columnName = column.getText();
					
					if (map.get(columnName)!=null) { 
						Double currentValue = map.get(columnName);
						if (currentValue!= null && currentValue != t1.doubleValue() ) {
							map.put(columnName, t1.doubleValue()); 
						}
					}
					else map.put(columnName, column.getWidth());
				}     
			});
		}
	}
	
	/**
	 * Flattens the table's columns two levels deep into the shared allColumnsList, which is
	 * cleared first. Each parent column comes before its children, for example a variant group and
	 * then its measure, assignment and indicator columns.
	 */
	private void getAllColumns(TableView<ObjectTypeManagementItem> tableView){
		allColumnsList.clear();
		for (TableColumn<?,?> column : tableView.getColumns()){
			allColumnsList.add(column);
			if (column.getColumns().size() > 0) allColumnsList.addAll(column.getColumns());
		}
	}
	
	/**
	 * Recreates one empty, unfilled tab per tab name, in alphabetical order. It then selects
	 * lastSelectedTab, or the first tab when no choice was recorded. When the project tree has no
	 * root, the existing tabs are left untouched.
	 */
	private void createTabForIfcClass() {
		rootPti = CoconBimMainController.singleton().getRootProjectTreeItem();

		if (rootPti!=null) {

			List<String> ifcTypeClassList = new ArrayList<String>(ifcClassNameTypeObjectObjectTypeManagementItemMap.keySet());
			Collections.sort(ifcTypeClassList);

			tabPane.getTabs().clear();
			for (String ifcTypeClass : ifcTypeClassList) {		
				Tab tab = new Tab(ifcTypeClass);		
				tab.setUserData(false);
				tabPane.getTabs().add(tab);
			}

			if (lastSelectedTab != null) {
				tabPane.getSelectionModel().select(lastSelectedTab.intValue());
			} else {
				tabPane.getSelectionModel().selectFirst();
			}
		}
	}

	/**
	 * Searches every tab and every letter for the holder whose assignment column equals the given
	 * column. It returns null for any other column, such as the measure, label or indicator
	 * columns.
	 */
	private Character getLetterForVariantColumn(TableColumn<ObjectTypeManagementItem, ILiAssignableType> variantColumn) {

		for(Entry<String, Map<Character, InnerVariantAndMeasureColumns>> entry : variantAndMeasureColumnsMap.entrySet()) {
			for(Entry<Character, InnerVariantAndMeasureColumns> subEntry : entry.getValue().entrySet()) {
				if (variantColumn.equals(subEntry.getValue().assignmentColumn)) {
					return subEntry.getKey();
				}
			}
		}
		return null;
	}
	
	/**
	 * With more than one open model, each model gets its own submenu; with one model, items go
	 * straight into the button's menu; with none, the menu stays empty. Per model it offers rename
	 * and delete when the variant exists and create when it does not. Example: letter C present
	 * only in the first of two models gives rename and delete under the first and create under the
	 * second.
	 */
	private void fillExistingVariantColumnContextMenuButton(TableColumn<ObjectTypeManagementItem, ILiAssignableType> variantColumn, ContextMenuButton contextMenuButton) {
		contextMenuButton.getItems().clear();

		Character variantLetter = getLetterForVariantColumn(variantColumn);
		if (variantLetter==null) return;

		ObservableList<CoconModel> coconModels = applicationModelRoot.getOpenedCoconModels();
		Map<CoconModel, ObservableList<MenuItem>> menuItemsPerModel = new HashMap<>();

		if (coconModels.size() > 1) {
			for (CoconModel coconModel : coconModels) {
				Menu projectMenu = new Menu(coconModel.getName());
				contextMenuButton.getItems().add(projectMenu);

				menuItemsPerModel.put(coconModel, projectMenu.getItems());
			}
		} else if (coconModels.size() == 1) {
			menuItemsPerModel.put(coconModels.get(0), contextMenuButton.getItems());
		}

		for (Entry<CoconModel, ObservableList<MenuItem>> entry : menuItemsPerModel.entrySet()) {
			CoconModel coconModel = entry.getKey();
			ObservableList<MenuItem> menuItems = entry.getValue();

			CoProjectVariant projectVariant = coconModel.getProjectVariantForLetter(variantLetter);
			if (projectVariant != null) {
				MenuItem renameMenuItem = createAndAddMenuItem(menuItems, null, "ProjectPane.variantCell.menu.modifyVariant", variantLetter, projectVariant.getLabel());
				renameMenuItem.setOnAction(new EventHandler<ActionEvent>() {
					@Override public void handle(ActionEvent event) {
						handle_modifyVariant(coconModelChangesStore, coconModel, projectVariant);
						forceRefresh();
					}
				});
			}

			// The variant identified by CoConstants.A_VARIANT is never offered for deletion here.
			if (projectVariant != null && !variantLetter.equals(CoConstants.A_VARIANT)) {
				MenuItem deleteMenuItem = createAndAddMenuItem(menuItems, Icons.DELETE, "ProjectPane.variantCell.menu.deleteVariant", variantLetter, projectVariant.getLabel());
				deleteMenuItem.setOnAction(new EventHandler<ActionEvent>() {
					@Override public void handle(ActionEvent event) {
						handle_deleteVariant(coconModelChangesStore, coconModel, projectVariant);
						forceRefresh();
					}
				});
			}

			if (projectVariant == null) {
				MenuItem createMenuItem = createAndAddMenuItem(menuItems, Icons.CREATE, "ProjectPane.variantCell.menu.createVariant", variantLetter);
				createMenuItem.setOnAction(new EventHandler<ActionEvent>() {
					@Override public void handle(ActionEvent event) {
						handle_createVariant(coconModelChangesStore, coconModel, variantLetter);
						forceRefresh();
					}
				});
			}
		}
	}
	
	/**
	 * Opens the variant edit pane in rename mode, prefilled with the variant's letter and symbol.
	 */
	private void handle_modifyVariant(CoconModelChangesStore coconModelChangesStore, CoconModel coconModel, CoProjectVariant projectVariant) {
		CoconFxUtils.showEditVariantPane(coconModelChangesStore, coconModel, projectVariant.getLetter(), projectVariant.getSymbol(), VariantEditionType.RENAME);
	}

	/**
	 * The removal goes through the store, so it can be undone. The edition listener then drops the
	 * cached header and columns of that letter.
	 */
	private void handle_deleteVariant(CoconModelChangesStore coconModelChangesStore, CoconModel coconModel, CoProjectVariant projectVariant) {
		RemoveVariantCoconModelChange modelChange = new RemoveVariantCoconModelChange(coconModelChangesStore, coconModel, projectVariant);
		coconModelChangesStore.applyChange(modelChange);
	}

	/**
	 * Opens the variant edit pane in creation mode, using the default symbol for the given letter.
	 */
	private void handle_createVariant(CoconModelChangesStore coconModelChangesStore, CoconModel coconModel, char variantLetter) {
		CoconFxUtils.showEditVariantPane(coconModelChangesStore, coconModel, variantLetter, CoSymbol.getSymbol(variantLetter), VariantEditionType.NEW);
	}
	
	/**
	 * Returns the highest letter by char order. For example, [A, C, B] gives C. An empty list
	 * leaves greatestLetter null, and unboxing it on return throws NullPointerException.
	 */
	public char getGreatestLetterInVariantColumns(List<Character> sortedVariantLetters) {
		Character greatestLetter = null;
		for (Character letter : sortedVariantLetters) {
			if (greatestLetter == null) greatestLetter = letter;
			else {
				if (letter.compareTo(greatestLetter) > 0) greatestLetter = letter;
			}
		}
		return greatestLetter;
	}
	
	/**
	 * Formats the label from the resource key and arguments, adds an icon only when an image is
	 * given, appends the item and returns it so the caller can attach an action.
	 */
	private MenuItem createAndAddMenuItem(ObservableList<MenuItem> menuItems, Image image, String labelKey, Object... labelFormatingArgs) {
		String label = CoconResources.formatString(labelKey, labelFormatingArgs);
		ImageView imageView = image != null ? new ImageView(image) : null;
		MenuItem menuItem = new MenuItem(label, imageView);
		menuItems.add(menuItem);
		return menuItem;
	}
	
	/**
	 * Offers creating the letter right after the highest existing one. For example, variants A, B
	 * and C give D. The same letter is offered in every model's submenu.
	 */
	private void fillNewVariantColumnContextMenuButton(TableColumn<ObjectTypeManagementItem, String> newVariantColumn, ContextMenuButton contextMenuButton, List<Character> sortedVariantLetters) {
		contextMenuButton.getItems().clear();

		ObservableList<CoconModel> coconModels = applicationModelRoot.getOpenedCoconModels();
		Map<CoconModel, ObservableList<MenuItem>> menuItemsPerModel = new HashMap<>();

		if (coconModels.size() > 1) {
			for (CoconModel coconModel : coconModels) {
				Menu projectMenu = new Menu(coconModel.getName());
				contextMenuButton.getItems().add(projectMenu);

				menuItemsPerModel.put(coconModel, projectMenu.getItems());
			}
		} else if (coconModels.size() == 1) {
			menuItemsPerModel.put(coconModels.get(0), contextMenuButton.getItems());
		}

		for (Entry<CoconModel, ObservableList<MenuItem>> entry : menuItemsPerModel.entrySet()) {
			CoconModel coconModel = entry.getKey();
			final ObservableList<MenuItem> menuItems = entry.getValue();

			char newVariantLetter = getGreatestLetterInVariantColumns(sortedVariantLetters);
			newVariantLetter++;
			final char newVariantLetterFinal = newVariantLetter;

			MenuItem menuItem = createAndAddMenuItem(menuItems, Icons.CREATE, "ProjectPane.variantCell.menu.newVariant", newVariantLetterFinal);
			menuItem.setOnAction(new EventHandler<ActionEvent>() {
				@Override public void handle(ActionEvent event) {
					CoconFxUtils.showEditVariantPane(coconModelChangesStore, coconModel, newVariantLetterFinal, CoSymbol.getSymbol(newVariantLetterFinal), VariantEditionType.NEW);
				}
			});
		}
	}
	
	/**
	 * Both buttons start disabled and are enabled only by the store's edition listener. Tooltip
	 * texts are built each time the tooltip is shown, so they describe the current last change.
	 */
	private void init_buttons() {
		undoButton.setGraphic(new ImageView(Icons.UNDO));
		undoButton.setDisable(true);
		undoButton.addEventHandler(ActionEvent.ACTION, new EventHandler<ActionEvent>() {
			@Override public void handle(ActionEvent event) {
				coconModelChangesStore.cancelLastAppliedChange();
			}
		});

		Tooltip undoTooltip = new Tooltip();
		undoTooltip.showingProperty().addListener(new ChangeListener<Boolean>() {
			public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
				if (newValue) {
					if (coconModelChangesStore.canCancelLastAppliedChange()) {
						String description = coconModelChangesStore.getDescriptionOfLastAppliedChange();
						if (description != null) {
							// The resource string is a format pattern that receives the change
							// description. A null description leaves the previous tooltip text in
							// place.
							undoTooltip.setText(String.format(CoconResources.getString("ProjectPane.undoButton.tooltip"), description));
						}
					} else {
						undoTooltip.setText(CoconResources.getString("ProjectPane.undoButton.tooltip_noUpdate"));
					}
				}
			}
		});
		undoButton.setTooltip(undoTooltip);

		redoButton.setGraphic(new ImageView(Icons.REDO));
		redoButton.setDisable(true);
		redoButton.addEventHandler(ActionEvent.ACTION, new EventHandler<ActionEvent>() {
			@Override public void handle(ActionEvent event) {
				coconModelChangesStore.reapplyLastCancelledChange();
			}
		});

		Tooltip redoTooltip = new Tooltip();
		redoTooltip.showingProperty().addListener(new ChangeListener<Boolean>() {
			public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
				if (newValue && coconModelChangesStore.canReapplyLastCancelledChange()) {
					String description = coconModelChangesStore.getDescriptionOfLastCancelledChange();
					if (description != null) {
						redoTooltip.setText(String.format(CoconResources.getString("ProjectPane.redoButton.tooltip"), description));
					}
				}
			}
		});
		redoButton.setTooltip(redoTooltip);
	}
	
	/**
	 * After each change the store reports, the buttons are re-enabled according to what the store
	 * can undo or redo. Some change types also need extra view updates.
	 */
	private void init_undoRedoManagement() {
		coconModelChangesStore.addEditionListener(new ICoEditionListener() {
			
			@Override public void changeApplied(ICoEditionChange change) {
				undoButton.setDisable(!coconModelChangesStore.canCancelLastAppliedChange());
				redoButton.setDisable(!coconModelChangesStore.canReapplyLastCancelledChange());
				
				if (change instanceof ModifyVariantCoconModelChange) {
					ModifyVariantCoconModelChange renameChange = (ModifyVariantCoconModelChange) change;
					CoconModel coconModel = renameChange.getTargetObject();
					
					ProjectTreeItem modelTreeItem = null;
					for(TreeItem<Object> t : rootPti.getInternalChildren()) {
						if(t.getValue() == coconModel) {
							modelTreeItem = (ProjectTreeItem)t;
							break;
						}
					}
					if(modelTreeItem != null) {
						// Setting the same model object again would not notify the tree. Passing
						// through null makes the tree item report a value change, so its cell
						// redraws with the new variant label.
						modelTreeItem.setValue(null);
						modelTreeItem.setValue(coconModel);
					}
				}

				else if (change instanceof RemoveVariantCoconModelChange) {
					// Drops the removed letter's header and column holders from every tab whose
					// header map exists, that is, every tab already filled.
					// getLetterForVariantColumn then no longer resolves columns of the deleted
					// variant.
					for (String ifcString : ifcClassNameTypeObjectObjectTypeManagementItemMap.keySet()) {
						Map<Character, HBox> variantColumnHeaderHboxSubMap = variantColumnHeaderHboxMap.get(ifcString);
						Map<Character, InnerVariantAndMeasureColumns> variantAndMeasureColumnsSubMap = variantAndMeasureColumnsMap.get(ifcString);

						Character keyToRemove = ((RemoveVariantCoconModelChange) change).getProjectVariantToRemove().getLetter();

						if (variantColumnHeaderHboxSubMap != null) {
							if (variantColumnHeaderHboxSubMap.containsKey(keyToRemove)) variantColumnHeaderHboxSubMap.remove(keyToRemove);

							if (variantAndMeasureColumnsSubMap.containsKey(keyToRemove)) variantAndMeasureColumnsSubMap.remove(keyToRemove);
						}
					}
				}
			}

		});
	}
	
	/**
	 * Returns a new one-element list holding only this controller's model.
	 */
	public List<CoconModel> getCoconModels() {
		List<CoconModel> coconModels = new ArrayList<>();
		coconModels.add(coconModel);
		return coconModels;
	}
	
	// Reselects the project pane tabs so that the current tab is shown again
	public void forceRefresh() {
		// The tabs are reselected as first, last and then the original index, so that
		// selection-change events fire even when the original tab was already selected. Example:
		// with tabs 0 to 3 and tab 2 selected, the steps are 0, 3, 2. With a single tab none of
		// these steps changes the selection.
		int selectedIndex = CoconBimMainController.singleton().getProjectPaneControllerTabPane().getSelectionModel().getSelectedIndex();
		CoconBimMainController.singleton().getProjectPaneControllerTabPane().getSelectionModel().selectFirst();
		CoconBimMainController.singleton().getProjectPaneControllerTabPane().getSelectionModel().selectLast();
		CoconBimMainController.singleton().getProjectPaneControllerTabPane().getSelectionModel().select(selectedIndex);
	}
	
	/**
	 * Holds the columns built for one variant in one tab, so that an assignment column can be
	 * mapped back to its letter. The indicator column is not kept here.
	 */
	private class InnerVariantAndMeasureColumns {
		public Character variantLetter;
		TableColumn<ObjectTypeManagementItem, ILiAssignableType> variantColumn;
		public TableColumn<ObjectTypeManagementItem, String> measureColumn;
		public TableColumn<ObjectTypeManagementItem, ILiAssignableType> assignmentColumn;
	}
}
