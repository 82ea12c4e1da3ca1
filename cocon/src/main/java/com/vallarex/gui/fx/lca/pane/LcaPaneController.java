/*
 * Controller of an FXML life-cycle-analysis pane. It builds the criteria panes for variants,
 * entity, phases, indicators, workpackages and chart settings, watches their properties, and hands
 * the current selection to one of four sub-controllers chosen by the selected tab. A criteria
 * change only enables the refresh button. Tabs are re-synchronised when that button is pressed,
 * when a tab is selected, when the watched project item changes, or when a new indicator provider
 * is set. In every case the sub-controller receives synchronise first, then its pane-specific
 * synchronisation, then updateDisplayedData. Helper methods build numbered legends, padding items,
 * CSV headers, default image file names and workpackage chart titles from the same provider and
 * selection state.
 */
package com.vallarex.gui.fx.lca.pane;

import com.vallarex.CoconResources;
import com.vallarex.application.CoconBimMainController;
import com.vallarex.gui.fx.lca.charts.ExtendedStackedBarChart;
import com.vallarex.gui.fx.lca.charts.ExtendedWorkpackageChart;
import com.vallarex.gui.fx.lca.charts.LcaBarChart;
import com.vallarex.gui.fx.lca.charts.WpBarChart;
import com.vallarex.gui.fx.lca.criteria.CoconIndicatorsPane;
import com.vallarex.gui.fx.lca.criteria.EGraphicType;
import com.vallarex.gui.fx.lca.criteria.ESubItemsLabelToDisplay;
import com.vallarex.gui.fx.lca.criteria.EntityPane;
import com.vallarex.gui.fx.lca.criteria.GraphicTypePane;
import com.vallarex.gui.fx.lca.criteria.IniesPhasesPane;
import com.vallarex.gui.fx.lca.criteria.VariantPane;
import com.vallarex.gui.fx.lca.criteria.WorkpackageCriteriaPane;
import com.vallarex.gui.fx.lower.ILowerPaneListener;
import com.vallarex.gui.model.project.IProjectTreeItemChange;
import com.vallarex.gui.model.project.IProjectTreeItemChangeListener;
import com.vallarex.gui.model.project.ProjectTreeItem;
import com.vallarex.model.core.CoUtils;
import com.vallarex.model.core.CoconPreferences;
import com.vallarex.model.lca.ILcaCoconIndicatorProvider;
import com.vallarex.model.lca.LcaCoconIndicator;
import com.vallarex.model.lca.LcaPhase;
import com.vallarex.model.lca.LcaValuesMap;
import com.vallarex.model.library.ILiBuildingEltType;
import com.vallarex.model.library.ILiEquipment;
import com.vallarex.model.library.ILiMaterial;
import com.vallarex.model.library.ILiService;
import com.vallarex.model.workpackage.Workpackage;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.DoubleProperty;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SetProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressBar;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TextArea;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

/**
 * Registered on the current ProjectTreeItem as its change listener, so itemChanged re-synchronises
 * the visible tab. As an ILowerPaneListener it receives setCurrentProjectTreeItem, which forwards
 * to setCurrentIndicatorProvider.
 */
