/*
 * Builds and fills a vertical bar chart view of life-cycle indicator values: one JavaFX bar chart
 * per selected indicator, with one series per selected phase and one bar per variant. synchronise
 * must run first, because it hands over the selection panes, the indicator provider and the shared
 * properties. synchronizeBarChartPane then rebuilds the empty charts, the shared legend and the
 * title, and binds each chart to the zoom, font, style and gap properties of the graphic-type
 * pane. updateDisplayedData computes values per variant through the provider and fills every
 * chart. Right-click menus copy charts or the legend to the clipboard or save them as PNG files,
 * with names built from the provider, variants, indicators and phases.
 */
package com.vallarex.gui.fx.lca.pane;

import com.vallarex.CoconResources;
import com.vallarex.application.CoconBimMainController;
import com.vallarex.gui.fx.CoconFxUtils;
import com.vallarex.gui.fx.lca.charts.LcaBarChart;
import com.vallarex.gui.fx.lca.criteria.CoconIndicatorsPane;
import com.vallarex.gui.fx.lca.criteria.GraphicTypePane;
import com.vallarex.gui.fx.lca.criteria.IniesPhasesPane;
import com.vallarex.gui.fx.lca.criteria.WorkpackageCriteriaPane;
import com.vallarex.gui.fx.lower.ILowerPaneListener;
import com.vallarex.gui.fx.report.Report;
import com.vallarex.gui.fx.utils.RegionImage;
import com.vallarex.gui.model.project.IProjectTreeItemChange;
import com.vallarex.gui.model.project.IProjectTreeItemChangeListener;
import com.vallarex.gui.model.project.ProjectTreeItem;
import com.vallarex.model.core.CoUtils;
import com.vallarex.model.core.Cocon;
import com.vallarex.model.core.CoconPreferences;
import com.vallarex.model.lca.E_LcaReferentiel;
import com.vallarex.model.lca.ILcaCoconIndicatorProvider;
import com.vallarex.model.lca.LcaCoconIndicator;
import com.vallarex.model.lca.LcaPhase;
import com.vallarex.model.lca.LcaValuesMap;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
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
import javafx.beans.property.StringProperty;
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
import javafx.scene.control.TextArea;
import javafx.scene.control.Tooltip;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;
import javafx.scene.text.Font;
import javafx.stage.Stage;
import javafx.util.Pair;

public class LcaSynthese implements IProjectTreeItemChangeListener, ILowerPaneListener {
	
	/**
	 * Image type abbreviations that getChartDefaultImageFileName recognises; charts built here use
	 * SYN for their per-chart file name.
	 */
	private final String VAR = "VAR";
	private final String SYN = "SYN";
	private final String RADAR = "RADAR";
	
	@FXML Tab 		lcaVerticalBarsTab;
	@FXML VBox 		lcaVerticalBarsVBox;

	@FXML VBox 		lcaVerticalBarsMainBox;
	@FXML VBox		lcaVerticalBarsRootBox;
	@FXML HBox 		lcaVerticalBarsLegendTitleHBox;
	
	private BooleanProperty fullIndicatorsLabelDisplayProperty;

	/**
	 * Size given to each newly built chart; the zoom listeners overwrite it with the last zoomed
	 * chart's size, so a rebuild keeps the zoom the user chose.
	 */
	private Double previousBarChartWidth = 900d;
	private Double previousBarChartHeight = null;
	/**
	 * Background-image styles for bar hatching, built once by loadHatches on first use and then
	 * cycled through by bar index.
	 */
	List<String> hatchStyleList;
	private ILcaCoconIndicatorProvider currentIndicatorProvider;
	private SetProperty<Character> selectedVariantsProperty;
	private IniesPhasesPane iniesPhasesPane;
	private CoconIndicatorsPane coconIndicatorsPane;
	private GraphicTypePane barChartGraphicTypePane;
	List<LcaBarChart> barChartsList = new ArrayList<LcaBarChart> ();
	/**
	 * Detaches the listeners that the current charts registered on the shared pane properties.
	 */
	private final List<Runnable> barChartListenerRemovers = new ArrayList<Runnable> ();
	StringProperty entityProperty;
	/**
	 * Single text area shared by all charts; fillBarChartWithData writes the item labels into it,
	 * and it joins the legend only when the legend-with-numbers option is on.
	 */
	TextArea itemsWithNumbersTextAreaForBars = new TextArea();
	
	/**
	 * Read in initialize; the zoom listeners store the last X and Y zoom factors here, and each
	 * rebuild restores them.
	 */
	CoconPreferences prefs = null;
	/**
	 * Last directory returned by RegionImage.saveAsPng, passed back as the starting directory for
	 * the next legend or chart export.
	 */
	String directoryPath = "";
	
    /**
     * These properties are taken from the graphic-type pane inside the per-indicator loop of
     * synchronizeBarChartPane, so they stay null until a chart has been built;
     * fillBarChartWithData checks the font ones for null but reads the gap one directly.
     */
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
    
	private WorkpackageCriteriaPane workpackageCriteriaPane;

	/**
	 * Passed unchanged to computeCoconIndicatorValues for every variant.
	 */
	Integer dvp;

	/**
	 * Called by the FXML loader after field injection; only fetches the application preferences
	 * used for the zoom factors.
	 */
	@FXML
	private void initialize() {
		prefs = CoconBimMainController.getPreferences();
	}

	/**
	 * Stores the collaborators that the other methods dereference without null checks, so it must
	 * be called before synchronizeBarChartPane or updateDisplayedData.
	 */
	public void synchronise(Button refreshButton, ProgressBar progressBar, 
			SetProperty<Character> selectedVariantsProperty,
			IniesPhasesPane iniesPhasesPane, CoconIndicatorsPane coconIndicatorsPane, 
			StringProperty entityProperty, Integer dvp, ILcaCoconIndicatorProvider currentIndicatorProvider,
			BooleanProperty fullIndicatorsLabelDisplayProperty,
			StringProperty barChartTitleStyleProperty,
			GraphicTypePane barChartGraphicTypePane, 
			SimpleBooleanProperty barLegendWithNumbersProperty,
			Tab lcaVerticalBarsTab,
			IntegerProperty barMaxItemLabelLengthProperty,
			SimpleBooleanProperty barChartHatchesProperty,
			WorkpackageCriteriaPane workpackageCriteriaPane) {
		this.selectedVariantsProperty = selectedVariantsProperty;
		this.iniesPhasesPane = iniesPhasesPane;
		this.coconIndicatorsPane = coconIndicatorsPane;
		this.entityProperty = entityProperty;
		this.dvp = dvp;
		this.currentIndicatorProvider = currentIndicatorProvider;
		this.fullIndicatorsLabelDisplayProperty = fullIndicatorsLabelDisplayProperty;
		this.barChartTitleStyleProperty = barChartTitleStyleProperty;
		this.barChartGraphicTypePane = barChartGraphicTypePane;
		this.barLegendWithNumbersProperty = barLegendWithNumbersProperty;
		this.lcaVerticalBarsTab = lcaVerticalBarsTab;
		this.barMaxItemLabelLengthProperty = barMaxItemLabelLengthProperty;
		this.barChartHatchesProperty = barChartHatchesProperty;
		this.workpackageCriteriaPane = workpackageCriteriaPane;

	}

