/*
 * Runs a JavaFX pane that compares library products of one kind (materials, building element
 * types, equipments or services) in a table, an XY chart, stacked bar charts, a thermal view and a
 * group statistics table. Objects enter indicatorProviders by drag and drop, paste or
 * addObjectToCompare. synchronizeData, where nearly every handler ends, recreates one
 * IComparedObject per provider, rebuilds the indicator columns and menus, feeds the XY chart
 * controller and redraws the legend. Group letters and user comments sit in id-keyed maps, so they
 * survive each rebuild. setEComparatorType must follow FXML initialization. saveAsXmlFile and
 * initialiseFromXmlFile store and reload the comparator by uuid.
 */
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
import com.vallarex.application.CoconBimMainController;
import com.vallarex.gui.fx.colorize3D.CoconColorScale;
import com.vallarex.gui.fx.lca.annotations.AnnotationsPane;
import com.vallarex.gui.fx.utils.CoSymbol;
import com.vallarex.gui.model.project.EColorIndicator;
import com.vallarex.model.core.CoUtils;
import com.vallarex.model.core.Cocon;
import com.vallarex.model.core.CoconPreferences;
import com.vallarex.model.library.mathieres.Mathieres;
import java.util.HashMap;
import java.util.Map;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.ObservableMap;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.SnapshotParameters;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.Toggle;
import javafx.scene.image.WritableImage;
import javafx.scene.input.Clipboard;
import javafx.scene.input.ClipboardContent;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import org.controlsfx.control.RangeSlider;
import javafx.beans.property.ReadOnlyDoubleWrapper;
import javafx.util.Callback;
import com.vallarex.gui.fx.CoconFxUtils;
import com.vallarex.gui.fx.lca.criteria.EGraphicType;
import com.vallarex.gui.fx.library.products_comparator.chooser.ComparatorChooserController;
import com.vallarex.gui.model.project.CoconModelChangesStore;
import com.vallarex.gui.resources.icons.Icons;
import com.vallarex.model.certifications.rs2e.Rs2eUtils;
import com.vallarex.model.core.CoMsg;
import com.vallarex.model.core.CoUniqueId;
import com.vallarex.model.core.ICoMsg;
import com.vallarex.model.library.ILiBuildingEltType;
import com.vallarex.model.library.ILiEquipment;
import com.vallarex.model.library.ILiMaterial;
import com.vallarex.model.library.ILiService;
import java.time.LocalDateTime;
import java.util.Collection;
import java.util.Optional;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.collections.ListChangeListener;
import javafx.collections.MapChangeListener;
import javafx.collections.ObservableSet;
import javafx.scene.control.Alert;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Dialog;
import javafx.scene.control.MenuButton;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TableCell;
import javafx.scene.control.TextInputDialog;
import javafx.scene.control.Tooltip;
import javafx.scene.control.cell.ComboBoxTableCell;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.control.cell.TextFieldTableCell;
import javafx.scene.image.Image;
import javafx.scene.input.Dragboard;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.TransferMode;
import javafx.scene.layout.BorderPane;
import javafx.scene.text.TextAlignment;
import javafx.stage.Modality;
import javafx.util.Pair;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import com.vallarex.gui.fx.library.products_comparator.ProductDragCompatibilityCheckResult.RejectionReason;
import com.vallarex.model.library.ILiBuildingEltFamily;
import com.vallarex.model.library.ILiEquipmentFamily;
import com.vallarex.model.library.ILiMaterialFamily;
import com.vallarex.model.library.ILiServiceFamily;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import javafx.scene.input.DragEvent;
import com.vallarex.model.lca.E_LcaReferentiel;
import com.vallarex.model.lca.LcaValuesMap;
import java.util.HashSet;
import java.util.Set;
import javafx.geometry.Pos;
import javafx.scene.Cursor;
import com.vallarex.gui.fx.docxReport.ObjectForReport;
import com.vallarex.gui.fx.utils.RegionImage;
import com.vallarex.model.core.CoconModel;
import com.vallarex.model.core.ICoEditionChange;
import com.vallarex.model.core.ICoEditionListener;
import java.util.Collections;
import javafx.stage.Stage;
import com.vallarex.model.library.user.UserBuildingElementDataUtils;
import com.vallarex.model.library.user.UserCoconXmlUtils;
import com.vallarex.model.utils.XmlUtils;
import com.sun.org.apache.xerces.internal.dom.DocumentImpl;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.UUID;
import javafx.scene.paint.Color;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import javafx.stage.FileChooser;
import com.vallarex.gui.fx.utils.ColorUtils;
import java.util.LinkedHashMap;
import javafx.scene.chart.CategoryAxis;
import javafx.scene.chart.NumberAxis;
import javafx.scene.chart.StackedBarChart;
import javafx.scene.chart.XYChart;
import com.vallarex.gui.fx.certifications.rs2e.xml.Rs2E_donnees_composant;
import com.vallarex.gui.fx.lca.charts.ExtendedStackedBarChart;
import com.vallarex.gui.fx.utils.ChartsLegendUtils;
import com.vallarex.model.workpackage.Workpackage;
import javafx.scene.chart.XYChart.Data;
import javafx.scene.chart.XYChart.Series;
import com.vallarex.gui.fx.certifications.rs2e.xml.Rs2E_donnees_service;
import com.vallarex.gui.fx.library.products_comparator.chooser.ComparatorChooserItem;
import com.vallarex.model.certifications.rs2e.enums.E_Rs2e_contributeur;
import javafx.scene.shape.Circle;
import org.apache.commons.lang3.StringUtils;
import com.vallarex.gui.fx.library.building_elt_type.chooser.BuildingEltTypeChooserController;
import com.vallarex.gui.fx.library.mathieres.chooser.MathieresChooserController;
import javafx.beans.binding.Bindings;
import javafx.scene.text.Font;

/**
 * Controller of the {@link ProductComparator}
 *
 */
public class ProductComparator extends StackPane
		implements IDisplayableDialogController, ICoEditableObject, ILcaCoconIndicatorProvider {
	
	/**
	 * The thermal controller receives the compared object list whenever the thermal view is
	 * selected, and again on every list change while that view is shown.
	 */
	@FXML
	private ThermalDisplayerController thermalDisplayerPaneController;
	
	/**
	 * These four names equal the comparedObjectType values that saveAsXmlFile writes and that
	 * initialiseFromXmlFile compares against as literals.
	 */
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
	 * The uuid names the comparator's XML file through getComparatorXmlFilePathFromUid.
	 * resetComparatorIds gives it a random value, and initialiseFromXmlFile replaces it with the
	 * value stored in the file, so saving a reloaded comparator rewrites the same file.
	 */
	String uuid = null;
	/**
	 * Each synchronizeData refreshes this date, and saveAsXmlFile writes it as the
	 * modificationDate attribute.
	 */
	Date lastModificationDate = new Date();
	/**
	 * Formats the price date column as yyyy/MM/dd. Date edits are typed in the same slash form and
	 * completed by the commit handler.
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
	double dataMinY = java.lang.Double.MAX_VALUE;
	double dataMaxX = java.lang.Double.MIN_VALUE;
	double dataMaxY = java.lang.Double.MIN_VALUE;
	

	/**
	 * These two separator strings sit between the sections of the parameter lists below. The
	 * bar-chart pass recognises them by value and skips them, so they never become a chart.
	 */
	private static final String MENU_ITEM_SEPARATOR = "---------------------------";
	private static final String MINI_MENU_ITEM_SEPARATOR = "--------------";
	/**
	 * Each of these is a localized column header. The same text also names a technical parameter
	 * in the lists below and in the shape and colour parameter combos.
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
	 * Parameter list for material comparators: headers in display order, with separators between
	 * sections. fillTechParamList and updateTechParams copy it into techParamList, while
	 * getMatItemsList hands out this same list object.
	 */
	private static final List<String> matItemsList = new ArrayList<>(Arrays.asList(new String[]{thicknessItem, thermalCondItem, weightItem, densityItem, rItem, uItem, heatDelayItem, amortissementItem, MENU_ITEM_SEPARATOR, heatCapacityColItem, specificHeatCapacityColItem, volumetricHeatCapacityColItem, MINI_MENU_ITEM_SEPARATOR, heatCapacityColJItem, specificHeatCapacityColJItem, volumetricHeatCapacityColJItem, MENU_ITEM_SEPARATOR, areicHeatCapacityOneDayItem, areicHeatCapacityTwoDaysItem, areicHeatCapacityTenDaysItem, bsVolItem, woodVolItem, bsWeightItem, woodWeightItem, MENU_ITEM_SEPARATOR, cbBioItem, txCbBioItem, MENU_ITEM_SEPARATOR, a4TkmItem, a4DistItem, c2DistRecyItem, c2DistRNrjItem, c2DistElimItem, MENU_ITEM_SEPARATOR, priceItem, priceUFItem}));
	/**
	 * Equipment comparators only chart weight and the two price entries.
	 */
	private static final List<String> eqtItemsList = new ArrayList<>(Arrays.asList(new String[]{weightItem, MENU_ITEM_SEPARATOR, priceItem, priceUFItem}));

    /** The service property items list. */
    private static final List<String> srvItemsList = new ArrayList<>(Arrays.asList(new String[]{priceItem, priceUFItem}));
	/**
	 * Building element types share most of the material entries. They have no thermal
	 * conductivity, density, specific or volumetric capacity, and no price per functional unit.
	 */
	private static final List<String> bEltItemsList = new ArrayList<>(Arrays.asList(new String[]{thicknessItem, weightItem, rItem, uItem, heatDelayItem, amortissementItem, MENU_ITEM_SEPARATOR, heatCapacityColItem, MINI_MENU_ITEM_SEPARATOR, heatCapacityColJItem, MENU_ITEM_SEPARATOR, areicHeatCapacityOneDayItem, areicHeatCapacityTwoDaysItem, areicHeatCapacityTenDaysItem, bsVolItem, woodVolItem, bsWeightItem, woodWeightItem, MENU_ITEM_SEPARATOR, cbBioItem, txCbBioItem, MENU_ITEM_SEPARATOR, a4TkmItem, a4DistItem, c2DistRecyItem, c2DistRNrjItem, c2DistElimItem, MENU_ITEM_SEPARATOR, priceItem}));
	/**
	 * The columns below are created in buildGui but only added to the table by updateTechParams,
	 * depending on the comparator type. Before buildGui runs, they are null.
	 */
	private TableColumn<IComparedObject, Number> thermalCondCol = null;
    /** The HeatCapacity col. */
    private TableColumn<IComparedObject, Number> heatCapacityCol = null;
    /** The Specific Heat Capacity col. */
    private TableColumn<IComparedObject, Number> specificHeatCapacityCol = null;
    /** The Volumetric Heat Capacity col. */
    private TableColumn<IComparedObject, Number> volumetricHeatCapacityCol = null;
    /** The HeatCapacityJ col. */
    private TableColumn<IComparedObject, Number> heatCapacityJCol = null;
    /** The Specific Heat Capacity J col. */
    private TableColumn<IComparedObject, Number> specificHeatCapacityJCol = null;
    /** The Volumetric Heat Capacity J col. */
    private TableColumn<IComparedObject, Number> volumetricHeatCapacityJCol = null;
    /** The Amortissement col. */
    private TableColumn<IComparedObject, Number> amortissementCol = null;
    /** The Thermal Resistance col. */
    private TableColumn<IComparedObject, Number> thermalResistanceCol = null;
    /** The Diffusivity col. */
    private TableColumn<IComparedObject, Number> diffusivityCol = null;
    /** The Effusivity col. */
    private TableColumn<IComparedObject, Number> effusivityCol = null;
    /** The Effusivity J col. */
    private TableColumn<IComparedObject, Number> effusivityJCol = null;
    /** The U col. */
    private TableColumn<IComparedObject, Number> uCol = null;
    /** The Weight col. */
    private TableColumn<IComparedObject, Number> weightCol = null;
    /** The Density col. */
    private TableColumn<IComparedObject, Number> densityCol = null;
	private TableColumn<IComparedObject, Number> bsWeightCol = null;
	private TableColumn<IComparedObject, Number> bsVolCol = null;
	private TableColumn<IComparedObject, Number> woodWeightCol = null;
	private TableColumn<IComparedObject, Number> woodVolCol = null;
    /** The bio-sourced weight ratio col. */
    private TableColumn<IComparedObject, Number> bsWeightRatioCol = null;
	private TableColumn<IComparedObject, Number> bsVolRatioCol = null;
    /** The wood weight ratio col. */
    private TableColumn<IComparedObject, Number> woodWeightRatioCol = null;
	private TableColumn<IComparedObject, Number> woodVolRatioCol = null;
    /** The biogenic carbon col. */
    private TableColumn<IComparedObject, Number> cbBioCol = null;
    /** The biogenic carbon rate col. */
    private TableColumn<IComparedObject, Number> txCbBioCol = null;
    /** The Declarants col. */
    private TableColumn<IComparedObject, String> declarantsCol = null;
    /** The Sources col. */
    private TableColumn<IComparedObject, Pane> sourcesColumn = null;
	private TableColumn<IComparedObject, Number> lcaMalusCol = null;
	private TableColumn<IComparedObject, Number> internalAreicHeatCapacities = null;
    /** The internal areic heat capacity (one day) col. */
    private TableColumn<IComparedObject, Number> internalAreicHeatCapacityColOneDay = null;
    /** The internal areic heat capacity (two days) col. */
    private TableColumn<IComparedObject, Number> internalAreicHeatCapacityColTwoDays = null;
    /** The internal areic heat capacity (ten days) col. */
    private TableColumn<IComparedObject, Number> internalAreicHeatCapacityColTenDays = null;
    /** The Heat Delay col. */
    private TableColumn<IComparedObject, Number> heatDelayCol = null;
    /** The Price col. */
    private TableColumn<IComparedObject, String> priceCol = null;
    /** The Price per unit of functional unit col. */
    private TableColumn<IComparedObject, String> priceUFCol = null;
    /** The Price Date col. */
    private TableColumn<IComparedObject, String> priceDateCol = null;
    /** The Country col. */
    private TableColumn<IComparedObject, ImageView> countryCol = null;
    /** The Quantity col. */
    private TableColumn<IComparedObject, Number> qtyCol = null;
	/**
	 * Width used as both minimum and maximum of the symbol picker button in the legend column.
	 */
	final double SYMBOL_COL_SIZE = 40.0;
	final int SCATTER_CHART_PREF_SIZE = 600;
	final double MIN_PIX_SIZE = 1000.0;

	// Swing variables
	private JDialog swingDialog;
	//////////////////////////////////////////////////////////////////////////////
	// Fields
	//////////////////////////////////////////////////////////////////////////////
	private Window underlyingWindow;
	/**
	 * When a building element editor, opened by a double click in the table, reports a SAVED
	 * result, this listener resynchronizes the table.
	 */
	private IEditionResultListener editionResultListener;

	/**
	 * buildGui puts the Ctrl+S / Meta+S save handler on this root pane.
	 */
	@FXML
	StackPane rootPane;
    // --------------------------------- //
    // THE COMPONENT'S FIELDS //
    // --------------------------------- //
    /** The objective combo box. */
    @FXML
	private ComboBox<EProductComparatorObjective> objectiveComboBox;
    /** The objective text field. */
    @FXML
	TextField objectiveTextField;
    /** The objective label. */
    @FXML
	Label objectiveLabel;
	
	@FXML
	VBox parametersVBox;
	
	@FXML
	VBox histoMainVBox;

    // Simple BarChart components
	@FXML
	GridPane histoGridPane;
	@FXML
	ScrollPane histoScrollPane;
	
	@FXML
	VBox thermalVBox;
	
	@FXML
	VBox xyChartVBox;
	@FXML
	XYChartHBox xyChartHBoxController;
	
	@FXML
	SplitPane horizontalSplitPane;
	@FXML
	SplitPane verticalSplitPane;

	/** Radio button to select XY representation view as chart. */
	@FXML
	javafx.scene.control.RadioButton xyChartRb;
	
	/** Radio button to select the environmental impacts histograms view. */
	@FXML
	javafx.scene.control.RadioButton envImpactsRb;
	
	/** Radio button to select the technical parameters histograms view. */
	@FXML
	javafx.scene.control.RadioButton techParamsRb;
    /** The thermalDisplay radio button. */
    @FXML
	javafx.scene.control.RadioButton thermalDisplayRb;
	/**
	 * Groups the four view radio buttons so that at most one is selected. The listener added in
	 * buildGui switches the visible view when the selection changes.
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
    /** The displayed compared objects Table. */
    @FXML
	protected javafx.scene.control.TableView<IComparedObject> comparedObjectsTable;
	@FXML
	private javafx.scene.control.TableColumn<IComparedObject, Integer> indexCol;
	@FXML
	private javafx.scene.control.TableColumn<IComparedObject, String> rs2eMsgCol;
	@FXML
	private javafx.scene.control.TableColumn<IComparedObject, String> groupCol;
    /** The available phases column. */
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

	//stats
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
    /** The libraryButton. */
    @FXML
	Button libraryButton;

	
	/**
	 * force a fill of the table with updated data from containers
	 */
	@FXML
	Button refreshButton;
	
	
	@FXML
    VBox chartsConfigurationPaneParent;
    /**
     * Configuration pane of the indicators stacked chart
     */
	private GraphicTypePane stackedChartGraphicTypePane;
	/**
	 * Zoom, font and style properties are fetched again from stackedChartGraphicTypePane each time
	 * the bar charts are redrawn, and each new chart gets listeners on them.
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

	/**
	 * display or not the item numbers inside the legend
	 */
	SimpleBooleanProperty stackedBarLegendWithNumbersProperty;
	SimpleBooleanProperty stackedBarLongLegendPerChartProperty;
	SimpleBooleanProperty stackedBarChartscommonScaleProperty;
	SimpleBooleanProperty colorByDefaultProperty;
	SimpleBooleanProperty colorBySymbolProperty;
	SimpleBooleanProperty colorByPhaseProperty;
	SimpleBooleanProperty colorByIndicPhaseProperty;

	/**
	 * Removers of the listeners that the stacked bar charts put on the shared pane properties.
	 */
	private final List<Runnable> stackedBarChartListenerRemovers = new ArrayList<>();

	/**
	 * Size last left by a zoom on a stacked bar chart. Every redraw gives the new charts this
	 * preferred width, and gives them the height once a zoom has set one.
	 */
	private Double previousStackedBarChartWidth = 500.0d;
   private Double previousStackedBarChartHeight = null;


	@FXML
	Button docxExportButton;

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
	 * computeShapeValues replaces min, max and delta before any normalized size is used.
	 * getNormalizedShapeValue maps values onto the pixel range minShapeToDisplay to
	 * maxShapeToDisplay, which is 3 to 10 by default.
	 */
	double deltaShapeValue = maxShapeValue - minShapeValue;
	double minShapeToDisplay = 3.0d;
	double maxShapeToDisplay = 10.0d;
	
	/**
	 * Painting bounds rebuilt by computePaintingValues and copied into coconColorScale.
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

	/** The min value color picker. */
	@FXML
	ColorPicker paintingMinColor;
	
	/** The max value color picker. */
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
	
	/** The sticks content combobox. */
	@FXML
	ComboBox<StickContent> sticksContentCombo;
	
	/** The sticks line check box. */
	@FXML
	CheckBox sticksLineCb;

	/** The colors scale canvas. */
	@FXML
	Canvas colorsCanvas;
	@FXML
	HBox circleLegendHBox;

	@FXML
	VBox drawingVBox;
	
	
	// The phases and indicators panes and selection variables
	private SetProperty<LcaPhase> selectedPhasesProperty;
	
	/**
	 * list of selected indicators that will be displayed inside tables and charts
	 */
	private SetProperty<LcaCoconIndicator> selectedIndicatorsProperty;
	@FXML
	private VBox iniesPhasesPaneParent;
	protected IniesPhasesPane iniesPhasesPane;
    /** The lca phases. */
    private List<LcaPhase> phases;

	
	@FXML
	private ScrollPane coconIndicatorsPaneParent;
	private CoconIndicatorsPane coconIndicatorsPane;
	/**
	 * Indicators shown as table columns and exported to CSV. buildGui fills this separate set
	 * first. synchronizeData then replaces it with the indicator pane's live selection property,
	 * so later reads always see the current selection.
	 */
	private SetProperty<LcaCoconIndicator> indicatorSet = new SimpleSetProperty(FXCollections.observableSet());

	
	@FXML
	VBox legendVBox;
	
	// The quadrants / labels / positions display
	@FXML
	private VBox annotationsVBox;

	/**
	 * Kind of objects a comparator accepts. The three material kinds differ in the unit a material
	 * must offer and in how its functional factor is derived.
	 */
	public enum EComparatorType {
		MATERIAL_THICKNESS,
		MATERIAL_AREA,
		MATERIAL_LENGTH,
		BUILDING_ELT_TYPE,
		EQUIPMENT,
		SERVICE;

		@Override
		public String toString() {
			return name();
		}

	}
	
	AnnotationsPane annotationsPane = new AnnotationsPane();
   /**
    * Preferences in which the stacked bar chart zoom is stored.
    */
   CoconPreferences prefs = null;
	/**
	 * Objectives for thickness comparison. buildGui fills this list with R, U, QTY and WEIGHT and
	 * preselects R.
	 */
	private ObservableList<EProductComparatorObjective> objectivesOptions;
    /** the comparator type. */
    protected EComparatorType comparatorType = null;

	//buffer
	protected ObservableList<ILcaCoconIndicatorProvider> indicatorProviders = FXCollections.<ILcaCoconIndicatorProvider>observableArrayList();
    /** the compared objects List. */
    protected ObservableList<IComparedObject> comparedObjects = FXCollections.<IComparedObject>observableArrayList();
	
	//buffer
	protected Map<String, String> groupUniqueIdMap = new HashMap<String, String>();
	
	//buffer
	protected Map<String, String> userCommentMap = new HashMap<String, String>();
	/**
	 * Rows of the statistics table. buildStatsTabGui binds the table to this list.
	 */
	protected ObservableList<ProductsGroupStatsItem> statsItems = FXCollections.observableArrayList();

	/**
	 * Compared objects picked by the last single primary click, keyed by id. Its size enables or
	 * disables the docx export button, and the Space and letter keys assign groups to its members.
	 */
	ObservableMap<String, IComparedObject> currentSelection = FXCollections.observableHashMap();
    /** The object of comparison. */
    protected EProductComparatorObjective selectedObjective;


	static double rsi = 0d;
	static double rse = 0d;
	/**
	 * Number of seconds in a day: 3600 × 24 = 86400.
	 */
	static int period = 3600 * 24;

	/**
	 * All symbols known to CoSymbol, loaded once per comparator.
	 */
	List<CoSymbol> symbols = CoSymbol.getAllSymbols();
	
	// Cocon project folder
	String directoryPath = "";
	// Comparator file name
	StringProperty comparatorFileName = new SimpleStringProperty("");
	
	/** The Save button. */
	@FXML
	Button saveButton;
	@FXML
	Button saveAsButton;
	@FXML
	Button comparatorsLibraryButton;
	
	Mathieres mathieres = Cocon.singleton().getMathieres();
    /** The tech param list. */
    ObservableList<String> techParamList = FXCollections.<String>observableArrayList();
	/**
	 * Filled from CoUtils.getHatchesStyleList when hatching is switched on and the environmental
	 * charts are redrawn.
	 */
	List<String> hatchStyleList = null;
	
	/** The color scale used to display colors according to values. */
	CoconColorScale coconColorScale = new CoconColorScale(EColorIndicator.COMPARATOR);
	
	/** Comparator table items menu. */
	ContextMenu tableMenu = new ContextMenu();

	/**
	 * menu used to move the selected column before another one
	 */
	Menu moveBeforeColItem = new Menu(CoconResources.getString("ProductComparator.contextMenu.moveBeforeColItem"));

	/**
	 * menu used to move the selected column after another one
	 */
	Menu moveAfterColItem = new Menu(CoconResources.getString("ProductComparator.contextMenu.moveAfterColItem"));
	Menu stickLocationItem = new Menu("Position \u00e9tiquette");
	
	/**
	 * Range slider for the lower and upper stick line lengths. initialize creates it with bounds
	 * 10 to 100 and thumbs at 15 and 40; moving either thumb redraws the groups and sticks layer.
	 */
	RangeSlider sticksLineLengthRangeSlider;
	
	/**
	 * Called by the FXML loader once all injected fields exist, and the order of its steps
	 * matters. The graphic type pane must exist before its properties get listeners. buildGui must
	 * register the view toggle listener before xyChartRb is selected, so that the XY view gets
	 * configured. resetComparatorIds must run, so that a new comparator has its own uuid before
	 * any save.
	 */
	@SuppressWarnings("null")
	@FXML private void initialize() {
		
		// The preferences also hold the last stacked bar zoom factors, which are applied whenever
		// the charts are drawn.
		prefs = CoconBimMainController.getPreferences();
		sticksContentCombo.getItems().setAll(StickContent.values());
		sticksContentCombo.setValue(StickContent.EMPTY);

		sticksLineLengthRangeSlider = new RangeSlider(10, 100, 15, 40);
	    // Toggling stick lines redraws both the chart and its groups and sticks layer.
	    sticksLineCb.setOnAction(e -> onRefreshActionRedraw(e));
	    
	    sticksHB.getChildren().add(sticksLineLengthRangeSlider);	    
	    
	    sticksLineLengthRangeSlider.lowValueProperty().addListener((obs, oldval, newVal) -> redrawOnValueChange(obs, oldval, newVal));

	    sticksLineLengthRangeSlider.highValueProperty().addListener((obs, oldval, newVal) -> redrawOnRangeChange(obs, oldval, newVal));

	    // All four view buttons share one toggle group, so selecting one view deselects the
	    // others.
	    thermalDisplayRb.setToggleGroup(toogleGroup);
	    envImpactsRb.setToggleGroup(toogleGroup);
	    techParamsRb.setToggleGroup(toogleGroup);
	    xyChartRb.setToggleGroup(toogleGroup);
	    

		stackedChartGraphicTypePane = new GraphicTypePane();

		// Legend with numbers management
		stackedBarLegendWithNumbersProperty = stackedChartGraphicTypePane.getLegendWithNumbersProperty();
		// A change in legend numbering fires the refresh button at once, because the labels and
		// the legend text must be rebuilt.
		stackedBarLegendWithNumbersProperty.addListener((obs, oldval, newVal) -> onBooleanChangeRefreshFire(obs, oldval, newVal));
		// Hatches management
		stackedBarCharHatchesProperty = stackedChartGraphicTypePane.getHatchesProperty();
		// Properties whose listeners only enable the refresh button wait for the user to click it
		// before anything is redrawn.
		stackedBarCharHatchesProperty.addListener((obs, oldval, newVal) -> onBooleanChangeDisableRefresh(obs, oldval, newVal));
		// Common scale tool management
		stackedBarChartscommonScaleProperty = stackedChartGraphicTypePane.getCommonScaleProperty();
		stackedBarChartscommonScaleProperty.addListener((obs, oldval, newVal) -> onFlagChangeDisableRefresh(obs, oldval, newVal));
		stackedBarChartTitleStyleProperty = stackedChartGraphicTypePane.getChartTitleStyleProperty();
		stackedBarChartTitleStyleProperty.addListener((obs, oldval, newVal) -> onStringChangeDisableRefresh(obs, oldval, newVal));
		
		// subTitle management
		stackedBarSubItemsLabelToDisplayProperty = stackedChartGraphicTypePane.getSubItemsLabelToDisplayProperty();
		stackedBarSubItemsLabelToDisplayProperty.addListener((obs, oldval, newVal) -> onLabelChangeRefreshFire(obs, oldval, newVal));

		// subTitle size management
		stackedBarMaxItemLabelLengthProperty = stackedChartGraphicTypePane.getMaxItemLabelLengthProperty();
		stackedBarMaxItemLabelLengthProperty.addListener((obs, oldval, newVal) -> onNumberChangeDisableRefresh(obs, oldval, newVal));
		
		// items labels interval management
		stackedBarItemsIntervalProperty = stackedChartGraphicTypePane.getItemsIntervalProperty();
		stackedBarItemsIntervalProperty.addListener((obs, oldval, newVal) -> onSliderChangeDisableRefresh(obs, oldval, newVal));
		
		// stacked bar long legend per chart
		stackedBarLongLegendPerChartProperty = stackedChartGraphicTypePane.getLongLegendPerChartProperty();
		stackedBarLongLegendPerChartProperty.addListener((obs, oldval, newVal) -> onToggleChangeDisableRefresh(obs, oldval, newVal));

		// bar chart color by
		colorByDefaultProperty = stackedChartGraphicTypePane.getColorByDefaultProperty();
		// All four colouring choices fire a refresh right away, so the bar charts are redrawn in
		// the new colours.
		colorByDefaultProperty.addListener((obs, oldval, newVal) -> onToggleChangeRefreshFire(obs, oldval, newVal));
		colorBySymbolProperty = stackedChartGraphicTypePane.getColorBySymbolProperty();
		colorBySymbolProperty.addListener((obs, oldval, newVal) -> onCheckChangeRefreshFire(obs, oldval, newVal));
		colorByPhaseProperty = stackedChartGraphicTypePane.getColorByPhaseProperty();
		colorByPhaseProperty.addListener((obs, oldval, newVal) -> onRadioChangeRefreshFire(obs, oldval, newVal));
		colorByIndicPhaseProperty = stackedChartGraphicTypePane.getColorByIndicPhaseProperty();
		colorByIndicPhaseProperty.addListener((obs, oldval, newVal) -> onSelectChangeRefreshFire(obs, oldval, newVal));

		// comparatorType is still null at this point, so this call only empties techParamList.
		// setEComparatorType fills the list later.
		fillTechParamList();
		buildGui();
		buildStatsTabGui();
		// Selecting the XY view fires the toggle listener registered in buildGui. That listener
		// installs the graphic type pane in its sub-item-label configuration and opens the drawing
		// tab.
		xyChartRb.setSelected(true);
		// A new comparator gets its id here, so its first save writes a file of its own.
		resetComparatorIds();
		
	    final ToggleGroup shapeToggleGroup = new ToggleGroup();
	    shapeCircleRb.setToggleGroup(shapeToggleGroup);
	    shapeSymbolRb.setToggleGroup(shapeToggleGroup);
	    
	    final ToggleGroup paintingToggleGroup = new ToggleGroup();
	    paintingColorRb.setToggleGroup(paintingToggleGroup);
	    paintingSymbolRb.setToggleGroup(paintingToggleGroup);
	    
	    // Both parameter combos share the XY controller's parameter list. Shape starts on density
	    // and colour starts on the heat capacity column.
	    paramShapeComboBox.setItems(xyChartHBoxController.getParamList());
	    paramShapeComboBox.getSelectionModel().select(densityItem);
	    
	    paramPaintingComboBox.setItems(xyChartHBoxController.getParamList());
	    paramPaintingComboBox.getSelectionModel().select(heatCapacityColItem);
	    
	    
	    // Disabled until circle shapes are chosen; the shape toggle listener enables it.
	    paramShapeComboBox.setDisable(true);
	    
	    paramShapeComboBox.setOnAction(e -> onCircleLegendAction(e));
	    paramPaintingComboBox.setOnAction(e -> onPaintingRecomputeAction(e));
	    
	    paintingMinColor.setValue(coconColorScale.getMinColor());
	    paintingMaxColor.setValue(coconColorScale.getMaxColor());
	    
	    // Draws the colour scale once at start-up with the scale's initial bounds, so the canvas
	    // is not blank before any painting values exist.
	    coconColorScale.computeColorCanvas(colorsCanvas, coconColorScale, CoUtils.getTrailingZeros(coconColorScale.getMinValue()), 5);

	    computeCircleLegend();
	    
	    
	    // Drawing VBox
	    
	    MenuItem copyDrawingVBoxToClipboardItem = new MenuItem(
	    		CoconResources.getString("ProjectPane.colorCanvas.ContextMenu.copyDrawingVBoxIntoClipBord"));
	    // Right-clicking the drawing box offers to copy a snapshot of it to the system clipboard
	    // as an image.
	    copyDrawingVBoxToClipboardItem.setOnAction(new EventHandler<ActionEvent>() {
			
			@Override
			public void handle(ActionEvent event) {
				WritableImage imgView = drawingVBox.snapshot(new SnapshotParameters(), null);
				
			     Clipboard clipboard = Clipboard.getSystemClipboard();
			     ClipboardContent content = new ClipboardContent();
			     content.putImage(imgView);
			     clipboard.setContent(content);
				
			}
    		});
		ContextMenu drawingVBoxMenu = new ContextMenu(copyDrawingVBoxToClipboardItem);
		drawingVBox.setOnMouseClicked(new EventHandler<MouseEvent>() {
    		@Override
    		public void handle(MouseEvent event) {
    			if(MouseButton.SECONDARY.equals(event.getButton())) {
    				drawingVBoxMenu.show(drawingVBox, event.getScreenX(), event.getScreenY());
    			}
    		}
    	});
	    
	    // Colors canvas
	    MenuItem copyToClipboardItem = new MenuItem(
	    		CoconResources.getString("ProjectPane.colorCanvas.ContextMenu.copyChartIntoClipBord"));
	    // Same copy menu, for the colour scale canvas alone.
	    copyToClipboardItem.setOnAction(new EventHandler<ActionEvent>() {
			
			@Override
			public void handle(ActionEvent event) {
				 WritableImage imgView = colorsCanvas.snapshot(new SnapshotParameters(), null);
				
			     Clipboard clipboard = Clipboard.getSystemClipboard();
			     ClipboardContent content = new ClipboardContent();
			     content.putImage(imgView);
			     clipboard.setContent(content);
				
			}
    		});
        ContextMenu menu = new ContextMenu(copyToClipboardItem);
        colorsCanvas.setOnMouseClicked(new EventHandler<MouseEvent>() {
    		@Override
    		public void handle(MouseEvent event) {
    			if(MouseButton.SECONDARY.equals(event.getButton())) {
    				menu.show(colorsCanvas, event.getScreenX(), event.getScreenY());
    			}
    		}
    	});
	    
	    
	    // Only a non-empty, all-digit entry is applied; for example 12 sets the smallest circle
	    // radius to 12. Text such as 1a, or an emptied field, leaves the previous value in place.
	    // Setting the same text back does not notify again, so the listener does not loop.
	    shapeMinTf.textProperty().addListener(new ChangeListener<String>() {
			public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
				try			{
					if(newValue.length()>0 && newValue.matches("\\d*")){
						shapeMinTf.setText(newValue.replaceAll("[^\\d]", ""));
						minShapeToDisplay = Double.valueOf(shapeMinTf.getText());
						// Resynchronizing rebuilds the chart points with the new radius range
						// before the legend circles are redrawn.
						synchronizeData();
						computeCircleLegend();
					}
				}

				catch(Exception ei){
					System.out.println("Exception - shapeMinTf ");
					ei.printStackTrace();
				}
				
			}
    		});

	    // Same rule for the largest circle radius.
	    shapeMaxTf.textProperty().addListener(new ChangeListener<String>() {
			public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
				try			{
					if(newValue.length()>0 && newValue.matches("\\d*")){
						shapeMaxTf.setText(newValue.replaceAll("[^\\d]", ""));
						maxShapeToDisplay =Double.valueOf(shapeMaxTf.getText());
						synchronizeData();
						computeCircleLegend();
					}
				}

				catch(Exception ei){
					System.out.println("Exception - shapeMaxTf ");
					ei.printStackTrace();
				}
				
			}
    		});

