/*
 * Building categories, each holding three ascending thresholds of bio-resource per square metre
 * per year. getLevel maps a ratio to a level from 0 to 3. createLevelProgressBars draws three
 * indicators, each filled by the ratio divided by one threshold. UNKNOWN uses infinite thresholds,
 * so any finite ratio gives level 0 and empty bars.
 */
package com.vallarex.gui.model.bioresources;

import javafx.scene.Group;
import javafx.scene.Node;
import javafx.scene.control.ProgressIndicator;

public enum ELbbsBuildingType {
	
	INDIVIDUAL_HOUSING(42,63,84),
	INDUSTRY(9,12,18),
	OTHER(18,24,36),
	UNKNOWN(Double.POSITIVE_INFINITY,Double.POSITIVE_INFINITY,Double.POSITIVE_INFINITY);
	
	// unites surfaces : m2 
	// unites : g
	private double level1;   // g/m2/an
	private double level2; // g/m2/an
	private double level3; // g/m2/an
	
	private ELbbsBuildingType(double level1,double level2,double level3){
		
		this.level1 = level1;
		this.level2 = level2;
		this.level3 = level3;
	}
	


	public double getLevel1() {
		return level1;
	}

	public double getLevel2() {
		return level2;
	}

	public double getLevel3() {
		return level3;
	}



	public int getLevel(double bioRessourceBySqMeterRatio) {
		
		// Thresholds are tested from highest to lowest, so the highest one reached wins. Example
		// for INDUSTRY (9, 12, 18): ratio 15 fails 18 and passes 12, giving 2; ratio 5 gives 0.
		if (bioRessourceBySqMeterRatio >= level3){
			return 3;
		}
		if (bioRessourceBySqMeterRatio >= level2){
			return 2;
		}
		if (bioRessourceBySqMeterRatio >= level1){
			return 1;
		}
		return 0;
	}

	
	public Group  createLevelProgressBars(double bioRessourceBySqMeterRatio) {
		
		   ProgressIndicator	p1 = new ProgressIndicator();
	        p1.setLayoutX(20);
	        p1.setStyle("-fx-accent: lightgreen ;");
	        // Example for INDIVIDUAL_HOUSING with ratio 63: r1 = 1.5 and r2 = 1.0 are both capped,
	        // and r3 = 0.75.
	        double r1 = bioRessourceBySqMeterRatio/level1;
	        if(r1 >= 1)
	        {
	        	// A ratio at or above the threshold is capped just below 1, so the indicator shows
	        	// as full without being set to exactly 1.0.
	        	p1.setProgress(0.99999999999);
	        }
	        else
	        {
	        	p1.setProgress(r1);
	        }

	        ProgressIndicator	p2 = new ProgressIndicator();
	        // Indicators sit at x = 20, 60 and 100, side by side, with the accent colour darkening
	        // from level 1 to level 3.
	        p2.setLayoutX(60);
	        p2.setStyle("-fx-accent: limegreen ;");
	        double r2 = bioRessourceBySqMeterRatio/level2;
	        if(r2 >= 1)
	        {
	        	p2.setProgress(0.99999999999);
	        }
	        else
	        {
	        	p2.setProgress(r2);
	        }
	        
	        ProgressIndicator	 p3 = new ProgressIndicator();
	        p3.setLayoutX(100);
	        p3.setStyle("-fx-accent: green;");
	        double r3 = bioRessourceBySqMeterRatio/level3;
	        if(r3 >= 1)
	        {
	        	p3.setProgress(0.99999999999);
	        }
	        else
	        {
	        	p3.setProgress(r3);
	        }
		
	        Group group = new Group();
			// The group takes its bounds from the three indicators, added left to right.
			group.getChildren().addAll(new Node[]{p1,p2,p3});

			return group;

	}
}
