package com.vallarex.gui.fx.library.products_comparator;

import com.vallarex.CoconResources;
import com.vallarex.gui.fx.IDisplayableDialogController;
import com.vallarex.gui.fx.IEditionResultListener;
import com.vallarex.gui.fx.lca.annotations.AnnotationItem;
import com.vallarex.gui.fx.lca.criteria.CoconIndicatorsPane;
import com.vallarex.gui.fx.lca.criteria.ESubItemsLabelToDisplay;
import com.vallarex.gui.fx.lca.criteria.GraphicTypePane;
import com.vallarex.gui.fx.lca.criteria.IniesPhasesPane;
import com.vallarex.gui.fx.library.thermal_displayer.ThermalDisplayerController;
import com.vallarex.model.core.ICoEditableObject;
import com.vallarex.model.lca.ILcaCoconIndicatorProvider;
import com.vallarex.model.lca.LcaCoconIndicator;
import com.vallarex.model.lca.LcaPhase;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import javafx.beans.property.DoubleProperty;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SetProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleSetProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.scene.Node;
import javafx.scene.canvas.Canvas;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ColorPicker;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.Slider;
import javafx.scene.control.SplitPane;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.ToggleGroup;
import javafx.scene.image.ImageView;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.stage.Window;

import javax.swing.JDialog;

/**
 * Controller of the {@link ProductComparator}
 *
 */
