/*
 * Shows, for the selected project tree item, the life-cycle impacts of each workpackage, either as
 * tables or as horizontal stacked bar charts with one chart per selected indicator and variant.
 * synchronise must run first: it stores the buttons, progress bar, criteria panes and their
 * properties that every other method reads. setCurrentProjectTreeItem checks the site or building
 * and calls afficheWpLcaTablesOrCharts, which picks the mode from the radio buttons. Tables go
 * through afficheWpLcaTables, a background Service, and then fillGridPaneWithTables. Charts go
 * through buildWpLcaCharts, then fillWpLcaCharts, fillWpChartWithData and showWpLcaCharts.
 * currentCalculateService holds the latest run, so results of a replaced run are dropped.
 */
package com.vallarex.gui.fx.certifications.rs2e.lower;

import com.welvorix.ifctoolbox.ifc.IfcBuilding;
import com.welvorix.ifctoolbox.ifc.IfcSite;
import com.welvorix.ifctoolbox.ifc.IfcSpatialStructureElement;
import com.vallarex.CoconResources;
import com.vallarex.application.CoconBimMainController;
import com.vallarex.gui.fx.CoconFxUtils;
import com.vallarex.gui.fx.lca.charts.LcaBarChart;
import com.vallarex.gui.fx.lca.charts.WpBarChart;
import com.vallarex.gui.fx.lca.criteria.CoconIndicatorsPane;
import com.vallarex.gui.fx.lca.criteria.EGraphicType;
import com.vallarex.gui.fx.lca.criteria.EntityPane;
import com.vallarex.gui.fx.lca.criteria.GraphicTypePane;
import com.vallarex.gui.fx.lca.criteria.IniesPhasesPane;
import com.vallarex.gui.fx.lca.criteria.WorkpackageCriteriaPane;
import com.vallarex.gui.fx.lower.ILowerPaneListener;
import com.vallarex.gui.fx.utils.NiceScale;
import com.vallarex.gui.fx.utils.RegionImage;
import com.vallarex.gui.model.project.IProjectTreeItemChange;
import com.vallarex.gui.model.project.IProjectTreeItemChangeListener;
import com.vallarex.gui.model.project.ProjectTreeItem;
import com.vallarex.gui.model.project.SpatialNode;
import com.vallarex.gui.resources.icons.Icons;
import com.vallarex.model.certifications.rs2e.Rs2eUtils;
import com.vallarex.model.core.CoUtils;
import com.vallarex.model.core.CoconModel;
import com.vallarex.model.core.CoconPreferences;
import com.vallarex.model.lca.E_LcaReferentiel;
import com.vallarex.model.lca.LcaCoconIndicator;
import com.vallarex.model.lca.LcaPhase;
import com.vallarex.model.lca.LcaValuesMap;
import com.vallarex.model.workpackage.Workpackage;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javafx.application.Platform;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.DoubleProperty;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SetProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.collections.ObservableSet;
import javafx.concurrent.Service;
import javafx.concurrent.Task;
import javafx.concurrent.Worker;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.chart.CategoryAxis;
import javafx.scene.chart.NumberAxis;
import javafx.scene.chart.XYChart;
import javafx.scene.control.Button;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Label;
import javafx.scene.control.MenuItem;
import javafx.scene.control.ProgressBar;
import javafx.scene.control.RadioButton;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.SeparatorMenuItem;
import javafx.scene.control.Tab;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableColumn.CellDataFeatures;
import javafx.scene.control.TableView;
import javafx.scene.control.TextArea;
import javafx.scene.control.ToggleGroup;
import javafx.scene.image.ImageView;
import javafx.scene.input.Clipboard;
import javafx.scene.input.ClipboardContent;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.RowConstraints;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.text.Font;
import javafx.stage.FileChooser;
import javafx.stage.Stage;
import javafx.stage.Window;
import javafx.util.Callback;
import javafx.util.Pair;

/**
 * Classe d'affichage des impacts des contributeurs par lots
 *
 */
public class Rs2eLots extends ScrollPane implements IProjectTreeItemChangeListener, ILowerPaneListener 
{
	/**
	 * Preferred size given to each new chart. The zoom listeners overwrite both fields with the
	 * chart's last measured size, so the next rebuild starts at the zoomed size. The height stays
	 * null, and no preferred height is set, until a zoom change has fired.
	 */
	private Double previousWpChartWidth = 900D ;
	private Double previousWpChartHeight = null ;
	/**
	 * Length beyond which a full workpackage label is passed to CoUtils.cutSentences, which cuts
	 * it at spaces, in fillWpChartWithData.
	 */
	private static final int LABEL_MAX_LENGTH = 20;
	/**
	 * The refresh button, progress bar and cancel button belong to the outer pane and arrive
	 * through synchronise. Every computation hides refresh, shows cancel and restores both when it
	 * ends.
	 */
	private Button refreshButton;
	private ProgressBar progressBar;
	private Button refreshCancelButton;
	/**
	 * Holds the charts in a grid, one row per selected indicator and one column per shown variant,
	 * as placed by showWpLcaCharts.
	 */
	@FXML GridPane chartsGridPane ;
	@FXML StackPane stackPane ;
	/**
	 * Supplies the zoom, font size, title style, item interval, common scale and long legend
	 * properties read by the chart code. It is put into chartsConfigurationPaneParent only while
	 * charts are shown.
	 */
	private GraphicTypePane wpChartGraphicTypePane;
	@FXML private VBox chartsConfigurationPaneParent;
	@FXML private HBox entityPaneParent;
	@FXML private Tab iniesPhasesPaneParentTab;
	@FXML private VBox phasesVBox;
	private IniesPhasesPane iniesPhasesPane;
	@FXML private Tab coconIndicatorsPaneParentTab;
	@FXML private ScrollPane coconIndicatorsPaneParent;
	private CoconIndicatorsPane coconIndicatorsPane;
	/**
	 * entityProperty selects the entity whose coefficient scales every value. dvpProperty is the
	 * life span passed as dvp to each computation.
	 */
	StringProperty entityProperty;
	IntegerProperty dvpProperty;
	/**
	 * Phase, indicator and workpackage criteria properties taken from the sub-panes in
	 * synchronise. The background tasks read them only through snapshots made on the JavaFX
	 * thread.
	 */
	private SetProperty<LcaPhase> selectedPhasesProperty;
	private SimpleBooleanProperty groupedPerMainWorkpackagesProperty;
	private SimpleBooleanProperty displayFullWorkpackageLabelProperty;
	private SimpleBooleanProperty displayEmptyWorkpackageProperty;
	private SimpleDoubleProperty workpackageChartsHeightProperty;
	private SetProperty<LcaCoconIndicator> selectedIndicatorsProperty;
	private BooleanProperty fullIndicatorsLabelDisplayProperty;
	/**
	 * Chart presentation properties. buildWpLcaCharts reassigns them from wpChartGraphicTypePane
	 * for each chart it creates, so they are set only after at least one chart has been built.
	 * fillWpChartWithData reads the font sizes from them.
	 */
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
	SimpleBooleanProperty wpChartLongLegendPerChartProperty;
	/**
	 * Charts of the last buildWpLcaCharts, grouped by indicator. Indicators are inserted from the
	 * last selected to the first, so the map's order is the reverse of the selection order. Within
	 * each list the charts follow variantsToShow.
	 */
	Map<LcaCoconIndicator, List<WpBarChart>> wpBarChartsListMap = new LinkedHashMap<>() ;
	/**
	 * Detaches the listeners that the current charts registered on the shared pane properties.
	 */
	private final List<Runnable> wpChartListenerRemovers = new ArrayList<>();
	/**
	 * Owner window passed to the CSV save dialog in fillGridPaneWithTables.
	 */
	private Window underlyingWindow;
	/**
	 * Each workpackage met while filling charts is appended here once. The list is shared by all
	 * charts and by every run, and is not emptied here.
	 */
	List<Workpackage> workpackageListForLegendDisplay = new ArrayList<>();
	@FXML private Tab workpackageCriteriaPaneParentTab;
	private WorkpackageCriteriaPane workpackageCriteriaPane;
	@FXML VBox legendVBox;
	@FXML Tab rs2eWorkpackagesTab;
	@FXML VBox contribTablesVBox;
	@FXML GridPane tablesGridPane;
	@FXML RadioButton tablesRadioButton;
	@FXML RadioButton chartsRadioButton;
	/**
	 * Starting directory for the chart and legend PNG saves. It is replaced by the path that
	 * RegionImage.saveAsPng returns for a legend.
	 */
	private String directoryPath = "";
	private CoconModel coconModel;
	private E_LcaReferentiel referentiel;
	/**
	 * Variant selection shared with the outer pane. setCurrentProjectTreeItem empties it for an
	 * item that cannot manage variants.
	 */
	private SetProperty<Character> selectedVariantsProperty;
	private ProjectTreeItem currentProjectTreeItem;
	/**
	 * Most recently started table or chart service. Each state listener compares its own service
	 * against this field, so only the latest run updates the view.
	 */
	private Service<?> currentCalculateService;
	CoconPreferences prefs = null;
	/**
	 * manageVariants, orderedIndics and variantsToShow are set by buildWpLcaCharts and later read
	 * by showWpLcaCharts to compute the grid layout. Their sizes must still match the list of
	 * charts at that point.
	 */
	boolean manageVariants ;
	List<LcaCoconIndicator> orderedIndics = new LinkedList<>();
	ArrayList<Character> variantsToShow = new ArrayList<>();
	
	/**
	 * Called by the FXML loader once the annotated fields are injected. The charts button starts
	 * disabled and is enabled again only when a table computation succeeds, fails or is cancelled.
	 * Sharing one ToggleGroup keeps at most one of the two modes selected.
	 */
	@FXML
	private void initialize() 
	{
		prefs = CoconBimMainController.getPreferences();
		chartsRadioButton.setDisable(true);
		ToggleGroup toggleGroup = new ToggleGroup() ;
		tablesRadioButton.setToggleGroup(toggleGroup);
		chartsRadioButton.setToggleGroup(toggleGroup);
		chartsRadioButton.setText(CoconResources.getString("Rs2eLots.chartsRadioButton"));
		tablesRadioButton.setText(CoconResources.getString("Rs2eLots.tablesRadioButton"));

	}

