/*
 * Reads one EPW weather file into an ordered list of hourly CoMeteoItem records at construction,
 * then derives statistics from that list. Per-file minimum, mean and maximum values are computed
 * lazily on the first getter call and cached in nullable fields. Static overloads reduce those
 * cached values across a list of CoMeteo objects. Other methods build per-month, per-day and
 * per-hour arrays, extract hourly windows, and find the coldest or warmest run of consecutive
 * days. The display symbol is shared through the Cocon registry keyed by file name, so the
 * constructor reads it and setCoSymbol writes it back.
 */
package com.vallarex.gui.fx.meteo;

import com.vallarex.gui.fx.utils.CoSymbol;
import com.vallarex.model.core.Cocon;
import com.sothawo.mapjfx.Coordinate;
import javafx.application.Platform;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CoMeteo {

    /**
     * readEPW declares its own local separator with the same value, so changing this field does
     * not change how lines are split.
     */
    static String separateur = ",";

    String fileName;
    String path;
    String location;
    /**
     * Stays empty when the file name has no underscore, so getTitle then prints nothing for the
     * scenario.
     */
    String scenario = "";
    String scenarioCode;
    Coordinate coordinate;
    /**
     * Stays null until the first header line is parsed.
     */
    Float altitude = null;

    int referenceYear;

    /**
     * Each aggregate field below uses null to mean "not computed yet"; its getter fills it from
     * meteoItems on first use and returns the stored value afterwards.
     */
    Float minDbTemp = null;
    Float meanDbTemp = null;
    Float maxDbTemp = null;
    Float minDpTemp = null;
    Float meanDpTemp = null;
    Float maxDpTemp = null;
    Float minRh = null;
    Float maxRh = null;
    Float minExtraterrestHorizRad = null;
    Float maxExtraterrestHorizRad = null;
    Float minExtraterrestDirectRad = null;
    Float maxExtraterrestDirectRad = null;
    Float minGlobalHorizRad = null;
    Float maxGlobalHorizRad = null;
    Float minDirectNormalRad = null;
    Float maxDirectNormalRad = null;
    Float minDiffuseHorizRad = null;
    Float maxDiffuseHorizRad = null;
    Float minInfraRedRad = null;
    Float maxInfraRedRad = null;
    Float maxPrecipitationsPerMonth = null;
    Float totalPrecipitationsPerYear = null;
    /**
     * One entry per successfully parsed data row, in file order; the day-counting methods below
     * rely on this order to detect day changes.
     */
    List<CoMeteoItem> meteoItems = new ArrayList<>();

    Float meanWinSpeed = null;
    Float maxWinSpeed = null;

    CoSymbol coSymbol = null;

    /**
     * The symbol is looked up before the file is read, so it depends only on the file name;
     * reading errors are printed inside readEPW and never thrown, which can leave meteoItems empty
     * or partly filled.
     */
    public CoMeteo(String path) {
        this.path = path;
        if (coSymbol == null && path != null) {
            File file = new File(path);
            String fileName = file.getName();
            coSymbol = Cocon.getStringCoSymbol(fileName);
        }
        readEPW(path);
    }
    
    /**
     * Sums, over every hour colder than tempMin, the gap below tempMin; for example with tempMin
     * 19 and hourly readings 15, 20 and 17 the result is 4 + 0 + 2 = 6. Hours with a null dry-bulb
     * value add nothing.
     */
    public float computeDegHour(float tempMin) {
        float degHour = 0;
        for(CoMeteoItem item:meteoItems) {
            Float t = item.getDbTemp();
            if(t!=null && t<tempMin) degHour += (tempMin - t);
        }
        return degHour;
    }

    /**
     * Each month slot holds a running sum and a reading count, and the sum is divided by the count
     * at the end; months must be numbered 1 to 12 or the month index falls outside the array.
     */
    public Float[] getMeanTemperaturesPerMonth() {
        int[] count = new int[12];
        Float[] temperaturesPerMonthTableValue = new Float[12];
        for (int m = 0; m < 12; m++) {
            temperaturesPerMonthTableValue[m] = (float) 0;
            count[m] = 0;
        }
        for (CoMeteoItem item : meteoItems) {
            int m = item.getMonth() - 1;
            Float p = item.getDbTemp();
            if (p != null) {
                temperaturesPerMonthTableValue[m] += p;
                count[m]++;
            }
        }
        for (int m = 0; m < 12; m++) {
            // A month whose summed temperature is exactly zero, which includes a month with no
            // readings, reports 0 rather than dividing; for three readings 4, 5 and 6 the slot
            // becomes 15 / 3 = 5.
            if (temperaturesPerMonthTableValue[m] != 0) {
                temperaturesPerMonthTableValue[m] /= count[m];
            } else {
                temperaturesPerMonthTableValue[m] = (float) 0;
            }
        }
        return temperaturesPerMonthTableValue;
    }

    /**
     * Arrays.asList wraps the freshly built array in a fixed-size list, so callers cannot add or
     * remove elements.
     */
    public List<Float> getMeanTemperaturesPerMonthList() {
        return Arrays.asList(getMeanTemperaturesPerMonth());
    }

    public Float getMinDbTemp() {
        if (minDbTemp == null) computeMinMeanMaxDbTempValue();
        return minDbTemp;
    }

    public Float getMeanDbTemp() {
        if (meanDbTemp == null) computeMinMeanMaxDbTempValue();
        return meanDbTemp;
    }

    public Float getMaxDbTemp() {
        if (maxDbTemp == null) computeMinMeanMaxDbTempValue();
        return maxDbTemp;
    }

    /**
     * A single pass fills all three dry-bulb fields at once, so whichever of the three getters
     * runs first also caches the other two. Null readings are skipped.
     */
    private void computeMinMeanMaxDbTempValue() {
        minDbTemp = Float.MAX_VALUE;
        maxDbTemp = Float.MIN_VALUE;
        meanDbTemp = (float) 0;
        int count = 0;
        for (CoMeteoItem item : meteoItems) {
            Float dbTemp = item.getDbTemp();
            if (dbTemp != null) {
                if (dbTemp < minDbTemp) minDbTemp = dbTemp;
                if (dbTemp > maxDbTemp) maxDbTemp = dbTemp;
                meanDbTemp += dbTemp;
                count++;
            }
        }
        // With no non-null reading, count is 0 and float division gives NaN rather than throwing.
        meanDbTemp = meanDbTemp / count;
    }

    /**
     * Each object's own cached minimum is compared; calling the getter twice costs nothing after
     * the first computation. An empty list returns Float.MAX_VALUE.
     */
    public static Float getMinDbTemp(List<CoMeteo> coMeteoList) {
        float minDb = Float.MAX_VALUE;
        for (CoMeteo coMeteo : coMeteoList) {
            if (coMeteo.getMinDbTemp() < minDb) {
                minDb = coMeteo.getMinDbTemp();
            }
        }
        return minDb;
    }

    /**
     * Averages the per-file means without weighting by hour counts; files with means 10 and 14
     * give 12 whatever their sizes. An empty list makes count 0 and the result NaN.
     */
    public static Float getMeanDbTemp(List<CoMeteo> coMeteoList) {
        float meanDb = (float) 0;
        int count = 0;
        for (CoMeteo coMeteo : coMeteoList) {
            if (coMeteo.getMeanDbTemp() != null) {
                meanDb += coMeteo.getMeanDbTemp();
                count++;
            }
        }
        return meanDb / count;
    }

    public static Float getMaxDbTemp(List<CoMeteo> coMeteoList) {
        float maxDb = Float.MIN_VALUE;
        for (CoMeteo coMeteo : coMeteoList) {
            if (coMeteo.getMaxDbTemp() > maxDb) {
                maxDb = coMeteo.getMaxDbTemp();
            }
        }
        return maxDb;
    }

    public Float getMinDpTemp() {
        if (minDpTemp == null) computeMinMeanMaxDpTempValue();
        return minDpTemp;
    }

    public Float getMeanDpTemp() {
        if (meanDpTemp == null) computeMinMeanMaxDpTempValue();
        return meanDpTemp;
    }

    public Float getMaxDpTemp() {
        if (maxDpTemp == null) computeMinMeanMaxDpTempValue();
        return maxDpTemp;
    }

    /**
     * Same unweighted averaging as the dry-bulb version: each file's dew-point mean counts once.
     */
    public static Float getMeanDpTemp(List<CoMeteo> coMeteoList) {
        float meanDp = (float) 0;
        int count = 0;
        for (CoMeteo coMeteo : coMeteoList) {
            if (coMeteo.getMeanDpTemp() != null) {
                meanDp += coMeteo.getMeanDpTemp();
                count++;
            }
        }
        return meanDp / count;
    }

    /**
     * Mirrors the dry-bulb pass but reads dew-point values, filling all three dew-point fields in
     * one loop and skipping null readings.
     */
    private void computeMinMeanMaxDpTempValue() {
        minDpTemp = Float.MAX_VALUE;
        maxDpTemp = Float.MIN_VALUE;
        meanDpTemp = (float) 0;
        int count = 0;
        for (CoMeteoItem item : meteoItems) {
            Float dpTemp = item.getDpTemp();
            if (dpTemp != null) {
                if (dpTemp < minDpTemp) minDpTemp = dpTemp;
                if (dpTemp > maxDpTemp) maxDpTemp = dpTemp;
                meanDpTemp += dpTemp;
                count++;
            }
        }
        meanDpTemp = meanDpTemp / count;
    }

    public static Float getMinDpTemp(List<CoMeteo> coMeteoList) {
        float minDp = Float.MAX_VALUE;
        for (CoMeteo coMeteo : coMeteoList) {
            if (coMeteo.getMinDpTemp() < minDp) {
                minDp = coMeteo.getMinDpTemp();
            }
        }
        return minDp;
    }

    public static Float getMaxDpTemp(List<CoMeteo> coMeteoList) {
        float maxDp = Float.MIN_VALUE;
        for (CoMeteo coMeteo : coMeteoList) {
            if (coMeteo.getMaxDpTemp() > maxDp) {
                maxDp = coMeteo.getMaxDpTemp();
            }
        }
        return maxDp;
    }

    /**
     * Both wind getters share computeMeanMaxWinSpeed, so the first call caches the mean and the
     * maximum together.
     */
    public Float getMaxWindSpeed() {
        if (maxWinSpeed == null) computeMeanMaxWinSpeed();
        return maxWinSpeed;
    }

    public Float getMeanWindSpeed() {
        if (meanWinSpeed == null) computeMeanMaxWinSpeed();
        return meanWinSpeed;
    }

    /**
     * Both humidity getters share one pass that sets minRh and maxRh together.
     */
    public Float getMinRh() {
        if (minRh == null) computeMinMaxRhValue();
        return minRh;
    }

    public Float getMaxRh() {
        if (maxRh == null) computeMinMaxRhValue();
        return maxRh;
    }

    public Float getAltitude() {
        return altitude;
    }

    /**
     * Unlike the temperature passes this loop has no null test, so each item must carry a humidity
     * value or unboxing throws a NullPointerException.
     */
    private void computeMinMaxRhValue() {
        minRh = Float.MAX_VALUE;
        maxRh = Float.MIN_VALUE;
        for (CoMeteoItem item : meteoItems) {
            Float rh = item.getRh();
            if (rh < minRh) minRh = rh;
            if (rh > maxRh) maxRh = rh;
        }
    }

    public static Float getMinRh(List<CoMeteo> coMeteoList) {
        float minRh = Float.MAX_VALUE;
        for (CoMeteo coMeteo : coMeteoList) {
            if (coMeteo.getMinRh() < minRh) {
                minRh = coMeteo.getMinRh();
            }
        }
        return minRh;
    }

    public static Float getMaxRh(List<CoMeteo> coMeteoList) {
        float maxRh = Float.MIN_VALUE;
        for (CoMeteo coMeteo : coMeteoList) {
            if (coMeteo.getMaxRh() > maxRh) {
                maxRh = coMeteo.getMaxRh();
            }
        }
        return maxRh;
    }

    private void computeMeanMaxWinSpeed() {
        // The maximum starts at 0, so a file with no wind readings reports a maximum of 0.
        maxWinSpeed = (float) 0;
        meanWinSpeed = (float) 0;
        int count = 0;
        for (CoMeteoItem item : meteoItems) {
            Float f = item.getWindSp();
            if (f != null) {
                if (f > maxWinSpeed) maxWinSpeed = f;
                meanWinSpeed += f;
                count++;
            }
        }
        // The mean is the sum of non-null speeds divided by their count; with no readings this is
        // 0 / 0, giving NaN.
        meanWinSpeed = meanWinSpeed / count;
    }

    public Float getMinExtraterrestHorizRad() {
        if (minExtraterrestHorizRad == null) computeMinMaxExtraterrestHorizRadValue();
        return minExtraterrestHorizRad;
    }

    public Float getMaxExtraterrestHorizRad() {
        if (maxExtraterrestHorizRad == null) computeMinMaxExtraterrestHorizRadValue();
        return maxExtraterrestHorizRad;
    }

    /**
     * Every item must have a non-null value here because the comparisons unbox it; the same holds
     * for the other radiation passes except infrared.
     */
    private void computeMinMaxExtraterrestHorizRadValue() {
        minExtraterrestHorizRad = Float.MAX_VALUE;
        maxExtraterrestHorizRad = Float.MIN_VALUE;
        for (CoMeteoItem item : meteoItems) {
            Float extraterrestHorizRad = item.getExtraterrestHorizRad();
            if (extraterrestHorizRad < minExtraterrestHorizRad) minExtraterrestHorizRad = extraterrestHorizRad;
            if (extraterrestHorizRad > maxExtraterrestHorizRad) maxExtraterrestHorizRad = extraterrestHorizRad;
        }
    }

    public static Float getMinExtraterrestHorizRad(List<CoMeteo> coMeteoList) {
        float minExtraterrestHorizRad = Float.MAX_VALUE;
        for (CoMeteo coMeteo : coMeteoList) {
            if (coMeteo.getMinExtraterrestHorizRad() < minExtraterrestHorizRad) {
                minExtraterrestHorizRad = coMeteo.getMinExtraterrestHorizRad();
            }
        }
        return minExtraterrestHorizRad;
    }

    public static Float getMaxExtraterrestHorizRad(List<CoMeteo> coMeteoList) {
        float maxExtraterrestHorizRad = Float.MIN_VALUE;
        for (CoMeteo coMeteo : coMeteoList) {
            if (coMeteo.getMaxExtraterrestHorizRad() > maxExtraterrestHorizRad) {
                maxExtraterrestHorizRad = coMeteo.getMaxExtraterrestHorizRad();
            }
        }
        return maxExtraterrestHorizRad;
    }

    public Float getMinExtraterrestDirectRad() {
        if (minExtraterrestDirectRad == null) computeMinMaxExtraterrestDirectRadValue();
        return minExtraterrestDirectRad;
    }

    public Float getMaxExtraterrestDirectRad() {
        if (maxExtraterrestDirectRad == null) computeMinMaxExtraterrestDirectRadValue();
        return maxExtraterrestDirectRad;
    }

    /**
     * Same min/max pass as the horizontal case, applied to the extraterrestrial direct value of
     * each item.
     */
    private void computeMinMaxExtraterrestDirectRadValue() {
        minExtraterrestDirectRad = Float.MAX_VALUE;
        maxExtraterrestDirectRad = Float.MIN_VALUE;
        for (CoMeteoItem item : meteoItems) {
            Float extraterrestDirectRad = item.getExtraterrestDirectRad();
            if (extraterrestDirectRad < minExtraterrestDirectRad) minExtraterrestDirectRad = extraterrestDirectRad;
            if (extraterrestDirectRad > maxExtraterrestDirectRad) maxExtraterrestDirectRad = extraterrestDirectRad;
        }
    }

    public static Float getMinExtraterrestDirectRad(List<CoMeteo> coMeteoList) {
        float minExtraterrestDirectRad = Float.MAX_VALUE;
        for (CoMeteo coMeteo : coMeteoList) {
            if (coMeteo.getMinExtraterrestDirectRad() < minExtraterrestDirectRad) {
                minExtraterrestDirectRad = coMeteo.getMinExtraterrestDirectRad();
            }
        }
        return minExtraterrestDirectRad;
    }

    public static Float getMaxExtraterrestDirectRad(List<CoMeteo> coMeteoList) {
        float maxExtraterrestDirectRad = Float.MIN_VALUE;
        for (CoMeteo coMeteo : coMeteoList) {
            if (coMeteo.getMaxExtraterrestDirectRad() > maxExtraterrestDirectRad) {
                maxExtraterrestDirectRad = coMeteo.getMaxExtraterrestDirectRad();
            }
        }
        return maxExtraterrestDirectRad;
    }

    public Float getMinGlobalHorizRad() {
        if (minGlobalHorizRad == null) computeMinMaxGlobalHorizRadValue();
        return minGlobalHorizRad;
    }

    public Float getMaxGlobalHorizRad() {
        if (maxGlobalHorizRad == null) computeMinMaxGlobalHorizRadValue();
        return maxGlobalHorizRad;
    }

    private void computeMinMaxGlobalHorizRadValue() {
        minGlobalHorizRad = Float.MAX_VALUE;
        maxGlobalHorizRad = Float.MIN_VALUE;
        for (CoMeteoItem item : meteoItems) {
            Float globalHorizRad = item.getGlobalHorizRad();
            if (globalHorizRad < minGlobalHorizRad) minGlobalHorizRad = globalHorizRad;
            if (globalHorizRad > maxGlobalHorizRad) maxGlobalHorizRad = globalHorizRad;
        }
    }

    public static Float getMinGlobalHorizRad(List<CoMeteo> coMeteoList) {
        float minGlobalHorizRad = Float.MAX_VALUE;
        for (CoMeteo coMeteo : coMeteoList) {
            if (coMeteo.getMinGlobalHorizRad() < minGlobalHorizRad) {
                minGlobalHorizRad = coMeteo.getMinGlobalHorizRad();
            }
        }
        return minGlobalHorizRad;
    }

    public static Float getMaxGlobalHorizRad(List<CoMeteo> coMeteoList) {
        float maxGlobalHorizRad = Float.MIN_VALUE;
        for (CoMeteo coMeteo : coMeteoList) {
            if (coMeteo.getMaxGlobalHorizRad() > maxGlobalHorizRad) {
                maxGlobalHorizRad = coMeteo.getMaxGlobalHorizRad();
            }
        }
        return maxGlobalHorizRad;
    }

    public Float getMinDirectNormalRad() {
        if (minDirectNormalRad == null) computeMinMaxDirectNormalRadValue();
        return minDirectNormalRad;
    }

    public Float getMaxDirectNormalRad() {
        if (maxDirectNormalRad == null) computeMinMaxDirectNormalRadValue();
        return maxDirectNormalRad;
    }

    /**
     * One pass sets both direct-normal fields; items need non-null values because the comparisons
     * unbox them.
     */
    private void computeMinMaxDirectNormalRadValue() {
        minDirectNormalRad = Float.MAX_VALUE;
        maxDirectNormalRad = Float.MIN_VALUE;
        for (CoMeteoItem item : meteoItems) {
            Float directNormalRad = item.getDirectNormalRad();
            if (directNormalRad < minDirectNormalRad) minDirectNormalRad = directNormalRad;
            if (directNormalRad > maxDirectNormalRad) maxDirectNormalRad = directNormalRad;
        }
    }

    public static Float getMinDirectNormalRad(List<CoMeteo> coMeteoList) {
        float minDirectNormalRad = Float.MAX_VALUE;
        for (CoMeteo coMeteo : coMeteoList) {
            if (coMeteo.getMinDirectNormalRad() < minDirectNormalRad) {
                minDirectNormalRad = coMeteo.getMinDirectNormalRad();
            }
        }
        return minDirectNormalRad;
    }

    public static Float getMaxDirectNormalRad(List<CoMeteo> coMeteoList) {
        float maxDirectNormalRad = Float.MIN_VALUE;
        for (CoMeteo coMeteo : coMeteoList) {
            if (coMeteo.getMaxDirectNormalRad() > maxDirectNormalRad) {
                maxDirectNormalRad = coMeteo.getMaxDirectNormalRad();
            }
        }
        return maxDirectNormalRad;
    }

    public Float getMinDiffuseHorizRad() {
        if (minDiffuseHorizRad == null) computeMinMaxDiffuseHorizRadValue();
        return minDiffuseHorizRad;
    }

    public Float getMaxDiffuseHorizRad() {
        if (maxDiffuseHorizRad == null) computeMinMaxDiffuseHorizRadValue();
        return maxDiffuseHorizRad;
    }

    /**
     * One pass sets both diffuse-horizontal fields; items need non-null values because the
     * comparisons unbox them.
     */
    private void computeMinMaxDiffuseHorizRadValue() {
        minDiffuseHorizRad = Float.MAX_VALUE;
        maxDiffuseHorizRad = Float.MIN_VALUE;
        for (CoMeteoItem item : meteoItems) {
            Float diffuseHorizRad = item.getDiffuseHorizRad();
            if (diffuseHorizRad < minDiffuseHorizRad) minDiffuseHorizRad = diffuseHorizRad;
            if (diffuseHorizRad > maxDiffuseHorizRad) maxDiffuseHorizRad = diffuseHorizRad;
        }
    }

    public static Float getMinDiffuseHorizRad(List<CoMeteo> coMeteoList) {
        float minDiffuseHorizRad = Float.MAX_VALUE;
        for (CoMeteo coMeteo : coMeteoList) {
            if (coMeteo.getMinDiffuseHorizRad() < minDiffuseHorizRad) {
                minDiffuseHorizRad = coMeteo.getMinDiffuseHorizRad();
            }
        }
        return minDiffuseHorizRad;
    }

    public static Float getMaxDiffuseHorizRad(List<CoMeteo> coMeteoList) {
        float maxDiffuseHorizRad = Float.MIN_VALUE;
        for (CoMeteo coMeteo : coMeteoList) {
            if (coMeteo.getMaxDiffuseHorizRad() > maxDiffuseHorizRad) {
                maxDiffuseHorizRad = coMeteo.getMaxDiffuseHorizRad();
            }
        }
        return maxDiffuseHorizRad;
    }

    public Float getMinInfraRedRad() {
        if (minInfraRedRad == null) computeMinMaxInfraRedRadValue();
        return minInfraRedRad;
    }

    public Float getMaxInfraRedRad() {
        if (maxInfraRedRad == null) computeMinMaxInfraRedRadValue();
        return maxInfraRedRad;
    }

    private void computeMinMaxInfraRedRadValue() {
        minInfraRedRad = Float.MAX_VALUE;
        maxInfraRedRad = Float.MIN_VALUE;
        for (CoMeteoItem item : meteoItems) {
            Float infraRedRad = item.getInfraRedRad();
            // Infrared is the only radiation pass that skips missing values, so a file with every
            // infrared reading null keeps the starting values.
            if (infraRedRad == null) continue;
            if (infraRedRad < minInfraRedRad) minInfraRedRad = infraRedRad;
            if (infraRedRad > maxInfraRedRad) maxInfraRedRad = infraRedRad;
        }
    }

    /**
     * Compares each file's cached infrared minimum; an empty list returns Float.MAX_VALUE.
     */
    public static Float getMinInfraRedRad(List<CoMeteo> coMeteoList) {
        float minInfraRedRad = Float.MAX_VALUE;
        for (CoMeteo coMeteo : coMeteoList) {
            if (coMeteo.getMinInfraRedRad() < minInfraRedRad) {
                minInfraRedRad = coMeteo.getMinInfraRedRad();
            }
        }
        return minInfraRedRad;
    }

    public static Float getMaxInfraRedRad(List<CoMeteo> coMeteoList) {
        float maxInfraRedRad = Float.MIN_VALUE;
        for (CoMeteo coMeteo : coMeteoList) {
            if (coMeteo.getMaxInfraRedRad() > maxInfraRedRad) {
                maxInfraRedRad = coMeteo.getMaxInfraRedRad();
            }
        }
        return maxInfraRedRad;
    }

    /**
     * Each month starts at Float.MAX_VALUE, so a month with no non-null reading returns that value
     * instead of a temperature.
     */
    public Float[] getMinDbTempPerMonth() {
        Float[] temperaturesPerMonthTableValue = new Float[12];
        for (int m = 0; m < 12; m++) {
            temperaturesPerMonthTableValue[m] = Float.MAX_VALUE;
        }
        for (CoMeteoItem item : meteoItems) {
            int m = item.getMonth() - 1;
            Float p = item.getDbTemp();
            if (p != null) {
                if (p < temperaturesPerMonthTableValue[m]) {
                    temperaturesPerMonthTableValue[m] = p;
                }
            }
        }
        return temperaturesPerMonthTableValue;
    }
    
    public List<Float> getMinDbTempPerMonthList() {
        return Arrays.asList(getMinDbTempPerMonth());
    }

    /**
     * Days are indexed by day of year from each item's date-time, using 365 fixed slots; days
     * without readings keep Float.MAX_VALUE.
     */
    public Float[] getMinDbTempPerDay() {
        Float[] temperaturesTableValue = new Float[365];
        for (int d = 0; d < 365; d++) {
            temperaturesTableValue[d] = Float.MAX_VALUE;
        }
        for (CoMeteoItem item : meteoItems) {
            int d = item.getDateTime().getDayOfYear() - 1;
            Float p = item.getDbTemp();
            // Day 366 of a leap year maps to index 365 and is dropped by this bound, as are null
            // readings.
            if (d < 365 && p != null) {
                if (p < temperaturesTableValue[d]) {
                    temperaturesTableValue[d] = p;
                }
            }
        }
        return temperaturesTableValue;
    }

    public List<Float> getMinDbTempPerDayList() {
        return Arrays.asList(getMinDbTempPerDay());
    }

    /**
     * The array has one slot per item, so position h matches meteoItems index h; a null reading
     * leaves a null slot instead of shifting later values.
     */
    public Float[] getDbTempPerHour() {
        Float[] temperaturesTableValue = new Float[meteoItems.size()];
        int h = 0;
        for (CoMeteoItem item : meteoItems) {
            Float p = item.getDbTemp();
            if (p != null) temperaturesTableValue[h] = p;
            h++;
        }
        return temperaturesTableValue;
    }

    public List<Float> getDbTempPerHourList() {
        return Arrays.asList(getDbTempPerHour());
    }

    /**
     * Collects up to hourNb readings per day, starting at hourBegin on each day, for dayNb
     * consecutive days from the first item matching monthBegin, dayBegin and hourBegin. For
     * example hourBegin 8, hourNb 10 and dayNb 2 gives hours 8 to 17 of the start day and of the
     * next day.
     */
    public List<Float> getDbTempPerHourList(int monthBegin, int dayBegin, int hourBegin, int dayNb, int hourNb) {
        List<Float> temperatureList = new ArrayList<>();
        int daysCounter = 0;
        int hoursCounter = 0;
        int previousDay = 0;
        boolean start = false;
        for (CoMeteoItem item : meteoItems) {
            int month = item.getMonth();
            int day = item.getDay();
            int hour = item.getHour();
            // This test is not limited to the first match, so any later item with the same month,
            // day and hour restarts the window and its counters.
            if (month == (monthBegin) && day == (dayBegin) && hour == (hourBegin)) {
                previousDay = day;
                daysCounter = 1;
                start = true;
            }
            if(start) {
                // A change in day of month marks a new day, including the step from the last day
                // of one month to day 1 of the next, and resets the per-day hour count.
                if(previousDay != day) {
                    previousDay = day;
                    daysCounter++;
                    hoursCounter = 0;
                }
                if(daysCounter <= dayNb) {
                    // The hourBegin limit applies to every day in the window, not only the first
                    // one.
                    if(hour >= hourBegin) {
                        // The counter advances even when the reading is null, so a missing value
                        // uses up one of the hourNb slots and the list can be shorter than dayNb ×
                        // hourNb.
                        if(hoursCounter < hourNb){
                            hoursCounter ++;
                            Float p = item.getDbTemp();
                            if(p != null) temperatureList.add(p);
                        }
                    }
                }
            }
        }
        return temperatureList;
    }
    
    /**
     * Counts how many hours of the selected window fall on each whole-degree temperature.
     * Math.round rounds half up, so 9.6, 10.2 and 10.4 all map to 10 and give {10=3}. The
     * LinkedHashMap keeps keys in order of first appearance, not sorted by temperature.
     */
    public Map<Integer,Integer> getMonotoneDbTempPerHourMap(int monthBegin, int dayBegin, int hourBegin, int dayNb, int hourNb){
        List<Float> tempList = getDbTempPerHourList(monthBegin, dayBegin, hourBegin, dayNb, hourNb);
        List<Integer> roundTempList =  new ArrayList<>();
        for(Float t:tempList){
            roundTempList.add(Math.round(t));
        }
        
        int tempMin = Integer.MAX_VALUE;
        int tempMax = Integer.MIN_VALUE;
        for(Integer t:roundTempList) {
            if(t < tempMin) tempMin = t;
            if(t > tempMax) tempMax = t;
        }
        Map<Integer,Integer> monotoneTemperaturesMap = new LinkedHashMap<>();
        for(Integer roundTemp:roundTempList){
            Integer previousCount = monotoneTemperaturesMap.get(roundTemp);
            if (previousCount == null) {
                monotoneTemperaturesMap.put(roundTemp, 1);
            } else {
                monotoneTemperaturesMap.put(roundTemp, previousCount + 1);
            }
        }
        return monotoneTemperaturesMap;
    }
    
    /**
     * Starts at hour 1 of the given month and day and collects every non-null dry-bulb reading of
     * dayNb consecutive days. The loop stops at the first item past the last day.
     */
    public List<Float> getDbTempPerHourList(int monthBegin, int dayBegin, int dayNb) {
        List<Float> temperatureList = new ArrayList<>();
        int daysCounter = 0;
        int previousDay = 0;
        boolean start = false;
        for (CoMeteoItem item : meteoItems) {
            int month = item.getMonth();
            int day = item.getDay();
            int hour = item.getHour();
            // Once started, the window is never re-anchored, unlike the five-argument overload.
            if(!start) 
                if(month == (monthBegin) && day == (dayBegin) && hour == 1) {
                    previousDay = day;
                    daysCounter = 1;
                    start = true;
                }
            if(start) {
                if(previousDay != day) {
                    previousDay = day;
                    daysCounter++;
                }
                if(daysCounter <= dayNb) {
                    Float p = item.getDbTemp();
                    if(p != null) temperatureList.add(p);
                } else break;
            }
        }
        return temperatureList;
    }

    /**
     * Accumulates per-day sums in boxed slots that stay null until a day's first reading arrives,
     * then divides each sum by its count; days without readings come back null. For example
     * readings 2 and 4 on one day give 3.
     */
    public Float[] getMeanDbTempPerDay() {
        try {
            int[] count = new int[365];
            Float[] temperaturesTableValue = new Float[365];
            for (int d = 0; d < 365; d++) {
                count[d] = 0;
            }
            for (CoMeteoItem item : meteoItems) {
                int d = item.getDateTime().getDayOfYear() - 1;
                Float p = item.getDbTemp();
                // Indices past 364, such as day 366 of a leap year, and null readings are ignored.
                if (d < 365 && p != null) {
                    if (temperaturesTableValue[d] != null) {
                        temperaturesTableValue[d] += p;
                    } else {
                        temperaturesTableValue[d] = new Float(p);
                    }
                    count[d]++;
                }
            }
            for (int d = 0; d < 365; d++) {
                if (temperaturesTableValue[d] != null) {
                    if (count[d] > 0)
                        temperaturesTableValue[d] /= count[d];
                }
            }
            return temperaturesTableValue;
        } catch (Exception e) {
            System.out.println("Exception CoMeteo - getMeanTemperaturesPerDay");
            e.printStackTrace();
            return null;
        }
    }

    public List<Float> getMeanDbTempPerDayList() {
        return Arrays.asList(getMeanDbTempPerDay());
    }

    /**
     * Slots start at -Float.MAX_VALUE, the lowest finite float, so a day with no readings returns
     * that value.
     */
    public Float[] getMaxDbTempPerDay() {
        Float[] temperaturesTableValue = new Float[365];
        for (int d = 0; d < 365; d++) {
            temperaturesTableValue[d] = -Float.MAX_VALUE;
        }
        for (CoMeteoItem item : meteoItems) {
            int d = item.getDateTime().getDayOfYear() - 1;
            Float p = item.getDbTemp();
            if (d < 365 && p != null) {
                if (p > temperaturesTableValue[d]) {
                    temperaturesTableValue[d] = p;
                }
            }
        }
        return temperaturesTableValue;
    }

    public List<Float> getMaxTemperaturesPerDayList() {
        return Arrays.asList(getMaxDbTempPerDay());
    }

    /**
     * Months with no non-null reading keep -Float.MAX_VALUE; months are expected to be numbered 1
     * to 12.
     */
    public Float[] getMaxDbTempPerMonth() {
        Float[] temperaturesPerMonthTableValue = new Float[12];
        for (int m = 0; m < 12; m++) {
            temperaturesPerMonthTableValue[m] = -Float.MAX_VALUE;
        }
        for (CoMeteoItem item : meteoItems) {
            int m = item.getMonth() - 1;
            Float p = item.getDbTemp();
            if (p != null) {
                if (p > temperaturesPerMonthTableValue[m]) {
                    temperaturesPerMonthTableValue[m] = p;
                }
            }
        }
        return temperaturesPerMonthTableValue;
    }
    
    public List<Float> getMaxDbTempPerMonthList() {
        return Arrays.asList(getMaxDbTempPerMonth());
    }

    /**
     * Besides returning monthly totals, each call resets maxPrecipitationsPerMonth to the largest
     * monthly total. getMaxPrecipitationsPerMonth depends on this side effect.
     */
    public Float[] getPrecipitationsPerMonth() {
        Float[] precipitationsPerMonthTableValue = new Float[12];
        for (int m = 0; m < 12; m++) {
            precipitationsPerMonthTableValue[m] = (float) 0;
        }
        for (CoMeteoItem item : meteoItems) {
            int m = item.getMonth();
            Float p = item.getPrecipitation();
            if (p != null) {
                precipitationsPerMonthTableValue[m - 1] += p;
            }
        }
        // Starting at 0 means a year with no precipitation stores 0 as its monthly maximum.
        maxPrecipitationsPerMonth = 0f;
        for (int m = 0; m < 12; m++) {
            if (precipitationsPerMonthTableValue[m] > maxPrecipitationsPerMonth)
                maxPrecipitationsPerMonth = precipitationsPerMonthTableValue[m];
        }
        return precipitationsPerMonthTableValue;
    }
    
    public List<Float> getPrecipitationsPerMonthList() {
        return Arrays.asList(getPrecipitationsPerMonth());
    }

    /**
     * Filled by calling getPrecipitationsPerMonth for its side effect and discarding the array it
     * returns.
     */
    public Float getMaxPrecipitationsPerMonth() {
        if (maxPrecipitationsPerMonth == null) {
            getPrecipitationsPerMonth();
        }
        return maxPrecipitationsPerMonth;
    }

    /**
     * Cached after the first call; precipitationsPerYear computes the same sum but repeats it on
     * every call.
     */
    public Float getTotalPrecipitationsPerYear() {
        if (totalPrecipitationsPerYear == null) {
            totalPrecipitationsPerYear = (float) 0;
            for (CoMeteoItem item : meteoItems) {
                Float p = item.getPrecipitation();
                if (p != null) totalPrecipitationsPerYear += p;
            }
        }
        return totalPrecipitationsPerYear;
    }
    
    public float precipitationsPerYear(){
        float sum = 0;
        for(CoMeteoItem item : meteoItems){
            Float p = item.getPrecipitation();
            if(p != null) sum += p;
        }
        return sum;
    }
    
    /**
     * Returns 0 when no reading is present, where the cached mean in computeMinMeanMaxDbTempValue
     * would give NaN.
     */
    public float meanTemperaturePerYear(){
        float sum = 0;
        int count = 0;
        for(CoMeteoItem item:meteoItems){
            Float p = item.getDbTemp();
            if(p !=null) {
                sum += p;
                count++;
            }
        }
        if(count>0) return sum/count;
        else return 0;
    }

    public void readEPW(String path) {
        String ligne = "";
        String separateur = ",";
        int counter = 1;
        // Numbers only the rows that parse successfully, so item indices stay contiguous when a
        // bad row is skipped.
        long index = 0;
        try (BufferedReader br = new BufferedReader(new FileReader(path))) {
            while ((ligne = br.readLine()) != null) {
                String[] colonnes = ligne.split(separateur);
                // first line holds the location header, hourly data starts at line 9
                if(counter == 1 ) {
                    // The header columns are read by fixed position: 1 for location, 6 and 7 for
                    // latitude and longitude, 9 for altitude.
                    location = colonnes[1];
                    Float latitude =  Float.parseFloat(colonnes[6]);
                    Float longitude = Float.parseFloat(colonnes[7]);
                    altitude = Float.parseFloat(colonnes[9]);
                    if(latitude != null && longitude != null) coordinate =  new Coordinate(latitude.doubleValue(), longitude.doubleValue());
                }
                if (counter >= 9) {
                    // A NumberFormatException skips only the current row. Any other exception,
                    // such as a row with too few columns, reaches the outer catch and ends
                    // reading, keeping the items already added.
                    try {
                        int year = Integer.parseInt(colonnes[0]);
                        if(counter == 9 ) referenceYear = year;
                        int month = Integer.parseInt(colonnes[1]);
                        int day = Integer.parseInt(colonnes[2]);
                        int hour = Integer.parseInt(colonnes[3]);
                        int minute = Integer.parseInt(colonnes[4]);
                        // A dry-bulb value equal to 99.9 is stored as null so the aggregate passes
                        // that test for null leave it out; dew point and humidity use the same
                        // sentinel just below.
                        Float dbTemp = Float.parseFloat(colonnes[6]);
                        if(dbTemp != null ) if( dbTemp == 99.9f )dbTemp = null;
                        Float dpTemp = Float.parseFloat(colonnes[7]);
                        if(dpTemp != null ) if( dpTemp == 99.9f )dpTemp = null;
                        Float rh = Float.parseFloat(colonnes[8]);
                        if(rh != null ) if( rh == 99.9f )rh = null;
                        Float pressure = Float.parseFloat(colonnes[9]);
                        // A pressure of 999999 is stored as null.
                        if(pressure != null ) if( pressure == 999999 )pressure = null; // valeur non prise en compte
                        Float extraterrestHorizRad = Float.parseFloat(colonnes[10]);
                        if(extraterrestHorizRad != null ) if( extraterrestHorizRad == 9999 )pressure = null;
                        Float extraterrestDirectRad = Float.parseFloat(colonnes[11]);
                        if(extraterrestDirectRad != null ) if( extraterrestDirectRad == 9999 )extraterrestDirectRad = null;
                        Float infraRedRad = Float.parseFloat(colonnes[12]);
                        if(infraRedRad != null ) if( infraRedRad == 9999 )infraRedRad = null;
                        Float globalHorizRad = Float.parseFloat(colonnes[13]);
                        if(globalHorizRad != null ) if( globalHorizRad == 9999 )globalHorizRad = null;
                        Float directNormalRad = Float.parseFloat(colonnes[14]);
                        if(directNormalRad != null ) if( directNormalRad == 9999 )directNormalRad = null;
                        Float diffuseHorizRad = Float.parseFloat(colonnes[15]);
                        if(diffuseHorizRad != null ) if( diffuseHorizRad == 9999 )diffuseHorizRad = null;
                        // Columns 20, 21 and 33 carry wind direction, wind speed and
                        // precipitation; 999 in any of them is stored as null.
                        Float windDir = Float.parseFloat(colonnes[20]);
                        if(windDir != null ) if( windDir == 999)windDir = null; // valeur non prise en compte
                        Float windSp = Float.parseFloat(colonnes[21]);
                        if(windSp != null ) if( windSp == 999 )windSp = null;
                        Float precipitation = Float.parseFloat(colonnes[33]);
                        if(precipitation != null ) if( precipitation == 999 ) precipitation = null; // valeur non prise en compte
                        // The constructor arguments follow a different order from the file
                        // columns, with wind and precipitation placed before the radiation values.
                        meteoItems.add(new CoMeteoItem(index, year, month, day, hour, minute, 
                                dbTemp, dpTemp, rh, pressure, 
                                windDir, windSp, precipitation, 
                                extraterrestHorizRad, extraterrestDirectRad, infraRedRad, 
                                globalHorizRad, directNormalRad, diffuseHorizRad));
                        index++;
                    } catch (NumberFormatException nfe) {
                        // The failing line number and raw text are printed so the bad row can be
                        // found in the file.
                        System.out.println("pb de lecture de valeur");
                        System.out.println("Ligne n°:"+counter);
                        System.out.println(ligne);
                        nfe.printStackTrace();
                    }
                }
                counter++;
            }

            // The file-name parsing runs only when the read above completes without an exception;
            // otherwise fileName stays null.
            File file = new File(path);
            if(file.exists()) {
                fileName = file.getName();
                // Removes the last four characters, the extension, then splits on underscores. For
                // "SITE_REF_HIST.epw" the scenario becomes "HIST" and the scenario code "REF".
                String shortName = fileName.substring(0,fileName.length()-4);
                String[] splits = shortName.split("_");
                // With a single token both fields keep their defaults: scenario "" and
                // scenarioCode null.
                if(splits.length > 1) {
                    scenario = splits[splits.length - 1];
                    scenarioCode = splits[splits.length - 2];
                }
            }

        } catch (Exception e) {
            // Reports the last line number and text reached, which locates where reading stopped.
            e.printStackTrace();
            System.out.println("La lecture du fichier météo a généré une exception : "+e.getMessage());
            System.out.println("Ligne n°:"+counter);
            System.out.println(ligne);
        }
    }

    public String getFileName() {
        return fileName;
    }

    /**
     * The first line joins location, reference year and scenario. The second line gives yearly
     * precipitation with no decimals and the mean temperature with one decimal, both formatted in
     * the default locale.
     */
    public String getTitle() {
        String title = getLocation()+" "+getReferenceYear()+" "+getScenario()+"\n";
        title += "Précipitations par an (mm):"+String.format("%.0f",precipitationsPerYear())+"\t";
        title += "Température moyenne (°C):"+String.format("%.1f",meanTemperaturePerYear());
        return title;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    Coordinate getCordinate() {
        return coordinate;
    }

    public Double getLatitude() {
        if(coordinate != null) return coordinate.getLatitude();
        return null;
    }

    public Double getLongitude() {
        if(coordinate != null) return coordinate.getLongitude();
        return null;
    }

    public List<CoMeteoItem> getMeteoItems() {
        return meteoItems;
    }

    /**
     * The cached aggregates are not cleared here, so replace the list before calling any statistic
     * getter if the results must reflect the new items.
     */
    public void setMeteoItems(List<CoMeteoItem> meteoItems) {
        this.meteoItems = meteoItems;
    }

    public String getScenario() {
        return scenario;
    }

    public String getScenarioCode() {
        return scenarioCode;
    }

    public int getReferenceYear() {
        return referenceYear;
    }
    
    /**
     * Finds the run of periodNbDays consecutive days with the lowest mean dry-bulb temperature
     * (cold true) or the highest (cold false), and returns every hourly item in that run in file
     * order. Days are numbered from 1 by counting changes in the day of month. A day's mean covers
     * only its non-null readings.
     */
    public List<CoMeteoItem> getColderWarmerPeriodCoMeteoItems(int periodNbDays, boolean cold) {
        // Window start days run from 1 up to lastDayIndex - 1, that is 365 - periodNbDays; with
        // periodNbDays 3 the last window covers days 362 to 364.
        int lastDayIndex = 365 - periodNbDays + 1;
        double[] daysMeanTemp = new double[366];
        int[] daysIndex = new int[366];
        int daysCounter = 0;
        int previousDay = 0;
        for(CoMeteoItem item:meteoItems) {
            int day = item.getDay();
            if(previousDay != day) {
                previousDay = day;
                daysCounter++;
            }
            Float t = item.getDbTemp();
            // Readings beyond day 365 are left out of the daily means.
            if(daysCounter<366 && t!=null) {
                daysMeanTemp[daysCounter] += t;
                daysIndex[daysCounter]++;
            }
            
        }
        // Day slots with no readings stay at 0 and take part in the period averages as 0.
        for(int i=1; i < 366; i++) {
            if(daysIndex[i]>0) daysMeanTemp[i] /= daysIndex[i];
        }
        double[] periodsMeanTemp = new double[366];
        int[] periodsIndex = new int[366];
        // Each candidate window sums its daily means; periodsIndex counts how many days were added
        // so the next loop can divide.
        for(int i=1; i < lastDayIndex; i++) {
            for(int p = i; p < i + periodNbDays; p++) {
                periodsMeanTemp[i] += daysMeanTemp[p];
                periodsIndex[i]++;
            }
        }
        for(int i=1; i < lastDayIndex; i++)
            periodsMeanTemp[i] /= periodsIndex[i];
        
        int periodDayIndex = 0;
        if(cold) {
            double minTemp = Double.MAX_VALUE;
            // The strict comparison keeps the earliest window when several share the same extreme
            // mean.
            for(int i = 1; i < lastDayIndex; i++) {
                if(periodsMeanTemp[i] < minTemp) {
                    minTemp = periodsMeanTemp[i];
                    periodDayIndex = i;
                }
            }
        } else {
            double maxTemp = Double.MIN_VALUE;
            for(int i = 1; i < lastDayIndex; i++) {
                if(periodsMeanTemp[i] > maxTemp) {
                    maxTemp = periodsMeanTemp[i];
                    periodDayIndex = i;
                }
            }
        }

        // Days are counted again the same way as in the first pass, so the window found above maps
        // back onto the same items.
        List<CoMeteoItem> coMeteoItemList = new ArrayList<>();
        daysCounter = 0;
        previousDay = 0;
        for(CoMeteoItem item:meteoItems) {
            int day = item.getDay();
            if(previousDay != day) {
                previousDay = day;
                daysCounter++;
            }
            // Items are included whether or not their temperature is null.
            if(daysCounter>=periodDayIndex && daysCounter<periodDayIndex + periodNbDays) {
                coMeteoItemList.add(item);
            }
        }
        return coMeteoItemList;
    }

    /**
     * Every item must have a non-null dry-bulb temperature, since the comparison unboxes it; an
     * empty list returns Float.MAX_VALUE.
     */
    public static float getMinDbTempFromItemList(List<CoMeteoItem> meteoItems) {
        float minDbTemp = Float.MAX_VALUE;
        for(CoMeteoItem coMeteoItem : meteoItems) {
            if(coMeteoItem.getDbTemp()<minDbTemp) minDbTemp = coMeteoItem.getDbTemp();
        }
        return minDbTemp;
    }

    /**
     * Starts at -Float.MAX_VALUE, so an empty list returns that value; like the minimum version it
     * unboxes each item's temperature.
     */
    public static float getMaxDbTempFromItemList(List<CoMeteoItem> meteoItems) {
        float maxDbTemp = -Float.MAX_VALUE;
        for(CoMeteoItem coMeteoItem : meteoItems) {
            if(coMeteoItem.getDbTemp()>maxDbTemp) maxDbTemp = coMeteoItem.getDbTemp();
        }
        return maxDbTemp;
    }
    

    public CoSymbol getCoSymbol() {
        return coSymbol;
    }

    /**
     * Also records the symbol in the Cocon registry under the file name, so a CoMeteo later built
     * from a file with the same name picks it up in its constructor.
     */
    public void setCoSymbol(CoSymbol coSymbol) {
        this.coSymbol = coSymbol;
        File file = new File(path);
        if (file != null) {
            Cocon.putStringCoSymbol(file.getName(), coSymbol);
        }
    }
    
    /**
     * Runs a console demonstration inside the JavaFX startup runnable, printing degree-hours below
     * 19 °C, monthly precipitation and temperatures, and one day of hourly temperatures.
     */
    public static void main(String[] args) {
        Platform.startup(() -> {
        // The exit request is queued on the JavaFX thread and runs only after this startup
        // runnable has finished the demonstration.
        Platform.runLater(Platform::exit);
        CoMeteo coMeteo = new CoMeteo("C:\\Users\\user\\Dropbox\\MeteoFiles\\France\\AGEN_LA_2005_STD_Observations.epw");
        double degHour = coMeteo.computeDegHour(19);
        System.out.println("degHour:" + degHour);
        Float[] precPerMonth = coMeteo.getPrecipitationsPerMonth();
        Float[] minTemperatures = coMeteo.getMinDbTempPerMonth();
        Float[] meanTemperatures = coMeteo.getMeanTemperaturesPerMonth();
        Float[] maxTemperatures = coMeteo.getMaxDbTempPerMonth();
        coMeteo.getColderWarmerPeriodCoMeteoItems(3, false);
        System.out.println("===========================");
        System.out.println("Précipitations mensuelles et température min, moyenne");
        for(int m = 0; m < 12; m++) {
            // Multiplying by 10, rounding and dividing by 10.0 keeps one decimal: 12.34 becomes
            // 123.4, then 123, then 12.3.
            System.out.println("m:"+(m+1)+ "\t"+Math.round(precPerMonth[m]) + " mm "+
                    "\t Températures(°C) min:" + Math.round(minTemperatures[m]*10.0)/10.0 +
                    " moy:" + Math.round(meanTemperatures[m]*10.0)/10.0 +
                    " max:" + Math.round(maxTemperatures[m]*10.0)/10.0);
        }
        System.out.println("TOTAL : "+coMeteo.precipitationsPerYear());
        System.out.println("===========================");
        int monthBegin = 1;
        int dayBegin = 1;
        int hourBegin = 1;
        int dayNb = 1;
        int hourNb = 24;
        List<Float> tempPeriod = coMeteo.getDbTempPerHourList(monthBegin, dayBegin,hourBegin,dayNb,hourNb);
        System.out.println("Températures");
        System.out.println("Début mois, jour, heure : "+monthBegin+" "+dayBegin+" "+hourBegin);
        System.out.println("Nb jours:"+dayNb);
        System.out.println("Nb heures:"+hourNb);
        for(Float t:tempPeriod) {
            System.out.println(t);
        }
        coMeteo.getMonotoneDbTempPerHourMap(monthBegin, dayBegin,hourBegin,dayNb,hourNb);
        });
    }

    /**
     * Looks the symbol up in the registry by fileName on each call instead of using the coSymbol
     * field.
     */
    public URL getUrl() {
        CoSymbol coSymbol = Cocon.getStringCoSymbol(fileName);
        return coSymbol.getURL();
    }
}
