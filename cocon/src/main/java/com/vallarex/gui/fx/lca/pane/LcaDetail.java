/*
 * Shows LCA indicator results as a grid of stacked bar charts, with a numeric X axis and item
 * categories on the Y axis. The grid has one row per selected indicator and one column per
 * selected variant, or a single '?' column when the provider cannot manage variants. synchronise
 * must run first, because it injects the shared criteria panes and properties that every later
 * method dereferences. A provider switch or an item change first rebuilds empty charts in
 * synchronizeStackedBarChartPane. updateDisplayedData then computes one LcaValuesMap per variant,
 * fills each chart through fillStackedBarChartWithData and, if asked, gives each row a common X
 * scale. Right-click menus copy charts, the grid or the legend to the clipboard, or save them as
 * PNG files.
 */
package com.vallarex.gui.fx.lca.pane;

import com.vallarex.CoconResources;
import com.vallarex.application.CoconBimMainController;
import com.vallarex.gui.fx.CoconFxUtils;
import com.vallarex.gui.fx.lca.charts.ExtendedStackedBarChart;
import com.vallarex.gui.fx.lca.criteria.CoconIndicatorsPane;
import com.vallarex.gui.fx.lca.criteria.ESubItemsLabelToDisplay;
import com.vallarex.gui.fx.lca.criteria.EntityPane;
import com.vallarex.gui.fx.lca.criteria.GraphicTypePane;
import com.vallarex.gui.fx.lca.criteria.IniesPhasesPane;
import com.vallarex.gui.fx.lca.criteria.VariantPane;
import com.vallarex.gui.fx.lca.criteria.WorkpackageCriteriaPane;
import com.vallarex.gui.fx.lower.ILowerPaneListener;
import com.vallarex.gui.fx.report.Report;
import com.vallarex.gui.fx.utils.NiceScale;
import com.vallarex.gui.fx.utils.RegionImage;
import com.vallarex.gui.model.project.IProjectTreeItemChange;
import com.vallarex.gui.model.project.IProjectTreeItemChangeListener;
import com.vallarex.gui.model.project.ProjectTreeItem;
import com.vallarex.model.core.CoUtils;
import com.vallarex.model.core.CoconPreferences;
import com.vallarex.model.lca.EEntityUnit;
import com.vallarex.model.lca.E_LcaReferentiel;
import com.vallarex.model.lca.ILcaCoconIndicatorProvider;
import com.vallarex.model.lca.LcaCoconIndicator;
import com.vallarex.model.lca.LcaPhase;
import com.vallarex.model.lca.LcaValuesMap;
import com.vallarex.model.library.ILiBuildingEltType;
import com.vallarex.model.library.ILiEquipment;
import com.vallarex.model.library.ILiMaterial;
import com.vallarex.model.library.ILiService;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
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
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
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
import javafx.scene.control.SeparatorMenuItem;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TextArea;
import javafx.scene.control.Tooltip;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;
import javafx.scene.text.Font;
import javafx.stage.Stage;
import javafx.util.Pair;

/**
 * Listens to the current ProjectTreeItem, registered in setCurrentIndicatorProvider, and to the
 * lower pane through setCurrentProjectTreeItem; both paths end in a chart rebuild followed by a
 * data fill.
 */
public class LcaDetail extends BorderPane implements IProjectTreeItemChangeListener, ILowerPaneListener{


	
	/**
	 * Image-type abbreviations passed to getChartDefaultImageFileName; the chart grid only uses
	 * VAR, while the name builder also handles SYN and RADAR layouts.
	 */
	private final String VAR = "VAR";
	private final String SYN = "SYN";
	private final String RADAR = "RADAR";
	

	
	
	/**
	 * Zoom, font and title-style properties are fetched again from stackedChartGraphicTypePane for
	 * every chart built, so they are null until the first grid build; fillStackedBarChartWithData
	 * reads the font and title-style ones and relies on that order.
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
	/**
	 * The properties from here down are injected by synchronise and shared with the criteria
	 * panes, so changes made there are seen here on the next refresh.
	 */
	SimpleObjectProperty<ESubItemsLabelToDisplay> stackedBarSubItemsLabelToDisplayProperty;	
	SimpleBooleanProperty stackedBarCharHatchesProperty; 
	SimpleBooleanProperty stackedBarLegendWithNumbersProperty; 
	SimpleBooleanProperty stackedBarLongLegendPerChartProperty; 
	/**
	 * One text area shared by all charts; each chart fill rewrites it with the numbered legend of
	 * every variant, so all charts produce the same text.
	 */
	TextArea itemsWithNumbersTextAreaForStackedBars = new TextArea();


	/**
	 * Source of the zoom, axis font, title style and long-legend settings used when building and
	 * filling charts.
	 */
	private GraphicTypePane stackedChartGraphicTypePane;
	
	
	/**
	 * Replaced by the tab passed to synchronise; updateDisplayedData compares the selected tab
	 * against it to decide whether to fill the charts.
	 */
	@FXML Tab lcaStackedBarsTab;
	@FXML VBox lcaStackedBarMainBox;	
	@FXML VBox lcaStackedBarRootBox;
	@FXML HBox lcaStackedBarsLegendTitleHBox;



	/**
	 * When this is a ProjectTreeItem, this pane is registered as its change listener;
	 * setCurrentIndicatorProvider moves that registration on every switch.
	 */
	private ILcaCoconIndicatorProvider currentIndicatorProvider;
	private SetProperty<Character> selectedVariantsProperty;
	private CoconIndicatorsPane coconIndicatorsPane;
	/**
	 * Charts in row-major order (indicator by indicator, variants in sorted order), matching their
	 * grid positions; updateDisplayedData fills exactly these charts.
	 */
	List<ExtendedStackedBarChart> stackedBarChartsList = new ArrayList<ExtendedStackedBarChart>();
	/**
	 * Collects the removal handles of listeners attached to the shared graphic-type properties; it
	 * is passed to CoconFxUtils.removeListeners at the start of each rebuild, before the new
	 * charts add theirs.
	 */
	private final List<Runnable> stackedBarListenerRemovals = new ArrayList<Runnable>();
	private IniesPhasesPane iniesPhasesPane;

	/**
	 * Preferred size for newly built charts, updated by the zoom listeners; the height stays null,
	 * and no preferred height is set, until a zoom change happens.
	 */
	private Double previousStackedBarChartWidth = 500.0;
	private Double previousStackedBarChartHeight = null;
	
	/**
	 * Null until the FXML initialize runs; the grid build reads and writes the last zoom factors
	 * through it.
	 */
	CoconPreferences prefs = null;
	/**
	 * Last directory returned by RegionImage.saveAsPng; each save starts from it and stores the
	 * new result back.
	 */
	String directoryPath = "";



	@FXML private HBox variantsPaneParent;
	private VariantPane variantsPane;
	@FXML TabPane graphicsAreaTabPane; 
	private EntityPane entityPane;
	/**
	 * Passed to computeCoconIndicatorValues; setCurrentIndicatorProvider sets it according to the
	 * provider type.
	 */
	Integer dvp;
	/**
	 * Loaded only when the hatches property is true; fillStackedBarChartWithData reads it only
	 * under the same condition.
	 */
	List<String> hatchStyleList;
	SimpleBooleanProperty stackedBarChartscommonScaleProperty;
	StringProperty entityProperty;
	private BooleanProperty fullIndicatorsLabelDisplayProperty;
	private WorkpackageCriteriaPane workpackageCriteriaPane;

	
	