	/**
	 * Records the item and, for a site or building node, decides whether anything is drawn. A null
	 * item only clears the field, and the current display stays. The local manageVariants decides
	 * only whether the variant selection is emptied; the field of the same name is set in
	 * buildWpLcaCharts.
	 */
	@Override
	public void setCurrentProjectTreeItem(ProjectTreeItem projectTreeItem)
	{
		currentProjectTreeItem = projectTreeItem;
		boolean manageVariants = false;
		if (currentProjectTreeItem != null)
		{
			coconModel = currentProjectTreeItem.getCoconModel() ;
			referentiel = coconModel.getReferentiel() ;
			manageVariants = currentProjectTreeItem.canManageVariants(); 	
			if (!manageVariants)
			{ 
				// Needs synchronise to have run, because selectedVariantsProperty is stored there.
				// Emptying it leaves no variant selected for an item without variants.
				selectedVariantsProperty.clear();
			}
			
			// Only SpatialNode values are handled, and any other value leaves the display as it
			// was.
			Object o = currentProjectTreeItem.getValue();
            if (o!=null && o instanceof SpatialNode)
            {
            	SpatialNode spatialNode = (SpatialNode) o;
                IfcSpatialStructureElement spatialStructureElement = spatialNode.getSpatialStructureElement();
                String missingRs2eInformationsMsg = null;
                if (spatialStructureElement instanceof IfcSite) 
                {
                	IfcSite ifcSite = (IfcSite)spatialStructureElement;
                	Collection<IfcBuilding> ifcBuildings = coconModel.getIfcBuildings();
                    // With a null or empty building collection nothing is drawn, but the site's
                    // compliance is still checked.
                    if(ifcBuildings != null && ifcBuildings.size() > 0) 
                    {
                    	afficheWpLcaTablesOrCharts();
                    }
                	// For a site, the drawing does not depend on compliance. A non-compliant site
                	// only produces the missing-data message.
                	if (!Rs2eUtils.isRs2eCompliant(coconModel, ifcSite))
                	{
                		missingRs2eInformationsMsg = CoconResources.getString("Rs2eBalancePaneController.missingSiteData");
                	}
                } 
                else if (spatialStructureElement instanceof IfcBuilding) 
                {
                	IfcBuilding ifcBuilding = (IfcBuilding)spatialStructureElement;
                	IfcSite ifcSite = Rs2eUtils.getIfcSite(ifcBuilding);
                	// For a building, the tables or charts appear only when the building's site
                	// passes Rs2eUtils.isRs2eCompliant.
                	if (Rs2eUtils.isRs2eCompliant(coconModel, ifcSite))
    				{
    					afficheWpLcaTablesOrCharts();
    				}
    				else
    				{
    					missingRs2eInformationsMsg = CoconResources.getString("Rs2eBalancePaneController.missingSiteData");
    				}
    				// The building's own compliance is checked separately. When both site and
    				// building data are missing, the message is the site text followed directly by
    				// the building text and a newline.
    				if (!Rs2eUtils.isRs2eCompliant(coconModel, ifcBuilding))
    				{
    					if (missingRs2eInformationsMsg == null) 
        				{
        					missingRs2eInformationsMsg = "";
        				}
    					missingRs2eInformationsMsg = new StringBuilder(missingRs2eInformationsMsg).append(CoconResources.getString("Rs2eBalancePaneController.missingBuildingData")).append("\n")
        						.toString();
    				}            	
    				if (missingRs2eInformationsMsg != null) 
    				{
    					Label rs2eBilanTabWarningLabel = new Label(missingRs2eInformationsMsg);
    					rs2eBilanTabWarningLabel.setGraphic(new ImageView(Icons.CIRCLE_ORANGE));          			
    				}
                }
                if (missingRs2eInformationsMsg != null) 
                {	
                	
            		Label label = new Label(missingRs2eInformationsMsg) ;
            		label.setStyle("-fx-font-weight:Bold;");
                }
            }
		}
	}
	/**
	 * Synchronisation avec l'Ihm
	 */
	public void synchronise(Button refreshButton, Button refreshCancelButton, ProgressBar progressBar, SetProperty<Character> selectedVariantsProperty, 
			VBox phasesVBox, EntityPane entityPane, 
			HBox entityPaneParent, ScrollPane coconIndicatorsPaneParent, Tab workpackageCriteriaPaneParentTab, GraphicTypePane wpChartGraphicTypePane, 
			IntegerProperty dvpProperty, IniesPhasesPane iniesPhasesPane, CoconIndicatorsPane coconIndicatorsPane, WorkpackageCriteriaPane workpackageCriteriaPane, VBox chartsConfigurationPaneParent)
	{

		// Must be called before setCurrentProjectTreeItem and before any display, because both
		// read the controls and properties stored here. entityPane itself is not kept; only its
		// entity property is.
		this.refreshButton = refreshButton;
		this.refreshCancelButton = refreshCancelButton;
		this.selectedVariantsProperty = selectedVariantsProperty;
		this.progressBar = progressBar;	
		this.phasesVBox = phasesVBox;
		this.entityPaneParent = entityPaneParent;
		this.iniesPhasesPane = iniesPhasesPane;
		this.coconIndicatorsPaneParent = coconIndicatorsPaneParent;
		this.workpackageCriteriaPaneParentTab= workpackageCriteriaPaneParentTab;
		this.wpChartGraphicTypePane= wpChartGraphicTypePane;
		this.dvpProperty= dvpProperty;
		this.coconIndicatorsPane = coconIndicatorsPane;
		this.workpackageCriteriaPane = workpackageCriteriaPane;
		this.chartsConfigurationPaneParent = chartsConfigurationPaneParent;
		entityProperty = entityPane.getEntityProperty();
		selectedIndicatorsProperty = coconIndicatorsPane.selectedCoconIndicatorsProperty();
		fullIndicatorsLabelDisplayProperty = coconIndicatorsPane.getFullIndicatorsLabelDisplayProperty();	

		// The indicator and workpackage criteria panes are placed into their parent containers
		// here, so they appear only once this method has run.
		coconIndicatorsPaneParent.setContent(coconIndicatorsPane);
		workpackageCriteriaPaneParentTab.setContent(workpackageCriteriaPane); 
		
		// Properties are cached as fields so that fillWpLcaCharts and afficheWpLcaTables can
		// snapshot them on the JavaFX thread before their tasks start.
		groupedPerMainWorkpackagesProperty = workpackageCriteriaPane.groupedPerMainWorkpackagesProperty() ;
		displayFullWorkpackageLabelProperty = workpackageCriteriaPane.displayFullLabelCheckBoxProperty();
		displayEmptyWorkpackageProperty = workpackageCriteriaPane.displayEmptyWorkpackageCheckBoxProperty();	
		workpackageChartsHeightProperty = workpackageCriteriaPane.workpackageChartHeightProperty();
		selectedPhasesProperty = iniesPhasesPane.selectedPhasesProperty();
		wpChartTitleStyleProperty = wpChartGraphicTypePane.getChartTitleStyleProperty();
		
		// A change of chart height or common scale does not redraw anything. It makes refresh the
		// enabled default button, so the user starts the next run.
		workpackageChartsHeightProperty.addListener(e ->
		{
			refreshButton.setDefaultButton(true);
			refreshButton.setDisable(false);
		});
		wpChartGraphicTypePane.getCommonScaleProperty().addListener(e ->
		{
			refreshButton.setDefaultButton(true);
			refreshButton.setDisable(false);
		});
	}	
	/**
	 * Clears the legend and both grids, then runs the mode whose radio button is selected. If
	 * neither is selected, nothing is computed. Each call installs new handlers on both buttons,
	 * and because setOnAction replaces the previous handler only one handler per button is active.
	 */
	private void afficheWpLcaTablesOrCharts() 
	{
		legendVBox.getChildren().clear();
		tablesGridPane.getChildren().clear();
		chartsGridPane.getChildren().clear();
		if(tablesRadioButton.isSelected())
		{
			tablesGridPane.toFront();
			afficheWpLcaTables();
		}
		else if (chartsRadioButton.isSelected())
		{
			chartsGridPane.toFront();
			buildWpLcaCharts();
			fillWpLcaCharts();
		}
		// Switching to tables removes the chart configuration pane and hides it before rebuilding
		// the tables from the current criteria.
		tablesRadioButton.setOnAction(event ->
		{
			if(tablesRadioButton.isSelected())
			{
				chartsConfigurationPaneParent.getChildren().clear();
				wpChartGraphicTypePane.setVisible(false);
				legendVBox.getChildren().clear();
				tablesGridPane.getChildren().clear();
				chartsGridPane.getChildren().clear();
				tablesGridPane.toFront();
				afficheWpLcaTables();	
			}
		});
		// Switching to charts shows the configuration pane set up for stacked bar charts, then
		// builds empty charts and fills them in the background.
		chartsRadioButton.setOnAction(event ->
		{
			if (chartsRadioButton.isSelected())
			{
				chartsConfigurationPaneParent.getChildren().clear();
				chartsConfigurationPaneParent.getChildren().add(wpChartGraphicTypePane);
				wpChartGraphicTypePane.setGuiConfiguration(EGraphicType.SEVERAL_ITEMS_STACKED_BAR_CHART);
				wpChartGraphicTypePane.setVisible(true);
				legendVBox.getChildren().clear();
				tablesGridPane.getChildren().clear();
				chartsGridPane.getChildren().clear();
				chartsGridPane.toFront();
				buildWpLcaCharts();
				fillWpLcaCharts();
			} 
		});
	}
	/**
	 * Needs buildWpLcaCharts to have run just before, because it computes values only for the
	 * charts in wpBarChartsListMap. The task returns, for each chart, a map from workpackage code
	 * to LcaValuesMap. The state listener then fills and lays out the charts on the JavaFX thread.
	 */
	private void fillWpLcaCharts() 
	{
		// Settings are read here, on the calling thread, before the task starts. The background
		// task works only on these snapshots, including a copy of wpBarChartsListMap, which the
		// next buildWpLcaCharts empties and fills again.
		boolean groupedPerMainWorkpackages = this.groupedPerMainWorkpackagesProperty.get() ;
		boolean displayFullWorkpackageLabel = this.displayFullWorkpackageLabelProperty.get() ;
		List<Workpackage> requestedWpList = workpackageCriteriaPane.getSelectedWorkpackagesOrderedList() ;
		int dvp = dvpProperty.get();
		List<String> requestedWpCodeList = workpackageCriteriaPane.getSelectedWorkpackagesCodeOrderedList() ;
		List<LcaPhase> phases = new ArrayList<>(selectedPhasesProperty.get()) ;
		List<LcaCoconIndicator> indicators = new ArrayList<>(selectedIndicatorsProperty.get()) ;
		Map<LcaCoconIndicator, List<WpBarChart>> wpBarChartsListMap = new LinkedHashMap<>(this.wpBarChartsListMap) ;
		Service<Map<WpBarChart, Map<String, LcaValuesMap>>> computeService = new Service<>() 
		{
			@Override
			protected Task<Map<WpBarChart, Map<String, LcaValuesMap>>> createTask() 
			{
				return new Task<>() 
				{
					@Override
					protected Map<WpBarChart, Map<String, LcaValuesMap>> call() throws Exception 
					{
						// call() runs off the JavaFX thread, so control changes are posted with
						// runLater. From then on the cancel button cancels this task and
						// re-enables the tables button.
						Platform.runLater(new Runnable() 
						{
							@Override
							public void run()
							{
								tablesRadioButton.setDisable(true);
								refreshCancelButton.setOnAction(e -> 
								{
									tablesRadioButton.setDisable(false);
									cancel();
								});
								refreshButton.setVisible(false);
								refreshCancelButton.setVisible(true);
								progressBar.setProgress(0.1D);
								progressBar.setVisible(true);
							}
						});
						// max is the total number of charts and is used as the progress
						// denominator. For example, 3 indicators with 2 variants give 6 charts,
						// and the progress after the fourth chart is 4/6, about 0.67. With no
						// chart the loop below never runs, so nothing is divided by zero.
						int max = 0 ;
						for(Map.Entry<LcaCoconIndicator, List<WpBarChart>> entry : wpBarChartsListMap.entrySet())
						{
							List<WpBarChart> wpBarChartList = entry.getValue() ;
							max +=wpBarChartList.size();
						}
						
						Map<WpBarChart, 
						Map<String, LcaValuesMap>> wpBarChartMap = new LinkedHashMap<>();
						int j = 0 ;
						for(Map.Entry<LcaCoconIndicator, List<WpBarChart>> entry : wpBarChartsListMap.entrySet())
						{
							List<WpBarChart> wpBarChartList = entry.getValue() ;
							for(WpBarChart wpChart : wpBarChartList)
							{
								Character variant = wpChart.getVariant();
								Map<String, LcaValuesMap> wpCodeLcaValues = new LinkedHashMap<>();
								j=j+1 ;
								// Copies are made for the posted Runnable, which can only capture
								// effectively final locals. The float makes nn/maxint a fractional
								// division instead of an integer one that would give 0.
								int maxint = max ;
								float nn = j;
								Platform.runLater(new Runnable() 
 								{
 									@Override
 									public void run()
 									{
 										progressBar.setProgress(nn/maxint);
 									}
 								});
								// Grouped mode gives one value per main workpackage, computed over
								// the main code if requested plus each requested child. A main
								// workpackage with nothing requested still gets an entry, computed
								// with an empty code list.
								if(groupedPerMainWorkpackages)
								{
									List<Workpackage> wpList = Workpackage.getMainWorkpackageList() ;
									
									// Iterating from last to first makes the insertion order of
									// wpCodeLcaValues the reverse of the workpackage list order.
									// fillWpChartWithData then adds the bars in that order.
									for(int i = wpList.size() - 1 ; i>= 0 ; i--)
									{
										Workpackage mainWp = wpList.get(i) ;
										List<String> wpCodeList = new ArrayList<>();
										String mainWpCode = mainWp.getCode() ;
										
										
										if(requestedWpList.contains(mainWp))
											wpCodeList.add(mainWpCode) ;
										
										List<Workpackage> subWpList = mainWp.getChildren() ;
										if (subWpList != null)
										{
											for(Workpackage subWp : subWpList)
											{
												String subWpCode = subWp.getCode() ;
												if(requestedWpList.contains(subWp))
													wpCodeList.add(subWpCode) ;
											}
										}
										
										LcaValuesMap lcaValuesMap = currentProjectTreeItem.computeCoconIndicatorValues(null, phases, indicators, wpCodeList, null, variant, dvp, null, referentiel, null) ;
										wpCodeLcaValues.put(mainWpCode, lcaValuesMap);
									}
								}
								else
								{
									// Ungrouped mode gives one entry per workpackage of the global
									// list. Its code list holds that code only when it was
									// requested, and is empty otherwise.
									List<Workpackage> wpList = Workpackage.getWorkpackageList() ;		
									for(int i = wpList.size() - 1 ; i>= 0 ; i--)
									{
										Workpackage wp = wpList.get(i) ;
										String wpCode = wp.getCode() ;
										List<String> wpCodeList = new ArrayList<>();
										if(requestedWpList.contains(wp))
											wpCodeList.add(wpCode) ;
										LcaValuesMap lcaValuesMap = currentProjectTreeItem.computeCoconIndicatorValues(null, phases, indicators, wpCodeList, null, variant, dvp, null, referentiel, null) ;
										wpCodeLcaValues.put(wpCode, lcaValuesMap);
									}
								}
								// Keys are the chart instances, and the LinkedHashMap keeps the
								// copied map's order: indicators from last to first, variants in
								// order.
								wpBarChartMap.put(wpChart, wpCodeLcaValues) ;
							}
						}
						return wpBarChartMap;
					}
				};
			}
		};
		// The field is set before start, so the listener's identity check already sees this
		// service as the current one.
		currentCalculateService = computeService;
		computeService.start();
		// A Service reports state changes on the JavaFX application thread, so the chart and
		// button updates below run there.
		computeService.stateProperty().addListener((ObservableValue<? extends Worker.State> observable, Worker.State oldValue, Worker.State newValue) -> {
			switch(newValue) 
			{
			case SUCCEEDED :
				// A computation replaced by a later one while it ran shows nothing, so its charts
				// do not take the place of those of the display now shown.
				if (computeService != currentCalculateService)
				{
					break;
				}
				Map<WpBarChart, Map<String, LcaValuesMap>> computed = computeService.getValue();
				List<WpBarChart> wpChartList = new LinkedList<>() ;
				// Each chart is filled from its own value map. wpChartList keeps the computed
				// map's order, which showWpLcaCharts then reverses.
				for(Map.Entry<WpBarChart, Map<String, LcaValuesMap>> entry : computed.entrySet())
				{
					fillWpChartWithData(entry.getKey(), entry.getValue(), phases,requestedWpCodeList, displayFullWorkpackageLabel) ;
					wpChartList.add(entry.getKey()) ;
				}

				// With a common scale, all the variant charts of one indicator share one axis
				// range. For example, variant A spanning 0 to 120 and variant B spanning -10 to 80
				// give NiceScale the range -10 to 120 for both charts.
				if(wpChartGraphicTypePane.getCommonScaleProperty().getValue().equals(true))
				{
					for(Map.Entry<LcaCoconIndicator, List<WpBarChart>> entry : wpBarChartsListMap.entrySet())
					{
						List<WpBarChart> wpBarChartList = entry.getValue() ;
						
						float wpIndicatorMinValue = Float.MAX_VALUE;
						float wpIndicatorMaxValue = Float.MIN_VALUE;
						
						for(WpBarChart wpChart : wpBarChartList)
						{
							Float minValue = wpChart.getMinValue();
							if (minValue != null)
							{
								if (minValue < wpIndicatorMinValue)
								{
									wpIndicatorMinValue = minValue;
								}
							}
							
							Float maxValue = wpChart.getMaxValue();
							if (maxValue != null)
							{
								if (maxValue > wpIndicatorMaxValue) 
								{
									wpIndicatorMaxValue = maxValue;
								}
							}
						}
						for(WpBarChart wpChart : wpBarChartList)
						{
							// A chart whose max is null keeps its automatic axis ranging. The
							// other charts get fixed NiceScale bounds and tick unit.
							if(wpChart.getMaxValue()!=null)
							{
								NiceScale numScale = new NiceScale(wpIndicatorMinValue,wpIndicatorMaxValue) ;
								double niceMin  =numScale.getNiceMin() ;
								double niceMax = numScale.getNiceMax() ;
								double tickSpacing = numScale.getTickSpacing() ;
						
								NumberAxis xAxis = (NumberAxis) wpChart.getXAxis();
								xAxis.autoRangingProperty().set(false);
								xAxis.setLowerBound(niceMin);
								xAxis.setUpperBound(niceMax);
								xAxis.setTickUnit(tickSpacing);
							}
								
						}
						
					}
				}
				
				// Only after the charts are laid out are the progress bar reset and refresh and
				// the tables button restored.
				showWpLcaCharts(wpChartList);
				progressBar.setVisible(false);
				progressBar.setProgress(0);
				refreshButton.setVisible(true);
				refreshCancelButton.setVisible(false);
				tablesRadioButton.setDisable(false);
				CoconBimMainController.singleton().setCursorDefault();
				break;
			// Whether cancelled from the button or by a failure, the controls return to their idle
			// state, and the charts already in the grid are left as they are.
			case CANCELLED :
				Platform.runLater(new Runnable() 
				{
					@Override
					public void run()
					{
						progressBar.setVisible(false);
						progressBar.setProgress(0);
						refreshButton.setVisible(true);
						refreshCancelButton.setVisible(false);
						tablesRadioButton.setDisable(false);
						CoconBimMainController.singleton().setCursorDefault();
					}
				});					
				break;
			case FAILED :
				progressBar.setVisible(false);
				progressBar.setProgress(0);
				refreshButton.setVisible(true);
				refreshCancelButton.setVisible(false);
				tablesRadioButton.setDisable(false);
				CoconBimMainController.singleton().setCursorDefault();
				System.out.println("Rs2eLots - Failed fillWpLcaCharts") ;
				break;
			default:
				break;
			}
		});	


	}
	/**
	 * The list arrives with indicators from last to first and variants in order, and reversing it
	 * puts indicators first to last with the variants inverted. Placing item row*col+i at column
	 * col-i undoes that inversion. For example, with indicators I1 and I2 and variants A and B,
	 * the reversed list is I1B, I1A, I2B, I2A, so row 0 gets A in column 1 and B in column 2, and
	 * column 0 stays empty.
	 */
	private void showWpLcaCharts(List<WpBarChart> wpBarList)
	{
		Collections.reverse(wpBarList) ;
		chartsGridPane.getChildren().clear() ;
		int col = variantsToShow.size()  ;
		for(int row = 0 ; row< orderedIndics.size() ; row++)
		{
			// The list must hold orderedIndics.size() times variantsToShow.size() charts, which
			// holds when both come from the same buildWpLcaCharts call.
			for(int i = 0 ; i<variantsToShow.size() ; i++)
			{
				int index = row*col+i ;
				chartsGridPane.add(wpBarList.get(index), col-i, row); 
				
				// A positive chart height adds a RowConstraints of that preferred height that may
				// grow. Zero or less leaves the rows sized by their content.
				if(workpackageChartsHeightProperty.getValue()>0) // Ajout d'une contrainte si la hauteur est indiquée
				{
					RowConstraints rowConstraints = new RowConstraints(workpackageChartsHeightProperty.getValue());
					rowConstraints.setVgrow(Priority.ALWAYS);
					chartsGridPane.getRowConstraints().add(rowConstraints);
				}
			}
		}

	}
	/**
	 * Rebuilds one chart's data: one series per phase of the chart, and in each series one bar per
	 * workpackage that has a value. It also records the chart's smallest and largest bar value for
	 * the common scale.
	 */
	private void fillWpChartWithData(WpBarChart lcaWpChart, Map<String, LcaValuesMap> wpCodeLcaValues, List<LcaPhase> requestedPhases, List<String> requestedWpCodes, boolean displayFullWorkpackageLabel)
	{
		boolean displayEmptyWorkpackage = displayEmptyWorkpackageProperty.get();

		Float entityCoeff = 1f  ;
		Float allWorkpackagesSum = 0f;
		Float globalSum = 0f;
		Map<Workpackage,Float> workpackageValueSumMap = new HashMap<>(); 
		LcaCoconIndicator indicator = lcaWpChart.getIndicator();
		List<LcaCoconIndicator> indicators = new ArrayList<>() ;
		indicators.add(indicator) ;
		ProjectTreeItem pti = null;
		if (currentProjectTreeItem instanceof ProjectTreeItem)
		{
			// The entity coefficient is computed with variant A's number and applied to every
			// chart, whatever variant the chart shows.
			pti = currentProjectTreeItem;
			int variantNumberForA = pti.getCoconModel().getVariantNumberForLetter('A');
			Pair<Float, String> entityCoeffAndFunctionalUnitInfo = pti.computeEntityCoeffAndFunctionalUnitInfo(this.entityProperty.getValue(), variantNumberForA);
			entityCoeff = entityCoeffAndFunctionalUnitInfo .getKey();
		} 

		NumberAxis xAxis = new NumberAxis();
		CategoryAxis yAxis = new CategoryAxis();
		xAxis.tickLabelFontProperty().set(Font.font(wpChartXAxisFontSizeProperty.get()));
		yAxis.tickLabelFontProperty().set(Font.font(wpChartYAxisFontSizeProperty.get()));
		// Clearing first makes a refill replace the chart's series instead of stacking new ones on
		// top of them.
		lcaWpChart.getData().clear() ;
		ObservableList<String> categories = FXCollections.observableArrayList();
		List<LcaPhase> lcaPhases = lcaWpChart.getPhases() ;
		float minXValue = Float.MAX_VALUE;
		float maxXValue = Float.MIN_VALUE;		
		for (LcaPhase lcaPhase : lcaPhases)
		{
			XYChart.Series<Number, String> series = new XYChart.Series<>();
			
			String seriesName = null ;
			// With the long legend option the series name becomes "[short = long]" followed by a
			// tab; otherwise it is only the phase's short label.
			if(wpChartGraphicTypePane.getLongLegendPerChartProperty().getValue())
				seriesName = new StringBuilder("[").append(lcaPhase.getShortLabel()).append(" = ").append(lcaPhase.getLongLabel()).append("]\t").toString()   ;
			else
				seriesName = lcaPhase.getShortLabel();
			series.setName(seriesName);
			for (Map.Entry<String, LcaValuesMap> entry: wpCodeLcaValues.entrySet()) 
			{
				String wpCode = entry.getKey() ;
				Workpackage workpackage = Workpackage.getWorkpackageFromCode(wpCode);
				LcaValuesMap lcaValuesMap = entry.getValue();
				
				// The category is the workpackage code, or its full label when that option is on.
				// The label is not shortened here.
				String wpLabelToDisplay = wpCode;
				if(displayFullWorkpackageLabel)
					wpLabelToDisplay = workpackage.getLabel();
				
				// The contains check keeps each workpackage in the shared list only once, however
				// many phases and charts pass through here.
				if(!workpackageListForLegendDisplay.contains(workpackage)) // sinon ca ajoute a chaque fois le meme
				{
					workpackageListForLegendDisplay.add(workpackage) ;
				}
				boolean dataValueAdded = false;
				if(lcaValuesMap != null)
				{
					LcaValuesMap.IndicatorData indicatorData = lcaValuesMap.getDataForPhaseAndIndicator(lcaPhase, indicator);
					if (indicatorData != null) 
					{
						// Values are scaled by the entity coefficient. For example, an indicator
						// value of 200 with a coefficient of 0.5 gives a bar of 100, which also
						// goes into the running sums.
						Float indicatorValue = entityCoeff * (indicatorData.indicatorValue) ;
						globalSum += indicatorValue;
						// A value whose code resolves to no workpackage is counted only in
						// globalSum and draws no bar.
						if(workpackage!=null)
						{
							allWorkpackagesSum += indicatorValue;
							Float wpSumValue = workpackageValueSumMap.get(workpackage);
							if (wpSumValue == null)
							{
								workpackageValueSumMap.put(workpackage, indicatorValue);
							} 
							else
							{
								workpackageValueSumMap.put(workpackage, wpSumValue + indicatorValue);
							}
							String labelToDisplay = workpackage.getCode();
							if(displayFullWorkpackageLabel)
							{
								labelToDisplay = workpackage.getLabel();
								if (labelToDisplay.length() > LABEL_MAX_LENGTH)
								{
									labelToDisplay = CoUtils.cutSentences(labelToDisplay, ' ', LABEL_MAX_LENGTH);							
								}
							}
							if(workpackageListForLegendDisplay.contains(workpackage))
							{
								XYChart.Data<Number, String> dataItem = new XYChart.Data<>(indicatorValue, wpLabelToDisplay);					
								series.getData().add(dataItem);
								dataValueAdded = true;
								float xValue = dataItem.getXValue().floatValue() ;
								if (xValue < minXValue)
								{
									minXValue = xValue;
								}
								if (xValue > maxXValue)
								{
									maxXValue = xValue;
								}
							}
						}
					}
				}
				// A requested workpackage with no value for this phase gets a zero bar when empty
				// workpackages are displayed, so its category still shows up.
				if(displayEmptyWorkpackage && requestedWpCodes.contains(wpCode))
				{
					if(dataValueAdded == false)
					{
						XYChart.Data<Number, String> dataItem = new XYChart.Data<>(0F,wpLabelToDisplay );
						series.getData().add(dataItem);
					}
					
				}
				if(!categories.contains(wpLabelToDisplay))
				{
					categories.add(wpLabelToDisplay);
				}
			}
			lcaWpChart.getData().add(series);
		}
		// A chart that got no bar keeps Float.MAX_VALUE as min and Float.MIN_VALUE as max. Neither
		// can move the common range computed in fillWpLcaCharts.
		lcaWpChart.setMinValue(minXValue);
		lcaWpChart.setMaxValue(maxXValue);
	}

