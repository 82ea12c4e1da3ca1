/*
 * Builds a panel that plots each selected design variant of a building as a symbol on a scatter
 * chart, at its annual energy balance, and paints that variant's four threshold levels E1 to E4 as
 * coloured bands and labelled lines on a canvas lying beneath the chart. The constructor gathers
 * each variant's infos from the model and sizes the value axis from the largest threshold values.
 * It then adds one series per model variant letter through drawXYScatter and finally calls
 * drawCanvas. drawCanvas waits one second, then on the FX thread reads the laid-out plot area and
 * draws in its pixel coordinates, so the chart must have been shown by then.
 */
package com.vallarex.gui.fx.certifications.rs2e.charts;

import com.welvorix.ifctoolbox.ifc.IfcBuilding;
import com.vallarex.CoconResources;
import com.vallarex.gui.fx.utils.CoSymbol;
import com.vallarex.model.certifications.rs2e.rset.RsetInfos;
import com.vallarex.model.core.CoUtils;
import com.vallarex.model.core.CoconModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javafx.application.Platform;
import javafx.beans.property.SetProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.scene.Node;
import javafx.scene.canvas.Canvas;
import javafx.scene.canvas.GraphicsContext;
import javafx.scene.chart.CategoryAxis;
import javafx.scene.chart.NumberAxis;
import javafx.scene.chart.ScatterChart;
import javafx.scene.chart.XYChart;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.paint.Color;
import javafx.scene.text.TextAlignment;

/**
 * A BorderPane with the title label on top, the stacked canvas and chart in the centre and the
 * legend box at the bottom. The constructor and the delayed canvas task share the axes, chart and
 * canvas through fields.
 */
public class Rs2eEnergyChartDisplayer extends BorderPane {
   final double margin=5;

   final double minVal = -50;
   final double maxVal = 150;
   final double circleWidth = 2;
   final double legendFontSize = 14;
   final double legendRadius = 12;
	final double levelFontSize = 14;
	final double tickLevelShiftX = 5;
	/**
	 * With a level font size of 14 this is about 4.67.
	 */
	final double tickLevelShiftY = levelFontSize/3;

	/**
	 * drawCanvas adds these offsets to the plot area's minimum corner before converting axis
	 * positions. MAGIC_Y takes tickLevelShiftX, so both are 5.
	 */
	final double MAGIC_X = 5;
	final double MAGIC_Y = tickLevelShiftX;

	final double yTickUnit = 10;
	
   /**
    * Worked values: deltaVal = 150 - (-50) = 200, cx = cy = 100, fMinVal = 50 and dimY = 200 + 2*5
    * = 210.
    */
   double deltaVal= maxVal-minVal;
   double cx = (deltaVal)/2;
   double cy = (deltaVal)/2;
   double fMinVal = Math.abs(minVal);
   
   double dimX = 100;
   double dimY= deltaVal+2*margin;
   double lbx = 20;
   double rlx = 25;
   double rdx = 25;

	Label titleLabel=new Label();
	RsetInfos rsetInfos;
	CategoryAxis xAxis = new CategoryAxis();
	NumberAxis yAxis;
	ObservableList<String> xList= FXCollections.observableArrayList();

	/**
	 * Added to the stack pane before the chart, so it is drawn underneath it.
	 */
	Canvas canvas = new Canvas();
	ScatterChart<String,Number> scatterChart;
	
	StackPane chartStackPane=new StackPane();
	HBox legendHBox=new HBox(10);
	
	/**
	 * Starting at negative infinity means the first variant with infos always replaces these
	 * values. They end as the maximum of each threshold over the selected variants that have
	 * infos.
	 */
	Double bepos_max_1=Double.NEGATIVE_INFINITY;
	Double bepos_max_2=Double.NEGATIVE_INFINITY;
	Double bepos_max_3=Double.NEGATIVE_INFINITY;
	Double bepos_max_4=Double.NEGATIVE_INFINITY;

	
	
