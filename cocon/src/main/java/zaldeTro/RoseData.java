/*
 * Parses one hourly weather file in a single pass inside the constructor. Each hour goes to
 * addWindSpeed and addRain, which add into per-petal maps prefilled for every petal. After the
 * pass, the rain and wet hour maps are divided by the number of years and three totals are cached;
 * the wind speed counts stay raw. The getters expose the live maps with their maxima and sums.
 * getPetal maps every direction to a petal index in 0..nbPetals-1.
 */
package zaldeTro;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.vallarex.gui.fx.meteo.CoMeteoUtils;

/**
 * Rain and wind roses of one site, computed from its hourly Meteonorm text file the way the meteo
 * pane computes its wet duration chart (CoMeteoDvRainChart.computeDvRain, with the statics of
 * CoMeteoUtils).
 * <p>
 * File layout, whitespace separated: line 1 the site name; line 2 the latitude, longitude and
 * altitude (m); line 3 the column names; then one line per hour. The columns are found by name:
 * FF wind speed (m/s), DD wind direction (degrees from north, where the wind comes from), RR rain
 * (mm), Ta air temperature (°C), RH relative humidity (%).
 * <p>
 * Petal p is centred on the azimut p * 360 / nbPetals. The quantities are yearly: sums over the
 * file divided by its number of years (8760 hours each, at least one).
 * <ul>
 * <li>all rain rose: the rain of every hour, times coatCoeff, shared between the petals within 90°
 * of the wind (CoMeteoUtils.computePonderateAvgRainPerPetals);</li>
 * <li>driving rain rose: the same shares, of the hours whose wind speed reaches rainWindMinSpeed;</li>
 * <li>wind direction rain rose: the rain of those hours, on the petal of the wind;</li>
 * <li>wet hours rose: hours a wall facing the petal holds its last driving rain share, which loses
 * each hour (wind speed) * CoMeteoUtils.airSaturationDeficit * vaportExchangeLayerWidth / 1000 * 3600;</li>
 * <li>wind speed rose: counts of the hours of wind per petal and speed class (a class holds the
 * speeds up to its threshold, the last class also the speeds above).</li>
 * </ul>
 * The wind speed of the driving and wet hours roses is taken at the building height
 * (CoMeteoUtils.computeSiteWindSpeed) when refHeight, buildingHeight and siteRoughness are given.
 */
public class RoseData {

	static final double HOURS_PER_YEAR = 8760d;

	String fileToReadName;
	/** Grid position (longitude, latitude). */
	double x;
	double y;
	/** Site position read from the file (longitude, latitude). */
	double cx;
	double cy;
	int altitude;

	/**
	 * Yearly totals cached at the end of a complete read. They stay 0 when the file fails or the
	 * site is rejected.
	 */
	double rainSum;
	double rainOnWallSum;
	double dvRainSum;

	int nbPetals;
	Map<Integer, Double> petalAvgAllRainQtyMap = new LinkedHashMap<>();
	Map<Integer, Double> petalWindDirectionRainQtyMap = new LinkedHashMap<>();
	Map<Integer, Double> petalAvgDrivingRainQtyMap = new LinkedHashMap<>();
	/**
	 * Yearly wet hours per petal, kept as a double because they are divided by the number of
	 * years.
	 */
	Map<Integer, Double> petalWheatHoursCounterMap = new LinkedHashMap<>();
	Map<Integer, Map<Double, Integer>> petalWindSpeedFreqMap = new LinkedHashMap<>();
	/**
	 * Counts the hours with a wind speed above zero over all petals, which equals the sum of all
	 * counts in petalWindSpeedFreqMap.
	 */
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
		// Until the file's position line is parsed, the exact position falls back to the grid
		// node, and getXPos(true) returns that if reading fails early.
		this.cx = x;
		this.cy = y;
		this.nbPetals = nbPetals;
		this.windSpeedThresholdList = windSpeedThresholdList;
		// Every petal and speed class starts at zero, so the merge and get calls below never meet
		// a missing key. windSpeedThresholdList must be non-null here, since this runs outside the
		// try.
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
			// Latitude comes first in the file, so it goes to cy and the longitude goes to cx.
			String[] site = reader.readLine().trim().split("\\s+");
			cy = Double.parseDouble(site[0]);
			cx = Double.parseDouble(site[1]);
			altitude = (int) Math.round(Double.parseDouble(site[2]));
			// Returning here, after the position and altitude are set, leaves every petal value at
			// zero and every sum at 0.
			if (onShoreRequested && !isOnShore()) {
				return;
			}
			List<String> columns = Arrays.asList(reader.readLine().trim().split("\\s+"));
			// A missing column throws from getColumn; the catch below reports it and the roses
			// stay at zero.
			int ffColumn = getColumn(columns, "FF");
			int ddColumn = getColumn(columns, "DD");
			int rrColumn = getColumn(columns, "RR");
			int taColumn = getColumn(columns, "Ta");
			int rhColumn = getColumn(columns, "RH");