	/**
	 * Snapshots the variants, phases, workpackage codes and flags on the JavaFX thread. A
	 * background Service then builds one row list per selected indicator, keyed by its grid row,
	 * and lays them out with fillGridPaneWithTables on success. The indicator list itself is read
	 * from coconIndicatorsPane inside the task.
	 */
	private void afficheWpLcaTables() 
	{	
		List<Character> variantsToShow = new ArrayList<Character>(selectedVariantsProperty.get()) ;
		List<LcaPhase> phases = iniesPhasesPane.getSelectedPhasesOrderedList() ;
		List<String> requestedWpCodeList = workpackageCriteriaPane.getSelectedWorkpackagesCodeOrderedList() ;
		boolean groupedPerMainWorkpackages = this.groupedPerMainWorkpackagesProperty.get() ;
		boolean displayFullWorkpackageLabel = this.displayFullWorkpackageLabelProperty.get() ;
		Service<Map<Integer, Pair<LcaCoconIndicator, ObservableList<ObservableList<String>>>>> calculateService = new Service<Map<Integer, Pair<LcaCoconIndicator, ObservableList<ObservableList<String>>>>>()
		{
			@Override
			protected Task<Map<Integer, Pair<LcaCoconIndicator, ObservableList<ObservableList<String>>>>> createTask()
			{
				return new Task<Map<Integer, Pair<LcaCoconIndicator, ObservableList<ObservableList<String>>>>>()
				{
					@Override
					protected Map<Integer, Pair<LcaCoconIndicator, ObservableList<ObservableList<String>>>> call() throws Exception
					{										
						// Each computation fills and returns its own map, so a run started
						// meanwhile cannot empty or fill it while it is laid out.
						Map<Integer, Pair<LcaCoconIndicator, ObservableList<ObservableList<String>>>> dataMap = new LinkedHashMap<>();
						Platform.runLater(new Runnable() 
						{
							@Override
							public void run()
							{
								chartsRadioButton.setDisable(true);
								refreshCancelButton.setOnAction(e -> 
								{
									chartsRadioButton.setDisable(false);
									cancel();
								});
								refreshButton.setVisible(false);
								refreshCancelButton.setVisible(true);
								progressBar.setProgress(0.1D);
								progressBar.setVisible(true);
							}
						});
						// i is a double so that i/nb is fractional. For example, 3 indicators give
						// progress values of 0.33, 0.67 and 1.0.
						double i = 0;
						int nb = coconIndicatorsPane.getSelectedCoconIndicatorsOrderedList().size() ;
						int gridRowIndex = 0;
						for (LcaCoconIndicator indicator : coconIndicatorsPane.getSelectedCoconIndicatorsOrderedList())	
						{
							// Cancellation is checked only between indicators. An indicator
							// already being built finishes first.
							if (isCancelled()) 
							{
								break;
							}
							i++;
							Pair<LcaCoconIndicator, ObservableList<ObservableList<String>>> data = buildWorkpackageTableView(variantsToShow, 
									indicator, phases, requestedWpCodeList, groupedPerMainWorkpackages, displayFullWorkpackageLabel);
							// The key is the indicator's position in the selected order, and
							// fillGridPaneWithTables uses it as the row in tablesGridPane.
							dataMap.put(gridRowIndex, data);
							double nn = i/nb;
							Platform.runLater(new Runnable() 
							{
								@Override
								public void run()
								{
									progressBar.setProgress(nn);
								}
							});
							gridRowIndex++;						
						}
						return dataMap;
					}
				};
			};
		};
		currentCalculateService = calculateService;
		calculateService.start();
		calculateService.stateProperty().addListener((ObservableValue<? extends Worker.State> observable, Worker.State oldValue, Worker.State newValue) -> {
			switch(newValue) 
			{
			case SUCCEEDED:						
				// A computation replaced by a later one while it ran lays nothing out, so its
				// tables do not join those of the display now shown.
				if (calculateService != currentCalculateService)
				{
					break;
				}
				Map<Integer, Pair<LcaCoconIndicator, ObservableList<ObservableList<String>>>> rowTableViewMap =  calculateService.getValue();
				// The tables use the variant snapshot taken before the task started, not the
				// current selection.
				fillGridPaneWithTables(rowTableViewMap, variantsToShow, phases);
				progressBar.setVisible(false);
				progressBar.setProgress(0);
				refreshButton.setVisible(true);
				refreshCancelButton.setVisible(false);
				chartsRadioButton.setDisable(false);
				CoconBimMainController.singleton().setCursorDefault();

				break;
			case CANCELLED :
				Platform.runLater(new Runnable() 
				{
					@Override
					public void run()
					{
						progressBar.setVisible(false);
						progressBar.setProgress(0);
						refreshButton.setVisible(true);
						refreshCancelButton.setVisible(false);
						chartsRadioButton.setDisable(false);
						CoconBimMainController.singleton().setCursorDefault();
					}
				});					
				break;
			case FAILED:						
				progressBar.setVisible(false);
				progressBar.setProgress(0);
				refreshButton.setVisible(true);
				refreshCancelButton.setVisible(false);
				chartsRadioButton.setDisable(false);
				CoconBimMainController.singleton().setCursorDefault();
				System.out.println("Failed afficheWpLcaTables ");
				break;
			default:
				break;
			}
		});	
	}
	
