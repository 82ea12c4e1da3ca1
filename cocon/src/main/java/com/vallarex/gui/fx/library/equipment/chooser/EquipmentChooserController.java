/*
 * Runs the equipment chooser dialog: a JavaFX tree table of library equipment with search and
 * declaration-type filters, a detail pane, price editing and an LCA pane. initialize fills the
 * tree from the Cocon singleton's root families, or with a flat list of every equipment when
 * hierarchical display is off. It also binds the root's filter predicate to the search field and
 * the checkboxes, so any change to them rebuilds the filter. Clicks and key presses on the table
 * call displaySelectedEquipment, which stores the selection in selectedEquipment and fills the
 * price fields, the property grid (read through reflection), the source links and the LCA pane.
 * Price edits from table cells or the price text fields go to both the equipment and Cocon's price
 * store, then refreshTab and the refresh of registered dialog controllers redraw the views. The
 * constructor must fill propertiesCfgMap before initialize calls init_buildGridPaneContent, since
 * the grid rows and the textInputControls list come from it.
 */
package com.vallarex.gui.fx.library.equipment.chooser;

import com.vallarex.CoconResources;
import com.vallarex.application.CoconBimMainController;
import com.vallarex.gui.fx.IDisplayableDialogController;
import com.vallarex.gui.fx.docxReport.ObjectForReport;
import com.vallarex.gui.fx.lca.pane.LcaPaneController;
import com.vallarex.gui.fx.utils.CoSymbol;
import com.vallarex.gui.fx.utils.PhasesCanvas;
import com.vallarex.gui.resources.icons.Icons;
import com.vallarex.model.certifications.rs2e.enums.E_id_base;
import com.vallarex.model.core.CoUniqueId;
import com.vallarex.model.core.CoUtils;
import com.vallarex.model.core.Cocon;
import com.vallarex.model.core.CoconModel;
import com.vallarex.model.core.E_EnvDeclFormat;
import com.vallarex.model.core.E_EnvDeclScope;
import com.vallarex.model.lca.LcaCoconIndicator;
import com.vallarex.model.library.ILiEquipment;
import com.vallarex.model.library.ILiEquipmentFamily;
import com.vallarex.model.library.ILiIdentifiedObject;
import com.vallarex.model.library.ILiMatEqtSrv;
import com.vallarex.model.library.LiEquipment;
import com.vallarex.model.library.mathieres.MathieresSource;
import com.vallarex.model.workpackage.Workpackage;

import java.lang.reflect.Method;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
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
import javafx.scene.canvas.Canvas;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ContextMenu;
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
import javafx.scene.control.TreeTableColumn.CellDataFeatures;
import javafx.scene.control.TreeTableColumn.CellEditEvent;
import javafx.scene.control.TreeTableRow;
import javafx.scene.control.TreeTableView;
import javafx.scene.control.cell.TextFieldTreeTableCell;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.ClipboardContent;
import javafx.scene.input.DragEvent;
import javafx.scene.input.Dragboard;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.TransferMode;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.VBox;
import javafx.util.Callback;
import javafx.util.Pair;
import javafx.util.StringConverter;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.eclipse.fx.ui.controls.tree.TreeItemPredicate;

public class EquipmentChooserController implements IDisplayableDialogController {

	/**
	 * Fixed width and height of the symbol menu button in each equipment row of the colour column;
	 * both min and max are set to these values so the cell cannot stretch the button.
	 */
	final double SYMBOL_COL_SIZE=40;
	final double SYMBOL_HEIGHT_SIZE=16;
	/**
	 * Width of the workpackage menu button in each equipment row, set as both its min and max
	 * width.
	 */
	final double WORKPACKAGE_COL_SIZE=190;
	final double WORKPACKAGE_HEIGHT_SIZE=16;
	/**
	 * Display format for price dates; edited dates are typed in the same slash form and converted
	 * to dashes before parsing.
	 */
	private DateTimeFormatter dateFormatter = DateTimeFormatter.ofPattern("yyyy/MM/dd");
	@FXML
	Tooltip fdesCheckBoxTooltip;
	@FXML
	Tooltip depIndCheckBoxTooltip;
	@FXML
	Tooltip depColCheckBoxTooltip;
	@FXML
	Tooltip dedCheckBoxTooltip;
	@FXML
	Tooltip decsCheckBoxTooltip;
	@FXML
	Tooltip epdCheckBoxTooltip;
	@FXML
	Tooltip othersCheckBoxTooltip;
	@FXML
	Tooltip obsoleteDataLabelTooltip;
	@FXML
	Label countryLabel;

	@FXML
	Tooltip countryTooltip;

	@FXML
	Label phasesLabel;

	@FXML
	Tooltip phasesTooltip;

	@FXML
	Label rs2eLevelLabel;

	@FXML
	Tooltip rs2eLevelTooltip;

	@FXML
	Label origEnvLabel;

	@FXML
	Tooltip origEnvTooltip;

	@FXML
	Label origEnvDBLabel;

	@FXML
	Tooltip origEnvDBTooltip;

	@FXML
	Label origEnvFdesIdLabel;

	@FXML
	Tooltip origEnvFdesIdTooltip;

	@FXML
	Label unitLabel;

	@FXML
	Tooltip unitTooltip;

	@FXML
	Label declarantLabel;

	@FXML
	Tooltip declarantTooltip;

	@FXML
	Label lcaNormeLabel;

	@FXML
	Tooltip lcaNormeTooltip;

	@FXML
	Label envFormatLabel;

	@FXML
	Tooltip envFormatTooltip;

	@FXML
	Label workPackageLabel;

	@FXML
	Tooltip workPackageTooltip;

	@FXML
	Label modificationDateLabel;

	@FXML
	Tooltip modificationDateTooltip;

	@FXML
	Label issueDateLabel;

	@FXML
	Tooltip issueDateTooltip;

	@FXML
	Tab descriptionTab;

	@FXML
	Tab lcaTab;

	@FXML
	Tab priceTab;

	@FXML
	private TreeTableView<Object> treeTableView;
	@FXML
	private SplitPane splitPane;

	@FXML
	private TreeTableColumn<Object, ILiIdentifiedObject> mainColumn;

	@FXML
	private TreeTableColumn<Object, String> colorPickerColumn;

	@FXML
	private TreeTableColumn<Object, String> prefIndicColumn;

	@FXML
	private TreeTableColumn<Object, String> phasesColumn;

	@FXML
	private TreeTableColumn<Object, String> unitColumn;

	@FXML
	private TreeTableColumn<Object, String> origEnvColumn;

	@FXML
	private TreeTableColumn<Object, String> origEnvDBColumn;

	@FXML
	private TreeTableColumn<Object, String> origEnvFdesIdColumn;

	@FXML
	private TreeTableColumn<Object, String> priceUFColumn;

	@FXML
	private TreeTableColumn<Object, String> priceDateColumn;

	@FXML
	private TreeTableColumn<Object, String> declarantColumn;

	@FXML
	private TreeTableColumn<Object, String> lcaNormeColumn;

	@FXML
	private TreeTableColumn<Object, String> envFormatColumn;

	@FXML
	private TreeTableColumn<Object, String> countryColumn;

	@FXML
	private TreeTableColumn<Object, String> workPackageColumn;

	@FXML
	private TreeTableColumn<Object, String> modificationDateColumn;

	@FXML
	private TreeTableColumn<Object, String> issueDateColumn;

	@FXML
	private TextField searchBoxTextField;

	@FXML
	private CheckBox searchCheckBoxWholeSentence;

	@FXML
	private CheckBox searchCheckBoxAllTheWords;

	@FXML
	private Button searchBoxClearButton;

	@FXML
	private CheckBox rs2eCheckBox;

	@FXML
	private CheckBox fdesCheckBox;

	@FXML
	private CheckBox depIndCheckBox;

	@FXML
	private CheckBox depColCheckBox;

	@FXML
	private CheckBox epdCheckBox;

	@FXML
	private CheckBox dedCheckBox;

	@FXML
	private CheckBox decsCheckBox;

	@FXML
	private CheckBox othersCheckBox;

	@FXML
	private Label obsoleteDataLabel;

	@FXML
	private Button docxExportButton;

	@FXML
	private Button closeButton;

	@FXML
	private Button resetTreeButton;

	/**
	 * Root of the tree table, with a null value; its children are cleared and refilled in place by
	 * the display toggle and resetTree, so the predicate bound to it in initialize keeps applying
	 * to the new children.
	 */
	private EquipmentChooserTreeItem rootNode;

	@FXML
	private CheckBox hierarchicalDisplayCB;

	@FXML
	private ToggleButton hozizVertTB;

	@FXML
	Label ufLabel;

	@FXML
	Label qtyLabel;

	@FXML
	TextArea ufTFArea;

	@FXML
	TextField qtyTF;

	@FXML
	Label priceUFLabel;

	@FXML
	TextField priceUFTF;

	@FXML
	Label priceDateLabel;

	@FXML
	TextField priceDateTF;

	/**
	 * Nested controller of the LCA pane, injected from FXML; initialize narrows it to a table view
	 * and synchronizeGridPane feeds it the selected equipment.
	 */
	@FXML
	private LcaPaneController lcaPaneController;

	/**
	 * Swing window hosting this JavaFX content, set through init_setSwingDialog; the close button
	 * hides it, so it must be set before that button is used.
	 */
	private JDialog swingDialog;

	/**
	 * Equipment last chosen in the table, or null when the selection is empty or is not an
	 * equipment; the price text fields act on it and the LCA pane receives it.
	 */
	private ILiEquipment selectedEquipment;

	/**
	 * Holder of the source hyperlinks, created by init_buildGridPaneContent for the "sources"
	 * section and cleared by each synchronizeGridPane, which therefore needs the grid built first.
	 */
	private VBox sourcesPane;

	/**
	 * Property names whose value is shown in a multi-line wrapped text area instead of a
	 * single-line field.
	 */
	List<String> textAreaProperties = null;

	/**
	 * Ordered map from section key to the property names listed under it in the detail grid; a
	 * LinkedHashMap keeps sections in insertion order, and a null list marks the section that
	 * holds source links instead of fields.
	 */
	Map<String, List<String>> propertiesCfgMap = null;