	/**
	 * Rebuilds empty charts, one per selected indicator; the charts get data only when
	 * updateDisplayedData runs afterwards for this tab.
	 */
	public void synchronizeBarChartPane() {
		String functionalUnitInfo = null;
		CoconBimMainController.singleton().setCursorWait();

		// Step 1 Check if we manage variants and get selected variants
		boolean manageVariants = currentIndicatorProvider != null && currentIndicatorProvider.canManageVariants();
		ArrayList<Character> variantsToShow = new ArrayList<Character> ();
		if ( manageVariants){
			variantsToShow.addAll(this.selectedVariantsProperty);
		} else {
			variantsToShow.add('?');
		}
		// Sorting makes the variant string independent of selection order, e.g. a selection of C
		// then A gives "AC".
		Collections.sort(variantsToShow);
		
		List<LcaPhase> selectedPhases = this.iniesPhasesPane.getSelectedPhasesOrderedList();

		this.lcaVerticalBarsRootBox.getChildren().clear();
		
		this.barChartsList.clear();
		// Detaches the zoom, font, style and gap listeners of the discarded charts before new ones
		// are registered on the same shared properties; without this, old charts would keep
		// reacting to every change.
		CoconFxUtils.removeListeners(this.barChartListenerRemovers);
		String variants ="";
		for (Character v : variantsToShow) {
			variants += v;
		}

		// Step 2 Synchronize chart pane
		if (currentIndicatorProvider instanceof  ProjectTreeItem){
			ProjectTreeItem pti = (ProjectTreeItem) currentIndicatorProvider;
			int variantNumberForA = pti.getCoconModel().getVariantNumberForLetter('A');
			Pair<Float, String> entityCoeffAndFunctionalUnitInfo =  pti.computeEntityCoeffAndFunctionalUnitInfo(this.entityProperty.getValue(), variantNumberForA);
			functionalUnitInfo =  entityCoeffAndFunctionalUnitInfo.getValue();
		}
		List<LcaCoconIndicator> listOfSelectedCoconIndicators = this.coconIndicatorsPane.getSelectedCoconIndicatorsOrderedList();
		for (LcaCoconIndicator indicator : listOfSelectedCoconIndicators) {

			final NumberAxis yAxis = new NumberAxis();
			final CategoryAxis xAxis = new CategoryAxis();
			LcaBarChart lcaBarChart = new LcaBarChart(xAxis, yAxis, variantsToShow, indicator, selectedPhases);
			String defaultImageFilename = this.getChartDefaultImageFileName(this.currentIndicatorProvider, SYN, variants, indicator.getAcronymm(), selectedPhases);
    		// The file name is kept as user data so the "save chart" menu action can read it later
    		// and fill in the report number.
    		lcaBarChart.setUserData(defaultImageFilename);
			// Reapplies the last zoomed size so a rebuild does not jump back to the default width
			// of 900.
			if (previousBarChartWidth != null) lcaBarChart.setPrefWidth(previousBarChartWidth);
			if (previousBarChartHeight != null) lcaBarChart.setPrefHeight(previousBarChartHeight);
			
			//------------ Set Title -------------------------
			String itemLabel = "";
			String subItemLabel = "";
			if (currentIndicatorProvider != null) {
				itemLabel = currentIndicatorProvider.getLabel();
			}
			String chartTitle = this.computeChartTitle(variants, itemLabel, subItemLabel, functionalUnitInfo, indicator, null);
			lcaBarChart.setTitle(chartTitle);
			// Appends centring and wrapping to the user title style because the title is several
			// lines long.
			lcaBarChart.setStyle(this.barChartTitleStyleProperty.getValue() + " -fx-text-alignment: center; -fx-wrap-text: true");
			this.barChartsList.add(lcaBarChart);
			this.lcaVerticalBarsRootBox.getChildren().add(lcaBarChart);

			// An empty abbreviation is passed here, so the "save all charts" action builds its
			// name from that empty abbreviation rather than SYN.
			this.addChartImageContextMenu("", lcaBarChart, defaultImageFilename, this.lcaVerticalBarsRootBox, variantsToShow);
			
			//--------- Zoom ----------------------//
			this.barZoomPropertyX = barChartGraphicTypePane.getZoomPropertyX();
			this.barZoomPropertyX.set(prefs.getLastLcaBarChartZoomX());
			CoconFxUtils.addRemovableListener(this.barChartListenerRemovers, this.barZoomPropertyX, (o, oldVal, newVal) -> { 
				double height = lcaBarChart.getHeight();
				double width = lcaBarChart.getWidth();

		    	// Scales the current rendered width, not a base width: a chart 900 wide with zoom
		    	// 1.5 gets min and max width 1350 while its height stays the same.
		    	lcaBarChart.setMinSize(width* barZoomPropertyX.get(), height);
		    	lcaBarChart.setMaxSize(width* barZoomPropertyX.get(), height);

		    	// Remembers the new size for the next rebuild and saves the factor to preferences.
		    	this.previousBarChartWidth = lcaBarChart.getWidth();
		    	this.previousBarChartHeight = lcaBarChart.getHeight();
		    	this.prefs.setLastLcaBarChartZoomX(barZoomPropertyX.get());
			});

			this.barZoomPropertyY = barChartGraphicTypePane.getZoomPropertyY();
			this.barZoomPropertyY.set(prefs.getLastLcaBarChartZoomY());
			CoconFxUtils.addRemovableListener(this.barChartListenerRemovers, this.barZoomPropertyY, (o, oldVal, newVal) -> { 
				double height = lcaBarChart.getHeight();
				double width = lcaBarChart.getWidth();

		    	// Same as the X zoom but along the height: 600 high with zoom 2 becomes 1200, and
		    	// the width is kept.
		    	lcaBarChart.setMinSize(width, height* barZoomPropertyY.get());
		    	lcaBarChart.setMaxSize(width, height* barZoomPropertyY.get());

		    	this.previousBarChartWidth = lcaBarChart.getWidth();
		    	this.previousBarChartHeight = lcaBarChart.getHeight();
		    	this.prefs.setLastLcaBarChartZoomY(barZoomPropertyY.get());
			});

			//--------- X and Y font  ----------------------//
			this.barXAxisFontSizeProperty = this.barChartGraphicTypePane.getXAxisFontSizeProperty();
			// Each chart captures its own axis, so a font size change restyles the tick labels of
			// every chart.
			CoconFxUtils.addRemovableListener(this.barChartListenerRemovers, this.barXAxisFontSizeProperty, (o, oldVal, newVal) -> { 
		    	xAxis.tickLabelFontProperty().set(Font.font(this.barXAxisFontSizeProperty.get()));
			});

			this.barYAxisFontSizeProperty = this.barChartGraphicTypePane.getYAxisFontSizeProperty();
			CoconFxUtils.addRemovableListener(this.barChartListenerRemovers, this.barYAxisFontSizeProperty, (o, oldVal, newVal) -> { 
		    	yAxis.tickLabelFontProperty().set(Font.font(this.barYAxisFontSizeProperty.get()));
			});
			
			this.barChartTitleStyleProperty = barChartGraphicTypePane.getChartTitleStyleProperty();
			// The chart style becomes the new property value as it stands.
			CoconFxUtils.addRemovableListener(this.barChartListenerRemovers, this.barChartTitleStyleProperty, (o, oldVal, newVal) -> { 
				lcaBarChart.setStyle(newVal);
			});
			
			this.barItemsIntervalProperty = barChartGraphicTypePane.getItemsIntervalProperty();
			// Category gap follows the items-interval setting live; fillBarChartWithData applies
			// the same value again after filling.
			CoconFxUtils.addRemovableListener(this.barChartListenerRemovers, this.barItemsIntervalProperty, (o, oldVal, newVal) -> { 
				lcaBarChart.setCategoryGap(barItemsIntervalProperty.getValue());
			});
		}

		// A chart built only for its legend node: it is never added to the scene, and it gets one
		// series per selected phase so the legend lists every phase with short and long label.
		NumberAxis legendXAxis = new NumberAxis();
		CategoryAxis legendYAxis = new CategoryAxis();

		// The axes are passed in the opposite order to the indicator charts, and GWP is given as
		// the indicator; only the legend entries are used.
		LcaBarChart lcaBarChartForLegend = new LcaBarChart(legendYAxis, legendXAxis,  variantsToShow, LcaCoconIndicator.GWP,  selectedPhases);
		// LinkedHashMap keeps phase order; two phases with the same labels would share one key and
		// one legend entry.
		Map <String, XYChart.Series<String, Number>> seriesMap = new LinkedHashMap<> ();
		for (LcaPhase lcaPhase : selectedPhases) {
			final XYChart.Series<String, Number> series = new XYChart.Series<String, Number>();
			String phaseInfo = "[" + lcaPhase.getShortLabel() + " = " + lcaPhase.getLongLabel() + "]\t";
			series.setName(phaseInfo);
			
			final XYChart.Data<String, Number> dataItem = new XYChart.Data<String, Number>("aaa", 10);
			series.getData().add(dataItem);
						
		    seriesMap.put(series.getName(), series);
		}
		lcaBarChartForLegend.getData().clear();
		lcaBarChartForLegend.getData().addAll(seriesMap.values());
		
		// --------------- Build Bar Chart Title ---------
		String mainTitleLabel = "";
		// The heading text depends only on whether variants are managed, not on how many are
		// selected.
		if ( manageVariants) {
			mainTitleLabel = CoconResources.getString("LcaPane.barChartTitle.barChartTitlePerVariant.text");
		} else {
			mainTitleLabel = CoconResources.getString("LcaPane.barChartTitle.text");
		}

		// Passing null leaves the item text area out of the legend grid.
		if (this.barLegendWithNumbersProperty.get()) {
			this.setBarsTitleAndLegend(mainTitleLabel, lcaBarChartForLegend.getLegendNode(), lcaVerticalBarsMainBox, itemsWithNumbersTextAreaForBars);
		}else {
			this.setBarsTitleAndLegend(mainTitleLabel, lcaBarChartForLegend.getLegendNode(), lcaVerticalBarsMainBox, null);
		}

		CoconBimMainController.singleton().setCursorDefault();
	}

	
	/**
	 * Clears the main box and rebuilds it as a bold centred heading followed by a grid holding the
	 * legend node at column 1, row 0, and the optional text area below it at column 1, row 1;
	 * column 0 stays empty.
	 */
	private void setBarsTitleAndLegend(String mainTitleLabel, Node chartLegendNode, VBox mainBox,
			TextArea itemsWithNumbersArea) {

		mainBox.getChildren().clear();
		HBox lcaVerticalBarsTitleHBox = new HBox();
      	Label verticalBarsTitleLabel = new Label(mainTitleLabel);
      	verticalBarsTitleLabel.setStyle("-fx-font-family:Arial; -fx-font-size:1.15em; -fx-font-weight:Bold;");
      	lcaVerticalBarsTitleHBox = new HBox();
      	lcaVerticalBarsTitleHBox.getChildren().add(verticalBarsTitleLabel);
      	lcaVerticalBarsTitleHBox.setAlignment(Pos.CENTER);
      	mainBox.getChildren().add(lcaVerticalBarsTitleHBox);
		
		GridPane legendGridPane = new GridPane();
		legendGridPane.setPadding(new Insets(5, 5, 5, 5));
		
		legendGridPane.setHgap(5);
		legendGridPane.setVgap(5);
		
	    ColumnConstraints column1 = new ColumnConstraints();
	    
	    ColumnConstraints column2 = new ColumnConstraints();
	    legendGridPane.getColumnConstraints().addAll(column1, column2); // add column constraints
	    
		// The legend node of a chart that is not shown is reparented into this grid.
		legendGridPane.add(chartLegendNode, 1, 0);
		
		if (itemsWithNumbersArea != null && itemsWithNumbersArea != null)
		
		legendGridPane.add(itemsWithNumbersArea, 1, 1);
		
		mainBox.getChildren().add(legendGridPane);
		
		// The legend menu is attached to the whole main box, so the copy and export cover the
		// heading and the text area as well.
		this.addChartLegendImageContextMenu(mainBox);
	}

