package com.vallarex.gui.fx.library.products_comparator;

import com.vallarex.CoconResources;
import com.vallarex.application.CoconBimMainController;
import com.vallarex.gui.fx.IDisplayableDialogController;
import com.vallarex.gui.fx.lca.criteria.GraphicTypePane;
import com.vallarex.gui.fx.utils.ColorUtils;
import com.vallarex.gui.fx.utils.RegionImage;
import com.vallarex.model.core.CoconPreferences;
import com.vallarex.model.core.ICoEditableObject;
import com.vallarex.model.lca.ILcaCoconIndicatorProvider;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javafx.beans.property.DoubleProperty;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ChangeListener;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.geometry.Pos;
import javafx.scene.chart.CategoryAxis;
import javafx.scene.chart.NumberAxis;
import javafx.scene.chart.StackedBarChart;
import javafx.scene.chart.XYChart;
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

/**
 * Compares products one tech parameter at a time, drawing one horizontal stacked bar chart per
 * parameter with one bar per table row.
 */
public class ProductComparator extends StackPane implements IDisplayableDialogController, ICoEditableObject, ILcaCoconIndicatorProvider
{

    // Simple BarChart components
	@FXML GridPane histoGridPane;
	
    // Models
	@FXML protected TableView<IComparedObject> comparedObjectsTable;
	
	private GraphicTypePane 						stackedChartGraphicTypePane;
	DoubleProperty									stackedBarZoomPropertyX;
	DoubleProperty									stackedBarZoomPropertyY;
	IntegerProperty									stackedBarXAxisFontSizeProperty;
	IntegerProperty									stackedBarYAxisFontSizeProperty;
	IntegerProperty									stackedBarMaxItemLabelLengthProperty;
	StringProperty 									stackedBarChartTitleStyleProperty;
	SimpleBooleanProperty 							stackedBarLegendWithNumbersProperty;	
	SimpleBooleanProperty 							colorBySymbolProperty;	
	
	/**
	 * The width starts at 500. The height starts null, so the chart keeps its own preferred height
	 * until one is stored.
	 */
	private Double previousStackedBarChartWidth = 500d;
	private Double previousStackedBarChartHeight = null;
	
    CoconPreferences prefs = null;
    
    //All EComparatorType could be : tech params can be compared
    public enum EComparatorType
    {
        MATERIAL_THICKNESS,
        MATERIAL_AREA, 
        MATERIAL_LENGTH,
        BUILDING_ELT_TYPE,
        EQUIPMENT,
        SERVICE;
        
        public String toString()
        {
            return name();
        }
        
    };
    
    
    protected EComparatorType comparatorType = null;
	
	
	
