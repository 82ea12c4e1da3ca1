/*
 * Builds a scrollable grid of wind-rose charts, one per CoMeteo record, each showing how often the
 * wind came from each of 36 direction sectors and fell in each of 8 speed bands over a chosen run
 * of days. The constructor stores the layout and window settings, places a GridPane inside a
 * ScrollPane in this VBox, and only then calls refreshCharts, which reads those fields. For each
 * record, refreshCharts scans its items from the start day and bins each measure with
 * windDirectionCategory and windSpeedCategory. It then turns the counts into shares of all counted
 * measures and paints rings, axes and petals on a Canvas through drawPetal. Each canvas sits under
 * title labels and above a legend from createLegendVBox, and getColorPerWindCat keeps petal and
 * legend colours matched.
 */
package com.vallarex.gui.fx.meteo;

import com.vallarex.gui.fx.colorize3D.CoconColorScale;
import com.vallarex.model.core.CoUtils;

import java.util.List;

import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.canvas.Canvas;
import javafx.scene.canvas.GraphicsContext;
import javafx.scene.control.Label;
import javafx.scene.control.ScrollPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.shape.Rectangle;

public class CoMeteoWindChart extends VBox {

	
	/**
	 * Number of charts placed in one grid row before wrapping to the next row.
	 */
	int maxGridPaneColsNb = 3;
		
	/**
	 * Diameter in pixels of the outermost frequency ring, and the length of both axes.
	 */
	double chartsSize;
	/**
	 * Adds 50 px of margin on each side of the rose for the N/S/E/W letters and ring labels.
	 */
	double canvasSize;
	
	double cCx;
	double cCy;	
	/**
	 * Frequency share drawn at the outer ring's radius; a sector whose total share is above this
	 * value gets a petal that reaches past the outer ring.
	 */
	double circlesMaxRatio = 0.10;	
	/**
	 * Share between two consecutive rings, e.g. 0.02 with a max of 0.10 gives rings at 0, 2, 4, 6,
	 * 8 and 10%.
	 */
	double circlesRatioStep = 0.001;	
	/**
	 * 36 sectors of 10 degrees each, indexed 0..35 clockwise from north.
	 */
	final int CAT_ANGLES_NB = 36;
	/**
	 * Index of the open-ended top speed band; arrays use CAT_WIN_SPEED_NB+1 slots so that bands
	 * 0..7 all fit.
	 */
	final int CAT_WIN_SPEED_NB = 7;
	final double CAT_WIN_SPEED_VALUE = 2.0;//m/s	
	final int daysPerYear = 365;	
	/**
	 * Equals 2π/36, the full width of one sector, so neighbouring petals touch edge to edge.
	 */
	final double petalRadAngleSize = 0.17453292519943295; 
	final double petalRadAngleHalfSize = petalRadAngleSize / 2.0;
	
    
	GridPane windChartsGridPane;
	
	/**
	 * The window starts at the first item dated windMonthBeg/windDayBeg at hour 0 and covers
	 * winDaysNb calendar days.
	 */
	int windMonthBeg = 1;
	int windDayBeg = 1;
	int winDaysNb = daysPerYear;
	
	List<CoMeteo> coMeteoList = null;
		