	/**
	 * Computes indicator values once per shown variant, then fills every chart when the given tab
	 * is the vertical bars tab; any other tab returns after the computation without changing
	 * anything.
	 */
	public void updateDisplayedData(Tab tabToSynchronize ) {
		
		//Step 1 we collect data
		boolean manageVariants = currentIndicatorProvider != null && currentIndicatorProvider.canManageVariants();
		List<Character> variantsToShow = new ArrayList<Character> ();
		if ( manageVariants){
			variantsToShow.addAll(this.selectedVariantsProperty);
		} else {
			variantsToShow.add('?');
		}
		Collections.sort(variantsToShow);
		// The phase list is copied so the provider gets its own list rather than the one held by
		// the phases pane.
		List<LcaPhase> phases = new ArrayList<LcaPhase> (this.iniesPhasesPane.getSelectedPhasesOrderedList());
		List<LcaCoconIndicator> indicators = this.coconIndicatorsPane.getSelectedCoconIndicatorsOrderedList();

		List<String> requestedWpCodes = null;
		// Workpackage codes are sent only while the workpackage pane is visible; otherwise null is
		// passed to the provider.
		if (this.workpackageCriteriaPane.isVisible()) {
			requestedWpCodes = workpackageCriteriaPane.getSelectedWorkpackagesCodeOrderedList();
		}
		Map<Character, LcaValuesMap> lcaValuesMapOfMap = new LinkedHashMap<Character, LcaValuesMap>();
		
		int nbMaxElts = 0;
		String rootLabel = null;
		// With no provider, no selected phase or no selected indicator nothing is computed, the
		// map stays empty and the method returns below.
		if (this.currentIndicatorProvider != null 
				&& phases.size()>0 
				&& indicators.size()>0) {
			CoconBimMainController.singleton().setCursorWait();
			for (Character variant : variantsToShow) {
				LcaValuesMap lcaValuesMap = 
						this.currentIndicatorProvider.computeCoconIndicatorValues(
								null, 
								phases,
								indicators,
								requestedWpCodes,
								null,
								variant,
								dvp,
								null,
								E_LcaReferentiel.getByDefault(),
								null);

				if (lcaValuesMap != null && lcaValuesMap.eltCount>nbMaxElts) {
					nbMaxElts = lcaValuesMap.eltCount;
				}

				// A null result is still stored under its variant; fillBarChartWithData skips
				// variants whose map is null.
				lcaValuesMapOfMap.put(variant, lcaValuesMap);
				if (rootLabel == null && lcaValuesMap != null) {
					rootLabel = lcaValuesMap.label;
				}
			}
			CoconBimMainController.singleton().setCursorDefault();
		}
		// Resets the cursor in case an earlier step left it set to wait, then stops because there
		// is nothing to draw.
		if (lcaValuesMapOfMap.isEmpty()) {
			CoconBimMainController.singleton().setCursorDefault();
			return ;
		}
		
		//---------------- Vertical Bars Charts--------------------//
		if (tabToSynchronize.equals(this.lcaVerticalBarsTab )) {
			CoconBimMainController.singleton().setCursorWait();
			for (LcaBarChart barChart : this.barChartsList) {
				this.fillBarChartWithData(barChart, lcaValuesMapOfMap);
			}
			CoconBimMainController.singleton().setCursorDefault();
			return;
		}
	}
	