	/**
	 * Every read-only field created for the grid, each carrying its property name as user data;
	 * synchronizeGridPane walks this list to fill them.
	 */
	private List<TextInputControl> textInputControls;

	@FXML
	GridPane propertiesGridPane;
	@FXML
	TabPane tabPane;



	/**
	 * List and code of the preferred LCA indicator, read from the main controller at load time and
	 * replaced when the column header combo box changes; each new prefIndic cell receives the
	 * values current at its creation.
	 */
	private List<LcaCoconIndicator> prefIndicList;
	private String prefIndicCode;

	/**
	 * Prepares the grid configuration and empty collections; FXML controls are not injected yet at
	 * construction, so nothing here touches them.
	 */
	public EquipmentChooserController() {
		super();
		textAreaProperties = new ArrayList<String>();
		textAreaProperties.add("description");
		// Section order here becomes the row order in the grid: identification, sources, units,
		// lca, others.
		propertiesCfgMap = new LinkedHashMap<>();
		List<String> list = null;
		list = new ArrayList<>();
		list.add("label");
		list.add("declarants");
		list.add("description");
		propertiesCfgMap.put("identification", list);
		// The null list makes init_buildGridPaneContent add the source link box for this key
		// instead of looping over property names.
		propertiesCfgMap.put("sources", null);
		list = new ArrayList<>();
		list.add("unit");
		list.add("units");
		propertiesCfgMap.put("units", list);
		list = new ArrayList<>();
		list.add("typicalLifeDuration");
		list.add("envDeclFormat");
		propertiesCfgMap.put("lca", list);
		list = new ArrayList<>();
		list.add("author");
		list.add("modificationDate");
		list.add("comment");
		list.add("workpackageCode");
		propertiesCfgMap.put("others", list);
		textInputControls = new ArrayList<>();
		this.prefIndicList = new ArrayList<LcaCoconIndicator>();
		this.prefIndicCode = "";
	}

