/*
 * Drives a form modelling a rectangular thermal box: the user sets dimensions and a day count and
 * assigns building element types to faces, facades, openings and partitions through menus, drag
 * and drop or copy and paste. Type, ratio, opening and partition edits, and Enter in a dimension
 * field, end in checkMetrics, which validates the form and only then derives areas, draws the
 * plan, rates inertia and fills chart and table. Listeners write shared dimensions and slot
 * objects that the computations read. Boxes save as XML named by uuid and reload by pushing saved
 * strings back through those listeners.
 */
package com.vallarex.gui.fx.simulations.thermalBox;

import com.vallarex.CoconResources;
import com.vallarex.gui.fx.IDisplayableDialogController;
import com.vallarex.model.library.ILiAssignableType;
import com.vallarex.model.library.ILiBuildingEltType;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javafx.collections.FXCollections;
import javafx.collections.ObservableSet;
import javafx.fxml.FXML;
import javafx.scene.canvas.Canvas;
import javafx.scene.chart.CategoryAxis;
import javafx.scene.chart.NumberAxis;
import javafx.scene.chart.StackedBarChart;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.MenuButton;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.VBox;
import javafx.stage.Window;

import javax.swing.JDialog;
import com.vallarex.application.CoconBimMainController;
import com.vallarex.gui.fx.CoconFxUtils;
import com.vallarex.gui.fx.IEditionResultListener;
import com.vallarex.gui.fx.simulations.thermalBox.chooser.ThermalBoxChooserController;
import com.vallarex.gui.fx.utils.CoSymbol;
import com.vallarex.gui.fx.utils.RegionImage;
import com.vallarex.gui.model.project.CoconModelChangesStore;
import com.vallarex.model.core.CoUtils;
import java.io.File;
import java.util.Optional;
import javafx.beans.property.ReadOnlyDoubleWrapper;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.TableCell;
import javafx.scene.control.TextFormatter;
import javafx.scene.control.TextInputDialog;
import javafx.scene.image.ImageView;
import javafx.scene.input.Clipboard;
import javafx.scene.input.ClipboardContent;
import javafx.scene.input.DragEvent;
import javafx.scene.input.Dragboard;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.TransferMode;
import javafx.stage.FileChooser;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.util.Callback;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import com.vallarex.gui.fx.simulations.thermalBox.chooser.ThermalBoxChooserItem;
import com.vallarex.gui.resources.icons.Icons;
import com.vallarex.model.core.Cocon;
import com.vallarex.model.library.ILiAssignableFamily;
import com.vallarex.model.library.ILiBuildingEltFamily;
import java.util.Collections;
import javafx.beans.InvalidationListener;
import javafx.collections.SetChangeListener.Change;
import javafx.scene.control.SeparatorMenuItem;
import java.util.HashMap;
import javafx.scene.canvas.GraphicsContext;
import com.vallarex.gui.fx.utils.ColorUtils;
import javafx.geometry.Pos;
import javafx.scene.SnapshotParameters;
import javafx.scene.chart.XYChart;
import javafx.scene.control.Tooltip;
import javafx.scene.image.Image;
import javafx.scene.layout.HBox;
import java.util.Timer;
import java.util.TimerTask;
import javafx.application.Platform;
import javafx.scene.paint.Color;
import com.vallarex.model.library.ILiComponent;
import com.vallarex.model.library.ILiMaterial;
import com.vallarex.model.library.user.UserBuildingElementDataUtils;
import com.vallarex.model.library.user.UserCoconXmlUtils;
import com.vallarex.model.library.user.UserMaterial;
import com.vallarex.model.library.user.UserMaterialDataUtils;
import com.vallarex.model.utils.XmlUtils;
import com.sun.org.apache.xerces.internal.dom.DocumentImpl;
import javafx.scene.Node;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import com.vallarex.model.core.CoUniqueId;
import com.vallarex.model.core.CoconModel;
import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.UUID;

public class ThermalBoxPaneController extends BorderPane implements IDisplayableDialogController {
	private final String EMPTY_STRING = "";
	private final String HUNDRED = "100";
	private final String SINGLE_ZERO = "0";
	private final String DOUBLE_ZERO = "0.0";
	private final String INTER_PT = "?";
	/**
	 * Type captured by the last copy key on any menu button. All the copy and paste handlers share
	 * it, so a type copied from a wall can be pasted on an opening or a partition. It stays null
	 * until the first copy, and every paste handler does nothing while it is null; it is never
	 * cleared, so one copy can be pasted many times.
	 */
	private ILiAssignableType tempCopyPaste = null;
	
	// Uuid des matériaux enveloppe
	private final String WINDOW_ID = "ed41bd3f-5499-4a87-8871-0b0ccf2ef3c5";
	private final String OPAQUE_ID = "8c960454-90ab-4377-9155-40d6bbb57339";
	private final String LIGHT_PARTITION_ID = "50a69a06-9e26-4018-8259-28dfce013a0d";
	private final String HEAVY_PARTITION_ID = "892f302d-c82b-43cc-aaa5-9a53b9732b3c";
	private final String HORIZ_TOP_ID = "cf2d2bdf-71db-4d4c-95e7-9ef2bcd3e118";
	private final String HORIZ_BOTTOM_ID = "1cfcba6e-0dbf-45fe-8eb0-151731035491";
	
	// Colonne des symboles du tableau d'inertie
	final double SYMBOL_COL_SIZE = 40;
	
	// Les inertie
	private String TRES_LEGERE = "Très légère";
	/**
	 * These five class names, with the empty string, are the only values
	 * calculClasseInertie_1_Jour returns; initialize replaces the French defaults with resource
	 * strings before any checkMetrics can reach the classification.
	 */
	private String LEGERE = "Légère";
	private String MOYENNE = "Moyenne";
	private String LOURDE = "Lourde";
	private String TRES_LOURDE = "Très lourde";
	
	// Libellés du graphique empilé
	private String stackedBarChartTitle = CoconResources.getString("ThermalBox.stackedBarChartTitle");
	/**
	 * Chart texts read once when the controller is built and applied again on every redraw in
	 * drawStackedBarChar, since that method clears and rebuilds the chart box each time.
	 */
	private String stackedBarChartYAxisLabel = CoconResources.getString("ThermalBox.stackedBarChartYAxisLabel");

	// Dimenssions de la boite
	private double hauteur = 2.5;

	/**
	 * Box dimensions, together with hauteur above. Change listeners on the three dimension fields
	 * parse every accepted edit into them, and empty text leaves the last value in place.
	 * checkMetrics, computeMetrics, the canvas drawing, isValid and isWidthValide all read these
	 * fields, never the text.
	 */
	private double longueur = 12;
	private double largeur = 9;

	/**
	 * Day count for the per-day heat capacity series, parsed from nbJoursTextField by its
	 * listener. drawStackedBarChar removes bar gaps and grid lines above 50 days, and
	 * saveAsXmlFile stores it as the duration attribute.
	 */
	private int nbJours = 12;
	
	// Pour le dessin de la boite thermique
	private int PIXEL = 20;
	/**
	 * Plan scale for drawCanvas: one box unit is PIXEL pixels, so a length of 12 draws 240 pixels.
	 * Openings are stroked OPENING_PIXEL wide, 20 / 2 = 10, and partitions LIGHTHEAVY_PIXEL wide,
	 * 10 / 2 = 5 in integer division; LIGHTHEAVY_PIXEL also trims partition ends and usable side
	 * lengths.
	 */
	private int OPENING_PIXEL = PIXEL / 2;
	private int LIGHTHEAVY_PIXEL = OPENING_PIXEL / 2;
	/**
	 * Floor area largeur * longueur, assigned in computeBuildingEltHeatCapacity_1day and then used
	 * as the divisor in computeBuildingEltHeatCapacities. checkMetrics calls the two in that
	 * order, so the per-day values always divide by the current floor area.
	 */
	private double surface_Sol;
	
	/**
	 * Swing dialog hosting this pane, set by init_setSwingDialog. Save, Save As and
	 * initialiseFromXmlFile write the box name into its title and Escape closes it, so it must be
	 * set before any of those runs.
	 */
	private JDialog swingDialog;
	/**
	 * Owner window passed to the CSV save dialog.
	 */
	private Window underlyingWindow;
	
	// Les éléments FXML du form de saisie des dimentions de la boite et des éléments constitutifs
	@FXML 
	TextField thBoxLengthTextField;
	@FXML 
	TextField thBoxWidthTextField;
	@FXML
	TextField thBoxHeightTextField;
	@FXML 
	TextField nbJoursTextField;
	@FXML 
	TabPane eltsTab;
	@FXML 
	Button buildingEltLibraryButton;
	@FXML 
	Label lengthLabel;
	@FXML 
	Label heightLabel;
	@FXML 
	Label widthLabel;
	@FXML 
	Label nbJoursLabel;
	
	// Les éléments FXML de l'onglet Eléments constitutifs horizontaux
	@FXML
	Tab horizEltsTab;
	@FXML
	GridPane horizEltsGridPane;
	@FXML
	Label horizEltsCompoLabel_1;
	@FXML
	Label horizEltsRatioLabel_1;
	@FXML
	Label horizEltsCompoLabel_2;
	@FXML
	Label horizEltsRatioLabel_2;
	@FXML
	Label horizEltsTopLabel;
	@FXML
	Label horizEltsBottomLabel;
	/**
	 * Each menu button stores its assigned type as user data and shows its label as text. The text
	 * listeners added by the line wiring methods read the user data, so every caller sets user
	 * data before text. The _1 and _2 buttons are the two compositions sharing one face by ratio.
	 */
	@FXML
	MenuButton horizTopMb_1;
	@FXML
	MenuButton horizTopMb_2;
	/**
	 * Ratio fields hold a percentage of their face; initialize gives each an id equal to its slot
	 * name and a formatter that limits it to 0 to 100 with at most two decimals.
	 */
	@FXML
	TextField horizEltsTopRatioTextField_1;
	@FXML
	TextField horizEltsTopRatioTextField_2;
	@FXML
	MenuButton horizBottomMb_1;
	@FXML
	MenuButton horizBottomMb_2;
	@FXML
	TextField horizEltsBotomRatioTextField_1;
	@FXML
	TextField horizEltsBotomRatioTextField_2;
	
	// Les éléments FXML de l'onglet Eléments constitutifs opaques
	@FXML
	Tab opaqueEltsTab;
	@FXML
	GridPane opaqueEltsGridPane;
	@FXML
	Label opaqueEltsCompoLabel_1;
	@FXML
	Label opaqueEltsRatioLabel_1;
	@FXML
	Label opaqueEltsCompoLabel_2;
	@FXML
	Label opaqueEltsRatioLabel_2;
	@FXML
	Label opaqueEltsFacadeLabel_AB;
	@FXML
	Label opaqueEltsFacadeLabel_BC;
	@FXML
	Label opaqueEltsFacadeLabel_CD;
	@FXML
	Label opaqueEltsFacadeLabel_DA;
	@FXML
	MenuButton opaqueMb_AB_1;
	@FXML
	MenuButton opaqueMb_AB_2;
	@FXML
	TextField opaqueEltsFacadeRatioTextField_AB_1;
	@FXML
	TextField opaqueEltsFacadeRatioTextField_AB_2;
	@FXML
	MenuButton opaqueMb_BC_1;
	@FXML
	MenuButton opaqueMb_BC_2;
	@FXML
	TextField opaqueEltsFacadeRatioTextField_BC_1;
	@FXML
	TextField opaqueEltsFacadeRatioTextField_BC_2;
	@FXML
	MenuButton opaqueMb_CD_1;
	@FXML
	MenuButton opaqueMb_CD_2;
	@FXML
	TextField opaqueEltsFacadeRatioTextField_CD_1;
	@FXML
	TextField opaqueEltsFacadeRatioTextField_CD_2;
	@FXML
	MenuButton opaqueMb_DA_1;
	@FXML
	MenuButton opaqueMb_DA_2;
	@FXML
	TextField opaqueEltsFacadeRatioTextField_DA_1;
	@FXML
	TextField opaqueEltsFacadeRatioTextField_DA_2;
	
	// Les éléments FXML de l'onglet Eléments constitutifs des ouvertures
	@FXML
	Tab openingEltsTab;
	@FXML
	Label openingNombreEltsLabel;
	@FXML
	Label openingHallegeEltsLabel;
	@FXML
	Label openingLargeurEltsLabel;
	@FXML
	Label openingHauteurEltsLabel;
	@FXML
	Label openingEltsCompoLabel_1;
	@FXML
	Label openingEltsLabel_AB;
	@FXML
	Label openingEltsLabel_BC;
	@FXML
	Label openingEltsLabel_CD;
	@FXML
	Label openingEltsLabel_DA;
	/**
	 * Per facade: the opening count, the sill height, one window's width and the window height.
	 * createOpeningLine disables the three dimension fields while the count is zero.
	 */
	@FXML
	TextField openingNbTextField_AB;
	@FXML
	TextField openingAllegeTextField_AB;
	@FXML
	TextField openingWidthTextField_AB;
	@FXML
	TextField openingHeightTextField_AB;
	@FXML
	MenuButton openingMb_AB;
	@FXML
	TextField openingNbTextField_BC;
	@FXML
	TextField openingAllegeTextField_BC;
	@FXML
	TextField openingWidthTextField_BC;
	@FXML
	TextField openingHeightTextField_BC;
	@FXML
	MenuButton openingMb_BC;
	@FXML
	TextField openingNbTextField_CD;
	@FXML
	TextField openingAllegeTextField_CD;
	@FXML
	TextField openingWidthTextField_CD;
	@FXML
	TextField openingHeightTextField_CD;
	@FXML
	MenuButton openingMb_CD;
	@FXML
	TextField openingNbTextField_DA;
	@FXML
	TextField openingAllegeTextField_DA;
	@FXML
	TextField openingWidthTextField_DA;
	@FXML
	TextField openingHeightTextField_DA;
	@FXML
	MenuButton openingMb_DA;
	
	// Les éléments FXML de l'onglet Eléments constitutifs de cloison
	@FXML
	Tab partitionEltsTab;
	@FXML
	GridPane partitionEltsGridPane;
	@FXML
	Label partitionEltsCompoLabel_1;
	@FXML
	Label partitionEltsRatioLabel_1;
	@FXML
	Label partitionEltsCompoLabel_2;
	@FXML
	Label partitionEltsRatioLabel_2;
	@FXML
	Label lightPartitionEltsLabel;
	@FXML
	Label heavyPartitionEltsLabel;
	/**
	 * Partition buttons and fields: here the field holds a length, not a percentage, and
	 * computeMetrics multiplies it by the box height. The second button of each pair starts with
	 * no type.
	 */
	@FXML
	MenuButton lightMb_1;
	@FXML
	MenuButton lightMb_2;
	@FXML
	TextField lightPartitionEltsBotomRatioTextField_1;
	@FXML
	TextField lightPartitionEltsBotomRatioTextField_2;
	@FXML
	MenuButton heavyMb_1;
	@FXML
	MenuButton heavyMb_2;
	@FXML
	TextField heavyPartitionEltsBotomRatioTextField_1;
	@FXML
	TextField heavyPartitionEltsBotomRatioTextField_2;

	// Les éléments FXML du helpTab
	@FXML
	Tab helpTab;
	@FXML
	TextArea helpTextArea;
	
	// Les éléments FXML de la représentation
	@FXML
	Label thBoxAreaLabel;
	@FXML
	Label thBoxVolumeLabel;
	@FXML
	Label thBoxCompacityLabel;
	@FXML
	Label inertieLabel;
	/**
	 * Outputs written by checkMetrics: floor area, volume and compactness, each rounded to two
	 * decimals and emptied when a dimension field is empty.
	 */
	@FXML 
	TextField thBoxAreaTextField;
	@FXML 
	TextField thBoxVolumeTextField;
	@FXML 
	TextField thBoxCompacityTextField;
	/**
	 * canvasVBox and vBoxCanvasChart are the regions captured by the image copy and PNG export
	 * menus; the canvas itself is the plan drawn by drawCanvas and the drop target whose quarters
	 * select a slot.
	 */
	@FXML
	VBox canvasVBox;
	@FXML
	Canvas canvas;
	/**
	 * Stacked chart with one series per distinct type and one category per day; its own legend is
	 * hidden and replaced by legendVBox.
	 */
	@FXML
	StackedBarChart<String, Number> stackedBarChart;
	@FXML
	VBox stackedBarChartVBox;
	/**
	 * Built in code rather than injected: drawStackedBarChar adds it back under the chart each
	 * time, and fillAndRefreshLegend refills it with one symbol and label row per type.
	 */
	private VBox legendVBox = new VBox();
	@FXML
	CategoryAxis xAxis;
	@FXML
	NumberAxis yAxis;
	@FXML
	VBox vBoxCanvasChart;
	/**
	 * Rows are rebuilt by fillTableView after each valid computation, one per distinct type with
	 * its summed area, and cleared by checkMetrics whenever the form is incomplete.
	 */
	@FXML
	TableView<IThermalBuildingElt> thermalTableView;
	/**
	 * Has a cell factory but no value factory: its cells read the row object by index and draw the
	 * type's symbol as a menu button that can change it.
	 */
	@FXML
	 private TableColumn<IThermalBuildingElt, String> symbolColumn;
	@FXML
	private TableColumn<IThermalBuildingElt, String> nomParoisColumn;
	@FXML
	private TableColumn<IThermalBuildingElt, Number> surfaceColumn;
	@FXML
	private TableColumn<IThermalBuildingElt, Number> rColumn;
	@FXML
	private TableColumn<IThermalBuildingElt, Number> uColumn;
	@FXML
	private TableColumn<IThermalBuildingElt, Number> inertieColumn;
	@FXML
	private TableColumn<IThermalBuildingElt, String> dephasageColumn;
	@FXML
	private TableColumn<IThermalBuildingElt, Number> transfertChaleurColumn;
	@FXML
	private TableColumn<IThermalBuildingElt, Number> poidsColumn;
	@FXML
	private Label modelisationsLibraryLabel;
	
	/**
	 * The Save button's disabled state doubles as the unsaved-changes flag read by hasUnsaveData;
	 * checkMetrics enables both save buttons whenever the form is valid and disables them
	 * otherwise.
	 */
	@FXML
	Button saveButton;
	@FXML
	Button saveAsButton;
	@FXML
	Button modelisationsLibraryButton;
	
	// Listes des TextField du formulaire
	List<TextField> horizOpaqueTextFieldList = new ArrayList<TextField>();
	/**
	 * Partition length fields. checkMetrics rejects the form when any is empty, even when its
	 * button has no type, which is why clearing a partition's type writes 0 into its field.
	 */
	List<TextField> cloisonTextFieldList = new ArrayList<TextField>();
	/**
	 * Opening sill, width and height fields. checkMetrics does not look at their text but at their
	 * style, so a non-empty style, the orange error set by the opening listeners, blocks
	 * computation.
	 */
	List<TextField> openingAllegeTextFieldList = new ArrayList<TextField>();
	List<TextField> openingWidthTextFieldList = new ArrayList<TextField>();
	List<TextField> openingHeightTextFieldList = new ArrayList<TextField>();
	/**
	 * Length, width, height and day count fields, given ids equal to the XML attribute names
	 * boxLength, boxWidth, boxHeight and duration so synchronizeData can find each saved value by
	 * id.
	 */
	List<TextField> topTextFieldList = new ArrayList<TextField>();
	/**
	 * Opening count fields; each gets its opening slot name as id, the same id carried by the
	 * sill, width and height fields of that facade.
	 */
	List<TextField> openingNbTextFieldList = new ArrayList<TextField>();
	
	// Liste des menuButtons
	List<MenuButton> menuButtonList = new ArrayList<MenuButton>();
	
	// Liste des éléments déjà utilisés dans une seule modélisation
	ObservableSet<ILiBuildingEltType> alreadyAssignedTypesList = FXCollections.observableSet();
	
	// Faudrait il traiter l'évenmentt lors de la création du form
	boolean alreadyExecuted = false;
	
	// Les éléments horizontaux
	ThermalBuildingElt horizTop_1 = new ThermalBuildingElt ("horizTopMb_1");
	/**
	 * Slot objects hold one position's type, factor and computed area. The string is the slot
	 * name: saveAsXmlFile writes it as the localisation attribute, and synchronizeData looks it up
	 * as the menu button id on load.
	 */
	ThermalBuildingElt horizTop_2 = new ThermalBuildingElt ("horizTopMb_2");
	ThermalBuildingElt horizBottom_1 = new ThermalBuildingElt ("horizBottomMb_1");
	ThermalBuildingElt horizBottom_2 = new ThermalBuildingElt ("horizBottomMb_2");
	
	// Les Eléments opaques
	ThermalBuildingElt opaque_AB_1 = new ThermalBuildingElt ("opaqueMb_AB_1");
	/**
	 * Each facade is split into two compositions whose factors are percentages of that facade's
	 * area.
	 */
	ThermalBuildingElt opaque_AB_2 = new ThermalBuildingElt ("opaqueMb_AB_2");
	
	ThermalBuildingElt opaque_BC_1 = new ThermalBuildingElt ("opaqueMb_BC_1");
	ThermalBuildingElt opaque_BC_2 = new ThermalBuildingElt ("opaqueMb_BC_2");
	
	ThermalBuildingElt opaque_CD_1 = new ThermalBuildingElt ("opaqueMb_CD_1");
	ThermalBuildingElt opaque_CD_2 = new ThermalBuildingElt ("opaqueMb_CD_2");
	
	ThermalBuildingElt opaque_DA_1 = new ThermalBuildingElt ("opaqueMb_DA_1");
	ThermalBuildingElt opaque_DA_2 = new ThermalBuildingElt ("opaqueMb_DA_2");
	
	// Les éléments cloisons
	ThermalBuildingElt light_1 = new ThermalBuildingElt ("lightMb_1");
	/**
	 * Partition slots: the factor is a length, so the area is factor times box height.
	 */
	ThermalBuildingElt light_2 = new ThermalBuildingElt ("lightMb_2");
	ThermalBuildingElt heavy_1 = new ThermalBuildingElt ("heavyMb_1");
	ThermalBuildingElt heavy_2 = new ThermalBuildingElt ("heavyMb_2");
	
	// Les éléments des ouvertures
	ThermalOpeningBuildingElt opening_AB = new ThermalOpeningBuildingElt("openingMb_AB");
	/**
	 * Opening slots add the window count, sill, width and height; their area is count times width
	 * times height.
	 */
	ThermalOpeningBuildingElt opening_BC = new ThermalOpeningBuildingElt("openingMb_BC");
	ThermalOpeningBuildingElt opening_CD = new ThermalOpeningBuildingElt("openingMb_CD");
	ThermalOpeningBuildingElt opening_DA = new ThermalOpeningBuildingElt("openingMb_DA");
	
	// Les liste de construction des données servant à la représentation graphique
	List<ThermalBuildingElt> thermalBuildingEltList = new ArrayList<ThermalBuildingElt>();
	/**
	 * thermalBuildingEltList is filled in initialize in a fixed order: bottom, facades AB to DA,
	 * heavy, light, top. That order, followed by the openings, sets the insertion order of
	 * cumulatedBuildingAreaMap and thus the order of table rows, chart series, legend rows and XML
	 * elements.
	 */
	List<ThermalOpeningBuildingElt> thermalOpeningEltList = new ArrayList<ThermalOpeningBuildingElt>();
	/**
	 * Summed area per distinct type over every slot and opening that has a type; a LinkedHashMap,
	 * so the first slot using a type decides its position. Rebuilt by
	 * computeCumulatedBuildingEltArea on each valid computation and read by the per-day series and
	 * by fillTableView.
	 */
	Map<ILiBuildingEltType, Double> cumulatedBuildingAreaMap = new LinkedHashMap<ILiBuildingEltType, Double>();
	
	// Les map des éléments FXML de type Texte
	Map<String, String> topTextFieldMap = new LinkedHashMap<String, String>();
	/**
	 * topTextFieldMap and labelTextFieldMap hold raw strings read from a saved file, keyed by
	 * field id and by label, until synchronizeData copies them into the form;
	 * initialiseFromXmlFile clears them before each load.
	 */
	Map<String, String> labelTextFieldMap = new LinkedHashMap<String, String>();
	
	// Les maps des Menu buttons
	Map<String, String> localisationUuidMap = new LinkedHashMap<String, String>();
	/**
	 * Per-slot saved values keyed by localisation, the slot name. The uuid and colour maps receive
	 * both wall and opening entries, the factor map only walls, horizontal faces and partitions.
	 */
	Map<String, String> localisationFactorMap = new LinkedHashMap<String, String>();
	Map<String, String> localisationColorMap = new LinkedHashMap<String, String>();
	
	// Les maps des dimensions des ouvertures
	Map<String, String> localisationWidthMap = new LinkedHashMap<String, String>();
	/**
	 * Opening dimensions and counts from the file, keyed by the opening slot name, which is also
	 * the id of each of that facade's four fields.
	 */
	Map<String, String> localisationHeightMap = new LinkedHashMap<String, String>();
	Map<String, String> localisationAllegeMap = new LinkedHashMap<String, String>();
	Map<String, String> localisationNbWindowMap = new LinkedHashMap<String, String>();
	
	// Uuid de la thermalBox
	String uuid = null;
	
	// Faut-il dessiner la grille
	boolean drawingGrids = false;
	
	// Déclaration des variables servant à la création du fichier thermalBoxFileName
	Date lastModificationDate = new Date();
	/**
	 * Formatted once when the controller is built, so thermalBoxLabel carries that moment after a
	 * resource prefix; saveAsXmlFile formats its own fresh date for the file.
	 */
	DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	String formattedDate = dateFormat.format(lastModificationDate);
	/**
	 * Only checkDuplicatedLabel compares against this label; the label written into files is
	 * thermalBoxFileName.
	 */
	String thermalBoxLabel = CoconResources.getString("ThermalBox.thermalBoxLabel") + formattedDate;
	/**
	 * Default directory passed to both PNG exports of the chart region and the plan region.
	 */
	String directoryPath = EMPTY_STRING;
	/**
	 * Box name shown in the dialog title and written as the file label. Empty means the box has no
	 * name yet, and Save then asks for one; reset and resetComparatorIds empty it, synchronizeData
	 * restores it from the file.
	 */
	String thermalBoxFileName = EMPTY_STRING;