	/**
	 * Gives the legend pane a right-click menu with two actions, copy to clipboard and save as
	 * PNG, both working at scale factor 3 and both gated by
	 * CoconBimMainController.isAvailable(true).
	 */
	private void addChartLegendImageContextMenu(Pane legendPane) {
		MenuItem copyToClipboardItem = new MenuItem(CoconResources.getString("LcaPane.ContextMenu.copyLegendIntoClipBord"));
    	copyToClipboardItem.setOnAction(new EventHandler<ActionEvent>() {
    		public void handle(ActionEvent event) {
    			if  (CoconBimMainController.isAvailable(true)){
    	   			RegionImage.copyToClipBoard(legendPane, 3);
    	   		}
    	   	}
    	});

		MenuItem saveAsImageFileItem = new MenuItem(CoconResources.getString("LcaPane.ContextMenu.exportLegendAsImageFile"));
    	saveAsImageFileItem.setOnAction(new EventHandler<ActionEvent>() {
    		public void handle(ActionEvent event) {
    			if  (CoconBimMainController.isAvailable(true)){
            		Stage stage = CoconBimMainController.singleton().getSwingMainFrame().getStage();
            		// The legend export has no default file name and starts in the last used
            		// directory; the chosen directory is kept for the next export.
            		directoryPath = RegionImage.saveAsPng(stage, legendPane, 3,  directoryPath, "" );
    	   		}
    	   	}
    	});
    	
    	final ContextMenu contextMenu = new ContextMenu(copyToClipboardItem, saveAsImageFileItem);
    	legendPane.setOnMouseClicked(new EventHandler<MouseEvent>() {

    	    @Override
    	    public void handle(MouseEvent event) {
    	        // Only the secondary button opens the menu; other clicks are left alone.
    	        if (MouseButton.SECONDARY.equals(event.getButton())) {
    	            contextMenu.show(legendPane, event.getScreenX(), event.getScreenY());
    	        }
    	    }
    	});
	}

