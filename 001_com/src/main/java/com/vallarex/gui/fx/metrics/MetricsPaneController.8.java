package com.vallarex.gui.fx.metrics;
import com.vallarex.CoconResources;
import com.vallarex.application.CoconBimMainController;
import com.vallarex.gui.fx.lca.charts.WpBarChart;
import com.vallarex.gui.fx.lca.criteria.CoconIndicatorsPane;
import com.vallarex.gui.fx.lca.criteria.GraphicTypePane;
import com.vallarex.gui.fx.lower.ILowerPaneListener;
import com.vallarex.gui.fx.utils.NiceScale;
import com.vallarex.gui.fx.utils.RegionImage;
import com.vallarex.gui.model.project.IProjectTreeItemChangeListener;
import com.vallarex.gui.model.project.ProjectTreeItem;
import com.vallarex.model.core.CoProjectVariant;
import com.vallarex.model.core.CoconModel;
import com.vallarex.model.core.CoconPreferences;
import com.vallarex.model.lca.LcaCoconIndicator;
import com.vallarex.model.lca.LcaPhase;
import com.vallarex.model.lca.LcaValuesMap;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import javafx.beans.property.DoubleProperty;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.chart.CategoryAxis;
import javafx.scene.chart.NumberAxis;
import javafx.scene.chart.XYChart;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.SeparatorMenuItem;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.GridPane;
import javafx.scene.text.Font;
import javafx.scene.text.FontPosture;
import javafx.stage.Stage;

/**
 * Builds the metrics pane's chart grids: for the materials and the equipment of the current
 * project tree item, one horizontal bar chart per selected indicator and variant, with one series
 * per selected LCA phase.
 */
public class MetricsPaneController implements IProjectTreeItemChangeListener, ILowerPaneListener {

	/**
	 * Preferred width given to new charts and divisor of the X zoom listener; new charts start at
	 * 900.
	 */
	private Double previousWpChartWidth = 900.0;
	
	/**
	 * While null, new charts keep their default preferred height.
	 */
	private Double previousWpChartHeight = null;

	private GraphicTypePane wpChartGraphicTypePane;
	
	/**
	 * Reassigned from the graphic type pane for every chart built; each chart adds its own
	 * listeners to the properties returned.
	 */
	DoubleProperty wpChartZoomPropertyX;
	DoubleProperty wpChartZoomPropertyY;
	IntegerProperty wpChartXAxisFontSizeProperty;
	IntegerProperty wpChartYAxisFontSizeProperty;
	StringProperty wpChartTitleStyleProperty;
	IntegerProperty wpChartItemsIntervalProperty;
	
	@FXML
	GridPane chartMatGridPane;
	
	@FXML
	GridPane chartEqtGridPane;
	

	
	private CoconIndicatorsPane coconIndicatorsPane;

	
	private Map<String, MaterialMetricItem> matMetricsItemsMap = new HashMap<>();
	private Map<String, EquipmentMetricItem> eqtMetricsItemsMap = new HashMap<>();

	private ProjectTreeItem currentProjectTreeItem;
	private CoconModel coconModel;
	CoconPreferences prefs = null;
	List<LcaPhase> selectedPhases;
	List<Character> variantsToShow;
	
