package com.vallarex.gui.fx.meteo;

import com.sothawo.mapjfx.Marker;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.LinkedHashMap;
import java.util.Map;

import javafx.scene.chart.NumberAxis;

/**
 * Classe regroupant des traitements autour des fichiers *.EPW
 */

public class CoMeteoUtils {

	
	static String separateur = ",";
	
	static final double ANGLE_90_DEG = 90.0;
	
	

    /**
     * Récupère tous les entêtes des fichiers *.epw avec nom et coordonnées GPS
     *
     * Les coordonnées sont définies à partir d'un icon Marker ajouté à une carte avec la librairie MapJFX
     
     * @param fileOrDir fichier ou répertoire
     * @param coMeteoHeaderMap Map stockant l'entête d'un fichier donné, indexée par son Marker
     */
    public static void readAllMeteoFilesHeaders(File fileOrDir, Map<Marker, CoMeteoHeader> coMeteoHeaderMap){

	    try {
	    	// On est sur un fichier *.epw :
	    	// Lecture de la 1ère ligne pour récupérer les valeurs de latitude et longitude
	        if(fileOrDir.isFile() && fileOrDir.getAbsolutePath().endsWith(".epw")){
	        	
	        	// The suffix test is case-sensitive, so only names ending in lowercase ".epw" are
	        	// read.
	        	BufferedReader br = new BufferedReader(new FileReader(fileOrDir.getAbsolutePath()));
	        	// récupération de la 1ère ligne
	        	String ligne = br.readLine();
	        	if (ligne != null) {
	        		
	        		//Lecture de fichier *.EPW et stockage dans le tableau colonnes
	        		String[] colonnes = ligne.split(separateur);
	        		
	        		//Extraction des valeurs de localisation, latitude et longitude
	        		String location = colonnes[1];
	        		// Location, latitude and longitude come from fields 1, 6 and 7 of the first
	        		// line. A shorter line or a non-numeric value throws, the catch below reports
	        		// it, and that file is skipped.
	        		Float latitude = Float.parseFloat(colonnes[6]);
	        		Float longitude = Float.parseFloat(colonnes[7]);
		        	if (latitude != null && longitude != null) {
		        		
		        		// On ajoute les coordonnées et le Marker à la Map en clé, le nom du fichier en valeur pour pouvoir
		        		// créer l'objet location et compléter son entête dans la foulée
		        		CoMeteoHeader coMeteoHeader = new CoMeteoHeader(fileOrDir, location, latitude, longitude);
		        		Marker marker = coMeteoHeader.getMarker();
		        		coMeteoHeaderMap.put(marker, coMeteoHeader);

		        	}
	        	}
	        	
	        	br.close();
	        }
	        
	        // Sinon c'est un répertoire et on commence par lister les entrées sous jacentes
	        else if (fileOrDir.isDirectory()) {

            	// Si c'est un répertoire, on va lister toutes ses sous-entrées
		        for (File dirOrFile : fileOrDir.listFiles()) {
		        	// Each recursive call has its own try, so one failing file skips only that
		        	// entry. If listFiles returns null, the whole directory is skipped.
		        	readAllMeteoFilesHeaders(dirOrFile, coMeteoHeaderMap);
		        }
	        }
        }
        
        catch (Exception e) {
        	System.out.println("Exception - readAllMeteoFilesNamesAndCoords");
			e.printStackTrace();
        }
	}
	
	/**
	 * Nouvel axe Y avec label sur 7 caractères afin que les chart aient le même "encombrement" et puissent être alignés
	 */
	public static NumberAxis createYaxis(double minValue, double maxValue) {
		// This constructor turns auto-ranging off, so every chart shares the scale from minValue
		// to maxValue, with a tick every 10.
		NumberAxis axis = new NumberAxis(minValue, maxValue, 10.0d);
		axis.setPrefWidth(35.0);
		axis.setMinorTickCount(10);

		axis.setTickLabelFormatter(new NumberAxis.DefaultFormatter(axis) {
			@Override 
			public String toString(Number object) {
				// The fixed width keeps every axis the same size: -12.5 prints as " -12.50".
				return String.format("%7.2f", object.floatValue());
			}
		});
		
		return axis;
	}
	
	
	