	CoconColorScale rhCoconColorScale = new CoconColorScale(0.0, 1.0, Color.RED, Color.BLUE, 10);

	
	/**
	 * coMeteoList must be non-null, because refreshCharts iterates over it directly; all charts
	 * are built here, and no later call in this class rebuilds them.
	 */
	public CoMeteoWindChart(List<CoMeteo> coMeteoList,int maxGridPaneColsNb,int chartsSize,int windMonthBeg, int windDayBeg, int winDaysNb, double circlesMaxRatio, double circlesRatioStep) {

		this.coMeteoList = coMeteoList;	
		
		this.maxGridPaneColsNb = maxGridPaneColsNb;
		
		this.circlesMaxRatio = circlesMaxRatio;	
		
		this.circlesRatioStep = circlesRatioStep;	
		
		this.windMonthBeg = windMonthBeg;
		this.windDayBeg = windDayBeg;
		this.winDaysNb = winDaysNb;					
		this.chartsSize = chartsSize;					
		// chartsSize is an int parameter, so the canvas size is a whole number of pixels, e.g. 400
		// gives a 500 x 500 canvas.
		this.canvasSize = this.chartsSize + 100;
						
		//Canvas center
        cCx = canvasSize/2.0;
        cCy = canvasSize/2.0;			
		
        
		windChartsGridPane = new GridPane();		
		windChartsGridPane.setHgap(10.0);
		windChartsGridPane.setVgap(10.0);	
		windChartsGridPane.setMaxWidth(Double.MAX_VALUE);
		windChartsGridPane.setMaxHeight(Double.MAX_VALUE);

        ScrollPane scrollPane = new ScrollPane(windChartsGridPane);
        scrollPane.setFitToWidth(true);
        scrollPane.setFitToHeight(true);    
        scrollPane.setMaxWidth(Double.MAX_VALUE);
        scrollPane.setMaxHeight(Double.MAX_VALUE);        
        //Container vBox       
        this.getChildren().add(scrollPane);
        this.setMaxWidth(Double.MAX_VALUE);
        this.setMaxHeight(Double.MAX_VALUE);
        // Lets the scroll pane take all the vertical space that this VBox gets.
        VBox.setVgrow(scrollPane, Priority.ALWAYS);

        // Must stay last, since drawing reads the centre, sizes and window fields set above.
        refreshCharts();
        
	}
	
	
	/**
	 * Refresh the charts grid pane
	 */
	private void refreshCharts() {
		
		// Clears earlier charts so that a second call would not add duplicates to the grid.
		windChartsGridPane.getChildren().clear();	
		
        int gridPaneCol = 0;
        int gridPaneRow = 0;        
        
        //For all locations in the meteo list
		for (CoMeteo coMeteo : coMeteoList) {

		    String location = coMeteo.getLocation();
		    int referenceYear = coMeteo.getReferenceYear();
		    coMeteo.getScenario();
		    coMeteo.getScenarioCode();
		    String chartTitle = location + " " + referenceYear;		    
		    List<CoMeteoItem> coMeteoItems = coMeteo.getMeteoItems();

		    CoMeteoItem coMeteoItem = null;            
            int month;
            int day;
            int hour;
            // Day-of-month of the last item counted; a change in it marks a new calendar day for
            // daysCounter.
            int previousDay = 0;
            boolean start = false;
            //Number of days with some measures done
            int daysCounter  = 0;
            
            //Max occurences
            int maxOccurence = 0;
            
            
            //Wind array
            int windDirectionSpeedCount[][] = new int[CAT_ANGLES_NB][CAT_WIN_SPEED_NB+1];
            
            //Wind speed
            int windSpeedCatCount[] = new int[CAT_WIN_SPEED_NB+1];
            
            // Canvas and graphics context
        	Canvas canvas = new Canvas(canvasSize, canvasSize);
        	GraphicsContext gc = canvas.getGraphicsContext2D();            
	        
			//===========================================
	        //Count and assign wind per direction and speed
			//===========================================
            int windMeasuresCount = 0;
            for (CoMeteoItem coMeteoItemTmp : coMeteoItems) {
                
                coMeteoItem = coMeteoItemTmp;        
                
                month = coMeteoItem.getMonth();        
                day = coMeteoItem.getDay();        
                hour = coMeteoItem.getHour();  
                
                //First step = day and month found
                if(start == false) {
                  // Counting needs an item at exactly hour 0 of the start day; if none exists,
                  // nothing is counted and windMeasuresCount stays 0. The start item falls through
                  // to the counting block in the same pass.
                  if(month == windMonthBeg && day == windDayBeg && hour == 0) {
                      previousDay = day;
                      daysCounter = 1;
                      start = true;
                  }                          
                }
                //Start found
                if(start == true) {      
                    
                    // After daysCounter passes winDaysNb, later items are still read but skipped.
                    if(daysCounter <= winDaysNb) {
                          
                        // Example with winDaysNb = 2: Jan 1 h0 starts at 1, Jan 2 h0 raises it to
                        // 2, and Jan 2 h23 is counted before the break below.
                        if(previousDay != day) {
                            previousDay = day;
                            daysCounter++;
                        }                
                        
                        //Count only measures with both direction and speed
                        if(coMeteoItem.getWindDir() != null && coMeteoItem.getWindSp() != null) {
                            
                            windMeasuresCount++;
                            // Both values are read as floats and widened back to double for the
                            // category methods.
                            int angleCat = windDirectionCategory(coMeteoItem.getWindDir().floatValue());
                            int speedCat = windSpeedCategory(coMeteoItem.getWindSp().floatValue());
                            windDirectionSpeedCount[angleCat][speedCat]++;
                            windSpeedCatCount[speedCat]++;
                            if(windDirectionSpeedCount[angleCat][speedCat] > maxOccurence) maxOccurence = windDirectionSpeedCount[angleCat][speedCat];
                            
                        }
                        else {
                            // Items missing direction or speed are only logged; they add to
                            // neither the counts nor the divisor of the ratios.
                            String errorMsg = " NULL - m:" + month + " d:" + day + " h:" + hour;
                            System.out.println(errorMsg);
                        }
                                    
                        
                        // Hard cap on the window, whatever winDaysNb is.
                        if(daysCounter > 365) break;
                    }
                    
                    // Normal end: the last hour of the last wanted day has been counted.
                    if(daysCounter == winDaysNb && hour == 23) break;                                            
                                    
                }
              
                
            }     
	        
	        //=================================================
	        //Ratios per direction and speed
	        //=================================================

            double windDirectionSpeedRatios[][] = new double[CAT_ANGLES_NB][CAT_WIN_SPEED_NB+1];
            
            
            //Max length petal
            double petalMaxValue = 0;
            
	        // Each ratio is a share of every counted measure across all directions, so the 36 x 8
	        // ratios together add up to 1.
	        for(int angleCat = 0;angleCat < CAT_ANGLES_NB;angleCat++) {
	        	        	
	        	double petalSum = 0;
	            for(int speedCat = 0;speedCat < CAT_WIN_SPEED_NB+1 ;speedCat++) {
	            	
	            	//Ratio by windDirectionSpeedCount / windMeasuresCount
	            	windDirectionSpeedRatios[angleCat][speedCat] = (double)windDirectionSpeedCount[angleCat][speedCat] / (double)windMeasuresCount;
	            	
	            	//Sum
	            	petalSum += windDirectionSpeedRatios[angleCat][speedCat];                             	
	            }
	            
	            if(petalSum > petalMaxValue) petalMaxValue = petalSum;
	            
	        }
	        
            //=============================
	        //Draw axes and cardinal directions
            //=============================
            
            gc.strokeLine(cCx-(chartsSize/2.0), cCy, cCx+(chartsSize/2.0), cCy);
            // Axes span chartsSize across the centre, matching the outer ring's diameter.
            gc.strokeLine(cCx, cCy-(chartsSize/2.0), cCx, cCy+(chartsSize/2.0));                            
            
            gc.fillText("N", cCx-5.0, cCy-(chartsSize/2.0)-15.0);
            gc.fillText("S", cCx-5.0, cCy+(chartsSize/2.0)+25.0);
            gc.fillText("E", cCx+(chartsSize/2.0)+15.0, cCy+5.0);
            // W is placed at a fixed x of 25, inside the 50 px left margin.
            gc.fillText("W", 25.0, cCy+5.0);
            //============
                    
            
            //========
            //Circles of the frequency ratios
            //========
            gc.setStroke(Color.BLACK);
            gc.setFill(Color.BLACK);  

            // The loop runs on an accumulated double, so whether a ring is drawn exactly at
            // circlesMaxRatio depends on how the repeated additions of the step round.
            for(double cr = 0.0; cr <= circlesMaxRatio; cr += circlesRatioStep) {
            	
            
            	// r is a diameter: strokeOval takes width and height, so the ring's radius is r/2.
            	// Example with chartsSize 400 and max 0.10: a share of 0.05 gives r = 200, i.e. a
            	// radius of 100, the same length drawPetal gives that share.
            	double r = (cr * chartsSize) / circlesMaxRatio;
		        gc.strokeOval(cCx-r/2.0, cCy-r/2.0, r, r);		        
		        // Each ring is labelled four times, left, right, top and bottom, with its share as
		        // a truncated integer percent.
		        gc.fillText(" " + (int)(cr * 100.0)+"%", cCx-r/2.0, cCy + 15.0);		        
			    gc.fillText(" " + (int)(cr * 100.0)+"%", cCx+r/2.0 - 35.0, cCy + 15.0);		        
			    gc.fillText(" " + (int)(cr * 100.0)+"%", cCx, cCy-r/2.0 + 15.0);		        
			    gc.fillText(" " + (int)(cr * 100.0)+"%", cCx, cCy+r/2.0 - 10.0);		        

            }
            //==================              
	       
          //========================
          //Draw all petals
          //========================			
	        if(windMeasuresCount > 0) {
		        for(int angleCat = 0;angleCat < CAT_ANGLES_NB;angleCat++) {
		        	// Each sector gets a petal, even with no counts; its triangles then have zero
		        	// length.
		        	drawPetal(gc,angleCat, windDirectionSpeedRatios[angleCat]);		        	
		        }  
	        }
	        else {
	        	// Reached when the start item was never found, or when no item in the window had
	        	// both wind values.
	        	System.out.println("CoMeteoWindPaneVBox - refreshCharts -Bizarre windMeasuresCount = 0 !");
	        }
		    //========================  
	                
                      
            //================
            //VBox Chart
            //================
            VBox chartVBox = new VBox();
            chartVBox.setSpacing(5.0);
            chartVBox.setAlignment(Pos.TOP_CENTER);

            
            //Title 
            String locationTitle = coMeteo.getLocation() + " - altitude : " + coMeteo.getAltitude().intValue() + " m" ;
            Label locationTitleLabel = new Label(locationTitle);
            locationTitleLabel.setStyle("-fx-font-weight: bold;");
            
            // Scenario name and code come straight from the CoMeteo record.
            String scenarioTitle = "Année : " + coMeteo.getReferenceYear() + " - Scénario IPCC " + coMeteo.getScenario()  + " (" + coMeteo.getScenarioCode() + ")";
            Label scenarioTitleLabel = new Label(scenarioTitle);
            
            Label subjectLabel = new Label("Fréquence du vent selon sa direction et sa vitesse");
            subjectLabel.setStyle("-fx-font-weight: bold;");
            
            // Mean and max come from the CoMeteo record, not from the counted window. Both are
            // truncated: a mean of 3.9 m/s shows as 3 m/s (14 km/h, from 3.9 × 3.6 = 14.04).
            String statsTitle = "Vitesse du vent : "
            		+ " moy " + coMeteo.getMeanWindSpeed().intValue() + "m/s "
            		+ "(" + (int)(coMeteo.getMeanWindSpeed().floatValue() * 3.6) + "km/h)"
            		+ ", max " + coMeteo.getMaxWindSpeed().intValue() + "m/s "
            		+ "(" + (int)(coMeteo.getMaxWindSpeed().floatValue() * 3.6) + "km/h)";
          
            Label statsTitleLabel = new Label(statsTitle);
            
            
            chartVBox.getChildren().add(locationTitleLabel);
            chartVBox.getChildren().add(scenarioTitleLabel);
            chartVBox.getChildren().add(subjectLabel);
            chartVBox.getChildren().add(statsTitleLabel);
            
            
            
            //Colored chart	            

            chartVBox.getChildren().add(canvas);
            
            
            //Legend
            chartVBox.getChildren().add(createLegendVBox(windSpeedCatCount, windMeasuresCount));
            
            //Max charts size
          	chartVBox.setMaxWidth(Double.MAX_VALUE);
          	chartVBox.setMaxHeight(Double.MAX_VALUE);  
            GridPane.setHgrow(chartVBox, Priority.ALWAYS);
            GridPane.setVgrow(chartVBox, Priority.ALWAYS);
                    	
            
            // Charts fill the grid row by row, in the order of coMeteoList.
            windChartsGridPane.add(chartVBox, gridPaneCol, gridPaneRow);
           
            chartVBox.setMaxHeight(Double.MAX_VALUE);
            GridPane.setHgrow(chartVBox, Priority.ALWAYS);
            GridPane.setVgrow(chartVBox, Priority.ALWAYS);

            // Example with 3 columns: the fourth chart lands at column 0, row 1.
            gridPaneCol++;
            if(gridPaneCol >= maxGridPaneColsNb) {
                gridPaneCol = 0;
                gridPaneRow++;
            }
            
            //Add to clipboad
            CoMeteoPaneController.addChartToClipboard(windChartsGridPane, chartVBox);
	        
		}			
		
	}
	