	/**
	 * Called by the FXML loader after field injection.
	 */
	@FXML
	private void initialize() {	
		prefs = CoconBimMainController.getPreferences();	
	}
	

	/**
	 * Stores the shared panes and properties, overwriting the FXML-injected tab pane, variants
	 * parent and stacked-bar tab with the given instances; it must run before any provider is set
	 * or chart is built.
	 */
	public void synchronise(Button refreshButton, ProgressBar progressBar, SetProperty<Character> selectedVariantsProperty, 
			CoconIndicatorsPane coconIndicatorsPane, IniesPhasesPane iniesPhasesPane, 
			GraphicTypePane stackedChartGraphicTypePane, 
			IntegerProperty stackedBarItemsIntervalProperty,
			SimpleBooleanProperty stackedBarLegendWithNumbersProperty, Integer dvp, TabPane graphicsAreaTabPane, 
			HBox variantsPaneParent, VariantPane variantsPane, EntityPane entityPane, ILcaCoconIndicatorProvider currentIndicatorProvider,
			Tab lcaStackedBarsTab, SimpleObjectProperty<ESubItemsLabelToDisplay> stackedBarSubItemsLabelToDisplay, 
		    SimpleBooleanProperty stackedBarCharHatchesProperty, StringProperty entityProperty,
		    IntegerProperty stackedBarMaxItemLabelLengthProperty, BooleanProperty fullIndicatorsLabelDisplay, 
		    SimpleBooleanProperty stackedBarChartscommonScaleProperty, WorkpackageCriteriaPane workpackageCriteriaPane){

		
		this.selectedVariantsProperty = selectedVariantsProperty;
		this.coconIndicatorsPane= coconIndicatorsPane;
		this.iniesPhasesPane = iniesPhasesPane;
		this.stackedChartGraphicTypePane = stackedChartGraphicTypePane;
		this.stackedBarItemsIntervalProperty = stackedBarItemsIntervalProperty;
		this.stackedBarLegendWithNumbersProperty = stackedBarLegendWithNumbersProperty;
		this.graphicsAreaTabPane = graphicsAreaTabPane;
		this.variantsPaneParent = variantsPaneParent;
		this.variantsPane = variantsPane;
		this.dvp = dvp;
		this.entityPane=entityPane;
		this.currentIndicatorProvider = currentIndicatorProvider;
		this.lcaStackedBarsTab = lcaStackedBarsTab;		
		this.stackedBarSubItemsLabelToDisplayProperty = stackedBarSubItemsLabelToDisplay;
		this.stackedBarCharHatchesProperty = stackedBarCharHatchesProperty;
		this.entityProperty = entityProperty;
		this.stackedBarMaxItemLabelLengthProperty = stackedBarMaxItemLabelLengthProperty;
		this.fullIndicatorsLabelDisplayProperty = fullIndicatorsLabelDisplay;
		this.stackedBarChartscommonScaleProperty = stackedBarChartscommonScaleProperty;
		this.workpackageCriteriaPane = workpackageCriteriaPane;
	}