	/**
	 * For each entry, builds a titled TableView whose columns are the workpackage label, then one
	 * group per variant with a column per phase. A row's cells are read by position: index 0 is
	 * the label, then the phases run variant by variant. For example, with variants A and B and
	 * phases P1 and P2, A's cells are at 1 and 2 and B's at 3 and 4. An exception ends the loop,
	 * so later tables are not added.
	 */
	public void fillGridPaneWithTables(Map<Integer, Pair<LcaCoconIndicator, ObservableList<ObservableList<String>>>> rowAndColContribDisplayMap, 
			List<Character> variantsToShow, List<LcaPhase> requestedPhases)  
	{
		try
		{
			for (java.util.Map.Entry<Integer, Pair<LcaCoconIndicator, ObservableList<ObservableList<String>>>> entry : rowAndColContribDisplayMap.entrySet()) 
			{
				int row = entry.getKey();
				Pair<LcaCoconIndicator, ObservableList<ObservableList<String>>> pair = entry.getValue();

				// Title: a newline, then the indicator's full label with unit, then " | " and the
				// entity when one is set.
				String title = new StringBuilder("\n").append(pair.getKey().getFullLabelWithUnit()).toString();		
				String entityValue = this.entityProperty.getValue();
				if (entityValue != null)
				{
					title = new StringBuilder(title) .append(" | ").append(entityValue).toString();
				}	
				Label indicatorTitleLabel = new Label(title) ;
				indicatorTitleLabel.setStyle("-fx-font-weight: BOLD;");
				TableView<ObservableList<String>> tableView = new TableView<>();
				VBox vBox = new VBox(indicatorTitleLabel,tableView) ;
				vBox.setFillWidth(true);
	
	
				TableColumn<ObservableList<String>, String> labelCol = new TableColumn<>( CoconResources.getString("LcaPane.workpackage"));
				labelCol.setStyle("-fx-alignment: CENTER-RIGHT;");
				labelCol.setCellValueFactory(new Callback<CellDataFeatures<ObservableList<String>,String>, ObservableValue<String>>() 
				{
					@Override
					public ObservableValue<String> call(CellDataFeatures<ObservableList<String>, String> param)
					{
						return new SimpleStringProperty(param.getValue().get(0).toString());
					}			
				});
	
				tableView.getColumns().add(labelCol);	
				ObservableList<String> totalRow = FXCollections.observableArrayList();
				totalRow.add("Total");	
				// Running cell index across all variant groups, giving each phase column the
				// position of its value in a row.
				int countdown = 0;
				for (Character variant : variantsToShow) 
				{
							
					TableColumn<ObservableList<String>, String> variantCol = new TableColumn<>(CoconResources.getString("LcaPane.variant") + " " + variant);
					variantCol.setStyle("-fx-alignment: CENTER-RIGHT;");
					for (LcaPhase phase : requestedPhases) 
					{
						countdown ++;
						// Copied into an effectively final local so the cell factory below
						// captures this column's index.
						int phaseColIndex = countdown;
						TableColumn<ObservableList<String>, String> col = new TableColumn<>(phase.getShortLabel());
						col.setStyle("-fx-alignment: CENTER-RIGHT;");				
						col.setCellValueFactory(new Callback<CellDataFeatures<ObservableList<String>,String>, ObservableValue<String>>() 
						{
							@Override
							public ObservableValue<String> call(CellDataFeatures<ObservableList<String>, String> param)
							{
								return new SimpleStringProperty(param.getValue().get(phaseColIndex).toString());
								
							}			
						});
						variantCol.getColumns().add(col);	
					}
					tableView.getColumns().add(variantCol);								
				}
	
				MenuItem tableCopyToClipboardItem = new MenuItem(CoconResources.getString("Rs2eBilan.copyDataIntoClipBoard"));
	
				tableCopyToClipboardItem.setOnAction(new EventHandler<ActionEvent>() 
				{
					@Override
					public void handle(ActionEvent event) 
					{
						try 
						{
							// The clipboard copy uses tabs as separators, and the file export uses
							// semicolons.
							String csvString = computeCsvString("\t", pair.getValue());
							final Clipboard clipboard = Clipboard.getSystemClipboard();
							final ClipboardContent content = new ClipboardContent();
							content.putString(csvString);
							clipboard.setContent(content);
						} catch (Exception e)
						{
							System.out.println("Exception - tableCopyToClipboardItem:" + e);
						}
	
					}
				});
	
				MenuItem tableSaveAsCsvFileItem = new MenuItem(CoconResources.getString("Rs2eBilan.exportDataAsCsvFile"));
	
				tableSaveAsCsvFileItem.setOnAction(new EventHandler<ActionEvent>() 
				{
					@Override
					public void handle(ActionEvent event) 
					{			
						FileChooser fileChooser = new FileChooser();
						final FileChooser.ExtensionFilter extFilter = new FileChooser.ExtensionFilter(CoconResources.getString("ProductComparator.fileFilter.csvFile.text"), "*.csv");
						fileChooser.getExtensionFilters().add(extFilter);
						File file;
						try 
						{
							// The save dialog blocks until the user chooses a file. A null result
							// means the dialog was cancelled, and nothing is written.
							file = fileChooser.showSaveDialog(underlyingWindow);
							if(file != null)
							{
								String csvString = computeCsvString(";", pair.getValue());
								csvComparedObjectsTableViewExport(file, csvString);
							}	
						} 
						catch (Exception ex) 
						{
							ex.printStackTrace();
						}
	
					}
				});
	
	
				final ContextMenu tableCM = new ContextMenu(tableCopyToClipboardItem, tableSaveAsCsvFileItem);
				tableView.setOnMouseClicked(new EventHandler<MouseEvent>()
				{
					@Override
					public void handle(MouseEvent event)
					{
						if (MouseButton.SECONDARY.equals(event.getButton()))
						{
							tableCM.show(tableView, event.getScreenX(), event.getScreenY());
						}
	
	
					}
				});
	
	
				// Each indicator's table goes in column 0 at the row given by its key.
				tablesGridPane.add(vBox, 0, row);
				tableView.setItems(pair.getValue());					
			}
		}
		catch(Exception e)
		{
			System.out.println("Exception : Rs2eLots - fillGridPaneWithTables : " + e);
		}
	}
	/**
	 * Builds a CSV text from a table's rows. The first header line has the variant letter at the
	 * first column of each phase group: with 2 variants and 2 phases, i runs 4 to 1 and i % 2 == 0
	 * at 4 and 2, giving "label;A;;B;". The second line has the phase short labels. The headers
	 * use the current variant and phase selections.
	 */
	private String computeCsvString(String separator, ObservableList<ObservableList<String>> data)
	{
		String csvString = "";
		String csvDecimalSeparator = CoconBimMainController.singleton().getCsvDecimalSeparator() ;
		try 
		{
			csvString += CoconResources.getString("LcaPane.workpackage") +  separator;
			int count = (selectedVariantsProperty.get().size())*(selectedPhasesProperty.get().size());
			ObservableSet<Character> characterSet = (selectedVariantsProperty.get());
			List<Character> characterList = new ArrayList<>();
			for (Character character : characterSet)
			{
		        characterList.add(character);
		    }
			int n = 0;
			for (int i = count; i > 0; i--) 
			{
				if (i % (selectedPhasesProperty.get().size()) == 0) 
				{
					csvString += characterList.get(n) + separator;
					n++;
				}				
				else 
				{					
					csvString += separator;
				}
			}
			csvString += "\n";
			csvString += separator;

			for (Character character : selectedVariantsProperty.get()) 
			{
				for (LcaPhase phase : selectedPhasesProperty.get()) 
				{
					csvString += phase.getShortLabel() + separator;
				}
			}	
			
			csvString += "\n";
	
			for (ObservableList<String> entry : data) 
			{	
				int nb = entry.size() ;
				for (int i = 0 ; i<nb; i++)
				{
					try
					{
						// Non-breaking spaces are removed and commas replaced by the CSV decimal
						// separator before parsing. For example, "1 234,5" with "." as separator
						// is written as 1234.5. A cell that does not parse, such as a label or an
						// empty cell, is written as it is. Parsed values are printed through
						// Float's own string form.
						Float value = Float.parseFloat(entry.get(i).replaceAll("\u00A0","").replace(",", csvDecimalSeparator)) ; 
						csvString += value + separator;
					}
					catch (NumberFormatException e)
					{					
						csvString += entry.get(i)  + separator;
					}
				}
				csvString += "\n";
			}
			return csvString;
		} 
		catch (Exception e) 
		{
			System.out.println("Exception - Rs2eLots : computeCsvString " + e);	
		}
		return csvString;
	}

