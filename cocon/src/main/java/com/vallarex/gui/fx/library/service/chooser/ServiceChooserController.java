/*
 * Runs the JavaFX side of a service-library dialog: a multi-column tree table of service families
 * and services on the left, and description, LCA and price tabs on the right. initialize sets the
 * localized texts and wires the handlers and cell factories, builds the read-only property grid
 * and fills the root item. It then binds the root's predicate to the search box and the type
 * checkboxes, so any change to them rebuilds the filter. Selecting a row stores selectedService
 * and copies its data into the grid, the sources links, the LCA pane and the price fields. Price
 * edits, from table cells or from the price tab, are written to the service and to the shared
 * price store in Cocon, then the views are refreshed.
 */
package com.vallarex.gui.fx.library.service.chooser;

import com.vallarex.CoconResources;
import com.vallarex.application.CoconBimMainController;
import com.vallarex.gui.fx.IDisplayableDialogController;
import com.vallarex.gui.fx.docxReport.ObjectForReport;
import com.vallarex.gui.fx.lca.pane.LcaPaneController;
import com.vallarex.gui.fx.utils.CoSymbol;
import com.vallarex.gui.resources.icons.Icons;
import com.vallarex.model.certifications.rs2e.enums.E_id_base;
import com.vallarex.model.core.CoUniqueId;
import com.vallarex.model.core.CoUtils;
import com.vallarex.model.core.Cocon;
import com.vallarex.model.core.CoconModel;
import com.vallarex.model.core.E_EnvDeclFormat;
import com.vallarex.model.core.E_EnvDeclScope;
import com.vallarex.model.lca.LcaCoconIndicator;
import com.vallarex.model.library.ILiIdentifiedObject;
import com.vallarex.model.library.ILiMatEqtSrv;
import com.vallarex.model.library.ILiService;
import com.vallarex.model.library.ILiServiceFamily;
import com.vallarex.model.library.LiService;
import com.vallarex.model.library.mathieres.MathieresSource;
import com.vallarex.model.workpackage.Workpackage;

import java.lang.reflect.Method;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javafx.application.HostServices;
import javafx.beans.binding.Bindings;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.property.ReadOnlyStringWrapper;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.geometry.Insets;
import javafx.geometry.Orientation;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Control;
import javafx.scene.control.Hyperlink;
import javafx.scene.control.Label;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuButton;
import javafx.scene.control.MenuItem;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.SplitPane;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.control.TextFormatter;
import javafx.scene.control.TextInputControl;
import javafx.scene.control.ToggleButton;
import javafx.scene.control.Tooltip;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeTableCell;
import javafx.scene.control.TreeTableColumn;
import javafx.scene.control.TreeTableRow;
import javafx.scene.control.TreeTableView;
import javafx.scene.control.cell.TextFieldTreeTableCell;
import javafx.scene.image.ImageView;
import javafx.scene.input.ClipboardContent;
import javafx.scene.input.DragEvent;
import javafx.scene.input.Dragboard;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.TransferMode;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.VBox;
import javafx.util.Callback;
import javafx.util.Pair;
import javafx.util.StringConverter;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.eclipse.fx.ui.controls.tree.TreeItemPredicate;

/**
 * Gestionnaire JavaFx pour le - jdialog = "Librairie des services"
 */
public class ServiceChooserController implements IDisplayableDialogController {
	/**
	 * Width of the symbol MenuButton in colorPickerColumn cells; both min and max are set to it so
	 * the button cannot stretch with the column.
	 */
	final double SYMBOL_COL_SIZE = 40d;
	/**
	 * Height of the symbol MenuButton, pinned through both min and max height in the same way as
	 * the width.
	 */
	final double SYMBOL_HEIGHT_SIZE = 16d;
	/**
	 * Formats price dates as year/month/day with slashes, in the priceDate column and in
	 * priceDateTF; typed text in that form is turned back into a date by replacing the slashes
	 * with dashes.
	 */
	private DateTimeFormatter dateFormatter = DateTimeFormatter.ofPattern("yyyy/MM/dd");
	//
	// FXML controls
	//
	// Left part
	@FXML private TreeTableView<Object>			treeTableView;
	/**
	 * Switched between vertical and horizontal orientation by the hozizVertTB handler.
	 */
	@FXML private SplitPane						splitPane;
	/**
	 * Holds the row object itself whenever it is an ILiIdentifiedObject, and renders it with
	 * ServiceChooserMainCell.
	 */
	@FXML private TreeTableColumn<Object,ILiIdentifiedObject> mainColumn;
	/**
	 * Has no cell value factory; each cell finds its own TreeItem by row index and shows a symbol
	 * picker for services.
	 */
	@FXML private TreeTableColumn<Object,String>/***/colorPickerColumn;
	/**
	 * Its header holds the preferred-indicator ComboBox, and its cells are built with the current
	 * prefIndicList and prefIndicCode.
	 */
	@FXML private TreeTableColumn<Object,String>/***/prefIndicColumn;
	@FXML private TreeTableColumn<Object,String> unitColumn;
	@FXML private TreeTableColumn<Object,String> origEnvColumn;
	@FXML private TreeTableColumn<Object,String> origEnvDBColumn;
	@FXML private TreeTableColumn<Object,String> origEnvFdesIdColumn;
	@FXML private TreeTableColumn<Object,String> priceUFColumn;
	@FXML private TreeTableColumn<Object,String> priceDateColumn;
	@FXML private TreeTableColumn<Object,String> declarantColumn;
	@FXML private TreeTableColumn<Object,String> lcaNormeColumn;
	@FXML private TreeTableColumn<Object,String> countryColumn;
	@FXML private TreeTableColumn<Object,String> workPackageColumn;
	@FXML private TreeTableColumn<Object,String> modificationDateColumn;
	@FXML private TreeTableColumn<Object,String> issueDateColumn;
	/**
	 * The text filter only takes effect once the trimmed text is at least three characters long.
	 */
	@FXML private TextField/**************/searchBoxTextField;
	/**
	 * Kept mutually exclusive with searchCheckBoxAllTheWords by the two onAction handlers; both
	 * may be cleared at once.
	 */
	@FXML private CheckBox/***************/searchCheckBoxWholeSentence;
	@FXML private CheckBox/***************/searchCheckBoxAllTheWords;
	@FXML private Button/*****************/searchBoxClearButton;
	/**
	 * When ticked, forces the four DE-type checkboxes on and the other type checkboxes off, and
	 * locks them, before the RS2E level test applies.
	 */
	@FXML private CheckBox/***************/rs2eCheckBox;
	@FXML private CheckBox/***************/fdesCheckBox;
	@FXML private CheckBox/***************/decsCheckBox;
	@FXML private CheckBox/***************/depIndCheckBox;
	@FXML private CheckBox/***************/depColCheckBox;
	@FXML private CheckBox/***************/dedCheckBox;
	@FXML private CheckBox/***************/epdCheckBox;
	@FXML private CheckBox/***************/othersCheckBox;
	/**
	 * Switches the root's children between the family hierarchy and a flat list of every service.
	 */
	@FXML private CheckBox/***************/hierarchicalDisplayCB;
	@FXML private ToggleButton/***********/hozizVertTB;
	/**
	 * Serves only as a legend entry; it is disabled together with the checkboxes that the RS2E
	 * filter locks.
	 */
	@FXML private Label/******************/obsoleteDataLabel;
	/**
	 * Stays disabled until a mouse click selects a service row.
	 */
	@FXML private Button/*****************/docxExportButton;
	@FXML private Button/*****************/closeButton;
	@FXML private Button/*****************/resetTreeButton;
	// Tooltips
	@FXML
	Tooltip/*****************************/fdesCheckBoxTooltip;
	@FXML
	Tooltip/*****************************/depIndCheckBoxTooltip;
	@FXML
	Tooltip/*****************************/depColCheckBoxTooltip;
	@FXML
	Tooltip/*****************************/dedCheckBoxTooltip;
	@FXML
	Tooltip/*****************************/decsCheckBoxTooltip;
	@FXML
	Tooltip/*****************************/epdCheckBoxTooltip;
	@FXML
	Tooltip/*****************************/othersCheckBoxTooltip;
	@FXML
	Label/*******************************/isRs2eLabel;
	@FXML
	Tooltip/*****************************/isRs2eTooltip;
	@FXML
	Label/*******************************/unitLabel;
	@FXML
	Tooltip/*****************************/unitTooltip;
	@FXML
	Label/*******************************/declarantLabel;
	@FXML
	Tooltip/*****************************/declarantTooltip;
	@FXML
	Label/*******************************/lcaNormeLabel;
	@FXML
	Tooltip/*****************************/lcaNormeTooltip;
	@FXML
	Label/*******************************/envFormatLabel;
	@FXML
	Tooltip/*****************************/envFormatTooltip;
	@FXML
	Label/*******************************/origEnvLabel;
	@FXML
	Tooltip/*****************************/origEnvTooltip;
	@FXML
	Label/*******************************/origEnvDBLabel;
	@FXML
	Tooltip/*****************************/origEnvDBTooltip;
	@FXML
	Label/*******************************/origEnvFdesIdLabel;
	@FXML
	Tooltip/*****************************/origEnvFdesIdTooltip;
	@FXML
	Label/*******************************/countryLabel;
	@FXML
	Tooltip/*****************************/countryTooltip;
	@FXML
	Label/*******************************/workPackageLabel;
	@FXML
	Tooltip/*****************************/workPackageTooltip;
	@FXML
	Label/*******************************/modificationDateLabel;
	@FXML
	Tooltip/*****************************/modificationDateTooltip;
	@FXML
	Label/*******************************/issueDateLabel;
	@FXML
	Tooltip/*****************************/issueDateTooltip;
	@FXML Tab/***************************/descriptionTab;
	@FXML Tab/***************************/lcaTab;
	@FXML Tab/***************************/priceTab;
	@FXML Tooltip/***********************/obsoleteDataLabelTooltip;
	@FXML Label/*************************/ufLabel;
	@FXML Label/*************************/qtyLabel;
	@FXML TextArea/**********************/ufTFArea;
	@FXML TextField/*********************/qtyTF;
	@FXML Label/*************************/priceUFLabel;
	@FXML TextField/*********************/priceUFTF;
	@FXML Label/*************************/priceDateLabel;
	@FXML TextField/*********************/priceDateTF;
	/**
	 * Root item with a null value whose predicate is bound to the filter controls; its children
	 * are replaced in place, so the binding outlives every rebuild.
	 */
	private ServiceChooserTreeItem		rootNode;
	// Right part (description/properties)
	@FXML private LcaPaneController		lcaPaneController;
	// Ref de la fenêtre Swing (du JDialog) , passé via setter
	private JDialog						swingDialog;
	/**
	 * Set by displaySelectedService and refreshTab, and read by the price apply methods; null when
	 * the selected row is not a service.
	 */
	private ILiService					selectedService;
	/**
	 * Created in init_buildGridPaneContent under the "sources" title, and refilled with links on
	 * each selection.
	 */
	private VBox						sourcesPane;
	/**
	 * Property names in this list get a wrapping multi-line TextArea instead of a one-line
	 * TextField.
	 */
	List<String>						textAreaProperties = null;
	/**
	 * Maps each section title key to the property names shown under it; insertion order gives the
	 * grid order, and a null list marks the sources section.
	 */
	Map<String, List<String>>			propertiesCfgMap = null;
	/**
	 * Every read-only field of the grid, each carrying its property name in userData for the
	 * reflective lookup.
	 */
	private List<TextInputControl>		textInputControls;
	@FXML
	GridPane							propertiesGridPane;
	@FXML
	TabPane								tabPane;
	/**
	 * Replaced, not mutated, when the preferred indicator changes, so only cells created
	 * afterwards see the new list.
	 */
	private List<LcaCoconIndicator>		prefIndicList;
	private String						prefIndicCode;

