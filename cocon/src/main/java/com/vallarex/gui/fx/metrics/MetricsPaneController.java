/*
 * Builds the metrics pane, which sums quantities, prices and per-phase indicator values over the
 * descendants of the selected project tree item. It has five tabs: materials, equipment, services,
 * building element types, and a mixed tab of direct types plus building element types.
 * setCurrentProjectTreeItem collects the descendants and calls refreshDisplayedData, which copies
 * the selected phases, indicators and variants into fields and rebuilds the table of the selected
 * tab. Each table build fills a per-tab map keyed by type id and unit, and the chart builders read
 * that map, so charts show what the last table build computed. A change of criteria only
 * re-enables the refresh button, and right-click menus export tables as CSV and charts as images.
 */
package com.vallarex.gui.fx.metrics;

import com.vallarex.gui.fx.lca.criteria.CoconIndicatorsPane;
import com.vallarex.gui.fx.lca.criteria.GraphicTypePane;
import com.vallarex.gui.fx.lca.criteria.IniesPhasesPane;
import com.vallarex.gui.fx.lca.criteria.VariantPane;
import com.vallarex.gui.fx.lower.ILowerPaneListener;
import com.vallarex.gui.model.project.IProjectTreeItemChangeListener;
import com.vallarex.gui.model.project.ProjectTreeItem;
import com.vallarex.model.core.CoconModel;
import com.vallarex.model.core.CoconPreferences;
import com.vallarex.model.lca.E_LcaReferentiel;
import com.vallarex.model.lca.LcaCoconIndicator;
import com.vallarex.model.lca.LcaPhase;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.DoubleProperty;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SetProperty;
import javafx.beans.property.StringProperty;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.ProgressBar;
import javafx.scene.control.RadioButton;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TableView;
import javafx.scene.control.TitledPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.VBox;
import javafx.stage.Window;
import com.vallarex.CoconResources;
import com.vallarex.application.CoconBimMainController;
import com.vallarex.gui.fx.lca.criteria.EGraphicType;
import com.vallarex.gui.model.project.IProjectTreeItemChange;
import java.util.Collections;
import javafx.beans.InvalidationListener;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.ObservableSet;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.Toggle;
import javafx.scene.control.ToggleGroup;
import com.vallarex.model.core.CoUniqueId;
import com.vallarex.model.core.measure.IMxComputedMeasure;
import com.vallarex.model.lca.LcaValuesMap;
import com.vallarex.model.library.ILiBuildingEltType;
import com.vallarex.model.library.ILiComponent;
import com.vallarex.model.library.ILiMaterial;
import com.vallarex.xfc.data.TypeSearchResult;
import java.io.File;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.property.ReadOnlyStringWrapper;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.TableColumn;
import javafx.scene.input.Clipboard;
import javafx.scene.input.ClipboardContent;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;
import javafx.stage.FileChooser;
import javafx.util.Callback;
import com.vallarex.model.library.ILiEquipment;
import javafx.beans.property.ReadOnlyDoubleWrapper;
import com.vallarex.model.lca.LcaValuesMap.IndicatorData;
import com.vallarex.model.lca.LcaValuesMap.PhaseData;
import com.vallarex.model.library.ILiService;
import com.vallarex.model.library.LiService;
import java.util.Iterator;
import java.util.Map.Entry;
import javafx.scene.control.TableColumn.CellDataFeatures;
import com.vallarex.model.library.ILiAssignableType;
import com.vallarex.model.library.ILiMatEqtSrv;
import com.vallarex.gui.fx.lca.charts.WpBarChart;
import com.vallarex.gui.fx.utils.NiceScale;
import com.vallarex.gui.fx.utils.RegionImage;
import com.vallarex.model.core.CoProjectVariant;
import java.util.Comparator;
import java.util.LinkedList;
import javafx.scene.chart.CategoryAxis;
import javafx.scene.chart.NumberAxis;
import javafx.scene.chart.XYChart;
import javafx.scene.control.SeparatorMenuItem;
import javafx.scene.text.Font;
import javafx.scene.text.FontPosture;
import javafx.stage.Stage;
import com.welvorix.ifctoolbox.ifc.IfcElement;
import com.vallarex.model.lca.ILcaCoconIndicatorProvider;
import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import com.vallarex.gui.fx.CoconFxUtils;
import com.vallarex.model.core.CoMsg;
import com.vallarex.model.core.ICoMsg;

/**
 * Receives tree-item changes through itemChanged and the choice of a new item through
 * setCurrentProjectTreeItem; both run refreshDisplayedData while the whole application is frozen.
 * The five item maps, the criteria snapshot fields and the shared chart properties are read and
 * rewritten in turn by the refresh, chart and export methods below.
 */
public class MetricsPaneController implements IProjectTreeItemChangeListener, ILowerPaneListener {

	// form properties ----------------------------------------------------------------------------------------------

	// refresh button
	@FXML
	Button refreshButton;

	/**
	 * Hidden in initialize and hidden again at the start of each refresh click.
	 */
	@FXML
	ProgressBar progressBar;

	/**
	 * Hidden like the progress bar, both in initialize and on each refresh click; its label still
	 * comes from the resources.
	 */
	@FXML
	Button refreshCancelButton;

	// MetricsTab -----------------------------------------------------------------------------------------------------

	// MetricsTab
	@FXML
	TabPane metricsTabPane;

  // ------- UI Configuration Fields.-------

  @FXML
	Tab matTab, eqtTab, servTab, buildingEltTab, bltMatEqtSrvTab;

	/**
	 * Baseline width in pixels given as preferred width to every newly built chart. The inline
	 * zoom-X listeners of the material and equipment charts divide by it, and the applyWpChartZoom
	 * helpers overwrite it with a chart's current width after each zoom.
	 */
	private Double previousWpChartWidth = 900.0;
	/**
	 * Baseline height, null until an applyWpChartZoom helper records a chart's height. While it is
	 * null, new charts get no preferred height and the inline zoom-Y listeners of the material and
	 * equipment charts return without resizing.
	 */
	private Double previousWpChartHeight = null;

	// wpChart graph type specific part
	// unique graph type managed
	private GraphicTypePane wpChartGraphicTypePane;
  // Parent of the graphic configuration panes.
  @FXML
	private VBox chartsConfigurationPaneParent;
	
	/**
	 * Zoom properties owned by wpChartGraphicTypePane and fetched again for every chart built.
	 * Each build first loads them with the last values kept in prefs, and the applyWpChartZoom
	 * helpers read the current factor from them rather than from the listener argument.
	 */
	DoubleProperty wpChartZoomPropertyX, wpChartZoomPropertyY;


    /**
     * Font size properties of the chart configuration pane; each chart attaches removable
     * listeners that resize the tick labels of its own axes when these change.
     */
    IntegerProperty wpChartXAxisFontSizeProperty, wpChartYAxisFontSizeProperty;
	/**
	 * The title style property also carries a permanent listener from initialize that re-enables
	 * the refresh button, besides the removable per-chart listeners that restyle each chart.
	 */
	StringProperty wpChartTitleStyleProperty, wpChartXAxisStyleProperty, wpChartYAxisStyleProperty;

    /**
     * The items interval drives each chart's category gap, through the inline per-chart listeners
     * and through the applyItemsInterval helpers.
     */
    IntegerProperty wpChartMaxItemLabelLengthProperty, wpChartItemsIntervalProperty;
    /**
     * Removes the listeners that the last built charts added to the shared chart properties.
     */
    private final List<Runnable> wpChartListenerRemovals = new ArrayList<>();
	/**
	 * Table view showing material metrics for each material type, grouped by material reference, missing values are expected to be nulls
	 *
	 */
	@FXML
	TableView<MaterialMetricItem> matMetricsTableView;

  // 2. Equipment

  @FXML
	TableView<EquipmentMetricItem> eqtMetricsTableView;

  // 3. Service

  @FXML
	TableView<ServiceMetricItem> servMetricsTableView;

  // 4. Building element.

  @FXML
	TableView<BuildingEltMetricItem> buildingEltMetricsTableView;

  // 5. All bilt, copmponents.

  @FXML
	TableView<BltMatEqtSrvMetricItem> bltMatEqtSrvMetricsTableView;

  // Table
  // Chart
  @FXML
	RadioButton tableMatRadio, chartMatRadio;

	/**
	 * Each tab has a table/chart radio pair. initialize puts each pair into its own ToggleGroup,
	 * and refreshDisplayedData turns the table radio of the selected tab back on.
	 */
	@FXML
	RadioButton tableEqtRadio, chartEqtRadio;

	@FXML
	RadioButton tableServRadio, chartServRadio;

	@FXML
	RadioButton tableBuildingEltRadio, chartBuildingEltRadio;

	@FXML
	RadioButton tableBltMatEqtSrvRadio, chartBltMatEqtSrvRadio;

  // Chart
  @FXML
	GridPane chartMatGridPane, chartEqtGridPane, chartServGridPane, chartBuildingEltGridPane, chartBltMatEqtSrvGridPane;

	// Variants
	@FXML
	TitledPane variantsPaneParent;
	/**
	 * Built in initialize. Its set of selected variants is copied into variantsToShow on refresh,
	 * and setCurrentProjectTreeItem hands it the model only when the item is an
	 * ILcaCoconIndicatorProvider.
	 */
	private VariantPane variantsPane;

	// Inies phases
	@FXML
	private TitledPane iniesPhasesPaneParent;
	/**
	 * Supplies the ordered list of selected phases that refreshDisplayedData copies into
	 * selectedPhases for the tables, charts and CSV exports.
	 */
	private IniesPhasesPane iniesPhasesPane;

	// Indicateurs COCON
	@FXML
	private TitledPane coconIndicatorsPaneParent;
	/**
	 * Supplies the ordered selected indicators, which the tables take from the snapshot and the
	 * chart builders read live, plus the flag that chooses between long and full labels.
	 */
	private CoconIndicatorsPane coconIndicatorsPane;

	// possible LCA criteria
	private BooleanProperty fullIndicatorsLabelDisplayProperty;

	/**
	 * These three set properties are observed only to re-enable the refresh button.
	 * refreshDisplayedData reads variants from this set, but reads phases and indicators from the
	 * panes' ordered lists.
	 */
	private SetProperty<Character> selectedVariantsProperty;
	private SetProperty<LcaPhase> selectedPhasesProperty;
	private SetProperty<LcaCoconIndicator> selectedIndicatorsProperty;

	/**
	 * Material rows keyed by type unique id plus unit. matTableRefreshDisplayedData rebuilds this
	 * map and matChartRefreshDisplayedData reads it afterwards.
	 */
	private Map<String, MaterialMetricItem> matMetricsItemsMap = new HashMap<>();
	List<String> matMetricsItemsLabelList = new ArrayList<>();
	/**
	 * Equipment rows with the same key scheme, filled by eqtTableRefreshDisplayedData and read by
	 * eqtChartRefreshDisplayedData.
	 */
	private Map<String, EquipmentMetricItem> eqtMetricsItemsMap = new HashMap<>();

	// computed data per service to be dispalyed in table view
	private Map<String, ServiceMetricItem> servMetricsItemsMap = new HashMap<>();


	/**
	 * Building element type rows, filled by buildingEltTableRefreshDisplayedData and charted by
	 * buildingEltChartRefreshDisplayedData.
	 */
	private Map<String, BuildingEltMetricItem> buildingEltMetricsItemsMap = new HashMap<>();

	/**
	 * Rows of the mixed tab, where single material, equipment or service types and whole building
	 * element types sit side by side.
	 */
	private Map<String, BltMatEqtSrvMetricItem> bltMatEqtSrvMetricsItemsMap = new HashMap<>();

	// not FX

	private ProjectTreeItem currentProjectTreeItem;

	/**
	 * Taken from the selected tree item. It supplies the referential, and in material charts it
	 * supplies the variant label shown in each title.
	 */
	private CoconModel coconModel;

	// referential used for computing CoCon indicator values
	E_LcaReferentiel referentiel = E_LcaReferentiel.getByDefault();

	/**
	 * Tree items whose measures are summed. Being a set, it counts an item only once, even when
	 * the item is reached both as an IfcElement descendant and as a service descendant, or through
	 * several variant letters.
	 */
	private Set<ProjectTreeItem> currentElementDescendantsSet = new HashSet<>();

	/**
	 * Application preferences, fetched in initialize. The chart builders load the last zoom
	 * factors from it, and the zoom helpers write new factors back.
	 */
	CoconPreferences prefs = null;

	// selected LCA phases
	List<LcaPhase> selectedPhases;

	// selected indicators to be displayed
	List<LcaCoconIndicator> selectedIndicators;

	/**
	 * Variant characters that must be displayed (and subsequently cumulated)
	 *
	 */
	List<Character> variantsToShow;
	private String directoryPath = "";
	/**
	 * Initialised from CoconBimMainController.getDvp() and copied once into lifeTimeExpectancy;
	 * nothing in this class updates it afterwards.
	 */
	IntegerProperty lifeTimeExpectancyProperty;

	/**
	 * Lifetime passed to every computeCoconIndicatorValues call in the five table builds.
	 */
	int lifeTimeExpectancy;

	// owner window given to the file chooser
	private Window underlyingWindow;

	/**
	 * Window given as owner to the save dialogs of the five CSV exports. Chart image saves use the
	 * main frame's stage instead.
	 */
	public void setUnderlyingWindow(Window underlyingWindow) {
		this.underlyingWindow = underlyingWindow;
	}


	// initialization -----------------------------------------------------------------------------------------------

	@FXML
	private void initialize() {

		// Called by the FXML loader after injection. Preferences are fetched first because the
		// chart builders later read the stored zoom factors from them. The rest sets the labels,
		// builds the chart configuration pane, and wires the radio groups, the refresh button and
		// the three criteria panes.
		prefs = CoconBimMainController.getPreferences();

		// set title pane title
		variantsPaneParent.setText( CoconResources.getString( "LcaPane.criteria.variants" ) );
		iniesPhasesPaneParent.setText( CoconResources.getString( "LcaPane.criteria.phases" ) );
		coconIndicatorsPaneParent.setText( CoconResources.getString( "LcaPane.criteria.indicators" ) );

		// set tab title
		matTab.setText( CoconResources.getString( "MetricPane.materialsTab" ) );
		eqtTab.setText( CoconResources.getString( "MetricPane.equipmentsTab" ) );
		servTab.setText( CoconResources.getString( "MetricPane.servicesTab" ) );
		buildingEltTab.setText( CoconResources.getString( "MetricPane.buildingEltTab" ) );
		bltMatEqtSrvTab.setText( CoconResources.getString( "MetricPane.bltMatEqtSrvTab" ) );

		// set button title
		refreshButton.setText( CoconResources.getString( "MetricPane.refreshButton" ) );
		refreshCancelButton.setText( CoconResources.getString( "MetricPane.refreshCancelButton" ) );

		// graph type specific part
		wpChartGraphicTypePane = new GraphicTypePane();
		// This listener stays for the controller's lifetime and only re-enables refresh. The chart
		// builders later add their own removable listeners to the same property through the field.
		wpChartTitleStyleProperty = wpChartGraphicTypePane.getChartTitleStyleProperty();
		wpChartTitleStyleProperty.addListener( ( ChangeListener<String> ) ( observable, oldValue, newValue ) -> onStringValueChanged( observable, oldValue, newValue ) );

		// group similar buttons of radio buttons
		final ToggleGroup toogleMatGroup = new ToggleGroup();
		// One ToggleGroup per tab keeps its table and chart radios mutually exclusive. The local
		// group stays reachable through its radios and through the listener added below.
		tableMatRadio.setToggleGroup( toogleMatGroup );
		chartMatRadio.setToggleGroup( toogleMatGroup );

		final ToggleGroup toogleEqtGroup = new ToggleGroup();
		tableEqtRadio.setToggleGroup( toogleEqtGroup );
		chartEqtRadio.setToggleGroup( toogleEqtGroup );

		final ToggleGroup toogleServGroup = new ToggleGroup();
		tableServRadio.setToggleGroup( toogleServGroup );
		chartServRadio.setToggleGroup( toogleServGroup );

		final ToggleGroup toogleBuildingEltGroup = new ToggleGroup();
		tableBuildingEltRadio.setToggleGroup( toogleBuildingEltGroup );
		chartBuildingEltRadio.setToggleGroup( toogleBuildingEltGroup );

		final ToggleGroup toogleBltMatEqtSrvGroup = new ToggleGroup();
		tableBltMatEqtSrvRadio.setToggleGroup( toogleBltMatEqtSrvGroup );
		chartBltMatEqtSrvRadio.setToggleGroup( toogleBltMatEqtSrvGroup );

		// check or radio button with....
		tableMatRadio.setSelected( true );
		// These selections happen before the toggle listeners are registered, so no table is built
		// during initialize. The first build comes from setCurrentProjectTreeItem or from a
		// refresh.
		tableEqtRadio.setSelected( true );
		tableServRadio.setSelected( true );
		tableBuildingEltRadio.setSelected( true );
		tableBltMatEqtSrvRadio.setSelected( true );

		// ...associated table on the front
		matMetricsTableView.toFront();
		// Each table is raised in front of its siblings. The toggle listeners later swap it with
		// the chart grid through toFront and setVisible.
		eqtMetricsTableView.toFront();
		servMetricsTableView.toFront();
		buildingEltMetricsTableView.toFront();
		bltMatEqtSrvMetricsTableView.toFront();

		// when a radio button is selected, then do appropriate action
		toogleMatGroup.selectedToggleProperty().addListener( new ChangeListener<Toggle>() {
			@Override
			public void changed( ObservableValue<? extends Toggle> ov, Toggle old_toggle, Toggle new_toggle ) {
				// Events that leave the group with no toggle selected are ignored.
				if ( toogleMatGroup.getSelectedToggle() != null ) {
					// Only this material table branch also removes and hides the chart
					// configuration pane; the table branches of the other tabs leave it in place.
					if ( tableMatRadio.isSelected() ) {
						// si table choisie
						chartsConfigurationPaneParent.getChildren().clear();
						wpChartGraphicTypePane.setVisible( false );
						matMetricsTableView.getItems().clear();
						matMetricsTableView.setVisible( true );
						matMetricsTableView.toFront();
						// Rebuilds columns and rows from the criteria snapshot taken at the last
						// refresh, not from the current selections in the panes.
						matTableRefreshDisplayedData();
					} else if ( chartMatRadio.isSelected() ) {
						// si grapihque choisi
						chartsConfigurationPaneParent.getChildren().clear();
						// The single configuration pane is moved into whichever tab switches to
						// charts, and setGuiConfiguration selects the stacked-bar layout each
						// time.
						chartsConfigurationPaneParent.getChildren().add( wpChartGraphicTypePane );
						wpChartGraphicTypePane.setGuiConfiguration( EGraphicType.SEVERAL_ITEMS_STACKED_BAR_CHART );
						wpChartGraphicTypePane.setVisible( true );
						matMetricsTableView.setVisible( false );
						chartMatGridPane.getChildren().clear();
						chartMatGridPane.toFront();
						// Charts are drawn from matMetricsItemsMap as the last material table
						// build left it, so they reflect that build's phases, variants and
						// computed values.
						matChartRefreshDisplayedData();
					}
				}
			}
		} );

		toogleEqtGroup.selectedToggleProperty().addListener( new ChangeListener<Toggle>() {
			@Override
			public void changed( ObservableValue<? extends Toggle> ov, Toggle old_toggle, Toggle new_toggle ) {
				// Same switch as the material tab, for equipment. The chart branch draws from
				// eqtMetricsItemsMap as filled by the last equipment table build.
				if ( toogleEqtGroup.getSelectedToggle() != null ) {
					if ( tableEqtRadio.isSelected() ) {
						// si table choisie
						eqtMetricsTableView.getItems().clear();
						eqtMetricsTableView.setVisible( true );
						eqtMetricsTableView.toFront();
						eqtTableRefreshDisplayedData();
					} else if ( chartEqtRadio.isSelected() ) {
						// si grapihque choisi
						chartsConfigurationPaneParent.getChildren().clear();
						chartsConfigurationPaneParent.getChildren().add( wpChartGraphicTypePane );
						wpChartGraphicTypePane.setGuiConfiguration( EGraphicType.SEVERAL_ITEMS_STACKED_BAR_CHART );
						wpChartGraphicTypePane.setVisible( true );
						eqtMetricsTableView.setVisible( false );
						chartEqtGridPane.getChildren().clear();
						chartEqtGridPane.toFront();
						eqtChartRefreshDisplayedData();
					}
				}
			}
		} );

		toogleServGroup.selectedToggleProperty().addListener( new ChangeListener<Toggle>() {
			@Override
			public void changed( ObservableValue<? extends Toggle> ov, Toggle old_toggle, Toggle new_toggle ) {
				// Same switch for services; the charts read servMetricsItemsMap from the last
				// service table build.
				if ( toogleServGroup.getSelectedToggle() != null ) {
					if ( tableServRadio.isSelected() ) {
						// si table choisie
						servMetricsTableView.getItems().clear();
						servMetricsTableView.setVisible( true );
						servMetricsTableView.toFront();
						servTableRefreshDisplayedData();
					} else if ( chartServRadio.isSelected() ) {
						// si grapihque choisi
						chartsConfigurationPaneParent.getChildren().clear();
						chartsConfigurationPaneParent.getChildren().add( wpChartGraphicTypePane );
						wpChartGraphicTypePane.setGuiConfiguration( EGraphicType.SEVERAL_ITEMS_STACKED_BAR_CHART );
						wpChartGraphicTypePane.setVisible( true );
						servMetricsTableView.setVisible( false );
						chartServGridPane.getChildren().clear();
						chartServGridPane.toFront();
						servChartRefreshDisplayedData();
					}
				}
			}
		} );

		toogleBuildingEltGroup.selectedToggleProperty().addListener( new ChangeListener<Toggle>() {
			@Override
			public void changed( ObservableValue<? extends Toggle> ov, Toggle old_toggle, Toggle new_toggle ) {
				// Same switch for building element types; the charts read
				// buildingEltMetricsItemsMap.
				if ( toogleBuildingEltGroup.getSelectedToggle() != null ) {
					if ( tableBuildingEltRadio.isSelected() ) {
						// si table choisie
						buildingEltMetricsTableView.getItems().clear();
						buildingEltMetricsTableView.setVisible( true );
						buildingEltMetricsTableView.toFront();
						buildingEltTableRefreshDisplayedData();
					} else if ( chartBuildingEltRadio.isSelected() ) {
						// si grapihque choisi
						chartsConfigurationPaneParent.getChildren().clear();
						chartsConfigurationPaneParent.getChildren().add( wpChartGraphicTypePane );
						wpChartGraphicTypePane.setGuiConfiguration( EGraphicType.SEVERAL_ITEMS_STACKED_BAR_CHART );
						wpChartGraphicTypePane.setVisible( true );
						buildingEltMetricsTableView.setVisible( false );
						chartBuildingEltGridPane.getChildren().clear();
						chartBuildingEltGridPane.toFront();
						buildingEltChartRefreshDisplayedData();
					}
				}
			}
		} );

		toogleBltMatEqtSrvGroup.selectedToggleProperty().addListener( new ChangeListener<Toggle>() {
			@Override
			public void changed( ObservableValue<? extends Toggle> ov, Toggle old_toggle, Toggle new_toggle ) {
				// Same switch for the mixed tab; the charts read bltMatEqtSrvMetricsItemsMap.
				if ( toogleBltMatEqtSrvGroup.getSelectedToggle() != null ) {
					if ( tableBltMatEqtSrvRadio.isSelected() ) {
						// si table choisie
						bltMatEqtSrvMetricsTableView.getItems().clear();
						bltMatEqtSrvMetricsTableView.setVisible( true );
						bltMatEqtSrvMetricsTableView.toFront();
						bltMatEqtSrvTableRefreshDisplayedData();
					} else if ( chartBltMatEqtSrvRadio.isSelected() ) {
						// si grapihque choisi
						chartsConfigurationPaneParent.getChildren().clear();
						chartsConfigurationPaneParent.getChildren().add( wpChartGraphicTypePane );
						wpChartGraphicTypePane.setGuiConfiguration( EGraphicType.SEVERAL_ITEMS_STACKED_BAR_CHART );
						wpChartGraphicTypePane.setVisible( true );
						bltMatEqtSrvMetricsTableView.setVisible( false );
						chartBltMatEqtSrvGridPane.getChildren().clear();
						chartBltMatEqtSrvGridPane.toFront();
						bltMatEqtSrvtChartRefreshDisplayedData();
					}
				}
			}
		} );

		// refresh button
		wpChartGraphicTypePane.getCommonScaleProperty().addListener( ( InvalidationListener ) e -> {
			// Toggling the common scale only arms the refresh button and makes it the default
			// button, so Enter starts the rebuild.
			refreshButton.setDefaultButton( true );
			refreshButton.setDisable( false );
		} );
		refreshButton.setMaxWidth( Double.MAX_VALUE );
		// Disabled until some criterion changes; setRefreshButtonDisable(false) re-enables it.
		refreshButton.setDisable( true );

		progressBar.setMaxWidth( Double.MAX_VALUE );
		progressBar.setVisible( false );

		refreshCancelButton.setVisible( false );

		refreshButton.setOnAction( new EventHandler<ActionEvent>() {
			@Override
			public void handle( ActionEvent e ) {
				// The button disables itself again, so it stays off until the next criterion
				// change. The selected tab's table is then rebuilt with a fresh snapshot of the
				// criteria.
				refreshButton.setDisable( true );
				refreshButton.setVisible( true );
				progressBar.setVisible( false );
				refreshCancelButton.setVisible( false );

				refreshDisplayedData();
			}
		} );

		// The lifetime is captured once here, so later changes to the main controller's value do
		// not reach this pane.
		lifeTimeExpectancyProperty = new SimpleIntegerProperty( CoconBimMainController.getDvp() );
		lifeTimeExpectancy = lifeTimeExpectancyProperty.get();


		// Multiple selection at cell level for four tables. Each rebuild method sets the same
		// options again, including the one for the mixed table.
		matMetricsTableView.getSelectionModel().setSelectionMode( SelectionMode.MULTIPLE );
		matMetricsTableView.getSelectionModel().setCellSelectionEnabled( true );
		eqtMetricsTableView.getSelectionModel().setSelectionMode( SelectionMode.MULTIPLE );
		eqtMetricsTableView.getSelectionModel().setCellSelectionEnabled( true );
		servMetricsTableView.getSelectionModel().setSelectionMode( SelectionMode.MULTIPLE );
		servMetricsTableView.getSelectionModel().setCellSelectionEnabled( true );
		buildingEltMetricsTableView.getSelectionModel().setSelectionMode( SelectionMode.MULTIPLE );
		buildingEltMetricsTableView.getSelectionModel().setCellSelectionEnabled( true );

		// Switching tab rebuilds the newly shown tab in its current table or chart mode through
		// onTabChanged.
		metricsTabPane.getSelectionModel().selectedItemProperty().addListener( ( ChangeListener<Tab> ) ( ov, oldTab, newTab ) -> onTabChanged( ov, oldTab, newTab ) );

		// Variants
		variantsPane = new VariantPane();
		// A variant change, like the phase and indicator changes below, only re-enables the
		// refresh button.
		selectedVariantsProperty = variantsPane.selectedVariantsProperty();
		selectedVariantsProperty.addListener( ( ChangeListener<ObservableSet<Character>> ) ( observable, oldValue, newValue ) -> onSetItemsChanged( observable, oldValue, newValue ) );
		variantsPaneParent.setContent( variantsPane );

		// Inies Phases
		iniesPhasesPane = new IniesPhasesPane();
		selectedPhasesProperty = iniesPhasesPane.selectedPhasesProperty();
		selectedPhasesProperty.addListener( ( ChangeListener<ObservableSet<LcaPhase>> ) ( observable, oldValue, newValue ) -> onPhasesChanged( observable, oldValue, newValue ) );
		// remove and re-add the first selected phase so that the listener is fired
		final LcaPhase firstSelectedPhase = selectedPhasesProperty.iterator().next();
		// The pane must start with at least one phase selected, because next() is called without a
		// check. Removing and re-adding that phase fires onPhasesChanged once, which enables the
		// refresh button.
		if ( firstSelectedPhase != null ) {
			selectedPhasesProperty.remove( firstSelectedPhase );
			selectedPhasesProperty.add( firstSelectedPhase );
		}
		iniesPhasesPaneParent.setContent( iniesPhasesPane );

		// Indicateurs COCON
		coconIndicatorsPane = new CoconIndicatorsPane();
		selectedIndicatorsProperty = coconIndicatorsPane.selectedCoconIndicatorsProperty();
		selectedIndicatorsProperty.addListener( ( ChangeListener<ObservableSet<LcaCoconIndicator>> ) ( observable, oldValue, newValue ) -> onIndicatorsChanged( observable, oldValue, newValue ) );
		// remove and re-add the first selected indicator so that the listener is fired
		final LcaCoconIndicator firstSelectedIndicator = selectedIndicatorsProperty.iterator().next();
		// The same remove-and-add step for indicators, which also needs a non-empty initial
		// selection.
		if ( firstSelectedIndicator != null ) {
			selectedIndicatorsProperty.remove( firstSelectedIndicator );
			selectedIndicatorsProperty.add( firstSelectedIndicator );
		}
		// The flag switches column headers and chart titles between long and full indicator
		// labels; the change shows at the next rebuild.
		fullIndicatorsLabelDisplayProperty = coconIndicatorsPane.getFullIndicatorsLabelDisplayProperty();
		fullIndicatorsLabelDisplayProperty.addListener(
				( ChangeListener<Boolean> ) ( observable, oldValue, newValue ) -> onFlagChanged( observable, oldValue, newValue ) );
		coconIndicatorsPaneParent.setContent( coconIndicatorsPane );
	}

	// listener and refresh methods ---------------------------------------------------------------------------------

	@Override
	public void itemChanged( IProjectTreeItemChange change ) {
		// rendre toutes les fenêtres de l'application insensible pendant le refresh
		CoconBimMainController.singleton().froozeApplication( true );
		// Called when the watched item reports a change; setCurrentProjectTreeItem registers this
		// controller as that item's listener.
		refreshDisplayedData();
		CoconBimMainController.singleton().froozeApplication( false );
	}

