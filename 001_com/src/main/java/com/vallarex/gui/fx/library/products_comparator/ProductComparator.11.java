package com.vallarex.gui.fx.library.products_comparator;

import com.vallarex.CoconResources;
import com.vallarex.application.CoconBimMainController;
import com.vallarex.gui.fx.IDisplayableDialogController;
import com.vallarex.gui.fx.certifications.rs2e.xml.Rs2E_donnees_composant;
import com.vallarex.gui.fx.lca.charts.ExtendedStackedBarChart;
import com.vallarex.gui.fx.lca.criteria.CoconIndicatorsPane;
import com.vallarex.gui.fx.lca.criteria.GraphicTypePane;
import com.vallarex.gui.fx.lca.criteria.IniesPhasesPane;
import com.vallarex.gui.fx.utils.ChartsLegendUtils;
import com.vallarex.gui.fx.utils.ColorUtils;
import com.vallarex.gui.fx.utils.RegionImage;
import com.vallarex.model.core.CoUtils;
import com.vallarex.model.core.Cocon;
import com.vallarex.model.core.CoconPreferences;
import com.vallarex.model.core.ICoEditableObject;
import com.vallarex.model.lca.ILcaCoconIndicatorProvider;
import com.vallarex.model.lca.LcaCoconIndicator;
import com.vallarex.model.lca.LcaPhase;
import com.vallarex.model.workpackage.Workpackage;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javafx.beans.property.DoubleProperty;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.chart.CategoryAxis;
import javafx.scene.chart.NumberAxis;
import javafx.scene.chart.XYChart;
import javafx.scene.chart.XYChart.Data;
import javafx.scene.chart.XYChart.Series;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Label;
import javafx.scene.control.MenuItem;
import javafx.scene.control.TableView;
import javafx.scene.control.Tooltip;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.stage.Stage;

public class ProductComparator  extends StackPane implements IDisplayableDialogController , ICoEditableObject, ILcaCoconIndicatorProvider {

	@FXML	GridPane histoGridPane ;
	@FXML	protected TableView<IComparedObject> comparedObjectsTable  ;
	//	region stacked bar chart
	private GraphicTypePane stackedChartGraphicTypePane ;
	DoubleProperty stackedBarZoomPropertyX ;
	DoubleProperty stackedBarZoomPropertyY ;
	IntegerProperty stackedBarXAxisFontSizeProperty ;
	IntegerProperty stackedBarYAxisFontSizeProperty ;
	IntegerProperty stackedBarMaxItemLabelLengthProperty ;
	StringProperty stackedBarChartTitleStyleProperty ;
	SimpleBooleanProperty stackedBarCharHatchesProperty ;
	SimpleBooleanProperty stackedBarLegendWithNumbersProperty ;
	SimpleBooleanProperty colorBySymbolProperty ;
	SimpleBooleanProperty colorByPhaseProperty ;
	SimpleBooleanProperty colorByIndicPhaseProperty;
	private Double previousStackedBarChartWidth = 500. ;
	private Double previousStackedBarChartHeight = null ;
	protected IniesPhasesPane iniesPhasesPane ;
	private CoconIndicatorsPane coconIndicatorsPane ;
	CoconPreferences prefs = null ;
	protected EComparatorType comparatorType = null ;
	String directoryPath = "" ;
	List<String> hatchStyleList = null ;