	{
		// Les chainsp de texte sont affichees dans des grandes zones de textes
		textAreaProperties = new ArrayList<String>();
		// Only "description" is shown in a text area; each other property gets a one-line field.
		textAreaProperties.add("description");
		// Liste des proprietes/VBOx pour la cellule Propriete/Valeur
		propertiesCfgMap = new LinkedHashMap<String, List<String>>();

		// Reused for each section; a new list is made before each put so the sections do not share
		// one list.
		List<String> list = null;

		list = new ArrayList<String>();
		list.add("label");
		list.add("declarants");
		list.add("description");
		// Every name is used twice: as the resource key suffix of its label and as the getter
		// name, so "declarants" is read through getDeclarants.
		propertiesCfgMap.put("identification", list);

		// The null list is never iterated, because init_buildGridPaneContent tests for the
		// "sources" key first and builds a VBox of links instead.
		propertiesCfgMap.put("sources", null);

		list = new ArrayList<String>();
		list.add("unit");
		list.add("units");
		// Both names become getters, getUnit and getUnits, so each must exist as a public method
		// on the service class or the field stays empty.
		propertiesCfgMap.put("units", list);

		list = new ArrayList<String>();
		list.add("envDeclFormat"); // On n'affiche que le FORMAT (sans le DBID)
		// Only the declaration format is listed here; the database id is shown in its own tree
		// column.
		propertiesCfgMap.put("lca", list);

		list = new ArrayList<String>();
		list.add("author");
		list.add("modificationDate");
		list.add("comment");
		list.add("workpackageCode");
		// The name "workpackageCode" becomes getWorkpackageCode, because only the first letter is
		// upper-cased.
		list.add("uniqueId");
		propertiesCfgMap.put("others", list);
		// Created here, before initialize, because init_buildGridPaneContent appends to it.
		textInputControls = new ArrayList<TextInputControl>();
		prefIndicList = new ArrayList<>();
		// Empty until initialize reads the preferred indicator from the main controller.
		prefIndicCode = "";
	}