	/**
	 * Runs on the background task's thread. It returns the indicator with its rows: one row per
	 * workpackage key and a final Total row. Each row gets, variant by variant, the phase values
	 * multiplied by that variant's entity coefficient and formatted with the indicator's decimal
	 * pattern. Variants extend the same row lists through wpCodeImpactsMap.
	 */
	private Pair<LcaCoconIndicator, ObservableList<ObservableList<String>>> buildWorkpackageTableView(List<Character> variantsToShow, 
			LcaCoconIndicator indicator, List<LcaPhase> requestedPhases, List<String> requestedWpCodes, boolean groupedPerMainWorkpackages, boolean displayFullWorkpackageLabel) 
	{
		ObservableList<ObservableList<String>> data = FXCollections.observableArrayList();
		String decimalFormatString = coconIndicatorsPane.getDecimalFormatString(indicator) ;
		NumberFormat nf = new DecimalFormat(decimalFormatString);
		try 
		{
			List<LcaCoconIndicator> indicators = new ArrayList<>();
			indicators.add(indicator);													
			int lifeTimeExpectancy = dvpProperty.get() ;
			Map<String, ObservableList<String>> wpCodeImpactsMap = new LinkedHashMap<>();	
			
			TableColumn<ObservableList<String>, String> labelCol = new TableColumn<>( CoconResources.getString("LcaPane.workpackage"));
			labelCol.setStyle("-fx-alignment: CENTER-RIGHT;");
			labelCol.setCellValueFactory(new Callback<CellDataFeatures<ObservableList<String>,String>, ObservableValue<String>>() 
			{
				@Override
				public ObservableValue<String> call(CellDataFeatures<ObservableList<String>, String> param)
				{
					return new SimpleStringProperty(param.getValue().get(0).toString());
				}			
			});

				
			ObservableList<String> totalRow = FXCollections.observableArrayList();
			totalRow.add("Total");	
			
			// countdown counts the phase columns created so far. After a variant's column loop it
			// equals its position times the phase count. For example, with 3 phases the second
			// variant ends at 6, so its cells start at index 6 - 3 + 1 = 4.
			int countdown = 0;
			for (Character variant : variantsToShow)
			{
				// Unlike the charts, each table variant uses the entity coefficient of its own
				// variant number.
				int variantNumber = coconModel.getVariantNumberForLetter(variant) ;
				Pair<Float, String> entityCoeffAndFunctionalUnitInfo = currentProjectTreeItem.computeEntityCoeffAndFunctionalUnitInfo(this.entityProperty.getValue(), variantNumber);
				Float coeff = entityCoeffAndFunctionalUnitInfo.getKey();
				
				TableColumn<ObservableList<String>, String> variantCol = new TableColumn<>(CoconResources.getString("LcaPane.variant") + " " + variant);
				variantCol.setStyle("-fx-alignment: CENTER-RIGHT;");
				for (LcaPhase phase : requestedPhases) 
				{
					countdown ++;
					int phaseColIndex = countdown;
					TableColumn<ObservableList<String>, String> col = new TableColumn<>(phase.getShortLabel());
					col.setStyle("-fx-alignment: CENTER-RIGHT;");				
					col.setCellValueFactory(new Callback<CellDataFeatures<ObservableList<String>,String>, ObservableValue<String>>() 
					{
						@Override
						public ObservableValue<String> call(CellDataFeatures<ObservableList<String>, String> param)
						{
							return new SimpleStringProperty(param.getValue().get(phaseColIndex).toString());						
						}			
					});					
					variantCol.getColumns().add(col);						
				}				
				Map<LcaPhase, Float> phaseSumMap = new LinkedHashMap<>();
				Map<String , List<String>> wpToComputeListMap = new LinkedHashMap<>() ;

				// Grouped mode computes each main workpackage on its own code plus all its
				// children's codes, but only when the main code was requested. For example, a
				// requested "02" with children "02.1" and "02.2" is computed over those three
				// codes together. An unrequested main workpackage still gets a key, with an empty
				// code list.
				if(groupedPerMainWorkpackages)
				{
					for (Workpackage mainWp : Workpackage.getMainWorkpackageList())
					{
						List<String> mainAndItsSubWpCodeList = new ArrayList<>();
						String mainWpCode = mainWp.getCode();
						if(requestedWpCodes.contains(mainWpCode ))
						{
							mainAndItsSubWpCodeList.add(mainWpCode);	
							List<String> subWpCodesList = mainWp.getChildrenCodeList();
							if (subWpCodesList != null)
							{
								mainAndItsSubWpCodeList.addAll(subWpCodesList);
							}						
						}
						wpToComputeListMap.put(mainWpCode , mainAndItsSubWpCodeList) ;	
					}
				}
				else
				{
					// Ungrouped mode keeps the requested order, with one code per key.
					for(String wpCode : requestedWpCodes)
					{
						List<String> wpCodeList = new ArrayList<>();	
						wpCodeList.add(wpCode) ;		
						wpToComputeListMap.put(wpCode , wpCodeList) ;	
					}
				}
				for(Map.Entry<String , List<String>> entry : wpToComputeListMap.entrySet())
				{
					String wpCode = entry.getKey() ;
					List<String> wpCodeList = entry.getValue() ;
					LcaValuesMap contributeurLcaValues = currentProjectTreeItem.computeCoconIndicatorValues(null, requestedPhases, indicators, wpCodeList, null, variant, lifeTimeExpectancy, null, referentiel, null) ;
					
					// A row created for an earlier variant is reused, so this variant's cells are
					// appended after the earlier ones on the same line.
					ObservableList<String> dataToDisplayList = wpCodeImpactsMap.get(wpCode);
					if (dataToDisplayList == null) 
					{
						dataToDisplayList = FXCollections.observableArrayList();
					}

					boolean isData = false;
					
					// The label is added only when the row does not already contain it, so the
					// second and later variants do not repeat it.
					if(displayFullWorkpackageLabel)
					{
						if (!dataToDisplayList.contains(Workpackage.getWorkpackageFromCode(wpCode).getLabel()))
						{
							dataToDisplayList.add(Workpackage.getWorkpackageFromCode(wpCode).getLabel());
						}							
					}
					else if (!dataToDisplayList.contains(wpCode))
					{
						dataToDisplayList.add(wpCode);
					}
					// A row left out for the earlier variants, which had no data, gets their empty
					// cells back, so that this variant's cells stay under its own columns.
					while (dataToDisplayList.size() < countdown - requestedPhases.size() + 1)
					{
						dataToDisplayList.add("");
					}
					for (LcaPhase phase : requestedPhases) 
					{	
						// phaseSumMap is created anew for each variant and adds up that variant's
						// column totals for the Total row.
						Float phaseContribSum = phaseSumMap.get(phase);
						if (phaseContribSum == null) 
						{
							phaseContribSum = (float) 0;
						}					
						if (contributeurLcaValues != null) 
						{
							LcaValuesMap.IndicatorData indicData = contributeurLcaValues.getDataForPhaseAndIndicator(phase, indicator);								
							if(indicData != null) 
							{
								// For example, an indicator value of 40 with a coefficient of 2.5
								// gives 100 before formatting, and adds 100 to the phase's column
								// sum.
								Float value = indicData.indicatorValue * coeff;								
								if (value != null) 
								{
									dataToDisplayList.add(nf.format(value));
									isData = true;
									Float pSum = phaseContribSum + value;
									phaseSumMap.remove(phase);
									phaseSumMap.put(phase, pSum);				          		
								}
							}
							else 
							{
								dataToDisplayList.add("");
							}				          	
						}
						else 
						{
							dataToDisplayList.add("");
						}				          
					}
					// When empty workpackages are displayed, every row is kept. Otherwise a row is
					// added only when this variant produced a value. A row already added for an
					// earlier variant stays in the map either way.
					if(this.displayEmptyWorkpackageProperty.getValue())
					{
						wpCodeImpactsMap.put(wpCode, dataToDisplayList);					
					}
					else if (!this.displayEmptyWorkpackageProperty.getValue() && isData)
					{
						wpCodeImpactsMap.put(wpCode, dataToDisplayList);					
					}
				}						            	
				// The Total row gets one cell per phase for each variant, left empty when nothing
				// was added to that phase's sum.
				for (LcaPhase phase : requestedPhases) 
				{
					Float value = phaseSumMap.get(phase);
					if (value != null) 
					{						
						totalRow.add(nf.format(value));
					}
					else 
					{
						totalRow.add("");
					}
				}
			}
			// Total is inserted last, so it ends the table in LinkedHashMap order.
			wpCodeImpactsMap.put("Total", totalRow);	   
            for (Map.Entry<String, ObservableList<String>> entry : wpCodeImpactsMap.entrySet()) 
            {
            	ObservableList<String> impactsList = entry.getValue();
	            if (impactsList != null) 
	            {
	                data.add(impactsList);
	            }
			}
		}
		catch (Exception e)
		{
			System.out.println("Exception LcaPaneController - fillWorkpackageTableView:" + e);
			e.printStackTrace();
		}
		// The rows are copied into data only in the final loop. An exception before that loop
		// returns the indicator with no rows.
		return new Pair<>(indicator, data);
	}
	/**
	 * Calcul du titre du diagramme
	 */
	private String computeChartTitle(String variants, String itemLabel, String subItemLabel, String functionalUnitInfo, LcaCoconIndicator indicator, String valuesSum)
	{
		String chartTitle = "";
		// The variant line is left out for a null variant string and for "?", which
		// buildWpLcaCharts uses when variants are not managed.
		if (variants != null && !variants.equals("?"))
		{
			String variantsPrefix = "?";
			// The resource key chosen depends on whether more than one variant letter is passed.
			if (variants.length() > 1)
			{
				variantsPrefix = CoconResources.getString("LcaPane.criteria.variant");
			}
			else
			{
				variantsPrefix = CoconResources.getString("LcaPane.criteria.variants");
			}
			chartTitle = new StringBuilder(variantsPrefix).append(": ").append(variants).toString();
			if (functionalUnitInfo != null && functionalUnitInfo.length() > 0)
			{
				chartTitle = new StringBuilder(chartTitle) .append(" - ").append(functionalUnitInfo).append(" ").toString();
			}

			chartTitle = new StringBuilder(chartTitle).append("\n").toString();
		}
		// Item and sub-item labels each get their own line, and only when they are not empty.
		if (itemLabel != null && itemLabel.length() > 0)
		{
			chartTitle = new StringBuilder(chartTitle).append(itemLabel).append("\n").toString();
		}
		if (subItemLabel != null && subItemLabel.length() > 0)
		{
			chartTitle = new StringBuilder(chartTitle).append(subItemLabel).append("\n").toString();
		}

		if (indicator != null)
		{
			String indicLabel = indicator.getLongLabel();
			// The full indicator label replaces the long label when the indicator pane asks for
			// full labels.
			if (fullIndicatorsLabelDisplayProperty.get())
			{
				indicLabel = indicator.getFullLabel();
			}
			// With a sum the line reads "label  [sum unit]", and without one "label (unit)". The
			// callers here pass null.
			if (valuesSum != null)
			{
				chartTitle = new StringBuilder(chartTitle).append(indicLabel)
						.append("  [").append(valuesSum).append(" ").append(indicator.getCoconUnit()).append("]\n").toString();
			}
			else
			{
				chartTitle = new StringBuilder(chartTitle).append(indicLabel)
						.append(" (").append(indicator.getCoconUnit()).append(")\n").toString();
			}
		}
		return chartTitle;
	}
	/**
	 * Creates one empty WpBarChart per selected indicator and shown variant, each with its context
	 * menu and its listeners on the shared graphic properties, then rebuilds the legend. It must
	 * run before fillWpLcaCharts, which computes values for exactly these charts.
	 */
	private void buildWpLcaCharts()
	{
		String functionalUnitInfo = null;
		manageVariants = currentProjectTreeItem != null && currentProjectTreeItem.canManageVariants();
		variantsToShow.clear();
		orderedIndics.clear();
		if (manageVariants)
		{
			// The variant order follows the iteration of the shared selection set. Without variant
			// management a single "?" variant stands in for the charts.
			variantsToShow.addAll(selectedVariantsProperty);
		}
		else
		{
			variantsToShow.add('?');
		}
		List<LcaPhase> selectedPhases = iniesPhasesPane.getSelectedPhasesOrderedList();		
		wpBarChartsListMap.clear() ;
		// Listeners that the previous charts registered on the shared properties are removed
		// first, so zoom or font changes no longer reach replaced charts.
		CoconFxUtils.removeListeners(wpChartListenerRemovers);
		legendVBox.getChildren().clear();
		CoconBimMainController.singleton().setCursorDefault();
		if(currentProjectTreeItem != null && currentProjectTreeItem instanceof ProjectTreeItem) 
		{
			ProjectTreeItem pti = currentProjectTreeItem;
			int variantNumberForA = pti.getCoconModel().getVariantNumberForLetter('A');
			Pair<Float, String> entityCoeffAndFunctionalUnitInfo = pti.computeEntityCoeffAndFunctionalUnitInfo(this.entityProperty.getValue(), variantNumberForA);
			functionalUnitInfo = entityCoeffAndFunctionalUnitInfo .getValue();
		}
		
		// orderedIndics becomes the pane's current ordered list. showWpLcaCharts reads it to know
		// the number of grid rows.
		orderedIndics = coconIndicatorsPane.getSelectedCoconIndicatorsOrderedList() ;
		int row  = orderedIndics.size()  ;
		// Post-decrement walks the indices from last to first: a size of 3 gives 2, 1 and 0.
		while (row-- >0 )
		{   
			LcaCoconIndicator indicator = orderedIndics.get(row);
			
			for (Character variant : variantsToShow)
			{	
				NumberAxis xAxis = new NumberAxis();
				CategoryAxis yAxis = new CategoryAxis();
				WpBarChart lcaWpChart = new WpBarChart(xAxis , yAxis, variant, indicator, selectedPhases);
				
				lcaWpChart.setLegendVisible(false);
				String defaultImageFilename = "?";
				// The user data is the default file name offered when the chart is saved as an
				// image.
				lcaWpChart.setUserData(defaultImageFilename);
				if(previousWpChartWidth != null)
					lcaWpChart.setPrefWidth(previousWpChartWidth);
				if(previousWpChartHeight != null)
					lcaWpChart.setPrefHeight(previousWpChartHeight);
				

				
				// Needs a current item, because its label goes into every chart title.
				String itemLabel = currentProjectTreeItem.getLabel(); 
				String subItemLabel = ""; 
				String chartTitle = computeChartTitle(variant+"", itemLabel, subItemLabel, functionalUnitInfo, indicator, null) ;
				lcaWpChart.setTitle(chartTitle);
				// The title style is followed by centering and wrapping. A later change of the
				// title style replaces the whole style with the new value.
				lcaWpChart.setStyle(wpChartTitleStyleProperty.getValue() + " -fx-text-alignment: center; -fx-wrap-text: true") ;
				
				List<WpBarChart> wpBarChartsList = wpBarChartsListMap.get(indicator);
				if(wpBarChartsList == null) 
				{
					wpBarChartsList = new ArrayList<>() ;
					wpBarChartsListMap.put(indicator, wpBarChartsList);
				}
				wpBarChartsList.add(lcaWpChart) ;
				
				MenuItem copyToClipboardItem = new MenuItem(CoconResources.getString("GuiCommon.contextMenu.copyChartIntoClipBord"));
				copyToClipboardItem.setOnAction(new EventHandler<ActionEvent>()
				{
					@Override
					public void handle(ActionEvent event)
					{
						if (CoconBimMainController.isAvailable(true))
						{
							RegionImage.copyToClipBoard(lcaWpChart, 3);
						}	
					}
				});
				MenuItem saveAsImageFileItem = new MenuItem(CoconResources.getString("GuiCommon.contextMenu.exportChartAsImageFile"));
				saveAsImageFileItem.setOnAction(new EventHandler<ActionEvent>()
				{
					@Override
					public void handle(ActionEvent event)
					{
						if (CoconBimMainController.isAvailable(true))
						{
							Stage stage = CoconBimMainController.singleton().getSwingMainFrame().getStage();
							String defaultFileName  = lcaWpChart.getUserData().toString();
							RegionImage.saveAsPng(stage, lcaWpChart, 3, directoryPath, defaultFileName);
						}
					}
				});
				final ContextMenu menu = new ContextMenu(copyToClipboardItem,
						new SeparatorMenuItem(), saveAsImageFileItem, new SeparatorMenuItem());
				lcaWpChart.setOnMouseClicked(new EventHandler<MouseEvent>()
				{
					@Override
					public void handle(MouseEvent event)
					{
						if (MouseButton.SECONDARY.equals(event.getButton()))
						{
							menu.show(lcaWpChart, event.getScreenX(), event.getScreenY());
						}
					}
				});

				wpChartZoomPropertyX = wpChartGraphicTypePane.getZoomPropertyX();
				// The stored zoom is set again for each chart. Because a property fires only when
				// its value changes, the repeats do not trigger the listeners of charts built
				// earlier in this loop.
				wpChartZoomPropertyX.set(prefs.getLastLcaWpChartZoomX()) ;
				CoconFxUtils.addRemovableListener(wpChartListenerRemovers, wpChartZoomPropertyX, (ChangeListener<Number>) (ObservableValue<? extends Number> observable, Number oldValue, Number newValue) ->
				{
					// Zoom fixes the chart's size by setting min and max to the current size times
					// the factor. For example, a width of 400 at zoom 1.5 becomes a fixed 600. The
					// resulting size is kept for the next rebuild and the factor is saved in the
					// preferences.
					double height = lcaWpChart.getHeight() ;
					double width = lcaWpChart.getWidth();
					lcaWpChart.setMinSize(width*wpChartZoomPropertyX.get(), height);
					lcaWpChart.setMaxSize(width*wpChartZoomPropertyX.get(), height);
					previousWpChartWidth = lcaWpChart.getWidth() ;
					previousWpChartHeight = lcaWpChart.getHeight() ;

					prefs.setLastLcaWpChartZoomX(wpChartZoomPropertyX.get());	
				});
				
				wpChartZoomPropertyY = wpChartGraphicTypePane.getZoomPropertyY();
				wpChartZoomPropertyY.set(prefs.getLastLcaWpChartZoomY());

				CoconFxUtils.addRemovableListener(wpChartListenerRemovers, wpChartZoomPropertyY, (ChangeListener<Number>) (ObservableValue<? extends Number> observable, Number oldValue, Number newValue) ->
				{
					double height = lcaWpChart.getHeight() ;
					double width = lcaWpChart.getWidth() ;
					lcaWpChart.setMinSize(width, height*wpChartZoomPropertyY.get());
					lcaWpChart.setMaxSize(width, height*wpChartZoomPropertyY.get());
					
					previousWpChartWidth = lcaWpChart.getWidth() ;
					previousWpChartHeight = lcaWpChart.getHeight() ;
					
					prefs.setLastLcaWpChartZoomY(wpChartZoomPropertyY.get());
				});
				
				wpChartXAxisFontSizeProperty = wpChartGraphicTypePane.getXAxisFontSizeProperty();
				// The font listeners change the tick label font of this chart's own axes.
				CoconFxUtils.addRemovableListener(wpChartListenerRemovers, wpChartXAxisFontSizeProperty, (
						(ObservableValue<? extends Number>
						observable, Number oldValue, Number newValue) ->
                {
                	xAxis.tickLabelFontProperty().set(Font.font(wpChartXAxisFontSizeProperty.get()));
                }));
				
				wpChartYAxisFontSizeProperty = wpChartGraphicTypePane.getYAxisFontSizeProperty();
				CoconFxUtils.addRemovableListener(wpChartListenerRemovers, wpChartYAxisFontSizeProperty, (
						(ObservableValue<? extends Number>
						observable, Number oldValue, Number newValue) ->
                {
					yAxis.tickLabelFontProperty().set(Font.font(wpChartYAxisFontSizeProperty.get()));
                }));
				
				wpChartTitleStyleProperty = wpChartGraphicTypePane.getChartTitleStyleProperty();				
				CoconFxUtils.addRemovableListener(wpChartListenerRemovers, wpChartTitleStyleProperty, (ChangeListener<String>) (ObservableValue<? extends String> observable, String oldValue, String newValue) -> 
				{
					lcaWpChart.setStyle(newValue);
				});	
				
				wpChartItemsIntervalProperty = wpChartGraphicTypePane.getItemsIntervalProperty();				
				CoconFxUtils.addRemovableListener(wpChartListenerRemovers, wpChartItemsIntervalProperty, (
						(ObservableValue<? extends Number>
						observable, Number oldValue, Number newValue) ->
                {
					// The item interval becomes the gap between categories in this chart.
					lcaWpChart.setCategoryGap(wpChartItemsIntervalProperty.getValue());
                }));
			}
		}
		// Only the legend node of this chart is used, and the chart itself is never placed in the
		// view. Each series holds a single point, so the legend gets one entry per selected phase.
		NumberAxis legendXAxis = new NumberAxis();
		CategoryAxis legendYAxis = new CategoryAxis();
		LcaBarChart lcaWpChartForLegend = new LcaBarChart(legendYAxis,legendXAxis, 
				variantsToShow, LcaCoconIndicator.GWP, selectedPhases);

		// Series are keyed by name, so two phases with identical labels would leave a single
		// legend entry.
		Map<String, XYChart.Series<String, Number>> seriesMap= new LinkedHashMap<>() ;
		for(LcaPhase lcaPhase : selectedPhases)
		{

			XYChart.Series<String, Number> series = new XYChart.Series<>();
			String phaseInfo = new StringBuilder("[").append(lcaPhase.getShortLabel()).append(" = ").append(lcaPhase.getLongLabel()).append("]\t").toString()   ;
			series.setName(phaseInfo);	
			XYChart.Data<String, Number> dataItem = new XYChart.Data<>("aaa", 10);
			series.getData().add(dataItem);
			seriesMap.put(series.getName(), series) ;
		}
		lcaWpChartForLegend.getData().clear();	
		lcaWpChartForLegend.getData().addAll(seriesMap.values());
		
		String mainTitleLabel = null ;
		if (manageVariants)
		{
			mainTitleLabel = CoconResources.getString("LcaPane.wpChartTitle.wpChartTitlePerVariant.text");
		}
		else 
		{
			mainTitleLabel = CoconResources.getString("LcaPane.wpChartTitle.text");
		}
		// The title depends on whether variants are managed, and the legend is laid out in
		// legendVBox.
		setBarsTitleAndLegend(mainTitleLabel, lcaWpChartForLegend.getLegendNode(), legendVBox, null);
		CoconBimMainController.singleton().setCursorDefault();
	}
	
