package com.vallarex.gui.fx.simulations.thermalBox;
import com.vallarex.gui.fx.IDisplayableDialogController;
import java.util.Timer;
import java.util.TimerTask;

import javafx.application.Platform;
import javafx.fxml.FXML;
import javafx.scene.canvas.Canvas;
import javafx.scene.canvas.GraphicsContext;
import javafx.scene.layout.BorderPane;
import javafx.scene.paint.Color;

/**
 * Corner cells are labelled as windows, edge cells as walls, and the four centre cells as
 * partitions and refends.
 */
public class ThermalBoxPaneController extends BorderPane implements IDisplayableDialogController {

	@FXML
	Canvas canvas;
	/**
	 * Stroke colour and a 1.0 width are set on the shared context before each line.
	 */
	private void drawGridsLines(GraphicsContext gc, double XFrom, double YFrom, double XTo, double YTo) {
		gc.setStroke(Color.BLACK);
		gc.moveTo(XFrom, YFrom);
		gc.setLineWidth(1.0);
		gc.strokeLine(XFrom, YFrom, XTo, YTo);
	}
	// Draws a 4x4 grid on the canvas after a short delay and labels its cells
	private void drawGrids() {
		// Canvas sizes are read when the task runs, 100 ms later, not when drawGrids is called.
		new Timer().schedule(new TimerTask() {
		
			@Override
			public void run() {
				// The Timer runs on its own thread, but canvas drawing must happen on the JavaFX
				// application thread, so the work is handed to runLater.
				Platform.runLater(new Runnable() {
					
					@Override
					public void run() {
						try {
							//Nettoyer Canvas
							GraphicsContext gc = canvas.getGraphicsContext2D();
							// Clearing first lets repeated calls redraw without stacking on
							// earlier lines and text.
							gc.clearRect(0, 0, canvas.getWidth(), canvas.getHeight());
							// Lignes verticales
							drawGridsLines(gc, (canvas.getWidth()*0.25),0, (canvas.getWidth()*0.25), (canvas.getHeight()));
							drawGridsLines(gc, (canvas.getWidth()*0.5),0,(canvas.getWidth()*0.5), (canvas.getHeight()));
							drawGridsLines(gc, (canvas.getWidth()*0.75), 0,(canvas.getWidth()*0.75), (canvas.getHeight()));
							// Lignes horizontales
							drawGridsLines(gc, 0,(canvas.getHeight()*0.25),(canvas.getWidth()), (canvas.getHeight()*0.25));
							drawGridsLines(gc, 0,(canvas.getHeight()*0.5),(canvas.getWidth()), (canvas.getHeight()*0.5));
							drawGridsLines(gc, 0,(canvas.getHeight()*0.75),(canvas.getWidth()), (canvas.getHeight()*0.75));
							//******Ajout des textes Dessin des fenêtres
							gc.fillText("Fenêtre AB", (canvas.getWidth()*0.25)/4, (canvas.getHeight()*0.25)/2 );
							// The right column starts at 0.75 of the width, so on a 400-wide
							// canvas x is 300 + 25 = 325.
							gc.fillText("Fenêtre BC", (canvas.getWidth()-(canvas.getWidth()*0.25))+((canvas.getWidth()*0.25)/4), (canvas.getHeight()*0.25)/2);
							gc.fillText("Fenêtre CD", (canvas.getWidth()-(canvas.getWidth()*0.25))+((canvas.getWidth()*0.25)/4), canvas.getHeight()-((canvas.getHeight()*0.25)/2));
							gc.fillText("Fenêtre DA", (canvas.getWidth()*0.25)/4, canvas.getHeight()-((canvas.getHeight()*0.25)/2) ); 
							//Ajout des Murs
							//MUR AB 1
							gc.fillText("Mur AB 1", (canvas.getWidth()*0.25)+((canvas.getWidth()*0.25)/4), (canvas.getHeight()*0.25)/2);
							//MUR AB 2
							gc.fillText("Mur AB 2", (canvas.getWidth()*0.5)+((canvas.getWidth()*0.25)/4), (canvas.getHeight()*0.25)/2);
							//MUR BC 1
							gc.fillText("Mur BC 1", (canvas.getWidth()-(canvas.getWidth()*0.25))+((canvas.getWidth()*0.25)/4), ((canvas.getHeight()*0.25)/2)+((canvas.getHeight()*0.25)));							//MUR BC 2
							gc.fillText("Mur BC 2", (canvas.getWidth()-(canvas.getWidth()*0.25))+((canvas.getWidth()*0.25)/4), ((canvas.getHeight()*0.5)+((canvas.getHeight()*0.25)/2)));							//MUR CD 1
							gc.fillText("Mur CD 1", (canvas.getWidth()*0.25)+((canvas.getWidth()*0.25)/4),((canvas.getHeight()*0.75)+((canvas.getHeight()*0.25)/2)));							//MUR CD 2
							gc.fillText("Mur CD 2", (canvas.getWidth()*0.5)+((canvas.getWidth()*0.25)/4), ((canvas.getHeight()*0.75)+((canvas.getHeight()*0.25)/2)) );							//MUR DA 1
							gc.fillText("Mur DA 1", (canvas.getWidth()*0.25)/4,((canvas.getHeight()*0.25)/2)+((canvas.getHeight()*0.25)) );							//MUR DA 2
							gc.fillText("Mur DA 2", (canvas.getWidth()*0.25)/4,( (canvas.getHeight()*0.5)+((canvas.getHeight()*0.25)/2))) ;
							//****Les Cloisons
							//CLOISON 1
							gc.fillText("Cloison 1", (canvas.getWidth()*0.25)+((canvas.getWidth()*0.25)/4), (canvas.getHeight()*0.25)+((canvas.getHeight()*0.25)/2));
							//CLOISON 2
							gc.fillText("Cloison 2", (canvas.getWidth()*0.5)+((canvas.getWidth()*0.25)/4), (canvas.getHeight()*0.25)+((canvas.getHeight()*0.25)/2));
							//REFEND 1
							gc.fillText("Refend 1", (canvas.getWidth()*0.25)+((canvas.getWidth()*0.25)/4), (canvas.getHeight()*0.5)+((canvas.getHeight()*0.25)/2));
							//REFEND 2
							gc.fillText("Refend 2", (canvas.getWidth()*0.5)+((canvas.getWidth()*0.25)/4), (canvas.getHeight()*0.5)+((canvas.getHeight()*0.25)/2));
							
						}catch(Exception e) 
						{
							// Failures are only logged, and anything drawn before the failure
							// stays on the canvas.
							System.out.println("Exception - ThermalBoxPaneController : drawGrids "+e);
							e.printStackTrace();
						}
					}
				});
				
			}
		},100);
	}
}
