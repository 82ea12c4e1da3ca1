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

/**
 * This controller is itself a BorderPane, so the same object serves as both the displayed node and
 * the holder of the form state.
 */
public class ThermalBoxPaneController extends BorderPane implements IDisplayableDialogController {
	/**
	 * These are instance fields, not static, so each controller holds its own copy.
	 */
	private final String EMPTY_STRING = "";
	private final String HUNDRED = "100";
	private final String SINGLE_ZERO = "0";
	private final String DOUBLE_ZERO = "0.0";
	private final String INTER_PT = "?";
	/**
	 * This stays null until a value is assigned.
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
	private String LEGERE = "Légère";
	private String MOYENNE = "Moyenne";
	private String LOURDE = "Lourde";
	private String TRES_LOURDE = "Très lourde";
	
	// Libellés du graphique empilé
	private String stackedBarChartTitle = CoconResources.getString("ThermalBox.stackedBarChartTitle");
	private String stackedBarChartYAxisLabel = CoconResources.getString("ThermalBox.stackedBarChartYAxisLabel");

	// Dimenssions de la boite
	private double hauteur = 2.5;
	private double longueur = 12;
	private double largeur = 9;
	private int nbJours = 12;
	
	// Pour le dessin de la boite thermique
	private int PIXEL = 20;
	/**
	 * Integer division gives 10 here and 5 for LIGHTHEAVY_PIXEL. Both are computed once at
	 * construction, so assigning PIXEL later does not change them. Their declaration order must
	 * stay as it is.
	 */
	private int OPENING_PIXEL = PIXEL / 2;
	private int LIGHTHEAVY_PIXEL = OPENING_PIXEL / 2;
	
	private double surface_Sol;
	
	/**
	 * This holds a Swing dialog, while the next field holds a JavaFX window.
	 */
	private JDialog swingDialog;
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
	@FXML
	MenuButton horizTopMb_1;
	@FXML
	MenuButton horizTopMb_2;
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
	@FXML 
	TextField thBoxAreaTextField;
	@FXML 
	TextField thBoxVolumeTextField;
	@FXML 
	TextField thBoxCompacityTextField;
	@FXML
	VBox canvasVBox;
	@FXML
	Canvas canvas;
	@FXML
	StackedBarChart<String, Number> stackedBarChart;
	@FXML
	VBox stackedBarChartVBox;
	/**
	 * This VBox is created in code and is not injected from the FXML.
	 */
	private VBox legendVBox = new VBox();
	@FXML
	CategoryAxis xAxis;
	@FXML
	NumberAxis yAxis;
	@FXML
	VBox vBoxCanvasChart;
	@FXML
	TableView<IThermalBuildingElt> thermalTableView;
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
	
	@FXML
	Button saveButton;
	@FXML
	Button saveAsButton;
	@FXML
	Button modelisationsLibraryButton;
	
	// Listes des TextField du formulaire
	List<TextField> horizOpaqueTextFieldList = new ArrayList<TextField>();
	List<TextField> cloisonTextFieldList = new ArrayList<TextField>();
	List<TextField> openingAllegeTextFieldList = new ArrayList<TextField>();
	List<TextField> openingWidthTextFieldList = new ArrayList<TextField>();
	List<TextField> openingHeightTextFieldList = new ArrayList<TextField>();
	List<TextField> topTextFieldList = new ArrayList<TextField>();
	List<TextField> openingNbTextFieldList = new ArrayList<TextField>();
	
	// Liste des menuButtons
	List<MenuButton> menuButtonList = new ArrayList<MenuButton>();
	
	// Liste des éléments déjà utilisés dans une seule modélisation
	ObservableSet<ILiBuildingEltType> alreadyAssignedTypesList = FXCollections.observableSet();
	
	// Faudrait il traiter l'évenmentt lors de la création du form
	boolean alreadyExecuted = false;
	
	// Les éléments horizontaux
	ThermalBuildingElt horizTop_1 = new ThermalBuildingElt ("horizTopMb_1");
	ThermalBuildingElt horizTop_2 = new ThermalBuildingElt ("horizTopMb_2");
	ThermalBuildingElt horizBottom_1 = new ThermalBuildingElt ("horizBottomMb_1");
	ThermalBuildingElt horizBottom_2 = new ThermalBuildingElt ("horizBottomMb_2");
	