	/**
	 * Nouvel axe Y avec label sur 7 caractères afin que les chart aient le même "encombrement" et puissent être alignés
	 */
	public static NumberAxis createYaxis() {
		NumberAxis axis = new NumberAxis();
		axis.setPrefWidth(35.0);
		axis.setMinorTickCount(10);

		axis.setTickLabelFormatter(new NumberAxis.DefaultFormatter(axis) {
			@Override 
			public String toString(Number object) {
				return String.format("%7.2f", object.floatValue());
			}
		});
		
		return axis;
	}
	
	/**
	 * Nouvel axe Y avec label sur 7 caractères afin que les chart aient le même "encombrement" et puissent être alignés
	 */
	public static NumberAxis createYaxis(float lowerBound, float upperBound) {
		NumberAxis axis = new NumberAxis();
		axis.setPrefWidth(35.0);
		axis.setMinorTickCount(10);
		
		// Pour que l'axe des ordonnées soit en adéquation avec l'axe qui sera affiché sur le HeatMap
		axis.setLowerBound(Math.round(lowerBound));
		// Math.round(float) rounds halves up: 21.6 gives 22 and -3.5 gives -3.
		axis.setUpperBound(Math.round(upperBound));
		axis.setAutoRanging(false);
		axis.setTickLabelFormatter(new NumberAxis.DefaultFormatter(axis) {
			@Override 
			public String toString(Number object) {
				return String.format("%7.2f", object.floatValue());
			}
		});
		
		return axis;
	}

	/**
	 * Calcul des fractions de pluies sur chaque pétal étant donné une orientation de vent par rapport au nord (en degré)
	 * Hypothèse : le vent n'est pas perturbé par le surplomb et l'inclinaison éventuelle du bâtiment
	 * @param windDirection azimut du vent par rapport au nord (en degré). E.g : vent du nord-oues = 315°
	 * @return pluie pondérée pour chaque pétal, indexée par le numéro du pétal
	 */
	public static Map<Integer, Double> computePonderateAvgRainPerPetals(int windDirection, double rain, double coatCoeff, int nbPetals) {

		//Angle couvert par chaque pétal
		double petalAngle = 360.0 / (double)nbPetals;

		// MAP qui va servir à mémoriser les facteurs angulaires non pondérés de chaque pétal
		Map<Integer, Double> petalCoeffsMap = new LinkedHashMap<>();

		// MAP qui va servir à mémoriser les valeurs moyenne sur une période donnée de l'eau pour chaque pétal
		Map<Integer, Double> petalPonderateRainMap = new LinkedHashMap<>();

		//Le facteur total de répartition des débits entre les pétals
		double coeffSum = 0.0;

		//Pour chaque pétal
		for(int petalIndex = 0;petalIndex < nbPetals;petalIndex++){

			//Angle relatif de la direction du vent au pétal
			double petalCenterAngle = (double)petalIndex * petalAngle;
			// The difference is folded into [-180, 180], so abs gives the smallest angle. Wind at
			// 315° against the petal at 0° gives 45°, not 315°.
			double angleDiff = Math.abs(calculateDifferenceBetweenAngles((double)windDirection, petalCenterAngle));

			// Seuls les pétals à moins de 90° de la direction du vent sont retenus
			if (angleDiff < ANGLE_90_DEG) {

				// Facteur relatif de la direction du vent au pétal
				double coeff = 1.0 - (angleDiff /ANGLE_90_DEG);															//Dans tous les cas, <= 1.0

				petalCoeffsMap.put(petalIndex, coeff);																	//Mémorisation du facteur d'échange, non ponderé, du pétal.

				coeffSum += coeff;																					//Somme des facteurs d'échange non ponderés pour le calcul de la ponderation
			}
		} // Fin de la boucle sur les pétals

		// On va calculer la pluie, ponderée par les facteurs angulaires
		//=============
		double ponderateRainSum = 0.0;
		for (Map.Entry<Integer, Double> entry : petalCoeffsMap.entrySet()) {

			// Le facteur pour le pétal donné, pondéré par rapport à l'ensemble des facteurs calculées pour chaque pétal.
			int petalIndex = entry.getKey();
			// Example: with 8 petals (45° each) and wind at 315°, petals 7, 6 and 0 get raw
			// factors 1, 0.5 and 0.5. coeffSum is 2, so they receive 50 %, 25 % and 25 % of rain ×
			// coatCoeff. Petals exactly 90° away are excluded.
			double coeff = entry.getValue() / coeffSum;
			double correctedRain = coeff * rain * coatCoeff;		// Application du coefficient correcteur des coatings

			// stockage de la pluie ponderée sur le pétal en cours
			petalPonderateRainMap.put(petalIndex, correctedRain);

			// Calcul de la pluie ponderée sur l'ensemble des Pétals
			ponderateRainSum += correctedRain;
		}
		//Check si le total des portions coincide avec les 100%
		if(Math.abs(rain * coatCoeff -  ponderateRainSum) > 1.0E-7) {
			System.out.println("computePonderateAvgRainPerPetals - BIZARRE");
		}

		// Only petals within 90° of the wind appear, in ascending index order; the others are
		// absent rather than zero. With nbPetals 0, or when no petal qualifies (2 petals and wind
		// at 90°), the map is empty. In that case the check above prints its message whenever rain
		// × coatCoeff is not zero.
		return petalPonderateRainMap;
	}