//Listen for selection changes
	    shapeToggleGroup.selectedToggleProperty().addListener(new ChangeListener<Toggle>(){
	        @Override
	        public void changed(ObservableValue<? extends Toggle> ov, Toggle old_toggle, Toggle new_toggle) {
	            
	        	// Symbol mode disables every circle control and both painting choices. The
	        	// painting combo and the colour pickers are enabled only in circle mode with
	        	// colour painting selected.
	        	if (new_toggle != null){
					boolean isDisabled = shapeToggleGroup.getSelectedToggle().equals(shapeSymbolRb);
					
					paramShapeComboBox.setDisable(isDisabled);
					shapeMinMaxLabel.setDisable(isDisabled);
					shapeMinTf.setDisable(isDisabled);
					shapeMaxTf.setDisable(isDisabled);
					opacityLabel.setDisable(isDisabled);
					opacitySlider.setDisable(isDisabled);
					outlineOnlyCb.setDisable(isDisabled);
					circleLegendHBox.setVisible(!isDisabled);

					paintingColorRb.setDisable(isDisabled);
					paintingSymbolRb.setDisable(isDisabled);

					if(paintingSymbolRb.isSelected() || isDisabled) {
						paramPaintingComboBox.setDisable(true);
						paintingMinColor.setDisable(true);
						paintingMaxColor.setDisable(true);
					}
					else {
						paramPaintingComboBox.setDisable(false);
						paintingMinColor.setDisable(false);
						paintingMaxColor.setDisable(false);
					}
					
					// Shape and painting bounds are recomputed before the chart redraw, so the new
					// mode starts from current values.
					computeShapeValues();
					computePaintingValues();
					computeCircleLegend();
					//refreshUI
					xyChartHBoxController.refreshChart();
	            }
       
	        }
	    });
	    
	    // Symbol painting hides the colour scale canvas and disables the colour controls; colour
	    // painting shows and enables them again.
	    paintingToggleGroup.selectedToggleProperty().addListener(new ChangeListener<Toggle>(){
	        @Override
	        public void changed(ObservableValue<? extends Toggle> ov, Toggle old_toggle, Toggle new_toggle) {
	            
	        	if (new_toggle != null){
					boolean isDisabled = paintingToggleGroup.getSelectedToggle().equals(paintingSymbolRb);
					
					paramPaintingComboBox.setDisable(isDisabled);
					paintingMinColor.setDisable(isDisabled);
					paintingMaxColor.setDisable(isDisabled);
					colorsCanvas.setVisible(!isDisabled);
					
					computePaintingValues();
					//refreshUI
					xyChartHBoxController.refreshChart();
	            }
       
	        }
	    });

	    paintingMinColor.setOnAction(e -> onMinColorAction(e));
	    paintingMaxColor.setOnAction(e -> onMaxColorAction(e));
	    
	    // An outline-only drawing has no fill, so the opacity controls are disabled while the box
	    // is checked.
	    outlineOnlyCb.selectedProperty().addListener(e->{
	    	opacitySlider.setDisable(outlineOnlyCb.isSelected());
	    	opacityLabel.setDisable(outlineOnlyCb.isSelected());
			xyChartHBoxController.refreshChart();
	    });
	    
	    sticksContentCombo.setOnAction(e -> onStickContentAction(e));
	    
	    // Every move of the opacity slider redraws the XY chart.
	    opacitySlider.valueProperty().addListener(new ChangeListener<Number>() {
	        public void changed(ObservableValue<? extends Number> ov, Number old_val, Number new_val) {
	        	
				xyChartHBoxController.refreshChart();
	        }
    		});

	}


    /**
     * Adapts the display to the kind of objects to be compared (materials,
     * building element types, equipments or services).
     *
     * @param type the comparator type
     */
    public void setEComparatorType(EComparatorType type) {
        comparatorType = type;
        if (this.worksWithMaterials()) {

            libraryButton.setText(CoconResources.getString("ProductComparator.materialsLibrayButton"));

            // Only thickness comparison lets the user choose an objective. Area and length
            // comparisons use the fixed AREA and LENGTH objectives, which saveAsXmlFile writes
            // back.
            if (comparatorType.equals(EComparatorType.MATERIAL_THICKNESS)) {
                objectiveComboBox.setVisible(true);
                objectiveTextField.setVisible(true);
                objectiveLabel.setVisible(true);
            } else {
                objectiveComboBox.setVisible(false);
                objectiveTextField.setVisible(false);
                objectiveLabel.setVisible(false);

                if (comparatorType.equals(EComparatorType.MATERIAL_AREA)) {
                    selectedObjective = EProductComparatorObjective.AREA;

                } else if (comparatorType.equals(EComparatorType.MATERIAL_LENGTH)) {
                    selectedObjective = EProductComparatorObjective.LENGTH;
                }
            }
            // The thermal view is offered only for building element types.
            thermalDisplayRb.setVisible(false);
            availablePhasesCol.setVisible(true);

        } else if (this.worksWithBuildingEltTypes()) {

            libraryButton.setText(CoconResources.getString("ProductComparator.buildingElementsLibrayButton"));
            objectiveComboBox.setVisible(false);
            objectiveTextField.setVisible(false);
            objectiveLabel.setVisible(false);
            availablePhasesCol.setVisible(false);

            thermalDisplayRb.setVisible(true);

        } else if (this.worksWithEquipments()) {

            libraryButton.setText(CoconResources.getString("ProductComparator.equipmentsLibrayButton"));
            objectiveComboBox.setVisible(false);
            objectiveTextField.setVisible(false);
            objectiveLabel.setVisible(false);
            availablePhasesCol.setVisible(true);

            thermalDisplayRb.setVisible(false);

        } else if (this.worksWithServices()) {

            libraryButton.setText(CoconResources.getString("ProductComparator.servicesLibrayButton"));
            objectiveComboBox.setVisible(false);
            objectiveTextField.setVisible(false);
            objectiveLabel.setVisible(false);
            availablePhasesCol.setVisible(true);

            thermalDisplayRb.setVisible(false);

        }

        // Must follow the assignment above. updateTechParams reads comparatorType to pick the
        // parameter list and the columns, and applyTableViewDisplay then restores any column order
        // and widths saved for this type.
        updateTechParams();
        this.applyTableViewDisplay();
    }

    /**
     * Fills techParamList for the comparator type and appends that type's columns to the table in
     * a fixed order: quantity, thermal conductivity, one column per indicator in indicatorSet,
     * prices, thermal columns, weight and bio-sourced ratios, declarants, sources, internal areic
     * capacities and country. It only appends, so it expects the table to hold just its FXML
     * columns. At the end it binds the table to comparedObjects.
     */
    private void updateTechParams() {
        techParamList.clear();
        if (comparatorType.equals(EComparatorType.MATERIAL_AREA) || comparatorType.equals(EComparatorType.MATERIAL_LENGTH)
                || comparatorType.equals(EComparatorType.MATERIAL_THICKNESS)) {
            techParamList.addAll(matItemsList);
        } else if (comparatorType.equals(EComparatorType.BUILDING_ELT_TYPE)) {
            techParamList.addAll(bEltItemsList);
        } else if (comparatorType.equals(EComparatorType.EQUIPMENT)) {
            techParamList.addAll(eqtItemsList);
        } else if (comparatorType.equals(EComparatorType.SERVICE)) {
            techParamList.addAll(srvItemsList);
        }
        if (this.worksWithMaterials() || this.worksWithBuildingEltTypes()) {
            comparedObjectsTable.getColumns().add(this.qtyCol);
        }
        if (handleThermalConductivity()) {
            comparedObjectsTable.getColumns().add(thermalCondCol);
        }

        // Each indicator column carries its indicator as user data. synchronizeData uses that to
        // find, keep or drop indicator columns when the selection changes.
        for (LcaCoconIndicator indicator : indicatorSet) {
            TableColumn<IComparedObject, Number> indicatorCol = null;
            indicatorCol = new TableColumn<>(indicator.getShortLabelWithUnit(" "));
            indicatorCol.setUserData(indicator);
            indicatorCol.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<IComparedObject, Number>, ObservableValue<Number>>() {
                @Override
                public ObservableValue<Number> call(TableColumn.CellDataFeatures<IComparedObject, Number> param) {
                    IComparedObject comparedObject = param.getValue();
                    // Sums the indicator over the selected phases and rounds to one decimal, so
                    // 12.34 shows 12.3. Columns added later by synchronizeData round to two
                    // decimals instead.
                    double indicValueSum = comparedObject.getIndicatorValue(indicator, phases);
                    return new ReadOnlyDoubleWrapper(Math.round(indicValueSum * 10d) / 10d);
                }
            });
            indicatorCol.setStyle("-fx-alignment: CENTER-RIGHT;");
            comparedObjectsTable.getColumns().add(indicatorCol);
        }

        comparedObjectsTable.getColumns().add(priceCol);
        // Building element types show no price per functional unit and no price date.
        if (!this.worksWithBuildingEltTypes()) {
            comparedObjectsTable.getColumns().add(priceUFCol);
            comparedObjectsTable.getColumns().add(priceDateCol);
        }
        if (handleHeatDelay()) {
            comparedObjectsTable.getColumns().add(heatDelayCol);
        }
        if (handleAmortissement()) {
            comparedObjectsTable.getColumns().add(amortissementCol);
        }
        if (handleThermalResistance()) {
            comparedObjectsTable.getColumns().add(thermalResistanceCol);
            comparedObjectsTable.getColumns().add(uCol);
            comparedObjectsTable.getColumns().add(heatCapacityCol);
            if (this.worksWithMaterials()) {
                comparedObjectsTable.getColumns().add(specificHeatCapacityCol);
                comparedObjectsTable.getColumns().add(volumetricHeatCapacityCol);
            }
            comparedObjectsTable.getColumns().add(heatCapacityJCol);
            if (this.worksWithMaterials()) {
                comparedObjectsTable.getColumns().add(specificHeatCapacityJCol);
                comparedObjectsTable.getColumns().add(volumetricHeatCapacityJCol);
                comparedObjectsTable.getColumns().add(diffusivityCol);
                comparedObjectsTable.getColumns().add(effusivityCol);
                comparedObjectsTable.getColumns().add(effusivityJCol);
            }
        }
        if (handleWeight()) {
            comparedObjectsTable.getColumns().add(weightCol);
            // Density is shown for material comparators only.
            if (comparatorType.equals(EComparatorType.MATERIAL_AREA) || comparatorType.equals(EComparatorType.MATERIAL_LENGTH)
                    || comparatorType.equals(EComparatorType.MATERIAL_THICKNESS)) {
                comparedObjectsTable.getColumns().add(densityCol);
            }
            comparedObjectsTable.getColumns().add(bsWeightRatioCol);
            comparedObjectsTable.getColumns().add(woodWeightRatioCol);
            comparedObjectsTable.getColumns().add(cbBioCol);
            comparedObjectsTable.getColumns().add(txCbBioCol);
        }
        comparedObjectsTable.getColumns().add(declarantsCol);
        comparedObjectsTable.getColumns().add(sourcesColumn);
        if (handleInternalAreicHeatCapacity()) {
            comparedObjectsTable.getColumns().add(this.internalAreicHeatCapacityColOneDay);
            comparedObjectsTable.getColumns().add(this.internalAreicHeatCapacityColTwoDays);
            comparedObjectsTable.getColumns().add(this.internalAreicHeatCapacityColTenDays);
        }
        if (this.worksWithMaterials()) {
        comparedObjectsTable.getColumns().add(countryCol);
        }
        // Because the table is bound to comparedObjects, the rebuild in synchronizeData updates
        // the rows in place.
        comparedObjectsTable.setItems(this.comparedObjects);
    }

    /**
     * Gets the e comparator type.
     *
     * @return the e comparator type
     */
    public EComparatorType getEComparatorType() {
        return comparatorType;
    }

    /**
     * Gets the uuid.
     *
     * @return uuid
     */
    public String getUuid() {
        return uuid;
    }

    /**
     * Sets the uuid.
     *
     * @param uuid the new uuid
     */
    public void setUuid(String uuid) {
        this.uuid = uuid;
    }



    /**
     * Sets the texts, builds every table column with its value factory, and installs the button,
     * mouse, keyboard, drag and list listeners; most handlers end in synchronizeData. Everything
     * runs in one try block, so an exception stops the remaining setup and is only printed.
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
            // Puts the file name in the Swing dialog title, as the type title followed by " - "
            // and the name. An empty name leaves the title unchanged. This listener needs
            // init_setSwingDialog to have run before the name changes.
            comparatorFileName.addListener(new ChangeListener<String>() {
                @Override
                public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
                    if (ProductComparator.this.comparatorFileName != null
                            && ProductComparator.this.comparatorFileName.get() != null
                            && !ProductComparator.this.comparatorFileName.get().isEmpty()) {
                        String dialogTitle = CoconResources.getString(new StringBuilder("ProductComparator.title.")
                                .append(ProductComparator.this.comparatorType.name()).toString());
                        ProductComparator.this.swingDialog.setTitle(new StringBuilder(String.valueOf(dialogTitle))
                                .append(" - ").append(ProductComparator.this.comparatorFileName.get())
                                .toString());
                    }
                }
            });
            saveButton.setText(CoconResources.getString("ProductComparator.saveButton"));
            saveAsButton.setText(CoconResources.getString("ProductComparator.saveAsButton"));
            // Both save buttons start disabled; each synchronizeData enables them and saving
            // disables them again. That state is how hasUnsaveData knows whether anything is
            // pending.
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
            // Any annotation edit enables refresh and save, because annotations are written into
            // the comparator file.
            annotationsObsList.addListener(new ListChangeListener<AnnotationItem>() {
                @Override
                public void onChanged(ListChangeListener.Change<? extends AnnotationItem> c) {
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
                    // Export needs a table selection. With none, the handler shows a warning and
                    // disables the button until currentSelection changes again.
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
            // The export button follows currentSelection: enabled while the map holds at least one
            // object, disabled otherwise.
            currentSelection.addListener(new MapChangeListener<String, IComparedObject>() {
                @Override
                public void onChanged(MapChangeListener.Change<? extends String, ? extends IComparedObject> change) {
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
                    // Reset asks for confirmation only when there is something to clear. On OK it
                    // empties the providers and draws a new uuid with an empty name, so the next
                    // save goes to a new file. It then rebuilds an empty table.
                    if (ProductComparator.this.indicatorProviders.size() > 0) {
                        Alert alert = new Alert(Alert.AlertType.CONFIRMATION);
                        alert.setTitle(CoconResources.getString("ProductComparator.reinit.title"));
                        alert.setContentText(CoconResources.getString("ProductComparator.reinit.msg"));
                        Optional<ButtonType> result = alert.showAndWait();
                        if (result.get() == ButtonType.OK) {
                            ProductComparator.this.indicatorProviders.clear();
                            ProductComparator.this.resetComparatorIds();
                            ProductComparator.this.synchronizeData();
                        }
                    }
                }
            });
            rootPane.setOnKeyPressed(event -> onKeyPressedSave(event));
            refreshButton.setMaxWidth(Double.MAX_VALUE);
            refreshButton.setDisable(true);
            // Refresh disables itself, then synchronizeData rebuilds the view and disables the
            // button again on success.
            refreshButton.setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent e) {
                    ProductComparator.this.refreshButton.setDisable(true);
                    ProductComparator.this.refreshButton.setVisible(true);
                    ProductComparator.this.synchronizeData();
                }
            });
            editionResultListener = new IEditionResultListener() {
                @Override
                public void editionEnded(IEditionResultListener.EEditionResult editionResult, Object editedObject) {
                    if (IEditionResultListener.EEditionResult.SAVED.equals(editionResult)) {
                        ProductComparator.this.synchronizeData();
                    }
                }
            };
            objectivesOptions = FXCollections.observableArrayList(new EProductComparatorObjective[]{EProductComparatorObjective.R,
                    EProductComparatorObjective.U, EProductComparatorObjective.QTY, EProductComparatorObjective.WEIGHT});
            objectiveComboBox.setItems(objectivesOptions);
            objectiveComboBox.setValue(objectivesOptions.get(0));
            // selectedObjective mirrors the combo, so saveAsXmlFile and the chart title can read
            // it.
            selectedObjective = objectiveComboBox.getValue();
            objectiveComboBox.setOnAction(event -> onObjectiveAction(event));
            // The default objective value is 5. Pressing Enter in the field recomputes every
            // material thickness at once.
            objectiveTextField.setText("5");
            objectiveTextField.setMaxWidth(50.0);
            objectiveTextField.setOnAction(event -> onActionSyncRefresh(event));
            iniesPhasesPane = new IniesPhasesPane();
            selectedPhasesProperty = iniesPhasesPane.selectedPhasesProperty();
            selectedPhasesProperty.addListener((ChangeListener) (observable, oldValue, newValue) -> onSetChangeDisableRefresh(observable,
                    (ObservableSet) oldValue, (ObservableSet) newValue));
            // Removing and re-adding the first selected phase notifies the listener above
            LcaPhase firstSelectedPhase = selectedPhasesProperty.iterator().next();
            if (firstSelectedPhase != null) {
                selectedPhasesProperty.remove(firstSelectedPhase);
                selectedPhasesProperty.add(firstSelectedPhase);
            }
            iniesPhasesPaneParent.getChildren().add(iniesPhasesPane);
            // phases starts as the pane's ordered selection; synchronizeData later replaces it
            // with a copy of the selected set.
            phases = iniesPhasesPane.getSelectedPhasesOrderedList();
            coconIndicatorsPane = new CoconIndicatorsPane();
            selectedIndicatorsProperty = coconIndicatorsPane.selectedCoconIndicatorsProperty();
            selectedIndicatorsProperty.addListener((ChangeListener) (observable, oldValue, newValue) -> onGroupSetChangeDisableRefresh(observable,
                    (ObservableSet) oldValue, (ObservableSet) newValue));
            // Removing and re-adding the first selected indicator notifies the listener above
            LcaCoconIndicator firstSelectedIndicator = selectedIndicatorsProperty.iterator().next();
            if (firstSelectedIndicator != null) {
                selectedIndicatorsProperty.remove(firstSelectedIndicator);
                selectedIndicatorsProperty.add(firstSelectedIndicator);
            }
            coconIndicatorsPaneParent.setContent(coconIndicatorsPane);
            // Seeds indicatorSet so updateTechParams can create indicator columns before the first
            // synchronizeData.
            indicatorSet.addAll(coconIndicatorsPane.getSelectedCoconIndicatorsOrderedList());
            annotationsVBox.getChildren().add(annotationsPane);
            addChartLegendImageContextMenu(legendVBox);
            // Cell selection combined with multiple rows lets the column-move menus read the
            // column index of the first selected cell.
            comparedObjectsTable.setEditable(true);
            comparedObjectsTable.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
            comparedObjectsTable.getSelectionModel().setCellSelectionEnabled(true);
            comparedObjectsTable.setOnMouseClicked(new EventHandler<MouseEvent>() {
                @Override
                public void handle(MouseEvent event) {
                    // A primary click always empties currentSelection first. A single click then
                    // refills it from the table selection, while a double click leaves it empty.
                    if (MouseButton.PRIMARY.equals(event.getButton())) {
                        ProductComparator.this.currentSelection.clear();
                        // A double click on a building element type opens its editor with
                        // editionResultListener, so saving there resynchronizes this table.
                        // Materials, equipments and services open nothing from here.
                        if (event.getClickCount() > 1) {
                            IComparedObject lastSelectedObject = ProductComparator.this.comparedObjectsTable.getSelectionModel()
                                    .getSelectedItem();
                            if (lastSelectedObject != null && !ProductComparator.this.worksWithMaterials()) {
                                if (ProductComparator.this.worksWithBuildingEltTypes()) {
                                    ILiBuildingEltType buildingEltType = ((MiniBuildingElt) lastSelectedObject).buildingElt;
                                    CoconBimMainController.singleton()
                                            .showBuildingEltTypeEditor(buildingEltType,
                                            ProductComparator.this.editionResultListener);
                                } else if (!ProductComparator.this.worksWithEquipments()) {
                                    ProductComparator.this.worksWithServices();
                                }
                            }
                        } else if (event.getClickCount() == 1) {
                            for (IComparedObject comparedObject : ProductComparator.this.comparedObjectsTable.getSelectionModel()
                                    .getSelectedItems()) {
                                ProductComparator.this.currentSelection.put(comparedObject.getId(), comparedObject);
                            }
                            // Highlights the picked objects in the XY chart.
                            ProductComparator.this.xyChartHBoxController.displaySelectionIntoChart();
                        } else if (event.getClickCount() > 1) {
                            IComparedObject selectedObject = ProductComparator.this.comparedObjectsTable.getSelectionModel()
                                    .getSelectedItem();
                            if (selectedObject instanceof MiniBuildingElt) {
                                ILiBuildingEltType iLiBuildingEltType = (ILiBuildingEltType) selectedObject.getSourceObject();
                                CoconBimMainController.singleton().showBuildingEltTypeEditor(iLiBuildingEltType, null);
                            }
                        }
                    }
                    // The table menu is rebuilt on each right click, so its renumber, stick and
                    // column-move entries match the current selection.
                    if (MouseButton.SECONDARY.equals(event.getButton())
                            && !ProductComparator.this.comparedObjectsTable.getSelectionModel().getSelectedCells()
                            .isEmpty()) {
                        ProductComparator.this.fillTableMenu();
                        ProductComparator.this.tableMenu.show(ProductComparator.this.comparedObjectsTable,
                                event.getScreenX(), event.getScreenY());
                    }
                }
            });
            // Dragging rows out puts "Cocon#", the source object's simple class name and its hash
            // code on the dragboard, and hands the source object to the main controller as the
            // current dragged object. Each selected row overwrites both, so the last handled row
            // is the one carried. Materials, equipments and services are also bookmarked; building
            // element types are not.
            comparedObjectsTable.setOnDragDetected(new EventHandler<MouseEvent>() {
                @Override
                public void handle(MouseEvent event) {
                    Dragboard db = ProductComparator.this.comparedObjectsTable.startDragAndDrop(new TransferMode[]{TransferMode.MOVE});
                    ObservableList<IComparedObject> selectedObjects = ProductComparator.this.comparedObjectsTable.getSelectionModel()
                            .getSelectedItems();
                    for (IComparedObject selectedObject : selectedObjects) {
                        if (selectedObject != null) {
                            if (selectedObject instanceof MiniMat) {
                                MiniMat miniMat = (MiniMat) selectedObject;
                                ILiMaterial iLiMaterial = (ILiMaterial) miniMat.getSourceObject();
                                ClipboardContent cc = new ClipboardContent();
                                cc.putString(new StringBuilder("Cocon#").append(iLiMaterial.getClass().getSimpleName())
                                        .append("#").append(iLiMaterial.hashCode()).toString());
                                db.setContent(cc);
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
                            System.out.println(new StringBuilder("ProductComparator comparedObjectsTable.setOnDragDetected - objet non trait\u00e9:")
                                    .append(selectedObject).toString());
                        }
                    }
                }
            });
            // Key dispatch: copy keys (Ctrl/Meta+C or COPY) take the last branch, paste keys take
            // the one before it, and cut keys (Ctrl/Meta+X, DELETE, BACK_SPACE) remove rows. Any
            // other key pressed without Shift may set a group letter.
            comparedObjectsTable.setOnKeyPressed(new EventHandler<KeyEvent>() {
                @Override
                public void handle(KeyEvent keyEvent) {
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
                                    // Groups are set on currentSelection, which holds the rows
                                    // picked by the last single click, not on the live table
                                    // selection.
                                    if (keyEvent.getCode() == KeyCode.SPACE) {
                                        Collection<IComparedObject> selectedObjects = ProductComparator.this.currentSelection.values();
                                        for (IComparedObject selectedObject : selectedObjects) {
                                            selectedObject.getGroupProperty().setValue("");
                                            ProductComparator.this.groupUniqueIdMap.put(selectedObject.getId(), "");
                                        }
                                        ProductComparator.this.synchronizeData();
                                        return;
                                    }
                                    // A single letter key sets the upper-case group, so b and B
                                    // both give group B. Digits and other characters are ignored.
                                    String string = keyEvent.getText();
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
                                IComparedObject selectedObject = ProductComparator.this.comparedObjectsTable.getSelectionModel()
                                        .getSelectedItem();
                                // Cut stores the focused row's source object in the main
                                // controller's copy-paste slot, the same slot the paste branch
                                // reads, and then removes the rows held in currentSelection.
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
                                // Removal works from currentSelection, so only rows picked by a
                                // single click are removed.
                                ProductComparator.this.removeSelectedItems();
                            }
                        } else {
                            // Paste
                            ILcaCoconIndicatorProvider toPaste = CoconBimMainController.singleton()
                                    .getCopyPasteCancelLcaCoconIndicatorProvider();
                            // Paste adds the stored object only when the compatibility check
                            // accepts it. The check rejects objects already compared and objects
                            // of another kind or unit.
                            if (toPaste != null) {
                                ProductDragCompatibilityCheckResult checkResult = ProductComparator.this.checkDragCompatibility(toPaste,
                                        false);
                                if (checkResult.hasCompatibleObjects()) {
                                    ProductComparator.this.indicatorProviders.add(toPaste);
                                    ProductComparator.this.synchronizeData();
                                }
                            }
                        }
                    } else {
                        // Copy
                        IComparedObject selectedObject = ProductComparator.this.comparedObjectsTable.getSelectionModel()
                                .getSelectedItem();
                        // Copy only fills the main controller's copy-paste slot, and bookmarks
                        // materials, equipments and services; nothing is removed.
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
            // Legend cells hold a symbol picker for materials and building element types; other
            // rows get no graphic. The picker is rebuilt on every cell update, with one submenu
            // per symbol id titled id × 50 (id 3 shows 150), each listing that id's symbols by
            // index.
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
                                IComparedObject o = items.get(getIndex());
                                if (o instanceof MiniMat) {
                                    MiniMat mini = (MiniMat) o;
                                    MenuButton symbolMenuButton = new MenuButton();
                                    symbolMenuButton.setMinWidth(SYMBOL_COL_SIZE);
                                    symbolMenuButton.setMaxWidth(SYMBOL_COL_SIZE);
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
                                            menuItem.setOnAction(event -> onMatSymbolSelected(symbolMenuButton, symbol, mini,
                                                    tableView, event));
                                            menu.getItems().add(menuItem);
                                        }
                                        symbolContextMenu.getItems().add(menu);
                                    }
                                    symbolMenuButton.getItems().addAll(symbolContextMenu.getItems());
                                    setGraphic(symbolMenuButton);
                                    return;
                                }
                                if (o instanceof MiniBuildingElt) {
                                    MiniBuildingElt mini = (MiniBuildingElt) o;
                                    MenuButton symbolMenuButton = new MenuButton();
                                    symbolMenuButton.setMinWidth(SYMBOL_COL_SIZE);
                                    symbolMenuButton.setMaxWidth(SYMBOL_COL_SIZE);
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

                        // Picking a symbol stores it on the compared object, refreshes the table
                        // and resynchronizes, so the chart and legend show the new symbol.
                        private void onMatSymbolSelected(MenuButton button, CoSymbol symbol, MiniMat mat, TableView view,
                                ActionEvent event) {
                            button.setUserData(symbol);
                            button.setGraphic(new ImageView(symbol.getImage()));
                            if (mat != null) {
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
            // The country cell shows a flag image with a localized tooltip. A missing code or an
            // unknown flag leaves the cell empty and prints the object's label.
            countryCol = new TableColumn(CoconResources.getString("ProductComparator.table.column.country"));
            countryCol.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<IComparedObject, ImageView>, ObservableValue<ImageView>>() {
                @Override
                public ObservableValue<ImageView> call(TableColumn.CellDataFeatures<IComparedObject, ImageView> param) {
                    IComparedObject comparedObject = param.getValue();
                    ImageView imageView = null;
                    Tooltip tooltip = null;
                    String countryCode = comparedObject.getCountryCode();
                    if (countryCode != null) {
                        Image countryFlag = Icons.getCountryFlag(countryCode);
                        if (countryFlag != null) {
                            imageView = new ImageView(countryFlag);
                            String tooltipText = CoconResources.getString(new StringBuilder("CountryCode.")
                                    .append(countryCode).toString());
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
            // Each cell wraps the object's phases canvas in a BorderPane and uses the canvas user
            // data as tooltip text.
            availablePhasesCol.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<IComparedObject, Node>, ObservableValue<Node>>() {
                @Override
                public ObservableValue<Node> call(TableColumn.CellDataFeatures<IComparedObject, Node> param) {
                    IComparedObject comparedObject = param.getValue();
                    Canvas phasesCanvas = comparedObject.getPhasesCanvas();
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
            groupCol.setCellValueFactory(features -> groupPropertyOf((TableColumn.CellDataFeatures) features));
            // The cell editor offers groupLetterValues: an empty entry followed by A to Z.
            groupCol.setCellFactory(ComboBoxTableCell.forTableColumn(groupLetterValues));
            groupCol.setPrefWidth(20.0);
            // Being set last, this PropertyValueFactory is the value factory the column uses; it
            // reads the object's group property.
            groupCol.setCellValueFactory((Callback) new PropertyValueFactory("group"));
            // A letter updates both the row and groupUniqueIdMap. The empty choice removes the id
            // from the map, so the next rebuild creates the object with no group. Only the groups
            // layer of the XY canvas is redrawn here.
            groupCol.setOnEditCommit(new EventHandler<TableColumn.CellEditEvent<IComparedObject, String>>() {
                @Override
                public void handle(TableColumn.CellEditEvent<IComparedObject, String> t) {
                    String group = t.getNewValue();
                    IComparedObject comparedObject = t.getRowValue();
                    if (group != null && group.length() > 0) {
                        t.getTableView().getItems().get(t.getTablePosition().getRow())
                                .setGroup(group);
                        ProductComparator.this.groupUniqueIdMap.put(comparedObject.getId(), group);
                    } else {
                        ProductComparator.this.groupUniqueIdMap.remove(comparedObject.getId());
                    }
                    ProductComparator.this.xyChartHBoxController.drawGroupsAndSticksIntoXYChartCanvas();
                }
            });
            // The column is created with the quantity header and immediately relabelled as
            // thickness.
            qtyCol = new TableColumn(CoconResources.getString("ProductComparator.table.column.qtyCol"));
            qtyCol.setText(CoconResources.getString("ProductComparator.table.column.thickness"));
            qtyCol.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<IComparedObject, Number>, ObservableValue<Number>>() {
                @Override
                public ObservableValue<Number> call(TableColumn.CellDataFeatures<IComparedObject, Number> param) {
                    IComparedObject comparedObject = param.getValue();
                    // Thickness is held in metres and shown in millimetres with one decimal:
                    // 0.0125 shows 12.5.
                    double value = comparedObject.getThickness();
                    value *= 1000.0;
                    return (ObservableValue) new ReadOnlyDoubleWrapper(Math.round(value * 10.0) / 10.0);
                }
            });
            qtyCol.setStyle("-fx-alignment: CENTER-RIGHT;");
            thermalCondCol = new TableColumn(CoconResources.getString("ProductComparator.table.column.thermalCond"));
            // Shows three decimals. Non-material comparators get 0.0, although this column is only
            // added for materials.
            thermalCondCol.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<IComparedObject, Number>, ObservableValue<Number>>() {
                @Override
                public ObservableValue<Number> call(TableColumn.CellDataFeatures<IComparedObject, Number> param) {
                    IComparedObject comparedObject = param.getValue();
                    if (ProductComparator.this.worksWithMaterials()) {
                        return (ObservableValue) new ReadOnlyDoubleWrapper(Math.round(comparedObject.getThermalConductivity()
                                * 1000.0) / 1000.0);
                    }
                    return (ObservableValue) new ReadOnlyDoubleWrapper(0.0);
                }
            });
            thermalCondCol.setStyle("-fx-alignment: CENTER-RIGHT;");
            heatCapacityCol = new TableColumn(CoconResources.getString("ProductComparator.table.column.heatCapacityCol"));
            // Material and building element capacities are rounded to three decimals. A null
            // capacity, or another comparator type, shows 0.0.
            heatCapacityCol.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<IComparedObject, Number>, ObservableValue<Number>>() {
                @Override
                public ObservableValue<Number> call(TableColumn.CellDataFeatures<IComparedObject, Number> param) {
                    IComparedObject comparedObject = param.getValue();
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
                    IComparedObject comparedObject = param.getValue();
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
                    IComparedObject comparedObject = param.getValue();
                    if (ProductComparator.this.worksWithMaterials()
                            && comparedObject.getVolumetricHeatCapacity() != null) {
                        return (ObservableValue) new ReadOnlyDoubleWrapper(Math.round(comparedObject.getVolumetricHeatCapacity()
                                .doubleValue() * 1000.0) / 1000.0);
                    }
                    return (ObservableValue) new ReadOnlyDoubleWrapper(0.0);
                }
            });
            volumetricHeatCapacityCol.setStyle("-fx-alignment: CENTER-RIGHT;");
            // The J columns show the same capacities multiplied by 3600 and rounded to three
            // decimals: 0.5 shows 1800.0.
            heatCapacityJCol = new TableColumn(CoconResources.getString("ProductComparator.table.column.heatCapacityJCol"));
            heatCapacityJCol.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<IComparedObject, Number>, ObservableValue<Number>>() {
                @Override
                public ObservableValue<Number> call(TableColumn.CellDataFeatures<IComparedObject, Number> param) {
                    IComparedObject comparedObject = param.getValue();
                    if (ProductComparator.this.worksWithMaterials() && comparedObject.getHeatCapacity() != null) {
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
                    IComparedObject comparedObject = param.getValue();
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
                    IComparedObject comparedObject = param.getValue();
                    if (ProductComparator.this.worksWithMaterials()
                            && comparedObject.getVolumetricHeatCapacity() != null) {
                        return (ObservableValue) new ReadOnlyDoubleWrapper(Math.round(comparedObject.getVolumetricHeatCapacity()
                                .doubleValue() * 3600.0 * 1000.0) / 1000.0);
                    }
                    return (ObservableValue) new ReadOnlyDoubleWrapper(0.0);
                }
            });
            volumetricHeatCapacityJCol.setStyle("-fx-alignment: CENTER-RIGHT;");
            // Diffusivity and the effusivity columns apply to materials only and show 0.0 when the
            // value is null.
            diffusivityCol = new TableColumn(CoconResources.getString("ProductComparator.table.column.diffusivityCol"));
            diffusivityCol.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<IComparedObject, Number>, ObservableValue<Number>>() {
                @Override
                public ObservableValue<Number> call(TableColumn.CellDataFeatures<IComparedObject, Number> param) {
                    IComparedObject comparedObject = param.getValue();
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
                    IComparedObject comparedObject = param.getValue();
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
                    IComparedObject comparedObject = param.getValue();
                    if (ProductComparator.this.worksWithMaterials() && comparedObject.getEffusivityJ() != null) {
                        return (ObservableValue) new ReadOnlyDoubleWrapper(Math.round(comparedObject.getEffusivityJ()
                                .doubleValue() * 1000.0) / 1000.0);
                    }
                    return (ObservableValue) new ReadOnlyDoubleWrapper(0.0);
                }
            });
            effusivityJCol.setStyle("-fx-alignment: CENTER-RIGHT;");
            indexCol.setText(CoconResources.getString("ProductComparator.table.column.index"));
            // The index is the 1-based number assigned in synchronizeData, the same number shown
            // in the legend and the chart labels.
            indexCol.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<IComparedObject, Integer>, ObservableValue<Integer>>() {
                @Override
                public ObservableValue<Integer> call(TableColumn.CellDataFeatures<IComparedObject, Integer> param) {
                    IComparedObject comparedObject = param.getValue();
                    return new SimpleIntegerProperty(comparedObject.getIndex()).asObject();
                }
            });
            labelCol.setText(CoconResources.getString("ProductComparator.table.column.label"));
            labelCol.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<IComparedObject, String>, ObservableValue<String>>() {
                @Override
                public ObservableValue<String> call(TableColumn.CellDataFeatures<IComparedObject, String> param) {
                    IComparedObject comparedObject = param.getValue();
                    return (ObservableValue) comparedObject.getLabel();
                }
            });
            labelCol.setMinWidth(300.0);
            // Shows a compliance icon with its user-data text as tooltip. Materials supply their
            // own icon, and building element types get one from their compliance level; other
            // objects show nothing.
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
                                IComparedObject o = items.get(getIndex());
                                Object object = o.getSourceObject();
                                if (object != null) {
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
                    IComparedObject comparedObject = param.getValue();
                    return (ObservableValue) comparedObject.getUserCommentProperty();
                }
            });
            userCommentCol.setMinWidth(100.0);
            userCommentCol.setCellFactory(TextFieldTableCell.forTableColumn());
            // A committed comment is stored on the row and in userCommentMap, which the rebuild in
            // synchronizeData reads back.
            userCommentCol.setOnEditCommit(new EventHandler<TableColumn.CellEditEvent<IComparedObject, String>>() {
                @Override
                public void handle(TableColumn.CellEditEvent<IComparedObject, String> t) {
                    t.getTableView().getItems().get(t.getTablePosition().getRow())
                            .setUserComment(t.getNewValue());
                    ProductComparator.this.userCommentMap.put(t.getTableView().getItems()
                            .get(t.getTablePosition().getRow()).getId(), t.getNewValue());
                    ProductComparator.this.synchronizeData();
                    t.getTableView().refresh();
                }
            });
            // Rounding: heat delay and amortissement to one decimal, thermal resistance to two, U
            // to three, weight to two.
            heatDelayCol = new TableColumn(CoconResources.getString("ProductComparator.table.column.heatDelay"));
            heatDelayCol.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<IComparedObject, Number>, ObservableValue<Number>>() {
                @Override
                public ObservableValue<Number> call(TableColumn.CellDataFeatures<IComparedObject, Number> param) {
                    IComparedObject comparedObject = param.getValue();
                    return (ObservableValue) new ReadOnlyDoubleWrapper(Math.round(comparedObject.getHeatDelay() * 10.0)
                            / 10.0);
                }
            });
            heatDelayCol.setStyle("-fx-alignment: CENTER-RIGHT;");
            amortissementCol = new TableColumn(CoconResources.getString("ProductComparator.table.column.amortissement"));
            amortissementCol.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<IComparedObject, Number>, ObservableValue<Number>>() {
                @Override
                public ObservableValue<Number> call(TableColumn.CellDataFeatures<IComparedObject, Number> param) {
                    IComparedObject comparedObject = param.getValue();
                    return (ObservableValue) new ReadOnlyDoubleWrapper(Math.round(comparedObject.getAmortissement()
                            * 10.0) / 10.0);
                }
            });
            amortissementCol.setStyle("-fx-alignment: CENTER-RIGHT;");
            thermalResistanceCol = new TableColumn(CoconResources.getString("ProductComparator.table.column.thermalResistance"));
            thermalResistanceCol.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<IComparedObject, Number>, ObservableValue<Number>>() {
                @Override
                public ObservableValue<Number> call(TableColumn.CellDataFeatures<IComparedObject, Number> param) {
                    IComparedObject comparedObject = param.getValue();
                    return (ObservableValue) new ReadOnlyDoubleWrapper(Math.round(comparedObject.getThermalResistance()
                            * 100.0) / 100.0);
                }
            });
            thermalResistanceCol.setStyle("-fx-alignment: CENTER-RIGHT;");
            uCol = new TableColumn(CoconResources.getString("ProductComparator.table.column.u"));
            uCol.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<IComparedObject, Number>, ObservableValue<Number>>() {
                @Override
                public ObservableValue<Number> call(TableColumn.CellDataFeatures<IComparedObject, Number> param) {
                    IComparedObject comparedObject = param.getValue();
                    return (ObservableValue) new ReadOnlyDoubleWrapper(Math.round(comparedObject.getU() * 1000.0)
                            / 1000.0);
                }
            });
            uCol.setStyle("-fx-alignment: CENTER-RIGHT;");
            weightCol = new TableColumn(CoconResources.getString("ProductComparator.table.column.weight"));
            weightCol.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<IComparedObject, Number>, ObservableValue<Number>>() {
                @Override
                public ObservableValue<Number> call(TableColumn.CellDataFeatures<IComparedObject, Number> param) {
                    IComparedObject comparedObject = param.getValue();
                    return (ObservableValue) new ReadOnlyDoubleWrapper(Math.round(comparedObject.getWeight() * 100.0)
                            / 100.0);
                }
            });
            weightCol.setStyle("-fx-alignment: CENTER-RIGHT;");
            priceCol = new TableColumn(CoconResources.getString("ProductComparator.table.column.price"));
            priceCol.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<IComparedObject, String>, ObservableValue<String>>() {
                @Override
                public ObservableValue<String> call(TableColumn.CellDataFeatures<IComparedObject, String> param) {
                    IComparedObject comparedObject = param.getValue();
                    // The price is shown as text rounded to two decimals: 12.345 shows 12.35.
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
                    IComparedObject comparedObject = param.getValue();
                    // The price per functional unit is blank when unset; otherwise it is rounded
                    // to two places by CoUtils.roundAvoid.
                    if (comparedObject.getPriceUF() != null) {
                        return (ObservableValue) new SimpleStringProperty(String.valueOf(CoUtils.roundAvoid(comparedObject.getPriceUF()
                                .floatValue(), 2)));
                    }
                    return (ObservableValue) new SimpleStringProperty("");
                }
            });
            priceUFCol.setCellFactory(TextFieldTableCell.forTableColumn());
            // An edit that is empty, or fails CoUtils.isFloat, changes nothing. A valid price is
            // stored on the row and in the shared price store, with the date already stored for
            // that id or the current time when none is stored. Every open dialog controller, this
            // one included, is then refreshed, and the XY chart recomputed.
            priceUFCol.setOnEditCommit(new EventHandler<TableColumn.CellEditEvent<IComparedObject, String>>() {
                @Override
                public void handle(TableColumn.CellEditEvent<IComparedObject, String> t) {
                    String value = t.getNewValue();
                    if (!value.isEmpty() && CoUtils.isFloat(value)) {
                        Float price = Float.parseFloat(value);
                        t.getTableView().getItems().get(t.getTablePosition().getRow())
                                .setPriceUF(price);
                        CoUniqueId id = new CoUniqueId(t.getTableView().getItems()
                                .get(t.getTablePosition().getRow()).getId());
                        Cocon.singleton();
                        Pair<Float, LocalDateTime> pricePair = Cocon.getPriceUF(id);
                        LocalDateTime date = LocalDateTime.now();
                        if (pricePair != null) {
                            date = pricePair.getValue();
                        }
                        // Formatting and parsing back with a seconds pattern drops any fraction of
                        // a second from the row's price date.
                        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
                        String formattedDate = date.format(formatter);
                        t.getTableView().getItems().get(t.getTablePosition().getRow())
                                .setPriceDate(LocalDateTime.parse(formattedDate, formatter));
                        Cocon.singleton();
                        Cocon.putPriceUF(id, price, date);
                        for (IDisplayableDialogController dialogController : CoconBimMainController.singleton()
                                .displayableDialogControllersProperty()) {
                            dialogController.refresh();
                        }
                        t.getTableView().refresh();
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
                    IComparedObject comparedObject = param.getValue();
                    if (comparedObject != null && comparedObject.getPriceDate() != null) {
                        return (ObservableValue) new SimpleStringProperty(comparedObject.getPriceDate()
                                .format(ProductComparator.this.dateFormatter));
                    }
                    return (ObservableValue) new SimpleStringProperty("");
                }
            });
            priceDateCol.setOnEditCommit(new EventHandler<TableColumn.CellEditEvent<IComparedObject, String>>() {
                @Override
                public void handle(TableColumn.CellEditEvent<IComparedObject, String> t) {
                    // An empty entry is ignored entirely.
                    if (!t.getNewValue().isEmpty()) {
                        // Completes a short entry (yy, yyyy or yyyy/MM) into a full yyyy/MM/dd date
                        String chaine = t.getNewValue();
                        if (chaine.length() == 2) {
                            chaine = new StringBuilder("20").append(chaine.concat("/01/01")).toString();
                        } else if (chaine.length() == 4) {
                            chaine = chaine.concat("/01/01");
                        } else if (chaine.length() == 7) {
                            chaine = chaine.concat("/01");
                        }
                        // Slashes become dashes and a midnight time is appended, so a
                        // ten-character date yields the 19-character string checked below.
                        String formattedDate = chaine.replace("/", "-").concat(" 00:00:00");
                        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
                        // Only a full "yyyy-MM-dd HH:mm:ss" string of exactly 19 characters is
                        // accepted. An entry such as "yyyy/M/d" misses the length check and
                        // nothing is stored. An entry of the right length with an impossible month
                        // or day does not parse, so nothing is stored either.
                        if (formattedDate.length() == 19 && CoUtils.parseLocalDateTime(formattedDate, formatter) != null) {
                            t.getTableView().getItems().get(t.getTablePosition().getRow())
                                    .setPriceDate(LocalDateTime.parse(formattedDate, formatter));
                            CoUniqueId id = new CoUniqueId(t.getTableView().getItems()
                                    .get(t.getTablePosition().getRow()).getId());
                            Cocon.singleton();
                            // The stored price is kept and only its date is replaced; with no
                            // stored pair, the price is saved as null.
                            Pair<Float, LocalDateTime> pricePair = Cocon.getPriceUF(id);
                            Float price = null;
                            if (pricePair != null) {
                                price = pricePair.getKey();
                            }
                            Cocon.singleton();
                            Cocon.putPriceUF(id, price, LocalDateTime.parse(formattedDate, formatter));
                            for (IDisplayableDialogController dialogController : CoconBimMainController.singleton()
                                    .displayableDialogControllersProperty()) {
                                dialogController.refresh();
                            }
                        }
                        // The table and the chart refresh even when the entered date was rejected.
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
                    IComparedObject comparedObject = param.getValue();
                    // Uses the average density, with two decimals.
                    return (ObservableValue) new ReadOnlyDoubleWrapper(Math.round(comparedObject.getAverageDensity()
                            .doubleValue() * 100.0) / 100.0);
                }
            });
            densityCol.setStyle("-fx-alignment: CENTER-RIGHT;");
            bsWeightCol = new TableColumn(CoconResources.getString("ProductComparator.table.column.bsWeight"));
            bsWeightCol.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<IComparedObject, Number>, ObservableValue<Number>>() {
                @Override
                public ObservableValue<Number> call(TableColumn.CellDataFeatures<IComparedObject, Number> param) {
                    IComparedObject comparedObject = param.getValue();
                    return (ObservableValue) new ReadOnlyDoubleWrapper(Math.round(comparedObject.getBsWeight() * 100.0)
                            / 100.0);
                }
            });
            bsWeightCol.setStyle("-fx-alignment: CENTER-RIGHT;");
            bsVolCol = new TableColumn(CoconResources.getString("ProductComparator.table.column.bsVol"));
            bsVolCol.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<IComparedObject, Number>, ObservableValue<Number>>() {
                @Override
                public ObservableValue<Number> call(TableColumn.CellDataFeatures<IComparedObject, Number> param) {
                    IComparedObject comparedObject = param.getValue();
                    return (ObservableValue) new ReadOnlyDoubleWrapper(Math.round(comparedObject.getBsVol() * 100.0)
                            / 100.0);
                }
            });
            bsVolCol.setStyle("-fx-alignment: CENTER-RIGHT;");
            woodWeightCol = new TableColumn(CoconResources.getString("ProductComparator.table.column.woodWeight"));
            woodWeightCol.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<IComparedObject, Number>, ObservableValue<Number>>() {
                @Override
                public ObservableValue<Number> call(TableColumn.CellDataFeatures<IComparedObject, Number> param) {
                    IComparedObject comparedObject = param.getValue();
                    return (ObservableValue) new ReadOnlyDoubleWrapper(Math.round(comparedObject.getWoodWeight() * 100.0)
                            / 100.0);
                }
            });
            woodWeightCol.setStyle("-fx-alignment: CENTER-RIGHT;");
            woodVolCol = new TableColumn(CoconResources.getString("ProductComparator.table.column.woodVol"));
            woodVolCol.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<IComparedObject, Number>, ObservableValue<Number>>() {
                @Override
                public ObservableValue<Number> call(TableColumn.CellDataFeatures<IComparedObject, Number> param) {
                    IComparedObject comparedObject = param.getValue();
                    return (ObservableValue) new ReadOnlyDoubleWrapper(Math.round(comparedObject.getWoodVol() * 100.0)
                            / 100.0);
                }
            });
            woodVolCol.setStyle("-fx-alignment: CENTER-RIGHT;");
            // Ratios are stored as fractions and shown as percentages with one decimal: 0.1234
            // shows 12.3.
            bsWeightRatioCol = new TableColumn(CoconResources.getString("ProductComparator.table.column.bsWeightRatio"));
            bsWeightRatioCol.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<IComparedObject, Number>, ObservableValue<Number>>() {
                @Override
                public ObservableValue<Number> call(TableColumn.CellDataFeatures<IComparedObject, Number> param) {
                    IComparedObject comparedObject = param.getValue();
                    return (ObservableValue) new ReadOnlyDoubleWrapper(Math.round(comparedObject.getBsWeightRatio()
                            * 100.0 * 10.0) / 10.0);
                }
            });
            bsWeightRatioCol.setStyle("-fx-alignment: CENTER-RIGHT;");
            bsVolRatioCol = new TableColumn(CoconResources.getString("ProductComparator.table.column.bsVolRatio"));
            bsVolRatioCol.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<IComparedObject, Number>, ObservableValue<Number>>() {
                @Override
                public ObservableValue<Number> call(TableColumn.CellDataFeatures<IComparedObject, Number> param) {
                    IComparedObject comparedObject = param.getValue();
                    return (ObservableValue) new ReadOnlyDoubleWrapper(Math.round(comparedObject.getBsVolRatio() * 100.0
                            * 10.0) / 10.0);
                }
            });
            bsVolRatioCol.setStyle("-fx-alignment: CENTER-RIGHT;");
            woodWeightRatioCol = new TableColumn(CoconResources.getString("ProductComparator.table.column.woodWeightRatio"));
            woodWeightRatioCol.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<IComparedObject, Number>, ObservableValue<Number>>() {
                @Override
                public ObservableValue<Number> call(TableColumn.CellDataFeatures<IComparedObject, Number> param) {
                    IComparedObject comparedObject = param.getValue();
                    return (ObservableValue) new ReadOnlyDoubleWrapper(Math.round(comparedObject.getWoodWeightRatio()
                            * 100.0 * 10.0) / 10.0);
                }
            });
            woodWeightRatioCol.setStyle("-fx-alignment: CENTER-RIGHT;");
            woodVolRatioCol = new TableColumn(CoconResources.getString("ProductComparator.table.column.woodVolRatio"));
            woodVolRatioCol.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<IComparedObject, Number>, ObservableValue<Number>>() {
                @Override
                public ObservableValue<Number> call(TableColumn.CellDataFeatures<IComparedObject, Number> param) {
                    IComparedObject comparedObject = param.getValue();
                    return (ObservableValue) new ReadOnlyDoubleWrapper(Math.round(comparedObject.getWoodVolRatio()
                            * 100.0 * 10.0) / 10.0);
                }
            });
            woodVolRatioCol.setStyle("-fx-alignment: CENTER-RIGHT;");
            cbBioCol = new TableColumn(CoconResources.getString("ProductComparator.table.column.cbBio"));
            cbBioCol.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<IComparedObject, Number>, ObservableValue<Number>>() {
                @Override
                public ObservableValue<Number> call(TableColumn.CellDataFeatures<IComparedObject, Number> param) {
                    IComparedObject comparedObject = param.getValue();
                    return (ObservableValue) new ReadOnlyDoubleWrapper(Math.round(comparedObject.getCbBio() * 100.0)
                            / 100.0);
                }
            });
            cbBioCol.setStyle("-fx-alignment: CENTER-RIGHT;");
            txCbBioCol = new TableColumn(CoconResources.getString("ProductComparator.table.column.txCbBio"));
            txCbBioCol.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<IComparedObject, Number>, ObservableValue<Number>>() {
                @Override
                public ObservableValue<Number> call(TableColumn.CellDataFeatures<IComparedObject, Number> param) {
                    IComparedObject comparedObject = param.getValue();
                    return (ObservableValue) new ReadOnlyDoubleWrapper(Math.round(comparedObject.getTxCbBio() * 100.0)
                            / 100.0);
                }
            });
            txCbBioCol.setStyle("-fx-alignment: CENTER-RIGHT;");
            declarantsCol = new TableColumn(CoconResources.getString("ProductComparator.table.column.declarants"));
            declarantsCol.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<IComparedObject, String>, ObservableValue<String>>() {
                @Override
                public ObservableValue<String> call(TableColumn.CellDataFeatures<IComparedObject, String> param) {
                    IComparedObject comparedObject = param.getValue();
                    StringProperty declarants = comparedObject.getDeclarants();
                    return (ObservableValue) declarants;
                }
            });
            sourcesColumn = new TableColumn(CoconResources.getString("ProductComparator.table.column.sources"));
            sourcesColumn.setCellValueFactory(features -> sourcesPaneCellValue((TableColumn.CellDataFeatures) features));
            lcaMalusCol = new TableColumn(CoconResources.getString("ProductComparator.table.column.lcaMalus"));
            lcaMalusCol.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<IComparedObject, Number>, ObservableValue<Number>>() {
                @Override
                public ObservableValue<Number> call(TableColumn.CellDataFeatures<IComparedObject, Number> param) {
                    IComparedObject comparedObject = param.getValue();
                    return (ObservableValue) new ReadOnlyDoubleWrapper(Math.round(comparedObject.getLcaMalus() * 100.0)
                            / 100.0);
                }
            });
            lcaMalusCol.setStyle("-fx-alignment: CENTER-RIGHT;");
            // The areic heat capacity columns are rounded to whole numbers with Math.round.
            internalAreicHeatCapacities = new TableColumn(CoconResources.getString("ProductComparator.table.column.AreicHeatCapacities"));
            internalAreicHeatCapacities.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<IComparedObject, Number>, ObservableValue<Number>>() {
                @Override
                public ObservableValue<Number> call(TableColumn.CellDataFeatures<IComparedObject, Number> param) {
                    IComparedObject comparedObject = param.getValue();
                    return (ObservableValue) new ReadOnlyDoubleWrapper(Math.round(comparedObject.getInternalAreicHeatCapacityOneDay()));
                }
            });
            internalAreicHeatCapacities.setStyle("-fx-alignment: CENTER-RIGHT;");
            internalAreicHeatCapacityColOneDay = new TableColumn(CoconResources.getString("ProductComparator.table.column.AreicHeatCapacityOneDay"));
            internalAreicHeatCapacityColOneDay.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<IComparedObject, Number>, ObservableValue<Number>>() {
                @Override
                public ObservableValue<Number> call(TableColumn.CellDataFeatures<IComparedObject, Number> param) {
                    IComparedObject comparedObject = param.getValue();
                    return (ObservableValue) new ReadOnlyDoubleWrapper(Math.round(comparedObject.getInternalAreicHeatCapacityOneDay()));
                }
            });
            internalAreicHeatCapacityColOneDay.setStyle("-fx-alignment: CENTER-RIGHT;");
            internalAreicHeatCapacityColTwoDays = new TableColumn(CoconResources.getString("ProductComparator.table.column.AreicHeatCapacityTwoDays"));
            internalAreicHeatCapacityColTwoDays.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<IComparedObject, Number>, ObservableValue<Number>>() {
                @Override
                public ObservableValue<Number> call(TableColumn.CellDataFeatures<IComparedObject, Number> param) {
                    IComparedObject comparedObject = param.getValue();
                    return (ObservableValue) new ReadOnlyDoubleWrapper(Math.round(comparedObject.getInternalAreicHeatCapacity_3Days()));
                }
            });
            internalAreicHeatCapacityColTwoDays.setStyle("-fx-alignment: CENTER-RIGHT;");
            internalAreicHeatCapacityColTenDays = new TableColumn(CoconResources.getString("ProductComparator.table.column.AreicHeatCapacityTenDays"));
            internalAreicHeatCapacityColTenDays.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<IComparedObject, Number>, ObservableValue<Number>>() {
                @Override
                public ObservableValue<Number> call(TableColumn.CellDataFeatures<IComparedObject, Number> param) {
                    IComparedObject comparedObject = param.getValue();
                    return (ObservableValue) new ReadOnlyDoubleWrapper(Math.round(comparedObject.getInternalAreicHeatCapacity_12Days()));
                }
            });
            internalAreicHeatCapacityColTenDays.setStyle("-fx-alignment: CENTER-RIGHT;");
            libraryButton.setTextAlignment(TextAlignment.CENTER);
            // Opens the library chooser matching the comparator type. The building element chooser
            // gets a change store built on null and the '?' variant.
            libraryButton.setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent event) {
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
                    // With a file name, the comparator is written at once. Otherwise a modal,
                    // always-on-top prompt asks for a name, and cancelling or entering nothing
                    // saves nothing. After a save, the comparator chooser list is refreshed if it
                    // is open.
                    if (ProductComparator.this.comparatorFileName != null
                            && ProductComparator.this.comparatorFileName.get() != null
                            && !ProductComparator.this.comparatorFileName.get().isEmpty()) {
                        ProductComparator.this.saveAsXmlFile();
                        ComparatorChooserController comparatorChooserController = CoconBimMainController.singleton()
                                .getComparatorChooserController();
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
                            ProductComparator.this.comparatorFileName.set(result.get());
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
                    // Save As prompts with the current name. A name already used as a saved
                    // comparator's label triggers a warning, shown on the Swing event thread with
                    // JOptionPane's WARNING_MESSAGE type, and nothing is written. Otherwise a new
                    // uuid is drawn first, so the copy goes to a new file and the previous file
                    // stays untouched.
                    TextInputDialog dialog = new TextInputDialog(ProductComparator.this.comparatorFileName.get());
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
                                    JOptionPane.showMessageDialog(null,
                                            CoconResources.getString("ProductComparator.saveAsButton.alert.content"),
                                            CoconResources.getString("ProductComparator.saveAsButton.alert.title"), 2);
                                }
                            });
                        } else {
                            ProductComparator.this.resetComparatorIds();
                            ProductComparator.this.comparatorFileName.set(result.get());
                            ProductComparator.this.saveAsXmlFile();
                            if (comparatorChooserController != null) {
                                comparatorChooserController.refreshTableView();
                            }
                            ProductComparator.this.saveAsButton.setDisable(true);
                        }
                    }
                }
            });
            // Switches between four views: the XY chart (stats tab enabled, label-only
            // configuration), the thermal view (no configuration pane; the thermal controller gets
            // the compared objects), and the environmental or technical bar charts. Phase
            // colouring is disabled for technical parameters, which have no phases.
            toogleGroup.selectedToggleProperty().addListener(new ChangeListener<Toggle>() {
                @Override
                public void changed(ObservableValue<? extends Toggle> ov, Toggle old_toggle, Toggle new_toggle) {
                    if (new_toggle != null) {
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
                            ProductComparator.this.stackedChartGraphicTypePane.setDisableColorByPhaseRB(true);
                            ProductComparator.this.stackedChartGraphicTypePane.setDisableColorByIndicPhaseRB(true);
                            ProductComparator.this.displayTechParamsCharts();
                            ProductComparator.this.displayPilotTabPane.getSelectionModel()
                                    .select(ProductComparator.this.displayTab);
                        }
                    }
                }
            });
            // Repeats the view setup for the current toggle on every list change. synchronizeData
            // clears the list and adds objects one at a time, so a bar chart view is redrawn after
            // each add.
            comparedObjects.addListener(new ListChangeListener<IComparedObject>() {
                @Override
                public void onChanged(ListChangeListener.Change<? extends IComparedObject> c) {
                    Toggle currentToggle = ProductComparator.this.toogleGroup.getSelectedToggle();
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
            // The XY controller shares the indicator pane's selection property itself, not a copy.
            xyChartHBoxController.setSelectedCoconIndicators(selectedIndicatorsProperty);
        } catch (Exception e) {
            System.out.println(new StringBuilder("Exception ProductComparator - buildGui :").append(e).toString());
            e.printStackTrace();
        }
    }



  /**
   * Path of a comparator file in the user comparators folder, named by its uid with the .ccox
   * extension; uid abc gives <folder>/abc.ccox.
   */
  public static String getComparatorXmlFilePathFromUid(String uid) {
    File userComparatorDir = Cocon.singleton().getUserComparatorsDir();
    String fileName = uid + ".ccox";
    return userComparatorDir.getAbsolutePath() + File.separator + fileName;
  }

  /** drag over event
   * @param event
   */
  @FXML
  public void fx_OnDragOver(DragEvent event) {
    // The drag is accepted as soon as any dragged object is compatible. The check stops at the
    // first compatible family member, since a yes or no is all that is needed here.
    Object o = CoconFxUtils.getDraggedObject(event);
    ProductDragCompatibilityCheckResult checkResult = checkDragCompatibility(o, true);
    if(checkResult.hasCompatibleObjects()) {
      event.acceptTransferModes(TransferMode.MOVE);
    }
    event.consume();
  }

  /** drag dropped event
   * @param event
   */
  @FXML
  public void fx_OnDragDropped(DragEvent event) {
    // The drop repeats the check without stopping early, so every compatible object is added;
    // rejected ones are left out silently. Any exception is only printed.
    try {
      Object o = CoconFxUtils.getDraggedObject(event);
      ProductDragCompatibilityCheckResult checkResult = checkDragCompatibility(o, false);
      if(checkResult.hasCompatibleObjects()) {
        event.acceptTransferModes(TransferMode.MOVE);
        List<ILcaCoconIndicatorProvider> compatibleObjects = checkResult.getCompatibleObjects();
        indicatorProviders.addAll(compatibleObjects);
        event.setDropCompleted(true);
        event.consume();
        synchronizeData();
      }
    }catch(Exception e) {
      System.out.println("Exception:"+e);}
  }

  /**
   * Adds the object unless it is already present, then resynchronizes even when nothing was added.
   */
  public void addObjectToCompare(ILcaCoconIndicatorProvider objectToCompare) {
    if(!indicatorProviders.contains(objectToCompare)) {
      indicatorProviders.add(objectToCompare);
    }
    synchronizeData();
  }

  public void addObjectToCompare(List<ILcaCoconIndicatorProvider> objectsToCompare) {
    for(ILcaCoconIndicatorProvider objectToCompare : objectsToCompare) {
      if(!indicatorProviders.contains(objectToCompare)) {
        indicatorProviders.add(objectToCompare);
      }
    }
    synchronizeData();
  }

  /**
   * @param o : object to check compatibility with the product comparator
   * @param stopsOnFirstCompatibleObject : if true => the java method return as soon as the first compatible object is found. If false => the java method also searches for all the other compatible objects
   * @return the check result holding the compatible objects and the rejected objects with the rejection reason.
   */
  private ProductDragCompatibilityCheckResult checkDragCompatibility(Object o, boolean stopsOnFirstCompatibleObject) {
    ProductDragCompatibilityCheckResult checkResult = new ProductDragCompatibilityCheckResult();
    // Each comparator kind accepts three things: its family type (expanded through the library
    // lists), a single object of its type, or a List whose items of that type are checked while
    // other items are skipped. Anything else is rejected as incompatible. With a null comparator
    // type the result stays empty.
    if(this.worksWithMaterials()) {
      if(o instanceof ILiMaterialFamily) {
        ILiMaterialFamily family = (ILiMaterialFamily) o;
        List<ILiMaterial> liMaterials = Cocon.singleton().getMaterialList(family);
        for(ILiMaterial m : liMaterials) {
          checkMaterial(m, checkResult);
          if(stopsOnFirstCompatibleObject && checkResult.hasCompatibleObjects()) {
            break;
          }
        }
      }else{
        if(o instanceof ILiMaterial) {
          checkMaterial((ILiMaterial) o, checkResult);
        }else if(o instanceof List<?>) {
          List<?> list = (List<?>) o;
          for(Object obj : list) {
            if(obj instanceof ILiMaterial) {
              checkMaterial((ILiMaterial) obj, checkResult);
            }
          }
        }else {//OBJECT_INCOMPATIBILITY
          checkResult.addRejectedObject(RejectionReason.OBJECT_INCOMPATIBILITY, o);
        }
      }
    }else if(this.worksWithBuildingEltTypes()) {
      if(o instanceof ILiBuildingEltFamily) {
        ILiBuildingEltFamily family = (ILiBuildingEltFamily) o;
        List<ILiBuildingEltType> buildingEltTypeList = Cocon.singleton().getBuildingEltTypeList(family);
        for(ILiBuildingEltType b : buildingEltTypeList) {
          checkBuildingEltType(b, checkResult);
          if(stopsOnFirstCompatibleObject && checkResult.hasCompatibleObjects()) {
            break;
          }
        }
      }else{
        if(o instanceof ILiBuildingEltType) {
          checkBuildingEltType((ILiBuildingEltType) o, checkResult);
        }else if(o instanceof List<?>) {
          List<?> list = (List<?>) o;
          for(Object obj : list) {
            if(obj instanceof ILiBuildingEltType) {
              checkBuildingEltType((ILiBuildingEltType) obj, checkResult);
            }
          }
        }else {//OBJECT_INCOMPATIBILITY
          checkResult.addRejectedObject(RejectionReason.OBJECT_INCOMPATIBILITY, o);
        }
      }     
    }else if(this.worksWithEquipments()) {
      if(o instanceof ILiEquipmentFamily) {
        ILiEquipmentFamily family = (ILiEquipmentFamily) o;
        List<ILiEquipment> equipmentList = Cocon.singleton().getEquipmentList(family);
        for(ILiEquipment b : equipmentList) {
          checkEquipment(b, checkResult);
          if(stopsOnFirstCompatibleObject && checkResult.hasCompatibleObjects()) {
            break;
          }
        }
      }else{
        if(o instanceof ILiEquipment) {
          checkEquipment((ILiEquipment) o, checkResult);
        }else if(o instanceof List<?>) {
          List<?> list = (List<?>) o;
          for(Object obj : list) {
            if(obj instanceof ILiEquipment) {
              checkEquipment((ILiEquipment) obj, checkResult);
            }
          }
        }else {//OBJECT_INCOMPATIBILITY
          checkResult.addRejectedObject(RejectionReason.OBJECT_INCOMPATIBILITY, o);
        }
      }          
    }else if(this.worksWithServices()) {
      if(o instanceof ILiServiceFamily) {
        ILiServiceFamily family = (ILiServiceFamily) o;
        List<ILiService> serviceList = Cocon.singleton().getServiceList(family);
        for(ILiService b : serviceList) {
          checkService(b, checkResult);
          if(stopsOnFirstCompatibleObject && checkResult.hasCompatibleObjects()) {
            break;
          }
        }
      }else{
        if(o instanceof ILiService) {
          checkService((ILiService) o, checkResult);
        }else if(o instanceof List<?>) {
          List<?> list = (List<?>) o;
          for(Object obj : list) {
            if(obj instanceof ILiService) {
              checkService((ILiService) obj, checkResult);
            }
          }
        }else {//OBJECT_INCOMPATIBILITY
          checkResult.addRejectedObject(RejectionReason.OBJECT_INCOMPATIBILITY, o);
        }
      }          
    }
    return checkResult;
  }

  /**
   * Building element types, equipments and services are only checked for duplicates.
   */
  private void checkBuildingEltType(ILiBuildingEltType o, ProductDragCompatibilityCheckResult checkResult) {
    if(indicatorProviders.contains(o)){
      checkResult.addRejectedObject(RejectionReason.OBJECT_ALREADY_PRESENT, o);
    }else{
      checkResult.addCompatibleObject(o);
    }    
  }

  private void checkEquipment(ILiEquipment o, ProductDragCompatibilityCheckResult checkResult) {
    if(indicatorProviders.contains(o)){
      checkResult.addRejectedObject(RejectionReason.OBJECT_ALREADY_PRESENT, o);
    }else{
      checkResult.addCompatibleObject(o);
    }      
  }

  private void checkService(ILiService o, ProductDragCompatibilityCheckResult checkResult) {
    if(indicatorProviders.contains(o)){
      checkResult.addRejectedObject(RejectionReason.OBJECT_ALREADY_PRESENT, o);
    }else{
      checkResult.addCompatibleObject(o);
    }  
  }

  /**
   * A material is compatible when its main unit or its unit list fits the comparator kind and it
   * has a thickness. Thickness needs mm; area needs main unit m2, U or mm, or m2 in the list;
   * length needs main unit m or ml, or ml in the list. A fitting unit without thickness is
   * rejected for its unit, and a unit that does not fit adds the material to neither list.
   */
  private void checkMaterial(ILiMaterial m, ProductDragCompatibilityCheckResult checkResult) {
    if(indicatorProviders.contains(m)){
      checkResult.addRejectedObject(RejectionReason.OBJECT_ALREADY_PRESENT, m);
    }else{
      String unit = m.getUnit();
      List<String> units = m.getUnits();
      if(comparatorType.equals(EComparatorType.MATERIAL_THICKNESS)) {
        if(unit.equals("mm") || units.contains("mm")) {
          if(m.getThickness() != null) {
            checkResult.addCompatibleObject(m);
          }else {
            checkResult.addRejectedObject(RejectionReason.UNIT_INCOMPATIBILITY, m);
          }
        }
      }else if(comparatorType.equals(EComparatorType.MATERIAL_AREA)) {
        if(unit.equals("m2") || unit.equals("U") || unit.equals("mm") ||  units.contains("m2")) {
          if(m.getThickness() != null) {
            checkResult.addCompatibleObject(m);
          }else {
            checkResult.addRejectedObject(RejectionReason.UNIT_INCOMPATIBILITY, m);
          }
        }
      }else if(comparatorType.equals(EComparatorType.MATERIAL_LENGTH)) {
        if(unit.equals("m") || unit.equals("ml") ||  units.contains("ml")) {
          if(m.getThickness() != null) {
            checkResult.addCompatibleObject(m);
          }else {
            checkResult.addRejectedObject(RejectionReason.UNIT_INCOMPATIBILITY, m);
          }
        }
      }
    }
  }

  /**
   * The four worksWith tests exclude each other, and all of them answer false while no comparator
   * type is set.
   */
  public boolean worksWithMaterials() {
    if(comparatorType == null) {
      return false;
    }else{
      if(comparatorType.equals(EComparatorType.MATERIAL_THICKNESS) || comparatorType.equals(EComparatorType.MATERIAL_AREA) || comparatorType.equals(EComparatorType.MATERIAL_LENGTH)) {
        return true;
      }else {
        return false;
      }
    }
  }

  public boolean worksWithBuildingEltTypes() {
    if(comparatorType == null) {
      return false;
    }else{
      if(EComparatorType.BUILDING_ELT_TYPE.equals(comparatorType)) {
        return true;
      }else {
        return false;
      }
    }
  }
  
  public boolean worksWithEquipments() {
    if(comparatorType == null) {
      return false;
    }else{
      if(EComparatorType.EQUIPMENT.equals(comparatorType)) {
        return true;
      }else {
        return false;
      }
    }
  }
  
  public boolean worksWithServices() {
    if(comparatorType == null) {
      return false;
    }else{
      if(EComparatorType.SERVICE.equals(comparatorType)) {
        return true;
      }else {
        return false;
      }
    }
  }

  /**
   * Removes the objects in currentSelection from the table, and their providers from
   * indicatorProviders, matching providers by the unique id value. The selection is copied before
   * being cleared, because clearing notifies the docx button listener. Only the provider removal
   * lasts, since synchronizeData rebuilds the table from indicatorProviders.
   */
  private void removeSelectedItems() {
    try {
      HashMap<String, IComparedObject> tmpSelection = new HashMap<>();
      tmpSelection.putAll(currentSelection);
      currentSelection.clear();
      for (Map.Entry<String, IComparedObject> entry: tmpSelection.entrySet()) {
        String id = entry.getKey();
        IComparedObject comparedObjectToRemove = entry.getValue();
        for(int index = 0 ; index < comparedObjectsTable.getItems().size() ; index++ ) {
          if(comparedObjectsTable.getItems().get(index).equals(comparedObjectToRemove)) {
            comparedObjectsTable.getItems().remove(index);
          }
        }
        List<ILcaCoconIndicatorProvider> providersToRemove = new ArrayList<>();
        for(int index = 0 ; index < indicatorProviders.size() ; index++ ) {	    		
          ILcaCoconIndicatorProvider ip = indicatorProviders.get(index);
          String providerId = "";
          if(ip instanceof ILiMaterial) {
            providerId = ((ILiMaterial) ip).getUniqueId().getIdValue();
          }else if(ip instanceof ILiEquipment) {
            providerId = ((ILiEquipment) ip).getUniqueId().getIdValue();
          }else if(ip instanceof ILiService) {
            providerId = ((ILiService) ip).getUniqueId().getIdValue();
          }else if(ip instanceof ILiBuildingEltType) {
            providerId = ((ILiBuildingEltType) ip).getUniqueId().getIdValue();
          }

          // A provider of a type other than the four keeps an empty id and is never removed here.
          if(providerId.equals(id)) {
            providersToRemove.add(indicatorProviders.get(index));
            indicatorProviders.remove(index);    		
          }
        }	  	
      } 
      synchronizeData();
    }catch(Exception e) {
      System.out.println("Exception - ProductComparator - removeSelectedItems");
      e.printStackTrace();
    }
  }

  /**
   * Builds a CSV text: one header line, then one line per table row from toCsvString, using the
   * selected phases and indicators. Building element comparators omit six thermal and bio-sourced
   * headers and the sources header. Any exception is printed, and the text built so far is
   * returned.
   */
  public String csvComparedObjectsTableStringExport(String separator, String csvDecimalSeparator) throws Exception {
    String csvString = "";		
    try {
      csvString += CoconResources.getString("ProductComparator.table.column.label") +separator;
      csvString += CoconResources.getString("ProductComparator.table.column.comment") +separator;
      csvString += CoconResources.getString("ProductComparator.table.column.unit") +separator;
      csvString += CoconResources.getString("ProductComparator.table.column.thickness") +separator;
      if(!comparatorType.equals(EComparatorType.BUILDING_ELT_TYPE)) {
        csvString += CoconResources.getString("ProductComparator.table.column.thermalCond") +separator;
        csvString += CoconResources.getString("ProductComparator.table.column.heatCapacityCol") +separator;
        csvString += CoconResources.getString("ProductComparator.table.column.density") +separator;
        csvString += CoconResources.getString("ProductComparator.table.column.cbBio") +separator;
        csvString += CoconResources.getString("ProductComparator.table.column.bsWeightRatio") +separator;
        csvString += CoconResources.getString("ProductComparator.table.column.woodWeightRatio") +separator;
      }    
      for(LcaCoconIndicator indicator : indicatorSet) {
        csvString += indicator.getShortLabel() +separator;
      }

      csvString += CoconResources.getString("ProductComparator.table.column.AreicHeatCapacityOneDay") +separator;
      csvString += CoconResources.getString("ProductComparator.table.column.AreicHeatCapacityTwoDays") +separator;
      csvString += CoconResources.getString("ProductComparator.table.column.AreicHeatCapacityTenDays") +separator;
      csvString += CoconResources.getString("ProductComparator.table.column.heatDelay") +separator;
      csvString += CoconResources.getString("ProductComparator.table.column.amortissement") +separator;
      csvString += CoconResources.getString("ProductComparator.table.column.thermalResistance") +separator;
      csvString += CoconResources.getString("ProductComparator.table.column.u") +separator;
      csvString += CoconResources.getString("ProductComparator.table.column.weight") +separator;
      csvString += CoconResources.getString("ProductComparator.table.column.declarants") +separator;
      if(!comparatorType.equals(EComparatorType.BUILDING_ELT_TYPE)) {
        csvString += CoconResources.getString("ProductComparator.table.column.sources") +separator;
      }		

      csvString += "\n";
      for(IComparedObject item : comparedObjectsTable.getItems()) {
        String text = "";
        // Each row receives a fresh list copy of the current indicator set.
        text = item.toCsvString(separator, csvDecimalSeparator,phases, new ArrayList<>(indicatorSet)) + "\n";
        csvString += text;
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    return csvString;
  }

  /**
   * Writes that text encoded as ISO-8859-1. Errors while opening or writing are printed rather
   * than thrown; errors in the final flush or close propagate.
   */
  public void csvComparedObjectsTableViewExport(File file, String separator, String csvDecimalSeparator) throws Exception {
    Writer writer = null;
    try {
      writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "iso-8859-1"));
      String csvString = csvComparedObjectsTableStringExport(separator, csvDecimalSeparator);
      writer.write(csvString);
    } catch (Exception ex) {
      ex.printStackTrace();
    }finally {
      if(writer != null) {
        writer.flush();
        writer.close();
      }
    }
    return;
  }

	/**
	 * check if the previous user config contained a column which can be deleted now
	 */
	private void synchronizeData() {
		// Rebuilds the whole view from indicatorProviders. It enables the save buttons, prunes and
		// adds indicator columns and rebuilds the column-move menus. It then refills the XY chart
		// data and recreates every compared object from its provider, with the selected phases and
		// the stored group, comment and symbol. Any exception is printed, and the wait cursor set
		// below then stays on the table.
		try {
			lastModificationDate = new Date();

			// enable the save button by default
			saveButton.setDisable(false);
			saveAsButton.setDisable(false);

			comparedObjectsTable.cursorProperty().set(Cursor.WAIT);

			/**
			 * list of previously displayed indicators
			 */
			List<LcaCoconIndicator> alreadyDisplayedIndicatorColumList = new ArrayList();

			/**
			 * list of displayed columns that are no longer available inside the selectedIndicatorsObservableList
			 */
			List<TableColumn<IComparedObject, ?>> toRemoveIndicatorColumList = new ArrayList();

			/**
			 * highest index of a used indicator col
			 */
			int usedIndicMaxColIndex = 0;

			//iterate on displayed columns and detect duplicates and useless columns
			{
				// A single pass records which indicators already have a column and marks the
				// columns whose indicator left indicatorSet. It also remembers the position of the
				// last kept indicator column, so new columns go right after it, or from position 1
				// when none is kept.
				int columnIndex = 0;
				for (TableColumn<IComparedObject, ?> col : comparedObjectsTable.getColumns()) {

					//get the indicator if any
					Object userData = col.getUserData();

					//the col is a value col to update or remove
					if (userData instanceof LcaCoconIndicator) {
						LcaCoconIndicator lci = (LcaCoconIndicator) userData;
						alreadyDisplayedIndicatorColumList.add(lci);

						//delete the column has no corresponding indicator
						if (!indicatorSet.contains(lci)) {
							toRemoveIndicatorColumList.add(col);
						} else
							usedIndicMaxColIndex = columnIndex;//set the highest index of a used indicator col
					}
					columnIndex++;
				}
			}

			//remove useless indicator col
			for (TableColumn<IComparedObject, ?> colToRemove : toRemoveIndicatorColumList) {
				comparedObjectsTable.getColumns().remove(colToRemove);
			}

			/**
			 * current index to be inserted between two cols
			 */
			int newIndicColIndex = usedIndicMaxColIndex + 1;

			/*
			 * add missing indicator cols
			 */
			for (LcaCoconIndicator indicator : indicatorSet) {
				//add a col which line values displays an indicator value
				if (!alreadyDisplayedIndicatorColumList.contains(indicator)) {
					
					TableColumn<IComparedObject, Number> indicatorCol = null;
					String shortLabel =indicator.getShortLabel();
					indicatorCol = new TableColumn<>(shortLabel);
					indicatorCol.setUserData(indicator);

					indicatorCol.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<IComparedObject, Number>, ObservableValue<Number>>() {
						@Override public ObservableValue<Number> call( TableColumn.CellDataFeatures<IComparedObject, Number> param ) {
							IComparedObject comparedObject = param.getValue();

							//get the sum of all indicator values
							double indicValueSum = comparedObject.getIndicatorValue(indicator, phases);
							// Columns added here round to two decimals: 12.345 shows 12.35.
							return new ReadOnlyDoubleWrapper(Math.round(indicValueSum *100)/100.);
						}
					});

					//right aligned
					indicatorCol.setStyle("-fx-alignment: CENTER-RIGHT;");


					//insert the column after the last used indicator column
					comparedObjectsTable.getColumns().add(newIndicColIndex++, indicatorCol);

				}
			}


			/**
			 * rebuild colums before
			 * 			moveBeforeColItem
			 */
			moveBeforeColItem.getItems().clear();
			// The move menus list every column by header text. Each item moves the column of the
			// first selected cell relative to the chosen column.
			for (final TableColumn<IComparedObject, ?> column : comparedObjectsTable.getColumns()) {
				MenuItem beforeItem = new MenuItem(column.getText());
				beforeItem.setOnAction(new EventHandler<ActionEvent>() {
					@Override public void handle( ActionEvent event ) {
						if (!comparedObjectsTable.getSelectionModel().getSelectedCells().isEmpty()) {
							int currentColumnIndex = comparedObjectsTable.getSelectionModel().getSelectedCells().get(0).getColumn();
							if (currentColumnIndex < comparedObjectsTable.getColumns().size()) {
								TableColumn<IComparedObject, ?> currentColumn = comparedObjectsTable.getColumns().get(currentColumnIndex);

								//reset columns order
								int newColumnIndex = comparedObjectsTable.getColumns().indexOf(column);
								if (currentColumnIndex != newColumnIndex) {
									if (newColumnIndex < comparedObjectsTable.getColumns().size()) {
										comparedObjectsTable.getColumns().remove(currentColumn);
										//then new index
										if (newColumnIndex > 0 && currentColumnIndex < newColumnIndex) {
											// Example for "before": moving column 2 before column
											// 5 removes it first, so the target slides to 4. The
											// index is therefore decremented, and the column lands
											// at 4, just left of the target. Moving column 5
											// before column 2 simply inserts it at 2.
											newColumnIndex--;//move to left
											comparedObjectsTable.getColumns().add(newColumnIndex, currentColumn);
										} else
											comparedObjectsTable.getColumns().add(newColumnIndex, currentColumn);
									}

									comparedObjectsTable.refresh();
								}
							}
						}
					}
				});

				moveBeforeColItem.getItems().add(beforeItem);
			} 


			/**
			 * rebuild cols after
			 */
			moveAfterColItem.getItems().clear();
			for (final TableColumn<IComparedObject, ?> column : comparedObjectsTable.getColumns()) {
				MenuItem afterItem = new MenuItem(column.getText());
				afterItem.setOnAction(new EventHandler<ActionEvent>() {
					@Override public void handle( ActionEvent event ) {
						if (!comparedObjectsTable.getSelectionModel().getSelectedCells().isEmpty()) {
							int currentColumnIndex = comparedObjectsTable.getSelectionModel().getSelectedCells().get(0).getColumn();
							if (currentColumnIndex < comparedObjectsTable.getColumns().size()) {
								TableColumn<IComparedObject, ?> currentColumn = comparedObjectsTable.getColumns().get(currentColumnIndex);

								//reset columns order
								int newColumnIndex = comparedObjectsTable.getColumns().indexOf(column);
								if (currentColumnIndex != newColumnIndex) {
									if (newColumnIndex < comparedObjectsTable.getColumns().size()) {
										// Example for "after": moving column 2 after column 5
										// removes it first, so the target slides to 4, and
										// inserting at 5 puts the column just right of the target.
										// Moving column 5 after column 2 inserts it at 3.
										comparedObjectsTable.getColumns().remove(currentColumn);
										//then new index
										if (currentColumnIndex < newColumnIndex)
											comparedObjectsTable.getColumns().add(newColumnIndex, currentColumn);
										else
											comparedObjectsTable.getColumns().add(newColumnIndex + 1, currentColumn);
									}
									comparedObjectsTable.refresh();
								}
							}
						}

					}
				});




				moveAfterColItem.getItems().add(afterItem);
			}


			//============
			//xychart
			//============
			xyChartHBoxController.fillData(this);

			// The XY controller is refilled from this comparator and its parameter list rebuilt
			// before the objects below are recreated and handed to it one by one.
			xyChartHBoxController.fillParamList();



			//============
			//items list
			//============
			comparedObjects.clear();

			//fill phases and indicators before calling other computations
			{
				// Phases are copied from the current selection. indicatorSet becomes the pane's
				// live property itself, so the column pass of the next call compares against the
				// current selection.
				phases = FXCollections.observableArrayList(selectedPhasesProperty.getValue());
				indicatorSet = selectedIndicatorsProperty;
			}

			// Numbers count only the objects actually created, starting at 1. A provider that
			// yields no object, such as a material without thickness, does not use up a number.
			int index = 1;//used to differentiate items and help xychart to select the right symbol
			for (ILcaCoconIndicatorProvider indicatorProvider : indicatorProviders) {
				//MAT/ELT mode
				CoUniqueId coUniqueId = null;
				String comment = null;
				String userComment = "";

				// Building element types keep their comment as is; the other kinds fall back to
				// their description when the comment is null or empty.
				if (indicatorProvider instanceof ILiBuildingEltType) {
					ILiBuildingEltType iLiBuildingEltType = (ILiBuildingEltType) indicatorProvider;
					coUniqueId = iLiBuildingEltType.getUniqueId();
					comment = iLiBuildingEltType.getComment();
					userComment = iLiBuildingEltType.getComment();
				} else if (indicatorProvider instanceof ILiMaterial) {
					ILiMaterial iLiMaterial = (ILiMaterial) indicatorProvider;
					coUniqueId = iLiMaterial.getUniqueId();
					comment = iLiMaterial.getComment();
					if (comment == null || comment.length() == 0)
						comment = iLiMaterial.getDescription();
				} else if (indicatorProvider instanceof ILiEquipment) {
					ILiEquipment iLiEquipment = (ILiEquipment) indicatorProvider;
					coUniqueId = iLiEquipment.getUniqueId();
					comment = iLiEquipment.getComment();
					if (comment == null || comment.length() == 0)
						comment = iLiEquipment.getDescription();
				} else if (indicatorProvider instanceof ILiService) {
					ILiService iLiService = (ILiService) indicatorProvider;
					coUniqueId = iLiService.getUniqueId();
					comment = iLiService.getComment();
					if (comment == null || comment.length() == 0)
						comment = iLiService.getDescription();
				}

				// A symbol registered for the unique id comes first. Otherwise a building element
				// type uses its own symbol's index, a material derives an index from its id
				// through CoUtils.convertStringToHexadecimal made positive, and equipments and
				// services use their running number.
				CoSymbol symbol = CoSymbol.getSymbol(coUniqueId);
				//backup mode
				if (symbol == null) {
					int symbolIndex = index;
					if (indicatorProvider instanceof ILiBuildingEltType) {
						ILiBuildingEltType iLiBuildingEltType = (ILiBuildingEltType) indicatorProvider;
						if (iLiBuildingEltType.getCoSymbol() != null)
							symbolIndex = iLiBuildingEltType.getCoSymbol().getIndex();
						else
							symbolIndex = Math.abs((int) CoUtils.convertStringToHexadecimal(iLiBuildingEltType.getUniqueId().getIdValue()));
					} else
						//MAT mode
						if (indicatorProvider instanceof ILiMaterial) {
							ILiMaterial material = (ILiMaterial) indicatorProvider;
							symbolIndex = Math.abs((int) CoUtils.convertStringToHexadecimal(material.getUniqueId().getIdValue()));
						}

					symbol = CoSymbol.getSymbol(symbolIndex);

				}

				// Values are computed for every indicator, not only the selected ones; the
				// selection only decides which columns and charts show them.
				IComparedObject comparedObject = createComparableObject(indicatorProvider, phases, LcaCoconIndicator.getAllIndics(), comment, symbol, index);

				if (comparedObject != null) {
					// Each add notifies the comparedObjects listener, which refreshes the current
					// view.
					comparedObjects.add(comparedObject);

					//update annual values according to the given dvp, fdv and main unit indicator list
					comparedObject.computeEn13786();

					index++;

				}

			}//end for list of indicator providers

			// Shape and painting bounds are recomputed only when there are more than two objects;
			// with two or fewer, the previous bounds stay in effect.
			if (comparedObjects.size() > 2) {
				computeShapeValues();
				computePaintingValues();
				computeCircleLegend();
			}

			comparedObjectsTable.setItems(comparedObjects);

			fillAndRefreshLegend();


			//============
			//gui
			//============
			comparedObjectsTable.cursorProperty().set(Cursor.DEFAULT);

			// Reaching this point means the view matches the options, so refresh stays disabled
			// until the next option change.
			refreshButton.setDisable(true);

		} catch (Exception e) {
			System.out.println("Exception ProductComparator - synchronizeData");
			e.printStackTrace();
		}

	}

	/**
	 * Creates the compared object for one provider according to the comparator type, and adds it
	 * to the XY chart. Thickness comparison scales each material to the thickness the objective
	 * requires, while area and length use the material's own thickness. Returns null when no
	 * object could be made.
	 */
	private IComparedObject createComparableObject(ILcaCoconIndicatorProvider indicatorProvider, List<LcaPhase> phases,
			List<LcaCoconIndicator> indicators, String comment, CoSymbol symbol, int index) {
		//items list
		IComparedObject comparedObject = null;

		if (comparatorType.equals(EComparatorType.MATERIAL_THICKNESS)) {
			double thickness = computeThickness((ILiMaterial) indicatorProvider);

			comparedObject = createMiniMat((ILiMaterial) indicatorProvider, phases, indicators, thickness, comment, symbol, index);

			if (comparedObject != null) {
				// Shape and colour values use the combo selections current at creation, so
				// changing a combo needs a resynchronization, which its handler performs.
				Double shapeValue = comparedObject.getParamValue(paramShapeComboBox.getValue(), phases);
				Double paintingValue = comparedObject.getParamValue(paramPaintingComboBox.getValue(), phases);
				xyChartHBoxController.addMiniMatToChart((MiniMat) comparedObject, symbol, shapeValue, paintingValue);
			}

		} else
			if (comparatorType.equals(EComparatorType.MATERIAL_AREA) || comparatorType.equals(EComparatorType.MATERIAL_LENGTH)) {
				comparedObject = createMiniMat((ILiMaterial) indicatorProvider, phases, indicators, null, comment, symbol, index);

				if (comparedObject != null) {
					Double shapeValue = comparedObject.getParamValue(paramShapeComboBox.getValue(), phases);
					Double paintingValue = comparedObject.getParamValue(paramPaintingComboBox.getValue(), phases);
					xyChartHBoxController.addMiniMatToChart((MiniMat) comparedObject, symbol, shapeValue, paintingValue);
				}

			} else
				if (worksWithBuildingEltTypes()) {
					comparedObject = createMiniBuildingElt((ILiBuildingEltType) indicatorProvider, phases, indicators, symbol, index);

					if (comparedObject != null) {
						Double shapeValue = comparedObject.getParamValue(paramShapeComboBox.getValue(), phases);
						Double paintingValue = comparedObject.getParamValue(paramPaintingComboBox.getValue(), phases);
						xyChartHBoxController.addMiniBuildingEltToChart((MiniBuildingElt) comparedObject, symbol, shapeValue, paintingValue);
					}
				} else
					if (worksWithEquipments()) {
						comparedObject = createMiniEqt((ILiEquipment) indicatorProvider, phases, indicators, comment, symbol, index);

						if (comparedObject != null) {
							// Equipments and services are added to the chart without shape or
							// colour values.
							xyChartHBoxController.addMiniEqtToChart((MiniEqt) comparedObject, symbol);
						}
					} else
						if (worksWithServices()) {
							comparedObject = createMiniSrv((ILiService) indicatorProvider, phases, indicators, comment, symbol, index);

							if (comparedObject != null) {
								xyChartHBoxController.addMiniSrvToChart((MiniSrv) comparedObject, symbol);
							}
						}

		return comparedObject;
	}



	/**
	 * Builds a building element entry with values for one unit (factor 1.0F) over the lifetime
	 * returned by CoconBimMainController.getDvp. The group and user comment are looked up by
	 * unique id value. Null phases or indicators leave the values map null.
	 */
	private IComparedObject createMiniBuildingElt(ILiBuildingEltType buildingEltType, List<LcaPhase> phases, List<LcaCoconIndicator> indicators, CoSymbol symbol, int index) {

		String comment = buildingEltType.getComment();
		int lifeTimeExpectancy = CoconBimMainController.getDvp();
		LcaValuesMap lcaValuesMap = null;
		if (phases != null && indicators != null) {
			lcaValuesMap = buildingEltType.computeCoconIndicatorValues(null, phases, indicators, null, null, '?', lifeTimeExpectancy, 1.0F, E_LcaReferentiel.getByDefault(), null);
		}
		String group = groupUniqueIdMap.get(buildingEltType.getUniqueId().getIdValue());
		String userComment = userCommentMap.get(buildingEltType.getUniqueId().getIdValue());

		MiniBuildingElt miniBuildingElt = new MiniBuildingElt(buildingEltType, lcaValuesMap, symbol, comment, userComment, group, index);

		return miniBuildingElt;
	}



	
	/**
	 * Collects the ids of the rows selected in the table; the set is empty when nothing is
	 * selected.
	 */
	Set<String> getPreviousSelectedIds() {
		//row selection
		Set<String> previousSelectedIds = new HashSet();
		ObservableList<IComparedObject> selectedItems = comparedObjectsTable.getSelectionModel().getSelectedItems();
		if (selectedItems != null) {
			for (IComparedObject o : selectedItems)
				previousSelectedIds.add(o.getId().toString());
		} else
			return previousSelectedIds;
		return previousSelectedIds;
	}
	
	
	/**
	 * Rebuilds the legend with one row per compared object: its index, a snapshot of its symbol,
	 * its group and its label. The bracketed number counts down from size − 1, so with three
	 * objects the first row shows [2] and the last shows [0]. This matches the numbering in the
	 * bar charts, which list objects in reverse table order.
	 */
	private void fillAndRefreshLegend() {
		//add numbers as labels

		legendVBox.getChildren().clear();
		//group legend
		int counter = comparedObjects.size() - 1;//the items are printed in reversal mode from bottom to top
		
		for (IComparedObject comparedObject : comparedObjects) {

			String group = comparedObject.getGroup();
			// A missing, empty or '?' group is shown as a blank.
			if (group == null || group.length() == 0 || "?".equals(group)) {
				group = " ";
			}
			
			Label label = null;

			if (stackedBarLegendWithNumbersProperty.get())
				label = new Label(group + " " + "[" + counter + "]" + " " + getLabelDisplay(comparedObject) );
			else
				label = new Label(group + " " + getLabelDisplay(comparedObject));
			
			label.setMinWidth(200);

			/** line symbol */
			CoSymbol symbol = comparedObject.getCoSymbol();
			// The symbol's shape is snapshotted into an image for the legend row.
			Image snap = symbol.getShape().snapshot(new SnapshotParameters(), null);
			ImageView imageView = new ImageView(snap);
			HBox symbolHBox = new HBox(imageView);
			symbolHBox.setMinWidth(20);
			symbolHBox.setMaxWidth(20);
			symbolHBox.setAlignment(Pos.CENTER);

			// The plain index matches the index column and the chart labels, while the bracketed
			// counter matches the numbered bars.
			Label index = new Label(String.valueOf(comparedObject.getIndex()));

			HBox hBox = new HBox(index, symbolHBox, label);

			/** display the line */
			legendVBox.getChildren().add(hBox);

			counter--;
		}
	}




    private boolean handleVolume() {
        return true;
    }
    /**
     * Weight columns are shown for thickness, area, building element and equipment comparators;
     * length and service comparators have none.
     */
    private boolean handleWeight() {
        return (!comparatorType.equals(EComparatorType.MATERIAL_THICKNESS) &&
                !comparatorType.equals(EComparatorType.MATERIAL_AREA) &&
                !comparatorType.equals(EComparatorType.BUILDING_ELT_TYPE) &&
                !comparatorType.equals(EComparatorType.EQUIPMENT)
        )?false:true;
    }
    private boolean handleCbBio() {
        return true;
    }
    /**
     * Thermal resistance columns, internal areic capacities, heat delay and amortissement are
     * shown for thickness, area and building element comparators, and also while no type is set.
     */
    private boolean handleThermalResistance(){
        if (null==comparatorType) return true;
        return (!comparatorType.equals(EComparatorType.MATERIAL_THICKNESS) &&
                !comparatorType.equals(EComparatorType.MATERIAL_AREA) &&
                !comparatorType.equals(EComparatorType.BUILDING_ELT_TYPE)
        )?false:true;
    }
    private boolean handleInternalAreicHeatCapacity(){
        if (null==comparatorType) return true;
        return (!comparatorType.equals(EComparatorType.MATERIAL_THICKNESS) &&
                !comparatorType.equals(EComparatorType.MATERIAL_AREA) &&
                !comparatorType.equals(EComparatorType.BUILDING_ELT_TYPE)
        )?false:true;
    }
    private boolean handleHeatDelay(){
        if (null==comparatorType) return true;
        return (!comparatorType.equals(EComparatorType.MATERIAL_THICKNESS) &&
                !comparatorType.equals(EComparatorType.MATERIAL_AREA) &&
                !comparatorType.equals(EComparatorType.BUILDING_ELT_TYPE)
        )?false:true;
    }
    private boolean handleAmortissement(){
        if (null==comparatorType) return true;
        return (!comparatorType.equals(EComparatorType.MATERIAL_THICKNESS) &&
                !comparatorType.equals(EComparatorType.MATERIAL_AREA) &&
                !comparatorType.equals(EComparatorType.BUILDING_ELT_TYPE)
        )?false:true;
    }
    private boolean handleThermalConductivity(){
        return worksWithMaterials();
    }



    /**
     * Builds a material entry. Without a requested thickness, the material keeps its own thickness
     * with a functional factor of 1. With one, the factor is the ratio to the material's
     * thickness: 0.2 m requested for a 0.1 m material gives factor 2. A material without thickness
     * yields null. LCA values use that factor and the lifetime from CoconBimMainController.getDvp.
     */
    public MiniMat createMiniMat(ILiMaterial material, List<LcaPhase> phases, List<LcaCoconIndicator> indicators, Double newThickness, String comment, CoSymbol symbol, int index) {

        double functionalFactor = 1.0;
        Float nvThickness = null;

        if(newThickness != null || material.getThickness() != null){
            if(newThickness == null && material.getThickness() != null){
                nvThickness = material.getThickness().floatValue();
            }else if(newThickness != null && material.getThickness() != null){
                functionalFactor = newThickness / material.getThickness().floatValue();
                nvThickness = newThickness.floatValue();
            }else{
                return null;
            }
        }else{
            return null;
        }


        int lifeTimeExpectancy = CoconBimMainController.getDvp();
        LcaValuesMap lcaValuesMap = null;

        if (phases != null && indicators != null){
            lcaValuesMap = material.computeCoconIndicatorValues(null, phases, indicators, null, (float) functionalFactor, lifeTimeExpectancy, null, null, E_LcaReferentiel.getByDefault(), null);
        }



        // Group and comment come from the id-keyed maps, because compared objects are recreated on
        // every rebuild.
        String group = groupUniqueIdMap.get(material.getUniqueId().getIdValue());
        String userComment = userCommentMap.get(material.getUniqueId().getIdValue());

        return new MiniMat(material, nvThickness, lcaValuesMap, comment, userComment, group, symbol, index);
    }

    /**
     * Equipments and services are compared per single unit, with factor 1 and the stored group and
     * comment.
     */
    public MiniEqt createMiniEqt(ILiEquipment equipment, List<LcaPhase> phases, List<LcaCoconIndicator> indicators, String comment, CoSymbol symbol, int index) {

        double functionalFactor = 1.0;


        Integer lifeTimeExpectancy = CoconBimMainController.getDvp();
        LcaValuesMap lcaValuesMap = null;

        if (phases != null && indicators != null){
            lcaValuesMap = equipment.computeCoconIndicatorValues(null, phases, indicators, null, (float) functionalFactor, null, lifeTimeExpectancy, null, null, E_LcaReferentiel.getByDefault(), null);
        }
        String group = groupUniqueIdMap.get(equipment.getUniqueId().getIdValue());
        String userComment = userCommentMap.get(equipment.getUniqueId().getIdValue());

        return new MiniEqt(equipment, 1.0, lcaValuesMap, comment, userComment, group, symbol, index);
    }

    public MiniSrv createMiniSrv(ILiService service, List<LcaPhase> phases, List<LcaCoconIndicator> indicators, String comment, CoSymbol symbol, int index) {

        double functionalFactor = 1.0;


        CoconBimMainController.getDvp();
        LcaValuesMap lcaValuesMap = null;

        if (phases != null && indicators != null){
            lcaValuesMap = service.computeCoconIndicatorValues(null, phases, indicators, null, (float) functionalFactor, null, null, E_LcaReferentiel.getByDefault());
        }
        String group = groupUniqueIdMap.get(service.getUniqueId().getIdValue());
        String userComment = userCommentMap.get(service.getUniqueId().getIdValue());

        return new MiniSrv(service, 1.0, lcaValuesMap, comment, userComment, group, symbol, index);
    }

    /**
     * Adds without a duplicate check and without resynchronizing, unlike addObjectToCompare.
     */
    public void addIndicatorProvider(ILcaCoconIndicatorProvider indicatorProvider){
        indicatorProviders.add(indicatorProvider);
    }




    /** Compute thickness from R-Value depending chosen objective value.
     *
     * @param rValue (m².K/W)
     * @param thermalCond (W/m.K)
     * @return  value in m
     *
     */
    public double computeThicknessFromRValue(double rValue, double thermalCond){
        // Thickness is R times conductivity: R 5 with 0.04 W/m.K gives 0.2 m. A non-positive R
        // gives 0.
        if(rValue> 0.){
            return rValue * thermalCond;
        } else {
            return 0.;
        }
    }

    /** Compute thickness from U-Value depending chosen objective value.
     *
     * @param uValue (W/m².K)
     * @param thermalCond (W/m.K)
     * @return  value in m
     *
     */
    public double computeThicknessFromUValue(double uValue, double thermalCond){
        // Thickness is conductivity divided by U: U 0.2 with 0.04 W/m.K gives 1 / 0.2 × 0.04 = 0.2
        // m. A non-positive U gives 0.
        if(uValue> 0.){
            return 1. / uValue * thermalCond;
        } else {
            return 0.;
        }
    }

    /** Compute thickness from weight depending chosen objective value.
     *
     * @param value
     * @param averageDensity
     * @return  value divided by the average density
     *
     */
    public double computeThicknessFromWeight(Double value, double averageDensity){
        
        // There is no positivity check here: a zero density gives an infinite or NaN result, and a
        // null value throws when unboxed.
        return value / averageDensity * 1;
    }


    /**
     * Reads the objective combo and text field and returns, in metres, the thickness every
     * material must reach. An empty field, or a value of 0 or less, gives 0. Text that is not a
     * number makes Double.valueOf throw and turns the field red. QTY reads the value as
     * millimetres, so 5 gives 0.005 m.
     */
    private double computeThickness(ILiMaterial iLiMaterial){
        EProductComparatorObjective objectiveGoal = objectiveComboBox.getValue();
        String objectiveValue = objectiveTextField.getText();

        double thickness = 0.;

        if(objectiveValue != null && objectiveValue.length()> 0){

            try {
                // A readable value resets the field background to white before the computation.
                objectiveTextField.setStyle("-fx-background-color: white");
                Double value = Double.valueOf(objectiveValue);

                if(value != null){
                    double v = value;
                    if(v > 0.){
                        // A null objective throws here, and so does a
                        // material without thermal conductivity or density. Both are caught below,
                        // so the field turns red and the thickness stays 0.
                        switch (objectiveGoal) {
                            case R :
                                thickness = computeThicknessFromRValue(v, iLiMaterial.getThermalConductivity().floatValue());
                                break;
                            case U :
                                thickness = computeThicknessFromUValue(v, iLiMaterial.getThermalConductivity().floatValue());
                                break;
                            case QTY :
                                thickness = value * 0.001;
                                break;
                            case WEIGHT :
                                thickness = computeThicknessFromWeight(v, iLiMaterial.getAverageDensity().floatValue());
                                break;
                            default:
                                break;
                        }
                    }
                }

            }catch(Exception e){
                objectiveTextField.setStyle("-fx-background-color: red");
            }

        }
        return thickness;
    }

    /**
     * Enabling also focuses the refresh button and makes it the default button, so pressing Enter
     * applies pending changes.
     */
    public void setRefreshButtonDisable(boolean value){
        refreshButton.setDisable(value);
        if(!value){
            refreshButton.requestFocus();
            refreshButton.setDefaultButton(true);
        }
    }

    /**
     * Titre du graphique XY : type de comparaison, paramètres des axes et phases.
     */
    public String computeXYChartTitle(String xParam, String yParam){
        // The title has one line per part: the comparator type (the thickness line adds the
        // objective and its value), the X parameter, the Y parameter, then the short labels of the
        // selected phases separated by tabs. Sorting the shared phases list changes its order for
        // every later reader.
        String title = "";
        if(comparatorType.equals(EComparatorType.BUILDING_ELT_TYPE)){
            title+= CoconResources.getString("ProductComparator.scatterChart.title.buildingEltsComparison") + "\n";
        }else if(comparatorType.equals(EComparatorType.MATERIAL_THICKNESS)) {
            title+= CoconResources.getString("ProductComparator.scatterChart.title.comparisonPerGoal")+" "+selectedObjective +" : "+objectiveTextField.getText() + "\n";
        }else if(comparatorType.equals(EComparatorType.MATERIAL_AREA)){
            title+= CoconResources.getString("ProductComparator.scatterChart.title.comparisonPerArea")+ "\n";
        }else if(comparatorType.equals(EComparatorType.MATERIAL_LENGTH)){
            title+= CoconResources.getString("ProductComparator.scatterChart.title.comparisonPerLength")+ "\n";
        }else if(comparatorType.equals(EComparatorType.EQUIPMENT)){
            title+= CoconResources.getString("ProductComparator.scatterChart.title.equipmentComparison")+ "\n";
        }else if (comparatorType.equals(EComparatorType.SERVICE)){
            title+= CoconResources.getString("ProductComparator.scatterChart.title.serviceComparison")+ "\n";
        }
        title += xParam + "\n" + yParam + "\n";

        String phasesString = "";
        int index = 0;
        Collections.sort(phases);
        for(LcaPhase phase : phases){
            phasesString += phase.getShortLabel();
            index++;
            if (index < phases.size()){
                phasesString += "\t";
            }
        }

        title += phasesString;
        return title;
    }

    /**
     * The Tukey and histogram titles use the same tab-separated phase line below their title and
     * parameter name, and also sort the shared list.
     */
    public String computeTukeyChartTitle(String param){
        String title = "";
        title+= CoconResources.getString("ProductComparator.tukeyChart.title") + "\n";
        title += param +"\n";

        String phasesString = "";
        int index = 0;
        Collections.sort(phases);
        for(LcaPhase phase:phases){
            phasesString += phase.getShortLabel();
            index++;
            if(index<phases.size()){
                phasesString += "\t";
            }
        }

        title += phasesString;
        return title;
    }

    public String computeHistogramChartTitle(String param){
        String title = "";
        title+= CoconResources.getString("ProductComparator.histogramChart.title") + "\n";
        title += param +"\n";

        String phasesString = "";
        int index = 0;
        Collections.sort(phases);
        for(LcaPhase phase:phases){
            phasesString += phase.getShortLabel();
            index++;
            if(index<phases.size()){
                phasesString += "\t";
            }
        }

        title += phasesString;
        return title;
    }



    /**
     * Right-click menu for the legend box. It can copy the box to the clipboard at scale 3, or
     * save it as PNG, remembering the chosen folder in directoryPath for the next export.
     */
    private void addChartLegendImageContextMenu(Pane legendPane){

        MenuItem copyToClipboardItem = new MenuItem(CoconResources.getString("GuiCommon.contextMenu.copyIntoClipBord"));
        copyToClipboardItem.setOnAction(new EventHandler<ActionEvent>() {

            public void handle(ActionEvent event) {

                if(CoconBimMainController.isAvailable(true)) {
                    RegionImage.copyToClipBoard(legendPane, 3);
                }
            }
        });

        MenuItem saveAsImageFileItem = new MenuItem(CoconResources.getString("GuiCommon.contextMenu.exportAsImageFile"));
        saveAsImageFileItem.setOnAction(new EventHandler<ActionEvent>() {

            public void handle(ActionEvent event) {

                if(CoconBimMainController.isAvailable(true)) {

                    Stage stage = CoconBimMainController.singleton().getSwingMainFrame().getStage();
                    directoryPath = RegionImage.saveAsPng(stage, legendPane, 3,directoryPath,"");

                }
            }
        });


        final ContextMenu contextMenu = new ContextMenu(copyToClipboardItem, saveAsImageFileItem);
        legendPane.setOnMouseClicked(new EventHandler<MouseEvent>() {
            @Override public void handle(MouseEvent event) {
                if (MouseButton.SECONDARY.equals(event.getButton())) {
                    contextMenu.show(legendPane, event.getScreenX(), event.getScreenY());
                }
            }
        });
    }

    /**
     * Sets the group on the rows of the live table selection, stores it by id, then
     * resynchronizes; the empty string clears the group.
     */
    private void addToGroup(String group) {
        ObservableList<IComparedObject> selectedItems = comparedObjectsTable.getSelectionModel().getSelectedItems();

        if (selectedItems.size() >= 1) {
            for (IComparedObject selectedItem : selectedItems) {


                selectedItem.setGroup(group);

                //Je sauvegarde le groupe à part, par identifiant unique
                groupUniqueIdMap.put(selectedItem.getId(), group);
            }

        }

        synchronizeData();

    }

    /**
     * Export Docx report
     */
    private void docxExport() {
        // Recreates each selected row with all phases and all indicators, not only the selected
        // ones, with index 0 and its current comment and symbol; materials keep the thickness
        // shown. Each becomes an ObjectForReport with its unit and quantity 1.0, and the list
        // opens the report pane. Nothing happens when the selection is empty.
        ObservableList<IComparedObject> selectedItems = comparedObjectsTable.getSelectionModel().getSelectedItems();

        List<LcaPhase> allPhases = LcaPhase.getAllPhases();
        List<LcaCoconIndicator> allIndicators = LcaCoconIndicator.getAllIndics();

        if (selectedItems.size() >= 1) {

            List<ObjectForReport> objectToReportList = new ArrayList<>();

            for (IComparedObject selectedItem : selectedItems) {

                if (selectedItem instanceof MiniMat) {

                    MiniMat miniMat = (MiniMat) selectedItem;
                    ILiMaterial material = (ILiMaterial) miniMat.getSourceObject();

                    MiniMat miniForReport = createMiniMat(material, allPhases, allIndicators,miniMat.getThickness(), selectedItem.getComment(), selectedItem.getCoSymbol(), 0);

                    ObjectForReport objectForReport = new ObjectForReport(miniForReport, null, miniForReport.getUnit().get(), 1.0);
                    objectToReportList.add(objectForReport);

                } else if (selectedItem instanceof MiniEqt) {
                    MiniEqt mini = (MiniEqt) selectedItem;
                    ILiEquipment equipment = (ILiEquipment) mini.getSourceObject();
                    MiniEqt miniForReport = createMiniEqt(equipment, allPhases, allIndicators, selectedItem.getComment(), selectedItem.getCoSymbol(), 0);

                    ObjectForReport objectForReport = new ObjectForReport(miniForReport, null, miniForReport.getUnit().get(), 1.0);
                    objectToReportList.add(objectForReport);

                } else if (selectedItem instanceof MiniSrv) {
                    MiniSrv mini = (MiniSrv) selectedItem;
                    ILiService service = (ILiService) mini.getSourceObject();
                    MiniSrv miniForReport = createMiniSrv(service, allPhases, allIndicators, selectedItem.getComment(), selectedItem.getCoSymbol(), 0);

                    ObjectForReport objectForReport = new ObjectForReport(miniForReport, null, miniForReport.getUnit().get(), 1.0);
                    objectToReportList.add(objectForReport);
                }
                else if (selectedItem instanceof MiniBuildingElt) {
                    MiniBuildingElt miniBuildingElt = (MiniBuildingElt) selectedItem;

                    ILiBuildingEltType buildingElt = (ILiBuildingEltType) miniBuildingElt.getSourceObject();
                    IComparedObject miniForReport = createMiniBuildingElt(buildingElt, allPhases, allIndicators, miniBuildingElt.getCoSymbol(), 0);

                    ObjectForReport objectForReport = new ObjectForReport(miniForReport, null, miniForReport.getUnit().get(), 1.0);
                    objectToReportList.add(objectForReport);
                }else {
                    System.err.println("x_docxExportButton_onAction - Object non traité:"+selectedItem);
                }
            }

            CoconBimMainController.singleton().showDocxReportPane(objectToReportList,null); //creer la fenetre du report

        }
    }

    /**
     * Stores the Swing dialog hosting this pane; its title shows the comparator name.
     */
    @Override
    public void init_setSwingDialog(JDialog swingDialog) {
        this.swingDialog = swingDialog;
    }

    @Override
    public JDialog getSwingDialog() {
        return swingDialog;
    }

    /**
     * The editing contract is answered with fixed values: never read-only, no changes, nothing to
     * cancel or reapply, and edition listeners are ignored.
     */
    @Override
    public boolean isReadOnly() { return false; }

    @Override
    public boolean hasChanges() {
        return false;
    }

    @Override
    public ICoEditionChange getLastChange() {
        return null;
    }

    @Override
    public ICoMsg applyChange(ICoEditionChange change) {

        return null;
    }

    @Override
    public boolean canCancelLastAppliedChange() {
        return false;
    }

    @Override
    public String getDescriptionOfLastAppliedChange() {
        return null;
    }

    @Override
    public ICoMsg cancelLastAppliedChange() {
        return null;
    }

    @Override
    public boolean canReapplyLastCancelledChange() {
        return false;
    }

    @Override
    public String getDescriptionOfLastCancelledChange() {
        return null;
    }

    @Override
    public ICoMsg reapplyLastCancelledChange() {
        return null;
    }

    @Override
    public void addEditionListener(ICoEditionListener editionListener) { }

    @Override
    public void removeEditionListener(ICoEditionListener editionListener) { }

    @Override
    public String getShortDescription() {
        return null;
    }

    @Override
    public void debugChangeStackState() { }

    @Override
    public List<CoconModel> getCoconModels() {
        return null;
    }

    /**
     *
     * @param x de base
     * @param y de base
     * @param targetX d'arrivée.
     * @param targetY d'arrivée.
     * @return l'angle.
     */
    public double getAngle(double x, double y, double targetX, double targetY) {
        // Angle in radians of the vector from (x, y) to the target, between −π and π; (0, 0) to
        // (0, 1) gives π/2.
        return Math.atan2(targetY - y, targetX - x);
    }

    /**
     * Calcul la perpendiculaire a un axb donné passant par le point x:y.
     * @param axb le coefficient a et l'origine à l'ordonnée.
     * @param px abscisse du point.
     * @param py ordonnée du point.
     * @return double[] nouveaux coefficients de la perpendiculaire [a et b].
     */
    public double[] getPerpendiculaire(double[] axb, double px, double py){
        // The perpendicular slope is −1 / a, and b follows from the point: slope 2 through (1, 1)
        // gives slope −0.5 and b = 1 + 0.5 = 1.5. A slope of 0 gives an infinite slope.
        double coef = -1/axb[0];
        double pos = py - (coef * px);
        return new double[]{coef, pos};
    }

    public double[] calculateIntersectionPoint(double m1, double b1, double m2, double b2)
    {
        // Equal slopes mean parallel lines with no single intersection, so null is returned.
        // Otherwise, y = x and y = −x + 2 meet at x = (2 − 0) / (1 + 1) = 1, y = 1.
        if (m1 == m2)
        {
            return null;
        }
        double[] xy = new double[2];

        xy[0] = (b2 - b1) / (m1 - m2);
        xy[1] = m1 * xy[0] + b1;

        return xy;
    }



  // ==================

  // distance from the point (x, y) to the line through (x1, y1) and (x2, y2)
  public double distance_PointToSegment(
      double x,
      double y, //Point
      double x1,
      double y1, //Line Start
      double x2,
      double y2) //Line End
      {

    // Projects the offset from the line start onto the line's normal (−D, C) and divides by the
    // normal's length. Point (0, 1) with the line from (0, 0) to (2, 0) gives |2| / 2 = 1.
    // Coinciding end points give 0 / 0, which is NaN.
    double A = x - x1;
    double B = y - y1;
    double C = x2 - x1;
    double D = y2 - y1;

    double E = -D;
    double F = C;

    double dot = A * E + B * F;
    double len_sq = E * E + F * F;

    return Math.abs(dot) / Math.sqrt(len_sq);
  }

  // ======

  public static double normalizeAngle(double angle) { // normalize an angle between -PI and +PI
    // Going through sine and cosine wraps any angle into range; 3π/2 becomes −π/2.
    return Math.atan2(Math.sin(angle), Math.cos(angle));
  }

  // ============== XML =================

  public void saveAsXmlFile() {
    // Writes the comparator to the file named by uuid. A comparator element holds the label,
    // author, modification date, type, objective and XY display settings. A comparedObjects
    // element holds one entry per table row, with its id, group, comment, optional price and date,
    // and its kind. The annotations follow, and for building element comparators the full
    // definition of each compared type. Errors are only printed.
    List<ILiBuildingEltType> buildingEltList = null;
    List<ILiEquipment> equipmentList = null;
    List<ILiService> serviceList = null;

    String fileNamePath = getComparatorXmlFilePathFromUid(uuid);
    Document xmlDoc = new DocumentImpl();

    try {
      File xmlFile = new File(fileNamePath);

      Element coconElt = UserCoconXmlUtils.writeCoconHeaderIntoXmlDoc(xmlDoc);
      Element comparator_Elt = XmlUtils.appendElement(coconElt,"comparator");

      String comparatorLabel = comparatorFileName.get();

      comparator_Elt.setAttribute("label", comparatorLabel);
      comparator_Elt.setAttribute("author", CoconBimMainController.singleton().getUserName());

      // The date is written as yyyy-MM-dd HHmmss, with no separator inside the time.
      DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HHmmss");
      String formattedDate = dateFormat.format(lastModificationDate);
      comparator_Elt.setAttribute("modificationDate", formattedDate);

      comparator_Elt.setAttribute("uuid", uuid);


      comparator_Elt.setAttribute("comparatorType", comparatorType.name());

      // The objective is written only for material comparators; area and length always store the
      // value 1.
      if (EComparatorType.MATERIAL_THICKNESS.equals(comparatorType)) {
        comparator_Elt.setAttribute("objectiveType", selectedObjective.name());
        comparator_Elt.setAttribute("objectiveValue", objectiveTextField.getText());

      } else if (EComparatorType.MATERIAL_AREA.equals(comparatorType))  {
        comparator_Elt.setAttribute("objectiveType", selectedObjective.name());
        comparator_Elt.setAttribute("objectiveValue", "1");

      } else if (EComparatorType.MATERIAL_LENGTH.equals(comparatorType))  {
        comparator_Elt.setAttribute("objectiveType", selectedObjective.name());
        comparator_Elt.setAttribute("objectiveValue", "1");

      } else if (EComparatorType.BUILDING_ELT_TYPE.equals(comparatorType))  {
        // Only building element comparators collect their types, because those definitions are
        // written into the file below.
        buildingEltList = new ArrayList<>();

      } else if (EComparatorType.EQUIPMENT.equals(comparatorType)) {
        equipmentList = new ArrayList<>();

      } else if (EComparatorType.SERVICE.equals(comparatorType))  {
        serviceList = new ArrayList<>();

      }

      comparator_Elt.setAttribute("isShapeSelected", String.valueOf( shapeSymbolRb.isSelected() ));
      comparator_Elt.setAttribute("isPaintingSelected", String.valueOf( paintingSymbolRb.isSelected() ));

      comparator_Elt.setAttribute("shapeItem", paramShapeComboBox.getSelectionModel().getSelectedItem());
      comparator_Elt.setAttribute("colorationItem", paramPaintingComboBox.getSelectionModel().getSelectedItem());
      comparator_Elt.setAttribute("shapeMinValue", shapeMinTf.getText());
      comparator_Elt.setAttribute("shapeMaxValue", shapeMaxTf.getText());

      comparator_Elt.setAttribute("paintingMinColor", paintingMinColor.getValue().toString());
      comparator_Elt.setAttribute("paintingMaxColor", paintingMaxColor.getValue().toString());

      comparator_Elt.setAttribute("opacity", String.valueOf(opacitySlider.getValue() ));

      comparator_Elt.setAttribute("paramX", xyChartHBoxController.getParamX());
      comparator_Elt.setAttribute("paramY", xyChartHBoxController.getParamY());

      Element comparedObjects_Elt = XmlUtils.appendElement(coconElt,"comparedObjects");

      // Rows come from the table, so only objects that were actually created are saved.
      for (IComparedObject comparedOject : comparedObjectsTable.getItems()) {
        Element comparedOject_Elt= XmlUtils.appendElement(comparedObjects_Elt,"comparedObject");

        comparedOject_Elt.setAttribute("uuid", comparedOject.getId());
        // Group letters are written as stored, using the empty string for no group.
        comparedOject_Elt.setAttribute("groupLetter", comparedOject.getGroupProperty().getValue());
        comparedOject_Elt.setAttribute("userComment", comparedOject.getUserComment());

        if (comparedOject.getPriceUF() != null) {
          comparedOject_Elt.setAttribute("priceUF", comparedOject.getPriceUF().toString());
        }

        if (comparedOject.getPriceDate() != null) {
          comparedOject_Elt.setAttribute("priceDate", comparedOject.getPriceDate().toString());
        }

        if (comparedOject instanceof MiniBuildingElt) {
          comparedOject_Elt.setAttribute("comparedObjectType", "MiniBuildingElt");
          MiniBuildingElt miniBuildingElt = (MiniBuildingElt)comparedOject;

          ILiBuildingEltType buildingEltType = (ILiBuildingEltType)miniBuildingElt.getSourceObject();
          if (buildingEltType != null) {
            buildingEltList.add(buildingEltType);
          }
        } else if (comparedOject instanceof MiniMat) {
          comparedOject_Elt.setAttribute("comparedObjectType", "MiniMat");
        } else if (comparedOject instanceof MiniEqt) {
          comparedOject_Elt.setAttribute("comparedObjectType", "MiniEqt");
        } else if (comparedOject instanceof MiniSrv) {
          comparedOject_Elt.setAttribute("comparedObjectType", "MiniSrv");
        }

      } //for (IComparedObject comparedOject : comparedObjectsTable.getItems()) {


      // ------- Annotations ---------
      annotationsPane.writeAnnotationsIntoXmlElement(coconElt);

      // ------- buildingEltList BuildingElts ---------
      if (buildingEltList != null) {
        UserBuildingElementDataUtils.writeBuildingEltListIntoCoconElt(buildingEltList, coconElt);
      }

      // The document goes to disk only after all parts are appended.
      XmlUtils.writeXmlDocIntoFile(xmlDoc, xmlFile);


    } catch (Exception e) {
      System.out.println("Exception - ProductComparator - saveAsXmlFile: "+ fileNamePath);
      e.printStackTrace();
    }
  } // saveAsXmlFile

  // ============
  public void initialiseFromXmlFile(String fileNamePath) { // import comparator as an XML file
    // Reloads a comparator saved by saveAsXmlFile. Each missing attribute is noted in errorMsg,
    // printed at the end, and the rest still loads. comparatorType is assigned directly, without
    // the widget changes made by setEComparatorType. Library objects are found again by unique id,
    // and those no longer in the library are skipped.
    try {
      indicatorProviders.clear();

      // A fresh uuid is drawn here, but the stored one replaces it below, so saving again
      // overwrites the same file.
      resetComparatorIds(); //reset uuid and date

      File file = new File(fileNamePath);
      String errorMsg = "";

      Element cocon_Elt = UserCoconXmlUtils.readCoconHeaderFromXmlFile(file);

      org.w3c.dom.Node comparator_node = XmlUtils.getNode(cocon_Elt, "comparator");

        if (comparator_node == null) {
          errorMsg = "null comparator_node";
        }
      String label = XmlUtils.getNodeStringContent(comparator_node, "@label");
        if (label == null) {
          errorMsg += "null label";
        } else {
          comparatorFileName.set(label);
        }

        String comparatorTypeNode = XmlUtils.getNodeStringContent(comparator_node, "@comparatorType");
        if (comparatorTypeNode == null) {
          errorMsg += "null comparatorType";
        } else if (comparatorTypeNode.length() > 0) {
          // An unknown type name makes valueOf throw, which ends the load in the catch at the
          // bottom.
          EComparatorType objectiveOption = EComparatorType.valueOf(comparatorTypeNode);
          if (objectiveOption != null) {
            comparatorType = objectiveOption;
          }
        }
        // --------------------------------------
        String objectiveType = XmlUtils.getNodeStringContent(comparator_node, "@objectiveType");
        if (objectiveType == null) {
          errorMsg += "null objectiveType";
        } else if (objectiveType.length() > 0) {
          EProductComparatorObjective objectiveOption = EProductComparatorObjective.valueOf(objectiveType);
          if (objectiveOption != null) {
            objectiveComboBox.setValue(objectiveOption);
          }
        }

        // ---------------------------------------------
        String objectiveValue = XmlUtils.getNodeStringContent(comparator_node, "@objectiveValue");
        if (objectiveValue == null) {
          errorMsg += "null objectiveValue";
        } else {
          objectiveTextField.setText(objectiveValue);
        }
        // --------------------------------------
        String comparatorUid = XmlUtils.getNodeStringContent(comparator_node, "@uuid");
        if (comparatorUid == null) {
          errorMsg += "null comparator uid";
        } else {
          uuid = comparatorUid;
        }

        String isShapeSelected = XmlUtils.getNodeStringContent(comparator_node, "@isShapeSelected");
        if (isShapeSelected == null || isShapeSelected.isEmpty()) {
          errorMsg += "null isShapeSelected";
        } else {
          // Both radio buttons of each pair are set explicitly, so their toggle listeners apply
          // the stored modes.
          shapeCircleRb.setSelected( ! Boolean.valueOf(isShapeSelected) );
          shapeSymbolRb.setSelected( Boolean.valueOf(isShapeSelected) );
        }

        String isPaintingSelected = XmlUtils.getNodeStringContent(comparator_node, "@isPaintingSelected");
        if (isPaintingSelected == null || isPaintingSelected.isEmpty()) {
          errorMsg += "null isPaintingSelected";
        } else {
          paintingColorRb.setSelected( ! Boolean.valueOf(isPaintingSelected) );
          paintingSymbolRb.setSelected( Boolean.valueOf(isPaintingSelected) );
          if (! Boolean.valueOf(isPaintingSelected)) {
            colorsCanvas.setVisible(true);
          }
        }

        String shapeItem = XmlUtils.getNodeStringContent(comparator_node, "@shapeItem");
        if (shapeItem == null || shapeItem.isEmpty()) {
          errorMsg += "null shapeItem";
        } else {
          paramShapeComboBox.setValue(shapeItem);
        }
        String colorationItem = XmlUtils.getNodeStringContent(comparator_node, "@colorationItem");
        if (colorationItem == null || colorationItem.isEmpty()) {
          errorMsg += "null colorationItem";
        } else {
          paramPaintingComboBox.setValue(colorationItem) ;
        }

        // --------------------------------------
        String shapeMinValue = XmlUtils.getNodeStringContent(comparator_node, "@shapeMinValue");
        if (shapeMinValue == null || shapeMinValue.isEmpty()) {
          errorMsg += "null shapeMinValue";
        } else {
          // Setting this text notifies the listener from initialize, which may run synchronizeData
          // before the objects below are restored.
          shapeMinTf.setText(shapeMinValue);
          computeCircleLegend();
        }
        String shapeMaxValue = XmlUtils.getNodeStringContent(comparator_node, "@shapeMaxValue");
        if (shapeMaxValue == null || shapeMaxValue.isEmpty()) {
          errorMsg += "null shapeMaxValue";
        } else {
          shapeMaxTf.setText(shapeMaxValue);
          computeCircleLegend();
        }

        // ----------
        String paintingMinColorValue = XmlUtils.getNodeStringContent(comparator_node, "@paintingMinColor");
        if (paintingMinColorValue == null || paintingMinColorValue.isEmpty()) {
          errorMsg += "null paintingMinColorValue";
        } else {
          // Stored colours are in the Color.toString form written by saveAsXmlFile, which
          // Color.valueOf reads back.
          paintingMinColor.setValue(Color.valueOf(paintingMinColorValue));

          coconColorScale.setMinColor(paintingMinColor.getValue());
        }

        String paintingMaxColorValue = XmlUtils.getNodeStringContent(comparator_node, "@paintingMaxColor");
        if (paintingMaxColorValue == null || paintingMaxColorValue.isEmpty()) {
          errorMsg += "null paintingMaxColorValue";
        } else {
          paintingMaxColor.setValue(Color.valueOf(paintingMaxColorValue));

          coconColorScale.setMaxColor(paintingMaxColor.getValue());
        }

        // ------------------
        String opacity = XmlUtils.getNodeStringContent(comparator_node, "@opacity");
        if (opacity == null || opacity.isEmpty()) {
          errorMsg += "null opacity";
        } else {
          opacitySlider.setValue( Double.valueOf(opacity) );
        }

        // ------------------
        String paramX = XmlUtils.getNodeStringContent(comparator_node, "@paramX");
        if (paramX == null || paramX.isEmpty()) {
          errorMsg += "null paramX";
        } else {
          xyChartHBoxController.setParamX( paramX );
        }
        String paramY = XmlUtils.getNodeStringContent(comparator_node, "@paramY");
        if (paramY == null || paramY.isEmpty()) {
          errorMsg += "null paramY";
        } else {
          xyChartHBoxController.setParamY( paramY );
        }

        // ---------------------------------------------

        org.w3c.dom.Node comparedObjects_node = XmlUtils.getNode(cocon_Elt, "comparedObjects");
        NodeList comparedObjectsNodeList = XmlUtils.getNodeList(comparedObjects_node,"comparedObject");
        if (comparedObjectsNodeList != null) {
          for (int i = 0; i < comparedObjectsNodeList.getLength(); i++) {
            org.w3c.dom.Node comparedObjectsNode = comparedObjectsNodeList.item(i);

            String uuid = XmlUtils.getNodeStringContent(comparedObjectsNode, "@uuid");
            if (uuid == null) {
              errorMsg += "null comparedObjectsNode uuid";
            }
            String comparedObjectType = XmlUtils.getNodeStringContent(comparedObjectsNode, "@comparedObjectType");
            if (comparedObjectType == null) {
              errorMsg += "null comparedObjectType";
            }
            String groupLetter = XmlUtils.getNodeStringContent(comparedObjectsNode, "@groupLetter");
            if (groupLetter == null) {
              errorMsg += "null groupLetter";
            } else {
              // Group letters and comments are keyed by the stored uuid, so they reattach when the
              // matching object is rebuilt.
              groupUniqueIdMap.put(uuid, groupLetter);
            }
            String userComment = XmlUtils.getNodeStringContent(comparedObjectsNode, "@userComment");
            if (userComment == null) {
              errorMsg += "null userComment";
            } else {
              userCommentMap.put(uuid, userComment);
            }

            if (uuid != null && comparedObjectType != null) {
              CoUniqueId coUniqueId = new CoUniqueId(uuid);

              // Only ids still known to the library are restored, and the stored type attribute
              // decides the cast.
              if ( coUniqueId != null && Cocon.singleton().getIdentifiedObject( coUniqueId) != null) {

                if ("MiniMat".equals(comparedObjectType)) {

                  ILiMaterial material = (ILiMaterial)Cocon.singleton().getIdentifiedObject( coUniqueId);
                  indicatorProviders.add(material);

                  String priceUF = XmlUtils.getNodeStringContent(comparedObjectsNode, "@priceUF");

                  if (priceUF == null || priceUF.isEmpty()) {
                    errorMsg += "null priceUF";
                  } else {
                    // A saved price overrides the material's price and goes into the shared store,
                    // with the date already stored for it or the current time when none is stored.
                    material.setPriceUF( Float.parseFloat(priceUF) );

                    CoUniqueId id = material.getUniqueId();
                    Pair<Float, LocalDateTime> pricePair = Cocon.singleton().getPriceUF(id);

                    LocalDateTime date = LocalDateTime.now(); //default date if no Pair
                    if (pricePair != null) {
                      date = pricePair.getValue(); //keep the stored price date
                    }
                    Cocon.singleton().putPriceUF(id, Float.parseFloat(priceUF), date);

                  } //if (priceUF == null || priceUF.isEmpty())


                } else if ("MiniBuildingElt".equals(comparedObjectType)) {
                  // Building element types, equipments and services are restored by casting the
                  // library lookup.
                  indicatorProviders.add( (ILiBuildingEltType) Cocon.singleton().getIdentifiedObject( coUniqueId ) );
                } else if ("MiniEqt".equals(comparedObjectType)) {
                  indicatorProviders.add( (ILiEquipment) Cocon.singleton().getIdentifiedObject( coUniqueId ) );
                } else if ("MiniSrv".equals(comparedObjectType)) {
                  indicatorProviders.add( (ILiService) Cocon.singleton().getIdentifiedObject( coUniqueId ) );

                }
              } //if ( coUniqueId != null && Cocon.singleton().getIdentifiedObject( coUniqueId) != null) {

            } //if (uuid != null && comparedObjectType != null) {

          } //for (int i = 0; i < comparedObjectsNodeList.getLength(); i++) {

        } //if (comparedObjectsNodeList != null) {

      // ---------------

      annotationsPane.initialiseFromXmlFile(fileNamePath); //annotations

      // Rebuilding after the annotations are loaded creates the table and chart from the restored
      // providers.
      synchronizeData();
      xyChartHBoxController.refreshChart();

      if (errorMsg.length() > 0) {
        System.out.println("ProductComparator initialiseFromXmlFile - errorMsg: "+ errorMsg );
      }

    } catch (Exception e) {
      System.out.println("Exception - ProductComparator - initialiseFromXmlFile: "+ fileNamePath );
      e.printStackTrace();
    }
  } //initialiseFromXmlFile

  /**
   * Starts a new identity: a random uuid so the next save writes a new file, the current time, and
   * an empty name so Save asks for one.
   */
  public void resetComparatorIds() {
    uuid = UUID.randomUUID().toString(); // persistent identifier
    lastModificationDate = new Date(); // last modification date to update card dates
    comparatorFileName.set("");
  }



	/**
	 * Sets up the statistics table: multi-cell selection, a right-click menu that copies it as
	 * tab-separated text or saves it as a semicolon CSV file, and formatted value columns bound to
	 * statsItems.
	 */
	private void buildStatsTabGui()
	{
		try
		{
			statsTableView.setEditable(true);
			statsTableView.getSelectionModel().setCellSelectionEnabled(true);
			statsTableView.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
			statsTableView.setOnMouseClicked(new EventHandler<MouseEvent>() {
				@Override
				public void handle(MouseEvent event) {
					if (MouseButton.PRIMARY.equals(event.getButton())) 
					{
						if(event.getClickCount() == 1) {
							selectedProductsGroupStatsItem = statsTableView.getSelectionModel().getSelectedItem();
						}
					}
				}
			});
			

			MenuItem tableCopyToClipboardItem = new MenuItem(CoconResources.getString("ProductComparator.contextMenu.copyDataIntoClipBord"));
			tableCopyToClipboardItem.setOnAction(new EventHandler<ActionEvent>() {
					@Override
			            public void handle(ActionEvent event) {
					try
					{
					    	String csvString = csvStatsTableViewStringExport("\t");
			    
						Clipboard clipboard = Clipboard.getSystemClipboard();
			        	ClipboardContent content = new ClipboardContent();
			       		content.putString(csvString);
			        	clipboard.setContent(content);
					}
					catch(Exception e)
					{
						System.out.println("Exception - tableCopyToClipboardItem:"+e);
					}
                        }
			});

			MenuItem tableSaveAsCsvFileItem = new MenuItem(CoconResources.getString("ProductComparator.contextMenu.exportDataAsCsvFile"));
			tableSaveAsCsvFileItem.setOnAction(new EventHandler<ActionEvent>() {
				@Override
			            public void handle(ActionEvent event) {
					FileChooser fileChooser = new FileChooser();
			    
					//Set extension filter
					FileChooser.ExtensionFilter extFilter = 
			        		new FileChooser.ExtensionFilter(CoconResources.getString("ProductComparator.fileFilter.csvFile.text"), "*.csv");
			    		fileChooser.getExtensionFilters().add(extFilter);
			    
					//Show save file dialog
					try
					{
			    			File file = fileChooser.showSaveDialog(underlyingWindow);
						if (file != null) 
						{
							csvStatsTableViewExport(file,";");
						}
					}
					catch(Exception ex)
					{
						ex.printStackTrace();
					}
                        }
			});

			final ContextMenu tableMenu = new ContextMenu(tableCopyToClipboardItem, tableSaveAsCsvFileItem);
			// Right clicks on the statistics table open its copy and export menu.
			statsTableView.setOnMouseClicked(new EventHandler<MouseEvent>() {
				@Override
				public void handle(MouseEvent event) {
					if (MouseButton.SECONDARY.equals(event.getButton())) 
					{
						tableMenu.show(statsTableView,event.getScreenX(),event.getScreenY());
					}
				}
			});


			statsGroupSymbolCol.setText(CoconResources.getString("ProductComparator.statsTable.column.symbol"));//$NON-NLS-1$
			statsGroupSymbolCol.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<ProductsGroupStatsItem, ImageView>, ObservableValue<ImageView>>() {
		        	@Override
		        	public ObservableValue<ImageView> call(TableColumn.CellDataFeatures<ProductsGroupStatsItem, ImageView> param) {
		                	ProductsGroupStatsItem statsItem = param.getValue();
					ImageView symbolImageView = statsItem.getSymbolView();
		                	return new SimpleObjectProperty<ImageView>(symbolImageView);
		            	}
		        });

			statsGroupLetterColumn.setText(CoconResources.getString("ProductComparator.statsTable.column.groupLetter"));//$NON-NLS-1$
			statsGroupLetterColumn.setCellValueFactory(
				new PropertyValueFactory<ProductsGroupStatsItem, String>("groupLetter")); //$NON-NLS-1$

			statsGroupLabelColumn.setText(CoconResources.getString("ProductComparator.statsTable.column.groupLabel"));//$NON-NLS-1$
			statsGroupLabelColumn.setCellValueFactory(
				new PropertyValueFactory<ProductsGroupStatsItem, String>("groupLabel")); //$NON-NLS-1$

			statsNbColumn.setText(CoconResources.getString("ProductComparator.statsTable.column.nb"));//$NON-NLS-1$
			statsNbColumn.setCellValueFactory(
				new PropertyValueFactory<ProductsGroupStatsItem, Integer>("nb")); //$NON-NLS-1$

			// Statistics are shown with four decimals: 1.23456 shows 1.2346.
			String xStatsValuesFormat = "%.4f";
			String yStatsValuesFormat = "%.4f";

			statsXMinColumn.setText(CoconResources.getString("ProductComparator.statsTable.column.min"));//$NON-NLS-1$
			statsXMinColumn.setCellValueFactory(cellData -> xMinCellValue(xStatsValuesFormat, cellData));


			statsXQ1Column.setText(CoconResources.getString("ProductComparator.statsTable.column.q1"));//$NON-NLS-1$
			// The quartile columns ask each item for its 25th, 50th and 75th percentiles.
			statsXQ1Column.setCellValueFactory(cellData -> xPercentile25CellValue(xStatsValuesFormat, cellData));

			statsXMedianColumn.setText(CoconResources.getString("ProductComparator.statsTable.column.median"));//$NON-NLS-1$
			statsXMedianColumn.setCellValueFactory(cellData -> xPercentile50CellValue(xStatsValuesFormat, cellData));

			statsXQ3Column.setText(CoconResources.getString("ProductComparator.statsTable.column.q3"));//$NON-NLS-1$
			statsXQ3Column.setCellValueFactory(cellData -> xPercentile75CellValue(xStatsValuesFormat, cellData));


			statsXMaxColumn.setText(CoconResources.getString("ProductComparator.statsTable.column.max"));//$NON-NLS-1$
			statsXMaxColumn.setCellValueFactory(cellData -> xMaxCellValue(xStatsValuesFormat, cellData));

			statsXStdDevColumn.setText(CoconResources.getString("ProductComparator.statsTable.column.stdDev"));//$NON-NLS-1$
			statsXStdDevColumn.setCellValueFactory(cellData -> xStdDvCellValue(xStatsValuesFormat, cellData));


			statsYMinColumn.setText(CoconResources.getString("ProductComparator.statsTable.column.min"));//$NON-NLS-1$
			statsYMinColumn.setCellValueFactory(cellData -> yMinCellValue(yStatsValuesFormat, cellData));

			statsYQ1Column.setText(CoconResources.getString("ProductComparator.statsTable.column.q1"));//$NON-NLS-1$
			statsYQ1Column.setCellValueFactory(cellData -> yPercentile25CellValue(yStatsValuesFormat, cellData));

			statsYMedianColumn.setText(CoconResources.getString("ProductComparator.statsTable.column.median"));//$NON-NLS-1$
			statsYMedianColumn.setCellValueFactory(cellData -> yPercentile50CellValue(yStatsValuesFormat, cellData));

			statsYQ3Column.setText(CoconResources.getString("ProductComparator.statsTable.column.q3"));//$NON-NLS-1$
			statsYQ3Column.setCellValueFactory(cellData -> yPercentile75CellValue(yStatsValuesFormat, cellData));


			statsYMaxColumn.setText(CoconResources.getString("ProductComparator.statsTable.column.max"));//$NON-NLS-1$
			statsYMaxColumn.setCellValueFactory(cellData -> yMaxCellValue(yStatsValuesFormat, cellData));

			statsYStdDevColumn.setText(CoconResources.getString("ProductComparator.statsTable.column.stdDev"));//$NON-NLS-1$
			statsYStdDevColumn.setCellValueFactory(cellData -> yStdDvCellValue(yStatsValuesFormat, cellData));

			statsRegLineColumn.setText(CoconResources.getString("ProductComparator.statsTable.column.regLine"));//$NON-NLS-1$
			statsRegLineColumn.setCellValueFactory(
				new PropertyValueFactory<ProductsGroupStatsItem, String>("regEquation")); //$NON-NLS-1$

			statsTableView.setItems(statsItems);
			statsTableView.refresh();
		}
		catch(Exception e)
		{
			System.out.println("Exception :"+e);
		}
	}

	/**
	 * Builds the statistics text. The header covers group letter, label and count, then min, max,
	 * mean and standard deviation of x and of y, then the regression line. One line follows per
	 * table item, and the text ends with two lines starting with x: and y:.
	 */
	protected String csvStatsTableViewStringExport(String separator)
	{
		String csvString = "";
		String text;

		try
		{
			//Headers		    
			csvString += CoconResources.getString("ProductComparator.statsTable.column.groupLetter")+separator;
			csvString += CoconResources.getString("ProductComparator.statsTable.column.groupLabel")+separator;
			csvString += CoconResources.getString("ProductComparator.statsTable.column.nb")+separator;

			csvString += "x "+CoconResources.getString("ProductComparator.statsTable.column.min")+separator;
			csvString += "x "+CoconResources.getString("ProductComparator.statsTable.column.max")+separator;
			csvString += "x "+CoconResources.getString("ProductComparator.statsTable.column.mean")+separator;
			csvString += "x "+CoconResources.getString("ProductComparator.statsTable.column.stdDev")+separator;

			csvString += "y "+CoconResources.getString("ProductComparator.statsTable.column.min")+separator;
			csvString += "y "+CoconResources.getString("ProductComparator.statsTable.column.max")+separator;
			csvString += "y "+CoconResources.getString("ProductComparator.statsTable.column.mean")+separator;
			csvString += "y "+CoconResources.getString("ProductComparator.statsTable.column.stdDev")+separator;

			csvString += CoconResources.getString("ProductComparator.statsTable.column.regLine")+separator;

			csvString += "\n";

			//Content
			for(ProductsGroupStatsItem item: statsTableView.getItems())
			{
				text = item.toCsvString(separator)+"\n";
				csvString += text;
			}

			csvString += "\nx:";
			csvString += "\ny:";
		}
		catch(Exception ex)
		{
			System.out.println("Exception ProductComparator - csvStatsTableViewStringExport");
			ex.printStackTrace();
		}
		return csvString;
	}

    /**
     * Writes that text encoded as ISO-8859-1 and closes the writer in finally; write errors are
     * printed.
     */
    public void csvStatsTableViewExport(File file, String separator) throws Exception
	{
		//Save text in file
		Writer outWriter = null;
		try 
		{
			outWriter = new BufferedWriter(
				new OutputStreamWriter(new FileOutputStream(file), "iso-8859-1")
			);
			String csvString = csvStatsTableViewStringExport(separator);
			outWriter.write(csvString);
	        } 
		catch (Exception ex) 
		{
			ex.printStackTrace();
		}
		finally 
		{
			if (outWriter != null)
			{
				outWriter.flush();
				outWriter.close();
			}
		}
   	}


    
    
    //--------Charts----------------------------------------------------------------------------
    
    @SuppressWarnings("unchecked")
	private void displayTechParamsCharts() {
		
		// Series of each tech param chart
		Map<String,XYChart.Series<Number,String>> seriesMap = new LinkedHashMap<>();
		XYChart.Series<Number,String> series;
		
		ArrayList<IComparedObject> orderedComparedObjectsList = new ArrayList<>();
	    
		// Get compared objects in reverse table order
        for(int i = comparedObjectsTable.getItems().size()-1;i>=0;i--) 
        {
        	orderedComparedObjectsList.add(comparedObjectsTable.getItems().get(i));
        }
		
		// Box containing the stacked bar chart with their labels
		 List<VBox> labelStackedBarChartVBoxList = new ArrayList<>();
		
		// Display histo from data tables
		 histoGridPane.getChildren().clear();
		 CoconFxUtils.removeListeners(stackedBarChartListenerRemovers);
		 
		int itemNumber;
		//Display each tech param as a stacked barchart
		for(String techParam : techParamList) {
	    	
            // Separator entries are menu decoration, not parameters.
            if ( "---------------------------".equals(techParam) ) continue ;
            if ( "--------------".equals(techParam) ) continue ;
			
			itemNumber = 0;						    	
			
			// Initialize this chart local variable
			VBox vBox = new VBox();
			Label titleLabel = new Label();
			
            //--add a factor according to the comparator type : * m2 or *m
            String uf="";
            // Title suffix: per square metre for thickness, area and building element comparators,
            // per metre for length comparators, nothing otherwise.
            if(comparatorType.equals(EComparatorType.MATERIAL_THICKNESS) ||
                    comparatorType.equals(EComparatorType.MATERIAL_AREA) ||
                    comparatorType.equals(EComparatorType.BUILDING_ELT_TYPE))
            {
                uf = CoconResources.getString("ProductComparator.scatterChart.titleExtension.perM2");
            }
            else if (comparatorType.equals(EComparatorType.MATERIAL_LENGTH))
            {
                uf = CoconResources.getString("ProductComparator.scatterChart.titleExtension.perM");
            }
            titleLabel.setText( new StringBuilder(String.valueOf(techParam)).append(" ").append(uf).toString() );
			titleLabel.setStyle("-fx-font-family:Arial; -fx-font-size:1.15em; -fx-font-weight:Bold;");
			
			final NumberAxis xAxis  = new NumberAxis();
			final CategoryAxis yAxis = new CategoryAxis();

			final StackedBarChart<Number, String> stackedBarChart = new StackedBarChart<>(xAxis, yAxis);
						
			stackedBarChart.setLegendVisible(false);
			
			//---Data	
					
			XYChart.Data data;
			
			// Each chart has one series with one bar per object; seriesMap is cleared for each
			// parameter, so it holds only that series.
			series = new XYChart.Series<>();
    		seriesMap.clear();
    		
            for(IComparedObject comparedObject : orderedComparedObjectsList) 
            {
            	String strItemNumber = "[" + itemNumber + "]";
            	
    			// MiniMats
                if(comparedObject instanceof MiniMat)
                {
                	MiniMat miniMat = (MiniMat)comparedObject;
                	Double techParamValue = miniMat.getTechParamValue(techParam);
                	
                	// Material thickness is charted in millimetres.
                	if(techParam.equals(CoconResources.getString("ProductComparator.table.column.thickness"))) 
                		techParamValue = techParamValue*1000;
                	
                	// With numbering on, a bar is labelled [n]. Otherwise it shows its index and
                	// its label, wrapped at the configured maximum length.
                	if(stackedBarLegendWithNumbersProperty.get()) {
                	
	            		data = new XYChart.Data<>(techParamValue, strItemNumber);
	            		
                	} else {
                		
                		String strItemsName = formatChartLabel(getLabelDisplay(comparedObject), stackedBarMaxItemLabelLengthProperty.getValue());
	            		
	            		data = new XYChart.Data<>(techParamValue, comparedObject.getIndex() + " " + strItemsName,1);
	            											
                	}
                	
                	series.getData().add(data);
            		
            		//--associate the compared object with the data node, so you can use it later e.g. to display more info on moving mouse over
            		data.setExtraValue(comparedObject);
            		
                    //--tooltip
                    Tooltip tooltip = new Tooltip(techParamValue + "");
                    Tooltip.install(data.getNode(), tooltip);
                    
                }
                else if(comparedObject instanceof MiniEqt)
                {
                	MiniEqt miniEqt = (MiniEqt)comparedObject;
                	Double techParamValue = miniEqt.getTechParamValue(techParam);
                	
                	if(stackedBarLegendWithNumbersProperty.get()) {
                		
	                		data = new XYChart.Data<>(techParamValue, strItemNumber);
	                		
	                	} else {     
                    	
	                		String strItemsName = formatChartLabel(getLabelDisplay(comparedObject), stackedBarMaxItemLabelLengthProperty.getValue());	        		
	        
	                		data = new XYChart.Data<>(techParamValue, comparedObject.getIndex() + " " + strItemsName,1);
	                		
                	}
                	
                	series.getData().add(data);
            		
            		//--associate the compared object with the data node, so you can use it later e.g. to display more info on moving mouse over
            		data.setExtraValue(comparedObject);
            		
                    //--tooltip
                    Tooltip tooltip = new Tooltip(techParamValue + "");
                    Tooltip.install(data.getNode(), tooltip);
                    
                }
                else if(comparedObject instanceof MiniSrv)
                {
                	MiniSrv miniSrv = (MiniSrv)comparedObject;
                	Double techParamValue = miniSrv.getTechParamValue(techParam);
                	
                	if(stackedBarLegendWithNumbersProperty.get()) {
                		
	                		data = new XYChart.Data<>(techParamValue, strItemNumber);
	                		
	                	} else {     
                    	
	                		String strItemsName = formatChartLabel(getLabelDisplay(comparedObject), stackedBarMaxItemLabelLengthProperty.getValue());
	                		
	                		data = new XYChart.Data<>(techParamValue, comparedObject.getIndex() + " " + strItemsName,1);
	                		
                	}
                	
                	series.getData().add(data);
            		
            		//--associate the compared object with the data node, so you can use it later e.g. to display more info on moving mouse over
            		data.setExtraValue(comparedObject);
            		
                    //--tooltip
                    Tooltip tooltip = new Tooltip(techParamValue + "");
                    Tooltip.install(data.getNode(), tooltip);
                    
                }
                else if(comparedObject instanceof MiniBuildingElt)
                {
                	MiniBuildingElt miniBuildElt = (MiniBuildingElt)comparedObject;
                	Double techParamValue = miniBuildElt.getTechParamValue(techParam);
                	
                	if(stackedBarLegendWithNumbersProperty.get()) {
                		
	                		data = new XYChart.Data<>(techParamValue, strItemNumber);
	                		
	                	} else {       
                    	
	                		String strItemsName = formatChartLabel(getLabelDisplay(comparedObject), stackedBarMaxItemLabelLengthProperty.getValue());

	                		data = new XYChart.Data<>(techParamValue, comparedObject.getIndex() + " " + strItemsName,1);
	                		
                	}
                	
                	series.getData().add(data);
            		
            		//--associate the compared object with the data node, so you can use it later e.g. to display more info on moving mouse over
            		data.setExtraValue(comparedObject);
            		
                    //--tooltip
                    Tooltip tooltip = new Tooltip(techParamValue + "");
                    Tooltip.install(data.getNode(), tooltip);
                    
                }
    			itemNumber ++;
            }
			
			seriesMap.put(techParam, series);

            stackedBarChart.getData().addAll(seriesMap.values());
			
            stackedBarChart.setMinHeight(400);
            
            // Color Objects by it's symbol color instead of JFX random skin color
            if(colorBySymbolProperty.get()) {
            	
            	// Symbol colouring sets each bar's fill to its object's symbol fill colour, found
            	// through the data's extra value.
            	for (XYChart.Series<Number,String> s : stackedBarChart.getData()) {
                    for (XYChart.Data<Number,String> d : s.getData()) 
                    {
            			IComparedObject comparedObject = (IComparedObject)d.getExtraValue();
            			if(comparedObject != null)
            			{
            				Color symbolFillColor = comparedObject.getCoSymbol().getFillColor();
            				d.getNode().setStyle("-fx-bar-fill: " + ColorUtils.toRGBCode(symbolFillColor));
            			}
                    }
                }
            }
	        
			// Tooltips are installed again once the series are in the chart, showing the parameter
			// name and the value with two decimals.
			for(XYChart.Series<Number,String> serie : stackedBarChart.getData()) {
				
				for (Object item : serie.getData()) {	
					
					//--tooltip on data node
					XYChart.Data d = (XYChart.Data)item;
					
                    Tooltip tooltip = new Tooltip();
                    tooltip.setText(String.format("%s %2.2f", techParam, d.getXValue()));
                    Tooltip.install(d.getNode(), tooltip);
					
				}
			}
			
			// Create a box to contain TitleLabel and Chart
			vBox.getChildren().addAll(titleLabel, stackedBarChart );
			vBox.setAlignment(Pos.CENTER);
			
			labelStackedBarChartVBoxList.add(vBox);
			
			// Apply previous width
			if(previousStackedBarChartWidth != null) stackedBarChart.setPrefWidth(previousStackedBarChartWidth);
			
			// Apply previous height
			if(previousStackedBarChartHeight != null) stackedBarChart.setPrefHeight(previousStackedBarChartHeight);
			
			// Add listener to zoom stackedBarChart by changing it's width
			stackedBarZoomPropertyX = stackedChartGraphicTypePane.getZoomPropertyX();
			// Each chart starts from the zoom stored in preferences and registers removable zoom,
			// font and style listeners. With several charts, one shared property drives them all.
			stackedBarZoomPropertyX.set(prefs.getLastStackedBarChartZoomX());
			CoconFxUtils.addRemovableListener(stackedBarChartListenerRemovers, stackedBarZoomPropertyX, (ChangeListener<Number>) (observable, oldValue, newValue) -> updateStackedBarZoomX(stackedBarChart,observable, oldValue, newValue));

			// Add listener to zoom stackedBarChart by changing it's height
            stackedBarZoomPropertyY = stackedChartGraphicTypePane.getZoomPropertyY();
			stackedBarZoomPropertyY.set(prefs.getLastStackedBarChartZoomY());
            CoconFxUtils.addRemovableListener(stackedBarChartListenerRemovers, stackedBarZoomPropertyY, (ChangeListener<Number>) (observable, oldValue, newValue) -> updateStackedBarZoomY(stackedBarChart, observable, oldValue, newValue));
			
			// Add listener to change StackedBarChart font's x axe size
			stackedBarXAxisFontSizeProperty = stackedChartGraphicTypePane.getXAxisFontSizeProperty();
			CoconFxUtils.addRemovableListener(stackedBarChartListenerRemovers, stackedBarXAxisFontSizeProperty, (observable, oldValue, newValue) -> updateXAxisFontSize(xAxis, observable, oldValue, newValue));
			
			stackedBarYAxisFontSizeProperty = stackedChartGraphicTypePane.getYAxisFontSizeProperty();
			CoconFxUtils.addRemovableListener(stackedBarChartListenerRemovers, stackedBarYAxisFontSizeProperty, (observable, oldValue, newValue) -> updateYAxisFontSize(yAxis, observable, oldValue, newValue));
			
			// Add listener to apply changes in the stacked bar chart style
			stackedBarChartTitleStyleProperty = stackedChartGraphicTypePane.getChartTitleStyleProperty();
			CoconFxUtils.addRemovableListener(stackedBarChartListenerRemovers, stackedBarChartTitleStyleProperty, (ChangeListener< String >) (observable, oldValue, newValue) -> updateStackedBarStyle(stackedBarChart, observable, oldValue, newValue));
			
			//----	Contextual Menu on Stacked bar chart --------------------------------------------------------------
	    	
	    	MenuItem copyChartToClipboardItem 	  = new MenuItem(CoconResources.getString("ProductComparator.contextMenu.copyChartIntoClipBord"));
	    	
	    	copyChartToClipboardItem.setOnAction(new EventHandler<ActionEvent>() {
				@Override public void handle(ActionEvent e) 
				{
					RegionImage.copyToClipBoard(vBox, 3);
				}
				
	    	});
	    	
            MenuItem saveAsImageFileItem 	  = new MenuItem(CoconResources.getString("LcaPane.ContextMenu.exportLegendAsImageFile"));
    		
            saveAsImageFileItem.setOnAction(new EventHandler<ActionEvent>() {
				@Override public void handle(ActionEvent e) 
				{
					if(CoconBimMainController.isAvailable(true))
					{
						Stage stage = CoconBimMainController.singleton().getSwingMainFrame().getStage();

						RegionImage.saveAsPng(stage, vBox, 3, directoryPath, "");
					}
					
				}
            });
						
			final ContextMenu chartMenu = new ContextMenu(copyChartToClipboardItem, saveAsImageFileItem);
			
	        stackedBarChart.setOnMouseClicked(new EventHandler<MouseEvent>() {
	            @Override
	            public void handle(MouseEvent event) {
	                if (MouseButton.SECONDARY.equals(event.getButton())) {
	                    chartMenu.show(vBox, event.getScreenX(), event.getScreenY());
	                }
	            }
	        });
			
		}
		// Lay out the chart boxes in a single column
		for(int i = 0; i < labelStackedBarChartVBoxList.size(); i++) histoGridPane.add(labelStackedBarChartVBoxList.get(i), 0, i);
		
	}

	/**
	 * Draws one stacked bar chart per selected indicator, with one series per selected phase, so
	 * each bar stacks the phase contributions of one object; missing values count as 0. Colouring
	 * by symbol, by phase, or by indicator and phase replaces the default series colours and
	 * legend, and the last two add their own legend below the chart.
	 */
	private void displayEnvHistoCharts() {
		CoconFxUtils.removeListeners(stackedBarChartListenerRemovers);
		Map<String, Series<Number, String>> seriesMap = new LinkedHashMap<String, Series<Number, String>>() ;
		// compared objects are charted in reverse table order
		List<IComparedObject> orderedComparedObjectsList = new ArrayList<>() ;
		for(int i = comparedObjectsTable.getItems().size()  -1  ; i>=0 ; i--) {
			orderedComparedObjectsList.add(comparedObjectsTable.getItems().get(i)) ;
		}

		if(stackedBarCharHatchesProperty.getValue()) {
			// With hatching on, the hatch styles are loaded into hatchStyleList before drawing.
			hatchStyleList = CoUtils.getHatchesStyleList() ;
		}

		List<VBox> labelStackedBarChartVBoxList = new ArrayList<>() ;
		List<LcaCoconIndicator> indicatorsList = coconIndicatorsPane.getSelectedCoconIndicatorsOrderedList() ;
		for(LcaCoconIndicator indic : indicatorsList) {
			VBox vBox = new VBox() ;
			Label titleLabel = new Label() ;
			String indicTitle = indic.getLongLabelWithUnit() ;
			String extension = "" ;
			if(comparatorType.equals(EComparatorType.MATERIAL_THICKNESS) || comparatorType.equals(EComparatorType.MATERIAL_AREA) || comparatorType.equals(EComparatorType.BUILDING_ELT_TYPE)) {
				extension = CoconResources.getString("ProductComparator.scatterChart.titleExtension.perM2") ;
			}else if(comparatorType.equals(EComparatorType.MATERIAL_LENGTH)) {
				extension = CoconResources.getString("ProductComparator.scatterChart.titleExtension.perM") ;
			}

			titleLabel.setText(indicTitle + " " + extension) ;
			titleLabel.setStyle("-fx-font-family:Arial; -fx-font-size:1.15em; -fx-font-weight:Bold;") ;
			NumberAxis xAxis = new NumberAxis() ;
			CategoryAxis yAxis = new CategoryAxis() ;
			ExtendedStackedBarChart stackedBarChart = new ExtendedStackedBarChart(xAxis, yAxis , '?', indic) ;
			// The X axis is labelled with the indicator's short label and unit, the same key used
			// to read each object's value.
			xAxis.setLabel(indic.getShortLabelWithUnit(" ")) ;

			seriesMap.clear() ;

			List<LcaPhase> phaseList = iniesPhasesPane.getSelectedPhasesOrderedList() ;
			for(LcaPhase lcaPhase : phaseList) {
				Series<Number, String> series = new XYChart.Series<>() ;
				series.setName(lcaPhase.getShortLabel()) ;
				for(IComparedObject obj : orderedComparedObjectsList) {
					// The bracketed number is the object's position in the reversed list, matching
					// the legend's numbering.
					String numberedItemLabel = "[" + orderedComparedObjectsList.indexOf(obj) + "]";
					if(obj instanceof MiniMat) {
						// Values are read per object and per phase through the indicator's short
						// label with unit.
						Double value = 	((MiniMat)obj).getParamValue(indic.getShortLabelWithUnit(" "), lcaPhase) ;
						if(value==null) value = 0. ;
						XYChart.Data<Number, String> dataItem = null ;
						if(stackedBarLegendWithNumbersProperty.get()) {
							dataItem = new XYChart.Data<Number, String>(value, numberedItemLabel) ;
						}else {
							String label = getLabelDisplay(obj) ;  
							String formatedLabel = formatChartLabel(label, stackedBarMaxItemLabelLengthProperty.getValue()) ;
							dataItem = new XYChart.Data<Number, String>(value, obj.getIndex()+ " " + formatedLabel, 1) ;
						}		
						series.getData().add(dataItem) ;
						DataItemExtraValueForDisplay dataItemExtraValueForDisplay = new DataItemExtraValueForDisplay(indic, lcaPhase, obj) ;
						// The extra value keeps the indicator, phase and object of each segment
						// for the colouring passes below.
						dataItem.setExtraValue(dataItemExtraValueForDisplay); 
					}else if(obj instanceof MiniEqt) {
						Double value = 	((MiniEqt)obj).getParamValue(indic.getShortLabelWithUnit(" "), lcaPhase) ;
						if(value==null) value = 0. ;
						XYChart.Data<Number, String> dataItem = null ;
						if(stackedBarLegendWithNumbersProperty.get()) {
							dataItem = new XYChart.Data<Number, String>(value, numberedItemLabel) ;
						}else {
							String label = getLabelDisplay(obj) ;  
							String formatedLabel = formatChartLabel(label, stackedBarMaxItemLabelLengthProperty.getValue()) ;
							dataItem = new XYChart.Data<Number, String>(value, obj.getIndex()+ " " + formatedLabel, 1) ;
						}
						series.getData().add(dataItem) ;
						DataItemExtraValueForDisplay dataItemExtraValueForDisplay = new DataItemExtraValueForDisplay(indic, lcaPhase, obj) ;
						dataItem.setExtraValue(dataItemExtraValueForDisplay); 
					}else if(obj instanceof MiniSrv) {
						Double value = 	((MiniSrv)obj).getParamValue(indic.getShortLabelWithUnit(" "), lcaPhase) ;
						if(value==null) value = 0. ;
						XYChart.Data<Number, String> dataItem = null ;
						if(stackedBarLegendWithNumbersProperty.get()) {
							dataItem = new XYChart.Data<Number, String>(value, numberedItemLabel) ;
						}else {
							String label = getLabelDisplay(obj) ;  
							String formatedLabel = formatChartLabel(label, stackedBarMaxItemLabelLengthProperty.getValue()) ;
							dataItem = new XYChart.Data<Number, String>(value, obj.getIndex()+ " " + formatedLabel, 1) ;
						}
						series.getData().add(dataItem) ;
						DataItemExtraValueForDisplay dataItemExtraValueForDisplay = new DataItemExtraValueForDisplay(indic, lcaPhase, obj) ;
						dataItem.setExtraValue(dataItemExtraValueForDisplay); 
					}else if(obj instanceof MiniBuildingElt) {
						Double value = 	((MiniBuildingElt)obj).getParamValue(indic.getShortLabelWithUnit(" "), lcaPhase) ;
						if(value==null) value = 0. ;
						XYChart.Data<Number, String> dataItem = null ;
						if(stackedBarLegendWithNumbersProperty.get()) {
							dataItem = new XYChart.Data<Number, String>(value, numberedItemLabel) ;
						}else {
							String label = getLabelDisplay(obj) ;  
							String formatedLabel = formatChartLabel(label, stackedBarMaxItemLabelLengthProperty.getValue()) ;
							dataItem = new XYChart.Data<Number, String>(value, obj.getIndex()+ " " + formatedLabel, 1) ;
						}
						series.getData().add(dataItem) ;
						DataItemExtraValueForDisplay dataItemExtraValueForDisplay = new DataItemExtraValueForDisplay(indic, lcaPhase, obj) ;
						dataItem.setExtraValue(dataItemExtraValueForDisplay); 
					}
				}
				seriesMap.put(lcaPhase.getShortLabel(), series) ;
			}
			stackedBarChart.getData().addAll(seriesMap.values()) ;
			// The default legend lists the phases by series; every colouring mode hides it.
			stackedBarChart.setLegendVisible(true);
			Node legend = null ;
			if(colorBySymbolProperty.get()) {
				stackedBarChart.setLegendVisible(false);
				for (Series<Number, String> s : stackedBarChart.getData()) {
					ObservableList<Data<Number, String>> items = s.getData();
					for (Data<Number, String> d : items) {
						DataItemExtraValueForDisplay dataItemExtraValueForDisplay = (DataItemExtraValueForDisplay)d.getExtraValue() ;
						if(dataItemExtraValueForDisplay != null) {
							Color color = dataItemExtraValueForDisplay.getComparedObject().getCoSymbol().getFillColor() ;
							String rgbCode = "-fx-bar-fill: " + ColorUtils.toRGBCode(color) ;
							Node node = d.getNode();
							node.setStyle(rgbCode);
						}					}
				}
			}else if(colorByPhaseProperty.get()) {
				stackedBarChart.setLegendVisible(false);
				for (Series<Number, String> s : stackedBarChart.getData()) {
					ObservableList<Data<Number, String>> items = s.getData();
					for (Data<Number, String> d : items) {
						DataItemExtraValueForDisplay dataItemExtraValueForDisplay = (DataItemExtraValueForDisplay)d.getExtraValue() ;
						if(dataItemExtraValueForDisplay != null) {
							Color color = dataItemExtraValueForDisplay.getLcaPhase().getColor() ;
							String rgbCode = "-fx-bar-fill: " + ColorUtils.toRGBCode(color) ;
							Node node = d.getNode();
							node.setStyle(rgbCode);
						}
					}
				}
				legend =ChartsLegendUtils.getLegendNodeForPhases(iniesPhasesPane.getSelectedPhasesOrderedList()) ;
			}else if(colorByIndicPhaseProperty.get()) {
				stackedBarChart.setLegendVisible(false);
				for (Series<Number, String> s : stackedBarChart.getData()) {
					ObservableList<Data<Number, String>> items = s.getData();
					for (Data<Number, String> d : items) {
						DataItemExtraValueForDisplay dataItemExtraValueForDisplay = (DataItemExtraValueForDisplay)d.getExtraValue() ;
						if(dataItemExtraValueForDisplay != null) {
							LcaCoconIndicator lcaCoconIndicator = dataItemExtraValueForDisplay.getLcaCoconIndicator() ;
							LcaPhase lcaPhase = dataItemExtraValueForDisplay.getLcaPhase() ;
							Color color = Cocon.getColorForIndicatorAndPhase(lcaCoconIndicator, lcaPhase) ;
							String rgbCode = "-fx-bar-fill: " + ColorUtils.toRGBCode(color) ;
							Node node = d.getNode();
							node.setStyle(rgbCode);
						}
					}
				}
				legend =ChartsLegendUtils.getLegendNodeForIndicatorsAndPhases(indic, iniesPhasesPane.getSelectedPhasesOrderedList()) ;
			}

			for (Series<Number, String> s : stackedBarChart.getData()) {
				for (Data<Number, String> d : s.getData()) {
					Tooltip tooltip = new Tooltip() ;
					// Tooltips show the phase name and the value with two decimals.
					tooltip.setText(String.format("Phase:%s %2.2f",  s.getName(), d.getXValue()));
					Tooltip.install(d.getNode(), tooltip);
				}
			}

			vBox.getChildren().addAll(titleLabel, stackedBarChart) ;
			if(legend!=null)vBox.getChildren().add(legend) ;
			vBox.setAlignment(Pos.CENTER);
			labelStackedBarChartVBoxList.add(vBox) ;
			MenuItem copyChartToClipboardItem = new MenuItem(CoconResources.getString("ProductComparator.contextMenu.copyChartIntoClipBord"));
			copyChartToClipboardItem.setOnAction(new EventHandler<ActionEvent>() {

				@Override
				public void handle(ActionEvent event) {
					if(!CoconBimMainController.isAvailable(true)) return ;
					RegionImage.copyToClipBoard(vBox, 3);
				}
			});		

			// Besides the per-chart actions, the menu can copy or save the whole grid of charts.
			MenuItem copyAllChartToClipboardItem = new MenuItem(CoconResources.getString("LcaPane.ContextMenu.copyAllChartsIntoClipBord"));
			copyAllChartToClipboardItem.setOnAction(new EventHandler<ActionEvent>() {

				@Override
				public void handle(ActionEvent event) {
					if(!CoconBimMainController.isAvailable(true)) return ;
					RegionImage.copyToClipBoard(histoGridPane,3) ;
				}
			});	

			MenuItem saveAsImageFileItem = new MenuItem(CoconResources.getString("LcaPane.ContextMenu.exportChartAsImageFile"));
			saveAsImageFileItem.setOnAction(new EventHandler<ActionEvent>() {

				@Override
				public void handle(ActionEvent event) {
					if(!CoconBimMainController.isAvailable(true)) return ;
					Stage primaryStage = CoconBimMainController.singleton().getSwingMainFrame().getStage() ;
									RegionImage.saveAsPng(primaryStage, vBox, 3,directoryPath, "");
				}
			});		

			MenuItem saveAsAllImageFileItem = new MenuItem(CoconResources.getString("LcaPane.ContextMenu.exportAllChartsAsImageFile"));
			saveAsAllImageFileItem.setOnAction(new EventHandler<ActionEvent>() {

				@Override
				public void handle(ActionEvent event) {
					if(!CoconBimMainController.isAvailable(true)) return ;
					Stage primaryStage = CoconBimMainController.singleton().getSwingMainFrame().getStage() ;
									RegionImage.saveAsPng(primaryStage, histoGridPane, 3,directoryPath, "");
				}
			});		
			
			ContextMenu chartMenu = new ContextMenu(copyChartToClipboardItem, copyAllChartToClipboardItem, saveAsImageFileItem, saveAsAllImageFileItem) ;
			vBox.setOnMouseClicked(new EventHandler<MouseEvent>() {

				@Override
				public void handle(MouseEvent event) {
					if (MouseButton.SECONDARY.equals(event.getButton())) {
						chartMenu.show(vBox, event.getScreenX(), event.getScreenY());
					} 
				}
			});
			// New charts take the size left by the last zoom.
			if(previousStackedBarChartWidth != null) {
				stackedBarChart.setPrefWidth(previousStackedBarChartWidth);
			}
			if(previousStackedBarChartHeight != null) {
				stackedBarChart.setPrefHeight(previousStackedBarChartHeight);
			}

			stackedBarZoomPropertyX = stackedChartGraphicTypePane.getZoomPropertyX()  ;
			stackedBarZoomPropertyX.set(prefs.getLastStackedBarChartZoomX()) ;
			CoconFxUtils.addRemovableListener(stackedBarChartListenerRemovers, stackedBarZoomPropertyX, (observable, oldValue, newValue)->updateExtendedStackedBarZoomX(stackedBarChart, observable, oldValue, newValue));

			stackedBarZoomPropertyY = stackedChartGraphicTypePane.getZoomPropertyY()  ;
			stackedBarZoomPropertyY.set(prefs.getLastStackedBarChartZoomY()) ;
			CoconFxUtils.addRemovableListener(stackedBarChartListenerRemovers, stackedBarZoomPropertyY, (observable, oldValue, newValue)->updateExtendedStackedBarZoomY(stackedBarChart, observable, oldValue, newValue));

			stackedBarXAxisFontSizeProperty = stackedChartGraphicTypePane.getXAxisFontSizeProperty()  ;
			CoconFxUtils.addRemovableListener(stackedBarChartListenerRemovers, stackedBarXAxisFontSizeProperty, (observable, oldValue, newValue)->updateExtendedXAxisFontSize(xAxis, observable, oldValue, newValue));

			stackedBarYAxisFontSizeProperty = stackedChartGraphicTypePane.getYAxisFontSizeProperty()  ;
			CoconFxUtils.addRemovableListener(stackedBarChartListenerRemovers, stackedBarYAxisFontSizeProperty, (observable, oldValue, newValue)->updateExtendedYAxisFontSize(yAxis, observable, oldValue, newValue));

			stackedBarChartTitleStyleProperty = stackedChartGraphicTypePane.getChartTitleStyleProperty() ;
			CoconFxUtils.addRemovableListener(stackedBarChartListenerRemovers, stackedBarChartTitleStyleProperty, (observable, oldValue, newValue)-> updateExtendedStackedBarStyle(stackedBarChart, observable,oldValue, newValue));



		}
		// The grid is cleared only after all charts are built, then filled in a single column.
		histoGridPane.getChildren().clear() ;

		for(int index = 0 ; index<labelStackedBarChartVBoxList.size() ; index++) {
			histoGridPane.add(labelStackedBarChartVBoxList.get(index), 0, index) ;
		}

	}
	/**
	 * The provider methods from here on return empty or null answers, because the comparator
	 * computes no values or variants of its own.
	 */
	@Override
	public void rs2eComputeWorkpackageDonneesComposantListMap(char variant,
			Map<Workpackage, List<Rs2E_donnees_composant>> composantsParFasLot) {

	}
	@Override
	public boolean canManageVariants() {
		return false;
	}
	@Override
	public List<Character> getVariantLetters() {
		
		return null;
	}

    @Override
    public void rs2eComputeContributeurDonneesServiceListMap(char variantLetter, Map<E_Rs2e_contributeur, List<Rs2E_donnees_service>> rs2e_donnees_service_Per_Contributeur_Map) {
        // Rien à faire sur les comparateurs ...
    }
    
    @Override
    public LcaValuesMap computeCoconIndicatorValues(
            E_Rs2e_contributeur contributeur, 
            List<LcaPhase> requestedPhases, 
            List<LcaCoconIndicator> requestedIndicators, 
            List<String> requestedWpCodes, 
            E_Rs2e_contributeur requestedContrib, 
            char variant, 
            Integer lifeTimeExpectancy,
            Float factor,
            E_LcaReferentiel referentiel, 
            ILcaCoconIndicatorProvider indicatorProvider) {
        return null ;
    }
    
    @Override
    public String getLabel() {
        return null;
    }

    /**
     * A disabled save button means nothing changed since the last save, since every
     * synchronizeData enables it.
     */
    public boolean hasUnsaveData() {
        if( saveButton.isDisable()) { // Si disable donc n'a pas fait de modif depuis le dernier enregistrement
            return false ;
        }
        return true ;
    }
    
    /**
     * True when the label equals an indicator's short label with unit, the form used for indicator
     * columns and chart parameters.
     */
    public boolean isLcaCoconIndicator(String paramLabel){
        if( paramLabel != null ) {
            
            for(LcaCoconIndicator indicator : LcaCoconIndicator.getAllIndics() ){
                String key = indicator.getShortLabelWithUnit(" "); // version raccourcie du label
                if( paramLabel.equals(key)){
                    return true;
                }
            }
        }
        return false ;
    }
    
    
    /**
     * Makes the same list choice as updateTechParams but leaves the columns alone; with no type
     * set, the list stays empty.
     */
    private void fillTechParamList(){
        techParamList.clear();
        if( comparatorType != null ) {
            if( comparatorType.equals(EComparatorType.MATERIAL_AREA) || 
                    comparatorType.equals(EComparatorType.MATERIAL_LENGTH) ||
                    comparatorType.equals(EComparatorType.MATERIAL_THICKNESS)) {
                techParamList.addAll( matItemsList ) ;
            }
            else if( comparatorType.equals(EComparatorType.BUILDING_ELT_TYPE)) {
                techParamList.addAll( bEltItemsList );
            }
            else if( comparatorType.equals(EComparatorType.EQUIPMENT)) {
                techParamList.addAll( eqtItemsList );
            }
            else if( comparatorType.equals(EComparatorType.SERVICE)) {
                techParamList.addAll( srvItemsList );
            }
        }
    } 
    
    /**
     * Returns the labels of saved comparators, read from each .ccox file through
     * ComparatorChooserItem, not the file names. A missing folder gives an empty list. Save As
     * compares the new name against these labels.
     */
    public ArrayList<String> getFilesName() {
        ArrayList<String> listFilesName = new ArrayList<>() ;
        File comparatorsDir = Cocon.singleton().getUserComparatorsDir() ;
        File listOfFiles[] =  comparatorsDir.listFiles() ;
        if(listOfFiles != null) {
          for (File file : listOfFiles) {
            String fileName = file.getName() ;
            if( fileName.endsWith(".ccox") ) {
              ComparatorChooserItem comparatorChooserItem = new ComparatorChooserItem(file, "") ;
              listFilesName.add( comparatorChooserItem.getLabel() );
            }
          }
        } else {
            return listFilesName;
        }
        return listFilesName;
    }
    
    /**
     * Restores the column order and widths saved for this comparator type in <type>.xml. Saved
     * names are matched against header text and moved to the front in saved order, so saved [B, A]
     * on a table [A, B, C] gives [B, A, C]. Columns that were not saved keep their relative order
     * after them. Without a file, nothing changes.
     */
    public void applyTableViewDisplay(){
        try {
            File tableViewDisplayDir = Cocon.singleton().getUserTableViewDisplay() ;
            final File tableViewDisplayFile = new File(tableViewDisplayDir 
                    + File.separator + comparatorType.toString() 
                    + "." + "xml") ;
            if( tableViewDisplayFile.exists() ){ // sinon l'ordre des colonnes de ce comparateur n'a jamais été enregistré
                File xmlFile = new File(tableViewDisplayFile.getAbsolutePath()) ;
                String errorMsg = "";
                 // lecture de l'entete
                Element cocon_Elt = UserCoconXmlUtils.readCoconHeaderFromXmlFile(xmlFile);
                org.w3c.dom.Node tableViewColumns_node = XmlUtils.getNode(cocon_Elt, "tableViewColumns");
                // parcours de la liste pour récupérer le nom et la largeur des colonnes
                NodeList tableViewColumnList = XmlUtils.getNodeList(tableViewColumns_node, "tableViewColumn");
                Map<String, Double> columnNameWidthMap = new LinkedHashMap<>();      
                if (tableViewColumnList != null) {
                  for (int f = 0; f < tableViewColumnList.getLength(); f++) {
                    final org.w3c.dom.Node tableViewColumn = tableViewColumnList.item(f);
                    final String name = XmlUtils.getNodeStringContent(tableViewColumn, "@tableViewColumnName");
					if( name == null ){
						errorMsg += "null tableViewColumn name";
					}
                    final String width = XmlUtils.getNodeStringContent(tableViewColumn, "@tableViewColumnWidth");
					if( width == null ){
						errorMsg += "null tableViewColumn width";
					}
                    // A missing width makes parseDouble throw, and the catch below ends the
                    // restore.
                    columnNameWidthMap.put(name, Double.parseDouble(width)) ;
                  }
                  int index = 0 ;
                  // Iterates over a copy because the live column list is modified inside the loop.
                  List<TableColumn<IComparedObject, ?>> tableColumnsListNonObs = new ArrayList<>(comparedObjectsTable.getColumns());
                  for (Map.Entry<String, Double> entry : columnNameWidthMap.entrySet()) {
                       String name = entry.getKey() ;
                       final Double width = entry.getValue() ;
                      for(TableColumn<IComparedObject, ?> column : tableColumnsListNonObs ) {
                          if( name.equals(column.getText()) ) {
                                comparedObjectsTable.getColumns().remove( column ) ;
                                comparedObjectsTable.getColumns().add(index, column ) ;
                                if( width != null )
                                    column.setPrefWidth( width ) ;
                                index++ ;
                          }
                      }
                  }
                  comparedObjectsTable.refresh();
                }
                if (errorMsg.length() > 0) {
                  System.out.println("Cocon loadTableViewDisplay - errorMsg:" + errorMsg);
                }
            }
        } catch( Exception e ){
            System.out.println("Exception - Cocon - loadTableViewDisplay " + comparatorType.toString());
            e.printStackTrace() ;
        }
    }
    
    /*
     * Sauvegarde l'ordre des colonnes ainsi que leur taille
     */
    public void saveTableViewDisplay(){
        // Writes the current column order, with header texts and widths, to <type>.xml, the file
        // applyTableViewDisplay reads.
        try {
            File dir = Cocon.singleton().getUserTableViewDisplay() ;
            final File file = new File(dir 
                    + File.separator + comparatorType.toString() 
                    + "." + "xml") ;

            final Document xmlDoc = new DocumentImpl();            
            File xmlFile = new File(file.getAbsolutePath());            
            Element coconElt = UserCoconXmlUtils.writeCoconHeaderIntoXmlDoc( xmlDoc );

            // écriture de la liste des colonnes
            Element element = XmlUtils.appendElement( coconElt, "tableViewColumns" );
            for(TableColumn<?, ?> column : comparedObjectsTable.getColumns() ) {
                Element column_Elt = XmlUtils.appendElement(element, "tableViewColumn");                
                column_Elt.setAttribute( "tableViewColumnName", column.getText() );
                column_Elt.setAttribute( "tableViewColumnWidth", column.getWidth()+"" );
            }      
            XmlUtils.writeXmlDocIntoFile(xmlDoc, xmlFile);                   
        }catch( Exception e ){
            System.out.println("Exception - Cocon - saveTableViewDisplay " + comparatorType.toString());
            e.printStackTrace() ;
        }
    }
    
    public TableView<IComparedObject> getComparedObjectsTable() {
        return comparedObjectsTable ;
    }
    
    /**
     * Wraps a label at word boundaries: a word that would bring the line to maxLength or beyond
     * starts a new line. With a maximum of 12, "Wood fibre insulation board" gives the lines "Wood
     * fibre", "insulation" and "board". A single long word is never split, and a null label gives
     * an empty string.
     */
    private String formatChartLabel( String label, int maxLength ) {
        String out = "";
        if( label != null ){
            String[] array = label.split(" ");
            int currentLength = 0;
            for (String s : array) {
                if( currentLength + s.length() >= maxLength ){
                    if( out.length() != 0 )
                        out += "\n";
                    out += s;
                    currentLength = s.length() ;

                } else {
                    if( out.length() != 0 ) {
                        out += " ";
                        currentLength++ ;
                    }
                    out += s;
                    currentLength += s.length();
                }
            }
        }
        return out ;
    }

    public static List<String> getMatItemsList() {
        return matItemsList;
    }
    public static List<String> getEqtItemsList() {
        return eqtItemsList;
    }

    public static List<String> getSrvItemsList() {
        return srvItemsList;
    }
    public static List<String> getbEltItemsList() {
        return bEltItemsList;
    }
    
    /**
     * Chooses between the label and the user comment according to the sub-items label setting,
     * falling back to the label, and appends the declarants in square brackets when there are any.
     */
    private String getLabelDisplay( IComparedObject comparedObject  ){
        String label = comparedObject.getLabel().getValue() ;
        
        if( ESubItemsLabelToDisplay.COMMENT_OR_LABEL.equals( stackedBarSubItemsLabelToDisplayProperty.getValue() ) ) {
            if( comparedObject.getUserComment() != null && comparedObject.getUserComment().length() > 0 ) {
                label = comparedObject.getUserComment() ;
            } else if (comparedObject.getLabel().getValue() != null ){
                label = comparedObject.getLabel().getValue() ;						
            }
        } else if( ESubItemsLabelToDisplay.LABEL_OR_COMMENT.equals( stackedBarSubItemsLabelToDisplayProperty.getValue() )) {
            if( comparedObject.getLabel().getValue() != null ){
                label = comparedObject.getLabel().getValue() ;	
            } else if (comparedObject.getUserComment() != null && comparedObject.getUserComment().length() > 0) {
                label = comparedObject.getUserComment() ;
            }						
        } else if( ESubItemsLabelToDisplay.COMMENT.equals( stackedBarSubItemsLabelToDisplayProperty.getValue() )) {
            if( comparedObject.getUserComment() != null && comparedObject.getUserComment().length() > 0 ) {
                label = comparedObject.getUserComment() ;
            }					
        } else if( ESubItemsLabelToDisplay.LABEL.equals( stackedBarSubItemsLabelToDisplayProperty.getValue() )) {
            if( comparedObject.getLabel().getValue() != null ) {
                label = comparedObject.getLabel().getValue() ;						
            }
        } else if( ESubItemsLabelToDisplay.ANY.equals( stackedBarSubItemsLabelToDisplayProperty.getValue() )) {
            if( comparedObject.getUserComment() != null && comparedObject.getUserComment().length() > 0 ){
                label = comparedObject.getUserComment() ;
            } else if (comparedObject.getLabel().getValue() != null) {
                label = comparedObject.getLabel().getValue() ;						
            }	
        }
        if( comparedObject.getDeclarants() != null ){
            StringProperty declarants = comparedObject.getDeclarants() ;
            if( declarants.getValue() != null && declarants.getValue().length() > 0 ) 
                label +=  " [" + declarants.getValue() + "]";
        }
        return label ;
    }

   
    /**
     * Maps a value onto the circle size range. With values from 10 to 30 and sizes 3 to 10, the
     * value 20 gives (20 − 10) / 20 × 7 + 3 = 6.5. A null value gives 0. When all values are equal
     * the delta is 0, and the common value maps to the smallest size.
     */
    public double getNormalizedShapeValue( Double value ){
        if( value == null )
            return 0 ;    
        if( deltaShapeValue == 0 )
            return Math.abs( (value -  minShapeValue ) * ( maxShapeToDisplay - minShapeToDisplay ) + minShapeToDisplay) ;
        else
            return Math.abs( (value -  minShapeValue ) / deltaShapeValue * ( maxShapeToDisplay - minShapeToDisplay ) + minShapeToDisplay) ;
    }
    
    /**
     * Scans the compared objects for the bounds of the shape parameter over the selected phases.
     * Objects without a value are skipped.
     */
    public void computeShapeValues() {
        String shapeItem = paramShapeComboBox.getValue();
        minShapeValue = Double.MAX_VALUE;
        // Starting the maximum at −Double.MAX_VALUE lets any value, negative ones included,
        // replace it.
        maxShapeValue = -Double.MAX_VALUE;
        for( IComparedObject comparedObject : comparedObjects ) {
            Double value = comparedObject.getParamValue( shapeItem, phases ) ;
            if( value != null ) {
                if( value <  minShapeValue )
                    minShapeValue =  value ;
                if( value > maxShapeValue  )
                    maxShapeValue =  value ;
            }       
        }      
        // When no value was found, both bounds become 0, so the delta is 0.
        if( maxShapeValue == -Double.MAX_VALUE )
            maxShapeValue = 0.;
        if( minShapeValue == Double.MAX_VALUE )
            minShapeValue = 0.;
        
        deltaShapeValue =  maxShapeValue - minShapeValue ;
        
    }
    
    public Color getNormalizedPaintingColor( double value ) {        
        return coconColorScale.getColor( value );
    }

    /**
     * Same scan for the colour parameter. The results are copied into the colour scale with 10
     * intervals.
     */
    public void computePaintingValues() {   
        String item = paramPaintingComboBox.getValue();
        minPaintingValue = Double.MAX_VALUE;
        maxPaintingValue = -Double.MAX_VALUE;
        for( IComparedObject comparedObject : comparedObjects ) {
            Double value = comparedObject.getParamValue( item, phases ) ;
            if( value != null ) {
                if( value <  minPaintingValue )
                    minPaintingValue =  value ;
                if( value > maxPaintingValue  )
                    maxPaintingValue =  value ;  
            }               
        }        
        // The scale receives the bounds even when none were found; only the recompute below is
        // skipped in that case.
        coconColorScale.setMaxValue(maxPaintingValue);
        coconColorScale.setMinValue(minPaintingValue);     
        coconColorScale.setIntervalsNumber(10);
        
        if( maxPaintingValue != -Double.MAX_VALUE && 
                minPaintingValue != Double.MAX_VALUE ){      
            coconColorScale.computeScale();                         
            coconColorScale.computeColorCanvas( colorsCanvas, coconColorScale, CoUtils.getTrailingZeros(coconColorScale.getMinValue()), 5 );
        }    
    }
    
    /**
     * Rebuilds the size legend: the parameter name, then, for each all-digit size field, the
     * rounded bound value and an outline circle whose radius is the field value. An empty field
     * fails StringUtils.isNumeric and shows nothing.
     */
    public void computeCircleLegend() {
        circleLegendHBox.getChildren().clear();
        if( paramShapeComboBox.getValue() != null ) {
            Label circlesLabel = new Label( paramShapeComboBox.getValue() );
            circleLegendHBox.getChildren().add(circlesLabel);  
        }

        if( StringUtils.isNumeric(shapeMinTf.getText())) {        
            String value = String.valueOf( CoUtils.withMathRound(minShapeValue, CoUtils.getTrailingZeros(minShapeValue)) ) ;
            
            Label minValue = new Label( value );
            circleLegendHBox.getChildren().add(minValue);             

            Circle minCircle = new Circle( Double.valueOf(shapeMinTf.getText()) ) ;
            minCircle.setStroke(Color.BLACK);
            minCircle.setFill(Color.TRANSPARENT);
            circleLegendHBox.getChildren().add(minCircle);

        } 

        if( StringUtils.isNumeric(shapeMaxTf.getText())) {             
            String value =  String.valueOf( CoUtils.withMathRound(maxShapeValue, CoUtils.getTrailingZeros(maxShapeValue)) ) ;            
            
            Label maxValue = new Label( String.valueOf( value ) );
            circleLegendHBox.getChildren().add(maxValue);      

            Circle maxCircle = new Circle( Double.valueOf(shapeMaxTf.getText()) ) ;
            maxCircle.setStroke(Color.BLACK);
            maxCircle.setFill(Color.TRANSPARENT);
            circleLegendHBox.getChildren().add(maxCircle);        
        }
        circleLegendHBox.setAlignment(Pos.CENTER_LEFT);
    }
    
    /**
     * Called when another dialog changes shared data, such as a price; rebuilds this comparator
     * from its providers.
     */
    @Override
    public void refresh() {
        synchronizeData();
        comparedObjectsTable.refresh() ;
    }


	
	
	//////////////////////////////////////////////////////////////////////////////
	// Methods
	//////////////////////////////////////////////////////////////////////////////

	/**
	 * Table context menu.
	 */
	private void fillTableMenu() 
	{
		// Copy table image to clipboard
		MenuItem copyComparedObjectsTableToClipboardItem = new MenuItem(CoconResources.getString("ProductComparator.contextMenu.copyImageIntoClipBord"));
		// Rebuilds the table menu on every right click: image and data export, docx report, group
		// letters, open and remove, renumbering, stick position and content for the focused row,
		// then the two column-move menus that synchronizeData keeps up to date.
		copyComparedObjectsTableToClipboardItem.setOnAction(new EventHandler<ActionEvent>() 
        {
			@Override
			public void handle(final ActionEvent event) 
			{
				RegionImage.copyToClipBoard(comparedObjectsTable, 3);
			}
        });
		// Save table as image file
		MenuItem saveComparedObjectsTableAsImageFileItem = new MenuItem(CoconResources.getString("ProductComparator.contextMenu.exportChartAsImageFile"));
		saveComparedObjectsTableAsImageFileItem.setOnAction(new EventHandler<ActionEvent>() 
        {
			@Override
			public void handle(final ActionEvent event) 
			{
				Stage stage = CoconBimMainController.singleton().getSwingMainFrame().getStage();
				RegionImage.saveAsPng(stage, comparedObjectsTable, 3);
			}
        });
		
		// Copy table data to clipboard
		MenuItem tableCopyToClipboardItem = new MenuItem(CoconResources.getString("ProductComparator.contextMenu.copyDataIntoClipBord"));
		tableCopyToClipboardItem.setOnAction(new EventHandler<ActionEvent>() 
        {
			@Override
			public void handle(final ActionEvent event) 
			{
				try
				{
					// Data copies use tabs and the decimal separator chosen in the main
					// controller.
					String csvDecimalSepararator = CoconBimMainController.singleton().getCsvDecimalSeparator();
					String csvString = csvComparedObjectsTableStringExport("\t", csvDecimalSepararator);

					Clipboard clipboard = Clipboard.getSystemClipboard();
					final ClipboardContent content = new ClipboardContent();
					content.putString(csvString);
					clipboard.setContent(content);
				}
				catch (Exception e) 
				{
					System.out.println("Exception - tableCopyToClipboardItem:" + e);
				}
			}
        });
		// Save table data as CSV file
		MenuItem tableSaveAsCsvFileItem = new MenuItem(CoconResources.getString("ProductComparator.contextMenu.exportDataAsCsvFile"));
		tableSaveAsCsvFileItem.setOnAction(new EventHandler<ActionEvent>() 
        {
			@Override
			public void handle(final ActionEvent event)
			{
				FileChooser fileChooser = new FileChooser();
				FileChooser.ExtensionFilter extFilter = new FileChooser.ExtensionFilter(CoconResources.getString("ProductComparator.fileFilter.csvFile.text"), "*.csv");
				fileChooser.getExtensionFilters().add(extFilter);
				try 
				{
					// Show save file dialog
					File file = fileChooser.showSaveDialog(underlyingWindow);
					if(file != null) 
					{
						String csvDecimalSepararator = CoconBimMainController.singleton().getCsvDecimalSeparator();
						csvComparedObjectsTableViewExport(file, ";", csvDecimalSepararator);
					}
			
				} 
				catch (Exception e) 
				{
					e.printStackTrace();
				}
			}
        });
		
		
		
		// Docx export menu item
		MenuItem tableDocxExportMenuItem = new MenuItem(CoconResources.getString("ProductComparator.contextMenu.docxExport"));
		tableDocxExportMenuItem.setGraphic(new ImageView(Icons.REPORT));
		tableDocxExportMenuItem.setOnAction(new EventHandler<ActionEvent>() 
        {
			@Override
			public void handle(final ActionEvent event)
			{
				docxExport();
			}
        });
		
		// Group MenuItems
		Menu addToGroupMenu = new Menu(CoconResources.getString("ProductComparator.contextMenu.addToGroup"));
		MenuItem emptyGroupItem = new MenuItem("");
		emptyGroupItem.setOnAction(new EventHandler<ActionEvent>() 
        {
			@Override
			public void handle(final ActionEvent event) 
			{
				addToGroup("");
			}
        });
		addToGroupMenu.getItems().add(emptyGroupItem);
		
		// One entry per letter A to Z, placed after an empty entry that clears the group.
		for(char c='A'; c<='Z'; c++)
		{
			final String group = ""+c;
			MenuItem groupItem = new MenuItem(group);
			groupItem.setOnAction(new EventHandler<ActionEvent>() 
	        {
				@Override
				public void handle(final ActionEvent event) 
				{
					addToGroup(group);
				}
	        });
			addToGroupMenu.getItems().add(groupItem);
		}
		
		// RemoveItem
		MenuItem removeItem = new MenuItem(CoconResources.getString("ProductComparator.contextMenu.removeItem"));
		removeItem.setGraphic(new ImageView(Icons.DELETE));
		removeItem.setOnAction(new EventHandler<ActionEvent>() 
        {
			@Override
			public void handle(final ActionEvent event)
			{
				removeSelectedItems();
			}
        });
		
		// Display MenuItem
		MenuItem displayItem = new MenuItem(CoconResources.getString("ProductComparator.contextMenu.displayItem"));
		displayItem.setGraphic(new ImageView(Icons.OPEN));
		displayItem.setOnAction(event -> openSelectedComparedObject(event));
		
		// RenumberMenuItem
		Menu renumberMenu = new Menu(CoconResources.getString("ProductComparator.contextMenu.renumber"));
		// Lists target positions 1 to n, skipping the selected row's own position; choosing
		// position i + 1 calls renumber(i).
		int comparedObjectIndex = comparedObjectsTable.getSelectionModel().getSelectedIndex();
		for(int i = 0; i<indicatorProviders.size(); i++)
		{
			if(comparedObjectIndex == i)
				continue;
				
			final int index = i;
			MenuItem groupItem = new MenuItem(String.valueOf(i+1));
			groupItem.setOnAction(new EventHandler<ActionEvent>() 
			{
				@Override
				public void handle(final ActionEvent event) 
				{
					renumber(index);
				}
			});
			renumberMenu.getItems().add(groupItem);
		}
		
		// The stick menus act on the row focused now, when the menu is built.
		final IComparedObject selectedComparedObject = comparedObjectsTable.getSelectionModel().getSelectedItem();
		
		Menu sticksDisplayMenu = new Menu(CoconResources.getString("ProductComparator.contextMenu.sticksDisplayMenu"));
		fillSticksLocationMenu(selectedComparedObject, sticksDisplayMenu);
		
		Menu sticksContentMenu = new Menu(CoconResources.getString("ProductComparator.contextMenu.sticksContentMenu"));
		fillSticksContentMenu(selectedComparedObject, sticksContentMenu);
		
		// Table Menu
		tableMenu = new ContextMenu(
				new MenuItem[] { copyComparedObjectsTableToClipboardItem, saveComparedObjectsTableAsImageFileItem,
								 tableCopyToClipboardItem, tableSaveAsCsvFileItem,
								 tableDocxExportMenuItem,
								 addToGroupMenu, 
								 displayItem, removeItem, 
								 renumberMenu,
								 sticksDisplayMenu, sticksContentMenu
				  				});
		if(! tableMenu.getItems().contains(moveBeforeColItem))
			tableMenu.getItems().add(moveBeforeColItem);
		
		if(! tableMenu.getItems().contains(moveAfterColItem))
			tableMenu.getItems().add(moveAfterColItem);
	}
	
	private void fillSticksContentMenu(final IComparedObject selectedComparedObject, Menu sticksContentMenu)
	{
		// One item per StickContent value; choosing one sets it on the row and redraws the chart
		// and its sticks layer.
		sticksContentMenu.getItems().clear();
		
		// Adds one item per stick content choice
		for(final StickContent stickContent : StickContent.values())
		{
			MenuItem menuItem = new MenuItem(stickContent.item);
			menuItem.setOnAction(new EventHandler<ActionEvent>() 
	        {
				@Override
				public void handle(final ActionEvent event) 
				{
					selectedComparedObject.setStickContent(stickContent);
					xyChartHBoxController.refreshChart();
					xyChartHBoxController.drawGroupsAndSticksIntoXYChartCanvas();
				}
	        });
			sticksContentMenu.getItems().add(menuItem);
		}
	}

	/** Adds items to the <code>sticksLocationMenu</code>.
	 * 
	 * @param selectedComparedObject
	 * @param sticksLocationMenu
	 */
	private void fillSticksLocationMenu(final IComparedObject selectedComparedObject,
										Menu sticksLocationMenu) 
	{
		// Auto resets the stick distance to 0. Each compass direction gets a submenu of lengths.
		sticksLocationMenu.getItems().clear();
		
		// Auto menu item 
		MenuItem autoMenuItem = new MenuItem("Auto");
		autoMenuItem.setOnAction(new EventHandler<ActionEvent>() 
        {
			@Override
			public void handle(final ActionEvent event) 
			{
				selectedComparedObject.setStickLocation("Auto");
				selectedComparedObject.setStickDistance(0);
				xyChartHBoxController.refreshChart();
				xyChartHBoxController.drawGroupsAndSticksIntoXYChartCanvas();
			}
        });
		sticksLocationMenu.getItems().add(autoMenuItem);
		sticksLocationMenu.getItems().add(stickLocationItem(selectedComparedObject, "N"));
		sticksLocationMenu.getItems().add(stickLocationItem(selectedComparedObject, "NE"));
		sticksLocationMenu.getItems().add(stickLocationItem(selectedComparedObject, "E"));
		sticksLocationMenu.getItems().add(stickLocationItem(selectedComparedObject, "SE"));
		sticksLocationMenu.getItems().add(stickLocationItem(selectedComparedObject, "S"));
		sticksLocationMenu.getItems().add(stickLocationItem(selectedComparedObject, "SW"));
		sticksLocationMenu.getItems().add(stickLocationItem(selectedComparedObject, "W"));
		sticksLocationMenu.getItems().add(stickLocationItem(selectedComparedObject, "NW"));
	}
	
	/** Constructs a Menu with sub items.
	 * 
	 * @param selectedComparedObject
	 * @param locationDisplayLabel The location as it should be displayed.
	 * @return The located sub items menu.
	 */
	private MenuItem stickLocationItem(IComparedObject selectedComparedObject, String locationDisplayLabel)
	{
		Menu locationItem = new Menu(locationDisplayLabel);
		// Distances run from 10 to 40 in steps of 5, giving seven items.
		for(int d=10; d<45; d+=5)
		{
			final int distance = d; // From 10 to 40 with step = 5
			final String stickLocation = locationDisplayLabel;
			MenuItem distItem = stickDistanceItem(selectedComparedObject, stickLocation, distance);
			locationItem.getItems().add(distItem);
		}
		
		return locationItem;
	}

	/** Constructs a Menu Item regarding a sub item.
	 * 
	 * @param selectedComparedObject The selected compared product or project.
	 * @param stickLocation The location as it should be displayed.
	 * @param distance the stick line length
	 * @return The item.
	 */
	private MenuItem stickDistanceItem(IComparedObject selectedComparedObject, 
									   final String stickLocation, 
									   final int distance) 
	{
		MenuItem menuItem = new MenuItem(String.valueOf(distance));
		menuItem.setOnAction(new EventHandler<ActionEvent>() 
		{
			@Override
			public void handle(final ActionEvent event) 
			{
				selectedComparedObject.setStickLocation(stickLocation);
				selectedComparedObject.setStickDistance(distance);
				xyChartHBoxController.refreshChart();
				xyChartHBoxController.drawGroupsAndSticksIntoXYChartCanvas();
			}
		});
		return menuItem;
	}
	
	
	// Moves the selected item to the given position
	private void renumber(int index) 
	{		
		// Moves the selected row's provider to the chosen position. It relies on table rows and
		// providers sharing the same order, which holds while every provider produced a row. With
		// providers [a, b, c], selecting a and choosing 3 removes a, then inserts it at index 2,
		// giving [b, c, a].
		int comparedObjectIndex = comparedObjectsTable.getSelectionModel().getSelectedIndex();
		indicatorProviders.get(comparedObjectIndex);

		// Check the list size to add the selected item at a valid place
		if(index > indicatorProviders.size())
		{
			index--;
		}
		ILcaCoconIndicatorProvider item = indicatorProviders.remove(comparedObjectIndex);
		indicatorProviders.add(index, item);
		
		synchronizeData();
	}
	
	
	
	private void onRefreshActionRedraw(ActionEvent event) 
	{
		xyChartHBoxController.refreshChart();
		xyChartHBoxController.drawGroupsAndSticksIntoXYChartCanvas();
	}

	private void redrawOnValueChange(ObservableValue ov, Number oldNumber, Number newNumber) 
	{
		xyChartHBoxController.drawGroupsAndSticksIntoXYChartCanvas();
	}
	
	private void redrawOnRangeChange(ObservableValue obs, Number oldValue, Number newValue)
	{
		xyChartHBoxController.drawGroupsAndSticksIntoXYChartCanvas();
	}
	
	/**
	 * Handlers ending in RefreshFire enable the refresh button and fire it, rebuilding at once;
	 * the others only enable it and wait for a click.
	 */
	private void onBooleanChangeRefreshFire(ObservableValue observable, Boolean oldValue, Boolean newValue) 
	{
		setRefreshButtonDisable(false);
		refreshButton.fire();
	}
	
	private void onBooleanChangeDisableRefresh(ObservableValue observable, Boolean oldValue, Boolean newValue) 
	{
		setRefreshButtonDisable(false);
	}
	
	private void onFlagChangeDisableRefresh(ObservableValue observable, Boolean oldValue, Boolean newValue) 
	{
		setRefreshButtonDisable(false);
	}
	
	private void onStringChangeDisableRefresh(ObservableValue observable, String oldValue, String newValue) 
	{
		setRefreshButtonDisable(false);
	}
	
	private void onLabelChangeRefreshFire(ObservableValue observable, ESubItemsLabelToDisplay oldValue, ESubItemsLabelToDisplay newValue) 
	{
		setRefreshButtonDisable(false);
		refreshButton.fire();
	}
	
	private void onNumberChangeDisableRefresh(ObservableValue observable, Number oldValue, Number newValue) 
	{
		setRefreshButtonDisable(false);
	}
	
	private void onSliderChangeDisableRefresh(ObservableValue observable, Number oldValue, Number newValue) 
	{
		setRefreshButtonDisable(false);
	}
	
	private void onToggleChangeDisableRefresh(ObservableValue observable, Boolean oldValue, Boolean newValue) 
	{
		setRefreshButtonDisable(false);
	}
	
	private void onToggleChangeRefreshFire(ObservableValue observable, Boolean oldValue, Boolean newValue) 
	{
		setRefreshButtonDisable(false);
		refreshButton.fire();
	}
	
	private void onCheckChangeRefreshFire(ObservableValue observable, Boolean oldValue, Boolean newValue) 
	{
		setRefreshButtonDisable(false);
		refreshButton.fire();
	}
	
	private void onRadioChangeRefreshFire(ObservableValue observable, Boolean oldValue, Boolean newValue) 
	{
		setRefreshButtonDisable(false);
		refreshButton.fire();
	}
	
	private void onSelectChangeRefreshFire(ObservableValue observable, Boolean oldValue, Boolean newValue) 
	{
		setRefreshButtonDisable(false);
		refreshButton.fire();
	}

	
	/**
	 * A new shape parameter rebuilds the data, so chart points carry the new shape values, then
	 * redraws the legend and the chart.
	 */
	private void onCircleLegendAction(ActionEvent event) 
	{
		synchronizeData();
		computeCircleLegend();
		// refresh chart
		xyChartHBoxController.refreshChart();
	}

	private void onPaintingRecomputeAction(ActionEvent event) 
	{
		computePaintingValues();
		
		// redo synchronized data State
		synchronizeData();
		// refresh chart
		xyChartHBoxController.refreshChart();
	}
	 
	/**
	 * The new minimum colour is set on the scale. The scale and canvas are rebuilt only while the
	 * painting bounds differ from Double.MIN_VALUE and Double.MAX_VALUE; the data is then
	 * resynchronized.
	 */
	private void onMinColorAction(ActionEvent t) 
	{
		paintingMinColor.requestFocus();

		coconColorScale.setMinColor(paintingMinColor.getValue());
		if(maxPaintingValue != Double.MIN_VALUE && minPaintingValue != Double.MAX_VALUE)
		{
			coconColorScale.computeScale();
			coconColorScale.computeColorCanvas(colorsCanvas, coconColorScale, CoUtils.getTrailingZeros(coconColorScale.getMinValue()), 5);
		}

		synchronizeData();
	}

	private void onMaxColorAction(ActionEvent t) 
	{
		paintingMaxColor.requestFocus(); 

		coconColorScale.setMaxColor(paintingMaxColor.getValue());
		if(maxPaintingValue != Double.MIN_VALUE && minPaintingValue != Double.MAX_VALUE)
		{
			coconColorScale.computeScale();
			coconColorScale.computeColorCanvas(colorsCanvas, coconColorScale, CoUtils.getTrailingZeros(coconColorScale.getMinValue()), 5);
		}

		synchronizeData();
	}
	
	/**
	 * Choosing EMPTY disables and unchecks the stick line controls, while any other content
	 * enables them. The current view is then redrawn.
	 */
	private void onStickContentAction(ActionEvent e)
	{
		if(!(sticksContentCombo.getValue()).equals(StickContent.EMPTY))
		{
			sticksLineLengthRangeSlider.setDisable(false);
			sticksLineCb.setDisable(false);
			
			xyChartHBoxController.refreshChart();
			xyChartHBoxController.drawGroupsAndSticksIntoXYChartCanvas();
		}
		else
		{
			sticksLineLengthRangeSlider.setDisable(true);
			sticksLineCb.setDisable(true);
			sticksLineCb.setSelected(false);
			xyChartHBoxController.refreshChart();
			xyChartHBoxController.drawGroupsAndSticksIntoXYChartCanvas();
		}
		
		if(xyChartRb.isSelected())
		{
			xyChartHBoxController.refreshChart();
		}
		else if(envImpactsRb.isSelected())
		{
			displayEnvHistoCharts();
		}
		else if(techParamsRb.isSelected())
		{
			displayTechParamsCharts();
		}
	}

	/**
	 * Ctrl+S or Meta+S on the root pane acts like the Save button, name prompt included.
	 */
	private void onKeyPressedSave(KeyEvent ke)
	{
		if(CoconFxUtils.CTRL_S.match(ke) || CoconFxUtils.META_S.match(ke))
		{
			saveButton.fire();
		}
	}
	
	/**
	 * A new objective changes every material thickness, so the data is rebuilt at once.
	 */
	private void onObjectiveAction(ActionEvent event) 
	{
		selectedObjective = objectiveComboBox.getSelectionModel().getSelectedItem();
		
		setRefreshButtonDisable(false);
		synchronizeData();
	}

	private void onActionSyncRefresh(ActionEvent event) 
	{
		setRefreshButtonDisable(false);
		
		synchronizeData();
	}
	
	/** Changed listener on a set property.
	 *  Enable the refresh button as there is changes to be applied.
	 */
	private void onSetChangeDisableRefresh(ObservableValue observable, ObservableSet oldValue, ObservableSet newValue) 
	{
		// Changes are done: enable the refresh button
		setRefreshButtonDisable(false);
	}
	
	private void onGroupSetChangeDisableRefresh(ObservableValue observable, ObservableSet oldValue, ObservableSet newValue) 
	{
		// Changes are done: enable the refresh button
		setRefreshButtonDisable(false);
	}
	
	private static ObservableValue groupPropertyOf(TableColumn.CellDataFeatures cellData) 
	{
        return ((IComparedObject) cellData.getValue()).getGroupProperty();
    }

	/*****************************************************************************************************
	 *
	 * Compares products, such as materials or building element types.
	 *
	 *****************************************************************************************************/



   private static ObservableValue sourcesPaneCellValue(TableColumn.CellDataFeatures cellData)
   {
      return new SimpleObjectProperty<>(((IComparedObject) cellData.getValue()).getSourcesPane());
   }

   /**
    * Stats cell values are format bindings over the item's values, using the format passed from
    * buildStatsTabGui.
    */
   private static ObservableValue xMinCellValue(String format, TableColumn.CellDataFeatures cellData)
   {
      return Bindings.format(format, ((ProductsGroupStatsItem)cellData.getValue()).getxMin());
   }

   private static ObservableValue xPercentile25CellValue(String format, TableColumn.CellDataFeatures cellData)
   {
      return Bindings.format(format, ((ProductsGroupStatsItem)cellData.getValue()).getXPercentile(25.0d));
   }

   private static ObservableValue xPercentile50CellValue(String format, TableColumn.CellDataFeatures cellData)
   {
      return Bindings.format(format, ((ProductsGroupStatsItem)cellData.getValue()).getXPercentile(50.0d));
   }

   private static ObservableValue xPercentile75CellValue(String format, TableColumn.CellDataFeatures cellData)
   {
      return Bindings.format(format, ((ProductsGroupStatsItem)cellData.getValue()).getXPercentile(75.0d));
   }

   private static ObservableValue xMaxCellValue(String format, TableColumn.CellDataFeatures cellData)
   {
      return Bindings.format(format, ((ProductsGroupStatsItem)cellData.getValue()).getxMax());
   }

   private static ObservableValue xStdDvCellValue(String format, TableColumn.CellDataFeatures cellData)
   {
      return Bindings.format(format, ((ProductsGroupStatsItem)cellData.getValue()).getxStdDv());
   }

   private static ObservableValue yMinCellValue(String format, TableColumn.CellDataFeatures cellData)
   {
      return Bindings.format(format, ((ProductsGroupStatsItem)cellData.getValue()).getyMin());
   }

   private static ObservableValue yPercentile25CellValue(String format, TableColumn.CellDataFeatures cellData)
   {
      return Bindings.format(format, ((ProductsGroupStatsItem)cellData.getValue()).getYPercentile(25.0d));
   }

   private static ObservableValue yPercentile50CellValue(String format, TableColumn.CellDataFeatures cellData)
   {
      return Bindings.format(format, ((ProductsGroupStatsItem)cellData.getValue()).getYPercentile(50.0d));
   }

   private static ObservableValue yPercentile75CellValue(String format, TableColumn.CellDataFeatures cellData)
   {
      return Bindings.format(format, ((ProductsGroupStatsItem)cellData.getValue()).getYPercentile(75.0d));
   }

   private static ObservableValue yMaxCellValue(String format, TableColumn.CellDataFeatures cellData)
   {
      return Bindings.format(format, ((ProductsGroupStatsItem)cellData.getValue()).getyMax());
   }

   private static ObservableValue yStdDvCellValue(String format, TableColumn.CellDataFeatures cellData)
   {
      return Bindings.format(format, ((ProductsGroupStatsItem)cellData.getValue()).getyStdDv());
   }

   /**
    * Scales the chart's current width by the zoom and fixes both min and max to the result: width
    * 500 with zoom 1.5 gives 750. The next change scales whatever width the chart has then. The
    * size is kept for the next redraw, and the zoom is stored in preferences.
    */
   private void updateStackedBarZoomX(StackedBarChart stackedBarChart, ObservableValue observable, Number oldValue,
                                      Number newValue)
   {
      double height = stackedBarChart.getHeight();
      double width = stackedBarChart.getWidth();
      stackedBarChart.setMinSize(width * stackedBarZoomPropertyX.get(), height);
      stackedBarChart.setMaxSize(width * stackedBarZoomPropertyX.get(), height);
      previousStackedBarChartWidth = stackedBarChart.getWidth();
      previousStackedBarChartHeight = stackedBarChart.getHeight();
      prefs.setLastStackedBarChartZoomX(stackedBarZoomPropertyX.get());
   }

   /**
    * Same for the height, keeping the current width.
    */
   private void updateStackedBarZoomY(StackedBarChart stackedBarChart, ObservableValue observable, Number oldValue,
                                      Number newValue)
   {
      double height = stackedBarChart.getHeight();
      double width = stackedBarChart.getWidth();
      stackedBarChart.setMinSize(width, height * stackedBarZoomPropertyY.get());
      stackedBarChart.setMaxSize(width, height * stackedBarZoomPropertyY.get());
      previousStackedBarChartWidth = stackedBarChart.getWidth();
      previousStackedBarChartHeight = stackedBarChart.getHeight();
      prefs.setLastStackedBarChartZoomY(stackedBarZoomPropertyY.get());
   }

   /**
    * Tick label fonts follow the size properties of the graphic type pane.
    */
   private void updateXAxisFontSize(NumberAxis xAxis, ObservableValue observable, Number oldValue, Number newValue)
   {
      xAxis.tickLabelFontProperty().set(Font.font(stackedBarXAxisFontSizeProperty.get()));
   }

   private void updateYAxisFontSize(CategoryAxis yAxis, ObservableValue observable, Number oldValue,
                                    Number newValue)
   {
      yAxis.tickLabelFontProperty().set(Font.font(stackedBarYAxisFontSizeProperty.get()));
   }

   private static void updateStackedBarStyle(StackedBarChart stackedBarChart,
                                             ObservableValue observable, String oldValue, String newValue)
   {
      stackedBarChart.setStyle(newValue);
   }

   /**
    * Same handlers, typed for the environmental charts.
    */
   private void updateExtendedStackedBarZoomX(ExtendedStackedBarChart stackedBarChart, ObservableValue observable,
                                              Number oldValue, Number newValue)
   {
      double height = stackedBarChart.getHeight();
      double width = stackedBarChart.getWidth();
      stackedBarChart.setMinSize(width * stackedBarZoomPropertyX.get(), height);
      stackedBarChart.setMaxSize(width * stackedBarZoomPropertyX.get(), height);
      previousStackedBarChartWidth = stackedBarChart.getWidth();
      previousStackedBarChartHeight = stackedBarChart.getHeight();
      prefs.setLastStackedBarChartZoomX(stackedBarZoomPropertyX.get());
   }

   private void updateExtendedStackedBarZoomY(ExtendedStackedBarChart stackedBarChart, ObservableValue observable,
                                              Number oldValue, Number newValue)
   {
      double height = stackedBarChart.getHeight();
      double width = stackedBarChart.getWidth();
      stackedBarChart.setMinSize(width, height * stackedBarZoomPropertyY.get());
      stackedBarChart.setMaxSize(width, height * stackedBarZoomPropertyY.get());
      previousStackedBarChartWidth = stackedBarChart.getWidth();
      previousStackedBarChartHeight = stackedBarChart.getHeight();
      prefs.setLastStackedBarChartZoomY(stackedBarZoomPropertyY.get());
   }

   private void updateExtendedXAxisFontSize(NumberAxis xAxis, ObservableValue observable, Number oldValue,
                                             Number newValue)
   {
      xAxis.tickLabelFontProperty().set(Font.font(stackedBarXAxisFontSizeProperty.get()));
   }

   private void updateExtendedYAxisFontSize(CategoryAxis yAxis, ObservableValue observable, Number oldValue,
                                            Number newValue)
   {
      yAxis.tickLabelFontProperty().set(Font.font(stackedBarYAxisFontSizeProperty.get()));
   }

   private static void updateExtendedStackedBarStyle(ExtendedStackedBarChart stackedBarChart,
                                                     ObservableValue observable, String oldValue, String newValue)
   {
      stackedBarChart.setStyle(newValue);
   }

   /**
    * Opens the chooser matching the selected compared object and selects its source object there.
    */
   private void openSelectedComparedObject(ActionEvent event)
   {
      IComparedObject selectedItem = comparedObjectsTable.getSelectionModel().getSelectedItem();
      if (selectedItem != null)
      {
         if (selectedItem instanceof MiniMat)
         {
            MathieresChooserController mathieresChooser = CoconBimMainController.singleton().showMathieresChooser();
            mathieresChooser.selectMaterial((ILiMaterial) selectedItem.getSourceObject(), true);
         }
         else
            if (selectedItem instanceof MiniBuildingElt)
            {
               // The building element chooser is opened with a change store built on null and the
               // '?' variant, as the library button does.
               CoconModelChangesStore fakeChangeStore = new CoconModelChangesStore(null);
               BuildingEltTypeChooserController buildingEltChooser = CoconBimMainController.singleton()
                                                                                           .showBuildingEltTypeChooser(fakeChangeStore,
                                                                                                                       '?');
               buildingEltChooser.selectBuildingElt((ILiBuildingEltType) selectedItem.getSourceObject(), true);
            }
      }
   }

}