	private void refreshDisplayedData() {

		// Snapshot of the criteria. Every table build, chart build and CSV export reads these
		// fields rather than the panes, except that the chart builders read the indicators live.
		selectedPhases = iniesPhasesPane.getSelectedPhasesOrderedList();
		selectedIndicators = coconIndicatorsPane.getSelectedCoconIndicatorsOrderedList();
		// Variants are shown only when the item can manage them. Otherwise a single placeholder
		// letter '?' is used and the variants pane is hidden.
		final boolean manageVariants = currentProjectTreeItem != null && currentProjectTreeItem.canManageVariants();
		variantsPaneParent.setVisible( manageVariants );
		variantsToShow = new ArrayList<>();
		if ( manageVariants ) {
			variantsToShow.addAll( selectedVariantsProperty );
		} else {
			// computeChartTitle drops the variant line for this placeholder, while measures and
			// types are looked up with it like with any other letter.
			variantsToShow.add( '?' );
		}
		// Sorted so that the variant column groups and the chart grid columns follow letter order;
		// for example C, A, B becomes A, B, C.
		Collections.sort( variantsToShow );

		// Only the selected tab is rebuilt, and always in table mode; other tabs are rebuilt when
		// onTabChanged shows them. If the chart radio was on, setSelected fires the toggle
		// listener, which already rebuilds the table before the explicit call.
		if ( matTab.isSelected() ) {
				tableMatRadio.setSelected( true );
				matTableRefreshDisplayedData();
		} else if ( eqtTab.isSelected() ) {
				tableEqtRadio.setSelected( true );
				eqtTableRefreshDisplayedData();
		} else if ( servTab.isSelected() ) {
				tableServRadio.setSelected( true );
				servTableRefreshDisplayedData();
		} else if ( buildingEltTab.isSelected() ) {
				tableBuildingEltRadio.setSelected( true );
				buildingEltTableRefreshDisplayedData();
		} else if ( bltMatEqtSrvTab.isSelected() ) {
				tableBltMatEqtSrvRadio.setSelected( true );
				bltMatEqtSrvTableRefreshDisplayedData();
			}
	}


	/**
	 * Clears the material metrics table and rebuilds it: creates the columns
	 * (fixed columns then variant/measurement columns), then aggregates the LCA
	 * indicators for every material of the current element.
	 */
	private void matTableRefreshDisplayedData() {
		// The whole build runs inside one try. Any exception is printed, and the table keeps
		// whatever columns and items were set before the failure.
		try {
			matMetricsTableView.getItems().clear();
			
			// clear on initialisation
			while (matMetricsTableView.getColumns().size() != 0) {
				// Removing index 0 until the list is empty clears every top-level column along
				// with its nested groups.
				matMetricsTableView.getColumns().remove(0);
			}
			
			//initialise column
			matMetricsTableView.setEditable(false);
			matMetricsTableView.getSelectionModel().setCellSelectionEnabled(true);
			matMetricsTableView.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
			// Cell selection with multiple mode allows selecting blocks of individual cells rather
			// than whole rows.
			matMetricsTableView.getSelectionModel().selectedItemProperty().addListener((observableValue, oldValue, newValue) -> onMatSelectionChanged(observableValue, oldValue, newValue));
			
			
			//contextMenu with copy to clipboard add
			
			final MenuItem copyToClipboardItem = new MenuItem(CoconResources.getString("Metrics.contextMenu.copyDataIntoClipBoard"));
			// Copy uses a tab separator with the configured decimal separator, so pasted text
			// splits into spreadsheet cells. The file export below uses the configured CSV
			// separator instead.
			copyToClipboardItem.setOnAction(new EventHandler<ActionEvent>() {
				@Override
				public void handle(final ActionEvent e) {
					try {
						String csvDecimalSeparator = CoconBimMainController.singleton().getCsvDecimalSeparator();
						String csvString = matCsvStringExport("\t", csvDecimalSeparator);
						Clipboard clipboard = Clipboard.getSystemClipboard();				
						ClipboardContent content = new ClipboardContent();
						content.putString(csvString);
						clipboard.setContent(content);
					}
					catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			});
			
			final MenuItem saveAsCsvFileItem = new MenuItem(CoconResources.getString("Metrics.contextMenu.exportDataIntoCsvFile"));
			saveAsCsvFileItem.setOnAction(new EventHandler<ActionEvent>() {
				@Override
				public void handle(final ActionEvent e) {
					FileChooser fileChooser = new FileChooser();
					FileChooser.ExtensionFilter extFilter =
							new FileChooser.ExtensionFilter(CoconResources.getString("Metrics.csvFileExtension.text"), "*.csv");
					fileChooser.getExtensionFilters().add(extFilter);
					// directory to be initialized if already set
					String initialDir = CoconBimMainController.singleton().getLastCsvExportDirPath();
					// The last export directory is shared by all five tabs and is used only when
					// non-empty. If setting it fails, the error is printed and the dialog opens at
					// its default location.
					if (initialDir != null && initialDir.length() > 0 ) {
						try {
							fileChooser.setInitialDirectory(new File(initialDir));
						}
						catch (Exception ex) {
							System.out.println(new StringBuilder("saveAsCsvFileItem").append(ex).toString());
						}
					}
									
					try {
						File file = fileChooser.showSaveDialog(underlyingWindow);
						// A null file means the dialog was cancelled, and nothing is written.
						if (file != null) {
							String decimalSepararator = CoconBimMainController.singleton().getCsvDecimalSeparator();
							String csvSeparator = CoconBimMainController.singleton().getCsvSeparator();
							matCsvExport(file, csvSeparator, decimalSepararator);
							// Remembers the chosen folder for the next export from any tab.
							CoconBimMainController.singleton().setLastCsvExportDirPath(file.getParentFile().getAbsolutePath());
					    }
					}
					catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			});

			// A new menu is built on each rebuild, and setOnMouseClicked below replaces the
			// handler left by the previous rebuild.
			final ContextMenu menu = new ContextMenu(copyToClipboardItem, saveAsCsvFileItem);
			
			matMetricsTableView.setOnMouseClicked(new EventHandler<MouseEvent>() {
				@Override
				public void handle(MouseEvent event) {
					// Only secondary-button clicks open the menu, at the pointer's screen
					// position.
					if (MouseButton.SECONDARY.equals(event.getButton())) {
						menu.show(matMetricsTableView, event.getScreenX(), event.getScreenY());
					}
				}
			});
			
			// adds column for material names
			TableColumn<MaterialMetricItem, String> labelCol = new TableColumn<MaterialMetricItem, String>(CoconResources.getString("Metrics.table.labelCol.material"));
			labelCol.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<MaterialMetricItem, String>, ObservableValue<String>>() {
				@Override
				public ObservableValue<String> call(
						TableColumn.CellDataFeatures<MaterialMetricItem, String> param) {
					MaterialMetricItem metricItem = param.getValue();
					return new ReadOnlyStringWrapper(metricItem.getLabel());
				}
			});
			// At least 300 pixels wide. This column gives the first cell of every CSV header row
			// and data row.
			labelCol.setMinWidth(300);
			labelCol.setStyle( "-fx-alignment: CENTER-RIGHT; -fx-border-width: 2" );

			matMetricsTableView.getColumns().add(labelCol);
			
			
			
			//add variant columns
			
			for (Character variantLetter : variantsToShow) {
				//variant column
				TableColumn<MaterialMetricItem, Object> variantColumn = new TableColumn<MaterialMetricItem, Object>(new StringBuilder(String.valueOf(CoconResources.getString("Metrics.table.labelCol.variant"))).append(" ").append(variantLetter).toString());  // variant header as a group for all columns below
				// Column tree: the label column; then, per variant, a group of unit, length, area,
				// volume, weight, kW, MJ, price, work price, sell price and one group per
				// indicator holding one column per phase; then database id, workpackage and
				// sources. The three-row CSV header export walks exactly these three levels.
				matMetricsTableView.getColumns().add(variantColumn);

				// Unit
				TableColumn<MaterialMetricItem, String> unitCol = new TableColumn<MaterialMetricItem, String>(CoconResources.getString("Metrics.table.labelCol.unit"));
				// Each per-variant column stores its letter as user data. The leaf factories below
				// read the letter back from unitCol, which holds the same letter as the loop
				// variable they also capture.
				unitCol.setUserData(variantLetter);
				unitCol.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<MaterialMetricItem, String>, ObservableValue<String>>() {
					@Override
					public ObservableValue<String> call(
							TableColumn.CellDataFeatures<MaterialMetricItem, String> param) {
						MaterialMetricItem metricItem = param.getValue();
						LcaMetricItemData data = metricItem.getDataForVariantLetter(variantLetter);
						// The unit appears only for variants where the item has data, so empty
						// variants show blank cells.
						return data != null ? new ReadOnlyStringWrapper(metricItem.unit) : null;
					}
				});
				variantColumn.getColumns().add(unitCol);

				//quantities
				// length
				TableColumn<MaterialMetricItem, String> lengthCol = new TableColumn<MaterialMetricItem, String>(CoconResources.getString("Metrics.table.labelCol.length"));
				lengthCol.setUserData(variantLetter);
				lengthCol.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<MaterialMetricItem, String>, ObservableValue<String>>() {
					@Override
					public ObservableValue<String> call(
							TableColumn.CellDataFeatures<MaterialMetricItem, String> param) {
						Character variantLetter = (Character) unitCol.getUserData();
						// get the current metric item
						MaterialMetricItem metricItem = param.getValue();
						LcaMetricItemData data = metricItem.getDataForVariantLetter(variantLetter);
						// Zero and missing lengths both show as an empty cell. Non-zero values
						// keep at most two decimals: for example 3.14159 shows as 3.14 and 2.0 as
						// 2.
						if (data != null) {
							float length = data.cumulatedLength;
							if (length != 0) {
								NumberFormat formatter = new DecimalFormat("0.##");
								String formatedValue = formatter.format(length);
								return new ReadOnlyStringWrapper(formatedValue);
							}
						}
						return null;
					}
				});
				lengthCol.setStyle( "-fx-alignment: CENTER-RIGHT;" );
				variantColumn.getColumns().add(lengthCol);
				
				// area
				TableColumn<MaterialMetricItem, String> areaCol = new TableColumn<MaterialMetricItem, String>(CoconResources.getString("Metrics.table.labelCol.area"));
				areaCol.setUserData(variantLetter);
				areaCol.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<MaterialMetricItem, String>, ObservableValue<String>>() {
					@Override
					public ObservableValue<String> call(
							TableColumn.CellDataFeatures<MaterialMetricItem, String> param) {
						Character variantLetter = (Character) unitCol.getUserData();
						// get the current metric item
						MaterialMetricItem metricItem = param.getValue();
						LcaMetricItemData data = metricItem.getDataForVariantLetter(variantLetter);
						// Area follows the same rule as length: blank when zero, otherwise at most
						// two decimals.
						if (data != null) {
							float area = data.cumulatedArea;
							if (area != 0) {
								NumberFormat formatter = new DecimalFormat("0.##");
								String formatedValue = formatter.format(area);
								return new ReadOnlyStringWrapper(formatedValue);
							}
						}
						return null;
					}
				});
				areaCol.setStyle( "-fx-alignment: CENTER-RIGHT;" );
				variantColumn.getColumns().add(areaCol);

				//volume
				TableColumn<MaterialMetricItem, String> volumeCol = new TableColumn<MaterialMetricItem, String>(CoconResources.getString("Metrics.table.labelCol.volume"));
				volumeCol.setUserData(variantLetter);
				volumeCol.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<MaterialMetricItem, String>, ObservableValue<String>>() {
					@Override
					public ObservableValue<String> call(
							TableColumn.CellDataFeatures<MaterialMetricItem, String> param) {
						Character variantLetter = (Character) unitCol.getUserData();
						// get the current metric item
						MaterialMetricItem metricItem = param.getValue();
						LcaMetricItemData data = metricItem.getDataForVariantLetter(variantLetter);
						if (data != null) {
							float volume = data.cumulatedVolume;
							if (volume != 0) {
								// Volume keeps up to three decimals; for example 0.12345 shows as
								// 0.123.
								NumberFormat formatter = new DecimalFormat("0.###");
								String formatedValue = formatter.format(volume);
								return new ReadOnlyStringWrapper(formatedValue);
							}
						}
						return null;
					}
				});
				volumeCol.setStyle( "-fx-alignment: CENTER-RIGHT;" );
				variantColumn.getColumns().add(volumeCol);
				
				//weight
				// weight is displayed in Tn, so we convert the values in data in kg dividing by 1000
				TableColumn<MaterialMetricItem, String> weightCol = new TableColumn<MaterialMetricItem, String>(CoconResources.getString("Metrics.table.labelCol.weight"));
				weightCol.setUserData(variantLetter);
				weightCol.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<MaterialMetricItem, String>, ObservableValue<String>>() {
					@Override
					public ObservableValue<String> call(
							TableColumn.CellDataFeatures<MaterialMetricItem, String> param) {
						Character variantLetter = (Character) unitCol.getUserData();
						// get the current metric item
						MaterialMetricItem metricItem = param.getValue();
						LcaMetricItemData data = metricItem.getDataForVariantLetter(variantLetter);
						if (data != null) {
							float weight = data.cumulatedWeight;
							if (weight != 0) {
								// Weight is stored in kilograms and shown in tonnes with up to
								// three decimals; for example 1250 kg shows as 1.25. Without data
								// the cell gets an empty string rather than null, which displays
								// the same way.
								NumberFormat formatter = new DecimalFormat("0.###");
								// weight is displayed in Tn, so we convert the values in data in kg dividing by 1000
								String formatedValue = formatter.format(weight / 1000.0); 
								return new ReadOnlyStringWrapper(formatedValue);
							}
						}
						return new ReadOnlyStringWrapper("");
					}
				});
				weightCol.setStyle( "-fx-alignment: CENTER-RIGHT;" );
				variantColumn.getColumns().add(weightCol);
				
				// kW
				TableColumn<MaterialMetricItem, String> kWCol = new TableColumn<MaterialMetricItem, String>(CoconResources.getString("Metrics.table.labelCol.kW"));
				kWCol.setUserData(variantLetter);
				kWCol.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<MaterialMetricItem, String>, ObservableValue<String>>() {
					@Override
					public ObservableValue<String> call(
							TableColumn.CellDataFeatures<MaterialMetricItem, String> param) {
						Character variantLetter = (Character) unitCol.getUserData();
						// get the current metric item
						MaterialMetricItem metricItem = param.getValue();
						LcaMetricItemData data = metricItem.getDataForVariantLetter(variantLetter);
						if (data != null) {
							// Cumulated kWh, and MJ below, follow the same rule: blank on zero,
							// otherwise at most two decimals.
							float kW = data.cumulatedkWh;
							if (kW != 0) {
								NumberFormat formatter = new DecimalFormat("0.##");
								String formatedValue = formatter.format(kW);
								return new ReadOnlyStringWrapper(formatedValue);
							}
						}
						return null;
					}
				});
				kWCol.setStyle( "-fx-alignment: CENTER-RIGHT;" );
				variantColumn.getColumns().add(kWCol);
				
				//MJ
				TableColumn<MaterialMetricItem, String> MJCol = new TableColumn<MaterialMetricItem, String>(CoconResources.getString("Metrics.table.labelCol.MJ"));
				MJCol.setUserData(variantLetter);
				MJCol.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<MaterialMetricItem, String>, ObservableValue<String>>() {
					@Override
					public ObservableValue<String> call(
							TableColumn.CellDataFeatures<MaterialMetricItem, String> param) {
						Character variantLetter = (Character) unitCol.getUserData();
						// get the current metric item
						MaterialMetricItem metricItem = param.getValue();
						LcaMetricItemData data = metricItem.getDataForVariantLetter(variantLetter);
						if (data != null) {
							float MJ = data.cumulatedMJ;
							if (MJ != 0) {
								NumberFormat formatter = new DecimalFormat("0.##");
								String formatedValue = formatter.format(MJ);
								return new ReadOnlyStringWrapper(formatedValue);
							}
						}
						return null;
					}
				});
				MJCol.setStyle( "-fx-alignment: CENTER-RIGHT;" );
				variantColumn.getColumns().add(MJCol);
				
				// add price per line
				TableColumn<MaterialMetricItem, String> priceCol = new TableColumn<MaterialMetricItem, String>(CoconResources.getString("Metrics.table.labelCol.price"));
				priceCol.setUserData(variantLetter);
				priceCol.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<MaterialMetricItem, String>, ObservableValue<String>>() {
					@Override
					public ObservableValue<String> call(
							TableColumn.CellDataFeatures<MaterialMetricItem, String> param) {
						Character variantLetter = (Character) unitCol.getUserData();
						// get the current metric item
						MaterialMetricItem metricItem = param.getValue();
						LcaMetricItemData data = metricItem.getDataForVariantLetter(variantLetter);
						if (data != null) {
							// Price, work price and sell price are likewise blank when zero and
							// shown with at most two decimals.
							float cumulatedPrice = data.cumulatedPrice;
							if (cumulatedPrice != 0) {
								NumberFormat formatter = new DecimalFormat("0.##");
								String formatedValue = formatter.format(cumulatedPrice);
								return new ReadOnlyStringWrapper(formatedValue);
							}
						}
						return null;
					}
				});
				priceCol.setStyle( "-fx-alignment: CENTER-RIGHT;" );
				variantColumn.getColumns().add(priceCol);

				// add workPrice per line
				TableColumn<MaterialMetricItem, String> workPriceCol = new TableColumn<MaterialMetricItem, String>(CoconResources.getString("Metrics.table.labelCol.workPrice"));
				workPriceCol.setUserData(variantLetter);
				workPriceCol.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<MaterialMetricItem, String>, ObservableValue<String>>() {
					@Override
					public ObservableValue<String> call(
							TableColumn.CellDataFeatures<MaterialMetricItem, String> param) {
						Character variantLetter = (Character) unitCol.getUserData();
						// get the current metric item
						MaterialMetricItem metricItem = param.getValue();
						LcaMetricItemData data = metricItem.getDataForVariantLetter(variantLetter);
						if (data != null) {
							float cumulatedWorkPrice = data.cumulatedWorkPrice;
							if (cumulatedWorkPrice != 0) {
								NumberFormat formatter = new DecimalFormat("0.##");
								String formatedValue = formatter.format(cumulatedWorkPrice);
								return new ReadOnlyStringWrapper(formatedValue);
							}
						}
						return null;
					}
				});
				workPriceCol.setStyle( "-fx-alignment: CENTER-RIGHT;" );
				variantColumn.getColumns().add(workPriceCol);

				// add sellPrice per line
				TableColumn<MaterialMetricItem, String> sellPriceCol = new TableColumn<MaterialMetricItem, String>(CoconResources.getString("Metrics.table.labelCol.sellPrice"));
				sellPriceCol.setUserData(variantLetter);
				sellPriceCol.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<MaterialMetricItem, String>, ObservableValue<String>>() {
					@Override
					public ObservableValue<String> call(
							TableColumn.CellDataFeatures<MaterialMetricItem, String> param) {
						Character variantLetter = (Character) unitCol.getUserData();
						// get the current metric item
						MaterialMetricItem metricItem = param.getValue();
						LcaMetricItemData data = metricItem.getDataForVariantLetter(variantLetter);
						if (data != null) {
							float cumulatedSellPrice = data.cumulatedSellPrice;
							if (cumulatedSellPrice != 0) {
								NumberFormat formatter = new DecimalFormat("0.##");
								String formatedValue = formatter.format(cumulatedSellPrice);
								return new ReadOnlyStringWrapper(formatedValue);
							}
						}
						return null;
					}
				});
				sellPriceCol.setStyle( "-fx-alignment: CENTER-RIGHT;" );
				variantColumn.getColumns().add(sellPriceCol);
				

				// iterate on indicators
				for (LcaCoconIndicator indicator : selectedIndicators) {
					// The indicator group header uses the long label, or the full label when the
					// pane's flag is set at build time.
					String indicLabel = indicator.getLongLabel();
					if (fullIndicatorsLabelDisplayProperty.get()) {
						indicLabel = indicator.getFullLabel();
					}
					TableColumn<MaterialMetricItem, Object> indicatorCol = new TableColumn<MaterialMetricItem, Object>(indicLabel);
					variantColumn.getColumns().add(indicatorCol);

					// One leaf column per selected phase, in the pane's order, under each
					// indicator group.
					for (LcaPhase phase : selectedPhases) {
						TableColumn<MaterialMetricItem, String> phaseCol = new TableColumn<MaterialMetricItem, String>(phase.getShortLabel());
						phaseCol.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<MaterialMetricItem, String>, ObservableValue<String>>() {
							public ObservableValue<String> call(
									TableColumn.CellDataFeatures<MaterialMetricItem, String> param) {
								final MaterialMetricItem metricItem = param.getValue();
								LcaMetricItemData metricItemData = metricItem.getDataForVariantLetter(variantLetter);
								if (metricItemData != null) {
									LcaValuesMap.IndicatorData indicatorData = metricItemData.getLcaValueMapForPhaseAndIndicator(phase, indicator);
									NumberFormat formatter = new DecimalFormat(indicator.getDefaultDecimalFormatString());
									// There are three outcomes. No data for the variant gives a
									// null value. Data without an entry for this phase and
									// indicator gives an empty cell. Otherwise the value is
									// formatted with the indicator's own decimal pattern, and it
									// stays null inside the wrapper when the stored value is null.
									String formatedValue = (indicatorData != null && indicatorData.indicatorValue != null) ? formatter.format(indicatorData.indicatorValue) : null;
									return (indicatorData != null) ? new ReadOnlyStringWrapper(formatedValue) : new ReadOnlyStringWrapper();
								}
								return null;
							}
						});
						// The alignment style is set on the group column; each phase iteration
						// applies it again with the same value.
						indicatorCol.setStyle( "-fx-alignment: CENTER-RIGHT;" );
						indicatorCol.getColumns().add(phaseCol);
					}
				}
			}

			// database Id column
			TableColumn<MaterialMetricItem, String> databaseIdCol = new TableColumn<MaterialMetricItem, String>(CoconResources.getString("Metrics.table.labelCol.databaseId"));
			// The trailing id, workpackage and sources columns cannot be sorted. They have no
			// sub-columns, so only the first CSV header row names them.
			databaseIdCol.setSortable(false);
			databaseIdCol.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<MaterialMetricItem, String>, ObservableValue<String>>() {
				@Override
				public ObservableValue<String> call(
						TableColumn.CellDataFeatures<MaterialMetricItem, String> param) {
					MaterialMetricItem metricItem = param.getValue();
					String databaseId = metricItem.getIdFdesInies();
					return new ReadOnlyStringWrapper(databaseId);
				}
			});
			matMetricsTableView.getColumns().add(databaseIdCol);

			// Workpackage informations column
			TableColumn<MaterialMetricItem, String> wpCol = new TableColumn<MaterialMetricItem, String>(CoconResources.getString("Metrics.table.labelCol.workpackage"));
			wpCol.setSortable(false);
			wpCol.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<MaterialMetricItem, String>, ObservableValue<String>>() {
				@Override
				public ObservableValue<String> call(
						TableColumn.CellDataFeatures<MaterialMetricItem, String> param) {
					MaterialMetricItem metricItem = param.getValue();
					String wpLabel = metricItem.getWorkpackageLabel();
					return new ReadOnlyStringWrapper(wpLabel);
				}
			});
			matMetricsTableView.getColumns().add(wpCol);

			// URL's links column
			TableColumn<MaterialMetricItem, HBox> urlsLinksCol = new TableColumn<MaterialMetricItem, HBox>(CoconResources.getString("Metrics.table.labelCol.sources"));
			urlsLinksCol.setSortable(false);
			urlsLinksCol.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<MaterialMetricItem, HBox>, ObservableValue<HBox>>() {
				@Override
				public ObservableValue<HBox> call(
						TableColumn.CellDataFeatures<MaterialMetricItem, HBox> param) {
					MaterialMetricItem metricItem = param.getValue();
					// The cell value is the item's sources node itself, which a default table cell
					// shows as its graphic.
					return new ReadOnlyObjectWrapper<HBox>(metricItem.getSourcesPane());
				}
			});
			matMetricsTableView.getColumns().add(urlsLinksCol);
			
			// table fill-up
			matMetricsItemsMap.clear();
			
			// descend in sub-elements and collect data (if there is no sub-element, current desc set will be empty)
			for (ProjectTreeItem descendant : currentElementDescendantsSet) {
				for (Character variantLetter : variantsToShow) {
					// get measurement per IFCElement
					String unit = descendant.getStdUnit();
					IMxComputedMeasure measure = descendant.getMeasure(variantLetter);
					// A descendant counts only with a standard unit on the item and a measure that
					// has a value for this variant.
					if (unit == null || measure == null || measure.getStdValue() == null) {
						continue;	// we expect to have some unit and measure
					}
					// Rows are split by the measure's unit, not the item's, so the same material
					// measured in square metres and in cubic metres gives two rows.
					String unitPerIfcElement = measure.getStdUnit();
					// The measure value is narrowed to float before being held as a double.
					double qtyPerIfcElement = measure.getStdValue().floatValue();
					TypeSearchResult typeSearchResult = descendant.getLiTypeApplicableForVariantLetter(variantLetter);
					// A direct material adds the descendant's whole measure to its row. A building
					// element type spreads that measure over every component that carries a
					// material.
					if (typeSearchResult.isFound()) {
						if (typeSearchResult.isMaterial()) {
							ILiMaterial material = (ILiMaterial) typeSearchResult.getAssignableType();
							// get id and label for the material
							CoUniqueId coUniqueId = material.getUniqueId();
							// The row key is the material id followed by the unit in brackets; for
							// example id M7 measured in m3 gives 'M7 (m3)'.
							String id = new StringBuilder(String.valueOf(coUniqueId.toString())).append(" (").append(unitPerIfcElement).append(")").toString();
							
							// The first descendant with a key creates its row, and later
							// descendants with the same key add to it.
							MaterialMetricItem metricItem = matMetricsItemsMap.get(id);
							if (metricItem == null) {
								metricItem = new MaterialMetricItem(material, id);
								matMetricsItemsMap.put(id, metricItem);
							}
						
							metricItem.cumulateForVariantLetter(variantLetter, unitPerIfcElement, qtyPerIfcElement, null, material);
						} else if (typeSearchResult.isBuildingEltType() ) {
							ILiBuildingEltType buildingElt = (ILiBuildingEltType) typeSearchResult.getAssignableType();
							List<ILiComponent> components = buildingElt.getAllComponentsFlatList();
							for (ILiComponent component : components) {
								ILiMaterial material = component.getMaterial();
								if (material != null) {
									// get id and label for the material
									CoUniqueId coUniqueId = material.getUniqueId();
									// Inside a building element the key uses the component's unit,
									// while the quantity and unit passed to cumulate below are
									// still those of the descendant's measure.
									String id = new StringBuilder(String.valueOf(coUniqueId.toString())).append(" (").append(component.getUnit()).append(")").toString();
									
									MaterialMetricItem matMetricItem = matMetricsItemsMap.get(id);
									if (matMetricItem == null) {
										// This constructor receives the component's unit, the
										// first descendant's quantity, the component, the key and
										// the component's built year. Later hits on the same key
										// only cumulate.
										matMetricItem = new MaterialMetricItem(component.getUnit(), qtyPerIfcElement, component, id, component.getBuiltYear());
										
										matMetricsItemsMap.put(id, matMetricItem);
									}
								
									matMetricItem.cumulateForVariantLetter(variantLetter, unitPerIfcElement, qtyPerIfcElement, component, material);
								}
							}
						}
					}
				}
			}

			// change label if two with same
			Map<String, MaterialMetricItem> metricsLabelMap = new HashMap<>();
			// Equal labels are made distinct by appending spaces: three rows labelled Concrete
			// become 'Concrete', 'Concrete ' and 'Concrete  '. HashMap iteration order decides
			// which row keeps the plain label.
			for (Map.Entry<String, MaterialMetricItem> entry : matMetricsItemsMap.entrySet()) {
				MaterialMetricItem metricsItem = entry.getValue();
				String metricsLabel = metricsItem.getLabel();
				while (metricsLabelMap.get(metricsLabel) != null) {
					metricsLabel = new StringBuilder(String.valueOf(metricsLabel)).append(" ").toString();
					metricsItem.setLabel(metricsLabel);
				}
				metricsLabelMap.put(metricsLabel, metricsItem);
			}
			// Puts each item back under its own id. The renamed labels were already set on the
			// items by the loop above.
			for (Map.Entry<String, MaterialMetricItem> entry : metricsLabelMap.entrySet()) {
				MaterialMetricItem materialMetricsItem = entry.getValue();
				matMetricsItemsMap.remove(materialMetricsItem.getId());
				matMetricsItemsMap.put(materialMetricsItem.getId(), materialMetricsItem);
			}
			
			// calculate the indicators
			for (String itemId : matMetricsItemsMap.keySet()) {
				MaterialMetricItem matMetricItem = matMetricsItemsMap.get(itemId);
				// Indicators are computed per variant from the cumulated data; variants with no
				// data for this row are skipped.
				for (char variantLetter : variantsToShow) {
					LcaMetricItemData metricItemData = matMetricItem.metricItemDataMap.get(variantLetter);
					if (metricItemData == null) {
						continue;  // no indicators calculation if no quantity
					}
					float factor = 0f;  // ratio of the cumulated volume to the material volume
					// For example, 12 cumulated over a material volume of 0.5 gives a factor of
					// 24. When the material has no volume, or a zero one, the factor stays 0 and
					// is still passed to the computation.
					Float matVol = matMetricItem.material.getVolume();
					if (matVol != null && matVol.floatValue() != 0) {
						factor = metricItemData.cumulatedVolume / matVol.floatValue();
					}
					// actual calculation
					LcaValuesMap indicatorsValues = matMetricItem.material.computeCoconIndicatorValues(null, selectedPhases, selectedIndicators, null, null, variantLetter, Integer.valueOf(lifeTimeExpectancy), Float.valueOf(factor), referentiel, null);
					// update of LcaMetricItemData
					metricItemData.lcaValueMap = indicatorsValues;

				}
			}
			
			// -- total  --
			ObservableList<MaterialMetricItem> matMetricItems = FXCollections.observableArrayList(matMetricsItemsMap.values());
			// The Total row is a label-only item whose data map is built here by summing every
			// row.
			MaterialMetricItem totalMatMetricItem = new MaterialMetricItem("Total");
			// Creates the map in case the label-only constructor leaves it unset.
			if (totalMatMetricItem.metricItemDataMap == null) {
				totalMatMetricItem.metricItemDataMap = new HashMap<>();
			}
			
			// Sums each row per variant letter. A variant gets a total entry as soon as one row
			// has data for it.
			for (MaterialMetricItem item : matMetricItems) {
				Map<Character, LcaMetricItemData> metricItemDataMap = item.metricItemDataMap;
				for (Map.Entry<Character, LcaMetricItemData> entry : metricItemDataMap.entrySet()) {
					Character variantLetter = entry.getKey();
					LcaMetricItemData lcaMetricItemData = entry.getValue();
					if (lcaMetricItemData == null) {
						continue;  // data do not exist
					}
					// calculate metricData per variant from metricData for material metrics line item for this variantLetter
					// we extract existing data from the map
					LcaMetricItemData data = totalMatMetricItem.metricItemDataMap.get(variantLetter);
					// The first row seen for a variant starts a fresh accumulator, which is stored
					// in the map at the end of the iteration.
					if (data == null) {
						data = new LcaMetricItemData();
					}
					
					// we add the values needed from currentData
					data.count += lcaMetricItemData.count;
					// All measure, price and energy fields are summed; for example, areas of 10.5
					// and 4.5 give a total of 15.
					data.cumulatedArea += lcaMetricItemData.cumulatedArea;
					data.cumulatedkWh += lcaMetricItemData.cumulatedkWh;
					data.cumulatedLength += lcaMetricItemData.cumulatedLength;
					data.cumulatedMJ += lcaMetricItemData.cumulatedMJ;
					data.cumulatedPrice += lcaMetricItemData.cumulatedPrice;
					data.cumulatedQty += lcaMetricItemData.cumulatedQty;
					data.cumulatedSellPrice += lcaMetricItemData.cumulatedSellPrice;
					data.cumulatedU += lcaMetricItemData.cumulatedU;
					data.cumulatedVolume += lcaMetricItemData.cumulatedVolume;
					data.cumulatedWeight += lcaMetricItemData.cumulatedWeight;
					data.cumulatedWorkPrice += lcaMetricItemData.cumulatedWorkPrice;
					
					// add current lcaValuesMap to the new data
					for (Map.Entry<String, LcaValuesMap.PhaseData> entryPhaseData : lcaMetricItemData.lcaValueMap.phaseDataMap.entrySet()) {
						// Indicator values are summed per phase key and indicator key. This relies
						// on each row's lcaValueMap having been set by the indicator computation
						// above.
						String phase = entryPhaseData.getKey();
						LcaValuesMap.PhaseData phaseData = entryPhaseData.getValue();
						// The indicator structures of the total are created lazily on first use.
						if (data.lcaValueMap == null) {
							data.lcaValueMap = new LcaValuesMap(null, null, null);
						}
						if (data.lcaValueMap.phaseDataMap == null) {
							data.lcaValueMap.phaseDataMap = new HashMap<>();
						}
						LcaValuesMap.PhaseData dataPhase = data.lcaValueMap.phaseDataMap.get(phase);
						if (dataPhase == null) {
							dataPhase = new LcaValuesMap.PhaseData();
							dataPhase.indicatorDataMap = new HashMap<>();
						}
						for (Map.Entry<String, LcaValuesMap.IndicatorData> entryIndicators : phaseData.indicatorDataMap.entrySet()) {
							String indicator = entryIndicators.getKey();
							LcaValuesMap.IndicatorData indicatorData = entryIndicators.getValue();
							LcaValuesMap.IndicatorData dataIndicator = dataPhase.indicatorDataMap .get(indicator);
							// A new total starts at 0 and null row values are skipped. Rows valued
							// 1.5, null and 2.0 therefore total 3.5, and rows that are all null
							// total 0 rather than null.
							if (dataIndicator == null) {
								dataIndicator = new LcaValuesMap.IndicatorData();
								dataIndicator.indicatorValue = 0f;
								
							}
							// add values
							if (indicatorData.indicatorValue != null) {
								dataIndicator.indicatorValue = dataIndicator.indicatorValue + indicatorData.indicatorValue;
							}
							// Putting the entry back is needed because a newly created phase or
							// indicator entry is not yet in its map.
							dataPhase.indicatorDataMap.put(indicator, dataIndicator);
						}
						data.lcaValueMap.phaseDataMap.put(phase, dataPhase);
					}
					// put data into map
					totalMatMetricItem.metricItemDataMap.put(variantLetter, data);
				}
			}
			// The total is appended last, after the rows in map order.
			matMetricItems.add(totalMatMetricItem);
			
			// fill table
			matMetricsTableView.setItems(matMetricItems);
		}
		catch (Exception ex) {
			// The error is only printed; the caller sees no failure.
			System.out.println("Exception - matTableRefreshDisplayedData");
			ex.printStackTrace();
		}
	}
	