    /**
     * Draws one sector as stacked triangles from the centre. The centre bearing is angleCat × 10°
     * shifted by −90°, so on the y-down canvas sector 0 points up (north) and sector 9 points
     * right (east). Each triangle spans half a sector width on either side of that bearing.
     */
    private void drawPetal(GraphicsContext gc, int angleCat,double[] petalRatios) {
		
        //Angles of the two outer vertexes
        double radAngle = (((((double)angleCat / (double)CAT_ANGLES_NB) * 360.0) - 90.0) / 360.0) * Math.PI * 2.0;                            	
    	double radAngleA = radAngle - petalRadAngleHalfSize;
    	double radAngleB = radAngle + petalRadAngleHalfSize;
	
	    // Computed once, because every speed band of this sector shares the same two edge
	    // directions.
	    double cosA = Math.cos(radAngleA);
	    double sinA = Math.sin(radAngleA);
	    
	    double cosB = Math.cos(radAngleB);
	    double sinB = Math.sin(radAngleB);
        
        //Stacked triangles, drawn from the highest speed category down
    	for(int speedCat = CAT_WIN_SPEED_NB;speedCat >=0 ;speedCat--) {
    		
    		//Current speed category ratio
    		double ratio = petalRatios[speedCat];
    		
    		//Add precedent 
    		for(int c = 0;c < speedCat;c++) {
    			
    			//Add precedent ratios
    			ratio += petalRatios[c];
    			
    		}
    		
            //Color
            gc.setFill(getColorPerWindCat(speedCat));
            
	        // The length uses the cumulative share of bands 0..speedCat, so band 7 is the longest
	        // triangle and is painted first, and each lower band is painted over it. Example:
	        // shares 0.01 and 0.02 for bands 0 and 1 give a 0.03 triangle in band-1 colour, topped
	        // by a 0.01 triangle that leaves a 0.02 band-1 strip visible.
	        double xxA = cosA * ((ratio * chartsSize/2.0) * (1.0/circlesMaxRatio)); 
	        double yyA = sinA * ((ratio * chartsSize/2.0) * (1.0/circlesMaxRatio));              
           
	        double xxB = cosB * ((ratio * chartsSize/2.0) * (1.0/circlesMaxRatio));
	        double yyB = sinB * ((ratio * chartsSize/2.0) * (1.0/circlesMaxRatio));
	        
	        // Offsets are added to the canvas centre; with y pointing down, a negative sine moves
	        // the point upward.
	        double xA = cCx + xxA;
	        double yA = cCy + yyA;
	        
	        double xB = cCx + xxB;
	        double yB = cCy + yyB;
	                
            gc.moveTo(cCx,cCy);
	        // The outline is stroked in the current stroke colour, which refreshCharts set to
	        // black before the petals.
	        gc.strokeLine(cCx, cCy, xA, yA);
	        gc.strokeLine(xA, yA, xB, yB);
            gc.strokeLine(xB, yB, cCx, cCy);            
            
            
            double xx[] = new double[3];
            double yy[] = new double[3];
            xx[0] = cCx;
            xx[1] = xA;
            xx[2] = xB;
            
            yy[0] = cCy;
            yy[1] = yA;
            yy[2] = yB;
            
            // Fills the triangle centre, A, B in the colour of this speed band.
            gc.fillPolygon(xx, yy, 3);
	         	    	
    	}
    	
    }
        