			// Water still held on the wall per petal, carried from hour to hour. A petal enters
			// this map only after its first driving rain hour.
			Map<Integer, Double> petalDrivingRainNotEvaporatedQtyMap = new LinkedHashMap<>();
			int nbHours = 0;
			String line;
			while ((line = reader.readLine()) != null) {
				if (line.trim().isEmpty()) continue;
				String[] values = line.trim().split("\\s+");
				double windSpeed = Double.parseDouble(values[ffColumn]);
				double windDirection = Double.parseDouble(values[ddColumn]);
				double rain = Double.parseDouble(values[rrColumn]);
				double buildingWindSpeed = windSpeed;
				if (refHeight != null && buildingHeight != null && siteRoughness != null) {
					buildingWindSpeed = CoMeteoUtils.computeSiteWindSpeed(windSpeed, refHeight, buildingHeight, siteRoughness);
				}
				// The wind speed rose always uses the measured speed, while addRain receives the
				// building speed.
				addWindSpeed(windSpeed, windDirection);
				// The direction is truncated to whole degrees for addRain, so 359.7 becomes 359.
				addRain(Double.parseDouble(values[taColumn]), Double.parseDouble(values[rhColumn]), buildingWindSpeed,
						(int) windDirection, rain, rainWindMinSpeed, vaportExchangeLayerWidth, coatCoeff,
						petalDrivingRainNotEvaporatedQtyMap);
				nbHours++;
			}

			// Rounded to whole years and never below 1: 8760 hours give 1, 4000 give 1, and 13140
			// (1.5) give 2.
			double nbYears = Math.max(1, Math.round(nbHours / HOURS_PER_YEAR));
			for (Map<Integer, Double> petalMap : Arrays.asList(petalAvgAllRainQtyMap, petalWindDirectionRainQtyMap,
					petalAvgDrivingRainQtyMap, petalWheatHoursCounterMap)) {
				// Averaging happens only after the whole pass. A failure partway through the file
				// skips it and leaves multi-year sums undivided.
				petalMap.replaceAll((petal, qty) -> qty / nbYears);
			}
			// The sums are taken after the division, so they are yearly as well.
			rainSum = getAvgAllRainSum();
			rainOnWallSum = getWindDirectionRainSum();
			dvRainSum = getAvgDrivingRainSum();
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

	private int getPetal(double windDirection) {
		// With 16 petals, each petal spans 22.5°. A direction of 350 gives 15.56, which rounds to
		// 16, and the modulo folds it back onto petal 0, north.
		return (int) Math.round(windDirection / (360d / nbPetals)) % nbPetals;
	}

	private void addWindSpeed(double windSpeed, double windDirection) {
		// Calm hours are counted nowhere in the wind speed rose.
		if (windSpeed > 0d) {
			// The default is the last class, so speeds above every threshold land there. The loop
			// takes the first threshold the speed does not exceed: with thresholds 2, 4 and 6,
			// both 5 and 8 go to 6. The list must not be empty.
			Double speedClass = windSpeedThresholdList.get(windSpeedThresholdList.size() - 1);
			for (Double threshold : windSpeedThresholdList) {
				if (windSpeed <= threshold) {
					speedClass = threshold;
					break;
				}
			}
			petalWindSpeedFreqMap.get(getPetal(windDirection)).merge(speedClass, 1, Integer::sum);
			windSpeedFreqCounter++;
		}
	}

	/**
	 * One hour of CoMeteoDvRainChart.computeDvRain. A petal's stock is its last driving rain share,
	 * and it holds water while the stock covers the hour's evaporation.
	 */
	private void addRain(double temp, double rh, double windSp, int windDir, double rain, double rainWindMinSpeed,
			double vaportExchangeLayerWidth, double coatCoeff, Map<Integer, Double> petalDrivingRainNotEvaporatedQtyMap) {
		if (rain > 0) {
			// Rain whose building wind speed is below rainWindMinSpeed still counts in the all
			// rain rose, but in neither of the driving roses.
			boolean drivingRain = windSp >= rainWindMinSpeed;
			if (drivingRain) {
				petalWindDirectionRainQtyMap.merge(getPetal(windDir), rain, Double::sum);
			}
			// Each share is added into the roses, but it replaces the petal's held water rather
			// than adding to it.
			for (Map.Entry<Integer, Double> entry : CoMeteoUtils.computePonderateAvgRainPerPetals(windDir, rain, coatCoeff, nbPetals).entrySet()) {
				petalAvgAllRainQtyMap.merge(entry.getKey(), entry.getValue(), Double::sum);
				if (drivingRain) {
					petalAvgDrivingRainQtyMap.merge(entry.getKey(), entry.getValue(), Double::sum);
					petalDrivingRainNotEvaporatedQtyMap.put(entry.getKey(), entry.getValue());
				}
			}
		}

		// The tiny constant keeps the product above zero on a calm hour with a positive saturation
		// deficit. The loop therefore still runs, and held water can still count wet hours.
		double theoricalEvaporableWater = ((windSp + 0.0000000001/*zero*/) * CoMeteoUtils.airSaturationDeficit(temp, rh)
				* vaportExchangeLayerWidth / 1000d) * 3600d;
		if (theoricalEvaporableWater > 0) {
			for (Map.Entry<Integer, Double> entry : petalDrivingRainNotEvaporatedQtyMap.entrySet()) {
				// For example, 0.5 held with 0.2 evaporable leaves 0.3 and counts one wet hour,
				// then 0.1 and another. The next hour goes negative, which sets 0 and counts no
				// wet hour. A rain hour can count as wet in the same hour, because its shares are
				// stored before this step.
				double notYetEvaporated = entry.getValue() - theoricalEvaporableWater;
				if (notYetEvaporated >= 0) {
					entry.setValue(notYetEvaporated);
					petalWheatHoursCounterMap.merge(entry.getKey(), 1d, Double::sum);
				} else {
					entry.setValue(0d);
				}
			}
		}
	}

	/**
	 * A site at sea level is off shore.
	 */
	public boolean isOnShore() {
		// An altitude of 0 or below, after rounding, is off shore; 0.4 m rounds to 0.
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
		// The getters return the live maps, so a caller's changes show in later max and sum calls.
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