    /**
     * Runs after FXML injection and before any data is loaded. It localises texts, builds the
     * slot, field and button lists, installs input formatters and listeners, then wires each form
     * line, the buttons, context menus, drag and drop and table columns. The field ids set here
     * are the keys synchronizeData uses, so they must keep matching the slot names.
     */
    @FXML
    private void initialize() {
        buildingEltLibraryButton.setText(CoconResources.getString("ThermalBox.buildingElementsLibrayButton"));
        lengthLabel.setText(CoconResources.getString("ThermalBox.lengthLabel"));
        heightLabel.setText(CoconResources.getString("ThermalBox.heightLabel"));
        widthLabel.setText(CoconResources.getString("ThermalBox.witdthLabel"));
        nbJoursLabel.setText(CoconResources.getString("ThermalBox.nbDayLabel"));
        helpTextArea.setText(CoconResources.getString("ThermalBox.helpTextArea"));

        horizEltsTab.setText(CoconResources.getString("ThermalBox.horizTabLabel"));
        horizEltsCompoLabel_1.setText(CoconResources.getString("ThermalBox.compositionLabel"));
        horizEltsRatioLabel_1.setText(CoconResources.getString("ThermalBox.ratioLabel"));
        horizEltsCompoLabel_2.setText(CoconResources.getString("ThermalBox.compositionLabel"));
        horizEltsRatioLabel_2.setText(CoconResources.getString("ThermalBox.ratioLabel"));
        horizEltsTopLabel.setText(CoconResources.getString("ThermalBox.topLabel"));
        horizEltsBottomLabel.setText(CoconResources.getString("ThermalBox.bottomLabel"));

        opaqueEltsTab.setText(CoconResources.getString("ThermalBox.opaqueTabLabel"));
        opaqueEltsCompoLabel_1.setText(CoconResources.getString("ThermalBox.compositionLabel"));
        opaqueEltsRatioLabel_1.setText(CoconResources.getString("ThermalBox.ratioLabel"));
        opaqueEltsCompoLabel_2.setText(CoconResources.getString("ThermalBox.compositionLabel"));
        opaqueEltsRatioLabel_2.setText(CoconResources.getString("ThermalBox.ratioLabel"));
        opaqueEltsFacadeLabel_AB.setText(CoconResources.getString("ThermalBox.facadeABLabel"));
        opaqueEltsFacadeLabel_BC.setText(CoconResources.getString("ThermalBox.facadeBCLabel"));
        opaqueEltsFacadeLabel_CD.setText(CoconResources.getString("ThermalBox.facadeCDLabel"));
        opaqueEltsFacadeLabel_DA.setText(CoconResources.getString("ThermalBox.facadeDALabel"));

        openingEltsTab.setText(CoconResources.getString("ThermalBox.openingTabLabel"));
        openingNombreEltsLabel.setText(CoconResources.getString("ThermalBox.numberLabel"));
        openingHallegeEltsLabel.setText(CoconResources.getString("ThermalBox.allegeLabel"));
        openingLargeurEltsLabel.setText(CoconResources.getString("ThermalBox.witdthLabel"));
        openingHauteurEltsLabel.setText(CoconResources.getString("ThermalBox.heightLabel"));
        openingEltsCompoLabel_1.setText(CoconResources.getString("ThermalBox.compositionLabel"));
        openingEltsLabel_AB.setText(CoconResources.getString("ThermalBox.facadeABLabel"));
        openingEltsLabel_BC.setText(CoconResources.getString("ThermalBox.facadeBCLabel"));
        openingEltsLabel_CD.setText(CoconResources.getString("ThermalBox.facadeCDLabel"));
        openingEltsLabel_DA.setText(CoconResources.getString("ThermalBox.facadeDALabel"));

        partitionEltsTab.setText(CoconResources.getString("ThermalBox.partitionTabLabel"));
        partitionEltsCompoLabel_1.setText(CoconResources.getString("ThermalBox.compositionLabel"));
        partitionEltsRatioLabel_1.setText(CoconResources.getString("ThermalBox.partitionRatioLabel"));
        partitionEltsCompoLabel_2.setText(CoconResources.getString("ThermalBox.compositionLabel"));
        partitionEltsRatioLabel_2.setText(CoconResources.getString("ThermalBox.partitionRatioLabel"));
        lightPartitionEltsLabel.setText(CoconResources.getString("ThermalBox.lightEltLabel"));
        heavyPartitionEltsLabel.setText(CoconResources.getString("ThermalBox.heavyEltLabel"));

        helpTab.setText(CoconResources.getString("ThermalBox.helpTabLabel"));

        thBoxAreaLabel.setText(CoconResources.getString("ThermalBox.areaLabel"));
        thBoxVolumeLabel.setText(CoconResources.getString("ThermalBox.volumeLabel"));
        thBoxCompacityLabel.setText(CoconResources.getString("ThermalBox.compacityLabel"));
        inertieLabel.setText(CoconResources.getString("ThermalBox.areicHeatCapacityLabel"));

        nomParoisColumn.setText(CoconResources.getString("ThermalBox.nameColumn"));
        surfaceColumn.setText(CoconResources.getString("ThermalBox.areaColumn"));
        rColumn.setText(CoconResources.getString("ThermalBox.rColumn"));
        uColumn.setText(CoconResources.getString("ThermalBox.uColumn"));
        inertieColumn.setText(CoconResources.getString("ThermalBox.areicHeatCapacityColumn"));
        dephasageColumn.setText(CoconResources.getString("ThermalBox.dephasingColumn"));
        transfertChaleurColumn.setText(CoconResources.getString("ThermalBox.heatTransfertColumn"));
        poidsColumn.setText(CoconResources.getString("ThermalBox.weightColumn"));

        saveButton.setText(CoconResources.getString("ThermalBox.saveButton"));
        saveAsButton.setText(CoconResources.getString("ThermalBox.saveAsButton"));

        modelisationsLibraryLabel.setText(CoconResources.getString("ThermalBox.modelisationsLibraryLabel"));
        modelisationsLibraryButton.setText(CoconResources.getString("ThermalBox.modelisationsLibraryButton"));

        // Inertia class names replaced here so classification results follow the resource
        // language.
        TRES_LEGERE = CoconResources.getString("ThermalBoxPaneController.TRES_LEGERE");
        LEGERE = CoconResources.getString("ThermalBoxPaneController.LEGERE");
        MOYENNE = CoconResources.getString("ThermalBoxPaneController.MOYENNE");
        LOURDE = CoconResources.getString("ThermalBoxPaneController.LOURDE");
        TRES_LOURDE = CoconResources.getString("ThermalBoxPaneController.TRES_LOURDE");

        // The order below is the iteration order of every later pass over the slots, including
        // table and chart order.
        thermalBuildingEltList.add(horizBottom_1);
        thermalBuildingEltList.add(horizBottom_2);

        thermalBuildingEltList.add(opaque_AB_1);
        thermalBuildingEltList.add(opaque_AB_2);

        thermalBuildingEltList.add(opaque_BC_1);
        thermalBuildingEltList.add(opaque_BC_2);

        thermalBuildingEltList.add(opaque_CD_1);
        thermalBuildingEltList.add(opaque_CD_2);

        thermalBuildingEltList.add(opaque_DA_1);
        thermalBuildingEltList.add(opaque_DA_2);

        thermalBuildingEltList.add(heavy_1);
        thermalBuildingEltList.add(heavy_2);

        thermalBuildingEltList.add(light_1);
        thermalBuildingEltList.add(light_2);

        thermalBuildingEltList.add(horizTop_1);
        thermalBuildingEltList.add(horizTop_2);

        // Openings are kept in their own list because they carry count and dimensions and their
        // area is computed from them.
        thermalOpeningEltList.add(opening_AB);
        thermalOpeningEltList.add(opening_BC);
        thermalOpeningEltList.add(opening_CD);
        thermalOpeningEltList.add(opening_DA);

        horizOpaqueTextFieldList.add(horizEltsTopRatioTextField_1);
        // Each ratio field's id is its slot name, which is the localisation key saved in the file,
        // so synchronizeData can find its factor by id.
        horizEltsTopRatioTextField_1.setId("horizTopMb_1");
        horizOpaqueTextFieldList.add(horizEltsTopRatioTextField_2);
        horizEltsTopRatioTextField_2.setId("horizTopMb_2");

        horizOpaqueTextFieldList.add(horizEltsBotomRatioTextField_1);
        horizEltsBotomRatioTextField_1.setId("horizBottomMb_1");
        horizOpaqueTextFieldList.add(horizEltsBotomRatioTextField_2);
        horizEltsBotomRatioTextField_2.setId("horizBottomMb_2");

        horizOpaqueTextFieldList.add(opaqueEltsFacadeRatioTextField_AB_1);
        opaqueEltsFacadeRatioTextField_AB_1.setId("opaqueMb_AB_1");
        horizOpaqueTextFieldList.add(opaqueEltsFacadeRatioTextField_AB_2);
        opaqueEltsFacadeRatioTextField_AB_2.setId("opaqueMb_AB_2");

        horizOpaqueTextFieldList.add(opaqueEltsFacadeRatioTextField_BC_1);
        opaqueEltsFacadeRatioTextField_BC_1.setId("opaqueMb_BC_1");
        horizOpaqueTextFieldList.add(opaqueEltsFacadeRatioTextField_BC_2);
        opaqueEltsFacadeRatioTextField_BC_2.setId("opaqueMb_BC_2");

        horizOpaqueTextFieldList.add(opaqueEltsFacadeRatioTextField_CD_1);
        opaqueEltsFacadeRatioTextField_CD_1.setId("opaqueMb_CD_1");
        horizOpaqueTextFieldList.add(opaqueEltsFacadeRatioTextField_CD_2);
        opaqueEltsFacadeRatioTextField_CD_2.setId("opaqueMb_CD_2");

        horizOpaqueTextFieldList.add(opaqueEltsFacadeRatioTextField_DA_1);
        opaqueEltsFacadeRatioTextField_DA_1.setId("opaqueMb_DA_1");
        horizOpaqueTextFieldList.add(opaqueEltsFacadeRatioTextField_DA_2);
        opaqueEltsFacadeRatioTextField_DA_2.setId("opaqueMb_DA_2");

        // Ratios are percentages: at most two decimals, between 0 and 100
        for (TextField t : horizOpaqueTextFieldList) {
            t.setTextFormatter(new TextFormatter<Object>((TextFormatter.Change change) -> {
                // Deletions bypass the check, which is how a field becomes empty; the text
                // listeners then leave the factor unchanged and checkMetrics blocks on the empty
                // field.
                if (change.isDeleted()) {
                    return change;
                } else {
                    String txt = change.getControlNewText();
                    // Accepts digits with an optional point and up to two decimals, or a point
                    // with up to two decimals. Examples: 12.34 and 12. pass, 12.345 fails. A lone
                    // point matches the pattern but Double.parseDouble throws on it, so it is
                    // refused in the catch.
                    if (txt.matches("^([0-9]+([.][0-9]{0,2})?|[.][0-9]{0,2})$")) {
                        try {
                            double n = Double.parseDouble(txt);
                            // Range check: 100.5 passes the pattern but is refused here, so a
                            // typed ratio stays within 0 to 100.
                            return (0 <= n && n <= 100) ? change : null;
                        } catch (NumberFormatException e) {
                            return null;
                        }
                    } else {
                        return null;
                    }
                }
            }));
        }

        // Partition field ids are the partition slot names, again matching the saved localisation
        // keys.
        cloisonTextFieldList.add(lightPartitionEltsBotomRatioTextField_1);
        lightPartitionEltsBotomRatioTextField_1.setId("lightMb_1");
        cloisonTextFieldList.add(lightPartitionEltsBotomRatioTextField_2);
        lightPartitionEltsBotomRatioTextField_2.setId("lightMb_2");
        cloisonTextFieldList.add(heavyPartitionEltsBotomRatioTextField_1);
        heavyPartitionEltsBotomRatioTextField_1.setId("heavyMb_1");
        cloisonTextFieldList.add(heavyPartitionEltsBotomRatioTextField_2);
        heavyPartitionEltsBotomRatioTextField_2.setId("heavyMb_2");
        
        for (TextField t : cloisonTextFieldList) {
            t.setTextFormatter(new TextFormatter<Object>((TextFormatter.Change change) -> {
                if (change.isDeleted()) {
                    return change;
                } else {
                    String txt = change.getControlNewText();
                    if (txt.matches("^([0-9]+([.][0-9]{0,2})?|[.][0-9]{0,2})$")) {
                        try {
                            double n = Double.parseDouble(txt);
                            // Partition lengths keep the two-decimal rule but have no upper bound:
                            // the comparison with positive infinity holds for every finite parsed
                            // value.
                            return (0 <= n && n <= Double.POSITIVE_INFINITY) ? change : null;
                        } catch (NumberFormatException e) {
                            return null;
                        }
                    } else {
                        return null;
                    }
                }
            }));
        }

        // All four fields of one facade share the opening slot name as id; synchronizeData tells
        // them apart by the list it walks, not by id.
        openingAllegeTextFieldList.add(openingAllegeTextField_AB);
        openingAllegeTextField_AB.setId("openingMb_AB");
        openingAllegeTextFieldList.add(openingAllegeTextField_BC);
        openingAllegeTextField_BC.setId("openingMb_BC");
        openingAllegeTextFieldList.add(openingAllegeTextField_CD);
        openingAllegeTextField_CD.setId("openingMb_CD");
        openingAllegeTextFieldList.add(openingAllegeTextField_DA);
        openingAllegeTextField_DA.setId("openingMb_DA");

        for (TextField t : openingAllegeTextFieldList) {
            t.setTextFormatter(new TextFormatter<Object>((TextFormatter.Change change) -> {
                if (change.isDeleted()) {
                    return change;
                } else {
                    String txt = change.getControlNewText();
                    // Dimension pattern: any number of decimals, such as 1.375, and a leading
                    // point only when digits follow, so .5 passes and a lone point fails the
                    // pattern itself.
                    if (txt.matches("^([0-9]+([.][0-9]*)?|[.][0-9]+)$")) {
                        try {
                            double n = Double.parseDouble(txt);
                            return (0 <= n && n <= Double.POSITIVE_INFINITY) ? change : null;
                        } catch (NumberFormatException e) {
                            return null;
                        }
                    } else {
                        return null;
                    }
                }
            }));
        }

        openingWidthTextFieldList.add(openingWidthTextField_AB);
        openingWidthTextField_AB.setId("openingMb_AB");
        openingWidthTextFieldList.add(openingWidthTextField_BC);
        openingWidthTextField_BC.setId("openingMb_BC");
        openingWidthTextFieldList.add(openingWidthTextField_CD);
        openingWidthTextField_CD.setId("openingMb_CD");
        openingWidthTextFieldList.add(openingWidthTextField_DA);
        openingWidthTextField_DA.setId("openingMb_DA");

        for (TextField t : openingWidthTextFieldList) {
            t.setTextFormatter(new TextFormatter<Object>((TextFormatter.Change change) -> {
                if (change.isDeleted()) {
                    return change;
                } else {
                    String txt = change.getControlNewText();
                    if (txt.matches("^([0-9]+([.][0-9]*)?|[.][0-9]+)$")) {
                        try {
                            double n = Double.parseDouble(txt);
                            return (0 <= n && n <= Double.POSITIVE_INFINITY) ? change : null;
                        } catch (NumberFormatException e) {
                            return null;
                        }
                    } else {
                        return null;
                    }
                }
            }));
        }

        openingHeightTextFieldList.add(openingHeightTextField_AB);
        openingHeightTextField_AB.setId("openingMb_AB");
        openingHeightTextFieldList.add(openingHeightTextField_BC);
        openingHeightTextField_BC.setId("openingMb_BC");
        openingHeightTextFieldList.add(openingHeightTextField_CD);
        openingHeightTextField_CD.setId("openingMb_CD");
        openingHeightTextFieldList.add(openingHeightTextField_DA);
        openingHeightTextField_DA.setId("openingMb_DA");

        for (TextField t : openingHeightTextFieldList) {
            t.setTextFormatter(new TextFormatter<Object>((TextFormatter.Change change) -> {
                if (change.isDeleted()) {
                    return change;
                } else {
                    String txt = change.getControlNewText();
                    if (txt.matches("^([0-9]+([.][0-9]*)?|[.][0-9]+)$")) {
                        try {
                            double n = Double.parseDouble(txt);
                            return (0 <= n && n <= Double.POSITIVE_INFINITY) ? change : null;
                        } catch (NumberFormatException e) {
                            return null;
                        }
                    } else {
                        return null;
                    }
                }
            }));
        }

        // Top field ids equal the XML attribute names, used by synchronizeData to find each saved
        // dimension.
        topTextFieldList.add(thBoxLengthTextField);
        thBoxLengthTextField.setId("boxLength");
        topTextFieldList.add(thBoxWidthTextField);
        thBoxWidthTextField.setId("boxWidth");
        topTextFieldList.add(thBoxHeightTextField);
        thBoxHeightTextField.setId("boxHeight");
        topTextFieldList.add(nbJoursTextField);
        nbJoursTextField.setId("duration");

        for (TextField t : topTextFieldList) {
            t.setTextFormatter(new TextFormatter<Object>((TextFormatter.Change change) -> {
                if (change.isDeleted()) {
                    return change;
                } else {
                    String txt = change.getControlNewText();
                    // The day count passes this decimal pattern too, but its own listener puts
                    // back the previous text on anything that is not all digits, so typing 2.
                    // leaves 2.
                    if (txt.matches("^([0-9]+([.][0-9]*)?|[.][0-9]+)$")) {
                        try {
                            double n = Double.parseDouble(txt);
                            return (0 <= n && n <= Double.POSITIVE_INFINITY) ? change : null;
                        } catch (NumberFormatException e) {
                            return null;
                        }
                    } else {
                        return null;
                    }
                }
            }));
        }

        // Count field ids reuse the opening slot names.
        openingNbTextFieldList.add(openingNbTextField_AB);
        openingNbTextField_AB.setId("openingMb_AB");
        openingNbTextFieldList.add(openingNbTextField_BC);
        openingNbTextField_BC.setId("openingMb_BC");
        openingNbTextFieldList.add(openingNbTextField_CD);
        openingNbTextField_CD.setId("openingMb_CD");
        openingNbTextFieldList.add(openingNbTextField_DA);
        openingNbTextField_DA.setId("openingMb_DA");

        for (TextField t : openingNbTextFieldList) {
            t.setTextFormatter(new TextFormatter<Object>((TextFormatter.Change change) -> {
                if (change.isDeleted()) {
                    return change;
                } else {
                    String txt = change.getControlNewText();
                    // Counts pass this decimal pattern, but the count listener in
                    // createOpeningLine restores the previous text when the new text holds a
                    // non-digit, so 2.5 cannot stay.
                    if (txt.matches("^([0-9]+([.][0-9]*)?|[.][0-9]+)$")) {
                        try {
                            double n = Double.parseDouble(txt);
                            return (0 <= n && n <= Double.POSITIVE_INFINITY) ? change : null;
                        } catch (NumberFormatException e) {
                            return null;
                        }
                    } else {
                        return null;
                    }
                }
            }));
        }

        // All twenty menu buttons, in face order; the list drives the drag sources, the style
        // check in checkMetrics, reset and the id lookup in synchronizeData. Their ids are not set
        // in this class, and they must equal the slot names for saved types to be found on load.
        menuButtonList.add(horizTopMb_1);
        menuButtonList.add(horizTopMb_2);
        menuButtonList.add(horizBottomMb_1);
        menuButtonList.add(horizBottomMb_2);
        menuButtonList.add(opaqueMb_AB_1);
        menuButtonList.add(opaqueMb_AB_2);
        menuButtonList.add(opaqueMb_BC_1);
        menuButtonList.add(opaqueMb_BC_2);
        menuButtonList.add(opaqueMb_CD_1);
        menuButtonList.add(opaqueMb_CD_2);
        menuButtonList.add(opaqueMb_DA_1);
        menuButtonList.add(opaqueMb_DA_2);
        menuButtonList.add(openingMb_AB);
        menuButtonList.add(openingMb_BC);
        menuButtonList.add(openingMb_CD);
        menuButtonList.add(openingMb_DA);
        menuButtonList.add(lightMb_1);
        menuButtonList.add(lightMb_2);
        menuButtonList.add(heavyMb_1);
        menuButtonList.add(heavyMb_2);

        // Parses each accepted edit into longueur without recomputing; the figures update on Enter
        // in a dimension field or when another listener calls checkMetrics. Empty text leaves
        // longueur at its last value.
        thBoxLengthTextField.textProperty().addListener(new ChangeListener<String>() {
            @Override
            public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
                if (thBoxLengthTextField.getText().length() != 0) {
                    longueur = Double.parseDouble(thBoxLengthTextField.getText());
                }
            }
        });

        // Enter recomputes after a dimension edit; the opening fields' orange styles, which depend
        // on the dimensions, are not re-evaluated by this path.
        thBoxLengthTextField.setOnKeyReleased((KeyEvent event) -> {
            if (event.getCode() == KeyCode.ENTER) {
                checkMetrics();
            }
        });

