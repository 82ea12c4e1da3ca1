package com.vallarex.gui.fx.utils;

import javafx.scene.paint.Color;

public class ColorUtils {
	
	/**
	 * Example #9400D3
	 */
	public static String toRGBCode(Color color) {
		// Each 0-1 channel is scaled and truncated, not rounded: 0.5 gives 127.5, printed as 7F,
		// and 1.0 gives FF. A null color prints a warning and yields #000000.
		if(color!=null) {
			return String.format( "#%02X%02X%02X",
			        (int)( color.getRed() * 255 ),
			        (int)( color.getGreen() * 255 ),
			        (int)( color.getBlue() * 255 ) );
		}else {
			System.out.println("Warning - ColorUtils toRGBCode, BLACK forced color");
			return String.format( "#%02X%02X%02X",
			        (int)( Color.BLACK.getRed() * 255 ),
			        (int)( Color.BLACK.getGreen() * 255 ),
			        (int)( Color.BLACK.getBlue() * 255 ) );
		}
		
	}
	
	/**
	 * Example #9400D3FF (opacity last)
	 */
	public static String toRGBOCode(Color color) {
		if(color!=null) {
			// Uses the same truncation with opacity appended last. A null color yields #000000FF.
			return String.format( "#%02X%02X%02X%02X",
			        (int)( color.getRed() * 255 ),
			        (int)( color.getGreen() * 255 ),
			        (int)( color.getBlue() * 255 ),
			        (int)( color.getOpacity() * 255 ) );
		}else {
			System.out.println("Warning - ColorUtils toRGBCode, BLACK forced color");
			return String.format( "#%02X%02X%02X%02X",
			        (int)( Color.BLACK.getRed() * 255 ),
			        (int)( Color.BLACK.getGreen() * 255 ),
			        (int)( Color.BLACK.getBlue() * 255 ),
			        (int)( Color.BLACK.getOpacity() * 255 ) );
		}
		
	}

	/**
	 * Builds a color that is an interpolation of two colors. 
	 * //NOTE could also implement color models RGB and HSV
	 * @param color1
	 * @param color2
	 * @param coef 0-1, a coef of 0 returns color1, a coef of 1 returns color2
	 * @return
	 */
	public static Color interpolateColor(Color color1, Color color2, double coef) {
		// Blends each channel linearly, so coef 0.25 from black to white gives a 0.25 gray. A coef
		// outside 0-1 can push a channel out of range, which the Color constructor rejects with
		// IllegalArgumentException.
		double red = (1.0-coef)*color1.getRed()+coef*color2.getRed();
		double green = (1.0-coef)*color1.getGreen()+coef*color2.getGreen();
		double blue = (1.0-coef)*color1.getBlue()+coef*color2.getBlue();
		double opacity = (1.0-coef)*color1.getOpacity()+coef*color2.getOpacity();
		
		return new Color(red, green, blue, opacity);
	}

}