	/**
	 * Add a context menu to a chart
	 */
	private void addChartImageContextMenu(String imageAbbreviation, Region singleChart, String defaultImageFilename, 
			Pane allChartsPane, List<Character> variantsToShow) {
		// Builds four actions: copy this chart or the whole pane to the clipboard, and save this
		// chart or the whole pane as PNG, all at scale factor 3.
		MenuItem copyToClipboardItem = new MenuItem(CoconResources.getString("LcaPane.ContextMenu.copyChartIntoClipBord"));
		copyToClipboardItem.setOnAction(new EventHandler<ActionEvent>() {
    		public void handle(ActionEvent event) {
    			if  (CoconBimMainController.isAvailable(true)){
    	   			RegionImage.copyToClipBoard(singleChart, 3);
    	   		}
    	   	}
    	});

		MenuItem copyPaneToClipboardItem = new MenuItem(CoconResources.getString("LcaPane.ContextMenu.copyAllChartsIntoClipBord"));
		copyPaneToClipboardItem.setOnAction(new EventHandler<ActionEvent>() {
    		public void handle(ActionEvent event) {
    			if  (CoconBimMainController.isAvailable(true)){
    	   			RegionImage.copyToClipBoard(allChartsPane, 3);
    	   		}
    	   	}
    	});

		MenuItem saveAsImageFileItem = new MenuItem(CoconResources.getString("LcaPane.ContextMenu.exportChartAsImageFile"));
		saveAsImageFileItem.setOnAction(new EventHandler<ActionEvent>() {
    		public void handle(ActionEvent event) {
    			if  (CoconBimMainController.isAvailable(true)){
            		Stage stage = CoconBimMainController.singleton().getSwingMainFrame().getStage();
            		Integer reportNumber = null;
            		if (currentIndicatorProvider instanceof  ProjectTreeItem) {
               			ProjectTreeItem pti = (ProjectTreeItem) currentIndicatorProvider;
               			reportNumber = pti.getReportObjectNumber();
	            	}
            		// The name stored at chart creation may still hold '#' when the provider had
            		// no report number then; if one exists now it replaces '#', e.g.
            		// "Wall_#_SYN_AB..." with report 4 becomes "Wall_4_SYN_AB...".
            		String defaultFileName = singleChart.getUserData().toString();
            		if (reportNumber != null) {
	            		defaultFileName = defaultFileName.replace("#",  ""+reportNumber);
            		}
            		directoryPath = RegionImage.saveAsPng(stage, singleChart, 3,  directoryPath, defaultFileName);
    	   		}
    	   	}
    	});
    	
		MenuItem savePaneAsImageFileItem = new MenuItem(CoconResources.getString("LcaPane.ContextMenu.exportAllChartsAsImageFile"));
		savePaneAsImageFileItem.setOnAction(new EventHandler<ActionEvent>() {
    		public void handle(ActionEvent event) {
    			if  (CoconBimMainController.isAvailable(true)){
            		Stage stage = CoconBimMainController.singleton().getSwingMainFrame().getStage();
            		Integer reportNumber = null;
            		if (currentIndicatorProvider instanceof  ProjectTreeItem) {
               			ProjectTreeItem pti = (ProjectTreeItem) currentIndicatorProvider;
               			reportNumber = pti.getReportObjectNumber();
	            	}
            		
            		// The combined name lists all shown variants and all selected indicator
            		// acronyms joined by '_', e.g. GWP and ODP give "GWP_ODP", because the
            		// exported pane holds every chart.
            		String variants ="";
            		for (Character v : variantsToShow) {
            			variants += v;
            		}

            		String indicatorsAcronyms ="";
            		List<String> selectedAcronyms = coconIndicatorsPane.getSelectedCoconIndicatorsAcronymList();
            		for (String indicatorShortName  : selectedAcronyms) {
            			if (indicatorsAcronyms.length() == 0) {
            				indicatorsAcronyms = indicatorShortName;
            			} else {
            				indicatorsAcronyms += "_" + indicatorShortName;
            			}
            		}

            		// Phases are read again from the pane at click time, so a selection changed
            		// since the last rebuild shows up in the name.
            		List<LcaPhase> selectedPhases = iniesPhasesPane.getSelectedPhasesOrderedList();
            		String defaultImageFilename = getChartDefaultImageFileName(currentIndicatorProvider, imageAbbreviation,
            					variants, indicatorsAcronyms, selectedPhases);

            		if (reportNumber != null) {
            		 	defaultImageFilename = defaultImageFilename.replace("#",  ""+reportNumber);
            		}
            		
            		// The pane export starts in the model's report directory rather than the last
            		// used one; the directory finally chosen still replaces directoryPath.
            		String reportDirPath = Report.getOrcreateReportDir(CoconBimMainController.singleton().getActiveCoconModel());

            		directoryPath = RegionImage.saveAsPng(stage, allChartsPane, 3,  reportDirPath, defaultImageFilename);
    	   		}
    	   	}
    	});
    	
    	// The separators split the clipboard actions from the file actions.
    	final ContextMenu contextMenu = new ContextMenu(copyToClipboardItem, copyPaneToClipboardItem, new SeparatorMenuItem(), saveAsImageFileItem, savePaneAsImageFileItem, new SeparatorMenuItem());
    	singleChart.setOnMouseClicked(new EventHandler<MouseEvent>() {

    	    @Override
    	    public void handle(MouseEvent event) {
    	        if (MouseButton.SECONDARY.equals(event.getButton())) {
    	            contextMenu.show(singleChart, event.getScreenX(), event.getScreenY());
    	        }
    	    }
    	});
	}
	
	
	/**
	 * No-op: this pane does not react to tree selection through this callback.
	 */
	@Override
	public void setCurrentProjectTreeItem(ProjectTreeItem projectTreeItem) {
		
	}

	/**
	 * No-op: item changes are not handled here.
	 */
	@Override
	public void itemChanged(IProjectTreeItemChange change) {

	}
	
	/**
	 * Joins title lines, each ending in a newline. Example: variants "AB", unit info "U", item
	 * label "Wall", indicator with long label L and unit K, no sum, gives "<prefix>: AB - U
	 * \nWall\nL (K)\n", where the prefix comes from the resource key chosen by the number of
	 * variant letters.
	 */
	private String computeChartTitle(String variants, String itemLabel, String subItemLabel, String functionalUnitInfo, LcaCoconIndicator indicator, String valuesSum) {
		String chartTitle = "";
		// The '?' sentinel, used when variants are not managed, drops the whole variant line.
		if (variants != null && ! variants.equals("?")) {
			String variantsPrefix = "?";
			if (variants.length()>1) {
				variantsPrefix = CoconResources.getString("LcaPane.criteria.variant");
			} else {
				variantsPrefix = CoconResources.getString("LcaPane.criteria.variants");
			}
			chartTitle = variantsPrefix + ": " + variants;
			if (functionalUnitInfo != null && functionalUnitInfo.length()>0) {
				chartTitle += " - " + functionalUnitInfo + " ";
			}
			chartTitle += "\n" ;

		}
		
		if (itemLabel != null && itemLabel.length()>0) {
			chartTitle += itemLabel + "\n" ;
		}
		if (subItemLabel != null && subItemLabel.length()>0) {
			chartTitle += subItemLabel + "\n" ;
		}

		if (indicator != null) {
			String indicLabel = indicator.getLongLabel();
			// The full label replaces the long one when the full-label display option is on.
			if (this.fullIndicatorsLabelDisplayProperty.get()) {
				indicLabel = indicator.getFullLabel();
			}

			// With a sum the unit goes in brackets after the value; without one, in parentheses.
			if (valuesSum != null) {
				chartTitle += indicLabel + "  ["+ valuesSum + " " + indicator.getCoconUnit() +  "]\n" ;
			} else {
				chartTitle += indicLabel + " (" + indicator.getCoconUnit() +  ")\n" ;
			}
		}
		return chartTitle;		
	}
	
	
	/**
	 * Builds a default image file name. Example: a tree item with tag T, report number 3 and id U,
	 * abbreviation SYN, variants "AB", label "GWP" and phase codes P and Q give
	 * "T_3_SYN_AB_INDIC_GWP_PH_P Q _U"; with variants "?" the abbreviation and variants are left
	 * out, giving "T_3__INDIC_GWP_PH_P Q _U".
	 */
	public String getChartDefaultImageFileName(ILcaCoconIndicatorProvider currentIndicatorProvider,
			String imageTypeAbbreviation, String variantsChain, String indicLabel, List<LcaPhase> phasesList) {
		
		String phasesString = "";
		if (phasesList != null) {
			phasesString = "PH_";
			int p = 0;
			for (LcaPhase lcaPhase : phasesList) {
				p ++;
				phasesString = phasesString + lcaPhase.getPhaseCode();
				// p is incremented before the test, so every phase code, the last included, is
				// followed by a space.
				if (p>0) phasesString = phasesString + " ";
			}
		}

		String nameForReport = "";
		String uuid = "";
		// '#' stays in the name when there is no report number yet; the save actions replace it
		// once a number exists.
		String reportNumberString = "#";

		if (currentIndicatorProvider instanceof  ProjectTreeItem) {
			ProjectTreeItem pti = (ProjectTreeItem) currentIndicatorProvider;
			nameForReport = pti.getReportTag();
			uuid = pti.getRichId();
			Integer reportNumber = pti.getReportObjectNumber();
			if (reportNumber != null) {
				reportNumberString = "" + reportNumber;
			}
		} else if (currentIndicatorProvider != null && currentIndicatorProvider.getLabel() != null ) {
			// Providers other than tree items give only a sanitized label, with no report number
			// and no id.
			nameForReport = CoUtils.sanitizeFilename(currentIndicatorProvider.getLabel());
		} else {
			nameForReport = "????";
		}

		String defaultFileName = "?";
		// Abbreviations other than VAR, SYN and RADAR leave the name as "?"; a null abbreviation
		// throws here.
		if (imageTypeAbbreviation.equals(VAR) || imageTypeAbbreviation.equals(SYN)){

			if (variantsChain.equals("?")) {
				defaultFileName = nameForReport + "_" + reportNumberString + "_" + "" + "_INDIC_" + indicLabel + "_" + phasesString + "_" + uuid  ;
			} else {
				defaultFileName = nameForReport + "_" + reportNumberString + "_" + imageTypeAbbreviation +"_" + variantsChain + "_INDIC_"  + indicLabel + "_" + phasesString + "_" + uuid  ;
			}

		} else if (imageTypeAbbreviation.equals(RADAR)){
			if (variantsChain.equals("?")) {
				// RADAR names leave out indicator and phases, e.g. "T_3_RADAR_VAR_AB_U".
				defaultFileName =  nameForReport + "_" + reportNumberString + "_" + RADAR + "_" + uuid  ;
			} else {
				defaultFileName =  nameForReport + "_" + reportNumberString + "_" + RADAR + "_VAR_" + variantsChain + "_" + uuid  ;
			}
		}
		return defaultFileName;
	}

