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
import javafx.stage.Stage;

public class MetricsPaneController implements IProjectTreeItemChangeListener, ILowerPaneListener {
	
	private Double previousWpChartWidth = 900.;
	private Double previousWpChartHeight = null;
	
	private GraphicTypePane wpChartGraphicTypePane;
	DoubleProperty wpChartZoomPropertyX;
	DoubleProperty wpChartZoomPropertyY;
	
	IntegerProperty wpChartXAxisFontSizeProperty;
	IntegerProperty wpChartYAxisFontSizeProperty;
	StringProperty wpChartTitleStyleProperty;
	IntegerProperty wpChartItemsIntervalProperty;
	
	@FXML GridPane chartServGridPane;
	@FXML GridPane chartBuildingEltGridPane;
	
	private CoconIndicatorsPane coconIndicatorsPane;
	
	private Map<String, ServiceMetricItem> servMetricsItemsMap = new HashMap<>();
	private Map<String, BuildingEltMetricItem> buildingEltMetricsItemsMap = new HashMap<>();
	
	private ProjectTreeItem currentProjectTreeItem;
	
	
	// Prefs
	CoconPreferences prefs = null;
	
	
	List<LcaPhase> selectedPhases;
	
	List<Character> variantsToShow;
	
	
	
	
	private String directoryPath = "";
	
	
	/////////////////////////////////////////////////
	// -> SERVICE CHARTS DISPLAY
	
	
	public void servChartRefreshDisplayedData() {
		// Rebuilds one bar chart per selected indicator and variant from the service metric items,
		// optionally forces one shared x-axis range, and lays the charts out as a grid with one
		// indicator per row. Nothing is rebuilt while no project tree item is current.
		List<WpBarChart> servBarChartsList = new LinkedList<>();
		List<LcaCoconIndicator> orderedIndics = coconIndicatorsPane.getSelectedCoconIndicatorsOrderedList();
		String itemLabel = "";
		String subItemLabel = "";
		String functionalUnitInfo = null;
		
		if (currentProjectTreeItem != null) {
			// Indicators are walked from last to first so that, once the list is reversed below,
			// rows come out in the panel's selected order.
			for (int row=orderedIndics.size(); row-- > 0;) {
				LcaCoconIndicator indicator = orderedIndics.get(row);
				
				// For a common scale
				float minXValue = Float.MAX_VALUE;
				// These bounds are declared per indicator, not per variant, so each chart receives
				// the running range of this indicator's variants built so far. The last variant of
				// a row carries the range of the whole row.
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
								
								// Null and zero values are left out, so they add no bar and do not
								// change the sum, min or max used for the title and the common
								// scale.
								if (indicatorData != null && indicatorData.indicatorValue != null && indicatorData.indicatorValue.floatValue() != 0.) {
									// Serie values
									XYChart.Data<Number, String> dataItem = new XYChart.Data<Number, String>(indicatorData.indicatorValue, serviceMetricItem.getLabel());
									data.getData().add(dataItem);
									
									// Compute sum value
									float xValue = dataItem.getXValue().floatValue();
									// The sum covers every selected phase for this variant and is
									// shown in the chart title.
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
					
					String chartTitle = computeChartTitle(variant+"", itemLabel, subItemLabel, functionalUnitInfo, indicator, String.valueOf(sumXValue));
					wpBarChart.setTitle(chartTitle);
					
					wpBarChart.setData(dataList);
					
					wpBarChart.setMinValue(minXValue);
					wpBarChart.setMaxValue(maxXValue);
	
					
					servBarChartsList.add(wpBarChart);
					
					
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
					        // Export actions run only while isAvailable() returns true at click
					        // time.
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
								// The default file name is whatever the chart holds as user data.
								String defaultFileName = wpBarChart.getUserData().toString();
								RegionImage.saveAsPng(stage, wpBarChart, 3, directoryPath, defaultFileName);
					        }
						}
					});
					
					
					ContextMenu menu = new ContextMenu (copyToClipboardItem, new SeparatorMenuItem(), saveAsImageFileItem , new SeparatorMenuItem());
				    wpBarChart.setOnMouseClicked(new EventHandler<MouseEvent>() {
				        @Override
				        public void handle(MouseEvent event) {
				            // Only the secondary button opens the menu, placed at the click's
				            // screen position.
				            if ( MouseButton.SECONDARY.equals(event.getButton())) {
				                menu.show(wpBarChart, event.getScreenX(), event.getScreenY() );
				          }
				      }
				    });
					
				    
				    // -> Zoom X
				    wpChartZoomPropertyX = wpChartGraphicTypePane.getZoomPropertyX();
				    // The stored zoom is applied before this chart's listener is added, so the
				    // reset does not reach the listener of the chart being built.
				    wpChartZoomPropertyX.set(prefs.getLastLcaWpChartZoomX());
				    wpChartZoomPropertyX.addListener((observable, oldValue, newValue) -> _lambda$27(wpBarChart, observable, oldValue, newValue));
				    