	/**
	 * Called by the FXML loader once fields are injected. Sets texts from resources, wires the
	 * checkboxes, columns and cells, builds the detail grid and the tree, binds the filter and
	 * installs the price field handlers. The main controller's preferred indicator must already be
	 * set, because its value is read with get() and dereferenced here.
	 */
	@FXML
	private void initialize() throws Exception {
		searchCheckBoxWholeSentence.setText(CoconResources.getString("EquipmentTypesChooser.searchBox.searchCheckBoxWholeSentence.text"));
		searchCheckBoxAllTheWords.setText(CoconResources.getString("EquipmentTypesChooser.searchCheckBoxAllTheWords.text"));
		rs2eCheckBox.setText(CoconResources.getString("EquipmentTypeChooser.rs2eRequired"));

		fdesCheckBox.setText(CoconResources.getString("EquipmentTypeChooser.fdesCheckBox.text"));
		depIndCheckBox.setText(CoconResources.getString("EquipmentTypeChooser.depIndCheckBox.text"));
		depColCheckBox.setText(CoconResources.getString("EquipmentTypeChooser.depColCheckBox.text"));
		dedCheckBox.setText(CoconResources.getString("EquipmentTypeChooser.dedCheckBox.text"));
		decsCheckBox.setText(CoconResources.getString("EquipmentTypeChooser.decsCheckBox.text"));
		epdCheckBox.setText(CoconResources.getString("EquipmentTypeChooser.epdCheckBox.text"));
		othersCheckBox.setText(CoconResources.getString("EquipmentTypeChooser.othersCheckBox.text"));


		resetTreeButton.setText(CoconResources.getString("EquipmentTypeChooser.resetTreeButton.text"));
		mainColumn.setText(CoconResources.getString("EquipmentTypeChooser.leftTreeTableView.mainColumn.text"));
		closeButton.setText(CoconResources.getString("EquipmentTypeChooser.closeButton.text"));
		priceUFColumn.setText(CoconResources.getString("EquipmentTypeChooser.leftTreeTableView.priceUFColumn.text"));
		priceDateColumn.setText(CoconResources.getString("EquipmentTypeChooser.leftTreeTableView.priceDateColumn.text"));
		ufLabel.setText(CoconResources.getString("MathieresChooser.ufLabel.text"));
		qtyLabel.setText(CoconResources.getString("MathieresChooser.qtyLabel.text"));


		depIndCheckBox.setGraphic(new ImageView(Icons.CIRCLE_GREEN));
		depColCheckBox.setGraphic(new ImageView(Icons.CIRCLE_YELLOW_GREEN));
		dedCheckBox.setGraphic(new ImageView(Icons.CIRCLE_PALE_TURQUOISE));
		decsCheckBox.setGraphic(new ImageView(Icons.CIRCLE_PALE_TURQUOISE));
		epdCheckBox.setGraphic(new ImageView(Icons.CIRCLE_YELLOW));
		fdesCheckBox.setGraphic(new ImageView(Icons.CIRCLE_YELLOW_ST));
		othersCheckBox.setGraphic(new ImageView(Icons.CIRCLE_ORANGE));
		obsoleteDataLabel.setGraphic(new ImageView(Icons.CIRCLE_ST));


		depIndCheckBoxTooltip.setText(CoconResources.getString("Chooser.depIndCheckBox.tooltip"));
		depColCheckBoxTooltip.setText(CoconResources.getString("Chooser.depColCheckBox.tooltip"));
		dedCheckBoxTooltip.setText(CoconResources.getString("EquipmentTypeChooser.dedCheckBox.tooltip"));
		decsCheckBoxTooltip.setText(CoconResources.getString("EquipmentTypeChooser.decsCheckBox.tooltip"));
		epdCheckBoxTooltip.setText(CoconResources.getString("EquipmentTypeChooser.epdCheckBox.tooltip"));
		fdesCheckBoxTooltip.setText(CoconResources.getString("EquipmentTypeChooser.fdesCheckBox.tooltip"));
		othersCheckBoxTooltip.setText(CoconResources.getString("EquipmentTypeChooser.othersCheckBox.tooltip"));

		obsoleteDataLabel.setText(CoconResources.getString("EquipmentTypeChooser.obsoleteDataLabel"));
		colorPickerColumn.setText(CoconResources.getString("EquipmentTypeChooser.leftTreeTableView.colorPickerColumn.text"));
		countryLabel.setText(CoconResources.getString("EquipmentTypeChooser.leftTreeTableView.countryColumn.text"));
		countryTooltip.setText(CoconResources.getString("EquipmentTypeChooser.leftTreeTableView.countryColumn.tooltip"));
		phasesLabel.setText(CoconResources.getString("EquipmentTypeChooser.leftTreeTableView.phasesColumn.text"));
		phasesTooltip.setText(CoconResources.getString("EquipmentTypeChooser.leftTreeTableView.phasesColumn.tooltip"));
		origEnvLabel.setText(CoconResources.getString("EquipmentTypeChooser.leftTreeTableView.origEnvColumn.text"));
		origEnvTooltip.setText(CoconResources.getString("EquipmentTypeChooser.leftTreeTableView.origEnvColumn.tooltip"));
		origEnvDBLabel.setText(CoconResources.getString("EquipmentTypeChooser.leftTreeTableView.origEnvDBColumn.text"));
		origEnvDBTooltip.setText(CoconResources.getString("EquipmentTypeChooser.leftTreeTableView.origEnvDBColumn.tooltip"));
		origEnvFdesIdLabel.setText(CoconResources.getString("EquipmentTypeChooser.leftTreeTableView.origEnvFdesIdColumn.text"));
		origEnvFdesIdTooltip.setText(CoconResources.getString("EquipmentTypeChooser.leftTreeTableView.origEnvFdesIdColumn.tooltip"));
		unitLabel.setText(CoconResources.getString("EquipmentTypeChooser.leftTreeTableView.unitColumn.text"));
		unitTooltip.setText(CoconResources.getString("EquipmentTypeChooser.leftTreeTableView.unitColumn.tooltip"));
		declarantLabel.setText(CoconResources.getString("EquipmentTypeChooser.leftTreeTableView.declarantColumn.text"));
		declarantTooltip.setText(CoconResources.getString("EquipmentTypeChooser.leftTreeTableView.declarantColumn.tooltip"));
		lcaNormeLabel.setText(CoconResources.getString("EquipmentTypeChooser.leftTreeTableView.lcaNormeColumn.text"));
		lcaNormeTooltip.setText(CoconResources.getString("EquipmentTypeChooser.leftTreeTableView.lcaNormeColumn.tooltip"));
		envFormatLabel.setText(CoconResources.getString("EquipmentTypeChooser.leftTreeTableView.envFormatColumn.text"));
		envFormatTooltip.setText(CoconResources.getString("EquipmentTypeChooser.leftTreeTableView.envFormatColumn.tooltip"));
		workPackageLabel.setText(CoconResources.getString("EquipmentChooser.leftTreeTableView.workPackageColumn.text"));
		workPackageTooltip.setText(CoconResources.getString("EquipmentChooser.leftTreeTableView.workPackageColumn.tooltip"));
		modificationDateLabel.setText(CoconResources.getString("EquipmentChooser.leftTreeTableView.modificationDateColumn.text"));
		modificationDateTooltip.setText(CoconResources.getString("EquipmentChooser.leftTreeTableView.modificationDateColumn.tooltip"));
		issueDateLabel.setText(CoconResources.getString("EquipmentChooser.leftTreeTableView.issueDateColumn.text"));
		issueDateTooltip.setText(CoconResources.getString("EquipmentChooser.leftTreeTableView.issueDateColumn.tooltip"));



		descriptionTab.setText(CoconResources.getString("EquipmentTypeChooser.descriptionTab.title"));
		lcaTab.setText(CoconResources.getString("EquipmentTypeChooser.lcaTab.title"));
		priceTab.setText(CoconResources.getString("EquipmentTypeChooser.priceTab.title"));
		obsoleteDataLabelTooltip.setText(CoconResources.getString("EquipmentTypeChooser.obsoleteDataLabelTooltip"));
		hierarchicalDisplayCB.setText(CoconResources.getString("EquipmentTypeChooser.hierarchicalDisplayCB.text"));

		// for LCA

		prefIndicList = LcaCoconIndicator.getSingleIndicAsList(CoconBimMainController.singleton().getPrefIndicator().get());
		// The preferred indicator is read from the main controller twice, once as a one-element
		// list and once for its code; both are handed to each prefIndic cell.
		prefIndicCode = CoconBimMainController.singleton().getPrefIndicator().get().getIndicatorCode();
		// A selected toggle means a vertical split; the icon is swapped on each action, and the
		// starting icon matches the vertical image.
		hozizVertTB.setGraphic(new ImageView(Icons.SPLIT_PANE_VERTICAL));
		hozizVertTB.addEventHandler(ActionEvent.ACTION, new EventHandler<ActionEvent>() {

			@Override
			public void handle(ActionEvent event) {
				if (hozizVertTB.isSelected()) {
					splitPane.setOrientation(Orientation.VERTICAL);
					hozizVertTB.setGraphic(new ImageView(Icons.SPLIT_PANE_VERTICAL));
				} else {
					splitPane.setOrientation(Orientation.HORIZONTAL);
					hozizVertTB.setGraphic(new ImageView(Icons.SPLIT_PANE_HORIZONTAL));
				}
			}
		});

		docxExportButton.setText(CoconResources.getString("EquipmentTypeChooser.docxExportButton"));
		// Multiple selection is what lets several rows be dragged together and several equipments
		// go into one report.
		treeTableView.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
		// Export stays disabled until a click selects an equipment.
		docxExportButton.setDisable(true);
		docxExportButton.setGraphic(new ImageView(Icons.REPORT));
		rs2eCheckBox.setGraphic(new ImageView(Icons.ENERGIE_CARBONE_16x16));
		// Checking the RS2E box forces the depInd, depCol, ded and decs boxes on, forces epd, fdes
		// and others off and locks those three; unchecking turns all seven back on and unlocks
		// them. Every box is in the predicate's watched list, so the filter is rebuilt after these
		// changes.
		rs2eCheckBox.setOnAction(event -> {
			if (rs2eCheckBox.isSelected()) {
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

		// The LCA pane is shown as a table only: the stacked bar tab is removed, the bar chart
		// narrowed to 100 and the entity column hidden.
		lcaPaneController.removeStackedBarTab();
		lcaPaneController.setBarChartPrefWidth(100.0);
		lcaPaneController.selectTableTab();

		lcaPaneController.getLcaTablesController().setEntityColumnVisible(false);

		// end for LCA
		searchBoxClearButton.addEventHandler(ActionEvent.ACTION, new EventHandler<ActionEvent>() {

			@Override
			public void handle(ActionEvent event) {
				searchBoxTextField.clear();
			}
		});

		// Each row can start a MOVE drag carrying a text tag per dragged value, and hands the real
		// object or list of objects to the main controller for drop targets to read.
		treeTableView.setRowFactory(new Callback<TreeTableView<Object>, TreeTableRow<Object>>() {

			@Override
			public TreeTableRow<Object> call(TreeTableView<Object> param) {
				final TreeTableRow<Object> row = new TreeTableRow<>();
				final ObservableList<Integer> selectedIndices = treeTableView.getSelectionModel().getSelectedIndices();

				row.setOnDragDetected(new EventHandler<MouseEvent>() {

										 @Override
										 public void handle(MouseEvent event) {
											 if  (!row.isEmpty() && selectedIndices != null) {
												 // With one selected row the row's own value is
												 // dragged; the tag is "Cocon#" plus simple class
												 // name plus "#" plus hash code, so a value of class
												 // X with hash code 12345 gives "Cocon#X#12345".
												 if (selectedIndices.size() == 1) {
													 Object draggedObject = row.getTreeItem().getValue();
													 if (draggedObject != null) {
														 Dragboard db = row.startDragAndDrop(TransferMode.MOVE);
														 db.setDragView(row.snapshot(null, null));
														 ClipboardContent cc = new ClipboardContent();
														 StringBuilder sb = new StringBuilder("Cocon#");
														 sb.append(draggedObject.getClass().getSimpleName());
														 sb.append('#');
														 sb.append(draggedObject.hashCode());
														 cc.putString(sb.toString());
														 db.setContent(cc);
														 CoconBimMainController.singleton().setCurrentDraggedObject(draggedObject);
														 event.consume();
													 }
												 } else if (selectedIndices.size() > 1) {
													 List<Object> draggedObjectList = new ArrayList<>();
													 StringBuilder clipBoardTags = new StringBuilder();
													 ClipboardContent cc = new ClipboardContent();
													 Dragboard db = row.startDragAndDrop(TransferMode.MOVE);
													 db.setDragView(row.snapshot(null, null));
													 for (Integer i : selectedIndices) {
														 StringBuilder sb = null;
														 Object draggedObject = treeTableView.getTreeItem(i).getValue();
														 if (draggedObject != null) {
															 sb = new StringBuilder("Cocon#");
															 sb.append(draggedObject.getClass().getSimpleName());
															 sb.append('#');
															 sb.append(draggedObject.hashCode());
															 clipBoardTags.append(sb).append("\n");
															 draggedObjectList.add(draggedObject);
														 }
													 }
													 cc.putString(clipBoardTags.toString());
													 db.setContent(cc);
													 CoconBimMainController.singleton().setCurrentDraggedObject(draggedObjectList);
													 event.consume();
												 }
											 }
										 }
									 }
				);
				// Resets the shared dragged object to null when the drag ends, whether or not a
				// drop happened.
				row.setOnDragDone(new EventHandler<DragEvent>() {

					@Override
					public void handle(DragEvent event) {
						CoconBimMainController.singleton().setCurrentDraggedObject(null);
					}
				});
				return row;
			}
		});

		// The main column uses a custom cell that is given this controller, and its value is set
		// only for library identified objects; other values give a null observable and so an empty
		// cell.
		mainColumn.setCellFactory(new Callback<TreeTableColumn<Object, ILiIdentifiedObject>, TreeTableCell<Object, ILiIdentifiedObject>>() {

			@Override
			public TreeTableCell<Object, ILiIdentifiedObject> call(TreeTableColumn<Object, ILiIdentifiedObject> param) {
				return new EquipmentChooserMainCell(EquipmentChooserController.this);
			}
		});

		mainColumn.setCellValueFactory(new Callback<CellDataFeatures<Object, ILiIdentifiedObject>, ObservableValue<ILiIdentifiedObject>>() {

			@Override
			public ObservableValue<ILiIdentifiedObject> call(CellDataFeatures<Object, ILiIdentifiedObject> param) {
				Object o = param.getValue().getValue();
				if (o instanceof ILiIdentifiedObject) {
					return new ReadOnlyObjectWrapper<>((ILiIdentifiedObject) o);
				}
				return null;
			}
		});
		colorPickerColumn.setStyle("-fx-alignment: CENTER;");
		// The colour column ignores its cell value: for each equipment row it builds a menu button
		// showing the equipment's current symbol, with one submenu per symbol group to pick
		// another.
		colorPickerColumn.setCellFactory(new Callback<TreeTableColumn<Object, String>, TreeTableCell<Object, String>>() {

			@Override
			public TreeTableCell<Object, String> call(TreeTableColumn<Object, String> param) {
				return new TreeTableCell<Object, String>() {

					@Override
					protected void updateItem(String item, boolean empty) {
						super.updateItem(item, empty);
						if (empty) {
							setText(null);
							setGraphic(null);
						} else {
							TreeTableView<Object> treeTableView = param.getTreeTableView();
							@SuppressWarnings("unchecked")
							EquipmentChooserTreeItem treeItem = (EquipmentChooserTreeItem) treeTableView.getTreeItem(getIndex());
							Object o = treeItem.getValue();
							if (o instanceof ILiEquipment) {
								ILiEquipment type = (ILiEquipment) o;
								MenuButton symbolMenuButton = new MenuButton();
								symbolMenuButton.setMinWidth(SYMBOL_COL_SIZE);
								symbolMenuButton.setMaxWidth(SYMBOL_COL_SIZE);
								symbolMenuButton.setMinHeight(SYMBOL_HEIGHT_SIZE);
								symbolMenuButton.setMaxHeight(SYMBOL_HEIGHT_SIZE);
								symbolMenuButton.getItems().clear();
								if (type != null) {
									CoSymbol symbol = type.getCoSymbol();
									symbolMenuButton.setUserData(symbol);
									symbolMenuButton.setGraphic(new ImageView(symbol.getImage()));

								}


								// Groups are keyed by symbol id; each submenu is titled with the
								// id times 50 and shows the first symbol of its list, so id 3
								// gives a submenu titled "150", and each list must hold at least
								// one symbol.
								Map<Integer,List<CoSymbol>> coSymbolsByIdMap = CoSymbol.getAllSymbolsById();
								ContextMenu symbolContextMenu=new ContextMenu();
								for (Entry<Integer,List<CoSymbol>>coSymbolsById:coSymbolsByIdMap.entrySet()){
									Integer symbolId = coSymbolsById.getKey();
									List<CoSymbol> coSymbolsList = coSymbolsById.getValue();
									Integer symbolFamily = symbolId*50;
									Menu menu = new Menu(symbolFamily.toString(), new ImageView(coSymbolsList.get(0).getImage()));


									for (CoSymbol symbol : coSymbolsList) {
										MenuItem menuItem = new MenuItem(symbol.getIndex()+"", new ImageView(symbol.getImage()));
										// Picking a symbol updates the button at once, stores the
										// symbol on the equipment through putCoSymbol and
										// refreshes the table so other cells redraw.
										menuItem.setOnAction(event -> {
											symbolMenuButton.setUserData(symbol);
											symbolMenuButton.setGraphic(new ImageView(symbol.getImage()));
											if (type!=null){
												type.putCoSymbol(symbol);
											}
											treeTableView.refresh();
										});
										menu.getItems().add(menuItem);
									}
									symbolContextMenu.getItems().add(menu);
								}

								// The submenus are built in a throwaway ContextMenu and then moved
								// into the menu button's item list.
								symbolMenuButton.getItems().addAll(symbolContextMenu.getItems());
								setGraphic(symbolMenuButton);
							} else {
								setGraphic(null);
							}
						}
					}
				};
			}
		});

		// Shows the declaration format's enum name; rows with no format, and rows that are not
		// equipment, stay empty.
		envFormatColumn.setCellValueFactory(new Callback<CellDataFeatures<Object, String>, ObservableValue<String>>() {

			@Override
			public ObservableValue<String> call(CellDataFeatures<Object, String> param) {
				Object o = param.getValue().getValue();
				if (o instanceof ILiEquipment) {
					ILiEquipment equipmentType = (ILiEquipment) o;
					if (equipmentType.getEnvDeclFormat() != null) {
						return new ReadOnlyStringWrapper(equipmentType.getEnvDeclFormat().name());
					}
				}
				return null;
			}
		});

		origEnvColumn.setCellValueFactory(new Callback<CellDataFeatures<Object, String>, ObservableValue<String>>() {

			@Override
			public ObservableValue<String> call(CellDataFeatures<Object, String> param) {
				if (param.getValue() != null && param.getValue().getValue() != null) {
					Object o = param.getValue().getValue();
					if (o instanceof ILiEquipment) {
						ILiEquipment equipment = (ILiEquipment) o;
						if (equipment.getEnvDeclScope() != null) {
							return new ReadOnlyStringWrapper(equipment.getEnvDeclScope().name());
						}
					}
					return null;
				} else {
					return null;
				}
			}
		});

		// Equipment rows with no base show an empty string, while rows that are not equipment get
		// no value at all.
		origEnvDBColumn.setCellValueFactory(new Callback<CellDataFeatures<Object, String>, ObservableValue<String>>() {

			@Override
			public ObservableValue<String> call(CellDataFeatures<Object, String> param) {
				if (param.getValue() != null && param.getValue().getValue() != null) {
					Object o = param.getValue().getValue();
					if (o instanceof ILiEquipment) {
						ILiEquipment equipmentType = (ILiEquipment) o;
						E_id_base idBase = equipmentType.getE_id_base();
						String bdLabel = "";
						if (idBase != null) {
							bdLabel = idBase.toString();
						}
						return new ReadOnlyStringWrapper(bdLabel);
					}
					return null;
				} else {
					return null;
				}
			}
		});

		// Shows the value of getIdFdesInies exactly as returned.
		origEnvFdesIdColumn.setCellValueFactory(new Callback<CellDataFeatures<Object, String>, ObservableValue<String>>() {

			@Override
			public ObservableValue<String> call(CellDataFeatures<Object, String> param) {
				if (param.getValue() != null && param.getValue().getValue() != null) {
					Object o = param.getValue().getValue();
					if (o instanceof ILiEquipment) {
						ILiEquipment equipmentType = (ILiEquipment) o;
						return new ReadOnlyStringWrapper(equipmentType.getIdFdesInies());
					}
					return null;
				} else {
					return null;
				}
			}
		});

		unitColumn.setCellValueFactory(new Callback<TreeTableColumn.CellDataFeatures<Object, String>, ObservableValue<String>>() {

			@Override
			public ObservableValue<String> call(CellDataFeatures<Object, String> param) {
				Object o = param.getValue().getValue();
				if (o instanceof ILiEquipment) {
					ILiEquipment equipmentType = (ILiEquipment) o;
					return new ReadOnlyStringWrapper(equipmentType.getUnit());
				}
				return null;
			}
		});

		declarantColumn.setCellValueFactory(new Callback<CellDataFeatures<Object, String>, ObservableValue<String>>() {

			@Override
			public ObservableValue<String> call(CellDataFeatures<Object, String> param) {
				Object o = param.getValue().getValue();
				if (o instanceof ILiEquipment) {
					ILiEquipment equipmentType = (ILiEquipment) o;
					return new ReadOnlyStringWrapper(equipmentType.getDeclarants());
				}
				return null;
			}
		});

		// The norm id is mapped to a family label through CoUtils.getLcaFamilyFromNumber;
		// equipment without a norm id shows an empty string.
		lcaNormeColumn.setCellValueFactory(new Callback<CellDataFeatures<Object, String>, ObservableValue<String>>() {

			@Override
			public ObservableValue<String> call(CellDataFeatures<Object, String> param) {
				if (param.getValue() != null && param.getValue().getValue() != null) {
					Object o = param.getValue().getValue();
					if (o instanceof ILiEquipment) {
						ILiEquipment equipmentType = (ILiEquipment) o;
						if (equipmentType.getNormeId() != null) {
							return new ReadOnlyStringWrapper(CoUtils.getLcaFamilyFromNumber(equipmentType.getNormeId()).getLabel());
						}
						return new ReadOnlyStringWrapper("");
					}
					return null;
				} else {
					return null;
				}
			}
		});

		countryColumn.setStyle("-fx-alignment: CENTER;");

		// Each equipment row shows its country flag in a centred pane, with a tooltip text read
		// from the resource key "CountryCode." plus the code, so code XX reads "CountryCode.XX".
		countryColumn.setCellFactory(new Callback<TreeTableColumn<Object, String>, TreeTableCell<Object, String>>() {

			@Override
			public TreeTableCell<Object, String> call(TreeTableColumn<Object, String> param) {
				return new TreeTableCell<Object, String>() {

					@Override
					protected void updateItem(String item, boolean empty) {
						super.updateItem(item, empty);
						if (empty) {
							setText(null);
							setGraphic(null);
						} else {
							TreeTableView<Object> treeTableView = param.getTreeTableView();
							@SuppressWarnings("unchecked")
							EquipmentChooserTreeItem treeItem = (EquipmentChooserTreeItem) treeTableView.getTreeItem(getIndex());
							Object o = treeItem.getValue();
							if (o instanceof ILiEquipment) {
								ILiEquipment equipment = (ILiEquipment) o;
								refreshGraphic(equipment);
							} else {
								setGraphic(null);
							}
						}
					}

					private void refreshGraphic(ILiEquipment equipment) {
						ImageView imageView = null;
						Tooltip tooltip = null;
						String countryCode = equipment.getCountryCode();
						// A null code, or a code with no flag image, prints a message to standard
						// output and leaves the pane empty; the tooltip is installed only when an
						// image exists.
						if (countryCode != null) {
							Image countryFlag = Icons.getCountryFlag(countryCode);
							if (countryFlag != null) {
								imageView = new ImageView(countryFlag);
								tooltip = new Tooltip(CoconResources.getString("CountryCode." + countryCode));
							} else {
								System.out.println("Code pays manquant ou erroné pour :" + equipment.getLabel());
							}
						} else {
							System.out.println("Code pays manquant ou erroné pour :" + equipment.getLabel());
						}
						BorderPane pane = new BorderPane();
						pane.setCenter(imageView);
						setGraphic(pane);
						if (imageView != null && tooltip != null) {
							Tooltip.install(imageView, tooltip);
						}
					}
				};
			}
		});

		// Each equipment row gets a menu button listing every workpackage from
		// Workpackage.getWorkpackageList; the button text starts as the equipment's current
		// workpackage label and stays blank when it has none.
		workPackageColumn.setCellFactory(new Callback<TreeTableColumn<Object, String>, TreeTableCell<Object, String>>() {

			@Override
			public TreeTableCell<Object, String> call(TreeTableColumn<Object, String> param) {
				return new TreeTableCell<Object, String>() {

					@Override
					protected void updateItem(String item, boolean empty) {
						super.updateItem(item, empty);
						if (empty) {
							setText(null);
							setGraphic(null);
						} else {
							TreeTableView<Object> treeTableView = param.getTreeTableView();
							@SuppressWarnings("unchecked")
							EquipmentChooserTreeItem treeItem = (EquipmentChooserTreeItem) treeTableView.getTreeItem(getIndex());
							Object o = treeItem.getValue();
							if (o instanceof ILiEquipment) {
								ILiEquipment type = (ILiEquipment) o;
								MenuButton workpackageMenuButton = new MenuButton();
								workpackageMenuButton.setMinWidth(WORKPACKAGE_COL_SIZE);
								workpackageMenuButton.setMaxWidth(WORKPACKAGE_COL_SIZE);


								List<Workpackage> workpackages = Workpackage.getWorkpackageList();
								workpackageMenuButton.getItems().clear();
								if (type != null) {
									Workpackage workpackage = type.getWorkpackage();
									if (workpackage != null) {
										workpackageMenuButton.setUserData(workpackage);
										workpackageMenuButton.setText(workpackage.getLabel());

									}

								}

								ContextMenu symbolContextMenu=new ContextMenu();
								for (Workpackage workpackage:workpackages){
									MenuItem menuItem = new MenuItem(workpackage.getLabel());
									// The read-only flag of the shared mathieres library is lifted
									// only around setWorkpackageCode and set again right after.
									// The choice is also recorded as a forced workpackage, keyed
									// by a new id built from the equipment's id value.
									menuItem.setOnAction(event -> {
										workpackageMenuButton.setUserData(workpackage);
										workpackageMenuButton.setText(workpackage.getLabel());
										if (type!=null){
											Cocon.singleton().getMathieres().setReadOnly(false);
											type.setWorkpackageCode(workpackage.getCode());
											Cocon.singleton().getMathieres().setReadOnly(true);
											Cocon.putForcedWorkpackage(new CoUniqueId(type.getUniqueId().getIdValue()),workpackage);
										}
										treeTableView.refresh();
									});
									symbolContextMenu.getItems().add(menuItem);
								}
								workpackageMenuButton.getItems().addAll(symbolContextMenu.getItems());
								setGraphic(workpackageMenuButton);
							} else {
								setGraphic(null);
							}
						}
					}
				};
			}
		});

		// Price cells edit as plain text; the converter passes strings through unchanged, so the
		// number check happens in the commit handler.
		priceUFColumn.setCellFactory(TextFieldTreeTableCell.forTreeTableColumn(new StringConverter<String>() {

			@Override
			public String toString(String object) {
				return object == null ? null : object.toString();
			}

			@Override
			public String fromString(String string) {
				return string == null ? null : string;
			}
		}));

		// Shows the unit price of any material, equipment or service object through its toString;
		// a null price leaves the cell empty.
		priceUFColumn.setCellValueFactory(new Callback<CellDataFeatures<Object, String>, ObservableValue<String>>() {

			@Override
			public ObservableValue<String> call(CellDataFeatures<Object, String> param) {
				Object object = param.getValue().getValue();
				if (object instanceof ILiMatEqtSrv) {
					if (((ILiMatEqtSrv) object).getPriceUF() != null) {
						return new SimpleStringProperty(((ILiMatEqtSrv) object).getPriceUF().toString());
					}
				}
				return null;
			}
		});

		// A committed price is applied only if CoUtils.isFloat accepts it. The date of an existing
		// stored price pair is kept, otherwise the current time is used. The final table refresh
		// runs in every case, so a refused entry vanishes and the old value shows again.
		priceUFColumn.setOnEditCommit(new EventHandler<CellEditEvent<Object, String>>() {

			@Override
			public void handle(CellEditEvent<Object, String> t) {
				if (CoUtils.isFloat(t.getNewValue())) {
					Float price = Float.parseFloat(t.getNewValue());
					// The tree item is fetched by the edited row index, and must be an equipment
					// tree item holding an equipment for the price to be stored.
					Object o = (Object) t.getTreeTableView().getTreeItem(t.getTreeTablePosition().getRow());
					if (o instanceof EquipmentChooserTreeItem) {
						@SuppressWarnings("rawtypes")
						EquipmentChooserTreeItem treeItem = (EquipmentChooserTreeItem) o;
						if (treeItem != null && treeItem.getValue() != null && treeItem.getValue() instanceof ILiEquipment) {
							ILiEquipment item = (ILiEquipment) treeItem.getValue();
							item.setPriceUF(price);
							CoUniqueId id = item.getUniqueId();
							Pair<Float, LocalDateTime> pricePair = Cocon.singleton().getPriceUF(id);
							LocalDateTime date = LocalDateTime.now();
							if (pricePair != null) {
								date = pricePair.getValue();
							}
							Cocon.singleton().putPriceUF(id, price, date);
							refreshTab();
							// Every dialog controller registered in the main controller is
							// refreshed so that prices shown elsewhere follow the change.
							for (IDisplayableDialogController dialogController : CoconBimMainController.singleton().displayableDialogControllersProperty()) {
								dialogController.refresh();
							}
						}
					}
				}
				t.getTreeTableView().refresh();
			}
		});

		priceUFColumn.setEditable(true);

		priceDateColumn.setCellFactory(TextFieldTreeTableCell.forTreeTableColumn(new StringConverter<String>() {

			@Override
			public String toString(String object) {
				return object == null ? null : object.toString();
			}

			@Override
			public String fromString(String string) {
				return string == null ? null : string;
			}
		}));

		priceDateColumn.setCellValueFactory(new Callback<CellDataFeatures<Object, String>, ObservableValue<String>>() {

			@Override
			public ObservableValue<String> call(CellDataFeatures<Object, String> param) {
				if (param.getValue() != null && param.getValue().getValue() != null) {
					Object o = param.getValue().getValue();
					if (o instanceof ILiEquipment) {
						ILiEquipment item = (ILiEquipment) o;
						if (item.getPriceDate() != null) {
							// Price dates are shown as year/month/day through dateFormatter.
							String date = item.getPriceDate().format(dateFormatter);
							return new SimpleStringProperty(date);
						}
					}
					return null;
				} else {
					return null;
				}
			}
		});

		// A committed date is padded to a full day before parsing: two characters "yy" become
		// "20yy/01/01", four characters "yyyy" become "yyyy/01/01", seven characters "yyyy/MM"
		// become "yyyy/MM/01", and any other length is kept. Slashes then turn into dashes and "
		// 00:00:00" is appended to fit the pattern.
		priceDateColumn.setOnEditCommit(new EventHandler<CellEditEvent<Object, String>>() {

			@Override
			public void handle(CellEditEvent<Object, String> t) {
				final String chaine = t.getNewValue();
				Object o = (Object) t.getTreeTableView().getTreeItem(t.getTreeTablePosition().getRow());
				if (o instanceof EquipmentChooserTreeItem) {
					@SuppressWarnings("rawtypes")
					EquipmentChooserTreeItem treeItem = (EquipmentChooserTreeItem) o;
					if (treeItem != null && treeItem.getValue() != null && treeItem.getValue() instanceof ILiEquipment) {
						ILiEquipment item = (ILiEquipment) treeItem.getValue();
						String formattedDate = chaine;
						if (chaine.length() == 2) {
							formattedDate = "20"+chaine.concat("/01/01");
						} else if (chaine.length() == 4) {
							formattedDate = chaine.concat("/01/01");
						} else if (chaine.length() == 7) {
							formattedDate = chaine.concat("/01");
						}
						formattedDate = formattedDate.replace("/", "-").concat(" 00:00:00");
						DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
						// The entry is applied only when CoUtils.parseLocalDateTime returns a
						// value. The price stored under the same id is kept, or null if none, so
						// only the date changes. A refused entry just refreshes the table, which
						// shows the old date again.
						if (CoUtils.parseLocalDateTime(formattedDate, formatter) != null) {
							item.setPriceDate(LocalDateTime.parse(formattedDate, formatter));
							CoUniqueId id = item.getUniqueId();
							Pair<Float, LocalDateTime> pricePair = Cocon.singleton().getPriceUF(id);
							Float price = null;
							if (pricePair != null) {
								price = pricePair.getKey();
							}
							Cocon.singleton().putPriceUF(id, price, LocalDateTime.parse(formattedDate, formatter));
							t.getTreeTableView().refresh();
							refreshTab();
						} else {
							t.getTreeTableView().refresh();
						}
					}
				}
			}
		});

		priceDateColumn.setEditable(true);

		// Modification and issue dates are shown in ISO local date-time form; both are formatted
		// without a null check, so every equipment row needs both dates set.
		modificationDateColumn.setCellValueFactory(new Callback<CellDataFeatures<Object, String>, ObservableValue<String>>() {

			@Override
			public ObservableValue<String> call(CellDataFeatures<Object, String> param) {
				if (param.getValue() != null && param.getValue().getValue() != null) {
					Object o = param.getValue().getValue();
					if (o instanceof ILiEquipment) {
						ILiEquipment equipment = (ILiEquipment) o;
						String formattedDate = equipment.getModificationDate().format(java.time.format.DateTimeFormatter.ISO_LOCAL_DATE_TIME);
						return new ReadOnlyStringWrapper(formattedDate);
					}
					return null;
				} else {
					return null;
				}
			}
		});

		issueDateColumn.setCellValueFactory(new Callback<CellDataFeatures<Object, String>, ObservableValue<String>>() {

			@Override
			public ObservableValue<String> call(CellDataFeatures<Object, String> param) {
				if (param.getValue() != null && param.getValue().getValue() != null) {
					Object o = param.getValue().getValue();
					if (o instanceof ILiEquipment) {
						ILiEquipment equipment = (ILiEquipment) o;
						String formattedDate = equipment.getIssueDate().format(java.time.format.DateTimeFormatter.ISO_LOCAL_DATE_TIME);
						return new ReadOnlyStringWrapper(formattedDate);
					}
					return null;
				} else {
					return null;
				}
			}
		});


		// The preferred-indicator column is fixed: not editable, not sortable, with a combo box as
		// its header graphic.
		prefIndicColumn.setMinWidth(55);
		prefIndicColumn.setPrefWidth(100);
		prefIndicColumn.setEditable(false);
		prefIndicColumn.setSortable(false);

		final ComboBox<LcaCoconIndicator> prefIndicComboBox = new ComboBox<>();
		// The tooltip shows the full label with unit of the current preferred indicator; the items
		// are the indicators returned by getRs2eAllIndicsAndCbBio.
		prefIndicComboBox.setTooltip(new Tooltip(CoconBimMainController.singleton().getPrefIndicator().get().getFullLabelWithUnit()));

		ObservableList<LcaCoconIndicator> indicatorsList = FXCollections.observableArrayList(LcaCoconIndicator.getRs2eAllIndicsAndCbBio());
		prefIndicComboBox.setItems(indicatorsList);

		// Keeps the combo selection in step when the preferred indicator is changed from another
		// view.
		CoconBimMainController.singleton().getPrefIndicator().addListener(new ChangeListener<Object>() {

			@Override
			public void changed(ObservableValue observable, Object oldValue, Object newValue) {
				prefIndicComboBox.getSelectionModel().select(CoconBimMainController.singleton().getPrefIndicator().get());
			}
		});

		prefIndicComboBox.getSelectionModel().select(CoconBimMainController.singleton().getPrefIndicator().get());

		// Items show their short label with unit, joined by a space; fromString is never needed
		// because the combo box is not editable by default.
		prefIndicComboBox.setConverter(new StringConverter<LcaCoconIndicator>() {

			@Override
			public String toString(LcaCoconIndicator type) {
				if (type == null) {
					return null;
				}
				return type.getShortLabelWithUnit(" ");
			}

			@Override
			public LcaCoconIndicator fromString(String personString) {
				return null; // No conversion fromString needed.
			}
		});

		// Choosing an indicator makes it the global preferred one, updates the tooltip and the
		// local list and code, and refreshes the rows. The factory passes the list and code
		// current when each cell is built.
		prefIndicComboBox.setOnAction(event -> {
					CoconBimMainController.singleton().setPrefIndicator(prefIndicComboBox.getSelectionModel().getSelectedItem());
					prefIndicComboBox.setTooltip(new Tooltip(CoconBimMainController.singleton().getPrefIndicator().get().getFullLabelWithUnit()));
					prefIndicList = LcaCoconIndicator.getSingleIndicAsList(prefIndicComboBox.getSelectionModel().getSelectedItem());
					prefIndicCode = prefIndicComboBox.getSelectionModel().getSelectedItem().getIndicatorCode();
					treeTableView.refresh();
				}
		);

		prefIndicColumn.setGraphic(prefIndicComboBox);

		prefIndicColumn.setCellFactory(new Callback<TreeTableColumn<Object, String>, TreeTableCell<Object, String>>() {

			@Override
			public TreeTableCell<Object, String> call(TreeTableColumn<Object, String> param) {
				return new EquipmentChooserPrefIndicCell(prefIndicList, prefIndicCode);
			}
		});


		phasesColumn.setStyle("-fx-alignment: CENTER;");

		// Each equipment row shows a canvas drawn by PhasesCanvas from the equipment's native map;
		// the canvas's user data, cast to String, becomes its tooltip, and a null canvas leaves
		// the pane empty.
		phasesColumn.setCellFactory(new Callback<TreeTableColumn<Object, String>, TreeTableCell<Object, String>>() {

			@Override
			public TreeTableCell<Object, String> call(TreeTableColumn<Object, String> param) {
				return new TreeTableCell<Object, String>() {

					@Override
					protected void updateItem(String item, boolean empty) {
						super.updateItem(item, empty);
						if (empty) {
							setText(null);
							setGraphic(null);
						} else {
							TreeTableView<Object> treeTableView = param.getTreeTableView();
							@SuppressWarnings("unchecked")
							EquipmentChooserTreeItem treeItem = (EquipmentChooserTreeItem) treeTableView.getTreeItem(getIndex());
							Object o = treeItem.getValue();
							if (o instanceof ILiEquipment) {
								ILiEquipment equipment = (ILiEquipment) o;
								refreshGraphic(equipment);
							} else {
								setGraphic(null);
							}
						}
					}

					private void refreshGraphic(ILiEquipment equipment) {
						Canvas canvas = PhasesCanvas.computePhasesCanvas(equipment.getNativeMap());
						if (canvas != null) {
							Tooltip tooltip = new Tooltip((String) canvas.getUserData());
							Tooltip.install(canvas, tooltip);
						}
						BorderPane pane = new BorderPane();
						pane.setCenter(canvas);
						setGraphic(pane);
					}
				};
			}
		});

		// Sorting is switched off for every column, so rows keep the tree order.
		for (TreeTableColumn<Object, ?> column : treeTableView.getColumns()) {
			column.setSortable(false);
		}


		// The grid is built once, before the tree; synchronizeGridPane relies on its fields and
		// its source box.
		init_buildGridPaneContent();

		// Hierarchical display starts with one child per root family of the Cocon singleton.
		rootNode = new EquipmentChooserTreeItem(null);
		for (ILiEquipmentFamily rootFamily : Cocon.singleton().getEquipmentFamilyRootList()) {
			rootNode.getInternalChildren().add(new EquipmentChooserTreeItem(rootFamily));
		}

		// Switching display mode clears the root and refills it: with root families when on, with
		// one flat item per equipment from getAllEquipments when off. Saved expansion is restored
		// only in hierarchical mode.
		hierarchicalDisplayCB.selectedProperty().addListener((ChangeListener<Boolean>) (obs, old_val, new_val) -> {
			if (new_val) {
				rootNode.getInternalChildren().clear();
				for (ILiEquipmentFamily rootFamily : Cocon.singleton().getEquipmentFamilyRootList()) {
					rootNode.getInternalChildren().add(new EquipmentChooserTreeItem(rootFamily));
				}
			} else {
				rootNode.getInternalChildren().clear();
				for (ILiEquipment equipment : Cocon.singleton().getAllEquipments()) {
					rootNode.getInternalChildren().add(new EquipmentChooserTreeItem(equipment));

				}
			}
			if (new_val != null && new_val) {
				reExpandTree();
			}
		});

		// The predicate is rebuilt whenever a watched property changes. Text filtering needs at
		// least 3 characters after trimming, checkbox filtering is on once any of the seven status
		// boxes is cleared, and RS2E filtering follows its box. With none of the three active the
		// predicate is null and nothing is filtered.
		rootNode.predicateProperty().bind(Bindings.createObjectBinding(() -> {
					// Calcul du flag de recherche texte
					boolean filterOnText = (searchBoxTextField.getText() != null && searchBoxTextField.getText().trim().length() >= 3);
					// Calcul du flag de recherche statut
					boolean filterOnCheckbox = (!this.fdesCheckBox.isSelected() || !this.depIndCheckBox.isSelected() || !this.depColCheckBox.isSelected() || !this.dedCheckBox.isSelected() || !this.decsCheckBox.isSelected()
							|| !this.epdCheckBox.isSelected() || !this.othersCheckBox.isSelected());
					boolean filterOnRs2e = rs2eCheckBox.isSelected();
					boolean filterActivated = (filterOnText || filterOnCheckbox || filterOnRs2e);
					if (!filterActivated) {
						return null;
					}
					// The search text is lower-cased and stripped of accents; whole-sentence mode
					// keeps it as one term, otherwise it is split on runs of whitespace, so "steel
					// tube" gives the terms "steel" and "tube".
					String s1 = CoUtils.getUnaccentedLowerCaseString(searchBoxTextField.getText().trim());
					String[] fArray;
					if (searchCheckBoxWholeSentence.isSelected()) {
						fArray = new String[1];
						fArray[0] = s1;
					} else {
						fArray = s1.split("\\s+");
					}
					// An equipment matches when it passes each active filter; values that are not
					// equipment never match themselves.
					return TreeItemPredicate.create(object -> {
								if (object instanceof ILiEquipment) {
									ILiEquipment equipmentType = (ILiEquipment) object;
									if (equipmentType != null) {
										boolean checkBoxOk = (!filterOnCheckbox || isFilterEnvFormatOK(equipmentType));
										boolean textOk = (!filterOnText || isFilterTextOK(equipmentType, fArray));
										boolean filterOnRs2eOK = (!filterOnRs2e || isRs2eCheckOK(equipmentType));
										return (checkBoxOk && textOk && filterOnRs2eOK);
									}
								}
								return false;
							}
					);
				},
				// Changes to watch
				searchBoxTextField.textProperty(), searchCheckBoxWholeSentence.selectedProperty(), searchCheckBoxAllTheWords.selectedProperty(), this.fdesCheckBox.selectedProperty(), this.depIndCheckBox.selectedProperty(),
				depColCheckBox.selectedProperty(), dedCheckBox.selectedProperty(), decsCheckBox.selectedProperty(), epdCheckBox.selectedProperty(), othersCheckBox.selectedProperty(), rs2eCheckBox.selectedProperty()
		));
		// The root is installed with its filter predicate already bound.
		treeTableView.setRoot(rootNode);
		// Restores saved expansion when the dialog opens in hierarchical mode.
		if (hierarchicalDisplayCB.isSelected()) {
			reExpandTree();
		}
		// While typing, the unit price field accepts only digits with an optional dot and
		// fraction, or a dot followed by digits: "12", "12." and ".5" pass, while "-1", "1e3" and
		// "1,5" are refused. Deletions are let through unchecked.
		priceUFTF.setTextFormatter(new TextFormatter<String>((change) -> {
			if (change.isDeleted()) {
				return change;
			}
			String txt = change.getControlNewText();
			if (!txt.matches("^([0-9]+([.][0-9]*)?|[.][0-9]+)$")) {
				return null;
			}
			try {
				double n = Double.parseDouble(txt);
				if (0 <= n && n <= Double.POSITIVE_INFINITY) {
					return change;
				} else { // value outside of range
					return null;
				}
			} catch (NumberFormatException e) {
				return null;
			}
		}));

		// The typed price is applied when Enter is released, not on each keystroke; the date field
		// below works the same way.
		priceUFTF.setOnKeyReleased(new EventHandler<KeyEvent>() {

			@Override
			public void handle(KeyEvent evt) {
				if (KeyCode.ENTER == evt.getCode()) {
					applyPriceUF(priceUFTF.getText());
				}
			}
		});

		priceDateTF.setOnKeyReleased(new EventHandler<KeyEvent>() {

			@Override
			public void handle(KeyEvent evt) {
				if (KeyCode.ENTER == evt.getCode()) {
					applyPriceDate(priceDateTF.getText());
				}
			}
		});
	}


	/**
	 * Applies the typed unit price only to a selected LiEquipment, and only when the text is not
	 * empty or a lone sign. A date already stored with its price is kept, otherwise the current
	 * time is used. Formatting and parsing the date with a seconds pattern drops fractions of a
	 * second, so 10:15:30.123 becomes 10:15:30. The equipment and Cocon's price store then get the
	 * same price and date, and every registered dialog refreshes.
	 */
	private void applyPriceUF(final String newValue) {
		if (selectedEquipment != null && selectedEquipment instanceof LiEquipment) {
			if (newValue.length() != 0 && !newValue.equals("-") && !newValue.equals("+")) {
				LiEquipment item = (LiEquipment) selectedEquipment;
				CoUniqueId id = item.getUniqueId();
				Pair<Float, LocalDateTime> pricePair = Cocon.singleton().getPriceUF(id);
				LocalDateTime date = LocalDateTime.now();
				if (pricePair != null) {
					date = pricePair.getValue();
				}
				DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
				String formattedDate = date.format(formatter);
				date = LocalDateTime.parse(formattedDate, formatter);
				// The price is parsed from the field text, which is the same text passed in on
				// Enter.
				item.setPriceUF(Float.parseFloat(priceUFTF.getText()));
				item.setPriceDate(date);
				Cocon.singleton().putPriceUF(id, Float.parseFloat(priceUFTF.getText()), date);
				for (IDisplayableDialogController dialogController : CoconBimMainController.singleton().displayableDialogControllersProperty()) {
					dialogController.refresh();
				}
			}
		}
	}

	/**
	 * Pads the entry like the price date column: "yy", "yyyy" and "yyyy/MM" are completed to a
	 * full day at 00:00:00. Only a parseable result is applied, to the equipment and to Cocon's
	 * price store together with the existing price or null, followed by refreshTab. Nothing
	 * happens when the selection is not a LiEquipment.
	 */
	private void applyPriceDate(final String newValue) {
		if (selectedEquipment != null && selectedEquipment instanceof LiEquipment) {
			LiEquipment item = (LiEquipment) selectedEquipment;
			final String chaine = newValue;
			CoUniqueId id = item.getUniqueId();
			Pair<Float, LocalDateTime> pricePair = Cocon.singleton().getPriceUF(id);
			String formattedDate = chaine;
			if (chaine.length() == 2) {
				formattedDate = "20"+chaine.concat("/01/01");
			} else if (chaine.length() == 4) {
				formattedDate = chaine.concat("/01/01");
			} else if (chaine.length() == 7) {
				formattedDate = chaine.concat("/01");
			}
			formattedDate = formattedDate.replace("/", "-").concat(" 00:00:00");
			DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
			// The padded string must be exactly 19 characters, a 10-character date plus "
			// 00:00:00"; an 8-character entry with one-digit month and day ends up 17 characters
			// long and is refused here.
			if (formattedDate.length() == 19) {
				if (CoUtils.parseLocalDateTime(formattedDate, formatter) != null) {
					LocalDateTime date = LocalDateTime.parse(formattedDate, formatter);
					item.setPriceDate(LocalDateTime.parse(formattedDate, formatter));

					if (pricePair != null && pricePair.getKey() != null) {
						Cocon.singleton().putPriceUF(id, pricePair.getKey(), date);
					} else {
						Cocon.singleton().putPriceUF(id, null, date);
					}

					refreshTab();
				}
			}
		}
	}

	/**
	 * Restores expansion from the set of family codes kept by the main controller, starting from
	 * the root's family children.
	 */
	private void reExpandTree() {
		Set<String> expandedObjects = CoconBimMainController.getExpandedEquipmentSet();
		List<TreeItem<Object>> children = rootNode.getChildren();
		expandChildren(children.stream().filter(sc -> sc.getValue() instanceof ILiEquipmentFamily).collect(Collectors.toList()), expandedObjects);
	}

	/**
	 * Expands each family whose getIniesCode value is in the set, then recurses into that family's
	 * family children only; equipment leaves are skipped, so the recursion is as deep as the
	 * family tree.
	 */
	private void expandChildren(List<TreeItem<Object>> children, Set<String> expandedObjects) {
		for (TreeItem<Object> child : children) {
			if (child.getValue() instanceof ILiEquipmentFamily) {
				ILiEquipmentFamily family = (ILiEquipmentFamily) child.getValue();
				if (expandedObjects.contains(family.getIniesCode())) {
					child.setExpanded(true);
				}
				List<TreeItem<Object>> subChildren = child.getChildren();
				expandChildren(subChildren.stream().filter(sc -> sc.getValue() instanceof ILiEquipmentFamily).collect(Collectors.toList()), expandedObjects);
			}
		}
	}

	/**
	 * Matches terms against the family label, the equipment label and the declarants, all
	 * lower-cased and unaccented, and against the FDES id as is; null declarants or id count as
	 * empty. With "all the words" checked every term must appear in one of the four, otherwise one
	 * term is enough: for the terms "steel" and "pipe", an item labelled "steel beam" passes the
	 * one-term test but fails the all-terms test. The family label is read first, so the equipment
	 * must belong to a family.
	 */
	private boolean isFilterTextOK(ILiEquipment equipmentType, String[] filterUnaccentedArray) {
		String lcFamilyLabel = equipmentType.getEquipmentFamily().getUnaccentedLowerCaseLabel();
		String lcLabel = equipmentType.getUnaccentedLowerCaseLabel();
		String declarants = equipmentType.getDeclarants() != null ? equipmentType.getDeclarants() : "";
		String lcDeclarants = CoUtils.getUnaccentedLowerCaseString(declarants);
		String idFdes = equipmentType.getIdFdesInies() != null ? equipmentType.getIdFdesInies() : "";
		if (searchCheckBoxAllTheWords.isSelected()) {
			for (String f : filterUnaccentedArray) {
				if (!(lcFamilyLabel.contains(f) || lcLabel.contains(f) || lcDeclarants.contains(f) || idFdes.contains(f))) {
					return false;
				}
			}
			return true;
		} else {
			for (String f : filterUnaccentedArray) {
				if (lcFamilyLabel.contains(f) || lcLabel.contains(f) || lcDeclarants.contains(f) || idFdes.contains(f)) {
					return true;
				}
			}
			return false;
		}
	}

	/**
	 * True only when the RS2E box is checked and the equipment's compliance level is at least 5; a
	 * level of 4 fails.
	 */
	private boolean isRs2eCheckOK(ILiEquipment equipmentType) {
		if (!rs2eCheckBox.isSelected()) {
			return false;
		} else if (equipmentType.rs2eComplianceLevel() >= 5) {
			return true;
		}
		return false;
	}

	/**
	 * Maps the declaration format to the box that admits it: DEC and DES both use the decs box,
	 * DED, EPD and FDES use their own boxes, and other or missing formats use the others box. DEP
	 * and PEP depend on scope: individual needs depInd, collective needs depCol, and with no scope
	 * either box admits them. A collective DEP with only depInd checked is therefore filtered out.
	 */
	private boolean isFilterEnvFormatOK(ILiEquipment equipmentType) {
		E_EnvDeclFormat envFormat = equipmentType.getEnvDeclFormat();
		E_EnvDeclScope envScope = equipmentType.getEnvDeclScope();
		if (envFormat != null) {
			switch (envFormat) {
				case DEC:
					if (decsCheckBox.isSelected()) return true;
					else return false;
				case DED:
					if (dedCheckBox.isSelected()) return true;
					else return false;
				case DES:
					if (decsCheckBox.isSelected()) return true;
					else return false;
				case DEP:
					if (envScope != null) {
						if (depIndCheckBox.isSelected() && envScope.equals(E_EnvDeclScope.INDIVIDUAL)) return true;
						if (depColCheckBox.isSelected() && envScope.equals(E_EnvDeclScope.COLLECTIVE)) return true;
						return false;
					}
					else if (depIndCheckBox.isSelected() || depColCheckBox.isSelected())  return true;
					else return false;
				case PEP:
					if (envScope != null) {
						if (depIndCheckBox.isSelected() && envScope.equals(E_EnvDeclScope.INDIVIDUAL)) return true;
						if (depColCheckBox.isSelected() && envScope.equals(E_EnvDeclScope.COLLECTIVE)) return true;
						return false;
					}
					else if (depIndCheckBox.isSelected() || depColCheckBox.isSelected()) return true;
					else return false;
				case EPD:
					if (epdCheckBox.isSelected()) return true;
					else return false;
				case FDES:
					if (fdesCheckBox.isSelected()) return true;
					else return false;
				default:
					if (othersCheckBox.isSelected()) return true;
					else return false;
			}
		} else {
			if (othersCheckBox.isSelected()) return true;
			else return false;
		}
	}


	/**
	 * A coarser check than isFilterEnvFormatOK: scope is ignored, DEP and PEP depend only on the
	 * depInd box, and DES falls to the default branch and so to the others box.
	 */
	boolean isEnvFormatOK(ILiEquipment equipmentType) {
		E_EnvDeclFormat envFormat = equipmentType.getEnvDeclFormat();
		if (envFormat != null) {
			switch (envFormat) {
				case DEC:
					if (decsCheckBox.isSelected()) return true;
					else return false;
				case DED:
					if (dedCheckBox.isSelected()) return true;
					else return false;
				case DEP:
					if (depIndCheckBox.isSelected()) return true;
					else return false;
				case EPD:
					if (epdCheckBox.isSelected()) return true;
					else return false;
				case PEP:
					if (depIndCheckBox.isSelected()) return true;
					else return false;
				case FDES:
					if (fdesCheckBox.isSelected()) return true;
					else return false;
				default:
					if (othersCheckBox.isSelected()) return true;
					else return false;
			}
		} else {
			if (othersCheckBox.isSelected()) return true;
			else return false;
		}
	}
	/**
	 * Lays out, for each section, a bold title spanning two columns, then one label and read-only
	 * field per property, counting rows as it goes. Identification takes rows 0 to 3, the sources
	 * title and link box rows 4 and 5, units rows 6 to 8, lca rows 9 to 11, and others rows 12 to
	 * 16. An exception is printed and stops the layout at that point.
	 */
	private void init_buildGridPaneContent() {
		try {
			propertiesGridPane.setHgap(10);
			propertiesGridPane.setVgap(10);
			propertiesGridPane.setPadding(new Insets(0, 10, 0, 10));
			int row = 0;
			for (Entry<String, List<String>> entry : propertiesCfgMap.entrySet()) {
				String keyTitle = entry.getKey();
				String title = CoconResources.getString("Library.equipmentChooser.equipment." + keyTitle);
				Label titleLabel = new Label(title);
				propertiesGridPane.add(titleLabel, 0, row, 2, 1);
				titleLabel.setStyle("-fx-font-weight: bold");
				row++;
				if ("sources".equals(keyTitle)) {
					sourcesPane = new VBox();
					propertiesGridPane.add(sourcesPane, 1, row);
					row++;
				} else {
					for (String propertyName : entry.getValue()) {
						Label propLabel = new Label(CoconResources.getString("Library.equipmentChooser.equipment." + propertyName));
						boolean isArea = textAreaProperties.contains(propertyName);
						TextInputControl propTextInputControl = null;
						if (isArea) {
							TextArea area = new TextArea();
							area.setWrapText(true);
							area.setPrefRowCount(7);
							propTextInputControl = area;
						} else {
							propTextInputControl = new TextField();
						}
						// The property name stored here is what synchronizeGridPane turns into a
						// getter name.
						propTextInputControl.setUserData(propertyName);
						textInputControls.add(propTextInputControl);
						propertiesGridPane.add(propLabel, 0, row);
						propertiesGridPane.add(propTextInputControl, 1, row);
						propTextInputControl.setEditable(false);
						row++;
					}
				}
			}
		} catch (Exception e) {
			System.out.println("DEBUG EXCEPTION init_buildGridPaneContent:" + e);
		}
	}

	/**
	 * A click updates the detail views and enables export only when the selection is an equipment.
	 */
	@FXML
	private void fx_treeTableView_onMouseClicked(MouseEvent event) {
		displaySelectedEquipment();
		docxExportButton.setDisable(selectedEquipment == null);
	}

	/**
	 * Keyboard navigation updates the detail views but leaves the export button state as it was.
	 */
	@FXML
	void fx_treeTableView_onKeyPressed(KeyEvent event) {
		displaySelectedEquipment();
	}

	/**
	 * Clears the price, description and quantity fields first, so a selection that is not an
	 * equipment leaves them blank, then fills each one from non-null values only. Quantity is
	 * shown as the quantity, a space and the UF unit, and only when both exist.
	 */
	private void displaySelectedEquipment() {
		this.selectedEquipment = null;
		priceUFTF.clear();
		priceDateTF.clear();
		ufTFArea.clear();
		qtyTF.clear();
		@SuppressWarnings({"rawtypes", "unchecked"})
		EquipmentChooserTreeItem selectedTreeItem = (EquipmentChooserTreeItem) treeTableView.getSelectionModel().getSelectedItem();
		if (selectedTreeItem != null) {
			Object selectedObject = selectedTreeItem.getValue();
			if (selectedObject instanceof ILiEquipment) {
				this.selectedEquipment = (ILiEquipment) selectedObject;
				if (selectedEquipment.getPriceUF() != null) {
					priceUFTF.setText(selectedEquipment.getPriceUF().floatValue()+"");
				}
				if (selectedEquipment.getPriceDate() != null) {
					priceDateTF.setText(selectedEquipment.getPriceDate().toLocalDate().format(dateFormatter));
				}
				if (selectedEquipment.getDescription() != null) {
					ufTFArea.setText(selectedEquipment.getDescription()+"");
				}
				if (selectedEquipment.getQuantity() != null && selectedEquipment.getUFUnit() != null) {
					qtyTF.setText(selectedEquipment.getQuantity().toString()+" "+selectedEquipment.getUFUnit());
				}
			}
		}
		synchronizeGridPane();
	}

	/**
	 * Fills each grid field by calling the public no-argument getter named after its property, so
	 * "envDeclFormat" calls getEnvDeclFormat, and shows its toString. A null result, no selection
	 * or a failed call leaves the field empty, and failures are printed. The source links are
	 * rebuilt next, and the LCA pane receives the selected equipment, null included.
	 */
	private void synchronizeGridPane() {
		for (TextInputControl textInputControl : textInputControls) {
			String s = null;
			if (selectedEquipment != null) {
				String propName = (String) textInputControl.getUserData();
				try {
					String propNameUpperCased = propName.substring(0, 1).toUpperCase() + propName.substring(1);
					Method method = selectedEquipment.getClass().getMethod("get" + propNameUpperCased);
					if (method != null) {
						Object o = method.invoke(selectedEquipment);
						if (o != null) {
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
		sourcesPane.getChildren().clear();
		if (selectedEquipment != null) {
			// Links are built only when HostServices is available, because a click opens the
			// source value through showDocument. Each link shows the label of the matching library
			// source, or the key when none matches, with the value as tooltip.
			final HostServices hostServices = CoconBimMainController.singleton().getHostServices();
			if (hostServices != null) {
				LinkedHashMap<String, String> sources = selectedEquipment.getSources();
				if (sources != null) {
					for (Entry<String, String> source : sources.entrySet()) {
						String sourceLabel = source.getKey();
						MathieresSource mathieresSource = Cocon.singleton().getMathieresSourceNameForReference(source.getKey());
						if (mathieresSource != null) {
							sourceLabel = mathieresSource.getLabel();
						}
						Hyperlink link = new Hyperlink(sourceLabel);
						link.setTooltip(new Tooltip(source.getValue()));
						link.setOnAction(new EventHandler<ActionEvent>() {

							@Override
							public void handle(ActionEvent event) {
								hostServices.showDocument(source.getValue());
							}
						});
						sourcesPane.getChildren().add(link);
					}
				}
			}
		}
		lcaPaneController.setCurrentIndicatorProvider(selectedEquipment);
	}


	@Override
	public void init_setSwingDialog(JDialog swingDialog) {
		this.swingDialog = swingDialog;
	}

	@Override
	public JDialog getSwingDialog() {
		return this.swingDialog;
	}

	/**
	 * The two search-mode boxes exclude each other; both may be off, which splits the text into
	 * words and accepts a match on any one of them.
	 */
	@FXML
	public void fx_searchCheckBoxWholeSentence_onAction() {
		searchCheckBoxAllTheWords.selectedProperty().setValue(false);
	}

	@FXML
	public void fx_searchCheckBoxAllTheWords_onAction() {
		searchCheckBoxWholeSentence.selectedProperty().setValue(false);
	}

	/**
	 * Hides the Swing window without disposing of it, so it can be shown again with its state.
	 */
	@FXML
	public void fx_closeButton_onAction() {
		swingDialog.setVisible(false);
	}

	/**
	 * Clears the search and rebuilds the tree from root families, whatever display mode the
	 * checkbox shows.
	 */
	@FXML
	public void fx_resetButton_onAction() {
		searchBoxTextField.clear();
		resetTree();
	}

	/**
	 * Builds one report entry per selected equipment, with its unit and a quantity of 1.0, skips
	 * other rows and passes the list to the main controller's report pane; if no selected row is
	 * an equipment, the list passed is empty.
	 */
	@FXML
	private void fx_docxExportButton_onAction(ActionEvent event) {
		ObservableList<TreeItem<Object>> selectedItems = treeTableView.getSelectionModel().getSelectedItems();
		if (selectedItems.size() >= 1) {
			List<ObjectForReport> objectToReportList = new ArrayList<>();
			for (TreeItem<Object> selectedItem : selectedItems) {
				Object selectedObject = selectedItem.getValue();
				if (selectedObject instanceof ILiEquipment) {
					ILiEquipment liEquipment = (ILiEquipment) selectedObject;
					ObjectForReport objectForReport = new ObjectForReport(liEquipment, null, liEquipment.getUnit(), 1.0);
					objectToReportList.add(objectForReport);
				}
			}
			CoconBimMainController.singleton().showDocxReportPane(objectToReportList, null);
		}
	}

	/**
	 * Sélectionne l'équipement passé en paramètre lorsqu'il existe dans l'arbre.
	 * @param equipmentType : l'équipement à sélectionner
	 */
	@SuppressWarnings({"rawtypes", "unchecked"})
	public void selectEquipment(ILiEquipment equipmentType, boolean showAlert) {
		// Expands the path to the equipment's item and selects it, even when it has no visible
		// row. A row below 0 queues a warning on the Swing thread, since JOptionPane belongs to
		// Swing. The scroll leaves up to three rows above the selection: index 10 scrolls to row
		// 7, index 2 to row 2.
		EquipmentChooserTreeItem rootItem = (EquipmentChooserTreeItem) treeTableView.getRoot();
		if (rootItem != null) {
			EquipmentChooserTreeItem equipmentTypeItem = rootItem.getTreeItemForType(equipmentType);
			if (equipmentTypeItem != null) {
				equipmentTypeItem.expandAndPropagateToAncestors();

				final int row = treeTableView.getRow(equipmentTypeItem);
				if (row < 0) {
					SwingUtilities.invokeLater(new Runnable() {

						@Override
						public void run() {
							JOptionPane.showMessageDialog(null, CoconResources.getString("LibraryChooser.notVisibleItem.contentText"), CoconResources.getString("LibraryChooser.notVisibleItem.title"), JOptionPane.WARNING_MESSAGE);
						}
					});
				}
				treeTableView.getSelectionModel().clearSelection();
				treeTableView.getSelectionModel().select(equipmentTypeItem);
				if (treeTableView.getSelectionModel().getSelectedIndex() >= 3) {
					treeTableView.scrollTo(treeTableView.getSelectionModel().getSelectedIndex() - 3);
				} else {
					treeTableView.scrollTo(treeTableView.getSelectionModel().getSelectedIndex());
				}
			}
		}
	}

	/**
	 * Réinitialise l'arbre des équipements
	 */
	public void resetTree() {
		// Also forgets the saved expansion, so a later re-expansion starts from a collapsed tree.
		rootNode.getInternalChildren().clear();
		CoconBimMainController.clearExpandedEquipmentSet();
		for (ILiEquipmentFamily rootFamily : Cocon.singleton().getEquipmentFamilyRootList()) {
			rootNode.getInternalChildren().add(new EquipmentChooserTreeItem(rootFamily));
		}
	}

	/**
	 * This dialog exposes no model list; callers get null.
	 */
	@Override
	public List<CoconModel> getCoconModels() {
		return null;
	}


	/**
	 * Switches the tab pane away and back to force the current tab to redraw: from index 2 it
	 * selects 0 then 2, from 0 it selects 1 then 0, so at least two tabs are needed. It then
	 * resets selectedEquipment from the table selection and reloads the price fields from it.
	 */
	public void refreshTab(){
		int currentIndex = tabPane.getSelectionModel().getSelectedIndex();
		if (currentIndex>0) {
			tabPane.getSelectionModel().select(0);
		} else {
			tabPane.getSelectionModel().select(1);
		}
		tabPane.getSelectionModel().select(currentIndex);

		@SuppressWarnings({"rawtypes", "unchecked"})
		EquipmentChooserTreeItem selectedTreeItem = (EquipmentChooserTreeItem) treeTableView.getSelectionModel().getSelectedItem();
		if (selectedTreeItem != null) {
			Object selectedObject = selectedTreeItem.getValue();
			if (selectedObject instanceof ILiEquipment) {
				this.selectedEquipment = (ILiEquipment) selectedObject;
				if (selectedEquipment.getPriceUF() != null) {
					priceUFTF.setText(selectedEquipment.getPriceUF().floatValue()+"");
				}
				if (selectedEquipment.getPriceDate() != null) {
					priceDateTF.setText(selectedEquipment.getPriceDate().toLocalDate().format(dateFormatter));
				}
			}
		}
	}
	
	/**
	 * Called by other dialogs after price changes; only the tabs and the price fields are
	 * refreshed here.
	 */
	@Override
		public void refresh() {
			refreshTab();
		}


}