	//0..35
	int windDirectionCategory(double windDir)  {
		
		// Expects degrees in [0, 360]; sector k collects [10k, 10k+10), e.g. 355° → 35.5 → sector
		// 35.
		double dir =  (windDir/360.0)*CAT_ANGLES_NB;
		
		// 360°, and any larger value, maps to sector 0 with north; 5° gives 0.5, which also
		// truncates to 0.
		if(dir >= 36.0) return 0;
		else return (int)((windDir/360.0)*CAT_ANGLES_NB);
		
    }
	
	//0..7 by steps of CAT_WIN_SPEED_VALUE, 7 = highest speeds
	int windSpeedCategory(double windSpeed) {
		
		// The value is floored: 4.9 m/s → 2.45 → 2, and 5.0 m/s → 2.5 → 2. Everything
		// from 14 m/s up (7.0 floors to 7) ends in category 7.
		int cat = (int)Math.floor(windSpeed/CAT_WIN_SPEED_VALUE);
							
		if(cat >= CAT_WIN_SPEED_NB) cat = CAT_WIN_SPEED_NB;
        
		// Non-negative speeds give 0..CAT_WIN_SPEED_NB; a negative speed floors to a negative band
		// that no array index accepts.
		return cat;
		
	}
	
	/**
	 * Shared by petals and legend, so each speed band has the same colour in both; any value other
	 * than 0..6 gives red.
	 */
	private Color getColorPerWindCat(int winCat) {
		
		if(winCat==0) return Color.PALEGOLDENROD;
		else if(winCat==1) return Color.PALEGREEN;
		else if(winCat==2) return Color.GREEN;
		else if(winCat==3) return Color.CORNFLOWERBLUE;
		else if(winCat==4) return Color.BLUE;
		else if(winCat==5) return Color.VIOLET;
		else if(winCat==6) return Color.BLUEVIOLET;
		else return Color.RED;
		
	}
		
