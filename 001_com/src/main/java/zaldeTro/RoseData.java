package zaldeTro;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Rain and wind roses of one site, computed from its hourly Meteonorm text file.
 * <p>
 * File layout, whitespace separated: line 1 the site name; line 2 the latitude, longitude and
 * altitude (m); line 3 the column names; then one line per hour. The columns are found by name:
 * FF wind speed (m/s), DD wind direction (degrees from north, where the wind comes from), RR rain
 * (mm), Ta air temperature (°C), RH relative humidity (%).
 * <p>
 * Petal p is centred on the azimut p * 360 / nbPetals. The quantities are yearly: sums over the
 * file divided by its number of years (8760 hours each, at least one).
 * <ul>
 * <li>all rain rose: rain of the hours whose wind blows from the petal;</li>
 * <li>wind direction rain rose: the free driving rain 2/9 v r^(8/9) (ISO 15927-3) of those hours,
 * counted only when the wind speed reaches rainWindMinSpeed;</li>
 * <li>driving rain rose: the driving rain on a wall facing the petal, the free driving rain times
 * the cosine of the angle between wind and wall normal (when the wall faces the wind);</li>
 * <li>wet hours rose: hours a wall facing the petal holds water. The coat takes coatCoeff of the
 * driving rain and loses, each hour, what diffuses through an air layer of
 * vaportExchangeLayerWidth towards the outdoor humidity;</li>
 * <li>wind speed rose: counts of the hours of wind per petal and speed class (a class holds the
 * speeds up to its threshold, the last class also the speeds above).</li>
 * </ul>
 * The wind speed of the driving rain is taken at the building height, from the reference height,
 * with a logarithmic profile over the site roughness length, when both are given.
 */
public class RoseData {

	static final double HOURS_PER_YEAR = 8760d;
	/** Water vapour permeability of still air, kg/(m.s.Pa). */
	static final double AIR_VAPOUR_PERMEABILITY = 2.0e-10;

	String fileToReadName;
	/** Grid position (longitude, latitude). */
	double x;
	double y;
	/** Site position read from the file (longitude, latitude). */
	double cx;
	double cy;
	int altitude;

	double rainSum;
	double rainOnWallSum;
	double dvRainSum;

	int nbPetals;
	Map<Integer, Double> petalAvgAllRainQtyMap = new LinkedHashMap<>();
	Map<Integer, Double> petalWindDirectionRainQtyMap = new LinkedHashMap<>();
	Map<Integer, Double> petalAvgDrivingRainQtyMap = new LinkedHashMap<>();
	Map<Integer, Double> petalWheatHoursCounterMap = new LinkedHashMap<>();
	Map<Integer, Map<Double, Integer>> petalWindSpeedFreqMap = new LinkedHashMap<>();
	int windSpeedFreqCounter;
	List<Double> windSpeedThresholdList;

