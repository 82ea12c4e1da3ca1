/*
 * Builds a panel whose centre is a scatter chart with one point per selected variant at that
 * variant's annual BEPOS balance, layered over a canvas that paints each variant's four threshold
 * bands, lines and E1 to E4 labels. The constructor first scans the selected variants for the
 * highest value of each of the four thresholds, which sets the y-axis range, then adds one series
 * per model variant through drawXYScatter, then calls drawCanvas. drawCanvas runs its drawing
 * once, one second later, on the JavaFX thread, and maps axis display positions into canvas
 * coordinates using the chart's plot-area bounds. The axes, chart and canvas are fields, so the
 * deferred task reads the same objects the constructor built.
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
import javafx.scene.chart.XYChart.Data;
import javafx.scene.chart.XYChart.Series;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.paint.Color;
import javafx.scene.text.TextAlignment;

public class Re2020CarbonChartDisplayer extends BorderPane {
	final double margin = 5; // marge intra composants
	
	final double minVal = -50;
	final double maxVal = 150;
	
	final double circleWidth = 2;
	
	final double legendFontSize = 14;
	final double legendRadius = 12;
	/**
	 * Also used as the horizontal gap between a band edge and its E1 to E4 label: a full size on
	 * the left, a quarter on the right.
	 */
	final double levelFontSize = 14;
	final double tickLevelShiftX = 5;
	final double tickLevelShiftY = levelFontSize/3;
	/**
	 * Added to the plot area's left edge before any axis position is converted, and reused as the
	 * corner arc width of the band rectangles; MAGIC_Y plays the same two roles vertically.
	 */
	final double MAGIC_X = 5;
	final double MAGIC_Y = 5;
	
	final double yTickUnit = 10;
	
	double deltaVal = maxVal - minVal; // 200
	double cx = deltaVal/2;
	double cy = deltaVal/2;
	double fMinVal = Math.abs(minVal); // 50
	double dimX = 100;
	double dimY = deltaVal + 10;
	double lbx = 20;
	double rlx = 25;
	double rdx = 25;
	
	Label titleLabel = new Label();
	RsetInfos rsetInfos;

	CategoryAxis xAxis = new CategoryAxis();
	NumberAxis yAxis;
	ObservableList<String> xList  = FXCollections.observableArrayList();
	
	Canvas canvas = new Canvas();
	
	// The chart
	ScatterChart<String, Number> scatterChart;
	StackPane chartStackPane = new StackPane();
	HBox legendHBox = new HBox(10);
	
	/**
	 * Starting at negative infinity lets the first variant with data replace each maximum; if no
	 * variant has data they stay at negative infinity, which is why the axis is built only when nb
	 * is nonzero.
	 */
	Double bepos_max_1 = Double.NEGATIVE_INFINITY;
	Double bepos_max_2 = Double.NEGATIVE_INFINITY;
	Double bepos_max_3 = Double.NEGATIVE_INFINITY;
	Double bepos_max_4 = Double.NEGATIVE_INFINITY;
	
	
	
	public Re2020CarbonChartDisplayer(CoconModel coconModel, SetProperty<Character> selectedVariantsProperty, IfcBuilding ifcBuilding, boolean displayLevelsArea) {
		super();
		
		titleLabel.setTextAlignment(TextAlignment.CENTER);
		setTop(titleLabel);
		setCenter(chartStackPane);
		setBottom(legendHBox);
		
		int nb = 0;
		// Copying the set gives a fixed order for the variants, which drawCanvas iterates and
		// whose size divides the band width.
		List<Character> variantsToShow = new ArrayList<>(selectedVariantsProperty.get());
		for(Character variantLetter : variantsToShow) {
			if(variantsToShow.contains(variantLetter)) {
				// Update max
				int variantNumber = coconModel.getVariantNumberForLetter(variantLetter);
				// Written for each variant with data; the loop at 231 overwrites it again, so its
				// value here does not reach drawCanvas unless that loop finds no data.
				rsetInfos = coconModel.getRsetInfos(ifcBuilding, variantNumber);
				if(rsetInfos != null) {
					double b_1 = rsetInfos.getBilanBEPOS_max_1();
					double b_2 = rsetInfos.getBilanBEPOS_max_2();
					double b_3 = rsetInfos.getBilanBEPOS_max_3();
					double b_4 = rsetInfos.getBilanBEPOS_max_4();
					
					if(b_1 > bepos_max_1) bepos_max_1 = b_1;
					if(b_2 > bepos_max_2) bepos_max_2 = b_2;
					if(b_3 > bepos_max_3) bepos_max_3 = b_3;
					if(b_4 > bepos_max_4) bepos_max_4 = b_4;
					
					nb++;
				}
			}
		}
		
		if(nb != 0) {
			// The range runs from the lowest E4 maximum minus 10 to the highest E1 maximum plus
			// 10, ticking every 10: with highest maxima 80 for E1 and 20 for E4 the axis spans 10
			// to 90.
			yAxis = new NumberAxis(bepos_max_4 - 10, bepos_max_1 + 10, 10);
	
			yAxis.setLabel(CoconResources.getString("Rs2eEnergyChartDisplayer.primaryEnergyConsumption"));
			xAxis.setLabel(CoconResources.getString("Rs2e.variants"));
			
			scatterChart = new ScatterChart<String, Number>(xAxis, yAxis);
			scatterChart.setLegendVisible(false);
			
			// The canvas is added first, so the StackPane places it behind the chart; drawCanvas
			// makes the plot background transparent so the canvas shows through.
			chartStackPane.getChildren().addAll(canvas, scatterChart);
	
			// Walks the model's letters rather than the selection, so the category axis follows
			// model order and every model variant gets a series.
			for(Character variantLetter : coconModel.getVariantLetters()) {
	
				if(variantsToShow.contains(variantLetter)) {
					int variantNumber = coconModel.getVariantNumberForLetter(variantLetter);
					RsetInfos variantRsetInfos = coconModel.getRsetInfos(ifcBuilding, variantNumber);
					if(variantRsetInfos != null) rsetInfos = variantRsetInfos;
					// A variant without RsetInfos still gets a point, plotted at 0.
					drawXYScatter(scatterChart, coconModel, variantLetter, variantNumber, variantRsetInfos);
				}
				else {
					// Hack to keep charts variants in the right order
					Series<String, Number> series = new Series<String, Number>();
					series.setName("");
					scatterChart.getData().add(series);    
				}
			}
	
			// rsetInfos now holds the data of the last model variant that had any. drawCanvas draws
			// nothing when this value is null.
			drawCanvas(coconModel, canvas, rsetInfos, displayLevelsArea, ifcBuilding, variantsToShow);
		}
	}
	
	/**
	 * Adds one single-point series for the variant, with the letter as both series name and
	 * category.
	 */
	public void drawXYScatter(ScatterChart<String, Number> scatterChart, CoconModel coconModel, char variantLetter, int variantNumber, RsetInfos rsetInfos) {
		xList.add(String.valueOf(variantLetter));
		
		double ev = 0;
		// Level 3 or above plots the level 3-4 annual balance, any lower level the level 1-2 one;
		// with null infos the point stays at 0.
		if(rsetInfos != null) {
			int level = rsetInfos.getRs2eEnergyLevel();
			if(level >= 3)
				ev = rsetInfos.getBilan_BEPOS_annuel_niv_3_4();
			else 
				ev = rsetInfos.getBilan_BEPOS_annuel_niv_1_2();
		}
		
		Series<String, Number> series = new Series<String, Number>();
		series.setName(String.valueOf(variantLetter));
		Data<String, Number> data = new Data<>(String.valueOf(variantLetter), ev);
		// The letter is kept as the point's extra value so drawCanvas can find the variant's
		// symbol from each point.
		data.setExtraValue(variantLetter);
		CoSymbol variantSymbol = coconModel.getSymbolForLetter(variantLetter);
		// The symbol image replaces the default scatter marker for this point.
		data.setNode(new ImageView(variantSymbol.getImage()));
		
		series.getData().add(data);    
		scatterChart.getData().add(series);
	}
	
    private void drawCanvas(CoconModel coconModel, Canvas canvas, RsetInfos rsetInfos, boolean displayLevelsArea, IfcBuilding ifcBuilding, List<Character> variantsToShow) {
		// The drawing runs once after a one-second delay, and Platform.runLater moves it onto the
		// JavaFX thread, where the canvas and chart may be read and changed; sizes and bounds are
		// those the chart has at that moment.
		new Timer().schedule(
	            new TimerTask() {
	                @Override
	                public void run() {
	                    Platform.runLater(new Runnable() {
	                        @Override
	                        public void run() {
	                            try {
	                            	// The canvas takes the chart's current size so both layers of
	                            	// the StackPane share one coordinate space.
	                            	canvas.setHeight(scatterChart.getHeight());
	                                canvas.setWidth(scatterChart.getWidth());
	                                
	                                RsetInfos rst = rsetInfos;
	                                
	                                // draw rs2e background
	                                Node drawArea = scatterChart.lookup(".chart-plot-background");
	            					double drawAreaMinX = drawArea.getBoundsInParent().getMinX() + MAGIC_X;
	            					double drawAreaMinY = drawArea.getBoundsInParent().getMinY() + MAGIC_Y;
	            					double drawAreaMaxX = drawArea.getBoundsInParent().getMaxX();
	            					double drawAreaMaxY = drawArea.getBoundsInParent().getMaxY();
	            					// Hidden so the canvas behind the chart is visible inside the
	            					// plot area; the grid lines and points stay.
	            					drawArea.setOpacity(0);
	            					
	            					
	            					GraphicsContext gc = canvas.getGraphicsContext2D();
	            					// Clears earlier drawing first, so running the task again
	            					// would not layer old bands under new ones.
	            					gc.clearRect(0, 0, canvas.getWidth(), canvas.getHeight());
	            					
	            					if(rst != null) {
		            					gc.setLineWidth(1);
		            					
		            					// Each variant's band is 2 × sizeForEach wide, centred on
		            					// its category: with a 640-pixel-wide plot and 3 variants,
		            					// (600 / 3) / 3 ≈ 66.7, so bands are about 133 pixels
		            					// wide. The size is never zero here, since drawCanvas is
		            					// only called when at least one variant had data.
		            					double sizeForEach = (((drawAreaMaxX - drawAreaMinX) - 40) / variantsToShow.size()) / 3 ;
		            					// draw areas
		            					for(Character variantLetter : variantsToShow) {
			            					if(variantsToShow.contains(variantLetter)) {
		            							int variantNumber = coconModel.getVariantNumberForLetter(variantLetter); 
		            							// rst is reloaded per variant, so bands and lines
		            							// use that variant's own thresholds and not the
		            							// shared maxima behind the axis range.
		            							rst = coconModel.getRsetInfos(ifcBuilding, variantNumber);
		            							if(rst == null) continue;
			            						if(displayLevelsArea) {
		        	            					// E1
		        	            					gc.setFill(CoUtils.RS2E_E1_COLOR);
		        	            					gc.setStroke(CoUtils.RS2E_E1_COLOR);
		        	            					// Each rectangle starts at the threshold's y
		        	            					// position and reaches down toward the bottom of the
		        	            					// plot; the four are filled E1 to E4 in turn, each
		        	            					// painted over the earlier ones where they overlap.
		        	            					gc.fillRoundRect(
		        	            							drawAreaMinX + xAxis.getDisplayPosition(variantLetter.toString()) - sizeForEach,
		        	            							drawAreaMinY + yAxis.getDisplayPosition(rst.getBilanBEPOS_max_1()), 
		        	            							sizeForEach*2, 
		        	            							(drawAreaMaxY-(yAxis.getDisplayPosition(rst.getBilanBEPOS_max_1()) + (drawAreaMinY/2) + 3)),
		        	            							MAGIC_X,
		        	            							MAGIC_Y
		        	            							);
		        	            					// E2
		        	            					gc.setFill(CoUtils.RS2E_E2_COLOR);
		        	            					gc.setStroke(CoUtils.RS2E_E2_COLOR);
		        	            					gc.fillRoundRect(
		        	            							drawAreaMinX + xAxis.getDisplayPosition(variantLetter.toString()) - sizeForEach,
		        	            							drawAreaMinY + yAxis.getDisplayPosition(rst.getBilanBEPOS_max_2()), 
		        	            							sizeForEach*2, 
		        	            							(drawAreaMaxY-(yAxis.getDisplayPosition(rst.getBilanBEPOS_max_2()) + (drawAreaMinY/2) + 3)),
		        	            							MAGIC_X,
		        	            							MAGIC_Y
		        	            							);
		        	            					// E3
		        	            					gc.setFill(CoUtils.RS2E_E3_COLOR);
		        	            					gc.setStroke(CoUtils.RS2E_E3_COLOR);
		        	            					gc.fillRoundRect(
		        	            							drawAreaMinX + xAxis.getDisplayPosition(variantLetter.toString()) - sizeForEach,
		        	            							drawAreaMinY + yAxis.getDisplayPosition(rst.getBilanBEPOS_max_3()), 
		        	            							sizeForEach*2, 
		        	            							(drawAreaMaxY-(yAxis.getDisplayPosition(rst.getBilanBEPOS_max_3()) + (drawAreaMinY/2) + 3)),
		        	            							MAGIC_X,
		        	            							MAGIC_Y
		        	            							);
		        	            					// E4
		        	            					gc.setFill(CoUtils.RS2E_E4_COLOR);
		        	            					gc.setStroke(CoUtils.RS2E_E4_COLOR);
		        	            					gc.fillRoundRect(
		        	            							drawAreaMinX + xAxis.getDisplayPosition(variantLetter.toString()) - sizeForEach,
		        	            							drawAreaMinY + yAxis.getDisplayPosition(rst.getBilanBEPOS_max_4()), 
		        	            							sizeForEach*2, 
		        	            							(drawAreaMaxY-(yAxis.getDisplayPosition(rst.getBilanBEPOS_max_4()) + (drawAreaMinY/2) + 3)),
		        	            							MAGIC_X,
		        	            							MAGIC_Y
		        	            							);
			            						}
			            						
	        	            					// draw rs2e lines
	        	            					gc.setStroke(Color.BLACK);
	        	            					gc.moveTo(drawAreaMinX, yAxis.getDisplayPosition(rst.getBilanBEPOS_max_1()));
	        	            					double s_x0 = drawAreaMinX + xAxis.getDisplayPosition(variantLetter.toString()) - sizeForEach; // for digital drawing
	        	            					double s_y0 = drawAreaMinY + yAxis.getDisplayPosition(rst.getBilanBEPOS_max_1()); // for digital drawing
	        	            					double s_x1 = drawAreaMinX + xAxis.getDisplayPosition(variantLetter.toString()) + sizeForEach; // for digital drawing
	        	            					double s_y1 = drawAreaMinY + yAxis.getDisplayPosition(rst.getBilanBEPOS_max_1()); // for digital drawing
	        	            					
	        	            					// A horizontal black line across the variant's band
	        	            					// marks the E1 threshold.
	        	            					gc.strokeLine(s_x0, s_y0, s_x1, s_y1);
	        	            					// Label drawing
	        	            					gc.setFill(Color.BLACK);
	        	            					
	        	            					// E1 and E3 labels go left of the band and E2 and E4
	        	            					// right, alternating sides; the baseline sits at the
	        	            					// threshold minus 2 axis units, just below the line.
	        	            					gc.fillText("E1", drawAreaMinX + xAxis.getDisplayPosition(variantLetter.toString()) - (sizeForEach + levelFontSize), drawAreaMinY + yAxis.getDisplayPosition(rst.getBilanBEPOS_max_1() - 2) );
	        	            					
	        	            					gc.setStroke(Color.BLACK);
	        	            					gc.moveTo(drawAreaMinX, yAxis.getDisplayPosition(rst.getBilanBEPOS_max_2()));
	        	            					s_x0 = drawAreaMinX + xAxis.getDisplayPosition(variantLetter.toString()) - sizeForEach; // for digital drawing
	        	            					s_y0 = drawAreaMinY + yAxis.getDisplayPosition(rst.getBilanBEPOS_max_2()); // for digital drawing
	        	            					s_x1 = drawAreaMinX + xAxis.getDisplayPosition(variantLetter.toString()) + sizeForEach; // for digital drawing
	        	            					s_y1 = drawAreaMinY + yAxis.getDisplayPosition(rst.getBilanBEPOS_max_2()); // for digital drawing
	        	            					
	        	            					gc.strokeLine(s_x0, s_y0, s_x1, s_y1);
	        	            					// Label drawing
	        	            					gc.setFill(Color.BLACK);
	        	            					gc.fillText("E2", drawAreaMinX + xAxis.getDisplayPosition(variantLetter.toString()) + (sizeForEach + (levelFontSize/4)), drawAreaMinY + yAxis.getDisplayPosition(rst.getBilanBEPOS_max_2() - 2) );
	    	            						
	        	            					gc.setStroke(Color.BLACK);
	        	            					gc.moveTo(drawAreaMinX, yAxis.getDisplayPosition(rst.getBilanBEPOS_max_3()));
	        	            					s_x0 = drawAreaMinX + xAxis.getDisplayPosition(variantLetter.toString()) - sizeForEach; // for digital drawing
	        	            					s_y0 = drawAreaMinY + yAxis.getDisplayPosition(rst.getBilanBEPOS_max_3()); // for digital drawing
	        	            					s_x1 = drawAreaMinX + xAxis.getDisplayPosition(variantLetter.toString()) + sizeForEach; // for digital drawing
	        	            					s_y1 = drawAreaMinY + yAxis.getDisplayPosition(rst.getBilanBEPOS_max_3()); // for digital drawing
	        	            					
	        	            					gc.strokeLine(s_x0, s_y0, s_x1, s_y1);
	        	            					// Label drawing
	        	            					gc.setFill(Color.BLACK);
	        	            					gc.fillText("E3", drawAreaMinX + xAxis.getDisplayPosition(variantLetter.toString()) - (sizeForEach + levelFontSize), drawAreaMinY + yAxis.getDisplayPosition(rst.getBilanBEPOS_max_3() - 2) );
	    	            						
	        	            					gc.setStroke(Color.BLACK);
	        	            					gc.moveTo(drawAreaMinX, yAxis.getDisplayPosition(rst.getBilanBEPOS_max_4()));
	        	            					s_x0 = drawAreaMinX + xAxis.getDisplayPosition(variantLetter.toString()) - sizeForEach; // for digital drawing
	        	            					s_y0 = drawAreaMinY + yAxis.getDisplayPosition(rst.getBilanBEPOS_max_4()); // for digital drawing
	        	            					s_x1 = drawAreaMinX + xAxis.getDisplayPosition(variantLetter.toString()) + sizeForEach; // for digital drawing
	        	            					s_y1 = drawAreaMinY + yAxis.getDisplayPosition(rst.getBilanBEPOS_max_4()); // for digital drawing
	        	            					
	        	            					gc.strokeLine(s_x0, s_y0, s_x1, s_y1);
	        	            					// Label drawing
	        	            					gc.setFill(Color.BLACK);
	        	            					gc.fillText("E4", drawAreaMinX + xAxis.getDisplayPosition(variantLetter.toString()) + (sizeForEach + (levelFontSize/4)), drawAreaMinY + yAxis.getDisplayPosition(rst.getBilanBEPOS_max_4() - 2) );
	    	            						
			            					}
		            					}
		            					
	            						// draw variant images
	        							ObservableList<Series<String, Number>> seriesList = scatterChart.getData();
	        							// Placeholder series for unselected variants hold no data,
	        							// so only real points are drawn.
	        							for(Series<String, Number> series : seriesList) {
	            							ObservableList<Data<String, Number>> data = series.getData();
	    	            					for(Data<String, Number> d : data) {
	    	            						Character variantLetter = (Character) d.getExtraValue();
	    	            						
	    	            						CoSymbol variantSymbol = coconModel.getSymbolForLetter(variantLetter);
	    	            						Image image = variantSymbol.getImage();
	    	            						
	    	            						// draw variant image
	    	            						double x = drawAreaMinX + xAxis.getDisplayPosition(variantLetter.toString());
	    	            						// The point's own y value is converted, so the image
	    	            						// sits exactly where the chart placed the point.
	    	            						double y = drawAreaMinY + yAxis.getDisplayPosition(d.getYValue());
	    	            						
	    	            						double iDimX = image.getWidth();
	    	            						double iDimY = image.getHeight();
	    	            						
	    	            						// Offsetting by half the image size centres the
	    	            						// symbol on the point.
	    	            						gc.drawImage(image, x - iDimX/2, y - iDimY/2);
	    	            					}
	        							}
	            					}

	                            } catch(Exception e) {
	                            	System.out.println("Exception - Re2020CarbonChartDisplayer " + e);
	                            	e.printStackTrace();
	                            }
	                        }
	                    });
	                }
			}, 1000);
    }
}