				    // -> Zoom Y
				    wpChartZoomPropertyY = wpChartGraphicTypePane.getZoomPropertyY();
				    wpChartZoomPropertyY.set(prefs.getLastLcaWpChartZoomY());
				    wpChartZoomPropertyY.addListener((observable, oldValue, newValue) -> _lambda$28(wpBarChart, observable, oldValue, newValue));
				    
				    // -> XAxisFontSize
				    wpChartXAxisFontSizeProperty = wpChartGraphicTypePane.getXAxisFontSizeProperty();
				    wpChartXAxisFontSizeProperty.addListener((observable, oldValue, newValue) -> _lambda$29(xAxis, observable, oldValue, newValue));
				    
				    // -> YAxisFontSize
				    wpChartYAxisFontSizeProperty = wpChartGraphicTypePane.getYAxisFontSizeProperty();
				    wpChartYAxisFontSizeProperty.addListener((observable, oldValue, newValue) -> _lambda$30(yAxis, observable, oldValue, newValue));
				    
				    // -> Title Styler
				    wpChartTitleStyleProperty = wpChartGraphicTypePane.getChartTitleStyleProperty();
				    wpChartTitleStyleProperty.addListener((observable, oldValue, newValue) -> _lambda$31(wpBarChart, observable, oldValue, newValue));
				    