public class LcaPaneController implements IProjectTreeItemChangeListener,
		ILowerPaneListener
{

	/* Types d'image */
	private final String RADAR = "RADAR";
	/**
	 * RADAR, VAR and SYN are the image type abbreviations matched by getChartDefaultImageFileName.
	 * VAR and SYN share one name pattern and RADAR has its own; any other value yields the name
	 * "?".
	 */
	private final String VAR = "VAR";
	private final String SYN = "SYN";

	String directoryPath = "";
	List<String> hatchStyleList;

	SimpleBooleanProperty wpChartsCommonScaleProperty;

	SimpleBooleanProperty stackedBarChartscommonScaleProperty;

	/**
	 * Chart setting properties are grouped by chart family: stacked bars, bars and workpackage
	 * charts. Those assigned in initialize come from the matching GraphicTypePane, and each gets a
	 * listener that enables the refresh button.
	 */
	StringProperty entityProperty;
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

	DoubleProperty barZoomPropertyX;
	DoubleProperty barZoomPropertyY;
	IntegerProperty barXAxisFontSizeProperty;
	IntegerProperty barYAxisFontSizeProperty;
	IntegerProperty barMaxItemLabelLengthProperty;
	IntegerProperty barItemsIntervalProperty;
	StringProperty barChartTitleStyleProperty;
	StringProperty barXAxisStyleProperty;
	StringProperty barYAxisStyleProperty;
	SimpleBooleanProperty barChartHatchesProperty;
	SimpleBooleanProperty barLegendWithNumbersProperty;
	SimpleBooleanProperty barLongLegendPerChartProperty;

	DoubleProperty wpChartZoomPropertyX;
	DoubleProperty wpChartZoomPropertyY;
	IntegerProperty wpChartXAxisFontSizeProperty;
	IntegerProperty wpChartYAxisFontSizeProperty;
	IntegerProperty wpChartMaxItemLabelLengthProperty;
	IntegerProperty wpChartItemsIntervalProperty;
	StringProperty wpChartTitleStyleProperty;
	StringProperty wpChartXAxisStyleProperty;
	StringProperty wpChartYAxisStyleProperty;
	SimpleBooleanProperty wpChartHatchesProperty;
	SimpleBooleanProperty wpChartLegendWithNumbersProperty;
	SimpleBooleanProperty wpChartLongLegendPerChartProperty;

	IntegerProperty nbDecimalToDisplayProperty;

	/* Intervalle des items radar chart */
	IntegerProperty radarItemsIntervalProperty;

	/* Légende à droite des graphiques */
	StringProperty barLegendTitleContentProperty;

	/* Boutons de refresh et de stop refresh */
	@FXML
	Button refreshButton;

	@FXML
	Button refreshCancelButton;

	final boolean continueStatus = true;

	/* Attributs graphiques */
	@FXML
	ProgressBar progressBar;

	@FXML
	StackPane refreshStackPane;
	@FXML
	HBox refreshHBox;

	/* Variantes */
	@FXML
	private HBox variantsPaneParent;
	/**
	 * Created in initialize and placed in variantsPaneParent. setCurrentIndicatorProvider gives it
	 * the project's model when the provider is a ProjectTreeItem.
	 */
	private VariantPane variantsPane;
	@FXML
	Label variantsLabel;

	/* Entité */
	@FXML
	private HBox entityPaneParent;
	private EntityPane entityPane;
	@FXML Label
	entityLabel;

	/* Phases INIES */
	@FXML
	private Tab iniesPhasesPaneParentTab;
	@FXML
	private VBox phasesVBox;
	private IniesPhasesPane iniesPhasesPane;

	/* Workpackage */
	@FXML
	private Tab workpackageCriteriaPaneParentTab;
	private WorkpackageCriteriaPane workpackageCriteriaPane;

	/* Indicateurs */
	@FXML
	private Tab coconIndicatorsPaneParentTab;
	@FXML
	private ScrollPane coconIndicatorsPaneParent;
	/**
	 * Static, so all instances of this controller share one indicators pane. Each call to
	 * initialize replaces it, and getCoconIndicatorsPane returns the one built last.
	 */
	private static CoconIndicatorsPane coconIndicatorsPane;

	/* Paramètres graphiques pour diagrammes en barres et stacked bars */
	@FXML
	private VBox chartsConfigurationPaneParent;

	/* DVP */
	@FXML
	private Tab dvpPaneParentTab;
	@FXML
	Label dvpLabel;

	/* Tabpane où figurent les différents graphiques ou tableaux */
	@FXML
	TabPane graphicsAreaTabPane;

	@FXML
	Tab lcaVerticalBarsTab;
	@FXML
	Tab lcaStackedBarsTab;
	@FXML
	Tab lcaRe2020Tab;
	@FXML
	Tab lcaTableTab;

	/* Zones de texte des légendes numérotées */
	TextArea itemsWithNumbersTextAreaForStackedBars = new TextArea();
	TextArea itemsWithNumbersTextAreaForWorkpackages = new TextArea();
	TextArea itemsWithNumbersTextAreaForBars = new TextArea();

	/* Critères sélectionnés */
	private SetProperty<LcaPhase> selectedPhasesProperty;
	/**
	 * Criteria sets are taken from the panes in initialize. The dispatch blocks hand them to the
	 * sub-controllers, and the legend helpers read selectedVariantsProperty to choose the variants
	 * shown.
	 */
	private SetProperty<Workpackage> selectedWorkpackageProperty;
	private SetProperty<Character> selectedVariantsProperty;
	private SetProperty<LcaCoconIndicator> selectedIndicatorsProperty;
	private BooleanProperty fullIndicatorsLabelDisplayProperty;

	/* Indicateur courant */
	private ILcaCoconIndicatorProvider currentIndicatorProvider;

	/* Barcharts wp */
	Map<LcaCoconIndicator, List<WpBarChart>> wpBarChartsListMap = new LinkedHashMap<LcaCoconIndicator, List<WpBarChart>>();

	/* Barcharts */
	List<LcaBarChart> barChartsList = new ArrayList<LcaBarChart>();

	/* Stacked Barcharts */
	List<ExtendedStackedBarChart> stackedBarChartsList = new ArrayList<ExtendedStackedBarChart>();

	/* Workpackageschartslist */
	List<ExtendedWorkpackageChart> workpackageChartsList = new ArrayList<ExtendedWorkpackageChart>();
	Map<ExtendedWorkpackageChart, Label> workpackageChartWorkpackageTitleLabelMap = new LinkedHashMap<ExtendedWorkpackageChart, Label>();

	/**
	 * Lifetime value handed to every synchronise call. It is null until
	 * setCurrentIndicatorProvider meets a provider type that supplies one, and it keeps its last
	 * value when a later provider matches none of those types.
	 */
	private Integer dvp = null;

	/* Paramètres pour graphiques */
	private GraphicTypePane stackedChartGraphicTypePane;
	private GraphicTypePane barChartGraphicTypePane;
	private GraphicTypePane wpChartGraphicTypePane;
	private GraphicTypePane radarChartGraphicTypePane;
	private GraphicTypePane tableTypePane;
	private GraphicTypePane re2020Pane;

	/* Taille de la dernière page pour les stackedbarcharts */
	private Double previousStackedBarChartWidth = 500D;

	/**
	 * Heights start null; only the widths have setters here, setStackedBarChartPrefWidth and
	 * setBarChartPrefWidth.
	 */
	private Double previousStackedBarChartHeight = null;

	/* Taille de la dernière page pour les barcharts */
	private Double previousBarChartWidth = 900D;

	private Double previousBarChartHeight = null;

	/* Taille de la dernière page pour les wpcharts */
	private Double previousWpChartWidth = 900D;

	private Double previousWpChartHeight = null;

	/* Préférences */
	CoconPreferences prefs = null;

	/* Lca Synthese Panes */
	@FXML
	LcaSynthese lcaSyntheseController;

	/**
	 * Controllers of nested FXML includes. FXMLLoader injects each one into the field named after
	 * the include's fx:id followed by "Controller", so these four names must stay in step with the
	 * FXML.
	 */
	@FXML
	LcaDetail lcaDetailController;

	@FXML
	LcaTables lcaTablesController;

	@FXML
	LcaRe2020 lcaRe2020Controller;

	/* Listes des workpackages pour lesquels la légende doit être affichée */
	List<Workpackage> workpackageListForLegendDisplay = new ArrayList<Workpackage>();

	/**
	 * Gives other panes access to the phases pane built in initialize; null before initialize
	 * runs.
	 */
	public IniesPhasesPane getIniesPhasesPane()
	{
		return iniesPhasesPane;
	}

	/**
	 * Static accessor usable without an instance; returns null until some instance has been
	 * initialised.
	 */
	public static CoconIndicatorsPane getCoconIndicatorsPane()
	{
		return coconIndicatorsPane;
	}

	@FXML
	private void initialize() throws InterruptedException
	{

		// Preferences are fetched from the main controller at load time and kept in prefs.
		prefs = CoconBimMainController.getPreferences();

		lcaStackedBarsTab.setText(CoconResources.getString("LcaPane.Tab.StackedBars.title"));
		lcaVerticalBarsTab.setText(CoconResources.getString("LcaPane.Tab.VerticalBars.title"));
		lcaTableTab.setText(CoconResources.getString("LcaPane.Tab.Table.title"));

		refreshButton.setText(CoconResources.getString("LcaPane.chart.criteria.refreshButton"));

		iniesPhasesPaneParentTab.setText(CoconResources.getString("LcaPane.criteria.phases"));
		coconIndicatorsPaneParentTab
				.setText(CoconResources.getString("LcaPane.criteria.indicators"));

		workpackageCriteriaPaneParentTab.setText(CoconResources.getString("LcaPane.criteria.workpackage"));
		
		dvpPaneParentTab.setText(CoconResources.getString("LcaPane.criteria.dvpTab"));
		dvpLabel.setText(CoconResources.getString("LcaPane.criteria.dvpLabel"));

		variantsLabel.setText(CoconResources
				.getString("LcaPane.criteria.variants"));
		entityLabel.setText(CoconResources.getString("LcaPane.entitySelectorLabel"));

		refreshButton.setMaxWidth(Double.MAX_VALUE);

		// Starts disabled because there is nothing to refresh until a criterion changes.
		refreshButton.setDisable(true);

		/* Boutons d'arrêt de refresh */
		refreshCancelButton.setVisible(false);

		/* Barre de progression pour le refresh */
		progressBar.setMaxWidth(Double.MAX_VALUE);
		progressBar.setVisible(false);

		// The button acts on whichever tab is selected at click time. It passes the shared button,
		// progress bar and cancel button so refresh can toggle them while it works.
		refreshButton.setOnAction(new EventHandler<ActionEvent>()
		{
			@Override
			public void handle(ActionEvent e)
			{

				/* Onglet sélectionné */
				Tab tabToSynchronize = graphicsAreaTabPane.getSelectionModel().getSelectedItem();

				refresh(tabToSynchronize, refreshButton, progressBar, refreshCancelButton);
			}
		});

		/* variantsPane instancié */
		variantsPane = new VariantPane();
		// Every criteria listener in initialize, this one included, does the same thing: it
		// enables the refresh button and makes it the default button, so Enter triggers it.
		// Changing a criterion therefore never redraws by itself.
		selectedVariantsProperty = variantsPane.selectedVariantsProperty();
		selectedVariantsProperty.addListener((ChangeListener) (observable, oldValue, newValue) -> {
			setRefreshButtonDisable(false);
		});
		variantsPaneParent.getChildren().add(variantsPane);

		// The entity pane gets no listener yet; its property is wired near the end of initialize,
		// after all chart settings panes.
		entityPane = new EntityPane();
		entityPaneParent.getChildren().add(entityPane);

		// One settings pane per display, and only the one matching the selected tab is placed in
		// chartsConfigurationPaneParent. radarChartGraphicTypePane is never added there but still
		// supplies radarItemsIntervalProperty.
		stackedChartGraphicTypePane = new GraphicTypePane();
		barChartGraphicTypePane = new GraphicTypePane();
		wpChartGraphicTypePane = new GraphicTypePane();
		radarChartGraphicTypePane = new GraphicTypePane();
		tableTypePane = new GraphicTypePane();
		re2020Pane = new GraphicTypePane();

		/* Indicateurs Cocon */
		coconIndicatorsPane = new CoconIndicatorsPane(this);
		// The indicators pane is built with this controller as argument and exposes its selection
		// set, which is watched like the other criteria.
		selectedIndicatorsProperty = coconIndicatorsPane.selectedCoconIndicatorsProperty();
		selectedIndicatorsProperty
				.addListener((ChangeListener) (observable, oldValue, newValue) -> {
					setRefreshButtonDisable(false);
				});

		/* Le premier indicateur sélectionné est retiré puis remis */
		LcaCoconIndicator firstSelectedIndicator = (selectedIndicatorsProperty.iterator().next());

		// Requires at least one selected indicator at this point, because next() on an empty set
		// throws NoSuchElementException. Removing and re-adding the same indicator leaves the
		// set's members unchanged but makes the set report changes to its observers.
		if (firstSelectedIndicator != null)
		{
			selectedIndicatorsProperty.remove(firstSelectedIndicator);

			selectedIndicatorsProperty.add(firstSelectedIndicator);
		}

		// The long or full indicator label flag also only enables refresh. The CSV header and
		// workpackage chart title helpers read it later to pick the label.
		fullIndicatorsLabelDisplayProperty = coconIndicatorsPane.getFullIndicatorsLabelDisplayProperty();
		fullIndicatorsLabelDisplayProperty.addListener((ChangeListener) (observable, oldValue, newValue) -> {
			setRefreshButtonDisable(false);
		});

		coconIndicatorsPaneParent.setContent(coconIndicatorsPane);

		// The workpackage pane is built with this controller as argument and set as its tab's
		// content. Each tab configuration below hides it.
		workpackageCriteriaPane = new WorkpackageCriteriaPane(this);
		selectedWorkpackageProperty = workpackageCriteriaPane.getSelectedWorkpackagesProperty();
		selectedWorkpackageProperty
				.addListener((ChangeListener) (observable, oldValue, newValue) -> {
					setRefreshButtonDisable(false);
				});

		workpackageCriteriaPaneParentTab.setContent(workpackageCriteriaPane);

		/* Phases INIES */
		iniesPhasesPane = new IniesPhasesPane(this, phasesVBox);
		// The phases pane fills phasesVBox itself and exposes its selection set.
		selectedPhasesProperty = iniesPhasesPane.selectedPhasesProperty();
		selectedPhasesProperty
				.addListener((ChangeListener) (observable, oldValue, newValue) -> {
					setRefreshButtonDisable(false);
				});

		/* La première phase sélectionnée est retirée puis remise */
		LcaPhase firstSelectedPhase = (selectedPhasesProperty.iterator()
				.next());
		// Same remove-and-re-add step as for indicators, with the same need for a non-empty
		// starting selection.
		if (firstSelectedPhase != null)
		{
			selectedPhasesProperty.remove(firstSelectedPhase);
			selectedPhasesProperty.add(firstSelectedPhase);
		}

		/* Cases ŕ cocher pour les graphiques */
		stackedBarLegendWithNumbersProperty = stackedChartGraphicTypePane.getLegendWithNumbersProperty();
		// Stacked-bar settings: each property is read from stackedChartGraphicTypePane and, like
		// every criterion, only enables refresh when it changes.
		stackedBarLegendWithNumbersProperty
				.addListener((ChangeListener) (observable, oldValue, newValue) -> {
					setRefreshButtonDisable(false);
				});

		stackedBarCharHatchesProperty = stackedChartGraphicTypePane.getHatchesProperty();
		stackedBarCharHatchesProperty
				.addListener((ChangeListener) (observable, oldValue, newValue) -> {
					setRefreshButtonDisable(false);
				});

		stackedBarChartscommonScaleProperty = stackedChartGraphicTypePane.getCommonScaleProperty();
		stackedBarChartscommonScaleProperty
				.addListener((ChangeListener) (observable, oldValue, newValue) -> {
					setRefreshButtonDisable(false);
				});

		stackedBarChartTitleStyleProperty = stackedChartGraphicTypePane.getChartTitleStyleProperty();
		stackedBarChartTitleStyleProperty
				.addListener((ChangeListener) (observable, oldValue, newValue) -> {
					setRefreshButtonDisable(false);
				});

		stackedBarSubItemsLabelToDisplayProperty = stackedChartGraphicTypePane.getSubItemsLabelToDisplayProperty();
		stackedBarSubItemsLabelToDisplayProperty
				.addListener((ChangeListener) (observable, oldValue, newValue) -> {
					setRefreshButtonDisable(false);
				});

		stackedBarMaxItemLabelLengthProperty = stackedChartGraphicTypePane.getMaxItemLabelLengthProperty();
		stackedBarMaxItemLabelLengthProperty
				.addListener((ChangeListener) (observable, oldValue, newValue) -> {
					setRefreshButtonDisable(false);
				});

		stackedBarItemsIntervalProperty = stackedChartGraphicTypePane.getItemsIntervalProperty();
		stackedBarItemsIntervalProperty
				.addListener((ChangeListener) (observable, oldValue, newValue) -> {
					setRefreshButtonDisable(false);
				});

		stackedBarLongLegendPerChartProperty = stackedChartGraphicTypePane.getLongLegendPerChartProperty();
		stackedBarLongLegendPerChartProperty
				.addListener((ChangeListener) (observable, oldValue, newValue) -> {
					setRefreshButtonDisable(false);
				});

		// Bar chart settings come from barChartGraphicTypePane.
		barMaxItemLabelLengthProperty = barChartGraphicTypePane.getMaxItemLabelLengthProperty();
		barMaxItemLabelLengthProperty
				.addListener((ChangeListener) (observable, oldValue, newValue) -> {
					setRefreshButtonDisable(false);
				});

		barItemsIntervalProperty = barChartGraphicTypePane.getItemsIntervalProperty();
		barItemsIntervalProperty
				.addListener((ChangeListener) (observable, oldValue, newValue) -> {
					setRefreshButtonDisable(false);
				});

		barLegendWithNumbersProperty = barChartGraphicTypePane.getLegendWithNumbersProperty();
		barLegendWithNumbersProperty
				.addListener((ChangeListener) (observable, oldValue, newValue) -> {
					setRefreshButtonDisable(false);
				});

		barChartHatchesProperty = barChartGraphicTypePane.getHatchesProperty();
		barChartHatchesProperty
				.addListener((ChangeListener) (observable, oldValue, newValue) -> {
					setRefreshButtonDisable(false);
				});

		barChartTitleStyleProperty = barChartGraphicTypePane.getChartTitleStyleProperty();
		barChartTitleStyleProperty
				.addListener((ChangeListener) (observable, oldValue, newValue) -> {
					setRefreshButtonDisable(false);
				});

		barLongLegendPerChartProperty = barChartGraphicTypePane.getLongLegendPerChartProperty();
		barLongLegendPerChartProperty
				.addListener((ChangeListener) (observable, oldValue, newValue) -> {
					setRefreshButtonDisable(false);
				});

		// Workpackage chart settings come from wpChartGraphicTypePane.
		wpChartMaxItemLabelLengthProperty = wpChartGraphicTypePane.getMaxItemLabelLengthProperty();
		wpChartMaxItemLabelLengthProperty
				.addListener((ChangeListener) (observable, oldValue, newValue) -> {
					setRefreshButtonDisable(false);
				});

		wpChartItemsIntervalProperty = wpChartGraphicTypePane.getItemsIntervalProperty();
		wpChartItemsIntervalProperty
				.addListener((ChangeListener) (observable, oldValue, newValue) -> {
					setRefreshButtonDisable(false);
				});

		/* Cases ŕ cocher pour les graphiques */
		wpChartLegendWithNumbersProperty = wpChartGraphicTypePane.getLegendWithNumbersProperty();
		wpChartLegendWithNumbersProperty
				.addListener((ChangeListener) (observable, oldValue, newValue) -> {
					setRefreshButtonDisable(false);
				});

		wpChartHatchesProperty = wpChartGraphicTypePane.getHatchesProperty();
		wpChartHatchesProperty
				.addListener((ChangeListener) (observable, oldValue, newValue) -> {
					setRefreshButtonDisable(false);
				});

		wpChartTitleStyleProperty = wpChartGraphicTypePane.getChartTitleStyleProperty();
		wpChartTitleStyleProperty
				.addListener((ChangeListener) (observable, oldValue, newValue) -> {
					setRefreshButtonDisable(false);
				});

		wpChartLongLegendPerChartProperty = wpChartGraphicTypePane.getLongLegendPerChartProperty();
		wpChartLongLegendPerChartProperty
				.addListener((ChangeListener) (observable, oldValue, newValue) -> {
					setRefreshButtonDisable(false);
				});

		wpChartsCommonScaleProperty = wpChartGraphicTypePane.getCommonScaleProperty();
		wpChartsCommonScaleProperty
				.addListener((ChangeListener) (observable, oldValue, newValue) -> {
					setRefreshButtonDisable(false);
				});

		// Only the items interval is taken from the radar pane.
		radarItemsIntervalProperty = radarChartGraphicTypePane.getItemsIntervalProperty();
		radarItemsIntervalProperty
				.addListener((ChangeListener) (observable, oldValue, newValue) -> {
					setRefreshButtonDisable(false);
				});

		/* Entité */
		entityProperty = entityPane.getEntityProperty();
		// Changing the entity also enables refresh. setCurrentIndicatorProvider updates the
		// selector itself through entityPane.setEntitySelector.
		entityProperty.addListener((ChangeListener) (observable, oldValue, newValue) -> {
			setRefreshButtonDisable(false);
		});

		// Disabled again because the remove-and-re-add steps above may have passed through the
		// listeners that enable the button. That would leave it active with no user change.
		refreshButton.setDisable(true);

		/* Configuration selon l'onglet sélectionné */
		if (lcaStackedBarsTab.isSelected())
		{
			// The initial configuration follows whichever tab the FXML has selected: that tab's
			// settings pane replaces the area's content, the matching pane is shown and the others
			// are hidden. If none of the four tabs is selected, the area is left as loaded.
			chartsConfigurationPaneParent.getChildren().clear();
			chartsConfigurationPaneParent.getChildren().add(stackedChartGraphicTypePane);

			/* Panneau des workpackages caché */
			workpackageCriteriaPane.setVisible(false);

			stackedChartGraphicTypePane.setGuiConfiguration(EGraphicType.SEVERAL_ITEMS_STACKED_BAR_CHART);

			stackedChartGraphicTypePane.setVisible(true);
			barChartGraphicTypePane.setVisible(false);
			wpChartGraphicTypePane.setVisible(false);
			tableTypePane.setVisible(false);
			re2020Pane.setVisible(false);
		}
		else if (lcaVerticalBarsTab.isSelected())
		{
			chartsConfigurationPaneParent.getChildren().clear();
			chartsConfigurationPaneParent.getChildren().add(barChartGraphicTypePane);

			/* Panneau des workpackages caché */
			workpackageCriteriaPane.setVisible(false);

			barChartGraphicTypePane.setGuiConfiguration(EGraphicType.SEVERAL_ITEMS_BAR_CHART);

			/* Mise à jour */
			stackedChartGraphicTypePane.setVisible(false);
			barChartGraphicTypePane.setVisible(true);
			wpChartGraphicTypePane.setVisible(false);
			tableTypePane.setVisible(false);
			re2020Pane.setVisible(false);
		}
		else if (lcaTableTab.isSelected())
		{
			// The table tab puts tableTypePane in the configuration area without a graphic
			// configuration call.
			chartsConfigurationPaneParent.getChildren().clear();
			chartsConfigurationPaneParent.getChildren().add(tableTypePane);

			/* Panneau des workpackages caché */
			workpackageCriteriaPane.setVisible(false);

			/* Mise ŕ jour */
			stackedChartGraphicTypePane.setVisible(false);
			barChartGraphicTypePane.setVisible(false);
			wpChartGraphicTypePane.setVisible(false);
			tableTypePane.setVisible(true);
			re2020Pane.setVisible(false);
		}
		else if (lcaRe2020Tab.isSelected())
		{
			// The RE2020 tab also places tableTypePane in the configuration area; re2020Pane is
			// only made visible.
			chartsConfigurationPaneParent.getChildren().clear();
			chartsConfigurationPaneParent.getChildren().add(tableTypePane);

			/* Panneau des workpackages caché */
			workpackageCriteriaPane.setVisible(false);

			/* Mise ŕ jour */
			stackedChartGraphicTypePane.setVisible(false);
			barChartGraphicTypePane.setVisible(false);
			wpChartGraphicTypePane.setVisible(false);
			tableTypePane.setVisible(false);
			re2020Pane.setVisible(true);
		}

		// Selecting a tab swaps the settings pane and at once re-synchronises that tab's
		// sub-controller with the current criteria, so a tab change redraws without the refresh
		// button. This listener leaves the refresh button's state untouched.
		graphicsAreaTabPane.getSelectionModel().selectedItemProperty()
				.addListener(new ChangeListener<Tab>()
				{
					@Override
					public void changed(
							ObservableValue<? extends Tab> observable, Tab oldTab,
							Tab newTab)
					{
						// The area is cleared first. The table and RE2020 branches add nothing
						// back, so after a tab switch those tabs show an empty configuration area.
						chartsConfigurationPaneParent.getChildren().clear();

						/* Onglet Stacked Chart */
						if (newTab.equals(lcaStackedBarsTab))
						{
							chartsConfigurationPaneParent.getChildren()
									.add(stackedChartGraphicTypePane);
							stackedChartGraphicTypePane
									.setGuiConfiguration(EGraphicType.SEVERAL_ITEMS_STACKED_BAR_CHART);

							stackedChartGraphicTypePane.setVisible(true);
							wpChartGraphicTypePane.setVisible(false);
							tableTypePane.setVisible(false);
							re2020Pane.setVisible(false);

							/* Pas utilisé ici */
							workpackageCriteriaPane.setVisible(false);

							// Order matters here. synchronise hands the criteria, dvp and provider
							// to the detail controller before its chart and table panes are
							// synchronised and its data displayed for newTab.
							lcaDetailController
									.synchronise(
											refreshButton,
											progressBar,
											selectedVariantsProperty,
											coconIndicatorsPane,
											iniesPhasesPane,
											stackedChartGraphicTypePane,
											stackedBarItemsIntervalProperty,
											stackedBarLegendWithNumbersProperty,
											dvp,
											graphicsAreaTabPane,
											variantsPaneParent,
											variantsPane,
											entityPane,
											currentIndicatorProvider,
											lcaStackedBarsTab,
											stackedBarSubItemsLabelToDisplayProperty,
											stackedBarCharHatchesProperty, entityProperty, stackedBarMaxItemLabelLengthProperty,
											fullIndicatorsLabelDisplayProperty, 
											stackedBarChartscommonScaleProperty,
											workpackageCriteriaPane);

							/* Synchronisation des graphiques et des tableaux */
							lcaDetailController
									.synchronizeChartsAndTablePanes(newTab);

							lcaDetailController.updateDisplayedData(newTab);

						}
						/* Onglet Barchart */
						else if (newTab.equals(lcaVerticalBarsTab))
						{
							chartsConfigurationPaneParent.getChildren()
									.add(barChartGraphicTypePane);

							barChartGraphicTypePane
									.setGuiConfiguration(EGraphicType.SEVERAL_ITEMS_BAR_CHART);

							/* Pas utilisé ici */
							workpackageCriteriaPane.setVisible(false);

							barChartGraphicTypePane.setVisible(true);
							wpChartGraphicTypePane.setVisible(false);
							tableTypePane.setVisible(false);
							re2020Pane.setVisible(false);

							// Bar tab: the synthesis controller receives the bar settings, then
							// rebuilds its bar chart pane, then displays data.
							lcaSyntheseController.synchronise(
									refreshButton,
									progressBar,
									selectedVariantsProperty,
									iniesPhasesPane, coconIndicatorsPane,
									entityProperty, dvp,
									currentIndicatorProvider,
									fullIndicatorsLabelDisplayProperty,
									barChartTitleStyleProperty,
									barChartGraphicTypePane,
									barLegendWithNumbersProperty,
									lcaVerticalBarsTab,
									barMaxItemLabelLengthProperty,
									barChartHatchesProperty,
									workpackageCriteriaPane);

							lcaSyntheseController
									.synchronizeBarChartPane();

							lcaSyntheseController.updateDisplayedData(newTab);
						}

						/* Onglet tableau */
						else if (newTab.equals(lcaTableTab))
						{
							/* Mise ŕ jour */
							barChartGraphicTypePane.setVisible(false);
							wpChartGraphicTypePane.setVisible(false);
							stackedChartGraphicTypePane.setVisible(false);
							tableTypePane.setVisible(true);
							re2020Pane.setVisible(false);

							/* Pas utilisé ici */
							workpackageCriteriaPane.setVisible(false);

							// Table tab: the tables controller also receives the phase and
							// indicator selection sets directly, unlike the two chart controllers.
							lcaTablesController.synchronise(
									refreshButton,
									progressBar,
									selectedVariantsProperty,
									iniesPhasesPane, coconIndicatorsPane,
									entityProperty, dvp,
									currentIndicatorProvider,
									fullIndicatorsLabelDisplayProperty,
									workpackageCriteriaPane,
									selectedPhasesProperty,
									selectedIndicatorsProperty);

							lcaTablesController.synchronizeTablePane();

							lcaTablesController.updateDisplayedData();
						}
						else if (newTab.equals(lcaRe2020Tab))
						{
							/* Mise ŕ jour */
							barChartGraphicTypePane.setVisible(false);
							wpChartGraphicTypePane.setVisible(false);
							stackedChartGraphicTypePane.setVisible(false);
							tableTypePane.setVisible(true);
							re2020Pane.setVisible(true);

							/* Pas utilisé */
							workpackageCriteriaPane.setVisible(false);

							// The RE2020 tab uses the same argument list as the table tab, then
							// rebuilds its grid pane.
							lcaRe2020Controller.synchronise(
									refreshButton,
									progressBar,
									selectedVariantsProperty,
									iniesPhasesPane, coconIndicatorsPane,
									entityProperty, dvp,
									currentIndicatorProvider,
									fullIndicatorsLabelDisplayProperty,
									workpackageCriteriaPane,
									selectedPhasesProperty,
									selectedIndicatorsProperty);

							lcaRe2020Controller.synchronizeGridPane();

							lcaRe2020Controller.updateDisplayedData();
						}
					}
				});

		/* L'onglet tableau est sélectionné au départ */
		graphicsAreaTabPane.getSelectionModel().select(lcaTableTab);

	}

	/**
	 * Public so other code can trigger the same refresh the button performs. While the
	 * sub-controller works, the given refresh button is hidden and the progress bar and cancel
	 * button are shown. Afterwards the button is disabled again until a criterion changes. Only
	 * the four known tabs are synchronised; any other tab just goes through the show-and-hide
	 * steps.
	 */
	public void refresh(Tab tabToSynchronize, Button refreshButton, ProgressBar progressBar, Button refreshCancelButton) 
	{
		refreshButton.setVisible(false);
		progressBar.setVisible(true);
		refreshCancelButton.setVisible(true);

		// The dispatch mirrors the tab listener: same sub-controller, same arguments and the same
		// three calls in the same order.
		if (tabToSynchronize.equals(lcaStackedBarsTab))
		{
			lcaDetailController
					.synchronise(
							refreshButton,
							progressBar,
							selectedVariantsProperty,
							coconIndicatorsPane, iniesPhasesPane,
							stackedChartGraphicTypePane,
							stackedBarItemsIntervalProperty,
							stackedBarLegendWithNumbersProperty,
							dvp, graphicsAreaTabPane,
							variantsPaneParent, variantsPane,
							entityPane, currentIndicatorProvider,
							lcaStackedBarsTab,
							stackedBarSubItemsLabelToDisplayProperty,
							stackedBarCharHatchesProperty, entityProperty, stackedBarMaxItemLabelLengthProperty,
							fullIndicatorsLabelDisplayProperty, stackedBarChartscommonScaleProperty,
							workpackageCriteriaPane);

			/* Synchronisation des graphiques et des tableaux */
			lcaDetailController
					.synchronizeChartsAndTablePanes(tabToSynchronize);

			lcaDetailController
					.updateDisplayedData(tabToSynchronize);
		}
		else if (tabToSynchronize.equals(lcaVerticalBarsTab))
		{
			lcaSyntheseController
					.synchronise(
							refreshButton,
							progressBar,
							selectedVariantsProperty,
							iniesPhasesPane, coconIndicatorsPane,
							entityProperty, dvp,
							currentIndicatorProvider,
							fullIndicatorsLabelDisplayProperty,
							barChartTitleStyleProperty,
							barChartGraphicTypePane,
							barLegendWithNumbersProperty,
							lcaVerticalBarsTab,
							barMaxItemLabelLengthProperty,
							barChartHatchesProperty,
							workpackageCriteriaPane);

			lcaSyntheseController
					.synchronizeBarChartPane();

			lcaSyntheseController.updateDisplayedData(tabToSynchronize);
		}
		else if (tabToSynchronize.equals(lcaTableTab))
		{
			lcaTablesController
					.synchronise(
							refreshButton,
							progressBar,
							selectedVariantsProperty,
							iniesPhasesPane, coconIndicatorsPane,
							entityProperty, dvp,
							currentIndicatorProvider,
							fullIndicatorsLabelDisplayProperty,
							workpackageCriteriaPane,
							selectedPhasesProperty,
							selectedIndicatorsProperty);

			lcaTablesController.synchronizeTablePane();
			lcaTablesController.updateDisplayedData();
		}
		else if (tabToSynchronize.equals(lcaRe2020Tab))
		{
			lcaRe2020Controller
					.synchronise(
							refreshButton,
							progressBar,
							selectedVariantsProperty,
							iniesPhasesPane, coconIndicatorsPane,
							entityProperty, dvp,
							currentIndicatorProvider,
							fullIndicatorsLabelDisplayProperty,
							workpackageCriteriaPane,
							selectedPhasesProperty,
							selectedIndicatorsProperty);

			lcaRe2020Controller.synchronizeGridPane();

			lcaRe2020Controller.updateDisplayedData();
		}

		// Reset after every branch, including when none matched. setDisable(true) does not clear
		// the default-button flag set by setRefreshButtonDisable.
		refreshButton.setDisable(true);
		refreshButton.setVisible(true);
		progressBar.setVisible(false);
		refreshCancelButton.setVisible(false);
	}

	/**
	 * Active ou désactive le bouton de refresh ; lorsqu'il est actif, il
	 * devient le bouton par défaut.
	 * 
	 * @param value
	 */
	public void setRefreshButtonDisable(boolean value)
	{
		// Disabling does not clear the default-button flag; only enabling touches it.
		refreshButton.setDisable(value);

		/* Bouton par défaut lorsqu'il est actif */
		if (value == false)
		{
			refreshButton.setDefaultButton(true);
		}
	}

	/**
	 * Called by the ProjectTreeItem this controller is registered on (see
	 * setCurrentIndicatorProvider). The change argument is not read: any change re-synchronises
	 * the selected tab with the current criteria, dvp and provider. Unlike refresh, it leaves the
	 * refresh button, progress bar and cancel button as they were.
	 */
	@Override
	public void itemChanged(IProjectTreeItemChange change)
	{
		/* Onglet actuel */
		Tab tabToSynchronize = graphicsAreaTabPane.getSelectionModel().getSelectedItem();

		if (tabToSynchronize.equals(lcaStackedBarsTab))
		{
			lcaDetailController
					.synchronise(
							refreshButton,
							progressBar,
							selectedVariantsProperty,
							coconIndicatorsPane, iniesPhasesPane,
							stackedChartGraphicTypePane,
							stackedBarItemsIntervalProperty,
							stackedBarLegendWithNumbersProperty,
							dvp, graphicsAreaTabPane,
							variantsPaneParent, variantsPane,
							entityPane, currentIndicatorProvider,
							lcaStackedBarsTab,
							stackedBarSubItemsLabelToDisplayProperty,
							stackedBarCharHatchesProperty, entityProperty, stackedBarMaxItemLabelLengthProperty,
							fullIndicatorsLabelDisplayProperty, stackedBarChartscommonScaleProperty,
							workpackageCriteriaPane);

			/* Synchronisation des graphiques et des tableaux */
			lcaDetailController
					.synchronizeChartsAndTablePanes(tabToSynchronize);

			lcaDetailController
					.updateDisplayedData(tabToSynchronize);
		}
		else if (tabToSynchronize.equals(lcaVerticalBarsTab))
		{
			lcaSyntheseController
					.synchronise(
							refreshButton,
							progressBar,
							selectedVariantsProperty,
							iniesPhasesPane, coconIndicatorsPane,
							entityProperty, dvp,
							currentIndicatorProvider,
							fullIndicatorsLabelDisplayProperty,
							barChartTitleStyleProperty,
							barChartGraphicTypePane,
							barLegendWithNumbersProperty,
							lcaVerticalBarsTab,
							barMaxItemLabelLengthProperty,
							barChartHatchesProperty,
							workpackageCriteriaPane);

			lcaSyntheseController
					.synchronizeBarChartPane();

			lcaSyntheseController.updateDisplayedData(tabToSynchronize);
		}
		else if (tabToSynchronize.equals(lcaTableTab))
		{
			lcaTablesController.synchronise(
					refreshButton,
					progressBar,
					selectedVariantsProperty,
					iniesPhasesPane, coconIndicatorsPane,
					entityProperty, dvp,
					currentIndicatorProvider,
					fullIndicatorsLabelDisplayProperty,
					workpackageCriteriaPane,
					selectedPhasesProperty,
					selectedIndicatorsProperty);

			lcaTablesController.synchronizeTablePane();

			lcaTablesController.updateDisplayedData();
		}
		else if (tabToSynchronize.equals(lcaRe2020Tab))
		{
			lcaRe2020Controller.synchronise(
					refreshButton,
					progressBar,
					selectedVariantsProperty,
					iniesPhasesPane, coconIndicatorsPane,
					entityProperty, dvp,
					currentIndicatorProvider,
					fullIndicatorsLabelDisplayProperty,
					workpackageCriteriaPane,
					selectedPhasesProperty,
					selectedIndicatorsProperty);

			lcaRe2020Controller.synchronizeGridPane();

			lcaRe2020Controller.updateDisplayedData();
		}
	}

	/**
	 * Swaps the data source. It moves the change-listener registration from the old
	 * ProjectTreeItem to the new one, so only the current item calls itemChanged, then updates
	 * variants, dvp and entity before re-synchronising the selected tab. A null provider only
	 * drops the old registration: variants visibility, dvp and the entity selector keep their
	 * values, and the tab is still synchronised with a null provider.
	 */
	public void setCurrentIndicatorProvider(
			ILcaCoconIndicatorProvider indicatorProvider)
	{
		// Unregister from the previous item first; otherwise it would keep calling itemChanged
		// after being replaced.
		if (currentIndicatorProvider instanceof ProjectTreeItem)
		{
			((ProjectTreeItem) currentIndicatorProvider).removeChangeListener(this);
		}
		currentIndicatorProvider = indicatorProvider;
		if (currentIndicatorProvider != null)
		{
			if (currentIndicatorProvider instanceof ProjectTreeItem)
			{
				((ProjectTreeItem) currentIndicatorProvider).addChangeListener(this);
			}

			/* Les variantes peuvent exister ou pas selon 
			 * l'indicateur. */
			boolean manageVariants = currentIndicatorProvider.canManageVariants();
			// Providers that cannot manage variants hide the variants pane and empty the variant
			// selection. The legend helpers then look up only the '?' key for such providers.
			variantsPaneParent.setVisible(manageVariants);
			if (manageVariants == false)
			{
				/* Dans ce cas on vide la liste */
				selectedVariantsProperty.clear();
			}
		}

		// dvp depends on the provider type, tested in this order. A ProjectTreeItem gives its
		// lifetime expectancy and passes its model to the variants pane. A building element type
		// takes the main controller's dvp. A material, equipment or service gives its typical life
		// duration. Any other provider, or null, leaves dvp unchanged.
		if (currentIndicatorProvider instanceof ProjectTreeItem)
		{
			ProjectTreeItem pti = (ProjectTreeItem) currentIndicatorProvider;
			dvp = pti.getLifeTimeExpectancy();

			/* Variantes */
			variantsPane.setCurrentCoconModel(pti.getCoconModel());
		}
		else if (currentIndicatorProvider instanceof ILiBuildingEltType)
		{
			// Building element types supply no lifetime of their own here, so the application-wide
			// value from the main controller is used.
			dvp = CoconBimMainController.getDvp();
		}
		else if (currentIndicatorProvider instanceof ILiMaterial)
		{
			ILiMaterial material = ((ILiMaterial) currentIndicatorProvider);

			dvp = material.getTypicalLifeDuration();
		}
		else if (currentIndicatorProvider instanceof ILiEquipment)
		{
			ILiEquipment equipment = ((ILiEquipment) currentIndicatorProvider);

			dvp = equipment.getTypicalLifeDuration();
		}
		else if (currentIndicatorProvider instanceof ILiService)
		{
			ILiService service = ((ILiService) currentIndicatorProvider);

			dvp = service.getTypicalLifeDuration();
		}

		// Applied before the tab is synchronised, so the redraw uses this provider's entity.
		if (currentIndicatorProvider != null)
		{
			entityPane.setEntitySelector(currentIndicatorProvider);
		}

		/* Onglet actuel */
		Tab tabToSynchronize = graphicsAreaTabPane.getSelectionModel().getSelectedItem();

		// Same dispatch as refresh and itemChanged, now with the new provider, dvp and entity
		// selector.
		if (tabToSynchronize.equals(lcaStackedBarsTab))
		{
			lcaDetailController
					.synchronise(
							refreshButton,
							progressBar,
							selectedVariantsProperty,
							coconIndicatorsPane, iniesPhasesPane,
							stackedChartGraphicTypePane,
							stackedBarItemsIntervalProperty,
							stackedBarLegendWithNumbersProperty,
							dvp, graphicsAreaTabPane,
							variantsPaneParent, variantsPane,
							entityPane, currentIndicatorProvider,
							lcaStackedBarsTab,
							stackedBarSubItemsLabelToDisplayProperty,
							stackedBarCharHatchesProperty, entityProperty, stackedBarMaxItemLabelLengthProperty,
							fullIndicatorsLabelDisplayProperty, stackedBarChartscommonScaleProperty,
							workpackageCriteriaPane);

			/* Synchronisation des graphiques et des tableaux */
			lcaDetailController
					.synchronizeChartsAndTablePanes(tabToSynchronize);

			lcaDetailController
					.updateDisplayedData(tabToSynchronize);
		}
		else if (tabToSynchronize.equals(lcaVerticalBarsTab))
		{
			lcaSyntheseController
					.synchronise(
							refreshButton,
							progressBar,
							selectedVariantsProperty,
							iniesPhasesPane, coconIndicatorsPane,
							entityProperty, dvp,
							currentIndicatorProvider,
							fullIndicatorsLabelDisplayProperty,
							barChartTitleStyleProperty,
							barChartGraphicTypePane,
							barLegendWithNumbersProperty,
							lcaVerticalBarsTab,
							barMaxItemLabelLengthProperty,
							barChartHatchesProperty,
							workpackageCriteriaPane);

			lcaSyntheseController
					.synchronizeBarChartPane();

			lcaSyntheseController.updateDisplayedData(tabToSynchronize);
		}
		else if (tabToSynchronize.equals(lcaTableTab))
		{

			lcaTablesController.synchronise(
					refreshButton,
					progressBar,
					selectedVariantsProperty,
					iniesPhasesPane, coconIndicatorsPane,
					entityProperty, dvp,
					currentIndicatorProvider,
					fullIndicatorsLabelDisplayProperty,
					workpackageCriteriaPane,
					selectedPhasesProperty,
					selectedIndicatorsProperty);

			lcaTablesController.synchronizeTablePane();

			lcaTablesController.updateDisplayedData();
		}
		else if (tabToSynchronize.equals(lcaRe2020Tab))
		{
			lcaRe2020Controller.synchronise(
					refreshButton,
					progressBar,
					selectedVariantsProperty,
					iniesPhasesPane, coconIndicatorsPane,
					entityProperty, dvp,
					currentIndicatorProvider,
					fullIndicatorsLabelDisplayProperty,
					workpackageCriteriaPane,
					selectedPhasesProperty,
					selectedIndicatorsProperty);

			lcaRe2020Controller.synchronizeGridPane();

			lcaRe2020Controller.updateDisplayedData();
		}
	}

	/**
	 * Ajoute nbEltsToAdd items fictifs (libellés composés d'espaces) à la
	 * liste des sous-éléments de la variante donnée, si cette variante est
	 * présente dans lcaValuesMapOfMap.
	 * 
	 * @param lcaValuesMapOfMap
	 * @param variant
	 * @param nbEltsToAdd
	 */
	public void addEmptyElements(Map<Character, LcaValuesMap> lcaValuesMapOfMap, Character variant, int nbEltsToAdd)
	{
		/* Variantes */
		List<Character> variantsToShow = new ArrayList<Character>();

		/* Variantes gérées */
		boolean manageVariants = currentIndicatorProvider != null
				&& currentIndicatorProvider.canManageVariants();

		if (manageVariants == true)
		{
			/* Variantes demandées */
			variantsToShow.addAll(selectedVariantsProperty);
		}
		else
		{
			variantsToShow.add('?');
		}

		Collections.sort(variantsToShow);

		/* Nous allons ajouter des éléments fictifs ŕ cette variante */
		if (lcaValuesMapOfMap.get(variant) != null)
		{
			// When the entry has no sub-item list, one is created and stored on it, so the padding
			// items land in the map the caller holds.
			LcaValuesMap valuesMap = lcaValuesMapOfMap.get(variant);

			List<LcaValuesMap> subLcaValuesMapList = valuesMap.subLcaValuesMapList;

			if (subLcaValuesMapList == null)
			{
				subLcaValuesMapList = (new ArrayList<LcaValuesMap>());
				valuesMap.subLcaValuesMapList = subLcaValuesMapList;
			}

			/* L'espace n'est pas vraiment un item vide */
			String emptyName = " ";

			// Worked example: nbEltsToAdd 3 appends items labelled with one, two and three spaces.
			// A count of zero or less adds nothing. The legend helpers skip these whitespace-only
			// labels but still count them when numbering.
			for (int n = 0; n < nbEltsToAdd; n++)
			{
				/* "Faux" objets source property ; ils servent uniquement ŕ avoir
				 * un objet dans la table */
				LcaValuesMap emptyLcaValuesMap = new LcaValuesMap(LcaValuesMap.createFakeSourceObject(), emptyName, null);

				emptyLcaValuesMap.phaseDataMap = new HashMap<>();

				subLcaValuesMapList.add(emptyLcaValuesMap);

				/* Chaque item fictif reçoit un libellé différent */
				emptyName = (emptyName + " ");
			}
		}
	}

	/**
	 * Retourne la légende numérotée associant les éléments du stackedbarchart
	 * à leurs libellés, une ligne par variante, par exemple :
	 * V1: [1.1] Mur béton [1.2] Mur placo
	 * V2: [2.1] Parpaing1 [2.2] Parpaing2
	 * 
	 * [1.1] désigne le premier sous-élément LcaValuesMap de la première
	 * variante affichée.
	 * 
	 * @param lcaValuesMapOfMap
	 * @return
	 */
	public String computeStackedBarNumberedLegendText(
			Map<Character, LcaValuesMap> lcaValuesMapOfMap)
	{

		/* Variantes gérées */
		boolean manageVariants = currentIndicatorProvider != null
				&& currentIndicatorProvider.canManageVariants();

		/* Variantes ŕ afficher */
		List<Character> variantsToShow = new ArrayList<Character>();
		// Variants come from the selection only when the provider exists and can manage them;
		// otherwise only the key '?' is looked up.
		if (manageVariants == true)
		{
			variantsToShow.addAll(selectedVariantsProperty);
		}
		else
		{
			variantsToShow.add('?');
		}
		// Sorted so variant numbers follow character order. A selection {B, A} gives A as variant
		// 1 and B as variant 2, whatever order the set iterates in.
		Collections.sort(variantsToShow);

		String itemsWithNumbersTextLegend = "";

		int variantNumber = 0;
		for (Character variant : variantsToShow)
		{
			variantNumber = variantNumber + 1;

			// The '?' key prints no variant prefix, only ": ".
			if (variant != '?')
			{
				itemsWithNumbersTextLegend = itemsWithNumbersTextLegend
						+ CoconResources.getString("LcaPane.criteria.variant")
						+ variant
						+ ": ";
			}
			else
			{
				itemsWithNumbersTextLegend = itemsWithNumbersTextLegend
						+ ": ";

			}

			// A selected variant missing from the map still gets its prefix and an empty line, and
			// still takes a variant number.
			if (lcaValuesMapOfMap.get(variant) != null)
			{
				LcaValuesMap valuesMap = lcaValuesMapOfMap.get(variant);

				List<LcaValuesMap> subLcaValuesMapList = valuesMap.subLcaValuesMapList;

				String subValueLabel = "";

				int itemNumber = 0;

				if (subLcaValuesMapList != null)
				{
					for (LcaValuesMap subValuesMap : subLcaValuesMapList)
					{
						// The item number advances for every entry, null or blank included, so
						// numbers match positions in subLcaValuesMapList rather than the count of
						// items printed.
						itemNumber = itemNumber + 1;

						if (subValuesMap != null)
						{
							subValueLabel = subValuesMap.label;

							if (subValueLabel != null)
							{
								// Labels made only of whitespace, such as the padding items from
								// addEmptyElements, are left out of the legend.
								String labelWithoutSpace = subValueLabel.replaceAll("\\s", "");

								if (labelWithoutSpace != null && labelWithoutSpace.length() > 0)
								{
									// Worked example: with variant A shown first and sub-items
									// "Wall", " " and "Slab", the line after the prefix reads
									// "[1.1] Wall", a tab, "[1.3] Slab", a tab.
									String itemLabel = "[" + variantNumber + "." + itemNumber + "]";

									itemsWithNumbersTextLegend = itemsWithNumbersTextLegend
											+ itemLabel + " " + subValueLabel
											+ "\t";
								}
							}
						}
					}
				}

			}
			// Each variant closes its line here, so the text has one line per shown variant and
			// ends with a newline.
			itemsWithNumbersTextLegend = itemsWithNumbersTextLegend + "\n";
		}

		return itemsWithNumbersTextLegend;
	}

	/**
	 * Retourne la légende numérotée associant les éléments du graphique
	 * workpackage à leurs libellés, une ligne par variante, par exemple :
	 * V1: [1.1] Mur béton [1.2] Mur placo
	 * V2: [2.1] Parpaing1 [2.2] Parpaing2
	 * 
	 * @param lcaValuesMapOfMap
	 * @return
	 */
	String computeWorkpackageNumberedLegendText(
			Map<Character, LcaValuesMap> lcaValuesMapOfMap)
	{
		/* Variantes gérées */
		boolean manageVariants = currentIndicatorProvider != null
				&& currentIndicatorProvider.canManageVariants();

		/* Variantes ŕ afficher */
		List<Character> variantsToShow = new ArrayList<Character>();
		// Builds the same text as computeStackedBarNumberedLegendText with identical rules: sorted
		// selected variants or the single '?', numbering by position, and whitespace-only labels
		// skipped.
		if (manageVariants == true)
		{
			variantsToShow.addAll(selectedVariantsProperty);
		}
		else
		{
			variantsToShow.add('?');
		}
		Collections.sort(variantsToShow);

		String itemsWithNumbersTextLegend = "";

		int variantNumber = 0;
		for (Character variant : variantsToShow)
		{
			variantNumber = variantNumber + 1;

			if (variant != '?')
			{
				itemsWithNumbersTextLegend = itemsWithNumbersTextLegend
						+ CoconResources.getString("LcaPane.criteria.variant")
						+ variant
						+ ": ";
			}
			else
			{
				itemsWithNumbersTextLegend = itemsWithNumbersTextLegend
						+ ": ";

			}

			// As in the stacked-bar legend, a variant missing from the map keeps its prefix and
			// number but lists no items.
			if (lcaValuesMapOfMap.get(variant) != null)
			{
				LcaValuesMap valuesMap = lcaValuesMapOfMap.get(variant);

				List<LcaValuesMap> subLcaValuesMapList = valuesMap.subLcaValuesMapList;

				String subValueLabel = "";

				int itemNumber = 0;

				if (subLcaValuesMapList != null)
				{
					for (LcaValuesMap subValuesMap : subLcaValuesMapList)
					{
						itemNumber = itemNumber + 1;

						if (subValuesMap != null)
						{
							subValueLabel = subValuesMap.label;

							if (subValueLabel != null)
							{
								String labelWithoutSpace = subValueLabel.replaceAll("\\s", "");

								if (labelWithoutSpace != null && labelWithoutSpace.length() > 0)
								{
									String itemLabel = "[" + variantNumber + "." + itemNumber + "]";

									itemsWithNumbersTextLegend = itemsWithNumbersTextLegend
											+ itemLabel + " " + subValueLabel
											+ "\t";
								}
							}
						}
					}
				}
			}

			itemsWithNumbersTextLegend = itemsWithNumbersTextLegend + "\n";
		}

		return itemsWithNumbersTextLegend;
	}

	/**
	 * Accessors expose the sub-controllers set by FXML injection.
	 */
	public LcaSynthese getLcaSyntheseController()
	{
		return lcaSyntheseController;
	}

	public LcaDetail getLcaDetailController()
	{
		return lcaDetailController;
	}
	
	public LcaTables getLcaTablesController()
	{
		return lcaTablesController;
	}

	/**
	 * If the removed tab was selected, the TabPane selects another one and the tab listener
	 * synchronises that tab.
	 */
	public void removeVerticalBarTab()
	{
		graphicsAreaTabPane.getTabs().remove(lcaVerticalBarsTab);
	}

	public void removeStackedBarTab()
	{
		graphicsAreaTabPane.getTabs().remove(lcaStackedBarsTab);
	}

	/**
	 * Selecting a tab other than the current one runs the tab listener, which synchronises it at
	 * once. Reselecting the current tab triggers nothing.
	 */
	public void selectStackedBarTab()
	{
		graphicsAreaTabPane.getSelectionModel().select(lcaStackedBarsTab);
	}

	public void selectVerticalBarsTab()
	{
		graphicsAreaTabPane.getSelectionModel().select(lcaVerticalBarsTab);
	}

	public void selectTableTab()
	{
		graphicsAreaTabPane.getSelectionModel().select(lcaTableTab);
	}

	/**
	 * The width setters replace the defaults of 500 for stacked bars and 900 for bars.
	 */
	public void setStackedBarChartPrefWidth(double width)
	{
		previousStackedBarChartWidth = width;
	}

	public void setBarChartPrefWidth(double width)
	{
		previousBarChartWidth = width;
	}

	/**
	 * Entry point from ILowerPaneListener: a tree selection is treated as an indicator provider.
	 */
	@Override
	public void setCurrentProjectTreeItem(ProjectTreeItem projectTreeItem)
	{
		setCurrentIndicatorProvider(projectTreeItem);
	}

	/**
	 * Retourne l'en-tête CSV d'un chart wp : workpackage, variante,
	 * indicateur et phases.
	 * 
	 * @param chart
	 * @param separator
	 * @return
	 */
	public String getchartDataAsCsvString(ExtendedWorkpackageChart chart, String separator)
	{
		// Builds one header line: the workpackage label, then the variant label with the chart's
		// variant, then the indicator label with unit and the phases. The first three are joined
		// by " - " and the line ends with a newline.
		String csvString = "";

		/* Workpackage */
		String workpackageLabel = CoconResources.getString("Workpackage.label");
		csvString = csvString + workpackageLabel + " - ";

		/* Variante */
		String variantLabel = CoconResources.getString("LcaPane.title.variant") + ": " + chart.getVariant();
		csvString = csvString + variantLabel + " - ";

		/* Indicateur */
		String indicatotorLabel = chart.getIndicator().getLongLabelWithUnit();
		// The full label replaces the long one when the indicators pane's full-label flag is set;
		// both carry the unit.
		if (fullIndicatorsLabelDisplayProperty.get())
		{
			indicatotorLabel = chart.getIndicator().getFullLabelWithUnit();
		}
		csvString = csvString + indicatotorLabel + " ";

		/* Phases */
		String phasesLabel = "";

		List<LcaPhase> phases = chart.getPhases();

		for (LcaPhase phase : phases)
		{
			// The separator goes before every phase but the first, so short labels A1 and A2 give
			// "A1 | A2".
			if (phasesLabel.length() > 0)
			{
				phasesLabel = phasesLabel + " | ";
			}

			phasesLabel = phasesLabel + phase.getShortLabel();
		}

		csvString = csvString + phasesLabel + "\n";

		System.out.println("getchartDataAsCsvString A FAIRE");

		return csvString;
	}

	/* Génčre un nom par défaut pour une image. La portion de nom définie
	 * situe l'image dans l'interface graphique. */
	public String getChartDefaultImageFileName(
			ILcaCoconIndicatorProvider currentIndicatorProvider,
			String imageTypeAbbreviation,
			String variantsChain,
			String indicLabel,
			List<LcaPhase> phasesList)
	{
		// Phases part: a null list gives an empty string. Otherwise it is "PH_" followed by each
		// phase code and a space, so codes X and Y give "PH_X Y " and an empty list gives "PH_".
		String phasesString = "";

		if (phasesList != null)
		{
			phasesString = "PH_";

			int p = 0;

			for (LcaPhase lcaPhase : phasesList)
			{
				p = p + 1;

				phasesString = phasesString + lcaPhase.getPhaseCode();

				if (p > 0)
				{
					phasesString = phasesString + " ";
				}

			}

		}

		// Defaults used when the provider is not a ProjectTreeItem: uuid stays empty and the
		// report number shows as "#".
		String nameForReport = "";

		/* Chaîne de caractčres servant de balise au fichier relatif ŕ cette trace */
		String uuid = "";

		/* Numéro donné ŕ la trace lors de sa création */
		String reportNumberString = "#";

		/* Cas d'un ProjectTreeItem : nom prédéfini ; */
		if (currentIndicatorProvider instanceof ProjectTreeItem)
		{
			// A ProjectTreeItem names the file with its report tag and rich id, plus its report
			// object number when it has one.
			ProjectTreeItem pti = (ProjectTreeItem) currentIndicatorProvider;

			nameForReport = pti.getReportTag();

			uuid = pti.getRichId();

			Integer reportNumber = pti.getReportObjectNumber();

			if (reportNumber != null)
			{
				reportNumberString = String.valueOf(reportNumber);
			}

		}
		else if ((currentIndicatorProvider != null)
				&& (currentIndicatorProvider
						.getLabel() != null))
		{
			// Other providers that have a label use it after CoUtils.sanitizeFilename. Without a
			// provider or label, the name part is "????".
			nameForReport = currentIndicatorProvider
					.getLabel();

			nameForReport = CoUtils
					.sanitizeFilename(nameForReport);
		}
		else
		{
			nameForReport = "????";
		}

		/* Nom par défaut */
		String defaultFileName = "?";

		/* Les variantes sont déjŕ indiquées dans variantsChain */
		if (imageTypeAbbreviation.equals(VAR) || imageTypeAbbreviation.equals(SYN))
		{
			// VAR and SYN share a pattern. A variants chain of "?" drops both the abbreviation and
			// the chain, leaving a double underscore: tag T, number 12, indicator I, phase code X
			// and uuid U give "T_12__INDIC_I_PH_X _U".
			if (variantsChain.equals("?"))
			{
				defaultFileName = nameForReport + "_" + reportNumberString + "_" + "_INDIC_"
						+ indicLabel + "_" + phasesString + "_" + uuid;
			}
			else
			{
				// With VAR, chain AB and the same values, the name is "T_12_VAR_AB_INDIC_I_PH_X
				// _U".
				defaultFileName = nameForReport + "_" + reportNumberString + "_" + imageTypeAbbreviation + "_" + variantsChain + "_INDIC_" + indicLabel + "_" + phasesString + "_" + uuid;
			}
		}
		else if (imageTypeAbbreviation.equals(RADAR))
		{
			// RADAR names carry no indicator or phases. A real variants chain adds VAR and the
			// chain, for example "T_12_RADAR_VAR_AB_U", while "?" gives "T_12_RADAR_U".
			if (variantsChain.equals("?"))
			{
				defaultFileName = nameForReport + "_" + reportNumberString + "_" + RADAR + "_" + uuid;
			}
			else
			{
				defaultFileName = nameForReport + "_" + reportNumberString + "_" + RADAR + "_" + VAR + "_" + variantsChain + "_" + uuid;
			}
		}

		// Any abbreviation other than VAR, SYN or RADAR returns "?".
		return defaultFileName;
	}

	/**
	 * Builds a multi-line title from up to five lines. They are the variant line; a line with the
	 * tree item's readable name, the provider label and the entity; the workpackage sentence; the
	 * phases line; and, when value is not null, the indicator label with the formatted value and
	 * unit. The current provider, entity and full-label flag are read from this controller.
	 */
	public String computeWorkpackageChartTitle(
			Character variant, LcaCoconIndicator indicator,
			List<LcaPhase> requestedPhases,
			Double value)
	{
		String title = "";

		/* Variante */
		title = title
				+ CoconResources.getString("LcaPane.title.variant") + " "
				+ variant;

		title = title + "\n";

		/* Construction du titre */
		String humanReadableIfcName = "";

		/* 1) Le projectTreeItem */
		if (currentIndicatorProvider instanceof ProjectTreeItem)
		{
			// Only a ProjectTreeItem supplies a readable name. Otherwise it stays empty, and the
			// second line starts with " | " when a label follows.
			ProjectTreeItem pti = (ProjectTreeItem) this.currentIndicatorProvider;

			humanReadableIfcName = pti.getHumanReadableName();

			if (humanReadableIfcName != null)
			{
				title = title + humanReadableIfcName;
			}
		}

		/* 2) Label de l'indicateur Lca, par exemple "Mur béton" */
		String label = currentIndicatorProvider != null ? currentIndicatorProvider.getLabel() : null;
		if (label != null)
		{
			title = title + " | " + label;
		}

		/* 3) Entité */
		if (currentIndicatorProvider != null)
		{
			// The entity is added only if it is not null, differs from the readable name, a label
			// exists, and the upper-cased label differs from it. Label "Wall" with entity "WALL"
			// shows no entity, and without a label the entity is never shown.
			String entityValue = entityProperty.getValue();
			/* Ne pas répéter le nom lisible ni le label */
			if ((entityValue != null)
					&& (entityValue.equals(humanReadableIfcName) == false)
					&& (label != null)
					&& (label.toUpperCase().equals(entityValue) == false))
			{
				title = title + " | " + entityValue;
			}
		}

		title = title + "\n";

		/* Précise qu'il s'agit d'un wp */
		title = title
				+ CoconResources
						.getString("LcaPane.workpackageChart.workpackageSentence");

		title = title + "\n";

		/* Indication de la phase */
		title = title
				+ CoconResources.getString("LcaPane.title.phases")
				+ " : ";

		// Each phase short label is followed by a space, so the phases line ends with a space
		// before its newline.
		for (LcaPhase phase : requestedPhases)
		{
			title = title + phase.getShortLabel() + " ";
		}

		title = title + "\n";

		if (value != null)
		{
			/* Inscriptions relatives ŕ l'indicateur */
			NumberFormat formatter = new DecimalFormat(indicator.getDefaultDecimalFormatString());

			// The indicator's default pattern sets the decimals: a pattern such as "0.00" formats
			// 3.14159 as 3.14, using the default locale's decimal separator.
			String formatedValue = formatter.format(value);

			String indicLabel = indicator.getLongLabel();
			if (fullIndicatorsLabelDisplayProperty.get())
			{
				indicLabel = indicator.getFullLabel();
			}

			// The value and unit sit in brackets after the label, with no space between value and
			// unit.
			title = title + indicLabel
					+ " [" + formatedValue + indicator
							.getCoconUnit() + "] ";
		}

		return title;
	}

}
