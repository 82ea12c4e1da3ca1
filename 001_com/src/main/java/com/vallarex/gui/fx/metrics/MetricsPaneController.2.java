package com.vallarex.gui.fx.metrics;
import com.vallarex.CoconResources;
import com.vallarex.application.CoconBimMainController;
import com.vallarex.gui.fx.lca.criteria.CoconIndicatorsPane;
import com.vallarex.gui.fx.lca.criteria.EGraphicType;
import com.vallarex.gui.fx.lca.criteria.GraphicTypePane;
import com.vallarex.gui.fx.lca.criteria.IniesPhasesPane;
import com.vallarex.gui.fx.lca.criteria.VariantPane;
import com.vallarex.gui.fx.lower.ILowerPaneListener;
import com.vallarex.gui.model.project.IProjectTreeItemChange;
import com.vallarex.gui.model.project.IProjectTreeItemChangeListener;
import com.vallarex.gui.model.project.ProjectTreeItem;
import com.vallarex.model.core.CoconPreferences;
import com.vallarex.model.lca.LcaCoconIndicator;
import com.vallarex.model.lca.LcaPhase;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javafx.beans.InvalidationListener;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SetProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.ObservableSet;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.ProgressBar;
import javafx.scene.control.RadioButton;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TableView;
import javafx.scene.control.TitledPane;
import javafx.scene.control.Toggle;
import javafx.scene.control.ToggleGroup;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.VBox;

/**
 * Controller of the metrics view, with one tab per metric family and a table/chart switch per tab.
 * It reacts to project tree item changes and to changes in the variant, phase and indicator
 * criteria.
 */
public class MetricsPaneController implements IProjectTreeItemChangeListener, ILowerPaneListener {

	// form properties ----------------------------------------------------------------------------------------------

	// refresh button
	@FXML
	Button							refreshButton;
	@FXML
	ProgressBar						progressBar;
	@FXML
	Button							refreshCancelButton;

	// MetricsTab -----------------------------------------------------------------------------------------------------

	// MetricsTab
	@FXML
	TabPane							metricsTabPane;
	@FXML
	Tab								matTab;
	@FXML
	Tab								eqtTab;
	@FXML
	Tab								servTab;
	@FXML
	Tab								buildingEltTab;
	@FXML
	Tab								bltMatEqtSrvTab;

	// wpChart graph type specific part
	// unique graph type managed
	private GraphicTypePane			wpChartGraphicTypePane;
	@FXML
	private VBox					chartsConfigurationPaneParent;
	/**
	 * Bound to the shared chart configuration pane; changes are forwarded to
	 * onChartTitleStyleChanged.
	 */
	StringProperty					wpChartTitleStyleProperty;

	@FXML
	TableView<MaterialMetricItem>	matMetricsTableView;
	@FXML
	TableView<EquipmentMetricItem>	eqtMetricsTableView;
	@FXML
	TableView<ServiceMetricItem>	servMetricsTableView;
	@FXML
	TableView<BuildingEltMetricItem> buildingEltMetricsTableView;
	@FXML
	TableView<BltMatEqtSrvMetricItem> bltMatEqtSrvMetricsTableView;

	@FXML
	RadioButton						tableMatRadio;
	@FXML
	RadioButton						chartMatRadio;
	@FXML
	RadioButton						tableEqtRadio;
	@FXML
	RadioButton						chartEqtRadio;
	@FXML
	RadioButton						tableServRadio;
	@FXML
	RadioButton						chartServRadio;
	@FXML
	RadioButton						tableBuildingEltRadio;
	@FXML
	RadioButton						chartBuildingEltRadio;
	@FXML
	RadioButton						tableBltMatEqtSrvRadio;
	@FXML
	RadioButton						chartBltMatEqtSrvRadio;

	@FXML
	GridPane						chartMatGridPane;
	@FXML
	GridPane						chartEqtGridPane;
	@FXML
	GridPane						chartServGridPane;
	@FXML
	GridPane						chartBuildingEltGridPane;
	@FXML
	GridPane						chartBltMatEqtSrvGridPane;

	// Variants
	@FXML
	TitledPane						variantsPaneParent;
	private VariantPane				variantsPane;

	// Inies phases
	@FXML
	private TitledPane				iniesPhasesPaneParent;
	private IniesPhasesPane			iniesPhasesPane;

	// Indicateurs COCON
	@FXML
	private TitledPane				coconIndicatorsPaneParent;
	private CoconIndicatorsPane		coconIndicatorsPane;

	// possible LCA criteria
	private BooleanProperty			fullIndicatorsLabelDisplayProperty;
	private SetProperty<Character>	selectedVariantsProperty;
	private SetProperty<LcaPhase>	selectedPhasesProperty;
	private SetProperty<LcaCoconIndicator> selectedIndicatorsProperty;

	// not FX