	//***************************** histogramme vertical ****************************
	public void synchronizeStackedBarChartPane(){
		// Wait cursor for the whole rebuild; it is reset to default at the end of this method.
		CoconBimMainController.singleton().setCursorWait();
		boolean manageVariants = currentIndicatorProvider != null && currentIndicatorProvider.canManageVariants();

		//variants
		List<Character> variantsToShow = new ArrayList<>();
		// The selected variants are copied and sorted, so columns appear in letter order, e.g.
		// selection {C, A} gives columns A then C; without variant management, one '?' entry
		// stands for the provider itself.
		if(manageVariants)variantsToShow.addAll(this.selectedVariantsProperty);
		else variantsToShow.add('?');		
		Collections.sort(variantsToShow); 

		// root : /ROOT/content... => content is GridPane 
		lcaStackedBarRootBox.getChildren().clear();
		stackedBarChartsList.clear();
		CoconFxUtils.removeListeners(stackedBarListenerRemovals);

		// on cree la carte des graphiques (grid)
		GridPane stackedbarChartsGridPane = new GridPane();

		int row=0;

		//for : lignes = nb des indicateurs
		int col=0;
		// Rows follow the indicator order and columns the variant order; e.g. 2 indicators and 3
		// variants give 6 charts at columns 0..2 of rows 0..1.
		for(LcaCoconIndicator indicator : coconIndicatorsPane.getSelectedCoconIndicatorsOrderedList()){
			col=0;
				for(Character variant : variantsToShow){
					NumberAxis xAxis = new NumberAxis();
					CategoryAxis yAxis = new CategoryAxis();
					ExtendedStackedBarChart stackedBarChart = new ExtendedStackedBarChart(xAxis, yAxis, variant, indicator);
					// The default name keeps a '#' placeholder when no report number exists yet;
					// the save-chart menu item reads it back from the user data and substitutes
					// the number at save time.
					String defaultImageFilename = getChartDefaultImageFileName(currentIndicatorProvider, VAR, variant.toString(), indicator.getAcronymm(), iniesPhasesPane.getSelectedPhasesOrderedList());
					stackedBarChart.setUserData(defaultImageFilename);
					// initialised with previous w/h		
					if(previousStackedBarChartWidth != null)stackedBarChart.setPrefWidth(previousStackedBarChartWidth);	
					if(previousStackedBarChartHeight != null)stackedBarChart.setPrefHeight(previousStackedBarChartHeight);	
					stackedBarChart.setLegendVisible(true);					
					addChartImageContextMenu(VAR, stackedBarChart, defaultImageFilename, stackedbarChartsGridPane, variantsToShow);


					// Restores the saved zoom factor; the same property object comes back on each
					// iteration, so only the first set can change its value.
					stackedBarZoomPropertyX = stackedChartGraphicTypePane.getZoomPropertyX();
					stackedBarZoomPropertyX.set(prefs.getLastStackedBarChartZoomX());
					// The factor multiplies the chart's current laid-out width and pins both min
					// and max to it, e.g. width 500 and zoom 1.5 give 750. The factor applies to
					// the width at the time of the change, and the values recorded next come from
					// the last layout pass.
					CoconFxUtils.addRemovableListener(stackedBarListenerRemovals, stackedBarZoomPropertyX, (observable, oldValue, newValue)->{
						double height = stackedBarChart.getHeight();
						double width = stackedBarChart.getWidth();
						stackedBarChart.setMinSize(width*stackedBarZoomPropertyX.get(), height);
						stackedBarChart.setMaxSize(width*stackedBarZoomPropertyX.get(), height);
						// memorisation des nouvelles valeurs w/h  
						previousStackedBarChartWidth = stackedBarChart.getWidth();
						previousStackedBarChartHeight = stackedBarChart.getHeight();
						prefs.setLastStackedBarChartZoomX(stackedBarZoomPropertyX.get());
					});


					stackedBarZoomPropertyY = stackedChartGraphicTypePane.getZoomPropertyY();
					stackedBarZoomPropertyY.set(prefs.getLastStackedBarChartZoomY());
					// Same as the X zoom but on height; the width is pinned to its current value
					// while the height is scaled.
					CoconFxUtils.addRemovableListener(stackedBarListenerRemovals, stackedBarZoomPropertyY, (observable, oldValue, newValue)->{
						double height = stackedBarChart.getHeight();
						double width = stackedBarChart.getWidth();
						stackedBarChart.setMinSize(width, height*stackedBarZoomPropertyY.get());
						stackedBarChart.setMaxSize(width, height*stackedBarZoomPropertyY.get());
						// memorisation des nouvelles valeurs w/h  
						previousStackedBarChartWidth = stackedBarChart.getWidth();
						previousStackedBarChartHeight = stackedBarChart.getHeight();
						prefs.setLastStackedBarChartZoomY(stackedBarZoomPropertyY.get());
					});

					//font size
					//x
					stackedBarXAxisFontSizeProperty = stackedChartGraphicTypePane.getXAxisFontSizeProperty();
					// Reacts only to changes; the initial font is applied in
					// fillStackedBarChartWithData.
					CoconFxUtils.addRemovableListener(stackedBarListenerRemovals, stackedBarXAxisFontSizeProperty, (observable, oldValue, newValue)->{
						xAxis.tickLabelFontProperty().set(Font.font(stackedBarXAxisFontSizeProperty.get()));    
					});
					//y
					stackedBarYAxisFontSizeProperty = stackedChartGraphicTypePane.getYAxisFontSizeProperty();
					CoconFxUtils.addRemovableListener(stackedBarListenerRemovals, stackedBarYAxisFontSizeProperty, (observable, oldValue, newValue)->{
						yAxis.tickLabelFontProperty().set(Font.font(stackedBarYAxisFontSizeProperty.get()));   
					});				
					// chartTitle
					stackedBarChartTitleStyleProperty = stackedChartGraphicTypePane.getChartTitleStyleProperty();
					// Replaces the chart's whole inline style with the new value; the next data
					// fill sets the style again with centring and wrapping appended.
					CoconFxUtils.addRemovableListener(stackedBarListenerRemovals, stackedBarChartTitleStyleProperty, (observable, oldValue, newValue)->{	
						stackedBarChart.setStyle(newValue);
					});

					// Added in the same order as the grid so that list order and positions stay
					// aligned.
					stackedBarChartsList.add(stackedBarChart);	
					stackedbarChartsGridPane.add(stackedBarChart, col, row);
					col++;

				}//for col
			row++;	
		}
		lcaStackedBarRootBox.getChildren().add(stackedbarChartsGridPane);
		// The gap is read once per build, so a later interval change shows only after the next
		// rebuild.
		stackedbarChartsGridPane.setHgap(stackedBarItemsIntervalProperty.getValue());

		//*** graphique pour legende
		NumberAxis legendXAxis = new NumberAxis();
		CategoryAxis legendYAxis = new CategoryAxis();
		// A chart that is never placed in the scene, given one empty series per selected phase;
		// only its legend node is used, so every phase shows in one shared legend.
		ExtendedStackedBarChart lcaChartForLegend = new ExtendedStackedBarChart(legendXAxis, legendYAxis, '?', null);
		// LinkedHashMap keeps the phase order; two phases with identical short and long labels
		// would collapse into one legend entry.
		Map<String, XYChart.Series<Number,String> > seriesMap = new LinkedHashMap<String, XYChart.Series<Number,String> >();

		// 	 on construit la liste des series size=nb de phases
		for(LcaPhase lcaPhase : iniesPhasesPane.getSelectedPhasesOrderedList()){
			String phaseInfo = "["+lcaPhase.getShortLabel()+" = "+lcaPhase.getLongLabel()+"]"+"\t";						
			ObservableList<XYChart.Data<Number, String>> data = FXCollections.<XYChart.Data<Number, String> >observableArrayList();
			XYChart.Series<Number,String> series = new XYChart.Series<Number,String>(phaseInfo,data);
			seriesMap.put(phaseInfo, series);
		} // for lcaPhase => series
		lcaChartForLegend.getData().clear();
		lcaChartForLegend.getData().addAll(seriesMap.values());


		//*** legende : titre et phases + labels
		{
			String mainTitleLabel;
			// Picks the per-variant title only when the provider manages variants.
			if(manageVariants)mainTitleLabel = CoconResources.getString("LcaPane.barChartTitle.detailPerVariant.text");
			else mainTitleLabel = CoconResources.getString("LcaPane.barChartTitle.detail.text");

			// With numbered legends, the shared text area is placed under the legend to explain
			// the [variant.item] codes used on the Y axes.
			if(stackedBarLegendWithNumbersProperty.get()){
				setBarsTitleAndLegend(mainTitleLabel, lcaChartForLegend.getLegendNode(),lcaStackedBarMainBox, itemsWithNumbersTextAreaForStackedBars);
			}else{
				setBarsTitleAndLegend(mainTitleLabel, lcaChartForLegend.getLegendNode(), lcaStackedBarMainBox, null);
			}
		}//legende
		CoconBimMainController.singleton().setCursorDefault();
	}
	//*****************************End histogramme vertical **********************

	
	private void setBarsTitleAndLegend(String mainTitleLabel, Node chartLegendNode, VBox mainBox, TextArea itemsWithNumbersArea){
		// The title and legend are rebuilt from scratch on each refresh, so earlier children are
		// removed first.
		mainBox.getChildren().clear();
		// title
		HBox lcaVerticalBarsTitleHBox = new HBox();
		Label verticalBarsTitleLabel = new Label(mainTitleLabel);
		verticalBarsTitleLabel.setStyle("-fx-font-family:Arial; -fx-font-size:1.15em; -fx-font-weight:Bold;");
		lcaVerticalBarsTitleHBox = new HBox();
		lcaVerticalBarsTitleHBox.getChildren().add(verticalBarsTitleLabel);
		lcaVerticalBarsTitleHBox.setAlignment(Pos.CENTER);
		mainBox.getChildren().add(lcaVerticalBarsTitleHBox);

		// legend & numbered text
		GridPane legendGridPane = new GridPane();
		legendGridPane.setPadding(new Insets(5));
		legendGridPane.setHgap(5);
		legendGridPane.setVgap(5);

		// Two default columns; the legend and the text area both go in column 1, leaving column 0
		// empty.
		ColumnConstraints c1 = new ColumnConstraints();
		ColumnConstraints c2 = new ColumnConstraints();
		legendGridPane.getColumnConstraints().addAll(c1, c2);

		legendGridPane.add(chartLegendNode, 1, 0);
		if(itemsWithNumbersArea != null && itemsWithNumbersArea !=null)
		{
			// The same text area node is reused on every refresh; adding it to the new grid takes
			// it out of the previous parent.
			legendGridPane.add(itemsWithNumbersArea, 1, 1);
		}
		mainBox.getChildren().add(legendGridPane);
		// Attaches the menu to the whole box, so the copied or saved image includes the title as
		// well as the legend.
		addChartLegendImageContextMenu(mainBox);
	}//setBarsTitleAndLegend