    String 	 directoryPath 					= "";
    
    
    /**
     * This list may contain dash-only separator strings, which the chart builder skips.
     */
    ObservableList<String> techParamList = FXCollections.observableArrayList(); 
    
    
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
        	// Building the list backwards puts the last table row first in the series. A vertical
        	// category axis draws its first category at the bottom, so the bars read top to bottom
        	// in table order.
        	orderedComparedObjectsList.add(comparedObjectsTable.getItems().get(i));
        }
		
		// Box containing the stacked bar chart with their labels
		 List<VBox> labelStackedBarChartVBoxList = new ArrayList<>();
		
		// Display histo from data tables
		 histoGridPane.getChildren().clear();
		 
		int itemNumber;
		//Display each tech param as a stacked barchart
		for(String techParam : techParamList) {
	    	
            // Separator entries in techParamList only divide the list visually and get no chart.
            if ( "---------------------------".equals(techParam) ) continue ;
            if ( "--------------".equals(techParam) ) continue ;
			
			// The count restarts for every chart, so the same object gets the same "[n]" label in
			// each chart. With three rows, the last table row is "[0]" and the first is "[2]".
			itemNumber = 0;						    	
			
			// Initialize this chart local variable
			VBox vBox = new VBox();
			Label titleLabel = new Label();
			
            //--add a factor according to the comparator type : * m2 or *m
            String uf="";
            // comparatorType must be set before this runs. EQUIPMENT and SERVICE leave uf empty,
            // so their titles end in a single trailing space.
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
			
			// A new series is created per chart because the previous one already belongs to the
			// previous chart.
			series = new XYChart.Series<>();
    		// The map is cleared for each tech param, so it holds at most one series and each
    		// chart receives only its own bars.
    		seriesMap.clear();
    		
            for(IComparedObject comparedObject : orderedComparedObjectsList) 
            {
            	String strItemNumber = "[" + itemNumber + "]";
            	
    			// MiniMats
                if(comparedObject instanceof MiniMat)
                {
                	MiniMat miniMat = (MiniMat)comparedObject;
                	Double techParamValue = miniMat.getTechParamValue(techParam);
                	
                	// Only material thickness is rescaled, by a factor of 1000. For example, 0.025
                	// is shown as 25.0.
                	if(techParam.equals(CoconResources.getString("ProductComparator.table.column.thickness"))) 
                		techParamValue = techParamValue*1000;
                	
                	if(stackedBarLegendWithNumbersProperty.get()) {
                	
	            		// In numbers mode the category is only "[n]", which keeps axis labels
	            		// short whatever the item names are.
	            		data = new XYChart.Data<>(techParamValue, strItemNumber);
	            		
                	} else {
                		
                		String strItemsName = formatChartLabel(getLabelDisplay(comparedObject), stackedBarMaxItemLabelLengthProperty.getValue());
	            		
	            		// The extra value 1 given here is overwritten by setExtraValue below,
	            		// which stores the compared object.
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
			
            // Every chart is at least 400 high, whatever the zoom or stored height.
            stackedBarChart.setMinHeight(400);
            
            // Color Objects by it's symbol color instead of JFX random skin color
            if(colorBySymbolProperty.get()) {
            	
            	for (XYChart.Series<Number,String> s : stackedBarChart.getData()) {
                    for (XYChart.Data<Number,String> d : s.getData()) 
                    {
            			// The extra value set during data creation links each bar back to its
            			// compared object. Bars without one keep the default skin colour.
            			IComparedObject comparedObject = (IComparedObject)d.getExtraValue();
            			if(comparedObject != null)
            			{
            				Color symbolFillColor = comparedObject.getCoSymbol().getFillColor();
            				// This must run after the series is in the chart, because the style
            				// goes on the bar node and that node only exists once the chart holds
            				// the data.
            				d.getNode().setStyle("-fx-bar-fill: " + ColorUtils.toRGBCode(symbolFillColor));
            			}
                    }
                }
            }
	        
			// This runs after the series is added to the chart, when every data item has a node.
			// The tooltip installed here replaces any tooltip installed earlier on the same node
			// and shows the value with two decimals.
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
			// The saved zoom is applied before this chart's listener is added, so restoring it
			// does not trigger this chart's own resize handler.
			stackedBarZoomPropertyX.set(prefs.getLastStackedBarChartZoomX());
			stackedBarZoomPropertyX.addListener((ChangeListener<Number>) (observable, oldValue, newValue) -> _lambda$40(stackedBarChart,observable, oldValue, newValue));

			// Add listener to zoom stackedBarChart by changing it's height
            stackedBarZoomPropertyY = stackedChartGraphicTypePane.getZoomPropertyY();
			// The vertical zoom follows the same order as the horizontal zoom: restore the saved
			// value first, then add the listener.
			stackedBarZoomPropertyY.set(prefs.getLastStackedBarChartZoomY());
            stackedBarZoomPropertyY.addListener((ChangeListener<Number>) (observable, oldValue, newValue) -> _lambda$41(stackedBarChart, observable, oldValue, newValue));
			
			// Add listener to change StackedBarChart font's x axe size
			stackedBarXAxisFontSizeProperty = stackedChartGraphicTypePane.getXAxisFontSizeProperty();
			// A listener is added to the shared pane property for every chart built, each one
			// bound to its own axis.
			stackedBarXAxisFontSizeProperty.addListener((observable, oldValue, newValue) -> _lambda$42(xAxis, observable, oldValue, newValue));
			
			stackedBarYAxisFontSizeProperty = stackedChartGraphicTypePane.getYAxisFontSizeProperty();
			stackedBarYAxisFontSizeProperty.addListener((observable, oldValue, newValue) -> _lambda$43(yAxis, observable, oldValue, newValue));
			
			// Add listener to apply changes in the stacked bar chart style
			stackedBarChartTitleStyleProperty = stackedChartGraphicTypePane.getChartTitleStyleProperty();
			stackedBarChartTitleStyleProperty.addListener((ChangeListener< String >) (observable, oldValue, newValue) -> _lambda$44(stackedBarChart, observable, oldValue, newValue));
			
			//----	Contextual Menu on Stacked bar chart --------------------------------------------------------------
	    	
	    	MenuItem copyChartToClipboardItem 	  = new MenuItem(CoconResources.getString("ProductComparator.contextMenu.copyChartIntoClipBord"));
	    	
	    	copyChartToClipboardItem.setOnAction(new EventHandler<ActionEvent>() {
				@Override public void handle(ActionEvent e) 
				{
					// This copies the whole box, so the title label is included in the image along
					// with the chart.
					RegionImage.copyToClipBoard(vBox, 3);
				}
				
	    	});
	    	
            MenuItem saveAsImageFileItem 	  = new MenuItem(CoconResources.getString("LcaPane.ContextMenu.exportLegendAsImageFile"));
    		
            saveAsImageFileItem.setOnAction(new EventHandler<ActionEvent>() {
				@Override public void handle(ActionEvent e) 
				{
					// The PNG export needs the main controller's stage as its owner, so nothing
					// happens when the controller is not available.
					if(CoconBimMainController.isAvailable(true))
					{
						Stage stage = CoconBimMainController.singleton().getSwingMainFrame().getStage();

						// directoryPath is passed as the starting location and is empty unless it
						// has been set elsewhere.
						RegionImage.saveAsPng(stage, vBox, 3, directoryPath, "");
					}
					
				}
            });
						
			final ContextMenu chartMenu = new ContextMenu(copyChartToClipboardItem, saveAsImageFileItem);
			
	        stackedBarChart.setOnMouseClicked(new EventHandler<MouseEvent>() {
	            @Override
	            public void handle(MouseEvent event) {
	                // Only a secondary-button click opens the menu. It is anchored to the box and
	                // placed at the pointer's screen position.
	                if (MouseButton.SECONDARY.equals(event.getButton())) {
	                    chartMenu.show(vBox, event.getScreenX(), event.getScreenY());
	                }
	            }
	        });
			
		}
		// Lay out the chart boxes in a single column
		for(int i = 0; i < labelStackedBarChartVBoxList.size(); i++) histoGridPane.add(labelStackedBarChartVBoxList.get(i), 0, i);
		
	}

}
