/*
 * Reads per-site hourly weather text files laid out on a longitude/latitude grid and draws several
 * PostScript maps of roses, sums and labels from them, one map per requested output. The
 * constructor parses the command line into fields, derives drawing sizes from the grid offsets,
 * and loads one RoseData per existing file into a map keyed by rounded coordinates. Each output
 * map is an in-memory list of strings: optional SVG background first, then grid, header text,
 * titles and per-site drawings appended by fillAndDrawPsMaps. Each list is then written to its
 * file through DrivingRainPsDoc.writePSMapFile. All state lives in instance fields, so arguments
 * must run before anything else reads them.
 */
package zaldeTro;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class DrivingRainGenerateRoses {
	
	// variables globales

	// 24 heures par jour
	final double HOURS_PER_DAY = 24.0 ;
	final double NB_DOTS_INCH = 72.0 ;
	final double ROSE_LEGEND_VALUE = 63.0 ;
	final double ROSE_AXIS_FACTOR = 1.0 ;
	/**
	 * Sites whose altitude is at or above this value are marked "A" in the console trace and
	 * listed with their altitude after drawing.
	 */
	final int ALTITUDE_THRESHOLD = 300 ;
	
	/**
	 * Passed unchanged to every RoseData; changed only by -vaportExchangeLayerWidth.
	 */
	double vaportExchangeLayerWidth = 0.005 ; // meters
	double coatCoeff = 1.0 ; // from 0 to 1
	/**
	 * siteRoughness and buildingHeight stay null unless -site is given, which also replaces
	 * refHeight; all three go straight to RoseData.
	 */
	Double siteRoughness = null ;
	Double buildingHeight = null ;
	Double refHeight = 10.0 ;
	/**
	 * Passed as the threshold argument of addWetHoursCounterMap for every site; no option changes
	 * it.
	 */
	double wetHoursThreshold = 480 ;
	
	// arguments
	String mainArgs ; 
	
	// only onshore files are treated
	boolean onShoreRequested = false ;

	// rose exact position used
	boolean exactPositionRequested = false ;
	
	// buoleens d'affichage
	boolean displayMaxQty = false ;
	/**
	 * Display flags default to false and are only switched on by their matching option;
	 * displayMaxQty and displaySum add text below and above each rose centre.
	 */
	boolean displaySum = false ;
	boolean displayQties = false ;
	boolean displayCircles = false ;
	boolean showAxis = false ;
	

	// Limites de la carte à dessiner
	double nwx = -6 ;
	/**
	 * The north-west and south-east corners bound both the file scan and the drawing; the loops
	 * step west to east and north to south, so they expect nwx <= sex and nwy >= sey.
	 */
	double nwy = 51 ;
	
	double sex = 9 ;
	double sey = 42 ;
	
	// données sur la génération des cartes

	// offsets x,y des roses
	double xOffset = 1 ; // degrés de longitude
	/**
	 * Step between grid sites in degrees; the same step drives file lookup, key building and rose
	 * spacing, and the smaller of the two sets minOffset.
	 */
	double yOffset = 1 ; // degrés de latitude
	
	//repertoire des fichiers TXT meteonorm
	String fileKeyName ;
	/**
	 * targetDir and fileKeyName together form each input file path; if either is null no file is
	 * read and no site is drawn.
	 */
	String targetDir ;
	
	// roses data
	int nbPetals = 16 ;
	
	/**
	 * null keeps a per-site threshold, a negative value is replaced by minus the largest petal
	 * wet-hours count over all sites, and a positive value is used as given; 0 matches no branch
	 * and is passed on as 0.
	 */
	Double rainRoseThreshold = null ; // mm
	
	boolean debug = false ;
	
	// repertoire de creation des fichiers de sorties
	boolean rainMapRequested = false ;
	/**
	 * Defaults to targetDir when -outDir is absent and is prefixed onto every output file name
	 * except the SVG input.
	 */
	String outputDirPath = null ; 
	
	// Cartes de sorties
	String wetHoursCounterMapFileName ;
	String rainRosesPsMapFileName ;
	String dvRainFreqMapFileName ;
	String svgMapFileName ;
	String mapFileName ;
	String altMapFileName ;
	String rainSumMapFileName ;
	/**
	 * When set, the path of a text file listing every read site with its coordinates and altitude,
	 * written at the end of readAllMeteonormFiles.
	 */
	String csvHeadTraceFileName ;
	
	//fichiers type COMPEG
	String windDirRainQtyFileName ;
	
	// For wall and coat rain acceptance calculation (driving rain)
	double rainWindMinSpeed = 0.0 ; // m/s
	
	/**
	 * Passed to every addSvgFile call; -svgFactor changes it.
	 */
	int svgFactor = 10 ;
	String wetDurationMapTitle ;
	String windDirRainQtyMapTitle ;
	
	String windSpeedPsMapFileName ; // rain and wind frequency
	double minWindSpeedThreshold = 0.1 ; // 	m/s
	double maxWindSpeedThreshold = 10.0 ; // m/s
	/**
	 * Number of wind speed classes; the constructor splits the range maxWindSpeedThreshold minus
	 * minWindSpeedThreshold into this many equal steps.
	 */
	int windSpeedClassNb = 3 ;
	/**
	 * Set to minOffset in the constructor, after argument parsing.
	 */
	double windDirectionPlotMaxWidth ; // windDirection Plot Max Width
	double plotFactor = 3.0 ;
	
	
	// rose maps title
	String roseMapTitle ; // title name for driving rain rose map
	String rainRoseMapTitle ; //rain rose title
	String windSpeedMapTitle ; // wind Speed titles for plot maps
	
	/**
	 * Scale passed to every rose drawing call; set by -roseFactor.
	 */
	double roseFactor = 1.0 ;

	// rose drawing params
	double roseLineWidth ; // mm width
	/**
	 * Font name, gray and size are all replaced by -roseFont; a size left at 0.0 is later set to
	 * minOffset / 4.
	 */
	String roseFontName = "ArialLatin" ;
	double roseFontGray = 0.0 ;
	double roseFontSize ; // mm
	double roseLineGray = 0.0 ;
	double roseFillGray = 0.6 ;
	
	// axis drawing params
	String axisFont = "ArialLatin" ;
	/**
	 * Field initializers run in textual order when the object is created, so axisLabelGray
	 * receives roseLineGray's initial 0.0; axisFontSize gets 0.0 here and is reassigned in the
	 * constructor after parsing.
	 */
	double axisLabelGray = roseLineGray ;
	double axisFontSize = roseFontSize ;
	
	// paper parameters
	double xMediaSize = 210.0 ; // A4 297 X 210 mm
	double yMediaSize = 297.0 ;
	
	// PS GRID
	boolean gridRequested = false ;
	double xGridOffset = 0.5 ; // degrés de longitude
	double yGridOffset = 0.5 ; // degrés de latitude
	double gridGray = 0.3 ;
	/**
	 * gridWidth is left at 0.0 unless -grid supplies it; the constructor replaces 0.0 with
	 * minOffset / 100.
	 */
	double gridWidth ; // mm 
	String gridFontName = "ArialLatin" ;
	double gridFontSize ; 
	
	// PS map layout
	double xEpsMapMargin = 1.0 ;
	/**
	 * Margin added on each side of the document size and passed to every writePSMapFile; the
	 * header text and titles are placed relative to yEpsMapMargin.
	 */
	double yEpsMapMargin = 1.0 ;
	double xDocDim ;
	/**
	 * Document width and height, computed once in the constructor from the whole number of grid
	 * boxes plus both margins.
	 */
	double yDocDim ;
	
	// Doc params
	// PS map border drawing params
	Double mapBorderLineGray = 0.3 ;
	/**
	 * mapBorderLineWidth is always overwritten in the constructor with minOffset / 200, even if
	 * -mapBorder set it.
	 */
	Double mapBorderLineWidth ; 
	
	// SVG map drawing params
	Double svgLineGray = 0.3 ; 
	Double svgLineWidth ; 
	Double svgFillGray = 0.95 ;
	
	// Dont touch
	double minOffset ;
	/**
	 * Built up one line per read file when csvHeadTraceFileName is set, then written after all
	 * files are scanned.
	 */
	String csvHeadTraceString = "" ;
	/**
	 * Upper bounds of the wind speed classes, filled by the constructor and handed to each
	 * RoseData.
	 */
	List<Double> windSpeedThresholdList ;
	
	// strings map to draw & write in files
	// drivingrain outMaps
	List<String> altitudesMapStringsToWrite = new ArrayList<String>() ; // site altitudes map
	/**
	 * Each list below holds one output map's strings; every list is passed to DrivingRainPsDoc
	 * calls that append to it and finally to writePSMapFile when its file name is set.
	 */
	List<String> dvRainRoseMapStringsToWrite = new ArrayList<String>() ;
	List<String> dvRainFrequencyMapStringsToWrite = new ArrayList<String>() ;
	List<String> rainRoseMapStringsToWrite = new ArrayList<String>() ;
	List<String> rainFrequencyMapStringsToWrite = new ArrayList<String>() ;
	List<String> rainSumMapStringsToWrite = new ArrayList<String>() ;
	List<String> windDirAndSpeedFrequencyMapStringsToWrite = new ArrayList<String>() ;
	
	//windDirRainQty map 
	List<String> windDirRainQtyMapStringsToWrite = new ArrayList<String>() ;
	
	// wet Hours Counter
	List<String> wetHoursCounterMapStringsToWrite = new ArrayList<String>() ;
	
	
	// global map
	List<String> svgMapStringsToWrite = new ArrayList<String>() ;
	

	/**
	 * Runs the whole job: parse arguments, derive sizes, read files, build the document, fill the
	 * lists and write each requested map.
	 */
	public DrivingRainGenerateRoses(String[] sargs) 
	{		
		// Must come first; every later step reads fields that this call sets.
		arguments(sargs) ;		
		
		// With default offsets 1 and 1, minOffset is 1, so roseFontSize 0.25, gridWidth 0.01,
		// roseLineWidth about 0.0033, mapBorderLineWidth 0.005 and svgLineWidth 0.002.
		minOffset = Math.min(xOffset, yOffset) ;

		// drawing params initializations
		if (roseFontSize == 0.0) roseFontSize = minOffset / 4.0 ;
		axisFontSize = roseFontSize ;
		// Grid labels scale with the grid step: the default 0.5 gives a font size of 0.05.
		gridFontSize = xGridOffset / 10.0 ;
		if (gridWidth == 0.0) gridWidth = minOffset / 100.0 ;		
		roseLineWidth = minOffset / 300.0 ;	
		mapBorderLineWidth = minOffset / 200.0 ;
		windDirectionPlotMaxWidth = minOffset ;
		
		svgLineWidth = minOffset / 500 ;
		
		// Counts whole boxes by truncation; defaults give 15 boxes across (9 minus -6) and 9 down
		// (51 minus 42), so xDocDim is 17 and yDocDim is 11 with margins of 1.
		int xBoxCount = (int)(Math.abs(sex - nwx) / xOffset) ;
		int yBoxCount = (int)(Math.abs(nwy - sey) / yOffset) ;
		
		xDocDim = xBoxCount * xOffset + 2 * xEpsMapMargin ;
		yDocDim = yBoxCount* yOffset + 2 * yEpsMapMargin ;
		
		// WIND DIR SPEED RELATED
		windSpeedThresholdList = new ArrayList<Double>() ;
		// Each class width is the full range divided by the class count, and the thresholds are
		// multiples of it starting from zero; defaults give (10 - 0.1) / 3 = 3.3, so thresholds
		// 3.3, 6.6 and 9.9.
		double wc = (maxWindSpeedThreshold - minWindSpeedThreshold) / ((double)windSpeedClassNb) ;
		for (int i = 1 ; i <= windSpeedClassNb ; i++)
		{
			double windSpeed = wc * i ;
			windSpeedThresholdList.add(windSpeed) ;
		}
		
		// lecture des données meteonorm présentes dans les fichiers
		Map<String,RoseData> roseDataMap = readAllMeteonormFiles() ;
		
		// creer un document ps multi-maps
		DrivingRainPsDoc psRosesDoc = new DrivingRainPsDoc(dvRainFreqMapFileName, xDocDim, yDocDim, xMediaSize, yMediaSize, mainArgs) ;
		
		// Ajout d'une trame svg aux maps
		
		if (svgMapFileName != null)
		{	
			if (altMapFileName != null)
			{
				psRosesDoc.addSvgFile(svgMapFileName, altitudesMapStringsToWrite, nwx, sey, svgLineGray, 
					svgLineWidth, svgFillGray, svgFactor) ;
			}
			
			if (rainSumMapFileName != null)
			{
				psRosesDoc.addSvgFile(svgMapFileName,rainSumMapStringsToWrite, nwx, sey, svgLineGray, svgLineWidth,
					svgFillGray, svgFactor) ;
			}
			
			if (wetHoursCounterMapFileName != null)
			{
				psRosesDoc.addSvgFile(svgMapFileName,wetHoursCounterMapStringsToWrite, nwx, sey, svgLineGray,
					svgLineWidth, svgFillGray, svgFactor) ;
			}
			
			if (windDirRainQtyFileName != null)
			{
				psRosesDoc.addSvgFile(svgMapFileName,windDirRainQtyMapStringsToWrite, nwx, sey, svgLineGray,
					svgLineWidth, svgFillGray, svgFactor) ;
			}

			if (rainRosesPsMapFileName != null)
			{
				psRosesDoc.addSvgFile(svgMapFileName,rainRoseMapStringsToWrite, nwx, sey, svgLineGray,
					svgLineWidth, svgFillGray, svgFactor) ;
			}

			if (windSpeedPsMapFileName != null)
			{
				psRosesDoc.addSvgFile(svgMapFileName, windDirAndSpeedFrequencyMapStringsToWrite, nwx, sey, svgLineGray,
					svgLineWidth, svgFillGray, svgFactor) ;
			}
			
			if (dvRainFreqMapFileName != null)
			{
				psRosesDoc.addSvgFile(svgMapFileName, dvRainFrequencyMapStringsToWrite, nwx, sey, svgLineGray,
					svgLineWidth, svgFillGray, svgFactor) ;
			}
			
			if (mapFileName != null)
			{
				psRosesDoc.addSvgFile(svgMapFileName, svgMapStringsToWrite, nwx, sey, svgLineGray,
					svgLineWidth, svgFillGray, svgFactor) ;
			}			
		}
				
		// Appends grid, header, titles and per-site drawings to every list whose output is
		// requested.
		fillAndDrawPsMaps(psRosesDoc, roseDataMap) ;
		
		// Each requested map is written from its own list; a list whose file name is null is
		// filled or left empty but never written.
		if (wetHoursCounterMapFileName != null)
		{
			psRosesDoc.writePSMapFile(wetHoursCounterMapFileName, wetHoursCounterMapStringsToWrite, 
				xEpsMapMargin, yEpsMapMargin) ;			
		}
		
		if (windDirRainQtyFileName != null)
		{
			psRosesDoc.writePSMapFile(windDirRainQtyFileName, windDirRainQtyMapStringsToWrite, 
				xEpsMapMargin, yEpsMapMargin) ;			
		}

		if (rainRosesPsMapFileName != null)
		{
			psRosesDoc.writePSMapFile(rainRosesPsMapFileName, rainRoseMapStringsToWrite, 
				xEpsMapMargin, yEpsMapMargin) ;			
		}

		if (dvRainFreqMapFileName != null)
		{
			psRosesDoc.writePSMapFile(dvRainFreqMapFileName, dvRainFrequencyMapStringsToWrite, 
				xEpsMapMargin, yEpsMapMargin) ;			
		}
		
		if (windSpeedPsMapFileName != null)
		{
			psRosesDoc.writePSMapFile(windSpeedPsMapFileName, windDirAndSpeedFrequencyMapStringsToWrite, 
				xEpsMapMargin, yEpsMapMargin) ;			
		}
		
		if (mapFileName != null)
		{
			psRosesDoc.writePSMapFile(mapFileName, svgMapStringsToWrite, 
				xEpsMapMargin, yEpsMapMargin) ;			
		}
		
		
		if (altMapFileName != null)
		{
			psRosesDoc.writePSMapFile(altMapFileName, altitudesMapStringsToWrite, 
				xEpsMapMargin, yEpsMapMargin) ;			
		}

		if (rainSumMapFileName != null)
		{
			psRosesDoc.writePSMapFile(rainSumMapFileName, rainSumMapStringsToWrite, 
				xEpsMapMargin, yEpsMapMargin) ;	
		}
	}

	/**
	 * Scans the grid north to south and west to east, builds a RoseData for each existing file,
	 * and returns them in a LinkedHashMap so iteration keeps that scan order; it returns an empty
	 * map when the key or directory is missing.
	 */
	private Map<String,RoseData> readAllMeteonormFiles()
	{
		Map<String,RoseData> roseDataMap = new LinkedHashMap<String,RoseData>() ;
		
		if (fileKeyName == null)
		{
			return roseDataMap ;
		}		
		if (targetDir == null)
		{
			return roseDataMap ;
		}
		
		System.out.println("Begin readAllMeteonormFiles --------------------------------------------------------") ;
		
		double maxEncouteredQty = 0.0 ;
		
		// Each row prints one trace line: "S" for an on-shore site, a space for a missing file,
		// and nothing for an existing off-shore site.
		for (double y = nwy ;  y >= sey ;  y -= yOffset)
		{	
			// Coordinates are formatted with one decimal in the default locale; a comma decimal
			// separator becomes "_", so "-6,0" turns into "-6_0" while "-6.0" is kept.
			String yy = String.format ("%.1f", y) ;
			yy = yy.replace(",", "_") ;		
			String trace = "yy:" + yy + " " ;
			
			for (double x = nwx ;  x <= sex ;  x += xOffset)
			{
				String xx = String.format ("%.1f", x) ;
				xx = xx.replace(",", "_") ;
				
				String mapKey = getMapKey(x,y) ;
				
				// With key France, x -6 and y 51 under a dot-decimal locale, the path is
				// targetDir/France_x-6.0_y51.0_txt-hour.txt.
				String fileToReadName = 
						targetDir + "/" + 
						 fileKeyName + "_x" + xx + "_y" + yy + "_txt-hour.txt" ;
				File file = new File(fileToReadName) ;
				
				if (file.exists())
				{		
					RoseData roseData = new RoseData(fileToReadName, 
							x, y, nbPetals, 
							onShoreRequested,
							rainWindMinSpeed, 
							vaportExchangeLayerWidth, 
							coatCoeff, 
							refHeight, 
							buildingHeight, 
							siteRoughness,
							windSpeedThresholdList) ;
						
					if (roseData.isOnShore())
					{						
						trace += "S" ;
					}	

					// Off-shore sites are stored too; the on-shore filter is applied only when
					// drawing.
					roseDataMap.put(mapKey, roseData) ;
					
					double maxQty = roseData.getMaxPetalAvgDrivingRainQty() ;	
					if (maxQty > maxEncouteredQty)
					{
						maxEncouteredQty = maxQty ;
					}				
					
					if (csvHeadTraceFileName != null)
					{
						// One line per read file: file name, the site's cx and cy, the fixed value
						// 90 and altitude.
						csvHeadTraceString += file.getName() + " " + roseData.cx + " " + roseData.cy + 
							" 90 " + roseData.altitude + "\n" ;	
					}
				}	
				else
				{
					trace += " " ;
				}
			}
			
			System.out.println(trace) ;	
		}
		
		System.out.println("End readAllMeteonormFiles --------------------------------------------------------------") ;
		
		if (csvHeadTraceFileName != null)
		{
			BufferedWriter writer = null;
			try 
			{
				File csvHeadTraceFile = new File(csvHeadTraceFileName);
				
				writer = new BufferedWriter(new FileWriter(csvHeadTraceFile));
				if (csvHeadTraceFileName != null)
				{
					// Three fixed header lines precede the accumulated site lines.
					writer.write("Formattyp = 1\n");
					writer.write("Save = hour\n");
					writer.write("name\tlongitude\tlatitude\tinclination\taltitude\n");
				}
				writer.write(csvHeadTraceString);
			}
			catch (Exception e) 
			{
				e.printStackTrace();
			} 
			finally 
			{
				try 
				{	
					writer.close();		
				} 
				catch (Exception e) {}
			}
		}
		
		return roseDataMap ;
	}
	
	/**
	 * Appends everything except SVG backgrounds to the map lists, visiting sites row by row from
	 * north to south and, within a row, from east to west, then prints the off-shore and
	 * high-altitude file lists.
	 */
	public void fillAndDrawPsMaps(DrivingRainPsDoc psDrivingRainDoc, Map<String,RoseData> roseDataMap)
	{
		// Only five of the lists get a grid; the rain sum, wind direction rain quantity and
		// general map lists do not.
		if (gridRequested)
		{
			drawPsMapLatLonGrid(psDrivingRainDoc, altitudesMapStringsToWrite) ;
			drawPsMapLatLonGrid(psDrivingRainDoc, dvRainFrequencyMapStringsToWrite) ;	
			drawPsMapLatLonGrid(psDrivingRainDoc, rainRoseMapStringsToWrite) ;	
			drawPsMapLatLonGrid(psDrivingRainDoc, windDirAndSpeedFrequencyMapStringsToWrite) ;		
			drawPsMapLatLonGrid(psDrivingRainDoc, wetHoursCounterMapStringsToWrite) ;		
		}
		
		String offShoreFilesNames = "" ;
		String altitudesFilesNames = "" ;
		
		if ((fileKeyName != null) && (targetDir != null))
		{
			// exploitation des maps
			
			
			// Recherche du maximum de qty pour tous les fichiers
			double maxEncouteredQty = 0.0 ;		
			// The maximum is taken over getMaxPetalWetHoursCounter of all stored sites, off-shore
			// ones included, and is what an automatic threshold is built from.
			for (Map.Entry<String, RoseData> entry : roseDataMap.entrySet())
			{
				RoseData roseData = entry.getValue() ;
				double maxQty = roseData.getMaxPetalWetHoursCounter() ;	
				if (maxQty > maxEncouteredQty)
				{
					maxEncouteredQty = maxQty ;
				}
			}		
			System.out.println("================================================================") ;
			System.out.format("All files max encoutered qty = %.1f\n", maxEncouteredQty) ;
			if (rainRoseThreshold == null)
			{
				System.out.println("Local threshold applied") ;
			}
			else if (rainRoseThreshold < 0.0)
			{
				System.out.format("Automatic threshold value = %.1f\n", maxEncouteredQty) ;
				// The threshold stays negative after this step; for a largest count of 480 it
				// becomes -480, and that value is passed to addRainRoseAndQties for every site.
				rainRoseThreshold = -maxEncouteredQty ;
			}
			else if (rainRoseThreshold > 0.0)
			{
				if (rainRoseThreshold < maxEncouteredQty)
				{
					System.out.println("Becareful") ;
				}
				System.out.format("threshold value forced to: %.1f\n", rainRoseThreshold) ;
			}
			System.out.println("===============================================================\n") ;
			
			// Texte d'identification des cartes
			
			double cmdx = 0 ; 
			// The full command line is written on every list at the same spot above the map area;
			// defaults put it at height 9 + 2 = 11.
			double cmdy = (nwy - sey) + 2 * yEpsMapMargin ;
			
			psDrivingRainDoc.psAaddText(altitudesMapStringsToWrite, mainArgs, cmdx, cmdy, roseFontName, roseFontGray, roseFontSize) ;
			psDrivingRainDoc.psAaddText(dvRainRoseMapStringsToWrite, mainArgs, cmdx, cmdy, roseFontName, roseFontGray, roseFontSize) ;
			psDrivingRainDoc.psAaddText(dvRainFrequencyMapStringsToWrite, mainArgs, cmdx, cmdy, roseFontName, roseFontGray, roseFontSize) ;
			psDrivingRainDoc.psAaddText(rainFrequencyMapStringsToWrite, mainArgs, cmdx, cmdy, roseFontName, roseFontGray, roseFontSize) ;
			psDrivingRainDoc.psAaddText(rainRoseMapStringsToWrite, mainArgs, cmdx, cmdy, roseFontName, roseFontGray, roseFontSize) ;
			psDrivingRainDoc.psAaddText(windDirAndSpeedFrequencyMapStringsToWrite, mainArgs, cmdx, cmdy, roseFontName, roseFontGray, roseFontSize) ;
			psDrivingRainDoc.psAaddText(windDirRainQtyMapStringsToWrite, mainArgs, cmdx, cmdy, roseFontName, roseFontGray, roseFontSize) ;
			psDrivingRainDoc.psAaddText(wetHoursCounterMapStringsToWrite, mainArgs, cmdx, cmdy, roseFontName, roseFontGray, roseFontSize) ;
			psDrivingRainDoc.psAaddText(svgMapStringsToWrite, mainArgs, cmdx, cmdy, roseFontName, roseFontGray, roseFontSize) ;
			
			// Titre des cartes
			
			if (roseMapTitle != null)
			{	
				// Titles sit half a margin below the command line text, at 9 + 1.5 = 10.5 by
				// default, in a font twice the rose font size.
				double titlex = 0 ; double titley = (nwy - sey) +  1.5 * yEpsMapMargin ;
				psDrivingRainDoc.psAaddText(dvRainFrequencyMapStringsToWrite, roseMapTitle, titlex, titley, 
					roseFontName, roseFontGray, roseFontSize*2.0) ;
			}
			
			if (rainRoseMapTitle != null)
			{	
				double titlex = 0 ; double titley = (nwy - sey) +  1.5 * yEpsMapMargin ;
				psDrivingRainDoc.psAaddText(rainRoseMapStringsToWrite, rainRoseMapTitle, titlex, titley, 
					roseFontName, roseFontGray, roseFontSize*2.0) ;
			}
			
			if (windSpeedMapTitle != null)
			{	
				double titlex = 0 ; double titley = (nwy - sey) +  1.5 * yEpsMapMargin ;
				psDrivingRainDoc.psAaddText(windDirAndSpeedFrequencyMapStringsToWrite, windSpeedMapTitle, titlex, titley, 
					roseFontName, roseFontGray, roseFontSize*2.0) ;		
			}
			
			if (wetDurationMapTitle != null)
			{	
				double titlex = 0 ; 
				double titley = (nwy - sey) +  1.5 * yEpsMapMargin ;
				psDrivingRainDoc.psAaddText(wetHoursCounterMapStringsToWrite, wetDurationMapTitle, titlex, titley, 
					roseFontName, roseFontGray, roseFontSize*2.0) ;		
			}		
			
			if (windDirRainQtyMapTitle != null)
			{	
				double titlex = 0 ; 
				double titley = (nwy - sey) +  1.5 * yEpsMapMargin ;
				psDrivingRainDoc.psAaddText(windDirRainQtyMapStringsToWrite, windDirRainQtyMapTitle, titlex, titley, 
					roseFontName, roseFontGray, roseFontSize*2.0) ;		
			}
			
			// carte importante, les noms de fichiers
			
			double lx = 0.0 ;
			double ly = (nwy - sey) +  yEpsMapMargin ;
			
			// Sites are visited only when at least one of the per-site maps is requested.
			if ((wetHoursCounterMapFileName != null) || (rainRosesPsMapFileName != null) || (windSpeedPsMapFileName != null)
				|| (windDirRainQtyFileName != null) || (dvRainFreqMapFileName != null) || (altMapFileName != null)
				|| (rainSumMapFileName != null))
			{
				// The east-to-west inner loop builds keys from coordinates stepped down from sex,
				// which match the stored keys from the west-to-east scan whenever both round to
				// the same tenth.
				for (double y = nwy ;  y >= sey ;  y -= yOffset)
				{
					String trace = "|" ;
					for (double x = sex ;  x >= nwx ;  x -= xOffset)
					{
						String mapKey = getMapKey(x,y) ;
						RoseData roseData = roseDataMap.get(mapKey) ;			
						if (roseData != null)
						{
							// exactPositionRequested chooses between the two positions RoseData
							// gives for a site.
							double rx = roseData.getXPos(exactPositionRequested) ;
							double ry = roseData.getYPos(exactPositionRequested) ;	
							// Positions become map coordinates with the south-west corner as
							// origin; a site at 2, 48 with defaults gives cx 8 and cy 6.
							double cx = rx - nwx ; // sans le eps margin global
							double cy = Math.abs(sey - ry) ; // sans le eps margin global
									
							boolean isOnShore = roseData.isOnShore() ;
							
							if (isOnShore)
							{
								// Trace marks an on-shore site below 300 with "x", one at or above
								// with "A", and an off-shore site or a missing key with a space.
								if (roseData.getAltitude() < ALTITUDE_THRESHOLD)
								{
									trace += "x" ;
								}
								else
								{
									trace += "A" ;
									altitudesFilesNames += roseData.getAltitude() + "\t" + roseData.fileToReadName + "\n" ;
								}						
							}
							else
							{
								offShoreFilesNames += roseData.fileToReadName + "\n" ;
								trace += " " ;
							}
							
							// rose tracée seulement si  onShore (terre) ou shoreAll
							if (!onShoreRequested || isOnShore)
							{
								// ------------ CARTE DES ALTITUDES ---------------------------------------------
								if (altMapFileName != null)
								{
									// Labels each site with its position, such as "2.0_48.0", in
									// three-quarter size, and its altitude one font size lower.
									String stringToWrite = String.format ("%.1f", rx) + "_" + String.format ("%.1f", ry) ;
									double xt = cx ;
									double yt = cy ;
									psDrivingRainDoc.psAaddText(altitudesMapStringsToWrite, stringToWrite, xt, yt, 
											roseFontName, roseFontGray, roseFontSize * 0.75) ;
									
									yt = cy - roseFontSize ; 
									stringToWrite = roseData.altitude + "" ;
									psDrivingRainDoc.psAaddText(altitudesMapStringsToWrite, stringToWrite, xt, yt, 
											roseFontName, roseFontGray, roseFontSize) ;					
								}
								
								// ------------ CARTE DES SOMMES ANNUELLES DE PLUIE SUR LE MUR ---------------------------------------------
								
								if (rainSumMapFileName != null)
								{
									// Three stacked values at the site: rainSum at cy,
									// rainOnWallSum one font size lower, and dvRainSum two font
									// sizes lower, each rounded to an integer.
									String stringToWrite = String.format ("%.0f", roseData.rainSum)  ;
									double xt = cx ;
									double yt = cy ;
									psDrivingRainDoc.psAaddText(rainSumMapStringsToWrite, stringToWrite, xt, yt, 
											roseFontName, roseFontGray, roseFontSize) ;		
							
									// sommes de pluie verticalisée / mur
									yt = cy - roseFontSize ; 
									stringToWrite = String.format ("%.0f", roseData.rainOnWallSum)  ;
									psDrivingRainDoc.psAaddText(rainSumMapStringsToWrite, stringToWrite, xt, yt, 
											roseFontName, roseFontGray, roseFontSize) ;
									
									// sommes de pluie battante
									yt = cy - 2 * roseFontSize ; 
									stringToWrite = String.format ("%.0f", roseData.dvRainSum)  ;
									psDrivingRainDoc.psAaddText(rainSumMapStringsToWrite, stringToWrite, xt, yt, 
											roseFontName, roseFontGray, roseFontSize) ;
								}
								
								// ------------ CARTE DES "DURATIONS" DE PLUIE SUR LE MUR ---------------------------------------------
								
								if (wetHoursCounterMapFileName != null)
								{
									// The axis is drawn before the rose so the rose is appended
									// after it in the same list.
									if (showAxis)
									{
										psDrivingRainDoc.psAddRoseAxis(wetHoursCounterMapStringsToWrite, 
											nbPetals, cx, cy, minOffset, ROSE_AXIS_FACTOR,
											axisFont, axisLabelGray, axisFontSize) ;
									}
									
									psDrivingRainDoc.addWetHoursCounterMap(wetHoursCounterMapStringsToWrite, 
											null,  roseData, nbPetals, wetHoursThreshold, cx, cy,
											minOffset, roseFactor, xOffset, yOffset, roseLineWidth, 
											roseLineGray, roseFillGray, displayQties, displayCircles) ;
									
									// maximum annuel
									
									if (displayMaxQty)
									{
										// Converts a whole number of hours to days and leftover
										// hours; 500 hours gives 20 days and 20 hours, printed
										// "20j 20h".
										int hoursCounter = (int)(roseData.getMaxPetalWetHoursCounter()) ;
										int days = (int) TimeUnit.HOURS.toDays(hoursCounter);
										long hours = TimeUnit.HOURS.toHours(hoursCounter) - (days * 24);
										String maxQty = days + "j" + " " + hours + "h" ;
										// Wet-hours texts are shifted right by one font size,
										// unlike the other maps, which centre them on cx.
										double xt = cx + roseFontSize ; 
										double yt = cy - roseFontSize ;
										psDrivingRainDoc.psAaddText(wetHoursCounterMapStringsToWrite, maxQty, xt, yt, 
											roseFontName, roseFontGray, roseFontSize) ;
									}
									
									// Texte sommatoire de la rose de durées (durées totales)
									
									if (displaySum)
									{
										// Same day and hour split as above, applied to the sum of
										// all petals and placed one font size above the centre.
										int hoursCounter = (int)(roseData.getWetHoursCounterSum()) ;
										int days = (int) TimeUnit.HOURS.toDays(hoursCounter);
										long hours = TimeUnit.HOURS.toHours(hoursCounter) - (days * 24);
										String sum = days + "j" + " " + hours + "h" ;
										double xt = cx + roseFontSize ; 
										double yt = cy + roseFontSize ;
										psDrivingRainDoc.psAaddText(wetHoursCounterMapStringsToWrite, sum, xt, yt, 
											roseFontName, roseFontGray, roseFontSize) ;
									}
								}		
								
								// ------------ CARTE DES ROSES DE PLUIE ---------------------------------------------															
								
								if (dvRainFreqMapFileName != null)
								{
									if (showAxis)
									{
										psDrivingRainDoc.psAddRoseAxis(dvRainFrequencyMapStringsToWrite, 
											nbPetals, cx, cy, minOffset, ROSE_AXIS_FACTOR, 
											axisFont, axisLabelGray, axisFontSize) ;
									}
									
									// Rose de quantités de pluie avec seuil local
									
									psDrivingRainDoc.addDrivingRainRoseAndQties(dvRainFrequencyMapStringsToWrite, 
										roseData, nbPetals, null,
										cx, cy, minOffset, roseFactor,
										xOffset, yOffset, roseLineWidth, 
										roseLineGray, roseFillGray, displayQties, displayCircles) ;
									
									// maximum annuel
									
									if (displayMaxQty)
									{
										String maxQty = String.format ("%.0f", roseData.getMaxPetalAvgDrivingRainQty()) ;
										double xt = cx ; 
										double yt = cy - roseFontSize ;
										psDrivingRainDoc.psAaddText(dvRainFrequencyMapStringsToWrite, maxQty, xt, yt, 
											roseFontName, roseFontGray, roseFontSize) ;
									}
									
									// Texte sommatoire de la rose des quantités
									
									if (displaySum)
									{
										String sum = String.format ("%.0f", roseData.getAvgDrivingRainSum()) ;
										double xt = cx ; 
										double yt = cy + roseFontSize ;
										psDrivingRainDoc.psAaddText(dvRainFrequencyMapStringsToWrite, sum, xt, yt, 
											roseFontName, roseFontGray, roseFontSize) ;
									}
								}
								
								// ------------ CARTE DES ROSES DE PLUIE COMPEG ---------------------------------------------
								
								if (windDirRainQtyFileName != null)
								{
									if (showAxis)
									{
										psDrivingRainDoc.psAddRoseAxis(windDirRainQtyMapStringsToWrite, 
											nbPetals, cx, cy, minOffset, ROSE_AXIS_FACTOR,
											axisFont, axisLabelGray, axisFontSize) ;
									}
									
									// Rose de quantités de (direction du vent, qtyRain)
									
									psDrivingRainDoc.addWindDirectionRainQtyMap(windDirRainQtyMapStringsToWrite, 
										roseData, nbPetals, null,
										cx, cy, minOffset, roseFactor,
										xOffset, yOffset, roseLineWidth, 
										roseLineGray, roseFillGray, displayQties, displayCircles) ;
									
									// maximum annuel
									
									if (displayMaxQty)
									{
										String maxQty = String.format ("%.0f", roseData.getMaxPetalWindDirectionRainQty()) ;
										double xt = cx ; 
										double yt = cy - roseFontSize ;
										psDrivingRainDoc.psAaddText(windDirRainQtyMapStringsToWrite, maxQty, xt, yt, 
											roseFontName, roseFontGray, roseFontSize) ;
									}
									
									// Texte sommatoire de la rose des quantités
									
									if (displaySum)
									{
										String sum = String.format ("%.0f", roseData.getWindDirectionRainSum()) ;
										double xt = cx ; 
										double yt = cy + roseFontSize ;
										psDrivingRainDoc.psAaddText(windDirRainQtyMapStringsToWrite, sum, xt, yt, 
											roseFontName, roseFontGray, roseFontSize) ;
									}
								}
								
								// ------------ CARTE DES ROSES DE PLUIE CIBLE ET FALLING ---------------------------------------------
		
								if (rainRosesPsMapFileName != null)
								{
									if (showAxis)
									{
										psDrivingRainDoc.psAddRoseAxis(rainRoseMapStringsToWrite, 
											nbPetals, cx, cy, minOffset, ROSE_AXIS_FACTOR,
											axisFont, axisLabelGray, axisFontSize) ;
									}
									
									// Rose de quantités de pluie
									
									psDrivingRainDoc.addRainRoseAndQties(rainRoseMapStringsToWrite,
										rainFrequencyMapStringsToWrite, 
										roseData, nbPetals, rainRoseThreshold, 
										cx, cy, minOffset, roseFactor, 
										xOffset, yOffset, roseLineWidth, 
										roseLineGray, roseFillGray, displayQties, displayCircles) ;
																
									// maximum annuel
									
									if (displayMaxQty)
									{
										String maxQty = String.format ("%.0f", roseData.getMaxPetalAvgAllRainQty()) ;
										double xt = cx ; 
										double yt = cy - roseFontSize ;
										psDrivingRainDoc.psAaddText(rainRoseMapStringsToWrite, maxQty, xt, yt, 
											roseFontName, roseFontGray, roseFontSize) ;
									}
									
									// Texte sommatoire de la rose des quantités
									
									if (displaySum)
									{
										String sum = String.format ("%.0f", roseData.getAvgAllRainSum()) ;
										double xt = cx ; 
										double yt = cy + roseFontSize ;
										psDrivingRainDoc.psAaddText(rainRoseMapStringsToWrite, sum, xt, yt, 
											roseFontName, roseFontGray, roseFontSize) ;
									}
								}

								// ------------ CARTE DES WIND SPEED AND DIR PLOTS ------------
								
								if (windSpeedPsMapFileName != null)
								{
									if (showAxis)
									{
										psDrivingRainDoc.psAddRoseAxis(windDirAndSpeedFrequencyMapStringsToWrite, 
											nbPetals, cx, cy, minOffset, ROSE_AXIS_FACTOR,
											axisFont, axisLabelGray, axisFontSize) ;
									}
									
									// The star uses plotFactor and windDirectionPlotMaxWidth
									// instead of roseFactor, and receives displayMaxQty directly
									// instead of a separate text step.
									psDrivingRainDoc.addWindDirectionAndSpeedStar(windDirAndSpeedFrequencyMapStringsToWrite,
										roseData, nbPetals, minWindSpeedThreshold, 
										cx, cy, minOffset, plotFactor, 
										xOffset, yOffset, windDirectionPlotMaxWidth, displayMaxQty) ;
								}
							}
						}
						else
						{
							trace += " " ;
						}
					}
					trace += "|" ;
					System.out.println(trace) ;
				}
			}
		}
		// Printed whether or not any site was visited; both lists are empty when no map is
		// requested or no file was read.
		System.out.println("#################################################") ;
		System.out.println("Liste des fichiers offshore:") ;
		System.out.println(offShoreFilesNames) ;
		System.out.println("#################################################") ;
		System.out.println("#################################################") ;
		System.out.println("Liste des fichiers et de leur altitude:") ;
		System.out.println(altitudesFilesNames) ;
		System.out.println("#################################################") ;
	}
	
	/**
	 * Appends horizontal lines for latitudes and vertical lines for longitudes to one list, in map
	 * coordinates with the south-west corner as origin, each with a small label offset up and
	 * right of its start.
	 */
	private void drawPsMapLatLonGrid(DrivingRainPsDoc psDrivingRainDoc, List<String> stringsToWrite)
	{
		// latitudes
		
		for (double y = sey ;  y <= nwy ;  y += yGridOffset)
		{	
			double xb = 0.0 ;
			double yb = Math.abs(sey - y) ;
			
			// The line end equals the map width sex - nwx. The
			// defaults give 9 + 6 = 15.
			double xe = sex - nwx ;
			double ye = Math.abs(sey - y) ;
			
			psDrivingRainDoc.addLine(stringsToWrite, xb, yb, xe, ye, gridWidth, gridGray) ;
			
			double xt = xb + gridFontSize / 3.0 ; 
			double yt = yb + gridFontSize / 3.0 ;	
			String prefix = "N " ;
			// Negative latitudes get "S", others "N"; the printed value keeps its sign.
			if (y < 0.0)
			{
				prefix = "S " ;
			}
			
			psDrivingRainDoc.psAaddText(stringsToWrite, prefix + y + "\ufffd", xt, yt, gridFontName, gridGray, gridFontSize) ;
		}
		
		// longitudes
		
		int nb = 0 ;
		// Defaults give 31 lines from -6 to 9; the first, on the west edge, gets no label.
		for (double x = nwx ;  x <= sex ;  x += xGridOffset)
		{	
			double xb = Math.abs(nwx - x) ;
			double yb = 0.0 ;
			
			double xe = Math.abs(nwx - x) ;
			// The line top equals the map height nwy - sey. The
			// defaults give 51 - 42 = 9.
			double ye = (nwy - sey) ;
			
			psDrivingRainDoc.addLine(stringsToWrite, xb, yb, xe, ye, gridWidth, gridGray) ;
			
			double xt = xb + gridFontSize / 3.0 ; 
			double yt = yb + gridFontSize / 3.0 ;	
			String prefix = "E " ;
			// Negative longitudes get "W" and the label prints Math.abs(x), so -6 shows as "W
			// 6.0".
			if (x < 0.0)
			{
				prefix = "W " ;
			}
			
			// on n'ecrit pas la premiere
			
			if (nb > 0)
				psDrivingRainDoc.psAaddText(stringsToWrite, prefix + Math.abs(x) + "\ufffd", xt, yt, gridFontName, gridGray, gridFontSize) ;
			
			nb++ ;
		}
	}
	
	/**
	 * Walks the arguments once, matching each against every option and reading its values from the
	 * following positions; a later occurrence of an option overrides an earlier one.
	 */
	private void arguments(String[] args)
	{
		// mainArgs collects the class name and every argument in order and is printed on each map
		// as the identification text.
		mainArgs = this.getClass().getName() ;
		if ((args == null) || (args.length == 0))
		{
			help() ; 
		}		
		int argIndex = 0 ;
		for (String arg : args)
		{
			mainArgs += " " + arg ;
			if (arg.equals("-h") || arg.equals("-?") || arg.equals("-help"))		
			{
				help() ; 
			}			
			if (arg.equals("-nw"))
			{
				// Values come from fixed offsets after the option; a value that happens to equal
				// an option name is also matched as that option when the loop reaches it.
				nwx = Double.valueOf(args[argIndex + 1]) ;
				nwy = Double.valueOf(args[argIndex + 2]) ;
			}		
			if (arg.equals("-se"))
			{
				sex = Double.valueOf(args[argIndex + 1]) ;
				sey = Double.valueOf(args[argIndex + 2]) ;
			}
			if (arg.equals("-offset"))
			{
				xOffset = Double.valueOf(args[argIndex + 1]) ;
				yOffset = Double.valueOf(args[argIndex + 2]) ;
			}
			if (arg.equals("-dir"))
			{
				targetDir = args[argIndex + 1] ;
			}
			if (arg.equals("-outDir"))
			{
				outputDirPath = args[argIndex + 1] ;
			}
			if (arg.equals("-key"))
			{
				fileKeyName = args[argIndex + 1] ;
			}	
			if (arg.equals("-roseFactor"))
			{
				roseFactor = Double.valueOf(args[argIndex + 1]) ;
			}
			if (arg.equals("-vaportExchangeLayerWidth"))
			{
				vaportExchangeLayerWidth = Double.valueOf(args[argIndex + 1]) ;
			}
			if (arg.equals("-site"))
			{
				// -site takes three values in this order: reference height, building height,
				// roughness.
				refHeight = Double.valueOf(args[argIndex + 1]) ;
				buildingHeight = Double.valueOf(args[argIndex + 2]) ;
				siteRoughness = Double.valueOf(args[argIndex + 3]) ;
			}
			if (arg.equals("-coatCoeff"))
			{
				coatCoeff = Double.valueOf(args[argIndex + 1]) ;
			}	
			if (arg.equals("-plotFactor"))
			{
				plotFactor = Double.valueOf(args[argIndex + 1]) ;
			}
			if (arg.equals("-threshold"))
			{
				rainRoseThreshold = Double.valueOf(args[argIndex + 1]) ;
			}
			if (arg.equals("-onShore"))
			{
				onShoreRequested = true ;
			}
			if (arg.equals("-nbPetals"))
			{
				nbPetals = Integer.valueOf(args[argIndex + 1]) ;
			}
			if (arg.equals("-roseFont"))
			{
				roseFontName = args[argIndex + 1] ;
				roseFontGray = Double.valueOf(args[argIndex + 2]) ;
				roseFontSize = Double.valueOf(args[argIndex + 3]) ;
			}
			if (arg.equals("-wetDuration"))
			{
				wetHoursCounterMapFileName = args[argIndex + 1] ;
			}
			if (arg.equals("-windDirRainQtyMap"))
			{
				windDirRainQtyFileName = args[argIndex + 1] ;
			}
			if (arg.equals("-rainRosesMap"))
			{
				rainRosesPsMapFileName = args[argIndex + 1] ;
			}
			if (arg.equals("-rainWindMinSpeed"))
			{
				rainWindMinSpeed = Double.valueOf(args[argIndex + 1]) ;
			}
			if (arg.equals("-dvRainFreqMap"))
			{
				dvRainFreqMapFileName = args[argIndex + 1] ;
			}
			if (arg.equals("-windSpeedMap"))
			{
				windSpeedPsMapFileName = args[argIndex + 1] ;
			}
			if (arg.equals("-map"))
			{
				mapFileName = args[argIndex + 1] ;
			}	
			if (arg.equals("-altMap"))
			{
				altMapFileName = args[argIndex + 1] ;
			}	
			if (arg.equals("-rainSumMap"))
			{
				rainSumMapFileName = args[argIndex + 1] ;
			}		
			if (arg.equals("-csvHeadTrace"))
			{
				csvHeadTraceFileName = args[argIndex + 1] ;
			}	
			if (arg.equals("-wsThreshold"))
			{
				minWindSpeedThreshold = Double.valueOf(args[argIndex + 1]) ;
				maxWindSpeedThreshold = Double.valueOf(args[argIndex + 2]) ;
			}	
			if (arg.equals("-wsClassNb"))
			{
				windSpeedClassNb = Integer.valueOf(args[argIndex + 1]) ;
			}	
			if (arg.equals("-svg"))
			{
				svgMapFileName = args[argIndex + 1] ;
			}		
			if (arg.equals("-svgFactor"))
			{
				svgFactor = Integer.valueOf(args[argIndex + 1]) ;
			}
			if (arg.equals("-roseMapTitle"))
			{
				roseMapTitle = args[argIndex + 1] ;
			}	
			if (arg.equals("-rainRosesMapTitle"))
			{
				rainRoseMapTitle = args[argIndex + 1] ;
			}
			if (arg.equals("-windSpeedMapTitle"))
			{
				windSpeedMapTitle = args[argIndex + 1] ;
			}
			if (arg.equals("-wetDurationMapTitle"))
			{
				wetDurationMapTitle = args[argIndex + 1] ;
			}
			if (arg.equals("-windDirRainQtyMapTitle"))
			{
				windDirRainQtyMapTitle = args[argIndex + 1] ;
			}
			if (arg.equals("-grid"))
			{
				// -grid both enables the grid and sets all four grid values; a width of 0 is
				// replaced later in the constructor.
				gridRequested = true ;
				xGridOffset = Double.valueOf(args[argIndex + 1]) ;
				yGridOffset = Double.valueOf(args[argIndex + 2]) ;
				gridGray = Double.valueOf(args[argIndex + 3]) ;
				gridWidth = Double.valueOf(args[argIndex + 4]) ;
			}	
			if (arg.equals("-exactPosition"))
			{
				exactPositionRequested = true ;
			}
			if (arg.equals("-displayQties"))
			{
				displayQties = true ;
			}
			if (arg.equals("-displayMaxQty"))
			{
				displayMaxQty = true ;
			}		
			if (arg.equals("-displaySum"))
			{
				displaySum = true ;
			}
			if (arg.equals("-displayCircles"))
			{
				displayCircles = true ;
			}
			if (arg.equals("-showAxis"))
			{
				showAxis = true ;
			}
			if (arg.equals("-media"))
			{
				xMediaSize = Double.valueOf(args[argIndex + 1]) ;	
				yMediaSize = Double.valueOf(args[argIndex + 2]) ;
			}	
			if (arg.equals("-margin"))
			{
				xEpsMapMargin = Double.valueOf(args[argIndex + 1]) ;	
				yEpsMapMargin = Double.valueOf(args[argIndex + 2]) ;
			}
			if (arg.equals("-mapBorder"))
			{
				mapBorderLineGray = Double.valueOf(args[argIndex + 1]) ;	
				mapBorderLineWidth = Double.valueOf(args[argIndex + 2]) ;
			}
			if (arg.equals("-debug"))
			{
				debug = true ;
			}
			argIndex++ ;
		}
		
		// par défaut la sortie = target Dir
		if (outputDirPath == null)
		{
			// Output goes next to the input files unless -outDir is given.
			outputDirPath = targetDir ;
		}
		if (outputDirPath != null)
		{
			//rain maps		
			if (altMapFileName != null)
			{
				// Each requested output name is joined to the directory with a backslash, so
				// -outDir out with -altMap alt.ps gives out\alt.ps; the SVG input name is left as
				// given.
				altMapFileName = outputDirPath + "\\" + altMapFileName ;
			}
			if (rainSumMapFileName != null)
			{
				rainSumMapFileName = outputDirPath + "\\" + rainSumMapFileName ;
			}
			if (csvHeadTraceFileName != null)
			{
				csvHeadTraceFileName = outputDirPath + "\\" + csvHeadTraceFileName ;
			}
			//rain maps
			if (dvRainFreqMapFileName != null)
			{
				dvRainFreqMapFileName = outputDirPath + "\\" + dvRainFreqMapFileName ;
			}		
			if (rainRosesPsMapFileName != null)
			{
				rainRosesPsMapFileName = outputDirPath + "\\" + rainRosesPsMapFileName ;
			}
			if (wetHoursCounterMapFileName != null)
			{
				wetHoursCounterMapFileName = outputDirPath + "\\" + wetHoursCounterMapFileName ;
			}
			if (windDirRainQtyFileName != null)
			{
				windDirRainQtyFileName = outputDirPath + "\\" + windDirRainQtyFileName ;
			}					
			//wind speed maps			
			if (windSpeedPsMapFileName != null)
			{
				windSpeedPsMapFileName = outputDirPath + "\\" + windSpeedPsMapFileName ;
			}
			if (mapFileName != null)
			{
				mapFileName = outputDirPath + "\\" + mapFileName ;
			}
		}
		else
		{
			// Printed when neither -outDir nor -dir is given; output names then stay as given.
			System.out.println("outputDirPath MUST be SET") ;
		}
	}
	
	/**
	 * Prints the option list with current field values; called from arguments, it shows defaults
	 * and any options parsed before the help flag.
	 */
	private void help()
	{
		System.out.println("Generate driving rain roses from Meteonorm files") ;
		System.out.println("availables into target directory with name composed from key") ;
		System.out.println("Use only WGS4 long, lat decimal degrees coordinates\n") ;
		System.out.println("Drawing unit is mm\n") ;
		
		System.out.println("Files treatment params --------------------------------------------") ;
		System.out.format("-nw %f %f : nw corner lon, lat", nwx, nwy) ;
		System.out.format("-se %f %f : sw corner lon, lat", sex, sey) ;
		System.out.format("-offset %f %f : x, y offset )", xOffset, yOffset) ;
		System.out.format("-onShore: only onShore data are used %s", onShoreRequested) ;
		System.out.format("-dir %s : target directory path", targetDir) ;
		System.out.format("-key %s : key file name to read (e.g. France)", fileKeyName) ;
		System.out.format("-vaportExchangeLayerWidth %f   : air vaport exchange width(m)", vaportExchangeLayerWidth) ;
		System.out.format("-coatCoeff %f   : coat water succion ratio (0 to 1.0)", coatCoeff) ;
		System.out.format("-site %f %f %f : site specific conditions : refHeight, buildingHeight, siteRoughness", refHeight, buildingHeight, siteRoughness) ;
		
		System.out.println("Rose parameters ---------------------------------------------------") ;
		System.out.format("-roseFactor %f   : Rose drawing factor (part of the ", roseFactor) ;
		System.out.format("-threshold %f    : threshold rose petal drawing value (absent local value, < 0 auto for all maps, > 0 user value)", rainRoseThreshold) ;
		System.out.format("-nbPetals %d     : rose petals number", nbPetals) ;
		System.out.format("-roseFont %s %f %f  : rose font name, gray and size (mm)", roseFontName, roseFontGray, roseFontSize) ;
		
		System.out.format("-svg %s           : svg map file name to read", svgMapFileName) ;
		System.out.format("-svgFactor %d     : map simplify factor", svgFactor) ;
		System.out.format("-outDir %s        : files output dir path", outputDirPath) ;
	
		System.out.println("Out maps --------------------------------------------------------------") ;
		System.out.format("-rainRosesMap %s      : ps roses map file name to produce", rainRosesPsMapFileName) ;
		System.out.format("-rainRosesMapTitle %s : rain rose map title", rainRoseMapTitle) ;
		System.out.format("-rainWindMinSpeed %f  : wind speed min value for rain mapping (m/s)", rainWindMinSpeed) ;
		System.out.format("-dvRainFreqMap %s    : driving rain frequency map file name to produce", dvRainFreqMapFileName) ;
		System.out.format("-wetDuration %s    : wet annual duration  map file name to produce", wetHoursCounterMapFileName) ;
		System.out.format("-wetDurationMapTitle %s : Wet duration map title", wetDurationMapTitle) ;
		System.out.format("-windDirRainQtyMap %s  : wind direction rain qty  map file name to produce", windDirRainQtyFileName) ;
		System.out.format("-windDirRainQtyMapTitle %s : wind direction rain qty  map title", windDirRainQtyMapTitle) ;
		System.out.format("-map %s               : ps map file name to produce", mapFileName) ;
		System.out.format("-altMap %s            : sites altitude ps map file name to produce", altMapFileName) ;
		System.out.format("-rainSumMap %s        : sites rain sum ps map file name to produce", rainSumMapFileName) ;
		System.out.format("-windSpeedMap %s      : ps wind speed roses map file name to produce", windSpeedPsMapFileName) ;
		System.out.format("-windSpeedMapTitle %s : Wind speed map title", windSpeedMapTitle) ;
		System.out.format("-wsThreshold %f %f    : wind speed rose petal drawing threshold  value", minWindSpeedThreshold, maxWindSpeedThreshold) ;
		System.out.format("-wsClassNb %d         : wind speed class number ", windSpeedClassNb) ;
		System.out.format("-plotFactor %f        : Plot drawing factor", plotFactor) ;
		System.out.format("-grid %f %f %f %f     : x offset, y offset gray, width", xGridOffset, yGridOffset, gridGray, gridWidth) ;
		System.out.format("-exactPosition %s     : rose is positionned at its exact localisation", exactPositionRequested) ;
		System.out.format("-displayMaxQty        : rose petals max quantity is displayed") ;
		System.out.format("-displayQties         : rose petals quantities are displayed") ;
		System.out.format("-displaySum           : rose petals quantities sum is displayed") ;
		System.out.format("-displayCircles %s    : rose petals qties circles are displayed", displayCircles) ;
		System.out.format("-showAxis %s      : rose axis are displayed", showAxis) ;
		System.out.format("-media %f %f : ps media size x, y (mm)", xMediaSize, yMediaSize) ;
		System.out.format("-margin %f %f : map margin x, y (mm)", xEpsMapMargin, yEpsMapMargin) ;
		System.out.format("-mapBorder %f %f : map border drawing parameters (gray, width)", mapBorderLineGray, mapBorderLineWidth) ;
		System.out.println("------------------------------------------------------------------") ;
		System.out.println("-debug : debug display") ;
		System.out.println("-h help") ;
		System.out.format("-csvHeadTrace %s      : csv file name containing csv files header content ", csvHeadTraceFileName) ;
	}
	
	/**
	 * Rounds both coordinates to one decimal in the default locale and turns commas into "_"; x -6
	 * and y 51 give "x-6.0_y51.0", and the same key is built when reading files and when drawing.
	 */
	public String getMapKey(double x, double y)
	{
		String xx = String.format ("%.1f", x) ;
		xx = xx.replace(",", "_") ;
		String yy = String.format ("%.1f", y) ;
		yy = yy.replace(",", "_") ;		
		return "x" + xx + "_y" + yy ;
	}

	public static void main(String[] args) 
	{
		// All work runs inside the constructor, so creating the object is the whole program.
		new DrivingRainGenerateRoses(args) ;
	}
}
