package com.vallarex.gui.fx.simulations.thermalBox;

import com.vallarex.gui.fx.IDisplayableDialogController;
import java.util.Timer;
import java.util.TimerTask;

import javafx.application.Platform;
import javafx.fxml.FXML;
import javafx.scene.canvas.Canvas;
import javafx.scene.canvas.GraphicsContext;
import javafx.scene.control.MenuButton;
import javafx.scene.layout.BorderPane;
import javafx.scene.paint.Color;

/**
 * Draws a top view of a rectangular box of longueur by largeur metres on the canvas. It shows the
 * four walls AB, BC, CD and DA, each with up to two opaque layers, the windows on each wall, and
 * the light and heavy elements inside.
 */
public class ThermalBoxPaneController extends BorderPane implements IDisplayableDialogController{

	/**
	 * Box size in metres. At 20 px per metre, the default 12 by 9 box takes 240 by 180 px.
	 */
	private double longueur = 12;
	private double largeur = 9;
	
	private int PIXEL = 20; // 1m -> 20px
	/**
	 * Set once at construction: 10 px for openings and 5 px for the light/heavy inset. Changing
	 * PIXEL later does not update these two.
	 */
	private int OPENING_PIXEL = PIXEL/2;
	private int LIGHTHEAVY_PIXEL = OPENING_PIXEL/2;

	@FXML MenuButton opaqueMb_AB_1;
	@FXML MenuButton opaqueMb_AB_2;
	
	@FXML MenuButton opaqueMb_BC_1;
	@FXML MenuButton opaqueMb_BC_2;
	
	@FXML MenuButton opaqueMb_CD_1;
	@FXML MenuButton opaqueMb_CD_2;

	@FXML MenuButton opaqueMb_DA_1;
	@FXML MenuButton opaqueMb_DA_2;

	@FXML Canvas canvas;

	/**
	 * Each element is named after the matching MenuButton field.
	 */
	ThermalBuildingElt opaque_AB_1 = new ThermalBuildingElt("opaqueMb_AB_1");
	ThermalBuildingElt opaque_AB_2 = new ThermalBuildingElt("opaqueMb_AB_2");

	ThermalBuildingElt opaque_BC_1 = new ThermalBuildingElt("opaqueMb_BC_1");
	ThermalBuildingElt opaque_BC_2 = new ThermalBuildingElt("opaqueMb_BC_2");

	ThermalBuildingElt opaque_CD_1 = new ThermalBuildingElt("opaqueMb_CD_1");
	ThermalBuildingElt opaque_CD_2 = new ThermalBuildingElt("opaqueMb_CD_2");

	ThermalBuildingElt opaque_DA_1 = new ThermalBuildingElt("opaqueMb_DA_1");
	ThermalBuildingElt opaque_DA_2 = new ThermalBuildingElt("opaqueMb_DA_2");

	ThermalBuildingElt light_1 = new ThermalBuildingElt("lightMb_1");
	ThermalBuildingElt light_2 = new ThermalBuildingElt("lightMb_2");

	ThermalBuildingElt heavy_1 = new ThermalBuildingElt("heavyMb_1");
	ThermalBuildingElt heavy_2 = new ThermalBuildingElt("heavyMb_2");

	ThermalOpeningBuildingElt opening_AB = new ThermalOpeningBuildingElt("openingMb_AB");
	ThermalOpeningBuildingElt opening_BC = new ThermalOpeningBuildingElt("openingMb_BC");
	ThermalOpeningBuildingElt opening_CD = new ThermalOpeningBuildingElt("openingMb_CD");
	ThermalOpeningBuildingElt opening_DA = new ThermalOpeningBuildingElt("openingMb_DA");

