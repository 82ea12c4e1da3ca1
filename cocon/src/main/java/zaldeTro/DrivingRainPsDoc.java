/*
 * Builds an Encapsulated PostScript page from string fragments. The drawing methods append path
 * and text fragments to lists the caller passes in: filled pie sectors for rose charts, stacked
 * line segments for wind-speed stars, polygons read from an SVG file, boxes, axes and labels.
 * writePSMapFile then writes a header, those fragments in list order and a trailer. Every emitted
 * coordinate also goes through refreshMaxVals, which grows maxX and maxY. writePSMapFile derives
 * the page scale from these maxima, so all drawing calls must come before it.
 */
package zaldeTro;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DrivingRainPsDoc {
	final double NB_DOTS_INCH=72d;
	final double PIX_PS_MM_BB = 283.46456692913385827d;
	final double PIX_PICA_MM = 4.22d;
	/**
	 * Multiplies both document dimensions when writePSMapFile builds the bounding box and the
	 * target size for the scale.
	 */
	final double MM_PER_INCH = 25.4;
	
	/**
	 * Copied unchanged into the %%mainArgs comment line of the header.
	 */
	String mainArgs="";
	
	/**
	 * Holds the constructor's dimCmX unchanged; writePSMapFile multiplies it by MM_PER_INCH for
	 * both the bounding box and the scale.
	 */
	double xDocMmDim;
	double yDocMmDim;
	
	double xMediaSize;
	double yMediaSize;
	
	/**
	 * Must match the font name that writePSMapFile's header defines, because psAaddText looks the
	 * font up by this name with findfont.
	 */
	String roseFontName="ArialLatin";
	double roseGray=0d;
	double roseTitleFontSize=10;
	
	double roseQtiesGray=0d;
	/**
	 * Sizes the per-petal quantity labels; psAddRoseAxis uses a third of it for azimuth labels.
	 */
	double roseQtiesFontSize=.08d;
	
	double roseBoxGray=0d;
	double roseBoxlineWidth=.1d;
	
	double roseFactor=.95d;
	
	double roseLineGray=0d;
	double roseLineWidth=.1d;
	/**
	 * Sets the text size of the legend value and the wind-star maximum label, and their offsets
	 * from the centre; no setter changes it.
	 */
	double roseFontSize=.1d;
	
	double axisGray=0d;
	double axisLineWidth=.001d;
	
	/**
	 * Largest x and y passed to refreshMaxVals so far. They start at 0 and never shrink or reset,
	 * so negative coordinates leave them at 0, and later documents built with the same instance
	 * keep earlier extents.
	 */
	double maxX=0;
	double maxY=0;
	
	public DrivingRainPsDoc(String frequencyMapFileName, double dimCmX, double dimCmY, double xMediaSize, double yMediaSize, String mainArgs) {
		this.xDocMmDim = dimCmX;
		this.yDocMmDim = dimCmY;
		this.xMediaSize = xMediaSize;
		this.yMediaSize = yMediaSize;
		
		this.mainArgs = mainArgs;
	}
	
	/**
	 * Returns the smaller ratio so both axes fit. For example, doc 254 x 127 and media 100 x 100
	 * give sx 2.54 and sy 1.27, so the result is 1.27. Floating-point division gives Infinity
	 * rather than an exception when a media size is 0.
	 */
	double computeScale(double xDocDim, double yDocDim, double xMediaSize, double yMediaSize) {
		double sx = xDocDim / xMediaSize;
		double sy = yDocDim / yMediaSize;
		return Math.min(sx, sy);
	}
	
	/**
	 * Writes the header, then the fragments, then the trailer. Exceptions are printed, not thrown.
	 * If the FileWriter cannot be created, writer stays null, and the NullPointerException from
	 * close is swallowed by the empty catch.
	 */
	public void writePSMapFile(String fileName, List<String> stringsToWrite, double tx, double ty) {
		BufferedWriter writer=null;
		try {
			File theFile = new File(fileName);
			writer = new BufferedWriter(new FileWriter(theFile));
			
			// In String.format "%%" yields a single "%", so "%%%%" produces the "%%" that starts a
			// DSC comment line.
			String header = String.format("%%!PS-Adobe-2.0 EPSF 2.0");
			// Both bounding-box values are truncated to int; for example, xDocMmDim 10 gives 254.
			header += String.format("\n%%%%BoundingBox: 0 0 %d %d", (int)(xDocMmDim*MM_PER_INCH),(int)(yDocMmDim*MM_PER_INCH));
			header += String.format("\n%%%%Creator: rose");
			header += String.format("\n%%%%mainArgs: %s\n",mainArgs);
			
			header += String.format("\n%%%%EndComments\n");
			
			// same scale on both axes so that the drawing keeps its proportions
			double sxy = computeScale(xDocMmDim*MM_PER_INCH, yDocMmDim*MM_PER_INCH, maxX, maxY );
			double sx = sxy;
			double sy = sxy;
			header += (sx+" "+sy+" scale\n");
			// Emitted after scale, so PostScript applies tx and ty in scaled units; with scale 2,
			// a tx of 10 shifts the origin by 20 points.
			header += (tx+" "+ty+" translate\n");
			
			// Arial re-encoded in ISO Latin 1 for accented characters
			header += ("/ArialLatin\n");
		    // A font dictionary from findfont cannot be modified, so its entries are copied into a
		    // new dictionary before Encoding is replaced.
		    header += ("  << /Arial findfont {} forall >>\n");
		    header += ("  begin\n");
		    header += ("    /Encoding ISOLatin1Encoding 256 array copy def currentdict\n");
		    header += ("  end\n");
		    header += ("definefont pop\n");
		    header += ("/ArialLatin 48 selectfont\n");
			
		    writer.write(header);
			
			// Fragments are painted in list order, so later entries cover earlier ones where they
			// overlap.
			for(String stringToWrite : stringsToWrite ) {
				writer.write(stringToWrite);
			}
			
			String endString = String.format("\ngrestore");
			// showpage outputs the finished page after all fragments.
			endString += String.format("\nshowpage");
			writer.write(endString);
			
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				writer.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Draws a sample rose from three fixed quantities at petals 0, 4 and 12, then prints the
	 * largest of them under the centre. The roseLineWidth and roseLineGray parameters hide the
	 * fields of the same name; roseFontSize is still the field.
	 */
	public void addRoseLegend(
			List<String> roseMapStringsToWrite,
			int nbPetals,
			Double roseThreshold,
			double cx,
			double cy,
			double roseBoxDim,
			double roseInBoxCoeff,
			Double roseLineWidth,
			Double roseLineGray,
			Double roseFillGray,
			boolean displayQties, boolean displayCircles
			) {
		
		// LinkedHashMap keeps insertion order, which sets the drawing order of the petals.
		Map<Integer,Double> petalQtyMap = new LinkedHashMap<>();
		petalQtyMap.put(0, 120d);
		petalQtyMap.put(4, 168d);
		petalQtyMap.put(12, 408d );
		drawRoseSmoothStyle(roseMapStringsToWrite,petalQtyMap, nbPetals, roseThreshold, cx, cy, roseBoxDim, roseInBoxCoeff, roseLineWidth, roseLineGray, roseFillGray, displayQties,displayCircles);
		
		double maxQtyForLegend = 0d;

		for (Map.Entry<Integer, Double> entry : petalQtyMap.entrySet()) {
			if (entry.getValue() > maxQtyForLegend )
				maxQtyForLegend = entry.getValue();
		}
		// The loop above finds 408 as the largest value, which %.0f prints as "408".
		String rts = String.format("%.0f", maxQtyForLegend);
		double xrt = cx ;
		// Places the value one roseFontSize below the centre; with the default .1, a centre at cy
		// 5 puts the text at y 4.9.
		double yrt = cy -( roseFontSize);
		psAaddText(roseMapStringsToWrite, rts, xrt, yrt, roseFontName, roseGray, roseFontSize);
	}
	
	
	
	/**
	 * Draws the rose of per-petal average driving-rain quantities. It also computes a square
	 * around the centre and a gray level scaled by the same threshold as the petals.
	 */
	public void addDrivingRainRoseAndQties(
			List<String> roseMapStringsToWrite,
			RoseData roseData,
			int nbPetals,
			Double roseMaxValue,
			double cx,
			double cy,
			double roseBoxDim,
			double roseInBoxCoeff,
			double xOffset, double yOffset,
			Double roseLineWidth,
			Double roseLineGray,
			Double roseFillGray,
			boolean displayQties, boolean displayCircles
			) {
		Map<Integer,Double> petalQtyMap = roseData.getPetalAvgDrivingRainQtyMap();
		double max = 0d;
        // max starts at 0, so an empty map or one with only negative values yields 0. A null value
        // would throw on unboxing.
        for (Map.Entry<Integer, Double> entry : petalQtyMap.entrySet()) {
        	Double v = entry.getValue();
        	if (v>max)
				max = v;
		}

		// A null limit uses the data maximum; a negative limit uses its absolute value, so -50 and
		// 50 both give 50.
		double roseThreshold;
		if (roseMaxValue == null)
			roseThreshold = max;
		else if( roseMaxValue < 0)
			roseThreshold = Math.abs(roseMaxValue.doubleValue());
		else 
			roseThreshold = roseMaxValue;
		
		drawRoseSmoothStyle(roseMapStringsToWrite, petalQtyMap, nbPetals, roseThreshold, cx, cy, roseBoxDim, roseInBoxCoeff, roseLineWidth, roseLineGray, roseFillGray, displayQties, displayCircles);
		
		// The five corners trace a closed square of xOffset by yOffset centred on cx, cy; the last
		// point repeats the first.
		double x_pix = xOffset/2d;
        double y_pix = yOffset/2d;
        
        double[] xPixelValues = new double[5];
        double[] yPixelValues = new double[5];
        
        xPixelValues[0]= cx-x_pix;
        yPixelValues[0]= cy-y_pix;
        xPixelValues[1]= cx+x_pix;
        yPixelValues[1]= cy-y_pix;
        xPixelValues[2]= cx+x_pix;
        yPixelValues[2]= cy+y_pix;
        xPixelValues[3]= cx-x_pix;
        yPixelValues[3]= cy+y_pix;
        xPixelValues[4]= cx-x_pix;
        yPixelValues[4]= cy-y_pix;
        
        // Gray is the share of the threshold, capped at 1 and then inverted, so a larger maximum
        // gives a darker value. Here there is no zero check: a 0 threshold with a 0 max gives NaN.
        double pixelGray = max / roseThreshold; 
        
        if (pixelGray>1d)
        	pixelGray = 1d;
        
        pixelGray = 1d - pixelGray;
	}
	
	/**
	 * Follows the same steps as addDrivingRainRoseAndQties, but takes its petal values from
	 * getPetalWheatHoursCounterMap and its limit from maxWetHoursCounter.
	 */
	public void addWetHoursCounterMap(
			List<String> wetHoursCounterMapStringsToWrite,
			List<String> frequencyMapStringsToWrite,
			RoseData roseData,
			int nbPetals,
			Double maxWetHoursCounter,
			double cx,
			double cy,
			double roseBoxDim,
			double roseInBoxCoeff,
			double xOffset, double yOffset,
			Double roseLineWidth,
			Double roseLineGray,
			Double roseFillGray,
			boolean displayQties, boolean displayCircles
			) {
		Map<Integer,Double> petalQtyMap = roseData.getPetalWheatHoursCounterMap();
		double max = 0d;
        for (Map.Entry<Integer, Double> entry : petalQtyMap.entrySet()) {
        	Double v = entry.getValue();
        	if (v>max)
				max = v;
		}

		double roseThreshold;
		if (maxWetHoursCounter == null)
			roseThreshold = max;
		else if( maxWetHoursCounter < 0)
			roseThreshold = Math.abs(maxWetHoursCounter.doubleValue());
		else 
			roseThreshold = maxWetHoursCounter;
		
		drawRoseSmoothStyle(wetHoursCounterMapStringsToWrite, petalQtyMap, nbPetals, roseThreshold, cx, cy, roseBoxDim, roseInBoxCoeff, roseLineWidth, roseLineGray, roseFillGray, displayQties, displayCircles);
		
		double x_pix = xOffset/2d;
        double y_pix = yOffset/2d;
        
        double[] xPixelValues = new double[5];
        double[] yPixelValues = new double[5];
        
        xPixelValues[0]= cx-x_pix;
        yPixelValues[0]= cy-y_pix;
        xPixelValues[1]= cx+x_pix;
        yPixelValues[1]= cy-y_pix;
        xPixelValues[2]= cx+x_pix;
        yPixelValues[2]= cy+y_pix;
        xPixelValues[3]= cx-x_pix;
        yPixelValues[3]= cy+y_pix;
        xPixelValues[4]= cx-x_pix;
        yPixelValues[4]= cy-y_pix;
        
        double pixelGray = max / roseThreshold; 
        
        if (pixelGray>1d)
        	pixelGray = 1d;
        
        pixelGray = 1d - pixelGray;
	}
	
	
	/**
	 * Follows the same steps again, with getPetalWindDirectionRainQtyMap as the source and
	 * windDirectionRainQtyMapMaxValue as the optional limit.
	 */
	public void addWindDirectionRainQtyMap(
			List<String> windDirectionRainQtyMapStringsToWrite,
			RoseData roseData,
			int nbPetals,
			Double windDirectionRainQtyMapMaxValue,
			double cx,
			double cy,
			double roseBoxDim,
			double roseInBoxCoeff,
			double xOffset, double yOffset,
			Double roseLineWidth,
			Double roseLineGray,
			Double roseFillGray,
			boolean displayQties, boolean displayCircles
			) {
		Map<Integer,Double> windDirectionRainQtyMap = roseData.getPetalWindDirectionRainQtyMap();
		double max = 0d;
        for (Map.Entry<Integer, Double> entry :  windDirectionRainQtyMap.entrySet()) {
        	Double v = entry.getValue();
        	if (v>max)
				max = v;
		}

		double roseThreshold;
		if (windDirectionRainQtyMapMaxValue == null)
			roseThreshold = max;
		else if( windDirectionRainQtyMapMaxValue < 0)
			roseThreshold = Math.abs(windDirectionRainQtyMapMaxValue.doubleValue());
		else 
			roseThreshold = windDirectionRainQtyMapMaxValue;
		
		drawRoseSmoothStyle(windDirectionRainQtyMapStringsToWrite, windDirectionRainQtyMap, nbPetals, roseThreshold, cx, cy, roseBoxDim, roseInBoxCoeff, roseLineWidth, roseLineGray, roseFillGray, displayQties,displayCircles);
		
		double x_pix = xOffset/2d;
        double y_pix = yOffset/2d;
        
        double[] xPixelValues = new double[5];
        double[] yPixelValues = new double[5];
        
        xPixelValues[0]= cx-x_pix;
        yPixelValues[0]= cy-y_pix;
        xPixelValues[1]= cx+x_pix;
        yPixelValues[1]= cy-y_pix;
        xPixelValues[2]= cx+x_pix;
        yPixelValues[2]= cy+y_pix;
        xPixelValues[3]= cx-x_pix;
        yPixelValues[3]= cy+y_pix;
        xPixelValues[4]= cx-x_pix;
        yPixelValues[4]= cy-y_pix;
        
        double pixelGray = max / roseThreshold; 
        
        if (pixelGray>1d)
        	pixelGray = 1d;
        
        pixelGray = 1d - pixelGray;
	}
	
	
	/**
	 * Draws the all-rain rose into roseMapStringsToWrite. It also adds a square to
	 * frequencyMapStringsToWrite whose shade reflects how the rose's maximum compares with the
	 * threshold.
	 */
	public void addRainRoseAndQties(
			List<String> roseMapStringsToWrite,
			List<String> frequencyMapStringsToWrite,
			RoseData roseData,
			int nbPetals,
			Double roseMaxValue,
			double cx,
			double cy,
			double roseBoxDim,
			double roseInBoxCoeff,
			double xOffset, double yOffset,
			Double roseLineWidth,
			Double roseLineGray,
			Double roseFillGray,
			boolean displayQties, boolean displayCircles
			) {
		Map<Integer,Double> petalQtyMap = roseData.getPetalAvgAllRainQtyMap();
		double max = 0d;
        for (Map.Entry<Integer, Double> entry :  petalQtyMap.entrySet()) {
        	Double v = entry.getValue();
        	if (v>max)
				max = v;
		}

		double roseThreshold;
		if (roseMaxValue == null)
			roseThreshold = max;
		else if( roseMaxValue < 0)
			roseThreshold = Math.abs(roseMaxValue.doubleValue());
		else 
			roseThreshold = roseMaxValue;
		
		drawRoseSmoothStyle(roseMapStringsToWrite,petalQtyMap, nbPetals, roseThreshold, cx, cy, roseBoxDim, roseInBoxCoeff, roseLineWidth, roseLineGray, roseFillGray, displayQties, displayCircles);
		
		double x_pix = xOffset/2d;
        double y_pix = yOffset/2d;
        
        double[] xPixelValues = new double[5];
        double[] yPixelValues = new double[5];
        
        xPixelValues[0]= cx-x_pix;
        yPixelValues[0]= cy-y_pix;
        xPixelValues[1]= cx+x_pix;
        yPixelValues[1]= cy-y_pix;
        xPixelValues[2]= cx+x_pix;
        yPixelValues[2]= cy+y_pix;
        xPixelValues[3]= cx-x_pix;
        yPixelValues[3]= cy+y_pix;
        xPixelValues[4]= cx-x_pix;
        yPixelValues[4]= cy-y_pix;
        
        // A zero threshold gives ratio 0 and so a white square. For example, max 30 with threshold
        // 60 gives gray 0.5, and max 90 with threshold 60 caps at 1 and gives black.
        double pixelGray = roseThreshold != 0 ? max / roseThreshold : 0d; 
        
        if (pixelGray>1d)
        	pixelGray = 1d;
        
        pixelGray = 1d - pixelGray;
        
        // pixelGray serves as both line and fill gray, so the outline matches the fill. A null
        // roseLineWidth leaves the current line width in force.
        psAddPolyline(frequencyMapStringsToWrite, xPixelValues, yPixelValues, pixelGray, roseLineWidth, pixelGray);
	}

	
	/**
	 * Draws one stacked bar per petal direction. Each speed class adds a segment whose length and
	 * width grow with that class's share of all counted observations. Classes later in the map
	 * iteration get darker grays.
	 */
	public void addWindDirectionAndSpeedStar(
			List<String> windDirAndSpeedFrequencyMapStringsToWrite,
			RoseData roseData,
			int nbPetals,
			double maxOccurenceForScale,
			double cx,
			double cy,
			double plotBoxDim,
			double plotFactor,
			double xOffset,
			double yOffset,
			double windDirectionPlotMaxWidth,
			boolean displayMaxQty) {
		double petalMaxLenght = plotBoxDim * plotFactor;
		
		double petalAngle = 360d / nbPetals;
		double halfPetalAngle = petalAngle/2d;
		
		double pc_5_length = petalMaxLenght * .25d;
		double pc_10_length = petalMaxLenght * .5d;
		double pc_15_length = petalMaxLenght * .75d;
		double pc_20_length = petalMaxLenght ;

		// Maps each petal number to a map from speed threshold to observation count.
		Map<Integer,Map<Double,Integer>> petalWindSpeedFreqMap = roseData.getPetalWindSpeedFreqMap();
		int windSpeedFreqCounter = roseData.getWindSpeedFreqCounter();
		int windCounter = 0;
		double maxOccurence = 0d;
		
		// Guards the division below; when the counter is 0 nothing is drawn, not even the maximum
		// label.
		if (windSpeedFreqCounter>0) {
			List<Double> windSpeedThresholdList = roseData.getWindSpeedThresholdList();
			
            for (Map.Entry<Integer, Map<Double, Integer>> entry : petalWindSpeedFreqMap.entrySet()) {
				Integer petalNumber = entry.getKey();
				// The petal's north-based azimuth goes through DrivingRainUtils.degreNord_to_trigo
				// and then to radians for cos and sin.
				double az = Math.toRadians(DrivingRainUtils.degreNord_to_trigo(petalNumber*petalAngle));
				Map<Double, Integer> windSpeedFrequencyMap = entry.getValue();
				double petalOccurenceSum = 0d;

				int speedCounter = 1;
				// each speed class is drawn as a segment stacked after the previous ones
				for (Map.Entry<Double, Integer> entryWs : windSpeedFrequencyMap.entrySet()) {
					Integer windSpeedFrequency = entryWs.getValue();
					if (windSpeedFrequency>0) {
						windCounter += windSpeedFrequency;
						// The share is taken against all observations, not the petal's own total;
						// for example, 15 of 300 gives 0.05.
						double occurence = (double) windSpeedFrequency / windSpeedFreqCounter;
						if (occurence>0) {
							if (occurence>maxOccurence) {
								maxOccurence = occurence;
							}
							double maxWindRadius = windDirectionPlotMaxWidth;
							// A segment runs from the cumulative share so far to that share plus
							// its own. With 0.1 already stacked, a share of 0.2 and petalMaxLenght
							// 2, it spans 0.2 to 0.6.
							double minLength = petalOccurenceSum * petalMaxLenght;
							double maxLength = (petalOccurenceSum + occurence ) * petalMaxLenght;
							double xb=cx+Math.cos(az)*minLength;
					        double yb=cy+Math.sin(az)*minLength;
					        double xe=cx+Math.cos(az)*maxLength;
					        double ye=cy+Math.sin(az)*maxLength;
					        // Width scales linearly with the share, so a share of 0.05 and a max
					        // width of 10 give 0.5.
					        double lineWidth = maxWindRadius * occurence;
					        double lineGray = 1d;
					        if (speedCounter>0) {
					        	// speedCounter starts at 1. With four thresholds, the classes at
					        	// positions 1 to 4 get grays .75, .5, .25 and 0 (black).
					        	lineGray = 1d-(double) speedCounter / windSpeedThresholdList.size();
					        }
					        
							addLine(windDirAndSpeedFrequencyMapStringsToWrite, xb, yb, xe, ye, lineWidth, lineGray);
						}

						// Only positive counts advance the stack, so zero classes leave no gap.
						petalOccurenceSum += occurence;
						
						
					}
					// Increments for zero-count classes too, so a class's gray depends on its
					// position in the map, not on how many segments were drawn.
					speedCounter++;
				}
            }
            System.out.println("maxOccurence:"+maxOccurence+" windCounter:"+windCounter);
            
			if (displayMaxQty) {
				// Shows the largest single share as a percentage with one decimal; 0.123 prints as
				// "12.3".
				String maxQty = String.format("%.1f",maxOccurence*100d);
				double xt = cx+roseFontSize/2;
				double yt = cy-roseFontSize*2;
				psAaddText(windDirAndSpeedFrequencyMapStringsToWrite, maxQty, xt, yt, roseFontName, 0d, roseFontSize);
			}
		}
	}

	/**
	 * Draws each petal as a filled pie sector centred on its azimuth. Its radius is the petal
	 * value over roseThreshold, capped at 1, times half the box size times roseInBoxCoeff.
	 * Optional reference circles and value labels follow. roseThreshold must be non-null, and
	 * roseLineWidth too when displayCircles is set, since both are unboxed.
	 */
	private void drawRoseSmoothStyle(List<String> roseMapStringsToWrite, Map<Integer,Double> petalQtyMap, int nbPetals, Double roseThreshold, double cx, double cy, double roseBoxDim, double roseInBoxCoeff, Double roseLineWidth, Double roseLineGray, Double roseFillGray, boolean displayQties, boolean displayCircles) {
		double petalMaxLenght = roseBoxDim/2d * roseInBoxCoeff;
		// With 16 petals, each sector spans 22.5 degrees, centred on its azimuth at plus or minus
		// 11.25.
		double halfPetalIntAngle = 360d/nbPetals/2;
		double petalAngle = 360d/nbPetals;
        
        for (Map.Entry<Integer, Double> entry : petalQtyMap.entrySet()) {
            Integer petalNumber = entry.getKey();
            // Kept in degrees, because PostScript arc takes degrees; the label loop below converts
            // to radians for cos and sin.
            double az = DrivingRainUtils.degreNord_to_trigo(petalNumber*petalAngle);
            
            Double v = entry.getValue();
            if (v!=null ) {
            	// petal length is capped at the threshold
            	double f = roseThreshold != 0 ? v / roseThreshold : 0d;
            	if (f>1d)
            		f=1d;
            	double petalLength = f * petalMaxLenght;
            	
            	double ab=az - halfPetalIntAngle;
                double ae=az + halfPetalIntAngle;
                // psAddArc starts at the centre, so closing the path yields a wedge rather than a
                // bare arc.
                psAddArc(roseMapStringsToWrite, cx, cy, petalLength, ab, ae, roseLineGray, roseLineWidth, roseFillGray);
            }
        }
        
        if (displayCircles) {
	        // The circles mark 25% and 50% of the full petal length; the inner one uses half the
	        // line width.
	        psAddArc(roseMapStringsToWrite, cx, cy, petalMaxLenght*.25d, 0d, 360d, roseLineGray, roseLineWidth/2d, null);
	        psAddArc(roseMapStringsToWrite, cx, cy, petalMaxLenght*.5d, 0d, 360d, roseLineGray, roseLineWidth, null);
        }
        
        if(displayQties) {
	        for (Map.Entry<Integer, Double> entry : petalQtyMap.entrySet()) {
	            Integer petalNumber = entry.getKey();
	            double az = petalNumber*petalAngle;
	            az = Math.toRadians(DrivingRainUtils.degreNord_to_trigo(az));
	            Double v = entry.getValue();
	            
	            // Only positive values are labelled, so empty petals stay unmarked. The label sits
	            // at 60% of the full length, and %.0f rounds 12.6 to "13".
	            if (v!=null && v>0 ) {
	            	double L = petalMaxLenght*.6d;
	            	double x=cx+Math.cos(az)*L;
	            	double y=cy+Math.sin(az)*L;
	            	psAaddText(roseMapStringsToWrite, String.format("%.0f",v), x, y, roseFontName, roseQtiesGray, roseQtiesFontSize);
	            }
	        }
        }
	}
	
	/**
	 * Reads polygons from an SVG file. Each polygon's points are shifted by nwx, their y values
	 * are turned into the distance from sey, and the result is emitted as a closed polyline. A
	 * missing file returns silently; any parse or read exception is printed and stops reading the
	 * rest of the file.
	 */
	public void addSvgFile(String fileName, List<String> stringsToWrite, double nwx, double sey, Double lineGray, Double lineWidth, Double fillGray, int svgFactor) {
		BufferedReader reader=null;
		try {
			File fileToRead = new File(fileName);
			
			if (!fileToRead.exists())
				return;
			
			System.out.println("D\ufffdbut lecture fichier svg:"+fileName );
			reader = new BufferedReader(new FileReader(fileToRead));
		    
		    // skip the svg header lines
		    reader.readLine();
		    reader.readLine();
		    reader.readLine();
		    
		    String dataLine = null;
		    int ligNum = 0;
		    do {
		    	// The loop ends after the read that returns null; that last pass still increments
		    	// ligNum.
		    	dataLine = reader.readLine();
		    	if (dataLine!=null && dataLine.length()>0 && dataLine.contains("<polygon points=")  ) {
		    		int begin = dataLine.indexOf('"');
		    		int end = dataLine.indexOf('"',begin+1);
		    		// Takes the text between the first two double quotes on the line; a quote at
		    		// index 0 fails the begin > 0 test, and the line is skipped.
		    		if (begin>0 && end > begin) {
			    		String coordsString = dataLine.substring(begin+1,end);
			    		// Points must be separated by single spaces. String.split drops trailing
			    		// empty tokens, but a leading or doubled space yields an empty token that
			    		// makes Double.valueOf throw.
			    		String[] coordsSplits = coordsString.split(" ");
			    		
			    		double[] valX = new double[coordsSplits.length];
			    		double[] valY = new double[coordsSplits.length];
			    		int nb=0;
			    		for( String coords:coordsSplits ) {
			    			String[] xy = coords.split(",");
			    			double x=Double.valueOf( xy[0]);
			    			double y=Double.valueOf( xy[1]);
			    			
			    			double cx = x - nwx;
			    			// The y value becomes its distance from sey; for example, y 20 with
			    			// sey 100 gives 80.
			    			double cy = Math.abs( y - sey);

    						valX[nb] = cx;
    						valY[nb] = cy;
    						nb++;
			    			
			    			refreshMaxVals(cx, cy);
						}
			    		// keep only one point out of svgFactor for large polygons
			    		int simpleCoordsLength = coordsSplits.length / svgFactor;
			    		if (svgFactor>1 && simpleCoordsLength>100) {
			    			double[] valSimplX = new double[simpleCoordsLength];
			    			double[] valSimplY = new double[simpleCoordsLength];
			    			
			    			for(int s=0;s<simpleCoordsLength;s++) {
			    				valSimplX[s] = valX[s*svgFactor];
			    				valSimplY[s] = valY[s*svgFactor];
			    			}
			    			
			    			psAddPolyline(stringsToWrite, valSimplX, valSimplY, lineGray, lineWidth, fillGray);
			    		} else {
			    			psAddPolyline(stringsToWrite, valX, valY, lineGray, lineWidth, fillGray);
			    		}
		    		}
		    	}
		    	ligNum++;
		    	System.out.println(ligNum);
		    }
		    while( dataLine!=null );
		    
		} catch( Exception e ) {
			e.printStackTrace();
		} finally {
		    try {
				reader.close();
			} catch (Exception e) {
			}
		}
		System.out.println("Fin lecture fichier svg");
	}
	
	/**
	 * Called for every emitted coordinate, so the maxima cover everything drawn before
	 * writePSMapFile computes its scale.
	 */
	private void refreshMaxVals(double x, double y) {
		if (x > maxX)
			maxX = x;
		if (y > maxY)
			maxY = y;
	}
	
	/**
	 * Adds the title text first and then the box. The box is filled with gray 1 (white) before its
	 * outline is stroked, so the fill paints over any part of the text inside it.
	 */
	public void psAddBox(List<String> stringsToWrite, String text, double x, double y, double dx, double dy) {
		psAaddText(stringsToWrite, text, x, y, roseFontName, roseGray, roseTitleFontSize);
		double vx[] = new double[]{x,x+dx,x+dx,x,x};
		double vy[] = new double[]{y,y,y+dy,y+dy,y};
		psAddPolyline(stringsToWrite, vx, vy, roseBoxGray, roseBoxlineWidth, 1d);
	}
	
	/**
	 * moveto at the centre followed by arc adds a line from the centre to the arc start, so a 0 to
	 * 360 circle is stroked with a visible radius. The arc runs counterclockwise from ab to ae
	 * degrees. A null lineGray or lineWidth leaves the current setting in force.
	 */
	public void psAddArc(List<String> stringsToWrite, double cx, double cy, double radius, double ab, double ae, Double lineGray, Double lineWidth, Double fillGray) {
		String stringToWrite = "\nnewpath\n";
		stringToWrite += (cx + " " + cy + " moveto\n");
		stringToWrite += (cx + " " + cy + " " + radius + " " + ab + " " + ae + " arc\n");
		stringToWrite += "closepath\n";
		
		if( fillGray != null ) {
			stringToWrite += "gsave\n";
			stringToWrite += (fillGray + " setgray\n");
			stringToWrite += ("fill\n");
		}
		
		// fill consumes the path, and grestore brings it back for the following stroke; it is
		// emitted only when both a fill and a line gray are given.
		if( fillGray != null && lineGray != null ) {
			stringToWrite += ("grestore\n");
		}
		
		if( lineGray != null ) {
			stringToWrite += (lineGray + " setgray\n");
		}
		
		if( lineWidth != null ) {
			stringToWrite += (lineWidth + " setlinewidth\n");
		}
		
		stringToWrite += "stroke\n";
		stringsToWrite.add(stringToWrite);
	}

	/**
	 * Builds a closed path through all points and updates the maxima with each. valX must hold at
	 * least one point and valY at least as many entries; otherwise indexing throws. The fill and
	 * stroke rules are the same as in psAddArc.
	 */
	public void psAddPolyline(List<String> stringsToWrite, double[] valX, double[] valY, Double lineGray, Double lineWidth, Double fillGray) {
		String stringToWrite = "\nnewpath\n";
		stringToWrite += (valX[0] + " " + valY[0] + " moveto\n");
		refreshMaxVals(valX[0], valY[0]);
		for(int n=1;n<valX.length;n++) {
			stringToWrite += (valX[n] + " " + valY[n] + " lineto\n");
			refreshMaxVals(valX[n], valY[n]);
		}
		stringToWrite += "closepath\n";
		
		if( fillGray != null ) {
			stringToWrite += "gsave\n";
			stringToWrite += (fillGray + " setgray\n");
			stringToWrite += ("fill\n");
		}
		
		if( fillGray != null && lineGray != null ) {
			stringToWrite += ("grestore\n");
		}
		
		if( lineGray != null ) {
			stringToWrite += (lineGray + " setgray\n");
		}
		
		if( lineWidth != null ) {
			stringToWrite += (lineWidth + " setlinewidth\n");
		}
		
		//Stroke the border
		stringToWrite += "stroke\n";
		
		stringsToWrite.add(stringToWrite);
	}
	
	/**
	 * Emits text at x, y with the named font scaled by fontScale. Only the anchor point reaches
	 * refreshMaxVals, so text running past it is not counted in the page scale. The text goes
	 * verbatim inside a PostScript string literal, so parentheses must balance and backslashes are
	 * read as escapes.
	 */
	public void psAaddText(
			List<String> stringsToWrite, String text,
			double x, double y,
			String fontName, double gray,
			double fontScale) {
		String stringToWrite = "\n\nnewpath\n";
		stringToWrite += (gray + " setgray\n");
		stringToWrite += ("/"+fontName+" findfont\n");
		stringToWrite += (fontScale+" scalefont setfont\n");
		stringToWrite += (x + " " + y + " moveto\n");
		stringToWrite += ("\n("+text+") show\n");
		stringToWrite += "stroke\n";
		stringToWrite += "closepath\n";
		
		stringsToWrite.add(stringToWrite);
		
		refreshMaxVals(x, y);
	}
	
	/**
	 * Both Double values are written with string concatenation, so they must be non-null to
	 * produce valid PostScript numbers.
	 */
	public void addLine(List<String> stringsToWrite, double xb, double yb, double xe, double ye, Double lineWidth, Double lineGray) {
		String stringToWrite = "\nnewpath\n";
		stringToWrite += (lineGray + " setgray\n");
		stringToWrite += (lineWidth + " setlinewidth\n");
		stringToWrite += (xb + " " + yb + " moveto\n");
		stringToWrite += (xe + " " + ye + " lineto\n");
		stringToWrite += "stroke\n";
		stringToWrite += ("closepath\n");
		
		stringsToWrite.add(stringToWrite);
		
		refreshMaxVals(xb, yb);
		refreshMaxVals(xe, ye);
		
	}
	
	/**
	 * Draws nbPetals spokes from the centre in one path, stroked once, then labels each spoke end
	 * with DrivingRainUtils.getAzimutLabel. Both loops measure angles counterclockwise from the
	 * positive x axis, with no conversion through degreNord_to_trigo.
	 */
	public void psAddRoseAxis(List<String> stringsToWrite, int nbPetals, double cx, double cy, double roseBoxDim,double roseInBoxCoeff, String axisFont, double axisLabelGray, double axisFontSize) {
		double petalMaxLenght = roseBoxDim/2d * roseInBoxCoeff;
		String stringToWrite = "\nnewpath\n";
		stringToWrite += (axisGray + " setgray\n");
		stringToWrite += (axisLineWidth + " setlinewidth\n");
		
		double petalAngle = 2d*Math.PI/nbPetals;
		
		for (double a=0d; a<2d*Math.PI; a+=petalAngle) {
			double x=cx+Math.cos(a)*petalMaxLenght;
            double y=cy+Math.sin(a)*petalMaxLenght;
            stringToWrite += (cx + " " + cy + " moveto\n");
            stringToWrite += (x + " " + y + " lineto\n");
            
           refreshMaxVals(x, y);
        }
		stringToWrite += "stroke\n";
		stringToWrite += "closepath\n";
		stringsToWrite.add(stringToWrite);
		
		double petalIntAngle = 360d/nbPetals;
		for (double azimut=0d; azimut<360d; azimut+=petalIntAngle) {
			double a = azimut/360d * 2d*Math.PI;
			double x=cx+Math.cos(a)*petalMaxLenght;
            double y=cy+Math.sin(a)*petalMaxLenght;
            
            // shift labels so that they do not overlap the axis
            if( azimut>90 ) {
            	if( azimut>=270 )
            		y-= petalMaxLenght/10d;
            	else
            		x-= petalMaxLenght/3d;
            }
            
            String text = DrivingRainUtils.getAzimutLabel(azimut);
            // Axis labels use a third of the quantity font size: .08 divided by 3, about .027,
            // with defaults.
            psAaddText(stringsToWrite, text, x, y, roseFontName, roseQtiesGray, roseQtiesFontSize/3d);
        }
	}
	
	/**
	 * Changes the height used for the bounding box and the scale target at the next
	 * writePSMapFile.
	 */
	public void setyDoxMmDim(double yDoxMmDim) {
		this.yDocMmDim = yDoxMmDim;
	}

	public void setRoseFontName(String roseFontName) {
		this.roseFontName = roseFontName;
	}

	/**
	 * Sets roseGray, which colours box titles and the legend value.
	 */
	public void setRoseTitleGray(double roseTitleGray) {
		this.roseGray = roseTitleGray;
	}

	public void setRoseTitleFontSize(double roseTitleFontSize) {
		this.roseTitleFontSize = roseTitleFontSize;
	}

	public void setRoseBoxGray(double roseBoxGray) {
		this.roseBoxGray = roseBoxGray;
	}

	public void setRoseBoxlineWidth(double roseBoxlineWidth) {
		this.roseBoxlineWidth = roseBoxlineWidth;
	}

	public void setRoseLineGray(double roseLineGray) {
		this.roseLineGray = roseLineGray;
	}

	public void setRoseLineWidth(double roseLineWidth) {
		this.roseLineWidth = roseLineWidth;
	}

	public void setAxisGray(double axisGray) {
		this.axisGray = axisGray;
	}

	public void setAxisLineWidth(double axisLineWidth) {
		this.axisLineWidth = axisLineWidth;
	}

	public void setRoseInBoxFactor(double roseFactor) {
		this.roseFactor = roseFactor;
	}


}