				    // -> Chart Items Interval
				    wpChartItemsIntervalProperty = wpChartGraphicTypePane.getItemsIntervalProperty();
				    wpChartItemsIntervalProperty.addListener((observable, oldValue, newValue) -> _lambda$32(wpBarChart, observable, oldValue, newValue));
				    
				}
			}
			
			//////////////
			// For a common scale
			do {
				// The do/while(false) only gives a break target, so an unchecked common-scale
				// option skips straight to the display code.
				if (wpChartGraphicTypePane.getCommonScaleProperty().getValue().equals(true) == false) {
					break;
				}
			
				// Compute common min and max
				float wpIndicatorMinValue = Float.MAX_VALUE;
				float wpIndicatorMaxValue = Float.MIN_VALUE;
				for (WpBarChart wpChart : servBarChartsList) {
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
				for (WpBarChart wpChart : servBarChartsList) {
					// Do nothing if no value found (no data to show)
					if (wpChart.getMaxValue() != null) {
						NiceScale numScale = new NiceScale(wpIndicatorMinValue, wpIndicatorMaxValue);
			
						double niceMin = numScale.getNiceMin();
						double niceMax = numScale.getNiceMax();
						double tickSpacing = numScale.getTickSpacing(); // ticks unit
			
						NumberAxis xAxis = (NumberAxis)wpChart.getXAxis();
						// Auto-ranging must be off, or the axis recomputes its own bounds and
						// drops the values set next.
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
			
			// Cleared first so charts from the previous refresh are not kept next to the new ones.
			chartServGridPane.getChildren().clear();
			// After the reverse, index row*col+i holds indicator row and variant (col-1-i), and
			// column col-i puts each variant at its list position plus one. With two variants A,B
			// the row reads A in column 1, B in column 2, and column 0 stays empty. The list size
			// must equal rows times variants.
			int col = variantsToShow.size();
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
		// Same steps as the service charts, built from the building element metric items and shown
		// in their own grid.
		List<WpBarChart> buildingEltBarChartsList = new LinkedList<>();
		List<LcaCoconIndicator> orderedIndics = coconIndicatorsPane.getSelectedCoconIndicatorsOrderedList();
		String itemLabel = "";
		String subItemLabel = "";
		String functionalUnitInfo = null;
		
		if (currentProjectTreeItem != null) {
			// Reverse walk, paired with the list reversal below, keeps the rows in the selected
			// order.
			for (int row=orderedIndics.size(); row-- > 0;) {
				LcaCoconIndicator indicator = orderedIndics.get(row);
				
				// For a common scale
				float minXValue = Float.MAX_VALUE;
				// Shared by all variants of this indicator, so later charts carry the wider
				// running range.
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
								// Null and zero values add no bar and leave the sum and range
								// unchanged.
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
				    // Set before this chart's listener is attached, so this reset does not reach
				    // the new chart.
				    wpChartZoomPropertyX.set(prefs.getLastLcaWpChartZoomX());
				    wpChartZoomPropertyX.addListener((observable, oldValue, newValue) -> _lambda$34(wpBarChart, observable, oldValue, newValue));
				    
				    // -> Zoom Y
				    wpChartZoomPropertyY = wpChartGraphicTypePane.getZoomPropertyY();
				    wpChartZoomPropertyY.set(prefs.getLastLcaWpChartZoomY());
				    wpChartZoomPropertyY.addListener((observable, oldValue, newValue) -> _lambda$35(wpBarChart, observable, oldValue, newValue));
				    
				    // -> XAxisFontSize
				    wpChartXAxisFontSizeProperty = wpChartGraphicTypePane.getXAxisFontSizeProperty();
				    wpChartXAxisFontSizeProperty.addListener((observable, oldValue, newValue) -> _lambda$36(xAxis, observable, oldValue, newValue));
				    
				    // -> YAxisFontSize
				    wpChartYAxisFontSizeProperty = wpChartGraphicTypePane.getYAxisFontSizeProperty();
				    wpChartYAxisFontSizeProperty.addListener((observable, oldValue, newValue) -> _lambda$37(yAxis, observable, oldValue, newValue));
				    
				    // -> Title Styler
				    wpChartTitleStyleProperty = wpChartGraphicTypePane.getChartTitleStyleProperty();
				    wpChartTitleStyleProperty.addListener((observable, oldValue, newValue) -> _lambda$38(wpBarChart, observable, oldValue, newValue));
				    
				    // -> Chart Items Interval
				    wpChartItemsIntervalProperty = wpChartGraphicTypePane.getItemsIntervalProperty();
				    wpChartItemsIntervalProperty.addListener((observable, oldValue, newValue) -> _lambda$39(wpBarChart, observable, oldValue, newValue));
				    
				}
			}
			
			//////////////
			// For a common scale
			do {
				// Breaking here leaves every x-axis auto-ranged.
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
						NiceScale numScale = new NiceScale(wpIndicatorMinValue, wpIndicatorMaxValue);
			
						double niceMin = numScale.getNiceMin();
						double niceMax = numScale.getNiceMax();
						double tickSpacing = numScale.getTickSpacing(); // ticks unit
			
						NumberAxis xAxis = (NumberAxis)wpChart.getXAxis();
						// Auto-ranging must be off for the fixed bounds to hold.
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
			
			// Clearing avoids stacking these charts on those from the last refresh.
			chartBuildingEltGridPane.getChildren().clear();
			int col = variantsToShow.size();
			for (int row=0; row<orderedIndics.size(); row++) {
				for (int i=0; i<variantsToShow.size(); i++) {
					int index = row*col+i;
					// Variant j of a row lands in column j+1, and column 0 is left empty.
					chartBuildingEltGridPane.add(buildingEltBarChartsList.get(index), col-i, row);
				}
			}
		}
	}

}