	/**
	 * Right-click menu for the title and legend box with copy-to-clipboard and save-as-PNG
	 * actions.
	 */
	private void addChartLegendImageContextMenu(final Pane legendPane){
		MenuItem copyToClipboardItem = new MenuItem(
				CoconResources.getString("LcaPane.ContextMenu.copyLegendIntoClipBord"));		
		copyToClipboardItem.setOnAction(new EventHandler<ActionEvent>() {      	              	        	
			public void handle(ActionEvent event) {
				// Both actions return early when CoconBimMainController.isAvailable(true) is
				// false.
				if(!CoconBimMainController.isAvailable(true))return;
				RegionImage.copyToClipBoard(legendPane, 3);
			}
		});

		MenuItem saveAsImageFileItem = new MenuItem(
				CoconResources.getString("LcaPane.ContextMenu.exportLegendAsImageFile"));		
		saveAsImageFileItem.setOnAction(new EventHandler<ActionEvent>() {      	              	        	
			public void handle(ActionEvent event) {
				if(!CoconBimMainController.isAvailable(true))return;
				// The legend is saved with an empty default file name, starting from the last used
				// directory.
				Stage stage = CoconBimMainController.singleton().getSwingMainFrame().getStage(); 
				//sauve le repertoire car mis à jour si pas null
				directoryPath = RegionImage.saveAsPng(stage, legendPane, 3, directoryPath, "");
			}
		});

		ContextMenu contextMenu = new ContextMenu(copyToClipboardItem,saveAsImageFileItem);
		// setOnMouseClicked replaces any earlier handler, so the box keeps a single menu however
		// many times it is rebuilt.
		legendPane.setOnMouseClicked(new EventHandler<MouseEvent>() {      	              	        	
			public void handle(MouseEvent event) {	
				if(MouseButton.SECONDARY.equals(event.getButton()))              	           
				{
					contextMenu.show(legendPane, event.getScreenX(), event.getScreenY());
				}
			}
		});

	}//addChartLegendImageContextMenu


	/**
	 * Right-click menu for one chart: copy the chart or the whole grid, or save either one as a
	 * PNG file.
	 */
	private void addChartImageContextMenu(final String imageAbbreviation, final Region singleChart, final String defaultImageFilname, final Pane allChartsPane, 
			final List<Character> variantsToShow){
		MenuItem copyToClipboardItem = new MenuItem(CoconResources.getString("LcaPane.ContextMenu.copyChartIntoClipBord"));		
		copyToClipboardItem.setOnAction(new EventHandler<ActionEvent>() {      	              	        	
			public void handle(ActionEvent event){
				if(!CoconBimMainController.isAvailable(true))return;
				RegionImage.copyToClipBoard(singleChart, 3);
			}
		});

		MenuItem copyPaneToClipboardItem = new MenuItem(CoconResources.getString("LcaPane.ContextMenu.copyAllChartsIntoClipBord"));		
		copyPaneToClipboardItem.setOnAction(new EventHandler<ActionEvent>() {      	              	        	
			public void handle(ActionEvent event) {
				if(!CoconBimMainController.isAvailable(true))return;
				RegionImage.copyToClipBoard(allChartsPane, 3);
			}
		});


		MenuItem saveAsImageFileItem = new MenuItem(CoconResources.getString("LcaPane.ContextMenu.exportChartAsImageFile"));
		saveAsImageFileItem.setOnAction(new EventHandler<ActionEvent>() {      	              	        	
			public void handle(ActionEvent event) {
				if(!CoconBimMainController.isAvailable(true))return;
				Stage stage = CoconBimMainController.singleton().getSwingMainFrame().getStage();
				Integer reportNumber = null;
				// The report number is read at click time, so a number assigned after the grid was
				// built still ends up in the file name.
				if(currentIndicatorProvider instanceof ProjectTreeItem){
					ProjectTreeItem pti = (ProjectTreeItem)currentIndicatorProvider ;
					reportNumber = pti.getReportObjectNumber();
				}
				// The user data set during the grid build supplies the default name; '#' is
				// replaced by the report number when one exists, otherwise it stays.
				String defaultFileName = singleChart.getUserData().toString();
				if(reportNumber != null)defaultFileName = defaultFileName.replace("#", ""+reportNumber);
				//sauve le repertoire car mis à jour si pas null
				directoryPath = RegionImage.saveAsPng(stage, singleChart, 3, directoryPath, defaultFileName);
			}
		});

		MenuItem savePaneAsImageFileItem = new MenuItem(
				CoconResources.getString("LcaPane.ContextMenu.exportAllChartsAsImageFile"));
		savePaneAsImageFileItem.setOnAction(new EventHandler<ActionEvent>() {      	              	        	
			public void handle(ActionEvent event) {
				if(!CoconBimMainController.isAvailable(true))return;
				Stage stage = CoconBimMainController.singleton().getSwingMainFrame().getStage(); 

				Integer reportNumber = null;
				if(currentIndicatorProvider instanceof ProjectTreeItem){
					ProjectTreeItem pti = (ProjectTreeItem)currentIndicatorProvider ;
					reportNumber = pti.getReportObjectNumber();
				}
				// The variants captured at build time are concatenated, e.g. [A, C] gives "AC",
				// while the indicator acronyms are read now and joined with '_', e.g. "I1_I2".
				String variants = "";
				for(Character v:variantsToShow){
					variants += v;
				}
				String indicatorsAcronyms = "";
				for(String indicatorShortName : coconIndicatorsPane.getSelectedCoconIndicatorsAcronymList()){
					if(indicatorsAcronyms.length() == 0){
						indicatorsAcronyms = indicatorShortName;
					}else{
						indicatorsAcronyms += "_"+indicatorShortName;
					}
				}
				List<LcaPhase> selectedPhases = iniesPhasesPane.getSelectedPhasesOrderedList();
				String defaultImageFilname = getChartDefaultImageFileName(currentIndicatorProvider, imageAbbreviation, variants, indicatorsAcronyms, selectedPhases);
				if(reportNumber != null)defaultImageFilname = defaultImageFilname.replace("#", ""+reportNumber);
				// Report DIR n
				String reportDirPath = Report.getOrcreateReportDir(CoconBimMainController.singleton().getActiveCoconModel());
				//sauve le repertoire car mis a jour si pas null
				directoryPath = RegionImage.saveAsPng(stage, allChartsPane, 3, reportDirPath, defaultImageFilname);
			}
		});

		ContextMenu contextMenu = new ContextMenu(
				copyToClipboardItem,
				copyPaneToClipboardItem, 
				new SeparatorMenuItem(), 
				saveAsImageFileItem, 
				savePaneAsImageFileItem, 
				new SeparatorMenuItem()
				);

		// Only the secondary button opens the menu; setting the handler replaces any earlier one
		// on this chart.
		singleChart.setOnMouseClicked(new EventHandler<MouseEvent>() { 
			public void handle(MouseEvent event) {
				if(MouseButton.SECONDARY.equals(event.getButton()))               	
				{
					contextMenu.show(singleChart, event.getScreenX(), event.getScreenY());
				}
			} 
		});
	}