	private ProjectTreeItem			currentProjectTreeItem;
	/**
	 * Stays null until initialize() runs.
	 */
	CoconPreferences				prefs						= null;
	List<LcaPhase>					selectedPhases;
	List<LcaCoconIndicator>			selectedIndicators;
	List<Character>					variantsToShow;
	IntegerProperty					lifeTimeExpectancyProperty;
	int								lifeTimeExpectancy;
	// initialization -----------------------------------------------------------------------------------------------

	@FXML
	private void initialize() {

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
		wpChartTitleStyleProperty = wpChartGraphicTypePane.getChartTitleStyleProperty();
		wpChartTitleStyleProperty.addListener( ( ChangeListener<String> ) ( observable, oldValue, newValue ) -> onChartTitleStyleChanged( observable, oldValue, newValue ) );

		// group similar buttons of radio buttons
		final ToggleGroup toogleMatGroup = new ToggleGroup();
		// Radios are grouped and set to "table" before the group listeners below are attached.
		// This way initialization shows the tables without triggering any refresh.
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
		tableEqtRadio.setSelected( true );
		tableServRadio.setSelected( true );
		tableBuildingEltRadio.setSelected( true );
		tableBltMatEqtSrvRadio.setSelected( true );

		// ...associated table on the front
		matMetricsTableView.toFront();
		eqtMetricsTableView.toFront();
		servMetricsTableView.toFront();
		buildingEltMetricsTableView.toFront();
		bltMatEqtSrvMetricsTableView.toFront();

		// when a radio button is selected, then do appropriate action
		toogleMatGroup.selectedToggleProperty().addListener( new ChangeListener<Toggle>() {
			@Override
			public void changed( ObservableValue<? extends Toggle> ov, Toggle old_toggle, Toggle new_toggle ) {
				// The group's selection can be null when no radio in it is selected; then the view
				// is left unchanged.
				if ( toogleMatGroup.getSelectedToggle() != null ) {
					if ( tableMatRadio.isSelected() ) {
						// si table choisie
						chartsConfigurationPaneParent.getChildren().clear();
						wpChartGraphicTypePane.setVisible( false );
						// Old rows are removed before the refresh, so stale data is never shown
						// under the new criteria.
						matMetricsTableView.getItems().clear();
						matMetricsTableView.setVisible( true );
						matMetricsTableView.toFront();
						matTableRefreshDisplayedData();
					} else if ( chartMatRadio.isSelected() ) {
						// si grapihque choisi
						chartsConfigurationPaneParent.getChildren().clear();
						// The chart branches share one GraphicTypePane instance across all tabs.
						// Clearing first is required, because JavaFX rejects adding a node already
						// present in the same children list with an IllegalArgumentException.
						chartsConfigurationPaneParent.getChildren().add( wpChartGraphicTypePane );
						wpChartGraphicTypePane.setGuiConfiguration( EGraphicType.SEVERAL_ITEMS_STACKED_BAR_CHART );
						wpChartGraphicTypePane.setVisible( true );
						matMetricsTableView.setVisible( false );
						// The chart grid is emptied before it is brought to the front and
						// refilled, so earlier charts are not stacked with the new ones.
						chartMatGridPane.getChildren().clear();
						chartMatGridPane.toFront();
						matChartRefreshDisplayedData();
					}
				}
			}
		} );

		toogleEqtGroup.selectedToggleProperty().addListener( new ChangeListener<Toggle>() {
			@Override
			public void changed( ObservableValue<? extends Toggle> ov, Toggle old_toggle, Toggle new_toggle ) {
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
			// Changing the common-scale option only arms the refresh button, and data is
			// recomputed when it is pressed. Making it the default button lets Enter trigger it.
			refreshButton.setDefaultButton( true );
			refreshButton.setDisable( false );
		} );
		refreshButton.setMaxWidth( Double.MAX_VALUE );
		// Refresh starts disabled until some option change enables it.
		refreshButton.setDisable( true );

		progressBar.setMaxWidth( Double.MAX_VALUE );
		progressBar.setVisible( false );

		refreshCancelButton.setVisible( false );

		refreshButton.setOnAction( new EventHandler<ActionEvent>() {
			@Override
			public void handle( ActionEvent e ) {
				// The button is disabled again on click, so it cannot be pressed again until an
				// option change re-arms it. The progress bar and cancel button stay hidden during
				// this refresh.
				refreshButton.setDisable( true );
				refreshButton.setVisible( true );
				progressBar.setVisible( false );
				refreshCancelButton.setVisible( false );

				refreshDisplayedData();
			}
		} );

		lifeTimeExpectancyProperty = new SimpleIntegerProperty( CoconBimMainController.getDvp() );
		// lifeTimeExpectancy is read once here, and later changes to the property do not update
		// this field.
		lifeTimeExpectancy = lifeTimeExpectancyProperty.get();


		// Multiple selection with cell selection lets the user select several cells of a table at
		// once.
		matMetricsTableView.getSelectionModel().setSelectionMode( SelectionMode.MULTIPLE );
		matMetricsTableView.getSelectionModel().setCellSelectionEnabled( true );
		eqtMetricsTableView.getSelectionModel().setSelectionMode( SelectionMode.MULTIPLE );
		eqtMetricsTableView.getSelectionModel().setCellSelectionEnabled( true );
		servMetricsTableView.getSelectionModel().setSelectionMode( SelectionMode.MULTIPLE );
		servMetricsTableView.getSelectionModel().setCellSelectionEnabled( true );
		buildingEltMetricsTableView.getSelectionModel().setSelectionMode( SelectionMode.MULTIPLE );
		buildingEltMetricsTableView.getSelectionModel().setCellSelectionEnabled( true );

		// Tab switches go through onMetricsTabChanged; refreshDisplayedData itself only handles
		// the tab selected at the time it runs.
		metricsTabPane.getSelectionModel().selectedItemProperty().addListener( ( ChangeListener<Tab> ) ( ov, oldTab, newTab ) -> onMetricsTabChanged( ov, oldTab, newTab ) );

		// Variants
		variantsPane = new VariantPane();
		selectedVariantsProperty = variantsPane.selectedVariantsProperty();
		selectedVariantsProperty.addListener( ( ChangeListener<ObservableSet<Character>> ) ( observable, oldValue, newValue ) -> onVariantsChanged( observable, oldValue, newValue ) );
		variantsPaneParent.setContent( variantsPane );

		// Inies Phases
		iniesPhasesPane = new IniesPhasesPane();
		selectedPhasesProperty = iniesPhasesPane.selectedPhasesProperty();
		selectedPhasesProperty.addListener( ( ChangeListener<ObservableSet<LcaPhase>> ) ( observable, oldValue, newValue ) -> onPhasesChanged( observable, oldValue, newValue ) );
		// remove and re-add the first selected phase so that the listener is fired
		final LcaPhase firstSelectedPhase = selectedPhasesProperty.iterator().next();
		// The listener above was attached after the pane filled its initial selection, so removing
		// and re-adding one phase is what makes onPhasesChanged see that selection at startup. The
		// listener must stay attached before this step. iterator().next() requires the pane to
		// start with at least one selected phase, because an empty set throws before the null
		// check is reached.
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
		// Same pattern as for phases: the indicators listener has to be registered first, and the
		// pane must start with at least one selected indicator for iterator().next() to succeed.
		if ( firstSelectedIndicator != null ) {
			selectedIndicatorsProperty.remove( firstSelectedIndicator );
			selectedIndicatorsProperty.add( firstSelectedIndicator );
		}
		// Toggles between full and short indicator labels and is forwarded to
		// onFullIndicatorsLabelDisplayChanged.
		fullIndicatorsLabelDisplayProperty = coconIndicatorsPane.getFullIndicatorsLabelDisplayProperty();
		fullIndicatorsLabelDisplayProperty.addListener(
				( ChangeListener<Boolean> ) ( observable, oldValue, newValue ) -> onFullIndicatorsLabelDisplayChanged( observable, oldValue, newValue ) );
		coconIndicatorsPaneParent.setContent( coconIndicatorsPane );
	}

	// listener and refresh methods ---------------------------------------------------------------------------------

	@Override
	public void itemChanged( IProjectTreeItemChange change ) {
		// rendre toutes les fenêtres de l'application insensible pendant le refresh
		CoconBimMainController.singleton().froozeApplication( true );
		// The refresh runs synchronously on the calling thread, between freezing and unfreezing
		// every application window.
		refreshDisplayedData();
		CoconBimMainController.singleton().froozeApplication( false );
	}

	private void refreshDisplayedData() {

		// Phases and indicators are taken as ordered lists each time, so the display follows the
		// panes' order rather than set order.
		selectedPhases = iniesPhasesPane.getSelectedPhasesOrderedList();
		selectedIndicators = coconIndicatorsPane.getSelectedCoconIndicatorsOrderedList();
		// variantsToShow is never empty. Without a current item, or when the item cannot manage
		// variants, it holds the single entry '?' and the variants pane is hidden.
		final boolean manageVariants = currentProjectTreeItem != null && currentProjectTreeItem.canManageVariants();
		variantsPaneParent.setVisible( manageVariants );
		variantsToShow = new ArrayList<>();
		if ( manageVariants ) {
			variantsToShow.addAll( selectedVariantsProperty );
		} else {
			variantsToShow.add( '?' );
		}
		// Sorting gives a stable order regardless of set iteration, e.g. a selection of {'C','A'}
		// becomes [A, C].
		Collections.sort( variantsToShow );

		// Only the selected tab is recomputed here. Forcing its table radio matters: if the chart
		// radio was selected, the change fires the group listener, which clears and refreshes the
		// table. If the table radio was already selected, no change event fires, so the explicit
		// refresh call below is what updates the data.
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

}
