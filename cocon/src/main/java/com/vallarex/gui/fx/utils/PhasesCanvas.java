/*
 * Draws a small chart on a JavaFX canvas that marks which life-cycle phases have data in a map
 * keyed by phase code, and builds a text summary of those phases. computePhasesCanvas walks every
 * phase from LcaPhase.getAllPhases, skips phases whose indicator map is missing or empty, and
 * paints one coloured rectangle per matched phase on a fixed grid. Row 0 holds the whole life
 * cycle, row 1 the grouped phases, row 2 the single phases, and D gets a tall column on the right.
 * Each matched phase also adds its short label to one of four text lines, which are stored as the
 * canvas user data.
 */
package com.vallarex.gui.fx.utils;

import com.vallarex.CoconResources;
import com.vallarex.model.lca.LcaPhase;

import java.util.Map;

import javafx.scene.canvas.Canvas;
import javafx.scene.canvas.GraphicsContext;
import javafx.scene.paint.Color;

public class PhasesCanvas {
	
	/**
	 * Grid unit in canvas pixels along x; every rectangle's x and width are multiples of it, so 3
	 * gives a canvas 57 pixels wide (19 units).
	 */
	final static int XP= 3;
	/**
	 * Grid unit along y; each row is YP tall, and the canvas is 4 units (12 pixels) high, so rows
	 * 0 to 2 sit at y 0, 3 and 6.
	 */
	final static int YP= 3;
	final static int WLF_PHASES = 17;
	/**
	 * Width in units of the whole-life-cycle bar on row 0, so it spans x 0 to 54.
	 */
	final static int ALL_PHASES = 18;
	