        thBoxWidthTextField.textProperty().addListener(new ChangeListener<String>() {
            @Override
            public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
                if (thBoxWidthTextField.getText().length() != 0) {
                    largeur = Double.parseDouble(thBoxWidthTextField.getText());
                }
            }
        });

        thBoxWidthTextField.setOnKeyReleased((KeyEvent event) -> {
            if (event.getCode() == KeyCode.ENTER) {
                checkMetrics();
            }
        });

        thBoxHeightTextField.textProperty().addListener(new ChangeListener<String>() {
            @Override
            public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
                if (thBoxHeightTextField.getText().length() != 0) {
                    hauteur = Double.parseDouble(thBoxHeightTextField.getText());
                }
            }
        });

        thBoxHeightTextField.setOnKeyReleased((KeyEvent event) -> {
            if (event.getCode() == KeyCode.ENTER) {
                checkMetrics();
            }
        });

        nbJoursTextField.setOnKeyReleased((KeyEvent event) -> {
            if (event.getCode() == KeyCode.ENTER) {
                checkMetrics();
            }
        });

        // matches needs the whole text to be digits, the reluctant quantifier making no
        // difference, so any other text is replaced by the previous value; that setText runs this
        // listener again with the old, valid text. Empty text matches but leaves nbJours
        // unchanged.
        nbJoursTextField.textProperty().addListener(new ChangeListener<String>() {
            @Override
            public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
                if (!newValue.matches("\\d*?")) {
                    nbJoursTextField.setText(oldValue);
                } else {
                    if (!newValue.isEmpty()) {
                        nbJours = Integer.valueOf(newValue);
                    }
                }
            }
        });

        // Opens the building element chooser with a new change store built from null; nothing is
        // read back here, as types reach this pane only through its own menus, drag and drop or
        // paste.
        buildingEltLibraryButton.setOnAction(new EventHandler<ActionEvent>() {
            @Override

            public void handle(ActionEvent event) {
                CoconModelChangesStore fakeChangeStore = new CoconModelChangesStore(null);
                CoconBimMainController.singleton().showBuildingEltTypeChooser(fakeChangeStore, '?');
            }
        });

        // A fresh uuid and an empty name make the form a new, unnamed box, so the first Save asks
        // for a name and writes a new file.
        resetComparatorIds();
        // Each call wires one face: two menu buttons, their two ratio fields and the two slot
        // objects they update.
        createCompoRatioLine(horizTopMb_1, horizEltsTopRatioTextField_1, horizTopMb_2, horizEltsTopRatioTextField_2, horizTop_1, horizTop_2, "TOP");
        createCompoRatioLine(horizBottomMb_1, horizEltsBotomRatioTextField_1, horizBottomMb_2, horizEltsBotomRatioTextField_2, horizBottom_1, horizBottom_2, "BOTTOM");
        createCompoRatioLine(opaqueMb_AB_1, opaqueEltsFacadeRatioTextField_AB_1, opaqueMb_AB_2, opaqueEltsFacadeRatioTextField_AB_2, opaque_AB_1, opaque_AB_2, "AB");
        createCompoRatioLine(opaqueMb_BC_1, opaqueEltsFacadeRatioTextField_BC_1, opaqueMb_BC_2, opaqueEltsFacadeRatioTextField_BC_2, opaque_BC_1, opaque_BC_2, "BC");
        createCompoRatioLine(opaqueMb_CD_1, opaqueEltsFacadeRatioTextField_CD_1, opaqueMb_CD_2, opaqueEltsFacadeRatioTextField_CD_2, opaque_CD_1, opaque_CD_2, "CD");
        createCompoRatioLine(opaqueMb_DA_1, opaqueEltsFacadeRatioTextField_DA_1, opaqueMb_DA_2, opaqueEltsFacadeRatioTextField_DA_2, opaque_DA_1, opaque_DA_2, "DA");
        // Partition rows have their own wiring because their fields hold lengths and either button
        // may stay without a type.
        createCloisonLine(lightMb_1, lightPartitionEltsBotomRatioTextField_1, lightMb_2, lightPartitionEltsBotomRatioTextField_2, light_1, light_2, "VERTICAL");
        createCloisonLine(heavyMb_1, heavyPartitionEltsBotomRatioTextField_1, heavyMb_2, heavyPartitionEltsBotomRatioTextField_2, heavy_1, heavy_2, "HORIZONTAL");
        // One row per facade: button, count, sill, width and height fields and the opening slot.
        createOpeningLine(openingMb_AB, openingNbTextField_AB, openingAllegeTextField_AB, openingWidthTextField_AB, openingHeightTextField_AB, opening_AB);
        createOpeningLine(openingMb_BC, openingNbTextField_BC, openingAllegeTextField_BC, openingWidthTextField_BC, openingHeightTextField_BC, opening_BC);
        createOpeningLine(openingMb_CD, openingNbTextField_CD, openingAllegeTextField_CD, openingWidthTextField_CD, openingHeightTextField_CD, opening_CD);
        createOpeningLine(openingMb_DA, openingNbTextField_DA, openingAllegeTextField_DA, openingWidthTextField_DA, openingHeightTextField_DA, opening_DA);

        // Save writes to the file named by the current uuid, and runs only when
        // CoconBimMainController.isAvailable(true) allows. With no name yet it prompts first;
        // otherwise it overwrites without asking. Afterwards it refreshes the chooser table when
        // that chooser is open, disables Save until the next valid recompute and puts the name in
        // the dialog title.
        saveButton.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                if (CoconBimMainController.isAvailable(true)) {
                    if (thermalBoxFileName.isEmpty()) {
                        TextInputDialog dialog = new TextInputDialog();
                        dialog.setTitle(CoconResources.getString("ThermalBox.saveButton"));
                        dialog.setContentText(CoconResources.getString("ThermalBox.textInputDialog.text"));
                        dialog.setHeaderText(null);
                        dialog.initModality(Modality.APPLICATION_MODAL);
                        CoconFxUtils.setAlwayOnTop(dialog);
                        Optional<String> result = dialog.showAndWait();
                        // Cancel yields an empty Optional and an empty name is refused; either way
                        // the box stays unnamed and nothing is written.
                        if (result.isPresent() && result != null && result.get().length() > 0) {
                            thermalBoxFileName = result.get();

                            // The name is stored before writing because saveAsXmlFile writes
                            // thermalBoxFileName as the label. If writing throws, the exception
                            // leaves this handler, the name stays set and Save stays enabled.
                            saveAsXmlFile();
                            ThermalBoxChooserController thermalBoxChooserController = CoconBimMainController.singleton().getThermalBoxChooserController();
                            if (thermalBoxChooserController != null) {
                                thermalBoxChooserController.fillTableView();
                            }
                            saveButton.setDisable(true);

                            swingDialog.setTitle(CoconResources.getString("ThermalBox.dialogTitle") + " | " + thermalBoxFileName);
                        }
                    } else {
                        saveAsXmlFile();
                        ThermalBoxChooserController thermalBoxChooserController = CoconBimMainController.singleton().getThermalBoxChooserController();
                        if (thermalBoxChooserController != null) {
                            thermalBoxChooserController.fillTableView();
                        }
                        saveButton.setDisable(true);

                        swingDialog.setTitle(CoconResources.getString("ThermalBox.dialogTitle") + " | " + thermalBoxFileName);
                    }
                }
            }
        });

        // Save As always prompts, refuses a name already used by a saved box, and otherwise writes
        // a copy under a fresh uuid, leaving the previous file in place. It needs the chooser for
        // the list of existing names and opens it when it is not open.
        saveAsButton.setOnAction(new EventHandler<ActionEvent>() {

            @Override
            public void handle(ActionEvent event) {
                if (CoconBimMainController.isAvailable(true)) {
                    TextInputDialog dialog = new TextInputDialog();
                    dialog.setTitle(CoconResources.getString("ThermalBox.saveAsButton"));
                    dialog.setContentText(CoconResources.getString("ThermalBox.textInputDialog.text"));
                    dialog.setHeaderText(null);
                    dialog.initModality(Modality.APPLICATION_MODAL);
                    CoconFxUtils.setAlwayOnTop(dialog);
                    Optional<String> result = dialog.showAndWait();
                    if (result.isPresent() && result != null && result.get().length() > 0) {
                        ThermalBoxChooserController thermalBoxChooserController = CoconBimMainController.singleton().getThermalBoxChooserController();
                        // The chooser's dialog is closed again below whether the name was taken or
                        // not, also when the chooser was already open before Save As.
                        if (CoconBimMainController.singleton().getThermalBoxChooserController() == null) {
                            thermalBoxChooserController = CoconBimMainController.singleton().showThermalBoxChooser();
                        }
                        ArrayList<String> thermalBoxFilesNameList = thermalBoxChooserController.getFilesName();
                        // The warning goes through SwingUtilities.invokeLater because JOptionPane
                        // must run on the Swing event thread; nothing is written in this branch.
                        if (thermalBoxFilesNameList.contains(result.get())) {
                            SwingUtilities.invokeLater(new Runnable() {

                                @Override
                                public void run() {
                                    JOptionPane.showMessageDialog(null, CoconResources.getString("ThermalBox.saveAsButton.alert.content"),
                                            CoconResources.getString("ThermalBox.saveAsButton.alert.title"), JOptionPane.WARNING_MESSAGE);
                                }

                            });
                        } else {
                            // resetComparatorIds empties thermalBoxFileName, so the new name must
                            // be assigned after it and before saveAsXmlFile writes it as the
                            // label.
                            resetComparatorIds();
                            thermalBoxFileName = result.get();
                            saveAsXmlFile();
                            if (thermalBoxChooserController != null) {
                                thermalBoxChooserController.fillTableView();
                            }
                            // Only Save As is disabled here; Save keeps its state, and
                            // hasUnsaveData reads Save's state.
                            saveAsButton.setDisable(true);

                            swingDialog.setTitle(CoconResources.getString("ThermalBox.dialogTitle") + " | " + thermalBoxFileName);
                        }
                        CoconFxUtils.closeAndDisposeJDialog(thermalBoxChooserController.getSwingDialog());
                    }
                }
            }
        });

        modelisationsLibraryButton.setOnAction(new EventHandler<ActionEvent>() {
            @Override

            public void handle(ActionEvent event) {
                CoconBimMainController.singleton().showThermalBoxChooser();
            }
        });

        // Table context menu: image copy and PNG export of the table region, and its data as
        // tab-separated text on the clipboard or as a semicolon CSV file.
        MenuItem copyThermalTableViewToClipboardItem = new MenuItem(CoconResources.getString("ThermalBox.contextMenu.copyImageIntoClipBord"));
        copyThermalTableViewToClipboardItem.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                RegionImage.copyToClipBoard(thermalTableView, 3);
            }
        });

        MenuItem saveThermalTableViewAsImageFileItem = new MenuItem(CoconResources.getString("ThermalBox.contextMenu.exportChartAsImageFile"));
        saveThermalTableViewAsImageFileItem.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                Stage stage = CoconBimMainController.singleton().getSwingMainFrame().getStage();
                RegionImage.saveAsPng(stage, thermalTableView, 3);
            }
        });

        MenuItem tableCopyToClipboardItem = new MenuItem(CoconResources.getString("ThermalBox.contextMenu.copyDataIntoClipBord"));
        tableCopyToClipboardItem.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                try {
                    // Numbers use the decimal separator configured in the main controller, and tab
                    // separators paste into separate spreadsheet columns. Any exception is printed
                    // and the clipboard keeps its previous content.
                    String csvDecimalSepararator = CoconBimMainController.singleton().getCsvDecimalSeparator();
                    String s = csvComparedObjectsTableStringExport("\t", csvDecimalSepararator);
                    final Clipboard clipboard = Clipboard.getSystemClipboard();
                    final ClipboardContent content = new ClipboardContent();
                    content.putString(s);
                    clipboard.setContent(content);
                } catch (Exception e) {
                    System.out.println("Exception - tableCopyToClipboardItem:" + e);
                }
            }
        });

        MenuItem tableSaveAsCsvFileItem = new MenuItem(CoconResources.getString("ThermalBox.contextMenu.exportDataAsCsvFile"));
        tableSaveAsCsvFileItem.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                FileChooser fileChooser = new FileChooser();
                FileChooser.ExtensionFilter extFilter = new FileChooser.ExtensionFilter(CoconResources.getString("ProductComparator.fileFilter.csvFile.text"), "*.csv");
                fileChooser.getExtensionFilters().add(extFilter);
                try {
                    // showSaveDialog returns null on cancel, and then nothing is written; write
                    // errors are printed, not shown to the user.
                    File file = fileChooser.showSaveDialog(underlyingWindow);
                    if (file != null) {
                        String csvDecimalSepararator = CoconBimMainController.singleton().getCsvDecimalSeparator();
                        csvComparedObjectsTableViewExport(file, ";", csvDecimalSepararator);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        // The table menu is shown only by the click handler below, at the pointer's screen
        // position.
        final ContextMenu thermalMenu = new ContextMenu(copyThermalTableViewToClipboardItem,
                saveThermalTableViewAsImageFileItem,
                tableCopyToClipboardItem,
                tableSaveAsCsvFileItem);
        thermalTableView.setOnMouseClicked(new EventHandler<MouseEvent>() {

            @Override
            public void handle(MouseEvent event) {
                // Both gestures are ignored while the table is empty, that is while the form is
                // incomplete.
                if (thermalTableView.getItems().size() != 0) {
                    if (MouseButton.PRIMARY.equals(event.getButton())) {
                        if (event.getClickCount() > 1) {
                            IThermalBuildingElt lastSelectedObject = thermalTableView.getSelectionModel().getSelectedItem();
                            if (lastSelectedObject != null) {
                                // Double-clicking a row opens the type editor; when editing ends,
                                // checkMetrics reruns so changed type properties reach the chart,
                                // the class and the table.
                                CoconBimMainController.singleton().showBuildingEltTypeEditor(lastSelectedObject.getBuildingEltType(), new IEditionResultListener() {

                                    @Override
                                    public void editionEnded(EEditionResult editionResult, Object editedObject) {
                                        checkMetrics();

                                    }
                                });
                            }
                        }
                    }
                    // Right click opens the table menu at the pointer.
                    if (MouseButton.SECONDARY.equals(event.getButton())) {
                        thermalMenu.show(thermalTableView, event.getScreenX(), event.getScreenY());
                    }
                }
            }
        });

        MenuItem copyToClipboardItem = new MenuItem(CoconResources.getString("GuiCommon.contextMenu.copyChartIntoClipBord"));
        copyToClipboardItem.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                if (CoconBimMainController.isAvailable(true)) {
                    RegionImage.copyToClipBoard(vBoxCanvasChart, 3);
                }
            }
        });

        MenuItem saveAsImageFileItem = new MenuItem(CoconResources.getString("GuiCommon.contextMenu.exportChartAsImageFile"));
        saveAsImageFileItem.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                if (CoconBimMainController.isAvailable(true)) {
                    Stage stage = CoconBimMainController.singleton().getSwingMainFrame().getStage();
                    // Both PNG exports of the chart and plan regions suggest this fixed file name
                    // in directoryPath.
                    String defaultFileName = "Classe d'inertie";
                    RegionImage.saveAsPng(stage, vBoxCanvasChart, 3, directoryPath, defaultFileName);
                }
            }
        });

        // The plan region has its own copy and export items, shown by right click on canvasVBox.
        MenuItem copyToClipboardCanvasItem = new MenuItem(CoconResources.getString("GuiCommon.contextMenu.copyChartIntoClipBord"));
        copyToClipboardCanvasItem.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                if (CoconBimMainController.isAvailable(true)) {
                    RegionImage.copyToClipBoard(canvasVBox, 3);
                }
            }
        });

        MenuItem saveAsImageFileCanvasItem = new MenuItem(CoconResources.getString("GuiCommon.contextMenu.exportChartAsImageFile"));
        saveAsImageFileCanvasItem.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                if (CoconBimMainController.isAvailable(true)) {
                    Stage stage = CoconBimMainController.singleton().getSwingMainFrame().getStage();
                    String defaultFileName = "Classe d'inertie";
                    RegionImage.saveAsPng(stage, canvasVBox, 3, directoryPath, defaultFileName);
                }
            }
        });

        // Every menu button is a drag source for its type; the drop targets are the menu buttons,
        // set up in fillMenuButton, and the canvas.
        for (final MenuButton mb : menuButtonList) {
            mb.setOnDragDetected(new EventHandler<MouseEvent>() {
                @Override
                public void handle(MouseEvent event) {

                    // A button with no type starts no drag.
                    if (mb.getUserData() != null) {
                        Object draggedObject = mb.getUserData();
                        Dragboard db = mb.startDragAndDrop(TransferMode.MOVE);
                        db.setDragView(mb.snapshot(null, null));

                        ClipboardContent cc = new ClipboardContent();
                        // The clipboard string only tags the drag with the class name and hash
                        // code; the object itself is handed to the main controller as the current
                        // dragged object.
                        cc.putString("Cocon#" + draggedObject.getClass().getSimpleName() + "#" + draggedObject.hashCode());
                        db.setContent(cc);

                        CoconBimMainController.singleton().setCurrentDraggedObject(draggedObject);
                        event.consume();
                    }
                }
            });

            // Drag end clears the shared dragged object and recomputes; the source button keeps
            // its type, so a MOVE drag copies the type onto the target. Resetting drawingGrids
            // lets the next drag draw the grid again.
            mb.setOnDragDone(new EventHandler<DragEvent>() {
                @Override
                public void handle(DragEvent event) {
                    CoconBimMainController.singleton().setCurrentDraggedObject(null);
                    checkMetrics();
                    drawingGrids = false;
                    event.consume();
                }
            });
        }

        // Escape anywhere in the pane closes and disposes the host dialog.
        setOnKeyPressed((KeyEvent event) -> {
            if (event.getCode() == KeyCode.ESCAPE) {
                if (swingDialog != null) {
                    CoconFxUtils.closeAndDisposeJDialog(swingDialog);
                }
            }
        });

        // Accepts only assignable types. drawingGrids stays true while the grid is shown, so
        // drawGrids is scheduled once per drag instead of on every drag-over event.
        canvas.setOnDragOver(new EventHandler<DragEvent>() {
            @Override
            public void handle(DragEvent event) {
                Object draggedObject = CoconFxUtils.getDraggedObject(event);
                if (draggedObject != null && draggedObject instanceof ILiAssignableType) {
                    event.acceptTransferModes(TransferMode.MOVE);
                    if (!drawingGrids) {
                        drawingGrids = true;
                        drawGrids();
                    }

                }
                event.consume();
            }
        });

        // The drop position on the canvas selects the wall, opening or partition that receives the type
        canvas.setOnDragDropped(new EventHandler<DragEvent>() {
            @Override
            public void handle(DragEvent event) {
                Object draggedObject = CoconFxUtils.getDraggedObject(event);

                // Cleared before the checks so the next drag redraws the grid; the recompute below
                // clears the canvas and draws the plan when the form is valid.
                drawingGrids = false;
                if (draggedObject != null && draggedObject instanceof ILiAssignableType) {
                    ILiAssignableType draggedType = (ILiAssignableType) draggedObject;

                    // The canvas is read as a 4 by 4 grid of quarters, the layout drawGrids
                    // labels. Branches are tried in order and the first match wins, so a point on
                    // a shared border goes to the earlier branch. Example on a 400 by 400 canvas:
                    // a drop at (150, 50) has x between 100 and 200 and y up to 100, so it lands
                    // on the first AB composition.
                    if (event.getX() >= canvas.getWidth() * 0.25 && event.getX() <= canvas.getWidth() * 0.5 && event.getY() <= canvas.getHeight() * 0.25) {
                        // User data is set before the text because the button's text listener
                        // reads the user data to update its slot.
                        opaqueMb_AB_1.setUserData(draggedType);
                        opaqueMb_AB_1.setText(draggedType.getLabel());

                    } else if (event.getX() >= canvas.getWidth() * 0.5 && event.getX() <= canvas.getWidth() * 0.75 && event.getY() <= canvas.getHeight() * 0.25) {
                        opaqueMb_AB_2.setUserData(draggedType);
                        opaqueMb_AB_2.setText(draggedType.getLabel());

                    } else if (event.getX() >= canvas.getWidth() * 0.75 && event.getY() >= canvas.getHeight() * 0.25 && event.getY() <= canvas.getHeight() * 0.5) {
                        opaqueMb_BC_1.setUserData(draggedType);
                        opaqueMb_BC_1.setText(draggedType.getLabel());

                    } else if (event.getX() >= canvas.getWidth() * 0.75 && event.getY() >= canvas.getHeight() * 0.5 && event.getY() <= canvas.getHeight() * 0.75) {
                        opaqueMb_BC_2.setUserData(draggedType);
                        opaqueMb_BC_2.setText(draggedType.getLabel());

                    } else if (event.getX() >= canvas.getWidth() * 0.25 && event.getX() <= canvas.getWidth() * 0.5 && event.getY() >= canvas.getHeight() * 0.75) {
                        opaqueMb_CD_1.setUserData(draggedType);
                        opaqueMb_CD_1.setText(draggedType.getLabel());

                    } else if (event.getX() >= canvas.getWidth() * 0.5 && event.getX() <= canvas.getWidth() * 0.75 && event.getY() >= canvas.getHeight() * 0.75) {
                        opaqueMb_CD_2.setUserData(draggedType);
                        opaqueMb_CD_2.setText(draggedType.getLabel());

                    } else if (event.getX() <= canvas.getWidth() * 0.25 && event.getY() >= canvas.getHeight() * 0.25 && event.getY() <= canvas.getHeight() * 0.5) {
                        opaqueMb_DA_1.setUserData(draggedType);
                        opaqueMb_DA_1.setText(draggedType.getLabel());

                    } else if (event.getX() <= canvas.getWidth() * 0.25 && event.getY() >= canvas.getHeight() * 0.5 && event.getY() <= canvas.getHeight() * 0.75) {
                        opaqueMb_DA_2.setUserData(draggedType);
                        opaqueMb_DA_2.setText(draggedType.getLabel());

                    } else if (event.getX() >= 0 && event.getX() <= canvas.getWidth() * 0.25 && event.getY() >= 0 && event.getY() <= canvas.getHeight() * 0.25) {
                        // Corner cells go to the openings: top left AB, top right BC, bottom right
                        // CD, bottom left DA. The two middle cells of each edge belong to that
                        // facade's two compositions.
                        openingMb_AB.setUserData(draggedType);
                        openingMb_AB.setText(draggedType.getLabel());

                    } else if (event.getX() >= canvas.getWidth() * 0.75 && event.getX() <= canvas.getWidth() && event.getY() >= 0 && event.getY() <= canvas.getHeight() * 0.25) {
                        openingMb_BC.setUserData(draggedType);
                        openingMb_BC.setText(draggedType.getLabel());

                    } else if (event.getX() >= canvas.getWidth() * 0.75 && event.getX() <= canvas.getWidth()
                            && event.getY() >= canvas.getHeight() * 0.75 && event.getY() <= canvas.getHeight()) {
                        openingMb_CD.setUserData(draggedType);
                        openingMb_CD.setText(draggedType.getLabel());

                    } else if (event.getX() >= 0 && event.getX() <= canvas.getWidth() * 0.25
                            && event.getY() >= canvas.getHeight() * 0.75 && event.getY() <= canvas.getHeight()) {
                        openingMb_DA.setUserData(draggedType);
                        openingMb_DA.setText(draggedType.getLabel());

                    } else if (event.getX() >= canvas.getWidth() * 0.25 && event.getX() <= canvas.getWidth() * 0.5 && event.getY() >= canvas.getHeight() * 0.25 && event.getY() <= canvas.getHeight() * 0.5) {
                        // The four centre cells are partitions: top row light, bottom row heavy,
                        // first and second from left to right.
                        lightMb_1.setUserData(draggedType);
                        lightMb_1.setText(draggedType.getLabel());

                    } else if (event.getX() >= canvas.getWidth() * 0.5 && event.getX() <= canvas.getWidth() * 0.75 && event.getY() >= canvas.getHeight() * 0.25 && event.getY() <= canvas.getHeight() * 0.5) {
                        lightMb_2.setUserData(draggedType);
                        lightMb_2.setText(draggedType.getLabel());

                    } else if (event.getX() >= canvas.getWidth() * 0.25 && event.getX() <= canvas.getWidth() * 0.5 && event.getY() >= canvas.getHeight() * 0.5 && event.getY() <= canvas.getHeight() * 0.75) {
                        heavyMb_1.setUserData(draggedType);
                        heavyMb_1.setText(draggedType.getLabel());

                    } else if (event.getX() >= canvas.getWidth() * 0.5 && event.getX() <= canvas.getWidth() * 0.75 && event.getY() >= canvas.getHeight() * 0.5 && event.getY() <= canvas.getHeight() * 0.75) {
                        heavyMb_2.setUserData(draggedType);
                        heavyMb_2.setText(draggedType.getLabel());

                    }

                    // Recomputing replaces the grid: checkMetrics clears the canvas and, when the
                    // form is valid, schedules the plan drawing.
                    checkMetrics();
                }
                event.consume();
            }
        });

        // Right click on canvasVBox offers copy and PNG export of the plan region.
        final ContextMenu menuCanvas = new ContextMenu(copyToClipboardCanvasItem, saveAsImageFileCanvasItem);
        canvasVBox.setOnMouseClicked(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent event) {
                if (MouseButton.SECONDARY.equals(event.getButton())) {
                    menuCanvas.show(canvasVBox, event.getScreenX(), event.getScreenY());
                }
            }
        });

        final ContextMenu menu = new ContextMenu(copyToClipboardItem, saveAsImageFileItem);

        // Right click on vBoxCanvasChart offers copy and PNG export of that region.
        vBoxCanvasChart.setOnMouseClicked(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent event) {

                if (MouseButton.SECONDARY.equals(event.getButton())) {
                    menu.show(vBoxCanvasChart, event.getScreenX(), event.getScreenY());
                }
            }
        });

        // Symbol cells hold a menu button showing the row type's symbol; picking another symbol
        // changes the type itself, so every row, bar and legend entry using that type follows.
        symbolColumn.setStyle("-fx-alignment: CENTER;");
        symbolColumn.setCellFactory(new Callback<TableColumn<IThermalBuildingElt, String>, TableCell<IThermalBuildingElt, String>>() {
            @Override
            public TableCell<IThermalBuildingElt, String> call(final TableColumn<IThermalBuildingElt, String> param) {
                final TableCell<IThermalBuildingElt, String> cell = new TableCell<IThermalBuildingElt, String>() {
                    @Override
                    protected void updateItem(String item, boolean empty) {
                        super.updateItem(item, empty);
                        if (empty) {
                            setText(null);
                            setGraphic(null);
                        } else {
                            TableView<IThermalBuildingElt> tableView = param.getTableView();
                            ObservableList<IThermalBuildingElt> items = tableView.getItems();
                            // The row object is read by index from the table's items, since the
                            // column has no value factory and the cell item is not used.
                            IThermalBuildingElt o = items.get(getIndex());
                            if (o.getBuildingEltType() == null) {
                                setGraphic(null);
                            } else {
                                ILiBuildingEltType type = (ILiBuildingEltType) o.getBuildingEltType();

                                // A new button is built on each update, fixed at 40 pixels wide.
                                final MenuButton symbolMenuButton = new MenuButton();
                                symbolMenuButton.setMinWidth(40);
                                symbolMenuButton.setMaxWidth(40);
                                symbolMenuButton.getItems().clear();

                                if (type != null) {
                                    CoSymbol symbol = type.getCoSymbol();
                                    symbolMenuButton.setUserData(symbol);

                                    symbolMenuButton.setGraphic(new ImageView(symbol.getImage()));
                                }

                                // One sub-menu per symbol family, one item per symbol
                                Map<Integer, List<CoSymbol>> coSymbolsByIdMap = CoSymbol.getAllSymbolsById();
                                ContextMenu symbolContextMenu = new ContextMenu();
                                for (Map.Entry<Integer, List<CoSymbol>> coSymbolsById : coSymbolsByIdMap.entrySet()) {
                                    Integer symbolId = coSymbolsById.getKey();
                                    List<CoSymbol> coSymbolsList = coSymbolsById.getValue();

                                    // Each submenu is labelled with its map key multiplied by 50
                                    // and shows the first symbol of its list as icon.
                                    Menu menu = new Menu(Integer.valueOf(symbolId * 50).toString(), new ImageView(coSymbolsList.get(0).getImage()));
                                    for (final CoSymbol symbol : coSymbolsList) {
                                        MenuItem menuItem = new MenuItem(symbol.getIndex() + "", new ImageView(symbol.getImage()));
                                        // Choosing a symbol stores it on the type through
                                        // putCoSymbol, recomputes so chart colours, taken from
                                        // each symbol's fill colour, follow, and refreshes the
                                        // table cells.
                                        menuItem.setOnAction(event -> {
                                            symbolMenuButton.setUserData(symbol);
                                            symbolMenuButton.setGraphic(new ImageView(symbol.getImage()));
                                            if (type != null) {
                                                type.putCoSymbol(symbol);
                                            }
                                            checkMetrics();
                                            tableView.refresh();
                                        });
                                        menu.getItems().add(menuItem);
                                    }
                                    symbolContextMenu.getItems().add(menu);
                                }
                                // The submenus are built on a throwaway ContextMenu and then moved
                                // onto the button's own item list.
                                symbolMenuButton.getItems().addAll(symbolContextMenu.getItems());

                                setGraphic(symbolMenuButton);
                            }
                        }
                    }
                };
                return cell;
            }
        });

        // Value factories wrap the current values in fresh, unbound properties; the table shows
        // new values because fillTableView replaces its items after each valid computation.
        nomParoisColumn.setCellValueFactory(
                new Callback<TableColumn.CellDataFeatures<IThermalBuildingElt, String>, ObservableValue<String>>() {
                    @Override
                    public ObservableValue<String> call(TableColumn.CellDataFeatures<IThermalBuildingElt, String> param) {
                        IThermalBuildingElt comparedObject = param.getValue();
                        return new SimpleStringProperty("" + comparedObject.getLabel());
                    }
                });
        nomParoisColumn.setMinWidth(100);
        nomParoisColumn.setPrefWidth(300);

        uColumn.setCellValueFactory(
                new Callback<TableColumn.CellDataFeatures<IThermalBuildingElt, Number>, ObservableValue<Number>>() {
                    @Override
                    public ObservableValue<Number> call(TableColumn.CellDataFeatures<IThermalBuildingElt, Number> param) {
                        IThermalBuildingElt comparedObject = param.getValue();
                        return new ReadOnlyDoubleWrapper(comparedObject.getU());
                    }
                });

        rColumn.setCellValueFactory(
                new Callback<TableColumn.CellDataFeatures<IThermalBuildingElt, Number>, ObservableValue<Number>>() {
                    @Override
                    public ObservableValue<Number> call(TableColumn.CellDataFeatures<IThermalBuildingElt, Number> param) {
                        IThermalBuildingElt comparedObject = param.getValue();
                        return new ReadOnlyDoubleWrapper(comparedObject.getThermalResistance());
                    }
                });

        poidsColumn.setCellValueFactory(
                new Callback<TableColumn.CellDataFeatures<IThermalBuildingElt, Number>, ObservableValue<Number>>() {
                    @Override
                    public ObservableValue<Number> call(TableColumn.CellDataFeatures<IThermalBuildingElt, Number> param) {
                        IThermalBuildingElt comparedObject = param.getValue();
                        return new ReadOnlyDoubleWrapper(comparedObject.getCumulatedWeight());
                    }
                });

        dephasageColumn.setCellValueFactory(
                new Callback<TableColumn.CellDataFeatures<IThermalBuildingElt, String>, ObservableValue<String>>() {
                    @Override
                    public ObservableValue<String> call(TableColumn.CellDataFeatures<IThermalBuildingElt, String> param) {
                        IThermalBuildingElt comparedObject = param.getValue();
                        // The heat transmission delay is truncated to int and passed to
                        // CoUtils.secToDayHourMin, which turns it into the displayed text.
                        return new SimpleStringProperty("" + CoUtils
                                .secToDayHourMin((int) comparedObject.getHeatTransmissionDelay()));
                    }
                });

        transfertChaleurColumn.setCellValueFactory(
                new Callback<TableColumn.CellDataFeatures<IThermalBuildingElt, Number>, ObservableValue<Number>>() {
                    @Override
                    public ObservableValue<Number> call(TableColumn.CellDataFeatures<IThermalBuildingElt, Number> param) {
                        IThermalBuildingElt comparedObject = param.getValue();
                        return new ReadOnlyDoubleWrapper(comparedObject.getAmortissement());
                    }
                });

        inertieColumn.setCellValueFactory(
                new Callback<TableColumn.CellDataFeatures<IThermalBuildingElt, Number>, ObservableValue<Number>>() {
                    @Override
                    public ObservableValue<Number> call(TableColumn.CellDataFeatures<IThermalBuildingElt, Number> param) {
                        IThermalBuildingElt comparedObject = param.getValue();
                        // Heat capacity and area are rounded to two decimals for display only; the
                        // CSV export uses each row's own toCsvString.
                        return new ReadOnlyDoubleWrapper(CoUtils.round(comparedObject.getAreicHeatCapacity_1day(), 2));
                    }
                });

        surfaceColumn.setCellValueFactory(
                new Callback<TableColumn.CellDataFeatures<IThermalBuildingElt, Number>, ObservableValue<Number>>() {
                    @Override
                    public ObservableValue<Number> call(TableColumn.CellDataFeatures<IThermalBuildingElt, Number> param) {
                        IThermalBuildingElt comparedObject = param.getValue();
                        return new ReadOnlyDoubleWrapper(CoUtils.round(comparedObject.getArea(), 2));
                    }
                });

    }
	


	/**
	 * Scans the user thermal box directory for .ctbx files and returns true as soon as one file's
	 * label equals thermalBoxLabel, the date-stamped label. listFiles returns null when the
	 * directory is missing or unreadable, and the method then returns false, as it does when no
	 * label matches.
	 */
	public boolean checkDuplicatedLabel (){
		File thermalBoxDir = Cocon.singleton().getUserThermalBoxesDir();
		File[] listOfFiles = thermalBoxDir.listFiles();
		if (listOfFiles != null) {
			String errorMsg = "";
		    for (File file : listOfFiles) {
		    	String fileName = file.getName();
		    	if (fileName.endsWith(".ctbx")) {
		    		// A chooser item is built per file only to read its label; the error text is
		    		// passed empty.
		    		ThermalBoxChooserItem thermalBoxChooserItem = new ThermalBoxChooserItem(file, errorMsg);
		    		if ((thermalBoxChooserItem!= null) && (thermalBoxLabel.equals(thermalBoxChooserItem.getLabel()))){
		    			return true;
		    		}
		    	}
		    }
		    return false;
		}
		
	    return false;
	}
	
	/**
	 * Wires one face split into two compositions. Assigning a type to the first button while its
	 * factor is still 0 gives it the whole face: 100 and 0.0 in the fields, second button and
	 * field disabled. Ratio text updates the slot factor and recomputes, and releasing a key in a
	 * ratio field rebalances the pair so the two factors sum to 100.
	 */
	private void createCompoRatioLine (MenuButton mb_1, TextField tf_1, MenuButton mb_2, TextField tf_2, ThermalBuildingElt tb_1, ThermalBuildingElt tb_2, String facade) {
		fillMenuButton(mb_1);
		fillMenuButton(mb_2);
		mb_1.textProperty().addListener((InvalidationListener) e->{
			// A first assignment on a fresh face lands here: setting the two texts fires the ratio
			// listeners, which store 100 and 0 as factors and recompute before the type is stored
			// on the next line.
			if(tb_1.getFactor()==0) {				tf_1.setText("100");					tf_2.setText("0.0");					mb_2.setDisable(true);					tf_2.setDisable(true);				}
			tb_1.setBuildingEltType((ILiBuildingEltType) mb_1.getUserData());			checkMetrics();			});
		
		mb_1.setOnKeyPressed((KeyEvent) -> copyPasteMenuButtonKey(mb_1, KeyEvent));

		// On the second composition, a 100 factor empties the first to 0.0, and a 0 factor writes
		// 0.0 into its own field.
		mb_2.textProperty().addListener((InvalidationListener) e->{		if(tb_2.getFactor()==0) {				tf_2.setText("0.0");				}	
			if (tb_2.getFactor()==100){				tf_1.setText("0.0");				}		
			// Casting null succeeds, so clearing the button with the ? item also clears the slot
			// type.
			tb_2.setBuildingEltType((ILiBuildingEltType) mb_2.getUserData());		checkMetrics();			});
		
		mb_2.setOnKeyPressed((KeyEvent) -> copyPasteMenuButtonKeyAlt(mb_2, KeyEvent));
		
		//listener du premier textfield de "Composition des parois"
		tf_1.textProperty().addListener(new ChangeListener<String>() {
			@Override
			public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
				if (!newValue.isEmpty()) {
					double value = Double.parseDouble(newValue);
					// Empty text keeps the previous factor; checkMetrics then blocks because the
					// enabled field is empty.
					tb_1.setFactor(value);
				} 
				checkMetrics();
			}
		});
		// The key release runs after the text listener has stored the factor, so
		// partitionRatioOneKey works on the typed value.
		tf_1.setOnKeyReleased((KeyEvent) ->				{ partitionRatioOneKey(tf_1, tb_1, tb_2, mb_1, mb_2, tf_2, KeyEvent);			});
		
		//listener du deuxième textfield de "Composition des parois"
		tf_2.textProperty().addListener(new ChangeListener<String>() {
			@Override
			public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
				if (!newValue.isEmpty()) {
					double value = Double.parseDouble(newValue);
					tb_2.setFactor(value);
				} 
				checkMetrics();				
			}
		});
		// Arguments are swapped for the second field: it is passed as the edited field, its slot
		// as item and the first composition as the partner.
		tf_2.setOnKeyReleased((KeyEvent) ->				{ partitionRatioTwoKey(tf_2, tb_2, tb_1, mb_2, mb_1, tf_1, KeyEvent);			});
	}
		
	/**
	 * Wires one partition row of two lengths. Unlike the face rows either button may stay empty:
	 * clearing a button clears its slot type and writes 0 into its length. A positive length on a
	 * button still showing ? turns the button orange, an empty length turns its field orange, and
	 * either orange style blocks checkMetrics until corrected.
	 */
	private void createCloisonLine (MenuButton mb_1, TextField tf_1, MenuButton mb_2, TextField tf_2, ThermalBuildingElt tb_1, ThermalBuildingElt tb_2, String area) {
		fillMenuButton(mb_1);
		fillMenuButton(mb_2);
		mb_1.textProperty().addListener((InvalidationListener) e->{
			if(mb_1.getUserData()!=null) {
				tb_1.setBuildingEltType((ILiBuildingEltType) mb_1.getUserData()); 
				// The orange button style is removed only once the row has both a type and a
				// non-zero length.
				if(tb_1.getFactor()!=0) {
					mb_1.setStyle(null);} 
			}
			else {		tb_1.setBuildingEltType(null);			tf_1.setText("0");			}
			checkMetrics();			});

		mb_1.setOnKeyPressed((KeyEvent) -> copyPasteKeyHandler(mb_1, KeyEvent));
		
		mb_2.textProperty().addListener((InvalidationListener) e->{
			if(mb_2.getUserData()!=null) {
				tb_2.setBuildingEltType((ILiBuildingEltType) mb_2.getUserData());
				if(tb_2.getFactor()!=0) {
					mb_2.setStyle(null);}	
			}
			else {		tb_2.setBuildingEltType(null);			tf_2.setText("0");			}	
			checkMetrics();			});
		
		mb_2.setOnKeyPressed((KeyEvent) -> secondCopyPasteKeyHandler(mb_2, KeyEvent));

//Listener du premier textField de la cloison
		tf_1.textProperty().addListener(new ChangeListener<String>() {
			@Override
			public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {	
				if (!newValue.isEmpty()) {				
					tf_1.setStyle(null);
					double value = Double.parseDouble(newValue);
					tb_1.setFactor(value);
					// Example: typing 18 while the button still shows ? marks the button, which
					// checkMetrics then counts as an error until a type is assigned.
					if(mb_1.getText().equals("?") && value > 0) {
						mb_1.setStyle("-fx-background-color: orange;");
					}
				} else {
					tf_1.setStyle("-fx-background-color: orange;");
				}
				checkMetrics();
			}
		});
//Listener du deuxième textField de la cloison
		tf_2.textProperty().addListener(new ChangeListener<String>() {
			@Override
			public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {	
				if (!newValue.isEmpty()) {				
					tf_2.setStyle(null);
					double value = Double.parseDouble(newValue);
					tb_2.setFactor(value);
					if(mb_2.getText().equals("?") && value > 0) {
						mb_2.setStyle("-fx-background-color: orange;");
					}
				} else {
					tf_2.setStyle("-fx-background-color: orange;");
				}
				checkMetrics();			}		});
	}
	
	/**
	 * Wires one facade's opening row: tf_1 the count, tf_2 the sill height, tf_3 one window's
	 * width and tf_4 the window height, all feeding the slot op. The dimension listeners also
	 * validate against the box, sill plus height against hauteur through isValid and count times
	 * width against the facade through isWidthValide, marking failures orange so checkMetrics
	 * blocks.
	 */
	private void createOpeningLine(MenuButton mb, TextField tf_1, TextField tf_2, TextField tf_3, TextField tf_4, ThermalOpeningBuildingElt op) {
		fillMenuButton(mb);
		mb.textProperty().addListener((InvalidationListener) e->{
			// Without a type the count is forced to 0, which zeroes and disables the three
			// dimension fields through the count listener.
			if(mb.getUserData()!=null) {		op.setBuildingEltType((ILiBuildingEltType) mb.getUserData());		}	
				else {		op.setBuildingEltType(null);		tf_1.setText("0");		}	
			checkMetrics();		});
		
		mb.setOnKeyPressed((KeyEvent) -> thirdCopyPasteKeyHandler(mb, KeyEvent));
		
//Listener du premier textField de l'ouverture
		tf_1.textProperty().addListener(new ChangeListener<String>() { 
			@Override
			public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
				if (tf_1.getText().length() != 0) { 
					tf_1.setStyle(null);
					// A count of only zeros, such as 0 or 00, disables the dimensions and sets
					// them to 0.0 with no style. Any other count empties them and marks them
					// orange, so changing the count from 2 to 3 requires the sill, width and
					// height to be typed again.
					if (tf_1.getText().matches("^([0]*)$")) {
						setTextStyleDisabledOpening(tf_2,tf_3,tf_4, "0.0", null, true);	
					} else {
						setTextStyleDisabledOpening(tf_2,tf_3,tf_4, "", "-fx-background-color: orange;", false);
					}
				} else {
					tf_1.setStyle("-fx-background-color: orange;");
					setTextStyleDisabledOpening(tf_2,tf_3,tf_4, "", "-fx-background-color: orange;", false);
				}
				// checkMetrics runs before the new count is stored below; the dimension fields
				// were just emptied or zeroed, which already decides the outcome of this pass.
				checkMetrics();
				// non-digit input: restore the previous value
				if (!newValue.matches("\\d*?")) {
					if (!oldValue.isEmpty()) {
						int value = Integer.parseInt(oldValue);
						op.setNbFenetre(value);
						tf_1.setUserData(value);
					}
					tf_1.setText(oldValue);
				} else if (!newValue.isEmpty()) {
					// The count is stored both on the slot and as the field's user data.
					int value = Integer.parseInt(newValue);
					op.setNbFenetre(value);
					tf_1.setUserData(value);
				}
			} 
		});
