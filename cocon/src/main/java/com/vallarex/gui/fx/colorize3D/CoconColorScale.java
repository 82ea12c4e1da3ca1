/*
 * Builds a stepped colour scale that maps numeric values to JavaFX colours and draws it as a
 * legend on a canvas. computeScale splits [minValue, maxValue] into intervalsNumber equal
 * intervals and stores intervalsNumber + 1 points. Each point pairs a boundary value with a colour
 * interpolated linearly between minColor and maxColor. getColor finds the interval that holds a
 * value and returns the colour of its lower point, applying the out-of-range policy outside the
 * scale. Setters change only the parameters, so computeScale must be called again before the list
 * reflects them.
 */
package com.vallarex.gui.fx.colorize3D;

import com.vallarex.CoconResources;
import com.vallarex.gui.model.project.EColorIndicator;
import com.vallarex.model.core.CoUtils;

import java.util.ArrayList;
import java.util.List;

import javafx.geometry.VPos;
import javafx.scene.canvas.Canvas;
import javafx.scene.canvas.GraphicsContext;
import javafx.scene.paint.Color;
import javafx.scene.text.TextAlignment;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class CoconColorScale {
	// <valeur XYZ> ; <couleur RGB>

	List<ColorPerValue> colorPerValueList;

	// Policy
	//   if out of range values
	public enum OutOfRangeColorPolicy {NULL, NEAREST_COLOR, DEDICATED_COLOR }
	/**
	 * Used only under DEDICATED_COLOR; both stay null until their setters are called, so getColor
	 * then returns null outside the range.
	 */
	Color outOfRangeMinColor = null ;
	Color outOfRangeMaxColor = null ;
	/**
	 * NEAREST_COLOR, the default, returns the colour of the nearer end point; NULL returns null.
	 */
	OutOfRangeColorPolicy outOfRangeColorPolicy = OutOfRangeColorPolicy.NEAREST_COLOR ;

	double minValue = 0 ;
	double maxValue = 1 ;
	Color minColor = Color.GRAY;
	Color maxColor = Color.RED;
	int intervalsNumber = 10 ;

	/**
	 * With the defaults this gives 11 points from 0 to 1 in steps of 0.1, going from grey to red.
	 */
	public CoconColorScale() {
		computeScale();
	}
	
	public CoconColorScale(double minValue, double maxValue, Color minColor,
			Color maxColor, int intervalsNumber) {
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.minColor = minColor;
		this.maxColor = maxColor;
		this.intervalsNumber = intervalsNumber;
		computeScale(); 
	}
	
	/**
	 * WARNING - this.maxValue is limited to 1
	 * 		&& this.minValue is limited to 0
	 * @param eColorIndicator
	 */
	public CoconColorScale(EColorIndicator eColorIndicator) {
		// Only the two colours depend on the indicator; the range stays 0 to 1 and the interval
		// count keeps its default of 10. Any indicator not listed falls back to orange to red.
		minValue = 0;
		maxValue = 1 ;
		// linear  color scale
		if ( eColorIndicator.equals(EColorIndicator.BIORESOURCE_PER_VOL_COLOR_SCALE) ){
			minColor = Color.GRAY;
			maxColor = Color.GREEN ;
		}
		else if ( eColorIndicator.equals(EColorIndicator.BIORESOURCE_PER_WEIGHT_COLOR_SCALE) ){
			minColor = Color.GRAY;
			maxColor = Color.GREENYELLOW ;
		}
		else if ( eColorIndicator.equals(EColorIndicator.WOOD_PER_VOL_COLOR_SCALE) ){
			minColor = Color.GRAY;
			maxColor = Color.SADDLEBROWN ;
		}
		else if ( eColorIndicator.equals(EColorIndicator.WOOD_PER_WEIGHT_COLOR_SCALE) ){
			minColor = Color.GRAY;
			maxColor = Color.CHOCOLATE ;
		}
		else if ( eColorIndicator.equals(EColorIndicator.CARBON_BIOGENIC_FACTOR_COLOR_SCALE) ){
			minColor = Color.WHITE;
			maxColor = Color.PURPLE;
		}
		else if ( eColorIndicator.equals(EColorIndicator.WATER_CONSUMPTION) ){
			minColor = Color.WHITE;
			maxColor = Color.ROYALBLUE;
		}
		else if ( eColorIndicator.equals(EColorIndicator.WATER_POLLUTION) ){
			minColor = Color.WHITE;
			maxColor = Color.BLUEVIOLET;
		}
		else if ( eColorIndicator.equals(EColorIndicator.RS2E_PER_VOL_COLOR_SCALE) ){
			minColor = Color.ORANGE;
			maxColor = Color.GREEN;
		}
		else if ( eColorIndicator.equals(EColorIndicator.RS2E_PER_WEIGHT_COLOR_SCALE) ){
			minColor = Color.ORANGE;
			maxColor = Color.GREEN;
		}
		else if ( eColorIndicator.equals(EColorIndicator.AMORTISSEMENT) ){
			minColor = new Color(0d,0d,1d,1d);
			maxColor = Color.RED;
		}
		else if ( eColorIndicator.equals(EColorIndicator.HEAT_DELAY) ){
			minColor = Color.RED;
			maxColor = Color.GRAY;
		}
		else if ( eColorIndicator.equals(EColorIndicator.COMPARATOR) ){
			minColor = Color.ORANGE ;
			maxColor = Color.DARKRED;
		}
		else{
			minColor = Color.ORANGE ;
			maxColor = Color.RED;
		}
		computeScale();
	}

	public CoconColorScale(String s) {
		String[] splits = s.split(";");
		int index = 0 ;
		// A string with fewer than five fields keeps all the defaults. A parse failure partway
		// through keeps the fields already read and the defaults for the rest, and the scale is
		// still computed.
		if ( splits.length >= 5 ){
			try {
				this.minValue = Double.parseDouble(splits[index++]);
				this.maxValue = Double.parseDouble(splits[index++]);
				this.minColor = Color.web(splits[index++]);
				this.maxColor = Color.web(splits[index++]);
				this.intervalsNumber = Integer.parseInt(splits[index++]);
			} catch (Exception e) {
				System.out.println(new StringBuilder().append("CoconColorScale: pb de lecture des préférences dans :").append(s).toString());
			}
		}
		computeScale();
	}

	/**
	 * Serialises the scale in the format read by the String constructor.
	 * @return
	 */
	public String stringForPreferences() {
		String sep = ";" ;
		String s = "";
		s = new StringBuilder().append(minValue).append(sep).append(maxValue).append(sep).append(minColor.toString()).append
				(sep).append(maxColor.toString()).append(sep).append(intervalsNumber).toString();
		return s;
	}

	public void setOutOfRangeMinColor(Color color){
		outOfRangeMinColor= color;
	}
	public void setOutOfRangeMaxColor(Color color){
		outOfRangeMaxColor= color;
	}
	public void setOutOfRangeColorPolicy(OutOfRangeColorPolicy outOfRangeColorPolicy){
		this.outOfRangeColorPolicy = outOfRangeColorPolicy;
	}
	public void computeScale() {
		// A range that is empty or reversed, or fewer than two intervals, is rejected with an
		// error dialog posted to the Swing event thread; colorPerValueList then keeps its previous
		// content, which is null on a new instance.
		if (!(( minValue < maxValue ) && ( intervalsNumber > 1 ))) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					JOptionPane.showMessageDialog(null,
							CoconResources.getString("CoconColorScale.computeScale.errorMessage.text"),
							CoconResources.getString("CoconColorScale.computeScale.errorMessage.title"), 
							JOptionPane.ERROR_MESSAGE);
				}
			});
		}
		else {
			this.colorPerValueList = new ArrayList<ColorPerValue>() ;
			// Each step is a fixed share of the range and of each colour channel; for example, red
			// going from 0 to 1 over 10 intervals rises by 0.1 per point.
			double ValueOffset = (maxValue-minValue)/intervalsNumber;
			double rMin = minColor.getRed() ;
			double rMax = maxColor.getRed() ;
			double redOffset = (rMax - rMin)/intervalsNumber;
			double gMin = minColor.getGreen() ;
			double gMax = maxColor.getGreen() ;
			double greenOffset = (gMax - gMin)/intervalsNumber;
			double bMin = minColor.getBlue() ;
			double bMax = maxColor.getBlue() ;
			double blueOffset = (bMax - bMin)/intervalsNumber;
			double oMin = minColor.getOpacity() ;
			double oMax = maxColor.getOpacity() ;
			double opacityOffset = (oMax-oMin)/intervalsNumber;
			double value = minValue;
			double red = rMin ; 
			double green = gMin ; 
			double blue = bMin ;
			double opacity = oMin;
			
			// The loop runs intervalsNumber + 1 times so both ends get a point. The first point
			// uses minColor exactly. Each channel is clamped to [0, 1] after stepping, because the
			// JavaFX Color constructor rejects components outside that range.
			for (int i=0; i < intervalsNumber + 1; i++) {
				Color color = new Color(red, green, blue, opacity) ;
				colorPerValueList.add(new ColorPerValue(value,color));
				value += ValueOffset ;
				red += redOffset;
				green += greenOffset;
				blue += blueOffset;
				opacity += opacityOffset;
				if ( red > 1 )
					red = 1 ;
				else if ( red < 0 )
					red = 0 ;
				if ( green > 1 )
					green = 1 ;
				else if ( green < 0 )
					green = 0 ;
				if ( blue > 1 )
					blue = 1 ;
				else if ( blue < 0 )
					blue = 0 ;
				if ( opacity > 1 )
					opacity = 1 ;
				else if ( opacity < 0 )
					opacity = 0 ;
			}

			// Check last point value due to rounding fault
			colorPerValueList.get(intervalsNumber).value = maxValue ;
		}
	}

	/**
	 * Colours are stepped, not blended: with the default points 0, 0.1, ..., 1, a value of 0.25
	 * falls in [0.2, 0.3] and gets the colour of the 0.2 point. Both bounds are inclusive, so a
	 * value equal to an inner point matches the interval below it first. An empty list gives null.
	 */
	public Color getColor(double value){
		if ( colorPerValueList.size() > 0 ) {
			if ( value < colorPerValueList.get(0).getValue() ){
				if (outOfRangeColorPolicy.equals(OutOfRangeColorPolicy.NEAREST_COLOR))
					return colorPerValueList.get(0).getColor(); 
				else if (outOfRangeColorPolicy.equals(OutOfRangeColorPolicy.DEDICATED_COLOR))
					return outOfRangeMinColor; 
				else 
					return null ;
			}
			else if ( value > colorPerValueList.get(colorPerValueList.size() - 1).getValue() ){
				if (outOfRangeColorPolicy.equals(OutOfRangeColorPolicy.NEAREST_COLOR))
					return colorPerValueList.get(colorPerValueList.size() -1 ).getColor(); 
				else if (outOfRangeColorPolicy.equals(OutOfRangeColorPolicy.DEDICATED_COLOR))
					return outOfRangeMaxColor; 
				else
					return null ;
			}
			else {
				for (int i=0; i < colorPerValueList.size()-1; i++) {
					double v1 = colorPerValueList.get(i).getValue();
					double v2 = colorPerValueList.get(i+1).getValue();
					if ( ( value >= v1 ) && ( value <= v2 ))
						return colorPerValueList.get(i).getColor();
				}
				return null ;
			}
		}
		else{
			return null ;
		}
	}

	/**
	 * Pairs one boundary value with its colour; value is visible in the package so computeScale
	 * can overwrite the last point with maxValue.
	 */
	public class ColorPerValue {
		double value;
		Color color;
		
		private ColorPerValue(double value, Color color) {
			super();
			this.value = value;
			this.color = color;
		}
		
		public Color getColor() {
			return color;
		}
		public double getValue() {
			return value;
		}
	}
	
	/**
	 * Draws one block per point of the given scale, not of this one, in the upper half of the
	 * canvas, and writes a label under every step-th point in the lower half. step must be
	 * positive, since it is used as a modulus. The width is split with integer division; for
	 * example, a 205-pixel canvas and 10 intervals give 20-pixel blocks.
	 */
	public void computeColorCanvas(Canvas colorsCanvas, CoconColorScale coconColorScale,
			int trailingZero, int step){
		GraphicsContext gc = colorsCanvas.getGraphicsContext2D();
		int dimX = (int)colorsCanvas.getWidth();
		int dimY = (int) colorsCanvas.getHeight();
		int dy = dimY / 2;
		gc.clearRect(0, 0, dimX, dimY);
		
		int nb = coconColorScale.getColorPerValueList().size()-1;
		if ( nb > 0 ){
			double offsetX =  dimX / nb ;

			double dx = 0 ;
			int counter = 0 ;
			for (ColorPerValue colorPerValue : coconColorScale.getColorPerValueList()) {
				gc.setFill(colorPerValue.getColor());
				gc.fillRect(dx, 0, offsetX, dy);
				// indexOf finds the first equal element, which is the current one here, because
				// ColorPerValue defines no equals and each point is a separate object.
				if ( coconColorScale.getColorPerValueList().indexOf(colorPerValue) % step == 0 ){
					double value = colorPerValue.getValue();
					String text =  String
							.valueOf(CoUtils.withMathRound(value,trailingZero));
					gc.setTextBaseline(VPos.CENTER);
					gc.setFill(Color.BLACK);
					// The last label is right-aligned so it ends at its point; every other label
					// starts at its point.
					if (counter == coconColorScale.getColorPerValueList().size()-1)
						gc.setTextAlign(TextAlignment.RIGHT);
					else
						gc.setTextAlign(TextAlignment.LEFT);
					// Labels are centred vertically at three quarters of the canvas height; for
					// example, a height of 60 gives y = 30 + 15 = 45.
					gc.fillText(text,Math.round(dx), Math.round(dy + dy/2));
				}
				counter++;
				dx+=offsetX;
			}
		}
	}

	/**
	 * Like the other parameter setters, this does not rebuild the scale; call computeScale
	 * afterwards.
	 */
	public void setMinValue(double minValue) {
		this.minValue = minValue;
	}

	public List<ColorPerValue> getColorPerValueList() {
		return colorPerValueList;
	}

	public void setColorPerValueList(List<ColorPerValue> colorPerValueList) {
		this.colorPerValueList = colorPerValueList;
	}

	public double getMaxValue() {
		return maxValue;
	}

	public void setMaxValue(double maxValue) {
		this.maxValue = maxValue;
	}

	public Color getMinColor() {
		return minColor;
	}

	public void setMinColor(Color minColor) {
		this.minColor = minColor;
	}

	public Color getMaxColor() {
		return maxColor;
	}

	public void setMaxColor(Color maxColor) {
		this.maxColor = maxColor;
	}

	public int getIntervalsNumber() {
		return intervalsNumber;
	}

	public void setIntervalsNumber(int intervalsNumber) {
		this.intervalsNumber = intervalsNumber;
	}

	public Color getOutOfRangeMinColor() {
		return outOfRangeMinColor;
	}

	public Color getOutOfRangeMaxColor() {
		return outOfRangeMaxColor;
	}

	public OutOfRangeColorPolicy getOutOfRangeColorPolicy() {
		return outOfRangeColorPolicy;
	}

	public double getMinValue() {
		return minValue;
	}

}