	/**
	 * Returns a 57 by 12 canvas with its summary text in getUserData; a null or empty map returns
	 * a blank canvas whose user data is left unset, so callers reading the label must allow for
	 * null.
	 */
	public static Canvas computePhasesCanvas(Map<String, Map<String, Float>> nativeMap) {
		Canvas canvas = new Canvas(XP*19, YP*4);
		GraphicsContext gc = canvas.getGraphicsContext2D();
		
		if(nativeMap == null || nativeMap.isEmpty()) 
			return canvas;
		
		String phasesLabel_1 = "";
		String phasesLabel_2 = "";
		String phasesLabel_3 = "";
		String phasesLabel_4 = "";
		
		Color colorComputed;
		// cycle B1 to B7 colour.
		double rb = Color.BLUE.getRed();
		double gb = Color.BLUE.getGreen();
		double bb = Color.BLUE.getBlue();
		// cycle C1 to C4 colour.
		double ry = Color.YELLOW.getRed();
		double gy = Color.YELLOW.getGreen();
		double by = Color.YELLOW.getBlue();

		// The order of getAllPhases decides the order of labels within a line and which fill wins
		// where rectangles overlap, because later fills paint over earlier ones.
		for (LcaPhase lcaPhase : LcaPhase.getAllPhases())  {
			
			String phaseCode = lcaPhase.getPhaseCode();
			Map<String, Float> lcaNativeIndictorStringValuesMap = nativeMap.get(phaseCode);
			
			// A phase counts as present only when its indicator map has at least one entry; a key
			// mapped to an empty map draws nothing.
			if( lcaNativeIndictorStringValuesMap == null || lcaNativeIndictorStringValuesMap.size() <= 0)
				continue;
			if (phaseCode.equals(LcaPhase.INIES_Wholelifecycle.getPhaseCode())) {
				gc.setFill(Color.GRAY);	
				gc.fillRect(0, 0, XP*ALL_PHASES, YP); 
				phasesLabel_1 = LcaPhase.INIES_Wholelifecycle.getShortLabel();
				continue;
			}
			// Row 1 groups sit directly above the single phases they cover: A1-A3 spans units 0 to
			// 2, A4-A5 units 3 to 4, B1-B7 units 5 to 11 and C1-C4 units 12 to 15.
			if (phaseCode.equals(LcaPhase.INIES_A1_TO_A3.getPhaseCode())) {
				gc.setFill(Color.RED);
				gc.fillRect(0, YP, 3*XP, YP); 
				phasesLabel_2 += LcaPhase.INIES_A1_TO_A3.getShortLabel()+ " ";
				continue;
			}
			if (phaseCode.equals(LcaPhase.INIES_A4_TO_A5.getPhaseCode())) {
				gc.setFill(Color.GREEN);
				gc.fillRect(3*XP, YP, 2*XP, YP); 
				phasesLabel_2 += LcaPhase.INIES_A4_TO_A5.getShortLabel()+ " ";
				continue;
			}
			if (phaseCode.equals(LcaPhase.INIES_B1_TO_B7.getPhaseCode())) {
				gc.setFill(Color.BLUE);
				gc.fillRect(5*XP, YP, 7*XP, YP); 
				phasesLabel_2 += LcaPhase.INIES_B1_TO_B7.getShortLabel()+ " ";
				continue;
			}
			if (phaseCode.equals(LcaPhase.INIES_C1_TO_C4.getPhaseCode())) {
				gc.setFill(Color.YELLOW);
				gc.fillRect(12*XP, YP, 4*XP, YP); 
				phasesLabel_2 += LcaPhase.INIES_C1_TO_C4.getShortLabel()+ " ";
				continue;
			}
			////phasesLabel_3
			if (phaseCode.equals(LcaPhase.INIES_A1.getPhaseCode())) {
				gc.setFill(Color.ORANGE);
				gc.fillRect(0, 2*YP, 1*XP, YP);
				phasesLabel_3 += LcaPhase.INIES_A1.getShortLabel()+ " ";
				continue;
			}
			if (phaseCode.equals(LcaPhase.INIES_A2.getPhaseCode())) {
				gc.setFill(Color.ORANGERED);
				gc.fillRect(1*XP, 2*YP, 1*XP, YP);
				phasesLabel_3 += LcaPhase.INIES_A2.getShortLabel()+ " ";
				continue;
			}
			if (phaseCode.equals(LcaPhase.INIES_A3.getPhaseCode())) {
				gc.setFill(Color.ORCHID);
				gc.fillRect(2*XP, 2*YP, 1*XP, YP);
				phasesLabel_3 += LcaPhase.INIES_A3.getShortLabel()+ " ";
				continue;
			}
			if (phaseCode.equals(LcaPhase.INIES_A4.getPhaseCode())) {
				gc.setFill(Color.GREENYELLOW);
				gc.fillRect(3*XP, 2*YP, 1*XP, YP);
				phasesLabel_3 += LcaPhase.INIES_A4.getShortLabel()+ " ";
				continue;
			}
			if (phaseCode.equals(LcaPhase.INIES_A5.getPhaseCode())) {
				gc.setFill(Color.DARKGREEN);
				gc.fillRect(4*XP, 2*YP, 1*XP, YP);
				phasesLabel_3 += LcaPhase.INIES_A5.getShortLabel()+ " ";
				continue;
			}
			// The B phases share the blue of their group with opacity k/7 for Bk, so B1 is
			// faintest at about 0.14 and B7 fully opaque; on the transparent canvas this gives a
			// light-to-dark ramp.
			if (phaseCode.equals(LcaPhase.INIES_B1.getPhaseCode())) {
				colorComputed = new Color(rb,gb,bb,  1/7d);
				gc.setFill(colorComputed);
				gc.fillRect(5*XP, 2*YP, 1*XP, YP);
				phasesLabel_3 += LcaPhase.INIES_B1.getShortLabel()+ " ";
				continue;
			}
			if (phaseCode.equals(LcaPhase.INIES_B2.getPhaseCode())) {
				colorComputed = new Color(rb,gb,bb,  2/7d);
				gc.setFill(colorComputed);
				gc.fillRect(6*XP, 2*YP, 1*XP, YP);
				phasesLabel_3 += LcaPhase.INIES_B2.getShortLabel()+ " ";
				continue;
			}
			if (phaseCode.equals(LcaPhase.INIES_B2.getPhaseCode())) {
				colorComputed = new Color(rb,gb,bb,  2/7d);
				gc.setFill(colorComputed);
				gc.fillRect(5*XP, 2*YP, 1*XP, YP);
				phasesLabel_3 += LcaPhase.INIES_B2.getShortLabel()+ " ";
				continue;
			}
			if (phaseCode.equals(LcaPhase.INIES_B3.getPhaseCode())) {
				colorComputed = new Color(rb,gb,bb,  3/7d);
				gc.setFill(colorComputed);
				gc.fillRect(7*XP, 2*YP, 1*XP, YP);
				phasesLabel_3 += LcaPhase.INIES_B3.getShortLabel()+ " ";
				continue;
			}
			if (phaseCode.equals(LcaPhase.INIES_B4.getPhaseCode())) {
				colorComputed = new Color(rb,gb,bb,  4/7d);
				gc.setFill(colorComputed);
				gc.fillRect(8*XP, 2*YP, 1*XP, YP);
				phasesLabel_3 += LcaPhase.INIES_B4.getShortLabel()+ " ";
				continue;
			}
			if (phaseCode.equals(LcaPhase.INIES_B5.getPhaseCode())) {
				colorComputed = new Color(rb,gb,bb,  5/7d);
				gc.setFill(colorComputed);
				gc.fillRect(9*XP, 2*YP, 1*XP, YP);
				phasesLabel_3 += LcaPhase.INIES_B5.getShortLabel()+ " ";
				continue;
			}
			if (phaseCode.equals(LcaPhase.INIES_B6.getPhaseCode())) {
				colorComputed = new Color(rb,gb,bb,  6/7d);
				gc.setFill(colorComputed);
				gc.fillRect(10*XP, 2*YP, 1*XP, YP);
				phasesLabel_3 += LcaPhase.INIES_B6.getShortLabel()+ " ";
				continue;
			}
			if (phaseCode.equals(LcaPhase.INIES_B7.getPhaseCode())) {
				colorComputed = new Color(rb,gb,bb,  7/7d);
				gc.setFill(colorComputed);
				gc.fillRect(11*XP, 2*YP, 1*XP, YP);
				phasesLabel_3 += LcaPhase.INIES_B7.getShortLabel()+ " ";
				continue;
			}
			// The C phases use yellow with opacity k/4 for Ck, e.g. C2 at 0.5, giving the same
			// ramp over four cells.
			if (phaseCode.equals(LcaPhase.INIES_C1.getPhaseCode())) {
				colorComputed = new Color(ry,gy,by,  1/4d);
				gc.setFill(colorComputed);
				gc.fillRect(12*XP, 2*YP, 1*XP, YP);
				phasesLabel_3 += LcaPhase.INIES_C1.getShortLabel()+ " ";
				continue;
			}
			if (phaseCode.equals(LcaPhase.INIES_C2.getPhaseCode())) {
				colorComputed = new Color(ry,gy,by,  2/4d);
				gc.setFill(colorComputed);
				gc.fillRect(13*XP, 2*YP, 1*XP, YP);
				phasesLabel_3 += LcaPhase.INIES_C2.getShortLabel()+ " ";
				continue;
			}
			if (phaseCode.equals(LcaPhase.INIES_C3.getPhaseCode())) {
				colorComputed = new Color(ry,gy,by,  3/4d);
				gc.setFill(colorComputed);
				gc.fillRect(14*XP, 2*YP, 1*XP, YP);
				phasesLabel_3 += LcaPhase.INIES_C3.getShortLabel()+ " ";
				continue;
			}
			if (phaseCode.equals(LcaPhase.INIES_C4.getPhaseCode())) {
				colorComputed = new Color(ry,gy,by,  4/4d);
				gc.setFill(colorComputed);
				gc.fillRect(15*XP, 2*YP, 1*XP, YP);
				phasesLabel_3 += LcaPhase.INIES_C4.getShortLabel()+ " ";
				continue;
			}
			// D is drawn as a column three rows tall at unit 17, leaving unit 16 empty as a gap
			// after C4.
			if (phaseCode.equals(LcaPhase.INIES_D.getPhaseCode())) {
				gc.setFill(Color.BLACK);
				gc.fillRect(17*XP, 0, XP, 3*YP); 
				phasesLabel_4 += LcaPhase.INIES_D.getShortLabel() + " ";
				continue;
			}
		
		}
		
		// The text starts with a localised heading, then the four lines separated by newlines; a
		// line with no matched phase stays empty, so the text can contain blank lines.
		String phasesLabel = CoconResources.getString("PhasesCanvas.availablePhases")+"\n";
		phasesLabel+=phasesLabel_1+"\n";
		phasesLabel+=phasesLabel_2+"\n";
		phasesLabel+=phasesLabel_3+"\n";
		phasesLabel+=phasesLabel_4;
		
		// The summary travels as user data so the caller can read it back, for example for a
		// tooltip, without a second call.
		canvas.setUserData(phasesLabel);
		return canvas;

	}

}
