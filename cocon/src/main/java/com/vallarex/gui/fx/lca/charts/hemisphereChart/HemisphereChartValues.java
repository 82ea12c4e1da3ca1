package com.vallarex.gui.fx.lca.charts.hemisphereChart;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.canvas.GraphicsContext;
import javafx.scene.paint.Color;
import javafx.scene.shape.Arc;
import javafx.scene.shape.ArcType;
import javafx.scene.shape.Polyline;

/**
 * Valeurs d'un graphique hémisphère: valeurs brutes, cumulées, normalisées
 * et coordonnées des points de chaque série.
 */
public class HemisphereChartValues {
	
	double dimx = 1.0;
	double dimy = 1.0;
	boolean isStackedDrawing = false;
	       	
	
	// Valeurs cumulées, brutes et normalisées
	private Double[][] stackedRawValues;
	private Double[][] stackedNorValues;
	double startAngle; 
	boolean clockwise = true;
	
	//valeur de l'echelle de l'hémisphère définie entre 0 et 1
	private double scale = 1;
	
	private Double[][] rx = null;
	private Double[][] ry = null;
	private double xHemisphereSize;
	private double yHemisphereSize;
	private double radius;
	private double cx; // Abscisse du centre du cercle
	private double cy; // Ordonnée du centre du cercle
	
	//------------------------------------------------------------
	//-----------------         CONSTRUCTOR 	-------------------
	//------------------------------------------------------------
	public HemisphereChartValues(Double[][] rawValues, double top, double left, double dimHemisphereX, double dimHemisphereY)
	{
		// rawValues is indexed as [series][item], and every row is read as if it had as many items
		// as row 0.
		this.rawValues				= rawValues;
		this.xHemisphereSize		= dimHemisphereX;
		this.yHemisphereSize		= dimHemisphereY;
		// The hemisphere fits the smaller side of the box and is centred in it. Example: left 10,
		// top 0 and a 200 by 100 box give radius 50 and centre (110, 50).
		this.radius					= Math.min(dimHemisphereX, dimHemisphereY) / 2;
		this.cx 					=  left + this.xHemisphereSize/2;
		this.cy 					=  top + this.yHemisphereSize/2;
		// Normalising must come first, because the coordinates read norValues or stackedNorValues.
		// Both steps run again when a setter changes a setting that they read.
		computeValues();
		computeHemisphereCoordinates();
	}
	public void setClockwise(boolean clockwise) {
		this.clockwise = clockwise;
		computeHemisphereCoordinates();
	}
	public void setStartAngle(double startAngle) {
		this.startAngle = startAngle;
		computeHemisphereCoordinates();
	}
	// 0: min/max global, 1: min/max de chaque série, 2: min/max de chaque élément
	private int normalisationMethod = 2;
	/**
	 * Field initialisers run before the constructor body, so the constructor always normalises
	 * with method 2 even though this field is declared after it.
	 */
	public void setNormalisationMethod(int normalisationMethod) 
	{
		this.normalisationMethod = normalisationMethod;
		computeValues();
		computeHemisphereCoordinates();
	}
	private int numberOfItems = 0;
	private int numberOfSeries = 0;
	private Double[][] rawValues;
	private Double[][] norValues;
	
	public void setStackedDrawing(boolean isStackedDrawing) 
	{

		this.isStackedDrawing = isStackedDrawing;
		computeHemisphereCoordinates();
	}
	
	
	/**
	 * Positive infinity marks an empty cell throughout. It is the fill value and passes unchanged
	 * through stacking, normalising and coordinates. With null or empty input nothing is allocated
	 * and both counts stay 0.
	 */
	private boolean computeValues()
	{
		boolean ok = true;
		
		if ((rawValues != null) && 
			(rawValues.length > 0) && 
			(rawValues[0].length > 0))
		{
			numberOfSeries		= rawValues.length;
			numberOfItems		= rawValues[0].length;
			norValues = new Double[numberOfSeries][numberOfItems];
			stackedRawValues = new Double[numberOfSeries][numberOfItems];
			stackedNorValues = new Double[numberOfSeries][numberOfItems];
			
			for (int s = 0; s < numberOfSeries; s++)
			{
				for (int i = 0; i < numberOfItems; i++)
				{
					stackedNorValues[s][i] = norValues[s][i] = stackedRawValues[s][i] = Double.POSITIVE_INFINITY;
				}
			}
			
			for (int s = 0; s < numberOfSeries; s++)
	        {
	            Double[] values;
	            values = new Double[rawValues[s].length];
	
	            for (int i = 0; i < rawValues[s].length; i++)
				{
	              values[i] = rawValues[s][i];
	            }
	            stackedRawValues[s] = stackValues(values);                
	        }
			stackedNorValues= normalize(stackedRawValues, normalisationMethod);
			norValues = normalize(rawValues, normalisationMethod);

		}
		return ok;
	}