	/**
	 * Refills one chart from the per-variant value maps: one series per phase of the chart, one
	 * bar per variant, each value scaled by the entity coefficient of that variant, then adds
	 * tooltips, optional hatching, the item text area and the category gap.
	 */
	private void fillBarChartWithData(LcaBarChart lcaBarChart, Map<Character, LcaValuesMap> lcaValuesMapOfMap) {
		
		Float entityCoeff = 1.0f;
		CoconBimMainController.singleton().setCursorWait();
		ProjectTreeItem pti = null;
		
		List<Character> variantsToShow = lcaBarChart.getVariantsToShow();
		// Sorting keeps bar order alphabetical by variant so it matches the variant string in the
		// title.
		Collections.sort(variantsToShow);
		
        final CategoryAxis xAxis = (CategoryAxis) lcaBarChart.getXAxis();
        final NumberAxis yAxis = (NumberAxis) lcaBarChart.getYAxis();
		// The font properties are null until synchronizeBarChartPane has run its indicator loop,
		// hence the checks.
		if (this.barXAxisFontSizeProperty != null) {
			xAxis.tickLabelFontProperty().set(Font.font(this.barXAxisFontSizeProperty.get()));
		} 

		if (this.barYAxisFontSizeProperty != null) {
	    	yAxis.tickLabelFontProperty().set(Font.font(this.barYAxisFontSizeProperty.get()));
		}

		// Clearing first lets the method be called again on the same chart without stacking
		// series.
		lcaBarChart.getData().clear();
		Map<Character, String> itemsWithNumbersAreaTextMap = new LinkedHashMap<Character,  String>();
		List<LcaPhase> lcaPhases = lcaBarChart.getPhases();
		for (LcaPhase lcaPhase : lcaPhases) {
			final XYChart.Series<String, Number> series = new XYChart.Series<String, Number>();
			String seriesName = null;
			// Long names repeat the phase explanation in each chart's own legend; short names keep
			// only the short label.
			if (this.barChartGraphicTypePane.getLongLegendPerChartProperty().getValue()) {
				seriesName = "[" + lcaPhase.getShortLabel() + " = " + lcaPhase.getLongLabel() + "]\t";
			} else {
				seriesName = lcaPhase.getShortLabel();
			}
			series.setName(seriesName);

			for (Character variant : variantsToShow) {
				// The coefficient is recomputed per variant because it depends on the variant
				// number; for other providers it stays 1.0.
				if (currentIndicatorProvider != null &&  currentIndicatorProvider instanceof  ProjectTreeItem){
					pti = (ProjectTreeItem) currentIndicatorProvider;
					int variantNumber = pti.getCoconModel().getVariantNumberForLetter(variant);
					Pair<Float, String> entityCoeffAndFunctionalUnitInfo =  pti.computeEntityCoeffAndFunctionalUnitInfo(this.entityProperty.getValue(), variantNumber);
					entityCoeff =  entityCoeffAndFunctionalUnitInfo.getKey();
				}

				String variantLabel = variant.toString();
				if (lcaValuesMapOfMap.get(variant) != null) {
					LcaValuesMap valuesMap = lcaValuesMapOfMap.get(variant);
					LcaValuesMap.IndicatorData indicatorData = valuesMap.getDataForPhaseAndIndicator(lcaPhase, lcaBarChart.getIndicator());
					Number value = null;
					if (indicatorData != null) {
						// Example: an indicator value of 120 with an entity coefficient of 0.5
						// gives a bar of 60.
						value = entityCoeff* indicatorData.indicatorValue;
					}
					if (value != null) {
						String valueMapLabel = valuesMap.label;
						String itemLabel = "";
						// With numbers on, the bar category is just "[A]" (empty for '?') and the
						// full item label goes to the text area, one line per variant; otherwise
						// the category is the letter plus the item label wrapped by
						// formatCategoryLabel.
						if (this.barChartGraphicTypePane.getLegendWithNumbersProperty().getValue()) {
							if (variant != '?') {
								itemLabel = "[" + variant + "]";
							}
							
							String s = itemLabel + " " + valueMapLabel;
							// Keyed by variant, so the same variant seen again in later phases
							// overwrites its line instead of adding a new one.
							itemsWithNumbersAreaTextMap.put(variant, s);
						} else {
							itemLabel = variantLabel +  " " + this.formatCategoryLabel(valueMapLabel, barMaxItemLabelLengthProperty.getValue());
						}
						final XYChart.Data<String, Number> dataItem = new XYChart.Data<String, Number>(itemLabel, value);
						series.getData().add(dataItem);
						dataItem.setExtraValue("somme");
					}
				}
			}
			lcaBarChart.getData().add(series);
		}
        
         // Runs after all series are added, since each bar's node is read from its data item here.
         for (XYChart.Series<String, Number> series : lcaBarChart.getData()) {
            // The index restarts for each series, so the n-th bar of every phase gets the same
            // hatch, and it wraps to 0 at the end of the list.
            int index = 0;
            for (XYChart.Data<String, Number> data : series.getData()) {
            	final Tooltip tooltip = new Tooltip();
            	// Tooltip text is "Phase <series name>: <category> <value>".
            	tooltip.setText(String.format("Phase %s: %s %s", series.getName(), data.getXValue(), data.getYValue()));
            	final Node dataNode = data.getNode();
            	Tooltip.install(dataNode, tooltip);
                if ( this.barChartHatchesProperty.getValue() ) {
                	// Hatch styles are loaded lazily, the first time hatching is on.
                	if (hatchStyleList == null) {
                		this.loadHatches();
                	}
                	if (hatchStyleList != null && hatchStyleList.size() > 0) {
                		if (index >= hatchStyleList.size()) {
                			index = 0;
                		}
                		dataNode.setStyle(hatchStyleList.get(index));
                	}
                }
                index++;
            }
        }
         //----- Update Text Area --------//
		String itemsWithNumbersAreaContent = "";
		
		// Every chart writes to the same text area, so after updateDisplayedData it shows the
		// lines from the last chart filled.
		if (this.barLegendWithNumbersProperty.getValue()) {
			for (Map.Entry<Character, String> entry : itemsWithNumbersAreaTextMap.entrySet() ) {
				itemsWithNumbersAreaContent += entry.getValue() + "\n";
			}
			itemsWithNumbersTextAreaForBars.setText(itemsWithNumbersAreaContent);
		}

		// Requires the items-interval property, which is set only while synchronizeBarChartPane
		// builds a chart; charts in the list always come from that loop.
		lcaBarChart.setCategoryGap(this.barItemsIntervalProperty.getValue());

		CoconBimMainController.singleton().setCursorDefault();
	}
	