	public Rs2eEnergyChartDisplayer(CoconModel coconModel, SetProperty<Character> selectedVariantsProperty, IfcBuilding ifcBuilding, boolean displayLevelsArea) {
		titleLabel.setTextAlignment(TextAlignment.CENTER);
		this.setTop(titleLabel);
		this.setCenter(chartStackPane);
		this.setBottom(legendHBox);
		
		int nb=0;
		// Copy of the selected letters in the set's iteration order. drawCanvas also uses its size
		// to divide the plot width.
		List<Character> variantsToShow = new ArrayList<Character>(selectedVariantsProperty.get());
		for(Character variantLetter : variantsToShow) {
			if(variantsToShow.contains(variantLetter)) {
				int variantNumber=coconModel.getVariantNumberForLetter(variantLetter);
				rsetInfos = coconModel.getRsetInfos(ifcBuilding,variantNumber);
				// Variants without infos take no part in the axis range and are not counted in nb.
				if(rsetInfos!=null) {
					double b_1=rsetInfos.getBilanBEPOS_max_1();
					double b_2=rsetInfos.getBilanBEPOS_max_2();
					double b_3=rsetInfos.getBilanBEPOS_max_3();
					double b_4=rsetInfos.getBilanBEPOS_max_4();
					
					if(b_1>bepos_max_1) bepos_max_1=b_1;
					if(b_2>bepos_max_2) bepos_max_2=b_2;
					if(b_3>bepos_max_3) bepos_max_3=b_3;
					if(b_4>bepos_max_4) bepos_max_4=b_4;
					
					nb++;
				}
			}
		}
		
		// When no selected variant has infos, no axis, chart or canvas is created, so yAxis and
		// scatterChart stay null and the centre pane stays empty.
		if(nb!=0) {
			// Example: with bepos_max_1 = 120 and bepos_max_4 = 20, the axis runs from 10 to 130
			// with a tick every 10.
			yAxis = new NumberAxis(bepos_max_4-10, bepos_max_1+10, 10);
	
			yAxis.setLabel(CoconResources.getString("Rs2eEnergyChartDisplayer.primaryEnergyConsumption"));
			xAxis.setLabel(CoconResources.getString("Rs2e.variants"));

			scatterChart = new ScatterChart<String,Number>(xAxis, yAxis);
			scatterChart.setLegendVisible(false);
	
	
			chartStackPane.getChildren().addAll(canvas, scatterChart);
	
			// Walks every letter of the model in model order, not the selected list, so the series
			// order follows the model.
			for(Character variantLetter : coconModel.getVariantLetters()) {
				if(variantsToShow.contains(variantLetter)) {
					int variantNumber=coconModel.getVariantNumberForLetter(variantLetter);
					RsetInfos variantInfos = coconModel.getRsetInfos(ifcBuilding,variantNumber);
					// Keeps the last non-null infos for the check done in drawCanvas.
					if(variantInfos!=null) rsetInfos = variantInfos;
					drawXYScatter(scatterChart, coconModel,variantLetter,variantNumber,variantInfos);
				}else {
					// An unselected letter gets an empty, unnamed series, so each model letter
					// holds one series slot at its own position. With no data, it adds no category
					// and no point.
					XYChart.Series<String,Number> series = new XYChart.Series<String,Number>();
		            series.setName("");
			        scatterChart.getData().add(series);
				}
			}
			// rsetInfos is the last non-null infos found by the loop. drawCanvas only tests it for
			// null and fetches each variant's own infos again.
			drawCanvas(coconModel, canvas, rsetInfos, displayLevelsArea, ifcBuilding,variantsToShow);
		}
	}
	
	/**
	 * Adds one series holding a single point for the variant: the category is its letter and the
	 * value is its annual balance, chosen by energy level. The point is shown with the variant's
	 * symbol image.
	 */
	public void drawXYScatter(ScatterChart<String,Number> scatterChart, CoconModel coconModel, char variantLetter, int variantNumber, RsetInfos rsetInfos ) {
		xList.add( String.valueOf(variantLetter) );
		// Stays 0 when the variant has no infos, so such a variant is plotted at 0.
		double ev=0;

		if(rsetInfos != null)
		{
			int level=rsetInfos.getRs2eEnergyLevel();
			// Level 3 and above uses the level 3-4 balance. Every lower level, including 0 or
			// negative values, uses the level 1-2 balance.
			if(level>=3) ev = rsetInfos.getBilan_BEPOS_annuel_niv_3_4();
			else ev = rsetInfos.getBilan_BEPOS_annuel_niv_1_2();
		}
		XYChart.Series<String,Number> series = new XYChart.Series<String,Number>();
        series.setName(String.valueOf(variantLetter));
        XYChart.Data<String,Number> data=new XYChart.Data<String,Number>(String.valueOf(variantLetter),ev);
        // drawCanvas reads the letter back from here to find the symbol and the x category of each
        // point.
        data.setExtraValue(variantLetter);
        CoSymbol variantSymbol = coconModel.getSymbolForLetter(variantLetter);
        // The symbol image replaces the chart's default marker for this point.
        data.setNode(new ImageView(variantSymbol.getImage())); 
        series.getData().add(data);
        scatterChart.getData().add(series);
        
	}
	