	/**
	 * Called once by FXMLLoader after the fields are injected. The grid is built before any
	 * selection can reach synchronizeGridPane, and the root is filled, filtered and then attached
	 * to the table.
	 */
	@SuppressWarnings("deprecation")
	@FXML
	private void initialize() throws Exception {
		// Textes
		searchBoxTextField.setPromptText(CoconResources.getString("ServiceChooser.searchBox.PromptText"));
		searchCheckBoxWholeSentence.setText(
				CoconResources.getString("ServicesChooser.searchBox.searchCheckBoxWholeSentence.text"));
		searchCheckBoxAllTheWords.setText(
				CoconResources.getString("ServicesChooser.searchCheckBoxAllTheWords.text"));
		rs2eCheckBox.setText(CoconResources.getString("ServiceChooser.rs2eRequired"));
		depIndCheckBox.setText(CoconResources.getString("ServiceChooser.depIndCheckBox.text"));
		depColCheckBox.setText(CoconResources.getString("ServiceChooser.depColCheckBox.text"));
		depIndCheckBoxTooltip
		.setText(CoconResources.getString("ServiceChooser.depIndCheckBox.tooltip"));
		depColCheckBoxTooltip
		.setText(CoconResources.getString("ServiceChooser.depColCheckBox.tooltip"));
		dedCheckBox.setText(CoconResources.getString("ServiceChooser.dedCheckBox.text"));
		dedCheckBoxTooltip.setText(CoconResources.getString("ServiceChooser.dedCheckBox.tooltip"));
		decsCheckBox.setText(CoconResources.getString("ServiceChooser.decCheckBox.text"));
		decsCheckBoxTooltip.setText(CoconResources.getString("ServiceChooser.decCheckBox.tooltip"));
		epdCheckBox.setText(CoconResources.getString("ServiceChooser.epdCheckBox.text"));
		epdCheckBoxTooltip.setText(CoconResources.getString("ServiceChooser.epdCheckBox.tooltip"));
		fdesCheckBox.setText(CoconResources.getString("ServiceChooser.fdesCheckBox.text"));
		fdesCheckBoxTooltip.setText(CoconResources.getString("ServiceChooser.fdesCheckBox.tooltip"));
		othersCheckBox.setText(CoconResources.getString("ServiceChooser.othersCheckBox.text"));
		othersCheckBoxTooltip
		.setText(CoconResources.getString("ServiceChooser.othersCheckBox.tooltip"));
		obsoleteDataLabel.setText(CoconResources.getString("ServiceChooser.obsoleteDataLabel"));
		priceUFColumn.setText(CoconResources.getString("ServiceChooser.leftTreeTableView.priceUFColumn.text"));
		priceDateColumn.setText(CoconResources.getString("ServiceChooser.leftTreeTableView.priceDateColumn.text"));
		ufLabel.setText(CoconResources.getString("MathieresChooser.ufLabel.text"));
		qtyLabel.setText(CoconResources.getString("MathieresChooser.qtyLabel.text"));
		// Icônes de la légende
		depIndCheckBox.setGraphic(new ImageView(Icons.CIRCLE_GREEN));
		depColCheckBox.setGraphic(new ImageView(Icons.CIRCLE_YELLOW_GREEN));
		dedCheckBox.setGraphic(new ImageView(Icons.CIRCLE_PALE_TURQUOISE));
		decsCheckBox.setGraphic(new ImageView(Icons.CIRCLE_PALE_TURQUOISE));
		epdCheckBox.setGraphic(new ImageView(Icons.CIRCLE_YELLOW));
		fdesCheckBox.setGraphic(new ImageView(Icons.CIRCLE_YELLOW_ST));
		othersCheckBox.setGraphic(new ImageView(Icons.CIRCLE_ORANGE));
		obsoleteDataLabel.setGraphic(new ImageView(Icons.CIRCLE_ST));
		// Boutons
		resetTreeButton.setText(CoconResources.getString("ServiceChooser.resetTreeButton.text"));
		// Column headers
		mainColumn.setText(CoconResources.getString("ServiceChooser.leftTreeTableView.mainColumn.text"));
		colorPickerColumn.setText(CoconResources.getString(
				"ServiceChooser.leftTreeTableView.colorPickerColumn.text"));
		unitLabel.setText(CoconResources.getString("ServiceChooser.leftTreeTableView.unitColumn.text"));
		unitTooltip
		.setText(CoconResources.getString("ServiceChooser.leftTreeTableView.unitColumn.tooltip"));
		declarantLabel.setText(CoconResources.getString(
				"ServiceChooser.leftTreeTableView.declarantColumn.text"));
		declarantTooltip
		.setText(CoconResources.getString("ServiceChooser.leftTreeTableView.declarantColumn.tooltip"));
		lcaNormeLabel.setText(
				CoconResources.getString("MathieresChooser.leftTreeTableView.lcaNormeColumn.text"));
		lcaNormeTooltip.setText(
				CoconResources.getString("MathieresChooser.leftTreeTableView.lcaNormeColumn.tooltip"));
		obsoleteDataLabelTooltip.setText(CoconResources.getString("ServiceChooser.obsoleteDataLabelTooltip"));
		origEnvLabel.setText(
				CoconResources.getString("ServiceChooser.leftTreeTableView.origEnvColumn.text"));
		origEnvTooltip.setText(
				CoconResources.getString("ServiceChooser.leftTreeTableView.origEnvColumn.tooltip"));
		origEnvDBLabel.setText(
				CoconResources.getString("ServiceChooser.leftTreeTableView.origEnvDBColumn.text"));
		origEnvDBTooltip.setText(
				CoconResources.getString("ServiceChooser.leftTreeTableView.origEnvDBColumn.tooltip"));
		origEnvFdesIdLabel.setText(
				CoconResources.getString("ServiceChooser.leftTreeTableView.origEnvFdesIdColumn.text"));
		origEnvFdesIdTooltip.setText(
				CoconResources.getString(
						"ServiceChooser.leftTreeTableView.origEnvFdesIdColumn.tooltip"));
		countryLabel.setText(
				CoconResources.getString("ServiceChooser.leftTreeTableView.countryColumn.text"));
		countryTooltip.setText(
				CoconResources.getString("ServiceChooser.leftTreeTableView.countryColumn.tooltip"));
		workPackageLabel.setText(
				CoconResources.getString("ServiceChooser.leftTreeTableView.workPackageColumn.text"));
		workPackageTooltip.setText(CoconResources.getString(
				"ServiceChooser.leftTreeTableView.workPackageColumn.tooltip"));
		modificationDateLabel.setText(CoconResources.getString(
				"ServiceChooser.leftTreeTableView.modificationDateColumn.text"));
		modificationDateTooltip.setText(CoconResources.getString(
				"ServiceChooser.leftTreeTableView.modificationDateColumn.tooltip"));
		issueDateLabel.setText(CoconResources.getString(
				"ServiceChooser.leftTreeTableView.issueDateColumn.text"));
		issueDateTooltip.setText(CoconResources.getString(
				"ServiceChooser.leftTreeTableView.issueDateColumn.tooltip"));
		descriptionTab.setText(CoconResources.getString("ServiceChooser.descriptionTab.title"));
		lcaTab.setText(CoconResources.getString("ServiceChooser.lcaTab.title"));
		priceTab.setText(CoconResources.getString("ServiceChooser.priceTab.title"));
		docxExportButton.setText(CoconResources.getString("ServiceChooser.docxExportButton"));
		closeButton.setText(CoconResources.getString("ServiceChooser.closeButton.text"));
		hierarchicalDisplayCB.setText(CoconResources.getString("ServiceChooser.hierarchicalDisplayCB.text"));
		// The main controller's preferred indicator must already be set, since its code is read
		// here without a null check.
		this.prefIndicList = LcaCoconIndicator.getSingleIndicAsList(CoconBimMainController.singleton().getPrefIndicator().get());
		this.prefIndicCode = CoconBimMainController.singleton().getPrefIndicator().get().getIndicatorCode();
		// Bouton splitpane
		hozizVertTB.setGraphic(new ImageView(Icons.SPLIT_PANE_VERTICAL));
		hozizVertTB.addEventHandler(ActionEvent.ACTION, new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent event) {
				// Selected means vertical: the panes are then stacked one above the other.
				if (hozizVertTB.isSelected()) {
					splitPane.setOrientation(Orientation.VERTICAL);
					hozizVertTB.setGraphic(new ImageView(Icons.SPLIT_PANE_VERTICAL));
				} else {
					splitPane.setOrientation(Orientation.HORIZONTAL);
					hozizVertTB.setGraphic(new ImageView(Icons.SPLIT_PANE_HORIZONTAL));
				}
			}
		});
		// Sélection de plusieurs lignes à la fois (par défaut, limitée à 1)
		this.treeTableView.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
		docxExportButton.setDisable(true);
		docxExportButton.setGraphic(new ImageView(Icons.REPORT));
		rs2eCheckBox.setGraphic(new ImageView(Icons.ENERGIE_CARBONE_16x16));
		// Each setSelected call changes a property the predicate binding listens to, so the filter
		// is rebuilt several times in one click. Turning RS2E off selects every type checkbox
		// again, which discards any earlier choice.
		rs2eCheckBox.setOnAction(event -> {
			if (rs2eCheckBox.isSelected()) {
				// Si filtre selection RS2E, alors sélection des DE(S/C/D) et DED uniquement
				depIndCheckBox.setSelected(true);
				depColCheckBox.setSelected(true);
				dedCheckBox.setSelected(true);
				decsCheckBox.setSelected(true);
				epdCheckBox.setSelected(false);
				fdesCheckBox.setSelected(false);
				othersCheckBox.setSelected(false);
				epdCheckBox.setDisable(true);
				fdesCheckBox.setDisable(true);
				othersCheckBox.setDisable(true);
				obsoleteDataLabel.setDisable(true);
			} else {
				// Si filtre non sélectionné, alors on sélectionne tout
				depIndCheckBox.setSelected(true);
				depColCheckBox.setSelected(true);
				dedCheckBox.setSelected(true);
				decsCheckBox.setSelected(true);
				epdCheckBox.setSelected(true);
				fdesCheckBox.setSelected(true);
				othersCheckBox.setSelected(true);
				epdCheckBox.setDisable(false);
				fdesCheckBox.setDisable(false);
				othersCheckBox.setDisable(false);
				obsoleteDataLabel.setDisable(false);
			}
		});
		// The stacked-bar tab is dropped and the bar chart is narrowed so the LCA pane fits in the
		// dialog's right-hand part.
		lcaPaneController.removeStackedBarTab();
		lcaPaneController.setBarChartPrefWidth(100f);
		searchBoxClearButton.addEventHandler(ActionEvent.ACTION, new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent event) {
				searchBoxTextField.clear();
			}
		});
		// Drag and drop d'un ou de plusieurs objets
		this.treeTableView.setRowFactory(new Callback<TreeTableView<Object>,TreeTableRow<Object>>() {
			@Override
			public TreeTableRow<Object> call(TreeTableView<Object> param) {
				TreeTableRow<Object> row = new TreeTableRow<>();
				ObservableList<Integer> selectedIndices = treeTableView.getSelectionModel().getSelectedIndices();
				row.setOnDragDetected(new EventHandler<MouseEvent>() {
					@Override
					public void handle(MouseEvent event) {
						// Empty rows below the data never start a drag.
						if ((!row.isEmpty()) && (selectedIndices != null)) {
							// Mode de drag 'normal' (1 objet à la fois)
							if (selectedIndices.size() == 1) {
								// On vérifie pour éviter les nullptr ( reste le cas ds columns etc)
								Object draggedObject = row.getTreeItem().getValue();
								if (draggedObject != null) {
									// The dragboard carries only a text tag of the form
									// Cocon#<simple class name>#<hash code>; the object itself
									// travels through the main controller.
									Dragboard db = row.startDragAndDrop(TransferMode.MOVE);
									db.setDragView(row.snapshot(null, null));
									ClipboardContent cc = new ClipboardContent();
									cc.putString(new StringBuilder("Cocon#")
											.append(draggedObject.getClass().getSimpleName())
											.append("#")
											.append(draggedObject.hashCode())
											.toString());
									db.setContent(cc);
									// Drop targets elsewhere read this object back from the main
									// controller, because the dragboard holds text only.
									CoconBimMainController.singleton().setCurrentDraggedObject(draggedObject);
									event.consume();
								}
							}
							// Mode de drag 'multi-sélection' (plus d'1 objet à la fois)
							else if (selectedIndices.size() > 1) {
								// With several rows selected, the drag image is still the snapshot
								// of the row under the mouse, while the payload covers every
								// selected row.
								List<Object> draggedObjectList = new ArrayList<Object>();
								String clipBoardTags = "";
								ClipboardContent cc = new ClipboardContent();
								Dragboard db = row.startDragAndDrop(TransferMode.MOVE);
								db.setDragView(row.snapshot(null, null));
								// Cas particulier : pour gérer les modes de selection multi-selection (multiple)
								for (Integer i : selectedIndices) {
									Object draggedObject = treeTableView.getTreeItem(i).getValue();
									// Rows with a null value are skipped, so the tag text and the
									// object list stay aligned and hold the same number of
									// entries.
									if (draggedObject != null) {
										String clipBoardTag = new StringBuilder("Cocon#")
												.append(draggedObject.getClass().getSimpleName())
												.append("#")
												.append(draggedObject.hashCode())
												.toString();
										// Tags are joined one per line, each one ending with a
										// newline, the last included.
										clipBoardTags += (clipBoardTag + "\n");
										draggedObjectList.add(draggedObject);
									}
								}
								cc.putString(clipBoardTags);
								db.setContent(cc);
								// A List is stored here instead of a single object, so receivers
								// have to handle both shapes.
								CoconBimMainController.singleton().setCurrentDraggedObject(draggedObjectList);
								event.consume();
							}
						}
					}
				});
				row.setOnDragDone(new EventHandler<DragEvent>() {
					@Override
					public void handle(DragEvent event) {
						// Cleared at the end of each drag, whether or not a drop happened, so a
						// stale object is never left in the main controller.
						CoconBimMainController.singleton().setCurrentDraggedObject(null);
					}
				});
				return row;
			}
		});
		this.mainColumn.setCellFactory(new Callback<TreeTableColumn<Object,ILiIdentifiedObject>,TreeTableCell<Object,ILiIdentifiedObject>>() {
			@Override
			public TreeTableCell<Object, ILiIdentifiedObject> call(
					TreeTableColumn<Object, ILiIdentifiedObject> param) {
				// Each main cell gets a reference to this controller.
				return new ServiceChooserMainCell(ServiceChooserController.this);
			}
		});
		this.mainColumn.setCellValueFactory(new Callback<TreeTableColumn.CellDataFeatures<Object, ILiIdentifiedObject>,ObservableValue<ILiIdentifiedObject>>() {
			@Override
			public ObservableValue<ILiIdentifiedObject> call(
					TreeTableColumn.CellDataFeatures<Object, ILiIdentifiedObject> param) {
				// The root item and families whose value is not an ILiIdentifiedObject get a null
				// value, which leaves the cell empty.
				if (param.getValue() != null) {
					Object o = param.getValue().getValue();
					if (o instanceof ILiIdentifiedObject) {
						return new ReadOnlyObjectWrapper<>((ILiIdentifiedObject)o);
					}
				}
				return null;
			}
		});
		// The column is kept wide enough for the header ComboBox, and sorting is off because the
		// header holds a control.
		prefIndicColumn.setMinWidth(55f);
		prefIndicColumn.setPrefWidth(100f);
		prefIndicColumn.setEditable(false);
		prefIndicColumn.setSortable(false);
		final ComboBox<LcaCoconIndicator> prefIndicComboBox = new ComboBox<LcaCoconIndicator>();
		prefIndicComboBox.setTooltip(new Tooltip(
				CoconBimMainController.singleton().getPrefIndicator().get().getFullLabelWithUnit()));
		// Droit de regard de l'utilisateur sur le choix de son indicateur
		ObservableList<LcaCoconIndicator> indicatorsList = FXCollections.observableArrayList(LcaCoconIndicator.getRs2eAllIndicsAndCbBio());
		prefIndicComboBox.setItems(indicatorsList);
		// Ecoute client
		CoconBimMainController.singleton().getPrefIndicator().addListener(new ChangeListener<Object>() {
			@Override
			public void changed(ObservableValue observable, Object oldValue, Object newValue) {
				LcaCoconIndicator selectedValue = CoconBimMainController.singleton().getPrefIndicator().get();
				prefIndicComboBox.getSelectionModel().select(selectedValue);
			}
		});
		prefIndicComboBox.getSelectionModel().select(
				CoconBimMainController.singleton().getPrefIndicator().get());
		// Display-only converter: the ComboBox is left non-editable, so fromString is never needed
		// and returns null.
		prefIndicComboBox.setConverter(new StringConverter<LcaCoconIndicator>() {
			@Override
			public LcaCoconIndicator fromString(String personString) {
				return null;
			}
			@Override
			public String toString(LcaCoconIndicator type) {
				if (type == null) {
					return null;
				}
				// Shows the short label and the unit separated by one space.
				return type.getShortLabelWithUnit(" ");
			}
		});
		// Publishes the choice to the whole application, then replaces the list and code held for
		// the cells.
		prefIndicComboBox.setOnAction((event) -> {
			CoconBimMainController.singleton().setPrefIndicator(
					prefIndicComboBox.getSelectionModel().getSelectedItem());
			prefIndicComboBox.setTooltip(new Tooltip(
					CoconBimMainController.singleton().getPrefIndicator().get().getFullLabelWithUnit()));
			this.prefIndicList = LcaCoconIndicator.getSingleIndicAsList(
					prefIndicComboBox.getSelectionModel().getSelectedItem());
			this.prefIndicCode = prefIndicComboBox.getSelectionModel().getSelectedItem().getIndicatorCode();
			// TreeTableView.refresh recreates the cells, so the cell factory runs again and the
			// new list and code reach every indicator cell.
			this.treeTableView.refresh();
		});
		// Positionnement de la combobox dans le header de tableColumn
		prefIndicColumn.setGraphic(prefIndicComboBox);
		// CellFactory
		prefIndicColumn.setCellFactory(new Callback<TreeTableColumn<Object,String>,TreeTableCell<Object,String>>() {
			@Override
			public TreeTableCell<Object, String> call(TreeTableColumn<Object, String> param) {
				// Each cell captures the list and code current at its creation, which is why the
				// ComboBox handler refreshes the table after replacing them.
				return new ServiceChooserPrefIndicCell(prefIndicList, prefIndicCode);
			}
		});
		this.colorPickerColumn.setStyle("-fx-alignment: CENTER;");
		this.colorPickerColumn.setCellFactory(new Callback<TreeTableColumn<Object,String>,TreeTableCell<Object,String>>() {
			@Override
			public TreeTableCell<Object, String> call(TreeTableColumn<Object, String> param) {
				// This column has no value factory, so item is always null here and the row's
				// object is read from its TreeItem instead.
				return new TreeTableCell<Object,String>() {
					@Override
					protected void updateItem(String item, boolean empty) {
						super.updateItem(item, empty);
						if (empty) {
							setText(null);
							setGraphic(null);
						} else {
							TreeTableView<Object> treeTableView = param.getTreeTableView();
							// The cast holds because the root and every child added in this class
							// are ServiceChooserTreeItem instances.
							ServiceChooserTreeItem treeItem = (ServiceChooserTreeItem)
									treeTableView.getTreeItem(this.getIndex());
							Object o;
							MenuItem menuItem;
							Menu menu;
							Integer symbolFamily;
							// Only services get a symbol picker; a family row has its graphic
							// cleared, and a row with a null value keeps whatever graphic it had.
							if (((o = treeItem.getValue()) != null) && (o instanceof ILiService)) {
								ILiService type = (ILiService)o;
								MenuButton symbolMenuButton = new MenuButton();
								symbolMenuButton.setMinWidth(SYMBOL_COL_SIZE);
								symbolMenuButton.setMaxWidth(SYMBOL_COL_SIZE);
								symbolMenuButton.setMinHeight(SYMBOL_HEIGHT_SIZE);
								symbolMenuButton.setMaxHeight(SYMBOL_HEIGHT_SIZE);
								symbolMenuButton.getItems().clear();
								if (type != null) {
									CoSymbol symbol = type.getCoSymbol();
									symbolMenuButton.setUserData(symbol);
									// The button shows the service's current symbol image, and
									// keeps the symbol itself in userData.
									symbolMenuButton.setGraphic(new ImageView(symbol.getImage()));
								}
								// Menu principal
								Map<Integer,List<CoSymbol>> coSymbolsByIdMap = CoSymbol.getAllSymbolsById();
								ContextMenu symbolContextMenu = new ContextMenu();
								for (Map.Entry<Integer,List<CoSymbol>> coSymbolsById : coSymbolsByIdMap.entrySet()) {
									Integer symbolId = coSymbolsById.getKey();
									List<CoSymbol> coSymbolsList = coSymbolsById.getValue();
									symbolFamily = symbolId  * 50;
									menu = new Menu(symbolFamily.toString(),
											new ImageView(coSymbolsList.get(0).getImage()));
									// Sous menu
									for (CoSymbol symbol : coSymbolsList) {
										// Each item is labelled with the symbol's index within its
										// family.
										menuItem = new MenuItem(String.valueOf(symbol.getIndex()), new ImageView(symbol.getImage()));
										// Picking a symbol stores it on the service through
										// putCoSymbol and redraws every row, so other cells that
										// depend on the symbol update too.
										menuItem.setOnAction((event) -> {
											symbolMenuButton.setUserData(symbol);
											symbolMenuButton.setGraphic(new ImageView(symbol.getImage()));
											if (type != null) {
												type.putCoSymbol(symbol);
											}
											treeTableView.refresh();
										});
										menu.getItems().add(menuItem);
									}
									symbolContextMenu.getItems().add(menu);
								}
								// Liste des menus
								symbolMenuButton.getItems().addAll(symbolContextMenu.getItems());
								setGraphic(symbolMenuButton);
							} else if (o != null) {
								setGraphic(null);
							}
						}
					}
				};
			}
		});
		// Shows the name of the declaration scope enum, for example INDIVIDUAL; the cell is empty
		// when the service has no scope.
		this.origEnvColumn.setCellValueFactory(new Callback<TreeTableColumn.CellDataFeatures<Object,String>,ObservableValue<String>>() {
			@Override
			public ObservableValue<String> call(TreeTableColumn.CellDataFeatures<Object, String> param) {
				if (param.getValue() != null) {
					Object o;
					if ((o = param.getValue().getValue()) != null) {
						if (o instanceof ILiService) {
							ILiService service = (ILiService)o;
							if (service.getEnvDeclScope() != null) {
								return new ReadOnlyStringWrapper(service.getEnvDeclScope().name());
							}
						}
						return null;
					}
				}
				return null;
			}
		});
		// Services without a base id show an empty string; rows that are not services show
		// nothing.
		this.origEnvDBColumn.setCellValueFactory(new Callback<TreeTableColumn.CellDataFeatures<Object,String>,ObservableValue<String>>() {
			@Override
			public ObservableValue<String> call(TreeTableColumn.CellDataFeatures<Object, String> param) {
				if (param.getValue() != null) {
					Object o;
					if ((o = param.getValue().getValue()) != null) {
						if (o instanceof ILiService) {
							ILiService service = (ILiService)o;
							E_id_base idBase = service.getE_id_base();
							String bdLabel = "";
							if (idBase != null) {
								bdLabel = idBase.toString();
							}
							return new ReadOnlyStringWrapper(bdLabel);
						}
						return null;
					}
				}
				return null;
			}
		});
		// Shows the FDES id exactly as stored, with no formatting.
		this.origEnvFdesIdColumn.setCellValueFactory(new Callback<TreeTableColumn.CellDataFeatures<Object,String>,ObservableValue<String>>() {
			@Override
			public ObservableValue<String> call(TreeTableColumn.CellDataFeatures<Object, String> param) {
				if (param.getValue() != null) {
					Object o;
					if ((o = param.getValue().getValue()) != null) {
						if (o instanceof ILiService) {
							ILiService service = (ILiService)o;
							return new ReadOnlyStringWrapper(service.getIdFdesInies());
						}
						return null;
					}
				}
				return null;
			}
		});
		// The unit text is taken from getUnit as is.
		this.unitColumn.setCellValueFactory(new Callback<TreeTableColumn.CellDataFeatures<Object,String>,ObservableValue<String>>() {
			@Override
			public ObservableValue<String> call(TreeTableColumn.CellDataFeatures<Object, String> param) {
				Object o = param.getValue().getValue();
				if (o instanceof ILiService) {
					ILiService service = (ILiService)o;
					return new ReadOnlyStringWrapper(service.getUnit());
				}
				return null;
			}
		});
		this.declarantColumn.setCellValueFactory(new Callback<TreeTableColumn.CellDataFeatures<Object,String>,ObservableValue<String>>() {
			@Override
			public ObservableValue<String> call(TreeTableColumn.CellDataFeatures<Object, String> param) {
				Object o = param.getValue().getValue();
				if (o instanceof ILiService) {
					ILiService service = (ILiService)o;
					String declarants = service.getDeclarants();
					// A null declarant list becomes an empty string, so the cell shows blank text.
					if (declarants == null) {
						declarants =  "";
					}
					return new ReadOnlyStringWrapper(declarants);
				}
				return null;
			}
		});
		this.lcaNormeColumn.setCellValueFactory(new Callback<TreeTableColumn.CellDataFeatures<Object,String>,ObservableValue<String>>() {
			@Override
			public ObservableValue<String> call(TreeTableColumn.CellDataFeatures<Object, String> param) {
				if (param.getValue() != null) {
					Object o;
					if ((o = param.getValue().getValue()) != null) {
						if (o instanceof ILiService) {
							ILiService service = (ILiService)o;
							// The norm id is turned into an LCA family label through CoUtils;
							// services without a norm id show an empty string.
							if (service.getNormeId() != null) {
								return new ReadOnlyStringWrapper(CoUtils.getLcaFamilyFromNumber(
										service.getNormeId()).getLabel());
							}
							return new ReadOnlyStringWrapper("");
						}
						return null;
					}
				}
				return null;
			}
		});
		// Shows the country code exactly as stored.
		this.countryColumn.setCellValueFactory(new Callback<TreeTableColumn.CellDataFeatures<Object,String>,ObservableValue<String>>() {
			@Override
			public ObservableValue<String> call(TreeTableColumn.CellDataFeatures<Object, String> param) {
				Object o = param.getValue().getValue();
				if (o instanceof ILiService) {
					ILiService service = (ILiService)o;
					return new ReadOnlyStringWrapper(service.getCountryCode());
				}
				return null;
			}
		});
		this.workPackageColumn.setCellValueFactory(new Callback<TreeTableColumn.CellDataFeatures<Object,String>,ObservableValue<String>>() {
			@Override
			public ObservableValue<String> call(TreeTableColumn.CellDataFeatures<Object, String> param) {
				Object o;
				Workpackage workpackage;
				if ((param.getValue() != null) && (param.getValue().getValue() != null)) {
					o = param.getValue().getValue();
					if (o instanceof ILiService) {
						ILiService service = (ILiService)o;
						String workPackageCode = service.getWorkpackageCode();
						if (workPackageCode != null) {
							// The workpackage code is resolved to its label; an unknown code or a
							// missing one leaves the cell empty.
							workpackage = Workpackage.getWorkpackageFromCode(workPackageCode);
							if (workpackage != null) {
								return new ReadOnlyStringWrapper(workpackage.getLabel());
							}
						}
					}
				}
				return null;
			}
		});
		// Text-field editing with an identity converter, so the commit handler receives the raw
		// typed string and validates it itself.
		priceUFColumn.setCellFactory(TextFieldTreeTableCell.forTreeTableColumn(
				new StringConverter<String>() {
					@Override
					public String toString(String object) {
						return object == null ? null : object.toString();
					}
					@Override
					public String fromString(String string) {
						return string == null ? null : string;
					}
				}));
		priceUFColumn.setCellValueFactory(new Callback<TreeTableColumn.CellDataFeatures<Object,String>, ObservableValue<String>>() {
			@Override
			public ObservableValue<String> call(TreeTableColumn.CellDataFeatures<Object, String> param) {
				Object object = param.getValue().getValue();
				// Only ILiMatEqtSrv rows that have a price show one, written by Float.toString
				// (12.5 gives "12.5").
				if ((object instanceof ILiMatEqtSrv) && (((ILiMatEqtSrv)object).getPriceUF() != null)) {
					return new SimpleStringProperty(((ILiMatEqtSrv)object).getPriceUF().toString());
				}
				return null;
			}
		});
		priceUFColumn.setOnEditCommit(new EventHandler<TreeTableColumn.CellEditEvent<Object,String>>() {
			@Override
			public void handle(TreeTableColumn.CellEditEvent<Object, String> t) {
				// Text that CoUtils does not accept as a float is ignored; the final refresh then
				// redraws the cell with the stored price.
				if (CoUtils.isFloat(t.getNewValue())) {
					Float price = Float.parseFloat(t.getNewValue());
					Object o;
					// Guards against non-service rows before the cast, since families share the
					// column.
					if (((o = t.getTreeTableView().getTreeItem(t.getTreeTablePosition().getRow())) instanceof ServiceChooserTreeItem) && (((ServiceChooserTreeItem)o) != null) && (((ServiceChooserTreeItem)o).getValue() != null) && (((ServiceChooserTreeItem)o).getValue() instanceof ILiService)) {
						ILiService item = (ILiService)((ServiceChooserTreeItem)o).getValue();
						item.setPriceUF(price);
						CoUniqueId id = item.getUniqueId();
						// The shared store holds a (price, date) pair per unique id; the existing
						// date is kept, and the current time is used only for a first price.
						Pair<Float,LocalDateTime> pricePair = Cocon.singleton().getPriceUF(id);
						LocalDateTime date = LocalDateTime.now();
						if (pricePair != null) {
							date =  pricePair.getValue();
						}
						Cocon.singleton().putPriceUF(id, price, date);
						// Refreshes the right-hand tab, then every registered dialog controller,
						// so other dialogs that show prices pick up the new value.
						refreshTab();
						for (IDisplayableDialogController dialogController : CoconBimMainController.singleton().displayableDialogControllersProperty()) {
							dialogController.refresh();
						}
					}
				}
				// Runs whether or not the edit was accepted, so rejected text never stays in the
				// cell.
				t.getTreeTableView().refresh();
			}
		});
		priceUFColumn.setEditable(true);

		// Same identity text-field editing as the price column; parsing happens in the commit
		// handler.
		priceDateColumn.setCellFactory(TextFieldTreeTableCell.forTreeTableColumn(
				new StringConverter<String>() {
					@Override
					public String toString(String object) {
						return object == null ? null : object.toString();
					}
					@Override
					public String fromString(String string) {
						return string == null ? null : string;
					}
				}));
		priceDateColumn.setCellValueFactory(new Callback<TreeTableColumn.CellDataFeatures<Object,String>, ObservableValue<String>>() {
			@Override
			public ObservableValue<String> call(TreeTableColumn.CellDataFeatures<Object, String> param) {
				Object o;
				if ((param.getValue() != null) && (param.getValue().getValue() != null)) {
					o = param.getValue().getValue();
					if (o instanceof ILiService) {
						ILiService item = (ILiService)o;
						if (item.getPriceDate() != null) {
							String date = "";
							// The date is shown with the slash pattern, so 2021-03-05T10:15
							// becomes "2021/03/05".
							date = item.getPriceDate().format(dateFormatter);
							return new SimpleStringProperty(date);
						}
					}
				}
				return null;
			}
		});
		priceDateColumn.setOnEditCommit(new EventHandler<TreeTableColumn.CellEditEvent<Object,String>>() {
			@Override
			public void handle(TreeTableColumn.CellEditEvent<Object, String> t) {
				String chaine = t.getNewValue();
				Object o;
				if (((o = t.getTreeTableView().getTreeItem(t.getTreeTablePosition().getRow())) instanceof ServiceChooserTreeItem) && (((ServiceChooserTreeItem)o) != null) && (((ServiceChooserTreeItem)o).getValue() != null) && (((ServiceChooserTreeItem)o).getValue() instanceof ILiService)) {
					ILiService item = (ILiService)((ServiceChooserTreeItem)o).getValue();
					// Short dates are expanded before parsing: "21" becomes "2021/01/01", "2021"
					// becomes "2021/01/01", "2021/03" becomes "2021/03/01". Slashes then become
					// dashes and " 00:00:00" is appended. Any other length is passed on unchanged,
					// and text that does not fit the pattern is refused, leaving the date as it
					// was.
					if (chaine.length() == 2) {
						chaine = "20".concat(chaine.concat("/01/01"));
					} else {
						if (chaine.length() == 4) {
							chaine = chaine.concat("/01/01");
						} else {
							if (chaine.length() == 7) {
								chaine = chaine.concat("/01");
							}
						}
					}
					// After expansion, "2021/03" becomes "2021-03-01 00:00:00", which matches the
					// pattern below.
					String formattedDate = chaine.replace("/", "-").concat(" 00:00:00");
					DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
					// LocalDateTime.parse runs only after CoUtils.parseLocalDateTime returned a
					// non-null value for the same text and formatter.
					if (CoUtils.parseLocalDateTime(formattedDate, formatter) != null) {
						item.setPriceDate(LocalDateTime.parse(formattedDate, formatter));
						CoUniqueId id = item.getUniqueId();
						Pair<Float,LocalDateTime> pricePair = Cocon.singleton().getPriceUF(id);
						// The stored price is kept; it is null when the service had no entry in
						// the shared store.
						Float price = null;
						if (pricePair != null) {
							price = pricePair.getKey();
						}
						Cocon.singleton().putPriceUF(id, price, LocalDateTime.parse(formattedDate, formatter));
						t.getTreeTableView().refresh();
						// Unlike a price edit, a date edit does not refresh the other registered
						// dialog controllers.
						refreshTab();
					}
				}
			}
		});
		priceDateColumn.setEditable(true);
		this.modificationDateColumn.setCellValueFactory(new Callback<TreeTableColumn.CellDataFeatures<Object,String>,ObservableValue<String>>() {
			@Override
			public ObservableValue<String> call(TreeTableColumn.CellDataFeatures<Object, String> param) {
				if (param.getValue() != null) {
					Object o;
					if ((o = param.getValue().getValue()) != null) {
						if (o instanceof ILiService) {
							ILiService service = (ILiService)o;
							// Shows the modification date in ISO form, such as
							// "2021-03-05T10:15:30"; the service is expected to have one.
							String formattedDate = service.getModificationDate().format(DateTimeFormatter.ISO_LOCAL_DATE_TIME);
							return new ReadOnlyStringWrapper(formattedDate);
						}
						return null;
					}
				}
				return null;
			}
		});
		this.issueDateColumn.setCellValueFactory(new Callback<TreeTableColumn.CellDataFeatures<Object,String>,ObservableValue<String>>() {
			@Override
			public ObservableValue<String> call(TreeTableColumn.CellDataFeatures<Object, String> param) {
				if (param.getValue() != null) {
					Object o;
					if ((o = param.getValue().getValue()) != null) {
						if (o instanceof ILiService) {
							ILiService service = (ILiService)o;
							// Shows the issue date in the same ISO local date-time form as the
							// modification date.
							String formattedDate = service.getIssueDate().format(DateTimeFormatter.ISO_LOCAL_DATE_TIME);
							return new ReadOnlyStringWrapper(formattedDate);
						}
						return null;
					}
				}
				return null;
			}
		});
		// Désactivation du tri sur les TreeTableColumn
		for (TreeTableColumn<Object,?> column : treeTableView.getColumns()) {
			column.setSortable(false);
		}
		// Must run before any selection, because synchronizeGridPane relies on textInputControls
		// and sourcesPane.
		init_buildGridPaneContent();
		// Creation du rootNode
		rootNode = new ServiceChooserTreeItem(null);

		// The first fill is the family hierarchy whatever the checkbox state; the flat list only
		// appears once the checkbox changes.
		for (ILiServiceFamily rootFamily : Cocon.singleton().getServiceFamilyRootList()) {
			rootNode.getInternalChildren().add(new ServiceChooserTreeItem(rootFamily));
		}
		// Rebuilds the root's children from scratch, so old TreeItems and their expansion state
		// are dropped.
		this.hierarchicalDisplayCB.selectedProperty()
		.addListener((ChangeListener<Boolean>) (obs, oldValue, newValue) -> {
			Boolean newVal = newValue;
			if (newVal) {
				rootNode.getInternalChildren().clear();
				for (ILiServiceFamily rootFamily : Cocon.singleton().getServiceFamilyRootList()) {
					rootNode.getInternalChildren().add(new ServiceChooserTreeItem(rootFamily));
				}
			} else {
				rootNode.getInternalChildren().clear();
				// Flat mode puts every service directly under the root, with no family rows.
				for (ILiService service : Cocon.singleton().getAllServices()) {
					rootNode.getInternalChildren().add(new ServiceChooserTreeItem(service));
				}
			}
			// Expansion is restored only in hierarchical mode, since the flat list has no family
			// items to expand.
			if ((newVal != null) && (newVal)) {
				reExpandTree();
			}
		});
		// Binding onTree
		// Type de filtre
		rootNode.predicateProperty()
		.bind(Bindings.createObjectBinding(() -> {
			// Two characters or fewer, after trimming, do not filter: "ab " gives length 2 and no
			// text filter.
			boolean filterOnText = ((searchBoxTextField.getText() != null) && (searchBoxTextField.getText().trim().length() >= 3));
			// The type filter is active as soon as any one of the seven type checkboxes is
			// cleared.
			boolean filterOnCheckbox = (!this.fdesCheckBox.isSelected()) || (!this.depIndCheckBox.isSelected()) || (!this.depColCheckBox.isSelected()) || (!this.decsCheckBox.isSelected()) || (!this.dedCheckBox.isSelected()) || (!this.epdCheckBox.isSelected()) || (!this.othersCheckBox.isSelected());
			boolean filterOnRs2e = this.rs2eCheckBox.isSelected();
			boolean filterActivated = ((filterOnText) || (filterOnCheckbox) || (filterOnRs2e));
			// With no criterion active the predicate is null.
			if (!filterActivated) {
				return null;
			}
			// Normalized through CoUtils even when only the checkbox filter is active; the terms
			// are then unused, because textOk is true.
			String s1 = CoUtils.getUnaccentedLowerCaseString(this.searchBoxTextField.getText().trim());
			final String[] fArray;
			if (this.searchCheckBoxWholeSentence.isSelected()) {
				fArray = new String[1];
				fArray[0] = s1;
			} else {
				// Any run of whitespace splits the terms, so "mur  porteur" gives ["mur",
				// "porteur"].
				fArray = s1.split("\\s+");
			}
			// Predicat
			return TreeItemPredicate.create(object -> {
				// Family rows never match on their own; only service rows are tested.
				if ((object instanceof ILiService)) {
					ILiService service = (ILiService)object;
					if (service != null) {
						// A criterion that is not active counts as passed, so a service must pass
						// each active criterion.
						boolean checkBoxOk = ((!filterOnCheckbox) || (this.isFilterEnvFormatOK(service)));
						boolean textOk = ((!filterOnText) || (isFilterTextOK(service, fArray)));
						boolean filterOnRs2eOK = ((!filterOnRs2e) || (this.isRs2eCheckOK(service)));
						if ((checkBoxOk) && (textOk) && (filterOnRs2eOK)) {
							return true;
						}
					}
				}
				return false;
			});
		}, searchBoxTextField.textProperty(), this.searchCheckBoxWholeSentence.selectedProperty(),
				this.searchCheckBoxAllTheWords.selectedProperty(), fdesCheckBox.selectedProperty(), depIndCheckBox.selectedProperty(), depColCheckBox.selectedProperty(), decsCheckBox.selectedProperty(), dedCheckBox.selectedProperty(), epdCheckBox.selectedProperty(), othersCheckBox.selectedProperty(), rs2eCheckBox.selectedProperty()));
		// Root
		this.treeTableView.setRoot(this.rootNode);
		// Restores the expansion recorded by the main controller when the dialog opens in
		// hierarchical mode.
		if (this.hierarchicalDisplayCB.isSelected()) {
			this.reExpandTree();
		}
		// Deletions are always accepted, so the field can be emptied; any other edit must leave
		// digits with an optional decimal part, or a leading dot.
		priceUFTF.setTextFormatter(new TextFormatter<>((change) -> {
			if (change.isDeleted()) {
				return change;
			}
			String txt = change.getControlNewText();
			// "12.", ".5" and "3.25" are accepted; "-1", "1e3" and "1,5" are refused, so no sign
			// or exponent can be typed.
			if (!txt.matches("^([0-9]+([.][0-9]*)?|[.][0-9]+)$")) {
				return null;
			}
			try {
				double n = Double.parseDouble(txt);
				// Refuses values that are negative, and NaN, for which both comparisons are false.
				if (!(0 <= n) || !(n <= Double.POSITIVE_INFINITY)) {
					return null;
				} else {
					return change;
				}
			} catch (NumberFormatException e) {
				return null;
			}
		}));
		priceUFTF.setOnKeyReleased(new EventHandler<KeyEvent>() {
			@Override
			public void handle(KeyEvent evt) {
				// The price is only applied on ENTER; typing alone changes nothing in the model.
				if (KeyCode.ENTER == evt.getCode()) {
					applyPriceUF(priceUFTF.getText());
				}
			}
		});
		// TextField onKeyReleased
		priceDateTF.setOnKeyReleased(new EventHandler<KeyEvent>() {
			@Override
			public void handle(KeyEvent evt) {
				// The date text is only applied on ENTER, and is expanded and checked there.
				if (KeyCode.ENTER == evt.getCode()) {
					applyPriceDate(priceDateTF.getText());
				}
			}
		});
	} // initialize()
	/**
	 * Applique sur le service sélectionné la valeur saisie dans
	 * le champ Prix du Service.
	 * @param newValue valeur saisie.
	 */
	private void applyPriceUF(String newValue) {
		// Needs a selected service of the concrete LiService class and some text other than a lone
		// sign.
		if ((selectedService != null) && (selectedService instanceof LiService) && (newValue.length() != 0) && (!newValue.equals("-")) && (!newValue.equals("+"))) {
			LiService item = (LiService)selectedService;
			CoUniqueId id = item.getUniqueId();
			Pair<Float,LocalDateTime> pricePair  = Cocon.singleton().getPriceUF(id);
			LocalDateTime date = LocalDateTime.now();
			// The stored date is kept; the current time is used only when the service has no
			// stored pair yet.
			if (pricePair != null) {
				date = pricePair.getValue();
			}
			DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
			String formattedDate = date.format(formatter);
			// Formatting then parsing drops the fraction of a second, so 10:15:30.123 becomes
			// 10:15:30.
			date = LocalDateTime.parse(formattedDate, formatter);
			// The field's text, which the ENTER handler also passed as newValue, is parsed once
			// for the service and once for the store.
			item.setPriceUF(Float.parseFloat(priceUFTF.getText()));
			item.setPriceDate(date);
			Cocon.singleton().putPriceUF(id, Float.parseFloat(priceUFTF.getText()), date);
			// Other dialogs are refreshed so that they show the new price.
			for (IDisplayableDialogController dialogController : CoconBimMainController.singleton().displayableDialogControllersProperty()) {
				dialogController.refresh();
			}
		}
	}
	/**
	 * Applique sur le service sélectionné la valeur saisie dans
	 * le champ Date Prix du service.
	 * @param newValue valeur saisie.
	 */
	private void applyPriceDate(String newValue) {
		if ((selectedService != null) && (selectedService instanceof LiService)) {
			LiService item = (LiService)selectedService;
			String chaine = newValue;
			CoUniqueId id = item.getUniqueId();
			// Read before the date is parsed so that the stored price can be written back
			// unchanged with the new date.
			Pair<Float,LocalDateTime> pricePair = Cocon.singleton().getPriceUF(id);
			// Same short-date expansion as the table's date commit: two digits get the century and
			// January 1st, a year gets January 1st, a year and month get day 1.
			if (chaine.length() == 2) {
				chaine = "20".concat(chaine.concat("/01/01"));
			} else {
				if (chaine.length() == 4) {
					chaine = chaine.concat("/01/01");
				} else {
					if (chaine.length() == 7) {
						chaine = chaine.concat("/01");
					}
				}
			}
			String formattedDate = chaine.replace("/", "-").concat(" 00:00:00");
			DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
			// "yyyy-MM-dd HH:mm:ss" is 19 characters long, so text of any other shape is skipped.
			// Text of the right length with invalid fields is skipped too.
			if ((formattedDate.length() == 19) && (CoUtils.parseLocalDateTime(formattedDate, formatter) != null)) {
				LocalDateTime date = LocalDateTime.parse(formattedDate, formatter);
				item.setPriceDate(date);
				if ((pricePair != null) && (pricePair.getKey() != null)) {
					Cocon.singleton().putPriceUF(id, pricePair.getKey(), date);
				} else {
					Cocon.singleton().putPriceUF(id, null, date);
				}
				// Only this dialog's tab is refreshed; other dialogs are not told about a date
				// change.
				refreshTab();
			}
		}
	}
	private void reExpandTree() {
		// The set holds the INIES codes of the families that were expanded, and is kept by the
		// main controller across rebuilds.
		Set<String> expandedObjects = CoconBimMainController.getExpandedServiceSet();
		List<TreeItem<Object>> children = rootNode.getChildren();
		// Only family items are walked; service rows have nothing to expand.
		expandChildren(children.stream().filter(sc -> (sc.getValue() instanceof
				ILiServiceFamily)).collect(Collectors.toList()), expandedObjects);
	}
	/**
	 * Depth-first: a family whose code is in the set is expanded, and its sub-families are visited
	 * even when it stays collapsed; nothing is collapsed here.
	 */
	private void expandChildren(List<TreeItem<Object>> children, Set<String> expandedObjects) {
		for (TreeItem<Object> child : children) {
			if (child.getValue() instanceof ILiServiceFamily) {
				ILiServiceFamily family = (ILiServiceFamily)child.getValue();
				if (expandedObjects.contains(family.getIniesCode())) {
					child.setExpanded(true);
				}
				expandChildren(child.getChildren().stream().filter(sc -> (sc.getValue() instanceof ILiServiceFamily)).collect(Collectors.toList()), expandedObjects);
			}
		}
	}
	/**
	 * Searches the family label, the service label, the declarants and the FDES id; the FDES id is
	 * compared raw, without the normalization applied to the terms.
	 */
	private boolean isFilterTextOK(ILiService service, String[] filterUnaccentedArray) {
		// Every service reaching the filter must have a family, since its label is read without a
		// null check.
		String lcFamilyLabel = service.getServiceFamily().getUnaccentedLowerCaseLabel();
		String lcLabel = service.getUnaccentedLowerCaseLabel();
		String declarants = (service.getDeclarants() != null) ? service.getDeclarants() : "";
		String lcDeclarants = CoUtils.getUnaccentedLowerCaseString(declarants);
		String idFdes = (service.getIdFdesInies() != null) ? service.getIdFdesInies() : "";
		// All-the-words: each term must appear in at least one field. With terms ["mur", "beton"],
		// a label holding only "mur" fails here but passes in any-word mode.
		if (searchCheckBoxAllTheWords.isSelected()) {
			for (String f : filterUnaccentedArray) {
				if (!lcFamilyLabel.contains(f) && !lcLabel.contains(f) && ! lcDeclarants.contains(f) && ! idFdes.contains(f)) {
					return false;
				}
			}
			return true;
		} else {
			// Any-word mode: one term in any field is enough; with the whole-sentence option there
			// is a single term, so both modes give the same result.
			for (String f : filterUnaccentedArray) {
				if (lcFamilyLabel.contains(f) || lcLabel.contains(f) || lcDeclarants.contains(f) || idFdes.contains(f)) {
					return true;
				}
			}
			return false;
		}
	}
	private boolean isRs2eCheckOK(ILiService service) {
		// A compliance level of 5 or more passes, so 5 passes and 4 fails; the checkbox is read
		// again here.
		if ((this.rs2eCheckBox.isSelected()) && (service.rs2eComplianceLevel() >= 5)) {
			return true;
		}
		return false;
	}
	/**
	 * Maps the declaration format to its checkbox. PEP and DEP also use the scope: individual
	 * needs depInd, collective needs depCol, and no scope needs either one. DEC and DES share
	 * decsCheckBox, and any other format falls to othersCheckBox.
	 */
	private boolean isFilterEnvFormatOK(ILiService service) {
		E_EnvDeclFormat	envFormat = service.getEnvDeclFormat();
		E_EnvDeclScope	envScope = service.getEnvDeclScope();
		// Prise en compte du scope individuel ou collectif
		if (envFormat != null) {
			switch (envFormat) {
				case PEP:
					// A DEP-like service with a COLLECTIVE scope is rejected when only depInd is
					// ticked.
					if (envScope != null) {
						if (this.depIndCheckBox.isSelected()
								&& (envScope.equals(E_EnvDeclScope.INDIVIDUAL))) {
							return true;
						}
						if (this.depColCheckBox.isSelected()
								&& (envScope.equals(E_EnvDeclScope.COLLECTIVE))) {
							return true;
						}
						return false;
					} else {
						// Pas de scope défini et on a coché l'un des deux cases, OK
						if (this.depIndCheckBox.isSelected()
								|| this.depColCheckBox.isSelected()) {
							return true;
						}
						return false;
					}
				case DEP:
					if (envScope != null) {
						if (this.depIndCheckBox.isSelected()
								&& (envScope.equals(E_EnvDeclScope.INDIVIDUAL))) {
							return true;
						}
						if (this.depColCheckBox.isSelected()
								&& (envScope.equals(E_EnvDeclScope.COLLECTIVE))) {
							return true;
						}
						return false;
					} else {
						// Pas de scope défini et on a coché l'un des deux cases, OK
						if (this.depIndCheckBox.isSelected()
								|| this.depColCheckBox.isSelected()) {
							return true;
						}
						return false;
					}
				case EPD:
					if (this.epdCheckBox.isSelected()) {
						return true;
					}
					return false;
				case DEC:
					if (this.decsCheckBox.isSelected()) {
						return true;
					}
					return false;
				case DES:
					if (this.decsCheckBox.isSelected()) {
						return true;
					}
					return false;
				case DED:
					if (this.dedCheckBox.isSelected()) {
						return true;
					}
					return false;
				case FDES:
					if (this.fdesCheckBox.isSelected()) {
						return true;
					}
					return false;
				default:
					if (this.othersCheckBox.isSelected()) {
						return true;
					}
					return false;
			}
		}
		// A service with no declaration format counts as "others".
		if (this.othersCheckBox.isSelected()) {
			return true;
		}
		return false;
	}
	/**
	 * Unlike isFilterEnvFormatOK, this variant ignores the scope: PEP and DEP depend on depInd
	 * only, and DES is not listed, so it falls to the othersCheckBox default.
	 */
	boolean isEnvFormatOK(ILiService service) {
		E_EnvDeclFormat	envFormat = service.getEnvDeclFormat();
		if (envFormat != null) {
			switch (envFormat) {
				case PEP:
					if (this.depIndCheckBox.isSelected()) {
						return true;
					}
					return false;
				case DEP:
					if (this.depIndCheckBox.isSelected()) {
						return true;
					}
					return false;
				case EPD:
					if (this.epdCheckBox.isSelected()) {
						return true;
					}
					return false;
				case DEC:
					if (this.decsCheckBox.isSelected()) {
						return true;
					}
					return false;
				case DED:
					if (this.dedCheckBox.isSelected()) {
						return true;
					}
					return false;
				case FDES:
					if (this.fdesCheckBox.isSelected()) {
						return true;
					}
					return false;
				default:
					if (this.othersCheckBox.isSelected()) {
						return true;
					}
					return false;
			}
		}
		if (this.othersCheckBox.isSelected()) {
			return true;
		}
		return false;
	}
	/**
	 * Each section title takes a full row spanning both columns, and each property takes one row
	 * with its label in column 0 and its read-only control in column 1. With the map above this
	 * gives 17 rows: titles at rows 0, 4, 6, 9 and 11, and the sources box at row 5.
	 */
	private void init_buildGridPaneContent() {
		Control control;
		try {
			this.propertiesGridPane.setHgap(10);
			this.propertiesGridPane.setVgap(10);
			this.propertiesGridPane.setPadding(new Insets(0, 10, 0, 10));
			int row = 0;
			Label titleLabel;
			for (Map.Entry<String, List<String>> entry : propertiesCfgMap.entrySet()) {
				String keyTitle = entry.getKey();
				// Title and label texts come from the resource key
				// "Library.serviceChooser.service." plus the section key or the property name.
				String title = CoconResources.getString("Library.serviceChooser.service." + keyTitle);
				titleLabel = new Label(title);
				this.propertiesGridPane.add(titleLabel, 0, row, 2, 1);
				titleLabel.setStyle("-fx-font-weight: bold");
				row++;
				//@title - SOURCES
				if ("sources".equals(keyTitle)) {
					sourcesPane = new VBox();
					// The sources box sits in column 1 of its own row, below the "sources" title.
					this.propertiesGridPane.add(sourcesPane, 1, row);
					row++;
				} else {
					Label propLabel;
					for (String propertyName : entry.getValue()) {
						propLabel = new Label(CoconResources.getString("Library.serviceChooser.service." + propertyName));
						final boolean isArea = (textAreaProperties.contains(propertyName));
						TextInputControl propTextInputControl = null;
						if (isArea) {
							TextArea area = new TextArea();
							area.setWrapText(true);
							area.setPrefRowCount(7);
							control = area;
						} else {
							control = new TextField();
						}
						((TextInputControl)control).setUserData(propertyName);
						textInputControls.add((TextInputControl)control);
						this.propertiesGridPane.add(propLabel, 0, row);
						this.propertiesGridPane.add((TextInputControl)control, 1, row);
						((TextInputControl)control).setEditable(false);
						row++;
					}
				}
			}
		} catch (Exception e) {
			// A failure only prints a message, so the grid may stay partly built and later
			// synchronizations then fill fewer fields.
			System.out.println("DEBUG EXCEPTION init_buildGridPaneContent:" + e);
		}
	}
	@FXML
	private void fx_treeTableView_onMouseClicked(MouseEvent event) {
		this.displaySelectedService();
		// Only mouse clicks update the export button; keyboard navigation refreshes the details
		// but leaves the button as it was.
		this.docxExportButton.setDisable(selectedService == null);
	}
	@FXML
	void fx_treeTableView_onKeyPressed(KeyEvent event) {
		this.displaySelectedService();
	}
	private void displaySelectedService() {
		// Everything is cleared first, so a family row or an empty selection leaves empty fields.
		this.selectedService = null;
		priceUFTF.clear();
		priceDateTF.clear();
		ufTFArea.clear();
		qtyTF.clear();
		ServiceChooserTreeItem selectedTreeItem = (ServiceChooserTreeItem)treeTableView.getSelectionModel().getSelectedItem();
		Object selectedObject;
		if (selectedTreeItem != null) {
			if ((selectedObject = selectedTreeItem.getValue()) instanceof ILiService) {
				this.selectedService = (ILiService)selectedObject;
				if (this.selectedService.getPriceUF() != null) {
					// The price is written with floatValue, so 12.5 gives "12.5".
					priceUFTF.setText("" + this.selectedService.getPriceUF().floatValue());
				}
				if (this.selectedService.getPriceDate() != null) {
					priceDateTF.setText(this.selectedService.getPriceDate().toLocalDate().format(dateFormatter));
				}
				if (this.selectedService.getDescription() != null) {
					ufTFArea.setText("" + this.selectedService.getDescription());
				}
				if ((this.selectedService.getQuantity() != null) && (this.selectedService.getUFUnit() != null)) {
					// The quantity is shown only with its unit, such as "2.0 m2"; if either one is
					// null the field stays empty.
					qtyTF.setText(this.selectedService.getQuantity().toString() + " " + this.selectedService.getUFUnit());
				}
			}
		}
		// Runs even when no service is selected, which empties the grid, the sources and the LCA
		// pane.
		this.synchronizeGridPane();
	}
	private void synchronizeGridPane() {
		for (TextInputControl textInputControl : textInputControls) {
			String s = null;
			if (selectedService != null) {
				// La valeur est lue par le getter dont le nom est stocké dans userData
				String propName = (String)textInputControl.getUserData();
				try {
					// "workpackageCode" becomes "WorkpackageCode", and the getter looked up is
					// getWorkpackageCode.
					String propNameUpperCased = propName.substring(0, 1).toUpperCase() + propName.substring(1);
					// getMethod throws NoSuchMethodException instead of returning null, so a
					// missing public getter ends in the catch and leaves the field empty.
					Method method = this.selectedService.getClass().getMethod("get" + propNameUpperCased);
					if (method != null) {
						Object o = method.invoke(this.selectedService);
						if (o != null) {
							 // Any non-null value is shown through its toString.
							 s = o.toString();
						}
					} else {
						System.out.println("##### METHOD NON TROUVEE - " + propNameUpperCased);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			textInputControl.setText(s);
		}
		// Old links are removed on each selection, before new ones are added.
		sourcesPane.getChildren().clear();
		if (selectedService != null) {
			final HostServices hostServices = CoconBimMainController.singleton().getHostServices();
			if (hostServices != null) {
				// Each source maps a reference key to the address opened by its link.
				final LinkedHashMap<String, String>	sources = this.selectedService.getSources();
				if (sources != null) {
					for (final Map.Entry<String, String> source : sources.entrySet()) {
						String sourceLabel = source.getKey();
						// A key known to Cocon is shown with its source label; an unknown key is
						// shown as is.
						MathieresSource mathieresSource = Cocon.singleton().getMathieresSourceNameForReference(source.getKey());
						if (mathieresSource != null) {
							sourceLabel = mathieresSource.getLabel();
						}
						Hyperlink link = new Hyperlink(sourceLabel);
						link.setTooltip(new Tooltip(source.getValue()));
						link.setOnAction(new EventHandler<ActionEvent>(){
							@Override
							public void handle(ActionEvent event) {
								// The address is opened through HostServices, and is also shown in
								// the link's tooltip.
								hostServices.showDocument(source.getValue());
							}});
						sourcesPane.getChildren().add(link);
					}
				}
			}
		}
		// Passing null when no service is selected lets the LCA pane clear itself.
		this.lcaPaneController.setCurrentIndicatorProvider(this.selectedService);
	}
	@Override
	public void init_setSwingDialog(JDialog swingDialog) {
		// The Swing dialog that hosts this scene, set by its creator before any close action.
		this.swingDialog = swingDialog;
	}
	@Override
	public JDialog getSwingDialog() {
		return this.swingDialog;
	}
	@FXML
	public void fx_searchCheckBoxWholeSentence_onAction() {
		// Clearing the other option keeps the two search modes from being active together.
		this.searchCheckBoxAllTheWords.selectedProperty().setValue(false);
	}
	@FXML
	public void fx_searchCheckBoxAllTheWords_onAction() {
		this.searchCheckBoxWholeSentence.selectedProperty().setValue(false);
	}
	@FXML
	public void fx_closeButton_onAction() {
		// The dialog is hidden, not disposed, so this controller and its state are still there
		// when it is shown again.
		this.swingDialog.setVisible(false);
	}
	@FXML
	public void fx_resetButton_onAction() {
		// Clearing the text rebuilds the predicate, and resetTree then restores the family
		// hierarchy with every family collapsed.
		this.searchBoxTextField.clear();
		this.resetTree();
	}
	/**
	 * Gestionnaire de clic pour le bouton d'export docx.
	 */
	@FXML
	private void fx_docxExportButton_onAction(ActionEvent event) {
		Object selectedObject;
		ObservableList<TreeItem<Object>> selectedItems = this.treeTableView.getSelectionModel().getSelectedItems();
		// Family rows are skipped, so a selection that holds only families produces an empty
		// report list.
		if (selectedItems.size() >= 1) {
			List<ObjectForReport> objectToReportList = new ArrayList<ObjectForReport>();
			for (TreeItem<Object> selectedItem : selectedItems) {
				if ((selectedObject = selectedItem.getValue()) instanceof ILiService) {
					ILiService liService = (ILiService)selectedObject;
					// Each service is reported with its own unit and a quantity of 1.0.
					ObjectForReport objectForReport = new ObjectForReport(liService,
							null,
							liService.getUnit(),
							1.0d);
					objectToReportList.add(objectForReport);
				}
			}
			CoconBimMainController.singleton().showDocxReportPane(objectToReportList, null);
		}
	}
	/**
	 * Expands the path to the service's item and selects it, warning the user when the item is
	 * still not visible after the expansion.
	 */
	public void selectService(ILiService service, boolean showAlert) {
		ServiceChooserTreeItem rootItem =
				((ServiceChooserTreeItem)this.treeTableView.getRoot());
		if (rootItem != null) {
			ServiceChooserTreeItem serviceItem =
					rootItem.getTreeItemForType(service);
			if (serviceItem != null) {
				// Expanding the ancestors is what lets getRow find the item, unless a filter hides
				// it.
				serviceItem.expandAndPropagateToAncestors();
				// getRow(item) - Returns the current
				//	row index that the given TreeItem is located in within the TreeTableView,
				//	given the current state of expanded parent nodes in the TreeItem.
				//	Returns -1 if the TreeItem is not currently contained within this control
				//	or one (or more) of its parents is in a collapsed state.
				if (this.treeTableView.getRow(serviceItem) < 0) {
					// The warning is shown with Swing, on the Swing event thread, because the
					// dialog window itself is a Swing JDialog.
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							JOptionPane.showMessageDialog(null,
									CoconResources.getString("LibraryChooser.notVisibleItem.contentText"),
									CoconResources.getString("LibraryChooser.notVisibleItem.title"),
									JOptionPane.WARNING_MESSAGE);
						}
					});
				}
				// Clears the selection first, so that only this item ends up selected in multiple
				// mode.
				this.treeTableView.getSelectionModel().clearSelection();
				this.treeTableView.getSelectionModel().select(serviceItem);
				// Scrolls so that the item sits three rows below the top: index 10 scrolls to 7,
				// and indices 0 to 2 scroll to themselves.
				if (this.treeTableView.getSelectionModel().getSelectedIndex() >= 3) {
					this.treeTableView.scrollTo(this.treeTableView.getSelectionModel().getSelectedIndex() - 3);
				} else {
					this.treeTableView.scrollTo(this.treeTableView.getSelectionModel().getSelectedIndex());
				}
			}
		}
	}
	/**
	 * Rebuilds the family hierarchy and forgets every remembered expansion, so reExpandTree has
	 * nothing to restore afterwards.
	 */
	public void resetTree() {
		rootNode.getInternalChildren().clear();
		CoconBimMainController.clearExpandedServiceSet();
		for (ILiServiceFamily rootFamily : Cocon.singleton().getServiceFamilyRootList()) {
			rootNode.getInternalChildren().add(new ServiceChooserTreeItem(rootFamily));
		}
	}
	// ======================================================================= //
	// @ Public methods
	// ======================================================================= //
	@Override
	public List<CoconModel> getCoconModels() {
		// Va servir uniquement pour les objets de type CoconModel (na pas be utilisé ici donc on reoturen null) !
		return null;
	}
	public void refreshTab() {
		// The tab index is saved so the same tab can be selected again after the switch.
		int currentIndex = tabPane.getSelectionModel().getSelectedIndex();
		// Swiss Knive : 2 appels pour rafraichir la TABPANE de la partie droite
		if (currentIndex > 0) {
			tabPane.getSelectionModel().select(0);
		} else {
			tabPane.getSelectionModel().select(1);
		}
		tabPane.getSelectionModel().select(currentIndex);
		ServiceChooserTreeItem selectedTreeItem = (ServiceChooserTreeItem)treeTableView.getSelectionModel().getSelectedItem();
		Object selectedObject;
		if (selectedTreeItem != null) {
			if ((selectedObject = selectedTreeItem.getValue()) instanceof ILiService) {
				this.selectedService = (ILiService)selectedObject;
				// Unlike displaySelectedService, nothing is cleared first, so when the price or
				// date is null the field keeps its previous text.
				if (this.selectedService.getPriceUF() != null) {
					priceUFTF.setText("" + this.selectedService.getPriceUF().floatValue());
				}
				if (this.selectedService.getPriceDate() != null) {
					priceDateTF.setText(this.selectedService.getPriceDate().toLocalDate().format(dateFormatter));
				}
			}
		}
	}
	@Override
	public void refresh() {
		// Other dialogs call this after a price edit, through the main controller's list of
		// displayable dialogs.
		this.refreshTab();
	}
} // ServiceChooserController