public class ProductComparator extends StackPane
		implements IDisplayableDialogController, ICoEditableObject, ILcaCoconIndicatorProvider {
	
	/**
	 * FXMLLoader injects the controller of the included pane with fx:id thermalDisplayerPane into
	 * this field because its name is that id plus "Controller". Renaming the field or the
	 * include's fx:id breaks the injection and leaves it null.
	 */
	@FXML
	private ThermalDisplayerController thermalDisplayerPaneController;
	
	private final String MINI_MAT = "MiniMat";
	private final String MINI_ELT = "MiniBuildingElt";
	private final String MINI_EQT = "MiniEqt";
	private final String MINI_SRV = "MiniSrv";
	
	Boolean refreshDisplayInProgress = false;
	Boolean refreshYTukeyInProgress = false;
	static final double MAGIC_X = 5.0;
	static final double MAGIC_Y = 5.0;

	// The scale is made of 26 letters + one group letter value for items without group letter
	String[] groupLetterValues = new String[]{"", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
	private final String SPACE = "";
	/**
	 * This stays null until an identifier is assigned.
	 */
	String uuid = null;
	/**
	 * This value is set to the construction time and only changes when it is reassigned.
	 */
	Date lastModificationDate = new Date();
	/**
	 * The pattern gives a four-digit year, then a two-digit month and a two-digit day, separated
	 * by slashes. A DateTimeFormatter formats java.time values only, so a java.util.Date such as
	 * lastModificationDate must be converted before formatting.
	 */
	private DateTimeFormatter dateFormatter = DateTimeFormatter.ofPattern("yyyy/MM/dd");

	
	/**
	 * View state : {@link AnnotationItem} models in layers
	 */
	ObservableList<AnnotationItem> annotationsObsList = null;
	
	/**
	  * XY data bounds -> for the sliders displays
	 */
	double dataMinX = java.lang.Double.MAX_VALUE;
	/**
	 * Minimum bounds start at the largest double, so the first data value always replaces them.
	 */
	double dataMinY = java.lang.Double.MAX_VALUE;
	double dataMaxX = java.lang.Double.MIN_VALUE;
	double dataMaxY = java.lang.Double.MIN_VALUE;
	

	/**
	 * Separators sit in the item lists as plain strings, so code reading those lists has to skip
	 * them by value. The major and minor separators differ in length, so equals tells them apart.
	 * A resource label with the same text would be taken for a separator.
	 */
	private static final String MENU_ITEM_SEPARATOR = "---------------------------";
	private static final String MINI_MENU_ITEM_SEPARATOR = "--------------";
	/**
	 * These labels are resolved once, when the class is initialised. A resource or locale change
	 * made after that does not reach them.
	 */
	private static final String thicknessItem = CoconResources.getString("ProductComparator.table.column.thickness");
	private static final String thermalCondItem = CoconResources.getString("ProductComparator.table.column.thermalCond");
	private static final String weightItem = CoconResources.getString("ProductComparator.table.column.weight");
	private static final String densityItem = CoconResources.getString("ProductComparator.table.column.density");
	private static final String rItem = CoconResources.getString("ProductComparator.table.column.thermalResistance");
	private static final String uItem = CoconResources.getString("ProductComparator.table.column.u");
	private static final String heatDelayItem = CoconResources.getString("ProductComparator.table.column.heatDelay");
	private static final String amortissementItem = CoconResources.getString("ProductComparator.table.column.amortissement");
	private static final String heatCapacityColItem = CoconResources.getString("ProductComparator.table.column.heatCapacityCol");
	private static final String heatCapacityColJItem = CoconResources.getString("ProductComparator.table.column.heatCapacityJCol");
	private static final String specificHeatCapacityColItem = CoconResources.getString("ProductComparator.table.column.specificHeatCapacityCol");
	private static final String specificHeatCapacityColJItem = CoconResources.getString("ProductComparator.table.column.specificHeatCapacityJCol");
	private static final String volumetricHeatCapacityColItem = CoconResources.getString("ProductComparator.table.column.volumetricHeatCapacityCol");
	private static final String volumetricHeatCapacityColJItem = CoconResources.getString("ProductComparator.table.column.volumetricHeatCapacityJCol");
	private static final String areicHeatCapacityOneDayItem = CoconResources.getString("ProductComparator.table.column.AreicHeatCapacityOneDay");
	private static final String areicHeatCapacityTwoDaysItem = CoconResources.getString("ProductComparator.table.column.AreicHeatCapacityTwoDays");
	private static final String areicHeatCapacityTenDaysItem = CoconResources.getString("ProductComparator.table.column.AreicHeatCapacityTenDays");
	private static final String bsVolItem = CoconResources.getString("ProductComparator.table.column.bsVol");
	private static final String woodVolItem = CoconResources.getString("ProductComparator.table.column.woodVol");
	private static final String bsWeightItem = CoconResources.getString("ProductComparator.table.column.bsWeight");
	private static final String woodWeightItem = CoconResources.getString("ProductComparator.table.column.woodWeight");
	private static final String cbBioItem = CoconResources.getString("ProductComparator.table.column.cbBio");
	private static final String txCbBioItem = CoconResources.getString("ProductComparator.table.column.txCbBio");
	private static final String a4TkmItem = CoconResources.getString("ProductComparator.table.column.a4Tkm");
	private static final String a4DistItem = CoconResources.getString("ProductComparator.table.column.a4Dist");
	private static final String c2DistRecyItem = CoconResources.getString("ProductComparator.table.column.c2DistRecy");
	private static final String c2DistRNrjItem = CoconResources.getString("ProductComparator.table.column.c2DistRNrj");
	private static final String c2DistElimItem = CoconResources.getString("ProductComparator.table.column.c2DistElim");
	private static final String priceItem = CoconResources.getString("ProductComparator.table.column.price");
	private static final String priceUFItem = CoconResources.getString("ProductComparator.table.column.priceUF");
	/**
	 * These lists are static, so every comparator instance shares them. They are also mutable
	 * ArrayList copies, so adding or removing an entry changes the menus of all open comparators.
	 * Entry order is kept as written, and separators may appear several times in one list.
	 */
	private static final List<String> matItemsList = new ArrayList<>(Arrays.asList(new String[]{thicknessItem, thermalCondItem, weightItem, densityItem, rItem, uItem, heatDelayItem, amortissementItem, MENU_ITEM_SEPARATOR, heatCapacityColItem, specificHeatCapacityColItem, volumetricHeatCapacityColItem, MINI_MENU_ITEM_SEPARATOR, heatCapacityColJItem, specificHeatCapacityColJItem, volumetricHeatCapacityColJItem, MENU_ITEM_SEPARATOR, areicHeatCapacityOneDayItem, areicHeatCapacityTwoDaysItem, areicHeatCapacityTenDaysItem, bsVolItem, woodVolItem, bsWeightItem, woodWeightItem, MENU_ITEM_SEPARATOR, cbBioItem, txCbBioItem, MENU_ITEM_SEPARATOR, a4TkmItem, a4DistItem, c2DistRecyItem, c2DistRNrjItem, c2DistElimItem, MENU_ITEM_SEPARATOR, priceItem, priceUFItem}));
	/**
	 * Equipment keeps only weight and the two prices. Services, in the next list, keep only the
	 * prices.
	 */
	private static final List<String> eqtItemsList = new ArrayList<>(Arrays.asList(new String[]{weightItem, MENU_ITEM_SEPARATOR, priceItem, priceUFItem}));
	private static final List<String> srvItemsList = new ArrayList<>(Arrays.asList(new String[]{priceItem, priceUFItem}));
	/**
	 * This list keeps no thermal conductivity, density, specific or volumetric capacities, or
	 * price per functional unit, unlike matItemsList. Its entries are still in the same relative
	 * order.
	 */
	private static final List<String> bEltItemsList = new ArrayList<>(Arrays.asList(new String[]{thicknessItem, weightItem, rItem, uItem, heatDelayItem, amortissementItem, MENU_ITEM_SEPARATOR, heatCapacityColItem, MINI_MENU_ITEM_SEPARATOR, heatCapacityColJItem, MENU_ITEM_SEPARATOR, areicHeatCapacityOneDayItem, areicHeatCapacityTwoDaysItem, areicHeatCapacityTenDaysItem, bsVolItem, woodVolItem, bsWeightItem, woodWeightItem, MENU_ITEM_SEPARATOR, cbBioItem, txCbBioItem, MENU_ITEM_SEPARATOR, a4TkmItem, a4DistItem, c2DistRecyItem, c2DistRNrjItem, c2DistElimItem, MENU_ITEM_SEPARATOR, priceItem}));
	/**
	 * Every column below is null after construction. Each one must be created before it is added
	 * to a table or configured.
	 */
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
	final double SYMBOL_COL_SIZE = 40.0;
	final int SCATTER_CHART_PREF_SIZE = 600;
	final double MIN_PIX_SIZE = 1000.0;

	// Swing variables
	private JDialog swingDialog;
	private Window underlyingWindow;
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
	VBox parametersVBox;
	
	@FXML
	VBox histoMainVBox;
	@FXML
	GridPane histoGridPane;
	@FXML
	ScrollPane histoScrollPane;
	
	@FXML
	VBox thermalVBox;
	
	@FXML
	VBox xyChartVBox;
	/**
	 * Nested controller injected by the same naming rule: fx:id xyChartHBox plus "Controller".
	 * Renaming either side leaves this field null.
	 */
	@FXML
	XYChartHBox xyChartHBoxController;
	
	@FXML
	SplitPane horizontalSplitPane;
	@FXML
	SplitPane verticalSplitPane;
	
	@FXML
	javafx.scene.control.RadioButton xyChartRb;
	@FXML
	javafx.scene.control.RadioButton envImpactsRb;
	@FXML
	javafx.scene.control.RadioButton techParamsRb;
	@FXML
	javafx.scene.control.RadioButton thermalDisplayRb;
	/**
	 * This group is created with the object, before FXML injection. The radio buttons exist only
	 * after loading, so they can be attached to it only then.
	 */
	ToggleGroup toogleGroup = new ToggleGroup();

	@FXML
	Pane chartsPane;
	@FXML
	Label librariesLabel;
	@FXML
	Label chartsLabel;

	@FXML
	private Tab productsTab;
	@FXML
	protected javafx.scene.control.TableView<IComparedObject> comparedObjectsTable;
	@FXML
	private javafx.scene.control.TableColumn<IComparedObject, Integer> indexCol;
	@FXML
	private javafx.scene.control.TableColumn<IComparedObject, String> rs2eMsgCol;
	@FXML
	private javafx.scene.control.TableColumn<IComparedObject, String> groupCol;
	
	@FXML
	private javafx.scene.control.TableColumn<IComparedObject, Node> availablePhasesCol;
	
	@FXML
	private javafx.scene.control.TableColumn<IComparedObject, String> labelCol;
	@FXML
	private javafx.scene.control.TableColumn<IComparedObject, String> legendCol;
	@FXML
	private javafx.scene.control.TableColumn<IComparedObject, String> userCommentCol;

	@FXML
	private Tab statsTab;
	@FXML
	protected javafx.scene.control.TableView<ProductsGroupStatsItem> statsTableView;
	@FXML
	private javafx.scene.control.TableColumn<ProductsGroupStatsItem, ImageView> statsGroupSymbolCol;
	@FXML
	private javafx.scene.control.TableColumn<ProductsGroupStatsItem, String> statsGroupLetterColumn;
	@FXML
	private javafx.scene.control.TableColumn<ProductsGroupStatsItem, String> statsGroupLabelColumn;
	@FXML
	private javafx.scene.control.TableColumn<ProductsGroupStatsItem, Integer> statsNbColumn;
	@FXML
	private javafx.scene.control.TableColumn<?, ?> statsXColumn;
	@FXML
	private javafx.scene.control.TableColumn<ProductsGroupStatsItem, String> statsXMinColumn;
	@FXML
	private javafx.scene.control.TableColumn<ProductsGroupStatsItem, String> statsXQ1Column;
	@FXML
	private javafx.scene.control.TableColumn<ProductsGroupStatsItem, String> statsXMedianColumn;
	@FXML
	private javafx.scene.control.TableColumn<ProductsGroupStatsItem, String> statsXQ3Column;
	@FXML
	private javafx.scene.control.TableColumn<ProductsGroupStatsItem, String> statsXMaxColumn;
	@FXML
	private javafx.scene.control.TableColumn<ProductsGroupStatsItem, String> statsXStdDevColumn;
	@FXML
	private javafx.scene.control.TableColumn<?, ?> statsYColumn;
	@FXML
	private javafx.scene.control.TableColumn<ProductsGroupStatsItem, String> statsYMinColumn;
	@FXML
	private javafx.scene.control.TableColumn<ProductsGroupStatsItem, String> statsYQ1Column;
	@FXML
	private javafx.scene.control.TableColumn<ProductsGroupStatsItem, String> statsYMedianColumn;
	@FXML
	private javafx.scene.control.TableColumn<ProductsGroupStatsItem, String> statsYQ3Column;
	@FXML
	private javafx.scene.control.TableColumn<ProductsGroupStatsItem, String> statsYMaxColumn;
	@FXML
	private javafx.scene.control.TableColumn<ProductsGroupStatsItem, String> statsYStdDevColumn;
	@FXML
	private javafx.scene.control.TableColumn<ProductsGroupStatsItem, String> statsRegLineColumn;
	ProductsGroupStatsItem selectedProductsGroupStatsItem = null;

	@FXML
	Button newButton;
	@FXML
	Button libraryButton;
	@FXML
	Button refreshButton;
	
	
	@FXML
    VBox chartsConfigurationPaneParent;
    /**
     * Configuration pane of the indicators stacked chart
     */
	private GraphicTypePane stackedChartGraphicTypePane;
	/**
	 * None of the stacked bar properties below has an initial value. Each one is null until it is
	 * assigned, so listeners and bindings must be added after that point.
	 */
	DoubleProperty stackedBarZoomPropertyX;
	DoubleProperty stackedBarZoomPropertyY;
	IntegerProperty stackedBarXAxisFontSizeProperty;
	IntegerProperty stackedBarYAxisFontSizeProperty;
	IntegerProperty stackedBarMaxItemLabelLengthProperty;
	IntegerProperty stackedBarItemsIntervalProperty;
	StringProperty stackedBarChartTitleStyleProperty;
	StringProperty stackedBarXAxisStyleProperty;
	StringProperty stackedBarYAxisStyleProperty;
	SimpleObjectProperty<ESubItemsLabelToDisplay> stackedBarSubItemsLabelToDisplayProperty;
	SimpleBooleanProperty stackedBarCharHatchesProperty;
	SimpleBooleanProperty stackedBarLegendWithNumbersProperty;
	SimpleBooleanProperty stackedBarLongLegendPerChartProperty;
	SimpleBooleanProperty stackedBarChartscommonScaleProperty;
	SimpleBooleanProperty colorByDefaultProperty;
	SimpleBooleanProperty colorBySymbolProperty;
	SimpleBooleanProperty colorByPhaseProperty;
	SimpleBooleanProperty colorByIndicPhaseProperty;

	/**
	 * The width and height are boxed Doubles: the height starts as null while the width starts at
	 * 500. Unboxing either one while it is null throws a NullPointerException.
	 */
	private Double previousStackedBarChartWidth = 500.0d;
	private Double previousStackedBarChartHeight = null;


	@FXML
	Button docxExportButton;

	/**
	 * The zoom starts at 1.0, the unscaled size.
	 */
	DoubleProperty zoomProperty = new SimpleDoubleProperty(1.0d);
	
	@FXML
    TabPane displayPilotTabPane;
	@FXML
    Tab displayTab;
	@FXML
    Tab legendTab;
	@FXML
    Tab indicatorsTab;
	@FXML
    Tab phasesTab;
	@FXML
    Tab groupsTab;
	@FXML
    Tab drawingTab;
	
	// View state for the shapes and paintings
	double minShapeValue = Double.MAX_VALUE;
	double maxShapeValue = Double.MIN_VALUE;
	/**
	 * A field initializer runs once, at construction, using the seed values above it. This field
	 * does not follow later changes to minShapeValue or maxShapeValue unless it is reassigned.
	 */
	double deltaShapeValue = maxShapeValue - minShapeValue;
	/**
	 * The bounds for displayed shapes run from 3 up to 10. Keep the minimum below the maximum.
	 */
	double minShapeToDisplay = 3.0d;
	double maxShapeToDisplay = 10.0d;
	
	/**
	 * Same seeding as the shape bounds: any first painting value is below Double.MAX_VALUE.
	 */
	double minPaintingValue = Double.MAX_VALUE;
	double maxPaintingValue = Double.MIN_VALUE;


	// The value of the selected shape param
	@FXML
	Label shapeLabel;
	// The value of the selected painting param
	@FXML
	Label paintingLabel;
	// The value of the initial min max shape param
	@FXML
	Label shapeMinMaxLabel;

	@FXML
	ComboBox<String> paramShapeComboBox;
	@FXML
	ComboBox<String> paramPaintingComboBox;
	@FXML
	ColorPicker paintingMinColor;
	@FXML
	ColorPicker paintingMaxColor;
	@FXML
	Label opacityLabel;
	@FXML
	Slider opacitySlider;
	@FXML
	RadioButton paintingSymbolRb;
	@FXML
	RadioButton paintingColorRb;
	@FXML
	RadioButton shapeSymbolRb;
	@FXML
	RadioButton shapeCircleRb;
	@FXML
	TextField shapeMaxTf;
	@FXML
	TextField shapeMinTf;
	
	@FXML
    HBox sticksHB;
	@FXML
    CheckBox outlineOnlyCb;
	@FXML
	ComboBox<StickContent> sticksContentCombo;
	@FXML
	CheckBox sticksLineCb;
	@FXML
	Canvas colorsCanvas;
	@FXML
	HBox circleLegendHBox;

	@FXML
	VBox drawingVBox;
	
	
	// The phases and indicators panes and selection variables
	private SetProperty<LcaPhase> selectedPhasesProperty;
	private SetProperty<LcaCoconIndicator> selectedIndicatorsProperty;
	@FXML
	private VBox iniesPhasesPaneParent;
	protected IniesPhasesPane iniesPhasesPane;
	private List<LcaPhase> phases;

	
	@FXML
	private ScrollPane coconIndicatorsPaneParent;
	private CoconIndicatorsPane coconIndicatorsPane;
	/**
	 * This starts as an empty observable set, so it is non-null from construction on. Because it
	 * is a set, adding the same indicator twice keeps a single entry.
	 */
	private SetProperty<LcaCoconIndicator> indicatorSet = new SimpleSetProperty(FXCollections.observableSet());

	
	@FXML
	VBox legendVBox;
	
	// The quadrants / labels / positions display
	@FXML
	private VBox annotationsVBox;

}