	/**
	 * Redraws the whole canvas. The work runs 100 ms later on a Timer thread and is then passed to
	 * Platform.runLater, because the canvas may only be changed on the JavaFX application thread.
	 * The canvas size is read at that later moment, not when this method is called. Each call
	 * starts a new Timer.
	 */
	private void drawCanvas() {
		new Timer().schedule(new TimerTask(){
			@Override
			public void run() //background task
			{
				Platform.runLater(new Runnable(){
					@Override
					public void run() {
						try{
							double height = canvas.getHeight();
							double width = canvas.getWidth();
							
							// Despite the name, this is corner A, the top-left of the box, placed
							// so the box is centred. On a 400 by 300 canvas, A is at (80, 60). The
							// corners go clockwise: A top-left, B top-right, C bottom-right, D
							// bottom-left.
							double centerX = width/2 - longueur*PIXEL/2;
							double centerY = height/2 - largeur*PIXEL/2;
							
							GraphicsContext gc = canvas.getGraphicsContext2D();
							// Every element is stroked again on each call, so the canvas must be
							// cleared first or old walls and windows would stay visible.
							gc.clearRect(0, 0,canvas.getWidth(), canvas.getHeight());
							
							// AB :
							double h_AB = 0;
							double x0_AB = 0;
							double y0_AB = 0;
							double x1_AB = 0;
							double y1_AB = 0;
							double ratio_AB_1 = 0;
							double ratio_AB_2 = 0;

							// A layer with no building element type keeps ratio 0.
							if(opaque_AB_1.getBuildingEltType() != null){
								ratio_AB_1 = (opaque_AB_1.getFactor() / 100);
							}

							if(opaque_AB_2.getBuildingEltType() != null){
								ratio_AB_2 = (opaque_AB_2.getFactor() / 100);
							}
							
							// When both layers are enabled, the layer with the larger ratio is
							// drawn on the wall line. The other layer is moved outward by half of
							// the first layer's scaled thickness; for AB outward is up, so y
							// decreases. When only one layer is enabled, it is drawn with ratio 1.
							// When both are disabled, the wall is not drawn.
							if(!opaqueMb_AB_1.isDisable() && !opaqueMb_AB_2.isDisable()){
								if(ratio_AB_1 >= ratio_AB_2){
									x0_AB = centerX;
									y0_AB = centerY;
									x1_AB = centerX + longueur*PIXEL;
									y1_AB = centerY;
									drawLines(opaque_AB_1, gc, x0_AB, y0_AB, x1_AB, y1_AB, ratio_AB_1);
									
									h_AB = getMetricThickness(opaque_AB_1)*PIXEL*ratio_AB_1;
									x0_AB = centerX;
									y0_AB = centerY-h_AB/2;
									x1_AB = centerX + longueur*PIXEL;
									y1_AB = centerY-h_AB/2;
									drawLines(opaque_AB_2, gc, x0_AB, y0_AB, x1_AB, y1_AB, ratio_AB_2);
								}
								else{
									x0_AB = centerX;
									y0_AB = centerY;
									x1_AB = centerX + longueur*PIXEL;
									y1_AB = centerY;
									drawLines(opaque_AB_2, gc, x0_AB, y0_AB, x1_AB, y1_AB, ratio_AB_2);
									
									h_AB = getMetricThickness(opaque_AB_2)*PIXEL*ratio_AB_2;
									x0_AB = centerX;
									y0_AB = centerY-h_AB/2;
									x1_AB = centerX + longueur*PIXEL;
									y1_AB = centerY-h_AB/2;
									drawLines(opaque_AB_1, gc, x0_AB, y0_AB, x1_AB, y1_AB, ratio_AB_1);
								}
									
							}
							else if(!opaqueMb_AB_1.isDisable() && opaqueMb_AB_2.isDisable()){
								x0_AB = centerX;
								y0_AB = centerY;
								x1_AB = centerX + longueur*PIXEL;
								y1_AB = centerY;
								drawLines(opaque_AB_1, gc, x0_AB, y0_AB, x1_AB, y1_AB, 1);
							}
							else if(opaqueMb_AB_1.isDisable() && !opaqueMb_AB_2.isDisable()){
								x0_AB = centerX;
								y0_AB = centerY;
								x1_AB = centerX + longueur*PIXEL;
								y1_AB = centerY;
								drawLines(opaque_AB_2, gc, x0_AB, y0_AB, x1_AB, y1_AB, 1);
							}
							
							// BC :
							double h_BC_1 = 0;
							double h_BC_2 = 0;
							double x0_BC = 0;
							double y0_BC = 0;
							double x1_BC = 0;
							double y1_BC = 0;
							double ratio_BC_1 = 0;
							double ratio_BC_2 = 0;

							if(opaque_BC_1.getBuildingEltType() != null){
								ratio_BC_1 = (opaque_BC_1.getFactor() / 100);
							}

							if(opaque_BC_2.getBuildingEltType() != null){
								ratio_BC_2 = (opaque_BC_2.getFactor() / 100);
							}
							
							// Same rule as AB. Outward for BC is to the right, so x increases.
							if(!opaqueMb_BC_1.isDisable() && !opaqueMb_BC_2.isDisable()){
								if(ratio_BC_1 >= ratio_BC_2){
									x0_BC = centerX + longueur*PIXEL;
									y0_BC = centerY;
									x1_BC = centerX + longueur*PIXEL;
									y1_BC = centerY + largeur*PIXEL;
									drawLines(opaque_BC_1, gc, x0_BC, y0_BC, x1_BC, y1_BC, ratio_BC_1);
									
									h_BC_1 = getMetricThickness(opaque_BC_1)*PIXEL*ratio_BC_1;
									x0_BC = centerX + longueur*PIXEL+h_BC_1/2;
									y0_BC = centerY;
									x1_BC = centerX + longueur*PIXEL+h_BC_1/2;
									y1_BC = centerY + largeur*PIXEL;
									drawLines(opaque_BC_2, gc, x0_BC, y0_BC, x1_BC, y1_BC, ratio_BC_2);
								}
								else{
									x0_BC = centerX + longueur*PIXEL;
									y0_BC = centerY;
									x1_BC = centerX + longueur*PIXEL;
									y1_BC = centerY + largeur*PIXEL;
									drawLines(opaque_BC_2, gc, x0_BC, y0_BC, x1_BC, y1_BC, ratio_BC_2);
									
									h_BC_2 = getMetricThickness(opaque_BC_2)*PIXEL*ratio_BC_2;
									x0_BC = centerX + longueur*PIXEL+h_BC_2/2;
									y0_BC = centerY;
									x1_BC = centerX + longueur*PIXEL+h_BC_2/2;
									y1_BC = centerY + largeur*PIXEL;
									drawLines(opaque_BC_1, gc, x0_BC, y0_BC, x1_BC, y1_BC, ratio_BC_1);
								}
							}
							else if(!opaqueMb_BC_1.isDisable() && opaqueMb_BC_2.isDisable()){
								x0_BC = centerX + longueur*PIXEL;
								y0_BC = centerY;
								x1_BC = centerX + longueur*PIXEL;
								y1_BC = centerY + largeur*PIXEL;
								drawLines(opaque_BC_1, gc, x0_BC, y0_BC, x1_BC, y1_BC, 1);
							}
							else if(opaqueMb_BC_1.isDisable() && !opaqueMb_BC_2.isDisable()){
								x0_BC = centerX + longueur*PIXEL;
								y0_BC = centerY;
								x1_BC = centerX + longueur*PIXEL;
								y1_BC = centerY + largeur*PIXEL;
								drawLines(opaque_BC_2, gc, x0_BC, y0_BC, x1_BC, y1_BC, 1);
							}
								
							
							// CD :
							double h_CD_1 = 0;
							double h_CD_2 = 0;
							double x0_CD = 0;
							double y0_CD = 0;
							double x1_CD = 0;
							double y1_CD = 0;
							double ratio_CD_1 = 0;
							double ratio_CD_2 = 0;

							if(opaque_CD_1.getBuildingEltType() != null){
								ratio_CD_1 = (opaque_CD_1.getFactor() / 100);
							}

							if(opaque_CD_2.getBuildingEltType() != null){
								ratio_CD_2 = (opaque_CD_2.getFactor() / 100);
							}
							
							// Same rule as AB. Outward for CD is down, so y increases.
							if(!opaqueMb_CD_1.isDisable() && !opaqueMb_CD_2.isDisable()){
								if(ratio_CD_1 >= ratio_CD_2){
									x0_CD = centerX + longueur*PIXEL;
									y0_CD = centerY + largeur*PIXEL;
									x1_CD = centerX;
									y1_CD = centerY + largeur*PIXEL;
									drawLines(opaque_CD_1, gc, x0_CD, y0_CD, x1_CD, y1_CD, ratio_CD_1);
									
									h_CD_1 = getMetricThickness(opaque_CD_1)*PIXEL*ratio_CD_1;
									x0_CD = centerX + longueur*PIXEL;
									y0_CD = centerY + largeur*PIXEL + h_CD_1/2;
									x1_CD = centerX;
									y1_CD = centerY + largeur*PIXEL + h_CD_1/2;
									drawLines(opaque_CD_2, gc, x0_CD, y0_CD, x1_CD, y1_CD, ratio_CD_2);
									
								}
								else{
									x0_CD = centerX + longueur*PIXEL;
									y0_CD = centerY + largeur*PIXEL;
									x1_CD = centerX;
									y1_CD = centerY + largeur*PIXEL;
									drawLines(opaque_CD_2, gc, x0_CD, y0_CD, x1_CD, y1_CD, ratio_CD_2);
									
									h_CD_2 = getMetricThickness(opaque_CD_2)*PIXEL*ratio_CD_2;
									x0_CD = centerX + longueur*PIXEL;
									y0_CD = centerY + largeur*PIXEL + h_CD_2/2;
									x1_CD = centerX;
									y1_CD = centerY + largeur*PIXEL + h_CD_2/2;
									drawLines(opaque_CD_1, gc, x0_CD, y0_CD, x1_CD, y1_CD, ratio_CD_1);
								}
							}
							else if(!opaqueMb_CD_1.isDisable() && opaqueMb_CD_2.isDisable()){
								x0_CD = centerX + longueur*PIXEL;
								y0_CD = centerY + largeur*PIXEL;
								x1_CD = centerX;
								y1_CD = centerY + largeur*PIXEL;
								drawLines(opaque_CD_1, gc, x0_CD, y0_CD, x1_CD, y1_CD, 1);
							}
							else if(opaqueMb_CD_1.isDisable() && !opaqueMb_CD_2.isDisable()){
								x0_CD = centerX + longueur*PIXEL;
								y0_CD = centerY + largeur*PIXEL;
								x1_CD = centerX;
								y1_CD = centerY + largeur*PIXEL;
								drawLines(opaque_CD_2, gc, x0_CD, y0_CD, x1_CD, y1_CD, 1);
							}
								
							// DA :
							gc.setStroke(getColor(opaqueMb_DA_1));
							// This first DA stroke is made whatever state the DA menus are in,
							// unlike the other walls.
							gc.moveTo(centerX, centerY + largeur*PIXEL);
							double h_DA_1 = 0;
							double h_DA_2 = 0;
							double x0_DA = centerX;
							double y0_DA = centerY + largeur*PIXEL;
							double x1_DA = centerX;
							double y1_DA = centerY;
							gc.setLineWidth(getMetricThickness(opaqueMb_DA_1)*PIXEL);
							gc.strokeLine(x0_DA, y0_DA, x1_DA, y1_DA);
							
							double ratio_DA_1 = 0;
							double ratio_DA_2 = 0;

							if(opaque_DA_1.getBuildingEltType() != null){
								ratio_DA_1 = (opaque_DA_1.getFactor() / 100);
							}

							if(opaque_DA_2.getBuildingEltType() != null){
								ratio_DA_2 = (opaque_DA_2.getFactor() / 100);
							}
							
							// Same rule as AB. Outward for DA is to the left, so x decreases.
							if(!opaqueMb_DA_1.isDisable() && !opaqueMb_DA_2.isDisable()){
								if(ratio_DA_1 >= ratio_DA_2){
									x0_DA = centerX;
									y0_DA = centerY + largeur*PIXEL;
									x1_DA = centerX;
									y1_DA = centerY;
									drawLines(opaque_DA_1, gc, x0_DA, y0_DA, x1_DA, y1_DA, ratio_DA_1);
									
									h_DA_1 = getMetricThickness(opaque_DA_1)*PIXEL*ratio_DA_1;
									x0_DA = centerX-h_DA_1/2;
									y0_DA = centerY + largeur*PIXEL;
									x1_DA = centerX-h_DA_1/2;
									y1_DA = centerY;
									drawLines(opaque_DA_2, gc, x0_DA, y0_DA, x1_DA, y1_DA, ratio_DA_2);
								}
								else{
									x0_DA = centerX;
									y0_DA = centerY + largeur*PIXEL;
									x1_DA = centerX;
									y1_DA = centerY;
									drawLines(opaque_DA_2, gc, x0_DA, y0_DA, x1_DA, y1_DA, ratio_DA_2);
									
									h_DA_2 = getMetricThickness(opaque_DA_2)*PIXEL*ratio_DA_2;
									x0_DA = centerX-h_DA_2/2;
									y0_DA = centerY + largeur*PIXEL;
									x1_DA = centerX-h_DA_2/2;
									y1_DA = centerY;
									drawLines(opaque_DA_1, gc, x0_DA, y0_DA, x1_DA, y1_DA, ratio_DA_1);
								}
							}
							else if(!opaqueMb_DA_1.isDisable() && opaqueMb_DA_2.isDisable()){
								x0_DA = centerX;
								y0_DA = centerY + largeur*PIXEL;
								x1_DA = centerX;
								y1_DA = centerY;
								drawLines(opaque_DA_1, gc, x0_DA, y0_DA, x1_DA, y1_DA, 1);
							}
							else if(opaqueMb_DA_1.isDisable() && !opaqueMb_DA_2.isDisable()){
								x0_DA = centerX;
								y0_DA = centerY + largeur*PIXEL;
								x1_DA = centerX;
								y1_DA = centerY;
								drawLines(opaque_DA_2, gc, x0_DA, y0_DA, x1_DA, y1_DA, 1);
							}
	
							// opening :
							Double longueurABorCD = longueur*PIXEL - LIGHTHEAVY_PIXEL;
							// Windows are spread over the wall length minus the 5 px inset: 240 -
							// 5 = 235 px for AB and CD, and 180 - 5 = 175 px for BC and DA.
							// Openings are drawn after the walls, so their 10 px blue strokes
							// paint over them.
							Double largeurBCorDA = largeur*PIXEL - LIGHTHEAVY_PIXEL;
							
							// AB :
							double nbFenetreAB = opening_AB.getNbFenetre();
							double nbFenetreBC = opening_BC.getNbFenetre();
							double nbFenetreCD = opening_CD.getNbFenetre();
							double nbFenetreDA = opening_DA.getNbFenetre();
							// A count of zero or less draws no window on this wall.
							if(nbFenetreAB>0){
								Double longueurWindowAB = opening_AB.getWidth()*PIXEL;
								// The gaps before, between and after the windows are equal. Two
								// windows 1.5 m wide are 30 px each, so the gap is (235 - 60) / 3
								// = 58.3 px, and the windows start 58.3 and 146.7 px from A.
								// Nothing limits the total width: if the windows are wider than
								// the wall, the gap goes negative.
								Double windowGap = (longueurABorCD - longueurWindowAB*nbFenetreAB)/(nbFenetreAB+1);
								for(int i = 1; i<=nbFenetreAB; i++){
									gc.setStroke(Color.BLUE);
									gc.moveTo(centerX+windowGap*i + longueurWindowAB*(i-1), centerY);
									x0_AB = centerX+windowGap*i + longueurWindowAB*(i-1);
									y0_AB = centerY;
									x1_AB = centerX+windowGap*i + longueurWindowAB*i;
									y1_AB = centerY;
									gc.setLineWidth(OPENING_PIXEL);
									gc.strokeLine(x0_AB, y0_AB, x1_AB, y1_AB);
								}	
							}
	
							// BC :
							if(nbFenetreBC>0){
								Double longueurWindowBC = opening_BC.getWidth()*PIXEL;
								// Same spacing along BC, measured downward from B.
								Double windowGap = (largeurBCorDA - longueurWindowBC*nbFenetreBC)/(nbFenetreBC+1);
								for(int i = 1; i<=nbFenetreBC; i++){
									gc.setStroke(Color.BLUE);
									gc.moveTo(centerX+longueur*PIXEL, centerY+windowGap*i + longueurWindowBC*(i-1));
									x0_BC = centerX+longueur*PIXEL;
									y0_BC = centerY+windowGap*i + longueurWindowBC*(i-1);
									x1_BC = centerX+longueur*PIXEL;
									y1_BC = centerY+windowGap*i + longueurWindowBC*i;
									gc.setLineWidth(OPENING_PIXEL);
									gc.strokeLine(x0_BC, y0_BC, x1_BC, y1_BC);
								}	
							}
							
							// CD :
							if(nbFenetreCD>0){
								Double longueurWindowCD = opening_CD.getWidth()*PIXEL;
								Double windowGap = (longueurABorCD - longueurWindowCD*nbFenetreCD)/(nbFenetreCD+1);
								for(int i = 1; i<=nbFenetreCD; i++){
									gc.setStroke(Color.BLUE);
									gc.moveTo(centerX+windowGap*i + longueurWindowCD*(i-1), centerY+largeur*PIXEL);
									x0_CD = centerX+windowGap*i + longueurWindowCD*(i-1);
									y0_CD = centerY+largeur*PIXEL;
									x1_CD = centerX+windowGap*i + longueurWindowCD*i;
									y1_CD = centerY+largeur*PIXEL;
									gc.setLineWidth(OPENING_PIXEL);
									gc.strokeLine(x0_CD, y0_CD, x1_CD, y1_CD);
								}	
							}

							// DA :
							if(nbFenetreDA>0){
								Double longueurWindowDA = opening_DA.getWidth()*PIXEL;
								// DA windows use the same vertical positions as BC, but they are
								// stroked on the x of A and D.
								Double windowGap = (largeurBCorDA - longueurWindowDA*nbFenetreDA)/(nbFenetreDA+1);
								for(int i = 1; i<=nbFenetreDA; i++){
									gc.setStroke(Color.BLUE);
									gc.moveTo(centerX+longueur*PIXEL, centerY+windowGap*i + longueurWindowDA*(i-1));
									x0_DA = centerX;
									y0_DA = centerY+windowGap*i + longueurWindowDA*(i-1);
									x1_DA = centerX;
									y1_DA = centerY+windowGap*i + longueurWindowDA*i;
									gc.setLineWidth(OPENING_PIXEL);
									gc.strokeLine(x0_DA, y0_DA, x1_DA, y1_DA);
								}	
							}
							
							// light
							double largeurLight_1 = light_1.getFactor();
							// A light element's factor is used as a length in metres and compared
							// with the box width largeur. A heavy element's factor is compared
							// with longueur instead.
							double largeurLight_2 = light_2.getFactor();
							double centerAxisX = centerX + longueur/2*PIXEL;
							double centerAxisY = centerY + largeur/2*PIXEL;
							double LARGEURPIXEL = largeur*PIXEL;
							double DEMILARGEURPIXEL = largeur*PIXEL/2;
							double LONGUEURPIXEL = longueur*PIXEL;
							double DEMILONGUEURPIXEL = longueur*PIXEL/2;
							// Half length in pixels, because each line is drawn evenly either side
							// of the box's centre line.
							double largeurLightPIXEL_1 = largeurLight_1/2*PIXEL;
							double largeurLightPIXEL_2 = largeurLight_2/2*PIXEL;
							
							// Light elements are vertical lines. Any other combination, such as
							// both factors zero or any negative factor, draws nothing.
							if((largeurLight_1>0) && (largeurLight_2>0)){
								// Both lights fit. light_1 goes at a quarter of the length and
								// light_2 at three quarters, each cut short by 5 px at both ends.
								// A 6 m factor gives a half length of 60 px, so its line spans 110
								// px.
								if((largeurLight_1<=largeur) && (largeurLight_2<=largeur)){
									drawLinesLightHeavy(gc, centerX+LONGUEURPIXEL*0.25, centerAxisY-largeurLightPIXEL_1+LIGHTHEAVY_PIXEL, centerX+LONGUEURPIXEL*0.25, centerAxisY+largeurLightPIXEL_1-LIGHTHEAVY_PIXEL, Color.ORANGE);
									drawLinesLightHeavy(gc, centerX+LONGUEURPIXEL*0.75, centerAxisY-largeurLightPIXEL_2+LIGHTHEAVY_PIXEL, centerX+LONGUEURPIXEL*0.75, centerAxisY+largeurLightPIXEL_2-LIGHTHEAVY_PIXEL, Color.RED);
								}
								else if((largeurLight_1>largeur) && (largeurLight_2<=largeur)){
									// A light longer than the box width is cut into ceil(factor /
									// largeur) equal lines. For example, 20 m in a 9 m box gives 3
									// lines of 6.67 m, each 133.3 px. The uncut light_2 is drawn
									// after them as the last line, so the gaps split the length
									// into realNumber + 2 parts.
									double realNumber = Math.ceil(largeurLight_1/largeur);
									double realTailleTrait = (largeurLight_1)/realNumber*PIXEL;
									double windowGapX = (longueurABorCD - (LIGHTHEAVY_PIXEL*(realNumber+1))) / (realNumber+2); 
									for(int i = 1; i<=realNumber+1; i++){
										if(i == realNumber+1){
											drawLinesLightHeavy(gc, centerX+windowGapX*i + LIGHTHEAVY_PIXEL*i, centerY+DEMILARGEURPIXEL-largeurLightPIXEL_2+LIGHTHEAVY_PIXEL, centerX+windowGapX*i + LIGHTHEAVY_PIXEL*i, centerY+DEMILARGEURPIXEL+largeurLightPIXEL_2-LIGHTHEAVY_PIXEL, Color.RED);
										}
										else{
											drawLinesLightHeavy(gc, centerX+windowGapX*i + LIGHTHEAVY_PIXEL*i, centerY+DEMILARGEURPIXEL-realTailleTrait/2+LIGHTHEAVY_PIXEL, centerX+windowGapX*i + LIGHTHEAVY_PIXEL*i, centerY+DEMILARGEURPIXEL+realTailleTrait/2-LIGHTHEAVY_PIXEL, Color.ORANGE);
										}
									}	
								}
								
								else if((largeurLight_1<=largeur) && (largeurLight_2>largeur)){
									// Mirror of the case above: the uncut light_1 is the first
									// line, and the pieces of light_2 follow it.
									double realNumber = Math.ceil(largeurLight_2/largeur);
									double realTailleTrait = (largeurLight_2)/realNumber*PIXEL;
									double windowGapX = (longueurABorCD - (LIGHTHEAVY_PIXEL*(realNumber+1))) / (realNumber+2); 
									for(int i = 1; i<=realNumber+1; i++){
										if(i == 1){
											drawLinesLightHeavy(gc, centerX+windowGapX*i + LIGHTHEAVY_PIXEL, centerY+DEMILARGEURPIXEL-largeurLightPIXEL_1+LIGHTHEAVY_PIXEL, centerX+windowGapX*i + LIGHTHEAVY_PIXEL, centerY+DEMILARGEURPIXEL+largeurLightPIXEL_1-LIGHTHEAVY_PIXEL, Color.ORANGE);
										}
										else{
											drawLinesLightHeavy(gc, centerX+windowGapX*i + LIGHTHEAVY_PIXEL*i, centerY+DEMILARGEURPIXEL-realTailleTrait/2+LIGHTHEAVY_PIXEL, centerX+windowGapX*i + LIGHTHEAVY_PIXEL*i, centerY+DEMILARGEURPIXEL+realTailleTrait/2-LIGHTHEAVY_PIXEL, Color.RED);
										}
									}	
								}
								
								else{
									// Both lights are cut. The first realNumber_1 lines belong to
									// light_1 and the rest to light_2, with realNumber_1 +
									// realNumber_2 + 1 gaps.
									double realNumber_1 = Math.ceil(largeurLight_1/largeur);
									double realNumber_2 = Math.ceil(largeurLight_2/largeur);
									double realTailleTrait_1 = (largeurLight_1)/realNumber_1*PIXEL;
									double realTailleTrait_2 = (largeurLight_2)/realNumber_2*PIXEL;
																	
									double windowGapX = (longueurABorCD - (LIGHTHEAVY_PIXEL*(realNumber_1 + realNumber_2))) / (realNumber_1 + realNumber_2 +1); 
									for(int i = 1; i<=realNumber_1+realNumber_2; i++){
										if(i<=realNumber_1){
											drawLinesLightHeavy(gc, centerX+windowGapX*i + LIGHTHEAVY_PIXEL*i, centerY+DEMILARGEURPIXEL-realTailleTrait_1/2+LIGHTHEAVY_PIXEL, centerX+windowGapX*i + LIGHTHEAVY_PIXEL*i, centerY+DEMILARGEURPIXEL+realTailleTrait_1/2-LIGHTHEAVY_PIXEL, Color.ORANGE);
										}
										else{
											drawLinesLightHeavy(gc, centerX+windowGapX*i + LIGHTHEAVY_PIXEL*i, centerY+DEMILARGEURPIXEL-realTailleTrait_2/2+LIGHTHEAVY_PIXEL, centerX+windowGapX*i + LIGHTHEAVY_PIXEL*i, centerY+DEMILARGEURPIXEL+realTailleTrait_2/2-LIGHTHEAVY_PIXEL, Color.RED);
										}
									}	
								}
							}
							
							else if((largeurLight_1>0) && (largeurLight_2 == 0)){
								if((largeurLight_1<=largeur)){
									drawLinesLightHeavy(gc, centerX+DEMILONGUEURPIXEL, centerAxisY-largeurLightPIXEL_1+LIGHTHEAVY_PIXEL, centerX+DEMILONGUEURPIXEL, centerAxisY+largeurLightPIXEL_1-LIGHTHEAVY_PIXEL, Color.ORANGE);
								}
								else{
									double realNumber = Math.ceil(largeurLight_1/largeur);
									double realTailleTrait = (largeurLight_1)/realNumber*PIXEL;
									// With only one light cut into n lines, line i sits at x =
									// centerX + i * (gap + 5). For 20 m in a 9 m box, n = 3 and
									// gap = (235 - 15) / 4 = 55, so the lines are 60, 120 and 180
									// px from A.
									double windowGapX = (longueurABorCD - (LIGHTHEAVY_PIXEL*realNumber)) / (realNumber+1);
									for(int i = 1; i<=realNumber; i++){
										drawLinesLightHeavy(gc, centerX+windowGapX*i + LIGHTHEAVY_PIXEL*i, centerY+DEMILARGEURPIXEL-realTailleTrait/2+LIGHTHEAVY_PIXEL, centerX+windowGapX*i + LIGHTHEAVY_PIXEL*i, centerY+DEMILARGEURPIXEL+realTailleTrait/2-LIGHTHEAVY_PIXEL, Color.ORANGE);
									}	
								}
							}
							
							else if((largeurLight_1==0) && (largeurLight_2 > 0)){
								if((largeurLight_2<=largeur)){
									drawLinesLightHeavy(gc, centerX+DEMILONGUEURPIXEL, centerAxisY-largeurLightPIXEL_2+LIGHTHEAVY_PIXEL, centerX+DEMILONGUEURPIXEL, centerAxisY+largeurLightPIXEL_2-LIGHTHEAVY_PIXEL, Color.RED);
								}
								else{
									double realNumber = Math.ceil(largeurLight_2/largeur);
									double realTailleTrait = (largeurLight_2)/realNumber*PIXEL;
									double windowGapX = (longueurABorCD - (LIGHTHEAVY_PIXEL*realNumber)) / (realNumber+1);
									for(int i = 1; i<=realNumber; i++){
										drawLinesLightHeavy(gc, centerX+windowGapX*i + LIGHTHEAVY_PIXEL*i, centerY+DEMILARGEURPIXEL-realTailleTrait/2+LIGHTHEAVY_PIXEL, centerX+windowGapX*i + LIGHTHEAVY_PIXEL*i, centerY+DEMILARGEURPIXEL+realTailleTrait/2-LIGHTHEAVY_PIXEL, Color.RED);
									}	
								}
							}
							
							
							
							// heavy
							double longueurHeavy_1 = heavy_1.getFactor();
							double longueurHeavy_2 = heavy_2.getFactor();
							double longueurHeavyPIXEL_1 = longueurHeavy_1/2*PIXEL;
							double longueurHeavyPIXEL_2 = longueurHeavy_2/2*PIXEL;
							
							// Heavy elements follow the light ones with the axes swapped. They are
							// horizontal lines, compared with longueur, and spread down the 175 px
							// of BC/DA. heavy_1 is purple and heavy_2 medium purple.
							if((longueurHeavy_1>0) && (longueurHeavy_2>0)){
								if((longueurHeavy_1<=longueur) && (longueurHeavy_2<=longueur)){
									drawLinesLightHeavy(gc, centerAxisX-longueurHeavyPIXEL_1+LIGHTHEAVY_PIXEL, centerY+LARGEURPIXEL*0.25, centerAxisX+longueurHeavyPIXEL_1-LIGHTHEAVY_PIXEL, centerY+LARGEURPIXEL*0.25, Color.PURPLE);
									drawLinesLightHeavy(gc, centerAxisX-longueurHeavyPIXEL_2+LIGHTHEAVY_PIXEL, centerY+LARGEURPIXEL*0.75, centerAxisX+longueurHeavyPIXEL_2-LIGHTHEAVY_PIXEL, centerY+LARGEURPIXEL*0.75, Color.MEDIUMPURPLE);
								}
								else if((longueurHeavy_1>longueur) && (longueurHeavy_2<=longueur)){
									double realNumber = Math.ceil(longueurHeavy_1/longueur);
									double realTailleTrait = (longueurHeavy_1)/realNumber*PIXEL;
									double windowGapX = (largeurBCorDA - (LIGHTHEAVY_PIXEL*realNumber+1)) / (realNumber+2);
									
									for(int i = 1; i<=realNumber+1; i++){
										if(i == realNumber+1){
											drawLinesLightHeavy(gc, centerX+DEMILONGUEURPIXEL-longueurHeavyPIXEL_2+LIGHTHEAVY_PIXEL, centerY+windowGapX*i + LIGHTHEAVY_PIXEL*i, centerX+DEMILONGUEURPIXEL+longueurHeavyPIXEL_2-LIGHTHEAVY_PIXEL, centerY+windowGapX*i + LIGHTHEAVY_PIXEL*i, Color.MEDIUMPURPLE);
										}
										else{
											drawLinesLightHeavy(gc, centerX+DEMILONGUEURPIXEL-realTailleTrait/2+LIGHTHEAVY_PIXEL, centerY+windowGapX*i + LIGHTHEAVY_PIXEL*i, centerX+DEMILONGUEURPIXEL+realTailleTrait/2-LIGHTHEAVY_PIXEL, centerY+windowGapX*i + LIGHTHEAVY_PIXEL*i, Color.PURPLE);
										}
									}	
								}
								else if((longueurHeavy_1<=longueur) && (longueurHeavy_2>longueur)){
									double realNumber = Math.ceil(longueurHeavy_2/longueur);
									double realTailleTrait = (longueurHeavy_2)/realNumber*PIXEL; 
									double windowGapX = (largeurBCorDA - (LIGHTHEAVY_PIXEL*realNumber+1)) / (realNumber+2);
									for(int i = 1; i<=realNumber+1; i++){
										if(i == 1){
											drawLinesLightHeavy(gc, centerX+DEMILONGUEURPIXEL-longueurHeavyPIXEL_1+LIGHTHEAVY_PIXEL, centerY+windowGapX*i + LIGHTHEAVY_PIXEL*i, centerX+DEMILONGUEURPIXEL+longueurHeavyPIXEL_1-LIGHTHEAVY_PIXEL, centerY+windowGapX*i + LIGHTHEAVY_PIXEL*i, Color.PURPLE);
										}
										else{
											drawLinesLightHeavy(gc, centerX+DEMILONGUEURPIXEL-realTailleTrait/2+LIGHTHEAVY_PIXEL, centerY+windowGapX*i + LIGHTHEAVY_PIXEL*i, centerX+DEMILONGUEURPIXEL+realTailleTrait/2-LIGHTHEAVY_PIXEL, centerY+windowGapX*i + LIGHTHEAVY_PIXEL*i, Color.MEDIUMPURPLE);
										}
									}	
								}
								
								else{
									double realNumber_1 = Math.ceil(longueurHeavy_1/longueur);
									double realNumber_2 = Math.ceil(longueurHeavy_2/longueur);
									double realTailleTrait_1 = (longueurHeavy_1)/realNumber_1*PIXEL;
									double realTailleTrait_2 = (longueurHeavy_2)/realNumber_2*PIXEL;

									double windowGapX = (largeurBCorDA - (LIGHTHEAVY_PIXEL*(realNumber_1 + realNumber_2))) / (realNumber_1 + realNumber_2 +1); 
									for(int i = 1; i<=realNumber_1+realNumber_2; i++){
										if(i<=realNumber_1){
											drawLinesLightHeavy(gc, centerX+DEMILONGUEURPIXEL-realTailleTrait_1/2+LIGHTHEAVY_PIXEL, centerY+windowGapX*i + LIGHTHEAVY_PIXEL*i, centerX+DEMILONGUEURPIXEL+realTailleTrait_1/2-LIGHTHEAVY_PIXEL, centerY+windowGapX*i + LIGHTHEAVY_PIXEL*i, Color.PURPLE);
										}
										else{
											drawLinesLightHeavy(gc, centerX+DEMILONGUEURPIXEL-realTailleTrait_2/2+LIGHTHEAVY_PIXEL, centerY+windowGapX*i + LIGHTHEAVY_PIXEL*i, centerX+DEMILONGUEURPIXEL+realTailleTrait_2/2-LIGHTHEAVY_PIXEL, centerY+windowGapX*i + LIGHTHEAVY_PIXEL*i, Color.MEDIUMPURPLE);
										}
									}	
								}
							}
							
							else if((longueurHeavy_1>0) && (longueurHeavy_2 == 0)){
								if((longueurHeavy_1<=longueur)){
									// A single heavy line that fits lies on the horizontal centre
									// line of the box.
									drawLinesLightHeavy(gc, centerAxisX-longueurHeavyPIXEL_1+LIGHTHEAVY_PIXEL, centerY+largeur/2*PIXEL, centerAxisX+longueurHeavyPIXEL_1-LIGHTHEAVY_PIXEL, centerY+largeur/2*PIXEL, Color.PURPLE);
								}
								else{
									// For example, 30 m in a 12 m box gives ceil(2.5) = 3 lines of
									// 10 m, or 200 px, each drawn 190 px long because of the
									// inset. The gap is (175 - 15) / 4 = 40, so the rows are 45,
									// 90 and 135 px below A.
									double realNumber = Math.ceil(longueurHeavy_1/longueur);
									double realTailleTrait = (longueurHeavy_1)/realNumber*PIXEL;
									
									double windowGapX = (largeurBCorDA - (LIGHTHEAVY_PIXEL*realNumber)) / (realNumber+1);
									for(int i = 1; i<=realNumber; i++){
										drawLinesLightHeavy(gc, centerX+DEMILONGUEURPIXEL-realTailleTrait/2+LIGHTHEAVY_PIXEL, centerY+windowGapX*i + LIGHTHEAVY_PIXEL*i, centerX+DEMILONGUEURPIXEL+realTailleTrait/2-LIGHTHEAVY_PIXEL, centerY+windowGapX*i + LIGHTHEAVY_PIXEL*i, Color.PURPLE);
									}	
								}
							}
														
							else if((longueurHeavy_1==0) && (longueurHeavy_2 > 0)){
								if((longueurHeavy_2<=longueur)){
									drawLinesLightHeavy(gc, centerAxisX-longueurHeavyPIXEL_2+LIGHTHEAVY_PIXEL, centerY+largeur/2*PIXEL, centerAxisX+longueurHeavyPIXEL_2-LIGHTHEAVY_PIXEL, centerY+largeur/2*PIXEL, Color.MEDIUMPURPLE);
								}
								else{
									double realNumber = Math.ceil(longueurHeavy_2/longueur);
									double realTailleTrait = (longueurHeavy_2)/realNumber*PIXEL;
									double windowGapX = (largeurBCorDA - (LIGHTHEAVY_PIXEL*realNumber)) / (realNumber+1);
									for(int i = 1; i<=realNumber; i++){
										drawLinesLightHeavy(gc, centerX+DEMILONGUEURPIXEL-realTailleTrait/2+LIGHTHEAVY_PIXEL, centerY+windowGapX*i + LIGHTHEAVY_PIXEL*i, centerX+DEMILONGUEURPIXEL+realTailleTrait/2-LIGHTHEAVY_PIXEL, centerY+windowGapX*i + LIGHTHEAVY_PIXEL*i, Color.MEDIUMPURPLE);
									}	
								}
							}	
						}
						catch(Exception e){
							// Any exception is printed and the rest of the drawing is skipped.
							// Because the canvas was already cleared, it may be left only partly
							// drawn.
							System.out.println("Exception - ThermalBoxPaneController : drawCanvas " + e);
							e.printStackTrace();
						}
					}
				});
				
			}
		}, 100); // exécution après 100 millisecondes
	}

}