	/**
	 * Paints the bands, threshold lines, labels and symbols on the canvas in the chart's pixel
	 * space. It can only run once layout has given the axes their sizes, which is why the work is
	 * deferred.
	 */
	private void drawCanvas(CoconModel coconModel, Canvas canvas, RsetInfos rsetInfos, boolean displayLevelsArea, IfcBuilding ifcBuilding, List<Character> variantsToShow) {
		// Delayed so that the chart has been laid out before drawing over it
		final Timer timer = new Timer(true);
		timer.schedule(
		    		  new TimerTask() {
		    		    @Override
		    		    public void run() {
		    		      // Cancelling inside the task ends the timer thread after this single
		    		      // run. The drawing itself is posted to the FX thread, where scene and
		    		      // canvas access must happen.
		    		      timer.cancel();
		    		      Platform.runLater(new Runnable() {
		                    @Override
		                    public void run() {
		                    	try {
		                    		// Canvas and chart share the stack pane, so matching sizes let
		                    		// chart coordinates map directly onto the canvas.
		                    		canvas.setHeight(scatterChart.getHeight());
		                    		canvas.setWidth(scatterChart.getWidth());
		                    		
		                    		RsetInfos rst = rsetInfos;
		                    		// If no node carries this style class, drawArea is null and
		                    		// the following call throws, which the catch below reports.
		                    		Node drawArea = scatterChart.lookup(".chart-plot-background");
		                    		
		                    		double drawAreaMinX = drawArea.getBoundsInParent().getMinX()+MAGIC_X;
		                    		double drawAreaMinY = drawArea.getBoundsInParent().getMinY()+MAGIC_Y;
		                    		double drawAreaMaxX = drawArea.getBoundsInParent().getMaxX();
		                    		double drawAreaMaxY = drawArea.getBoundsInParent().getMaxY();
		                    		// Making the plot background transparent lets the canvas
		                    		// beneath show through the plot area.
		                    		drawArea.setOpacity(0);
		                    		
		                    		GraphicsContext gc = canvas.getGraphicsContext2D();
		                    		gc.clearRect(0, 0, canvas.getWidth(), canvas.getHeight()); // supprimer les éléments déjà déssinés sur le canvas 
		                    		
		                    		// rst is the last non-null infos from the constructor. When it
		                    		// is null, the canvas is only cleared.
		                    		if(rst != null)
		                    		{
		                    			
		                    			gc.setLineWidth(1.0);
		                    			// Half-width of each variant's band. Example: a plot 440
		                    			// px wide with 4 variants gives (440-40)/4/3 ≈ 33.3, so
		                    			// each band is about 66.7 px wide, centred on its
		                    			// category.
		                    			double sizeForEach = ((drawAreaMaxX-drawAreaMinX)-40.0)/variantsToShow.size()/3.0;
		                    			

		                    			for(Character variantLetter : variantsToShow) {
		                    				if(variantsToShow.contains(variantLetter)) {
		                    					int variantNumber=coconModel.getVariantNumberForLetter(variantLetter);
		                    					rst = coconModel.getRsetInfos(ifcBuilding,variantNumber);
		                    					// Variants without infos get no bands, lines or
		                    					// labels.
		                    					if(rst == null) continue;
		                    					
		                    					if(displayLevelsArea)
		                    					{
		                    						
		                    						// The four bands each run from their threshold's y
		                    						// down to near the plot bottom and are painted E1 to
		                    						// E4. Where they overlap, later bands cover earlier
		                    						// ones. Each height is drawAreaMaxY minus the
		                    						// threshold position, half of drawAreaMinY and 3.
		                    						gc.setFill(CoUtils.RS2E_E1_COLOR);
		                    						gc.setStroke(CoUtils.RS2E_E1_COLOR);
		                    						gc.fillRoundRect((drawAreaMinX+xAxis.getDisplayPosition(variantLetter.toString()))-sizeForEach,(drawAreaMinY+yAxis.getDisplayPosition(rst.getBilanBEPOS_max_1())),2*sizeForEach,drawAreaMaxY-(yAxis.getDisplayPosition(rst.getBilanBEPOS_max_1())+drawAreaMinY/2+3), 5, 5);

		                    						gc.setFill(CoUtils.RS2E_E2_COLOR);
		                    						gc.setStroke(CoUtils.RS2E_E2_COLOR);
		                    						gc.fillRoundRect((drawAreaMinX+xAxis.getDisplayPosition(variantLetter.toString()))-sizeForEach,(drawAreaMinY+yAxis.getDisplayPosition(rst.getBilanBEPOS_max_2())),2*sizeForEach,drawAreaMaxY-(yAxis.getDisplayPosition(rst.getBilanBEPOS_max_2())+drawAreaMinY/2+3), 5, 5);
		                    						
		                    						gc.setFill(CoUtils.RS2E_E3_COLOR);
		                    						gc.setStroke(CoUtils.RS2E_E3_COLOR);
		                    						gc.fillRoundRect((drawAreaMinX+xAxis.getDisplayPosition(variantLetter.toString()))-sizeForEach,(drawAreaMinY+yAxis.getDisplayPosition(rst.getBilanBEPOS_max_3())),2*sizeForEach,drawAreaMaxY-(yAxis.getDisplayPosition(rst.getBilanBEPOS_max_3())+drawAreaMinY/2+3), 5, 5);

		                    						gc.setFill(CoUtils.RS2E_E4_COLOR);
		                    						gc.setStroke(CoUtils.RS2E_E4_COLOR);
		                    						gc.fillRoundRect((drawAreaMinX+xAxis.getDisplayPosition(variantLetter.toString()))-sizeForEach,(drawAreaMinY+yAxis.getDisplayPosition(rst.getBilanBEPOS_max_4())),2*sizeForEach,drawAreaMaxY-(yAxis.getDisplayPosition(rst.getBilanBEPOS_max_4())+drawAreaMinY/2+3), 5, 5);
		                    					}
		                    					
		                    					gc.setStroke(Color.BLACK);
		                    					
		                    					gc.moveTo(drawAreaMinX, yAxis.getDisplayPosition(rst.getBilanBEPOS_max_1())); 
		                    					// The threshold line spans the band, from centre
		                    					// minus sizeForEach to centre plus sizeForEach.
		                    					double s_x0 = drawAreaMinX+xAxis.getDisplayPosition(variantLetter.toString())-sizeForEach;
		                    					double s_y0 = drawAreaMinY+yAxis.getDisplayPosition(rst.getBilanBEPOS_max_1());
		                    					
		                    					double s_x1 = drawAreaMinX+xAxis.getDisplayPosition(variantLetter.toString())+sizeForEach;
		                    					double s_y1 = drawAreaMinY+yAxis.getDisplayPosition(rst.getBilanBEPOS_max_1());
		                    					
		                    					gc.strokeLine(s_x0, s_y0, s_x1, s_y1);

		                    					gc.setFill(Color.BLACK);
		                    					// The E1 and E3 labels sit left of the band and the
		                    					// E2 and E4 labels right of it, so neighbouring
		                    					// labels alternate sides. The baseline sits at the
		                    					// position of the threshold minus 2 axis units.
		                    					gc.fillText("E1", (drawAreaMinX+xAxis.getDisplayPosition(variantLetter.toString())-(sizeForEach+14.0)), drawAreaMinY+yAxis.getDisplayPosition(rst.getBilanBEPOS_max_1()-2) );
		                    					
		                    					gc.setStroke(Color.BLACK);
		                    					gc.moveTo(drawAreaMinX, yAxis.getDisplayPosition(rst.getBilanBEPOS_max_2())); 
		                    					s_x0 = drawAreaMinX+xAxis.getDisplayPosition(variantLetter.toString())-sizeForEach;
		                    					s_y0 = drawAreaMinY+yAxis.getDisplayPosition(rst.getBilanBEPOS_max_2());
		                    					
		                    					s_x1 = drawAreaMinX+xAxis.getDisplayPosition(variantLetter.toString())+sizeForEach;
		                    					s_y1 = drawAreaMinY+yAxis.getDisplayPosition(rst.getBilanBEPOS_max_2());
		                    					
		                    					gc.strokeLine(s_x0, s_y0, s_x1, s_y1);

		                    					gc.setFill(Color.BLACK);
		                    					gc.fillText("E2", (drawAreaMinX+xAxis.getDisplayPosition(variantLetter.toString())+(sizeForEach+3.5)), drawAreaMinY+yAxis.getDisplayPosition(rst.getBilanBEPOS_max_2()-2) );
		                    					
		                    					gc.setStroke(Color.BLACK);
		                    					gc.moveTo(drawAreaMinX, yAxis.getDisplayPosition(rst.getBilanBEPOS_max_3())); 
		                    					s_x0 = drawAreaMinX+xAxis.getDisplayPosition(variantLetter.toString())-sizeForEach;
		                    					s_y0 = drawAreaMinY+yAxis.getDisplayPosition(rst.getBilanBEPOS_max_3());
		                    					
		                    					s_x1 = drawAreaMinX+xAxis.getDisplayPosition(variantLetter.toString())+sizeForEach;
		                    					s_y1 = drawAreaMinY+yAxis.getDisplayPosition(rst.getBilanBEPOS_max_3());
		                    					
		                    					gc.strokeLine(s_x0, s_y0, s_x1, s_y1);

		                    					gc.setFill(Color.BLACK);
		                    					gc.fillText("E3", (drawAreaMinX+xAxis.getDisplayPosition(variantLetter.toString())-(sizeForEach+14.0)), drawAreaMinY+yAxis.getDisplayPosition(rst.getBilanBEPOS_max_3()-2) );
		                    					
		                    					gc.setStroke(Color.BLACK);
		                    					gc.moveTo(drawAreaMinX, yAxis.getDisplayPosition(rst.getBilanBEPOS_max_4())); 
		                    					s_x0 = drawAreaMinX+xAxis.getDisplayPosition(variantLetter.toString())-sizeForEach;
		                    					s_y0 = drawAreaMinY+yAxis.getDisplayPosition(rst.getBilanBEPOS_max_4());
		                    					
		                    					s_x1 = drawAreaMinX+xAxis.getDisplayPosition(variantLetter.toString())+sizeForEach;
		                    					s_y1 = drawAreaMinY+yAxis.getDisplayPosition(rst.getBilanBEPOS_max_4());
		                    					
		                    					gc.strokeLine(s_x0, s_y0, s_x1, s_y1);

		                    					gc.setFill(Color.BLACK);
		                    					gc.fillText("E4", (drawAreaMinX+xAxis.getDisplayPosition(variantLetter.toString())+(sizeForEach+3.5)), drawAreaMinY+yAxis.getDisplayPosition(rst.getBilanBEPOS_max_4()-2) );
		                    					
		                    				}	
		                    				
		                    			}
	
		                    			// Redraws each plotted point's symbol on the canvas. Empty
		                    			// series from unselected letters have no data and add
		                    			// nothing.
		                    			ObservableList<XYChart.Series<String, Number>> seriesList = scatterChart.getData();
	
		                    			for(XYChart.Series<String,Number> series : seriesList){
		                    				ObservableList<XYChart.Data<String,Number>> data=series.getData();
		                    				for(XYChart.Data<String,Number> d: data){
		                    					Character variantLetter=(Character)d.getExtraValue();
		                    					CoSymbol variantSymbol = coconModel.getSymbolForLetter(variantLetter);	

		                    					Image image=variantSymbol.getImage();
		                    					// Uses the same offsets as the bands, so symbols
		                    					// line up with them.
		                    					double x = drawAreaMinX+xAxis.getDisplayPosition(variantLetter.toString());
		                    					double y = drawAreaMinY+yAxis.getDisplayPosition(d.getYValue());
		                    					double iDimX = image.getWidth();
		                    					double iDimY = image.getHeight();
		                    					// Shifts by half the image size so the symbol is
		                    					// centred on the point.
		                    					gc.drawImage(image, x-(iDimX/2), y-(iDimY/2));
		                    				}
		                    			}
		                    		}
		                    	}catch(Exception e) {
		                    		// Any failure during drawing is printed and the rest of the
		                    		// drawing is dropped, so the canvas may be left partly drawn.
		                    		System.out.println("Exception - Rs2eEnergyChartDisplayer "+e); e.printStackTrace();
		                    	}
	
		                    }
		                });
		              }
		            }
		       ,1000); 
	}
		
}