	/**
	 * Reads the file. With onShoreRequested, an off-shore site keeps empty roses. A file that
	 * cannot be read is reported and leaves the roses empty.
	 */
	public RoseData(String fileToReadName, double x, double y, int nbPetals, boolean onShoreRequested,
			double rainWindMinSpeed, double vaportExchangeLayerWidth, double coatCoeff,
			Double refHeight, Double buildingHeight, Double siteRoughness, List<Double> windSpeedThresholdList) {
		this.fileToReadName = fileToReadName;
		this.x = x;
		this.y = y;
		this.cx = x;
		this.cy = y;
		this.nbPetals = nbPetals;
		this.windSpeedThresholdList = windSpeedThresholdList;
		for (int petal = 0; petal < nbPetals; petal++) {
			petalAvgAllRainQtyMap.put(petal, 0d);
			petalWindDirectionRainQtyMap.put(petal, 0d);
			petalAvgDrivingRainQtyMap.put(petal, 0d);
			petalWheatHoursCounterMap.put(petal, 0d);
			Map<Double, Integer> windSpeedFreqMap = new LinkedHashMap<>();
			for (Double threshold : windSpeedThresholdList) {
				windSpeedFreqMap.put(threshold, 0);
			}
			petalWindSpeedFreqMap.put(petal, windSpeedFreqMap);
		}

		try (BufferedReader reader = new BufferedReader(new FileReader(fileToReadName))) {
			reader.readLine();
			String[] site = reader.readLine().trim().split("\\s+");
			cy = Double.parseDouble(site[0]);
			cx = Double.parseDouble(site[1]);
			altitude = (int) Math.round(Double.parseDouble(site[2]));
			if (onShoreRequested && !isOnShore()) {
				return;
			}
			List<String> columns = Arrays.asList(reader.readLine().trim().split("\\s+"));
			int ffColumn = getColumn(columns, "FF");
			int ddColumn = getColumn(columns, "DD");
			int rrColumn = getColumn(columns, "RR");
			int taColumn = getColumn(columns, "Ta");
			int rhColumn = getColumn(columns, "RH");

			double windSpeedFactor = 1d;
			if (refHeight != null && buildingHeight != null && siteRoughness != null) {
				windSpeedFactor = Math.log(buildingHeight / siteRoughness) / Math.log(refHeight / siteRoughness);
			}
			double[] storedWater = new double[nbPetals];
			int nbHours = 0;
			String line;
			while ((line = reader.readLine()) != null) {
				if (line.trim().isEmpty()) continue;
				String[] values = line.trim().split("\\s+");
				double windSpeed = Double.parseDouble(values[ffColumn]);
				double windDirection = Double.parseDouble(values[ddColumn]);
				double rain = Double.parseDouble(values[rrColumn]);
				double evaporation = getEvaporation(Double.parseDouble(values[taColumn]),
						Double.parseDouble(values[rhColumn]), vaportExchangeLayerWidth);
				addHour(windSpeed, windSpeed * windSpeedFactor, windDirection, rain, evaporation,
						rainWindMinSpeed, coatCoeff, storedWater);
				nbHours++;
			}

			double nbYears = Math.max(1, Math.round(nbHours / HOURS_PER_YEAR));
			rainSum /= nbYears;
			rainOnWallSum /= nbYears;
			dvRainSum /= nbYears;
			for (Map<Integer, Double> petalMap : Arrays.asList(petalAvgAllRainQtyMap, petalWindDirectionRainQtyMap,
					petalAvgDrivingRainQtyMap, petalWheatHoursCounterMap)) {
				petalMap.replaceAll((petal, qty) -> qty / nbYears);
			}
		} catch (Exception e) {
			System.out.println("RoseData: cannot read " + fileToReadName + ": " + e);
		}
	}

	private static int getColumn(List<String> columns, String name) {
		int column = columns.indexOf(name);
		if (column < 0) {
			throw new IllegalArgumentException("no column " + name);
		}
		return column;
	}

	/**
	 * Water (mm) that leaves a wet wall in one hour: vapour diffusing through the exchange layer
	 * from saturation at the air temperature to the air's vapour pressure.
	 */
	static double getEvaporation(double airTemperature, double relativeHumidity, double vaportExchangeLayerWidth) {
		double saturationPressure = 610.94 * Math.exp(17.625 * airTemperature / (airTemperature + 243.04));
		double pressureDifference = saturationPressure * (1d - relativeHumidity / 100d);
		return Math.max(0d, AIR_VAPOUR_PERMEABILITY / vaportExchangeLayerWidth * pressureDifference * 3600d);
	}