	/**
	 * Forwards any change to the current item's forceRefresh(false), and so needs a current item.
	 */
	@Override
	public void itemChanged(IProjectTreeItemChange change)
	{	
		currentProjectTreeItem.forceRefresh(false);
	}		
	
	
	/**
	 * Creates two nodes for titles + legend, and adds them to the given VBox for a "vertical bars mode"
	 */
	private void setBarsTitleAndLegend(String mainTitleLabel, Node chartLegendNode, VBox mainBox, TextArea itemsWithNumbersArea) 
	{
		// The box is cleared first, so a repeated call replaces the title and legend instead of
		// adding to them.
		mainBox.getChildren().clear();
		HBox lcaVerticalBarsTitleHBox = new HBox();
		Label verticalBarsTitleLabel = new Label(mainTitleLabel);
		verticalBarsTitleLabel.setStyle("-fx-font-family:Arial; -fx-font-size:1.15em; -fx-font-weight:Bold;");
		lcaVerticalBarsTitleHBox = new HBox();
		lcaVerticalBarsTitleHBox.getChildren().add(verticalBarsTitleLabel);
		lcaVerticalBarsTitleHBox.setAlignment(Pos.CENTER);
		mainBox.getChildren().add(lcaVerticalBarsTitleHBox);
		
		
		GridPane legendGridPane = new GridPane();
		legendGridPane.setPadding(new Insets(5D));
		legendGridPane.setHgap(5D);
		legendGridPane.setVgap(5D);	

		ColumnConstraints column1 = new ColumnConstraints();
		ColumnConstraints column2 = new ColumnConstraints();
		legendGridPane.getColumnConstraints().addAll(column1, column2);
		// The legend sits in column 1, with an empty first column before it.
		legendGridPane.add(chartLegendNode, 1, 0);
		// The text area goes under the legend only when one is given; the caller here passes null.
		if (itemsWithNumbersArea != null && itemsWithNumbersArea != null)
		{
			legendGridPane.add(itemsWithNumbersArea, 1, 1);
		}
		mainBox.getChildren().add(legendGridPane);
		//Creation du menu contextuel
		addChartLegendImageContextMenu(mainBox);
	}
	