	/**
	 * Builds a default image file name from the provider, image type, variants, indicator and
	 * phases; an unknown type yields "?". Null type or variant strings are dereferenced, so
	 * callers pass non-null values.
	 */
	public String getChartDefaultImageFileName(ILcaCoconIndicatorProvider currentIndicatorProvider, 
			String imageTypeAbbreviation, String variantsChain, String indicLabel, List<LcaPhase> phasesList){

		// A null phase list contributes nothing, and an empty one gives "PH_". Each code is
		// followed by a space, the last one included, e.g. codes P1 and P2 give "PH_P1 P2 ".
		String phasesString="";
		if(phasesList != null){
			phasesString = "PH_";
			int p=0;
			for(LcaPhase lcaPhase : phasesList){
				p++;
				phasesString += lcaPhase.getPhaseCode();
				if(p>0){
					phasesString += " ";	  
				}	  
			}//phases	
		}
		String nameForReport = "";		
		String uuid = "";
		// '#' marks a report number not yet known; the save actions replace it later.
		String reportNumberString = "#";

		// Project items supply tag, rich id and report number; other providers give only their
		// sanitized label, with "????" when there is none, and an empty uuid.
		if((currentIndicatorProvider instanceof ProjectTreeItem)){
			ProjectTreeItem pti = (ProjectTreeItem)currentIndicatorProvider ;
			nameForReport = pti.getReportTag();
			uuid = pti.getRichId();
			Integer reportNumber = pti.getReportObjectNumber();
			if(reportNumber != null)reportNumberString = ""+reportNumber;
		}else if(currentIndicatorProvider !=null && currentIndicatorProvider.getLabel() != null)nameForReport = CoUtils.sanitizeFilename(currentIndicatorProvider.getLabel());
		else nameForReport = "????";

		String defaultFileName = "?";
		if(imageTypeAbbreviation.equals(VAR) || imageTypeAbbreviation.equals(SYN)){
			// Without variants the type is left out, leaving a double underscore, e.g. tag T,
			// number 4, indicator X, phases "PH_P ", uuid U gives "T_4__INDIC_X_PH_P _U"; with
			// variant A it gives "T_4_VAR_A_INDIC_X_PH_P _U".
			if(variantsChain.equals("?")){//VAR mais pas VAR_x 
				defaultFileName = nameForReport+"_"+reportNumberString+"_"+"_INDIC_"+indicLabel+"_"+phasesString+"_"+uuid;
			}else{
				defaultFileName = nameForReport+"_"+reportNumberString+"_"+imageTypeAbbreviation+"_"+variantsChain+"_INDIC_"+indicLabel+"_"+phasesString+"_"+uuid;
			}
		}else if(imageTypeAbbreviation.equals(RADAR)) {
			// Radar names carry no indicator or phases, e.g. "T_4_RADAR_U" or, with variants AB,
			// "T_4_RADAR_VAR_AB_U".
			if(variantsChain.equals("?")){
				defaultFileName = nameForReport+"_"+reportNumberString+"_"+RADAR+"_"+uuid;
			}else{
				defaultFileName = nameForReport+"_"+reportNumberString+"_"+RADAR+"_"+VAR+"_"+variantsChain+"_"+uuid;
			}
		}
		return defaultFileName;
	}

	/**
	 * Switches the data source: moves the change listener, adjusts the variant pane and dvp, then
	 * rebuilds and refills the charts for the selected tab.
	 */
	public void setCurrentIndicatorProvider(ILcaCoconIndicatorProvider indicatorProvider) {
		// Detaching from the old item keeps changes to items no longer shown from triggering a
		// refresh here.
		if(currentIndicatorProvider != null && currentIndicatorProvider instanceof ProjectTreeItem){			
			((ProjectTreeItem)currentIndicatorProvider).removeChangeListener(this);
		}

		currentIndicatorProvider = indicatorProvider;

		if(currentIndicatorProvider != null){
			if(currentIndicatorProvider instanceof ProjectTreeItem){			
				((ProjectTreeItem)currentIndicatorProvider).addChangeListener(this);
			}			
			boolean manageVariants = currentIndicatorProvider.canManageVariants();
			variantsPaneParent.setVisible(manageVariants);
			// Clearing the selection keeps later variant lists down to the single '?' entry.
			if(!manageVariants){
				selectedVariantsProperty.clear();
			}
		}
		// Project items supply their own life expectancy; building element types use the global
		// value; materials, equipment and services get none. Any other type, null included, keeps
		// the previous dvp.
		if(currentIndicatorProvider instanceof ProjectTreeItem){	
			ProjectTreeItem pti=(ProjectTreeItem)currentIndicatorProvider ;
			dvp = pti.getLifeTimeExpectancy();
			variantsPane.setCurrentCoconModel(pti.getCoconModel());
		}
		else if (currentIndicatorProvider instanceof ILiBuildingEltType) {
			dvp = CoconBimMainController.getDvp();
		}else if (currentIndicatorProvider instanceof ILiMaterial) {
			dvp = null;
		}else if (currentIndicatorProvider instanceof ILiEquipment) {
			dvp = null;
		}else if (currentIndicatorProvider instanceof ILiService) {
			dvp = null;
		}
		// The grid is rebuilt before it is filled, because updateDisplayedData only fills charts
		// already in stackedBarChartsList.
		Tab tabToSynchronize = graphicsAreaTabPane.getSelectionModel().getSelectedItem();
		synchronizeChartsAndTablePanes(tabToSynchronize);
		updateDisplayedData(tabToSynchronize);
		if(currentIndicatorProvider != null){
			entityPane.setEntitySelector(currentIndicatorProvider);
		}	
	}