//Listener du deuxième textField de l'ouverture
		tf_2.textProperty().addListener(new ChangeListener<String>() { 
			@Override
			public void changed(ObservableValue<? extends String> observable,String oldValue, String newValue) {		
				if (tf_2.getText().length() != 0) { 
					tf_2.setUserData(Double.parseDouble(newValue));
					op.setAllege(Double.parseDouble(newValue));
					// isValid returns 1 when both values are given and fit, 3 or 4 when only the
					// sill or only the height is given and fits, 2 otherwise; only code 2 marks
					// both fields orange, the other codes clear the style of the fields they
					// cover.
					int result = isValid(tf_2,tf_4);
					if (result == 1) {
						tf_4.setStyle(null);
						tf_2.setStyle(null);
					}else if (result == 3) {
						tf_2.setStyle(null);
					}else if (result == 4) {
						tf_4.setStyle(null);
					}else{
						tf_2.setStyle("-fx-background-color: orange;");
						tf_4.setStyle("-fx-background-color: orange;");
					}
				} else {
					tf_2.setStyle("-fx-background-color: orange;");
				}
				checkMetrics();
			}
		});
//Listener du troisième textField de l'ouverture
		tf_3.textProperty().addListener(new ChangeListener<String>() { 
			@Override
			public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {		
				if (tf_3.getText().length() != 0) { 
					tf_3.setUserData(Double.parseDouble(newValue));
					op.setWidth(Double.parseDouble(newValue));
					// isWidthValide is false when the total width exceeds the facade or a field is
					// empty; the field then turns orange and computation stops.
					boolean result = isWidthValide(tf_1,tf_3);
					if (result == true) {
						tf_3.setStyle(null);
					}else{
						tf_3.setStyle("-fx-background-color: orange;");
					}
				} else {
					tf_3.setStyle("-fx-background-color: orange;");
				}
				checkMetrics();
			}
		});
//Listener du quatrième textField de l'ouverture
		tf_4.textProperty().addListener(new ChangeListener<String>() { 
			@Override
			public void changed(ObservableValue<? extends String> observable,String oldValue, String newValue) {		
				if (tf_4.getText().length() != 0) { 
					tf_4.setUserData(Double.parseDouble(newValue));
					op.setHeight(Double.parseDouble(newValue));
					int result = isValid(tf_2,tf_4);
					if (result == 1) {
						tf_4.setStyle(null);
						tf_2.setStyle(null);
					}else if (result == 3) {
						tf_2.setStyle(null);
					}else if (result == 4) {
						tf_4.setStyle(null);
					}else{
						tf_2.setStyle("-fx-background-color: orange;");
						tf_4.setStyle("-fx-background-color: orange;");
					}
				} else {
					tf_4.setStyle("-fx-background-color: orange;");
				}			
				checkMetrics();
			}
		});
	}

/**
 * true disables the first button and field and enables the second; false does the reverse. Used by
 * the rebalancing when one composition takes the whole face.
 */
public void disabledMbTf(boolean disabled,MenuButton mb_1, TextField tf_1, MenuButton mb_2, TextField tf_2) {
	mb_1.setDisable(disabled);
	tf_1.setDisable(disabled);
	mb_2.setDisable(!disabled);
	tf_2.setDisable(!disabled);
}

/**
 * Sets all four texts in this order; each setText fires that control's listeners, so button text
 * listeners and ratio listeners run during the call.
 */
public void setTextMbTf(MenuButton mb_1, String textMb_1, TextField tf_1, String textTf_1, MenuButton mb_2, String textMb_2, TextField tf_2, String textTf_2) {
	mb_1.setText(textMb_1);
	tf_1.setText(textTf_1);
	mb_2.setText(textMb_2);
	tf_2.setText(textTf_2);
}

/**
 * Sets user data without touching text, so no text listener fires.
 */
public void setUserDataMb(MenuButton mb_1, Object userDataMb_1, MenuButton mb_2, Object userDataMb_2) {
	mb_1.setUserData(userDataMb_1);
	mb_2.setUserData(userDataMb_2);
}
	
/**
 * Applies one text, style and disabled state to the sill, width and height fields together. The
 * text is set first and fires the listeners that store the values on the slot; the style set after
 * it overrides whatever style those listeners chose.
 */
public void setTextStyleDisabledOpening(TextField tf_2,TextField tf_3,TextField tf_4, String text, String style, boolean isDisabled) {	
	tf_2.setText(text);				tf_2.setStyle(style);				tf_2.setDisable(isDisabled);	
	tf_3.setText(text);				tf_3.setStyle(style);				tf_3.setDisable(isDisabled);	
	tf_4.setText(text);				tf_4.setStyle(style);				tf_4.setDisable(isDisabled);
}

/**
 * Checks that the windows fit along their facade: count times width must not exceed longueur for
 * AB and CD, or largeur for BC and DA. Example with the defaults, CD 3 windows of 1.5 on a length
 * of 12: 4.5 fits. Returns false when either field is empty or tf_3 is none of the four width
 * fields; it also rewrites both fields' user data with the parsed values or null.
 */
public boolean isWidthValide(TextField tf_1, TextField tf_3) {
	Double nbFenetre = null;
	Double taille = null;
	if (!tf_1.getText().isEmpty()) {
		nbFenetre = Double.parseDouble(tf_1.getText());
	}
	if (!tf_3.getText().isEmpty()) {
		taille = Double.parseDouble(tf_3.getText());
	}
	tf_1.setUserData(nbFenetre);
	tf_3.setUserData(taille);
	if (nbFenetre != null && taille != null) {
		if ((tf_3 == openingWidthTextField_AB) || (tf_3 == openingWidthTextField_CD)) {
			if (((nbFenetre * taille) <= longueur)) {
				return true;
			} else {
				return false;
			}
		} else if ((tf_3 == openingWidthTextField_BC) || (tf_3 == openingWidthTextField_DA)) {
			if (((nbFenetre * taille) <= largeur)) {
				return true;
			} else {
				return false;
			}
		}
	}
	return false;
}


/**
 * Checks the sill and window height against the box height and returns a code: 1 both given and
 * their sum fits, 3 only the sill given and it fits, 4 only the height given and it fits, 2 for
 * everything else, including both empty. Example with hauteur 2.5: sill 1 and height 1.3 sum to
 * 2.3, code 1; height 1.6 gives 2.6, code 2. Both fields' user data are overwritten with the
 * parsed values or null.
 */