// code for equipment metrics table display
	
	private void eqtTableRefreshDisplayedData() {
		// Rebuilds the equipment table the same way as the material table, but based on
		// quantities: per variant it shows unit, quantity and three prices, then the indicator
		// groups. Unlike the material build, no try block wraps it, so exceptions reach the
		// caller.
		eqtMetricsTableView.getItems().clear();
		// Removing index 0 until the list is empty clears all columns, nested groups included.
		while (eqtMetricsTableView.getColumns().size() != 0) {
			eqtMetricsTableView.getColumns().remove(0);
		}

		{
			eqtMetricsTableView.setEditable(false);
			eqtMetricsTableView.getSelectionModel().setCellSelectionEnabled(true);
			eqtMetricsTableView.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
			// Multiple cell selection, as in the material table.
			eqtMetricsTableView.getSelectionModel().selectedItemProperty().addListener((observable, oldValue, newValue) -> {
				MetricsPaneController.this.onEqtSelectionChanged(observable, oldValue, newValue);
			});
			MenuItem copyToClipboardItem = new MenuItem(CoconResources.getString("Metrics.contextMenu.copyDataIntoClipBoard"));
			copyToClipboardItem.setOnAction(new EventHandler<ActionEvent>() {
				public void handle(ActionEvent t) {
					try {
						String csvDecimalSeparator = CoconBimMainController.singleton().getCsvDecimalSeparator();
						// The same tab-separated clipboard copy as for materials, through
						// eqtCsvStringExport.
						String csvString = eqtCsvStringExport("\t", csvDecimalSeparator);
						Clipboard clipboard = Clipboard.getSystemClipboard();
						ClipboardContent content = new ClipboardContent();
						content.putString(csvString);
						clipboard.setContent(content);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			MenuItem saveAsCsvFileItem = new MenuItem(CoconResources.getString("Metrics.contextMenu.exportDataIntoCsvFile"));
			saveAsCsvFileItem.setOnAction(new EventHandler<ActionEvent>() {
				public void handle(ActionEvent t) {
					FileChooser fileChooser = new FileChooser();
					FileChooser.ExtensionFilter extFilter = new FileChooser.ExtensionFilter(CoconResources.getString("Metrics.csvFileExtension.text"),"*.csv");
					fileChooser.getExtensionFilters().add(extFilter);

					// set initial directory
					String initialDir = CoconBimMainController.singleton().getLastCsvExportDirPath();
					// The remembered export folder is used when non-empty; a failure to apply it
					// is printed and the dialog still opens.
					if ((initialDir != null) && (initialDir.length() > 0)) {
						try {
							fileChooser.setInitialDirectory(new File(initialDir));
						} catch (Exception e) {
							System.out.println("saveAsCsvFileItem" + e);
						}
					}
					File file;
					try {
						// A null file means the user cancelled, and nothing is exported.
						file = fileChooser.showSaveDialog(underlyingWindow);
						if (file != null) {

							String decimalSepararator = CoconBimMainController.singleton().getCsvDecimalSeparator();
							String csvSeparator = CoconBimMainController.singleton().getCsvSeparator();
							
							eqtCsvExport(file, csvSeparator, decimalSepararator);
							
							CoconBimMainController.singleton().setLastCsvExportDirPath(file.getParentFile().getAbsolutePath());
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			// setOnMouseClicked below replaces the previous rebuild's handler, so only this menu
			// opens on right-click.
			final ContextMenu menu = new ContextMenu(new MenuItem[] { copyToClipboardItem, saveAsCsvFileItem });
			eqtMetricsTableView.setOnMouseClicked(new EventHandler<MouseEvent>() {
				@Override
				public void handle(MouseEvent t) {
					if (MouseButton.SECONDARY.equals(t.getButton())) {
						menu.show(MetricsPaneController.this.eqtMetricsTableView, t.getScreenX(), t.getScreenY());
					}
				}
			});

			TableColumn<EquipmentMetricItem, String> labelCol = new TableColumn<>(CoconResources.getString("Metrics.table.labelCol.equipment"));
			labelCol.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<EquipmentMetricItem, String>, ObservableValue<String>>() {
				@Override
				public ObservableValue<String> call(TableColumn.CellDataFeatures<EquipmentMetricItem, String> param) {
					EquipmentMetricItem metricItem = param.getValue();
					// Reads the label field directly; it holds any spaces added by the
					// duplicate-label pass below.
					return new ReadOnlyStringWrapper(metricItem.label);
				}
			});

			labelCol.setMinWidth(300);
			labelCol.setStyle("-fx-alignment: CENTER-RIGHT; "
					+ "-fx-border-width: 2");
			eqtMetricsTableView.getColumns().add(labelCol);
		
			for (Character variantLetter : variantsToShow) {
				// One group column per shown variant, headed by the resource word and the letter.
				TableColumn<EquipmentMetricItem, Object> variantColumn = new TableColumn<>(
						CoconResources.getString("Metrics.table.labelCol.variant") + " " + variantLetter);
				eqtMetricsTableView.getColumns().add(variantColumn);

				TableColumn<EquipmentMetricItem, String> unitCol = new TableColumn<>(CoconResources.getString("Metrics.table.labelCol.unit"));
				unitCol.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<EquipmentMetricItem, String>, ObservableValue<String>>() {
					@Override
					public ObservableValue<String> call(TableColumn.CellDataFeatures<EquipmentMetricItem, String> param) {

						EquipmentMetricItem metricItem = param.getValue();

						LcaMetricItemData data = metricItem.getDataForVariantLetter(variantLetter);
						if (data != null) {
							return new ReadOnlyStringWrapper(metricItem.unit);
						}
						return null;
					}
				});
				variantColumn.getColumns().add(unitCol);
				// User data is set after the column is added. The factories run only when cells
				// render, so this order does not matter.
				unitCol.setUserData(variantLetter);

				TableColumn<EquipmentMetricItem, Number> qtyCol = new TableColumn<>(CoconResources.getString("Metrics.table.labelCol.quantity"));
				qtyCol.setUserData(variantLetter);
				qtyCol.setCellValueFactory(
						new Callback<TableColumn.CellDataFeatures<EquipmentMetricItem, Number>, ObservableValue<Number>>() {
							@Override
							public ObservableValue<Number> call(
									TableColumn.CellDataFeatures<EquipmentMetricItem, Number> param) {
								Character variantLetter = (Character) unitCol.getUserData();
								EquipmentMetricItem metricItem = param.getValue(); 
								LcaMetricItemData data = metricItem.getDataForVariantLetter(variantLetter);
								if (data != null) {
									// Quantity is rounded to two decimals; for example 3.14159
									// becomes 314 after scaling and rounding, then 3.14.
									return new ReadOnlyDoubleWrapper((Math.round(data.cumulatedQty * 100)) / (double) 100);
								}
								return null;
							}
						});

				qtyCol.setStyle("-fx-alignment: CENTER-RIGHT;");
				variantColumn.getColumns().add(qtyCol);

				TableColumn<EquipmentMetricItem, Number> priceCol = new TableColumn<>(CoconResources.getString("Metrics.table.labelCol.price"));
				priceCol.setUserData(variantLetter);
				priceCol.setCellValueFactory(
						new Callback<TableColumn.CellDataFeatures<EquipmentMetricItem, Number>, ObservableValue<Number>>() {
							@Override
							public ObservableValue<Number> call(
									TableColumn.CellDataFeatures<EquipmentMetricItem, Number> param) {
								Character variantLetter = (Character) unitCol.getUserData();
								EquipmentMetricItem metricItem = param.getValue(); 
								LcaMetricItemData data = metricItem.getDataForVariantLetter(variantLetter);
								if (data != null) {
									// Prices use the same two-decimal rounding; for example 99.999
									// becomes 100.0.
									return new ReadOnlyDoubleWrapper((Math.round(data.cumulatedPrice * 100)) / (double) 100);

								}
								return null;
							}
						});
				priceCol.setStyle("-fx-alignment: CENTER-RIGHT;");
				variantColumn.getColumns().add(priceCol);

				
				TableColumn<EquipmentMetricItem, Number> workPriceCol = new TableColumn<>(CoconResources.getString("Metrics.table.labelCol.workPrice"));
				workPriceCol.setUserData(variantLetter);
				workPriceCol.setCellValueFactory(
						new Callback<TableColumn.CellDataFeatures<EquipmentMetricItem, Number>, ObservableValue<Number>>() {
							@Override
							public ObservableValue<Number> call(
									TableColumn.CellDataFeatures<EquipmentMetricItem, Number> param) {
								Character variantLetter = (Character) unitCol.getUserData();
								EquipmentMetricItem metricItem = param.getValue(); 
								LcaMetricItemData data = metricItem.getDataForVariantLetter(variantLetter);
								if (data != null) {

									return new ReadOnlyDoubleWrapper((Math.round(data.cumulatedWorkPrice * 100)) / (double) 100);
								}
								return null;
							}
						});
				workPriceCol.setStyle("-fx-alignment: CENTER-RIGHT;");
				variantColumn.getColumns().add(workPriceCol);
				
				TableColumn<EquipmentMetricItem, Number> sellPriceCol = new TableColumn<>(CoconResources.getString("Metrics.table.labelCol.sellPrice"));
				sellPriceCol.setUserData(variantLetter);
				sellPriceCol.setCellValueFactory(
						new Callback<TableColumn.CellDataFeatures<EquipmentMetricItem, Number>, ObservableValue<Number>>() {
							@Override
							public ObservableValue<Number> call(
									TableColumn.CellDataFeatures<EquipmentMetricItem, Number> param) {
								Character variantLetter = (Character) unitCol.getUserData();
								EquipmentMetricItem metricItem = param.getValue(); 
								LcaMetricItemData data = metricItem.getDataForVariantLetter(variantLetter);
								if (data != null) {

									// Sell price is rounded the same way; zero stays visible here
									// as 0.0, unlike in the material table.
									return new ReadOnlyDoubleWrapper((Math.round(data.cumulatedSellPrice * 100) / (double) 100));

								}
								return null;
							}
						});
				sellPriceCol.setStyle("-fx-alignment: CENTER-RIGHT;");
				variantColumn.getColumns().add(sellPriceCol);
				
				
				for (LcaCoconIndicator indicator : selectedIndicators) {
					
					String indicLabel = indicator.getLongLabel();
					if (fullIndicatorsLabelDisplayProperty.get()) {
						indicLabel = indicator.getFullLabel();
					}
					TableColumn<EquipmentMetricItem, Object> indicatorCol = new TableColumn<>(indicLabel);
					variantColumn.getColumns().add(indicatorCol);
					
					for (LcaPhase phase : selectedPhases) {
						TableColumn<EquipmentMetricItem, String> phaseCol = new TableColumn<>(phase.getShortLabel());
						phaseCol.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<EquipmentMetricItem, String>, ObservableValue<String>>() {
							@Override
							public ObservableValue<String> call(
									TableColumn.CellDataFeatures<EquipmentMetricItem, String> param) {
								EquipmentMetricItem metricItem = param.getValue(); 
								LcaMetricItemData metricItemData = metricItem.getDataForVariantLetter(variantLetter);
								if (metricItemData != null) {
									
									LcaValuesMap.IndicatorData indicatorData = metricItemData.getLcaValueMapForPhaseAndIndicator(phase, indicator);
	
									// Indicator cells follow the material rules: null without data
									// for the variant, empty without an entry, otherwise the
									// indicator's own decimal pattern.
									NumberFormat formatter = new DecimalFormat(indicator.getDefaultDecimalFormatString());
									String formatedValue = (indicatorData != null && indicatorData.indicatorValue != null) ? formatter.format(indicatorData.indicatorValue) : null;
									
									return (indicatorData != null) ? new ReadOnlyStringWrapper(formatedValue)
											: new ReadOnlyStringWrapper();
								}
								return null;
							}
						});
						indicatorCol.setStyle("-fx-alignment: CENTER-RIGHT;");
						indicatorCol.getColumns().add(phaseCol);
					}
				}
			
			}

			// id BDD
			TableColumn<EquipmentMetricItem, String> databaseIdCol = new TableColumn<>(CoconResources.getString("Metrics.table.labelCol.databaseId"));
			databaseIdCol.setSortable(false);
			databaseIdCol.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<EquipmentMetricItem, String>, ObservableValue<String>>() {
				@Override
				public ObservableValue<String> call(TableColumn.CellDataFeatures<EquipmentMetricItem, String> param) {
					EquipmentMetricItem metricItem = param.getValue(); 
					String databaseId = metricItem.getIdFdesInies();
					return new ReadOnlyStringWrapper(databaseId);
				}
			});
			eqtMetricsTableView.getColumns().add(databaseIdCol);

			TableColumn<EquipmentMetricItem, String> wpCol = new TableColumn<>(CoconResources.getString("Metrics.table.labelCol.workpackage"));
			wpCol.setSortable(false);
			wpCol.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<EquipmentMetricItem, String>, ObservableValue<String>>() {
				@Override
				public ObservableValue<String> call(TableColumn.CellDataFeatures<EquipmentMetricItem, String> param) {
					EquipmentMetricItem metricItem = param.getValue(); 
					String wpLabel = metricItem.getWorkpackageLabel();
					return new ReadOnlyStringWrapper(wpLabel);
				}
			});
			eqtMetricsTableView.getColumns().add(wpCol);

			
			// Sources urls
			
			TableColumn<EquipmentMetricItem, HBox> urlsLinksCol = new TableColumn<>(CoconResources.getString("Metrics.table.labelCol.sources"));
			urlsLinksCol.setSortable(false);
			urlsLinksCol.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<EquipmentMetricItem, HBox>, ObservableValue<HBox>>() {
				@Override
				public ObservableValue<HBox> call(TableColumn.CellDataFeatures<EquipmentMetricItem, HBox> param) {
					EquipmentMetricItem metricItem = param.getValue(); 
					
					return new ReadOnlyObjectWrapper<>(metricItem.getSourcesPane());
				}
			});
			eqtMetricsTableView.getColumns().add(urlsLinksCol);
			
			

			// Rows are rebuilt from scratch on each refresh.
			eqtMetricsItemsMap.clear();

			for (ProjectTreeItem descendant : currentElementDescendantsSet) {
				for (Character variantLetter : variantsToShow) {
					String unit = descendant.getStdUnit();
					IMxComputedMeasure measure = descendant.getMeasure(variantLetter);
					// The same measure requirements as for materials, written as one positive
					// condition.
					if ((unit != null) && (measure != null) && (measure.getStdValue() != null)) {
						String unitPerIfcElement = measure.getStdUnit();
						double qtyPerIfcElement = measure.getStdValue().floatValue();
						
						TypeSearchResult typeSearchResult = descendant.getLiTypeApplicableForVariantLetter(variantLetter);
						if (typeSearchResult.isFound()) {
							// A direct equipment type takes the whole measure; its row key is the
							// equipment id plus the measure's unit.
							if (typeSearchResult.isEquipmentType()) {
								ILiEquipment equipment = (ILiEquipment)typeSearchResult.getAssignableType();
								
								CoUniqueId coUniqueId = equipment.getUniqueId();
								
								String id = coUniqueId.toString() + " (" + unitPerIfcElement + ")"; 

								EquipmentMetricItem metricItem = eqtMetricsItemsMap.get(id);
								if (metricItem == null) {
									metricItem = new EquipmentMetricItem(equipment, id);
									eqtMetricsItemsMap.put(id, metricItem);
								}

								// The equipment itself is passed, with no component.
								metricItem.cumulateForVariantLetter(variantLetter, unitPerIfcElement, qtyPerIfcElement, equipment, null);
							} else if (typeSearchResult.isBuildingEltType()) {
								// one equipment per component
								ILiBuildingEltType buildingEltType = (ILiBuildingEltType)typeSearchResult.getAssignableType();
								List<ILiComponent> components = buildingEltType.getAllComponentsFlatList();
								for (ILiComponent component : components) {
									// Inside a building element, each component that carries an
									// equipment feeds a row keyed by the equipment id plus the
									// component's unit.
									ILiEquipment equipment = component.getEquipment();
									if (equipment != null) {
										CoUniqueId coUniqueId = equipment.getUniqueId();
										
				    					String id = coUniqueId.toString() + " (" + component.getUnit() + ")"; 

				    					EquipmentMetricItem metricItem = eqtMetricsItemsMap.get(id);
				    					if (metricItem == null) {
				    						metricItem = new EquipmentMetricItem(equipment, id);
				    						eqtMetricsItemsMap.put(id, metricItem);
				    					}

				    					// The component is passed along, while quantity and unit
				    					// remain those of the descendant's measure.
				    					metricItem.cumulateForVariantLetter(variantLetter, unitPerIfcElement, qtyPerIfcElement, equipment, component);
									}
								}
							}
						}
					}
				}
			}

			// gestion homonymies
			

			Map<String, EquipmentMetricItem> metricsLabelMap = new HashMap<>();
			// The same space-appending pass that makes equal labels distinct.
			for (Map.Entry<String, EquipmentMetricItem> entry : eqtMetricsItemsMap.entrySet()) {
				EquipmentMetricItem metricsItem = entry.getValue();
	            String metricsLabel = metricsItem.getLabel();
	            while (metricsLabelMap.get(metricsLabel) != null) {
	            	metricsLabel = metricsLabel + " ";
	            	metricsItem.setLabel(metricsLabel);
	            }
	            metricsLabelMap.put(metricsLabel, metricsItem);
			}
			
			for (Map.Entry<String, EquipmentMetricItem> entry : metricsLabelMap.entrySet()) {
				EquipmentMetricItem equipmentMetricsItem = entry.getValue();
				eqtMetricsItemsMap.remove(equipmentMetricsItem.getId());
				eqtMetricsItemsMap.put(equipmentMetricsItem.getId(), equipmentMetricsItem);
			}
			
			
			
			for (String itemId : eqtMetricsItemsMap.keySet()) {
				EquipmentMetricItem eqtMetricItem = eqtMetricsItemsMap.get(itemId);
				
		        for (char variantLetter : variantsToShow) {
					LcaMetricItemData metricItemData = eqtMetricItem.metricItemDataMap.get(variantLetter);
		            if (metricItemData != null) {
			            // For equipment the factor is the cumulated quantity itself; for example 4
			            // units give a factor of 4, unlike the volume ratio used for materials.
			            float factor = metricItemData.cumulatedQty;
						LcaValuesMap indicatorsValues = eqtMetricItem.equipment.computeCoconIndicatorValues(
								null, selectedPhases, selectedIndicators, null, null, variantLetter,
								lifeTimeExpectancy, factor, referentiel, null);
		            	metricItemData.lcaValueMap = indicatorsValues;
		            }
		        }
			}

			final ObservableList<EquipmentMetricItem> metricItems = FXCollections
					.observableArrayList(eqtMetricsItemsMap.values());
			
			// The Total row is summed like the material total, including every measure field.
			EquipmentMetricItem totalMetricItem = new EquipmentMetricItem("Total");

			if (totalMetricItem.metricItemDataMap == null) {
				totalMetricItem.metricItemDataMap = new HashMap<>();
			}

			for (EquipmentMetricItem item : metricItems) {
				Map<Character, LcaMetricItemData> metricItemDataMap = item.metricItemDataMap;
				for (Map.Entry<Character, LcaMetricItemData> entry : metricItemDataMap.entrySet()) {
					Character variantLetter = entry.getKey();
					LcaMetricItemData lcaMetricItemData = entry.getValue();
					if (lcaMetricItemData != null) {
						LcaMetricItemData data = totalMetricItem.metricItemDataMap.get(variantLetter);
						if (data == null) {
							data = new LcaMetricItemData();
						}

						data.count += lcaMetricItemData.count;
						data.cumulatedArea += lcaMetricItemData.cumulatedArea;
						data.cumulatedkWh += lcaMetricItemData.cumulatedkWh;
						data.cumulatedLength += lcaMetricItemData.cumulatedLength;
						data.cumulatedMJ += lcaMetricItemData.cumulatedMJ;
						data.cumulatedPrice += lcaMetricItemData.cumulatedPrice;
						data.cumulatedQty += lcaMetricItemData.cumulatedQty;
						data.cumulatedSellPrice += lcaMetricItemData.cumulatedSellPrice;
						data.cumulatedU += lcaMetricItemData.cumulatedU;
						data.cumulatedVolume += lcaMetricItemData.cumulatedVolume;
						data.cumulatedWeight += lcaMetricItemData.cumulatedWeight;
						data.cumulatedWorkPrice += lcaMetricItemData.cumulatedWorkPrice;

		    			// Per-phase and per-indicator summation as in the material total; null row
		    			// values are skipped.
		    			for (Map.Entry<String, LcaValuesMap.PhaseData> entryPhaseData : lcaMetricItemData.lcaValueMap.phaseDataMap.entrySet()) {
							String phase = entryPhaseData.getKey();
							LcaValuesMap.PhaseData phaseData = entryPhaseData.getValue();
							
							if (data.lcaValueMap == null) {
								data.lcaValueMap = new LcaValuesMap(null, null, null);
							}
							if (data.lcaValueMap.phaseDataMap == null) {
								data.lcaValueMap.phaseDataMap = new HashMap<>();
							}

							LcaValuesMap.PhaseData dataPhase = data.lcaValueMap.phaseDataMap.get(phase);
							if (dataPhase == null) {
								dataPhase = new LcaValuesMap.PhaseData();
								dataPhase.indicatorDataMap = new HashMap<>();
							}
							
							for (Map.Entry<String, LcaValuesMap.IndicatorData> entryIndicators : phaseData.indicatorDataMap.entrySet()) {
								String indicator = entryIndicators.getKey();
								LcaValuesMap.IndicatorData indicatorData = entryIndicators.getValue();
								
								LcaValuesMap.IndicatorData dataIndicator = dataPhase.indicatorDataMap.get(indicator);
								if (dataIndicator == null) {
									dataIndicator = new LcaValuesMap.IndicatorData();
									dataIndicator.indicatorValue = 0f; 
								}
								
								if (indicatorData.indicatorValue != null) {
									dataIndicator.indicatorValue = dataIndicator.indicatorValue + indicatorData.indicatorValue;
								}
								
								dataPhase.indicatorDataMap.put(indicator, dataIndicator);
							}
							
							data.lcaValueMap.phaseDataMap.put(phase, dataPhase);
		    			}
						
						totalMetricItem.metricItemDataMap.put(variantLetter, data);
					}
				}
			}

			// The total is appended last, and the list then becomes the table's items.
			metricItems.add(totalMetricItem);

			eqtMetricsTableView.setItems(metricItems);
		}
	}



	// rebuilds the table columns and its data rows
	private void servTableRefreshDisplayedData() {

		// Same flow as the equipment table, for services: columns, item map from the descendants,
		// duplicate-label pass, indicators with a quantity factor, then a Total row.
		servMetricsTableView.getItems().clear();

		// remove all existing columns
		while (servMetricsTableView.getColumns().size() != 0) {
			servMetricsTableView.getColumns().remove(0); // remove first always!
		}

		servMetricsTableView.setEditable(false);
		servMetricsTableView.getSelectionModel().setCellSelectionEnabled(true);
		servMetricsTableView.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
		// Selection listener as in the other tables.
		servMetricsTableView.getSelectionModel().selectedItemProperty().addListener(
				(observable, oldValue, newValue) -> onServSelectionChanged(observable, oldValue, newValue));

		final MenuItem copyToClipboardItem = new MenuItem(
				CoconResources.getString("Metrics.contextMenu.copyDataIntoClipBoard"));
		copyToClipboardItem.setOnAction(new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent event) {

				try {
					String csvDecimalSeparator = CoconBimMainController.singleton().getCsvDecimalSeparator();
					// Tab-separated copy through servCsvStringExport.
					String csvString = servCsvStringExport("\t", csvDecimalSeparator);
					Clipboard clipboard = Clipboard.getSystemClipboard();
					ClipboardContent content = new ClipboardContent();
					content.putString(csvString);
					clipboard.setContent(content);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		});

		final MenuItem saveAsCsvFileItem = new MenuItem(
				CoconResources.getString("Metrics.contextMenu.exportDataIntoCsvFile"));
		saveAsCsvFileItem.setOnAction(new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent event) {

				FileChooser fileChooser = new FileChooser();

				// Set extension filter
				FileChooser.ExtensionFilter extFilter = new FileChooser.ExtensionFilter(
						CoconResources.getString("Metrics.csvFileExtension.text"), "*.csv");
				fileChooser.getExtensionFilters().add(extFilter);

				// initialDir
				String initialDir = CoconBimMainController.singleton().getLastCsvExportDirPath();
				// The remembered folder is applied when non-empty; a failure is printed and the
				// dialog still opens.
				if (initialDir != null && initialDir.length() > 0) {
					try {
						fileChooser.setInitialDirectory(new File(initialDir));
					} catch (Exception e) {
						System.out.println("saveAsCsvFileItem" + e);
					}
				}

				File file = null;
				try {
					file = fileChooser.showSaveDialog(underlyingWindow);
					// Cancelling the dialog leaves file null, and nothing is written.
					if (file != null) {

						String decimalSepararator = CoconBimMainController.singleton().getCsvDecimalSeparator();
						String csvSeparator = CoconBimMainController.singleton().getCsvSeparator();

						servCsvExport(file, csvSeparator, decimalSepararator);
						// store directory to memory
						CoconBimMainController.singleton().setLastCsvExportDirPath(file.getParentFile().getAbsolutePath());
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		});

		final ContextMenu menu = new ContextMenu(copyToClipboardItem, saveAsCsvFileItem);
		// Right-click opens the copy/export menu; this handler replaces the one from the previous
		// rebuild.
		servMetricsTableView.setOnMouseClicked(new EventHandler<MouseEvent>() {
			public void handle(final MouseEvent event) {
				if (MouseButton.SECONDARY.equals(event.getButton())) {
					menu.show(servMetricsTableView, event.getScreenX(), event.getScreenY());
				}
			}
		});

		// service label column
		{
			TableColumn<ServiceMetricItem, String> labelCol = new TableColumn<ServiceMetricItem, String>(
					CoconResources.getString("Metrics.table.labelCol.service"));
			labelCol.setCellValueFactory(new Callback<CellDataFeatures<ServiceMetricItem, String>, ObservableValue<String>>() {
				public ObservableValue<String> call(CellDataFeatures<ServiceMetricItem, String> param) {
					ServiceMetricItem metricItem = param.getValue();
					// Reads the label, including spaces added by the duplicate-label pass.
					return new ReadOnlyStringWrapper(metricItem.label);
				}
			});
			labelCol.setMinWidth(300);
			labelCol.setStyle("-fx-alignment: CENTER-RIGHT; -fx-border-width: 2");
			servMetricsTableView.getColumns().add(labelCol);
		}

		for (Character variantLetter : variantsToShow) {
			TableColumn<ServiceMetricItem, Object> variantColumn = new TableColumn<ServiceMetricItem, Object>(
					CoconResources.getString("Metrics.table.labelCol.variant") + " " + variantLetter);
			servMetricsTableView.getColumns().add(variantColumn);

			// unit column
			TableColumn<ServiceMetricItem, String> unitCol = new TableColumn<ServiceMetricItem, String>(
					CoconResources.getString("Metrics.table.labelCol.unit"));
			unitCol.setCellValueFactory(new Callback<CellDataFeatures<ServiceMetricItem, String>, ObservableValue<String>>() {
				public ObservableValue<String> call(CellDataFeatures<ServiceMetricItem, String> param) {
					ServiceMetricItem metricItem = param.getValue();
					LcaMetricItemData data = metricItem.getDataForVariantLetter(variantLetter);
					if (data != null)
						return new ReadOnlyStringWrapper(metricItem.unit);
					else
						return null;
				}
			});
			variantColumn.getColumns().add(unitCol);
			// The letter stored here is read back by the quantity and price factories below.
			unitCol.setUserData(variantLetter);

			{
				TableColumn<ServiceMetricItem, Number> qtyCol = new TableColumn<ServiceMetricItem, Number>(
						CoconResources.getString("Metrics.table.labelCol.quantity"));
				qtyCol.setUserData(variantLetter);
				qtyCol.setCellValueFactory(new Callback<CellDataFeatures<ServiceMetricItem, Number>, ObservableValue<Number>>() {
					public ObservableValue<Number> call(CellDataFeatures<ServiceMetricItem, Number> param) {
						Character variantLetter = (Character) unitCol.getUserData();
						ServiceMetricItem metricItem = param.getValue();
						LcaMetricItemData data = metricItem.getDataForVariantLetter(variantLetter);
						// Two-decimal rounding; for example 2.456 becomes 2.46.
						if (data != null)
							return new ReadOnlyDoubleWrapper(Math.round(data.cumulatedQty * 100) / 100D);
						else
							return null;
					}
				});
				qtyCol.setStyle("-fx-alignment: CENTER-RIGHT;");
				variantColumn.getColumns().add(qtyCol);

				TableColumn<ServiceMetricItem, Number> priceCol = new TableColumn<ServiceMetricItem, Number>(
						CoconResources.getString("Metrics.table.labelCol.price"));
				priceCol.setUserData(variantLetter);
				priceCol.setCellValueFactory(new Callback<CellDataFeatures<ServiceMetricItem, Number>, ObservableValue<Number>>() {
					public ObservableValue<Number> call(CellDataFeatures<ServiceMetricItem, Number> param) {
						Character variantLetter = (Character) unitCol.getUserData();
						ServiceMetricItem metricItem = param.getValue();
						LcaMetricItemData data = metricItem.getDataForVariantLetter(variantLetter);
						if (data != null)
							return new ReadOnlyDoubleWrapper(Math.round(data.cumulatedPrice * 100) / 100D);
						else
							return null;
					}
				});
				priceCol.setStyle("-fx-alignment: CENTER-RIGHT;");
				variantColumn.getColumns().add(priceCol);

				TableColumn<ServiceMetricItem, Number> workPriceCol = new TableColumn<ServiceMetricItem, Number>(
						CoconResources.getString("Metrics.table.labelCol.workPrice"));
				workPriceCol.setUserData(variantLetter);
				workPriceCol.setCellValueFactory(new Callback<CellDataFeatures<ServiceMetricItem, Number>, ObservableValue<Number>>() {
					public ObservableValue<Number> call(CellDataFeatures<ServiceMetricItem, Number> param) {
						Character variantLetter = (Character) unitCol.getUserData();
						ServiceMetricItem metricItem = param.getValue();
						LcaMetricItemData data = metricItem.getDataForVariantLetter(variantLetter);
						if (data != null)
							return new ReadOnlyDoubleWrapper(Math.round(data.cumulatedWorkPrice * 100) / 100D);
						else
							return null;
					}
				});
				workPriceCol.setStyle("-fx-alignment: CENTER-RIGHT;");
				variantColumn.getColumns().add(workPriceCol);

				TableColumn<ServiceMetricItem, Number> sellPriceCol = new TableColumn<ServiceMetricItem, Number>(
						CoconResources.getString("Metrics.table.labelCol.sellPrice"));
				sellPriceCol.setUserData(variantLetter);
				sellPriceCol.setCellValueFactory(new Callback<CellDataFeatures<ServiceMetricItem, Number>, ObservableValue<Number>>() {
					public ObservableValue<Number> call(CellDataFeatures<ServiceMetricItem, Number> param) {
						Character variantLetter = (Character) unitCol.getUserData();
						ServiceMetricItem metricItem = param.getValue();
						LcaMetricItemData data = metricItem.getDataForVariantLetter(variantLetter);
						if (data != null)
							return new ReadOnlyDoubleWrapper(Math.round(data.cumulatedSellPrice * 100) / 100D);
						else
							return null;
					}
				});
				sellPriceCol.setStyle("-fx-alignment: CENTER-RIGHT;");
				variantColumn.getColumns().add(sellPriceCol);
			}

			for (LcaCoconIndicator indicator : selectedIndicators) {
				String indicLabel = indicator.getLongLabel();
				// The full label replaces the long one when the flag is set.
				if (fullIndicatorsLabelDisplayProperty.get()) {
					indicLabel = indicator.getFullLabel();
				}

				TableColumn<ServiceMetricItem, Object> indicatorCol = new TableColumn<ServiceMetricItem, Object>(
						indicLabel);
				variantColumn.getColumns().add(indicatorCol);

				for (LcaPhase phase : selectedPhases) {

					TableColumn<ServiceMetricItem, String> phaseCol = new TableColumn<ServiceMetricItem, String>(
							phase.getShortLabel());
					phaseCol.setCellValueFactory(
							new Callback<CellDataFeatures<ServiceMetricItem, String>, ObservableValue<String>>() {
								public ObservableValue<String> call(CellDataFeatures<ServiceMetricItem, String> param) {
									ServiceMetricItem metricItem = param.getValue();

									// The same three-way result for indicator cells as in the
									// other tables.
									LcaMetricItemData metricItemData = metricItem.getDataForVariantLetter(variantLetter);
									if (metricItemData != null) {
										IndicatorData indicatorData = metricItemData.getLcaValueMapForPhaseAndIndicator(phase,
												indicator);

										NumberFormat formatter = new DecimalFormat(indicator.getDefaultDecimalFormatString());
										String formatedValue = indicatorData != null && indicatorData.indicatorValue != null
												? formatter.format(indicatorData.indicatorValue)
												: null;

										return indicatorData != null ? new ReadOnlyStringWrapper(formatedValue)
												: new ReadOnlyStringWrapper();
									} else
										return null;

								}
							});
					indicatorCol.setStyle("-fx-alignment: CENTER-RIGHT;");
					indicatorCol.getColumns().add(phaseCol);
				}
			}

		}

		// database link column
		{
			TableColumn<ServiceMetricItem, String> databaseIdCol = new TableColumn<ServiceMetricItem, String>(
					CoconResources.getString("Metrics.table.labelCol.databaseId"));
			databaseIdCol.setSortable(false);
			databaseIdCol.setCellValueFactory(
					new Callback<CellDataFeatures<ServiceMetricItem, String>, ObservableValue<String>>() {
						public ObservableValue<String> call(CellDataFeatures<ServiceMetricItem, String> param) {
							ServiceMetricItem metricItem = param.getValue();
							String databaseId = metricItem.getIdFdesInies();
							return new ReadOnlyStringWrapper(databaseId);
						}
					});
			servMetricsTableView.getColumns().add(databaseIdCol);
		}

		// workpackage column
		{
			TableColumn<ServiceMetricItem, String> wpCol = new TableColumn<ServiceMetricItem, String>(
					CoconResources.getString("Metrics.table.labelCol.workpackage"));
			wpCol.setSortable(false);
			wpCol.setCellValueFactory(
					new Callback<CellDataFeatures<ServiceMetricItem, String>, ObservableValue<String>>() {
						public ObservableValue<String> call(CellDataFeatures<ServiceMetricItem, String> param) {
							ServiceMetricItem metricItem = param.getValue();
							String wpLabel = metricItem.getWorkpackageLabel();
							return new ReadOnlyStringWrapper(wpLabel);
						}
					});
			servMetricsTableView.getColumns().add(wpCol);
		}

		// product web links column
		{
			TableColumn<ServiceMetricItem, HBox> urlsLinksCol = new TableColumn<ServiceMetricItem, HBox>(
					CoconResources.getString("Metrics.table.labelCol.sources"));
			// at the end
			urlsLinksCol.setSortable(false);
			urlsLinksCol.setCellValueFactory(
					new Callback<CellDataFeatures<ServiceMetricItem, HBox>, ObservableValue<HBox>>() {
						public ObservableValue<HBox> call(CellDataFeatures<ServiceMetricItem, HBox> p) {
							ServiceMetricItem metricItem = p.getValue();
							return new ReadOnlyObjectWrapper(metricItem.getSourcesPane());
						}
					});
			servMetricsTableView.getColumns().add(urlsLinksCol);
		}

		// Rows are rebuilt from scratch.
		servMetricsItemsMap.clear();

		// create data items from all descendant elements of current element
		for (ProjectTreeItem descendant : currentElementDescendantsSet) {

			// retrieve for each required variant
			for (Character variantLetter : variantsToShow) {

				String unit = descendant.getStdUnit();
				IMxComputedMeasure measure = descendant.getMeasure(variantLetter);

				// A descendant counts only with a unit and a valued measure for the variant.
				if (unit != null && measure != null && measure.getStdValue() != null) {

					String unitPerIfcElement = measure.getStdUnit();
					double qtyPerIfcElement = measure.getStdValue().floatValue();

					// single service or building element type
					TypeSearchResult typeSearchResult = descendant.getLiTypeApplicableForVariantLetter(variantLetter);
					if (typeSearchResult.isFound()) {

						// A direct service type takes the whole measure. A building element
						// contributes once per component that carries a service.
						if (typeSearchResult.isService()) {

							// The direct branch casts to the LiService class, while the component
							// branch below works with the ILiService interface.
							LiService service = (LiService) typeSearchResult.getAssignableType();
							// create a dedicated uniqueID for the map
							// not same than service uniqueID !!
							CoUniqueId coUniqueId = service.getUniqueId();
							// The key is the service id plus the measure's unit, so one service
							// measured in two units gives two rows.
							String id = coUniqueId.toString() + " (" + unitPerIfcElement + ")";

							// retrieve corresponding metrics item
							ServiceMetricItem metricItem = servMetricsItemsMap.get(id);
							if (metricItem == null) {
								metricItem = new ServiceMetricItem(service, id);
								servMetricsItemsMap.put(id, metricItem);
							}

							metricItem.cumulateForVariantLetter(variantLetter, unitPerIfcElement, qtyPerIfcElement,
									service, null);

						} else if (typeSearchResult.isBuildingEltType()) {

							ILiBuildingEltType buildingEltType = (ILiBuildingEltType) typeSearchResult.getAssignableType();
							List<ILiComponent> components = buildingEltType.getAllComponentsFlatList();

							for (ILiComponent component : components) {

								ILiService service = component.getService();

								if (service != null) {
									// create a dedicated uniqueID for the map
									// not same than service uniqueID !!
									CoUniqueId coUniqueId = service.getUniqueId();
									// In the component branch the key uses the component's unit.
									String id = coUniqueId.toString() + " (" + component.getUnit() + ")";

									// retrieve corresponding metrics item
									ServiceMetricItem metricItem = servMetricsItemsMap.get(id);
									if (metricItem == null) {
										metricItem = new ServiceMetricItem(service, id);
										servMetricsItemsMap.put(id, metricItem);
									}
									// The component is passed, with the descendant's own quantity
									// and unit.
									metricItem.cumulateForVariantLetter(variantLetter, unitPerIfcElement, qtyPerIfcElement,
											service, component);
								}

							}
						}

					}
				}

			}

		}

		// renaming services in case wher their label is strictly identical in 2 different
		// services or more
		Map<String, ServiceMetricItem> metricsLabelMap = new HashMap<>();

		for (Map.Entry<String, ServiceMetricItem> entry : servMetricsItemsMap.entrySet()) {

			ServiceMetricItem metricsItem = entry.getValue();
			String metricsLabel = metricsItem.getLabel();

			// while label is already in label map -> add blank ' '
			while (metricsLabelMap.get(metricsLabel) != null) {
				// Each clash appends one more space; for example a second 'Cleaning' becomes
				// 'Cleaning '.
				metricsLabel += " ";
				metricsItem.setLabel(metricsLabel);
			}
			metricsLabelMap.put(metricsLabel, metricsItem);
		}

		// assign metric item with its renamed label
		for (Map.Entry<String, ServiceMetricItem> entry : metricsLabelMap.entrySet()) {
			ServiceMetricItem serviceMetricsItem = entry.getValue();
			// Puts each item back under its own id; the labels were renamed in place above.
			servMetricsItemsMap.remove(serviceMetricsItem.getId());
			servMetricsItemsMap.put(serviceMetricsItem.getId(), serviceMetricsItem);
		}

		// Now assign cumulated indicator values
		Iterator<String> iterator = servMetricsItemsMap.keySet().iterator();
		// An explicit iterator over the ids. The map is only read inside the loop, so it is not
		// modified during iteration.
		while (iterator.hasNext()) {

			// current item id
			String itemId = iterator.next();

			// retrieve stored value if any
			ServiceMetricItem servMetricItem = servMetricsItemsMap.get(itemId);

			// retrieve for each required variant
			for (char variantLetter : variantsToShow) {

				LcaMetricItemData metricItemData = servMetricItem.metricItemDataMap.get(variantLetter);

				// variant indicators computation
				if (metricItemData != null) {

					// The factor is the cumulated quantity, as for equipment.
					float factor = metricItemData.cumulatedQty;

					LcaValuesMap indicatorsValues = servMetricItem.service.computeCoconIndicatorValues(null,
							selectedPhases, selectedIndicators, null, null, variantLetter, lifeTimeExpectancy, factor,
							referentiel, null);

					metricItemData.lcaValueMap = indicatorsValues;
				}
			}
		}

		// final data
		ObservableList<ServiceMetricItem> metricItems = FXCollections.observableArrayList(servMetricsItemsMap.values());

		// add a totals line
		ServiceMetricItem totalMetricItem = new ServiceMetricItem("Total");
		// Creates the total's map in case the label-only constructor leaves it unset.
		if (totalMetricItem.metricItemDataMap == null) {
			totalMetricItem.metricItemDataMap = new HashMap<>();
		}
		for (ServiceMetricItem item : metricItems) {

			Map<Character, LcaMetricItemData> metricItemDataMap = item.metricItemDataMap;
			for (Entry<Character, LcaMetricItemData> entry : metricItemDataMap.entrySet()) {

				Character variantLetter = entry.getKey();
				LcaMetricItemData lcaMetricItemData = entry.getValue();

				if (lcaMetricItemData != null) {
					LcaMetricItemData data = totalMetricItem.metricItemDataMap.get(variantLetter);
					// The first row seen for a variant starts the accumulator.
					if (data == null) {
						// no total yet for this variant
						data = new LcaMetricItemData();
					}

					// accumulate data fields
					data.count += lcaMetricItemData.count;
					data.cumulatedArea += lcaMetricItemData.cumulatedArea;
					data.cumulatedkWh += lcaMetricItemData.cumulatedkWh;
					data.cumulatedLength += lcaMetricItemData.cumulatedLength;
					data.cumulatedMJ += lcaMetricItemData.cumulatedMJ;
					data.cumulatedPrice += lcaMetricItemData.cumulatedPrice;
					data.cumulatedQty += lcaMetricItemData.cumulatedQty;
					data.cumulatedSellPrice += lcaMetricItemData.cumulatedSellPrice;
					data.cumulatedU += lcaMetricItemData.cumulatedU;
					data.cumulatedVolume += lcaMetricItemData.cumulatedVolume;
					data.cumulatedWeight += lcaMetricItemData.cumulatedWeight;
					data.cumulatedWorkPrice += lcaMetricItemData.cumulatedWorkPrice;

					// accumulate Indicator datas by phase
					for (Entry<String, PhaseData> entryPhaseData : lcaMetricItemData.lcaValueMap.phaseDataMap.entrySet()) {
						String phase = entryPhaseData.getKey();
						LcaValuesMap.PhaseData phaseData = entryPhaseData.getValue();

						if (data.lcaValueMap == null) {
							data.lcaValueMap = new LcaValuesMap(null, null, null);
						}

						if (data.lcaValueMap.phaseDataMap == null) {
							data.lcaValueMap.phaseDataMap = new HashMap<String, LcaValuesMap.PhaseData>();
						}

						LcaValuesMap.PhaseData dataPhase = data.lcaValueMap.phaseDataMap.get(phase);

						if (dataPhase == null) {
							dataPhase = new LcaValuesMap.PhaseData();
							dataPhase.indicatorDataMap = new HashMap<String, LcaValuesMap.IndicatorData>();
						}

						// Indicator values are summed per phase key and indicator key.
						for (Entry<String, IndicatorData> entryIndicators : phaseData.indicatorDataMap.entrySet()) {
							String indicator = entryIndicators.getKey();
							IndicatorData indicatorData = entryIndicators.getValue();

							LcaValuesMap.IndicatorData dataIndicator = dataPhase.indicatorDataMap.get(indicator);
							if (dataIndicator == null) {
								dataIndicator = new LcaValuesMap.IndicatorData();
								dataIndicator.indicatorValue = 0.0f;
							}

							// accumulate indicator value
							if (indicatorData.indicatorValue != null) {
								// Null row values are skipped, so a total that only met nulls
								// stays 0.
								dataIndicator.indicatorValue += (indicatorData.indicatorValue);
							}

							dataPhase.indicatorDataMap.put(indicator, dataIndicator);
						}

						data.lcaValueMap.phaseDataMap.put(phase, dataPhase);

					}

					totalMetricItem.metricItemDataMap.put(variantLetter, data);
				}

			}

		}

		// The total comes last, after the rows in map order.
		metricItems.add(totalMetricItem);

		// display the items
		servMetricsTableView.setItems(metricItems);
	}

	/*
	 * FXML Controller class
	 *
	 */


	private void buildingEltTableRefreshDisplayedData() {

		// Rebuilds the building element table. Only descendants whose applicable type is a
		// building element type count, each as a whole, with no split into components.
		// getColumns().clear() empties the columns in one call.
		buildingEltMetricsTableView.getItems().clear();
		buildingEltMetricsTableView.getColumns().clear();
		buildingEltMetricsTableView.setEditable(false);
		buildingEltMetricsTableView.getSelectionModel().setCellSelectionEnabled(true);
		buildingEltMetricsTableView.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
		// Selection listener as in the other tables.
		buildingEltMetricsTableView.getSelectionModel().selectedItemProperty().addListener(
				(ChangeListener<BuildingEltMetricItem>)(
						(ObservableValue<? extends BuildingEltMetricItem>  observable, BuildingEltMetricItem oldValue,BuildingEltMetricItem newValue) -> onBuildingEltSelectionChanged(observable, oldValue, newValue)));

		final MenuItem copyToClipboardItem = new MenuItem(CoconResources.getString("Metrics.contextMenu.copyDataIntoClipBoard"));
		copyToClipboardItem.setOnAction(new EventHandler<ActionEvent>() {

			@Override
			public void handle(ActionEvent event) {
				try {
					String decimalSepararator = CoconBimMainController.singleton().getCsvDecimalSeparator();
					// Tab-separated copy through buildingEltCsvStringExport.
					String csvString = buildingEltCsvStringExport("\t", decimalSepararator);
					// placing the csv String into the system clipboard
					final Clipboard clipboard = Clipboard.getSystemClipboard();
					final ClipboardContent content = new ClipboardContent();
					content.putString(csvString);
					clipboard.setContent(content);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});


		final MenuItem saveAsCsvFileItem = new MenuItem(CoconResources.getString("Metrics.contextMenu.exportDataIntoCsvFile"));
		saveAsCsvFileItem.setOnAction(new EventHandler<ActionEvent>() {

			@Override
			public void handle(ActionEvent event) {
				FileChooser fileChooser = new FileChooser();
				FileChooser.ExtensionFilter extFilter = new FileChooser.ExtensionFilter(CoconResources.getString("Metrics.csvFileExtension.text"), "*.csv");
				fileChooser.getExtensionFilters().add(extFilter);

				String initialDir = CoconBimMainController.singleton().getLastCsvExportDirPath();
				// The remembered folder is applied when non-empty; a failure is printed.
				if (initialDir!=null && initialDir.length()>0) {
					try {
						fileChooser.setInitialDirectory(new File(initialDir));
					} catch (Exception e) {
						System.out.println("saveAsCsvFileItem"+e);
					}
				}
				try {
					File file = fileChooser.showSaveDialog(underlyingWindow);
					// Nothing is written when the dialog is cancelled.
					if (file != null) {
						String decimalSepararator = CoconBimMainController.singleton().getCsvDecimalSeparator();
						String csvSeparator = CoconBimMainController.singleton().getCsvSeparator();
						buildingEltCsvExport(file,csvSeparator, decimalSepararator);
						CoconBimMainController.singleton().setLastCsvExportDirPath(file.getParentFile().getAbsolutePath());
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}


			}
		});
		final ContextMenu menu = new ContextMenu(copyToClipboardItem,saveAsCsvFileItem);



		// Right-click opens the menu; this handler replaces the previous rebuild's handler.
		this.buildingEltMetricsTableView.setOnMouseClicked(new EventHandler<MouseEvent>() {

			@Override
			public void handle(MouseEvent event) {
				if(MouseButton.SECONDARY.equals(event.getButton())){
					menu.show(buildingEltMetricsTableView, event.getScreenX(), event.getScreenY());
				}

			}
		});


		TableColumn<BuildingEltMetricItem,String> labelCol = new TableColumn<>(CoconResources.getString("Metrics.table.labelCol.buildingElt"));
		labelCol.setCellValueFactory(
				new Callback<TableColumn.CellDataFeatures<BuildingEltMetricItem, String>, ObservableValue<String>>() {
					@Override
					public ObservableValue<String> call(TableColumn.CellDataFeatures<BuildingEltMetricItem, String> param) {
						BuildingEltMetricItem metricItem = param.getValue();
						// Reads the label, including any spaces added by the duplicate-label pass.
						return new ReadOnlyStringWrapper(metricItem.label);
					}
				});
		labelCol.setMinWidth(300);
		labelCol.setStyle( "-fx-alignment: CENTER-RIGHT; -fx-border-width: 2");
		buildingEltMetricsTableView.getColumns().add(labelCol);

		for (Character variantLetter : variantsToShow) {
			// One group column per shown variant.
			TableColumn<BuildingEltMetricItem,Object>  variantColumn = new TableColumn<>(CoconResources.getString("Metrics.table.labelCol.variant")+" "+variantLetter);
			buildingEltMetricsTableView.getColumns().add(variantColumn);


			TableColumn<BuildingEltMetricItem,String> unitCol = new TableColumn<>(CoconResources.getString("Metrics.table.labelCol.unit"));
			unitCol.setCellValueFactory(
					new Callback<TableColumn.CellDataFeatures<BuildingEltMetricItem, String>, ObservableValue<String>>() {
						@Override
						public ObservableValue<String> call(TableColumn.CellDataFeatures<BuildingEltMetricItem, String> param) {
							BuildingEltMetricItem metricItem = param.getValue();
							LcaMetricItemData data = metricItem.getDataForVariantLetter(variantLetter);
							if (data!=null)
								return new ReadOnlyStringWrapper(metricItem.unit);
							else
								return null;
						}
					});
			variantColumn.getColumns().add(unitCol);
			// The stored letter is read back by the quantity and price factories.
			unitCol.setUserData(variantLetter);




			TableColumn<BuildingEltMetricItem,Number> qtyCol = new TableColumn<>(CoconResources.getString("Metrics.table.labelCol.quantity"));
			qtyCol.setUserData(variantLetter);
			qtyCol.setCellValueFactory(
					new Callback<TableColumn.CellDataFeatures<BuildingEltMetricItem, Number>, ObservableValue<Number>>() {
						@Override
						public ObservableValue<Number> call(TableColumn.CellDataFeatures<BuildingEltMetricItem, Number> param) {
							Character variantLetter =  (Character) unitCol.getUserData();
							BuildingEltMetricItem metricItem = param.getValue();
							LcaMetricItemData data = metricItem.getDataForVariantLetter(variantLetter);
							if (data!=null) {
								// Quantity rounded to two decimals; for example 12.345 becomes
								// 12.35 or 12.34, depending on the float value actually stored.
								return new ReadOnlyDoubleWrapper(Math.round(data.cumulatedQty*100)/100d);
							}else {
								return null;
							}
						}
					});
			qtyCol.setStyle( "-fx-alignment: CENTER-RIGHT;");
			variantColumn.getColumns().add(qtyCol);


			TableColumn<BuildingEltMetricItem,Number> priceCol = new TableColumn<>(CoconResources.getString("Metrics.table.labelCol.price"));
			priceCol.setUserData(variantLetter);
			priceCol.setCellValueFactory(
					new Callback<TableColumn.CellDataFeatures<BuildingEltMetricItem, Number>, ObservableValue<Number>>() {
						@Override
						public ObservableValue<Number> call(TableColumn.CellDataFeatures<BuildingEltMetricItem, Number> param) {
							Character variantLetter =  (Character) unitCol.getUserData();
							BuildingEltMetricItem metricItem = param.getValue();
							LcaMetricItemData data = metricItem.getDataForVariantLetter(variantLetter);
							if (data!=null) {
								// Prices use the same two-decimal rounding.
								return new ReadOnlyDoubleWrapper(Math.round(data.cumulatedPrice*100)/100d);
							}else {
								return null;
							}
						}
					});
			priceCol.setStyle( "-fx-alignment: CENTER-RIGHT;");
			variantColumn.getColumns().add(priceCol);


			TableColumn<BuildingEltMetricItem,Number> workPriceCol = new TableColumn<>(CoconResources.getString("Metrics.table.labelCol.workPrice"));
			workPriceCol.setUserData(variantLetter);
			workPriceCol.setCellValueFactory(
					new Callback<TableColumn.CellDataFeatures<BuildingEltMetricItem, Number>, ObservableValue<Number>>() {
						@Override
						public ObservableValue<Number> call(TableColumn.CellDataFeatures<BuildingEltMetricItem, Number> param) {
							Character variantLetter =  (Character) unitCol.getUserData();
							BuildingEltMetricItem metricItem = param.getValue();
							LcaMetricItemData data = metricItem.getDataForVariantLetter(variantLetter);
							if (data!=null) {
								return new ReadOnlyDoubleWrapper(Math.round(data.cumulatedWorkPrice*100)/100d);
							}else {
								return null;
							}
						}
					});
			workPriceCol.setStyle( "-fx-alignment: CENTER-RIGHT;");
			variantColumn.getColumns().add(workPriceCol);


			TableColumn<BuildingEltMetricItem,Number> sellPriceCol = new TableColumn<>(CoconResources.getString("Metrics.table.labelCol.sellPrice"));
			sellPriceCol.setUserData(variantLetter);
			sellPriceCol.setCellValueFactory(
					new Callback<TableColumn.CellDataFeatures<BuildingEltMetricItem, Number>, ObservableValue<Number>>() {
						@Override
						public ObservableValue<Number> call(TableColumn.CellDataFeatures<BuildingEltMetricItem, Number> param) {
							Character variantLetter =  (Character) unitCol.getUserData();
							BuildingEltMetricItem metricItem = param.getValue();
							LcaMetricItemData data = metricItem.getDataForVariantLetter(variantLetter);
							if (data!=null) {
								return new ReadOnlyDoubleWrapper(Math.round(data.cumulatedSellPrice*100)/100d);
							}else {
								return null;
							}
						}
					});
			sellPriceCol.setStyle( "-fx-alignment: CENTER-RIGHT;");
			variantColumn.getColumns().add(sellPriceCol);







			// One group per selected indicator, labelled according to the flag.
			for (LcaCoconIndicator indicator : selectedIndicators) {
				String indicLabel = indicator.getLongLabel();
				if (fullIndicatorsLabelDisplayProperty.get())
					indicLabel = indicator.getFullLabel();
				TableColumn<BuildingEltMetricItem,Object>  indicatorCol = new TableColumn<>(indicLabel);
				variantColumn.getColumns().add(indicatorCol);
				for (LcaPhase phase : selectedPhases) {
					TableColumn<BuildingEltMetricItem,String> phaseCol = new TableColumn<>(phase.getShortLabel());
					phaseCol.setCellValueFactory(
							new Callback<TableColumn.CellDataFeatures<BuildingEltMetricItem, String>, ObservableValue<String>>() {
								@Override
								public ObservableValue<String> call(TableColumn.CellDataFeatures<BuildingEltMetricItem, String> param) {
									BuildingEltMetricItem metricItem = param.getValue();
									LcaMetricItemData metricItemData = metricItem.getDataForVariantLetter(variantLetter);
									if (metricItemData!=null) {
										LcaValuesMap.IndicatorData indicatorData = metricItemData.getLcaValueMapForPhaseAndIndicator(phase, indicator);
										// Here a missing entry and a null value both give an empty
										// cell; only a present value is formatted with the
										// indicator's pattern.
										if (indicatorData!=null && indicatorData.indicatorValue!=null) {

											NumberFormat formatter = new DecimalFormat(indicator.getDefaultDecimalFormatString());
											if (formatter != null) {
												String formatedValue = formatter.format(indicatorData.indicatorValue);
												return new ReadOnlyStringWrapper(formatedValue);
											}
										}
										return new ReadOnlyStringWrapper();
									}else {
										return null;
									}
								}
							});
					indicatorCol.setStyle( "-fx-alignment: CENTER-RIGHT;");
					indicatorCol.getColumns().add(phaseCol);
				}
			}
		}

		TableColumn<BuildingEltMetricItem,String> databaseIdCol = new TableColumn<>(CoconResources.getString("Metrics.table.labelCol.databaseId"));
		databaseIdCol.setSortable(false);
		databaseIdCol.setCellValueFactory(
				new Callback<TableColumn.CellDataFeatures<BuildingEltMetricItem, String>, ObservableValue<String>>() {
					@Override
					public ObservableValue<String> call(TableColumn.CellDataFeatures<BuildingEltMetricItem, String> param) {
						BuildingEltMetricItem metricItem = param.getValue();
						String databaseId = metricItem.getIdFdesInies();
						return new ReadOnlyStringWrapper(databaseId);
					}
				});
		buildingEltMetricsTableView.getColumns().add(databaseIdCol);

		TableColumn<BuildingEltMetricItem,String> wpCol = new TableColumn<>(CoconResources.getString("Metrics.table.labelCol.workpackage"));
		wpCol.setSortable(false);
		wpCol.setCellValueFactory(
				new Callback<TableColumn.CellDataFeatures<BuildingEltMetricItem, String>, ObservableValue<String>>() {
					@Override
					public ObservableValue<String> call(TableColumn.CellDataFeatures<BuildingEltMetricItem, String> param) {
						BuildingEltMetricItem metricItem = param.getValue();
						String wpLabel = metricItem.getWorkpackageLabel();
						return new ReadOnlyStringWrapper(wpLabel);
					}
				});
		buildingEltMetricsTableView.getColumns().add(wpCol);


		TableColumn<BuildingEltMetricItem,HBox> urlsLinksCol = new TableColumn<>(CoconResources.getString("Metrics.table.labelCol.sources"));
		urlsLinksCol.setSortable(false);
		urlsLinksCol.setCellValueFactory(
				new Callback<TableColumn.CellDataFeatures<BuildingEltMetricItem, HBox>, ObservableValue<HBox>>() {
					@Override
					public ObservableValue<HBox> call(TableColumn.CellDataFeatures<BuildingEltMetricItem, HBox> param) {
						BuildingEltMetricItem metricItem = param.getValue();
						return new ReadOnlyObjectWrapper<>(metricItem.getSourcesPane());
					}
				});
		buildingEltMetricsTableView.getColumns().add(urlsLinksCol);


		// Rows are rebuilt from scratch.
		buildingEltMetricsItemsMap.clear();

		// aggregate the measured quantities per building element type and unit, for each shown variant
		for (ProjectTreeItem descendant : currentElementDescendantsSet) {

			for (Character variantLetter : variantsToShow) {

				String unit = descendant.getStdUnit();
				IMxComputedMeasure measure = descendant.getMeasure(variantLetter);
				if (unit!=null && measure!=null && measure.getStdValue()!=null){
					String unitPerIfcElement = measure.getStdUnit();
					double qtyPerIfcElement = measure.getStdValue().floatValue();
					TypeSearchResult typeSearchResult = descendant.getLiTypeApplicableForVariantLetter(variantLetter);
					// Other types, such as a single material or equipment, are skipped in this
					// tab.
					if(typeSearchResult.isFound() && typeSearchResult.isBuildingEltType())
					{
						ILiBuildingEltType buildingElt =(ILiBuildingEltType)typeSearchResult.getAssignableType();
						CoUniqueId coUniqueId = buildingElt.getUniqueId();

						// The key is the building element id plus the measure's unit.
						String id = coUniqueId.toString() +" ("+unitPerIfcElement+")";
						BuildingEltMetricItem metricItem = buildingEltMetricsItemsMap.get(id);
						if (metricItem==null) {
							metricItem = new BuildingEltMetricItem(buildingElt,id);
							buildingEltMetricsItemsMap.put(id, metricItem);
						}
						// Four-argument cumulate: building element rows take the type itself, with
						// no component.
						metricItem.cumulateForVariantLetter(variantLetter,unitPerIfcElement,qtyPerIfcElement,buildingElt);
					}
				}
			}
		}

		// Duplicate labels get spaces appended, with map order deciding which row keeps the plain
		// label.
		Map<String,BuildingEltMetricItem>metricsLabelMap=new HashMap<>();
		for(Map.Entry<String,BuildingEltMetricItem>entry:buildingEltMetricsItemsMap.entrySet()) {

			BuildingEltMetricItem metricsItem = entry.getValue();
			String metricsLabel = metricsItem.getLabel();
			while(metricsLabelMap.get(metricsLabel)!=null)//testing duplicate label
			{
                    metricsLabel = metricsLabel+" ";
                    metricsItem.setLabel(metricsLabel);

			}
			metricsLabelMap.put(metricsLabel, metricsItem);
		}
		for(Map.Entry<String,BuildingEltMetricItem>entry:metricsLabelMap.entrySet())
		{
			BuildingEltMetricItem buildingEltMetricsItem=entry.getValue();
			// Puts each item back under its own id; labels were already changed on the items.
			buildingEltMetricsItemsMap.remove(buildingEltMetricsItem.getId());
			buildingEltMetricsItemsMap.put(buildingEltMetricsItem.getId(), buildingEltMetricsItem);
		}

		for (String itemId : buildingEltMetricsItemsMap.keySet()) {
			BuildingEltMetricItem buildingEltetricItem = buildingEltMetricsItemsMap.get(itemId);
			for (char variantLetter : variantsToShow) {
				LcaMetricItemData metricItemData = buildingEltetricItem.metricItemDataMap.get(variantLetter);
				if (metricItemData!=null) {
					// The factor is the cumulated quantity; for example 35 measured units give a
					// factor of 35.
					float factor = metricItemData.cumulatedQty;
					LcaValuesMap indicatorsValues = buildingEltetricItem.buildingElt.computeCoconIndicatorValues(null, selectedPhases, selectedIndicators, null, null, variantLetter, lifeTimeExpectancy, factor, referentiel, null);
					metricItemData.lcaValueMap=indicatorsValues;
				}
			}
		}


		// Rows in map order, followed by the Total row added below.
		ObservableList<BuildingEltMetricItem> metricItems = FXCollections.observableArrayList(buildingEltMetricsItemsMap.values());
		//add total lca measures row
		BuildingEltMetricItem totalMetricItem=new BuildingEltMetricItem("Total");

		// Creates the total's map in case the label-only constructor leaves it unset.
		if(totalMetricItem.metricItemDataMap==null)
			totalMetricItem.metricItemDataMap=new HashMap<>();
		for(BuildingEltMetricItem item:metricItems)
		{

			Map<Character, LcaMetricItemData> metricItemDataMap = item.metricItemDataMap;
			for (Map.Entry<Character, LcaMetricItemData> entry: metricItemDataMap.entrySet()) {
				Character variantLetter = entry.getKey();
				LcaMetricItemData lcaMetricItemData = entry.getValue();
				if(lcaMetricItemData!=null)
				{
					LcaMetricItemData data=totalMetricItem.metricItemDataMap.get(variantLetter);
					if(data==null) {
						data=new LcaMetricItemData();
					}
					// Every measure, price and energy field is summed, as in the material total.
					data.count=data.count+lcaMetricItemData.count;
					data.cumulatedArea=data.cumulatedArea+lcaMetricItemData.cumulatedArea;
					data.cumulatedkWh=data.cumulatedkWh+lcaMetricItemData.cumulatedkWh;
					data.cumulatedLength=data.cumulatedLength+lcaMetricItemData.cumulatedLength;
					data.cumulatedMJ=data.cumulatedMJ+lcaMetricItemData.cumulatedMJ;
					data.cumulatedPrice=data.cumulatedPrice+lcaMetricItemData.cumulatedPrice;
					data.cumulatedQty=data.cumulatedQty+lcaMetricItemData.cumulatedQty;
					data.cumulatedSellPrice=data.cumulatedSellPrice+lcaMetricItemData.cumulatedSellPrice;
					data.cumulatedU=data.cumulatedU+lcaMetricItemData.cumulatedU;
					data.cumulatedVolume=data.cumulatedVolume+lcaMetricItemData.cumulatedVolume;
					data.cumulatedWeight=data.cumulatedWeight+lcaMetricItemData.cumulatedWeight;
					data.cumulatedWorkPrice=data.cumulatedWorkPrice+lcaMetricItemData.cumulatedWorkPrice;
					// Indicator values are summed per phase and indicator; null row values are
					// skipped.
					for (Map.Entry<String,LcaValuesMap.PhaseData> entryPhaseData:lcaMetricItemData.lcaValueMap.phaseDataMap.entrySet()) {
						String phase = entryPhaseData.getKey();
						LcaValuesMap.PhaseData phaseData = entryPhaseData.getValue();
						if(data.lcaValueMap==null)
							data.lcaValueMap=new LcaValuesMap(null,null,null);
						if(data.lcaValueMap.phaseDataMap==null)
							data.lcaValueMap.phaseDataMap=new HashMap<>();
						LcaValuesMap.PhaseData dataPhase = data.lcaValueMap.phaseDataMap.get(phase);
						if(dataPhase==null)
						{
							dataPhase=new LcaValuesMap.PhaseData();
							dataPhase.indicatorDataMap=new HashMap<>();
						}
						for (Map.Entry<String,LcaValuesMap.IndicatorData>entryIndicators:phaseData.indicatorDataMap.entrySet()) {
							String indicator = entryIndicators.getKey();
							LcaValuesMap.IndicatorData indicatorData = entryIndicators.getValue();
							LcaValuesMap.IndicatorData dataIndicator = dataPhase.indicatorDataMap.get(indicator);
							if(dataIndicator==null)
							{
								dataIndicator=new LcaValuesMap.IndicatorData();
								dataIndicator.indicatorValue=0f;
							}
							if(indicatorData.indicatorValue!=null)
								dataIndicator.indicatorValue+=indicatorData.indicatorValue;
							dataPhase.indicatorDataMap.put(indicator, dataIndicator);
						}

						data.lcaValueMap.phaseDataMap.put(phase, dataPhase);
					}
					totalMetricItem.metricItemDataMap.put(variantLetter, data);
				}
			}
		}
		// The total is appended last.
		metricItems.add(totalMetricItem);
		buildingEltMetricsTableView.setItems(metricItems);
	}


	
	
	@SuppressWarnings("unused")
	private void bltMatEqtSrvTableRefreshDisplayedData() {
		// Rebuilds the mixed tab, where a descendant's applicable type becomes one row, whether it
		// is a single material, equipment or service type or a whole building element type. Per
		// variant it shows unit, quantity and price, then the indicator groups; it has no
		// workpackage column. Its Total sums only count, price, quantity and indicators.
		bltMatEqtSrvMetricsTableView.getItems().clear();
		bltMatEqtSrvMetricsTableView.getColumns().clear();
		
		bltMatEqtSrvMetricsTableView.setEditable(false);
		bltMatEqtSrvMetricsTableView.getSelectionModel().setCellSelectionEnabled(true);
		bltMatEqtSrvMetricsTableView.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
		// Selection listener as in the other tables.
		bltMatEqtSrvMetricsTableView.getSelectionModel().selectedItemProperty()
				.addListener((ChangeListener<BltMatEqtSrvMetricItem>) (observable, oldValue, newValue) -> onBltMatEqtSrvSelectionChanged(observable,
						oldValue, newValue));

		MenuItem copyToClipboardItem = new MenuItem(CoconResources.getString("Metrics.contextMenu.copyDataIntoClipBoard"));

		copyToClipboardItem.setOnAction(new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent evt) {
				try {
					String csvDecimalSeparator = CoconBimMainController.singleton().getCsvDecimalSeparator();

					// Tab-separated copy through bltMatEqtSrvCsvStringExport.
					String csvString = bltMatEqtSrvCsvStringExport("\t", csvDecimalSeparator);

					final Clipboard clipboard = Clipboard.getSystemClipboard();
					final ClipboardContent content = new ClipboardContent();
					content.putString(csvString);
					clipboard.setContent(content);
				} catch (Exception exc) {
					exc.printStackTrace();
				}

			}
		});

		MenuItem saveAsCsvFileItem = new MenuItem(CoconResources.getString("Metrics.contextMenu.exportDataIntoCsvFile"));

		saveAsCsvFileItem.setOnAction(new EventHandler<ActionEvent>() {

			@Override
			public void handle(ActionEvent event) {
				final FileChooser fileChooser = new FileChooser();

				final FileChooser.ExtensionFilter extFilter = new FileChooser.ExtensionFilter(
						CoconResources.getString("Metrics.csvFileExtension.text"), "*.csv");

				fileChooser.getExtensionFilters().add(extFilter);

				String initialDir = CoconBimMainController.singleton().getLastCsvExportDirPath();

				// The remembered folder is applied when non-empty; a failure is printed.
				if (initialDir != null && initialDir.length() > 0) {
					try {
						fileChooser.setInitialDirectory(new File(initialDir));
					} catch (Exception e) {
						System.out.println("saveAsCsvFileItem" + e);
					}
				}

				try {
					final File file = fileChooser.showSaveDialog(underlyingWindow);

					// Nothing is written when the dialog is cancelled.
					if (file != null) {
						String decimalSepararator = CoconBimMainController.singleton().getCsvDecimalSeparator();
						String csvSeparator = CoconBimMainController.singleton().getCsvSeparator();
						bltMatEqtSrvCsvExport(file, csvSeparator, decimalSepararator);
						CoconBimMainController.singleton().setLastCsvExportDirPath(file.getParentFile().getAbsolutePath());
					}
				} catch (Exception exc) {
					exc.printStackTrace();
				}
			}
		});

		final ContextMenu menu = new ContextMenu(copyToClipboardItem, saveAsCsvFileItem);

		// Right-click opens the menu; this handler replaces the previous rebuild's handler.
		bltMatEqtSrvMetricsTableView.setOnMouseClicked(new EventHandler<MouseEvent>() {
			public void handle(MouseEvent eventt) {
				if (MouseButton.SECONDARY.equals(eventt.getButton())) {
					menu.show(bltMatEqtSrvMetricsTableView, eventt.getScreenX(), eventt.getScreenY());
				}
			}
		});

		TableColumn<BltMatEqtSrvMetricItem, String> labelCol = new TableColumn<>(
				CoconResources.getString("Metrics.table.labelCol.bltMatEqtSrv"));

		labelCol.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<BltMatEqtSrvMetricItem, String>, ObservableValue<String>>() {
			public ObservableValue<String> call(TableColumn.CellDataFeatures<BltMatEqtSrvMetricItem, String> param) {
				BltMatEqtSrvMetricItem metricItem = param.getValue();
				return new ReadOnlyStringWrapper(metricItem.label);
			}
		});

		// The same 300-pixel minimum as the other label columns.
		labelCol.setMinWidth(300f);
		labelCol.setStyle("-fx-alignment: CENTER-RIGHT; -fx-border-width: 2");
		bltMatEqtSrvMetricsTableView.getColumns().add(labelCol);
		
		// One group per shown variant: unit, quantity, price, then the indicators.
		for (Character variantLetter : variantsToShow) {
			
			// add this variant main column :
			TableColumn<BltMatEqtSrvMetricItem, Object> variantColumn = new TableColumn<>(
					CoconResources.getString("Metrics.table.labelCol.variant") + " " + variantLetter);

			bltMatEqtSrvMetricsTableView.getColumns().add(variantColumn);

			// unit column
			TableColumn<BltMatEqtSrvMetricItem, String> unitCol = new TableColumn<>(
					CoconResources.getString("Metrics.table.labelCol.unit"));

			unitCol.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<BltMatEqtSrvMetricItem, String>, ObservableValue<String>>() {

				public ObservableValue<String> call(TableColumn.CellDataFeatures<BltMatEqtSrvMetricItem, String> param) {
					BltMatEqtSrvMetricItem metricItem = param.getValue();

					LcaMetricItemData data = metricItem.getDataForVariantLetter(variantLetter);

					// The unit is shown only for variants where the row has data.
					return (data != null) ? new ReadOnlyStringWrapper(metricItem.unit) : null;
				}
			});

			variantColumn.getColumns().add(unitCol);
			unitCol.setUserData(variantLetter);

			// qty column
			TableColumn<BltMatEqtSrvMetricItem, Number> qtyCol = new TableColumn<>(
					CoconResources.getString("Metrics.table.labelCol.quantity"));

			qtyCol.setUserData(variantLetter);

			qtyCol.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<BltMatEqtSrvMetricItem, Number>, ObservableValue<Number>>() {

				public ObservableValue<Number> call(TableColumn.CellDataFeatures<BltMatEqtSrvMetricItem, Number> param) {

					Character variantLetter = (Character) unitCol.getUserData();
					BltMatEqtSrvMetricItem metricItem = param.getValue();

					LcaMetricItemData data = metricItem.getDataForVariantLetter(variantLetter);

					// Rounded to two decimals with a float scale; for example 1.234 becomes 1.23.
					return (data != null) ? new ReadOnlyDoubleWrapper(Math.round((data.cumulatedQty) * 100f) / 100.0) : null;
				}
			});

			qtyCol.setStyle("-fx-alignment: CENTER-RIGHT;");
			variantColumn.getColumns().add(qtyCol);

			// price column
			TableColumn<BltMatEqtSrvMetricItem, Number> priceCol = new TableColumn<>(
					CoconResources.getString("Metrics.table.labelCol.price"));

			priceCol.setUserData(variantLetter);

			priceCol.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<BltMatEqtSrvMetricItem, Number>, ObservableValue<Number>>() {

				public ObservableValue<Number> call(TableColumn.CellDataFeatures<BltMatEqtSrvMetricItem, Number> param) {

					Character variantLetter = (Character) unitCol.getUserData();
					BltMatEqtSrvMetricItem metricItem = param.getValue();

					LcaMetricItemData data = metricItem.getDataForVariantLetter(variantLetter);

					// Price rounded the same way.
					return (data != null) ? new ReadOnlyDoubleWrapper(Math.round((data.cumulatedPrice) * 100f) / 100.0) : null;
				}
			});

			priceCol.setStyle("-fx-alignment: CENTER-RIGHT;");
			variantColumn.getColumns().add(priceCol);
			
			// indicators
			for (LcaCoconIndicator indicator : selectedIndicators) {
				String indicLabel = indicator.getLongLabel();

				if (fullIndicatorsLabelDisplayProperty.get()) {
					indicLabel = indicator.getFullLabel();
				}

				// indicators columns
				TableColumn<BltMatEqtSrvMetricItem, Object> indicatorCol = new TableColumn<>(indicLabel);

				variantColumn.getColumns().add(indicatorCol);

				for (LcaPhase phase : selectedPhases) {

					// phase columns
					TableColumn<BltMatEqtSrvMetricItem, String> phaseCol = new TableColumn<>(phase.getShortLabel());

					phaseCol.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<BltMatEqtSrvMetricItem, String>, ObservableValue<String>>() {

						public ObservableValue<String> call(TableColumn.CellDataFeatures<BltMatEqtSrvMetricItem, String> param) {

							BltMatEqtSrvMetricItem metricItem = param.getValue();
							LcaMetricItemData metricItemData = metricItem.getDataForVariantLetter(variantLetter);

							if (metricItemData != null) {
								LcaValuesMap.IndicatorData indicatorData = metricItemData.getLcaValueMapForPhaseAndIndicator(phase, indicator);

								// A missing entry or a null value gives an empty cell; otherwise
								// the indicator's pattern formats the value.
								if (indicatorData != null && indicatorData.indicatorValue != null) {
									NumberFormat formatter = new DecimalFormat(indicator.getDefaultDecimalFormatString());

									if (formatter != null) {
										String formatedValue = formatter.format(indicatorData.indicatorValue);
										return new ReadOnlyStringWrapper(formatedValue);
									}
								}

								return new ReadOnlyStringWrapper();
							}
							return null;
						}
					});

					indicatorCol.setStyle("-fx-alignment: CENTER-RIGHT;");
					indicatorCol.getColumns().add(phaseCol);
				}
				// end indicators
			}
		}

		TableColumn<BltMatEqtSrvMetricItem, String> databaseIdCol = new TableColumn<>(
				CoconResources.getString("Metrics.table.labelCol.databaseId"));

		databaseIdCol.setSortable(false);

		databaseIdCol.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<BltMatEqtSrvMetricItem, String>, ObservableValue<String>>() {

			public ObservableValue<String> call(TableColumn.CellDataFeatures<BltMatEqtSrvMetricItem, String> param) {
				BltMatEqtSrvMetricItem metricItem = param.getValue();
				String databaseId = metricItem.getIdFdesInies();
				return new ReadOnlyStringWrapper(databaseId);
			}
		});

		bltMatEqtSrvMetricsTableView.getColumns().add(databaseIdCol);

		// Sources is the last column; this tab has no workpackage column between id and sources.
		TableColumn<BltMatEqtSrvMetricItem, HBox> urlsLinksCol = new TableColumn<>(
				CoconResources.getString("Metrics.table.labelCol.sources"));

		urlsLinksCol.setSortable(false);

		urlsLinksCol.setCellValueFactory(
				new Callback<TableColumn.CellDataFeatures<BltMatEqtSrvMetricItem, HBox>, ObservableValue<HBox>>() {

					public ObservableValue<HBox> call(TableColumn.CellDataFeatures<BltMatEqtSrvMetricItem, HBox> param) {
						BltMatEqtSrvMetricItem metricItem = param.getValue();

						return new ReadOnlyObjectWrapper(metricItem.getSourcesPane());
					}
				});

		bltMatEqtSrvMetricsTableView.getColumns().add(urlsLinksCol);

		// Rows are rebuilt from scratch.
		bltMatEqtSrvMetricsItemsMap.clear();

		for (ProjectTreeItem descendant : currentElementDescendantsSet) {
			
			for (Character variantLetter : variantsToShow) {
				
				String unit = descendant.getStdUnit();
				IMxComputedMeasure measure = descendant.getMeasure(variantLetter);
				// The same measure requirements as the other tabs, checked in two steps.
				if (unit == null || measure == null)
					continue;
				
				if (measure.getStdValue() == null)
					continue;
		
				
				String unitPerIfcElement = measure.getStdUnit();

				double qtyPerIfcElement = measure.getStdValue().floatValue();

				TypeSearchResult typeSearchResult = descendant.getLiTypeApplicableForVariantLetter(variantLetter);

				if (typeSearchResult.isFound()) {
					// A single material, equipment or service type becomes one row keyed by its id
					// and the measure's unit.
					if (typeSearchResult.isMatEqtSrv()) {
						ILiMatEqtSrv matEqtSrv = (ILiMatEqtSrv) typeSearchResult.getAssignableType();

						CoUniqueId coUniqueId = matEqtSrv.getUniqueId();

						String id = coUniqueId.toString() + " (" + unitPerIfcElement + ")";

						BltMatEqtSrvMetricItem metricItem = bltMatEqtSrvMetricsItemsMap.get(id);

						if (metricItem == null) {
							// The type is passed to the item constructor as an ILiAssignableType.
							metricItem = new BltMatEqtSrvMetricItem((ILiAssignableType) matEqtSrv, id);
							bltMatEqtSrvMetricsItemsMap.put(id, metricItem);
						}

						metricItem.cumulateForVariantLetter(variantLetter, unitPerIfcElement, qtyPerIfcElement, matEqtSrv);
					} else if (typeSearchResult.isBuildingEltType()) {
						// A building element type is also one row, not split into components, and
						// keyed the same way.
						ILiBuildingEltType buildingElt = (ILiBuildingEltType) typeSearchResult.getAssignableType();

						CoUniqueId coUniqueId = buildingElt.getUniqueId();

						String id = coUniqueId.toString() + " (" + unitPerIfcElement + ")";

						BltMatEqtSrvMetricItem metricItem = bltMatEqtSrvMetricsItemsMap.get(id);

						if (metricItem == null) {
							metricItem = new BltMatEqtSrvMetricItem(buildingElt, id);
							bltMatEqtSrvMetricsItemsMap.put(id, metricItem);
						}

						metricItem.cumulateForVariantLetter(variantLetter, unitPerIfcElement, qtyPerIfcElement, buildingElt);
					}
				}
			}
		}

		// make labels unique by appending spaces to duplicates
		Map<String, BltMatEqtSrvMetricItem> metricsLabelMap = new HashMap<>();

		// The same space-appending pass for duplicate labels.
		for (Map.Entry<String, BltMatEqtSrvMetricItem> entry : bltMatEqtSrvMetricsItemsMap.entrySet()) {
			BltMatEqtSrvMetricItem metricsItem = entry.getValue();

			String metricsLabel = metricsItem.getLabel();

			while (metricsLabelMap.get(metricsLabel) != null) {
				metricsLabel = metricsLabel + " ";

				metricsItem.setLabel(metricsLabel);

			}

			metricsLabelMap.put(metricsLabel, metricsItem);
		}

		for (Map.Entry<String, BltMatEqtSrvMetricItem> entry : metricsLabelMap.entrySet()) {
			BltMatEqtSrvMetricItem buildingEltMetricsItem = entry.getValue();
			// Puts each item back under its own id; labels were already changed on the items.
			bltMatEqtSrvMetricsItemsMap.remove(buildingEltMetricsItem.getId());
			bltMatEqtSrvMetricsItemsMap.put(buildingEltMetricsItem.getId(), buildingEltMetricsItem);
		}

		// compute indicators
		for (String itemId : bltMatEqtSrvMetricsItemsMap.keySet()) {
			BltMatEqtSrvMetricItem buildingEltetricItem = bltMatEqtSrvMetricsItemsMap.get(itemId);

			// handled computation variant per variant
			for (char variantLetter : variantsToShow) {
				
				LcaMetricItemData metricItemData = buildingEltetricItem.metricItemDataMap.get(variantLetter);

				if (metricItemData != null) {
					// Both kinds of row use the cumulated quantity as factor.
					float factor = metricItemData.cumulatedQty;

					LcaValuesMap indicatorsValues = buildingEltetricItem.bltMatEqtSrv.computeCoconIndicatorValues(null,
							selectedPhases, selectedIndicators, null, null, variantLetter, lifeTimeExpectancy,
							factor, referentiel,null);

					metricItemData.lcaValueMap = indicatorsValues;
				}
			}
		}

		// Rows in map order, followed by the total.
		ObservableList<BltMatEqtSrvMetricItem> metricItems = FXCollections.observableArrayList(bltMatEqtSrvMetricsItemsMap.values());

		// compute total line data

		BltMatEqtSrvMetricItem totalMetricItem = new BltMatEqtSrvMetricItem("Total");

		// Creates the total's map in case the label-only constructor leaves it unset.
		if (totalMetricItem.metricItemDataMap == null) {
			totalMetricItem.metricItemDataMap = new HashMap<>();
		}

		for (BltMatEqtSrvMetricItem item : metricItems) {
			// cumulate price, qty and indicators values
			Map<Character, LcaMetricItemData> metricItemDataMap = item.metricItemDataMap;

			for (Map.Entry<Character, LcaMetricItemData> entry : metricItemDataMap.entrySet()) {
				Character variantLetter = entry.getKey();
				LcaMetricItemData lcaMetricItemData = entry.getValue();

				if (lcaMetricItemData != null) {
					LcaMetricItemData data = totalMetricItem.metricItemDataMap.get(variantLetter);

					if (data == null) {
						data = new LcaMetricItemData();
					}

					// Only count, price and quantity are summed here, which covers the quantity
					// and price columns of this tab.
					data.count += (lcaMetricItemData.count);
					data.cumulatedPrice += (lcaMetricItemData.cumulatedPrice);
					data.cumulatedQty += (lcaMetricItemData.cumulatedQty);

					// Indicator values are summed per phase and indicator as in the other totals.
					for (Map.Entry<String, LcaValuesMap.PhaseData> entryPhaseData : lcaMetricItemData.lcaValueMap.phaseDataMap.entrySet()) {

						String phase = entryPhaseData.getKey();
						LcaValuesMap.PhaseData phaseData = entryPhaseData.getValue();

						if (data.lcaValueMap == null) {
							data.lcaValueMap = new LcaValuesMap(null, null, null);
						}

						if (data.lcaValueMap.phaseDataMap == null) {
							data.lcaValueMap.phaseDataMap = new HashMap<String, LcaValuesMap.PhaseData>();
						}

						LcaValuesMap.PhaseData dataPhase = data.lcaValueMap.phaseDataMap.get(phase);

						if (dataPhase == null) {
							dataPhase = new LcaValuesMap.PhaseData();
							dataPhase.indicatorDataMap = new HashMap<>();
						}

						for (Map.Entry<String, LcaValuesMap.IndicatorData> entryIndicators : phaseData.indicatorDataMap
								.entrySet()) {
							String indicator = entryIndicators.getKey();
							LcaValuesMap.IndicatorData indicatorData = entryIndicators.getValue();

							LcaValuesMap.IndicatorData dataIndicator = dataPhase.indicatorDataMap.get(indicator);

							if (dataIndicator == null) {
								dataIndicator = new LcaValuesMap.IndicatorData();
								dataIndicator.indicatorValue = 0f;
							}

							if (indicatorData.indicatorValue != null) {
								dataIndicator.indicatorValue = dataIndicator.indicatorValue + indicatorData.indicatorValue;
							}

							dataPhase.indicatorDataMap.put(indicator, dataIndicator);
						}

						data.lcaValueMap.phaseDataMap.put(phase, dataPhase);
					}

					totalMetricItem.metricItemDataMap.put(variantLetter, data);
				}
			}

		}

		// The total is appended last.
		metricItems.add(totalMetricItem);

		bltMatEqtSrvMetricsTableView.setItems(metricItems);
	}



	
	/**
	 * Builds one stacked bar chart per selected indicator and shown variant from
	 * matMetricsItemsMap, then places them in a grid with indicators as rows and variants as
	 * columns. Each chart has one series per phase listing the materials with a non-zero value,
	 * and gets its own context menu and removable listeners on the shared configuration
	 * properties. With common scale on, all charts share one nice axis range.
	 */
	public void matChartRefreshDisplayedData() {
		List<WpBarChart> matBarChartsList= new LinkedList<WpBarChart>();
		// Removes the listeners the previous charts attached to the shared properties before new
		// ones are attached.
		CoconFxUtils.removeListeners(wpChartListenerRemovals);
		
		// Indicators are read live from the pane, while phases and variants come from the last
		// refresh snapshot.
		List<LcaCoconIndicator> orderedIndics = coconIndicatorsPane.getSelectedCoconIndicatorsOrderedList();

		// Without a selected item nothing is built.
		if(currentProjectTreeItem != null) {
			// for each indicator
			int row = orderedIndics.size();
			// Indicators are visited last to first; with three indicators the indices are 2, 1, 0.
			// The list reversal before placement restores the top-down order.
			while (row-- > 0) {
				LcaCoconIndicator indicator = orderedIndics.get(row);
				// Minimum and maximum are reset per indicator but kept across its variants, so
				// each chart in a row receives the extremes seen up to and including itself.
				float minXValue = Float.MAX_VALUE;
				float maxXValue = Float.MIN_VALUE;
				
				// for each variant
				for(Character variant : variantsToShow) {

					// build the Chart and its data
					NumberAxis xAxis = new NumberAxis();
					CategoryAxis yAxis = new CategoryAxis();
					// Each chart gets fresh axes, its variant, its indicator and the snapshot
					// phases.
					WpBarChart wpBarChart = new WpBarChart(xAxis, yAxis, variant, indicator, selectedPhases);

					String itemLabel = currentProjectTreeItem.getLabel();
					String subItemLabel = "";
					ObservableList<XYChart.Series<Number, String>> dataList = FXCollections.observableArrayList();
					
					// for each phase : a list of data object, each one with a label and a value
					// for this metric variant
					float sumXValue = 0.0F;

					// One series per phase, named by the phase's short label, so a material's bar
					// stacks its phase values.
					for(LcaPhase phase : selectedPhases) {
						XYChart.Series<Number,String> data = new XYChart.Series<Number,String>();
						data.setName(phase.getShortLabel());
						for(Map.Entry<String, MaterialMetricItem> entry : matMetricsItemsMap.entrySet()) {
							MaterialMetricItem materialMetricItem = entry.getValue();
							LcaMetricItemData lcaMetricItemData = materialMetricItem.getDataForVariantLetter(variant);
							if(lcaMetricItemData != null) {
								LcaValuesMap.IndicatorData indicatorData = lcaMetricItemData.getLcaValueMapForPhaseAndIndicator(phase, indicator);
								if((indicatorData != null) && (indicatorData.indicatorValue != null)) {
									// Zero values are skipped, so they neither add bars nor affect
									// the minimum and maximum.
									if(indicatorData.indicatorValue.floatValue() == 0) {
										continue;
									}
									// X holds the value and Y the material label, giving one
									// horizontal bar per material.
									XYChart.Data<Number,String> dataItem = new XYChart.Data<Number,String>(indicatorData.indicatorValue, materialMetricItem.getLabel());
									data.getData().add(dataItem);
									float xValue = dataItem.getXValue().floatValue();
									// The sum spans every phase and material and appears in the
									// title; for example values 2.5, 1.0 and 0.5 give 4.0.
									sumXValue += xValue;
									if(xValue < minXValue) {
										minXValue = xValue;
									}
									if(xValue > maxXValue) {
										maxXValue = xValue;
									}
								}
							}
						}

						// so now, we set a sorted data for an XY table with X=Range, Y=bar item list,
						data.getData().sort(Comparator.comparingDouble(d -> d.getXValue().doubleValue()));

						// Each phase series is sorted by value before being added.
						dataList.add(data);
					}
					
					// The variant part of the title is the letter followed by the model's label
					// for that variant.
					CoProjectVariant v = coconModel.getProjectVariantForLetter(variant);
					String chartTitle = computeChartTitle(variant+" "+v.getLabel(), itemLabel, subItemLabel, null, indicator, String.valueOf(sumXValue));

					wpBarChart.setTitle(chartTitle);
					wpBarChart.setData(dataList);
					// Recorded on the chart for the common-scale pass below.
					wpBarChart.setMinValue(minXValue);
					wpBarChart.setMaxValue(maxXValue);

					matBarChartsList.add(wpBarChart);
					
					// New charts take the remembered baseline size; they get a height only once a
					// zoom helper has recorded one.
					if(previousWpChartWidth != null) {
						wpBarChart.setPrefWidth(previousWpChartWidth); 
					}
					if(previousWpChartHeight != null) {
						wpBarChart.setPrefHeight(previousWpChartHeight); 
					}
					// The clipboard copy and the image export both go through isAvailable, which
					// refuses them in demo mode.
					MenuItem copyToClipboardItem = new MenuItem(CoconResources.getString("GuiCommon.contextMenu.copyChartIntoClipBord"));
					copyToClipboardItem.setOnAction(new EventHandler<ActionEvent>() {
						@Override
				        public void handle(ActionEvent e) {
							if(MetricsPaneController.this.isAvailable()) {
								RegionImage.copyToClipBoard(wpBarChart, 3);
							}
				        }
				    });
					MenuItem saveAsImageFileItem = new MenuItem(CoconResources.getString("GuiCommon.contextMenu.exportChartAsImageFile"));
					saveAsImageFileItem.setOnAction(new EventHandler<ActionEvent>() {
						@Override
				        public void handle(ActionEvent e) {
							if(MetricsPaneController.this.isAvailable()) {
								CoconBimMainController mainCtl = CoconBimMainController.singleton();
								Stage stage = mainCtl.getSwingMainFrame().getStage();
								// The default image file name comes from the chart's user data.
								String defaultFileName = wpBarChart.getUserData().toString();
								RegionImage.saveAsPng(stage, wpBarChart, 3, directoryPath, defaultFileName);
							}
				        }
				    });
					// Separators frame the image export entry in the menu.
					ContextMenu menu = new ContextMenu(copyToClipboardItem, new SeparatorMenuItem(), saveAsImageFileItem, new SeparatorMenuItem());
					wpBarChart.setOnMouseClicked(new EventHandler<MouseEvent>() {
						@Override
						public void handle(MouseEvent event) {
							if (MouseButton.SECONDARY.equals(event.getButton())) {
								menu.show(wpBarChart, event.getScreenX(), event.getScreenY());
							}
						}
					}); 

					// The stored zoom is set before this chart's listener is attached, so the new
					// chart is not resized by it; listeners already attached for earlier charts of
					// this build do fire.
					wpChartZoomPropertyX = wpChartGraphicTypePane.getZoomPropertyX();
					wpChartZoomPropertyX.set(prefs.getLastLcaWpChartZoomX());
					CoconFxUtils.addRemovableListener(wpChartListenerRemovals, wpChartZoomPropertyX, (observable, oldValue, newValue) -> {
						// The preferred width becomes zoom × 100 / baseline width, rounded to two
						// decimals; a zoom of 450 with a baseline of 900 gives 50.0.
						Double factor =  (Double) newValue * 100 / previousWpChartWidth;
						Double valueF =  (double) Math.round(factor * 100) / 100;
						wpBarChart.setPrefWidth(valueF); 
					});
					
					wpChartZoomPropertyY = wpChartGraphicTypePane.getZoomPropertyY();
					wpChartZoomPropertyY.set(prefs.getLastLcaWpChartZoomY());
					CoconFxUtils.addRemovableListener(wpChartListenerRemovals, wpChartZoomPropertyY, (observable, oldValue, newValue) -> {

						// No resizing until a baseline height exists.
						if (previousWpChartHeight == null) {
							return;
						}
						Double factor =  (Double) newValue * 100 / previousWpChartHeight;
						Double valueF =  (double) Math.round(factor * 100) / 100;

						wpBarChart.setPrefHeight(valueF); 
					});
					
					wpChartXAxisFontSizeProperty = wpChartGraphicTypePane.getXAxisFontSizeProperty();
					CoconFxUtils.addRemovableListener(wpChartListenerRemovals, wpChartXAxisFontSizeProperty, (observable, oldValue, newValue) -> {
					    // Keeps the axis's font family and uses regular posture at the new size.
					    Font font = Font.font(xAxis.getTickLabelFont().getFamily(), FontPosture.REGULAR, newValue.doubleValue());
					    xAxis.setTickLabelFont(font);
					});

					wpChartYAxisFontSizeProperty = wpChartGraphicTypePane.getYAxisFontSizeProperty();
					CoconFxUtils.addRemovableListener(wpChartListenerRemovals, wpChartYAxisFontSizeProperty, (observable, oldValue, newValue) -> {
					    Font font = Font.font(yAxis.getTickLabelFont().getFamily(), FontPosture.REGULAR, newValue.doubleValue());
					    yAxis.setTickLabelFont(font);
					});
					
					wpChartTitleStyleProperty = wpChartGraphicTypePane.getChartTitleStyleProperty();
					CoconFxUtils.addRemovableListener(wpChartListenerRemovals, wpChartTitleStyleProperty, (observable, oldValue, newValue) -> {
						// A change of title style restyles the whole chart.
						wpBarChart.setStyle(newValue);
					});

					wpChartItemsIntervalProperty = wpChartGraphicTypePane.getItemsIntervalProperty();
					CoconFxUtils.addRemovableListener(wpChartListenerRemovals, wpChartItemsIntervalProperty, (observable, oldValue, newValue) -> {
						// The items interval becomes the gap between category bars.
						wpBarChart.setCategoryGap(newValue.doubleValue());
					});

				}
				
			}

			// apply common scale
			if(wpChartGraphicTypePane.getCommonScaleProperty().getValue().equals(Boolean.TRUE)) {
				// Common scale: the smallest and largest values over all charts feed a single
				// NiceScale.
				float wpIndicatorMinValue = Float.MAX_VALUE;
				float wpIndicatorMaxValue = Float.MIN_VALUE;
				for(WpBarChart wpChart : matBarChartsList) {
					Float minValue = wpChart.getMinValue();
					if(minValue!= null && minValue < wpIndicatorMinValue) {
						wpIndicatorMinValue = minValue;
					}
					Float maxValue = wpChart.getMaxValue();
					if(maxValue!= null && maxValue > wpIndicatorMaxValue) {
						wpIndicatorMaxValue = maxValue;
					}
				}
				// set the common axis bounds and tick spacing
				for(WpBarChart wpChart : matBarChartsList) {
					// Charts with no maximum are left auto-ranged; the others get fixed bounds and
					// tick spacing from the shared scale.
					if(wpChart.getMaxValue() != null) {
						NiceScale numScale = new NiceScale(wpIndicatorMinValue, wpIndicatorMaxValue);
						double niceMin = numScale.getNiceMin();
						double niceMax = numScale.getNiceMax();
						double tickSpacing = numScale.getTickSpacing();
						NumberAxis xAxis = (NumberAxis)(wpChart.getXAxis());
						// Auto-ranging must be turned off, otherwise the axis would replace the
						// fixed bounds with computed ones.
						xAxis.autoRangingProperty().set(false);
						xAxis.setLowerBound(niceMin);
						xAxis.setUpperBound(niceMax);
						xAxis.setTickUnit(tickSpacing);
					}
				}
			}
			
			// reverse the order of items before placing them in the grid
			Collections.reverse(matBarChartsList);
			
			// clean components
			chartMatGridPane.getChildren().clear();

			// chart matrix grid now
			int col = variantsToShow.size();
			// After the reversal, list index row × column count + i holds that row's indicator and
			// the variant at position i counted from the last letter, placed at column count − i.
			// With indicators P, Q and variants A, B: built Q-A, Q-B, P-A, P-B; reversed P-B, P-A,
			// Q-B, Q-A. Row 0 puts P-B in column 2 and P-A in column 1, so variants read left to
			// right and grid column 0 stays empty.
			for(int row1=0; row1<orderedIndics.size(); row1++) {
				for(int i=0; i<variantsToShow.size(); i++) {
					int index = row1*col + i;
					chartMatGridPane.add(matBarChartsList.get(index), col-i, row1);
				}
			}
		}
	}


	/**
	 * Same construction as the material charts, from eqtMetricsItemsMap; the titles show the
	 * variant letter alone.
	 */
	public void eqtChartRefreshDisplayedData() {
		List<WpBarChart> eqtBarChartsList= new LinkedList<WpBarChart>();
		CoconFxUtils.removeListeners(wpChartListenerRemovals);
		
		List<LcaCoconIndicator> orderedIndics = coconIndicatorsPane.getSelectedCoconIndicatorsOrderedList();

		if(currentProjectTreeItem != null) {
			// for each indicator
			int row = orderedIndics.size();
			while (row-- > 0) {
				LcaCoconIndicator indicator = orderedIndics.get(row);
				float minXValue = Float.MAX_VALUE;
				float maxXValue = Float.MIN_VALUE;
				// for each variant
				for(Character variant : variantsToShow) {

					// build the Chart and its data
					NumberAxis xAxis = new NumberAxis();
					CategoryAxis yAxis = new CategoryAxis();
					WpBarChart wpBarChart = new WpBarChart(xAxis, yAxis, variant, indicator, selectedPhases);
	
					String itemLabel = currentProjectTreeItem.getLabel();
					String subItemLabel = "";
					// Here the sum is a boxed Float, unboxed and boxed again on each addition.
					Float sumXValue = 0.0f;
					ObservableList<XYChart.Series<Number, String>> dataList = FXCollections.observableArrayList();
	
					// for each phase : a list of data object, each one with a label and a value
					// for this metric variant
					for(LcaPhase phase : selectedPhases) {
						XYChart.Series<Number,String> data = new XYChart.Series<Number,String>();
						data.setName(phase.getShortLabel());
						for(Map.Entry<String, EquipmentMetricItem> entry : eqtMetricsItemsMap.entrySet()) {
							EquipmentMetricItem equipmentMetricItem = entry.getValue();
							LcaMetricItemData lcaMetricItemData = equipmentMetricItem.getDataForVariantLetter(variant);
							if(lcaMetricItemData != null) {
								LcaValuesMap.IndicatorData indicatorData = lcaMetricItemData.getLcaValueMapForPhaseAndIndicator(phase, indicator);
								if((indicatorData != null) && (indicatorData.indicatorValue != null)) {
									// Zero values are left out of the bars and of the minimum and
									// maximum.
									if(indicatorData.indicatorValue.floatValue() == 0) {
										continue;
									}
									XYChart.Data<Number,String> dataItem = new XYChart.Data<Number,String>(indicatorData.indicatorValue, equipmentMetricItem.getLabel());
									data.getData().add(dataItem);
									float xValue = dataItem.getXValue().floatValue();
									sumXValue += xValue;
									if(xValue < minXValue) {
										minXValue = xValue;
									}
									if(xValue > maxXValue) {
										maxXValue = xValue;
									}
								}
							}
						}
	
						// so now, we set a sorted data for an XY table with X=Range, Y=bar item list,
						data.getData().sort(Comparator.comparingDouble(d -> d.getXValue().doubleValue()));
	
						dataList.add(data);
					}
					
					// The title carries only the variant letter, followed by the item label and
					// the indicator total.
					String chartTitle = computeChartTitle(variant+"", itemLabel, subItemLabel, null, indicator, String.valueOf(sumXValue));
	
					wpBarChart.setTitle(chartTitle);
					wpBarChart.setData(dataList);
					wpBarChart.setMinValue(minXValue);
					wpBarChart.setMaxValue(maxXValue);
	
					eqtBarChartsList.add(wpBarChart);
					
					// New charts take the remembered baseline size.
					if(previousWpChartWidth != null) {
						wpBarChart.setPrefWidth(previousWpChartWidth); 
					}
					if(previousWpChartHeight != null) {
						wpBarChart.setPrefHeight(previousWpChartHeight); 
					}
					MenuItem copyToClipboardItem = new MenuItem(CoconResources.getString("GuiCommon.contextMenu.copyChartIntoClipBord"));
					copyToClipboardItem.setOnAction(new EventHandler<ActionEvent>() {
						@Override
				        public void handle(ActionEvent e) {
							if(MetricsPaneController.this.isAvailable()) {
								RegionImage.copyToClipBoard(wpBarChart, 3);
							}
				        }
				    });
					MenuItem saveAsImageFileItem = new MenuItem(CoconResources.getString("GuiCommon.contextMenu.exportChartAsImageFile"));
					saveAsImageFileItem.setOnAction(new EventHandler<ActionEvent>() {
						@Override
				        public void handle(ActionEvent e) {
							if(MetricsPaneController.this.isAvailable()) {
								CoconBimMainController mainCtl = CoconBimMainController.singleton();
								Stage stage = mainCtl.getSwingMainFrame().getStage();
								String defaultFileName = wpBarChart.getUserData().toString();
								RegionImage.saveAsPng(stage, wpBarChart, 3, directoryPath, defaultFileName);
							}
				        }
				    });
					ContextMenu menu = new ContextMenu(copyToClipboardItem, new SeparatorMenuItem(), saveAsImageFileItem, new SeparatorMenuItem());
					wpBarChart.setOnMouseClicked(new EventHandler<MouseEvent>() {
						@Override
						public void handle(MouseEvent event) {
							if (MouseButton.SECONDARY.equals(event.getButton())) {
								menu.show(wpBarChart, event.getScreenX(), event.getScreenY());
							}
						}
					}); 
					
					// Same zoom wiring as the material charts: the stored factor is set first,
					// then this chart's listener is attached.
					wpChartZoomPropertyX = wpChartGraphicTypePane.getZoomPropertyX();
					wpChartZoomPropertyX.set(prefs.getLastLcaWpChartZoomX());
					CoconFxUtils.addRemovableListener(wpChartListenerRemovals, wpChartZoomPropertyX, (observable, oldValue, newValue) -> {
						Double factor =  (Double) newValue * 100 / previousWpChartWidth;
						Double valueF =  (double) Math.round(factor * 100) / 100;
						wpBarChart.setPrefWidth(valueF); 
					});
					wpChartZoomPropertyY = wpChartGraphicTypePane.getZoomPropertyY();
					wpChartZoomPropertyY.set(prefs.getLastLcaWpChartZoomY());
					CoconFxUtils.addRemovableListener(wpChartListenerRemovals, wpChartZoomPropertyY, (observable, oldValue, newValue) -> {
						if (previousWpChartHeight == null) {
							return;
						}
						
						Double factor =  (Double) newValue * 100 / previousWpChartHeight;
						Double valueF =  (double) Math.round(factor * 100) / 100;
	
						wpBarChart.setPrefHeight(valueF); 
					});
					
					// Tick label fonts keep their family and take the new size.
					wpChartXAxisFontSizeProperty = wpChartGraphicTypePane.getXAxisFontSizeProperty();
					CoconFxUtils.addRemovableListener(wpChartListenerRemovals, wpChartXAxisFontSizeProperty, (observable, oldValue, newValue) -> {
					    Font font = Font.font(xAxis.getTickLabelFont().getFamily(), FontPosture.REGULAR, newValue.doubleValue());
					    xAxis.setTickLabelFont(font);
					});
	
					wpChartYAxisFontSizeProperty = wpChartGraphicTypePane.getYAxisFontSizeProperty();
					CoconFxUtils.addRemovableListener(wpChartListenerRemovals, wpChartYAxisFontSizeProperty, (observable, oldValue, newValue) -> {
					    Font font = Font.font(yAxis.getTickLabelFont().getFamily(), FontPosture.REGULAR, newValue.doubleValue());
					    yAxis.setTickLabelFont(font);
					});
					
					wpChartTitleStyleProperty = wpChartGraphicTypePane.getChartTitleStyleProperty();
					CoconFxUtils.addRemovableListener(wpChartListenerRemovals, wpChartTitleStyleProperty, (observable, oldValue, newValue) -> {
						wpBarChart.setStyle(newValue);
					});
	
					wpChartItemsIntervalProperty = wpChartGraphicTypePane.getItemsIntervalProperty();
					CoconFxUtils.addRemovableListener(wpChartListenerRemovals, wpChartItemsIntervalProperty, (observable, oldValue, newValue) -> {
						wpBarChart.setCategoryGap(newValue.doubleValue());
					});
	
				}
			}
			
			// apply common scale
			if(wpChartGraphicTypePane.getCommonScaleProperty().getValue().equals(Boolean.TRUE)) {
				// The same common-scale pass over every equipment chart.
				float wpIndicatorMinValue = Float.MAX_VALUE;
				float wpIndicatorMaxValue = Float.MIN_VALUE;
				for(WpBarChart wpChart : eqtBarChartsList) {
					Float minValue = wpChart.getMinValue();
					if(minValue!= null && minValue < wpIndicatorMinValue) {
						wpIndicatorMinValue = minValue;
					}
					Float maxValue = wpChart.getMaxValue();
					if(maxValue!= null && maxValue > wpIndicatorMaxValue) {
						wpIndicatorMaxValue = maxValue;
					}
				}
				// set the common axis bounds and tick spacing
				for(WpBarChart wpChart : eqtBarChartsList) {
					if(wpChart.getMaxValue() != null) {
						NiceScale numScale = new NiceScale(wpIndicatorMinValue, wpIndicatorMaxValue);
						double niceMin = numScale.getNiceMin();
						double niceMax = numScale.getNiceMax();
						double tickSpacing = numScale.getTickSpacing();
						NumberAxis xAxis = (NumberAxis)(wpChart.getXAxis());
						xAxis.autoRangingProperty().set(false);
						xAxis.setLowerBound(niceMin);
						xAxis.setUpperBound(niceMax);
						xAxis.setTickUnit(tickSpacing);
					}
				}
			}
			
			// reverse the order of items before placing them in the grid
			Collections.reverse(eqtBarChartsList);
			
			// clean components
			chartEqtGridPane.getChildren().clear();

			// chart matrix grid now
			int col = variantsToShow.size();
			// The same grid placement as the material charts, with variants left to right and
			// indicators top to bottom.
			for(int row1=0; row1<orderedIndics.size(); row1++) {
				for(int i=0; i<variantsToShow.size(); i++) {
					int index = row1*col + i;
					chartEqtGridPane.add(eqtBarChartsList.get(index), col-i, row1);
				}
			}
		}
	}
	
	
	/////////////////////////////////////////////////
	// -> SERVICE CHARTS DISPLAY
	
	
	public void servChartRefreshDisplayedData() {
		// Same construction as the other chart builders, from servMetricsItemsMap. The per-chart
		// listeners delegate to the Third helpers, which resize by a zoom factor and save it.
		List<WpBarChart> servBarChartsList = new LinkedList<>();
		CoconFxUtils.removeListeners(wpChartListenerRemovals);
		List<LcaCoconIndicator> orderedIndics = coconIndicatorsPane.getSelectedCoconIndicatorsOrderedList();
		// Declared once for the method, but reset for every chart.
		String itemLabel = "";
		String subItemLabel = "";
		String functionalUnitInfo = null;
		
		if (currentProjectTreeItem != null) {
			// Counts down from the last indicator index to 0, like the while loops of the other
			// builders.
			for (int row=orderedIndics.size(); row-- > 0;) {
				LcaCoconIndicator indicator = orderedIndics.get(row);
				
				// For a common scale
				float minXValue = Float.MAX_VALUE;
				float maxXValue = Float.MIN_VALUE;
				
				for (Character variant : variantsToShow) {
					NumberAxis xAxis = new NumberAxis();
					CategoryAxis yAxis = new CategoryAxis();
					
					WpBarChart wpBarChart = new WpBarChart(xAxis, yAxis, variant, indicator, selectedPhases);
					
					
					itemLabel = currentProjectTreeItem.getLabel();
					subItemLabel = "";
					functionalUnitInfo = null;
			
					float sumXValue = 0;
				
					// Set values
					ObservableList<XYChart.Series<Number, String>> dataList = FXCollections.observableArrayList();
					for (LcaPhase phase : selectedPhases) {
						XYChart.Series<Number, String> data = new XYChart.Series<>();
					    data.setName(phase.getShortLabel());
					    	    
						for (Map.Entry<String, ServiceMetricItem> entry : servMetricsItemsMap.entrySet()) {
							ServiceMetricItem serviceMetricItem = entry.getValue();
	
							LcaMetricItemData lcaMetricItemData = serviceMetricItem.getDataForVariantLetter(variant);
								
							if (lcaMetricItemData != null) {
								LcaValuesMap.IndicatorData indicatorData = lcaMetricItemData.getLcaValueMapForPhaseAndIndicator(phase, indicator);
								
								// One condition skips missing and zero values alike.
								if (indicatorData != null && indicatorData.indicatorValue != null && indicatorData.indicatorValue.floatValue() != 0.) {
									// Serie values
									XYChart.Data<Number, String> dataItem = new XYChart.Data<Number, String>(indicatorData.indicatorValue, serviceMetricItem.getLabel());
									data.getData().add(dataItem);
									
									// Compute sum value
									float xValue = dataItem.getXValue().floatValue();
									sumXValue += xValue;
									// For a common scale
									if (xValue < minXValue) minXValue = xValue;
									if (xValue > maxXValue) maxXValue = xValue;
								}
							}
						}
						// Sort in ascending order
						data.getData().sort(Comparator.comparingDouble(d-> d.getXValue().doubleValue()));
					    dataList.add(data);
					}
					
					// Every chart builder passes its sum, so the title shows the total in
					// brackets.
					String chartTitle = computeChartTitle(variant+"", itemLabel, subItemLabel, functionalUnitInfo, indicator, String.valueOf(sumXValue));
					wpBarChart.setTitle(chartTitle);
					
					wpBarChart.setData(dataList);
					
					wpBarChart.setMinValue(minXValue);
					wpBarChart.setMaxValue(maxXValue);
	
					
					servBarChartsList.add(wpBarChart);
					
					
					// Preferences
					if (previousWpChartWidth != null) {
						// New charts take the remembered baseline size.
						wpBarChart.setPrefWidth(previousWpChartWidth);
					}
					if (previousWpChartHeight != null) {
						wpBarChart.setPrefHeight(previousWpChartHeight);
					}
					
		
					// Context Menu
					MenuItem copyToClipboardItem = new MenuItem(CoconResources.getString("GuiCommon.contextMenu.copyChartIntoClipBord"));
					copyToClipboardItem.setOnAction(new EventHandler<ActionEvent>() {
					    @Override
					    public void handle(ActionEvent event) {
					        if (isAvailable()) {
					        	RegionImage.copyToClipBoard(wpBarChart, 3);
					        }
					    }
					});
					MenuItem saveAsImageFileItem = new MenuItem(CoconResources.getString("GuiCommon.contextMenu.exportChartAsImageFile"));
					saveAsImageFileItem.setOnAction(new EventHandler<ActionEvent>() {
					    @Override
						public void handle(ActionEvent event) {
					        if (isAvailable()) {
								Stage stage = CoconBimMainController.singleton().getSwingMainFrame().getStage();
								String defaultFileName = wpBarChart.getUserData().toString();
								RegionImage.saveAsPng(stage, wpBarChart, 3, directoryPath, defaultFileName);
					        }
						}
					});
					
					
					ContextMenu menu = new ContextMenu (copyToClipboardItem, new SeparatorMenuItem(), saveAsImageFileItem , new SeparatorMenuItem());
				    wpBarChart.setOnMouseClicked(new EventHandler<MouseEvent>() {
				        @Override
				        public void handle(MouseEvent event) {
				            if ( MouseButton.SECONDARY.equals(event.getButton())) {
				                menu.show(wpBarChart, event.getScreenX(), event.getScreenY() );
				          }
				      }
				    });
					
				    
				    // -> Zoom X
				    wpChartZoomPropertyX = wpChartGraphicTypePane.getZoomPropertyX();
				    wpChartZoomPropertyX.set(prefs.getLastLcaWpChartZoomX());
				    // The helper multiplies the chart's current size by the zoom factor, instead
				    // of dividing a baseline as the material charts do.
				    CoconFxUtils.addRemovableListener(wpChartListenerRemovals, wpChartZoomPropertyX, (observable, oldValue, newValue) -> applyWpChartZoomXThird(wpBarChart, observable, oldValue, newValue));
				    
				    // -> Zoom Y
				    wpChartZoomPropertyY = wpChartGraphicTypePane.getZoomPropertyY();
				    wpChartZoomPropertyY.set(prefs.getLastLcaWpChartZoomY());
				    CoconFxUtils.addRemovableListener(wpChartListenerRemovals, wpChartZoomPropertyY, (observable, oldValue, newValue) -> applyWpChartZoomYThird(wpBarChart, observable, oldValue, newValue));
				    
				    // -> XAxisFontSize
				    wpChartXAxisFontSizeProperty = wpChartGraphicTypePane.getXAxisFontSizeProperty();
				    // Axis font helpers use the default family at the property's current size.
				    CoconFxUtils.addRemovableListener(wpChartListenerRemovals, wpChartXAxisFontSizeProperty, (observable, oldValue, newValue) -> applyXAxisFontThird(xAxis, observable, oldValue, newValue));
				    
				    // -> YAxisFontSize
				    wpChartYAxisFontSizeProperty = wpChartGraphicTypePane.getYAxisFontSizeProperty();
				    CoconFxUtils.addRemovableListener(wpChartListenerRemovals, wpChartYAxisFontSizeProperty, (observable, oldValue, newValue) -> applyYAxisFontThird(yAxis, observable, oldValue, newValue));
				    
				    // -> Title Styler
				    wpChartTitleStyleProperty = wpChartGraphicTypePane.getChartTitleStyleProperty();
				    CoconFxUtils.addRemovableListener(wpChartListenerRemovals, wpChartTitleStyleProperty, (observable, oldValue, newValue) -> applyChartStyleThird(wpBarChart, observable, oldValue, newValue));
				    
				    // -> Chart Items Interval
				    wpChartItemsIntervalProperty = wpChartGraphicTypePane.getItemsIntervalProperty();
				    CoconFxUtils.addRemovableListener(wpChartListenerRemovals, wpChartItemsIntervalProperty, (observable, oldValue, newValue) -> applyItemsIntervalThird(wpBarChart, observable, oldValue, newValue));
				    
				}
			}
			
			//////////////
			// For a common scale
			do {
				// The do/while(false) block lets break skip the common scale when it is off.
				if (wpChartGraphicTypePane.getCommonScaleProperty().getValue().equals(true) == false) {
					break;
				}
			
				// Compute common min and max
				float wpIndicatorMinValue = Float.MAX_VALUE;
				float wpIndicatorMaxValue = Float.MIN_VALUE;
				for (WpBarChart wpChart : servBarChartsList) {
					Float minValue = wpChart.getMinValue();
					// Extremes are gathered over every service chart.
					if (minValue != null) {
						if (minValue < wpIndicatorMinValue) {
							wpIndicatorMinValue = minValue;
						}
					}
					Float maxValue = wpChart.getMaxValue();
					if (maxValue != null) {
						if (maxValue > wpIndicatorMaxValue) {
							wpIndicatorMaxValue = maxValue;
						}
					}
				}
				
				// Set it to each Chart
				for (WpBarChart wpChart : servBarChartsList) {
					// Do nothing if no value found (no data to show)
					if (wpChart.getMaxValue() != null) {
						// Charts without a maximum keep auto-ranging; the others share the nice
						// bounds.
						NiceScale numScale = new NiceScale(wpIndicatorMinValue, wpIndicatorMaxValue);
			
						double niceMin = numScale.getNiceMin();
						double niceMax = numScale.getNiceMax();
						double tickSpacing = numScale.getTickSpacing(); // ticks unit
			
						NumberAxis xAxis = (NumberAxis)wpChart.getXAxis();
						xAxis.autoRangingProperty().set(false);
						xAxis.setLowerBound(niceMin);
						xAxis.setUpperBound(niceMax);
						xAxis.setTickUnit(tickSpacing);
					}
				}
				
			} while (false);
			
			//////////////
			// Show charts
			//////////////
			// Reverse chart list
			Collections.reverse(servBarChartsList);
			
			// The grid is emptied before the charts are placed again.
			chartServGridPane.getChildren().clear();
			int col = variantsToShow.size();
			// The same placement as the other builders: after the reversal, index row × columns +
			// i goes to column columns − i.
			for (int row=0; row<orderedIndics.size(); row++) {
				for (int i=0; i<variantsToShow.size(); i++) {
					int index = row*col+i;
					chartServGridPane.add(servBarChartsList.get(index), col-i, row);
				}
			}
		}
	}
	
	
	/////////////////////////////////////////////////
	// -> BUILDING ELT CHARTS DISPLAY
	
	
	public void buildingEltChartRefreshDisplayedData() {
		// Building element charts with the same pattern, from buildingEltMetricsItemsMap, using
		// the Fourth helpers.
		List<WpBarChart> buildingEltBarChartsList = new LinkedList<>();
		CoconFxUtils.removeListeners(wpChartListenerRemovals);
		List<LcaCoconIndicator> orderedIndics = coconIndicatorsPane.getSelectedCoconIndicatorsOrderedList();
		String itemLabel = "";
		String subItemLabel = "";
		String functionalUnitInfo = null;
		
		if (currentProjectTreeItem != null) {
			// Indicators are visited last to first, matching the list reversal below.
			for (int row=orderedIndics.size(); row-- > 0;) {
				LcaCoconIndicator indicator = orderedIndics.get(row);
				
				// For a common scale
				float minXValue = Float.MAX_VALUE;
				float maxXValue = Float.MIN_VALUE;
	
				for (Character variant : variantsToShow) {
					NumberAxis xAxis = new NumberAxis();
					CategoryAxis yAxis = new CategoryAxis();
					
					WpBarChart wpBarChart = new WpBarChart(xAxis, yAxis, variant, indicator, selectedPhases);
					
					
					itemLabel = currentProjectTreeItem.getLabel();
					subItemLabel = "";
					functionalUnitInfo = null;
			
					float sumXValue = 0;
				
					// Set values
					ObservableList<XYChart.Series<Number, String>> dataList = FXCollections.observableArrayList();
					for (LcaPhase phase : selectedPhases) {
						XYChart.Series<Number, String> data = new XYChart.Series<>();
					    data.setName(phase.getShortLabel());
					    	    
						for (Map.Entry<String, BuildingEltMetricItem> entry : buildingEltMetricsItemsMap.entrySet()) {
							BuildingEltMetricItem buildingEltMetricItem = entry.getValue();
	
							LcaMetricItemData lcaMetricItemData = buildingEltMetricItem.getDataForVariantLetter(variant);
								
							if (lcaMetricItemData != null) {
								LcaValuesMap.IndicatorData indicatorData = lcaMetricItemData.getLcaValueMapForPhaseAndIndicator(phase, indicator);
								// Missing and zero values are skipped.
								if (indicatorData != null && indicatorData.indicatorValue != null && indicatorData.indicatorValue.floatValue() != 0.) {
									// Serie values
									XYChart.Data<Number, String> dataItem = new XYChart.Data<Number, String>(indicatorData.indicatorValue, buildingEltMetricItem.getLabel());
									data.getData().add(dataItem);
									
									// Compute sum value
									float xValue = dataItem.getXValue().floatValue();		
									sumXValue += xValue;
									// For a common scale
									if (xValue < minXValue) minXValue = xValue;
									if (xValue > maxXValue) maxXValue = xValue;
								}
							}
	
						}
						// Sort in ascending order
						data.getData().sort(Comparator.comparingDouble(d-> d.getXValue().doubleValue()));
	
					    dataList.add(data);
					}
					
					// The title carries the variant letter, the item label and the indicator
					// total.
					String chartTitle = computeChartTitle(variant+"", itemLabel, subItemLabel, functionalUnitInfo, indicator, String.valueOf(sumXValue));
					wpBarChart.setTitle(chartTitle);
					
					wpBarChart.setData(dataList);
					
					wpBarChart.setMinValue(minXValue);
					wpBarChart.setMaxValue(maxXValue);
	
					
					buildingEltBarChartsList.add(wpBarChart);
					
					
					// Preferences
					if (previousWpChartWidth != null) {
						wpBarChart.setPrefWidth(previousWpChartWidth);
					}
					if (previousWpChartHeight != null) {
						wpBarChart.setPrefHeight(previousWpChartHeight);
					}
					
					
					// Context Menu
					MenuItem copyToClipboardItem = new MenuItem(CoconResources.getString("GuiCommon.contextMenu.copyChartIntoClipBord"));
					copyToClipboardItem.setOnAction(new EventHandler<ActionEvent>() {
					    @Override
					    public void handle(ActionEvent event) {
					        if (isAvailable()) {
					        	RegionImage.copyToClipBoard(wpBarChart, 3);
					        }
					    }
					});
					MenuItem saveAsImageFileItem = new MenuItem(CoconResources.getString("GuiCommon.contextMenu.exportChartAsImageFile"));
					saveAsImageFileItem.setOnAction(new EventHandler<ActionEvent>() {
					    @Override
						public void handle(ActionEvent event) {
					        if (isAvailable()) {
								Stage stage = CoconBimMainController.singleton().getSwingMainFrame().getStage();
								String defaultFileName = wpBarChart.getUserData().toString();
								RegionImage.saveAsPng(stage, wpBarChart, 3, directoryPath, defaultFileName);
					        }
						}
					});
					
					
					ContextMenu menu = new ContextMenu (copyToClipboardItem, new SeparatorMenuItem(), saveAsImageFileItem , new SeparatorMenuItem());
				    wpBarChart.setOnMouseClicked(new EventHandler<MouseEvent>() {
				        @Override
				        public void handle(MouseEvent event) {
				            if ( MouseButton.SECONDARY.equals(event.getButton())) {
				                menu.show(wpBarChart, event.getScreenX(), event.getScreenY() );
				          }
				      }
				    });
					
				    
				    // -> Zoom X
				    wpChartZoomPropertyX = wpChartGraphicTypePane.getZoomPropertyX();
				    wpChartZoomPropertyX.set(prefs.getLastLcaWpChartZoomX());
				    // Zoom X goes through the Fourth helper, which resizes and saves the factor.
				    CoconFxUtils.addRemovableListener(wpChartListenerRemovals, wpChartZoomPropertyX, (observable, oldValue, newValue) -> applyWpChartZoomXFourth(wpBarChart, observable, oldValue, newValue));
				    
				    // -> Zoom Y
				    wpChartZoomPropertyY = wpChartGraphicTypePane.getZoomPropertyY();
				    wpChartZoomPropertyY.set(prefs.getLastLcaWpChartZoomY());
				    CoconFxUtils.addRemovableListener(wpChartListenerRemovals, wpChartZoomPropertyY, (observable, oldValue, newValue) -> applyWpChartZoomYFourth(wpBarChart, observable, oldValue, newValue));
				    
				    // -> XAxisFontSize
				    wpChartXAxisFontSizeProperty = wpChartGraphicTypePane.getXAxisFontSizeProperty();
				    CoconFxUtils.addRemovableListener(wpChartListenerRemovals, wpChartXAxisFontSizeProperty, (observable, oldValue, newValue) -> applyXAxisFontFourth(xAxis, observable, oldValue, newValue));
				    
				    // -> YAxisFontSize
				    wpChartYAxisFontSizeProperty = wpChartGraphicTypePane.getYAxisFontSizeProperty();
				    CoconFxUtils.addRemovableListener(wpChartListenerRemovals, wpChartYAxisFontSizeProperty, (observable, oldValue, newValue) -> applyYAxisFontFourth(yAxis, observable, oldValue, newValue));
				    
				    // -> Title Styler
				    wpChartTitleStyleProperty = wpChartGraphicTypePane.getChartTitleStyleProperty();
				    CoconFxUtils.addRemovableListener(wpChartListenerRemovals, wpChartTitleStyleProperty, (observable, oldValue, newValue) -> applyChartStyleFourth(wpBarChart, observable, oldValue, newValue));
				    
				    // -> Chart Items Interval
				    wpChartItemsIntervalProperty = wpChartGraphicTypePane.getItemsIntervalProperty();
				    CoconFxUtils.addRemovableListener(wpChartListenerRemovals, wpChartItemsIntervalProperty, (observable, oldValue, newValue) -> applyItemsIntervalFourth(wpBarChart, observable, oldValue, newValue));
				    
				}
			}
			
			//////////////
			// For a common scale
			do {
				// break skips the common scale when it is off.
				if (wpChartGraphicTypePane.getCommonScaleProperty().getValue().equals(true) == false) {
					break;
				}
			
				// Compute common min and max
				float wpIndicatorMinValue = Float.MAX_VALUE;
				float wpIndicatorMaxValue = Float.MIN_VALUE;
				for (WpBarChart wpChart : buildingEltBarChartsList) {
					Float minValue = wpChart.getMinValue();
					if (minValue != null) {
						if (minValue < wpIndicatorMinValue) {
							wpIndicatorMinValue = minValue;
						}
					}
					Float maxValue = wpChart.getMaxValue();
					if (maxValue != null) {
						if (maxValue > wpIndicatorMaxValue) {
							wpIndicatorMaxValue = maxValue;
						}
					}
				}
				
				// Set it to each Chart
				for (WpBarChart wpChart : buildingEltBarChartsList) {
					// Do nothing if no value found (no data to show)
					if (wpChart.getMaxValue() != null) {
						// Shared nice bounds for every chart that has a maximum.
						NiceScale numScale = new NiceScale(wpIndicatorMinValue, wpIndicatorMaxValue);
			
						double niceMin = numScale.getNiceMin();
						double niceMax = numScale.getNiceMax();
						double tickSpacing = numScale.getTickSpacing(); // ticks unit
			
						NumberAxis xAxis = (NumberAxis)wpChart.getXAxis();
						xAxis.autoRangingProperty().set(false);
						xAxis.setLowerBound(niceMin);
						xAxis.setUpperBound(niceMax);
						xAxis.setTickUnit(tickSpacing);
					}
				}
				
			} while (false);
			
			//////////////
			// Show charts
			//////////////
			// Reverse chart list
			Collections.reverse(buildingEltBarChartsList);
			
			// The grid is emptied before placement.
			chartBuildingEltGridPane.getChildren().clear();
			int col = variantsToShow.size();
			for (int row=0; row<orderedIndics.size(); row++) {
				for (int i=0; i<variantsToShow.size(); i++) {
					int index = row*col+i;
					// The same column mirroring as the other builders.
					chartBuildingEltGridPane.add(buildingEltBarChartsList.get(index), col-i, row);
				}
			}
		}
	}

	/**
	 * Mixed-tab charts from bltMatEqtSrvMetricsItemsMap. The old listeners are removed even when
	 * no item is selected, before the early return. The zoom listeners also save the new value to
	 * prefs directly, and the axis font listeners switch to the System family.
	 */
	public void bltMatEqtSrvtChartRefreshDisplayedData() {
		List<WpBarChart> bltMatEqtSrvBarChartsList = new LinkedList<>();
		CoconFxUtils.removeListeners(wpChartListenerRemovals);
		List<LcaCoconIndicator> orderedIndics = coconIndicatorsPane.getSelectedCoconIndicatorsOrderedList();

		// Nothing is built without a selected item, but the previous charts' listeners are already
		// removed.
		if (currentProjectTreeItem == null) return;

		int row = orderedIndics.size();
		// Indices run from last to first, matching the reversal before placement.
		while (row-- > 0) {

			LcaCoconIndicator indicator = orderedIndics.get(row);
			float minXValue = Float.MAX_VALUE;
			float maxXValue = Float.MIN_VALUE;
			for (Character variant : variantsToShow) {

				// chart creation

				final NumberAxis xAxis = new NumberAxis();
				final CategoryAxis yAxis = new CategoryAxis();
				final WpBarChart wpBarChart = new WpBarChart(xAxis, yAxis, variant, indicator, selectedPhases);

				String itemLabel = currentProjectTreeItem.getLabel();
				String subItemLabel = "";
				float sumXValue = 0.0f;

				// phases series list creation //
				ObservableList<XYChart.Series<Number, String>> dataList = FXCollections.observableArrayList();
				for (LcaPhase phase : selectedPhases) {
					XYChart.Series<Number, String> data = new XYChart.Series<Number, String>();
					data.setName(phase.getShortLabel()); // set the phase as series name
					// item data list creation
					// creation d'une serie de valeurs pour une phase avec le nom de chaque valeur
					// en correspondance de cette meme item label, on retrouve ainsi la meme position des barre
					for (Map.Entry<String, BltMatEqtSrvMetricItem> entry : bltMatEqtSrvMetricsItemsMap.entrySet()) {
						BltMatEqtSrvMetricItem bltMatEqtSrvMetricItem = entry.getValue();

						LcaMetricItemData lcaMetricItemData = bltMatEqtSrvMetricItem.getDataForVariantLetter(variant);
						// Rows without data for this variant add no bar.
						if (lcaMetricItemData == null) continue;

						LcaValuesMap.IndicatorData indicatorData = lcaMetricItemData.getLcaValueMapForPhaseAndIndicator(phase,
								indicator);
						// Missing, null and zero values are all left out.
						if (indicatorData == null || indicatorData.indicatorValue == null || indicatorData.indicatorValue.floatValue() == 0)
							continue; // don't show values set to zero

						XYChart.Data<Number, String> dataItem = new XYChart.Data<Number, String>(indicatorData.indicatorValue, bltMatEqtSrvMetricItem.getLabel());
						data.getData().add(dataItem);

						float xValue = dataItem.getXValue().floatValue();
						sumXValue += xValue;

						// Extremes are kept across the variants of this indicator.
						if (xValue < minXValue) minXValue = xValue;
						if (xValue > maxXValue) maxXValue = xValue;
					}

					data.getData().sort(Comparator.comparingDouble(d -> d.getXValue().doubleValue())); // sort by x-value (values)

					dataList.add(data); // one serie per phase
				}

				// No functional unit info; the sum goes into the title's bracket.
				String chartTitle = computeChartTitle(variant + "", itemLabel, subItemLabel, null,
					indicator, String.valueOf(sumXValue));

				// CONFIGURE CHART //
				wpBarChart.setTitle(chartTitle);
				wpBarChart.setData(dataList);

				wpBarChart.setMinValue(minXValue);
				wpBarChart.setMaxValue(maxXValue);

				bltMatEqtSrvBarChartsList.add(wpBarChart);

				// New charts take the remembered baseline width, and the baseline height once one
				// exists.
				if (previousWpChartWidth != null) wpBarChart.setPrefWidth(previousWpChartWidth);
				if (previousWpChartHeight != null) wpBarChart.setPrefHeight(previousWpChartHeight);

				MenuItem copyToClipboardItem = new MenuItem(CoconResources.getString("GuiCommon.contextMenu.copyChartIntoClipBord"));
				copyToClipboardItem.setOnAction(new EventHandler<ActionEvent>() {
					@Override
					public void handle(ActionEvent event) {
						if (isAvailable()) RegionImage.copyToClipBoard(wpBarChart, 3);
					}
				});

				MenuItem saveAsImageFileItem = new MenuItem(CoconResources.getString("GuiCommon.contextMenu.exportChartAsImageFile"));
				saveAsImageFileItem.setOnAction(new EventHandler<ActionEvent>() {
					@Override
					public void handle(ActionEvent event) {
						if (isAvailable()) {
							Stage stage = CoconBimMainController.singleton().getSwingMainFrame().getStage();
							String defaultFileName = wpBarChart.getUserData().toString();
							RegionImage.saveAsPng(stage, wpBarChart, 3, directoryPath, defaultFileName);
						}
					}
				});

				ContextMenu menu = new ContextMenu( copyToClipboardItem,
																				new SeparatorMenuItem(),
																				saveAsImageFileItem,
																				new SeparatorMenuItem());

				wpBarChart.setOnMouseClicked(new EventHandler<MouseEvent>() {
					@Override
					public void handle(MouseEvent e) {
						if(MouseButton.SECONDARY.equals(e.getButton())) {
							menu.show(wpBarChart, e.getScreenX(),e.getScreenY());
						}
					}
				});

				// Zoom property
				wpChartZoomPropertyX = wpChartGraphicTypePane.getZoomPropertyX();
				wpChartZoomPropertyX.set(prefs.getLastLcaWpChartZoomX());
				// The Fifth helper resizes and saves the factor it reads, and the lambda then
				// stores the new value once more.
				CoconFxUtils.addRemovableListener(wpChartListenerRemovals, wpChartZoomPropertyX, (obs, oldValue, newValue) -> {
					applyWpChartZoomXFifth(wpBarChart, obs, oldValue, newValue);
					prefs.setLastLcaWpChartZoomX(newValue.doubleValue()); // mem in pref
				});

				// Zoom property
				wpChartZoomPropertyY = wpChartGraphicTypePane.getZoomPropertyY();
				wpChartZoomPropertyY.set(prefs.getLastLcaWpChartZoomY());
				CoconFxUtils.addRemovableListener(wpChartListenerRemovals, wpChartZoomPropertyY, (obs, oldValue, newValue) -> {
					applyWpChartZoomYFifth(wpBarChart, obs, oldValue, newValue);
					prefs.setLastLcaWpChartZoomY(newValue.doubleValue()); // mem in pref
				});

				// Label Font Size property
				wpChartXAxisFontSizeProperty = wpChartGraphicTypePane.getXAxisFontSizeProperty();
				// Tick labels use the System family at the integer part of the new size.
				CoconFxUtils.addRemovableListener(wpChartListenerRemovals, wpChartXAxisFontSizeProperty, ( observable, oldValue, newValue) -> xAxis.tickLabelFontProperty().
						set(Font.font("System", newValue.intValue())));

				// Label Font Size property
				wpChartYAxisFontSizeProperty = wpChartGraphicTypePane.getYAxisFontSizeProperty();
				CoconFxUtils.addRemovableListener(wpChartListenerRemovals, wpChartYAxisFontSizeProperty, ( observable, oldValue, newValue) -> yAxis.tickLabelFontProperty().
						set(Font.font("System", newValue.intValue())));

				// Chart title style property
				wpChartTitleStyleProperty = wpChartGraphicTypePane.getChartTitleStyleProperty();
				// A change of title style restyles the whole chart through the Fifth helper.
				CoconFxUtils.addRemovableListener(wpChartListenerRemovals, wpChartTitleStyleProperty, (observableValue, oldVal, newVal) -> applyChartStyleFifth(wpBarChart, observableValue, oldVal, newVal));

				// Chart items interval property
				wpChartItemsIntervalProperty = wpChartGraphicTypePane.getItemsIntervalProperty();
				CoconFxUtils.addRemovableListener(wpChartListenerRemovals, wpChartItemsIntervalProperty, (observable, oldValue, newValue) -> applyItemsIntervalFifth(wpBarChart, observable, oldValue, newValue));

			}
		}

		// use a common x axis scale for all charts
		if (wpChartGraphicTypePane.getCommonScaleProperty().getValue().equals(true)) {
			// Extremes are gathered over every chart of this build.
			float wpIndicatorMinValue = Float.MAX_VALUE;
			float wpIndicatorMaxValue = Float.MIN_VALUE;

			for (WpBarChart wpChart : bltMatEqtSrvBarChartsList) {
				Float minValue =  wpChart.getMinValue();
				if (minValue != null && minValue < wpIndicatorMinValue) wpIndicatorMinValue = minValue;
				Float maxValue =  wpChart.getMaxValue();
				if (maxValue != null && maxValue > wpIndicatorMaxValue) wpIndicatorMaxValue = maxValue;
			}

			for (WpBarChart wpChart : bltMatEqtSrvBarChartsList) {
				// Charts with no maximum keep auto-ranging.
				if (wpChart.getMaxValue() == null) continue;

        NiceScale numScale = new NiceScale(wpIndicatorMinValue, wpIndicatorMaxValue);
				double niceMin = numScale.getNiceMin();
				double niceMax = numScale.getNiceMax();
				double tickSpacing = numScale.getTickSpacing();

				NumberAxis xAxis = (NumberAxis)wpChart.getXAxis();

				xAxis.autoRangingProperty().set(false);
				xAxis.setLowerBound(niceMin);
				xAxis.setUpperBound(niceMax);
				xAxis.setTickUnit(tickSpacing);
			}
		}

		// After the reversal the first list entry is the first indicator's last variant.
		Collections.reverse(bltMatEqtSrvBarChartsList); // reverse the grid order to respect the indicators from top to bottom and variant from right to left

		chartBltMatEqtSrvGridPane.getChildren().clear();
		// place chart in grid
		int listIndex;

		// On affiche les variantes en ordre inverse dans la grille
		int col = variantsToShow.size();
		// Index row × columns + i goes to column columns − i, so variants read left to right from
		// column 1.
		for (int row1 = 0; row1 < orderedIndics.size(); row1++) {
			for (int i = 0; i < variantsToShow.size(); i++) {
				listIndex = row1 * col + i;
				chartBltMatEqtSrvGridPane.add(bltMatEqtSrvBarChartsList.get(listIndex), col - i, row1);
			}
		}
	}

	@Override
	public void setCurrentProjectTreeItem(ProjectTreeItem projectTreeItem) {
		// Model and referential are updated only for a non-null item; a null item keeps those of
		// the previous one.
		if (projectTreeItem != null) {
			coconModel = projectTreeItem.getCoconModel();
			if (coconModel != null) referentiel = coconModel.getReferentiel();
		}

		// The previous item stops notifying this controller before it is replaced.
		if (currentProjectTreeItem != null) currentProjectTreeItem.removeChangeListener(this);
		currentProjectTreeItem = projectTreeItem;

		// The descendant set is always emptied, so with a null item the rebuilt table holds only
		// its Total row.
		currentElementDescendantsSet.clear();
		if (currentProjectTreeItem != null) {
			if (currentProjectTreeItem != null) currentProjectTreeItem.addChangeListener(this);
			// Descendants embedding an IfcElement provide the measured elements.
			List<ProjectTreeItem> elementPtiList = currentProjectTreeItem.getAllDescendantItemsEmbedding(IfcElement.class);
			if (elementPtiList != null) currentElementDescendantsSet.addAll(elementPtiList);
			// add sub services
			for (Character variant : currentProjectTreeItem.getCoconModel().getVariantLetters()) {
				// Service items are gathered for each variant letter of the model; the set drops
				// items found under several letters.
				Set<ProjectTreeItem> servicePtiList = ProjectTreeItem.getAllDescendantsServicesItems(currentProjectTreeItem, variant);
				if (servicePtiList != null) currentElementDescendantsSet.addAll(servicePtiList);
			}
		}

		// The variants pane gets the model only for items that provide indicators.
		if (currentProjectTreeItem != null && currentProjectTreeItem instanceof ILcaCoconIndicatorProvider) {
			variantsPane.setCurrentCoconModel(currentProjectTreeItem.getCoconModel());
		}

		// The refresh runs with the whole application frozen, then unfrozen.
		CoconBimMainController.singleton().froozeApplication(true);
		refreshDisplayedData();
		CoconBimMainController.singleton().froozeApplication(false);
	}


  /**
   * Serialises the material table: three header rows built by walking the column tree, then one
   * line per current table item, produced by the item's toCsvString with the criteria snapshot.
   */
  public String matCsvStringExport(String separator, String csvDecimalSepararator) throws Exception {
	  String csvString = "";
		try {

			String firstRow = "";
			String secondRow = "";
			String thirdRow = "";

			// Each leaf column adds one cell to every header row, so the rows stay aligned. With a
			// label column, one variant group holding Unit and an indicator with phases P1 and P2,
			// and an id column (tab shown as |), the rows are 'Material|Variant A|||Id',
			// '|Unit|Indicator|' and '||P1|P2'.
			for (int c1 = 0; c1 < matMetricsTableView.getColumns().size(); c1++) {
				TableColumn<MaterialMetricItem, ?> topCol = (TableColumn<MaterialMetricItem, ?>)matMetricsTableView.getColumns().get(c1);
				String topColumnText = topCol.getText();
				if (c1 == 0) firstRow = topColumnText;
				else firstRow += separator + topColumnText;

				for (int c2 = 0; c2 < topCol.getColumns().size(); c2++) {
					TableColumn<MaterialMetricItem, ?> bottomCol = (TableColumn<MaterialMetricItem, ?>)topCol.getColumns().get(c2);
					String bottomColumnText = bottomCol.getText();
					if (c2 > 0) {
						firstRow += separator;
					}
					// A leaf directly under a group has no third-level header, so the third row
					// gets an empty cell for it.
					if (bottomCol.getColumns().isEmpty()) thirdRow += separator;
					secondRow += separator + bottomColumnText;

					for (int c3 = 0; c3 < bottomCol.getColumns().size(); c3++) {
						TableColumn<MaterialMetricItem, ?> thirdCol = (TableColumn<MaterialMetricItem, ?>)bottomCol.getColumns().get(c3);
						String thirdColumnText = thirdCol.getText();
						// From the second phase on, the upper rows get an empty cell so they stay
						// above the extra leaf.
						if (c3 > 0) {
							firstRow += separator;
							secondRow += separator;
						}
						thirdRow += separator + thirdColumnText;
					}
				}
			}

			firstRow += "\n";
			secondRow += "\n";
			thirdRow += "\n";

			csvString += firstRow;
			csvString += secondRow;
			csvString += thirdRow;

			// materials lines //
			for (MaterialMetricItem metricItem : matMetricsTableView.getItems()) {
				// Rows follow the table's current order, including the Total row wherever a user
				// sort has put it.
				String text = metricItem.toCsvString(separator, csvDecimalSepararator, selectedPhases, selectedIndicators, variantsToShow) + "\n";
				csvString += text;
			}
		} catch (Exception ex) { ex.printStackTrace(); }

		// On any exception the error is printed and the text built so far is returned.
		return csvString;
  }

  /**
   * Writes the same text as the clipboard copy to the file, using the given separator.
   */
  public void matCsvExport(final File file, String separator, String csvDecimalSepararator) throws Exception {
  	Writer writer = null;

		try {
			// ISO-8859-1 encoding: the writer turns characters outside Latin-1 into replacement
			// characters.
			writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "iso-8859-1"));

			// entete multiples lignes //
			String csvString = matCsvStringExport(separator, csvDecimalSepararator);

			writer.write(csvString);
		} catch (Exception ex) { ex.printStackTrace(); }
		finally {
			// The writer is flushed and closed whenever it was opened, even if building or writing
			// failed. Errors inside the try are printed, while errors from flush or close
			// propagate to the caller.
			if (writer != null) {
				writer.flush();
				writer.close();
			}
		}
  }

  /**
   * Equipment version of the header walk and row dump, with the same logic over
   * eqtMetricsTableView.
   */
  public String eqtCsvStringExport(String separator, String csvDecimalSepararator) throws Exception  {
	  String csvString = "";
		try {

			String firstRow = "";
			String secondRow = "";
			String thirdRow = "";

			for (int c1 = 0; c1 < eqtMetricsTableView.getColumns().size(); c1++) {
				TableColumn<EquipmentMetricItem, ?> topCol = (TableColumn<EquipmentMetricItem, ?>)eqtMetricsTableView.getColumns().get(c1);
				String topColumnText = topCol.getText();
				if (c1 == 0) firstRow = topColumnText;
				else firstRow += separator + topColumnText;

				// Group columns spread their leaves over the second and third header rows as in
				// the material export.
				for (int c2 = 0; c2 < topCol.getColumns().size(); c2++) {
					TableColumn<EquipmentMetricItem, ?> bottomCol = (TableColumn<EquipmentMetricItem, ?>)topCol.getColumns().get(c2);
					String bottomColumnText = bottomCol.getText();
					if (c2 > 0) {
						firstRow += separator;
					}
					if (bottomCol.getColumns().isEmpty()) thirdRow += separator;
					secondRow += separator + bottomColumnText;

					for (int c3 = 0; c3 < bottomCol.getColumns().size(); c3++) {
						TableColumn<EquipmentMetricItem, ?> thirdCol = (TableColumn<EquipmentMetricItem, ?>)bottomCol.getColumns().get(c3);
						String thirdColumnText = thirdCol.getText();
						if (c3 > 0) {
							firstRow += separator;
							secondRow += separator;
						}
						thirdRow += separator + thirdColumnText;
					}
				}
			}

			firstRow += "\n";
			secondRow += "\n";
			thirdRow += "\n";

			csvString += firstRow;
			csvString += secondRow;
			csvString += thirdRow;

			// equipments lines //
			for (EquipmentMetricItem metricItem : eqtMetricsTableView.getItems()) {
				String text = metricItem.toCsvString(separator, csvDecimalSepararator, selectedPhases, selectedIndicators, variantsToShow) + "\n";
				csvString += text;
			}
		} catch (Exception ex) { ex.printStackTrace(); }
		// On failure the partial text is returned after the error is printed.
		return csvString;
  }

  /**
   * Writes the equipment text as ISO-8859-1; the writer is closed in finally.
   */
  public void eqtCsvExport(final File file, String separator, String decimalSepararator) throws Exception {
  	Writer writer = null;

		try {
			writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "iso-8859-1"));

			// entete multiples lignes //
			String csvString = eqtCsvStringExport(separator, decimalSepararator);

			writer.write(csvString);
		} catch (Exception ex) { ex.printStackTrace(); }
		finally {
			if (writer != null) {
				writer.flush();
				writer.close();
			}
		}
  }



  // ------------------------
  //
  //    EXPORT CSV table
  //
  // ========================

  public String servCsvStringExport(String separator, String csvDecimalSepararator)
      throws Exception {
    // Service version, with the same header walk written as StringBuilder concatenation.
    String csvString = "";
    try {
      String firstRow = "";
      String secondRow = "";
      String thirdRow = "";
      for (int c1 = 0; c1 < this.servMetricsTableView.getColumns().size(); c1++) {
        @SuppressWarnings("unchecked")
        TableColumn<ServiceMetricItem, ?> topCol =
            ( (TableColumn<ServiceMetricItem, ?>) this.servMetricsTableView.getColumns().get(c1));
        String topColumnText = topCol.getText();
        if (c1 == 0) {
          firstRow = topColumnText;
        }
        else {
          firstRow = (new StringBuilder(String.valueOf(firstRow))).append(separator).append(topColumnText)
              .toString();
        }
        for (int c2 = 0; c2 < topCol.getColumns().size(); c2++) {
          @SuppressWarnings("unchecked")
          TableColumn<ServiceMetricItem, ?> bottomCol =
              ( (TableColumn<ServiceMetricItem, ?>) topCol.getColumns().get(c2));
          String bottomColumnText = bottomCol.getText();
          if (c2 > 0) {
            firstRow = (new StringBuilder(String.valueOf(firstRow))).append(separator).toString();
          }
          // A leaf under a group takes an empty third-row cell.
          if (bottomCol.getColumns().isEmpty()) {
            thirdRow = (new StringBuilder(String.valueOf(thirdRow))).append(separator).toString();
          }
          secondRow = (new StringBuilder(String.valueOf(secondRow))).append(separator)
              .append(bottomColumnText).toString();
          for (int c3 = 0; c3 < bottomCol.getColumns().size(); c3++) {
            @SuppressWarnings("unchecked")
            TableColumn<ServiceMetricItem, ?> thirdCol =
                ( (TableColumn<ServiceMetricItem, ?>) bottomCol.getColumns().get(c3));
            String thirdColumnText = thirdCol.getText();
            if (c3 > 0) {
              firstRow = (new StringBuilder(String.valueOf(firstRow))).append(separator).toString();
              secondRow =
                  (new StringBuilder(String.valueOf(secondRow))).append(separator).toString();
            }
            thirdRow = (new StringBuilder(String.valueOf(thirdRow))).append(separator)
                .append(thirdColumnText).toString();
          }
        }
      }
      firstRow = (new StringBuilder(String.valueOf(firstRow))).append("\n").toString();
      secondRow = (new StringBuilder(String.valueOf(secondRow))).append("\n").toString();
      thirdRow = (new StringBuilder(String.valueOf(thirdRow))).append("\n").toString();
      csvString = (new StringBuilder(String.valueOf(csvString))).append(firstRow).toString();
      csvString = (new StringBuilder(String.valueOf(csvString))).append(secondRow).toString();
      csvString = (new StringBuilder(String.valueOf(csvString))).append(thirdRow).toString();
      // One line per current table row, Total included, using the snapshot phases, indicators and
      // variants.
      for (ServiceMetricItem metricItem : this.servMetricsTableView.getItems()) {
        String text = (new StringBuilder(String.valueOf(metricItem.toCsvString(separator,
            csvDecimalSepararator, this.selectedPhases, this.selectedIndicators, this.variantsToShow)))).append("\n")
            .toString();
        csvString = (new StringBuilder(String.valueOf(csvString))).append(text).toString();
      }

    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
    return csvString;
  }

  public String buildingEltCsvStringExport(String separator, String csvDecimalSepararator)
      throws Exception {
    // Building element version of the same three-row header and row dump.
    String csvString = "";
    try {

      String firstRow = "";
      String secondRow = "";
      String thirdRow = "";
      for (int c1 = 0; c1 < this.buildingEltMetricsTableView.getColumns().size(); c1++) {
        @SuppressWarnings("unchecked")
        TableColumn<BuildingEltMetricItem, ?> topCol =
            ( (TableColumn<BuildingEltMetricItem, ?>) this.buildingEltMetricsTableView.getColumns().get(c1));
        String topColumnText = topCol.getText();
        if (c1 == 0) {
          firstRow = topColumnText;
        }
        else {
          firstRow = (new StringBuilder(String.valueOf(firstRow))).append(separator).append(topColumnText)
              .toString();
        }
        for (int c2 = 0; c2 < topCol.getColumns().size(); c2++) {
          @SuppressWarnings("unchecked")
          TableColumn<BuildingEltMetricItem, ?> bottomCol =
              ( (TableColumn<BuildingEltMetricItem, ?>) topCol.getColumns().get(c2));
          String bottomColumnText = bottomCol.getText();
          if (c2 > 0) {
            firstRow = (new StringBuilder(String.valueOf(firstRow))).append(separator).toString();
          }
          if (bottomCol.getColumns().isEmpty()) {
            thirdRow = (new StringBuilder(String.valueOf(thirdRow))).append(separator).toString();
          }
          secondRow = (new StringBuilder(String.valueOf(secondRow))).append(separator)
              .append(bottomColumnText).toString();
          for (int c3 = 0; c3 < bottomCol.getColumns().size(); c3++) {
            @SuppressWarnings("unchecked")
            TableColumn<BuildingEltMetricItem, ?> thirdCol =
                ( (TableColumn<BuildingEltMetricItem, ?>) bottomCol.getColumns().get(c3));
            String thirdColumnText = thirdCol.getText();
            if (c3 > 0) {
              firstRow = (new StringBuilder(String.valueOf(firstRow))).append(separator).toString();
              secondRow =
                  (new StringBuilder(String.valueOf(secondRow))).append(separator).toString();
            }
            thirdRow = (new StringBuilder(String.valueOf(thirdRow))).append(separator)
                .append(thirdColumnText).toString();
          }
        }
      }
      firstRow = (new StringBuilder(String.valueOf(firstRow))).append("\n").toString();
      secondRow = (new StringBuilder(String.valueOf(secondRow))).append("\n").toString();
      thirdRow = (new StringBuilder(String.valueOf(thirdRow))).append("\n").toString();
      csvString = (new StringBuilder(String.valueOf(csvString))).append(firstRow).toString();
      csvString = (new StringBuilder(String.valueOf(csvString))).append(secondRow).toString();
      csvString = (new StringBuilder(String.valueOf(csvString))).append(thirdRow).toString();
      // Rows in the table's current order.
      for (BuildingEltMetricItem metricItem : this.buildingEltMetricsTableView.getItems()) {
        String text = (new StringBuilder(String.valueOf(metricItem.toCsvString(separator,
            csvDecimalSepararator, this.selectedPhases, this.selectedIndicators, this.variantsToShow)))).append("\n")
            .toString();
        csvString = (new StringBuilder(String.valueOf(csvString))).append(text).toString();
      }
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
    return csvString;
  }

  public String bltMatEqtSrvCsvStringExport(String separator, String csvDecimalSepararator)
      throws Exception {
    // Mixed-tab version; the fewer per-variant columns give shorter header rows.
    String csvString = "";
    try {
      String firstRow = "";
      String secondRow = "";
      String thirdRow = "";
      for (int c1 = 0; c1 < this.bltMatEqtSrvMetricsTableView.getColumns().size(); c1++) {
        @SuppressWarnings("unchecked")
        TableColumn<BltMatEqtSrvMetricItem, ?> topCol =
            ( (TableColumn<BltMatEqtSrvMetricItem, ?>) this.bltMatEqtSrvMetricsTableView.getColumns().get(c1));
        String topColumnText = topCol.getText();
        if (c1 == 0) {
          firstRow = topColumnText;
        }
        else {
          firstRow = (new StringBuilder(String.valueOf(firstRow))).append(separator).append(topColumnText)
              .toString();
        }
        for (int c2 = 0; c2 < topCol.getColumns().size(); c2++) {
          @SuppressWarnings("unchecked")
          TableColumn<BltMatEqtSrvMetricItem, ?> bottomCol =
              ( (TableColumn<BltMatEqtSrvMetricItem, ?>) topCol.getColumns().get(c2));
          String bottomColumnText = bottomCol.getText();
          if (c2 > 0) {
            firstRow = (new StringBuilder(String.valueOf(firstRow))).append(separator).toString();
          }
          if (bottomCol.getColumns().isEmpty()) {
            thirdRow = (new StringBuilder(String.valueOf(thirdRow))).append(separator).toString();
          }
          secondRow = (new StringBuilder(String.valueOf(secondRow))).append(separator)
              .append(bottomColumnText).toString();
          for (int c3 = 0; c3 < bottomCol.getColumns().size(); c3++) {
            @SuppressWarnings("unchecked")
            TableColumn<BltMatEqtSrvMetricItem, ?> thirdCol =
                ( (TableColumn<BltMatEqtSrvMetricItem, ?>) bottomCol.getColumns().get(c3));
            String thirdColumnText = thirdCol.getText();
            if (c3 > 0) {
              firstRow = (new StringBuilder(String.valueOf(firstRow))).append(separator).toString();
              secondRow =
                  (new StringBuilder(String.valueOf(secondRow))).append(separator).toString();
            }
            thirdRow = (new StringBuilder(String.valueOf(thirdRow))).append(separator)
                .append(thirdColumnText).toString();
          }
        }
      }
      firstRow = (new StringBuilder(String.valueOf(firstRow))).append("\n").toString();
      secondRow = (new StringBuilder(String.valueOf(secondRow))).append("\n").toString();
      thirdRow = (new StringBuilder(String.valueOf(thirdRow))).append("\n").toString();
      csvString = (new StringBuilder(String.valueOf(csvString))).append(firstRow).toString();
      csvString = (new StringBuilder(String.valueOf(csvString))).append(secondRow).toString();
      csvString = (new StringBuilder(String.valueOf(csvString))).append(thirdRow).toString();
      // One line per current table row.
      for (BltMatEqtSrvMetricItem metricItem : this.bltMatEqtSrvMetricsTableView.getItems()) {
        String text = (new StringBuilder(String.valueOf(metricItem.toCsvString(separator,
            csvDecimalSepararator, this.selectedPhases, this.selectedIndicators, this.variantsToShow)))).append("\n")
            .toString();
        csvString = (new StringBuilder(String.valueOf(csvString))).append(text).toString();
      }
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
    return csvString;
  }

  public void servCsvExport(File file, String separator, String decimalSepararator)
      throws Exception {
    Writer writer = null;

    try {
      // ISO-8859-1 writer for the service export; unmappable characters are replaced.
      writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "iso-8859-1"));

      String csvString = servCsvStringExport(separator, decimalSepararator);
      writer.write(csvString);
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
    finally {
      // Flushed and closed whenever it was opened.
      if (writer != null) {
        writer.flush();
        writer.close();
      }
    }
  }

  public void buildingEltCsvExport(File file, String separator, String decimalSepararator)
      throws Exception {
    Writer writer = null;

    try {
      // Writes the building element export with the same encoding.
      writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "iso-8859-1"));
      String csvString = buildingEltCsvStringExport(separator, decimalSepararator);
      writer.write(csvString);
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
    finally {
      if (writer != null) {
        writer.flush();
        writer.close();
      }
    }
  }

  public void bltMatEqtSrvCsvExport(File file, String separator, String decimalSepararator)
      throws Exception {
    Writer writer = null;

    try {
      // Writes the mixed-tab export with the same encoding.
      writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "iso-8859-1"));
      String csvString = bltMatEqtSrvCsvStringExport(separator, decimalSepararator);
      writer.write(csvString);
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
    finally {
      if (writer != null) {
        writer.flush();
        writer.close();
      }
    }
  }

  // ------------------------
  //
  //    Utils
  //
  // ========================

  public void setRefreshButtonDisable(boolean value) {
    // Enabling the button also focuses it and makes it the default, so Enter starts the refresh;
    // disabling leaves the default flag as it was.
    this.refreshButton.setDisable(value);
    if (!value) {
      this.refreshButton.requestFocus();
      this.refreshButton.setDefaultButton(true);
    }
  }

  private String computeChartTitle(String variants, String itemLabel, String subItemLabel,
      String functionalUnitInfo, LcaCoconIndicator indicator, String valuesSum) {
    // The title is built from lines, each ending in a newline: variant, item label, sub-item
    // label, then the indicator with total and unit. For example variant 'B', item 'Block 1', long
    // label 'Indic', sum '4.0' and unit 'u' give 'B\nBlock 1\nIndic  [4.0 u]\n'.
    String chartTitle = "";
    // The '?' placeholder set by refreshDisplayedData suppresses the variant line.
    if ( (variants != null) && (!variants.equals("?"))) {
      chartTitle = variants;
      // Functional unit info, when given, follows the variant after a dash; the chart builders
      // shown pass null.
      if ( (functionalUnitInfo != null) && (functionalUnitInfo.length() > 0)) {
        chartTitle =
            (new StringBuilder(String.valueOf(chartTitle))).append(" - ").append(functionalUnitInfo)
                .append(" ").toString();
      }
      chartTitle = (new StringBuilder(String.valueOf(chartTitle))).append("\n").toString();
    }
    // Empty labels add no line.
    if ( (itemLabel != null) && (itemLabel.length() > 0)) {
      chartTitle = (new StringBuilder(String.valueOf(chartTitle))).append(itemLabel).append("\n")
          .toString();
    }
    if ( (subItemLabel != null) && (subItemLabel.length() > 0)) {
      chartTitle = (new StringBuilder(String.valueOf(chartTitle))).append(subItemLabel).append("\n")
          .toString();
    }
    if (indicator != null) {
      String indicLabel = indicator.getLongLabel();
      if (fullIndicatorsLabelDisplayProperty.get()) {
        indicLabel = indicator.getFullLabel();
      }
      // Every chart builder passes a sum, so the bracketed form is the one used; without a sum
      // only the unit appears, in parentheses.
      if (valuesSum != null) {
        chartTitle =
            (new StringBuilder(String.valueOf(chartTitle))).append(indicLabel).append("  [")
                .append(valuesSum).append(" ").append(indicator.getCoconUnit()).append("]\n")
                .toString();
      }
      else {
        chartTitle =
            (new StringBuilder(String.valueOf(chartTitle))).append(indicLabel).append(" (")
                .append(indicator.getCoconUnit()).append(")\n").toString();
      }
    }
    return chartTitle;
  }

  // Demo versions (negative version number) do not offer this function.
  private boolean isAvailable() {
    // A negative version number marks demo mode: a warning dialog is shown and the caller skips
    // the export.
    if (CoconBimMainController.singleton().getDVersion() < 0.0F) {
      String m = CoconResources.getString("DemoMode.functionNotAvailable");
      ICoMsg msg = new CoMsg(ICoMsg.EMsgLevel.WARNING, m);
      CoconFxUtils.displayMsgInAlertDialog(msg, null);
      return false;
    }
    return true;
  }

  // ------------------------
  //
  //    CONFIGURATION
  //
  // =========================

  private void onStringValueChanged(ObservableValue observable, String oldValue, String newValue) {
    // A change of title style only re-enables refresh.
    setRefreshButtonDisable(false);
  }

  private void onTabChanged(ObservableValue ov, Tab oldTab, Tab newTab) {
    // Nothing happens without a selected item. Otherwise the item is asked to refresh and the new
    // tab is rebuilt in its current table or chart mode, mirroring the toggle listeners in
    // initialize; newTab is expected to be non-null.
    if (currentProjectTreeItem != null) {
      // forceRefresh is called on the item before the tab's data is rebuilt.
      currentProjectTreeItem.forceRefresh(false);

      // Materials
      if (newTab.equals(matTab)) {
        // The material table branch also hides the chart configuration pane, as in the material
        // toggle listener.
        if (tableMatRadio.isSelected()) {
          chartsConfigurationPaneParent.getChildren().clear();
          wpChartGraphicTypePane.setVisible(false);
          matMetricsTableView.getItems().clear();
          matMetricsTableView.setVisible(true);
          matMetricsTableView.toFront();
          matTableRefreshDisplayedData();
        }
        else if (chartMatRadio.isSelected()) {
          // Charts pane
          chartsConfigurationPaneParent.getChildren().clear();
          // The chart branch moves the shared configuration pane here and draws from the map of
          // the last table build.
          chartsConfigurationPaneParent.getChildren().add(wpChartGraphicTypePane);
          wpChartGraphicTypePane.setGuiConfiguration(EGraphicType.SEVERAL_ITEMS_STACKED_BAR_CHART);
          wpChartGraphicTypePane.setVisible(true);
          matMetricsTableView.setVisible(false);
          // Charts
          chartMatGridPane.getChildren().clear();
          chartMatGridPane.toFront();
          matChartRefreshDisplayedData();
        }

      }
      // Equipment
      else if (newTab.equals(eqtTab)) {
        // The equipment table branch leaves the configuration pane in place.
        if (tableEqtRadio.isSelected()) {
          eqtMetricsTableView.getItems().clear();
          eqtMetricsTableView.setVisible(true);
          eqtMetricsTableView.toFront();
          eqtTableRefreshDisplayedData();
        }
        else if (chartEqtRadio.isSelected()) {
          // Charts pane
          chartsConfigurationPaneParent.getChildren().clear();
          chartsConfigurationPaneParent.getChildren().add(wpChartGraphicTypePane);
          wpChartGraphicTypePane.setGuiConfiguration(EGraphicType.SEVERAL_ITEMS_STACKED_BAR_CHART);
          wpChartGraphicTypePane.setVisible(true);
          eqtMetricsTableView.setVisible(false);
          // Charts
          chartEqtGridPane.getChildren().clear();
          chartEqtGridPane.toFront();
          eqtChartRefreshDisplayedData();
        }
      }
      // Service
      else if (newTab.equals(servTab)) {
        // The services tab is handled the same way.
        if (tableServRadio.isSelected()) {
          servMetricsTableView.getItems().clear();
          servMetricsTableView.setVisible(true);
          servMetricsTableView.toFront();
          servTableRefreshDisplayedData();
        }
        else if (chartServRadio.isSelected()) {
          // Charts pane
          chartsConfigurationPaneParent.getChildren().clear();
          chartsConfigurationPaneParent.getChildren().add(wpChartGraphicTypePane);
          wpChartGraphicTypePane.setGuiConfiguration(EGraphicType.SEVERAL_ITEMS_STACKED_BAR_CHART);
          wpChartGraphicTypePane.setVisible(true);
          servMetricsTableView.setVisible(false);
          // Charts
          chartServGridPane.getChildren().clear();
          chartServGridPane.toFront();
          servChartRefreshDisplayedData();
        }
      }
      // Building Element
      else if (newTab.equals(buildingEltTab)) {
        // The building element tab is handled the same way.
        if (tableBuildingEltRadio.isSelected()) {
          buildingEltMetricsTableView.getItems().clear();
          buildingEltMetricsTableView.setVisible(true);
          buildingEltMetricsTableView.toFront();
          buildingEltTableRefreshDisplayedData();
        }
        else if (chartBuildingEltRadio.isSelected()) {
          // Charts pane
          chartsConfigurationPaneParent.getChildren().clear();
          chartsConfigurationPaneParent.getChildren().add(wpChartGraphicTypePane);
          wpChartGraphicTypePane.setGuiConfiguration(EGraphicType.SEVERAL_ITEMS_STACKED_BAR_CHART);
          wpChartGraphicTypePane.setVisible(true);
          buildingEltMetricsTableView.setVisible(false);
          // Charts
          chartBuildingEltGridPane.getChildren().clear();
          chartBuildingEltGridPane.toFront();
          buildingEltChartRefreshDisplayedData();
        }
      }
      // All Building Component
      else if (newTab.equals(bltMatEqtSrvTab)) {
        // The mixed tab is handled the same way.
        if (tableBltMatEqtSrvRadio.isSelected()) {
          bltMatEqtSrvMetricsTableView.getItems().clear();
          bltMatEqtSrvMetricsTableView.setVisible(true);
          bltMatEqtSrvMetricsTableView.toFront();
          bltMatEqtSrvTableRefreshDisplayedData();
        }
        else if (chartBltMatEqtSrvRadio.isSelected()) {
          // Charts pane
          chartsConfigurationPaneParent.getChildren().clear();
          chartsConfigurationPaneParent.getChildren().add(wpChartGraphicTypePane);
          wpChartGraphicTypePane.setGuiConfiguration(EGraphicType.SEVERAL_ITEMS_STACKED_BAR_CHART);
          wpChartGraphicTypePane.setVisible(true);
          bltMatEqtSrvMetricsTableView.setVisible(false);
          // Charts
          chartBltMatEqtSrvGridPane.getChildren().clear();
          chartBltMatEqtSrvGridPane.toFront();
          bltMatEqtSrvtChartRefreshDisplayedData();
        }
      }
    }
  }

  // ------------------------
  //
  //    LCA Phases
  //
  // =========================

  private void onPhasesChanged(ObservableValue observable, ObservableSet oldValue,
      ObservableSet newValue) {
    // A phase change only re-enables refresh; the snapshot is renewed on the click.
    setRefreshButtonDisable(false);
  }

  // ------------------------
  //
  //   LCA Indicators
  //
  // ========================

  private void onIndicatorsChanged(ObservableValue observable, ObservableSet oldValue,
      ObservableSet newValue) {
    // An indicator change only re-enables refresh.
    setRefreshButtonDisable(false);
  }



    private void onSetItemsChanged(ObservableValue observable, ObservableSet oldValue, ObservableSet newValue) {
        // Un changement rend le bouton Refresh de nouveau actif
        setRefreshButtonDisable(false);
    }

    private void onFlagChanged(ObservableValue observable, Boolean oldValue, Boolean newValue) {
        // Un changement rend le bouton Refresh de nouveau actif
        setRefreshButtonDisable(false);
    }

    private void onMatSelectionChanged(ObservableValue observableValue, MaterialMetricItem oldValue, MaterialMetricItem newValue){
        matMetricsTableView.getSelectionModel().getSelectedItem();
    }

    private void onEqtSelectionChanged(ObservableValue observableValue, EquipmentMetricItem oldValue, EquipmentMetricItem newValue){
        eqtMetricsTableView.getSelectionModel().getSelectedItem();
    }

    private void onServSelectionChanged(ObservableValue observableValue, ServiceMetricItem oldValue, ServiceMetricItem newValue){
        servMetricsTableView.getSelectionModel().getSelectedItem();
    }

    private void onBuildingEltSelectionChanged(ObservableValue observableValue, BuildingEltMetricItem oldValue, BuildingEltMetricItem newValue){
        buildingEltMetricsTableView.getSelectionModel().getSelectedItem();
    }

    private void onBltMatEqtSrvSelectionChanged(ObservableValue observableValue, BltMatEqtSrvMetricItem oldValue, BltMatEqtSrvMetricItem newValue){
        bltMatEqtSrvMetricsTableView.getSelectionModel().getSelectedItem();
    }


    private void applyWpChartZoomXFirst(WpBarChart chart, ObservableValue observable, Number oldValue, Number newValue) {
        double h = chart.getHeight();
        double w = chart.getWidth();
        // Width is pinned to the current width × zoom by setting both min and max, e.g. 600 × 1.5
        // gives 900, while height stays at its current value.
        chart.setMinSize(w * wpChartZoomPropertyX.get()  , h);
        chart.setMaxSize(w * wpChartZoomPropertyX.get()  , h);

        // The chart's reported size becomes the baseline used for new charts and by the inline
        // zoom lambdas.
        previousWpChartWidth = chart.getWidth();
        previousWpChartHeight = chart.getHeight();

        // On mémorise la nouvelle valeur dans les préférences /////////////////////////////////////////////////////////
        prefs.setLastLcaWpChartZoomX(wpChartZoomPropertyX.get());
    }

    private void applyWpChartZoomYFirst(WpBarChart chart, ObservableValue observable, Number oldValue, Number newValue) {
        double h = chart.getHeight();
        double w = chart.getWidth();
        // Height is pinned to the current height × zoom, and width is kept.
        chart.setMinSize(w,  h * wpChartZoomPropertyY.get());
        chart.setMaxSize(w, h * wpChartZoomPropertyY.get());

        previousWpChartWidth = chart.getWidth();
        previousWpChartHeight = chart.getHeight();

        // On mémorise la nouvelle valeur dans les préférences /////////////////////////////////////////////////////////
        prefs.setLastLcaWpChartZoomY(wpChartZoomPropertyY.get());
    }

    private void applyXAxisFontFirst(NumberAxis axis, ObservableValue observable, Number oldValue, Number newValue) {
        // Uses the default family at the property's current size.
        axis.tickLabelFontProperty().set(Font.font(wpChartXAxisFontSizeProperty.get()));
    }

    private void applyYAxisFontFirst(CategoryAxis axis, ObservableValue observable, Number oldValue, Number newValue) {
        axis.tickLabelFontProperty().set(Font.font(wpChartYAxisFontSizeProperty.get()));
    }

    private static void applyChartStyleFirst(WpBarChart chart, ObservableValue observable, String oldValue, String newValue) {
        chart.setStyle(newValue);
    }

    private void applyItemsIntervalFirst(WpBarChart chart, ObservableValue observable, Number oldValue, Number newValue) {
        // The category gap is taken from the property value rather than from the listener
        // argument.
        chart.setCategoryGap(wpChartItemsIntervalProperty.getValue());
    }


    private void applyWpChartZoomXSecond(WpBarChart chart, ObservableValue observable, Number oldValue, Number newValue) {
        double h = chart.getHeight();
        double w = chart.getWidth();
        chart.setMinSize(w * wpChartZoomPropertyX.get()  , h);
        chart.setMaxSize(w * wpChartZoomPropertyX.get()  , h);

        previousWpChartWidth = chart.getWidth();
        previousWpChartHeight = chart.getHeight();

        // On mémorise la nouvelle valeur dans les préférences /////////////////////////////////////////////////////////
        prefs.setLastLcaWpChartZoomX(wpChartZoomPropertyX.get());
    }
    private void applyWpChartZoomYSecond(WpBarChart chart, ObservableValue observable, Number oldValue, Number newValue) {
        double h = chart.getHeight();
        double w = chart.getWidth();
        chart.setMinSize(w,  h * wpChartZoomPropertyY.get());
        chart.setMaxSize(w, h * wpChartZoomPropertyY.get());

        previousWpChartWidth = chart.getWidth();
        previousWpChartHeight = chart.getHeight();

        // On mémorise la nouvelle valeur dans les préférences /////////////////////////////////////////////////////////
        prefs.setLastLcaWpChartZoomY(wpChartZoomPropertyY.get());
    }

    private void applyXAxisFontSecond(NumberAxis axis, ObservableValue observable, Number oldValue, Number newValue) {
        axis.tickLabelFontProperty().set(Font.font(wpChartXAxisFontSizeProperty.get()));
    }
    private void applyYAxisFontSecond(CategoryAxis axis, ObservableValue observable, Number oldValue, Number newValue) {
        axis.tickLabelFontProperty().set(Font.font(wpChartYAxisFontSizeProperty.get()));
    }

    private static void applyChartStyleSecond(WpBarChart chart, ObservableValue observable, String oldValue, String newValue) {
        chart.setStyle(newValue);
    }

    private void applyItemsIntervalSecond(WpBarChart chart, ObservableValue observable, Number oldValue, Number newValue) {
        chart.setCategoryGap(wpChartItemsIntervalProperty.getValue());
    }


    private void applyWpChartZoomXThird(WpBarChart chart, ObservableValue observable, Number oldValue, Number newValue) {
        double h = chart.getHeight();
        double w = chart.getWidth();
        // Same resize as the other zoom-X helpers; the service charts use this one.
        chart.setMinSize(w * wpChartZoomPropertyX.get()  , h);
        chart.setMaxSize(w * wpChartZoomPropertyX.get()  , h);

        previousWpChartWidth = chart.getWidth();
        previousWpChartHeight = chart.getHeight();

        // On mémorise la nouvelle valeur dans les préférences /////////////////////////////////////////////////////////
        prefs.setLastLcaWpChartZoomX(wpChartZoomPropertyX.get());
    }

    private void applyWpChartZoomYThird(WpBarChart chart, ObservableValue observable, Number oldValue, Number newValue) {
        double h = chart.getHeight();
        double w = chart.getWidth();
        // Same height zoom; the service charts use this one and it saves the factor to prefs.
        chart.setMinSize(w,  h * wpChartZoomPropertyY.get());
        chart.setMaxSize(w, h * wpChartZoomPropertyY.get());

        previousWpChartWidth = chart.getWidth();
        previousWpChartHeight = chart.getHeight();

        // On mémorise la nouvelle valeur dans les préférences /////////////////////////////////////////////////////////
        prefs.setLastLcaWpChartZoomY(wpChartZoomPropertyY.get());
    }

    private void applyXAxisFontThird(NumberAxis axis, ObservableValue observable, Number oldValue, Number newValue) {
        axis.tickLabelFontProperty().set(Font.font(wpChartXAxisFontSizeProperty.get()));
    }
    private void applyYAxisFontThird(CategoryAxis axis, ObservableValue observable, Number oldValue, Number newValue){
        axis.tickLabelFontProperty().set(Font.font(wpChartYAxisFontSizeProperty.get()));
    }

    private static void applyChartStyleThird(WpBarChart chart, ObservableValue observable, String oldValue, String newValue) {
        chart.setStyle(newValue);
    }

    private void applyItemsIntervalThird(WpBarChart chart, ObservableValue observable, Number oldValue, Number newValue) {
        chart.setCategoryGap(wpChartItemsIntervalProperty.getValue());
    }

    private void applyWpChartZoomXFourth(WpBarChart chart, ObservableValue observable, Number oldValue, Number newValue) {
        double h = chart.getHeight();
        double w = chart.getWidth();
        // Width zoom used by the building element charts; it records the baseline and saves the
        // factor.
        chart.setMinSize(w * wpChartZoomPropertyX.get()  , h);
        chart.setMaxSize(w * wpChartZoomPropertyX.get()  , h);

        previousWpChartWidth = chart.getWidth();
        previousWpChartHeight = chart.getHeight();

        // On mémorise la nouvelle valeur dans les préférences /////////////////////////////////////////////////////////
        prefs.setLastLcaWpChartZoomX(wpChartZoomPropertyX.get());
    }

    private void applyWpChartZoomYFourth(WpBarChart chart, ObservableValue observable, Number oldValue, Number newValue){
        double h = chart.getHeight();
        double w = chart.getWidth();
        // Height zoom used by the building element charts.
        chart.setMinSize(w,  h * wpChartZoomPropertyY.get());
        chart.setMaxSize(w, h * wpChartZoomPropertyY.get());

        previousWpChartWidth = chart.getWidth();
        previousWpChartHeight = chart.getHeight();

        // On mémorise la nouvelle valeur dans les préférences /////////////////////////////////////////////////////////
        prefs.setLastLcaWpChartZoomY(wpChartZoomPropertyY.get());
    }



    private void applyXAxisFontFourth(NumberAxis axis, ObservableValue observable, Number oldValue, Number newValue) {
        axis.tickLabelFontProperty().set(Font.font(wpChartXAxisFontSizeProperty.get()));
    }
    private void applyYAxisFontFourth(CategoryAxis axis, ObservableValue observable, Number oldValue, Number newValue){
        axis.tickLabelFontProperty().set(Font.font(wpChartYAxisFontSizeProperty.get()));
    }

    private static void applyChartStyleFourth(WpBarChart chart, ObservableValue observable, String oldValue, String newValue) {
        chart.setStyle(newValue);
    }

    private void applyItemsIntervalFourth(WpBarChart chart, ObservableValue observable, Number oldValue, Number newValue) {
        chart.setCategoryGap(wpChartItemsIntervalProperty.getValue());
    }


    private void applyWpChartZoomXFifth(WpBarChart chart, ObservableValue observable, Number oldValue, Number newValue) {
        double h = chart.getHeight();
        double w = chart.getWidth();
        // Width zoom used by the mixed-tab charts, whose listener then saves the new value again.
        chart.setMinSize(w * wpChartZoomPropertyX.get()  , h);
        chart.setMaxSize(w * wpChartZoomPropertyX.get()  , h);

        previousWpChartWidth = chart.getWidth();
        previousWpChartHeight = chart.getHeight();

        // On mémorise la nouvelle valeur dans les préférences /////////////////////////////////////////////////////////
        prefs.setLastLcaWpChartZoomX(wpChartZoomPropertyX.get());
    }

    private void applyWpChartZoomYFifth(WpBarChart chart, ObservableValue observable, Number oldValue, Number newValue){
        double h = chart.getHeight();
        double w = chart.getWidth();
        // Height zoom used by the mixed-tab charts.
        chart.setMinSize(w,  h * wpChartZoomPropertyY.get());
        chart.setMaxSize(w, h * wpChartZoomPropertyY.get());

        previousWpChartWidth = chart.getWidth();
        previousWpChartHeight = chart.getHeight();

        // On mémorise la nouvelle valeur dans les préférences /////////////////////////////////////////////////////////
        prefs.setLastLcaWpChartZoomY(wpChartZoomPropertyY.get());
    }



    private void applyXAxisFontFifth(NumberAxis axis, ObservableValue observable, Number oldValue, Number newValue) {
        axis.tickLabelFontProperty().set(Font.font(wpChartXAxisFontSizeProperty.get()));
    }

    private void applyYAxisFontFifth(CategoryAxis axis, ObservableValue observable, Number oldValue, Number newValue){
        axis.tickLabelFontProperty().set(Font.font(wpChartYAxisFontSizeProperty.get()));
    }

    private static void applyChartStyleFifth(WpBarChart chart, ObservableValue observable, String oldValue, String newValue) {
        chart.setStyle(newValue);
    }

    private void applyItemsIntervalFifth(WpBarChart chart, ObservableValue observable, Number oldValue, Number newValue) {
        // Category gap for the mixed-tab charts, taken from the property's current value.
        chart.setCategoryGap(wpChartItemsIntervalProperty.getValue());
    }

}