	/**
	 * Running sum along one series that skips empty cells, which stay infinity. Example: [inf, 2,
	 * inf, 3] gives [inf, 2, inf, 5].
	 */
	public Double[] stackValues(Double[] values) 
	{
		Double[] stackedVals 	= new Double[values.length];
		Double lastStackedValue = Double.POSITIVE_INFINITY;
		
		
		for (int i = 0; i < values.length; i++)
		{
			stackedVals[i] = Double.POSITIVE_INFINITY;
		}
		
		int s=0;
		while (s < values.length) 
		{
			if (values[s] != Double.POSITIVE_INFINITY)
				// Searching the first not useless values
				break;
			s++;
		}
		if (s == values.length)
			return stackedVals;
		// s is the first non-empty index, so leading empty cells keep their infinity.
		lastStackedValue = stackedVals[s] = values[s];
		
		for (int i = s + 1; i < values.length; i++) 
		{
			if (values[i] != Double.POSITIVE_INFINITY) 
			{
				stackedVals[i] 	= lastStackedValue + values[i];
				lastStackedValue = stackedVals[i];
			}
		}
		return stackedVals;
	}

	
	/**
	 * Calcule des coordonnées de l'ensemble des points de toutes les séries.
	 */
	private void computeHemisphereCoordinates()
	{
       	rx = new Double[numberOfSeries][numberOfItems];
       	ry = new Double[numberOfSeries][numberOfItems];
		
		// Angle correspondant à un incrément sur la série
		double step	 = 2 * Math.PI / numberOfItems;
		// One step spreads the items over a full turn in radians, so 4 items give pi/2 each.
		// Counter-clockwise only negates the step.
		if (clockwise == false)
			step = -step;
		
		// Angle initial pour placer le marqueur
		double angle = startAngle; 
		
		// calcul pour chaque série
		for (int s = 0; s < numberOfSeries; s++)
		{
			if (isStackedDrawing)
			{
				//	calcul forme les coordonnées x et y du point pour chaque élément de la série
				for (int i = 0; i < numberOfItems; i++)
				{
					if (stackedNorValues[s][i] != Double.POSITIVE_INFINITY)
					{
						// A normalised value of 1 reaches the radius. Example: centre x 110,
						// radius 50, value 0.5 and angle 0 give x 135. scale multiplies the whole
						// coordinate, centre included.
						rx[s][i] = (cx + Math.cos(angle) * stackedNorValues[s][i] * radius) * scale;
						ry[s][i] = (cy + Math.sin(angle) * stackedNorValues[s][i] * radius) * scale;
					}
					else
					{
						rx[s][i] = Double.POSITIVE_INFINITY;
						ry[s][i] = Double.POSITIVE_INFINITY;
					}
					angle += step;
				}
			}
			else
			{
				//	calcul forme les coordonnées x et y du point pour chaque élément de la série
				for (int i = 0; i < numberOfItems; i++) 
				{
					if (norValues[s][i] != Double.POSITIVE_INFINITY)
					{
						rx[s][i] = (cx + Math.cos(angle) * norValues[s][i] * radius) * scale;
						ry[s][i] = (cy + Math.sin(angle) * norValues[s][i] * radius) * scale;
					}
					else
					{
						rx[s][i] = Double.POSITIVE_INFINITY;
						ry[s][i] = Double.POSITIVE_INFINITY;
					}
					angle += step;
				}
			}
		}
	}
	