	/**
	 * Computes one LcaValuesMap per variant, fills every chart when the stacked-bar tab is
	 * selected and, if the common-scale option is on, aligns each row's X axis.
	 */
	public void updateDisplayedData( Tab tabToSynchronize){
		// on lit les correspondances indicateur-valeurs
		boolean manageVariants = currentIndicatorProvider != null && currentIndicatorProvider.canManageVariants();
		List<Character> variantsToShow = new ArrayList<>();
		if(manageVariants)variantsToShow.addAll(this.selectedVariantsProperty);
		else variantsToShow.add('?');		
		Collections.sort(variantsToShow); 

		// The phase list is copied before being passed to the computation.
		List<LcaPhase> phases = new ArrayList<LcaPhase>(this.iniesPhasesPane.getSelectedPhasesOrderedList());
		List<LcaCoconIndicator> indicators = this.coconIndicatorsPane.getSelectedCoconIndicatorsOrderedList();
		// Workpackage filtering applies only while its pane is visible; otherwise null is passed.
		List<String> requestedWpCodes = null;
		if(workpackageCriteriaPane.isVisible()){
			requestedWpCodes = workpackageCriteriaPane.getSelectedWorkpackagesCodeOrderedList();
		}


		// valeurs LCA par variante
		Map<Character, LcaValuesMap> lcaValuesMapOfMap = new LinkedHashMap<Character, LcaValuesMap>();
		// on prend le max des items 
		int nbMaxElts = 0;
		String rootLabel = null;
		// Nothing is computed without a provider, phases or indicators; the map then stays empty
		// and the method returns below, leaving the charts as built.
		if(currentIndicatorProvider != null && phases.size()>0 && indicators.size()>0){
			CoconBimMainController.singleton().setCursorWait();
			for(Character variant: variantsToShow){
				// Each variant gets its own computation with the current dvp and the default
				// referential; a null result is stored too, and that chart's fill then stops
				// early.
				LcaValuesMap lcaValuesMap = currentIndicatorProvider.computeCoconIndicatorValues(null, phases, indicators, requestedWpCodes, null, variant,this.dvp, null, E_LcaReferentiel.getByDefault(), null); 
				if(lcaValuesMap != null && lcaValuesMap.eltCount>nbMaxElts){
					nbMaxElts = lcaValuesMap.eltCount;
				}
				lcaValuesMapOfMap.put(variant, lcaValuesMap);
				// on memorise le nom du root pour les charts
				if(rootLabel == null && lcaValuesMap != null) {
					rootLabel = lcaValuesMap.label;
				}
			}
			CoconBimMainController.singleton().setCursorDefault();
		}

		if(lcaValuesMapOfMap.isEmpty()){
			CoconBimMainController.singleton().setCursorDefault();
			return;
		}

		//Pour un indicateur (ligne) les valeurs minimum et maximum, necessaires pour determiner les valeurs de XAxis (identiques pour ts les graphiques de la ligne)
		Map<LcaCoconIndicator, Double> minValuesPerIndicator = new LinkedHashMap<LcaCoconIndicator, Double>();
		Map<LcaCoconIndicator, Double> maxValuesPerIndicator = new LinkedHashMap<LcaCoconIndicator, Double>();
		for(LcaCoconIndicator indicator : indicators){
			minValuesPerIndicator.put(indicator, Double.POSITIVE_INFINITY);
			maxValuesPerIndicator.put(indicator, Double.NEGATIVE_INFINITY);			
		}

		// stacked bars 
		if(tabToSynchronize.equals(lcaStackedBarsTab)){
			CoconBimMainController.singleton().setCursorWait();

			for(ExtendedStackedBarChart stackedBarChart : stackedBarChartsList){
				LcaCoconIndicator lcaCoconIndicator = stackedBarChart.getIndicator();
				if(stackedBarChart != null){
					//hatches index for each variant
					int hatchIndex = Math.abs((Character.getNumericValue(stackedBarChart.getVariant()))-10);
					fillStackedBarChartWithData(stackedBarChart, lcaValuesMapOfMap, hatchIndex);

					//for each chart => min & max values => stored
					double [] minMax = stackedBarChart.getXSumMinMax();
					if(minMax != null){
						Double minV = minValuesPerIndicator.get(lcaCoconIndicator);
						if(minV != null && minMax[0]<minV) {
							minValuesPerIndicator.put(lcaCoconIndicator, minMax[0]);// currentValue = min
						}
						Double maxV = maxValuesPerIndicator.get(lcaCoconIndicator);
						if(maxV != null && minMax[1]>maxV) {
							maxValuesPerIndicator.put(lcaCoconIndicator, minMax[1]);// currentValue = max
						}
					}
				}//chart != null
			}//for chart
			CoconBimMainController.singleton().setCursorDefault();
		}//Stacked bars tab

		//rejeu pour values = min-max de la ligne 
		if(tabToSynchronize.equals(lcaStackedBarsTab) && stackedBarChartscommonScaleProperty.getValue()){
			// reglages des X range des charts
			for(ExtendedStackedBarChart stackedBarChart : stackedBarChartsList){
				LcaCoconIndicator lcaCoconIndicator = stackedBarChart.getIndicator();
				Double minValue = minValuesPerIndicator.get(lcaCoconIndicator);
				Double maxValue = maxValuesPerIndicator.get(lcaCoconIndicator);
				if(minValue != null && maxValue != null && 
						minValue.doubleValue() != Double.POSITIVE_INFINITY && maxValue.doubleValue() != Double.NEGATIVE_INFINITY && 
						minValue.doubleValue() != maxValue.doubleValue()){
					// anormal sinon pas des data...	
					NumberAxis xAxis = (NumberAxis)stackedBarChart.getXAxis();
					NiceScale numScale = new NiceScale(minValue, maxValue);
					double niceMin = numScale.getNiceMin();
					double niceMax = numScale.getNiceMax();
					double tickSpacing = numScale.getTickSpacing();
					// Auto-ranging must be off, or the chart would override the bounds set next.
					xAxis.autoRangingProperty().set(false);
					xAxis.setLowerBound(niceMin);
					xAxis.setUpperBound(niceMax);
					xAxis.setTickUnit(tickSpacing);
				}
			}
		}//stacked bars
	}


