/*
 * Drives a material library browser shown inside a Swing dialog. One side holds a filterable tree
 * table of material families and materials, and the other holds tabs with details of the chosen
 * material. initialize localizes every label and installs the cell factories, in-place price
 * editing, and drag and copy handling. It also binds the root item's predicate to the search box,
 * the declaration-format and rs2e checkboxes and four min/max range filters, so the predicate is
 * rebuilt whenever one of them changes. Click and key handlers store the chosen tree value in
 * selectedObject and fill the detail tabs through displaySelectedMaterial and synchronizeGridPane.
 * Price edits go to both the material and Cocon's price store, and deleting a user material asks
 * for confirmation on the AWT event thread before returning to the JavaFX thread.
 */
package com.vallarex.gui.fx.library.mathieres.chooser;

import com.vallarex.CoconResources;
import com.vallarex.application.CoconBimMainController;
import com.vallarex.gui.fx.CoconFxUtils;
import com.vallarex.gui.fx.IDisplayableDialogController;
import com.vallarex.gui.fx.IEditionResultListener;
import com.vallarex.gui.fx.docxReport.ObjectForReport;
import com.vallarex.gui.fx.lca.pane.LcaPaneController;
import com.vallarex.gui.fx.utils.CoSymbol;
import com.vallarex.gui.fx.utils.PhasesCanvas;
import com.vallarex.gui.resources.icons.Icons;
import com.vallarex.model.core.CoUniqueId;
import com.vallarex.model.core.CoUtils;
import com.vallarex.model.core.Cocon;
import com.vallarex.model.core.CoconModel;
import com.vallarex.model.core.E_EnvDeclFormat;
import com.vallarex.model.core.E_EnvDeclScope;
import com.vallarex.model.core.ICoMsg;
import com.vallarex.model.lca.ELcaFamily;
import com.vallarex.model.lca.LcaCoconIndicator;
import com.vallarex.model.library.ILiIdentifiedObject;
import com.vallarex.model.library.ILiMatEqtSrv;
import com.vallarex.model.library.ILiMaterial;
import com.vallarex.model.library.ILiMaterialFamily;
import com.vallarex.model.library.LiMaterial;
import com.vallarex.model.library.mathieres.MathieresSource;
import com.vallarex.model.library.user.UserMaterial;

import java.awt.EventQueue;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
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
import javafx.application.Platform;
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
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;
import javafx.util.Callback;
import javafx.util.Pair;
import javafx.util.StringConverter;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.eclipse.fx.ui.controls.tree.TreeItemPredicate;

public class MathieresChooserController extends Pane implements IDisplayableDialogController {


	/**
	 * Root item created with a null value. Its internal children are the top-level rows, which the
	 * hierarchical toggle and resetTree rebuild from scratch. Its predicate property is bound in
	 * initialize to the filter controls.
	 */
	private MaterialChooserTreeItem rootNode;
	private boolean debug = false;
	/**
	 * Separator written after each product section of the constituants text that
	 * synchronizeGridPane builds.
	 */
	private static final String dotLine = "---------------------------------------------";
	/**
	 * Fixed width, and on the next line fixed height, each given as both minimum and maximum to
	 * every symbol MenuButton so the button cannot stretch the row or the column.
	 */
	private final static double SYMBOL_COL_SIZE = 40;
	private final static double SYMBOL_HEIGHT_SIZE = 16;

	/**
	 * Slash-separated year/month/day pattern used to show price dates in the table and in the
	 * price tab. The price date editors accept text in the same shape and turn the slashes into
	 * dashes before parsing.
	 */
	private DateTimeFormatter dateFormatter = DateTimeFormatter.ofPattern("yyyy/MM/dd");


	@FXML private BorderPane mainPane;
	@FXML private SplitPane splitPane;
	@FXML private TreeTableView<Object> treeTableView;
	
	@FXML Tooltip fdesCheckBoxTooltip;
	@FXML Tooltip depIndCheckBoxTooltip;
	@FXML Tooltip depColCheckBoxTooltip;
	@FXML Tooltip pepCheckBoxTooltip;
	@FXML Tooltip dedCheckBoxTooltip;
	@FXML Tooltip decdsCheckBoxTooltip;
	@FXML Tooltip epdCheckBoxTooltip;
	@FXML Tooltip othersCheckBoxTooltip;
	@FXML Tooltip obsoleteDataLabelTooltip;


	@FXML private TreeTableColumn<Object,ILiIdentifiedObject> mainColumn;
	@FXML private TreeTableColumn<Object,String> colorPickerColumn;

	@FXML private TreeTableColumn<Object,String> prefIndicColumn;
	@FXML private TreeTableColumn<Object,String> phasesColumn;
	@FXML private TreeTableColumn<Object,String> averageDensityColumn;
	@FXML private TreeTableColumn<Object,String> thermalConductivityColumn;
	@FXML private TreeTableColumn<Object,String> heatCapacityColumn;
	@FXML private TreeTableColumn<Object,String> txCbBioColumn;
	
	@FXML private TreeTableColumn<Object,String> declarantColumn;
	@FXML private TreeTableColumn<Object,String> lcaNormeColumn;
	@FXML private TreeTableColumn<Object,String> countryColumn;
	
	@FXML private TreeTableColumn<Object,String> priceUFColumn;
	@FXML private TreeTableColumn<Object,String> priceDateColumn;
	@FXML private TreeTableColumn<Object,String> origEnvFdesIdColumn;

	@FXML private TextField searchBoxTextField;
	
	@FXML private CheckBox searchCheckBoxWholeSentence;
	@FXML private CheckBox searchCheckBoxAllTheWords;
	@FXML private Button searchBoxClearButton;
	@FXML private CheckBox rs2eCheckBox;

	
	@FXML private CheckBox depIndCheckBox;
	@FXML private CheckBox depColCheckBox;
	@FXML private CheckBox epdCheckBox;
	@FXML private CheckBox decdsCheckBox;
	@FXML private CheckBox fdesCheckBox;
	@FXML private CheckBox othersCheckBox;
	@FXML private Label obsoleteDataLabel;

	@FXML private Button newUserMaterialButton;
	@FXML private Button newUserMaterialFromButton;
	@FXML private Button closeButton;
	@FXML private Button resetTreeButton;
	@FXML private Button docxExportButton;


// PARTIE DROITE :

	// L'ONGLET Description
	@FXML Label thirdPartyControlLabel;
	@FXML Label standardsLabel;
	@FXML Label requiredPhasesLabel;
	// 1er SOUS-ONGLET
	@FXML Tooltip wholelifecycleTooltip;
	@FXML Tooltip A1_A3Tooltip;
	@FXML Tooltip A4_A5Tooltip;
	@FXML Tooltip B1_B7Tooltip;
	@FXML Tooltip C1_C4Tooltip;
	@FXML Tooltip DTooltip;
	@FXML Label countryLabel;
	@FXML Tooltip countryTooltip;
	@FXML Label phasesLabel;
	@FXML Tooltip phasesTooltip;
	@FXML Label isRs2eLabel;
	@FXML Tooltip isRs2eTooltip;
	@FXML Label declarantLabel;
	@FXML Tooltip declarantTooltip;
	@FXML Label lcaNormeLabel;
	@FXML Tooltip lcaNormeTooltip;
	@FXML Label origEnvFdesIdLabel;
	@FXML Tooltip origEnvFdesIdTooltip;
	@FXML Label averageDensityLabel;
	@FXML Tooltip averageDensityTooltip;
	@FXML Label thermalConductivityLabel;
	@FXML Tooltip thermalConductivityTooltip;
	@FXML Label heatCapacityLabel;
	@FXML Tooltip heatCapacityTooltip;
	@FXML Label txCbBioLabel;
	@FXML Tooltip txCbBioTooltip;
	
	@FXML Tab descriptionTab;
	@FXML Tab lcaTab;
	@FXML Tab prodsAndRefsTab;
	@FXML Tab healthDataTab;
	@FXML Tab sourcesTab;
	@FXML Tab metricsTab;
	@FXML Tab priceTab;
	
	// 2d SOUS-ONGLET
	@FXML CheckBox densityCB;
	@FXML TextField densityMinTF;
	@FXML TextField densityMaxTF;

	@FXML CheckBox thermalCondCB;
	@FXML TextField thermalCondMinTF;
	@FXML TextField thermalCondMaxTF;

	@FXML CheckBox heatCapacityCB;
	@FXML TextField heatCapacityMinTF;
	@FXML TextField heatCapacityMaxTF;

	@FXML CheckBox txCbBioCB;
	@FXML TextField txCbBioMinTF;
	@FXML TextField txCbBioMaxTF;
	
	@FXML CheckBox hierarchicalDisplayCB;
	@FXML ToggleButton hozizVertTB;

	
	@FXML Label nameLabel;
	@FXML Label declarantsLabel;
	@FXML TextField nameTF;
	@FXML TextField declarantsTF;
	
	@FXML TextField lcaNormeNameTF;

	@FXML TextArea descriptionTA;

	// L'ONGLET TRANSPORT DISTANCES

	@FXML Label lengthLabel;
	@FXML Label widthLabel;
	@FXML Label thicknessLabel;
	@FXML Label weightLabel;
	
	
	@FXML Label transportDistLB;
	@FXML Label transportDistA4LB;
	@FXML Label transportDistC2RELB;
	@FXML Label transportDistC2NRJLB;
	
	@FXML Label transportDistC2ELLB;
	@FXML TextField transportDistA4TF;
	@FXML TextField transportDistC2RETF;
	@FXML TextField transportDistC2NRJTF;
	@FXML TextField transportDistA4ELTF;

	// L'ONGLET Produits et REFERENCES
	@FXML Label commercialRefsLabel;
	@FXML Label constituantsLabel;
	
	@FXML Label woodRatioLabel_;
	@FXML Label bsRatioLabel_;
	@FXML Label cbBioLabel_;

	@FXML TextField lengthTF;
	@FXML TextField widthTF;
	@FXML TextField thicknessTF;
	@FXML TextField weightTF;
	@FXML TextField bsRatioTF;
	@FXML TextField woodRatioTF;
	@FXML TextField cbBioTF;

// ET CARACTERISTIQUES
	// 2eme sous-onglet
	
	@FXML Label dvtLabel;
	@FXML Label thermalCondLabel;
	@FXML Label heatCapaLabel;
	
	@FXML Label densityLabel;
	
	@FXML Label workpackageCodeLabel;
	@FXML Label modifDateLabel;
	@FXML Label idLabel;
	
	@FXML TextField dvtTF;
	@FXML TextField thermalCondTF;
	@FXML TextField heatCapacityTF;
	@FXML TextField heatCapacityJTF;
	@FXML TextField densityTF;
	@FXML TextField workpackageCodeTF;
	@FXML TextField modifDateTF;
	@FXML TextField idTF;
	
	@FXML Label effusivityLabel;
	@FXML Label diffusivityLabel;
	@FXML TextField diffusivityTF;
	@FXML TextField effusivityTF;
	@FXML TextField effusivityJTF;
	
	//L'ONGLET Prix
	@FXML Label ufLabel;
	@FXML Label qtyLabel;
	@FXML TextArea ufTFArea;
	@FXML TextField qtyTF;
	@FXML Label priceUFLabel;
	@FXML TextField priceUFTF;
	@FXML Label priceDateLabel;
	@FXML TextField priceDateTF;

	@FXML TextArea healthDataTA;
	
	@FXML private LcaPaneController lcaPaneController;

	private JDialog swingDialog;

	@FXML VBox sourcesVBox;

	@FXML TextArea constituantsTA;
	@FXML TextArea commercialRefsTA;


	/**
	 * Value of the tree item last picked by a click or key event. It may be a family as well as a
	 * material, and it is not cleared when the selection later becomes empty. The price appliers,
	 * the duplicate button and the export button all read it, and refreshTab rewrites it when the
	 * selected item holds a LiMaterial.
	 */
	Object selectedObject = null;

	List<String> textAreaProperties = null;

	List<String> requestedPhaseCodes = new ArrayList<>();
	List<ELcaFamily> requestedLcaFamilies = new ArrayList<>();
	List<Integer> requestedEnvDeclarationTypeNumbers = new ArrayList<>();


	@FXML GridPane propertiesGridPane;
	@FXML TabPane tabPane;



	/**
	 * Preferred indicator state handed to each new MaterialChooserPrefIndicCell. Both fields are
	 * read from the main controller in initialize and replaced when the header combo box changes;
	 * a table refresh is needed afterwards so that cells are recreated with the new values.
	 */
	private List<LcaCoconIndicator> prefIndicList = new ArrayList<LcaCoconIndicator>();
	private String prefIndicCode = "";