	/**
	 * Normalise une série entre les bornes min et max données.
	 */
	public double[] normalize(double[] serie, double min, double max) 
	{
		// Maps min to 0 and max to 1, and empty cells stay infinity. Example: min 0, max 4 and
		// value 3 give 0.75.
		double[] serieN = new double[serie.length];
		double diff 	= Math.abs(max - min);
		for (int i = 0 ; i < serie.length; i++)
		{
			if (serie[i] != Double.POSITIVE_INFINITY)
				serieN[i] = (serie[i] - min) / diff;
			else
				serieN[i] = Double.POSITIVE_INFINITY;
		}
		return serieN;
	}
	
	
	/**
	 * Normalization of the data structure passed in argument.
	 * 
	 * Remarks:
	 *  		- (a) The normalization method #1
	 *  		that is normalizing each series according to its own minimum and maximum gives an important precision for the serie analysis
	 *  		but is leaving out any possibly existing global trend.
	 *  		(d) The normalization method #2
	 *  		that is normalizing each product according to its own minimum and maximum gives an important precision
	 *  		to compare products each other but each product still has its own normalization.
	 *  
	 * @param normalisedMethod
	 * @return the normalized data structure
	 */
	public Double[][] normalize(Double[][] values, int normalisedMethod) 
	{
		Double[][] seriesN = new Double[values.length][values[0].length];
		
		if ((values.length > 0) && (values[0].length > 0))
		{
			// Every method starts min and max at 0, so the range always includes 0. With all
			// values positive, min stays 0 and the largest value maps to 1. Example: values 2 and
			// 4 give 0.5 and 1.0. If every value is 0, diff is 0 and the results are NaN.
			switch (normalisedMethod)
			{
			// Method 2 takes min and max per item across all series. Method 1 takes them per
			// series, and method 0 over the whole array.
			case 2:
					for (int i = 0; i < values[0].length; i++) //	(d) norm by line
					{
						double max 		= 0d;
						double min 		= 0d;
						//
						// Find the previously unknown max and min for the current item
						//
						for (int s = 0; s < values.length; s++) 
						{
							if (values[s][i] != Double.POSITIVE_INFINITY)
							{
								if (values[s][i] < min)
								{
									min = values[s][i];
								}
								else if (values[s][i] > max)
								{
									max = values[s][i];
								}
							}
						}
						
						double diff 		= Math.abs(max - min);
						//
						// Normalize every value of the current item
						//
						for (int s = 0; s < values.length; s++) 
						{
							if (values[s][i] != Double.POSITIVE_INFINITY)
							{
								seriesN[s][i] = (values[s][i] - min) / diff;
							}
							else
							{
								seriesN[s][i] = Double.POSITIVE_INFINITY;
							}
						}
					}
					break;
					
			case 1: 
					for (int s = 0; s < values.length; s++) //	(a) norm by column
					{
						double max 		= 0d;
						double min 		= 0d;
						//
						// Find the previously unknown max and min for the current serie
						//
						for (int i = 0; i < values[s].length; i++) 
						{
							if (values[s][i] != Double.POSITIVE_INFINITY)
							{
								if (values[s][i] < min)
								{
									min = values[s][i];
								}
								else if (values[s][i] > max)
								{
									max = values[s][i];
								}
							}
						}
						double diff 		= Math.abs(max - min);
						//
						// Normalize every value of the curent series
						//
						for (int i = 0; i < values[s].length; i++)
						{
							if (values[s][i] != Double.POSITIVE_INFINITY)
							{
								seriesN[s][i] = (values[s][i] - min) / diff;
							}
							else
							{
								seriesN[s][i] = Double.POSITIVE_INFINITY;
							}
						}
					}
					break;
					
			case 0:
					double max 		= 0d;
					double min 		= 0d;
					//
					// Find the previously unknown max and min values
					//
					for (int s = 0; s < values.length; s++)
					{
						for (int i = 0; i < values[s].length; i++) 
						{
							if (values[s][i] != Double.POSITIVE_INFINITY)
							{
								if (values[s][i] < min)
								{
									min = values[s][i];
								}
								else if (values[s][i] > max)
								{
									max = values[s][i];
								}
							}
						}
					}
					
					double diff 		= Math.abs(max - min);
					// 
					// Normalize every value
					//
					for (int s = 0; s < values.length; s++)
					{
						for (int i = 0; i < values[s].length; i++) 
						{
							if (values[s][i] != Double.POSITIVE_INFINITY)
							{
								seriesN[s][i] = (values[s][i] - min) / diff;
							}
							else
							{
								seriesN[s][i] = Double.POSITIVE_INFINITY;
							}
						}
					}
					break;
				 default:
					 System.out.println("normalise, la méthode de normalisation: " + normalisedMethod + " n'est pas gérée!");
					 // An unknown method yields null, which computeValues stores as it is.
					 return null;
			}
			return seriesN;
		}
		return null;
	}
	
	


	
	/**
	 * Construit la ligne polygonale fermée reliant les points de la série donnée.
	 * @param serieNum
	 * @return
	 */
	public Polyline getPolyline(int serieNum) 
	{
		// The array holds two slots per item plus one extra point that repeats the first, so the
		// line is closed. Empty cells pass their infinity coordinates through unchanged.
		Polyline polyline = null;
		
		//	Création du tableau de points avec en plus le point d'origine
		// coordinates represent the vertices we want for our polygone line
		double[] coords = new double[(numberOfItems * 2) + 2];
		
		//
		//	Calcul forme les coordonnées x et y du point pour chaque élément de la série
		//
		for (int i = 0; i < numberOfItems; i++)
		{
			coords[i * 2] 		= rx[serieNum][i];
			coords[(i * 2) + 1] = ry[serieNum][i];
		}
		
		// On ferme le polygone
		coords[numberOfItems * 2] 		= coords[0];
		coords[(numberOfItems * 2) + 1] = coords[1];
		
		polyline = new Polyline(coords);
		
		return polyline;
	}
	