    /**
     * One row per speed band, with a colour swatch, the band's bounds in m/s and km/h, and the
     * share of all counted measures that fell in it, all directions taken together.
     */
    private VBox createLegendVBox(int[]windSpeedCatCount, int windMeasuresCount) {
    	
    	VBox legendVBox = new VBox();    	
    	legendVBox.setAlignment(Pos.TOP_LEFT);
    	legendVBox.setSpacing(5.0);
    	
    	//Title
    	Label legendTitleLabel = new Label("Vitesse et fréquence du vent");
    	legendTitleLabel.setStyle("-fx-font-weight: bold;");
    	legendVBox.getChildren().add(legendTitleLabel);    	
    	
        //==========
        //Chart wind category (color)
        //==========
        Label speedLabel;
        Rectangle rectangle;    
        
        double msFrom;
        double msTo;
        double kmhFrom;
        double kmhTo;        

        // Runs to CAT_WIN_SPEED_NB inclusive, so all 8 bands, including the open-ended top one,
        // get a row.
        for(int c = 0;c <= CAT_WIN_SPEED_NB;c++) {
            
            Color color = getColorPerWindCat(c);                                    
            
            rectangle = new Rectangle(10, 10);            
            rectangle.setFill(color);
            
            speedLabel = null;
            if(c == 0) {
                // Band 0 has only an upper bound, "< 2.0 m/s (7.2 km/h)"; the factor 3.6 converts
                // m/s to km/h.
                msTo = CoUtils.round((c+1)*CAT_WIN_SPEED_VALUE,1);
                kmhTo = CoUtils.round((c+1)*CAT_WIN_SPEED_VALUE * 3.6,1);
                double pc = CoUtils.round(windSpeedCatCount[c] / (double)windMeasuresCount * 100.0, 1);
                                            
                speedLabel = new Label("< " + msTo + " m/s  (" + kmhTo + " km/h)" + " [" + pc + "%]");
            }
            else if(c < CAT_WIN_SPEED_NB) {
                // Middle bands show both bounds, e.g. band 2 covers 4.0 to 6.0 m/s, or 14.4 to
                // 21.6 km/h.
                msFrom = CoUtils.round(c*CAT_WIN_SPEED_VALUE,1);
                kmhFrom = CoUtils.round(c*CAT_WIN_SPEED_VALUE * 3.6,1);
                msTo = CoUtils.round((c+1)*CAT_WIN_SPEED_VALUE,1);
                kmhTo = CoUtils.round((c+1)*CAT_WIN_SPEED_VALUE * 3.6,1);
                
                double pc = CoUtils.round(windSpeedCatCount[c] / (double)windMeasuresCount * 100.0, 1);
                                             
                speedLabel = new Label(msFrom + " ≥< " + msTo + " m/s  (" + kmhFrom + "≥<" + kmhTo + " km/h)" + " [" + pc + "%]");
            }
            else {
                // The top band has only a lower bound, "≥ 14.0 m/s (50.4 km/h)", matching the
                // clamp in windSpeedCategory.
                msFrom = CoUtils.round(c*CAT_WIN_SPEED_VALUE,1);
                kmhFrom = CoUtils.round(c*CAT_WIN_SPEED_VALUE * 3.6,1);
                double pc = CoUtils.round(windSpeedCatCount[c] / (double)windMeasuresCount * 100.0, 1);
                                            
                speedLabel = new Label("≥ " + msFrom + " m/s (" + kmhFrom + " km/h)" + " [" + pc + "%]");            
            }
            
            // Swatch first, label second, on one row.
            HBox hBox = new HBox(new Node[]{rectangle, speedLabel});
            hBox.setAlignment(Pos.TOP_LEFT);
            hBox.setSpacing(5.0);
            
            legendVBox.getChildren().add(hBox);            
                    
        }	    	
    	
    	return legendVBox;
    	
    }

	
	
	
}