	/**
	 * JavaFX  initialize
	 * @throws Exception
	 */
	@FXML
	private void initialize() throws Exception{
		// Runs once after FXML injection. Labels and tooltips are filled first, then event
		// handlers, cell factories and text formatters, then the root item and its filter binding.
		// setRoot comes last so the tree is attached only once its predicate is bound. Any
		// exception is caught at the bottom, so a failing step leaves every later step undone.
		try {
			//PREPARATION DES CHAINES DE CARACTERE
			// L'ONGLET MATERIAUX
			descriptionTab.setText(CoconResources.getString("MathieresChooser.descriptionTab.title"));
			nameLabel.setText(CoconResources.getString("MathieresChooser.nameLabel"));
			declarantsLabel.setText(CoconResources.getString("Library.mathieresChooser.material.declarantsLabel"));

			metricsTab.setText(CoconResources.getString("MathieresChooser.metricsTab.title"));
			lengthLabel.setText(CoconResources.getString("Library.mathieresChooser.material.length"));
			widthLabel.setText(CoconResources.getString("Library.mathieresChooser.material.width"));
			thicknessLabel.setText(CoconResources.getString("Library.mathieresChooser.material.thickness"));
			weightLabel.setText(CoconResources.getString("Library.mathieresChooser.material.weight"));
			
			transportDistLB.setText(CoconResources.getString("MathieresChooser.transportDistLB"));
			transportDistA4LB.setText(CoconResources.getString("MathieresChooserController.A4Dist"));
			transportDistC2RELB.setText(CoconResources.getString("MathieresChooserController.C2DistRE"));
			transportDistC2NRJLB.setText(CoconResources.getString("MathieresChooserController.C2DistNRJ"));
			transportDistC2ELLB.setText(CoconResources.getString("MathieresChooserController.C2DistElim"));
			
			prodsAndRefsTab.setText(CoconResources.getString("MathieresChooser.prodsAndRefsTab"));
			commercialRefsLabel.setText(CoconResources.getString("Library.mathieresChooser.material.commercialRefsLabel"));
			constituantsLabel.setText(CoconResources.getString("Library.mathieresChooser.material.constituantsLabel"));
			
			sourcesTab.setText(CoconResources.getString("MathieresChooser.sourcesTab.title"));
			lcaTab.setText(CoconResources.getString("MathieresChooser.lcaTab.title"));
			priceTab.setText(CoconResources.getString("MathieresChooser.priceTab.title"));
			ufLabel.setText(CoconResources.getString("MathieresChooser.ufLabel.text"));
			qtyLabel.setText(CoconResources.getString("MathieresChooser.qtyLabel.text"));
			

			
			woodRatioLabel_.setText(CoconResources.getString("MathieresChooser.leftTreeTableView.woodRatioColumn.text"));
			bsRatioLabel_.setText(CoconResources.getString("MathieresChooser.leftTreeTableView.bsRatioColumn.text"));
			cbBioLabel_.setText(CoconResources.getString("MathieresChooser.leftTreeTableView.cbBioColumn.text"));
			
			dvtLabel.setText(CoconResources.getString("Library.mathieresChooser.material.typicalLifeDuration"));
			thermalCondLabel.setText(CoconResources.getString("Library.mathieresChooser.material.thermalConductivity"));
			heatCapaLabel.setText(CoconResources.getString("Library.mathieresChooser.material.heatCapacity"));
			densityLabel.setText(CoconResources.getString("Library.mathieresChooser.material.averageDensity"));
			effusivityLabel.setText(CoconResources.getString("Library.mathieresChooser.material.effusivity"));
			diffusivityLabel.setText(CoconResources.getString("Library.mathieresChooser.material.diffusivity"));

			workpackageCodeLabel.setText(CoconResources.getString("Library.mathieresChooser.material.workpackageCode"));
			modifDateLabel.setText(CoconResources.getString("Library.mathieresChooser.material.modificationDate"));
			idLabel.setText(CoconResources.getString("Library.mathieresChooser.material.uniqueId"));
			
			searchBoxTextField.setPromptText(CoconResources.getString("MathieresChooser.searchBox.PromptText"));
			searchCheckBoxWholeSentence.setText(CoconResources.getString("MathieresChooser.searchBox.searchCheckBoxWholeSentence.text"));
			searchCheckBoxAllTheWords.setText(CoconResources.getString("MathieresChooser.searchCheckBoxAllTheWords.text"));


			rs2eCheckBox.setText(CoconResources.getString("MathieresChooser.rs2eRequired"));
			obsoleteDataLabel.setText(CoconResources.getString("MathieresChooser.obsoleteDataLabel"));
			depIndCheckBox.setGraphic(new ImageView(Icons.CIRCLE_GREEN));
			depColCheckBox.setGraphic(new ImageView(Icons.CIRCLE_YELLOW_GREEN));
			decdsCheckBox.setGraphic(new ImageView(Icons.CIRCLE_PALE_TURQUOISE));
			epdCheckBox.setGraphic(new ImageView(Icons.CIRCLE_YELLOW));
			fdesCheckBox.setGraphic(new ImageView(Icons.CIRCLE_YELLOW_ST));
			othersCheckBox.setGraphic(new ImageView(Icons.CIRCLE_ORANGE));
			obsoleteDataLabel.setGraphic(new ImageView(Icons.CIRCLE_ST));
			
			depIndCheckBox.setText(CoconResources.getString("MathieresChooser.depIndCheckBox.text"));
			depColCheckBox.setText(CoconResources.getString("MathieresChooser.depColCheckBox.text"));
			depIndCheckBoxTooltip.setText(CoconResources.getString("MathieresChooser.depIndCheckBox.tooltip"));
			depColCheckBoxTooltip.setText(CoconResources.getString("MathieresChooser.depColCheckBox.tooltip"));
			decdsCheckBoxTooltip.setText(CoconResources.getString("MathieresChooser.decdsCheckBox.tooltip"));
			epdCheckBoxTooltip.setText(CoconResources.getString("MathieresChooser.epdCheckBox.tooltip"));
			fdesCheckBoxTooltip.setText(CoconResources.getString("MathieresChooser.fdesCheckBox.tooltip"));
			othersCheckBoxTooltip.setText(CoconResources.getString("MathieresChooser.othersCheckBox.tooltip"));
			obsoleteDataLabelTooltip.setText(CoconResources.getString("MathieresChooser.obsoleteDataLabelTooltip"));
			
			resetTreeButton.setText(CoconResources.getString("MathieresChooser.resetTreeButton.text"));

			mainColumn.setText(CoconResources.getString("MathieresChooser.leftTreeTableView.mainColumn.text"));
			colorPickerColumn.setText(CoconResources.getString("MathieresChooser.leftTreeTableView.colorPickerColumn.text"));

			priceUFColumn.setText(CoconResources.getString("MathieresChooser.leftTreeTableView.priceUFColumn.text"));
			priceDateColumn.setText(CoconResources.getString("MathieresChooser.leftTreeTableView.priceDateColumn.text"));
			countryLabel.setText(CoconResources.getString("MathieresChooser.leftTreeTableView.countryColumn.text"));
			countryTooltip.setText(CoconResources.getString("MathieresChooser.leftTreeTableView.countryColumn.tooltip"));
			phasesLabel.setText(CoconResources.getString("MathieresChooser.leftTreeTableView.phasesColumn.text"));
			phasesTooltip.setText(CoconResources.getString("MathieresChooser.leftTreeTableView.phasesColumn.tooltip"));
			declarantLabel.setText(CoconResources.getString("MathieresChooser.leftTreeTableView.declarantColumn.text"));
			declarantTooltip.setText(CoconResources.getString("MathieresChooser.leftTreeTableView.declarantColumn.tooltip"));
			lcaNormeLabel.setText(CoconResources.getString("MathieresChooser.leftTreeTableView.lcaNormeColumn.text"));
			lcaNormeTooltip.setText(CoconResources.getString("MathieresChooser.leftTreeTableView.lcaNormeColumn.tooltip"));

			origEnvFdesIdLabel.setText(CoconResources.getString("MathieresChooser.leftTreeTableView.origEnvFdesIdColumn.text"));
			origEnvFdesIdTooltip.setText(CoconResources.getString("MathieresChooser.leftTreeTableView.origEnvFdesIdColumn.tooltip"));
			averageDensityLabel.setText(CoconResources.getString("MathieresChooser.leftTreeTableView.averageDensityColumn.text"));
			averageDensityTooltip.setText(CoconResources.getString("MathieresChooser.leftTreeTableView.averageDensityColumn.tooltip"));
			thermalConductivityLabel.setText(CoconResources.getString("MathieresChooser.leftTreeTableView.thermalConductivityColumn.text"));
			thermalConductivityTooltip.setText(CoconResources.getString("MathieresChooser.leftTreeTableView.thermalConductivityColumn.tooltip"));
			heatCapacityLabel.setText(CoconResources.getString("MathieresChooser.leftTreeTableView.heatCapacityColumn.text"));
			heatCapacityTooltip.setText(CoconResources.getString("MathieresChooser.leftTreeTableView.heatCapacityColumn.tooltip"));
			txCbBioLabel.setText(CoconResources.getString("MathieresChooser.leftTreeTableView.txCbBioColumn.text"));
			txCbBioTooltip.setText(CoconResources.getString("MathieresChooser.leftTreeTableView.txCbBioColumn.tooltip"));			

			docxExportButton.setText(CoconResources.getString("MathieresChooser.docxExportButton"));
			newUserMaterialButton.setText(CoconResources.getString("MathieresChooser.newUserMaterialButton"));
			newUserMaterialFromButton.setText(CoconResources.getString("MathieresChooser.newUserMaterialFromButton"));
			closeButton.setText(CoconResources.getString("MathieresChooser.closeButton.text"));

			hierarchicalDisplayCB.setText(CoconResources.getString("MathieresChooser.hierarchicalDisplayCB.text"));

			densityLabel.setTooltip(new Tooltip(CoconResources.getString("MathieresChooser.density.tooltip")));
			densityTF.setTooltip(new Tooltip(CoconResources.getString("MathieresChooser.density.tooltip")));

			thermalCondLabel.setTooltip(new Tooltip(CoconResources.getString("MathieresChooser.thermalCond.tooltip")));
			thermalCondTF.setTooltip(new Tooltip(CoconResources.getString("MathieresChooser.thermalCond.tooltip")));

			heatCapaLabel.setTooltip(new Tooltip(CoconResources.getString("MathieresChooser.heatCapacitySpe.tooltip")));
			heatCapacityJTF.setTooltip(new Tooltip(CoconResources.getString("MathieresChooser.heatCapacitySpe.tooltip")));

			effusivityLabel.setTooltip(new Tooltip(CoconResources.getString("MathieresChooser.effusivity.tooltip")));
			effusivityTF.setTooltip(new Tooltip(CoconResources.getString("MathieresChooser.effusivity.tooltip")));
			effusivityJTF.setTooltip(new Tooltip(CoconResources.getString("MathieresChooser.effusivity.tooltip")));
			diffusivityLabel.setTooltip(new Tooltip(CoconResources.getString("MathieresChooser.diffusivity.tooltip")));
			diffusivityTF.setTooltip(new Tooltip(CoconResources.getString("MathieresChooser.diffusivity.tooltip")));
			
			// The preferred indicator is read here so the first cells built by the prefIndicColumn
			// factory already have a list and a code. The header combo box action replaces both
			// later.
			prefIndicList =  LcaCoconIndicator.getSingleIndicAsList(CoconBimMainController.singleton().getPrefIndicator().get());
			prefIndicCode = CoconBimMainController.singleton().getPrefIndicator().get().getIndicatorCode();
			
			hozizVertTB.setGraphic(new ImageView(Icons.SPLIT_PANE_VERTICAL));
			// Selected means a vertical split; each click switches the SplitPane orientation and
			// the button icon together.
			hozizVertTB.addEventHandler(ActionEvent.ACTION,new EventHandler<ActionEvent>() {
				public void handle(ActionEvent event) {
					if(hozizVertTB.isSelected()){
						splitPane.setOrientation(Orientation.VERTICAL);
						hozizVertTB.setGraphic(new ImageView(Icons.SPLIT_PANE_VERTICAL));
					}else{
						splitPane.setOrientation(Orientation.HORIZONTAL);
						hozizVertTB.setGraphic(new ImageView(Icons.SPLIT_PANE_HORIZONTAL));
					}
				}
			});


			// Multiple selection feeds the multi-row drag, the delete key loop and the report
			// export, which all walk the selected items rather than a single one.
			treeTableView.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
			newUserMaterialButton.setGraphic(new ImageView(Icons.CREATE));
			newUserMaterialFromButton.setGraphic(new ImageView(Icons.DUPLICATE_12));

			// Stays disabled until a tree click sets selectedObject; see
			// fx_treeTableView_onMouseClicked.
			docxExportButton.setDisable(true);
			docxExportButton.setGraphic(new ImageView(Icons.REPORT));

			// Trims the embedded LCA pane down to its table view, with a narrow bar chart and no
			// entity column. synchronizeGridPane later feeds it the material to show.
			lcaPaneController.removeStackedBarTab();
			lcaPaneController.setBarChartPrefWidth(100);
			lcaPaneController.selectTableTab();
			lcaPaneController.getLcaTablesController().setEntityColumnVisible(false);

			// ACTION SUR LES CONTROLE DE LA FENETRE
			searchBoxClearButton.addEventHandler(ActionEvent.ACTION,new EventHandler<ActionEvent>() {
				public void handle(ActionEvent event) {
					searchBoxTextField.clear();
				}
			});

			rs2eCheckBox.setGraphic(new ImageView(Icons.ENERGIE_CARBONE_16x16));
			// Ticking rs2e forces the format checkboxes into a fixed pattern: both DEP boxes and
			// decdsCheckBox on, and EPD, FDES and others off and disabled. Each setSelected
			// changes a property the predicate binding listens to, so the filter is rebuilt
			// several times in a row. Clearing rs2e selects and re-enables all six boxes, which
			// also switches off the checkbox part of the filter.
			rs2eCheckBox.setOnAction(event ->{
				if(rs2eCheckBox.isSelected()){
					// forcer à cocher les niveaux de déclaration
					depIndCheckBox.setSelected(true);
					depColCheckBox.setSelected(true);
					decdsCheckBox.setSelected(true);
					epdCheckBox.setSelected(false);
					fdesCheckBox.setSelected(false);
					othersCheckBox.setSelected(false);
					// désactiver les déclarations non rs2e
					epdCheckBox.setDisable(true);
					fdesCheckBox.setDisable(true);
					othersCheckBox.setDisable(true);
					// obsolete data => true
					obsoleteDataLabel.setDisable(true);
				}else{
					depIndCheckBox.setSelected(true);
					depColCheckBox.setSelected(true);
					decdsCheckBox.setSelected(true);
					epdCheckBox.setSelected(true);
					fdesCheckBox.setSelected(true);
					othersCheckBox.setSelected(true);
					epdCheckBox.setDisable(false);
					fdesCheckBox.setDisable(false);
					othersCheckBox.setDisable(false);
					obsoleteDataLabel.setDisable(false);
				}
			});

			// Keyboard handling for the tree. A copy key registers the selected material with the
			// main controller. A cut, Delete or Backspace key asks to delete every selected user
			// material.
			treeTableView.setOnKeyPressed(new EventHandler<KeyEvent>() {
				@SuppressWarnings("unchecked")
				@Override
				public void handle(KeyEvent keyEvent) {

					// Only getSelectedItem is used, even with several rows selected, and only when
					// its value is an ILiMaterial. The material is passed to the main controller
					// both as the copy-paste indicator provider and as a bookmark.
					if (CoconFxUtils.CTRL_C.match(keyEvent) ||CoconFxUtils.META_C.match(keyEvent) 
							|| keyEvent.getCode().equals(KeyCode.COPY)) {
						TreeItem<Object> selectedObjet =  treeTableView.selectionModelProperty().get().getSelectedItem();
						if(selectedObjet != null && selectedObjet.getValue() instanceof ILiMaterial ){
							ILiMaterial materialToPaste = (ILiMaterial) selectedObjet.getValue();

							final ClipboardContent cc = new ClipboardContent();
							StringBuilder stringBuilder = new StringBuilder();
							stringBuilder.append("Cocon").append("#").append(materialToPaste.getClass().getSimpleName()).append("#").append(materialToPaste.hashCode());
							cc.putString(stringBuilder.toString());
							//TODO Ne suppprimer que si couper
							CoconBimMainController.singleton().setCopyPasteCancelLcaCoconIndicatorProvide(materialToPaste);
							CoconBimMainController.singleton().addMatEqtSrvToBookmark(materialToPaste);
						}					
					}
					
					//COUPER
					if (CoconFxUtils.CTRL_X.match(keyEvent) ||CoconFxUtils.META_X.match(keyEvent) 
							|| keyEvent.getCode().equals(KeyCode.DELETE)  || keyEvent.getCode().equals(KeyCode.BACK_SPACE)) {

						// The selected items are copied into a separate list before acting, so the
						// loop does not run over the live selection list. Library materials in the
						// selection are skipped. Each UserMaterial gets its own confirmation
						// through action_deleteUserMaterial, so selecting three user materials
						// queues three dialogs.
						List<MaterialChooserTreeItem> selectedItemsList = new ArrayList<>();
						for (TreeItem<Object> item : treeTableView.getSelectionModel().getSelectedItems()) {
							@SuppressWarnings("unchecked")
							MaterialChooserTreeItem selectedItem = (MaterialChooserTreeItem) item;
							if (selectedItem != null) {
								selectedItemsList.add(selectedItem);
							}
						}
						for (MaterialChooserTreeItem treeItem : selectedItemsList){
							Object selectedItemObject = treeItem.getValue();
							if( selectedItemObject instanceof UserMaterial){
								action_deleteUserMaterial( (UserMaterial)selectedItemObject, treeItem);
							}
						}
					}
				}
			});

			//TODO mutuelliser CellFactory
			treeTableView.setRowFactory(
					new Callback<TreeTableView<Object>, TreeTableRow<Object>>() {
						@Override
						public TreeTableRow<Object> call(TreeTableView<Object> param) {
							// Each row can start a MOVE drag. The dragboard text has one tag per
							// object: the word Cocon, the simple class name and the hash code,
							// separated by #. The dragged object itself, or the list of them, is
							// parked on the main controller and cleared when the drag ends.
							final TreeTableRow<Object> row = new TreeTableRow<>();
							final ObservableList<Integer> selectedIndices = treeTableView.getSelectionModel().getSelectedIndices();
							row.setOnDragDetected(new EventHandler<MouseEvent>() {
								public void handle(MouseEvent event) {
									// Empty rows never start a drag, and nothing happens while the
									// selection is empty.
									if (!row.isEmpty()) {
										if(debug)System.out.println("Debug debut row.setOnDragDetected");
										if(selectedIndices != null){
											// With one row selected, the row under the mouse is
											// dragged and the main controller receives the bare
											// object rather than a list.
											if(selectedIndices.size() == 1){
												Object draggedObject = row.getTreeItem().getValue();
												if (draggedObject != null) {
													// The drag view is a snapshot of the row under the
													// mouse.
													final Dragboard db = row.startDragAndDrop(TransferMode.MOVE);
													db.setDragView(row.snapshot(null, null));
													final ClipboardContent cc = new ClipboardContent();
													StringBuilder stringBuilder = new StringBuilder();
													stringBuilder
													.append("Cocon#")
													.append(draggedObject.getClass().getSimpleName());
													stringBuilder.append("#").append(draggedObject.hashCode());
													cc.putString(stringBuilder.toString());
													db.setContent(cc);
													CoconBimMainController.singleton().setCurrentDraggedObject(draggedObject);
													event.consume();
												}
											}else if(selectedIndices.size() > 1){
												// With several rows selected, every selected index
												// is turned into a tag line and a list entry. For
												// example, two selected materials give two
												// newline-terminated tags and a list of two values.
												List<Object> draggedObjectList = new ArrayList<>();
												String clipBoardTags = "";
												final ClipboardContent cc = new ClipboardContent();
												Dragboard db = row.startDragAndDrop(TransferMode.MOVE);
												db.setDragView(row.snapshot(null, null));
												// selectedIndices are row indices of the displayed
												// tree and are resolved with getTreeItem. An index
												// with no item, or an item with a null value, is
												// skipped in both the text and the list.
												for(Integer i : selectedIndices){
													if(treeTableView.getTreeItem(i) != null){
														Object draggedObject = treeTableView.getTreeItem(i).getValue();
														if (draggedObject != null) {
															StringBuilder stringBuilder = new StringBuilder();
															stringBuilder
															.append("Cocon#")
															.append(draggedObject.getClass().getSimpleName());
															stringBuilder.append("#").append(draggedObject.hashCode()).append("\n");
															String clipBoardTag = stringBuilder.toString();
															clipBoardTags = clipBoardTags + clipBoardTag;
															draggedObjectList.add(draggedObject);
														}
													}
												}
												cc.putString(clipBoardTags);
												db.setContent(cc);
												CoconBimMainController.singleton().setCurrentDraggedObject(draggedObjectList);
												
												event.consume();
											}
										}
									}
								}
							});
							// Runs whether or not the drop succeeded, so no stale dragged object
							// is left on the main controller.
							row.setOnDragDone(new EventHandler<DragEvent>() {
								public void handle(DragEvent event) {
									CoconBimMainController.singleton().setCurrentDraggedObject(null);
								}
							});
							return row;
						}
					});

			// Every main-column cell receives this controller so it can call back into it.
			mainColumn.setCellFactory(new Callback<TreeTableColumn<Object, ILiIdentifiedObject>, TreeTableCell<Object, ILiIdentifiedObject>>() {
				@Override public TreeTableCell<Object, ILiIdentifiedObject> call(TreeTableColumn<Object, ILiIdentifiedObject> param) {
					return new MaterialChooserMainCell(MathieresChooserController.this);
				}
			});

			// Only ILiIdentifiedObject values get a cell value. Anything else, and the null value
			// of the root, yields null and an empty cell.
			mainColumn.setCellValueFactory(new Callback<CellDataFeatures<Object, ILiIdentifiedObject>, ObservableValue<ILiIdentifiedObject>>() {
				@Override public ObservableValue<ILiIdentifiedObject> call(CellDataFeatures<Object, ILiIdentifiedObject> param) {
					if (param.getValue() == null || param.getValue().getValue() == null) {
						return null;
					}
					Object o = param.getValue().getValue();
					if(o instanceof ILiIdentifiedObject){
						return new ReadOnlyObjectWrapper((ILiIdentifiedObject)o);
					}else{
						return null;
					}
				}
			});

			//Surcharge de la column definissant le symbole
			colorPickerColumn.setStyle("-fx-alignment: CENTER;");
			// Symbol column: a non-empty row holding an ILiMaterial gets a fresh MenuButton
			// showing the material's CoSymbol. The button has one submenu per entry of
			// CoSymbol.getAllSymbolsById. Every other row gets no graphic. The button and its
			// menus are rebuilt on each updateItem call.
			colorPickerColumn.setCellFactory(new Callback<TreeTableColumn<Object,String>, TreeTableCell<Object,String>>(){
				@Override
				public TreeTableCell<Object,String> call(TreeTableColumn<Object,String> param) {

					TreeTableCell<Object,String> treeTableCell = new TreeTableCell<Object,String>(){
						@Override
						protected void updateItem(String item, boolean empty) {
							super.updateItem(item, empty);
							if(empty){
								setText(null);
								setGraphic(null);
							}else{
								TreeTableView<Object> treeTableView = param.getTreeTableView();
								@SuppressWarnings("unchecked")
								MaterialChooserTreeItem treeItem = (MaterialChooserTreeItem) treeTableView.getTreeItem(getIndex());
								Object o = treeItem.getValue();
								if(o instanceof ILiMaterial){
									ILiMaterial type = (ILiMaterial) o;
									MenuButton symbolMenuButton = new MenuButton();
									symbolMenuButton.setMinWidth(SYMBOL_COL_SIZE);
									symbolMenuButton.setMaxWidth(SYMBOL_COL_SIZE);
									symbolMenuButton.setMinHeight(SYMBOL_HEIGHT_SIZE);
									symbolMenuButton.setMaxHeight(SYMBOL_HEIGHT_SIZE);

									symbolMenuButton.getItems().clear();
									if(type != null){
										CoSymbol symbol = type.getCoSymbol();
										symbolMenuButton.setUserData(symbol);
										symbolMenuButton.setGraphic(new ImageView(symbol.getImage()));
									}

									// un sous-menu par famille de symboles
									Map<Integer, List<CoSymbol>> coSymbolsByIdMap = CoSymbol.getAllSymbolsById();
									ContextMenu symbolContextMenu = new ContextMenu();
									for(Entry<Integer, List<CoSymbol>> coSymbolsById : coSymbolsByIdMap.entrySet()){
										Integer symbolId = coSymbolsById.getKey();
										List<CoSymbol> coSymbolsList = coSymbolsById.getValue();
										// The submenu caption is the map key times 50, so key 3 is
										// shown as 150. Its icon is the first symbol of that key's
										// list, so the list must not be empty.
										Integer symbolFamily = symbolId*50;
										Menu menu = new Menu(symbolFamily.toString(), new ImageView(coSymbolsList.get(0).getImage()));
										for(CoSymbol symbol : coSymbolsList){
											MenuItem menuItem = new MenuItem(""+symbol.getIndex(),new ImageView(symbol.getImage()));
											// Picking a symbol updates the button at once, writes
											// the symbol to the material with putCoSymbol, and
											// refreshes the table so the other cells redraw with
											// it.
											menuItem.setOnAction(event ->{
												symbolMenuButton.setUserData(symbol);
												symbolMenuButton.setGraphic(new ImageView(symbol.getImage()));
												if(type != null){
													type.putCoSymbol(symbol);
												}
												treeTableView.refresh();
											});
											menu.getItems().add(menuItem);
										}
										symbolContextMenu.getItems().add(menu);
									}
									// The submenus are built in a ContextMenu and then handed over
									// to the MenuButton's own item list.
									symbolMenuButton.getItems().addAll(symbolContextMenu.getItems());
									setGraphic(symbolMenuButton);
								}else{
									setGraphic(null);
								}

							}
						}

					};
					return treeTableCell ;
				}
			});


			// Density, thermal conductivity, heat capacity and txCbBio are shown as text formatted
			// by CoconFxUtils. Density and txCbBio have no decimals, and the two thermal values
			// have three. Rows without an ILiMaterial stay empty.
			averageDensityColumn.setCellValueFactory(new Callback<CellDataFeatures<Object, String>, ObservableValue<String>>() {
				@Override
				public ObservableValue<String> call(CellDataFeatures<Object, String> param) {
					if(debug)System.out.println("Debug averageDensityColumn.setCellValueFactory");
					if (param.getValue() == null || param.getValue().getValue() == null) {
						return null;
					}
					Object o = param.getValue().getValue();
					if(o instanceof ILiMaterial){
						ILiMaterial material = (ILiMaterial) o;
						return new ReadOnlyStringWrapper(CoconFxUtils.formatNumber(CoconFxUtils.numberFormat0Digit,material.getAverageDensity()));
					}else{
						return null;
					}
				}
			});


			//TODO permettre le formattage des nombres dans l'ensemble de l'application
			// en fonction de leur unité si possible c'est à dire masse, longueur, temps, surface, densité etc
			thermalConductivityColumn.setCellValueFactory(new Callback<CellDataFeatures<Object, String>, ObservableValue<String>>() {
				@Override
				public ObservableValue<String> call(CellDataFeatures<Object, String> param) {
					if(debug)System.out.println("thermalConductivityColumn.setCellValueFactory");
					if (param.getValue() == null || param.getValue().getValue() == null) {
						return null;
					}
					Object o = param.getValue().getValue();
					if(o instanceof ILiMaterial){
						ILiMaterial material = (ILiMaterial) o;
						return new ReadOnlyStringWrapper(CoconFxUtils.formatNumber(CoconFxUtils.numberFormat3Digit,material.getThermalConductivity()));
					}else{
						return null;
					}
				}
			});

			heatCapacityColumn.setCellValueFactory(new Callback<CellDataFeatures<Object, String>, ObservableValue<String>>() {
				@Override
				public ObservableValue<String> call(CellDataFeatures<Object, String> param) {
					if(debug)System.out.println("heatCapacityColumn.setCellValueFactory");
					if (param.getValue() == null || param.getValue().getValue() == null) {
						return null;
					}
					Object o = param.getValue().getValue();
					if(o instanceof ILiMaterial){
						ILiMaterial material = (ILiMaterial) o;
						return new ReadOnlyStringWrapper(CoconFxUtils.formatNumber(CoconFxUtils.numberFormat3Digit,material.getSpecificHeatCapacity()));
					}else{
						return null;
					}
				}
			});
			
			
			txCbBioColumn.setCellValueFactory(new Callback<CellDataFeatures<Object, String>, ObservableValue<String>>() {
				@Override
				public ObservableValue<String> call(CellDataFeatures<Object, String> param) {
					if(debug)System.out.println("txCbBioColumn.setCellValueFactory");
					if (param.getValue() == null || param.getValue().getValue() == null) {
						return null;
					}
					Object o = param.getValue().getValue();
					if(o instanceof ILiMaterial){
						ILiMaterial material = (ILiMaterial) o;
						// A null txCbBio gives an empty cell instead of being formatted.
						if(material.getTxCbBio() != null){
						return new ReadOnlyStringWrapper(CoconFxUtils.formatNumber(CoconFxUtils.numberFormat0Digit,material.getTxCbBio()));
						} else {
						return null;	
						}
					}else{
						return null;
					}
				}
			});

			declarantColumn.setCellValueFactory(new Callback<CellDataFeatures<Object, String>, ObservableValue<String>>() {
				@Override
				public ObservableValue<String> call(CellDataFeatures<Object, String> param) {
					if (param.getValue() == null || param.getValue().getValue() == null) {
						return null;
					}
					Object o = param.getValue().getValue();
					if(o instanceof ILiMaterial){
						ILiMaterial material = (ILiMaterial) o;
						return new ReadOnlyStringWrapper(material.getDeclarants());
					}else{
						return null;
					}
				}
			});

			lcaNormeColumn.setCellValueFactory(new Callback<CellDataFeatures<Object, String>, ObservableValue<String>>() {
				@Override
				public ObservableValue<String> call(CellDataFeatures<Object, String> param) {
					if (param.getValue() == null || param.getValue().getValue() == null) {
						return null;
					}
					Object o = param.getValue().getValue();
					if(o instanceof ILiMaterial){
						ILiMaterial material = (ILiMaterial) o;
						// The norme id is turned into an LCA family label through
						// CoUtils.getLcaFamilyFromNumber. A material without an id shows an empty
						// string rather than no value.
						if(material.getNormeId() != null){
							return new ReadOnlyStringWrapper(CoUtils.getLcaFamilyFromNumber(material.getNormeId()).getLabel());
						}else{
							return new ReadOnlyStringWrapper("");
						}
					}else{
						return null;
					}
				}
			});
			// Price cells are TextFieldTreeTableCell editors with a pass-through converter; the
			// text is validated only when the edit is committed.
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

			// Shows the price of any ILiMatEqtSrv through toString of its Float, or nothing when
			// the price is null.
			priceUFColumn.setCellValueFactory(new Callback<CellDataFeatures<Object, String>, ObservableValue<String>>() {
				@Override
				public ObservableValue<String> call(CellDataFeatures<Object, String> param) {
					Object object = param.getValue().getValue();

					if (object instanceof ILiMatEqtSrv && ((ILiMatEqtSrv) object).getPriceUF() != null) {
						return new SimpleStringProperty(((ILiMatEqtSrv) object).getPriceUF().toString());
					} else {
						return null;
					}
				}
			});

			// A committed price edit is kept only when CoUtils.isFloat accepts the text. The
			// material gets the new price, and Cocon's store gets it with the date already stored
			// for that id, or with the current time when nothing is stored yet. The tab and every
			// registered dialog controller are then refreshed.
			priceUFColumn.setOnEditCommit(new EventHandler<CellEditEvent<Object, String>>() {
				@Override
				public void handle(CellEditEvent<Object, String> t) {
					if(CoUtils.isFloat(t.getNewValue())) {
						Float price = Float.parseFloat(t.getNewValue());
						// The event's row index is resolved back to the tree item, which must be a
						// MaterialChooserTreeItem holding an ILiMaterial; family rows are ignored.
						Object o = t.getTreeTableView().getTreeItem(t.getTreeTablePosition().getRow());

						if(o instanceof MaterialChooserTreeItem) {
							@SuppressWarnings("unchecked")
							MaterialChooserTreeItem materialTreeItem = (MaterialChooserTreeItem) o;
							if(materialTreeItem != null && materialTreeItem.getValue() != null && materialTreeItem.getValue() instanceof ILiMaterial) {
								ILiMaterial material = (ILiMaterial) materialTreeItem.getValue();

								material.setPriceUF(price);
								CoUniqueId id = material.getUniqueId();
								LocalDateTime date = LocalDateTime.now();
								Pair<Float,LocalDateTime> pricePair = Cocon.singleton().getPriceUF(id);
								// A stored pair keeps its date, so editing only the price never
								// moves the price date.
								if(pricePair != null) {
									date = pricePair.getValue();

								}
								Cocon.singleton().putPriceUF(id, price, date);

								// refreshTab reloads the price tab fields from the selected row.
								refreshTab();
								for (IDisplayableDialogController dialogController : CoconBimMainController.singleton().displayableDialogControllersProperty()) {
									dialogController.refresh();
								}
							}
						}
					}
					// Refreshed in every case, including rejected text, so the cell shows the
					// value read back from the model instead of what was typed.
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

			// The displayed date comes from the material's price date, formatted with
			// dateFormatter. A null date or a non-material row gives an empty cell.
			priceDateColumn.setCellValueFactory(new Callback<CellDataFeatures<Object, String>, ObservableValue<String>>() {
				@Override
				public ObservableValue<String> call(CellDataFeatures<Object, String> param) {

					if (param.getValue() == null || param.getValue().getValue() == null) {
						return null;
					} else { 

						Object o = param.getValue().getValue();
						if(o instanceof ILiMaterial){
							ILiMaterial material = (ILiMaterial) o;
							if(material.getPriceDate() != null) {

								String date = material.getPriceDate().format(dateFormatter);
								return new SimpleStringProperty(date);

							}
						}
						return null;
					}
				}
			});



			// A committed date edit reaches the material and Cocon's store only when it parses,
			// and only for a row holding an ILiMaterial.
			priceDateColumn.setOnEditCommit(new EventHandler<CellEditEvent<Object, String>>() {
				@Override
				public void handle(CellEditEvent<Object, String> t) {
					String chaine = t.getNewValue();
					Object o = t.getTreeTableView().getTreeItem(t.getTreeTablePosition().getRow());

					if(o instanceof MaterialChooserTreeItem) {
						@SuppressWarnings("unchecked")
						MaterialChooserTreeItem materialTreeItem = (MaterialChooserTreeItem) o;
						if(materialTreeItem != null && materialTreeItem.getValue() != null && materialTreeItem.getValue() instanceof ILiMaterial) {

							ILiMaterial material = (ILiMaterial) materialTreeItem.getValue();
							// Short input is expanded before parsing. Two characters ab become
							// 20ab/01/01, four characters get /01/01 appended, seven characters
							// get /01 appended, and any other length is used as is. Slashes then
							// become dashes and a midnight time is appended to fit the yyyy-MM-dd
							// HH:mm:ss pattern.
							if(chaine.length() == 2) {
								chaine = "20".concat(chaine.concat("/01/01"));
							} else if(chaine.length() == 4) {
								chaine = chaine.concat("/01/01");
							} else if(chaine.length() == 7) {
								chaine = chaine.concat("/01");
							}
							String formattedDate = chaine.replace("/", "-").concat(" 00:00:00");
							DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
							// A null from CoUtils.parseLocalDateTime means the text is not a valid
							// date. The handler then returns before touching the material or the
							// store, and without refreshing the table.
							if(CoUtils.parseLocalDateTime(formattedDate, formatter) != null) {
								material.setPriceDate(LocalDateTime.parse(formattedDate, formatter));

							} else {
								return;
							}
							// The stored price for the id is kept and only its date is replaced.
							// With no stored pair, the price stored is null.
							CoUniqueId id = material.getUniqueId();
							Pair<Float,LocalDateTime> pricePair = Cocon.singleton().getPriceUF(id);
							Float price = null;
							if(pricePair != null) {
								price = pricePair.getKey();
							}
							// The date is parsed a second time from the same text rather than read
							// back from the material.
							Cocon.singleton().putPriceUF(id, price, LocalDateTime.parse(formattedDate, formatter));
							t.getTreeTableView().refresh();
							refreshTab();
						}
					}		 
				}
			});

			priceDateColumn.setEditable(true);




			// Shows the material's getIdFdesInies value unchanged. It is also one of the four
			// fields the text search scans.
			origEnvFdesIdColumn.setCellValueFactory(new Callback<CellDataFeatures<Object, String>, ObservableValue<String>>() {
				@Override
				public ObservableValue<String> call(CellDataFeatures<Object, String> param) {
					if (param.getValue() == null || param.getValue().getValue() == null) {
						return null;
					}
					Object o = param.getValue().getValue();
					if(o instanceof ILiMaterial){
						ILiMaterial material = (ILiMaterial) o;
						return new ReadOnlyStringWrapper(material.getIdFdesInies());

					}else{
						return null;
					}
				}
			});
			countryColumn.setStyle("-fx-alignment: CENTER;");
			// Country column: a material whose country code Icons.getCountryFlag knows shows that
			// flag. Its tooltip comes from the resource key CountryCode followed by the code. A
			// null or unknown code prints a message and leaves an empty pane as the graphic.
			countryColumn.setCellFactory(new Callback<TreeTableColumn<Object,String>, TreeTableCell<Object,String>>(){



				@Override
				public TreeTableCell<Object,String> call(TreeTableColumn<Object,String> param) {

					TreeTableCell<Object,String> treeTableCell = new TreeTableCell<Object,String>(){

						@Override
						protected void updateItem(String item, boolean empty) {
							super.updateItem(item, empty);
							if(empty){
								setText(null);
								setGraphic(null);
							}else{

								// The row's value is found through the table's tree item at this
								// cell's index, not through the cell item.
								TreeTableView<Object> treeTableView = param.getTreeTableView();
								@SuppressWarnings("unchecked")
								MaterialChooserTreeItem treeItem = (MaterialChooserTreeItem) treeTableView.getTreeItem(getIndex());
								if(treeItem != null){
									Object o = treeItem.getValue();
									if(o instanceof ILiMaterial){
										ILiMaterial material = (ILiMaterial) o;
										refreshGraphic(material);
									}else{
										setGraphic(null);
									}
								}else{
									setGraphic(null);
								}
							}
						}

						private void refreshGraphic(ILiMaterial material) {
							ImageView imageView = null;
							Tooltip tooltip = null;
							String countryCode = material.getCountryCode();

							if(countryCode != null){
								Image countryFlag =  Icons.getCountryFlag(countryCode);
								if(countryFlag != null){
									imageView = new ImageView(countryFlag);
									tooltip = new Tooltip(CoconResources.getString("CountryCode."+countryCode));
								}else{
									//TODO mettre dans un log d'erreur
									System.out.println("Code pays manquant ou erroné pour :"+material.getLabel());
								}
							}else{
								//TODO mettre dans un log d'erreur
								System.out.println("Code pays manquant ou erroné pour :"+material.getLabel());
							}
							// The BorderPane is set even when imageView is null, so the cell
							// replaces any earlier graphic with an empty pane.
							BorderPane pane = new BorderPane();
							pane.setCenter(imageView);
							setGraphic(pane);
							if(imageView!= null && tooltip != null){
								Tooltip.install(imageView,tooltip);
							}
						}
					};

					return treeTableCell ;
				}		
			});


			// The preferred-indicator column shows a combo box in its header instead of a title.
			// Its cells are produced by MaterialChooserPrefIndicCell from prefIndicList and
			// prefIndicCode.
			prefIndicColumn.setMinWidth(55);
			prefIndicColumn.setPrefWidth(100);
			prefIndicColumn.setEditable(false);

			// Not sortable
			prefIndicColumn.setSortable(false);
			// Offers the indicators from LcaCoconIndicator.getRs2eAllIndicsAndCbBio. The tooltip
			// shows the full label with unit of the current preferred indicator.
			ComboBox<LcaCoconIndicator> prefIndicComboBox = new ComboBox<>();
			prefIndicComboBox.setTooltip(new Tooltip(
					CoconBimMainController.singleton().getPrefIndicator().get().getFullLabelWithUnit()));
			ObservableList<LcaCoconIndicator> indicatorsList =
					FXCollections.observableArrayList(
							LcaCoconIndicator.getRs2eAllIndicsAndCbBio()
							);

			prefIndicComboBox.setItems(indicatorsList);
			// Keeps the combo box in step when the preferred indicator is changed elsewhere.
			// Selecting the item changes the combo box value, which fires its onAction as a user
			// choice would, so prefIndicList, prefIndicCode and the table are updated too.
			CoconBimMainController.singleton().getPrefIndicator().addListener(new ChangeListener<Object>() {
				@Override
				public void changed(ObservableValue observable, Object oldValue,
						Object newValue) {
					prefIndicComboBox.getSelectionModel()
					.select(CoconBimMainController.singleton().getPrefIndicator().get());
				}
			});

			prefIndicComboBox.getSelectionModel()
			.select(CoconBimMainController.singleton().getPrefIndicator().get());
			// Items are shown by short label and unit separated by a space. fromString returns
			// null because the box is never edited as text.
			prefIndicComboBox.setConverter(new StringConverter<LcaCoconIndicator>(){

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
					return null;
				}
			});

			// The preferred indicator is pushed to the main controller first, then the local list
			// and code are replaced, and refresh comes last. TreeTableView.refresh recreates the
			// cells, and only new cells pick up the replaced list and code through the factory
			// below, so this order must be kept.
			prefIndicComboBox.setOnAction((event) -> {
				CoconBimMainController.singleton().setPrefIndicator(prefIndicComboBox.getSelectionModel().getSelectedItem());
				prefIndicComboBox.setTooltip(new Tooltip(
						CoconBimMainController.singleton().getPrefIndicator().get().getFullLabelWithUnit()));
				prefIndicList = LcaCoconIndicator.getSingleIndicAsList(prefIndicComboBox.getSelectionModel().getSelectedItem());
				prefIndicCode = prefIndicComboBox.getSelectionModel().getSelectedItem().getIndicatorCode();
				treeTableView.refresh();
			});
			
			prefIndicColumn.setGraphic(prefIndicComboBox);


			// The list and code are captured when each cell is created, not when it is updated.
			prefIndicColumn.setCellFactory(new Callback<TreeTableColumn<Object,String>, TreeTableCell<Object,String>>() {
				@Override public TreeTableCell<Object,String> call(TreeTableColumn<Object,String> param) {
					return new MaterialChooserPrefIndicCell(prefIndicList, prefIndicCode);
				}
			});




			phasesColumn.setStyle("-fx-alignment: CENTER;");
			// Phases column: each material row gets the Canvas that
			// PhasesCanvas.computePhasesCanvas builds from its native map. The canvas user data
			// holds the tooltip text.
			phasesColumn.setCellFactory(new Callback<TreeTableColumn<Object,String>, TreeTableCell<Object,String>>(){
				@Override
				public TreeTableCell<Object,String> call(TreeTableColumn<Object,String> param) {
					TreeTableCell<Object,String> treeTableCell = new TreeTableCell<Object,String>(){
						@Override
						protected void updateItem(String item, boolean empty) {
							super.updateItem(item, empty);
							if(empty){
								setText(null);
								setGraphic(null);
							}else{
								TreeTableView<Object> treeTableView = param.getTreeTableView();
								@SuppressWarnings("unchecked")
								MaterialChooserTreeItem treeItem = (MaterialChooserTreeItem) treeTableView.getTreeItem(getIndex());
								if(treeItem != null){
									Object o = treeItem.getValue();
									if(o instanceof ILiMaterial){
										ILiMaterial material = (ILiMaterial) o;
										refreshGraphic(material);
									}else{
										setGraphic(null);
									}
								}else{
									setGraphic(null);
								}
							}
						}

						private void refreshGraphic(ILiMaterial material) {


							// A null canvas still yields an empty pane, so any older graphic in
							// the reused cell is cleared.
							Canvas canvas = PhasesCanvas.computePhasesCanvas(material.getNativeMap());

							if(canvas != null){
								Tooltip tooltip  = new Tooltip((String) canvas.getUserData());
								Tooltip.install(canvas,tooltip);
							}

							BorderPane pane = new BorderPane();
							pane.setCenter(canvas);
							setGraphic(pane);}
					};
					return treeTableCell ;
				}		
			});



			// Each range filter's min and max fields are enabled only while its checkbox is
			// ticked. The checkbox alone does not filter: the predicate binding also needs one of
			// the two fields to be non-empty.
			densityCB.selectedProperty().addListener((ChangeListener<Boolean>) (observable, oldValue, newValue) -> {
				densityMinTF.setDisable(! newValue);
				densityMaxTF.setDisable(! newValue);
			});

			// Accepts an edit only when the whole resulting text is a decimal with no sign or
			// exponent. For example, 12, 12., 12.5 and .5 pass, while -1, 1e3 or a second dot are
			// refused and the field keeps its previous text. Deletions are always accepted so the
			// field can be emptied. The same formatter is repeated for each min and max field
			// below.
			densityMinTF.setTextFormatter(new TextFormatter<>(change -> {
				if(change.isDeleted()){
					return change;
				}
				String txt = change.getControlNewText();
				if (txt.matches("^([0-9]+([.][0-9]*)?|[.][0-9]+)$")) {
					try {
						double n = Double.parseDouble(txt);
						if (0 <= n && n<=Double.POSITIVE_INFINITY) {
							return change;
						}
					} catch (NumberFormatException e) {
					}
				}
				return null;
			}));
			densityMaxTF.setTextFormatter(new TextFormatter<>(change -> {
				if(change.isDeleted()){
					return change;
				}
				String txt = change.getControlNewText();
				if (txt.matches("^([0-9]+([.][0-9]*)?|[.][0-9]+)$")) {
					try {
						double n = Double.parseDouble(txt);
						if (0 <= n && n<=Double.POSITIVE_INFINITY) {
							return change;
						}
					} catch (NumberFormatException e) {
					}
				}
				return null;
			}));

			thermalCondCB.selectedProperty().addListener((ChangeListener<Boolean>) (observable, oldValue, newValue) -> {
				thermalCondMinTF.setDisable(! newValue);
				thermalCondMaxTF.setDisable(! newValue);
			});

			thermalCondMinTF.setTextFormatter(new TextFormatter<>(change -> {
				if(change.isDeleted()){
					return change;
				}
				String txt = change.getControlNewText();
				if (txt.matches("^([0-9]+([.][0-9]*)?|[.][0-9]+)$")) {
					try {
						double n = Double.parseDouble(txt);
						if (0 <= n && n<=Double.POSITIVE_INFINITY) {
							return change;
						}
					} catch (NumberFormatException e) {
					}
				}
				return null;
			}));
			thermalCondMaxTF.setTextFormatter(new TextFormatter<>(change -> {
				if(change.isDeleted()){
					return change;
				}
				String txt = change.getControlNewText();
				if (txt.matches("^([0-9]+([.][0-9]*)?|[.][0-9]+)$")) {
					try {
						double n = Double.parseDouble(txt);
						if (0 <= n && n<=Double.POSITIVE_INFINITY) {
							return change;
						}
					} catch (NumberFormatException e) {
					}
				}
				return null;
			}));


			heatCapacityCB.selectedProperty().addListener((ChangeListener<Boolean>) (observable, oldValue, newValue) -> {
				heatCapacityMinTF.setDisable(! newValue);
				heatCapacityMaxTF.setDisable(! newValue);
			});

			heatCapacityMinTF.setTextFormatter(new TextFormatter<>(change -> {
				if(change.isDeleted()){
					return change;
				}
				String txt = change.getControlNewText();
				if (txt.matches("^([0-9]+([.][0-9]*)?|[.][0-9]+)$")) {
					try {
						double n = Double.parseDouble(txt);
						if (0 <= n && n<=Double.POSITIVE_INFINITY) {
							return change;
						}
					} catch (NumberFormatException e) {
					}
				}
				return null;
			}));
			heatCapacityMaxTF.setTextFormatter(new TextFormatter<>(change -> {
				if(change.isDeleted()){
					return change;
				}
				String txt = change.getControlNewText();
				if (txt.matches("^([0-9]+([.][0-9]*)?|[.][0-9]+)$")) {
					try {
						double n = Double.parseDouble(txt);
						if (0 <= n && n<=Double.POSITIVE_INFINITY) {
							return change;
						}
					} catch (NumberFormatException e) {
					}
				}
				return null;
			}));

			txCbBioCB.selectedProperty().addListener((ChangeListener<Boolean>) (observable, oldValue, newValue) -> {
				txCbBioMinTF.setDisable(! newValue);
				txCbBioMaxTF.setDisable(! newValue);
			});

			// The txCbBio bounds also limit the value to 0..100. With 15 in the field, typing
			// another 0 is refused because 150 is over 100.
			txCbBioMinTF.setTextFormatter(new TextFormatter<>(change -> {
				if(change.isDeleted()){
					return change;
				}
				String txt = change.getControlNewText();
				if (txt.matches("^([0-9]+([.][0-9]*)?|[.][0-9]+)$")) {
					try {
						double n = Double.parseDouble(txt);
						if (0 <= n && n<=100) {
							return change;
						}
					} catch (NumberFormatException e) {
					}
				}
				return null;
			}));
			txCbBioMaxTF.setTextFormatter(new TextFormatter<>(change -> {
				if(change.isDeleted()){
					return change;
				}
				String txt = change.getControlNewText();
				if (txt.matches("^([0-9]+([.][0-9]*)?|[.][0-9]+)$")) {
					try {
						double n = Double.parseDouble(txt);
						if (0 <= n && n<=100) {
							return change;
						}
					} catch (NumberFormatException e) {
					}
				}
				return null;
			}));


			// Same decimal-only rule as the range fields. The value is applied only when Enter is
			// released, through applyPriceUF.
			priceUFTF.setTextFormatter(new TextFormatter<>(change -> {
				if(change.isDeleted()){
					return change;
				}
				String txt = change.getControlNewText();
				if (txt.matches("^([0-9]+([.][0-9]*)?|[.][0-9]+)$")) {
					try {
						double n = Double.parseDouble(txt);
						if (0 <= n && n<=Double.POSITIVE_INFINITY) {
							return change;
						}
					} catch (NumberFormatException e) {
					}
				}
				return null;
			}));

			// Releasing Enter commits the field text as the price of selectedObject; typing alone
			// changes nothing in the model.
			priceUFTF.setOnKeyReleased(new EventHandler<KeyEvent>(){

				@Override
				public void handle(KeyEvent evt) {
					if (KeyCode.ENTER == evt.getCode())
					{
						applyPriceUF(priceUFTF.getText());
					}
				}});

			// Releasing Enter hands the date text to applyPriceDate, which expands short forms and
			// ignores text it cannot parse.
			priceDateTF.setOnKeyReleased(new EventHandler<KeyEvent>(){

				@Override
				public void handle(KeyEvent evt) {
					if (KeyCode.ENTER == evt.getCode())
					{
						applyPriceDate(priceDateTF.getText());
					}
				}});


			// Sorting is turned off on every column, so rows keep the order in which the tree
			// items supply them.
			for (TreeTableColumn<Object,?> column : treeTableView.getColumns()) {
				column.setSortable(false);
			}

			// Starts in hierarchical form, with one child per root material family. This is the
			// same content that the hierarchical branch of the toggle below rebuilds.
			rootNode = new MaterialChooserTreeItem(null);

			//TODO remplacer root : requestRef et domaine : organizationRef etc...
			for (ILiMaterialFamily rootFamily : Cocon.singleton().getMaterialFamilyRootList()) {
				rootNode.getInternalChildren().add(new MaterialChooserTreeItem(rootFamily));
			}
			// Switches between the family hierarchy and a flat list of every material from
			// Cocon.getAllMaterials. Both branches replace all children, so expansion is lost.
			hierarchicalDisplayCB.selectedProperty().addListener((ChangeListener<Boolean>) (observable, oldValue, newValue) -> {

				if (newValue) {
					rootNode.getInternalChildren().clear();
					for (ILiMaterialFamily rootFamily : Cocon.singleton().getMaterialFamilyRootList()) {
						rootNode.getInternalChildren().add(new MaterialChooserTreeItem(rootFamily));
					}
				} else {
					rootNode.getInternalChildren().clear();
					for (ILiMaterial material : Cocon.singleton().getAllMaterials()) {
						rootNode.getInternalChildren().add(new MaterialChooserTreeItem(material));
					}
				}
				// Expansion is restored from the main controller's set only in hierarchical mode;
				// the flat list holds no families to expand.
				if (newValue != null && newValue) {
					
					reExpandTree();
				}
			});

			// The binding lists every control it depends on, so any text or checkbox change
			// rebuilds the predicate. A control read inside the lambda but missing from that list
			// would not trigger a rebuild.
			rootNode.predicateProperty().bind(Bindings.createObjectBinding(() -> {

				// The text filter starts at three non-blank characters: ab does not filter, abc
				// does.
				boolean filterOnText = searchBoxTextField.getText() != null
						&& searchBoxTextField.getText().trim().length() >= 3;
				// The format filter is active as soon as any of the six format checkboxes is
				// cleared.
				boolean filterOnCheckbox = ! (fdesCheckBox.isSelected() &&
										depIndCheckBox.isSelected() && 
										depColCheckBox.isSelected() &&
										decdsCheckBox.isSelected() && 
										epdCheckBox.isSelected() && 
										othersCheckBox.isSelected());
				boolean filterOnRs2e = rs2eCheckBox.isSelected();
				
				// A range filter counts only when its checkbox is ticked and at least one bound is
				// typed; a ticked box with both fields empty filters nothing.
				boolean filterDensity = (densityCB.isSelected() && (!densityMinTF.getText().isEmpty() || !densityMaxTF.getText().isEmpty()));
				boolean filterThermalCond = (thermalCondCB.isSelected() && (!thermalCondMinTF.getText().isEmpty() || !thermalCondMaxTF.getText().isEmpty()));
				boolean filterHeatCapacity = (heatCapacityCB.isSelected() && (!heatCapacityMinTF.getText().isEmpty() || !heatCapacityMaxTF.getText().isEmpty()));
				boolean filterTxCbBio = (txCbBioCB.isSelected() && (!txCbBioMinTF.getText().isEmpty() || !txCbBioMaxTF.getText().isEmpty()));
				
				boolean filterActivated = filterOnText 
						|| filterOnCheckbox 
						|| filterOnRs2e
						|| filterDensity
						|| filterThermalCond
						|| filterHeatCapacity
						|| filterTxCbBio
						;

				// si le filtre n'est pas activé, aucun prédicat : tout afficher

				if (!filterActivated) {
					return null;
				}
				// préparer la chaine a partir de là où sont séparés les mots ?



				String s1 = CoUtils.getUnaccentedLowerCaseString(searchBoxTextField.getText().trim());

				// Whole-sentence mode keeps the unaccented lower-case text as a single term.
				// Otherwise the text is split on runs of whitespace, so "brique  pleine" gives the
				// two terms brique and pleine.
				final String[] fArray = searchCheckBoxWholeSentence.isSelected() ? new String[] { s1 } : s1.split("\\s+");

				// A material passes only when every active filter passes; inactive filters count
				// as passed. Values that are not ILiMaterial, such as families, are rejected by
				// this test.
				return TreeItemPredicate.create(object -> {
					if(object instanceof ILiMaterial){
						ILiMaterial material = (ILiMaterial) object;
						if(material != null){

							// Each check runs only when its filter is active. The short-circuit
							// keeps isRs2eCheckOK and the range checks from rejecting materials
							// while their filter is off.
							boolean checkBoxOk = !filterOnCheckbox || isFilterEnvFormatOK(material);
							boolean textOk = !filterOnText || isFilterTextOK(material, fArray);
							boolean filterOnRs2eOK = !filterOnRs2e || isRs2eCheckOK(material);
							
							boolean densityOk = !filterDensity || isDensityOk(material);
							boolean thermalCondOk = !filterThermalCond || isThermalCondOk(material);
							boolean heatCapacityOk = !filterHeatCapacity || isHeatCapacityOk(material);
							boolean txCbBioOk = !filterTxCbBio || isTxCbBioOk(material);

							if(checkBoxOk && textOk && filterOnRs2eOK && densityOk && thermalCondOk && heatCapacityOk && txCbBioOk){
								return true;
							}
						}
					}
					return false;
				});
			}, searchBoxTextField.textProperty(),
					searchCheckBoxWholeSentence.selectedProperty(), searchCheckBoxAllTheWords.selectedProperty(),
					fdesCheckBox.selectedProperty(),
					depIndCheckBox.selectedProperty(),
					depColCheckBox.selectedProperty(),
					decdsCheckBox.selectedProperty(),
					epdCheckBox.selectedProperty(),
					othersCheckBox.selectedProperty(),
					rs2eCheckBox.selectedProperty(),
					
					densityMinTF.textProperty() ,
					densityMaxTF.textProperty() ,
					densityCB.selectedProperty(),
					thermalCondMinTF.textProperty() ,
					thermalCondMaxTF.textProperty() ,
					thermalCondCB.selectedProperty(),
					heatCapacityMinTF.textProperty() ,
					heatCapacityMaxTF.textProperty() ,
					heatCapacityCB.selectedProperty(),
					txCbBioMinTF.textProperty() ,
					txCbBioMaxTF.textProperty() ,
					txCbBioCB.selectedProperty()
					));

			// Attached after the predicate is bound, so the tree is shown filtered from the start.
			treeTableView.setRoot(rootNode);
			
			// Reapplies the expansion remembered by the main controller when the dialog opens in
			// hierarchical mode.
			if (hierarchicalDisplayCB.isSelected()) {
				reExpandTree();
			}
		} catch (Exception e) {
			// Setup failures are reported on standard output with the exception's text.
			System.out.println("EXCEPTION: MathieresChooserController - initialize"+e);
			e.getStackTrace();
		}


	}


	/**
	 * apply price to material
	 * 
	 * @param newValue
	 */
	private void applyPriceUF(String newValue) {
		// Applies the price typed in the price tab to selectedObject when it is a LiMaterial;
		// empty text and a lone sign are ignored. The price date stays the one stored for that id,
		// or becomes now when nothing is stored.
		if (selectedObject != null && selectedObject instanceof LiMaterial && newValue.length() != 0 && !newValue.equals("-") && !newValue.equals("+")) {
			LiMaterial material = (LiMaterial) selectedObject;
			CoUniqueId id = material.getUniqueId();
			Pair<Float, LocalDateTime> pricePair = Cocon.singleton().getPriceUF(id);
			LocalDateTime date = LocalDateTime.now();
			if(pricePair != null) {
				date = pricePair.getValue();
			}
			// Formatting and reparsing with a pattern that stops at seconds drops the fraction, so
			// a time ending in 30.123 seconds is kept as 30 seconds.
			DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
			String formattedDate = date.format(formatter);
			date = LocalDateTime.parse(formattedDate, formatter);

			// The material and Cocon's price store both get the parsed field text and the same
			// date. Every registered dialog controller is then refreshed.
			material.setPriceUF(Float.parseFloat(priceUFTF.getText()));
			material.setPriceDate(date);
			Cocon.singleton().putPriceUF(id, Float.parseFloat(priceUFTF.getText()), date);


			for (IDisplayableDialogController dialogController : CoconBimMainController.singleton().displayableDialogControllersProperty()) {
				dialogController.refresh();
			}
		}

	}

	/**
	 * Applies the date typed in the price tab to selectedObject when it is a LiMaterial, using the
	 * same short-form expansion as the price date column.
	 */
	private void applyPriceDate(String newValue) {
		if (selectedObject != null && selectedObject instanceof LiMaterial) {
			LiMaterial item = (LiMaterial) selectedObject;

			String chaine = newValue;
			CoUniqueId id = item.getUniqueId();
			Pair<Float, LocalDateTime> pricePair = Cocon.singleton().getPriceUF(id);
			// Two characters ab become 20ab/01/01, four characters get /01/01, and seven get /01.
			// A full ten-character year/month/day entry passes unchanged.
			if(chaine.length() == 2) {
				chaine = "20".concat(chaine.concat("/01/01"));
			} else if(chaine.length() == 4) {
				chaine = chaine.concat("/01/01");
			} else if(chaine.length() == 7) {
				chaine = chaine.concat("/01");
			}
			String formattedDate = chaine.replace("/", "-").concat(" 00:00:00");
			DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
			// A complete value is exactly 19 characters long, for example "2023-05-01 00:00:00".
			// Any other length, or a date that does not parse, leaves the price date unchanged.
			if(formattedDate.length() != 19 || CoUtils.parseLocalDateTime(formattedDate, formatter) == null) {
				return;
			}

			LocalDateTime date = LocalDateTime.parse(formattedDate, formatter);
			item.setPriceDate(date);
			// Keeps the stored price when there is one and otherwise stores a null price, always
			// together with the new date.
			if(pricePair == null || pricePair.getKey() == null) {
				Cocon.singleton().putPriceUF(id, null, date);
			} else {
				Cocon.singleton().putPriceUF(id, pricePair.getKey(), date);

			}
			// Reloads the price fields from the selected item. Unlike applyPriceUF, this path does
			// not refresh the registered dialog controllers.
			refreshTab();
		}

	}

	/**
	 * Expands every family whose IniesCode is in the main controller's expanded set, starting from
	 * the root's family children; other rows are skipped. Nothing is collapsed, so items already
	 * expanded stay open.
	 */
	private void reExpandTree() {
		// ré-expansion de l'arborescence
		Set<String> expandedObjects = CoconBimMainController.getExpandedMaterialSet();
		List<TreeItem<Object>> children = rootNode.getChildren();
		expandChildren(
				children.stream().filter(sc -> sc.getValue() instanceof ILiMaterialFamily).collect(Collectors.toList()),
				expandedObjects);
	}

	private void expandChildren(List<TreeItem<Object>> children, Set<String> expandedObjects) {

		for (TreeItem<Object> child : children) {
			if (child.getValue() instanceof ILiMaterialFamily) {
				ILiMaterialFamily family = (ILiMaterialFamily)child.getValue();
				// Matching is by IniesCode string, so two families sharing a code expand together.
				// The recursion visits every family descendant, whether or not its parent was
				// expanded.
				if (expandedObjects.contains(family.getIniesCode())) {
					child.setExpanded(true);

				}
				expandChildren(
						child.getChildren().stream()
						.filter(sc -> sc.getValue() instanceof ILiMaterialFamily)
						.collect(Collectors.toList()),
						expandedObjects);
			}
		}
	}



	/**
	 * FILTER functions
	 */

	/**
	 * 
	 * @param material
	 * @return boolean
	 */
	private boolean isRs2eCheckOK(ILiMaterial material){
		// voir si c'est utile avec un rs2eValue dans l'objet material ?
		if(rs2eCheckBox.isSelected() && material.rs2eComplianceLevel() >= 5){
			// Passes only when the rs2e checkbox is ticked and the material's rs2eComplianceLevel
			// is at least 5. With the box cleared every material fails, so the predicate calls
			// this only while the rs2e filter is active.
			return true;
		}
		return false;
	}

	/**
	 *  vérification du format
	 * @param material
	 * @return
	 */
	private boolean isFilterEnvFormatOK(ILiMaterial material){
		// Maps the material's declaration format, and for DEP and PEP its scope, to one of the six
		// format checkboxes. The material passes when that checkbox is ticked.
		E_EnvDeclFormat envFormat = material.getEnvDeclFormat();
		
		E_EnvDeclScope envScope = material.getEnvDeclScope();
		if(envFormat != null){
			
			//vérification des états des checkboxes en fonction du type enregistré
			switch (envFormat) {
			// DEP and PEP share one rule. An INDIVIDUAL scope needs depIndCheckBox, a COLLECTIVE
			// scope needs depColCheckBox, and a missing scope passes if either box is ticked. Any
			// other scope value falls through to false.
			case DEP:
				if (envScope != null) {
					
					if (depIndCheckBox.isSelected() && envScope.equals(E_EnvDeclScope.INDIVIDUAL)) {
						
						return true;
					}
					if(depColCheckBox.isSelected() && envScope.equals(E_EnvDeclScope.COLLECTIVE)){
						
						return true;
					}
				} else if (depIndCheckBox.isSelected() || depColCheckBox.isSelected()) {
					return true;
				}
				break;
			case PEP:
				if (envScope != null) {
					
					if (depIndCheckBox.isSelected() && envScope.equals(E_EnvDeclScope.INDIVIDUAL)) {
						
						return true;
					}
					if(depColCheckBox.isSelected() && envScope.equals(E_EnvDeclScope.COLLECTIVE)){
						
						return true;
					}
				} else if (depIndCheckBox.isSelected() || depColCheckBox.isSelected()) {
					return true;
				}
				break;
			//Peut etre cela vaut le coup de séparer les sources, DEC,DES et DED
			//TODO remonter dans une sélection FDEI
			case DED:
				// DED, DEC and DES are all driven by decdsCheckBox.
				if(decdsCheckBox.isSelected()){
					return true;
				}
				break;
			case DEC:
				if(decdsCheckBox.isSelected()){
					return true;
				}
				break;
			case DES:
				if(decdsCheckBox.isSelected()){
					return true;
				}
				break;
			case EPD:
				if(epdCheckBox.isSelected()){
					return true;
				}
				break;
			case FDES:
				if(fdesCheckBox.isSelected()){
					return true;
				}
				break;
			// Every format without its own case counts as others.
			default:
				if(othersCheckBox.isSelected()){
					return true;
				}
				break;
			}

		} else {
			//TODO gérer le check des donnees non renseignées
			if(othersCheckBox.isSelected()){
				// A material with no declaration format is treated as others too.
				return true;
			}
		}
		return false;

	}

	/**
	 * 
	 * @param material
	 * @param filterUnaccentedArray
	 * @return
	 */
	private boolean isFilterTextOK(ILiMaterial material, String[] filterUnaccentedArray){
		// Searches four fields: the family label and the material label in their unaccented
		// lower-case form, the declarants made unaccented lower-case here, and the getIdFdesInies
		// value unchanged. The terms arrive from the predicate already unaccented and lower-cased.
		try{
			String lcFamilyLabel = material.getMaterialFamily().getUnaccentedLowerCaseLabel();
			String lcLabel = material.getUnaccentedLowerCaseLabel();
			String declarants = material.getDeclarants() != null ? material.getDeclarants() : "";
			String lcDeclarants = CoUtils.getUnaccentedLowerCaseString(declarants);
			String idFdes = material.getIdFdesInies() != null ? material.getIdFdesInies() : "";
			// for matching, expected to have all words?

			if (searchCheckBoxAllTheWords.isSelected()) {
				// All-words mode: each term must occur in at least one of the four fields, not
				// necessarily the same one. With the terms brique and pleine, a family label
				// holding brique and a material label holding pleine pass.
				for (String f : filterUnaccentedArray) {
					if (!lcFamilyLabel.contains(f)) {
						if (!lcLabel.contains(f)) {
							if (!lcDeclarants.contains(f)) {
								if (!idFdes.contains(f)) {
									return false;
								}
							}
						}
					}
				}
				// here, we check all words are found at least once
				return true;
			} else {



				// for matching, expected to have at least one word
				for (String f : filterUnaccentedArray) {
					// Default mode: the first term found in any field accepts the material. If no
					// term is found, the method falls through to the final false.
					if (lcFamilyLabel.contains(f)) {
						return true;
					}
					if (lcLabel.contains(f)) {
						return true;
					}
					if (lcDeclarants.contains(f)) {
						return true;
					}
					if (idFdes.contains(f)) {
						return true;
					}
				}
			}
		}catch(Exception  e){
			// Any exception while reading the fields is printed and the material is rejected.
			System.out.println("DEBUG EXCEPTION isFilterTextOK"+e);
			e.printStackTrace();
		}

		return false;
	}
	
	/**
	 * Bounds are inclusive, and an empty field means no bound on that side. A material whose
	 * density is null fails whenever the filter is active. With min 10 and max empty, 12.5 passes
	 * and 8 fails.
	 */
	private boolean isDensityOk(ILiMaterial material) {
		boolean isOk = false;
		Float density = material.getAverageDensity();
		if(density != null) {
			if(densityMinTF.getText().isEmpty()) {
				isOk = true;
			} else if(density >= Float.valueOf(densityMinTF.getText())) {
				isOk = true;
			} else {
				return false;
			}
			if(densityMaxTF.getText().isEmpty()) {
				isOk = true;
			} else if(density <= Float.valueOf(densityMaxTF.getText())) {
				isOk = true;
			} else {
				return false;
			}
		}
		return isOk;
	}
	
	/**
	 * Same inclusive min/max rule as isDensityOk, applied to the thermal conductivity.
	 */
	private boolean isThermalCondOk(ILiMaterial material) {
		boolean isOk = false;
		Float thermalCond = material.getThermalConductivity();
		if(thermalCond != null) {
			if(thermalCondMinTF.getText().isEmpty()) {
				isOk = true;
			} else if(thermalCond >= Float.valueOf(thermalCondMinTF.getText())) {
				isOk = true;
			} else {
				return false;
			}
			if(thermalCondMaxTF.getText().isEmpty()) {
				isOk = true;
			} else if(thermalCond <= Float.valueOf(thermalCondMaxTF.getText())) {
				isOk = true;
			} else {
				return false;
			}
		}
		return isOk;
	}
	
	/**
	 * Same inclusive min/max rule, applied to the specific heat capacity.
	 */
	private boolean isHeatCapacityOk(ILiMaterial material) {
		boolean isOk = false;
		Float heatCapacity = material.getSpecificHeatCapacity();
		if(heatCapacity != null) {
			if(heatCapacityMinTF.getText().isEmpty()) {
				isOk = true;
			} else if(heatCapacity >= Float.valueOf(heatCapacityMinTF.getText())) {
				isOk = true;
			} else {
				return false;
			}
			if(heatCapacityMaxTF.getText().isEmpty()) {
				isOk = true;
			} else if(heatCapacity <= Float.valueOf(heatCapacityMaxTF.getText())) {
				isOk = true;
			} else {
				return false;
			}
		}
		return isOk;
	}
	
	/**
	 * Same inclusive min/max rule for txCbBio, whose bound fields their formatters limit to
	 * 0..100.
	 */
	private boolean isTxCbBioOk(ILiMaterial material) {
		boolean isOk = false;
		Float txCbBio = material.getTxCbBio();
		if(txCbBio != null) {
			if(txCbBioMinTF.getText().isEmpty()) {
				isOk = true;
			} else if(txCbBio >= Float.valueOf(txCbBioMinTF.getText())) {
				isOk = true;
			} else {
				return false;
			}
			if(txCbBioMaxTF.getText().isEmpty()) {
				isOk = true;
			} else if(txCbBio <= Float.valueOf(txCbBioMaxTF.getText())) {
				isOk = true;
			} else {
				return false;
			}
		}
		return isOk;
	}

	//END FILTER functions



	private void setDisableNewMaterialsButtons(){
		// disable ou non le bouton newUserMaterialFrom selon que selectedObject soit un LI Materials
		if (!(selectedObject instanceof LiMaterial) && !(selectedObject instanceof UserMaterial)) {
			// Creating a user material from the selection is possible only for a LiMaterial or a
			// UserMaterial, the same two types fx_newUserMaterialFrom_onAction handles.
			newUserMaterialFromButton.setDisable(true);
		} else {
			newUserMaterialFromButton.setDisable(false);
		}


	}


	/**
	 * Mouse click on the tree records the selected value. For a UserMaterial, a single click shows
	 * its details and a double click opens the edition pane; a LiMaterial shows its details on any
	 * click count. The first click of a double click has a count of 1, so the details are shown
	 * before the pane opens.
	 */
	@FXML
	private void fx_treeTableView_onMouseClicked(MouseEvent event) {

		try{
			MaterialChooserTreeItem selectedTreeItem = (MaterialChooserTreeItem) treeTableView.getSelectionModel().getSelectedItem();
			if(selectedTreeItem != null){
				// selectedObject is set before the button state is computed, since
				// setDisableNewMaterialsButtons reads it.
				selectedObject = selectedTreeItem.getValue();
				setDisableNewMaterialsButtons();

				if (selectedObject instanceof UserMaterial) {
					UserMaterial selectedUserMaterial = (UserMaterial) selectedObject;
					if (event.getClickCount() == 1) {
						displaySelectedMaterial(selectedUserMaterial);
					} else if (event.getClickCount() > 1) {
						CoconBimMainController.singleton().showUserMaterialPane(selectedUserMaterial, new IEditionResultListener() {
							@Override
							public void editionEnded(EEditionResult editionResult, Object editedObject) {
								if (EEditionResult.SAVED.equals(editionResult)) {
								}
							}
						});
					}
				} else if (selectedObject instanceof LiMaterial) {
					displaySelectedMaterial((LiMaterial) selectedObject);
				}
			}
			// Enabled once anything has been selected, including a family; the export itself keeps
			// only ILiMaterial values.
			docxExportButton.setDisable(selectedObject == null);
		}catch(Exception e){
			System.out.println("Exception MathieresChooserController fx_treeTableView_onMouseClicked"+e);
			e.printStackTrace();
		}
	}

	/**
	 * Same selection update as a click, without the double-click edit and without touching the
	 * export button. It shares its body with the key-release handler below.
	 */
	@FXML
	void fx_treeTableView_onKeyPressed(KeyEvent event) {

		try{
			MaterialChooserTreeItem selectedTreeItem = (MaterialChooserTreeItem) treeTableView.getSelectionModel().getSelectedItem();
			if(selectedTreeItem != null){
				selectedObject = selectedTreeItem.getValue();
				if (selectedObject instanceof UserMaterial) {							
					displaySelectedMaterial((UserMaterial)selectedObject);
				} else if(selectedObject instanceof LiMaterial){
					displaySelectedMaterial((LiMaterial)selectedObject);
				}
				setDisableNewMaterialsButtons();	
			}
		}catch(Exception e){
			System.out.println("EXCEPTION MathieresChooserController - fx_treeTableView_onMouseClicked:"+e);
			e.printStackTrace();
		}
	}

	/**
	 * Key-release counterpart of the handler above. The detail view follows whatever item is
	 * selected once the key is released, so arrow-key moves show the row they reach.
	 */
	@FXML
	void fx_treeTableView_onKeyRealeased(KeyEvent event) {
		try{
			MaterialChooserTreeItem selectedTreeItem = (MaterialChooserTreeItem) treeTableView.getSelectionModel().getSelectedItem();
			if(selectedTreeItem != null){
				selectedObject = selectedTreeItem.getValue();
				if (selectedObject instanceof UserMaterial) {
					displaySelectedMaterial((UserMaterial)selectedObject);
				}else if(selectedObject instanceof LiMaterial){
					displaySelectedMaterial((LiMaterial)selectedObject);
				}
				setDisableNewMaterialsButtons();
			}
		}catch(Exception e){
			System.out.println("EXCEPTION MathieresChooserController - fx_treeTableView_onMouseClicked:"+e);
			e.printStackTrace();
		}
	}


	/**
	 * PRENDRE EN COMPTE LES PRODUITS GENERIQUES ET si pour un LiMaterialInstance
	 * ou bien un LiMaterialFamilyInstance on voit (condition) depreciated
	 * alors ajouter en sous titre une ligne avec "produit remplacé par" (point le + mec)
	 * @param item
	 */
	private void displaySelectedMaterial(ILiMaterial item){
		// The grid pane, sources and LCA pane are updated first. Every detail field is then
		// cleared before present values are written, so a value missing from this material never
		// shows the previous material's value.
		synchronizeGridPane(item);


		//Détails
		declarantsTF.clear();
		lcaNormeNameTF.clear();
		descriptionTA.clear();
		lengthTF.clear();
		widthTF.clear();
		thicknessTF.clear();
		weightTF.clear();
		bsRatioTF.clear();
		woodRatioTF.clear();
		cbBioTF.clear();
		dvtTF.clear();
		thermalCondTF.clear();
		heatCapacityTF.clear();
		heatCapacityJTF.clear();
		densityTF.clear();
		workpackageCodeTF.clear();
		modifDateTF.clear();
		idTF.clear();
		transportDistA4TF.clear();
		transportDistC2RETF.clear();
		transportDistC2NRJTF.clear();
		transportDistA4ELTF.clear();
		healthDataTA.clear();
		diffusivityTF.clear();
		effusivityJTF.clear();
		effusivityTF.clear();
		priceUFTF.clear();
		priceDateTF.clear();
		ufTFArea.clear();
		qtyTF.clear();


		// Length, width, ratios and life duration are written through Float or plain string
		// concatenation. The physical values go through CoconFxUtils formats with a fixed number
		// of decimals.
		nameTF.setText(item.getLabel());
		if(item.getDeclarants() != null){
			declarantsTF.setText(item.getDeclarants());
		}

		Integer normeId = item.getNormeId();
		if(normeId != null){
			lcaNormeNameTF.setText(CoUtils.getLcaFamilyFromNumber(normeId).getLabel());
		}
		if(item.getDescription() != null ){
			descriptionTA.setText(item.getDescription());
		}

		if(item.getLength() != null ){
			lengthTF.setText(item.getLength().floatValue()+"");
		}
		if(item.getWidth() != null ){
			widthTF.setText(item.getWidth().floatValue()+"");
		}
		if(item.getThickness() != null ){
			// Thickness is multiplied by 1000 and shown with no decimals, so 0.025 appears as 25.
			thicknessTF.setText(CoconFxUtils.formatNumber(CoconFxUtils.numberFormat0Digit,item.getThickness() * 1000f )+"");
		}
		if(item.getWeight() != null ){
			weightTF.setText(CoconFxUtils.formatNumber(CoconFxUtils.numberFormat1Digit,item.getWeight() )+"");
		}
		if(item.getBsRatio() != null ){
			bsRatioTF.setText(item.getBsRatio().floatValue()+"");
		}
		if(item.getWoodRatio() != null ){
			woodRatioTF.setText(item.getWoodRatio().floatValue()+"");
		}
		cbBioTF.setText(item.getCbBio()+"");

		if(item.getTypicalLifeDuration() != null ){
			dvtTF.setText(item.getTypicalLifeDuration()+"");
		}

		if(item.getThermalConductivity() != null ){
			thermalCondTF.setText(CoconFxUtils.formatNumber(CoconFxUtils.numberFormat3Digit,item.getThermalConductivity()));
		}
		if(item.getSpecificHeatCapacity() != null ){
			heatCapacityTF.setText(CoconFxUtils.formatNumber(CoconFxUtils.numberFormat3Digit,item.getSpecificHeatCapacity()));
		}
		if(item.getSpecificHeatCapacity() != null ){
			// The second heat capacity field shows the same value multiplied by 3600 with no
			// decimals, so 0.28 becomes 1008.
			heatCapacityJTF.setText(CoconFxUtils.formatNumber(CoconFxUtils.numberFormat0Digit,item.getSpecificHeatCapacity()*3600));
		}
		if(item.getAverageDensity() != null ){
			densityTF.setText(CoconFxUtils.formatNumber(CoconFxUtils.numberFormat1Digit,item.getAverageDensity()));
		}
		if(item.getDiffusivity() != null ){
			diffusivityTF.setText(CoconFxUtils.formatNumber(CoconFxUtils.numberFormat5Digit,item.getDiffusivity()));
		}
		if(item.getEffusivity() != null ){
			effusivityTF.setText(CoconFxUtils.formatNumber(CoconFxUtils.numberFormat3Digit,item.getEffusivity()));
		}
		if(item.getEffusivityJ() != null ){
			effusivityJTF.setText(CoconFxUtils.formatNumber(CoconFxUtils.numberFormat0Digit,item.getEffusivityJ()));
		}
		if(item.getWorkpackage() != null ){
			workpackageCodeTF.setText(item.getWorkpackage().getLabel());
		}
		if(item.getModificationDate() != null ){
			modifDateTF.setText(item.getModificationDate().format(DateTimeFormatter.ISO_LOCAL_DATE_TIME));
		}
		if(item.getUniqueId() != null ){
			idTF.setText(item.getUniqueId().getIdValue());
		}
		if(item.getA4Dist() != null ){
			transportDistA4TF.setText(CoconFxUtils.formatNumber(CoconFxUtils.numberFormat0Digit, item.getA4Dist()));
		}
		if(item.getC2RecyDist() != null ){
			transportDistC2RETF.setText(CoconFxUtils.formatNumber(CoconFxUtils.numberFormat0Digit, item.getC2RecyDist()));
		}
		if(item.getC2RecoDist() != null ){
			transportDistC2NRJTF.setText(CoconFxUtils.formatNumber(CoconFxUtils.numberFormat0Digit, item.getC2RecoDist()));
		}
		if(item.getC2ElimDist() != null ){
			transportDistA4ELTF.setText(CoconFxUtils.formatNumber(CoconFxUtils.numberFormat0Digit, item.getC2ElimDist()));
		}

		if(item.getPriceUF() != null ){
			priceUFTF.setText(item.getPriceUF()+"");
		}
		if(item.getPriceDate() != null ){
			// Only the date part is shown, in the slash form that applyPriceDate reads back.
			priceDateTF.setText(item.getPriceDate().toLocalDate().format(dateFormatter));
		}
		if(item.getDescription() != null ){
			ufTFArea.setText(item.getDescription()+"");
		}
		// The quantity is shown only when both it and its unit exist, joined by a space; a
		// quantity of 1.0 with unit U shows 1.0 U.
		if(item.getQuantity() != null && item.getUFUnit() != null ){
			qtyTF.setText(item.getQuantity().toString()+" "+item.getUFUnit());
		}
		if(item.getHealthData() != null){
			healthDataTA.setText(item.getHealthData());
		}
	}

	/**
	 * mise à jour des controles de la grid pane
	 * @param itemToDisplay
	 */
	private void synchronizeGridPane(ILiMaterial itemToDisplay) {
		
		// Rebuilds the constituants text, the commercial references and the source links for the
		// given material, then hands the material to the LCA pane. Exceptions are printed and stop
		// the rest of the update.
		try {
			sourcesVBox.getChildren().clear();
			//  On réinitialise à vide
			if(itemToDisplay != null) { //	On remplit les items pre existant
				//On met à jour la liste
				String constituants = "";
				// Each present product section adds its title, its value, a newline, the dotted
				// separator and another newline. With no section present, the text area is
				// emptied.
				if(itemToDisplay.getProdPrinc() != null) {
					constituants = constituants + "Produit principal"+itemToDisplay.getProdPrinc()+"\n"+dotLine+"\n"; 
				}
				if(itemToDisplay.getProdCompl() != null) {
					constituants = constituants + "Produit(s) complémentaire(s)"+itemToDisplay.getProdCompl()+"\n"+dotLine+"\n"; 
				}
				if(itemToDisplay.getProdMO() != null) {
					constituants = constituants + "Produit(s) de mise en oeuvre"+itemToDisplay.getProdMO()+"\n"+dotLine+"\n"; 
				}

				constituantsTA.setText(constituants);	
				if(itemToDisplay.getCommercialReferences() != null) {
					commercialRefsTA.setText(itemToDisplay.getCommercialReferences());
					
					
					
				} else {
					commercialRefsTA.clear();
				}
				
				// Source links are built only when the main controller has HostServices, since
				// each link opens its address through showDocument.
				HostServices hostServices = CoconBimMainController.singleton().getHostServices();
				if(hostServices != null) {

				LinkedHashMap<String,String> sources = itemToDisplay.getSources();
				if(sources != null) {
					for (Entry<String, String> source : sources.entrySet()) {
						String sourceLabel = source.getKey();
						//TODO source name
						MathieresSource mathieresSource = Cocon.singleton().getMathieresSourceNameForReference(source.getKey());
						// The link text is the label of the MathieresSource registered for the
						// source key, falling back to the key itself. The tooltip shows the source
						// value that the link opens.
						if(mathieresSource != null) {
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
						sourcesVBox.getChildren().add(link);
					}
				}
				}

			} 
		
		// Called outside the null check, so a null material also reaches the LCA pane.
		lcaPaneController.setCurrentIndicatorProvider(itemToDisplay);
		
		} catch (Exception e) {
			System.out.println("EXCEPTION MathieresChooserController - synchronizeGridPane:"+e);
			e.printStackTrace();
		}

	}

	/**
	 * Stores the hosting Swing dialog, which fx_closeButton_onAction hides and getSwingDialog
	 * returns.
	 */
	@Override
	public void init_setSwingDialog(JDialog swingDialog) {
		this.swingDialog = swingDialog;
		swingDialog.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosed(WindowEvent e) {
			}
		});
	}

	@Override
	public JDialog getSwingDialog() {
		return swingDialog;
	}

	/**
	 * This chooser has no CoconModel of its own and returns null.
	 */
	@Override
	public List<CoconModel> getCoconModels() {
		return null;
	}

	/**
	 * The two search mode checkboxes exclude each other: acting on one clears the other. Both may
	 * end up cleared, which gives the any-word mode.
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
	 * Hides the dialog without disposing of it, so the window and this controller keep their
	 * filters and selection.
	 */
	@FXML
	public void fx_closeButton_onAction() {
		swingDialog.setVisible(false);
	}

	/**
	 * Clears only the search text and rebuilds the tree from the family roots. Format, rs2e and
	 * range filters keep their state.
	 */
	@FXML
	public void fx_resetButton_onAction() {
		searchBoxTextField.clear();
		resetTree();
	}

	/**
	 * Builds one ObjectForReport per selected ILiMaterial, with its unit and a quantity of 1.0;
	 * other selected values are skipped. The report pane is opened even when no material remains.
	 */
	@FXML
	private void fx_docxExportButton_onAction(ActionEvent event) {
		ObservableList<TreeItem<Object>> selectedItems = treeTableView.getSelectionModel().getSelectedItems();
		if(selectedItems.size() >= 1 ){
			List<ObjectForReport> objectToReportList = new ArrayList<ObjectForReport>();
			for(TreeItem<Object> selectedItem : selectedItems){
				Object selectedObject = selectedItem.getValue();
				if(selectedObject instanceof ILiMaterial){
					ILiMaterial liMaterial = (ILiMaterial)selectedObject;
					ObjectForReport objectForReport = new ObjectForReport(liMaterial, null,liMaterial.getUnit(), 1.0);
					objectToReportList.add(objectForReport);
				}
			}
			CoconBimMainController.singleton().showDocxReportPane(objectToReportList,null);
		}			
	}

	@SuppressWarnings("unchecked")
	@FXML
	public void fx_newUserMaterial_onAction() {
		CoconBimMainController.singleton().showUserMaterialPane(null, null);
	}

	/**
	 * Ouvre le panneau de création / Edition d'un matériau spécifique 
	 * d'après le matériau sélectionné
	 */
	@SuppressWarnings("unchecked")
	@FXML
	public void fx_newUserMaterialFrom_onAction() {
		// Opens the edition pane on a new UserMaterial built from the selected UserMaterial or
		// LiMaterial; any other selection does nothing.
		if (selectedObject instanceof UserMaterial) {
			CoconBimMainController.singleton().showUserMaterialPane((new UserMaterial((UserMaterial) selectedObject, true)), null);
		} else if (selectedObject instanceof LiMaterial) {
			CoconBimMainController.singleton().showUserMaterialPane((new UserMaterial((LiMaterial) selectedObject, true)), null);
		}
	}


	/**
	 * Finds the tree item for the material, expands its ancestors, selects it alone and scrolls so
	 * it appears below up to three rows of context. When showAlert is set and the item still has
	 * no row, a warning is shown on the Swing thread, and the item is selected anyway.
	 */
	public void selectMaterial(ILiMaterial material, boolean showAlert) {
		try {
			MaterialChooserTreeItem rootItem = (MaterialChooserTreeItem) treeTableView.getRoot();
			if(rootItem != null ){
				MaterialChooserTreeItem materialItem = rootItem.getTreeItemForLiMaterial(material);
				if(materialItem != null ){
					materialItem.expandAndPropagateToAncestors();
					// getRow below zero after expansion means the item is not among the displayed
					// rows.
					if (showAlert && treeTableView.getRow(materialItem) < 0) {
							SwingUtilities.invokeLater(new Runnable() {
								public void run() {
									JOptionPane.showMessageDialog(null, CoconResources.getString("LibraryChooser.notVisibleItem.contentText"),
											CoconResources.getString("LibraryChooser.notVisibleItem.title"),
											JOptionPane.WARNING_MESSAGE);
								}
							});
					}

					// Clearing first drops any multiple selection, so only this item stays
					// selected.
					treeTableView.getSelectionModel().clearSelection();
					treeTableView.getSelectionModel().select(materialItem);
					
					// Scrolls to three rows above the selection when possible: selected index 10
					// scrolls to 7, while index 2 scrolls to 2.
					if(treeTableView.getSelectionModel().getSelectedIndex() >= 3) {
						treeTableView.scrollTo(treeTableView.getSelectionModel().getSelectedIndex()-3);
					} else {
						treeTableView.scrollTo(treeTableView.getSelectionModel().getSelectedIndex());
					}

				}
			}
		} catch (Exception e) {
			System.out.println("EXCEPTION MathieresChooserController - selectMaterial:"+e);
			e.printStackTrace();
		}
	}

	/**
	 * Delegates to the root item. Any failure, including a missing root, is printed and gives
	 * null.
	 */
	public MaterialChooserTreeItem getTreeItemForUserMaterialFamily() {
		try {
			MaterialChooserTreeItem rootItem = (MaterialChooserTreeItem) treeTableView.getRoot();
			return rootItem.getTreeItemForUserMaterialFamily();
		} catch (Exception e) {
			System.out.println("EXCEPTION MathieresChooserController - getTreeItemForUserMaterialFamily:"+e);
			e.printStackTrace();
		}
		return null;
		
	}

	/**
	 * Rebuilds the root's children from the family roots, in the hierarchical form whatever
	 * hierarchicalDisplayCB shows. Exceptions are printed and the tree is left as far as it got.
	 */
	public void resetTree(){
		try {
			rootNode.getInternalChildren().clear();
			// Emptying the main controller's shared expanded set leaves every family collapsed and
			// gives a later reExpandTree nothing to reopen.
			CoconBimMainController.clearExpandedMaterialSet();
			for (ILiMaterialFamily rootFamily : Cocon.singleton().getMaterialFamilyRootList()) {
				if(rootNode != null && rootNode.getInternalChildren() != null && rootFamily != null){
					rootNode.getInternalChildren().add(new MaterialChooserTreeItem(rootFamily));

				}else{
					System.out.println("MathieresChooser - resetTree - rootNode unconsistent");
				}
			}
		} catch (Exception e) {
			System.out.println("DEBUG MathieresChooserController - resetTree:"+e);
		}	
	}


	/**
	 * Opens the edition pane on the user material. After a SAVED result, the tree item's value is
	 * set to null and back, so the item reports a value change and its cells redraw with the
	 * edited data.
	 */
	protected void internal_editUserMaterial(UserMaterial userMaterial, final MaterialChooserTreeItem treeItem) {
		// TODO faire dans treeItem un callback éplucheur aux changement
		CoconBimMainController.singleton().showUserMaterialPane(userMaterial, new IEditionResultListener() {

			@Override
			public void editionEnded(EEditionResult editionResult, Object editedObject) {
				if (EEditionResult.SAVED.equals(editionResult)) {
					Object value = treeItem.getValue();
					treeItem.setValue(null);
					treeItem.setValue(value);
				}
			}
		});
	}

	/**
	 * Same call as fx_newUserMaterial_onAction: an empty edition pane without a listener.
	 */
	protected void internal_createNewUserMaterial() {
		CoconBimMainController.singleton().showUserMaterialPane(null,  null);
	}

	/**
	 * Opens the edition pane on a new UserMaterial built from the library material, but only when
	 * CoconBimMainController.isAvailable(true) accepts.
	 */
	protected void internal_duplicateType(LiMaterial liMaterial, MaterialChooserTreeItem typeTreeItem) {
		if (CoconBimMainController.isAvailable(true)) {
			UserMaterial newUserMaterial = new UserMaterial(liMaterial, true);
			CoconBimMainController.singleton().showUserMaterialPane(newUserMaterial, null);
		}
	}

	/**
	 * Asks for confirmation on the AWT event queue, with the main Swing frame as parent, and on
	 * yes performs the deletion back on the JavaFX thread through Platform.runLater.
	 * JOptionPane.OK_OPTION and YES_OPTION share the value 0, so the test matches the Yes button
	 * of this YES_NO dialog.
	 */
	protected void action_deleteUserMaterial(final UserMaterial type, final MaterialChooserTreeItem typeTreeItem) {
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				String msg, title;
				msg = CoconResources.getString("Library.materialChooser.deleteUserMaterial.confirmDialog.text");
				title = CoconResources.getString("Library.materialChooser.deleteUserMaterial.confirmDialog.title");
				int result = JOptionPane.showConfirmDialog(CoconBimMainController.singleton().getSwingMainFrame(), msg, title,
						JOptionPane.YES_NO_OPTION);
				if (result == JOptionPane.OK_OPTION) {
					Platform.runLater(() -> {
					// The parent is looked up before deleteObject, while the item is still
					// attached.
					MaterialChooserTreeItem parentItem = (MaterialChooserTreeItem) typeTreeItem.getParent();
					ICoMsg msg1 = Cocon.singleton().deleteObject(type);

					// A non-null message from Cocon.deleteObject is shown in an alert and the tree
					// is left unchanged. A null message means success, and the item is removed
					// from its parent's internal children.
					if (msg1 != null) {
						// TODO : revoir la signature de CoconFxUtils.displayMsgInAlertDialog
						CoconFxUtils.displayMsgInAlertDialog(msg1, null);
					} else {
						if (parentItem != null && parentItem.getInternalChildren() != null) {
							parentItem.getInternalChildren().remove(typeTreeItem);
						}
					}
					});
				}
			}
		});
	}
	
	/**
	 * Selecting another tab and then the original one makes the tab pane report two selection
	 * changes. From index 2 it goes to 0 and back to 2; from index 0 it goes to 1 and back. The
	 * price fields are then reloaded from the selected item when it holds a LiMaterial, and
	 * selectedObject is set to it.
	 */
	public void refreshTab() {
		int currentIndex = tabPane.getSelectionModel().getSelectedIndex();
		if(currentIndex > 0) {
			tabPane.getSelectionModel().select(0);
		} else {
			tabPane.getSelectionModel().select(1);
		}
		tabPane.getSelectionModel().select(currentIndex);
		
		MaterialChooserTreeItem selectedTreeItem = (MaterialChooserTreeItem) treeTableView.getSelectionModel().getSelectedItem();
		if(selectedTreeItem != null){
			Object object = selectedTreeItem.getValue();
			if(object instanceof LiMaterial) {
				selectedObject = (LiMaterial)object;
				LiMaterial material = ((LiMaterial) object);

				// Each price field is overwritten only when its value exists.
				if(material.getPriceUF() != null ){
					priceUFTF.setText(material.getPriceUF()+"");
				}
				if(material.getPriceDate() != null ){
					priceDateTF.setText(material.getPriceDate().toLocalDate().format(dateFormatter));
				}
			}
		}
	}

	/**
	 * The dialog refresh only redoes refreshTab; the tree cells are not refreshed here.
	 */
	@Override
	public void refresh() {
		refreshTab();
	}



}