	/**
	 * Methode pour calculer la différence entre deux angles centraux mesuré en degrés.
	 * Valeur entre -180° et +180°. Sinon la valeur ne représente pas correctement l'angle de différence.
	 * @param firstAngle premier azimut par rapport au nord
	 * @param secondAngle second azimut par rapport au nord
	 * @return différence entre les deux angles
	 */
	private static double calculateDifferenceBetweenAngles(double firstAngle, double secondAngle) {
		double difference = secondAngle - firstAngle;
		while (difference < -180) difference += 360;
		while (difference > 180) difference -= 360;
		return difference;
	} 

	/**
	 * Pression de la vapeur d'eau saturante
	 * @param temperature
	 * @return pression en Pa
	 */
	public static double evap(double temperature) {

	    // Worked value: at 20 the base is 0.9548, its 8th power is about 0.6907, and evap(20) is
	    // about 23.38.
	    double e = 33.8639 * (Math.pow(0.00738 * temperature + 0.8072, 8.0)
	            - 0.000019 * ((1.8 * temperature) + 48.0) + .001316);
	    return e;
	}

	/**
	 * Déficit de saturation de l'air
	 * @param temperature
	 * @param hr hygrométrie
	 * @return pression en Pa
	 */
	public static double airSaturationDeficit(double temperature, double hr) {
		// hr is a percentage, so hr = 100 gives 0, and temperature is in °C (+273 converts it to
		// Kelvin). At 20 °C and 50 %, the result is about 8.65.
		return 622 * ((100.0 - hr) * evap(temperature) / (287 * (temperature + 273)));
	}

	/**
	 * Vitesse du vent extrapolée à un site de référence
	 * @param windSpeed
	 * @param refHeight hauteur de la mesure de référence
	 * @param buildingHeight hauteur du bâtiment
	 * @param siteRoughness rugosité du site : de 0.1 (mer) à 0.4 (zone valonée)
	 */
	public static double computeSiteWindSpeed(double windSpeed, double refHeight, double buildingHeight,
			double siteRoughness) {
		// Power law on the height ratio. 5 m/s measured at 10 m, with a 20 m building and
		// roughness 0.2, gives 5 × 2^0.2 ≈ 5.74 m/s; equal heights leave the speed unchanged.
		return windSpeed * Math.pow((buildingHeight / refHeight), siteRoughness);
	}

	
}