	/**
	 * Rebuilds the grid with one titled stacked bar chart per selected indicator. Each chart has
	 * one series per selected phase, and each series has one bar segment per compared object.
	 * comparatorType, prefs and the panes must be set before this is called.
	 */
	private void displayEnvHistoCharts() {
		Map<String, Series<Number, String>> seriesMap = new LinkedHashMap<String, Series<Number, String>>() ;
		// compared objects are charted in reverse table order
		List<IComparedObject> orderedComparedObjectsList = new ArrayList<>() ;
		for(int i = comparedObjectsTable.getItems().size()  -1  ; i>=0 ; i--) {
			orderedComparedObjectsList.add(comparedObjectsTable.getItems().get(i)) ;
		}

		// The list is only refreshed when hatches are on. Otherwise it keeps its last value, which
		// is null before the first refresh.
		if(stackedBarCharHatchesProperty.getValue()) {
			hatchStyleList = CoUtils.getHatchesStyleList() ;
		}

		List<VBox> labelStackedBarChartVBoxList = new ArrayList<>() ;
		List<LcaCoconIndicator> indicatorsList = coconIndicatorsPane.getSelectedCoconIndicatorsOrderedList() ;
		for(LcaCoconIndicator indic : indicatorsList) {
			VBox vBox = new VBox() ;
			Label titleLabel = new Label() ;
			String indicTitle = indic.getLongLabelWithUnit() ;
			String extension = "" ;
			// comparatorType must not be null here. EQUIPMENT and SERVICE get no unit extension,
			// so their title ends with a trailing space.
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
			xAxis.setLabel(indic.getShortLabelWithUnit(" ")) ;

			// seriesMap is shared across indicators, so it must be emptied before the next chart's
			// series are built.
			seriesMap.clear() ;

			List<LcaPhase> phaseList = iniesPhasesPane.getSelectedPhasesOrderedList() ;
			for(LcaPhase lcaPhase : phaseList) {
				Series<Number, String> series = new XYChart.Series<>() ;
				series.setName(lcaPhase.getShortLabel()) ;
				for(IComparedObject obj : orderedComparedObjectsList) {
					// The number is the object's position in the reversed list, so with three
					// table rows the last row is "[0]" and the first is "[2]". indexOf returns the
					// first match, so an object listed twice gets the same label both times.
					String numberedItemLabel = "[" + orderedComparedObjectsList.indexOf(obj) + "]";
					// The four branches differ only in the cast. An object of any other type gets
					// no data item, so it does not appear in the chart.
					if(obj instanceof MiniMat) {
						Double value = 	((MiniMat)obj).getParamValue(indic.getShortLabelWithUnit(" "), lcaPhase) ;
						// A missing value is charted as 0, so every object still gets a segment in
						// every phase series.
						if(value==null) value = 0. ;
						XYChart.Data<Number, String> dataItem = null ;
						if(stackedBarLegendWithNumbersProperty.get()) {
							dataItem = new XYChart.Data<Number, String>(value, numberedItemLabel) ;
						}else {
							String label = getLabelDisplay(obj) ;  
							String formatedLabel = formatChartLabel(label, stackedBarMaxItemLabelLengthProperty.getValue()) ;
							// The third constructor argument is the extra value, and it is
							// replaced by setExtraValue below.
							dataItem = new XYChart.Data<Number, String>(value, obj.getIndex()+ " " + formatedLabel, 1) ;
						}		
						series.getData().add(dataItem) ;
						// The extra value carries the indicator, phase and object, so the
						// colouring loops can work out a bar's colour from its Data item alone.
						DataItemExtraValueForDisplay dataItemExtraValueForDisplay = new DataItemExtraValueForDisplay(indic, lcaPhase, obj) ;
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
				// Series are keyed by the phase short label. Two phases with the same short label
				// would leave only the last series, kept at the first one's position.
				seriesMap.put(lcaPhase.getShortLabel(), series) ;
			}
			stackedBarChart.getData().addAll(seriesMap.values()) ;
			stackedBarChart.setLegendVisible(true);
			Node legend = null ;
			// Only the first enabled colour mode applies, checked in the order symbol, phase, then
			// indicator and phase. Each mode hides the default legend. Symbol colouring adds no
			// replacement legend, so the chart then has none. The default legend shows only when
			// no mode is on.
			if(colorBySymbolProperty.get()) {
				stackedBarChart.setLegendVisible(false);
				for (Series<Number, String> s : stackedBarChart.getData()) {
					ObservableList<Data<Number, String>> items = s.getData();
					for (Data<Number, String> d : items) {
						DataItemExtraValueForDisplay dataItemExtraValueForDisplay = (DataItemExtraValueForDisplay)d.getExtraValue() ;
						if(dataItemExtraValueForDisplay != null) {
							Color color = dataItemExtraValueForDisplay.getComparedObject().getCoSymbol().getFillColor() ;
							String rgbCode = "-fx-bar-fill: " + ColorUtils.toRGBCode(color) ;
							// d.getNode() is only filled in once the data has been added to the
							// chart, so the colouring loops and the tooltips below must run after
							// the addAll above.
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
					// For example, series "A1" with a value of 12.345 shows "Phase:A1 12.35".
					tooltip.setText(String.format("Phase:%s %2.2f",  s.getName(), d.getXValue()));
					Tooltip.install(d.getNode(), tooltip);
				}
			}

			vBox.getChildren().addAll(titleLabel, stackedBarChart) ;
			if(legend!=null)vBox.getChildren().add(legend) ;
			vBox.setAlignment(Pos.CENTER);
			labelStackedBarChartVBoxList.add(vBox) ;
			// The "this chart" actions capture this vBox. The "all charts" actions capture
			// histoGridPane. All of them pass a factor of 3.
			MenuItem copyChartToClipboardItem = new MenuItem(CoconResources.getString("ProductComparator.contextMenu.copyChartIntoClipBord"));
			copyChartToClipboardItem.setOnAction(new EventHandler<ActionEvent>() {

				@Override
				public void handle(ActionEvent event) {
					if(!CoconBimMainController.isAvailable(true)) return ;
					RegionImage.copyToClipBoard(vBox, 3);
				}
			});		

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
					Stage primaryStage = (Stage) CoconBimMainController.singleton().getSwingMainFrame().getStage() ;
									RegionImage.saveAsPng(primaryStage, vBox, 3,directoryPath, "");
				}
			});		

			MenuItem saveAsAllImageFileItem = new MenuItem(CoconResources.getString("LcaPane.ContextMenu.exportAllChartsAsImageFile"));
			saveAsAllImageFileItem.setOnAction(new EventHandler<ActionEvent>() {

				@Override
				public void handle(ActionEvent event) {
					if(!CoconBimMainController.isAvailable(true)) return ;
					Stage primaryStage = (Stage) CoconBimMainController.singleton().getSwingMainFrame().getStage() ;
									RegionImage.saveAsPng(primaryStage, histoGridPane, 3,directoryPath, "");
				}
			});		
			
			ContextMenu chartMenu = new ContextMenu(copyChartToClipboardItem, copyAllChartToClipboardItem, saveAsImageFileItem, saveAsAllImageFileItem) ;
			vBox.setOnMouseClicked(new EventHandler<MouseEvent>() {

				@Override
				public void handle(MouseEvent event) {
					// Only the secondary button opens the menu, and it opens at the click's screen
					// position.
					if (MouseButton.SECONDARY.equals(event.getButton())) {
						chartMenu.show(vBox, event.getScreenX(), event.getScreenY());
					} 
				}
			});
			// Width starts at 500. Height stays null until set, so layout decides it.
			if(previousStackedBarChartWidth != null) {
				stackedBarChart.setPrefWidth(previousStackedBarChartWidth);
			}
			if(previousStackedBarChartHeight != null) {
				stackedBarChart.setPrefHeight(previousStackedBarChartHeight);
			}

			// The zoom and font properties belong to the shared graphic pane. Every chart built
			// adds its own listener, so one change reaches all charts in the grid.
			stackedBarZoomPropertyX = stackedChartGraphicTypePane.getZoomPropertyX()  ;
			// The zoom is restored from preferences before this chart's listener is attached. Font
			// sizes are not restored.
			stackedBarZoomPropertyX.set(prefs.getLastStackedBarChartZoomX()) ;
			stackedBarZoomPropertyX.addListener((observable, oldValue, newValue)->_lambda$45(stackedBarChart, observable, oldValue, newValue));

			stackedBarZoomPropertyY = stackedChartGraphicTypePane.getZoomPropertyY()  ;
			stackedBarZoomPropertyY.set(prefs.getLastStackedBarChartZoomY()) ;
			stackedBarZoomPropertyY.addListener((observable, oldValue, newValue)->_lambda$46(stackedBarChart, observable, oldValue, newValue));

			stackedBarXAxisFontSizeProperty = stackedChartGraphicTypePane.getXAxisFontSizeProperty()  ;
			stackedBarXAxisFontSizeProperty.addListener((observable, oldValue, newValue)->_lambda$47(xAxis, observable, oldValue, newValue));

			stackedBarYAxisFontSizeProperty = stackedChartGraphicTypePane.getYAxisFontSizeProperty()  ;
			stackedBarYAxisFontSizeProperty.addListener((observable, oldValue, newValue)->_lambda$48(yAxis, observable, oldValue, newValue));

			stackedBarChartTitleStyleProperty = stackedChartGraphicTypePane.getChartTitleStyleProperty() ;
			stackedBarChartTitleStyleProperty.addListener((observable, oldValue, newValue)-> _lambda$49(stackedBarChart, observable,oldValue, newValue));



		}
		// The grid is cleared only after all charts are built. Charts go in column 0, one row per
		// indicator, in selected-indicator order.
		histoGridPane.getChildren().clear() ;

		for(int index = 0 ; index<labelStackedBarChartVBoxList.size() ; index++) {
			histoGridPane.add(labelStackedBarChartVBoxList.get(index), 0, index) ;
		}

	}
	/**
	 * This comparator adds nothing to the map.
	 */
	@Override
	public void rs2eComputeWorkpackageDonneesComposantListMap(char variant,
			Map<Workpackage, List<Rs2E_donnees_composant>> composantsParFasLot) {

	}
	/**
	 * The constants are shown by their own names. THICKNESS, AREA and BUILDING_ELT_TYPE get a
	 * per-m² title, and LENGTH gets per-m.
	 */
	public enum EComparatorType {
		MATERIAL_THICKNESS,
		MATERIAL_AREA,
		MATERIAL_LENGTH,
		BUILDING_ELT_TYPE,
		EQUIPMENT,
		SERVICE ;

	    @Override
	    public String toString() {
	        return name();
	    }
	}
	@Override
	public boolean canManageVariants() {
		return false;
	}
	/**
	 * Returns null, not an empty list.
	 */
	@Override
	public List<Character> getVariantLetters() {
		
		return null;
	}

}
