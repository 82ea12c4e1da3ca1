/*
 * Builds a catalogue of sample pattern tiles in a grid. The constructor runs one loop per row, and
 * each loop places ten canvases, one per column. Each canvas is filled by a CoSketch call whose
 * size, oscillation count or opacity grows from column to column. Every canvas then gets its own
 * right-click menu from addContextMenu, whose single item snapshots that canvas and hands the
 * image to RegionImage.copyToClipBoard.
 */
package com.vallarex.gui.fx.utils.sketchMaker;

import com.vallarex.application.CoconBimMainController;
import com.vallarex.gui.fx.utils.RegionImage;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.SnapshotParameters;
import javafx.scene.canvas.Canvas;
import javafx.scene.canvas.GraphicsContext;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.MenuItem;
import javafx.scene.image.WritableImage;
import javafx.scene.layout.GridPane;
import javafx.scene.paint.Color;

public class CoSketchPicker extends GridPane{

	
	/**
	 * cellX and cellY are the tile size in pixels, used by every row except the rails, which use a
	 * third of cellX; nbCols sets how many tiles each row loop draws.
	 */
	int cellX				= 100;
	int cellY				= 50;
	int nbCols				= 10;
	int nbRows             	= 10;
	
	public CoSketchPicker(){
		setHgap(10); // Espace horizontal entre les cellules
		setVgap(10); // Espace vertical entre les cellules
		// gy is the grid row index; it is incremented before each new loop, so rows stack in the
		// order the loops run, from 0 for circles to 12 for rails.
		int gy				= 0;
		double spacing      = 15.0; // Espacement de la texture
		double startSize	= 3.0;
		// currentSize grows by 1.0 per column, so a row's tiles take sizes 3.0 to 12.0.
		double currentSize	= startSize;

		// CIRCLES
		
		// Remplir la première partie (circles croissants)
		for (int gx = 0; gx < nbCols; gx++) {
			Canvas canvas = new Canvas(cellX, cellY);

			// Crée le menu contextuel
			addContextMenu(canvas);
			
			// Axe des 0,0
			GraphicsContext gc      = canvas.getGraphicsContext2D();

			// Draws from the canvas origin across the whole cell, with the current size and the
			// fixed 15.0 spacing.
			CoSketch.sketchCircles(gc, 0, 0, cellX, cellY, currentSize, spacing, Color.BLACK, 1, Color.TRANSPARENT);
			currentSize += 1.0;
			add(canvas, gx, gy);
		}
		// SQUARES
		gy++;
		
		// This reset is required: the previous loop leaves currentSize at 13.0, and without it the
		// squares would start there.
		currentSize	= startSize;
		for (int gx = 0; gx < nbCols; gx++) {
			Canvas canvas = new Canvas(cellX, cellY);
			
			// Crée le menu contextuel
			GraphicsContext gc      = canvas.getGraphicsContext2D();
			addContextMenu(canvas);

			CoSketch.sketchSquares(gc, 0, 0, cellX, cellY, currentSize, spacing, Color.BLACK, 1, Color.TRANSPARENT);
			currentSize += 1.0;
			add(canvas, gx, gy);
		}

		// CROSSES
		gy++;
		
		currentSize	= startSize;
		for (int gx = 0; gx < nbCols; gx++) {
			Canvas canvas = new Canvas(cellX, cellY);

			// Crée le menu contextuel
			addContextMenu(canvas);
			
			// Axe des 0,0
			GraphicsContext gc      = canvas.getGraphicsContext2D();

			// Dessiner une croisée diagonale
			CoSketch.sketchDiagonalCrosses(gc, 0, 0, cellX, cellY, currentSize, spacing, Color.BLACK, 1);
			currentSize += 1.0;
			add(canvas, gx, gy);
		}

		
		gy++;
		currentSize	= startSize;
		for (int gx = 0; gx < nbCols; gx++) {
			Canvas canvas = new Canvas(cellX, cellY);

			// Crée le menu contextuel
			GraphicsContext gc      = canvas.getGraphicsContext2D();
			addContextMenu(canvas);

			CoSketch.sketchStraightCrosses(gc, 0, 0, cellX, cellY, currentSize, spacing, Color.BLACK, 1);
			currentSize += 1.0;
			add(canvas, gx, gy);
		}

		// Angle des hachures
		gy++;
		currentSize	= startSize;
		// Each hatch row keeps one angle (45, 90, 135 and then 180) while only currentSize changes
		// across its columns.
		double angle = 45;
		for (int gx = 0; gx < nbCols; gx++) {
			Canvas canvas = new Canvas(cellX, cellY);
			addContextMenu(canvas);
			
			// Axe des 0,0
			GraphicsContext gc      = canvas.getGraphicsContext2D();
			CoSketch.sketchHatches(gc, 0, 0, cellX, cellY, angle, currentSize, Color.BLACK, 1);
			
			currentSize += 1.0;
			add(canvas, gx, gy);
		}

		gy++;
		currentSize	= startSize;
		angle		= 90;
		for (int gx = 0; gx < nbCols; gx++) {
			Canvas canvas = new Canvas(cellX, cellY);
			addContextMenu(canvas);
			
			// Axe des 0,0
			GraphicsContext gc      = canvas.getGraphicsContext2D();
			CoSketch.sketchHatches(gc, 0, 0, cellX, cellY, angle, currentSize, Color.BLACK, 1);
			
			currentSize += 1.0;
			add(canvas, gx, gy);
		}
		
		gy++;
		currentSize	= startSize;
		angle		= 135;
		for (int gx = 0; gx < nbCols; gx++) {
			Canvas canvas = new Canvas(cellX, cellY);
			addContextMenu(canvas);
			
			// Axe des 0,0
			GraphicsContext gc      = canvas.getGraphicsContext2D();
			CoSketch.sketchHatches(gc, 0, 0, cellX, cellY, angle, currentSize, Color.BLACK, 1);
			
			currentSize += 1.0;
			add(canvas, gx, gy);
		}
		
		gy++;
		currentSize	= startSize;
		angle		= 180;
		for (int gx = 0; gx < nbCols; gx++) {
			Canvas canvas = new Canvas(cellX, cellY);
			addContextMenu(canvas);
			
			// Axe des 0,0
			GraphicsContext gc      = canvas.getGraphicsContext2D();
			CoSketch.sketchHatches(gc, 0, 0, cellX, cellY, angle, currentSize, Color.BLACK, 1);
			
			currentSize += 1.0;
			add(canvas, gx, gy);
		}

		// Double hachures
		gy++;
		currentSize	= startSize;
		// Double hatches are drawn at 45 in this row and at 0 in the next.
		angle		= 45;
		for (int gx = 0; gx < nbCols; gx++) {
			Canvas canvas = new Canvas(cellX, cellY);
			addContextMenu(canvas);
			
			// Axe des 0,0
			GraphicsContext gc      = canvas.getGraphicsContext2D();
			CoSketch.sketchDoubleHatches(gc, 0, 0, cellX, cellY, angle, currentSize, Color.BLACK, 1);
			
			currentSize += 1.0;
			add(canvas, gx, gy);
		}

		gy++;
		currentSize	= startSize;
		angle		= 0;
		for (int gx = 0; gx < nbCols; gx++) {
			Canvas canvas = new Canvas(cellX, cellY);
			addContextMenu(canvas);
			
			// Axe des 0,0
			GraphicsContext gc      = canvas.getGraphicsContext2D();
			CoSketch.sketchDoubleHatches(gc, 0, 0, cellX, cellY, angle, currentSize, Color.BLACK, 1);
			
			currentSize += 1.0;
			add(canvas, gx, gy);
		}
				
		// Sinusoid
		gy++;
		// In this row the oscillation count takes the place of size, running from 5.0 in column 0
		// to 14.0 in column 9.
		double oscillationsNumber	= 5.0;
		angle						= 0;
		for (int gx = 0; gx < nbCols; gx++) {
			Canvas canvas = new Canvas(cellX, cellY);
			addContextMenu(canvas);
			GraphicsContext gc      = canvas.getGraphicsContext2D();

			CoSketch.sketchSinusoid(gc, 0, 0, cellX, cellY, oscillationsNumber, Color.BLACK, 1);
			
			oscillationsNumber += 1.0;
			add(canvas, gx, gy);
		}

		// Rectangles
		gy++;
		double opacity				= 0.0;
		for (int gx = 0; gx < nbCols; gx++) {
			Canvas					canvas		= new Canvas(cellX, cellY);
			addContextMenu(canvas);
			GraphicsContext			gc      	= canvas.getGraphicsContext2D();
			// The cast to double avoids integer division, which would make every value 0. Opacity
			// rises in tenths from 0.0 to 0.9, so column 0 is fully transparent black and column 9
			// is 90% black.
			opacity 							= (double)gx/nbCols;
			Color					color		= Color.web("BLACK", opacity);

			//	Colorer le fond avec du gris
			CoSketch.sketchRectangle(gc,0, 0, cellX, cellY, color, 1, color);
			add(canvas, gx, gy);
		}
		
		// Integer division gives rail tiles 33 by 50 pixels (100 / 3 = 33).
		int dimX			= cellX/3;
		int dimY			= cellY;
		// Rails
		gy++;
		for (int gx = 0; gx < nbCols; gx++) {
			Canvas					canvas		= new Canvas(dimX, dimY);
			addContextMenu(canvas);
			GraphicsContext			gc      	= canvas.getGraphicsContext2D();
			// The offset of one makes opacity run from 0.1 to 1.0, so unlike the rectangle row no
			// rail tile is fully transparent.
			opacity 							= (double)(gx+1)/nbCols;
			Color					color		= Color.web("BLACK", opacity);

			CoSketch.sketchRail(gc,0, 0, dimX, dimY, color, 3, Color.YELLOW);
			add(canvas, gx, gy);
		}
	}
    /**
     * Each call builds a separate ContextMenu, so the copy action's closure captures exactly this
     * canvas.
     */
    private void addContextMenu(Canvas canvas) {
        // Crée un menu contextuel
        ContextMenu contextMenu = new ContextMenu();
        
        // Ajoute des items au menu
        MenuItem paperboardItem = new MenuItem("Copier dans le presse papiers");

        contextMenu.getItems().addAll(paperboardItem);

        // Affiche le menu contextuel lors de l'événement de clic droit sur le Canvas
        canvas.setOnContextMenuRequested(event -> {
            // The menu opens at the pointer's screen position taken from the request event.
            contextMenu.show(canvas, event.getScreenX(), event.getScreenY());
        });

        paperboardItem.setOnAction(new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent event) {
				// The copy runs only when CoconBimMainController.isAvailable(true) returns true;
				// otherwise choosing the item does nothing.
				if(CoconBimMainController.isAvailable(true)) {
					// Save the canvas as an image (snapshot)
                    WritableImage image = new WritableImage((int)canvas.getWidth(), (int)canvas.getHeight());
                    canvas.snapshot(new SnapshotParameters(), image);
					RegionImage.copyToClipBoard(image, 3);
	            }
			}
		});
    }
}