public int isValid(TextField tf_2, TextField tf_4) {
	Double hauteurAllege = null;
	Double hauteurFenetre = null;
	if (!tf_2.getText().isEmpty()) {
		hauteurAllege = Double.parseDouble(tf_2.getText());
	}
	if (!tf_4.getText().isEmpty()) {
		hauteurFenetre = Double.parseDouble(tf_4.getText());
	}
	tf_2.setUserData(hauteurAllege);
	tf_4.setUserData(hauteurFenetre);
	if (hauteurAllege != null && hauteurFenetre != null) {
		if (hauteurAllege + hauteurFenetre <= hauteur) {
			return 1;
		} else {
			return 2;
		}
	} else if (hauteurAllege != null && hauteurFenetre == null) {
		if (hauteurAllege <= hauteur) {
			return 3;
		} else {
			return 2;
		}
	} else if (hauteurAllege == null && hauteurFenetre != null) {
		if (hauteurFenetre <= hauteur) {
			return 4;
		} else {
			return 2;
		}
	} else {
		return 2;
	}
}
	
	/** init a MenuButton with the type assignment menus, drag and drop and type edition handlers */
	public void fillMenuButton(MenuButton menuButton) {
		// The ? text is the unassigned marker that the partition listeners and the ratio
		// rebalancing test for. The menu is ordered: the clearing item, the library submenu, a
		// separator, then items appended later for assigned types.
		menuButton.setText("?");
		MenuItem emptyMenuItem = new MenuItem("?");
		emptyMenuItem.setOnAction(event -> clearButtonAction(menuButton, event));
		Menu associateRootMenu_1 = new Menu(CoconResources.getString("Edit.replace.associate"));
		menuButton.getItems().add(emptyMenuItem);		
		buildHierarchicalMenu(menuButton, associateRootMenu_1, null);			
		menuButton.getItems().add(associateRootMenu_1);					// the menu Associate With
		menuButton.getItems().add(new SeparatorMenuItem());

		// Each button registers its own listener on the shared set, so a type assigned through the
		// library menu or a paste becomes a menu item on all twenty buttons. A set ignores
		// duplicates, so choosing an already assigned type adds nothing; items are only ever
		// added, reset included.
		alreadyAssignedTypesList.addListener((Change<? extends ILiBuildingEltType> change) -> {
			ILiBuildingEltType buildingElt = (ILiBuildingEltType) change.getElementAdded();
			MenuItem menuItem1 = new MenuItem(buildingElt.getLabel());
			menuItem1.setUserData(buildingElt);
			menuItem1.setOnAction(event -> setTypeAction(menuButton, buildingElt, event));
			menuButton.getItems().add(menuItem1);
		});
		

		// set the MenuButton as drop target for ILiAssignableType objects
		menuButton.setOnDragOver(new EventHandler<DragEvent>() {
		    @Override
		    public void handle(DragEvent event) {
		    	Object draggedObject = CoconFxUtils.getDraggedObject(event);
				if (draggedObject instanceof ILiAssignableType) {
					event.acceptTransferModes(TransferMode.MOVE);
				}
				event.consume();
		    }
		});
		// Dropping a type on the button sets user data, then text, then recomputes; the text
		// listener updates the slot.
		menuButton.setOnDragDropped(new EventHandler<DragEvent>() {
		    @Override
		    public void handle(DragEvent event) {
		    	Object draggedObject = CoconFxUtils.getDraggedObject(event);
				if (draggedObject instanceof ILiAssignableType) {
					ILiAssignableType draggedType = (ILiAssignableType) draggedObject;
					menuButton.setUserData(draggedType);
					menuButton.setText(draggedType.getLabel());
					checkMetrics();
				}
		    }
		});
				
		// context menu and double-click event handler to edit the associated type
		MenuItem menuItem = new MenuItem(CoconResources.getString("BuildingEltTypeChooserMainCell.contextMenu.editType"), new ImageView(Icons.EDIT_12));    
        menuItem.setOnAction(new EventHandler<ActionEvent>() {	
        	@Override	public void handle(ActionEvent event) {
        		CoconBimMainController.singleton().showBuildingEltTypeEditor((ILiBuildingEltType) menuButton.getUserData(),  new IEditionResultListener() {
					@Override	public void editionEnded(EEditionResult editionResult, Object editedObject) {
						checkMetrics();	}	});			}	});
        ContextMenu menu = new ContextMenu(menuItem,new SeparatorMenuItem());
        
		// Right click shows the edit menu and a primary double click opens the editor directly;
		// both do nothing while the button has no type. After editing, checkMetrics reruns so the
		// changed type reaches the results.
		menuButton.setOnMouseClicked(new EventHandler<MouseEvent>() {
			@Override
			public void handle(MouseEvent event) {
				if (MouseButton.SECONDARY.equals(event.getButton())) {
					if (menuButton.getUserData() != null) {
						menu.show(menuButton, event.getScreenX(), event.getScreenY());}
				} else if ((event.getClickCount() > 1) && MouseButton.PRIMARY.equals(event.getButton())){
			    	if (menuButton.getUserData() != null) {
						CoconBimMainController.singleton().showBuildingEltTypeEditor((ILiBuildingEltType) menuButton.getUserData(),  new IEditionResultListener() {
							@Override	public void editionEnded(EEditionResult editionResult, Object editedObject) {
								checkMetrics();	}	});}			}	}		});
						
	}
	
	/**
	 * Fills the library submenu with the root families sorted by the shared comparator, each
	 * expanded recursively. Only a null third argument loads the roots; with a non-null one the
	 * list stays empty and nothing is added.
	 */
	private void buildHierarchicalMenu(MenuButton menuButton,Menu libraryRootMenu, ILiBuildingEltType iLiAssignableType) {
		List<? extends ILiBuildingEltFamily> familiesRootList = Collections.emptyList();
		if (iLiAssignableType == null) {
			familiesRootList = Cocon.singleton().getBuildingEltFamilyRootList();}
		if (! familiesRootList.isEmpty()) {
			Collections.sort(familiesRootList, CoconFxUtils.sortableItemComparator);}
		for (ILiBuildingEltFamily family : familiesRootList) {
			cascadingFamiliesAndItemsSubMenusForTypeAssignment(menuButton,libraryRootMenu, family);} 	}
	
	/**
	 * Adds a submenu for the family holding one item per type, sorted by the shared comparator,
	 * then recurses into each child family, so the menu follows the library tree. A family that is
	 * not a building element family yields an empty submenu.
	 */
	private void cascadingFamiliesAndItemsSubMenusForTypeAssignment(MenuButton menuButton,Menu fatherMenu, ILiAssignableFamily family) {
		Menu subMenu = new Menu(family.getLabel(), null);													// empty root menu
		fatherMenu.getItems().add(subMenu);
		List<? extends ILiBuildingEltType> types = Collections.emptyList();
		if (family instanceof ILiBuildingEltFamily) {
			types = Cocon.singleton().getBuildingEltTypeList((ILiBuildingEltFamily) family);}		// items list of family instance
		if (! types.isEmpty()) {
			Collections.sort(types, CoconFxUtils.sortableItemComparator);						}
		for (ILiBuildingEltType buildingElt : types) {
			MenuItem menuItem = new MenuItem(buildingElt.getLabel(), null);
			menuItem.setOnAction(new EventHandler<ActionEvent>() {
				@Override
				public void handle(ActionEvent event) {
					// The target check makes the item react only to an action event aimed at
					// itself. Choosing a type stores it on the button, shows its label and adds it
					// to the shared assigned set, which appends it to every button's menu.
					if (event.getTarget() == menuItem) {
						menuButton.setUserData(buildingElt);
						menuButton.setText(buildingElt.getLabel());
						alreadyAssignedTypesList.add(buildingElt);		}	}	});
			subMenu.getItems().add(menuItem);				}				// add type menuItem (not a subMenu) to subMenu
		List<? extends ILiAssignableFamily> subFamilies = Collections.emptyList();
		if (family instanceof ILiBuildingEltFamily) {
			subFamilies = Cocon.singleton().getBuildingEltFamilyChildren((ILiBuildingEltFamily) family);}
		if (! types.isEmpty()) {
			Collections.sort(types, CoconFxUtils.sortableItemComparator);}
		for (ILiAssignableFamily subFamilyChild : subFamilies) {		// launch again for each sub family
			cascadingFamiliesAndItemsSubMenusForTypeAssignment(menuButton,subMenu, subFamilyChild);						}				}




	/**
	 * Check if necessary information has been filled out.
	 */
	public void checkMetrics() {
		// The single refresh path. It first clears the plan, chart, table and class label, so an
		// incomplete form never shows stale results, then updates the box figures, checks every
		// field list and only when all checks pass computes areas, draws, classifies and fills the
		// chart and table.
		boolean ok = true;

		GraphicsContext gc = canvas.getGraphicsContext2D();
		gc.clearRect(0, 0, canvas.getWidth(), canvas.getHeight());
		stackedBarChart.getData().clear();
		thermalTableView.getItems().clear();
		inertieLabel.setText("");

		// The figures need the text to be present but are computed from the numeric fields.
		// Example: 12 by 7 by 2.5 gives floor 84, volume 210, facades 2*30 + 2*17.5 = 95, loss
		// area 84 + 84 + 95 = 263 and compactness 263 / 210 = 1.25.
		if (thBoxLengthTextField.getText().length() > 0
				&& thBoxWidthTextField.getText().length() > 0
				&& !thBoxHeightTextField.getText().equals("")) {
			thBoxAreaTextField.setDisable(false);
			thBoxVolumeTextField.setDisable(false);
			thBoxCompacityTextField.setDisable(false);

			double surfaceSDP = longueur * largeur;
			double surfacePlafond = surfaceSDP;
			double volume = surfaceSDP * hauteur;
			double surfaceFacades = (longueur * hauteur) * 2 + (largeur * hauteur) * 2;
			double surface_deperditives = surfaceSDP + surfacePlafond + surfaceFacades;
			double cf = surface_deperditives / volume;

			thBoxAreaTextField.setText(String.valueOf(CoUtils.round(surfaceSDP, 2)));
			thBoxVolumeTextField.setText(String.valueOf(CoUtils.round(volume, 2)));
			thBoxCompacityTextField.setText(String.valueOf(CoUtils.round(cf, 2)));
		}

		else {
			thBoxAreaTextField.setText("");
			thBoxVolumeTextField.setText("");
			thBoxCompacityTextField.setText("");
		}

		// Ratio fields must be filled unless disabled; a disabled field belongs to a composition
		// that has no share of its face.
		for (TextField t : horizOpaqueTextFieldList) {
			if (!t.isDisabled() && t.getText().isEmpty()) {
				ok = false;
			}
		}

		// Partition lengths must be filled even when their button has no type.
		for (TextField t : cloisonTextFieldList) {
			if (t.getText().isEmpty()) {
				ok = false;
			}
		}

		// Opening dimensions are judged by style, not text: the orange style set by the opening
		// listeners is the error signal, and fields zeroed for a zero count carry no style.
		for (TextField t : openingAllegeTextFieldList) {
			if (!t.getStyle().isEmpty()) {
				ok = false;
			}
		}

		for (TextField t : openingWidthTextFieldList) {
			if (!t.getStyle().isEmpty()) {
				ok = false;
			}
		}
		
		for (TextField t : openingHeightTextFieldList) {
			if (!t.getStyle().isEmpty()) {
				ok = false;
			}
		}
		
		// An orange button marks a partition length without a type.
		for (MenuButton mb : menuButtonList) {
			if (!mb.getStyle().isEmpty()) {
				ok = false;
			}
		}

		// Dimensions, day count and opening counts must all be filled.
		for (TextField t : topTextFieldList) {
			if (t.getText().isEmpty()) {
				ok = false;
			}
		}

		for (TextField t : openingNbTextFieldList) {
			if (t.getText().isEmpty()) {
				ok = false;
			}
		}

		// A style on the day field, as set by updateDaysFromKey for an empty or zero count, also
		// blocks.
		if (!thBoxAreaTextField.getStyle().isEmpty() || !thBoxVolumeTextField.getStyle().isEmpty() || !thBoxCompacityTextField.getStyle().isEmpty()
				|| !nbJoursTextField.getStyle().isEmpty()) {
			ok = false;
		}

		// Order matters: computeMetrics sets the slot areas every later step reads,
		// computeBuildingEltHeatCapacity_1day sets surface_Sol for the next call, and that call
		// rebuilds cumulatedBuildingAreaMap, which fillTableView reads. drawCanvas only schedules
		// its drawing, which runs at least 100 ms later on the FX thread. Every valid pass enables
		// Save again, which hasUnsaveData reads.
		if (ok) {
			saveButton.setDisable(false);
			saveAsButton.setDisable(false);
			computeMetrics();
			drawCanvas();
			computeBuildingEltHeatCapacity_1day();
			computeBuildingEltHeatCapacities(nbJours);
			fillTableView();
		} else {
			// Disabling Save here also makes hasUnsaveData report false while the form is
			// incomplete, and the class label shows its title alone.
			saveButton.setDisable(true);
			saveAsButton.setDisable(true);
			inertieLabel.setText(CoconResources.getString("ThermalBox.areicHeatCapacityLabel"));
		}
	}

	/**
	 * Compute spaces areas of each thermalBuildingElt, depending of data in
	 * thermalBuildingElt composition rate.
	 */
	private void computeMetrics() {
		// Opening area is count times width times height; example: AB with 1 window 3 by 1.3 gives
		// 3.9.
		double surfaceOpening_AB = opening_AB.getNbFenetre() * opening_AB.getWidth() * opening_AB.getHeight();
		double surfaceOpening_BC = opening_BC.getNbFenetre() * opening_BC.getWidth() * opening_BC.getHeight();
		double surfaceOpening_CD = opening_CD.getNbFenetre() * opening_CD.getWidth() * opening_CD.getHeight();
		double surfaceOpening_DA = opening_DA.getNbFenetre() * opening_DA.getWidth() * opening_DA.getHeight();

		// Horizontal parts take their factor as a percentage of the floor: 100 on a 12 by 7 floor
		// gives 84. A zero factor sets the area to 0 directly.
		if (horizTop_1.getFactor() != 0) {
			horizTop_1.setArea((horizTop_1.getFactor() / 100) * (largeur * longueur));
		} else {
			horizTop_1.setArea(0);
		}

		if (horizTop_2.getFactor() != 0) {
			horizTop_2.setArea((horizTop_2.getFactor() / 100) * (largeur * longueur));
		} else {
			horizTop_2.setArea(0);
		}

		if (horizBottom_1.getFactor() != 0) {
			horizBottom_1.setArea((horizBottom_1.getFactor() / 100) * (largeur * longueur));
		} else {
			horizBottom_1.setArea(0);
		}

		if (horizBottom_2.getFactor() != 0) {
			horizBottom_2.setArea((horizBottom_2.getFactor() / 100) * (largeur * longueur));
		} else {
			horizBottom_2.setArea(0);
		}

		if (opaque_AB_1.getFactor() != 0) {
			// Facade parts take their share of the facade, length times height for AB and CD,
			// width times height for BC and DA, minus the whole opening area of that facade.
			// Example: AB at 100 on 12 by 2.5 with 3.9 of windows gives 30 - 3.9 = 26.1; split 60
			// and 40, each part subtracts the full 3.9, giving 14.1 and 8.1.
			opaque_AB_1.setArea((opaque_AB_1.getFactor() / 100) * (longueur * hauteur) - surfaceOpening_AB);
		} else {
			opaque_AB_1.setArea(0);
		}

		if (opaque_AB_2.getFactor() != 0) {
			opaque_AB_2.setArea((opaque_AB_2.getFactor() / 100) * (longueur * hauteur) - surfaceOpening_AB);
		} else {
			opaque_AB_2.setArea(0);
		}

		if (opaque_BC_1.getFactor() != 0) {
			opaque_BC_1.setArea((opaque_BC_1.getFactor() / 100) * (largeur * hauteur) - surfaceOpening_BC);
		} else {
			opaque_BC_1.setArea(0);
		}

		if (opaque_BC_2.getFactor() != 0) {
			opaque_BC_2.setArea((opaque_BC_2.getFactor() / 100) * (largeur * hauteur) - surfaceOpening_BC);
		} else {
			opaque_BC_2.setArea(0);
		}

		if (opaque_CD_1.getFactor() != 0) {
			opaque_CD_1.setArea((opaque_CD_1.getFactor() / 100) * (longueur * hauteur) - surfaceOpening_CD);
		} else {
			opaque_CD_1.setArea(0);
		}

		if (opaque_CD_2.getFactor() != 0) {
			opaque_CD_2.setArea((opaque_CD_2.getFactor() / 100) * (longueur * hauteur) - surfaceOpening_CD);
		} else {
			opaque_CD_2.setArea(0);
		}

		if (opaque_DA_1.getFactor() != 0) {
			opaque_DA_1.setArea((opaque_DA_1.getFactor() / 100) * (largeur * hauteur) - surfaceOpening_DA);
		} else {
			opaque_DA_1.setArea(0);
		}

		if (opaque_DA_2.getFactor() != 0) {
			opaque_DA_2.setArea((opaque_DA_2.getFactor() / 100) * (largeur * hauteur) - surfaceOpening_DA);
		} else {
			opaque_DA_2.setArea(0);
		}

		// Opening slots keep the gross window area.
		opening_AB.setArea(surfaceOpening_AB);
		opening_BC.setArea(surfaceOpening_BC);
		opening_CD.setArea(surfaceOpening_CD);
		opening_DA.setArea(surfaceOpening_DA);

		if (light_1.getFactor() != 0) {
			// The partition factor is a length, so 18 with height 2.5 gives 45.
			light_1.setArea(light_1.getFactor() * hauteur);
		} else {
			light_1.setArea(0);
		}

		if (light_2.getFactor() != 0) {
			light_2.setArea(light_2.getFactor() * hauteur);
		} else {
			light_2.setArea(0);
		}

		if (heavy_1.getFactor() != 0) {
			heavy_1.setArea(heavy_1.getFactor() * hauteur);
		} else {
			heavy_1.setArea(0);
		}

		if (heavy_2.getFactor() != 0) {
			heavy_2.setArea(heavy_2.getFactor() * hauteur);
		} else {
			heavy_2.setArea(0);
		}
	}

	/**
	 * Fills tableView with computed data.
	 */
	private void fillTableView() {
		// Builds one new row object per distinct type, with the summed area from
		// cumulatedBuildingAreaMap, so a type used on several faces and openings appears once; the
		// map's insertion order is the row order.
		ObservableList<IThermalBuildingElt> thermalBuildingEltsList = FXCollections.observableArrayList();
		for (Map.Entry<ILiBuildingEltType, Double> th : cumulatedBuildingAreaMap.entrySet()) {
			ThermalBuildingElt thermalBuildingElt = new ThermalBuildingElt(th.getKey(), th.getValue());
			thermalBuildingEltsList.add(thermalBuildingElt);
		}
		thermalTableView.setItems(thermalBuildingEltsList);
	}

	/**
	 * Basic computation of the one-day areic heat capacity of the box, shown
	 * with its inertia class.
	 */
	private void computeBuildingEltHeatCapacity_1day() {
		// Each face's two parts are pooled: their areas are added here, and their one-day areic
		// heat capacities are added below.
		double surface_AB = opaque_AB_1.getArea() + opaque_AB_2.getArea();
		double surface_BC = opaque_BC_1.getArea() + opaque_BC_2.getArea();
		double surface_CD = opaque_CD_1.getArea() + opaque_CD_2.getArea();
		double surface_DA = opaque_DA_1.getArea() + opaque_DA_2.getArea();
		double surface_TOP = horizTop_1.getArea() + horizTop_2.getArea();
		double surface_BOTTOM = horizBottom_1.getArea() + horizBottom_2.getArea();
		double surface_LIGHT = light_1.getArea() + light_2.getArea();
		double surface_HEAVY = heavy_1.getArea() + heavy_2.getArea();

		// Floor area, kept in the shared field for the per-day series computed next.
		surface_Sol = largeur * longueur;

		double heatCapacity_AB = 0;
		if (opaque_AB_1.getAreicHeatCapacity_1day() > 0) {
			heatCapacity_AB = heatCapacity_AB + (opaque_AB_1.getAreicHeatCapacity_1day());
		}
		if (opaque_AB_2.getAreicHeatCapacity_1day() > 0) {
		}
		heatCapacity_AB = heatCapacity_AB + (opaque_AB_2.getAreicHeatCapacity_1day());

		double heatCapacity_BC = 0;
		if (opaque_BC_1.getAreicHeatCapacity_1day() > 0) {
			heatCapacity_BC = heatCapacity_BC + (opaque_BC_1.getAreicHeatCapacity_1day());
		}
		if (opaque_BC_2.getAreicHeatCapacity_1day() > 0) {
			heatCapacity_BC = heatCapacity_BC + (opaque_BC_2.getAreicHeatCapacity_1day());
		}

		double heatCapacity_CD = 0;
		if (opaque_CD_1.getAreicHeatCapacity_1day() > 0) {
			heatCapacity_CD = heatCapacity_CD + (opaque_CD_1.getAreicHeatCapacity_1day());
		}
		if (opaque_CD_2.getAreicHeatCapacity_1day() > 0) {
			heatCapacity_CD = heatCapacity_CD + (opaque_CD_2.getAreicHeatCapacity_1day());
		}

		double heatCapacity_DA = 0;
		if (opaque_DA_1.getAreicHeatCapacity_1day() > 0) {
			heatCapacity_DA = heatCapacity_DA + (opaque_DA_1.getAreicHeatCapacity_1day());
		}
		if (opaque_DA_2.getAreicHeatCapacity_1day() > 0) {
			heatCapacity_DA = heatCapacity_DA + (opaque_DA_2.getAreicHeatCapacity_1day());
		}

		double heatCapacity_TOP = 0;
		if (horizTop_1.getAreicHeatCapacity_1day() > 0) {
			heatCapacity_TOP = heatCapacity_TOP + (horizTop_1.getAreicHeatCapacity_1day());
		}
		if (horizTop_2.getAreicHeatCapacity_1day() > 0) {
			heatCapacity_TOP = heatCapacity_TOP + (horizTop_2.getAreicHeatCapacity_1day());
		}

		double heatCapacity_BOTTOM = 0;
		if (horizBottom_1.getAreicHeatCapacity_1day() > 0) {
			heatCapacity_BOTTOM = heatCapacity_BOTTOM + (horizBottom_1.getAreicHeatCapacity_1day());
		}
		if (horizBottom_2.getAreicHeatCapacity_1day() > 0) {
			heatCapacity_BOTTOM = heatCapacity_BOTTOM + (horizBottom_2.getAreicHeatCapacity_1day());
		}

		double heatCapacity_LIGHT = 0;
		if (light_1.getAreicHeatCapacity_1day() > 0) {
			heatCapacity_LIGHT = heatCapacity_LIGHT + (light_1.getAreicHeatCapacity_1day());
		}
		if (light_2.getAreicHeatCapacity_1day() > 0) {
			heatCapacity_LIGHT = heatCapacity_LIGHT + (light_2.getAreicHeatCapacity_1day());
		}

		double heatCapacity_HEAVY = 0;
		if (heavy_1.getAreicHeatCapacity_1day() > 0) {
			heatCapacity_HEAVY = heatCapacity_HEAVY + (heavy_1.getAreicHeatCapacity_1day());
		}
		if (heavy_2.getAreicHeatCapacity_1day() > 0) {
			heatCapacity_HEAVY = heatCapacity_HEAVY + (heavy_2.getAreicHeatCapacity_1day());
		}

		// cm sums area times capacity over the eight positions, and am is cm squared over the sum
		// of area times capacity squared; both are then divided by the floor area. Openings take
		// no part. Example with two positions, 30 at 10 and 84 at 20, floor 84: cm 1980, squared
		// sum 36600, am 1980*1980/36600 = 107.1, so cM 23.6 and am 1.28, rated TRES_LEGERE.
		double aiXji_AB = surface_AB * heatCapacity_AB;
		double aiXji_BC = surface_BC * heatCapacity_BC;
		double aiXji_CD = surface_CD * heatCapacity_CD;
		double aiXji_DA = surface_DA * heatCapacity_DA;
		double aiXji_TOP = surface_TOP * heatCapacity_TOP;
		double aiXji_BOTTOM = surface_BOTTOM * heatCapacity_BOTTOM;
		double aiXji_LIGHT = surface_LIGHT * heatCapacity_LIGHT;
		double aiXji_HEAVY = surface_HEAVY * heatCapacity_HEAVY;

		double powAiXji_AB = surface_AB * Math.pow(heatCapacity_AB, 2);
		double powAiXji_BC = surface_BC * Math.pow(heatCapacity_BC, 2);
		double powAiXji_CD = surface_CD * Math.pow(heatCapacity_CD, 2);
		double powAiXji_DA = surface_DA * Math.pow(heatCapacity_DA, 2);
		double powAiXji_TOP = surface_TOP * Math.pow(heatCapacity_TOP, 2);
		double powAiXji_BOTTOM = surface_BOTTOM * Math.pow(heatCapacity_BOTTOM, 2);
		double powAiXji_LIGHT = surface_LIGHT * Math.pow(heatCapacity_LIGHT, 2);
		double powAiXji_HEAVY = surface_HEAVY * Math.pow(heatCapacity_HEAVY, 2);

		double cm = aiXji_AB + aiXji_BC + aiXji_CD + aiXji_DA + aiXji_TOP + aiXji_BOTTOM + aiXji_LIGHT + aiXji_HEAVY;
		double sommePowAiXij = powAiXji_AB + powAiXji_BC + powAiXji_CD + powAiXji_DA + powAiXji_TOP + powAiXji_BOTTOM
				+ powAiXji_LIGHT + powAiXji_HEAVY;
		// When every capacity is zero both sums are zero and am is 0/0, which is NaN; no range
		// matches NaN, so the label shows an empty class.
		double am = Math.pow(cm, 2) / sommePowAiXij;

		double cMAnniv = cm / surface_Sol;
		double amAnniv = am / surface_Sol;
		// The class is appended directly after the label title.
		inertieLabel.setText(CoconResources.getString("ThermalBox.areicHeatCapacityLabel") + calculClasseInertie_1_Jour(cMAnniv, amAnniv));
	}

	/**
	 * Compute the values of different buildingElts.
	 * 
	 * @param nbJours
	 */
	private void computeBuildingEltHeatCapacities(int nbJours) {

		// Builds the per-day series: each distinct type's cumulative capacities for days 1 to
		// nbJours, multiplied by its summed area, then turned into each day's increase over the
		// previous day and divided by the floor area.
		cumulatedBuildingAreaMap.clear();
		computeCumulatedBuildingEltArea(); // will fill the cumulatedBuildingAreaMap

		/*
		 * Compute ai and xi for each buildingElt for each day : returns a Map containing
		 * different ILiBuildingEltType as keys and associated capacities for each day.
		 * Map<ILiBuildingEltType,Map<Integer,Double>>
		 */
		Map<ILiBuildingEltType, Map<Integer, Double>> buildingEltHeatCapacityMap = new LinkedHashMap<>();
		for (Map.Entry<ILiBuildingEltType, Double> entry : cumulatedBuildingAreaMap.entrySet()) {
			ILiBuildingEltType buildingElt = entry.getKey();
			// The type supplies its own capacities keyed by day number.
			buildingEltHeatCapacityMap.put(buildingElt, buildingElt.getAreicHeatCapacities(nbJours));
		}

		/*
		 * Multiplications of buildingElts capacities by associated surface.
		 */
		Map<ILiBuildingEltType, Map<Integer, Double>> cumulatedDailyBuildingEltHeatCapacityMap = new LinkedHashMap<>();
		for (Map.Entry<ILiBuildingEltType, Map<Integer, Double>> entry : buildingEltHeatCapacityMap.entrySet()) {
			ILiBuildingEltType buildingElt = entry.getKey();
			Map<Integer, Double> heatCapacityMap = entry.getValue();
			Map<Integer, Double> cumulatedDailyHeatCapacityMap = new LinkedHashMap<>();
			cumulatedDailyBuildingEltHeatCapacityMap.put(buildingElt, cumulatedDailyHeatCapacityMap);
			for (Map.Entry<Integer, Double> day : heatCapacityMap.entrySet()) {
				int key = day.getKey();
				// Multiplication by buildingElt surface
				double value = day.getValue() * (cumulatedBuildingAreaMap.get(buildingElt));
				// Example: daily values 0.1, 0.16 and 0.19 on 100 of area become 10, 16 and 19.
				cumulatedDailyHeatCapacityMap.put(key, value);
			}
		}

		/*
		 * Finally substract the value of the previous day from the value of each day
		 * in order to represent the true value of buildingElt heat capacity for each
		 * day, per floor area, which is stocked in
		 * availableDailyBuildingEltHeatCapacityMap.
		 */
		Map<ILiBuildingEltType, Map<Integer, Double>> availableDailyBuildingEltHeatCapacityMap = new LinkedHashMap<>();
		for (Map.Entry<ILiBuildingEltType, Map<Integer, Double>> entry : cumulatedDailyBuildingEltHeatCapacityMap
				.entrySet()) {
			ILiBuildingEltType buildingElt = entry.getKey();
			Map<Integer, Double> dailyHeatCapacityMap = entry.getValue();
			Map<Integer, Double> availableDailyHeatCapacityMap = new HashMap<>();
			// Days are walked from last to first, and day 1 subtracts 0. Continuing the example
			// with a floor of 84: day 1 gives 10/84, day 2 6/84, day 3 3/84. A missing day, or a
			// missing previous day after the first, gives 0.
			for (int jour = nbJours; jour >= 1; jour--) {
				Double day_0_heatCapacity = 0d;
				if (jour > 1) {
					day_0_heatCapacity = dailyHeatCapacityMap.get(jour - 1);
				}
				Double day_1_heatCapacity = dailyHeatCapacityMap.get(jour);
				Double unusedHeatCapacity = 0d;
				if (day_1_heatCapacity != null) {
					if (day_0_heatCapacity != null) {
						unusedHeatCapacity = day_1_heatCapacity - day_0_heatCapacity;
					}
				}
				// The division relies on computeBuildingEltHeatCapacity_1day having set
				// surface_Sol earlier in the same checkMetrics pass.
				availableDailyHeatCapacityMap.put(jour, unusedHeatCapacity / surface_Sol);
			}
			availableDailyBuildingEltHeatCapacityMap.put(buildingElt, availableDailyHeatCapacityMap);
		}
		drawStackedBarChar(availableDailyBuildingEltHeatCapacityMap);
	}



	/**
	 * Sums the area per type over the wall, horizontal and partition slots, then over the
	 * openings. Slots without a type are skipped, and keys are compared with equals, so one type
	 * used on several slots yields a single entry holding the sum of their areas.
	 */
	private void computeCumulatedBuildingEltArea() {
      cumulatedBuildingAreaMap.clear();
		for(ThermalBuildingElt t : thermalBuildingEltList) {
			ILiBuildingEltType key = t.getBuildingEltType();

			if(key != null) {
				if(!cumulatedBuildingAreaMap.containsKey(key)) {
					cumulatedBuildingAreaMap.put(key, t.getArea());
				} else {
					double cumulatedArea = cumulatedBuildingAreaMap.get(key) + t.getArea();
					cumulatedBuildingAreaMap.put(key, cumulatedArea);
				}
			}
		}

		for(ThermalOpeningBuildingElt op : thermalOpeningEltList) {
			ILiBuildingEltType key = op.getBuildingEltType();

			if(key != null) {
				if(!cumulatedBuildingAreaMap.containsKey(key)) {
					cumulatedBuildingAreaMap.put(key, op.getArea());
				} else {
					double cumulatedArea = cumulatedBuildingAreaMap.get(key) + op.getArea();
					cumulatedBuildingAreaMap.put(key, cumulatedArea);
				}
			}
		}
	}


	/**
	 * Rebuilds the chart box with the chart and the custom legend, then adds one series per type,
	 * named by its label, with one bar per day category 1, 2 and so on. Each bar keeps its type as
	 * extra value so its colour can be set from the type symbol's fill colour once the bar nodes
	 * exist.
	 */
	private void drawStackedBarChar(Map<ILiBuildingEltType, Map<Integer, Double>> buildingEltHeatCapacityMap) {
		stackedBarChartVBox.getChildren().clear();
		stackedBarChart.getData().clear();

		stackedBarChartVBox.getChildren().add(stackedBarChart);
		stackedBarChartVBox.getChildren().add(legendVBox);

		stackedBarChart.setLegendVisible(false);

		if(nbJours > 50) {            //Ne pas dessiner les grilles s'il y a beaucoup de jours
			// Above 50 days bars touch and grid lines are hidden; otherwise bars keep a gap of 2
			// with both grids shown.
			stackedBarChart.setCategoryGap(0.0);
			stackedBarChart.setHorizontalGridLinesVisible(false);
			stackedBarChart.setVerticalGridLinesVisible(false);
		} else {
			stackedBarChart.setCategoryGap(2.0);
			stackedBarChart.setHorizontalGridLinesVisible(true);
			stackedBarChart.setVerticalGridLinesVisible(true);
		}

		// Animation is off; the chart is rebuilt on every valid recompute.
		stackedBarChart.setAnimated(false);

		stackedBarChart.setTitle(stackedBarChartTitle);
		yAxis.setLabel(stackedBarChartYAxisLabel);

		for(Map.Entry<ILiBuildingEltType, Map<Integer, Double>> entry : buildingEltHeatCapacityMap.entrySet()) {
			XYChart.Series<String, Number> series = new XYChart.Series<>();
			series.setName(entry.getKey().getLabel());

			Map<Integer, Double> values = entry.getValue();

			for(Map.Entry<Integer, Double> value : values.entrySet()) {
				String day = value.getKey().toString();
				XYChart.Data<String, Number> data = new XYChart.Data<>(day, value.getValue());
				//Add building elt as extra value
				data.setExtraValue(entry.getKey());

				series.getData().add(data);

			}

			stackedBarChart.getData().add(series);
		}

		Map<Integer, String> colorMap = new HashMap<>();

		int i = 0;
		for(XYChart.Series<String, Number> series : stackedBarChart.getData()) {
			for(XYChart.Data<String, Number> data : series.getData()) {

				// Tooltips are installed empty on every bar.
				Tooltip tooltip = new Tooltip();
				Tooltip.install(data.getNode(), tooltip);

				ILiBuildingEltType buildingElt = (ILiBuildingEltType) data.getExtraValue();

				// Bar colour comes from the type's symbol fill colour, so changing a symbol in the
				// table recolours the bars on the recompute that follows.
				data.getNode().setStyle("-fx-bar-fill: " + ColorUtils.toRGBCode(buildingElt.getCoSymbol().getFillColor()));

				colorMap.put(i, ColorUtils.toRGBCode(buildingElt.getCoSymbol().getFillColor()));
			}
			
			i++;
		}

		fillAndRefreshLegend(buildingEltHeatCapacityMap);
	}

	/**
	 * One legend row per type in the same order as the series: a 20 pixel wide cell holding a
	 * snapshot of the symbol's shape, then the label at least 200 pixels wide.
	 */
	private void fillAndRefreshLegend(Map<ILiBuildingEltType, Map<Integer, Double>> buildingEltHeatCapacityMap) {

		legendVBox.getChildren().clear();
		for(Map.Entry<ILiBuildingEltType, Map<Integer, Double>> entry : buildingEltHeatCapacityMap.entrySet()) { // Populate legendVbox with rows

			ILiBuildingEltType buildingElt = entry.getKey();

			Label label = new Label(buildingElt.getLabel());
			label.setMinWidth(200);

			CoSymbol symbol = buildingElt.getCoSymbol();
			Image snap = symbol.getShape().snapshot(new SnapshotParameters(), null);
			ImageView imageView = new ImageView(snap);

			HBox symbolHBox = new HBox(imageView);
			symbolHBox.setMinWidth(20);
			symbolHBox.setMaxWidth(20);
			symbolHBox.setAlignment(Pos.CENTER);

			HBox hBox = new HBox(symbolHBox, label);

			legendVBox.getChildren().add(hBox);
		}
	}

	/**
	 * Classe d'inertie thermique pour une périodicité d'un jour, à partir de
	 * c<sub>M</sub> et m<sub>A</sub>. Retourne une chaîne vide si aucune plage
	 * ne correspond.
	 * 
	 * @param cMAnniv Capacité thermique surfacique interne
	 * @param amAnniv Masse surfacique globale de la paroi
	 * 
	 * @return une classe d'inertie
	 */
	private String calculClasseInertie_1_Jour(double cMAnniv, double amAnniv) {
		// Two-way lookup: am picks a row band, below 1.5, 1.5 to 2, then steps of 0.5 up to 5 and
		// above; cM picks a column band with edges 110, 165, 220, 260, 310, 330, 350, 370 and 500.
		// Lower edges are inclusive. A cM of 0 or less, or a negative am, matches nothing and
		// gives the empty string.
		String result = "";

		// Row am below 1.5: never heavier than LEGERE, reached from cM 260 upward.
		if (cMAnniv > 0 && cMAnniv < 110 && amAnniv >= 0 && amAnniv<1.5) {
			result = TRES_LEGERE;
		} else if (cMAnniv >= 110 && cMAnniv < 165 && amAnniv >= 0 && amAnniv<1.5) {
			result = TRES_LEGERE;
		} else if (cMAnniv >= 165 && cMAnniv < 220 && amAnniv >= 0 && amAnniv<1.5) {
			result = TRES_LEGERE;
		} else if (cMAnniv >= 220 && cMAnniv < 260 && amAnniv >= 0 && amAnniv<1.5) {
			result = TRES_LEGERE;
		} else if (cMAnniv >= 260 && cMAnniv < 310 && amAnniv >= 0 && amAnniv<1.5) {
			result = LEGERE;
		} else if (cMAnniv >= 310 && cMAnniv < 330 && amAnniv >= 0 && amAnniv<1.5) {
			result = LEGERE;
		} else if (cMAnniv >= 330 && cMAnniv < 350 && amAnniv >= 0 && amAnniv<1.5) {
			result = LEGERE; 
		} else if (cMAnniv >= 350 && cMAnniv < 370 && amAnniv >= 0 && amAnniv<1.5) {
			result = LEGERE; 
		} else if (cMAnniv >= 370 && cMAnniv < 500 && amAnniv >= 0 && amAnniv<1.5) {
			result = LEGERE; 
		} else if (cMAnniv >= 500  && amAnniv >= 0 && amAnniv<1.5) {
			result = LEGERE; 
						
		} else if (cMAnniv > 0 && cMAnniv < 110 && amAnniv >= 1.5 && amAnniv<2) {
			// Row 1.5 to 2: TRES_LEGERE below 165, LEGERE from 165 to 220, MOYENNE from 220.
			result = TRES_LEGERE;
		} else if (cMAnniv >= 110 && cMAnniv < 165 && amAnniv >= 1.5 && amAnniv<2) {
			result = TRES_LEGERE;
		} else if (cMAnniv >= 165 && cMAnniv < 220 && amAnniv >= 1.5 && amAnniv<2) {
			result = LEGERE;
		} else if (cMAnniv >= 220 && cMAnniv < 260 && amAnniv >= 1.5 && amAnniv<2) {
			result = MOYENNE;
		} else if (cMAnniv >= 260 && cMAnniv < 310 && amAnniv >= 1.5 && amAnniv<2) {
			result = MOYENNE;
		} else if (cMAnniv >= 310 && cMAnniv < 330 && amAnniv >= 1.5 && amAnniv<2) {
			result = MOYENNE;
		} else if (cMAnniv >= 330 && cMAnniv < 350 && amAnniv >= 1.5 && amAnniv<2) {
			result = MOYENNE; 
		} else if (cMAnniv >= 350 && cMAnniv < 370 && amAnniv >= 1.5 && amAnniv<2) {
			result = MOYENNE; 
		} else if (cMAnniv >= 370 && cMAnniv < 500 && amAnniv >= 1.5 && amAnniv<2) {
			result = MOYENNE; 
		} else if (cMAnniv >= 500  && amAnniv >= 1.5 && amAnniv<2) {
			result = MOYENNE; 
			
		} else if (cMAnniv > 0 && cMAnniv < 110 && amAnniv >= 2 && amAnniv<2.5) {
			// Row 2 to 2.5: TRES_LEGERE below 110, LEGERE to 165, MOYENNE to 350, LOURDE from 350.
			// Example: cM 240 and am 2.2 give MOYENNE, while cM 240 with am 1.2 gives TRES_LEGERE.
			result = TRES_LEGERE;
		} else if (cMAnniv >= 110 && cMAnniv < 165 && amAnniv >= 2 && amAnniv<2.5) {
			result = LEGERE;
		} else if (cMAnniv >= 165 && cMAnniv < 220 && amAnniv >= 2 && amAnniv<2.5) {
			result = MOYENNE;
		} else if (cMAnniv >= 220 && cMAnniv < 260 && amAnniv >= 2 && amAnniv<2.5) {
			result = MOYENNE;
		} else if (cMAnniv >= 260 && cMAnniv < 310 && amAnniv >= 2 && amAnniv<2.5) {
			result = MOYENNE;
		} else if (cMAnniv >= 310 && cMAnniv < 330 && amAnniv >= 2 && amAnniv<2.5) {
			result = MOYENNE;
		} else if (cMAnniv >= 330 && cMAnniv < 350 && amAnniv >= 2 && amAnniv<2.5) {
			result = MOYENNE; 
		} else if (cMAnniv >= 350 && cMAnniv < 370 && amAnniv >= 2 && amAnniv<2.5) {
			result = LOURDE; 
		} else if (cMAnniv >= 370 && cMAnniv < 500 && amAnniv >= 2 && amAnniv<2.5) {
			result = LOURDE;
		} else if (cMAnniv >= 500 && amAnniv >= 2 && amAnniv<2.5) {
			result = LOURDE;
			
		} else if (cMAnniv > 0 && cMAnniv < 110 && amAnniv >= 2.5 && amAnniv<3) {
			// Row 2.5 to 3: TRES_LEGERE below 110, LEGERE to 165, MOYENNE to 260, LOURDE from 260.
			result = TRES_LEGERE;
		} else if (cMAnniv >= 110 && cMAnniv < 165 && amAnniv >= 2.5 && amAnniv<3) {
			result = LEGERE;
		} else if (cMAnniv >= 165 && cMAnniv < 220 && amAnniv >= 2.5 && amAnniv<3) {
			result = MOYENNE;
		} else if (cMAnniv >= 220 && cMAnniv < 260 && amAnniv >= 2.5 && amAnniv<3) {
			result = MOYENNE;
		} else if (cMAnniv >= 260 && cMAnniv < 310 && amAnniv >= 2.5 && amAnniv<3) {
			result = LOURDE;
		} else if (cMAnniv >= 310 && cMAnniv < 330 && amAnniv >= 2.5 && amAnniv<3) {
			result = LOURDE; 
		} else if (cMAnniv >= 330 && cMAnniv < 350 && amAnniv >= 2.5 && amAnniv<3) {
			result = LOURDE; 
		} else if (cMAnniv >= 350 && cMAnniv < 370 && amAnniv >= 2.5 && amAnniv<3) {
			result = LOURDE; 
		} else if (cMAnniv >= 370 && cMAnniv < 500 && amAnniv >= 2.5 && amAnniv<3) {
			result = LOURDE; 
		} else if (cMAnniv >= 500  && amAnniv >= 2.5 && amAnniv<3) {
			result = LOURDE; 
			
		} else if (cMAnniv > 0 && cMAnniv < 110 && amAnniv >= 3 && amAnniv<3.5) {
			// Row 3 to 3.5: LOURDE from 220, TRES_LOURDE only from 500.
			result = TRES_LEGERE;
		} else if (cMAnniv >= 110 && cMAnniv < 165 && amAnniv >= 3 && amAnniv<3.5) {
			result = LEGERE;
		} else if (cMAnniv >= 165 && cMAnniv < 220 && amAnniv >= 3 && amAnniv<3.5) {
			result = MOYENNE;
		} else if (cMAnniv >= 220 && cMAnniv < 260 && amAnniv >= 3 && amAnniv<3.5) {
			result = LOURDE;
		} else if (cMAnniv >= 260 && cMAnniv < 310 && amAnniv >= 3 && amAnniv<3.5) {
			result = LOURDE;
		} else if (cMAnniv >= 310 && cMAnniv < 330 && amAnniv >= 3  && amAnniv<3.5) {
			result = LOURDE; 
		} else if (cMAnniv >= 330 && cMAnniv < 350 && amAnniv >= 3 && amAnniv<3.5) {
			result = LOURDE; 
		} else if (cMAnniv >= 350 && cMAnniv < 370 && amAnniv >= 3 && amAnniv<3.5) {
			result = LOURDE; 
		} else if (cMAnniv >= 370 && cMAnniv < 500 && amAnniv >= 3 && amAnniv<3.5) {
			result = LOURDE; 
		} else if (cMAnniv >= 500  && amAnniv >= 3 && amAnniv<3.5) {
			result = TRES_LOURDE; 
			
		} else if (cMAnniv > 0 && cMAnniv < 110 && amAnniv >= 3.5 && amAnniv<4) {
			// Row 3.5 to 4: LOURDE from 220, TRES_LOURDE from 370.
			result = TRES_LEGERE;
		} else if (cMAnniv >= 110 && cMAnniv < 165 && amAnniv >= 3.5 && amAnniv<4) {
			result = LEGERE;
		} else if (cMAnniv >= 165 && cMAnniv < 220 && amAnniv >= 3.5 && amAnniv<4) {
			result = MOYENNE;
		} else if (cMAnniv >= 220 && cMAnniv < 260 && amAnniv >= 3.5 && amAnniv<4) {
			result = LOURDE;
		} else if (cMAnniv >= 260 && cMAnniv < 310 && amAnniv >= 3.5 && amAnniv<4) {
			result = LOURDE;
		} else if (cMAnniv >= 310 && cMAnniv < 330 && amAnniv >= 3.5 && amAnniv<4) {
			result = LOURDE;
		} else if (cMAnniv >= 330 && cMAnniv < 350 && amAnniv >= 3.5 && amAnniv<4) {
			result = LOURDE; 
		} else if (cMAnniv >= 350 && cMAnniv < 370 && amAnniv >= 3.5 && amAnniv<4) {
			result = LOURDE; 
		} else if (cMAnniv >= 370 && cMAnniv < 500 && amAnniv >= 3.5 && amAnniv<4) {
			result = TRES_LOURDE; 
		} else if (cMAnniv >= 500  && amAnniv >= 3.5 && amAnniv<4) {
			result = TRES_LOURDE; 
			
		} else if (cMAnniv > 0 && cMAnniv < 110 && amAnniv >= 4 && amAnniv<4.5) {
			// Row 4 to 4.5: LOURDE from 220, TRES_LOURDE from 350.
			result = TRES_LEGERE;
		} else if (cMAnniv >= 110 && cMAnniv < 165 && amAnniv >= 4 && amAnniv<4.5) {
			result = LEGERE;
		} else if (cMAnniv >= 165 && cMAnniv < 220 && amAnniv >= 4 && amAnniv<4.5) {
			result = MOYENNE;
		} else if (cMAnniv >= 220 && cMAnniv < 260 && amAnniv >= 4 && amAnniv<4.5) {
			result = LOURDE;
		} else if (cMAnniv >= 260 && cMAnniv < 310 && amAnniv >= 4 && amAnniv<4.5) {
			result = LOURDE;
		} else if (cMAnniv >= 310 && cMAnniv < 330 && amAnniv >= 4 && amAnniv<4.5) {
			result = LOURDE;
		} else if (cMAnniv >= 330 && cMAnniv < 350 && amAnniv >= 4 && amAnniv<4.5) {
			result = LOURDE; 
		} else if (cMAnniv >= 350 && cMAnniv < 370 && amAnniv >= 4 && amAnniv<4.5) {
			result = TRES_LOURDE; 
		} else if (cMAnniv >= 370 && cMAnniv < 500 && amAnniv >= 4 && amAnniv<4.5) {
			result = TRES_LOURDE; 
		} else if (cMAnniv >= 500  && amAnniv >= 4 && amAnniv<4.5) {
			result = TRES_LOURDE; 
			
		} else if (cMAnniv > 0 && cMAnniv < 110 && amAnniv >= 4.5 && amAnniv<5) {
			// Row 4.5 to 5: LOURDE from 220, TRES_LOURDE from 310.
			result = TRES_LEGERE;
		} else if (cMAnniv >= 110 && cMAnniv < 165 && amAnniv >= 4.5 && amAnniv<5) {
			result = LEGERE;
		} else if (cMAnniv >= 165 && cMAnniv < 220 && amAnniv >= 4.5 && amAnniv<5) {
			result = MOYENNE;
		} else if (cMAnniv >= 220 && cMAnniv < 260 && amAnniv >= 4.5 && amAnniv<5) {
			result = LOURDE;
		} else if (cMAnniv >= 260 && cMAnniv < 310 && amAnniv >= 4.5 && amAnniv<5) {
			result = LOURDE;
		} else if (cMAnniv >= 310 && cMAnniv < 330 && amAnniv >= 4.5 && amAnniv<5) {
			result = TRES_LOURDE;
		} else if (cMAnniv >= 330 && cMAnniv < 350 && amAnniv >= 4.5 && amAnniv<5) {
			result = TRES_LOURDE; 
		} else if (cMAnniv >= 350 && cMAnniv < 370 && amAnniv >= 4.5 && amAnniv<5) {
			result = TRES_LOURDE; 
		} else if (cMAnniv >= 370 && cMAnniv < 500 && amAnniv >= 4.5 && amAnniv<5) {
			result = TRES_LOURDE; 
		} else if (cMAnniv >= 500  && amAnniv >= 4.5 && amAnniv<5) {
			result = TRES_LOURDE; 
			
		} else if (cMAnniv > 0 && cMAnniv < 110 && amAnniv >= 5) {
			// Row 5 and above uses the same bands as 4.5 to 5.
			result = TRES_LEGERE;
		} else if (cMAnniv >= 110 && cMAnniv < 165 && amAnniv >= 5) {
			result = LEGERE;
		} else if (cMAnniv >= 165 && cMAnniv < 220 && amAnniv >= 5) {
			result = MOYENNE;
		} else if (cMAnniv >= 220 && cMAnniv < 260 && amAnniv >= 5) {
			result = LOURDE;
		} else if (cMAnniv >= 260 && cMAnniv < 310 && amAnniv >= 5) {
			result = LOURDE;
		} else if (cMAnniv >= 310 && cMAnniv < 330 && amAnniv >= 5) {
			result = TRES_LOURDE;
		} else if (cMAnniv >= 330 && cMAnniv < 350 && amAnniv >= 5) {
			result = TRES_LOURDE; 
		} else if (cMAnniv >= 350 && cMAnniv < 370 && amAnniv >= 5) {
			result = TRES_LOURDE; 
		} else if (cMAnniv >= 370 && cMAnniv < 500 && amAnniv >= 5) {
			result = TRES_LOURDE; 
		} else if (cMAnniv >= 500  && amAnniv >= 5) {
			result = TRES_LOURDE; 
		}
		// Empty when nothing matched, for instance when the inputs are NaN.
		return result;
	}


	/**
	 * Strokes one black segment 1 pixel wide; the GraphicsContext keeps these settings, so later
	 * drawing sets its own stroke and width.
	 */
	private void drawGridsLines(GraphicsContext gc, double XFrom, double YFrom, double XTo, double YTo) {
		gc.setStroke(Color.BLACK);
		gc.moveTo(XFrom, YFrom);
		gc.setLineWidth(1.0);
		gc.strokeLine(XFrom, YFrom, XTo, YTo);
	}
	// Draws a 4x4 grid on the canvas after a short delay and labels its cells
	private void drawGrids() {
		// The Timer thread only waits; the drawing is handed to the JavaFX thread through
		// Platform.runLater, since a canvas in a live scene must be drawn there. Each label names
		// the slot that the canvas drop handler assigns for that cell.
		new Timer().schedule(new TimerTask() {
		
			@Override
			public void run() {
				Platform.runLater(new Runnable() {
					
					@Override
					public void run() {
						try {
							//Nettoyer Canvas
							GraphicsContext gc = canvas.getGraphicsContext2D();
							// Clearing first removes the plan drawing, so during a drag only the
							// grid shows.
							gc.clearRect(0, 0, canvas.getWidth(), canvas.getHeight());
							// Lignes verticales
							drawGridsLines(gc, (canvas.getWidth()*0.25),0, (canvas.getWidth()*0.25), (canvas.getHeight()));
							drawGridsLines(gc, (canvas.getWidth()*0.5),0,(canvas.getWidth()*0.5), (canvas.getHeight()));
							drawGridsLines(gc, (canvas.getWidth()*0.75), 0,(canvas.getWidth()*0.75), (canvas.getHeight()));
							// Lignes horizontales
							drawGridsLines(gc, 0,(canvas.getHeight()*0.25),(canvas.getWidth()), (canvas.getHeight()*0.25));
							drawGridsLines(gc, 0,(canvas.getHeight()*0.5),(canvas.getWidth()), (canvas.getHeight()*0.5));
							drawGridsLines(gc, 0,(canvas.getHeight()*0.75),(canvas.getWidth()), (canvas.getHeight()*0.75));
							//******Ajout des textes Dessin des fenêtres
							gc.fillText("Fenêtre AB", (canvas.getWidth()*0.25)/4, (canvas.getHeight()*0.25)/2 );
							// Labels start a quarter into their cell and sit at its vertical
							// middle: on a 400 by 400 canvas Fenêtre BC starts at x 325, y 50.
							gc.fillText("Fenêtre BC", (canvas.getWidth()-(canvas.getWidth()*0.25))+((canvas.getWidth()*0.25)/4), (canvas.getHeight()*0.25)/2);
							gc.fillText("Fenêtre CD", (canvas.getWidth()-(canvas.getWidth()*0.25))+((canvas.getWidth()*0.25)/4), canvas.getHeight()-((canvas.getHeight()*0.25)/2));
							gc.fillText("Fenêtre DA", (canvas.getWidth()*0.25)/4, canvas.getHeight()-((canvas.getHeight()*0.25)/2) ); 
							//Ajout des Murs
							//MUR AB 1
							gc.fillText("Mur AB 1", (canvas.getWidth()*0.25)+((canvas.getWidth()*0.25)/4), (canvas.getHeight()*0.25)/2);
							//MUR AB 2
							gc.fillText("Mur AB 2", (canvas.getWidth()*0.5)+((canvas.getWidth()*0.25)/4), (canvas.getHeight()*0.25)/2);
							//MUR BC 1
							gc.fillText("Mur BC 1", (canvas.getWidth()-(canvas.getWidth()*0.25))+((canvas.getWidth()*0.25)/4), ((canvas.getHeight()*0.25)/2)+((canvas.getHeight()*0.25)));							//MUR BC 2
							gc.fillText("Mur BC 2", (canvas.getWidth()-(canvas.getWidth()*0.25))+((canvas.getWidth()*0.25)/4), ((canvas.getHeight()*0.5)+((canvas.getHeight()*0.25)/2)));							//MUR CD 1
							gc.fillText("Mur CD 1", (canvas.getWidth()*0.25)+((canvas.getWidth()*0.25)/4),((canvas.getHeight()*0.75)+((canvas.getHeight()*0.25)/2)));							//MUR CD 2
							gc.fillText("Mur CD 2", (canvas.getWidth()*0.5)+((canvas.getWidth()*0.25)/4), ((canvas.getHeight()*0.75)+((canvas.getHeight()*0.25)/2)) );							//MUR DA 1
							gc.fillText("Mur DA 1", (canvas.getWidth()*0.25)/4,((canvas.getHeight()*0.25)/2)+((canvas.getHeight()*0.25)) );							//MUR DA 2
							gc.fillText("Mur DA 2", (canvas.getWidth()*0.25)/4,( (canvas.getHeight()*0.5)+((canvas.getHeight()*0.25)/2))) ;
							//****Les Cloisons
							//CLOISON 1
							gc.fillText("Cloison 1", (canvas.getWidth()*0.25)+((canvas.getWidth()*0.25)/4), (canvas.getHeight()*0.25)+((canvas.getHeight()*0.25)/2));
							//CLOISON 2
							gc.fillText("Cloison 2", (canvas.getWidth()*0.5)+((canvas.getWidth()*0.25)/4), (canvas.getHeight()*0.25)+((canvas.getHeight()*0.25)/2));
							//REFEND 1
							gc.fillText("Refend 1", (canvas.getWidth()*0.25)+((canvas.getWidth()*0.25)/4), (canvas.getHeight()*0.5)+((canvas.getHeight()*0.25)/2));
							//REFEND 2
							gc.fillText("Refend 2", (canvas.getWidth()*0.5)+((canvas.getWidth()*0.25)/4), (canvas.getHeight()*0.5)+((canvas.getHeight()*0.25)/2));
							
						}catch(Exception e) 
						{
							// Drawing errors are printed and the canvas stays as drawn so far.
							System.out.println("Exception - ThermalBoxPaneController : drawGrids "+e);
							e.printStackTrace();
						}
					}
				});
				
			}
		},100);
	}



	/**
	 * Draws the plan after the same 100 ms delay, on the JavaFX thread: the four walls as strokes
	 * whose width follows type thickness and ratio, the windows in blue along their facades and
	 * the partitions as coloured lines inside the box. It reads the shared dimensions and slots
	 * when it runs, not when scheduled.
	 */
	private void drawCanvas() {
		new Timer().schedule(new TimerTask(){
			@Override
			public void run() //background task
			{
				Platform.runLater(new Runnable(){
					@Override
					public void run() {
						try{
							double height = canvas.getHeight();
							double width = canvas.getWidth();
							
							// Top-left corner of the box outline, centred on the canvas: on a 400
							// by 300 canvas a 12 by 7 box spans 240 by 140 pixels, so the corner
							// is at (80, 80).
							double centerX = width/2 - longueur*PIXEL/2;
							double centerY = height/2 - largeur*PIXEL/2;
							
							GraphicsContext gc = canvas.getGraphicsContext2D();
							gc.clearRect(0, 0,canvas.getWidth(), canvas.getHeight());
							
							// AB :
							double h_AB = 0;
							double x0_AB = 0;
							double y0_AB = 0;
							double x1_AB = 0;
							double y1_AB = 0;
							double ratio_AB_1 = 0;
							double ratio_AB_2 = 0;

							// A part contributes its ratio only when it has a type; an empty part
							// draws with ratio 0.
							if(opaque_AB_1.getBuildingEltType() != null){
								ratio_AB_1 = (opaque_AB_1.getFactor() / 100);
							}

							if(opaque_AB_2.getBuildingEltType() != null){
								ratio_AB_2 = (opaque_AB_2.getFactor() / 100);
							}
							
							// With both parts enabled, the larger ratio is drawn on the outline
							// and the other shifted outward by half the first stroke's width;
							// stroke width is thickness times PIXEL times ratio. Example:
							// thickness 0.3 at ratio 0.6 gives 3.6 pixels, so the second line sits
							// 1.8 pixels above.
							if(!opaqueMb_AB_1.isDisable() && !opaqueMb_AB_2.isDisable()){
								if(ratio_AB_1 >= ratio_AB_2){
									x0_AB = centerX;
									y0_AB = centerY;
									x1_AB = centerX + longueur*PIXEL;
									y1_AB = centerY;
									drawLines(opaque_AB_1, gc, x0_AB, y0_AB, x1_AB, y1_AB, ratio_AB_1);
									
									h_AB = getMetricThickness(opaque_AB_1)*PIXEL*ratio_AB_1;
									x0_AB = centerX;
									y0_AB = centerY-h_AB/2;
									x1_AB = centerX + longueur*PIXEL;
									y1_AB = centerY-h_AB/2;
									drawLines(opaque_AB_2, gc, x0_AB, y0_AB, x1_AB, y1_AB, ratio_AB_2);
								}
								else{
									x0_AB = centerX;
									y0_AB = centerY;
									x1_AB = centerX + longueur*PIXEL;
									y1_AB = centerY;
									drawLines(opaque_AB_2, gc, x0_AB, y0_AB, x1_AB, y1_AB, ratio_AB_2);
									
									h_AB = getMetricThickness(opaque_AB_2)*PIXEL*ratio_AB_2;
									x0_AB = centerX;
									y0_AB = centerY-h_AB/2;
									x1_AB = centerX + longueur*PIXEL;
									y1_AB = centerY-h_AB/2;
									drawLines(opaque_AB_1, gc, x0_AB, y0_AB, x1_AB, y1_AB, ratio_AB_1);
								}
									
							}
							else if(!opaqueMb_AB_1.isDisable() && opaqueMb_AB_2.isDisable()){
								// A single enabled part draws at full thickness, ratio 1.
								x0_AB = centerX;
								y0_AB = centerY;
								x1_AB = centerX + longueur*PIXEL;
								y1_AB = centerY;
								drawLines(opaque_AB_1, gc, x0_AB, y0_AB, x1_AB, y1_AB, 1);
							}
							else if(opaqueMb_AB_1.isDisable() && !opaqueMb_AB_2.isDisable()){
								x0_AB = centerX;
								y0_AB = centerY;
								x1_AB = centerX + longueur*PIXEL;
								y1_AB = centerY;
								drawLines(opaque_AB_2, gc, x0_AB, y0_AB, x1_AB, y1_AB, 1);
							}
							
							// BC :
							double h_BC_1 = 0;
							double h_BC_2 = 0;
							double x0_BC = 0;
							double y0_BC = 0;
							double x1_BC = 0;
							double y1_BC = 0;
							double ratio_BC_1 = 0;
							double ratio_BC_2 = 0;

							if(opaque_BC_1.getBuildingEltType() != null){
								ratio_BC_1 = (opaque_BC_1.getFactor() / 100);
							}

							if(opaque_BC_2.getBuildingEltType() != null){
								ratio_BC_2 = (opaque_BC_2.getFactor() / 100);
							}
							
							if(!opaqueMb_BC_1.isDisable() && !opaqueMb_BC_2.isDisable()){
								// BC runs down the right side; the second line shifts right.
								if(ratio_BC_1 >= ratio_BC_2){
									x0_BC = centerX + longueur*PIXEL;
									y0_BC = centerY;
									x1_BC = centerX + longueur*PIXEL;
									y1_BC = centerY + largeur*PIXEL;
									drawLines(opaque_BC_1, gc, x0_BC, y0_BC, x1_BC, y1_BC, ratio_BC_1);
									
									h_BC_1 = getMetricThickness(opaque_BC_1)*PIXEL*ratio_BC_1;
									x0_BC = centerX + longueur*PIXEL+h_BC_1/2;
									y0_BC = centerY;
									x1_BC = centerX + longueur*PIXEL+h_BC_1/2;
									y1_BC = centerY + largeur*PIXEL;
									drawLines(opaque_BC_2, gc, x0_BC, y0_BC, x1_BC, y1_BC, ratio_BC_2);
								}
								else{
									x0_BC = centerX + longueur*PIXEL;
									y0_BC = centerY;
									x1_BC = centerX + longueur*PIXEL;
									y1_BC = centerY + largeur*PIXEL;
									drawLines(opaque_BC_2, gc, x0_BC, y0_BC, x1_BC, y1_BC, ratio_BC_2);
									
									h_BC_2 = getMetricThickness(opaque_BC_2)*PIXEL*ratio_BC_2;
									x0_BC = centerX + longueur*PIXEL+h_BC_2/2;
									y0_BC = centerY;
									x1_BC = centerX + longueur*PIXEL+h_BC_2/2;
									y1_BC = centerY + largeur*PIXEL;
									drawLines(opaque_BC_1, gc, x0_BC, y0_BC, x1_BC, y1_BC, ratio_BC_1);
								}
							}
							else if(!opaqueMb_BC_1.isDisable() && opaqueMb_BC_2.isDisable()){
								x0_BC = centerX + longueur*PIXEL;
								y0_BC = centerY;
								x1_BC = centerX + longueur*PIXEL;
								y1_BC = centerY + largeur*PIXEL;
								drawLines(opaque_BC_1, gc, x0_BC, y0_BC, x1_BC, y1_BC, 1);
							}
							else if(opaqueMb_BC_1.isDisable() && !opaqueMb_BC_2.isDisable()){
								x0_BC = centerX + longueur*PIXEL;
								y0_BC = centerY;
								x1_BC = centerX + longueur*PIXEL;
								y1_BC = centerY + largeur*PIXEL;
								drawLines(opaque_BC_2, gc, x0_BC, y0_BC, x1_BC, y1_BC, 1);
							}
								
							
							// CD :
							double h_CD_1 = 0;
							double h_CD_2 = 0;
							double x0_CD = 0;
							double y0_CD = 0;
							double x1_CD = 0;
							double y1_CD = 0;
							double ratio_CD_1 = 0;
							double ratio_CD_2 = 0;

							if(opaque_CD_1.getBuildingEltType() != null){
								ratio_CD_1 = (opaque_CD_1.getFactor() / 100);
							}

							if(opaque_CD_2.getBuildingEltType() != null){
								ratio_CD_2 = (opaque_CD_2.getFactor() / 100);
							}
							
							if(!opaqueMb_CD_1.isDisable() && !opaqueMb_CD_2.isDisable()){
								// CD runs along the bottom from right to left; the second line
								// shifts down.
								if(ratio_CD_1 >= ratio_CD_2){
									x0_CD = centerX + longueur*PIXEL;
									y0_CD = centerY + largeur*PIXEL;
									x1_CD = centerX;
									y1_CD = centerY + largeur*PIXEL;
									drawLines(opaque_CD_1, gc, x0_CD, y0_CD, x1_CD, y1_CD, ratio_CD_1);
									
									h_CD_1 = getMetricThickness(opaque_CD_1)*PIXEL*ratio_CD_1;
									x0_CD = centerX + longueur*PIXEL;
									y0_CD = centerY + largeur*PIXEL + h_CD_1/2;
									x1_CD = centerX;
									y1_CD = centerY + largeur*PIXEL + h_CD_1/2;
									drawLines(opaque_CD_2, gc, x0_CD, y0_CD, x1_CD, y1_CD, ratio_CD_2);
									
								}
								else{
									x0_CD = centerX + longueur*PIXEL;
									y0_CD = centerY + largeur*PIXEL;
									x1_CD = centerX;
									y1_CD = centerY + largeur*PIXEL;
									drawLines(opaque_CD_2, gc, x0_CD, y0_CD, x1_CD, y1_CD, ratio_CD_2);
									
									h_CD_2 = getMetricThickness(opaque_CD_2)*PIXEL*ratio_CD_2;
									x0_CD = centerX + longueur*PIXEL;
									y0_CD = centerY + largeur*PIXEL + h_CD_2/2;
									x1_CD = centerX;
									y1_CD = centerY + largeur*PIXEL + h_CD_2/2;
									drawLines(opaque_CD_1, gc, x0_CD, y0_CD, x1_CD, y1_CD, ratio_CD_1);
								}
							}
							else if(!opaqueMb_CD_1.isDisable() && opaqueMb_CD_2.isDisable()){
								x0_CD = centerX + longueur*PIXEL;
								y0_CD = centerY + largeur*PIXEL;
								x1_CD = centerX;
								y1_CD = centerY + largeur*PIXEL;
								drawLines(opaque_CD_1, gc, x0_CD, y0_CD, x1_CD, y1_CD, 1);
							}
							else if(opaqueMb_CD_1.isDisable() && !opaqueMb_CD_2.isDisable()){
								x0_CD = centerX + longueur*PIXEL;
								y0_CD = centerY + largeur*PIXEL;
								x1_CD = centerX;
								y1_CD = centerY + largeur*PIXEL;
								drawLines(opaque_CD_2, gc, x0_CD, y0_CD, x1_CD, y1_CD, 1);
							}
								
							// DA :
							gc.setStroke(getColor(opaqueMb_DA_1));
							// DA first strokes a full-thickness line using the first DA button's
							// type, then draws its parts like the other sides, the second line
							// shifted left.
							gc.moveTo(centerX, centerY + largeur*PIXEL);
							double h_DA_1 = 0;
							double h_DA_2 = 0;
							double x0_DA = centerX;
							double y0_DA = centerY + largeur*PIXEL;
							double x1_DA = centerX;
							double y1_DA = centerY;
							gc.setLineWidth(getMetricThickness(opaqueMb_DA_1)*PIXEL);
							gc.strokeLine(x0_DA, y0_DA, x1_DA, y1_DA);
							
							double ratio_DA_1 = 0;
							double ratio_DA_2 = 0;

							if(opaque_DA_1.getBuildingEltType() != null){
								ratio_DA_1 = (opaque_DA_1.getFactor() / 100);
							}

							if(opaque_DA_2.getBuildingEltType() != null){
								ratio_DA_2 = (opaque_DA_2.getFactor() / 100);
							}
							
							if(!opaqueMb_DA_1.isDisable() && !opaqueMb_DA_2.isDisable()){
								if(ratio_DA_1 >= ratio_DA_2){
									x0_DA = centerX;
									y0_DA = centerY + largeur*PIXEL;
									x1_DA = centerX;
									y1_DA = centerY;
									drawLines(opaque_DA_1, gc, x0_DA, y0_DA, x1_DA, y1_DA, ratio_DA_1);
									
									h_DA_1 = getMetricThickness(opaque_DA_1)*PIXEL*ratio_DA_1;
									x0_DA = centerX-h_DA_1/2;
									y0_DA = centerY + largeur*PIXEL;
									x1_DA = centerX-h_DA_1/2;
									y1_DA = centerY;
									drawLines(opaque_DA_2, gc, x0_DA, y0_DA, x1_DA, y1_DA, ratio_DA_2);
								}
								else{
									x0_DA = centerX;
									y0_DA = centerY + largeur*PIXEL;
									x1_DA = centerX;
									y1_DA = centerY;
									drawLines(opaque_DA_2, gc, x0_DA, y0_DA, x1_DA, y1_DA, ratio_DA_2);
									
									h_DA_2 = getMetricThickness(opaque_DA_2)*PIXEL*ratio_DA_2;
									x0_DA = centerX-h_DA_2/2;
									y0_DA = centerY + largeur*PIXEL;
									x1_DA = centerX-h_DA_2/2;
									y1_DA = centerY;
									drawLines(opaque_DA_1, gc, x0_DA, y0_DA, x1_DA, y1_DA, ratio_DA_1);
								}
							}
							else if(!opaqueMb_DA_1.isDisable() && opaqueMb_DA_2.isDisable()){
								x0_DA = centerX;
								y0_DA = centerY + largeur*PIXEL;
								x1_DA = centerX;
								y1_DA = centerY;
								drawLines(opaque_DA_1, gc, x0_DA, y0_DA, x1_DA, y1_DA, 1);
							}
							else if(opaqueMb_DA_1.isDisable() && !opaqueMb_DA_2.isDisable()){
								x0_DA = centerX;
								y0_DA = centerY + largeur*PIXEL;
								x1_DA = centerX;
								y1_DA = centerY;
								drawLines(opaque_DA_2, gc, x0_DA, y0_DA, x1_DA, y1_DA, 1);
							}
	
							// opening :
							Double longueurABorCD = longueur*PIXEL - LIGHTHEAVY_PIXEL;
							// Usable side lengths in pixels, less one partition stroke: a length
							// of 12 gives 12 * 20 - 5 = 235.
							Double largeurBCorDA = largeur*PIXEL - LIGHTHEAVY_PIXEL;
							
							// AB :
							double nbFenetreAB = opening_AB.getNbFenetre();
							double nbFenetreBC = opening_BC.getNbFenetre();
							double nbFenetreCD = opening_CD.getNbFenetre();
							double nbFenetreDA = opening_DA.getNbFenetre();
							// Windows are spread evenly: gap = (side - count * window width) /
							// (count + 1), and window i spans from gap*i + width*(i - 1) to gap*i
							// + width*i. Example AB, 1 window 3 wide: 60 pixels, gap (235 - 60) /
							// 2 = 87.5, so the window runs from 87.5 to 147.5 past the corner.
							if(nbFenetreAB>0){
								Double longueurWindowAB = opening_AB.getWidth()*PIXEL;
								Double windowGap = (longueurABorCD - longueurWindowAB*nbFenetreAB)/(nbFenetreAB+1);
								for(int i = 1; i<=nbFenetreAB; i++){
									gc.setStroke(Color.BLUE);
									gc.moveTo(centerX+windowGap*i + longueurWindowAB*(i-1), centerY);
									x0_AB = centerX+windowGap*i + longueurWindowAB*(i-1);
									y0_AB = centerY;
									x1_AB = centerX+windowGap*i + longueurWindowAB*i;
									y1_AB = centerY;
									gc.setLineWidth(OPENING_PIXEL);
									gc.strokeLine(x0_AB, y0_AB, x1_AB, y1_AB);
								}	
							}
	
							// BC :
							if(nbFenetreBC>0){
								Double longueurWindowBC = opening_BC.getWidth()*PIXEL;
								Double windowGap = (largeurBCorDA - longueurWindowBC*nbFenetreBC)/(nbFenetreBC+1);
								for(int i = 1; i<=nbFenetreBC; i++){
									gc.setStroke(Color.BLUE);
									gc.moveTo(centerX+longueur*PIXEL, centerY+windowGap*i + longueurWindowBC*(i-1));
									x0_BC = centerX+longueur*PIXEL;
									y0_BC = centerY+windowGap*i + longueurWindowBC*(i-1);
									x1_BC = centerX+longueur*PIXEL;
									y1_BC = centerY+windowGap*i + longueurWindowBC*i;
									gc.setLineWidth(OPENING_PIXEL);
									gc.strokeLine(x0_BC, y0_BC, x1_BC, y1_BC);
								}	
							}
							
							// CD :
							if(nbFenetreCD>0){
								Double longueurWindowCD = opening_CD.getWidth()*PIXEL;
								Double windowGap = (longueurABorCD - longueurWindowCD*nbFenetreCD)/(nbFenetreCD+1);
								for(int i = 1; i<=nbFenetreCD; i++){
									gc.setStroke(Color.BLUE);
									gc.moveTo(centerX+windowGap*i + longueurWindowCD*(i-1), centerY+largeur*PIXEL);
									x0_CD = centerX+windowGap*i + longueurWindowCD*(i-1);
									y0_CD = centerY+largeur*PIXEL;
									x1_CD = centerX+windowGap*i + longueurWindowCD*i;
									y1_CD = centerY+largeur*PIXEL;
									gc.setLineWidth(OPENING_PIXEL);
									gc.strokeLine(x0_CD, y0_CD, x1_CD, y1_CD);
								}	
							}

							// DA :
							if(nbFenetreDA>0){
								// DA windows are drawn on the left side at centerX, spread along
								// the width like BC.
								Double longueurWindowDA = opening_DA.getWidth()*PIXEL;
								Double windowGap = (largeurBCorDA - longueurWindowDA*nbFenetreDA)/(nbFenetreDA+1);
								for(int i = 1; i<=nbFenetreDA; i++){
									gc.setStroke(Color.BLUE);
									gc.moveTo(centerX+longueur*PIXEL, centerY+windowGap*i + longueurWindowDA*(i-1));
									x0_DA = centerX;
									y0_DA = centerY+windowGap*i + longueurWindowDA*(i-1);
									x1_DA = centerX;
									y1_DA = centerY+windowGap*i + longueurWindowDA*i;
									gc.setLineWidth(OPENING_PIXEL);
									gc.strokeLine(x0_DA, y0_DA, x1_DA, y1_DA);
								}	
							}
							
							// light
							double largeurLight_1 = light_1.getFactor();
							// Light partition factors are lengths. A length up to the box width is
							// one vertical line centred on the box's mid height, at a quarter and
							// three quarters of the length when both exist or at mid length alone.
							// A longer one is cut into ceil(length / largeur) equal pieces spread
							// along the length. Light 1 is orange, light 2 red.
							double largeurLight_2 = light_2.getFactor();
							double centerAxisX = centerX + longueur/2*PIXEL;
							double centerAxisY = centerY + largeur/2*PIXEL;
							double LARGEURPIXEL = largeur*PIXEL;
							double DEMILARGEURPIXEL = largeur*PIXEL/2;
							double LONGUEURPIXEL = longueur*PIXEL;
							double DEMILONGUEURPIXEL = longueur*PIXEL/2;
							double largeurLightPIXEL_1 = largeurLight_1/2*PIXEL;
							double largeurLightPIXEL_2 = largeurLight_2/2*PIXEL;
							
							if((largeurLight_1>0) && (largeurLight_2>0)){
								if((largeurLight_1<=largeur) && (largeurLight_2<=largeur)){
									drawLinesLightHeavy(gc, centerX+LONGUEURPIXEL*0.25, centerAxisY-largeurLightPIXEL_1+LIGHTHEAVY_PIXEL, centerX+LONGUEURPIXEL*0.25, centerAxisY+largeurLightPIXEL_1-LIGHTHEAVY_PIXEL, Color.ORANGE);
									drawLinesLightHeavy(gc, centerX+LONGUEURPIXEL*0.75, centerAxisY-largeurLightPIXEL_2+LIGHTHEAVY_PIXEL, centerX+LONGUEURPIXEL*0.75, centerAxisY+largeurLightPIXEL_2-LIGHTHEAVY_PIXEL, Color.RED);
								}
								else if((largeurLight_1>largeur) && (largeurLight_2<=largeur)){
									double realNumber = Math.ceil(largeurLight_1/largeur);
									double realTailleTrait = (largeurLight_1)/realNumber*PIXEL;
									double windowGapX = (longueurABorCD - (LIGHTHEAVY_PIXEL*(realNumber+1))) / (realNumber+2); 
									for(int i = 1; i<=realNumber+1; i++){
										if(i == realNumber+1){
											drawLinesLightHeavy(gc, centerX+windowGapX*i + LIGHTHEAVY_PIXEL*i, centerY+DEMILARGEURPIXEL-largeurLightPIXEL_2+LIGHTHEAVY_PIXEL, centerX+windowGapX*i + LIGHTHEAVY_PIXEL*i, centerY+DEMILARGEURPIXEL+largeurLightPIXEL_2-LIGHTHEAVY_PIXEL, Color.RED);
										}
										else{
											drawLinesLightHeavy(gc, centerX+windowGapX*i + LIGHTHEAVY_PIXEL*i, centerY+DEMILARGEURPIXEL-realTailleTrait/2+LIGHTHEAVY_PIXEL, centerX+windowGapX*i + LIGHTHEAVY_PIXEL*i, centerY+DEMILARGEURPIXEL+realTailleTrait/2-LIGHTHEAVY_PIXEL, Color.ORANGE);
										}
									}	
								}
								
								else if((largeurLight_1<=largeur) && (largeurLight_2>largeur)){
									double realNumber = Math.ceil(largeurLight_2/largeur);
									double realTailleTrait = (largeurLight_2)/realNumber*PIXEL;
									double windowGapX = (longueurABorCD - (LIGHTHEAVY_PIXEL*(realNumber+1))) / (realNumber+2); 
									for(int i = 1; i<=realNumber+1; i++){
										if(i == 1){
											drawLinesLightHeavy(gc, centerX+windowGapX*i + LIGHTHEAVY_PIXEL, centerY+DEMILARGEURPIXEL-largeurLightPIXEL_1+LIGHTHEAVY_PIXEL, centerX+windowGapX*i + LIGHTHEAVY_PIXEL, centerY+DEMILARGEURPIXEL+largeurLightPIXEL_1-LIGHTHEAVY_PIXEL, Color.ORANGE);
										}
										else{
											drawLinesLightHeavy(gc, centerX+windowGapX*i + LIGHTHEAVY_PIXEL*i, centerY+DEMILARGEURPIXEL-realTailleTrait/2+LIGHTHEAVY_PIXEL, centerX+windowGapX*i + LIGHTHEAVY_PIXEL*i, centerY+DEMILARGEURPIXEL+realTailleTrait/2-LIGHTHEAVY_PIXEL, Color.RED);
										}
									}	
								}
								
								else{
									double realNumber_1 = Math.ceil(largeurLight_1/largeur);
									double realNumber_2 = Math.ceil(largeurLight_2/largeur);
									double realTailleTrait_1 = (largeurLight_1)/realNumber_1*PIXEL;
									double realTailleTrait_2 = (largeurLight_2)/realNumber_2*PIXEL;
																	
									double windowGapX = (longueurABorCD - (LIGHTHEAVY_PIXEL*(realNumber_1 + realNumber_2))) / (realNumber_1 + realNumber_2 +1); 
									for(int i = 1; i<=realNumber_1+realNumber_2; i++){
										if(i<=realNumber_1){
											drawLinesLightHeavy(gc, centerX+windowGapX*i + LIGHTHEAVY_PIXEL*i, centerY+DEMILARGEURPIXEL-realTailleTrait_1/2+LIGHTHEAVY_PIXEL, centerX+windowGapX*i + LIGHTHEAVY_PIXEL*i, centerY+DEMILARGEURPIXEL+realTailleTrait_1/2-LIGHTHEAVY_PIXEL, Color.ORANGE);
										}
										else{
											drawLinesLightHeavy(gc, centerX+windowGapX*i + LIGHTHEAVY_PIXEL*i, centerY+DEMILARGEURPIXEL-realTailleTrait_2/2+LIGHTHEAVY_PIXEL, centerX+windowGapX*i + LIGHTHEAVY_PIXEL*i, centerY+DEMILARGEURPIXEL+realTailleTrait_2/2-LIGHTHEAVY_PIXEL, Color.RED);
										}
									}	
								}
							}
							
							else if((largeurLight_1>0) && (largeurLight_2 == 0)){
								if((largeurLight_1<=largeur)){
									drawLinesLightHeavy(gc, centerX+DEMILONGUEURPIXEL, centerAxisY-largeurLightPIXEL_1+LIGHTHEAVY_PIXEL, centerX+DEMILONGUEURPIXEL, centerAxisY+largeurLightPIXEL_1-LIGHTHEAVY_PIXEL, Color.ORANGE);
								}
								else{
									// Example with the defaults, light 18 in a box 7 wide: ceil(18
									// / 7) = 3 pieces of 6, 120 pixels each less 5 at either end;
									// gap (235 - 15) / 4 = 55, so the lines stand 60, 120 and 180
									// pixels from the left side.
									double realNumber = Math.ceil(largeurLight_1/largeur);
									double realTailleTrait = (largeurLight_1)/realNumber*PIXEL;
									double windowGapX = (longueurABorCD - (LIGHTHEAVY_PIXEL*realNumber)) / (realNumber+1);
									for(int i = 1; i<=realNumber; i++){
										drawLinesLightHeavy(gc, centerX+windowGapX*i + LIGHTHEAVY_PIXEL*i, centerY+DEMILARGEURPIXEL-realTailleTrait/2+LIGHTHEAVY_PIXEL, centerX+windowGapX*i + LIGHTHEAVY_PIXEL*i, centerY+DEMILARGEURPIXEL+realTailleTrait/2-LIGHTHEAVY_PIXEL, Color.ORANGE);
									}	
								}
							}
							
							else if((largeurLight_1==0) && (largeurLight_2 > 0)){
								if((largeurLight_2<=largeur)){
									drawLinesLightHeavy(gc, centerX+DEMILONGUEURPIXEL, centerAxisY-largeurLightPIXEL_2+LIGHTHEAVY_PIXEL, centerX+DEMILONGUEURPIXEL, centerAxisY+largeurLightPIXEL_2-LIGHTHEAVY_PIXEL, Color.RED);
								}
								else{
									double realNumber = Math.ceil(largeurLight_2/largeur);
									double realTailleTrait = (largeurLight_2)/realNumber*PIXEL;
									double windowGapX = (longueurABorCD - (LIGHTHEAVY_PIXEL*realNumber)) / (realNumber+1);
									for(int i = 1; i<=realNumber; i++){
										drawLinesLightHeavy(gc, centerX+windowGapX*i + LIGHTHEAVY_PIXEL*i, centerY+DEMILARGEURPIXEL-realTailleTrait/2+LIGHTHEAVY_PIXEL, centerX+windowGapX*i + LIGHTHEAVY_PIXEL*i, centerY+DEMILARGEURPIXEL+realTailleTrait/2-LIGHTHEAVY_PIXEL, Color.RED);
									}	
								}
							}
							
							
							
							// heavy
							double longueurHeavy_1 = heavy_1.getFactor();
							// Heavy partitions mirror the light ones with horizontal lines: up to
							// the box length one line centred on mid length, at a quarter and
							// three quarters of the width when both exist or at mid width alone;
							// longer ones are cut into ceil(length / longueur) pieces spread down
							// the width. Heavy 1 is purple, heavy 2 medium purple.
							double longueurHeavy_2 = heavy_2.getFactor();
							double longueurHeavyPIXEL_1 = longueurHeavy_1/2*PIXEL;
							double longueurHeavyPIXEL_2 = longueurHeavy_2/2*PIXEL;
							
							if((longueurHeavy_1>0) && (longueurHeavy_2>0)){
								if((longueurHeavy_1<=longueur) && (longueurHeavy_2<=longueur)){
									drawLinesLightHeavy(gc, centerAxisX-longueurHeavyPIXEL_1+LIGHTHEAVY_PIXEL, centerY+LARGEURPIXEL*0.25, centerAxisX+longueurHeavyPIXEL_1-LIGHTHEAVY_PIXEL, centerY+LARGEURPIXEL*0.25, Color.PURPLE);
									drawLinesLightHeavy(gc, centerAxisX-longueurHeavyPIXEL_2+LIGHTHEAVY_PIXEL, centerY+LARGEURPIXEL*0.75, centerAxisX+longueurHeavyPIXEL_2-LIGHTHEAVY_PIXEL, centerY+LARGEURPIXEL*0.75, Color.MEDIUMPURPLE);
								}
								else if((longueurHeavy_1>longueur) && (longueurHeavy_2<=longueur)){
									double realNumber = Math.ceil(longueurHeavy_1/longueur);
									double realTailleTrait = (longueurHeavy_1)/realNumber*PIXEL;
									double windowGapX = (largeurBCorDA - (LIGHTHEAVY_PIXEL*realNumber+1)) / (realNumber+2);
									
									for(int i = 1; i<=realNumber+1; i++){
										if(i == realNumber+1){
											drawLinesLightHeavy(gc, centerX+DEMILONGUEURPIXEL-longueurHeavyPIXEL_2+LIGHTHEAVY_PIXEL, centerY+windowGapX*i + LIGHTHEAVY_PIXEL*i, centerX+DEMILONGUEURPIXEL+longueurHeavyPIXEL_2-LIGHTHEAVY_PIXEL, centerY+windowGapX*i + LIGHTHEAVY_PIXEL*i, Color.MEDIUMPURPLE);
										}
										else{
											drawLinesLightHeavy(gc, centerX+DEMILONGUEURPIXEL-realTailleTrait/2+LIGHTHEAVY_PIXEL, centerY+windowGapX*i + LIGHTHEAVY_PIXEL*i, centerX+DEMILONGUEURPIXEL+realTailleTrait/2-LIGHTHEAVY_PIXEL, centerY+windowGapX*i + LIGHTHEAVY_PIXEL*i, Color.PURPLE);
										}
									}	
								}
								else if((longueurHeavy_1<=longueur) && (longueurHeavy_2>longueur)){
									double realNumber = Math.ceil(longueurHeavy_2/longueur);
									double realTailleTrait = (longueurHeavy_2)/realNumber*PIXEL; 
									double windowGapX = (largeurBCorDA - (LIGHTHEAVY_PIXEL*realNumber+1)) / (realNumber+2);
									for(int i = 1; i<=realNumber+1; i++){
										if(i == 1){
											drawLinesLightHeavy(gc, centerX+DEMILONGUEURPIXEL-longueurHeavyPIXEL_1+LIGHTHEAVY_PIXEL, centerY+windowGapX*i + LIGHTHEAVY_PIXEL*i, centerX+DEMILONGUEURPIXEL+longueurHeavyPIXEL_1-LIGHTHEAVY_PIXEL, centerY+windowGapX*i + LIGHTHEAVY_PIXEL*i, Color.PURPLE);
										}
										else{
											drawLinesLightHeavy(gc, centerX+DEMILONGUEURPIXEL-realTailleTrait/2+LIGHTHEAVY_PIXEL, centerY+windowGapX*i + LIGHTHEAVY_PIXEL*i, centerX+DEMILONGUEURPIXEL+realTailleTrait/2-LIGHTHEAVY_PIXEL, centerY+windowGapX*i + LIGHTHEAVY_PIXEL*i, Color.MEDIUMPURPLE);
										}
									}	
								}
								
								else{
									double realNumber_1 = Math.ceil(longueurHeavy_1/longueur);
									double realNumber_2 = Math.ceil(longueurHeavy_2/longueur);
									double realTailleTrait_1 = (longueurHeavy_1)/realNumber_1*PIXEL;
									double realTailleTrait_2 = (longueurHeavy_2)/realNumber_2*PIXEL;

									double windowGapX = (largeurBCorDA - (LIGHTHEAVY_PIXEL*(realNumber_1 + realNumber_2))) / (realNumber_1 + realNumber_2 +1); 
									for(int i = 1; i<=realNumber_1+realNumber_2; i++){
										if(i<=realNumber_1){
											drawLinesLightHeavy(gc, centerX+DEMILONGUEURPIXEL-realTailleTrait_1/2+LIGHTHEAVY_PIXEL, centerY+windowGapX*i + LIGHTHEAVY_PIXEL*i, centerX+DEMILONGUEURPIXEL+realTailleTrait_1/2-LIGHTHEAVY_PIXEL, centerY+windowGapX*i + LIGHTHEAVY_PIXEL*i, Color.PURPLE);
										}
										else{
											drawLinesLightHeavy(gc, centerX+DEMILONGUEURPIXEL-realTailleTrait_2/2+LIGHTHEAVY_PIXEL, centerY+windowGapX*i + LIGHTHEAVY_PIXEL*i, centerX+DEMILONGUEURPIXEL+realTailleTrait_2/2-LIGHTHEAVY_PIXEL, centerY+windowGapX*i + LIGHTHEAVY_PIXEL*i, Color.MEDIUMPURPLE);
										}
									}	
								}
							}
							
							else if((longueurHeavy_1>0) && (longueurHeavy_2 == 0)){
								if((longueurHeavy_1<=longueur)){
									drawLinesLightHeavy(gc, centerAxisX-longueurHeavyPIXEL_1+LIGHTHEAVY_PIXEL, centerY+largeur/2*PIXEL, centerAxisX+longueurHeavyPIXEL_1-LIGHTHEAVY_PIXEL, centerY+largeur/2*PIXEL, Color.PURPLE);
								}
								else{
									// Example with the defaults, heavy 13 in a box 12 long:
									// ceil(13 / 12) = 2 pieces of 6.5, 130 pixels; gap (135 - 10)
									// / 3 = 41.7, so the lines lie about 46.7 and 93.3 pixels
									// below the top side.
									double realNumber = Math.ceil(longueurHeavy_1/longueur);
									double realTailleTrait = (longueurHeavy_1)/realNumber*PIXEL;
									
									double windowGapX = (largeurBCorDA - (LIGHTHEAVY_PIXEL*realNumber)) / (realNumber+1);
									for(int i = 1; i<=realNumber; i++){
										drawLinesLightHeavy(gc, centerX+DEMILONGUEURPIXEL-realTailleTrait/2+LIGHTHEAVY_PIXEL, centerY+windowGapX*i + LIGHTHEAVY_PIXEL*i, centerX+DEMILONGUEURPIXEL+realTailleTrait/2-LIGHTHEAVY_PIXEL, centerY+windowGapX*i + LIGHTHEAVY_PIXEL*i, Color.PURPLE);
									}	
								}
							}
														
							else if((longueurHeavy_1==0) && (longueurHeavy_2 > 0)){
								if((longueurHeavy_2<=longueur)){
									drawLinesLightHeavy(gc, centerAxisX-longueurHeavyPIXEL_2+LIGHTHEAVY_PIXEL, centerY+largeur/2*PIXEL, centerAxisX+longueurHeavyPIXEL_2-LIGHTHEAVY_PIXEL, centerY+largeur/2*PIXEL, Color.MEDIUMPURPLE);
								}
								else{
									double realNumber = Math.ceil(longueurHeavy_2/longueur);
									double realTailleTrait = (longueurHeavy_2)/realNumber*PIXEL;
									double windowGapX = (largeurBCorDA - (LIGHTHEAVY_PIXEL*realNumber)) / (realNumber+1);
									for(int i = 1; i<=realNumber; i++){
										drawLinesLightHeavy(gc, centerX+DEMILONGUEURPIXEL-realTailleTrait/2+LIGHTHEAVY_PIXEL, centerY+windowGapX*i + LIGHTHEAVY_PIXEL*i, centerX+DEMILONGUEURPIXEL+realTailleTrait/2-LIGHTHEAVY_PIXEL, centerY+windowGapX*i + LIGHTHEAVY_PIXEL*i, Color.MEDIUMPURPLE);
									}	
								}
							}	
						}
						catch(Exception e){
							// Errors are printed and the rest of the plan is not drawn.
							System.out.println("Exception - ThermalBoxPaneController : drawCanvas " + e);
							e.printStackTrace();
						}
					}
				});
				
			}
		}, 100); // exécution après 100 millisecondes
	}



	/**
	 * Stroke colour and width come from the button's type: width is thickness times PIXEL times
	 * ratio, 0 when the button has no type.
	 */
	public void drawLines(MenuButton mb, GraphicsContext gc, double x0,
			double y0, double x1, double y1, double ratio) {
		gc.setStroke(getColor(mb));
		gc.moveTo(x0, y0);
		gc.setLineWidth(getMetricThickness(mb) * PIXEL * ratio);
		gc.strokeLine(x0, y0, x1, y1);
	}

	/**
	 * Same drawing, reading the type from a slot object instead of a button.
	 */
	public void drawLines(ThermalBuildingElt tb, GraphicsContext gc, double x0,
			double y0, double x1, double y1, double ratio) {
		gc.setStroke(getColor(tb));
		gc.moveTo(x0, y0);
		gc.setLineWidth(getMetricThickness(tb) * PIXEL * ratio);
		gc.strokeLine(x0, y0, x1, y1);
	}

	/**
	 * Partition strokes use the fixed width LIGHTHEAVY_PIXEL.
	 */
	public void drawLinesLightHeavy(GraphicsContext gc, double x0, double y0,
			double x1, double y1, Color color) {
		gc.setStroke(color);
		gc.moveTo(x0, y0);
		gc.setLineWidth(LIGHTHEAVY_PIXEL);
		gc.strokeLine(x0, y0, x1, y1);
	}

	/**
	 * Thickness of the button's type, 0 when it has none.
	 */
	public double getMetricThickness(MenuButton m) {

		ILiBuildingEltType buildingElt = (ILiBuildingEltType) m.getUserData();
		if (buildingElt != null) {
			return buildingElt.getMetricThickness();
		}
		return 0;
	}

	public double getMetricThickness(ThermalBuildingElt tb) {

		if (tb.getBuildingEltType() != null) {
			return tb.getBuildingEltType().getMetricThickness();
		}
		return 0;
	}

	/**
	 * Colour of the type, black when there is no type or it has no colour.
	 */
	public Color getColor(MenuButton m) {

		ILiBuildingEltType buildingElt = (ILiBuildingEltType) m.getUserData();
		if (buildingElt != null && buildingElt.getColor() != null) {
			return buildingElt.getColor();
		}
		return Color.BLACK;
	}

	public Color getColor(ThermalBuildingElt tb) {

		if (tb.getBuildingEltType() != null && tb.getBuildingEltType().getColor() != null) {
			return tb.getBuildingEltType().getColor();
		}
		return Color.BLACK;
	}

	/*
	 * ThermalBox data as xml file
	 */
	public void saveAsXmlFile() {

		// Target is the .ctbx file named by the current uuid in the user thermal box directory,
		// replacing any earlier file of that uuid. The document records the box name, author, save
		// time, dimensions, day count and uuid, one element per slot and opening that has a type,
		// the library families of the used types, and each used type with its user materials.
		String fileNamePath = getThermalBoxesXmlFilePathFromUid(uuid);

		Document xmlDoc = new DocumentImpl();

		try {

			File xmlFile = new File(fileNamePath);
			
			Element coconElt = UserCoconXmlUtils.writeCoconHeaderIntoXmlDoc(
					xmlDoc);

			Element thermalBox_Elt = XmlUtils.appendElement(coconElt, "thermalBox");
			
			String thermalBoxLabel = thermalBoxFileName;
			// The local thermalBoxLabel hides the field; the saved label is the box name given at
			// Save.
			thermalBox_Elt.setAttribute("label", thermalBoxLabel);
			thermalBox_Elt.setAttribute("author", CoconBimMainController.singleton().getUserName());
			
			// We keep the last modification date
			Date lastModificationDate = new Date();
			DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String formattedDate = dateFormat.format(lastModificationDate);
			thermalBox_Elt.setAttribute("modificationDate", formattedDate);
			
			String lengthToString = String.valueOf(longueur);
			String widthToString = String.valueOf(largeur);
			String heightToString = String.valueOf(hauteur);
			String durationToString = String.valueOf(nbJours);
			
			// Dimensions come from the numeric fields, so String.valueOf writes a length of 12 as
			// 12.0.
			thermalBox_Elt.setAttribute("boxLength", lengthToString);
			thermalBox_Elt.setAttribute("boxWidth", widthToString);
			thermalBox_Elt.setAttribute("boxHeight", heightToString);
			thermalBox_Elt.setAttribute("duration", durationToString);
			thermalBox_Elt.setAttribute("uuid", uuid);
			
			// Adding each thermal building element node
			Element thermalBuilding_Elts = XmlUtils.appendElement(coconElt, "thermalBuildingElts");
			
			// Slots without a type are left out, so on load their ratio and partition fields fall
			// back to 0.0.
			for (ThermalBuildingElt th : thermalBuildingEltList) {
				ILiBuildingEltType buildingElt = th.getBuildingEltType();
				if (buildingElt != null) {
					Element thermalBuilding_Elt = XmlUtils.appendElement(thermalBuilding_Elts, "thermalBuildingElt");
					thermalBuilding_Elt.setAttribute("color", th.getColorToString());
					thermalBuilding_Elt.setAttribute("localisation", th.getName());
					thermalBuilding_Elt.setAttribute("factor", th.getFactorToString());
					thermalBuilding_Elt.setAttribute("uuid", th.getUniqueId().getIdValue());
				}
			}
			
			Element thermalOpening_Elts = XmlUtils.appendElement(coconElt, "thermalOpenings");
			
			for (ThermalOpeningBuildingElt op : thermalOpeningEltList) {
				ILiBuildingEltType openingElt = op.getBuildingEltType();
				if (openingElt != null) {
					Element thermalOpening_Elt = XmlUtils.appendElement(thermalOpening_Elts, "thermalOpening");
					thermalOpening_Elt.setAttribute("color", op.getColorToString());
					thermalOpening_Elt.setAttribute("localisation", op.getName());
					thermalOpening_Elt.setAttribute("nbWindow", op.getNbWindowToString());
					thermalOpening_Elt.setAttribute("allege", op.getAllegeToString());
					thermalOpening_Elt.setAttribute("width", op.getWidthToString());
					thermalOpening_Elt.setAttribute("height", op.getHeightToString());
					thermalOpening_Elt.setAttribute("uuid", op.getUniqueId().getIdValue());
				}
			}
			
			// Writing building element families, building elements and user materials
			List<ILiBuildingEltType> buildingEltList = new ArrayList<ILiBuildingEltType>();
			// A de-duplicated list of used types decides which library families are written.
			for (ThermalBuildingElt th : thermalBuildingEltList) {
				ILiBuildingEltType buildingElt = th.getBuildingEltType();
				if (buildingElt != null && !buildingEltList.contains(buildingElt)) {
					buildingEltList.add(buildingElt);
				}
			}
			for (ThermalOpeningBuildingElt op : thermalOpeningEltList) {
				ILiBuildingEltType buildingElt = op.getBuildingEltType();
				if (buildingElt != null && !buildingEltList.contains(buildingElt)) {
					buildingEltList.add(buildingElt);
				}
			}

			ArrayList<ILiBuildingEltFamily> buildingFamilies = Cocon.singleton().getHierarchicalOrderedBuildingEltFamilyList(buildingEltList);

			if (buildingFamilies != null) {
				UserBuildingElementDataUtils.writeBuildingEltFamilyIntoCoconElt(
						buildingFamilies, coconElt);
			}

			// Each slot's type is written, followed by every UserMaterial found among its
			// flattened components; materials of other classes are not written.
			Element buildingElts = XmlUtils.appendElement(coconElt, "buildingElements");
			for (ThermalBuildingElt th : thermalBuildingEltList) {
				ILiBuildingEltType buildingElt = th.getBuildingEltType();
				if (buildingElt != null) {
					UserBuildingElementDataUtils.writeBuildingEltIntoCoconXmlElt(buildingElt, buildingElts);
					// Writing user materials of each building element
					for (ILiComponent component : buildingElt.getAllComponentsFlatList()) {
						
						ILiMaterial material = component.getMaterial();
						if(material instanceof UserMaterial){
							UserMaterial userMaterial = (UserMaterial) material;
							UserMaterialDataUtils.writeUserMaterialIntoCoconElt(userMaterial, coconElt);
						}
					}
				}
			}
			for (ThermalOpeningBuildingElt op : thermalOpeningEltList) {
				ILiBuildingEltType openingElt = op.getBuildingEltType();
				if (openingElt != null) {
					UserBuildingElementDataUtils.writeBuildingEltIntoCoconXmlElt(openingElt, buildingElts);
					// Writing user materials of each building element
					for (ILiComponent component : openingElt.getAllComponentsFlatList()) {
						
						ILiMaterial material = component.getMaterial();
						if(material instanceof UserMaterial){
							UserMaterial userMaterial = (UserMaterial) material;
							UserMaterialDataUtils.writeUserMaterialIntoCoconElt(userMaterial, coconElt);
						}
					}
				}
			}
			// The file is written only after the whole document is built. Any exception before
			// this leaves the existing file untouched. Exceptions are printed and rethrown
			// unchecked, so the caller does not carry on as if the box were saved.
			XmlUtils.writeXmlDocIntoFile(xmlDoc, xmlFile);

		} catch (Exception e) {
			System.out.println("Exception - ThermalBoxPaneController - saveAsXmlFile" + e);
			throw new RuntimeException(e);
		}
	}

	public static String getThermalBoxesXmlFilePathFromUid(String uid) {

		// Path rule: the user thermal box directory plus the uid and the .ctbx extension. A null
		// uid would give null.ctbx, since string concatenation prints null.
		File userThermalDir = Cocon.singleton().getUserThermalBoxesDir();
		String fileName = uid + ".ctbx";
		String filePath = userThermalDir.getAbsolutePath() + File.separator	+ fileName;
		
		return filePath;
	}

	/**
	 * Re-fires dependent listeners after a dimension change: each opening dimension field is
	 * blanked and given its old text back, then each ratio field likewise. Setting equal text
	 * would not notify change listeners, hence the blank step. Opening counts are left alone,
	 * since a count change empties the dimension fields.
	 */
	public void fakeChange() {

		Map<TextField, String> mapWithOutTextField = new LinkedHashMap<TextField, String>();
		Map<TextField, String> mapTextField = new LinkedHashMap<TextField, String>();

		// We want a change so this sequence...
		for (TextField t : openingAllegeTextFieldList) {
			mapWithOutTextField.put(t, t.getText());
			t.setText("");
		}
		for (TextField t : openingWidthTextFieldList) {
			mapWithOutTextField.put(t, t.getText());
			t.setText("");
		}
		for (TextField t : openingHeightTextFieldList) {
			mapWithOutTextField.put(t, t.getText());
			t.setText("");
		}
		// Restores in blanking order; each restore runs isValid or isWidthValide against the
		// current dimensions and recomputes.
		for (Map.Entry<TextField, String> t : mapWithOutTextField.entrySet()) {

			TextField textField = t.getKey();
			String text = t.getValue();
			textField.setText(text);
		}

		for (TextField t : horizOpaqueTextFieldList) {
			mapTextField.put(t, t.getText());
			t.setText("");
		}
		for (Map.Entry<TextField, String> t : mapTextField.entrySet()) {

			TextField textField = t.getKey();
			String text = t.getValue();
			textField.setText(text);
		}
	}

	/**
	 * Returns model and form to an empty box: slot areas, types and factors zeroed, fields set to
	 * 0 or 0.0, buttons back to ? without type. The day field refuses 0.0 through its listener and
	 * keeps its text. Every setText fires listeners, so checkMetrics runs many times on the way.
	 * The uuid is kept; initialiseFromXmlFile draws a new one right after.
	 */
	public void reset() {

		for (ThermalBuildingElt thermalBuildingElt : thermalBuildingEltList) {
			thermalBuildingElt.setArea(0.);
			thermalBuildingElt.setBuildingEltType(null);
			thermalBuildingElt.setFactor(0.);
		}

		for (ThermalOpeningBuildingElt thermalOpeningBuildingElt : thermalOpeningEltList) {
			thermalOpeningBuildingElt.setArea(0.);
			thermalOpeningBuildingElt.setBuildingEltType(null);
			thermalOpeningBuildingElt.setNbFenetre(0);
			thermalOpeningBuildingElt.setAllege(0.);
			thermalOpeningBuildingElt.setHeight(0.);
			thermalOpeningBuildingElt.setWidth(0.);
		}

		for (TextField t : topTextFieldList) {
			t.setUserData(null);
			t.setText("0.0");
		}
		// A count of 0 also zeroes and disables the dimension fields through the count listener.
		for (TextField t : openingNbTextFieldList) {
			t.setUserData(null);
			t.setText("0");
		}
		for (TextField t : cloisonTextFieldList) {
			t.setUserData(null);
			t.setText("0");
		}
	
		for (TextField t : horizOpaqueTextFieldList) {
			t.setUserData(null);
			t.setText("0.0");
		}
		for (TextField t : openingAllegeTextFieldList) {
			t.setUserData(null);
			t.setText("0.0");
		}
		for (TextField t : openingWidthTextFieldList) {
			t.setUserData(null);
			t.setText("0.0");
		}
		for (TextField t : openingHeightTextFieldList) {
			t.setUserData(null);
			t.setText("0.0");
		}
		// User data first, then text, so each button's listener sees no type and clears its slot.
		for (MenuButton mb : menuButtonList) {
			mb.setUserData(null);
			mb.setText("?");
		}
		thermalBoxFileName = "";
	}


	/**
	 * Loads a saved box: reset, fresh uuid, empty maps, then the box attributes and every slot and
	 * opening element are read as raw strings into the maps, and synchronizeData pushes them into
	 * the form. Missing attributes are collected in errorMsg and printed at the end while loading
	 * carries on with nulls. Any exception is printed and leaves the form as far as it got.
	 */
	public void initialiseFromXmlFile(String fileNamePath) {

		try {
			reset();
			// When the file holds a uuid it replaces this random one below, so Save overwrites the
			// loaded file; without one the box goes to a new file.
			resetComparatorIds();

			labelTextFieldMap.clear();
			topTextFieldMap.clear();
			localisationColorMap.clear();
			localisationFactorMap.clear();
			localisationUuidMap.clear();
			localisationWidthMap.clear();
			localisationHeightMap.clear();
			localisationAllegeMap.clear();
			localisationNbWindowMap.clear();

			File file = new File(fileNamePath);
			String errorMsg = "";

			Element cocon_Elt = UserCoconXmlUtils
					.readCoconHeaderFromXmlFile(file);

			org.w3c.dom.Node thermalBox_node = XmlUtils.getNode(cocon_Elt,
					"thermalBox");
			if (thermalBox_node == null) {
				errorMsg = "null thermalBox_node";
			}

			String label = XmlUtils.getNodeStringContent(
					thermalBox_node, "@label");
			if (label == null) {
				errorMsg += "null label";
			}

			String boxHeight = XmlUtils.getNodeStringContent(
					thermalBox_node, "@boxHeight");
			if (boxHeight == null) {
				errorMsg += "null boxHeight";
			}

			String boxLength = XmlUtils.getNodeStringContent(
					thermalBox_node, "@boxLength");
			if (boxLength == null) {
				errorMsg += "null boxLength";
			}

			String boxWidth = XmlUtils.getNodeStringContent(
					thermalBox_node, "@boxWidth");
			if (boxWidth == null) {
				errorMsg += "null boxWidth";
			}

			String duration = XmlUtils.getNodeStringContent(
					thermalBox_node, "@duration");
			if (duration == null) {
				errorMsg += "null duration";
			}

			// Values stay strings here; synchronizeData puts them into the fields, whose listeners
			// parse them.
			labelTextFieldMap.put("label", label);
			topTextFieldMap.put("boxHeight", boxHeight);
			topTextFieldMap.put("boxLength", boxLength);
			topTextFieldMap.put("boxWidth", boxWidth);
			topTextFieldMap.put("duration", duration);
			
			String thermalBuildingEltUid = XmlUtils.getNodeStringContent(
					thermalBox_node, "@uuid");
			if (thermalBuildingEltUid == null) {
				errorMsg += "null thermalBuildingElt uid";
			}
			else{
				this.uuid = thermalBuildingEltUid;
			}

			/* thermalBuildingElts */
			org.w3c.dom.Node thermalBuildingElts_node = XmlUtils.getNode(cocon_Elt,"thermalBuildingElts");
			NodeList thermalBuildingEltList = XmlUtils.getNodeList(thermalBuildingElts_node,
					"thermalBuildingElt");

			if (thermalBuildingEltList != null) {
				for (int f = 0; f < thermalBuildingEltList.getLength(); f++) {

					org.w3c.dom.Node comparedObjectsNode = thermalBuildingEltList.item(f);
					String uuid = XmlUtils.getNodeStringContent(
							comparedObjectsNode, "@uuid");
					if (uuid == null) {
						errorMsg += "null comparedObjectsNode uuid";
					}

					String color = XmlUtils.getNodeStringContent(
							comparedObjectsNode, "@color");
					if (color == null) {
						errorMsg += "null color";
					}
					String factor = XmlUtils.getNodeStringContent(
							comparedObjectsNode, "@factor");
					if (factor == null) {
						errorMsg += "null factor";
					}
					String localisation = XmlUtils.getNodeStringContent(
							comparedObjectsNode, "@localisation");
					if (localisation == null) {
						errorMsg += "null localisation";
					}
					// Slot entries are keyed by localisation; a missing localisation becomes a
					// null key, which LinkedHashMap accepts.
					localisationUuidMap.put(localisation, uuid);
					localisationFactorMap.put(localisation, factor);
					localisationColorMap.put(localisation, color);
				}
			}

			/* thermalOpenings */
			org.w3c.dom.Node thermalOpenings_node = XmlUtils.getNode(cocon_Elt,"thermalOpenings");
			NodeList thermalOpeningList = XmlUtils.getNodeList(thermalOpenings_node,
					"thermalOpening");

			if (thermalOpeningList != null) {
				for (int f = 0; f < thermalOpeningList.getLength(); f++) {

					org.w3c.dom.Node comparedObjectsNode = thermalOpeningList.item(f);
					String uuid = XmlUtils.getNodeStringContent(
							comparedObjectsNode, "@uuid");
					if (uuid == null) {
						errorMsg += "null comparedObjectsNode uuid";
					}

					String color = XmlUtils.getNodeStringContent(
							comparedObjectsNode, "@color");
					if (color == null) {
						errorMsg += "null color";
					}

					String localisation = XmlUtils.getNodeStringContent(
							comparedObjectsNode, "@localisation");
					if (localisation == null) {
						errorMsg += "null localisation";
					}

					String allege = XmlUtils.getNodeStringContent(
							comparedObjectsNode, "@allege");
					if (allege == null) {
						errorMsg += "null allege";
					}

					String height = XmlUtils.getNodeStringContent(
							comparedObjectsNode, "@height");
					if (height == null) {
						errorMsg += "null height";
					}

					String nbWindow = XmlUtils.getNodeStringContent(
							comparedObjectsNode, "@nbWindow");
					if (nbWindow == null) {
						errorMsg += "null nbWindow";
					}

					String width = XmlUtils.getNodeStringContent(
							comparedObjectsNode, "@width");
					if (width == null) {
						errorMsg += "null width";
					}

					localisationUuidMap.put(localisation, uuid);
					localisationColorMap.put(localisation, color);
					localisationWidthMap.put(localisation, width);
					localisationHeightMap.put(localisation, height);
					localisationAllegeMap.put(localisation, allege);
					localisationNbWindowMap.put(localisation, nbWindow);
				}
			}		

			// The field order inside synchronizeData matters; see there.
			synchronizeData();

			// The title needs swingDialog to be set beforehand.
			swingDialog.setTitle(CoconResources.getString("ThermalBox.dialogTitle") + " | " +label);
			
			
			if (errorMsg.length() > 0) {
				System.out
						.println("ThermalBoxPaneController initialiseFromXmlFile - errorMsg:"
								+ errorMsg);
			}

		} catch (Exception e) {

			System.out.println("Exception - ThermalBoxPaneController - exportXmlFile"+ e);
			e.printStackTrace();
		}
	}



	/**
	 * 
	 * Cette méthode permet de synchroniser tous les textFields, mb qui ont été initialisés
	 *  par une importation XML de l'utilisateur
	 */
	public void synchronizeData() {

		// Dimensions first, so longueur, largeur and hauteur hold the loaded values before the
		// opening listeners validate against them.
		for (TextField t : topTextFieldList) {

			String id = t.getId();

			if (topTextFieldMap.get(id) != null) {

				String value = topTextFieldMap.get(id);
				t.setText(value);

			}

		}

		for (MenuButton mb : menuButtonList) {

			String id = mb.getId();

			if (localisationUuidMap.get(id) != null) {

				String uuid = localisationUuidMap.get(id);

				// Types are found in the library by saved uuid; an unknown uuid leaves the button
				// at ? from reset but still re-enables it.
				final ILiAssignableType assignable = Cocon.singleton().getAssignableType(new CoUniqueId(uuid));

				if (assignable != null) {

					mb.setUserData(assignable);
					mb.setText(assignable.getLabel());

				}

				/* Comme on est sur un id connu, on réactive le mb */
				mb.setDisable(false);

			}

			/*
			 * Si l'id est l'id des mb associé à des "?" il ne faut pas oublier de
			 * les réactiver également
			 */
			if (id.equals("lightMb_2")) {

				// The second light and heavy buttons are re-enabled whatever the file holds.
				mb.setDisable(false);

			}

			if (id.equals("heavyMb_2")) {

				mb.setDisable(false);

			}

		}

		/**
		 * 
		 * /!\ 
		 *  Quand la partition totale est à 100% sur un seul itemPaire, un textField est 
		 *  initialisé par la méthode initialise mais reste désactivé,
		 *  c'est pourquoi il s'agit de le réactiver
		 * 
		 */
		for (TextField t : horizOpaqueTextFieldList) {

			String id = t.getId();

			if (localisationFactorMap.get(id) != null) {

				String factor = localisationFactorMap.get(id);
				// Setting the factor text fires only the ratio listener; no key is released, so no
				// rebalancing runs and the pair keeps the saved factors.
				t.setText(factor);
				
				/**
				 * 
				 * /!\ 
				 *  Quand la partition totale est à 100% sur un seul itemPaire, un textField est 
				 *  initialisé par la méthode initialise mais reste désactivé,
				 *  c'est pourquoi il s'agit de le réactiver
				 * 
				 */
				t.setDisable(false);

			} else {

				/* Sinon on zéro le textField */
				t.setText("0.0");

			}

		}

		for (TextField t : openingNbTextFieldList) {

			String id = t.getId();

			if (localisationNbWindowMap.get(id) != null) {
				
				String nbWindow = localisationNbWindowMap.get(id);
				// Counts are set before sill, width and height, because any non-zero count change
				// empties those three fields.
				t.setText(nbWindow);

			}

		}

		/* Ouverture */
		for (TextField t : openingAllegeTextFieldList) {

			String id = t.getId();

			if (localisationAllegeMap.get(id) != null) {

				String allege = localisationAllegeMap.get(id);
				t.setText(allege);

			}

		}

		for (TextField t : openingWidthTextFieldList) {

			String id = t.getId();

			if (localisationWidthMap.get(id) != null) {

				String allege = localisationWidthMap.get(id);
				t.setText(allege);

			}

		}

		for (TextField t : openingHeightTextFieldList) {

			String id = t.getId();

			if (localisationHeightMap.get(id) != null) {

				String allege = localisationHeightMap.get(id);
				t.setText(allege);

			}

		}

		for (TextField t : cloisonTextFieldList) {

			String id = t.getId();

			if (localisationFactorMap.get(id) != null) {

				String value = localisationFactorMap.get(id);
				t.setText(value);

			} else {

				/* Sinon on zéro le textField */
				t.setText("0.0");

			}

		} 
			
		// The saved label becomes the box name, so the next Save writes without prompting.
		thermalBoxFileName = labelTextFieldMap.get("label");

	}

	/**
	 * Fills a new box with defaults: library types found by fixed ids, one opaque type on all four
	 * facades and one opening type on all four openings, a 12 by 7 by 2.5 box, 1 to 4 windows per
	 * facade and partitions of 18 and 13. Each lookup must find its type, since the label is read
	 * without a null check.
	 */
	public void initialiseNotFromXmlFile() {

		ILiAssignableType light = null;
		ILiAssignableType heavy = null;

		ILiAssignableType horizTop = Cocon.singleton().getAssignableType(
											new CoUniqueId("cf2d2bdf-71db-4d4c-95e7-9ef2bcd3e118"));
		// Assigning the first button of a face whose factor is still 0 gives it 100 and disables
		// the second, through that line's text listener.
		horizTopMb_1.setUserData(horizTop);
		horizTopMb_1.setText(horizTop.getLabel());

		ILiAssignableType horizBottom = Cocon.singleton().getAssignableType(
											new CoUniqueId("1cfcba6e-0dbf-45fe-8eb0-151731035491"));
		horizBottomMb_1.setUserData(horizBottom);
		horizBottomMb_1.setText(horizBottom.getLabel());

		ILiAssignableType opaque_AB = Cocon.singleton().getAssignableType(
											new CoUniqueId("8c960454-90ab-4377-9155-40d6bbb57339"));
		opaqueMb_AB_1.setUserData(opaque_AB);
		opaqueMb_AB_1.setText(opaque_AB.getLabel());

		ILiAssignableType opaque_BC = Cocon.singleton().getAssignableType(
									new CoUniqueId("8c960454-90ab-4377-9155-40d6bbb57339"));
		opaqueMb_BC_1.setUserData(opaque_BC);
		opaqueMb_BC_1.setText(opaque_BC.getLabel());

		ILiAssignableType opaque_CD = Cocon.singleton().getAssignableType(
									new CoUniqueId("8c960454-90ab-4377-9155-40d6bbb57339"));
		opaqueMb_CD_1.setUserData(opaque_CD);
		opaqueMb_CD_1.setText(opaque_CD.getLabel());

		ILiAssignableType opaque_DA = Cocon.singleton().getAssignableType(
									new CoUniqueId("8c960454-90ab-4377-9155-40d6bbb57339"));
		opaqueMb_DA_1.setUserData(opaque_DA);
		opaqueMb_DA_1.setText(opaque_DA.getLabel());

		light = Cocon.singleton().getAssignableType(
									new CoUniqueId("50a69a06-9e26-4018-8259-28dfce013a0d"));
		lightMb_1.setUserData(light);
		lightMb_1.setText(light.getLabel());

		// The second partition buttons stay without type; their lengths are set to 0 below, so no
		// orange style appears.
		lightMb_2.setText("?");

		heavy = Cocon.singleton().getAssignableType(
									new CoUniqueId("892f302d-c82b-43cc-aaa5-9a53b9732b3c"));
		heavyMb_1.setUserData(heavy);
		heavyMb_1.setText(heavy.getLabel());

		heavyMb_2.setText("?");

		ILiAssignableType opening_AB = Cocon.singleton().getAssignableType(
									new CoUniqueId("ed41bd3f-5499-4a87-8871-0b0ccf2ef3c5"));
		openingMb_AB.setUserData(opening_AB);
		openingMb_AB.setText(opening_AB.getLabel());

		ILiAssignableType opening_BC = Cocon.singleton().getAssignableType(
									new CoUniqueId("ed41bd3f-5499-4a87-8871-0b0ccf2ef3c5"));
		openingMb_BC.setUserData(opening_BC);
		openingMb_BC.setText(opening_BC.getLabel());

		ILiAssignableType opening_CD = Cocon.singleton().getAssignableType(
													new CoUniqueId("ed41bd3f-5499-4a87-8871-0b0ccf2ef3c5"));
		openingMb_CD.setUserData(opening_CD);
		openingMb_CD.setText(opening_CD.getLabel());

		ILiAssignableType opening_DA = Cocon.singleton().getAssignableType(
													new CoUniqueId("ed41bd3f-5499-4a87-8871-0b0ccf2ef3c5"));
		openingMb_DA.setUserData(opening_DA);
		openingMb_DA.setText(opening_DA.getLabel());

		// The width field listener moves largeur from its initial 9 to 7.
		thBoxLengthTextField.setText("12");
		thBoxWidthTextField.setText("7");
		thBoxHeightTextField.setText("2.5");

		// Counts before dimensions, since a count change empties them. Every default then passes
		// validation: AB 1 x 3 = 3 and CD 3 x 1.5 = 4.5 within 12, BC 2 x 2 = 4 and DA 4 x 1 = 4
		// within 7, and sill plus height 1 + 1.3 = 2.3 within 2.5.
		openingNbTextField_AB.setText("1");
		openingNbTextField_BC.setText("2");
		openingNbTextField_CD.setText("3");
		openingNbTextField_DA.setText("4");

		openingAllegeTextField_AB.setText("1");
		openingAllegeTextField_BC.setText("1");
		openingAllegeTextField_CD.setText("1");
		openingAllegeTextField_DA.setText("1");

		openingWidthTextField_AB.setText("3");
		openingWidthTextField_BC.setText("2");
		openingWidthTextField_CD.setText("1.5");
		openingWidthTextField_DA.setText("1");

		openingHeightTextField_AB.setText("1.3");
		openingHeightTextField_BC.setText("1.3");
		openingHeightTextField_CD.setText("1.3");
		openingHeightTextField_DA.setText("1.3");

		lightPartitionEltsBotomRatioTextField_1.setText("18");
		heavyPartitionEltsBotomRatioTextField_1.setText("13");

		lightPartitionEltsBotomRatioTextField_2.setText("0");
		heavyPartitionEltsBotomRatioTextField_2.setText("0");

	}

    /**
     * Export in a CSV of a TableView content.
     * @throws Exception 
     */
    public void csvComparedObjectsTableViewExport(File file, String separator,
    											  String csvDecimalSeparator) throws Exception {

        // Writes the same text as the clipboard copy to the chosen file in ISO-8859-1, whose
        // encoder replaces characters outside that charset. Errors while building or writing are
        // printed; errors from flush or close propagate to the caller.
        Writer writer = null;

        try {
        	
            writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "iso-8859-1"));
            String csvString = csvComparedObjectsTableStringExport(separator, csvDecimalSeparator);
            writer.write(csvString);

        } catch (Exception ex) {
        	
            ex.printStackTrace();
            
        } finally {
        	
            if (writer != null) {
                writer.flush();
                writer.close();
            }
            
        }

    }
    
    /**
     * Export in a CSV of a TableView content.
     * 
     * @return String Renvoi un string convertible en format csv
     * @throws Exception 
     */
	public String csvComparedObjectsTableStringExport(String separator,
													  String csvDecimalSeparator) throws Exception {
    	
        // A header of eight column titles, each followed by the separator, then one line per table
        // row from its toCsvString; the header order has to match the values those rows emit. Rows
        // come from the table, so the export holds the last valid computation and an empty table
        // gives the header alone.
        String csvString = "";

        try {

        	/* On ajoute les titres des colonnes au préalable */
        	csvString += CoconResources.getString("ThermalBox.nameColumn") + separator;
        	csvString += CoconResources.getString("ThermalBox.areaColumn") + separator;
        	csvString += CoconResources.getString("ThermalBox.areicHeatCapacityColumn") + separator;
        	csvString += CoconResources.getString("ThermalBox.dephasingColumn") + separator;
        	csvString += CoconResources.getString("ThermalBox.heatTransfertColumn") + separator;
        	csvString += CoconResources.getString("ThermalBox.rColumn") + separator;
        	csvString += CoconResources.getString("ThermalBox.uColumn") + separator;
        	csvString += CoconResources.getString("ThermalBox.weightColumn") + separator;

        	csvString += "\n";

            for (IThermalBuildingElt item : thermalTableView.getItems()) {

            	String text = item.toCsvString(separator, 
            								   csvDecimalSeparator) + "\n";

            	csvString += text;

            }

        } catch (Exception ex) {
        	
            ex.printStackTrace();
            
        }
        
        return csvString;
        
    }

	/**
	 * Entry point after initialize: true loads the file at xmlPath, false applies the built-in
	 * defaults.
	 */
	public void initWithXml(boolean isXml, String xmlPath) {

		if (isXml) {

			initialiseFromXmlFile(xmlPath);

		} else {

			initialiseNotFromXmlFile();

		}

	}

	/**
	 * Permet de savoir si des données auraient été enregistrées sur le quitte inattendu
	 * de la fenêtre de la boite thermique
	 * @return true or false
	 */
	public boolean hasUnsaveData() {

		// Unsaved means Save is enabled: it is disabled after Save and while the form is
		// incomplete, and enabled by every valid recompute.
		if (saveButton.isDisable()) {

			return false;

		} else {

			return true;

		}

	}

	@Override
	public void init_setSwingDialog(JDialog swingDialog_) {

		// Modeless, so the rest of the application stays usable while the box is open.
		swingDialog = swingDialog_;
		swingDialog.setModalityType(java.awt.Dialog.ModalityType.MODELESS);

	}

	@Override
	public JDialog getSwingDialog() {

		return swingDialog;

	}

	@Override
	public List<CoconModel> getCoconModels() {

		// No models are exposed; callers receive null, not an empty list.
		return null;

	}

	@Override
	public void refresh() {}

	public void resetComparatorIds() {

		// A new random uuid gives the box a new file, and emptying the name makes the next Save
		// prompt.
		uuid = UUID.randomUUID().toString();
		thermalBoxFileName = "";

	}

	/**
	 * Stores the new length or marks the empty field orange, then fakeChange re-runs the opening
	 * and ratio listeners against the new length.
	 */
	private void updateLengthFromKey(KeyEvent e) {

		if (thBoxLengthTextField.getText().length() != 0) {

			thBoxLengthTextField.setStyle(null);

			longueur = Double.parseDouble(thBoxLengthTextField.getText());

		} else {

			thBoxLengthTextField.setStyle("-fx-background-color: orange;");

		}

		fakeChange();

	}

	/**
	 * Width counterpart: BC and DA window totals are checked against largeur when fakeChange
	 * re-runs their listeners.
	 */
	private void updateWidthFromKey(KeyEvent e) {

		if (thBoxWidthTextField.getText().length() != 0) {

			thBoxWidthTextField.setStyle(null);

			largeur = Double.parseDouble(thBoxWidthTextField.getText());

		} else {

			thBoxWidthTextField.setStyle("-fx-background-color: orange;");

		}

		fakeChange();

	}

	/**
	 * Height counterpart: isValid compares sill plus height with hauteur, so fakeChange re-checks
	 * every opening after the change.
	 */
	private void updateHeightFromKey(KeyEvent e) {

		if (thBoxHeightTextField.getText().length() != 0) {

			thBoxHeightTextField.setStyle(null);

			hauteur = Double.parseDouble(thBoxHeightTextField.getText());

		} else {

			thBoxHeightTextField.setStyle("-fx-background-color: orange;");

		}

		fakeChange();

	}

	/**
	 * An empty field or a day count below 1 sets the orange style, which checkMetrics treats as an
	 * error; otherwise the style is cleared. nbJours takes the parsed value in both non-empty
	 * cases.
	 */
	private void updateDaysFromKey(KeyEvent e) {

		if (nbJoursTextField.getText().length() != 0) {

			nbJours = Integer.valueOf(nbJoursTextField.getText());

			if (nbJours >= 1) {

				nbJoursTextField.setStyle(null);

			} else {

				nbJoursTextField.setStyle("-fx-background-color: orange;");

			}

		} else {

			nbJoursTextField.setStyle("-fx-background-color: orange;");

		}

		checkMetrics();

	}

	/**
	 * Ctrl+S or Cmd+S fires the Save button; fire does nothing while the button is disabled, so an
	 * incomplete form is not saved.
	 */
	private void saveOnShortcut(KeyEvent ke) {

		if (CoconFxUtils.CTRL_S.match(ke)
				|| CoconFxUtils.META_S.match(ke)) {

			saveButton.fire();

		}

	}

	/**
	 * Copy keeps the button's type for later pastes. Paste assigns the kept type, adds it to the
	 * shared assigned set so it appears in every button's menu, and sets the text last so the
	 * line's listener stores it on the slot.
	 */
	private void copyPasteMenuButtonKey(MenuButton button,
									KeyEvent ke) {

		/*
		 * Si on appuie sur COPIER (raccourci ou bouton physique clavier)
		 * On stocke la variable ILiAssignableType pour futur PST
		 */
		if (CoconFxUtils.CTRL_C.match(ke)
				|| CoconFxUtils.META_C.match(ke)
				|| ke.getCode().equals(KeyCode.COPY)) {

			if (button.getUserData() != null) {

				tempCopyPaste = (ILiAssignableType) button.getUserData();

			}
			/*
			 * Si on appuie sur coller (raccourci ou bouton physique clavier)
			 * On colle le contenu de la variable ILiAssignableType si elle
			 * n'est pas nulle et on l'ajoute à la liste des types déjà assignés
			 */
		} else if ((CoconFxUtils.CTRL_V.match(ke)
				|| CoconFxUtils.META_V.match(ke)
				|| ke.getCode().equals(KeyCode.PASTE))
					&& tempCopyPaste != null) {

			button.setUserData(tempCopyPaste);
			alreadyAssignedTypesList.add((ILiBuildingEltType) tempCopyPaste);
			button.setText(
					tempCopyPaste.getLabel());

		}

	}

	/**
	 * Same handling for the second composition buttons of each face.
	 */
	private void copyPasteMenuButtonKeyAlt(MenuButton button, KeyEvent ke) {

		/*
		 * Si on appuie sur COPIER (raccourci ou bouton physique clavier)
		 * On stocke la variable ILiAssignableType pour futur PST
		 */
		if (CoconFxUtils.CTRL_C.match(ke)
				|| CoconFxUtils.META_C.match(ke)
				|| ke.getCode().equals(KeyCode.COPY)) {

			if (button.getUserData() != null) {

				tempCopyPaste = (ILiAssignableType) button.getUserData();

			}
			/*
			 * Si on appuie sur coller (raccourci ou bouton physique clavier)
			 * On colle le contenu de la variable ILiAssignableType si elle
			 * n'est pas nulle et on l'ajoute à la liste des types déjà assignés
			 */
		} else if ((CoconFxUtils.CTRL_V.match(ke)
				|| CoconFxUtils.META_V.match(ke)
				|| ke.getCode().equals(KeyCode.PASTE))
					&& tempCopyPaste != null) {

			button.setUserData(tempCopyPaste);
			alreadyAssignedTypesList.add((ILiBuildingEltType) tempCopyPaste);
			button.setText(
					tempCopyPaste.getLabel());

		}

	}

	/**
	 * Rebalances a face after a key release in its first ratio field, reading the stored factor,
	 * not the text. 0 hands the whole face to the second composition: the first becomes ? at 0.0
	 * and disabled, the second takes its label at 100. Below 100 the second gets the rest, 62.5
	 * leaving 37.5, and takes the first's type when still ?. At 100 the second is cleared to ? at
	 * 0.0 and disabled. Every key release runs it, arrows included.
	 */
	private void partitionRatioOneKey(TextField field, ThermalBuildingElt item,
									  ThermalBuildingElt item2,
									  MenuButton mb, MenuButton mb2,
									  TextField tf2,
									  KeyEvent e) {

		if (field.getText().length() != 0) {

			field.setStyle(null);

			double value = item.getFactor();

			/*
			 * Si la valeur du textField est 0, le mb associé ne sera pas déterminé.
			 * Son type passe à la 2eme partition, qui sera à 100%
			 */
			if (value == 0d) {

				item2.setBuildingEltType((ILiBuildingEltType) mb.getUserData());
				setTextMbTf(mb, "?", field, "0.0",
							mb2, mb.getText(), tf2, "100");
				// The second button receives the first button's user data as read when the
				// arguments are evaluated, before the first is set to null.
				setUserDataMb(mb, null,
							  mb2, mb.getUserData());
				disabledMbTf(true, mb,
							 field, mb2, tf2);

				/*
				 * Si la valeur du textField est inférieure à 100
				 */
			} else if (value < 100d) {

				/* On applique le reste à la valeur de 100% à l'autre textField */
				Double computedValue = 100d - value;

				// Rounded to two decimals, matching the precision the ratio fields accept.
				tf2.setText(
							String.valueOf(
										   CoUtils.round(
													  computedValue, 2)));

				mb2.setDisable(false);
				tf2.setDisable(false);

				if (mb2.getText().equals("?")) {

					item2.setBuildingEltType((ILiBuildingEltType) mb.getUserData());
					mb2.setUserData(mb.getUserData());
					mb2.setText(mb.getText());

				}

				/* Si la valeur est a 100... */
			} else if (value == 100d) {

				item2.setBuildingEltType(null);
				setTextMbTf(mb, mb.getText(),
								field, "100",
								mb2, "?",
								tf2, "0.0");
				setUserDataMb(mb, mb.getUserData(),
									  mb2, null);
				disabledMbTf(false, mb,
								 field, mb2, tf2);

			}

		} else {

			field.setStyle("-fx-background-color: orange;");

		}

		/* On relance le calcul des métriques */
		checkMetrics();

	}

	/**
	 * Mirror of partitionRatioOneKey for the second ratio field; it is called with the second
	 * composition as field, item and mb, so tf2, item2 and mb2 here refer to the first
	 * composition.
	 */
	private void partitionRatioTwoKey(TextField field, ThermalBuildingElt item,
									  ThermalBuildingElt item2,
									  MenuButton mb, MenuButton mb2,
									  TextField tf2,
									  KeyEvent e) {

		if (field.getText().length() != 0) {

			field.setStyle(null);

			double value = item.getFactor();

			/*
			 * Si la valeur du textField est 0, le mb associé ne sera pas déterminé.
			 * Son type passe à l'autre partition, qui sera à 100%
			 */
			if (value == 0d) {

				item2.setBuildingEltType((ILiBuildingEltType) mb.getUserData());
				setTextMbTf(mb2, mb.getText(),
							tf2, "100",
							mb, "?",
							field, "0.0");
				setUserDataMb(mb2, mb.getUserData(),
							  mb, null);
				disabledMbTf(false, mb2,
							 tf2, mb, field);

				/*
				 * Si la valeur du textField est inférieure à 100
				 */
			} else if (value < 100d) {

				Double computedValue = 100d - value;

				tf2.setText(String.valueOf(
									CoUtils.round(
											  computedValue, 2)));

				mb2.setDisable(false);
				tf2.setDisable(false);

				if (mb2.getText().equals("?")) {

					mb2.setUserData(mb.getUserData());
					mb2.setText(mb.getText());
					item2.setBuildingEltType((ILiBuildingEltType) mb.getUserData());

				}

				/* Si la valeur est a 100... */
			} else if (value == 100d) {

				item2.setBuildingEltType(null);
				setTextMbTf(mb2, "?",
								 tf2, "0.0",
								 mb, mb.getText(),
								 field, "100");
				setUserDataMb(mb2, null,
									  mb, mb.getUserData());
				disabledMbTf(true, mb2,
							 	   tf2, mb, field);

			}

		} else {

			field.setStyle("-fx-background-color: orange;");

		}

		/* On relance le calcul des métriques */
		checkMetrics();

	}

	/**
	 * Copy and paste for the first partition buttons, with the same behaviour as the face
	 * handlers.
	 */
	@SuppressWarnings("rawtypes")


	private void copyPasteKeyHandler(MenuButton button, KeyEvent ke) {
		if (CoconFxUtils.CTRL_C.match(ke)||CoconFxUtils.META_C.match(ke)||ke.getCode().equals(KeyCode.COPY)) {//keyboard copy
        	if(button.getUserData()!=null) {
        		tempCopyPaste=(ILiAssignableType) button.getUserData();
        	}
		}else if (CoconFxUtils.CTRL_V.match(ke)||CoconFxUtils.META_V.match(ke)||ke.getCode().equals(KeyCode.PASTE)) {//keyboard paste
	  		if(tempCopyPaste!=null) {
	      		button.setUserData(tempCopyPaste);
	    		alreadyAssignedTypesList.add((ILiBuildingEltType)tempCopyPaste);
	    		button.setText(tempCopyPaste.getLabel());
	      	}
		}
	}

	/**
	 * Same handling for the second partition buttons.
	 */
	private void secondCopyPasteKeyHandler(MenuButton button, KeyEvent ke) {
		if (CoconFxUtils.CTRL_C.match(ke)||CoconFxUtils.META_C.match(ke)||ke.getCode().equals(KeyCode.COPY)) {//keyboard copy
        	if(button.getUserData()!=null) {
        		tempCopyPaste=(ILiAssignableType) button.getUserData();
        	}
		}else if (CoconFxUtils.CTRL_V.match(ke)||CoconFxUtils.META_V.match(ke)||ke.getCode().equals(KeyCode.PASTE)) {//keyboard paste
	  		if(tempCopyPaste!=null) {
	      		button.setUserData(tempCopyPaste);
	    		alreadyAssignedTypesList.add((ILiBuildingEltType)tempCopyPaste);
	    		button.setText(tempCopyPaste.getLabel());
	      	}
		}
	}

	/**
	 * Same handling for the opening buttons; a pasted type reaches the opening slot through the
	 * button's text listener.
	 */
	private void thirdCopyPasteKeyHandler(MenuButton button, KeyEvent ke) {
		if (CoconFxUtils.CTRL_C.match(ke)||CoconFxUtils.META_C.match(ke)||ke.getCode().equals(KeyCode.COPY)) {//keyboard copy
        	if(button.getUserData()!=null) {
        		tempCopyPaste=(ILiAssignableType) button.getUserData();
        	}
		}else if (CoconFxUtils.CTRL_V.match(ke)||CoconFxUtils.META_V.match(ke)||ke.getCode().equals(KeyCode.PASTE)) {//keyboard paste
	  		if(tempCopyPaste!=null) {
	      		button.setUserData(tempCopyPaste);
	    		alreadyAssignedTypesList.add((ILiBuildingEltType)tempCopyPaste);
	    		button.setText(tempCopyPaste.getLabel());
	      	}
		}
	}

	/**
	 * The ? menu item: user data is cleared before the text, so the text listener reads no type
	 * and clears the slot.
	 */
	private void clearButtonAction(MenuButton button,ActionEvent event){
		button.setUserData(null);
		button.setText("?");
	}

	/**
	 * Used by the menu items added for assigned types; it leaves the assigned set alone, since the
	 * type is already in it.
	 */
	private static void setTypeAction(MenuButton button, ILiBuildingEltType type, ActionEvent event) {
		button.setUserData(type);
		button.setText(type.getLabel());
	}
}