	private void addHour(double windSpeed, double buildingWindSpeed, double windDirection, double rain,
			double evaporation, double rainWindMinSpeed, double coatCoeff, double[] storedWater) {
		double petalAngle = 360d / nbPetals;
		int windPetal = (int) Math.round(windDirection / petalAngle) % nbPetals;
		rainSum += rain;

		double freeDrivingRain = 0d;
		if (windSpeed > 0d) {
			petalAvgAllRainQtyMap.merge(windPetal, rain, Double::sum);
			if (buildingWindSpeed >= rainWindMinSpeed && rain > 0d) {
				freeDrivingRain = 2d / 9d * buildingWindSpeed * Math.pow(rain, 8d / 9d);
			}
			petalWindDirectionRainQtyMap.merge(windPetal, freeDrivingRain, Double::sum);
			rainOnWallSum += freeDrivingRain;

			Double speedClass = windSpeedThresholdList.get(windSpeedThresholdList.size() - 1);
			for (Double threshold : windSpeedThresholdList) {
				if (windSpeed <= threshold) {
					speedClass = threshold;
					break;
				}
			}
			petalWindSpeedFreqMap.get(windPetal).merge(speedClass, 1, Integer::sum);
			windSpeedFreqCounter++;
		}

		for (int petal = 0; petal < nbPetals; petal++) {
			// angle between the wind and the wall normal, 0..180; a wall at 90 or more gets no rain
			double angle = Math.abs(((windDirection - petal * petalAngle) % 360d + 540d) % 360d - 180d);
			double wallDrivingRain = (angle < 90d) ? freeDrivingRain * Math.cos(Math.toRadians(angle)) : 0d;
			petalAvgDrivingRainQtyMap.merge(petal, wallDrivingRain, Double::sum);
			dvRainSum += wallDrivingRain;
			storedWater[petal] += coatCoeff * wallDrivingRain;
			if (storedWater[petal] > 0d) {
				petalWheatHoursCounterMap.merge(petal, 1d, Double::sum);
				storedWater[petal] = Math.max(0d, storedWater[petal] - evaporation);
			}
		}
	}

	/**
	 * A site at sea level is off shore.
	 */
	public boolean isOnShore() {
		return altitude > 0;
	}

	public int getAltitude() {
		return altitude;
	}

	/**
	 * @param exactPosition true for the site position of the file, false for the grid node
	 */
	public double getXPos(boolean exactPosition) {
		return exactPosition ? cx : x;
	}

	public double getYPos(boolean exactPosition) {
		return exactPosition ? cy : y;
	}

	public Map<Integer, Double> getPetalAvgAllRainQtyMap() {
		return petalAvgAllRainQtyMap;
	}

	public double getMaxPetalAvgAllRainQty() {
		return getMax(petalAvgAllRainQtyMap);
	}

	public double getAvgAllRainSum() {
		return getSum(petalAvgAllRainQtyMap);
	}

	public Map<Integer, Double> getPetalWindDirectionRainQtyMap() {
		return petalWindDirectionRainQtyMap;
	}

	public double getMaxPetalWindDirectionRainQty() {
		return getMax(petalWindDirectionRainQtyMap);
	}

	public double getWindDirectionRainSum() {
		return getSum(petalWindDirectionRainQtyMap);
	}

	public Map<Integer, Double> getPetalAvgDrivingRainQtyMap() {
		return petalAvgDrivingRainQtyMap;
	}

	public double getMaxPetalAvgDrivingRainQty() {
		return getMax(petalAvgDrivingRainQtyMap);
	}

	public double getAvgDrivingRainSum() {
		return getSum(petalAvgDrivingRainQtyMap);
	}

	public Map<Integer, Double> getPetalWheatHoursCounterMap() {
		return petalWheatHoursCounterMap;
	}

	public double getMaxPetalWetHoursCounter() {
		return getMax(petalWheatHoursCounterMap);
	}

	public double getWetHoursCounterSum() {
		return getSum(petalWheatHoursCounterMap);
	}

	public Map<Integer, Map<Double, Integer>> getPetalWindSpeedFreqMap() {
		return petalWindSpeedFreqMap;
	}

	public int getWindSpeedFreqCounter() {
		return windSpeedFreqCounter;
	}

	public List<Double> getWindSpeedThresholdList() {
		return windSpeedThresholdList;
	}

	private static double getMax(Map<Integer, Double> petalMap) {
		double max = 0d;
		for (double qty : petalMap.values()) {
			max = Math.max(max, qty);
		}
		return max;
	}

	private static double getSum(Map<Integer, Double> petalMap) {
		double sum = 0d;
		for (double qty : petalMap.values()) {
			sum += qty;
		}
		return sum;
	}
}