	/**
	 * Fills one chart: one series per selected phase, one Y category per sub-item, bar values
	 * scaled by the entity coefficient; it then sets the title, tooltips and hatches and refreshes
	 * the shared numbered-legend text.
	 */
	private void fillStackedBarChartWithData(ExtendedStackedBarChart stackedBarChart, Map<Character, LcaValuesMap> lcaValuesMapOfMap, int hatchIndex){
		String functionalUnitInfo = null;
		// Non-project providers keep a coefficient of 1 and no functional-unit text.
		Float entityCoeff = 1.0f;
		ESubItemsLabelToDisplay subItemsLabelToDisplay = stackedBarSubItemsLabelToDisplayProperty.getValue();	
		if(stackedBarCharHatchesProperty.getValue()) hatchStyleList = CoUtils.getHatchesStyleList();



		Character variant = stackedBarChart.getVariant();
		LcaCoconIndicator indicator = stackedBarChart.getIndicator();

		// The coefficient depends on the chart's variant and the selected entity, and every bar
		// value is multiplied by it, e.g. coefficient 0.5 and value 40 give 20.
		if(currentIndicatorProvider != null && (currentIndicatorProvider instanceof ProjectTreeItem)){
			ProjectTreeItem pti=(ProjectTreeItem)currentIndicatorProvider ;
			int variantNumber = pti.getCoconModel().getVariantNumberForLetter(variant); 	
			Pair<Float, String> entityCoeffAndFunctionalUnitInfo = pti.computeEntityCoeffAndFunctionalUnitInfo(this.entityProperty.getValue(), variantNumber);			
			functionalUnitInfo =  entityCoeffAndFunctionalUnitInfo.getValue();
			entityCoeff = entityCoeffAndFunctionalUnitInfo.getKey();					
		}

		NumberAxis xAxis = (NumberAxis)(stackedBarChart.getXAxis());
		CategoryAxis yAxis = (CategoryAxis)(stackedBarChart.getYAxis());
		// Fonts are applied here because the font listeners only react to later changes.
		xAxis.tickLabelFontProperty().set(Font.font(stackedBarXAxisFontSizeProperty.get()));   
		yAxis.tickLabelFontProperty().set(Font.font(stackedBarYAxisFontSizeProperty.get()));

		// on recupere les valeurs	
		LcaValuesMap valuesMap = lcaValuesMapOfMap.get(variant);



		//phases		
		Map<String, XYChart.Series<Number,String> > seriesMap = new LinkedHashMap<String, XYChart.Series<Number,String> >();
		// Without values for this variant the chart keeps no data and the shared text area is not
		// rewritten.
		if(valuesMap == null) return;
		// on construit la liste des series size=nb de phases
		for(LcaPhase phase : iniesPhasesPane.getSelectedPhasesOrderedList()){
			String phaseCode = phase.getPhaseCode();				
			ObservableList<XYChart.Data<Number, String>> data = FXCollections.<XYChart.Data<Number, String> >observableArrayList();
			XYChart.Series<Number,String> series = new XYChart.Series<Number,String>(phaseCode,data);
			seriesMap.put(phaseCode, series);

			if(stackedChartGraphicTypePane.getLongLegendPerChartProperty().getValue()){
				//legende
				String phaseInfo = "["+phase.getShortLabel()+" = "+phase.getLongLabel()+"]"+"\t";
				series.setName(phaseInfo);
			}else{
				series.setName(phase.getShortLabel());	
			}

		} // for lcaPhase => series	



		//Categories pour l'ordonnee
		List<LcaValuesMap> subLcaValuesMapList  
		= valuesMap.subLcaValuesMapList;
		// Without sub-items the whole map becomes one category.
		if(subLcaValuesMapList == null) {
			subLcaValuesMapList = new ArrayList<LcaValuesMap> ();
			subLcaValuesMapList.add(valuesMap);//une seule entite!
		}

		//mais on ajoute la valeur phase par phase
		ObservableList<String> categories = FXCollections.<String>observableArrayList();
		// Running total of all bar values over phases and items, shown in the title.
		Float valuesSum = new Float(0.0f);
		int itemNumber = 0;


		for(LcaValuesMap subValuesMap : subLcaValuesMapList){
			itemNumber++;
			String label = 
					(subValuesMap.label != null) ? subValuesMap.label : "LABEL NULL";
					// LABEL and ANY keep the label; COMMENT always uses the comment, even if null;
					// COMMENT_OR_LABEL uses the comment only when present; other values keep the
					// label.
					if(!subItemsLabelToDisplay.equals(ESubItemsLabelToDisplay.LABEL) && !subItemsLabelToDisplay.equals(ESubItemsLabelToDisplay.ANY) ){
						String comment = subValuesMap.comment;
						if(subItemsLabelToDisplay.equals(ESubItemsLabelToDisplay.COMMENT))label = comment;
						else if(subItemsLabelToDisplay.equals(ESubItemsLabelToDisplay.COMMENT_OR_LABEL) && comment != null) label = comment;
					}
					// The label is wrapped, then made unique against categories already added,
					// e.g. a second "Wall" becomes "Wall (2)"; in numbered mode those categories
					// hold [v.n] labels.
					String itemLabel = getUniqueCategoryLabel(categories, formatCategoryLabel(label, stackedBarMaxItemLabelLengthProperty.getValue()), 1);
					// Chart codes use the variant letter, e.g. third item of variant B gives
					// "[B.3]".
					String numberedItemLabel = "["+stackedBarChart.getVariant().toString()+"."+itemNumber+"]";
					if(stackedBarLegendWithNumbersProperty.get()){
						// Inserting at index 0 reverses the order, so the last sub-item comes
						// first in the category list.
						categories.add(0, numberedItemLabel);
					}else categories.add(0, itemLabel);


					//dataItem associes aux categories
					if(subValuesMap!= null && subValuesMap.phaseDataMap != null){
						// Only phases present in the data are visited, and those not selected have
						// no series, so they are skipped.
						for(String phaseCode : subValuesMap.phaseDataMap.keySet()){
							//recuperer la bonne series
							XYChart.Series<Number,String> series = seriesMap.get(phaseCode);

							if(series!= null){
								Float value = null;		  				
								LcaValuesMap.PhaseData phaseData = (LcaValuesMap.PhaseData) subValuesMap.phaseDataMap.get(phaseCode);

								if(phaseData != null){
									// A phase without this indicator adds no bar for that item.
									LcaValuesMap.IndicatorData indicatorData = (LcaValuesMap.IndicatorData) phaseData.indicatorDataMap.get(indicator.getIndicatorCode());
									if(indicatorData!=null){
										value= entityCoeff*indicatorData.indicatorValue;
										valuesSum += value;
									}
								}


								// The bar's category is whichever label is shown on the axis; the
								// other one is kept as extra value for the tooltip.
								if(value != null){
									if(stackedBarLegendWithNumbersProperty.get()){
										//dataItem associe au series
										XYChart.Data<Number,String> dataItem = new XYChart.Data<Number,String>(value, numberedItemLabel);//categories
										series.getData().add(dataItem);
										//Data: label ordonnee pour tooltip
										dataItem.setExtraValue(itemLabel);
									}else{
										//dataItem associe au series
										XYChart.Data<Number,String> dataItem = new XYChart.Data<Number,String>(value, itemLabel);//categories
										series.getData().add(dataItem);
										//Data: label ordonnee pour tooltip
										dataItem.setExtraValue(numberedItemLabel);
									}//else stackedBarLegendWithNumbersProperty.get()


								}//value!= null
							}//series != null
						}//for phase code  && indicator
					}//phaseDataMap 

		}//subValuesMaps

		// Series are swapped in before categories are set, so the axis always matches the new
		// data.
		stackedBarChart.getData().clear();
		stackedBarChart.getData().addAll(seriesMap.values());

		yAxis.setCategories(categories);		




		//titre du chart
		String humanReadableIfcName="";
		String selectedItemName="";
		// The title name ends up as the provider's label, with " | entity" appended when the
		// entity is not COMPLETE, e.g. "Wall | E".
		if(currentIndicatorProvider instanceof ProjectTreeItem ){
			// on a un IFC
			ProjectTreeItem pti = (ProjectTreeItem)currentIndicatorProvider;				
			humanReadableIfcName =  pti.getHumanReadableName(); 			
		}
		//text
		if( humanReadableIfcName != null ) selectedItemName += humanReadableIfcName;
		if(currentIndicatorProvider!= null){
			selectedItemName = currentIndicatorProvider.getLabel();  
			String entityValue = entityProperty.getValue();
			if(entityValue != null && !entityValue.equals(EEntityUnit.COMPLETE.toString())){
				if(selectedItemName != null){
					selectedItemName += " | "+entityValue;
				}else selectedItemName = entityValue;	
			}
		}
		// The indicator's decimal pattern formats the total, e.g. pattern "0.00" and 12.3456 give
		// "12.35".
		NumberFormat formatter = new DecimalFormat(indicator.getDefaultDecimalFormatString());	      
		String patternString = formatter.format(valuesSum); 
		String valuesSumString = String.format(patternString, valuesSum);

		//en cas de raw => label = selectedItemName
		String itemLabel = "";
		String subItemLabel = "";
		itemLabel = selectedItemName;
		// The root label of the values map; computeChartTitle hides it when it repeats the item
		// label.
		subItemLabel = valuesMap.label;
		String chartTitle = computeChartTitle(variant.toString(), itemLabel, subItemLabel, functionalUnitInfo, indicator, valuesSumString);
		stackedBarChart.setTitle(chartTitle);
		// Title style from the graphic pane, with centring and wrapping added.
		stackedBarChart.setStyle(stackedBarChartTitleStyleProperty.getValue()+" -fx-text-alignment: center; -fx-wrap-text: true");


		// on ajoute tooltip au-dessus des chart
		//for each series = phases 
		for(XYChart.Series<Number,String>series : stackedBarChart.getData()){
			//for each data (dataItem) = 1 for each		 The XYChart.Data object holds information about one data item in the chart, including its value, category, and node. 
			for(XYChart.Data<Number,String>data : series.getData()){	       	
				Tooltip tooltip = new Tooltip();
				if(stackedBarLegendWithNumbersProperty.get()){
					// E.g. "Phase:P1 [B.3]: 12.35" in numbered mode, otherwise "Phase:P1: 12.35".
					tooltip.setText(String.format("Phase:%s %s: %2.2f", series.getName(), data.getExtraValue(), data.getXValue()));
				}else{
					tooltip.setText(String.format("Phase:%s: %2.2f", series.getName(), data.getXValue()));
				}//!stackedBarLegendWithNumbersProperty.get()

				Tooltip.install(data.getNode(), tooltip);// sur la barre
				// All bars of one chart get the same hatch, picked by the variant's index and
				// wrapped to 0 if past the end.
				if(stackedBarCharHatchesProperty.getValue() && hatchStyleList.size()>0){
					if(hatchIndex>= hatchStyleList.size()){
						hatchIndex = 0;
					}
					data.getNode().setStyle(hatchStyleList.get(hatchIndex));
				}//hatches
			}//for each data 
		}//for each series


		// Built from every variant, not just this chart's, so each fill writes the same text.
		String itemsWithNumbersAreaContent=computeStackedBarNumberedLegendText(lcaValuesMapOfMap);
		itemsWithNumbersTextAreaForStackedBars.setText(itemsWithNumbersAreaContent);
	}// fillStackedBarChartWithData

	
	
	
	