	/**
	 * Adds a right-click menu that copies the whole pane to the clipboard, or saves it as a PNG,
	 * at scale 3.
	 */
	private void addChartLegendImageContextMenu(final Pane legendPane)
	{		
		MenuItem copyToClipboardItem = new MenuItem(CoconResources.getString("LcaPane.ContextMenu.copyLegendIntoClipBord"));
				
		copyToClipboardItem.setOnAction(new EventHandler<ActionEvent>()
		{
			@Override
			public void handle(ActionEvent event)
			{
				if (CoconBimMainController.isAvailable(true))
				{
					RegionImage.copyToClipBoard(legendPane, 3);		
				}
			}
		});

		MenuItem saveAsImageFileItem = new MenuItem(CoconResources.getString("LcaPane.ContextMenu.exportLegendAsImageFile"));
		saveAsImageFileItem.setOnAction(new EventHandler<ActionEvent>()
		{
			@Override
			public void handle(ActionEvent event)
			{
				if (CoconBimMainController.isAvailable(true))
				{	
					Stage stage = CoconBimMainController.singleton().getSwingMainFrame().getStage();
					// The returned directory is kept, so the next chart or legend save starts
					// there.
					directoryPath = RegionImage.saveAsPng(stage, legendPane, 3, directoryPath, "");				
				}						
			}
		});
		
		ContextMenu contextMenu = new ContextMenu(copyToClipboardItem, saveAsImageFileItem);
		legendPane.setOnMouseClicked(new EventHandler<MouseEvent>()
		{
			@Override
			public void handle(MouseEvent event)
			{
				if (MouseButton.SECONDARY.equals(event.getButton()))
	           	{
					contextMenu.show(legendPane, event.getScreenX(), event.getScreenY());
	           	}
			}
		});
	} 
	/**
	 * Writes the CSV text encoded as ISO-8859-1, so characters outside that set are written as the
	 * encoder's replacement. Errors while opening or writing are printed and not rethrown. Only
	 * flush and close in finally can throw to the caller.
	 */
	public void csvComparedObjectsTableViewExport(File file, String csvString) throws Exception 
    {
		Writer writer = null; 
	         try 
	         {
	        	 writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file),"iso-8859-1"));
	        	 writer.write(csvString);
	         }
		     catch(Exception ex) 
		     {
		    	 ex.printStackTrace();
		     } 
		     finally
		     { 
		        if (writer != null)
		        {
		        	writer.flush();
		        	writer.close();
		        }
		     }	       
    } 

}