	private String directoryPath = "";

	
	/**
	 * Rebuilds the material chart grid. While no project tree item is set nothing is rebuilt and
	 * the grid keeps its old charts. The indicator list is read before that check, so the
	 * indicators pane must exist even then.
	 */
	public void matChartRefreshDisplayedData() {
		List<WpBarChart> matBarChartsList= new LinkedList<WpBarChart>();
		
		List<LcaCoconIndicator> orderedIndics = coconIndicatorsPane.getSelectedCoconIndicatorsOrderedList();

		if(currentProjectTreeItem != null) {
			// for each indicator
			int row = orderedIndics.size();
			// Indicators are walked last to first and the chart list is reversed afterwards; the
			// grid placement below shows how that maps to rows and columns.
			while (row-- > 0) {
				LcaCoconIndicator indicator = orderedIndics.get(row);
				// Reset per indicator, not per variant, so a variant's chart receives the range of
				// its own bars together with the bars of the earlier variants for the same
				// indicator.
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
					ObservableList<XYChart.Series<Number, String>> dataList = FXCollections.observableArrayList();
					
					// for each phase : a list of data object, each one with a label and a value
					// for this metric variant
					float sumXValue = 0.0F;

					for(LcaPhase phase : selectedPhases) {
						XYChart.Series<Number,String> data = new XYChart.Series<Number,String>();
						data.setName(phase.getShortLabel());
						// Map iteration order is unspecified; the sort after this loop orders the
						// bars ascending by value, and being stable it keeps equal values in map
						// order.
						for(Map.Entry<String, MaterialMetricItem> entry : matMetricsItemsMap.entrySet()) {
							MaterialMetricItem materialMetricItem = entry.getValue();
							LcaMetricItemData lcaMetricItemData = materialMetricItem.getDataForVariantLetter(variant);
							if(lcaMetricItemData != null) {
								LcaValuesMap.IndicatorData indicatorData = lcaMetricItemData.getLcaValueMapForPhaseAndIndicator(phase, indicator);
								if((indicatorData != null) && (indicatorData.indicatorValue != null)) {
									// Zero values get no bar and count neither in the range nor in
									// the total; items without data for the variant, phase or
									// indicator are skipped the same way.
									if(indicatorData.indicatorValue.floatValue() == 0) {
										continue;
									}
									XYChart.Data<Number,String> dataItem = new XYChart.Data<Number,String>(indicatorData.indicatorValue, materialMetricItem.getLabel());
									data.getData().add(dataItem);
									float xValue = dataItem.getXValue().floatValue();
									// Total over all selected phases for this variant, shown in
									// the title; bars 2.5 and 4.0 in one phase and 1.5 in another
									// give "8.0".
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
					
					CoProjectVariant v = coconModel.getProjectVariantForLetter(variant);
					// The title carries the variant letter followed by its project variant label.
					String chartTitle = computeChartTitle(variant+" "+v.getLabel(), itemLabel, subItemLabel, null, indicator, String.valueOf(sumXValue));

					wpBarChart.setTitle(chartTitle);
					wpBarChart.setData(dataList);
					wpBarChart.setMinValue(minXValue);
					wpBarChart.setMaxValue(maxXValue);

					matBarChartsList.add(wpBarChart);
					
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
							// Menu actions do nothing unless the controller reports itself
							// available.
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
								// The chart's user data supplies the default name of the exported
								// file.
								String defaultFileName = wpBarChart.getUserData().toString();
								RegionImage.saveAsPng(stage, wpBarChart, 3, directoryPath, defaultFileName);
							}
				        }
				    });
					ContextMenu menu = new ContextMenu(copyToClipboardItem, new SeparatorMenuItem(), saveAsImageFileItem, new SeparatorMenuItem());
					wpBarChart.setOnMouseClicked(new EventHandler<MouseEvent>() {
						@Override
						public void handle(MouseEvent event) {
							// Only the secondary button opens the menu; other clicks have no
							// effect here.
							if (MouseButton.SECONDARY.equals(event.getButton())) {
								menu.show(wpBarChart, event.getScreenX(), event.getScreenY());
							}
						}
					}); 

					wpChartZoomPropertyX = wpChartGraphicTypePane.getZoomPropertyX();
					// The saved zoom is applied before this chart's listener is attached, so
					// restoring it does not trigger this chart's listener.
					wpChartZoomPropertyX.set(prefs.getLastLcaWpChartZoomX());
					wpChartZoomPropertyX.addListener((observable, oldValue, newValue) -> {
						// Preferred width is the zoom value times 100 over the reference width,
						// rounded to two decimals: zoom 450 with width 900 gives 50.0, zoom 300
						// gives 33.33.
						Double factor =  (Double) newValue * 100 / previousWpChartWidth;
						Double valueF =  (double) Math.round(factor * 100) / 100;
						wpBarChart.setPrefWidth(valueF); 
					});
					
					wpChartZoomPropertyY = wpChartGraphicTypePane.getZoomPropertyY();
					wpChartZoomPropertyY.set(prefs.getLastLcaWpChartZoomY());
					wpChartZoomPropertyY.addListener((observable, oldValue, newValue) -> {

						Double factor =  (Double) newValue * 100 / previousWpChartHeight;
						Double valueF =  (double) Math.round(factor * 100) / 100;

						wpBarChart.setPrefHeight(valueF); 
					});
					
					wpChartXAxisFontSizeProperty = wpChartGraphicTypePane.getXAxisFontSizeProperty();
					wpChartXAxisFontSizeProperty.addListener((observable, oldValue, newValue) -> {
					    // Keeps the current font family but always resets the posture to regular.
					    Font font = Font.font(xAxis.getTickLabelFont().getFamily(), FontPosture.REGULAR, newValue.doubleValue());
					    xAxis.setTickLabelFont(font);
					});

					wpChartYAxisFontSizeProperty = wpChartGraphicTypePane.getYAxisFontSizeProperty();
					wpChartYAxisFontSizeProperty.addListener((observable, oldValue, newValue) -> {
					    Font font = Font.font(yAxis.getTickLabelFont().getFamily(), FontPosture.REGULAR, newValue.doubleValue());
					    yAxis.setTickLabelFont(font);
					});
					
					wpChartTitleStyleProperty = wpChartGraphicTypePane.getChartTitleStyleProperty();
					wpChartTitleStyleProperty.addListener((observable, oldValue, newValue) -> {
						wpBarChart.setStyle(newValue);
					});

					wpChartItemsIntervalProperty = wpChartGraphicTypePane.getItemsIntervalProperty();
					wpChartItemsIntervalProperty.addListener((observable, oldValue, newValue) -> {
						wpBarChart.setCategoryGap(newValue.doubleValue());
					});

				}
				
			}

			// apply common scale
			if(wpChartGraphicTypePane.getCommonScaleProperty().getValue().equals(Boolean.TRUE)) {
				// One range over every chart of this grid, whatever its indicator or variant.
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
					if(wpChart.getMaxValue() != null) {
						// Every chart gets the same bounds and tick spacing, derived from the
						// common range.
						NiceScale numScale = new NiceScale(wpIndicatorMinValue, wpIndicatorMaxValue);
						double niceMin = numScale.getNiceMin();
						double niceMax = numScale.getNiceMax();
						double tickSpacing = numScale.getTickSpacing();
						NumberAxis xAxis = (NumberAxis)(wpChart.getXAxis());
						// Auto-ranging must be off, or the axis would recompute its bounds from
						// its own data and drop the common scale.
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
			// After the reversal, list index row1*col+i holds indicator row1 and variant col-1-i,
			// placed in column col-i; so variant j sits in column j+1 and column 0 gets no chart.
			// With indicators I0, I1 and variants A, B, C the list is built as I1A I1B I1C I0A I0B
			// I0C, reversed to I0C I0B I0A I1C I1B I1A, and I0A lands in row 0, column 1.
			for(int row1=0; row1<orderedIndics.size(); row1++) {
				for(int i=0; i<variantsToShow.size(); i++) {
					int index = row1*col + i;
					chartMatGridPane.add(matBarChartsList.get(index), col-i, row1);
				}
			}
		}
	}


	/**
	 * Same build as for materials, over the equipment items and into the equipment grid.
	 */
	public void eqtChartRefreshDisplayedData() {
		List<WpBarChart> eqtBarChartsList= new LinkedList<WpBarChart>();
		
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
					
					// Unlike the material charts, the title carries only the variant letter.
					String chartTitle = computeChartTitle(variant+"", itemLabel, subItemLabel, null, indicator, String.valueOf(sumXValue));
	
					wpBarChart.setTitle(chartTitle);
					wpBarChart.setData(dataList);
					wpBarChart.setMinValue(minXValue);
					wpBarChart.setMaxValue(maxXValue);
	
					eqtBarChartsList.add(wpBarChart);
					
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
					
					wpChartZoomPropertyX = wpChartGraphicTypePane.getZoomPropertyX();
					wpChartZoomPropertyX.set(prefs.getLastLcaWpChartZoomX());
					wpChartZoomPropertyX.addListener((observable, oldValue, newValue) -> {
						Double factor =  (Double) newValue * 100 / previousWpChartWidth;
						Double valueF =  (double) Math.round(factor * 100) / 100;
						wpBarChart.setPrefWidth(valueF); 
					});
					wpChartZoomPropertyY = wpChartGraphicTypePane.getZoomPropertyY();
					wpChartZoomPropertyY.set(prefs.getLastLcaWpChartZoomY());
					wpChartZoomPropertyY.addListener((observable, oldValue, newValue) -> {
						
						Double factor =  (Double) newValue * 100 / previousWpChartHeight;
						Double valueF =  (double) Math.round(factor * 100) / 100;
	
						wpBarChart.setPrefHeight(valueF); 
					});
					
					wpChartXAxisFontSizeProperty = wpChartGraphicTypePane.getXAxisFontSizeProperty();
					wpChartXAxisFontSizeProperty.addListener((observable, oldValue, newValue) -> {
					    Font font = Font.font(xAxis.getTickLabelFont().getFamily(), FontPosture.REGULAR, newValue.doubleValue());
					    xAxis.setTickLabelFont(font);
					});
	
					wpChartYAxisFontSizeProperty = wpChartGraphicTypePane.getYAxisFontSizeProperty();
					wpChartYAxisFontSizeProperty.addListener((observable, oldValue, newValue) -> {
					    Font font = Font.font(yAxis.getTickLabelFont().getFamily(), FontPosture.REGULAR, newValue.doubleValue());
					    yAxis.setTickLabelFont(font);
					});
					
					wpChartTitleStyleProperty = wpChartGraphicTypePane.getChartTitleStyleProperty();
					wpChartTitleStyleProperty.addListener((observable, oldValue, newValue) -> {
						wpBarChart.setStyle(newValue);
					});
	
					wpChartItemsIntervalProperty = wpChartGraphicTypePane.getItemsIntervalProperty();
					wpChartItemsIntervalProperty.addListener((observable, oldValue, newValue) -> {
						wpBarChart.setCategoryGap(newValue.doubleValue());
					});
	
				}
			}
			
			// apply common scale
			if(wpChartGraphicTypePane.getCommonScaleProperty().getValue().equals(Boolean.TRUE)) {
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
			for(int row1=0; row1<orderedIndics.size(); row1++) {
				for(int i=0; i<variantsToShow.size(); i++) {
					int index = row1*col + i;
					chartEqtGridPane.add(eqtBarChartsList.get(index), col-i, row1);
				}
			}
		}
	}
}