	// Les Eléments opaques
	ThermalBuildingElt opaque_AB_1 = new ThermalBuildingElt ("opaqueMb_AB_1");
	ThermalBuildingElt opaque_AB_2 = new ThermalBuildingElt ("opaqueMb_AB_2");
	
	ThermalBuildingElt opaque_BC_1 = new ThermalBuildingElt ("opaqueMb_BC_1");
	ThermalBuildingElt opaque_BC_2 = new ThermalBuildingElt ("opaqueMb_BC_2");
	
	ThermalBuildingElt opaque_CD_1 = new ThermalBuildingElt ("opaqueMb_CD_1");
	ThermalBuildingElt opaque_CD_2 = new ThermalBuildingElt ("opaqueMb_CD_2");
	
	ThermalBuildingElt opaque_DA_1 = new ThermalBuildingElt ("opaqueMb_DA_1");
	ThermalBuildingElt opaque_DA_2 = new ThermalBuildingElt ("opaqueMb_DA_2");
	
	// Les éléments cloisons
	ThermalBuildingElt light_1 = new ThermalBuildingElt ("lightMb_1");
	ThermalBuildingElt light_2 = new ThermalBuildingElt ("lightMb_2");
	ThermalBuildingElt heavy_1 = new ThermalBuildingElt ("heavyMb_1");
	ThermalBuildingElt heavy_2 = new ThermalBuildingElt ("heavyMb_2");
	
	// Les éléments des ouvertures
	ThermalOpeningBuildingElt opening_AB = new ThermalOpeningBuildingElt("openingMb_AB");
	ThermalOpeningBuildingElt opening_BC = new ThermalOpeningBuildingElt("openingMb_BC");
	ThermalOpeningBuildingElt opening_CD = new ThermalOpeningBuildingElt("openingMb_CD");
	ThermalOpeningBuildingElt opening_DA = new ThermalOpeningBuildingElt("openingMb_DA");
	
	// Les liste de construction des données servant à la représentation graphique
	List<ThermalBuildingElt> thermalBuildingEltList = new ArrayList<ThermalBuildingElt>();
	List<ThermalOpeningBuildingElt> thermalOpeningEltList = new ArrayList<ThermalOpeningBuildingElt>();
	/**
	 * The LinkedHashMap iterates in first-insertion order. Putting an existing key again replaces
	 * its value without moving it.
	 */
	Map<ILiBuildingEltType, Double> cumulatedBuildingAreaMap = new LinkedHashMap<ILiBuildingEltType, Double>();
	
	// Les map des éléments FXML de type Texte
	Map<String, String> topTextFieldMap = new LinkedHashMap<String, String>();
	Map<String, String> labelTextFieldMap = new LinkedHashMap<String, String>();
	
	// Les maps des Menu buttons
	Map<String, String> localisationUuidMap = new LinkedHashMap<String, String>();
	Map<String, String> localisationFactorMap = new LinkedHashMap<String, String>();
	Map<String, String> localisationColorMap = new LinkedHashMap<String, String>();
	
	// Les maps des dimensions des ouvertures
	Map<String, String> localisationWidthMap = new LinkedHashMap<String, String>();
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
	 * The pattern gives a 19-character timestamp, formatted in the JVM default time zone.
	 */
	DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * This is evaluated once, when the controller is built. The stamp records creation time, not a
	 * later save, unless it is reassigned. It needs lastModificationDate and dateFormat declared
	 * above it.
	 */
	String formattedDate = dateFormat.format(lastModificationDate);
	/**
	 * The resource string is used as a prefix, with the timestamp appended directly and no
	 * separator added here.
	 */
	String thermalBoxLabel = CoconResources.getString("ThermalBox.thermalBoxLabel") + formattedDate;
	/**
	 * This relies on EMPTY_STRING being declared earlier in the class, because instance fields are
	 * initialized in declaration order.
	 */
	String directoryPath = EMPTY_STRING;
	String thermalBoxFileName = EMPTY_STRING;
}