	/**
	 * Builds a CSS background-image rule pointing to a file in the "hatches" subfolder of the
	 * given directory, in the form -fx-background-image: url("<directory URL>/hatches/<name>");
	 * returns null after printing the stack trace if the URL cannot be formed.
	 */
	private String getBackgroundImageStyle (String cfgDirPath, String imageFileName) { 
		try {
			URL url = new File(cfgDirPath).toURI().toURL();
			String encodedFileName = url.toString();
			return "-fx-background-image: url(\"" +  encodedFileName + "/hatches/"+ imageFileName + '"' + ")";
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	    return null ;
	}
	
	/**
	 * Replaces any previous list with hatch styles for images in the user config folder, in a
	 * fixed order that sets which hatch the first, second and later bars of a series get.
	 */
	private void loadHatches() {

		this.hatchStyleList = new  ArrayList<String>();
        
    	File cfgDir = Cocon.singleton().getUserCfgDir();
        String cfgDirPath = cfgDir.getAbsolutePath();
        // Backslashes become forward slashes before the path is turned into a URL.
        cfgDirPath = cfgDirPath.replace('\\','/');

        // hatch images from the user config "hatches" folder, applied in this order to the bars
        this.hatchStyleList.add(getBackgroundImageStyle(cfgDirPath, "Hatch_TRANSPARENT_BLACK_010_0_5_22.png"));
        this.hatchStyleList.add(getBackgroundImageStyle(cfgDirPath, "Hatch_TRANSPARENT_BLACK_010_0_5_67.png"));
        this.hatchStyleList.add(getBackgroundImageStyle(cfgDirPath, "Hatch_TRANSPARENT_BLACK_010_0_5_112.png"));
        this.hatchStyleList.add(getBackgroundImageStyle(cfgDirPath, "Hatch_TRANSPARENT_BLACK_010_0_5_157.png"));
        this.hatchStyleList.add(getBackgroundImageStyle(cfgDirPath, "Hatch_TRANSPARENT_BLACK_010_0_5_45.png"));
        this.hatchStyleList.add(getBackgroundImageStyle(cfgDirPath, "Hatch_TRANSPARENT_BLACK_010_0_5_0.png"));
        this.hatchStyleList.add(getBackgroundImageStyle(cfgDirPath, "Hatch_TRANSPARENT_BLACK_010_0_5_135.png"));
        this.hatchStyleList.add(getBackgroundImageStyle(cfgDirPath, "Hatch_TRANSPARENT_BLACK_010_0_5_0.png"));
        this.hatchStyleList.add(getBackgroundImageStyle(cfgDirPath, "Hatch_TRANSPARENT_BLACK_010_0_5_90.png"));
        this.hatchStyleList.add(getBackgroundImageStyle(cfgDirPath, "Hatch_TRANSPARENT_BLACK_010_0_5_45_TRANSPARENT_BLACK_010_0_5_135.png"));
        this.hatchStyleList.add(getBackgroundImageStyle(cfgDirPath, "Hatch_TRANSPARENT_BLACK_010_0_5_0_TRANSPARENT_BLACK_010_0_5_90.png"));
        this.hatchStyleList.add(getBackgroundImageStyle(cfgDirPath, "Hatch_TRANSPARENT_BLACK_025_0_5_45.png"));
        this.hatchStyleList.add(getBackgroundImageStyle(cfgDirPath, "Hatch_TRANSPARENT_BLACK_025_0_5_45_TRANSPARENT_BLACK_025_0_5_135.png"));
        this.hatchStyleList.add(getBackgroundImageStyle(cfgDirPath, "Hatch_TRANSPARENT_BLACK_025_0_5_135.png"));
        this.hatchStyleList.add(getBackgroundImageStyle(cfgDirPath, "Hatch_TRANSPARENT_BLACK_025_0_5_0_TRANSPARENT_BLACK_025_0_5_90.png"));
        this.hatchStyleList.add(getBackgroundImageStyle(cfgDirPath, "Hatch_TRANSPARENT_BLACK_025_0_5_0.png"));
        this.hatchStyleList.add(getBackgroundImageStyle(cfgDirPath, "Hatch_TRANSPARENT_BLACK_025_0_5_90.png"));
        this.hatchStyleList.add(getBackgroundImageStyle(cfgDirPath, "Hatch_TRANSPARENT_BLACK_025_0_20_45_TRANSPARENT_BLACK_025_0_20_135.png"));
        this.hatchStyleList.add(getBackgroundImageStyle(cfgDirPath, "Hatch_TRANSPARENT_BLACK_025_0_20_135.png"));
        this.hatchStyleList.add(getBackgroundImageStyle(cfgDirPath, "Hatch_TRANSPARENT_BLACK_025_0_20_0_TRANSPARENT_BLACK_025_0_20_90.png"));
        this.hatchStyleList.add(getBackgroundImageStyle(cfgDirPath, "Hatch_TRANSPARENT_BLACK_025_0_20_90.png"));
        this.hatchStyleList.add(getBackgroundImageStyle(cfgDirPath, "Hatch_TRANSPARENT_BLACK_025_0_20_0.png"));
        this.hatchStyleList.add(getBackgroundImageStyle(cfgDirPath, "Hatch_TRANSPARENT_BLACK_050_0_5_45.png"));
        this.hatchStyleList.add(getBackgroundImageStyle(cfgDirPath, "Hatch_TRANSPARENT_BLACK_075_0_5_45.png"));
        this.hatchStyleList.add(getBackgroundImageStyle(cfgDirPath, "Hatch_TRANSPARENT_BLACK_025_0_20_45.png"));
        this.hatchStyleList.add(getBackgroundImageStyle(cfgDirPath, "Hatch_TRANSPARENT_BLACK_050_0_20_45.png"));
        this.hatchStyleList.add(getBackgroundImageStyle(cfgDirPath, "Hatch_TRANSPARENT_BLACK_075_0_20_45.png"));
        this.hatchStyleList.add(getBackgroundImageStyle(cfgDirPath, "Hatch_TRANSPARENT_BLACK_100_0_5_45_TRANSPARENT_BLACK_100_0_5_135.png"));
        this.hatchStyleList.add(getBackgroundImageStyle(cfgDirPath, "Hatch_TRANSPARENT_BLACK_100_0_5_45.png"));
        this.hatchStyleList.add(getBackgroundImageStyle(cfgDirPath, "Hatch_TRANSPARENT_BLACK_100_0_20_45_TRANSPARENT_BLACK_100_0_20_135.png"));
        this.hatchStyleList.add(getBackgroundImageStyle(cfgDirPath, "Hatch_TRANSPARENT_BLACK_100_0_20_45.png"));
        this.hatchStyleList.add(getBackgroundImageStyle(cfgDirPath, "Hatch_TRANSPARENT_BLACK_100_0_20_135.png"));
        this.hatchStyleList.add(getBackgroundImageStyle(cfgDirPath, "Hatch_TRANSPARENT_BLACK_100_0_15_45_TRANSPARENT_BLACK_100_0_15_135.png"));
        this.hatchStyleList.add(getBackgroundImageStyle(cfgDirPath, "Hatch_TRANSPARENT_BLACK_100_0_15_45.png"));
        this.hatchStyleList.add(getBackgroundImageStyle(cfgDirPath, "Hatch_TRANSPARENT_BLACK_100_0_15_135.png"));
        this.hatchStyleList.add(getBackgroundImageStyle(cfgDirPath, "Hatch_TRANSPARENT_BLACK_100_0_10_45_TRANSPARENT_BLACK_100_0_10_135.png"));
        this.hatchStyleList.add(getBackgroundImageStyle(cfgDirPath, "Hatch_TRANSPARENT_BLACK_100_0_10_45.png"));
        this.hatchStyleList.add(getBackgroundImageStyle(cfgDirPath, "Hatch_TRANSPARENT_BLACK_100_0_5_0.png"));
        this.hatchStyleList.add(getBackgroundImageStyle(cfgDirPath, "Hatch_TRANSPARENT_BLACK_100_0_20_0.png"));
        this.hatchStyleList.add(getBackgroundImageStyle(cfgDirPath, "Hatch_TRANSPARENT_BLACK_100_0_15_0.png"));
        this.hatchStyleList.add(getBackgroundImageStyle(cfgDirPath, "Hatch_TRANSPARENT_BLACK_100_0_10_0.png"));
        this.hatchStyleList.add(getBackgroundImageStyle(cfgDirPath, "Hatch_TRANSPARENT_BLACK_100_0_5_90.png"));
        this.hatchStyleList.add(getBackgroundImageStyle(cfgDirPath, "Hatch_TRANSPARENT_BLACK_100_0_20_90.png"));
        this.hatchStyleList.add(getBackgroundImageStyle(cfgDirPath, "Hatch_TRANSPARENT_BLACK_100_0_15_90.png"));
        this.hatchStyleList.add(getBackgroundImageStyle(cfgDirPath, "Hatch_TRANSPARENT_BLACK_100_0_10_90.png"));
        this.hatchStyleList.add(getBackgroundImageStyle(cfgDirPath, "Hatch_TRANSPARENT_BLACK_100_0_5_0_TRANSPARENT_BLACK_100_0_5_90.png"));
        this.hatchStyleList.add(getBackgroundImageStyle(cfgDirPath, "Hatch_TRANSPARENT_BLACK_100_0_20_0_TRANSPARENT_BLACK_100_0_20_90.png"));
        this.hatchStyleList.add(getBackgroundImageStyle(cfgDirPath, "Hatch_TRANSPARENT_BLACK_100_0_15_0_TRANSPARENT_BLACK_100_0_15_90.png"));
        this.hatchStyleList.add(getBackgroundImageStyle(cfgDirPath, "Hatch_TRANSPARENT_BLACK_100_0_10_0_TRANSPARENT_BLACK_100_0_10_90.png"));
	}


	/**
	 * Word-wraps a label for the category axis: words split on single spaces stay whole, and a new
	 * line starts when the current line length plus the next word reaches maxLength. Example with
	 * maxLength 10: "Exterior wall insulation" becomes "Exterior\nwall\ninsulation", since 8+4 and
	 * 4+10 both reach 10. Null gives an empty string.
	 */
	private String formatCategoryLabel(String category, int maxLength) {
		String out = "";
		if (category == null) {
			return out;
		}

		String[] array = category.split(" ");

		int currentLength = 0;
		for (String s : array) {
			// The joining space is not counted in this test, so a line can end up exactly
			// maxLength long, and a single word longer than maxLength still sits alone on its
			// line.
			if (currentLength + s.length() >= maxLength) {
				if (out.length() != 0) {
					out += "\n";
				}
				out += s;
				currentLength = s.length();
			} else {
				if (out.length() != 0) {
					out += " ";
					currentLength += 1;
				}
				out += s;
				currentLength += s.length();
			}
		}
		return out;
	}

}