	/**
	 * Builds the numbered-legend text: one line per sorted variant, a variant prefix (or just ": "
	 * for '?'), then "[position.item] label" entries separated by tabs.
	 */
	String computeStackedBarNumberedLegendText(Map<Character, LcaValuesMap> lcaValuesMapOfMap){
		boolean manageVariants = currentIndicatorProvider != null && currentIndicatorProvider.canManageVariants();
		List<Character> variantsToShow = new ArrayList<>();
		if(manageVariants)variantsToShow.addAll(this.selectedVariantsProperty);
		else variantsToShow.add('?');	
		Collections.sort(variantsToShow); 

		String itemsWithNumbersTextLegend = "";
		int variantNumber = 0;
		for (Character variant : variantsToShow) {
			// Uses the variant's position, not its letter, e.g. the third item of the second
			// variant is "[2.3]".
			variantNumber++;
			if(variant !='?'){ 
				itemsWithNumbersTextLegend += CoconResources.getString("LcaPane.criteria.variant")
						+ variant + ": " ;			
			}else{
				itemsWithNumbersTextLegend += ": ";  				
			}
			if (lcaValuesMapOfMap.get(variant) != null) {
				LcaValuesMap valuesMap = lcaValuesMapOfMap.get(variant);
				List<LcaValuesMap> subLcaValuesMapList = valuesMap.subLcaValuesMapList;			
				String subValueLabel = "";
				int  itemNumber = 0;
				// A map without sub-items lists nothing, and items with blank or null labels are
				// skipped but still use up a number.
				if (subLcaValuesMapList != null) {
					for (LcaValuesMap subValuesMap : subLcaValuesMapList) {
						itemNumber++;
						if (subValuesMap != null) {
							subValueLabel = subValuesMap.label; 
							if(subValueLabel != null){
								String labelWithoutSpace = subValueLabel.replaceAll("\\s","");
								if(labelWithoutSpace != null && labelWithoutSpace.length()>0){
									//Affichage legende
									String itemLabel =  "["+variantNumber+"."+itemNumber+"]";
									itemsWithNumbersTextLegend += itemLabel+" "+subValueLabel+"\t";								
								}//labelWithSapce != null && length > 0
							}//subValueLabel != null
						}//subValuesMap!=null
					}//subValuesMaps
				}//subValuesMaps!=null
			}//valuesMap!=null
			//ligne suivant
			itemsWithNumbersTextLegend += "\n";			

		}//variants
		return itemsWithNumbersTextLegend;
	}


	/**
	 * Appends " (n)" with the smallest n from 2 upward that is not yet used, e.g. "L", "L (2)", "L
	 * (3)"; call with x = 1.
	 */
	private String getUniqueCategoryLabel(ObservableList<String> categories, String label, int x){
		String labelToCheck = (x == 1) ? label :label +" ("+x+")";
		if (!categories.contains(labelToCheck)){
			return labelToCheck;
		}else{
			return getUniqueCategoryLabel(categories, label, x + 1);	  
		}
	}



	//titre complet bar chart
	private String computeChartTitle(String variants, String itemLabel, String subItemLabel, String functionalUnitInfo, LcaCoconIndicator indicator, String valuesSum){
		// Builds up to four lines: variant and functional unit, item label, sub-item label,
		// indicator with total and unit.
		String chartTitle = "";
		// variant
		if(variants != null && !variants.equals("?")){
			String variantsPrefix="?";
			if(variants.length()>1){
				variantsPrefix = CoconResources.getString("LcaPane.criteria.variants");
			}else{
				variantsPrefix = CoconResources.getString("LcaPane.criteria.variant");
			}   	  	 
			chartTitle = variantsPrefix+": "+variants;
			if(functionalUnitInfo != null && functionalUnitInfo.length()>0){
				chartTitle += " - "+functionalUnitInfo +" ";
			}//functionalUnitInfo
			chartTitle += "\n";
		}//variant...			

		// itemLabel 	  			
		if(itemLabel != null && itemLabel.length()>0){
			chartTitle += itemLabel  + "\n";	
		}// itemLabel
		//subItemLabel 	  			
		if(subItemLabel != null && subItemLabel.length()>0 && (itemLabel == null || itemLabel.length() < 3 || !itemLabel.substring(0, itemLabel.length()-3).equals(subItemLabel))){//3 = longueur _X> ET si subItemLabel # de root
			chartTitle += subItemLabel  + "\n";	
		}//subItemLabel


		//indicator + total
		if(indicator != null){
			String indicLabel = indicator.getLongLabel();
			// The full label replaces the long one when its display property is on.
			if(fullIndicatorsLabelDisplayProperty.get()){
				indicLabel = indicator.getFullLabel();
			}

			// A total prints as "Label  [12.35 unit]"; without one, only the unit in parentheses.
			if(valuesSum != null)
				chartTitle += indicLabel  + "  [" + valuesSum +" "+ indicator.getCoconUnit()+"]"+ "\n";	  			
			else{
				chartTitle += indicLabel  + " (" + indicator.getCoconUnit()+")"+ "\n";
			}
		}
		return chartTitle;
	}


	// decoupage de la uniteEntite pour sauter une ligne si long
	private String formatCategoryLabel(String category, int maxLength){
		// decoupage de category si > string present : mots de category (longueur du string category encadre par de pattern maxLength)
		String out = "";
		// Greedy wrap on single spaces: a word starts a new line when the line length plus the
		// word reaches maxLength. With max 10, "North wall panel" gives "North wall\npanel".
		// Longer words stay whole; null gives "".
		if(category != null){
			// recupere les block de caracteres qui finissent par des espaces
			String[] array = category.split(" ");
			// reset de la longueur de ligne
			int currentLength = 0;
			for(String s : array){
				// l'accumulation du block de carateres dans la ligne > maxLength => cela fait une ligne
				if(((currentLength + s.length()) >= maxLength) ){
					if(out.length() != 0){
						out += '\n';
					}
					out+= s;
					currentLength = s.length();
				}else{
					// accumulation base
					if(out.length() != 0){
						out+= " ";
						currentLength 		   += 1;		
					}
					out += s;
					currentLength += s.length();
				}
			}
			return out;
		}else return out;
	}





	//synchronisation
	public void synchronizeChartsAndTablePanes(Tab tabToSynchronise){
		// Rebuilds the grid only when a provider is set; otherwise the old charts are removed.
		if(currentIndicatorProvider != null){	  
			synchronizeStackedBarChartPane();
		}else{
			lcaStackedBarRootBox.getChildren().clear();
		}

	}


	//brute update
	@Override
	public void setCurrentProjectTreeItem(ProjectTreeItem projectTreeItem) {
		// Entry point from the lower pane; it does the full provider switch.
		setCurrentIndicatorProvider(projectTreeItem);
	}


	/**
	 * Called for changes of the current project item; it rebuilds and refills without touching
	 * dvp, variants or listener registration.
	 */
	@Override
	public void itemChanged(IProjectTreeItemChange change) {
		// recuperer la derniere lcaDetail display strategy
		Tab tabToSynchronize = graphicsAreaTabPane.getSelectionModel().getSelectedItem();	    	
		synchronizeChartsAndTablePanes(tabToSynchronize);
		updateDisplayedData( tabToSynchronize);	   	
	}



}