	/**
	 * Construit un arc par élément de la série, centré sur le centre de l'hémisphère.
	 */
	public List<Arc> getArcs(int serieNum) 
	{
		// Angles here are in degrees. The first slice starts half a slice before 0, so item 0 is
		// centred on 0 degrees.
		double angle 	= 360.0 / numberOfItems;
		double beginAngle = 0 - (angle / 2);
		double endAngle 	= 0;
		
		List<Arc> arcs 	= new ArrayList<Arc>();
		
		for (int i = 0; i < numberOfItems; i++) 
		{
			endAngle 		= beginAngle + angle;
			double x 		= rx[serieNum][i] - cx;
			double y 		= ry[serieNum][i] - cy;
			Arc arc 		= new Arc(cx, cy, Math.hypot(x, y), Math.hypot(x, y), beginAngle, angle);
			arcs.add(arc);
			beginAngle 		+= angle;
		}
		return arcs;
	}
	/**
	 * Construit une portion d'arc par élément de la série.
	 */
	public List<Arc> getPortions(int serieNum) 
	{
		double angle 	= 360.0 / numberOfItems;
		double beginAngle = 0 - (angle / 2);
		double endAngle 	= 0;
		
		List<Arc> arcs 	= new ArrayList<Arc>();
		
		for (int i = 0; i < numberOfItems; i++) 
		{
			endAngle 		= beginAngle + angle;
			Arc arc 		= new Arc(cx, cy, radius, radius, beginAngle, angle);
			arcs.add(arc);
			beginAngle 		+= angle;
		}
		return arcs;
	}
	
	/**
	 * Remplit une portion d'arc avec la couleur de remplissage donnée.
	 */
	void fillPart(GraphicsContext gc, double value, double startAngle, double arcExtent, Color fillColor, Color strokeColor) 
	{
		gc.setFill(fillColor);
		// The arc box is inset by value on every side. Example: dimx 100 and value 10 give a width
		// of 80 starting at x 10.
		gc.fillArc(value, value, dimx - (2 * value), dimy - (2 * value), startAngle, arcExtent, ArcType.ROUND);
	}
}
